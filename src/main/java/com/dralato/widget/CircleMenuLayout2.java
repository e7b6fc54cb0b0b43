package com.dralato.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 没有主讲人的沙龙用的参加者圆环，排法与 {@link CircleMenuLayout} 相同
 */
public class CircleMenuLayout2 extends CircleMenuLayout {

	/**
	 * 点击圆环上头像的监听
	 */
	public interface CircleMenueItemClickListener extends CircleMenuLayout.CircleMenueItemClickListener {
	}

	public CircleMenuLayout2(Context context) {
		super(context);
	}

	public CircleMenuLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
