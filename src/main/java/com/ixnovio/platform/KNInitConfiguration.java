/*
 * Holds the SDK's startup settings, most of them read from the app's string resources through
 * KNPlatform's root activity, so each getter needs that activity to be set. initHost turns the
 * region and server mode into host URLs in the static fields of Constants. It also sets the static
 * *Pid fields per region and the login background colour in bgColor. Text read from the sdcard can
 * override the server mode chosen earlier. getRegion must run before initHost, because initHost
 * reads the region field that getRegion fills.
 */
package com.ixnovio.platform;

import android.app.Activity;
import android.graphics.Color;

import com.ixnovio.platform.helper.Constants;
import com.ixnovio.platform.helper.ReadServerModeUtil;
import com.ixnovio.platform.resource.KNPlatformResource;

/**
 * Sets some additional options to control the behavior of the KNPlatform.
 */
public class KNInitConfiguration {
	
    public enum KNPlatformRegion {
        CN, US, TC, JP, KR
    }

    public enum KNPlatformServerMode {
        SANDBOX, PRODUCTION
    }
	
	/**
	 * Black with the alpha derived in initHost; static, so the last initHost call wins for every
	 * instance.
	 */
	public static int bgColor;
	
    /**
     * Static and assigned only by initHost for some regions; a region without a branch there
     * leaves them at their earlier value, null if never set.
     */
    public static String facebookPid;
    public static String twitterPid;
    public static String googlePlusPid;
    public static String qqPid;
    public static String sinaweiboPid;
    // ===========================================================
    // Fields
    // ===========================================================
    private String appId;
    private String appKey;
    /**
     * Filled by getRegion; keeps its previous value when k9_region is not a digit from 0 to 4.
     */
    private KNPlatformRegion region;
    /**
     * Set from k9_env by KNPlatform.init, then possibly overridden in initHost.
     */
    private KNPlatformServerMode serverMode;
    
    /**
     * Checks that k9_appid exists first, since getIdentifier returns 0 for a missing name, and
     * then returns null without reading it. Unlike getAppKey, the result is not stored in a field.
     */
    public String getAppId() {

		Activity app_activity = KNPlatform.getInstance().getRootActivity();
		int appIdResId = app_activity.getResources().getIdentifier("k9_appid", "string", app_activity.getPackageName());
		if(appIdResId <= 0){
			return null;
		}else {
			return KNPlatformResource.getInstance().getString(app_activity, "k9_appid");
		}
    }
    
    // ===========================================================
    // Getter & Setter
    // ===========================================================
    @Deprecated    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    @Deprecated
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    @Deprecated
    public void setRegion(KNPlatformRegion region) {
        this.region = region;
    }

    /**
     * Same lookup as getAppId, but the result, null included, is also written to appKey, replacing
     * anything given to setAppKey.
     */
    public String getAppKey() {

		Activity app_activity = KNPlatform.getInstance().getRootActivity();
		int appKeyResId = app_activity.getResources().getIdentifier("k9_appkey", "string", app_activity.getPackageName());
		if(appKeyResId <= 0){
			appKey = null;
		}else {
			appKey = KNPlatformResource.getInstance().getString(app_activity, "k9_appkey");
		}
		return appKey;
    }
    
    public KNPlatformRegion getRegion() {

		Activity app_activity = KNPlatform.getInstance().getRootActivity();
		String regin_str = KNPlatformResource.getInstance().getString(app_activity, "k9_region");
		// Maps the digit string to a region: for example "1" gives US and "4" gives KR. Any other
		// value, null included, leaves region as it was, so the result may be a value from
		// setRegion or null.
		if("0".equals(regin_str))
			region = KNPlatformRegion.CN;
		else if("1".equals(regin_str)) 
			region = KNPlatformRegion.US;
		else if("2".equals(regin_str)) 
			region = KNPlatformRegion.TC;
		else if("3".equals(regin_str)) 
			region = KNPlatformRegion.JP;
		else if("4".equals(regin_str)) 
			region = KNPlatformRegion.KR;
		return region;
    }
    public void setServerMode(KNPlatformServerMode serverMode) {
        this.serverMode = serverMode;
    }
    
    public KNPlatformServerMode getServerMode() {
        return serverMode;
    }

