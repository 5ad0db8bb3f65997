/*
 * Parses a JSON array of house ad entries into a shared, shuffled list of AdItem objects that the
 * ad screens read. init must run before the list is read. isLoaded guards readers against a null
 * or empty list, and the interstitial in this package walks the list by index. startListAdActivity
 * opens ListAdActivity from the given context.
 */
package com.att.cardadlibrary;

import android.content.Context;
import android.content.Intent;

import com.att.cardadlibrary.listview.ListAdActivity;
import com.att.cardadlibrary.viewpager.AdItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseAdSdk {
    private static final String TAG_AD_TITLE = "ad_title";
    private static final String TAG_AD_STAR = "ad_star";
    private static final String TAG_AD_DEVELOPER = "ad_dev";
    private static final String TAG_AD_DOWNLOAD = "ad_download";
    private static final String TAG_AD_DES_SHORT = "ad_des_short";
    private static final String TAG_AD_DES_LONG = "ad_des_long";
    private static final String TAG_AD_PACKAGE = "ad_pkg";
    private static final String TAG_AD_ICON_LINK = "ad_icon";
    private static final String TAG_AD_BANNER_LINK = "ad_banner";
    private static final String TAG_AD_BANNER_LINK_SQUARE = "ad_banner_square";

    /**
     * Replaced on each init call and null until the first one; if parsing stops midway it keeps
     * the items added so far.
     */
    public static List<AdItem> dataList;

    public static void init(String strJson) {
        // A fresh list each call, so a second init discards earlier items rather than appending to
        // them.
        dataList = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(strJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A null entry ends parsing early, keeping the items already added and skipping
                // the shuffle.
                if (jsonObject == null) {
                    return;
                }

                // Missing keys fall back to defaults: empty strings for text and the package, icon
                // and banner links, 0 downloads, a star value of 50, and null for the developer
                // and square banner.
                String title = "";
                if (jsonObject.has(TAG_AD_TITLE)) {
                    title = jsonObject.getString(TAG_AD_TITLE);
                }
                String shortDes = "";
                if (jsonObject.has(TAG_AD_DES_SHORT)) {
                    shortDes = jsonObject.getString(TAG_AD_DES_SHORT);
                }
                String longDes = "";
                if (jsonObject.has(TAG_AD_DES_LONG)) {
                    longDes = jsonObject.getString(TAG_AD_DES_LONG);
                }
                String developer = null;
                if (jsonObject.has(TAG_AD_DEVELOPER)) {
                    developer = jsonObject.getString(TAG_AD_DEVELOPER);
                }
                long download = 0;
                if (jsonObject.has(TAG_AD_DOWNLOAD)) {
                    download = jsonObject.getLong(TAG_AD_DOWNLOAD);
                }
                int star = 50;
                if (jsonObject.has(TAG_AD_STAR)) {
                    star = jsonObject.getInt(TAG_AD_STAR);
                }
                String pkgLink = "";
                if (jsonObject.has(TAG_AD_PACKAGE)) {
                    pkgLink = jsonObject.getString(TAG_AD_PACKAGE);
                }
                String strIcon = "";
                if (jsonObject.has(TAG_AD_ICON_LINK)) {
                    strIcon = jsonObject.getString(TAG_AD_ICON_LINK);
                }
                String strBanner = "";
                if (jsonObject.has(TAG_AD_BANNER_LINK)) {
                    strBanner = jsonObject.getString(TAG_AD_BANNER_LINK);
                }

                // Left null when absent, which the interstitial uses to choose the wide layout and
                // banner over the square ones.
                String strBannerSquare = null;
                if (jsonObject.has(TAG_AD_BANNER_LINK_SQUARE)) {
                    strBannerSquare = jsonObject.getString(TAG_AD_BANNER_LINK_SQUARE);
                }

                AdItem item = new AdItem(title, developer, shortDes, longDes, pkgLink, download, star,
                        strBanner, strBannerSquare, strIcon);

                dataList.add(item);
            }
            // Shuffled once per init, so the order the interstitial rotates through can differ
            // between runs.
            Collections.shuffle(dataList);
        } catch (JSONException e) {
            // Any failure here, such as a value of the wrong type, is only printed; the list keeps
            // the items added before it, unshuffled.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startListAdActivity(Context context) {
        context.startActivity(new Intent(context, ListAdActivity.class));
    }

    /**
     * True only after init added at least one entry; false before any init and after an empty or
     * at once failing parse.
     */
    public static boolean isLoaded() {
        return dataList != null && !dataList.isEmpty();
    }


}
