/*
 * A one-pixel-wide, full-height overlay that cannot be touched reports a boolean to its
 * OverlayVisibilityListener. Attaching it to a window registers it for global layout and system UI
 * visibility callbacks, and detaching removes both. Each callback recomputes the flag from the
 * last system UI flags and the top of the window's visible display frame.
 */
package com.privedex.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.privedex.helper.UiUtils;

public class SystemUiWatcherView extends View
    implements View.OnSystemUiVisibilityChangeListener,
    ViewTreeObserver.OnGlobalLayoutListener {

  private final OverlayVisibilityListener listener;
  private final WindowManager.LayoutParams layoutParams;
  private final Rect visibleFrame;
  /**
   * Last value from onSystemUiVisibilityChange; it stays 0 until the first such callback, so
   * earlier layouts use only the frame test.
   */
  private int systemUiVisibility;

  public SystemUiWatcherView(Context context, OverlayVisibilityListener listener) {
    super(context);

    this.listener = listener;
    this.layoutParams = new WindowManager.LayoutParams();
    this.layoutParams.width = 1;
    // MATCH_PARENT, so the visible frame spans the screen height.
    this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    // From Oreo on, apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_SYSTEM_OVERLAY.
    if (!UiUtils.isAtLeastOreo()) {
      this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
    } else {
      this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    this.layoutParams.format = PixelFormat.TRANSLUCENT;

    this.visibleFrame = new Rect();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    getViewTreeObserver().addOnGlobalLayoutListener(this);
    setOnSystemUiVisibilityChangeListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    // removeOnGlobalLayoutListener exists only from API 16; older releases have
    // removeGlobalOnLayoutListener.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      getViewTreeObserver().removeOnGlobalLayoutListener(this);
    } else {
      getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
    setOnSystemUiVisibilityChangeListener(null);
    super.onDetachedFromWindow();
  }

  @Override
  public void onGlobalLayout() {
    if (listener != null) {
      getWindowVisibleDisplayFrame(visibleFrame);
      // True when any system UI flag is set or the visible frame starts at y 0. For example, with
      // flag 0 and a 72 px top inset, top is 72 and the result is false.
      boolean visible = systemUiVisibility != 0 || (visibleFrame.top == 0);
      listener.onVisibilityChanged(visible);
    }
  }

  @Override
  public void onSystemUiVisibilityChange(int visibility) {
    systemUiVisibility = visibility;
    if (listener != null) {
      getWindowVisibleDisplayFrame(visibleFrame);
      boolean visible = systemUiVisibility != 0 || (visibleFrame.top == 0);
      listener.onVisibilityChanged(visible);
    }
  }

  public WindowManager.LayoutParams getWindowLayoutParams() {
    return layoutParams;
  }
}
