package com.dh.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melletor.allm3.LauncherActivity;
import com.melletor.allm3.MainActivity;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.DHServer;

/** The game's start with the DH server stand-in, and what native got. */
public class DHGame {
    public static DHServer server;

    public static ActivityController<MainActivity> start() throws Exception {
        server = DHServer.start();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LauncherActivity.StartMainGame(launcher);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    /** Runs the main looper until the condition holds, while the requests run. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(logs("DHLog")), condition.getAsBoolean());
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** The logins native got: the argument of each onLoginStatusChanged, as "status, text". */
    public static List<String> logins() {
        return logs("native").stream().filter(m -> m.startsWith("onLoginStatusChanged("))
                .map(m -> m.substring(21, m.length() - 1)).collect(Collectors.toList());
    }
}
