/*
 * Lets a row react when its drag or swipe starts and ends.
 */
package com.privedex.touch;

public interface ItemTouchViewHolder {

    public void onItemSelected();
    public void onItemClear();
}
