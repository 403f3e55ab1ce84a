/* Stand-in for Google Play Games services (see Games): how a player creates or joins a room. */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

/**
 * A final class filled in by its Builder, whereas the library's RoomConfig is abstract.
 */
public final class RoomConfig {
    private RoomUpdateCallback mRoomUpdateCallback;
    private RoomStatusUpdateCallback mRoomStatusUpdateCallback;
    private OnRealTimeMessageReceivedListener mMessageReceivedListener;
    private Bundle mAutoMatchCriteria;
    private final ArrayList<String> mInvitedPlayerIds = new ArrayList<String>();
    private String mInvitationId;

    public static Builder builder(RoomUpdateCallback callback) {
        return new Builder(callback);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public RoomUpdateCallback getRoomUpdateCallback() {
        return mRoomUpdateCallback;
    }

    public RoomStatusUpdateCallback getRoomStatusUpdateCallback() {
        return mRoomStatusUpdateCallback;
    }

    public OnRealTimeMessageReceivedListener getOnMessageReceivedListener() {
        return mMessageReceivedListener;
    }

    public Bundle getAutoMatchCriteria() {
        return mAutoMatchCriteria;
    }

    /**
     * Returns the builder's own mutable list, whereas the library's RoomConfig returns a String
     * array.
     */
    public ArrayList<String> getInvitedPlayerIds() {
        return mInvitedPlayerIds;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public static final class Builder {
        private final RoomConfig mConfig = new RoomConfig();

        Builder(RoomUpdateCallback callback) {
            mConfig.mRoomUpdateCallback = callback;
        }

        public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener listener) {
            mConfig.mMessageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback callback) {
            mConfig.mRoomStatusUpdateCallback = callback;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            mConfig.mAutoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            if (playerIds != null) {
                mConfig.mInvitedPlayerIds.addAll(playerIds);
            }
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mConfig.mInvitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return mConfig;
        }
    }
}
