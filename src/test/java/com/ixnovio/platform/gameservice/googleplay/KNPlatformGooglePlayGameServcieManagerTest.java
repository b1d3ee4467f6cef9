/*
 * Drives the Google Play games-service manager singleton through one session. It checks each step
 * against what the "Games" log tag recorded and what the activity started. Sign-in results reach
 * the listener given to onCreate, and achievement calls are passed on only while signed in.
 */
package com.ixnovio.platform.gameservice.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KNPlatformGooglePlayGameServcieManagerTest {

    /**
     * True when some "Games" log line equals call exactly, so the expected text must carry the
     * arguments and any "= total" suffix.
     */
    private static boolean gamesGot(String call) {
        return ShadowLog.getLogsForTag("Games").stream().anyMatch(l -> l.msg.equals(call));
    }

    @Test
    public void signInReportsToTheListenerAndAchievementsReachGames() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final List<String> results = new ArrayList<String>();
        KNPlatformGooglePlayGameServcieManager manager = KNPlatformGooglePlayGameServcieManager.getInstance();
        manager.onCreate(activity, new KNPlatformGooglePlayGameServcieManager.KNPlatformGooglePlayGameServcieListener() {
            public void onSignInFailed() {
                results.add("failed");
            }

            public void onSignInSucceeded() {
                results.add("signed in");
            }
        });
        manager.onStart(activity);
        // onStart alone signed in once, and onSignInFailed was never called.
        assertEquals("[signed in]", results.toString());

        manager.unlock("first_win");
        manager.increment("ten_wins", 3);
        assertTrue(gamesGot("unlock(first_win)"));
        // The logged total equals the step, so the count for this id began at zero.
        assertTrue(gamesGot("increment(ten_wins, 3) = 3"));

        manager.display(activity, 9999);
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown.intent.getAction());
        assertEquals(9999, shown.requestCode);

        manager.signOut();
        manager.unlock("after_sign_out");
        assertTrue(gamesGot("signOut()"));
        // After signOut the unlock is not passed on, so no line for it exists.
        assertTrue(!gamesGot("unlock(after_sign_out)"));
        manager.beginUserInitiatedSignIn();
        // A user-started sign-in reports success a second time to the same listener.
        assertEquals("[signed in, signed in]", results.toString());
    }
}
