/*
 * A View that keeps a progress value inside 0..max and draws a single drawable whose level follows
 * that value. Every setter ends in refreshProgress. refreshProgress turns progress into a level,
 * calls the updateThumb hook that subclasses override to hear changes, and invalidates the view.
 * onSizeChanged sizes the drawable to the area inside the padding, and onDraw shifts the canvas by
 * that padding before drawing. The padding is mirrored in its own fields: the constructor copies
 * it and setPadding keeps it current.
 */
package com.privedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.lib.res.Resources;

/**
 * Vertical progress bar. The progress drawable gets the filled fraction as its level (0 to
 * 10000), so a bottom clip layer fills upwards. android:max, android:progress and
 * android:progressDrawable are read from XML.
 */
public class VerticalProgressBar extends View {
	int minWidth = 0;
	int maxWidth = Integer.MAX_VALUE;
	int minHeight = 0;
	int maxHeight = Integer.MAX_VALUE;
	/**
	 * These copies of the padding set both the drawable's bounds and its draw offset, so they must
	 * follow setPadding or the bar would be sized and placed with old insets.
	 */
	int barPaddingLeft, barPaddingTop, barPaddingRight, barPaddingBottom;
	ViewParent parentView;

	private int max = 100;
	private int progress;
	private Drawable progressDrawable;

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		barPaddingLeft = getPaddingLeft();
		barPaddingTop = getPaddingTop();
		barPaddingRight = getPaddingRight();
		barPaddingBottom = getPaddingBottom();

		// Index 0 is read as max, 1 as progress and 2 as the progress drawable.
		TypedArray attributes = context.obtainStyledAttributes(attrs, Resources.Styleable.ProgressBar, defStyle, 0);
		setProgressDrawable(attributes.getDrawable(2));
		// Max must be set before progress so the XML progress is clamped against the XML max, not
		// the default 100. With max 200 and progress 150 in the other order, progress would be cut
		// to 100 and stay there.
		setMax(attributes.getInt(0, max));
		setProgress(attributes.getInt(1, 0));
		attributes.recycle();
	}

	/**
	 * Moving the callback from the old drawable to the new one stops the old drawable from
	 * invalidating this view, then the current level is applied to the new one. Bounds are only
	 * set in onSizeChanged.
	 */
	public void setProgressDrawable(Drawable drawable) {
		if (progressDrawable != null) {
			progressDrawable.setCallback(null);
		}
		if (drawable != null) {
			drawable.setCallback(this);
		}
		progressDrawable = drawable;
		refreshProgress(false);
	}

	public Drawable getProgressDrawable() {
		return progressDrawable;
	}

	Drawable getCurrentDrawable() {
		return progressDrawable;
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * A negative max becomes 0 and progress is cut down to the new max. Unlike
	 * setProgressInternal, this refreshes even when nothing changed.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		this.max = max;
		if (progress > max) {
			progress = max;
		}
		refreshProgress(false);
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		setProgressInternal(progress, false);
	}

	/**
	 * Clamps to 0..max; nothing happens when the value does not change.
	 */
	synchronized void setProgressInternal(int progress, boolean fromUser) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		if (progress != this.progress) {
			this.progress = progress;
			refreshProgress(fromUser);
		}
	}

	private void refreshProgress(boolean fromUser) {
		// Example: progress 30 of max 120 gives scale 0.25 and level 2500. A max of 0 gives scale
		// 0 instead of a float 0/0, which would be NaN.
		float scale = max > 0 ? (float) progress / max : 0;
		if (progressDrawable != null) {
			progressDrawable.setLevel((int) (scale * 10000));
		}
		// The hook runs before invalidate and gets fromUser as passed in. setMax and
		// setProgressDrawable always pass false.
		updateThumb(scale, fromUser);
		invalidate();
	}

	/**
	 * Called with the filled fraction after every progress change.
	 */
	void updateThumb(float scale, boolean fromUser) {
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		barPaddingLeft = left;
		barPaddingTop = top;
		barPaddingRight = right;
		barPaddingBottom = bottom;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		parentView = getParent();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == progressDrawable || super.verifyDrawable(who);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (progressDrawable != null) {
			// The bounds leave out the padding: a width of 100 with 10 on each side gives 80. The
			// translate in onDraw then moves the drawable into place.
			progressDrawable.setBounds(0, 0, w - barPaddingLeft - barPaddingRight, h - barPaddingTop - barPaddingBottom);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progressDrawable != null) {
			// save and restore keep the padding translate from affecting anything drawn on this
			// canvas afterwards.
			canvas.save();
			canvas.translate(barPaddingLeft, barPaddingTop);
			progressDrawable.draw(canvas);
			canvas.restore();
		}
	}
}
