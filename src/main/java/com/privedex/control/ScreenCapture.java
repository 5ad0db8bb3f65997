/*
 * Turns a screen-capture consent into a one-off bitmap of the current screen for the control
 * center's backdrop. setProjectionData stores the consent result and hands it to
 * ScreenShotController; startScreenshot either opens ScreenShotWallpaperActivity to ask for
 * consent or runs ScreenCaptureTask. The task builds a MediaProjection, mirrors the display into
 * an ImageReader through a VirtualDisplay, polls for one frame, copies it into a bitmap and
 * releases the display and projection. On the main thread it then passes the bitmap to the control
 * center view. The service field must be set, by calling getInstance with the service, before any
 * capture or service-side request.
 */
package com.privedex.control;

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
import android.view.WindowManager;

import com.privedex.activity.ScreenShotWallpaperActivity;
import com.privedex.controller.ScreenShotController;
import com.privedex.service.ControlCenterService;

import java.nio.ByteBuffer;

/**
 * Process-wide singleton holding the screen-capture consent result, so the user grants it once per
 * process. The consent itself is shared with ScreenShotController: one grant serves the recorder
 * (below Android 14), the screenshot and the panel backdrop.
 */
public class ScreenCapture {
    private static ScreenCapture instance;
    private ControlCenterService service;
    /**
     * resultCode and projectionIntent are the consent result kept from setProjectionData; a null
     * projectionIntent means no consent yet.
     */
    private int resultCode;
    private final MediaProjectionManager projectionManager;
    /**
     * Created lazily in captureBitmap and stopped after each capture, so every capture makes a new
     * one.
     */
    private MediaProjection projection;
    private Intent projectionIntent;
    private VirtualDisplay virtualDisplay;
    /**
     * Refilled from the display metrics at the start of every capture.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Closed and replaced at the start of each capture; releaseResources only detaches its
     * listener.
     */
    ImageReader imageReader;

    private final ScreenShotController screenShotController;

    private ScreenCapture(Context context) {
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        screenShotController = ScreenShotController.getInstance(context);
    }

    public void setService(ControlCenterService service) {
        this.service = service;
    }

