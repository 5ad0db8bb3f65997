/*
 * Shows a full-screen lock page with the clock, date, battery level, temperature, voltage and a
 * three-stage charging animation, and closes when swiped away. A two-page ViewPager holds a blank
 * page at position 0 and the lock page at 1. The pager starts on page 1, and the activity closes
 * once the pager settles on page 0. A private BatteryReceiver, registered in onCreate and
 * unregistered in onDestroy, drives the battery texts through updateProgress and the clock through
 * updateDateTime. All text and shimmer views are looked up in the inflated lock page, not in the
 * activity layout.
 */
package com.privedex.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zendevel.controlcenter.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.view.textview.TvRobotoMedium;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Slide 기능
 * 시계, 배터리 등을 표시한다
 */
public class LockScreenActivity extends FragmentActivity implements View.OnClickListener {

    public static boolean isShown = false;

    public static boolean isSwipeEnabled = true;
    public static boolean isBatteryEnabled = true;

    private TvRobotoMedium dateText;
    private TextView timeText;
    private TextView batteryText;
    private TextView temperatureText;
    private TextView voltageText;

    private ViewPager pager;

    private static RelativeLayout rootLayout;
    private SharedPreferences preferences;

    BatteryReceiver batteryReceiver;


    private View blankPage;
    private View lockPage;

