package com.privedex.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.privedex.config.AppConstants;
import com.zendevel.controlcenter.R;

/**
 * The app's wrapper over AdMob's native advanced ads, shown in a screen's adView_container. When
 * no ad fills, the container is hidden and the house ad beside it stays in view.
 */
public class AdmobNativeAdvanceUtils {

    private AdLoader adLoader;

    /**
     * showMedia asks for the ad's media view as well as its text.
     */
    public void refreshUnifiedNativeAd(Activity activity, final ViewGroup container, boolean showMedia) {
        adLoader = new AdLoader.Builder(activity, AppConstants.nativeAdUnitId)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void destroyNative() {
        adLoader = null;
    }

    public static void hideNativeAdvance(Activity activity) {
        activity.findViewById(R.id.adView_container).setVisibility(View.GONE);
    }
}
