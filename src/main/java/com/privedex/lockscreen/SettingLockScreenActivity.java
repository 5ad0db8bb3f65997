/*
 * Settings screen with one checkbox that turns the lock screen feature on or off. onCreate reads
 * the saved flag, defaulting to true, then initLayout binds the click handlers and views and
 * applies the flag to the checkbox and both description labels. Each tap on either container flips
 * the checkbox and writes the new value to SharedPreferenceUtils and to AppPreferencesUtils, whose
 * isScreenLock is what ScreenOnOffReceiver checks. Leaving through the up button or back plays a
 * fade-out.
 */
package com.privedex.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.privedex.animation.ActivityAnim;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.database.SharedPreferenceUtils;

public class SettingLockScreenActivity extends Activity {

    private TextView tvLockScreenFirst;
    private TextView tvLockScreenSecond;
    private CheckBox cbLockScreen;

    /**
     * Set once in initData and used only for the starting checkbox state; taps do not update it.
     */
    private boolean isLockScreen;

    private SharedPreferenceUtils sharedPreferenceUtils;

    /**
     * Shared by the up button and both containers; the checkbox itself gets no listener here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_setting_lockscreen_bt_up:
                    finish();
                    // Runs after finish, the same order onBackPressed uses.
                    ActivityAnim.fadeOut(SettingLockScreenActivity.this);
                    break;
                case R.id.activity_setting_lockscreen_container:
                case R.id.activity_setting_lockscreen_checkbox_container:
                    // The new state is read back from the checkbox, so both stores and the labels
                    // all receive the same value.
                    cbLockScreen.setChecked(!cbLockScreen.isChecked());
                    // This key is what initData reads on the next launch, while the
                    // AppPreferencesUtils flag below is what the receiver consults.
                    sharedPreferenceUtils.setBoolean("is_lock_screen", cbLockScreen.isChecked());
                    AppPreferencesUtils.getInstance(SettingLockScreenActivity.this).setScreenLock(SettingLockScreenActivity.this, cbLockScreen.isChecked());
                    setViewLockScreenEnable(cbLockScreen.isChecked());
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceUtils = SharedPreferenceUtils.getInstance(this);
        // Lets this settings screen appear above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_setting_lockscreen);
        // initData must run first so isLockScreen is loaded before initLayout applies it.
        initData();
        initLayout();
    }

    private void initData() {
        // Defaults to true when the key has never been written, so a fresh install shows the
        // feature on.
        isLockScreen = sharedPreferenceUtils.getBoolean("is_lock_screen", true);
    }

    public void initLayout() {
        findViewById(R.id.activity_setting_lockscreen_bt_up).setOnClickListener(onClickListener);
        findViewById(R.id.activity_setting_lockscreen_container).setOnClickListener(onClickListener);
        findViewById(R.id.activity_setting_lockscreen_checkbox_container).setOnClickListener(onClickListener);
        tvLockScreenFirst = findViewById(R.id.activity_setting_lockscreen_tv_first);
        tvLockScreenSecond = findViewById(R.id.activity_setting_lockscreen_tv_second);
        cbLockScreen = findViewById(R.id.activity_setting_lockscreen_checkbox);
        // Must follow the lookups above, because setViewLockScreenEnable dereferences both text
        // views.
        cbLockScreen.setChecked(isLockScreen);
        setViewLockScreenEnable(isLockScreen);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the labels are greyed out; the containers stay clickable, so the feature can be
     * switched back on.
     */
    public void setViewLockScreenEnable(boolean enable) {
        tvLockScreenFirst.setEnabled(enable);
        tvLockScreenSecond.setEnabled(enable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.fadeOut(this);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
