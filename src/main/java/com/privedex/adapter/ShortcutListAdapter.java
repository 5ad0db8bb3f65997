/*
 * Backs a reorderable RecyclerView of ActionItem rows, where null entries become header rows and
 * every other entry becomes a row with name, icon, drag handle and an add/remove button. Touches
 * and clicks are passed back to the hosting settings activity: pressing a handle starts a drag
 * through the listener, moving a row swaps list entries and asks the activity to save, and
 * clicking the button asks the activity to toggle that row. The activity's enabledCount marks
 * where the draggable region ends.
 */
package com.privedex.adapter;

import android.app.Activity;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.privedex.activity.ControllCenterSettingActivity;
import com.privedex.datamodel.ActionItem;
import com.privedex.helper.OnStartDragListener;
import com.privedex.touch.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class ShortcutListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private ArrayList<ActionItem> items = new ArrayList<>();
    private final OnStartDragListener dragListener;
    /**
     * Cast from the constructor's Activity, so the adapter only works when hosted by that settings
     * activity.
     */
    private ControllCenterSettingActivity settingActivity;

    public ShortcutListAdapter(Activity activity, OnStartDragListener dragListener, ArrayList<ActionItem>items) {
        this.settingActivity = (ControllCenterSettingActivity) activity;
        this.dragListener = dragListener;
        // Stores the caller's list itself, so swaps and removals here change that list too.
        this.items = items;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 comes from getItemViewType for a null entry.
        if (viewType==0)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof  ItemViewHolder)
        {
            final ActionItem item = items.get(position);

            final ItemViewHolder viewHolder = (ItemViewHolder) holder;

            viewHolder.label.setText(item.getName());
            viewHolder.icon.setImageDrawable(item.getIcon());
            // Rows past index enabledCount get no handle; for example with enabledCount 3,
            // positions 0 to 3 show one and position 4 does not.
            if (position>settingActivity.enabledCount())
                viewHolder.handle.setVisibility(View.GONE);
            else {
                viewHolder.handle.setVisibility(View.VISIBLE);
                viewHolder.handle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                            // Returning false lets the touch go on to other handlers after the
                            // drag has been requested.
                            dragListener.onStartDrag(holder);
                        }
                        return false;
                    }
                });
            }
            viewHolder.addIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current position, since a drag moves rows without rebinding.
                    settingActivity.toggleItem(holder.getAdapterPosition());
                }
            });

            // Set on every bind because a recycled row may still show the icon of a row in the
            // other state.
            if (item.isEnabled()) {
                viewHolder.addIcon.setImageResource(R.drawable.ic_remove);
            } else {
                viewHolder.addIcon.setImageResource(R.drawable.ic_add_round);
            }
        }


    }
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == null) {
            return 0;
        }
        return 1;
    }



    @Override
    public void onItemDismiss(int position) {
        // Removes from the shared list and notifies with the same index so the view drops just
        // that row.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only targets at or before index enabledCount are accepted, so rows cannot be dragged
        // into the trailing region; the method still returns true when it ignores the move.
        if (toPosition<=settingActivity.enabledCount()) {
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            // Asks the activity to save after every accepted swap, not once per finished drag.
            settingActivity.saveEnabledItems();
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final ImageView icon;
        public final ImageView addIcon;
        public final FrameLayout addIconContainer;
        public final ImageView handle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item_tv_name);
            icon = itemView.findViewById(R.id.item_iv_icon);
            addIcon = itemView.findViewById(R.id.item_add_icon);
            addIconContainer = itemView.findViewById(R.id.item_add_icon_container);
            handle = itemView.findViewById(R.id.handle);

        }

    }
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
