/*
 * Reads and writes the system auto-rotate setting, where 1 means rotation follows the
 * accelerometer and 0 locks it; a missing setting reads as 0, and writing needs the WRITE_SETTINGS
 * permission.
 */
package com.privedex.control;

import android.content.Context;
import android.provider.Settings;

public class RotationSettings {

    private Context context;

    public RotationSettings(Context context) {
        this.context = context;
    }

    public int getAutoRotation() {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setAutoRotation(int value) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, value);
    }

}
