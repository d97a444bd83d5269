package com.google.android.gms.games;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Games' Games entry point (the legacy GoogleApiClient API; Play Games can't be
 * had here). A connected client's current player is this device's user, named as the sign-in
 * stand-ins name it (the device model). Achievements keep their state (unlocked, steps) while the
 * process runs and write each change to android.util.Log under the tag {@link #TAG}; the
 * achievements intent is Play Games' own screen.
 */
public final class Games {

    public static final String TAG = "play-games";

    public static final GoogleApiClient.Api API = new GoogleApiClient.Api();
    public static final GoogleApiClient.Scope SCOPE_GAMES = new GoogleApiClient.Scope();

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final PlayersApi Players = new PlayersApi();

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    public static final class AchievementsApi {
        private final Set<String> unlocked = new HashSet<String>();
        private final Map<String, Integer> steps = new HashMap<String, Integer>();

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public synchronized void unlock(GoogleApiClient client, String id) {
            if (unlocked.add(id)) {
                Log.i(TAG, "Achievement " + id + " unlocked");
            }
        }

        public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
            int total = steps.containsKey(id) ? steps.get(id) + numSteps : numSteps;
            steps.put(id, total);
            Log.i(TAG, "Achievement " + id + ": " + total + " steps");
        }
    }

    public static final class PlayersApi {
        public Player getCurrentPlayer(GoogleApiClient client) {
            if (!client.isConnected()) {
                return null;
            }
            return new Player() {
                @Override
                public String getDisplayName() {
                    return Build.MODEL;
                }
            };
        }
    }
}