    /**
     * The first caller's context builds the instance and its managers. Later calls only update the
     * service, and only when they pass a ControlCenterService, so the field holds the last service
     * seen.
     */
    public static ScreenCapture getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenCapture(context);
        }
        if (context instanceof ControlCenterService) {
            instance.setService((ControlCenterService)context);
        }
        return instance;
    }

    /**
     * A null intent clears the consent here, so the next startScreenshot asks for it again.
     */
    public void setProjectionData(int resultCode, Intent projectionIntent) {
        Log.d("TEST", "setData "+(projectionIntent != null));
        this.resultCode = resultCode;
        this.projectionIntent = projectionIntent;
        screenShotController.setData(resultCode, projectionIntent);
    }

    public void startScreenshot() {
        Log.d("TEST", "startScreenshot");
        if (projectionIntent == null) {
            requestPermissionFromService();
        } else {
            startCapture();
        }
    }

    /**
     * Any context may start the consent activity here, since NEW_TASK allows a start outside an
     * activity; unlike requestPermissionFromService it adds no extra.
     */
    public void requestPermission(Context context) {
        Log.d("TEST", "requestPermistionScreenshot 1 "+(projectionIntent == null));
        if (projectionIntent == null) {
            Intent intent = new Intent(context, ScreenShotWallpaperActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Asks through the service and marks the intent with a ScreenShotWallpaperActivity extra set
     * to true; it does nothing once consent exists.
     */
    public void requestPermissionFromService() {
        Log.d("TEST", "requestPermistionScreenshot 2 "+(projectionIntent == null));
        if (projectionIntent == null) {
            Intent intent = new Intent(service, ScreenShotWallpaperActivity.class);
            intent.putExtra("ScreenShotWallpaperActivity", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        }
    }

    /**
     * Each call starts a new AsyncTask; without consent nothing happens.
     */
    public void startCapture() {
        Log.d("TEST", "startCaptureScreen");
        if (projectionIntent != null) {
            new ScreenCaptureTask().execute();
        }
    }

    /**
     * Teardown is skipped entirely when no virtual display exists. Otherwise the display, the
     * reader's listener and the projection are released in that order and their fields cleared.
     */
    private void releaseResources() {
        if (virtualDisplay == null)
            return;
        virtualDisplay.release();
        virtualDisplay = null;
        if (imageReader != null)
            imageReader.setOnImageAvailableListener(null, null);
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    /**
     * Reads the controller's copy rather than projectionIntent; setProjectionData keeps the two in
     * step.
     */
    public Intent getProjectionIntent() {
        // A grant given for a screenshot or the backdrop serves the recorder too, below Android 14.
        return screenShotController.getResultData();
    }

    /**
     * Inner class, so it reads and writes the outer capture fields; the capture runs on a
     * background thread and the result reaches the view on the main thread.
     */
    class ScreenCaptureTask extends AsyncTask<Void, Void, Bitmap>{

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return captureBitmap(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            applyWallpaper(bitmap);
        }

        protected Bitmap captureBitmap(Void... voids) {

            Image img = null;
            Image.Plane[] planes;
            ByteBuffer buffer;
            int pixelStride = 0;
            int rowPadding = 0;
            Bitmap bitmap = null;

            Log.d("TEST", "setUpVirtualDisplay "+(projection != null));
            // A projection left from an earlier attempt is reused; otherwise one is rebuilt from
            // the stored consent.
            if (projection == null) {
                projection = projectionManager.getMediaProjection(resultCode, projectionIntent);
            }

            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            Log.d("TEST","Size: "+screenHeight+" "+screenWidth);

            // The reader, the display, the row-padding maths and the bitmap sizes below all take
            // the screen's width and height in that order. The reader of an earlier call is closed
            // first.
            if (imageReader != null) imageReader.close();
            // RGBA_8888 gives four bytes per pixel in a single plane, and at most two images can
            // be acquired at once.
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);

            try {
                virtualDisplay = projection.createVirtualDisplay("Wallpaper",
                        screenWidth, screenHeight, service.getResources().getDisplayMetrics().densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        imageReader.getSurface(), null, null);
            } catch (SecurityException se) {
                // When creating the display is refused with SecurityException, a fresh projection
                // is made from the same consent and the display is created once more; a second
                // failure is not caught here.
                projection = projectionManager.getMediaProjection(resultCode,
                        projectionIntent);

                virtualDisplay = projection.createVirtualDisplay("Wallpaper",
                        screenWidth, screenHeight, service.getResources().getDisplayMetrics().densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        imageReader.getSurface(), null, null);
            }

            try {
                // Polls up to three times, waiting 68 ms and then 36 ms between rounds, about 104
                // ms in all, since the first frame may not be drawn yet; each round tries the
                // latest image, then the next one.
                img = imageReader.acquireLatestImage();
                if (img == null) {
                    img = imageReader.acquireNextImage();
                }
                if (img == null) {
                    Thread.sleep(68);
                    img = imageReader.acquireLatestImage();
                    if (img == null) {
                        img = imageReader.acquireNextImage();
                    }
                    if (img == null) {
                        Thread.sleep(36);
                        img = imageReader.acquireLatestImage();
                        if (img == null) {
                            img = imageReader.acquireNextImage();
                        }
                    }
                }


                if (img != null) {
                    Log.d("TEST", "onImageAvailable " + img.getWidth() + " " + img.getHeight()+" screen "+screenHeight+" "+screenWidth);
                    planes = img.getPlanes();

                    buffer = planes[0].getBuffer();

                    pixelStride = planes[0].getPixelStride();
                    // Rows can be wider than the screen. Example: width 1080, pixelStride 4 and
                    // rowStride 4352 give rowPadding 4352 - 4320 = 32 bytes, so the bitmap is made
                    // 1080 + 8 = 1088 pixels wide to take the buffer as is, then cropped back to
                    // 1080.
                    rowPadding = planes[0].getRowStride() - pixelStride * screenWidth;

                    // create bitmap
                    bitmap = Bitmap.createBitmap(screenWidth+rowPadding/pixelStride, screenHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight);
                }
            } catch (Exception e) {
                // Any failure while reading the frame gives a null bitmap, which applyWallpaper
                // ignores.
                e.printStackTrace();
                bitmap = null;
            } finally {

                // The image is always closed so the reader's two-buffer limit is not used up, and
                // the display and projection are released whether or not a frame came.
                if (img != null) {
                    img.close();
                }
                releaseResources();

            }
            return bitmap;
        }


        /**
         * Runs on the main thread from onPostExecute. A null bitmap leaves the backdrop as it was,
         * and the control center view must exist when a bitmap arrives.
         */
        protected void applyWallpaper(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                long time = System.currentTimeMillis();
                service.getControlCenterView().setWallpaper(bitmap);
                Log.d("ControlCenterView", "setWallpaper " + String.valueOf(System.currentTimeMillis() - time) + "ms");
            }
        }
    }
}
