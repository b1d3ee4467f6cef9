/*
 * Declares static native entry points for a native library. Some report login, Facebook and
 * SDK-init results; others query the language or get and set boolean save flags keyed by an int
 * type.
 */
package com.melletor.util;

public class SdkNativeCalls {
    public static native void onLoginStatusChanged(int status, String token);

    public static native void onFaceBookCallback(int success);
    public static native void onFaceBookFriendRequest(String json);

    public static native void onSdkInitCompleted(int success);

    public static native int getLanguage();

    public static native void setSaveData(int type, boolean data);
    public static native boolean getSaveData(int type);
}
