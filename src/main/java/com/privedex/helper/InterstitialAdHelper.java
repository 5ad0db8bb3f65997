/*
 * Keeps one shared interstitial that reloads itself whenever it is closed, plus a second one that
 * is rebuilt on each load call and does not reload. Callers load first and later ask to show, and
 * the show methods return whether an ad was actually displayed.
 */
package com.privedex.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.privedex.config.AppConstants;

public class InterstitialAdHelper {

    public static InterstitialAd interstitialAd;
    private static final String adUnitId = AppConstants.interstitialAdUnitId;

    public static InterstitialAd secondInterstitialAd;

    /**
     * Creates the shared ad once; later calls keep the existing instance and its listener,
     * including the context from the first call.
     */
    public static void preloadInterstitial(final Context context) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Requests the next ad as soon as this one is dismissed, so the following show
                    // call can succeed.
                    loadInterstitial(context);
                    super.onAdClosed();
                }
            });
        }
    }

    public static void prepareInterstitial(Activity activity) {
    }

    public static void loadInterstitial(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Guarantees the shared ad exists before loadAd is called on it.
        preloadInterstitial(context);
        interstitialAd.loadAd(adRequest);
    }

    public static void showOrLoadInterstitial(Context context) {
        // Starts a load only when nothing has been created yet; an existing ad is left to its own
        // reload-on-close cycle.
        if (interstitialAd == null) {
            Log.d("TEST", "ADS: " + true);
            loadInterstitial(context);
        } else {
            Log.d("TEST", "ADS: " + false);
        }
    }

    public static boolean showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        } else {
            return false;
        }
    }


    public static void loadSecondInterstitial(Context context) {
        secondInterstitialAd = new InterstitialAd(context);
        secondInterstitialAd.setAdUnitId(AppConstants.interstitialAdUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        secondInterstitialAd.loadAd(adRequest);
    }

    public static boolean showSecondInterstitialAd() {
        if (secondInterstitialAd != null && secondInterstitialAd.isLoaded()) {
            secondInterstitialAd.show();
            return true;
        } else {
            return false;
        }
    }
}
