// Stand-in for the DH framework's loading dialog (outside code that no registry serves).
package com.dh.framework.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/** A spinner shown over an activity while a request runs. */
public class DHLoadingDialog {
    private final Context mContext;
    private ProgressDialog mDialog;

    public DHLoadingDialog(Context context) {
        mContext = context;
    }

    public void showDialog() {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
