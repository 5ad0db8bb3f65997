/*
 * Tests the shortcut settings list. A fake launcher app is offered through
 * AppPickerActivitiesTest.offer, and the activity is built with AsyncTask work run inline. The
 * RecyclerView is measured and laid out by hand, so every row has a view holder. Rows are toggled
 * by clicking their add/remove icon and reordered through ItemTouchHelperCallback.onMove. Each
 * change is checked against the JSON list saved under list_key_app_1 and the update intent sent to
 * the service.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privedex.TestState;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.touch.ItemTouchHelperAdapter;
import com.privedex.touch.ItemTouchHelperCallback;
import com.zendevel.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ControllCenterSettingActivityTest {
    private ControllCenterSettingActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start() {
        activity = Robolectric.buildActivity(ControllCenterSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.cc_setting_recyclerview);
        layout();
    }

    private void layout() {
        // Laying out by hand at 1080 x 4000 px lets all ten rows bind, so
        // findViewHolderForAdapterPosition finds each of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps the add/remove icon of a row. */
    private void toggleRow(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_add_icon_container).performClick();
        // Toggling changes the adapter, so the list is laid out again before the next view-holder
        // lookup.
        layout();
    }

    private String saved() {
        return AppPreferencesUtils.getInstance(activity).getString("list_key_app_1", null);
    }

    @Test
    public void shortcutsAreAddedRemovedAndReorderedAndSaved() {
        AppPickerActivitiesTest.offer(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.example.notes", "Notes");
        start();
        // 4 default shortcuts, the header, 3 more actions, this app and the other app
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container).getVisibility());

        // the app sorts after the actions; adding it saves and updates the service
        toggleRow(9);
        assertTrue(saved(), saved().contains("{\"action\":2000,\"packageName\":\"com.example.notes\",\"activityLaunch\":\"com.example.notes.Main\"}"));
        assertEquals("com.cc.foregroundservice.action.updatedata", shadowOf(activity).getNextStartedService().getAction());

        // dragging the first row (flashlight) onto the second swaps them
        ItemTouchHelperCallback drag = new ItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter());
        // onMove is called directly, as ItemTouchHelper would call it during a drag. It should
        // return true and save the new order at once.
        assertTrue(drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1)));
        assertTrue(saved(), saved().startsWith("[{\"action\":1000,\"packageName\":\"\",\"activityLaunch\":\"\"},{\"action\":1010,"));

        // the moved row's remove icon removes flashlight, which it now shows, and puts it among the others
        layout();
        toggleRow(1);
        assertTrue(saved(), saved().startsWith("[{\"action\":1000,"));
        assertFalse(saved(), saved().contains("1010"));
    }

    @Test
    public void theListKeepsBetweenFourAndEightShortcuts() {
        AppPickerActivitiesTest.offer(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.example.notes", "Notes");
        start();
        // Removing a shortcut when only four remain is refused: four stay saved and no update is
        // sent to the service.
        toggleRow(0);
        // split("action") yields one more piece than there are occurrences of "action", so
        // subtracting one counts the saved shortcuts.
        assertEquals(4, saved().split("action").length - 1);
        assertNull(shadowOf(activity).getNextStartedService());

        // five offered, the fifth is refused
        for (int i = 0; i < 5; i++) {
            // With the header directly after the enabled rows, enabledCount() + 1 is the first row
            // not yet added.
            toggleRow(activity.enabledCount() + 1);
        }
        // Starting from four, only four of the five additions succeed, so eight are saved.
        assertEquals(8, saved().split("action").length - 1);
        // At the limit of eight, the row below is expected to hide its drag handle.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.handle).getVisibility());
    }
}
