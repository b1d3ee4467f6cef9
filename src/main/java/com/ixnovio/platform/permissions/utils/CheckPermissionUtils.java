/*
 * Supports Android's runtime permission flow. checkPermissions requests the whole set when any
 * entry is missing, and the result handler can pass grantResults to hasAllPermissionsGranted. On
 * refusal, showMissingPermissionDialog offers to quit or open this app's settings page. The
 * default permissions array holds only WRITE_EXTERNAL_STORAGE.
 */
package com.ixnovio.platform.permissions.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.resource.KNPlatformResource;

public class CheckPermissionUtils {
	private static final String TAG = "CheckPermissionUtils";

	public static final int PERMISSIONS_DENIED = 1;
	private static final String PACKAGE_URL_SCHEME = "package:";
	/**
	 * Public and mutable, so callers can replace or change the default set.
	 */
	public static String [] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Returns false if any entry is not granted, and an empty array gives true. The first entry that
	 * is not granted triggers one request for the whole array. The result comes back with request
	 * code PERMISSIONS_DENIED (1).
	 */
	public static boolean checkPermissions(Activity  context,String [] permissions){
		boolean ret = true;
		for (int i = 0; i < permissions.length; i++) {
			KLog.i(TAG, "permissions[i]:" + permissions[i]);
			if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(context, permissions,
						PERMISSIONS_DENIED);
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 确认是否所有权限都被允许
	 * @param grantResults
	 * @return
	 */
	public static boolean hasAllPermissionsGranted(int[] grantResults) {

		// An empty result array gives false; Android returns one when the request interaction is
		// interrupted.
		boolean ret = grantResults.length > 0;
		KLog.i(TAG, "grantResults.length:" + grantResults.length);
		for (int grantResult : grantResults) {
			KLog.i(TAG, "grantResult == PackageManager.PERMISSION_GRANTED:" +
					(grantResult == PackageManager.PERMISSION_GRANTED));
			// Example: {GRANTED, DENIED} sets true, then false and breaks, so any single denial
			// gives false.
			if (grantResult == PackageManager.PERMISSION_GRANTED) ret = true;
			else
			{
				ret = false;
				break;
			}
		}
		return ret;
	}
	private static void startAppSettings(Activity context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package:" URI makes the settings screen open this app's details page.
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + context.getPackageName()));
		context.startActivity(intent);
	}
	public static void showMissingPermissionDialog(final Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		// Title, message and button labels are looked up by name through KNPlatformResource.
		builder.setTitle(KNPlatformResource.getInstance().getResourceId(context,"help"));


		builder.setMessage(KNPlatformResource.getInstance().getResourceId(context,"string_help_text"));

		// 拒绝, 退出应用
		builder.setNegativeButton(KNPlatformResource.getInstance().getResourceId(context,"quit"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Quitting finishes both this activity and the platform's root activity before
				// killing the process.
				context.finish();
				KNPlatform.getInstance().getRootActivity().finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		builder.setPositiveButton(KNPlatformResource.getInstance().getResourceId(context,"settings"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog offers no re-check; the user returns to the app after changing
				// permissions in settings.
				startAppSettings(context);
			}
		});
		builder.show();
	}

}
