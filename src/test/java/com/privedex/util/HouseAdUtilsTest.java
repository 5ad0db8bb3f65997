package com.privedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.att.cardadlibrary.BannerImageView;
import com.att.cardadlibrary.HouseAdSdk;
import com.att.cardadlibrary.HouseAdSdkTest;
import com.att.cardadlibrary.fullscreen.InterstitialAd;
import com.att.cardadlibrary.viewpager.CustomViewPagerCardView;
import com.zendevel.controlcenter.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HouseAdUtilsTest {

    @Test
    public void showAdFullShowsTheHouseInterstitialOnlyWhenAdsAreLoaded() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HouseAdUtils.initFullAds(host, 0);
        final int[] closed = {0};
        AdmobUtil.OnAdsCloseListener listener = () -> closed[0]++;

        HouseAdSdk.init("[]");
        assertFalse(HouseAdUtils.showAdFull(listener));

        HouseAdSdk.init(HouseAdSdkTest.JSON);
        assertTrue(HouseAdUtils.showAdFull(listener));
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(InterstitialAd.InterstitialAdActivity.class, intent).create().get();
        // 0 seconds from remote config counts down the library's 5
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        screen.findViewById(com.att.cardadlibrary.R.id.close_container).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, closed[0]);
    }

    @Test
    public void showNativeAdPutsTheAdsInTheContainerAndHideNativeAdHidesIt() {
        HouseAdSdk.init(HouseAdSdkTest.JSON);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.house_ad_container);
        activity.setContentView(container);
        ShimmerLayout shimmer = new ShimmerLayout(activity);

        HouseAdUtils.showNativeAd(activity, true, container, shimmer);
        assertEquals(2, ((CustomViewPagerCardView) container.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.GONE, shimmer.getVisibility());
        HouseAdUtils.showNativeAd(activity, false, container, shimmer);
        assertTrue(container.getChildAt(0) instanceof BannerImageView);

        HouseAdUtils.hideNativeAd(activity);
        assertEquals(View.GONE, container.getVisibility());
    }
}
