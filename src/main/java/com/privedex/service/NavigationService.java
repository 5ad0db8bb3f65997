package com.privedex.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Holds its instance statically once connected, so other components can call global actions on it.
 */
public class NavigationService extends AccessibilityService {
    /**
     * Null until the system connects the service, and again once the system destroys it.
     */
    public static NavigationService instance = null;
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }


    @Override
    public void onInterrupt() {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }
}
