/*
 * Reads and changes the on/off state of the default Bluetooth adapter, and can open the Bluetooth
 * settings screen.
 */
package com.privedex.control;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

public class BluetoothController {
    /**
     * Null on devices without Bluetooth, because getDefaultAdapter returns null there.
     */
    private BluetoothAdapter adapter;
    private Context context;

    public BluetoothController(Context context) {
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns 1 when enabled and 0 otherwise; a missing adapter throws NullPointerException, which
     * is caught and also gives 0.
     */
    public int getBluetoothState() {
        try {
            if (this.adapter.isEnabled()) {
                return 1;
            }
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * 0 disables and any other value enables. The adapter is fetched again if it is null, and if
     * it is still absent the exception is only printed.
     */
    public void setBluetoothState(int state) {
        if (this.adapter == null) {
            this.adapter = BluetoothAdapter.getDefaultAdapter();
        }
        try {
            if (state == 0) {
                this.adapter.disable();
            } else {
                this.adapter.enable();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void openBluetoothSettings() {
        Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
