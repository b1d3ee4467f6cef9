/*
 * Declares a native method, implemented outside Java, that receives a Runnable for the native
 * side.
 */
package com.melletor.util;

public class NativeThreadHelper {
	public static native void RunOnNativeThread(Runnable runnable);
}
