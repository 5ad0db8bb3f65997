/*
 * Common encoder contract: prepare may throw IOException, and other errors reach a Callback along
 * with the failing encoder.
 */
package com.privedex.screenrecording;

import java.io.IOException;

interface Encoder {
    interface Callback {
        void onError(Encoder encoder, Exception exception);
    }

    void setCallback(Callback callback);

    void prepare() throws IOException;

    void release();

    void stop();
}
