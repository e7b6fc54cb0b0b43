package com.dralato.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 头像裁剪区：可缩放拖动的图片，上面盖一个居中的正方形框，框外变暗。
 * setPicture 放入图片，clip() 取出框里的正方形图片。
 */
public class ClipImageLayout extends RelativeLayout {

	/** 裁剪框左右留白(dp) */
	private static final int HORIZONTAL_PADDING_DP = 20;

	private final ClipZoomImageView mZoomImageView;
	private final int mHorizontalPadding;
	private final Paint mShadowPaint = new Paint();
	private final Paint mBorderPaint = new Paint();

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HORIZONTAL_PADDING_DP,
				getResources().getDisplayMetrics());
		mZoomImageView = new ClipZoomImageView(context);
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mShadowPaint.setColor(Color.parseColor("#aa000000"));
		mShadowPaint.setStyle(Paint.Style.FILL);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics()));
	}

	public void setPicture(Bitmap bitmap) {
		mZoomImageView.setImageBitmap(bitmap);
	}

	/**
	 * 可在后台线程调用，返回框内的图片；还没布局好时返回 null
	 */
	public Bitmap clip() {
		return mZoomImageView.clip();
	}

	/**
	 * 在图片上面画框外的阴影和白色边框
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float frame = width - 2 * mHorizontalPadding;
		float top = (height - frame) / 2f;
		float left = mHorizontalPadding;
		canvas.drawRect(0, 0, width, top, mShadowPaint);
		canvas.drawRect(0, top + frame, width, height, mShadowPaint);
		canvas.drawRect(0, top, left, top + frame, mShadowPaint);
		canvas.drawRect(left + frame, top, width, top + frame, mShadowPaint);
		canvas.drawRect(left, top, left + frame, top + frame, mBorderPaint);
	}
}
