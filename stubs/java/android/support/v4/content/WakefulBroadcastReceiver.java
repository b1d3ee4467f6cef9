package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the support library's WakefulBroadcastReceiver: starts the service; nothing here holds a wake lock, so there is none to release. */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    public static ComponentName startWakefulService(Context context, Intent intent) {
        return context.startService(intent);
    }

    public static boolean completeWakefulIntent(Intent intent) {
        return false;
    }
}
