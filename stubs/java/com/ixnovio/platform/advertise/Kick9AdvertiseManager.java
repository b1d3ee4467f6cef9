package com.ixnovio.platform.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

/** Stand-in for the Kick9 advertising (install attribution) client: logs the login and register events under the tag "Kick9Advertise"; the lifecycle needs nothing. */
public class Kick9AdvertiseManager {
    private static Kick9AdvertiseManager instance;

    public static synchronized Kick9AdvertiseManager getInstance() {
        if (instance == null) {
            instance = new Kick9AdvertiseManager();
        }
        return instance;
    }

    public void initialize(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onReceive(Context context, Intent intent) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onLogin(HashMap<String, Object> map) {
        Log.i("Kick9Advertise", "login " + map);
    }

    public void onRegister(HashMap<String, Object> map) {
        Log.i("Kick9Advertise", "register " + map);
    }
}
