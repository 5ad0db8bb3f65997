/*
 * Stand-in for Play Billing's Purchase: a completed, not yet acknowledged purchase of one SKU.
 * The store stand-in never holds one.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return "token-" + sku;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public static class PurchasesResult {

        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
