// Stand-in for the DH framework's resource helper (outside code that no registry serves): the
// app's resources by name.
package com.dh.framework.utils;

import android.content.Context;

public class DHResourceUtils {
    public static int getId(String name, Context context) {
        return get(name, "id", context);
    }

    public static int getLayout(String name, Context context) {
        return get(name, "layout", context);
    }

    public static int getDrawable(String name, Context context) {
        return get(name, "drawable", context);
    }

    public static String getString(String name, Context context) {
        return context.getString(get(name, "string", context));
    }

    private static int get(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
