/*
 * Holds shared constants: intent action and extra names, a notification id, remote key names and
 * preference key names. It also holds default settings, wallpaper and bar-position codes, a table
 * from language code to display name, and AdMob identifiers. Fields inside the nested interfaces
 * are implicitly public static final, while the top-level String fields declared without final can
 * be reassigned at runtime.
 */
package com.privedex.database;

import android.graphics.Color;

import java.util.LinkedHashMap;

public class Constants {
    public static String PACKAGE_NAME = "com.zendevel.controlcenter";
    public static final String ATT_IOS_PKG = "com.team.zendevel.easytouch";
    public static final String ATT_EMAIL = "contact@mail.example";

    /**
     * Sender and receiver must use the same string for an Intent to match, so renaming a value
     * breaks delivery to any component still filtering on the old one.
     */
    public interface INTENT_ACTION {
        String SHOW_CONTROL_CENTER_ACTION = "com.controlcenter.action.show";
        String STARTFOREGROUND_ACTION = "com.cc.foregroundservice.action.startforeground";
        String STOPFOREGROUND_ACTION = "com.cc.foregroundservice.action.stopforeground";
        String UPDATE_DATA_ACTION = "com.cc.foregroundservice.action.updatedata";
        String UPDATE_WALLPAPER = "com.cc.foregroundservice.action.updatewallapper";
        String UPDATE_WALLPAPER_TYPE = "com.cc.foregroundservice.action.updatewallapper.type";
        String SETUP_MODE_ON = "com.controlcenter.action.setup.mode.on";
        String SETUP_MODE_OFF = "com.controlcenter.action.setup.mod.off";

    }

    public interface INTENT_EXTRA {
        String ALL_APP_TITLE = "all_app_title";
        String ALL_APP_INDEX_CLICK = "index_click";
    }

