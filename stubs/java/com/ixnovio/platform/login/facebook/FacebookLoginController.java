package com.ixnovio.platform.login.facebook;

import android.app.Activity;
import android.os.Handler;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.login.LoginController;

/** Stand-in for the Kick9 Facebook login client: signs the device's Facebook user in (LoginController.signIn). */
public class FacebookLoginController {
    private static FacebookLoginController instance;

    public static synchronized FacebookLoginController getInstance() {
        if (instance == null) {
            instance = new FacebookLoginController();
        }
        return instance;
    }

    public void login(Activity activity, Handler handler) {
        LoginController.signIn(activity, handler, "facebook", KNPlatform.getInstance().getAndroidId());
    }
}
