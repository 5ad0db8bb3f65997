/*
 * Places a small touch target in its own overlay window anchored at the bottom-left of the screen,
 * so window y grows upward from the bottom edge, and keeps it clamped along the left, right or
 * bottom edge chosen by mPosition. updateDisplay sizes the window, and updateViewLayout builds the
 * allowed rectangle and restores the percentage position held on the service. dispatchTouchEvent
 * turns each gesture into a click, a long press, a one-time move notification or, in setting mode,
 * a drag that saves the new percentage. setVisible, openPopup and closePopup add and remove the
 * window, and applyAlpha resets its opacity after a short delay. Nested handlers deliver the long
 * press and drive a frame-by-frame position animation.
 */
package com.privedex.xhomebarview.floatingview;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.zendevel.controlcenter.R;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.database.Constants;
import com.privedex.service.ControlCenterService;
import com.privedex.util.AppUtils;
import com.privedex.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Touch handling lives entirely in dispatchTouchEvent, which never calls the superclass and
 * consumes every event, so child views react to touches only through the performClick calls made
 * on release.
 */
public class FloatingView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {

    private static final String TAG = "ControlCenter_FV";

    /**
     * Values for FloatingAnimationHandler.mState: STATE_NORMAL follows the touch point and
     * STATE_INTERSECTING centres the window on a target point.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_INTERSECTING = 1;
    static final int STATE_FINISHING = 2;

    /**
     * Sentinels for setInitCoords; setMoveDirection honours the requested direction only while
     * both stored coordinates equal them.
     */
    static final int DEFAULT_X = Integer.MIN_VALUE;
    static final int DEFAULT_Y = Integer.MIN_VALUE;

    public static final float ALPHA_DEFAULT = 1.0F;
    public static final float SCALE_NORMAL = 1.0F;

    private static final float SCALE_PRESSED = 0.92F;
    /**
     * Scaled by display density in dispatchTouchEvent: at density 3.0 the finger must travel 24 px
     * on either axis before a press becomes a move.
     */
    private static final float MOVE_THRESHOLD_DP = 8;

    private static final long MOVE_TO_EDGE_DURATION = 100L;
    private static final float MOVE_TO_EDGE_OVERSHOOT_TENSION = 1.0F;
    /**
     * Half again the system long-press timeout, so a 400 ms system value gives 600 ms before
     * LongPressHandler fires.
     */
    private static final int LONG_PRESS_TIMEOUT = (int) (ViewConfiguration.getLongPressTimeout() * 1.5f);

    private final LongPressHandler mLongPressHandler;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final TimeInterpolator mMoveEdgeInterpolator;
    /**
     * Read by moveToEdge: 0 snaps to the nearest edge, 1 to the left limit, 2 to the right limit,
     * and any other value, such as the 5 from setMoveDirection, leaves the touch-derived x and y
     * for moveTo to clamp.
     */
    private int mMoveDirection;
    private ValueAnimator mMoveEdgeAnimator;
    private final DisplayMetrics mMetrics;
    private View.OnTouchListener mOnTouchListener;
    /**
     * Screen-space bounds, one window size beyond each side and two heights above the top, that
     * FloatingAnimationHandler clamps the touch point to.
     */
    private final Rect mMoveLimitRect;
    /**
     * Allowed window origin in LEFT|BOTTOM gravity space, so top holds the largest y and bottom
     * the smallest; every clamp in this class treats top as the maximum y and bottom as the
     * minimum.
     */
    private final Rect mPositionLimitRect;
    /**
     * View bounds republished as the system gesture exclusion area on each layout and draw.
     */
    private final Rect mExclusionRect;
    /**
     * True once onMoveAcceptedListener has been told about the current gesture, so it is called at
     * most once per press.
     */
    private boolean mIsMoveAccepted;
    /**
     * Set when a press passes the move threshold or the long press fires; it blocks the click on
     * release and lets later moves skip the threshold check. moveTo clears it.
     */
    private boolean mIsMoveAccept;
    private boolean mIsDraggable;
    /**
     * While true, move events are swallowed; reset on each down and cleared on release.
     */
    private boolean mIsLongPressed;
    private int mOverMargin;
    private int mInitX;
    private int mInitY;
    /**
     * Down time of the tracked gesture; moves and releases carrying any other down time are
     * dropped before reaching the outer listener.
     */
    private long mTouchDownTime;
    private float mScreenTouchX;
    private float mScreenTouchY;
    /**
     * Touch offset inside the view at the down event, subtracted in getXByTouch so the view's left
     * edge stays under the same point of the finger.
     */
    private float mLocalTouchX;
    private float mLocalTouchY;
    private float mShape;

