package com.dh.platform.callback;

import com.dh.platform.entities.DHPlatformOrderResult;

/**
 * The answer of the DH server to an order request.
 */
public interface OrderCallback {
    void onResult(DHPlatformOrderResult orderResult);

    /** errorNo is the server's result code, or the HTTP status when the request failed. */
    void onFailed(int errorNo, String strMsg);
}
