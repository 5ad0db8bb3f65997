/*
 * Clears the app's static singletons and cached static fields by reflection, so that each
 * Robolectric test starts without objects left over from an earlier test's application. Tests call
 * reset before they build any activity or service.
 */
package com.privedex;

import java.lang.reflect.Field;

/**
 * The app keeps process-wide singletons; Robolectric gives each test a fresh application and data
 * folder but keeps static fields, so each test drops them first.
 */
public final class TestState {
    /**
     * Each row is a fully qualified class name and the name of a static field in it. Class.forName
     * or getDeclaredField throws if either name no longer matches, so reset fails loudly instead
     * of leaving state behind.
     */
    private static final String[][] SINGLETONS = {
            {"com.privedex.database.AppPreferencesUtils", "instance"},
            {"com.calnerix.SuperSharedPreferences", "instance"},
            {"com.privedex.database.SharedPreferenceUtils", "instance"},
            {"com.privedex.database.DatabaseManager", "instance"},
            {"com.privedex.util.FirebaseConfigUtils", "instance"},
            {"com.att.cardadlibrary.HouseAdSdk", "dataList"},
            {"com.privedex.util.HouseAdUtils", "interstitialAd"},
            {"com.privedex.control.DeviceManager", "instance"},
            {"com.privedex.control.ScreenCapture", "instance"},
            {"com.privedex.controller.ScreenShotController", "instance"},
            {"com.privedex.service.NavigationService", "instance"},
            {"com.privedex.util.ToastUtils", "toast"},
    };

    private TestState() {
    }

    public static void reset() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
