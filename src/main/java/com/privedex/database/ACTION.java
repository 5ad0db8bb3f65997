/*
 * Defines the integer keys for every action the app can trigger, builds display items (key, label,
 * drawable) for some of them, and hands out a version-filtered list of those items and an ordered
 * key-to-label map. init(Context) must run first, because it stores the context that
 * getDrawableByID reads and assigns the static ActionItem fields. Until init has run,
 * getActionList returns null entries and getDrawableByID gets a null context.
 */
package com.privedex.database;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zendevel.controlcenter.R;
import com.privedex.datamodel.ActionItem;
import com.privedex.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ACTION {
    /**
     * project launch action start with 2000
     * system quick setting action start with 1000
     *
     */
    public static final int LAUNCH_APP_KEY = 2000;

    /**
     * Quick-setting keys run consecutively from 1000 to 1032, so a new key taking the next free
     * value stays below LAUNCH_APP_KEY (2000) and does not reuse an existing value.
     */
    public static final int CLOCK_KEY = 1000;
    public static final int CALCULATOR_KEY = 1001;
    public static final int LOCK_KEY = 1002;
    public static final int FAVOR_KEY = 1003;
    public static final int LOCATION_KEY = 1004;
    public static final int WIFI_KEY = 1005;
    public static final int AIRPLANE_KEY = 1006;
    public static final  int BLUETOOTH_KEY = 1007;
    public static final  int ROTE_KEY = 1008;
    public static final int CLEAN_RAM_KEY = 1009;
    public static final int FLASHLIGHT_KEY = 1010;
    public static final int BACK_SETTING_KEY = 1011;
    public static final int SOUND_MODE_KEY = 1012;
    public static final int ADD_APP_KEY = 1013;
    public static final int BACK_FAVOR_KEY = 1014;

    public static final int VOLUME_UP_KEY = 1015;
    public static final int VOLUME_DOWN_KEY = 1016;
    public static final int BRIGHT_KEY = 1017;
    public static final int NOTIFICATION_KEY = 1018;
    public static final int RECENT_KEY = 1019;
    public static final int APP_DRAWER_KEY = 1020;
    public static final int SCREENSHOT_KEY = 1021;
    public static final int BACK_ACTION_KEY = 1022;
    public static final int POWER_KEY = 1023;
    public static final int SOUND_KEY = 1024;
    public static final int MOBILE_DATA_KEY = 1025;
    public static final int SHOW_PANEL_KEY = 1026;

    public static final int HIDE_BUTTON_KEY = 1027;
    public static final int CAMERA_KEY = 1028;
    public static final int DO_NOTHING_KEY = 1029;
    public static final int HOME_KEY = 1030;
    public static final int QUICK_SETTING_KEY = 1031;

    public static final int RECORD_SCREEN_KEY = 1032;


    /**
     * Nine keys in a fixed order. Unlike getActionMap, this array holds LOCK_KEY with no version
     * check and lacks SCREENSHOT_KEY and RECORD_SCREEN_KEY. The array is public and mutable, so a
     * write to one element is seen by every reader.
     */
    public static int[] key_action_arr = new int[]{
            DO_NOTHING_KEY,
            SHOW_PANEL_KEY,
            HOME_KEY,
            RECENT_KEY,
            BACK_ACTION_KEY,
            LOCK_KEY,
            NOTIFICATION_KEY,
            QUICK_SETTING_KEY,
            POWER_KEY
    };

    public static ActionItem FLASHLIGHT;
    public static ActionItem CLOCK;
    public static ActionItem CALCULATOR;
    public static ActionItem CAMERA;
    public static ActionItem SCREENSHOT;
    public static ActionItem RECORD_SCREEN;
    public static ActionItem NONE;
    public static ActionItem LOCK_SCREEN;

    /**
     * Static context shared by init and getDrawableByID; the context passed to init stays
     * referenced for as long as the class is loaded.
     */
    private static Context mContext;
    /**
     * Each call replaces all seven items with new instances and new drawables, so callers still
     * holding earlier items keep the old objects.
     */
    public static void init(Context context){
        mContext = context;
        FLASHLIGHT = new ActionItem(FLASHLIGHT_KEY, "Flashlight", getDrawableByID(R.drawable.level_list_flashlight));
        CLOCK = new ActionItem(CLOCK_KEY, "Clock", getDrawableByID(R.drawable.ic_clock));
        CALCULATOR = new ActionItem(CALCULATOR_KEY, "Calculator", getDrawableByID(R.drawable.ic_calculator));
        CAMERA = new ActionItem(CAMERA_KEY, "Camera", getDrawableByID(R.drawable.ic_camera));
        SCREENSHOT = new ActionItem(SCREENSHOT_KEY, "Screenshot", getDrawableByID(R.drawable.ic_screenshot));
        RECORD_SCREEN = new ActionItem(RECORD_SCREEN_KEY, "Screen Recording", getDrawableByID(R.drawable.ic_action_screen_recording));
        LOCK_SCREEN = new ActionItem(LOCK_KEY, "Lock Screen", getDrawableByID(R.drawable.ic_lock_outline_white_36dp));
    }

    /**
     * Builds a new list on each call with four items always, then screenshot and screen recording
     * when Utils.isAndroid21() is true, then lock screen when Utils.isAndroid28() is true, giving
     * between four and seven entries.
     */
    public static ArrayList<ActionItem> getActionList() {
        ArrayList<ActionItem> actions = new ArrayList<>();
        actions.add(FLASHLIGHT);
        actions.add(CLOCK);
        actions.add(CALCULATOR);
        actions.add(CAMERA);
        if(Utils.isAndroid21()) {
            actions.add(SCREENSHOT);
            actions.add(RECORD_SCREEN);
        }
        if(Utils.isAndroid28()) {
            actions.add(LOCK_SCREEN);
        }
        return actions;
    }

    /**
     * ContextCompat resolves the drawable in a way that works across API levels; it needs the
     * mContext set by init.
     */
    public static Drawable getDrawableByID(int resourceId){
        return ContextCompat.getDrawable(mContext, resourceId);
    }

    /**
     * A LinkedHashMap keeps insertion order, so iteration yields None first and then the other
     * entries in the order they are put. That gives 10 entries, or 11 with Lock screen last when
     * Utils.isAndroid28() is true.
     */
    public static LinkedHashMap<Integer, String> getActionMap(){
        LinkedHashMap<Integer, String> actionMap = new LinkedHashMap<>();
        actionMap.put(DO_NOTHING_KEY, "None");
        actionMap.put(SHOW_PANEL_KEY, "Show Control Center");
        actionMap.put(HOME_KEY, "Home");
        actionMap.put(RECENT_KEY, "Recent");
        actionMap.put(BACK_ACTION_KEY, "Back");
        actionMap.put(NOTIFICATION_KEY, "Pull down notification");
        actionMap.put(QUICK_SETTING_KEY, "Quick setting");
        actionMap.put(POWER_KEY, "Power menu");
        actionMap.put(SCREENSHOT_KEY, "Screenshot");
        actionMap.put(RECORD_SCREEN_KEY, "Screen Recording");
        if(Utils.isAndroid28()){
            actionMap.put(LOCK_KEY, "Lock screen");
        }
        return actionMap;
    }

}
