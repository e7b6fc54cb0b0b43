package com.dralato.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralato.adapter.VerficationViewPagerAdapter;
import com.dralato.bean.imageinfo.RspGetHomePageImage;
import com.dralato.utils.YYImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：一组图片横向翻页，每隔几秒自动翻到下一张，底部圆点标出当前页。
 * 点图片时，设置了 {@link OnSlidShowViewItemClickListener} 就回调它，否则当作点击本View。
 */
public class SlideShowView extends FrameLayout {

	/** 自动翻页的间隔(毫秒) */
	private static final long INTERVAL = 4000;

	/**
	 * 点击轮播图片的监听
	 */
	public interface OnSlidShowViewItemClickListener {
		void onslideshowviewitemclick();
	}

	private final ViewPager mViewPager;
	private final LinearLayout mDotLayout;
	private final List<View> mImageViews = new ArrayList<View>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnSlidShowViewItemClickListener mItemClickListener;

	private final Runnable mNextRunnable = new Runnable() {
		@Override
		public void run() {
			if (mImageViews.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageViews.size(), true);
			}
		}
	};

	private final PagerAdapter mAdapter = new VerficationViewPagerAdapter(mImageViews) {
		@Override
		public int getItemPosition(Object object) {
			// 图片换过后全部重建
			return POSITION_NONE;
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots();
				scheduleNext();
			}
		});
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mDotLayout = new LinearLayout(context);
		mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotParams.bottomMargin = dip(8);
		addView(mDotLayout, dotParams);
	}

	public void setOnSlidShowViewItemClickListener(OnSlidShowViewItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * 换成这些网络广告图
	 */
	public void notifyAdapterSetChanged(Context context, List<RspGetHomePageImage.HomeImage> list) {
		mImageViews.clear();
		for (RspGetHomePageImage.HomeImage image : list) {
			ImageView iv = newImageView(context);
			YYImageLoader.displayImage(image.getImage(), iv, YYImageLoader.getImageViewPagerOptions());
			mImageViews.add(iv);
		}
		refresh();
	}

	/**
	 * 换成这些本地图片
	 */
	public void notifyAdapterSetChanged2(Context context, List<Bitmap> list) {
		mImageViews.clear();
		for (Bitmap bitmap : list) {
			ImageView iv = newImageView(context);
			iv.setImageBitmap(bitmap);
			mImageViews.add(iv);
		}
		refresh();
	}

	private ImageView newImageView(Context context) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onslideshowviewitemclick();
				} else {
					performClick();
				}
			}
		});
		return iv;
	}

	private void refresh() {
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(0, false);
		mDotLayout.removeAllViews();
		if (mImageViews.size() > 1) {
			for (int i = 0; i < mImageViews.size(); i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip(6), dip(6));
				lp.leftMargin = lp.rightMargin = dip(3);
				mDotLayout.addView(dot, lp);
			}
		}
		updateDots();
		scheduleNext();
	}

	/** 当前页的圆点白色，其余半透明 */
	private void updateDots() {
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? Color.WHITE : Color.parseColor("#80FFFFFF"));
			mDotLayout.getChildAt(i).setBackground(dot);
		}
	}

	/** 重新计时，INTERVAL 后翻到下一张 */
	private void scheduleNext() {
		mHandler.removeCallbacks(mNextRunnable);
		if (mImageViews.size() > 1 && getWindowToken() != null) {
			mHandler.postDelayed(mNextRunnable, INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleNext();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNextRunnable);
		super.onDetachedFromWindow();
	}

	private int dip(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
