package com.dralato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * 标签TextView：每个标签画成一个带底色的圆角小块(白字)，标签之间用分隔串隔开，一行放不下时换行
 */
public class TagView extends TextView {

	/**
	 * 一个标签：文字和底色
	 */
	public static class Tag {
		private final String text;
		private final int color;

		public Tag(String text, int color) {
			this.text = text;
			this.color = color;
		}
	}

	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 显示这些标签
	 * @param tags 标签
	 * @param separator 标签之间的分隔
	 */
	public void setTags(List<Tag> tags, String separator) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (tags != null) {
			float density = getResources().getDisplayMetrics().density;
			for (int i = 0; i < tags.size(); i++) {
				Tag tag = tags.get(i);
				if (i > 0) {
					sb.append(separator);
				}
				int start = sb.length();
				sb.append(tag.text == null ? "" : tag.text);
				sb.setSpan(new TagSpan(tag.color, 4 * density, 3 * density), start, sb.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(sb);
	}

	/**
	 * 把一段文字画成圆角色块
	 */
	private static class TagSpan extends ReplacementSpan {
		private final int mColor;
		private final float mPadding;
		private final float mRadius;

		TagSpan(int color, float padding, float radius) {
			mColor = color;
			mPadding = padding;
			mRadius = radius;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			if (fm != null) {
				// 上下留出色块的边距
				Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
				fm.ascent = pfm.ascent - (int) mPadding / 2;
				fm.top = fm.ascent;
				fm.descent = pfm.descent + (int) mPadding / 2;
				fm.bottom = fm.descent;
			}
			return Math.round(paint.measureText(text, start, end) + 2 * mPadding);
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
				int bottom, Paint paint) {
			float width = paint.measureText(text, start, end);
			int oldColor = paint.getColor();
			RectF rect = new RectF(x, y + paint.ascent() - mPadding / 2, x + width + 2 * mPadding,
					y + paint.descent() + mPadding / 2);
			paint.setColor(mColor);
			canvas.drawRoundRect(rect, mRadius, mRadius, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, start, end, x + mPadding, y, paint);
			paint.setColor(oldColor);
		}
	}
}
