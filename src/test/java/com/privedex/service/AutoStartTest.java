package com.privedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.privedex.TestState;
import com.privedex.database.AppPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    private Intent boot(Application app) {
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        return shadowOf(app).getNextStartedService();
    }

    /** O6: after boot the panel service comes back, unless it was switched off or may not draw. */
    @Test
    public void bootStartsThePanelServiceWhenEnabledAndAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Intent start = boot(app);
        assertEquals(ControlCenterService.class.getName(), start.getComponent().getClassName());
        assertEquals("com.cc.foregroundservice.action.startforeground", start.getAction());

        ShadowSettings.setCanDrawOverlays(false);
        assertNull(boot(app));
        ShadowSettings.setCanDrawOverlays(true);
        AppPreferencesUtils.getInstance(app).setBoolean("is_enable", false);
        assertNull(boot(app));
    }
}
