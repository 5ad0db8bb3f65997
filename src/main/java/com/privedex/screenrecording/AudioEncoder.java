/*
 * Audio flavour of BaseEncoder: the config's codec name goes to the superclass, and the
 * MediaFormat comes from the config's toFormat.
 */
package com.privedex.screenrecording;

import android.media.MediaFormat;

class AudioEncoder extends BaseEncoder {
    private final AudioEncodeConfig mConfig;

    AudioEncoder(AudioEncodeConfig config) {
        super(config.codecName);
        mConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toFormat();
    }
}
