package com.dralato.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 只用来显示评分的小星星条：评到的星是橙色，其余是灰色
 */
public class ColoredRatingBar extends RatingBar {

	private static final int COLOR_RATED = Color.parseColor("#FF9900");
	private static final int COLOR_EMPTY = Color.parseColor("#DDDDDD");

	public ColoredRatingBar(Context context) {
		this(context, null);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.ratingBarStyleSmall);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setIsIndicator(true);
		setProgressTintList(ColorStateList.valueOf(COLOR_RATED));
		setSecondaryProgressTintList(ColorStateList.valueOf(COLOR_EMPTY));
		setProgressBackgroundTintList(ColorStateList.valueOf(COLOR_EMPTY));
	}
}
