/*
 * Takes a single screenshot through the MediaProjection API and saves it to external storage.
 * onCreate either reuses a permission result already held by ScreenShotController or asks the user
 * for one, and the answer arrives in onActivityResult. startCaptureScreen then builds a projection
 * and a virtual display that draws the default display's contents into an ImageReader. The first
 * frame it delivers starts ImageProcessTask, which stops the capture, writes the file on a worker
 * thread, and then posts a notification, a toast and a media-scan broadcast. mWidth, mHeight,
 * mImageReader and STORE_DIRECTORY are set during setup and read later by the task and the
 * orientation listener.
 */
package com.privedex.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.zendevel.controlcenter.R;
import com.privedex.controller.ScreenShotController;
import com.privedex.util.ToastUtils;
import com.privedex.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.drakeet.support.toast.ToastCompat;

public class ScreenShotActivity extends Activity {
	/**
	 * Static, so every instance shares it; onCreate sets it to true only on API 21 (LOLLIPOP) and
	 * above, because MediaProjection does not exist on older releases.
	 */
	private static boolean isSupportScreenshot;

	private static final int REQUEST_MEDIA_PROJECTION = 100;
    private String STORE_DIRECTORY;
    private static final int NOTIFICATION_ID = 123;

    /**
     * Counter checked by ImageProcessTask, which saves only while it is 0 and leaves it at 0 after
     * saving; setUpVirtualDisplay also resets it to 0.
     */
    private int IMAGES_PRODUCED = 0;
    private final String SCREENCAP_NAME = "screencap";
    private int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;

    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private ImageReader mImageReader;
    private NotificationManager mNotificationManager;
    private int mWidth;
    private int mHeight;
    private int mRotation;
    /**
     * startCaptureScreen treats RESULT_CANCELED (0) as "no grant yet"; a grant stores RESULT_OK,
     * which is -1.
     */
    private int mResultCode = RESULT_CANCELED;
    private Intent mResultData = null;
    private OrientationChangeCallback mOrientationChangeCallback;
    private int mDensity;

