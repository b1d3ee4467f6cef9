/*
 * Singleton tying the SDK to the host app's current activity. init reads environment and region
 * resources and builds hosts through KNInitConfiguration, then saves region and mode to
 * preferences. Its first complete run also caches device identifiers and marks the platform
 * initialized. The on* lifecycle methods take the current activity, and onCreate builds a fresh
 * configuration and calls init. So each onCreate repeats the configuration work, while the
 * once-only setup is skipped after didInitialized is set. Device getters cache their values,
 * computing them lazily when empty with fallbacks such as "none". Login state and callbacks live
 * in KNPlatformListener.
 */
package com.ixnovio.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

import com.facebook.appevents.AppEventsLogger;
import com.ixnovio.platform.ad.AdManager;
import com.ixnovio.platform.advertise.Kick9AdvertiseManager;
import com.ixnovio.platform.api.calculate.CalculateController;
import com.ixnovio.platform.api.dashboard.Dashboard;
import com.ixnovio.platform.channel.Kick9ChannelManager;
import com.ixnovio.platform.gcm.PushUtil;
import com.ixnovio.platform.helper.AppHelper;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.Kick9FirebaseAnalytics;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.lang.PlatformRootActivityNotSetException;
import com.ixnovio.platform.login.KNPlatformLoginActivity;
import com.ixnovio.platform.login.LoginController;
import com.ixnovio.platform.login.VariableManager;
import com.ixnovio.platform.login.signup.SignUpController;
import com.ixnovio.platform.login.sso.ISsoService;
import com.ixnovio.platform.poll.PullManager;
import com.ixnovio.platform.prelogin.PreLoginController;
import com.ixnovio.platform.resource.KNPlatformResource;

import java.util.List;
import java.util.Locale;

/**
 * The utility class offers several functions. {@link #login} method will
 * show the login page for the user. It also offers lifecycle callbacks for the
 * module and auxiliary device information like Android ID or MAC address.
 */
public class KNPlatform {

    /**
     * Created lazily in getInstance, which is synchronized so concurrent first calls share one
     * instance.
     */
    private static KNPlatform manager;

    private static final String TAG = "KNPlatform";
    /**
     * Height in pixels of the bottom overlay built in onStart.
     */
    public static final int HEIGHT = 220;
    
    public static synchronized KNPlatform getInstance() {

        if (manager == null) {
        	
            manager = new KNPlatform();
        }
        return manager;
    }

    /**
     * Assigned by init, onCreate and onResume. Most other methods dereference it, so one of these
     * must run first.
     */
    private Activity rootActivity;
    private KNInitConfiguration configuration;
    /**
     * Set only at the end of _setAppInfo and never cleared, so the guarded block in init runs to
     * completion at most once for the singleton.
     */
    private boolean didInitialized = false;
    private String appId;
    private String packageName;
    private String mMacAddress;
    private String mDeviceId;
    private String mIMSI;
    private String mCarrier;
    private String mAndroidId;
    private int mAppVerCode;
    private String mChcode;
    /**
     * Region flags filled once in _setAppInfo; KR has no flag, and isKR reads the configuration
     * instead.
     */
    private boolean isUS = false;
    private boolean isCN = false;
    private boolean isJP = false;
    private boolean isTC = false;
    /**
     * Separates the first onResume after init from later ones.
     */
    private boolean isResumed = false;
    private FrameLayout rootLayout;
    
    private KNPlatform() {
    }

