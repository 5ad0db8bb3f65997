package com.privedex.util;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the remote config, with the in-app defaults below for each key the app reads. getConfig
 * is null until initFirebaseConfig has run.
 */
public class FirebaseConfigUtils {

    private static FirebaseConfigUtils instance;
    private FirebaseRemoteConfig config;

    public static FirebaseConfigUtils getInstance() {
        if (instance == null)
            instance = new FirebaseConfigUtils();

        return instance;
    }

    public static void initFirebaseConfig(Context context) {
        Map<String, Object> defaults = new HashMap<>();
        // house ads for HouseAdSdk.init: none
        defaults.put("ad_item_list", "[]");
        // seconds a house full-screen ad counts down
        defaults.put("ad_full_timeshow", 5L);
        // promo banner entries for LoadAdsUtils: none
        defaults.put("ad_native_json", "[]");
        // no new package to announce
        defaults.put("new_package_name", "");
        defaults.put("ad_flag", true);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(defaults);
        getInstance().config = remoteConfig;
    }

    public FirebaseRemoteConfig getConfig() {
        return config;
    }
}
