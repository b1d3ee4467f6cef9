package com.ixnovio.platform.helper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixnovio.platform.resource.KNPlatformResource;

/** The platform's message dialog: a message with an OK button, and a cancel button when asked for. */
public class CommonDialog extends AlertDialog {
    public CommonDialog(Context context, String okText, String cancelText, String message, boolean withCancel) {
        super(context);
        setMessage(message);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, okText, (DialogInterface.OnClickListener) null);
        if (withCancel) {
            setButton(BUTTON_NEGATIVE, cancelText, (DialogInterface.OnClickListener) null);
        }
    }

    private static void show(Activity activity, String message) {
        new CommonDialog(activity, KNPlatformResource.getInstance().getString(activity, "k9_common_dialog_ok_text"),
                "", message, false).show();
    }

    /** The request did not reach the server or got no answer. */
    public static void onRequsetError(Activity activity) {
        show(activity, KNPlatformResource.getInstance().getString(activity, "k9_common_request_error"));
    }

    /** The server refused the request with this message. */
    public static void onErrorCode(Activity activity, String msg) {
        show(activity, msg);
    }

    /** The server's answer could not be read. */
    public static void onServerError(Activity activity) {
        show(activity, KNPlatformResource.getInstance().getString(activity, "k9_common_server_error"));
    }
}
