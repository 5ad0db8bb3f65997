/*
 * Mutable holder for the current track's title, artist, album, source package and playing flag. It
 * does no validation; every string starts null and playing starts false.
 */
package com.privedex.datamodel;

import android.util.Log;

/**
 * Holds the current track state; album and the music package have a setter but no getter.
 */
public class NowPlaying {
    private String track, artist, album, musicPackage;
    private boolean playing;

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        // Logs every call, even when the title is null or unchanged.
        Log.d("TEST","Music set track "+track);
        this.track = track;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setMusicPackage(String musicPackage) {
        this.musicPackage = musicPackage;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
