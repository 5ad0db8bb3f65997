package com.privedex.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.att.cardadlibrary.HouseAdSdk;
import com.att.cardadlibrary.fullscreen.AdListener;
import com.att.cardadlibrary.fullscreen.InterstitialAd;
import com.att.cardadlibrary.viewpager.CustomViewPagerCardView;
import com.zendevel.controlcenter.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

/**
 * The app's glue over the in-tree house-ad library (com.att.cardadlibrary), whose ads come from
 * the remote "ad_item_list" through HouseAdSdk.init. Its interstitial is the fallback when no
 * network full ad fills, and its cards fill the house-ad slot of a screen.
 */
public class HouseAdUtils {
    private static InterstitialAd interstitialAd;
    private static AdmobUtil.OnAdsCloseListener onAdsCloseListener;

    /**
     * timeShow is the remote "ad_full_timeshow": the seconds the interstitial counts down before
     * it can be closed (0 or less gives the library's 5).
     */
    public static void initFullAds(Context context, long timeShow) {
        interstitialAd = new InterstitialAd(context, timeShow);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdLoadFailed(Exception e) {
            }

            @Override
            public void onAdClosed() {
                // The listener belongs to the showing that just ended.
                AdmobUtil.OnAdsCloseListener listener = onAdsCloseListener;
                onAdsCloseListener = null;
                if (listener != null) {
                    listener.onAdsClose();
                }
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onApplicationLeft() {
            }
        });
    }

    /**
     * Returns false when initFullAds has not run or no house ad is loaded, so the caller falls
     * back; otherwise listener (may be null) hears when the interstitial is closed.
     */
    public static boolean showAdFull(AdmobUtil.OnAdsCloseListener listener) {
        if (interstitialAd == null) {
            return false;
        }
        onAdsCloseListener = listener;
        return interstitialAd.showAd();
    }

    /**
     * Puts the house ads into container as a pager of cards (both callers pass isCard true) and
     * hides the loading shimmer. With no house ad loaded nothing changes.
     */
    public static void showNativeAd(final Activity activity, boolean isCard, ViewGroup container, ShimmerLayout shimmerLayout) {
        if (!HouseAdSdk.isLoaded()) {
            return;
        }
        CustomViewPagerCardView pager = new CustomViewPagerCardView(activity);
        pager.loadData(activity);
        container.removeAllViews();
        container.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);
    }

    public static void hideNativeAd(Activity activity) {
        View container = activity.findViewById(R.id.house_ad_container);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
