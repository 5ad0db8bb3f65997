/*
 * Tests the floating control-center panel through OverlayRig; rig.start() supplies the service
 * whose control-center view is the panel. open() starts it, swipes the bar and idles. Each test
 * clicks or drags views inside the panel, then checks state kept by Robolectric shadows or what
 * the panel shows. That state includes Wi-Fi, Bluetooth, Settings.System values, ringer mode,
 * torch, started intents and global actions. After changing preferences, tests send the matching
 * broadcast action through the rig before swiping again, as the settings screens do. The music
 * test swaps the media session binder for a proxy so it can capture media keys.
 */
package com.privedex.activity;

import static com.privedex.service.OverlayRig.drag;
import static com.privedex.service.OverlayRig.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privedex.database.FileUtils;
import com.privedex.screenrecording.activity.ScreenRecordRequestActivity;
import com.privedex.service.NavigationService;
import com.privedex.service.OverlayRig;
import com.zendevel.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlCenterViewTest {
    private OverlayRig rig;
    private ControlCenterView panel;

    @Before
    public void setUp() throws Exception {
        rig = new OverlayRig();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open() {
        // The panel is taken from the started service once and reused by every helper. Idling 100
        // ms lets posted work from the swipe run.
        panel = rig.start().getControlCenterView();
        rig.swipe();
        idle(100);
    }

    private void click(int id) {
        // Each click is followed by 100 ms of looper time, so posted work settles before the next
        // assertion.
        panel.findViewById(id).performClick();
        idle(100);
    }

    private int visibility(int id) {
        // 0 stands for the panel itself, since generated resource ids are never 0.
        return id == 0 ? panel.getVisibility() : panel.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private int drawableOf(int id) {
        // getCreatedFromResId reports which drawable resource the ImageView's drawable was loaded
        // from, so icons are compared by resource id.
        return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int setting(String key) {
        // -1 is returned when the key has never been written, which tells an unset value apart
        // from any real one.
        return Settings.System.getInt(rig.app.getContentResolver(), key, -1);
    }

    /** A vertical drag on a slider, from down to up. */
    private void slide(int id, float... ys) {
        View v = panel.findViewById(id);
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. The first point is a
            // down, the last an up, and any points between are moves. A single y yields only a
            // down, with no release.
            int action = i == 0 ? 0 : i == ys.length - 1 ? 1 : 2;
            // x is fixed at 10, and event times advance 10 ms per point. A negative y means the
            // slider's bottom edge, so slide(id, -1, 0, 0) drags from bottom to top.
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 10 * i, action, 10,
                    ys[i] < 0 ? v.getHeight() : ys[i], 0));
        }
    }

    @Test
    public void swipeOpensThePanelAndBackTapOrFlingCloseIt() {
        // An empty listener list means notification access is not granted. The swipe should then
        // leave the panel hidden and open the listener settings instead.
        Settings.Secure.putString(rig.app.getContentResolver(), "enabled_notification_listeners", "");
        open();
        assertEquals(View.GONE, visibility(0));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", rig.started());

        // Lists this app's notification listener component, so the next swipe shows the panel.
        Settings.Secure.putString(rig.app.getContentResolver(), "enabled_notification_listeners",
                "com.zendevel.controlcenter/com.privedex.receiver.NotificationListener");
        rig.swipe();
        assertTrue(panel.isShowing());
        assertEquals(View.VISIBLE, visibility(0));
        // While the panel is open the floating bar is fully transparent; after closing it returns
        // to alpha 1.
        assertEquals(0f, rig.service.getFloatingView().getAlpha(), 0f);
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling 2000 ms lets the delayed close finish before visibility is checked.
        idle(2000);
        assertEquals(View.GONE, visibility(0));
        assertEquals(1f, rig.service.getFloatingView().getAlpha(), 0f);

        rig.swipe();
        drag(panel.findViewById(R.id.root_view_parent), 2, 2, 2);
        idle(2000);
        assertEquals(View.GONE, visibility(0));

        // the bar drags the panel out and flings it back in one stroke
        drag(rig.service.getFloatingView(), 200, 300, 200, 250, 320, 320);
        idle(2000);
        assertEquals(View.GONE, visibility(0));
        assertFalse(panel.isShowing());
    }

    @Test
    public void tilesSwitchTheirSettings() {
        WifiManager wifi = (WifiManager) rig.app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) rig.app.getSystemService(Context.AUDIO_SERVICE);
        // Android requires notification policy access before an app may switch the ringer to
        // silent, which the ringer tile does below.
        shadowOf((NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        // Initial states are read rather than assumed, so the assertions hold whichever default
        // the shadows start with.
        boolean wifiWas = wifi.isWifiEnabled();
        boolean bluetoothWas = BluetoothAdapter.getDefaultAdapter().isEnabled();
        open();
        click(R.id.top_container_13);
        assertEquals(!wifiWas, wifi.isWifiEnabled());
        // The status text ends with the new state, "On" or "Off".
        assertTrue(text(R.id.tv_status).endsWith(wifiWas ? "Off" : "On"));
        click(R.id.top_container_14);
        assertEquals(!bluetoothWas, BluetoothAdapter.getDefaultAdapter().isEnabled());
        click(R.id.center_container_11);
        assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION));
        click(R.id.center_container_12);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        click(R.id.center_container_13);
        // This tile shows a list of timeouts instead of changing a value. Its third entry is
        // expected to set 60000 ms.
        assertEquals(View.VISIBLE, visibility(R.id.screen_timeout_container));
        click(R.id.tv_screen_timeout_3);
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));

        click(R.id.top_container_11);
        // Apps cannot switch airplane mode directly, so this tile opens the system settings and
        // closes the panel.
        assertEquals("android.settings.AIRPLANE_MODE_SETTINGS", rig.started());
        assertEquals(View.GONE, visibility(0));
    }

    @Test
    public void slidersSetBrightnessAndVolumeAndLongPressOpensTheExpandedBars() {
        AudioManager audio = (AudioManager) rig.app.getSystemService(Context.AUDIO_SERVICE);
        // Starting below maximum volume and in automatic brightness mode makes the effect of the
        // slides visible.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Settings.System.putInt(rig.app.getContentResolver(), "screen_brightness_mode", 1);
        open();
        // Both sliders are dragged from their bottom edge to y 0. The expected results are
        // brightness 255 with automatic mode turned off (0), and the music stream at its maximum
        // volume.
        slide(R.id.sb_brightness, -1, 0, 0);
        slide(R.id.sb_volume, -1, 0, 0);
        idle(100);
        assertEquals(255, setting("screen_brightness"));
        assertEquals(0, setting("screen_brightness_mode"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A lone down at y 20 with no up, held for 1000 ms, counts as a long press and should open
        // the expanded sound bar.
        slide(R.id.sb_volume, 20);
        idle(1000);
        assertEquals(View.VISIBLE, visibility(R.id.sound_expand_container));
    }

    @Test
    public void musicCardShowsTheSessionAndSendsItsKeys() throws Exception {
        List<Integer> keys = new ArrayList<>();
        // The MediaSession supplies only a token. The controller's binder is then replaced so key
        // presses can be captured without a real player.
        MediaController player = new MediaController(rig.app, new MediaSession(rig.app, "player").getSessionToken());
        // the player's side of the session, where media keys arrive as (package, key event)
        Class<?> session = Class.forName("android.media.session.ISessionController");
        // The proxy records only the key codes of ACTION_UP events passed to sendMediaButton. It
        // answers every call with true for boolean methods and null otherwise.
        ReflectionHelpers.setField(player, "mSessionBinder", Proxy.newProxyInstance(session.getClassLoader(),
                new Class<?>[] {session}, (proxy, method, args) -> {
                    if (method.getName().equals("sendMediaButton") && ((KeyEvent) args[1]).getAction() == 1) {
                        keys.add(((KeyEvent) args[1]).getKeyCode());
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                }));
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build());
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        // Registering the controller as an active session lets the panel find it.
        shadowOf((MediaSessionManager) rig.app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
        // The stored music app is this app itself, so tapping the card later is expected to launch
        // this app's own SplashActivity.
        rig.prefs.setString("music_app_package", rig.app.getPackageName());
        open();
        assertEquals("Song", text(R.id.music_tv_first));
        assertEquals("Band", text(R.id.music_tv_second));
        // A playing state shows the pause icon; once the paused state is delivered below, the play
        // icon is expected.
        assertEquals(R.drawable.ic_pause, drawableOf(R.id.iv_play));

        click(R.id.iv_play_container);
        click(R.id.iv_next_container);
        click(R.id.iv_previous_container);
        // Each button should send exactly one key-up of its own key code, in click order.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS), keys);
        shadowOf(player).executeOnPlaybackStateChanged(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PAUSED, 0, 1).build());
        idle(100);
        assertEquals(R.drawable.ic_play, drawableOf(R.id.iv_play));
        click(R.id.music_top_cotainer);
        assertEquals(SplashActivity.class.getName(), rig.started());

        // another player takes the session over: the first one no longer changes the track
        MediaSessionManager sessions = (MediaSessionManager) rig.app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        MediaController other = new MediaController(rig.app, new MediaSession(rig.app, "other").getSessionToken());
        shadowOf(other).setMetadata(song("Tune"));
        shadowOf(sessions).clearControllers();
        shadowOf(sessions).addController(other);
        // The active controllers were replaced first, so this stale callback from the old player
        // must not win. The track should come from the current session ("Tune"), not from "Old".
        shadowOf(player).executeOnMetadataChanged(song("Old"));
        idle(100);
        assertEquals("Tune", rig.service.getTrackItem().getTrack());

        // once the service stops, neither the player nor a new session reaches it
        rig.controller.destroy();
        shadowOf(other).executeOnMetadataChanged(song("Later"));
        MediaController third = new MediaController(rig.app, new MediaSession(rig.app, "third").getSessionToken());
        shadowOf(third).setMetadata(song("Last"));
        shadowOf(sessions).clearControllers();
        shadowOf(sessions).addController(third);
        idle(100);
        // Still "Tune": after destroy, neither the old controller's callback nor the new session
        // list changed the track.
        assertEquals("Tune", rig.service.getTrackItem().getTrack());
    }

    private static MediaMetadata song(String title) {
        return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title).build();
    }

    @Test
    public void favouriteSlotsRunTheirActions() {
        // Accessibility is connected so that slots running global actions go through
        // NavigationService, whose performed actions the shadow records.
        NavigationService navigation = rig.connectAccessibility();
        shadowOf(rig.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraManager camera = (CameraManager) rig.app.getSystemService(Context.CAMERA_SERVICE);
        // A camera with id "0", plus the camera permission, lets the flashlight slot turn the
        // torch on.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // self is the tail of a slot entry that points at this app's package with activity "x". It
        // is spliced into two entries below.
        String self = "\"packageName\":\"com.zendevel.controlcenter\",\"activityLaunch\":\"x\"}";
        open();
        // With the default list the second row of slots is empty, so its first slot is hidden.
        assertEquals(View.GONE, visibility(R.id.bottom_container_21));
        // as the settings screen saves the list and tells the service
        // an unset slot is saved with an empty package, as SmartApplication writes the defaults
        rig.prefs.setString("list_key_app_1", "[{\"action\":1010},{\"action\":1001,\"packageName\":\"\"},{\"action\":1000," + self
                + ",{\"action\":1028},{\"action\":2000," + self + ",{\"action\":1002},{\"action\":1021},{\"action\":1032}]");
        // The broadcast makes the service reload the slot list. The swipe then reopens the panel
        // with eight slots, and the last slot becomes visible.
        rig.send("com.cc.foregroundservice.action.updatedata");
        rig.swipe();
        assertEquals(View.VISIBLE, visibility(R.id.bottom_container_24));
        click(R.id.bottom_container_11);
        assertTrue(shadowOf(camera).getTorchMode("0"));
        click(R.id.bottom_container_12);
        // The slot saved with an empty package opens the app picker titled "Calculator" instead of
        // launching an app.
        assertEquals("Calculator", rig.nextActivity().getStringExtra("all_app_title"));
        click(R.id.bottom_container_13);
        assertEquals(SplashActivity.class.getName(), rig.started());
        click(R.id.bottom_container_14);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, rig.started());
        click(R.id.bottom_container_21);
        assertEquals(SplashActivity.class.getName(), rig.started());
        click(R.id.bottom_container_22);
        click(R.id.bottom_container_23);
        // The two slots should record global actions 8 and 9, in click order.
        assertEquals(Arrays.asList(8, 9), shadowOf(navigation).getGlobalActionsPerformed());

        click(R.id.bottom_container_24);
        // The first tap opens ScreenRecordRequestActivity. The broadcast then acts as the recorder
        // starting, so the icon turns red and the next tap sends the stop action as a service
        // intent.
        assertEquals(ScreenRecordRequestActivity.class.getName(), rig.started());
        rig.app.sendBroadcast(new Intent("com.zendevel.screenrecorder.services.action.startrecording")
                .setPackage(rig.app.getPackageName()));
        idle(100);
        assertEquals(R.drawable.ic_action_screen_recording_red, drawableOf(R.id.bottom_iv_24));
        click(R.id.bottom_container_24);
        assertEquals("com.zendevel.screenrecorder.services.action.stoprecording",
                shadowOf(rig.app).getNextStartedService().getAction());
    }

    @Test
    public void emptySlotClosesThePanelWhenRemovedAppsLeaveOneFavourite() {
        // Three slots point to a package that is not installed, leaving one usable favourite.
        String gone = "{\"action\":2000,\"packageName\":\"com.example.removed\"}";
        rig.prefs.setString("list_key_app_1", "[{\"action\":1010}," + gone + "," + gone + "," + gone + "]");
        open();
        // Tapping such a slot is expected to close the panel rather than launch anything.
        click(R.id.bottom_container_12);
        idle(2000);
        assertEquals(View.GONE, visibility(0));
    }

    @Test
    public void backdropFollowsTheWallpaperType() {
        open();
        // The default wallpaper type shows the bundled wallpaper drawable.
        assertEquals(R.drawable.wallpaper, drawableOf(R.id.iv_wallpaper));

        // a custom picture (a 1 px PNG), stored as BackgroundActivity stores it
        String picture = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
        FileUtils.writeToFile(rig.app, picture, false);
        FileUtils.writeToFile(rig.app, picture, true);
        rig.prefs.setInt("wallpaper_type", 2);
        // The type broadcast goes first and the reload second, the same order BackgroundActivity
        // starts them in.
        rig.send("com.cc.foregroundservice.action.updatewallapper.type");
        rig.send("com.cc.foregroundservice.action.updatewallapper");
        rig.swipe();
        assertNotNull(rig.service.getBmWallpaper());
        // assertSame checks that the panel shows the service's own bitmap instance, not merely an
        // equal one.
        assertSame(rig.service.getBmWallpaper(),
                ((BitmapDrawable) ((ImageView) panel.findViewById(R.id.iv_wallpaper)).getDrawable()).getBitmap());

        // Type 4 is expected to make the next swipe launch ScreenShotWallpaperActivity instead of
        // showing a stored image.
        rig.prefs.setInt("wallpaper_type", 4);
        rig.send("com.cc.foregroundservice.action.updatewallapper.type");
        rig.swipe();
        assertEquals(ScreenShotWallpaperActivity.class.getName(), rig.started());
    }
}
