package com.privedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The panel's brightness and volume sliders: a LongPressView that reports progress changes and
 * the start and end of each drag to its OnSeekBarChangeListener.
 */
public class VerticalSeekBar extends LongPressView {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener onSeekBarChangeListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		onSeekBarChangeListener = listener;
	}

	@Override
	void updateThumb(float scale, boolean fromUser) {
		super.updateThumb(scale, fromUser);
		if (onSeekBarChangeListener != null) {
			onSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	@Override
	void onPressStart() {
		if (onSeekBarChangeListener != null) {
			onSeekBarChangeListener.onStartTrackingTouch(this);
		}
	}

	/**
	 * The drag ends when the finger lifts or the gesture is cancelled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		int action = event.getAction();
		if (handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& onSeekBarChangeListener != null) {
			onSeekBarChangeListener.onStopTrackingTouch(this);
		}
		return handled;
	}
}
