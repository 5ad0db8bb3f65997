package com.privedex;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Notes each grant a screen capture turns into a projection. Like the plain manager under
 * Robolectric it gives no projection, so the capture code takes its own no-projection path,
 * unless a test sets giveProjection: then the projection's displays are made by ShadowProjection.
 */
@Implements(MediaProjectionManager.class)
public class ShadowProjectionManager {
    public static final List<Intent> grantsUsed = new ArrayList<>();
    public static boolean giveProjection;
    public static int projectionsStopped;

    public static void reset() {
        grantsUsed.clear();
        giveProjection = false;
        projectionsStopped = 0;
        ShadowProjection.displaySizes.clear();
    }

    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        grantsUsed.add(resultCode == android.app.Activity.RESULT_OK ? resultData : null);
        if (!giveProjection) return null;
        IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("stop")) projectionsStopped++;
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
                });
        return new MediaProjection(RuntimeEnvironment.getApplication(), impl);
    }

    /** A projection's virtual display is a plain one (no frame is ever drawn); its size is noted. */
    @Implements(MediaProjection.class)
    public static class ShadowProjection {
        public static final List<Point> displaySizes = new ArrayList<>();

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            displaySizes.add(new Point(width, height));
            return RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                    .createVirtualDisplay(name, width, height, dpi, surface, flags);
        }
    }
}
