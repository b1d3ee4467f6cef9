// Stand-in for the DH log SDK (outside code that no registry serves): logs under the tag "DHLog".
package com.dh.logsdk.log;

public class Log {
    private static final String TAG = "DHLog";

    public static void v(String msg) {
        android.util.Log.v(TAG, msg);
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void d(String where, String msg) {
        android.util.Log.d(TAG, where + ": " + msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
