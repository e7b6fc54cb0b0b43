package com.dralato.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机存储(MediaStore)里选图片。
 * 入参："max_select_count" 最多张数；"select_count_mode" 0 单选(点一张就返回)，1 多选；
 * "default_list" 进入时已选中的路径。
 * 结果：RESULT_OK，"select_result" 为所选图片的绝对路径(ArrayList&lt;String&gt;)。返回键不带数据。
 */
public class MultiImageSelectorActivity extends BaseActivity implements IBaseView.InitUI,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final int MODE_SINGLE = 0;

	private int mMaxCount;
	private int mMode;
	/** 手机里的图片，按添加时间从新到旧 */
	private List<String> mImages = new ArrayList<String>();
	/** 已选图片，按选择先后 */
	private ArrayList<String> mSelected = new ArrayList<String>();

	private GridView mGrid;
	private TextView tvEmpty;
	private TextView tvCount;
	private Button btnCommit;
	private ImageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisiable(View.VISIBLE);
		setTitleText("选择图片");
		showContentView(R.layout.activity_multi_image_selector, this);
	}

	@Override
	public void initUi() {
		Intent intent = getIntent();
		mMaxCount = intent.getIntExtra("max_select_count", 9);
		mMode = intent.getIntExtra("select_count_mode", 1);
		ArrayList<String> defaults = intent.getStringArrayListExtra("default_list");
		if (defaults != null && mMode != MODE_SINGLE) {
			mSelected.addAll(defaults);
		}

		mGrid = (GridView) findViewById(R.id.image_grid);
		tvEmpty = (TextView) findViewById(R.id.image_empty_txt);
		tvCount = (TextView) findViewById(R.id.select_count_txt);
		btnCommit = (Button) findViewById(R.id.commit);
		mAdapter = new ImageAdapter(mContext);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
		btnCommit.setOnClickListener(this);
		// 单选时点图即返回，不需要底栏
		findViewById(R.id.footer).setVisibility(mMode == MODE_SINGLE ? View.GONE : View.VISIBLE);
		refreshCount();
		loadImages();
	}

	/**
	 * 后台查询 MediaStore 里的图片路径，只留下文件还在的
	 */
	private void loadImages() {
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<List<String>>() {

			@Override
			public List<String> run() {
				List<String> paths = new ArrayList<String>();
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media.SIZE + ">?",
						new String[] { "0" }, MediaStore.Images.Media.DATE_ADDED + " DESC");
				if (cursor != null) {
					try {
						while (cursor.moveToNext()) {
							String path = cursor.getString(0);
							if (path != null && new File(path).exists()) {
								paths.add(path);
							}
						}
					} finally {
						cursor.close();
					}
				}
				return paths;
			}

			@Override
			public void finishedCallback(List<String> paths) {
				dismissLoadingDialog();
				mImages.clear();
				if (paths != null) {
					mImages.addAll(paths);
				}
				mAdapter.notifyDataSetChanged();
				tvEmpty.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mImages.get(position);
		if (mMode == MODE_SINGLE) {
			ArrayList<String> one = new ArrayList<String>();
			one.add(path);
			finishWithResult(one);
			return;
		}
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else {
			if (mSelected.size() >= mMaxCount) {
				BaseToast.showCenterToast("最多只能选择" + mMaxCount + "张图片", 0);
				return;
			}
			mSelected.add(path);
		}
		mAdapter.notifyDataSetChanged();
		refreshCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			finishWithResult(mSelected);
			break;
		default:
			break;
		}
	}

	private void refreshCount() {
		tvCount.setText("已选 " + mSelected.size() + "/" + mMaxCount);
		btnCommit.setEnabled(!mSelected.isEmpty());
	}

	private void finishWithResult(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", paths);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 方形缩略图，多选模式下右上角显示是否选中
	 */
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int mItemSize;

		ImageAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// 三列，列间距 2dp
			mItemSize = (WindowUtils.getDisplayWidth(context) - WindowUtils.dip2px(context, 4)) / 3;
		}

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public String getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_multi_image, parent, false);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemSize));
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView check = (ImageView) convertView.findViewById(R.id.checkmark);
			String path = getItem(position);
			YYImageLoader.displayImage("file://" + path, 0, image, R.drawable.defaultphotoicon);
			if (mMode == MODE_SINGLE) {
				check.setVisibility(View.GONE);
			} else {
				check.setVisibility(View.VISIBLE);
				check.setImageResource(mSelected.contains(path) ? R.drawable.choosepayicon_checked
						: R.drawable.choosepayicon_normal);
			}
			return convertView;
		}
	}
}
