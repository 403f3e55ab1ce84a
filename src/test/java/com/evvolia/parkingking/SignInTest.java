/*
 * Covers sign-in, sign-out and the saved game as Unity sees them through Unity.sent(): code 5
 * after sign-in, 6 after sign-out, and "10|" followed by the loaded save. Each test starts with
 * nobody signed in, so the activity asks for the sign-in screen on LOGIN and Unity.signIn answers
 * it. The last tests check the leaderboard and achievements screens by request code and extras.
 */
package com.evvolia.parkingking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import static com.evvolia.parkingking.AppActivity.RECVTYPE.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final int RC_UNUSED = 5001;   // AppActivity's request code of the games screens

    @Before
    public void nobodySignedIn() {
        Unity.signOut();
    }

    @Test
    public void startWithNobodySignedInSendsLogout() {
        Unity.start();
        // With no account on the device the start reports code 6 and never 5.
        assertTrue(Unity.sent().contains("6"));
        assertFalse(Unity.sent().contains("5"));
    }

    @Test
    public void loginLogoutAndTheSavedGame() {
        AppActivity activity = Unity.start().get();
        Unity.recv(LOGIN, 0, 0);
        Unity.signIn(activity, "ann");
        // The first sign-in loads an empty save, so "10|" has nothing after the bar.
        assertTrue(Unity.sent().containsAll(Arrays.asList("5", "10|")));
        Unity.recv(SAVEDGAME_SAVE, "stage=3");
        // The list's size before LOGOUT is the index of LOGOUT's first answer, which must be "6".
        int sent = Unity.sent().size();
        Unity.recv(LOGOUT, 0, 0);
        assertEquals("6", Unity.sent().get(sent));
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        // Sent while signed out; the next load still shows "stage=3", so this save is never
        // stored.
        Unity.recv(SAVEDGAME_SAVE, "lost while signed out");
        Unity.recv(LOGIN, 0, 0);
        Unity.signIn(activity, "ann");
        assertTrue(Unity.sent().contains("10|stage=3"));
        // the next start signs in silently and loads it again
        Unity.start();
        assertEquals(2, Collections.frequency(Unity.sent(), "10|stage=3"));
    }

    @Test
    public void aSaveFromAnotherDeviceThatConflictsIsResolvedAndLoaded() throws Exception {
        AppActivity activity = Unity.start().get();
        Unity.recv(LOGIN, 0, 0);
        Unity.signIn(activity, "dan");
        SnapshotsClient otherDevice = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
        // The other device opens the snapshot before the activity saves, so its later commit
        // conflicts with "stage=5".
        Snapshot copy = otherDevice.open("snapshotTemp", true).getResult().getData();
        Unity.recv(SAVEDGAME_SAVE, "stage=5");
        // Makes the other device's commit newer than the activity's save, which decides the
        // conflict towards "stage=6".
        Thread.sleep(5);
        copy.getSnapshotContents().writeBytes("stage=6".getBytes());
        otherDevice.commitAndClose(copy, null);
        // the next start resolves the conflict to the newer save, loads it and closes it
        Unity.start();
        assertTrue(Unity.sent().contains("10|stage=6"));
        // After resolving, the activity's save lands in the same "snapshotTemp" that the other
        // device then reads back.
        Unity.recv(SAVEDGAME_SAVE, "stage=7");
        copy = otherDevice.open("snapshotTemp", false).getResult().getData();
        assertEquals("stage=7", new String(copy.getSnapshotContents().readFully()));
    }

    @Test
    public void aSaveWithoutNetworkShowsTheError() {
        AppActivity activity = Unity.start().get();
        Unity.recv(LOGIN, 0, 0);
        Unity.signIn(activity, "eve");
        // With no active network the save fails and the activity shows this dialog instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Unity.recv(SAVEDGAME_SAVE, "stage=8");
        assertEquals("status_exception_error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cancelledLoginShowsTheErrorAndLogsOut() {
        AppActivity activity = Unity.start().get();
        Unity.recv(LOGIN, 0, 0);
        int sent = Unity.sent().size();
        // A null player answers the sign-in screen with RESULT_CANCELED and no data.
        Unity.signIn(activity, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("12501"));
        // The first message after the cancelled sign-in is the sign-out code 6.
        assertEquals("6", Unity.sent().get(sent));
    }

    @Test
    public void scoresAndAchievementsShowOnTheirScreens() {
        AppActivity activity = Unity.start().get();
        Unity.recv(LOGIN, 0, 0);
        Unity.signIn(activity, "bea");
        // Records 120 on the multiplayer board, unlocks STAGE10 and sets 30 steps on MULTI100; the
        // screens' extras then show each under its id.
        Unity.recv(LEADERBOARD_RECODE, AppActivity.LEADER.MULTI.ordinal(), 120);
        Unity.recv(ACHIEVEMENTS_RECODE, AppActivity.ACHIEVE.STAGE10.ordinal(), 0);
        Unity.recv(ACHIEVEMENTS_RECODE, AppActivity.ACHIEVE.MULTI100.ordinal(), 30);
        Unity.recv(LEADERBOARD_VIEW, 0, 0);
        Intent screen = screenFor(activity, RC_UNUSED);
        assertEquals("{LDR_MULTIPLAYERRANKING_ID=120}", screen.getStringExtra("scores"));
        Unity.recv(ACHIEVEMENTS_VIEW, 0, 0);
        screen = screenFor(activity, RC_UNUSED);
        assertEquals("[ACH_10STAGE_ID]", screen.getStringExtra("unlocked"));
        assertEquals("{ACH_100MULTI_ID=30}", screen.getStringExtra("steps"));
    }

    @Test
    public void viewBeforeSignInSignsInFirst() {
        AppActivity activity = Unity.start().get();
        // Viewing while signed out starts the sign-in screen first; only after Unity.signIn
        // answers it is the leaderboards screen started.
        Unity.recv(LEADERBOARD_VIEW, 0, 0);
        Unity.signIn(activity, "cid");
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS",
                screenFor(activity, RC_UNUSED).getAction());
    }

    private static Intent screenFor(AppActivity activity, int requestCode) {
        // If nothing was started, reading the request code of the null result fails the test.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }
}