    // ===========================================================
    // Public methods
    // ===========================================================
    public void initHost() {
    	
        // JP and KR have no branch here, so they set no *Pid field.
        if (region == KNPlatformRegion.US) {
            facebookPid = "2000";
            twitterPid = "2001";
            googlePlusPid = "2002";
        } else if (region == KNPlatformRegion.TC) {
            facebookPid = "1000";
            twitterPid = "1001";
            googlePlusPid = "1002";
        } else if (region == KNPlatformRegion.CN) {
            qqPid = "4";
            sinaweiboPid = "5";
        }
        
    	// The returned text decides both the server mode override and the preview choice below.
    	ReadServerModeUtil.readDebugFromSdcard();
    	String tempServerMode = ReadServerModeUtil.readServerModeFromSdcard();
    	
    	// Substring match: sandbox is checked first and wins if both words appear. If neither
    	// appears, serverMode keeps the value KNPlatform.init derived from k9_env.
    	if(tempServerMode.contains("sandbox")){
    		serverMode = KNPlatformServerMode.SANDBOX;
    	}else if(tempServerMode.contains("production")){
    		serverMode = KNPlatformServerMode.PRODUCTION;
    	}
    	
        // Hosts embed region.name() in lower case, e.g. US becomes us. region has to be non-null
        // here, which is why getRegion runs first.
        if (serverMode == KNPlatformServerMode.SANDBOX && !tempServerMode.contains("preview")) {
        	Constants.PF_DOMAIN = "http://sb.pf." + region.name().toLowerCase() +".sdkhost.example";
            Constants.PF_LOGIN_DOMAIN = "https://sb.lg." + region.name().toLowerCase() +".sdkhost.example";
            Constants.CHARGE_DOMAIN = "https://sb.charge." + region.name().toLowerCase() +".sdkhost.example";
            Constants.OPEN_PF_DOMAIN = "https://sb.openpf." + region.name().toLowerCase() +".sdkhost.example";
            Constants.FORUM_DOMAIN = "http://sbpre.forum.sdkhost.example/";
        } else if (serverMode == KNPlatformServerMode.PRODUCTION && !tempServerMode.contains("preview")) {
        	Constants.PF_DOMAIN = "http://pf." + region.name().toLowerCase() +".sdkhost.example";
            Constants.PF_LOGIN_DOMAIN = "https://lg." + region.name().toLowerCase() +".sdkhost.example";
            Constants.CHARGE_DOMAIN = "https://charge." + region.name().toLowerCase() +".sdkhost.example";
            // The production forum host is the same for every region.
            Constants.FORUM_DOMAIN = "http://forum.us.sdkhost.example/";
            Constants.OPEN_PF_DOMAIN = "https://openpf." + region.name().toLowerCase() +".sdkhost.example";//production
        } else if (tempServerMode.contains("preview")) {
        	Constants.PF_DOMAIN = "http://sbpre.pf." + region.name().toLowerCase() +".sdkhost.example";
            Constants.PF_LOGIN_DOMAIN = "http://sbpre.lg." + region.name().toLowerCase() +".sdkhost.example";
            Constants.CHARGE_DOMAIN = "http://sbpre.charge." + region.name().toLowerCase() +".sdkhost.example";
            Constants.OPEN_PF_DOMAIN = "http://sbpre.openpf." + region.name().toLowerCase() +".sdkhost.example";
        }
        int bg_alpha_id = KNPlatform.getInstance().getRootActivity().getResources().getIdentifier("k9_login_bg_alpha", "string", KNPlatform.getInstance().getRootActivity().getPackageName());
		if(bg_alpha_id <= 0){
			// Without the k9_login_bg_alpha resource a fixed translucent black is used.
			bgColor = Color.parseColor("#D9000000");
		}else {
			String k9_login_bg_alpha = KNPlatform.getInstance().getRootActivity().getString(bg_alpha_id);
			// The resource holds a fraction. Example: "0.85" gives 0.85*256 = 217.6, truncated to
			// 217. "1" gives 256, capped to 255. A non-numeric string throws
			// NumberFormatException.
			float f = Float.parseFloat(k9_login_bg_alpha);
			// Alpha channel holds at most 255
			int a = Math.min(255, (int)(f*256));
			bgColor = Color.argb(a, 0, 0, 0);
		}
    
    }
}
