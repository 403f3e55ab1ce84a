/*
 * Plays the Unity engine's part for the tests: starts AppActivity, calls its recv entry points and
 * reads what it sent back to Unity from the log under UnityPlayer.TAG. Every call that hands the
 * activity work also runs the main looper, so posted work has run by the time it returns. await
 * polls for answers that come from background threads.
 */
package com.evvolia.parkingking;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Unity's side in the tests: starts AppActivity as the host does, calls recv and reads the answers. */
final class Unity {
    static ActivityController<AppActivity> start() {
        // setup() takes the activity through create, start and resume, as a launch on a device
        // would.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    static void recv(AppActivity.RECVTYPE what, int a, int b) {
        // Goes through the static mAct, not a given activity, so it reaches whichever activity
        // AppActivity has stored there; the last argument is always 0.
        AppActivity.mAct.recv(what.ordinal(), a, b, 0);
        idle();
    }

    static void recv(AppActivity.RECVTYPE what, String text) {
        AppActivity.mAct.recv(what.ordinal(), text);
        idle();
    }

    /** Nobody has signed in on the device. */
    static void signOut() {
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    /** Answers the sign-in screen that the activity started, as the player would: named, or cancelled (null). */
    static void signIn(AppActivity activity, String player) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // 9001 is the request code the activity uses for its sign-in screen; any other started
        // screen fails here.
        assertEquals(9001, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, player == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                player == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_PLAYER, player));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent to "AdaptManager", as "N" or "N|data". */
    static List<String> sent() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // Keeps what follows the first space after "AdaptManager ", so "AdaptManager X
            // 10|stage=3" gives "10|stage=3"; with no such space indexOf gives -1 and the whole
            // entry is kept.
            messages.add(item.msg.substring(item.msg.indexOf(' ', "AdaptManager ".length()) + 1));
        }
        return messages;
    }

    /** Runs the main looper until the message has been sent, for at most five seconds or the given time. */
    static void await(String message) {
        await(message, 5);
    }

    static void await(String message, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Reads the log afresh each round; the 10 ms sleep lets background threads progress
        // between looper runs, and once past the deadline the test fails listing everything sent
        // so far.
        while (!sent().contains(message)) {
            if (System.currentTimeMillis() > end) {
                fail("not sent: " + message + " in " + sent());
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
