package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Games' Games entry point (the legacy GoogleApiClient API; Play Games can't be
 * had here). A client never connects (see the GoogleApiClient stand-in), so there is no current
 * player and achievement calls have no effect.
 */
public final class Games {

    public static final GoogleApiClient.Api API = new GoogleApiClient.Api();
    public static final GoogleApiClient.Scope SCOPE_GAMES = new GoogleApiClient.Scope();

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final PlayersApi Players = new PlayersApi();

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
    }

    public static final class AchievementsApi {
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public void unlock(GoogleApiClient client, String id) {
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
        }
    }

    public static final class PlayersApi {
        public Player getCurrentPlayer(GoogleApiClient client) {
            return null;
        }
    }
}
