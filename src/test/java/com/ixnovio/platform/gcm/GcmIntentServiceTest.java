/*
 * Sends GCM push broadcasts into the app and checks the notification GcmIntentService posts: its
 * title, its text, and which screen or web page its content intent opens. Each test starts the
 * platform in preview mode and makes one task look running. push() carries a message from
 * broadcast to service to notification, and opens() reads the intent saved behind it.
 */
package com.ixnovio.platform.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.KNPlatformTest;
import com.ixnovio.platform.login.KNPlatformLoginActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void appIsRunning() throws Exception {
        KNPlatformTest.startPlatform("preview");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // One running task makes the app look in use; the last part of
        // messageFormsChooseWhatTheNotificationOpens empties the list to check the stopped-app
        // case.
        shadowOf(am).setTasks(Collections.singletonList(new ActivityManager.RunningTaskInfo()));
        // getNextStartedService removes what it returns, so this loop empties the queue. push()
        // then reads the GCM service's intent rather than one left over from startup.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services that the platform's start began
        }
    }

    /** GCM's broadcast of a push message: the receiver starts the service with it; the notification it posts. */
    private Notification push(String body) {
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("title", "News").putExtra("body", body));
        // Idling the main looper lets the receiver run and start the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), message.getComponent().getClassName());
        // onHandleIntent is called directly, so the notification is already posted when the next
        // lines read it.
        Robolectric.buildIntentService(GcmIntentService.class, message).create().get().onHandleIntent(message);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    private Intent opens(String body) {
        return shadowOf(push(body).contentIntent).getSavedIntent();
    }

    @Test
    public void aMessageWithAUrlBecomesANotificationThatOpensIt() {
        Notification shown = push("Sale today[url]http://sdkhost.example/sale");
        assertEquals("News", shadowOf(shown).getContentTitle());
        // The "[url]" marker and the address after it are cut from the shown text.
        assertEquals("Sale today", shadowOf(shown).getContentText());
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://sdkhost.example/sale", opened.getDataString());
    }

    @Test
    public void messageFormsChooseWhatTheNotificationOpens() {
        String launcher = "com.melletor.allm3.LauncherActivity";
        assertEquals(KNPlatformLoginActivity.class.getName(),
                opens("Log in[activity]" + KNPlatformLoginActivity.class.getName()).getComponent().getClassName());
        // A plain message with no marker opens the launcher activity.
        assertEquals(launcher, opens("Hello").getComponent().getClassName());
        // An activity that doesn't exist, two url markers, a url marker mixed with an activity
        // marker, and a null body each fall back to the launcher.
        assertEquals(launcher, opens("Gone[activity]no.such.Screen").getComponent().getClassName());
        assertEquals(launcher, opens("a[url]http://sdkhost.example/a[url]http://sdkhost.example/b").getComponent().getClassName());
        assertEquals(launcher, opens("a[url]http://sdkhost.example/a[activity]no.such.Screen").getComponent().getClassName());
        assertEquals(launcher, opens(null).getComponent().getClassName());
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.emptyList());
        // With no running task, the plain message still opens the launcher.
        assertEquals(launcher, opens("Hello").getComponent().getClassName());
    }

    @Test
    public void analyticsEventsAreSentInProductionModeOnly() {
        push("Hello");
        // The platform runs in preview mode here, so the first push logs no analytics event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        KNPlatform.getInstance().getConfiguration().setServerMode(KNInitConfiguration.KNPlatformServerMode.PRODUCTION);
        push("Hello");
        // After the switch to production, the first analytics line is the receive event with an
        // empty bundle.
        assertEquals("receive_push_message Bundle[{}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }
}
