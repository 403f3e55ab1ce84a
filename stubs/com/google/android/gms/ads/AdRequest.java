/*
 * Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here. It answers on the main
 * looper as a server with an ad to fill: a well-formed unit id loads, an empty or malformed one fails.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * Well-formed ids always fill here, though the real server can answer no fill.
     */
    static boolean fills(String adUnitId) {
        return adUnitId != null
                && adUnitId.matches("ca-app-pub-\\d{16}/\\d{10}|ca-mb-app-pub-\\d{16}/\\w+");
    }

    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
