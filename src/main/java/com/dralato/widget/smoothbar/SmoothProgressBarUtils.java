/*
 * Static helper that wraps a ColorsShape, built from a color array and a stroke width, in a
 * ShapeDrawable.
 */
package com.dralato.widget.smoothbar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

/** {@hide} */
public final class SmoothProgressBarUtils {


	private SmoothProgressBarUtils() {
	}

	public static Drawable generateDrawableWithColors(int[] colors, float strokeWidth){
		if(colors != null && colors.length != 0){
			return new ShapeDrawable(new ColorsShape(strokeWidth, colors));
		}

		// A null or empty color array yields no drawable.
		return null;
	}
}
