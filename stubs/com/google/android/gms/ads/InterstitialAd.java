/* Stand-in for the Google Mobile Ads SDK (see AdRequest): shown, it starts its ad screen, then closes. */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(new Runnable() {
            @Override
            public void run() {
                // The listener is called with no null check, so one must be set before loading;
                // the SDK's works without one.
                mLoaded = AdRequest.fills(mAdUnitId);
                if (mLoaded) {
                    mListener.onAdLoaded();
                } else {
                    mListener.onAdFailedToLoad(1);    // invalid request
                }
            }
        });
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ads.example/" + mAdUnitId)));
            AdRequest.answer(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdClosed();
                }
            });
        }
    }
}
