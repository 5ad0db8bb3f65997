/*
 * Builds and drives a full-screen overlay control panel for the ControlCenterService that creates
 * it. As the finger drags, the panel follows from the left, right or bottom edge, then settles or
 * is dismissed depending on fling speed; a tap on the background or the back key also closes it.
 * The constructor turns display metrics into window parameters, inflates the layout, binds the
 * tiles, and starts InitDataTask, which reads device state off the main thread and then paints
 * toggles and sliders. Tile taps and long presses go to DeviceManager controllers, favourite
 * actions or activities, and sliders write brightness and volume with throttling. Expanded
 * brightness, sound and screen-timeout panels replace the main grid while open, and hiding only
 * changes visibility while the view stays in the window manager.
 */
package com.privedex.activity;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zendevel.controlcenter.R;
import com.privedex.control.DeviceManager;
import com.privedex.controller.ScreenShotController;
import com.privedex.database.ACTION;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.database.Constants;
import com.privedex.datamodel.ActionItem;
import com.privedex.dialog.ExitDialog;
import com.privedex.screenrecording.RecordingStates;
import com.privedex.screenrecording.activity.ScreenRecordRequestActivity;
import com.privedex.screenrecording.service.RecorderService;
import com.privedex.service.ControlCenterService;
import com.privedex.util.AppUtils;
import com.privedex.util.BlurImage;
import com.privedex.util.Utils;
import com.privedex.view.LongPressView;
import com.privedex.view.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

/**
 * Runs as its own overlay window rather than inside an activity, so it depends on the owning
 * service for display position, wallpaper choice, favourites, recording state, the window manager
 * and the floating handle view whose alpha is swapped with this panel's visibility.
 */
@SuppressLint("ClickableViewAccessibility")
public class ControlCenterView extends RelativeLayout {
	/**
	 * Owning service; the constructor casts its Context argument to this type, so passing any
	 * other Context fails at construction with a ClassCastException.
	 */
	private ControlCenterService mContext;
	/**
	 * DeviceManager singleton for this service; every toggle, slider and settings shortcut in the
	 * panel goes through one of its controllers.
	 */
	private DeviceManager mController;

	/**
	 * Tracks whether the panel counts as open: set on touch down, when the panel settles, and in
	 * updateControlCenterView; cleared by dismissWithAnim and removeControlCenterView. initData
	 * only refreshes the wallpaper while it is true.
	 */
	private boolean isShowed = false;
	public static final String TAG = "ControlCenterView";
	/**
	 * Scale applied to a pressed tile, so a press grows it by 8 percent before release shrinks it
	 * back to 1.
	 */
	private final static float SCALE_SIZE = 1.08f;
	private final static int NOTIFICATION_REQUEST_CODE = 1;
	private final static int MAXIMUM_BACKLIGHT = 255;
	/**
	 * Release animation length in milliseconds for scaleIn, shorter than the 250 ms press
	 * animation so tiles snap back quickly.
	 */
	private final static int SCALE_DURATION_IN = 150;
	private final static int SCALE_DURATION = 250;
	/**
	 * Minimum seek-bar progress change before a slider writes the live value; with 10, moving from
	 * progress 0 to 8 writes nothing, while moving to 12 writes and stores 12 as the new baseline.
	 */
	private final static int CHANGE_VALUE = 10;

	private DisplayMetrics mMetrics;
	/**
	 * Filled by getRealMetrics, so it covers the whole display including system bars; window size
	 * and off-screen offsets are taken from it rather than from mMetrics.
	 */
	private DisplayMetrics mRealMetrics;
	/**
	 * One LayoutParams object reused for the window's whole life; initParams and
	 * getWindowLayoutParams mutate it in place and hand the same instance back to the window
	 * manager.
	 */
	private WindowManager.LayoutParams mParams;
	private View root_view;

	private ViewGroup top_container_1, top_container_11, top_container_12, top_container_13, top_container_14;
	private TextView tv_status;
	private ImageView iv_arrow;
	private FrameLayout iv_arrow_container;
	/**
	 * When true, the next touch on the background containers is swallowed so it cannot dismiss the
	 * panel; reset to true each time the view is attached.
	 */
	boolean isFirstTime = true;
	private ViewGroup top_container_2, brightness_expand_container, screen_timeout_container, center_container_11,
			center_container_12, center_container_13, center_container_21, center_container_22, bottom_container_11,
			bottom_container_12, bottom_container_13, bottom_container_14, bottom_container_21, bottom_container_22,
			bottom_container_23, bottom_container_24;
	/**
	 * Parallel to action_iv_list: slot i of the favourites list is drawn in action_iv_list[i]
	 * inside action_iv_container_list[i], for eight slots in two rows of four.
	 */
	private ViewGroup[] action_iv_container_list;

	private ImageView iv_wallpaper_view;
	private ImageView iv_brightness, iv_brightness_expand, iv_volume, iv_brightness_auto, iv_center_11, iv_rote_circle,
			iv_center_12;
	private ImageView iv_top_11, iv_top_12, iv_top_13, iv_top_14;
	private ImageView iv_bottom_11, iv_bottom_12, iv_bottom_13, iv_bottom_14, iv_bottom_21, iv_bottom_22, iv_bottom_23,
			iv_bottom_24;
	private ImageView[] action_iv_list;

	private View root_view_final;
	private VerticalSeekBar sb_Brightness, sb_Brightness_expand, sb_Volume;
	/**
	 * Copied from mParams in setLayoutContent and used as the full screen size in the drag and
	 * fling math of onTouchEvent.
	 */
	private int screen_width, screen_height, sb_height, sb_with;

	private ImageView ivPlay;
	private TextView tvMusicFirst, tvMusicSecond;

	/**
	 * Written by InitDataTask on its background thread and read by its onPostExecute on the main
	 * thread; they hold device state between those two steps, not the live values.
	 */
	private int brightnessLevel, musicLevel, isAirPlane, isLocation, isWifi, isBluetooth, isRotate;
	private boolean isSlient;

	private Animation scale_out, scale_in;
	private TextView tv_screentimeout_1, tv_screentimeout_2, tv_screentimeout_3, tv_screentimeout_4, tv_screentimeout_5,
			tv_screentimeout_6;

	// xu ly su kien touch vs brightness
	private VelocityTracker mVelocityTracker = null;
	/**
	 * Raised on touch down or move and cleared on release or cancel in onTouchEvent.
	 */
	private boolean isTouching = false;
	/**
	 * Last display rotation seen; onConfigurationChanged rebuilds the layout only when the current
	 * rotation differs from it, so non-rotation configuration changes leave the panel alone.
	 */
	private int mLastOrientation = Surface.ROTATION_0;
	/**
	 * Favourites slot holding the screen-recording action, or -1 when none; recomputed on each
	 * initData and used by setRecordingView to find the tile to repaint.
	 */
	private int record_screen_index = -1;

	/**
	 * Callback for a back key release while the panel has focus; onTouchEvent installs the owning
	 * service as the listener when a drag ends.
	 */
	public interface BackButtonListener{
		public void onBackButtonPressed();
	}

	/**
	 * One-shot listener: dispatchKeyEvent, dismiss and onDetachedFromWindow all clear it, so a
	 * second back press without a new drag reaches the default handling instead.
	 */
	private BackButtonListener mListener;
	public void setBackButtonListener(BackButtonListener listener){
		mListener = listener;
	}

	/**
	 * Order matters: initParams must fill mParams before setLayoutContent sizes the inflated
	 * layout from it, initView can only find views once that layout is added, and the typefaces
	 * must exist before initData styles the timeout labels.
	 */
	public ControlCenterView(Context context) {
		super(context);
		mContext = (ControlCenterService) context;
		initParams();
		setLayoutContent();
		// Fetched after inflation; initView does not use it, but initData and InitDataTask do, so
		// it must be set before initData runs.
		mController = DeviceManager.getInstance(mContext);
		typefaceRegular = Utils.getTypefaceRobotoRegular(mContext);
		typefaceBold = Utils.getTypefaceRobotoBold(mContext);
		initView();
		initAnimation();
		// Passing false skips the wallpaper refresh on creation; the background image is only
		// loaded once the panel is showing.
		initData(false);
		// The same listener is also put on inner containers; on this outer view it returns false
		// for other ids, so onTouchEvent still receives the drag.
		setOnTouchListener(onTouchListener);
	}

	/**
	 * Lets the owner mark the panel open or closed without starting any animation.
	 */
	public void setShowed(boolean isShowed) {
		this.isShowed = isShowed;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(TAG, "dispatchKeyEvent " + event.getAction());
		// Only the release of the back key is handled, so the press does not trigger it twice; the
		// listener fires once and is cleared before the event is consumed.
		if (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mListener != null) {
				mListener.onBackButtonPressed();
				setBackButtonListener(null);
				return true;
			}
		}

		// With no listener installed, back and every other key take the normal RelativeLayout
		// path.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Builds window parameters for one of two states: true covers the real display and can take
	 * focus, false moves the window off screen beside its edge and makes it non-focusable.
	 */
	public WindowManager.LayoutParams getWindowLayoutParams(boolean fullScreen) {
		Log.d(TAG, "getWindowLayoutParams " + fullScreen);

		// Full-screen mode drops FLAG_NOT_FOCUSABLE so the window can receive key events, which is
		// what lets dispatchKeyEvent see the back key.
		if (fullScreen) {
			mParams.height = mRealMetrics.heightPixels;
			mParams.width = mRealMetrics.widthPixels;
			int rotate = mContext.getWindowManager().getDefaultDisplay().getRotation();
			Log.d(TAG, "rotate " + rotate);
			// At 90 degrees of rotation the window is anchored to the right edge; at other
			// rotations it is anchored left, and it always sits on the bottom edge.
			int gravity = Gravity.LEFT;
			if (rotate == Surface.ROTATION_90) {
				gravity = Gravity.RIGHT;
			}
			mParams.gravity = Gravity.BOTTOM | gravity;
			mParams.y = 0;
			mParams.x = 0;
			mParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		} else {
			// Off-screen placement shifts by one full real width for side bars, for example x =
			// -1080 for the left bar on a 1080-pixel-wide display, so the window lies just outside
			// that edge.
			if (mContext.getDisplayPosition() == Constants.BAR_POSITION.LEFT) {
				mParams.x = -mRealMetrics.widthPixels;
				mParams.y = 0;
			} else if (mContext.getDisplayPosition() == Constants.BAR_POSITION.RIGHT) {
				mParams.x = mRealMetrics.widthPixels;
				mParams.y = 0;
			} else {
				mParams.x = 0;
				// A bottom bar moves the window by 12/10 of the real height, for example 2000 * 12
				// / 10 = 2400 pixels, which is more than its own height and so puts it wholly off
				// screen.
				mParams.y = mRealMetrics.heightPixels * 12 / 10;
			}
			mParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		}

		return mParams;
	}

