/*
 * Lists AppInfo rows with name and icon and marks one of them, the row whose index equals
 * selectedPosition, with a tinted check icon. Callers choose the row through setSelectedPosition,
 * and getView compares each bound position against it.
 */
package com.privedex.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.privedex.datamodel.AppInfo;

import java.util.ArrayList;

public class CheckableAppInfoAdapter extends ArrayAdapter<AppInfo> {
	Context context;
	ArrayList<AppInfo> items;
	int layoutResId;
	/**
	 * Defaults to 0, so the first row is checked until another index is set; an index outside the
	 * list checks no row.
	 */
	int selectedPosition;

	public CheckableAppInfoAdapter(Context context, int layoutResourceId,
			ArrayList<AppInfo> objects) {
		super(context, layoutResourceId, objects);
		items = objects;
		this.context = context;
		this.layoutResId = layoutResourceId;

	}

	/**
	 * Only stores the index; rows already on screen keep their old mark until the adapter is asked
	 * to redraw them.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		final CheckableViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = inflater.inflate(layoutResId, null);

			holder = new CheckableViewHolder();
			holder.label = row.findViewById(R.id.custom_button_layout_text);
			holder.icon = row.findViewById(R.id.custom_button_layout_img);
			holder.checkIcon = row.findViewById(R.id.custom_button_layout_iv_done);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (CheckableViewHolder) row.getTag();
		}

		final AppInfo item = items.get(position);

		holder.label.setText(item.getAppName());
		holder.icon.setImageDrawable(item.getIcon());
		if (position == selectedPosition) {
			holder.checkIcon.setVisibility(View.VISIBLE);
			holder.checkIcon.getDrawable().setColorFilter(context.getResources().getColor(R.color.action_bar),
					PorterDuff.Mode.MULTIPLY);
		} else {
			// Needed because a recycled row may still show the check icon from the position it
			// displayed before.
			holder.checkIcon.setVisibility(View.GONE);
		}

		return row;
	}

	private static class CheckableViewHolder {
		TextView label;
		ImageView icon;
		ImageView checkIcon;
	}
}
