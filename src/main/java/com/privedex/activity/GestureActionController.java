/*
 * Drives the four gesture rows of MainActivity: each row shows a stored quick-action id as its
 * name, and a tap either opens a single-choice dialog of every QuickActions entry or, when the app
 * is not premium and that gesture's unlock flag is off, shows UpgradePromptDialog and records the
 * slot in pendingAction. initialize must run once after the activity's layout is in place, because
 * it looks up every view and loads the stored ids before filling the labels. A pick in the dialog
 * updates the row's label, its in-memory id and its preference together, then shows a full-screen
 * ad. setActionsEnabled separately greys out labels and icon tints.
 */
package com.privedex.activity;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.privedex.config.QuickActions;
import com.privedex.config.TrayPreferences;
import com.privedex.datamodel.AppInfo;
import com.privedex.dialog.UpgradePromptDialog;
import com.privedex.helper.UiUtils;

/**
 * Binds the four gesture rows on the main screen to their chosen quick actions, gating each behind
 * premium or a per-gesture unlock flag. The left row is stored under the "down" keys and the
 * right row under the "left" keys.
 */
public class GestureActionController {
    // Gesture slot that opened the upgrade prompt (1 up, 2 one click, 3 double click, 4 long press)
    public static int pendingAction = -1;
    /**
     * View references for each row, all found in initialize; the first labels are the ones
     * setActionsEnabled toggles, and the second labels show the chosen action name.
     */
    private TextView leftSecondLabel;
    private ImageView leftAppIcon;
    private TextView leftFirstLabel;
    private LinearLayout leftSelectContainer;
    /**
     * Current action id of a row, seeded from preferences in initialize and overwritten by the
     * chooser, so the next time the chooser opens the last pick is checked.
     */
    private int leftAction;
    private MainActivity activity;
    private TextView rightFirstLabel;
    private TextView rightSecondLabel;
    private ImageView rightAppIcon;
    private LinearLayout rightSelectContainer;
    private int rightAction;
    private TextView longFirstLabel;
    private TextView longSecondLabel;
    private ImageView longAppIcon;
    private LinearLayout longSelectContainer;
    private int longAction;
    private int upAction;
    private TextView upFirstLabel;
    private TextView upSecondLabel;
    private ImageView upAppIcon;
    private LinearLayout upSelectContainer;
    /**
     * Per-row AppInfo filled in initialize with the stored category and app name; when nothing was
     * stored, both are empty strings.
     */
    private AppInfo upApp = new AppInfo();
    private AppInfo leftApp = new AppInfo();
    private AppInfo rightApp = new AppInfo();
    private AppInfo longApp = new AppInfo();
    private int actionCount = 2;
    /**
     * One listener shared by all four containers; it dispatches on the tapped view's id and does
     * nothing for any other id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            switch (v.getId()) {
                // The action_left row is the one-click slot, so it checks is_one_click and edits
                // leftAction.
                case R.id.action_left_container:
                    // Either premium or the one-click unlock flag is enough to go on; only when
                    // both are false is the prompt shown, and the return keeps the chooser from
                    // opening.
                    if (!TrayPreferences.isPremium(GestureActionController.this.activity) && !TrayPreferences.getInstance(GestureActionController.this.activity).getBoolean("is_one_click", false)) {
                        pendingAction = 2;
                        UpgradePromptDialog upgradePromptDialog = new UpgradePromptDialog(GestureActionController.this.activity);
                        upgradePromptDialog.show();
                        return;
                    }
                    // Passes the container itself, so the chooser's callback can tell from its id
                    // which row to update.
                    GestureActionController.this.showActionChooser(v, GestureActionController.this.leftAction);
                    return;
                case R.id.action_up_container:
                    // Same gate for the up row, checking is_swipe_up and recording slot 1.
                    if (!TrayPreferences.isPremium(GestureActionController.this.activity) && !TrayPreferences.getInstance(GestureActionController.this.activity).getBoolean("is_swipe_up", false)) {
                        pendingAction = 1;
                        UpgradePromptDialog upgradePromptDialog2 = new UpgradePromptDialog(GestureActionController.this.activity);
                        upgradePromptDialog2.show();
                        return;
                    }
                    GestureActionController.this.showActionChooser(v, GestureActionController.this.upAction);
                    return;
                // The action_right row is the double-click slot and edits rightAction.
                case R.id.action_right_container:
                    // Gate checks is_double_click and records slot 3.
                    if (!TrayPreferences.isPremium(GestureActionController.this.activity) && !TrayPreferences.getInstance(GestureActionController.this.activity).getBoolean("is_double_click", false)) {
                        pendingAction = 3;
                        UpgradePromptDialog upgradePromptDialog3 = new UpgradePromptDialog(GestureActionController.this.activity);
                        upgradePromptDialog3.show();
                        return;
                    }
                    GestureActionController.this.showActionChooser(v, GestureActionController.this.rightAction);
                    return;
                case R.id.action_long_container:
                    // Long-press row checks is_long_press and records slot 4.
                    if (!TrayPreferences.isPremium(GestureActionController.this.activity) && !TrayPreferences.getInstance(GestureActionController.this.activity).getBoolean("is_long_press", false)) {
                        pendingAction = 4;
                        UpgradePromptDialog upgradePromptDialog4 = new UpgradePromptDialog(GestureActionController.this.activity);
                        upgradePromptDialog4.show();
                        return;
                    }
                    GestureActionController.this.showActionChooser(v, GestureActionController.this.longAction);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Only stores the activity; no views are touched until initialize runs.
     */
    public GestureActionController(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Order matters: views must be found and the four action ids loaded before refreshActionLabels
     * reads both. findViewById returns null if the layout has not been set yet, so calling this
     * before setContentView fails at the first setText.
     */
    public void initialize() {
        bindClickListeners();
        this.upSecondLabel = this.activity.findViewById(R.id.action_up_tv_second);
        this.leftSecondLabel = this.activity.findViewById(R.id.action_left_tv_second);
        this.rightSecondLabel = this.activity.findViewById(R.id.action_right_tv_second);
        this.longSecondLabel = this.activity.findViewById(R.id.action_long_tv_second);
        this.upAppIcon = this.activity.findViewById(R.id.action_up_app_icon);
        this.leftAppIcon = this.activity.findViewById(R.id.action_left_app_icon);
        this.rightAppIcon = this.activity.findViewById(R.id.action_right_app_icon);
        this.longAppIcon = this.activity.findViewById(R.id.action_long_app_icon);
        this.upFirstLabel = this.activity.findViewById(R.id.action_up_tv_first);
        this.leftFirstLabel = this.activity.findViewById(R.id.action_left_tv_first);
        this.rightFirstLabel = this.activity.findViewById(R.id.action_right_tv_first);
        this.longFirstLabel = this.activity.findViewById(R.id.action_long_tv_first);
        this.upSelectContainer = this.activity.findViewById(R.id.action_up_select_app_container);
        this.leftSelectContainer = this.activity.findViewById(R.id.action_left_select_app_container);
        this.rightSelectContainer = this.activity.findViewById(R.id.action_right_select_app_container);
        this.longSelectContainer = this.activity.findViewById(R.id.action_long_select_app_container);
        // Stored ids fall back to 1026 for the up row and 1029 for the other three when the key
        // has never been written.
        this.upAction = TrayPreferences.getInstance(this.activity).getInt("action_up", 1026);
        this.leftAction = TrayPreferences.getInstance(this.activity).getInt("action_down", 1029);
        this.rightAction = TrayPreferences.getInstance(this.activity).getInt("action_left", 1029);
        this.longAction = TrayPreferences.getInstance(this.activity).getInt("action_long_click", 1029);
        // Category and app name come from separate keys for each row; an absent key leaves an
        // empty string.
        this.upApp.setCategory(TrayPreferences.getInstance(this.activity).getString("app_activity_up", ""));
        this.leftApp.setCategory(TrayPreferences.getInstance(this.activity).getString("app_activity_down", ""));
        this.rightApp.setCategory(TrayPreferences.getInstance(this.activity).getString("app_activity_left", ""));
        this.longApp.setCategory(TrayPreferences.getInstance(this.activity).getString("app_activity_long", ""));
        this.upApp.setAppName(TrayPreferences.getInstance(this.activity).getString("app_up", ""));
        this.leftApp.setAppName(TrayPreferences.getInstance(this.activity).getString("app_down", ""));
        this.rightApp.setAppName(TrayPreferences.getInstance(this.activity).getString("app_left", ""));
        this.longApp.setAppName(TrayPreferences.getInstance(this.activity).getString("app_long", ""));
        refreshActionLabels();
    }

    /**
     * All four container ids get the same clickListener, so adding a row means adding its id here
     * and a matching case in the listener.
     */
    private void bindClickListeners() {
        int[] clickableIds = {R.id.action_up_container, R.id.action_left_container, R.id.action_right_container, R.id.action_long_container};
        for (int id : clickableIds) {
            this.activity.findViewById(id).setOnClickListener(this.clickListener);
        }
    }

    /**
     * With enabled true, every row's label and icon are switched on regardless of the unlock
     * flags. With false, each row follows its own stored flag, so unlocked gestures stay active.
     * For example, with only is_one_click set, the left label stays enabled with
     * color_setting_icon_3, while the other three are disabled and tinted text_disable. Premium
     * status is not read here.
     */
    public void setActionsEnabled(boolean enabled) {
        if (enabled) {
            this.upFirstLabel.setEnabled(enabled);
            this.leftFirstLabel.setEnabled(enabled);
            this.rightFirstLabel.setEnabled(enabled);
            this.longFirstLabel.setEnabled(enabled);
            // The four false flags have no effect, because updateIconColors takes its enabled
            // branch first.
            updateIconColors(enabled, false, false, false, false);
            return;
        }
        boolean swipeUpEnabled = TrayPreferences.getInstance(this.activity).getBoolean("is_swipe_up", false);
        boolean oneClickEnabled = TrayPreferences.getInstance(this.activity).getBoolean("is_one_click", false);
        boolean doubleClickEnabled = TrayPreferences.getInstance(this.activity).getBoolean("is_double_click", false);
        boolean longPressEnabled = TrayPreferences.getInstance(this.activity).getBoolean("is_long_press", false);
        this.upFirstLabel.setEnabled(swipeUpEnabled);
        this.leftFirstLabel.setEnabled(oneClickEnabled);
        this.rightFirstLabel.setEnabled(doubleClickEnabled);
        this.longFirstLabel.setEnabled(longPressEnabled);
        updateIconColors(enabled, swipeUpEnabled, oneClickEnabled, doubleClickEnabled, longPressEnabled);
    }

    /**
     * Builds the dialog's names in the same order as QuickActions.actionIds, so a list position
     * maps straight back to an id; which row to update is decided later from view's id.
     */
    public void showActionChooser(final View view, int currentAction) {
        String[] actionNames = new String[QuickActions.actionIds.length];
        for (int i = 0; i < QuickActions.actionIds.length; i++) {
            actionNames[i] = QuickActions.getActionNames().get(QuickActions.actionIds[i]);
        }
        // If currentAction is not in the list, indexOf gives 0, which checks the first entry.
        int checkedItem = UiUtils.indexOf(QuickActions.actionIds, currentAction);
        new AlertDialog.Builder(this.activity).setTitle("Choose action").setSingleChoiceItems(actionNames, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is taken from the list's checked item rather than from which, then
                // mapped back to an action id through actionIds.
                ListView listView = ((AlertDialog) dialog).getListView();
                int checkedPosition = listView.getCheckedItemPosition();
                int selectedActionId = QuickActions.actionIds[checkedPosition];
                String selectedActionName = QuickActions.getActionNames().get(selectedActionId);
                // The id of the view that opened the dialog selects which label, field and
                // preference key are written; the keys match the ones read in initialize.
                switch(view.getId()) {
                    case R.id.action_left_container:
                        GestureActionController.this.leftSecondLabel.setText(selectedActionName);
                        GestureActionController.this.leftAction = selectedActionId;
                        TrayPreferences.getInstance(GestureActionController.this.activity).putInt("action_down", selectedActionId);
                        break;
                    case R.id.action_long_container:
                        GestureActionController.this.longSecondLabel.setText(selectedActionName);
                        GestureActionController.this.longAction = selectedActionId;
                        TrayPreferences.getInstance(GestureActionController.this.activity).putInt("action_long_click", selectedActionId);
                        break;
                    case R.id.action_right_container:
                        GestureActionController.this.rightSecondLabel.setText(selectedActionName);
                        GestureActionController.this.rightAction = selectedActionId;
                        TrayPreferences.getInstance(GestureActionController.this.activity).putInt("action_left", selectedActionId);
                        break;
                    case R.id.action_up_container:
                        GestureActionController.this.upSecondLabel.setText(selectedActionName);
                        GestureActionController.this.upAction = selectedActionId;
                        TrayPreferences.getInstance(GestureActionController.this.activity).putInt("action_up", selectedActionId);
                        break;
                }
                // The ad is shown after each pick, before the dialog is dismissed.
                GestureActionController.this.activity.showFullAds();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Tints each row's icon with PorterDuff MULTIPLY: up uses color_setting_icon_8, left
     * color_setting_icon_3, right color_setting_icon_1 and long color_setting_icon_2. When enabled
     * is true, those colours are applied and the four flags are not looked at.
     */
    private void updateIconColors(boolean enabled, boolean swipeUpEnabled, boolean oneClickEnabled, boolean doubleClickEnabled, boolean longPressEnabled) {
        if (enabled) {
            ImageView upIcon = this.activity.findViewById(R.id.action_up_icon);
            upIcon.setColorFilter(this.activity.getResources().getColor(R.color.color_setting_icon_8), PorterDuff.Mode.MULTIPLY);
            ImageView leftIcon = this.activity.findViewById(R.id.action_left_icon);
            leftIcon.setColorFilter(this.activity.getResources().getColor(R.color.color_setting_icon_3), PorterDuff.Mode.MULTIPLY);
            ImageView rightIcon = this.activity.findViewById(R.id.action_right_icon);
            rightIcon.setColorFilter(this.activity.getResources().getColor(R.color.color_setting_icon_1), PorterDuff.Mode.MULTIPLY);
            ImageView longIcon = this.activity.findViewById(R.id.action_long_icon);
            longIcon.setColorFilter(this.activity.getResources().getColor(R.color.color_setting_icon_2), PorterDuff.Mode.MULTIPLY);
            return;
        }
        // Otherwise each icon gets its own colour only when its flag is true, and text_disable
        // when it is false.
        ImageView upIcon2 = this.activity.findViewById(R.id.action_up_icon);
        if (swipeUpEnabled) {
            upIcon2.setColorFilter(this.activity.getResources().getColor(R.color.color_setting_icon_8), PorterDuff.Mode.MULTIPLY);
        } else {
            upIcon2.setColorFilter(this.activity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);
        }
        ImageView leftIcon2 = this.activity.findViewById(R.id.action_left_icon);
        if (oneClickEnabled) {
            leftIcon2.setColorFilter(this.activity.getResources().getColor(R.color.color_setting_icon_3), PorterDuff.Mode.MULTIPLY);
        } else {
            leftIcon2.setColorFilter(this.activity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);
        }
        ImageView rightIcon2 = this.activity.findViewById(R.id.action_right_icon);
        if (doubleClickEnabled) {
            rightIcon2.setColorFilter(this.activity.getResources().getColor(R.color.color_setting_icon_1), PorterDuff.Mode.MULTIPLY);
        } else {
            rightIcon2.setColorFilter(this.activity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);
        }
        ImageView longIcon2 = this.activity.findViewById(R.id.action_long_icon);
        if (longPressEnabled) {
            longIcon2.setColorFilter(this.activity.getResources().getColor(R.color.color_setting_icon_2), PorterDuff.Mode.MULTIPLY);
        } else {
            longIcon2.setColorFilter(this.activity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Maps each stored id to its display name through QuickActions.getActionNames(); it reads the
     * action fields, so it must come after they are loaded in initialize.
     */
    private void refreshActionLabels() {
        this.upSecondLabel.setText(QuickActions.getActionNames().get(this.upAction));
        this.leftSecondLabel.setText(QuickActions.getActionNames().get(this.leftAction));
        this.rightSecondLabel.setText(QuickActions.getActionNames().get(this.rightAction));
        this.longSecondLabel.setText(QuickActions.getActionNames().get(this.longAction));
    }
}
