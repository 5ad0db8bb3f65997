/*
 * Turns raw touches on the overlay window into either a drag or a tap. onInterceptTouchEvent
 * routes every touch to onTouchEvent. On DOWN it records the finger and window positions. On MOVE
 * it moves the window once the finger passes the touch slop. On UP, if no drag happened, it tells
 * the listener which part was tapped. A drag only moves the bubble while the view sits in a window
 * with WindowManager.LayoutParams, as FloatingController.addFloatingView gives it.
 */
package com.privedex.screenrecording.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zendevel.controlcenter.R;
import com.privedex.screenrecording.RecordingStates.RecordingState;

/**
 * The recorder bubble: holds the floating controls, follows the finger when dragged, and reports
 * a tap either on the close button or anywhere else.
 */
public class FloatingView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(FloatingView view);

        void onCloseClick(FloatingView view);
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Distance in pixels a finger may wander before a press counts as a drag, scaled to the
     * screen's density.
     */
    private final int touchSlop;
    /**
     * Raw screen coordinates at ACTION_DOWN, which stay put while the window moves under the
     * finger.
     */
    private float downRawX, downRawY;
    /**
     * Window offset at ACTION_DOWN. Each move sets the offset to this plus the finger's total
     * travel, so rounding never adds up across moves.
     */
    private int downX, downY;
    /**
     * Set once the slop is passed and kept until the next DOWN, so lifting after a drag reports no
     * tap.
     */
    private boolean dragging;

    public FloatingView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * While recording the bubble is shown selected, which its background marks.
     */
    public void setRecordingState(RecordingState state) {
        setSelected(state == RecordingState.RECORDING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The bubble handles every touch itself: drag, or tap on the close button or elsewhere.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only a view added through WindowManager has window LayoutParams. Otherwise lp is null,
        // and touches can report taps but move nothing.
        WindowManager.LayoutParams lp = params instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) params : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                if (lp != null) {
                    downX = lp.x;
                    downY = lp.y;
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With a slop of 24, a move of dx 10, dy -5 is still a tap. Once dx reaches 24 the
                // drag starts, and from then on every move shifts the window.
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                if (lp != null && getParent() != null) {
                    // From (0, 600), a finger travel of (30.7, -12.2) gives (30, 588), because the
                    // cast truncates toward zero.
                    lp.x = downX + (int) dx;
                    lp.y = downY + (int) dy;
                    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, lp);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && onItemClickListener != null) {
                    // A tap lifted over the close button closes; a tap lifted anywhere else is an
                    // item click.
                    if (isOnView(findViewById(R.id.iv_close_container), event)) {
                        onItemClickListener.onCloseClick(this);
                    } else {
                        onItemClickListener.onItemClick(this);
                    }
                }
                return true;
            default:
                // Other actions, such as CANCEL, go to FrameLayout and leave dragging as it is
                // until the next DOWN.
                return super.onTouchEvent(event);
        }
    }

    private boolean isOnView(View view, MotionEvent event) {
        // A missing, hidden or gone close button can never be hit, so every tap then goes to
        // onItemClick.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Compares screen coordinates on both sides; the right and bottom edges are exclusive.
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
