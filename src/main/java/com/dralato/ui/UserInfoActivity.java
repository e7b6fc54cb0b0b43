/*
 * Shows another user's homepage. initUi binds the views and adapters, then starts two background
 * tasks through AsynTaskExcutor: one loads the photo wall and one loads the homepage profile. Each
 * task's finishedCallback updates the views when its result arrives. The profile's pass flag
 * decides whether the private sections are shown, or are hidden behind an apply-or-question prompt
 * whose outcome can trigger a reload. Follow state, fan count and the score counters live in
 * fields: the callbacks fill them, focus flips them, the comment-list screens receive them, and
 * finish reports any follow change to the caller.
 */
package com.dralato.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.EducationListAdapter;
import com.dralato.adapter.NetPhotoListAdapter;
import com.dralato.adapter.ResourcesAdapter;
import com.dralato.adapter.WorkExperienceAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RequirementsBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.imageinfo.RspGetUserPhotos;
import com.dralato.bean.user.PhotoBean;
import com.dralato.bean.user.Profession;
import com.dralato.bean.user.RspGetUserHomepage;
import com.dralato.bean.user.UserEducation;
import com.dralato.bean.user.UserWordExperience;
import com.dralato.biz.session.BizFocusServiceSession;
import com.dralato.biz.session.BizImageInfoSession;
import com.dralato.biz.session.BizMessageServiceSession;
import com.dralato.biz.session.BizUserPermissionApplyService;
import com.dralato.biz.session.BizUserPermissionQuestionService;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.BaseToast;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.ChildListView;
import com.dralato.widget.HorizontalListView;
import com.dralato.widget.TagView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserInfoActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, AdapterView.OnItemClickListener, IBaseView.onRetryListener {

	/**
	 * Extra holding a serialized User; when it is present its user id wins, and the plain id under
	 * INTENT_KEY_ID is read only when this extra is absent.
	 */
	public static final String INTENT_KEY = "user";
	public static final String INTENT_KEY_ID = "user_id";
	/**
	 * 用户权限
	 */
	public static final String PERMISSION = "permission";
	/**
	 * Serves as the request code when the question screen is started, and onActivityResult
	 * compares the returned result code against this same value.
	 */
	public static final int ANSWER_QUESTION = 100;

	/**
	 * Salon counters and score, filled by the homepage callback and forwarded unchanged to the
	 * salon comment list; they stay zero until the first profile arrives.
	 */
	protected int mLeaveEarlyCount;
	private int mSalonAttendCount;
	private int mSalonLateCount;
	protected float msalonScore;
	protected float score;
	protected int mSalonCount;
	protected int mSalonFailsCount;

	/**
	 * Backing lists shared with the adapters built in initUi; callbacks append to them and then
	 * notify the matching adapter.
	 */
	protected ArrayList<PhotoBean> mPhotoList = new ArrayList<PhotoBean>();
	private ArrayList<UserEducation> mUserEducationList = new ArrayList<UserEducation>();
	private ArrayList<UserWordExperience> mWorkExpList = new ArrayList<UserWordExperience>();
	private ArrayList<RequirementsBean> mResList = new ArrayList<RequirementsBean>();
	/**
	 * Only one photo-wall request is made, for page 1 with three items; nothing in this class
	 * requests a later page.
	 */
	private int mPageSize = 3;
	private int mCurrentPage = 1;

	private BizFocusServiceSession mFocusServiceSession;

	private ImageView ivHead;
	private TextView tvUserName;
	private TextView tvGender;
	private TextView tvBirthday;
	private TextView tvHome;
	private TextView tvJob;
	private TextView tv_noEducate;
	private TextView tv_noWorkExp;
	private TextView tv_noResources;
	private TextView tvAppointInfo;
	private TextView tvSpeakerScore;
	private TextView tvSalonInviteInfo;
	private TextView tvPresentIndustry;
	private TextView tvInterestedIndustry;
	private ChildListView educationListview;
	private ChildListView workexpListview;
	private HorizontalListView hzListView;
	private ImageView ivBusinessCard;
	private TextView tvIntroduce;
	private GridView resGridview;
	private TagView tagview;
	private RatingBar scoreBar;
	private RatingBar speakerBar;
	private TextView tvScore;
	private TextView tvAttention;
	private TextView tvFans;
	private TextView tvAlbum;
	private TextView tvNoAuth;
	private TextView tvNoPhotos;
	private TextView tvApply;

	private RelativeLayout relTitleResources;
	private LinearLayout linResources;
	private RelativeLayout relTitleUserInfo;
	private LinearLayout linUserInfo;
	private RelativeLayout relSelfIntroduce;
	private LinearLayout linSelfIntroduce;
	private LinearLayout linEducate;
	private LinearLayout linWorkExp;
	private RelativeLayout relSpeakerScore;
	private RelativeLayout relScore;

	/**
	 * 是否已关注
	 */
	private boolean isFouce = false;
	/**
	 * Local copy of the fan count, reset from each profile load and adjusted by one on each
	 * successful follow toggle, so the label changes without a reload.
	 */
	private int fansCount = 0;

	private String mUserId;
	/**
	 * Appointment counters and score stored from the profile and passed to the comment list; both
	 * the rating bar and its layout open that list with the same extras.
	 */
	protected int mKaaCount = 0;//kaa邀请
	protected int mInviteCount = 0;
	protected int mFailsCount = 0;
	private String mLoginUserId;
	private User mCurrentUser;
	private Button btnAppointHim;
	private NetPhotoListAdapter mAdpater;
	private EducationListAdapter mEducationAdapter;
	private WorkExperienceAdapter mWorkExpAdapter;
	private ResourcesAdapter mResAdapter;
	private BizImageInfoSession mBizimageSession;

	private TextView tvTitleUserName;
	private TextView tvAttentionStatus;
	private ImageView ivAddAttention;
	private RelativeLayout rlAttention;

	/**
	 * Holds at most the business card URL, replaced on each load, and is handed to the preview
	 * screen.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();
	/**
	 * Permission extra from the starting intent, sent unchanged with every homepage request.
	 */
	private String mPermission;// 权限类型
	/**
	 * Set only when the profile is not passed; while it is null or ALL, tapping the apply prompt
	 * does nothing.
	 */
	private YYTools.Permission mCurrentPermission;

	/**
	 * Becomes true after any successful follow or unfollow, even if the user toggles back, and
	 * makes finish report a change.
	 */
	private boolean isFouceDone = false;// 是否已经关注过

	protected TextView tv;
	protected ProgressBar pb;

	private String strInterestedIndus ="";

	private View viewLine1;
	private View viewLine2;
	private View viewLine3;
	private View viewLine4;
	private View viewLine5;
	private View viewLine6;

	private View viewLine7;
	private View viewLine8;
	private View viewLine9;
	private View viewLine10;
	private View viewLine11;
	protected ImageView ivUserAuth;
	protected ImageView ivResourceAuth;
	protected ImageView ivEducateAuth;

	/**
	 * Registration here pairs with the unregister in onDestroy, so onEventMainThread receives
	 * events for the whole life of the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 注册EventBus */
		EventBus.getDefault().register(this);
		setTitleVisiable(0);
		setTitleText(R.string.mine_homepage);
		// Passes this activity as the InitUI implementation along with the layout to show.
		showContentView(R.layout.activity_user_info, this);
	}

	@Override
	protected void onActivityResult(int req, int res, Intent intent) {
		// The result code, not the request code, is checked. Any other result, including a plain
		// back press from any started screen, shows the cancel toast.
		if (res == ANSWER_QUESTION) {
			if (intent != null) {
				// Only an explicit true answer triggers a reload; a missing extra counts as false.
				boolean isOk = intent.getBooleanExtra("is_ok", false);
				if (isOk) {
					BaseToast.showCenterToast(R.string.toast_answer_correct,
							1);
					// 延时500毫秒执行
					new Handler().postDelayed(new Runnable() {
						public void run() {
							getUser(mUserId, mLoginUserId, mPermission);
						}

					}, 500);
				}
			}
		} else {
			BaseToast.showCenterToast(R.string.toast_user_cancel,
					2);
		}
	}

	@Override
	public void initUi() {
		mFocusServiceSession = new BizFocusServiceSession(mContext);
		// May be null when the caller sent only a user id; the user id is chosen further down.
		mCurrentUser = (User) getIntent().getSerializableExtra(INTENT_KEY);

		relScore = (RelativeLayout) findViewById(R.id.userinfoac_evaluatelay);
		tv_noEducate = (TextView) findViewById(R.id.user_info_tv_no_edu);
		tv_noWorkExp = (TextView) findViewById(R.id.user_info_tv_no_work);
		tvAppointInfo = (TextView) findViewById(R.id.user_info_tv_appoint_detail);
		tvAlbum = (TextView) findViewById(R.id.xiangce);
		tvUserName = (TextView) findViewById(R.id.user_info_tv_user_name);
		tvGender = (TextView) findViewById(R.id.user_info_tv_gender);
		tvBirthday = (TextView) findViewById(R.id.user_info_tv_birthday);
		tvHome = (TextView) findViewById(R.id.user_info_tv_hometown);
		tvJob = (TextView) findViewById(R.id.user_info_tv_job);
		tvPresentIndustry = (TextView) findViewById(R.id.mine_info_present_industry);
		tvInterestedIndustry = (TextView) findViewById(R.id.mine_info_interested_industry);
		tvIntroduce = (TextView) findViewById(R.id.user_info_tv_self_introduce);
		educationListview = (ChildListView) findViewById(R.id.user_info_education_listview);
		hzListView = (HorizontalListView) findViewById(R.id.user_info_lv_album);
		ivHead = (ImageView) findViewById(R.id.userinfoLogo);
		workexpListview = (ChildListView) findViewById(R.id.user_info_work_exp_listview);
		resGridview = (GridView) findViewById(R.id.user_info_gridview);
		tv_noResources = (TextView) findViewById(R.id.user_info_tv_no_resources);
		tagview = (TagView) findViewById(R.id.user_info_tag_view);
		scoreBar = (RatingBar) findViewById(R.id.user_info_ratbar);
		tvScore = (TextView) findViewById(R.id.user_info_tv_score);
		tvAttention = (TextView) findViewById(R.id.user_info_tv_attention);
		tvFans = (TextView) findViewById(R.id.user_info_tv_fans);
		tvApply = (TextView) findViewById(R.id.user_info_tv_apply);

		tvTitleUserName = (TextView) findViewById(R.id.user_info_tv_title_user_name);
		tvAttentionStatus = (TextView) findViewById(R.id.attention_txt);
		relTitleResources = (RelativeLayout) findViewById(R.id.user_info_rel_title_resources);
		linResources = (LinearLayout) findViewById(R.id.user_info_lin_resources);
		relTitleUserInfo = (RelativeLayout) findViewById(R.id.user_info_rel_title_user_info);
		linUserInfo = (LinearLayout) findViewById(R.id.user_info_lin_user_info);
		relSelfIntroduce = (RelativeLayout) findViewById(R.id.user_info_rel_user_introduce);
		linSelfIntroduce = (LinearLayout) findViewById(R.id.user_info_lin_self_introduce);
		linEducate = (LinearLayout) findViewById(R.id.user_info_lin_educate);
		linWorkExp = (LinearLayout) findViewById(R.id.user_info_lin_work_experience);
		ivAddAttention = (ImageView) findViewById(R.id.userinfo_iv_add_attention);
		rlAttention = (RelativeLayout) findViewById(R.id.userinfo_rl_add_attention);
		btnAppointHim = (Button) findViewById(R.id.user_info_btn_appoint_him);
		// Hidden from the start, and no other step in this class makes it visible.
		btnAppointHim.setVisibility(View.GONE);
		tvNoAuth = (TextView) findViewById(R.id.user_info_tv_no_auth);
		tvNoPhotos = (TextView) findViewById(R.id.user_info_tv_no_photos);
		ivBusinessCard = (ImageView) findViewById(R.id.business_card_img);

		ivBusinessCard.setOnClickListener(this);
		ivHead.setOnClickListener(this);
		viewLine1 = findViewById(R.id.user_info_line1);
		viewLine2 = findViewById(R.id.user_info_line2);
		viewLine3 = findViewById(R.id.user_info_line3);
		viewLine4 = findViewById(R.id.user_info_line4);
		viewLine5 = findViewById(R.id.user_info_line5);
		viewLine6 = findViewById(R.id.user_info_line6);

		viewLine7 = findViewById(R.id.user_info_line7);
		viewLine8 = findViewById(R.id.user_info_line8);
		viewLine9 = findViewById(R.id.user_info_line9);
		viewLine10 = findViewById(R.id.user_info_line10);
		viewLine11 = findViewById(R.id.user_info_line11);

		// 沙龙评分
		speakerBar = (RatingBar) findViewById(R.id.user_info_speaker_ratbar);
		tvSpeakerScore = (TextView) findViewById(R.id.user_info_tv_seaker_score);
		tvSalonInviteInfo = (TextView) findViewById(R.id.user_info_tv_salon_detail);
		relSpeakerScore = (RelativeLayout) findViewById(R.id.userinfo_speaker_evaluatelay);
		// 用户信息认证、资源认证、教育认证
		ivUserAuth = (ImageView) findViewById(R.id.user_info_iv_user_auth);
		ivResourceAuth = (ImageView) findViewById(R.id.user_info_iv_user_resource);
		ivEducateAuth = (ImageView) findViewById(R.id.user_info_iv_user_education);
		
		// Opens the comment list with the same extras as the score layout case in onClick.
		scoreBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,
						UserCommentListActivity.class);
				intent.putExtra("intent_user_id", mUserId);
				intent.putExtra("intent_score", score);
				intent.putExtra("intent_be_appointed_count", mKaaCount);
				intent.putExtra("intent_appoint_oters_count",
						mInviteCount);
				intent.putExtra("intent_refuse_appoint_count",
						mFailsCount);
				startActivity(intent);
			}
		});

		speakerBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goUserSalonCommentListActivity();
			}
		});

		// Private sections start hidden and are shown only when the homepage response reports
		// pass.
		hideOrShowSecret(View.GONE);

		tvApply.setOnClickListener(this);
		btnAppointHim.setOnClickListener(this);
		relScore.setOnClickListener(this);
		relSpeakerScore.setOnClickListener(this);
		rlAttention.setOnClickListener(this);

		mResAdapter = new ResourcesAdapter(mContext, mResList);
		resGridview.setAdapter(mResAdapter);
		mWorkExpAdapter = new WorkExperienceAdapter(mContext, mWorkExpList);
		workexpListview.setAdapter(mWorkExpAdapter);
		mEducationAdapter = new EducationListAdapter(mContext,
				mUserEducationList);
		educationListview.setAdapter(mEducationAdapter);
		// The album strip is one row, as tall as one of four columns is wide. For a 1080 px
		// display: 1080 / 4 = 270 px. The division is integer before widening, so a 1081 px
		// display also gives 270.
		int columCount = 4;
		mAdpater = new NetPhotoListAdapter(mContext, mPhotoList, columCount);
		hzListView.setAdapter(mAdpater);
		int width = WindowUtils.getDisplayWidth(mContext);
		double itemWidth = (width / columCount);

		// 相册高度等于单列宽度
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) itemWidth);
		hzListView.setLayoutParams(pa);

		hzListView.setOnItemClickListener(this);
		mPermission = getIntent().getStringExtra(PERMISSION);
		if (mCurrentUser == null) {
			mUserId = getIntent().getStringExtra(INTENT_KEY_ID);
		} else {
			mUserId = mCurrentUser.getUserId();
		}
		// Logged-in user id read from shared preferences; it identifies the visitor in every
		// request below.
		mLoginUserId = SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid");

		mBizimageSession = new BizImageInfoSession(mContext);
		// Both requests run in parallel, so their callbacks may arrive in either order; each
		// updates only its own views.
		getUserPhotos(mUserId, mPageSize, mCurrentPage);
		getUser(mUserId, mLoginUserId, mPermission);
	}

	/** 用户沙龙评论页面 */
	private void goUserSalonCommentListActivity() {
		// Forwards the salon values from the latest profile load; before that load finishes they
		// are all zero.
		Intent intent = new Intent(UserInfoActivity.this,
				UserSalonCommentListActivity.class);
		intent.putExtra("intent_user_id", mUserId);
		intent.putExtra("intent_score", msalonScore);
		intent.putExtra("intent_appoint_oters_count", mSalonCount);// 沙龙邀请
		intent.putExtra("intent_refuse_appoint_count", mSalonFailsCount);// 邀请失败次数
		intent.putExtra("intent_attend_appoint_count", mSalonAttendCount);// 沙龙参与次数
		intent.putExtra("intent_late_appoint_count", mSalonLateCount);// 沙龙迟到次数
		intent.putExtra("intent_leave_early_appoint_count", mLeaveEarlyCount);// 沙龙早退次数
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关注或取消关注
		case R.id.userinfo_rl_add_attention:
			// Sends "0" to unfollow when the user is currently followed, and "1" to follow
			// otherwise.
			focus(isFouce ? "0" : "1");
			break;

		case R.id.userinfoLogo:
			Intent intent3 = new Intent(UserInfoActivity.this,
					PreViewActivity.class);
			Bundle b1 = new Bundle();
			// Uses the head URL list filled by the profile callback; it is empty if the head is
			// tapped before that load finishes.
			b1.putStringArrayList("imglist", resulHeadtList);
			b1.putBoolean("isFromNet", true);
			intent3.putExtra("b", b1);
			// Passes the tapped view's on-screen position, its size and the orientation, so the
			// preview can start from where the head image sits.
			int[] screenLocation = new int[2];
			v.getLocationOnScreen(screenLocation);
			int orientation = getResources().getConfiguration().orientation;
			intent3.putExtra(".orientation", orientation)
					.putExtra(".left", screenLocation[0])
					.putExtra(".top", screenLocation[1])
					.putExtra(".width", v.getWidth())
					.putExtra(".height", v.getHeight());
			startActivity(intent3);
			break;

		// 点击跳转至评论页面，
		case R.id.userinfoac_evaluatelay:
			Intent intent = new Intent(UserInfoActivity.this,
					UserCommentListActivity.class);
			intent.putExtra("intent_user_id", mUserId);
			intent.putExtra("intent_score", score);
			intent.putExtra("intent_be_appointed_count", mKaaCount);
			intent.putExtra("intent_appoint_oters_count", mInviteCount);
			intent.putExtra("intent_refuse_appoint_count", mFailsCount);
			startActivity(intent);
			break;

		// 沙龙评分
		case R.id.userinfo_speaker_evaluatelay:
			goUserSalonCommentListActivity();
			break;

		case R.id.user_info_tv_apply:
			// With no permission decided yet, or with ALL, the prompt tap is ignored.
			if (mCurrentPermission != null) {
				switch (mCurrentPermission) {
				case APPLY:
					// Sends an access request from the visitor to the viewed user; the only
					// feedback is a toast.
					requestLookInformationMessage(mLoginUserId, mUserId);
					break;
				case QUESTION:
					Intent intent2 = new Intent(UserInfoActivity.this,
							AnswerQuestionActivity.class);
					intent2.putExtra("user_id", mUserId);
					intent2.putExtra("is_mine_or_custom", false);
					// The answer comes back through onActivityResult, which reloads the profile if
					// the answer was correct.
					startActivityForResult(intent2, ANSWER_QUESTION);
					break;
				default:
					break;
				}
			}
			break;
		// Shows the business card URL stored by the profile callback; the card view is invisible
		// when no card exists.
		case R.id.business_card_img:
			Intent intent2 = new Intent(UserInfoActivity.this,
					PreViewActivity.class);
			Bundle b = new Bundle();
			b.putStringArrayList("imglist", resultList);
			b.putBoolean("isFromNet", true);
			intent2.putExtra("b", b);
			startActivity(intent2);
			break;
		// 约Ta
		case R.id.user_info_btn_appoint_him:
			Intent intent4 = new Intent(UserInfoActivity.this,
					AppointHimActivity.class);
			intent4.putExtra("user_id", mUserId);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}

	/**
	 * 关注或取消关注
	 */
	private void focus(final String isFocus) {
		// Makes the icon unclickable while the request runs; only a SUCCESS reply makes it
		// clickable again.
		ivAddAttention.setClickable(false);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				// Runs off the main thread; finishedCallback then receives the returned entity on
				// the caller's side.
				RspStringEntity entity = mFocusServiceSession.focus(mUserId,
						mLoginUserId, isFocus);
				return entity;
			}

			@Override
			public void finishedCallback(RspStringEntity rspdata) {
				// When responseFiter reports the response unusable, follow state, count and labels
				// stay unchanged.
				if (responseFiter(rspdata)) {
					return;
				} else {
					if (rspdata.getCode().equals("SUCCESS")) {
						// Flips the local flag instead of reading state from the server, so it
						// relies on the flag matching the argument that was sent.
						isFouce = !isFouce;
						ivAddAttention
								.setImageResource(isFouce ? R.drawable.icon_cancel_attention
										: R.drawable.icon_add_attention);
						ivAddAttention.setClickable(true);
						if (isFocus.equals("1")) {
							// Following adds one fan. Unfollowing subtracts one but clamps at
							// zero, so a count of 0 stays 0.
							fansCount = fansCount + 1;
							tvFans.setText(getResources().getString(
									R.string.fans)
									+ "  " + fansCount);
							BaseToast.showCenterToast(R.string.has_focus,
									1);
							// After a follow, the label shows the not_focus text, the action that
							// undoes it; after an unfollow it shows attention_ta.
							tvAttentionStatus.setText(R.string.not_focus);
						} else {
							fansCount = fansCount - 1;
							if (fansCount < 0) {
								fansCount = 0;
							}
							tvFans.setText(getResources().getString(
									R.string.fans)
									+ "  " + fansCount);
							BaseToast.showCenterToast(R.string.not_focus,
									1);
							tvAttentionStatus.setText(R.string.attention_ta);
						}
						// Read by finish to decide whether the caller is told about the change.
						isFouceDone = true;
					}
				}
			}
		});
	}

	/**
	 * 获取用户照片墙
	 * 
	 * @param userId
	 */
	private void getUserPhotos(final String userId, final int pageSize,
			final int pageNo) {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetUserPhotos>() {
			@Override
			public RspGetUserPhotos run() {
				RspGetUserPhotos userPhotoslst = mBizimageSession
						.getUserPhotos(userId, pageSize, pageNo);
				return userPhotoslst;
			}

			@Override
			public void finishedCallback(RspGetUserPhotos rsp) {
				// Any filtered-out response leaves the strip and the no-photos text as they were.
				if (responseFiter(rsp)) {
					return;
				} else {
					RspGetUserPhotos.GetUserPhotos UserPhotos = rsp.getResult();
					if (UserPhotos != null) {
						final List<PhotoBean> list = UserPhotos.getList();
						UserPhotos.getPageModel();
						// A non-empty page is appended to the adapter's list; an empty page or a
						// missing result shows the no-photos text instead of the strip.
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
	 * 关闭Activity时设置回传的数据
	 */
	@Override
	public void finish() {
		// Result code 9 and the refresh-follow event are sent only after at least one successful
		// toggle; otherwise the caller gets no result set here.
		if (isFouceDone) {
			setResult(9);
			YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_FOLLOW);
		}
		super.finish();
	}

	/**
	 * 请求去看密语
	 */
	private void requestLookInformationMessage(final String fromId,
			final String toId) {
		// The dialog is dismissed first in the callback, so it also closes when the response is
		// filtered out.
		showLoadingDialog(R.string.toast_requesting_to_see_secret_user_info);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity userrsp = new BizMessageServiceSession(mContext)
						.requestLookInformationMessage(fromId, toId);
				return userrsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				if (responseFiter(rsp)) {
					return;
				} else {
					BaseToast.showCenterToast(
							R.string.toast_request_to_see_secret_user_info_success,
							1);
				}
			}
		});
	}

	/**
	 * 判断被访问者是否已经给访问者的申请消息做过回应
	 */
	private void getVistitorIsApplied(final String userId,
			final String visitorId) {
		// A result of "true" reloads the profile; any other result shows the apply prompt with its
		// request text.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity userrsp = new BizUserPermissionApplyService(
						mContext).getVistitorIsApplied(userId, visitorId);
				return userrsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				if (responseFiter(rsp)) {
					return;
				} else {
					if (rsp.getResult().equals("true")) {
						getUser(mUserId, mLoginUserId, mPermission);
					} else {
						tvApply.setText(R.string.request_to_watch_more_personal_info);
						tvApply.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * 判断被访问者是否已经给访问者的问答消息做过回应
	 */
	private void getVistitorIsAnswered(final String userId,
			final String visitorId) {
		// Same pattern as the applied check, but against the question service, and the prompt asks
		// the visitor to answer first.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity userrsp = new BizUserPermissionQuestionService(
						mContext).getVistitorIsAnswered(userId, visitorId);
				return userrsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp) {
				if (responseFiter(rsp)) {
					return;
				} else {
					if (rsp.getResult().equals("true")) {
						getUser(mUserId, mLoginUserId, mPermission);
					} else {
						tvApply.setText(R.string.answer_question_first);
						tvApply.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * 获取用户信息
	 */
	private void getUser(final String userId, final String visitorId,
			final String permission) {
		// The dialog closes at the start of the callback, before the response is checked.
		showLoadingDialog(R.string.toast_get_user_info);
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetUserHomepage>() {
					@Override
					public RspGetUserHomepage run() {
						// The request reads the mUserId and mLoginUserId fields along with the
						// permission argument.
						RspGetUserHomepage userrsp = new BizUserServiceSession(
								mContext).getUserHomepage(mUserId, mLoginUserId,
								permission);
						return userrsp;
					}

					@Override
					public void finishedCallback(RspGetUserHomepage rsp) {
						dismissLoadingDialog();
						// On a filtered response, the network error view is shown, and its retry
						// comes back through callRetry.
						if (responseFiter(rsp)) {
							showNetErrorView(UserInfoActivity.this);
						} else {
							User userInfo = null;
							if (rsp != null) {
								userInfo = rsp.getResult().getUser();
							}
							final boolean isPass = rsp.getResult().isPass();
							if (userInfo != null) {
								//沙龙分数
								mSalonCount = userInfo.getSalonCount();//沙龙邀请
								mSalonAttendCount = userInfo.getSalonAttendCount();// 沙龙参与
								mSalonFailsCount = userInfo.getSalonFailsCount();// 邀请失败
								mSalonLateCount = userInfo.getSalonLateCount();
								msalonScore = userInfo.getSalonScore();
								mLeaveEarlyCount = userInfo.getLeaveEarlyCount();
								
								
								// Converts a 0 to 100 score to five stars. For example, 80 gives 5
								// * 80 / 100 = 4.0 stars, while the label shows the raw 80.0 with
								// its suffix.
								float salonRating = (5*msalonScore)/100;
								speakerBar.setRating(salonRating);
								tvSpeakerScore.setText(msalonScore+"分");
								tvSalonInviteInfo.setText(getResources().getString(
										R.string.userinfo_salon_invite,mSalonCount
										, mSalonAttendCount, mSalonFailsCount,
										mSalonLateCount, mLeaveEarlyCount));
								
								// Resets the local fan count from the server, so earlier toggle
								// adjustments are replaced.
								fansCount = userInfo.getFansCount();
								tvTitleUserName.setText(userInfo.getUserName());
								//这是用户关于约的分数
								score = userInfo.getUserScore();
								mKaaCount = userInfo.getKAACount();//kaa邀请
								mInviteCount = userInfo.getInviteCount();
								mFailsCount = userInfo.getFailsCount();
								
								float ftScore = (5*score)/100;
								scoreBar.setRating(ftScore);
								tvScore.setText(score+"分");
								
								
								tvAttention.setText(getResources().getString(
										R.string.attention)
										+ "  "
										+ userInfo.getAttentionCount());
								tvFans.setText(getResources().getString(
										R.string.fans)
										+ "  " + userInfo.getFansCount());
								// Follow flag, icon and label are all set from this one value to
								// keep them consistent.
								isFouce = userInfo.isFocus();
								ivAddAttention.setImageResource(isFouce ? R.drawable.icon_cancel_attention
										: R.drawable.icon_add_attention);
								tvAttentionStatus.setText(isFouce ? R.string.not_focus
										: R.string.attention_ta);
								
								//约的分数
								tvAppointInfo.setText(getResources().getString(
										R.string.userinfo_appointment,
										userInfo.getKAACount(),
										userInfo.getInviteCount(),
										userInfo.getFailsCount()));

								if (userInfo.getCurrentProfession() != null) {
									tvPresentIndustry.setText(userInfo
											.getCurrentProfession().getName());
								}
								if (userInfo.getInterestedIndustry() != null) {
									strInterestedIndus = "";
									// Joins the industry names with "/". For A, B, C the text
									// becomes "A/B/C". A slash is added only once the text is
									// non-empty, so an empty first name makes the second name
									// start without one.
									for (Profession pf : userInfo
											.getInterestedIndustry()) {
										strInterestedIndus = TextUtils.isEmpty(strInterestedIndus)? strInterestedIndus+pf.getName():strInterestedIndus+"/"+pf.getName();
									}
									tvInterestedIndustry.setText(strInterestedIndus);
								}
								String visitingCard = userInfo
										.getVisitingCardId();
								// With no card id, the view becomes INVISIBLE, which keeps its
								// space, and the old card URL stays in resultList.
								if (!TextUtils.isEmpty(visitingCard)) {
									ivBusinessCard.setVisibility(View.VISIBLE);
									String url = ImageUtils.getAlbumPhotoUrl((Activity)mContext, visitingCard,-1);
									YYImageLoader.displayImage(url, 0,
											ivBusinessCard,
											R.drawable.icon_male_default);
									if (!TextUtils.isEmpty(visitingCard)) {
										resultList.clear();
										resultList.add(url);
									}
								} else {
									ivBusinessCard.setVisibility(View.INVISIBLE);
								}

								// 用户证件认证
								List<String> authList = new ArrayList<String>();
								List<RequirementsBean> reqList = userInfo.getUserRequirements();
								boolean userHouseAuth = false;
								// Education, car and assistant flags start from the user's own
								// booleans, while house starts false. The loop below can only turn
								// flags on, never off.
								boolean userEducateAuth = userInfo.isRealEducation();
								boolean userCarAuth = userInfo.isRealCar();
								boolean assistantAuth = userInfo.isReferrer();
								// The tag block runs if any requirement exists or any flag is
								// already set; otherwise the branch further down shows the no-auth
								// text.
								if ((reqList != null && !reqList.isEmpty()) || userInfo.isRealName()
										|| userEducateAuth || userCarAuth || assistantAuth) {
									for (int i = 0; reqList != null && i < reqList.size(); i++) {
										RequirementsBean req = reqList.get(i);
										String reqType = req.getRequirementType();
										String requirementId = req.getRequirementId();
										// A requirement whose type matches the EDUCATION
										// requirement type also counts as education verification.
										if (!TextUtils.isEmpty(reqType)) {
											if (reqType.equals(YYTools.Requirement.EDUCATION
													.getReq())) {
												userEducateAuth = true;
											}
										}
										// Each fixed requirement id compared here sets one flag:
										// house, car or assistant. Ids that match none of them
										// change nothing.
										if (!TextUtils.isEmpty(requirementId)) {
											if (requirementId
													.equals("76d65178-739e-420b-8486-d9cf2cd0119e")) {
												userHouseAuth = true;
											}
											if (requirementId
													.equals("178f3c85-abde-4a8d-a90d-57a21e43c88a")) {
												userCarAuth = true;
											}
											if (requirementId
													.equals("a30a5ae9-ac14-4839-b946-d1b5b27c6152")) {
												assistantAuth = true;
											}
										}
									}
									boolean isRelName = userInfo.isRealName();
									// The real-name and education flags each add a tag and toggle
									// their own badge. House, car and assistant only add tags, in
									// that order.
									if (isRelName) {
										authList.add("实名");
										ivUserAuth.setVisibility(View.VISIBLE);
									}else {
										ivUserAuth.setVisibility(View.GONE);
									}
									
									if (userEducateAuth) {
										authList.add("学历");
										ivEducateAuth.setVisibility(View.VISIBLE);
									}else {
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
									
									// The resource badge shows if either the car flag or the house
									// flag is set.
									if (userCarAuth || userHouseAuth) {
										ivResourceAuth.setVisibility(View.VISIBLE);
									}else {
										ivResourceAuth.setVisibility(View.GONE);
									}
									// Tags get colors in list order from createTagList, which
									// returns an empty list when no flag is set.
									tagview.setTags(createTagList(authList), " ");
									if (authList != null && !authList.isEmpty()) {
										tvNoAuth.setVisibility(View.GONE);
										tagview.setVisibility(View.VISIBLE);
									} else {
										tvNoAuth.setVisibility(View.VISIBLE);
										tagview.setVisibility(View.GONE);
									}

								} else {
									// With no requirements and no auth flag set, no tags and no
									// badges change.
									tagview.setVisibility(View.GONE);
									tvNoAuth.setVisibility(View.VISIBLE);
								}

								// Pass means the visitor may see private data: the separators,
								// private sections and field values are shown and the apply prompt
								// is hidden.
								if (isPass) {
									// 竖线显示
									viewLine1.setVisibility(View.VISIBLE);
									viewLine2.setVisibility(View.VISIBLE);
									viewLine3.setVisibility(View.VISIBLE);
									viewLine4.setVisibility(View.VISIBLE);
									viewLine5.setVisibility(View.VISIBLE);
									viewLine6.setVisibility(View.VISIBLE);

									viewLine7.setVisibility(View.VISIBLE);
									viewLine8.setVisibility(View.VISIBLE);
									viewLine9.setVisibility(View.VISIBLE);
									viewLine10.setVisibility(View.VISIBLE);
									viewLine11.setVisibility(View.VISIBLE);

									tvApply.setVisibility(View.GONE);
									hideOrShowSecret(View.VISIBLE);
									if (userInfo != null) {
										tvUserName.setText(userInfo.getUserName());
										tvGender.setText(YYTools
												.getChineseGender(userInfo.getSex()));
										tvBirthday
												.setText(BaseTimes
														.getFormatTime4(userInfo
																.getBirthday()));
										tvHome.setText(userInfo.getNativePlace());
										tvJob.setText(userInfo.getOccupation());

										// The basic-info block and its first separator are hidden
										// only when all seven fields are empty. Gender counts as
										// empty when getChineseGender returns its unknown label,
										// and birthday and both industries are judged by the text
										// already placed in their views.
										boolean blName = TextUtils.isEmpty(userInfo
												.getUserName());
										boolean blGender = TextUtils.equals(
												YYTools.getChineseGender(userInfo
														.getSex()), "未知");
										boolean blBirthday = TextUtils
												.isEmpty(tvBirthday.getText()
														.toString());
										boolean blHome = TextUtils.isEmpty(userInfo
												.getNativePlace());
										boolean blJob = TextUtils.isEmpty(userInfo
												.getOccupation());
										boolean blPresentIndustry = TextUtils
												.isEmpty(tvPresentIndustry.getText()
														.toString());
										boolean blInterestedIndustry = TextUtils
												.isEmpty(tvInterestedIndustry
														.getText().toString());

										if (blName && blGender && blBirthday
												&& blHome && blJob
												&& blPresentIndustry
												&& blInterestedIndustry) {
											findViewById(R.id.base_msg_layout)
													.setVisibility(View.GONE);
											viewLine1.setVisibility(View.GONE);
										}

										// An empty introduction hides its title, body and two
										// separators, although placeholder text and color are
										// still set on the hidden view.
										if (!TextUtils.isEmpty(userInfo
												.getIntroduce())) {
											tvIntroduce.setText(userInfo
													.getIntroduce());
											tvIntroduce
													.setTextColor(getResources()
															.getColor(
																	R.color.dark_666666));
										} else {
											viewLine4.setVisibility(View.GONE);
											viewLine5.setVisibility(View.GONE);
											relSelfIntroduce
													.setVisibility(View.GONE);
											linSelfIntroduce
													.setVisibility(View.GONE);
											tvIntroduce
													.setText(R.string.no_introduce);
											tvIntroduce.setTextColor(getResources()
													.getColor(R.color.black_333333));
										}

										List<UserEducation> list = userInfo
												.getUserEducations();
										// Education rows are appended to the adapter's list; with
										// none, the whole education container is hidden, not just
										// the list.
										if (list != null && !list.isEmpty()) {
											tv_noEducate.setVisibility(View.GONE);
											mUserEducationList.addAll(list);
											mEducationAdapter
													.notifyDataSetChanged();
											educationListview
													.setVisibility(View.VISIBLE);
										} else {
											tv_noEducate
													.setText(R.string.no_educate);
											tv_noEducate.setVisibility(View.VISIBLE);
											educationListview
													.setVisibility(View.GONE);
											linEducate.setVisibility(View.GONE);
										}

										List<UserWordExperience> workList = userInfo
												.getUserWordExperiences();
										if (workList != null && !workList.isEmpty()) {
											workexpListview
													.setVisibility(View.VISIBLE);
											tv_noWorkExp.setVisibility(View.GONE);
											mWorkExpList.addAll(workList);
											mWorkExpAdapter.notifyDataSetChanged();
										} else {
											tv_noWorkExp.setVisibility(View.VISIBLE);
											linWorkExp.setVisibility(View.GONE);
										}

										// Only requirements of the FIXEDASSETS type go to the
										// resource grid; all other types are skipped.
										if (reqList != null && !reqList.isEmpty()) {
											for (int i = 0; i < reqList.size(); i++) {
												RequirementsBean req = reqList.get(i);
												String reqType = req.getRequirementType();
												if (!TextUtils.isEmpty(reqType)) {
													if (reqType.equals(YYTools.Requirement.FIXEDASSETS
															.getReq())) {
														mResList.add(req);
													}
												}
											}
											if (!mResList.isEmpty()) {
												tv_noResources.setVisibility(View.GONE);
												resGridview.setVisibility(View.VISIBLE);
												mResAdapter.notifyDataSetChanged();
											} else {
												tv_noResources
														.setVisibility(View.VISIBLE);
												resGridview.setVisibility(View.GONE);
											}
										} else {
											tv_noResources.setVisibility(View.VISIBLE);
											resGridview.setVisibility(View.GONE);
										}
									}

								} else {
									//竖线隐藏
									viewLine1.setVisibility(View.GONE);
									viewLine2.setVisibility(View.GONE);
									viewLine3.setVisibility(View.GONE);
									viewLine4.setVisibility(View.GONE);
									viewLine5.setVisibility(View.GONE);
									viewLine6.setVisibility(View.GONE);

									viewLine7.setVisibility(View.GONE);
									viewLine8.setVisibility(View.GONE);
									viewLine9.setVisibility(View.GONE);
									viewLine10.setVisibility(View.GONE);
									viewLine11.setVisibility(View.GONE);

									hideOrShowSecret(View.GONE);
									tvApply.setVisibility(View.VISIBLE);
									if (userInfo != null) {
										String perMission = userInfo
												.getPermissionType();
										// An empty permission type sets ALL, which makes the
										// prompt tap do nothing. A non-empty type matching neither
										// APPLY nor QUESTION leaves the previous value in place.
										if (!TextUtils.isEmpty(perMission)) {
											if (perMission.equals(YYTools.Permission.APPLY
													.getType())) {
												tvApply.setText(R.string.request_to_watch_more_personal_info);
												mCurrentPermission = YYTools.Permission.APPLY;
											} else if (perMission
													.equals(YYTools.Permission.QUESTION
															.getType())) {
												tvApply.setText(R.string.answer_question_first);
												mCurrentPermission = YYTools.Permission.QUESTION;
											}
										} else {
											mCurrentPermission = YYTools.Permission.ALL;
										}
									}
								}

								String logo = userInfo.getPortrait();

								// After this the head list always holds exactly one URL, built
								// even when the portrait id is empty.
								resulHeadtList.clear();
								resulHeadtList.add(ImageUtils
										.getAlbumPhotoUrl((Activity) mContext,
												logo, -1));

								// The head image is loaded only for a non-empty portrait id;
								// otherwise the view keeps its current image.
								if (!TextUtils.isEmpty(logo)) {
									String url = ImageUtils
											.getAlbumPhotoUrl((Activity) mContext,
													logo, -1);
									YYImageLoader.displayImage(url, 360, ivHead,
											R.drawable.icon_male_default);
								}
							} else {
								// A response with no user object is treated like a failure and
								// shows the retry view.
								showNetErrorView(UserInfoActivity.this);
							}
						}
					}
				});
	}
	
	/**
	 * Head image URL list handed to the preview screen; the profile callback replaces its content
	 * on each load.
	 */
	ArrayList<String> resulHeadtList = new ArrayList<String>();

	/**
	 * Gives each label a color from the colors array resource, cycling by index. With seven labels
	 * and five colors, labels 5 and 6 reuse colors 0 and 1. An empty or null list returns an empty
	 * list.
	 */
	public <T> LinkedList<TagView.Tag> createTagList(List<String> list) {
		// 读取颜色的数组
		TypedArray arrays = getResources().obtainTypedArray(R.array.colors);

		// 产生的对象
		LinkedList<TagView.Tag> tags = new LinkedList<TagView.Tag>();

		// 颜色数组
		int[] colors = new int[arrays.length()];
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < arrays.length(); i++) {
				colors[i] = arrays.getColor(i, 0);
			}
			arrays.recycle();

			String name;
			for (int i = 0; !list.isEmpty() && i < list.size(); i++) {
				name = list.get(i);
				tags.add(new TagView.Tag(name, colors[i % colors.length]));
			}
			return tags;
		}
		return tags;
	}

	/**
	 * The eight containers of the private sections are always switched together, so partial
	 * visibility comes only from later per-section hiding.
	 */
	private void hideOrShowSecret(int visiblity) {
		relTitleResources.setVisibility(visiblity);
		linResources.setVisibility(visiblity);
		relTitleUserInfo.setVisibility(visiblity);
		linUserInfo.setVisibility(visiblity);
		relSelfIntroduce.setVisibility(visiblity);
		linSelfIntroduce.setVisibility(visiblity);
		linEducate.setVisibility(visiblity);
		linWorkExp.setVisibility(visiblity);
	}

	/**
	 * Any tap on the strip opens the full album for the viewed user; the tapped position is not
	 * passed on.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(UserInfoActivity.this,
				UserAlbumPhotoActivity.class);// 用户相册
		intent.putExtra("userId", mUserId);
		startActivity(intent);
	}

	/**
	 * Closing goes through the finish override, so a follow change is still reported when the
	 * finish event arrives.
	 */
	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Retry reloads only the profile; the photo wall request is not repeated.
	 */
	@Override
	public void callRetry() {
		getUser(mUserId, mLoginUserId, mPermission);
	}
}