    int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Lets this window appear over the keyguard, so it can open while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lockscreen);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pager = findViewById(R.id.view_pager);
        pager.setAdapter(new LockPagerAdapter(this));
        // Posted to run after the current setup; with smoothScroll false the user lands directly
        // on the lock page, with the blank page to its left.
        pager.post(new Runnable() {

            @Override
            public void run() {
                pager.setCurrentItem(1, false);
            }
        });

        // Both pages are inflated before onCreate returns, so they exist when the pager first asks
        // the adapter for them during layout.
        blankPage = inflater.inflate(R.layout.none, null);
        lockPage = inflater.inflate(R.layout.fragment_lockscreen, null);

        // initViews and initShimmer read views from lockPage, so they must follow this inflation.
        initViews();
        initShimmer();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            boolean isInitialized = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The activity closes once the pager comes to rest on the blank page, not after a
                // swipe that settles back on the lock page.
                if (state == ViewPager.SCROLL_STATE_IDLE && pager.getCurrentItem() == 0) {
                    closeScreen();
                }
            }
        });

        // Fills the clock once now; after that only the broadcasts registered below refresh it.
        updateDateTime();
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // TIME_TICK arrives once a minute, which keeps the HH:mm clock current.
        batteryFilter.addAction(Intent.ACTION_TIME_TICK);
        batteryFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // ACTION_TIME_CHANGED is checked in the receiver but not added to this filter, so it is
        // never delivered here.
        registerReceiver(batteryReceiver, batteryFilter);

    }

    /**
     * Also creates batteryReceiver, so it must run before the registerReceiver call in onCreate
     * that uses it.
     */
    private void initViews() {

        dateText = lockPage.findViewById(R.id.fragment_lockscreen_tvDate);
        timeText = lockPage.findViewById(R.id.fragment_lockscreen_tvTime);
        batteryText = lockPage.findViewById(R.id.fragment_lockscreen_tvBattery);
        temperatureText = lockPage.findViewById(R.id.tvTemp);
        voltageText = lockPage.findViewById(R.id.tvVol);

        lockPage.findViewById(R.id.fragment_lockscreen_bt_setting_container).setOnClickListener(this);

        createReceiver();

        LinearLayout adsContainer = lockPage.findViewById(R.id.native_ads_container);

        batteryText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the position is measured only
                // once, after the first layout.
                batteryText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Battery view의 좌표를 구함
                int[] location = new int[2];
                batteryText.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;

            }
        });

        AppPreferencesUtils.getInstance(this).getBoolean("is_premium", false);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered; the empty catch lets
            // destroy continue in that case.
            unregisterReceiver(batteryReceiver);
        } catch (Exception ex) {}
    }

    /**
     * Close the lock screen
     */
    public void closeScreen() {
        // Finishing ends this instance; a later charging broadcast starts a new one.
        finish();
    }

    public void createReceiver() {
        batteryReceiver = new BatteryReceiver();
    }

    /**
     * Reformats both texts from the current time on each call; the date uses the default locale
     * for day and month names.
     */
    public void updateDateTime() {

        // Set time
        Date time = Calendar.getInstance().getTime();
        // HH gives a 24-hour clock regardless of the device's 12/24-hour setting.
        timeText.setText(DateFormat.format("HH:mm", time));

        // Set date
        final String linePattern = "EEE, d MMMM";
        String date = new SimpleDateFormat(linePattern).format(new Date());
        dateText.setText(date);
    }

    @Override
    public void onClick(View v) {
        // Only the settings container registers this listener, so its id is the only one handled.
        if (v.getId() == R.id.fragment_lockscreen_bt_setting_container) {
            startActivity(new Intent(this, SettingLockScreenActivity.class));
        }
    }

    /**
     * An inner class, so it can write the activity's text views directly; a receiver registered
     * without a handler runs on the main thread.
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The level is shown directly as a percent, and a missing extra shows 0%.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int temperature;
                int status = 0;

                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

                batteryText.setText(level + "%");

                // The extra is in tenths of a degree Celsius, and integer division truncates, so
                // 315 becomes 31.
                temperature = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10);
                // Converts millivolts to volts: 4200 gives 4.20V, and a missing extra falls back
                // to 5000, shown as 5.00V.
                final float voltageValue = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 5000) / 1000.0F;

                temperatureText.setText(temperature + "°C");
                // Formats with the default locale, so the decimal separator may be a comma.
                voltageText.setText(String.format("%.2fV", voltageValue));
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                updateProgress(level, status);

            } else if (action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_TIME_TICK)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                updateDateTime();
            }
        }
    }

    private ShimmerFrameLayout shimmerView1;
    private ShimmerFrameLayout shimmerView2;
    private ShimmerFrameLayout shimmerView3;

    private TextView stateText1;
    private TextView stateText2;
    private TextView stateText3;

    /**
     * The header shimmer runs continuously; the three stage shimmers are started and stopped only
     * by updateProgress.
     */
    private void initShimmer() {
        ShimmerFrameLayout shimmerAnimationView = lockPage.findViewById(R.id.shimmer_view_container);
        shimmerAnimationView.startShimmer();

        shimmerView1 = lockPage.findViewById(R.id.shimmer_view_container_1);
        shimmerView2 = lockPage.findViewById(R.id.shimmer_view_container_2);
        shimmerView3 = lockPage.findViewById(R.id.shimmer_view_container_3);

        stateText1 = lockPage.findViewById(R.id.tv_state_1);
        stateText2 = lockPage.findViewById(R.id.tv_state_2);
        stateText3 = lockPage.findViewById(R.id.tv_state_3);
    }

    /**
     * Exactly one stage shimmers, and only while charging: the first below 80%, the second from 80
     * to 94, the third at 95 and up. For example, 85% while charging runs stage two. FULL and
     * every other status stop all three.
     */
    private void updateProgress(int progress, int state) {
        if (state == BatteryManager.BATTERY_STATUS_CHARGING) {

            setStateAlpha(true);

            if (progress < 80) {
                shimmerView1.startShimmer();
                shimmerView2.stopShimmer();
                shimmerView3.stopShimmer();
            } else if (progress < 95) {
                shimmerView1.stopShimmer();
                shimmerView2.startShimmer();
                shimmerView3.stopShimmer();
            } else {
                shimmerView1.stopShimmer();
                shimmerView2.stopShimmer();
                shimmerView3.startShimmer();
            }

        } else if (state == BatteryManager.BATTERY_STATUS_FULL) {
            setStateAlpha(true);

            shimmerView1.stopShimmer();
            shimmerView2.stopShimmer();
            shimmerView3.stopShimmer();
        } else {
            // The status is neither charging nor full, so the stage labels are dimmed.
            setStateAlpha(false);

            shimmerView1.stopShimmer();
            shimmerView2.stopShimmer();
            shimmerView3.stopShimmer();
        }
    }

    /**
     * Full opacity marks a charging or full state; 0.7 dims the labels.
     */
    private void setStateAlpha(boolean value) {
        if (value) {
            stateText1.setAlpha(1.0f);
            stateText2.setAlpha(1.0f);
            stateText3.setAlpha(1.0f);
        } else {
            stateText1.setAlpha(0.7f);
            stateText2.setAlpha(0.7f);
            stateText3.setAlpha(0.7f);
        }
    }

    /**
     * Serves the two pre-inflated pages instead of creating views, so each page object is the view
     * itself.
     */
    public class LockPagerAdapter extends PagerAdapter {

        Activity activity;

        public LockPagerAdapter(Activity context) {
            this.activity = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ViewPager viewPager = ((ViewPager) container);
            // Only the page asked for is added: 0 is the blank page, 1 the lock page.
            viewPager.addView(position == 0 ? blankPage : lockPage);

            switch (position) {
                case 0:
                    return blankPage;
                case 1:
                    return lockPage;
                default:
                    return lockPage;
            }
        }

        @Override
        public int getItemPosition(Object object) {

            // -1 equals POSITION_UNCHANGED, so any other object is kept where it is.
            if (object == blankPage)
                return 0;
            if (object == lockPage)
                return 1;

            return -1;

        }

        /**
         * Removing the view lets instantiateItem add the same view again later, since a view can
         * have only one parent.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                              Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        /**
         * Each page object is its own view, so an identity match is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
