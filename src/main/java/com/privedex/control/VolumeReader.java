/*
 * Reads a stream's current volume level from AudioManager; the ring and music maxima are fetched
 * once at construction and kept in fields, while getVolume queries the level afresh on each call.
 */
package com.privedex.control;

import android.content.Context;
import android.media.AudioManager;

public class VolumeReader {

    private AudioManager audioManager;
    private int maxRingVolume;
    private int maxMusicVolume;

    public VolumeReader(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.maxRingVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        this.maxMusicVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume(int type) {
        return this.audioManager.getStreamVolume(type);
    }
}
