/*
 * Draws a square picker with a hue/saturation disc in the middle and a ring around it, and edits
 * one HSV triple from touches. createHueRing builds the disc as a bitmap, where angle gives hue
 * and distance from the centre gives saturation. The ring's right half is a sweep from black to
 * the current full-brightness hue for choosing value, and its left half is filled with the current
 * color. onSizeChanged derives every radius, rectangle, path and the bitmap from the width, and
 * onDraw needs it to have run. Touches update hsv and invalidate, while setColor and getColor
 * convert between hsv and a color int.
 */
package com.privedex.view.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View {
	/**
	 * Stroke width in pixels for the selection circle and the value line.
	 */
	private final int thinStroke = 2;

	@SuppressWarnings("unused")
	private final int handleSize = 5;

	@SuppressWarnings("unused")
	private final int margin = 10;

	@SuppressWarnings("unused")
	private final int padding = 4;

	/**
	 * These widths and margins are set in onSizeChanged as percentages of the view width.
	 */
	private int gapWidth;
	private int ringWidth;
	private int strokeWidth;
	private int triangleMargin;
	private RectF outerRect;
	private RectF innerRect;
	private RectF circleRect;
	private Path ringPath;
	private Path innerPath;
	private Path trianglePath;

	/**
	 * Radii from the outside in: the ring's outer edge, the ring's inner edge, and the disc edge.
	 */
	private int ringRadius;
	private int innerRadius;
	private int satValRadius;

	/**
	 * Hue in degrees, saturation and value in 0..1; the starting triple is white.
	 */
	private float[] hsv = new float[] { 0, 0, 1 };

	private Bitmap ringBitmap;

	private Paint ringPaint;
	private Paint innerPaint;
	private Paint circlePaint;
	private Paint linePaint;
	private Paint trianglePaint;
	private Paint indicatorPaint;
	/**
	 * Rotates the value sweep by 270 degrees about the centre; it is used as the inner gradient's
	 * local matrix.
	 */
	private Matrix rotationMatrix;

	public ColorWheelView(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Only allocates the paints, paths and rectangles; onSizeChanged fills in their geometry.
	 */
	private void initPaints() {
		{
			circlePaint = new Paint();
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setStrokeWidth(thinStroke);
			// Half-transparent black outline for the selection circle.
			circlePaint.setARGB(0x80, 0, 0, 0);
		}
		linePaint = new Paint();
		{
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(thinStroke);
		}
		{
			trianglePaint = new Paint();
		}
		{
			ringPaint = new Paint();
			ringPaint.setAntiAlias(true);
			ringPaint.setDither(true);
		}
		{
			innerPaint = new Paint();
			innerPaint.setAntiAlias(true);
			innerPaint.setDither(true);
		}
		{
			indicatorPaint = new Paint();
			indicatorPaint.setAntiAlias(true);
		}
		{
			ringPath = new Path();
			innerPath = new Path();
			trianglePath = new Path();
			outerRect = new RectF();
			innerRect = new RectF();
			circleRect = new RectF();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces a square of the smaller offered size, so the width-based layout in onSizeChanged
		// also fits the height.
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// ringBitmap and the paths come from onSizeChanged; the bitmap is offset so its centre
		// sits on the view centre.
		final int x0 = getWidth() / 2;
		final int y0 = getHeight() / 2;
		// Draw the hue/saturation disc
		canvas.drawBitmap(ringBitmap, x0 - satValRadius, y0 - satValRadius,
				null);
		// Fill the left half of the ring with the current color
		indicatorPaint.setColor(Color.HSVToColor(hsv));
		canvas.drawPath(ringPath, indicatorPaint);
		// Right half of the ring: value gradient for the current hue
		final float hsv[] = new float[] { this.hsv[0], this.hsv[1], 1 };
		{
			// The local hsv shadows the field and forces value to 1, so the gradient runs black,
			// full-brightness hue, white. It is rebuilt on every draw because the hue can change.
			final Shader satValShader = new SweepGradient(x0, y0, new int[] {
					Color.BLACK, Color.HSVToColor(hsv), Color.WHITE }, null);
			// A sweep starts pointing right. Rotating it by 270 starts black at the top, so the
			// right half shades from black at the top to the pure hue at the bottom.
			satValShader.setLocalMatrix(rotationMatrix);
			innerPaint.setShader(satValShader);
			canvas.drawPath(innerPath, innerPaint);
		}
		{
			// Draw the selection circle on the hue/saturation disc
			float hueRadians = (float) Math.toRadians(this.hsv[0]);
			// The circle sits opposite the stored hue angle, hsv[1] * satValRadius from the
			// centre. The minus signs undo the +180 that onTouchEvent adds, so a touch to the
			// right of centre stores hue 180 and is drawn back at the right.
			int offsetX = (int) (-Math.cos(hueRadians) * this.hsv[1] * satValRadius);
			int offsetY = (int) (-Math.sin(hueRadians) * this.hsv[1] * satValRadius);
			float circleSize = satValRadius * 0.075f;
			float halfsize = circleSize / 2;
			float left = (int) (x0 + offsetX - halfsize);
			float top = (int) (y0 + offsetY - halfsize);
			circleRect.set(left, top, left + circleSize, top + circleSize);
			canvas.drawOval(circleRect, circlePaint);
		}
		// 明暗指针
		{
			// The line's gray is the inverse of value, so value 1 draws black and value 0 draws
			// white.
			linePaint.setColor(Color.HSVToColor(new float[] { 0, 0,
					1.0f - this.hsv[2] }));

			// Value values are 0-1, so center it at zero
			double angleRadians = Math.PI * (this.hsv[2] - 0.5f);

			// Value 0 points straight up, 0.5 to the right and 1 straight down, matching the
			// mapping in onTouchEvent.
			final float cosIncl = (float) Math.cos(angleRadians);
			final float sinIncl = (float) Math.sin(angleRadians);

			// The line spans the ring's thickness, from innerRadius to ringRadius.
			float startX = cosIncl * innerRadius + x0;
			float startY = sinIncl * innerRadius + y0;
			float endX = cosIncl * ringRadius + x0;
			float endY = sinIncl * ringRadius + y0;

			canvas.drawLine(startX, startY, endX, endY, linePaint);
		}
		// 指针两侧
		{
			// triangleMargin is 0 before onSizeChanged runs, and for widths under 25, where 4%
			// truncates to 0.
			if (triangleMargin > 0) {
				drawValueTriangle(canvas);
			}
		}
	}

	/**
	 * Builds a triangle with its tip on the ring's outer edge at the value angle and its base
	 * triangleMargin further out, widened by halfWidth radians on each side. It is filled with the
	 * current color and then outlined in black.
	 */
	private void drawValueTriangle(Canvas canvas) {
		int x0 = getWidth() / 2;
		int y0 = getHeight() / 2;

		// Draw the selection triangle on the outside of the ring to indicate
		// angle and value
		final double valueAngle = Math.PI * (this.hsv[2] - 0.5f); // a value of
																	// 0.5
																	// points
																	// right
		final double halfWidth = 0.032724923474893676; // half the angular width of
														// the triangle
		final double innerAngle = valueAngle + halfWidth;
		final double outerAngle = valueAngle - halfWidth;

		final float vertexX = (float) (Math.cos(valueAngle) * ringRadius);
		final float vertexY = (float) (Math.sin(valueAngle) * ringRadius);
		final float leftVertexX = (float) (Math.cos(innerAngle)
				* (ringRadius + triangleMargin));
		final float leftVertexY = (float) (Math.sin(innerAngle)
				* (ringRadius + triangleMargin));
		final float rightVertexX = (float) (Math.cos(outerAngle)
				* (ringRadius + triangleMargin));
		final float rightVertexY = (float) (Math.sin(outerAngle)
				* (ringRadius + triangleMargin));

		// The path object is reused, so the previous frame's triangle is cleared first.
		trianglePath.reset();
		trianglePath.moveTo(x0 + vertexX, y0 + vertexY);
		trianglePath.lineTo(x0 + leftVertexX, y0 + leftVertexY);
		trianglePath.lineTo(x0 + rightVertexX, y0 + rightVertexY);
		trianglePath.lineTo(x0 + vertexX, y0 + vertexY);

		trianglePaint.setColor(Color.HSVToColor(hsv));
		trianglePaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(trianglePath, trianglePaint);
		trianglePaint.setStyle(Paint.Style.STROKE);
		trianglePaint.setStrokeJoin(Paint.Join.ROUND);
		trianglePaint.setColor(Color.BLACK);
		canvas.drawPath(trianglePath, trianglePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Layout from the outside in. For w = 400: triangleMargin 16, gap 8, ring 40 and stroke
		// 20, so ringRadius = 200 - 8 - 16 = 176, innerRadius = 136 and satValRadius = 116.
		final int x0 = w / 2;
		final int y0 = h / 2;
		{
			strokeWidth = (int) (w * 5f / 100f);
			gapWidth = (int) (w * 2f / 100f);
			triangleMargin = (int) (w * 4f / 100f);
			// 圈的宽度
			ringWidth = (int) (w * 10f / 100f);
			{ // make the ring layout
				ringRadius = x0 - gapWidth - triangleMargin;
				innerRadius = ringRadius - ringWidth;
				satValRadius = innerRadius - strokeWidth;
			}
			{
				outerRect.set(x0 - ringRadius, y0 - ringRadius, x0 + ringRadius,
						y0 + ringRadius);
				innerRect.set(x0 - innerRadius, y0 - innerRadius, x0
						+ innerRadius, y0 + innerRadius);
			}
		}
		{
			// The disc bitmap is rebuilt on every size change at the disc's diameter.
			ringBitmap = createHueRing(satValRadius * 2, satValRadius * 2);
		}
		{
			// rotates the value gradient around the center
			rotationMatrix = new Matrix();
			rotationMatrix.preRotate(270, x0, y0);
		}
		{
			// Each half-ring runs along the outer arc and back along the inner arc. ringPath
			// sweeps counter-clockwise from the top to cover the left half, and innerPath covers
			// the right half.
			ringPath.reset();
			innerPath.reset();
			ringPath.arcTo(outerRect, 270, -180);
			ringPath.arcTo(innerRect, 90, 180);

			innerPath.arcTo(outerRect, 270, 180);
			innerPath.arcTo(innerRect, 90, -180);
		}
	}

	// Hue Ring
	private Bitmap createHueRing(int width, int height) {
		// The disc is centred at half the bitmap's width and height.
		final int radius = satValRadius;
		// This is using a fixed value for brightness and saturation and varies
		// hue by
		// degree angle (h).
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Thirteen stops at 30-degree steps starting at hue 180: 180, 210, ..., 330, 0, ..., 180.
		// The last stop equals the first, so the sweep closes without a seam.
		int[] colors = new int[13];
		float h = 180;
		float skip = 30;
		float s = 1;
		float v = 1;
		float[] hsv = new float[] { h, s, v };
		for (int i = 0; i < colors.length; i++) {
			hsv[0] = (h + skip * i) % 360;
			colors[i] = Color.HSVToColor(hsv);
		}
		colors[colors.length - 1] = colors[0];
		SweepGradient hueShader = new SweepGradient(width / 2, height / 2, colors, null);
		// White fading to transparent at the radius is drawn over the hue sweep, so saturation
		// rises from 0 at the centre to 1 at the edge.
		RadialGradient saturationShader = new RadialGradient(width / 2, height / 2, radius, 0xFFFFFFFF,
				0x00FFFFFF, Shader.TileMode.CLAMP);
		ComposeShader composeShader = new ComposeShader(hueShader, saturationShader, PorterDuff.Mode.SRC_OVER);
		ringPaint.setShader(composeShader);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawCircle(width / 2, height / 2, radius, ringPaint);
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();

			// Convert coordinates to our internal coordinate system
			int dx = touchX - getWidth() / 2;
			int dy = touchY - getHeight() / 2;

			// Find the distance from the center point
			double dist = Math.sqrt(dx * dx + dy * dy);
			if (dist <= satValRadius) { // Handle a selection in the hue disc
				// atan2 gives -180..180 degrees, so adding 180 yields 0..360, and a touch right of
				// centre gives 180, matching the bitmap's first stop. Saturation is distance over
				// radius, clamped to 1.
				hsv[0] = (float) (Math.toDegrees(Math.atan2(dy, dx)) + 180);
				hsv[1] = Math.max(0f,
						Math.min(1f, (float) (dist / satValRadius)));
				invalidate();
			} else if (!(touchX < getWidth() / 2)
					&& dist >= innerRadius) {
				// 上下方向是value轴
				double angle = Math.atan2(dy, dx);
				// Only the right side at or beyond innerRadius sets value. There atan2 lies in
				// -π/2..π/2, so angle/π + 0.5 maps top to 0, right to 0.5 and bottom to 1; a touch
				// 45 degrees below right gives 0.75.
				double value = angle / Math.PI;
				value += 0.5d;
				value = Math.min(1d, value);
				value = Math.max(0d, value);
				this.hsv[2] = (float) value;
				invalidate();
			}
			// Down and move are always consumed, even outside both areas, so later moves keep
			// arriving.
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setColor(int color) {
		// Replaces hue, saturation and value in the existing hsv array.
		Color.colorToHSV(color, hsv);
	}

	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();
		// Saves the HSV array under "color" and the superclass state under "super";
		// onRestoreInstanceState unwraps both.
		state.putFloatArray("color", hsv);
		state.putParcelable("super", super.onSaveInstanceState());
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			this.hsv = bundle.getFloatArray("color");
			super.onRestoreInstanceState(bundle.getParcelable("super"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

}
