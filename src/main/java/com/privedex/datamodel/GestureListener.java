/*
 * Tells a single tap from a double tap: the first tap posts a single-tap callback 200 ms later,
 * and a second tap before then fires the double-tap callback and zeroes the count, so the delayed
 * callback finds zero and does nothing.
 */
package com.privedex.datamodel;

import android.os.Handler;
import android.view.View;

import com.privedex.xhomebarview.floatingview.FloatingView;

public abstract class GestureListener implements View.OnClickListener {

    private int clickCount;

    @Override
    public void onClick(final View v) {

        clickCount++;

        final Handler handler = new Handler();
        final Runnable singleClick = new Runnable()
        {
            public void run()
            {
                if (clickCount != 0) {
                    clickCount = 0;

                    // Both callbacks cast the view to FloatingView, so this listener may only be
                    // set on FloatingView instances.
                    onViewClick((FloatingView) v);
                }
            }
        };

        if (clickCount == 1) {
            handler.postDelayed(singleClick, 200);
        } else if (clickCount == 2) {
            clickCount = 0;

            onViewDoubleClick((FloatingView) v);
        }
    }

    public abstract void onViewClick(FloatingView view);

    public abstract void onViewDoubleClick(FloatingView view);
}
