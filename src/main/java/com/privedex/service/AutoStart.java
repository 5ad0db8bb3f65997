package com.privedex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.privedex.activity.MainActivity;
import com.privedex.config.TrayPreferences;
import com.privedex.helper.SystemHelper;
import com.privedex.helper.UiUtils;

/**
 * Runs on the broadcast this receiver is registered for and brings the control center service back
 * up, unless the user disabled it or a required permission is missing.
 */
public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        boolean enabled = TrayPreferences.getInstance(context).getBoolean("is_enable", true);
        if (!enabled) return;
        if (!MainActivity.hasOverlayPermission(context) || !SystemHelper.canWriteSettings(context))
            return;

        // Start the control center service in the foreground.
        Intent i = new Intent(context, ControlCenterService.class);
        i.setAction("com.cc.foregroundservice.action.startforeground");
        // Oreo and later refuse a plain background service start, so the foreground variant is
        // required there.
        if (UiUtils.isAtLeastOreo()) {
            ContextCompat.startForegroundService(context, i);
        } else {
            context.startService(i);
        }

    }
}
