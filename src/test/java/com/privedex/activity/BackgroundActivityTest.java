/*
 * Drives the wallpaper picker screen. On start the screen opens a content picker, and the test
 * answers with a 1080 x 2400 JPEG served from the shadow content resolver. It then toggles blur
 * and save, and checks the stored preferences, the two service intents in order, and that the
 * saved image is scaled down to 1920 px high. The stored images are read back through FileUtils
 * and BackgroundActivity.decodeBitmap. The last step builds the control-center service with the
 * reload intent, to show that the service can decode the blurred image. A second test covers
 * source URIs whose file path cannot be resolved or read.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.privedex.TestState;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.database.FileUtils;
import com.privedex.service.ControlCenterService;
import com.zendevel.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackgroundActivityTest {

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // Runs AsyncTask work inline, so image decoding and saving finish within each call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Hands the picker's result back: a 1080 x 2400 photo. */
    private static void pickTallPhoto(Activity activity, ShadowActivity.IntentForResult pick, Uri image) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A tall 9:20 photo is used so that the height limit, not the width, decides the scale.
        Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg.toByteArray()));
        // receiveResult routes the picker's answer to onActivityResult as if the system had
        // returned it, with the picked URI as the data. Idling then lets any posted work finish.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Photos are kept at most 1920 px high. */
    private static void assertStoredScaledDown(Activity activity) {
        // Expected size: scaling 2400 down to 1920 is a factor of 0.8, and 1080 × 0.8 = 864, so
        // the aspect ratio is kept.
        Bitmap stored = BackgroundActivity.decodeBitmap(FileUtils.readFromFile(activity, false));
        assertEquals(864, stored.getWidth());
        assertEquals(1920, stored.getHeight());
    }

    @Test
    public void pickedImageIsBlurredAndSavedAsThePanelWallpaper() {
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        // nothing stored yet: the picker opens at once
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        pickTallPhoto(activity, pick, Uri.parse("content://media/external/images/media/7"));

        activity.findViewById(R.id.bt_blur_container).performClick();
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(activity);
        assertTrue(prefs.getBoolean("is_blur", false));

        activity.findViewById(R.id.bt_save_container).performClick();
        // Advancing 300 ms of looper time lets delayed work from the save run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, prefs.getInt("wallpaper_type", 1));
        // getNextStartedService returns services in start order, so the type update is expected
        // before the reload.
        assertEquals("com.cc.foregroundservice.action.updatewallapper.type", shadowOf(activity).getNextStartedService().getAction());
        Intent reload = shadowOf(activity).getNextStartedService();
        assertEquals("com.cc.foregroundservice.action.updatewallapper", reload.getAction());
        // ShadowCloseGuard collects resources released without being closed. Taking the count
        // before the reads means any new error can be blamed on them.
        int openBeforeReading = ShadowCloseGuard.getErrors().size();
        assertStoredScaledDown(activity);
        // The image stored under the true flag must also be present after saving with blur on.
        assertFalse(FileUtils.readFromFile(activity, true).isEmpty());
        // reading both images back leaves no cursor open
        assertEquals(openBeforeReading, ShadowCloseGuard.getErrors().size());
        assertTrue(activity.isFinishing());

        // the service reads both images back
        ControlCenterService service = Robolectric.buildService(ControlCenterService.class, reload).create().startCommand(0, 1).get();
        assertNotNull(service.getBmWallpaperBlur());
    }

    @Test
    public void photoWhoseFileCannotBeReadIsStillScaledDown() {
        // a path this app may not read (scoped storage): no orientation, but still scaled
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        // A file URI whose path the app cannot open.
        pickTallPhoto(activity, shadowOf(activity).getNextStartedActivityForResult(), Uri.parse("file:///storage/emulated/0/DCIM/not-readable.jpg"));
        activity.findViewById(R.id.bt_save_container).performClick();
        assertStoredScaledDown(activity);

        // a provider whose row has a data column but no path in it: likewise
        activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        Uri noPath = Uri.parse("content://com.example.photos/7");
        // The fake cursor reports a first row and column index 0 for any name, but returns null
        // for the value. close is overridden as a no-op.
        shadowOf(activity.getContentResolver()).setCursor(noPath, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String columnName) { return 0; }
            @Override public String getString(int columnIndex) { return null; }
            @Override public void close() { }
        });
        // An image is already stored from the first part, so the picker does not open at once; the
        // select button opens it.
        activity.findViewById(R.id.bt_select_container).performClick();
        pickTallPhoto(activity, shadowOf(activity).getNextStartedActivityForResult(), noPath);
        activity.findViewById(R.id.bt_save_container).performClick();
        assertStoredScaledDown(activity);
    }
}
