package com.ixnovio.platform.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppHelper {
    /** The application's meta-data value of that name as text, or "" when it has none. */
    public static String getMetadata(Context context, String name) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (data != null && data.get(name) != null) {
                return String.valueOf(data.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
