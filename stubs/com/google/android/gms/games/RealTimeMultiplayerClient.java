/*
 * Stand-in for Google Play Games services' real-time multiplayer (see Games); the game's server is not
 * rebuilt. Rooms live in memory for the run, so that two players in one process meet and talk:
 * create() with auto-match criteria pairs two players who both ask (the first waits in its room),
 * create() with invitees invites them, join() takes an invitation. Once a room holds two players, each
 * hears onConnectedToRoom, onPeersConnected and onRoomConnected. Callbacks and messages are posted to
 * the main thread, as the service delivers them.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealTimeMultiplayerClient {
    /**
     * Rooms are fixed at two players here; the service allows up to eight, and the auto-match
     * minimum and maximum counts are never read.
     */
    private static final int ROOM_SIZE = 2;
    private static final List<ServerRoom> sRooms = new ArrayList<ServerRoom>();
    private static int sNextId = 1;
    private final Games.Record mRecord;

    /** A room as the server holds it: its players, each with the config that it came in with. */
    private static final class ServerRoom {
        final String id = "room-" + sNextId++;
        boolean autoMatching;
        final ArrayList<Participant> participants = new ArrayList<Participant>();
        final ArrayList<RoomConfig> configs = new ArrayList<RoomConfig>();
        final ArrayList<String> invitationIds = new ArrayList<String>();

        int indexOf(Player player) {
            for (int i = 0; i < participants.size(); i++) {
                if (participants.get(i).getPlayer() == player) {
                    return i;
                }
            }
            return -1;
        }
    }

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    RealTimeMultiplayerClient(Games.Record record) {
        mRecord = record;
    }

    public Task<Void> create(RoomConfig config) {
        synchronized (Games.class) {
            ServerRoom room = null;
            for (ServerRoom waiting : sRooms) {
                // Any waiting auto-match room is taken, with variant and exclusive bit mask not
                // read; the service matches only players with compatible criteria.
                if (config.getAutoMatchCriteria() != null && waiting.autoMatching && waiting.indexOf(mRecord.player) < 0) {
                    room = waiting;
                    break;
                }
            }
            if (room == null) {
                room = new ServerRoom();
                room.autoMatching = config.getAutoMatchCriteria() != null;
                sRooms.add(room);
                for (String playerId : config.getInvitedPlayerIds()) {
                    invite(room, Games.record(playerId));
                }
            }
            enter(room, config, true);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> join(final RoomConfig config) {
        synchronized (Games.class) {
            for (ServerRoom room : sRooms) {
                if (room.invitationIds.remove(config.getInvitationId()) && room.participants.size() < ROOM_SIZE) {
                    for (Invitation invitation : new ArrayList<Invitation>(mRecord.invitations)) {
                        if (invitation.getInvitationId().equals(config.getInvitationId())) {
                            mRecord.invitations.remove(invitation);
                        }
                    }
                    enter(room, config, false);
                    return Tasks.forResult(null);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                config.getRoomUpdateCallback().onJoinedRoom(GamesCallbackStatusCodes.INTERNAL_ERROR, null);
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Void> leave(final RoomConfig config, final String roomId) {
        synchronized (Games.class) {
            ServerRoom room = find(roomId);
            int index = room == null ? -1 : room.configs.indexOf(config);
            if (index < 0) {
                return Tasks.forResult(null);
            }
            final List<String> left = Collections.singletonList(room.participants.remove(index).getParticipantId());
            room.configs.remove(index);
            if (room.participants.isEmpty()) {
                sRooms.remove(room);
            }
            final Room seen = new Room(room.id, room.participants);
            post(new Runnable() {
                @Override
                public void run() {
                    config.getRoomUpdateCallback().onLeftRoom(GamesCallbackStatusCodes.OK, roomId);
                }
            });
            for (final RoomConfig other : room.configs) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        other.getRoomStatusUpdateCallback().onPeerLeft(seen, left);
                        other.getRoomStatusUpdateCallback().onPeersDisconnected(seen, left);
                    }
                });
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Only reliable messages exist here; the service also has sendUnreliableMessage.
     */
    public Task<Integer> sendReliableMessage(byte[] messageData, String roomId, String recipientParticipantId,
                                             final ReliableMessageSentCallback callback) {
        synchronized (Games.class) {
            ServerRoom room = find(roomId);
            int from = room == null ? -1 : room.indexOf(mRecord.player);
            int to = -1;
            for (int i = 0; from >= 0 && i < room.participants.size(); i++) {
                if (room.participants.get(i).getParticipantId().equals(recipientParticipantId)) {
                    to = i;
                }
            }
            if (to < 0) {
                return Tasks.forException(new ApiException(GamesCallbackStatusCodes.INTERNAL_ERROR,
                        "Not in room " + roomId + " with " + recipientParticipantId));
            }
            final RoomConfig recipient = room.configs.get(to);
            final RealTimeMessage message = new RealTimeMessage(
                    room.participants.get(from).getParticipantId(), messageData.clone());
            final int token = sNextId++;
            post(new Runnable() {
                @Override
                public void run() {
                    recipient.getOnMessageReceivedListener().onRealTimeMessageReceived(message);
                    if (callback != null) {
                        // The third argument here is the sender's id; the service passes the
                        // recipient's participant id to onRealTimeMessageSent.
                        callback.onRealTimeMessageSent(GamesCallbackStatusCodes.OK, token, message.getSenderParticipantId());
                    }
                }
            });
            return Tasks.forResult(token);
        }
    }

    /** The select-players screen; its answer names the players to invite in Games.EXTRA_PLAYER_IDS. */
    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SELECT_OPPONENTS")
                .putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers));
    }

    public Task<Intent> getWaitingRoomIntent(Room room, int minParticipantsToStart) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_WAITING_ROOM")
                .putExtra("room", room.getRoomId()).putExtra("min_participants", minParticipantsToStart));
    }

    private static ServerRoom find(String roomId) {
        for (ServerRoom room : sRooms) {
            if (room.id.equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    private static void invite(ServerRoom room, Games.Record invitee) {
        final Invitation invitation = new Invitation("invitation-" + sNextId++);
        room.invitationIds.add(invitation.getInvitationId());
        invitee.invitations.add(invitation);
        final InvitationCallback callback = invitee.invitationCallback;
        if (callback == null) {
            // An invitee with no callback gets the hint here at once; the service gives an
            // activation hint only when the game is opened from the invitation.
            invitee.activationHint = invitation;
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onInvitationReceived(invitation);
            }
        });
    }

    private void enter(ServerRoom room, final RoomConfig config, final boolean created) {
        room.participants.add(new Participant("p_" + sNextId++, mRecord.player));
        room.configs.add(config);
        final Room seen = new Room(room.id, room.participants);
        post(new Runnable() {
            @Override
            public void run() {
                if (created) {
                    config.getRoomUpdateCallback().onRoomCreated(GamesCallbackStatusCodes.OK, seen);
                } else {
                    config.getRoomUpdateCallback().onJoinedRoom(GamesCallbackStatusCodes.OK, seen);
                }
            }
        });
        // No onPeerJoined or onRoomConnecting is sent here, unlike the service; players hear of
        // each other only once the room is full.
        if (room.participants.size() < ROOM_SIZE) {
            return;
        }
        room.autoMatching = false;
        for (int i = 0; i < ROOM_SIZE; i++) {
            final RoomConfig member = room.configs.get(i);
            final List<String> peers = Collections.singletonList(room.participants.get(1 - i).getParticipantId());
            post(new Runnable() {
                @Override
                public void run() {
                    member.getRoomStatusUpdateCallback().onConnectedToRoom(seen);
                    member.getRoomStatusUpdateCallback().onPeersConnected(seen, peers);
                    member.getRoomUpdateCallback().onRoomConnected(GamesCallbackStatusCodes.OK, seen);
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
