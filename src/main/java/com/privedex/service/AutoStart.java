/*
 * Starts ControlCenterService on any received broadcast (the intent's action is never checked),
 * but only when the feature preference is on and the overlay and write-settings permissions are
 * both granted.
 */
package com.privedex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.privedex.activity.MainActivity;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.helper.UiUtils;
import com.privedex.util.AppUtils;

public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Defaults to true, so a preference that was never saved counts as enabled.
        boolean enabled = AppPreferencesUtils.getInstance(context).getBoolean("is_enable", true);
        if (!enabled) return;
        if (!MainActivity.isSystemAlertPermissionGranted(context) || !AppUtils.checkIsCanWriteSetting(context))
            return;

        // Start the control center service in the foreground.
        Intent serviceIntent = new Intent(context, ControlCenterService.class);
        serviceIntent.setAction("com.cc.foregroundservice.action.startforeground");
        if (UiUtils.isAtLeastOreo()) {
            // From Oreo on, a receiver must use a foreground start, and the service must then call
            // startForeground promptly.
            ContextCompat.startForegroundService(context, serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

    }
}
