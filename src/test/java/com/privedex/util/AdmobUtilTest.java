package com.privedex.util;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdmobUtilTest {

    @After
    public void tearDown() throws Exception {
        for (String name : new String[]{"adsStart", "adsFull", "onAdsCloseListener"}) {
            Field field = AdmobUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void noAdFillsSoTheCallerFallsBackWithoutAClose() {
        Context context = RuntimeEnvironment.getApplication();
        AdmobUtil.loadAdsStart(context);
        AdmobUtil.initAdsFull(context);
        final boolean[] closed = {false};

        assertFalse(AdmobUtil.showAdsFullStart());
        assertFalse(AdmobUtil.showAdsFull(new AdmobUtil.OnAdsCloseListener() {
            @Override
            public void onAdsClose() {
                closed[0] = true;
            }
        }));
        assertFalse(closed[0]);
    }
}
