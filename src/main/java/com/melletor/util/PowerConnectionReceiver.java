/*
 * Reports the battery charge level as a fraction, read from the sticky battery broadcast.
 */
package com.melletor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.melletor.allm3.AllM3;

public class PowerConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    public static float getBatteryLevel() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and simply returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent batteryStatus = AllM3.getAppContext().registerReceiver(null, ifilter);

        // Battery percentage.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Divides level by scale, so 45 / 100 gives 0.45, a fraction rather than a value from 0 to
        // 100.
        float batteryPct = level / (float) scale;

        return batteryPct;

    }
}
