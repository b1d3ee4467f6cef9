/*
 * Hosts the game's native activity: it sets up a full-screen window, FMOD audio and the
 * DHSDKHelper platform, then relays login, payment, role info and exit between that platform and
 * native code. Platform results arrive in the idhsdkCallback built in onCreate, are parsed here
 * and handed to native code through SdkNativeCalls inside NativeThreadHelper.RunOnNativeThread;
 * gamepad keys, sticks and connection events reach PadEventManager the same way. Static fields
 * (context, mainActivity, the m_ role and account values, notifManager, alarmIntents) are shared
 * state that onCreate must set before static helpers such as addLocalNotification run. loginFlag
 * is set when a login starts and cleared when its result arrives, and it decides whether
 * executeDelayed re-hides the system bars.
 */
package com.melletor.allm3;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dh.DHSDKHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.plugin.base.platform.IDHPlatform;
import com.havok.Vision.VisionNativeActivity;
import com.ngds.pad.ControllerListener;
import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadMotionEvent;
import com.ngds.pad.PadServiceBinder;
import com.ngds.pad.PadStateEvent;
import com.melletor.util.AlarmReceiver;
import com.melletor.util.JavaNativeCalls;
import com.melletor.util.NativeThreadHelper;
import com.melletor.util.PadEventManager;
import com.melletor.util.PadKeyType;
import com.melletor.util.QDBHelper;
import com.melletor.util.SdkNativeCalls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.fmod.FMOD;
import org.json.JSONException;
import org.json.JSONObject;

import us.ixnovio.k3000000029.c3101000001.R;

/**
 * Implements ControllerListener so gamepad callbacks land here; onResume registers this activity
 * with PadServiceBinder and onPause removes it, so pad input is forwarded only while the activity
 * is resumed.
 */
public class MainActivity extends VisionNativeActivity implements ControllerListener {

	/**
	 * Set in onCreate and never cleared; static helpers such as addLocalNotification,
	 * clearLocalNotifications and GetDataPath read it, so they need onCreate to have run first.
	 */
	private static Context context;
	static MainActivity mainActivity;
	private IDHSDKCallback idhsdkCallback;

	public static Context getMainActivityContext() {
		return context;
	}

	static {
		// fmodstudio depends on the core fmod library, so fmod is loaded first; both load once, at
		// class initialization, before onCreate calls FMOD.init.
		System.loadLibrary("fmod");
		System.loadLibrary("fmodstudio");
	}

	public static String getUserid() {
		return userid;
	}

	public static void setUserid(String userid) {
		MainActivity.userid = userid;
	}

	static String userid = "";
	/**
	 * Both stay "0" until a successful login result sets them in onDHSDKLogin; doPay and
	 * submitRoleInfo send whatever they hold at the moment of the call.
	 */
	private static String m_account = "0";
	private static String m_accountId = "0";
	public QDBHelper qdbHelper;
	private int currPrice = 0;
	private String currProductName = "";
	private String currProductId = "";
	private String currMemo = "";
	String serverID = "0";
	private long downTimes = 0;
	static int defaultBrightness;
	static int defaultScreenMode;
	static int gameBrightness = 100;
	protected boolean isMaxDuration = false;
	ArrayList<String> uids = new ArrayList<String>();
	int price;

	int txLoginType;
	String someChannelNo;
	static Boolean isStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isStart = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hideNavBar();
		Log.e("allm3", "onMainActivityCreat");
		loginFlag = false;
		Log.e("allm3", "onMainActivityCreat");
		// Read once here; loginQuick later passes it to native code as the login value.
		sDiviceID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		FMOD.init(this);
		// Assigned before super.onCreate so the statics are already set while the base class's
		// onCreate runs.
		context = this;
		mainActivity = this;
		qdbHelper = new QDBHelper(mainActivity);
		super.onCreate(savedInstanceState);

