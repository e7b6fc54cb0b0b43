package com.dralato.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪用的图片：双指缩放、单指拖动，图片始终盖满中间的正方形裁剪框。
 * 裁剪框左右各留 mHorizontalPadding，上下居中。
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	/** 最多放大到初始缩放的倍数 */
	private static final float MAX_SCALE_TIMES = 4f;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private int mHorizontalPadding;
	/** 图片刚好盖满裁剪框时的缩放，也是最小缩放 */
	private float mInitScale = 1f;
	private boolean isInited;
	private float mLastX, mLastY;
	private int mLastPointerCount;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int padding) {
		mHorizontalPadding = padding;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		isInited = false;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			isInited = false;
		}
		initMatrix();
	}

	/**
	 * 按裁剪框把图片缩放到刚好盖满并居中
	 */
	private void initMatrix() {
		Drawable d = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (isInited || d == null || width == 0 || height == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		float frame = getFrameSize();
		mInitScale = Math.max(frame / dw, frame / dh);
		mMatrix.reset();
		mMatrix.postScale(mInitScale, mInitScale);
		mMatrix.postTranslate((width - dw * mInitScale) / 2f, (height - dh * mInitScale) / 2f);
		setImageMatrix(mMatrix);
		isInited = true;
	}

	private float getFrameSize() {
		return getWidth() - 2 * mHorizontalPadding;
	}

	private float getFrameTop() {
		return (getHeight() - getFrameSize()) / 2f;
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getImageRect() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * 拖动/缩放后把图片推回去，不让裁剪框里露出空白
	 */
	private void checkBorder() {
		RectF rect = getImageRect();
		float frame = getFrameSize();
		float left = mHorizontalPadding;
		float right = left + frame;
		float top = getFrameTop();
		float bottom = top + frame;
		float dx = 0, dy = 0;
		if (rect.left > left) {
			dx = left - rect.left;
		} else if (rect.right < right) {
			dx = right - rect.right;
		}
		if (rect.top > top) {
			dy = top - rect.top;
		} else if (rect.bottom < bottom) {
			dy = bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return true;
		}
		mScaleDetector.onTouchEvent(event);
		// 多指时取各指的中点拖动
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			checkBorder();
			setImageMatrix(mMatrix);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float factor = detector.getScaleFactor();
		// 限制在 [初始缩放, 初始缩放 * MAX_SCALE_TIMES]
		float target = Math.max(mInitScale, Math.min(scale * factor, mInitScale * MAX_SCALE_TIMES));
		factor = target / scale;
		mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		checkBorder();
		setImageMatrix(mMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * 把当前显示的图片画下来，截取裁剪框里的正方形
	 */
	public Bitmap clip() {
		int width = getWidth();
		int height = getHeight();
		int frame = (int) getFrameSize();
		if (width <= 0 || height <= 0 || frame <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return Bitmap.createBitmap(bitmap, mHorizontalPadding, (int) getFrameTop(), frame, frame);
	}
}