	/**
	 * Re-reads both metric sets and rewrites size, type, flags, gravity and UI visibility on the
	 * shared mParams; it is called from the constructor and again after a rotation, so each call
	 * must fully rewrite these fields.
	 */
	public void initParams() {
		if (mParams == null) {
			mParams = new WindowManager.LayoutParams();
		}
		if (mMetrics == null) {
			mMetrics = new DisplayMetrics();
		}
		if (mRealMetrics == null) {
			mRealMetrics = new DisplayMetrics();
		}
		// Both metric objects are refilled on each call, so after a rotation width and height swap
		// to the new orientation.
		mContext.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		mContext.getWindowManager().getDefaultDisplay().getRealMetrics(mRealMetrics);
		mParams.height = mRealMetrics.heightPixels;
		mParams.width = mRealMetrics.widthPixels;
		// Starts the window off screen on the side the bar sits on, with the same offsets as the
		// non-full-screen branch of getWindowLayoutParams.
		if (mContext.getDisplayPosition() == Constants.BAR_POSITION.LEFT) {
			mParams.x = -mRealMetrics.widthPixels;
			mParams.y = 0;
		} else if (mContext.getDisplayPosition() == Constants.BAR_POSITION.RIGHT) {
			mParams.x = mRealMetrics.widthPixels;
			mParams.y = 0;
		} else {
			mParams.x = 0;
			mParams.y = mRealMetrics.heightPixels * 12 / 10;
		}
		// Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
		// releases use the priority-phone window type.
		if (!Utils.isAndroid26())
			mParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		else
			mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		mParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// A transparent surface lets the blurred or transparent wallpaper image show whatever lies
		// behind the panel.
		mParams.format = PixelFormat.TRANSPARENT;

		// Both side positions use left-bottom gravity, so the right bar is placed only by the
		// positive x offset rather than by gravity.
		if (mContext.getDisplayPosition() == Constants.BAR_POSITION.LEFT) {
			mParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		} else if (mContext.getDisplayPosition() == Constants.BAR_POSITION.RIGHT) {
			mParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		} else {
			mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		}
		// Hides the status and navigation bars while the window is up; sticky immersive mode lets
		// a swipe reveal them briefly without leaving full screen.
		mParams.systemUiVisibility =
				View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		mParams.windowAnimations = R.style.ControlPanelAnimationFade;
		Log.e(TAG, "DEVICE " + mParams.width + " " + mParams.height + " " + mParams.y);
	}

	private Typeface typefaceRegular, typefaceBold;

	private Animation anim_slide_in_botton, anim_slide_out_botton, anim_slide_in_left, anim_slide_out_left,
			anim_slide_in_right, anim_slide_out_right;
	private Animation anim_screen_timeout_in_portrait, anim_screen_timeout_out_portrait, anim_brightness_in_portrait,
			anim_brightness_out_portrait;
	private Animation anim_screen_timeout_in_lanscape, anim_screen_timeout_out_lanscape, anim_brightness_in_lanscape,
			anim_brightness_out_lanscape;
	private Animation anim_screen_timeout_in_tablet, anim_screen_timeout_out_tablet, anim_brightness_in_tablet,
			anim_brightness_out_tablet;
	private Animation anim_fade_out, anim_sound_fade_out;
	private Animation anim_status, anim_status_2;
	private Animation anim_iv_arrow_out;

