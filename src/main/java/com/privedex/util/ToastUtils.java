/*
 * Shows text through one shared toast that ToastCompat creates on first use and later calls reuse.
 * Each new message replaces the one on screen instead of queuing behind it.
 */
package com.privedex.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

/**
 * ToastUtils class to support show toast message
 */
public class ToastUtils {
    /**
     * Created by whichever overload runs first, with that call's context, duration and gravity;
     * later calls change only the properties each overload resets.
     */
    private static Toast toast = null;

    public static void showToast(Context context, String txt, int duration) {
        if (toast == null) {
            toast = ToastCompat.makeText(context, txt, duration);
            toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 130);
        } else {
            // On reuse the duration from creation is kept, so the argument only applies the first time.
            toast.setText(txt);
        }
        toast.show();
    }

    public static void showToast(Context context, String txt) {
        if (toast == null) {
            toast = ToastCompat.makeText(context, txt, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 130);
        } else {
            // Duration is reset here, so a duration left by the three- or four-argument overload
            // does not carry over.
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(txt);
        }
        toast.show();
    }

    public static void showToastCenter(Context context, String txt) {
        if (toast == null) {
            toast = ToastCompat.makeText(context, txt, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // Gravity set here persists when showToast(context, txt) or the three-argument
            // overload reuses the toast later, since neither resets it.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(txt);
        }
        toast.show();
    }

    public static void showToast(Context context, String txt, int duration, int gravity) {
        if (toast == null) {
            toast = ToastCompat.makeText(context, txt, duration);
            toast.setGravity(gravity, 0, 130);
        } else {
            // This overload and showToastCenter reset gravity on reuse.
            toast.setGravity(gravity, 0, 130);
            toast.setText(txt);
        }
        toast.show();
    }
}
