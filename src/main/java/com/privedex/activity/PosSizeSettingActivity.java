/*
 * Lets the user adjust a floating control bar's width, height, margin, opacity, color and screen
 * side, saves each choice in app preferences and asks ControlCenterService to reapply them.
 * onCreate loads the stored values into the seek bars and labels, marks the current side, wires
 * the listeners, and loads ads unless the user is premium. While a seek bar is dragged only its
 * label changes; the value is saved and the service notified when the touch ends. onStart and
 * onStop send setup-mode on and off actions to the service, as long as the overlay and
 * write-settings permissions are both granted.
 */
package com.privedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.zendevel.controlcenter.R;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.database.Constants;
import com.privedex.service.ControlCenterService;
import com.privedex.util.AdmobNativeAdvanceUtils;
import com.privedex.util.AppLovinUtil;
import com.privedex.util.AppUtils;
import com.privedex.util.HouseAdUtils;
import com.privedex.view.colorpicker.ColorPickerDialog;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;

public class PosSizeSettingActivity extends AppCompatActivity {
    /**
     * Copies of the stored settings, read once in initView; later changes go straight to
     * preferences and are not written back into these fields.
     */
    int displayWidth;
    int displayHeight;
    int displayMargin;
    int displayColor;
    int displayOpacity;
    /**
     * Side read in setupPosition (0 bottom, 1 left, 2 right); clicks save the new side to
     * preferences without updating this field.
     */
    private int displayPosition;

    private TextView tvWidth;
    private TextView tvHeight;
    private TextView tvMargin;
    private TextView tvOpacity;

    private SeekBar sbXbar_Width;
    private SeekBar sbXbar_Height;
    private SeekBar sbXbar_Margin;
    private SeekBar sbXbar_Opacity;
    private CardView ivColorResult;

    private ImageView ivPosLeft;
    private ImageView ivPosRight;
    private ImageView ivPosBottom;

