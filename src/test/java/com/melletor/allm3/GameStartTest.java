/*
 * Checks the launch path: the launcher starts MainActivity and finishes, and MainActivity
 * registers as the static instance and starts sound and the SDK, as shown by exact log messages.
 */
package com.melletor.allm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /**
     * True when any message under the tag equals msg exactly; GameAppTest reuses it.
     */
    static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void launcherStartsMainActivityWhichInitsFmodAndTheDhSdk() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LauncherActivity.StartMainGame(launcher);

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes as soon as it has started the game.
        assertTrue(launcher.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(main, MainActivity.getInstance());
        assertTrue(logged("FMOD", "init us.ixnovio.k3000000029.c3101000001"));
        assertTrue(logged("DHLog", "DHSDK init code=0"));
    }
}
