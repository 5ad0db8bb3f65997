/*
 * Tests screen recording, from consent to the recorder and to the floating control that drives it.
 * ScreenRecordRequestActivity asks for capture consent with request code 1003, stores the granted
 * intent in ScreenCapture, and starts RecorderService with the START action and the grant as
 * extras. RecorderService is then built from that same start intent; ShadowProjectionManager
 * records each grant it is handed. The floating control follows the START broadcast and answers a
 * tap either with a STOP command or by opening the request screen.
 */
package com.privedex.screenrecording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.privedex.ShadowProjectionManager;
import com.privedex.TestState;
import com.privedex.control.ScreenCapture;
import com.privedex.controller.ScreenShotController;
import com.privedex.screenrecording.activity.ScreenRecordRequestActivity;
import com.privedex.screenrecording.service.RecorderService;
import com.privedex.screenrecording.view.FloatingView;
import com.privedex.screenrecording.view.RecordingFloatingTouchService;
import com.zendevel.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProjectionManager.class)
public class ScreenRecordingTest {
    /**
     * These action strings are shared by the recorder's start commands and by the broadcasts the
     * floating control listens to.
     */
    private static final String START = "com.zendevel.screenrecorder.services.action.startrecording";
    private static final String STOP = "com.zendevel.screenrecorder.services.action.stoprecording";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // Empties the grants the shadow recorded, so index 0 below is this test's grant.
        ShadowProjectionManager.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Skips requests for a result that carry other codes and returns the consent request, or null
     * if it never came.
     */
    private static ShadowActivity.IntentForResult consentRequest(Activity activity) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null && request.requestCode != 1003) ;
        return request;
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    /**
     * C3: from Android 14 a grant serves one capture, so a start asks for consent even with a kept
     * grant (here the screenshot's) and records with the new one; the recorder drops a grant that
     * gives no projection.
     */
    @Test
    public void recordingAsksForConsentAndRecordsWithIt() {
        // An older grant is kept by the screenshot controller; the request screen must not reuse
        // it.
        ScreenShotController.getInstance(app).setData(Activity.RESULT_OK, new Intent("kept"));
        ScreenRecordRequestActivity request = Robolectric.buildActivity(ScreenRecordRequestActivity.class).setup().get();
        assertNull(nextService());
        Intent grant = new Intent("grant");
        // Answers the consent request as the system would, with OK and a new grant.
        shadowOf(request).receiveResult(consentRequest(request).intent, Activity.RESULT_OK, grant);
        assertTrue(request.isFinishing());
        assertSame(grant, ScreenCapture.getInstance(app).getProjectionIntent());
        Intent start = nextService();
        assertEquals(RecorderService.class.getName(), start.getComponent().getClassName());
        assertEquals(START, start.getAction());
        // The grant and the result code travel as extras of the start command.
        assertSame(grant, start.getParcelableExtra("recorder_intent_data"));
        assertEquals(Activity.RESULT_OK, start.getIntExtra("recorder_intent_result", 0));

        // startCommand(0, 1) hands the start intent to onStartCommand with start id 1.
        RecorderService recorder = Robolectric.buildService(RecorderService.class, start).create().startCommand(0, 1).get();
        assertSame(grant, ShadowProjectionManager.grantsUsed.get(0));
        assertTrue(shadowOf(recorder).isStoppedBySelf());
        // A recorder that gets no projection stops itself without broadcasting, and also clears
        // the grant the screenshot controller kept.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertNull(ScreenShotController.getInstance(app).getResultData());
    }

    /**
     * Sends a down and an up 50 ms apart at (5, 5), inside the view, which the view treats as a
     * tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** C3: the floating control follows the recorder's start/stop broadcasts and drives it. */
    @Test
    public void floatingControlFollowsAndDrivesTheRecorder() {
        // Overlay permission is granted first, because the bubble is a window of its own.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<RecordingFloatingTouchService> floating =
                Robolectric.buildService(RecordingFloatingTouchService.class).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The bubble is the first view the service added to the window manager.
        FloatingView bubble = (FloatingView) windows.getViews().get(0);
        TextView status = bubble.findViewById(R.id.tv_status);
        View close = bubble.findViewById(R.id.iv_close_container);

        app.sendBroadcast(new Intent(START).setPackage(app.getPackageName()));
        // 2.1 s of clock turns the timer to 00:02; while recording, the close button is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("00:02", status.getText().toString());

        while (nextService() != null) ;
        tap(bubble);
        Intent stop = nextService();
        assertEquals(RecorderService.class.getName(), stop.getComponent().getClassName());
        assertEquals(STOP, stop.getAction());

        // Running the STOP command makes the recorder stop itself; the idle lets the bubble react
        // by going back to Start and showing its close button.
        RecorderService recorder = Robolectric.buildService(RecorderService.class, stop).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(recorder).isStoppedBySelf());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("Start", status.getText().toString());

        // Tapped while not recording, the bubble opens the request screen, which begins the flow
        // again.
        tap(bubble);
        assertEquals(ScreenRecordRequestActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Destroying the service takes its window off the screen.
        floating.destroy();
        assertTrue(windows.getViews().isEmpty());
    }
}
