/*
 * Keeps at most one loaded app-open ad in appOpenAd. The constructor registers for activity
 * lifecycle callbacks and starts the first load. onActivityStarted then either shows the held ad
 * and loads the next one, or requests a load when none is held. All other lifecycle callbacks are
 * left empty.
 */
package com.privedex.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.privedex.database.AppPreferencesUtils;

/**
 * Shows an AdMob app-open ad when an activity of the app starts, and loads the next one. Made
 * once by SmartApplication.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private static final String appOpenAdUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";
    private final Application application;
    private AppOpenAd appOpenAd;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        AppOpenAd.load(application, appOpenAdUnitId, new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // Only a successful load sets the field. Otherwise it stays null, and the
                        // next activity start requests another load.
                        appOpenAd = ad;
                    }
                });
    }

    /**
     * VIP users see no ad.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // For a VIP user, a loaded ad is kept unshown and no new load starts.
        if (appOpenAd == null) {
            fetchAd();
        } else if (!AppPreferencesUtils.getInstance(activity).isVIP(activity)) {
            appOpenAd.show(activity);
            // Cleared before the next fetch so each ad is shown once. Until the new load lands,
            // each start requests yet another load.
            appOpenAd = null;
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
