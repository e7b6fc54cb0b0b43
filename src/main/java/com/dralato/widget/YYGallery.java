package com.dralato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 竞价加价档位选择的Gallery：每次滑动只移动一格
 */
@SuppressWarnings("deprecation")
public class YYGallery extends Gallery {

	public YYGallery(Context context) {
		super(context);
	}

	public YYGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YYGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		// 向右滑选前一格，向左滑选后一格
		int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
