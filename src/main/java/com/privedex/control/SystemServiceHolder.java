/*
 * Keeps the context together with the ActivityManager and PackageManager fetched from it at
 * construction; lastCheckTime is a static value shared by every instance.
 */
package com.privedex.control;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class SystemServiceHolder {
    public static long lastCheckTime;
    private ActivityManager activityManager;
    private Context context;
    private PackageManager packageManager;

    public SystemServiceHolder(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) this.context.getSystemService("activity");
        this.packageManager = this.context.getPackageManager();
    }
}
