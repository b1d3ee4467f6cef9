/*
 * Steps here live only in memory and signOut only logs, while Play games saves progress on its
 * servers and signs the player out.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Play games: keeps achievement steps in memory and logs each call under the tag "Games". */
public final class Games {
    public static final AchievementsApi Achievements = new AchievementsApi();

    public static void signOut(GoogleApiClient client) {
        Log.i("Games", "signOut()");
    }

    public static class AchievementsApi {
        private final Map<String, Integer> steps = new HashMap<String, Integer>();

        public void unlock(GoogleApiClient client, String id) {
            if (client.isConnected()) {
                Log.i("Games", "unlock(" + id + ")");
            }
        }

        public void increment(GoogleApiClient client, String id, int count) {
            if (client.isConnected()) {
                Integer old = steps.get(id);
                steps.put(id, (old == null ? 0 : old) + count);
                Log.i("Games", "increment(" + id + ", " + count + ") = " + steps.get(id));
            }
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
