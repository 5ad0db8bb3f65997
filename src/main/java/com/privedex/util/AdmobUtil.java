package com.privedex.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.privedex.config.AppConstants;

/**
 * The app's wrapper over AdMob's full-screen ads.
 * One ad is shown as the main screen opens (loaded by SplashActivity) and one on later actions,
 * which loads the next as it closes. A show method returns false when no ad is loaded, so callers
 * can fall back to house ads.
 */
public class AdmobUtil {

    private static InterstitialAd adsStart;
    private static InterstitialAd adsFull;
    private static OnAdsCloseListener onAdsCloseListener;

    public interface OnAdsCloseListener {
        void onAdsClose();
    }

    public static void loadAdsStart(Context context) {
        adsStart = new InterstitialAd(context);
        adsStart.setAdUnitId(AppConstants.interstitialAdUnitId);
        adsStart.loadAd(new AdRequest.Builder().build());
    }

    public static boolean showAdsFullStart() {
        if (adsStart != null && adsStart.isLoaded()) {
            adsStart.show();
            return true;
        }
        return false;
    }

    public static void initAdsFull(Context context) {
        adsFull = new InterstitialAd(context);
        adsFull.setAdUnitId(AppConstants.interstitialAdUnitId);
        adsFull.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adsFull.loadAd(new AdRequest.Builder().build());
                if (onAdsCloseListener != null) {
                    onAdsCloseListener.onAdsClose();
                }
            }
        });
        adsFull.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The listener, which may be null, is called when the shown ad is closed; it is not called
     * when this returns false.
     */
    public static boolean showAdsFull(OnAdsCloseListener listener) {
        if (adsFull != null && adsFull.isLoaded()) {
            onAdsCloseListener = listener;
            adsFull.show();
            return true;
        }
        return false;
    }

    /**
     * Drops both ads, for a user who has just become premium.
     */
    public static void hideAds(Activity activity) {
        adsStart = null;
        adsFull = null;
    }
}
