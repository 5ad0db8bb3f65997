/*
 * Captures one frame of the screen through a MediaProjection and hands it as a bitmap to the
 * control center view as its wallpaper backdrop. A single process-wide instance keeps the
 * permission grant passed to setData, the service whose context and view it uses, and the
 * projection, reader and virtual display of a capture. startScreenshot opens
 * ScreenShotWallpaperActivity while no grant is held, or else runs SetupVitualDisplayTask. That
 * task builds a virtual display into an ImageReader off the main thread, polls for a frame, copies
 * it to a bitmap and tears the capture down, then sets the wallpaper on the main thread. A
 * ControlCenterService must be set, directly or through getInstance, before either path runs.
 */
package com.privedex.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.privedex.activity.ScreenShotWallpaperActivity;
import com.privedex.service.ControlCenterService;

import java.nio.ByteBuffer;

public class ScreenShotController {
    private static ScreenShotController instance;
    private final MediaProjectionManager mMediaProjectionManager;
    /**
     * Projection of the current or an earlier capture; null until a grant is first turned into
     * one, and reset by stopCaptureScreen.
     */
    private MediaProjection mediaProjection;
    private ControlCenterService mControlCenterService;
    private Display mDisplay;
    private VirtualDisplay mVirtualDisplay;
    /**
     * mWidth and mHeight are the screen size in pixels, read anew at each capture to size the
     * reader, the display and the cropped bitmap; mResultCode goes with mResultData as the grant.
     */
    private int mWidth, mHeight, mResultCode;
    /**
     * While null, startScreenshot asks for permission instead of capturing, and startCaptureScreen
     * does nothing.
     */
    private Intent mResultData;
    ImageReader mImageReader;

