/*
 * A ViewPager that shows house ads as peeking cards: padding with clipping off lets neighboring
 * cards show beside the current one, and a wrap-content height is resolved to the tallest page.
 * loadData builds a CardPagerAdapter from HouseAdSdk.dataList, sets it, and attaches a
 * ShadowTransformer page listener built on that adapter.
 */
package com.att.cardadlibrary.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.att.cardadlibrary.HouseAdSdk;
import com.att.cardadlibrary.R;

public class CustomViewPagerCardView extends ViewPager {

    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;

    public CustomViewPagerCardView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CustomViewPagerCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        // Keeps up to three pages on each side alive, so their card views stay in the adapter's
        // mViews.
        setOffscreenPageLimit(3);
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        int padding = (int) getResources().getDimension(R.dimen.card_padding_left_right);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is not fixed, size the pager to its tallest child.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int newHeight = 0;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = getChildAt(i);
                // Each child is measured with unspecified height to get its natural size; for
                // example pages of 200 and 320 pixels give an exact height of 320, and no children
                // give 0.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int height = child.getMeasuredHeight();
                if (height > newHeight) {
                    newHeight = height;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void loadData(Context context) {
        mCardAdapter = new CardPagerAdapter(context);
        // Expects HouseAdSdk.dataList to be filled before this call.
        for (AdItem ad : HouseAdSdk.dataList) {
            mCardAdapter.addCardItem(ad);
        }
        setAdapter(mCardAdapter);
        // Removing the old transformer first keeps repeated loadData calls from stacking
        // listeners.
        removeOnPageChangeListener(mCardShadowTransformer);
        mCardShadowTransformer = new ShadowTransformer(mCardAdapter);
        addOnPageChangeListener(mCardShadowTransformer);
        Log.d("@@@@", "loadData " + mCardAdapter.getCount());
    }
}
