// Stand-in for the AdMob SDK's app-install native ad view (used from layouts): it only keeps the
// asset views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private View headline, body, callToAction, icon, price, starRating, store;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, while the SDK keeps the media view.
     */
    public void setMediaView(MediaView view) {
    }

    public void setHeadlineView(View view) { headline = view; }

    public View getHeadlineView() { return headline; }

    public void setBodyView(View view) { body = view; }

    public View getBodyView() { return body; }

    public void setCallToActionView(View view) { callToAction = view; }

    public View getCallToActionView() { return callToAction; }

    public void setIconView(View view) { icon = view; }

    public View getIconView() { return icon; }

    public void setPriceView(View view) { price = view; }

    public View getPriceView() { return price; }

    public void setStarRatingView(View view) { starRating = view; }

    public View getStarRatingView() { return starRating; }

    public void setStoreView(View view) { store = view; }

    public View getStoreView() { return store; }

    /**
     * Does nothing here, while the SDK registers the ad with this view for clicks and impressions.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
