/*
 * Runs a foreground service that keeps a floating bar overlay on screen and a control center panel
 * ready to open from it. onCreate builds the bar and wires its click, double-click, long-press,
 * swipe and touch callbacks to doAction. When overlay permission is granted, it also registers
 * receivers for recording state, charging and screen on/off. onStartCommand reads the preferences,
 * handles the action intents and attaches the overlays; doAction maps a stored action code to an
 * accessibility global action, the home-press controller, the screenshot activity or the panel,
 * with global actions going through NavigationService.instance. The panel view, music controller,
 * wallpaper bitmaps and recording state live on this service and are read back through its
 * getters, and onDestroy removes the overlays and unregisters the receivers.
 */
package com.privedex.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.zendevel.controlcenter.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.privedex.SmartApplication;
import com.privedex.activity.BackgroundActivity;
import com.privedex.activity.ControlCenterView;
import com.privedex.activity.HideIconActivity;
import com.privedex.activity.MainActivity;
import com.privedex.activity.ScreenShotActivity;
import com.privedex.activity.ShowIconActivity;
import com.privedex.activity.SplashActivity;
import com.privedex.base.ViewScaler;
import com.privedex.control.DeviceManager;
import com.privedex.control.MediaKeyController;
import com.privedex.database.ACTION;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.database.Constants;
import com.privedex.database.FileUtils;
import com.privedex.datamodel.ActionItem;
import com.privedex.datamodel.GestureListener;
import com.privedex.datamodel.NowPlaying;
import com.privedex.datamodel.SwipeGestureListener;
import com.privedex.lockscreen.ChargingReceiver;
import com.privedex.lockscreen.ScreenOnOffReceiver;
import com.privedex.receiver.MusicControllerReceiver;
import com.privedex.screenrecording.RecordingStates;
import com.privedex.util.AppUtils;
import com.privedex.util.ToastUtils;
import com.privedex.util.Utils;
import com.privedex.xhomebarview.floatingview.FloatingView;
import com.privedex.xhomebarview.floatingview.FloatingViewListener;

import java.util.ArrayList;

/**
 * Listens to the floating view, where the finish callback does nothing, and to the panel's back
 * button, which dismisses the panel with its animation.
 */
public class ControlCenterService extends Service implements FloatingViewListener, ControlCenterView.BackButtonListener {

    public static String TAG = "ControlCenterService";
    private static final float MOVE_THRESHOLD_DP = 24F;
    public static String INTENT_FLOATING = "floating";
    private FrameLayout mFloatingViewIconContainer;
    private FloatingView mFloatingView;
    /**
     * Adds and removes the floating bar overlay. onDestroy sets it to null, and destroyView checks
     * for null before using it.
     */
    private ViewScaler mFloatingViewManager;
    SmartApplication mApp;
    // WindowManager container for all controll center
    private WindowManager windowManager;
    private ImageView mFloatingViewIcon;
    private Vibrator vibrator;
    /**
     * Scale options filled in onCreate and passed to every addOverlay call in onStartCommand.
     */
    private ViewScaler.ScaleConfig options;
    LayoutAnimationController animControllerLeft;
    LayoutAnimationController animControllerRight;
    LayoutAnimationController animControllerFadeIn;
    LayoutAnimationController animControllerFadeOut;
    Animation action_animation;
    /**
     * Computed once in onCreate from the window manager and exposed through isHasSoftKey().
     */
    private boolean isHasSoftKey;
    // Music Control
    private MediaKeyController musicController;
    private DeviceManager mController;
    private NowPlaying trackItem;
    private ControlCenterView controlCenterView;
    // END

    public int getDisplayPosition() {
        // Holds the "bar_position" value from the last full onStartCommand pass; before that pass
        // it is the int default 0.
        return displayPosition;
    }

    // DISPLAY
    int displayTheme;
    int displayWidth;
    int displayHeight;
    int displayMargin;
    int displayColor;
    int displayOpacity;
    int displayPosition;
    boolean displayShadow;
    /**
     * Starts true so doAction can vibrate before the preferences are read; onStartCommand
     * overwrites it from "vibration".
     */
    boolean displayVibration = true;
    int displayVibrationStrength;
    boolean displayHideFullScreen;

