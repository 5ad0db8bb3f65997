/*
 * Robolectric tests for the screen that sets the control bar's width, side and colour. Each start
 * puts the service into setup mode, each stored change is followed by a start-foreground intent to
 * ControlCenterService, and leaving the screen sends the setup-off action. nextServiceAction()
 * pops those intents in order and checks their target. The second case draws the colour wheel at a
 * real pixel size to check that a second layout replaces the first.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.privedex.TestState;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.service.ControlCenterService;
import com.zendevel.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PosSizeSettingActivityTest {
    private ActivityController<PosSizeSettingActivity> controller;
    /**
     * The instance under test; replaced on every start() and paired with the controller that
     * drives its lifecycle.
     */
    private PosSizeSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private void start() {
        // Unlike MainActivityTest, start() neither idles the looper nor drains intents, so the
        // first service intent read is the one startup sent.
        controller = Robolectric.buildActivity(PosSizeSettingActivity.class).setup();
        activity = controller.get();
    }

    private String nextServiceAction() {
        // Each call pops one intent and fails if it is not for ControlCenterService; it throws
        // NullPointerException if nothing was sent.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(ControlCenterService.class.getName(), intent.getComponent().getClassName());
        return intent.getAction();
    }

    private AppPreferencesUtils prefs() {
        return AppPreferencesUtils.getInstance(activity);
    }

    @Test
    public void barSettingsAreStoredAndSentToTheServiceInSetupMode() {
        start();
        assertEquals("com.controlcenter.action.setup.mode.on", nextServiceAction());
        // Startup shows the stored width of 50%.
        assertEquals("50%", ((TextView) activity.findViewById(R.id.main_setting_tv_second_width)).getText().toString());

        // a finished drag stores progress x 5
        SeekBar width = activity.findViewById(R.id.main_seekbar_width);
        width.setProgress(8);
        // setProgress alone does not run the stop-tracking callback, so it is called directly:
        // progress 8 stores 8 x 5 = 40 and shows "40%".
        shadowOf(width).getOnSeekBarChangeListener().onStopTrackingTouch(width);
        assertEquals(40, prefs().getInt("floatingview_width", 0));
        assertEquals("40%", ((TextView) activity.findViewById(R.id.main_setting_tv_second_width)).getText().toString());
        assertEquals("com.cc.foregroundservice.action.startforeground", nextServiceAction());

        activity.findViewById(R.id.cc_pos_left_container).performClick();
        // Choosing the left side stores 1, shows the left check mark and hides the right one.
        assertEquals(1, prefs().getInt("bar_position", 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cc_pos_left_iv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cc_pos_right_iv).getVisibility());
        assertEquals("com.cc.foregroundservice.action.startforeground", nextServiceAction());

        activity.findViewById(R.id.main_color_setting_container).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button accepts the picker's current colour, which is stored and also
        // applied to the swatch card.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int color = prefs().getInt("color", 1);
        // The default of 1 passed here shows that a colour was stored.
        assertNotEquals(1, color);
        assertEquals(color, ((CardView) activity.findViewById(R.id.main_color_setting_iv_result)).getCardBackgroundColor().getDefaultColor());
        assertEquals("com.cc.foregroundservice.action.startforeground", nextServiceAction());

        // leaving the screen ends the setup mode
        controller.pause().stop();
        assertEquals("com.controlcenter.action.setup.mod.off", nextServiceAction());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourWheelIsDrawnAtItsNewSizeOnly() {
        start();
        activity.findViewById(R.id.main_color_setting_container).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel is the first child of the first child of the dialog's custom frame.
        View wheel = ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        // laid out at 200 px, then again at 400 px, as on a rotation
        wheel.layout(0, 0, 200, 200);
        wheel.layout(0, 0, 400, 400);
        Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(drawn));
        // the colour half of the ring is at 136-176 px from the centre; the first size's was at
        // 68-88 px from (100, 100), which is outside the ring now
        assertEquals(Color.TRANSPARENT, drawn.getPixel(22, 100));
        // Pixel (44, 200) is 156 px from the new centre, inside the 136-176 px colour half of the
        // ring.
        assertNotEquals(Color.TRANSPARENT, drawn.getPixel(44, 200));
    }
}
