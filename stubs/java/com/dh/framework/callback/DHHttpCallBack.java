// Stand-in for the DH framework's HTTP callback (outside code that no registry serves).
package com.dh.framework.callback;

import android.content.Context;

/** Gets the answer of a DHHttpUtils request on the main thread. */
public class DHHttpCallBack<T> {
    public DHHttpCallBack() {
    }

    public DHHttpCallBack(Context context) {
    }

    public void onSuccess(T result) {
    }

    /** errorNo is the HTTP status, or 0 when no answer came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
