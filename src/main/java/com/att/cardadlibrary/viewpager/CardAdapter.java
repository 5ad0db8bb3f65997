/*
 * Lets a caller read each pager card view, base elevation, and count.
 */
package com.att.cardadlibrary.viewpager;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
