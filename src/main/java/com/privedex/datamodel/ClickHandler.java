package com.privedex.datamodel;

import android.os.Handler;
import android.view.View;

import com.privedex.xhomebarview.floatingview.FloatingView;

/**
 * Waits 200 ms after the first click; a second click inside that window fires onDoubleClick and
 * resets the count, so the pending single-click runnable sees 0 and returns.
 */
public abstract class ClickHandler implements View.OnClickListener {
    private int clickCount;

    @Override
    public void onClick(final View view) {
        clickCount++;
        final Handler handler = new Handler();
        Runnable singleClick = new Runnable() {
            @Override
            public void run() {

                if (clickCount == 0) {
                    return;
                } else {
                    clickCount = 0;
                    onSingleClick((FloatingView) view);
                }

            }
        };
        // a second click within 200 ms counts as a double click
        if (clickCount == 1) {
            handler.postDelayed(singleClick, 200);

        } else if (clickCount == 2) {
            clickCount = 0;
            onDoubleClick((FloatingView) view);
        }
    }

    /**
     * The view is cast to FloatingView, so this listener may only be attached to FloatingView
     * views.
     */
    public abstract void onSingleClick(FloatingView view);

    public abstract void onDoubleClick(FloatingView view);
}
