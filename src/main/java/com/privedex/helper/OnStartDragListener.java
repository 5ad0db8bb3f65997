/*
 * Callback interface that asks for a drag to begin on a given RecyclerView view holder.
 */
package com.privedex.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

	public void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
