/*
 * Reports connectivity as a single int code and forwards connectivity broadcasts to native code.
 * getNetworkStatus reads the active network from the app context. No network, or an unavailable
 * one, gives NotReachable (0). Wi-Fi gives ReachableViaWiFi (1). Mobile networks are looked up by
 * subtype in mTypeMap. onReceive does no work itself and only queues onNetworkStatusChanged onto
 * the native thread.
 */
package com.melletor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.melletor.allm3.AllM3;

import java.util.HashMap;
import java.util.Map;

public class NetworkStatusWatcher extends BroadcastReceiver {
	 public final static int NotReachable = 0;
	 public final static int ReachableViaWiFi = 1;
	 public final static int ReachableViaWWAN = 2;
	 
	 public final static int GPRS = 3;
	 public final static int Edge = 4;
	 public final static int WCDMA = 5;
	 public final static int HSDPA = 6;
	 public final static int HSUPA = 7;	 
	 public final static int CDMAEVDORev0 = 9;
	 public final static int CDMAEVDORevA = 10;
	 public final static int CDMAEVDORevB = 11;
	 public final static int HRPD = 12;
	 public final static int LTE = 13;
	 public final static int _1xRTT = 14;
	 public final static int IDEN = 15;
	 public final static int UMTS = 16;
	 public final static int HSPA = 17;
	 public final static int HSPAP = 18;
	 
	 /**
	  * Maps telephony subtypes to this class's codes. The UNKNOWN entry also serves as the
	  * fallback and yields ReachableViaWWAN (2).
	  */
	 public final static Map<Integer, Integer> mTypeMap = new HashMap<Integer, Integer>();
	 
	 static {
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, ReachableViaWWAN);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_GPRS, GPRS);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_EDGE, Edge);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_CDMA, WCDMA);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_HSDPA, HSDPA);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_HSUPA, HSUPA);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_0, CDMAEVDORev0);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_A, CDMAEVDORevA);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_EVDO_B, CDMAEVDORevB);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_EHRPD, HRPD);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_LTE, LTE);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_1xRTT, _1xRTT);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_IDEN, IDEN);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_UMTS, UMTS);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_HSPA, HSPA);
		 mTypeMap.put(TelephonyManager.NETWORK_TYPE_HSPAP, HSPAP);
	 }
	 
	 public static int getNetworkStatus() {
		 // Wi-Fi is the starting value, so a Wi-Fi network passes both checks below unchanged and
		 // returns 1.
		 int nNetworkStatus = ReachableViaWiFi;
		 
		 ConnectivityManager cm = (ConnectivityManager) AllM3.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
		 NetworkInfo netInfo = cm.getActiveNetworkInfo();  
		 if (netInfo == null || !netInfo.isAvailable()) {
			 nNetworkStatus = NotReachable;
		 }
		 else if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			 if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				 int nSubType = netInfo.getSubtype();
				 // An LTE subtype returns 13, and a subtype with no entry falls back to 2.
				 if (mTypeMap.containsKey(nSubType))
					 nNetworkStatus = mTypeMap.get(nSubType);
				 else 
					 nNetworkStatus = mTypeMap.get(TelephonyManager.NETWORK_TYPE_UNKNOWN); 
			 }
			 else {
				 // Any active type that is neither Wi-Fi nor mobile also reports 2.
				 nNetworkStatus = mTypeMap.get(TelephonyManager.NETWORK_TYPE_UNKNOWN);
			 }
		 }
		 
		 return nNetworkStatus;
	 }
	 
	 @Override
	 public void onReceive(final Context context, final Intent intent) {
	 	// The broadcast's context and intent are not read; native code is only told that something
	 	// changed.
	 	NativeThreadHelper.RunOnNativeThread(new Runnable() {
	 		@Override
	 		public void run() {
	 			JavaNativeCalls.onNetworkStatusChanged();
	 		}
	 	});
	 }
}
