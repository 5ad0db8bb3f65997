package com.privedex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.wasabeef.blurry.Blurry;

/**
 * Shows a blurred copy of a bitmap in an ImageView.
 */
public class BlurImage {

    /**
     * The image is shrunk by scale (0.25 = a quarter of its size) and then blurred with radius.
     */
    public static void blur(Context context, Bitmap image, float scale, int radius, ImageView imageView) {
        Blurry.with(context).radius(radius).sampling(Math.round(1 / scale)).from(image).into(imageView);
    }
}
