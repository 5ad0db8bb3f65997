package com.privedex.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import com.zendevel.controlcenter.R;
import com.privedex.datamodel.ActionItem;
import com.privedex.helper.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The maps in getActionNames() are keyed by small int ids, which is what this lint suppression
 * covers.
 */
@SuppressLint("UseSparseArrays")
public class QuickActions {
    public static ActionItem screenshot, screenRecording,
            flashlight, clock, calculator, camera;
    // selectable action ids; their names are in getActionNames()
    public static int[] actionIds = {
            1029,
            1026,
            1030,
            1019,
            1022,
            1018,
            1031,
            1023
    };
    private static Context context;

    /**
     * Must run before getItems() or loadIcon(); until then the static items are null and loadIcon
     * has no context.
     */
    public static void init(Context context) {
        QuickActions.context = context;
        flashlight = new ActionItem(1010, "Flashlight", loadIcon(R.drawable.level_list_flashlight));
        clock = new ActionItem(1000, "Clock", loadIcon(R.drawable.ic_clock));
        calculator = new ActionItem(1001, "Calculator", loadIcon(R.drawable.ic_calculator));
        camera = new ActionItem(1028, "Camera", loadIcon(R.drawable.ic_camera));
        screenshot = new ActionItem(1021, "Screenshot", loadIcon(R.drawable.ic_screenshot));
        screenRecording = new ActionItem(1032, "Screen Recording", loadIcon(R.drawable.ic_action_screen_recording));
    }

    /**
     * Returns a new list each call, sharing the same ActionItem instances; screenshot and screen
     * recording are added only on Lollipop or later.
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

    public static Drawable loadIcon(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * Holds the selectable ids plus 1021 and 1032, so names resolve for the screenshot and
     * recording items as well.
     */
    public static HashMap<Integer, String> getActionNames() {
        HashMap<Integer, String> map = new HashMap<>();
        map.put(1029, "None");
        map.put(1026, "Show Control Center");
        map.put(1030, "Home");
        map.put(1019, "Recent");
        map.put(1022, "Back");
        map.put(1018, "Pull down notification");
        map.put(1031, "Quick setting");
        map.put(1023, "Power menu");
        map.put(1021, "Screenshot");
        map.put(1032, "Screen Recording");
        return map;
    }
}
