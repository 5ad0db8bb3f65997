/*
 * Keeps one process-wide wrapper over SuperSharedPreferences and forwards typed get and set calls
 * to it by key, with the key names taken from Constants.DATA_KEY. An int can also be read off the
 * calling thread through an AsyncTask, which hands the result to a listener in onPostExecute.
 */
package com.privedex.database;

import android.content.Context;
import android.os.AsyncTask;

import com.calnerix.SuperSharedPreferences;
import com.privedex.database.Constants.DATA_KEY;

public class AppPreferencesUtils {
    private static AppPreferencesUtils instance = null;
    private SuperSharedPreferences superSharedPreferences;
    private AppPreferencesUtils(Context context) {
        superSharedPreferences = SuperSharedPreferences.getInstance(context);
    }
    public interface OnResultListener{
        void onResult(int result);
    }
    /**
     * Lazy singleton: the context given on the first call builds the store, and context arguments
     * on later calls are ignored.
     */
    public static AppPreferencesUtils getInstance(Context context) {
        if (null == instance) {
            instance = new AppPreferencesUtils(context);
        }
        return instance;
    }

    public boolean isScreenLock(Context context){
        // Defaults to true when the key has never been written.
        return getBoolean(DATA_KEY.IS_LOCK_SCREEN_KEY, true);
    }

    public void setScreenLock(Context context, boolean isLock){
        setBoolean(DATA_KEY.IS_LOCK_SCREEN_KEY, isLock);
    }

    public boolean isVIP(Context context){
        return getBoolean(DATA_KEY.VIP_KEY, false);
    }
    /**
     * True when either the VIP flag or the swipe-unlock flag is stored as true. Both lookups hit
     * the same store, because getInstance(context) here returns this instance.
     */
    public boolean isSwipeUnlock(Context context){
        return getBoolean(DATA_KEY.VIP_KEY, false) || getInstance(context).getBoolean(DATA_KEY.IS_UNLOCK_ACTION_SWIPE, false);
    }
    public void setVIP(Context context, boolean isVip){
        setBoolean(DATA_KEY.VIP_KEY, isVip);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return superSharedPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        superSharedPreferences.putBoolean(key, value);
    }

    public int getInt(String key, int defValue) {
        return superSharedPreferences.getInt(key, defValue);
    }

    /**
     * Returns at once. The value, or defValue if the key is missing, reaches the listener later on
     * the main thread.
     */
    public void getInt(String key, int defValue, OnResultListener listener) {
        new LoadDataTask(key, defValue, listener).execute();
    }

    public void setInt(String key, int value) {
        superSharedPreferences.putInt(key, value);
    }

    public String getString(String key, String defValue) {
        return superSharedPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        superSharedPreferences.putString(key, value);
    }


    /**
     * An inner, non-static class, so doInBackground can read the enclosing instance's
     * superSharedPreferences.
     */
    class LoadDataTask extends AsyncTask<Void, Void, Integer> {
        private OnResultListener mOnResultListener;
        private String mKey;
        private int mDefValue;
        public LoadDataTask(String key, int defValue, OnResultListener onResultListener) {
            mOnResultListener = onResultListener;
            mKey = key;
            mDefValue = defValue;
        }
        @Override
        protected Integer doInBackground(Void... params) {
            return superSharedPreferences.getInt(mKey, mDefValue);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The listener is called without a null check, so a null listener throws
            // NullPointerException here.
            mOnResultListener.onResult(result);
        }
    }
}
