/*
 * Drives AppActivity's two-player game against a second player who lives in the same process and
 * reaches the activity only through the games service client built for that player's account.
 * setUp signs everyone out, fixes the network country to "kr" and creates the peer's clients.
 * match() signs the activity's player in, asks for a quick game, lets the peer create an
 * auto-matched room and swaps nations. peerSends is the peer's only way to talk, and peerConfig's
 * listener decodes everything the peer hears into mPeerGot as "KIND text", which the tests search,
 * while Unity.recv and Unity.await carry the activity's side.
 */
package com.evvolia.parkingking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvolia.parkingking.AppActivity.PTPMESSAGE;
import static com.evvolia.parkingking.AppActivity.RECVTYPE.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other player is another device's game, played here through the games service's own API. */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
    /**
     * Incremented before use, so the first test plays "ann1" against "bob1" and each later test in
     * the same loaded class gets a new pair of names.
     */
    private static int sPlayers = 0;
    private ActivityController<AppActivity> mController;
    private AppActivity mActivity;
    private String mMe;
    private String mPeerName;
    private RealTimeMultiplayerClient mPeer;
    private Room mPeerRoom;
    private Invitation mPeerInvitation;
    /**
     * Filled only by the peer's message listener; crossDataRematchAndExit clears it so later
     * checks see only what was sent after the rematch starts.
     */
    private final List<String> mPeerGot = new ArrayList<String>();

    @Before
    public void setUp() {
        Unity.signOut();
        // The "kr" that every expected message carries as the activity's own nation comes from
        // this country code.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkCountryIso("kr");
        mMe = "ann" + ++sPlayers;
        mPeerName = "bob" + sPlayers;
        mController = Unity.start();
        mActivity = mController.get();
        GoogleSignInAccount peer = new GoogleSignInAccount(mPeerName);
        // Built on the activity's context but under the peer's account, so the rooms this client
        // creates or joins belong to the peer's name.
        mPeer = Games.getRealTimeMultiplayerClient(mActivity, peer);
        Games.getInvitationsClient(mActivity, peer).registerInvitationCallback(new InvitationCallback() {
            @Override
            public void onInvitationReceived(Invitation invitation) {
                // Kept for invitedPlayerJoins, which accepts this invitation as the peer; it stays
                // null until an invitation to the peer has gone out and the looper has run.
                mPeerInvitation = invitation;
            }

            @Override
            public void onInvitationRemoved(String invitationId) {
            }
        });
    }

    @After
    public void tearDown() throws InterruptedException {
        mController.pause().stop();
        Unity.idle();
        Thread.sleep(300);   // the exchange thread sees that it has ended before the next test starts one
    }

    @Test
    public void quickGameMatchesAndStarts() {
        match();
        // Map 3 goes to the peer as GAME_MAPINDEX 3 and comes back to Unity in code 15 after both
        // nations and names, as "15|kr|ann1|us|bob1|3" in the first test.
        Unity.recv(GAME_MAPINDEX, 3, 0);
        Unity.await("15|kr|" + mMe + "|us|" + mPeerName + "|3");
        assertTrue(mPeerGot.contains("GAME_MAPINDEX 3"));
        peerSends(PTPMESSAGE.GAME_EXIT, " ");
        Unity.await("19");
    }

    @Test
    public void crossDataRematchAndExit() {
        match();
        Unity.recv(GAME_CROSSDATA, "{\"lap\":2}");
        assertTrue(mPeerGot.contains("GAME_CROSSDATA {\"lap\":2}"));
        peerSends(PTPMESSAGE.GAME_CROSSDATA, "{\"lap\":3}");
        Unity.await("16|{\"lap\":3}");
        Unity.recv(GAME_REMATCH, 0, 0);
        // Two spaces: one is the listener's separator and one is the whole payload the activity
        // sent with GAME_REMATCH.
        assertTrue(mPeerGot.contains("GAME_REMATCH  "));
        peerSends(PTPMESSAGE.GAME_REMATCH, " ");
        Unity.await("17");
        mPeerGot.clear();
        Unity.recv(GAME_START_REMATCH, 0, 0);
        assertTrue(mPeerGot.contains("GAME_ACCNATION kr"));
        Unity.recv(GAME_EXIT, 0, 0);
        assertTrue(mPeerGot.contains("GAME_EXIT  "));
        // After the activity's exit, the peer's room, refreshed by onPeerLeft, holds only the
        // peer.
        assertEquals(1, mPeerRoom.getParticipants().size());
    }

    @Test
    public void onStopTellsBothSides() {
        match();
        // Stopping the activity, with no Unity command, must send code 18 to Unity and GAME_EXIT
        // to the peer.
        mController.pause().stop();
        Unity.idle();
        Unity.await("18");
        assertTrue(mPeerGot.contains("GAME_EXIT  "));
    }

    @Test
    public void aSilentPeerIsDisconnected() {
        match();
        Unity.recv(GAME_MAPINDEX, 1, 0);
        // Code 19 must arrive here with no message from the peer at all, so the wait is stretched
        // to 40 seconds instead of the default five.
        Unity.await("19", 40);
    }

    @Test
    public void invitedPlayerJoins() {
        signIn();
        mActivity.setInvitePlayers();
        ShadowActivity.IntentForResult screen = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(AppActivity.RC_SELECT_PLAYERS, screen.requestCode);
        shadowOf(mActivity).receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>(Arrays.asList(mPeerName))));
        // Running the looper delivers the invitation to the peer's callback, which sets
        // mPeerInvitation for the next line.
        Unity.idle();
        mPeer.join(peerConfig().setInvitationIdToAccept(mPeerInvitation.getInvitationId()).build());
        Unity.await("12|kr|" + mMe);
        Unity.await("13");
    }

    @Test
    public void invitationAcceptedFromTheInbox() {
        signIn();
        mPeer.create(peerConfig().addPlayersToInvite(new ArrayList<String>(Arrays.asList(mMe))).build());
        Unity.idle();
        mActivity.setSeeInvitations();
        ShadowActivity.IntentForResult inbox = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(AppActivity.RC_INVITATION_INBOX, inbox.requestCode);
        // The inbox screen's intent lists the pending invitations; the test answers as if the
        // player picked the first, the one the peer just sent.
        Invitation invitation = inbox.intent.<Invitation>getParcelableArrayListExtra("invitations").get(0);
        shadowOf(mActivity).receiveResult(inbox.intent, Activity.RESULT_OK,
                new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation));
        Unity.await("13");
    }

    @Test
    public void invitationInTheActivationHintIsAcceptedAtSignIn() {
        // The peer invites before the activity's player signs in, so no screen is answered here:
        // signing in alone must accept the invitation and reach code 13.
        mPeer.create(peerConfig().addPlayersToInvite(new ArrayList<String>(Arrays.asList(mMe))).build());
        signIn();
        Unity.await("13");
        peerSends(PTPMESSAGE.GAME_ACCNATION, "us");
        // For GAME_MAPINDEX peerSends always sends five bytes, all zero after the kind, so the map
        // index is 0 and the message ends in "|0".
        peerSends(PTPMESSAGE.GAME_MAPINDEX, "");
        Unity.await("15|kr|" + mMe + "|us|" + mPeerName + "|0");
    }

    private void signIn() {
        Unity.recv(LOGIN, 0, 0);
        Unity.signIn(mActivity, mMe);
    }

    /** Both ask for a quick game; the activity's player, first in the room, is asked for the map. */
    private void match() {
        signIn();
        Unity.recv(GAME_MULTIGAME, 0, 0);
        Unity.await("12|kr|" + mMe);
        // Asks for exactly one auto-matched opponent with no exclusive bit mask, so the peer's
        // room pairs with the activity's pending quick game.
        mPeer.create(peerConfig().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
        Unity.await("13");
        // Once connected, the activity announces its own nation to the peer before the peer
        // answers with "us".
        assertTrue(mPeerGot.contains("GAME_ACCNATION kr"));
        peerSends(PTPMESSAGE.GAME_ACCNATION, "us");
        Unity.await("14");
    }

    private void peerSends(PTPMESSAGE kind, String text) {
        // The kind's ordinal becomes the first char and so, while below 128, the first byte; the
        // text follows in the platform charset.
        byte[] message = ((char) kind.ordinal() + text).getBytes();
        // Map indices travel as a four-byte int after the kind byte; this helper only ever sends
        // the zero int, whatever the text.
        if (kind == PTPMESSAGE.GAME_MAPINDEX) {
            message = new byte[5];
            message[0] = (byte) kind.ordinal();
        }
        for (Participant p : mPeerRoom.getParticipants()) {
            // Sends to everyone but the peer itself, which in these two-player rooms is the
            // activity's player.
            if (!p.getPlayer().getPlayerId().equals(mPeerName)) {
                mPeer.sendReliableMessage(message, mPeerRoom.getRoomId(), p.getParticipantId(), null);
            }
        }
        // Runs the main looper so the activity has handled the message before the caller checks
        // what Unity got.
        Unity.idle();
    }

    private RoomConfig.Builder peerConfig() {
        // Every callback stores the room it is given, so mPeerRoom's id and participants stay
        // current for peerSends and the final participant count.
        return RoomConfig.builder(new RoomUpdateCallback() {
            @Override
            public void onRoomCreated(int statusCode, Room room) {
                mPeerRoom = room;
            }

            @Override
            public void onJoinedRoom(int statusCode, Room room) {
                mPeerRoom = room;
            }
        }).setRoomStatusUpdateCallback(new RoomStatusUpdateCallback() {
            @Override
            public void onPeersConnected(Room room, List<String> participantIds) {
                mPeerRoom = room;
            }

            @Override
            public void onPeerLeft(Room room, List<String> participantIds) {
                mPeerRoom = room;
            }
        }).setOnMessageReceivedListener(new OnRealTimeMessageReceivedListener() {
            @Override
            public void onRealTimeMessageReceived(RealTimeMessage message) {
                byte[] data = message.getMessageData();
                // The first byte picks the kind by ordinal, mirroring peerSends.
                PTPMESSAGE kind = PTPMESSAGE.values()[data[0]];
                // For GAME_MAPINDEX bytes 1 to 4 go through AppActivity.ByteToInt, so map 3 is
                // logged as "GAME_MAPINDEX 3"; other kinds log the remaining bytes as text.
                mPeerGot.add(kind + " " + (kind == PTPMESSAGE.GAME_MAPINDEX
                        ? AppActivity.ByteToInt(Arrays.copyOfRange(data, 1, 5)) : new String(data, 1, data.length - 1)));
            }
        });
    }
}
