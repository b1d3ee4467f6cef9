package com.dh.platform.utils;

import android.content.Context;

import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;

/**
 * Finds the channels by name; keeps the channel and the kind of the last sign-in.
 */
public class AppInfo {

    /**
     * The channel "name" is the singleton of com.dh.platform.channel.name.DHPlatform2name; null
     * when no such channel is built.
     */
    public static IDHPlatformUnion getPlatformUnion(String name) {
        try {
            Class<?> clazz = Class.forName("com.dh.platform.channel." + name + ".DHPlatform2" + name);
            return (IDHPlatformUnion) clazz.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            Log.e("no channel " + name + ": " + e);
            return null;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The channel id of the last sign-in. */
    public static void setChannelId(Context context, int channelId) {
        DHSPUtils.getInstance(context).setInt("dh_channel_id", channelId);
    }

    /** How the last sign-in went: 7 or 6 saved, -2 not saved. setLoginStatus is its other name. */
    public static void setLoginType(Context context, int loginType) {
        DHSPUtils.getInstance(context).setInt("dh_login_type", loginType);
    }

    public static void setLoginStatus(Context context, int loginType) {
        setLoginType(context, loginType);
    }
}
