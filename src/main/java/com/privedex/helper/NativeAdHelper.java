/*
 * Loads Google native ads and renders them into the activity's ad container. loadNativeAd
 * registers one listener per ad format. Whichever format arrives inflates its own layout, fills it
 * through the matching populate method and replaces the contents of the first or second container.
 * The shared AdListener then reveals the first container and its parent, marks isAdLoaded when
 * tracking is on, and hides the AppLovin banner. hideNativeAd undoes the reveal for the first
 * container only, and adNumber picks a layout variant in both populate methods.
 */
package com.privedex.helper;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.privedex.config.AppConstants;

import java.util.List;

public class NativeAdHelper {

    /**
     * Shared flag that callers can poll; only loads started with trackLoaded=true reset it to
     * false and set it to true on success.
     */
    public static boolean isAdLoaded = false;

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param ad       the object containing the ad's assets
     * @param adView   the view to be populated
     * @param adNumber the layout variant (0 shows media, 1 hides price and store)
     */
    private static void populateAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView, final int adNumber) {

        // Asset views are registered before setNativeAd at the end, so the ad view knows which
        // children hold the ad's assets.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        // Assets may be null; missing ones are hidden.

        if (ad.getHeadline() == null) {
            // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift.
            adView.getHeadlineView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        }

        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        }

        // The media and main image views are wired only for variant 0; other variants leave both
        // as inflated.
        if (adNumber == 0) {
            VideoController vc = ad.getVideoController();

            // The end callback only defers to the default behavior, so the end of a video triggers
            // no extra action here.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            MediaView mediaView = adView.findViewById(R.id.appinstall_media);
            ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

            // Show the media view for video ads, otherwise the first image.
            if (vc.hasVideoContent()) {
                adView.setMediaView(mediaView);
                mainImageView.setVisibility(View.GONE);
            } else {
                adView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);

                List<NativeAd.Image> images = ad.getImages();

                // An image ad with no images leaves the image view empty instead of failing.
                if (images.size() > 0) {
                    mainImageView.setImageDrawable(images.get(0).getDrawable());
                }
            }

        }

        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        // This runs after the null checks above, so variant 1 hides price and store with GONE even
        // when the ad supplies them; for example, a priced app shows no price.
        if (adNumber == 1) {
            adView.findViewById(R.id.appinstall_price).setVisibility(View.GONE);
            adView.findViewById(R.id.appinstall_store).setVisibility(View.GONE);
        }

        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(ad);
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param ad       the object containing the ad's assets
     * @param adView   the view to be populated
     * @param adNumber the layout variant (0 shows the image, 1 hides the advertiser)
     */
    private static void populateContentAd(NativeContentAd ad, NativeContentAdView adView, final int adNumber) {
        // The view is hidden before it is registered; the advertiser text is still set below, just
        // not shown.
        if(adNumber == 1){
            adView.findViewById(R.id.contentad_advertiser).setVisibility(View.GONE);
        }
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

        // Only variant 0 fills the image view; variant 1 keeps it registered but empty.
        if (adNumber == 0) {
            List<NativeAd.Image> images = ad.getImages();
            if (images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
        }

        NativeAd.Image logoImage = ad.getLogo();
        // The logo is optional: a missing one keeps its space but shows nothing.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }

    public static void loadNativeAd(final Activity activity, final int adNumber, final boolean trackLoaded, final boolean secondContainer) {
        // Resetting first keeps isAdLoaded false while this request is pending and after a
        // failure.
        if (trackLoaded) {
            isAdLoaded = false;
        }

        String adUnitId = AppConstants.nativeAdUnitId;
        // Both format listeners below are registered on this single builder, so one request can
        // yield either format.
        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                FrameLayout frameLayout;
                // The container is looked up when the ad arrives, not when loading starts.
                if(secondContainer){
                    frameLayout = activity.findViewById(R.id.adView_container_2);
                }else{
                    frameLayout = activity.findViewById(R.id.adView_container);
                }
                // A fresh view is inflated for each loaded ad, with no parent, and is attached
                // only after it is filled.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater().inflate(R.layout.ad_app_install_main, null);

                if (adView != null && ad != null) {
                    populateAppInstallAd(ad, adView, adNumber);
                    // Clearing first drops any earlier ad, so a reload replaces it instead of
                    // stacking.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                FrameLayout frameLayout;
                if(secondContainer){
                    frameLayout = activity.findViewById(R.id.adView_container_2);
                }else{
                    frameLayout = activity.findViewById(R.id.adView_container);
                }
                NativeContentAdView adView =
                        (NativeContentAdView) activity.getLayoutInflater().inflate(R.layout.ad_content_main, null);

                if (adView != null && ad != null) {
                    populateContentAd(ad, adView, adNumber);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();

        //ADS LOADER
        AdLoader adLoader = builder.withNativeAdOptions(adOptions).withAdListener(new AdListener() {

                    // A failure leaves the containers as they are, so an AppLovin banner shown
                    // earlier stays visible.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdLoaded() {
                        // Always reveals the first container and its parent, whichever container
                        // the ad was placed in.
                        super.onAdLoaded();

                        ((View) activity.findViewById(R.id.adView_container).getParent()).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.adView_container).setVisibility(View.VISIBLE);

                        if (trackLoaded) {
                            isAdLoaded = true;
                        }
                        // Hiding the banner on success lets the native ad take its place.
                        AppLovinBannerHelper.hideAppLovinBanner(activity);
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
    }

    /**
     * Hides only adView_container; the second container is not touched.
     */
    public static void hideNativeAd(Activity activity) {
        FrameLayout frameLayout = activity.findViewById(R.id.adView_container);
        if(frameLayout !=null) {
            ((View) frameLayout.getParent()).setVisibility(View.GONE);
            // Both the container and its parent are hidden; onAdLoaded shows both again.
            frameLayout.setVisibility(View.GONE);
        }
    }
}
