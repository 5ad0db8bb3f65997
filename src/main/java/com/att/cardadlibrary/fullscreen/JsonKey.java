/*
 * Holds JSON key names as public, non-final static strings for ad fields and a skip time;
 * HouseAdSdk parses with its own separate key names instead of these.
 */
package com.att.cardadlibrary.fullscreen;

public class JsonKey {
    public static String TITLE = "ads_title";
    public static String DEV = "ads_dev";
    public static String DES = "ads_des";
    public static String TITLE_SHORT = "ads_title_short";
    public static String BANNER = "ads_banner";
    public static String BANNER_SQUARE = "ads_banner_square";
    public static String ICON = "ads_icon";
    public static String PKG = "ads_pkg";
    public static String TIME = "ads_time_skip";
}
