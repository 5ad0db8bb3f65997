package com.privedex.util;

/**
 * The app's wrapper over AdMob's full-screen ads.
 */
public class AdmobUtil {

    public interface OnAdsCloseListener {
        void onAdsClose();
    }
}
