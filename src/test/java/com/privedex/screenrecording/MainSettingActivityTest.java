/*
 * Tests the screen-recording settings screen against fake media encoders registered with
 * ShadowMediaCodecList. setUp makes AsyncTask work run inline, so the encoder look-up started
 * during activity setup has finished by the time open returns; the last step of the first test
 * swaps in a queue to hold the look-up back. The choose helper opens a row's list dialog and
 * clicks a position; the screen then checks the pick against the encoder, shows it and saves it
 * through AppPreferencesUtils. The audio test follows the microphone request and the stop and
 * start actions sent to the panel service around it.
 */
package com.privedex.screenrecording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.privedex.TestState;
import com.privedex.database.AppPreferencesUtils;
import com.zendevel.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainSettingActivityTest {
    private MainSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // Runs each background task on the calling thread, so a look-up ends before the next line
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void encoder(String name, MediaFormat format, CodecProfileLevel... levels) {
        // Colour formats go only with profile levels: the video encoder gets the surface input
        // format and the audio encoder gets none.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                        .setProfileLevels(levels).setColorFormats(levels.length > 0 ? new int[]{COLOR_FormatSurface} : null).build()).build());
    }

    /** A device with an AVC encoder up to 1080p at 30 FPS and an AAC encoder. */
    private static void encoders() {
        // AVC High at level 4.1 takes 1920 x 1080 at 25 FPS but not at 60, which the refused
        // choice below relies on.
        CodecProfileLevel level41 = new CodecProfileLevel();
        level41.profile = CodecProfileLevel.AVCProfileHigh;
        level41.level = CodecProfileLevel.AVCLevel41;
        encoder("avc.encoder", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080), level41);
        encoder("aac.encoder", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2));
    }

    private void open() {
        activity = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void choose(int rowId, int position) {
        activity.findViewById(rowId).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AppPreferencesUtils prefs() {
        return AppPreferencesUtils.getInstance(activity);
    }

    /** S6: choices start from the encoder's defaults; those it takes are saved, others refused. */
    @Test
    public void choicesAreCheckedAgainstTheEncoderAndSaved() {
        encoders();
        open();
        // The look-up saves the names of the encoders it picked.
        assertEquals("avc.encoder", prefs().getString("video_encoder", null));
        assertEquals("aac.encoder", prefs().getString("audio_encoder", null));
        // The defaults on first open are 720p, 4 Mbps and 30 FPS.
        assertEquals("1280 x 720 (720p)", text(R.id.tv_resolution));
        assertEquals("4 Mbps", text(R.id.tv_quality));
        assertEquals("30", text(R.id.tv_fps));

        // Position 1 is 1080p on the resolution list and 8 Mbps on the quality list.
        choose(R.id.resolution_container, 1);
        choose(R.id.quality_container, 1);
        choose(R.id.fps_container, 1); // 1080p at 60 FPS is beyond the encoder's level
        assertEquals("The encoder does not support the size 1920 x 1080 at 60 FPS", ShadowToast.getTextOfLatestToast());
        // Position 2 is 25 FPS, which the encoder accepts at 1080p.
        choose(R.id.fps_container, 2);
        assertEquals("1920 x 1080 (1080p)", text(R.id.tv_resolution));
        assertEquals("8 Mbps", text(R.id.tv_quality));
        assertEquals("25", text(R.id.tv_fps));
        // Saved as width x height without spaces, as bits per second (8 Mbps is 8000000), and as
        // frames per second.
        assertEquals("1920x1080", prefs().getString("value_video_res", null));
        assertEquals(8000000, prefs().getInt("value_video_bitrate", 0));
        assertEquals(25, prefs().getInt("value_video_frame", 0));

        open(); // reopened, it shows the saved choices
        assertEquals("1920 x 1080 (1080p)", text(R.id.tv_resolution));
        assertEquals("25", text(R.id.tv_fps));

        // reopened and tapped before the encoder look-up returns: the tap is ignored, the saved
        // choice comes back
        List<Runnable> lookUps = new ArrayList<>();
        // Queues look-ups instead of running them, so the activity is set up while its look-up is
        // still pending.
        ShadowPausedAsyncTask.overrideExecutor(lookUps::add);
        activity = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        choose(R.id.quality_container, 0);
        // Runs the queued look-up, then delivers its result on the main looper.
        lookUps.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // The earlier pick of 8 Mbps is shown and kept; the tap at position 0 left no trace.
        assertEquals("8 Mbps", text(R.id.tv_quality));
        assertEquals(8000000, prefs().getInt("value_video_bitrate", 0));
    }

    /** S6 audio: turning it on asks for the microphone and pauses the panel service meanwhile. */
    @Test
    public void audioIsTurnedOnOnlyWithTheMicrophone() {
        open();
        CheckBox audio = activity.findViewById(R.id.with_audio_cb);
        activity.findViewById(R.id.with_audio_container).performClick();
        // The box stays off until the permission answer arrives.
        assertFalse(audio.isChecked());
        // Before asking, the screen sends the stop-foreground action to the panel service.
        assertEquals("com.cc.foregroundservice.action.stopforeground", shadowOf(activity).getNextStartedService().getAction());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);

        // The permission is granted in the shadow first, so a check inside the callback also
        // passes; 1001 must match the activity's own request code.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(audio.isChecked());
        assertTrue(prefs().getBoolean("audio_on_off", false));
        // After the grant, the panel service is told to start again.
        assertEquals("com.cc.foregroundservice.action.startforeground", shadowOf(activity).getNextStartedService().getAction());
    }
}
