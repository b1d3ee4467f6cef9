package com.dh.platform.utils;

import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;

/**
 * Finds the channels by name.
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
}
