/*
 * Wraps the Tray library's AppPreferences in a lazily created singleton with typed get and put
 * pairs. The premium flag goes through that singleton, while the lock-screen flag builds a new
 * AppPreferences on each call.
 */
package com.privedex.config;

import android.content.Context;

import net.grandcentrix.tray.AppPreferences;

public class TrayPreferences {
    /**
     * Created by the first getInstance call and then reused.
     */
    private static TrayPreferences instance;
    private AppPreferences prefs;

    private TrayPreferences(Context context) {
        this.prefs = new AppPreferences(context);
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static TrayPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new TrayPreferences(context);
        }
        return instance;
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean isLockScreenEnabled(Context context) {
        return new AppPreferences(context).getBoolean("is_lock_screen", true);
    }

    public static void setLockScreenEnabled(Context context, boolean enabled) {
        new AppPreferences(context).put("is_lock_screen", enabled);
    }

    /**
     * Defaults to false until setPremium stores a value.
     */
    public static boolean isPremium(Context context) {
        return getInstance(context).getBoolean("is_premium", false);
    }

    public static void setPremium(Context context, boolean isPremium) {
        getInstance(context).putBoolean("is_premium", isPremium);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.put(key, value);

    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.put(key, value);
    }
}
