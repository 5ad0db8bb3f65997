/*
 * Exercises the two app-picker screens under Robolectric. Fake launcher or media-button apps are
 * registered with the shadow package manager, the activity is built, and a row is clicked. Each
 * test then checks what was written to AppPreferencesUtils and which service intent was started.
 * AsyncTask work normally runs inline through the executor override in setUp, so lists are filled
 * before the assertions. One test instead captures the task and runs it on its own thread, to
 * check that the grid changes only after the main looper runs. The settings-screen test reuses
 * offer.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.privedex.TestState;
import com.privedex.database.AppPreferencesUtils;
import com.zendevel.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** S3 AllAppActivity and S4 MusicAppActivity: pick an app from a list. */
@RunWith(RobolectricTestRunner.class)
public class AppPickerActivitiesTest {

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // Runnable::run makes each AsyncTask's background work run synchronously on the calling
        // thread, so lists are loaded by the time setup() returns. A test may replace this
        // override with its own executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** An app the package manager answers with for the intent. */
    static void offer(Intent intent, String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The activity name is the package plus ".Main", which is exactly the activityLaunch value
        // the assertions expect back in the saved JSON.
        info.activityInfo.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        // Entries accumulate for the same intent, so calling offer twice with one intent offers
        // two apps, as the music test does.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static void clickRow(AbsListView list, int position) {
        // Idling first lets posted adapter updates land, so getView(position) reflects the loaded
        // list. performItemClick then calls the list's item-click listener with a freshly inflated
        // row view.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void panelSlotGetsThePickedApp() {
        offer(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.example.clock", "World Clock");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AllAppActivity.class)
                .putExtra("all_app_title", "Clock").putExtra("index_click", 1);
        AllAppActivity activity = Robolectric.buildActivity(AllAppActivity.class, open).setup().get();
        assertEquals("Choose Clock app", ((TextView) activity.findViewById(R.id.tv_app_title)).getText().toString());

        AbsListView grid = activity.findViewById(R.id.app_app_gv_icon);
        // The offered app's position in the grid is not assumed; rows are scanned until one's
        // label reads "World Clock".
        int row = 0;
        while (!"World Clock".equals(((TextView) grid.getAdapter().getView(row, null, grid)
                .findViewById(R.id.custom_button_layout_text)).getText().toString())) {
            row++;
        }
        clickRow(grid, row);
        // With index_click 1, the picked app is expected under list_key_app_1. The stored value is
        // a JSON list, so contains is checked rather than equality.
        String saved = AppPreferencesUtils.getInstance(activity).getString("list_key_app_1", null);
        assertTrue(saved, saved.contains("{\"action\":1000,\"packageName\":\"com.example.clock\",\"activityLaunch\":\"com.example.clock.Main\"}"));
        assertEquals("com.cc.foregroundservice.action.updatedata", shadowOf(activity).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appsLoadedInTheBackgroundReachTheGridOnTheMainThread() throws Exception {
        offer(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.example.clock", "World Clock");
        List<Runnable> background = new ArrayList<>();
        // Collects the task's Runnable instead of running it, so the test decides which thread
        // does the loading.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        AllAppActivity activity = Robolectric.buildActivity(AllAppActivity.class).setup().get();
        AbsListView grid = activity.findViewById(R.id.app_app_gv_icon);
        // background.get(0) is the first task the activity submitted during setup; running it on
        // another thread mimics a real background load.
        Thread worker = new Thread(background.get(0));
        worker.start();
        worker.join();
        // the grid's list has not changed under it before the main thread hears of the apps
        assertEquals(0, grid.getAdapter().getCount());
        // Draining the main looper delivers whatever the worker posted back. Only after this
        // should the adapter have rows and the loading view be gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getAdapter().getCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container).getVisibility());
    }

    @Test
    public void pickedMusicAppIsStoredAndMarkedNextTime() {
        Intent mediaButton = new Intent(Intent.ACTION_MEDIA_BUTTON);
        offer(mediaButton, "com.example.radio", "Radio");
        offer(mediaButton, "com.example.player", "Player");
        MusicAppActivity activity = Robolectric.buildActivity(MusicAppActivity.class).setup().get();
        AbsListView list = activity.findViewById(R.id.app_app_gv_icon);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container).getVisibility());

        // sorted by name: Player, Radio
        clickRow(list, 1);
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(activity);
        assertEquals("Radio", prefs.getString("music_app_name", ""));
        assertEquals("com.example.radio", prefs.getString("music_app_package", ""));
        assertEquals("com.example.radio.Main", prefs.getString("music_app_activity", ""));
        assertTrue(activity.isFinishing());

        // A second launch should read the stored choice: row 1 (Radio) shows the done mark, and
        // row 0 (Player) does not.
        MusicAppActivity again = Robolectric.buildActivity(MusicAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = again.findViewById(R.id.app_app_gv_icon);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.custom_button_layout_iv_done).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.custom_button_layout_iv_done).getVisibility());
    }
}
