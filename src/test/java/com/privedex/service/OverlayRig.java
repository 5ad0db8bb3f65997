/*
 * Drives ControlCenterService under Robolectric the way a test needs it. The constructor calls
 * TestState.reset, grants the overlay permission, lists the notification listener and writes two
 * preferences. start() then creates the service and sends the START action. Every later send, tap
 * or swipe uses controller and service, which stay null until start() runs. Each command idles the
 * main looper 1 ms, and drag feeds the floating view synthetic touch strokes.
 */
package com.privedex.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.privedex.TestState;
import com.privedex.database.AppPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The overlay as the app runs it: permissions given, the service started, touches on its views. */
public class OverlayRig {
    public static final String START = "com.cc.foregroundservice.action.startforeground";
    public final Application app = RuntimeEnvironment.getApplication();
    public final AppPreferencesUtils prefs;
    public ServiceController<ControlCenterService> controller;
    public ControlCenterService service;
    /**
     * Raised before each startCommand, so ids run 1, 2, 3 for each new rig.
     */
    private int startId;

    public OverlayRig() throws Exception {
        TestState.reset();
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.zendevel.controlcenter/com.privedex.receiver.NotificationListener");
        // Written in the constructor, so these values are in place before start() creates the
        // service.
        prefs = AppPreferencesUtils.getInstance(app);
        prefs.setInt("wallpaper_type", 0);
        prefs.setBoolean("is_rate", true);
    }

    public ControlCenterService start() {
        // create() runs only onCreate; the start command follows separately through send(START).
        controller = Robolectric.buildService(ControlCenterService.class).create();
        service = controller.get();
        send(START);
        return service;
    }

    public void send(String action) {
        send(new Intent(app, ControlCenterService.class).setAction(action));
    }

    public void send(Intent intent) {
        controller.withIntent(intent).startCommand(0, ++startId);
        // Advances the looper clock 1 ms so tasks posted by the command run; tasks posted with a
        // longer delay stay queued.
        idle(1);
    }

    public static void idle(long millis) {
        // idleFor runs every task falling due within the given time, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One stroke along x, 10 ms a step, from down to up. */
    public static void drag(View v, float y, float... xs) {
        // All events of one stroke share this down time, and their event times step by 10 ms.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // xs {300, 200, 200} gives DOWN at 300, MOVE to 200 at +10 ms and UP at 200 at +20 ms.
            // A single x sends only DOWN, with no UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, xs[i], y, 0));
        }
    }

    /** A tap on the bar, then the 200 ms the bar waits for a second tap. */
    public void tap() {
        drag(service.getFloatingView(), 200, 300, 300);
        idle(300);
    }

    /** The swipe on the bar (at the right edge) that opens the panel. */
    public void swipe() {
        // Moves 100 px left from x 300 to 200. No idle follows, so delayed work stays pending.
        drag(service.getFloatingView(), 200, 300, 200, 200);
    }

    public NavigationService connectAccessibility() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.zendevel.controlcenter/com.privedex.service.NavigationService");
        NavigationService navigation = Robolectric.buildService(NavigationService.class).create().get();
        // create() does not bind an accessibility service, so the connect callback is called by
        // hand.
        navigation.onServiceConnected();
        return navigation;
    }

    public Intent nextActivity() {
        // Takes one recorded activity intent off Robolectric's queue, or null when none was
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The class, or else the action, of the latest activity started. */
    public String started() {
        Intent intent = nextActivity();
        // An explicit intent yields its class name and an implicit one its action. At least one
        // activity must have been started.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }
}
