/*
 * Static UI helpers that keep no state and each read only the given Context or Build. Five loaders
 * turn bundled Roboto font assets into typefaces and fall back to the system default. Other
 * helpers convert dp to pixels, look up an activity icon through PackageManager with two
 * fallbacks, and launch the still-image camera. The rest search an int array and report the tablet
 * flag and API level.
 */
package com.privedex.helper;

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

public class UiUtils {

    public static Typeface getMediumTypeface(Context context) {
        // Any exception from loading the asset, such as a missing font file, is caught here, so
        // callers get Typeface.DEFAULT instead of a crash.
        try {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            if (tf != null)
                return tf;
            else return Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getLightTypeface(Context context) {
        try {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            if (tf != null)
                return tf;
            else return Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getCondensedLightTypeface(Context context) {
        try {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
            if (tf != null)
                return tf;
            else return Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getRegularTypeface(Context context) {
        try {
            // This asset name uses an underscore, unlike the hyphenated names of the other four
            // fonts.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto_Regular.ttf");
            if (tf != null)
                return tf;
            else return Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getBlackTypeface(Context context) {
        try {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");
            if (tf != null)
                return tf;
            else return Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero; for example, density 2.625 and dp 10 give 26.25, which
        // becomes 26 px.
        return (int) (dp * density);
    }

    // Returns 0 when the key is not found.
    public static int indexOf(int[] array, int key) {
        int i = 0;
        // The scan runs left to right and returns the first match, so array {5, 7, 7} with key 7
        // gives 1.
        for (int n : array) {
            if (key == n) {
                return i;
            }
            i++;
        }
        return 0;
    }

    public static Drawable getActivityIcon(Context context, String packageName, String className) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        // Flags of 0 resolve the explicit component; a null result means that activity cannot be
        // resolved.
        ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
        if (resolveActivity == null) {
            try {
                // If the activity is not found, the whole package's icon is used, and if the
                // package itself is missing, this app's launcher icon is used.
                return packageManager.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_launcher, null);
            }
        }
        return resolveActivity.loadIcon(packageManager);
    }

    public static void openCamera(Context context) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // NEW_TASK lets a non-Activity context, such as the application context, start the camera;
        // startActivity throws ActivityNotFoundException when no app handles the action.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Unlike dpToPx, this accepts fractional dp values such as 1.5.
     */
    public static int scaleToPx(Context context, float dp) {
        // The factor is densityDpi divided by 160, then truncated. For example, 480 dpi with dp = 2
        // gives 6 px.
        return (int) (((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT) * dp);
    }

    public static boolean isAtLeastLollipop() {
        // LOLLIPOP is API 21, M is API 23 and O is API 26; each check is true on that level and
        // above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastOreo(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
