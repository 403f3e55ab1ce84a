/*
 * Stand-in for the Google Mobile Ads SDK (see AdRequest): a reward video is shown as an interstitial
 * is, and grants its reward before it closes.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideo(context);
    }

    static class RewardedVideo extends InterstitialAd implements RewardedVideoAd {
        RewardedVideo(Context context) {
            super(context);
        }

        @Override
        public void setRewardedVideoAdListener(final RewardedVideoAdListener listener) {
            setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    listener.onRewardedVideoAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    listener.onRewardedVideoAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdClosed() {
                    // Every close grants a reward of 1 here, even for a video left early; the SDK
                    // rewards only a watched video, with the amount set for the ad unit.
                    listener.onRewarded(new RewardItem() {
                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            setAdUnitId(adUnitId);
            loadAd(request);
        }

        @Override
        public void destroy(Context context) {
            setAdListener(new AdListener() {
            });
        }
    }
}
