/*
 * Shows each AppInfo in the given list as a row with its name and icon, inflating the layout only
 * when no recycled view is offered and caching the two child views in a ViewHolder stored as the
 * row's tag.
 */
package com.privedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.privedex.datamodel.AppInfo;

import java.util.ArrayList;

public class AppGridAdapter extends ArrayAdapter<AppInfo> {
	Context context;
	ArrayList<AppInfo> items;
	int layoutResId;

	public AppGridAdapter(Context context, int layoutResourceId,
			ArrayList<AppInfo> objects) {
		super(context, layoutResourceId, objects);
		// The same list is handed to the superclass, so getView reads the same rows the adapter
		// counts.
		items = objects;
		this.context = context;
		this.layoutResId = layoutResourceId;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = inflater.inflate(layoutResId, null);

			holder = new ViewHolder();
			holder.label = row.findViewById(R.id.custom_button_layout_text);
			holder.icon = row.findViewById(R.id.custom_button_layout_img);
			// A recycled row carries this tag, which lets the else branch skip the findViewById
			// lookups.
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (ViewHolder) row.getTag();
		}
		
		final AppInfo item = items.get(position);

		holder.label.setText(item.getAppName());
		holder.icon.setImageDrawable(item.getIcon());

		return row;

	}

	private static class ViewHolder {
		TextView label;
		ImageView icon;
	}
}
