/*
 * Runs a three-screen form for publishing a salon invite, or for editing one passed in under
 * EDIT_INTENT, and fills one PublishInvitaionBean as the user moves from the time screen to the
 * place screen to the requirements screen. Default times come from the server clock through
 * getSysdateTime. The seller list comes from the stored location through getSellerList.
 * Requirement toggles fill four label-to-ID maps, which getPublishParam joins into the demand
 * string, and up to four pictures are kept in resultList and shown in listPictures. On submit,
 * local pictures are uploaded first and the upload callbacks then call publishInvitation or
 * editInviteInfo; with no local pictures the request is sent at once.
 */
package com.dralato.ui;

import android.app.Dialog;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.adapter.PublishInvitationAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.bean.RequirementsBean;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.SellerBean;
import com.dralato.bean.SellerImageBean;
import com.dralato.bean.UploadResult;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.seller.RspGetSellerList;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizLocationImpSession;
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
import com.dralato.utils.FileUtils;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.ScrollLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 发布沙龙
 */
public class PublishSalonActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
		AdapterView.OnItemClickListener, BizLocationImpSession.ReceiveLocationCallBack,
		PublishInvitationAdapter.onSellerItemSelected, BaseDialog.onDialogSaveOnClickListener,
		UploadFileUtil.UploadFilesListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Request code for MultiImageSelectorActivity; its result appends the chosen paths to
	 * resultList and fills the next free slots.
	 */
	private static final int REQUEST_IMAGE = 2;
	/**
	 * Request code for PreViewActivity; a result code of 52 replaces resultList with the list the
	 * preview returns.
	 */
	private static final int REQUEST_PREVIEW = 5;
	private BizUserServiceSession mUserSession;
	private ImageView toFrontBtn;
	private ImageView toBackBtn;
	private LinearLayout linFront;
	private LinearLayout linBack;
	private TextView tvMiddle;
	private TextView tvLeft;
	private TextView tvRight;

	/**
	 * Collects every field sent by publishInvitation and editInviteInfo. The screen handlers write
	 * into it as the user advances, so it holds whatever value was set last.
	 */
	private PublishInvitaionBean mPublishInvitaionBean;

	/**
	 * Holds the form screens. The title texts tvLeft, tvMiddle and tvRight are set by hand after
	 * each snap to name the previous, current and next screen.
	 */
	private ScrollLayout mainScrollLayout;

	private View viewBidTime;
	private LinearLayout linSpeaker;

	private LinearLayout llBeginTime;
	private LinearLayout llEndTime;
	private LinearLayout llBidTime;
	private LinearLayout llConsumptionType;

	private TextView tvNext;
	private TextView tvHeTreat;

	/**
	 * Built lazily by initPopuptWindow. dismisPopWindow sets it back to null, so the next
	 * add-picture tap inflates a new window.
	 */
	private PopupWindow popMenu; // 拍照或者打开图片选择菜单

	private TextView tvBeginDate;
	/**
	 * 系统当前时间
	 */
	private String systemTime;
	private TextView tvBeginDateTime;
	private TextView tvEndDate;
	private TextView tvEndDateTime;
	private TextView tvBidDate;
	private TextView tvBidDateTime;
	private BizInviteSession mInviteSession;
	private BizSellerSession mSellerSession;
	/**
	 * The time dialogs are created on first tap and reused, so the base time handed to
	 * DialogUtils.showChoiceTime is fixed at that moment; later changes to systemTime or startTime
	 * do not rebuild them.
	 */
	private Dialog dlBeginTime;
	private Dialog dlEndTime;
	/**
	 * 竞拍结束时间
	 */
	private Dialog dlBidTime;

	// 活动类型
	private String themeType;
	// 开始
	private String startTime;
	// 结束
	private String endTime;
	// 竞拍截至时间
	private String bidTime;

	/**
	 * Date part of startTime in year-month-day form with hyphens, made from a 年月日 label by turning
	 * 年 and 月 into '-' and dropping 日. Month and day carry no leading zero, which SimpleDateFormat
	 * still parses with yyyy-MM-dd.
	 */
	private String startTime_date;

	/**
	 * Time part with seconds, always ending in ':00'. The hour has no leading zero and the minute
	 * two digits, and it is joined to the date part with one space to form startTime; the end and
	 * bid pairs below work the same way.
	 */
	private String startTime_time;

	private String endTime_date;

	private String endTime_time;

	private String bidTime_date;

	private String bidTime_time;
	
	/**
	 * Read from INTENT_KEY_SPEAKER in initTabTime. It decides whether the bid deadline row shows,
	 * whether a bid date is required before leaving the time screen, which bidding fields are sent
	 * and which detail activity opens after publishing.
	 */
	private boolean mSpeaker = true;		//竞拍还是免竞拍
	private LinearLayout linGender;

	private ImageView ivGenderArrow;

	public static final String INTENT_KEY_SPEAKER = "intent_speaker";
	
	public static final String TAG = PublishSalonActivity.class
			.getSimpleName();

	private TextView authenNextTxt;

	// 消费方式
	private String pattern;

	private DialogUtils mDialogUtils;

	private TextView consumeOneTxt;// aa制
	private TextView consumeTwoTxt;// 我请客
	private TextView consumeThreeTxt;// 他她请客

	/**
	 * Consumption options; each click highlights only the tapped one through setItemTxtbg.
	 */
	private ArrayList<TextView> consumeTxts = new ArrayList<TextView>();

	/**
	 * Sex options in the order male, female, all; only one is shown checked at a time.
	 */
	private ArrayList<TextView> sexTxts = new ArrayList<TextView>();
	private TextView sexOneTxt;
	private TextView sexTwoTxt;
	private TextView sexAllTxt;

	/**
	 * Age options with the 'all' option last. Several age options can be checked together, and
	 * 'all' shows checked only while req_Age is empty.
	 */
	private ArrayList<TextView> ageTxts = new ArrayList<TextView>();
	private TextView ageOneTxt;
	private TextView ageTwoTxt;
	private TextView ageThreeTxt;
	private TextView ageFourTxt;
	private TextView ageFiveTxt;
	private TextView ageAllTxt;

	private ArrayList<TextView> educateTxts = new ArrayList<TextView>();
	private TextView educateOneTxt;
	private TextView educateTwoTxt;
	private TextView educateThreeTxt;
	private TextView educateFourTxt;
	private TextView educateFiveTxt;
	private TextView educateAllTxt;

	private ArrayList<TextView> houseTxts = new ArrayList<TextView>();
	private TextView houseOneTxt;
	private TextView houseTwoTxt;
	private TextView houseAllTxt;

	/**
	 * Opens MeetPlaceListActivity to pick a seller that is not in the short list.
	 */
	private TextView shopOtherTxt;

	/**
	 * Shown on the place screen only when the invite count is 1; tapping it skips the place.
	 */
	private TextView addressOtherTxt;
	private TextView addressNextTxt;

	/**
	 * Shows mSellerBeans. A row tap opens ShopDetailActivity, while choosing a seller goes through
	 * the adapter's onSellerClick callback.
	 */
	private ListView mSellerListview;

	private PublishInvitationAdapter mPublishInvitationAdapter;

	private LinearLayout llAddPicture;

	private ImageView ivPicture1;
	private ImageView ivPicture2;
	private ImageView ivPicture3;
	private ImageView ivPicture4;

	/**
	 * The four picture slots in order. Slot i shows resultList entry i, so this index is also the
	 * preview 'position' extra and the 4 - MAX_PICTURE_SELECT slot index.
	 */
	private List<ImageView> listPictures;

	private double latitude;

	private double longitude;

	private String cityName;

	/**
	 * Passed to MeetPlaceListActivity as 'selectIndex'; nothing in this class changes it from -1.
	 */
	private int selectIndex = -1;

	// 商圈id
	private String sellerid;

	private ArrayList<String> mSelectPath;

	/**
	 * Rebuilt from scratch by every getPublishParam call and copied into
	 * mPublishInvitaionBean.demand.
	 */
	private StringBuilder deman;

	/**
	 * Appended to the demand string, followed by ';', only when it is not null.
	 */
	private String demanAssets = null;

	/**
	 * Request code for MeetPlaceListActivity; a result code of 2 carries the chosen seller under
	 * 'seller'.
	 */
	private final int START_MeetPlaceActivity = 1;

	/**
	 * ID of the seller last picked in the list, returned by MeetPlaceListActivity or restored from
	 * an edited invite; it is passed back to MeetPlaceListActivity as 'selectSellerId'.
	 */
	private String selectSellerId = null;

	/**
	 * 展示附近商家数据
	 */
	private List<SellerBean> mSellerBeans = new ArrayList<SellerBean>();

	// 年龄
	private LinearLayout linAge;

	private ImageView ivAgeArrow;

	private TextView tvAge;

	/**
	 * Maps each selected age label to the ID sent in the demand string. An empty map means no age
	 * requirement, which is what the 'all' option sets.
	 */
	private HashMap<String, String> req_Age = new HashMap<String, String>();
	/**0--18岁以下*/
	private final String key_age_18_below = "18岁以下";
	/**1--18~25岁*/
	private final String key_age_18to25 = "18～25岁";
	/**2--26~40岁*/
	private final String key_age_25to40 = "26～40岁";
	/**3--41~60岁*/
	private final String key_age_40to60 = "41～60岁";
	/**4--60岁以上*/
	private final String key_age_60above = "60岁以上";

	// 学历
	private LinearLayout linDegree;

	private ImageView ivDegreeArrow;

	private TextView tvDegree;

	/**
	 * Selected education labels mapped to their IDs; it is empty when 'all' is checked.
	 */
	private HashMap<String, String> req_Degree = new HashMap<String, String>();
	/**初高中	-- 2a62d11d-0b17-49a4-8d2b-c3fdec4b275b*/
	private final String key_degree_SeniorHighSchool = "初高中";
	/**大专	---b5aab2ae-1b46-4689-9b23-d81cb20e5ae3*/
	private final String key_degree_JuniorCollege = "大专";
	/**本科	---b53590c2-ab06-4d49-bade-5689f55f27ff*/
	private final String key_degree_UndergraduateDiploma = "本科";
	/**硕士	---0ebe3885-d40d-46e4-8c56-2715f2ead801*/
	private final String key_degree_Master = "硕士";
	/**博士	--- b6fd831c-8c0b-4a11-8201-e899b8160cf9*/
	private final String key_degree_LearnedScholar = "博士";

	// 资源
	private LinearLayout LinResource;

	private ImageView ivResourceArrow;

	private TextView tvResource;

	/**
	 * Keys are 有车 and 有房; houseOneTxt toggles 有房 and houseTwoTxt toggles 有车.
	 */
	private HashMap<String, String> req_CarHouse = new HashMap<String, String>();
	/**0--有车	--178f3c85-abde-4a8d-a90d-57a21e43c88a*/
	private final String key_CarHouse_car = "有车";
	/**1--有房	--76d65178-739e-420b-8486-d9cf2cd0119e*/
	private final String key_CarHouse_house = "有房";

	private TextView tvGender;
	/**
	 * Holds at most one entry, because choosing one sex removes the other key first. Empty means
	 * no sex requirement.
	 */
	private HashMap<String, String> req_Sex = new HashMap<String, String>();
	/**0-男 --f076f3d1-bdda-4a2f-ab34-9256d6a7804b*/
	private final String key_Sex_male = "男";
	/**1---女	--b86454f4-c186-42c8-8ea8-d82b26127cc7*/
	private final String key_Sex_female = "女";

	/**
	 * 存储路径
	 */
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/dralato/HEAD");

	/**
	 * 拍照照片
	 */
	private File mTempCameraFile = new File(PHOTO_DIR.getAbsolutePath() + "temp.jpg");

	/**
	 * Request code for the crop step started after the camera returns with request code 100. Its
	 * result adds the cropped temp file as a picture.
	 */
	private final int GET_PHOTO_BY_CAMERA = 1030;

	/**
	 * Number of free picture slots, not a fixed maximum. It starts at 4, drops as pictures are
	 * added and is reset to 4 minus the count after a preview. The next slot to fill is 4 -
	 * MAX_PICTURE_SELECT; for example, with 3 free slots the next picture goes to slot 1.
	 */
	private int MAX_PICTURE_SELECT = 4; // 最大图片数量

	private ArrayList<String> resultList = new ArrayList<String>();

	/**
	 * Picture IDs sent as imageId, separated by ';'. It is cleared by getPublishParam, then filled
	 * with the IDs of kept pictures and with IDs reported through onProgress.
	 */
	private StringBuilder mImageIds = new StringBuilder();

	/**
	 * Saved pictures of the edited invite. Their image names are matched against resultList
	 * entries to find which ones the user kept.
	 */
	private List<SellerImageBean> mEditTempList = new ArrayList<SellerImageBean>();

	// ============================================活动修改==========================
	public static final String EDIT_INTENT = "edit_intent";
	
	/**
	 * Invite being edited, read from EDIT_INTENT. Null means a new salon is being published, and
	 * most branches choose between editing and publishing on this.
	 */
	private InviteBean mEditBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; while registered, onEventMainThread closes this
		// screen on EVENT_FINISH.
		EventBus.getDefault().register(this);
		setTitleText(R.string.publishing_salon);
		// Passes this activity as the IBaseView.InitUI callback along with the form layout.
		showContentView(R.layout.publish_salon_invitation, this);
	}

	@Override
	public void initUi() {
		// The sessions must exist before the tab setup below, which reads the login user and
		// starts server requests.
		mUserSession = new BizUserServiceSession(mContext);
		mInviteSession = new BizInviteSession(mContext);
		mSellerSession = new BizSellerSession(mContext);

		mPublishInvitaionBean = new PublishInvitaionBean();

		toFrontBtn = (ImageView) findViewById(R.id.publishtitletofront_btn);
		toBackBtn = (ImageView) findViewById(R.id.publishtitletoback_btn);

		linFront = (LinearLayout) findViewById(R.id.publish_lin_tofront);
		linBack = (LinearLayout) findViewById(R.id.publish_lin_toback);

		tvMiddle = (TextView) findViewById(R.id.publishinvitaion_tv_middle);
		tvLeft = (TextView) findViewById(R.id.publishinvitaion_tv_left);
		tvRight = (TextView) findViewById(R.id.publishinvitaion_tv_right);

		toFrontBtn.setVisibility(View.GONE);
		mainScrollLayout = (ScrollLayout) findViewById(R.id.publishscrolllayout);
		// Swiping is turned off, so screens change only through the snapToScreen calls in onClick,
		// starting from the time screen.
		mainScrollLayout.setIsScroll(false);
		mainScrollLayout.snapToScreen(0);

		toFrontBtn.setOnClickListener(this);
		toBackBtn.setOnClickListener(this);

		linFront.setOnClickListener(this);
		linBack.setOnClickListener(this);

		// 从我的活动页进入
		mEditBean = (InviteBean) getIntent().getSerializableExtra(EDIT_INTENT);
		// In edit mode the right title button submits from any screen, using the same picture and
		// ID handling as the requirements screen's next button.
		if (mEditBean != null) {
			getRightView().setImageResource(R.drawable.btn_confrim_selector);
			getRightView().setVisibility(View.VISIBLE);
			getRightView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rebuilds the demand string and empties mImageIds before the kept picture IDs
					// are collected below.
					getPublishParam();
					ArrayList<File> fileList = new ArrayList<File>();
					for (int i = 0; i < resultList.size(); i++) {
						if (resultList.get(i).contains("file://")) {
							File f = new File(resultList.get(i).replace("file://", ""));
							fileList.add(f);
						}
					}
					// For each entry only the first saved picture whose name it contains adds an
					// ID, and an exception from the name check skips that entry.
					for (int i = 0; i < resultList.size(); i++) {
						try {
							for (SellerImageBean sib : mEditTempList) {
								if (resultList.get(i).contains(sib.getImageName())) {
									mImageIds.append(sib.getImageId()+";");
									break;
								}
							}
						} catch (Exception e) {
							continue;
						}
					}
					// With nothing to upload, the kept IDs are sent as they are. Otherwise
					// uploadSuccess sets the image IDs and calls editInviteInfo once the upload
					// ends.
					if (fileList.size() == 0) {
						mPublishInvitaionBean.setImageId(mImageIds.toString());
						showLoadingDialog();
						editInviteInfo();
					} else {
						showLoadingDialog();
						upload(fileList);
					}
				}
			});
			// Copies the stored invite into the bean. initTabTime runs after this and resets the
			// title and theme type to empty and the count to 10. initTabAddress resets the pattern
			// to AA, and only initEditAddress restores it from mEditBean.
			mPublishInvitaionBean.setUserId(mUserSession.getLoginUesr().getUserId());
			mPublishInvitaionBean.setThemeType(mEditBean.getType());
			mPublishInvitaionBean.setInviteCount(mEditBean.getInviteCount());
			mPublishInvitaionBean.setInviteTitle(mEditBean.getInviteTitie());
			mPublishInvitaionBean.setStartTime(mEditBean.getStartTime());
			mPublishInvitaionBean.setEndTime(mEditBean.getEndTime());
			mPublishInvitaionBean.setPattern(mEditBean.getPattern());
			mPublishInvitaionBean.setSellerId(mEditBean.getSellerId());
		}
		// Each tab sets up its own views. In edit mode, initTabTime and initTabRequire restore
		// stored values right away, while the place tab is restored only after the seller list
		// arrives.
		initTabTime();
		initTabAddress();
		initTabRequire();
	}

	public void initTabRequire() {
		linGender = (LinearLayout) findViewById(R.id.publish_tab_require_lin_gender);
		linAge = (LinearLayout) findViewById(R.id.publish_tab_require_lin_age);
		linDegree = (LinearLayout) findViewById(R.id.publish_tab_require_lin_degree);
		LinResource = (LinearLayout) findViewById(R.id.publish_tab_require_lin_resource);

		ivGenderArrow = (ImageView) findViewById(R.id.publish_tabrequire_iv_gender_arrow);
		ivAgeArrow = (ImageView) findViewById(R.id.publish_tabrequire_iv_age_arrow);
		ivDegreeArrow = (ImageView) findViewById(R.id.publish_tabrequire_iv_degree_arrow);
		ivResourceArrow = (ImageView) findViewById(R.id.publish_tabrequire_iv_resource_arrow);

		tvGender = (TextView) findViewById(R.id.publish_tabrequire_tv_gender);
		tvAge = (TextView) findViewById(R.id.publish_tabrequire_tv_age);
		tvDegree = (TextView) findViewById(R.id.publish_tabrequire_tv_degree);
		tvResource = (TextView) findViewById(R.id.publish_tabrequire_tv_resource);

		tvGender.setOnClickListener(this);
		tvAge.setOnClickListener(this);
		tvDegree.setOnClickListener(this);
		tvResource.setOnClickListener(this);

		sexOneTxt = (TextView) findViewById(R.id.publishrequireitemnan_txt);
		sexTwoTxt = (TextView) findViewById(R.id.publishrequireitemnv_txt);
		sexAllTxt = (TextView) findViewById(R.id.publishrequireitemsexall_txt);

		sexTxts.add(sexOneTxt);
		sexTxts.add(sexTwoTxt);
		sexTxts.add(sexAllTxt);
		// Each group starts with its 'all' option checked, matching the empty requirement maps.
		setItemTxtbg(sexTxts, sexAllTxt);

		sexOneTxt.setOnClickListener(this);
		sexTwoTxt.setOnClickListener(this);
		sexAllTxt.setOnClickListener(this);

		ageOneTxt = (TextView) findViewById(R.id.publishrequireitemageone_txt);
		ageTwoTxt = (TextView) findViewById(R.id.publishrequireitemagetwo_txt);
		ageThreeTxt = (TextView) findViewById(R.id.publishrequireitemagethree_txt);
		ageFourTxt = (TextView) findViewById(R.id.publishrequireitemagefour_txt);
		ageFiveTxt = (TextView) findViewById(R.id.publishrequireitemagefive_txt);
		ageAllTxt = (TextView) findViewById(R.id.publishrequireitemageall_txt);

		ageTxts.add(ageOneTxt);
		ageTxts.add(ageTwoTxt);
		ageTxts.add(ageThreeTxt);
		ageTxts.add(ageFourTxt);
		ageTxts.add(ageFiveTxt);
		ageTxts.add(ageAllTxt);
		setItemTxtbg(ageTxts, ageAllTxt);

		ageOneTxt.setOnClickListener(this);
		ageTwoTxt.setOnClickListener(this);
		ageThreeTxt.setOnClickListener(this);
		ageFourTxt.setOnClickListener(this);
		ageFiveTxt.setOnClickListener(this);
		ageAllTxt.setOnClickListener(this);

		educateOneTxt = (TextView) findViewById(R.id.publishrequireitemxulione_txt);
		educateTwoTxt = (TextView) findViewById(R.id.publishrequireitemxulitwo_txt);
		educateThreeTxt = (TextView) findViewById(R.id.publishrequireitemxulithree_txt);
		educateFourTxt = (TextView) findViewById(R.id.publishrequireitemxulifour_txt);
		educateFiveTxt = (TextView) findViewById(R.id.publishrequireitemxulifive_txt);
		educateAllTxt = (TextView) findViewById(R.id.publishrequireitemxuliall_txt);

		educateTxts.add(educateOneTxt);
		educateTxts.add(educateTwoTxt);
		educateTxts.add(educateThreeTxt);
		educateTxts.add(educateFourTxt);
		educateTxts.add(educateFiveTxt);
		educateTxts.add(educateAllTxt);
		setItemTxtbg(educateTxts, educateAllTxt);

		educateOneTxt.setOnClickListener(this);
		educateTwoTxt.setOnClickListener(this);
		educateThreeTxt.setOnClickListener(this);
		educateFourTxt.setOnClickListener(this);
		educateFiveTxt.setOnClickListener(this);
		educateAllTxt.setOnClickListener(this);

		houseOneTxt = (TextView) findViewById(R.id.publishrequireitemcheone_txt);
		houseTwoTxt = (TextView) findViewById(R.id.publishrequireitechetwo_txt);
		houseAllTxt = (TextView) findViewById(R.id.publishrequireitemcheall_txt);

		houseTxts.add(houseOneTxt);
		houseTxts.add(houseTwoTxt);
		houseTxts.add(houseAllTxt);
		setItemTxtbg(houseTxts, houseAllTxt);

		houseOneTxt.setOnClickListener(this);
		houseTwoTxt.setOnClickListener(this);
		houseAllTxt.setOnClickListener(this);

		authenNextTxt = (TextView) findViewById(R.id.publish_require_next_txt);
		authenNextTxt.setOnClickListener(this);

		llAddPicture = (LinearLayout) findViewById(R.id.add_picture_layout);
		ivPicture1 = (ImageView) findViewById(R.id.publish_picture_1);
		ivPicture2 = (ImageView) findViewById(R.id.publish_picture_2);
		ivPicture3 = (ImageView) findViewById(R.id.publish_picture_3);
		ivPicture4 = (ImageView) findViewById(R.id.publish_picture_4);
		// Slot order here is the index used everywhere else: resultList entry i and the free-slot
		// arithmetic all refer to this list.
		listPictures = new ArrayList<ImageView>();
		listPictures.add(ivPicture1);
		listPictures.add(ivPicture2);
		listPictures.add(ivPicture3);
		listPictures.add(ivPicture4);
		llAddPicture.setOnClickListener(this);
		ivPicture1.setOnClickListener(this);
		ivPicture2.setOnClickListener(this);
		ivPicture3.setOnClickListener(this);
		ivPicture4.setOnClickListener(this);

		// Needs listPictures and the option views above, so it runs only after they are set up.
		if (mEditBean != null) {
			initEditRequire();
		}
	}

	public void initTabTime() {
		// Defaults to true when the extra is missing, so a caller that passes nothing gets the
		// bidding variant.
		mSpeaker = getIntent().getBooleanExtra(INTENT_KEY_SPEAKER, true);
		
		tvLeft.setVisibility(View.GONE);
		tvRight.setVisibility(View.VISIBLE);

		tvMiddle.setText(R.string.time);
		tvRight.setText(R.string.place);

		toFrontBtn.setVisibility(View.GONE);
		toBackBtn.setVisibility(View.VISIBLE);

		// These three values overwrite what initUi copied from an edited invite. A count of 10
		// also keeps addressOtherTxt and consumeThreeTxt hidden on the place screen, since they
		// show only for a count of 1.
		mPublishInvitaionBean.setInviteTitle("");
		mPublishInvitaionBean.setThemeType("");
		mPublishInvitaionBean.setUserId(mUserSession.getLoginUesr().getUserId());
		mPublishInvitaionBean.setInviteCount(10);
		tvHeTreat = (TextView) findViewById(R.id.publish_times_other_btn);
		tvHeTreat.setVisibility(View.GONE);
		tvNext = (TextView) findViewById(R.id.publish_times_next_btn);

		llBeginTime = (LinearLayout) findViewById(R.id.begin_time_layout);
		llEndTime = (LinearLayout) findViewById(R.id.end_time_layout);
		llBidTime = (LinearLayout) findViewById(R.id.bid_time_layout);

		llBidTime.setVisibility(View.VISIBLE);

		tvBeginDate = (TextView) findViewById(R.id.publish_start_date);
		tvBeginDateTime = (TextView) findViewById(R.id.publish_start_time);
		tvEndDate = (TextView) findViewById(R.id.publish_end_date);
		tvEndDateTime = (TextView) findViewById(R.id.publish_end_time);
		tvBidDate = (TextView) findViewById(R.id.publish_bid_date);
		tvBidDateTime = (TextView) findViewById(R.id.publish_bid_time);

		viewBidTime = (View) findViewById(R.id.bid_time_view);
		linSpeaker = (LinearLayout) findViewById(R.id.publish_lin_speaker);

		linSpeaker.setVisibility(View.VISIBLE);
		// Without bidding the deadline row is hidden, and the next-button checks in onClick do not
		// ask for a bid date.
		if (!mSpeaker) {
			llBidTime.setVisibility(View.GONE);
		} 
		// AllowBidding is set true here whatever mSpeaker is. publishInvitation and editInviteInfo
		// overwrite it from mSpeaker before sending.
		mPublishInvitaionBean.setAllowBidding(true);
		// The end time row is greyed. Its value follows the start time through
		// getDefaultStartTime, saveClick or initEditTime.
		TextView endTimeTip = (TextView) findViewById(R.id.endtime_tip);
		endTimeTip.setTextColor(getResources().getColor(R.color.gray_c3c3c3));
		tvEndDate.setTextColor(getResources().getColor(R.color.gray_c3c3c3));
		tvEndDateTime.setTextColor(getResources().getColor(R.color.gray_c3c3c3));
		
		llBeginTime.setOnClickListener(this);
		llBidTime.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		tvHeTreat.setOnClickListener(this);

		// A new invite takes its defaults from the server clock; an edited one starts from its
		// stored times.
		if (mEditBean == null) {
			getSysdateTime();
		} else {
			initEditTime();
		}
	}

	public void initTabAddress() {

		llConsumptionType = (LinearLayout) findViewById(R.id.consumption_type_layout);

		// The consumption type row is hidden, so the pattern stays at the AA value set below
		// unless initEditAddress restores another one.
		llConsumptionType.setVisibility(View.GONE);

		consumeOneTxt = (TextView) findViewById(R.id.publishaddressitemaazhi_txt);
		consumeTwoTxt = (TextView) findViewById(R.id.publishaddressitemwoqingke_txt);
		consumeThreeTxt = (TextView) findViewById(R.id.publishaddressitemtaqingke_txt);

		consumeTxts.add(consumeOneTxt);
		consumeTxts.add(consumeTwoTxt);
		consumeTxts.add(consumeThreeTxt);

		pattern = YYTools.ConsumeType.AA.getType();
		mPublishInvitaionBean.setPattern(pattern);

		shopOtherTxt = (TextView) findViewById(R.id.publishaddressshopother_txt);

		addressOtherTxt = (TextView) findViewById(R.id.publish_tabaddress_other_btn);
		addressNextTxt = (TextView) findViewById(R.id.publish_tabaddress_next_btn);

		addressOtherTxt.setVisibility(View.GONE);

		mSellerListview = (ListView) findViewById(R.id.publishaddress_listview);
		mSellerListview.setOnItemClickListener(this);

		consumeOneTxt.setOnClickListener(this);
		consumeTwoTxt.setOnClickListener(this);
		consumeThreeTxt.setOnClickListener(this);

		shopOtherTxt.setOnClickListener(this);
		addressOtherTxt.setOnClickListener(this);
		addressNextTxt.setOnClickListener(this);

		// Needs a LocationBean saved under 'locationbean' with numeric coordinate strings, since
		// Double.valueOf throws on a missing or non-numeric value. The city name is later turned
		// into a city code through DBUtils.
		LocationBean locationBean = (LocationBean) SharedPreferenceUtils.getObject(mContext, "locationbean");
		latitude = Double.valueOf(locationBean.getLatitude());
		longitude = Double.valueOf(locationBean.getLongtitude());

		cityName = locationBean.getCityName();
		// The seller list is requested as soon as the stored location is read; callReveiveLocation
		// requests it again when a new location arrives.
		getSellerList();

	}

	/**
	 * 选中v对应的选项，其余恢复为未选中背景
	 */
	public void setItemTxtbg(ArrayList<TextView> txts, View v) {
		// Does nothing for an empty group. Matching is by identity, so passing a view outside txts
		// leaves every option unchecked.
		if (txts == null || txts.size() == 0)
			return;
		for (int i = 0; i < txts.size(); i++) {
			if (txts.get(i) == v) {
				txts.get(i).setBackgroundResource(R.drawable.publishactionitembg_checked);
			} else {
				txts.get(i).setBackgroundResource(R.drawable.publishactionitembg_normal);
			}
		}
	}
	
	/**
	 * Returns true when the bid date label has text, and callers negate it to block leaving the
	 * time screen. While getSysdateTime is waiting, the label is still empty and this returns
	 * false.
	 */
	private boolean needNotBidEndTime() {
		boolean hasSetBidEndTime=true;
		String bidEndDate = tvBidDate.getText().toString();
		if (TextUtils.isEmpty(bidEndDate)) {
			hasSetBidEndTime = false;
		}
		return hasSetBidEndTime;
	}

	@Override
	public void onClick(View v) {
		// Single handler for every clickable view on the three screens and in the picture popup.
		// Most cases update the bean, the requirement maps or the title texts for the screen shown
		// after a snap.
		switch (v.getId()) {
		case R.id.publish_lin_tofront:
		case R.id.publishtitletofront_btn:
			// Already on the first screen: only the title state is reset.
			if (mainScrollLayout.getCurScreen() == 0) {
				mainScrollLayout.snapToScreen(0);
				toFrontBtn.setVisibility(View.GONE);
				tvLeft.setVisibility(View.GONE);
				tvRight.setVisibility(View.VISIBLE);
				tvMiddle.setText(R.string.time);
				tvRight.setText(R.string.place);
				break;
			}
			// Steps back one screen, then relabels the titles for whichever screen is now current.
			mainScrollLayout.snapToScreen(mainScrollLayout.getCurScreen() - 1);
			switch (mainScrollLayout.getCurScreen()) {
			case 0:
				tvLeft.setVisibility(View.GONE);
				tvRight.setVisibility(View.VISIBLE);
				tvMiddle.setText(R.string.time);
				tvRight.setText(R.string.place);
				toFrontBtn.setVisibility(View.GONE);
				toBackBtn.setVisibility(View.VISIBLE);
				break;
			case 1:
				tvLeft.setVisibility(View.VISIBLE);
				tvRight.setVisibility(View.VISIBLE);
				tvMiddle.setText(R.string.place);
				tvLeft.setText(R.string.time);
				tvRight.setText(R.string.condition);
				toFrontBtn.setVisibility(View.VISIBLE);
				toBackBtn.setVisibility(View.VISIBLE);
				break;
			case 2:
				tvRight.setVisibility(View.INVISIBLE);
				tvLeft.setVisibility(View.VISIBLE);
				tvMiddle.setText(R.string.condition);
				tvLeft.setText(R.string.place);
				toFrontBtn.setVisibility(View.VISIBLE);
				toBackBtn.setVisibility(View.GONE);
				break;
			}
			break;
		case R.id.publish_lin_toback:
		case R.id.publishtitletoback_btn:
			// From the requirements screen this snaps to index 3 and only adjusts the title views.
			if (mainScrollLayout.getCurScreen() == 2) {
				mainScrollLayout.snapToScreen(3);
				tvRight.setVisibility(View.INVISIBLE);
				tvLeft.setVisibility(View.VISIBLE);
				toBackBtn.setVisibility(View.GONE);
				tvMiddle.setText(R.string.condition);
				tvLeft.setText(R.string.place);
				break;
			}else{
				// Leaving the time screen checks, in order, the bid deadline against the server
				// time, the bid deadline against the start time, and the start against the server
				// time through StringUtils.laterThan12Hour. Any failure shows a toast and keeps
				// the current screen.
				if (mainScrollLayout.getCurScreen() == 0) {
					tvLeft.setVisibility(View.GONE);
					tvRight.setVisibility(View.VISIBLE);
					if (StringUtils.timeDifference(systemTime, bidTime) <= 0) {
						BaseToast.showCenterToast(R.string.bid_time_later_as_systemtime, Toast.LENGTH_SHORT);
						break;
					}
					if (StringUtils.timeDifference(bidTime, startTime) <= 0) {
						BaseToast.showCenterToast(R.string.bid_time_early_as_startime, Toast.LENGTH_SHORT);
						break;
					}
					if (mainScrollLayout.getCurScreen() == 0
							&& !StringUtils.laterThan12Hour(startTime, systemTime)) {
						BaseToast.showCenterToast(R.string.start_time_laterthan12hour, Toast.LENGTH_SHORT);
						break;
					}
				}
				// The place screen cannot be left until a seller is chosen, either in the list or
				// through MeetPlaceListActivity.
				if (mainScrollLayout.getCurScreen() == 1) {
					if (TextUtils.isEmpty(sellerid)) {
						BaseToast.showCenterToast(R.string.select_meetplace_tip, 2);
						break;
					}
				}
				// Advances one screen; the cases below are written for the screen being entered.
				mainScrollLayout.snapToScreen(mainScrollLayout.getCurScreen() + 1);
				switch (mainScrollLayout.getCurScreen()) {
				
				case 1:
					tvLeft.setVisibility(View.VISIBLE);
					tvRight.setVisibility(View.VISIBLE);
					tvMiddle.setText(R.string.place);
					tvLeft.setText(R.string.time);
					tvRight.setText(R.string.condition);
					toFrontBtn.setVisibility(View.VISIBLE);
					toBackBtn.setVisibility(View.VISIBLE);
					// Entering the place screen copies the chosen times into the bean.
					mPublishInvitaionBean.setStartTime(startTime);
					mPublishInvitaionBean.setEndTime(endTime);
					mPublishInvitaionBean.setBidEndTime(bidTime);
					addressOtherTxt.setVisibility(mPublishInvitaionBean.getInviteCount() == 1 ? View.VISIBLE
							: View.GONE);
					consumeThreeTxt.setVisibility(mPublishInvitaionBean.getInviteCount() == 1 ? View.VISIBLE
							: View.GONE);
					break;
				case 2:
					tvRight.setVisibility(View.INVISIBLE);
					tvLeft.setVisibility(View.VISIBLE);
					tvMiddle.setText(R.string.condition);
					tvLeft.setText(R.string.place);
					toFrontBtn.setVisibility(View.VISIBLE);
					toBackBtn.setVisibility(View.GONE);
					// Entering the requirements screen copies the place choice into the bean.
					mPublishInvitaionBean.setPattern(pattern);
					mPublishInvitaionBean.setSellerId(sellerid);
					break;
				}
			}
			break;
		case R.id.pop_open_photograph:// 拍照标示
			HideBackground();
			dismisPopWindow();
			// A fresh temp file is made for each photo, and the camera result (request code 100)
			// then sends this same file to cropping.
			mTempCameraFile = FileUtils.createTmpFile(this);
			BaseSelectPictureUtil.showCameraAction(this, mTempCameraFile);
			break;
		case R.id.pop_open_picture:// 相册标示
			HideBackground();
			dismisPopWindow();
			// 从相册选择
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			// The picker is asked for at most the number of free slots, which keeps the slot index
			// 4 - MAX_PICTURE_SELECT + i in onActivityResult in range.
			intent.putExtra("show_camera", false);
			intent.putExtra("max_select_count", MAX_PICTURE_SELECT);
			intent.putExtra("select_count_mode", 1);
			startActivityForResult(intent, REQUEST_IMAGE);

			break;
		case R.id.pop_close:// 取消标示
			dismisPopWindow();
			HideBackground();
			break;
		case R.id.publishaddressitemaazhi_txt:
			// Each consumption option stores its pattern in both the field and the bean, and
			// highlights only itself.
			pattern = YYTools.ConsumeType.AA.getType();
			mPublishInvitaionBean.setPattern(pattern);
			setItemTxtbg(consumeTxts, v);
			break;
		case R.id.publishaddressitemwoqingke_txt:
			pattern = YYTools.ConsumeType.MYTREAT.getType();
			mPublishInvitaionBean.setPattern(pattern);
			setItemTxtbg(consumeTxts, v);
			break;
		case R.id.publishaddressitemtaqingke_txt:
			pattern = YYTools.ConsumeType.HESHETREAT.getType();
			mPublishInvitaionBean.setPattern(pattern);
			setItemTxtbg(consumeTxts, v);
			break;
		case R.id.publishaddressshopother_txt:
			// 其他
			Intent toMeetPlace = new Intent(PublishSalonActivity.this, MeetPlaceListActivity.class);
			// Sends the current selection, coordinates and city. The chosen seller comes back with
			// result code 2 in onActivityResult.
			toMeetPlace.putExtra("selectIndex", selectIndex);
			toMeetPlace.putExtra("latitude", latitude);
			toMeetPlace.putExtra("longitude", longitude);
			toMeetPlace.putExtra("cityname", cityName);
			toMeetPlace.putExtra("selectSellerId", selectSellerId);
			startActivityForResult(toMeetPlace, START_MeetPlaceActivity);
			break;
		case R.id.publish_tabaddress_other_btn:
			// Skips the place: the seller ID is cleared in the field and the bean, the list
			// selection is removed and the layout snaps to index 3.
			sellerid = "";
			toBackBtn.setVisibility(View.GONE);
			toFrontBtn.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
			tvLeft.setVisibility(View.VISIBLE);
			tvMiddle.setText(R.string.condition);
			tvLeft.setText(R.string.place);
			mPublishInvitaionBean.setSellerId(sellerid);
			mPublishInvitationAdapter.setSelectPosition(-1);
			mPublishInvitationAdapter.notifyDataSetChanged();
			mainScrollLayout.snapToScreen(3);
			break;
		case R.id.publish_tabaddress_next_btn:
			// Same seller check as the title arrow, then moves to the requirements screen and
			// stores the seller and pattern.
			if (TextUtils.isEmpty(sellerid)) {
				BaseToast.showCenterToast(R.string.select_meetplace_tip, 2);
				break;
			}
			toBackBtn.setVisibility(View.GONE);
			toFrontBtn.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
			tvLeft.setVisibility(View.VISIBLE);
			tvMiddle.setText(R.string.condition);
			tvLeft.setText(R.string.place);
			mainScrollLayout.snapToScreen(2);
			mPublishInvitaionBean.setSellerId(sellerid);
			mPublishInvitaionBean.setPattern(pattern);
			break;
		case R.id.publish_tabrequire_tv_gender:
			showViewOrNot(linGender, ivGenderArrow);
			break;
		case R.id.publishrequireitemsexall_txt:
			// Clearing the map means no sex requirement, and 'all' becomes the only checked
			// option.
			req_Sex.clear();
			setItemTxtbg(sexTxts, v);
			break;
		// Highlights this option and drops 女 first, then toggles 男. A second tap unchecks it,
		// removes the key and rechecks 'all', because the map is then empty.
		case R.id.publishrequireitemnan_txt:
			setItemTxtbg(sexTxts, v);
			req_Sex.remove("女");
			if(!req_Sex.containsKey("男")) {
				req_Sex.put(key_Sex_male, "f076f3d1-bdda-4a2f-ab34-9256d6a7804b");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Sex.remove("男");
				if (req_Sex.size() == 0) {
					sexAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		// Mirror of the 男 case with the two keys swapped.
		case R.id.publishrequireitemnv_txt:
			setItemTxtbg(sexTxts, v);
			req_Sex.remove("男");
			if(!req_Sex.containsKey("女")) {
				req_Sex.put(key_Sex_female, "b86454f4-c186-42c8-8ea8-d82b26127cc7");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Sex.remove("女");
				if (req_Sex.size() == 0) {
					sexAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publish_tabrequire_tv_age:
			showViewOrNot(linAge, ivAgeArrow);
			break;
		case R.id.publishrequireitemageall_txt:
			req_Age.clear();
			setItemTxtbg(ageTxts, v);
			break;
		case R.id.publishrequireitemageone_txt:
			// Age options toggle independently. The first tap checks the option and unchecks
			// 'all'; a second tap removes the key and rechecks 'all' once no age is left. The
			// other age, degree and car/house cases follow this pattern with their own keys.
			v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			ageAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_Age.containsKey("18岁以下")) {
				req_Age.put(key_age_18_below, "b3eecfa3-4b5a-46c1-9b7a-0f50cd542426");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Age.remove("18岁以下");
				if (req_Age.size() == 0) {
					ageAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publishrequireitemagetwo_txt:
			v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			ageAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_Age.containsKey("18～25岁")) {
				req_Age.put(key_age_18to25, "1ef62c07-037b-45ef-9d37-59526458c41b");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Age.remove("18～25岁");
				if (req_Age.size() == 0) {
					ageAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publishrequireitemagethree_txt:
			v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			ageAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_Age.containsKey("26～40岁")) {
				req_Age.put(key_age_25to40, "fede112e-9598-425e-8545-c2f7871a0a4e");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Age.remove("26～40岁");
				if (req_Age.size() == 0) {
					ageAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publishrequireitemagefour_txt:
			v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			ageAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_Age.containsKey("41～60岁")) {
				req_Age.put(key_age_40to60, "36590ea1-f872-4e4d-a26c-b10b5c82fb0a");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Age.remove("41～60岁");
				if (req_Age.size() == 0) {
					ageAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publishrequireitemagefive_txt:
			v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			ageAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_Age.containsKey("60岁以上")) {
				req_Age.put(key_age_60above, "1d50b7f3-e8d7-4179-9b78-a2738e1b88dd");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Age.remove("60岁以上");
				if (req_Age.size() == 0) {
					ageAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publish_tabrequire_tv_degree:
			showViewOrNot(linDegree, ivDegreeArrow);
			break;
		case R.id.publishrequireitemxuliall_txt:
			req_Degree.clear();
			setItemTxtbg(educateTxts, v);
			break;
		case R.id.publishrequireitemxulione_txt:
			v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			educateAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_Degree.containsKey("初高中")) {
				req_Degree.put(key_degree_SeniorHighSchool, "2a62d11d-0b17-49a4-8d2b-c3fdec4b275b");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Degree.remove("初高中");
				if (req_Degree.size() == 0) {
					educateAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publishrequireitemxulitwo_txt:
			v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			educateAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_Degree.containsKey("大专")) {
				req_Degree.put(key_degree_JuniorCollege, "b5aab2ae-1b46-4689-9b23-d81cb20e5ae3");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Degree.remove("大专");
				if (req_Degree.size() == 0) {
					educateAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publishrequireitemxulithree_txt:
			v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			educateAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_Degree.containsKey("本科")) {
				req_Degree.put(key_degree_UndergraduateDiploma, "b53590c2-ab06-4d49-bade-5689f55f27ff");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Degree.remove("本科");
				if (req_Degree.size() == 0) {
					educateAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publishrequireitemxulifour_txt:
			v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			educateAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_Degree.containsKey("硕士")) {
				req_Degree.put(key_degree_Master, "0ebe3885-d40d-46e4-8c56-2715f2ead801");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Degree.remove("硕士");
				if (req_Degree.size() == 0) {
					educateAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publishrequireitemxulifive_txt:
			v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			educateAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_Degree.containsKey("博士")) {
				req_Degree.put(key_degree_LearnedScholar, "b6fd831c-8c0b-4a11-8201-e899b8160cf9");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_Degree.remove("博士");
				if (req_Degree.size() == 0) {
					educateAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publish_tabrequire_tv_resource:
			showViewOrNot(LinResource, ivResourceArrow);
			break;
		case R.id.publishrequireitemcheall_txt:
			req_CarHouse.clear();
			setItemTxtbg(houseTxts, v);
			break;
		// This option toggles 有房 and the next one toggles 有车.
		case R.id.publishrequireitemcheone_txt:
			v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			houseAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_CarHouse.containsKey("有房")) {
				req_CarHouse.put(key_CarHouse_house, "76d65178-739e-420b-8486-d9cf2cd0119e");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_CarHouse.remove("有房");
				if (req_CarHouse.size() == 0) {
					houseAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publishrequireitechetwo_txt:
			 v.setBackgroundResource(R.drawable.publishactionitembg_checked);
			 houseAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
			if(!req_CarHouse.containsKey("有车")) {
				req_CarHouse.put(key_CarHouse_car, "178f3c85-abde-4a8d-a90d-57a21e43c88a");
			} else {
				v.setBackgroundResource(R.drawable.publishactionitembg_normal);
				req_CarHouse.remove("有车");
				if (req_CarHouse.size() == 0) {
					houseAllTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
				}
			}
			break;
		case R.id.publish_require_next_txt:
			// Rebuilds the demand string and clears mImageIds before any IDs are collected for
			// this submit.
			getPublishParam();
			// 上传图片
			ArrayList<File> fileList=new ArrayList<File>();
			for (int i = 0;i < resultList.size() ; i++) {
				if (resultList.get(i).contains("file://")) {
					File f=new File(resultList.get(i).replace("file://", ""));
					fileList.add(f);
				}
			}
			// 修改
			if (mEditBean != null) {
				// A kept server picture is matched by name: entry i counts as kept when it
				// contains the image name of a saved picture in mEditTempList, and that picture's
				// ID is appended. New local files match none and are skipped.
				for (int i = 0;i < resultList.size() ; i++) {
					try {
						for (SellerImageBean sib : mEditTempList) {
							if (resultList.get(i).contains(sib.getImageName())) {
								mImageIds.append(sib.getImageId()+";");
								break;
							}
						}
					} catch (Exception e) {
						continue;
					}
				}
				// For example, two kept pictures and no new ones send 'id1;id2;' straight to
				// editInviteInfo. With new files, the IDs from onProgress are appended after the
				// kept ones before uploadSuccess sends them.
				if (fileList.size() == 0) {
					mPublishInvitaionBean.setImageId(mImageIds.toString());
					showLoadingDialog();
					editInviteInfo();
				} else {
					showLoadingDialog();
					upload(fileList);
				}
			} else {
				// 发布
				if (fileList.size() == 0) {
					// A new invite without pictures is sent with an empty image ID.
					mPublishInvitaionBean.setImageId("");
					showLoadingDialog();
					publishInvitation();
				} else {
					showLoadingDialog();
					upload(fileList);
				}
			}
			break;
		case R.id.publish_picture_1:
		case R.id.publish_picture_2:
		case R.id.publish_picture_3:
		case R.id.publish_picture_4:
			// The preview gets the whole list and the tapped slot's index, with deleteVisible set;
			// a result code of 52 brings back the changed list.
			Intent intent2 = new Intent(this, PreViewActivity.class);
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
			}
			// 修改活动存在网络上的图片
			if (mEditBean != null) {
				// isFromNet is set for edits, where the list holds URLs of saved pictures.
				b.putBoolean("isFromNet", true);
			}
			b.putBoolean("deleteVisible", true);
			intent2.putExtra("b", b);
			intent2.putExtra("isUpload", true);
			startActivityForResult(intent2, REQUEST_PREVIEW);
			break;
		case R.id.add_picture_layout:
			// The popup is built on first use; if one already exists, it is dismissed and the dim
			// cleared before it is shown again.
			if (popMenu == null) {
				initPopuptWindow();
			} else {
				popMenu.dismiss();
				HideBackground();
			}
			popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			showBackgroundDark();
			break;
		// Clears the start and end times and jumps to screen index 2 with place titles.
		case R.id.publish_tabtime_othertwo_btn:
			startTime = "";
			endTime = "";
			tvLeft.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);
			tvMiddle.setText(R.string.place);
			tvLeft.setText(R.string.theme);
			tvRight.setText(R.string.condition);
			toBackBtn.setVisibility(View.VISIBLE);
			toFrontBtn.setVisibility(View.VISIBLE);
			mainScrollLayout.snapToScreen(2);
			break;
		case R.id.begin_time_layout:
			// mDialogUtils exists only after getSysdateTime finishes or initEditTime sets it, so
			// taps before that do nothing.
			if (mDialogUtils == null) {
				break;
			}
			if (dlBeginTime == null) {
				dlBeginTime = mDialogUtils.showChoiceTime(this, BaseDialog.EDITDIALOG.BEGIN_TIME, systemTime, 12);
			}
			if (!dlBeginTime.isShowing()) {
				dlBeginTime.show();
			}
			break;
		case R.id.end_time_layout:
			// Built once from startTime at its first open and reused afterwards.
			if (dlEndTime == null) {
				dlEndTime = mDialogUtils.showChoiceTime(this, BaseDialog.EDITDIALOG.END_TIME, startTime, -1);
			}
			if (!dlEndTime.isShowing()) {
				dlEndTime.show();
			}
			break;
		case R.id.bid_time_layout:
			if (mDialogUtils == null) {
				break;
			}
			if (dlBidTime == null) {
				// The bid dialog is based on startTime as it stands at the first tap.
				dlBidTime = mDialogUtils.showChoiceTime(this, BaseDialog.EDITDIALOG.BID_END_TIME, startTime, -6);
			}
			if (!dlBidTime.isShowing()) {
				dlBidTime.show();
			}
			break;
		case R.id.publish_times_other_btn:
			// With bidding on, this path is blocked until the bid date label is filled.
			if (mSpeaker && !needNotBidEndTime()) {
				BaseToast.showCenterToast(R.string.toast_salon_need_bid_time, 2);
				break;
			}
			// Skipping the time clears start and end in the fields and the labels, then jumps to
			// index 2.
			startTime = "";
			endTime = "";
			tvLeft.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);
			tvMiddle.setText(R.string.place);
			tvLeft.setText(R.string.theme);
			tvRight.setText(R.string.condition);
			toBackBtn.setVisibility(View.VISIBLE);
			toFrontBtn.setVisibility(View.VISIBLE);
			tvBeginDateTime.setText("");
			tvEndDateTime.setText("");
			tvBeginDate.setText("");
			tvEndDate.setText("");
			mainScrollLayout.snapToScreen(2);
			break;
		case R.id.publish_times_next_btn:
			if (mSpeaker && !needNotBidEndTime()) {
				BaseToast.showCenterToast(R.string.toast_salon_need_bid_time, 2);
				break;
			}
			tvLeft.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);
			tvMiddle.setText(R.string.place);
			tvLeft.setText(R.string.time);
			tvRight.setText(R.string.condition);
			mainScrollLayout.snapToScreen(1);
			toBackBtn.setVisibility(View.VISIBLE);
			toFrontBtn.setVisibility(View.VISIBLE);
			YYLog.d("dev", "------>>bidTime=" + bidTime);
			// Copies the times into the bean before the place screen; the count check below shows
			// the skip and third consumption options only when the invite count is 1.
			mPublishInvitaionBean.setStartTime(startTime);
			mPublishInvitaionBean.setBidEndTime(bidTime);
			mPublishInvitaionBean.setEndTime(endTime);
			addressOtherTxt.setVisibility(mPublishInvitaionBean.getInviteCount() == 1 ? View.VISIBLE
					: View.GONE);
			consumeThreeTxt.setVisibility(mPublishInvitaionBean.getInviteCount() == 1 ? View.VISIBLE
					: View.GONE);
			break;
		}
	}

	/**
	 * 上传图片和文件
	 * 
	 * @param fileList
	 *            要上传的文件list
	 */
	private void upload(final ArrayList<File> fileList) {
		// Waits 100 ms on a Handler before starting UploadPicJob with this activity as its
		// listener. A null list only shows the failure toast and starts nothing.
		if (fileList != null) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					UploadPicJob uploadJob = new UploadPicJob(
							fileList,
							AppContext.getInstance().getHttpServerAddr("UPLOAD"),
							"uploadImage.do",
							"file",
							1, PublishSalonActivity.this);
					uploadJob.execute(1);
				}
			}, 100);
		} else {
			BaseToast.showCenterToast("上传失败", Toast.LENGTH_SHORT);
		}
	}

	/**初始化拍照选择相册*/
	private void initPopuptWindow() {
		// Inflates the picture menu to fill the screen; its three buttons route back to onClick
		// under the pop_* IDs.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_select_picture, null,
				false);
		popMenu = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popMenu.setAnimationStyle(R.style.pop_animation_fade_style);

		// 选择菜单外消失
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			// Any touch on the popup's root view closes it; returning false lets the touch go on
			// to be handled normally.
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

		btn_photograph.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_close.setOnClickListener(this);
	}

	/**关闭popwindow*/
	private void dismisPopWindow() {
		// Nulls popMenu after dismissing, so the next add-picture tap builds a new popup. A popup
		// that is not showing is left as it is.
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
			popMenu = null;
		}
	}

	/**从相机或者相册取图片获取图片信息*/
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when decoding fails with a missing file or an out-of-memory error, and the
		// slot then gets a null bitmap. A null uri falls back to mTempCameraFile.
		Bitmap bitmap = null;

		if (uri == null) {
			if (mTempCameraFile == null) {
				return bitmap;
			} else {
				try {
					InputStream is = getContentResolver().openInputStream(Uri.fromFile(mTempCameraFile));
					bitmap = BitmapFactory.decodeStream(is);
					WeakReference<Bitmap> softRef = new WeakReference<Bitmap>(bitmap);
					bitmap = softRef.get();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (java.lang.OutOfMemoryError e) {
					e.printStackTrace();
				}

				return bitmap;
			}

		} else {

			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inDither = false; // Disable Dithering mode
				opt.inPreferredConfig = null; // Let the decoder choose the config
				opt.inPurgeable = true; // Which kind of reference will be
										// used to recover the Bitmap data
										// after being clear, when it will
										// be used in the future
				opt.inInputShareable = true; // Whether the bitmap is a
												// share-able bitmap
				InputStream is = getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(is, null, opt);
				WeakReference<Bitmap> softRef = new WeakReference<Bitmap>(bitmap);
				bitmap = softRef.get();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}
	
	
	/**
	 * 显示或者隐藏view
	 */
	private void showViewOrNot(View view, ImageView iv) {
		// isShown is false when any ancestor is hidden too, so a group inside a hidden parent
		// counts as hidden and gets set to VISIBLE.
		boolean isShown = view.isShown();
		if (isShown) {
			view.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.icon_arrow_down_dark);
		} else {
			view.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.icon_arrow_up_dark);
		}
	}
	
	/**获取要发布的活动的参数*/
	private void getPublishParam() {
		// The string is built in the order sex, age, degree, demanAssets, then car/house, with
		// every ID followed by ';'. Within each map the order is HashMap's, not the tap order. For
		// example, 男 plus one age option gives two IDs, each ending in ';'.
		deman = new StringBuilder();
		Iterator<String> sexIter = req_Sex.keySet().iterator();
		while (sexIter.hasNext()) {
			Object key = sexIter.next();
			String val = req_Sex.get(key).toString();
			deman.append(val+";");
		}

		Iterator<String> ageIter = req_Age.keySet().iterator();
		while (ageIter.hasNext()) {
			Object key = ageIter.next();
			String val = req_Age.get(key).toString();
			deman.append(val+";");
		}

		Iterator<String> degreeIter = req_Degree.keySet().iterator();
		while (degreeIter.hasNext()) {
			Object key = degreeIter.next();
			String val = req_Degree.get(key).toString();
			deman.append(val+";");
		}

		if (demanAssets != null) {
			deman.append(demanAssets+";");
		}
		Iterator<String> carHouseIter = req_CarHouse.keySet().iterator();
		while (carHouseIter.hasNext()) {
			Object key = carHouseIter.next();
			String val = req_CarHouse.get(key).toString();
			deman.append(val+";");
		}
		mPublishInvitaionBean.demand = deman.toString();
		// Image IDs are collected afresh for each submit.
		mImageIds.setLength(0);
		YYLog.d("dev", mPublishInvitaionBean.demand);
	}
	
	/**
	 * 创建活动
	 */
	private void publishInvitation() {
		// run() builds and sends the request and finishedCallback handles the result. Any
		// exception in run(), including from the city lookup, leaves the result null.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity result = null;
				try {
					mPublishInvitaionBean.setCode(DBUtils.getCityModelByName(cityName).getCode());
					mPublishInvitaionBean.setInviteType("salon");
					// Without bidding, an empty bid end time is sent along with the false flag.
					if (mSpeaker) {
						mPublishInvitaionBean.setBidEndTime(bidTime);
						mPublishInvitaionBean.setAllowBidding(true);
					} else {
						mPublishInvitaionBean.setBidEndTime("");
						mPublishInvitaionBean.setAllowBidding(false);
					}
					result = mInviteSession.publishInvite(mPublishInvitaionBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				PublishSalonActivity.this.dismissLoadingDialog();
				// On success, the new salon's result string goes to the detail screen that matches
				// mSpeaker, and result code 3 is set before this screen closes.
				if (!responseFiter(t)) {
					BaseToast.showCenterToast("发布成功", Toast.LENGTH_LONG);
					Intent toMain;
					if (mSpeaker) {
						toMain = new Intent(PublishSalonActivity.this,
								SalonDetailActivity.class);
					} else {
						toMain = new Intent(PublishSalonActivity.this,
								SalonDetailNoSpeakerActivity.class);
					}
					toMain.putExtra("salon_intent_key", t.getResult());
					startActivity(toMain);
					setResult(3);
					finish();
				}
			}
		});
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row tap only opens the shop's details; choosing the seller goes through onSellerClick
		// from the adapter.
		switch (parent.getId()) {
		case R.id.publishaddress_listview:
			Intent intent = new Intent(this, ShopDetailActivity.class);
			intent.putExtra("seller_id", mSellerBeans.get(position).getSellerId());
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void callReveiveLocation(LocationBean locationBean) {
		// A null location keeps the previous coordinates and city, but the list is still requested
		// again.
		if (locationBean != null) {
			latitude = Double.valueOf(locationBean.getLatitude());
			longitude = Double.valueOf(locationBean.getLongtitude());
			cityName = locationBean.getCityName();
		}
		getSellerList();
	}
	
	/**
	 * 获取附近商圈
	 */
	private void getSellerList() {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetSellerList>() {

			@Override
			public RspGetSellerList run() {
				// The city code comes from DBUtils by city name, and an exception here gives a
				// null response to responseFiter.
				RspGetSellerList rsp = null;
				try {
					rsp = mSellerSession.getSellerList(latitude, longitude,
							2, 1, 
							DBUtils.getCityModelByName(cityName).getCode(), "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rsp;
			}

			@Override
			public void finishedCallback(RspGetSellerList t) {
				PublishSalonActivity.this.dismissLoadingDialog();
				if (!responseFiter(t)) {
					// mSellerBeans is the same list object the first adapter shows, so the
					// reordering in onActivityResult and initEditAddress works on it directly
					// before setting a new adapter.
					mSellerBeans = t.getResult().getList();
					mPublishInvitationAdapter = new PublishInvitationAdapter(t.getResult().getList(),
							mContext, -1, null);
					mPublishInvitationAdapter.setOnSellerItemSelecter(PublishSalonActivity.this);
					mSellerListview.setAdapter(mPublishInvitationAdapter);
				}
				// Runs whether or not the request succeeded, so an edited invite's seller is still
				// placed at the top of the list even when the list is empty.
				if (mEditBean != null) {
					initEditAddress();
				}	
			}
		});
	}
	
	@Override
	public void onSellerClick(SellerBean seller) {
		// Stores the seller in three places: the bean, sellerid for the next-button checks, and
		// selectSellerId for MeetPlaceListActivity.
		mPublishInvitaionBean.setSeller(seller);
		sellerid = seller.getSellerId();
		selectSellerId = seller.getSellerId();
		mPublishInvitaionBean.setSellerId(sellerid);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from MeetPlaceListActivity carries the chosen seller. If the list's first
		// entry is not that seller, the last entry is dropped and the seller is put first, so the
		// list keeps its length; for example, [A, B] with C chosen becomes [C, A]. The new adapter
		// marks position 0 as selected.
		if (requestCode == START_MeetPlaceActivity && resultCode == 2) {
			SellerBean sb = (SellerBean) data.getSerializableExtra("seller");
			if (sb == null) {
				return;
			}
			selectSellerId = sb.getSellerId();
			if(mSellerBeans !=null&&mSellerBeans.size()!=0){
				if(!selectSellerId.equals(mSellerBeans.get(0).getSellerId())){
					mSellerBeans.remove(mSellerBeans.size() - 1);
					mSellerBeans.add(0, sb);
				}
			}else{
				mSellerBeans.add(0, sb);
			}
			PublishInvitationAdapter pia = new PublishInvitationAdapter(mSellerBeans, mContext, 0, null);
			pia.setOnSellerItemSelecter(this);
			mSellerListview.setAdapter(pia);

			// Only the bean's seller object changes here; the seller ID reaches the bean when a
			// next button is used.
			sellerid = sb.getSellerId();
			mPublishInvitaionBean.setSeller(sb);
		}
		// Gallery picks fill the free slots in order. For example, with one slot used
		// MAX_PICTURE_SELECT is 3, so picking two pictures fills slots 1 and 2 and leaves it at 1.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
			mSelectPath = data.getStringArrayListExtra("select_result");
			if (!mSelectPath.isEmpty()) {
				File file1 = new File(mSelectPath.get(0));
				for (int i = 0; i < mSelectPath.size(); i++) {
					File file = new File(mSelectPath.get(i));
					resultList.add("file://" + file.getAbsolutePath());
					Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(file));
					ImageView iv = listPictures.get((4 - MAX_PICTURE_SELECT + i));
					iv.setVisibility(View.VISIBLE);
					iv.setImageBitmap(bitmap);
				}
				MAX_PICTURE_SELECT -= mSelectPath.size();
			} else {
				BaseToast.showCenterToast(R.string.select_pic_error, Toast.LENGTH_SHORT);
			}
		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			// Request code 100 is the camera result. The photo in mTempCameraFile is sent to
			// cropping, and a null crop intent ends handling here.
			Intent intent = BaseSelectPictureUtil.getCropImageIntent(this,
					Uri.fromFile(mTempCameraFile));
			if (intent == null) {
				return;
			}
			startActivityForResult(intent, GET_PHOTO_BY_CAMERA);
		}
		// The cropped photo is read from mTempCameraFile, not from data, and goes into the next
		// free slot; with no free slot it is dropped.
		if (requestCode == GET_PHOTO_BY_CAMERA && data != null && MAX_PICTURE_SELECT > 0) {
			Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(mTempCameraFile));
			resultList.add("file://" + mTempCameraFile.getAbsolutePath());
			ImageView iv = listPictures.get((4 - MAX_PICTURE_SELECT));
			iv.setVisibility(View.VISIBLE);
			iv.setImageBitmap(bitmap);
			MAX_PICTURE_SELECT -= 1;
		}

		// The preview returns the full new list, which replaces resultList. Slots are refilled
		// from 0, unused ones are hidden and the free count is recomputed; for example, 3 pictures
		// left gives a MAX_PICTURE_SELECT of 1.
		if (requestCode == REQUEST_PREVIEW && resultCode == 52) {
			Bundle b = data.getBundleExtra("b");
			resultList = b.getStringArrayList("imglist");
			for (int i = 0; i < resultList.size(); i++) {
				ImageView iv = listPictures.get(i);
				iv.setVisibility(View.VISIBLE);
				// In edit mode the entries go to YYImageLoader as they are; a new invite holds
				// only local files, which are decoded after the prefix is removed.
				if (mEditBean != null) {
					YYImageLoader.displayImage(resultList.get(i), iv);
				} else {
					String flie_path = resultList.get(i);
					File f = new File(flie_path.replace("file://", ""));
					Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(f));
					iv.setImageBitmap(bitmap);
				}

			}
			for (int i = resultList.size(); i < listPictures.size(); i++) {
				listPictures.get(i).setVisibility(View.GONE);
			}
			MAX_PICTURE_SELECT = 4 - resultList.size();
		}
	}
	
	@Override
	public void onEventMainThread(YYEvent event) {
		// Any EVENT_FINISH posted on the bus closes this screen.
		if (event.getEventType()==YYEvent.EVENT_FINISH) {
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void saveClick(BaseDialog.EDITDIALOG type, String param1, String param2, String param3) {
		// param1 is a date label in 年月日 form, and param2 and param3 are the hour and minute. 年 and
		// 月 become '-' and 日 is dropped to get the date form used in startTime, endTime and
		// bidTime, then ':00' is added for seconds; for example, 21 and 30 give 21:30:00.
		if (type == BaseDialog.EDITDIALOG.BEGIN_TIME) {
			tvBeginDate.setText(param1);
			String time = param2 + ":" + param3;
			tvBeginDateTime.setText(time);
			startTime_date = param1.replace("年", "-").replace("月", "-").replace("日", "");
			startTime_time = time + ":00";

			startTime = startTime_date + " " + startTime_time;
			// Picking a start also moves the end to five minutes later through getSalonEndTime,
			// overwriting any end chosen before.
			String[] endTimes = getSalonEndTime(startTime).split(" ");
			tvEndDate.setText(endTimes[0]);
			tvEndDateTime.setText(endTimes[1]);
			
			endTime_date = endTimes[0].replace("年", "-").replace("月", "-").replace("日", "");
			endTime_time = endTimes[1] + ":00";
			endTime = endTime_date + " " + endTime_time;
		} else if (type == BaseDialog.EDITDIALOG.END_TIME) {
			tvEndDate.setText(param1);
			String time = param2 + ":" + param3;
			tvEndDateTime.setText(time);
			endTime_date = param1.replace("年", "-").replace("月", "-").replace("日", "");
			endTime_time = time + ":00";

			endTime = endTime_date + " " + endTime_time;
		} else if (type == BaseDialog.EDITDIALOG.INVITE_NUM) {

		} else if (type == BaseDialog.EDITDIALOG.BID_END_TIME) {
			// The bid deadline is stored as picked; its order against the start and server times
			// is checked only when leaving the time screen.
			tvBidDate.setText(param1);
			String time = param2 + ":" + param3;
			tvBidDateTime.setText(time);
			bidTime_date = param1.replace("年", "-").replace("月", "-").replace("日", "");
			bidTime_time = time + ":00";

			bidTime = bidTime_date + " " + bidTime_time;
		}
	}
	
	private String getSalonEndTime(String startTime) {
		// Parses the start, adds five minutes and returns a date label and HH:mm joined by one
		// space, which saveClick splits. A start at 21:58:00 gives an end ending in 22:03, and
		// starts from 23:55 on roll to the next day. If parsing fails, the calendar keeps the
		// current time, so the end is five minutes after now.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		GregorianCalendar cal = new GregorianCalendar();
		try {
			Date date = format.parse(startTime);
			cal.setTime(date);
			cal.add(Calendar.MINUTE, 5);
		} catch (Exception e) {
		}
		SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm");
		return displayFormat.format(cal.getTime());
	}
	
	/**
	 * 获取默认开始、结束及竞拍截止时间
	 */
	private void getDefaultStartTime(Calendar cal) {

		// Moves cal forward 12 hours in place. The start is that time, the end is 3 minutes later
		// and the bid deadline is 6 hours before the start; for example, a base of 9:05 gives a
		// start of 21:05, an end of 21:08 and a bid deadline of 15:05.
		cal.add(Calendar.HOUR_OF_DAY, 12);

		int hour = cal.get(Calendar.HOUR_OF_DAY);// 小时
		int minute = cal.get(Calendar.MINUTE);// 分
		int day = cal.get(Calendar.DATE);// 日
		String yearMonthDay = cal.get(Calendar.YEAR) + "年" + String.valueOf(cal.get(Calendar.MONTH) + 1)
				+ "月" + day + "日";
		tvBeginDate.setText(yearMonthDay);
		startTime_date = yearMonthDay.replace("年", "-").replace("月", "-").replace("日", "");

		String dstartTime;
		// Only the minute is padded: hour 8 and minute 5 give '8:05', while hour 21 and minute 30
		// give '21:30'.
		if (minute < 10) {
			dstartTime = hour + ":0" + minute;
		} else {
			dstartTime = hour + ":" + minute;
		}
		tvBeginDateTime.setText(dstartTime);
		startTime_time = dstartTime + ":00";

		startTime = startTime_date + " " + startTime_time;

		// -------------------------------------------------------------------

		cal.add(Calendar.MINUTE, 3);

		yearMonthDay = cal.get(Calendar.YEAR) + "年" + String.valueOf(cal.get(Calendar.MONTH) + 1) + "月"
				+ String.valueOf(cal.get(Calendar.DATE)) + "日";
		hour = cal.get(Calendar.HOUR_OF_DAY);// 小时
		minute = cal.get(Calendar.MINUTE);// 分
		tvEndDate.setText(yearMonthDay);
		if (minute < 10) {
			dstartTime = hour + ":0" + minute;
		} else {
			dstartTime = hour + ":" + minute;
		}
		tvEndDateTime.setText(dstartTime);
		endTime_date = yearMonthDay.replace("年", "-").replace("月", "-").replace("日", "");
		endTime_time = dstartTime + ":00";

		endTime = endTime_date + " " + endTime_time;

		// The bid deadline is computed from the parsed start string, not from cal, which has
		// already moved 3 minutes for the end.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = null;
		try {
			date = simpleDateFormat.parse(startTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Calendar cal1 = new GregorianCalendar();
		cal1.setTime(date);
		cal1.add(Calendar.HOUR_OF_DAY, -6);

		hour = cal1.get(Calendar.HOUR_OF_DAY);// 小时
		minute = cal1.get(Calendar.MINUTE);// 分
		day = cal1.get(Calendar.DATE);// 日
		yearMonthDay = cal1.get(Calendar.YEAR) + "年" + String.valueOf(cal1.get(Calendar.MONTH) + 1) + "月"
				+ day + "日";
		tvBidDate.setText(yearMonthDay);
		bidTime_date = yearMonthDay.replace("年", "-").replace("月", "-").replace("日", "");
		if (minute < 10) {
			dstartTime = hour + ":0" + minute;
		} else {
			dstartTime = hour + ":" + minute;
		}
		tvBidDateTime.setText(dstartTime);
		bidTime_time = dstartTime + ":00";

		bidTime = bidTime_date + " " + bidTime_time;
	}
	
	/**
	 * Unless initEditTime has stored times, mDialogUtils is created only once this request
	 * finishes, and the begin, end and bid dialogs
	 * are built from it. The server time is used when present. An error or an empty result falls
	 * back to the device clock in yyyy-MM-dd HH:mm:ss.
	 */
	private void getSysdateTime() {
		// The begin and end labels show the fetching text until the callback fills them. The bid
		// label stays empty, so needNotBidEndTime returns false meanwhile.
		tvBeginDate.setText(R.string.get_server_time);
		tvBeginDateTime.setText("");
		tvEndDate.setText(R.string.get_server_time);
		tvEndDateTime.setText("");
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				return mInviteSession.getSysdateTime();
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				if (!responseFiterWithOutToast(t)) {
					// A non-empty server result must be in yyyy-MM-dd HH:mm:ss form to be parsed
					// below.
					systemTime = t.getResult();
					if (TextUtils.isEmpty(systemTime)) {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
						systemTime = formatter.format(curDate);
						Calendar cal = Calendar.getInstance(Locale.getDefault());
						getDefaultStartTime(cal);
					} else {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						Date date = null;
						try {
							date = simpleDateFormat.parse(systemTime);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Calendar cal1 = new GregorianCalendar();
						cal1.setTime(date);

						getDefaultStartTime(cal1);
					}

				} else {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					systemTime = formatter.format(curDate);

					Calendar cal = Calendar.getInstance(Locale.getDefault());
					getDefaultStartTime(cal);
				}
				// systemTime is also the reference for the bid-time and 12-hour checks made when
				// leaving the time screen.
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
		// The ID reported with nowIndex equal to totalCount gets no ';' and every other one gets
		// one, so two kept IDs plus two uploads give 'k1;k2;u1;u2'.
		if (nowIndex == totalCount) {
			mImageIds.append(result.getId());
		} else {
			mImageIds.append(result.getId()+";");
		}
	}

	@Override
	public void uploadSuccess(int type) {
		// Sends the collected IDs with the request that matches the mode; FileUtils.clearTempFile
		// runs right after the request is started.
		mPublishInvitaionBean.setImageId(mImageIds.toString());
		if (mEditBean == null) {
			publishInvitation();			
		} else {
			editInviteInfo();
		}
		FileUtils.clearTempFile();
	}

	@Override
	public void uploadFail(int type) {
		// Only hides the loading dialog and shows a toast; mImageIds keeps any IDs already
		// appended until the next getPublishParam clears it.
		dismissLoadingDialog();
		BaseToast.showCenterToast("上传失败", Toast.LENGTH_SHORT);
	}
	
	
//===============================================活动编辑====================================================
	/**
	 * 初始化活动时间
	 */
	private void initEditTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		Date dateEndtime = null;
		// The stored start and end must both be set; otherwise the defaults come from the server
		// time, as for a new invite.
		if (!TextUtils.isEmpty(mEditBean.getStartTime()) 
				&&!TextUtils.isEmpty(mEditBean.getEndTime())) {
			try {
				date = simpleDateFormat.parse(mEditBean.getStartTime());
				dateEndtime = simpleDateFormat.parse(mEditBean.getEndTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Calendar cal1 = new GregorianCalendar();
			cal1.setTime(date);
			Calendar cal2 = new GregorianCalendar();
			cal2.setTime(dateEndtime);
			
			// Going back 12 hours before getDefaultStartTime adds 12 means the shown start is
			// the stored start. For example, a stored 10:00 shows as 10:00, with the bid
			// deadline at 4:00. The 3-minute end it computes is then replaced from the stored end
			// below.
			cal1.add(Calendar.HOUR_OF_DAY, -12);
			
			getDefaultStartTime(cal1);
			
			// systemTime is taken as the stored start, so the begin dialog and the leave-screen
			// checks use it as their reference instead of the real clock.
			systemTime=startTime;
			mDialogUtils = new DialogUtils(mContext, systemTime);
			// The stored end is reformatted into the same label and string form used elsewhere; an
			// end at 9:05 shows as '9:05' and is kept as '9:05:00'.
			endTime = mEditBean.getEndTime();
			int hour = cal2.get(Calendar.HOUR_OF_DAY);// 小时
			int minute = cal2.get(Calendar.MINUTE);// 分
			int day = cal2.get(Calendar.DATE);// 日
			String yearMonthDay = cal2.get(Calendar.YEAR) + "年"
					+ String.valueOf(cal2.get(Calendar.MONTH) + 1) + "月"
					+ day + "日";
			tvEndDate.setText(yearMonthDay);
			String dstartTime;
			if (minute < 10) {
				dstartTime = hour + ":0"+minute;
			} else {
				dstartTime = hour+":"+minute;
			}
			tvEndDateTime.setText(dstartTime);
			endTime_date = yearMonthDay.replace("年", "-")
					.replace("月", "-").replace("日", "");
			endTime_time = dstartTime + ":00";
			
			endTime = endTime_date + " " + endTime_time;
		} else {
			getSysdateTime();
		}
	}
	
	private void initEditAddress() {
		// Puts the edited invite's seller first in the list by the same rule as the
		// MeetPlaceListActivity result, and makes it the current seller.
		SellerBean sb = mEditBean.getSeller();
		if (sb != null) {
			selectSellerId = sb.getSellerId();
			if(mSellerBeans !=null&&mSellerBeans.size()!=0){
				if(!selectSellerId.equals(mSellerBeans.get(0).getSellerId())){
					mSellerBeans.remove(mSellerBeans.size() - 1);
					mSellerBeans.add(0, sb);
				}
			}else{
				mSellerBeans.add(0, sb);
			}
			PublishInvitationAdapter pia = new PublishInvitationAdapter(mSellerBeans, mContext, 0, null);
			pia.setOnSellerItemSelecter(this);
			mSellerListview.setAdapter(pia);
			sellerid = sb.getSellerId();
			mPublishInvitaionBean.setSeller(sb);
		}
		// Restores the stored pattern and highlights its option; an unknown pattern leaves the AA
		// value from initTabAddress.
		if (YYTools.ConsumeType.AA.getType().equals(mEditBean.getPattern())) {
			pattern = YYTools.ConsumeType.AA.getType();
			mPublishInvitaionBean.setPattern(pattern);
			setItemTxtbg(consumeTxts, consumeOneTxt);
		} else if (YYTools.ConsumeType.MYTREAT.getType().equals(mEditBean.getPattern())) {
			pattern = YYTools.ConsumeType.MYTREAT.getType();
			mPublishInvitaionBean.setPattern(pattern);
			setItemTxtbg(consumeTxts, consumeTwoTxt);
		} else if (YYTools.ConsumeType.HESHETREAT.getType().equals(mEditBean.getPattern())) {
			pattern = YYTools.ConsumeType.HESHETREAT.getType();
			mPublishInvitaionBean.setPattern(pattern);
			setItemTxtbg(consumeTxts, consumeThreeTxt);
		}
	}
	
	/**
	 * Sex options go through setItemTxtbg because only one can be selected. The other groups clear
	 * "all" and highlight each match. The demand string is then rebuilt, so a save with no changes
	 * still carries the stored requirements. The saved pictures fill the picture slots from 0, and
	 * their URLs and beans go to resultList and mEditTempList so a save keeps their IDs.
	 */
	private void initEditRequire() {
		if (mEditBean.getInviteImages() != null) {
			for (int i = 0; i < mEditBean.getInviteImages().size(); i++) {
				SellerImageBean sib = mEditBean.getInviteImages().get(i);
				String url = ImageUtils.getAlbumPhotoUrl(this, sib.getImageName(), 3);
				ImageView iv = listPictures.get(i);
				iv.setVisibility(View.VISIBLE);
				YYImageLoader.displayImage(url, iv);
				resultList.add(url);
				mEditTempList.add(sib);
			}
			// Free slots drop by the number of saved pictures, so new ones go after them; for
			// example, two saved pictures leave MAX_PICTURE_SELECT at 2 and the next picture fills
			// slot 2.
			MAX_PICTURE_SELECT -= mEditBean.getInviteImages().size();
		}
		if (mEditBean.getRequirements() != null) {
			for (RequirementsBean rb : mEditBean.getRequirements()) {
				// Types are compared with YYTools.Requirement values and names with the same
				// labels used as map keys, so a name outside these labels is ignored.
				if (YYTools.Requirement.SEX.getReq().equals(rb.getRequirementType())) {
					if ("男".equals(rb.getRequirementName())) {
						setItemTxtbg(sexTxts, sexOneTxt);
						req_Sex.put(key_Sex_male, "f076f3d1-bdda-4a2f-ab34-9256d6a7804b");
					} else if ("女".equals(rb.getRequirementName())) {
						setItemTxtbg(sexTxts, sexTwoTxt);
						req_Sex.put(key_Sex_female, "b86454f4-c186-42c8-8ea8-d82b26127cc7");
					}
				} else if (YYTools.Requirement.AGE.getReq().equals(rb.getRequirementType())) {
					ageAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
					if ("18岁以下".equals(rb.getRequirementName())) {
						ageOneTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_Age.put(key_age_18_below, "b3eecfa3-4b5a-46c1-9b7a-0f50cd542426");
					} else if ("18～25岁".equals(rb.getRequirementName())) {
						ageTwoTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_Age.put(key_age_18to25, "1ef62c07-037b-45ef-9d37-59526458c41b");
					} else if ("26～40岁".equals(rb.getRequirementName())) {
						ageThreeTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_Age.put(key_age_25to40, "fede112e-9598-425e-8545-c2f7871a0a4e");
					} else if ("41～60岁".equals(rb.getRequirementName())) {
						ageFourTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_Age.put(key_age_40to60, "36590ea1-f872-4e4d-a26c-b10b5c82fb0a");
					} else if ("60岁以上".equals(rb.getRequirementName())) {
						ageFiveTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_Age.put(key_age_60above, "1d50b7f3-e8d7-4179-9b78-a2738e1b88dd");
					}
				} else if (YYTools.Requirement.EDUCATION.getReq().equals(rb.getRequirementType())) {
					educateAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
					if ("初高中".equals(rb.getRequirementName())) {
						educateOneTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_Degree.put(key_degree_SeniorHighSchool, "2a62d11d-0b17-49a4-8d2b-c3fdec4b275b");
					} else if ("大专".equals(rb.getRequirementName())) {
						educateTwoTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_Degree.put(key_degree_JuniorCollege, "b5aab2ae-1b46-4689-9b23-d81cb20e5ae3");
					} else if ("本科".equals(rb.getRequirementName())) {
						educateThreeTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_Degree.put(key_degree_UndergraduateDiploma, "b53590c2-ab06-4d49-bade-5689f55f27ff");
					} else if ("硕士".equals(rb.getRequirementName())) {
						educateFourTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_Degree.put(key_degree_Master, "0ebe3885-d40d-46e4-8c56-2715f2ead801");
					} else if ("博士".equals(rb.getRequirementName())) {
						educateFiveTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_Degree.put(key_degree_LearnedScholar, "b6fd831c-8c0b-4a11-8201-e899b8160cf9");
					}
				} else if (YYTools.Requirement.FIXEDASSETS.getReq().equals(rb.getRequirementType())) {
					houseAllTxt.setBackgroundResource(R.drawable.publishactionitembg_normal);
					if ("有车".equals(rb.getRequirementName())) {
						houseTwoTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_CarHouse.put(key_CarHouse_car, "178f3c85-abde-4a8d-a90d-57a21e43c88a");
					} else if ("有房".equals(rb.getRequirementName())) {
						houseOneTxt.setBackgroundResource(R.drawable.publishactionitembg_checked);
						req_CarHouse.put(key_CarHouse_house, "76d65178-739e-420b-8486-d9cf2cd0119e");
					}
				}
			}
		}
		getPublishParam();
	}
	
	/**
	 * 修改活动信息
	 */
	private void editInviteInfo() {
		// The time checks run only when the form is on screen 1; a submit from another screen
		// sends the times as they are.
		mPublishInvitaionBean.setThemeType(themeType);
		// 开始时间须晚于系统时间，结束时间须晚于开始时间
		if (mainScrollLayout.getCurScreen() == 1) {
			if (!StringUtils.laterThanCurrentTime(startTime, systemTime)) {
				dismissLoadingDialog();
				BaseToast.showCenterToast(R.string.start_time_error, Toast.LENGTH_SHORT);
				return;
			}
			// The end must come after the start by StringUtils.timeDifference. A failure hides the
			// loading dialog and stops before any request is sent.
			if (StringUtils.timeDifference(startTime, endTime) <= 0) {
				dismissLoadingDialog();
				BaseToast.showCenterToast(R.string.bid_time_early_as_startime, Toast.LENGTH_SHORT);
				return;
			}
		}
		mPublishInvitaionBean.setStartTime(startTime);
		if (mSpeaker) {
			mPublishInvitaionBean.setBidEndTime(bidTime);
			mPublishInvitaionBean.setAllowBidding(true);
		} else {
			mPublishInvitaionBean.setBidEndTime("");
			mPublishInvitaionBean.setAllowBidding(false);
		}
		mPublishInvitaionBean.setEndTime(endTime);
		// Fields are written again from the activity state, so changes on any screen are sent even
		// if that screen's next button was never used.
		mPublishInvitaionBean.setSellerId(sellerid);
		mPublishInvitaionBean.setPattern(pattern);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity entity = null;
				try {
					mPublishInvitaionBean.setCode(DBUtils.getCityModelByName(cityName).getCode());
					entity = mInviteSession.editInviteInfo(mPublishInvitaionBean, mEditBean.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return entity;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				PublishSalonActivity.this.dismissLoadingDialog();
				// Success sets result code 6 and closes this screen.
				if (!responseFiter(t)) {
					BaseToast.showCenterToast("修改成功", Toast.LENGTH_LONG);
					PublishSalonActivity.this.setResult(6);
					finish();
				}
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void validatePublishSalonInvite() {
		// Checks with the login user's cellphone whether a salon may be published, then publishes
		// on true or shows publish_salon_tip on false.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspBooleanEntity>() {

			@Override
			public RspBooleanEntity run() {
				RspBooleanEntity entity = null;
				try {
					entity = mInviteSession.validatePublishSalonInvite(
							mUserSession.getLoginUesr().getCellphone());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return entity;
			}
			
			@Override
			public void finishedCallback(RspBooleanEntity t) {
				PublishSalonActivity.this.dismissLoadingDialog();
				if (!responseFiter(t)) {
					if (t.getResult()) {
						showLoadingDialog();
						publishInvitation();
					} else {
						BaseToast.showCenterToast(R.string.publish_salon_tip, Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		// Only the row and the bean's flag change here; mSpeaker stays as it is, and the submit
		// methods set the flag from mSpeaker.
		if (isChecked) {
			llBidTime.setVisibility(View.VISIBLE);
			mPublishInvitaionBean.setAllowBidding(true);
		}else{
			llBidTime.setVisibility(View.GONE);
			mPublishInvitaionBean.setAllowBidding(false);
		}
		
	}
}
