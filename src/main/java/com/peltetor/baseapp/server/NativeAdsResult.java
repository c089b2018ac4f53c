/*
 * Serializable holder that pairs an app-install ad or a content ad with a View. It does not check
 * which fields are set: each getter returns what was last set, or null.
 */
package com.peltetor.baseapp.server;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.Serializable;

public class NativeAdsResult implements Serializable {
    private NativeAppInstallAd mNativeAppInstallAd;
    private NativeContentAd mNativeContentAd;
    /**
     * The view is stored by reference alongside the ad objects, with no link enforced between
     * them.
     */
    private View mView;

    public NativeAppInstallAd getmNativeAppInstallAd() {
        return mNativeAppInstallAd;
    }

    public void setmNativeAppInstallAd(NativeAppInstallAd mNativeAppInstallAd) {
        this.mNativeAppInstallAd = mNativeAppInstallAd;
    }

    public NativeContentAd getmNativeContentAd() {
        return mNativeContentAd;
    }

    public void setmNativeContentAd(NativeContentAd mNativeContentAd) {
        this.mNativeContentAd = mNativeContentAd;
    }

    public View getmView() {
        return mView;
    }

    public void setmView(View mView) {
        this.mView = mView;
    }
}