    public void init(Activity activity, KNInitConfiguration config) {
        rootActivity = activity;
        configuration = config;  
        activity.getResources().getIdentifier("k9_env", "string", activity.getPackageName());
		String env_str = KNPlatformResource.getInstance().getString(activity, "k9_env");
		// Only the exact string "1" selects PRODUCTION; any other value, such as "0", selects
		// SANDBOX. initHost may still override this.
		configuration.setServerMode(env_str.equals("1") ? KNInitConfiguration.KNPlatformServerMode.PRODUCTION
				: KNInitConfiguration.KNPlatformServerMode.SANDBOX);
		// Fills the configuration's region field, which initHost reads to build host names, so
		// this call has to stay before initHost.
		configuration.getRegion();
        configuration.initHost();
        // Null when the k9_appid resource is missing.
        appId = configuration.getAppId();

        // Saved in lower case, e.g. "us" and "sandbox". Because this runs after initHost, any
        // sdcard override is what gets stored.
        PreferenceUtils.saveString(activity, "region", configuration.getRegion().name().toLowerCase());
        PreferenceUtils.saveString(activity, "server_mode", configuration
                .getServerMode().name().toLowerCase());

        KLog.w(TAG, "Sdk version: 0.9.6.7");
        KLog.w(TAG, "Channel code: " + KNPlatformResource.getInstance().getString(activity,"k9_chcode"));
        
        // The ad manager is initialized only in production, while its lifecycle hooks in onCreate
        // and later run in either mode.
        if(configuration.getServerMode() == KNInitConfiguration.KNPlatformServerMode.PRODUCTION)
        	Kick9AdvertiseManager.getInstance().initialize(activity);
		Kick9FirebaseAnalytics.onEvent(activity, "init_kick9", null);
        
        Kick9ChannelManager.getInstance().applicationInit(activity);
        
        // Runs until _setAppInfo completes once. Later init calls, including the one from each
        // onCreate, skip app info, the push pre-login and starting ISsoService.
        if (!didInitialized) {
            if (activity == null) {
                throw new PlatformRootActivityNotSetException(
                        "Root Activity can not be null");
            }
            // App id and key are read from resources again here, through the configuration
            // getters.
            _setAppInfo(activity, config.getAppId(), config.getAppKey());
            
            
            PushUtil.getInstance(activity).sendPreLogin();
            Intent intent = new Intent(activity, ISsoService.class);
            activity.startService(intent);
        }
    }
    
    
    /**
     * This callback will tell you the login/logout status.
     * 
     * @param callback Callback for the result of login/logout
     */
    public void setKNPlatformCallback(KNPlatformListener.PlatformCallback callback) {
        KNPlatformListener.getInstance().setPlatformCallback(callback);
    }

    public void setKNPlatformSystemMessageCallback(KNPlatformListener.PlatformSystemMessageCallback callback) {
        KNPlatformListener.getInstance().setPlatformSystemMessageCallback(callback);
    }

    public void setKNPlatformCustomServiceCallback(KNPlatformListener.PlatformCustomServiceCallback callback) {
        KNPlatformListener.getInstance().setPlatformCustomServiceCallback(callback);
    }

    /**
     * Get the initialized status.
     * @return Initialized status.
     */
    public boolean isInit() {
        return didInitialized;
    }

    public void login() {

		Activity app_activity = getRootActivity();
		// k9_is_asynclogin must exist: for a missing name getIdentifier yields 0 and getString
		// throws. The value "1" goes through the pre-login announcement; anything else opens the
		// login activity directly.
		int isAsyncResId = app_activity.getResources().getIdentifier("k9_is_asynclogin", "string", app_activity.getPackageName());
		String isAsync_str = app_activity.getString(isAsyncResId);
		if("1".equals(isAsync_str))
			PreLoginController.getInstance().getPreLoginAnnounce(app_activity, null, true);
		else {
			Intent intent = new Intent(app_activity, KNPlatformLoginActivity.class);
	        app_activity.startActivity(intent);
		}
    }

    /**
     * Get the root activity.
     * @return Root activity.
     */
    public Activity getRootActivity() {
        return rootActivity;
    }

