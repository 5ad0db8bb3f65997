/*
 * Binds the activity's four gesture tiles (up, left, right, long) to action ids kept in app
 * preferences. setUpGesture must run once after the activity's layout is in place: it attaches the
 * shared click listener, looks up the views, reads each tile's saved action and shows its label. A
 * tile click opens a single-choice list of actions, whose pick is saved and pushed to the
 * activity. For a non-VIP user whose unlock flag for that tile is false, the click opens a
 * reward-video dialog instead. setViewEnable separately shades the tile titles and icons from
 * those same unlock flags.
 */
package com.privedex.activity;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zendevel.controlcenter.R;
import com.privedex.database.ACTION;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.datamodel.AppInfo;
import com.privedex.dialog.RewardVideoDialog;
import com.privedex.util.Utils;

public class GestureUtils {

    /**
     * Owning activity; every view lookup, preference read and dialog in this class goes through
     * it.
     */
    private MainActivity mainActivity;
    /**
     * Second-line labels that show each tile's chosen action name; they stay null until
     * setUpGesture runs, so nothing that uses them may be called earlier.
     */
    private TextView tvActionLeft,tvActionRight,tvActionUp,tvActionLong;
    /**
     * First-line titles whose enabled state setViewEnable controls.
     */
    private TextView tvActionLeftTitle,tvActionRightTitle,tvActionUpTitle,tvActionLongTitle;
    private ImageView ivAppLeft,ivAppRight,ivAppUp,ivAppLong;
    private LinearLayout selectAppLeftContainer;
    private LinearLayout selectAppRightContainer;
    private LinearLayout selectAppUpContainer;
    private LinearLayout selectAppLongContainer;
    /**
     * Current action id per tile, kept equal to the stored preference so the chooser can preselect
     * it.
     */
    private int selectedActionLeft,selectedActionRight,selectedActionUp,selectedActionLong;
    private AppInfo selectedAppLeft = new AppInfo();
    private AppInfo selectedAppRight = new AppInfo();
    private AppInfo selectedAppUp = new AppInfo();
    private AppInfo selectedAppLong = new AppInfo();
    private int checkShowAds = 2;
    /**
     * Set to 1 for up, 2 for left, 3 for right or 4 for long just before a reward-video dialog is
     * shown, recording which tile asked. Being static, it is shared by all instances and this
     * class never resets it.
     */
    public static int clickIndex = -1;

