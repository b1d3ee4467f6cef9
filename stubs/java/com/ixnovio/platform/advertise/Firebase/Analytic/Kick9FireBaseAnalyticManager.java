package com.ixnovio.platform.advertise.Firebase.Analytic;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for Firebase Analytics: logs each event with its parameters under the tag "FirebaseAnalytics". */
public class Kick9FireBaseAnalyticManager {
    private static Kick9FireBaseAnalyticManager instance;

    public static synchronized Kick9FireBaseAnalyticManager getInstance(Context context) {
        if (instance == null) {
            instance = new Kick9FireBaseAnalyticManager();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