    private OnLongPressListener onLongPressListener;
    private OnMoveAcceptedListener onMoveAcceptedListener;

    // Variables for dragging.
    private float initialTouchX;
    private float initialTouchY;
    /**
     * Window position captured at the down event; getYByTouch offsets initialY by the finger's
     * vertical travel.
     */
    int initialX;
    int initialY;
    /**
     * Which axis moveTo animates: 3 and 4 animate y toward the bottom or top limit, any other
     * value animates x.
     */
    private int moveOrientation;
    private int mPosition;
    private int mStatusBarHeight;
    private boolean isHasSoftNavigationBar;
    private Dialog mMainPopup;
    FrameLayout blurBackground;
    WindowManager.LayoutParams blurBackgroundParams;
    ImageView imageSetting;
    FrameLayout.LayoutParams imageSettingParams;
    private float mAlpha = ALPHA_DEFAULT;
    /**
     * Service that holds the saved position as whole percentages in mPosX and mPosY, where -1
     * means none has been saved.
     */
    private ControlCenterService mContext;

    /**
     * The initial size comes from the dimension resources; updateDisplay later replaces it with
     * scaled values.
     */
    public FloatingView(ControlCenterService context) {
        super(context);
        this.mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();

        mMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mMetrics);

        int height = (int) this.getResources().getDimension(R.dimen.chathead_size_h);

