package com.privedex.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Called to begin a drag on the given view holder.
 */
public interface OnStartDragListener {

    public void onStartDrag(RecyclerView.v viewHolder);
}
