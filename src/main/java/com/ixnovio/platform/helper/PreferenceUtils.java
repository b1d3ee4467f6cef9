package com.ixnovio.platform.helper;

import android.content.Context;

/**
 * The platform's saved values. Each value goes to the in-game store, which the game's screens
 * read, and to the out-of-game store, which the push service reads when no game screen has run.
 */
public class PreferenceUtils {
    private static final String IN_GAME = "kick9_platform";
    private static final String OUT_GAME = "kick9_platform_outgame";

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(IN_GAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        context.getSharedPreferences(OUT_GAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String loadString(Context context, String key, String defValue) {
        return context.getSharedPreferences(IN_GAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static String loadStringOutGame(Context context, String key, String defValue) {
        return context.getSharedPreferences(OUT_GAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
