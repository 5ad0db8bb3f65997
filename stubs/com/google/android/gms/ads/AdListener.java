/*
 * Stand-in for Google Mobile Ads' AdListener: callbacks with empty bodies, overridden by callers.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
