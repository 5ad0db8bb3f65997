/*
 * Gets screen-capture permission without taking a screenshot and stores the result in
 * ScreenShotController for later captures. A boolean extra named "ScreenShotWallpaperActivity"
 * decides whether the controller starts a screenshot as soon as permission is granted.
 */
package com.privedex.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.privedex.controller.ScreenShotController;
import com.privedex.util.ToastUtils;

public class ScreenShotWallpaperActivity extends Activity {

    private static final int REQUEST_MEDIA_PROJECTION = 100;
    private MediaProjectionManager mMediaProjectionManager;
    private boolean setWallpaperAfterGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            setWallpaperAfterGranted = getIntent().getBooleanExtra("ScreenShotWallpaperActivity", false);
        }
        if (ScreenShotController.getInstance(ScreenShotWallpaperActivity.this).getResultData() != null) {
            finish();
            return;
        }

        mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // The consent intent may have no activity to handle it; in that case the exception is
        // printed and the activity closes without storing anything.
        try {
            startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION:
                Log.e("TEST", "onActivityResult " + resultCode + " " + (intent != null));
                if (resultCode != Activity.RESULT_OK) {
                    ToastUtils.showToast(ScreenShotWallpaperActivity.this, "Permission Denied", Toast.LENGTH_SHORT);
                    finish();
                    break;
                } else {
                    // The result code and Intent are stored before startScreenshot is called, so
                    // the controller already holds the grant when the capture runs.
                    ScreenShotController.getInstance(ScreenShotWallpaperActivity.this).setData(resultCode, intent);
                    if(setWallpaperAfterGranted)
                        ScreenShotController.getInstance(ScreenShotWallpaperActivity.this).startScreenshot();
                    finish();
                    Log.e("TEST", "onActivityResult " + resultCode + " " + (intent != null));
                    break;
                }
        }
    }
}
