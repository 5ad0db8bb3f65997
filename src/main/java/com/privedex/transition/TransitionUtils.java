/*
 * Plays the slide_in animation for the incoming screen while the outgoing one uses
 * notrans_activity; call it right after startActivity or finish.
 */
package com.privedex.transition;

import android.app.Activity;

import com.zendevel.controlcenter.R;

public class TransitionUtils {
    public static void applySlideInTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in, R.anim.notrans_activity);
    }
}
