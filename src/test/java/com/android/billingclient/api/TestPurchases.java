package com.android.billingclient.api;

/**
 * Test-only access to the billing stand-in's store: a test makes the user paid by adding a
 * purchase, and clears the store afterwards.
 */
public class TestPurchases {

    public static void add(String sku) {
        BillingClient.purchases.add(new Purchase(sku));
    }

    public static void clear() {
        BillingClient.purchases.clear();
    }
}
