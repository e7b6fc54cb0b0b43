/*
 * Background task that reads a picture file's rotation and, when it is nonzero, decodes the file
 * at reduced size, rotates it and saves it back to the same path. The callback then runs on the UI
 * thread.
 */
package com.dralato.job;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dralato.context.YYLog;
import com.dralato.utils.BaseSelectPictureUtil;
import com.dralato.utils.BitmapUtil;
import com.dralato.utils.ImageUtils;

import java.io.File;

public class BitmapRotateJob extends AsyncTask<Void, Void, Void> {

	private File mFile;
	private BitmapRotateCallBack mCallBack;
	
	public BitmapRotateJob(File file, BitmapRotateCallBack callBack){
		mFile = file;
		mCallBack = callBack;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Bitmap mPicBitmap;
		int degree = BaseSelectPictureUtil.readPictureDegree(mFile.getAbsolutePath());
		YYLog.v("dev_log", degree+"");
		// A degree of 0 skips decoding entirely, so the file is left untouched.
		if(degree != 0){
			try {
				BitmapFactory.Options option = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of each dimension, so a 4000x3000 picture
				// becomes 1000x750, sixteen times fewer pixels.
				option.inSampleSize = 4;
				mPicBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), option);
				mPicBitmap = BitmapUtil.rotaingImageView(degree, mPicBitmap);
				//把图片保存到本地
				ImageUtils.saveImageToSD(mFile.getAbsolutePath(), mPicBitmap, 1);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if(mCallBack != null){
			// Runs whenever the task ends, even after decoding or saving threw, because those
			// exceptions are only printed.
			mCallBack.onRotateSuccsss();
		}
	}
	
	
	
	public interface BitmapRotateCallBack{
		public void onRotateSuccsss();
	}

}
