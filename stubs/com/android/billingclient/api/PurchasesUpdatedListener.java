/*
 * Stand-in for Play Billing's PurchasesUpdatedListener: the stand-in store never calls it.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
