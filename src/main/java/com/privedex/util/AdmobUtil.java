package com.privedex.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.privedex.helper.InterstitialAdHelper;

/**
 * The app's wrapper over AdMob's full-screen ads, which live in InterstitialAdHelper.
 * Its second ad is shown as the main screen opens (loaded by SplashActivity) and its shared ad on
 * later actions, which loads the next as it closes. A show method returns false when no ad is
 * loaded, so callers can fall back to house ads.
 */
public class AdmobUtil {

    private static OnAdsCloseListener onAdsCloseListener;

    public interface OnAdsCloseListener {
        void onAdsClose();
    }

    public static void loadAdsStart(Context context) {
        InterstitialAdHelper.loadSecondInterstitial(context);
    }

    public static boolean showAdsFullStart() {
        return InterstitialAdHelper.showSecondInterstitialAd();
    }

    /**
     * As InterstitialAdHelper's own listener, closing loads the next ad; it also tells the
     * listener given to showAdsFull.
     */
    public static void initAdsFull(final Context context) {
        InterstitialAdHelper.preloadInterstitial(context);
        InterstitialAdHelper.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                InterstitialAdHelper.loadInterstitial(context);
                if (onAdsCloseListener != null) {
                    onAdsCloseListener.onAdsClose();
                }
            }
        });
        InterstitialAdHelper.loadInterstitial(context);
    }

    /**
     * The listener, which may be null, is called when the shown ad is closed; it is not called
     * when this returns false.
     */
    public static boolean showAdsFull(OnAdsCloseListener listener) {
        onAdsCloseListener = listener;
        return InterstitialAdHelper.showInterstitialAd();
    }

    /**
     * Drops both ads, for a user who has just become premium.
     */
    public static void hideAds(Activity activity) {
        InterstitialAdHelper.interstitialAd = null;
        InterstitialAdHelper.secondInterstitialAd = null;
    }
}