    private ScreenShotController(Context context) {
        mMediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public void setControlCenterService(ControlCenterService controlCenterService) {
        mControlCenterService = controlCenterService;

    }

    public static ScreenShotController getInstance(Context context) {
        // Only the first call's context reaches the constructor; each call given a
        // ControlCenterService also makes it the service used for launches and captures.
        if (instance == null) instance = new ScreenShotController(context);
        if (context instanceof ControlCenterService) instance
                .setControlCenterService((ControlCenterService) context);
        return instance;
    }

    /**
     * Stores the grant that later captures turn into a MediaProjection; a null intent makes the
     * next startScreenshot ask for permission again.
     */
    public void setData(int resultCode, Intent resultData) {
        Log.d("TEST", "setData " + (resultData != null));
        mResultCode = resultCode;
        mResultData = resultData;
    }

    public void startScreenshot() {
        Log.d("TEST", "startScreenshot");
        if (mResultData == null) requestPermissionScreenshot();
        else startCaptureScreen();
    }

    /**
     * Launches from the given context instead of the stored service, and without the boolean extra
     * the no-argument form adds; once a grant is held it does nothing.
     */
    public void requestPermissionScreenshot(Context context) {
        Log.d("TEST", "requestPermistionScreenshot 1 " + (mResultData == null));
        if (mResultData == null) {
            Intent intent = new Intent(context, ScreenShotWallpaperActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void requestPermissionScreenshot() {
        Log.d("TEST", "requestPermistionScreenshot 2 " + (mResultData == null));
        if (mResultData == null) {
            // Uses the stored service as the launching context, so setControlCenterService must
            // have run; FLAG_ACTIVITY_NEW_TASK is needed because a service is not an activity.
            Intent intent = new Intent(mControlCenterService, ScreenShotWallpaperActivity.class);
            intent.putExtra("ScreenShotWallpaperActivity", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mControlCenterService.startActivity(intent);
        }
    }

    public void startCaptureScreen() {
        Log.d("TEST", "startCaptureScreen");
        if (mResultData != null) {
            // The task sleeps and copies buffers, so it works off the main thread and reports back
            // in onPostExecute.
            new SetupVitualDisplayTask().execute();
        }
    }

    private void stopCaptureScreen() {
        // Without a virtual display nothing is torn down, so the projection and the reader's
        // listener stay as they are; otherwise the display is released before its projection is
        // stopped.
        if (mVirtualDisplay == null) return;
        mVirtualDisplay.release();
        mVirtualDisplay = null;
        if (mImageReader != null) mImageReader.setOnImageAvailableListener(null, null);
        if (mediaProjection != null) { //停止录屏
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    public Intent getResultData() {
        return mResultData;
    }

    class SetupVitualDisplayTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... voids) {
            Log.d("TEST", "setUpVirtualDisplay " + (mediaProjection != null));
            // A projection left over from an earlier run is reused, because stopCaptureScreen
            // nulls it only when that run made a virtual display.
            try {
                if (mediaProjection == null) mediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
            } catch (SecurityException e) {
                // From Android 10 a projection needs a foreground service of type mediaProjection,
                // and from Android 14 a grant serves only once; the backdrop is then left as it is.
                Log.e("@$", e.getMessage());
            }
            if (mediaProjection == null) return null;
            // Metrics come from the service's window manager, so mControlCenterService must be set
            // here too.
            WindowManager windowManager = (WindowManager) mControlCenterService.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            mWidth = metrics.widthPixels;
            mHeight = metrics.heightPixels;
            Log.d("TEST", "Size: " + mWidth + " " + mHeight);
            // RGBA_8888 gives 4 bytes per pixel, matching the ARGB_8888 bitmap the buffer is
            // copied into; two slots let acquireLatestImage drop an older frame. The reader of an
            // earlier run is closed first.
            if (mImageReader != null) mImageReader.close();
            mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
            try {
                mVirtualDisplay = mediaProjection.createVirtualDisplay("Wallpaper", mWidth, mHeight,
                        mControlCenterService.getResources().getDisplayMetrics().densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                        mImageReader.getSurface(), null, null);
            } catch (SecurityException e) {
                // the projection token may be stale, so obtain a new one and retry
                Log.e("@$", e.getMessage());
                // The retry takes a fresh projection from the same grant and asks for AUTO_MIRROR
                // in place of OWN_CONTENT_ONLY.
                mediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
                mVirtualDisplay = mediaProjection.createVirtualDisplay("Wallpaper", mWidth, mHeight,
                        mControlCenterService.getResources().getDisplayMetrics().densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mImageReader.getSurface(), null, null);
            }
            Image image = null;
            try {
                // The first frame may not be ready yet, so the reader is polled in up to three
                // rounds: at once, after 68 ms, then after a further 36 ms, about 104 ms of
                // waiting at most, each round trying the latest frame before the next one.
                image = mImageReader.acquireLatestImage();
                if (image == null) image = mImageReader.acquireNextImage();
                if (image == null) {
                    Thread.sleep(68);
                    image = mImageReader.acquireLatestImage();
                    if (image == null) image = mImageReader.acquireNextImage();
                    if (image == null) {
                        Thread.sleep(36);
                        image = mImageReader.acquireLatestImage();
                        if (image == null) image = mImageReader.acquireNextImage();
                    }
                }
                // With no frame after the last round the wallpaper is not changed, and the finally
                // block still tears the capture down.
                if (image == null) return null;
                Log.d("TEST", "onImageAvailable " + image.getWidth() + " " + image.getHeight() + " screen " + mWidth + " " + mHeight);
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // The row stride can exceed width times pixel stride. Example: width 1080, pixel
                // stride 4, row stride 4352 gives padding 4352 - 4320 = 32 bytes, so the bitmap is
                // 1080 + 32 / 4 = 1088 pixels wide to take the buffer row for row, and the crop
                // below cuts it back to 1080.
                int rowPadding = rowStride - pixelStride * mWidth;
                Bitmap bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride,
                        mHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closing returns the buffer to the reader; with only two slots, frames left open
                // would block later acquires. The capture is torn down whether or not a frame came.
                if (image != null) image.close();
                stopCaptureScreen();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread, where the view may be changed; a null result is skipped.
            if (bitmap != null) {
                long time = System.currentTimeMillis();
                mControlCenterService.getControlCenterView().setWallpaper(bitmap);
                Log.d("ControlCenterView", "setWallpaper " + (System.currentTimeMillis() - time) + "ms");
            }
        }
    }

    /**
     * Converts a frame the same way as the task above, but from a reader handed in, as
     * ImageAvailableListener does, and without polling.
     */
    class ImageProcessTask extends AsyncTask<ImageReader, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(ImageReader... imageReaders) {
            Log.d("TEST", "onImageAvailable");
            Image image = null;
            try {
                image = imageReaders[0].acquireLatestImage();
                Log.d("TEST", "onImageAvailable " + image.getWidth() + " " + image.getHeight() + " screen " + mWidth + " " + mHeight);
                // The capture is stopped right after the acquire, before the frame is converted,
                // so no further frames arrive for this capture.
                stopCaptureScreen();
                if (image == null) return null;
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                int rowPadding = rowStride - pixelStride * mWidth;
                Bitmap bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride,
                        mHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (image != null) image.close();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            long time = System.currentTimeMillis();
            // Unlike the other task, the result is passed on to the view even when null.
            mControlCenterService.getControlCenterView().setWallpaper(bitmap);
            Log.d("ControlCenterView", "setWallpaper " + (System.currentTimeMillis() - time) + "ms");
            super.onPostExecute(bitmap);
        }
    }

    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            // Each new frame is handed to its own task, so the conversion runs off the thread that
            // delivers the callback.
            new ImageProcessTask().execute(imageReader);
        }
    }
}
