/*
 * initAds stores the ad instance in RewardedAdHelper's static field and starts its load. The other
 * three methods only hand off to RewardedAdHelper.
 */
package com.privedex.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.privedex.helper.RewardedAdHelper;

/**
 * The app's wrapper over AdMob's rewarded video, offered by RewardVideoDialog. The shared ad
 * lives in RewardedAdHelper.
 */
public class AdmobRewardVideoAds {

    private static final String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";

    public static void initAds(Context context) {
        RewardedAdHelper.rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        // The load runs asynchronously and this returns before the ad is ready. Calling initAds
        // again replaces the stored instance.
        RewardedAdHelper.rewardedAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
    }

    public static void showAds() {
        RewardedAdHelper.showRewardedAd();
    }

    public static void pauseAds(Context context) {
        RewardedAdHelper.pauseRewardedAd(context);
    }

    public static void destroyAds(Context context) {
        RewardedAdHelper.destroyRewardedAd(context);
    }
}
