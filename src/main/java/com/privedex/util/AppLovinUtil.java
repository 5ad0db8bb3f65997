package com.privedex.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zendevel.controlcenter.R;

import java.util.ArrayList;

/**
 * The app's wrapper over AppLovin's MREC ads, shown in a screen's applovin_ads_container. This
 * build carries no AppLovin SDK, so no ad ever fills: the container is hidden and the house ad
 * or its loading shimmer stays in view.
 */
public class AppLovinUtil {

    public static void initSDK(Context context) {
    }

    /**
     * adsOrLoadingList holds the views a filled MREC would replace; they are left as they are.
     */
    public void loadMrect(Activity activity, ViewGroup container, ArrayList<View> adsOrLoadingList) {
        container.setVisibility(View.GONE);
    }

    public void destroyMrect() {
    }

    public static void hideMrect(Activity activity) {
        activity.findViewById(R.id.applovin_ads_container).setVisibility(View.GONE);
    }
}
