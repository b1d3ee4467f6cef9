package com.ixnovio.platform.prelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.ixnovio.platform.login.KNPlatformLoginActivity;

/** Stand-in for the Kick9 pre-login announcement client: there is no announcement, so it goes straight on to the login screen. */
public class PreLoginController {
    private static PreLoginController instance;

    public static synchronized PreLoginController getInstance() {
        if (instance == null) {
            instance = new PreLoginController();
        }
        return instance;
    }

    public void getPreLoginAnnounce(Activity activity, Handler handler, boolean show) {
        activity.startActivity(new Intent(activity, KNPlatformLoginActivity.class));
    }
}
