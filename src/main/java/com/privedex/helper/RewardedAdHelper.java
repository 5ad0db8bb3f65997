/*
 * Thin null-checked wrappers around a shared rewarded video ad: show it only when it is loaded,
 * and forward the lifecycle calls to it.
 */
package com.privedex.helper;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class RewardedAdHelper {

    /**
     * Nothing in this class assigns it, and each method is a no-op while it is null.
     */
    public static RewardedVideoAd rewardedAd;

    public static void showRewardedAd() {
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    public static void resumeRewardedAd(Context context) {
        if (rewardedAd != null) {
            rewardedAd.resume(context);
        }
    }

    public static void pauseRewardedAd(Context context) {
        if (rewardedAd != null) {
            rewardedAd.pause(context);
        }
    }

    public static void destroyRewardedAd(Context context) {
        if (rewardedAd != null) {
            rewardedAd.destroy(context);
        }
    }
}
