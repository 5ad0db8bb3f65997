/*
 * Opens the lock screen activity when a broadcast arrives, but only for non-VIP users whose
 * screen-lock setting is on, whose device is on external power, and who lack one particular
 * package. onReceive reads these conditions from AppPreferencesUtils and AppUtils, then posts the
 * launch to a Handler with a 200 ms delay. isConnected reads the charging state from the sticky
 * battery broadcast. The receiver does not check the intent's action, so whoever registers it
 * decides which broadcasts trigger it.
 */
package com.privedex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.privedex.database.AppPreferencesUtils;
import com.privedex.util.AppUtils;

public class ScreenOnOffReceiver extends BroadcastReceiver {

    /**
     * Single shared receiver, created on the first getInstance call and returned on every later
     * call.
     */
    public static ScreenOnOffReceiver instance;

    /**
     * Lazy creation: the receiver object exists only once something asks for it.
     */
    public static ScreenOnOffReceiver getInstance() {
        if (instance == null) {
            instance = new ScreenOnOffReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // VIP users never get the lock screen; the remaining checks run only for everyone else.
        if (!AppPreferencesUtils.getInstance(context).isVIP(context)) {

            boolean installAssistive = AppUtils.appInstalledOrNot(context, "com.att.zendevel2");

            // All three must hold: screen lock enabled, charger connected, and the package checked
            // above not installed.
            if (AppPreferencesUtils.getInstance(context).isScreenLock(context) && isConnected(context) && !installAssistive) {

                // The launch is deferred 200 ms on a Handler tied to the thread running onReceive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(context, LockScreenActivity.class);
                        // NEW_TASK is needed because the context may not be an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        context.startActivity(i);
                    }
                }, 200);

            }
        }

    }

    public static boolean isConnected(Context context) {
        // With a null receiver nothing is registered; the call only returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // On battery EXTRA_PLUGGED is 0, and -1 is used when the extra is absent; both give false.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }
}
