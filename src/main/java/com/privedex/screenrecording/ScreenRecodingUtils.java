package com.privedex.screenrecording;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Encoder look-ups for the recorder settings, and readable names for what the encoders report.
 */
public class ScreenRecodingUtils {

    /**
     * Receives the encoders found, on the UI thread.
     */
    public interface Callback {
        void onResult(MediaCodecInfo[] infos);
    }

    /**
     * Looks the encoders up off the UI thread and hands them to the callback on the UI thread.
     */
    public static void findEncodersByTypeAsync(String mimeType, Callback callback) {
        new EncoderFinder(callback).execute(mimeType);
    }

    /**
     * Every encoder that accepts the given MIME type, in the order the platform lists them; empty
     * when there is none.
     */
    public static MediaCodecInfo[] findEncodersByType(String mimeType) {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        List<MediaCodecInfo> infos = new ArrayList<>();
        for (MediaCodecInfo info : codecList.getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    infos.add(info);
                    break;
                }
            }
        }
        return infos.toArray(new MediaCodecInfo[0]);
    }

    /**
     * e.g. "AVCProfileHigh-AVCLevel41"; values with no name are shown as numbers.
     */
    public static String avcProfileLevelToString(MediaCodecInfo.CodecProfileLevel profileLevel) {
        return constantName(MediaCodecInfo.CodecProfileLevel.class, "AVCProfile", profileLevel.profile)
                + "-" + constantName(MediaCodecInfo.CodecProfileLevel.class, "AVCLevel", profileLevel.level);
    }

    /**
     * The name of a colour format constant, e.g. "COLOR_FormatSurface"; unknown values as hex.
     */
    public static String toHumanReadable(int colorFormat) {
        return constantName(MediaCodecInfo.CodecCapabilities.class, "COLOR_", colorFormat);
    }

    private static String constantName(Class<?> owner, String prefix, int value) {
        for (java.lang.reflect.Field field : owner.getFields()) {
            if (field.getType() != int.class || !java.lang.reflect.Modifier.isStatic(field.getModifiers())
                    || !field.getName().startsWith(prefix)) {
                continue;
            }
            try {
                if (field.getInt(null) == value) {
                    return field.getName();
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return prefix.startsWith("COLOR_") ? "0x" + Integer.toHexString(value) : prefix + value;
    }

    static class EncoderFinder extends AsyncTask<String, Void, MediaCodecInfo[]> {
        private final Callback callback;

        EncoderFinder(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected MediaCodecInfo[] doInBackground(String... mimeTypes) {
            return findEncodersByType(mimeTypes[0]);
        }

        @Override
        protected void onPostExecute(MediaCodecInfo[] infos) {
            callback.onResult(infos);
        }
    }
}
