/*
 * Callback for asking that a drag begin on a given row.
 */
package com.privedex.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    public void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
