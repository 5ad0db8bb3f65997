package com.privedex.touch;

import android.graphics.Canvas;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Links drag and swipe gestures to an ItemTouchHelperAdapter, picking the allowed directions from
 * the layout manager.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        // 기본: 스와이프 없음
        int swipeFlags = 0;

        // 그리드 레이아웃에서는 위, 아래, 좌, 우 모두 드래그 가능 (UP | DOWN | LEFT | RIGHT)
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // All four directions, so grid cells can move sideways as well as up and down.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // 리니어 레이아웃에서는 상하로만 드래그 가능 (UP | DOWN), 스와이프는 START | END
        else {
            // Vertical drag only in a list.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // Swiping toward either horizontal edge dismisses the row.
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // viewType이 다른 경우 drop 불가 (뷰 홀더가 다름)
        if (source.getItemViewType() != target.getItemViewType()) {
            // Refusing the drop keeps holders of different view types from swapping places.
            return false;
        }

        // 뷰 이동시 Adapter 아이템의 position도 함께 이동
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * 뷰를 스와이프 또는 드래그 할 때
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 스와이프할 때 불투명도 조절 (1: 스와이프 상태)
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades with the swipe distance, e.g. dX = -270 on a 1080 px row gives alpha 0.75; dX
            // ranges past the width would go below 0.
            float opacity = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(opacity);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drag and idle states keep the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 드래그 선택이 바뀔 때 (0: 대기 상태)
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Drag or Swipe 가 발생하면 사용자 정의 함수 호출
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder touchViewHolder = (ItemTouchViewHolder) viewHolder;
                touchViewHolder.onItemSelected();
            }
        }
        // Calls super after notifying the holder, so the default handling still runs for every
        // state.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Alpha is reset here because a swipe that springs back would otherwise leave the row
        // faded.
        super.clearView(recyclerView, viewHolder);
        // Drag or Swipe 이후에는 다시 정상 상태로 돌린다
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder touchViewHolder = (ItemTouchViewHolder) viewHolder;
            touchViewHolder.onItemClear();
        }
    }
}
