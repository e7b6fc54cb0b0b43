/*
 * Shows a translucent sheet dialog and runs a photo pipeline for its host Activity. It starts the
 * camera or the gallery, can send the image through a crop activity, and then shrinks the image to
 * a JPEG on a background thread. The host must forward its activity results to
 * onActivityForResult, which chooses by request code and cropType whether to compress directly,
 * crop first, or report the result as unhandled. mInPhotoUri and mOutPhotoUri carry the capture
 * and crop target files from the launch to the result. The worker thread reports through mHandler,
 * which shows or dismisses the progress dialog and hands the final path to the ITakePhoto
 * callback.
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

public class InvitDialog extends Dialog {
	
	private static final String ANDROID_MEDIA_ACTION_IMAGE_CAPTURE  = "android.media.action.IMAGE_CAPTURE";

	/**
	 * 裁减框 类型
	 */
	public enum CropType {
		/**不裁减框 */
		NONE, 
		/**正方形 */
		SQUARE, 
		/**长相式 */
		RECT
	};

	/**当前裁减框形状 */
	private CropType cropType = CropType.NONE;

	/** <裁减后的图片存储Uri>*/
	private Uri mOutPhotoUri;
	/** <裁减的图片Uri>*/
	private Uri mInPhotoUri;

	/** <该Activity></> */
	private Activity mActivity;
	/**
	 * Milliseconds the crop launch is postponed after a camera result, as postDelayed reads it.
	 */
	private static final int DELAY_TIME = 30;
	/**
	 * Request codes the host must pass back unchanged to onActivityForResult, which switches on
	 * them, so they must stay distinct.
	 */
	public static final int REQUEST_CROP_PHOTO = 1020;
	public static final int REQUEST_PHOTOS_PICKED = 3021;
	public static final int REQUEST_TAKE_CAMERA = 3023;


	/**
	 * Message codes posted from the compression thread; COMPRESS_COMPLETE carries the output path
	 * in msg.obj, and the others only close the progress dialog.
	 */
	protected static final int COMPRESS_START = 4096;
	protected static final int COMPRESS_COMPLETE = 4097;
	protected static final int COMPRESS_FIAL = 4098;
	protected static final int COMPRESS_END = 65539;

	/**
	 * SQUARE crops to 800x800 and RECT to 800x600, and any decoded image wider than W_800 is
	 * scaled down to that width before compression.
	 */
	public static final int W_800 = 800;
	public static final int H_600 = 600;
	public static final int H_800 = 800;

	/** <图片压缩后的大小KB>**/
	private static final int MAX_SIZE = 150;
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the dialog, and the progress dialog and callback are touched there rather than on
	 * the worker thread.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPRESS_START:
				if (mProgressDialog!=null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
				break;

			// Closes the progress dialog before delivering the path; the cast relies on the worker
			// attaching a String through obtainMessage.
			case COMPRESS_COMPLETE:
				if (mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if(mItakePhoto != null){
					mItakePhoto.callPothoPath((String)msg.obj);
				}
				break;

			// Sent only when writing the output file failed, because the success path returns
			// early; like COMPRESS_FIAL it never calls the callback.
			case COMPRESS_END:
				if (mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case COMPRESS_FIAL:
				if (mProgressDialog!=null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			}
		};
	};

	/**< 压缩进度对话框*/
	private Dialog mProgressDialog;
	/**< 拍照并裁减成功接口*/
	private ITakePhoto mItakePhoto;

	public interface ITakePhoto {
		public void callPothoPath(String path);
	}

	/**
	 * The context must be an Activity, because of the cast below and because every request is
	 * started from it.
	 */
	public InvitDialog(Context context,ITakePhoto pohto) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mItakePhoto  = pohto;
		mActivity = (Activity)context;
		cropType= CropType.NONE;
		init();
	}
	/**
	 * 框类型
	 * @param context
	 * @param pohto
	 * @param cropType CropType
	 */
	public InvitDialog(Context context,ITakePhoto pohto,CropType cropType) {
		// Runs the two-argument constructor first, which builds the view and sets cropType to
		// NONE, and only then applies the requested type.
		this(context,pohto);
		this.cropType = cropType;
	}
	public void setCropType(CropType ty){
		cropType = ty;
	}
	

	/**
	 * Inflates the sheet, measures it with WindowUtils to size the window height to its content,
	 * sets the y offset to the display height, and dims what lies behind by 30 percent.
	 */
	private void init() {
		View mActionSheetView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_invit_view, null);
		android.view.Window window = getWindow();
		window.setWindowAnimations(R.style.AnimUp);
		setContentView(mActionSheetView);
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		int[] sizeInfo = WindowUtils.getViewSizeInfo(mActionSheetView);
		wl.x = 0;
		wl.y = WindowUtils.getDisplayHeight(getContext());
		wl.dimAmount = 0.30f;
		wl.height = sizeInfo[1];
		wl.flags |= android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wl.softInputMode |= android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) mActionSheetView.findViewById(R.id.share_cancle);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				
			}
		});
	}
	/**
	 * 拍照获取图片
	 */
	public void takeCamera(){
		// The capture file is created before the storage check; onActivityForResult reads this
		// field to find the photo once the camera returns.
		mInPhotoUri = createPhotoUri();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(ANDROID_MEDIA_ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full photo into mInPhotoUri rather than
			// return a thumbnail in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mInPhotoUri);
			mActivity.startActivityForResult(intent, REQUEST_TAKE_CAMERA);
		} else {
			BaseToast.showCenterToast(R.string.nosdcardtxt, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 图片选择并裁剪
	 */
	public void takeGrelley(){
		// NONE asks for a plain pick. SQUARE and RECT add crop extras to the same pick and point
		// its output at a fresh mOutPhotoUri, so the result is read from that file, not from the
		// returned intent.
		switch (cropType) {
		case NONE:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
			intent.setType("image/*");
			mActivity.startActivityForResult(intent, REQUEST_PHOTOS_PICKED);

			break;

		case SQUARE:
			//正方形
			mOutPhotoUri = createPhotoUri();
			Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT,null);
			picIntent.setType("image/*");
			picIntent = getCropIntent(picIntent,W_800, H_800,mOutPhotoUri);
			mActivity.startActivityForResult(picIntent, REQUEST_PHOTOS_PICKED);

			break;

		case RECT:
			mOutPhotoUri = createPhotoUri();
			Intent recIntent = new Intent(Intent.ACTION_GET_CONTENT,null);
			recIntent.setType("image/*");
			recIntent = getCropIntent(recIntent,W_800, H_600,mOutPhotoUri);
			mActivity.startActivityForResult(recIntent, REQUEST_PHOTOS_PICKED);
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转剪裁Activity
	 */
	public void startCropActivity(Uri uri){
		// Follows a camera capture; for NONE nothing is launched, because the capture is then
		// compressed directly.
		switch (cropType) {
		case SQUARE:
			//正方形
			mOutPhotoUri = createPhotoUri();
			Intent picIntent = new Intent("com.android.camera.action.CROP");
			picIntent.setDataAndType(uri, "image/*");
			picIntent = getCropIntent(picIntent, W_800, H_800,mOutPhotoUri);
			mActivity.startActivityForResult(picIntent, REQUEST_CROP_PHOTO);

			break;

		case RECT:
			mOutPhotoUri = createPhotoUri();
			Intent recIntent = new Intent("com.android.camera.action.CROP");
			recIntent.setDataAndType(uri, "image/*");
			recIntent = getCropIntent(recIntent, W_800, H_600,mOutPhotoUri);
			mActivity.startActivityForResult(recIntent, REQUEST_CROP_PHOTO);

			break;

		default:
			break;
		}
	}

	/**
	 * aspectX and aspectY equal the output size, so 800x800 gives a 1:1 frame and 800x600 a 4:3
	 * frame; with return-data false the crop comes back only through the file at outPhotoUri.
	 */
	private Intent getCropIntent(Intent intent,final int outX,final int outY,Uri outPhotoUri){
		intent.putExtra("crop", "true");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("aspectX", outX);
		intent.putExtra("aspectY",outY); 
		intent.putExtra("outputX", outX);
		intent.putExtra("outputY", outY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outPhotoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG); // lossless
		
		return intent;
	}

	/** 
	 * create the tmp photo's uri and file
	 */
	public  Uri createPhotoUri() {
		// The file is named after the current millisecond, so two calls in the same millisecond
		// share one file; a failed createNewFile is only printed, and the Uri is still returned.
		String photo_dir = CacheFileUtil.getFullImageDownPathDir();
		File mTempCameraFile = new File(photo_dir, System.currentTimeMillis() + ".jpg");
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
	 * Returns false for unknown codes and for a non-OK crop or camera result; every other path
	 * returns true, including those that only toast or find nothing to compress.
	 */
	public boolean onActivityForResult(int requestCode, int resultCode,
			android.content.Intent intent) {
		boolean requestResult=true;
		switch(requestCode){
		// The cases rely on fall-through: a pick made with a crop frame drops into the crop case,
		// a non-OK crop drops into default, and the camera case after default is still matched by
		// its own code.
		case REQUEST_PHOTOS_PICKED://来自图库
			if(cropType == CropType.NONE){
				if(intent!=null){
					mOutPhotoUri = intent.getData();
					// The picked content Uri is resolved to a file path, because compressImage
					// decodes from a path.
					Uri temUri = getPath(mOutPhotoUri);
					if(temUri!=null){
						compressImage(temUri);
					}
				}
				break;
			}
			// picked with a crop frame: handled like a crop result

		case REQUEST_CROP_PHOTO://来自裁剪框
			if(resultCode==Activity.RESULT_OK){
				if(mOutPhotoUri!=null){
					compressImage(mOutPhotoUri);
				}
				break;
			}
			// not OK: reported as unhandled

		default :
			requestResult=false;
			break;

		case REQUEST_TAKE_CAMERA://来自照像机
			// The camera wrote into mInPhotoUri, so without it there is no file to read.
			if(mInPhotoUri==null){
				BaseToast.showCenterToast("获取图片异常",Toast.LENGTH_SHORT);
				break;
			}
			if(resultCode!=Activity.RESULT_OK){
				requestResult=false;
				break;
			}

			if(cropType == CropType.NONE){
				//不裁剪
				if(mInPhotoUri!=null){
					compressImage(mInPhotoUri);
				}
				break;
			}

			// The crop activity is launched after DELAY_TIME from a Handler on the current thread,
			// not inside this callback.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					startCropActivity(mInPhotoUri);
				}
			}, DELAY_TIME);
			break;
		}
		return requestResult;
	}

	/**
	 * Returns null for a null or empty Uri, no cursor, an empty cursor or a null DATA value;
	 * otherwise it returns the DATA path parsed into a Uri whose string is that plain path.
	 */
	public Uri getPath(Uri uri) {
		Uri temUri=null;
		if(uri==null || TextUtils.isEmpty(uri.toString())){
			return temUri;
		}
		
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the Activity's lifecycle, so the cursor is not closed
		// here.
		Cursor cursor = mActivity.managedQuery(uri, projection, null, null, null);
		if(cursor==null){
			return temUri;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if(!cursor.moveToFirst()){
			return temUri;
		}
		String path = cursor.getString(column_index);
		if(path==null){
			return temUri;
		}
		temUri = Uri.parse(path);

		return temUri;
	}

	/**
	 * 图片压缩
	 * @param inPhotoUri
	 */
	public void compressImage(final Uri inPhotoUri) {
		// Each call replaces the progress dialog field, and the handler acts on whichever dialog
		// was created last.
		mProgressDialog = BaseDialog.createProgressDialog(mActivity, "正在压缩图片", null);
		new Thread(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(COMPRESS_START);
				String cropedImage = createPhotoUri().toString().replace("file:///", "");
				if (inPhotoUri != null) {
					Bitmap bitImage = null;
					bitImage = BitmapFactory.decodeFile(inPhotoUri.toString().replace("file:///", ""));
					if (bitImage != null) {
						if (bitImage.getWidth() > W_800) {
							int width = W_800;
							// Keeps the aspect ratio in integer math: for 1600x1200, 80000/1600 =
							// 50 and 50*1200/100 = 600, giving 800x600; for 3000x2000 the first
							// division truncates to 26, giving a height of 520.
							int height = (80000 / bitImage.getWidth()) * bitImage.getHeight() / 100;
							YYLog.w("FILE_COMPRESS","width:"+width);
							YYLog.w("FILE_COMPRESS","height:"+height);
							Bitmap bitTemp = Bitmap.createScaledBitmap(bitImage, width, height, false);
							// Frees the original once the scaled copy exists, and points the
							// variable at the copy so the later recycle frees the copy.
							bitImage.recycle();
							bitImage = bitTemp;
						}
						ByteArrayOutputStream ostream = new ByteArrayOutputStream();
						bitImage.compress(Bitmap.CompressFormat.JPEG, 100,ostream);
						int options = 100;
						// Quality steps down by 5, so a 400 KB result at 100 is retried at 95, 90
						// and so on until it is 150 KB or less; the loop also stops when quality
						// reaches 0.
						while (ostream.toByteArray().length / 1024 > MAX_SIZE) {
							ostream.reset();
							options -= 5;
							if(options<=0){
								break;
							}
							bitImage.compress(Bitmap.CompressFormat.JPEG, options,ostream);
						}
						YYLog.i("FILE_COMPRESS","options is " + options);
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(cropedImage);
							ostream.writeTo(fos);
							ostream.flush();
							fos.flush();
							//删除原始图片
							if(mInPhotoUri!=null){
								String orgPath = mInPhotoUri.toString().replace("file:///", "");
								File temp =new File(orgPath);
								if(temp!=null && temp.exists()){
									temp.delete();
								}
							}
							// Posts the path and returns; the finally block still runs first,
							// recycling the bitmap and closing both streams.
							mHandler.obtainMessage(COMPRESS_COMPLETE, cropedImage).sendToTarget();
							return;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}finally{
							try {
								if (bitImage != null && !bitImage.isRecycled()) {
									bitImage.recycle();
									bitImage = null;
								}
								ostream.close();
								if (fos != null) {
									fos.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						// Reached only when opening or writing the output file threw.
						mHandler.sendEmptyMessage(COMPRESS_END);
					} else {
						// Decoding returned no bitmap, so the progress dialog is closed and the
						// callback is not called.
						mHandler.sendEmptyMessage(COMPRESS_FIAL);
					}
				} else {
					mHandler.sendEmptyMessage(COMPRESS_FIAL);
				}
			}
		}).start();
	}
}
