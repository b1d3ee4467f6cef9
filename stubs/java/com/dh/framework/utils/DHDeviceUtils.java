// Stand-in for the DH framework's device helper (outside code that no registry serves).
package com.dh.framework.utils;

import android.content.Context;
import android.provider.Settings;

public class DHDeviceUtils {
    /** MD5 of the device's Android id: the guest's device identity. */
    public static String getDeviceMD5(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return DHSecurityUtils.getMd5(context.getPackageName() + ":" + id);
    }
}
