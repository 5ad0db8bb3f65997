/*
 * Adds an AppLovin banner into the activity's applovin_ads_container and reveals that container
 * and its parent only once an ad arrives. hideAppLovinBanner collapses the same container, and the
 * native-ad helper calls it when a native ad loads, so a loaded native ad takes the banner's
 * place. dpToPx converts the banner's dp size to pixels for the layout params.
 */
package com.privedex.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.zendevel.controlcenter.R;

public class AppLovinBannerHelper {

    public static void loadAppLovinBanner(final Activity activity) {
        final AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, activity);

        // A layout without this container gets no banner, and the new view is simply dropped.
        ViewGroup ads_parent = activity.findViewById(R.id.applovin_ads_container);
        if (ads_parent == null) {
            return;
        }
        ads_parent.addView(adView);
        adView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(activity, AppLovinAdSize.BANNER.getWidth()), dpToPx(activity, AppLovinAdSize.BANNER.getHeight())));

        adView.loadNextAd();
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // Show the AppLovin container once an ad has loaded
                activity.findViewById(R.id.applovin_ads_container).setVisibility(View.VISIBLE);
                ((View) activity.findViewById(R.id.applovin_ads_container).getParent()).setVisibility(View.VISIBLE);
                Log.d("TEST" , "Applovin loaded");
            }

            @Override
            public void failedToReceiveAd(int i) {
                Log.d("TEST" , "Applovin failed");
            }
        });
    }

    public static void hideAppLovinBanner(final Activity activity) {
        ViewGroup ads_parent = activity.findViewById(R.id.applovin_ads_container);
        if (ads_parent == null) {
            return;
        }

        ads_parent.setVisibility(View.GONE);
    }


    /**
     * Scales by densityDpi/160 and truncates: 50 dp at 420 dpi gives 50 × 2.625 = 131.25, returned
     * as 131.
     */
    public static int dpToPx(Context context, int dip) {
        Resources r = context.getResources();
        float px = dip * (r.getDisplayMetrics().densityDpi / 160.0F);
        return (int) px;
    }
}
