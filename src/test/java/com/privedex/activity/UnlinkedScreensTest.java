/*
 * Starts three activities straight from Robolectric, with nothing in the app leading to them, and
 * checks what each one does once it is open. Each test begins from TestState.reset, so preferences
 * written by earlier tests are not read here. The gesture test picks row 2 from the left row's
 * list dialog and reads the stored key back. The permission test goes through askFor, which feeds
 * an answer into the activity's callback and returns the activity, so the caller can read which
 * screens it started.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.privedex.TestState;
import com.privedex.database.ACTION;
import com.privedex.database.AppPreferencesUtils;
import com.zendevel.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** S7: screens nothing in the app starts, which work when started. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    @Test
    public void gestureScreenStoresTheChosenAction() {
        GestureActivity activity = Robolectric.buildActivity(GestureActivity.class).setup().get();
        activity.findViewById(R.id.action_left_container).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The click reaches the dialog's listener with position 2, so the stored value should be
        // ACTION.key_action_arr[2]; getView only supplies a row view for the call.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Runs the work the click posted on the main looper before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        // the left row is stored under action_down, as the main screen and the service read it
        assertEquals(ACTION.key_action_arr[2], AppPreferencesUtils.getInstance(activity).getInt("action_down", 0));
        assertEquals(ACTION.getActionMap().get(ACTION.key_action_arr[2]),
                ((TextView) activity.findViewById(R.id.action_left_tv_second)).getText().toString());
    }

    @Test
    public void goodbyeScreenClosesItself() {
        GoodbyeActivity activity = Robolectric.buildActivity(GoodbyeActivity.class).setup().get();
        // Advances the paused clock by two seconds, so a finish the screen schedules within that
        // time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    private RequestPermissionActivity askFor(String permission, int result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPermissionActivity.class)
                .putExtra(RequestPermissionActivity.PERMISSION_EXTRA, permission);
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
        // Robolectric only records the request; its requestCode is handed back below so the
        // activity can match the answer to it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // The answer is delivered by calling the callback directly, with one result for the one
        // permission asked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void permissionScreenAsksAndGoesOn() {
        RequestPermissionActivity granted = askFor(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // newest first
        assertEquals(ShowIconActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        // The second read gives the earlier start: granting opens ScreenShotActivity first, then
        // ShowIconActivity.
        assertEquals(ScreenShotActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());

        RequestPermissionActivity denied = askFor(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission request was denied", ShadowToast.getTextOfLatestToast());
        // Even when denied, the screen still goes on to ShowIconActivity after its toast.
        assertEquals(ShowIconActivity.class.getName(), shadowOf(denied).getNextStartedActivity().getComponent().getClassName());
    }
}
