/*
 * Callbacks for a full-screen ad's lifecycle; the interstitial here calls only onAdClosed.
 */
package com.att.cardadlibrary.fullscreen;

public interface AdListener {
    void onAdLoaded();
    void onAdLoadFailed(Exception e);
    void onAdClosed();
    void onAdShown();
    void onApplicationLeft();
}
