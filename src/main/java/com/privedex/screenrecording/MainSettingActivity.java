/*
 * Settings screen for screen recording. It finds the device's AVC video and AAC audio encoders,
 * writes the first one of each and derived audio defaults into AppPreferencesUtils, and lets the
 * user pick resolution, bitrate and frame rate from dialogs. Each pick is checked against the
 * video encoder's capabilities and stored as both an index and a value only when accepted; until
 * the encoder lookup has filled videoCapabilities every pick is ignored. The resolution check uses
 * the current frame rate and the frame-rate check uses the current resolution, so the order in
 * which stored picks are replayed matters. Turning audio on needs RECORD_AUDIO, and asking for it
 * stops ControlCenterService, which the permission result starts again.
 */
package com.privedex.screenrecording;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Range;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zendevel.controlcenter.R;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.database.Constants;
import com.privedex.screenrecording.view.NamedSpinner;
import com.privedex.service.ControlCenterService;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class MainSettingActivity extends AppCompatActivity {

    /**
     * Read from preferences in onCreate, then replaced by the first AVC encoder found; it selects
     * the capabilities and appears in log lines.
     */
    private String codecName = null;
    private String audioCodecName = null;
    /**
     * Cache filled on first use by getVideoCodecInfo with a synchronous lookup, then searched by
     * exact encoder name.
     */
    private MediaCodecInfo[] mAvcCodecInfos;
    /**
     * Set by the AAC lookup callback or lazily by getAudioCodecInfo, whichever runs first.
     */
    private MediaCodecInfo[] mAacCodecInfos;
    private CheckBox with_audio_cb;
    private ViewGroup with_audio_container;
    /**
     * Indices of the last accepted picks; they start at 0 and also preselect the item in each
     * dialog.
     */
    private int video_res_selected_index, video_bit_selected_index, video_frm_selected_index;
    /**
     * Last accepted resolution in "WxH" form, parsed again by the frame-rate check.
     */
    private String video_res_selected_value;
    private int video_bit_selected_value;
    /**
     * Last accepted frame rate, used by the resolution check; starts as the first frame-rate
     * entry.
     */
    private int video_frm_selected_value;
    /**
     * Value arrays read by dialog index, so each must line up entry for entry with the label array
     * its dialog shows.
     */
    private String[] arr_res_value;
    private String[] arr_bit_rate_value;
    private String[] arr_frame_rate;
    /**
     * Labels change only when a pick is accepted.
     */
    private TextView tvResolution;
    private TextView tvBitRate;
    private TextView tvFrameRate;
    /**
     * Null until the AVC lookup finds an encoder whose name is found again in mAvcCodecInfos;
     * while null all three setters return at once.
     */
    private MediaCodecInfo.VideoCapabilities videoCapabilities;

    private static final int REQUEST_MEDIA_PROJECTION = 1;
    /**
     * Request code sent with the storage (and optionally audio) request built in
     * requestPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_screenrecorder);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        arr_res_value = getResources().getStringArray(R.array.video_resolutions_value);
        arr_bit_rate_value = getResources().getStringArray(R.array.video_bitratesValue);
        arr_frame_rate = getResources().getStringArray(R.array.video_framerates);
        // Defaults to the first entries so the setters have a resolution to parse and a frame rate
        // to test before any stored pick is accepted.
        video_res_selected_value = arr_res_value[0];
        video_bit_selected_value = Integer.parseInt(arr_bit_rate_value[0]);
        video_frm_selected_value = Integer.parseInt(arr_frame_rate[0]);
        bindViews();
        // Only a starting value: the video callback overwrites it whenever an encoder is found.
        codecName = AppPreferencesUtils.getInstance(this).getString("video_encoder", null);
        // Marks that this screen has been opened.
        AppPreferencesUtils.getInstance(this).setBoolean("setup_screen_record", true);
        final String[] videoMimeTypes = new String[]{MediaFormat.MIMETYPE_VIDEO_AVC};
        for (int i = 0; i < videoMimeTypes.length; i++) {
            final String mimeType = videoMimeTypes[i];
            // The callback logs the encoders, takes the first, and only then restores the stored
            // picks, because the setters need videoCapabilities.
            ScreenRecodingUtils.findEncodersByTypeAsync(mimeType, (infos) -> {
                logCodecInfos(infos, mimeType);
                if (infos.length == 0) {
                    return;
                }
                Log.d("xxxxxx", "infossss " + infos.length);
                this.codecName = infos[0].getName();
                // mAvcCodecInfos is filled only inside getVideoCodecInfo, so this call runs a
                // second, synchronous lookup; if the name is not found there, videoCapabilities
                // stays null and the restores below do nothing.
                MediaCodecInfo info = getVideoCodecInfo(this.codecName);
                if (info != null) {
                    videoCapabilities = info.getCapabilitiesForType
                            ("video/avc").getVideoCapabilities();
                }
                AppPreferencesUtils.getInstance(this).setString("video_encoder", infos[0].getName());
                // Resolution is restored first and tested against the default frame rate, since
                // the stored frame rate is not loaded yet; the frame rate is then tested against
                // the resolution just accepted. A stored index that fails shows its toast and
                // leaves the field at its default and the label unchanged.
                setVideo_res_selected_index(AppPreferencesUtils.getInstance(this).getInt("index_video_res", 0));
                setVideo_bit_selected_index(AppPreferencesUtils.getInstance(this).getInt("index_video_bitrate", 0));
                setVideo_frm_selected_index(AppPreferencesUtils.getInstance(this).getInt("index_video_frame", 0));
            });

        }
        final String mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
        // With an AAC encoder, the first one's name is stored and its capabilities give the
        // default audio bitrate and sample rate.
        ScreenRecodingUtils.findEncodersByTypeAsync(mimeType, (infos) -> {
            logCodecInfos(infos, mimeType);
            // As for video: with no AAC encoder nothing is stored.
            if (infos.length == 0) {
                return;
            }
            this.mAacCodecInfos = infos;
            audioCodecName = mAacCodecInfos[0].getName();
            AppPreferencesUtils.getInstance(this).setString("audio_encoder", infos[0].getName());
            AppPreferencesUtils.getInstance(this).setString("audio_encoder", audioCodecName);
            MediaCodecInfo.CodecCapabilities capabilities = infos[0].getCapabilitiesForType(mimeType);
            resetAudioBitrateAdapter(capabilities);
            resetSampleRateAdapter(capabilities);
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public int getVideo_res_selected_index() {
        return video_res_selected_index;
    }

    /**
     * Ignored until the encoder lookup has given its capabilities. The index must lie within
     * arr_res_value, whose entries have the form "WxH": "1280x720" gives w=1280, h=720. Any other
     * shape throws IllegalArgumentException. A rejected size shows a toast and keeps the previous
     * selection.
     */
    public void setVideo_res_selected_index(int video_res_selected_index) {
        if (videoCapabilities == null) {
            return;
        }
        final String strResolution = arr_res_value[video_res_selected_index];
        final String[] wh = strResolution.split("x");
        if (wh.length != 2) {
            throw new IllegalArgumentException();
        }
        final int w = Integer.parseInt(wh[0]);
        final int h = Integer.parseInt(wh[1]);
        Log.d("XXXXXXX", "isSizeSupported " + w + " " + h + " " + videoCapabilities.getSupportedWidths() + " " + videoCapabilities.getSupportedHeights());
        // Size alone is checked first; a size that passes is then checked together with the
        // current frame rate, so a size the encoder accepts can still be refused at the frame rate
        // chosen.
        if (!videoCapabilities.isSizeSupported(w, h)) {
            toast(getString(R.string.codec_unsupported_size), w, h);
            Log.w("@@", codecName + " height range: " + videoCapabilities.getSupportedHeights() + "\n width range: " + videoCapabilities.getSupportedWidths());
            return;
        } else if (!videoCapabilities.areSizeAndRateSupported(w, h, video_frm_selected_value)) {
            toast(getString(R.string.codec_unsupported_size_with_framerate), w, h, video_frm_selected_value);
        } else {
            // Only here are field, label and both preference keys updated together, so the stored
            // value and index match.
            this.video_res_selected_index = video_res_selected_index;
            this.video_res_selected_value = strResolution;
            // The label comes from the display array at the same index as the value array.
            tvResolution.setText(getResources().getStringArray(R.array.video_resolutions)[video_res_selected_index]);
            AppPreferencesUtils.getInstance(this).setString("value_video_res", video_res_selected_value);
            AppPreferencesUtils.getInstance(this).setInt("index_video_res", video_res_selected_index);
        }
    }

    public int getVideo_bit_selected_index() {
        return video_bit_selected_index;
    }

    /**
     * Ignored until videoCapabilities exists; the entry at the index is parsed as an int, so a
     * non-numeric entry throws NumberFormatException.
     */
    public void setVideo_bit_selected_index(int video_bit_selected_index) {
        if (videoCapabilities == null) {
            return;
        }
        final int bit_rate_value = Integer.parseInt(arr_bit_rate_value[video_bit_selected_index]);
        // Example: with a supported range of 1000000 to 20000000, an entry of 40000000 gives the
        // toast and keeps the previous index. The bitrate is not tested against resolution or
        // frame rate.
        if (!videoCapabilities.getBitrateRange().contains(bit_rate_value)) {
            toast(getString(R.string.codec_unsupported_bitrate), bit_rate_value);
            Log.w("@@", codecName + " bitrate range: " + videoCapabilities.getBitrateRange());
        } else {
            this.video_bit_selected_index = video_bit_selected_index;
            this.video_bit_selected_value = bit_rate_value;
            tvBitRate.setText(getResources().getStringArray(R.array.video_bitrateArray)[video_bit_selected_index]);
            AppPreferencesUtils.getInstance(this).setInt("value_video_bitrate", video_bit_selected_value);
            AppPreferencesUtils.getInstance(this).setInt("index_video_bitrate", video_bit_selected_index);
        }
    }

    public int getVideo_frm_selected_index() {
        return video_frm_selected_index;
    }

    /**
     * Ignored until videoCapabilities exists. The new rate is tested first on its own, then with
     * the last accepted resolution, which starts as the first resolution entry.
     */
    public void setVideo_frm_selected_index(int video_frm_selected_index) {
        if (videoCapabilities == null) {
            return;
        }
        final int frameRate = Integer.parseInt(arr_frame_rate[video_frm_selected_index]);
        // The stored resolution must split into two parts on "x", as in
        // setVideo_res_selected_index, or IllegalArgumentException is thrown.
        String strResolution = video_res_selected_value;
        final String[] wh = strResolution.split("x");
        if (wh.length != 2) {
            throw new IllegalArgumentException();
        }
        final int w = Integer.parseInt(wh[0]);
        final int h = Integer.parseInt(wh[1]);

        if (!videoCapabilities.getSupportedFrameRates().contains(frameRate)) {
            toast(getString(R.string.codec_unsupported_with_framerate), frameRate);
        } else if (!videoCapabilities.areSizeAndRateSupported(w, h, frameRate)) {
            toast(getString(R.string.codec_unsupported_size_with_framerate), w, h, frameRate);
        } else {
            this.video_frm_selected_index = video_frm_selected_index;
            this.video_frm_selected_value = frameRate;
            // The label is the number itself, not an entry of a display array.
            tvFrameRate.setText("" + video_frm_selected_value);
            AppPreferencesUtils.getInstance(this).setInt("value_video_frame", video_frm_selected_value);
            AppPreferencesUtils.getInstance(this).setInt("index_video_frame", video_frm_selected_index);
        }
    }

    /**
     * Builds a Screenshots path under the public Movies directory; the File is neither created nor
     * checked here.
     */
    private static File getSavingDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Screenshots");
    }

    /**
     * Looks up the views, wires the shared click and check listeners, and fills the save-path
     * label.
     */
    private void bindViews() {
        with_audio_container = findViewById(R.id.with_audio_container);
        with_audio_container.setOnClickListener(onClickListener);
        with_audio_cb = findViewById(R.id.with_audio_cb);
        // The listener is attached before setChecked, so restoring a value that changes the box
        // fires it and writes the same value back.
        with_audio_cb.setOnCheckedChangeListener(onCheckedChangeListener);
        with_audio_cb.setChecked(AppPreferencesUtils.getInstance(this).getBoolean("audio_on_off", false));
        tvResolution = findViewById(R.id.tv_resolution);
        tvBitRate = findViewById(R.id.tv_quality);
        tvFrameRate = findViewById(R.id.tv_fps);
        findViewById(R.id.resolution_container).setOnClickListener(onClickListener);
        findViewById(R.id.quality_container).setOnClickListener(onClickListener);
        findViewById(R.id.fps_container).setOnClickListener(onClickListener);
        TextView tvSavePath = findViewById(R.id.save_tv_second);
        // The label shows a path string only, built here separately from getSavingDir.
        String strSaving = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Screen Recorder";
        tvSavePath.setText(strSaving);
    }

    /**
     * Asks for storage, plus RECORD_AUDIO when the audio box is ticked. If any permission wants a
     * rationale, a dialog about microphone use comes first and OK sends the request; Cancel sends
     * nothing.
     */
    private void requestPermissions() {
        String[] permissions;
        if (with_audio_cb.isChecked()) {
            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};
        } else {
            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        boolean showRationale = false;
        for (String perm : permissions) {
            showRationale |= shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            // This calls the framework's two-argument requestPermissions, not this method.
            requestPermissions(permissions, REQUEST_PERMISSIONS);
            return;
        }
        final String[] finalPermissions = permissions;
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.using_your_mic_to_record_audio))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, id) ->
                        requestPermissions(finalPermissions, REQUEST_PERMISSIONS))
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    private boolean hasPermissions() {
        PackageManager pm = getPackageManager();
        String packageName = getPackageName();
        // checkPermission returns 0 when granted and -1 when denied, so OR-ing the results is 0
        // only if every checked permission is granted, e.g. 0 | -1 = -1. With the audio box clear,
        // audio counts as 0.
        int granted = with_audio_cb.isChecked() ? pm.checkPermission("android.permission.RECORD_AUDIO", packageName) : 0;
        granted |= pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName);
        return granted == PackageManager.PERMISSION_GRANTED;
    }

    private void onVideoCodecSelected(String name) {
        // Writes the same key that the onCreate lookup sets, so whichever runs last wins.
        AppPreferencesUtils.getInstance(this).setString("video_encoder", name);
    }

    private void onAudioCodecSelected(String name) {
        AppPreferencesUtils.getInstance(this).setString("audio_encoder", name);
    }

    /**
     * One listener for all four rows, dispatched on view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.with_audio_container:
                    // Unticking needs no permission; ticking does, and without it the box is left
                    // as is until onRequestPermissionsResult sets it.
                    if (with_audio_cb.isChecked()) {
                        with_audio_cb.setChecked(false);
                    } else {
                        if (!checkPermissionAudio()) {
                            requestPermissionAudio();
                        } else {
                            with_audio_cb.setChecked(true);
                        }
                    }
                    break;
                case R.id.resolution_container:
                    // The dialog preselects the last accepted index and closes after any choice,
                    // even when the setter refuses it with a toast.
                    new AlertDialog.Builder(MainSettingActivity.this).setTitle(R.string.resolution).setSingleChoiceItems(getResources().getStringArray(R.array.video_resolutions), video_res_selected_index, (dialog, which) -> {
                        setVideo_res_selected_index(which);
                        dialog.dismiss();
                    }).create().show();
                    break;
                case R.id.quality_container:
                    new AlertDialog.Builder(MainSettingActivity.this).setTitle(R.string.bitrate)
                            .setSingleChoiceItems(getResources().getStringArray(R.array.video_bitrateArray), video_bit_selected_index, (dialog, which) -> {
                                setVideo_bit_selected_index(which);
                                dialog.dismiss();
                            }).create().show();
                    break;
                case R.id.fps_container:
                    new AlertDialog.Builder(MainSettingActivity.this).setTitle(getString(R.string.frame_rate))
                            .setSingleChoiceItems(getResources().getStringArray(R.array.video_framerates), video_frm_selected_index, (dialog, which) -> {
                                setVideo_frm_selected_index(which);
                                dialog.dismiss();
                            }).create().show();
                    break;

            }
        }
    };

    private boolean checkPermissionAudio() {
        return ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionAudio() {
        // The service is stopped before the request; onRequestPermissionsResult starts it again
        // for request code 1001 whether or not the permission was granted, so the two codes must
        // match.
        stopService();
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1001);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:
                startService();
                // An empty result array counts as denial, so the box ends unticked.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("SCREENRECORDER_LOG", "Record audio permission granted.");
                    with_audio_cb.setChecked(true);
                } else {
                    Log.d("SCREENRECORDER_LOG", "Record audio permission denied");
                    with_audio_cb.setChecked(false);
                }
                break;
        }
    }

    /**
     * Both this and startService send an explicit intent to ControlCenterService through
     * startService; only the action differs, and the service decides what each does.
     */
    public void stopService() {
        Intent stopIntent = new Intent(this, ControlCenterService.class);
        stopIntent.setAction(Constants.INTENT_ACTION.STOPFOREGROUND_ACTION);
        this.startService(stopIntent);
    }

    public void startService() {
        Intent startIntent = new Intent(this, ControlCenterService.class);
        startIntent.setAction(Constants.INTENT_ACTION.STARTFOREGROUND_ACTION);
        this.startService(startIntent);
    }


    /**
     * Persists every change of the audio box, including the ones made in code by bindViews and the
     * permission result.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.with_audio_cb:
                    AppPreferencesUtils.getInstance(MainSettingActivity.this).setBoolean("audio_on_off", isChecked);
                    break;
            }
        }
    };

    private void onResolutionChanged(int position, String value) {

    }

    private void onFramerateChanged(int position, String value) {

    }

    private void onOrientationChanged(int position, String value) {

    }

    private void onBitrateChanged(int position, String value) {

    }

    /**
     * Uses 44100 when a supported range holds it, otherwise the top of the last range. Ranges are
     * read because an encoder with continuous rates lists no discrete ones.
     */
    private void resetSampleRateAdapter(MediaCodecInfo.CodecCapabilities capabilities) {
        boolean hasDefault = false;
        final int DEFAULT = 44100;
        Range<Integer>[] sampleRates = capabilities.getAudioCapabilities().getSupportedSampleRateRanges();
        for (Range<Integer> sampleRate : sampleRates) {
            if (sampleRate.contains(DEFAULT)) {
                hasDefault = true;
            }
        }
        if (hasDefault) {
            AppPreferencesUtils.getInstance(this).setInt("value_audio_rate", DEFAULT);
        } else {
            // Example: ranges 8000–16000 and 22050–32000 give 32000. An empty range array would
            // throw ArrayIndexOutOfBoundsException here.
            AppPreferencesUtils.getInstance(this).setInt("value_audio_rate", sampleRates[sampleRates.length - 1].getUpper());
        }
    }

    /**
     * Stores 128000 when the encoder's range allows it, otherwise half its upper bound: a range of
     * 8000 to 96000 gives 48000.
     */
    private void resetAudioBitrateAdapter(MediaCodecInfo.CodecCapabilities capabilities) {
        final int DEFAULT = 128000;
        Range<Integer> bitrateRange = capabilities.getAudioCapabilities().getBitrateRange();
        if (bitrateRange.contains(DEFAULT)) {
            AppPreferencesUtils.getInstance(this).setInt("value_audio_bit_rate", DEFAULT);
        } else {
            AppPreferencesUtils.getInstance(this).setInt("value_audio_bit_rate", bitrateRange.getUpper() / 2);
        }
    }

    private void resetAacProfileAdapter(MediaCodecInfo.CodecCapabilities capabilities) {

    }

    private void resetAvcProfileLevelAdapter(MediaCodecInfo.CodecCapabilities capabilities) {

    }


    /**
     * Returns the cached encoder whose name equals codecName exactly, or null for a null name or
     * no match; the cache is loaded synchronously on the first call.
     */
    private MediaCodecInfo getVideoCodecInfo(String codecName) {
        if (codecName == null) {
            return null;
        }
        if (mAvcCodecInfos == null) {
            mAvcCodecInfos = ScreenRecodingUtils.findEncodersByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        MediaCodecInfo info = null;
        for (int i = 0; i < mAvcCodecInfos.length; i++) {
            if (mAvcCodecInfos[i].getName().equals(codecName)) {
                info = mAvcCodecInfos[i];
                break;
            }
        }
        if (info == null) {
            return null;
        }
        return info;
    }

    /**
     * Same lookup for AAC; the cache may already hold the array set by the onCreate callback.
     */
    private MediaCodecInfo getAudioCodecInfo(String codecName) {
        if (codecName == null) {
            return null;
        }
        if (mAacCodecInfos == null) {
            mAacCodecInfos = ScreenRecodingUtils.findEncodersByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        }
        MediaCodecInfo info = null;
        for (int i = 0; i < mAacCodecInfos.length; i++) {
            if (mAacCodecInfos[i].getName().equals(codecName)) {
                info = mAacCodecInfos[i];
                break;
            }
        }
        if (info == null) {
            return null;
        }
        return info;
    }

    /**
     * With no args the message is shown as is, so a literal % is not read as a format; otherwise
     * it is formatted with Locale.US so numbers use ASCII digits. Devices whose locale country is
     * BR get the long duration.
     */
    private void toast(final String message, final Object... args) {
        final boolean isLong = Locale.getDefault().getCountry().equals("BR");
        final Toast toast = Toast.makeText(this, args.length == 0 ? message : String.format(Locale.US, message, args),
                isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // When called from a thread other than the main one, showing is posted with runOnUiThread.
        if (Looper.myLooper() != Looper.getMainLooper())
            runOnUiThread(toast::show);
        else
            toast.show();
    }

    /**
     * Maps encoders to their names in the same order; an empty array gives an empty array.
     */
    private static String[] codecInfoNames(MediaCodecInfo[] infos) {
        final String[] codecNames = new String[infos.length];
        for (int i = 0; i < infos.length; i++) {
            codecNames[i] = infos[i].getName();
        }
        return codecNames;
    }

    /**
     * Writes one Log.i entry per encoder describing its capabilities for mime. Video details
     * appear only when the capabilities have a video part, profile-levels only for AVC, and color
     * formats inside the video part; audio details only when there is an audio part.
     */
    private static void logCodecInfos(MediaCodecInfo[] infos, String mime) {
        for (MediaCodecInfo info : infos) {
            final StringBuilder sb = new StringBuilder(512);
            final MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mime);
            sb.append("Encoder '").append(info.getName()).append('\'').append("\n  supported : ").append(Arrays.toString(info.getSupportedTypes()));
            final MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
            if (videoCaps != null) {
                sb.append("\n  Video capabilities:").append("\n  Widths: ").append(videoCaps.getSupportedWidths()).append("\n  Heights: ").append(videoCaps.getSupportedHeights()).append("\n  Frame Rates: ").append(videoCaps.getSupportedFrameRates()).append("\n  Bitrate: ").append(videoCaps.getBitrateRange());
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime)) {
                    MediaCodecInfo.CodecProfileLevel[] profileLevels = caps.profileLevels;
                    sb.append("\n  Profile-levels: ");
                    for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
                        sb.append("\n  ").append(ScreenRecodingUtils.avcProfileLevelToString(profileLevel));
                    }
                }
                sb.append("\n  Color-formats: ");
                for (int cf : caps.colorFormats) {
                    sb.append("\n  ").append(ScreenRecodingUtils.toHumanReadable(cf));
                }
            }
            final MediaCodecInfo.AudioCapabilities audioCaps = caps.getAudioCapabilities();
            if (audioCaps != null) {
                sb.append("\n Audio capabilities:").append("\n Sample Rates: ").append(Arrays.toString(audioCaps.getSupportedSampleRates())).append("\n Bit Rates: ").append(audioCaps.getBitrateRange()).append("\n Max channels: ").append(audioCaps.getMaxInputChannelCount());
            }
            Log.i("MediaCodecInfo", sb.toString());
        }
    }

    /**
     * Writes the audio box state to the default SharedPreferences, keyed by the view's resource
     * entry name ("with_audio_cb"), a different key from the "audio_on_off" one kept through
     * AppPreferencesUtils.
     */
    private void saveSelections() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();

        String nameAudio = getResources().getResourceEntryName(with_audio_cb.getId());
        editor.putBoolean(nameAudio, with_audio_cb.isChecked());

        editor.apply();
    }

    /**
     * Keyed by the spinner's resource entry name; a negative position means nothing is written.
     */
    private void saveSelectionToPreferences(SharedPreferences.Editor editor, NamedSpinner spinner) {
        int resId = spinner.getId();
        String name = getResources().getResourceEntryName(resId);
        int selectedPosition = spinner.getSelectedItemPosition();
        if (selectedPosition >= 0) {
            editor.putInt(name, selectedPosition);
        }
    }

    /**
     * A missing key reads as -1 and is skipped, as is a spinner with no adapter yet.
     */
    private void restoreSelectionFromPreferences(SharedPreferences preferences, NamedSpinner spinner) {
        int resId = spinner.getId();
        String name = getResources().getResourceEntryName(resId);
        int selectedPosition = preferences.getInt(name, -1);
        if (selectedPosition >= 0 && spinner.getAdapter() != null) {
            spinner.setSelectedPosition(selectedPosition);
        }
    }

    /**
     * Asks another app to open the file as video/avc with a file Uri; if no app handles it the
     * exception is caught and nothing happens.
     */
    private void viewResult(File output) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
        viewIntent.setDataAndType(Uri.fromFile(output), MediaFormat.MIMETYPE_VIDEO_AVC);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Reapplies a previous position only when it is non-negative and the spinner has an adapter.
     */
    private void restoreSelections(NamedSpinner spinner, int oldSelection) {
        if (oldSelection >= 0 && spinner.getAdapter() != null) {
            spinner.setSelectedPosition(oldSelection);
        }
    }
}
