/*
 * Handles each incoming GCM intent on the IntentService worker thread and turns it into one
 * status-bar notification. Send-error, deleted and data messages each post a notification, and
 * data messages also log a "receive_push_message" analytics event. sendNotification looks for a
 * single [url] or [activity] marker in the body to decide what tapping the notification opens. The
 * device id is read lazily from the telephony service and cached in mDeviceId for the analytics
 * init call. The wakeful intent is completed at the end of onHandleIntent, whatever the message
 * type.
 */
package com.ixnovio.platform.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.Kick9FirebaseAnalytics;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.resource.KNPlatformResource;

import java.util.List;

public class GcmIntentService extends IntentService {
    private String mDeviceId;

    /**
     * The name passed to super is the name IntentService gives its worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Every notification is posted under this one id, so a new push replaces the previous one in
     * the status bar instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    Notification m_Notification;
    String TAG = "Gcm Intent Service";

    @Override
    protected void onHandleIntent(Intent intent) {
        KLog.i(TAG, "start Handle Intent");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An intent with no extras posts nothing, but control still falls through to
        // completeWakefulIntent below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just
             * ignore any message types you're not interested in, or that you
             * don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // For error and deleted types the body is the Bundle's toString dump, not message
                // text.
                sendNotification(intent, "Send error", extras.toString());

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification(intent, "Deleted messages on server ", extras.toString());

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {

                KLog.i(TAG, "Received: " + extras.toString());
                // "body" defaults to "", so sendNotification's split never sees a null body;
                // "title" has no default and may be null.
                sendNotification(intent, extras.getString("title"), extras.getString("body", ""));
                // for firebase
                String app_id = PreferenceUtils.loadStringOutGame(this, "app_id", "");
                KLog.d(TAG, app_id);
                // The channel comes from the "k9_chname" string resource, and the device id comes
                // from the cached telephony lookup.
                Kick9FirebaseAnalytics.init(this, "YOUR_APP_SECRET", app_id, KNPlatformResource.getInstance().getString(this, "k9_chname"),
                        String.valueOf(KNPlatform.getInstance().getAppVer()), getDeviceId_2());
                // Null params means the event is logged with an empty Bundle.
                Kick9FirebaseAnalytics.onEvent(this, "receive_push_message", null);

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * An empty id means "not computed yet". Because a null telephony id is stored as "", every
     * later call queries the telephony service again in that case.
     */
    public String getDeviceId_2() {
        if (TextUtils.isEmpty(mDeviceId)) {
            calcDeviceId(this);
        }
        return mDeviceId;
    }

    private void calcDeviceId(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission.
        String telephonyId = tMgr.getDeviceId();
        if (telephonyId != null) {
            mDeviceId = telephonyId;
        } else {
            mDeviceId = "";
        }
    }

    // Builds the launch intent for the message and posts the notification that opens it.
    private void sendNotification(Intent intent, String title, String msg) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo componentInfo = tasks.isEmpty() ? null : tasks.get(0);
        KLog.i(TAG, "start Handle Intent:" + title + msg);
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // split drops trailing empty strings. For example, "Hi[url]abc" gives ["Hi","abc"] (length
        // 2), but "Hi[url]" gives ["Hi"] (length 1), which counts as no marker.
        String[] contentsurl = msg.split("\\[url\\]");
        String[] contentsactivity = msg.split("\\[activity\\]");
        Intent restartIntent = null;
        // The app's launch intent is used when a marker appears more than once, when both markers
        // appear, or when neither appears. Only a single marker of exactly one kind picks a custom
        // target.
        if (contentsurl.length > 2 || contentsactivity.length > 2 || (contentsurl.length == 2 && contentsactivity.length == 2)
                || (contentsurl.length <= 1 && contentsactivity.length <= 1)) {
            restartIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        } else if (contentsurl.length == 2) {
            // Everything after [url] is parsed as the URI for an ACTION_VIEW intent.
            Uri uri = Uri.parse(contentsurl[1]);
            restartIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            restartIntent.addCategory(Intent.CATEGORY_DEFAULT);
        } else if (contentsactivity.length == 2) {
            try {
                // Everything after [activity] must be a fully qualified class name in this app. An
                // unknown name falls back to the launch intent.
                restartIntent = new Intent(this, Class.forName(contentsactivity[1]));
            } catch (ClassNotFoundException e) {
                restartIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
                e.printStackTrace();
            }
        }

        // With request code 0 and no flags, an earlier matching PendingIntent is reused, along
        // with its old extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                restartIntent, 0);
        m_Notification = new Notification();

        // A drawable named "k9_custom_notification_icon" overrides the app icon. If neither lookup
        // succeeds, iconId stays -1.
        int customId = getResources().getIdentifier("k9_custom_notification_icon",
                "drawable", getPackageName());
        int iconId = -1;
        if (customId > 0) {
            iconId = customId;
        } else {
            try {
                ApplicationInfo info = getPackageManager()
                        .getApplicationInfo(getPackageName(), 0);
                iconId = info.icon;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(iconId).setContentTitle(title).setContentIntent(contentIntent).setAutoCancel(true)
                .setContentText(contentsactivity.length == 2 ? contentsactivity[0] : contentsurl[0]);
        m_Notification = builder.build();
        mNotificationManager.notify(NOTIFICATION_ID, m_Notification);
    }
}
