package com.ixnovio.platform.helper;

import android.util.Log;

/**
 * The platform's log: warnings and errors always go to the Android log, debug and info lines
 * only once debugging is switched on (ReadServerModeUtil.readDebugFromSdcard).
 */
public class KLog {
    public static boolean debug = false;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
