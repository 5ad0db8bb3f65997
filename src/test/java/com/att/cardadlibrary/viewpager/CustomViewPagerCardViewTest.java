/*
 * Robolectric tests of the house-ad card pager. loadData builds one card per ad in
 * HouseAdSdk.dataList, and each card opens its ad's Play Store page when clicked. Each card's
 * background is also tinted with the dominant Palette colour of its own banner image. The second
 * test writes real PNG banners to the cache folder and polls until both tints have settled.
 */
package com.att.cardadlibrary.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.palette.graphics.Palette;

import com.att.cardadlibrary.HouseAdSdk;
import com.att.cardadlibrary.HouseAdSdkTest;
import com.att.cardadlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerCardViewTest {

    @Test
    public void loadDataMakesOneCardPerAdThatOpensItsStorePage() {
        HouseAdSdk.init(HouseAdSdkTest.JSON);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPagerCardView pager = new CustomViewPagerCardView(activity);
        activity.setContentView(pager);
        pager.loadData(activity);
        // Runs pending main-looper work so the pages exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Card i must show dataList entry i's title, and a click must open that entry's
            // package.
            CardView card = pager.getChildAt(i).findViewById(R.id.cardView);
            assertEquals(HouseAdSdk.dataList.get(i).getTitle(),
                    ((TextView) card.findViewById(R.id.titleTextView)).getText().toString());
            card.performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals("https://play.google.com/store/apps/details?id=" + HouseAdSdk.dataList.get(i).getPkg(),
                    store.getDataString());
        }
    }

    /** Each card takes the main colour of its own banner, also when the banners arrive after both pages were built. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachCardIsTintedFromItsOwnBanner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] colors = {Color.RED, Color.BLUE};
        int[] expected = new int[2];
        String[] banners = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each banner is a 16x16 bitmap filled with one colour, red for the first and blue for
            // the second. The expected tint comes from the same Palette call on that bitmap, so
            // the test does not rely on Palette's exact output.
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            expected[i] = Palette.from(bitmap).generate().getDominantColor(Color.BLACK);
            // Each banner is written as a PNG to the cache folder, and its absolute path becomes
            // the ad's ad_banner value, so the loader reads a local file.
            File file = new File(activity.getCacheDir(), "banner" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            banners[i] = file.getAbsolutePath();
        }
        HouseAdSdk.init("[{\"ad_title\":\"Red\",\"ad_pkg\":\"a\",\"ad_banner\":\"" + banners[0] + "\"},"
                + "{\"ad_title\":\"Blue\",\"ad_pkg\":\"b\",\"ad_banner\":\"" + banners[1] + "\"}]");
        CustomViewPagerCardView pager = new CustomViewPagerCardView(activity);
        activity.setContentView(pager);
        pager.loadData(activity);

        CardView[] cards = new CardView[2];
        // Banner loading finishes at no fixed point. The loop idles the main looper and sleeps 25
        // ms, for up to 200 rounds (about 5 seconds of sleep), until both cards show their
        // expected colour.
        for (int wait = 0; wait < 200; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 2; i++) {
                CardView card = pager.getChildAt(i).findViewById(R.id.cardView);
                String title = ((TextView) card.findViewById(R.id.titleTextView)).getText().toString();
                // Cards are matched by title rather than position, so a red tint on the Blue card
                // is caught as a failure.
                cards["Red".equals(title) ? 0 : 1] = card;
            }
            if (cards[0].getCardBackgroundColor().getDefaultColor() == expected[0]
                    && cards[1].getCardBackgroundColor().getDefaultColor() == expected[1]) {
                break;
            }
            Thread.sleep(25);
        }
        // The two expected colours must differ, or a swapped tint could not be told apart.
        assertTrue(expected[0] != expected[1]);
        assertEquals(expected[0], cards[0].getCardBackgroundColor().getDefaultColor());
        assertEquals(expected[1], cards[1].getCardBackgroundColor().getDefaultColor());
    }
}
