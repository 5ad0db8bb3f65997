/*
 * Shows a ColorWheelView, seeded with the given color, centred in an alert dialog with OK and
 * Cancel buttons. Both buttons share one listener: OK reads the wheel's current color and passes
 * it to OnColorSelectedListener, and Cancel dismisses the dialog.
 */
package com.privedex.view.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {
	private final OnColorSelectedListener listener;
	private ColorWheelView colorWheel;

	public interface OnColorSelectedListener {
		public void onColorSelected(int color);
	}

	public ColorPickerDialog(Context context, int color,
			OnColorSelectedListener listener) {
		super(context);
		this.listener = listener;
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		colorWheel = new ColorWheelView(context);
		colorWheel.setColor(color);
		layout.addView(colorWheel, params);

		// buttonListener is a field initializer, so it is already set when the constructor body
		// passes it here.
		setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(android.R.string.ok), buttonListener);
		setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(android.R.string.cancel), buttonListener);
		setView(layout);
	}

	private OnClickListener buttonListener = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case BUTTON_POSITIVE:
				// The wheel's HSV state is packed back into a color int; the listener is called
				// without a null check.
				int color = colorWheel.getColor();
				listener.onColorSelected(color);
				break;
			case BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};

}