    /**
     * Computes the device values eagerly so the getters return cached results, and touches the
     * listener and controller singletons so they exist before use.
     */
    private void _setAppInfo(Activity activity, String appId, String appKey) {
        VariableManager.getInstance().setAppId(appId);
        VariableManager.getInstance().setAppKey(appKey);
        calcMacAddress(activity);
        calcDeviceId(activity);
        calcIMSI(activity);
        calcCarrier(activity);
        calcAndroidId(activity);
        calcChcode(activity);
        calcAppVer(activity);

        CookieSyncManager.createInstance(rootActivity);

        KNPlatformListener.getInstance();
        LoginController.getInstance();
        SignUpController.getInstance();

        // At most one flag becomes true; KR sets none.
        KNInitConfiguration.KNPlatformRegion region = configuration.getRegion();
        if (region == KNInitConfiguration.KNPlatformRegion.US) {
            isUS = true;
        } else if (region == KNInitConfiguration.KNPlatformRegion.CN) {
            isCN = true;
        } else if (region == KNInitConfiguration.KNPlatformRegion.JP) {
            isJP = true;
        } else if (region == KNInitConfiguration.KNPlatformRegion.TC) {
            isTC = true;
        }
        // Set last, so an exception in any step above leaves the platform uninitialized and the
        // next init runs this setup again.
        didInitialized = true;
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    /**
     * Get the configuration which the user setup for logging in.
     * @return KNInitConfiguration
     */
    public KNInitConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Get the app ID.
     * @return App ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Set the app ID.
     * @param _appId App ID
     */
    public void setAppId(String _appId) {
        appId = _appId;
    }

    /**
     * Get the package name.
     * @return Package name
     */
    public String getPackageName() {

        // Cached on first call; a later change of root activity does not update it.
        if (packageName == null) {
            packageName = rootActivity.getPackageName();
        }
        return packageName;
    }

    /**
     * Get the Android ID of the device.
     * @return Android ID
     */
    public String getAndroidId() {
        // Because failures store "none", the lookup repeats only while no root activity is
        // available.
        if (TextUtils.isEmpty(mAndroidId)) {
            calcAndroidId(rootActivity);
        }

        return mAndroidId;
    }

    private void calcAndroidId(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            mAndroidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (mAndroidId == null) {
                mAndroidId = "none";
            }
        } catch (Exception e) {
            mAndroidId = "none";
        }
    }

    /**
     * Get the device system language.
     * @return Device system language.
     */
    public String getLang() {
        String lang = null;
        lang = Locale.getDefault().getLanguage();
        // Examples: language zh with country TW gives "tw", zh with CN stays "zh", and an empty
        // language gives "en".
        if (TextUtils.isEmpty(lang)) {
            lang = "en";
        } else if (lang.contains("zh") && Locale.getDefault().getCountry().contains("TW")) {
            lang = "tw";
        }

        return lang;
    }

