package com.privedex.control;

import android.content.Context;
import android.media.AudioManager;

public class VolumeController {

    private AudioManager audioManager;
    private int maxRingVolume;
    private int maxMusicVolume;

    public VolumeController(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.maxRingVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        this.maxMusicVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isMusicActive() {
        if (audioManager != null) {
            return audioManager.isMusicActive();
        } else {
            return false;
        }
    }

    public int getMaxVolume(int type) {
        return this.audioManager.getStreamMaxVolume(type);
    }

    public int getVolume(int type) {
        return this.audioManager.getStreamVolume(type);
    }

    /**
     * Percent of the stream's maximum. Example: max 15 and 100 percent gives 1500 / 100 = 15; 33
     * percent gives 4.95, truncated to 4. The final 0 means no volume UI or sound is shown.
     */
    public void setVolumePercent(int type, int percent) {
        int max = this.audioManager.getStreamMaxVolume(type);
        this.audioManager.setStreamVolume(type, (int) (((float) (max * percent)) / 100.0f), 0);
    }

    /**
     * Same scaling for the music stream. Example: max 15 and 50 percent gives 750 / 100 = 7.5,
     * truncated to 7.
     */
    public void setMusicVolumePercent(int percent) {
        int max = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (((float) (max * percent)) / 100.0f), 0);
    }
}
