/*
 * Implements a vertical progress bar that the user drags by touch or steps with the up and down
 * D-pad keys, and that reports a long press to a listener. onTouchEvent turns the finger's height
 * into progress through setProgressFromTouch, and on release or cancel snapProgress rounds
 * progress down to a multiple of 10. Each ACTION_DOWN posts a delayed LongPressHandler message.
 * Up, cancel, or a move after a long press removes it, and when it fires it sets longPressed and
 * calls the listener. positionThumb places the thumb drawable from onSizeChanged and updateThumb,
 * and onDraw paints it shifted by the bar padding.
 */
package com.privedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lib.res.Resources;
import com.privedex.helper.UiUtils;

import java.lang.ref.WeakReference;

public class LongPressView extends VerticalProgressBar {
	/**
	 * Delay before the long-press message fires, read once at class load from the system
	 * long-press timeout; the 1.0f factor leaves it unchanged.
	 */
	final static private int longPressTimeout = (int) (1.0f * ViewConfiguration
			.getLongPressTimeout());

	public interface OnLongPressListener {
		void onLongPress(LongPressView view);
	}

	/**
	 * Holds the view only through a WeakReference, so a queued delayed message does not keep the
	 * view strongly reachable; message 0 is the only message it posts or removes.
	 */
	static class LongPressHandler extends Handler {
		private WeakReference<LongPressView> target;

		LongPressHandler(LongPressView view) {
			target = new WeakReference<LongPressView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			LongPressView view = target.get();
			// If the view has been collected, it drops any queued messages and does nothing.
			if (view == null) {
				this.removeMessages(0);
				return;
			}
			// Runs on the looper of the thread that built the view, once longPressTimeout passes
			// without an up, a cancel or a post-long-press move removing message 0.
			view.longPressed = true;
			view.pendingLongPress = false;
			if (view.longPressListener != null) {
				view.longPressListener.onLongPress(view);
			}
		}
	}

	private LongPressHandler longPressHandler;
	private OnLongPressListener longPressListener;
	private boolean pendingLongPress;
	/**
	 * Set when the handler fires or the finger moves at least the touch slop from the down point,
	 * and reset on each ACTION_DOWN.
	 */
	private boolean longPressed;

	/**
	 * Alpha factor for the progress drawable while the view is disabled; the default 0.5 gives
	 * alpha 127.
	 */
	private float disabledAlpha;
	/**
	 * Step applied per D-pad press; setKeyProgressIncrement keeps it non-negative and setMax may
	 * recompute it.
	 */
	private int keyProgressIncrement = 1;
	private Drawable thumb;
	/**
	 * setThumb sets this to half the thumb height. onDraw lifts the thumb by this amount, and
	 * positionThumb lengthens the travel by twice it.
	 */
	private int thumbOffset;

	/**
	 * Screen coordinates of the ACTION_DOWN; each move compares rawX and rawY against them for the
	 * touch slop test.
	 */
	private float downRawX, downRawY;
	private float rawX, rawY;

	/**
	 * 是否开启touch事件
	 */
	boolean touchEnabled = true;
	/**
	 * Added to progress only when the touch lies strictly inside the padded bar, before rounding
	 * down to a multiple of 10.
	 */
	float edgeFraction;

	public LongPressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LongPressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		longPressHandler = new LongPressHandler(this);

