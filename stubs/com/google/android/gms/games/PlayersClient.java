/* Stand-in for Google Play Games services (see Games): the signed-in player. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final Games.Record mRecord;

    PlayersClient(Games.Record record) {
        mRecord = record;
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(mRecord.player);
    }
}
