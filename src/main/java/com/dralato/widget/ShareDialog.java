/*
 * Shows a bottom-sheet dialog that starts a camera capture or gallery pick through the host
 * Activity, can crop the picture to 800x800 or 800x600, then re-encodes it as JPEG on a worker
 * thread and hands the new file path to ITakePhoto. The host must forward its activity results to
 * onActivityForResult. That method relies on cropType, mInPhotoUri and mOutPhotoUri as set by the
 * call that started the request. compressImage runs off the main thread and reports through
 * mHandler, which shows and dismisses the progress dialog and calls the callback.
 */
package com.dralato.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.context.YYLog;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.cacheutils.CacheFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareDialog extends Dialog {
	//截取图片方式，默认为不裁剪
	private CropType cropType = CropType.NONE;
	private Activity mActivity;
	private Dialog mProgressDialog;

	/**
	 * Message codes posted from the compression worker to mHandler; COMPRESS_END is only reached
	 * after writing the result threw, because the success path returns first.
	 */
	protected static final int COMPRESS_START = 4096;
	protected static final int COMPRESS_COMPLETE = 4097;
	protected static final int COMPRESS_FIAL = 4098;
	protected static final int COMPRESS_END = 65539;
	
	private static final String COM_ANDROID_CAMERA_ACTION_CROP = "com.android.camera.action.CROP";
	private static final String ANDROID_MEDIA_ACTION_IMAGE_CAPTURE = "android.media.action.IMAGE_CAPTURE";
	/**
	 * mOutPhotoUri holds the crop target file or the picked content Uri; mInPhotoUri holds the
	 * camera output file and is read again when the shot comes back.
	 */
	private Uri mOutPhotoUri;
	private Uri mInPhotoUri;
	public static final int W_800 = 800;
	public static final int H_800 = 800;
	public static final int H_600 = 600;
	
	/**
	 * The host Activity must pass these request codes back unchanged, since onActivityForResult
	 * chooses its branch by them.
	 */
	public static final int REQUEST_PHOTOS_PICKED=3021;
	public static final int REQUEST_CROP_PHOTO=1020;
	public static final int REQUEST_TAKE_CAMERA = 3023;
	public enum CropType {
		NONE,SQUARE,RECT
	}

	public interface ITakePhoto {
		void callPothoPath(String mOPhotoUri);
	}

	private ITakePhoto mItakePhoto;

	/**
	 * The context is cast to Activity because results must come through its
	 * startActivityForResult; any other Context throws ClassCastException here.
	 */
	public ShareDialog(Context context, ITakePhoto itakePhoto) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mItakePhoto = itakePhoto;
		mActivity = (Activity) context;
		cropType = CropType.NONE;
		init();
	}

	/**
	 * The delegated constructor sets NONE first, and this assignment then overrides it.
	 */
	public ShareDialog(Context context, ITakePhoto itakePhoto,CropType cropType) {
		this(context,itakePhoto);
		this.cropType = cropType;
	}

	public void setCropType(CropType cropType){
		this.cropType = cropType;
	}
	private void init() {
		View mActionSheetView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_yyshare_view, null);
		Window window = getWindow();
		window.setWindowAnimations(R.style.AnimUp); // 添加动画
		setContentView(mActionSheetView);

		// window的范围必须先确定了，再改变其对应的参数属性
		WindowManager.LayoutParams wl = window.getAttributes();
		// 测量出view的size，为对应的父窗口设置大小做准备
		int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
		// 左上角的角标为(0,0)
		wl.x = 0;
		// A y offset of the full display height pushes the sheet to the screen bottom, and
		// sizeInfo[1] is used as the window height so it wraps its content.
		wl.y = WindowUtils.getDisplayHeight(getContext());
		wl.dimAmount = 0.3f;
		wl.height = sizeInfo[1];
		wl.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND; // 背景变暗
		wl.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE; // 软键盘弹出时调整窗口大小
		onWindowAttributesChanged(wl);

		setCanceledOnTouchOutside(true);// 点击对话框外部时取消Dialog

		// 获取对话框里的控件
		final Button cancelButton = (Button) mActionSheetView
				.findViewById(R.id.share_cancle);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	// 拍照器材
	public void takeCamera() {
		        // The Uri and its empty file are created before the storage check, so the file
		        // exists even when only the toast is shown.
		        mInPhotoUri = createPhotoUri();
				if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mInPhotoUri);
					mActivity.startActivityForResult(intent, REQUEST_TAKE_CAMERA);
				}else{
					BaseToast.showCenterToast(R.string.nosdcardtxt,Toast.LENGTH_SHORT);
				}
	}

	// 从相册中找
	public void takeGrelley() {
		// Under SQUARE and RECT the picker intent itself carries the crop extras, so its result
		// arrives under REQUEST_PHOTOS_PICKED already written to mOutPhotoUri; under NONE the
		// chosen Uri comes back in the result intent.
		switch (cropType) {
		case NONE:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			mActivity.startActivityForResult(intent, REQUEST_PHOTOS_PICKED);
			break;
		case SQUARE:
			mOutPhotoUri = createPhotoUri();
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				intent = getCropIntent(intent, W_800, H_800, mOutPhotoUri);
				mActivity.startActivityForResult(intent, REQUEST_PHOTOS_PICKED);
			break;
		case RECT:
			mOutPhotoUri = createPhotoUri();
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				intent = getCropIntent(intent, W_800, H_600, mOutPhotoUri);
				mActivity.startActivityForResult(intent, REQUEST_PHOTOS_PICKED);
			break;
		}

	}
	
	/**
	 * Only SQUARE and RECT launch a cropper, whose result arrives under REQUEST_CROP_PHOTO; under
	 * NONE the call does nothing.
	 */
	public void startCropActivity(Uri uri){
		switch (cropType) {
		case SQUARE:
			mOutPhotoUri = createPhotoUri();
				Intent mIntent = new Intent(COM_ANDROID_CAMERA_ACTION_CROP);
				mIntent.setDataAndType(uri, "image/*");
				mIntent = getCropIntent(mIntent, W_800, H_800, mOutPhotoUri);
				mActivity.startActivityForResult(mIntent, REQUEST_CROP_PHOTO);

			break;
		case RECT:
			mOutPhotoUri = createPhotoUri();
			Intent mIntent2 = new Intent(COM_ANDROID_CAMERA_ACTION_CROP);
			mIntent2.setDataAndType(uri, "image/*");
				mIntent2 = getCropIntent(mIntent2, W_800, H_600, mOutPhotoUri);
				mActivity.startActivityForResult(mIntent2, REQUEST_CROP_PHOTO);

			break;

		}
	}

	/**
	 * The aspect extras equal the output size, so 800x600 asks for a 4:3 frame. With return-data
	 * false and output set, the cropper writes into outPhotoUri instead of returning a bitmap.
	 */
	private Intent getCropIntent(Intent intent, final int outX,
			final int outY, Uri outPhotoUri) {
		intent.putExtra("crop", "true");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("aspectX", outX);
		intent.putExtra("aspectY", outY);
		intent.putExtra("outputX", outX);
		intent.putExtra("outputY", outY);
		intent.putExtra("scale",true);
		intent.putExtra("output", outPhotoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
		return intent;
	}

	/**
	 * 生成照片uri
	 */
	public Uri createPhotoUri() {
		// The file is named by the current millisecond, so two calls within one millisecond share
		// a file. An IOException is only printed, and the Uri is returned anyway.
		String photo_dir = CacheFileUtil.getFullImageDownPathDir();
		File mTempCameraFile = new File(photo_dir, System.currentTimeMillis()
				+ ".jpg");
		// 创建本次临时文件
		if (!mTempCameraFile.exists()) {
			try {
				mTempCameraFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return Uri.fromFile(mTempCameraFile);
	}

	/**
	 * 处理返回信息
	 */
	public boolean onActivityForResult(int requestCode, int resultCode, Intent intent) {
		// False tells the caller the request code was not handled here or the crop or photo was
		// cancelled.
		boolean result = true;
		switch (requestCode) {
			case REQUEST_PHOTOS_PICKED:
				//不裁切时选择的图片处理
				if(cropType==CropType.NONE){
					if (intent != null) {
						mOutPhotoUri = intent.getData();
						Uri path = getPath(mOutPhotoUri);
						if (path != null) {
							compressImage(path);
						}
					}
					break;
				}
				// 裁切时按裁切结果处理
			case REQUEST_CROP_PHOTO:
				//裁切后的图片处理
				if (resultCode == Activity.RESULT_OK) {
					if (mOutPhotoUri != null) {
						compressImage(mOutPhotoUri);
					}
				} else {
					result = false;
				}
				break;
				
			case REQUEST_TAKE_CAMERA:		
				if (resultCode != Activity.RESULT_OK) {
					result = false;
					break;
				}
				if (mInPhotoUri != null) {
					//不裁切时拍照处理
					if(cropType==CropType.NONE){
						if(mInPhotoUri!=null){
							compressImage(mInPhotoUri);
						}
						break;
					}
					// The cropper is started 30 ms later (DELAY_TIME) through a Handler on the
					// calling thread, using the camera file as input.
					android.os.Handler handler=new android.os.Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startCropActivity(mInPhotoUri);
						}
					}, DELAY_TIME);
				} else {
					BaseToast.showCenterToast("获取图片异常", Toast.LENGTH_SHORT);
				}
				break;
			default:
				result = false;
				break;
		} 
		return result;
	}
	
	/**
	 * uri转为路径
	 */
	public Uri getPath(Uri uri) {
		if (uri == null || TextUtils.isEmpty(uri.toString()))
			return null;
		String[] projection = { MediaStore.Images.Media.DATA };

		@SuppressWarnings("deprecation")
		Cursor cursor = mActivity.managedQuery(uri, projection, null, null,
				null);
		if (cursor == null)
			return null;
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (!cursor.moveToFirst())
			return null;
		String path = cursor.getString(column_index);
		if (path == null)
			return null;
		return Uri.parse(path);

	}

	/**
	 * 压缩图片
	 * 
	 */

	public void compressImage(final Uri uri) {
		mProgressDialog = BaseDialog.createProgressDialog(mActivity, "正在压缩图片", null);
		new Thread(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(COMPRESS_START);
				// The result always goes to a fresh file from createPhotoUri, so the source
				// picture is never overwritten.
				String croptImage = createPhotoUri().toString().replace("file:///",
						"");
				if (uri != null) {
					String source = uri.toString().replace("file:///", "");
					Bitmap imageOringinal = BitmapFactory.decodeFile(source);
					if (imageOringinal != null) {
						Bitmap image = imageOringinal;
						int width = image.getWidth();
						// Wider images are scaled to 800 px using integer math. For 1600x1200, gao
						// = 80000/1600 = 50 and height = 1200*50/100 = 600. For 3000x2000, gao =
						// 26 and height = 520, slightly below the exact 533.
						if (width > W_800) {
							int gao = 80000 / width;
							width = W_800;
							int height = image.getHeight() * gao / 100;
							YYLog.w("FILE_COMPRESS", "width:"+width);
							YYLog.w("FILE_COMPRESS", "height:"+height);
							image = Bitmap.createScaledBitmap(imageOringinal, width,
									height, false);
							imageOringinal.recycle();
							imageOringinal = null;
						}
						// 数据流载体
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						int options = 100;
						// The quality steps down by 5 from 100 (95, 90, and so on) until the JPEG
						// is at most MAX_SIZE KB or options reaches 0.
						while (baos.toByteArray().length / 1024 > MAX_SIZE) {
							baos.reset();
							options -= 5;
							if (options <= 0)
								break;
							image.compress(Bitmap.CompressFormat.JPEG, options, baos);
						}
						YYLog.i("FILE_COMPRESS", "options is "+options);
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(croptImage);
							baos.writeTo(fos);
							baos.flush();
							fos.flush();
							//压缩完成后删除拍照临时文件
							if(mInPhotoUri!=null){
								String value=mInPhotoUri.toString().replace("file:///","");
								File mTempCameraFile=new File(value);
								if (mTempCameraFile != null&&mTempCameraFile.exists()) {
									mTempCameraFile.delete();
								}
							}
							mHandler.obtainMessage(COMPRESS_COMPLETE, croptImage)
									.sendToTarget();
							// The return skips COMPRESS_END, but the finally block still recycles
							// the bitmaps and closes both streams.
							return;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								if (imageOringinal != null
										&& !imageOringinal.isRecycled()) {
									image.recycle();
									image = null;
								}
								if (image != null && !image.isRecycled()) {
									image.recycle();
								}
								baos.close();
								if (fos != null) {
									fos.close();
								}
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
						mHandler.sendEmptyMessage(COMPRESS_END);
					} else {
						mHandler.sendEmptyMessage(COMPRESS_FIAL);
					}
				} else {
					mHandler.sendEmptyMessage(COMPRESS_FIAL);
				}

			}
		}).start();
	}

	/**
	 * Built without a Looper, so it binds to the thread that constructs the dialog; dialog and
	 * callback work therefore runs there, not on the worker.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case COMPRESS_START:
				if (mProgressDialog != null) {
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
				}
				break;
			case COMPRESS_COMPLETE:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				String cropPath = (String) msg.obj;
				if(mItakePhoto!=null){
					mItakePhoto.callPothoPath(cropPath);
				}
				break;
			case COMPRESS_END:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case COMPRESS_FIAL:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			}
		};
	};

	/**
	 * MAX_SIZE is in kilobytes because it is compared with length/1024. DELAY_TIME is in
	 * milliseconds, as postDelayed expects.
	 */
	private static final int MAX_SIZE = 150;
	private static final int DELAY_TIME = 30;
}