		// 构建position的drawable
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				Resources.Styleable.SeekBar, defStyle, 0);
		// Indices 0 and 1 of the SeekBar styleable give the thumb and an explicit thumb offset;
		// the offset read falls back to the value setThumb just derived from the thumb height.
		Drawable thumb = attributes.getDrawable(0);
		setThumb(thumb);
		setThumbOffset(attributes.getDimensionPixelOffset(1, getThumbOffset()));
		attributes.recycle();

		attributes = context.obtainStyledAttributes(attrs, Resources.Styleable.Theme, 0,
				0);
		// Index 0 of the Theme styleable, defaulting to 0.5, becomes the disabled alpha factor.
		disabledAlpha = attributes.getFloat(0, 0.5f);
		attributes.recycle();
	}

	public void setOnLongPressListener(OnLongPressListener listener) {
		longPressListener = listener;
	}

	public void setThumb(Drawable thumb) {
		if (thumb != null) {
			// With the view as callback, the drawable can ask for redraws, which verifyDrawable
			// then accepts.
			thumb.setCallback(this);
			// This overwrites any earlier offset, so setThumbOffset has to be called after
			// setThumb to stick, as the constructor does.
			thumbOffset = thumb.getIntrinsicHeight() / 2;
		}
		this.thumb = thumb;
		invalidate();
	}

	public int getThumbOffset() {
		return thumbOffset;
	}

	public void setThumbOffset(int thumbOffset) {
		this.thumbOffset = thumbOffset;
		invalidate();
	}

	public void setKeyProgressIncrement(int increment) {
		// Stores the magnitude, so -5 becomes 5; a 0 stays 0 until the next setMax replaces it.
		this.keyProgressIncrement = increment < 0 ? -increment : increment;
	}

	public int getKeyProgressIncrement() {
		return keyProgressIncrement;
	}

	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
		// Limits the range to roughly 20 key steps. Max 1000 with step 1 gives 1000/1 > 20, so the
		// step becomes round(1000/20) = 50. Max 30 gives round(1.5) = 2.
		if ((keyProgressIncrement == 0)
				|| (getMax() / keyProgressIncrement > 20)) {
			setKeyProgressIncrement(Math.max(1, Math.round((float) getMax()
					/ 20)));
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == thumb || super.verifyDrawable(who);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable progressDrawable = getProgressDrawable();
		if (progressDrawable != null) {
			// Disabled bars draw at 255 * disabledAlpha, for example 127 for 0.5.
			progressDrawable.setAlpha(isEnabled() ? 255
					: (int) (255 * disabledAlpha));
		}
		// A stateful thumb follows the view's drawable state, which setPressed and
		// refreshDrawableState update.
		if ((thumb != null) && thumb.isStateful()) {
			int state[] = getDrawableState();
			thumb.setState(state);
		}
	}

	@Override
	void updateThumb(float scale, boolean fromUser) {
		Drawable thumb = this.thumb;
		if (thumb != null) {
			// Integer.MIN_VALUE makes positionThumb keep the thumb's current left and right edges,
			// so only its vertical position follows the new scale.
			positionThumb(this.getHeight(), thumb, scale, Integer.MIN_VALUE);
			this.invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Drawable bar = getCurrentDrawable();
		Drawable thumb = this.thumb;
		int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
		// The track is the padded width capped at maxWidth.
		int trackWidth = Math.min(this.maxWidth, w - this.barPaddingRight
				- this.barPaddingLeft);
		int max = getMax();
		// Progress as a fraction of max; a max of 0 gives 0 instead of dividing by zero.
		float scale = max > 0 ? (float) getProgress() / max : 0;

		// center the narrower of thumb and track horizontally
		if (thumbWidth > trackWidth) {
			// The thumb is wider than the track. For thumb 40 and track 20 the gap is 10, so the
			// thumb shifts 10 left and the bar is inset by 10 on each side.
			int gap = (thumbWidth - trackWidth) / 2;
			if (thumb != null) {
				positionThumb(h, thumb, scale, -gap);
			}
			if (bar != null) {
				bar.setBounds(gap, 0, w - this.barPaddingRight
						- this.barPaddingLeft - gap, h - this.barPaddingBottom
						- this.barPaddingTop);
			}
		} else {
			if (bar != null) {
				bar.setBounds(0, 0, w - this.barPaddingRight
						- this.barPaddingLeft, h - this.barPaddingBottom
						- this.barPaddingTop);
			}
			// The track is wider, so the bar fills the padded area and the thumb moves right by
			// half the difference; track 30 and thumb 10 give 10.
			int gap = (trackWidth - thumbWidth) / 2;
			if (thumb != null) {
				positionThumb(h, thumb, scale, gap);
			}
		}
	}

	/**
	 * Sets the thumb bounds in bar-local coordinates; offset is the left edge, or
	 * Integer.MIN_VALUE to reuse the current horizontal bounds.
	 */
	private void positionThumb(int height, Drawable thumb, float scale,
			int offset) {
		int available = height - this.barPaddingTop - this.barPaddingBottom;
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();

		// progress grows upwards, so a full bar puts the thumb at the top
		int top = (int) ((1 - scale) * (available - thumbHeight + thumbOffset * 2));
		int right;

		if (offset == Integer.MIN_VALUE) {
			Rect oldBounds = thumb.getBounds();
			offset = oldBounds.left;
			right = oldBounds.right;
		} else {
			right = offset + thumbWidth;
		}

		thumb.setBounds(offset, top, right, top + thumbHeight);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画滑块
		if (thumb != null) {
			canvas.save();
			// Thumb bounds are relative to the padded bar, hence the shift by the padding. When
			// thumbOffset is half the thumb height, the extra -thumbOffset makes the thumb centre
			// run from the bottom to the top of the padded area.
			canvas.translate(this.barPaddingLeft, this.barPaddingTop - thumbOffset);
			thumb.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		Drawable bar = this.getCurrentDrawable();
		Drawable thumb = this.thumb;

		int thumbWidth = thumb == null ? 0 : this.thumb.getIntrinsicWidth();
		int barWidth = 0;
		int barHeight = 0;

		if (bar != null) {
			// 进度条的宽度
			Math.max(
					this.minWidth,
					Math.min(this.maxWidth, bar.getIntrinsicWidth()));

			// The measured width follows the thumb's intrinsic width, and the height follows the
			// bar's intrinsic height clamped between minHeight and maxHeight.
			barWidth = Math.max(thumbWidth, 0);
			barHeight = Math.max(this.minHeight, Math.min(this.maxHeight,
					bar.getIntrinsicHeight()));

		}

		// Padding is added before resolveSize lets the parent's MeasureSpec cap or override the
		// size.
		barWidth += this.barPaddingLeft + this.barPaddingRight;
		barHeight += this.barPaddingTop + this.barPaddingBottom;
		setMeasuredDimension(resolveSize(barWidth, widthMeasureSpec),
				resolveSize(barHeight, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while touch is off or the view is disabled leaves the event to other
		// handlers.
		if (!touchEnabled)
			return false;
		if (!isEnabled()) {
			return false;
		}

		// Raw coordinates are screen-based, so the slop distance does not depend on the view's own
		// position.
		rawX = event.getRawX();
		rawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			onPressStart();
			setProgressFromTouch(event);
			downRawX = rawX;
			downRawY = rawY;
			longPressed = false;
			pendingLongPress = false;
			// Any message left from an earlier press is removed first, so only one long-press
			// timer is pending.
			longPressHandler.removeMessages(0);
			longPressHandler.sendEmptyMessageDelayed(0, longPressTimeout);
			break;
		case MotionEvent.ACTION_MOVE: {
			setProgressFromTouch(event);
			disallowParentIntercept();
			if (longPressed) {
				pendingLongPress = false;
				longPressHandler.removeMessages(0);
			}
			// The slop is 8 converted by scaleToPx. A move below it on both axes returns early, so
			// moving 5 right and 3 down leaves longPressed false; once it is set it stays set.
			float touchSlop = UiUtils.scaleToPx(getContext(), 8);
			if (longPressed
					|| (Math.abs(rawX - downRawX) >= touchSlop || (Math
							.abs(rawY - downRawY) >= touchSlop))) {
				longPressed = true;
			} else {
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			setProgressFromTouch(event);
			// Up applies the final touch position and then rounds down to a multiple of 10.
			snapProgress();
			setPressed(false);
			invalidate();
			pendingLongPress = false;
			// Clearing the message means a release before the timeout never calls the listener.
			longPressHandler.removeMessages(0);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel ignores the event position and only snaps the last applied progress.
			snapProgress();
			setPressed(false);
			invalidate();
			pendingLongPress = false;
			longPressHandler.removeMessages(0);
			break;
		}
		return true;
	}

	private void setProgressFromTouch(MotionEvent event) {
		int height = getHeight();
		int barHeight = height - this.barPaddingTop - this.barPaddingBottom;

		float scale;
		final int currentHeight = height - (int) event.getY();
		float progress = 0;
		// The ends are clamped before the division, so scale stays within 0..1.
		if (currentHeight < this.barPaddingBottom) {
			scale = 0.0f;
		} else if (currentHeight > height - this.barPaddingTop) {
			scale = 1.0f;
		} else {
			progress = edgeFraction;
			scale = (float) (currentHeight - this.barPaddingBottom)
					/ (float) barHeight;
		}

		final int max = getMax();
		progress += scale * max;
		// Truncates to a multiple of 10. With height 220, padding 10 each, max 100 and a touch at
		// y = 100, currentHeight is 120, scale is 110/200 = 0.55, progress is 55 plus
		// edgeFraction, and the result is 50.
		progress = (int) (progress / 10) * 10;
		setProgressInternal((int) progress, true);
	}

	private void disallowParentIntercept() {
		// Stops parentView, when set, from intercepting the rest of the drag.
		if (parentView != null) {
			parentView.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Integer division rounds progress down to a multiple of 10, so 57 becomes 50.
	 */
	void snapProgress() {
		int progress = getProgress();
		setProgress(progress / 10 * 10);
		refreshDrawableState();
		System.out.println(getProgress());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Up raises and down lowers progress by keyProgressIncrement and consumes the key; at max
		// or at 0 the key falls through to the superclass.
		int progress = getProgress();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (progress < getMax()) {
				setProgressInternal(progress + keyProgressIncrement, true);
				onKeyStep();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (progress > 0) {
				setProgressInternal(progress - keyProgressIncrement, true);
				onKeyStep();
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty hook run after each handled key step, for package subclasses to override.
	 */
	void onKeyStep() {
	}

	/**
	 * Empty hook run on each ACTION_DOWN before the touch sets progress.
	 */
	void onPressStart() {
	}
}
