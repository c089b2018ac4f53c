// Stand-in for the AdMob SDK's native ad loader: a request never fills, so loadAd reports
// onAdFailedToLoad(3) (no fill) later on the main thread and no loaded-listener is ever called.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final AdListener listener;

    private AdLoader(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(3));
    }

    public static class Builder {
        private AdListener listener;

        /**
         * The context and ad unit id are dropped here.
         */
        public Builder(Context context, String adUnitId) {
        }

        /**
         * The loaded-listener is dropped, while the SDK calls it when an ad loads.
         */
        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener onLoaded) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener onLoaded) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
