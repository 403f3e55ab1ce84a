/*
 * Runs AppActivity by hand under Robolectric: main runs the single JUnit test, which sets up the
 * store and the activity, then turns each line of standard input into a recv call or an answer to
 * the last screen started for a result. After every step, report lets the looper and background
 * threads run and prints only what is new since the last report: log lines sent to Unity, started
 * activities, a new or cancelled toast and a new dialog. The fields remember how far each of those
 * has been printed.
 */
package com.evvolia.parkingking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Unity scripts' part, to try AppActivity by hand. Starts it under Robolectric as the device would,
 * with the store's billing service on the device, then reads one command a line:
 *   RECVTYPE [a [b [c]]]            recv(what, a, b, c)
 *   RECVTYPE text                   recv(what, text)
 *   @result CODE [key=value ...]    answers the last screen started for a result
 * and prints what came back to Unity and what the player would see. At the end of input it pauses,
 * stops and destroys the activity.
 *   printf 'APPNAME\nAPPVERSION\nTOAST hello\n' | mvn -q test-compile exec:exec@run
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private AppActivity mActivity;
    /**
     * Index of the first log entry under UnityPlayer.TAG not yet printed.
     */
    private int mSent = 0;
    private Toast mToast = null;
    private boolean mToastCancelled = false;
    private Dialog mDialog = null;
    private ShadowActivity.IntentForResult mLastForResult = null;

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only if the test passed, so a shell pipeline can see a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device.installStore();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        mActivity = controller.get();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // Splits at the first run of spaces only, so text commands keep their inner spaces, as
            // "TOAST hello world" passing "hello world".
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                if (words[0].equals("@result")) {
                    answer(rest.split("\\s+"));
                } else if (rest.isEmpty() || rest.matches("-?\\d+(\\s+-?\\d+){0,2}")) {
                    int[] n = new int[3];
                    String[] numbers = rest.isEmpty() ? new String[0] : rest.split("\\s+");
                    for (int i = 0; i < numbers.length; i++) {
                        n[i] = Integer.parseInt(numbers[i]);
                    }
                    mActivity.recv(AppActivity.RECVTYPE.valueOf(words[0]).ordinal(), n[0], n[1], n[2]);
                } else {
                    mActivity.recv(AppActivity.RECVTYPE.valueOf(words[0]).ordinal(), rest);
                }
            } catch (IllegalArgumentException e) {
                System.out.println("?? " + e.getMessage());
            }
            report();
        }
        System.out.println("> (end of input: pause, stop, destroy)");
        controller.pause().stop().destroy();
        report();
    }

    private void answer(String[] words) {
        Intent data = null;
        for (int i = 1; i < words.length; i++) {
            String[] kv = words[i].split("=", 2);
            // Data stays null when no key=value follows the code, so the screen gets a result with
            // no intent.
            data = data == null ? new Intent() : data;
            data.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        // Parsed before the check below, so a bad code is reported even when no screen is waiting.
        int resultCode = Integer.parseInt(words[0]);
        // With no screen waiting the command does nothing.
        if (mLastForResult != null) {
            shadowOf(mActivity).receiveResult(mLastForResult.intent, resultCode, data);
            mLastForResult = null;
        }
    }

    /** Lets the main looper and the background threads run a while, then prints what they did. */
    private void report() throws InterruptedException {
        // Thirty rounds of a 10 ms sleep and 10 ms of looper time, about 300 ms of each, giving
        // background threads and delayed posts time to run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (; mSent < sent.size(); mSent++) {
            System.out.println("unity: " + sent.get(mSent).msg);
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(mActivity).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            String extras = intent.getExtras() == null ? "" : " " + intent.getExtras();
            // A negative request code is printed as a plain start and is not kept for @result.
            if (started.requestCode < 0) {
                System.out.println("started: " + intent + extras);
            } else {
                System.out.println("screen for result " + started.requestCode + ": " + intent + extras);
                mLastForResult = started;
            }
        }
        // Compared by identity, so only a toast not yet seen is printed and its cancel flag starts
        // over.
        if (ShadowToast.getLatestToast() != mToast) {
            mToast = ShadowToast.getLatestToast();
            mToastCancelled = false;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (mToast != null && !mToastCancelled && shadowOf(mToast).isCancelled()) {
            mToastCancelled = true;
            System.out.println("toast cancelled");
        }
        if (ShadowDialog.getLatestDialog() != mDialog) {
            mDialog = ShadowDialog.getLatestDialog();
            // Only an AlertDialog has a message to print; any other dialog prints an empty one.
            Object message = mDialog instanceof AlertDialog ? shadowOf((AlertDialog) mDialog).getMessage() : "";
            System.out.println("dialog: " + message);
        }
    }
}
