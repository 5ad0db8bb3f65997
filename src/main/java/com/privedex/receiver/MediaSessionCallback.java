/*
 * Passes media session playback and metadata changes on to a MediaKeyController.
 */
package com.privedex.receiver;

import android.annotation.SuppressLint;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import com.privedex.control.MediaKeyController;

@SuppressLint("NewApi")
public class MediaSessionCallback extends MediaController.Callback {

    private MediaKeyController listener;

    public MediaSessionCallback(MediaKeyController listener) {
        this.listener = listener;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        super.onPlaybackStateChanged(state);
        // Only the paused and playing states change the flag; buffering, stopped and other states
        // keep the last value.
        if (state.getState() == PlaybackState.STATE_PAUSED)
            listener.updatePlaying(false);
        else if (state.getState() == PlaybackState.STATE_PLAYING)
            listener.updatePlaying(true);
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        super.onMetadataChanged(metadata);
        listener.updateMetadata(metadata);
    }
}
