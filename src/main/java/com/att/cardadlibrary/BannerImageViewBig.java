/*
 * An image view that always measures square: the usual measure picks a width, then the height is
 * set equal to it.
 */
package com.att.cardadlibrary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BannerImageViewBig extends AppCompatImageView {
    public BannerImageViewBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageViewBig(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measure runs first so the width follows the usual image view rules before
        // the height copies it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        this.setMeasuredDimension(width, width);
    }
}
