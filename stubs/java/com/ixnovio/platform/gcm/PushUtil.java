package com.ixnovio.platform.gcm;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Kick9 push registration client: logs the device's registration before and after login under the tag "PushUtil". */
public class PushUtil {
    private final Context context;

    private PushUtil(Context context) {
        this.context = context;
    }

    public static PushUtil getInstance(Context context) {
        return new PushUtil(context);
    }

    public void sendPreLogin() {
        Log.i("PushUtil", "register " + context.getPackageName());
    }

    public void sendAfterLogin(String appId, String userId) {
        Log.i("PushUtil", "register " + appId + " " + userId);
    }
}
