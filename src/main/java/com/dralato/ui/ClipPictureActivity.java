/*
 * Crops a picture whose path comes in the FILE_PATH extra. The image is decoded and shown in
 * ClipImageLayout. Cancel deletes that file and closes the screen. Complete crops the image on a
 * worker thread and writes the PNG back over the same file through saveMyBitmap.
 */
package com.dralato.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.clip.ClipImageLayout;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;

import java.io.File;
import java.io.FileOutputStream;

public class ClipPictureActivity extends BaseActivity implements IBaseView.InitUI,View.OnClickListener{
	private TextView tvCancle;
	private TextView tvComplte;
	private ClipImageLayout mClipImageLayout;
	public final static String FILE_PATH = "file_path";
	private String mFilePath;
	@Override
	public void initUi() {
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

		mFilePath = getIntent().getStringExtra(FILE_PATH);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// 设置为不抖动
		options.inDither = false;
		// Null lets the decoder choose the bitmap configuration.
		options.inPreferredConfig = null;
		// 设置支持图片清除
		options.inPurgeable = true;
		// 设置临时引用标示
		options.inInputShareable = true;

		Bitmap bm = BitmapFactory.decodeFile(mFilePath, options);
		mClipImageLayout.setPicture(bm);

		tvCancle = (TextView) findViewById(R.id.clip_cancle);
		tvComplte = (TextView) findViewById(R.id.clip_complte);
		tvCancle.setOnClickListener(this);
		tvComplte.setOnClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_clip_main,this);
		setTitleVisiable(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clip_cancle:
			// Cancel removes the file at mFilePath, so the caller gets no image back.
			File f = new File(mFilePath);
			f.delete();
			finish();
			break;
		case R.id.clip_complte:
			showLoadingDialog();
			// The crop and the file write run off the UI thread. saveMyBitmap then dismisses the
			// dialog, sets the result and finishes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = mClipImageLayout.clip();
					saveMyBitmap(mFilePath, bitmap);
				}
			}).start();
		default:
			break;
		}
	}
	
	/**
	 * Overwrites the file at mFilePath with the clipped PNG. PNG is lossless, so the quality value
	 * 100 has no effect. The result is RESULT_OK with no Intent data when the write succeeds,
	 * otherwise RESULT_CANCELED.
	 */
	public void saveMyBitmap(String bitName,Bitmap mBitmap) {
		// The bitName argument is not used; the path always comes from mFilePath.
		File f = new File(mFilePath);
		boolean saved = false;
		try {
			FileOutputStream out = new FileOutputStream(f);
			saved = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			saved = false;
			e.printStackTrace();
		}
		dismissLoadingDialog();
		setResult(saved ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
