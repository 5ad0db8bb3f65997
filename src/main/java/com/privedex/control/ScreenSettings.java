/*
 * Reads and writes screen brightness, brightness mode and screen-off timeout through
 * Settings.System. The timeout is handled as an index into a fixed table of six durations, both
 * when it is set and when it is read back.
 */
package com.privedex.control;

import android.content.Context;
import android.provider.Settings;

public class ScreenSettings {
    private Context context;
    /**
     * Milliseconds: 15 s, 30 s, 1 min, 2 min, 5 min and 10 min, for indexes 0 to 5.
     */
    private int[] screenTimeouts = {15000, 30000, 60000, 120000, 300000, 600000};

    public ScreenSettings(Context context) {
        this.context = context;
    }

    /**
     * A missing mode setting is printed and reported as false, the same as manual.
     */
    public boolean isAutoBrightness() {
        boolean isAuto = false;
        try {
            if (Settings.System.getInt(this.context.getContentResolver(), "screen_brightness_mode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                isAuto = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isAuto;
    }

    public void setAutoBrightness(boolean autoOn) {
        if (autoOn) {
            Settings.System.putInt(this.context.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(this.context.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    /**
     * Returns 0 when the setting is missing.
     */
    public int getBrightness() {
        try {
            return Settings.System.getInt(this.context.getContentResolver(), "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            return 0;
        }
    }

    /**
     * Writes the value unchanged; no range is applied here.
     */
    public void setBrightness(int value) {
        Settings.System.putInt(this.context.getContentResolver(), "screen_brightness", value);
    }

    /**
     * Indexes 0 to 5 pick from the table, so 3 gives 120000 ms; any other value, such as -1 or 6,
     * falls back to 30000 ms.
     */
    public void setScreenTimeoutByIndex(int option) {
        int timeout;
        switch (option) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                timeout = this.screenTimeouts[option];
                break;
            default:
                timeout = this.screenTimeouts[1];
                break;
        }
        Settings.System.putInt(this.context.getContentResolver(), "screen_off_timeout", timeout);
    }

    /**
     * A missing setting reads as 30000 ms and so returns 1; a value not in the table, such as
     * 45000, returns -1.
     */
    public int getScreenTimeoutIndex() {
        int timeoutMillis = Settings.System.getInt(this.context.getContentResolver(), "screen_off_timeout", 30000);
        int i = 0;
        while (true) {
            if (i < this.screenTimeouts.length) {
                if (timeoutMillis != this.screenTimeouts[i]) {
                    i++;
                } else {
                    return i;
                }
            } else {
                return -1;
            }
        }
    }
}
