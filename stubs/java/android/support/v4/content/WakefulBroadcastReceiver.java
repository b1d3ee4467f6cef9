package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Intent;

/** Stand-in for the support library's WakefulBroadcastReceiver: nothing here holds a wake lock, so there is none to release. */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    public static boolean completeWakefulIntent(Intent intent) {
        return false;
    }
}
