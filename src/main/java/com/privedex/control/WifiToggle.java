/*
 * Reports and flips the Wi-Fi state through WifiManager, and opens the system Wi-Fi settings
 * screen.
 */
package com.privedex.control;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class WifiToggle {

    private Context context;
    private WifiManager wifiManager;

    public WifiToggle(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Gives 1 only while Wi-Fi is fully enabled; the enabling, disabling and off states all give
     * 0.
     */
    public int getWifiState() {
        if (this.wifiManager.isWifiEnabled()) {
            return 1;
        }
        return 0;
    }

    /**
     * Requests the opposite of the current state; the change is asynchronous, so getWifiState may
     * still report the old value right after.
     */
    public void toggleWifi() {
        if (!this.wifiManager.isWifiEnabled()) {
            this.wifiManager.setWifiEnabled(true);
        } else {
            this.wifiManager.setWifiEnabled(false);
        }
    }

    public void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK lets the settings screen start from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
