package com.privedex.screenrecording;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * A MediaCodec encoder picked by name; subclasses give the output format. prepare() creates,
 * configures and starts the codec.
 */
abstract class BaseEncoder implements Encoder {
    private final String mCodecName;
    private MediaCodec mEncoder;
    private Callback mCallback;

    BaseEncoder(String codecName) {
        mCodecName = codecName;
    }

    protected abstract MediaFormat createMediaFormat();

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void prepare() throws IOException {
        MediaFormat format = createMediaFormat();
        // Without a name the platform's first encoder for the format's MIME type is used.
        mEncoder = mCodecName != null ? MediaCodec.createByCodecName(mCodecName)
                : MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mEncoder.start();
    }

    @Override
    public void stop() {
        if (mEncoder != null) mEncoder.stop();
    }

    @Override
    public void release() {
        if (mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }
    }
}
