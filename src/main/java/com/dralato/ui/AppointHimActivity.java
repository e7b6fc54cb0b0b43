/*
 * Runs a three-page wizard (theme, time, place) that fills in one PublishInvitaionBean and sends
 * it as a direct invitation to the user whose id arrives in the launching intent. Manual swiping
 * is off, so only the title-bar and page buttons move between pages, and each forward step checks
 * its page and copies that page's values into the bean. Default start and end times come from a
 * background server-time request. The time-picker helper exists only after that request returns,
 * so time dialogs cannot open before then. Chosen pictures are kept as file paths and uploaded
 * before the invite; the collected image ids are added to the bean when the upload succeeds, and
 * only then is the invite sent.
 */
package com.dralato.ui;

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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.CalendarCellAdapter;
import com.dralato.adapter.PublishInvitationAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.SellerBean;
import com.dralato.bean.UploadResult;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.seller.RspGetSellerList;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizSellerSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.context.YYLog;
import com.dralato.db.DBUtils;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.uploadfileutils.UploadFileUtil;
import com.dralato.uploadfileutils.UploadPicJob;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseSelectPictureUtil;
import com.dralato.utils.BaseToast;
import com.dralato.utils.DialogUtils;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.FileUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.YYTools;
import com.dralato.widget.ScrollLayout;
import com.dralato.widget.wheel.WheelView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity registers itself as the listener for clicks, calendar cells, list rows, seller
 * selection, wheel scrolling, dialog saves and file uploads, so one instance handles every
 * callback the screen produces.
 */
