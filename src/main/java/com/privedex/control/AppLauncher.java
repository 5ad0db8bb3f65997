/*
 * Starts other apps from a context, either through a package's launch entry or, for contacts
 * packages, through a named activity.
 */
package com.privedex.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.privedex.util.ToastUtils;

public class AppLauncher {
    Context context;
    PackageManager packageManager;

    public AppLauncher(Context context) {
        this.context = context;
        this.packageManager = this.context.getPackageManager();
    }

    /**
     * Asks PackageManager for the package's launch intent; a null name, or a package with no
     * launchable entry, returns without starting anything or reporting it.
     */
    public void launchPackage(String packageName) {
        if (packageName == null || packageName == "") {
            return;
        }
        Intent intent = this.packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            this.context.startActivity(intent);
        }
    }

    public boolean launchActivity(String packageName, String activityName) {
        Log.d("TEST", "LAUNCH APP " + packageName + " " + activityName);
        try {
            // Only package names containing com.android.contacts use activityName, which is
            // started in a new task; any other package ignores activityName and opens its launch
            // entry. Returns true unless the start throws ActivityNotFoundException, in which case
            // a toast appears and false is returned.
            if (packageName.contains("com.android.contacts")) {
                Intent intent = new Intent();
                intent.setClassName(packageName, activityName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            } else {
                launchPackage(packageName);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this.context, "Not found", Toast.LENGTH_SHORT);
            return false;
        }
    }
}
