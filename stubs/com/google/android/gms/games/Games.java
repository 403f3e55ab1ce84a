/*
 * Stand-in for Google Play Games services, which are not rebuilt. The service's side is kept in
 * memory for the run: per player, the achievements unlocked and their steps, the best score of each
 * leaderboard, the saved games (and a conflicting version of each) and the invitations; rooms live in
 * RealTimeMultiplayerClient.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.snapshot.Snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Games {
    /** The select-players screen's answer: the ids of the players to invite. */
    public static final String EXTRA_PLAYER_IDS = "players";
    /**
     * Lives only for the process, so nothing carries over between runs; the service keeps it on
     * its servers.
     */
    private static final Map<String, Record> sRecords = new HashMap<String, Record>();

    /** What the service holds for one player. */
    static final class Record {
        final Player player;
        final ArrayList<String> unlocked = new ArrayList<String>();
        final HashMap<String, Integer> steps = new HashMap<String, Integer>();
        final HashMap<String, Long> scores = new HashMap<String, Long>();
        final HashMap<String, byte[]> saves = new HashMap<String, byte[]>();
        final HashMap<String, Long> saveTimes = new HashMap<String, Long>();
        final HashMap<String, Snapshot> conflicts = new HashMap<String, Snapshot>();
        final ArrayList<Invitation> invitations = new ArrayList<Invitation>();
        InvitationCallback invitationCallback;
        Invitation activationHint;

        Record(Player player) {
            this.player = player;
        }
    }

    static synchronized Record record(String playerId) {
        Record record = sRecords.get(playerId);
        if (record == null) {
            // Any id gets a record at first use, with its id as display name; the service knows
            // only signed-in players and their chosen names.
            record = new Record(new Player(playerId, playerId));
            sRecords.put(playerId, record);
        }
        return record;
    }

    private static Record record(GoogleSignInAccount account) {
        return record(account.getId());
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(record(account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(record(account));
    }

    public static EventsClient getEventsClient(Context context, GoogleSignInAccount account) {
        return new EventsClient();
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(record(account));
    }

    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient(record(account), context);
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient(record(account));
    }

    public static RealTimeMultiplayerClient getRealTimeMultiplayerClient(Context context, GoogleSignInAccount account) {
        return new RealTimeMultiplayerClient(record(account));
    }

    public static InvitationsClient getInvitationsClient(Context context, GoogleSignInAccount account) {
        return new InvitationsClient(record(account));
    }
}
