// Stand-in for the AdMob SDK's banner view: it shows nothing, and a request never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here, while the SDK's view keeps the ad unit id.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    // No listener is set on a banner here, so an unfilled request has nobody to tell.
    public void loadAd(AdRequest request) {
    }
}
