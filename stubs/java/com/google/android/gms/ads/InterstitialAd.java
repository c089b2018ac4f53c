// Stand-in for the AdMob SDK's interstitial: a request never fills, so loadAd reports
// onAdFailedToLoad(3) (no fill) later on the main thread, as the SDK does without a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here, while the SDK stores the ad unit id.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(3));
    }
}
