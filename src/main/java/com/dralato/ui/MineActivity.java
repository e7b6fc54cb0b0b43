/*
 * Shows and edits the signed-in user's profile page. The page covers ratings, salon and
 * appointment statistics, basic details, education, work experience, certification tags,
 * resources, business card and a photo strip. initUi binds the views and adapters, reads the user
 * id from shared preferences, then starts two background loads: getUser fills most of the page and
 * getUserPhotos fills the photo strip. Edit screens are opened for a result, and a return with
 * RESULT_CODE clears the appended lists before getUser runs again. A long press on the avatar runs
 * camera or gallery, crop, upload, then updateUserPortrait, which broadcasts a refresh event. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, and it handles those
 * events in onEventMainThread.
 */
package com.dralato.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dralato.R;
import com.dralato.adapter.EducationListAdapter;
import com.dralato.adapter.NetPhotoListAdapter;
import com.dralato.adapter.ResourcesAdapter;
import com.dralato.adapter.WorkExperienceAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RequirementsBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.UploadResult;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.imageinfo.RspGetUserPhotos;
import com.dralato.bean.user.PhotoBean;
import com.dralato.bean.user.Profession;
import com.dralato.bean.user.RspGetUserHomepage;
import com.dralato.bean.user.UserEducation;
import com.dralato.bean.user.UserWordExperience;
import com.dralato.biz.session.BizImageInfoSession;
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
import com.dralato.utils.BaseTimes;
import com.dralato.utils.BaseToast;
import com.dralato.utils.FileUtils;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.ChildListView;
import com.dralato.widget.HorizontalListView;
import com.dralato.widget.TagView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 个人中心
 */
