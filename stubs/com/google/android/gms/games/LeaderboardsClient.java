/* Stand-in for Google Play Games services (see Games): the player's best scores and the leaderboards screen. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private final Games.Record mRecord;

    LeaderboardsClient(Games.Record record) {
        mRecord = record;
    }

    /** A board keeps the player's best score. */
    public void submitScore(String leaderboardId, long score) {
        synchronized (Games.class) {
            Long best = mRecord.scores.get(leaderboardId);
            // Higher always wins here; a service board set to lower-is-better keeps the lowest.
            if (best == null || best < score) {
                mRecord.scores.put(leaderboardId, score);
            }
        }
    }

    /** The leaderboards screen, showing the player's scores. */
    public Task<Intent> getAllLeaderboardsIntent() {
        synchronized (Games.class) {
            return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS")
                    .putExtra("scores", mRecord.scores.toString()));
        }
    }
}
