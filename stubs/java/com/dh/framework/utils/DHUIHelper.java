// Stand-in for the DH framework's UI helper (outside code that no registry serves): views and
// messages found by resource name.
package com.dh.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

public class DHUIHelper {
    /** The SDK's screens keep the device's language. */
    public static void setLanguage(Context context) {
    }

    public static View findViewById(String name, Activity activity) {
        return activity.findViewById(DHResourceUtils.getId(name, activity));
    }

    public static View findViewById(View view, String name, Context context) {
        return view.findViewById(DHResourceUtils.getId(name, context));
    }

    public static void ShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A request failed: says whether the network is missing or the server didn't answer. */
    public static void showConnectionFailed(Context context, String msg) {
        if (context != null && !showNetFailed(context)) {
            ShowToast(context, DHResourceUtils.getString("dh_err_connection_timeout", context));
        }
    }

    /** Shows the no-connection message and returns true when there is no network. */
    public static boolean showNetFailed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return false;
        }
        ShowToast(context, DHResourceUtils.getString("dh_err_no_connection", context));
        return true;
    }
}