    /**
     * If this id is used with startForeground it must stay non-zero, since Android rejects a
     * notification id of 0 there.
     */
    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }

    public interface REMOTE_KEY {

        String IS_MORE_APP_MAIN = "is_more_app_main";
        String IS_MORE_APP_MAIN_TITLE = "is_more_app_main_title";
        String IS_MORE_APP_MAIN_DES = "is_more_app_main_des";
        String IS_MORE_APP_MAIN_ICON = "is_more_app_main_icon";
        String IS_MORE_APP_MAIN_BANNER = "is_more_app_main_banner";
        String IS_MORE_APP_MAIN_LINK = "is_more_app_main_link";
        String IS_UPDATE_NEW_APP = "is_new_app";

    }

    /**
     * These strings are the keys under which settings are stored, and several differ from their
     * constant names; for example, ACTION_CLICK is stored as "action_down". Changing a string
     * leaves any value saved under the old key unread by code that uses the new string.
     */
    public interface DATA_KEY {
        String LANGUAGE_KEY = "language_key";
        String LIST_KEY_APP = "list_key_app_1";
        String POS_X = "pos_x";
        String POS_Y = "pos_y";
        String MARGIN = "floatingview_margin";
        String HEIGHT = "floatingview_height";
        String WIDTH = "floatingview_width";
        String OPACITY = "floatingview_opacity";
        String BACKGROUND = "back_ground";
        String BACKGROUND_BLUR = "back_ground_blur";
        String COLOR = "color";
        String SHADOW = "shadow";
        String ACTION_CLICK = "action_down";
        String ACTION_SWIPE = "action_up";
        String ACTION_LONG_PRESS = "action_long_click";
        String ACTION_DOUBLE = "action_left";
        String APP_PKG_CLICK = "app_down";
        String APP_PKG_SWIPE = "app_up";
        String APP_PKG_LONG = "app_long";
        String APP_PKG_DOUBLE = "app_left";
        String APP_ACT_CLICK = "app_activity_down";
        String APP_ACT_SWIPE = "app_activity_up";
        String APP_ACT_LONG = "app_activity_long";
        String APP_ACT_DOUBLE = "app_activity_left";
        String IS_LOCK_SCREEN_KEY = "is_lock_screen";
        String NIGHT_MODE_KEY = "night_mode";
        String VIP_KEY = "is_premium";
        String POSITION_KEY = "bar_position";
        String FB_ADS_KEY = "fb_ads";
        String IS_ENABLE_KEY = "is_enable";
        String IS_NOTIFICATION_KEY = "is_notification";
        String VIBRATION = "vibration";
        String VIBRATION_STRENGTH = "vibration_strength";
        String MUSIC_APP_NAME = "music_app_name";
        String MUSIC_APP_PKG = "music_app_package";
        String MUSIC_APP_ACT = "music_app_activity";
        String LAUNCH_TIME_KEY = "lauch_time";
        String WALLPAPER = "wallpaper_type";
        String IS_BLUR = "is_blur";
        String IS_CUTOUT_DISPLAY = "is_cutout_display";
        String SHOW_ICON_EXTRA = "is_show_icon";
        String HIDE_IN_FULL_SCREEN = "hide_in_full_screen";
        String IS_UNLOCK_ACTION_CLICK  = "is_one_click";
        String IS_UNLOCK_ACTION_DOUBLE_CLICK  = "is_double_click";
        String IS_UNLOCK_ACTION_LONG_PRESS  = "is_long_press";
        String IS_UNLOCK_ACTION_SWIPE  = "is_swipe_up";
        String IS_SETUP_SCREEN_RECORD  = "setup_screen_record";

    }

    /**
     * Wallpaper type codes run from 0 to 4. DEFAULT_VALUE resolves to CURRENT, which is 1, and so
     * differs from DEFAULT, which is 0.
     */
    public interface WALLPAPER {
        int DEFAULT = 0;
        int CURRENT = 1;
        int CUSTOM = 2;
        int TRANSPARENT = 3;
        int BLUR_BEHIND = 4;
        int DEFAULT_VALUE = CURRENT;
    }

    /**
     * Defaults paired with the DATA_KEY settings. The four gesture defaults are ACTION keys, so
     * before anything is stored, swipe maps to SHOW_PANEL_KEY (1026), and click, long press and
     * double map to DO_NOTHING_KEY (1029).
     */
    public interface DEFALT_VALUE {
        int DEFAULT_LANGUAGE_INDEX = -1;
        int DEFAULT_MARGIN = 5;
        int DEFAULT_HEIGHT = 30;
        int DEFAULT_WIDTH = 50;
        int DEFAULT_OPACITY = 40;
        /**
         * parseColor with six hex digits yields an opaque colour, so the int here is 0xFF666666,
         * which is negative as a Java int.
         */
        int DEFAULT_COLOR = Color.parseColor("#666666");
        boolean DEFAULT_SHADOW = true;
        boolean DEFAULT_HIDE_IN_FULL_SCREEN = false;
        String DEFAULT_APP = "";
        int DEFAULT_ACTION_CLICK = ACTION.DO_NOTHING_KEY;
        int DEFAULT_ACTION_SWIPE = ACTION.SHOW_PANEL_KEY;
        int DEFAULT_ACTION_LONG = ACTION.DO_NOTHING_KEY;
        int DEFAULT_ACTION_DOUBLE = ACTION.DO_NOTHING_KEY;
        boolean DEFAULT_VIBRATION = true;
        int DEFAULT_VIBRATION_STRENGTH = 30;
    }

    /**
     * DEFAULT is RIGHT, value 2.
     */
    public interface BAR_POSITION {
        int BOTTOM = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int DEFAULT = RIGHT;
    }
    /**
     * Double-brace initialisation creates an anonymous LinkedHashMap subclass whose instance
     * initializer fills it. Insertion order is kept on iteration, so Auto with the empty code
     * comes first and the other entries follow in the order listed.
     */
    public static LinkedHashMap<String, String> languageMaps = new LinkedHashMap<String, String>() {{
        put("", "Auto");
        put("ar", "العربية");
        put("bg", "Български");
        put("cs", "Čeština");
        put("da", "Dansk");
        put("de", "Deutsch");
        put("el", "Ελληνικά");
        put("en", "English");
        put("es", "Español (España)");
        put("fr", "Français");
        put("hi", "हिन्दी");
        put("hr", "Hrvatski");
        put("hu", "Magyar");
        put("id", "Bahasa Indonesia");
        put("it", "Italiano");
        put("iw", "עברית");
        put("ja", "日本語");
        put("ko", "한국어");
        put("ms", "Bahasa Melayu");
        put("nl", "Nederlands");
        put("pl", "Polski");
        put("pt", "Português");
        // Region variants use Android's resource qualifier form, which is the language, then -r,
        // then the region, as in pt-rBr and zh-rTW.
        put("pt-rBr", "Português (Brasil)");
        put("ro", "Română");
        put("ru", "P\u0443\u0441\u0441\u043a\u0438\u0439");
        put("sk", "Slovenský");
        put("sl", "Slovenski");
        put("sr", "Српски");
        put("th", "ไทย");
        put("tr", "Türkçe");
        put("uk", "Українська");
        put("vi", "Tiếng Việt");
        put("zh", "中文 (简体)");
        put("zh-rTW", "中文 (繁體)");
    }};

    /**
     * The value containing '~' follows AdMob's app ID form, and the values containing '/' follow
     * its ad unit ID form.
     */
    public static String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static String ADMOB_FULL = "ca-app-pub-0000000000000000/0000000001";
    public static String ADMOB_FULL_START = "ca-app-pub-0000000000000000/0000000002";
    public static String ADMOB_NATIVE = "ca-app-pub-0000000000000000/0000000003";
    public static String ADMOB_NATIVE_BANNER = "ca-app-pub-0000000000000000/0000000004";

}
