/*
 * Turns a JSON array of ad entries into banner data on MainActivity. loadAds starts an AsyncTask.
 * The task's background step parses the string it is given as JSON text. Its UI-thread step reads
 * known keys from each object and passes the first object's banner fields to the activity. A
 * separate static helper downloads text from a URL and parses it as an array in the same format.
 */
package com.privedex.util;

import android.os.AsyncTask;
import android.util.Log;

import com.privedex.activity.MainActivity;
import com.privedex.dialog.AdsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class helper for load config Ads
 */
public class LoadAdsUtils {
    /**
     * Keys of the ad objects; onPostExecute looks up enable, name, developer, detail, package,
     * image_link and banner_link.
     */
    private static final String TAG_ADS_CONTENT     = "detail";
    private static final String TAG_ADS_DEVELOPER   = "developer";
    private static final String TAG_ADS_NAME        = "name";
    private static final String TAG_ADS_PACKAGE     = "package";
    private static final String TAG_ADS_IMAGE_LINK  = "image_link";
    private static final String TAG_ADS_BANNER_LINK  = "banner_link";
    private static final String TAG_ADS_VERSION     = "ver";
    private static final String TAG_ADS_STICK       = "stick";
    private static final String TAG_ADS_ON_OFF      = "enable";
    /**
     * Load Ads of Free Version configured
     * @param mainActivity
     * @param dialog AdsDialog
     * @param url String
     */
    public static void loadAds(MainActivity mainActivity, AdsDialog dialog, String url){
        Log.d(MainActivity.TAG, "loadAds " + url);

        // The url string is the task's only parameter; an AsyncTask instance can execute once, so
        // each call builds a new one.
        new readAdsTask(mainActivity, dialog).execute(url);
    }

    /**
     * doInBackground runs off the UI thread, while onPostExecute runs on it and is the only part
     * that touches the activity.
     */
    private static class readAdsTask extends AsyncTask<String, Void, JSONArray> {
        private MainActivity mainActivity;

        /**
         * These fields keep the last value read and persist across loop iterations, so a key
         * missing from a later object leaves the earlier object's value in place.
         */
        boolean isAdsOn  = false;
        boolean isAdsStick  = false;
        int version = 0;
        String strBannerLink = null;
        String strIconLink = null, strTitle = null, strContent = null, strDeveloper= null, strPackage = null;

        public readAdsTask(MainActivity mainActivity, AdsDialog dialog) {
            this.mainActivity = mainActivity;
        }

        @Override
        protected JSONArray doInBackground(String... strings) {
            try {
                // Parses strings[0] itself as array text, with no network read; any string that is
                // not a JSON array makes the task deliver null.
                return new JSONArray(strings[0]);
            } catch (JSONException e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            super.onPostExecute(json);
            // A null or empty result hides the large ad, but control still reaches the loop. With
            // an empty array the loop runs zero times. With null, json.length() throws a
            // NullPointerException that the catch below absorbs.
            if(json == null || json.length() == 0){
                mainActivity.hideBigAds();
            }
            try {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject objAds = json.getJSONObject(i);

                    if(objAds == null){
                        return;
                    }

                    // Store enable state of Ads
                    if(objAds.has(TAG_ADS_ON_OFF)){
                        // getBoolean accepts a boolean or the strings true/false; any other value
                        // throws JSONException, which ends the whole loop.
                        isAdsOn = objAds.getBoolean(TAG_ADS_ON_OFF);
                    }

                    // Store Name of Ads
                    if(objAds.has(TAG_ADS_NAME)){
                        strTitle = objAds.getString(TAG_ADS_NAME);
                    }

                    // Store Developer of App Ads
                    if(objAds.has(TAG_ADS_DEVELOPER)){
                        strDeveloper = objAds.getString(TAG_ADS_DEVELOPER);
                    }

                    // Store Content of App Ads
                    if(objAds.has(TAG_ADS_CONTENT)){
                        strContent = objAds.getString(TAG_ADS_CONTENT);
                    }

                    // Store Package Name of App Ads
                    if(objAds.has(TAG_ADS_PACKAGE)){
                        strPackage = objAds.getString(TAG_ADS_PACKAGE);
                    }

                    // Store icon URL of App Ads
                    if(objAds.has(TAG_ADS_IMAGE_LINK)){
                        strIconLink = objAds.getString(TAG_ADS_IMAGE_LINK);
                    }

                    // Store banner URL of App Ads
                    if(objAds.has(TAG_ADS_BANNER_LINK)){
                        strBannerLink = objAds.getString(TAG_ADS_BANNER_LINK);
                    }

                    //Only show first one outside
                    if (strPackage != null && i == 0) {
                        //Show for first app
                        mainActivity.setAdsBannerInfo(strBannerLink, strPackage, strTitle, strContent);
                        Log.d(MainActivity.TAG, "loadAds setAdsBannerInfo " + strBannerLink);
                    }
                }
            }  catch (JSONException jsonException) {
                // An exception at any index stops the loop there, and banner info already passed
                // for index 0 stays set.
                jsonException.printStackTrace();
            }  catch (NullPointerException nullError) {
                nullError.printStackTrace();
            }  catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    private static JSONArray readJsonFromUrl(String url) throws IOException, JSONException {

        // The stream opens before the try, so a failure here propagates as IOException with
        // nothing left to close.
        InputStream is = new URL(url).openStream();

        try {
            // Bytes are decoded as UTF-8 whatever the platform default charset is.
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));

            String jsonText = readAll(rd);
            Log.e("XXXXXXXX", "Read " + jsonText);
            JSONArray json = new JSONArray(jsonText);
            Log.e("XXXXXXXX", "Read " + json.length());
            return json;

        } finally {
            // Closing in finally releases the stream even when readAll or the JSON parse throws.
            is.close();
        }
    }

    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        // Reads one char at a time until read returns -1 at end of stream; the BufferedReader
        // passed in keeps each read from reaching the underlying stream.
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }
}
