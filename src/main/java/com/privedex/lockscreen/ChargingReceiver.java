/*
 * Opens the lock screen activity when a broadcast arrives and the device is on external power. It
 * does nothing if the user is VIP, if the lock-screen setting is off, or if a certain other
 * package is installed. A single shared instance is offered through getInstance.
 */
package com.privedex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.privedex.database.AppPreferencesUtils;
import com.privedex.util.AppUtils;

public class ChargingReceiver extends BroadcastReceiver {

    public static ChargingReceiver getInstance() {
        if (instance == null)
            instance = new ChargingReceiver();
        return instance;
    }

    public static ChargingReceiver instance;

    @Override
    public void onReceive(final Context context, Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit();

        boolean isPremium = AppPreferencesUtils.getInstance(context).isVIP(context);

        // Each check returns early, so the activity starts only when all of them pass.
        if (isPremium) return;

        boolean isDuplicate = AppUtils.appInstalledOrNot(context, "com.att.zendevel2");

        boolean isEnabled = AppPreferencesUtils.getInstance(context).isScreenLock(context);

        if (!isEnabled) return;

        boolean isCharging = isCharging(context);

        if (!isCharging || isDuplicate) return;

        // The Handler uses the calling thread's looper, and the 200 ms delay defers the launch
        // until after this onReceive returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, LockScreenActivity.class);
                // NEW_TASK lets startActivity work from a non-activity context such as a
                // receiver's.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                context.startActivity(i);
            }
        }, 200L);
    }

    public static boolean isCharging(Context context) {

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver reads the last sticky battery broadcast without registering
        // anything.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        // How are we charging?
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // AC, USB or wireless power each count; the -1 default for a missing extra yields false.
        return chargePlug == BatteryManager.BATTERY_PLUGGED_AC || chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS || chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
    }
}
