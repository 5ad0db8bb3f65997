package com.att.cardadlibrary.viewpager;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Lifts the card in front: while the pager scrolls, the card being left sinks to the base
 * elevation and the card coming in rises to MAX_ELEVATION_FACTOR times it.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener {

    private CardAdapter mAdapter;

    public ShadowTransformer(CardAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float baseElevation = mAdapter.getBaseElevation();
        float lift = baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1);
        // position is the page on the left; the page after it comes in as the offset grows.
        setElevation(position, baseElevation + lift * (1 - positionOffset));
        setElevation(position + 1, baseElevation + lift * positionOffset);
    }

    private void setElevation(int position, float elevation) {
        // Pages not instantiated yet (or destroyed) have no card.
        CardView cardView = position < mAdapter.getCount() ? mAdapter.getCardViewAt(position) : null;
        if (cardView != null) {
            cardView.setCardElevation(elevation);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
