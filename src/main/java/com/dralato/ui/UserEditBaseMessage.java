/*
 * Lets a signed-in user edit basic profile details and submit them: name, sex, birthday, native
 * place, occupation, current and followed industries, an archive photo and a portrait. initUi
 * wires the views, and init fills them from the session's login user. Edits arrive through focus
 * changes, dialog callbacks and activity results, and they land in the display TextViews, which
 * verificationInput reads on commit. New photo files are uploaded first through UploadPicJob,
 * whose progress callbacks store the server-side names in mPhotoFrontId and mHeadId; uploadSuccess
 * then submits the profile through updateEssentialInformation.
 */
package com.dralato.ui;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.UploadResult;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.user.Profession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.context.YYLog;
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
import com.dralato.utils.StringUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人基本信息页面
 */
public class UserEditBaseMessage extends BaseActivity implements
		IBaseView.InitUI, View.OnFocusChangeListener,
		BaseDialog.onDialogSaveOnClickListener, View.OnClickListener,
		UploadFileUtil.UploadFilesListener {

	private final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/dralato/HEAD");
	/**
	 * Camera capture path; onClick replaces it with FileUtils.createTmpFile before each camera
	 * launch, and the rotate and crop steps in onActivityResult read it back.
	 */
	private File mTempCameraFile = new File(PHOTO_DIR.getAbsolutePath()
			+ "temp.jpg");

	public static final String NEEDGOMINACTIVITY = "needgominactivity";
	private ImageView ivIdCardPhotoPositive, ivHeadPortrait;
	/**
	 * Holds the gallery picker's result list after REQUEST_IMAGE returns; the camera path also
	 * appends the captured file's path to it.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();

	// 档案照id
	private String mPhotoFrontId = "";
	// 是否已通过认证
	private boolean isUserAuth;
	/**
	 * Server-side portrait id; it starts as the user's stored portrait and is overwritten by the
	 * upload's new name before the profile is submitted.
	 */
	private String mHeadId = "";
	// 现从事行业id
	private String currentProfessionId = "";
	// 关注行业id
	private String interestedIndustryId = "";
	// 缓存登录用户档案信息
	private User mCurrentUser;
	private EditText etName, etJob;
	private RelativeLayout rlSex;
	private RelativeLayout rlBirthday;
	private RelativeLayout rlNativePlace;
	private RelativeLayout rlHeadPortrait;
	private RelativeLayout rlPresentIndustry, rlInterestedIndustry;
	private TextView tvBirthday, tvNativePlace, tvSex, tvJob, tvName,
			tvPresentIndustry, tvInterestedIndustry;
	private Button btnCommit;
	private Dialog dlBirthday, dlSex, dlNativePlace;
	private BizUserServiceSession mUserServiceSession;
	private PopupWindow popMenu;
	private final int GET_PHOTO_BY_PICK_GALLERY = 1020;
	private final int GET_PHOTO_BY_CAMERA = 1030;
	// 现从事行业
	private final int REQUEST_CODE_GETPROFESSION = 1040;
	// 关注行業
	private final int REQUEST_CODE_INDUSTRY = 1041;
	private static final int REQUEST_IMAGE = 2;
	// 档案照
	private File mPositiveFile = null;
	/**
	 * Snapshot of the form, written by verificationInput and rewritten into server format by
	 * isNeedUpdate, then sent by updateEssentialInformation.
	 */
	private String strName, strJob, strBrithday, strSex, strNativePlace;
	// 头像
	private File mHeadFile = null;
	private final int IMAGE_TYPE_HEAD = 1;
	private final int IMAGE_TYPE_CARD = 2;
	/**
	 * Set just before the picture popup opens, so that a later picture result goes to either the
	 * archive photo or the portrait.
	 */
	private int imageType = IMAGE_TYPE_CARD;

	public static final String USER_ARTH_INTENT = "user_arth_intent";

	@Override
	public void initUi() {
		// When true, init locks the name, sex and birthday fields.
		isUserAuth = getIntent().getBooleanExtra(USER_ARTH_INTENT, false);
		tvBirthday = (TextView) findViewById(R.id.birthday_show);
		tvNativePlace = (TextView) findViewById(R.id.native_place_show);
		tvJob = (TextView) findViewById(R.id.job_edit_show);
		tvName = (TextView) findViewById(R.id.name_show);
		tvPresentIndustry = (TextView) findViewById(R.id.present_industry_show);
		tvInterestedIndustry = (TextView) findViewById(R.id.interested_industry_show);
		rlSex = ((RelativeLayout) findViewById(R.id.rel_sex));
		rlSex.setOnClickListener(this);
		tvSex = (TextView) findViewById(R.id.sex_show);
		rlBirthday = ((RelativeLayout) findViewById(R.id.rel_birthday));
		rlBirthday.setOnClickListener(this);
		rlNativePlace = ((RelativeLayout) findViewById(R.id.rel_native_place));
		rlNativePlace.setOnClickListener(this);

		rlHeadPortrait = (RelativeLayout) findViewById(R.id.rel_head_portrait);
		ivHeadPortrait = (ImageView) findViewById(R.id.iv_head_portrait);
		rlHeadPortrait.setOnClickListener(this);
		rlPresentIndustry = (RelativeLayout) findViewById(R.id.rel_present_industry);
		rlInterestedIndustry = (RelativeLayout) findViewById(R.id.rel_interested_industry);
		rlPresentIndustry.setOnClickListener(this);
		rlInterestedIndustry.setOnClickListener(this);

		etName = (EditText) findViewById(R.id.name_edit);
		etJob = (EditText) findViewById(R.id.job_edit);
		// 名字和职业禁止输入emoji表情，职业最多11个字符
		etJob.setFilters(new InputFilter[] { new EmojiInputFilter(),
				new InputFilter.LengthFilter(11) });
		etName.setFilters(new InputFilter[] { new EmojiInputFilter() });
		// The focus listener moves the typed text into tvName and tvJob, which are the values that
		// are read on commit.
		etName.setOnFocusChangeListener(this);
		etJob.setOnFocusChangeListener(this);
		btnCommit = (Button) findViewById(R.id.retrievepwd_commit);
		btnCommit.setOnClickListener(this);
		ivIdCardPhotoPositive = (ImageView) findViewById(R.id.upload_idcard_positive);
		ivIdCardPhotoPositive.setOnClickListener(this);

		// The title-bar back button follows the same rule as the hardware back key in onKeyDown.
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean needGoMainActivity = UserEditBaseMessage.this
						.getIntent().getBooleanExtra(NEEDGOMINACTIVITY, false);
				if (needGoMainActivity) {
					goMainActivity();
				} else {
					finish();
				}
			}
		});
		init();
	}

	private void init() {
		mUserServiceSession = new BizUserServiceSession(mContext);
		// Every later comparison in isNeedUpdate and every local update after saving works on this
		// cached User.
		mCurrentUser = mUserServiceSession.getLoginUesr();

		if (mCurrentUser.getUserName() != null) {
			tvName.setText(mCurrentUser.getUserName());
		}
		if (mCurrentUser.getSex() != null) {
			String sex = mCurrentUser.getSex();
			// Both the server codes and the displayed characters map to the displayed form; any
			// other value shows as empty, and verificationInput then rejects it.
			if (sex.equals("MALE") || sex.equals("男")) {
				sex = "男";
			} else if (sex.equals("FEMALE") || sex.equals("女")) {
				sex = "女";
			} else {
				sex = "";
			}
			tvSex.setText((sex));
		}
		if (mCurrentUser.getBirthday() != null) {
			// The time part is dropped before reformatting, for example "1990-05-03 00:00:00"
			// becomes "1990-05-03" and then "1990年05月03日".
			String date = YYTools.getDateFormat(mCurrentUser.getBirthday()
					.replace(" 00:00:00", ""), "yyyy-MM-dd", "yyyy年MM月dd日");
			tvBirthday.setText((date));
		}
		if (mCurrentUser.getNativePlace() != null) {
			tvNativePlace.setText(mCurrentUser.getNativePlace());
		}
		if (mCurrentUser.getOccupation() != null) {
			tvJob.setText(mCurrentUser.getOccupation());
		}
		// 档案照
		if (!TextUtils.isEmpty(mCurrentUser.getVisitingCardId())) {
			mPhotoFrontId = mCurrentUser.getVisitingCardId();
			String url = ImageUtils.getAlbumPhotoUrl(
					(Activity) mContext, mPhotoFrontId, -1);
			YYLog.d("editinfo", "-------->>url=" + url);
			YYImageLoader.displayImage(url, 0,
					ivIdCardPhotoPositive, R.drawable.icon_male_default);
		}
		// 头像
		mHeadId = mCurrentUser.getPortrait();
		if (!TextUtils.isEmpty(mHeadId)) {
			String url = ImageUtils.getAlbumPhotoUrl(
					(Activity) mContext, mHeadId, -1);
			YYImageLoader.displayImage(url, 360, ivHeadPortrait,
					R.drawable.icon_male_default);
		}
		// 当前从事行业
		currentProfessionId = mCurrentUser.getCurrentProfessionId();
		if (!TextUtils.isEmpty(currentProfessionId)) {
			// The industry's display name comes from the launching intent's "currentIndus" extra,
			// while the id comes from the user record.
			Profession pf = (Profession) getIntent().getSerializableExtra(
					"currentIndus");
			tvPresentIndustry.setText(pf.getName());
		}
		// 关注行业
		interestedIndustryId = mCurrentUser.getInterestedIndustryId();
		if (!TextUtils.isEmpty(interestedIndustryId)) {
			String str = getIntent().getStringExtra("interestedindus");
			tvInterestedIndustry.setText(str);
		}

		// 如果已通过认证，则禁止修改姓名，性别，生日
		if (isUserAuth) {
			// Greying the text color signals the locked state; only the click listeners of the sex
			// and birthday rows are turned off, and the name field is disabled outright.
			etName.setClickable(false);
			etName.setEnabled(false);
			etName.setTextColor(getResources().getColor(R.color.dark_999999));
			rlSex.setClickable(false);
			tvSex.setTextColor(getResources().getColor(R.color.dark_999999));
			rlBirthday.setClickable(false);
			tvBirthday.setTextColor(getResources()
					.getColor(R.color.dark_999999));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with the unregister in onDestroy so that onEventMainThread
		// receives EVENT_FINISH only while this screen exists.
		EventBus.getDefault().register(this);
		setTitleText(R.string.base_message);
		showContentView(R.layout.activity_base_message_edit, this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.name_edit:
			if (!hasFocus) {
				// Losing focus copies the typed text to the label and empties the EditText;
				// gaining focus empties the label. The label therefore always holds the last
				// committed value, which is why every click handler clears focus first.
				tvName.setText((etName.getText().toString()));
				etName.setText("");
			} else {
				tvName.setText("");
			}
			break;
		case R.id.job_edit:
			if (!hasFocus) {
				tvJob.setText((etJob.getText().toString()));
				etJob.setText("");
			} else {
				tvJob.setText("");
			}
			break;
		}
	}

	@Override
	public void saveClick(BaseDialog.EDITDIALOG type, String year, String month, String day) {
		// 生日
		if (type == BaseDialog.EDITDIALOG.BIRTHDAY) {
			// For SEX and NATIVEPLACE the chosen value arrives in the year parameter; only
			// BIRTHDAY uses all three parts, formatted through R.string.date.
			String date = getResources().getString(R.string.date, year, month,
					day);
			tvBirthday.setText((date));
			// 性别
		} else if (type == BaseDialog.EDITDIALOG.SEX) {
			tvSex.setText(year);
			// 籍贯
		} else if (type == BaseDialog.EDITDIALOG.NATIVEPLACE) {
			tvNativePlace.setText((year));
			strNativePlace = year;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 头像
		case R.id.rel_head_portrait:
			// The target is recorded before the popup opens, because the popup buttons share one
			// handler and the result comes back later in onActivityResult.
			imageType = IMAGE_TYPE_HEAD;
			etName.clearFocus();
			etJob.clearFocus();
			// dismisPopWindow sets popMenu to null, so a dismissed popup is rebuilt here; an
			// existing one is dismissed first and then shown again with the dark background.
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
		// 性别
		case R.id.rel_sex:
			etName.clearFocus();
			etJob.clearFocus();
			if (dlSex == null) {
				dlSex = BaseDialog.showEditSex(mContext, this);
			}
			if (!dlSex.isShowing()) {
				dlSex.show();
			}
			break;
		// 生日
		case R.id.rel_birthday:
			etName.clearFocus();
			etJob.clearFocus();
			// The dialog is built once with its first date taken from the label, converted back to
			// "yyyy-MM-dd"; "1980-1-1" is used when the label cannot be converted. Later openings
			// reuse the same dialog.
			if (dlBirthday == null) {
				String birthday = YYTools.getDateFormat(tvBirthday.getText()
						.toString(), "yyyy年MM月dd日", "yyyy-MM-dd");
				if (TextUtils.isEmpty(birthday)) {
					birthday = "1980-1-1";
				}
				dlBirthday = BaseDialog
						.showEditBirthday(mContext, this, birthday);
			}
			if (!dlBirthday.isShowing()) {
				dlBirthday.show();
			}
			break;
		case R.id.rel_native_place:
			etName.clearFocus();
			etJob.clearFocus();
			if (dlNativePlace == null) {
				dlNativePlace = BaseDialog.showEditNativePlace(mContext, this);
			}
			if (!dlNativePlace.isShowing()) {
				dlNativePlace.show();
			}
			break;
		// 选择当前从事行业
		case R.id.rel_present_industry:
			intent = new Intent(mContext, SelectIndustryActivity.class);
			intent.putExtra("currentProfessionId", currentProfessionId);
			startActivityForResult(intent, REQUEST_CODE_GETPROFESSION);
			break;
		// 选择关注行业
		case R.id.rel_interested_industry:
			intent = new Intent(mContext, InterestedIndustryActivity.class);
			intent.putExtra("interestedIndustryId", interestedIndustryId);
			startActivityForResult(intent, REQUEST_CODE_INDUSTRY);
			break;
		// 上传档案照正面照
		case R.id.upload_idcard_positive:
			etName.clearFocus();
			etJob.clearFocus();
			imageType = IMAGE_TYPE_CARD;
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
		// 确定
		case R.id.retrievepwd_commit:
			etName.clearFocus();
			etJob.clearFocus();
			// Order matters here: verificationInput fills the str fields and isNeedUpdate converts
			// sex and birthday to server form before either submit path uses them.
			if (verificationInput()) {
				if (isNeedUpdate()) {
					// With no new photo, the stored ids are sent as they are; otherwise the files
					// are uploaded first and the submit follows from uploadSuccess.
					if (mPositiveFile == null && mHeadFile == null) {
						updateEssentialInformation();
					} else {
						ArrayList<File> fileList = new ArrayList<File>();
						if (mPositiveFile != null) {
							// If a picture fails FileUtils.checkUploadPicture, the break leaves
							// the switch without uploading or submitting anything.
							boolean isUnPhoto = FileUtils
									.checkUploadPicture(mPositiveFile);
							if (!isUnPhoto) {
								break;
							}
							// The archive photo is added before the portrait; onProgress relies on
							// this order when two files are uploaded.
							fileList.add(mPositiveFile);
						}
						if (mHeadFile != null) {
							boolean isUnPhoto = FileUtils
									.checkUploadPicture(mHeadFile);
							if (!isUnPhoto) {
								break;
							}
							fileList.add(mHeadFile);
						}
						upload(fileList);
					}
				} else {
					BaseToast.showCenterToast(R.string.no_need_update, 2);
				}
			}
			break;
		case R.id.pop_open_photograph:
			HideBackground();
			dismisPopWindow();
			// A fresh temp file is created for each capture so the camera writes to a new
			// location.
			mTempCameraFile = FileUtils.createTmpFile(this);
			BaseSelectPictureUtil.showCameraAction(this, mTempCameraFile);
			break;
		case R.id.pop_open_picture:
			HideBackground();
			dismisPopWindow();
			intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", false);
			// 默认选择图片数量
			intent.putExtra("max_select_count", 1);
			// 多选或单选图片
			intent.putExtra("select_count_mode", 0);
			startActivityForResult(intent, REQUEST_IMAGE);
			break;
		case R.id.pop_close:
			dismisPopWindow();
			HideBackground();
			break;
		}
	}

	// 提交资料
	private void updateEssentialInformation() {
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				// The response from run() is handed to finishedCallback below; the parameters are
				// the snapshot prepared by verificationInput and isNeedUpdate plus any ids set by
				// the upload.
				return mUserServiceSession
						.updateEssentialInformation(mCurrentUser.getUserId(),
								strName, strSex, strBrithday, strNativePlace,
								strJob, mPhotoFrontId, mHeadId,
								currentProfessionId, interestedIndustryId);
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				// responseFiter returns true on an error response; in that case nothing local is
				// changed and the screen stays open.
				boolean bIsError = responseFiter(t);
				if (!bIsError) {
					mCurrentUser
							.setBirthday(strBrithday.replace(" 00:00:00", ""));
					mCurrentUser.setUserName(strName);
					mCurrentUser.setSex(strSex);
					mCurrentUser.setOccupation(strJob);
					mCurrentUser.setNativePlace(strNativePlace);
					mCurrentUser.update(mCurrentUser.getId());
					BaseToast.showCenterToast("更新成功", 1);
					YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_USER_NAME);
					// 头像已上传，更新本地保存的头像
					if (mHeadFile != null) {
						mCurrentUser.setPortrait(mHeadId);
						mCurrentUser.update(mCurrentUser.getId());
						YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_HEAD);
					}
					// Result code 22 is set for the caller before the screen decides whether to
					// prompt, navigate or finish.
					UserEditBaseMessage.this.setResult(22);
					// 是否需要跳转到MainActivity
					boolean needGoMainActivity = UserEditBaseMessage.this
							.getIntent().getBooleanExtra(NEEDGOMINACTIVITY,
									false);
					boolean isAuth = mCurrentUser.isRealName();
					// A user who is not real-name verified and whose status is not "audit" gets
					// the authentication dialog instead of leaving the screen.
					if (!isAuth
							&& !TextUtils.equals("audit",
									mCurrentUser.getRealNameStatus())) {
						// 如果用户未通过认证且不在审核中，提示用户认证
						BaseDialog.showUserAuthDialog(mContext,
								UserEditBaseMessage.this,
								needGoMainActivity).show();
					} else {
						if (needGoMainActivity) {
							goMainActivity();
						} else {
							// 更新成功界面移除
							UserEditBaseMessage.this.finish();
						}
					}
				}
			}
		});
	}

	private boolean verificationInput() {
		boolean ret = false;
		// The fields are read from the display labels, not the EditTexts, so focus must already
		// have been cleared to flush any typing.
		strName = tvName.getText().toString();
		strJob = tvJob.getText().toString();
		strBrithday = tvBirthday.getText().toString();
		strBrithday = YYTools.getDateFormat(strBrithday, "yyyy年MM月dd日",
				"yyyy-MM-dd");
		strSex = tvSex.getText().toString();
		strNativePlace = tvNativePlace.getText().toString();
		// The checks run in a fixed order and only the first failure shows a toast; ret stays
		// false unless every check passes.
		if (mHeadFile == null && mHeadId == null) {
			BaseToast.showCenterToast("请选择头像", 2);
		} else if (TextUtils.isEmpty(strName)) {
			BaseToast.showCenterToast(R.string.name_not_null, 2);
		} else if (TextUtils.isEmpty(strSex)) {
			BaseToast.showCenterToast(R.string.sex_not_null, 2);
		} else if (TextUtils.isEmpty(strBrithday)) {
			BaseToast.showCenterToast(R.string.birthday_not_null, 2);
		} else if (StringUtils.beforeThanCurrentTime(strBrithday, "yyyy-MM-dd")) {
			BaseToast.showCenterToast(R.string.birthday_error, 2);
		} else if (TextUtils.isEmpty(strNativePlace)) {
			BaseToast.showCenterToast(R.string.nativeplace_not_null, 2);
		} else if (TextUtils.isEmpty(strJob)) {
			BaseToast.showCenterToast(R.string.job_not_null, 2);
		} else if (TextUtils.isEmpty(currentProfessionId)) {
			BaseToast.showCenterToast(R.string.current_profession_notnull, 2);
		} else if (TextUtils.isEmpty(interestedIndustryId)) {
			BaseToast.showCenterToast(R.string.interested_industry_notnull, 2);
		} else {
			ret = true;
		}
		return ret;
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			// 收到该事件后关闭界面
			UserEditBaseMessage.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The cached dialogs hold references to this activity as their listener and are released
		// here along with the EventBus registration.
		dlBirthday = null;
		dlNativePlace = null;
		dlSex = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void goMainActivity() {
		Intent intent = new Intent(UserEditBaseMessage.this,
				MainActivity2.class);
		startActivity(intent);
		finish();
	}

	private boolean isNeedUpdate() {
		// Converts the displayed sex to the server code; "男" becomes "MALE" and any other value
		// becomes "FEMALE". Empty values never reach here because verificationInput rejects them.
		strSex = strSex.equals("男") ? "MALE" : "FEMALE";
		// 补全时分秒
		if (strBrithday.indexOf(" ") == -1) {
			strBrithday += " 00:00:00";
		}
		if (!strName.equals(mCurrentUser.getUserName()))
			return true;
		else if (!strSex.equals(mCurrentUser.getSex()))
			return true;
		else if (!strBrithday.equals(mCurrentUser.getBirthday()))
			return true;
		else if (!strNativePlace.equals(mCurrentUser.getNativePlace()))
			return true;
		else if (!strJob.equals(mCurrentUser.getOccupation()))
			return true;
		else if (mPositiveFile != null)
			return true;
		else if (mHeadFile != null)
			return true;
		else if (!TextUtils.equals(currentProfessionId,
				mCurrentUser.getCurrentProfessionId()))
			return true;
		else if (!TextUtils.equals(interestedIndustryId,
				mCurrentUser.getInterestedIndustryId()))
			return true;
		return false;
	}

	private void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popupwindow_select_picture, null, false);
		// The popup fills the window and is focusable, so a touch on its background reaches the
		// touch listener below, which closes it.
		popMenu = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		popMenu.setAnimationStyle(R.style.pop_animation_fade_style);
		// Returning false lets the touch go on to the buttons, so tapping a button also dismisses
		// the popup before the button's handler runs.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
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
		Button btn_close = (Button) popupWindow_view
				.findViewById(R.id.pop_close);
		btn_photograph.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_close.setOnClickListener(this);
	}

	private void dismisPopWindow() {
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
			// Clearing the reference makes the next open call initPopuptWindow again.
			popMenu = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			if (data != null) {
				mSelectPath = data.getStringArrayListExtra("select_result");
				// Only the first selected path is used, because the picker was started with
				// max_select_count 1; the decode acts as a check that the file is a readable
				// image.
				if (!mSelectPath.isEmpty()) {
					final File file = new File(mSelectPath.get(0));
					Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(file));
					if (bitmap != null) {
						if (imageType == IMAGE_TYPE_CARD) {
							ivIdCardPhotoPositive.setImageBitmap(bitmap);
							mPositiveFile = file;
						} else if (imageType == IMAGE_TYPE_HEAD) {
							YYImageLoader.displayImage(file.getAbsolutePath(),
									360, ivHeadPortrait,
									R.drawable.icon_male_default);
							mHeadFile = file;
						}
					}
				} else {
					BaseToast.showCenterToast(R.string.select_pic_error, 0);
				}
			}
		} else {
			// 拍照返回，旋转后进入裁剪
			if (requestCode == 100 && resultCode == RESULT_OK) {
				showLoadingDialog();
				// The capture is rotated first, and only then handed to ClipPictureActivity; its
				// result comes back as GET_PHOTO_BY_CAMERA.
				BitmapRotateJob job = new BitmapRotateJob(mTempCameraFile,
						new BitmapRotateJob.BitmapRotateCallBack() {
							@Override
							public void onRotateSuccsss() {
								dismissLoadingDialog();
								Intent intent = new Intent(
										UserEditBaseMessage.this,
										ClipPictureActivity.class);
								intent.putExtra("file_path",
										mTempCameraFile.getAbsolutePath());
								mSelectPath.add(mTempCameraFile
										.getAbsolutePath());
								startActivityForResult(intent,
										GET_PHOTO_BY_CAMERA);
							}
						});
				job.execute();
			}
			// 拍照返回后裁剪之后的照片
			if (requestCode == GET_PHOTO_BY_CAMERA && resultCode == RESULT_OK) {
				// The cropped image is read from mTempCameraFile, so the clip screen is expected
				// to write back to that path.
				Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(mTempCameraFile));
				if (bitmap != null) {
					if (imageType == IMAGE_TYPE_CARD) {
						ivIdCardPhotoPositive.setImageBitmap(bitmap);
						mPositiveFile = mTempCameraFile;
					} else if (imageType == IMAGE_TYPE_HEAD) {
						mHeadFile = mTempCameraFile;
						YYImageLoader.displayImage(mHeadFile.getAbsolutePath(),
								360, ivHeadPortrait,
								R.drawable.icon_male_default);
					}
				}
			}
			// 职业
			if (requestCode == REQUEST_CODE_GETPROFESSION) {
				Profession pf = (Profession) data
						.getSerializableExtra("select_profession");
				if (pf != null) {
					tvPresentIndustry.setText(pf.getName());
					currentProfessionId = pf.getId();
				}
			}
			// 行业
			if (requestCode == REQUEST_CODE_INDUSTRY && resultCode == 3) {
				List<String> industrys = data
						.getStringArrayListExtra("industry");
				if (industrys != null) {
					String datas = "";
					for (String str : industrys) {
						if (TextUtils.isEmpty(datas)) {
							datas += str;
						} else {
							datas += ("/" + str);
						}
					}
					tvInterestedIndustry.setText(datas);
				}
				// The id string is reset even when no id list comes back, which leaves it empty
				// and makes verificationInput reject the form; ids are each followed by ";", for
				// example ["3","7"] becomes "3;7;".
				interestedIndustryId = "";
				List<String> industrysIds = data
						.getStringArrayListExtra("industryIds");
				if (industrysIds != null) {
					for (String str : industrysIds) {
						interestedIndustryId += str + ";";
					}
				}
			}
		}
	}

	/**
	 * 解析图片
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = null;
			// 拍照状态下，options为null
			if (uri == null) {
				// A null uri falls back to the camera temp file and decodes it with default
				// options.
				if (mTempCameraFile == null) {
					return bitmap;
				}
				bitmap = BitmapFactory
						.decodeStream(getContentResolver().openInputStream(
								Uri.fromFile(mTempCameraFile)));
			} else {
				options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPreferredConfig = null;
				// 设置图片可以被回收
				options.inPurgeable = true;
				// 与输入数据共享引用
				options.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(uri), null, options);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return bitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return bitmap;
		}
		// The local variable still holds the bitmap, so get() returns the decoded bitmap or null.
		return new WeakReference<Bitmap>(bitmap).get();
	}

	private void upload(final ArrayList<File> fileList) {
		showLoadingDialog(R.string.requesting);
		if (fileList != null) {
			// The Handler posts to the current thread's looper, and the job starts 100 ms later;
			// the loading dialog shown above stays up until uploadSuccess or uploadFail.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					UploadPicJob uploadJob = new UploadPicJob(fileList,
							AppContext.getInstance().getHttpServerAddr(
									"UPLOAD"),
							"uploadImage.do",
							"file", 1,
							UserEditBaseMessage.this);
					uploadJob.execute(1);
				}
			}, 100);
		} else
			BaseToast.showCenterToast("上传失败", 0);

	}

	@Override
	public void onPreUpload() {
	}

	@Override
	public void onProgress(int nowIndex, int totalCount, UploadResult result) {
		// A failed upload reports no result; uploadFail handles it.
		if (result == null) {
			return;
		}

		// With two files, index 1 is the archive photo and index 2 the portrait, matching the
		// order in which onClick filled the list.
		if (totalCount == 2) {
			if (nowIndex == 1) {
				mPhotoFrontId = result.getNewName();
			} else if (nowIndex == 2) {
				mHeadId = result.getNewName();
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					File dir = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					String path = dir + "/" + mPhotoFrontId;
					// Each copy goes to the public Pictures directory under the server's new name,
					// so mPhotoFrontId and mHeadId also become the local file names.
					FileUtils.copyFile(mPositiveFile.getAbsolutePath(), path);
					String path2 = dir + "/" + mHeadId;
					FileUtils.copyFile(mHeadFile.getAbsolutePath(), path2);
				}
			});
		}

		if (totalCount == 1) {
			// 只上传了一张图片时，按实际待上传的文件区分档案照和头像
			if (mPositiveFile != null) {
				mPhotoFrontId = result.getNewName();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						File dir = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						String path = dir + "/" + mPhotoFrontId;
						FileUtils.copyFile(mPositiveFile.getAbsolutePath(),
								path);
					}
				});
			} else if (mHeadFile != null) {
				mHeadId = result.getNewName();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						File dir = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						String path2 = dir + "/" + mHeadId;
						FileUtils.copyFile(mHeadFile.getAbsolutePath(), path2);
					}
				});
			}

		}
	}

	@Override
	public void uploadSuccess(int count) {
		// Submitting only after every file has succeeded means the request carries the new ids set
		// in onProgress.
		updateEssentialInformation();

	}

	@Override
	public void uploadFail(int count) {
		dismissLoadingDialog();
		BaseToast.showCenterToast("上传失败", 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// The back key is consumed here so the screen either goes to MainActivity2 or
			// finishes, the same as the title-bar back button; repeated key events fall through to
			// the default handling.
			boolean needGoMainActivity = UserEditBaseMessage.this.getIntent()
					.getBooleanExtra(NEEDGOMINACTIVITY, false);
			if (needGoMainActivity) {
				goMainActivity();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
