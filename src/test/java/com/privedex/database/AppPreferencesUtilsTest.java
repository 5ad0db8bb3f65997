/*
 * Checks that AppPreferencesUtils keeps booleans, ints and strings in DataBaseX.db, so they
 * outlive the instance that wrote them, and that unwritten keys and the lock-screen and VIP flags
 * give their defaults.
 */
package com.privedex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.privedex.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesUtilsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestState.reset();
    }

    @Test
    public void valuesSurviveANewInstanceInDataBaseX() throws Exception {
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(context);
        prefs.setBoolean("is_enable", true);
        prefs.setInt("wallpaper_type", 4);
        prefs.setString("list_key_app_1", "[]");
        // the same name keeps one value per type
        prefs.setInt("is_enable", 7);
        prefs.setString("list_key_app_1", "[1]");

        // drops both process-wide instances, so the next getInstance opens DataBaseX.db anew
        TestState.reset();
        // A fresh instance can only answer from what was written to the database file.
        AppPreferencesUtils again = AppPreferencesUtils.getInstance(context);
        assertTrue(again.getBoolean("is_enable", false));
        // The int 7 under is_enable sits beside the boolean true rather than replacing it.
        assertEquals(7, again.getInt("is_enable", 0));
        assertEquals(4, again.getInt("wallpaper_type", 0));
        // The later string write replaced the earlier one, so the value is [1] and not [].
        assertEquals("[1]", again.getString("list_key_app_1", null));
        assertTrue(new File(context.getDatabasePath("DataBaseX.db").getPath()).exists());
    }

    @Test
    public void unknownKeysGiveTheDefaults() {
        AppPreferencesUtils prefs = AppPreferencesUtils.getInstance(context);
        assertFalse(prefs.getBoolean("never_written", false));
        // A default of -3 rather than 0 shows that the value comes from the argument and not from
        // a stored zero.
        assertEquals(-3, prefs.getInt("never_written", -3));
        assertNull(prefs.getString("never_written", null));
        // the lock screen is on until it is switched off; VIP is off until bought
        assertTrue(prefs.isScreenLock(context));
        assertFalse(prefs.isVIP(context));
        // The switch is written through the same instance and read back at once.
        prefs.setScreenLock(context, false);
        assertFalse(prefs.isScreenLock(context));
    }
}
