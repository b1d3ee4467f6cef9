// Stand-in for the DH framework's exception wrapper (outside code that no registry serves).
package com.dh.framework.exception;

import com.dh.logsdk.log.Log;

public class DHException extends Exception {
    public DHException(Throwable cause) {
        super(cause);
    }

    public void log() {
        Log.e(android.util.Log.getStackTraceString(getCause()));
    }
}
