/*
 * Runs a scan screen through static state held by CaptureActivity. Starting closes any open scan
 * screen, then launches a new one from MainActivity's instance. Callers poll for completion, then
 * read the result string byte by byte.
 */
package com.melletor.util;

import android.content.Intent;

import com.melletor.allm3.MainActivity;

public class QRCode {
	public static boolean QRScan_Start(){
		QRScan_Stop();
		MainActivity ma = MainActivity.getInstance();
		Intent intent = new Intent(ma, CaptureActivity.class);  
		ma.startActivity(intent);	
		return true;	
	}
	public static boolean QRScan_Stop(){
		if (CaptureActivity.instance!=null){
			CaptureActivity.instance.finish();
			CaptureActivity.instance = null;
			return true;
		}
		else
			return false;
	}
	public static boolean QRScan_IsComplete(){
		return CaptureActivity.hasresult;
	}
	public static int QRScan_GetDataLength()
	{
		if(QRScan_IsComplete())
			return CaptureActivity.result.getBytes().length;
		else
			return 0;
	}
	
	/**
	 * The bytes come from the default charset, and the bound is their count. Out of range gives 0.
	 */
	public static byte QRScan_GetDataAt(int iIndex)
	{
		if(iIndex < 0 || iIndex >= QRScan_GetDataLength()){
			return 0;
		}
		// Each call encodes the string again, and so does the length check above.
		byte[] srtbyte=CaptureActivity.result.getBytes();
		return srtbyte[iIndex];
	}
}
