/*
 * Checks that ACTION.init fills the action catalogue: the order of ids in the list, an icon on
 * every item, the English names, and the key order of the name map.
 */
package com.privedex.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.privedex.datamodel.ActionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class ACTIONTest {

    @Test
    public void initBuildsTheCatalogue() {
        // init must run before any getter, because the list and the names are built from the
        // application's resources.
        ACTION.init(RuntimeEnvironment.getApplication());

        ArrayList<ActionItem> list = ACTION.getActionList();
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).getId();
            assertNotNull(list.get(i).getIcon());
        }
        assertArrayEquals(new int[]{ACTION.FLASHLIGHT_KEY, ACTION.CLOCK_KEY, ACTION.CALCULATOR_KEY, ACTION.CAMERA_KEY,
                ACTION.SCREENSHOT_KEY, ACTION.RECORD_SCREEN_KEY, ACTION.LOCK_KEY}, ids);
        assertEquals("Flashlight", ACTION.FLASHLIGHT.getName());

        LinkedHashMap<Integer, String> map = ACTION.getActionMap();
        // Comparing the key set's string checks both which keys the map holds and their insertion
        // order.
        assertEquals("[1029, 1026, 1030, 1019, 1022, 1018, 1031, 1023, 1021, 1032, 1002]", map.keySet().toString());
        assertEquals("Show Control Center", map.get(ACTION.SHOW_PANEL_KEY));
        assertEquals("Lock screen", map.get(ACTION.LOCK_KEY));
    }
}
