package com.privedex.control;

import android.content.Context;
import android.media.AudioManager;

public class RingerController {
    private AudioManager audioManager;

    public RingerController(Context context) {
        this.audioManager = (AudioManager) context.getSystemService("audio");
    }

    /**
     * Toggles between RINGER_MODE_SILENT and RINGER_MODE_NORMAL. Vibrate mode counts as not
     * silent, so it goes to silent.
     */
    public void toggleRingerMode() {
        if (!isSilentMode()) {
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    public boolean isSilentMode() {
        return this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }
}
