/*
 * Entry screen that sets up remote config and the ad SDKs, shows a layout, and then opens
 * MainActivity after a delay. The delay depends on whether the user is VIP, and the splash
 * finishes itself once MainActivity starts.
 */
package com.privedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zendevel.controlcenter.R;
import com.att.cardadlibrary.HouseAdSdk;
import com.privedex.animation.ActivityAnim;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.util.AdmobUtil;
import com.privedex.util.AppLovinUtil;
import com.privedex.util.FirebaseConfigUtils;
import com.privedex.util.HouseAdUtils;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseConfigUtils.initFirebaseConfig(this);
        setContentView(R.layout.activity_splash);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        AppLovinUtil.initSDK(this);
        HouseAdSdk.init(FirebaseConfigUtils.getInstance().getConfig().getString("ad_item_list"));
        HouseAdUtils.initFullAds(this,  FirebaseConfigUtils.getInstance().getConfig().getLong("ad_full_timeshow"));
        int time;
        // Users who are not VIP also load the start and full-screen AdMob ads and wait 3350 ms
        // (2500 + 850); VIP users wait 1000 ms.
        if (!AppPreferencesUtils.getInstance(this).isVIP(this)) {
            AdmobUtil.loadAdsStart(this);
            AdmobUtil.initAdsFull(this);
            time = 2500 + 850;
        } else {
            time = 1000;
        }

        final int delay = time;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
                // The slide transition is applied after finish(), so it animates the change from
                // the splash to MainActivity.
                ActivityAnim.slideIn(SplashActivity.this);
            }
        }, delay);

    }
}