    public GestureUtils(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setUpGesture(){
        // The listener field is already non-null here because instance field initialisers run
        // during construction.
        setOnClickForView();

        tvActionLeft = mainActivity.findViewById(R.id.action_left_tv_second);
        tvActionRight = mainActivity.findViewById(R.id.action_right_tv_second);
        tvActionUp = mainActivity.findViewById(R.id.action_up_tv_second);
        tvActionLong = mainActivity.findViewById(R.id.action_long_tv_second);

        ivAppLeft = mainActivity.findViewById(R.id.action_left_app_icon);
        ivAppUp = mainActivity.findViewById(R.id.action_up_app_icon);
        ivAppRight = mainActivity.findViewById(R.id.action_right_app_icon);
        ivAppLong = mainActivity.findViewById(R.id.action_long_app_icon);

        tvActionLeftTitle = mainActivity.findViewById(R.id.action_left_tv_first);
        tvActionUpTitle = mainActivity.findViewById(R.id.action_up_tv_first);
        tvActionLongTitle = mainActivity.findViewById(R.id.action_long_tv_first);
        tvActionRightTitle = mainActivity.findViewById(R.id.action_right_tv_first);

        selectAppUpContainer = mainActivity.findViewById(R.id.action_up_select_app_container);
        selectAppLeftContainer = mainActivity.findViewById(R.id.action_left_select_app_container);
        selectAppRightContainer = mainActivity.findViewById(R.id.action_right_select_app_container);
        selectAppLongContainer = mainActivity.findViewById(R.id.action_long_select_app_container);

        // Preference keys do not follow tile names: the left tile is stored under action_down and
        // the right tile under action_left. The up tile defaults to SHOW_PANEL_KEY and the other
        // three to DO_NOTHING_KEY.
        selectedActionUp = AppPreferencesUtils.getInstance(mainActivity).getInt("action_up", ACTION.SHOW_PANEL_KEY);
        selectedActionLeft = AppPreferencesUtils.getInstance(mainActivity).getInt("action_down", ACTION.DO_NOTHING_KEY);
        selectedActionRight = AppPreferencesUtils.getInstance(mainActivity).getInt("action_left", ACTION.DO_NOTHING_KEY);
        selectedActionLong = AppPreferencesUtils.getInstance(mainActivity).getInt("action_long_click", ACTION.DO_NOTHING_KEY);

        // Each tile's saved launch activity and package, using an empty string when the key is
        // absent.
        selectedAppUp.setActivityLaunch(AppPreferencesUtils.getInstance(mainActivity).getString("app_activity_up",""));
        selectedAppLeft.setActivityLaunch(AppPreferencesUtils.getInstance(mainActivity).getString("app_activity_down",""));
        selectedAppRight.setActivityLaunch(AppPreferencesUtils.getInstance(mainActivity).getString("app_activity_left",""));
        selectedAppLong.setActivityLaunch(AppPreferencesUtils.getInstance(mainActivity).getString("app_activity_long",""));

        selectedAppUp.setPackageName(AppPreferencesUtils.getInstance(mainActivity).getString("app_up",""));
        selectedAppLeft.setPackageName(AppPreferencesUtils.getInstance(mainActivity).getString("app_down",""));
        selectedAppRight.setPackageName(AppPreferencesUtils.getInstance(mainActivity).getString("app_left",""));
        selectedAppLong.setPackageName(AppPreferencesUtils.getInstance(mainActivity).getString("app_long",""));

       // Runs last because it needs both the looked-up label views and the loaded action ids.
       updateSelectActionView();
    }

    /**
     * view must be one of the four tile containers; its id decides which label, field and
     * preference key the pick updates. selectedAction becomes the preselected row through
     * Utils.findIndex over actionIds.
     */
    public void showDialogSelectGesture(View view,int selectedAction){
        // Labels and ids are parallel arrays built in the map's key order. Position i in the list
        // is always the action actionIds[i].
        Integer[] actionIds = ACTION.getActionMap().keySet().toArray(new Integer[ACTION.getActionMap().size()]);
        String[] actionNames = new String[actionIds.length];

        for (int i = 0; i < actionNames.length; i++) {
            String name = ACTION.getActionMap().get(actionIds[i]);
            if (name != null) {
                actionNames[i] = name;
            }
        }

        final int selected = Utils.findIndex(actionIds,selectedAction);

        new AlertDialog.Builder(mainActivity)
                .setTitle("Choose action")
                .setSingleChoiceItems(actionNames, selected, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Reads the tapped row from the list view's checked position, then maps it
                        // to an action id through the parallel actionIds array.
                        int checkedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                        final int action = actionIds[checkedPosition];

                        final String actionName = ACTION.getActionMap().get(action);
                        // An id outside the four containers matches no case, but the notify, ad
                        // and dismiss calls below still run.
                        switch (view.getId()){
                            case R.id.action_left_container:
                                tvActionLeft.setText(actionName);
                                selectedActionLeft = action;
                                AppPreferencesUtils.getInstance(mainActivity)
                                        .setInt("action_down", action);
                                break;
                            case R.id.action_right_container:
                                tvActionRight.setText(actionName);
                                selectedActionRight = action;
                                AppPreferencesUtils.getInstance(mainActivity)
                                        .setInt("action_left", action);
                                break;
                            case R.id.action_up_container:
                                tvActionUp.setText(actionName);
                                selectedActionUp = action;
                                AppPreferencesUtils.getInstance(mainActivity)
                                        .setInt("action_up", action);
                                break;
                            case R.id.action_long_container:
                                tvActionLong.setText(actionName);
                                selectedActionLong = action;
                                AppPreferencesUtils.getInstance(mainActivity)
                                        .setInt("action_long_click", action);
                                break;
                        }

                        // Runs only after the field and preference are updated, and for every
                        // pick, including one that reselects the current action.
                        mainActivity.notifyToService();
                        mainActivity.showAdsFull();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Turns each stored id into its label through the action map; an id that is not a key yields a
     * null label.
     */
    private void updateSelectActionView(){
        tvActionUp.setText(ACTION.getActionMap().get(selectedActionUp));
        tvActionLeft.setText(ACTION.getActionMap().get(selectedActionLeft));
        tvActionRight.setText(ACTION.getActionMap().get(selectedActionRight));
        tvActionLong.setText(ACTION.getActionMap().get(selectedActionLong));
    }

    /**
     * All four containers share one listener, which branches on the clicked view's id.
     */
    private void setOnClickForView(){
        mainActivity.findViewById(R.id.action_up_container).setOnClickListener(dialogOnClickListener);
        mainActivity.findViewById(R.id.action_left_container).setOnClickListener(dialogOnClickListener);
        mainActivity.findViewById(R.id.action_right_container).setOnClickListener(dialogOnClickListener);
        mainActivity.findViewById(R.id.action_long_container).setOnClickListener(dialogOnClickListener);
    }

    // Non-VIP users must unlock each gesture (via a reward video) before choosing its action
    private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // VIP status is checked first, so a VIP user goes straight to the chooser whatever the
            // flag says. Otherwise a false flag shows the reward dialog and returns before the
            // chooser opens.
            switch (v.getId()){
                case R.id.action_up_container:
                    if(!AppPreferencesUtils.getInstance(mainActivity).isVIP(mainActivity)) {
                        // Unlock flag keys per tile: up is_swipe_up, left is_one_click, long
                        // is_long_press, right is_double_click; setViewEnable reads the same keys.
                        if(!AppPreferencesUtils.getInstance(mainActivity).getBoolean("is_swipe_up", false)) {
                            GestureUtils.clickIndex = 1;
                            RewardVideoDialog dialog = new RewardVideoDialog(mainActivity);
                            dialog.show();

                            return;
                        }
                    }
                    // Passes the tile's current action id so the chooser preselects it.
                    showDialogSelectGesture(v,selectedActionUp);
                    break;
                case R.id.action_left_container:
                    if(!AppPreferencesUtils.getInstance(mainActivity).isVIP(mainActivity)) {
                        if(!AppPreferencesUtils.getInstance(mainActivity).getBoolean("is_one_click", false)) {
                            GestureUtils.clickIndex = 2;
                            RewardVideoDialog dialog = new RewardVideoDialog(mainActivity);
                            dialog.show();

                            return;
                        }
                    }
                    showDialogSelectGesture(v,selectedActionLeft);
                    break;
                case R.id.action_long_container:
                    if(!AppPreferencesUtils.getInstance(mainActivity).isVIP(mainActivity)) {
                        if(!AppPreferencesUtils.getInstance(mainActivity).getBoolean("is_long_press", false)) {
                            GestureUtils.clickIndex = 4;
                            RewardVideoDialog dialog = new RewardVideoDialog(mainActivity);
                            dialog.show();

                            return;
                        }
                    }
                    showDialogSelectGesture(v,selectedActionLong);
                    break;
                case R.id.action_right_container:
                    if(!AppPreferencesUtils.getInstance(mainActivity).isVIP(mainActivity)) {
                        if(!AppPreferencesUtils.getInstance(mainActivity).getBoolean("is_double_click", false)) {
                            GestureUtils.clickIndex = 3;
                            RewardVideoDialog dialog = new RewardVideoDialog(mainActivity);
                            dialog.show();

                            return;
                        }
                    }
                    showDialogSelectGesture(v,selectedActionRight);
                    break;
            }
        }
    };

    /**
     * true enables every title and tints each icon in its own colour; false makes each title and
     * icon follow its unlock flag. Example: false with only is_swipe_up set leaves the up title
     * enabled and its icon in color_setting_icon_8, while the other three titles are disabled and
     * their icons tinted text_disable.
     */
    public void setViewEnable(boolean isEnable){
        if(isEnable) {
            tvActionUpTitle.setEnabled(isEnable);
            tvActionLeftTitle.setEnabled(isEnable);
            tvActionRightTitle.setEnabled(isEnable);
            tvActionLongTitle.setEnabled(isEnable);
            setIconColor(isEnable, false, false, false, false);
        }else {
            boolean isSwipeUp = AppPreferencesUtils.getInstance(mainActivity).getBoolean("is_swipe_up", false);
            boolean isOneClick = AppPreferencesUtils.getInstance(mainActivity).getBoolean("is_one_click", false);
            boolean isDoubleClick = AppPreferencesUtils.getInstance(mainActivity).getBoolean("is_double_click", false);
            boolean isLongPress = AppPreferencesUtils.getInstance(mainActivity).getBoolean("is_long_press", false);
            tvActionUpTitle.setEnabled(isSwipeUp);
            tvActionLeftTitle.setEnabled(isOneClick);
            tvActionRightTitle.setEnabled(isDoubleClick);
            tvActionLongTitle.setEnabled(isLongPress);
            setIconColor(isEnable, isSwipeUp, isOneClick, isDoubleClick, isLongPress);
        }
    }

    /**
     * When isEnable is true the four flags are ignored. Icons are looked up on every call rather
     * than cached, and MULTIPLY mode multiplies each icon's pixels by the colour, so its shape
     * stays and only the shade changes.
     */
    private void setIconColor(boolean isEnable, boolean isSwipeUp, boolean isOneClick, boolean isDoubleClick, boolean isLongPress){
        if(isEnable){
            ImageView ivUp = mainActivity.findViewById(R.id.action_up_icon);
            ivUp.setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_8), PorterDuff.Mode.MULTIPLY);

            ImageView ivLeft = mainActivity.findViewById(R.id.action_left_icon);
            ivLeft.setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_3), PorterDuff.Mode.MULTIPLY);

            ImageView ivRight = mainActivity.findViewById(R.id.action_right_icon);
            ivRight.setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_1), PorterDuff.Mode.MULTIPLY);

            ImageView ivLong = mainActivity.findViewById(R.id.action_long_icon);
            ivLong.setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_2), PorterDuff.Mode.MULTIPLY);
        }else {
            // Each icon's enabled colour is fixed: up color_setting_icon_8, left
            // color_setting_icon_3, right color_setting_icon_1, long color_setting_icon_2.
            if(isSwipeUp) {
                ImageView ivUp = mainActivity.findViewById(R.id.action_up_icon);
                ivUp.setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_8), PorterDuff.Mode.MULTIPLY);
            }else{
                ImageView ivUp = mainActivity.findViewById(R.id.action_up_icon);
                ivUp.setColorFilter(mainActivity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);
            }
            if(isOneClick) {
                ImageView ivLeft = mainActivity.findViewById(R.id.action_left_icon);
                ivLeft.setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_3), PorterDuff.Mode.MULTIPLY);
            }else{
                ImageView ivLeft = mainActivity.findViewById(R.id.action_left_icon);
                ivLeft.setColorFilter(mainActivity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);

            }
            if(isDoubleClick) {
                ImageView ivRight = mainActivity.findViewById(R.id.action_right_icon);
                ivRight.setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_1), PorterDuff.Mode.MULTIPLY);
            }else {

                ImageView ivRight = mainActivity.findViewById(R.id.action_right_icon);
                ivRight.setColorFilter(mainActivity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);
            }
            if(isLongPress) {
                ImageView ivLong = mainActivity.findViewById(R.id.action_long_icon);
                ivLong.setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_2), PorterDuff.Mode.MULTIPLY);
            }else{

                ImageView ivLong = mainActivity.findViewById(R.id.action_long_icon);
                ivLong.setColorFilter(mainActivity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}
