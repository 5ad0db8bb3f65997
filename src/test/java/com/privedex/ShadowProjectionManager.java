package com.privedex;

import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes each grant a screen capture turns into a projection. Like the plain manager under
 * Robolectric it gives no projection, so the capture code takes its own no-projection path.
 */
@Implements(MediaProjectionManager.class)
public class ShadowProjectionManager {
    public static final List<Intent> grantsUsed = new ArrayList<>();

    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        grantsUsed.add(resultCode == android.app.Activity.RESULT_OK ? resultData : null);
        return null;
    }
}
