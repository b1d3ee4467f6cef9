/*
 * Native launcher screen for the game. onCreate records the instance in a static field and opens
 * the QDBHelper. It counts creations in the process-wide iLaunchTimer, and every creation after
 * the first reports onSdkInitCompleted(-1) to native code, while init reports a code derived from
 * the package name. Static helpers called from native code measure free storage, asking for
 * permissions once, and download an apk on a worker thread whose progress is read back through
 * GetDownloadSize and GetTotalSize. StartMainGame hands the launch intent to MainActivity and
 * closes this screen.
 */
package com.melletor.allm3;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.melletor.util.PermissionHelper;
import com.melletor.util.QDBHelper;
import com.melletor.util.SdkNativeCalls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("deprecation")
public class LauncherActivity extends NativeActivity {
	/**
	 * Set in each onCreate and used by getQdbHelperInstance and checkPermission; it is null until
	 * the first onCreate.
	 */
	static LauncherActivity launcherActivity;
	private static QDBHelper qdbHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("allm3", "onLauncherActivityCreat");
		View decorView = getWindow().getDecorView();
		// Navigation is hidden before super.onCreate, so the bar is already gone while the native
		// activity sets up its window.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		super.onCreate(savedInstanceState);
		launcherActivity = this;
		Log.e("allm3", "savedInstanceState:" + savedInstanceState);

		// open the database when the app start up
		qdbHelper = new QDBHelper(this);

		String PackageName = getPackageName();
		
		Log.e("allm3", "PackageName:" + PackageName);

