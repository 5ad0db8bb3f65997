/*
 * A settings screen that assigns an action to each of four gestures (up, left, right and long
 * press) and, for the launch-app action, an app to start. onCreate reads the saved choices from
 * AppPreferencesUtils into the selectedAction* and selectedApp* fields. It then fills the icons,
 * app labels and action texts from those fields. Tapping a gesture row opens a single-choice
 * dialog that writes the new action both to its field and to preferences. App picking is split
 * into two steps: AppLoader collects the launcher activities into appList and sorts them, and only
 * then does showDialogSelectApp build its list from that shared appList.
 */
package com.privedex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zendevel.controlcenter.R;
import com.privedex.SmartApplication;
import com.privedex.database.ACTION;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.datamodel.AppInfo;
import com.privedex.service.ControlCenterService;
import com.privedex.util.AdmobNativeAdvanceUtils;
import com.privedex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GestureActivity extends AppCompatActivity {


    /**
     * The application context is cast to SmartApplication, so this line throws ClassCastException
     * if the app runs under any other Application class.
     */
    private SmartApplication mApp;

    private ImageView ivAppUp;
    private ImageView ivAppLeft;
    private ImageView ivAppRight;
    private ImageView ivAppLong;

    private TextView tvAppUp;
    private TextView tvAppLeft;
    private TextView tvAppRight;
    private TextView tvAppLong;

    private TextView tvActionUp;
    private TextView tvActionLeft;
    private TextView tvActionRight;
    private TextView tvActionLong;

    private TextView tvActionLongTitle;

    private LinearLayout selectAppUpContainer;
    private LinearLayout selectAppLeftContainer;
    private LinearLayout selectAppRightContainer;
    private LinearLayout selectAppLongContainer;

    private AdmobNativeAdvanceUtils admobNativeAdvanceUtils;

    /**
     * These start as empty AppInfo objects, so they are never null. onCreate fills in only the
     * package and activity class from preferences. A display name is set only when the picker
     * copies a full list entry in.
     */
    private AppInfo selectedAppUp = new AppInfo();
    private AppInfo selectedAppLeft = new AppInfo();
    private AppInfo selectedAppRight = new AppInfo();
    private AppInfo selectedAppLong = new AppInfo();

    /**
     * These hold action keys from ACTION. Each one is compared with ACTION.LAUNCH_APP_KEY to
     * decide whether its app picker row is shown.
     */
    private int selectedActionUp;
    private int selectedActionLeft;
    private int selectedActionRight;
    private int selectedActionLong;


    /**
     * This list is shared by AppLoader and showDialogSelectApp. The dialog rows are built from it
     * in order, so a checked position is also an index into this list. The list must not change
     * while the dialog is open.
     */
    private ArrayList<AppInfo> appList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mApp = (SmartApplication) getApplicationContext();
        admobNativeAdvanceUtils = new AdmobNativeAdvanceUtils();
        setContentView(R.layout.activity_gesture);
        // This runs after setContentView, because findViewById returns null until the layout is
        // inflated.
        setOnClickForView();
        tvActionLongTitle = findViewById(R.id.action_long_tv_first);

        // Premium users never load an ad, and the whole ad container is removed from the layout
        // with GONE.
        if (!MainActivity.mIsPremium) {
            loadAds();
        } else {
            findViewById(R.id.root_ads_container).setVisibility(View.GONE);
        }

        setIconColor();

        tvActionUp = findViewById(R.id.action_up_tv_second);
        tvActionLeft = findViewById(R.id.action_left_tv_second);
        tvActionRight = findViewById(R.id.action_right_tv_second);
        tvActionLong = findViewById(R.id.action_long_tv_second);

        ivAppUp = findViewById(R.id.action_up_app_icon);
        ivAppLeft = findViewById(R.id.action_left_app_icon);
        ivAppRight = findViewById(R.id.action_right_app_icon);
        ivAppLong = findViewById(R.id.action_long_app_icon);

        tvAppUp = findViewById(R.id.action_up_app_name);
        tvAppLeft = findViewById(R.id.action_left_app_name);
        tvAppRight = findViewById(R.id.action_right_app_name);
        tvAppLong = findViewById(R.id.action_long_app_name);


        selectAppUpContainer = findViewById(R.id.action_up_select_app_container);
        selectAppLeftContainer = findViewById(R.id.action_left_select_app_container);
        selectAppRightContainer = findViewById(R.id.action_right_select_app_container);
        selectAppLongContainer = findViewById(R.id.action_long_select_app_container);

        // The "left" row is stored under "action_down" and the "right" row under "action_left"
        selectedActionUp = AppPreferencesUtils.getInstance(this).getInt("action_up", ACTION.SHOW_PANEL_KEY);
        // The up gesture falls back to SHOW_PANEL_KEY when nothing is saved. This one and the two
        // below fall back to DO_NOTHING_KEY.
        selectedActionLeft = AppPreferencesUtils.getInstance(this).getInt("action_down", ACTION.DO_NOTHING_KEY);
        selectedActionRight = AppPreferencesUtils.getInstance(this).getInt("action_left", ACTION.DO_NOTHING_KEY);
        selectedActionLong = AppPreferencesUtils.getInstance(this).getInt("action_long_click", ACTION.DO_NOTHING_KEY);

        // An empty string here means no app has been chosen for that gesture. loadSelectedAppIcon
        // tests for it before resolving anything.
        selectedAppUp.setActivityLaunch(AppPreferencesUtils.getInstance(this).getString("app_activity_up", ""));
        selectedAppLeft.setActivityLaunch(AppPreferencesUtils.getInstance(this).getString("app_activity_down", ""));
        selectedAppRight.setActivityLaunch(AppPreferencesUtils.getInstance(this).getString("app_activity_left", ""));
        selectedAppLong.setActivityLaunch(AppPreferencesUtils.getInstance(this).getString("app_activity_long", ""));

        selectedAppUp.setPackageName(AppPreferencesUtils.getInstance(this).getString("app_up", ""));
        selectedAppLeft.setPackageName(AppPreferencesUtils.getInstance(this).getString("app_down", ""));
        selectedAppRight.setPackageName(AppPreferencesUtils.getInstance(this).getString("app_left", ""));
        selectedAppLong.setPackageName(AppPreferencesUtils.getInstance(this).getString("app_long", ""));

        // This must come after the view lookups and the preference reads above, since it writes
        // into ivApp* and tvApp* using the package and activity fields.
        loadSelectedAppIcon();

        // This reads the selectedAction* fields, so it only gives the right visibility once the
        // saved keys are loaded.
        updateSelectAppView();
        updateSelectActionView();

    }


    /**
     * All four gesture rows share a single listener, which tells them apart by the clicked view's
     * id.
     */
    private void setOnClickForView() {

        findViewById(R.id.action_up_container).setOnClickListener(dialogOnClickListener);
        findViewById(R.id.action_left_container).setOnClickListener(dialogOnClickListener);
        findViewById(R.id.action_right_container).setOnClickListener(dialogOnClickListener);
        findViewById(R.id.action_long_container).setOnClickListener(dialogOnClickListener);

    }

    /**
     * The dialog rows are built from ACTION.key_action_arr in array order, so row i always stands
     * for key_action_arr[i]. The labels come from ACTION.getActionMap().
     */
    private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            String actionArr[] = new String[ACTION.key_action_arr.length];
            for (int i = 0; i < ACTION.key_action_arr.length; i++) {
                actionArr[i] = ACTION.getActionMap().get(ACTION.key_action_arr[i]);
            }
            // The preselected item is always position 0, whatever action the gesture currently
            // has.
            new AlertDialog.Builder(GestureActivity.this)
                    .setTitle("Choose action")
                    .setSingleChoiceItems(actionArr, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This reads the checked position from the list view, which in
                            // single-choice mode is the row just tapped. The position is then
                            // mapped back to its key through the same array that built the rows.
                            int selectedValue = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            int action = ACTION.key_action_arr[selectedValue];
                            String title = ACTION.getActionMap().get(action);
                            // The outer listener's final view parameter is captured here, so the
                            // switch knows which gesture row opened this dialog.
                            switch (view.getId()) {
                                case R.id.action_up_container: {
                                    tvActionUp.setText(title);
                                    selectedActionUp = action;
                                    // The choice is saved at once on tap, and there is no confirm
                                    // button. The key written must match the one onCreate reads
                                    // for the same row.
                                    AppPreferencesUtils.getInstance(GestureActivity.this).setInt("action_up", action);

                                    break;
                                }
                                case R.id.action_left_container: {
                                    tvActionLeft.setText(title);
                                    selectedActionLeft = action;
                                    AppPreferencesUtils.getInstance(GestureActivity.this).setInt("action_down", action);
                                    break;
                                }
                                case R.id.action_right_container: {
                                    tvActionRight.setText(title);
                                    selectedActionRight = action;
                                    AppPreferencesUtils.getInstance(GestureActivity.this).setInt("action_left", action);
                                    break;
                                }
                                case R.id.action_long_container: {
                                    tvActionLong.setText(title);
                                    selectedActionLong = action;
                                    AppPreferencesUtils.getInstance(GestureActivity.this).setInt("action_long_click", action);
                                    break;
                                }
                            }
                            dialog.dismiss();
                            // The new action may have become LAUNCH_APP_KEY or stopped being it,
                            // so the picker rows are shown or hidden again.
                            updateSelectAppView();
                        }
                    }).show();
        }
    };

    private View.OnClickListener selectAppOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
        }
    };

    /**
     * The id must be one of the four select_app_button ids, and appList must already be filled and
     * sorted by AppLoader. The method builds the app names, plus a parallel list of activity class
     * names in the same order, to find the current selection.
     */
    private void showDialogSelectApp(final int id) {
        Log.e("XXXXX", "SELECT " + selectedAppUp);
        ArrayList<String> listActivityLaunch = new ArrayList<>();
        int appSize = appList.size();
        String appArr[] = new String[appSize];
        // If the saved activity is not in the list, indexOf returns -1, and AlertDialog then shows
        // no row checked. If the id matches no case, the value stays 0 and the first app is
        // highlighted.
        int selectedIndex = 0;
        for (int i = 0; i < appSize; i++) {
            appArr[i] = appList.get(i).getName();
            listActivityLaunch.add(appList.get(i).getActivityLaunch());
            Log.e("XXXXX", "ALL " + appList.get(i).getActivityLaunch());
        }

        switch (id) {
            case R.id.action_up_select_app_button: {
                // The match is made on the activity class name alone, not on the package name.
                selectedIndex = listActivityLaunch.indexOf(selectedAppUp.getActivityLaunch());
                break;
            }
            case R.id.action_left_select_app_button: {
                selectedIndex = listActivityLaunch.indexOf(selectedAppLeft.getActivityLaunch());
                break;
            }
            case R.id.action_right_select_app_button: {
                selectedIndex = listActivityLaunch.indexOf(selectedAppRight.getActivityLaunch());
                break;
            }
            case R.id.action_long_select_app_button: {
                selectedIndex = listActivityLaunch.indexOf(selectedAppLong.getActivityLaunch());
                break;
            }
        }

        new AlertDialog.Builder(GestureActivity.this)
                .setTitle("Choose app")
                .setSingleChoiceItems(appArr, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // appArr was filled from appList in the same order, so this position picks
                        // the same entry from appList.
                        int selectedValue = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                        String packageName = appList.get(selectedValue).getPackageName();
                        String activityLaunch = appList.get(selectedValue).getActivityLaunch();

                        switch (id) {
                            case R.id.action_up_select_app_button: {
                                // The action text is rewritten from the current key of the same
                                // gesture, and that key is left unchanged.
                                tvActionUp.setText(ACTION.getActionMap().get(selectedActionUp));
                                selectedAppUp.clone(appList.get(selectedValue));
                                // The icon and label are read back from selectedAppUp after the
                                // clone call, so they show what clone copied from the list entry.
                                ivAppUp.setImageDrawable(Utils.getActivityIcon(GestureActivity.this, selectedAppUp.getPackageName(), selectedAppUp.getActivityLaunch()));
                                tvAppUp.setText(selectedAppUp.getName());
                                // These are the same two keys onCreate reads for the up row, so
                                // the choice is restored on the next launch.
                                AppPreferencesUtils.getInstance(GestureActivity.this).setString("app_up", packageName);
                                AppPreferencesUtils.getInstance(GestureActivity.this).setString("app_activity_up", activityLaunch);
                                break;
                            }
                            case R.id.action_left_select_app_button: {
                                tvActionLeft.setText(ACTION.getActionMap().get(selectedActionLeft));
                                selectedAppLeft.clone(appList.get(selectedValue));
                                ivAppLeft.setImageDrawable(Utils.getActivityIcon(GestureActivity.this, selectedAppLeft.getPackageName(), selectedAppLeft.getActivityLaunch()));
                                tvAppLeft.setText(selectedAppLeft.getName());
                                // The left row's app is stored under the *_down keys, matching
                                // what onCreate reads for selectedAppLeft.
                                AppPreferencesUtils.getInstance(GestureActivity.this).setString("app_down", packageName);
                                AppPreferencesUtils.getInstance(GestureActivity.this).setString("app_activity_down", activityLaunch);
                                break;
                            }
                            case R.id.action_right_select_app_button: {
                                tvActionRight.setText(ACTION.getActionMap().get(selectedActionRight));
                                selectedAppRight.clone(appList.get(selectedValue));
                                ivAppRight.setImageDrawable(Utils.getActivityIcon(GestureActivity.this, selectedAppRight.getPackageName(), selectedAppRight.getActivityLaunch()));
                                tvAppRight.setText(selectedAppRight.getName());
                                // The right row's app is stored under the *_left keys, matching
                                // what onCreate reads for selectedAppRight.
                                AppPreferencesUtils.getInstance(GestureActivity.this).setString("app_left", packageName);
                                AppPreferencesUtils.getInstance(GestureActivity.this).setString("app_activity_left", activityLaunch);
                                break;
                            }
                            case R.id.action_long_select_app_button: {
                                tvActionLong.setText(ACTION.getActionMap().get(selectedActionLong));
                                selectedAppLong.clone(appList.get(selectedValue));
                                ivAppLong.setImageDrawable(Utils.getActivityIcon(GestureActivity.this, selectedAppLong.getPackageName(), selectedAppLong.getActivityLaunch()));
                                tvAppLong.setText(selectedAppLong.getName());
                                AppPreferencesUtils.getInstance(GestureActivity.this).setString("app_long", packageName);
                                AppPreferencesUtils.getInstance(GestureActivity.this).setString("app_activity_long", activityLaunch);
                                break;
                            }
                        }
                        dialog.dismiss();

                    }
                }).show();
    }

    /**
     * AsyncTask runs these in order: onPreExecute on the UI thread clears the list, doInBackground
     * fills it, and onPostExecute on the UI thread sorts it and opens the picker. buttonId is
     * carried through to showDialogSelectApp so the dialog knows which gesture it serves.
     */
    class AppLoader extends AsyncTask<Void, Void, Void> {
        private int buttonId;

        public AppLoader(int id) {
            buttonId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing first keeps entries from a previous run out of the list when the loader is
            // run again.
            appList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            final PackageManager pm = getApplicationContext().getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // A MAIN plus LAUNCHER query returns one ResolveInfo per launcher activity. A package
            // with two launcher activities therefore shows up twice, and the two entries differ
            // only in activityLaunch.
            final List<ResolveInfo> launchable = getApplicationContext().getPackageManager().queryIntentActivities(mainIntent, 0);
            for (ResolveInfo app : launchable) {
                AppInfo appInfo = new AppInfo();
                Log.e("XXXXXX", "ACTIVITY " + app.activityInfo.name);
                appInfo.setName(app.loadLabel(pm).toString());
                appInfo.setPackageName(app.activityInfo.packageName);
                appInfo.setActivityLaunch(app.activityInfo.name);

                // The list is filled off the UI thread. The dialog reads it only after
                // onPostExecute has run.
                appList.add(appInfo);
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // String.compareTo is case-sensitive and compares UTF-16 code units. For example,
            // "Zebra" sorts before "apple" because 'Z' is 90 and 'a' is 97.
            Collections.sort(appList, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a, AppInfo b) {
                    return a.getName().compareTo(b.getName());
                }
            });


            // The dialog opens only after sorting, so its rows and appList are in the same order.
            showDialogSelectApp(buttonId);

        }
    }

    /**
     * This passes an Intent, so it calls Context.startService rather than this method again. When
     * startForeground is true, the action string is set so ControlCenterService can tell that
     * request apart.
     */
    public void startService(boolean startForeground) {
        Intent serviceIntent = new Intent(this, ControlCenterService.class);
        if (startForeground) {
            serviceIntent.setAction("com.cc.foregroundservice.action.startforeground");
        }
        startService(serviceIntent);
    }

    public void notifyToService() {
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    public void loadAds() {
        admobNativeAdvanceUtils.refreshUnifiedNativeAd(this, findViewById(R.id.adView_container), false);
    }

    /**
     * MULTIPLY multiplies each pixel's colour and alpha by the tint. White areas take on the tint
     * colour, and transparent pixels stay transparent. Each gesture icon gets its own colour
     * resource.
     */
    private void setIconColor() {
        ((ImageView) findViewById(R.id.action_up_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_7), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.action_left_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_3), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.action_right_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_1), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.action_long_icon)).setColorFilter(getResources().getColor(R.color.color_setting_icon_2), PorterDuff.Mode.MULTIPLY);

    }

    /**
     * For each gesture whose stored package name is neither null nor "", the stored activity is
     * resolved through Utils and its icon and label are shown. Rows that fail the check keep the
     * icon and text from the layout.
     */
    private void loadSelectedAppIcon() {
        final PackageManager pm = getPackageManager();
        if (selectedAppUp.getPackageName() != null && selectedAppUp.getPackageName() != "") {


            // The up row takes its icon from ResolveInfo.loadIcon, while the other three rows use
            // Utils.getActivityIcon. The activity is looked up twice, once for the icon and once
            // for the label.
            ivAppUp.setImageDrawable(Utils.getActivityResolveInfo(this, selectedAppUp.getPackageName(), selectedAppUp.getActivityLaunch()).loadIcon(pm));

            tvAppUp.setText(Utils.getActivityResolveInfo(this, selectedAppUp.getPackageName(), selectedAppUp.getActivityLaunch()).loadLabel(pm));
        }
        if (selectedAppLeft.getPackageName() != null && selectedAppLeft.getPackageName() != "") {
            ivAppLeft.setImageDrawable(Utils.getActivityIcon(this, selectedAppLeft.getPackageName(), selectedAppLeft.getActivityLaunch()));

            tvAppLeft.setText(Utils.getActivityResolveInfo(this, selectedAppLeft.getPackageName(), selectedAppLeft.getActivityLaunch()).loadLabel(pm));
        }
        if (selectedAppRight.getPackageName() != null && selectedAppRight.getPackageName() != "") {
            ivAppRight.setImageDrawable(Utils.getActivityIcon(this, selectedAppRight.getPackageName(), selectedAppRight.getActivityLaunch()));

            tvAppRight.setText(Utils.getActivityResolveInfo(this, selectedAppRight.getPackageName(), selectedAppRight.getActivityLaunch()).loadLabel(pm));
        }
        if (selectedAppLong.getPackageName() != null && selectedAppLong.getPackageName() != "") {
            ivAppLong.setImageDrawable(Utils.getActivityIcon(this, selectedAppLong.getPackageName(), selectedAppLong.getActivityLaunch()));

            tvAppLong.setText(Utils.getActivityResolveInfo(this, selectedAppLong.getPackageName(), selectedAppLong.getActivityLaunch()).loadLabel(pm));
        }
    }

    // The app picker row is shown only for LAUNCH_APP_KEY
    private void updateSelectAppView() {
        // Each row is decided only by its own action key. It is shown for LAUNCH_APP_KEY and
        // removed with GONE for every other key.
        if (selectedActionUp == ACTION.LAUNCH_APP_KEY) {
            selectAppUpContainer.setVisibility(View.VISIBLE);
        } else {
            selectAppUpContainer.setVisibility(View.GONE);
        }
        if (selectedActionLeft == ACTION.LAUNCH_APP_KEY) {
            selectAppLeftContainer.setVisibility(View.VISIBLE);
        } else {
            selectAppLeftContainer.setVisibility(View.GONE);
        }

        if (selectedActionRight == ACTION.LAUNCH_APP_KEY) {
            selectAppRightContainer.setVisibility(View.VISIBLE);
        } else {
            selectAppRightContainer.setVisibility(View.GONE);
        }

        if (selectedActionLong == ACTION.LAUNCH_APP_KEY) {
            selectAppLongContainer.setVisibility(View.VISIBLE);
        } else {
            selectAppLongContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each stored action key is turned into its display label through ACTION.getActionMap(). This
     * is the same text the action dialog writes when a choice is made.
     */
    private void updateSelectActionView() {
        tvActionUp.setText(ACTION.getActionMap().get(selectedActionUp));
        tvActionLeft.setText(ACTION.getActionMap().get(selectedActionLeft));
        tvActionRight.setText(ACTION.getActionMap().get(selectedActionRight));
        tvActionLong.setText(ACTION.getActionMap().get(selectedActionLong));
    }

    @Override
    protected void onDestroy() {
        // The native ad is released before super.onDestroy, while the activity is still intact.
        admobNativeAdvanceUtils.destroyNative();
        super.onDestroy();
    }
}