        mParams.width = (int) this.getResources().getDimension(R.dimen.chathead_size_w);
        mParams.height = height;
        // Overlay windows from API 26 on must use TYPE_APPLICATION_OVERLAY; older releases get the
        // priority-phone type.
        if (!Utils.isAndroid26()) {
            mParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // Never takes focus, lets touches outside it reach the windows behind, and may extend past
        // the screen, which the negative mOverMargin relies on.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mParams.format = PixelFormat.TRANSLUCENT;
        // Origin at the bottom-left corner, so mParams.y counts upward from the bottom of the
        // screen.
        mParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

        mLongPressHandler = new LongPressHandler(this);

        mMoveEdgeInterpolator = new LinearInterpolator();
        mMoveDirection = 0;

        mMoveLimitRect = new Rect();
        mPositionLimitRect = new Rect();
        mExclusionRect = new Rect();

        mStatusBarHeight = AppUtils.getStatusBarHeight(mContext);
        isHasSoftNavigationBar = AppUtils.hasSoftKeys(mWindowManager);

        // Handler bound to the constructing thread's looper; the runnable pushes mAlpha into the
        // window when applyAlpha's delay expires, and only logs if the view is no longer attached.
        alphaHandler = new Handler();
        alphaRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("TEST", "Set hide");
                    mParams.alpha = mAlpha;
                    mWindowManager.updateViewLayout(FloatingView.this, mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // One-shot listener: onPreDraw unregisters it on the first frame and lets that frame draw.
        getViewTreeObserver().addOnPreDrawListener(this);
        this.setScale(SCALE_NORMAL);
    }

    /**
     * When true, moves drag the window and save its position; when false, the first accepted move
     * is handed to onMoveAcceptedListener instead.
     */
    private boolean isMoveToSetting = false;

    public void setIsMoveToSetting(boolean isMoveToSetting) {
        this.isMoveToSetting = isMoveToSetting;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        onLongPressListener = listener;
    }

    public void setOnMoveAcceptedListener(OnMoveAcceptedListener listener) {
        onMoveAcceptedListener = listener;
    }

    /**
     * mPosition selects one of the BAR_POSITION cases in updateViewLayout; a value matching none
     * leaves the window where it is.
     */
    public void setPosition(int position) {
        mPosition = position;
        try {
            updateViewLayout(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-runs placement because the measured size feeds both limit rectangles.
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("ControlCenterView", "icon onSizeChanged");
        updateViewLayout(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A rotation changes the display size, so the limits and the restored percentage position
        // are recomputed.
        super.onConfigurationChanged(newConfig);
        Log.e("ControlCenterView", "icon onConfigurationChanged");
        updateViewLayout(false);
    }

    public Rect getExclusionRect() {
        return mExclusionRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Publishing the exclusion rect here and in onLayout keeps system edge-swipe gestures from
        // taking touches meant for this view on platforms that support exclusion.
        List<Rect> exclusionRects = new ArrayList<>();
        exclusionRects.add(mExclusionRect);
        ViewCompat.setSystemGestureExclusionRects(this, exclusionRects);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        List<Rect> exclusionRects = new ArrayList<>();
        exclusionRects.add(mExclusionRect);
        ViewCompat.setSystemGestureExclusionRects(this, exclusionRects);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onPreDraw() {
        // Returning true lets the first frame draw; after that the listener is gone and this never
        // runs again.
        getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }

    public void updateViewLayout(boolean isFullScreen) {
        Log.e("ControlCenterView", "icon updateViewLayout");
        // Stops a running edge animation first so its update listener cannot overwrite the
        // position set here.
        cancelAnimation();
        mWindowManager.getDefaultDisplay().getMetrics(mMetrics);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int displayWidth = mMetrics.widthPixels;
        int displayHeight = mMetrics.heightPixels;
        // For a 200x300 view on a 1080x2000 display this is (-200, -600, 1280, 2300).
        mMoveLimitRect.set(-width, -height * 2, displayWidth + width, displayHeight + height);

        // Get status bar height
        mStatusBarHeight = AppUtils.getStatusBarHeight(mContext);

        if (isFullScreen) {
            // full screen case
            Log.e("ControlCenterView", "updateViewLayout isFullScreen");
            // In full screen the whole display height is usable, so the status bar is not deducted
            // from the top limit.
            mPositionLimitRect.set(
                    mOverMargin,
                    displayHeight - height - mOverMargin,
                    displayWidth - width - mOverMargin,
                    mOverMargin
            );
        } else {
            // not full screen
            Log.e("ControlCenterView", "updateViewLayout mStatusBarHeight = " + mStatusBarHeight);
            // Without on-screen navigation keys, the status bar height is taken off the top limit,
            // lowering the highest allowed y by that amount.
            if (!isHasSoftNavigationBar) {
                mPositionLimitRect.set(
                        mOverMargin, displayHeight - mStatusBarHeight - height - mOverMargin,
                        displayWidth - width - mOverMargin, mOverMargin
                );
            } else {
                mPositionLimitRect.set(
                        mOverMargin, displayHeight - height - mOverMargin,
                        displayWidth - width - mOverMargin, mOverMargin
                );
            }
        }
        // Any other position leaves x and y as they were.
        switch (mPosition) {
            case Constants.BAR_POSITION.BOTTOM:
                // Restores a saved percentage or, with none, the centre: width 200 on a 1080
                // display gives (880 / 2) * 100 / 1080 = 40 percent, then 40 * 1080 / 100 = 432
                // px, before clamping to the limit rect.
                mParams.x = (mContext.mPosX != -1 ? mContext.mPosX : (displayWidth - width) / 2 * 100 / displayWidth) * displayWidth / 100;
                mParams.y = mPositionLimitRect.bottom;
                mParams.x = mParams.x > mPositionLimitRect.right ? mPositionLimitRect.right : mParams.x;
                mParams.x = mParams.x < mPositionLimitRect.left ? mPositionLimitRect.left : mParams.x;
                break;
            case Constants.BAR_POSITION.LEFT:
                mParams.x = mPositionLimitRect.left;
                // Same percentage round trip on y: height 300 on a 2000 display gives 850 * 100 /
                // 2000 = 42 percent, then 840 px, clamped between bottom and top.
                mParams.y = (mContext.mPosY != -1 ? mContext.mPosY : (displayHeight - height) / 2 * 100 / displayHeight) * displayHeight / 100;
                mParams.y = mParams.y > mPositionLimitRect.top ? mPositionLimitRect.top : mParams.y;
                mParams.y = mParams.y < mPositionLimitRect.bottom ? mPositionLimitRect.bottom : mParams.y;
                break;
            case Constants.BAR_POSITION.RIGHT:
                mParams.x = mPositionLimitRect.right;
                mParams.y = (mContext.mPosY != -1 ? mContext.mPosY : (displayHeight - height) / 2 * 100 / displayHeight) * displayHeight / 100;
                mParams.y = mParams.y > mPositionLimitRect.top ? mPositionLimitRect.top : mParams.y;
                mParams.y = mParams.y < mPositionLimitRect.bottom ? mPositionLimitRect.bottom : mParams.y;
                break;
        }
        mExclusionRect.set(getLeft(), getTop(), getRight(), getBottom());
        // WindowManager.updateViewLayout throws when the view is not attached, for instance after
        // openPopup has removed it, so failures are ignored here.
        try {
            mWindowManager.updateViewLayout(FloatingView.this, mParams);
        } catch (Exception e) {
        }
    }

    /**
     * For the bottom position, width and height are swapped relative to left and right.
     */
    private void updatePosition(int width, int height) {
        Log.e("ControlCenterView", "icon updatePosition");
        // Called only from updateDisplay, which passes (height, width): left and right get a
        // window as wide as the margined height and as tall as the scaled width, while bottom gets
        // the scaled width across and the margined height up. With mOverMargin negative, each case
        // pushes the window past its edge by the margin.
        switch (mPosition) {
            case Constants.BAR_POSITION.RIGHT:
                mParams.width = width;
                mParams.height = height;
                // A 1080 px display, window 100 and margin -16 give x = 996, so the window
                // overhangs the right edge by 16 px.
                mParams.x = mMetrics.widthPixels - width - mOverMargin;
                mParams.y = (mMetrics.heightPixels - height) / 2;
                break;
            case Constants.BAR_POSITION.BOTTOM:
                mParams.width = height;
                mParams.height = width;
                mParams.x = (mMetrics.widthPixels - height) / 2;
                mParams.y = 0 + mOverMargin;
                break;
            case Constants.BAR_POSITION.LEFT:
                mParams.width = width;
                mParams.height = height;
                mParams.x = 0 + mOverMargin;
                mParams.y = (mMetrics.heightPixels - height) / 2;
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the update listeners keeps a running edge animation from calling
        // updateViewLayout on a view that has left its window.
        if (mMoveEdgeAnimator != null) {
            mMoveEdgeAnimator.removeAllUpdateListeners();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches on a hidden view are consumed unhandled and never reach the outer listener.
        if (getVisibility() != View.VISIBLE) {
            return true;
        }
        // Raw coordinates are screen-relative, so they stay meaningful while the window itself
        // moves under the finger.
        mScreenTouchX = event.getRawX();
        mScreenTouchY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialTouchX = mScreenTouchX;
                initialTouchY = mScreenTouchY;
                mLocalTouchX = event.getX();
                mLocalTouchY = event.getY();
                initialX = mParams.x;
                initialY = mParams.y;
                mIsMoveAccept = false;
                mIsMoveAccepted = false;
                mIsLongPressed = false;
                // Removing first guarantees at most one pending long press per gesture.
                mLongPressHandler.removeMessages(LongPressHandler.LONG_PRESSED);
                mLongPressHandler.sendEmptyMessageDelayed(LongPressHandler.LONG_PRESSED, LONG_PRESS_TIMEOUT);
                mTouchDownTime = event.getDownTime();
                break;
            case MotionEvent.ACTION_MOVE: {
                // After a long press the rest of the gesture is ignored, including by the outer
                // listener.
                if (mIsLongPressed) {
                    return true;
                }
                // Once the press has become a move, any pending long press is withdrawn.
                if (mIsMoveAccept) {
                    mIsLongPressed = false;
                    mLongPressHandler.removeMessages(LongPressHandler.LONG_PRESSED);
                }
                if (mTouchDownTime != event.getDownTime()) {
                    return true;
                }
                final float MOVE_THRESHOLD_LENGTH = mMetrics.density * MOVE_THRESHOLD_DP;

                // Below the threshold on both axes the event is swallowed; the first event beyond
                // it sets mIsMoveAccept and later moves bypass this check.
                if (!mIsMoveAccept && Math.abs(mScreenTouchX - initialTouchX) < MOVE_THRESHOLD_LENGTH
                        && Math.abs(mScreenTouchY - initialTouchY) < MOVE_THRESHOLD_LENGTH) {
                    return true;
                }
                mIsMoveAccept = true;
                // Setting mode follows the finger along the edge axis; otherwise
                // onMoveAcceptedListener, which must be set before any press moves, is told once
                // per gesture.
                if (isMoveToSetting == true) {
                    updateTouchPosition(getXByTouch(), getYByTouch());
                } else {
                    if (!mIsMoveAccepted) {
                        onMoveAcceptedListener.onMoveAccepted(event);
                        mIsMoveAccepted = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Snapshot taken before clearing so the click decision below still sees whether
                // the long press happened.
                boolean isLongPressed = mIsLongPressed;
                mIsLongPressed = false;
                mLongPressHandler.removeMessages(LongPressHandler.LONG_PRESSED);
                if (mTouchDownTime != event.getDownTime()) {
                    return true;
                }
                // A click happens only when the press neither moved nor was long-pressed; each
                // child is clicked too because this dispatch never forwards touches to them.
                if (!mIsMoveAccept) {
                    if (!isLongPressed) {
                        performClick();
                        int children = getChildCount();
                        for (int i = 0; i < children; i++) {
                            View child = getChildAt(i);
                            child.performClick();
                        }
                    }
                }
                break;
            }
        }
        // The outer listener sees downs, accepted moves and releases of the tracked gesture, after
        // this view's own handling.
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(this, event);
        }
        return true;
    }

    /**
     * Left and right positions move only along y, and the bottom position moves only along x. The
     * other axis stays fixed to its edge.
     */
    private void updateTouchPosition(int x, int y) {
        Log.d(TAG, "updateTouchPosition mPosition = " + mPosition);
        mWindowManager.getDefaultDisplay().getMetrics(mMetrics);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int displayWidth = mMetrics.widthPixels;
        int displayHeight = mMetrics.heightPixels;
        // Clamps only the edge axis, writes it to the window, and saves it in preferences and on
        // the service as a whole percentage; on a 2000 px display y = 845 is stored as 42 and
        // later restored by updateViewLayout as 840.
        switch (mPosition) {
            case Constants.BAR_POSITION.LEFT:
            case Constants.BAR_POSITION.RIGHT:
                y = y > mPositionLimitRect.top ? mPositionLimitRect.top : y;
                y = y < mPositionLimitRect.bottom ? mPositionLimitRect.bottom : y;
                mParams.y = y;
                AppPreferencesUtils.getInstance(mContext).setInt("pos_y", y * 100 / displayHeight);
                mContext.mPosY = y * 100 / displayHeight;
                break;
            case Constants.BAR_POSITION.BOTTOM:
                x = x > mPositionLimitRect.right ? mPositionLimitRect.right : x;
                x = x < mPositionLimitRect.left ? mPositionLimitRect.left : x;
                mParams.x = x;
                AppPreferencesUtils.getInstance(mContext).setInt("pos_x", x * 100 / displayWidth);
                mContext.mPosX = x * 100 / displayWidth;
                break;
        }
        Log.d(TAG, "updateTouchPosition X = " + mParams.x + " Y = " + mParams.y);
        mExclusionRect.set(getLeft(), getTop(), getRight(), getBottom());
        try {
            mWindowManager.updateViewLayout(this, mParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding mid-drag snaps the window to an edge at once, without animation, and withdraws
        // any pending long press.
        if (visibility != View.VISIBLE) {
            cancelLongPress();
            setScale(SCALE_NORMAL);
            if (mIsMoveAccept) {
                moveToEdge(false);
            }
            mLongPressHandler.removeMessages(LongPressHandler.LONG_PRESSED);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    private void moveToEdge(boolean isMoveAnimation) {
        // The target starts at the position implied by the last touch, with y measured upward from
        // the bottom.
        int fromX = getXByTouch();
        int fromY = getYByTouch();
        int x = fromX;
        int y = fromY;
        Log.d("TEST", "t: " + mPositionLimitRect.top + " b: " + mPositionLimitRect.bottom);
        // Auto mode: within one window height of the bottom or top limit, y snaps there; otherwise
        // x snaps to the nearer side. With bottom -16 and height 300, y = 150 is below 284 and
        // snaps to -16.
        if (mMoveDirection == 0) {
            if (y < mPositionLimitRect.bottom + mParams.height) {
                moveOrientation = 3;
                y = mPositionLimitRect.bottom;
            } else if (y > mPositionLimitRect.top - mParams.height) {
                moveOrientation = 4;
                y = mPositionLimitRect.top;
            } else {
                moveOrientation = 2;
                // The midpoint is half the free width, so with a 1080 px display and a 200 px view
                // any x above 440 goes right.
                if (x > (mMetrics.widthPixels - getWidth()) / 2) {
                    x = mPositionLimitRect.right;
                } else {
                    x = mPositionLimitRect.left;
                }
            }
        } else if (mMoveDirection == 1) {
            x = mPositionLimitRect.left;
        } else if (mMoveDirection == 2) {
            x = mPositionLimitRect.right;
        }
        moveTo(fromX, fromY, x, y, isMoveAnimation);
    }

    private void moveTo(int fromX, int fromY, int toX, int toY, boolean isMoveAnimation) {
        Log.d("TEST", "Move: + " + moveOrientation + " Cur: " + fromX + " " + fromY + " Goal: " + toX + " " + toY);
        // Both targets are clamped; y uses bottom as the lower and top as the upper bound because
        // of the bottom gravity.
        int x = Math.min(Math.max(mPositionLimitRect.left, toX), mPositionLimitRect.right);
        final int y = Math.min(Math.max(mPositionLimitRect.bottom, toY), mPositionLimitRect.top);
        if (isMoveAnimation) {
            // Only one axis animates: the other is set immediately, so a y snap places x at its
            // clamped value before the animation starts.
            if (moveOrientation == 3 || moveOrientation == 4) {
                mParams.x = x;
                mMoveEdgeAnimator = ValueAnimator.ofInt(fromY, y);
                mMoveEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mParams.y = (int) animation.getAnimatedValue();
                        try {
                            mWindowManager.updateViewLayout(FloatingView.this, mParams);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else {
                mParams.y = y;
                mMoveEdgeAnimator = ValueAnimator.ofInt(fromX, x);
                mMoveEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mParams.x = (int) animation.getAnimatedValue();
                        try {
                            mWindowManager.updateViewLayout(FloatingView.this, mParams);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            }
            // 100 ms linear; when it ends, applyAlpha restarts the delayed opacity reset.
            mMoveEdgeAnimator.setDuration(MOVE_TO_EDGE_DURATION);
            mMoveEdgeAnimator.setInterpolator(mMoveEdgeInterpolator);
            mMoveEdgeAnimator.start();
            mMoveEdgeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    applyAlpha();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else if (mParams.x != x || mParams.y != y) {
            mParams.x = x;
            mParams.y = y;
            mWindowManager.updateViewLayout(this, mParams);
        }
        // Touch state is cleared so the next gesture starts fresh.
        mLocalTouchX = 0;
        mLocalTouchY = 0;
        initialTouchX = 0;
        initialTouchY = 0;
        mIsMoveAccept = false;
    }

    public void setVisible(boolean visible) {
        // Hiding removes the whole window rather than changing view visibility; showing adds it
        // back with the current mParams and schedules the opacity reset. Errors from removing an
        // absent view or adding an attached one are only logged.
        if (!visible) {
            setScale(SCALE_NORMAL);
            try {
                mWindowManager.removeView(FloatingView.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setScale(SCALE_NORMAL);
            try {
                mWindowManager.addView(FloatingView.this, mParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyAlpha();
        }
    }

    private void cancelAnimation() {
        // An animator that was created but has not started is left in place.
        if (mMoveEdgeAnimator != null) {
            if (mMoveEdgeAnimator.isStarted()) {
                mMoveEdgeAnimator.cancel();
                mMoveEdgeAnimator = null;
            }
        }
    }

    public void setScale(float scale) {
        // On KitKat and older the children are scaled instead of the view itself.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            int children = getChildCount();
            for (int i = 0; i < children; i++) {
                View child = getChildAt(i);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    void setDraggable(boolean draggable) {
        mIsDraggable = draggable;
    }

    public void setShape(float shape) {
        mShape = shape;
    }

    float getShape() {
        return mShape;
    }

    void setOverMargin(int overMargin) {
        this.mOverMargin = overMargin;
    }

    public void setMoveDirection(int moveDirection) {
        // mInitX and mInitY start at 0, not the sentinels, so the requested direction is used only
        // after setInitCoords(DEFAULT_X, DEFAULT_Y); otherwise 5 makes moveToEdge keep the touch
        // position.
        if (mInitX != DEFAULT_X || mInitY != DEFAULT_Y) {
            mMoveDirection = 5;
        } else {
            mMoveDirection = moveDirection;
        }
    }

    public void setInitCoords(int x, int y) {
        mInitX = x;
        mInitY = y;
    }

    void getWindowDrawingRect(Rect outRect) {
        // Rectangle in the same touch-derived window coordinates that moveToEdge uses.
        int x = getXByTouch();
        int y = getYByTouch();
        outRect.set(x, y, x + getWidth(), y + getHeight());
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return mParams;
    }

    private int getXByTouch() {
        // Screen x of the touch minus its offset inside the view, which is where the view's left
        // edge sits.
        return ((int) (mScreenTouchX - mLocalTouchX));
    }

    private int getYByTouch() {
        Log.d(TAG, "initialY " + initialY + " " + (mScreenTouchY - initialTouchY));
        // Finger travel is subtracted because window y grows upward: from initialY 500 with the
        // finger 100 px lower than at the down, this returns 400.
        return ((int) (initialY - (mScreenTouchY - initialTouchY)));
    }

    public void setFinishing() {
        setVisibility(GONE);
    }

    private Handler alphaHandler;
    private Runnable alphaRunnable;

    public void applyAlpha() {
        // Removing before posting turns repeated calls into one restarting 500 ms timer, so only
        // the last call's timer sets the opacity.
        alphaHandler.removeCallbacks(alphaRunnable);
        alphaHandler.postDelayed(alphaRunnable, 500);
    }

    public void clearAlpha() {
        Log.d("TEST", "Clear alpha");
        // Only mParams changes here; the window shows opacity 1 after the next updateViewLayout,
        // and any pending delayed reset is withdrawn.
        mParams.alpha = 1;
        alphaHandler.removeCallbacks(alphaRunnable);
    }

    public boolean isOpen() {
        // Requires setPopup to have been called first.
        return mMainPopup.isShowing();
    }

    public void closePopup() {
        // Re-adds the window, then recomputes the limits and restores the saved position.
        setVisible(true);
        updateViewLayout(false);
    }

    public void openPopup() {
        setVisible(false);
    }

    public void updateDisplay(int widthView, int heightView, int spacingIcon, int alpha, int position) {
        // alpha is a percentage, so 60 gives window opacity 0.6 until the delayed reset writes
        // mAlpha.
        mParams.alpha = alpha / 100F;
        // Sizes are percentages of the dimension resources; heightView 50 halves chathead_size_h
        // before both margins are added.
        int height = (int) (this.getResources().getDimension(R.dimen.chathead_size_h) * (heightView / 100F));
        height = height + Utils.dp2px(mContext, mContext.getResources().getInteger(R.integer.floating_view_margin_dp) * 2);
        int width = (int) (this.getResources().getDimension(R.dimen.chathead_size_w) * (widthView / 100F));
        // Stored negative so the limits in updateViewLayout and updatePosition extend the margin
        // past each screen edge.
        mOverMargin = -Utils.dp2px(mContext, mContext.getResources().getInteger(R.integer.floating_view_margin_dp));
        mPosition = position;
        // The swapped arguments give the orientation described on updatePosition.
        updatePosition(height, width);
        try {
            mWindowManager.updateViewLayout(FloatingView.this, mParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSettingButtonBackground(Drawable drawable) {
        imageSetting.setBackground(drawable);
    }

    public void setPopup(Dialog dialog) {
        mMainPopup = dialog;
    }

    public void hidenIconToNotification() {
        // When no popup is showing, the window is removed and mIsLongPressed is set so further
        // moves of the current gesture are ignored; this needs setPopup to have been called.
        this.applyAlpha();
        if (this.isOpen() == false) {
            mIsLongPressed = true;
            try {
                mWindowManager.removeView(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void setIsLongPressed(boolean value) {
        mIsLongPressed = value;
    }

    public interface OnLongPressListener {
        void onLongPress(FloatingView view);
    }

    public interface OnMoveAcceptedListener {
        void onMoveAccepted(MotionEvent event);
    }

    static class LongPressHandler extends Handler {
        private static final int LONG_PRESSED = 0;

        /**
         * The weak reference keeps a pending message from holding the view; once it is collected,
         * the handler drops its queue and stops.
         */
        private WeakReference<FloatingView> mFloatingView;

        LongPressHandler(FloatingView floatingWindow) {
            mFloatingView = new WeakReference<>(floatingWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            FloatingView floatingView = mFloatingView.get();
            if (floatingView == null) {
                removeMessages(LONG_PRESSED);
                return;
            }
            // Marking the press as moved stops the release from clicking and lets later moves skip
            // the threshold; onLongPressListener must be set before a long press can fire.
            floatingView.mIsMoveAccept = true;
            floatingView.onLongPressListener.onLongPress(floatingView);
        }
    }

    public int getState() {
        return STATE_NORMAL;
    }

    void setIntersecting(int intersectingX, int intersectingY) {
    }

    void setNormal() {

    }

    static class FloatingAnimationHandler extends Handler {
        /**
         * Self-rescheduling animation: each message moves the window one step and posts the next
         * about 17 ms later, stopping only when its messages are removed.
         */
        private static final long ANIMATION_REFRESH_TIME_MILLIS = 17;
        private static final long CAPTURE_DURATION_MILLIS = 300;

        private static final int TYPE_FIRST = 1;
        private static final int TYPE_UPDATE = 2;

        private static final int ANIMATION_NONE = 0;
        private static final int ANIMATION_IN_TOUCH = 1;

        private final WeakReference<FloatingView> mFloatingView;

        private long mStartTime;

        private int mStartedCode;
        private int mState;

        private float mStartX;
        private float mStartY;
        private float mTouchPositionX;
        private float mTouchPositionY;
        private float mTargetPositionX;
        private float mTargetPositionY;

        private boolean mIsChangeState;

        FloatingAnimationHandler(FloatingView floatingWindow) {
            mFloatingView = new WeakReference<>(floatingWindow);
            mStartedCode = ANIMATION_NONE;
            mState = STATE_NORMAL;
        }

        @Override
        public void handleMessage(Message msg) {
            FloatingView floatingView = mFloatingView.get();
            if (floatingView == null) {
                removeMessages(ANIMATION_IN_TOUCH);
                return;
            }
            int code = msg.what;
            int type = msg.arg1;
            final WindowManager.LayoutParams params = floatingView.mParams;
            final WindowManager windowManager = floatingView.mWindowManager;
            // A first message or a state change restarts interpolation from the window's current
            // position.
            if (mIsChangeState || type == TYPE_FIRST) {
                // Only a state change records the current time; after a plain first message the
                // start time is 0, so the progress below is already 1 and the window goes straight
                // to its target.
                mStartTime = mIsChangeState ? SystemClock.uptimeMillis() : 0;
                mStartX = params.x;
                mStartY = params.y;
                mStartedCode = code;
                mIsChangeState = false;
            }
            // Progress over 300 ms, capped at 1: 150 ms after a state change it is 0.5.
            float intersection = Math.min((SystemClock.uptimeMillis() - mStartTime) / (float) CAPTURE_DURATION_MILLIS, 1.0f);

            switch (mState) {
                case STATE_NORMAL: {
                    final float position = calcAnimationPosition(intersection);
                    Rect limitRect = floatingView.mMoveLimitRect;

                    // The touch point is clamped to mMoveLimitRect, then blended with the start
                    // position by the eased progress.
                    float newPositionX = Math.min(Math.max(limitRect.left, (int) mTouchPositionX), limitRect.right);
                    float newPositionY = Math.min(Math.max(limitRect.top, (int) mTouchPositionY), limitRect.bottom);
                    params.x = (int) (mStartX + (newPositionX - mStartX) * position);
                    params.y = (int) (mStartY + (newPositionY - mStartY) * position);
                    try {
                        windowManager.updateViewLayout(floatingView, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendMessageAtTime(newMessage(code, TYPE_UPDATE), SystemClock.uptimeMillis() + ANIMATION_REFRESH_TIME_MILLIS);
                }
                break;
                case STATE_INTERSECTING: {
                    final float position = calcAnimationPosition(intersection);
                    // Centres the window on the target point.
                    float newPositionX = mTargetPositionX - floatingView.getWidth() / 2;
                    float newPositionY = mTargetPositionY - floatingView.getHeight() / 2;
                    params.x = (int) (mStartX + (newPositionX - mStartX) * position);
                    params.y = (int) (mStartY + (newPositionY - mStartY) * position);
                    try {
                        windowManager.updateViewLayout(floatingView, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendMessageAtTime(newMessage(code, TYPE_UPDATE), SystemClock.uptimeMillis() + ANIMATION_REFRESH_TIME_MILLIS);
                }
                break;
            }
        }

        private static float calcAnimationPosition(float position) {
            // Eased curve: 0 at progress 0, about 1.098 at 0.4 where the sine and parabola pieces
            // meet, dipping to about 0.977 near 0.82 and ending at exactly 1, so the window
            // overshoots and settles.
            if (position <= 0.4) {
                return (float) (0.55 * Math.sin(8.0564 * position - Math.PI / 2) + 0.55);
            } else {
                return (float) (4 * Math.pow(0.417 * position - 0.341, 2) - 4 * Math.pow(0.417 - 0.341, 2) + 1);
            }
        }

        void sendAnimationMessageDelayed(int code, long delay) {
            sendMessageAtTime(newMessage(code, TYPE_FIRST), SystemClock.uptimeMillis() + delay);
        }

        void sendAnimationMessage(int code) {
            sendMessage(newMessage(code, TYPE_FIRST));
        }

        private static Message newMessage(int code, int type) {
            // Message.obtain reuses a pooled message; what carries the animation code and arg1
            // tells a first message from an update.
            Message message = Message.obtain();
            message.what = code;
            message.arg1 = type;
            return message;
        }

        void updateTouchPosition(float x, float y) {
            mTouchPositionX = x;
            mTouchPositionY = y;
        }

        void updateTargetPosition(float x, float y) {
            mTargetPositionX = x;
            mTargetPositionY = y;
        }

        void setState(int state) {
            // Changing state makes the next message restart timing from the current position;
            // setting the same state again changes nothing.
            if (mState != state) {
                mIsChangeState = true;
            }
            mState = state;
        }

        int getState() {
            return mState;
        }
    }

}
