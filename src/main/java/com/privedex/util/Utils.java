/*
 * Static helpers for the rest of the app. They load Roboto fonts from assets with Typeface.DEFAULT
 * as the fallback, convert between dp and pixels with the display density, and look up activity
 * icons and resolve info through the PackageManager. They also launch the camera, check a contacts
 * package name and a tablet flag, and compare the running SDK level with fixed releases.
 */
package com.privedex.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.core.content.res.ResourcesCompat;

import com.zendevel.controlcenter.R;

/**
 * Utils class to support some functions hosting class
 */
public class Utils {
    public static Typeface getTypefaceRobotoThin(Context context) {
        try {
            // createFromAsset throws when the asset is missing or unreadable; catching Exception
            // turns that into the default font, so none of these font helpers returns null.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
            if (typeface != null) {
                return typeface;
            }
            return Typeface.DEFAULT;

        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getTypefaceRobotoMedium(Context context) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            if (typeface != null) {
                return typeface;
            }
            return Typeface.DEFAULT;

        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getTypefaceRobotoLight(Context context) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            if (typeface != null) {
                return typeface;
            }
            return Typeface.DEFAULT;

        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }


    public static Typeface getTypefaceRobotoCond(Context context) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
            if (typeface != null) {
                return typeface;
            }
            return Typeface.DEFAULT;

        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getTypefaceRobotoRegular(Context context) {
        try {
            // This asset name uses an underscore, unlike the hyphenated names the other font
            // helpers load.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto_Regular.ttf");
            if (typeface != null) {
                return typeface;
            }
            return Typeface.DEFAULT;

        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getTypefaceRobotoBold(Context context) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");
            if (typeface != null) {
                return typeface;
            }
            return Typeface.DEFAULT;

        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }


    /**
     * converts dp to pixel
     */
    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero: 10 dp at density 2.625 is 26.25, which gives 26 px.
        return (int) (dp * scale);
    }

    /**
     * For example, 26 px at density 2.625 gives 9 after truncation.
     */
    public static int px2dp(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale);
    }

    /**
     * Returns 0 when value is absent, the same as a match at index 0. Each element is unboxed for
     * the comparison.
     */
    public static int findIndex(Integer[] arr, int value) {
        for (int i = 0; i < arr.length; i++) {
            // A null element throws NullPointerException here when it is unboxed.
            if (value == arr[i])
                return i;
        }
        return 0;
    }

    /**
     * Get App Icon follow by activity info
     */
    public static Drawable getActivityIcon(final Context context, String packageName, String className) {
        PackageManager pkgManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        // Returns null when no activity matches the explicit component, for example when the
        // package or the class is not installed.
        final ResolveInfo result = pkgManager.resolveActivity(intent, 0);
        // Falls back first to the application's own icon, then to this app's launcher icon when
        // the package itself is not found.
        if (result == null) {
            try {
                return pkgManager.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_launcher, null);
            }
        } else {
            return result.loadIcon(pkgManager);
        }

    }

    public static ResolveInfo getActivityResolveInfo(final Context context, String packageName, String className) {
        PackageManager pkgManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        // Returns null when the component does not resolve, so callers must check before using the
        // result.
        return pkgManager.resolveActivity(intent, 0);
    }

    public static boolean openDefaultCamera(Context context) {
        try {
            Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            // NEW_TASK lets a context that is not an activity, such as a service, start the
            // camera.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Returns false when no installed app handles the still-image camera action.
            return false;
        }
    }

    public static boolean isAppContacts(String name) {
        // Substring match, so any name that contains the contacts package counts; a null name
        // throws NullPointerException.
        if (name.contains("com.android.contacts")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTablet(Context context) {
        // Reads a boolean resource, so the answer comes from whichever resource qualifier set
        // matches the device configuration.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static int convertDpToPixel(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        // densityDpi divided by DENSITY_DEFAULT (160) gives the scale: at 420 dpi, 10 dp becomes
        // 10 × 2.625 = 26.25, truncated to 26.
        float px = dp * (density / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    public static int convertPixelsToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        // Inverse of convertDpToPixel, also truncated: 26 px at 420 dpi is about 9.9, which gives
        // 9.
        float dp = px / (density / DisplayMetrics.DENSITY_DEFAULT);
        return (int) dp;
    }

    public static boolean isAndroid21() {
        // Each version check uses >=, so it is true on the named release and on every later one.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAndroid23() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    public static boolean isAndroid24() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }

    public static boolean isAndroid25() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1;
    }

    public static boolean isAndroid26() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }

    public static boolean isAndroid28() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P;
    }

    public static boolean isAndroid29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
