/*
 * Settings screen choosing which actions appear in the control center and in what order. It shows
 * a single list: the enabled items from SmartApplication's favorites, a null separator, then
 * disabled items. Disabled items are launcher apps found by LoadAllAppsTask in the background plus
 * built-in actions added in its onPostExecute, then sorted. Tapping moves an item across the
 * separator within a 4 to 8 limit, and dragging reorders through ItemTouchHelper. Each toggle
 * saves the enabled order read back from displayList.
 */
package com.privedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zendevel.controlcenter.R;
import com.privedex.SmartApplication;
import com.privedex.adapter.ShortcutListAdapter;
import com.privedex.database.ACTION;
import com.privedex.datamodel.ActionItem;
import com.privedex.helper.OnStartDragListener;
import com.privedex.touch.ItemTouchHelperCallback;
import com.privedex.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ControllCenterSettingActivity extends Activity implements OnStartDragListener {
	private ShortcutListAdapter adapter;
	private ItemTouchHelper itemTouchHelper;
	/**
	 * Passed to the adapter, so refreshDisplayList rebuilds it in place and notifyDataSetChanged
	 * redraws it.
	 */
	private ArrayList<ActionItem> displayList = new ArrayList<ActionItem>();
	private RecyclerView recyclerView;
	private ArrayList<ActionItem> enabledItems;
	private ArrayList<ActionItem> disabledItems = new ArrayList<ActionItem>();
	private SmartApplication smartApp;
	private RelativeLayout loadingContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cc_setting);

		loadingContainer = findViewById(R.id.loading_container);
		smartApp = (SmartApplication) this.getApplicationContext();
		// Data must be loaded before the favorites list is read.
		smartApp.loadDataList();
		enabledItems = smartApp.getActionListFavor();

		adapter = new ShortcutListAdapter(this,
				ControllCenterSettingActivity.this, displayList);
		recyclerView = findViewById(R.id.cc_setting_recyclerview);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		ItemTouchHelperCallback callback = new ItemTouchHelperCallback(adapter);
		itemTouchHelper = new ItemTouchHelper(
				callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
		// The list stays empty until the task's onPostExecute fills it and hides the loading
		// overlay.
		new LoadAllAppsTask().execute();
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		itemTouchHelper.startDrag(viewHolder);
	}

	public void refreshDisplayList() {
		displayList.clear();
		for (ActionItem item : enabledItems) {
			displayList.add(item);
		}
		// The null entry is the separator. Example: with 5 enabled items it sits at index 5, and
		// disabled items start at 6.
		displayList.add(null);
		for (ActionItem item : disabledItems) {
			displayList.add(item);
		}
	}

	// Items before the null separator are enabled, the ones after it are disabled.
	public ArrayList<ActionItem> collectEnabled() {
		ArrayList<ActionItem> enabledItems = new ArrayList<ActionItem>();
		boolean hitEnd = false;
		for (ActionItem item : displayList) {
			if (item == null) {
				hitEnd = true;
			} else {
				if (!hitEnd) {
					item.setEnabled(true);
					enabledItems.add(item);
				} else {
					item.setEnabled(false);
				}
			}
		}
		Log.d("TEST", "SPLIT : " + enabledItems.size());
		return enabledItems;
	}

	public void saveEnabledItems() {
		// collectEnabled also updates the enabled flag on every item, using the current on-screen
		// order.
		enabledItems = collectEnabled();
		smartApp.saveList(enabledItems);
		AppUtils.startServiceUpdate(ControllCenterSettingActivity.this);
	}

	public void toggleItem(int position) {
		ActionItem item = displayList.get(position);
		// Positions above enabledCount() lie past the separator and hold disabled items.
		if (position > enabledCount())
		{
			// At most 8 items can be enabled; a newly enabled item is appended last.
			if (enabledItems.size() >= 8) {
				return;
			}
			item.setEnabled(true);
			enabledItems.add(item);
			disabledItems.remove(item);
			refreshDisplayList();
		} else {
			// At least 4 items must stay enabled. A removed item is sorted into the disabled list.
			if (enabledItems.size() <= 4) {
				return;
			}
			item.setEnabled(false);
			disabledItems.add(item);
			enabledItems.remove(item);
			Collections.sort(disabledItems, new ItemOrderComparator());
			for (ActionItem i : disabledItems) {
				Log.d("TEST", "Remove: " + i.getId() + " " + i.getName());
			}
			refreshDisplayList();
		}
		adapter.notifyDataSetChanged();
		// Every accepted toggle is saved right away and the service is restarted.
		saveEnabledItems();
	}

	public int enabledCount() {
		return enabledItems.size();
	}

	// App shortcuts (LAUNCH_APP_KEY) go after the other actions; ties are ordered by name.
	class ItemOrderComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return this.compareItems((ActionItem) o1, (ActionItem) o2);
		}

		public int compareItems(ActionItem o1, ActionItem o2) {
			if (o1.getId() != ACTION.LAUNCH_APP_KEY
					&& o2.getId() == ACTION.LAUNCH_APP_KEY) {
				return -1;
			}
			if (o1.getId() == ACTION.LAUNCH_APP_KEY
					&& o2.getId() != ACTION.LAUNCH_APP_KEY) {
				return 1;
			}
			// Example: two app shortcuts, or two non-app actions, fall back to comparing names
			// with String.compareTo, which is case-sensitive.
			return o1.getName().compareTo(o2.getName());
		}
	}

	class LoadAllAppsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			PackageManager manager = getApplicationContext()
					.getPackageManager();
			ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
			final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> list = getApplicationContext()
					.getPackageManager().queryIntentActivities(mainIntent, 0);
			for (ResolveInfo resolveInfo : list) {
				ActionItem item = new ActionItem();
				// LAUNCH_APP_KEY marks the item as an app shortcut, which the comparator places last.
				item.setId(ACTION.LAUNCH_APP_KEY);
				item.setName(resolveInfo.loadLabel(manager).toString());
				item.setIcon(resolveInfo.loadIcon(manager));
				item.setTarget(resolveInfo.activityInfo.packageName);
				item.setTag(resolveInfo.activityInfo.name);
				item.setEnabled(false);
				// Apps already enabled are skipped, as judged by ActionItem.equals.
				if (!enabledItems.contains(item)) {
					disabledItems.add(item);
					publishProgress();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Built-in actions are added on the main thread after the apps. The combined disabled
			// list is then sorted once before display.
			for (ActionItem item : ACTION.getActionList()) {
				if (!enabledItems.contains(item)) {
					disabledItems.add(item);
				}
			}
			Collections.sort(disabledItems, new ItemOrderComparator());
			refreshDisplayList();
			adapter.notifyDataSetChanged();
			loadingContainer.setVisibility(View.GONE);
		}

	}
}