public class AppointHimActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, CalendarCellAdapter.OnCalendarCellClickListener, AdapterView.OnItemClickListener,
		PublishInvitationAdapter.onSellerItemSelected, WheelView.AbOnWheelScrollListener,
		BaseDialog.onDialogSaveOnClickListener, UploadFileUtil.UploadFilesListener {
	public static final String TAG = AppointHimActivity.class.getSimpleName();
	/**
	 * Intent extra key for the invitee's id; initUi reads it into mToId, and directInvite sends it
	 * with the bean.
	 */
	public static final String USERID = "user_id";
	/**
	 * Request code for the multi-image picker; onActivityResult checks it together with RESULT_OK
	 * and non-null data.
	 */
	private static final int REQUEST_IMAGE = 2;
	/**
	 * Request code for the preview screen; only a result code of 52 from it changes the picture
	 * list.
	 */
	private static final int REQUEST_PREVIEW = 5;

	private ImageView toFrontBtn, toBackBtn;
	private LinearLayout linBack, linFront;
	private TextView tvMiddle, tvLeft, tvRight;
	private ScrollLayout mainScrollLayout;

	private LinearLayout llFindProject, llFindMoney, llFindTalent,
			llFindFriend;
	private RelativeLayout rlInviteNumLayout;
	private EditText themeEdit;
	private TextView themeNextTxt, tvInviteNum;
	private LinearLayout llAddPicture;
	private ImageView ivPicture1, ivPicture2, ivPicture3, ivPicture4;
	/**
	 * Thumbnail slots in display order; slot i shows the path at index i of resultList, and slots
	 * fill from the front.
	 */
	private List<ImageView> listPictures;
	private View view;
	/**
	 * Current theme type string; it starts as "FindProject" and is copied into the bean whenever
	 * the theme page is left forward.
	 */
	private String themeType;

	/**
	 * The four theme layouts, highlighted by setTextColor through a view-id match.
	 */
	private ArrayList<LinearLayout> themeTxts = new ArrayList<LinearLayout>();

	private TextView shopOtherTxt;

	/**
	 * The three payment-mode options, highlighted by setItemTxtbg through an identity match.
	 */
	private ArrayList<TextView> consumeTxts = new ArrayList<TextView>();
	private int selectIndex = -1;

	private TextView consumeOneTxt;
	private TextView consumeTwoTxt;
	private TextView consumeThreeTxt;
	private TextView addressOtherTxt;
	private TextView addressNextTxt;
	/**
	 * The request assembled across all pages and then sent by directInvite. initTabAddress runs
	 * last in initUi and replaces the instance created earlier in initUi, so the second object is
	 * the one every later click writes to.
	 */
	private PublishInvitaionBean mPublishInvitaionBean;

	private LinearLayout llBeginTime, llEndTime;
	private TextView tvBeginDate, tvBeginDateTime, tvEndDate, tvEndDateTime,tvHeTreat,tvNext;
	/**
	 * Payment mode sent with the invite; it starts as the AA type from YYTools, and the three
	 * option clicks set "AA", "MyTreat" or "He(She)Treat".
	 */
	private String pattern;
	private CalendarCellAdapter calendarCellAdapter;

	private BizUserServiceSession mUserSession;
	private BizInviteSession mInviteSession;
	private LinearLayout otherTwoLay, timeOtherLay;

	/**
	 * Stays null until getSysdateTime's callback runs; until then the begin and end time layouts
	 * ignore clicks.
	 */
	private DialogUtils mDialogUtils;
	private ListView mSellerListview;
	private BizSellerSession mSellerSession;
	/**
	 * Read from the stored LocationBean; these are used for the seller-list request and passed on
	 * to MeetPlaceListActivity.
	 */
	private double latitude, longitude;
	private String cityName;
	/**
	 * Id of the chosen seller; set by onSellerClick or a place-list result, and set to an empty
	 * string by the "other" button.
	 */
	private String sellerid;
	/**
	 * TIME_CURRENT_TYPE picks which of the start or end values a calendar-cell click writes; only
	 * onCalendarCellClick reads it.
	 */
	private final int TIME_START = 1, TIME_END = 2;
	private int TIME_CURRENT_TYPE = TIME_START;
	/**
	 * Reference time as "yyyy-MM-dd HH:mm:ss" text, taken from the server or from the device
	 * clock. The start time is checked against it, and the time dialogs are built from it.
	 */
	private String systemTime;
	private String mToId;

	private String demandSex = null;
	private String demandAge = null;
	private String demanEducation = null;
	private String demanAssets = null;
	private String demanHouseCar = null;
	private StringBuilder deman = new StringBuilder();

	/**
	 * Start and end values are kept in parts: a hyphenated date and an H:mm:ss time. Joined with
	 * one space, they give startTime and endTime.
	 */
	private String startTime_date;
	private String startTime_time;
	private String endTime_date;
	private String endTime_time;

	/**
	 * Each time dialog is built on first use and reused on every later click.
	 */
	private Dialog dlBeginTime;
	private Dialog dlEndTime;

	/**
	 * Request code for MeetPlaceListActivity; onActivityResult reads a seller from its result only
	 * when the result code is 2.
	 */
	private final int START_MeetPlaceActivity = 1;

	/**
	 * Rows of the seller list view; replaced by the server result, then edited in place when a
	 * seller comes back from the place list.
	 */
	private List<SellerBean> mSellerBeans = new ArrayList<SellerBean>();

	/**
	 * Picture-source popup; dismisPopWindow sets it to null, so the next add-picture tap builds a
	 * fresh one.
	 */
	private PopupWindow popMenu;

	/*
	 * 拍照
	 */
	private final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/dralato/HEAD");
	/**
	 * Camera output file; the camera button replaces it with a new temp file from FileUtils before
	 * starting the camera.
	 */
	private File mTempCameraFile = new File(PHOTO_DIR.getAbsolutePath()
			+ "temp.jpg");
	/**
	 * Request code for the crop step that follows a camera shot.
	 */
	private final int GET_PHOTO_BY_CAMERA = 0x406;
	/**
	 * Number of the four picture slots still free; 4 minus this value is the index of the first
	 * empty slot. Example: it starts at 4; after three gallery picks it is 1, so the next camera
	 * photo lands in slot 3.
	 */
	private int MAX_PICTURE_SELECT = 4;
	private String startTime;
	private String endTime;
	/**
	 * Paths of the attached pictures in slot order; on submit, an empty list sends the invite
	 * without an upload.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();
	/**
	 * Semicolon-separated image ids collected in onProgress during one upload run.
	 */
	private StringBuilder mImageIds = new StringBuilder();
	private ArrayList<String> mSelectPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The registration lets onEventMainThread receive bus events; onDestroy removes it.
		EventBus.getDefault().register(this);
		setTitleText(R.string.appoint_him);
		// Passes this activity as the InitUI callback together with the layout.
		showContentView(R.layout.appoint_him_layout, this);
	}

	@Override
	public void initUi() {
		mUserSession = new BizUserServiceSession(mContext);
		mInviteSession = new BizInviteSession(mContext);
		mSellerSession = new BizSellerSession(mContext);
		mPublishInvitaionBean = new PublishInvitaionBean();
		// Null when the launching intent has no such extra.
		mToId = getIntent().getStringExtra(USERID);
		toFrontBtn = (ImageView) findViewById(R.id.publishtitletofront_btn); // 上一步按钮
		toBackBtn = (ImageView) findViewById(R.id.publishtitletoback_btn); // 下一步按钮
		linFront = (LinearLayout) findViewById(R.id.publish_lin_tofront); // 上一步线性布局
		linBack = (LinearLayout) findViewById(R.id.publish_lin_toback); // 下一步线性布局
		tvMiddle = (TextView) findViewById(R.id.publishinvitaion_tv_middle); // 标题
		tvLeft = (TextView) findViewById(R.id.publishinvitaion_tv_left); // 上一步布局上的标题
		tvRight = (TextView) findViewById(R.id.publishinvitaion_tv_right); // 下一步布局上的标题
		mainScrollLayout = (ScrollLayout) findViewById(R.id.publishscrolllayout); // 可滑动的布局
		// With swiping off, the only ways to change page are code paths that run the checks; the
		// layout starts on page 0.
		mainScrollLayout.setIsScroll(false); // 默认禁止滑动
		mainScrollLayout.snapToScreen(0);
		toFrontBtn.setOnClickListener(this);
		toBackBtn.setOnClickListener(this);
		linFront.setOnClickListener(this);
		linBack.setOnClickListener(this);
		// initTabTime starts the server-time request, and initTabAddress reads the stored location
		// and starts the seller request, so both network calls begin here.
		initTabTheme(); // 邀约主题
		initTabTime(); // 时间
		initTabAddress(); // 地点
	}

	public void initTabTime() {
		tvHeTreat = (TextView) findViewById(R.id.publish_times_other_btn); // 我和他/她支付
		tvNext = (TextView) findViewById(R.id.publish_times_next_btn); // 下一步
		llBeginTime = (LinearLayout) findViewById(R.id.begin_time_layout); // 开始日期和时间布局
		llEndTime = (LinearLayout) findViewById(R.id.end_time_layout); // 结束日期和时间布局
		tvBeginDate = (TextView) findViewById(R.id.publish_start_date); // 开始日期
		tvBeginDateTime = (TextView) findViewById(R.id.publish_start_time); // 开始时间
		tvEndDate = (TextView) findViewById(R.id.publish_end_date); // 结束日期
		tvEndDateTime = (TextView) findViewById(R.id.publish_end_time); // 结束时间
		llBeginTime.setOnClickListener(this);
		llEndTime.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		tvHeTreat.setOnClickListener(this);
		// Placeholder text shows in the four time fields until the server time arrives and
		// getDefaultStartTime overwrites it.
		getSysdateTime();
	}

	public void initTabTheme() {
		llFindProject = (LinearLayout) findViewById(R.id.index_iv_find_project); // 找项目
		llFindMoney = (LinearLayout) findViewById(R.id.index_iv_find_money); // 找资金
		llFindTalent = (LinearLayout) findViewById(R.id.index_iv_find_talent); // 找人才
		llFindFriend = (LinearLayout) findViewById(R.id.index_iv_find_friend); // 交朋友
		rlInviteNumLayout = (RelativeLayout) findViewById(R.id.invite_num_layout);
		// The invite-count row is hidden even though its text and click listener are set below.
		rlInviteNumLayout.setVisibility(View.GONE);
		tvInviteNum = (TextView) findViewById(R.id.inivite_num);
		themeType = "FindProject"; // 初始化为找项目
		themeEdit = (EditText) findViewById(R.id.publish_theme_edit); // 主题内容
		// setFilters replaces any filters the layout declared, so the emoji filter is the only one
		// on this field.
		themeEdit.setFilters(new InputFilter[]{new EmojiInputFilter()});
		themeNextTxt = (TextView) findViewById(R.id.publish_theme_next_txt); // 下一步
		themeNextTxt.setOnClickListener(this);
		llFindProject.setOnClickListener(this);
		llFindMoney.setOnClickListener(this);
		llFindTalent.setOnClickListener(this);
		llFindFriend.setOnClickListener(this);
		rlInviteNumLayout.setOnClickListener(this);
		tvInviteNum.setText(getResources().getString(R.string.invite_num, 1));
		themeTxts.add(llFindProject);
		themeTxts.add(llFindMoney);
		themeTxts.add(llFindTalent);
		themeTxts.add(llFindFriend);

		llAddPicture = (LinearLayout) findViewById(R.id.add_picture_layout); // 添加图片的布局
		ivPicture1 = (ImageView) findViewById(R.id.publish_picture_1); // 看过来
		ivPicture2 = (ImageView) findViewById(R.id.publish_picture_2); // 看过来
		ivPicture3 = (ImageView) findViewById(R.id.publish_picture_3); // 看过来
		ivPicture4 = (ImageView) findViewById(R.id.publish_picture_4); // 看过来
		llAddPicture.setOnClickListener(this);
		listPictures = new ArrayList<ImageView>();
		listPictures.add(ivPicture1);
		listPictures.add(ivPicture2);
		listPictures.add(ivPicture3);
		listPictures.add(ivPicture4);
		ivPicture1.setOnClickListener(this);
		ivPicture2.setOnClickListener(this);
		ivPicture3.setOnClickListener(this);
		ivPicture4.setOnClickListener(this);
	}

	public void initTabAddress() {
		consumeOneTxt = (TextView) findViewById(R.id.publishaddressitemaazhi_txt);
		consumeTwoTxt = (TextView) findViewById(R.id.publishaddressitemwoqingke_txt);
		consumeThreeTxt = (TextView) findViewById(R.id.publishaddressitemtaqingke_txt);
		consumeTxts.add(consumeOneTxt);
		consumeTxts.add(consumeTwoTxt);
		consumeTxts.add(consumeThreeTxt);
		// Until a payment option is tapped, the invite is sent with this AA type.
		pattern = YYTools.ConsumeType.AA.getType(); // 初始化默认为AA支付
		mPublishInvitaionBean = new PublishInvitaionBean();

		shopOtherTxt = (TextView) findViewById(R.id.publishaddressshopother_txt);
		addressOtherTxt = (TextView) findViewById(R.id.publish_tabaddress_other_btn);
		addressNextTxt = (TextView) findViewById(R.id.publish_tabaddress_next_btn);
		addressNextTxt.setText(R.string.appoint_him);
		mSellerListview = (ListView) findViewById(R.id.publishaddress_listview);
		mSellerListview.setOnItemClickListener(this);
		consumeOneTxt.setOnClickListener(this);
		consumeTwoTxt.setOnClickListener(this);
		consumeThreeTxt.setOnClickListener(this);
		shopOtherTxt.setOnClickListener(this);
		addressOtherTxt.setOnClickListener(this);
		addressNextTxt.setOnClickListener(this);
		// Expects a LocationBean under this key with numeric latitude and longitude text, because
		// the values are dereferenced and parsed with no fallback.
		LocationBean locationBean = (LocationBean) SharedPreferenceUtils
				.getObject(mContext, "locationbean");
		latitude = Double.valueOf(locationBean.getLatitude());
		longitude = Double.valueOf(locationBean.getLongtitude());
		cityName = locationBean.getCityName();
		getSellerList();
	}

	/**
	 * Compares by object identity, so exactly the passed view gets the checked background; a view
	 * not in the list leaves every entry normal.
	 */
	public void setItemTxtbg(ArrayList<TextView> txts, View v) {
		if (txts == null || txts.size() == 0) {
			return;
		}
		for (int i = 0; i < txts.size(); i++) {
			if (txts.get(i) == v) {
				txts.get(i).setBackgroundResource(
						R.drawable.publishactionitembg_checked);
			} else {
				txts.get(i).setBackgroundResource(
						R.drawable.publishactionitembg_normal);
			}
		}
	}

	/**
	 * Matches by view id rather than identity; every layout whose id differs gets the transparent
	 * colour.
	 */
	private void setTextColor(ArrayList<LinearLayout> txts, int id) {
		if (txts == null || txts.size() == 0) {
			return;
		}
		for (int i = 0; i < txts.size(); i++) {
			if (txts.get(i).getId() == id) {
				txts.get(i).setBackgroundColor(
						getResources().getColor(R.color.publish_invite_select));
			} else {
				txts.get(i).setBackgroundColor(
						getResources().getColor(R.color.alpha));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishtitletofront_btn:
		case R.id.publish_lin_tofront:
			// Page 2 hides the forward area, so any backward move shows it again first.
			linBack.setVisibility(View.VISIBLE);
			// On the first page there is nowhere to go back to, so it only resets the title
			// labels.
			if (mainScrollLayout.getCurScreen() == 0) {
				mainScrollLayout.snapToScreen(0);
				toFrontBtn.setVisibility(View.GONE);
				toBackBtn.setVisibility(View.VISIBLE);
				tvMiddle.setText(R.string.theme);
				tvRight.setText(R.string.time);
				tvLeft.setVisibility(View.GONE);
				return;
			}
			mainScrollLayout.snapToScreen(mainScrollLayout.getCurScreen() - 1);
			// The page index is read right after snapToScreen, so the labels are chosen for the
			// page just moved to.
			switch (mainScrollLayout.getCurScreen()) {
			case 0:
				toFrontBtn.setVisibility(View.GONE);
				toBackBtn.setVisibility(View.VISIBLE);
				tvMiddle.setText(R.string.theme);
				tvRight.setText(R.string.time);
				tvRight.setVisibility(View.VISIBLE);
				tvLeft.setVisibility(View.GONE);
				break;
			case 1:
				toFrontBtn.setVisibility(View.VISIBLE);
				toBackBtn.setVisibility(View.VISIBLE);
				tvMiddle.setText(R.string.time);
				tvLeft.setText(R.string.theme);
				tvLeft.setVisibility(View.VISIBLE);
				tvRight.setText(R.string.place);
				tvRight.setVisibility(View.VISIBLE);
				break;
			case 2:
				toFrontBtn.setVisibility(View.VISIBLE);
				toBackBtn.setVisibility(View.INVISIBLE);
				tvMiddle.setText(R.string.place);
				tvLeft.setText(R.string.theme);
				tvLeft.setVisibility(View.VISIBLE);
				tvRight.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			break;
		case R.id.publishtitletoback_btn:
		case R.id.publish_lin_toback:
			// On the last page the forward button only refreshes the labels and never advances.
			if (mainScrollLayout.getCurScreen() == 2) {
				mainScrollLayout.snapToScreen(2);
				toBackBtn.setVisibility(View.INVISIBLE);
				toFrontBtn.setVisibility(View.VISIBLE);
				tvMiddle.setText(R.string.place);
				tvLeft.setText(R.string.theme);
				return;
			}
			if (mainScrollLayout.getCurScreen() == 0) {
				toFrontBtn.setVisibility(View.GONE);
				toBackBtn.setVisibility(View.VISIBLE);
				tvMiddle.setText(R.string.theme);
				tvRight.setText(R.string.time);
				// Leaving page 0 needs a non-blank theme; without one, a toast is shown and the
				// page stays.
				if (TextUtils.isEmpty(themeEdit.getText().toString().trim())) {
					BaseToast.showCenterToast(R.string.toast_please_input_theme, 2);
					return;
				}
			}
			if (mainScrollLayout.getCurScreen() == 1) {
				YYLog.d("tracer", "--------->>>" + "startTime=" + startTime
						+ "  " + "endTime=" + endTime);
				// Leaving page 1 is stopped with a toast when laterThanCurrentTime returns false
				// for the start against systemTime, or when timeDifference from start to end is
				// zero or negative.
				if (!StringUtils.laterThanCurrentTime(startTime, systemTime)) {
					BaseToast.showCenterToast(R.string.start_time_error, 0);
					return;
				} else if (StringUtils.timeDifference(startTime, endTime) <= 0) {
					BaseToast.showCenterToast(
							R.string.start_time_difference, 0);
					return;
				}
				// 如果开始时间大于结束时间 提示
			}
			// The switch below runs for the page reached: page 1 stores the theme values in the
			// bean, and page 2 stores the times.
			mainScrollLayout.snapToScreen(mainScrollLayout.getCurScreen() + 1);
			switch (mainScrollLayout.getCurScreen()) {
			case 1:
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);

				}
				toFrontBtn.setVisibility(View.VISIBLE);
				toBackBtn.setVisibility(View.VISIBLE);
				tvMiddle.setText(R.string.time);
				tvLeft.setText(R.string.theme);
				tvLeft.setVisibility(View.VISIBLE);
				tvRight.setText(R.string.place);
				tvRight.setVisibility(View.VISIBLE);
				mPublishInvitaionBean.setInviteTitle(themeEdit.getText()
						.toString());
				mPublishInvitaionBean.setThemeType(themeType);
				mPublishInvitaionBean.setUserId(mUserSession.getLoginUesr()
						.getUserId());
				break;
			case 2:
				toFrontBtn.setVisibility(View.VISIBLE);
				toBackBtn.setVisibility(View.INVISIBLE);
				linBack.setVisibility(View.INVISIBLE);
				tvMiddle.setText(R.string.place);
				tvLeft.setText(R.string.time);
				tvLeft.setVisibility(View.VISIBLE);
				tvRight.setVisibility(View.GONE);
				mPublishInvitaionBean.setStartTime(startTime);
				mPublishInvitaionBean.setEndTime(endTime);
				break;

			default:
				linBack.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case R.id.pop_open_photograph:
			HideBackground();
			dismisPopWindow();
			// A new temp file is created for each shot; the camera result comes back under request
			// code 100 and is then sent for cropping.
			mTempCameraFile = FileUtils.createTmpFile(AppointHimActivity.this);
			BaseSelectPictureUtil.showCameraAction(AppointHimActivity.this,
					mTempCameraFile);
			break;
		case R.id.pop_open_picture:
			HideBackground();
			dismisPopWindow();
			// The picker is capped at the free-slot count, so a pick cannot overflow the four
			// thumbnails; results come back under REQUEST_IMAGE.
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			// whether show camera
			intent.putExtra("show_camera", false);
			// max select image amount
			intent.putExtra("max_select_count",
					MAX_PICTURE_SELECT);
			// select mode
			intent.putExtra("select_count_mode", 1);
			startActivityForResult(intent, REQUEST_IMAGE);
			break;
		case R.id.pop_close:
			dismisPopWindow();
			HideBackground();
			break;
		// Each option stores its payment string and highlights only the tapped view.
		case R.id.publishaddressitemaazhi_txt:
			pattern = "AA";
			setItemTxtbg(consumeTxts, v);
			break;
		case R.id.publishaddressitemwoqingke_txt:
			pattern = "MyTreat";
			setItemTxtbg(consumeTxts, v);
			break;
		case R.id.publishaddressitemtaqingke_txt:
			pattern = "He(She)Treat";
			setItemTxtbg(consumeTxts, v);
			break;
		case R.id.publishaddressshopother_txt:
			// Passes the current seller and location so the place list can mark the selection; a
			// chosen seller returns with result code 2.
			Intent toMeetPlace = new Intent(this, MeetPlaceListActivity.class);
			toMeetPlace.putExtra("selectSellerId", sellerid);
			toMeetPlace.putExtra("latitude", latitude);
			toMeetPlace.putExtra("longitude", longitude);
			toMeetPlace.putExtra("cityname", cityName);
			startActivityForResult(toMeetPlace, START_MeetPlaceActivity);
			break;
		case R.id.publish_tabaddress_other_btn:// 其他按钮
			// "Other" sends the invite with an empty seller id, using the same submit path as the
			// next button.
			sellerid = "";
			toBackBtn.setVisibility(View.GONE);
			toFrontBtn.setVisibility(View.VISIBLE);
			tvMiddle.setText(R.string.condition);
			tvLeft.setText(R.string.place);
			mPublishInvitaionBean.setSellerId(sellerid);
			mPublishInvitaionBean.setPattern(pattern);
			//判断是否选择 图片
			if (resultList.size() == 0) {
				mPublishInvitaionBean.setImageId("");
				showLoadingDialog();
				directInvite();
			} else {
				ArrayList<File> fileList = new ArrayList<File>();
				for (int i = 0; i < resultList.size(); i++) {
					File f = new File(resultList.get(i));
					fileList.add(f);
				}
				showLoadingDialog();
				upload(fileList);
			}
			break;
		case R.id.publish_tabaddress_next_btn:// 下一步按钮
			mPublishInvitaionBean.setSellerId(sellerid);
			mPublishInvitaionBean.setPattern(pattern);
			if (resultList.size() == 0) {
				mPublishInvitaionBean.setImageId("");
				showLoadingDialog();
				directInvite();
			} else {
				ArrayList<File> fileList = new ArrayList<File>();
				for (int i = 0; i < resultList.size(); i++) {
					File f = new File(resultList.get(i));
					fileList.add(f);
				}
				showLoadingDialog();
				upload(fileList);
			}
			break;
		case R.id.index_iv_find_project:
			themeType = PublishInvitaionBean.Theme.FINDPROJECT.getType();
			setTextColor(themeTxts, R.id.index_iv_find_project);
			break;
		case R.id.index_iv_find_money:
			themeType = PublishInvitaionBean.Theme.FINDFUND.getType();
			setTextColor(themeTxts, R.id.index_iv_find_money);
			break;
		case R.id.index_iv_find_talent:
			themeType = PublishInvitaionBean.Theme.FINDTALENT.getType();
			setTextColor(themeTxts, R.id.index_iv_find_talent);
			break;
		case R.id.index_iv_find_friend:
			themeType = PublishInvitaionBean.Theme.MAKEFRIENDS.getType();
			setTextColor(themeTxts, R.id.index_iv_find_friend);
			break;
		case R.id.add_picture_layout:
			// A missing popup is built; an existing one is dismissed and the dim cleared, then the
			// popup is shown again from the bottom of the window.
			if (popMenu == null) {
				initPopuptWindow();
			} else {
				popMenu.dismiss();
				HideBackground();
			}
			popMenu.showAtLocation(this.getWindow().getDecorView(),
					80, 0, 0);
			showBackgroundDark();
			break;
		case R.id.publish_picture_1:
		case R.id.publish_picture_2:
		case R.id.publish_picture_3:
		case R.id.publish_picture_4:
			// Opens the preview on the tapped slot's index with every attached path and deletion
			// enabled; the edited list returns with result code 52.
			Intent intent2 = new Intent(AppointHimActivity.this,
					PreViewActivity.class);
			Bundle b = new Bundle();
			b.putStringArrayList("imglist", resultList);
			switch (v.getId()) {
			case R.id.publish_picture_1:
				b.putInt("position", 0);
				break;
			case R.id.publish_picture_2:
				b.putInt("position", 1);
				break;
			case R.id.publish_picture_3:
				b.putInt("position", 2);
				break;
			case R.id.publish_picture_4:
				b.putInt("position", 3);
				break;
			default:
				break;
			}
			b.putBoolean("deleteVisible", true);
			intent2.putExtra("b", b);
			intent2.putExtra("isUpload", true);
			startActivityForResult(intent2, REQUEST_PREVIEW);
			break;
		case R.id.publish_theme_next_txt: {
			// Same theme check as the forward button on page 0, but this button always jumps to
			// page 1 once the check passes.
			if (TextUtils.isEmpty(themeEdit.getText().toString().trim())) {
				BaseToast.showCenterToast(R.string.toast_please_input_theme, 2);
				return;
			}

			mPublishInvitaionBean.setInviteTitle(themeEdit.getText()
					.toString());
			mPublishInvitaionBean.setThemeType(themeType);
			mPublishInvitaionBean.setUserId(mUserSession.getLoginUesr()
					.getUserId());
			mainScrollLayout.snapToScreen(1);
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

			}
			toFrontBtn.setVisibility(View.VISIBLE);
			toBackBtn.setVisibility(View.VISIBLE);
			tvMiddle.setText(R.string.time);
			tvLeft.setText(R.string.theme);
			tvLeft.setVisibility(View.VISIBLE);
			tvRight.setText(R.string.place);
			break;
		}
		case R.id.publish_tabtime_othertwo_btn:
			// Clears both times, then advances like the forward button. After the theme is saved,
			// the theme highlight and type go back to FindProject.
			toBackBtn.setVisibility(View.INVISIBLE);
			startTime = "";
			endTime = "";
			mainScrollLayout.snapToScreen(mainScrollLayout.getCurScreen() + 1);
			switch (mainScrollLayout.getCurScreen()) {
			case 1:
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);

				}
				toFrontBtn.setVisibility(View.VISIBLE);
				toBackBtn.setVisibility(View.VISIBLE);
				tvMiddle.setText(R.string.time);
				tvLeft.setText(R.string.theme);
				tvRight.setText(R.string.place);
				mPublishInvitaionBean.setInviteTitle(themeEdit.getText()
						.toString());
				mPublishInvitaionBean.setThemeType(themeType);
				mPublishInvitaionBean.setUserId(mUserSession.getLoginUesr()
						.getUserId());
				themeType = PublishInvitaionBean.Theme.FINDPROJECT.getType();
				setTextColor(themeTxts, R.id.index_iv_find_project);
				break;
			case 2:
				toFrontBtn.setVisibility(View.VISIBLE);
				toBackBtn.setVisibility(View.INVISIBLE);
				linBack.setVisibility(View.INVISIBLE);
				tvMiddle.setText(R.string.place);
				tvLeft.setText(R.string.time);
				mPublishInvitaionBean.setStartTime(startTime);
				mPublishInvitaionBean.setEndTime(endTime);
				themeType = PublishInvitaionBean.Theme.FINDPROJECT.getType();
				setTextColor(themeTxts, R.id.index_iv_find_project);
				break;

			default:
				linBack.setVisibility(View.VISIBLE);
				themeType = PublishInvitaionBean.Theme.FINDPROJECT.getType();
				setTextColor(themeTxts, R.id.index_iv_find_project);
				break;
			}
			break;
		case R.id.begin_time_layout:
			// Ignored until server time has arrived, because mDialogUtils is created only in that
			// callback.
			if (mDialogUtils == null)
				break;
			if (dlBeginTime == null)
				dlBeginTime = mDialogUtils.showChoiceTime(AppointHimActivity.this, BaseDialog.EDITDIALOG.BEGIN_TIME, systemTime,1);
			if (!dlBeginTime.isShowing())
				dlBeginTime.show();
			break;
		case R.id.end_time_layout:
			if (mDialogUtils == null)
				break;
			if (dlEndTime == null)
				dlEndTime = mDialogUtils.showChoiceTime(AppointHimActivity.this, BaseDialog.EDITDIALOG.END_TIME, startTime,1);
			if (!dlEndTime.isShowing())
				dlEndTime.show();
			break;
		case R.id.publish_times_other_btn:
			// Skipping the time page sends empty start and end times and jumps straight to the
			// place page.
			startTime = "";
			endTime = "";
			toFrontBtn.setVisibility(View.VISIBLE);
			toBackBtn.setVisibility(View.GONE);
			tvMiddle.setText(R.string.place);
			tvLeft.setText(R.string.theme);
			tvRight.setText(R.string.condition);
			mPublishInvitaionBean.setStartTime(startTime);
			mPublishInvitaionBean.setEndTime(endTime);
			mainScrollLayout.snapToScreen(2);
			break;
		case R.id.publish_times_next_btn:
			// Applies the same two time checks as the forward button before jumping to page 2 and
			// storing the times; the case then falls into default, which only breaks.
			if (mainScrollLayout.getCurScreen() == 1) {
				Log.d("tracer", "--------->>>" + "startTime=" + startTime
						+ "  " + "endTime=" + endTime);
				if (!StringUtils.laterThanCurrentTime(startTime, systemTime)) {
					BaseToast.showCenterToast(R.string.start_time_error, 0);
					return;
				} else if (StringUtils.timeDifference(startTime, endTime) <= 0) {
					BaseToast.showCenterToast(
							R.string.start_time_difference, 2);
					return;
				}
				// 如果开始时间大于结束时间 提示
			}
			toFrontBtn.setVisibility(View.VISIBLE);
			toBackBtn.setVisibility(View.GONE);
			tvMiddle.setText(R.string.place);
			tvLeft.setText(R.string.theme);
			tvRight.setVisibility(View.GONE);
			mainScrollLayout.snapToScreen(2);
			mPublishInvitaionBean.setStartTime(startTime);
			mPublishInvitaionBean.setEndTime(endTime);
		default:
			break;
		}
	}

	/**
	 * Clears earlier ids, then after a 100 ms delay starts an UploadPicJob with this activity as
	 * listener. onProgress collects the ids, and uploadSuccess or uploadFail finishes the flow.
	 */
	private void upload(ArrayList<File> fileList) {
		if (fileList != null) {
			// ids from an earlier attempt must not be sent again
			mImageIds.setLength(0);
			// upload
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					UploadPicJob uploadJob = new UploadPicJob(fileList,
							AppContext.getInstance().getHttpServerAddr(
									"UPLOAD"), "uploadImage.do",
							"file", 1, AppointHimActivity.this);
					uploadJob.execute(1);
				}
			}, 100);
		} else {
			BaseToast.showCenterToast("上传失败", 0);
		}
	}

	private void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popupwindow_select_picture, null, false); //创建
		// The popup is focusable, so it takes touches and key events while shown.
		popMenu = new PopupWindow(popupWindow_view,
				-1, -1, true);
		popMenu.setAnimationStyle(R.style.pop_animation_fade_style);

		// A touch anywhere on the popup's root closes it and clears the dim; returning false
		// leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismisPopWindow();
				HideBackground();
				return false;
			}
		});
		Button btn_photograph, btn_picture, btn_close;
		btn_photograph = (Button) popupWindow_view
				.findViewById(R.id.pop_open_photograph);
		btn_picture = (Button) popupWindow_view
				.findViewById(R.id.pop_open_picture);
		btn_close = (Button) popupWindow_view.findViewById(R.id.pop_close);
		// The three popup buttons use the activity's onClick, where the camera, gallery and close
		// cases handle them.
		btn_photograph.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_close.setOnClickListener(this);
	}

	private void dismisPopWindow() {
		// Setting the field to null after dismissing makes the next add-picture tap rebuild the
		// popup.
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
			popMenu = null;
		}
	}

	@SuppressWarnings("deprecation")
	private Bitmap decodeUriAsBitmap(Uri uri) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = null;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = null;
		try {
			if (uri == null) {
				if (mTempCameraFile == null) {
					return bitmap;
				}
				bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(Uri.fromFile(mTempCameraFile)));
			} else {
				bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(uri), null,
						options);
			}
			// The local variable still holds the bitmap, so get() returns the same object that was
			// just decoded.
			WeakReference<Bitmap> bitmapWeakReference = new WeakReference<Bitmap>(
					bitmap);
			return bitmapWeakReference.get();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Toggles the view from its current shown state and swaps the arrow icon to match.
	 */
	private void showViewOrNot(View view, ImageView iv) {
		boolean isShown = view.isShown();
		if (isShown) {
			view.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.icon_arrow_down_dark);
		} else {
			view.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.icon_arrow_up_dark);
		}
	}

	/**
	 * 直接邀约
	 */
	private void directInvite() {
		// The background step marks the bean "special" and sends it with mToId; any exception
		// becomes a null entity. The callback dismisses the loading dialog and, when responseFiter
		// returns false, shows success and closes the screen.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity entity;
				try {
					mPublishInvitaionBean.setStatus("special");
					entity = mInviteSession.directInvite(mPublishInvitaionBean, mToId);
				} catch (Exception e) {
					entity = null;
					e.printStackTrace();
				}
				return entity;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					BaseToast.showCenterToast(R.string.toast_appoint_him_success, 1);
					finish();
				}
			}
		});
	}

	// 时间老控件的 点击转去the 方法
	@Override
	public void onCalendarCellClick(int position, String time) {
		// Marks the tapped cell, then writes the date into the start or end parts chosen by
		// TIME_CURRENT_TYPE.
		calendarCellAdapter.setSeclection(position);
		calendarCellAdapter.notifyDataSetChanged();
		switch (TIME_CURRENT_TYPE) {
		case TIME_START:
			// 年月日
			startTime_date = time;
			endTime_date = time;
			startTime = startTime_date + " " + startTime_time;
			break;
		case TIME_END:
			// 年月日
			endTime_date = time;
			endTime = endTime_date + " " + endTime_time;
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// Any row tap opens the shop detail screen without extras; seller selection itself arrives
		// through onSellerClick.
		case R.id.publishaddress_listview:
			Intent intent = new Intent(this, ShopDetailActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取商户列表
	 */
	private void getSellerList() {
		// The city code comes from a database lookup by the stored city name, and any exception
		// yields a null result. On success the callback keeps the list and builds a new adapter
		// for it, with this activity as the selection listener.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetSellerList>() {

			@Override
			public RspGetSellerList run() {
				RspGetSellerList sellerList;
				try {
					sellerList = mSellerSession.getSellerList(latitude,
							longitude, 2, 1,
							DBUtils.getCityModelByName(cityName).getCode(), "");
				} catch (Exception e) {
					sellerList = null;
					e.printStackTrace();
				}
				return sellerList;
			}

			@Override
			public void finishedCallback(RspGetSellerList t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					mSellerBeans = t.getResult().getList();
					PublishInvitationAdapter pia = new PublishInvitationAdapter(
							t.getResult().getList(), mContext, -1, null);
					pia.setOnSellerItemSelecter(AppointHimActivity.this);
					mSellerListview.setAdapter(pia);

				}
			}
		});
	}

	@Override
	public void onSellerClick(SellerBean seller) {
		// Keeps the whole seller in the bean and its id for the submit buttons and the place-list
		// request.
		mPublishInvitaionBean.setSeller(seller);
		sellerid = seller.getSellerId();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A place-list result puts the chosen seller at the top and selects it. If it differs from
		// the current first row, the last row is dropped, so the length stays the same. Example:
		// rows A, B, C with D picked become D, A, B; picking A leaves the list unchanged.
		if (requestCode == START_MeetPlaceActivity
				&& resultCode == 2) {
			SellerBean sb = (SellerBean) data
					.getSerializableExtra("seller");
			if (sb == null) {
				return;
			}
			String selectSellerId = sb.getSellerId();
			if(mSellerBeans != null && mSellerBeans.size() != 0){
				if (!selectSellerId.equals(mSellerBeans.get(0).getSellerId())) {
					mSellerBeans.remove(mSellerBeans.size() - 1);
					mSellerBeans.add(0, sb);
				}
			}else{
				mSellerBeans.add(0, sb);
			}

			PublishInvitationAdapter pia = new PublishInvitationAdapter(
					mSellerBeans, mContext, 0, null);
			pia.setOnSellerItemSelecter(AppointHimActivity.this);
			mSellerListview.setAdapter(pia);
			sellerid = sb.getSellerId();
			mPublishInvitaionBean.setSeller(sb);
		}
		// 选择相册返回
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK
				&& data != null) {
			mSelectPath = data
					.getStringArrayListExtra("select_result");
			if (!mSelectPath.isEmpty()) {
				File file = new File(mSelectPath.get(0));
				for (int i = 0;i<mSelectPath.size();i++) {
					File f = new File(mSelectPath.get(i));
					resultList.add(f.getAbsolutePath());
						Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(f));
						ImageView iv = listPictures.get((4 - MAX_PICTURE_SELECT) + i);
						iv.setVisibility(View.VISIBLE);
						iv.setImageBitmap(bitmap);
				}
				MAX_PICTURE_SELECT = MAX_PICTURE_SELECT - mSelectPath.size();
			} else {
				BaseToast.showCenterToast(R.string.select_pic_error, 0);
			}
		}
		// The camera result is sent on to cropping; if no crop intent is available, it stops here.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Intent intent = BaseSelectPictureUtil.getCropImageIntent(
					AppointHimActivity.this, Uri.fromFile(mTempCameraFile));
			if (intent == null) {
				return;
			}
			startActivityForResult(intent, GET_PHOTO_BY_CAMERA);
		}
		// The cropped photo is added only while a slot is free; it takes the first empty slot and
		// uses one up.
		if (requestCode == GET_PHOTO_BY_CAMERA && data != null
				&& MAX_PICTURE_SELECT > 0) {
			Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(mTempCameraFile));
			resultList.add(mTempCameraFile.getAbsolutePath());
			ImageView iv = listPictures.get(4 - MAX_PICTURE_SELECT);
			iv.setVisibility(View.VISIBLE);
			iv.setImageBitmap(bitmap);
			MAX_PICTURE_SELECT--;
		}
		if (requestCode == REQUEST_PREVIEW) {
			// The returned list replaces resultList. Slots are redrawn from index 0, the rest are
			// hidden, and the free count is recomputed. Example: deleting one of three pictures
			// shows slots 0 and 1, hides slots 2 and 3, and leaves two free.
			if(resultCode == 52){
				resultList = data.getBundleExtra("b").getStringArrayList("imglist");
				//重新加载图片
				for (int i=0; i<resultList.size(); i++) {
					File f = new File(resultList.get(i));
					Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(f));
					ImageView iv = listPictures.get(i);
					iv.setVisibility(View.VISIBLE);
					iv.setImageBitmap(bitmap);
				}
				for(int i=resultList.size(); i<listPictures.size();i++){
						listPictures.get(i).setVisibility(View.GONE);
				}
				MAX_PICTURE_SELECT = 4-resultList.size();
			}
		}
	}
	
	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
	}
	
    @Override
    public void onEventMainThread(YYEvent event) {
        // Only EVENT_FINISH is acted on; other event types are ignored.
        switch (event.getEventType()){
        case YYEvent.EVENT_FINISH:
        	finish();
        	break;
        }
    }
    @Override
    protected void onDestroy() {
    	// Unregisters before the base teardown so no bus event reaches a destroyed activity.
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }

	@Override
	public void saveClick(BaseDialog.EDITDIALOG type, String date_time, String hour,
			String minute) {
		// Stores the picked value in display form and in request form. The date's year, month and
		// day markers become hyphens, and ":00" seconds are added to hour and minute. Only the
		// side named by type changes.
		if (type == BaseDialog.EDITDIALOG.BEGIN_TIME) {
			tvBeginDate.setText(date_time);
			String time = hour + ":" + minute;
			tvBeginDateTime.setText(time);
			startTime_date = date_time.replace("年", "-").replace("月", "-")
					.replace("日", "");
			startTime_time = time + ":00";
			startTime = startTime_date + " " + startTime_time;

		} else if (type == BaseDialog.EDITDIALOG.END_TIME) {
			tvEndDate.setText(date_time);
			String time = hour + ":" + minute;
			tvEndDateTime.setText(time);
			endTime_date = date_time.replace("年", "-").replace("月", "-")
					.replace("日", "");
			endTime_time = time + ":00";
			endTime = endTime_date + " " + endTime_time;
		}
	}
	
	/**
	 * 获取服务器时间的一个小时后
	 * 
	 * @param cal
	 */
	private void getDefaultStartTime(Calendar cal) {
		// Month, day and hour are written without zero padding; only minutes under 10 get a
		// leading zero. Example: hour 9 and minute 5 show as "9:05" and are stored as "9:05:00".
		String date, time;
		// cal is the caller's calendar, not a copy, so the hour and minutes added below change the
		// caller's object too.
		// The default start is one hour after the given time and the end five minutes after that.
		// Example: 9:58 gives a start of 10:58 and an end of 11:03; the date rolls over past
		// midnight.
		cal.add(Calendar.HOUR_OF_DAY, 1);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int day_2 = cal.get(Calendar.DATE);
		date = cal.get(Calendar.YEAR) + "年"
				+ (cal.get(Calendar.MONTH) + 1) + "月" 
				+ day_2 + "日";
		tvBeginDate.setText(date);
		startTime_date = date.replace("年", "-").replace("月", "-")
				.replace("日", "");
		if (minute < 10) {
			time = hour + ":0" + minute;
		} else {
			time = hour + ":" + minute;
		}
		tvBeginDateTime.setText(time);
		startTime_time = time + ":00";
		startTime = startTime_date + " " + startTime_time;

		// 结束时间
		cal.add(Calendar.MINUTE, 5);
		date = (cal.get(Calendar.YEAR)) + "年"
				+ (cal.get(Calendar.MONTH) + 1) + "月" + (cal.get(Calendar.DATE))
				+ "日";
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		tvEndDate.setText(date);
		if (minute < 10) {
			time = hour + ":0" + minute;
		} else {
			time = hour + ":" + minute;
		}
		tvEndDateTime.setText(time);
		endTime_date = date.replace("年", "-").replace("月", "-")
				.replace("日", "");
		endTime_time = time + ":00";
		endTime = endTime_date + " " + endTime_time;
	}

	/**
	 * 获取服务器当前时间
	 */
	private void getSysdateTime() {
		// Shows placeholder text while the server time is fetched in the background.
		tvBeginDate.setText(R.string.get_server_time);
		tvBeginDateTime.setText("");
		tvEndDate.setText(R.string.get_server_time);
		tvEndDateTime.setText("");

		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
					@Override
					public RspStringEntity run() {
						return mInviteSession.getSysdateTime();
					}

					@Override
					public void finishedCallback(RspStringEntity t) {
						// On a good response, the server's text becomes systemTime and is parsed
						// to build the defaults. Otherwise the device clock is formatted the same
						// way and used instead.
						if (!responseFiterWithOutToast(t)) {

							systemTime = t.getResult();
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date date1 = null;
							try {
								date1 = simpleDateFormat.parse(systemTime);
							} catch (Exception e) {
								e.printStackTrace();
							}

							GregorianCalendar cal1 = new GregorianCalendar();
							cal1.setTime(date1);
							getDefaultStartTime(cal1);

						} else {
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							java.util.Date curDate = new java.util.Date(System
									.currentTimeMillis());// 获取当前时间
							systemTime = formatter.format(curDate);

							java.util.Calendar cal = java.util.Calendar
									.getInstance(Locale.getDefault());
							getDefaultStartTime(cal);
						}
						// 初始化dialog网络自动获取系统时间
						mDialogUtils = new DialogUtils(mContext, systemTime);
					}
				});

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
		// The separator is left out only when nowIndex equals totalCount. Example: with totalCount
		// 3 and indexes 1, 2, 3 the ids join as "a;b;c".
		if(nowIndex == totalCount){
			mImageIds.append(result.getId());
		}else{
			mImageIds.append(result.getId() + ";");
		}

	}

	@Override
	public void uploadSuccess(int count) {
		// The loading dialog stays up here; directInvite's callback dismisses it once the invite
		// request finishes.
		mPublishInvitaionBean.setImageId(mImageIds.toString());
		directInvite();
		// The temp files are cleared after the invite task is started, not after it finishes.
		FileUtils.clearTempFile();
	}

	@Override
	public void uploadFail(int count) {
		// Closes the loading dialog and leaves the pictures attached, so the user can submit
		// again.
		dismissLoadingDialog();
		BaseToast.showCenterToast("上传失败", 0);
	}
}
