/* Stand-in for Google Play Games services (see Games): the player's invitations and their inbox screen. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class InvitationsClient {
    private final Games.Record mRecord;

    InvitationsClient(Games.Record record) {
        mRecord = record;
    }

    public Task<Void> registerInvitationCallback(InvitationCallback callback) {
        synchronized (Games.class) {
            // Has no unregister, so a callback stays until another replaces it; the SDK also
            // offers unregisterInvitationCallback.
            mRecord.invitationCallback = callback;
        }
        return Tasks.forResult(null);
    }

    /** The inbox screen lists the invitations in "invitations"; its answer gives the chosen one in Multiplayer.EXTRA_INVITATION. */
    public Task<Intent> getInvitationInboxIntent() {
        synchronized (Games.class) {
            return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_INVITATIONS")
                    .putParcelableArrayListExtra("invitations", new ArrayList<Invitation>(mRecord.invitations)));
        }
    }
}
