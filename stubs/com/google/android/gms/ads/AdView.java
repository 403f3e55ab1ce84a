/* Stand-in for the Google Mobile Ads SDK (see AdRequest): a loaded ad is a grey box of its size. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(new Runnable() {
            @Override
            public void run() {
                if (AdRequest.fills(mAdUnitId)) {
                    // A loaded banner never calls onAdLoaded here, while the SDK's AdView does.
                    setBackgroundColor(Color.GRAY);
                } else if (mListener != null) {
                    mListener.onAdFailedToLoad(1);    // invalid request
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(mAdSize.width * density), Math.round(mAdSize.height * density));
    }
}
