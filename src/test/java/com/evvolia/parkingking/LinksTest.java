/*
 * Robolectric tests that send link, share, toast and reward commands to the activity and check the
 * intents it starts, the toasts it shows and the replies it sends. The reward test runs a local
 * HTTP server from RewardServer, so the reward request gets an answer.
 */
package com.evvolia.parkingking;

import android.content.Intent;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import rewardserver.RewardServer;

import static com.evvolia.parkingking.AppActivity.RECVTYPE.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    @Test
    public void linksOpenTheirPages() {
        AppActivity activity = Unity.start().get();
        // The locale is set after start, so the help link has to read the locale each time the
        // command arrives; Korean expects the ko page.
        Locale.setDefault(Locale.KOREA);
        String[] pages = {"https://social.example/studiopage", "https://video.example/studiochannel",
                "https://help.example/hc/ko", "https://play.google.com/store/apps/details?id=com.example.other",
                "https://play.google.com/store/apps/dev?id=0000000000000000000"};
        // Parallel arrays: entry i of links must open entry i of pages.
        AppActivity.RECVTYPE[] links = {FACEBOOK_LINK, YOUTUBE_LINK, HELP, REVIEW, MOREGAMES};
        for (int i = 0; i < links.length; i++) {
            // REVIEW takes the package name as a string argument; the others take two ints.
            if (links[i] == REVIEW) {
                Unity.recv(REVIEW, "com.example.other");
            } else {
                Unity.recv(links[i], 0, 0);
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(pages[i], started.getDataString());
        }
        // Switching to the US locale changes the help page to en-us, which proves the locale is
        // read on every command.
        Locale.setDefault(Locale.US);
        Unity.recv(HELP, 0, 0);
        assertEquals("https://help.example/hc/en-us", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareLinkOffersTheStorePage() {
        AppActivity activity = Unity.start().get();
        Unity.recv(SHARE_LINK, 0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Parking Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the store link part of the share text is checked; the rest may change without
        // failing the test.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.evvolia.parkingking"));
    }

    @Test
    public void toastsAndTheQuickOneIsCancelled() {
        Unity.start();
        Unity.recv(TOAST, "hello");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        Unity.recv(TOAST_QUICK, "quick");
        // Showing the quick toast cancels the one still on screen.
        assertTrue(shadowOf(toast).isCancelled());
        Toast quick = ShadowToast.getLatestToast();
        assertEquals("quick", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(quick).isCancelled());
        // After one second of main-looper time, the quick toast has cancelled itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(quick).isCancelled());
    }

    @Test
    public void rewardIsAskedForTheUuidOnce() throws Exception {
        // The server answers for uuid-1; its last argument matches the 500 expected in the reply
        // later.
        HttpServer server = RewardServer.start("uuid-1", "1319", "500");
        try {
            Unity.start();
            Unity.recv(REWARD, 0, 0);
            // Gives the request thread time to finish, then runs posted main-thread work, so any
            // reply would have been sent by now.
            Thread.sleep(300);
            Unity.idle();
            // Before a UUID is set, REWARD sends no reply starting with "11|".
            assertFalse(Unity.sent().toString().contains("11|"));
            Unity.recv(UUID, "uuid-1");
            Unity.recv(REWARD, 0, 0);
            Unity.await("11|500");
            // A second REWARD for the same uuid replies with 0, so the amount is given only once.
            Unity.recv(REWARD, 0, 0);
            Unity.await("11|0");
        } finally {
            // Runs even when an assertion fails, so the server always stops and later tests can
            // start their own.
            server.stop(0);
        }
    }
}
