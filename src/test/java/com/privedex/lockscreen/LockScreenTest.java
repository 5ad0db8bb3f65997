/*
 * Tests the charging lock screen: when a charger or screen-on broadcast opens LockScreenActivity,
 * and what that screen shows and does. The battery helper posts a sticky battery broadcast, so any
 * later read of the battery state sees the chosen plug, level and status. The opened helper hands
 * one broadcast straight to a receiver and returns the activity it started, or null. The premium
 * flag and the settings checkbox each stop the screen from opening. The second test drives the
 * screen's own battery receiver and a fake swipe on its two-page pager.
 */
package com.privedex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.privedex.TestState;
import com.privedex.database.AppPreferencesUtils;
import com.zendevel.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The broadcast is sticky, so receivers registered later and reads with a null receiver still
     * get this state. The temperature 315 is in tenths of a degree, which the screen shows as
     * 31°C.
     */
    private void battery(int plugged, int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What plugging in the charger opens, as the receiver the panel service registers sees it. */
    private Intent powerConnected() {
        return opened(ChargingReceiver.getInstance(), Intent.ACTION_POWER_CONNECTED);
    }

    private Intent opened(BroadcastReceiver receiver, String action) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        receiver.onReceive(app, new Intent(action));
        // The start may be posted with a delay; 250 ms of clock covers it, and the test holds only
        // if that delay is shorter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Null when the receiver opened nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /** L1: on charging the lock screen opens, unless it is turned off, or the user is premium. */
    @Test
    public void chargingOpensTheLockScreenWhenItIsOn() {
        battery(BatteryManager.BATTERY_PLUGGED_AC, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        Intent open = powerConnected();
        assertEquals(LockScreenActivity.class.getName(), open.getComponent().getClassName());
        // The receiver starts the activity from a context that is not an activity, which Android
        // allows only with a new task.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // the screen turned on while charging opens it too
        open = opened(ScreenOnOffReceiver.getInstance(), Intent.ACTION_SCREEN_ON);
        assertEquals(LockScreenActivity.class.getName(), open.getComponent().getClassName());

        // Plugged 0 with a discharging status means no charger, so nothing opens.
        battery(0, 50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNull(powerConnected());
        battery(BatteryManager.BATTERY_PLUGGED_USB, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        // Charging over USB would open the screen, but premium stops it; premium is cleared again
        // so the settings step below tests only the switch.
        AppPreferencesUtils.getInstance(app).setVIP(app, true);
        assertNull(powerConnected());
        AppPreferencesUtils.getInstance(app).setVIP(app, false);

        // turned off on its settings screen
        SettingLockScreenActivity settings = Robolectric.buildActivity(SettingLockScreenActivity.class).setup().get();
        CheckBox box = settings.findViewById(R.id.activity_setting_lockscreen_checkbox);
        // The box starts checked, matching isScreenLock's default of on.
        assertTrue(box.isChecked());
        // A click on the row toggles the box and stores the setting, which the next charger event
        // then obeys.
        settings.findViewById(R.id.activity_setting_lockscreen_container).performClick();
        assertFalse(box.isChecked());
        assertNull(powerConnected());
    }

    /** L1: the lock screen shows time, date and battery, shimmers the charging stage, swipes away. */
    @Test
    public void lockScreenShowsBatteryAndClosesOnSwipe() {
        battery(BatteryManager.BATTERY_PLUGGED_AC, 85, BatteryManager.BATTERY_STATUS_CHARGING);
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The screen opens on page 1; page 0 is the blank page the swipe below moves to.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
        assertEquals("85%", text(pager, R.id.fragment_lockscreen_tvBattery));
        assertEquals("31\u00b0C", text(pager, R.id.tvTemp));
        // Hours and minutes, each as two digits.
        assertTrue(text(pager, R.id.fragment_lockscreen_tvTime).matches("\\d\\d:\\d\\d"));
        assertFalse(text(pager, R.id.fragment_lockscreen_tvDate).isEmpty());

        // Robolectric ends even endless animations as its clock runs: the stage is looked at
        // straight after the battery news.
        activity.batteryReceiver.onReceive(activity, batteryNews(50, BatteryManager.BATTERY_STATUS_CHARGING));
        assertTrue(shimmering(pager, R.id.shimmer_view_container_1));
        assertFalse(shimmering(pager, R.id.shimmer_view_container_2));
        activity.batteryReceiver.onReceive(activity, batteryNews(96, BatteryManager.BATTERY_STATUS_CHARGING));
        assertFalse(shimmering(pager, R.id.shimmer_view_container_1));
        assertTrue(shimmering(pager, R.id.shimmer_view_container_3));
        activity.batteryReceiver.onReceive(activity, batteryNews(96, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertFalse(shimmering(pager, R.id.shimmer_view_container_3));
        // Losing the charger does not close the screen; only the swipe does.
        assertFalse(activity.isFinishing());

        // its Settings button opens the lock screen's settings
        pager.findViewById(R.id.fragment_lockscreen_bt_setting_container).performClick();
        assertEquals(SettingLockScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // swipe right, towards the blank page; the pager settles over the next frames drawn
        pager.beginFakeDrag();
        // Drags by 90% of the pager's width towards page 0.
        pager.fakeDragBy(pager.getWidth() * 0.9f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // reaches the page
        pager.computeScroll(); // and settles
        shadowOf(Looper.getMainLooper()).idle();
        // Once the pager rests on page 0, the activity is finishing.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.isFinishing());
    }

    /**
     * There is no plugged extra: the screen's receiver is given only level and status here.
     */
    private static Intent batteryNews(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private static boolean shimmering(ViewPager pager, int id) {
        // Reads whether that stage's shimmer animation is running.
        return ((ShimmerFrameLayout) pager.findViewById(id)).isShimmerStarted();
    }

    private static String text(ViewPager pager, int id) {
        return ((TextView) pager.findViewById(id)).getText().toString();
    }
}
