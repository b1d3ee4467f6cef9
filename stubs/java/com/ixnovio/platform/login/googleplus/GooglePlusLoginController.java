package com.ixnovio.platform.login.googleplus;

import android.app.Activity;
import android.os.Handler;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.login.LoginController;

/** Stand-in for the Kick9 Google login client: signs the device's Google user in (LoginController.signIn). */
public class GooglePlusLoginController {
    private static GooglePlusLoginController instance;

    public static synchronized GooglePlusLoginController getInstance() {
        if (instance == null) {
            instance = new GooglePlusLoginController();
        }
        return instance;
    }

    public void signIn(Activity activity, Handler handler) {
        LoginController.signIn(activity, handler, "google", KNPlatform.getInstance().getAndroidId());
    }
}
