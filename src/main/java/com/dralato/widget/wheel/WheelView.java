package com.dralato.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器：显示 visibleItems 行，中间一行是当前项(带标签，如“年”“月”)。
 * 手指上下拖动或甩动滚动，松手后停在最近的一项；滚动开始和停下时通知 {@link AbOnWheelScrollListener}。
 * cyclic 时首尾相接。
 */
public class WheelView extends View {

	/**
	 * 滚动开始与结束的监听
	 */
	public interface AbOnWheelScrollListener {
		void onScrollingStarted(WheelView wheel);

		void onScrollingFinished(WheelView wheel);
	}

	/** 停靠动画时长 */
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private String mLabel;
	private Drawable mCenterSelectDrawable;

	private final Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 拖动中，当前项离中线的偏移(像素，向下为正) */
	private int mScrollingOffset;
	private boolean mIsScrollingPerformed;
	private final Scroller mScroller;
	private int mLastScrollY;
	private final GestureDetector mGestureDetector;
	private final List<AbOnWheelScrollListener> mScrollingListeners = new ArrayList<AbOnWheelScrollListener>();

	private final Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				doScroll(y - mLastScrollY);
				mLastScrollY = y;
			}
			if (mScroller.isFinished()) {
				if (mScrollingOffset != 0) {
					justify();
				} else {
					finishScrolling();
				}
			} else {
				postOnAnimation(this);
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mItemPaint.setTextSize(18 * density);
		mItemPaint.setColor(Color.GRAY);
		mValuePaint.setTextSize(18 * density);
		mValuePaint.setColor(Color.BLACK);
		mLabelPaint.setTextSize(18 * density);
		mLabelPaint.setColor(Color.BLACK);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (mIsScrollingPerformed) {
					mScroller.forceFinished(true);
					removeCallbacks(mAnimation);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				mLastScrollY = 0;
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				postOnAnimation(mAnimation);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = Math.max(0, Math.min(mCurrentItem, getItemsCount() - 1));
		mScrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 选中第 index 项，不通知监听
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (mCyclic) {
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		mCurrentItem = index;
		mScrollingOffset = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/**
	 * 当前项右边的标签，如“年”
	 */
	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	/** 当前项文字大小(像素) */
	public void setValueTextSize(int size) {
		mValuePaint.setTextSize(size);
		requestLayout();
	}

	/** 标签文字大小(像素) */
	public void setLabelTextSize(int size) {
		mLabelPaint.setTextSize(size);
		requestLayout();
	}

	/** 其他项文字大小(像素) */
	public void setItemTextSize(int size) {
		mItemPaint.setTextSize(size);
		requestLayout();
	}

	public void setValueTextColor(int color) {
		mValuePaint.setColor(color);
		invalidate();
	}

	public void setLabelTextColor(int color) {
		mLabelPaint.setColor(color);
		invalidate();
	}

	public void setItemTextColor(int color) {
		mItemPaint.setColor(color);
		invalidate();
	}

	/** 中间选中行的背景 */
	public void setCenterSelectDrawable(Drawable drawable) {
		mCenterSelectDrawable = drawable;
		invalidate();
	}

	public void addScrollingListener(AbOnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/** 一行的高度 */
	private int getItemHeight() {
		float size = Math.max(mItemPaint.getTextSize(), mValuePaint.getTextSize());
		return (int) (size * 1.8f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = mAdapter.getItem(i);
			if (item != null) {
				maxWidth = Math.max(maxWidth, (int) mValuePaint.measureText(item));
			}
		}
		if (mLabel != null) {
			maxWidth += (int) mLabelPaint.measureText(mLabel) * 2;
		}
		int width = maxWidth + getPaddingLeft() + getPaddingRight() + getItemHeight() / 2;
		int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f;

		if (mCenterSelectDrawable != null) {
			mCenterSelectDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
			mCenterSelectDrawable.draw(canvas);
		}

		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? mValuePaint : mItemPaint;
			float y = centerY + i * itemHeight + mScrollingOffset - (paint.ascent() + paint.descent()) / 2;
			float textWidth = paint.measureText(text);
			canvas.drawText(text, centerX - textWidth / 2, y, paint);
			if (i == 0 && mLabel != null) {
				canvas.drawText(mLabel, centerX + textWidth / 2 + 4, y, mLabelPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			// 拖动后松手(没有甩动)：停到最近一项
			if (mIsScrollingPerformed) {
				justify();
			}
		}
		return true;
	}

	private void startScrolling() {
		if (!mIsScrollingPerformed) {
			mIsScrollingPerformed = true;
			for (AbOnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mIsScrollingPerformed) {
			mIsScrollingPerformed = false;
			for (AbOnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * 滚动 delta 像素：偏移每满一行就换当前项
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		mScrollingOffset += delta;
		int steps = mScrollingOffset / itemHeight;
		int pos = mCurrentItem - steps;
		if (mCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			steps = mCurrentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = mCurrentItem - count + 1;
			pos = count - 1;
		}
		mCurrentItem = pos;
		mScrollingOffset -= steps * itemHeight;
		if (!mCyclic) {
			// 到了两端不再越过半行
			if (mCurrentItem == 0 && mScrollingOffset > itemHeight / 2) {
				mScrollingOffset = itemHeight / 2;
				mScroller.forceFinished(true);
			} else if (mCurrentItem == count - 1 && mScrollingOffset < -itemHeight / 2) {
				mScrollingOffset = -itemHeight / 2;
				mScroller.forceFinished(true);
			}
		}
		invalidate();
	}

	/**
	 * 停靠：把偏移滚到最近一项的位置
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int offset = mScrollingOffset;
		int target = -offset;
		boolean atEnd = !mCyclic && ((mCurrentItem == 0 && offset > 0)
				|| (mCurrentItem == getItemsCount() - 1 && offset < 0));
		if (!atEnd && Math.abs(offset) > itemHeight / 2) {
			target = offset > 0 ? itemHeight - offset : -itemHeight - offset;
		}
		if (target == 0) {
			mScrollingOffset = 0;
			finishScrolling();
			return;
		}
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
		postOnAnimation(mAnimation);
	}
}
