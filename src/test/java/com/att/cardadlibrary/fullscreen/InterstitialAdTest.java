/*
 * Robolectric tests of the house interstitial. showAd starts InterstitialAdActivity through the
 * host, and the screen shows one ad from HouseAdSdk.dataList. The screen stays open until the
 * countdown given to the constructor has run out, then reports onAdClosed when closed. The second
 * test checks where showing resumes after the ad list is replaced by a shorter one.
 */
package com.att.cardadlibrary.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.att.cardadlibrary.BannerImageViewBig;
import com.att.cardadlibrary.HouseAdSdk;
import com.att.cardadlibrary.HouseAdSdkTest;
import com.att.cardadlibrary.R;
import com.att.cardadlibrary.viewpager.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Test
    public void showAdShowsEachAdUntilTheCountdownEndsThenReportsClosed() {
        HouseAdSdk.init(HouseAdSdkTest.JSON);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A countdown of 2 seconds, which the test later passes by advancing the clock 2100 ms.
        InterstitialAd ad = new InterstitialAd(host, 2);
        final int[] closed = {0};
        ad.setAdListener(new AdListener() {
            public void onAdLoaded() { }
            public void onAdLoadFailed(Exception e) { }
            public void onAdClosed() { closed[0]++; }
            public void onAdShown() { }
            public void onApplicationLeft() { }
        });
        for (int i = 1; i <= 2; i++) {
            assertTrue(ad.showAd());
            Intent intent = shadowOf(host).getNextStartedActivity();
            // create() only: setup() would idle the looper through the whole countdown
            Activity screen = Robolectric.buildActivity(InterstitialAd.InterstitialAdActivity.class, intent).create().get();
            // The shown ad is found by its title because the test does not fix which ad each
            // showing picks. Its long description must fill the des view.
            AdItem item = HouseAdSdkTest.find(((TextView) screen.findViewById(R.id.title)).getText().toString());
            assertEquals(item.getDetailLong(), ((TextView) screen.findViewById(R.id.des)).getText().toString());
            // the square layout only for an ad with a square banner
            assertEquals(item.getBannerSquareLink() != null, screen.findViewById(R.id.banner) instanceof BannerImageViewBig);

            // Neither back nor a tap on close ends the screen while the countdown is still
            // running.
            screen.onBackPressed();
            screen.findViewById(R.id.close_container).performClick();
            assertFalse(screen.isFinishing());
            // After 2100 ms the 2-second countdown is over, so close is visible and a tap finishes
            // the screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.close).getVisibility());
            screen.findViewById(R.id.close_container).performClick();
            assertTrue(screen.isFinishing());
            // closed counts across both loops, so each showing must report exactly one close.
            assertEquals(i, closed[0]);
        }
    }

    @Test
    public void aShorterListAfterSeveralAdsStartsAgainAtItsFirstAd() {
        String one = "[{\"ad_title\":\"Gamma\",\"ad_pkg\":\"com.example.gamma\"}]";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(host, 2);
        HouseAdSdk.init(one);
        assertTrue(ad.showAd());
        // After one ad from the one-ad list and one from the two-ad list, the running count of
        // shown ads is 2.
        HouseAdSdk.init(HouseAdSdkTest.JSON);
        assertTrue(ad.showAd());
        // two ads were shown; the new list holds one
        HouseAdSdk.init(one);
        // With the one-ad list back in place, this third showing must wrap around to Gamma at
        // index 0.
        assertTrue(ad.showAd());
        Activity screen = Robolectric.buildActivity(InterstitialAd.InterstitialAdActivity.class,
                shadowOf(host).getNextStartedActivity()).create().get();
        assertEquals("Gamma", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }
}
