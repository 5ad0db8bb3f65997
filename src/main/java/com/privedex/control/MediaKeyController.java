/*
 * Tracks the foreground media player and sends it media key presses for ControlCenterService. On
 * Android 5.0 and later, startListening subscribes to active media sessions. updateActiveSession
 * then follows the first controller in the list, registers one shared MediaSessionCallback on it
 * and pushes its package, title, artist and play state into the service's track item. Below 5.0 it
 * instead registers a broadcast receiver for players' metadata and play-state intents, and key
 * presses go out as ordered media-button broadcasts to a player saved in preferences. The
 * mediaController field links both halves, since dispatchMediaKey can reach a 5.0+ player only
 * after a session has been followed.
 */
package com.privedex.control;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.privedex.database.AppPreferencesUtils;
import com.privedex.receiver.MediaSessionCallback;
import com.privedex.receiver.NotificationListener;
import com.privedex.service.ControlCenterService;

import java.util.List;

public class MediaKeyController {
    /**
     * Package of the followed session's player, set in updateActiveSession; it is also used as the
     * target package of the pre-5.0 broadcast.
     */
    private String packageName;
    /**
     * NotificationListener component handed to the session manager; the platform returns active
     * sessions only when this component has notification access, and throws SecurityException
     * otherwise.
     */
    private ComponentName listenerComponent;
    /**
     * Guards startListening so a second call does not register the receiver or sessions listener
     * twice; nothing in this class sets it back to false.
     */
    private boolean listening = false;
    /**
     * Created once on first use in updateActiveSession and moved from controller to controller, so
     * unregistering it from the old controller relies on it being the same instance.
     */
    private MediaSessionCallback callback;
    private ControlCenterService service;
    /**
     * Session currently followed; null until a session is found, and while it is null
     * dispatchMediaKey does nothing on 5.0+.
     */
    private MediaController mediaController;
    private MediaSessionManager sessionManager;
    /**
     * Kept so stopListening can remove the same listener instance that was added.
     */
    private MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
    private AudioManager audioManager;

    /**
     * Only stores the service and looks up the audio manager; nothing is tracked until
     * startListening is called.
     */
    public MediaKeyController(ControlCenterService service) {
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        this.service = service;
    }

