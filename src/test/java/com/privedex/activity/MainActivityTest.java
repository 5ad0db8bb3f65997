/*
 * Robolectric tests that drive MainActivity row by row and check what each action leaves behind:
 * the values in the two preference stores, the intents sent to ControlCenterService, the screens
 * opened and the dialogs shown. Each case first resets shared state in setUp, may replace
 * remote-config defaults with remoteConfig(), and then calls start(). start() runs the whole
 * lifecycle, idles the main looper and empties the started-service and started-activity queues, so
 * a later assertion sees only what the test's own click produced. click(), chooseInLatestDialog()
 * and nextActivity() each idle the looper or pop one intent from the shadow's queue.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.att.cardadlibrary.HouseAdSdk;
import com.att.cardadlibrary.listview.ListAdActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privedex.TestState;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.database.SharedPreferenceUtils;
import com.privedex.dialog.ExitDialog;
import com.privedex.dialog.NewPackageDialog;
import com.privedex.dialog.VipUpgradeDialog;
import com.privedex.screenrecording.MainSettingActivity;
import com.privedex.service.ControlCenterService;
import com.privedex.util.FirebaseConfigUtils;
import com.zendevel.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a case can walk the activity through pause, stop and destroy; start() replaces both
     * fields each time it runs.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // The premium flag is static and outlives any activity, so it is cleared here or one
        // case's purchase would hide the VIP row in the next.
        MainActivity.mIsPremium = false;
        // With overlay permission granted, startup turns the main switch on and starts the
        // service; only the permission-denied case overrides this.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Remote config as the app sets it, with some keys given other values. */
    private static void remoteConfig(String... keyValues) {
        // The app's own initialisation runs first, so the defaults set below are laid over it.
        FirebaseConfigUtils.initFirebaseConfig(RuntimeEnvironment.getApplication());
        Map<String, Object> values = new HashMap<>();
        // Baseline values give empty ad lists and an empty new-package name, so no banner, ad list
        // or announcement appears unless a case overrides that key.
        values.put("ad_item_list", "[]");
        values.put("ad_full_timeshow", 5L);
        values.put("ad_native_json", "[]");
        values.put("new_package_name", "");
        values.put("ad_flag", true);
        // Arguments are read in pairs, key then value: remoteConfig("a", "x", "b", "y") puts a=x
        // and b=y. A pair replaces the baseline entry for the same key, and an odd count throws on
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    private void start() {
        // setup() runs create, start, postCreate, resume and makes the window visible before any
        // looper work is idled.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // leave out what the start itself sent
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedService() != null) ;
        while (shadow.getNextStartedActivity() != null) ;
    }

    private void click(int id) {
        // Idling after the click runs any work the click handler posted, so effects that are
        // posted instead of done at once are in place before the assertions.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextActivity() {
        // Pops one intent per call and returns null once the queue is empty, so two calls in a row
        // can prove that exactly one screen was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void chooseInLatestDialog(int position) {
        // The cast assumes the AppCompat AlertDialog; a framework or custom dialog at this point
        // would throw ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // A fresh row view is built for the position, and the position doubles as the item id,
        // which list-choice dialogs accept.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AppPreferencesUtils prefs() {
        // The store most settings use; night mode, language and one lock-screen flag live in
        // SharedPreferenceUtils instead, which is why some cases read both.
        return AppPreferencesUtils.getInstance(activity);
    }

    @Test
    public void switchStartsAndStopsTheServiceWithPermissions() {
        start();
        SwitchCompat onOff = activity.findViewById(R.id.main_switch_sw_onoff);
        // Checked at start because overlay permission was granted in setUp.
        assertTrue(onOff.isChecked());

        // The switch row and the switch's own container both toggle the same setting, so the test
        // uses one of each.
        click(R.id.main_switch_container);
        assertFalse(onOff.isChecked());
        Intent stop = shadowOf(activity).getNextStartedService();
        assertEquals(ControlCenterService.class.getName(), stop.getComponent().getClassName());
        assertEquals("com.cc.foregroundservice.action.stopforeground", stop.getAction());
        // The default passed here is the opposite of the expected value, so the assertion proves a
        // value was written; the cases below read the stores the same way.
        assertFalse(prefs().getBoolean("is_enable", true));

        click(R.id.main_switch_sw_onoff_container);
        assertTrue(onOff.isChecked());
        assertEquals("com.cc.foregroundservice.action.startforeground", shadowOf(activity).getNextStartedService().getAction());
        assertTrue(prefs().getBoolean("is_enable", false));
    }

    @Test
    public void switchWithoutOverlayPermissionAsksForItAndStaysOff() {
        ShadowSettings.setCanDrawOverlays(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // the start already asks for the permission, and starts no service
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(MainActivity.OVERLAY_PERMISSION_REQ_CODE, asked.requestCode);
        // With no permission, startup does not start the service.
        assertNull(shadowOf(activity).getNextStartedService());

        // A click without permission asks for it again and leaves the switch, the stored flag and
        // the service all off.
        click(R.id.main_switch_container);
        SwitchCompat onOff = activity.findViewById(R.id.main_switch_sw_onoff);
        assertFalse(onOff.isChecked());
        assertFalse(prefs().getBoolean("is_enable", true));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(activity).getNextStartedService());

        // coming back with the permission granted turns it on
        ShadowSettings.setCanDrawOverlays(true);
        // The result is delivered against the original request, so it arrives with
        // OVERLAY_PERMISSION_REQ_CODE and the switch turns on only because canDrawOverlays is now
        // true.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(onOff.isChecked());
        assertTrue(prefs().getBoolean("is_enable", false));
        assertEquals("com.cc.foregroundservice.action.startforeground", shadowOf(activity).getNextStartedService().getAction());
    }

    @Test
    public void checkboxesStoreTheirSettings() {
        start();
        CheckBox vibrate = activity.findViewById(R.id.main_vibration_cb);
        assertTrue(vibrate.isChecked());
        click(R.id.main_vibration_container);
        assertFalse(prefs().getBoolean("vibration", true));
        // the running service is told
        assertEquals("com.cc.foregroundservice.action.startforeground", shadowOf(activity).getNextStartedService().getAction());

        // Hide-in-full-screen starts off and turns on with one click.
        click(R.id.main_hide_fullscreen_cb_container);
        assertTrue(prefs().getBoolean("hide_in_full_screen", false));

        SwitchCompat notification = activity.findViewById(R.id.main_notification_switch_sw_onoff);
        assertFalse(notification.isChecked());
        // Like the main switch, the notification switch has two clickable containers, and each
        // flips the stored flag.
        click(R.id.main_notification_switch_container);
        assertTrue(notification.isChecked());
        assertTrue(prefs().getBoolean("is_notification", false));
        click(R.id.main_notification_switch_sw_onoff_container);
        assertFalse(prefs().getBoolean("is_notification", true));

    }

    @Test
    public void nightModeCheckboxSetsTheNightMode() {
        start();
        // the click alone: AppCompat then posts the screen's recreation, which Robolectric would
        // repeat without end
        activity.findViewById(R.id.main_nightmode_container).performClick();
        // Night mode is stored in SharedPreferenceUtils, not in the store prefs() reads.
        assertTrue(SharedPreferenceUtils.getInstance(activity).getBoolean("night_mode", false));
        // The default night mode is global AppCompat state, so this case sets it back to NO before
        // it ends.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        activity.findViewById(R.id.main_nightmode_cb_container).performClick();
        assertFalse(SharedPreferenceUtils.getInstance(activity).getBoolean("night_mode", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // The activity is torn down by hand because looper work was never idled after the clicks.
        controller.pause().stop().destroy();
    }

    @Test
    public void lockScreenSwitchWritesBothStores() {
        start();
        // With the defaults the lock-screen row is hidden; it appears only after is_lock_screen is
        // stored as false before the next start.
        assertEquals(View.GONE, activity.findViewById(R.id.lockscreen_switch_container).getVisibility());
        controller.pause().stop().destroy();

        SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setBoolean("is_lock_screen", false);
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockscreen_switch_container).getVisibility());
        click(R.id.lockscreen_switch_container);
        // One click writes both the SharedPreferenceUtils flag and the state prefs().isScreenLock
        // reports; the second click clears the latter.
        assertTrue(SharedPreferenceUtils.getInstance(activity).getBoolean("is_lock_screen", false));
        assertTrue(prefs().isScreenLock(activity));
        click(R.id.lockscreen_switch_container);
        assertFalse(prefs().isScreenLock(activity));
    }

    @Test
    public void languageDialogAppliesTheLocaleAndRestarts() {
        start();
        click(R.id.main_language_container);
        // "fr" is the tenth entry of Constants.languageMaps
        chooseInLatestDialog(9);
        assertEquals("fr", SharedPreferenceUtils.getInstance(activity).getString("language_key", ""));
        // The choice is applied to the resources' configuration right away, then the app restarts
        // through SplashActivity and this screen finishes.
        assertEquals(new Locale("fr"), activity.getResources().getConfiguration().locale);
        assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // back to "Auto": one restart
        click(R.id.main_language_container);
        chooseInLatestDialog(0);
        assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Only one restart follows the choice of Auto.
        assertNull(nextActivity());
    }

    @Test
    public void wallpaperDialogStoresEachType() {
        start();
        click(R.id.cc_bg_setting_container);
        chooseInLatestDialog(0);
        // Entry 0 is stored and the running service is sent the wallpaper-type update.
        assertEquals(0, prefs().getInt("wallpaper_type", 1));
        assertEquals("com.cc.foregroundservice.action.updatewallapper.type", shadowOf(activity).getNextStartedService().getAction());

        click(R.id.cc_bg_setting_container);
        chooseInLatestDialog(3);
        assertEquals(3, prefs().getInt("wallpaper_type", 1));

        click(R.id.cc_bg_setting_container);
        chooseInLatestDialog(2);
        // Entry 2 opens BackgroundActivity and leaves the stored type at 3, the value from the
        // previous choice.
        assertEquals(BackgroundActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(3, prefs().getInt("wallpaper_type", 1));

        click(R.id.cc_bg_setting_container);
        chooseInLatestDialog(4);
        // Entry 4 is stored at once, and the choice also starts a request for the screen-capture
        // consent.
        assertEquals(4, prefs().getInt("wallpaper_type", 1));
        // the screen-capture consent is asked
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(consent);

        // switched off, the service is not told
        click(R.id.main_switch_container);
        while (shadowOf(activity).getNextStartedService() != null) ;
        click(R.id.cc_bg_setting_container);
        chooseInLatestDialog(0);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void gestureRowStoresTheChosenAction() {
        start();
        TextView up = activity.findViewById(R.id.action_up_tv_second);
        // The default label of the up gesture before any choice.
        assertEquals("Show Control Center", up.getText().toString());
        click(R.id.action_up_container);
        // "Home" is the third action of ACTION.getActionMap
        chooseInLatestDialog(2);
        assertEquals("Home", up.getText().toString());
        // The stored value is the action's code (1030), not its position (2) in the dialog.
        assertEquals(1030, prefs().getInt("action_up", 0));

        click(R.id.action_long_container);
        chooseInLatestDialog(3);
        // The fourth entry, Recent, stores 1019 and updates the row's second label.
        assertEquals(1019, prefs().getInt("action_long_click", 0));
        assertEquals("Recent", ((TextView) activity.findViewById(R.id.action_long_tv_second)).getText().toString());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        start();
        click(R.id.cc_action_setting_container);
        assertEquals(ControllCenterSettingActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(R.id.cc_music_setting_container);
        assertEquals(MusicAppActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(R.id.cc_position_setting_container);
        // The position and size rows both open PosSizeSettingActivity.
        assertEquals(PosSizeSettingActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(R.id.cc_size_setting_container);
        assertEquals(PosSizeSettingActivity.class.getName(), nextActivity().getComponent().getClassName());

        // the recorder settings wait for the storage permission; switched off, the answer
        // starts no service
        click(R.id.main_switch_container);
        while (shadowOf(activity).getNextStartedService() != null) ;
        click(R.id.cc_screen_recording_setting_container);
        // Without storage permission the recorder row asks for it instead of opening its screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextActivity().getAction());
        while (shadowOf(activity).getNextStartedService() != null) ;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1000 with a result of 0, which is PackageManager.PERMISSION_GRANTED, opens
        // the recorder settings; with the main switch off, the service is not told.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(MainSettingActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedService());
        click(R.id.cc_screen_recording_setting_container);
        // Once the permission is held, the row opens the settings screen directly.
        assertEquals(MainSettingActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void shareAndLinks() {
        start();
        click(R.id.main_iv_more_container);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share sheet wraps an ACTION_SEND intent whose text ends with the app's store id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.zendevel.controlcenter"));

        click(R.id.main_other_policy_container);
        // The policy and developer rows open fixed web addresses as view intents.
        assertEquals("https://sites.google.com/view/zendevel/privacy-policy", nextActivity().getDataString());
        click(R.id.main_other_share_container);
        assertTrue(nextActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void rateDialogRemembersTheAnswer() {
        start();
        click(R.id.main_other_rate_container);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        // Choosing Never stores RATED as true and dismisses the dialog.
        dialog.findViewById(R.id.btNever).performClick();
        assertTrue(prefs().getBoolean(ExitDialog.RATED, false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vipUpgradeStaysUnpaid() {
        start();
        click(R.id.main_other_vip_container);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipUpgradeDialog);
        // The upgrade button completes no purchase here, so the flag stays false and the VIP row
        // stays visible.
        dialog.findViewById(R.id.btRate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.mIsPremium);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_other_vip_container).getVisibility());
        controller.pause().stop().destroy();
        // After destroy the stored premium value is false; the default of true shows that a value
        // was written.
        assertFalse(AppPreferencesUtils.getInstance(activity).getBoolean("is_premium", true));
    }

    @Test
    public void promoBannerComesFromAdNativeJson() throws Exception {
        // One enabled entry with an empty image link is enough to fill the banner.
        remoteConfig("ad_native_json", "[{\"enable\":true,\"name\":\"Easy Touch\",\"developer\":\"Team\","
                + "\"detail\":\"A floating button\",\"package\":\"com.example.easytouch\",\"image_link\":\"\"}]");
        start();
        View banner = activity.findViewById(R.id.card_view_big_ads);
        // The banner can appear only after work that runs off the main looper, so the loop sleeps
        // and idles up to 50 times, about one second, before the check.
        for (int i = 0; i < 50 && banner.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Easy Touch", ((TextView) activity.findViewById(R.id.main_big_ads_title)).getText().toString());
        click(R.id.card_view_big_ads);
        // A tap opens the store page for the entry's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.easytouch", nextActivity().getDataString());
    }

    @Test
    public void adBoxOpensHouseAds() {
        remoteConfig("ad_item_list", "[{\"ad_title\":\"One\",\"ad_pkg\":\"com.example.one\"},"
                + "{\"ad_title\":\"Two\",\"ad_pkg\":\"com.example.two\"}]");
        start();
        // The two-item list is loaded into the house-ad SDK during startup.
        assertTrue(HouseAdSdk.isLoaded());
        click(R.id.main_iv_ads_box_container);
        // A tap on the ad box first shows the loading screen; the list opens only when
        // showAdFull_AdBox runs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lav_ad_loading_container).getVisibility());
        // what the loading animation's end does
        assertTrue(activity.showAdFull_AdBox());
        assertEquals(ListAdActivity.class.getName(), nextActivity().getComponent().getClassName());
        // a back press hides the loading screen first
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.lav_ad_loading_container).getVisibility());
    }

    @Test
    public void backPressAsksThroughExitActivity() {
        start();
        activity.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        // The exit confirmation is started for result with request code 999; a cancelled result
        // keeps the screen open and RESULT_OK finishes it.
        assertEquals(999, exit.requestCode);
        shadowOf(activity).receiveResult(exit.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(exit.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exitActivity.findViewById(R.id.exit_bt_yes).performClick();
        // The yes button of ExitActivity produces the RESULT_OK that MainActivity finishes on.
        assertEquals(Activity.RESULT_OK, shadowOf(exitActivity).getResultCode());
        assertTrue(exitActivity.isFinishing());
    }

    @Test
    public void newPackageIsAnnounced() {
        start();
        // With an empty new_package_name, no announcement dialog is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof NewPackageDialog);
        // The first activity is destroyed before remote config changes and the screen starts
        // again.
        controller.pause().stop().destroy();

        remoteConfig("new_package_name", "com.example.next");
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewPackageDialog);
        dialog.findViewById(R.id.btRate).performClick();
        // The announcement's button opens the store page of the configured package.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.next", nextActivity().getDataString());
    }
}
