/*
 * Loads one native ad with the Google Mobile Ads AdLoader and places its rendered view inside a
 * FrameLayout the caller supplies. setContainer must run before loadAd, because loadAd hands that
 * same container back at once while the ad arrives later. The app-install or content callback then
 * inflates the matching layout, binds the ad's assets to its child views and adds the result to
 * the container. A failed load clears the container field, and both outcomes go to the AdListener
 * when one is set.
 */
package com.peltetor.baseapp.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.newtrot.hoon7080.R;

import java.util.List;

/**
 * A failure nulls container, so a later loadAd on the same instance returns null unless
 * setContainer is called again first.
 */
public class NativeAdLoader extends View {
    private Context context;
    /**
     * Parent that receives the inflated ad view; set by setContainer, returned by loadAd and used
     * by both load callbacks.
     */
    private FrameLayout container;
    private AdListener listener;

    public NativeAdLoader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Gets onAdLoaded after an ad view has been added to the container, or onAdFailed when the SDK
     * reports a load error.
     */
    public interface AdListener {
        public void onAdLoaded();
        public void onAdFailed();
    }

    /**
     * Registers each child of the app-install layout with adView so the SDK knows which view shows
     * which asset, then fills them in. A missing price or store collapses its view with GONE,
     * while a missing rating only turns INVISIBLE and keeps its space. setNativeAd comes last,
     * after every asset view has been registered.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);

        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(
                nativeAppInstallAd.getCallToAction());

        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Binding the ad object after registration lets the SDK attach its click handling to the
        // views set above.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Same binding for a content ad. Only the first image is shown, and a missing logo falls back
     * to the launcher icon, so the logo view is made visible in every case.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(
                nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // With an empty image list the image view is left as the layout defines it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't using a logo.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            ((ImageView) adView.getLogoView())
                    .setImageResource(R.mipmap.ic_launcher);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(
                    logoImage.getDrawable());
        }
        adView.getLogoView().setVisibility(View.VISIBLE);

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Starts an asynchronous load and returns the current container right away, before any
     * callback has run, so the caller can place the frame now and the ad fills it later. Example:
     * setContainer(frame) then loadAd(key) returns frame; if the request later fails, the field is
     * nulled but the caller still holds frame, which stays empty.
     */
    public FrameLayout loadAd(String id){
        AdLoader.Builder builder =
                new AdLoader.Builder(context, id);

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                NativeAppInstallAdView adView =
                        LayoutInflater.from(context).inflate(R.layout.ad_app_install, null, false).findViewById(R.id.native_app_install_adview);
                populateAppInstallAdView(nativeAppInstallAd, adView);
                // The ad goes into the container already returned to the caller, so it appears
                // wherever that frame has been placed.
                container.addView(adView);

                if(listener != null){
                    listener.onAdLoaded();
                }
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView adView =
                        LayoutInflater.from(context).inflate(R.layout.ad_content, null, false).findViewById(R.id.native_content_adview);
                populateContentAdView(nativeContentAd, adView);
                container.addView(adView);

                if(listener != null){
                    listener.onAdLoaded();
                }
            }
        });


        builder.withAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                if(listener != null){
                    listener.onAdFailed();
                }

                // Nulling the field does not change the reference loadAd has already returned.
                container = null;
            }

        });
        AdLoader adLoader = builder.build();
        // A plain request with no extra targeting.
        adLoader.loadAd(new AdRequest.Builder().build());
        return container;
    }

    public NativeAdLoader setContainer(View view){
        container = (FrameLayout) view;
        return this;
    }
}
