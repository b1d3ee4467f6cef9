/*
 * Five static entry points share one body: each asks the KNPlatform singleton for its
 * configuration and, when one exists, queries its server mode; otherwise it reads the
 * "server_mode" preference through PreferenceUtils and compares it with the lowercase PRODUCTION
 * name. No result is stored or returned, so these lookups are each call's only effect, and the
 * methods need no call order among themselves.
 */
package com.ixnovio.platform.helper;

import android.content.Context;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.KNPlatform;

import java.util.Map;

/**
 * Holds no state, so every call reads the configuration and preferences afresh.
 */
public class LYPlatformAnalytics {

    public static void init(Context context, String appId, String appKey, String channel, String version, String extra) {
        // Resolves the server mode; nothing is reported with it
        if (KNPlatform.getInstance().getConfiguration() != null) {
            KNPlatform.getInstance().getConfiguration().getServerMode();
            // The local mode is set to PRODUCTION whatever getServerMode returned on the line
            // above.
            KNInitConfiguration.KNPlatformServerMode mode = KNInitConfiguration.KNPlatformServerMode.PRODUCTION;
        } else {
            // Example: with no configuration and nothing stored, the default "production" is
            // loaded and compared with "production", giving true, which is not kept.
            PreferenceUtils.loadStringOutGame(context, "server_mode", KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase()).equals(KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase());
        }
    }

    public static void onEvent(Context context, String eventId, Map map) {
        // Same lookup as init; context is read only when the configuration is null.
        if (KNPlatform.getInstance().getConfiguration() != null) {
            KNPlatform.getInstance().getConfiguration().getServerMode();
            KNInitConfiguration.KNPlatformServerMode mode = KNInitConfiguration.KNPlatformServerMode.PRODUCTION;
        } else {
            PreferenceUtils.loadStringOutGame(context, "server_mode", KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase()).equals(KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase());
        }
    }

    /**
     * None of the order values (orderId through extra) takes part in the body.
     */
    public static void onPayRequest(Context context, String orderId, long amount, String currency, int payType, int count, String productId, String productName, String extra) {
        if (KNPlatform.getInstance().getConfiguration() != null) {
            KNPlatform.getInstance().getConfiguration().getServerMode();
            KNInitConfiguration.KNPlatformServerMode mode = KNInitConfiguration.KNPlatformServerMode.PRODUCTION;
        } else {
            PreferenceUtils.loadStringOutGame(context, "server_mode", KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase()).equals(KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase());
        }
    }

    /**
     * Repeats the shared lookup; userId takes no part in it.
     */
    public static void onUserLogin(Context context, String userId) {
        if (KNPlatform.getInstance().getConfiguration() != null) {
            KNPlatform.getInstance().getConfiguration().getServerMode();
            KNInitConfiguration.KNPlatformServerMode mode = KNInitConfiguration.KNPlatformServerMode.PRODUCTION;
        } else {
            PreferenceUtils.loadStringOutGame(context, "server_mode", KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase()).equals(KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase());
        }
    }

    /**
     * Same body as onUserLogin, so its effects are the same lookups.
     */
    public static void onUserRegister(Context context, String userId) {
        if (KNPlatform.getInstance().getConfiguration() != null) {
            KNPlatform.getInstance().getConfiguration().getServerMode();
            KNInitConfiguration.KNPlatformServerMode mode = KNInitConfiguration.KNPlatformServerMode.PRODUCTION;
        } else {
            PreferenceUtils.loadStringOutGame(context, "server_mode", KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase()).equals(KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase());
        }
    }
}
