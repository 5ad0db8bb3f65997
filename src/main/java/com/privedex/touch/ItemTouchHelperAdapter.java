/*
 * Receives drag moves and swipe dismissals as adapter positions.
 */
package com.privedex.touch;

public interface ItemTouchHelperAdapter {

    public boolean onItemMove(int fromPosition, int toPosition);

    public void onItemDismiss(int position);
}
