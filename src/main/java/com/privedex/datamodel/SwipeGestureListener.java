/*
 * Turns raw touch events into swipe, press and scroll callbacks. onTouch feeds each event to a
 * GestureDetector whose callback classifies flings and forwards down and scroll events. Subclasses
 * override the empty hook methods.
 */
package com.privedex.datamodel;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener implements View.OnTouchListener {

    private final GestureDetector detector;

    private final class GestureCallback extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            onPressDown();
            // Makes the detector report the down event as unhandled to onTouch.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Vertical motion is tested first. Example: diffY -80 with velocityY -500 is a
                // swipe up. diffY 40, diffX 120 and velocityX 300 fail the vertical test but pass
                // the horizontal one as a swipe right.
                if (Math.abs(diffY) > 60 && Math.abs(velocityY) > 60) {
                    // Screen y grows downward, so a negative diffY here is an upward fling.
                    if (diffY <= 0) {
                        onSwipeUp();
                    } else {
                        onSwipeDown();
                    }
                    result = true;

                } else if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > 60 && Math.abs(velocityX) > 60) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }

                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            onScrolled(e1, e2, distanceX, distanceY);

            // The superclass returns false, so scrolls are never reported as consumed.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Empty by default. distanceX and distanceY are the movement since the previous scroll event,
     * not since e1.
     */
    public void onScrolled(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    public SwipeGestureListener(Context context) {
        detector = new GestureDetector(context, new GestureCallback());
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {

    }

    public void onPressDown() {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True only for events the detector handled, such as a fling classified above.
        return detector.onTouchEvent(event);
    }
}