    private VirtualDisplay mVirtualDisplay;
    private Display mDisplay;
    private DisplayMetrics metrics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        metrics = getResources().getDisplayMetrics();
        mDensity = metrics.densityDpi;
        mDisplay = getWindowManager().getDefaultDisplay();
        mOrientationChangeCallback = new OrientationChangeCallback(this);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	isSupportScreenshot = true;
        } else {
        	isSupportScreenshot = false;
        }

        if (!isSupportScreenshot) {
            return;
        } else {
            mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // A grant stored earlier is reused here, so the system consent dialog is skipped;
            // capture starts and the activity finishes at once, while the ImageReader callbacks
            // still use this instance's fields.
            if (ScreenShotController.getInstance(this).getResultData() != null) {
                mResultData = ScreenShotController.getInstance(this).getResultData();
                mResultCode = RESULT_OK;
                startCaptureScreen();
                finish();
            } else {
                // Opens the system consent dialog; the user's answer comes back through
                // onActivityResult with REQUEST_MEDIA_PROJECTION.
                startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
            }
        }
    }


    /**
     * Creates the projection only when none exists. After an IllegalStateException it retries
     * once. If the retry also fails, a toast is shown and mMediaProjection stays null, and
     * startCaptureScreen checks for that null before going on.
     */
    private void setUpMediaProjection() {
        try {
            if (mMediaProjection == null) {
                mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
            }
        } catch (IllegalStateException ignored) {
            // Retry once before giving up
            try {
                mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
            } catch (IllegalStateException e) {
                ToastCompat.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Requires a non-null mMediaProjection. The ImageReader holds up to 2 RGBA_8888 frames at 4
     * bytes per pixel, sized to the display's current size. The null handler means the listener
     * runs on the calling thread's looper. The orientation listener also calls this to rebuild
     * after a rotation; the earlier reader is then closed.
     */
    public void setUpVirtualDisplay() {
        Point size = new Point();
        mDisplay.getSize(size);
        mWidth = size.x;
        mHeight = size.y;

        Log.d("TEST", "Size: " + mWidth + " " + mHeight);
        if (mImageReader != null) mImageReader.close();
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(SCREENCAP_NAME, mWidth, mHeight, mDensity,
                VIRTUAL_DISPLAY_FLAGS, mImageReader.getSurface(), null, null);
        IMAGES_PRODUCED = 0;
        mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), null);
    }



    public String getDateTime() {
        Calendar calendar = Calendar.getInstance();
        // The pattern has no spaces or colons, so its output can go straight into a file name and
        // sorts in time order.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return dateFormat.format(calendar.getTime());
    }

    // Output screenshot in notification area
    private void showNotificationScreenshot(String path) {
        // The saved file is decoded again here and used as both the large icon and the expanded
        // picture.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(path));
        } else {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path));
        }
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "");
        builder.setSmallIcon(R.drawable.ic_crop_original_white_24dp);
        builder.setContentTitle("Screenshot captured");
        builder.setContentText("Tab to view screenshot.");
        builder.setLargeIcon(bitmap);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBuilder(builder);
        style.bigLargeIcon(bitmap);
        style.bigPicture(bitmap);
        style.setBigContentTitle("Screenshot captured");
        // The fixed NOTIFICATION_ID is cancelled and then reused, so only the latest screenshot
        // notification is ever shown.
        mNotificationManager.cancel(NOTIFICATION_ID);

        // The builder was created with an empty channel; the real channel ID is set only when
        // Utils.isAndroid26() is true.
        if (Utils.isAndroid26()) {
            builder.setChannelId("cc_channel_01");
        }
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION:
                Log.e("TEST", "onActivityResult " + resultCode + " " + (intent != null));
                // On denial, stopScreenCapture and tearDownMediaProjection return without doing
                // anything when nothing was created, so calling them here has no effect beyond
                // cleanup.
                if (resultCode != Activity.RESULT_OK) {
                    ToastUtils.showToast(this, "Permission Denied", Toast.LENGTH_SHORT);
                    stopScreenCapture();
                    tearDownMediaProjection();
                    finish();
                    break;
                } else {
                    mResultData = intent;
                    mResultCode = resultCode;
                    // The grant is stored in the controller so that later screenshots skip the
                    // consent dialog through the branch in onCreate.
                    ScreenShotController.getInstance(this).setData(resultCode, intent);

                    // The Runnable is posted to the main looper and runs 250 ms later, which is
                    // after finish() below has already been called.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startCaptureScreen();
                        }
                    }, 250);

                    finish();
                    Log.e("TEST", "onActivityResult " + mResultCode + " " + (mResultData != null));
                    break;
                    }
        }
    }



    /**
     * Does nothing unless a grant is present. An existing projection is stopped first so that each
     * capture starts with a new one. If the storage directory cannot be created, the capture is
     * abandoned before any virtual display exists. The rotation listener is enabled only when the
     * device can report orientation.
     */
    public void startCaptureScreen() {
        Log.e("TEST", "saveAndExData " + mResultCode + " " + (mResultData != null));
        if (mResultCode != RESULT_CANCELED && mResultData != null) {
            if (mMediaProjection != null) {
                tearDownMediaProjection();
            }
            setUpMediaProjection();
            if (mMediaProjection != null) {
                STORE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots by Assistive Touch/";
                File storeDirectory = new File(STORE_DIRECTORY);
                if (!storeDirectory.exists() && !storeDirectory.mkdirs()) {
                    Log.e("TEST", "failed to create file storage directory.");
                    stopScreenCapture();
                    tearDownMediaProjection();
                    return;
                }
                setUpVirtualDisplay();
                if (mOrientationChangeCallback.canDetectOrientation())
                    mOrientationChangeCallback.enable();
            }
        }
    }

    /**
     * Stops the rotation listener, then returns early when no virtual display exists, so the
     * ImageReader listener is detached only when a display was actually released; the reader
     * itself is not closed here.
     */
    private void stopScreenCapture() {
        mOrientationChangeCallback.disable();
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(null, null);
        }
    }

    private void tearDownMediaProjection() {
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    public boolean isScreenshotActived() {
        // RESULT_OK is -1, so this is true only after a real grant has been stored, never in the
        // initial state where the code is 0.
        return mResultCode == RESULT_OK && mResultData != null;
    }

    /**
     * Every frame the reader reports starts a separate ImageProcessTask.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            new ImageProcessTask().execute(imageReader);
        }
    }

    class ImageProcessTask extends AsyncTask<ImageReader, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stopScreenCapture();
            tearDownMediaProjection();
        }

        @Override
        protected String doInBackground(ImageReader... readers) {
            Image image = null;
            FileOutputStream fos = null;
            Bitmap bitmap = null;
            Log.i("TEST", "in OnImageAvailable");
            String filename = STORE_DIRECTORY + "/Screenshot_" + getDateTime() + ".jpg";
            String saved = null;

            try {
                image = mImageReader.acquireLatestImage();
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // rowStride can be larger than width times pixelStride. For example, width
                    // 1080, pixelStride 4 and rowStride 4352 give 32 bytes of padding, which is 8
                    // pixels, so the bitmap is 1088 wide to match the buffer layout exactly.
                    int rowPadding = rowStride - pixelStride * mWidth;
                    bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, mHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    if (image != null) {
                        image.close();
                    }

                    if (IMAGES_PRODUCED == 0) {
                        fos = new FileOutputStream(filename);
                        // Cropping back to mWidth x mHeight removes the padding columns. The
                        // result is encoded with CompressFormat.JPEG at quality 100 into the file
                        // name built above, which is returned only once it is written.
                        if (Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight).compress(Bitmap.CompressFormat.JPEG, 100, fos))
                            saved = filename;
                        image.close();
                        IMAGES_PRODUCED++;
                        IMAGES_PRODUCED = 0;
                    } else {
                        IMAGES_PRODUCED++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (image != null) {
                    image.close();
                }
                mImageReader.close();
            }
            return saved;
        }

        @Override
        protected void onPostExecute(String filename) {
            // Nothing was saved: no notification, toast or media scan.
            if (filename == null) return;
            showNotificationScreenshot(filename);
            ToastUtils.showToast(ScreenShotActivity.this, getString(R.string.str_screenshot_finish_toast));
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.parse("file://".concat(filename)));
            sendBroadcast(scanIntent);
            super.onPostExecute(filename);
        }
    }

    // Recreates the virtual display when the display rotation changes
    private class OrientationChangeCallback extends OrientationEventListener {

        public OrientationChangeCallback(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // The listener fires for small changes in sensor angle, so it acts only when
            // Display.getRotation differs from the last value stored; mRotation starts at 0.
            synchronized (this) {
                int rotation = mDisplay.getRotation();
                if (rotation != mRotation) {
                    mRotation = rotation;
                    try {
                        // The old display is released and the listener detached before
                        // setUpVirtualDisplay creates a new reader and display with the swapped
                        // width and height. Any exception from this rebuild is printed and
                        // swallowed.
                        if (mVirtualDisplay != null) {
                            mVirtualDisplay.release();
                        }
                        if (mImageReader != null) {
                            mImageReader.setOnImageAvailableListener(null, null);
                        }
                        setUpVirtualDisplay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