    /**
     * Sends one media key press with the given KeyEvent key code. Below 5.0 only an ACTION_DOWN
     * event is broadcast, ordered, to the component saved under the music_app_package and
     * music_app_activity preferences, with empty strings when they are unset. On 5.0+ a DOWN and
     * then an UP event, each with its own uptime timestamp, go straight to the followed session's
     * controller, so the player sees a full press.
     */
    public void dispatchMediaKey(int code) {
        long eventtime = SystemClock.uptimeMillis();
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, code, 0);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String packageName = AppPreferencesUtils.getInstance(service).getString("music_app_package","");
            String activity = AppPreferencesUtils.getInstance(service).getString("music_app_activity","");
            downIntent.setComponent(new ComponentName(packageName, activity));
            downIntent.setPackage(this.packageName);
            service.sendOrderedBroadcast(downIntent, null);
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (mediaController != null)) {
            long eventTime = SystemClock.uptimeMillis();
            KeyEvent keyEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN,
                    code, 0);
            mediaController.dispatchMediaButtonEvent(keyEvent);
            eventTime = SystemClock.uptimeMillis();
            keyEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP,
                    code, 0);
            mediaController.dispatchMediaButtonEvent(keyEvent);
        }
    }


    /**
     * Registers the receiver on the service for the play-state, metadata, queue and completion
     * broadcasts that many third-party players send; below 5.0 this is the only source of track
     * data. Because the service is the registering context, the service must also be used to
     * unregister it.
     */
    public void registerMediaReceiver(BroadcastReceiver mediaReceiver) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.metachanged");
        filter.addAction("com.android.music.playstatechanged");
        filter.addAction("com.android.music.playbackcomplete");
        filter.addAction("com.android.music.queuechanged");
        filter.addAction("com.htc.music.playstatechanged");
        filter.addAction("com.htc.music.playbackcomplete");
        filter.addAction("com.htc.music.metachanged");
        filter.addAction("com.miui.player.playstatechanged");
        filter.addAction("com.miui.player.playbackcomplete");
        filter.addAction("com.miui.player.metachanged");
        filter.addAction("com.rdio.android.metachanged");
        filter.addAction("com.rdio.android.playstatechanged");
        filter.addAction("com.rhapsody.playstatechanged");
        filter.addAction("com.rhapsody.metachanged");
        filter.addAction("com.tbig.playerpro.metachanged");
        filter.addAction("com.tbig.playerpro.playstatechanged");
        filter.addAction("com.tbig.playerprotrial.metachanged");
        filter.addAction("com.tbig.playerprotrial.playstatechanged");
        filter.addAction("com.samsung.sec.android.AppInfo.playstatechanged");
        filter.addAction("com.samsung.sec.android.AppInfo.playbackcomplete");
        filter.addAction("com.samsung.sec.android.AppInfo.metachanged");
        filter.addAction("com.sec.android.app.music.playstatechanged");
        filter.addAction("com.sec.android.app.music.playbackcomplete");
        filter.addAction("com.sec.android.app.music.metachanged");
        filter.addAction("com.samsung.music.metachanged");
        filter.addAction("com.samsung.music.playbackcomplete");
        filter.addAction("com.samsung.music.playstatechanged");
        filter.addAction("com.samsung.sec.metachanged");
        filter.addAction("com.samsung.sec.playbackcomplete");
        filter.addAction("com.samsung.sec.playstatechanged");
        filter.addAction("com.samsung.sec.android.metachanged");
        filter.addAction("com.samsung.sec.android.playbackcomplete");
        filter.addAction("com.samsung.sec.android.playstatechanged");
        filter.addAction("com.samsung.AppInfo.metachanged");
        filter.addAction("com.samsung.AppInfo.playstatechanged");
        filter.addAction("com.samsung.AppInfo.playbackcomplete");
        filter.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
        filter.addAction("com.jrtstudio.AnotherMusicPlayer.playstatechanged");
        filter.addAction("com.jrtstudio.music.metachanged");
        filter.addAction("com.jrtstudio.music.playstatechanged");
        filter.addAction("com.doubleTwist.androidPlayer.metachanged");
        filter.addAction("com.doubleTwist.androidPlayer.playstatechanged");
        filter.addAction("com.pandora.android.metachanged");
        filter.addAction("com.pandora.android.playstatechanged");
        filter.addAction("com.nullsoft.winamp.playstatechanged");
        filter.addAction("com.nullsoft.winamp.metachanged");
        filter.addAction("com.e8tracks.playstatechanged");
        filter.addAction("com.e8tracks.metachanged");
        filter.addAction("com.jetappfactory.jetaudio.playstatechanged");
        filter.addAction("com.jetappfactory.jetaudio.metachanged");
        filter.addAction("com.jetappfactory.jetaudioplus.playstatechanged");
        filter.addAction("com.jetappfactory.jetaudioplus.metachanged");
        filter.addAction("com.soundcloud.android.playstatechanged");
        filter.addAction("com.soundcloud.android.metachanged");
        filter.addAction("com.apple.android.music.playstatechanged");
        filter.addAction("com.apple.android.music.metachanged");
        filter.addAction("com.spotify.music.playbackstatechanged");
        filter.addAction("com.spotify.music.metachanged");
        filter.addAction("fm.last.android.metachanged");
        filter.addAction("com.amazon.mp3.metachanged");
        filter.addAction("com.zing.mp3.metachanged");
        filter.addAction("com.zing.mp3.playbackstatechanged");
        filter.addAction("com.andrew.apollo.metachanged");
        filter.addAction("com.real.IMP.playstatechanged");
        filter.addAction("com.real.IMP.playbackcomplete");
        filter.addAction("com.real.IMP.metachanged");
        filter.addAction("com.sonyericsson.music.metachanged");
        filter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY");
        filter.addAction("com.sonyericsson.music.TRACK_COMPLETED");
        filter.addAction("com.sonyericsson.music.playbackcomplete");
        filter.addAction("com.sonyericsson.music.playstatechanged");
        filter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
        filter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
        filter.addAction("com.amazon.mp3.playstatechanged");
        filter.addAction("com.maxmpz.audioplayer.playstatechanged");
        filter.addAction("fm.last.android.metachanged");
        filter.addAction("fm.last.android.playbackpaused");
        filter.addAction("fm.last.android.playbackcomplete");
        filter.addAction("com.adam.aslfms.notify.playstatechanged");
        filter.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");
        service.registerReceiver(mediaReceiver, filter);

    }

    /**
     * Pass the service here: unregistering a receiver that this context has not registered, or
     * unregistering it twice, throws IllegalArgumentException.
     */
    public void unregisterMediaReceiver(Context context, BroadcastReceiver mediaReceiver) {
        context.unregisterReceiver(mediaReceiver);
    }

    /**
     * Starts tracking once per instance. Below 5.0 it registers the broadcast receiver and
     * returns. Otherwise mediaReceiver is ignored, a sessions listener is added and the current
     * session list is read at once, because the listener only reports later changes. If either
     * session-manager call throws, listening stays false.
     */
    public void startListening(BroadcastReceiver mediaReceiver) {
        if(listening == false) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                registerMediaReceiver(mediaReceiver);
                listening = true;
                return;
            }

            sessionManager = (MediaSessionManager) service.getSystemService(Context.MEDIA_SESSION_SERVICE);
            listenerComponent = new ComponentName(service, NotificationListener.class);
            sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(List<MediaController> controllers) {
                    // The platform may hand over a null list, so it is skipped rather than
                    // iterated.
                    if (controllers != null)
                        updateActiveSession(controllers);
                }
            };

            sessionManager.addOnActiveSessionsChangedListener(sessionsListener, listenerComponent);

            updateActiveSession(sessionManager.getActiveSessions(listenerComponent));
            listening = true;
        }
    }


    /**
     * Undoes startListening on API 21+ when the service stops: the sessions listener and the
     * followed controller's callback are removed, so neither reaches the stopped service.
     */
    public void stopListening() {
        // Both checks cover a stop that comes before the 5.0 set-up in startListening ran, or
        // before any session was followed.
        if (sessionManager != null)
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
        if (mediaController != null)
            mediaController.unregisterCallback(callback);
    }

    /**
     * Follows the first controller in the list; an empty list changes nothing. Any Throwable from
     * the controller calls is caught and dropped, so a failure partway leaves mediaController and
     * the track item as far as they had got.
     */
    public void updateActiveSession(List<MediaController> controllers) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        try {
            if (callback == null)
                callback = new MediaSessionCallback(this);

            // only the first active session is followed
            for (MediaController controller : controllers) {
                Log.d("TEST", "getActiveSessions "+controllers.size() +" "+controller.getPackageName());
                // The callback leaves the controller followed so far, so an earlier player no
                // longer updates the title, artist and play state.
                if (mediaController != null)
                    mediaController.unregisterCallback(callback);
                mediaController = controller;
                // Only a playing session sets the flag, and only to true; any other state leaves
                // the stored play flag unchanged here.
                if (controller.getPlaybackState() != null) {
                    if (controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        service.getTrackItem().setPlaying(true);
                    }
                }

                // The callback is unregistered from the new controller before it is registered, so
                // following the same session again does not attach it twice.
                if (mediaController != null) {
                    mediaController.unregisterCallback(callback);
                    packageName = mediaController.getPackageName();
                    service.getTrackItem().setMusicPackage(packageName);

                    // Title and artist are copied at once rather than waiting for the next
                    // metadata change.
                    updateMetadata(mediaController.getMetadata());

                    mediaController.registerCallback(callback);
                }
                break;
            }
        } catch (Throwable ex) {
            ex.getMessage();
        }
    }

    /**
     * Copies title and artist into the service's track item. Null metadata is ignored. A null or
     * empty title becomes UNKNOWN and a null or empty artist becomes Unknown, so a session with
     * only a title "Song" stores "Song" and "Unknown". The panel text is refreshed only while the
     * control center view exists and is showing.
     */
    public void updateMetadata(MediaMetadata metadata) {
        try {
            if (metadata != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    return;

                CharSequence track = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                CharSequence artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                if (track == null || track.length() == 0)
                    track = "UNKNOWN";
                if (artist == null || artist.length() == 0)
                    artist = "Unknown";

                Log.d("TEST", "Music getActiveSessions " + track.toString() + " " + artist.toString());
                service.getTrackItem().setTrack(track.toString());
                service.getTrackItem().setArtist(artist.toString());
                if (service.getControlCenterView() != null)
                    if (service.getControlCenterView().isShowing())
                        service.getControlCenterView().updateMusicText();
            }
        } catch (Throwable ex) {
            ex.getMessage();
        }
    }

    /**
     * Stores the play state in the track item in every case, but calls updatePlayingState only
     * while the control center view exists and is showing.
     */
    public void updatePlaying(boolean playing) {
        service.getTrackItem().setPlaying(playing);
        if (service.getControlCenterView() != null)
            if (service.getControlCenterView().isShowing())
                service.getControlCenterView().updatePlayingState();
    }

}
