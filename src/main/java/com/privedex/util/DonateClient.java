/*
 * Drives Play Billing in order. setupBillingClient connects, and on success fetches the premium
 * product's details for the listener and, with restorePurchases, checks purchases already held.
 * makePurchase opens the store's purchase flow, whose result arrives in onPurchasesUpdated.
 * Restored and new purchases both pass through handlePurchases, which acknowledges a completed
 * premium purchase before reporting it. So the listener only hears of premium that is held and
 * acknowledged. A failed connection does nothing further.
 */
package com.privedex.util;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.List;

/**
 * The app's wrapper over Play Billing for the one-time "premium" upgrade. The listener gets the
 * store's product details, and acknowledgedPurchase(true) once a premium purchase is held and
 * acknowledged.
 */
public class DonateClient implements PurchasesUpdatedListener {

    private static final String TAG = "DonateClient";
    private static final String SKU_PREMIUM = "premium";

    private final Activity activity;
    private final DonateClientListener listener;
    private final boolean restorePurchases;
    /**
     * Null until setupBillingClient runs, which makePurchase checks for.
     */
    private BillingClient billingClient;

    public interface DonateClientListener {
        void skuDetailsResult(List<SkuDetails> skuDetailsList);

        void acknowledgedPurchase(boolean isPremium);
    }

    /**
     * With restorePurchases, setup also looks up the purchases already made.
     */
    public DonateClient(Activity activity, DonateClientListener listener, boolean restorePurchases) {
        this.activity = activity;
        this.listener = listener;
        this.restorePurchases = restorePurchases;
    }

    public void setupBillingClient() {
        // enablePendingPurchases lets the store hand over purchases not yet paid; handlePurchases
        // skips them by state.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                querySkuDetails();
                if (restorePurchases) {
                    // Restored purchases go through the same handlePurchases path as new ones. The
                    // details request is async, so either may reach the listener first.
                    handlePurchases(billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; no reconnect is tried here.
                Log.d(TAG, "billing service disconnected");
            }
        });
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(SKU_PREMIUM))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Errors and a null list are dropped, so the listener is only called with a list.
                // That list can be empty when the store lists no "premium" product.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    listener.skuDetailsResult(skuDetailsList);
                }
            }
        });
    }

    /**
     * Nothing is bought while the store has not yet listed the product (skuDetails null). The
     * outcome comes later through onPurchasesUpdated.
     */
    public void makePurchase(SkuDetails skuDetails) {
        if (billingClient == null || skuDetails == null) {
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancellations and errors arrive with other response codes and are ignored, as is an OK
        // with no purchases.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        }
    }

    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Other products and pending purchases are skipped; only a completed premium purchase
            // counts.
            if (!SKU_PREMIUM.equals(purchase.getSku())
                    || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // An already acknowledged purchase, such as a restored one, is reported at once
            // without another store call.
            if (purchase.isAcknowledged()) {
                listener.acknowledgedPurchase(true);
                continue;
            }
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // Acknowledging is async, and the listener is told only on OK. A failed
            // acknowledgement reports nothing, and a later restore passes the purchase through
            // here again.
            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        listener.acknowledgedPurchase(true);
                    }
                }
            });
        }
    }
}
