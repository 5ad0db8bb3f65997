package com.privedex.activity;

/**
 * The notification's Hide action: asks the service to take the floating bar off screen, leaving
 * only the notification, and closes at once, without a window.
 */
public class HideIconActivity extends ShowIconActivity {

    @Override
    protected boolean isShowIcon() {
        return false;
    }
}
