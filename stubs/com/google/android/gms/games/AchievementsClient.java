/* Stand-in for Google Play Games services (see Games): the player's achievements and their screen. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    private final Games.Record mRecord;

    AchievementsClient(Games.Record record) {
        mRecord = record;
    }

    public void unlock(String id) {
        synchronized (Games.class) {
            if (!mRecord.unlocked.contains(id)) {
                mRecord.unlocked.add(id);
            }
        }
    }

    /** Steps only go up: fewer steps than the achievement already has change nothing. */
    public void setSteps(String id, int numSteps) {
        synchronized (Games.class) {
            Integer steps = mRecord.steps.get(id);
            if (steps == null || steps < numSteps) {
                // Reaching the total steps never unlocks the achievement here, while the service
                // unlocks it.
                mRecord.steps.put(id, numSteps);
            }
        }
    }

    /** The achievements screen, showing what the player has. */
    public Task<Intent> getAchievementsIntent() {
        synchronized (Games.class) {
            return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .putExtra("unlocked", mRecord.unlocked.toString())
                    .putExtra("steps", mRecord.steps.toString()));
        }
    }
}
