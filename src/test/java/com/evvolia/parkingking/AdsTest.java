/*
 * Robolectric tests that drive the activity through Unity: they start it, send RECVTYPE commands
 * with recv, and check either the replies with await or the ad views on the content frame. Ad
 * views are found by the gravity they were added with, so BANNER and MIDDLE must match the
 * gravities the activity uses.
 */
package com.evvolia.parkingking;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final int BANNER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static final int MIDDLE = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    @Test
    public void adsReadyAfterStart() {
        Unity.start();
        // Passes once the reply "7" has been sent after start.
        Unity.await("7");
    }

    @Test
    public void rewardAdRewards() {
        Unity.start();
        Unity.await("7");
        // REWARDAD with zero arguments; the test passes once the reply "8" follows.
        Unity.recv(AppActivity.RECVTYPE.REWARDAD, 0, 0);
        Unity.await("8");
    }

    @Test
    public void bannerAndMiddleAdShowThenHide() {
        Unity.start();
        showThenHide(AppActivity.RECVTYPE.SHOWAD, AppActivity.RECVTYPE.HIDEAD, BANNER);
        showThenHide(AppActivity.RECVTYPE.SHOWMIDAD, AppActivity.RECVTYPE.HIDEMIDAD, MIDDLE);
    }

    @Test
    public void fullAdStartsItsScreen() {
        AppActivity activity = Unity.start().get();
        // Runs the queued main-thread work first, so activities started during startup are cleared
        // before the full ad is asked for.
        Unity.idle();
        shadowOf(activity).clearNextStartedActivities();
        Unity.recv(AppActivity.RECVTYPE.FULLAD, 0, 0);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onDestroyDestroysTheAds() {
        // Runs the full lifecycle down to destroy; afterwards neither gravity finds a view, so
        // both ads were taken off the content frame.
        Unity.start().pause().stop().destroy();
        assertNull(adView(BANNER));
        assertNull(adView(MIDDLE));
    }

    private static void showThenHide(AppActivity.RECVTYPE show, AppActivity.RECVTYPE hide, int gravity) {
        // A new ad view is GONE, so isShown is false until the show command arrives.
        assertFalse(adView(gravity).isShown());
        Unity.recv(show, 0, 0);
        assertTrue(adView(gravity).isShown());
        Unity.recv(hide, 0, 0);
        assertFalse(adView(gravity).isShown());
    }

    private static View adView(int gravity) {
        ViewGroup content = (ViewGroup) AppActivity.mAct.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            // Relies on every child of the content frame having FrameLayout.LayoutParams, as
            // addContentView with those params gives; the first child with that gravity is
            // returned.
            if (((FrameLayout.LayoutParams) view.getLayoutParams()).gravity == gravity) {
                return view;
            }
        }
        // Null when no view has that gravity, which onDestroyDestroysTheAds checks for.
        return null;
    }
}
