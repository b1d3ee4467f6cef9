// Stand-in for the DH framework's preferences helper (outside code that no registry serves).
package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DHSPUtils {
    private final SharedPreferences prefs;

    private DHSPUtils(Context context) {
        prefs = context.getSharedPreferences("dh_sdk", Context.MODE_PRIVATE);
    }

    public static DHSPUtils getInstance(Context context) {
        return new DHSPUtils(context);
    }

    public void setBool(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBool(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
