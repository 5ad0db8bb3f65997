package com.privedex.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over one private SharedPreferences file; a single editor is reused for every write.
 */
public class SharedPreferenceUtils {

    private static String prefsName = "SharedPreferenceUtils";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static SharedPreferenceUtils instance;

    public static SharedPreferenceUtils getInstance(Context context) {
        if (instance == null)
            instance = new SharedPreferenceUtils(context);

        return instance;
    }

    private SharedPreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * commit() writes synchronously on the calling thread before returning.
     */
    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getString(String key, String valueDefault) {
        return preferences.getString(key, valueDefault);
    }

    public boolean getBoolean(String key, boolean valueDefault) {
        return preferences.getBoolean(key, valueDefault);
    }

}
