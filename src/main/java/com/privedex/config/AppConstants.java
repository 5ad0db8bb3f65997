/*
 * Static app-wide settings: the package name, ad unit identifiers, an ordered table of language
 * choices and one gray UI color. All fields except those in UiColors are plain public statics.
 */
package com.privedex.config;

import android.graphics.Color;

import java.util.LinkedHashMap;

public class AppConstants {
    public static String packageName = "com.zendevel.controlcenter";

    //for ads ===================================================================
    public static String adMobAppId = "YOUR_ADMOB_APP_ID";
    /**
     * These ad fields, like the others outside UiColors, are not final, so any code can reassign
     * them at runtime.
     */
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";

    /**
     * LinkedHashMap keeps insertion order, so iteration yields the Auto entry first and then the
     * codes in the order put below. The double-brace block is an anonymous subclass whose instance
     * initializer fills the map.
     */
    public static LinkedHashMap<String, String> languageNames = new LinkedHashMap<String, String>() {
        {
            put("", "Auto");
            put("ar", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
            put("bg", "\u0411\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438");
            put("cs", "\u010ce\u0161tina");
            put("da", "Dansk");
            put("de", "Deutsch");
            put("el", "\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac");
            put("en", "English");
            put("es", "Espa\u00f1ol (Espa\u00f1a)");
            put("fr", "Fran\u00e7ais");
            put("hi", "\u0939\u093f\u0928\u094d\u0926\u0940");
            put("hr", "Hrvatski");
            put("hu", "Magyar");
            put("id", "Bahasa Indonesia");
            put("it", "Italiano");
            put("iw", "\u05e2\u05d1\u05e8\u05d9\u05ea");
            put("ja", "\u65e5\u672c\u8a9e");
            put("ko", "\ud55c\uad6d\uc5b4");
            put("ms", "Bahasa Melayu");
            put("nl", "Nederlands");
            put("pl", "Polski");
            put("pt", "Portugu\u00eas");

            // Region variants are keyed with an -r infix before the region, as in pt-rBr and
            // zh-rTW, unlike the plain two-letter keys.
            put("pt-rBr", "Portugu\u00eas (Brasil)");
            put("ro", "Rom\u00e2n\u0103");
            put("ru", "P\u0443\u0441\u0441\u043a\u0438\u0439");
            put("sk", "Slovensk\u00fd");
            put("sl", "Slovenski");
            put("sr", "\u0421\u0440\u043f\u0441\u043a\u0438");
            put("th", "\u0e44\u0e17\u0e22");
            put("tr", "T\u00fcrk\u00e7e");
            put("uk", "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430");
            put("vi", "Ti\u1ebfng Vi\u1ec7t");
            put("zh", "\u4e2d\u6587 (\u7b80\u4f53)");
            put("zh-rTW", "\u4e2d\u6587 (\u7e41\u9ad4)");
        }
    };


    public interface UiColors {
        /**
         * Interface fields are implicitly public static final, so this is parsed once, when
         * UiColors is first initialized, into a packed ARGB int; a six-digit hex string gives full
         * alpha.
         */
        int grayColor = Color.parseColor("#aaaaaa");
    }
}
