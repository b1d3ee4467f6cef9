/*
 * Declares native methods, implemented outside Java, for back key, network status, key and social
 * data calls. It also keeps one social id string in a static field that starts out empty.
 */
package com.melletor.util;

public class JavaNativeCalls {

	public static native void onBackKeyDown();

	public static native void onNetworkStatusChanged();

	public static native void fireKeyDown();
	
	public static native void addSocailData(String name, String value, String type);
	public static native void addSocailFBData(String name, String value, String type);
	
	private static String socailId ="";
	
	public static String getSocailId() {
		return socailId;
	}

	public static  void SetSocailId(String socailId) {
		JavaNativeCalls.socailId = socailId;
	}
}
