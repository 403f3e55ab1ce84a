/*
 * Stand-in for Google Play Games services (see Games): the invitation that reached the player while
 * the game had no invitation callback comes back once, as the activation hint, at the next connect.
 */
package com.google.android.gms.games;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    private final Games.Record mRecord;

    GamesClient(Games.Record record) {
        mRecord = record;
    }

    public Task<Void> setViewForPopups(View view) {
        // The view is ignored, so no popups show here; the SDK shows them over it.
        return Tasks.forResult(null);
    }

    public Task<Bundle> getActivationHint() {
        Bundle hint = null;
        synchronized (Games.class) {
            if (mRecord.activationHint != null) {
                hint = new Bundle();
                hint.putParcelable(Multiplayer.EXTRA_INVITATION, mRecord.activationHint);
                mRecord.activationHint = null;
            }
        }
        return Tasks.forResult(hint);
    }
}