    /**
     * Both ad helpers are created in onCreate before the premium check, so onDestroy can release
     * them even when no ad was requested.
     */
    private AdmobNativeAdvanceUtils admobNativeAdvanceUtils;
    private AppLovinUtil appLovinUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        admobNativeAdvanceUtils = new AdmobNativeAdvanceUtils();
        appLovinUtil = new AppLovinUtil();
        setContentView(R.layout.activity_positon_size);
        initView();
        setupPosition();
        setOnClickForView();
        // Premium users get the whole ad area hidden; everyone else gets an AdMob native ad, an
        // AppLovin mrect and a house ad. The house-ad and shimmer containers are handed to
        // loadMrect as a list and also used directly by HouseAdUtils.
        if (!MainActivity.mIsPremium) {
            ArrayList<View> adsOrLoadingList = new ArrayList<>();
            ViewGroup houseAdContainer = findViewById(R.id.house_ad_container);
            ShimmerLayout shimmerAdContainer = findViewById(R.id.shimmer_ad_container);
            adsOrLoadingList.add(houseAdContainer);
            adsOrLoadingList.add(shimmerAdContainer);
            admobNativeAdvanceUtils.refreshUnifiedNativeAd(this, findViewById(R.id.adView_container), false);
            appLovinUtil.loadMrect(this, findViewById(R.id.applovin_ads_container), adsOrLoadingList);
            HouseAdUtils.showNativeAd(this, true, houseAdContainer, shimmerAdContainer);
        } else {
            findViewById(R.id.root_ads_container).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        admobNativeAdvanceUtils.destroyNative();
        appLovinUtil.destroyMrect();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Setup mode follows visibility: it is switched on here and off again in onStop.
        notifySetupMode(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifySetupMode(false);
    }

    private void initView() {
        tvWidth = findViewById(R.id.main_setting_tv_second_width);
        tvHeight = findViewById(R.id.main_setting_tv_second_height);
        tvMargin = findViewById(R.id.main_setting_tv_second_margin);
        tvOpacity = findViewById(R.id.main_setting_tv_second_transparent);

        sbXbar_Width = findViewById(R.id.main_seekbar_width);
        sbXbar_Height = findViewById(R.id.main_seekbar_height);
        sbXbar_Margin = findViewById(R.id.main_seekbar_margin);
        sbXbar_Opacity = findViewById(R.id.main_seekbar_transparent);

        // Defaults when nothing is stored are width 50, height 30, margin 5 and opacity 40
        // percent, with the shared default color.
        displayWidth = AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).getInt("floatingview_width", 50);
        displayHeight = AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).getInt("floatingview_height", 30);
        displayMargin = AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).getInt("floatingview_margin", 5);
        displayColor = AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).getInt("color", Constants.DEFALT_VALUE.DEFAULT_COLOR);
        displayOpacity = AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).getInt("floatingview_opacity", 40);

        // Each seek bar step stands for 5%
        sbXbar_Width.setProgress(displayWidth / 5);
        // Integer division maps a percentage to a step: the default width 50 becomes progress 10.
        // A stored 42 would become progress 8, while its label below still reads 42% until the bar
        // is moved.
        sbXbar_Height.setProgress(displayHeight / 5);
        sbXbar_Margin.setProgress(displayMargin / 5);
        sbXbar_Opacity.setProgress(displayOpacity / 5);

        // Labels show the raw stored value, not progress * 5, so they can differ from the bar
        // position until the first change.
        tvWidth.setText(displayWidth + "%");
        tvHeight.setText(displayHeight + "%");
        tvMargin.setText(displayMargin + "%");
        tvOpacity.setText(displayOpacity + "%");

        ivColorResult = findViewById(R.id.main_color_setting_iv_result);
        ivColorResult.setCardBackgroundColor(displayColor);

    }

    private void setOnClickForView() {
        findViewById(R.id.action_bar_iv_back).setOnClickListener(onClickListener);

        findViewById(R.id.main_color_setting_container).setOnClickListener(onClickListener);
        findViewById(R.id.cc_pos_left_container).setOnClickListener(onClickListener);
        findViewById(R.id.cc_pos_right_container).setOnClickListener(onClickListener);
        findViewById(R.id.cc_pos_bottom_container).setOnClickListener(onClickListener);

        sbXbar_Width.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbXbar_Height.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbXbar_Margin.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbXbar_Opacity.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * One listener serves all four bars and picks the setting by the bar's view id.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // During a drag only the label is updated, so preferences and the service are not
            // touched on every step.
            switch (seekBar.getId()) {
                case R.id.main_seekbar_width:
                    tvWidth.setText(progress * 5 + "%");
                    break;
                case R.id.main_seekbar_height:
                    tvHeight.setText(progress * 5 + "%");
                    break;
                case R.id.main_seekbar_margin:
                    tvMargin.setText(progress * 5 + "%");
                    break;
                case R.id.main_seekbar_transparent:
                    tvOpacity.setText(progress * 5 + "%");
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the step is turned back into a percentage and saved, for example progress
            // 7 is stored as 35, and then the service is asked to reapply. Each case sets the
            // label again from the final progress.
            switch (seekBar.getId()) {
                case R.id.main_seekbar_width:
                    AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).setInt("floatingview_width", (seekBar.getProgress() * 5));
                    tvWidth.setText(seekBar.getProgress() * 5 + "%");
                    notifyToService();
                    Log.e("TEST", "XXXXXXXXXX notifi service 8");

                    break;
                case R.id.main_seekbar_height:
                    AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).setInt("floatingview_height", (seekBar.getProgress() * 5));
                    tvHeight.setText(seekBar.getProgress() * 5 + "%");
                    notifyToService();
                    Log.e("TEST", "XXXXXXXXXX notifi service 9");
                    break;
                case R.id.main_seekbar_margin:
                    AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).setInt("floatingview_margin", (seekBar.getProgress() * 5));
                    tvMargin.setText(seekBar.getProgress() * 5 + "%");
                    notifyToService();
                    Log.e("TEST", "XXXXXXXXXX notifi service 10");
                    break;
                case R.id.main_seekbar_transparent:
                    AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).setInt("floatingview_opacity", (seekBar.getProgress() * 5));
                    tvOpacity.setText(seekBar.getProgress() * 5 + "%");
                    notifyToService();
                    Log.e("TEST", "XXXXXXXXXX notifi service 11");
                    break;
            }

        }
    };
    /**
     * Handles the back button, the color row and the three position rows through one switch on the
     * view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_color_setting_container:
                    showColorPickerDialog();
                    break;
                case R.id.action_bar_iv_back:
                    finish();
                    break;
                case R.id.cc_pos_left_container:
                    // The indicator is updated before the value is saved, so the screen reflects
                    // the choice even if the service is not notified.
                    setPositionView(1);
                    AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).setInt("bar_position", 1);
                    notifyToService();
                    Log.e("TEST", "XXXXXXXXXX notifi service 2");
                    break;
                case R.id.cc_pos_right_container:
                    setPositionView(2);
                    AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).setInt("bar_position", 2);
                    notifyToService();
                    Log.e("TEST", "XXXXXXXXXX notifi service 3");
                    break;
                case R.id.cc_pos_bottom_container:
                    setPositionView(0);
                    AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).setInt("bar_position", 0);
                    notifyToService();
                    Log.e("TEST", "XXXXXXXXXX notifi service 4");
                    break;
            }
        }
    };

    /**
     * Sends the start-foreground action to ControlCenterService only when overlay permission and
     * write-settings permission are both granted; otherwise the new value is stored and nothing
     * else happens.
     */
    public void notifyToService() {
        if (MainActivity.isSystemAlertPermissionGranted(PosSizeSettingActivity.this) && AppUtils.checkIsCanWriteSetting(this)) {
            Log.e("TEST", "XXXXXXXXXX notifi service");
            startService(new Intent(this, ControlCenterService.class).setAction("com.cc.foregroundservice.action.startforeground"));
        }
    }

    public void notifySetupMode(boolean isSetup) {
        // The same two permission checks guard setup mode, so without them onStart and onStop send
        // nothing.
        if (MainActivity.isSystemAlertPermissionGranted(PosSizeSettingActivity.this) && AppUtils.checkIsCanWriteSetting(this)) {
            if (isSetup) {
                startService(new Intent(this, ControlCenterService.class).setAction("com.controlcenter.action.setup.mode.on"));
            } else {
                startService(new Intent(this, ControlCenterService.class).setAction("com.controlcenter.action.setup.mod.off"));
            }
        }
    }

    private void showColorPickerDialog() {
        // The picker starts from the stored color rather than displayColor, so it shows any color
        // already picked earlier on this screen.
        int color = AppPreferencesUtils.getInstance(this).getInt("color", Constants.DEFALT_VALUE.DEFAULT_COLOR);

        ColorPickerDialog colorPicker = new ColorPickerDialog(this, color, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Saves the chosen color, updates the preview card and asks the service to
                // reapply, the same sequence the seek bars follow.
                AppPreferencesUtils.getInstance(PosSizeSettingActivity.this).setInt("color", color);
                ivColorResult.setCardBackgroundColor(color);
                notifyToService();
                Log.e("TEST", "XXXXXXXXXX notifi service 1");
            }
        });
        colorPicker.show();

    }

    private void setupPosition() {
        ivPosLeft = findViewById(R.id.cc_pos_left_iv);
        ivPosRight = findViewById(R.id.cc_pos_right_iv);
        ivPosBottom = findViewById(R.id.cc_pos_bottom_iv);

        // Right (2) is the default when no side has been stored yet.
        displayPosition = AppPreferencesUtils.getInstance(this).getInt("bar_position", 2);
        setPositionView(displayPosition);

    }

    // 0 = bottom, 1 = left, 2 = right
    private void setPositionView(int position) {
        // All three markers are hidden first and then one is shown; any value outside 0 to 2
        // leaves all three hidden.
        ivPosLeft.setVisibility(View.GONE);
        ivPosRight.setVisibility(View.GONE);
        ivPosBottom.setVisibility(View.GONE);

        switch (position) {
            case 1:
                ivPosLeft.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivPosRight.setVisibility(View.VISIBLE);
                break;
            case 0:
                ivPosBottom.setVisibility(View.VISIBLE);
                break;
        }
    }
}
