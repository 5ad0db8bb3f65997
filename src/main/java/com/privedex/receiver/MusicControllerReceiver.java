/*
 * Copies track and artist extras from music broadcasts into the service's track item and refreshes
 * the control center view when it is showing. Below Lollipop it also reads the service's playing
 * state after a short delay. Any exception raised while doing this is printed and dropped.
 */
package com.privedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.privedex.database.AppPreferencesUtils;
import com.privedex.service.ControlCenterService;

public class MusicControllerReceiver extends BroadcastReceiver {

    private ControlCenterService service;

    public MusicControllerReceiver(ControlCenterService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.d("TEST", "MusicControllerReceiver onReceive :" + intent.getAction());
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {

                    // The lowercase keys are read first, and TRACK_NAME and ARTIST_NAME are used
                    // when those are empty or missing.
                    CharSequence artist = bundle.getString("artist");
                    String track = bundle.getString("track");
                    Log.d("TEST", track + " " + artist);
                    if(TextUtils.isEmpty(track))
                        track = bundle.getString("TRACK_NAME");
                    if (TextUtils.isEmpty(artist))
                        artist = bundle.getString("ARTIST_NAME");
                    // A placeholder track is set only when the broadcast has none and no track is
                    // stored yet, so a broadcast without a track keeps the stored one. The
                    // placeholder is the saved music_app_name preference, or UNKNOWN when that is
                    // empty.
                    if (TextUtils.isEmpty(track) && (service.getTrackItem().getTrack() == null || "".equals(service.getTrackItem().getTrack()))) {
                        track = AppPreferencesUtils.getInstance(context).getString("music_app_name", "");
                        if (track == null || track.equals("")){
                            track = "UNKNOWN";
                        }
                    }
                    if(!TextUtils.isEmpty(track))
                        service.getTrackItem().setTrack(track.toString());
                    // Unlike the track, the artist is always overwritten, with Unknown as the
                    // fallback.
                    if (TextUtils.isEmpty(artist)) {
                        artist = "Unknown";
                    }
                    service.getTrackItem().setArtist(artist.toString());
                    if (service.getControlCenterView() != null && service.getControlCenterView().isShowing()) {
                        service.getControlCenterView().updateMusicText();
                    }
                    // Below Lollipop, the playing state comes from the service after 200 ms rather
                    // than from the broadcast, and the view is refreshed again if it is still
                    // showing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                service.getTrackItem().setPlaying(service.isMusicPlaying());
                                if (service.getControlCenterView() != null && service.getControlCenterView().isShowing()) {
                                    service.getControlCenterView().updatePlayingState();
                                }
                            }
                        }, 200L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