	/**
	 * Loads every panel animation once; the early return on a non-null first animation makes
	 * repeat calls free and keeps the listeners attached to the same objects.
	 */
	public void initAnimation() {
		if (anim_slide_in_botton != null) {
			return;
		}
		anim_slide_in_botton = AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_bottom_in);
		anim_slide_in_left = AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_left_in);
		anim_slide_in_right = AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_right_in);

		anim_slide_out_botton = AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_bottom_out);
		anim_slide_out_left = AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_left_out);
		anim_slide_out_right = AnimationUtils.loadAnimation(getContext(), R.anim.cc_slide_right_out);
		anim_fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.control_activity_fade_out);
		anim_sound_fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.sound_layout_fade_out);
		anim_screen_timeout_in_portrait = AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_in);
		anim_screen_timeout_in_lanscape =
				AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_in_land);
		anim_screen_timeout_in_tablet =
				AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_in_tablet);

		anim_screen_timeout_out_portrait = AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_out);
		anim_screen_timeout_out_lanscape =
				AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_out_land);
		anim_screen_timeout_out_tablet =
				AnimationUtils.loadAnimation(getContext(), R.anim.screen_timeout_layout_out_tablet);

		anim_brightness_in_portrait = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_in);
		anim_brightness_in_lanscape = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_in_land);
		anim_brightness_in_tablet = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_in_tablet);

		anim_brightness_out_portrait = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_out);
		anim_brightness_out_lanscape = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_out_land);
		anim_brightness_out_tablet = AnimationUtils.loadAnimation(getContext(), R.anim.brightness_layout_out_tablet);

		// Only exit animations and the status animations get the listener, because their end
		// events drive the hiding steps handled in animationListener.
		anim_slide_out_botton.setAnimationListener(animationListener);
		anim_slide_out_left.setAnimationListener(animationListener);
		anim_slide_out_right.setAnimationListener(animationListener);
		anim_fade_out.setAnimationListener(animationListener);
		anim_sound_fade_out.setAnimationListener(animationListener);
		anim_screen_timeout_out_portrait.setAnimationListener(animationListener);
		anim_screen_timeout_out_lanscape.setAnimationListener(animationListener);
		anim_screen_timeout_out_tablet.setAnimationListener(animationListener);
		anim_brightness_out_portrait.setAnimationListener(animationListener);
		anim_brightness_out_lanscape.setAnimationListener(animationListener);
		anim_brightness_out_tablet.setAnimationListener(animationListener);

		// Two status animations exist so showStatus can restart the message while one is still
		// running; both end by hiding the status text.
		anim_status = AnimationUtils.loadAnimation(mContext, R.anim.anim_status);
		anim_status_2 = AnimationUtils.loadAnimation(mContext, R.anim.anim_status_2);

		anim_status.setAnimationListener(animationListener);
		anim_status_2.setAnimationListener(animationListener);

		// The platform fade_out hides the arrow while a status message takes its place.
		anim_iv_arrow_out = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
		anim_iv_arrow_out.setAnimationListener(animationListener);
	}

	/**
	 * Shared end listener that finishes multi-step exits, telling animations apart by object
	 * identity, so each animation instance must be loaded once and not replaced.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Final step of closing: the wallpaper fade has ended, so the panel hides and the
			// floating view comes back through dismiss.
			if (animation == anim_fade_out) {
				iv_wallpaper_view.setAlpha(0f);
				dismiss();
			} else if (animation == anim_slide_out_botton || animation == anim_slide_out_right
					|| animation == anim_slide_out_left) {
				// Second step of closing: once the grid has slid out, it is held invisible and the
				// wallpaper starts its fade, whose end triggers the branch above.
				iv_wallpaper_view.startAnimation(anim_fade_out);
				root_view.setAlpha(0f);
			} else if (animation == anim_screen_timeout_out_portrait || animation == anim_screen_timeout_out_lanscape
					|| animation == anim_screen_timeout_out_tablet) {
				// The in-out timeout panel is set GONE only after its exit animation ends, so it
				// stays visible while sliding away.
				screen_timeout_container.setVisibility(View.GONE);
			} else if (animation == anim_brightness_out_portrait || animation == anim_brightness_out_lanscape
					|| animation == anim_brightness_out_tablet) {
				brightness_expand_container.setVisibility(View.GONE);
			} else if (animation == anim_sound_fade_out) {
				sound_expand_container.setVisibility(View.GONE);
			} else if (animation == anim_iv_arrow_out) {
				iv_arrow.setVisibility(View.GONE);
			} else if (animation == anim_status || animation == anim_status_2) {
				// After a status message ends, the arrow returns with a fade from 0 to 1 over the
				// platform's medium animation time.
				tv_status.setVisibility(View.GONE);
				iv_arrow.setVisibility(VISIBLE);
				iv_arrow.setAlpha(0f);
				iv_arrow.animate().alpha(1f)
						.setDuration(mContext.getResources().getInteger(android.R.integer.config_mediumAnimTime))
						.start();
			}
		}
	};

	/**
	 * Clears any previous content and inflates a new layout sized to the current screen, so views
	 * bound by an earlier initView no longer belong to this window after a rebuild.
	 */
	private void setLayoutContent() {
		// Width and height come from mParams, so initParams must have run first for the current
		// orientation.
		screen_width = mParams.width;

		screen_height = mParams.height;

		exclusionRect.set(0, screen_height, screen_width, 0);
		Log.e(TAG, "Set layout content " + screen_width);
		
		removeAllViews();
		View contentView = inflate(getContext(), R.layout.activity_controlcenter, null);
		// Explicit pixel size makes the content fill the real display instead of wrapping its
		// children.
		contentView.setLayoutParams(new ViewGroup.LayoutParams(screen_width, screen_height));
		addView(contentView);
	}

	private VerticalSeekBar sb_sound_expand_ringtone, sb_sound_expand_media, sb_sound_expand_notification;
	private ImageView iv_sound_expand_ringtone, iv_sound_expand_media, iv_sound_expand_notification;
	private LinearLayout iv_brightness_auto_container;
	private LinearLayout ivNextContainer;
	private LinearLayout ivPreviousContainer;
	private LinearLayout ivPlayContainer;
	private RelativeLayout musicTopContainer;
	private ViewGroup sound_expand_container, iv_sound_1_container, iv_sound_2_container, iv_sound_3_container,
			tv_sound_1_container, tv_sound_2_container, tv_sound_3_container;
	private LinearLayout main_control_center_container;

	/**
	 * Binds views from the freshly inflated layout and routes them to the shared touch, click,
	 * long-click, seek and long-press listeners; it must run after each setLayoutContent, because
	 * the earlier views are discarded.
	 */
	private void initView() {
		Log.e(TAG, "initView");
		// Wallpaper and main grid start fully transparent so nothing shows until a drag or the
		// enter animation raises their alpha.
		iv_wallpaper_view = findViewById(R.id.iv_wallpaper);
		iv_wallpaper_view.setAlpha(0f);
		top_container_1 = findViewById(R.id.top_container_1);
		top_container_2 = findViewById(R.id.top_container_2);

		top_container_11 = findViewById(R.id.top_container_11);
		top_container_12 = findViewById(R.id.top_container_12);
		top_container_13 = findViewById(R.id.top_container_13);
		top_container_14 = findViewById(R.id.top_container_14);

		center_container_11 = findViewById(R.id.center_container_11);
		center_container_12 = findViewById(R.id.center_container_12);
		center_container_13 = findViewById(R.id.center_container_13);
		center_container_21 = findViewById(R.id.center_container_21);
		center_container_22 = findViewById(R.id.center_container_22);

		bottom_container_11 = findViewById(R.id.bottom_container_11);
		bottom_container_12 = findViewById(R.id.bottom_container_12);
		bottom_container_13 = findViewById(R.id.bottom_container_13);
		bottom_container_14 = findViewById(R.id.bottom_container_14);
		bottom_container_21 = findViewById(R.id.bottom_container_21);
		bottom_container_22 = findViewById(R.id.bottom_container_22);
		bottom_container_23 = findViewById(R.id.bottom_container_23);
		bottom_container_24 = findViewById(R.id.bottom_container_24);

		root_view = findViewById(R.id.root_view);
		// The background containers get the touch listener so a tap outside the tiles closes the
		// panel in its first branch.
		root_view.setOnTouchListener(onTouchListener);
		root_view.setAlpha(0f);
		root_view_final = findViewById(R.id.cc_container);
		root_view_final.setOnTouchListener(onTouchListener);

		scale_out = AnimationUtils.loadAnimation(getContext(), R.anim.button_scale_out);
		scale_in = AnimationUtils.loadAnimation(getContext(), R.anim.button_scale_in);

		// Tiles get the touch listener for the press animation; it returns false, so the click and
		// long-click listeners below still fire.
		top_container_11.setOnTouchListener(onTouchListener);
		top_container_12.setOnTouchListener(onTouchListener);
		top_container_13.setOnTouchListener(onTouchListener);
		top_container_14.setOnTouchListener(onTouchListener);
		top_container_2.setOnTouchListener(onTouchListener);
		center_container_11.setOnTouchListener(onTouchListener);
		center_container_12.setOnTouchListener(onTouchListener);
		center_container_13.setOnTouchListener(onTouchListener);
		bottom_container_11.setOnTouchListener(onTouchListener);
		bottom_container_12.setOnTouchListener(onTouchListener);
		bottom_container_13.setOnTouchListener(onTouchListener);
		bottom_container_14.setOnTouchListener(onTouchListener);
		bottom_container_21.setOnTouchListener(onTouchListener);
		bottom_container_22.setOnTouchListener(onTouchListener);
		bottom_container_23.setOnTouchListener(onTouchListener);
		bottom_container_24.setOnTouchListener(onTouchListener);

		top_container_11.setOnClickListener(onClickListener);
		top_container_12.setOnClickListener(onClickListener);
		top_container_13.setOnClickListener(onClickListener);
		top_container_14.setOnClickListener(onClickListener);
		// Long press on the four top toggles opens the matching system settings screen instead of
		// toggling.
		top_container_11.setOnLongClickListener(onLongClickListener);
		top_container_12.setOnLongClickListener(onLongClickListener);
		top_container_13.setOnLongClickListener(onLongClickListener);
		top_container_14.setOnLongClickListener(onLongClickListener);

		center_container_11.setOnClickListener(onClickListener);
		center_container_12.setOnClickListener(onClickListener);
		center_container_13.setOnClickListener(onClickListener);

		bottom_container_11.setOnClickListener(onClickListener);
		bottom_container_12.setOnClickListener(onClickListener);
		bottom_container_13.setOnClickListener(onClickListener);
		bottom_container_14.setOnClickListener(onClickListener);
		bottom_container_21.setOnClickListener(onClickListener);
		bottom_container_22.setOnClickListener(onClickListener);
		bottom_container_23.setOnClickListener(onClickListener);
		bottom_container_24.setOnClickListener(onClickListener);
		bottom_container_11.setOnLongClickListener(onLongClickListener);
		bottom_container_12.setOnLongClickListener(onLongClickListener);
		bottom_container_13.setOnLongClickListener(onLongClickListener);
		bottom_container_14.setOnLongClickListener(onLongClickListener);
		bottom_container_21.setOnLongClickListener(onLongClickListener);
		bottom_container_22.setOnLongClickListener(onLongClickListener);
		bottom_container_23.setOnLongClickListener(onLongClickListener);
		bottom_container_24.setOnLongClickListener(onLongClickListener);

		sb_Brightness = findViewById(R.id.sb_brightness);
		sb_Brightness_expand = findViewById(R.id.sb_brightness_expand);
		sb_Volume = findViewById(R.id.sb_volume);
		setUpSoundExpand();
		iv_brightness = findViewById(R.id.iv_brightness);
		iv_brightness_expand = findViewById(R.id.iv_brightness_expand);
		iv_brightness_auto = findViewById(R.id.iv_auto_brightness);
		iv_volume = findViewById(R.id.iv_volume);

		iv_brightness_auto_container = findViewById(R.id.iv_auto_brightness_container);

		iv_brightness_auto.setOnClickListener(onClickListener);
		iv_brightness_auto.setOnTouchListener(onTouchListener);
		sb_Brightness.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sb_Brightness_expand.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sb_Volume.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sb_Brightness.setOnTouchListener(onTouchListener);
		sb_Brightness_expand.setOnTouchListener(onTouchListener);
		sb_Volume.setOnTouchListener(onTouchListener);

		// Only the two main sliders support long press, which opens their expanded panels.
		sb_Brightness.setOnLongPressListener(onLongPressListener);
		sb_Volume.setOnLongPressListener(onLongPressListener);

		iv_arrow_container = findViewById(R.id.iv_arrow_container);
		iv_arrow = findViewById(com.att.cardadlibrary.R.id.iv_arrow);

		iv_top_11 = findViewById(R.id.top_iv_11);
		iv_top_12 = findViewById(R.id.top_iv_12);
		iv_top_13 = findViewById(R.id.top_iv_13);
		iv_top_14 = findViewById(R.id.top_iv_14);

		iv_bottom_11 = findViewById(R.id.bottom_iv_11);
		iv_bottom_12 = findViewById(R.id.bottom_iv_12);
		iv_bottom_13 = findViewById(R.id.bottom_iv_13);
		iv_bottom_14 = findViewById(R.id.bottom_iv_14);
		iv_bottom_21 = findViewById(R.id.bottom_iv_21);
		iv_bottom_22 = findViewById(R.id.bottom_iv_22);
		iv_bottom_23 = findViewById(R.id.bottom_iv_23);
		iv_bottom_24 = findViewById(R.id.bottom_iv_24);
		// Array order matches the favourites list order: first row slots 0 to 3, second row slots
		// 4 to 7.
		action_iv_list =
				new ImageView[] { iv_bottom_11, iv_bottom_12, iv_bottom_13, iv_bottom_14, iv_bottom_21, iv_bottom_22,
						iv_bottom_23, iv_bottom_24 };
		action_iv_container_list =
				new ViewGroup[] { bottom_container_11, bottom_container_12, bottom_container_13, bottom_container_14,
						bottom_container_21, bottom_container_22, bottom_container_23, bottom_container_24 };

		iv_center_11 = findViewById(R.id.center_iv_11);
		iv_rote_circle = findViewById(R.id.center_iv_rote_circle);
		iv_center_12 = findViewById(R.id.center_iv_12);

		// The outer parent also closes the panel when tapped through the touch listener's first
		// branch.
		findViewById(R.id.root_view_parent).setOnTouchListener(onTouchListener);

		musicTopContainer = findViewById(R.id.music_top_cotainer);
		tvMusicFirst = findViewById(R.id.music_tv_first);
		tvMusicSecond = findViewById(R.id.music_tv_second);
		ivPlay = findViewById(R.id.iv_play);

		ivPlayContainer = findViewById(R.id.iv_play_container);
		ivPreviousContainer = findViewById(R.id.iv_previous_container);
		ivNextContainer = findViewById(R.id.iv_next_container);

		musicTopContainer.setOnTouchListener(onTouchListener);
		ivPlayContainer.setOnTouchListener(onTouchListener);
		ivPreviousContainer.setOnTouchListener(onTouchListener);
		ivNextContainer.setOnTouchListener(onTouchListener);
		musicTopContainer.setOnClickListener(onClickListener);
		ivPlayContainer.setOnClickListener(onClickListener);
		ivPreviousContainer.setOnClickListener(onClickListener);
		ivNextContainer.setOnClickListener(onClickListener);
		musicTopContainer.setOnLongClickListener(onLongClickListener);
		// Selected state plus marquee ellipsizing scrolls an artist name too long for a single
		// line.
		tvMusicSecond.setSelected(true);
		tvMusicSecond.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvMusicSecond.setSingleLine();
		main_control_center_container = findViewById(R.id.root_view_parent);

		screen_timeout_container = findViewById(R.id.screen_timeout_container);
		brightness_expand_container = findViewById(R.id.brightness_expand_container);
		brightness_expand_container.setOnClickListener(onClickListener);
		tv_screentimeout_1 = findViewById(R.id.tv_screen_timeout_1);
		tv_screentimeout_2 = findViewById(R.id.tv_screen_timeout_2);
		tv_screentimeout_3 = findViewById(R.id.tv_screen_timeout_3);
		tv_screentimeout_4 = findViewById(R.id.tv_screen_timeout_4);
		tv_screentimeout_5 = findViewById(R.id.tv_screen_timeout_5);
		tv_screentimeout_6 = findViewById(R.id.tv_screen_timeout_6);

		tv_screentimeout_1.setOnClickListener(onClickListener);
		tv_screentimeout_2.setOnClickListener(onClickListener);
		tv_screentimeout_3.setOnClickListener(onClickListener);
		tv_screentimeout_4.setOnClickListener(onClickListener);
		tv_screentimeout_5.setOnClickListener(onClickListener);
		tv_screentimeout_6.setOnClickListener(onClickListener);

		tv_screentimeout_1.setOnTouchListener(onTouchListener);
		tv_screentimeout_2.setOnTouchListener(onTouchListener);
		tv_screentimeout_3.setOnTouchListener(onTouchListener);
		tv_screentimeout_4.setOnTouchListener(onTouchListener);
		tv_screentimeout_5.setOnTouchListener(onTouchListener);
		tv_screentimeout_6.setOnTouchListener(onTouchListener);

		tv_status = findViewById(R.id.tv_status);
	}

	/**
	 * Refreshes what the panel shows: the background only when updateBlur is true and the panel is
	 * open, then device state asynchronously, the favourites grid, the timeout selection, the
	 * music text and the velocity tracker.
	 */
	public void initData(boolean updateBlur) {
		Log.e(TAG, "initData " + (updateBlur && isShowed));
		long startTime = System.currentTimeMillis();
		if (updateBlur && isShowed) {
			// A custom wallpaper uses the bitmaps the service already holds, the blurred copy when
			// blurring is on; with no bitmap held the branch falls to the final else and shows the
			// transparent image.
			if (mContext.mWallPaperType == Constants.WALLPAPER.CUSTOM && mContext.getBmWallpaper() != null) {
				if (mContext.mIsBlur)
					iv_wallpaper_view.setImageBitmap(mContext.getBmWallpaperBlur());
				else
					iv_wallpaper_view.setImageBitmap(mContext.getBmWallpaper());
			} else if (mContext.mWallPaperType == Constants.WALLPAPER.CURRENT) {
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
				try {
					// A null drawable from the wallpaper manager falls back to the bundled
					// wallpaper image.
					@SuppressLint("MissingPermission") Drawable drawable = wallpaperManager.getDrawable();
					if (drawable == null) {
						iv_wallpaper_view.setImageResource(R.drawable.wallpaper);
					} else {
						Bitmap wallPaper = ((BitmapDrawable) drawable).getBitmap();

						// The current system wallpaper is blurred with radius 18 on a 1/7
						// downsampled copy before it fills the background view.
						Blurry.with(mContext) //
								.radius(18) //
								.sampling(7) //
								.from(wallPaper) //
								.into(iv_wallpaper_view);
					}
				} catch (SecurityException e) {
					// Reading the wallpaper threw a SecurityException, so the panel is closed and
					// a storage permission request is raised if that permission is missing.
					dismiss();
					if (!AppUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						AppUtils.requestPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
				}
			} else if (mContext.mWallPaperType == Constants.WALLPAPER.DEFAULT) {
				iv_wallpaper_view.setImageResource(R.drawable.wallpaper);
			} else if (mContext.mWallPaperType == Constants.WALLPAPER.BLUR_BEHIND) {

				// While a screen recording runs, the blur-behind mode shows the bundled wallpaper
				// instead of requesting a screenshot.
				if (mContext.getRecordingState().equals(RecordingStates.RecordingState.RECORDING)) {
					iv_wallpaper_view.setImageResource(R.drawable.wallpaper);
				} else {
					Log.d("TEST", "request start screenshot");
					// Requests a screenshot through the controller instead of setting an image
					// here.
					ScreenShotController.getInstance(mContext).startScreenshot();
				}

			} else {
				iv_wallpaper_view.setImageResource(R.drawable.transparent_wallpaper);
			}

		}
		Log.d("ControlCenterView", "TIME 1 " + String.valueOf(System.currentTimeMillis() - startTime) + "ms");
		// Device state is read off the main thread; the views it touches are painted later in
		// onPostExecute, after the rest of this method has run.
		new InitDataTask().execute();

		// Slot i of the favourites list maps to action_iv_list[i] and action_iv_container_list[i],
		// so the list holds at most eight items. The loop stops at the first null item. The
		// recording slot is found again, as the list may have changed.
		record_screen_index = -1;
		for (int i = 0; i < mContext.getActionListFavor().size(); i++) {
			ActionItem actionItem = mContext.getActionListFavor().get(i);
			if (actionItem == null)
				break;
			if (actionItem.getAction() == ACTION.RECORD_SCREEN_KEY) {
				record_screen_index = i;
				setRecordingView(mContext.getRecordingState());
			} else {
				action_iv_list[i].setImageDrawable(actionItem.getIcon());

				((View) action_iv_list[i].getParent()).setBackgroundResource(R.drawable.control_item_bg);
			}
		}
		// Four or fewer favourites hide the whole second row; the first row is never hidden here.
		if (mContext.getActionListFavor().size() <= 4) {
			for (int i = 0; i < 4; i++) {
				action_iv_container_list[i + 4].setVisibility(View.GONE);
			}
		} else {
			int count = mContext.getActionListFavor().size();
			for (int i = 0; i < 4; i++) {
				// Shows only as many second-row slots as the list has items beyond four: with 6
				// favourites, count - 4 = 2, so slots 4 and 5 are visible and slots 6 and 7 are
				// gone.
				if (i < count - 4) {
					action_iv_container_list[i + 4].setVisibility(View.VISIBLE);
				} else {
					action_iv_container_list[i + 4].setVisibility(View.GONE);
				}
			}
		}
		// Highlights the label of the timeout currently set on the device.
		setScreenTimeoutView(mController.getScreenSettings().getScreenTimeoutIndex());

		updateMusicText();
		updatePlayingState();
		// Gives the next drag a cleared tracker so a stale velocity cannot decide whether it
		// settles or dismisses.
		initVelocityTracker();
	}

	/**
	 * Closes whatever is on top: the main grid with an edge-matched slide-out when visible,
	 * otherwise the first visible expanded panel in the order timeout, brightness, sound.
	 */
	public void dismissWithAnim() {
		Log.e(TAG, "dismissWithAnim " + root_view.getVisibility());

		if (root_view != null && root_view.getVisibility() == View.VISIBLE) {
			isShowed = false;
			// The arrow disappears at once instead of fading with the grid.
			iv_arrow_container.setAlpha(0f);
			// Slide-out is picked from the bar position, bottom by default; its end event starts
			// the wallpaper fade in animationListener.
			Animation animSlideOut = anim_slide_out_botton;
			if (mContext.getDisplayPosition() == Constants.BAR_POSITION.LEFT)
				animSlideOut = anim_slide_out_left;
			else if (mContext.getDisplayPosition() == Constants.BAR_POSITION.RIGHT) {
				animSlideOut = anim_slide_out_right;
			}
			root_view.startAnimation(animSlideOut);
			// The floating handle is made opaque again as soon as closing starts, not after the
			// animations end.
			mContext.getFloatingView().setAlpha(1f);

			// Unless the stored "is_rate" flag is true, closing also creates an ExitDialog.
			if (!AppPreferencesUtils.getInstance(mContext).getBoolean("is_rate", false)) {
				new ExitDialog(mContext);
			}
		} else if (screen_timeout_container != null && screen_timeout_container.getVisibility() == VISIBLE) {
			closeScreenTimeoutLayout();
		} else if (brightness_expand_container != null && brightness_expand_container.getVisibility() == VISIBLE) {
			closeBrightnessLayout();
		} else if (sound_expand_container != null && sound_expand_container.getVisibility() == VISIBLE) {
			closeSoundLayout();
		}
	}

	/**
	 * Press effect: grows both axes to SCALE_SIZE over 250 ms with an overshoot; it runs on the
	 * view's shared animator.
	 */
	private void scaleOut(View v) {
		v.animate().scaleX(SCALE_SIZE).setDuration(SCALE_DURATION).setInterpolator(new OvershootInterpolator())
				.start();
		v.animate().scaleY(SCALE_SIZE).setDuration(SCALE_DURATION).setInterpolator(new OvershootInterpolator())
				.start();
	}

	/**
	 * Same press effect with a caller-chosen scale, such as 0.8 to shrink the music buttons or 1.5
	 * to enlarge a timeout label.
	 */
	private void scaleOut(View v, float scale) {
		v.animate().scaleX(scale).setDuration(SCALE_DURATION).setInterpolator(new OvershootInterpolator()).start();
		v.animate().scaleY(scale).setDuration(SCALE_DURATION).setInterpolator(new OvershootInterpolator()).start();
	}

	/**
	 * Dims a pressed view to 80 percent opacity; the touch listener's release branch restores full
	 * opacity.
	 */
	private void alphaPressView(View v) {
		v.animate().alpha(0.8f).start();
	}

	/**
	 * Cancelling first stops a running press animation so the release always ends at scale 1.
	 */
	private void scaleIn(View v) {
		v.animate().cancel();
		v.animate().scaleX(1f).setDuration(SCALE_DURATION_IN).setInterpolator(new OvershootInterpolator()).start();
		v.animate().scaleY(1f).setDuration(SCALE_DURATION_IN).setInterpolator(new OvershootInterpolator()).start();
	}

	/**
	 * Reads the airplane mode value from the settings provider; any non-zero value counts as on,
	 * and a missing value defaults to 0, meaning off.
	 */
	private static boolean isAirplaneModeOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Enter animation: the grid slides in from its bar's edge while the wallpaper fades from 0 to
	 * 1 over the cc_anim_in_duration resource.
	 */
	private void setUpFinish() {
		Log.e(TAG, "setUpFinish " + mContext.getDisplayPosition());

		if (mContext.getDisplayPosition() == Constants.BAR_POSITION.LEFT) {
			root_view.startAnimation(anim_slide_in_left);
		} else if (mContext.getDisplayPosition() == Constants.BAR_POSITION.RIGHT) {
			root_view.startAnimation(anim_slide_in_right);
		} else {
			root_view.startAnimation(anim_slide_in_botton);
		}
		iv_wallpaper_view.setAlpha(0f);
		iv_wallpaper_view.animate().alpha(1f)
				.setDuration(mContext.getResources().getInteger(R.integer.cc_anim_in_duration)).start();
	}

	/**
	 * Long press on a main slider vibrates for 30 ms and opens the matching expanded panel:
	 * brightness for the brightness bar, the three-stream sound panel for the volume bar.
	 */
	private LongPressView.OnLongPressListener onLongPressListener = new LongPressView.OnLongPressListener() {
		@Override
		public void onLongPress(LongPressView seekBar) {
			switch (seekBar.getId()) {
			case R.id.sb_brightness:
				Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(30);
				openBrightnessLayout();
				break;
			case R.id.sb_volume:
				Vibrator vibrator1 = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator1.vibrate(30);
				openSoundLayout();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Long press on a favourites slot opens the app chooser for launch-app, clock, calculator and
	 * camera actions; long press on a top toggle opens its system settings and closes the panel.
	 */
	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Stays -1 for top toggles and unknown ids, which skips the favourites lookup below.
			int index = -1;
			switch (v.getId()) {
			case R.id.bottom_container_11:
				index = 0;
				break;
			case R.id.bottom_container_12:
				index = 1;
				break;
			case R.id.bottom_container_13:
				index = 2;
				break;
			case R.id.bottom_container_14:
				index = 3;
				break;
			case R.id.bottom_container_21:
				index = 4;
				break;
			case R.id.bottom_container_22:
				index = 5;
				break;
			case R.id.bottom_container_23:
				index = 6;
				break;
			case R.id.bottom_container_24:
				index = 7;
				break;
			case R.id.top_container_11:
				mController.getAirplaneModeController().openAirplaneSettings();
				dismiss();
				break;
			case R.id.top_container_12:
				mController.getLocationController().openLocationSettings();
				dismiss();
				break;
			case R.id.top_container_13:
				mController.getWifiToggle().openWifiSettings();
				dismiss();
				break;
			case R.id.top_container_14:
				mController.getBluetoothController().openBluetoothSettings();
				dismiss();
				break;

			default:
				break;
			}
			// Slots past the end of the favourites list return false without action; for example,
			// with 5 favourites a long press on slot 6 does nothing.
			if (index != -1 && mContext.getActionListFavor().size() >= index) {
				if (index >= mContext.getActionListFavor().size())
					return false;
				ActionItem actionItem = mContext.getActionListFavor().get(index);
				switch (actionItem.getAction()) {
				case ACTION.LAUNCH_APP_KEY:
					startAllAppActivity("one", index);
					break;
				case ACTION.CLOCK_KEY:
					startAllAppActivity("Clock", index);
					break;
				case ACTION.CALCULATOR_KEY:
					startAllAppActivity("Calculator", index);
					break;
				case ACTION.CAMERA_KEY:
					startAllAppActivity("Camera", index);
					break;
				default:
					break;
				}
			}
			// Returning false leaves the long press unconsumed, so the view's normal click
			// handling on release is not suppressed.
			return false;
		}
	};

	/**
	 * Central tap handler: settings tiles act in this switch, while favourites slots only set an
	 * index that the block after the switch resolves through the favourites list.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = -1;
			switch (v.getId()) {
			case R.id.bottom_container_11:
				index = 0;
				break;
			case R.id.bottom_container_12:
				index = 1;
				break;
			case R.id.bottom_container_13:
				index = 2;
				break;
			case R.id.bottom_container_14:
				index = 3;
				break;
			case R.id.bottom_container_21:
				index = 4;
				break;
			case R.id.bottom_container_22:
				index = 5;
				break;
			case R.id.bottom_container_23:
				index = 6;
				break;
			case R.id.bottom_container_24:
				index = 7;
				break;
			case R.id.music_top_cotainer:
				String lastPackage = AppPreferencesUtils.getInstance(mContext).getString("music_app_package", "");
				// The last music app package comes from preferences; an empty or null value leaves
				// the tap with no effect.
				if (lastPackage != null && lastPackage != "") {
					mController.getAppLauncher().launchPackage(lastPackage);
					dismiss();
				}
				break;
			// Playback buttons send media key events through the service's music controller and
			// leave the panel open.
			case R.id.iv_play_container:
				mContext.getMusicController().dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				break;
			case R.id.iv_next_container:
				mContext.getMusicController().dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
				break;
			case R.id.iv_previous_container:
				mContext.getMusicController().dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
				break;
			case R.id.center_container_11:
				// Icon levels are set from the value before the toggle: a current value of 1 plays
				// the shake animation, any other value the full turn, both on the circle behind
				// the rotation icon.
				int rotation = mController.getRotationSettings().getAutoRotation();
				iv_center_11.setImageLevel(rotation);
				iv_rote_circle.setImageLevel(rotation);
				if (rotation == 1) {
					iv_rote_circle.clearAnimation();
					iv_rote_circle.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rote_shake));
				} else {
					iv_rote_circle.clearAnimation();
					iv_rote_circle.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rote_360));
				}
				iv_center_11.clearAnimation();
				iv_center_11.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rote_shake_in));

				// newRotation is the opposite of the current rotate setting. The status reads "On"
				// when the new setting is 0.
				int newRotation = 1;
				if (mController.getRotationSettings().getAutoRotation() == 1) {
					newRotation = 0;
				}
				// Writes the inverted setting; the status text reads On when the new value is 0.
				mController.getRotationSettings().setAutoRotation(newRotation);
				showStatus(mContext.getString(R.string.str_portrait_orientation_lock), newRotation != 1);
				break;
			case R.id.center_container_12:
				// The silent toggle does nothing without the do-not-disturb permission the helper
				// checks.
				if (AppUtils.checkDisturbPermission(mContext)) {
					mController.getRingerController().toggleRingerMode();
					// The icon follows the state read back after the toggle, playing an animated
					// drawable from off to on or on to off and switching to a white background
					// when silent.
					boolean silent = mController.getRingerController().isSilentMode();
					if (silent) {
						iv_center_12.setImageResource(R.drawable.ic_slient_off_to_on);
						((AnimationDrawable) iv_center_12.getDrawable()).start();
						center_container_12.setBackgroundResource(R.drawable.control_item_bg_white);
					} else {
						iv_center_12.setImageResource(R.drawable.ic_slient_on_to_off);
						((AnimationDrawable) iv_center_12.getDrawable()).start();
						center_container_12.setBackgroundResource(R.drawable.control_item_bg);
					}

					showStatus(mContext.getString(R.string.str_do_not_disturb), silent);
				}
				break;
			case R.id.center_container_13:
				openScreenTimeoutLayout();
				break;
			case R.id.top_container_11:
				mController.getAirplaneModeController().openAirplaneSettings();
				dismiss();
				break;
			case R.id.top_container_12:
				mController.getLocationController().openLocationSettings();
				dismiss();
				Log.e(TAG, "Click: " + mContext.getActionListFavor().size());
				break;
			case R.id.top_container_13:
				// With airplane mode on, the Wi-Fi tile opens Wi-Fi settings instead of toggling.
				if (isAirplaneModeOn(mContext)) {
					mController.getWifiToggle().openWifiSettings();
					break;
				} else {
					// The shown level is the inverse of the state read before toggling, so the
					// icon changes at once even if the radio takes time to follow.
					int wifiState = 0;
					if (mController.getWifiToggle().getWifiState() == 1) {
						wifiState = 0;
					} else {
						wifiState = 1;
					}
					iv_top_13.setImageLevel(wifiState);
					mController.getWifiToggle().toggleWifi();
					showStatus(mContext.getString(R.string.str_wifi_connection),
							wifiState == 1);
					break;
				}
			case R.id.top_container_14:
				// Bluetooth is set to an explicit target state, the inverse of the current one,
				// rather than toggled.
				int bluetoothState = 0;
				if (mController.getBluetoothController().getBluetoothState() == 1) {
					bluetoothState = 0;
				} else {
					bluetoothState = 1;
				}

				iv_top_14.setImageLevel(bluetoothState);

				mController.getBluetoothController().setBluetoothState(bluetoothState);
				showStatus(mContext.getString(R.string.str_bluetooth_connection),
						bluetoothState == 1);
				break;
			case R.id.iv_auto_brightness:
				// The icon shows the value the setting is about to take, so it is computed from
				// the state before it is flipped on the next line.
				iv_brightness_auto.setImageLevel(mController.getScreenSettings().isAutoBrightness() ? 0 : 1);
				mController.getScreenSettings().setAutoBrightness(
						!mController.getScreenSettings().isAutoBrightness());
				break;
			// Each timeout label stores its index, closes the timeout panel and moves the bold
			// highlight to the chosen label.
			case R.id.tv_screen_timeout_1:
				mController.getScreenSettings().setScreenTimeoutByIndex(0);
				closeScreenTimeoutLayout();
				setScreenTimeoutView(0);
				break;
			case R.id.tv_screen_timeout_2:
				mController.getScreenSettings().setScreenTimeoutByIndex(1);
				closeScreenTimeoutLayout();
				setScreenTimeoutView(1);
				break;
			case R.id.tv_screen_timeout_3:
				mController.getScreenSettings().setScreenTimeoutByIndex(2);
				closeScreenTimeoutLayout();
				setScreenTimeoutView(2);
				break;
			case R.id.tv_screen_timeout_4:
				mController.getScreenSettings().setScreenTimeoutByIndex(3);
				closeScreenTimeoutLayout();
				setScreenTimeoutView(3);
				break;
			case R.id.tv_screen_timeout_5:
				mController.getScreenSettings().setScreenTimeoutByIndex(4);
				closeScreenTimeoutLayout();
				setScreenTimeoutView(4);
				break;
			case R.id.tv_screen_timeout_6:
				mController.getScreenSettings().setScreenTimeoutByIndex(5);
				closeScreenTimeoutLayout();
				setScreenTimeoutView(5);
				break;
			case R.id.brightness_expand_container:
				closeBrightnessLayout();
				break;
			case R.id.sound_expand_container:
				closeSoundLayout();
				break;
			default:
				break;
			}
			// Resolves a favourites slot; a tap on a slot past the list's end slides the grid out
			// with the bottom animation instead.
			if (index < mContext.getActionListFavor().size()) {
				if (index != -1 && mContext.getActionListFavor().size() >= index) {
					ActionItem actionItem = mContext.getActionListFavor().get(index);
					int action = actionItem.getAction();
					String packageLauch = actionItem.getPackageName();
					String activityLaunch = actionItem.getActivityLaunch();
					switch (action) {
					// Flashlight needs the camera permission; without it the permission is
					// requested and the panel closes.
					case ACTION.FLASHLIGHT_KEY:
						if (AppUtils.checkPermission(mContext, Manifest.permission.CAMERA)) {
							mController.getFlashlightController().setTorchEnabled(
									!mController.getFlashlightController().isTorchEnabled());
							// The state is read back after setting it, so the tile reflects what
							// the controller reports rather than the requested value.
							int flashState = mController.getFlashlightController().isTorchEnabled() ? 1 : 0;
							action_iv_list[index].setImageLevel(flashState);
							if (flashState == 1) {
								v.setBackgroundResource(R.drawable.control_item_bg_white);
								action_iv_list[index].setImageResource(R.drawable.ic_flash_on);
								action_iv_list[index]
										.getDrawable()
										.setColorFilter(mContext.getResources().getColor(R.color.icon_flash_on),
												PorterDuff.Mode.SRC_ATOP);
							} else if (flashState == 0){
								v.setBackgroundResource(R.drawable.control_item_bg);
								action_iv_list[index].setImageResource(R.drawable.ic_flash);
								action_iv_list[index]
										.getDrawable()
										.setColorFilter(
												mContext.getResources().getColor(android.R.color.white),
												PorterDuff.Mode.SRC_ATOP);
							}
							break;
						} else {
							AppUtils.requestPermission(mContext, Manifest.permission.CAMERA);
							dismiss();
							break;
						}
					case ACTION.CALCULATOR_KEY:
						// A stored package launches that activity directly; with none, the chooser
						// opens titled for this action and slot.
						if (packageLauch != null && !packageLauch.equals("")) {
							launchApp(packageLauch, activityLaunch);
						} else {
							startAllAppActivity("Calculator", index);
						}
						break;
					case ACTION.CAMERA_KEY:
						if (packageLauch != null && !packageLauch.equals("")) {
							launchApp(packageLauch, activityLaunch);
						} else {
							// For the camera, the device's default camera app is tried before
							// falling back to the chooser.
							if (Utils.openDefaultCamera(mContext)) {
								dismiss();
							} else {
								startAllAppActivity("Camera", index);
							}
						}
						break;
					case ACTION.CLOCK_KEY:
						if (packageLauch != null && !packageLauch.equals("")) {
							launchApp(packageLauch, activityLaunch);
						} else {
							startAllAppActivity("Clock", index);
						}
						break;
					// The panel is hidden before the lock-screen global action runs.
					case ACTION.LOCK_KEY:
						dismiss();
						mContext.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
						break;
					case ACTION.SCREENSHOT_KEY:
						// From Android 9, the accessibility screenshot action is used; on older
						// releases a dedicated activity takes the screenshot.
						if (Utils.isAndroid28()) {
							dismiss();
							mContext.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
						} else {
							// On older releases, nothing happens while a screen recording is
							// running.
							if (mContext.getRecordingState().equals(RecordingStates.RecordingState.RECORDING)){
								return;
							}
							if (!AppUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								AppUtils.requestPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
								dismiss();
							} else {
								dismiss();
								// FLAG_ACTIVITY_NEW_TASK is required because the activity is
								// started from a service context.
								Intent intent = new Intent(mContext, ScreenShotActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}
						}

						break;
					case ACTION.RECORD_SCREEN_KEY:
						screenRecording();
						break;
					case ACTION.LAUNCH_APP_KEY:
						if (packageLauch != null && !packageLauch.equals("")) {
							launchApp(packageLauch, activityLaunch);
						}
						break;
					default:
						break;
					}
				}
			} else {
				root_view.startAnimation(anim_slide_out_botton);
			}
		}
	};

	/**
	 * Closes the panel and opens the app list, passing a title string and the tapped slot index as
	 * extras.
	 */
	private void startAllAppActivity(String title, int index) {
		dismiss();
		Intent intent = new Intent(mContext, AllAppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("all_app_title", title);
		intent.putExtra("index_click", index);
		mContext.startActivity(intent);
	}

	/**
	 * Closes the panel before asking the launcher to start the chosen activity.
	 */
	private void launchApp(String packageLauch, String activityLaunch) {
		dismiss();
		mController.getAppLauncher().launchActivity(packageLauch, activityLaunch);
	}

	/**
	 * Returns early while the music views are not yet bound.
	 */
	public void updateMusicText() {
		if (tvMusicFirst == null || tvMusicSecond == null) {
			return;
		}
		// An empty or null track title shows the generic music label instead.
		if (mContext.getTrackItem().getTrack() != null && !mContext.getTrackItem().getTrack().equals("")) {
			tvMusicFirst.setText(mContext.getTrackItem().getTrack());
		} else {
			tvMusicFirst.setText(mContext.getString(R.string.str_music));
		}
		tvMusicSecond.setText(mContext.getTrackItem().getArtist());
		tvMusicSecond.setSelected(true);
	}

	/**
	 * Shows pause while the service reports playback and play otherwise.
	 */
	public void updatePlayingState() {
		if (mContext.getTrackItem().isPlaying()) {
			ivPlay.setImageResource(R.drawable.ic_pause);
		} else {
			ivPlay.setImageResource(R.drawable.ic_play);
		}
	}

	/**
	 * Swaps the main grid for the timeout list; the in animation is chosen by device type and
	 * orientation.
	 */
	private void openScreenTimeoutLayout() {
		root_view.setVisibility(View.GONE);
		screen_timeout_container.setVisibility(VISIBLE);

		if (Utils.isTablet(mContext))
			screen_timeout_container.startAnimation(anim_screen_timeout_in_tablet);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screen_timeout_container.startAnimation(anim_screen_timeout_in_lanscape);
		} else {
			screen_timeout_container.startAnimation(anim_screen_timeout_in_portrait);
		}
	}

	/**
	 * Fades the main grid from 0 back to 1 while the timeout list runs its out animation;
	 * animationListener sets the list GONE when that ends.
	 */
	private void closeScreenTimeoutLayout() {
		root_view.setAlpha(0f);
		root_view.setVisibility(VISIBLE);
		root_view.animate().alpha(1f).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				root_view.setAlpha(1f);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		}).start();

		if (Utils.isTablet(mContext))
			screen_timeout_container.startAnimation(anim_screen_timeout_out_tablet);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screen_timeout_container.startAnimation(anim_screen_timeout_out_lanscape);
		} else {
			screen_timeout_container.startAnimation(anim_screen_timeout_out_portrait);
		}
	}

	/**
	 * Hides the grid and arrow, shows the large brightness bar with its auto-brightness button,
	 * and animates the bar in.
	 */
	private void openBrightnessLayout() {
		root_view.setVisibility(View.GONE);
		iv_arrow_container.setVisibility(GONE);
		brightness_expand_container.setVisibility(VISIBLE);
		// Auto-brightness icon level 1 means automatic mode is on when the panel opens.
		iv_brightness_auto.setImageLevel(mController.getScreenSettings().isAutoBrightness() ? 1 : 0);
		iv_brightness_auto_container.setVisibility(VISIBLE);
		iv_brightness_expand.setVisibility(View.VISIBLE);

		if (Utils.isTablet(mContext))
			sb_Brightness_expand.startAnimation(anim_brightness_in_tablet);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			sb_Brightness_expand.startAnimation(anim_brightness_in_lanscape);
		} else {
			sb_Brightness_expand.startAnimation(anim_brightness_in_portrait);
		}
	}

	/**
	 * Reverses openBrightnessLayout with a fade back to the grid; the expanded container turns
	 * GONE only when its out animation ends.
	 */
	private void closeBrightnessLayout() {
		iv_arrow_container.setVisibility(VISIBLE);
		root_view.setAlpha(0f);
		root_view.setVisibility(VISIBLE);
		root_view.animate().alpha(1f)
				.setDuration(getResources().getInteger(R.integer.brightness_anim_out_duration))
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						root_view.setAlpha(1f);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).start();
		iv_brightness_auto_container.setVisibility(GONE);
		iv_brightness_expand.setVisibility(GONE);

		if (Utils.isTablet(mContext))
			sb_Brightness_expand.startAnimation(anim_brightness_out_tablet);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			sb_Brightness_expand.startAnimation(anim_brightness_out_lanscape);
		} else {
			sb_Brightness_expand.startAnimation(anim_brightness_out_portrait);
		}

		// Syncs the small bar with the value set on the large one, scaled by 4: brightness 100
		// becomes progress 400.
		sb_Brightness.setProgress(mController.getScreenSettings().getBrightness() * 4);
	}

	/**
	 * Binds the three-stream sound panel, called from initView so it is rebound after each
	 * rebuild.
	 */
	private void setUpSoundExpand() {
		sound_expand_container = findViewById(R.id.sound_expand_container);
		sound_expand_container.setOnClickListener(onClickListener);
		sb_sound_expand_ringtone = findViewById(R.id.sb_sound_ringtone_expand);
		sb_sound_expand_media = findViewById(R.id.sb_sound_music_expand);
		sb_sound_expand_notification = findViewById(R.id.sb_sound_notification_expand);

		iv_sound_expand_ringtone = findViewById(R.id.iv_sound_ringtone_expand);
		iv_sound_expand_media = findViewById(R.id.iv_sound_music_expand);
		iv_sound_expand_notification = findViewById(R.id.iv_sound_notification_expand);

		sb_sound_expand_ringtone.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sb_sound_expand_media.setOnSeekBarChangeListener(onSeekBarChangeListener);
		sb_sound_expand_notification.setOnSeekBarChangeListener(onSeekBarChangeListener);

		iv_sound_1_container = findViewById(R.id.iv_sound_music_expand_container);
		iv_sound_2_container = findViewById(R.id.iv_sound_ringtone_expand_container);
		iv_sound_3_container = findViewById(R.id.iv_sound_notification_expand_container);

		tv_sound_1_container = findViewById(R.id.tv_sound_music_expand_container);
		tv_sound_2_container = findViewById(R.id.tv_sound_ringtone_expand_container);
		tv_sound_3_container = findViewById(R.id.tv_sound_notification_expand_container);
	}

	/**
	 * Shows the ringtone, media and notification bars, each set from its stream's current volume
	 * scaled to the bar's max, then animates them in with the brightness animations.
	 */
	private void openSoundLayout() {
		root_view.setVisibility(GONE);
		iv_arrow_container.setVisibility(GONE);
		sound_expand_container.setVisibility(VISIBLE);
		iv_sound_expand_ringtone.setVisibility(View.VISIBLE);
		iv_sound_expand_media.setVisibility(View.VISIBLE);
		iv_sound_expand_notification.setVisibility(View.VISIBLE);

		iv_sound_1_container.setVisibility(View.VISIBLE);
		iv_sound_2_container.setVisibility(View.VISIBLE);
		iv_sound_3_container.setVisibility(View.VISIBLE);

		tv_sound_1_container.setVisibility(View.VISIBLE);
		tv_sound_2_container.setVisibility(View.VISIBLE);
		tv_sound_3_container.setVisibility(View.VISIBLE);
		// Integer math, multiplied before dividing: ring volume 5 of max 7 on a 400-step bar gives
		// 5 * 400 / 7 = 285.
		sb_sound_expand_ringtone
				.setProgress(mController.getVolumeReader().getVolume(AudioManager.STREAM_RING)
						* sb_sound_expand_ringtone.getMax()
						/ mController.getVolumeController().getMaxVolume(AudioManager.STREAM_RING));

		sb_sound_expand_media.setProgress(mController.getVolumeReader().getVolume(AudioManager.STREAM_MUSIC)
				* sb_sound_expand_media.getMax()
				/ mController.getVolumeController().getMaxVolume(AudioManager.STREAM_MUSIC));

		sb_sound_expand_notification
				.setProgress(mController.getVolumeReader().getVolume(AudioManager.STREAM_NOTIFICATION)
						* sb_sound_expand_notification.getMax()
						/ mController.getVolumeController().getMaxVolume(AudioManager.STREAM_NOTIFICATION));

		if (Utils.isTablet(mContext)) {
			sb_sound_expand_ringtone.startAnimation(anim_brightness_in_tablet);
			sb_sound_expand_media.startAnimation(anim_brightness_in_tablet);
			sb_sound_expand_notification.startAnimation(anim_brightness_in_tablet);
		}
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			sb_sound_expand_ringtone.startAnimation(anim_brightness_in_lanscape);
			sb_sound_expand_media.startAnimation(anim_brightness_in_lanscape);
			sb_sound_expand_notification.startAnimation(anim_brightness_in_lanscape);
		} else {
			sb_sound_expand_ringtone.startAnimation(anim_brightness_in_portrait);
			sb_sound_expand_media.startAnimation(anim_brightness_in_portrait);
			sb_sound_expand_notification.startAnimation(anim_brightness_in_portrait);
		}
	}

	/**
	 * Hides the sound panel's icons and labels at once, fades the grid back in, and fades the bars
	 * out; the container turns GONE when the shared fade ends.
	 */
	private void closeSoundLayout() {
		iv_sound_1_container.setVisibility(View.GONE);
		iv_sound_2_container.setVisibility(View.GONE);
		iv_sound_3_container.setVisibility(View.GONE);

		tv_sound_1_container.setVisibility(View.GONE);
		tv_sound_2_container.setVisibility(View.GONE);
		tv_sound_3_container.setVisibility(View.GONE);

		iv_arrow_container.setVisibility(VISIBLE);
		root_view.setAlpha(0f);
		root_view.setVisibility(VISIBLE);
		root_view.animate().alpha(1f)
				.setDuration(getResources().getInteger(R.integer.brightness_anim_out_duration))
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						root_view.setAlpha(1f);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).start();
		iv_sound_expand_media.setVisibility(View.GONE);
		iv_sound_expand_ringtone.setVisibility(View.GONE);
		iv_sound_expand_notification.setVisibility(View.GONE);

		// The same fade instance runs on all three bars; its end listener hides the container
		// once.
		sb_sound_expand_ringtone.startAnimation(anim_sound_fade_out);
		sb_sound_expand_media.startAnimation(anim_sound_fade_out);
		sb_sound_expand_notification.startAnimation(anim_sound_fade_out);
		// The small volume bar is resynced from the music stream with the same scaling as in
		// InitDataTask.
		sb_Volume.setProgress(
				mController.getVolumeController().getVolume(AudioManager.STREAM_MUSIC) * sb_Volume.getMax()
						/ mController.getVolumeController().getMaxVolume(AudioManager.STREAM_MUSIC));
	}

	/**
	 * Press feedback for tiles plus tap-to-close for the background; it returns false for
	 * non-background views so click, long-click and seek handling still run.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			int id = v.getId();
			// Background containers: the first touch after attaching is swallowed, a down is
			// consumed, and an up starts the close.
			if (id == R.id.root_view_parent || id == R.id.root_view || id == R.id.cc_container) {
				if (isFirstTime) {
					isFirstTime = false;
					return true;
				}
				if (action == MotionEvent.ACTION_DOWN) {
					return true;
				} else if (action == MotionEvent.ACTION_UP) {
					dismissWithAnim();
				}
			}
			// Press effects differ by group: music buttons shrink to 0.8 and dim while their card
			// grows, top toggles grow their whole card, timeout labels enlarge to 1.5, main
			// sliders grow their parent.
			if (action == MotionEvent.ACTION_DOWN) {
				if (id == R.id.iv_play_container || id == R.id.iv_next_container || id == R.id.iv_previous_container
						|| id == R.id.music_top_cotainer) {
					scaleOut(top_container_2);
					scaleOut(v, 0.8f);
					v.setAlpha(0.6f);
				} else if (id == R.id.top_container_11 || id == R.id.top_container_12 || id == R.id.top_container_13
						|| id == R.id.top_container_14) {
					scaleOut(top_container_1);
					v.setAlpha(0.8f);
				} else if (id == R.id.tv_screen_timeout_1 || id == R.id.tv_screen_timeout_2
						|| id == R.id.tv_screen_timeout_3 || id == R.id.tv_screen_timeout_4
						|| id == R.id.tv_screen_timeout_5 || id == R.id.tv_screen_timeout_6) {
					scaleOut(v, 1.5f);
				} else if (id == R.id.top_container_2) {
					scaleOut(v);
				} else if (id == R.id.sb_brightness || id == R.id.sb_volume) {
					scaleOut((View) v.getParent());
				} else if (id == R.id.sb_brightness_expand) {
					// no press effect on the expanded brightness bar
				} else {
					scaleOut(v);
					alphaPressView(v);
				}

			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				if (id == R.id.iv_play_container || id == R.id.iv_next_container || id == R.id.iv_previous_container
						|| id == R.id.music_top_cotainer) {
					scaleIn(top_container_2);
					scaleIn(v);
				} else if (id == R.id.top_container_11 || id == R.id.top_container_12 || id == R.id.top_container_13
						|| id == R.id.top_container_14) {
					scaleIn(top_container_1);
				} else if (id == R.id.tv_screen_timeout_1 || id == R.id.tv_screen_timeout_2
						|| id == R.id.tv_screen_timeout_3 || id == R.id.tv_screen_timeout_4
						|| id == R.id.tv_screen_timeout_5 || id == R.id.tv_screen_timeout_6) {
					scaleIn(v);
				} else if (id == R.id.sb_brightness || id == R.id.sb_volume) {
					scaleIn((View) v.getParent());
				} else {
					scaleIn(v);
				}
				// Release or cancel restores full opacity on the touched view after reversing its
				// scale.
				v.setAlpha(1f);
			}
			return false;
		}
	};

	/**
	 * One listener serves six seek bars, and last_progress is shared by all of them.
	 */
	private VerticalSeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
		private int last_progress = 0;

		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			// The baseline is reset when a drag ends, so the next drag writes its first change
			// past 10 steps from 0.
			last_progress = 0;
			int progress = seekBar.getProgress();
			switch (seekBar.getId()) {
			case R.id.sb_brightness:
				// The small brightness bar writes only while the expanded panel is hidden, because
				// it then mirrors into the large bar, which writes itself.
				if (brightness_expand_container.getVisibility() != View.VISIBLE) {
					// Progress is stored at four times the brightness value: progress 403 writes
					// 403 / 4 = 100.
					mController.getScreenSettings().setBrightness(seekBar.getProgress() / 4);
				}
				break;
			case R.id.sb_brightness_expand:
				mController.getScreenSettings().setBrightness(seekBar.getProgress() / 4);
				break;
			case R.id.sb_volume:
				if (sound_expand_container.getVisibility() != View.VISIBLE) {
					mController.getVolumeController().setMusicVolumePercent(progress / 4);
				}
				break;
			case R.id.sb_sound_ringtone_expand:
				// The ring stream is only changed when the do-not-disturb permission check passes.
				if (AppUtils.checkDisturbPermission(mContext)) {
					mController.getVolumeController().setVolumePercent(AudioManager.STREAM_RING, progress / 4);
				}
				break;
			case R.id.sb_sound_music_expand:
				mController.getVolumeController().setVolumePercent(AudioManager.STREAM_MUSIC, progress / 4);
				break;
			case R.id.sb_sound_notification_expand:
				mController.getVolumeController().setVolumePercent(AudioManager.STREAM_NOTIFICATION, progress / 4);
				break;
			default:
				break;
			}

		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar bar) {
			// Without permission to write system settings, touching any slider opens the
			// permission screen; with it, touching a brightness bar first switches off automatic
			// brightness and updates its icon.
			if (AppUtils.checkIsCanWriteSetting(mContext)) {
				if ((bar.getId() == R.id.sb_brightness || bar.getId() == R.id.sb_brightness_expand)
						&& mController.getScreenSettings().isAutoBrightness()) {
					mController.getScreenSettings().setAutoBrightness(false);
					iv_brightness_auto.setImageLevel(0);
				}
			} else {
				AppUtils.openAndroidPermissionsMenu(mContext);
			}
		}

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
			if (AppUtils.checkIsCanWriteSetting(mContext)) {
				switch (seekBar.getId()) {
				case R.id.sb_brightness:
					// While the expanded panel is open, the small bar only forwards its progress
					// to the large one, whose handler does the write and icon update.
					if (brightness_expand_container.getVisibility() == View.VISIBLE) {
						sb_Brightness_expand.setProgress(progress);
					} else {
						// Throttled live write: from baseline 0, progress 8 writes nothing and
						// progress 12 writes 12 / 4 = 3 and becomes the new baseline.
						int delta = progress - last_progress;
						if (Math.abs((float) delta) > CHANGE_VALUE) {
							mController.getScreenSettings().setBrightness(seekBar.getProgress() / 4);
							last_progress = progress;
						}
						int max = seekBar.getMax();
						// Icon thresholds at half and one tenth of the max: with max 400, progress
						// 200 or more shows the brightest icon, 40 to 199 the middle one, below 40
						// the dimmest.
						if (progress >= max / 2) {
							iv_brightness.setImageResource(R.drawable.ic_brightness_2_36dp);
						} else if (progress >= max / 10) {
							iv_brightness.setImageResource(R.drawable.ic_brightness_1_36dp);
						} else if (progress >= 0) {
							iv_brightness.setImageResource(R.drawable.ic_brightness_0_36dp);
						}
					}
					break;
				case R.id.sb_brightness_expand:
					int delta = progress - last_progress;
					if (Math.abs((float) delta) > CHANGE_VALUE) {
						mController.getScreenSettings().setBrightness(seekBar.getProgress() / 4);
						last_progress = progress;
					}
					int max = seekBar.getMax();
					if (progress >= max / 2) {
						iv_brightness_expand.setImageResource(R.drawable.ic_brightness_2_48dp);
					} else if (progress >= max / 10) {
						iv_brightness_expand.setImageResource(R.drawable.ic_brightness_1_48dp);
					} else if (progress >= 0) {
						iv_brightness_expand.setImageResource(R.drawable.ic_brightness_0_48dp);
					}
					break;
				case R.id.sb_volume:
					// While the sound panel is open, the small volume bar only forwards its
					// progress to the media bar.
					if (sound_expand_container.getVisibility() == View.VISIBLE) {
						sb_sound_expand_media.setProgress(progress);
					} else {

						// Same throttled write as brightness; the volume value passed is progress
						// / 4, so progress 200 passes 50.
						delta = progress - last_progress;
						if (Math.abs((float) delta) > CHANGE_VALUE) {
							mController.getVolumeController().setMusicVolumePercent(progress / 4);
							last_progress = progress;
						}
						max = seekBar.getMax();
						// Volume icon thresholds at thirds of the max: with max 300, 200 or more
						// shows full volume, 100 to 199 the middle icon, 1 to 99 the low icon, and
						// 0 the mute icon.
						if (progress >= max * 2 / 3) {
							iv_volume.setImageResource(R.drawable.ic_volume_3);
						} else if (progress >= max / 3) {
							iv_volume.setImageResource(R.drawable.ic_volume_2_2);
						} else if (progress > 0) {
							iv_volume.setImageResource(R.drawable.ic_volume_1_2);
						} else if (progress == 0) {
							iv_volume.setImageResource(R.drawable.ic_volume_mute_2);
						}
					}

					break;
				case R.id.sb_sound_ringtone_expand:
					if (AppUtils.checkDisturbPermission(mContext)) {
						delta = progress - last_progress;
						if (Math.abs((float) delta) > CHANGE_VALUE) {
							mController.getVolumeController().setVolumePercent(AudioManager.STREAM_RING, progress / 4);
							last_progress = progress;
						}
						max = seekBar.getMax();
						if (progress >= max * 2 / 3) {
							iv_sound_expand_ringtone.setImageResource(R.drawable.ic_volume_3);
						} else if (progress >= max / 3) {
							iv_sound_expand_ringtone.setImageResource(R.drawable.ic_volume_2_2);
						} else if (progress > 0) {
							iv_sound_expand_ringtone.setImageResource(R.drawable.ic_volume_1_2);
						} else if (progress == 0) {
							iv_sound_expand_ringtone.setImageResource(R.drawable.ic_volume_mute_2);
						}
					}
					break;
				case R.id.sb_sound_music_expand:
					delta = progress - last_progress;
					if (Math.abs((float) delta) > CHANGE_VALUE) {
						mController.getVolumeController().setVolumePercent(AudioManager.STREAM_MUSIC, progress / 4);
						last_progress = progress;
					}
					max = seekBar.getMax();
					if (progress >= max * 2 / 3) {
						iv_sound_expand_media.setImageResource(R.drawable.ic_volume_3);
					} else if (progress >= max / 3) {
						iv_sound_expand_media.setImageResource(R.drawable.ic_volume_2_2);
					} else if (progress > 0) {
						iv_sound_expand_media.setImageResource(R.drawable.ic_volume_1_2);
					} else if (progress == 0) {
						iv_sound_expand_media.setImageResource(R.drawable.ic_volume_mute_2);
					}
					break;
				case R.id.sb_sound_notification_expand:
					delta = progress - last_progress;
					if (Math.abs((float) delta) > CHANGE_VALUE) {
						mController.getVolumeController().setVolumePercent(AudioManager.STREAM_NOTIFICATION, progress / 4);
						last_progress = progress;
					}
					max = seekBar.getMax();
					if (progress >= max * 2 / 3) {
						iv_sound_expand_notification.setImageResource(R.drawable.ic_volume_3);
					} else if (progress >= max / 3) {
						iv_sound_expand_notification.setImageResource(R.drawable.ic_volume_2_2);
					} else if (progress > 0) {
						iv_sound_expand_notification.setImageResource(R.drawable.ic_volume_1_2);
					} else if (progress == 0) {
						iv_sound_expand_notification.setImageResource(R.drawable.ic_volume_mute_2);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Reads device state on a background thread and applies it to views on the main thread in
	 * onPostExecute; the fields carry values between the two steps.
	 */
	class InitDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			brightnessLevel = mController.getScreenSettings().getBrightness();
			// Music volume scaled to the small bar's range with integer math: volume 7 of max 15
			// on a 400-step bar gives 7 * 400 / 15 = 186.
			musicLevel =
					mController.getVolumeController().getVolume(AudioManager.STREAM_MUSIC) * sb_Volume.getMax()
							/ mController.getVolumeController().getMaxVolume(AudioManager.STREAM_MUSIC);
			isAirPlane = mController.getAirplaneModeController().isAirplaneModeOn() ? 1 : 0;
			isLocation = mController.getLocationController().isLocationEnabled();
			isWifi = mController.getWifiToggle().getWifiState();
			isBluetooth = mController.getBluetoothController().getBluetoothState();
			// Inverted: auto-rotation 0 gives icon level 1, matching the status text, which reads
			// On when the setting is 0.
			isRotate = mController.getRotationSettings().getAutoRotation() == 0 ? 1 : 0;
			isSlient = mController.getRingerController().isSilentMode();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			long startTime = System.currentTimeMillis();
			// Brightness is multiplied by 4 to match the slider scale used by the seek listener.
			sb_Brightness.setProgress(brightnessLevel * 4);
			sb_Brightness_expand.setProgress(brightnessLevel * 4);
			sb_Volume.setProgress(musicLevel);
			iv_top_11.setImageLevel(isAirPlane);
			iv_top_12.setImageLevel(isLocation);
			iv_top_13.setImageLevel(isWifi);
			iv_top_14.setImageLevel(isBluetooth);
			iv_center_11.setImageLevel(isRotate);
			iv_rote_circle.setImageLevel(isRotate);
			if (isSlient) {
				iv_center_12.setImageResource(R.drawable.ic_silent_on);
				center_container_12.setBackgroundResource(R.drawable.control_item_bg_white);
			} else {
				iv_center_12.setImageResource(R.drawable.ic_silent);
				center_container_12.setBackgroundResource(R.drawable.control_item_bg);
			}
			Log.d("ControlCenterView", "TIME 2x " + String.valueOf(System.currentTimeMillis() - startTime) + "ms");

		}
	}

	/**
	 * Marks one of the six timeout labels as selected at 20sp bold and sets the others to 17sp
	 * regular; an index outside 0 to 5 leaves all six unselected.
	 */
	public void setScreenTimeoutView(int index) {
		TextView[] tvs =
				new TextView[] { tv_screentimeout_1, tv_screentimeout_2, tv_screentimeout_3, tv_screentimeout_4,
						tv_screentimeout_5, tv_screentimeout_6 };
		for (int i = 0; i < tvs.length; i++) {
			if (i == index) {
				tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				tvs[i].setTypeface(typefaceBold);
			} else {
				tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				tvs[i].setTypeface(typefaceRegular);
			}
		}
	}

	/**
	 * Closes at once without animation: clears the back listener, hides the view and makes the
	 * floating handle opaque again.
	 */
	private void dismiss() {
		Log.e(TAG, "Dismiss and remove");
		setBackButtonListener(null);
		removeControlCenterView();
		mContext.getFloatingView().setAlpha(1f);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.e(TAG, "onAttachedToWindow ");
		// Re-arms the first-touch guard used by the background tap handling.
		isFirstTime = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the back listener so a detached panel cannot react to a later back key.
		setBackButtonListener(null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e(TAG, "onConfigurationChanged " + newConfig.orientation);
		// Only a change of display rotation rebuilds the layout and closes the panel; the new
		// rotation is stored afterwards.
		if (mLastOrientation != mContext.getWindowManager().getDefaultDisplay().getRotation()) {
			updateLayout();
			dismiss();
			mLastOrientation = mContext.getWindowManager().getDefaultDisplay().getRotation();
		}
	}

	/**
	 * Full rebuild for the new orientation: new window parameters, new layout and bindings, state
	 * with a wallpaper refresh, then a resize to full screen.
	 */
	private void updateLayout() {
		Log.d(TAG, "updateLayout");
		initParams();
		setLayoutContent();
		initView();
		initData(true);
		// updateViewLayout throws IllegalArgumentException when the view is not attached to the
		// window manager, which is logged and ignored.
		try {
			mContext.getWindowManager().updateViewLayout(this, getWindowLayoutParams(true));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drives the panel with the finger: down shows it, move translates the grid and fades the
	 * wallpaper and arrow, and release settles it back or dismisses it depending on fling speed.
	 */
	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent event) {
		final int pointerIndex = event.getActionIndex();
		final int action = event.getActionMasked();
		final int pointerId = event.getPointerId(pointerIndex);
		int orientation = mContext.getResources().getConfiguration().orientation;

		// Binds the arrow lazily in case a touch arrives before initView found it.
		if (iv_arrow_container == null) {
			iv_arrow_container = findViewById(R.id.iv_arrow_container);
			iv_arrow_container.setAlpha(0f);
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			isTouching = true;
			// A down only marks the panel open and hides the grid; a move feeds the velocity
			// tracker, obtaining one if the last release dropped it.
			if (action == MotionEvent.ACTION_DOWN) {
				root_view.setAlpha(0f);
				isShowed = true;
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (mVelocityTracker == null) {
					// Retrieve a new VelocityTracker object to watch the velocity of a motion.
					mVelocityTracker = VelocityTracker.obtain();
				}
				mVelocityTracker.addMovement(event);
				// Velocity is computed in pixels per second; the release branch compares it with
				// an eighth of the screen size.
				mVelocityTracker.computeCurrentVelocity(1000);
			}
			float x = event.getRawX();
			float y = event.getRawY();
			if (mContext.getDisplayPosition() == Constants.BAR_POSITION.LEFT) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					// In portrait, the grid's left edge follows the finger: x = 0 gives -width,
					// fully off the left edge, and x = width gives 0, its resting place.
					root_view.setTranslationX(x - screen_width);
				} else {
					Log.e(TAG, "Move " + (x - root_view.getWidth() - (screen_width - root_view.getWidth()) / 2));
					// In landscape, the rest point is offset by half the spare width: with width
					// 2000 and grid 1000, x = 1500 gives 1500 - 1000 - 500 = 0, and x = 0 gives
					// -1500.
					root_view.setTranslationX(x - root_view.getWidth() - (screen_width - root_view.getWidth()) / 2);
				}
				root_view.setTranslationY(0);
				root_view.setAlpha(1f);
				// Wallpaper opacity ramps from 30 percent of the width: (x / width - 0.3) * 1.5,
				// so x = 540 of 1080 gives 0.3, clamped to the range 0 to 1.
				float alpha = (float) (((float) (Math.abs(x) / screen_width) - 0.3) * 1.5f);
				if (alpha < 0.0f) {
					alpha = 0.0f;
				}
				if (alpha > 1.0f) {
					alpha = 1.0f;
				}
				iv_wallpaper_view.setAlpha(alpha);

				// The arrow only appears in the last 20 percent of travel: x = 918 of 1080 gives
				// (0.85 - 0.8) * 10 = 0.5, and 972 or more gives 1.
				alpha = (float) (((float) (Math.abs(x) / screen_width) - 0.8) * 10f);
				if (alpha < 0.0f) {
					alpha = 0.0f;
				}
				if (alpha > 1.0f) {
					alpha = 1.0f;
				}
				iv_arrow_container.setAlpha(alpha);
			} else if (mContext.getDisplayPosition() == Constants.BAR_POSITION.RIGHT) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					// For the right bar, translation equals x: the finger at the right edge leaves
					// the grid a full width off screen, and x = 0 brings it to rest.
					root_view.setTranslationX(x);
				} else {
					// In landscape, with width 2000 and grid 1000, x = 500 gives 500 - 500 = 0,
					// the rest point.
					root_view.setTranslationX(x - (screen_width - root_view.getWidth()) / 2);
				}
				root_view.setTranslationY(0);
				root_view.setAlpha(1f);
				// Right-bar opacity uses the distance from the right edge, (width - x) / width,
				// with the same ramps as the left bar.
				float alpha = (float) (((float) (Math.abs(screen_width - x) / screen_width) - 0.3) * 1.5f);
				if (alpha < 0.0f) {
					alpha = 0.0f;
				}
				if (alpha > 1.0f) {
					alpha = 1.0f;
				}

				iv_wallpaper_view.setAlpha(alpha);

				alpha = (float) (((float) (Math.abs(screen_width - x) / screen_width) - 0.8) * 10f);
				if (alpha < 0.0f) {
					alpha = 0.0f;
				}
				if (alpha > 1.0f) {
					alpha = 1.0f;
				}
				iv_arrow_container.setAlpha(alpha);
			} else {
				// For the bottom bar, translation is the finger's distance below the grid's top at
				// rest: height 2000 and grid 1200 give 1200 at y = 2000, fully hidden, and 0 at y
				// = 800.
				float translationY = y - screen_height + root_view.getHeight();
				// Dragging past the rest point moves the grid half as far, so y = 600 gives -200 /
				// 2 = -100.
				if (translationY < 0) {
					root_view.setTranslationY(translationY / 2);
				} else {
					root_view.setTranslationY(translationY);
				}
				root_view.setTranslationX(0);
				root_view.setAlpha(1f);
				// Opacity uses the finger's distance from the bottom relative to the grid height:
				// y = 1400 with grid 1200 gives (0.5 - 0.3) * 1.5 = 0.3.
				float alpha = (float) (((float) (Math.abs(screen_height - y) / root_view.getHeight()) - 0.3) * 1.5f);
				if (alpha < 0.0f) {
					alpha = 0.0f;
				}
				if (alpha > 1.0f) {
					alpha = 1.0f;
				}

				iv_wallpaper_view.setAlpha(alpha);

				alpha = (float) (((float) (Math.abs(screen_height - y) / root_view.getHeight()) - 0.8) * 10f);
				if (alpha < 0.0f) {
					alpha = 0.0f;
				}
				if (alpha > 1.0f) {
					alpha = 1.0f;
				}
				iv_arrow_container.setAlpha(alpha);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// After any drag ends, the owning service becomes the one-shot back key listener.
			setBackButtonListener(mContext);
			root_view.setAlpha(1f);
			isTouching = false;
			if (mContext.getDisplayPosition() == Constants.BAR_POSITION.BOTTOM) {
				// The grid settles back unless it was flung downward faster than an eighth of the
				// height per second: height 2000 gives 250 px/s. A missing tracker, as after a
				// down with no move, always dismisses.
				if (mVelocityTracker != null && mVelocityTracker.getYVelocity(pointerId) <= screen_height / 8) {
					root_view.animate().translationY(0f).setInterpolator(new OvershootInterpolator())
							.setDuration(getResources().getInteger(R.integer.cc_anim_in_duration)).start();
					iv_wallpaper_view.animate().alpha(1f).start();
					iv_arrow_container.animate().alpha(1f).start();
					isShowed = true;
				} else {
					dismissWithAnim();
				}
			} else if (mContext.getDisplayPosition() == Constants.BAR_POSITION.LEFT) {
				// For the left bar, a leftward fling faster than width / 8 dismisses: with width
				// 1080, a velocity below -135 px/s closes, anything else settles.
				if (mVelocityTracker != null && mVelocityTracker.getXVelocity(pointerId) >= -(screen_width / 8)) {
					root_view.animate().translationX(0f).setInterpolator(new OvershootInterpolator())
							.setDuration(getResources().getInteger(R.integer.cc_anim_in_duration)).start();
					iv_wallpaper_view.animate().alpha(1f).start();
					iv_arrow_container.animate().alpha(1f).start();
					isShowed = true;
				} else {
					dismissWithAnim();
				}
			} else if (mContext.getDisplayPosition() == Constants.BAR_POSITION.RIGHT) {
				// For the right bar, a rightward fling faster than width / 8 per second dismisses.
				if (mVelocityTracker != null && mVelocityTracker.getXVelocity(pointerId) <= screen_width / 8) {
					root_view.animate().translationX(0f).setInterpolator(new OvershootInterpolator())
							.setDuration(getResources().getInteger(R.integer.cc_anim_in_duration)).start();
					iv_wallpaper_view.animate().alpha(1f).start();
					iv_arrow_container.animate().alpha(1f).start();
					isShowed = true;
				} else {
					dismissWithAnim();
				}
			}
			// The tracker is dropped after each gesture, so the next move obtains a fresh one.
			mVelocityTracker = null;
			break;
		default:
			break;
		}
		// Passing on to the base class keeps normal touch handling for this view.
		return super.onTouchEvent(event);
	}

	/**
	 * Reuses an existing tracker by clearing it, or obtains one when the last gesture dropped it.
	 */
	private void initVelocityTracker() {
		if (mVelocityTracker == null) {
			// Retrieve a new VelocityTracker object to watch the velocity of a motion.
			mVelocityTracker = VelocityTracker.obtain();
		} else {
			// Reset the velocity tracker back to its initial state.
			mVelocityTracker.clear();
		}
	}

	/**
	 * Adds this view to the window manager once in full-screen form and hides it; later showing
	 * and hiding only change visibility. The isShowed argument is not read.
	 */
	public void addControlCenterView(boolean isShowed) {
		Log.e(TAG, "addWallpaperView");
		// Adding the same view twice makes the window manager throw, so this must run only once
		// per instance.
		mContext.getWindowManager().addView(this, getWindowLayoutParams(true));
		setVisibility(GONE);
	}

	/**
	 * Shows the already-attached panel and hides the floating handle; errors are logged rather
	 * than thrown.
	 */
	public void updateControlCenterView() {
		Log.d(TAG, "updateControlCenterView");
		isShowed = true;
		try {
			setVisibility(VISIBLE);
			mContext.getFloatingView().setAlpha(0f);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Moves the window to its off-screen, non-focusable placement; failures such as a detached
	 * view are logged.
	 */
	public void updateControlCenterViewPos() {
		Log.d(TAG, "updateViewLayout false");
		try {
			mContext.getWindowManager().updateViewLayout(this, getWindowLayoutParams(false));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Hides the panel and marks it closed without removing the window, so updateControlCenterView
	 * can show it again.
	 */
	public void removeControlCenterView() {
		Log.d(TAG, "updateViewLayout removefalse");
		try {
			setVisibility(GONE);
			isShowed = false;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Repaints the recording tile if one exists: while recording it gets a white background, a red
	 * icon and a blinking animation; otherwise the normal look with the animation cleared.
	 */
	public void setRecordingView(RecordingStates.RecordingState state) {
		if (record_screen_index == -1) {
			return;
		}
		if (state == RecordingStates.RecordingState.RECORDING) {
			action_iv_container_list[record_screen_index].setBackgroundResource(R.drawable.control_item_bg_white);
			action_iv_list[record_screen_index].setImageResource(R.drawable.ic_action_screen_recording_red);
			action_iv_list[record_screen_index].startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.blink));
		} else {
			action_iv_container_list[record_screen_index].setBackgroundResource(R.drawable.control_item_bg);
			action_iv_list[record_screen_index].setImageResource(R.drawable.ic_action_screen_recording);
			action_iv_list[record_screen_index].clearAnimation();
		}
	}

	/**
	 * Hides the panel first, then toggles: a running recording is stopped through the recorder
	 * service, otherwise the recording activity is started.
	 */
	public void screenRecording() {
		// Without the storage permission, the permission is requested and the panel closes without
		// starting or stopping anything.
		if (!AppUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			AppUtils.requestPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			dismiss();
			return;
		}

		dismiss();
		// The state is read from the service, so a recording started elsewhere is stopped here as
		// well.
		if (mContext.getRecordingState() == RecordingStates.RecordingState.RECORDING) {
			stopScreenRecording();
		} else {
			startScreenRecording();
		}
	}

	/**
	 * Recording starts through a separate activity, started as a new task from the service
	 * context.
	 */
	private void startScreenRecording() {
		Intent intent = new Intent(mContext, ScreenRecordRequestActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Stopping is requested from the recorder service with a stop action on the intent.
	 */
	private void stopScreenRecording() {
		Intent stopIntent = new Intent(mContext, RecorderService.class);
		stopIntent.setAction("com.zendevel.screenrecorder.services.action.stoprecording");
		mContext.startService(stopIntent);
	}

	/**
	 * Passes a new background bitmap to BlurImage with fixed arguments 0.25 and 15, targeting the
	 * wallpaper view.
	 */
	public void setWallpaper(Bitmap wallPaper) {
		BlurImage.blur(mContext, wallPaper, 0.25f, 15, iv_wallpaper_view);
	}

	public boolean isShowing() {
		return isShowed;
	}

	/**
	 * Shows a "name: On" or "name: Off" message; if one is already showing, its text is replaced
	 * and the second animation restarts, otherwise the arrow fades out and the status fades in.
	 */
	private void showStatus(String name, boolean isOn) {
		if (tv_status.getVisibility() == View.VISIBLE) {
			tv_status.startAnimation(anim_status_2);
			tv_status.setText(name + ": " + (isOn ? "On" : "Off"));
		} else {
			iv_arrow.startAnimation(anim_iv_arrow_out);
			tv_status.setVisibility(View.VISIBLE);
			tv_status.startAnimation(anim_status);
			tv_status.setText(name + ": " + (isOn ? "On" : "Off"));
		}
	}

	/**
	 * Forces the grid, wallpaper and arrow to full opacity, as when the panel is shown without a
	 * drag.
	 */
	public void showAllItem() {
		if (root_view != null) {
			root_view.setAlpha(1f);
			iv_wallpaper_view.setAlpha(1f);
			iv_arrow_container.setAlpha(1f);
		}

	}

	/**
	 * Filled in setLayoutContent from the screen size; the gesture exclusions set below come from
	 * the floating view instead.
	 */
	private Rect exclusionRect = new Rect();

	/**
	 * Each draw and layout pass reapplies the floating view's rectangle as a system gesture
	 * exclusion, so edge swipes there reach the app instead of system back navigation.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<Rect> exclusions = new ArrayList<>();
		exclusions.add(mContext.getFloatingView().getExclusionRect());

		ViewCompat.setSystemGestureExclusionRects(this, exclusions);
	}

	/**
	 * Exclusion rectangles are tied to the view's layout, so they are set again after each layout
	 * pass as well as on draw.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		List<Rect> exclusions = new ArrayList<>();
		exclusions.add(mContext.getFloatingView().getExclusionRect());

		ViewCompat.setSystemGestureExclusionRects(this, exclusions);
	}
}
