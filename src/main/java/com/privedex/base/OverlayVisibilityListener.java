/*
 * Callback that takes a recomputed visibility flag, as SystemUiWatcherView reports it.
 */
package com.privedex.base;

public interface OverlayVisibilityListener {
  void onVisibilityChanged(boolean visible);
}
