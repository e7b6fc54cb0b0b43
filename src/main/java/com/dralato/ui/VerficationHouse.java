/*
 * Lets the user submit a house (real-estate) verification made of a name, a property number and
 * one photo, reusing the identity-verification layout with its second photo slot hidden. A photo
 * picked from the gallery, or taken with the camera, rotated and clipped, arrives through
 * onActivityResult and is stored as mPositiveFile. On submit, verification() checks the input; the
 * form is then saved straight away with the known mPhotoFrontId, or the new photo is uploaded
 * first. The upload callbacks record the returned image id and then trigger the save. An EventBus
 * finish event closes the screen.
 */
package com.dralato.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.UploadResult;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.requirement.RealNameAuthentication;
import com.dralato.bean.requirement.RspGetRealNameAuthentication;
import com.dralato.bean.user.RspGetUserHomepage;
import com.dralato.biz.session.BizRequirementServiceSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.job.BitmapRotateJob;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.uploadfileutils.UploadFileUtil;
import com.dralato.uploadfileutils.UploadPicJob;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseSelectPictureUtil;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.FileUtils;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 房产认证
 *
 */
public class VerficationHouse extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, UploadFileUtil.UploadFilesListener {
	
	
	private EditText etName;
	private EditText etIdCard;
	private ImageView ivIdCardPhotoPositive;
	private ImageView ivIdCardPhotoBack;
	private TextView tvPhotoTip1;
	private TextView tvPhotoTip2;
	private TextView tvTip;
	private TextView tvUploadTip;
	private TextView tvVerficationTip1;
	private TextView tvVerficationTip2;
	
	private Button btnConfirm;
	
	private BizRequirementServiceSession mRequirementServiceSession;
	private String strName;  //姓名
	private String strIdCard;
	private String mUserId;	
	
	/**
	 * Request code for the gallery picker; the clip screen uses GET_PHOTO_BY_CAMERA, and a result
	 * with code 100 is treated as a camera capture.
	 */
	private static final int REQUEST_IMAGE =2;
	private ArrayList<String> mSelectPath;//图片路径
	
	private PopupWindow popMenu;//菜单
	//要上传的图片
	private File mPositiveFile;
	/**
	 * Server id of the photo already on record. onProgress sets it after an upload,
	 * getRealEstateAuthentication can also fill it, and saveRealEstateAuthentication sends it.
	 */
	private String mPhotoFrontId;
	
	private final int GET_PHOTO_BY_CAMERA = 1030;
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/dralato" + "/HEAD");
	/**
	 * The name is joined to the directory path with no separator, so the file is "HEADtemp.jpg"
	 * inside the dralato folder rather than inside HEAD. The camera, the rotate job and the clip
	 * screen all share this one file.
	 */
	private File mTempCameraFile = new File(PHOTO_DIR.getAbsolutePath() + "temp.jpg");		//相机拍摄后保存的文件
	
