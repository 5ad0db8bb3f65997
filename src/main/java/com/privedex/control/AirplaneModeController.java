/*
 * Handles airplane mode for a context: it can open the system settings screen for the mode and
 * read whether the mode is on from the airplane_mode_on system setting.
 */
package com.privedex.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.privedex.util.ToastUtils;

public class AirplaneModeController {
    private Context context;

    public AirplaneModeController(Context context) {
        this.context = context;
    }

    /**
     * Opens the system screen rather than toggling the mode directly. FLAG_ACTIVITY_NEW_TASK is
     * needed when the context is not an Activity.
     */
    public void openAirplaneSettings() {
        try {
            Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no activity on the device handles the settings action; the user sees a
            // short toast instead.
            ToastUtils.showToast(this.context, "This device is not supported!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * A missing setting reads as 0 and so reports off; any non-zero value counts as on.
     */
    public boolean isAirplaneModeOn() {
        int flag = Settings.System.getInt(this.context.getContentResolver(), "airplane_mode_on", 0);
        return flag != 0;
    }
}
