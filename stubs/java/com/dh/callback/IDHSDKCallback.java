// Stand-in for the DH SDK's result callback (outside code that no registry serves).
package com.dh.callback;

/**
 * Receives every DH SDK result: the request code (0 init, 1 login, 2 pay, 3 exit, 4 logout,
 * 23 link), 0 for success or 1 for failure, and the result data.
 */
public interface IDHSDKCallback {
    void onDHSDKResult(int requestCode, int resultCode, String resultData);
}
