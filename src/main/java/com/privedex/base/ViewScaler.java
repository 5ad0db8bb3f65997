/*
 * Places floating overlay views through the window manager and shows or hides them by mode.
 * addOverlay configures each view from a ScaleConfig, and the first view becomes the primary one
 * and also brings in a SystemUiWatcherView. That watcher's reports come back through
 * onVisibilityChanged. Mode 2 hides the views, modes 1 and 3 show them, and only mode 3 lets
 * reports hide views or finish the primary. removeAllOverlays takes the watcher and each view off
 * the window manager.
 */
package com.privedex.base;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.privedex.xhomebarview.floatingview.FloatingView;

import java.util.ArrayList;

public class ViewScaler implements OverlayVisibilityListener {

  // Container of all overlay views.
  private final ArrayList<FloatingView> views;
  // View which is used for detecting and listening for full screen media state change.
  private final SystemUiWatcherView watcher;
  // Primary view compared against full screen media state change.
  private FloatingView primaryView;
  /**
   * Read as 1, 2 or 3 by setMode and onVisibilityChanged, and starts at 1.
   */
  private int mode;
  private final Context context;
  private final WindowManager windowManager;

  public ViewScaler(Context context, AppMarker owner) {
    this.context = context;
    this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    this.mode = 1;
    this.views = new ArrayList<>();
    this.watcher = new SystemUiWatcherView(context, this);
  }

  @Override // OverlayVisibilityListener
  public void onVisibilityChanged(boolean visible) {
    // Sticking to primary overlay for visibility change.
    primaryView.updateViewLayout(visible);
    // The layout update above runs in every mode; only mode 3 goes on to hide views or finish the
    // primary view.
    if (mode != 3) {
      return;
    }

    int state = primaryView.getState();
    // In state 0, a true report hides every view, the primary included, and a false report shows
    // them again.
    if (state == 0) {
      int size = views.size();
      for (int i = 0; i < size; i++) {
        FloatingView view = views.get(i);
        view.setVisibility(visible ? View.GONE : View.VISIBLE);
      }
    } else if (state == 1) {
      primaryView.setFinishing();
    }
  }

  public void setMode(int mode) {
    this.mode = mode;

    if (mode == 1 || mode == 3) {
      for (FloatingView view : views) {
        view.setVisibility(View.VISIBLE);
      }
    } else if (this.mode == 2) {
      for (FloatingView view : views) {
        view.setVisibility(View.GONE);
      }
    }
  }

  public void addOverlay(final FloatingView button, ScaleConfig config) {
    boolean isPrimary = views.isEmpty();
    button.setInitCoords(config.posX, config.posY);
    button.setShape(config.scale);
    button.setMoveDirection(config.moveDirection);

    ViewTreeObserver vto = button.getViewTreeObserver();
    // Returning false cancels the button's first draw pass; the listener then removes itself so
    // that later draws go ahead.
    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        button.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
      }
    });
    // A view added while mode 2 is active starts hidden, which matches what setMode(2) did to the
    // views added earlier.
    if (mode == 2) {
      button.setVisibility(View.GONE);
    }
    views.add(button);

    // FLAG_SHOW_WHEN_LOCKED lets the overlay appear above the lock screen.
    button.getWindowLayoutParams().flags = button.getWindowLayoutParams().flags
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

    windowManager.addView(button, button.getWindowLayoutParams());
    if (isPrimary) {
      // Add the watcher view together with the first overlay view.
      windowManager.addView(watcher, watcher.getWindowLayoutParams());
      primaryView = button;
    }
  }

  public void removeAllOverlays() {
    // Each removal swallows its exception, so a view that was never added does not stop the
    // removal of the rest.
    try {
      windowManager.removeViewImmediate(watcher);
    } catch (Exception ignored) { }

    int size = views.size();
    for (int i = 0; i < size; i++) {
      FloatingView overlay = views.get(i);
      try {
        windowManager.removeViewImmediate(overlay);
      } catch (Exception ignored) { }
    }
    views.clear();
  }

  public static class ScaleConfig {
    public float scale;
    public int gravity;
    public int posX;
    public int posY;
    public int moveDirection;

    public ScaleConfig() {
      scale = 1f;
      gravity = 0;
      posX = Integer.MIN_VALUE;
      posY = Integer.MIN_VALUE;
      moveDirection = 0;
    }
  }
}
