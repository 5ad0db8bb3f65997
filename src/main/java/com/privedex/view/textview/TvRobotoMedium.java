/*
 * Each constructor sets the sans-serif-medium typeface after TextView has applied its attributes,
 * so a typeface given in XML is replaced.
 */
package com.privedex.view.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView set in Roboto Medium (the platform's sans-serif-medium).
 */
public class TvRobotoMedium extends TextView {

    public TvRobotoMedium(Context context) {
        super(context);
        init();
    }

    public TvRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvRobotoMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
