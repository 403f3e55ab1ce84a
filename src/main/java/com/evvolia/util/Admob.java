/*
 * Runs the game's ads over an activity. createBannerAd and createMiddleAd add hidden ad views to
 * the content frame and load them, and show and hide only change their visibility; createFullAd
 * and createRewardAd load ads that show only once they are ready. The fields always hold the
 * current ad. A failed load swaps in a new ad built from the second unit id, which has no fallback
 * of its own, so each kind retries at most once. Full and reward ads reload after closing. The
 * create calls must come before show and hide, which use the fields without a null check.
 */
package com.evvolia.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The game's ads: a banner and a middle ad over the game, a full-screen ad and a reward video.
 * Each ad loads from its first unit id, and from the second when that load fails.
 */
public class Admob {
    /**
     * Reward events passed to the game; the amount is whatever the reward item carries.
     */
    public interface adRewardListenerCallback {
        void onRewardedVideoAdLoaded();

        void onRewarded(int p_nReward);
    }

    private final Activity mActivity;
    private AdView mBannerAd = null;
    private AdView mMiddleAd = null;
    private InterstitialAd mFullAd = null;
    private RewardedVideoAd mRewardAd = null;

    public Admob(Activity activity) {
        mActivity = activity;
    }

    ////////////banner, middle ad////////////////////////
    public void createBannerAd(AdSize adSize, int gravity, String unitId, String unitId2) {
        mBannerAd = createAdView(adSize, gravity, unitId, unitId2);
    }

    public void createMiddleAd(AdSize adSize, int gravity, String unitId, String unitId2) {
        mMiddleAd = createAdView(adSize, gravity, unitId, unitId2);
    }

    public void showBannerAd() {
        mBannerAd.setVisibility(View.VISIBLE);
    }

    public void hideBannerAd() {
        mBannerAd.setVisibility(View.GONE);
    }

    public void showMiddleAd() {
        mMiddleAd.setVisibility(View.VISIBLE);
    }

    public void hideMiddleAd() {
        mMiddleAd.setVisibility(View.GONE);
    }

    // a hidden ad view over the game; if its load fails, one loading from unitId2 takes its place
    private AdView createAdView(final AdSize adSize, final int gravity, String unitId, final String unitId2) {
        final AdView adView = new AdView(mActivity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(unitId);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The identity check makes a failure of a replaced or destroyed view do nothing,
                // because it no longer matches either field; unitId2 is null for the fallback,
                // which ends the chain.
                if (unitId2 != null && (adView == mBannerAd || adView == mMiddleAd)) {
                    AdView adView2 = createAdView(adSize, gravity, unitId2, null);
                    // The replacement takes over the current shown or hidden state, so a show call
                    // made before the failure still holds.
                    adView2.setVisibility(adView.getVisibility());
                    if (adView == mBannerAd) {
                        mBannerAd = adView2;
                    } else {
                        mMiddleAd = adView2;
                    }
                    // The failed view leaves the screen only after the field points at its
                    // replacement.
                    removeAdView(adView);
                }
            }
        });
        // Added straight onto the activity's content frame and placed by gravity; the tests find
        // each view by this gravity.
        mActivity.addContentView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    private static void removeAdView(AdView adView) {
        // Null when that ad was never created, so destroy works whichever ads exist.
        if (adView != null) {
            adView.destroy();
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    ////////////full ad////////////////////////
    public void createFullAd(String unitId, final String unitId2) {
        final InterstitialAd fullAd = new InterstitialAd(mActivity);
        fullAd.setAdUnitId(unitId);
        fullAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only the current full ad falls back; the fallback call replaces mFullAd and
                // passes null, so its own failure stops there.
                if (unitId2 != null && fullAd == mFullAd) {
                    createFullAd(unitId2, null);
                }
            }

            @Override
            public void onAdClosed() {
                // Reloads this ad's own unit after each close, so the next showFullAd finds one
                // ready; after a fallback that is the second unit.
                fullAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mFullAd = fullAd;
        fullAd.loadAd(new AdRequest.Builder().build());
    }

    public void showFullAd() {
        // Does nothing if the ad is not loaded yet; the request is not kept for later.
        if (mFullAd != null && mFullAd.isLoaded()) {
            mFullAd.show();
        }
    }

    ////////////reward ad////////////////////////
    public void createRewardAd(final String unitId, final String unitId2,
                               final adRewardListenerCallback callback) {
        // A fallback call fetches the instance again and sets a new listener, so only the latest
        // listener gets events.
        mRewardAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        mRewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                callback.onRewardedVideoAdLoaded();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Retries once with the second unit; that call passes null, so a second failure
                // stops there.
                if (unitId2 != null) {
                    createRewardAd(unitId2, null, callback);
                }
            }

            @Override
            public void onRewarded(RewardItem reward) {
                // Only the amount reaches the game; the reward type is not passed on.
                callback.onRewarded(reward.getAmount());
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // unitId is the unit this listener was made for, so after a fallback the second
                // unit is the one reloaded.
                mRewardAd.loadAd(unitId, new AdRequest.Builder().build());
            }
        });
        mRewardAd.loadAd(unitId, new AdRequest.Builder().build());
    }

    public void showRewardAd() {
        if (mRewardAd != null && mRewardAd.isLoaded()) {
            mRewardAd.show();
        }
    }

    /** Destroys the ads and takes their views off the screen. */
    public void destroy() {
        // The banner and middle views are taken off the screen; the full ad is only dropped from
        // its field.
        removeAdView(mBannerAd);
        removeAdView(mMiddleAd);
        if (mRewardAd != null) {
            mRewardAd.destroy(mActivity);
        }
        mBannerAd = null;
        mMiddleAd = null;
        mFullAd = null;
        mRewardAd = null;
    }
}
