package com.ixnovio.platform.api.sns;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.api.Error;

/**
 * Stand-in for the Kick9 SNS binding client: binds Facebook, Google+ or Twitter to the signed-in
 * account. A bind reports to the listener it was given, then to the callback set for its network.
 */
public class SNS {
    public interface FacebookBindListener {
        void onFacebookBindComplete();

        void onFacebookBindComplete(String accessToken);

        void onFacebookBindError(Error error);
    }

    public interface GooglePlusBindListener {
        void onGooglePlusBindComplete();

        void onGooglePlusBindComplete(String token);

        void onGooglePlusBindError(Error error);
    }

    public interface TwitterBindListener {
        void onTwitterBindComplete();

        void onTwitterBindError(Error error);
    }

    private static SNS instance;
    private FacebookBindListener facebookCallback;
    private GooglePlusBindListener googlePlusCallback;
    private TwitterBindListener twitterCallback;

    public static synchronized SNS getInstance() {
        if (instance == null) {
            instance = new SNS();
        }
        return instance;
    }

    public void setFacebookBindCallback(FacebookBindListener callback) {
        facebookCallback = callback;
    }

    public void setGooglePlusBindCallback(GooglePlusBindListener callback) {
        googlePlusCallback = callback;
    }

    public void setTwitterBindCallback(TwitterBindListener callback) {
        twitterCallback = callback;
    }

    private static Error bind() {
        return KNPlatform.getInstance().isLogin() ? null : new Error(401, "not logged in");
    }

    public void bindFacebook(FacebookBindListener listener) {
        Error error = bind();
        for (FacebookBindListener l : new FacebookBindListener[] {listener, facebookCallback}) {
            if (l != null && error != null) {
                l.onFacebookBindError(error);
            } else if (l != null) {
                l.onFacebookBindComplete();
            }
        }
    }

    public void bindGooglePlus(GooglePlusBindListener listener) {
        Error error = bind();
        for (GooglePlusBindListener l : new GooglePlusBindListener[] {listener, googlePlusCallback}) {
            if (l != null && error != null) {
                l.onGooglePlusBindError(error);
            } else if (l != null) {
                l.onGooglePlusBindComplete();
            }
        }
    }

    public void bindTwitter(TwitterBindListener listener) {
        Error error = bind();
        for (TwitterBindListener l : new TwitterBindListener[] {listener, twitterCallback}) {
            if (l != null && error != null) {
                l.onTwitterBindError(error);
            } else if (l != null) {
                l.onTwitterBindComplete();
            }
        }
    }
}
