/*
 * Lets the user choose an installed app for one slot of the favourites list. It loads the
 * favourites through SmartApplication and shows a grid of launcher activities that AppLoader fills
 * in the background. On a tap it writes the chosen app's package and launch activity into the slot
 * named by the "index_click" extra. It then saves the whole list, restarts the update service and
 * closes.
 */
package com.privedex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendevel.controlcenter.R;
import com.privedex.SmartApplication;
import com.privedex.adapter.AppGridAdapter;
import com.privedex.datamodel.ActionItem;
import com.privedex.datamodel.AppInfo;
import com.privedex.util.AppUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AllAppActivity extends AppCompatActivity {

    public static final String ADD_APP_KEY = "add_app_key";
    public static final String EXTRA_IS_LAUNCH_APP = "lauch_app";
    private SmartApplication mApp;
    private ArrayList<AppInfo> appList = new ArrayList<>();
    /**
     * After onCreate this is the application's own list object, so edits here change the
     * application's favourites directly.
     */
    private ArrayList<ActionItem> mActionListFavor = new ArrayList<>();
    private AppGridAdapter adapter;
    private GridView gvApp;
    private RelativeLayout loadingContainer;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app);
        mApp = (SmartApplication) getApplicationContext();
        // Reloading here means the slot index is matched against the favourites as currently
        // stored and resolved.
        mApp.loadDataList();
        mActionListFavor = mApp.getActionListFavor();
        loadingContainer = findViewById(R.id.loading_container);
        Intent intent = getIntent();
        String title = intent.getStringExtra("all_app_title");
        // Defaults to -1 when the extra is missing, in which case the click handler closes without
        // saving.
        int index = getIntent().getIntExtra("index_click", -1);
        if (title != null) {
            TextView tvApp = findViewById(R.id.tv_app_title);
            tvApp.setText("Choose " + title + " app");
        }
        gvApp = findViewById(R.id.app_app_gv_icon);
        //Set app grid view data
        adapter = new AppGridAdapter(AllAppActivity.this, R.layout.custom_action_layout, appList);
        gvApp.setAdapter(adapter);
        new AppLoader().execute();
        gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index refers to the resolved favourites, which can be shorter than the
                // stored keys, so it is checked on each click. An out-of-range index just closes
                // the screen.
                if (index < 0 || mActionListFavor.size() <= index) {
                    finish();
                    return;
                }
                // position is read against appList, the list the adapter was given, which may
                // still be growing.
                mActionListFavor.get(index).setPackageName(appList.get(position).getPackageName());
                mActionListFavor.get(index).setActivityLaunch(appList.get(position).getActivityLaunch());
                // Saving rewrites the entire stored list, not just this slot.
                mApp.saveList(mActionListFavor);
                //restart service
                AppUtils.startServiceUpdate(AllAppActivity.this);
                finish();
            }
        });
    }

    /**
     * Orders apps by label using case-sensitive String.compareTo, so uppercase names come first;
     * for example, "Zoom" sorts before "alarm".
     */
    class SortAppName implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo o1, AppInfo o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }

    /**
     * Loads the apps off the main thread and hands each to the main thread, which adds it to
     * appList and has the grid redraw, so entries appear as they load.
     */
    class AppLoader extends AsyncTask<Void, AppInfo, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            PackageManager pm = getApplicationContext().getPackageManager();
            ArrayList<ResolveInfo> data = new ArrayList<>();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Asks for every activity with MAIN and LAUNCHER, so an app with two launcher
            // activities appears twice. The order is whatever PackageManager returns, unsorted.
            final List<ResolveInfo> pkgAppList = getApplicationContext().getPackageManager().queryIntentActivities(mainIntent, 0);
            for (ResolveInfo ri : pkgAppList) {
                AppInfo appInfo = new AppInfo();
                appInfo.setName(ri.loadLabel(pm).toString());
                appInfo.setIcon(ri.loadIcon(pm));
                appInfo.setPackageName(ri.activityInfo.packageName);
                appInfo.setActivityLaunch(ri.activityInfo.name);
                // Each app is published separately, so every onProgressUpdate call carries exactly
                // one item in values[0].
                publishProgress(appInfo);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(AppInfo... values) {
            super.onProgressUpdate(values);
            appList.add(values[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Hides the loading view only after every app has been published.
            loadingContainer.setVisibility(View.GONE);
        }
    }
}
