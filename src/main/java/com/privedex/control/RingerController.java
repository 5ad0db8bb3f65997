package com.privedex.control;

import android.content.Context;
import android.media.AudioManager;

public class RingerController {
    private AudioManager audioManager;

    public RingerController(Context context) {
        this.audioManager = (AudioManager) context.getSystemService("audio");
    }

    /**
     * Toggles between mode 0 (RINGER_MODE_SILENT) and mode 2 (RINGER_MODE_NORMAL). Vibrate mode
     * counts as not silent, so it goes to silent.
     */
    public void toggleRingerMode() {
        if (!isSilentMode()) {
            this.audioManager.setRingerMode(0);
        } else {
            this.audioManager.setRingerMode(2);
        }
    }

    public boolean isSilentMode() {
        return this.audioManager.getRingerMode() == 0;
    }
}
