/*
 * Lets the user pick a music player from the apps that register a receiver for media-button
 * broadcasts. onCreate attaches an adapter to the empty appList and starts AppLoader. AppLoader
 * queries the package manager in the background into appListBuffer, then on the main thread sorts
 * it by label, copies it into appList and marks the row whose package matches the saved one.
 * Tapping a row saves that app's name, package and receiver class name to preferences and closes
 * the screen.
 */
package com.privedex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendevel.controlcenter.R;
import com.privedex.SmartApplication;
import com.privedex.adapter.CheckableAppInfoAdapter;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.datamodel.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicAppActivity extends AppCompatActivity{
    public static final String EXTRA_IS_LAUNCH_APP = "lauch_app";
    public static final String ADD_APP_KEY = "add_app_key";
    /**
     * Backing list of the adapter; only onPostExecute and the click listener touch it, both on the
     * main thread.
     */
    private ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
    /**
     * Filled in doInBackground off the main thread, then copied into appList.
     */
    private ArrayList<AppInfo> appListBuffer = new ArrayList<AppInfo>();
    private ListView lvApp;
    private CheckableAppInfoAdapter adapter;

    private SmartApplication mApp;
    private RelativeLayout loadingContainer;

    /**
     * Previously saved choice; only the package is compared when marking the selected row.
     */
    private String musicAppName,musicAppPkg,musicAppAct;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_app);
        mApp = (SmartApplication)getApplicationContext();
        mApp.loadDataList();
        loadingContainer = findViewById(R.id.loading_container);
        ((TextView)findViewById(R.id.tv_app_title)).setText("Choose music app");
        lvApp = findViewById(R.id.app_app_gv_icon);
        adapter = new CheckableAppInfoAdapter(this,R.layout.custom_music_app_layout,appList);
        lvApp.setAdapter(adapter);

        // musicAppPkg is read after execute, yet it is set before onPostExecute uses it.
        // onPostExecute is delivered through the main thread's queue and cannot run until onCreate
        // returns.
        new AppLoader().execute();
        musicAppName = AppPreferencesUtils.getInstance(this).getString("music_app_name","");
        musicAppPkg = AppPreferencesUtils.getInstance(this).getString("music_app_package","");
        musicAppAct = AppPreferencesUtils.getInstance(this).getString("music_app_activity","");

        lvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppPreferencesUtils.getInstance(MusicAppActivity.this).setString("music_app_name"
                        ,appList.get(position).getName());
                AppPreferencesUtils.getInstance(MusicAppActivity.this).setString("music_app_package"
                        ,appList.get(position).getPackageName());
                // For these entries getActivityLaunch holds the receiver class name set in
                // doInBackground.
                AppPreferencesUtils.getInstance(MusicAppActivity.this).setString("music_app_activity"
                        ,appList.get(position).getActivityLaunch());

                finish();
            }
        });

        findViewById(R.id.action_bar_iv_back).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.action_bar_iv_back:
                    finish();
                    break;
            }
        }
    };

    class AppLoader extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Background results go into appListBuffer. appList, which the adapter holds, only
            // changes on the main thread.
            appListBuffer.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            PackageManager pm = getApplicationContext().getPackageManager();

            // Apps with a media button receiver are treated as music players
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

            // Returns one entry per receiver, so a package with more than one media-button
            // receiver is listed more than once.
            List<ResolveInfo> receivers = getApplicationContext().getPackageManager().queryBroadcastReceivers(mediaButtonIntent, 0);

            for(ResolveInfo rInfo: receivers){
                AppInfo appInfo = new AppInfo();
                appInfo.setName(rInfo.loadLabel(pm).toString());
                appInfo.setIcon(rInfo.loadIcon(pm));
                appInfo.setPackageName(rInfo.activityInfo.packageName);
                appInfo.setActivityLaunch(rInfo.activityInfo.name);

                appListBuffer.add(appInfo);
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
            // Sorting comes before copying, so the row indexes below match the displayed order.
            // Example: with sorted labels A, B, C and the saved package on B, row 1 is selected;
            // with no match, setSelectedPosition is not called.
            Collections.sort(appListBuffer,new SortAppName());
            // appList starts empty and the loader runs once per onCreate, so i is each app's row
            // in the list.
            for (int i = 0; i < appListBuffer.size(); i++) {
                AppInfo app = appListBuffer.get(i);
                appList.add(app);

                // If several rows share the saved package, each call replaces the last, leaving
                // the final one selected.
                if(musicAppPkg.equals(app.getPackageName())){
                    adapter.setSelectedPosition(i);
                }
            }
            adapter.notifyDataSetChanged();
            // The loading overlay is hidden only once the list is filled.
            loadingContainer.setVisibility(View.GONE);
        }
    }

    class SortAppName implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            // String.compareTo orders by UTF-16 code units, so it is case-sensitive: Zeta sorts
            // before alpha.
            return a.getName().compareTo(b.getName());
        }
    }
}