public class MineActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, UploadFileUtil.UploadFilesListener, AdapterView.OnItemClickListener,
		EducationListAdapter.ItemDeleteClick, WorkExperienceAdapter.WorkExpItemDeleteClick, IBaseView.onRetryListener {
	/**
	 * Request code for the multi-image picker; its result carries the chosen paths under
	 * "select_result".
	 */
	public static final int REQUEST_IMAGE = 2;// 图片选择
	/**
	 * Result code that the edit screens must return for onActivityResult to reload the profile;
	 * RESULT_OK on an EDIT_BASE_MESSAGE request triggers nothing.
	 */
	public static final int RESULT_CODE = 22;
	/**
	 * 头像
	 */
	private ImageView ivHead;

	/**
	 * 编辑基本信息
	 */
	private TextView tvModifyBaseMsg;
	/**
	 * 编辑自我描述
	 */
	private TextView tvModifySelfIntroduce;
	/**
	 * 编辑教育背景
	 */
	private TextView tvModifyAssets;
	/**
	 * 编辑工作经验
	 */
	private TextView tvModifyWork;
	/**
	 * 用户名
	 */
	private TextView tvUserName;
	/**
	 * standbar 用户名
	 */
	private TextView tvTitleUserName;
	/**
	 * 性别
	 */
	private TextView tvGender;
	/**
	 * 生日
	 */
	private TextView tvBirthday;
	/**
	 * 家乡
	 */
	private TextView tvHome;
	/**
	 * 职业
	 */
	private TextView tvJob;
	/**
	 * 现在的行业
	 */
	private TextView tvPresentIndustry;
	/**
	 * 有意向的行业
	 */
	private TextView tvInterestedIndustry;
	/**
	 * 个人简介
	 */
	private TextView tvIntroduce;
	/**
	 * 增添教育背景
	 */
	private TextView tvAddEdu;
	/**
	 * 增加工作经验
	 */
	private TextView tvAddWorkExp;
	/**
	 * 评分
	 */
	private TextView tvScore;
	/**
	 * 关注
	 */
	private TextView tvAttention;
	/**
	 * 粉丝
	 */
	private TextView tvFans;
	/**
	 * 用户认证
	 */
	private ImageView ivUserAuth;
	/**
	 * 资源认证
	 */
	private ImageView ivResourceAuth;
	/**
	 * 教育认证
	 */
	private ImageView ivEducateAuth;
	/**
	 * 未认证
	 */
	private TextView tvNoAuth;
	/**
	 * 个人认证布局
	 */
	private LinearLayout llGotoAuth;
	/**
	 * 点击认证
	 */
	private RelativeLayout rlAuth;
	/**
	 * 无教育经验
	 */
	private TextView tv_noEducate;
	/**
	 * 无工作经验
	 */
	private TextView tv_noWorkExp;
	/**
	 * 无资源
	 */
	private TextView tv_noResources;
	/**
	 * 无照片
	 */
	private TextView tvNoPhotos;

	/**
	 * 教育背景
	 */
	private ChildListView educationListview;
	/**
	 * 工作经验
	 */
	private ChildListView workexpListview;
	/**
	 * 图片布局
	 */
	private LinearLayout linAlbum;

	/**
	 * 名片
	 */
	private ImageView ivBusinessCard;

	/**
	 * Container for the appointment rating; tapping it opens the same comment list as tapping
	 * scoreBar.
	 */
	private RelativeLayout relScore;

	/**
	 * 资源列表
	 */
	private GridView resGridview;
	/**
	 * 标签
	 */
	private TagView tagview;
	/**
	 * 向后台发起请求获取当前用户信息
	 */
	private BizUserServiceSession mUserServiceSession;

	/**
	 * Request codes for the crop screen, one per image source, and for the edit screens; the two
	 * crop codes lead to the same upload step.
	 */
	private final int GET_PHOTO_BY_PICK_GALLERY = 1020;
	private final int GET_PHOTO_BY_CAMERA = 1030;
	private final int EDIT_BASE_MESSAGE = 1031;

	/**
	 * Backing list of the photo strip adapter; getUserPhotos appends to it, so it must be cleared
	 * before a reload to avoid duplicate entries.
	 */
	protected ArrayList<PhotoBean> mPhotoList = new ArrayList<PhotoBean>();

	private EducationListAdapter mEducationAdapter;
	private WorkExperienceAdapter mWorkExpAdapter;

	/**
	 * Single-entry URL lists handed to the preview screen: resultList holds the business card
	 * image and resulHeadtList holds the avatar.
	 */
	ArrayList<String> resultList;
	ArrayList<String> resulHeadtList;
	private ArrayList<UserEducation> mUserEducationList = new ArrayList<UserEducation>();

	private ArrayList<UserWordExperience> mWorkExpList = new ArrayList<UserWordExperience>();

	/**
	 * Adapter for the horizontal photo strip, built with a column count of 4 over mPhotoList.
	 */
	private NetPhotoListAdapter mAdpater;
	private HorizontalListView hzListView;
	/**
	 * Bottom picture-source menu; it is created fresh on each long press and set back to null when
	 * dismissed.
	 */
	private PopupWindow popMenu;
	private BizImageInfoSession mBizimageSession;
	private ArrayList<RequirementsBean> mAuthList = new ArrayList<RequirementsBean>();
	private ArrayList<RequirementsBean> mResList = new ArrayList<RequirementsBean>();
	private ResourcesAdapter mResAdapter;
	/**
	 * Paging for the photo strip: one page of 3 photos is requested, starting at page 1.
	 */
	private int mPageSize = 3;
	private int mCurrentPage = 1;

	/**
	 * User from the last successful getUser; it stays null until then, and the base-info edit
	 * screen then receives a null current industry.
	 */
	private User mCurrentUser;
	/**
	 * True only when the last loaded user is real-name verified; it is passed to the base-info
	 * edit screen.
	 */
	private boolean isUserAuth;
	private RatingBar scoreBar;
	private Dialog mDialog;
	protected ProgressBar pb;
	protected TextView tv;
	/**
	 * Latest upload result reported by onProgress; uploadSuccess reads its id and new name to set
	 * the portrait.
	 */
	protected UploadResult mPhotoResult;
	private String mUserId;
	/**
	 * Paths picked last time; they are sent back to the picker as the default selection.
	 */
	private ArrayList<String> mSelectPath;// 已选择的文件

	/**
	 * Folder under external storage that holds the scratch avatar file.
	 */
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/dralato/HEAD/");
	/**
	 * Public Pictures folder, checked first for a local copy of the business card image.
	 */
	File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

	private RatingBar speakerBar;
	private TextView tvSpeakerScore;
	private RelativeLayout relSpeakerScore;
	/**
	 * Rating and counts from the last getUser, forwarded to the comment list screens as intent
	 * extras.
	 */
	protected float mScore;
	protected int mKaaCount;
	protected int mInviteCount;
	protected int mFailsCount;

	/**
	 * Scratch image shared by the camera, the gallery copy, the crop screen and the upload, so
	 * every avatar path reads and writes this one file.
	 */
	private File mTempCameraFile = new File(PHOTO_DIR.getAbsolutePath() + "temp.jpg");
	private TextView tvAppointInfo;
	private TextView tvAlbum;

	private TextView tvSalonInviteInfo;

	protected int mSalonCount;

	protected float msalonScore;

	protected int mSalonFailsCount;

	private int mSalonAttendCount;

	private int mSalonLateCount;

	private int mLeaveEarlyCount;

	/**
	 * Interested industries joined with "/", rebuilt on each getUser and passed to the base-info
	 * edit screen.
	 */
	private String strInterestedIndus = ""; // 有意向的行业

	/**
	 * The two preview URL lists are created here so they are never null when the avatar or card is
	 * tapped before data arrives.
	 */
	public MineActivity() {
		super();
		resultList = new ArrayList<String>();
		resulHeadtList = new ArrayList<String>();
	}

	/**
	 * Registers with EventBus before the content view is set, so events posted while the page
	 * loads reach onEventMainThread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setTitleVisiable(View.VISIBLE);
		setTitleText(R.string.mine_homepage);
		// Passes this activity as the InitUI callback for the fragment_mine_info layout; every
		// findViewById in initUi depends on that layout.
		showContentView(R.layout.fragment_mine_info, MineActivity.this);

	}

	/**
	 * Looks up and wires all views, creates the adapters over the member lists, then starts the
	 * user and photo loads in parallel.
	 */
	@Override
	public void initUi() {
		mBizimageSession = new BizImageInfoSession(mContext);
		mUserServiceSession = new BizUserServiceSession(mContext);

		relScore = (RelativeLayout) findViewById(R.id.userinfoac_evaluatelay);
		tvTitleUserName = (TextView) findViewById(R.id.mine_info_tv_title_user_name);
		tv_noEducate = (TextView) findViewById(R.id.mine_info_tv_no_edu);
		tv_noWorkExp = (TextView) findViewById(R.id.mine_info_tv_no_work);
		tv_noEducate.setGravity(Gravity.LEFT);
		// Converts 5 dp to pixels for the current screen density; the value is used as left and
		// top padding on the two "no data" labels.
		int mp5 = WindowUtils.dip2px(mContext, 5);
		tv_noEducate.setPadding(mp5, mp5, 0, 0);
		tv_noWorkExp.setGravity(Gravity.LEFT);
		tv_noWorkExp.setPadding(mp5, mp5, 0, 0);
		tvAppointInfo = (TextView) findViewById(R.id.mine_info_tv_appoint_detail);
		tvAlbum = (TextView) findViewById(R.id.xiangce);
		tvUserName = (TextView) findViewById(R.id.mine_info_tv_user_name);
		tvGender = (TextView) findViewById(R.id.mine_info_tv_gender);
		tvBirthday = (TextView) findViewById(R.id.mine_info_tv_birthday);
		tvHome = (TextView) findViewById(R.id.mine_info_tv_hometown);
		tvJob = (TextView) findViewById(R.id.mine_info_tv_job);
		tvPresentIndustry = (TextView) findViewById(R.id.mine_info_present_industry);
		tvInterestedIndustry = (TextView) findViewById(R.id.mine_info_interested_industry);
		tvIntroduce = (TextView) findViewById(R.id.mine_info_tv_self_introduce);
		educationListview = (ChildListView) findViewById(R.id.mine_info_education_listview);
		linAlbum = (LinearLayout) findViewById(R.id.mine_info_lin_album);
		hzListView = (HorizontalListView) findViewById(R.id.mine_info_lv_album);
		ivHead = (ImageView) findViewById(R.id.userinfoLogo);
		tvModifyBaseMsg = (TextView) findViewById(R.id.mine_info_tv_modify_base_info);
		tvModifySelfIntroduce = (TextView) findViewById(R.id.mine_info_tv_modify_self_myself);
		tvModifyAssets = (TextView) findViewById(R.id.mine_info_tv_modify_assets);
		workexpListview = (ChildListView) findViewById(R.id.mine_info_work_exp_listview);
		resGridview = (GridView) findViewById(R.id.mine_info_gridview);
		tvAddEdu = (TextView) findViewById(R.id.mine_info_tv_add_edu);
		tvAddWorkExp = (TextView) findViewById(R.id.mine_info_tv_add_work_exp);
		tvModifyWork = (TextView) findViewById(R.id.mine_info_tv_modify_exp);
		tv_noResources = (TextView) findViewById(R.id.mine_info_tv_no_resources);
		tagview = (TagView) findViewById(R.id.mine_info_tag_view);
		scoreBar = (RatingBar) findViewById(R.id.mine_info_ratbar);
		tvScore = (TextView) findViewById(R.id.mine_info_tv_score);
		tvAttention = (TextView) findViewById(R.id.mine_info_tv_attention);
		tvFans = (TextView) findViewById(R.id.mine_info_tv_fans);
		ivUserAuth = (ImageView) findViewById(R.id.mine_info_iv_user_auth);
		ivResourceAuth = (ImageView) findViewById(R.id.mine_info_iv_user_resource);
		ivEducateAuth = (ImageView) findViewById(R.id.mine_info_iv_user_education);
		tvNoAuth = (TextView) findViewById(R.id.mine_info_tv_no_auth);
		llGotoAuth = (LinearLayout) findViewById(R.id.goto_auth_layout);
		rlAuth = (RelativeLayout) findViewById(R.id.auth_layout);
		tvNoPhotos = (TextView) findViewById(R.id.mine_info_tv_no_photos);
		ivBusinessCard = (ImageView) findViewById(R.id.business_card_img);
		relSpeakerScore = (RelativeLayout) findViewById(R.id.userinfo_speaker_evaluatelay);
		speakerBar = (RatingBar) findViewById(R.id.mine_info_speaker_ratbar);
		tvSpeakerScore = (TextView) findViewById(R.id.mine_info_tv_seaker_score);
		tvSalonInviteInfo = (TextView) findViewById(R.id.mine_info_tv_salon_detail);
		ivBusinessCard.setOnClickListener(this);
		educationListview.setOnItemClickListener(this);
		workexpListview.setOnItemClickListener(this);
		tvAddEdu.setOnClickListener(this);
		tvAddWorkExp.setOnClickListener(this);
		tvModifyAssets.setOnClickListener(this);
		tvModifySelfIntroduce.setOnClickListener(this);
		tvModifyBaseMsg.setOnClickListener(this);
		hzListView.setOnItemClickListener(this);
		linAlbum.setOnClickListener(this);
		tvAlbum.setOnClickListener(this);
		ivHead.setOnClickListener(this);
		// 长按头像：拍照或选图，裁剪后上传并更新头像
		ivHead.setOnLongClickListener(new View.OnLongClickListener() {

			// Returning true consumes the long press, so the plain click that opens the avatar
			// preview does not also fire.
			@Override
			public boolean onLongClick(View v) {
				initPopuptWindow();
				// The menu is anchored to the window's decor view at the bottom; the dark
				// background is undone by HideBackground in each dismiss path.
				popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				showBackgroundDark();
				return true;
			}
		});
		tvModifyWork.setOnClickListener(this);
		relScore.setOnClickListener(this);
		relSpeakerScore.setOnClickListener(this);
		// Tapping the rating bar opens the same comment list with the same extras as tapping
		// relScore.
		scoreBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineActivity.this, UserCommentListActivity.class);
				intent.putExtra("intent_user_id", mUserId);
				intent.putExtra("intent_score", mScore);
				intent.putExtra("intent_be_appointed_count", mKaaCount);
				intent.putExtra("intent_appoint_oters_count", mInviteCount);
				intent.putExtra("intent_refuse_appoint_count", mFailsCount);
				startActivity(intent);
			}

		});

		speakerBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goUserSalonCommentListActivity();
			}
		});

		// Each adapter wraps the member list itself, so later addAll, remove and clear calls on
		// those lists followed by notifyDataSetChanged update the view.
		mResAdapter = new ResourcesAdapter(mContext, mResList);
		resGridview.setAdapter(mResAdapter);
		mWorkExpAdapter = new WorkExperienceAdapter(mContext, mWorkExpList);
		workexpListview.setAdapter(mWorkExpAdapter);
		mEducationAdapter = new EducationListAdapter(mContext, mUserEducationList);
		educationListview.setAdapter(mEducationAdapter);
		mEducationAdapter.setItemDeleteClickListener(this);
		mWorkExpAdapter.setItemDeleteClickListener(this);
		int columCount = 4;
		mAdpater = new NetPhotoListAdapter(mContext, mPhotoList, columCount);
		hzListView.setAdapter(mAdpater);
		// The user id saved under "currentuserid" is used both to load the page and as the target
		// of later portrait updates.
		mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		getUser(mUserId, "permission");
		getUserPhotos(mUserId, mPageSize, mCurrentPage);
	}

	/**
	 * Routes picker, camera, crop and edit results. A gallery pick is copied onto the scratch file
	 * and cropped. A camera shot is rotated and then cropped. Either crop result uploads the
	 * scratch file, and an edit result reloads the profile.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful picker result with data enters this branch; every other result falls
		// to the else branch and its separate request-code checks.
		if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
			mSelectPath = data.getStringArrayListExtra("select_result");
			// 选择文件是否成功
			if (!mSelectPath.isEmpty()) {
				// 复制文件到另一个目录
				boolean isOk = FileUtils.copyFile(mSelectPath.get(0), mTempCameraFile.getAbsolutePath());
				// The copy keeps the gallery original untouched, because the crop screen and the
				// upload both work on the scratch file.
				if (isOk) {
					Intent intent = new Intent(MineActivity.this, ClipPictureActivity.class);
					intent.putExtra("file_path", mTempCameraFile.getAbsolutePath());
					startActivityForResult(intent, GET_PHOTO_BY_PICK_GALLERY);
				}
			} else {
				BaseToast.showCenterToast(R.string.select_pic_error, Toast.LENGTH_SHORT);
			}
		} else {
			// 拍照回调
			if (requestCode == 100 && resultCode == RESULT_OK) {
				// The camera writes to the scratch file; BitmapRotateJob adjusts it in the
				// background and only its success callback opens the crop screen, with the loading
				// dialog shown until then.
				showLoadingDialog(R.string.loading);
				new BitmapRotateJob(mTempCameraFile, new BitmapRotateJob.BitmapRotateCallBack() {

					@Override
					public void onRotateSuccsss() {
						dismissLoadingDialog();
						Intent intent = new Intent(MineActivity.this, ClipPictureActivity.class);
						intent.putExtra("file_path", mTempCameraFile.getAbsolutePath());
						startActivityForResult(intent, GET_PHOTO_BY_CAMERA);
					}
				}).execute();

			}
			// 选择文件裁剪过来的数据
			if (requestCode == GET_PHOTO_BY_PICK_GALLERY && resultCode == RESULT_OK) {
				/** 上传图片 **/
				upload(mTempCameraFile);
				// Decoding here only tests whether the cropped file is a readable image before the
				// loader shows it in the avatar; the upload has already been scheduled either way.
				Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(mTempCameraFile));
				if (bitmap != null) {
					YYImageLoader.displayImage(mTempCameraFile.getAbsolutePath(), 360, ivHead, R.drawable.icon_male_default);
				}
			}
			// 相机裁剪过来的数据
			if (requestCode == GET_PHOTO_BY_CAMERA && resultCode == RESULT_OK) {
				/** 上传图片 **/
				upload(mTempCameraFile);
				Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(mTempCameraFile));
				if (bitmap != null) {
					YYImageLoader.displayImage(mTempCameraFile.getAbsolutePath(), 360, ivHead, R.drawable.icon_male_default);
				}
			}
			// getUser appends education, work and resource entries, so all three lists are cleared
			// first; without that, each return from an edit screen would duplicate them.
			if (requestCode == EDIT_BASE_MESSAGE && resultCode == RESULT_CODE) {
				// 回到当前页面时更新操作过的数据
				mUserEducationList.clear(); // 教育经历
				mWorkExpList.clear(); // 工作经历
				mResList.clear(); // 资产
				mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
				getUser(mUserId, "permission");
			}

		}
	}

	/**
	 * 
	 * (方法功能描述) 跳转到用户沙龙评价列表
	 * 
	 * @see
	 */
	private void goUserSalonCommentListActivity() {
		// Forwards the salon statistics stored by the last getUser; before any load they are all
		// zero.
		Intent intent = new Intent(MineActivity.this, UserSalonCommentListActivity.class);
		intent.putExtra("intent_user_id", mUserId);
		intent.putExtra("intent_score", msalonScore);
		intent.putExtra("intent_appoint_oters_count", mSalonCount);
		intent.putExtra("intent_refuse_appoint_count", mSalonFailsCount);
		intent.putExtra("intent_attend_appoint_count", mSalonAttendCount);
		intent.putExtra("intent_late_appoint_count", mSalonLateCount);
		intent.putExtra("intent_leave_early_appoint_count", mLeaveEarlyCount);
		startActivity(intent);
	}

	/**
	 * 延时上传头像图片
	 * 
	 * @param file
	 */
	private void upload(final File file) {
		// Starts a single-file upload 100 ms later on a Handler bound to the calling thread; a
		// null file only shows a failure toast.
		if (file != null) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					ArrayList<File> fileList = new ArrayList<File>();
					fileList.add(file);
					// Uploads to the server address registered as "UPLOAD" with the file part
					// named "file", and this activity receives the progress, success and failure
					// callbacks.
					UploadPicJob uploadJob = new UploadPicJob(fileList, AppContext.getInstance().getHttpServerAddr("UPLOAD"), "uploadImage.do", "file", 1, MineActivity.this);
					uploadJob.execute(1);
				}
			}, 100);
		} else {
			BaseToast.showCenterToast("上传失败", Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the page views and from the popup menu buttons; the popup cases
		// only occur while the menu built by initPopuptWindow is showing.
		switch (v.getId()) {
		// Opens the preview with the avatar URL list and the tapped view's screen position, size
		// and orientation as extras.
		case R.id.userinfoLogo:
			Intent intent2 = new Intent(this, PreViewActivity.class);
			Bundle b = new Bundle();
			b.putStringArrayList("imglist", this.resulHeadtList);
			b.putBoolean("isFromNet", true);
			intent2.putExtra("b", b);
			int[] screenLocation = new int[2];
			v.getLocationOnScreen(screenLocation);
			int orientation = getResources().getConfiguration().orientation;
			intent2.putExtra(".orientation", orientation).putExtra(".left", screenLocation[0])
					.putExtra(".top", screenLocation[1]).putExtra(".width", v.getWidth()).putExtra(".height", v.getHeight());
			startActivity(intent2);
			break;
		case R.id.userinfoac_evaluatelay:
			Intent intent = new Intent(MineActivity.this, UserCommentListActivity.class);
			intent.putExtra("intent_user_id", mUserId);
			intent.putExtra("intent_score", mScore);
			intent.putExtra("intent_be_appointed_count", mKaaCount);
			intent.putExtra("intent_appoint_oters_count", mInviteCount);
			intent.putExtra("intent_refuse_appoint_count", mFailsCount);
			startActivity(intent);
			break;
		case R.id.userinfo_speaker_evaluatelay:
			goUserSalonCommentListActivity();
			break;
		case R.id.xiangce:
		case R.id.mine_info_lin_album:
			Intent intent5 = new Intent(MineActivity.this, MineAlbumPhotoActivity.class);
			startActivity(intent5);
			break;
		case R.id.business_card_img:
			Intent intent3 = new Intent(MineActivity.this, PreViewActivity.class);
			Bundle b1 = new Bundle();
			b1.putStringArrayList("imglist", this.resultList);
			b1.putBoolean("isFromNet", true);
			intent3.putExtra("b", b1);
			int[] screenLocation1 = new int[2];
			v.getLocationOnScreen(screenLocation1);
			int orientation1 = getResources().getConfiguration().orientation;
			intent3.putExtra(".orientation", orientation1).putExtra(".left", screenLocation1[0])
					.putExtra(".top", screenLocation1[1]).putExtra(".width", v.getWidth()).putExtra(".height", v.getHeight());
			startActivity(intent3);
			break;
		case R.id.auth_layout:
			Intent intent4 = new Intent(MineActivity.this, VerficationIdentity.class);
			startActivity(intent4);
			break;
		case R.id.mine_info_tv_modify_base_info:
			// 编辑基本信息
			Intent intent6 = new Intent(mContext, UserEditBaseMessage.class);
			intent6.putExtra("user_arth_intent", this.isUserAuth);
			// Reads the current industry from the loaded user and falls back to null when getUser
			// has not yet succeeded.
			intent6.putExtra("currentIndus", mCurrentUser == null ? null : mCurrentUser.getCurrentProfession());
			intent6.putExtra("interestedindus", strInterestedIndus);
			startActivityForResult(intent6, EDIT_BASE_MESSAGE);
			break;

		case R.id.mine_info_tv_modify_self_myself:
			Intent intent7 = new Intent(mContext, SelfIntroduction.class);
			startActivityForResult(intent7, EDIT_BASE_MESSAGE);
			break;

		case R.id.mine_info_tv_add_edu:
			Intent addEdu = new Intent(mContext, EducationBackground.class);
			startActivityForResult(addEdu, EDIT_BASE_MESSAGE);
			break;

		case R.id.mine_info_tv_modify_assets:
			// The edit label toggles the education adapter between normal mode and delete mode;
			// editing on item tap is only allowed in delete mode.
			if (mEducationAdapter.isDelteMode()) {
				mEducationAdapter.change2NormalMode();
			} else {
				mEducationAdapter.change2DeleteMode();
			}
			break;
		case R.id.mine_info_tv_add_work_exp:
			Intent addExp = new Intent(mContext, WorkExperience.class);
			startActivityForResult(addExp, EDIT_BASE_MESSAGE);
			break;

		case R.id.mine_info_tv_modify_exp:
			if (mWorkExpAdapter.isDelteMode()) {
				mWorkExpAdapter.change2NormalMode();
			} else {
				mWorkExpAdapter.change2DeleteMode();
			}
			break;

		/** 拍照 **/
		case R.id.pop_open_photograph:
			// Both camera and gallery close the menu first; the camera writes straight into the
			// scratch file that the rotate step later reads.
			HideBackground();
			dismisPopWindow();
			// 拍照
			BaseSelectPictureUtil.showCameraAction(this, mTempCameraFile);
			break;
		/** 选择文件 **/
		case R.id.pop_open_picture:
			// Opens the picker limited to one image and without its own camera entry; the result
			// returns with REQUEST_IMAGE.
			HideBackground();
			dismisPopWindow();
			// 选择图片
			Intent intent11 = new Intent(this, MultiImageSelectorActivity.class);
			// 是否显示调用相机拍照
			intent11.putExtra("show_camera", false);
			// 最多选择数量
			intent11.putExtra("max_select_count", 1);
			// 选择模式
			intent11.putExtra("select_count_mode", 0);
			// 默认选择
			if (mSelectPath != null && mSelectPath.size() > 0) {
				intent11.putExtra("default_list", mSelectPath);
			}
			startActivityForResult(intent11, REQUEST_IMAGE);
			break;

		/** 关闭 **/
		case R.id.pop_close:
			dismisPopWindow();
			HideBackground();
			break;

		default:
			break;
		}
	}

	/** 底部弹框 **/
	private void initPopuptWindow() {
		// 获取自定义布局文件popupwindow_select_picture.xml的视图
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_select_picture, null, false);

		// 创建PopupWindow实例,宽度和高度均为MATCH_PARENT
		popMenu = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		// 设置动画效果
		popMenu.setAnimationStyle(R.style.pop_animation_fade_style);
		// Touches on the full-screen popup root that no child button consumes close the menu;
		// returning false leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				dismisPopWindow();
				HideBackground();
				return false;
			}
		});

		// 控件初始化事件
		Button btn_photograph = (Button) popupWindow_view.findViewById(R.id.pop_open_photograph);
		Button btn_picture = (Button) popupWindow_view.findViewById(R.id.pop_open_picture);
		Button btn_close = (Button) popupWindow_view.findViewById(R.id.pop_close);

		// 控件监听事件
		btn_photograph.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_close.setOnClickListener(this);

	}

	/** 取消PopupWindow **/
	private void dismisPopWindow() {
		// The menu is dropped after dismissing, so the next long press builds a new one.
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
			popMenu = null;
		}
	}

	/**
	 * 
	 * 获取用户数据
	 * 
	 * @param userId
	 *            当前用户的用户ID
	 * @param permission
	 *            获取哪些额外数据
	 */
	private void getUser(final String userId, final String permission) {
		// Loads the homepage data in the background with the same id as viewer and target, then
		// fills the page in the finished callback. The callback appends to the education, work and
		// resource lists, so callers must clear those lists first.
		showLoadingDialog(R.string.toast_get_user_info);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetUserHomepage>() {

			@Override
			public RspGetUserHomepage run() {
				BizUserServiceSession session = new BizUserServiceSession(mContext);
				RspGetUserHomepage rsp = session.getUserHomepage(userId, userId, permission);
				return rsp;
			}

			@Override
			public void finishedCallback(RspGetUserHomepage rsp) {
				dismissLoadingDialog();
				// Page data is used only when responseFiter returns false and the result holds a
				// user; both failure paths show the network error view, whose retry calls getUser
				// again.
				if (!MineActivity.this.responseFiter(rsp)) {
					User userInfo = null;
					if (rsp != null && rsp.getResult() != null) {
						userInfo = rsp.getResult().getUser();
					}
					if (userInfo != null) {
						// 更新user
						userInfo.updateAll("userid=?", userInfo.getUserId());
						mCurrentUser = userInfo;
						// 约秀数据
						mSalonCount = userInfo.getSalonCount();
						mSalonAttendCount = userInfo.getSalonAttendCount();
						mSalonFailsCount = userInfo.getSalonFailsCount();
						mSalonLateCount = userInfo.getSalonLateCount();
						msalonScore = userInfo.getSalonScore();
						mLeaveEarlyCount = userInfo.getLeaveEarlyCount();
						// #########################设置评论数据########################
						float score = 5 * msalonScore / 100;
						speakerBar.setRating(score);
						tvSpeakerScore.setText(msalonScore + "分");
						tvSalonInviteInfo.setText(getResources().getString(R.string.userinfo_salon_invite, mSalonCount, mSalonAttendCount, mSalonFailsCount, mSalonLateCount,
								mLeaveEarlyCount));
						// ########################约茶数据########################
						mKaaCount = userInfo.getKAACount();
						mInviteCount = userInfo.getInviteCount();
						mFailsCount = userInfo.getFailsCount();
						// Fills the appointment summary format string with three counts in a fixed
						// order: kaa, invite, fails.
						tvAppointInfo.setText(getResources().getString(R.string.userinfo_appointment, userInfo.getKAACount(), userInfo.getInviteCount(), userInfo.getFailsCount()));
						// 用户名
						tvUserName.setText(userInfo.getUserName());
						tvTitleUserName.setText(userInfo.getUserName());
						// 性别
						tvGender.setText(YYTools.getChineseGender(userInfo.getSex()));
						// 生日
						YYLog.d("mine_info",
								"   birthday=" + userInfo.getBirthday() + "  home=" + userInfo.getNativePlace() + "    job=" + userInfo.getOccupation());
						// The birthday is formatted only when present, so an earlier text stays in
						// place when it is null.
						if (userInfo.getBirthday() != null) {
							tvBirthday.setText(BaseTimes.getFormatTime4(userInfo.getBirthday()));
						}

						// 家乡
						tvHome.setText((userInfo.getNativePlace() == null ? "" : userInfo.getNativePlace())); // 家乡
						// 职业
						tvJob.setText((userInfo.getOccupation() == null ? "" : userInfo.getOccupation()));
						// 现在的行业
						Profession pf;
						// The present industry label is set only when a profession exists and
						// otherwise keeps its previous text.
						if (userInfo.getCurrentProfession() != null) {
							tvPresentIndustry.setText(userInfo.getCurrentProfession().getName());
						}
						// 有意向的行业
						strInterestedIndus = "";
						// Joins interested industry names with "/"; for example "A" then "B" gives
						// "A/B", because the first name is added without a separator.
						pf = null;
						if (userInfo.getInterestedIndustry() != null) {
							for (Profession itor : userInfo.getInterestedIndustry()) {
								pf = itor;
								strInterestedIndus = TextUtils.isEmpty(strInterestedIndus) ? strInterestedIndus + pf.getName() : strInterestedIndus + "/" + pf.getName();
							}
							tvInterestedIndustry.setText(strInterestedIndus);
						}
						// An empty introduction shows a placeholder in the gray colour; a real
						// introduction uses the dark text colour.
						if (TextUtils.isEmpty(userInfo.getIntroduce())) {
							tvIntroduce.setText(R.string.no_introduce_myself);
							tvIntroduce.setTextColor(getResources().getColor(R.color.dark_666666));
						} else {
							tvIntroduce.setTextColor(getResources().getColor(R.color.black_333333));
							tvIntroduce.setText(userInfo.getIntroduce());
						}
						// 评分
						mScore = userInfo.getUserScore();
						// Same 0–100 to five-star mapping as the salon score; a score of 90 gives
						// 4.5 stars.
						float ftScore = 5 * mScore / 100;
						scoreBar.setRating(ftScore);
						tvScore.setText(mScore + "分");
						tvAttention.setText(getResources().getString(R.string.attention) + "  " + userInfo.getAttentionCount());
						tvFans.setText(getResources().getString(R.string.fans) + "  " + userInfo.getFansCount());
						// 头像
						String logo = userInfo.getPortrait();
						// The avatar preview list always gets one URL, even when the portrait is
						// empty; the image itself is loaded only for a non-empty portrait.
						resulHeadtList.clear();
						resulHeadtList.add(ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1));
						if (!TextUtils.isEmpty(logo)) {
							String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
							YYImageLoader.displayImage(url, 360, ivHead, R.drawable.icon_male_default);
						}
						// 名片
						String visitingCard = userInfo.getVisitingCardId();
						// The path is built under the public Pictures folder from the card id; a
						// local file there is used before the network URL, and either source is
						// center-cropped to 105×65 dp.
						String path = dir + "/" + userInfo.getVisitingCardId();
						File file = new File(path);
						if (!TextUtils.isEmpty(visitingCard)) {
							resultList.clear();
							resultList.add(ImageUtils.getAlbumPhotoUrl((Activity) mContext, visitingCard, -1));
							if (file.exists()) {
								Picasso.with(mContext).load(file).resize(WindowUtils.dip2px(mContext, 105), WindowUtils.dip2px(mContext, 65)).centerCrop().into(ivBusinessCard);
							} else {
								String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, visitingCard, -1);
								Picasso.with(mContext).load(url).resize(WindowUtils.dip2px(mContext, 105), WindowUtils.dip2px(mContext, 65)).centerCrop().into(ivBusinessCard);
							}
							ivBusinessCard.setVisibility(View.VISIBLE);
						} else {
							// INVISIBLE rather than GONE keeps the card's space in the layout when
							// there is no card.
							ivBusinessCard.setVisibility(View.INVISIBLE);
						}

						// 教育经历
						List<UserEducation> list = userInfo.getUserEducations();
						// A non-empty list shows the list and its edit label; an empty or null
						// list shows the "no education" text. The add label stays visible in both
						// cases.
						if (list != null && !list.isEmpty()) {
							mUserEducationList.addAll(list);
							mEducationAdapter.notifyDataSetChanged();
							tvAddEdu.setVisibility(View.VISIBLE);
							tv_noEducate.setVisibility(View.GONE);
							tvModifyAssets.setVisibility(View.VISIBLE);
							educationListview.setVisibility(View.VISIBLE);
						} else {
							tvAddEdu.setVisibility(View.VISIBLE);
							tvModifyAssets.setVisibility(View.GONE);
							tv_noEducate.setVisibility(View.VISIBLE);
							educationListview.setVisibility(View.GONE);
						}
						List<UserWordExperience> workList = userInfo.getUserWordExperiences();
						if (workList != null && !workList.isEmpty()) {
							mWorkExpList.addAll(workList);
							mWorkExpAdapter.notifyDataSetChanged();
							workexpListview.setVisibility(View.VISIBLE);
							tvModifyWork.setVisibility(View.VISIBLE);
							tvAddWorkExp.setVisibility(View.VISIBLE);
							tv_noWorkExp.setVisibility(View.GONE);
						} else {
							workexpListview.setVisibility(View.GONE);
							tv_noWorkExp.setVisibility(View.VISIBLE);
							tvAddWorkExp.setVisibility(View.VISIBLE);
							tvModifyWork.setVisibility(View.GONE);
						}
						// 资源认证
						List<RequirementsBean> reqList = userInfo.getUserRequirements();
						// Education, car and assistant flags come from the user; the house flag
						// starts false and, like the car flag, is set from matching requirement
						// ids in the loop below.
						boolean userEducateAuth = userInfo.isRealEducation();
						boolean userCarAuth = userInfo.isRealCar();
						// Tags are added in the order education, house, car, assistant, then real
						// name; the resource badge appears when either the house or the car flag
						// is set.
						boolean userHouseAuth = false;
						boolean assistantAuth = userInfo.isReferrer();
						List<String> authList = new ArrayList<String>();
						// 设置资产认证
						if ((reqList != null && !reqList.isEmpty()) || userEducateAuth || userCarAuth || assistantAuth) {
							// The loop condition also checks reqList for null, because this block
							// is entered when only the user flags are set and no requirement list
							// exists.
							for (int i = 0; reqList != null && i < reqList.size(); i++) {
								RequirementsBean req = reqList.get(i);
								req.getRequirementType();
								String requirementId = req.getRequirementId();
								if (!TextUtils.isEmpty(requirementId)) {
									if (requirementId.equals("76d65178-739e-420b-8486-d9cf2cd0119e")) {
										userHouseAuth = true;
									}
									if (requirementId.equals("178f3c85-abde-4a8d-a90d-57a21e43c88a")) {
										userCarAuth = true;
									}

								}
							}
							// The education badge and the house and car tags are only updated
							// inside this block; when no flag or requirement is present,
							// ivEducateAuth and ivResourceAuth keep their previous visibility.
							if (userEducateAuth) {
								authList.add("学历");
								ivEducateAuth.setVisibility(View.VISIBLE);
							} else {
								ivEducateAuth.setVisibility(View.GONE);
							}
							if (userHouseAuth) {
								authList.add("房产");
							}
							if (userCarAuth) {
								authList.add("汽车");
							}
							if (assistantAuth) {
								authList.add("协助人");
							}

							if (userCarAuth || userHouseAuth) {
								ivResourceAuth.setVisibility(View.VISIBLE);
							} else {
								ivResourceAuth.setVisibility(View.GONE);
							}
						}
						// 实名
						boolean isRelName = userInfo.isRealName();

						// Real-name status is checked outside the block above, so it adds its tag
						// and updates isUserAuth even when no other certification exists.
						if (isRelName) {
							authList.add("实名");
							ivUserAuth.setVisibility(View.VISIBLE);
							isUserAuth = true;
						} else {
							ivUserAuth.setVisibility(View.GONE);
							isUserAuth = false;
						}

						// 是否认证

						if (authList != null && !authList.isEmpty()) {
							// Any tag hides the "not certified" text and detaches the
							// certification click; colours cycle through the colors array, so with
							// 3 colours the 4th tag reuses the first.
							tagview.setVisibility(View.VISIBLE);
							tvNoAuth.setVisibility(View.GONE);
							llGotoAuth.setVisibility(View.GONE);
							rlAuth.setOnClickListener(null);
							// Colours are copied out of the TypedArray before recycle, since it
							// cannot be read after recycling.
							TypedArray typedArray = getResources().obtainTypedArray(R.array.colors);
							int[] colors = new int[typedArray.length()];
							for (int i = 0; i < typedArray.length(); i++) {
								colors[i] = typedArray.getColor(i, 0);
							}
							typedArray.recycle();
							// The index is separate from the colour loop's counter and advances
							// once per tag.
							int i = 0;
							LinkedList<TagView.Tag> tags = new LinkedList<TagView.Tag>();
							for (String content : authList) {
								tags.add(new TagView.Tag(content, colors[(i++) % colors.length]));
							}
							tagview.setTags(tags, " ");
						} else {
							// With no tags, the certification link is offered unless the real-name
							// status is "audit", in which case it stays hidden and unclickable.
							tagview.setVisibility(View.GONE);
							tvNoAuth.setVisibility(View.VISIBLE);
							new BizUserServiceSession(mContext).getLoginUesr();
							if (TextUtils.equals(userInfo.getRealNameStatus(), "audit")) {
								llGotoAuth.setVisibility(View.GONE);
								rlAuth.setOnClickListener(null);
							} else {
								llGotoAuth.setVisibility(View.VISIBLE);
								rlAuth.setOnClickListener(MineActivity.this);
							}
						}

						// This check ignores the house flag: with only a house requirement, tags
						// are shown and the link is then offered again unless the status is
						// "audit".
						if (!isRelName && !userEducateAuth && !userCarAuth && !assistantAuth) {
							if (TextUtils.equals(userInfo.getRealNameStatus(), "audit")) {
								llGotoAuth.setVisibility(View.GONE);
								rlAuth.setOnClickListener(null);
							} else {
								llGotoAuth.setVisibility(View.VISIBLE);
								rlAuth.setOnClickListener(MineActivity.this);
							}
						}
						// Only requirements whose id matches either of the two ids used above go
						// into the resource grid; other requirements are skipped, and an id that
						// appears twice is added twice.
						if ((reqList != null && !reqList.isEmpty())) {
							for (int i = 0; i < reqList.size(); i++) {
								RequirementsBean req = reqList.get(i);
								req.getRequirementType();
								String requirementId = req.getRequirementId();
								if (!TextUtils.isEmpty(requirementId)) {
									// 房产
									if (requirementId.equals("76d65178-739e-420b-8486-d9cf2cd0119e")) {
										mResList.add(req);
									}
									// 汽车
									if (requirementId.equals("178f3c85-abde-4a8d-a90d-57a21e43c88a")) {
										mResList.add(req);
									}
								}
							}

							// The grid is shown only when at least one matching requirement was
							// found; otherwise the "no resources" text is shown.
							if (!mResList.isEmpty()) {
								tv_noResources.setVisibility(View.GONE);
								resGridview.setVisibility(View.VISIBLE);
								mResAdapter.notifyDataSetChanged();
							} else {
								tv_noResources.setVisibility(View.VISIBLE);
								resGridview.setVisibility(View.GONE);
							}

						} else {
							tv_noResources.setVisibility(View.VISIBLE);
							resGridview.setVisibility(View.GONE);
						}

					} else {
						showNetErrorView(MineActivity.this);
					}
				} else {// 网络不给力
					showNetErrorView(MineActivity.this);
				}
			}
		});
	}

	/**
	 * 
	 * (获取方法 ) 获取用户图片
	 * 
	 * @param userId 某用户的唯一Id
	 * @see
	 */
	private void getUserPhotos(final String userId, final int pageSize, final int pageNo) {
		// Loads one page of photos in the background and appends them to mPhotoList; an empty list
		// or a missing result shows the "no photos" text instead.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetUserPhotos>() {

			@Override
			public RspGetUserPhotos run() {
				RspGetUserPhotos rsp = mBizimageSession.getUserPhotos(userId, pageSize, pageNo);
				return rsp;
			}

			@Override
			public void finishedCallback(RspGetUserPhotos t) {
				// When responseFiter reports a failure, the strip and the "no photos" label keep
				// their current state.
				if (!MineActivity.this.responseFiter(t)) {
					RspGetUserPhotos.GetUserPhotos UserPhotos = t.getResult();
					if (UserPhotos != null) {
						List<PhotoBean> list = UserPhotos.getList();
						UserPhotos.getPageModel();
						if (!list.isEmpty()) {
							hzListView.setVisibility(View.VISIBLE);
							tvNoPhotos.setVisibility(View.GONE);
							mPhotoList.addAll(list);
							mAdpater.notifyDataSetChanged();
						} else {
							hzListView.setVisibility(View.GONE);
							tvNoPhotos.setVisibility(View.VISIBLE);
						}
					} else {
						hzListView.setVisibility(View.GONE);
						tvNoPhotos.setVisibility(View.VISIBLE);
					}
				}
			}

		});

	}

	/**
	 * 
	 * (更新用户头像) 更新用户头像。
	 * 
	 * @param userId
	 * @see
	 */

	private void updateUserPortrait(final String userId, final String imageId, final String imageName) {
		// Sends the uploaded image's id and new name as the new portrait; on success it shows a
		// toast and posts EVENT_REFRESH_HEAD, which onEventMainThread turns into an avatar reload.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				BizUserServiceSession session = new BizUserServiceSession(mContext);
				RspStringEntity rsp = session.updateUserPortrait(userId, imageId, imageName);
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				if (!responseFiter(rsp)) {
					BaseToast.showCenterToast(R.string.toast_modify_user_head_success, Toast.LENGTH_LONG);
					YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_HEAD);// 发通知刷新
				}

			}
		});

	}

	/**
	 * Runs on the UI thread and builds the progress dialog; onProgress writes to pb and tv, so
	 * this must run before the first progress callback.
	 */
	@Override
	public void onPreUpload() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mDialog = BaseDialog.crateDialogByProgress(mContext, 0);
				pb = (ProgressBar) mDialog.findViewById(R.id.down_progress);
				tv = (TextView) mDialog.findViewById(R.id.download_title);
				tv.setText(R.string.uploading);
				mDialog.show();
			}
		});
	}

	/**
	 * Waits 1000 ms before closing the dialog and updating the portrait; if no onProgress call
	 * delivered a result, the portrait is left unchanged.
	 */
	@Override
	public void uploadSuccess(int count) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				if (mPhotoResult != null) {
					updateUserPortrait(mUserId, mPhotoResult.getId(), mPhotoResult.getNewName());
				}

			}
		}, 1000);
	}

	/**
	 * Shows the failure toast and closes the dialog on the UI thread; the avatar keeps the local
	 * image that was already displayed.
	 */
	@Override
	public void uploadFail(int count) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BaseToast.showCenterToast("上传失败", Toast.LENGTH_SHORT);
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});

	}

	/**
	 * The cast to double avoids integer division: 1 of 2 gives 50, where 1 / 2 in int arithmetic
	 * would give 0.
	 */
	@Override
	public void onProgress(final int nowIndex, final int totalCount, final UploadResult photoResult) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (photoResult != null) {
					tv.setText(R.string.uploading);
					int percent = (int) (((double) nowIndex / totalCount) * 100);
					pb.setProgress(percent);
					// Each non-null result overwrites the last one, so with a single file this
					// holds the result that uploadSuccess uses.
					mPhotoResult = photoResult;
				}
			}
		});

	}

	/**
	 * 
	 * (方法功能描述) 上传图片 - 保存图片和用户的关联
	 * 
	 * @param imageId
	 * @param userId
	 * @see
	 */
	private void saveImageCorrelation(final String userId, final String imageId) {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = mBizimageSession.saveImageCorrelation(userId, imageId);

				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				MineActivity.this.responseFiter(rsp);
			}
		});
	}

	/**
	 * An album tap opens the album screen; education and work item taps open their editors only
	 * while the matching adapter is in delete mode, and in normal mode such taps do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId()) {
		case R.id.mine_info_lv_album:
			Intent intent5 = new Intent(MineActivity.this, MineAlbumPhotoActivity.class);
			startActivity(intent5);
			break;

		case R.id.mine_info_education_listview:
			if (mEducationAdapter.isDelteMode()) {
				UserEducation education = (UserEducation) parent.getAdapter().getItem(position);
				if (education != null) {
					// 进入编辑首页
					Intent editeducation = new Intent(mContext, EducationBackground.class);
					editeducation.putExtra("education", education);
					startActivityForResult(editeducation, EDIT_BASE_MESSAGE);
				}
			}
			break;
		case R.id.mine_info_work_exp_listview:
			if (mWorkExpAdapter.isDelteMode()) {
				UserWordExperience work = (UserWordExperience) parent.getAdapter().getItem(position);
				if (work != null) {
					// 进入编辑首页
					Intent editEdu = new Intent(mContext, WorkExperience.class);
					// The work editor receives the entry from mWorkExpList at the tapped position
					// and returns with EDIT_BASE_MESSAGE so the page reloads.
					editEdu.putExtra("workexperience", mWorkExpList.get(position));
					startActivityForResult(editEdu, EDIT_BASE_MESSAGE);
				}
			}
			break;
		default:

			break;
		}

	}

	/**
	 * Decodes an image through the content resolver, using the scratch file when the uri is null;
	 * a missing file or an OutOfMemoryError gives null.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			if (uri == null) {
				if (mTempCameraFile == null) {
					return null;
				}
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(mTempCameraFile)));
				WeakReference<Bitmap> mWeakPortrait;
				mWeakPortrait = new WeakReference<Bitmap>(bitmap);
				// The local variable still holds the bitmap, so get() returns that same bitmap.
				bitmap = mWeakPortrait.get();
			} else {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
				WeakReference<Bitmap> mWeakPortrait;
				mWeakPortrait = new WeakReference<Bitmap>(bitmap);
				bitmap = mWeakPortrait.get();
			}
		} catch (FileNotFoundException e) {
			// Returning null here is what makes the callers in onActivityResult skip the avatar
			// display.
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Forwards the adapter's delete tap, with the row position, to the server delete.
	 */
	@Override
	public void onEduItemDeleteClick(int position) {
		deleteUserEducation(position);
		return;
	}

	/**
	 * 
	 * 描述：(删除用户教育经历) 
	 * @param position
	 * @see
	 */
	private void deleteUserEducation(final int position) {
		// Deletes the education entry at the position in the background, using the stored login
		// user's id; the list must not change between the request and the callback, because the
		// same position is used for lookup and removal.
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = mUserServiceSession.deleteUserEducation(mUserServiceSession.getLoginUesr().getUserId(), mUserEducationList.get(position).getId());
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					// The local entry is removed only after responseFiter accepts the response; an
					// empty list then swaps in the "no education" text and hides the edit label.
					mUserEducationList.remove(position);
					mEducationAdapter.notifyDataSetChanged();
					if (mUserEducationList != null && !mUserEducationList.isEmpty()) {
						tvAddEdu.setVisibility(View.VISIBLE);
						tv_noEducate.setVisibility(View.GONE);
						tvModifyAssets.setVisibility(View.VISIBLE);
						educationListview.setVisibility(View.VISIBLE);
						tv_noEducate.setVisibility(View.GONE);
					} else {
						tv_noEducate.setVisibility(View.VISIBLE);
						educationListview.setVisibility(View.GONE);
						tvAddEdu.setVisibility(View.VISIBLE);
						tvModifyAssets.setVisibility(View.GONE);
						tv_noEducate.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}

	/**
	 * 描述：(删除工作经验) 
	 * @param position
	 * @see
	 */
	private void deleteUserWordExperience(final int position) {
		// Same flow as deleteUserEducation, for work experience: the id is looked up by position
		// in the background, and the entry is removed at that position on success.
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = mUserServiceSession.deleteUserWordExperience(mUserServiceSession.getLoginUesr().getUserId(), mWorkExpList.get(position).getId());
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					// After removal, an empty list shows the "no work" text and hides the list;
					// the add and edit labels stay visible in both branches.
					mWorkExpList.remove(position);
					mWorkExpAdapter.notifyDataSetChanged();
					if (mWorkExpList != null && !mWorkExpList.isEmpty()) {
						tvAddWorkExp.setVisibility(View.VISIBLE);
						tv_noWorkExp.setVisibility(View.GONE);
						workexpListview.setVisibility(View.VISIBLE);
						tvModifyWork.setVisibility(View.VISIBLE);
						tvAddWorkExp.setVisibility(View.VISIBLE);
					} else {
						tvAddWorkExp.setVisibility(View.VISIBLE);
						tv_noWorkExp.setVisibility(View.VISIBLE);
						workexpListview.setVisibility(View.GONE);
						tvModifyWork.setVisibility(View.VISIBLE);
						tvAddWorkExp.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Forwards the adapter's delete tap, with the row position, to the server delete.
	 */
	@Override
	public void onWorkExpItemDeleteClick(int position) {
		deleteUserWordExperience(position);
		return;
	}

	/**
	 * greenrobot EventBus calls this on the main thread. One event can match at most one of the
	 * three types; finish, photo reload and avatar refresh are handled independently.
	 */
	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
		event.getEventType();
		// The strip is cleared before reloading, because getUserPhotos appends; the reload always
		// requests page 1.
		if (event.getEventType() == YYEvent.EVENT_UPLOAD_PHOTO_SUCCESS) {
			mPhotoList.clear();
			mAdpater.notifyDataSetChanged();
			getUserPhotos(mUserId, mPageSize, 1);
		}
		if (event.getEventType() == YYEvent.EVENT_REFRESH_HEAD) {
			// The avatar is refreshed from the login user held by the session rather than from
			// mCurrentUser; an empty portrait restores the default icon.
			User user = new BizUserServiceSession(mContext).getLoginUesr();
			if (TextUtils.isEmpty(user.getPortrait())) {
				ivHead.setImageResource(R.drawable.icon_male_default);
			} else {
				String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, user.getPortrait(), -1);
				YYImageLoader.displayImage(url, 360, ivHead, R.drawable.icon_male_default);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering balances the register call in onCreate, so no events reach this instance
		// after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Retry from the network error view repeats only the user load; the photo strip is not
	 * requested again.
	 */
	@Override
	public void callRetry() {
		getUser(mUserId, "permission");
	}

}
