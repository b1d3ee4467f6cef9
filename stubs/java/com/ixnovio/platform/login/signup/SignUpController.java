package com.ixnovio.platform.login.signup;

import android.app.Activity;
import android.os.Handler;

import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.login.LoginController;
import com.ixnovio.platform.resource.KNPlatformResource;

/** Stand-in for the Kick9 sign-up client: makes a Kick9 account for an email on the device and signs it in. */
public class SignUpController {
    private static SignUpController instance;

    public static synchronized SignUpController getInstance() {
        if (instance == null) {
            instance = new SignUpController();
        }
        return instance;
    }

    /** Signs the email up and in (message 7); null then, else the refusal's text. */
    public String signUp(Activity activity, Handler handler, String email, String password) {
        if (PreferenceUtils.loadString(activity, LoginController.EMAIL_ACCOUNT + email, null) != null) {
            return KNPlatformResource.getInstance().getString(activity, "k9_email_taken");
        }
        PreferenceUtils.saveString(activity, LoginController.EMAIL_ACCOUNT + email, LoginController.digest(password));
        LoginController.signIn(activity, handler, "kick9", email, 7);
        return null;
    }
}
