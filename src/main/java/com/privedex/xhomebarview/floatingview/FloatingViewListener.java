package com.privedex.xhomebarview.floatingview;

import com.privedex.base.AppMarker;

/**
 * Owner of the floating bar, handed to ViewScaler as its AppMarker.
 */
public interface FloatingViewListener extends AppMarker {
    void onFinishFloatingView();
}
