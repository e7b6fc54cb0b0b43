package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralato.R;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.YYImageLoader;

import java.util.ArrayList;

/**
 * 图片预览：左右翻看传进来的图片，从给定的下标开始。
 * 入参：Bundle "b" 里 "imglist"(本地 file:// 路径或网络地址)、"position"、"deleteVisible"(可删除)；
 * "isUpload" 为 true 时底部有“确定”。
 * 可删除时关闭页面总是以结果码 52 带回 "b"(剩下的 "imglist")；点“确定”另带 "select_result"
 * (去掉 file:// 的本地路径)，不可删除时结果码为 RESULT_OK。
 */
public class PreViewActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

	/** 可删除时返回的结果码，调用方据此读回 "b" 里的 "imglist" */
	private static final int RESULT_IMGLIST = 52;

	private ArrayList<String> mImages;
	private boolean isDeleteVisible;
	private boolean isCommitted;
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisiable(View.VISIBLE);
		showContentView(R.layout.activity_pre_view, this);
	}

	@Override
	public void initUi() {
		Bundle b = getIntent().getBundleExtra("b");
		if (b == null) {
			b = new Bundle();
		}
		ArrayList<String> list = b.getStringArrayList("imglist");
		// 复制一份，删除时不改动调用方传来的列表
		mImages = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		isDeleteVisible = b.getBoolean("deleteVisible", false);
		boolean isUpload = getIntent().getBooleanExtra("isUpload", false);

		View delete = findViewById(R.id.delete);
		View commit = findViewById(R.id.commit);
		delete.setVisibility(isDeleteVisible ? View.VISIBLE : View.GONE);
		commit.setVisibility(isUpload ? View.VISIBLE : View.GONE);
		findViewById(R.id.preview_bottom_lay).setVisibility(isDeleteVisible || isUpload ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(this);
		commit.setOnClickListener(this);

		mPager = (ViewPager) findViewById(R.id.preview_pager);
		mAdapter = new ImagePagerAdapter();
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = b.getInt("position", 0);
		if (position < 0 || position >= mImages.size()) {
			position = 0;
		}
		mPager.setCurrentItem(position, false);
		showIndex(position);
	}

	/** 标题显示“第几张/共几张” */
	private void showIndex(int position) {
		setTitleText(mImages.isEmpty() ? "" : (position + 1) + "/" + mImages.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			if (!mImages.isEmpty()) {
				int current = mPager.getCurrentItem();
				mImages.remove(current);
				if (mImages.isEmpty()) {
					finish();
					return;
				}
				mAdapter.notifyDataSetChanged();
				int position = Math.min(current, mImages.size() - 1);
				mPager.setCurrentItem(position, false);
				showIndex(position);
			}
			break;
		case R.id.commit:
			isCommitted = true;
			ArrayList<String> paths = new ArrayList<String>();
			for (String image : mImages) {
				paths.add(image.startsWith("file://") ? image.substring("file://".length()) : image);
			}
			Intent data = buildImgListData();
			data.putStringArrayListExtra("select_result", paths);
			setResult(isDeleteVisible ? RESULT_IMGLIST : RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	private Intent buildImgListData() {
		Bundle b = new Bundle();
		b.putStringArrayList("imglist", mImages);
		Intent data = new Intent();
		data.putExtra("b", b);
		return data;
	}

	/**
	 * 可删除时，返回键等任何方式关闭都把剩下的列表带回去
	 */
	@Override
	public void finish() {
		if (isDeleteVisible && !isCommitted && mImages != null) {
			setResult(RESULT_IMGLIST, buildImgListData());
		}
		super.finish();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			YYImageLoader.displayImage(mImages.get(position), iv, YYImageLoader.getImageViewPagerOptions());
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** 删除后让 ViewPager 重建所有页，页和下标才对得上 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
