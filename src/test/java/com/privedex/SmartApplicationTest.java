/*
 * Robolectric tests of SmartApplication's favourite-action list. loadDataList reads the JSON array
 * stored under "list_key_app_1". With nothing stored, or fewer than four entries, it writes four
 * defaults. Saved app entries stay in the in-memory list only while their package is installed.
 * The last test checks that isFromGooglePlay follows the recorded installer when onCreate runs.
 */
package com.privedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privedex.database.ACTION;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.datamodel.ActionItem;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartApplicationTest {
    private SmartApplication app;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        app = (SmartApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the stored JSON back and keeps only each entry's "action" id, so order and count can
     * be compared.
     */
    private List<Integer> storedActions() throws Exception {
        JSONArray json = new JSONArray(AppPreferencesUtils.getInstance(app).getString("list_key_app_1", null));
        List<Integer> actions = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            actions.add(json.getJSONObject(i).getInt("action"));
        }
        return actions;
    }

    private void assertDefaultsRestored() throws Exception {
        // Both the stored ids and the in-memory list are checked, so the defaults must be written
        // back to storage as well as loaded.
        assertEquals(Arrays.asList(1010, 1000, 1001, 1028), storedActions());
        List<ActionItem> favor = app.getActionListFavor();
        assertEquals(4, favor.size());
        assertSame(ACTION.FLASHLIGHT, favor.get(0));
        assertSame(ACTION.CLOCK, favor.get(1));
        assertSame(ACTION.CALCULATOR, favor.get(2));
        assertSame(ACTION.CAMERA, favor.get(3));
        assertTrue(favor.get(0).isEnabled());
    }

    @Test
    public void withNothingStoredTheFourDefaultsAreWritten() throws Exception {
        app.loadDataList();
        assertDefaultsRestored();
    }

    @Test
    public void aStoredListOfFewerThanFourIsReplaced() throws Exception {
        AppPreferencesUtils.getInstance(app).setString("list_key_app_1",
                "[{\"action\":1002},{\"action\":1021},{\"action\":1032}]");
        app.loadDataList();
        assertDefaultsRestored();
    }

    @Test
    public void savedAppsComeBackOnlyWhileInstalled() throws Exception {
        ActionItem own = new ActionItem(2000, "Own", null, true, app.getPackageName());
        own.setTag("com.privedex.activity.SplashActivity");
        ActionItem gone = new ActionItem(2000, "Gone", null, true, "com.example.not.installed");
        gone.setTag("com.example.not.installed.Main");
        // Saves two built-in actions and two app entries with id 2000: one for this app's own
        // package, one for a package that is not installed.
        app.saveList(new ArrayList<>(Arrays.asList(ACTION.SCREENSHOT, ACTION.LOCK_SCREEN, own, gone)));

        app.loadDataList();
        // Storage still holds all four ids, so the uninstalled app is dropped only from the
        // in-memory list. Four stored entries also mean no default refill.
        assertEquals(Arrays.asList(1021, 1002, 2000, 2000), storedActions());
        List<ActionItem> favor = app.getActionListFavor();
        assertEquals(3, favor.size());
        assertSame(ACTION.SCREENSHOT, favor.get(0));
        assertSame(ACTION.LOCK_SCREEN, favor.get(1));
        // The restored app entry keeps its id, target package and tag, and comes back enabled.
        ActionItem restored = favor.get(2);
        assertEquals(2000, restored.getId());
        assertEquals(app.getPackageName(), restored.getTarget());
        assertEquals("com.privedex.activity.SplashActivity", restored.getTag());
        assertTrue(restored.isEnabled());
    }

    @Test
    public void onlyAPlayStoreInstallSetsUpTheAds() {
        // onCreate has run with no installer recorded
        assertFalse(SmartApplication.isFromGooglePlay);
        // Only the installer "com.android.vending" counts, and it takes effect only once onCreate
        // runs again.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        app.onCreate();
        assertTrue(SmartApplication.isFromGooglePlay);
    }
}
