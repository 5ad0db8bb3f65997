package com.lib.res;

/**
 * Attribute sets for the vertical bars in com.privedex.view, read with obtainStyledAttributes.
 * They hold framework attributes in ascending id order, as obtainStyledAttributes needs.
 */
public final class Resources {

    public static final class Styleable {
        /**
         * 0: android:max, 1: android:progress, 2: android:progressDrawable.
         */
        public static final int[] ProgressBar = {
                android.R.attr.max, android.R.attr.progress, android.R.attr.progressDrawable };

        /**
         * 0: android:thumb, 1: android:thumbOffset.
         */
        public static final int[] SeekBar = { android.R.attr.thumb, android.R.attr.thumbOffset };

        /**
         * 0: android:disabledAlpha.
         */
        public static final int[] Theme = { android.R.attr.disabledAlpha };
    }
}
