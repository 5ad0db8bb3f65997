package com.privedex.screenrecording.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner whose selection the recorder settings save and restore by position.
 */
public class NamedSpinner extends Spinner {

    public NamedSpinner(Context context) {
        super(context);
    }

    public NamedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedPosition(int position) {
        setSelection(position);
    }
}
