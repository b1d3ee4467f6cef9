/*
 * Keeps, for the whole process, the three callbacks set through KNPlatform and the login flag that
 * KNPlatform.isLogin reads. getPlatformCallback is not a plain getter. Asking with LOGIN or LOGOUT
 * first flips the login flag and starts or stops session updates, ad polling and related work,
 * then returns the stored callback. Other types return it with no side effects.
 */
package com.ixnovio.platform;

import android.content.Intent;

import com.ixnovio.platform.gcm.PushUtil;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.login.LoginController;
import com.ixnovio.platform.login.VariableManager;
import com.ixnovio.platform.poll.PullManager;
import com.ixnovio.platform.share.activity.KNPlatformShareActivity;
import com.ixnovio.platform.share.facebook.FacebookFriendInviteController;

/**
 * This utility class is used for setting up a callback to the KNPlatform.
 */
public class KNPlatformListener {

    /**
     * Only LOGIN and LOGOUT change state in getPlatformCallback.
     */
    public enum TYPE {
        LOGIN, LOGOUT, FINISH, SYS_MSG, CS_MSG, FACEBOOK_FRIEND_INVITE
    }


    // ===========================================================
    // Fields
    // ===========================================================
    private static KNPlatformListener listener;
    private PlatformCallback callback;
    private PlatformSystemMessageCallback smCallback;
    private PlatformCustomServiceCallback csCallback;
    /**
     * Changed only by getPlatformCallback.
     */
    private boolean isLogin = false;
    // ===========================================================
    // Constructors
    // ===========================================================

    public static synchronized KNPlatformListener getInstance() {

        if (listener == null) {
            listener = new KNPlatformListener();
        }
        return listener;
    }

    private KNPlatformListener() {
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    /**
     * Provide the callback object to the caller and trigger the corresponding APIs.
     * @param type Type of callbacks you are going to use.
     * @return Platform callbacks object.
     */
    public PlatformCallback getPlatformCallback(TYPE type) {

        // A second LOGIN request repeats all of these steps, including the push call and both
        // schedulers.
        if(type == TYPE.LOGIN) {
            isLogin = true;
            LoginController.getInstance().setSessionRequestFailed(false);
            // Falls back to an empty id when no user_id was saved.
            String userId = PreferenceUtils.loadString(KNPlatform.getInstance().getRootActivity(), "user_id", "");
            PushUtil.getInstance(KNPlatform.getInstance().getRootActivity()).sendAfterLogin(
                            KNPlatform.getInstance().getAppId(), userId);

            LoginController.getInstance().scheduleSessionUpdate(false);
            PullManager.getInstance().schedulePollAd(false);

            FacebookFriendInviteController.getInstance().getAppLink(KNPlatform.getInstance().getRootActivity());

            // When an invite intent is pending, opens the share activity with type
            // facebook_delete.
            if (FacebookFriendInviteController.getInstance().hasIntent(KNPlatform.getInstance().getRootActivity())) {
                Intent intent = new Intent(KNPlatform.getInstance().getRootActivity(), KNPlatformShareActivity.class);
                intent.putExtra("type", "facebook_delete");
                KNPlatform.getInstance().getRootActivity().startActivity(intent);
            }

        } else if( type == TYPE.LOGOUT) {
            // Logout order: mark logged out, flag the session request as failed, pass true to both
            // schedulers, then clear VariableManager.
            isLogin = false;
            LoginController.getInstance().setSessionRequestFailed(true);
            LoginController.getInstance().scheduleSessionUpdate(true);
            PullManager.getInstance().schedulePollAd(true);
            VariableManager.getInstance().clear();
        }

        // Null if setPlatformCallback was never called.
        return callback;
    }

    public PlatformCustomServiceCallback getPlatformCustomServiceCallback() {

        return csCallback;
    }

    public PlatformSystemMessageCallback getPlatformSystemMessageCallback() {

        return smCallback;
    }

    /**
     * Replaces the previous callback; passing null removes it.
     */
    public void setPlatformCallback(PlatformCallback _callback) {

        callback = _callback;
    }

    public void setPlatformCustomServiceCallback(PlatformCustomServiceCallback _callback) {
        csCallback = _callback;
    }

    public void setPlatformSystemMessageCallback(PlatformSystemMessageCallback _callback) {
        smCallback = _callback;
    }

    public boolean isLogin() {
        return isLogin;
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    public interface PlatformCallback {

        void finishLogin(String userId, String nickname, String sessionId,
                String isNew);

        void finishLogout();

        void onFacebookFriendInviteData(String data);

        void finishGame();

        void onFacebookFriendInviteGift(String objectId);
    }

    public interface PlatformCustomServiceCallback {
        /**
         * The count arrives as a long.
         */
        void onNewCustomeServiceMessages(long count);
    }

    public interface PlatformSystemMessageCallback {

        void onNewSystemMessages(long count);
    }
}