    /**
     * These four codes are compared against the ACTION constants in doAction; the gesture
     * callbacks set up in onCreate read them at the time of each gesture.
     */
    private int actionOneTap;
    private int actionDoubleTap;
    private int actionLongPress;
    private int actionSwipe;

    private int mCurrentType = TYPE_UP;

    // front menu
    private ArrayList<ActionItem> mActionListFavor = new ArrayList<>();

    private int indexBrightness;
    private int indexFavor;
    private int indexSetting;
    private int indexSound;
    private boolean mAutomaticBrightAvailable;

    private boolean isMoving = false;

    // WALL PAPER
    public String str_wallpaper;
    public String str_wallpaper_blur;
    private Bitmap bmWallpaper;
    private Bitmap bmWallpaperBlur;
    /**
     * Read from "is_blur" each time loadWallpaper runs.
     */
    public boolean mIsBlur;
    // END WALL PAPER

    private int screenWidth;
    private int screenHeight;
    /**
     * Refreshed from "wallpaper_type" on every full start and on the wallpaper-type action,
     * without reloading the bitmaps.
     */
    public int mWallPaperType = 0;
    /**
     * -1 is the default when no position is stored; both values are read again from "pos_x" and
     * "pos_y" on each full start.
     */
    public int mPosX = -1;
    public int mPosY = -1;
    /**
     * Filled only when onCreate gets past the overlay permission check.
     */
    private DisplayMetrics mMetrics;

    int iconWidth;
    int iconHeight;

    private static final int TYPE_UP = 1;
    private static final int TYPE_DOWN = 2;
    private static final int TYPE_LEFT = 3;
    private static final int TYPE_RIGHT = 4;
    private static final int TYPE_LONG = 5;

    private boolean isMoveToSetting;

    private Handler hideHandler;
    private Runnable hideRunnable;
    /**
     * Built in onCreate, which the platform runs before onStartCommand, so startForeground always
     * gets a built notification.
     */
    private Notification notificationShow;
    private Notification notificationHide;


    /**
     * Used by the notification builder; on Android 8 and later, AppUtils.createChanelID is called
     * before the channel id is set on the builder.
     */
    static public final String CHANNEL_ID = "cc_channel_01";

    public Bitmap getBmWallpaper() {
        return bmWallpaper;
    }

    public Bitmap getBmWallpaperBlur() {
        return bmWallpaperBlur;
    }

    public NowPlaying getTrackItem() {
        return trackItem;
    }

    public MediaKeyController getMusicController() {
        return musicController;
    }

    public ControlCenterView getControlCenterView() {
        return controlCenterView;
    }

    public ArrayList<ActionItem> getActionListFavor() {
        return mActionListFavor;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; other components reach the service through start intents
        // carrying the actions checked in onStartCommand.
        return null;
    }

