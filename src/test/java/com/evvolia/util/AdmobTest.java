/*
 * Checks that Admob loads ads when each create call is given two unit ids: the reward ad's
 * listener must see exactly one load, and showing the full-screen ad must start an activity.
 */
package com.evvolia.util;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    @Test
    public void loadsFromTheSecondUnitIdWhenTheFirstIsMalformed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous listener can count loads in a variable it is
        // allowed to change.
        final int[] loaded = new int[1];
        Admob admob = new Admob(activity);
        admob.createFullAd("ca-app-pub-0000000000000000", "ca-app-pub-0000000000000000/0000000001");
        admob.createRewardAd("", "ca-app-pub-0000000000000000/0000000002", new Admob.adRewardListenerCallback() {
            @Override
            public void onRewardedVideoAdLoaded() {
                loaded[0]++;
            }

            @Override
            public void onRewarded(int p_nReward) {
            }
        });
        // Runs the posted load callbacks so the count is final before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded[0]);
        admob.showFullAd();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
