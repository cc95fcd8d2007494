// Stand-in for the Google Play Games API entry points: API tokens and no-op leaderboards/achievements.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class b {
    public static final Object c_3 = new Object();
    public static final Object b_3 = new Object();
    public static final Leaderboards j = new Leaderboards();
    public static final Achievements g = new Achievements();

    public static class Leaderboards {
        /**
         * Submit score: nothing is sent.
         */
        public void a(GoogleApiClient client, String leaderboardId, long score) {
        }
    }

    public static class Achievements {
        /**
         * Unlock: nothing is sent.
         */
        public void a(GoogleApiClient client, String achievementId) {
        }

        /**
         * An empty intent in place of the achievements screen.
         */
        public Intent a(GoogleApiClient client) {
            return new Intent();
        }
    }
}
