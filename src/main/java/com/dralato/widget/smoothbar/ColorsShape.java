package com.dralato.widget.smoothbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * 一条横线，等分成几段，依次用给定的颜色画
 */
public class ColorsShape extends Shape {

	private float mStrokeWidth;
	private int[] mColors;

	public ColorsShape(float strokeWidth, int[] colors) {
		mStrokeWidth = strokeWidth;
		mColors = colors;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		float segment = getWidth() / mColors.length;
		float y = getHeight() / 2;
		paint.setStrokeWidth(mStrokeWidth);
		for (int i = 0; i < mColors.length; i++) {
			paint.setColor(mColors[i]);
			canvas.drawLine(i * segment, y, (i + 1) * segment, y, paint);
		}
	}
}
