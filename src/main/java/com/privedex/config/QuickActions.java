/*
 * Builds the fixed set of quick-action items and the labels for action codes. init must run first,
 * because it stores the Context that loadIcon uses and fills the six static ActionItem fields with
 * an ACTION code, a label and a drawable each. getItems only reads those fields, so before init it
 * returns a list of nulls.
 */
package com.privedex.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import com.zendevel.controlcenter.R;
import com.privedex.database.ACTION;
import com.privedex.datamodel.ActionItem;
import com.privedex.helper.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Suppresses the lint hint to use SparseArray for the HashMap<Integer, String> in getActionNames.
 */
@SuppressLint("UseSparseArrays")
public class QuickActions {
    public static ActionItem screenshot, screenRecording,
            flashlight, clock, calculator, camera;
    // selectable action ids; their names are in getActionNames()
    public static int[] actionIds = {
            ACTION.DO_NOTHING_KEY,
            ACTION.SHOW_PANEL_KEY,
            ACTION.HOME_KEY,
            ACTION.RECENT_KEY,
            ACTION.BACK_ACTION_KEY,
            ACTION.NOTIFICATION_KEY,
            ACTION.QUICK_SETTING_KEY,
            ACTION.POWER_KEY
    };
    /**
     * Set by the last init call and read by every loadIcon. As a static it is held for as long as
     * the class stays loaded.
     */
    private static Context context;

    /**
     * Repeated calls replace all six items with new instances, so items taken from an earlier
     * getItems differ by identity, though ActionItem.equals still matches them by id.
     */
    public static void init(Context context) {
        QuickActions.context = context;
        flashlight = new ActionItem(ACTION.FLASHLIGHT_KEY, "Flashlight", loadIcon(R.drawable.level_list_flashlight));
        clock = new ActionItem(ACTION.CLOCK_KEY, "Clock", loadIcon(R.drawable.ic_clock));
        calculator = new ActionItem(ACTION.CALCULATOR_KEY, "Calculator", loadIcon(R.drawable.ic_calculator));
        camera = new ActionItem(ACTION.CAMERA_KEY, "Camera", loadIcon(R.drawable.ic_camera));
        screenshot = new ActionItem(ACTION.SCREENSHOT_KEY, "Screenshot", loadIcon(R.drawable.ic_screenshot));
        screenRecording = new ActionItem(ACTION.RECORD_SCREEN_KEY, "Screen Recording", loadIcon(R.drawable.ic_action_screen_recording));
    }

    /**
     * Returns a new list on each call. The order is flashlight, clock, calculator and camera, then
     * screenshot and recording only when isAtLeastLollipop is true, so the list has 6 items there
     * and 4 otherwise.
     */
    public static ArrayList<ActionItem> getItems() {
        ArrayList<ActionItem> actions = new ArrayList<>();
        actions.add(QuickActions.flashlight);
        actions.add(QuickActions.clock);
        actions.add(QuickActions.calculator);
        actions.add(QuickActions.camera);
        if (UiUtils.isAtLeastLollipop()) {
            actions.add(QuickActions.screenshot);
            actions.add(QuickActions.screenRecording);
        }

        return actions;
    }

    /**
     * Depends on the context stored by init, so init must have run before any icon is loaded.
     */
    public static Drawable loadIcon(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * Holds the selectable ids plus SCREENSHOT_KEY and RECORD_SCREEN_KEY, so names resolve for the
     * screenshot and recording items as well.
     */
    public static HashMap<Integer, String> getActionNames() {
        // A fresh map on each call; get returns null for any code not put below.
        HashMap<Integer, String> map = new HashMap<>();
        map.put(ACTION.DO_NOTHING_KEY, "None");
        map.put(ACTION.SHOW_PANEL_KEY, "Show Control Center");
        map.put(ACTION.HOME_KEY, "Home");
        map.put(ACTION.RECENT_KEY, "Recent");
        map.put(ACTION.BACK_ACTION_KEY, "Back");
        map.put(ACTION.NOTIFICATION_KEY, "Pull down notification");
        map.put(ACTION.QUICK_SETTING_KEY, "Quick setting");
        map.put(ACTION.POWER_KEY, "Power menu");
        map.put(ACTION.SCREENSHOT_KEY, "Screenshot");
        map.put(ACTION.RECORD_SCREEN_KEY, "Screen Recording");
        return map;
    }
}