    /**
     * Action intents for stop, data update, wallpaper and wallpaper type return early. Every other
     * intent, including the two setup-mode actions and a null intent, runs the full setup: it
     * loads preferences and data, checks permissions, attaches the overlays and applies the
     * display options.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        // A START_STICKY restart may deliver a null intent, and then the icon is shown.
        boolean isShowIcon = true;
        if (intent != null) {
            isShowIcon = intent.getBooleanExtra("is_show_icon", true);
        }

        // Called before any action is inspected, so every path, including the stop request and the
        // early returns below, has already posted the foreground notification.
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notificationShow);
        // The application object supplies the favourite action list that the data-update path and
        // the full path both reload.
        mApp = (SmartApplication) getApplicationContext();
        // Stopping ends the service right after the foreground notification was posted.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.cc.foregroundservice.action.stopforeground")) {
            Log.i(TAG, "Stop Service");
            stopForeground(true);
            stopSelf();
            return START_STICKY;
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.cc.foregroundservice.action.updatedata")) {
            Log.i(TAG, "Update Service DATA");
            mApp.loadDataList();
            mActionListFavor = mApp.getActionListFavor();
            return START_STICKY;
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.cc.foregroundservice.action.updatewallapper")) {
            Log.i(TAG, "Update Wallaper");
            loadWallpaper();
            return START_STICKY;
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.cc.foregroundservice.action.updatewallapper.type")) {
            Log.i(TAG, "Update Wallaper Type");
            mWallPaperType = AppPreferencesUtils.getInstance(this).getInt("wallpaper_type", Constants.WALLPAPER.DEFAULT_VALUE);
            return START_STICKY;
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.controlcenter.action.setup.mode.on")) {
            mFloatingView.setIsMoveToSetting(true);
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.controlcenter.action.setup.mod.off")) {
            mFloatingView.setIsMoveToSetting(false);
        }

        Log.i(TAG, "Received Start Foreground Intent ");

        // The full path starts here. Wallpaper, position and favourites are loaded before the
        // permission check, so they are refreshed even when the service then stops.
        loadWallpaper();
        mWallPaperType = AppPreferencesUtils.getInstance(this).getInt("wallpaper_type", Constants.WALLPAPER.DEFAULT_VALUE);
        mPosX = AppPreferencesUtils.getInstance(this).getInt("pos_x", -1);
        mPosY = AppPreferencesUtils.getInstance(this).getInt("pos_y", -1);

        Log.i(TAG, "mPosY = " + mPosY);

        mApp.loadDataList();
        mActionListFavor = mApp.getActionListFavor();

        // Without overlay or write-settings permission the service stops before any overlay is
        // added.
        if (!MainActivity.isSystemAlertPermissionGranted(this) || !AppUtils.checkIsCanWriteSetting(this)) {
            stopForeground(true);
            stopSelf();
            return START_STICKY;
        }


        // If the first add throws, all overlays the scaler holds are removed and the add is tried
        // once more. A second failure is not caught and leaves onStartCommand.
        try {
            mFloatingViewManager.addOverlay(mFloatingView, options);
            mFloatingView.setScale(1f);
        } catch (Exception e) {
            e.printStackTrace();
            mFloatingViewManager.removeAllOverlays();
            mFloatingViewManager.addOverlay(mFloatingView, options);
            mFloatingView.setScale(1f);
        }

        // Adds the panel without showing it, creating the panel first if onCreate could not.
        addControlCenterViewToWindow(false);

        // The preference keys do not follow the field names. Swipe reads "action_up" and defaults
        // to SHOW_PANEL_KEY, which doAction treats as opening the control center. Tap, double tap
        // and long press read "action_down", "action_left" and "action_long_click" and default to
        // DO_NOTHING_KEY, meaning no action.
        actionSwipe = AppPreferencesUtils.getInstance(this).getInt("action_up", Constants.DEFALT_VALUE.DEFAULT_ACTION_SWIPE);
        actionOneTap = AppPreferencesUtils.getInstance(this).getInt("action_down", Constants.DEFALT_VALUE.DEFAULT_ACTION_CLICK);
        actionDoubleTap = AppPreferencesUtils.getInstance(this).getInt("action_left", Constants.DEFALT_VALUE.DEFAULT_ACTION_DOUBLE);
        actionLongPress = AppPreferencesUtils.getInstance(this).getInt("action_long_click", Constants.DEFALT_VALUE.DEFAULT_ACTION_LONG);

        // DISPLAY OPTION
        displayHideFullScreen = AppPreferencesUtils.getInstance(this).getBoolean("hide_in_full_screen", false);
        displayShadow = AppPreferencesUtils.getInstance(this).getBoolean("shadow", true);
        displayVibration = AppPreferencesUtils.getInstance(this).getBoolean("vibration", true);
        displayVibrationStrength = AppPreferencesUtils.getInstance(this).getInt("vibration_strength", Constants.DEFALT_VALUE.DEFAULT_VIBRATION_STRENGTH);
        displayWidth = AppPreferencesUtils.getInstance(this).getInt("floatingview_width", Constants.DEFALT_VALUE.DEFAULT_WIDTH);
        displayHeight = AppPreferencesUtils.getInstance(this).getInt("floatingview_height", Constants.DEFALT_VALUE.DEFAULT_HEIGHT);
        displayMargin = AppPreferencesUtils.getInstance(this).getInt("floatingview_margin", Constants.DEFALT_VALUE.DEFAULT_MARGIN);
        displayColor = AppPreferencesUtils.getInstance(this).getInt("color", Constants.DEFALT_VALUE.DEFAULT_COLOR);
        displayOpacity = AppPreferencesUtils.getInstance(this).getInt("floatingview_opacity", Constants.DEFALT_VALUE.DEFAULT_OPACITY);
        displayPosition = AppPreferencesUtils.getInstance(this).getInt("bar_position", Constants.BAR_POSITION.DEFAULT);

        // Size, margin, opacity and position go to the floating view. The icon is the right or
        // left bar for those positions, and any other position value gets the bottom bar.
        mFloatingView.updateDisplay(displayWidth, displayHeight, displayMargin, displayOpacity, displayPosition);
        if (displayPosition == Constants.BAR_POSITION.RIGHT) {
            mFloatingViewIcon.setImageResource(R.drawable.cc_bar_right);
        } else if (displayPosition == Constants.BAR_POSITION.LEFT) {
            mFloatingViewIcon.setImageResource(R.drawable.cc_bar_left);
        } else {
            mFloatingViewIcon.setImageResource(R.drawable.cc_bar_bottom);
        }

        if (displayHideFullScreen) {
            mFloatingViewManager.setMode(3);
        } else {
            mFloatingViewManager.setMode(1);
        }

        ((GradientDrawable) mFloatingViewIcon.getDrawable()).setColor(displayColor);
        // The overlays were just added, so hiding removes them again while the service and its
        // notification stay up.
        if (!isShowIcon) {

            hideIconToNotification();
        }
        // The show action marks the bar as enabled and opens the panel right away when settings
        // can be written. Otherwise it only opens the permission screen.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.controlcenter.action.show")) {
            AppPreferencesUtils.getInstance(this).setBoolean("is_enable", true);
            if (controlCenterView != null) {
                if (AppUtils.checkIsCanWriteSetting(ControlCenterService.this)) {
                    controlCenterView.setShowed(true);
                    controlCenterView.initData(true);
                    showControlCenter();
                    controlCenterView.showAllItem();
                } else {
                    AppUtils.openAndroidPermissionsMenu(this);
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Removes the scaler's overlays, then asks the window manager directly.
     * WindowManager.removeView throws IllegalArgumentException when the view is not attached,
     * which is caught so a repeated hide does no harm.
     */
    public void hideIconToNotification() {

        destroyView();
        try {
            windowManager.removeView(mFloatingView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the floating bar and its listeners before any overlay exists; onStartCommand attaches
     * them later. The steps after the overlay permission check run only when that permission is
     * granted.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        trackItem = new NowPlaying();
        mController = DeviceManager.getInstance(this);
        musicController = new MediaKeyController(this);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // From Lollipop on, media listening starts here only with notification access;
        // showControlCenter asks for that access later. Before Lollipop it starts unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppUtils.checkIsNotificationAccess(this))
                musicController.startListening(musicControllerReceiver);
        } else {
            musicController.startListening(musicControllerReceiver);
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        initNotification();

        // Inflated with a null parent because the container is added to the floating view by hand
        // on the next lines.
        mFloatingViewIconContainer =
                (FrameLayout) LayoutInflater.from(this)
                        .inflate(R.layout.floatingview_layout, null, false);
        mFloatingViewIcon = mFloatingViewIconContainer.findViewById(R.id.floatingview_icon);

        mFloatingView = new FloatingView(this);

        mFloatingView.addView(mFloatingViewIconContainer);

        // A single tap and a double tap each run the action code stored for them.
        mFloatingView.setOnClickListener(new GestureListener() {
            @Override
            public void onViewDoubleClick(FloatingView view) {
                Log.d(TAG, "Double Click");
                doAction(actionDoubleTap);
            }

            @Override
            public void onViewClick(FloatingView view) {
                Log.d(TAG, "Click Click");
                doAction(actionOneTap);
            }
        });
        // When long press is set to nothing, neither setIsLongPressed nor doAction is called.
        mFloatingView.setOnLongPressListener(new FloatingView.OnLongPressListener() {
            @Override
            public void onLongPress(FloatingView view) {
                Log.d(TAG, "Long Press");
                if (actionLongPress != ACTION.DO_NOTHING_KEY) {
                    view.setIsLongPressed(true);
                    doAction(actionLongPress);
                }
            }
        });
        // A move the floating view accepts as a swipe runs the swipe action.
        mFloatingView.setOnMoveAcceptedListener(new FloatingView.OnMoveAcceptedListener() {
            @Override
            public void onMoveAccepted(MotionEvent event) {
                Log.d(TAG, "onMoveAccepted");
                doAction(actionSwipe);
            }
        });
        // Every touch on the bar goes to the panel's onTouchEvent first, and then to the swipe
        // listener's own handling.
        mFloatingView.setOnTouchListener(new SwipeGestureListener(ControlCenterService.this) {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controlCenterView.onTouchEvent(event);
                return super.onTouch(v, event);
            }


            @Override
            public void onPressDown() {
                super.onPressDown();
                Log.d("ControlCenterView", "onTouchDown");
                // On each press the bar requests immersive sticky mode with the navigation and
                // status bars hidden.
                mFloatingView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                // Panel data is reloaded on each press when settings can be written; otherwise the
                // permission screen opens instead.
                if (controlCenterView != null) {
                    if (AppUtils.checkIsCanWriteSetting(ControlCenterService.this)) {
                        controlCenterView.initData(true);
                    } else {
                        AppUtils.openAndroidPermissionsMenu(ControlCenterService.this);
                    }
                }
            }
        });
        mFloatingViewManager = new ViewScaler(this, this);
        options = new ViewScaler.ScaleConfig();
        options.scale = 1.4142F;

        isHasSoftKey = AppUtils.hasSoftKeys(windowManager);

        // Without write-settings permission the panel is not created here and the splash screen is
        // started. addControlCenterViewToWindow creates the panel later if it is still null.
        if (AppUtils.checkIsCanWriteSetting(ControlCenterService.this)) {
            controlCenterView = new ControlCenterView(this);
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Without overlay permission, metrics and all receivers are skipped; onStartCommand will
        // then stop the service.
        if (!MainActivity.isSystemAlertPermissionGranted(this)) {
            return;
        }

        mMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(mMetrics);


        // The recording receiver is created before the try, so onDestroy can still try to
        // unregister it if registration threw.
        startStopBroadCastReceiver = new StartStopBroadcastReceiver();
        try {
            IntentFilter listenerFilter = new IntentFilter();


            listenerFilter.addAction("com.zendevel.screenrecorder.services.action.startrecording");
            listenerFilter.addAction("com.zendevel.screenrecorder.services.action.stoprecording");

            // From Android 13 a receiver for the app's own broadcasts must say it is not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(startStopBroadCastReceiver, listenerFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(startStopBroadCastReceiver, listenerFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The lock screen follows power and screen events while the service runs; the receivers
        // check the lock-screen setting ("is_lock_screen") themselves.
        registerReceiver(ChargingReceiver.getInstance(), new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(ScreenOnOffReceiver.getInstance(), screenFilter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (controlCenterView != null)
            controlCenterView.dispatchConfigurationChanged(newConfig);

    }

    /**
     * Opening the panel needs notification access from Lollipop on. Without it the access screen
     * opens and the panel is not shown.
     */
    private void showControlCenter() {

        Log.d(TAG, "showControlCenter");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!AppUtils.checkIsNotificationAccess(this)) {
                AppUtils.openNotificationAccess(this);
                return;
            }
        }
        musicController.startListening(musicControllerReceiver);
        addControlCenterViewToWindow(true);
    }

    /**
     * Creates the panel and window manager if they are missing. It then either adds the panel view
     * for the first time or updates the panel view already added, and logs any failure without
     * passing it on.
     */
    private void addControlCenterViewToWindow(boolean isUpdate) {
        Log.d(TAG, "addControlCenterViewToWindow " + isUpdate);

        if (controlCenterView == null)
            controlCenterView = new ControlCenterView(this);
        if (windowManager == null)
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        try {
            if (!isUpdate) {
                controlCenterView.addControlCenterView(false);
            } else {
                controlCenterView.updateControlCenterView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public FloatingView getFloatingView() {
        return mFloatingView;
    }

    private StartStopBroadcastReceiver startStopBroadCastReceiver;
    /**
     * Starts as STOPPED and is changed only by the recording receiver.
     */
    private RecordingStates.RecordingState recordingState = RecordingStates.RecordingState.STOPPED;

    /**
     * Any action other than the start action, which can only be the stop action given the filter,
     * marks recording as stopped. The panel's recording view is updated either way.
     */
    class StartStopBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.zendevel.screenrecorder.services.action.startrecording".equals(intent.getAction())) {
                recordingState = RecordingStates.RecordingState.RECORDING;
                controlCenterView.setRecordingView(recordingState);
            } else {
                recordingState = RecordingStates.RecordingState.STOPPED;
                controlCenterView.setRecordingView(recordingState);
            }


        }
    }

    @Override
    public void onFinishFloatingView() {

    }

    @Override
    public void onBackButtonPressed() {
        controlCenterView.dismissWithAnim();
    }

    private void initView() {

        addControlCenterViewToWindow(false);

    }

    /**
     * Asks the volume controller of the shared device manager whether music is active.
     */
    public boolean isMusicPlaying() {
        return mController.getVolumeController().isMusicActive();
    }

    private void initNotification() {
        notificationShow = getNotification();
    }

    /**
     * Each unregister is wrapped on its own because unregisterReceiver throws for a receiver that
     * was never registered, as happens when onCreate returned early. One failure does not skip the
     * rest. stopListening runs last, outside any try.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        destroyView();

        // After this, destroyView and its null check do nothing.
        mFloatingViewManager = null;

        try {
            unregisterReceiver(ScreenOnOffReceiver.getInstance());
        } catch (Exception e) {

        }

        try {
            unregisterReceiver(ChargingReceiver.getInstance());
        } catch (Exception e) {

        }

        try {
            unregisterReceiver(startStopBroadCastReceiver);
        } catch (Exception e) {

        }

        try {
            musicController.unregisterMediaReceiver(this, musicControllerReceiver);
        } catch (Exception e) {

        }
        musicController.stopListening();
    }

    /**
     * IllegalArgumentException from removing overlays that are already gone is logged and ignored.
     */
    private void destroyView() {
        if (mFloatingViewManager != null) {
            try {
                mFloatingViewManager.removeAllOverlays();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void hide() {
        hideHandler.removeCallbacks(hideRunnable);

        hideHandler.postDelayed(hideRunnable, 2000);
    }

    /**
     * The toast shows even when the settings screen could not be opened; a missing settings
     * activity is only logged to Crashlytics.
     */
    private void gotoAccessibility() {

        Intent openSettings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);

        openSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(openSettings);
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        ToastUtils.showToast(this, "Turn on accessibility for " + this.getString(com.wang.avi.R.string.app_name) + " to use this function", Toast.LENGTH_LONG);

    }

    /**
     * Takes one of the AccessibilityService GLOBAL_ACTION constants. Any exception from the call
     * is shown as a short "Not support" toast.
     */
    public void performGlobalAction(int id) {
        // Both checks are needed. The setting can be on while the service instance is not yet
        // connected, and in that case NavigationService.instance is still null.
        if (!isAccessibilityEnabled()) {

            gotoAccessibility();

        } else {
            if (NavigationService.instance == null) {
                gotoAccessibility();
            } else {
                try {
                    NavigationService.instance.performGlobalAction(id);
                } catch (Exception e) {
                    ToastUtils.showToast(this, "Not support", Toast.LENGTH_SHORT);
                }
            }
        }

    }

    public boolean isAccessibilityEnabled() {
        // Entries in ENABLED_ACCESSIBILITY_SERVICES are "package/class" component names joined by
        // ':'. For package p this matches "p/com.privedex.service.NavigationService", compared
        // ignoring case. An entry stored under any other form of the class name does not match.
        String serviceName = getPackageName() + "/" + NavigationService.class.getCanonicalName();
        // If the setting is missing, the value stays 0 and accessibility counts as disabled.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

        // Only the value 1 leads to the list check; any other value returns false without reading
        // the list.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String enabledService = colonSplitter.next();
                    if (enabledService.equalsIgnoreCase(serviceName)) {
                        return true;
                    }
                }
            }
        } else {
            Log.d("TEST", "***ACCESSIBILIY IS DISABLED***");
        }
        return false;
    }

    // action codes come from the gesture preferences; DO_NOTHING_KEY means no action
    private void doAction(int action) {

        // Vibrates for every code except DO_NOTHING_KEY, including codes that no case below
        // handles. Those codes then do nothing.
        if (displayVibration && action != ACTION.DO_NOTHING_KEY) {
            // Vibrates for 20 milliseconds.
            vibrator.vibrate(20);
        }
        switch (action) {
            case ACTION.LOCK_KEY:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                break;

            case ACTION.SHOW_PANEL_KEY:
                showControlCenter();
                break;

            case ACTION.NOTIFICATION_KEY:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                break;
            case ACTION.RECENT_KEY:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                break;
            // Home is handled by the device manager's home-press controller and does not need the
            // accessibility service.
            case ACTION.HOME_KEY:
                mController.getHomePressController().handleHomePress();
                break;
            case ACTION.QUICK_SETTING_KEY:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                break;
            // The screenshot global action exists from Android 9 (API 28). Older versions start
            // the screenshot activity as a new task, since a service has no task of its own.
            case ACTION.SCREENSHOT_KEY:
                if (Utils.isAndroid28()) {
                    performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
                } else {
                    Intent intent = new Intent(ControlCenterService.this, ScreenShotActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                break;
            case ACTION.BACK_ACTION_KEY:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case ACTION.POWER_KEY:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            case ACTION.RECORD_SCREEN_KEY:
                // Screen recording starts or stops as the panel's recording tile does.
                controlCenterView.screenRecording();
                break;
        }
    }

    /**
     * Builds the ongoing, minimum-priority foreground notification. Tapping it opens the main
     * screen in a fresh task, and the Hide and Show actions each start their own activity.
     */
    private Notification getNotification() {

        // The PendingIntent to launch our activity if the user selects
        // this notification
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);


        // All three PendingIntents use request code 0 but target different activities, so they
        // stay distinct and do not overwrite each other.
        Intent showIntent = new Intent(this, ShowIconActivity.class);
        showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent showPendingIntent = PendingIntent.getActivity(this,
                0, showIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent hideIntent = new Intent(this, HideIconActivity.class);
        hideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent hidePendingIntent = PendingIntent.getActivity(this,
                0, hideIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(com.wang.avi.R.string.app_name))
                .setTicker(getResources().getString(com.wang.avi.R.string.app_name) + " is running")
                .setContentText("Notification keeps app always run properly")
                .setSmallIcon(R.drawable.ic_cc_24dp)
                .setContentIntent(notificationPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true);

        // Hide is added before Show, so it appears first among the notification's actions.
        builder.addAction(new NotificationCompat.Action(0, getString(R.string.str_hide), hidePendingIntent));
        builder.addAction(new NotificationCompat.Action(0, getString(R.string.str_show), showPendingIntent));
        if (Utils.isAndroid26()) {
            AppUtils.createChanelID(this);
            builder.setChannelId(CHANNEL_ID);
        }
        return builder.build();
    }

    /**
     * Reads the plain and blurred wallpaper strings from files and decodes them into the bitmaps
     * the panel gets through getBmWallpaper and getBmWallpaperBlur. The blur choice is stored
     * separately in mIsBlur.
     */
    private void loadWallpaper() {

        mIsBlur = AppPreferencesUtils.getInstance(this).getBoolean("is_blur", false);

        str_wallpaper = FileUtils.readFromFile(this, false);
        str_wallpaper_blur = FileUtils.readFromFile(this, true);

        if (str_wallpaper != "") {
            bmWallpaper = BackgroundActivity.decodeBitmap(str_wallpaper);
            bmWallpaperBlur = BackgroundActivity.decodeBitmap(str_wallpaper_blur);
        }
        Log.d("BACKGROUND", "READ: " + str_wallpaper.length() + " " + str_wallpaper_blur.length());
    }


    /**
     * Returns the window manager set in onCreate, or re-fetched by addControlCenterViewToWindow if
     * it was null.
     */
    public WindowManager getWindowManager() {
        return windowManager;
    }

    public boolean isHasSoftKey() {
        return isHasSoftKey;
    }

    /**
     * Lets the panel read the current recording state when it builds its recording tile.
     */
    public RecordingStates.RecordingState getRecordingState() {
        return recordingState;
    }

    /**
     * Field initializers run when the service object is constructed, before onCreate, so this
     * receiver already exists when onCreate and showControlCenter start listening with it.
     */
    private MusicControllerReceiver musicControllerReceiver = new MusicControllerReceiver(this);
}
