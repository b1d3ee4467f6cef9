/*
 * Schedules notifications on a main-looper Handler, keeping one pending Runnable per notify id in
 * a static map. set replaces whatever runnable that id had, and cancel walks the map to drop
 * pending runs and clear shown notifications. Entries are not removed when they fire, so the map
 * keeps every id set since the last cancel.
 */
package com.ixnovio.platform.api.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixnovio.platform.KNPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Local notifications of the running game: set shows the item's notification after its interval
 * (in seconds) and then tells the listener; cancel drops the ones still waiting and removes the
 * ones shown.
 */
public class LocalNotification {
    private static final String TAG = "kick9_local_notification";
    /**
     * Delayed runs happen on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<Integer, Runnable> notifications = new HashMap<Integer, Runnable>();

    public static void set(final LocalNotificationItem item, final LocalNotificationListener listener) {
        // The root activity must exist at call time; the runnable keeps only its application
        // context.
        final Context context = KNPlatform.getInstance().getRootActivity().getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Android 8.0 and later need a channel; creating one that already exists
                    // leaves it in place.
                    manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_DEFAULT));
                    builder.setChannelId(TAG);
                }
                builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(item.getTitle())
                        .setContentText(item.getMessage()).setTicker(item.getBarMessage()).setAutoCancel(true);
                manager.notify(TAG, item.getNotifyId(), builder.build());
                // The listener hears after notify returns, with the item's params.
                listener.onNotified(item.getCallbackParams());
            }
        };
        // put returns the runnable the id had before, and that runnable is removed from the queue,
        // so setting id 7 twice shows only the second.
        handler.removeCallbacks(notifications.put(item.getNotifyId(), show));
        // Seconds to milliseconds: an interval of 90 waits 90000 ms.
        handler.postDelayed(show, item.getInterval() * 1000);
    }

    public static void cancel() {
        NotificationManager manager = (NotificationManager) KNPlatform.getInstance().getRootActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Map.Entry<Integer, Runnable> notification : notifications.entrySet()) {
            handler.removeCallbacks(notification.getValue());
            // Uses the same tag and id as notify, so a shown notification is removed as well.
            manager.cancel(TAG, notification.getKey());
        }
        notifications.clear();
    }
}