    /**
     * Get the device ID.
     * <p>
     * The device ID will be return with the following order:<br>
     * 1. device ID<br>
     * 2. MAC address<br>
     * 3. "none"<br>
     * @return Device ID
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(mDeviceId)) {
            calcDeviceId(rootActivity);
        }

        return mDeviceId;
    }

    private void calcDeviceId(Activity activity) {
        if (activity == null) {
            return;
        }
        // Falls back in order: telephony id, cached MAC, freshly read MAC, then "none". Any
        // exception, such as a SecurityException without phone-state permission, also stores
        // "none".
        try {
            TelephonyManager tMgr = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String telephonyId = tMgr.getDeviceId();
            if (telephonyId != null) {
                mDeviceId = telephonyId;
            } else if (mMacAddress != null && mMacAddress.length() > 0) {
                mDeviceId = mMacAddress;
            } else {
                calcMacAddress(activity);
                if (mMacAddress != null) {
                    mDeviceId = mMacAddress;
                } else {
                    mDeviceId = "none";
                }
            }
        } catch (Exception e) {
            mDeviceId = "none";
        }
    }

    /**
     * Get the name of the device.
     * @return The name of the device.
     */
    public String getDeviceName() {
        String deviceName = Build.BRAND;
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "none";
        }
        // URI-encoded; for example, a space becomes %20.
        return Uri.encode(deviceName);
    }

    public String getIMSI() {
        if (TextUtils.isEmpty(mIMSI)) {
            calcIMSI(rootActivity);
        }

        return mIMSI;
    }

    private void calcIMSI(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            TelephonyManager tm = (TelephonyManager)activity.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // A null or empty subscriber id, or any exception, stores "none".
            mIMSI = tm.getSubscriberId();
            if (TextUtils.isEmpty(mIMSI)) {
                mIMSI = "none";
            }

        } catch (Exception e) {
            mIMSI = "none";
        }
    }

    /**
     * Get the carrier name of the device.
     * @return Carrier name
     */
    public String getCarrier() {
        if (TextUtils.isEmpty(mCarrier)) {
            calcCarrier(rootActivity);
        }

        return mCarrier;
    }

    private void calcCarrier(Activity activity) {
        TelephonyManager tMgr = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = tMgr.getNetworkOperatorName();

        // Falls back to "UNKNOWN" rather than "none" when the operator name is null or empty.
        if (carrier != null && carrier.length() > 0) {
            mCarrier = carrier;
        } else {
            mCarrier = "UNKNOWN";
        }
    }

    /**
     * Get the MAC address of the device.
     * @return MAC address
     */
    public String getMacAddress() {

        if (TextUtils.isEmpty(mMacAddress)) {
            calcMacAddress(rootActivity);
        }

        return mMacAddress;
    }

    public void calcMacAddress(Activity activity) {
        if (activity == null) {
            return;
        }
        WifiManager wMgr = (WifiManager) activity
                .getSystemService(Context.WIFI_SERVICE);
        // An empty result is stored as "none", so a call that completes never leaves mMacAddress
        // empty.
        mMacAddress = wMgr.getConnectionInfo().getMacAddress();
        if (TextUtils.isEmpty(mMacAddress)) {
            mMacAddress = "none";
        }

    }

    /**
     * Get the app version.
     * @return App version
     */
    public int getAppVer() {
        // Not lazy: stays 0 until _setAppInfo has run calcAppVer.
        return mAppVerCode;
    }

    private int calcAppVer(Activity activity) {
        if (activity == null) {
            return 0;
        }

        String pckName = activity.getPackageName();
        PackageInfo packageInfo;
        try {
            packageInfo = activity.getPackageManager()
                    .getPackageInfo(pckName,
                            PackageManager.GET_META_DATA);
            // If the package is not found, the previous value is kept, 0 at start.
            mAppVerCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty
        }

        return mAppVerCode;
    }

    /**
     * Get the OS version.
     * @return OS version
     */
    public String getOsver() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getChcode() {
        // When the chcode metadata is absent, the field stays empty and the metadata is read again
        // on every call.
        if (TextUtils.isEmpty(mChcode)) {
            return calcChcode(rootActivity);
        }

        return mChcode;
    }

    private String calcChcode(Activity activity) {
        mChcode = AppHelper.getMetadata(activity, "chcode");
        return mChcode;
    }
    
    /**
     * Order per onCreate: root activity and ad hooks first, then a brand-new configuration passed
     * to init, which replaces the previous one.
     */
    public void onCreate(Activity activity){

    	rootActivity = activity;


   	   Kick9AdvertiseManager.getInstance().onCreate(rootActivity);

	   // An intent carrying only the install-referrer action, handed straight to the ad manager's
	   // onReceive.
	   Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
	   Kick9AdvertiseManager.getInstance().onReceive(rootActivity, intent);

   	   CookieSyncManager.createInstance(rootActivity);
	   CalculateController.getInstance().getCalculation(rootActivity);
	   
	   KNInitConfiguration config = new KNInitConfiguration();


	   KNPlatform.getInstance().init(activity, config);
    }
    
    public void onStart() {

       Kick9AdvertiseManager.getInstance().onStart(rootActivity);

       // Detaches the overlay from an earlier onStart so repeated starts don't stack views, then
       // builds a new one on the current root activity.
       if (rootLayout != null && rootLayout.getParent() != null)
           ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
       rootLayout = new FrameLayout( rootActivity );

       // Full width, HEIGHT pixels tall, pinned to the bottom and hidden; other code can reach it
       // through getFrameBound.
       FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, HEIGHT);
       layoutParams.bottomMargin = 0;
       layoutParams.gravity = Gravity.BOTTOM;

       rootActivity.addContentView(rootLayout, layoutParams);
       rootLayout.setVisibility(View.GONE);

      
   }
    /**
     * Null until the first onStart.
     */
    public FrameLayout getFrameBound(){
    	return rootLayout;
    }
    
    public void onResume(Activity activity) {
    	rootActivity = activity;


		Kick9AdvertiseManager.getInstance().onResume(rootActivity);

		// The first resume after init only sets isResumed; later resumes refresh the session if
		// the user is logged in.
		if (isInit()){
			if(!isResumed) {
				isResumed = true;
			}else{
				if(isLogin())
				LoginController.getInstance().scheduleSessionUpdate(false);
			}
		
			Kick9ChannelManager.getInstance().onResume(rootActivity);

			// Any exception from reading the app id or activating the Facebook logger is printed
			// and swallowed, so the resume finishes.
			try{
	   			
	   			String facebookAppId = KNPlatformResource.getInstance().getString(rootActivity, "k9_facebook_login_appid");
				AppEventsLogger.activateApp(rootActivity, facebookAppId);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
    }

    public void onPause(){

    	Kick9AdvertiseManager.getInstance().onPause(rootActivity);
    	// Channel callbacks are forwarded only after initialization, while the ad manager always
    	// receives them.
    	if(isInit())
    	Kick9ChannelManager.getInstance().onPause(rootActivity);
    }
    
    public void onStop(){

    	Kick9AdvertiseManager.getInstance().onStop(rootActivity);
    	if(isInit())
    	Kick9ChannelManager.getInstance().onStop(rootActivity);
    }
    
    public void onDestory(){

    	Kick9AdvertiseManager.getInstance().onDestroy(rootActivity);
    	// Clears controllers and dismisses the dashboard popup only when initialized.
    	// didInitialized and rootActivity are left as they are.
    	if(isInit()){
    		LoginController.getInstance().clear();
    		AdManager.getInstance().clear();
    		PullManager.getInstance().clear();
    		if(Dashboard.popupWin != null)
    			Dashboard.popupWin.dismiss();
    		Kick9ChannelManager.getInstance().applicationDestroy(rootActivity);
    	}

    }
    
    public boolean isLogin(){
    	
    	return KNPlatformListener.getInstance().isLogin();
    }
    
    
    /**
     * Returns true when the screen is locked or the app process is not in the foreground.
     */
    public boolean isInBackground(){
    	
    	if(rootActivity != null){
    		
    		KeyguardManager keyguardManager = (KeyguardManager) rootActivity.getSystemService(Context.KEYGUARD_SERVICE);
 		    boolean isPhoneLockd = keyguardManager.inKeyguardRestrictedInputMode();
 		    
	 	    ActivityManager am = (ActivityManager) rootActivity.getSystemService(Context.ACTIVITY_SERVICE);
	 	    List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
	 	    boolean is_bg = false;
	 	    
	 	    for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
	 	        if (processInfo.processName.equals(rootActivity.getPackageName())) {
	  	            
	 	        	// Importance values grow as priority drops, so anything above
	 	        	// IMPORTANCE_FOREGROUND, such as IMPORTANCE_VISIBLE, counts as background. If
	 	        	// no process has the package name, only the lock state decides.
	 	        	if (processInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	 	        		is_bg = true;
	 	        		break;
	 	        		
	 	        	}
	 	        }
	 	    }
	 	    
	 	    return is_bg || isPhoneLockd;
    	}
 	    
 	    // Without a root activity the app is reported as in the foreground.
 	    return false;
    }
    
    public boolean isGooglePlayMarket(){
    	// Each of these checks compares getChcode() exactly with one fixed code string.
    	return getChcode().equals("3101000001");
    }
    
    public boolean isAmazonMarket(){
    	return getChcode().equals("3101000012");
    }
    
    public boolean isMyCard(){
    	return getChcode().equals("3101000009");
    }
    
    public boolean isPlayPhone(){
        return getChcode().equals("3101000013");
    }
    
    public boolean isApus(){
        return getChcode().equals("3101000014");
    }
    
    public boolean isSamsung(){
        return getChcode().equals("3101000015");
    }
    


    public boolean isUS() {
        return isUS;
    }

    public boolean isCN() {
        return isCN;
    }

    public boolean isTC() {
        return isTC;
    }

    public boolean isJP() {
        return isJP;
    }
    public boolean isKR() {
        // Re-reads the region resource on each call instead of using a cached flag.
        return configuration.getRegion().equals(KNInitConfiguration.KNPlatformRegion.KR);
    }
}
