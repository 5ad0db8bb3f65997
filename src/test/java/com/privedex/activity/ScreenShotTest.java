/*
 * Robolectric tests for the screen-capture consent flow in two paths: ScreenShotActivity taking a
 * screenshot, and ScreenShotWallpaperActivity taking the panel's backdrop for
 * ControlCenterService. ShadowProjectionManager stands in for the projection service: it records
 * each grant a capture used in grantsUsed, hands out a projection only when giveProjection is set,
 * and records display sizes and stopped projections. ScreenShotController holds the accepted
 * grant, so once a consent result is OK, later captures reuse it without asking again. AsyncTasks
 * run inline, so a capture's background work has finished by the time a test asserts.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.privedex.ShadowProjectionManager;
import com.privedex.TestState;
import com.privedex.controller.ScreenShotController;
import com.privedex.service.ControlCenterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Screenshot (C1) and the panel's screenshot backdrop (C2); no projection unless a case asks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowProjectionManager.class, ShadowProjectionManager.ShadowProjection.class})
public class ScreenShotTest {
    // An alias of the shadow's list, not a copy; each capture appends the grant intent it used, in
    // order.
    private final List<Intent> grantsUsed = ShadowProjectionManager.grantsUsed;
    // Built but not created, so it serves only as a Context and as the shadow that records the
    // activities it starts.
    private ControlCenterService service;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // The shadow's lists, counters and projection flag are static, so they are cleared before
        // each case.
        ShadowProjectionManager.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = Robolectric.buildService(ControlCenterService.class).get();
    }

    /** The consent request the activity made, past what was started before it. */
    private static ShadowActivity.IntentForResult consentRequest(Activity activity) {
        // Skips earlier started-for-result entries until one has request code 100, the consent
        // request; returns null if there is none.
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null && request.requestCode != 100) ;
        return request;
    }

    /** The panel's type-4 backdrop asks the service for a screenshot; what that opens. */
    private Intent panelAsksForBackdrop() {
        while (shadowOf(service).getNextStartedActivity() != null) ;
        // Called on the controller directly, as the panel would; the result is the activity the
        // service opened, or null when it captured without opening anything.
        ScreenShotController.getInstance(service).startScreenshot();
        return shadowOf(service).getNextStartedActivity();
    }

    /** C1: a refused consent keeps nothing; a given one is kept, so the next shot asks no more. */
    @Test
    public void screenshotAsksConsentUntilGivenThenCapturesWithIt() {
        ScreenShotActivity refused = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        // A refused consent finishes the screen with a toast and keeps no grant.
        shadowOf(refused).receiveResult(consentRequest(refused).intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        ScreenShotActivity first = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        Intent grant = new Intent("grant");
        shadowOf(first).receiveResult(consentRequest(first).intent, Activity.RESULT_OK, grant);
        assertTrue(first.isFinishing());
        // The accepted grant intent itself is kept in the controller.
        assertSame(grant, ScreenShotController.getInstance(first).getResultData());
        // The capture starts 250 ms later with that grant; no projection comes, so nothing is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Exactly one capture used the grant; with no projection given, it saves nothing and posts
        // no notification.
        assertEquals(1, grantsUsed.size());
        assertSame(grant, grantsUsed.get(0));
        assertEquals(0, shadowOf((NotificationManager) first.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        ScreenShotActivity second = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        // A second screenshot finishes at once, skips the consent request and uses the stored
        // grant as the second entry.
        assertTrue(second.isFinishing());
        assertNull(consentRequest(second));
        assertSame(grant, grantsUsed.get(1));
    }

    /** C2: the backdrop asks for consent until given, then captures with it without asking. */
    @Test
    public void backdropAsksConsentUntilGivenThenCaptures() {
        // The activity is started with the very intent the service produced.
        ScreenShotWallpaperActivity refused = Robolectric.buildActivity(ScreenShotWallpaperActivity.class,
                panelAsksForBackdrop()).setup().get();
        shadowOf(refused).receiveResult(consentRequest(refused).intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());

        Intent open = panelAsksForBackdrop();
        assertEquals(ScreenShotWallpaperActivity.class.getName(), open.getComponent().getClassName());
        ScreenShotWallpaperActivity activity = Robolectric.buildActivity(ScreenShotWallpaperActivity.class, open).setup().get();
        Intent grant = new Intent("grant");
        shadowOf(activity).receiveResult(consentRequest(activity).intent, Activity.RESULT_OK, grant);
        // Idling runs the capture that the accepted consent starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The grant given to the activity is the one the service's controller now holds.
        assertSame(grant, ScreenShotController.getInstance(service).getResultData());
        assertEquals(1, grantsUsed.size());

        // With a grant stored, the backdrop request opens no activity and captures directly,
        // making the second use.
        assertNull(panelAsksForBackdrop());
        assertSame(grant, grantsUsed.get(1));
        // a stray start of the consent screen closes without asking
        ScreenShotWallpaperActivity again = Robolectric.buildActivity(ScreenShotWallpaperActivity.class, open).setup().get();
        // Started again after consent, the screen closes without a new request.
        assertTrue(again.isFinishing());
        assertNull(consentRequest(again));
    }

    /** C2: the backdrop is captured at the screen's size; with no frame the capture still ends. */
    @Test
    public void backdropCaptureHasTheScreenSizeAndEnds() {
        // Here the shadow returns a projection, so a real capture runs, and setting the grant
        // beforehand skips the consent screen.
        ShadowProjectionManager.giveProjection = true;
        ScreenShotController.getInstance(service).setData(Activity.RESULT_OK, new Intent("grant"));
        assertNull(panelAsksForBackdrop());
        DisplayMetrics screen = service.getResources().getDisplayMetrics();
        // The virtual display is requested at the full screen size from the service's display
        // metrics.
        assertEquals(new Point(screen.widthPixels, screen.heightPixels),
                ShadowProjectionManager.ShadowProjection.displaySizes.get(0));
        // The projection is stopped once, and only one display remains afterwards, so the capture
        // ends even though no frame ever arrives.
        assertEquals(1, ShadowProjectionManager.projectionsStopped);
        assertEquals(1, service.getSystemService(DisplayManager.class).getDisplays().length);
    }
}
