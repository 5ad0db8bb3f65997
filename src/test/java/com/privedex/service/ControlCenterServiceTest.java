/*
 * Tests ControlCenterService, the service behind the overlay bar and panel, through OverlayRig.
 * The rig starts the service, holds its preferences, sends it intents, and performs taps and
 * swipes. The service reads preferences that are written before rig.start, or before
 * OverlayRig.START is sent again; the tests use this to set the bar's look and the action for each
 * gesture. Actions reach the system either as global actions recorded on the NavigationService
 * shadow, or as started activities read through rig.started and rig.nextActivity. The last two
 * tests cover the receivers the service registers while it runs and the boot receiver that
 * restarts it.
 */
package com.privedex.service;

import static com.privedex.service.OverlayRig.drag;
import static com.privedex.service.OverlayRig.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.privedex.activity.HideIconActivity;
import com.privedex.activity.ShowIconActivity;
import com.privedex.base.SystemUiWatcherView;
import com.privedex.lockscreen.LockScreenActivity;
import com.privedex.screenrecording.activity.ScreenRecordRequestActivity;
import com.privedex.xhomebarview.floatingview.FloatingView;
import com.zendevel.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ControlCenterServiceTest {
    private OverlayRig rig;

    @Before
    public void setUp() throws Exception {
        // A new rig per test, so no service or bar carries over from an earlier test.
        rig = new OverlayRig();
    }

    @Test
    public void notificationHideAndShowTakeTheBarOffAndOnTheScreen() {
        ControlCenterService service = rig.start();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(ControlCenterService.CHANNEL_ID, notification.getChannelId());
        // Notification action 0 leads to HideIconActivity and action 1 leads to ShowIconActivity.
        assertEquals(HideIconActivity.class.getName(), shadowOf(notification.actions[0].actionIntent)
                .getSavedIntent().getComponent().getClassName());
        assertEquals(ShowIconActivity.class.getName(), shadowOf(notification.actions[1].actionIntent)
                .getSavedIntent().getComponent().getClassName());

        // The activity sends an intent meant for the service; rig.send delivers it, and the bar
        // comes off the window.
        Robolectric.buildActivity(HideIconActivity.class).setup();
        rig.send(shadowOf(rig.app).getNextStartedService());
        assertFalse(service.getFloatingView().isAttachedToWindow());
        Robolectric.buildActivity(ShowIconActivity.class).setup();
        rig.send(shadowOf(rig.app).getNextStartedService());
        assertTrue(service.getFloatingView().isAttachedToWindow());
    }

    @Test
    public void barTakesTheDisplaySettingsAndHidesInFullScreen() {
        // Opacity is a percentage, so 60 gives a window alpha of 0.6; position 1 puts the bar on
        // the left edge.
        rig.prefs.setInt("floatingview_opacity", 60);
        rig.prefs.setInt("bar_position", 1);
        rig.prefs.setInt("color", 0xff00aa00);
        rig.prefs.setBoolean("hide_in_full_screen", true);
        FloatingView bar = rig.start().getFloatingView();
        assertEquals(0.6f, bar.getWindowLayoutParams().alpha, 0.001f);
        assertTrue("left edge", bar.getWindowLayoutParams().x <= 0);
        ImageView icon = bar.findViewById(R.id.floatingview_icon);
        assertEquals(0xff00aa00, ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor());

        // The watcher is found among the windows the service added to its window manager.
        SystemUiWatcherView watcher = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(rig.service.getWindowManager())).getViews()) {
            if (view instanceof SystemUiWatcherView) watcher = (SystemUiWatcherView) view;
        }
        watcher.onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.GONE, bar.getVisibility());
        rig.prefs.setBoolean("hide_in_full_screen", false);
        // The preference is read again only when START is sent again; after that, full screen
        // leaves the bar shown.
        rig.send(OverlayRig.START);
        watcher.onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // hidden (as full screen hides it) after a swipe, the bar snaps to its edge at its height
        int y = bar.getWindowLayoutParams().y;
        rig.swipe();
        bar.setVisibility(View.GONE);
        assertEquals(y, bar.getWindowLayoutParams().y);
    }

    @Test
    public void barGesturesRunTheirActions() {
        // Each gesture reads its action code from its own key.
        rig.prefs.setInt("action_down", 1018);
        rig.prefs.setInt("action_left", 1019);
        rig.prefs.setInt("action_long_click", 1023);
        rig.prefs.setInt("action_up", 1022);
        FloatingView bar = rig.start().getFloatingView();
        rig.tap(); // accessibility off: its settings open instead
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, rig.started());
        rig.connectAccessibility();
        // Clears the connected instance, so accessibility counts as on with no service connected,
        // and the tap still opens settings.
        NavigationService.instance = null; // turned on, but not yet connected by the system
        rig.tap();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, rig.started());

        NavigationService navigation = rig.connectAccessibility();
        rig.tap();
        // The test performs a tap, two three-point drags, one two-point drag, a one-second idle
        // and a swipe; the service turns these into four global actions, checked in order below.
        drag(bar, 200, 300, 300);
        drag(bar, 200, 300, 300);
        drag(bar, 200, 300);
        idle(1000);
        rig.swipe();
        assertEquals(Arrays.asList(4, 3, 6, 1), shadowOf(navigation).getGlobalActionsPerformed());
        Vibrator vibrator = (Vibrator) rig.app.getSystemService(Context.VIBRATOR_SERVICE);
        // One of the gestures also vibrates for 20 ms.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void everyOtherActionCodeRuns() {
        // Accessibility is connected before the start and storage permission is granted, so each
        // code below can run its action.
        NavigationService navigation = rig.connectAccessibility();
        shadowOf(rig.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rig.start();
        for (int code : new int[] {1002, 1031, 1021, 1030, 1032}) {
            // Each code is stored as the tap's action, and START is sent again so the service
            // reads it.
            rig.prefs.setInt("action_down", code);
            rig.send(OverlayRig.START);
            rig.tap();
        }
        // lock, quick settings, screenshot
        assertEquals(Arrays.asList(8, 5, 9), shadowOf(navigation).getGlobalActionsPerformed());
        // the latest start comes first: recording, then home
        assertEquals(ScreenRecordRequestActivity.class.getName(), rig.started());
        // One of the codes sends the user home; that start is read as the older one.
        assertTrue(rig.nextActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void setupModeDragMovesTheBarInsteadOfOpeningThePanel() {
        rig.start();
        // In setup mode, a swipe moves the bar and stores pos_y instead of showing the panel.
        rig.send("com.controlcenter.action.setup.mode.on");
        rig.swipe();
        assertTrue(rig.prefs.getInt("pos_y", -1) != -1);
        assertEquals(View.GONE, rig.service.getControlCenterView().getVisibility());
        // The off action must be spelled exactly as the service matches it; afterwards a swipe
        // shows the panel again.
        rig.send("com.controlcenter.action.setup.mod.off");
        rig.swipe();
        assertEquals(View.VISIBLE, rig.service.getControlCenterView().getVisibility());
    }

    @Test
    public void powerConnectedReachesTheLockScreenWhileTheServiceRuns() {
        rig.start();
        // A sticky battery state with a non-zero plugged value, so the charger counts as
        // connected.
        rig.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 2));
        rig.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(300);
        assertEquals(LockScreenActivity.class.getName(), rig.started());
        // While it runs, the service registers one screen-off receiver.
        assertEquals(1, shadowOf(rig.app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size());

        // Destroying the service removes its receivers, so neither the power broadcast nor
        // screen-off reaches them afterwards.
        rig.controller.destroy();
        rig.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(300);
        assertNull(rig.nextActivity());
        assertTrue(shadowOf(rig.app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    @Test
    public void autoStartBringsTheServiceBackOnBoot() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(rig.app.getPackageName());
        // The package query finds AutoStart registered for the boot broadcast.
        assertEquals(AutoStart.class.getName(),
                rig.app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        new AutoStart().onReceive(rig.app, boot);
        Intent started = shadowOf(rig.app).getNextStartedService();
        assertEquals(ControlCenterService.class.getName(), started.getComponent().getClassName());
        assertEquals(OverlayRig.START, started.getAction());

        // There is no start when the service is switched off, and none when overlays cannot be
        // drawn.
        rig.prefs.setBoolean("is_enable", false);
        new AutoStart().onReceive(rig.app, boot);
        assertNull(shadowOf(rig.app).getNextStartedService());
        rig.prefs.setBoolean("is_enable", true);
        ShadowSettings.setCanDrawOverlays(false);
        new AutoStart().onReceive(rig.app, boot);
        assertNull(shadowOf(rig.app).getNextStartedService());
    }
}