		DHSDKHelper.getInstance().onCreate(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PackageName = getPackageName();
		Log.e("debug", "iLaunchTimer:" + LauncherActivity.iLaunchTimer);
		LauncherActivity.iLaunchTimer++;
		// Exact, case-sensitive package name matches; any package not listed gives -1.
		if (PackageName.compareTo("com.dianhun.imba3.kunlun") == 0
				|| PackageName.compareTo("com.dianhun.imba3.kunlun.tiyan") == 0) {
			isOfficial = 0;
		} else if (PackageName.compareTo("com.dianhun.imba3.dianhun") == 0
				|| PackageName.compareTo("com.dianhun.imba3.dianhun.tiyan") == 0) {
			isOfficial = 1;
		} else if (PackageName.compareTo("com.tencent.tmgp.dianhun.imba3") == 0) {
			isOfficial = 2;
		} else {
			isOfficial = -1;
		}

		// Dispatches on requestCode: 0 and 4 are only logged, 1 goes to onDHSDKLogin, 3 goes to
		// onDHSDKExit, and every other code is ignored.
		idhsdkCallback = new IDHSDKCallback() {
			@Override
			public void onDHSDKResult(int requestCode, int resultCode,
					String resultData) {
				switch (requestCode) {
				case 0:
					Log.d("DHLog", "DHSDK init code=" + resultCode);
					break;
				case 1:
					onDHSDKLogin(resultCode, resultData);
					break;
				case 3:
					onDHSDKExit(resultCode, resultData);
					break;
				case 4:
					Log.d("DHLog", "DHSDK LogOut");
					break;
				default:
					break;
				}
			}
		};
		// Later login, logout, pay and exit calls pass this same callback object, so their results
		// all funnel through the switch above.
		DHSDKHelper.getInstance().init(this, idhsdkCallback);
		// Kept static so clearLocalNotifications can cancel shown notifications; it is null until
		// this line runs.
		notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Stores the role values in the shared m_ statics, then sends them to the platform on the UI
	 * thread.
	 */
	public void submitRoleInfo(String userID, String userName, String level,
			String battlePoint, String VIPLevel, String serverName,
			String submitType) {
		m_userName = userName;
		m_level = level;
		m_battlePoint = battlePoint;
		m_VIPLevel = VIPLevel;
		m_serverName = serverName;
		// Default type; an unrecognized submitType also ends up as LOGIN_GAME, while a null
		// submitType throws at the first equals call.
		m_type = "LOGIN_GAME";
		if (submitType.equals("createRole")) {
			m_type = "CREATE_ROLE";
		} else if (submitType.equals("levelUp")) {
			m_type = "LEVEL_UP";
		} else if (submitType.equals("enterServer")) {
			m_type = "LOGIN_GAME";
		} else if (submitType.equals("exitGame")) {
			m_type = "EXIT_GAME";
		}
		// The statics are read when the Runnable runs, not at call time, so a second call before
		// then overwrites the values this call stored.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> gameUserInfoMap = new HashMap<String, String>();
				gameUserInfoMap.put("areaId", mainActivity.serverID);
				gameUserInfoMap.put("areaName", m_serverName);
				gameUserInfoMap.put("roleId", m_accountId);
				gameUserInfoMap.put("roleName", m_userName);
				gameUserInfoMap.put("roleLevel", m_level);
				gameUserInfoMap.put("roleVipLevel", m_VIPLevel);
				gameUserInfoMap.put("battlePoint", "0");
				gameUserInfoMap.put("userGuild", "无");
				gameUserInfoMap.put("roleBalance", "0");
				String gameUserInfo = DHJsonUtils.toJson(gameUserInfoMap);
				IDHPlatform platform = DHSDKHelper.getInstance().getPlatform();
				platform.setGameUserInfo(mainActivity, m_type, gameUserInfo);
			}
		});
	}

	public static void InitSuBaoGameMaster(String configPath) {

	}

	public void InitAdSdk() {
	}

	public static void StartSuBaoGameMaster() {

	}

	public static void StopSuBaoGameMaster() {

	}

	/**
	 * Always returns false.
	 */
	public static boolean isSubaoEnabled() {

		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		DHSDKHelper.getInstance().onNewIntent(this, intent);
	}

	
	@Override
	public void onLowMemory() {
		Log.v("xxxx", "allm3 low ram");
		super.onLowMemory();
	}

	public static MainActivity getInstance() {
		return MainActivity.mainActivity;
	}

	String PackageName;
	boolean loginFlag;

	public int getIsOfficial() {
		return isOfficial;
	}

	// 0 kunlun, 1 dianhun, 2 tencent, -1 other
	int isOfficial;
	String sDiviceID;

	/**
	 * Any failure, such as a missing setting, is swallowed, leaving defaultBrightness and
	 * defaultScreenMode at their previous values (0 before the first successful read).
	 */
	private void getScreenModeAndbrightness() {
		try {
			defaultBrightness = android.provider.Settings.System.getInt(
					MainActivity.context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			defaultScreenMode = android.provider.Settings.System.getInt(
					MainActivity.context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		
		} catch (Exception e) {
			
		}
	}

	/**
	 * Mode is written before value so brightness is set in manual mode; writing system settings
	 * needs permission, and without it putInt throws, the exception is only printed and nothing
	 * changes.
	 */
	private void setScreenModeAndbrightness(int mode, int value) {
		try {
			android.provider.Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
			android.provider.Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getAppInfo() {
		// Hands the package name to native code with status code -1; any exception from the native
		// side is swallowed.
		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			public void run() {
				try {
					SdkNativeCalls
							.onLoginStatusChanged(-1, PackageName);
				} catch (Exception e) {

				}
			}
		});
	}

	public void OnInitWXApp(String appid) {
		qdbHelper.IniTWXShare(appid);
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a Looper
	 * thread; loginKunLun then runs 3000 ms later.
	 */
	private void LoginDelayed() {
		Handler hander = new Handler();
		hander.postDelayed(new Runnable() {
			public void run() {
				loginKunLun();
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		DHSDKHelper.getInstance().onDestroy(this);

		FMOD.close();
		Log.v("deinit", "allm3 destroy");
		// Kills the whole process after cleanup, so no part of the app outlives this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onResume() {
		super.onResume();

		DHSDKHelper.getInstance().onResume(this);

		// onResume runs on the UI thread, so this Handler binds to the main Looper; the listener
		// is removed again in onPause.
		PadServiceBinder.getInstance(this).setListener(this, new Handler());
		final PackageManager pm = this.getPackageManager();
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(0);
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Calls killBackgroundProcesses for every installed package that is neither flagged as
		// system nor this app's own package.
		for (ApplicationInfo packageInfo : packages) {
			// FLAG_SYSTEM is bit 0, so comparing with 1 tests exactly that bit.
			if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
				continue;
			if (packageInfo.packageName.equals(this.getPackageName()))
				continue;
			mActivityManager.killBackgroundProcesses(packageInfo.packageName);
		}
		executeDelayed();
	}

	/**
	 * Re-hides the system bars 1500 ms later, but only while no login is in progress; loginDianhun
	 * and loginKunLun set loginFlag, and onDHSDKLogin clears it.
	 */
	private void executeDelayed() {
		if (!loginFlag) {
			Handler hander = new Handler();
			hander.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideNavBar();
				}
			}, 1500);
		}
	}

	public static final int SYSTEM_UI_FLAG_LAYOUT_STABLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
	public static final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
	public static final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	public static final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	public static final int SYSTEM_UI_FLAG_FULLSCREEN = View.SYSTEM_UI_FLAG_FULLSCREEN;
	/**
	 * Below API 14 nothing is changed; API 14 to 18 only hides the status bar and dims the
	 * navigation bar; API 19 and up also hides the navigation bar with sticky immersive mode, so
	 * the bars hide again after a swipe.
	 */
	private void hideNavBar() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								SYSTEM_UI_FLAG_LAYOUT_STABLE
										| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_LOW_PROFILE);
			} else {
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								SYSTEM_UI_FLAG_LAYOUT_STABLE
										| SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| SYSTEM_UI_FLAG_IMMERSIVE_STICKY
										| SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		DHSDKHelper.getInstance().onPause(this);
		// Pairs with setListener in onResume so pad events stop while paused.
		PadServiceBinder.getInstance(this).removeListener();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, gained or lost, so the bars are hidden again after dialogs
		// or overlays close.
		executeDelayed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is fully handled by native code: onBackKeyDown and fireKeyDown run in that order on
		// the native thread.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NativeThreadHelper.RunOnNativeThread(new Runnable() {
				public void run() {
					 JavaNativeCalls.onBackKeyDown();
					Log.w("debug", "KeyDownTest");
					 JavaNativeCalls.fireKeyDown();
				}
			});
			// Returns without calling super.onKeyDown, so the Activity's default back handling
			// does not run for this key-down.
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Log.w("debug", "VolumeKeuDown");

			// Volume keys re-hide the bars 1.5 s later and then fall through to super, so the
			// volume still changes.
			executeDelayed();

		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Forwarded after super.onBackPressed.
		DHSDKHelper.getInstance().onBackPressed(this);
	}

	/**
	 * Always returns true; if no app handles the URI, startActivity throws and this returns
	 * nothing.
	 */
	public boolean openBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(intent);

		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		DHSDKHelper.getInstance().onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		DHSDKHelper.getInstance().onStop(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();

		DHSDKHelper.getInstance().onRestart(this);

		getScreenModeAndbrightness();
		// The current settings are read into the statics first, then brightness is forced to
		// manual mode at gameBrightness (100).
		setScreenModeAndbrightness(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, gameBrightness);
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);

		DHSDKHelper.getInstance().onActivityResult(this, reqCode, resCode, data);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	/**
	 * Sends status -2 with a fixed string, then status 1 with the device id from onCreate, in that
	 * order on the native thread.
	 */
	public void loginQuick() {
		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			public void run() {
				SdkNativeCalls.onLoginStatusChanged(
						-2, "quaisudengru");
				SdkNativeCalls.onLoginStatusChanged(1, sDiviceID);

			}
		});
	}

	/**
	 * Stored as a string and later sent as areaId by submitRoleInfo and doPay.
	 */
	public void SetKunlunServerID(String id) {
		serverID = id;
	}

	public void loginDianhun() {

		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			public void run() {
				// Set on the native thread, so executeDelayed stops re-hiding the bars until
				// onDHSDKLogin clears the flag.
				loginFlag = true;
				android.util.Log.w("debug", "mainLoginDianhun");

			}
		});

	}

	public void loginKunLun() {
		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			public void run() {
				loginFlag = true;
				android.util.Log.w("debug", "mainLoginKunlun");

				// Uses the shared callback, whose requestCode 1 case routes to onDHSDKLogin.
				DHSDKHelper.getInstance().getPlatform().login(getInstance(), idhsdkCallback);
			}

		});
	}

	public void LoginOut() {
		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			public void run() {
				android.util.Log.w("debug", "LoginOut");
				// Through the shared callback, requestCode 4 only logs.
				DHSDKHelper.getInstance().getPlatform().logout(MainActivity.getInstance(), idhsdkCallback);
			}
		});

	}

	public void submitRoleInfo(String userID, String userName, String level,
			String battlePoint, String VIPLevel, String serverName) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gameRoleId", userID);
		map.put("gameRoleName", userName);
		map.put("gameRoleLevel", level);
		map.put("gameServerId", "21");
		map.put("gameServerName", serverName);
	}

	public void OnSharedClicked(String sPath, int msgType) {
		qdbHelper.OnSharedClicked(sPath, msgType);

	}

	/**
	 * Builds the pay JSON from the logged-in account statics and serverID; before a successful
	 * login uid and uname are both "0".
	 */
	public void doPay(String itemName, String itemId, int price,
			String partnersOrderId, String someChannelNo) {
		Log.e("allm3", "doPay");
		HashMap<String, String> payinfoMap = new HashMap<String, String>();
		payinfoMap.put("uid", m_accountId);
		payinfoMap.put("proId", itemId);
		// Quantity is always 1 and price is sent as its decimal string, so 600 becomes "600".
		payinfoMap.put("proNum", String.valueOf(1));
		payinfoMap.put("price", String.valueOf(price));
		payinfoMap.put("uname", m_account);
		payinfoMap.put("areaId", serverID);
		// The caller's order id travels in the memo field.
		payinfoMap.put("memo", partnersOrderId);
		String payinfo = DHJsonUtils.toJson(payinfoMap);

		DHSDKHelper.getInstance().getPlatform().pay(MainActivity.mainActivity, payinfo, idhsdkCallback);
	}

	public void relogin() {
	}

	/**
	 * Asks the platform to exit, then finishes and kills the process immediately on the UI thread
	 * without waiting for the exit result.
	 */
	public void quit() {
		MainActivity.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DHSDKHelper.getInstance().exit(MainActivity.this, idhsdkCallback);
				MainActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	/**
	 * Shows a confirmation dialog on the UI thread; "Yes" calls quit and "Back" only dismisses the
	 * dialog.
	 */
	public void quitSure() {
		MainActivity.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					builder = new AlertDialog.Builder(mainActivity);
				} else {
					builder = new AlertDialog.Builder(mainActivity);
				}
				builder.setTitle("Exit Game?")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										quit();
									}
								})
						.setNegativeButton("Back",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();

			}
		});

	}

	public void checkFacebookLoginInfo() {
		Log.e("allm3", "checkFacebookLoginInfo");
		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			public void run() {
				// Sends code 112 and then code 102 to native code, in that order.
				SdkNativeCalls
						.onFaceBookCallback(112);

				SdkNativeCalls
						.onFaceBookCallback(102);
			}
		});

	}

	public void bindfacebook() {

	}

	static void getFacebookFriendList(boolean isShow) {

	}

	private void facebookSendGiftToFriends() {

	}

	public void FacebookFriendInvite(String url) {

	}

	public void SendFriendGift(String uid) {

	}

	public void deleteFacebookRequestById() {

	}

	/**
	 * These four pass the static activity context; the two base-resource getters below pass the
	 * application context instead.
	 */
	public long GetResOffset() {
		return qdbHelper.GetResOffset(MainActivity.context);
	}

	public long GetResLength() {
		return qdbHelper.GetResLength(MainActivity.context);
	}

	public long GetBasePatchOffset() {
		return qdbHelper.GetBasePatchOffset(MainActivity.context);
	}

	public long GetBasePatchLength() {
		return qdbHelper.GetBasePatchLength(MainActivity.context);
	}

	public long GetBaseResourceOffset() {
		return qdbHelper.GetBaseResourceOffset(getApplicationContext());
	}

	public long GetBaseResourceLength() {
		return qdbHelper.GetBaseResourceLength(getApplicationContext());
	}

	/**
	 * The private "data" directory returned by getDir, created if absent.
	 */
	public String GetDataPath() {
		return MainActivity.context.getDir("data", Context.MODE_PRIVATE)
				.getAbsolutePath();
	}

	/**
	 * Uses the app-specific external "resource" directory when external storage is mounted,
	 * otherwise the private data directory from GetDataPath.
	 */
	public String GetPatcherPath() {
		String path;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = MainActivity.context.getExternalFilesDir("resource")
					.getAbsolutePath();
		} else {
			path = GetDataPath();
		}
		return path;
	}

	/**
	 * Maps each pad key code to a PadKeyType on the native thread; codes without a case are
	 * dropped.
	 */
	@Override
	public void onKeyDown(final int keyCode, PadKeyEvent event) {

		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			@Override
			public void run() {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_BACK);
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_DPAD_UP);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_DPAD_DOWN);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_DPAD_LEFT);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_DPAD_RIGHT);
					break;
				case KeyEvent.KEYCODE_BUTTON_A:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_BUTTON_A);
					break;
				case KeyEvent.KEYCODE_BUTTON_B:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_BUTTON_B);
					break;
				case KeyEvent.KEYCODE_BUTTON_X:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_BUTTON_X);
					break;
				case KeyEvent.KEYCODE_BUTTON_Y:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_BUTTON_Y);
					break;
				case KeyEvent.KEYCODE_BUTTON_L1:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_BUTTON_L1);
					break;
				case KeyEvent.KEYCODE_BUTTON_R1:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_BUTTON_R1);
					break;
				case KeyEvent.KEYCODE_BUTTON_L2:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_BUTTON_L2);
					break;
				case KeyEvent.KEYCODE_BUTTON_R2:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_BUTTON_R2);
					break;
				case KeyEvent.KEYCODE_BUTTON_THUMBL:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_BUTTON_THUMBL);
					break;
				case KeyEvent.KEYCODE_BUTTON_THUMBR:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_BUTTON_THUMBR);
					break;
				case KeyEvent.KEYCODE_BUTTON_START:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_START);
					break;
				case KeyEvent.KEYCODE_BUTTON_11:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_HELP);
					break;
				case KeyEvent.KEYCODE_BUTTON_12:
					PadEventManager.InputKeyDownEvent(PadKeyType.PAD_KEY_KEYBOARD);
					break;
				}
			}
		});
	}

	/**
	 * Mirrors onKeyDown, but L2 and R2 have no case here; their analog values come through
	 * onKeyPressure instead.
	 */
	@Override
	public void onKeyUp(final int keyCode, PadKeyEvent event) {

		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			@Override
			public void run() {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_BACK);
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_DPAD_UP);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_DPAD_DOWN);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_DPAD_LEFT);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_DPAD_RIGHT);
					break;
				case KeyEvent.KEYCODE_BUTTON_A:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_BUTTON_A);
					break;
				case KeyEvent.KEYCODE_BUTTON_B:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_BUTTON_B);
					break;
				case KeyEvent.KEYCODE_BUTTON_X:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_BUTTON_X);
					break;
				case KeyEvent.KEYCODE_BUTTON_Y:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_BUTTON_Y);
					break;
				case KeyEvent.KEYCODE_BUTTON_L1:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_BUTTON_L1);
					break;
				case KeyEvent.KEYCODE_BUTTON_R1:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_BUTTON_R1);
					break;
				case KeyEvent.KEYCODE_BUTTON_THUMBL:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_BUTTON_THUMBL);
					break;
				case KeyEvent.KEYCODE_BUTTON_THUMBR:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_BUTTON_THUMBR);
					break;
				case KeyEvent.KEYCODE_BUTTON_START:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_START);
					break;
				case KeyEvent.KEYCODE_BUTTON_11:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_HELP);
					break;
				case KeyEvent.KEYCODE_BUTTON_12:
					PadEventManager.InputKeyUpEvent(PadKeyType.PAD_KEY_KEYBOARD);
					break;
				}
			}
		});
	}

	/**
	 * Only L2 and R2 carry pressure; the float value is passed through unchanged.
	 */
	@Override
	public void onKeyPressure(final int keyCode, final float value,
			PadKeyEvent event) {

		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			@Override
			public void run() {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BUTTON_L2:
					PadEventManager.InputKeyPressureEvent(PadKeyType.PAD_KEY_BUTTON_L2, value);
					break;
				case KeyEvent.KEYCODE_BUTTON_R2:
					PadEventManager.InputKeyPressureEvent(PadKeyType.PAD_KEY_BUTTON_R2, value);
					break;
				}
			}
		});
	}

	/**
	 * Opens the file at apkurl with an install (package-archive) view intent; NEW_TASK lets it
	 * start as its own task.
	 */
	public static void PrepareGameResource(String apkurl, MainActivity context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(apkurl);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Applies a dead zone: each axis with magnitude under 0.1 becomes 0 independently.
	 */
	@Override
	public void onLeftStick(final float x, final float y, PadMotionEvent event) {
		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			@Override
			public void run() {
				float _x = x;
				float _y = y;
				// Example: (0.05, -0.6) is sent as (0, -0.6); exactly 0.1 or -0.1 is kept.
				if (_x < 0.1 && _x > -0.1)
					_x = 0;
				if (_y < 0.1 && _y > -0.1)
					_y = 0;
				PadEventManager.InputLeftStickEvent(_x, _y);
			}
		});
	}

	/**
	 * Same per-axis dead zone as the left stick.
	 */
	@Override
	public void onRightStick(final float x, final float y, PadMotionEvent event) {
		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			@Override
			public void run() {
				float _x = x;
				float _y = y;
				if (_x < 0.1 && _x > -0.1)
					_x = 0;
				if (_y < 0.1 && _y > -0.1)
					_y = 0;
				PadEventManager.InputRightStickEvent(_x, _y);
			}
		});
	}

	@Override
	public void onStateEvent(final PadStateEvent event) {
		NativeThreadHelper.RunOnNativeThread(new Runnable() {
			@Override
			public void run() {
				switch (event.getState()) {
				case 0:
					PadEventManager.InputDisconnectedEvent();
					break;
				case 1:
					PadEventManager.InputConnectedEvent();
					break;
				}
			}
		});
	}

	public static NotificationManager notifManager;

	/**
	 * Schedules a broadcast to AlarmReceiver carrying id, title and content; repeatInterval 0
	 * fires once, and any other value repeats daily.
	 */
	public static void addLocalNotification(String title, String content,
			long alertAfterTime, long alertDayTime, byte repeatInterval, int id) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		Bundle bdl = new Bundle();
		bdl.putInt("id", id);
		bdl.putString("title", title);
		bdl.putString("content", content);
		intent.putExtras(bdl);
		// The id is the request code, so a second call with the same id cancels the earlier
		// PendingIntent and replaces it.
		PendingIntent launchIntent = PendingIntent.getBroadcast(context, id,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Kept so clearLocalNotifications can cancel it; duplicates of the same id stay in the
		// list.
		alarmIntents.add(launchIntent);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (repeatInterval == 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// One-shot alarm at now plus alertAfterTime plus 5 seconds; alertAfterTime 60 fires 65
			// s from now.
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis() + 1000 * (alertAfterTime + 5),
					launchIntent);
		} else {
			long beijingTime = 8;
			// Hour of day = alertDayTime in whole hours plus 8; alertDayTime 3600 gives 9, and
			// 5400 also gives 9 because the division truncates.
			long hours = alertDayTime / 3600 + beijingTime;
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// If that hour has already passed today the first run moves to tomorrow; with hours 9,
			// at 10:15 it is tomorrow and at 8:59 it is today.
			if (calendar.get(Calendar.HOUR_OF_DAY) > hours)
				calendar.add(Calendar.DATE, 1);
			else if (calendar.get(Calendar.HOUR_OF_DAY) == hours) {
				// At the target hour itself, any minute or second past hh:00:00 also pushes the
				// first run to tomorrow.
				if (calendar.get(Calendar.MINUTE) >= 1
						|| calendar.get(Calendar.SECOND) >= 1)
					calendar.add(Calendar.DATE, 1);
			}

			calendar.set(Calendar.HOUR_OF_DAY, (int) hours);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			// Repeats every INTERVAL_DAY starting at the computed hh:00:00.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, launchIntent);
		}
	}

	/**
	 * Cancels every shown notification and every alarm recorded by addLocalNotification, then
	 * empties the list; notifManager and context must already be set by onCreate.
	 */
	public static void clearLocalNotifications() {
		notifManager.cancelAll();
		for (int i = 0; i < alarmIntents.size(); i++) {
			PendingIntent launchIntent = alarmIntents.get(i);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(launchIntent);
		}
		alarmIntents.clear();
	}

	/**
	 * Static list shared by addLocalNotification and clearLocalNotifications; it lives only as
	 * long as the process, so alarms from earlier runs are not in it.
	 */
	public static Vector<PendingIntent> alarmIntents = new Vector<PendingIntent>();

	/**
	 * Uses the external storage root when mounted, otherwise the app's private files directory;
	 * both get the same fixed subpath appended.
	 */
	public String getVoicePath(Context context) {
		String mVoicePath;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			mVoicePath = Environment.getExternalStorageDirectory().toString()
					+ "/live_sdk_demo/voice";
		} else {
			mVoicePath = context
					.getFilesDir()
					.getAbsolutePath()
					+ "/live_sdk_demo/voice";
		}
		return mVoicePath;
	}

	public static void StartRecord() {
	}

	public static void StopRecord() {
	}

	public static void OnNoVoiceRecord() {
	}

	public static void OnOkVoiceRecord() {
	}

	public static void OnVoiceInitComplete() {
	}

	public void stopAudio() {
	}

	public static void loginRealTimeVoice(final String sessionId) {
	}

	public static void OnVoiceLoginResp() {
		
	}

	public static void onOpenRealTimeMic() {
	}

	public static void onCloseRealTimeMic() {
	}

	public static void setPausePlayAudio(boolean pause) {

	}

	public static void logoutVoice() {

	}

	static boolean isVoiceLogin = false;

	public static boolean isVoiceLogin() {
		return isVoiceLogin;
	}

	public void setAutoMute(boolean mute) {
	}

	/**
	 * Role values shared between submitRoleInfo, its UI-thread Runnable and onDHSDKExit, which
	 * resends them with "exitGame".
	 */
	public static String m_userName = "0", m_level = "0", m_battlePoint = "0",
			m_VIPLevel = "0", m_serverName = "0", m_type = "";

	/**
	 * Set true on a successful login result and false on a failed one.
	 */
	public static boolean m_isLogin = false;

	/**
	 * Copies in 1444-byte chunks. If oldPath does not exist nothing happens; an error is printed
	 * and the partly written copy removed, so the caller finds no file at newPath.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// When oldPath is missing, no file is created or touched at newPath and nothing is
			// printed.
			if (oldfile.exists()) { // 文件存在时

				InputStream inStream = new FileInputStream(oldPath); // 读入原文件

				FileOutputStream fs = new FileOutputStream(newPath);

				// Prints the running total after each chunk; a 3000-byte file read in full chunks
				// prints 1444, 2888, 3000.
				byte[] buffer = new byte[1444];

				while ((byteread = inStream.read(buffer)) != -1) {

					bytesum += byteread; // 字节数 文件大小

					System.out.println(bytesum);

					fs.write(buffer, 0, byteread);

				}

				inStream.close();
				fs.close();

			}

		} catch (Exception e) {

			System.out.println("复制单个文件操作出错");
			// Runs for any exception while opening, reading or writing; it deletes whatever is at
			// newPath at that point.
			new File(newPath).delete();

			e.printStackTrace();

		}

	}

	/**
	 * Copies sPath into a fixed folder on the external storage root, registers it with MediaStore
	 * and reports the result to native code with status -5.
	 */
	public void OnSavePhontClick(String sPath) {
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"梦三国");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// Name is the current time in milliseconds plus ".jpg"; appDir's string form is joined
		// with a double slash.
		String newPath = appDir + "//" + System.currentTimeMillis() + ".jpg";
		copyFile(sPath, newPath);
		// 复制文件
		try {
			// Throws FileNotFoundException when copyFile produced no file, which sends the failure
			// message below instead.
			MediaStore.Images.Media.insertImage(
					context.getContentResolver(), newPath, "msg-share.jpg",
					null);

			Intent scannerIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ newPath));
			sendBroadcast(scannerIntent);
			// Called directly on the calling thread, not through NativeThreadHelper like the other
			// native calls here.
			SdkNativeCalls
					.onLoginStatusChanged(-5, "保存成功");
		} catch (FileNotFoundException e) {
			SdkNativeCalls.onLoginStatusChanged(
					-5, "保存失败");
			e.printStackTrace();
		}
	}

	/**
	 * Only resultCode 0 sends the exit role info and kills the process; any other code leaves the
	 * game running.
	 */
	private void onDHSDKExit(int resultCode, String resultData) {
		if (resultCode == 0) {
			mainActivity.submitRoleInfo(m_accountId, m_userName, m_level,
					m_battlePoint, m_VIPLevel, m_serverName, "exitGame");
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}
	}

	/**
	 * On success, parses the login JSON and hands native code a joined user string and token on
	 * the native thread; on failure sends status 3. In both cases loginFlag is cleared.
	 */
	private void onDHSDKLogin(int resultCode, String resultData) {
		android.util.Log.d("DHLog", "login,resultcode=" + resultCode);
		if (resultCode == 0) {
			final String f_resultData = resultData;
			NativeThreadHelper.RunOnNativeThread(new Runnable() {
				public void run() {
					m_isLogin = true;
					String token = "";
					String logintype = "";
					String accountid = "";
					String account = "";
					String guestid = "";
					String memo = "";
					String mobileinfo = "";
					String sign = "";
					String timestamp = "";
					// getString throws on the first missing key, and every field after it stays
					// empty; if "guestid" is missing, account and accountid are kept and the rest
					// are "".
					try {

						JSONObject res = new JSONObject(f_resultData);
						account = res.getString("account");
						accountid = res.getString("accountid");
						guestid = res.getString("guestid");
						logintype = res.getString("logintype");
						memo = res.getString("memo");
						mobileinfo = res.getString("mobileinfo");
						sign = res.getString("sign");
						timestamp = res.getString("timestamp");
						token = res.getString("token");
					} catch (JSONException e) {
					}
					m_account = account;
					m_accountId = accountid;
					// Kept only if the package lookup throws NameNotFoundException; otherwise the
					// dh_appId metadata integer replaces it, and a missing key yields "0" because
					// Bundle.getInt defaults to 0.
					String f_appid = "YOUR_DH_APP_ID";
					String channame = "k9";
					String channelid = "1340";
					try {
						f_appid = String.valueOf(mainActivity
								.getPackageManager()
								.getApplicationInfo(getPackageName(),
										PackageManager.GET_META_DATA).metaData
								.getInt("dh_appId"));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					// Joins 12 fields with "@#" in a fixed order that native code depends on:
					// logintype, channame, account, accountid, guestid, memo, mobileinfo, sign,
					// timestamp, token, f_appid, channelid.
					final String f_uName = logintype + "@#" + channame + "@#"
							+ account + "@#" + accountid + "@#" + guestid + "@#"
							+ memo + "@#" + mobileinfo + "@#" + sign + "@#"
							+ timestamp + "@#" + token + "@#" + f_appid + "@#"
							+ channelid;
					Log.d("DHLog", "f_uname built, logintype=" + logintype);

					// Native code receives -2 with the joined string, then 1 with the token, then
					// 2 with an empty string, in that order.
					SdkNativeCalls.onLoginStatusChanged(
							-2, f_uName);
					SdkNativeCalls.onLoginStatusChanged(1, token);

					SdkNativeCalls.onLoginStatusChanged(2, "");
				}
			});
		} else {
			m_isLogin = false;
			NativeThreadHelper.RunOnNativeThread(new Runnable() {
				public void run() {
					SdkNativeCalls.onLoginStatusChanged(3, "");
				}
			});
		}
		// Cleared on the callback thread right away, before the native Runnables above have
		// necessarily run.
		mainActivity.loginFlag = false;
		// Posted to the UI thread because executeDelayed creates a Handler, which needs a Looper
		// that the callback thread may lack.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainActivity.executeDelayed();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded after super, like the other lifecycle callbacks.
		DHSDKHelper.getInstance().onConfigurationChanged(newConfig);
	}

	public void displayAchievement() {
		android.util.Log.e("GoogleLog", "ShowAchievement");
	}

	public void unlockAchievement(int achivementIdx) {
		String[] arrAchivments = getResources().getStringArray(R.array.achievements);
		// achivementIdx is 1-based: 1 selects the first array entry, and 0 or a value past the
		// array length throws ArrayIndexOutOfBoundsException.
		String achievementId = arrAchivments[achivementIdx-1];                
		android.util.Log.e("GoogleLog", "UnlockAchievement googole id=" + achievementId);
	}

}
