package com.dralato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关：圆角底条上一个白色圆钮，开时底条绿色、圆钮在右，关时底条灰色、圆钮在左。
 * 点一下切换，并以状态 1(开)/0(关) 通知 {@link OnSwitchChangedListener}。
 */
public class SlideSwitch extends View {

	private static final int SWITCH_OFF = 0;
	private static final int SWITCH_ON = 1;

	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

	/**
	 * 开关状态改变的监听
	 */
	public interface OnSwitchChangedListener {
		/**
		 * @param obj 开关
		 * @param status 1 开，0 关
		 */
		void onSwitchChanged(SlideSwitch obj, int status);
	}

	private boolean mOn;
	private OnSwitchChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SlideSwitch(Context context) {
		super(context);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置开关状态，不通知监听
	 */
	public void setStatus(boolean on) {
		mOn = on;
		invalidate();
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mOn ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		float cx = mOn ? w - r : r;
		canvas.drawCircle(cx, r, r - 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		mOn = !mOn;
		invalidate();
		if (mListener != null) {
			mListener.onSwitchChanged(this, mOn ? SWITCH_ON : SWITCH_OFF);
		}
		return true;
	}
}