		Log.e("allm3", "iLaunchTimerBef:" + iLaunchTimer);
		// iLaunchTimer is static, so it survives activity recreation within one process. The first
		// onCreate sees 0 and skips the call; any later one reports init as completed with -1.
		if(iLaunchTimer>0)
		{
			Log.e("allm3", "onSdkInitCompleted");
			SdkNativeCalls.onSdkInitCompleted(-1);
		}
		iLaunchTimer++;
		Log.e("allm3", "iLaunchTimer:" + iLaunchTimer);
	}

	public static QDBHelper getQdbHelperInstance() {
		// Lazy fallback: onCreate normally builds the helper first. If this runs before any
		// onCreate, launcherActivity is still null and is passed as the context.
		if (qdbHelper == null)
			qdbHelper = new QDBHelper(launcherActivity);

		return qdbHelper;
	}

	/**
	 * Shared by GetExternalStorageSize and GetDataSize, so the permission request is made at most
	 * once across both.
	 */
	public static int requestPermissionTime = 0;

	public static final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
	public static final int SYSTEM_UI_FLAG_FULLSCREEN = View.SYSTEM_UI_FLAG_FULLSCREEN;
	public static final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	public static final int SYSTEM_UI_FLAG_LAYOUT_STABLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
	public static final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

	// 横竖屏切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void setScreenModeAndbrightness(int screenMode, int screenBrightness) {
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, screenMode);
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, screenBrightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getScreenModeAndbrightness() {
		try {
			// Stores the current values in MainActivity's static fields; if reading fails, those
			// fields keep their previous values.
			MainActivity.defaultBrightness = Settings.System.getInt(
					getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			MainActivity.defaultScreenMode = Settings.System.getInt(
					getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {
		}
	}

	public void init() {
		SdkNativeCalls.onSdkInitCompleted(getChannelAdType());
		Log.v("init", "complete");
	} // init end

	/**
	 * Each listed name must match exactly (compareTo returning 0) and maps to its code. For
	 * example, the tenth listed name gives 12. Any other package, including one with an extra
	 * suffix, gives 0, and the codes 4 and 6 are never produced.
	 */
	private int getChannelAdType() {
		String PackageName = getPackageName();

		if (PackageName.compareTo("com.dianhun.imba3.anzhi") == 0)
			return 1;
		else if (PackageName.compareTo("com.dianhun.imba3.downjoy") == 0)
			return 2;
		else if (PackageName.compareTo("com.dianhun.imba3.toutiao") == 0)
			return 3;
		else if (PackageName.compareTo("com.dianhun.imba3.coolpad") == 0)
			return 5;
		else if (PackageName.compareTo("com.dianhun.imba3.mzw") == 0)
			return 7;
		else if (PackageName.compareTo("com.dianhun.imba3.sougou") == 0)
			return 8;
		else if (PackageName.compareTo("com.dianhun.imba3.kugou") == 0)
			return 9;
		else if (PackageName.compareTo("com.dianhun.imba3.pptv") == 0)
			return 10;
		else if (PackageName.compareTo("com.tencent.tmgp.dianhun.imba3") == 0)
			return 11;
		else if (PackageName.compareTo("com.dianhun.imba3.m4399") == 0)
			return 12;
		else
			return 0;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void executeDelayed() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the UI thread. hideNavBar then runs 500 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				hideNavBar();
			}
		}, 500);
	}

	private void hideNavBar() {
		// The immersive sticky flag exists only from KitKat on, so older systems keep whatever
		// flags they already had.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| SYSTEM_UI_FLAG_FULLSCREEN
					| SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}
	
	static int iLaunchTimer = 0;

	public static void StartMainGame(Activity activity) {
		Log.e("allm3", "StartMainGame");

		// The launch intent is reused, so its extras reach MainActivity. CLEAR_TOP plus finish()
		// keeps this screen out of the back stack.
		Intent intent = activity.getIntent();
		intent.setClass(activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	public static String GetLibPath() {
		// Relies on AllM3 having stored its context. The result is the parent of the files
		// directory plus "/lib/", with a trailing slash.
		return AllM3.getAppContext().getFilesDir().getParent() + "/lib/";
	}

	public static float GetExternalStorageSize() {
			// ask for the permissions only on the first call
			while (requestPermissionTime < 1) {
				requestPermissionTime++;
                checkPermission();
			} // while end

		File sdcardFileDir = Environment.getExternalStorageDirectory();
		StatFs fs = new StatFs(sdcardFileDir.getPath());
		long blockSize = fs.getBlockSize();
		long availableBlocks = fs.getAvailableBlocks();
		// The product is computed in float, which keeps about seven significant digits. Example:
		// 4096 × 1,000,000 blocks gives roughly 4.096e9 bytes.
		return ((float) blockSize) * ((float) availableBlocks);
	}

	public static float GetDataSize() {
			// ask for the permissions only on the first call
			while (requestPermissionTime < 1) {
				requestPermissionTime++;
                checkPermission();
			} // while end

		// Measures the data partition, where openFileOutput stores the downloaded apk;
		// PrepareGameResource compares against this value.
		File dataFileDir = Environment.getDataDirectory();
		StatFs fs = new StatFs(dataFileDir.getPath());
		long blockSize = fs.getBlockSize();
		long availableBlocks = fs.getAvailableBlocks();
		return ((float) blockSize) * ((float) availableBlocks);
	}

	public long GetResOffset() {
		// Uses the helper created in the last onCreate, passing the application context for each
		// lookup.
		return qdbHelper.GetResOffset(getApplicationContext());
	}

	public long GetResLength() {
		return qdbHelper.GetResLength(getApplicationContext());
	}

	public long GetBasePatchOffset() {
		return qdbHelper.GetBasePatchOffset(getApplicationContext());
	}

	public long GetBasePatchLength() {
		return qdbHelper.GetBasePatchLength(getApplicationContext());
	}

	public long GetBaseResourceOffset() {
		return qdbHelper.GetBaseResourceOffset(getApplicationContext());
	}

	public long GetBaseResourceLength() {
		return qdbHelper.GetBaseResourceLength(getApplicationContext());
	}

	public void SetDownloadSize(int nSize) {
		// Holds the number of bytes received so far, or a negative status set by
		// PrepareGameResource; it is written from the worker thread.
		nDownloadSize = nSize;
	}

	public int GetDownloadSize() {
		return nDownloadSize;
	}

	public void SetTotalSize(int nSize) {
		nTotalSize = nSize;
	}

	public int GetTotalSize() {
		return nTotalSize;
	}

	int nDownloadSize = 0;
	int nTotalSize = 0;

	// Downloads the apk on a worker thread and opens the installer;
	// the download size is set to -98 when storage is short and -99 on error.
	public static void PrepareGameResource(final String apkurl,
			final LauncherActivity activity) {

		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(apkurl);
					HttpURLConnection c = (HttpURLConnection) url
							.openConnection();
					c.setRequestMethod("GET");
					c.setDoOutput(false);
					c.connect();

					// getContentLength returns -1 when the server sends no length, so GetTotalSize
					// can read -1 and the space check below then never stops the download.
					activity.SetTotalSize(c.getContentLength());

					// Example: a 300,000,000-byte apk with 200,000,000 bytes free on the data
					// partition reports -98, and nothing is written.
					if (c.getContentLength() > LauncherActivity
							.GetDataSize()) {
						activity.SetDownloadSize(-98);
						return;
					}

					// kept in the app's own files, readable by the installer; other apps can't replace it
					FileOutputStream fos = activity.openFileOutput("allm3.apk", MODE_WORLD_READABLE);

					InputStream is = c.getInputStream();

					// Progress is published after every 1 KB read, so a poller sees nDownloadSize
					// rise toward nTotalSize.
					byte[] buffer = new byte[1024];
					int len1 = 0;
					int nDownloadLen = 0;
					while ((len1 = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len1);
						nDownloadLen += len1;
						activity.SetDownloadSize(nDownloadLen);
					}
					fos.close();
					is.close();

					Intent gameIntent = new Intent(Intent.ACTION_VIEW)
							.setDataAndType(
									Uri.fromFile(activity.getFileStreamPath("allm3.apk")),
									"application/vnd.android.package-archive");
					// NEW_TASK lets the installer open from this background thread as its own
					// task.
					gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(gameIntent);

				} catch (Exception e) {
					// Any failure replaces the progress value with -99; bytes already written to
					// allm3.apk stay in the app's files until AllM3.DeleteGameResource removes
					// them on a later start.
					activity.SetDownloadSize(-99);
					return;
				}
			}

		});

		t.start();
	}

	public static void checkPermission() {
		// The permission dialog must be shown from the UI thread; this needs launcherActivity to
		// be set by onCreate.
		launcherActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.checkPermission(launcherActivity, PermissionHelper.getPermission2Check());
            }});
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system's answer to PermissionHelper, which handles the result.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
