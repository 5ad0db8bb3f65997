/*
 * Runs the main settings screen for a floating control-center service. It restores saved
 * preferences into switches and checkboxes, asks for the overlay and write-settings permissions,
 * and starts or stops ControlCenterService by sending intents with a start or stop action. Each
 * preference change is written to AppPreferencesUtils or SharedPreferenceUtils, and
 * notifyToService then re-sends the start action so the running service reads the new values. The
 * static mIsPremium flag is read at creation, updated by the billing callback and saved on
 * destroy; it gates most ad paths, which are full-screen ads, native ads, the big banner card and
 * the ad-box loading animation. Language and wallpaper choices use single-choice dialogs, a
 * language change restarts the app through SplashActivity, and storage-permission results resume
 * the service and finish whichever flow asked for the permission.
 */
package com.privedex.activity;

import android.Manifest;
import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.SkuDetails;
import com.zendevel.controlcenter.R;
import com.att.cardadlibrary.HouseAdSdk;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.privedex.animation.ActivityAnim;
import com.privedex.controller.ScreenShotController;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.database.Constants;
import com.privedex.database.SharedPreferenceUtils;
import com.privedex.datamodel.AppInfo;
import com.privedex.dialog.AdsDialog;
import com.privedex.dialog.NewPackageDialog;
import com.privedex.dialog.PermissionDialog;
import com.privedex.dialog.ExitDialog;
import com.privedex.dialog.VipUpgradeDialog;
import com.privedex.screenrecording.MainSettingActivity;
import com.privedex.service.ControlCenterService;
import com.privedex.util.AdmobNativeAdvanceUtils;
import com.privedex.util.AdmobRewardVideoAds;
import com.privedex.util.AdmobUtil;
import com.privedex.util.AppLovinUtil;
import com.privedex.util.AppUtils;
import com.privedex.util.DonateClient;
import com.privedex.util.FirebaseConfigUtils;
import com.privedex.util.HouseAdUtils;
import com.privedex.util.LoadAdsUtils;
import com.privedex.util.ToastUtils;
import com.privedex.util.Utils;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements DonateClient.DonateClientListener so that billing results come back through
 * skuDetailsResult and acknowledgedPurchase, both of which update the fields and UI below.
 */
public class MainActivity extends AppCompatActivity implements DonateClient.DonateClientListener {
    private static final int RC_REQUEST = 10001;
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Both the overlay settings screen and the write-settings screen are started with this request
     * code, so onActivityResult rechecks both permissions whenever a result arrives with it.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    public static String STR_VIP = " (VIP)";
    public static String STR_PRO = " PRO";
    /**
     * Read from local preferences in onCreate and then overwritten there by the remote config
     * "ad_flag", so the remote value is the one that stays.
     */
    public static boolean isFbAds = true;
    public static final String SKU_PREMIUM = "premium";
    /**
     * Static, so it is shared by every instance of this activity. onDestroy saves it under
     * "is_premium", onCreate reads it back, and acknowledgedPurchase replaces it when billing
     * reports a result.
     */
    public static boolean mIsPremium = false;
    private DonateClient mDonateClient;
    /**
     * Records the last state the user asked for with the main switch: true after a tap that turns
     * it on, even if permissions then force the switch back off, and false after a tap that turns
     * it off.
     */
    private boolean isStart = true;
    /**
     * Starts equal to ADS_MAX, so the first main-switch tap finds 3 % 3 == 0 and tries a full ad.
     * If the ad shows, the count becomes 4, the next two taps raise it to 6, and the tap after
     * that tries again. A failed ad leaves the count unchanged, so the next tap retries.
     */
    private int countShowAds = 3;
    private int ADS_MAX = 3;
    boolean displayVibration, displayHideFullScreen, displayShadow;
    int displayVibrationStrength;
    private SkuDetails skuDetails_SKU_PREMIUM;
    private RelativeLayout btVip;
    private FrameLayout btUpgrade;
    private GestureUtils gestureUtils;
    /**
     * Opens the two-tap exit window for premium users. onBackPressed sets it, and a delayed
     * runnable clears it 2100 ms later.
     */
    private boolean backPressed = false;
    private SwitchCompat btSwitch, btSwitchLockScreen, btSwitchNotification;
    private PermissionDialog permissionDialog;
    private RelativeLayout rlLockScreen;
    private ArrayList<AppInfo> appList = new ArrayList<>();
    private Animation slide_in_left, slide_out_right;
    private View musicControl;
    private CheckBox cbVibrate, cbHideFullScreen, cbNightMode;
    private ViewGroup bigAdsContainer, tutorContainer;
    private ImageView ivBigAds;
    private TextView tvBigAdsTitle, tvBigAdsContent, tvLanguage;
    private boolean isFirstTime;
    /**
     * Holds the package name from remote config that the NewPackageDialog is shown for.
     */
    private static String new_package_name = "";
    /**
     * The package that a tap on the big-ads card opens in the store. setAdsBannerInfo replaces it,
     * and onResume hides the card once this package is installed.
     */
    private static String moreAppPackageNameBanner = "com.team.zendevel.easytouch";
    private AdmobNativeAdvanceUtils admobNativeAdvanceUtils;
    private AppLovinUtil appLovinUtil;

