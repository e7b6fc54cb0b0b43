/*
 * An Android screen collects a user's name, ID number, sex, birthday and four photos (ID front, ID
 * back, hand-held ID, head portrait) and submits them for real-name verification. On start it
 * fetches any existing record to prefill the fields and the stored photo ids, and locks most
 * inputs when the record's status is "pass". A photo tap records the target slot in imgType and
 * opens a bottom popup for camera or gallery, and onActivityResult stores the returned file in
 * that slot. Confirm validates, uploads new ID photos as one batch, then the head image,
 * collecting server ids in onProgress, and sends the save request only after the last batch
 * succeeds. imgType and uploadeType carry state across these asynchronous callbacks.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.UploadResult;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.requirement.RspGetRealNameAuthentication;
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
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VerficationIdentity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
		UploadFileUtil.UploadFilesListener, BaseDialog.onDialogSaveOnClickListener {

	private EditText etName, etIdCard;
	private ImageView ivIdCardPhotoPositive, ivIdCardPhotoBack;
	private TextView tvTip, tvSex, tvBirthday;
	private Button btnConfirm;
	private LinearLayout llReferencesLayout;
	private RelativeLayout rlSex, rlBirthday, rlHeader;
	/**
	 * Both dialogs are built once on first tap and reused, so later taps show the same instance
	 * with its earlier state.
	 */
	private Dialog dlSex, dlBirthday;
	/**
	 * Filled by verification() from the inputs and read later by saveRealNameAuthentication, so
	 * they hold the values as they were at confirm time.
	 */
	private String strSex, strBirthday, strName, strIdCard;
	private PopupWindow popMenu;

	private static final int REQUEST_IMAGE = 2;
	private final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/dralato/HEAD"); // 截取图存放目录
	/**
	 * Replaced by a fresh file from FileUtils.createTmpFile each time the camera is chosen; the
	 * rotate, clip and GET_PHOTO_BY_CAMERA steps all read whatever file this field points to at
	 * that moment.
	 */
	private File mTempCameraFile = new File(PHOTO_DIR.getAbsolutePath()
			+ "temp.jpg"); // 截取图的路径
	private ArrayList<String> mSelectPath;
	/**
	 * A non-null file here (or in mBackFile, mHandFile) means a new local photo will be uploaded
	 * on confirm; null means the stored id, if any, is reused.
	 */
	private File mPositiveFile = null;
	private File mBackFile = null;
	private File mHandFile = null;
	private ImageView ivHandPositive;
	/**
	 * Server ids for the three ID photos, set either from the fetched record or from upload
	 * results; null means no photo is known, which verification() rejects unless a local file is
	 * chosen.
	 */
	private String mPhotoFrontId;
	private String mPhotoNegativeId;
	private String mPhotoHandId;

	private BizRequirementServiceSession mRequirementServiceSession;
	private String mUserId;
	private final int GET_PHOTO_BY_CAMERA = 1030;

	/**
	 * Must be set before the popup opens, because both the gallery and camera result paths decide
	 * which slot to fill only from this value.
	 */
	private int imgType;// 上传哪张图片 2--身份证正面，3--身份证背面，4--手持身份证，5--头像
	private final int IMG_POSITIVE = 2;
	private final int IMG_BACK = 3;
	private final int IMG_HAND = 4;
	private final int IMA_TYPE_HEAD = 5;

	private File mHeadFile = null;
	private ImageView ivHeader;
	/**
	 * An empty string, not null, marks "no head id"; verification() tests it with
	 * TextUtils.isEmpty. mHeadName is written to the local user's portrait after a successful
	 * save.
	 */
	private String mHeadId = "";
	private String mHeadName = "";

	/**
	 * Head files waiting for the second upload phase; uploadSuccess checks its size to decide
	 * whether to start that phase after the ID batch.
	 */
	private ArrayList<File> mHeaderlist = new ArrayList<File>();

	/**
	 * Which batch is in flight; onProgress and uploadSuccess branch on it to route ids and to
	 * choose the next step.
	 */
	private int uploadeType;
	private final int UPLOADE_TYPE_CARD = 1;
	private final int UPLOADE_TYPE_HEAD = 2;

	@Override
	public void initUi() {

		etName = (EditText) findViewById(R.id.identity_name_edit);
		etIdCard = (EditText) findViewById(R.id.identity_idcard_edit);
		// Name input is capped at 6 characters and the ID number at 18, with emoji filtered out of
		// both.
		etName.setFilters(new InputFilter[] { new EmojiInputFilter(),
				new InputFilter.LengthFilter(6) });
		etIdCard.setFilters(new InputFilter[] { new EmojiInputFilter(),
				new InputFilter.LengthFilter(18) });
		ivIdCardPhotoPositive = (ImageView) findViewById(R.id.upload_idcard_positive);
		ivIdCardPhotoBack = (ImageView) findViewById(R.id.upload_idcard_back);
		tvTip = (TextView) findViewById(R.id.click_tolookexplme);
		btnConfirm = (Button) findViewById(R.id.identity_commit);
		llReferencesLayout = (LinearLayout) findViewById(R.id.references_layout);
		tvSex = (TextView) findViewById(R.id.identity_sex_edit);
		rlSex = (RelativeLayout) findViewById(R.id.sex_layout);
		rlBirthday = (RelativeLayout) findViewById(R.id.birthday_layout);
		tvBirthday = (TextView) findViewById(R.id.identity_birthday_edit);
		ivHandPositive = (ImageView) findViewById(R.id.upload_idcard_byhand);
		rlHeader = (RelativeLayout) findViewById(R.id.rel_head_portrait);
		ivHeader = (ImageView) findViewById(R.id.iv_head_portrait);

		rlSex.setOnClickListener(this);
		rlBirthday.setOnClickListener(this);
		rlHeader.setOnClickListener(this);
		ivIdCardPhotoPositive.setOnClickListener(this);
		ivIdCardPhotoBack.setOnClickListener(this);
		ivHandPositive.setOnClickListener(this);
		tvTip.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

		// The session and user id must exist before getRealNameAuthentication runs, because its
		// task reads both.
		mRequirementServiceSession = new BizRequirementServiceSession(mContext);
		mUserId = SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid");
		getRealNameAuthentication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_identity_verfication, this);
		setTitleText(R.string.identity_verfication);
		// Registered here and unregistered in onDestroy so events stop reaching a destroyed
		// screen.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onEventMainThread(YYEvent e) {
		// Only EVENT_FINISH is acted on; it goes through the overridden finish(), so the optional
		// jump to the main screen applies here too.
		if (e.getEventType() == YYEvent.EVENT_FINISH) {
			this.finish();
		}

	}

	/**
	 * Hides the soft keyboard using the window token of the given view.
	 */
	private void hideInput(Context context, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike the three ID photo cases, the keyboard is not hidden before the head popup opens.
		case R.id.rel_head_portrait:// 设置头像
			imgType = IMA_TYPE_HEAD;
			// A popup is built on first use; an existing one is dismissed before showAtLocation so
			// it is never shown twice at once.
			if (popMenu == null) {
				initPopuptWindow();
			} else {
				popMenu.dismiss();
				HideBackground();
			}
			popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
					0, 0);
			showBackgroundDark();
			break;
		case R.id.upload_idcard_positive:// 上传身份证正面
			hideInput(mContext, etIdCard);
			hideInput(mContext, etName);
			imgType = IMG_POSITIVE;
			if (popMenu == null) {
				initPopuptWindow();
			} else {
				popMenu.dismiss();
				HideBackground();
			}
			popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
					0, 0);
			showBackgroundDark();
			break;

		case R.id.sex_layout:
			if (dlSex == null) {
				dlSex = BaseDialog.showEditSex(mContext, this);
			}
			if (!dlSex.isShowing()) {
				dlSex.show();
			}
			break;
		case R.id.birthday_layout:
			// The birthday picker is seeded from the current text, or 1980-1-1 when empty, only
			// when the dialog is first created; later opens keep the dialog's own state.
			if (dlBirthday == null) {
				String strBirthday = tvBirthday.getText().toString();
				if (TextUtils.isEmpty(strBirthday)) {
					strBirthday = "1980-1-1";
				}
				dlBirthday = BaseDialog.showEditBirthday(mContext, this,
						strBirthday);
			}
			if (!dlBirthday.isShowing()) {
				dlBirthday.show();
			}
			break;
		case R.id.upload_idcard_back:// 上传身份证背面
			hideInput(mContext, etIdCard);
			hideInput(mContext, etName);
			imgType = IMG_BACK;
			if (popMenu == null) {
				initPopuptWindow();
			} else {
				popMenu.dismiss();
				HideBackground();
			}
			popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
					0, 0);
			showBackgroundDark();
			break;

		case R.id.upload_idcard_byhand:// 上传用户手持身份证
			hideInput(mContext, etIdCard);
			hideInput(mContext, etName);
			imgType = IMG_HAND;
			if (popMenu == null) {
				initPopuptWindow();
			} else {
				popMenu.dismiss();
				HideBackground();
			}
			popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
					0, 0);
			showBackgroundDark();

			break;

		case R.id.click_tolookexplme:
			// Shows sample front and back ID images for guidance.
			Dialog dialog = BaseDialog.showExample(mContext, null,
					R.drawable.example_idcard_positive,
					R.drawable.example_idcard_back);
			dialog.show();
			break;

		case R.id.identity_commit:
			if (verification()) {
				// When no new photo was chosen, the save request is sent directly using the ids
				// already held.
				if (mPositiveFile == null && mBackFile == null
						&& mHandFile == null && mHeadFile == null) {
					saveRealNameAuthentication();
				} else {
					// ID files are added in the fixed order front, back, hand; onProgress relies
					// on this order to map each result index to a slot.
					ArrayList<File> fileList = new ArrayList<File>();
					if (mPositiveFile != null) {
						fileList.add(mPositiveFile);
					}
					if (mBackFile != null) {
						fileList.add(mBackFile);
					}
					if (mHandFile != null) {
						fileList.add(mHandFile);
					}

					// The head file is held in a field rather than a local so uploadSuccess can
					// start the head phase after the ID batch finishes.
					mHeaderlist = new ArrayList<File>();
					if (mHeadFile != null) {
						mHeaderlist.add(mHeadFile);
					}
					showLoadingDialog();
					// Example: front and head chosen gives fileList [front] and uploads it as a
					// card batch, then uploadSuccess uploads the head; head alone skips straight
					// to the head batch.
					if (fileList.size() > 0) {
						uploadeType = UPLOADE_TYPE_CARD;
						upload(fileList);
					} else if (fileList.size() == 0 && mHeaderlist.size() > 0) {
						uploadeType = UPLOADE_TYPE_HEAD;
						uploadHeadImage(mHeaderlist);
					}
				}
			}
			break;

		case R.id.pop_open_photograph:
			HideBackground();
			dismisPopWindow();
			// onActivityResult handles request code 100 by rotating this file and sending it to
			// the clip screen.
			mTempCameraFile = FileUtils.createTmpFile(this);
			BaseSelectPictureUtil.showCameraAction(this, mTempCameraFile);
			break;
		case R.id.pop_open_picture:
			HideBackground();
			dismisPopWindow();
			// The picker is asked for a single image without a camera tile; its result returns
			// under REQUEST_IMAGE.
			Intent intent = new Intent(VerficationIdentity.this,
					MultiImageSelectorActivity.class);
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
	 * Checks run in the order head, name, ID number, front, back, hand; the first failure shows a
	 * toast and the method returns false without checking the rest. A photo passes when either a
	 * local file or a known id exists; card ids are only tested for null.
	 */
	private boolean verification() {
		boolean result = false;
		strName = etName.getText().toString();
		strIdCard = etIdCard.getText().toString();
		strSex = tvSex.getText().toString();
		strBirthday = tvBirthday.getText().toString();
		if (mHeadFile == null && TextUtils.isEmpty(mHeadId)) {
			BaseToast.showCenterToast("请选择头像", 2);
		} else if (TextUtils.isEmpty(strName)) {
			BaseToast.showCenterToast(R.string.name_not_null, 2);
		} else if (TextUtils.isEmpty(strIdCard)) {
			BaseToast.showCenterToast(R.string.idcard_not_null,
					2);
		} else if (mPositiveFile == null && mPhotoFrontId == null) {
			BaseToast.showCenterToast(R.string.select_photo, 2);
		} else if (mBackFile == null && mPhotoNegativeId == null) {
			BaseToast.showCenterToast(R.string.select_photo, 2);
		} else if (mHandFile == null && mPhotoHandId == null) {
			BaseToast.showCenterToast(R.string.select_photo, 2);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 初始化选择图片的popupWindow
	 */
	private void initPopuptWindow() {
		// 获取布局文件popupwindow_select_picture的视图
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popupwindow_select_picture, null, false);
		// 创建PopupWindow实例，宽度和高度均为MATCH_PARENT
		popMenu = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// 设置动画效果
		popMenu.setAnimationStyle(R.style.pop_animation_fade_style);
		// 点击背景时关闭弹窗
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {// 这边给最底层设置，与里面的不冲突。

					// Any touch reaching the root view closes the popup; returning false leaves
					// the event unconsumed.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						dismisPopWindow();
						HideBackground();
						return false;
					}
				});

		Button btn_photograph = (Button) popupWindow_view
				.findViewById(R.id.pop_open_photograph);
		Button btn_picture = (Button) popupWindow_view
				.findViewById(R.id.pop_open_picture);
		Button btn_close = (Button) popupWindow_view.findViewById(R.id.pop_close);

		// The three buttons route to the pop_* cases of onClick.
		btn_photograph.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_close.setOnClickListener(this);

	}

	private void dismisPopWindow() {
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
			// Clearing the field makes the next photo tap build a fresh popup through
			// initPopuptWindow.
			popMenu = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selected file is decoded only to show a preview; when decoding returns null nothing
		// is stored and the previous selection stays.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			if (data != null) {
				mSelectPath = data
						.getStringArrayListExtra("select_result");
				if (!mSelectPath.isEmpty()) {
					File file = new File(mSelectPath.get(0));
					Uri uri = Uri.fromFile(file);
					Bitmap bitmap = decodeUriAsBitmap(uri);
					if (bitmap != null) {
						if (imgType == IMG_POSITIVE) {
							ivIdCardPhotoPositive.setImageBitmap(bitmap);
							mPositiveFile = file;
						} else if (imgType == IMG_BACK) {
							ivIdCardPhotoBack.setImageBitmap(bitmap);
							mBackFile = file;
						} else if (imgType == IMG_HAND) {
							ivHandPositive.setImageBitmap(bitmap);
							mHandFile = file;
						} else if (imgType == IMA_TYPE_HEAD) {
							// The head preview is loaded from the file path by YYImageLoader
							// instead of using the decoded bitmap.
							YYImageLoader.displayImage(file.getAbsolutePath(),
									360, ivHeader, R.drawable.icon_male_default);
							mHeadFile = file;
						}
					}
				} else {
					BaseToast.showCenterToast(R.string.select_pic_error,
							Toast.LENGTH_SHORT);
				}
			}
		} else if (requestCode == 100
				&& resultCode == RESULT_OK) {
			showLoadingDialog();
			BitmapRotateJob job = new BitmapRotateJob(mTempCameraFile,
					new BitmapRotateJob.BitmapRotateCallBack() {

						@Override
						public void onRotateSuccsss() {
							dismissLoadingDialog();
							// 进行图片剪切，返回的还是这个文件，路径不会改变
							Intent intent = new Intent(
									VerficationIdentity.this,
									ClipPictureActivity.class);
							intent.putExtra(
									"file_path",
									mTempCameraFile.getAbsolutePath());
							startActivityForResult(intent, GET_PHOTO_BY_CAMERA);
						}
					});
			job.execute();
		}

		// A separate if, not chained to the branches above, and not gated on resultCode; the
		// clipped temp file is decoded and, if decoding succeeds, becomes the file for the slot
		// named by imgType.
		if (requestCode == GET_PHOTO_BY_CAMERA) {
			Uri uri = Uri.fromFile(mTempCameraFile);
			Bitmap bitmap = decodeUriAsBitmap(uri);
			if (bitmap != null) {
				if (imgType == IMG_POSITIVE) {
					ivIdCardPhotoPositive.setImageBitmap(bitmap);
					mPositiveFile = mTempCameraFile;
				} else if (imgType == IMG_BACK) {
					ivIdCardPhotoBack.setImageBitmap(bitmap);
					mBackFile = mTempCameraFile;
				} else if (imgType == IMG_HAND) {
					ivHandPositive.setImageBitmap(bitmap);
					mHandFile = mTempCameraFile;
				} else if (imgType == IMA_TYPE_HEAD) {
					YYImageLoader.displayImage(mTempCameraFile.getAbsolutePath(),
							360, ivHeader, R.drawable.icon_male_default);
					mHeadFile = mTempCameraFile;
				}
			}
		}
	}

	/**
	 * 由URI解码出Bitmap对象
	 */
	private Bitmap decodeUriAsBitmap(Uri u) {
		Bitmap bitmap = null;
		try {
			// With a null uri the method falls back to decoding mTempCameraFile directly,
			// returning null if that field is also null.
			if (u == null) {
				if (mTempCameraFile == null) {
					return null;
				}
				WeakReference<Bitmap> map = new WeakReference<Bitmap>(
						BitmapFactory.decodeStream(getContentResolver()
								.openInputStream(Uri.fromFile(mTempCameraFile))));
				bitmap = map.get();
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inDither = false; // Disable Dithering mode
				opts.inPreferredConfig = null;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(u), null, opts);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 上传文件
	 * 
	 * @param fileList
	 */
	private void upload(final ArrayList<File> fileList) {
		showLoadingDialog(R.string.requesting);
		if (fileList != null) {

			// The job starts 100 ms later on a handler created on the calling thread; results come
			// back through onProgress, uploadSuccess and uploadFail on this activity.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// ID photos go to the uploadIdcardImage.do endpoint under the form field
					// "file".
					UploadPicJob uploadPicJob = new UploadPicJob(fileList,
							AppContext.getInstance().getHttpServerAddr(
									"UPLOAD"),
							"uploadIdcardImage.do", "file", 1, VerficationIdentity.this);
					uploadPicJob.execute(1);
				}
			}, 100);

		} else {
			BaseToast.showCenterToast("上传失败",  Toast.LENGTH_SHORT);
		}
	}

	private void uploadHeadImage(final ArrayList<File> fileList) {
		showLoadingDialog(R.string.requesting);
		if (fileList != null) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Same flow as upload, but the head image goes to the uploadImage.do endpoint.
					UploadPicJob uploadPicJob = new UploadPicJob(fileList,
							AppContext.getInstance().getHttpServerAddr(
									"UPLOAD"),
							"uploadImage.do", "file", 1, VerficationIdentity.this);
					uploadPicJob.execute(1);
				}
			}, 100);
		} else {
			BaseToast.showCenterToast("上传失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onPreUpload() {

	}

	@Override
	public void onProgress(int index, int count, UploadResult result) {
		// A failed upload reports no result; uploadFail handles it.
		if (result == null) {
			return;
		}
		// 按上传的照片数量和已选文件确定当前结果对应哪张照片
		if (uploadeType == UPLOADE_TYPE_CARD) {
			if (count == 3) {
				switch (index) {
				case 1:
					mPhotoFrontId = result.getId();
					break;
				case 2:
					mPhotoNegativeId = result.getId();
					break;
				case 3:
					mPhotoHandId = result.getId();
					break;
				default:
					break;
				}
			}
			if (count == 2) {
				if (index == 1) {
					if (mPositiveFile != null) {
						mPhotoFrontId = result.getId();
					} else {
						mPhotoNegativeId = result.getId();
					}
				} else if (index == 2) {
					if (mHandFile == null) {
						mPhotoNegativeId = result.getId();
					} else {
						mPhotoHandId = result.getId();
					}
				}
			}
			if (count == 1) {
				if (mPositiveFile != null) {
					mPhotoFrontId = result.getId();
				} else if (mBackFile != null) {
					mPhotoNegativeId = result.getId();
				} else {
					mPhotoHandId = result.getId();
				}
			}
		} else if (uploadeType == UPLOADE_TYPE_HEAD) {
			// The new name is kept so the saved user's portrait can be updated after a successful
			// save.
			mHeadId = result.getId();
			mHeadName = result.getNewName();
		}
	}

	@Override
	public void uploadSuccess(int count) {
		// After the ID batch, a pending head file starts the second phase; otherwise the save
		// request is sent at once.
		if (uploadeType == UPLOADE_TYPE_CARD) {
			if (mHeaderlist.size() > 0) {
				uploadeType = UPLOADE_TYPE_HEAD;
				uploadHeadImage(mHeaderlist);
			} else {
				dismissLoadingDialog();
				saveRealNameAuthentication();
			}
		} else if (uploadeType == UPLOADE_TYPE_HEAD) {
			dismissLoadingDialog();
			saveRealNameAuthentication();
		}
	}

	@Override
	public void uploadFail(int count) {
		// Chosen files stay set, so the next confirm uploads the whole batch again; ids already
		// received are kept.
		dismissLoadingDialog();
		BaseToast.showCenterToast("上传失败", Toast.LENGTH_SHORT);
	}

	/**
	 * The birthday text is converted from the pattern "yyyy年MM月dd日" or "yyyy-MM-dd" to "yyyy-MM-dd HH:mm:ss", and
	 * the sex text to its English form, before sending. Empty ids are sent as they are.
	 */
	private void saveRealNameAuthentication() {
		this.showLoadingDialog();
		AsynTaskExcutor.AsynTaskRunnable<RspStringEntity> task = new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				// run converts the snapshot values and calls the session; finishedCallback then
				// handles the response.
				String sex = YYTools.getEnglishGender(strSex);
				// The input pattern is chosen by whether the text contains 年, so text from the
				// picker and text loaded from the server in yyyy-MM-dd form are both accepted.
				String birthday = YYTools.getDateFormat(strBirthday,
						strBirthday.contains("年") ? "yyyy年MM月dd日" : "yyyy-MM-dd",
						"yyyy-MM-dd HH:mm:ss");
				RspStringEntity rspEntity = mRequirementServiceSession
						.saveRealNameAuthentication(mUserId, strName, strIdCard,
								mPhotoFrontId, mPhotoNegativeId, "", birthday,
								sex, mPhotoHandId,mHeadId);
				return rspEntity;
			}

			@Override
			public void finishedCallback(RspStringEntity result) {
				dismissLoadingDialog();
				// When responseFiter returns true the screen stays open and no local data changes.
				if (responseFiter(result)) {
					return;
				} else {
					BaseToast.showCenterToast("保存或修改用户实名认证信息成功",
							Toast.LENGTH_LONG);
					BizUserServiceSession userSession = new BizUserServiceSession(
							mContext);
					User currentUser = userSession.getLoginUesr();
					// mHeadName stays empty unless a head image was uploaded in this session, and
					// that value is written as the portrait either way.
					currentUser.setPortrait(mHeadName);
					currentUser.setRealNameStatus("audit");
					currentUser.update(currentUser.getId());
					
					YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_HEAD);
					
					// Result code 2 is returned to the caller before finishing, which may also
					// open the main screen.
					VerficationIdentity.this.setResult(2);
					VerficationIdentity.this.finish();
				}
			}
		};
		AsynTaskExcutor.executeTask(task);
	}

	/**
	 * 需要时关闭前跳转到主页面
	 */
	@Override
	public void finish() {
		// Every finish path, including EVENT_FINISH and a successful save, checks this extra and
		// opens MainActivity2 first when it is true.
		Boolean needgoMineActivity = getIntent().getBooleanExtra(
				"needgominactivity", false);
		if(needgoMineActivity){
		Intent intent = new Intent(this, MainActivity2.class);
		this.startActivity(intent);
		}
		super.finish();
	}

	private void getRealNameAuthentication() {
		this.showLoadingDialog();
		AsynTaskExcutor.AsynTaskRunnable<RspGetRealNameAuthentication> task = new AsynTaskExcutor.AsynTaskRunnable<RspGetRealNameAuthentication>() {

			@Override
			public RspGetRealNameAuthentication run() {
				RspGetRealNameAuthentication rspEntity = mRequirementServiceSession
						.getRealNameAuthentication(mUserId);
				return rspEntity;
			}

			@Override
			public void finishedCallback(RspGetRealNameAuthentication result) {
				dismissLoadingDialog();
				if (responseFiter(result)) {
					return;
				} else {
					// A record with a result fills every field and photo id; a missing result
					// falls back to the logged-in user's name, sex and birthday.
					if (result.getResult() != null) {
						etName.setText(result.getResult().getUserName());
						etIdCard.setText(result.getResult().getIdCard());
						tvSex.setText(YYTools.getChineseGender(result
								.getResult().getSex()));
						String birthday = YYTools.getDateFormat(result
								.getResult().getBirthday(),
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
						tvBirthday.setText(birthday);
						// Ids are stored even when the photo URL is empty, so an existing id can
						// satisfy verification() without a visible preview.
						mPhotoFrontId = result.getResult().getPhotoFrontId();
						if (!TextUtils.isEmpty(result.getResult()
								.getPhotoFront())) {
							String url = ImageUtils.getIDCardPhotoUrl(
									(Activity) mContext,
									result.getResult().getPhotoFront(), -1);
							YYImageLoader.displayImage(url,
									ivIdCardPhotoPositive);
						}
						mPhotoNegativeId = result.getResult()
								.getPhotoNegativeId();
						if (!TextUtils.isEmpty(result.getResult()
								.getPhotoNegative())) {
							String url = ImageUtils.getIDCardPhotoUrl(
									(Activity) mContext,
									result.getResult().getPhotoNegative(), -1);
							YYImageLoader.displayImage(url,
									ivIdCardPhotoBack);
						}
						mPhotoHandId = result.getResult()
								.getHoldIdcardId();
						if (!TextUtils.isEmpty(result.getResult()
								.getHoldIdcard())) {
							String url = ImageUtils.getIDCardPhotoUrl(
									(Activity) mContext,
									result.getResult().getHoldIdcard(), -1);
							YYImageLoader.displayImage(url,
									ivHandPositive);
						}
						// A passed record disables text entry, the sex and birthday rows, the
						// three ID photos and the confirm button; the head row and the tip stay
						// clickable.
						if (result.getResult().isAuditing()
								.equals("pass")) {
							etName.setClickable(false);
							etName.setEnabled(false);
							etIdCard.setClickable(false);
							etIdCard.setEnabled(false);
							rlSex.setClickable(false);
							rlBirthday.setClickable(false);
							ivIdCardPhotoPositive.setClickable(false);
							ivIdCardPhotoBack.setClickable(false);
							ivHandPositive.setClickable(false);
							btnConfirm.setClickable(false);
						}
					}else{
						//如果接口无数据，则取当前登录本地用户信息
						BizUserServiceSession bizUserServiceSession =new BizUserServiceSession(mContext);
						User currentUser = bizUserServiceSession.getLoginUesr();
						// The ID number is not filled in this fallback.
						etName.setText(currentUser.getUserName());
						tvSex.setText(YYTools.getChineseGender(currentUser.getSex()));
						String birthday = YYTools.getDateFormat(currentUser
								.getBirthday(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
						tvBirthday.setText(birthday);
						
					}
				}
			}
		};
		AsynTaskExcutor.executeTask(task);
	}

	/**
	 * 点击性别/生日选择器保存按钮
	 */
	@Override
	public void saveClick(BaseDialog.EDITDIALOG dtype, String v1, String v2, String v3) {
		if (dtype == BaseDialog.EDITDIALOG.BIRTHDAY) {
			// The three picker parts are formatted through the R.string.date resource;
			// verification() later reads this text back as the birthday.
			String date = getResources().getString(R.string.date, v1, v2, v3);
			tvBirthday.setText(date);
		} else if (dtype == BaseDialog.EDITDIALOG.SEX) {
			// The sex text is stored as the picker returns it and converted to English only when
			// saving.
			tvSex.setText(v1);
		}
	}

}
