/*
 * Requests the single runtime permission named in an intent extra and then finishes. If
 * WRITE_EXTERNAL_STORAGE is granted it opens ScreenShotActivity in a new task; a denial shows a
 * toast instead. finish is overridden, so every exit also opens ShowIconActivity.
 */
package com.privedex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.privedex.util.ToastUtils;

public class RequestPermissionActivity extends Activity {
    private static final int MY_PERMISSIONS_REQUEST_PERMISSION = 15;

    public static final String PERMISSION_EXTRA = "permission_extra";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String permissionExtra = intent.getStringExtra(PERMISSION_EXTRA);
            if (permissionExtra != null && !permissionExtra.isEmpty()) {
                // When the extra is missing or empty no request is made, and the activity does not
                // finish itself.
                ActivityCompat.requestPermissions(this, new String[]{permissionExtra}, MY_PERMISSIONS_REQUEST_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results for any other request code are ignored apart from closing.
        if (requestCode != MY_PERMISSIONS_REQUEST_PERMISSION) {
            finish();
            return;
        }

        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first entry is checked because exactly one permission is ever requested
            // here.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                Intent intent = new Intent(RequestPermissionActivity.this, ScreenShotActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            ToastUtils.showToast(RequestPermissionActivity.this, "Permission request was denied", Toast.LENGTH_SHORT);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        startActivity(new Intent(RequestPermissionActivity.this, ShowIconActivity.class));
    }
}
