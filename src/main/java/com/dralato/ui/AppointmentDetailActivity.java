/*
 * Shows one invitation in detail, lets the viewer apply to it, sign in, rate it or withdraw, and
 * shares it to social apps. onCreate hands the layout and this activity to showContentView, and
 * initUi reads the invite from the launching intent and starts two background loads through
 * AsynTaskExcutor: the first page of comments and the full invite detail. The detail callback
 * replaces inviteInfo and calls setAppointmentInfo2Ui, which fills every section and sets mIsOk,
 * mIsEligible and the title button's tag. onClick reads that state to pick the next screen.
 * EventBus events delivered to onEventMainThread clear lists and rerun the same loads, and the
 * share dialog calls back into itemClick to build the shared payload.
 */
package com.dralato.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.dralato.R;
import com.dralato.adapter.BeSureAppointAdapter;
import com.dralato.adapter.InviteMessageAdapter;
import com.dralato.adapter.InvitesImageAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.RequirementsBean;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.SellerBean;
import com.dralato.bean.SellerImageBean;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.bean.invite.RspGetKeepAnAppointmentList;
import com.dralato.bean.share.ShareBean;
import com.dralato.biz.session.BizCommentService;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.biz.session.ShareSession;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.BaseToast;
import com.dralato.utils.BitmapUtil;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.PopupUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.ChildListView;
import com.dralato.widget.TagView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppointmentDetailActivity extends BaseActivity implements
        IBaseView.InitUI, View.OnClickListener, BaseDialog.ShareItemClickListener, IWeiboHandler.Response,
        AdapterView.OnItemClickListener, IBaseView.onRetryListener, LogoImageClickListener {

    /**
     * Used both as the request code for the apply screens and as the result code onActivityResult
     * matches, so an apply screen must finish with this value as its result code for the button to
     * update.
     */
    public static final int INTENT_APPLY_APPOINT = 100;
    /**
     * Extra key for a boolean result that is true when the application went through; read back in
     * onActivityResult.
     */
    public static final String INTENT_APPLY_OK_OR_NOT = "apply";
    /**
     * Request code for AddReplyActivity.
     */
    public static final int INTENT_ADDREPLY = 101;
    private TextView tvEndTime;// 结束时间
    private TextView tvPeople;// 广场显示人数
    private TextView tvUserName;// 用户名称
    private TextView tvThemeDetaile;// 主题详情
    private TextView tvStartTime;// 开始时间
    private TextView tvShopName;// 商店名称
    private TextView tvAddress;// 商店地址
    private TextView tvTelephone;// 商店电话
    private TextView tvConsumeType;// 消费类型
    private TextView tvGender;// 性别；
    private TextView tvAge;// 年龄
    private TextView tvEdu;// 学历；
    private TextView tvRes;// 资产
    private ImageView ivHead;// 头像；
    private ImageView ivShop;// 商店图片；
    private ImageView ivAddReply;
    /**
     * Title-bar icon; its tag string decides what a tap does: the cancel string opens the popup
     * menu, any other value opens the share dialog.
     */
    private ImageView btnRight;// 右边分享的按钮；
    private Button btnSubmit;// 报名按钮；
    private GridView inviteImageGridview;
    /**
     * Comment list with two footers: footView links to the full reply list and footView2 shows the
     * no-message text.
     */
    private ChildListView listViewReply;// 留言布；
    /**
     * Built only when the loaded invite is in the ACCEPTED state, in the same step that puts the
     * cancel tag on btnRight, so onClick never shows it before it exists.
     */
    private PopupWindow pwindow;// 弹窗；
    private LinearLayout linEndTime;
    private ImageView ivStartTime;
    private LinearLayout linNoPlace;
    private LinearLayout linBesureAppoint;
    private LinearLayout linBeSureDiVide;
    private TextView tvBeSureTips;
    private LinearLayout linRequire;
    private View divideRequireUp;
    private View divideRequireDown;
    private View viewDivideLine1;
    private View viewDivideLine2;
    private View viewDevidePeopleBottom;// 线底条
    private View divideReplyUp;
    private View divideReplyDown;
    private LinearLayout linReply;
    private LinearLayout linPeopleNums;
    private LinearLayout linPeopleNumsLines;
    private LinearLayout shopLay;

    private String dotor;
    /**
     * Weibo share handle created in initSinaWeibo and passed to ShareSession when sharing to
     * Weibo.
     */
    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Invite owner taken from the loaded detail; null until that load returns, and read by the
     * user-info click and by itemClick.
     */
    private User mUser;
    /**
     * URL of the first seller logo, stored each time the shop image is loaded.
     */
    private String mIvShopUrl;
    private Dialog tipsDialog;
    /**
     * Starts as the "invit" extra from the intent and is replaced by each successful detail load;
     * the submit, seller and share handlers read whichever is current.
     */
    private InviteBean inviteInfo;
    /**
     * Id copied from the intent's invite once in initUi; every load, reply screen and cancel
     * request uses it.
     */
    private String mInviteId;
    /**
     * Logged-in user; validatePublishInvite marks it real-name and saves it after a positive
     * server check.
     */
    private User mCurrentUser;
    ShareSession mShareSession;
    /**
     * Share dialog currently shown; the Weibo branch of itemClick dismisses it.
     */
    private Dialog mDialog;
    /**
     * Grid of people who confirmed attendance, fed from beSureList.
     */
    private GridView beSureGridView;// 确定要参与的人；
    private String userLogoUrl;
    /**
     * Thumbnail built for the last share; onDestroy recycles it.
     */
    private Bitmap bitmap;
    /**
     * Current user id read from shared preferences under "currentuserid"; sent with the detail and
     * cancel requests.
     */
    private String mUserId;
    /**
     * "See more" footer; tapping it opens ReplyListActivity for this invite.
     */
    private View footView;
    private TextView tvFootView;
    /**
     * Footer whose text becomes no_message when the comment list is empty.
     */
    private View footView2;
    private View relFoot;
    private InviteMessageAdapter adapter;
    private BizInviteSession mInviteSession;
    private Button btnMoreBeSureAppoint;
    private BeSureAppointAdapter beSusreAdapter;
    /**
     * Filled with addAll and emptied with clear, never reassigned, and each change is followed by
     * notifyDataSetChanged on the adapter built from it.
     */
    private List<RspGetKeepAnAppointmentList.KeepAnAppointmentList> beSureList;
    /**
     * True when the screen was opened from a push message; initUi then hides requirements,
     * replies, counts and the submit button.
     */
    private boolean isAppointHim;
    private TextView tvOwnerAuth;
    private TagView tagViewOwner;
    /**
     * Copy of the loaded invite's isAreEligible flag; the submit button requires it before
     * starting an application.
     */
    private boolean mIsEligible;
    /**
     * Comment rows shown by adapter; like beSureList it is only cleared and appended to.
     */
    private List<RspGetComment.Comment> list;
    /**
     * Page number reported by the last comment response; written from the background part of the
     * load.
     */
    private int mCuurentPage;
    private InvitesImageAdapter invitesImageAdapter;
    private List<SellerImageBean> invitesImageList;
    /**
     * Images of the loaded invite; the image grid's click handler turns them into preview URLs.
     */
    private List<SellerImageBean> listImages;
    private RelativeLayout userLay;

    private RelativeLayout relUser;
    private LinearLayout linSellerInfo;
    protected ScrollView scrollview;
    /**
     * True only after a load where the invite reports isOK and a non-empty status; it sends a
     * submit tap down the apply path, and an apply result or success event sets it back to false.
     */
    private boolean mIsOk;
    /**
     * Number of comments requested per load; this screen shows only the newest page of three.
     */
    private int mPageSize = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisiable(View.VISIBLE);
        // Registration is paired with the unregister in onDestroy; without it the YYEvent handlers
        // never run.
        EventBus.getDefault().register(this);
        showContentView(R.layout.activity_appointment_detail, this);
        setTitleText(R.string.appoint_detail);
        // ShareSession receives the saved state so it can restore its own share state after
        // recreation.
        mShareSession = new ShareSession(mContext, savedInstanceState);
        // Weibo callbacks only arrive if the share API is registered before the user shares.
        initSinaWeibo(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by resultCode, not requestCode, and the intent must carry data
        // for either branch to run.
        if (resultCode == INTENT_APPLY_APPOINT && data != null) {
            boolean isApplyOk = data.getBooleanExtra(INTENT_APPLY_OK_OR_NOT, false);
            // A successful application turns the button grey with the already-applied text and
            // drops its listener, so a second tap does nothing.
            if (isApplyOk) {
                mIsOk = false;
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                btnSubmit.setText(R.string.already_applied);
                btnSubmit.setOnClickListener(null);
            }
        }

        if (resultCode == INTENT_ADDREPLY && data != null) {
            data.getBooleanExtra(INTENT_APPLY_OK_OR_NOT, false);
        }

    }

    @Override
    public void initUi() {
        // The logged-in user is needed later when validatePublishInvite updates the real-name
        // flag.
        mCurrentUser = new BizUserServiceSession(mContext).getLoginUesr();
        mInviteSession = new BizInviteSession(mContext);
        // The title's right icon starts as the share icon; setAppointmentInfo2Ui may swap it for
        // the more-menu icon once the status is known.
        showRight(View.VISIBLE);
        btnRight = (ImageView) getRightView();
        setRightClickListener(this);
        btnRight.setBackgroundResource(R.drawable.titleshareicon);
        btnRight.setVisibility(View.VISIBLE);

        relUser = (RelativeLayout) findViewById(R.id.item_fm_user);
        // Both footers are inflated with no parent; setListenerAndAdapter and the comment callback
        // attach and detach them.
        footView2 = LayoutInflater.from(mContext).inflate(R.layout.foot_layout,
                null);
        footView = LayoutInflater.from(mContext).inflate(R.layout.foot_layout2,
                null);
        tvFootView = (TextView) footView.findViewById(R.id.foot_view2_tv_right);
        relFoot = (View) footView.findViewById(R.id.foot_view2_rel_parent);
        // The see-more footer keeps this text; only footView2's text changes at runtime.
        tvFootView.setText(R.string.see_more);
        ivHead = (ImageView) findViewById(R.id.appoint_detail_iv_head);
        tvUserName = (TextView) findViewById(R.id.apoint_detail_tv_user_name);
        tagViewOwner = (TagView) findViewById(R.id.appoint_detail_tag_view);
        tvThemeDetaile = (TextView) findViewById(R.id.appoint_detail_tv_theme_detail);
        tvStartTime = (TextView) findViewById(R.id.appoint_detail_tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.appoint_detail_tv_end_time);
        ivShop = (ImageView) findViewById(R.id.appoint_detail_iv_shop);
        tvShopName = (TextView) findViewById(R.id.appoint_detail_tv_shop_name);
        tvAddress = (TextView) findViewById(R.id.appoint_detail_tv_address);
        tvTelephone = (TextView) findViewById(R.id.appoint_detail_tv_telephone);
        tvConsumeType = (TextView) findViewById(R.id.appoint_detail_tv_consume_type);
        tvGender = (TextView) findViewById(R.id.appoint_detail_tv_gender);
        tvAge = (TextView) findViewById(R.id.appoint_detail_tv_age);
        tvOwnerAuth = (TextView) findViewById(R.id.apoint_detail_tv_user_owner_auth);
        linEndTime = (LinearLayout) findViewById(R.id.appoint_detail_lin_end_time);
        ivStartTime = (ImageView) findViewById(R.id.appoint_detail_iv_start_time);
        linNoPlace = (LinearLayout) findViewById(R.id.appoint_detail_lin_no_place);
        linPeopleNums = (LinearLayout) findViewById(R.id.appointment_detail_lin_people_nums);
        linPeopleNumsLines = (LinearLayout) findViewById(R.id.appointment_detail_lin_people_nums_lines);
        inviteImageGridview = (GridView) findViewById(R.id.appointment_detail_gridview);

        viewDevidePeopleBottom = (View) findViewById(R.id.appoint_ment_detail_view_devide_people_bottom);
        linBesureAppoint = (LinearLayout) findViewById(R.id.appoint_detail_lin_be_sure_appoint);
        beSureGridView = (GridView) findViewById(R.id.appoint_detail_gridview_be_sure_appoint);
        linBeSureDiVide = (LinearLayout) findViewById(R.id.appoint_detail_lin_background_be_sure_appoint);
        tvBeSureTips = (TextView) findViewById(R.id.appoint_detail_be_sure_appoint_tv_no_tips);
        btnMoreBeSureAppoint = (Button) findViewById(R.id.more_be_sure_appint);
        btnMoreBeSureAppoint.setOnClickListener(this);
        listViewReply = (ChildListView) findViewById(R.id.appoint_detail_listview_reply);
        btnSubmit = (Button) findViewById(R.id.appint_detail_btnsubmit);
        linRequire = (LinearLayout) findViewById(R.id.appoint_detail_lin_require);
        viewDivideLine1 = findViewById(R.id.appoint_detail_device_line_up1);
        viewDivideLine2 = findViewById(R.id.appoint_detail_device_line_up2);
        divideRequireUp = (View) findViewById(R.id.appoint_detail_view_divide_require_up);
        divideRequireDown = (View) findViewById(R.id.appoint_detail_view_divide_require_down);
        divideReplyUp = (View) findViewById(R.id.appoint_detail_view_divide_reply_up);
        divideReplyDown = (View) findViewById(R.id.appoint_detail_view_divide_reply_down);
        linReply = (LinearLayout) findViewById(R.id.appointment_detail_lin_reply_parent);
        dotor = getResources().getString(R.string.dotor);
        tvEdu = (TextView) findViewById(R.id.appoint_detail_tv_edu);
        tvRes = (TextView) findViewById(R.id.appoint_detail_tv_resource);
        tvPeople = (TextView) findViewById(R.id.appoint_detail_tv_people_nums);
        ivAddReply = (ImageView) findViewById(R.id.appointment_iv_add_reply);
        shopLay = (LinearLayout) findViewById(R.id.app_shoplay);
        userLay = (RelativeLayout) findViewById(R.id.item_fm_user);
        scrollview = (ScrollView) findViewById(R.id.appoint_scrollview);
        linSellerInfo = (LinearLayout) findViewById(R.id.appoint_detail_lin_seller_info);

        // Push-opened screens pass this boolean; when it is absent the full layout stays.
        isAppointHim = getIntent().getBooleanExtra("push_appoint_him_type",
                false);
        if (isAppointHim) {
            setSomeUiGoneWhenIsPushMsg();
        }
        // Must run before the loads below, because getInviteMessageList clears list and notifies
        // adapter, both created here.
        setListenerAndAdapter();

        // The "invit" extra is required: getId is called on it right away, so a missing extra
        // stops the screen here.
        inviteInfo = (InviteBean) getIntent().getSerializableExtra("invit");
        mInviteId = inviteInfo.getId();

        mUserId = SharedPreferenceUtils.getValueByKey(mContext,
                "currentuserid");
        // Loads page 1 of the invite's comments, newest first, three at a time.
        getInviteMessageList(mInviteId, YYTools.AddCommentType.INVITE.getType(),
                mPageSize, 1, "desc");
        // The detail load also decides the button state and whether the confirmed-attendee list is
        // fetched.
        getAppointmentInfo(mInviteId, mUserId);

    }

    // 设置弹窗；
    private void initPoupMoreWindow() {
        // Width is 120dp converted to pixels; the 0 goes to PopupUtils as given.
        pwindow = PopupUtils.newBasicPopupWindow(mContext,
                WindowUtils.dip2px(mContext, 120), 0);

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.qrcode_popview, null);
        // The popup reuses a two-option layout: the top row becomes share, the bottom row becomes
        // cancel, and the middle row is hidden.
        TextView tvShard = (TextView) view.findViewById(R.id.popview_shard);
        tvShard.setText(R.string.share);
        TextView tvCancel = (TextView) view.findViewById(R.id.popview_sweep);
        tvCancel.setText(R.string.cancel);
        RelativeLayout relLine = (RelativeLayout) view
                .findViewById(R.id.pop_rel_middle);
        relLine.setVisibility(View.GONE);
        RelativeLayout relCancel = (RelativeLayout) view
                .findViewById(R.id.pop_rel_bottom);
        RelativeLayout relShare = (RelativeLayout) view
                .findViewById(R.id.pop_rel_top);

        ImageView ivShare = (ImageView) view.findViewById(R.id.pop_iv_share);
        ivShare.setBackgroundResource(R.drawable.icon_share_small);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.pop_iv_bottom);
        ivCancel.setBackgroundResource(R.drawable.icon_x);
        // Both the labels and their whole rows report to onClick, which handles the ids in pairs
        // so a tap anywhere on a row works.
        tvShard.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        relCancel.setOnClickListener(this);
        relShare.setOnClickListener(this);
        pwindow.setContentView(view);

    }

    private void initSinaWeibo(Bundle savedInstanceState) {
        // The share API must exist before onCreate finishes, since a restored activity may have a
        // pending response to handle.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // Only a recreated activity checks its intent for a Weibo response, with this activity as
        // the handler.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(((Activity) mContext).getIntent(), this);
        }
    }

    private boolean isInstalledSinaWeiBo() {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
        return isInstalledWeibo;
    }

    private void setListenerAndAdapter() {
        // Each list is created together with the adapter that displays it, so later code can clear
        // and append without rebinding.
        beSureList = new ArrayList<RspGetKeepAnAppointmentList.KeepAnAppointmentList>();
        beSusreAdapter = new BeSureAppointAdapter(mContext, beSureList);

        invitesImageList = new ArrayList<SellerImageBean>();
        invitesImageAdapter = new InvitesImageAdapter(mContext, invitesImageList);
        beSureGridView.setAdapter(beSusreAdapter);
        inviteImageGridview.setAdapter(invitesImageAdapter);

        list = new ArrayList<RspGetComment.Comment>();
        adapter = new InviteMessageAdapter(mContext, list);

        // Avatar taps inside comment rows come back through onLogoImageClickListener.
        adapter.setLogoImageClickListener(this);

        // Footers are added before setAdapter, which older ListView versions require; the comment
        // callback later removes and re-adds them to pick which one shows.
        listViewReply.addFooterView(footView2);
        listViewReply.addFooterView(footView);
        listViewReply.setAdapter(adapter);
        listViewReply.setOnItemClickListener(this);

        ivAddReply.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        linSellerInfo.setOnClickListener(this);
        relUser.setOnClickListener(this);
        // A tap on an invite image opens the full-screen preview at the tapped position.
        inviteImageGridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        ArrayList<String> preList = new ArrayList<String>();
                        // listImages is tested on every pass, so a null or empty list yields an
                        // empty preList; image names that are empty are skipped.
                        for (int i = 0; listImages != null && !listImages.isEmpty() && i < listImages.size(); i++) {
                            SellerImageBean imageBean = listImages.get(i);
                            String logo = imageBean.getImageName();
                            if (!TextUtils.isEmpty(logo)) {
                                // Example: three images with non-empty names give three album
                                // URLs, and tapping the second cell opens the preview at position
                                // 1.
                                String url = ImageUtils.getAlbumPhotoUrl(
                                        (Activity) mContext, logo, -1);
                                preList.add(url);
                            }
                        }
                        Intent intent = new Intent(AppointmentDetailActivity.this, PreViewActivity.class);
                        Bundle b = new Bundle();
                        // PreViewActivity reads the URL list, start position and network flag from
                        // the bundle stored under "b".
                        b.putStringArrayList("imglist", preList);
                        b.putInt("position", position);
                        b.putBoolean("isFromNet", true);
                        intent.putExtra("b", b);
                        startActivity(intent);
                    }

                });

        // Opens the complete comment list for this invite, beyond the three shown here.
        footView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppointmentDetailActivity.this, ReplyListActivity.class);
                intent.putExtra("invite_id", mInviteId);
                startActivity(intent);
            }
        });

    }

    // 取消报名申请；
    private void cancellationOfApplication(final String inviteId,
            final String userId) {
        // The loading dialog stays up until finishedCallback runs, whatever the outcome.
        showLoadingDialog(R.string.toast_doing_work);
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                // run performs the blocking cancel request through a fresh BizInviteSession;
                // finishedCallback then handles the response.
                RspStringEntity rsp = new BizInviteSession(mContext)
                        .cancellationOfApplication(inviteId, userId);
                return rsp;
            }

            @Override
            public void finishedCallback(RspStringEntity rsp) {
                dismissLoadingDialog();
                // The success toast appears only when responseFiter returns false for the
                // response; the screen state is not changed here.
                if (!responseFiter(rsp)) {
                    BaseToast.showCenterToast(
                            R.string.toast_cancel_appoint_success,
                            2);
                }
            }

        });

    }

    // 获取邀约详细信息
    private void getAppointmentInfo(final String inviteId, final String userId) {
        // Started from initUi, callRetry and two status events; each run shows a loading dialog
        // and ends in finishedCallback.
        showLoadingDialog(R.string.toast_get_appoint_detail);
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<InviteBean>() {

            @Override
            public InviteBean run() {
                // run only performs the request; all view work waits for finishedCallback.
                InviteBean info = new BizInviteSession(mContext)
                        .getKeepAnAppointmentInfo(inviteId, userId);
                return info;
            }

            @Override
            public void finishedCallback(InviteBean appointmentInfoBean) {
                dismissLoadingDialog();
                if (appointmentInfoBean != null) {
                    // inviteInfo is replaced on the UI thread, and only by a loaded result. After a
                    // failed load it keeps the previous invite, which the click handlers read.
                    inviteInfo = appointmentInfoBean;
                    setAppointmentInfo2Ui(appointmentInfoBean);
                } else {
                    // A null result counts as a failure: the error view is shown with this
                    // activity as retry listener, which leads to callRetry.
                    showNetErrorView(AppointmentDetailActivity.this);
                }
            }

        });
    }

    /**
     * Loads one page of comments for parentId and appends it to list; the page size, page number
     * and sort order are passed through to BizCommentService.
     */
    private void getInviteMessageList(final String parentId, final String type,
            final int pageSize, final int pageNo, final String sort) {
        // Clearing first means the screen shows only the page being loaded, never a mix of old and
        // new rows.
        list.clear();
        adapter.notifyDataSetChanged();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetComment.GetComment>() {

            @Override
            public RspGetComment.GetComment run() {
                RspGetComment.GetComment inviteMessage = new BizCommentService(mContext)
                        .getComment(parentId, type, pageSize, pageNo, sort);
                // The page number is recorded before the result reaches finishedCallback.
                if (inviteMessage != null) {
                    PageModelBean pageModel = inviteMessage.getPageModel();
                    if (pageModel != null) {
                        mCuurentPage = pageModel.getPageNo();
                    }
                }
                return inviteMessage;
            }

            @Override
            public void finishedCallback(RspGetComment.GetComment inviteInfoBean) {
                // 填充回复；
                if (inviteInfoBean != null) {
                    List<RspGetComment.Comment> comlist2 = inviteInfoBean.getList();
                    // Only a non-empty page is appended; a null result or empty page leaves list
                    // as cleared.
                    if (comlist2 != null && !comlist2.isEmpty()) {
                        // Removing before adding keeps a single copy of footView attached.
                        listViewReply.removeFooterView(footView);
                        listViewReply.addFooterView(footView);
                        list.addAll(inviteInfoBean.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
                // With no comments only footView2 remains, showing no_message. Example: a response
                // with two comments leaves list at size 2, and the else branch leaves only
                // footView attached.
                if (list.isEmpty()) {
                    TextView tvFootView2 = (TextView) footView2.findViewById(R.id.foot_tv);
                    tvFootView2.setText(R.string.no_message);
                    listViewReply.removeFooterView(footView);
                    listViewReply.removeFooterView(footView2);
                    listViewReply.addFooterView(footView2);
                    list.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    listViewReply.removeFooterView(footView);
                    listViewReply.removeFooterView(footView2);
                    listViewReply.addFooterView(footView);
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The owner row and avatar both open the owner's profile; mUser is still null if the
            // detail has not loaded yet.
            case R.id.item_fm_user:
            case R.id.appoint_detail_iv_head:
                // 用户信息；
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("user", mUser);
                // The profile screen is opened with an empty permission value.
                intent.putExtra("permission", "");
                startActivity(intent);

                break;
            // The seller screen opens only when the current invite carries a seller object;
            // otherwise a no-seller toast shows.
            case R.id.appoint_detail_lin_seller_info:
                // 商家信息；
                if (inviteInfo != null) {
                    SellerBean seller = inviteInfo.getSeller();
                    if (seller != null) {
                        Intent intent2 = new Intent(this, ShopDetailActivity.class);
                        intent2.putExtra("seller_id", inviteInfo.getSellerId());
                        startActivity(intent2);
                    } else {
                        BaseToast.showCenterToast(R.string.no_seller_info, 2);
                    }
                }

                break;
            // Opens the full list of confirmed attendees for this invite.
            case R.id.more_be_sure_appint:
                Intent intent3 = new Intent(mContext, MoreBeSureAppointActivity.class);
                intent3.putExtra("more_be_sure_appoint_invite_intent", mInviteId);
                startActivity(intent3);
                break;
            // The reply screen is opened for a result only when an invite id is present.
            case R.id.appointment_iv_add_reply:
                if (!TextUtils.isEmpty(mInviteId)) {
                    Intent intent4 = new Intent(this, AddReplyActivity.class);
                    intent4.putExtra("invite_id", mInviteId);
                    startActivityForResult(intent4, INTENT_ADDREPLY);

                }
                break;
            // Submit tap: with mIsOk set it starts an application; otherwise the invite status
            // picks sign-in or rating.
            case R.id.appint_detail_btnsubmit:
                String status = inviteInfo.getStatus();

                if (mIsOk) {
                    // Applying needs both mIsOk and mIsEligible, plus an invite id; failing any
                    // shows the cannot-apply toast.
                    if (mIsOk && mIsEligible && !TextUtils.isEmpty(mInviteId)) {
                        boolean isAuth = inviteInfo.isRealName();
                        // An invite not marked real-name first goes to validatePublishInvite,
                        // which repeats the routing below after a positive check.
                        if (!isAuth) {
                            validatePublishInvite();
                            return;
                        }
                        // Routing: no start time opens HeTreatTimeActivity (with the seller key if
                        // there is one), no seller opens MeetPlaceListActivity, otherwise
                        // RequestAppointActivity gets the times and seller. All three are started
                        // with INTENT_APPLY_APPOINT.
                        if (TextUtils.isEmpty(inviteInfo.getStartTime())) {
                            Intent intent6 = new Intent(this, HeTreatTimeActivity.class);
                            if (!TextUtils.isEmpty(inviteInfo.getSellerId())) {
                                intent6.putExtra("seller_key", inviteInfo.getSellerId());
                            }
                            intent6.putExtra("invite_id", mInviteId);
                            startActivityForResult(intent6, INTENT_APPLY_APPOINT);
                        } else if (TextUtils.isEmpty(inviteInfo.getSellerId())) {
                            Intent intent6 = new Intent(this, MeetPlaceListActivity.class);
                            intent6.putExtra("invite_id", mInviteId);
                            startActivityForResult(intent6, INTENT_APPLY_APPOINT);
                        } else {
                            Intent intent6 = new Intent(this, RequestAppointActivity.class);
                            intent6.putExtra("invite_id", mInviteId);
                            intent6.putExtra("start_time", inviteInfo.getStartTime());
                            intent6.putExtra("end_time", inviteInfo.getEndTime());
                            intent6.putExtra("seller_id", inviteInfo.getSellerId());
                            startActivityForResult(intent6, INTENT_APPLY_APPOINT);
                        }
                    } else {
                        BaseToast.showCenterToast(R.string.toast_can_not_apply_for_this_appoiint, 0);
                    }
                    // Returning here keeps the status branches below for taps made while mIsOk is
                    // false.
                    return;
                }

                // Each status is checked with its own if; a status matching none of them leaves
                // the tap without effect.
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals(YYTools.InviteType.RELEASED.getType())) {
                        if (mIsOk && mIsEligible && !TextUtils.isEmpty(mInviteId)) {
                            boolean isAuth = inviteInfo.isRealName();
                            if (!isAuth) {
                                validatePublishInvite();
                            } else if (TextUtils.isEmpty(inviteInfo.getStartTime())) {
                                Intent intent6 = new Intent(this, HeTreatTimeActivity.class);
                                if (!TextUtils.isEmpty(inviteInfo.getSellerId())) {
                                    intent6.putExtra("seller_key", inviteInfo.getSellerId());
                                }
                                intent6.putExtra("invite_id", mInviteId);
                                startActivityForResult(intent6, INTENT_APPLY_APPOINT);
                            } else if (TextUtils.isEmpty(inviteInfo.getSellerId())) {
                                Intent intent6 = new Intent(this, MeetPlaceListActivity.class);
                                intent6.putExtra("invite_id", mInviteId);
                                startActivityForResult(intent6, INTENT_APPLY_APPOINT);
                            } else {
                                Intent intent6 = new Intent(this, RequestAppointActivity.class);
                                intent6.putExtra("invite_id", mInviteId);
                                intent6.putExtra("start_time", inviteInfo.getStartTime());
                                intent6.putExtra("end_time", inviteInfo.getEndTime());
                                intent6.putExtra("seller_id", inviteInfo.getSellerId());
                                startActivityForResult(intent6, INTENT_APPLY_APPOINT);
                            }
                        } else {
                            BaseToast.showCenterToast(R.string.toast_can_not_apply_for_this_appoiint, 0);
                        }
                    }
                    // An accepted invite goes to sign-in with the whole invite object as the
                    // "intent_key" extra.
                    if (status.equals(YYTools.InviteType.ACCEPTED.getType())) {
                        Intent intent2 = new Intent(this, SignInActivity.class);
                        intent2.putExtra("intent_key", inviteInfo);
                        startActivity(intent2);
                    }
                    // An invite waiting for a rating opens the rating screen, with key_appointment
                    // set to true.
                    if (status.equals(YYTools.InviteType.EVALUATE.getType()) && inviteInfo != null) {
                        Intent intent2 = new Intent(mContext, AppralseChoiceActivity.class);
                        intent2.putExtra("key_appointment", true);
                        intent2.putExtra("intent_key", inviteInfo);
                        startActivity(intent2);
                    }
                }
                return;
            // The title's right icon and its container share one case; the tag set in
            // setAppointmentInfo2Ui chooses between the popup and the share dialog.
            case R.id.title_rel_right:
            case R.id.titleRight:
                String tag = (String) btnRight.getTag();
                if (!TextUtils.isEmpty(tag)
                        && tag.equals(getResources().getString(R.string.cancel))) {
                    // The popup drops below the icon, shifted 100dp left and 20dp down, both
                    // converted to pixels.
                    pwindow.showAsDropDown(btnRight, WindowUtils.dip2px(mContext, -100), WindowUtils.dip2px(mContext, 20));
                } else {
                    // 点击分享
                    mDialog = BaseDialog.showShareDialog(mContext, this);
                    mDialog.show();
                }
                return;
            // Share chosen from the popup: the popup closes first, then the same share dialog
            // opens as from the title icon.
            case R.id.pop_rel_top:
            case R.id.popview_shard:
                pwindow.dismiss();
                mDialog = BaseDialog.showShareDialog(mContext, this);
                mDialog.show();
                break;
            // Cancel chosen from the popup: a confirmation dialog is shown, and only its OK button
            // sends the cancel request.
            case R.id.pop_rel_bottom:
            case R.id.popview_sweep:
                // 取消申请
                pwindow.dismiss();
                tipsDialog = BaseDialog.showTipsDialog(this,
                        1, "确定要取消该邀约吗?",
                        "提示",
                        "确定",
                        new BaseDialog.IDoubleDialogClick() {

                            @Override
                            public void onOk() {
                                cancellationOfApplication(mInviteId, mUserId);
                            }

                            // Dismissing the confirmation sends no request.
                            @Override
                            public void onCancle() {

                            }
                        });
                tipsDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches confirmed attendees for the invite, filtered by a ";"-joined list of status codes,
     * and appends them to beSureList.
     */
    private void getKeepAnAppointmentList(final String inviteId, final int pageSize,
            final int pageNo, final String status) {
        // The loading dialog closes in finishedCallback, whatever the result.
        showLoadingDialog(R.string.toast_getting_invite_list);
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetKeepAnAppointmentList.GetKeepAnAppointment>() {

            @Override
            public RspGetKeepAnAppointmentList.GetKeepAnAppointment run() {
                RspGetKeepAnAppointmentList.GetKeepAnAppointment rsp = new BizInviteSession(mContext)
                        .getKeepAnAppointmentList(inviteId, pageSize, pageNo, status);
                return rsp;
            }

            @Override
            public void finishedCallback(RspGetKeepAnAppointmentList.GetKeepAnAppointment rsp) {
                dismissLoadingDialog();
                // A null response changes nothing on screen; a non-null one shows or hides the
                // attendee section depending on whether it has rows.
                if (rsp != null) {
                    List<RspGetKeepAnAppointmentList.KeepAnAppointmentList> list = rsp.getList();
                    if (list != null && !list.isEmpty()) {
                        // Rows are appended, not replaced, so callers that refetch clear
                        // beSureList first, as the status event handlers do.
                        beSureList.addAll(list);
                        beSusreAdapter.notifyDataSetChanged();
                        linBesureAppoint.setVisibility(View.VISIBLE);
                        linBeSureDiVide.setVisibility(View.VISIBLE);
                        tvBeSureTips.setVisibility(View.GONE);
                        beSureGridView.setVisibility(View.VISIBLE);
                        btnMoreBeSureAppoint.setVisibility(View.VISIBLE);
                    } else {
                        // An empty list hides the whole attendee block and its divider.
                        linBesureAppoint.setVisibility(View.GONE);
                        linBeSureDiVide.setVisibility(View.GONE);
                    }
                }
            }

        });

    }

    /**
     * Fills every section from a loaded invite and sets mIsOk, mIsEligible and the title tag as it
     * goes; a null info changes nothing.
     */
    private void setAppointmentInfo2Ui(InviteBean info) {
        if (info != null) {
            // Invite count: -1 is shown as the above-200 text, any other value as the number
            // itself.
            int count = info.getInviteCount();
            String strPeopleCount = count + "";
            if (count == -1) {
                strPeopleCount = getResources().getString(R.string.people_above_200);
            }
            tvPeople.setText(getResources().getString(R.string.people_fomat,
                    strPeopleCount));
            // A count of 1 hides the people count and the attendee block; any other count shows
            // the count rows.
            if (count == 1) {
                linBesureAppoint.setVisibility(View.GONE);
                linBeSureDiVide.setVisibility(View.GONE);
                linPeopleNums.setVisibility(View.GONE);
                linPeopleNumsLines.setVisibility(View.GONE);
                viewDevidePeopleBottom.setVisibility(View.GONE);
            } else {
                linPeopleNums.setVisibility(View.VISIBLE);
                linPeopleNumsLines.setVisibility(View.VISIBLE);
                viewDevidePeopleBottom.setVisibility(View.VISIBLE);
                // Confirmed attendees are fetched only when the invite is not isOK and its status
                // is ACCEPTED, EVALUATE or ACHIEVE; the first six are requested from page 1.
                if (!info.isOK() &&
                        (YYTools.InviteType.ACCEPTED.getType().equals(info.getStatus()) ||
                                YYTools.InviteType.EVALUATE.getType().equals(info.getStatus()) ||
                                YYTools.InviteType.ACHIEVE.getType().equals(info.getStatus()))) {
                    linBesureAppoint.setVisibility(View.VISIBLE);
                    linBeSureDiVide.setVisibility(View.VISIBLE);
                    // The filter is the three status codes joined with ";" in the order ACCEPTED,
                    // EVALUATE, ACHIEVE.
                    String status = YYTools.InviteType.ACCEPTED.getType() + ";" +
                            YYTools.InviteType.EVALUATE.getType() + ";" +
                            YYTools.InviteType.ACHIEVE.getType();
                    getKeepAnAppointmentList(mInviteId, 6, 1, status);
                }
            }
            // Resetting the tag makes the title icon open the share dialog unless the ACCEPTED
            // branch below sets the cancel tag again.
            btnRight.setTag("");
            btnRight.setBackgroundResource(R.drawable.titleshareicon);

            mUser = info.getUser();
            List<RequirementsBean> list;
            // The owner's own requirement entries decide which verification tags are shown under
            // the name.
            if (mUser != null) {
                list = mUser.getUserRequirements();

                boolean userAgeAuth = false, userGenderAuth = false, userHouseAuth = false,
                        userEducateAuth = false, userCarAuth = false, assistantAuth = false;

                // Each entry can raise flags from its requirement type (sex, age, education) and
                // from its requirement id; entries with empty type or id are skipped for that
                // test.
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        RequirementsBean req = list.get(i);
                        String reqType = req.getRequirementType();
                        String requirementId = req.getRequirementId();
                        if(!TextUtils.isEmpty(reqType)) {
                            if(reqType.equals(YYTools.Requirement.SEX.getReq())) {
                                userGenderAuth = true;
                            }
                            if(reqType.equals(YYTools.Requirement.AGE.getReq())) {
                                userAgeAuth = true;
                            }
                            if(reqType.equals(YYTools.Requirement.EDUCATION.getReq())) {
                                userEducateAuth = true;
                            }
                        }

                        // Three fixed requirement ids are compared literally; a match sets the
                        // corresponding flag.
                        if(!TextUtils.isEmpty(requirementId)) {
                            if(requirementId.equals("76d65178-739e-420b-8486-d9cf2cd0119e")){
                                userHouseAuth = true;
                            }
                            if(requirementId.equals("178f3c85-abde-4a8d-a90d-57a21e43c88a")){
                                userCarAuth = true;
                            }
                            if(requirementId.equals("a30a5ae9-ac14-4839-b946-d1b5b27c6152")){
                                assistantAuth = true;
                            }
                        }
                    }

                    // Tag order is fixed: real-name needs both the sex and age flags, then
                    // education, house, car and assistant follow one tag each.
                    List<String> authList = new ArrayList<String>();
                    if(userGenderAuth && userAgeAuth) {
                        authList.add("实名");
                    }
                    if(userEducateAuth) {
                        authList.add("学历");
                    }
                    if(userHouseAuth) {
                        authList.add("房产");
                    }
                    if(userCarAuth) {
                        authList.add("汽车");
                    }
                    if(assistantAuth) {
                        authList.add("协助人");
                    }
                    // Tags are separated by a single space; tvOwnerAuth is hidden whenever the
                    // owner has any requirement entries, even if no flag was raised.
                    tagViewOwner.setTags(createTagList(authList), " ");
                    tvOwnerAuth.setVisibility(View.GONE);
                    tagViewOwner.setVisibility(View.VISIBLE);
                } else {
                    tagViewOwner.setVisibility(View.GONE);
                    tvOwnerAuth.setVisibility(View.VISIBLE);
                }

                String userName = mUser.getUserName();
                // An empty owner name falls back to a fixed placeholder.
                if (TextUtils.isEmpty(userName)) {
                    userName = "名字不详";
                }
                tvUserName.setText(userName);
                String logo = mUser.getPortrait();
                // The portrait is requested only when the owner has one; otherwise ivHead keeps
                // whatever it showed before.
                if (!TextUtils.isEmpty(logo)) {
                    String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext,
                            logo, -1);
                    YYImageLoader.displayImage(url, 360, ivHead,
                            R.drawable.icon_male_default);
                }
            }

            // The same variable now holds the invite's own requirements, which fill the four
            // demand lines.
            list = info.getRequirements();
            StringBuilder sbGenderDemand = new StringBuilder();
            StringBuilder sbAgeDemand = new StringBuilder();
            StringBuilder sbEduDemand = new StringBuilder();
            StringBuilder sbResDemand = new StringBuilder();

            // Each requirement name is appended to the builder for its type, followed by "|"; a
            // list with a male and a female name gives "name1|name2|".
            for (int i = 0; list != null && i < list.size(); i++) {
                RequirementsBean requirement = list.get(i);
                String type = requirement.getRequirementType();
                if(!TextUtils.isEmpty(type)) {
                    if(type.equals(YYTools.Requirement.SEX.getReq())) {
                        sbGenderDemand.append(requirement.getRequirementName()).append("|");
                    }
                    if(type.equals(YYTools.Requirement.AGE.getReq())) {
                        sbAgeDemand.append(requirement.getRequirementName()).append("|");
                    }
                    if(type.equals(YYTools.Requirement.EDUCATION.getReq())) {
                        sbEduDemand.append(requirement.getRequirementName()).append("|");
                    }
                    if(type.equals(YYTools.Requirement.FIXEDASSETS.getReq())) {
                        sbResDemand.append(requirement.getRequirementName()).append("|");
                    }
                }
            }
            String genderDemand;
            // No entries of this type gives a fixed no-limit text; otherwise the joined names,
            // which end with "|", go to fuckLastSymbol with "|".
            if (TextUtils.isEmpty(sbGenderDemand)) {
                genderDemand = "不限";
            } else {
                genderDemand = sbGenderDemand.toString();
            }
            genderDemand = StringUtils.fuckLastSymbol(genderDemand, "|");
            String preGender = "性别 :";
            // Each demand line is label plus value with four spans: label in dark_666666 at 12dp,
            // value in black_333333 at 13dp. With the four-character label "性别 :" the spans cover
            // [0,4) and [4,4+value length).
            SpannableString spanString = new SpannableString(preGender + genderDemand);
            spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)),
                    0,
                    preGender.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)),
                    preGender.length(),
                    preGender.length() + genderDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Sizes are converted from dp to pixels because AbsoluteSizeSpan is given pixel values
            // here.
            int textSizeSmall = WindowUtils.dip2px(mContext, 12);
            int textSizeBigger = WindowUtils.dip2px(mContext, 13);

            spanString.setSpan(new AbsoluteSizeSpan(textSizeSmall),
                    0,
                    preGender.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(textSizeBigger),
                    preGender.length(),
                    preGender.length() + genderDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGender.setText(spanString);

            // Age uses the same fallback, fuckLastSymbol call and four spans as the gender line.
            String ageDemand;
            if (TextUtils.isEmpty(sbAgeDemand)) {
                ageDemand = "不限";
            } else {
                ageDemand = sbAgeDemand.toString();
            }
            ageDemand = StringUtils.fuckLastSymbol(ageDemand, "|");
            String preAge = "年龄 :";
            SpannableString spanAgeString = new SpannableString(preAge + ageDemand);
            spanAgeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)),
                    0,
                    preAge.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanAgeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)),
                    preAge.length(),
                    preAge.length() + ageDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanAgeString.setSpan(new AbsoluteSizeSpan(textSizeSmall),
                    0,
                    preAge.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanAgeString.setSpan(new AbsoluteSizeSpan(textSizeBigger),
                    preAge.length(),
                    preAge.length() + ageDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAge.setText(spanAgeString);

            // Education line, built the same way.
            String eduDemand;
            if (TextUtils.isEmpty(sbEduDemand)) {
                eduDemand = "不限";
            } else {
                eduDemand = sbEduDemand.toString();
            }
            eduDemand = StringUtils.fuckLastSymbol(eduDemand, "|");
            String preEdu = "学历 :";
            SpannableString spanEduString = new SpannableString(preEdu + eduDemand);
            spanEduString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)),
                    0,
                    preEdu.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanEduString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)),
                    preEdu.length(),
                    preEdu.length() + eduDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanEduString.setSpan(new AbsoluteSizeSpan(textSizeSmall),
                    0,
                    preEdu.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanEduString.setSpan(new AbsoluteSizeSpan(textSizeBigger),
                    preEdu.length(),
                    preEdu.length() + eduDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvEdu.setText(spanEduString);

            // Asset line, built the same way from the FIXEDASSETS entries.
            String resDemand;
            if (TextUtils.isEmpty(sbResDemand)) {
                resDemand = "不限";
            } else {
                resDemand = sbResDemand.toString();
            }
            resDemand = StringUtils.fuckLastSymbol(resDemand, "|");
            String preRes = "资产 :";
            SpannableString spanResString = new SpannableString(preRes + resDemand);
            spanResString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)),
                    0,
                    preRes.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanResString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)),
                    preRes.length(),
                    preRes.length() + resDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanResString.setSpan(new AbsoluteSizeSpan(textSizeSmall),
                    0,
                    preRes.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanResString.setSpan(new AbsoluteSizeSpan(textSizeBigger),
                    preRes.length(),
                    preRes.length() + resDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRes.setText(spanResString);

            tvThemeDetaile.setText(info.getInviteTitie());
            String startTime = info.getStartTime();
            String endTime = info.getEndTime();
            // With neither time set, the start field shows the your_determination text with the
            // no-time icon and the end row is hidden; otherwise both times are formatted and the
            // end row shown.
            if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                tvStartTime.setText(R.string.your_determination);
                ivStartTime.setBackgroundResource(R.drawable.icon_no_time);
                linEndTime.setVisibility(View.GONE);
            } else {
                ivStartTime
                        .setBackgroundResource(R.drawable.icon_data);
                tvStartTime.setText(BaseTimes.getYyyyMMDDHHmm(info
                        .getStartTime()));
                tvEndTime.setText(BaseTimes.getYyyyMMDDHHmm(info.getEndTime()));
                linEndTime.setVisibility(View.VISIBLE);
            }


            // A seller shows the shop block and hides the no-place block; without one the reverse.
            SellerBean seller = info.getSeller();
            if (seller != null) {
                linSellerInfo.setVisibility(View.VISIBLE);
                linNoPlace.setVisibility(View.GONE);
                tvConsumeType.setVisibility(View.VISIBLE);
                String shopName = seller.getSellerName();
                // Missing shop name and address each fall back to a resource text.
                if (TextUtils.isEmpty(shopName)) {
                    shopName = getResources().getString(R.string.no_shop_name);
                }
                tvShopName.setText(shopName);
                String address = seller.getSellerAddress();
                if (TextUtils.isEmpty(address)) {
                    address = getResources().getString(R.string.no_address);
                }
                String preAddress = "地  址 :";
                SpannableString spanAddressString = new SpannableString(preAddress + address);
                spanAddressString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)),
                        0,
                        preAddress.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanAddressString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)),
                        preAddress.length(),
                        preAddress.length() + address.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanAddressString.setSpan(new AbsoluteSizeSpan(textSizeSmall),
                        0,
                        preAddress.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanAddressString.setSpan(new AbsoluteSizeSpan(textSizeBigger),
                        preAddress.length(),
                        preAddress.length() + address.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAddress.setText(spanAddressString);

                // Phone choice: landline if present, else cellphone, else the no_phone text; so
                // phone is never null when the spans are measured.
                String phone = null;
                String landLine = seller.getLandlineNumber();
                if (!TextUtils.isEmpty(landLine)) {
                    phone = landLine;
                } else {
                    String cellPhone = seller.getCellphone();
                    if (!TextUtils.isEmpty(cellPhone)) {
                        phone = cellPhone;
                    } else {
                        phone = getResources().getString(R.string.no_phone);
                    }
                }
                String prePhone = "电  话 :";
                SpannableString spanPhoneString = new SpannableString(prePhone + phone);
                spanPhoneString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)),
                        0,
                        prePhone.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanPhoneString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)),
                        prePhone.length(),
                        prePhone.length() + phone.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanPhoneString.setSpan(new AbsoluteSizeSpan(textSizeSmall),
                        0,
                        prePhone.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanPhoneString.setSpan(new AbsoluteSizeSpan(textSizeBigger),
                        prePhone.length(),
                        prePhone.length() + phone.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTelephone.setText(spanPhoneString);

                // Only the first logo image of the seller is shown, and its URL is kept in
                // mIvShopUrl.
                List<SellerImageBean> logoList = seller.getLogoImages();
                if (logoList != null && !logoList.isEmpty()) {
                    String logo= logoList.get(0).getImageName();
                    if (!TextUtils.isEmpty(logo)) {
                        String url = ImageUtils.getSellerPhotoUrl(
                                (Activity) mContext, logo, 0);
                        mIvShopUrl = url;
                        YYImageLoader.displayImage(url, 0, ivShop,
                                R.drawable.sellerdefaulticon);
                    }
                }

                // Known consume-type codes (AA, HESHETREAT, MYTREAT) are swapped for their display
                // names; an unknown code is shown as received, and an empty one becomes
                // no_consume_type.
                String type = info.getPattern();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals(YYTools.ConsumeType.AA.getType())) {
                        type = YYTools.ConsumeType.AA.getChineseType();
                    }
                    if (type.equals(YYTools.ConsumeType.HESHETREAT.getType())) {
                        type = YYTools.ConsumeType.HESHETREAT.getChineseType();
                    }
                    if (type.equals(YYTools.ConsumeType.MYTREAT.getType())) {
                        type = YYTools.ConsumeType.MYTREAT.getChineseType();
                    }
                } else {
                    type  = getResources().getString(R.string.no_consume_type);
                }
                // Keeps type non-null before its length is used for the spans.
                if (TextUtils.isEmpty(type)) {
                    type = "";
                }

                String preConsumeType = "消费类型 :";
                SpannableString spanConsumeTypeString = new SpannableString(preConsumeType + type);
                spanConsumeTypeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)),
                        0,
                        preConsumeType.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanConsumeTypeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)),
                        preConsumeType.length(),
                        preConsumeType.length() + type.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanConsumeTypeString.setSpan(new AbsoluteSizeSpan(textSizeSmall),
                        0,
                        preConsumeType.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanConsumeTypeString.setSpan(new AbsoluteSizeSpan(textSizeBigger),
                        preConsumeType.length(),
                        preConsumeType.length() + type.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvConsumeType.setText(spanConsumeTypeString);

                tvConsumeType.setVisibility(View.VISIBLE);
            } else {
                linNoPlace.setVisibility(View.VISIBLE);
                linSellerInfo.setVisibility(View.GONE);
            }

            // An invite that is not isOK gets a grey button and mIsOk false, then the status picks
            // the text; ACCEPTED and EVALUATE switch back to the pink style.
            if (!info.isOK()) {
                mIsOk = false;
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                String status = info.getStatus();
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals(YYTools.InviteType.ACCEPTED.getType())) {
                        btnSubmit.setText(R.string.sign_in);
                        btnSubmit.setTextColor(getResources().getColor(R.color.white));
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_pink));
                        // ACCEPTED also builds the popup and sets the cancel tag, so the title
                        // icon opens the share/cancel menu instead of the share dialog.
                        initPoupMoreWindow();
                        btnRight.setTag(getResources().getString(R.string.cancel));
                        btnRight.setBackgroundResource(R.drawable.qrcode_more_selector);
                    }

                    if (status.equals(YYTools.InviteType.EVALUATE.getType())) {
                        btnSubmit.setText(R.string.evaluate);
                        btnSubmit.setTextColor(getResources().getColor(R.color.white));
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_pink));
                        // When isEvaluate is false the button goes grey, loses its listener and
                        // the method returns, so mIsEligible and the invite images are left as
                        // they were.
                        if (!info.isEvaluate()) {
                            btnSubmit.setBackgroundColor(mContext.getResources().getColor(R.color.invite_status_dark));
                            btnSubmit.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                            btnSubmit.setOnClickListener(null);
                            btnSubmit.setText(R.string.is_evaluate);
                            return;
                        }
                    }
                    if (status.equals(YYTools.InviteType.ACHIEVE.getType())) {
                        btnSubmit.setText(R.string.is_evaluate);
                        btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                    }

                    if (status.equals(YYTools.InviteType.FAILS.getType())) {
                        btnSubmit.setText(R.string.fails);
                        btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                    }
                    if (status.equals(YYTools.InviteType.YOURFAILS.getType())) {
                        btnSubmit.setText(R.string.he_didnot_attend);
                        btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                    }
                    if (status.equals(YYTools.InviteType.FAILURE.getType())) {
                        btnSubmit.setText(R.string.yy_failure);
                        btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                    }
                    // RELEASED and AUDIT both show the already-applied text.
                    if (status.equals(YYTools.InviteType.RELEASED.getType()) || status.equals(YYTools.InviteType.AUDIT.getType())) {
                        btnSubmit.setText(R.string.already_applied);
                        btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                    }
                    if (status.equals(YYTools.InviteType.CANCEL.getType())) {
                        btnSubmit.setText(R.string.canceled);
                        btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                    }
                }
            } else {
                // An isOK invite enables applying only when it has a status; with an empty status
                // mIsOk and the button keep their previous state.
                if(!TextUtils.isEmpty(info.getStatus())) {
                    mIsOk = true;
                    btnSubmit.setText(R.string.go_appoint);
                    btnSubmit.setTextColor(getResources().getColor(R.color.white));
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_pink));
                }
            }

            if (info.isAreEligible()) {
                mIsEligible = true;
            } else {
                mIsEligible = false;
            }

            // The image grid is shown and refreshed only for a non-empty list; listImages keeps
            // the new value either way for the preview handler.
            listImages = info.getInviteImages();
            if (listImages != null && !listImages.isEmpty()) {
                inviteImageGridview.setVisibility(View.VISIBLE);
                invitesImageAdapter.freshData(listImages);
            } else {
                inviteImageGridview.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds one coloured tag per name, cycling through the R.array.colors entries; a null or
     * empty list gives an empty list.
     */
    public <T> LinkedList<TagView.Tag> createTagList(List<String> list) {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.colors);
        LinkedList<TagView.Tag> tags = new LinkedList<TagView.Tag>();
        int[] colors = new int[typedArray.length()];
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < typedArray.length(); i++) {
                // Colors are read in array order with 0 for an entry that is not a color.
                colors[i] = typedArray.getColor(i, 0);
            }
            typedArray.recycle();
            for (int i = 0; !list.isEmpty() && i < list.size(); i++) {
                String name = list.get(i);
                // Example: with five colors, the sixth name (index 5) gets colors[0] since 5 % 5
                // is 0.
                tags.add(new TagView.Tag(name, colors[i % colors.length]));
            }
            return tags;
        }
        return tags;
    }

    /**
     * Push-opened screens show only the invite summary: requirements, replies, people count and
     * the submit button are hidden along with their dividers.
     */
    private void setSomeUiGoneWhenIsPushMsg() {
        linRequire.setVisibility(View.GONE);
        divideRequireUp.setVisibility(View.GONE);
        divideRequireDown.setVisibility(View.GONE);
        viewDivideLine1.setVisibility(View.GONE);
        viewDivideLine2.setVisibility(View.GONE);
        divideReplyUp.setVisibility(View.GONE);
        divideReplyDown.setVisibility(View.GONE);
        linReply.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.GONE);
        linPeopleNums.setVisibility(View.GONE);
        linPeopleNumsLines.setVisibility(View.GONE);
        viewDevidePeopleBottom.setVisibility(View.GONE);

    }

    /**
     * Called by the share dialog with the tapped target view; builds title, text, link and image,
     * then shares to that target.
     */
    @Override
    public void itemClick(View view) {
        bitmap = null;
        byte[] byteBitmap = null;
        Drawable drawable = ivHead.getDrawable();
        // Without a loaded owner nothing is shared.
        if (mUser == null) {
            return;
        }
        String logo = mUser.getPortrait();
        String logoUrl = "";
        if (!TextUtils.isEmpty(logo)) {
            logoUrl = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
        }
        // With a portrait URL the bitmap comes from the image loader's cache for that URL; without
        // one it is taken from ivHead's current drawable.
        if (!TextUtils.isEmpty(logoUrl)) {
            try {
                bitmap = YYImageLoader.getBitmapsByKey(logoUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        // The thumbnail replaces bitmap and is also encoded as bytes for the WeChat target; a null
        // bitmap leaves byteBitmap null.
        if (bitmap != null) {
            bitmap = BitmapUtil.createBitmapThumbnail(bitmap);
            byteBitmap = BitmapUtil.Bitmap2Bytes(bitmap);
        }

        // The title is the owner's name plus a fixed phrase; the content is the invite title or a
        // fixed text when that is empty.
        String title = mUser.getUserName() + "分享了一条赴约信息";
        String content;
        if (TextUtils.isEmpty(inviteInfo.getInviteTitie())) {
            content = "邀约网";
        } else {
            content = inviteInfo.getInviteTitie();
        }
        // The shared link carries the id of the invite currently loaded.
        String sharedUrl = "http://api.invites.example:9999/invite_detail.do?inviteId=" + inviteInfo.getId();
        switch (view.getId()) {
            // QQ zone receives the portrait URL, which is empty when the owner has no portrait.
            case R.id.shareQQzone:
                // 分享到qq空间；
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(logoUrl);
                ShareBean sbQQzone = new ShareBean(title, content, sharedUrl, imageUrls);
                mShareSession.shareToQQZone(this, sbQQzone);
                break;
            // The moments target gets the byte form of the thumbnail; true is passed as the second
            // argument to shareWechat.
            case R.id.sharePYQ:
                // 分享到朋友圈；
                ShareBean sbPYQ = new ShareBean(title, content, sharedUrl, byteBitmap);
                mShareSession.shareWechat(sbPYQ, true);
                break;
            // Weibo gets the Bitmap itself and the registered share API, and this is the only
            // branch that closes the share dialog.
            case R.id.shareWeiBo:
                // 分享到微博；
                ShareBean sbSinaWeiBo = new ShareBean(title, content, sharedUrl, bitmap);
                mShareSession.shareWeiBo(mWeiboShareAPI, sbSinaWeiBo);
                mDialog.dismiss();
                break;

        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            default:
                break;
        }
    }

    /**
     * EventBus delivers YYEvent here on the main thread; each event type is checked with its own
     * if.
     */
    @Override
    public void onEventMainThread(YYEvent event) {
        if (event.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
        // 刷新评论列表；
        if (event.getEventType() == YYEvent.EVENT_REFRESH_REPLY_COUNT) {
            list.clear();
            listViewReply.removeFooterView(footView2);
            adapter.notifyDataSetChanged();
            getInviteMessageList(mInviteId, YYTools.AddCommentType.INVITE.getType(),
                    mPageSize, 1, "desc");
        }
        // A successful application darkens the button and removes its listener, matching the apply
        // branch of onActivityResult.
        if (event.getEventType() == YYEvent.EVENT_APPLY_APPOINT_SUCCESS) {
            // 报名成功
            mIsOk = false;
            btnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_dark));
            btnSubmit.setOnClickListener(null);
        }

        // Sign-in or reply success clears the attendee grid and reloads the detail, which fetches
        // attendees again when the status qualifies.
        if (event.getEventType() == YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS) {
            // 刷新 确定要赴约的人
            beSureList.clear();
            beSusreAdapter.notifyDataSetChanged();
            getAppointmentInfo(mInviteId, mUserId);
        }

        if (event.getEventType() == YYEvent.EVENT_REQUEST_APPOINT_SUCCESS_THEN_UPDATE_STATUS) {
            beSureList.clear();
            beSusreAdapter.notifyDataSetChanged();
            getAppointmentInfo(mInviteId, mUserId);
        }
        // A new reply reloads the newest comment page.
        if(event.getEventType() == YYEvent.EVENT_ADD_REPLY_SUCCESS) {
            list.clear();
            adapter.notifyDataSetChanged();
            getInviteMessageList(mInviteId, YYTools.AddCommentType.INVITE.getType(),
                    mPageSize, 1, "desc");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching this activity while it is being torn
        // down.
        EventBus.getDefault().unregister(this);
        // The share thumbnail is recycled and the field cleared so it cannot be used after
        // destroy.
        if(bitmap!=null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are read through the list's wrapping adapter, where footer rows return null, so
        // taps on a footer are skipped by the null check.
        RspGetComment.Comment replyInfo = (RspGetComment.Comment) parent.getAdapter().getItem(position);
        if(replyInfo != null) {
            Intent intent = new Intent(this, ReplyDetailActivity.class);
            intent.putExtra("invit", replyInfo);
            intent.putExtra(ReplyDetailActivity.INTENT_INVITE_ID, mInviteId);
            startActivity(intent);
        }
    }

    /**
     * Retry after a failed load: empties the comments, detaches footView2 and reruns both the
     * comment and detail loads.
     */
    @Override
    public void callRetry() {
        list.clear();
        adapter.notifyDataSetChanged();
        listViewReply.removeFooterView(footView2);
        getInviteMessageList(mInviteId, YYTools.AddCommentType.INVITE.getType(),
                mPageSize, 1, "desc");
        getAppointmentInfo(mInviteId, mUserId);
    }

    /**
     * Avatar taps from the comment rows: the logged-in user's own avatar opens MineActivity,
     * anyone else opens UserInfoActivity; a user with an empty id is ignored.
     */
    @Override
    public void onLogoImageClickListener(User user) {
        String userId = user.getUserId();
        String loginUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
        if(!TextUtils.isEmpty(userId)) {
            // Ids are compared ignoring case.
            if(loginUserId.equalsIgnoreCase(userId)) {
                // 点击，如果是自己的头像进入我页面
                Intent intent = new Intent(mContext, MineActivity.class);
                startActivity(intent);
            } else {
                // 如果点的不是自己，进入其它人页面
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("permission", "");
                intent.putExtra("user", user);
                startActivity(intent);
            }
        }
    }

    /**
     * Asks the server whether the current user may apply; a true result runs the same three-way
     * routing as the submit button and marks the user as real-name.
     */
    private void validatePublishInvite() {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspBooleanEntity>() {
            @Override
            public RspBooleanEntity run() {
                // The user id is read from shared preferences again rather than from mUserId.
                RspBooleanEntity rsp = mInviteSession
                        .validatePublishInvite(SharedPreferenceUtils
                                .getValueByKey(mContext,
                                        "currentuserid"));
                return rsp;
            }

            @Override
            public void finishedCallback(RspBooleanEntity rsp) {
                dismissLoadingDialog();
                // Nothing happens when responseFiter returns true; otherwise the boolean result
                // chooses between applying and the auth dialog.
                if (!responseFiter(rsp)) {
                    if (rsp.getResult()) {
                        if (TextUtils.isEmpty(inviteInfo.getStartTime())) {
                            Intent intent6 = new Intent(AppointmentDetailActivity.this, HeTreatTimeActivity.class);
                            if (!TextUtils.isEmpty(inviteInfo.getSellerId())) {
                                intent6.putExtra("seller_key", inviteInfo.getSellerId());
                            }
                            intent6.putExtra("invite_id", mInviteId);
                            startActivityForResult(intent6, INTENT_APPLY_APPOINT);
                        } else if (TextUtils.isEmpty(inviteInfo.getSellerId())) {
                            Intent intent6 = new Intent(AppointmentDetailActivity.this, MeetPlaceListActivity.class);
                            intent6.putExtra("invite_id", mInviteId);
                            startActivityForResult(intent6, INTENT_APPLY_APPOINT);
                        } else {
                            Intent intent6 = new Intent(AppointmentDetailActivity.this, RequestAppointActivity.class);
                            intent6.putExtra("invite_id", mInviteId);
                            intent6.putExtra("start_time", inviteInfo.getStartTime());
                            intent6.putExtra("end_time", inviteInfo.getEndTime());
                            intent6.putExtra("seller_id", inviteInfo.getSellerId());
                            startActivityForResult(intent6, INTENT_APPLY_APPOINT);
                        }
                        // The real-name flag is saved locally so later checks on the user see it.
                        mCurrentUser.setRealName(true);
                        mCurrentUser.save();
                    } else {
                        // A false result opens the user-verification dialog instead of an apply
                        // screen.
                        BaseDialog.showUserAuthDialog(mContext).show();
                    }
                }
            }

        });
    }

}
