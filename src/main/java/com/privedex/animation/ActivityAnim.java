package com.privedex.animation;

import android.app.Activity;

import com.zendevel.controlcenter.R;
import com.privedex.transition.TransitionUtils;

/**
 * Window transitions between the app's screens.
 */
public class ActivityAnim {

    /**
     * The new screen slides in while the old one stays.
     */
    public static void slideIn(Activity activity) {
        TransitionUtils.applySlideInTransition(activity);
    }

    /**
     * The closing screen fades out over the one below it.
     */
    public static void fadeOut(Activity activity) {
        activity.overridePendingTransition(R.anim.notrans_activity, android.R.anim.fade_out);
    }
}
