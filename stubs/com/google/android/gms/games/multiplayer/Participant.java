/*
 * Stand-in for Google Play Games services (see Games): a player in a room. Invited players come into
 * a room only when they join it, so every participant has joined.
 */
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Participant {
    public static final int STATUS_JOINED = 2;
    private final String mParticipantId;
    private final Player mPlayer;

    public Participant(String participantId, Player player) {
        mParticipantId = participantId;
        mPlayer = player;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public String getDisplayName() {
        return mPlayer.getDisplayName();
    }

    /**
     * Always joined here; Play Games also reports invited, declined and left statuses.
     */
    public int getStatus() {
        return STATUS_JOINED;
    }
}