    private AdsDialog mAdsDialog;

    /**
     * Counts the full ads shown through the ad box. While it is 0 to 20 the box tries a normal
     * full ad, which allows 21 successful shows; after that it goes straight to the house-ad list.
     */
    private int count_ad_box = 0;
    private ViewGroup main_iv_ads_box_container;
    private LottieAnimationView lav_ad_loading;
    private ViewGroup lav_ad_loading_container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remote config must exist before HouseAdSdk.init and the later getString and getBoolean
        // calls, because each of them calls getConfig() directly on the result.
        super.onCreate(savedInstanceState);
        if (FirebaseConfigUtils.getInstance().getConfig() == null) {
            FirebaseConfigUtils.initFirebaseConfig(this);
        }
        //load language
        String language_key = SharedPreferenceUtils.getInstance(this).getString("language_key", "en");
        if (!language_key.isEmpty()) {
            // The locale is set before setContentView so the inflated layout uses localized
            // strings. reloadAct is false so the activity does not restart itself from onCreate in
            // a loop.
            loadLanguage(language_key, false);
        }
        setContentView(R.layout.activity_main);
        admobNativeAdvanceUtils = new AdmobNativeAdvanceUtils();
        appLovinUtil = new AppLovinUtil();
        if (!HouseAdSdk.isLoaded()) {
            HouseAdSdk.init(FirebaseConfigUtils.getInstance().getConfig().getString("ad_item_list"));
        }
        tvLanguage = findViewById(R.id.main_language_tv);
        if (!language_key.isEmpty()) { //current language not is default
            tvLanguage.setText(Constants.languageMaps.get(language_key));
        } else {
            tvLanguage.setText(getResources().getString(R.string.str_language));
        }
        tutorContainer = findViewById(R.id.tutor_container);
        // "lauch_time" is true only until the first launch writes false, so the tutorial overlay
        // appears once and a tap on it or a back press hides it.
        isFirstTime = AppPreferencesUtils.getInstance(this).getBoolean("lauch_time", true);
        if (isFirstTime) {
            tutorContainer.setVisibility(View.VISIBLE);
            tutorContainer.setOnClickListener(onClickListener);
            AppPreferencesUtils.getInstance(this).setBoolean("lauch_time", false);
        }
        mIsPremium = AppPreferencesUtils.getInstance(this).getBoolean("is_premium", false);
        // For a non-premium user, a house full ad is tried when the start ad from AdmobUtil does
        // not show.
        if (!mIsPremium && !AdmobUtil.showAdsFullStart()) {
            HouseAdUtils.showAdFull(null);
        }
        if (!mIsPremium) {
            loadAds();
        }
        // These four gesture flags are forced to true on every launch, before GestureUtils reads
        // them in setUpGesture.
        AppPreferencesUtils.getInstance(this).setBoolean("is_swipe_up", true);
        AppPreferencesUtils.getInstance(this).setBoolean("is_one_click", true);
        AppPreferencesUtils.getInstance(this).setBoolean("is_double_click", true);
        AppPreferencesUtils.getInstance(this).setBoolean("is_long_press", true);
        gestureUtils = new GestureUtils(this);
        gestureUtils.setUpGesture();
        setOnClickForView();
        // This local value is temporary; the remote config "ad_flag" replaces it further down in
        // onCreate.
        isFbAds = SharedPreferenceUtils.getInstance(this).getBoolean("fb_ads", true);
        Log.d("TEST", "OnCreate...");
        boolean isEnable = AppPreferencesUtils.getInstance(this).getBoolean("is_enable", true);
        boolean isNotification = AppPreferencesUtils.getInstance(this).getBoolean("is_notification", false);
        displayHideFullScreen = AppPreferencesUtils.getInstance(this).getBoolean("hide_in_full_screen", false);
        displayShadow = AppPreferencesUtils.getInstance(this).getBoolean("shadow", true);
        displayVibration = AppPreferencesUtils.getInstance(this).getBoolean("vibration", true);
        displayVibrationStrength = AppPreferencesUtils.getInstance(this).getInt("vibration_strength", 30);
        bigAdsContainer = findViewById(R.id.card_view_big_ads);
        bigAdsContainer.setOnClickListener(onClickListener);
        // The big-ads card stays hidden until setAdsBannerInfo fills it with loaded ad data.
        bigAdsContainer.setVisibility(View.GONE);
        btSwitch = findViewById(R.id.main_switch_sw_onoff);
        // The switch starts off and is turned on below only when both permissions are granted and
        // "is_enable" is stored true.
        btSwitch.setChecked(false);
        cbVibrate = findViewById(R.id.main_vibration_cb);
        cbHideFullScreen = findViewById(R.id.main_hide_fullscreen_cb);
        cbNightMode = findViewById(R.id.main_nightmode_cb);
        cbVibrate.setChecked(displayVibration);
        cbHideFullScreen.setChecked(displayHideFullScreen);
        boolean isNightMode = SharedPreferenceUtils.getInstance(this).getBoolean("night_mode", false);
        cbNightMode.setChecked(isNightMode);
        // Listeners are attached after the stored values are set with setChecked, so restoring the
        // state does not fire preference writes or service notifications.
        cbVibrate.setOnCheckedChangeListener(onCheckedChangeListener);
        cbHideFullScreen.setOnCheckedChangeListener(onCheckedChangeListener);
        cbNightMode.setOnCheckedChangeListener(onCheckedChangeListener);
        btSwitchNotification = findViewById(R.id.main_notification_switch_sw_onoff);
        // Same order as for the checkboxes: the state is set first, then the listener is attached.
        btSwitchNotification.setChecked(isNotification);
        btSwitchNotification.setOnCheckedChangeListener(onCheckedChangeListener);
        initLockScreenSwitch();
        btVip = findViewById(R.id.main_other_vip_container);
        btUpgrade = findViewById(R.id.main_iv_new_container);
        setIconColor();
        View vUpdate = findViewById(R.id.main_update_iv_icon);
        vUpdate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in_out));
        View vNewUpdate = findViewById(R.id.main_tv_new);
        vNewUpdate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_shake));
        // If either permission is missing, checkPermission opens the settings screens and the
        // switch stays off. onActivityResult then turns it on and starts the service once both
        // permissions are present.
        if ((!isSystemAlertPermissionGranted(this) || !AppUtils.checkIsCanWriteSetting(this))) {
            checkPermission();
        } else {
            if (isEnable) {
                btSwitch.setChecked(isEnable);
                startService(isNotification);
            }
        }
        musicControl = findViewById(R.id.cc_music_setting_container);
        musicControl.setOnClickListener(onClickListener);
        ViewGroup vgScreenRecording = findViewById(R.id.cc_screen_recording_setting_container);
        // The screen-recording row appears only on Lollipop and later; below that it is removed
        // from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vgScreenRecording.setVisibility(View.VISIBLE);
        } else {
            vgScreenRecording.setVisibility(View.GONE);
        }
        // The order matters. initAdLoading must assign main_iv_ads_box_container before updateUi
        // shows or hides it. inAppBill comes last because acknowledgedPurchase calls updateUi
        // again when billing reports a result.
        initAdLoading();
        updateUi();
        inAppBill();
        int wallpaperType = AppPreferencesUtils.getInstance(this).getInt("wallpaper_type", 1);
        // Wallpaper type 4 asks for the screenshot permission again on every launch, because the
        // background depends on it.
        if (wallpaperType == 4) {// this wallpaper type needs the screenshot permission
            ScreenShotController.getInstance(this).requestPermissionScreenshot(this);
        }

        new_package_name = FirebaseConfigUtils.getInstance().getConfig().getString("new_package_name");
        isFbAds = FirebaseConfigUtils.getInstance().getConfig().getBoolean("ad_flag");
        // The dialog appears only when remote config supplies a non-null, non-empty package name.
        if ((new_package_name != null) && (!new_package_name.equals("")) && (!new_package_name.isEmpty())) {
            new NewPackageDialog(this, new_package_name).show();
        }

    }

    /**
     * Sends each setting row and its inner control container to the shared onClickListener, so a
     * tap on either part of a row does the same thing.
     */
    private void setOnClickForView() {
        findViewById(R.id.cc_action_setting_container).setOnClickListener(onClickListener);
        findViewById(R.id.cc_bg_setting_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_iv_more_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_switch_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_switch_sw_onoff_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_notification_switch_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_notification_switch_sw_onoff_container).setOnClickListener(onClickListener);
        findViewById(R.id.lockscreen_switch_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_init_setting_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_more_detail_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_other_vip_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_other_rate_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_other_share_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_other_policy_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_vibration_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_vibration_cb_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_hide_fullscreen_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_hide_fullscreen_cb_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_nightmode_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_nightmode_cb_container).setOnClickListener(onClickListener);
        findViewById(R.id.main_language_container).setOnClickListener(onClickListener);
        findViewById(R.id.cc_screen_recording_setting_container).setOnClickListener(onClickListener);
        findViewById(R.id.cc_position_setting_container).setOnClickListener(onClickListener);
        findViewById(R.id.cc_size_setting_container).setOnClickListener(onClickListener);
    }

    /**
     * The lock-screen row is visible only when "is_lock_screen" is stored false; with the default
     * of true it stays hidden. The switch still gets the shared checked-change listener.
     */
    private void initLockScreenSwitch() {
        rlLockScreen = findViewById(R.id.lockscreen_switch_container);
        btSwitchLockScreen = findViewById(R.id.lockscreen_switch_sw_onoff);
        boolean isLockScreen = SharedPreferenceUtils.getInstance(this).getBoolean("is_lock_screen", true);
        if (!isLockScreen) {
            rlLockScreen.setVisibility(View.VISIBLE);
        } else {
            rlLockScreen.setVisibility(View.GONE);
        }
        btSwitchLockScreen.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Dispatches on view id. Taps on rows flip the matching checkbox or switch, and that fires
     * onCheckedChangeListener, which does the persisting and service notification.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tutor_container: {
                    tutorContainer.setVisibility(View.GONE);
                    break;
                }
                case R.id.card_view_big_ads: {
                    // Opens the store listing for whichever package setAdsBannerInfo last set, or
                    // the default one. FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id="
                                    + moreAppPackageNameBanner));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                }

                case R.id.main_vibration_cb_container:
                case R.id.main_vibration_container: {
                    // Flipping the checkbox triggers onCheckedChangeListener, which saves
                    // "vibration" and notifies the service.
                    cbVibrate.setChecked(!cbVibrate.isChecked());
                    break;
                }
                case R.id.main_hide_fullscreen_cb_container:
                case R.id.main_hide_fullscreen_container: {
                    cbHideFullScreen.setChecked(!cbHideFullScreen.isChecked());
                    break;
                }
                case R.id.main_nightmode_cb_container:
                case R.id.main_nightmode_container: {
                    cbNightMode.setChecked(!cbNightMode.isChecked());
                    break;
                }
                case R.id.main_notification_switch_sw_onoff_container:
                case R.id.main_notification_switch_container: {
                    btSwitchNotification.setChecked(!btSwitchNotification.isChecked());
                    break;
                }

                case R.id.cc_position_setting_container:
                case R.id.cc_size_setting_container: {
                    // The position row and the size row open the same activity. A full ad is tried
                    // after the activity is started.
                    startActivity(new Intent(MainActivity.this, PosSizeSettingActivity.class));
                    showAdsFull();
                    break;
                }
                case R.id.main_switch_container:
                case R.id.main_switch_sw_onoff_container: {
                    // The switch is flipped first and its new state decides what happens. Turning
                    // it on without both permissions reverts it to off and opens the permission
                    // screens. "is_enable" stores the final switch state, so it is false in that
                    // case.
                    btSwitch.setChecked(!btSwitch.isChecked());
                    Log.d("TEST", "ONCLICK " + btSwitch.isChecked());
                    if (btSwitch.isChecked()) {
                        if (isSystemAlertPermissionGranted(MainActivity.this)
                                && AppUtils.checkIsCanWriteSetting(MainActivity.this)) {
                            // The ad counter advances before the service starts, so every third
                            // successful toggle shows an ad whether the switch is turned on or
                            // off.
                            checkClickShowAds();
                            startService(true);
                        } else {
                            btSwitch.setChecked(false);
                            checkPermission();
                        }
                        isStart = true;
                    } else {
                        checkClickShowAds();
                        stopService();
                        isStart = false;
                    }
                    AppPreferencesUtils.getInstance(MainActivity.this).setBoolean("is_enable", btSwitch.isChecked());

                    break;
                }
                case R.id.cc_screen_recording_setting_container: {
                    // requestPermissionStorage returns false after asking for the permission. The
                    // grant result for code 1000 then opens MainSettingActivity from
                    // onRequestPermissionsResult.
                    if (requestPermissionStorage(false)) {
                        startActivity(new Intent(MainActivity.this, MainSettingActivity.class));
                        showAdsFull();
                    }
                    break;
                }
                case R.id.main_language_container: {
                    showLanguageDialog();
                    break;
                }

                case R.id.cc_bg_setting_container: {
                    showWallpaperDialog();
                    break;
                }
                case R.id.main_iv_ads_box_container: {
                    // The ad box shows the loading animation. Its end listener in initAdLoading
                    // tries a full ad and replays the animation until one shows.
                    lav_ad_loading_container.setVisibility(View.VISIBLE);
                    lav_ad_loading.playAnimation();
                    break;
                }

                case R.id.cc_action_setting_container: {
                    startActivity(new Intent(MainActivity.this, ControllCenterSettingActivity.class));
                    showAdsFull();
                    break;
                }
                case R.id.cc_music_setting_container: {
                    startActivity(new Intent(MainActivity.this, MusicAppActivity.class));
                    showAdsFull();
                    break;
                }
                case R.id.main_iv_more_container: {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text points to this app's own store listing, built from
                    // getPackageName().
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "#Best touch app :D \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                    // Applies the slide-in transition from ActivityAnim after the chooser is
                    // launched.
                    ActivityAnim.slideIn(MainActivity.this);
                    break;
                }
                case R.id.lockscreen_switch_container: {
                    btSwitchLockScreen.setChecked(!btSwitchLockScreen.isChecked());
                    break;
                }
                case R.id.main_other_share_container: {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Assistive+Touch+Team");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;
                }
                case R.id.main_other_rate_container: {
                    new ExitDialog(MainActivity.this);
                    break;
                }
                case R.id.main_other_vip_container: {
                    // The VIP row opens the upgrade dialog whatever the premium state, but
                    // updateUi hides this row for premium users.
                    new VipUpgradeDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar).show();
                    break;
                }
                case R.id.main_other_policy_container: {
                    String url = "https://sites.google.com/view/zendevel/privacy-policy";
                    AppUtils.viewLink(MainActivity.this, url);
                    break;
                }
            }
        }
    };

    /**
     * Returns true when an ad or the house-ad list was shown, and the ad-box listener uses that to
     * stop its animation loop. With count_ad_box above 20, or when showAdsFull fails, it falls
     * back to HouseAdSdk's list activity if that SDK is loaded; otherwise it returns false and the
     * animation replays.
     */
    public boolean showAdFull_AdBox() {
        if (count_ad_box <= 20) {
            if (showAdsFull()) {
                count_ad_box++;
                return true;
            }
        }
        if (HouseAdSdk.isLoaded()) {
            HouseAdSdk.startListAdActivity(this);
            return true;
        }
        return false;
    }

    /**
     * Non-premium users only. The modulo check lets one tap in every ADS_MAX taps try an ad. The
     * count advances on the other taps unconditionally, but on the ad tap only when the ad
     * actually shows.
     */
    private void checkClickShowAds() {
        if (!mIsPremium) {
            if (countShowAds % ADS_MAX == 0) {
                if (showAdsFull()) {
                    countShowAds += 1;
                }
            } else {
                countShowAds += 1;
            }
        }
    }

    /**
     * Short-circuits in order. A premium user gets true with nothing shown; otherwise AdMob is
     * tried, then the house ad. The result says whether the caller can treat an ad as handled.
     */
    public boolean showAdsFull() {
        return mIsPremium || AdmobUtil.showAdsFull(null) || HouseAdUtils.showAdFull(null);
    }

    /**
     * Acts only for non-premium users, and only on the long-action container, where it opens the
     * VIP upgrade dialog.
     */
    private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!mIsPremium) {
                switch (v.getId()) {
                    case R.id.action_long_container: {
                        VipUpgradeDialog vipUpgradeDialog = new VipUpgradeDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                        vipUpgradeDialog.show();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Sends the start-foreground action through startService. Each call delivers the action again,
     * and notifyToService relies on this to make a running service reload its preferences.
     */
    public void startService(boolean isNotify) {
        Log.e("TEST", "XXXXXXXXXX startService");
        Intent startIntent = new Intent(MainActivity.this, ControlCenterService.class);
        startIntent.setAction("com.cc.foregroundservice.action.startforeground");
        startService(startIntent);
    }

    /**
     * Does nothing unless both permissions are granted and the main switch is on, so preference
     * changes reach the service only while it is enabled.
     */
    public void notifyToService() {
        if ((!isSystemAlertPermissionGranted(this) || !AppUtils.checkIsCanWriteSetting(this))) {
            return;
        }
        if (this.btSwitch.isChecked()) {
            Log.e("TEST", "XXXXXXXXXX notifi service");
            startService(true);
        }
    }

    /**
     * The stop action is sent through startService with a different action string. Without both
     * permissions it returns early, because the service could not have been started.
     */
    public void stopService() {
        if ((!isSystemAlertPermissionGranted(this) || !AppUtils.checkIsCanWriteSetting(this))) {
            return;
        }
        Log.e("TEST", "XXXXXXXXXX stopService");
        Intent stopIntent = new Intent(MainActivity.this, ControlCenterService.class);
        stopIntent.setAction("com.cc.foregroundservice.action.stopforeground");
        startService(stopIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the big-ads card once its advertised package is installed on the device.
        if (!mIsPremium && AppUtils.appInstalledOrNot(this, moreAppPackageNameBanner)) {
            bigAdsContainer.setVisibility(View.GONE);
        }

    }

    public void hideBigAds() {
        bigAdsContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mIsPremium) {
            // Pauses reward-video ads for non-premium users while the activity is not in the
            // foreground.
            AdmobRewardVideoAds.pauseAds(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is handled in priority order. An open ad-loading overlay is closed first
        // and consumes the press. The tutorial is hidden, but handling continues.
        if (lav_ad_loading_container.getVisibility() == View.VISIBLE) {
            lav_ad_loading_container.setVisibility(View.GONE);
            return;
        }
        if (isFirstTime) {
            if (tutorContainer.getVisibility() == View.VISIBLE) {
                tutorContainer.setVisibility(View.GONE);
            }
        }
        // A premium user must press back twice within 2100 ms. A non-premium user gets
        // ExitActivity with request code 999 and a full ad, and onActivityResult finishes this
        // activity when ExitActivity returns RESULT_OK.
        if (mIsPremium) {
            if (backPressed) {
                finish();
                return;
            }

            backPressed = true;
            Snackbar.make(findViewById(R.id.main_content_root),
                    "Press back again to exit", Snackbar.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2100);
        } else {
            //show exit screen
            Intent intent = new Intent(this, ExitActivity.class);
            startActivityForResult(intent, 999);
            AdmobUtil.showAdsFull(null);
        }
    }

    /**
     * The close callback finishes this activity and opens GoodbyeActivity. When neither AdMob nor
     * the house ad shows, the callback is called directly, so the goodbye screen appears in every
     * case.
     */
    private void showGoodBye() {
        //show goodbye act
        AdmobUtil.OnAdsCloseListener onAdsCloseListener = new AdmobUtil.OnAdsCloseListener() {
            @Override
            public void onAdsClose() {
                MainActivity.this.finish();
                MainActivity.this.startActivity(new Intent(MainActivity.this, GoodbyeActivity.class));
            }
        };
        if (!AdmobUtil.showAdsFull(onAdsCloseListener)) {
            if (!HouseAdUtils.showAdFull(onAdsCloseListener)) {
                onAdsCloseListener.onAdsClose();
            }
        }

    }

    /**
     * Creates the billing client with this activity as both context and listener and starts its
     * connection, so the results arrive asynchronously through the listener methods below.
     */
    public void inAppBill() {
        mDonateClient = new DonateClient(this, this, true);
        mDonateClient.setupBillingClient();
    }

    @Override
    public void skuDetailsResult(List<SkuDetails> skuDetailsList) {
        Log.d(TAG, "skuDetailsList " + skuDetailsList.size());
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(SKU_PREMIUM)) {
                skuDetails_SKU_PREMIUM = skuDetails;
            }
        }
    }

    @Override
    public void acknowledgedPurchase(boolean isPremium) {
        Log.d(TAG, "acknowledgedPurchase " + isPremium);
        mIsPremium = isPremium;
        updateUi();
    }

    /**
     * Passes the cached premium SkuDetails to the purchase flow. That field stays null until
     * skuDetailsResult has matched SKU_PREMIUM.
     */
    public void onUpgradeAppButtonClicked(View arg0) {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        mDonateClient.makePurchase(skuDetails_SKU_PREMIUM);
    }

    /**
     * Needs gestureUtils, btVip and main_iv_ads_box_container to be assigned first, which is why
     * onCreate calls it after initAdLoading. The premium branch hides every ad surface and adds "
     * PRO" to the title; the other branch shows the VIP row and the ad box.
     */
    public void updateUi() {
        Log.d("TEST", "Update UI " + mIsPremium);
        TextView mTvAppTitle = findViewById(R.id.tv_app_title);
        gestureUtils.setViewEnable(mIsPremium);
        if (mIsPremium) {
            btVip.setVisibility(View.GONE);
            mTvAppTitle.setText(getString(R.string.app_name) + MainActivity.STR_PRO);
            AdmobUtil.hideAds(this);
            hideBigAds();
            hideAllAd();
            main_iv_ads_box_container.setVisibility(View.GONE);

        } else {
            btVip.setVisibility(View.VISIBLE);
            mTvAppTitle.setText(getString(R.string.app_name));
            main_iv_ads_box_container.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides each ad view through its helper, then removes the sticky ad and zeroes the ad root's
     * margins so no empty space is left where the ads were.
     */
    private void hideAllAd() {
        AdmobNativeAdvanceUtils.hideNativeAdvance(this);
        AppLovinUtil.hideMrect(this);
        AppUtils.hideShimmerAd(this);
        HouseAdUtils.hideNativeAd(this);

        findViewById(R.id.ad_stick).setVisibility(View.GONE);
        ViewGroup vgRootad = findViewById(R.id.root_ads_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vgRootad.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        vgRootad.setLayoutParams(layoutParams);

    }

    /**
     * Both permission screens return here with the same code, so each result rechecks both
     * permissions. The permission dialog is created once, reused, and shown only if it is not
     * already visible. Code 999 comes from ExitActivity, and RESULT_OK closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            Log.d("TEST", "onActivityResult " + isSystemAlertPermissionGranted(this) + " " + AppUtils.checkIsCanWriteSetting(this));
            if ((!isSystemAlertPermissionGranted(this) || !AppUtils.checkIsCanWriteSetting(this))) {
                if (permissionDialog == null) {
                    permissionDialog = new PermissionDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                }
                if (!permissionDialog.isShowing()) {
                    Log.d("TEST", "onActivityResult show permissionDialog");
                    permissionDialog.show();
                }
                btSwitch.setChecked(false);
                AppPreferencesUtils.getInstance(this).setBoolean("is_enable", btSwitch.isChecked());
            } else {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                // With both permissions now granted, the switch is turned on, saved as enabled and
                // the service is started, which finishes the work that onCreate or the main-switch
                // tap could not do.
                btSwitch.setChecked(true);
                AppPreferencesUtils.getInstance(this).setBoolean("is_enable", btSwitch.isChecked());
                startService(true);
            }
        }
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Saves the premium flag before the ad helpers are destroyed, so the next onCreate starts
        // in the right mode.
        AppPreferencesUtils.getInstance(this).setBoolean("is_premium", MainActivity.mIsPremium);
        AdmobRewardVideoAds.destroyAds(this);
        admobNativeAdvanceUtils.destroyNative();
        appLovinUtil.destroyMrect();
        super.onDestroy();
    }

    /**
     * Called only for non-premium users. It starts the native, AppLovin and house ads. The
     * house-ad container and the shimmer placeholder go to the AppLovin loader in one list along
     * with its own container.
     */
    public void loadAds() {
        ArrayList<View> adsOrLoadingList = new ArrayList<>();
        ViewGroup houseAdContainer = findViewById(R.id.house_ad_container);
        ShimmerLayout shimmerLayoutAd = findViewById(R.id.shimmer_ad_container);
        adsOrLoadingList.add(houseAdContainer);
        adsOrLoadingList.add(shimmerLayoutAd);
        admobNativeAdvanceUtils.refreshUnifiedNativeAd(this, findViewById(R.id.adView_container), false);
        appLovinUtil.loadMrect(this, findViewById(R.id.applovin_ads_container), adsOrLoadingList);
        HouseAdUtils.showNativeAd(this, true, houseAdContainer, shimmerLayoutAd);
        initBigAds();
    }

    /**
     * Loads the big-ads data from the remote config "ad_native_json" through LoadAdsUtils.
     * setAdsBannerInfo fills the card with that data.
     */
    private void initBigAds() {
        ivBigAds = findViewById(R.id.main_big_ads_iv);
        tvBigAdsTitle = findViewById(R.id.main_big_ads_title);
        tvBigAdsContent = findViewById(R.id.main_big_ads_content);
        mAdsDialog = new AdsDialog(this);
        LoadAdsUtils.loadAds(this, mAdsDialog, FirebaseConfigUtils.getInstance().getConfig().getString("ad_native_json"));
    }

    /**
     * A null title or description hides that text view instead of showing empty text. The package
     * is replaced first, so a tap on the card opens the app just shown.
     */
    public void setAdsBannerInfo(String urlIcon, String packagename, String title, String descrip) {
        moreAppPackageNameBanner = packagename;
        if (title == null) {
            tvBigAdsTitle.setVisibility(View.GONE);
        } else {
            tvBigAdsTitle.setVisibility(View.VISIBLE);
            tvBigAdsTitle.setText(title);
        }
        if (descrip == null) {
            tvBigAdsContent.setVisibility(View.GONE);
        } else {
            tvBigAdsContent.setVisibility(View.VISIBLE);
            tvBigAdsContent.setText(descrip);
        }
        Glide.with(this).load(urlIcon).into(ivBigAds);
        bigAdsContainer.setVisibility(View.VISIBLE);
    }

    public void checkPermission() {
        // The overlay and write-settings screens are checked one after the other, and both can be
        // launched in sequence with the same request code. A device without a settings screen
        // throws ActivityNotFoundException, which is caught so the activity keeps running.
        if (!Settings.canDrawOverlays(MainActivity.this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            try {
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                ToastUtils.showToast(this, getString(R.string.str_permission_remind), Toast.LENGTH_SHORT);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (!AppUtils.checkIsCanWriteSetting(MainActivity.this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            try {
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                ToastUtils.showToast(this, getString(R.string.str_permission_remind), Toast.LENGTH_SHORT);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    public static boolean isSystemAlertPermissionGranted(Context context) {
        // Below Android M the overlay permission is granted at install time, so there is nothing
        // to check at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }


    private void initRewardVideoAd() {
        AdmobRewardVideoAds.initAds(this);
    }

    public void showRewardVideoAd() {
        AdmobRewardVideoAds.showAds();
    }


    //region setup wallpaper
    public void showWallpaperDialog() {
        int wallpaperType = AppPreferencesUtils.getInstance(this).getInt("wallpaper_type", 1);
        // Below Android 5 the last two entries are dropped, so the list shows only the types that
        // can be chosen on that version.
        String[] str_wallpaper = getResources().getStringArray(R.array.arr_wallpaper);
        if (!Utils.isAndroid21()) {// when version less than android 5
            //drop the last two wallpaper types
            str_wallpaper = Arrays.copyOfRange(str_wallpaper, 0, str_wallpaper.length - 2);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_custom_bg)
                .setSingleChoiceItems(str_wallpaper, wallpaperType, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A full ad is tried on every selection before the choice is handled.
                        showAdsFull();
                        switch (which) {
                            case 0: {
                                dialog.dismiss();
                                AppPreferencesUtils.getInstance(MainActivity.this).setInt("wallpaper_type", 0);
                                break;
                            }
                            case 1: {// needs storage permission first
                                dialog.dismiss();
                                // Type 1 is saved only when storage permission is already granted.
                                // Otherwise it is saved when result code 1006 reports a grant.
                                if (requestPermissionStorage(true)) {
                                    AppPreferencesUtils.getInstance(MainActivity.this).setInt("wallpaper_type", 1);
                                }
                                break;
                            }
                            case 2: {
                                dialog.dismiss();
                                // Type 2 opens BackgroundActivity and stores no type here.
                                startActivity(new Intent(MainActivity.this, BackgroundActivity.class));
                                break;
                            }
                            case 3: {
                                dialog.dismiss();
                                AppPreferencesUtils.getInstance(MainActivity.this).setInt("wallpaper_type", 3);
                                break;
                            }
                            case 4: {// needs screenshot permission
                                dialog.dismiss();
                                AppPreferencesUtils.getInstance(MainActivity.this).setInt("wallpaper_type", 4);
                                ScreenShotController.getInstance(MainActivity.this).requestPermissionScreenshot(MainActivity.this);

                                break;
                            }
                        }
                        // The service is told about the wallpaper type after every choice,
                        // including case 1 while the permission request is still pending.
                        AppUtils.startServiceUpdateWallpaperType(MainActivity.this);
                    }
                })
                .create().show();
    }

    /**
     * The service is stopped before the permission request, and onRequestPermissionsResult
     * restarts it. The request code tells the callers apart: 1006 for the wallpaper dialog and
     * 1000 otherwise. It returns true only when the permission is already granted.
     */
    public boolean requestPermissionStorage(boolean isFromWallPaper) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            stopService();
            int requestCode = 1000;
            if (isFromWallPaper) {
                requestCode = 1006;
            }
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
            return false;
        }
        return true;
    }

    /**
     * Not cancelable, so the user must choose. Yes asks again with code 1000, and No only closes
     * the dialog.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_permission_denied_title)
                .setMessage(R.string.alert_permission_denied_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestPermissionStorage(false);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both codes restart the service that requestPermissionStorage stopped, whether or not
        // permission was granted, when the main switch is on.
        switch (requestCode) {
            case 1000: {  // storage, from screen recording settings
                // If request is cancelled, the result arrays are empty.
                notifyToService();
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant the screen-recording settings open; any other outcome, including
                    // an empty result array, shows the denied dialog.
                    startActivity(new Intent(this, MainSettingActivity.class));
                } else {
                    showPermissionDeniedDialog();
                }
                return;
            }
            case 1006: {  // storage, from wallpaper dialog
                // If request is cancelled, the result arrays are empty.
                notifyToService();
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Type 1 is saved only on a grant, matching the deferred save in the wallpaper
                    // dialog.
                    AppPreferencesUtils.getInstance(this).setInt("wallpaper_type", 1);
                }
                return;
            }
        }
    }
//endregion

    //region Language
    public void showLanguageDialog() {
        // Without a stored key the default "" is not in the map, so indexOf returns -1 and no item
        // is preselected. Keys and labels come from the same map's keySet and values, so they are
        // listed in the same order.
        String current_language_key = SharedPreferenceUtils.getInstance(this).getString("language_key", "");
        ArrayList<String> keys = new ArrayList<>(Constants.languageMaps.keySet());
        int current_language_index = keys.indexOf(current_language_key);
        CharSequence[] language_values = Constants.languageMaps.values().toArray(new CharSequence[keys.size()]);
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_language)
                .setSingleChoiceItems(language_values, current_language_index, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the current language does nothing. Otherwise loadLanguage
                        // restarts through SplashActivity, and because finish only schedules the
                        // close, the key is still saved on the following line.
                        if (which != current_language_index) {
                            //change language
                            loadLanguage(keys.get(which), true);
                            SharedPreferenceUtils.getInstance(MainActivity.this).setString("language_key", keys.get(which));
                        }
                    }
                })
                .create().show();
    }

    /**
     * With an empty key and reloadAct true, it restarts through SplashActivity with no locale
     * override. Otherwise it sets the locale on the current Resources configuration, and restarts
     * only when reloadAct is true.
     */
    private void loadLanguage(String language_key, boolean reloadAct) {
        Log.d("TEST", "loadLanguage " + language_key);
        if (language_key.isEmpty() && reloadAct) {
            //set device default language
            this.startActivity(new Intent(this, SplashActivity.class));
            this.finish();
            return;
        }

        Locale locale = new Locale(language_key);

        Resources resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();


        // The "zh" and "zh-rTW" keys map to the simplified and traditional Chinese locales; every
        // other key is used as a plain language code.
        if (language_key.equals("zh")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language_key.equals("zh-rTW")) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        } else {
            configuration.locale = locale;
        }

        resources.updateConfiguration(configuration, displayMetrics);
        if (reloadAct) {
            this.startActivity(new Intent(this, SplashActivity.class));
            this.finish();
        }
    }
    //endregion

    private void initAdLoading() {
        // The ad box opens the loading overlay on a tap. The listener below makes each finished
        // animation try a full ad.
        main_iv_ads_box_container = findViewById(R.id.main_iv_ads_box_container);
        main_iv_ads_box_container.setOnClickListener(onClickListener);
        lav_ad_loading = findViewById(R.id.lav_ad_loading);
        lav_ad_loading_container = findViewById(R.id.lav_ad_loading_container);
        lav_ad_loading.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When an ad or the house-ad list shows, the overlay is hidden. Otherwise the
                // animation plays again, so the loop continues until an ad appears or a back press
                // closes the overlay.
                if (MainActivity.this.showAdFull_AdBox()) {
                    lav_ad_loading_container.setVisibility(View.GONE);
                } else {
                    lav_ad_loading.playAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Each change is saved right away. Vibration, full-screen hiding and notification also call
     * notifyToService so a running service picks them up.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.main_vibration_cb: {
                    AppPreferencesUtils.getInstance(MainActivity.this).setBoolean("vibration", isChecked);
                    notifyToService();
                    Log.e("TEST", "XXXXXXXXXX notifi service 6");
                    break;
                }
                case R.id.main_hide_fullscreen_cb: {
                    AppPreferencesUtils.getInstance(MainActivity.this).setBoolean("hide_in_full_screen", isChecked);
                    notifyToService();
                    Log.e("TEST", "XXXXXXXXXX notifi service 7");
                    break;
                }
                case R.id.main_nightmode_cb: {
                    SharedPreferenceUtils.getInstance(MainActivity.this).setBoolean("night_mode", isChecked);
                    if (isChecked) {
                        // setDefaultNightMode applies the mode across the app at once, and the
                        // choice is also saved under "night_mode" so the checkbox is restored on
                        // the next launch.
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    }
                    showAdsFull();
                    break;
                }
                case R.id.lockscreen_switch_sw_onoff: {
                    //set lock screen
                    SharedPreferenceUtils.getInstance(MainActivity.this).setBoolean("is_lock_screen", isChecked);
                    // The lock-screen choice is written to SharedPreferenceUtils and also applied
                    // through AppPreferencesUtils.setScreenLock.
                    AppPreferencesUtils.getInstance(MainActivity.this).setScreenLock(MainActivity.this, isChecked);
                    break;
                }
                case R.id.main_notification_switch_sw_onoff: {
                    AppPreferencesUtils.getInstance(MainActivity.this).setBoolean("is_notification", isChecked);
                    notifyToService();
                    Log.e("TEST", "XXXXXXXXXX notifi service 5");
                    break;
                }
            }
        }
    };

    private void setIconColor() {
    }
}
