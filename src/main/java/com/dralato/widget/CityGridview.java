package com.dralato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 城市选择里的GridView：放在列表行里，按全部城市格子的高度测量，不自己滚动
 */
public class CityGridview extends GridView {

	public CityGridview(Context context) {
		super(context);
	}

	public CityGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CityGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
