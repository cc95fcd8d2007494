// Stand-in for the Google Play Games API entry points: API tokens and no-op leaderboards/achievements.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();

    public static class Leaderboards {
        /**
         * Submit score: nothing is sent.
         */
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        }
    }

    public static class Achievements {
        /**
         * Unlock: nothing is sent.
         */
        public void unlock(GoogleApiClient client, String achievementId) {
        }

        /**
         * An empty intent in place of the achievements screen.
         */
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent();
        }
    }
}
