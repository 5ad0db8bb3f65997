package com.privedex.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zendevel.controlcenter.R;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.receiver.NotificationListener;
import com.privedex.service.ControlCenterService;

/**
 * Permission checks, settings screens, links and the service-update intents shared by the screens
 * and the overlay service.
 */
public class AppUtils {

    /**
     * Before Marshmallow the write-settings permission is granted at install.
     */
    public static boolean checkIsCanWriteSetting(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    public static void openAndroidPermissionsMenu(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(context, intent);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From a service or other non-activity context the app's settings page opens instead, where
     * the permission can be granted.
     */
    public static void requestPermission(Context context, String permission) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 1000);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startSafely(context, intent);
        }
    }

    /**
     * Do-not-disturb access, needed to change the ringer mode from Marshmallow on. Without it the
     * access screen opens and false is returned.
     */
    public static boolean checkDisturbPermission(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startSafely(context, intent);
            return false;
        }
        return true;
    }

    /**
     * True when NotificationListener is among the enabled notification listeners, which gives the
     * media-session access the music card needs.
     */
    public static boolean checkIsNotificationAccess(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String component = new ComponentName(context, NotificationListener.class).flattenToString();
        return listeners != null && listeners.contains(component);
    }

    public static void openNotificationAccess(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(context, intent);
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void viewLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startSafely(context, intent);
    }

    /**
     * Tells the running service to reload the favourite list.
     */
    public static void startServiceUpdate(Context context) {
        sendToService(context, "com.cc.foregroundservice.action.updatedata");
    }

    /**
     * Tells the running service to re-read "wallpaper_type".
     */
    public static void startServiceUpdateWallpaperType(Context context) {
        sendToService(context, "com.cc.foregroundservice.action.updatewallapper.type");
    }

    /**
     * Tells the running service to re-read the custom wallpaper images.
     */
    public static void startServiceUpdateWallpaper(Context context) {
        sendToService(context, "com.cc.foregroundservice.action.updatewallapper");
    }

    /**
     * Nothing is sent while the user has switched the service off, as MainActivity.notifyToService.
     */
    private static void sendToService(Context context, String action) {
        if (!AppPreferencesUtils.getInstance(context).getBoolean("is_enable", true)) {
            return;
        }
        Intent intent = new Intent(context, ControlCenterService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    public static void createChanelID(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ControlCenterService.CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * True when the display is taller or wider in full than the area apps get, i.e. on-screen
     * navigation keys take part of it.
     */
    public static boolean hasSoftKeys(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return realMetrics.widthPixels - metrics.widthPixels > 0 || realMetrics.heightPixels - metrics.heightPixels > 0;
    }

    /**
     * Hides the loading shimmer that stands in the ad area while an ad loads.
     */
    public static void hideShimmerAd(Activity activity) {
        View shimmer = activity.findViewById(R.id.shimmer_ad_container);
        if (shimmer != null) {
            shimmer.setVisibility(View.GONE);
        }
    }

    private static void startSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
