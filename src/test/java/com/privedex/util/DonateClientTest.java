package com.privedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.TestPurchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DonateClientTest {
    private final List<SkuDetails> listed = new ArrayList<>();
    private final List<Boolean> reported = new ArrayList<>();
    private final DonateClient.DonateClientListener listener = new DonateClient.DonateClientListener() {
        @Override
        public void skuDetailsResult(List<SkuDetails> skuDetailsList) {
            listed.addAll(skuDetailsList);
        }

        @Override
        public void acknowledgedPurchase(boolean isPremium) {
            reported.add(isPremium);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        TestPurchases.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestPurchases.clear();
    }

    @Test
    public void aPurchaseFlowNeverMakesTheUserPremium() {
        DonateClient client = new DonateClient(activity, listener, true);
        client.setupBillingClient();
        assertEquals(1, listed.size());
        assertEquals("premium", listed.get(0).getSku());

        client.makePurchase(listed.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reported.isEmpty());
    }

    @Test
    public void aHeldPremiumPurchaseIsReportedAsPremium() {
        TestPurchases.add("premium");
        new DonateClient(activity, listener, true).setupBillingClient();
        assertEquals(Collections.singletonList(true), reported);
    }
}
