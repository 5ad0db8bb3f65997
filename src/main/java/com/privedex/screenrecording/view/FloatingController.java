package com.privedex.screenrecording.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.privedex.base.AppMarker;

/**
 * Puts the recorder bubble in a window of its own above other apps and takes it away again.
 */
public class FloatingController {

    /**
     * How the bubble is shown: its scale.
     */
    public static class Params {
        public float scale = 1.0f;
    }

    private final WindowManager windowManager;
    private FloatingView floatingView;

    public FloatingController(Context context, AppMarker owner) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Throws if the view is already in a window, as WindowManager.addView does.
     */
    public void addFloatingView(FloatingView view, Params params) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.y = view.getResources().getDisplayMetrics().heightPixels / 3;
        view.setScale(params.scale);
        windowManager.addView(view, lp);
        floatingView = view;
    }

    /**
     * Takes the last added bubble out of its window; does nothing when none is shown.
     */
    public void removeFloatingView() {
        if (floatingView == null) {
            return;
        }
        if (floatingView.getParent() != null) {
            windowManager.removeViewImmediate(floatingView);
        }
        floatingView = null;
    }
}
