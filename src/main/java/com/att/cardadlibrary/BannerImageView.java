/*
 * An image view whose height follows its width at a ratio of 500 to 1024, whatever height its
 * parent offers.
 */
package com.att.cardadlibrary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BannerImageView extends AppCompatImageView {
    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math multiplies first, so a width of 1080 gives 1080 * 500 / 1024 = 527.
        int height = width * 500 / 1024;
        this.setMeasuredDimension(width, height);
    }
}