	@Override
	public void initUi() {
		etName = (EditText) findViewById(R.id.identity_name_edit);
		etIdCard = (EditText) findViewById(R.id.identity_idcard_edit);
		
		// The emoji filter runs first, then the length cap: at most 6 characters for the name and
		// 10 for the property number.
		etName.setFilters(new InputFilter[] {new EmojiInputFilter(),new InputFilter.LengthFilter(6)});
		etIdCard.setFilters(new InputFilter[] {new EmojiInputFilter(),new InputFilter.LengthFilter(10)});
		
		tvPhotoTip1 = (TextView) findViewById(R.id.positive_tip);
		tvPhotoTip2 = (TextView) findViewById(R.id.back_tip);
		ivIdCardPhotoPositive = (ImageView) findViewById(R.id.upload_idcard_positive);
		ivIdCardPhotoBack = (ImageView) findViewById(R.id.upload_idcard_back);
		
		tvTip = (TextView) findViewById(R.id.click_tolookexplme);
		btnConfirm = (Button) findViewById(R.id.identity_commit);
		
		tvVerficationTip1 = (TextView) findViewById(R.id.verfication_tip1);
		tvVerficationTip2 = (TextView) findViewById(R.id.verfication_tip2);
		tvUploadTip = (TextView) findViewById(R.id.upload_tip);
		
		tvTip.setOnClickListener(this);
		
		etName.setHint(R.string.name);
		etIdCard.setHint(R.string.hint_house_degress);
		tvUploadTip.setText(R.string.house_verfication_upload_tip);
		tvPhotoTip1.setText(R.string.click_upload);
		// Only one photo is needed for a house, so the second tip, second verification tip and
		// back-photo view of the shared layout are hidden.
		tvPhotoTip2.setVisibility(View.GONE);
		tvVerficationTip1.setText(R.string.car_verfication_tip);
		tvVerficationTip2.setVisibility(View.GONE);
		
		ivIdCardPhotoPositive.setOnClickListener(this);
		ivIdCardPhotoBack.setVisibility(View.GONE);
		btnConfirm.setOnClickListener(this);
		
		//requestion服务
		mRequirementServiceSession = new BizRequirementServiceSession(mContext);
		// The stored current user id is used for every request on this screen; getUser prefills
		// the name field from that user's homepage.
		mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		getUser(mUserId, "permission");
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_verfication, this);
		setTitleText(R.string.house_verfication);
		// Registered here and unregistered in onDestroy, so onEventMainThread only receives events
		// while the activity exists.
		EventBus.getDefault().register(this);
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	@Override
	public void onEventMainThread(YYEvent event) {
		// Any other event type is ignored.
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	}
	
	
	//隐藏键盘
	private void hideInput(Context context,View view) {
		InputMethodManager inputMethodManager=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_idcard_positive:	// 图片选择菜单
			hideInput(mContext, etIdCard);
			// The first tap builds the popup. Later taps dismiss it and reset the background
			// before showing it again; popMenu stays non-null here because dismiss() is called
			// directly, not through dismisPopWindow.
			if (popMenu == null) {
				initPopuptWindow();
			} else {
				popMenu.dismiss();
				HideBackground();
			}
			popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			showBackgroundDark();
			break;
		case R.id.click_tolookexplme:		//点击示例
			Dialog dialog = BaseDialog.showExample(mContext, null, R.drawable.example_house, 0);
			dialog.show();
			break;
		case R.id.identity_commit:		//提交
			// With no newly picked file, verification() has already required an existing
			// mPhotoFrontId, so the form is saved directly. Otherwise the file must pass
			// checkUploadPicture, or nothing is sent.
			if (verification()) {
				if (mPositiveFile == null) {
					saveRealEstateAuthentication();
				} else {
					//上传图片，回调之后再保存认证信息
					ArrayList<File> fileList = new ArrayList<File>();
					if (FileUtils.checkUploadPicture(mPositiveFile)) {
						fileList.add(mPositiveFile);
						upload(fileList);
					}
				}
			} 
			break;
		case R.id.pop_open_photograph:
			HideBackground();
			dismisPopWindow();
			// The captured image is written to mTempCameraFile and then handled in
			// onActivityResult.
			BaseSelectPictureUtil.showCameraAction(this,mTempCameraFile);
			break;
		case R.id.pop_open_picture:
			HideBackground();
			dismisPopWindow();
			// The picker is opened without a camera tile and with a single selection, so
			// "select_result" holds at most one path.
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", false);
			intent.putExtra("max_select_count", 1);
			intent.putExtra("select_count_mode", 0);
			startActivityForResult(intent, REQUEST_IMAGE);
			break;
			
		case R.id.pop_close:
			dismisPopWindow();
			HideBackground();
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Reads both text fields into strName and strIdCard, which saveRealEstateAuthentication later
	 * sends, and shows the first failing rule. Example: name "Li", number empty gives the
	 * house-number toast. The photo rule passes if either a new local file or an already known
	 * image id exists.
	 */
	private boolean verification() {
		boolean isPass = false;
		strName = etName.getText().toString();	
		strIdCard = etIdCard.getText().toString();
		
		if (TextUtils.isEmpty(strName)) {
			BaseToast.showCenterToast(R.string.name_not_null, 2);
		} else if (TextUtils.isEmpty(strIdCard)) {
			BaseToast.showCenterToast(R.string.house_number_not_null, 2);
		} else if (mPositiveFile == null && mPhotoFrontId == null) {
			BaseToast.showCenterToast(R.string.select_photo, 2);
		} else {
			isPass = true;
		}
		
		return isPass;
	} 
	
	private void initPopuptWindow(){
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_select_picture, null, false);
		
		// A focusable, full-screen popup; touching its root view closes it, and returning false
		// leaves the touch unconsumed.
		popMenu = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popMenu.setAnimationStyle(R.style.pop_animation_fade_style);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismisPopWindow();
				HideBackground();
				return false;
			}
		});
		Button btn_photograph = (Button) popupWindow_view.findViewById(R.id.pop_open_photograph);
		Button btn_picture=(Button)popupWindow_view.findViewById(R.id.pop_open_picture);
		Button btn_close = (Button) popupWindow_view.findViewById(R.id.pop_close);
		btn_photograph.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		
	}
	
	/**
	 * popMenu is set to null only when it was showing, so the next tap on the photo view builds a
	 * fresh popup.
	 */
	private void dismisPopWindow(){
		if(popMenu!=null && popMenu.isShowing()){
			popMenu.dismiss();
			popMenu=null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: only the first selected path is used. It becomes the file to upload,
		// even if decoding it for the preview fails.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK  && data != null ) {			
			//初始化数据
			mSelectPath = data.getStringArrayListExtra("select_result");
			if (!mSelectPath.isEmpty()) {
				mPositiveFile = new File(mSelectPath.get(0));
				Bitmap selectImage = decodeUriAsBitmap(Uri.fromFile(mPositiveFile));
				if (selectImage != null) {
					ivIdCardPhotoPositive.setImageBitmap(selectImage);
				}
				
			} else {
				BaseToast.showCenterToast(R.string.select_pic_error, Toast.LENGTH_SHORT);
			}
		} else {
			// Camera result: the captured file is rotated in the background, then sent by path to
			// the clip screen, whose result comes back as GET_PHOTO_BY_CAMERA.
			if (requestCode == 100 && resultCode == RESULT_OK) {
				showLoadingDialog();
				//拍照朝向调整
				new BitmapRotateJob(mTempCameraFile, new BitmapRotateJob.BitmapRotateCallBack() {

					@Override
					public void onRotateSuccsss() {
						dismissLoadingDialog();
						Intent intent = new Intent(VerficationHouse.this, ClipPictureActivity.class);
						intent.putExtra("file_path", mTempCameraFile.getAbsolutePath());
						startActivityForResult(intent, GET_PHOTO_BY_CAMERA);
					}
				}).execute();
			}

			// The clipped image is read back from the same temp file, whatever the result code. It
			// becomes the upload file only if it decodes to a bitmap.
			if (requestCode == GET_PHOTO_BY_CAMERA) {
				Bitmap selectImage = decodeUriAsBitmap(Uri.fromFile(mTempCameraFile));
				if (selectImage != null) {
					ivIdCardPhotoPositive.setImageBitmap(selectImage);
					mPositiveFile = mTempCameraFile;
				}
			}
			
			
		}
		
	}
	
	/**
	 * Returns null when the stream cannot be opened or decoding runs out of memory, and callers
	 * then skip the preview. Both callers pass a Uri built from a file, so the first branch is the
	 * one taken; the second decodes mTempCameraFile with default options.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
		Bitmap bitmap = null;
		if (uri != null) {  //相册
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPreferredConfig = null;
				options.inPurgeable = true;
				options.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
				bitmap = new WeakReference<Bitmap>(bitmap).get();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}  catch (OutOfMemoryError e) {
				//图片过大，OutOfMem
				e.printStackTrace();
			}
		} else {
			try {   //相机拍摄
				if (mTempCameraFile == null ) {
					return bitmap;
				}
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(mTempCameraFile)));
				bitmap = new WeakReference<Bitmap>(bitmap).get();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Shows the loading dialog, then starts the upload job 100 ms later on the main thread. The
	 * job posts to the "uploadImage.do" endpoint of the "UPLOAD" server with form field "file" and
	 * reports back through the UploadFilesListener methods of this activity.
	 */
	private void upload(final ArrayList<File> fileList) {
		showLoadingDialog(R.string.requesting);
		if (fileList != null) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					UploadPicJob uploadJob = new UploadPicJob(fileList, AppContext.getInstance().getHttpServerAddr("UPLOAD"), "uploadImage.do", "file", 1, VerficationHouse.this);
					uploadJob.execute(1);					
				}
			}, 100);
			
		} else {
			BaseToast.showCenterToast("上传失败", Toast.LENGTH_SHORT);
		}
		
	}
	
	/**
	 * Runs the save request off the main thread and closes the loading dialog when it returns.
	 * Only when responseFiter returns false does it show the success toast, set result code 2 for
	 * the caller and finish.
	 */
	private void saveRealEstateAuthentication() {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				return mRequirementServiceSession.saveRealEstateAuthentication(mUserId, strName, strIdCard, mPhotoFrontId);
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					BaseToast.showCenterToast("保存或修改房产认证信息成功", Toast.LENGTH_LONG);
					setResult(2);
					finish();
				}
			}
		});
	}
	
	/**
	 * Fills the form from the stored verification: name, estate id, and the id and name of the
	 * first image. A non-empty image name is turned into an album URL and loaded into the photo
	 * view, so a later submit can reuse mPhotoFrontId without a new upload.
	 */
	private void getRealEstateAuthentication() {
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetRealNameAuthentication>() {
			@Override
			public RspGetRealNameAuthentication run() {
				return mRequirementServiceSession.getRealEstateAuthentication(mUserId);
			}

			@Override
			public void finishedCallback(RspGetRealNameAuthentication t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					if (t.getResult() != null) {
						etName.setText(t.getResult().getUserName());
						etIdCard.setText(t.getResult().getEstateId());
						mPhotoFrontId = ((RealNameAuthentication.Images) t.getResult().getImages().get(0)).getImageId();
						String imageurl = ((RealNameAuthentication.Images) t.getResult().getImages().get(0)).getImageName();
						if (!TextUtils.isEmpty(imageurl)) {	
							String url = ImageUtils.getAlbumPhotoUrl((Activity)mContext, imageurl, -1);
							YYImageLoader.displayImage(url, ivIdCardPhotoPositive);
						}
					}
				}
			}
		});
	}

	@Override
	public void onPreUpload() {
		
	}

	@Override
	public void onProgress(int nowIndex, int totalCount, UploadResult result) {
		if (result != null) {
			mPhotoFrontId = result.getId();
		}
	}

	@Override
	public void uploadSuccess(int count) {
		saveRealEstateAuthentication();
	}

	@Override
	public void uploadFail(int count) {
		dismissLoadingDialog();
		BaseToast.showCenterToast("上传失败", Toast.LENGTH_SHORT);
	}
	
	//获取个人信息
	private void getUser(final String userId, final String permission) {
		showLoadingDialog(R.string.toast_get_user_info);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetUserHomepage>() {
			@Override
			public RspGetUserHomepage run() {
				BizUserServiceSession bizUser = new BizUserServiceSession(mContext);
				RspGetUserHomepage rsp = bizUser.getUserHomepage(userId, userId, permission);
				return rsp;
			}
			
			@Override
			public void finishedCallback(RspGetUserHomepage rsp) {
				dismissLoadingDialog();
				User userInfo = null;
				
				if (!responseFiter(rsp)) {
					if (rsp != null && rsp.getResult() != null) {
						userInfo = rsp.getResult().getUser();
					}
					
					if (userInfo != null) {
						etName.setText(userInfo.getUserName());
					}
				}
			}
		});
	}

}
