/*
 * Robolectric tests of HouseAdSdk parsing the ad JSON into its static dataList, and of the list
 * screen that startListAdActivity opens. JSON and find are public so the interstitial and card
 * pager tests use the same two ads.
 */
package com.att.cardadlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.att.cardadlibrary.listview.ListAdActivity;
import com.att.cardadlibrary.viewpager.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseAdSdkTest {
    /** Two ads; the second has only title, short text and package, so the rest take defaults. */
    public static final String JSON = "[{\"ad_title\":\"Alpha\",\"ad_star\":45,\"ad_dev\":\"Dev A\","
            + "\"ad_download\":1500,\"ad_des_short\":\"alpha app\",\"ad_des_long\":\"alpha long\","
            + "\"ad_pkg\":\"com.example.alpha\",\"ad_icon\":\"\",\"ad_banner\":\"\",\"ad_banner_square\":\"\"},"
            + "{\"ad_title\":\"Beta\",\"ad_des_short\":\"beta app\",\"ad_pkg\":\"com.example.beta\"}]";

    /**
     * Looks an ad up by title so assertions do not depend on the order init stores ads in. A title
     * that is not there fails the test.
     */
    public static AdItem find(String title) {
        for (AdItem item : HouseAdSdk.dataList) {
            if (item.getTitle().equals(title)) {
                return item;
            }
        }
        throw new AssertionError("no ad " + title);
    }

    @Test
    public void initReadsEveryAdWithDefaultsForMissingKeys() {
        HouseAdSdk.init(JSON);
        assertTrue(HouseAdSdk.isLoaded());
        assertEquals(2, HouseAdSdk.dataList.size());
        assertEquals(45, find("Alpha").getStarNumber());
        // An empty ad_banner_square string stays empty instead of becoming null.
        // InterstitialAdTest uses a non-null square link to expect the square banner layout, so
        // Alpha gets it.
        assertEquals("", find("Alpha").getBannerSquareLink());
        AdItem beta = find("Beta");
        assertEquals("com.example.beta", beta.getPkg());
        // Missing number keys take values: ad_star reads as 50 and ad_download as 0. Missing
        // string keys differ: dev and the square banner stay null, but the long description
        // becomes empty.
        assertEquals(50, beta.getStarNumber());
        assertEquals(0, beta.getDownloadNumber());
        assertNull(beta.getDev());
        assertNull(beta.getBannerSquareLink());
        assertEquals("", beta.getDetailLong());
    }

    @Test
    public void listScreenShowsEachAdAndAClickOpensItsStorePage() {
        HouseAdSdk.init(JSON);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric this only records the started intent, so the test builds
        // ListAdActivity from that intent itself.
        HouseAdSdk.startListAdActivity(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        ListAdActivity activity = Robolectric.buildActivity(ListAdActivity.class, started).setup().get();
        // Runs pending main-looper work so the RecyclerView has its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_card_ad);
        // a header row, then one card per ad
        assertEquals(3, list.getChildCount());
        // Row 0 is the header, so rows 1 and 2 match dataList entries 0 and 1. Each click must
        // start an ACTION_VIEW intent for that ad's Play Store page.
        for (int i = 1; i < 3; i++) {
            View row = list.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
            assertEquals(HouseAdSdk.dataList.get(i - 1).getTitle(), title);
            row.performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=" + find(title).getPkg(),
                    store.getDataString());
        }
    }
}
