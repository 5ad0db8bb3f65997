/*
 * Relays media session callbacks to a MusicController: playback changes set its playing flag, and
 * new metadata is handed over for it to read track details. Only the PAUSED and PLAYING states
 * update the flag; states such as buffering or stopped leave it as it was.
 */
package com.privedex.receiver;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import com.privedex.controller.MusicController;

public class MusicControllerCallBack extends MediaController.Callback {

    private MusicController musicController;

    public MusicControllerCallBack(MusicController musicController) {
        this.musicController = musicController;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        super.onPlaybackStateChanged(state);
        if (state.getState() == PlaybackState.STATE_PAUSED) {
			musicController.setPlaying(false);
		} else if (state.getState() == PlaybackState.STATE_PLAYING) {
			musicController.setPlaying(true);
		}
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        super.onMetadataChanged(metadata);
		musicController.getDetailFromMediaMetadata(metadata);
    }
}
