/*
 * Feeds a Gallery of bid increments that scrolls without end, cycling through five labels.
 * getCount reports Integer.MAX_VALUE and getView maps any position onto the labels with a modulo,
 * building a fresh TextView on each call. The position stored by setSelected is drawn largest, its
 * neighbours one step smaller and those two away smallest. Sizes therefore change only for views
 * built after setSelected is called.
 */
package com.dralato.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.utils.WindowUtils;

/**
 * 竞拍轮盘adapter
 */
public class BidGalleryAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * An absolute Gallery position, not a label index; getView compares it with the raw position.
	 */
	private int selected = 0;
	// 设置显示文本
	private String[] texts = { "+10\n元", "+20\n元", "+50\n元", "+100\n元",
			"+500\n元" };

	public BidGalleryAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Makes the list effectively endless; position 0 maps to label 0, and e.g. position 7
		// shows the third label, +50.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call creates and styles a new TextView.
		TextView tv = new TextView(mContext);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER); // 设置居中
		// Position 7 maps to index 2 here; position is assumed non-negative, as a negative value
		// would give a negative index.
		int pos = position % texts.length;
		// Sizes step down from 70dp to 60dp to 50dp with distance from the selection; positions
		// three or more away get no text, background or explicit size.
		if (selected == position) {
			tv.setBackgroundResource(R.drawable.bid_big);
			tv.setLayoutParams(new Gallery.LayoutParams(WindowUtils.dip2px(
					mContext, 70), WindowUtils.dip2px(mContext, 70)));

			//加粗字体和字体大小变化
			SpannableString spanString = new SpannableString(texts[pos]);
			// For a label of length 5 such as +10, newline, unit, the bold and large spans cover
			// indices 0 to 3 (the number), the last character gets normal weight and the smaller
			// size, and the newline at index 3 is left unstyled.
			spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, texts[pos].length()-2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new StyleSpan(Typeface.NORMAL), texts[pos].length()-1, texts[pos].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			spanString.setSpan(new AbsoluteSizeSpan(WindowUtils.dip2px(mContext, 16)), 0, texts[pos].length()-2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			spanString.setSpan(new AbsoluteSizeSpan(WindowUtils.dip2px(mContext, 14)), texts[pos].length()-1, texts[pos].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(spanString);
		} else if (Math.abs(selected - position) == 1) {
			tv.setBackgroundResource(R.drawable.bid_middle);
			tv.setLayoutParams(new Gallery.LayoutParams(WindowUtils.dip2px(
					mContext, 60), WindowUtils.dip2px(mContext, 60)));

			//加粗字体和字体大小变化
			SpannableString spanString = new SpannableString(texts[pos]);
			spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, texts[pos].length()-2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new StyleSpan(Typeface.NORMAL), texts[pos].length()-1, texts[pos].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// Same split as the selected cell, one size step smaller at 14 and 12.
			spanString.setSpan(new AbsoluteSizeSpan(WindowUtils.dip2px(mContext, 14)), 0, texts[pos].length()-2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new AbsoluteSizeSpan(WindowUtils.dip2px(mContext, 12)), texts[pos].length()-1, texts[pos].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(spanString);
			
		} else if (Math.abs(selected - position) == 2) {
			tv.setBackgroundResource(R.drawable.bid_small);
			tv.setLayoutParams(new Gallery.LayoutParams(WindowUtils.dip2px(
					mContext, 50), WindowUtils.dip2px(mContext, 50)));

			//加粗字体和字体大小变化
			SpannableString spanString = new SpannableString(texts[pos]);
			spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, texts[pos].length()-2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new StyleSpan(Typeface.NORMAL), texts[pos].length()-1, texts[pos].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// Smallest step, 12 for the number and 10 for the unit.
			spanString.setSpan(new AbsoluteSizeSpan(WindowUtils.dip2px(mContext, 12)), 0, texts[pos].length()-2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new AbsoluteSizeSpan(WindowUtils.dip2px(mContext, 10)), texts[pos].length()-1, texts[pos].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(spanString);
			tv.setText(spanString);
		}
		return tv;
	}

	/**
	 * Takes an absolute Gallery position, matching what getView receives.
	 */
	public void setSelected(int sel) {
		selected = sel;
	}

}
