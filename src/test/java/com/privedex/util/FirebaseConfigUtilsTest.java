package com.privedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privedex.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class FirebaseConfigUtilsTest {

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    @Test
    public void theInAppDefaultsAnswerEveryKey() {
        assertNull(FirebaseConfigUtils.getInstance().getConfig());
        FirebaseConfigUtils.initFirebaseConfig(RuntimeEnvironment.getApplication());

        FirebaseRemoteConfig config = FirebaseConfigUtils.getInstance().getConfig();
        assertEquals("[]", config.getString("ad_item_list"));
        assertEquals(5, config.getLong("ad_full_timeshow"));
        assertEquals("[]", config.getString("ad_native_json"));
        assertEquals("", config.getString("new_package_name"));
        assertTrue(config.getBoolean("ad_flag"));
    }
}
