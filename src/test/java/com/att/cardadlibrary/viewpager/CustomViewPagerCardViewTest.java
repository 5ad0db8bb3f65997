package com.att.cardadlibrary.viewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.att.cardadlibrary.HouseAdSdk;
import com.att.cardadlibrary.HouseAdSdkTest;
import com.att.cardadlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerCardViewTest {

    @Test
    public void loadDataMakesOneCardPerAdThatOpensItsStorePage() {
        HouseAdSdk.init(HouseAdSdkTest.JSON);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPagerCardView pager = new CustomViewPagerCardView(activity);
        activity.setContentView(pager);
        pager.loadData(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) {
            CardView card = pager.getChildAt(i).findViewById(R.id.cardView);
            assertEquals(HouseAdSdk.dataList.get(i).getTitle(),
                    ((TextView) card.findViewById(R.id.titleTextView)).getText().toString());
            card.performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals("https://play.google.com/store/apps/details?id=" + HouseAdSdk.dataList.get(i).getPkg(),
                    store.getDataString());
        }
    }
}
