package com.dralato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的 A–Z 字母索引条：手指按下或滑到一个新字母时通知监听，抬起时通知 onTouchLetterUp
 */
public class LetterListView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * 触摸字母的监听
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * @param s 触摸到的字母
		 * @param isFirst 是否第一个字母
		 * @param isLast 是否最后一个字母
		 */
		void onTouchingLetterChanged(String s, boolean isFirst, boolean isLast);

		void onTouchLetterUp();
	}

	private OnTouchingLetterChangedListener mListener;
	/** 当前触摸的字母下标，-1 表示没有 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterListView(Context context) {
		super(context);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mChoose != -1) {
			canvas.drawColor(Color.parseColor("#20000000"));
		}
		float singleHeight = (float) getHeight() / LETTERS.length;
		mPaint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
			float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
			float y = singleHeight * i + (singleHeight - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			invalidate();
			if (mListener != null) {
				mListener.onTouchLetterUp();
			}
			return true;
		}
		// 按下与滑动：按纵坐标算出字母
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		if (index != mChoose) {
			mChoose = index;
			invalidate();
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index], index == 0, index == LETTERS.length - 1);
			}
		}
		return true;
	}
}
