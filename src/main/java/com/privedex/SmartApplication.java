/*
 * Sets up process-wide state at startup and keeps the list of favourite actions. onCreate records
 * the installer check, initialises ACTION and applies the stored night-mode flag. It also gives
 * WebView a per-process directory and, only for accepted installers, starts the ads SDK and
 * AppOpenManager. Favourites exist in two forms: actionListFavorKey, a key list persisted as JSON
 * under "list_key_app_1", and actionListFavor, the resolved ActionItem list. loadDataList reads or
 * seeds the keys, restoreDataList resolves them into items, and saveList writes an edited item
 * list back as keys.
 */
package com.privedex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privedex.database.ACTION;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.database.SharedPreferenceUtils;
import com.privedex.datamodel.ActionItem;
import com.privedex.datamodel.ActionItemSimple;
import com.privedex.util.AppOpenManager;
import com.privedex.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartApplication extends Application {

    private static final String KEY_PRE = "share_pre";
    private static final String KEY_PRE_TIP_FAVOR = "share_pre_favor";
    private PackageManager mPackageManager;
    /**
     * This is the persisted form of the favourites, holding an action code, package and launch
     * activity per entry. loadDataList replaces it wholesale when stored JSON is read.
     */
    private ArrayList<ActionItemSimple> actionListFavorKey = new ArrayList<ActionItemSimple>();
    /**
     * restoreDataList builds this list from actionListFavorKey. It can be shorter than the key
     * list, because entries that fail to resolve are skipped.
     */
    private ArrayList<ActionItem> actionListFavor = new ArrayList<ActionItem>();
    /**
     * Defaults to true until onCreate overwrites it with the installer check. Because it is
     * static, other classes can read it without the Application instance.
     */
    public static boolean isFromGooglePlay = true;

    /**
     * Returns the live list, not a copy, so callers such as AllAppActivity edit these very items.
     * A later loadDataList or restoreDataList clears and refills this same list object.
     */
    public ArrayList<ActionItem> getActionListFavor() {
        return actionListFavor;
    }

    private int launchTime;
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        isFromGooglePlay = verifyInstallerId(this);

        ACTION.init(this);
        mPackageManager = getPackageManager();
        //get preferences
        if (SharedPreferenceUtils.getInstance(this).getBoolean("night_mode", false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Since Android 9, WebView cannot share one data directory between processes of an app.
        // Any process other than the main one, whose name equals the package name, therefore gets
        // a suffix named after itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }


        Log.d("TEST", "isFromGooglePlay " + isFromGooglePlay);
        // Ads setup and the app-open manager run only when verifyInstallerId accepted the
        // installer; otherwise appOpenManager stays null.
        if (isFromGooglePlay) {
            MobileAds.initialize(this);
            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID"))
                    .build();
            MobileAds.setRequestConfiguration(configuration);
            appOpenManager = new AppOpenManager(this);
        }
    }

    /**
     * Finds this process's name by matching its pid against the running processes. Returns null
     * for a null context or when no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Returns true only when the installer package is one of the two listed. A null installer,
     * meaning none was recorded, gives false.
     */
    private boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

    public void loadDataList() {
        actionListFavor.clear();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ActionItemSimple>>() {
        }.getType();
        // The stored JSON decides the path. A missing key seeds the defaults. A stored list of
        // fewer than 4 entries, for example 3, is discarded and replaced by the 4 defaults, while
        // 4 or more are kept as stored.
        String json = AppPreferencesUtils.getInstance(this).getString("list_key_app_1", null);
        if (json == null) {
            Log.d("TEST", "INIT List Action");
            initDataList();
        } else {
            actionListFavorKey = gson.fromJson(json, listType);
            Log.d("TEST", "GET List Action KEY " + actionListFavorKey.size());
            if (actionListFavorKey.size() < 4) {
                initDataList();
            }
        }
        // Runs on every path, so after this call actionListFavor reflects the current
        // actionListFavorKey.
        restoreDataList();
    }

    /**
     * Seeds the default order flashlight, clock, calculator, camera with empty package and
     * activity strings. It saves them at once, so the next load finds 4 entries and keeps them.
     */
    private void initDataList() {
        actionListFavorKey.clear();
        actionListFavorKey.add(new ActionItemSimple(ACTION.FLASHLIGHT_KEY, "", ""));
        actionListFavorKey.add(new ActionItemSimple(ACTION.CLOCK_KEY, "", ""));
        actionListFavorKey.add(new ActionItemSimple(ACTION.CALCULATOR_KEY, "", ""));
        actionListFavorKey.add(new ActionItemSimple(ACTION.CAMERA_KEY, "", ""));
        AppPreferencesUtils.getInstance(this).setString("list_key_app_1", new Gson().toJson(actionListFavorKey));
    }

    public void restoreDataList() {
        actionListFavor.clear();
        for (ActionItemSimple item : actionListFavorKey) {
            int action = item.getAction();
            String packageName = item.getPackageName();
            String activityLaunch = item.getActivityLaunch();
            Log.d("TEST", "Restore " + action + " name: " + packageName + " " + activityLaunch);
            ActionItem actionItem = null;
            // Each built-in code maps to the object held in ACTION rather than a new item. The
            // package name, launch activity and checked flag set here therefore land on that
            // shared object. Codes with no case leave actionItem null and the entry is dropped.
            switch (action) {
                case ACTION.FLASHLIGHT_KEY:
                    actionItem = ACTION.FLASHLIGHT;
                    actionItem.setPackageName(packageName);
                    break;
                case ACTION.CALCULATOR_KEY:
                    actionItem = ACTION.CALCULATOR;
                    actionItem.setPackageName(packageName);
                    break;
                case ACTION.CLOCK_KEY:
                    actionItem = ACTION.CLOCK;
                    actionItem.setPackageName(packageName);
                    break;
                case ACTION.LOCK_KEY:
                    actionItem = ACTION.LOCK_SCREEN;
                    actionItem.setPackageName(packageName);
                    break;
                case ACTION.CAMERA_KEY:
                    actionItem = ACTION.CAMERA;
                    actionItem.setPackageName(packageName);
                    break;
                case ACTION.SCREENSHOT_KEY:
                    actionItem = ACTION.SCREENSHOT;
                    actionItem.setPackageName(packageName);
                    break;
                case ACTION.RECORD_SCREEN_KEY:
                    actionItem = ACTION.RECORD_SCREEN;
                    actionItem.setPackageName(packageName);
                    break;
                case ACTION.LAUNCH_APP_KEY:
                    // An app entry needs a non-empty package name that is still installed, or it
                    // is skipped. For example, keys [FLASHLIGHT, uninstalled app, CAMERA] restore
                    // to a 2-item list whose indices no longer match the keys.
                    if (packageName == null || packageName.equals("")) break;
                    ApplicationInfo appInfo = null;
                    try {
                        appInfo = mPackageManager.getApplicationInfo(packageName, 0);
                    } catch (final PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (appInfo != null) {
                        // The label comes from the installed app, and the icon is looked up for
                        // the stored launch activity of that package.
                        actionItem = new ActionItem(ACTION.LAUNCH_APP_KEY, appInfo.loadLabel(mPackageManager).toString(), Utils.getActivityIcon(this, packageName, item.getActivityLaunch()), true, packageName);
                    }
                    break;
            }
            if (actionItem != null) {
                actionItem.setActivityLaunch(activityLaunch);
                actionItem.setChecked(true);
                actionListFavor.add(actionItem);
            }
        }
        Log.d("TEST", "Restore Action " + actionListFavor.size());
    }

    private int toInt(String str) {
        int idx = -1;
        try {
            idx = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return idx;
    }

    /**
     * Looks up a drawable in this package by its resource name. Resources.getIdentifier returns 0
     * when no drawable has that name.
     */
    public int getResID(String resName) {
        Resources res = this.getResources();
        String pkgName = this.getPackageName();
        return res.getIdentifier(resName, "drawable", pkgName);
    }

    /**
     * Overwrites the stored key list with one key per item, in the given order, keeping only
     * action, package and launch activity. actionListFavorKey itself is not updated until the next
     * loadDataList.
     */
    public void saveList(ArrayList<ActionItem> actionList) {
        ArrayList<ActionItemSimple> keys = new ArrayList<ActionItemSimple>();
        for (ActionItem item : actionList) {
            Log.d("TEST", "Save: " + item.getAction() + " " + item.getPackageName());
            keys.add(new ActionItemSimple(item.getAction(), item.getPackageName(), item.getActivityLaunch()));
        }
        Log.d("TEST", "Save list size: " + keys.size());
        AppPreferencesUtils.getInstance(this).setString("list_key_app_1", new Gson().toJson(keys));

    }
}
