package com.dralato.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 沙龙参加者圆环：把每个用户的圆形头像等距排在一个圆上(从正上方顺时针)，点头像回调
 * {@link CircleMenueItemClickListener}。布局里写在本View中的其他子View放在圆心。
 */
public class CircleMenuLayout extends ViewGroup {

	/** 头像直径占整个圆环边长的比例 */
	private static final float ITEM_RATIO = 1 / 5f;

	/**
	 * 点击圆环上头像的监听
	 */
	public interface CircleMenueItemClickListener {
		void onCircleMenueItemClickListener(User user);
	}

	private CircleMenueItemClickListener mListener;
	/** 圆环上的头像 */
	private final List<View> mItems = new ArrayList<View>();

	public CircleMenuLayout(Context context) {
		super(context);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCircleItemClickListener(CircleMenueItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * 用这些用户的头像重排圆环
	 */
	public void refreshImage(List<User> users) {
		for (View item : mItems) {
			removeView(item);
		}
		mItems.clear();
		if (users != null) {
			for (final User user : users) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String url = ImageUtils.getAlbumPhotoUrl((Activity) getContext(), user.getPortrait(), -1);
				YYImageLoader.displayImage(url, 360, iv, R.drawable.icon_male_default);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onCircleMenueItemClickListener(user);
						}
					}
				});
				addView(iv);
				mItems.add(iv);
			}
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int size;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = width;
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = height;
		} else {
			size = Math.min(width, height);
		}
		setMeasuredDimension(size, size);

		int itemSize = (int) (size * ITEM_RATIO);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (mItems.contains(child)) {
				int spec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
				child.measure(spec, spec);
			} else {
				int spec = MeasureSpec.makeMeasureSpec(size - 2 * itemSize, MeasureSpec.AT_MOST);
				measureChild(child, spec, spec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = r - l;
		float center = size / 2f;
		float radius = (size - size * ITEM_RATIO) / 2;
		int n = mItems.size();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			float cx = center;
			float cy = center;
			int index = mItems.indexOf(child);
			if (index >= 0) {
				double angle = Math.toRadians(-90 + 360.0 * index / n);
				cx += (float) (radius * Math.cos(angle));
				cy += (float) (radius * Math.sin(angle));
			}
			int left = Math.round(cx - w / 2f);
			int top = Math.round(cy - h / 2f);
			child.layout(left, top, left + w, top + h);
		}
	}
}
