/*
 * Drives a four-screen wizard that publishes a new invitation, or edits an existing one when an
 * InviteBean arrives under EDIT_INTENT. The screens sit in a ScrollLayout with swiping turned off,
 * so onClick moves between them: theme and head count, start and end time, consumption pattern and
 * seller, then requirement filters. Each forward step copies that screen's choices into the shared
 * PublishInvitaionBean. Pictures from the gallery, the camera or the preview screen are kept as
 * strings in resultList; on submit, local files are uploaded first, their returned ids are joined
 * into mImageIds, and uploadSuccess then calls publishInvitation or editInviteInfo. Server calls
 * run through AsynTaskExcutor, whose finishedCallback updates the views.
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
import android.view.ViewGroup;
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
import com.dralato.adapter.PublishInvitationAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.bean.RequirementsBean;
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
import com.dralato.utils.EmojiInputFilter;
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
 * 发布邀约页面
 */
public class PublishInvitationActivity extends BaseActivity implements
        IBaseView.InitUI, View.OnClickListener, AdapterView.OnItemClickListener,
        BizLocationImpSession.ReceiveLocationCallBack,
        PublishInvitationAdapter.onSellerItemSelected,
        BaseDialog.onDialogSaveOnClickListener, UploadFileUtil.UploadFilesListener {

    public final static String TAG = PublishInvitationActivity.class
            .getSimpleName();

    private TextView tvLeft, tvMiddle, tvRight, tvInviteNum;
    private ImageView toFrontBtn, toBackBtn, ivGenderArrow, ivAgeArrow,
            ivDegreeArrow, ivResourceArrow, ivPicture1, ivPicture2, ivPicture3,
            ivPicture4;
    private LinearLayout linFront, linBack, linGender, linAge, linDegree,
            LinResource, llAddPicture;
    /**
     * Holds the four wizard screens, indexed 0 to 3. getCurScreen decides which title labels show
     * and which validation the forward arrow runs.
     */
    private ScrollLayout mainScrollLayout;

    /**
     * Intent extra key for the InviteBean to edit. When it is present, initUi adds a title-bar
     * confirm button and every tab initialiser also runs its edit helper.
     */
    public final static String EDIT_INTENT = "edit_intent";

    // 存放mainscrollayout中的控件
    private ArrayList<LinearLayout> themeTxts = new ArrayList<LinearLayout>();
    /**
     * Option groups handed to setItemTxtbg, which marks one member as checked and the rest as
     * normal. Each list is filled in its tab's init method, in the order the views are added
     * there.
     */
    private ArrayList<TextView> consumeTxts = new ArrayList<TextView>();
    private ArrayList<TextView> sexTxts = new ArrayList<TextView>();
    private ArrayList<TextView> ageTxts = new ArrayList<TextView>();
    private ArrayList<TextView> educateTxts = new ArrayList<TextView>();
    private ArrayList<TextView> houseTxts = new ArrayList<TextView>();
    /**
     * Shows the nearby sellers from getSellerList. The list is rebuilt with a new adapter whenever
     * a seller arrives from the meeting-place screen or from the invite being edited.
     */
    private ListView mSellerListview;

    // 第一页
    private LinearLayout llFindProject, llFindMoney, llFindTalent,
            llFindFriend;
    private TextView themeNextTxt, shopOtherTxt, addressOtherTxt, addressNextTxt;
    private TextView authenNextTxt, consumeOneTxt, consumeTwoTxt,
            consumeThreeTxt, sexOneTxt, sexTwoTxt, sexAllTxt;
    private TextView ageOneTxt, ageTwoTxt, ageThreeTxt, ageFourTxt,
            ageFiveTxt, ageAllTxt;
    private TextView educateOneTxt, educateTwoTxt, educateThreeTxt,
            educateFourTxt, educateFiveTxt, educateAllTxt;
    private TextView houseOneTxt, houseTwoTxt, houseAllTxt;

    /**
     * Sent to MeetPlaceListActivity as the selectIndex extra. Nothing in this class changes it
     * from -1.
     */
    private int selectIndex = -1;

    // 第二页
    private TextView tvHeTreat, tvNext;
    // 选择时间
    private LinearLayout llBeginTime, llEndTime;
    private TextView tvBeginDate, tvBeginDateTime;
    private TextView tvEndDate, tvEndDateTime;
    // 邀约主题
    private EditText themeEdit;
    /**
     * Tapping this row opens dlInviteNum. The chosen text is written into tvInviteNum, and the
     * head count is later parsed back out of that text.
     */
    private RelativeLayout rlInviteNumLayout;
    // 选择邀约主题
    private String themeType, demanAssets = null;
    /**
     * City name from the stored or refreshed location. DBUtils.getCityModelByName turns it into
     * the city code that the seller query and the publish and edit requests send.
     */
    private String cityName;
    // 服务器时间
    private String systemTime;
    // 选择需求（邀约目标）
    private StringBuilder deman;

    /**
     * Parsed from the LocationBean strings in initTabAddress and again in callReveiveLocation.
     * They are sent to the seller query and passed on to the meeting-place list.
     */
    private double longitude, latitude;
    /**
     * Request object that is filled in screen by screen. publishInvitation and editInviteInfo add
     * the city code and send it as it stands at that moment.
     */
    private PublishInvitaionBean mPublishInvitaionBean;
    private PublishInvitationAdapter mPublishInvitationAdapter;
    /**
     * The invitation being edited, or null when a new one is being published. Most methods branch
     * on this to choose between the publish and edit paths.
     */
    private InviteBean mEditBean;
    private BizInviteSession mInviteSession;
    private BizSellerSession mSellerSession;
    private BizUserServiceSession mUserSession;
    /**
     * Request code for MeetPlaceListActivity. onActivityResult accepts its result only when the
     * result code is 2.
     */
    private final int START_MeetPlaceActivity = 1;

    // 开始、结束时间及其日期和时间部分
    private String startTime, startTime_date, startTime_time, endTime_date,
            endTime_time, endTime;

    /**
     * Stays null until getSysdateTime finishes or initEditTime runs. Until then the begin-time and
     * end-time rows ignore taps.
     */
    private DialogUtils mDialogUtils;// 时间选择控件
    /**
     * The time dialogs are built on first open and then reused. The end dialog is built with
     * whatever startTime held on that first open.
     */
    private Dialog dlBeginTime, dlEndTime, dlInviteNum;// 开始时间对话框，终点时间对话框
    /**
     * Current consumption type string from YYTools.ConsumeType. It starts as AA in initTabAddress
     * and is copied into the bean as the user moves forward.
     */
    private String pattern;
    /**
     * sellerid is the seller the invitation will carry, and the other-place button clears it to
     * empty. selectSellerId records the last seller chosen and is sent to the meeting-place list
     * so that screen knows the current pick.
     */
    private String sellerid, selectSellerId = null;
    /**
     * Backing list of the seller ListView. onItemClick indexes it by row position, and the
     * meeting-place result inserts new sellers at its head.
     */
    private List<SellerBean> mSellerBeans = new ArrayList<SellerBean>();

    // 年龄：key-value
    private HashMap<String, String> req_Age = new HashMap<String, String>();
    /**
     * Keys of req_Age that mark which age options are selected. The map values are the strings
     * getPublishParam joins into the demand.
     */
    private final String key_age_18_below = "18岁以下";
    private final String key_age_18to25 = "18～25岁";
    private final String key_age_25to40 = "26～40岁";
    private final String key_age_40to60 = "41～60岁";
    private final String key_age_60above = "60岁以上";
    // 学历：key-value
    private HashMap<String, String> req_Degree = new HashMap<String, String>();
    /**
     * Keys of req_Degree, one per education option button. The map values are the strings that go
     * into the demand.
     */
    private final String key_degree_SeniorHighSchool = "初高中";
    private final String key_degree_JuniorCollege = "大专";
    private final String key_degree_UndergraduateDiploma = "本科";
    private final String key_degree_Master = "硕士";
    private final String key_degree_LearnedScholar = "博士";
    // 购车/房：key-value
    private HashMap<String, String> req_CarHouse = new HashMap<String, String>();
    /**
     * Keys of req_CarHouse. The house key is toggled by houseOneTxt and the car key by
     * houseTwoTxt.
     */
    private final String key_CarHouse_car = "有车";
    private final String key_CarHouse_house = "有房";
    // 性别：key-value
    private HashMap<String, String> req_Sex = new HashMap<String, String>();
    /**
     * Keys of req_Sex. onClick keeps at most one of the two in the map at a time.
     */
    private final String key_Sex_male = "男";
    private final String key_Sex_female = "女";

    private ArrayList<String> mSelectPath;
    /**
     * Request code for MultiImageSelectorActivity. Its result adds pictures to the next free
     * slots.
     */
    private final static int REQUEST_IMAGE = 2;
    /**
     * Request code for PreViewActivity. A result code of 52 replaces resultList with the preview's
     * edited list.
     */
    private final static int REQUEST_PREVIEW = 5;

    /**
     * Registers with EventBus before the layout is shown so onEventMainThread can close the page;
     * onDestroy unregisters. The activity passes itself to showContentView as the InitUI callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTitleText("发布邀约");
        showContentView(R.layout.publishinvitation_layout, this);
    }

    @Override
    public void initUi() {
        mUserSession = new BizUserServiceSession(mContext);
        mInviteSession = new BizInviteSession(mContext);
        mSellerSession = new BizSellerSession(mContext);
        mPublishInvitaionBean = new PublishInvitaionBean();
        // 返回按钮和右边按钮
        toFrontBtn = (ImageView) findViewById(R.id.publishtitletofront_btn);
        toBackBtn = (ImageView) findViewById(R.id.publishtitletoback_btn);
        linFront = (LinearLayout) findViewById(R.id.publish_lin_tofront);
        linBack = (LinearLayout) findViewById(R.id.publish_lin_toback);
        // 文本标志
        tvMiddle = (TextView) findViewById(R.id.publishinvitaion_tv_middle);
        tvLeft = (TextView) findViewById(R.id.publishinvitaion_tv_left);
        tvRight = (TextView) findViewById(R.id.publishinvitaion_tv_right);
        toFrontBtn.setVisibility(View.GONE);
        mainScrollLayout = (ScrollLayout) findViewById(R.id.publishscrolllayout);
        // Swipe paging is off, so screens change only through snapToScreen calls in onClick, where
        // each step's checks are made.
        mainScrollLayout.setIsScroll(false);
        mainScrollLayout.snapToScreen(0);
        toFrontBtn.setOnClickListener(this);
        toBackBtn.setOnClickListener(this);
        linFront.setOnClickListener(this);
        linBack.setOnClickListener(this);

        /*-----------------编辑邀约------------------*/
        mEditBean = (InviteBean) getIntent().getSerializableExtra(EDIT_INTENT);
        if (mEditBean != null) {
            // The title-bar right view becomes a confirm button only in edit mode, so an edit can
            // be saved from any screen without reaching the last one.
            getRightView().setImageResource(R.drawable.btn_confrim_selector);
            getRightView().setVisibility(View.VISIBLE);
            getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the demand from the requirement maps first, so the edit request
                    // carries the current filter choices.
                    getPublishParam();
                    int i = 0;
                    ArrayList<File> fileList = new ArrayList<File>();
                    for (i = 0; i < resultList.size(); i++) {
                        if (resultList.get(i).contains("file://")) {
                            File f = new File(resultList.get(i).replace(
                                    "file://", ""));
                            fileList.add(f);
                        }
                    }
                    // Cleared before the rebuild so that repeated taps do not append the same ids
                    // twice. Example: with two kept images and one new file, this pass leaves
                    // "a;b;" and onProgress then appends "n", giving "a;b;n".
                    mImageIds.setLength(0);
                    for (i = 0; i < resultList.size(); i++) {
                        // An entry whose URL contains the name of a saved image keeps that
                        // image's server id. New local files match none and are skipped.
                        try {
                            // 如果图片是网络加载的，记录其图片id
                            for (SellerImageBean sib : mEditTempList) {
                                if (resultList.get(i).contains(sib.getImageName())) {
                                    mImageIds.append(sib.getImageId() + ";");
                                    break;
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    // With no new files the kept ids go straight into the bean. Otherwise
                    // uploadSuccess copies mImageIds into the bean and calls editInviteInfo.
                    if (fileList.size() == 0) {
                        mPublishInvitaionBean
                                .setImageId(mImageIds.toString());
                        PublishInvitationActivity.this.showLoadingDialog();
                        editInviteInfo();
                    } else {
                        PublishInvitationActivity.this.showLoadingDialog();
                        upload(fileList);
                    }
                }
            });
            // Seeds the bean from the saved invitation before the tabs are built. initTabAddress
            // resets the bean's pattern to AA right afterwards, and initEditAddress restores it
            // once the seller list returns.
            mPublishInvitaionBean.setUserId(mUserSession.getLoginUesr()
                    .getUserId());
            mPublishInvitaionBean.setThemeType(mEditBean.getType());
            mPublishInvitaionBean.setInviteCount(mEditBean.getInviteCount());
            mPublishInvitaionBean.setInviteTitle(mEditBean.getInviteTitie());
            mPublishInvitaionBean.setStartTime(mEditBean.getStartTime());
            mPublishInvitaionBean.setEndTime(mEditBean.getEndTime());
            mPublishInvitaionBean.setPattern(mEditBean.getPattern());
            mPublishInvitaionBean.setSellerId(mEditBean.getSellerId());
        }
        // The order matters: initTabTheme creates listPictures and the theme views that
        // initEditThemeType fills, and initTabTime needs the date TextViews it looks up itself
        // before initEditTime writes to them.
        initTabTheme();
        initTabTime();
        initTabAddress();
        initTabRequire();
    }

    /**
     * Semicolon-joined image ids that become the bean's imageId. Edit submits rebuild it from kept
     * server images, onProgress appends upload ids, and uploadFail empties it.
     */
    private StringBuilder mImageIds = new StringBuilder();

    /*
     * 初始化发布邀约的第四页
     */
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

        // The group headers toggle their option rows through showViewOrNot. The option buttons
        // themselves are handled further down in onClick.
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
        // The all option starts checked because req_Sex starts empty. The same holds for the age,
        // education and car/house groups below.
        setItemTxtbg(sexTxts, sexAllTxt);
        sexOneTxt.setOnClickListener(this);
        sexTwoTxt.setOnClickListener(this);
        sexAllTxt.setOnClickListener(this);

        // 年龄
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

        // 学历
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

        // houseOneTxt toggles the house key and houseTwoTxt toggles the car key. This crossing is
        // matched in initEditRequire.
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

        /*---------------编辑邀约--------------*/
        if (mEditBean != null) {
            initEditRequire();
        }
    }

    /**
     * 发布邀约第2页 选择时间界面
     */
    public void initTabTime() {
        tvHeTreat = (TextView) findViewById(R.id.publish_times_other_btn);
        tvNext = (TextView) findViewById(R.id.publish_times_next_btn);

        llBeginTime = (LinearLayout) findViewById(R.id.begin_time_layout);
        llEndTime = (LinearLayout) findViewById(R.id.end_time_layout);

        tvBeginDate = (TextView) findViewById(R.id.publish_start_date);
        tvBeginDateTime = (TextView) findViewById(R.id.publish_start_time);

        tvEndDate = (TextView) findViewById(R.id.publish_end_date);
        tvEndDateTime = (TextView) findViewById(R.id.publish_end_time);

        llBeginTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvHeTreat.setOnClickListener(this);

        /*---------------编辑邀约--------------*/
        if (mEditBean == null) {
            getSysdateTime();// 获取服务器时间
        } else {
            initEditTime();
        }

    }

    /**
     * Headers of the four requirement groups on screen 3. A tap shows or hides the matching option
     * row.
     */
    private TextView tvGender, tvAge, tvDegree, tvResource;

    /**
     * 第一页，选择主题UI
     */
    public void initTabTheme() {
        llFindProject = (LinearLayout) findViewById(R.id.index_iv_find_project);
        llFindMoney = (LinearLayout) findViewById(R.id.index_iv_find_money);
        llFindTalent = (LinearLayout) findViewById(R.id.index_iv_find_talent);
        llFindFriend = (LinearLayout) findViewById(R.id.index_iv_find_friend);

        rlInviteNumLayout = (RelativeLayout) findViewById(R.id.invite_num_layout);
        tvInviteNum = (TextView) findViewById(R.id.inivite_num);
        rlInviteNumLayout.setVisibility(View.VISIBLE);
        // The head-count dialog is built once here with this activity as the listener. Its choice
        // returns through saveClick with type INVITE_NUM.
        dlInviteNum = BaseDialog.InviteNumDialog(mContext, this,
                BaseDialog.EDITDIALOG.INVITE_NUM, 201);
        themeType = "FindProject";
        themeEdit = (EditText) findViewById(R.id.publish_theme_edit);
        themeEdit.setFilters(new InputFilter[]{new EmojiInputFilter()});
        themeNextTxt = (TextView) findViewById(R.id.publish_theme_next_txt);

        themeNextTxt.setOnClickListener(this);
        llFindProject.setOnClickListener(this);
        llFindMoney.setOnClickListener(this);
        llFindTalent.setOnClickListener(this);
        llFindFriend.setOnClickListener(this);

        rlInviteNumLayout.setOnClickListener(this);
        // Later code parses the count back out of this label. It removes "人", treats any '+' as
        // -1, and reads anything else as an integer, falling back to 1 if that fails. Example: a
        // label "3人" gives a count of 3.
        tvInviteNum.setText(getResources().getString(R.string.invite_num, 1));
        themeTxts.add(llFindProject);
        themeTxts.add(llFindMoney);
        themeTxts.add(llFindTalent);
        themeTxts.add(llFindFriend);

        // 洽谈详情
        llAddPicture = (LinearLayout) findViewById(R.id.add_picture_layout);
        ivPicture1 = (ImageView) findViewById(R.id.publish_picture_1);
        ivPicture2 = (ImageView) findViewById(R.id.publish_picture_2);
        ivPicture3 = (ImageView) findViewById(R.id.publish_picture_3);
        ivPicture4 = (ImageView) findViewById(R.id.publish_picture_4);
        llAddPicture.setOnClickListener(this);

        // Picture slots are filled left to right. The next free slot index is 4 -
        // MAX_PICTURE_SELECT, so slot 0 is used first when all four are free.
        listPictures = new ArrayList<ImageView>();
        listPictures.add(ivPicture1);
        listPictures.add(ivPicture2);
        listPictures.add(ivPicture3);
        listPictures.add(ivPicture4);
        ivPicture1.setOnClickListener(this);
        ivPicture2.setOnClickListener(this);
        ivPicture3.setOnClickListener(this);
        ivPicture4.setOnClickListener(this);

        /*---------------编辑邀约--------------*/
        if (mEditBean != null) {
            initEditThemeType();
        }
    }

    /**
     * 第三页，选择消费详情UI
     */
    public void initTabAddress() {
        consumeOneTxt = (TextView) findViewById(R.id.publishaddressitemaazhi_txt);
        consumeTwoTxt = (TextView) findViewById(R.id.publishaddressitemwoqingke_txt);
        consumeThreeTxt = (TextView) findViewById(R.id.publishaddressitemtaqingke_txt);

        consumeTxts.add(consumeOneTxt);
        consumeTxts.add(consumeTwoTxt);
        consumeTxts.add(consumeThreeTxt);

        // Gives the AA pattern as the default. It replaces any pattern seeded from mEditBean until
        // initEditAddress runs after the seller list arrives.
        pattern = YYTools.ConsumeType.AA.getType();
        mPublishInvitaionBean.setPattern(pattern);
        shopOtherTxt = (TextView) findViewById(R.id.publishaddressshopother_txt);
        addressOtherTxt = (TextView) findViewById(R.id.publish_tabaddress_other_btn);
        addressNextTxt = (TextView) findViewById(R.id.publish_tabaddress_next_btn);

        mSellerListview = (ListView) findViewById(R.id.publishaddress_listview);
        mSellerListview.setOnItemClickListener(this);
        consumeOneTxt.setOnClickListener(this);
        consumeTwoTxt.setOnClickListener(this);
        consumeThreeTxt.setOnClickListener(this);
        shopOtherTxt.setOnClickListener(this);
        addressOtherTxt.setOnClickListener(this);
        addressNextTxt.setOnClickListener(this);
        LocationBean locationBean = (LocationBean) SharedPreferenceUtils
                .getObject(mContext, "locationbean");
        latitude = Double.valueOf(locationBean.getLatitude());
        longitude = Double.valueOf(locationBean.getLongtitude());
        cityName = locationBean.getCityName();
        getSellerList();
    }

    /**
     * Compares each item with v by reference, marking the same object as checked and all others as
     * normal. A null or empty group is ignored, and a v that is not in the group leaves every item
     * normal.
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

    // 设置选中主题的背景色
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
            // Backward arrow. On screen 0 it stays put and resets the title; otherwise it snaps
            // back one screen and labels the title bar so the left label shows the previous step,
            // the middle the current one and the right the next.
            case R.id.publish_lin_tofront:
            case R.id.publishtitletofront_btn:
                if (mainScrollLayout.getCurScreen() == 0) {
                    mainScrollLayout.snapToScreen(0);
                    toFrontBtn.setVisibility(View.GONE);
                    tvLeft.setVisibility(View.GONE);
                    tvRight.setVisibility(View.VISIBLE);
                    tvMiddle.setText(R.string.theme);
                    tvRight.setText(R.string.time);
                } else {
                    mainScrollLayout.snapToScreen(mainScrollLayout
                            .getCurScreen() - 1);
                    switch (mainScrollLayout.getCurScreen()) {
                        case 0:
                            tvLeft.setVisibility(View.GONE);
                            tvRight.setVisibility(View.VISIBLE);
                            tvMiddle.setText(R.string.theme);
                            tvRight.setText(R.string.time);
                            toFrontBtn.setVisibility(View.GONE);
                            toBackBtn.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            tvLeft.setVisibility(View.VISIBLE);
                            tvRight.setVisibility(View.VISIBLE);
                            tvMiddle.setText(R.string.time);
                            tvLeft.setText(R.string.theme);
                            tvRight.setText(R.string.place);
                            toFrontBtn.setVisibility(View.VISIBLE);
                            toBackBtn.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            tvLeft.setVisibility(View.VISIBLE);
                            tvRight.setVisibility(View.VISIBLE);
                            tvMiddle.setText(R.string.place);
                            tvLeft.setText(R.string.time);
                            tvRight.setText(R.string.condition);
                            toFrontBtn.setVisibility(View.VISIBLE);
                            toBackBtn.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            tvRight.setVisibility(View.INVISIBLE);
                            tvLeft.setVisibility(View.VISIBLE);
                            tvMiddle.setText(R.string.condition);
                            tvLeft.setText(R.string.place);
                            toFrontBtn.setVisibility(View.VISIBLE);
                            toBackBtn.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Forward arrow. It runs the same checks as each screen's own next button: screen 0
            // needs a non-blank title, screen 1 needs a start later than systemTime and an end
            // after the start, and screen 2 needs a chosen seller. On screen 3 it only refreshes
            // the title.
            case R.id.publish_lin_toback:
            case R.id.publishtitletoback_btn:
                // 已在最后一页时停留在条件页
                if (mainScrollLayout.getCurScreen() == 3) {
                    mainScrollLayout.snapToScreen(3);
                    tvRight.setVisibility(View.INVISIBLE);
                    tvLeft.setVisibility(View.VISIBLE);
                    toBackBtn.setVisibility(View.GONE);
                    tvMiddle.setText(R.string.condition);
                    tvLeft.setText(R.string.place);
                    break;
                } else if (mainScrollLayout.getCurScreen() == 0) {
                    // On screen 0 the title bar is reset before the blank-title check, so a
                    // rejected tap leaves the screen-0 labels in place.
                    tvLeft.setVisibility(View.GONE);
                    tvRight.setVisibility(View.VISIBLE);
                    tvMiddle.setText(R.string.theme);
                    tvRight.setText(R.string.time);
                    toFrontBtn.setVisibility(View.GONE);
                    toBackBtn.setVisibility(View.VISIBLE);
                    if (TextUtils
                            .isEmpty(themeEdit.getText().toString().trim())) {
                        BaseToast.showCenterToast("请输入主题", 2);
                        return;
                    }
                } else if (mainScrollLayout.getCurScreen() == 1) {
                    // Both time checks use StringUtils helpers on the "yyyy-M-d H:mm:ss" style
                    // strings built in saveClick and getDefaultStartTime. A failure shows a toast
                    // and stays on the time screen.
                    if (!StringUtils
                            .laterThanCurrentTime(startTime, systemTime)) {
                        BaseToast.showCenterToast(R.string.start_time_error, 0);
                        return;
                    }
                    if (StringUtils.timeDifference(startTime, endTime) <= 0) {
                        BaseToast.showCenterToast(R.string.start_time_difference, 0);
                        return;
                    }
                } else if (mainScrollLayout.getCurScreen() == 2) {
                    if (TextUtils.isEmpty(sellerid)) {
                        BaseToast.showCenterToast(R.string.select_meetplace_tip, 2);
                        return;
                    }
                }

                // Moves one screen forward. The switch below then copies the values of the screen
                // that was just left into the bean.
                mainScrollLayout.snapToScreen(1 + mainScrollLayout
                        .getCurScreen());
                switch (mainScrollLayout.getCurScreen()) {
                    case 1:
                        // 隐藏键盘
                        InputMethodManager imm = (InputMethodManager) v
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(
                                    v.getApplicationWindowToken(), 0);
                        }

                        tvLeft.setVisibility(View.VISIBLE);
                        tvRight.setVisibility(View.VISIBLE);
                        tvMiddle.setText(R.string.time);
                        tvLeft.setText(R.string.theme);
                        tvRight.setText(R.string.place);
                        toFrontBtn.setVisibility(View.VISIBLE);
                        toBackBtn.setVisibility(View.VISIBLE);

                        mPublishInvitaionBean.setInviteTitle(themeEdit
                                .getText().toString());
                        mPublishInvitaionBean.setThemeType(themeType);
                        mPublishInvitaionBean.setUserId(mUserSession
                                .getLoginUesr().getUserId());
                        // Parses the head-count label. "3人" gives 3, any '+' gives -1, and text
                        // that will not parse falls back to 1.
                        String num = tvInviteNum.getText().toString()
                                .replace("人", "");
                        try {
                            mPublishInvitaionBean
                                    .setInviteCount(num.indexOf("+") != -1 ? -1
                                            : Integer.valueOf(num));
                        } catch (Exception e) {
                            mPublishInvitaionBean.setInviteCount(1);
                        }
                        // The button that clears the times and skips to screen 2 is visible only
                        // when the count is exactly 1; a count of -1 or more than 1 hides it.
                        tvHeTreat
                                .setVisibility(mPublishInvitaionBean
                                        .getInviteCount() == 1 ? View.VISIBLE
                                        : View.GONE);
                        break;
                    case 2:
                        tvLeft.setVisibility(View.VISIBLE);
                        tvRight.setVisibility(View.VISIBLE);
                        tvMiddle.setText(R.string.place);
                        tvLeft.setText(R.string.time);
                        tvRight.setText(R.string.condition);
                        toFrontBtn.setVisibility(View.VISIBLE);
                        toBackBtn.setVisibility(View.VISIBLE);

                        mPublishInvitaionBean.setStartTime(startTime);
                        mPublishInvitaionBean.setEndTime(endTime);
                        // The other-place button and the third consumption option are offered only
                        // for a single-person invitation; any other count hides both.
                        addressOtherTxt
                                .setVisibility(mPublishInvitaionBean
                                        .getInviteCount() == 1 ? View.VISIBLE
                                        : View.GONE);
                        consumeThreeTxt
                                .setVisibility(mPublishInvitaionBean
                                        .getInviteCount() == 1 ? View.VISIBLE
                                        : View.GONE);
                        break;
                    case 3:
                        tvRight.setVisibility(View.INVISIBLE);
                        tvLeft.setVisibility(View.VISIBLE);
                        tvMiddle.setText(R.string.condition);
                        tvLeft.setText(R.string.place);
                        toFrontBtn.setVisibility(View.VISIBLE);
                        toBackBtn.setVisibility(View.GONE);
                        // On reaching the last screen the pattern and seller are copied into the
                        // bean, since screen 2 has no next button of its own on this path.
                        mPublishInvitaionBean.setPattern(pattern);
                        mPublishInvitaionBean.setSellerId(sellerid);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.pop_open_photograph:
                HideBackground();
                dismisPopWindow();
                // A fresh temp file replaces mTempCameraFile, so the capture and the crop step in
                // onActivityResult both read the same path.
                mTempCameraFile = FileUtils.createTmpFile(this);
                BaseSelectPictureUtil.showCameraAction(this, mTempCameraFile);
                break;
            case R.id.pop_open_picture:
                HideBackground();
                dismisPopWindow();
                Intent intent = new Intent(this,
                        MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", false);
                // The selector may pick only as many pictures as there are free slots left, so the
                // four slots cannot be over-filled from the gallery.
                intent.putExtra("max_select_count", MAX_PICTURE_SELECT);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            case R.id.pop_close:
                dismisPopWindow();
                HideBackground();
                break;

            /*********************************************
             * 第3页，此页完毕
             **********************************************/
            case R.id.publishaddressitemaazhi_txt:
                // Each consumption option stores its ConsumeType in both pattern and the bean, and
                // checks only the tapped button in the group.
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
                // Opens the meeting-place list with the current location and the last chosen
                // seller. The pick comes back through onActivityResult under
                // START_MeetPlaceActivity with result code 2.
                Intent toMeetPlace = new Intent(this, MeetPlaceListActivity.class);
                toMeetPlace.putExtra("selectIndex", selectIndex);
                toMeetPlace.putExtra("latitude", latitude);
                toMeetPlace.putExtra("longitude", longitude);
                toMeetPlace.putExtra("cityname", cityName);
                toMeetPlace.putExtra("selectSellerId", selectSellerId);
                startActivityForResult(toMeetPlace, START_MeetPlaceActivity);
                break;
            // 选择了其他地点，或不选，直接下一步
            case R.id.publish_tabaddress_other_btn:
                // Choosing no specific seller clears sellerid, sets the adapter's selection to -1
                // so no row stays highlighted, and jumps straight to screen 3.
                sellerid = "";
                toBackBtn.setVisibility(View.GONE);
                toFrontBtn.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                tvLeft.setVisibility(View.VISIBLE);
                tvMiddle.setText(R.string.condition);
                tvLeft.setText(R.string.place);

                mPublishInvitaionBean.setSellerId(sellerid);
                if (mPublishInvitationAdapter != null) {
                    mPublishInvitationAdapter.setSelectPosition(-1);
                    mPublishInvitationAdapter.notifyDataSetChanged();
                }
                mainScrollLayout.snapToScreen(3);
                break;
            case R.id.publish_tabaddress_next_btn:
                // The next button on screen 2 requires a seller, picked either from the list
                // through onSellerClick or from the meeting-place screen.
                if (TextUtils.isEmpty(sellerid)) {
                    BaseToast.showCenterToast(R.string.select_meetplace_tip, 2);
                    return;
                }
                toBackBtn.setVisibility(View.GONE);
                toFrontBtn.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                tvLeft.setVisibility(View.VISIBLE);
                tvMiddle.setText(R.string.condition);
                tvLeft.setText(R.string.place);
                // 切换于第4页
                mainScrollLayout.snapToScreen(3);
                mPublishInvitaionBean.setSellerId(sellerid);
                mPublishInvitaionBean.setPattern(pattern);
                break;

            /*********************************************
             * 第4页，条件页
             **********************************************/
            case R.id.publish_tabrequire_tv_gender:
                showViewOrNot(linGender, ivGenderArrow);
                break;
            case R.id.publishrequireitemsexall_txt:
                // The all option clears every sex filter, so getPublishParam adds no sex value to
                // the demand.
                req_Sex.clear();
                setItemTxtbg(sexTxts, v);
                break;
            case R.id.publishrequireitemnan_txt:
                // Sex is single-choice with toggle-off. The other key is always removed; tapping
                // the already-chosen option unchecks it and, once the map is empty, re-checks all.
                // Example: male chosen, tap female, and the map becomes {female}; tap female again
                // and the map is empty with all checked.
                setItemTxtbg(sexTxts, v);
                req_Sex.remove(key_Sex_female);
                if (req_Sex.containsKey(key_Sex_male)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Sex.remove(key_Sex_male);
                    if (req_Sex.size() == 0) {
                        sexAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Sex.put(key_Sex_male,
                            "f076f3d1-bdda-4a2f-ab34-9256d6a7804b");
                }
                break;
            case R.id.publishrequireitemnv_txt:
                setItemTxtbg(sexTxts, v);
                req_Sex.remove(key_Sex_male);
                if (req_Sex.containsKey(key_Sex_female)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Sex.remove(key_Sex_female);
                    if (req_Sex.size() == 0) {
                        sexAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Sex.put(key_Sex_female,
                            "b86454f4-c186-42c8-8ea8-d82b26127cc7");
                }
                break;
            case R.id.publish_tabrequire_tv_age:
                showViewOrNot(linAge, ivAgeArrow);
                break;
            case R.id.publishrequireitemageall_txt:
                // Clearing req_Age makes the age group add nothing to the demand; the same holds
                // for education and car/house below.
                req_Age.clear();
                setItemTxtbg(ageTxts, v);
                break;
            case R.id.publishrequireitemageone_txt:
                // Age is multi-choice. The button is checked and all unchecked first, then undone
                // if the key was already present. Example: tap 18～25 and 26～40 and the map holds
                // two keys; tap 26～40 again and only that key is removed, so all stays unchecked.
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                ageAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_Age.containsKey(key_age_18_below)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Age.remove(key_age_18_below);
                    if (req_Age.size() == 0) {
                        ageAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Age.put(key_age_18_below,
                            "b3eecfa3-4b5a-46c1-9b7a-0f50cd542426");
                }
                break;
            case R.id.publishrequireitemagetwo_txt:
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                ageAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_Age.containsKey(key_age_18to25)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Age.remove(key_age_18to25);
                    if (req_Age.size() == 0) {
                        ageAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Age.put(key_age_18to25,
                            "1ef62c07-037b-45ef-9d37-59526458c41b");
                }
                break;
            case R.id.publishrequireitemagethree_txt:
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                ageAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_Age.containsKey(key_age_25to40)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Age.remove(key_age_25to40);
                    if (req_Age.size() == 0) {
                        ageAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Age.put(key_age_25to40,
                            "fede112e-9598-425e-8545-c2f7871a0a4e");
                }
                break;
            case R.id.publishrequireitemagefour_txt:
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                ageAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_Age.containsKey(key_age_40to60)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Age.remove(key_age_40to60);
                    if (req_Age.size() == 0) {
                        ageAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Age.put(key_age_40to60,
                            "36590ea1-f872-4e4d-a26c-b10b5c82fb0a");
                }
                break;
            case R.id.publishrequireitemagefive_txt:
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                ageAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_Age.containsKey(key_age_60above)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Age.remove(key_age_60above);
                    if (req_Age.size() == 0) {
                        ageAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Age.put(key_age_60above,
                            "1d50b7f3-e8d7-4179-9b78-a2738e1b88dd");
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
                // Education options toggle their own key in req_Degree the same way as the age
                // options, and all is re-checked only when the last key is removed.
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                educateAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_Degree.containsKey(key_degree_SeniorHighSchool)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Degree.remove(key_degree_SeniorHighSchool);
                    if (req_Degree.size() == 0) {
                        educateAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Degree.put(key_degree_SeniorHighSchool,
                            "2a62d11d-0b17-49a4-8d2b-c3fdec4b275b");
                }

                break;
            case R.id.publishrequireitemxulitwo_txt:
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                educateAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_Degree.containsKey(key_degree_JuniorCollege)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Degree.remove(key_degree_JuniorCollege);
                    if (req_Degree.size() == 0) {
                        educateAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Degree.put(key_degree_JuniorCollege,
                            "b5aab2ae-1b46-4689-9b23-d81cb20e5ae3");
                }
                break;
            case R.id.publishrequireitemxulithree_txt:
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                educateAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_Degree.containsKey(key_degree_UndergraduateDiploma)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Degree.remove(key_degree_UndergraduateDiploma);
                    if (req_Degree.size() == 0) {
                        educateAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Degree.put(key_degree_UndergraduateDiploma,
                            "b53590c2-ab06-4d49-bade-5689f55f27ff");
                }
                break;
            case R.id.publishrequireitemxulifour_txt:
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                educateAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_Degree.containsKey(key_degree_Master)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Degree.remove(key_degree_Master);
                    if (req_Degree.size() == 0) {
                        educateAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Degree.put(key_degree_Master,
                            "0ebe3885-d40d-46e4-8c56-2715f2ead801");
                }
                break;
            case R.id.publishrequireitemxulifive_txt:
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                educateAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_Degree.containsKey(key_degree_LearnedScholar)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_Degree.remove(key_degree_LearnedScholar);
                    if (req_Degree.size() == 0) {
                        educateAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_Degree.put(key_degree_LearnedScholar,
                            "b6fd831c-8c0b-4a11-8201-e899b8160cf9");
                }
                break;
            case R.id.publish_tabrequire_tv_resource:
                showViewOrNot(LinResource, ivResourceArrow);
                break;
            case R.id.publishrequireitemcheall_txt:
                req_CarHouse.clear();
                setItemTxtbg(houseTxts, v);
                break;
            case R.id.publishrequireitemcheone_txt:
                // Toggles the house key even though the view is named houseOneTxt; houseTwoTxt
                // below toggles the car key.
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                houseAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_CarHouse.containsKey(key_CarHouse_house)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_CarHouse.remove(key_CarHouse_house);
                    if (req_CarHouse.size() == 0) {
                        houseAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_CarHouse.put(key_CarHouse_house,
                            "76d65178-739e-420b-8486-d9cf2cd0119e");
                }

                break;
            case R.id.publishrequireitechetwo_txt:
                v.setBackgroundResource(R.drawable.publishactionitembg_checked);
                houseAllTxt
                        .setBackgroundResource(R.drawable.publishactionitembg_normal);
                if (req_CarHouse.containsKey(key_CarHouse_car)) {
                    v.setBackgroundResource(R.drawable.publishactionitembg_normal);
                    req_CarHouse.remove(key_CarHouse_car);
                    if (req_CarHouse.size() == 0) {
                        houseAllTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                    }
                } else {
                    req_CarHouse.put(key_CarHouse_car,
                            "178f3c85-abde-4a8d-a90d-57a21e43c88a");
                }
                break;
            case R.id.publish_require_next_txt:
                // 其他需求提交
                // 放在第4页点击下一步时PublishInvitaionBean对象的参数
                getPublishParam();
                int i = 0;
                ArrayList<File> fileList = new ArrayList<File>();
                for (i = 0; i < resultList.size(); i++) {
                    if (resultList.get(i).contains("file://")) {
                        File f = new File(resultList.get(i).replace(
                                "file://", ""));
                        fileList.add(f);
                    }
                }

                if (mEditBean != null) {
                    mImageIds.setLength(0);
                    for (i = 0; i < resultList.size(); i++) {
                        try {
                            // 如果图片是网络加载的，记录其图片id
                            for (SellerImageBean sib : mEditTempList) {
                                if (resultList.get(i).contains(sib.getImageName())) {
                                    mImageIds.append(sib.getImageId() + ";");
                                    break;
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    if (fileList.size() == 0) {
                        mPublishInvitaionBean
                                .setImageId(mImageIds.toString());
                        showLoadingDialog();
                        editInviteInfo();
                    } else {
                        showLoadingDialog();
                        upload(fileList);
                    }
                } else {
                    // A new invitation with no local pictures is published with an empty image id,
                    // skipping the upload job.
                    if (fileList.size() == 0) {
                        mPublishInvitaionBean.setImageId("");
                        showLoadingDialog();
                        publishInvitation();
                    } else {
                        // When mImageIds is already non-empty, as it is after an upload succeeded,
                        // the upload is skipped and publishInvitation sends the ids that
                        // uploadSuccess already stored in the bean.
                        if (TextUtils.isEmpty(mImageIds.toString())) {
                            showLoadingDialog();
                            upload(fileList);
                        } else {
                            showLoadingDialog();
                            publishInvitation();
                        }
                    }
                }
                break;
            // 第一页
            case R.id.index_iv_find_project:
                // 切换背景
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
            case R.id.invite_num_layout:
                // Reuses the single dialog built in initTabTheme and avoids calling show on one
                // that is already visible.
                if (!dlInviteNum.isShowing()) {
                    dlInviteNum.show();
                }
                break;
            case R.id.publish_picture_1:
            case R.id.publish_picture_2:
            case R.id.publish_picture_3:
            case R.id.publish_picture_4: {
                // Opens the preview at the tapped slot with the whole resultList. isFromNet is set
                // in edit mode, and the returned list is handled under REQUEST_PREVIEW with result
                // code 52.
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
                if (mEditBean != null) {
                    b.putBoolean("isFromNet", true);
                }
                b.putBoolean("deleteVisible", true);
                intent2.putExtra("b", b);
                intent2.putExtra("isUpload", true);
                startActivityForResult(intent2, REQUEST_PREVIEW);
            }
            break;
            case R.id.add_picture_layout:
                // The first tap inflates the popup. If the popup object still exists it is
                // dismissed first; either way it is then shown at the bottom of the decor view
                // with the background dimmed.
                if (popMenu == null) {
                    initPopuptWindow();
                } else {
                    popMenu.dismiss();
                    HideBackground();
                }
                popMenu.showAtLocation(this.getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
                showBackgroundDark();
                break;
            // 第一页的下一步
            case R.id.publish_theme_next_txt:
                // Same work as the forward arrow on screen 0: a blank title is rejected, then
                // title, theme, user and parsed head count go into the bean before the screen
                // moves to the time screen.
                if (TextUtils.isEmpty(themeEdit.getText().toString().trim())) {
                    BaseToast.showCenterToast("请输入主题", 2);
                    return;
                }
                mPublishInvitaionBean.setInviteTitle(themeEdit.getText()
                        .toString());
                mPublishInvitaionBean.setThemeType(themeType);
                mPublishInvitaionBean.setUserId(mUserSession.getLoginUesr()
                        .getUserId());
                String num = tvInviteNum.getText().toString().replace("人", "");
                try {
                    mPublishInvitaionBean
                            .setInviteCount(num.indexOf("+") != -1 ? -1
                                    : Integer.valueOf(num));
                } catch (Exception e) {
                    mPublishInvitaionBean.setInviteCount(1);
                }
                tvHeTreat.setVisibility(mPublishInvitaionBean.getInviteCount() == 1 ? View.VISIBLE
                        : View.GONE);
                mainScrollLayout.snapToScreen(1);

                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            0);
                }
                tvLeft.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.VISIBLE);
                tvMiddle.setText(R.string.time);
                tvLeft.setText(R.string.theme);
                tvRight.setText(R.string.place);
                toBackBtn.setVisibility(View.VISIBLE);
                toFrontBtn.setVisibility(View.VISIBLE);
                break;
            // 第二页
            case R.id.publish_tabtime_othertwo_btn:
                // 切换于第3页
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
                // Ignored until mDialogUtils exists, which is after the server time arrives or
                // initEditTime has run. The dialog is built from systemTime the first time it is
                // opened.
                if (mDialogUtils == null) {
                    break;
                }
                if (dlBeginTime == null) {
                    dlBeginTime = mDialogUtils.showChoiceTime(
                            PublishInvitationActivity.this,
                            BaseDialog.EDITDIALOG.BEGIN_TIME, systemTime, 1);
                }
                if (!dlBeginTime.isShowing()) {
                    dlBeginTime.show();
                }
                break;
            case R.id.end_time_layout:
                // The end dialog is seeded with startTime on its first open only, so later changes
                // to the start do not reach an end dialog that has already been built.
                if (mDialogUtils == null) {
                    break;
                }
                if (dlEndTime == null) {
                    dlEndTime = mDialogUtils.showChoiceTime(
                            PublishInvitationActivity.this, BaseDialog.EDITDIALOG.END_TIME,
                            startTime, 1);
                }
                if (!dlEndTime.isShowing()) {
                    dlEndTime.show();
                }
                break;
            case R.id.publish_times_other_btn:
                // 切换于第3页
                startTime = "";
                endTime = "";
                tvLeft.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.VISIBLE);
                tvMiddle.setText(R.string.place);
                tvLeft.setText(R.string.theme);
                tvRight.setText(R.string.condition);
                toBackBtn.setVisibility(View.VISIBLE);
                toFrontBtn.setVisibility(View.VISIBLE);
                // 清空时间
                tvBeginDateTime.setText("");
                tvEndDateTime.setText("");
                tvBeginDate.setText("");
                tvEndDate.setText("");
                mPublishInvitaionBean.setStartTime(startTime);
                mPublishInvitaionBean.setEndTime(endTime);
                mainScrollLayout.snapToScreen(2);
                break;
            case R.id.publish_times_next_btn:
                // The guard holds whenever this button is tapped on the time screen. A bad start
                // or end keeps the user on screen 1.
                if (mainScrollLayout.getCurScreen() == 1) {
                    if (!StringUtils
                            .laterThanCurrentTime(startTime, systemTime)) {
                        BaseToast.showCenterToast(R.string.start_time_error, 0);
                        return;
                    }
                    if (StringUtils.timeDifference(startTime, endTime) <= 0) {
                        BaseToast.showCenterToast(R.string.start_time_difference, 0);
                        return;
                    }
                }
                tvLeft.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.VISIBLE);
                tvMiddle.setText(R.string.place);
                tvLeft.setText(R.string.theme);
                tvRight.setText(R.string.condition);

                // 切换于第3页
                mainScrollLayout.snapToScreen(2);
                toBackBtn.setVisibility(View.VISIBLE);
                toFrontBtn.setVisibility(View.VISIBLE);

                mPublishInvitaionBean.setStartTime(startTime);
                mPublishInvitaionBean.setEndTime(endTime);
                // Same single-person rule as the forward arrow: the other-place button and the
                // third consumption option show only when the count equals 1.
                addressOtherTxt.setVisibility(mPublishInvitaionBean
                        .getInviteCount() == 1 ? View.VISIBLE : View.GONE);
                consumeThreeTxt.setVisibility(mPublishInvitaionBean
                        .getInviteCount() == 1 ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /*
     * 上传图片
     */
    private void upload(ArrayList<File> fileList) {
        if (fileList == null) {
            BaseToast.showCenterToast("上传失败", 0);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sends the files to the UPLOAD server address from AppContext, using
                    // "uploadImage.do" with "file" as the form field name.
                    UploadPicJob uploadJob = new UploadPicJob(
                            fileList,
                            AppContext.getInstance()
                                    .getHttpServerAddr("UPLOAD"),
                            "uploadImage.do", "file", 1,
                            PublishInvitationActivity.this);
                    uploadJob.execute(1);
                }
            }, 100);
        }
    }

    /**
     * Builds a full-screen popup for choosing between camera and gallery. Its three buttons route
     * back into onClick, and touching the popup's root view closes it and restores the background.
     */
    private void initPopuptWindow() {
        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.popupwindow_select_picture, null, false);
        popMenu = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popMenu.setAnimationStyle(R.style.pop_animation_fade_style);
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
        Button btn_close = (Button) popupWindow_view.findViewById(R.id.pop_close);
        btn_photograph.setOnClickListener(this);
        btn_picture.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    /**
     * Sets popMenu to null after dismissing, so the next add-picture tap inflates a new popup.
     */
    private void dismisPopWindow() {
        if (popMenu != null && popMenu.isShowing()) {
            popMenu.dismiss();
            popMenu = null;
        }
    }

    /**
     * Decodes the picture at the given uri, or the camera temp file when the
     * uri is null.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null when uri is null and no camera temp file exists, when the file cannot be
        // opened, or when decoding runs out of memory; callers then set a null bitmap on the slot.
        Bitmap bitmap = null;
        try {
            if (uri == null) {
                if (mTempCameraFile == null) {
                    return bitmap;
                }
                bitmap = BitmapFactory.decodeStream(getContentResolver()
                        .openInputStream(Uri.fromFile(mTempCameraFile)));
            } else {
                // The decode options are applied only to the given uri; the camera temp file is
                // decoded with default options.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false; // 不进行图片抖动处理
                options.inPreferredConfig = null;// 设置让解码器以最佳方式解码
                // 以下两个字段需一起使用：
                options.inPurgeable = true;// 同时设置才会有效
                options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
                bitmap = BitmapFactory.decodeStream(getContentResolver()
                        .openInputStream(uri), null, options);
            }
            bitmap = new WeakReference<Bitmap>(bitmap).get();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError outOfMemory) {
            outOfMemory.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 展开或收起条件项：展开时箭头向上，收起时箭头向下
     */
    private void showViewOrNot(View view, ImageView iv) {
        // isShown also depends on ancestor visibility, so the row counts as collapsed whenever it
        // or any parent is hidden, and the next tap expands it.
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
     * Joins every selected requirement value with a trailing ';' into the bean's demand, taking
     * the groups in the order sex, age, education, demanAssets if non-null, then car/house. Order
     * inside a group follows HashMap iteration. Example: male and one age range give "m;a;", and
     * empty maps give "".
     */
    private void getPublishParam() {
        deman = new StringBuilder();
        Iterator<String> sexKeys = req_Sex.keySet().iterator();
        while (sexKeys.hasNext()) {
            String key = sexKeys.next();
            String val = req_Sex.get(key).toString();
            deman.append(val + ";");
        }
        Iterator<String> ageKeys = req_Age.keySet().iterator();
        while (ageKeys.hasNext()) {
            String key = ageKeys.next();
            String val = req_Age.get(key).toString();
            deman.append(val + ";");
        }
        Iterator<String> degreeKeys = req_Degree.keySet().iterator();
        while (degreeKeys.hasNext()) {
            String key = degreeKeys.next();
            String val = req_Degree.get(key).toString();
            deman.append(val + ";");
        }
        if (demanAssets != null) {
            deman.append(demanAssets + ";");
        }
        Iterator<String> carHouseKeys = req_CarHouse.keySet().iterator();
        while (carHouseKeys.hasNext()) {
            String key = carHouseKeys.next();
            String val = req_CarHouse.get(key).toString();
            deman.append(val + ";");
        }
        mPublishInvitaionBean.demand = deman.toString();
        YYLog.d("devlog", mPublishInvitaionBean.demand);
    }

    // 发布邀约
    private void publishInvitation() {
        AsynTaskExcutor.executeTask(
                new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
                    @Override
                    public RspStringEntity run() {
                        RspStringEntity entity = null;
                        try {
                            mPublishInvitaionBean.setCode(DBUtils
                                    .getCityModelByName(cityName).getCode());
                            entity = mInviteSession
                                    .publishInvite(mPublishInvitaionBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return entity;
                    }

                    @Override
                    public void finishedCallback(RspStringEntity response) {
                        dismissLoadingDialog();
                        // responseFiter returns true for a response that should stop the flow; the
                        // loading dialog is already dismissed either way.
                        if (responseFiter(response)) {
                            return;
                        }
                        BaseToast.showCenterToast("发布成功", 1);
                        Intent toMain = new Intent(PublishInvitationActivity.this,
                                InvitDetailActivity.class);
                        InviteBean ib = new InviteBean();
                        ib.setId(response.getResult());
                        toMain.putExtra("invit", ib);
                        startActivity(toMain);
                        finish();
                    }
                });
    }

    // 点击了某个商家
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A row tap opens the seller's detail page. Choosing the seller for the invitation is done
        // through the adapter's onSellerClick callback instead.
        switch (parent.getId()) {
            case R.id.publishaddress_listview:
                Intent intent = new Intent(this, ShopDetailActivity.class);
                intent.putExtra("seller_id", mSellerBeans.get(position)
                        .getSellerId());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void callReveiveLocation(LocationBean locationBean) {
        if (locationBean != null) {
            latitude = Double.valueOf(locationBean.getLatitude());
            longitude = Double.valueOf(locationBean.getLongtitude());
            cityName = locationBean.getCityName();
        }
        getSellerList();
    }

    /**
     * Loads nearby sellers for the current coordinates and city code. On success it replaces
     * mSellerBeans and builds an adapter with no row selected.
     */
    private void getSellerList() {
        AsynTaskExcutor.executeTask(
                new AsynTaskExcutor.AsynTaskRunnable<RspGetSellerList>() {
                    @Override
                    public RspGetSellerList run() {
                        RspGetSellerList bsb = null;
                        try {
                            bsb = mSellerSession.getSellerList(latitude,
                                    longitude, 2, 1, DBUtils
                                            .getCityModelByName(cityName)
                                            .getCode(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bsb;
                    }

                    @Override
                    public void finishedCallback(RspGetSellerList response) {
                        dismissLoadingDialog();
                        if (!responseFiter(response)) {
                            mSellerBeans = response.getResult().getList();
                            mPublishInvitationAdapter = new PublishInvitationAdapter(
                                    response.getResult().getList(),
                                    mContext, -1, null);
                            mPublishInvitationAdapter.setOnSellerItemSelecter(PublishInvitationActivity.this);
                            mSellerListview
                                    .setAdapter(mPublishInvitationAdapter);
                        }
                        // In edit mode initEditAddress runs whether or not the response passed, so
                        // the saved seller and pattern are restored even when the list failed to
                        // load.
                        if (mEditBean != null) {
                            initEditAddress();
                        }
                    }
                });
    }

    @Override
    public void onSellerClick(SellerBean seller) {
        mPublishInvitaionBean.setSeller(seller);
        sellerid = seller.getSellerId();
        selectSellerId = seller.getSellerId();
        mPublishInvitaionBean.setSellerId(sellerid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The meeting-place result puts the chosen seller at the head of the list. When the list
        // is non-empty and its first entry differs, the last entry is dropped so the length stays
        // the same: [A,B,C] with D picked becomes [D,A,B]; picking A leaves it unchanged.
        if (requestCode == START_MeetPlaceActivity && resultCode == 2) {
            SellerBean sb = (SellerBean) data.getSerializableExtra("seller");
            if (sb == null) {
                return;
            } else {
                // 获取到商家，并选择了商家
                selectSellerId = sb.getSellerId();
                if (mSellerBeans == null || mSellerBeans.size() == 0) {
                    mSellerBeans.add(0, sb);
                } else {
                    // 列表首项已是该商家时不添加
                    if (!selectSellerId.equals(mSellerBeans.get(0)
                            .getSellerId())) {
                        mSellerBeans.remove(mSellerBeans.size() - 1);
                        mSellerBeans.add(0, sb);
                    }
                }

                // A new adapter is built with selection 0 so the inserted seller shows as chosen,
                // and it replaces mPublishInvitationAdapter so the other-place button clears the
                // right one.
                PublishInvitationAdapter pia = new PublishInvitationAdapter(
                        mSellerBeans, mContext, 0, null);
                pia.setOnSellerItemSelecter(PublishInvitationActivity.this);
                mSellerListview.setAdapter(pia);
                mPublishInvitationAdapter = pia;
                sellerid = sb.getSellerId();
                mPublishInvitaionBean.setSeller(sb);
            }
        }
        // Gallery picks fill slots from index 4 - MAX_PICTURE_SELECT onward. Example: with all
        // four free, picking two fills slots 0 and 1 and leaves MAX_PICTURE_SELECT at 2, so the
        // next pick starts at slot 2.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            mSelectPath = data.getStringArrayListExtra("select_result");
            if (!mSelectPath.isEmpty()) {
                File firstFile = new File(mSelectPath.get(0));
                for (int i = 0; i < mSelectPath.size(); i++) {
                    File file = new File(mSelectPath.get(i));
                    resultList.add("file://"
                            + file.getAbsolutePath());
                    Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(file));
                    ImageView iv = listPictures.get(4 - MAX_PICTURE_SELECT
                            + i);
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageBitmap(bitmap);
                }
                MAX_PICTURE_SELECT -= mSelectPath.size();
            } else {
                BaseToast.showCenterToast(R.string.select_pic_error, 0);
            }
        } else {
            /****************** 相机部分 *********************/
            if (requestCode == 100 && resultCode == RESULT_OK) {
                Intent intent = BaseSelectPictureUtil.getCropImageIntent(this,
                        Uri.fromFile(mTempCameraFile));
                if (intent == null) {
                    return;
                }
                startActivityForResult(intent, GET_PHOTO_BY_CAMERA);
            }
            // The cropped picture is read back from the temp file and placed in the next free
            // slot. This is done only while free slots remain, and it uses up one slot.
            if (requestCode == GET_PHOTO_BY_CAMERA && data != null
                    && MAX_PICTURE_SELECT > 0) {
                Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(mTempCameraFile));
                resultList.add("file://"
                        + mTempCameraFile.getAbsolutePath());
                ImageView iv = listPictures.get(4 - MAX_PICTURE_SELECT);
                iv.setVisibility(View.VISIBLE);
                iv.setImageBitmap(bitmap);
                MAX_PICTURE_SELECT -= 1;
            }
            // 来自预览界面的反馈请求
            if (requestCode == REQUEST_PREVIEW && resultCode == 52) {
                Bundle data1 = data.getBundleExtra("b");
                resultList = data1.getStringArrayList("imglist");
                int i = 0;
                for (i = 0; i < resultList.size(); i++) {
                    ImageView iv = listPictures.get(i);
                    iv.setVisibility(View.VISIBLE);
                    if (mEditBean != null) {
                        YYImageLoader.displayImage(resultList.get(i), iv);
                    } else {
                        String flie_path = resultList.get(i);
                        File f = new File(flie_path.replace(
                                "file://", ""));
                        Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(f));
                        iv.setImageBitmap(bitmap);
                    }
                }
                // 多余的imageview空间隐藏
                for (i = resultList.size(); i < listPictures.size(); i++) {
                    listPictures.get(i).setVisibility(View.GONE);
                }
                // 重置可选择的图片数
                MAX_PICTURE_SELECT = 4 - resultList.size();
            }
        }
    }

    // 事件类型为1000时关闭页面
    @Override
    public void onEventMainThread(YYEvent event) {
        // EventBus calls this on the main thread because onCreate registered the activity; other
        // event types are ignored.
        if (event.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no EventBus events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void saveClick(BaseDialog.EDITDIALOG type, String param1, String param2,
                          String param3) {
        if (type == BaseDialog.EDITDIALOG.BEGIN_TIME) {
            tvBeginDate.setText(param1);
            String time = param2 + ":" + param3;
            tvBeginDateTime.setText(time);
            startTime_date = param1.replace("年", "-").replace("月", "-")
                    .replace("日", "");
            startTime_time = time + ":00";
            startTime = startTime_date + " " + startTime_time;
        } else if (type == BaseDialog.EDITDIALOG.END_TIME) {
            tvEndDate.setText(param1);
            String time = param2 + ":" + param3;
            tvEndDateTime.setText(time);
            endTime_date = param1.replace("年", "-").replace("月", "-")
                    .replace("日", "");
            endTime_time = time + ":00";
            endTime = endTime_date + " " + endTime_time;
        } else if (type == BaseDialog.EDITDIALOG.INVITE_NUM) {
            tvInviteNum.setText(param1);
            if (mEditBean != null) {
                if (mEditBean.getPattern().equals(
                        YYTools.ConsumeType.HESHETREAT.getType())
                        && !param1.equals("1人")) {
                    pattern = YYTools.ConsumeType.AA.getType();
                    mPublishInvitaionBean.setPattern(pattern);
                    setItemTxtbg(consumeTxts, consumeOneTxt);
                }
                String num = tvInviteNum.getText().toString().replace("人", "");
                try {
                    mPublishInvitaionBean
                            .setInviteCount(num.indexOf("+") != -1 ? -1
                                    : Integer.valueOf(num));
                } catch (Exception e) {
                    mPublishInvitaionBean.setInviteCount(1);
                }
            }
        }
    }

    /**
     * Adds one hour to c, which changes the caller's calendar, formats that as the start, then
     * adds five more minutes for the end. Example: c at 14:58 gives a start of 15:58 and an end of
     * 16:03; Calendar carries any day or month rollover. Minutes are zero-padded, while hours,
     * days and months are not.
     */
    private void getDefaultStartTime(Calendar c) {
        // 初始化邀约的默认起始时间为开始日期的一个小时之后，结束时间为开始日期的一个小时后加5分钟
        c.add(Calendar.HOUR_OF_DAY, 1);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String dst = "";
        String dstTime = "";
        // Calendar months count from 0, hence the +1.
        dst = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"
                + day + "日";
        tvBeginDate.setText(dst);
        // 开始日期（年-月-日）
        startTime_date = dst.replace("年", "-").replace("月", "-")
                .replace("日", "");

        if (minute < 10) {
            dstTime = hour + ":0" + minute;
        } else {
            dstTime = hour + ":" + minute;
        }
        tvBeginDateTime.setText(dstTime);
        startTime_time = dstTime + ":00";
        startTime = startTime_date + " " + startTime_time;
        c.add(Calendar.MINUTE, 5);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        dst = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"
                + c.get(Calendar.DAY_OF_MONTH) + "日";
        dstTime = "";
        tvEndDate.setText(dst);
        if (minute < 10) {
            dstTime = hour + ":0" + minute;
        } else {
            dstTime = hour + ":" + minute;
        }
        tvEndDateTime.setText(dstTime);
        endTime_date = dst.replace("年", "-").replace("月", "-")
                .replace("日", "");
        endTime_time = dstTime + ":00";
        endTime = endTime_date + " " + endTime_time;
    }

    // 获取系统时间
    private void getSysdateTime() {
        tvBeginDate.setText(R.string.get_server_time);
        tvBeginDateTime.setText("");
        tvEndDate.setText(R.string.get_server_time);
        tvEndDateTime.setText("");
        AsynTaskExcutor.executeTask(
                new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
                    @Override
                    public RspStringEntity run() {
                        return mInviteSession.getSysdateTime();
                    }

                    @Override
                    public void finishedCallback(RspStringEntity response) {

                        // The filter used here shows no toast, so a failed time request silently
                        // falls back to the device clock.
                        if (!responseFiterWithOutToast(response)) {
                            systemTime = response.getResult();
                            if (TextUtils.isEmpty(systemTime)) {
                                SimpleDateFormat formatter = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                Date curDate = new Date(
                                        System.currentTimeMillis()); // 获取当前时间
                                systemTime = formatter.format(curDate);

                                Calendar c = Calendar.getInstance(Locale
                                        .getDefault());
                                getDefaultStartTime(c);
                            } else {
                                // The server string is parsed with the same pattern the fallback
                                // formats with, so systemTime has one format on both paths.
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                Date date1 = null;
                                try {
                                    date1 = sdf.parse(systemTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                GregorianCalendar cal = new GregorianCalendar();
                                cal.setTime(date1);
                                getDefaultStartTime(cal);
                            }
                        } else {
                            SimpleDateFormat formatter = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            Date curDate = new Date(
                                    System.currentTimeMillis()); // 获取当前时间
                            systemTime = formatter.format(curDate);

                            Calendar c = Calendar.getInstance(Locale
                                    .getDefault());
                            getDefaultStartTime(c);
                        }
                        // Created last, after systemTime is known. The begin-time and end-time
                        // rows do nothing while this is null.
                        mDialogUtils = new DialogUtils(
                                mContext, systemTime);
                    }
                });
    }

    /****************** 图片上传部分 *********************/
    private PopupWindow popMenu;
    /**
     * The four picture slots, filled in the order the next free index 4 - MAX_PICTURE_SELECT
     * gives.
     */
    private List<ImageView> listPictures;
    private final File PHOTO_DIR = new File(Environment
            .getExternalStorageDirectory() + "/dralato/HEAD");
    /**
     * The starting temp path is PHOTO_DIR's absolute path with "temp.jpg" appended directly. The
     * camera action replaces it with a file from FileUtils.createTmpFile.
     */
    private File mTempCameraFile = new File(PHOTO_DIR.getAbsolutePath()
            + "temp.jpg");
    /**
     * Request code for the crop step that follows a camera capture.
     */
    private final int GET_PHOTO_BY_CAMERA = 1030;
    /**
     * Number of free picture slots, starting at 4. Gallery, camera and saved images lower it, and
     * a preview result resets it to 4 minus the list size.
     */
    private int MAX_PICTURE_SELECT = 4;
    private ArrayList<String> resultList = new ArrayList<String>();
    /**
     * The saved pictures whose server URLs initEditThemeType adds to resultList.
     */
    private List<SellerImageBean> mEditTempList = new ArrayList<SellerImageBean>();

    @Override
    public void onPreUpload() {
    }

    @Override
    public void onProgress(int nowIndex, int totalCount, UploadResult result) {
        // A failed upload reports no result; uploadFail handles it.
        if (result == null) {
            return;
        }
        File dir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = dir + "/" + result.getNewName();
        FileUtils.copyFile(resultList.get(
                nowIndex - 1).replace("file://", ""), path);
        if (nowIndex == totalCount) {
            mImageIds.append(result.getId());
        } else {
            mImageIds.append(result.getId() + ";");
        }
    }

    @Override
    public void uploadSuccess(int count) {
        mPublishInvitaionBean.setImageId(mImageIds.toString());
        if (mEditBean == null) {
            publishInvitation();
        } else {
            editInviteInfo();
        }
        // 成功后清空缓存图片
        FileUtils.clearTempFile();
    }

    @Override
    public void uploadFail(int count) {
        mImageIds.setLength(0);
        dismissLoadingDialog();
        BaseToast.showCenterToast("上传失败", 0);
    }

    /****************** 编辑功能实现部分 *********************/

    /**
     * 初始化邀约主题类型
     */
    private void initEditThemeType() {
        if (PublishInvitaionBean.Theme.FINDPROJECT.getType().equals(
                mEditBean.getType())) {
            themeType = PublishInvitaionBean.Theme.FINDPROJECT.getType();
            setTextColor(themeTxts, R.id.index_iv_find_project);
        } else if (PublishInvitaionBean.Theme.FINDFUND.getType().equals(
                mEditBean.getType())) {
            themeType = PublishInvitaionBean.Theme.FINDFUND.getType();
            setTextColor(themeTxts, R.id.index_iv_find_money);
        } else if (PublishInvitaionBean.Theme.FINDTALENT.getType().equals(
                mEditBean.getType())) {
            themeType = PublishInvitaionBean.Theme.FINDTALENT.getType();
            setTextColor(themeTxts, R.id.index_iv_find_talent);
        } else if (PublishInvitaionBean.Theme.MAKEFRIENDS.getType().equals(
                mEditBean.getType())) {
            themeType = PublishInvitaionBean.Theme.MAKEFRIENDS.getType();
            setTextColor(themeTxts, R.id.index_iv_find_friend);
        }
        themeEdit.setText(mEditBean.getInviteTitie());
        tvInviteNum.setText(getResources().getString(R.string.invite_num,
                mEditBean.getInviteCount()));
        if (mEditBean.getInviteImages() != null) {
            for (int i = 0; i < mEditBean.getInviteImages().size(); i++) {
                SellerImageBean sib = (SellerImageBean) mEditBean.getInviteImages().get(i);
                String url = ImageUtils.getAlbumPhotoUrl(
                        (Activity) mContext,
                        sib.getImageName(), 3);
                // Saved images take the slots from the current free index onward, and the free
                // count drops by the number of images afterwards.
                ImageView iv = listPictures.get(4 - MAX_PICTURE_SELECT + i);
                iv.setVisibility(View.VISIBLE);
                YYImageLoader.displayImage(url, iv);
                resultList.add(url);
                mEditTempList.add(sib);
            }
            MAX_PICTURE_SELECT -= mEditBean.getInviteImages().size();
            mPublishInvitaionBean.setImageId(mImageIds.toString());
        }
    }

    /**
     * Rebuilds the time screen from the saved start and end. The start is moved back one hour
     * because getDefaultStartTime adds one: a saved 20:00 becomes 19:00 and is shown again as
     * 20:00. The end that call computes is then overwritten from the saved end. If either saved
     * time is empty, the server clock path is used instead.
     */
    private void initEditTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date dateEndtime = null;
        if (!TextUtils.isEmpty(mEditBean.getStartTime())
                && !TextUtils.isEmpty(mEditBean.getEndTime())) {
            try {
                date1 = sdf.parse(mEditBean.getStartTime());
                dateEndtime = sdf.parse(mEditBean.getEndTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            GregorianCalendar cal1 = new GregorianCalendar();
            cal1.setTime(date1);
            GregorianCalendar cal2 = new GregorianCalendar();
            cal2.setTime(dateEndtime);
            cal1.add(Calendar.HOUR_OF_DAY, -1);
            getDefaultStartTime(cal1);
            // The saved start stands in for the current time, so the time dialogs and later start
            // checks measure against it instead of the server clock.
            systemTime = startTime;
            mDialogUtils = new DialogUtils(mContext, systemTime);

            // Overwritten below by the reformatted end, which drops the saved seconds and writes
            // ":00".
            endTime = mEditBean.getEndTime();
            int hour = cal2.get(Calendar.HOUR_OF_DAY);
            int minute = cal2.get(Calendar.MINUTE);
            int day = cal2.get(Calendar.DAY_OF_MONTH);
            String dst = "";
            String dstTime = "";
            dst = cal2.get(Calendar.YEAR) + "年"
                    + (cal2.get(Calendar.MONTH) + 1) + "月" + day + "日";
            tvEndDate.setText(dst);
            if (minute < 10) {
                dstTime = hour + ":0" + minute;
            } else {
                dstTime = hour + ":" + minute;
            }
            tvEndDateTime.setText(dstTime);
            endTime_date = dst.replace("年", "-").replace("月", "-")
                    .replace("日", "");
            endTime_time = dstTime + ":00";
            endTime = endTime_date + " " + endTime_time;
        } else {
            getSysdateTime();
        }
    }

    /**
     * Runs after the seller list loads. It inserts the saved seller at the head of the list with
     * the same rule as the meeting-place result, selects row 0, and re-checks the saved
     * consumption pattern that initTabAddress had reset to AA.
     */
    private void initEditAddress() {
        SellerBean sb = mEditBean.getSeller();
        if (sb != null) {
            // 获取到商家，并选择了商家
            selectSellerId = sb.getSellerId();
            if (mSellerBeans == null || mSellerBeans.size() == 0) {
                mSellerBeans.add(0, sb);
            } else {
                // 列表首项已是该商家时不添加
                if (!selectSellerId.equals(mSellerBeans.get(0).getSellerId())) {
                    mSellerBeans.remove(mSellerBeans.size() - 1);
                    mSellerBeans.add(0, sb);
                }
            }

            PublishInvitationAdapter pia = new PublishInvitationAdapter(
                    mSellerBeans, mContext, 0, null);
            pia.setOnSellerItemSelecter(PublishInvitationActivity.this);
            mSellerListview.setAdapter(pia);
            mPublishInvitationAdapter = pia;
            sellerid = sb.getSellerId();
            mPublishInvitaionBean.setSeller(sb);
        }
        if (YYTools.ConsumeType.AA.getType().equals(mEditBean.getPattern())) {
            pattern = YYTools.ConsumeType.AA.getType();
            mPublishInvitaionBean.setPattern(pattern);
            setItemTxtbg(consumeTxts, consumeOneTxt);
        } else if (YYTools.ConsumeType.MYTREAT.getType().equals(
                mEditBean.getPattern())) {
            pattern = YYTools.ConsumeType.MYTREAT.getType();
            mPublishInvitaionBean.setPattern(pattern);
            setItemTxtbg(consumeTxts, consumeTwoTxt);
        } else if (YYTools.ConsumeType.HESHETREAT.getType().equals(
                mEditBean.getPattern())) {
            pattern = YYTools.ConsumeType.HESHETREAT.getType();
            mPublishInvitaionBean.setPattern(pattern);
            setItemTxtbg(consumeTxts, consumeThreeTxt);
        }
    }

    /**
     * Maps each saved requirement's type and name onto the matching option button and map entry.
     * Age, education and car/house clear their all option for any requirement of that type, and
     * sex goes through setItemTxtbg. Afterwards getPublishParam fills the demand, so an edit saved
     * before reaching screen 3 keeps its filters.
     */
    private void initEditRequire() {
        if (mEditBean.getRequirements() != null) {
            for (RequirementsBean rb : mEditBean.getRequirements()) {
                if (YYTools.Requirement.SEX.getReq().equals(
                        rb.getRequirementType())) {
                    if ("男".equals(rb.getRequirementName())) {
                        setItemTxtbg(sexTxts, sexOneTxt);
                        req_Sex.put(key_Sex_male,
                                "f076f3d1-bdda-4a2f-ab34-9256d6a7804b");
                    }
                    if ("女".equals(rb.getRequirementName())) {
                        setItemTxtbg(sexTxts, sexTwoTxt);
                        req_Sex.put(key_Sex_female,
                                "b86454f4-c186-42c8-8ea8-d82b26127cc7");
                    }
                } else if (YYTools.Requirement.AGE.getReq().equals(
                        rb.getRequirementType())) {
                    ageAllTxt
                            .setBackgroundResource(R.drawable.publishactionitembg_normal);
                    if ("18岁以下".equals(rb.getRequirementName())) {
                        ageOneTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_Age.put(key_age_18_below,
                                "b3eecfa3-4b5a-46c1-9b7a-0f50cd542426");
                    } else if ("18～25岁".equals(rb.getRequirementName())) {
                        ageTwoTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_Age.put(key_age_18to25,
                                "1ef62c07-037b-45ef-9d37-59526458c41b");
                    } else if ("26～40岁".equals(rb.getRequirementName())) {
                        ageThreeTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_Age.put(key_age_25to40,
                                "fede112e-9598-425e-8545-c2f7871a0a4e");
                    } else if ("41～60岁".equals(rb.getRequirementName())) {
                        ageFourTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_Age.put(key_age_40to60,
                                "36590ea1-f872-4e4d-a26c-b10b5c82fb0a");
                    } else if ("60岁以上".equals(rb.getRequirementName())) {
                        ageFiveTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_Age.put(key_age_60above,
                                "1d50b7f3-e8d7-4179-9b78-a2738e1b88dd");
                    }
                } else if (YYTools.Requirement.EDUCATION.getReq().equals(
                        rb.getRequirementType())) {
                    educateAllTxt
                            .setBackgroundResource(R.drawable.publishactionitembg_normal);
                    if ("初高中".equals(rb.getRequirementName())) {
                        educateOneTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_Degree.put(key_degree_SeniorHighSchool,
                                "2a62d11d-0b17-49a4-8d2b-c3fdec4b275b");
                    } else if ("大专".equals(rb.getRequirementName())) {
                        educateTwoTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_Degree.put(key_degree_JuniorCollege,
                                "b5aab2ae-1b46-4689-9b23-d81cb20e5ae3");
                    } else if ("本科".equals(rb.getRequirementName())) {
                        educateThreeTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_Degree.put(key_degree_UndergraduateDiploma,
                                "b53590c2-ab06-4d49-bade-5689f55f27ff");
                    } else if ("硕士".equals(rb.getRequirementName())) {
                        educateFourTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_Degree.put(key_degree_Master,
                                "0ebe3885-d40d-46e4-8c56-2715f2ead801");
                    } else if ("博士".equals(rb.getRequirementName())) {
                        educateFiveTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_Degree.put(key_degree_LearnedScholar,
                                "b6fd831c-8c0b-4a11-8201-e899b8160cf9");
                    }
                } else if (YYTools.Requirement.FIXEDASSETS.getReq().equals(
                        rb.getRequirementType())) {
                    houseAllTxt
                            .setBackgroundResource(R.drawable.publishactionitembg_normal);
                    if ("有车".equals(rb.getRequirementName())) {
                        houseTwoTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_CarHouse.put(key_CarHouse_car,
                                "178f3c85-abde-4a8d-a90d-57a21e43c88a");
                    } else if ("有房".equals(rb.getRequirementName())) {
                        houseOneTxt
                                .setBackgroundResource(R.drawable.publishactionitembg_checked);
                        req_CarHouse.put(key_CarHouse_house,
                                "76d65178-739e-420b-8486-d9cf2cd0119e");
                    }
                }

            }
        }
        getPublishParam();
    }

    /**
     * 编辑邀约信息
     */
    private void editInviteInfo() {
        mPublishInvitaionBean.setInviteTitle(themeEdit.getText().toString());
        mPublishInvitaionBean.setThemeType(themeType);
        if (mainScrollLayout.getCurScreen() == 1) {
            if (!StringUtils.laterThanCurrentTime(startTime, systemTime)) {
                dismissLoadingDialog();
                BaseToast.showCenterToast(R.string.start_time_error, 0);
                return;
            }
            if (StringUtils.timeDifference(startTime, endTime) <= 0) {
                dismissLoadingDialog();
                BaseToast.showCenterToast(R.string.start_time_difference, 0);
                return;
            }
        }
        mPublishInvitaionBean.setStartTime(startTime);
        mPublishInvitaionBean.setEndTime(endTime);
        mPublishInvitaionBean.setSellerId(sellerid);
        mPublishInvitaionBean.setPattern(pattern);
        AsynTaskExcutor.executeTask(
                new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
                    @Override
                    public RspStringEntity run() {
                        RspStringEntity entity = null;
                        try {
                            mPublishInvitaionBean.setCode(DBUtils
                                    .getCityModelByName(cityName).getCode());
                            entity = mInviteSession.editInviteInfo(
                                    mPublishInvitaionBean, mEditBean.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return entity;
                    }

                    @Override
                    public void finishedCallback(RspStringEntity response) {
                        dismissLoadingDialog();
                        if (responseFiter(response)) {
                            return;
                        }
                        BaseToast.showCenterToast("修改成功", 1);
                        setResult(InvitDetailActivity.RESULT_EDIT_CODE);
                        PublishInvitationActivity.this.finish();
                    }
                });
    }
}
