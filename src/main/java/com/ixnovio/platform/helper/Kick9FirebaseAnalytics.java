/*
 * Static helpers that forward app events to the Firebase analytics manager, but only when the
 * platform is in production mode. Each event method checks the live platform configuration first.
 * When no configuration exists, it reads the "server_mode" preference saved outside the game,
 * defaulting to lowercase "production" when nothing is stored. In any other mode the event is
 * dropped silently. Payloads are built as Bundles from a string map, a user id or a fixed set of
 * payment fields, and are passed to the manager's logEvent.
 */
package com.ixnovio.platform.helper;

import android.content.Context;
import android.os.Bundle;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.advertise.Firebase.Analytic.Kick9FireBaseAnalyticManager;

import java.util.Map;
import java.util.Set;

public class Kick9FirebaseAnalytics {


    /**
     * Only calls getInstance and discards the result, so any setup happens inside that call.
     */
    public static void onCreate(Context context) {
        Kick9FireBaseAnalyticManager.getInstance(context);
    }


    /**
     * Works out isProduction by the same two-step rule as the event methods: configuration first,
     * stored server_mode otherwise.
     */
    public static void init(Context applicationContext, String appSecret, String gameID, String channel, String appVER, String deviceID) {
        boolean isProduction;
        if (KNPlatform.getInstance().getConfiguration() != null) {
            isProduction = KNPlatform.getInstance().getConfiguration().getServerMode() == KNInitConfiguration.KNPlatformServerMode.PRODUCTION;
        } else {
            String mode = PreferenceUtils.loadStringOutGame(applicationContext, "server_mode", KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase());
            isProduction = mode.equals(KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase());
        }
    }

    /**
     * A null params map still logs the event, with an empty Bundle.
     */
    public static void onEvent(Context context, String eventKey, Map<String, String> params) {
        if (KNPlatform.getInstance().getConfiguration() != null) {
            if (KNPlatform.getInstance().getConfiguration().getServerMode() == KNInitConfiguration.KNPlatformServerMode.PRODUCTION) {

                Bundle bundle = new Bundle();

                if (params != null) {
                    Set<String> keys = params.keySet();

                    // Every value is stored with putString, so all params reach analytics as
                    // strings.
                    for (String key : keys) {
                        bundle.putString(key, params.get(key));
                    }
                }
                Kick9FireBaseAnalyticManager.getInstance(context).logEvent( eventKey, bundle);
            }
        } else {
            // The comparison is case-sensitive. A stored "PRODUCTION" does not match the lowercase
            // name, so events are dropped.
            String mode = PreferenceUtils.loadStringOutGame(context, "server_mode", KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase());
            if (mode.equals(KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase())) {

                Bundle bundle = new Bundle();

                if (params != null) {
                    Set<String> keys = params.keySet();

                    for (String key : keys) {
                        bundle.putString(key, params.get(key));
                    }
                }
                Kick9FireBaseAnalyticManager.getInstance(context).logEvent( eventKey, bundle);
            }
        }

    }

    /**
     * Logs the "login" event with the id under the "userId" key, in production mode only.
     */
    public static void onUserLogin(Context context, String userID) {
        if (KNPlatform.getInstance().getConfiguration() != null) {
            if (KNPlatform.getInstance().getConfiguration().getServerMode() == KNInitConfiguration.KNPlatformServerMode.PRODUCTION) {
                Bundle bundle = new Bundle();

                bundle.putString("userId", userID);

                Kick9FireBaseAnalyticManager.getInstance(context).logEvent( "login", bundle);
            }
        } else {
            String mode = PreferenceUtils.loadStringOutGame(context, "server_mode", KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase());
            if (mode.equals(KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase())) {
                Bundle bundle = new Bundle();

                bundle.putString("userId", userID);

                Kick9FireBaseAnalyticManager.getInstance(context).logEvent( "login", bundle);
            }
        }


    }

    /**
     * Same mode check as onUserLogin, but the event name is "sign_up".
     */
    public static void onUserRegister(Context context, String userID) {
        if (KNPlatform.getInstance().getConfiguration() != null) {
            if (KNPlatform.getInstance().getConfiguration().getServerMode() == KNInitConfiguration.KNPlatformServerMode.PRODUCTION) {
                Bundle bundle = new Bundle();

                bundle.putString("userId", userID);

                Kick9FireBaseAnalyticManager.getInstance(context).logEvent( "sign_up", bundle);
            }
        } else {
            String mode = PreferenceUtils.loadStringOutGame(context, "server_mode", KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase());
            if (mode.equals(KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase())) {
                Bundle bundle = new Bundle();

                bundle.putString("userId", userID);

                Kick9FireBaseAnalyticManager.getInstance(context).logEvent( "sign_up", bundle);
            }
        }

    }

    /**
     * Logs "add_payment_info" with eight fields. time is put as a long, quantity and price as
     * ints, and the other fields as strings, so their Bundle types follow the parameter types.
     */
    public static void onPayRequest(Context context, String userID, long time, String id, int quantity, int price, String name, String channel, String orderId) {
        if (KNPlatform.getInstance().getConfiguration() != null) {
            if (KNPlatform.getInstance().getConfiguration().getServerMode() == KNInitConfiguration.KNPlatformServerMode.PRODUCTION) {

                Bundle bundle = new Bundle();

                bundle.putString("userId", userID);
                bundle.putLong("time", time);
                bundle.putString("id", id);
                bundle.putInt("quantity", quantity);
                bundle.putInt("price", price);
                bundle.putString("name", name);
                bundle.putString("channel", channel);
                bundle.putString("orderId", orderId);

                Kick9FireBaseAnalyticManager.getInstance(context).logEvent( "add_payment_info", bundle);
            }
        } else {
            // With no configuration, the stored mode decides, just as in onEvent.
            String mode = PreferenceUtils.loadStringOutGame(context, "server_mode", KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase());
            if (mode.equals(KNInitConfiguration.KNPlatformServerMode.PRODUCTION.name().toLowerCase())) {
                Bundle bundle = new Bundle();

                bundle.putString("userId", userID);
                bundle.putLong("time", time);
                bundle.putString("id", id);
                bundle.putInt("quantity", quantity);
                bundle.putInt("price", price);
                bundle.putString("name", name);
                bundle.putString("channel", channel);
                bundle.putString("orderId", orderId);

                Kick9FireBaseAnalyticManager.getInstance(context).logEvent( "add_payment_info", bundle);
            }
        }

    }
}
