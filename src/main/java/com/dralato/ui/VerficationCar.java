/*
 * Lets the user enter a car number and a 17-character identification code and attach two photos,
 * then saves them as a car verification record. On start it loads any saved record, fills the
 * fields and stores the saved photo ids. Tapping a photo slot sets imgType and opens a chooser for
 * camera or gallery; onActivityResult then puts the result into whichever slot imgType names. On
 * submit, verification runs first, newly chosen files are uploaded, onProgress stores the returned
 * ids, and uploadSuccess then calls the save. Each photo slot is covered either by a new local
 * file or by an id from the saved record.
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

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.UploadResult;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.requirement.RspGetRealNameAuthentication;
import com.dralato.biz.session.BizRequirementServiceSession;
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
 * Acts as the upload listener, so the upload job reports each file's result and the final outcome
 * back through onProgress, uploadSuccess and uploadFail.
 */
public class VerficationCar extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
		UploadFileUtil.UploadFilesListener {
	/**
	 * Created in initUi and used on background threads by both the load and the save request.
	 */
	private BizRequirementServiceSession mRequirementServiceSession;

	// 车牌号
	private EditText etName;
	// 车辆识别码
	private EditText etIdCard;
	// 行驶证
	private TextView tvPhotoTip1;
	// 行驶证上传
	private ImageView ivIdCardPhotoPositive;
	// 登记证
	private TextView tvPhotoTip2;
	// 登记证上传
	private ImageView ivIdCardPhotoBack;

	// 车牌号
	private String strName;
	// 车辆识别码
	private String strIdCard;
	// 正面id
	private String mPhotoFrontId;
	// 反面id
	private String mPhotoNegativeId;

	// 查看示例
	private TextView tvTip;
	// 提交按钮
	private Button btnConfirm;

	/**
	 * Read from shared preferences in initUi and sent with both the load and the save request.
	 */
	private String mUserId;

	// 车辆认证提示
	private TextView tvVerficationTip1;
	// 车辆认证提示
	private TextView tvVerficationTip2;

	@Override
	public void initUi() {
		etName = (EditText) findViewById(R.id.identity_name_edit);
		etIdCard = (EditText) findViewById(R.id.identity_idcard_edit);
		// Caps input at 7 and 17 characters; verification then requires exactly 17 for the code
		// but only non-empty for the car number.
		etName.setFilters(new InputFilter[] { new EmojiInputFilter(), new InputFilter.LengthFilter(7) });
		etIdCard.setFilters(new InputFilter[] { new EmojiInputFilter(), new InputFilter.LengthFilter(17) });
		tvPhotoTip1 = (TextView) findViewById(R.id.positive_tip);
		tvPhotoTip2 = (TextView) findViewById(R.id.back_tip);
		ivIdCardPhotoPositive = (ImageView) findViewById(R.id.upload_idcard_positive);
		ivIdCardPhotoBack = (ImageView) findViewById(R.id.upload_idcard_back);
		tvTip = (TextView) findViewById(R.id.click_tolookexplme);
		btnConfirm = (Button) findViewById(R.id.identity_commit);
		tvVerficationTip1 = (TextView) findViewById(R.id.verfication_tip1);
		tvVerficationTip2 = (TextView) findViewById(R.id.verfication_tip2);

		etName.setHint(R.string.hint_car_number);
		etIdCard.setHint(R.string.hint_car_identification_code);
		tvPhotoTip1.setText(R.string.drivers_license);
		tvPhotoTip2.setText(R.string.registration);
		tvVerficationTip1.setText(R.string.car_verfication_tip);
		// Only the first tip view is used on this screen.
		tvVerficationTip2.setVisibility(View.GONE);

		tvTip.setVisibility(View.VISIBLE);
		tvTip.setOnClickListener(this);
		ivIdCardPhotoPositive.setOnClickListener(this);
		ivIdCardPhotoBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

		// The session and user id must be set before getRealCarAuthentication runs, because its
		// background call uses both.
		mRequirementServiceSession = new BizRequirementServiceSession(mContext);
		mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");

		getRealCarAuthentication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_verfication, this);
		setTitleText(R.string.car_verfication);
		// Paired with the unregister in onDestroy so that an EVENT_FINISH posted elsewhere closes
		// this screen while it is alive.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onEventMainThread(YYEvent yyEvent) {
		if (yyEvent.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	}

	/**
	 * Hides the keyboard using the given view's window token; onClick calls it for both text
	 * fields before showing the chooser.
	 */
	private void hideInput(Context context, View c) {
		InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(c.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_idcard_positive:// 上传行驶证
			hideInput(mContext, etIdCard);
			hideInput(mContext, etName);
			// imgType records which slot the picked picture fills. onActivityResult and the
			// camera's temporary file both follow it.
			imgType = IMG_POSITIVE;
			// dismisPopWindow nulls popMenu, so a new window is inflated here; an existing one is
			// dismissed and the background restored first, so the show and darken calls below
			// start from a hidden state.
			if (popMenu == null) {
				initPopuptWindow();
			} else {
				popMenu.dismiss();
				HideBackground();
			}
			popMenu.showAtLocation(VerficationCar.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			showBackgroundDark();
			break;
		case R.id.upload_idcard_back:// 上传登记证
			hideInput(mContext, etIdCard);
			hideInput(mContext, etName);
			imgType = IMG_BACK;
			if (popMenu == null) {
				initPopuptWindow();
			} else {
				popMenu.dismiss();
				HideBackground();
			}
			popMenu.showAtLocation(VerficationCar.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			showBackgroundDark();
			break;
		case R.id.click_tolookexplme:// 查看示例
			Dialog dialog = BaseDialog.showExample(mContext, null, R.drawable.example_driving_license,
					R.drawable.example_registration);
			dialog.show();
			break;
		case R.id.identity_commit:// 点击保存
			// Checks the chosen files in order, front first, and abandons the whole submit at the
			// first file that fails FileUtils.checkUploadPicture. If no new files were chosen, the
			// ids from the loaded record are saved directly. For example, if only the back photo
			// was replaced, the list holds one file and onProgress assigns its id by which file is
			// set.
			if (verification()) {
				showLoadingDialog();
				if (mPositiveFile != null || mBackFile != null) {// 如果添加了图片的话
					ArrayList<File> list = new ArrayList<File>();
					if (mPositiveFile != null) {
						if (FileUtils.checkUploadPicture(mPositiveFile)) {
							list.add(mPositiveFile);
						} else {
							dismissLoadingDialog();
							return;
						}
					}
					if (mBackFile != null) {
						if (FileUtils.checkUploadPicture(mBackFile)) {
							list.add(mBackFile);
						} else {
							dismissLoadingDialog();
							return;
						}
					}
					upload(list);
				} else {// 如果没添加图片,直接保存
					saveRealCarAuthentication();
				}
			}
			break;
		case R.id.pop_open_photograph:// 打开相机
			HideBackground();
			dismisPopWindow();
			// Each slot gets its own temp file name, so taking a back photo does not overwrite a
			// front photo that mPositiveFile may still point to.
			mTempCameraFile = new File(PHOTO_DIR.getAbsolutePath() + (imgType == IMG_BACK ? "tempback.jpg" : "temp.jpg"));
			BaseSelectPictureUtil.showCameraAction(VerficationCar.this, mTempCameraFile);
			break;
		case R.id.pop_open_picture:// 打开相册
			HideBackground();
			dismisPopWindow();
			// Opens the selector for a single picture with its camera entry hidden; the chosen
			// path comes back under "select_result".
			Intent intent = new Intent(VerficationCar.this, MultiImageSelectorActivity.class);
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
	 * 提交信息前的验证
	 */
	private boolean verification() {

		// The trimmed-free text is kept in strName and strIdCard because the save request reads
		// these fields later. Checks stop at the first failure and show one toast. A slot passes
		// with either a new file or a saved id, so a loaded record with both ids and no new
		// pictures is valid.
		strName = etName.getText().toString();
		strIdCard = etIdCard.getText().toString();
		boolean isvalid = false;

		if (TextUtils.isEmpty(strName)) {
			BaseToast.showCenterToast(R.string.car_number_not_null, 2);
		} else if (TextUtils.isEmpty(strIdCard)) {
			BaseToast.showCenterToast(R.string.car_identification_code_not_null, 2);
		} else if (strIdCard.length() != 17) {
			BaseToast.showCenterToast(R.string.car_identification_limit, 2);
		} else if (mPositiveFile == null && mPhotoFrontId == null) {
			BaseToast.showCenterToast(R.string.select_photo, 2);
		} else if (mBackFile == null && mPhotoNegativeId == null) {
			BaseToast.showCenterToast(R.string.select_photo, 2);
		} else {
			isvalid = true;
		}
		return isvalid;
	}

	/**
	 * Folder for camera output; the temp file names are appended to its path.
	 */
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/dralato/HEAD");
	/**
	 * 拍照时保存图片的临时文件
	 */
	private File mTempCameraFile = new File(PHOTO_DIR.getAbsolutePath() + "temp.jpg");

	private final int GET_PHOTO_BY_PICK_GALLERY = 1020;// 从相册选取的标识
	/**
	 * Request code for the clip screen opened after a camera photo has been rotated.
	 */
	private final int GET_PHOTO_BY_CAMERA = 1030;// 从相机选取的标识
	// 选择图片方式的弹窗
	private PopupWindow popMenu;
	/**
	 * Request code for the gallery selector.
	 */
	private static final int REQUEST_IMAGE = 2;

	private ArrayList<String> mSelectPath;

	/**
	 * Slot markers for imgType; imgType starts at 0, so a result arriving before any slot is
	 * tapped changes neither slot.
	 */
	private final int IMG_POSITIVE = 2;// 正面
	private final int IMG_BACK = 3;// 反面

	private int imgType;

	/**
	 * 显示选择对话框的popupWindow
	 */
	private void initPopuptWindow() {
		// 获取自定义布局文件popupwindow_select_picture.xml的视图
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_select_picture, null, false);
		// 创建PopupWindow实例,宽高均铺满
		popMenu = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置动画效果
		popMenu.setAnimationStyle(R.style.pop_animation_fade_style);
		// 点击其他地方消失
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			// Closes the chooser when a touch reaches the root view, i.e. the area outside the
			// buttons.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismisPopWindow();
				HideBackground();
				return false;
			}
		});

		Button btn_photograph = (Button) popupWindow_view.findViewById(R.id.pop_open_photograph);
		Button btn_picture = (Button) popupWindow_view.findViewById(R.id.pop_open_picture);
		Button btn_close = (Button) popupWindow_view.findViewById(R.id.pop_close);

		// All three buttons route to onClick, which handles them by id.
		btn_photograph.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_close.setOnClickListener(this);
	}

	/**
	 * 关闭popupWindow.
	 */
	private void dismisPopWindow() {
		// Nulling popMenu makes the next slot tap inflate a fresh popup.
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
			popMenu = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {

				// A gallery file is assigned to a slot only if it decodes, so an unreadable file
				// leaves the previous picture and file in place.
				if (data != null) {
					mSelectPath = data.getStringArrayListExtra("select_result");
					if (!mSelectPath.isEmpty()) {
						File file = new File(mSelectPath.get(0));
						Bitmap mBitmap = decodeUriAsBitmap(Uri.fromFile(file));
						if (mBitmap != null) {
							if (imgType == IMG_POSITIVE) {
								ivIdCardPhotoPositive.setImageBitmap(mBitmap);
								mPositiveFile = file;
							} else if (imgType == IMG_BACK) {
								ivIdCardPhotoBack.setImageBitmap(mBitmap);
								mBackFile = file;
							}
						}
					} else {
						BaseToast.showCenterToast(R.string.select_pic_error, 0);
					}
				}
			}
		} else {
			// 相机拍照返回
			if (requestCode == 100 && resultCode == RESULT_OK) {
				showLoadingDialog();
				new BitmapRotateJob(mTempCameraFile, new BitmapRotateJob.BitmapRotateCallBack() {

					@Override
					public void onRotateSuccsss() {
						dismissLoadingDialog();
						Intent intent = new Intent(VerficationCar.this, ClipPictureActivity.class);
						intent.putExtra("file_path", mTempCameraFile.getAbsolutePath());
						startActivityForResult(intent, GET_PHOTO_BY_CAMERA);
					}
				}).execute();

			}
			if (requestCode == GET_PHOTO_BY_CAMERA) {
				// Decodes the same temp file the clip screen was given, and assigns it to the slot
				// chosen by imgType only when decoding succeeds.
				Bitmap mBitmap = decodeUriAsBitmap(Uri.fromFile(mTempCameraFile));

				if (mBitmap != null) {
					if (imgType == IMG_POSITIVE) {
						ivIdCardPhotoPositive.setImageBitmap(mBitmap);
						mPositiveFile = mTempCameraFile;
					} else if (imgType == IMG_BACK) {
						ivIdCardPhotoBack.setImageBitmap(mBitmap);
						mBackFile = mTempCameraFile;
					}
				}
			}
		}
	}

	/**
	 * 解码Uri指向的图片；uri为空时解码拍照临时文件
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null on a missing file or when memory runs out, and callers treat null as no
		// usable picture. A null uri falls back to the camera temp file.
		Bitmap bitmap = null;
		try {
			if (uri == null) {
				if (mTempCameraFile == null) {
					return bitmap;
				}
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(mTempCameraFile)));
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false; /* 不进行图片抖动处理 */
				options.inPreferredConfig = null; /* 设置让解码器以最佳方式解码 */
				options.inPurgeable = true;
				options.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
			}
			bitmap = new WeakReference<Bitmap>(bitmap).get();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		return bitmap;
	}

	private void upload(final ArrayList<File> fileList) {
		showLoadingDialog(R.string.requesting);
		// Starts the upload job 100 ms later on this thread's handler. The field name is "file",
		// and the job posts to the "UPLOAD" server address with "uploadImage.do".
		if (fileList != null) {
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					UploadPicJob uploadJob = new UploadPicJob(fileList,
							AppContext.getInstance().getHttpServerAddr("UPLOAD"), "uploadImage.do",
							"file", 1, VerficationCar.this);
					uploadJob.execute(1);
				}
			}, 100);

		} else {
			BaseToast.showCenterToast("上传失败", 0);
		}

	}

	@Override
	public void onPreUpload() {

	}

	@Override
	public void onProgress(int curUploadIndex, int totalUploadCount, UploadResult result) {
		// A failed upload reports no result; uploadFail handles it.
		if (result == null) {
			return;
		}
		// With two files the list built in onClick is always front then back, so index 1 is the
		// front id and index 2 is the back id.
		if (totalUploadCount == 2) {
			if (curUploadIndex == 1) {
				mPhotoFrontId = result.getId();
			}
			if (curUploadIndex == 2) {
				mPhotoNegativeId = result.getId();
			}
		}
		// With one upload, the slot is the one whose file was chosen.
		if (totalUploadCount == 1) {
			if (mPositiveFile != null) {
				mPhotoFrontId = result.getId();
			}
			if (mBackFile != null) {
				mPhotoNegativeId = result.getId();
			}
		}
	}

	@Override
	public void uploadSuccess(int totalUploadCount) {
		// By this point onProgress has stored the new ids, so the save sends them together with
		// the entered text.
		saveRealCarAuthentication();
	}

	@Override
	public void uploadFail(int totalUploadCount) {
		dismissLoadingDialog();
		BaseToast.showCenterToast("上传失败", 0);
	}

	private void saveRealCarAuthentication() {
		// The request runs through AsynTaskExcutor, and the result is handled in finishedCallback,
		// which closes the loading dialog.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				return mRequirementServiceSession.saveRealCarAuthentication(mUserId, strName, mPhotoFrontId,
						strIdCard, mPhotoNegativeId);
			}

			@Override
			public void finishedCallback(RspStringEntity result) {
				dismissLoadingDialog();
				// Only when responseFiter returns false does the screen report success, set result
				// code 2 for its caller, and close.
				if (!responseFiter(result)) {
					BaseToast.showCenterToast("保存或修改汽车认证信息成功", 1);
					setResult(2);
					finish();
				}
			}
		});

	}

	/**
	 * Shows a loading dialog while the saved record is fetched. A null result leaves the form
	 * empty.
	 */
	private void getRealCarAuthentication() {
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetRealNameAuthentication>() {
			@Override
			public RspGetRealNameAuthentication run() {
				return mRequirementServiceSession.getRealCarAuthentication(mUserId);
			}

			@Override
			public void finishedCallback(RspGetRealNameAuthentication result) {
				dismissLoadingDialog();
				if (!responseFiter(result)) {
					if (result.getResult() != null) {
						etName.setText(result.getResult().getDrivingLicense());
						etIdCard.setText(result.getResult().getVehicleLicense());
						// Storing the saved ids lets verification pass and the save reuse them
						// when the user picks no new photos.
						mPhotoFrontId = result.getResult().getDrivingImageId();
						if (!TextUtils.isEmpty(result.getResult().getDrivingImage())) {
							String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, result.getResult()
									.getDrivingImage(), -1);
							YYImageLoader.displayImage(url, ivIdCardPhotoPositive);
						}
						mPhotoNegativeId = result.getResult().getVehicleImageId();
						if (!TextUtils.isEmpty(result.getResult().getVehicleImage())) {
							String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, result.getResult()
									.getVehicleImage(), -1);
							YYImageLoader.displayImage(url, ivIdCardPhotoBack);
						}
					}
				}
			}
		});

	}

	/**
	 * Stays null until a picture is chosen for the slot; a non-null file is uploaded on submit and
	 * replaces any saved id.
	 */
	private File mPositiveFile = null;
	private File mBackFile = null;
}
