package com.privedex.screenrecording.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.zendevel.controlcenter.R;
import com.privedex.control.ScreenCapture;
import com.privedex.screenrecording.PermissionResultListener;
import com.privedex.screenrecording.service.RecorderService;

/**
 * Starts RecorderService with a screen capture grant. Below Android 14 it reuses the stored
 * projection intent when one exists; otherwise, and from Android 14 on, where a grant serves one
 * capture only, it asks the user. Every path ends by finishing, except the consent request, which
 * finishes in onActivityResult.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordRequestActivity extends Activity {

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private PermissionResultListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        Log.e("XXXXXX", (mediaProjection == null) + " " + (isServiceRunning(RecorderService.class) + ""));
        // Below Android 14, a stored intent with no running service starts recording directly with
        // RESULT_OK. Otherwise, with no running service, consent is asked under code 1003. A
        // running service shows a toast only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && ScreenCapture.getInstance(this).getProjectionIntent() != null && !isServiceRunning(RecorderService.class)) {
            startRecordingService(Activity.RESULT_OK, ScreenCapture.getInstance(this).getProjectionIntent());
            finish();
        } else if (!isServiceRunning(RecorderService.class)) {
            //no grant to reuse
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 1003);
        } else if (isServiceRunning(RecorderService.class)) {
            Toast.makeText(this, "Screen already recording", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Services are matched by fully qualified class name among those the system reports as
     * running.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1002 is the overlay permission request and 1003 is the screen capture request.
        if (requestCode == 1002) {
            //returning from the overlay permission screen
            requestOverlayPermission();
        } else {
            // Only a cancelled capture request stops here. Any other result is stored and passed
            // to the service with its own resultCode.
            if (resultCode == Activity.RESULT_CANCELED && requestCode == 1003) {
                //screen projection request denied
                Toast.makeText(this, getString(R.string.screen_recording_permission_denied), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The grant is stored so later launches below Android 14 can skip the consent
                // dialog.
                ScreenCapture.getInstance(this).setProjectionData(resultCode, data);
                startRecordingService(resultCode, data);
                finish();
            }
        }
    }

    private void startRecordingService(int resultCode, Intent data) {
        Intent intent = new Intent(this, RecorderService.class);
        // The action and extra keys form the contract with RecorderService, so change both sides
        // together.
        intent.setAction(RecorderService.ACTION_START);
        intent.putExtra("recorder_intent_data", data);
        intent.putExtra("recorder_intent_result", resultCode);
        startService(intent);
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        // Below Marshmallow there is no runtime overlay check, so the permission is reported as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //for Marshmallow (6.0) check if permission is needed or not
            if (Settings.canDrawOverlays(this)) {
                //permission already granted
                permissionListener.onPermissionResult(1002, new String[]{"System Windows Permission"}, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                //permission not granted
                permissionListener.onPermissionResult(1002, new String[]{"System Windows Permission"}, new int[]{PackageManager.PERMISSION_DENIED});
            }
        } else {
            permissionListener.onPermissionResult(1002, new String[]{"System Windows Permission"}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only when a listener has been set.
        if (permissionListener != null)
            permissionListener.onPermissionResult(requestCode, permissions, grantResults);
    }
}
