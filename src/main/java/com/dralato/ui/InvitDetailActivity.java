/*
 * Shows the detail screen for one invitation. It starts from the InviteBean in the launching
 * intent and then loads three things through AsynTaskExcutor: the full invitation, the first page
 * of its comments and, for invitations whose count is not 1, a list of appointments. Each load has
 * a run step that calls a Biz session and a finishedCallback that fills views. setInviteInfo2Ui
 * turns the loaded invitation's status, counts, requirements and seller into visibility, texts and
 * click behavior. It also leaves the status field and the title button's tag set, and onClick
 * later reads both. EventBus events, an edit result and a confirmed cancellation each reload the
 * invitation or the comments, and the share dialog builds its payload from the current user and
 * the invitation.
 */
package com.dralato.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dralato.basenetwork.AsynTaskExcutor.AsynTaskRunnable;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.RequirementsBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.SellerBean;
import com.dralato.bean.SellerImageBean;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.bean.invite.RspGetComment.Comment;
import com.dralato.bean.invite.RspGetComment.GetComment;
import com.dralato.bean.invite.RspGetInviteInfo;
import com.dralato.bean.invite.RspGetKeepAnAppointmentList;
import com.dralato.bean.invite.RspGetKeepAnAppointmentList.GetKeepAnAppointment;
import com.dralato.bean.invite.RspGetKeepAnAppointmentList.KeepAnAppointmentList;
import com.dralato.bean.share.ShareBean;
import com.dralato.biz.session.BizCommentService;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.ShareSession;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseDialog.IDoubleDialogClick;
import com.dralato.utils.BaseDialog.ShareItemClickListener;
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
import com.dralato.utils.YYTools.AddCommentType;
import com.dralato.utils.YYTools.ConsumeType;
import com.dralato.utils.YYTools.InviteType;
import com.dralato.utils.YYTools.Requirement;
import com.dralato.widget.ChildListView;
import com.dralato.widget.TagView.Tag;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 邀约详情类
 */
public class InvitDetailActivity extends BaseActivity implements IBaseView.InitUI, OnClickListener, OnItemClickListener, ShareItemClickListener, IWeiboHandler.Response, LogoImageClickListener{

    /**
     * Extra key for the InviteBean that initUi requires from the launching intent. The same key
     * also carries the invite to InviteListActivity and a comment to ReplyDetailActivity.
     */
    public static final String INTENT_KEY = "invit";

    /**
     * Result code that onActivityResult must receive, together with REQUEST_EDIT_CODE, before it
     * clears the appointments and reloads the invitation.
     */
    public static final int RESULT_EDIT_CODE = 0x06;

    /**
     * Request code used when opening PublishInvitationActivity to edit. onActivityResult matches
     * it before reloading.
     */
    private final int REQUEST_EDIT_CODE = 5;

    /**
     * Parses the invite's system time and start time for the overdue check in setInviteInfo2Ui.
     * Strings that don't match this pattern raise ParseException, which is caught, so the status
     * stays unchanged.
     */
    SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private TextView tvThemeDetail;

    /**
     * Shows the applicant count as "N 人申请". Clicking it opens InviteListActivity with the current
     * invite.
     */
    private Button btnApplyNums;

    /**
     * Main action button. Its text, colors and click handler depend on the status.
     * setInviteInfo2Ui may replace the handler with its own listener or remove it.
     */
    private Button btnSubmit;

    private ChildListView listviewReply;

    private ScrollView scrollview;

    /**
     * Title-bar button. Its tag holds either "" or the cancel string, and onClick uses the tag to
     * choose between the popup menu and the share dialog.
     */
    private ImageView btnRight;

    private ImageView ivAddComment;

    private TextView tvStartTime;

    private TextView tvEndTime;

    private TextView tvShopName;

    private TextView tvAddress;

    private TextView tvTelephone;

    private TextView tvGender;

    private TextView tvAge;

    private TextView tvEdu;

    private TextView tvRes;

    private TextView tvConsumeType;

    private LinearLayout linShop;

    private LinearLayout linPeopleNums;
    
    private LinearLayout linPeopleNumsLines;

    private LinearLayout linNoPlace;
    
    private LinearLayout linNoTime;
    
    private LinearLayout linBottomAction;
    
    private LinearLayout linEndTime;
    
    private LinearLayout linStartTime;
    
    private LinearLayout linRequire;
    
    private LinearLayout linBesureAppoint;
    
    private LinearLayout linBeSureDiVide;
    
    private Dialog tipsDialog;

    private View viewDivideRequireUp;
    
    private View viewDivideRequireDown;
    
    private LinearLayout linReply;
    
    private View viewLineBottom;
    
    private View viewDivideLine1;
    
    private View viewDivideLine2;
    
    private View viewDivideLine3;
    
    private View viewDivideLine4;

    private ImageView ivPlace;
    
    private TextView tvFootView;
    
    private TextView tvPeople;
    
    private TextView tvBeSureTips;

    private Button btnSectary;

    /**
     * Backing list of InviteMessageAdapter. It is cleared and refilled in place and never
     * reassigned after setListenerAndAdapter, so the adapter always sees the current comments.
     */
    private List<RspGetComment.Comment> list;

    /**
     * Footer under the comment list. Its text switches between a see-more label and a no-message
     * label, and clicking it opens ReplyListActivity.
     */
    private View footView;

    private int mCuurentPage;
    
    /**
     * Share dialog. itemClick dismisses it after handling any share target.
     */
    private Dialog mDialog;

    /**
     * Images of the last loaded invite. The image-grid click builds its preview URL list from this
     * field.
     */
    private List<SellerImageBean> listImages;
    
    private String dotor;

    /**
     * Initial backing list for InvitesImageAdapter. Later image sets reach the adapter through
     * freshData instead.
     */
    private List<SellerImageBean> invitesImageList;

    private InvitesImageAdapter invitesImageAdapter;

    private GridView inviteImageGridview;

    /**
     * Popup with share, edit and cancel rows. It opens only when btnRight's tag equals the cancel
     * string.
     */
    private PopupWindow pwindow;

    private InviteMessageAdapter adapter;

    /**
     * Current user id read from shared preferences in initUi. It is sent with a cancellation
     * request.
     */
    private String mUserId;
    private String mIvShopUrl;
    /**
     * Starts as the intent extra and is replaced by each successful getInviteInfo result. onClick,
     * the share code and the reload calls all read it.
     */
    private InviteBean mInviteBean;
    private ShareSession mShareSession;
    /**
     * Image for the share payload. It is reset to null at the start of every itemClick.
     */
    private Bitmap bitmap;
    /**
     * Status of the last displayed invite, including the overdue rewrite. The cancellation
     * callback reads it to choose a toast and whether to post an update event.
     */
    private String status;

    /**
     * Created in onCreate and used both to share and to handle responses arriving in onNewIntent,
     * which dereferences it.
     */
    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Page size for comments on this screen. Only page 1 with three items, newest first ("desc"),
     * is requested; the footer leads to the full list.
     */
    private int mPageSize = 3;
    
    private RelativeLayout relShare;
    
    private RelativeLayout relCancel;
    
    private RelativeLayout relMiddle;
    
    /**
     * Visible only after a non-empty appointments response. Clicking it opens
     * MoreBeSureAppointActivity for this invite.
     */
    private Button btnMoreBeSureAppoint;
    
    /**
     * Backing list of BeSureAppointAdapter. getKeepAnAppointmentList only appends to it, so every
     * reload of the invite clears it first to avoid duplicates.
     */
    private List<RspGetKeepAnAppointmentList.KeepAnAppointmentList> beSureList;
    
    private GridView beSureGridView;
    
    private BeSureAppointAdapter beSusreAdapter;
    
    /**
     * Registers for EventBus and inflates the content with this activity as its InitUI. It then
     * creates the share session and the Weibo share API, passing savedInstanceState to both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisiable(View.VISIBLE);
        setTitleText(R.string.invite_detail);
        // Pairs with the unregister in onDestroy. While registered, onEventMainThread receives
        // YYEvent posts.
        EventBus.getDefault().register(this);
        showContentView(R.layout.activity_invit_detail, this);
        mShareSession = new ShareSession(mContext, savedInstanceState);
        // Must run in onCreate because onNewIntent dereferences mWeiboShareAPI.
        initSinaWeibo(savedInstanceState);
    }

    /**
     * Passes intents that come back to this activity to the Weibo API, which reports results
     * through onResponse with this activity as handler.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Builds one Tag per element, coloring tags by cycling through R.array.colors. For example,
     * with five colors the sixth element (index 5) gets colors[0]. Every element is cast to
     * RequirementsBean, so callers must pass requirement lists. Null or empty input returns an
     * empty list before any resources are read.
     */
    public <T> LinkedList<Tag> createTagList(List<T> list) {
		LinkedList<Tag> tags = new LinkedList<Tag>();
		if (list == null || list.isEmpty()) { return tags; }
		// The TypedArray is copied into a plain int array and recycled before the loop, as
		// TypedArray requires once reading is done.
		TypedArray typedArray = getResources().obtainTypedArray(R.array.colors);
		int colors[] = new int[typedArray.length()];
		for (int i = 0; i < typedArray.length(); i++) {
			// An entry that isn't a color resolves to the default 0.
			colors[i] = typedArray.getColor(i, 0);
		}
		typedArray.recycle();
		for (int i = 0; !list.isEmpty() && i < list.size(); i++) {
			RequirementsBean requirement = (RequirementsBean)list.get(i);
			tags.add(new Tag(requirement.getRequirementName(), colors[i % colors.length]));
		}
		return tags;
	}

    /**
     * Creates the share API and registers the app. When the activity is being recreated
     * (savedInstanceState not null), it passes the current intent to handleWeiboResponse so that
     * any response carried by that intent reaches onResponse.
     */
    private void initSinaWeibo(Bundle savedInstanceState) {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(((Activity)mContext).getIntent(), InvitDetailActivity.this);
        }
    }

    /**
     * Binds every view, then builds the popup and adapters, then starts the invite and comment
     * loads. It requires the launching intent to carry a non-null InviteBean under INTENT_KEY,
     * because getId is called on it without a null check.
     */
    @Override
    public void initUi() {
        showRight(View.VISIBLE);
        btnRight = getRightView();
        // Title-bar clicks are routed to onClick, where the right button's ids are handled.
        setRightClickListener(this);
        btnRight.setBackgroundResource(R.drawable.titleshareicon);
        // Starts with the share icon. setInviteInfo2Ui switches it to the more-menu icon for
        // statuses that allow cancelling.
        btnRight.setVisibility(View.VISIBLE);
        
        linReply = (LinearLayout)findViewById(R.id.lin_reply);
        
        viewDivideRequireUp = findViewById(R.id.invite_detail_devide_require_up);
        
        viewDivideRequireDown = findViewById(R.id.invite_detail_devide_require_down);

        viewDivideLine1 = findViewById(R.id.invite_detail_device_line_up1);
        viewDivideLine2 = findViewById(R.id.invite_detail_device_line_up2);
        viewDivideLine3 = findViewById(R.id.invite_detail_device_line_up3);
        viewDivideLine4 = findViewById(R.id.invite_detail_device_line_up4);
        linRequire = (LinearLayout)findViewById(R.id.invite_detail_lin_require);
        footView = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, null);
        dotor = getResources().getString(R.string.dotor);
        footView = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, null);

        // The footer text starts as see_more. getInviteMessageList rewrites it depending on
        // whether any comments came back.
        tvFootView = (TextView)footView.findViewById(R.id.foot_tv);
        tvFootView.setText(R.string.see_more);

        tvPeople = (TextView)findViewById(R.id.invite_detail_tv_people_nums);
        
        btnApplyNums = (Button)findViewById(R.id.invit_detail_btn_apply_nums);

        linStartTime = (LinearLayout)findViewById(R.id.invite_detail_lin_start_time);

        linEndTime = (LinearLayout)findViewById(R.id.invite_detail_lin_end_time);
        
        linNoTime = (LinearLayout)findViewById(R.id.invite_detail_lin_no_time);
        linPeopleNums = (LinearLayout)findViewById(R.id.invite_detail_lin_people_nums);
        linPeopleNumsLines = (LinearLayout)findViewById(R.id.invite_detail_lin_people_nums_lines);
        linBottomAction = (LinearLayout)findViewById(R.id.invite_detail_lin_bottom_action);
        
        viewLineBottom = findViewById(R.id.invite_detail_view_devide_people_bottom);
        tvThemeDetail = (TextView)findViewById(R.id.invit_detail_tv_theme_detail);

        tvStartTime = (TextView)findViewById(R.id.invit_detail_tv_start_time);
        tvEndTime = (TextView)findViewById(R.id.invit_detail_tv_end_time);
        ivPlace = (ImageView)findViewById(R.id.invit_detail_iv_place);
        tvShopName = (TextView)findViewById(R.id.invit_detail_tv_shop_name);
        tvAddress = (TextView)findViewById(R.id.invit_detail_tv_address_detail);
        tvTelephone = (TextView)findViewById(R.id.invite_detail_tv_telephone);
        tvConsumeType = (TextView)findViewById(R.id.invit_detail_tv_cosume_type);
        btnSectary = (Button)findViewById(R.id.invie_detail_btn_secretary);

        tvGender = (TextView)findViewById(R.id.invit_detail_tv_gender);
        tvAge = (TextView)findViewById(R.id.invit_detail_tv_age);
        listviewReply = (ChildListView)findViewById(R.id.invite_listview_reply);
        listviewReply.setOnItemClickListener(InvitDetailActivity.this);
        scrollview = (ScrollView)findViewById(R.id.invite_detail_scrollview);

        btnSubmit = (Button)findViewById(R.id.invit_detail_btnsubmit);

        ivAddComment = (ImageView)findViewById(R.id.invite_iv_add_reply);

        linShop = (LinearLayout)findViewById(R.id.invit_detail_lin_shop);

        tvEdu = (TextView)findViewById(R.id.invit_detail_tv_edu);
        tvRes = (TextView)findViewById(R.id.invit_detail_tv_resource);
        linNoPlace = (LinearLayout)findViewById(R.id.invite_detail_lin_no_place);
        inviteImageGridview = (GridView)findViewById(R.id.invite_detail_gridview);        
        //		判断是否为推送跳转过来的
        linBesureAppoint = (LinearLayout)findViewById(R.id.invite_detail_lin_be_sure_appoint);
        beSureGridView = (GridView)findViewById(R.id.invite_detail_gridview_be_sure_appoint);
        linBeSureDiVide = (LinearLayout)findViewById(R.id.invite_detail_lin_background_be_sure_appoint);
        tvBeSureTips = (TextView)findViewById(R.id.invite_detail_be_sure_appoint_tv_no_tips);
        btnMoreBeSureAppoint = (Button)findViewById(R.id.more_be_sure_appint);
        // One click handler serves the more-appointments button, dispatched through onClick by its
        // id.
        btnMoreBeSureAppoint.setOnClickListener(this);
        // A launch from a push message hides the requirement, reply, bottom-action and people
        // sections. setInviteInfo2Ui runs later and, for any invite count other than 1, makes the
        // people rows visible again.
        boolean isPushMessage = getIntent().getBooleanExtra("push_appoint_him_type", false);
        if (isPushMessage) {
        	setSomeUiGoneWhenIsPushMsg();
        }
        // The popup and adapters must exist before the loads start. getInviteMessageList clears
        // the comment list synchronously, and both callbacks write into adapter lists and popup
        // rows.
        initPoupMoreWindow();
        setListenerAndAdapter();
        mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
        mInviteBean = (InviteBean)getIntent().getSerializableExtra(INTENT_KEY);
        // The invite load and the comment load are started together; each callback updates only
        // its own views.
        getInviteInfo(mInviteBean.getId());
        getInviteMessageList(mInviteBean.getId(), AddCommentType.INVITE.getType(), mPageSize, 1, "desc");
    }

    /**
     * Builds a popup 120dp wide with three rows: share at the top, edit in the middle (made
     * visible here) and cancel at the bottom. Both each row container and its label call onClick,
     * which is why onClick handles the ids in pairs.
     */
    private void initPoupMoreWindow() {
        pwindow = PopupUtils.newBasicPopupWindow(mContext, WindowUtils.dip2px(mContext, 120), 0);
        View view = LayoutInflater.from(mContext).inflate(R.layout.qrcode_popview, null);
        TextView tvShard = (TextView)view.findViewById(R.id.popview_shard);
        relShare = (RelativeLayout)view.findViewById(R.id.pop_rel_top);
        tvShard.setText(R.string.share);
        TextView tvCancel = (TextView)view.findViewById(R.id.popview_sweep);
        tvCancel.setText(R.string.cancel);
        relMiddle = (RelativeLayout)view.findViewById(R.id.pop_rel_middle);
        // setInviteInfo2Ui later hides this row for accepted and special statuses. For
        // multi-person invites it restyles the row as the bottom row and hides the cancel row.
        relMiddle.setVisibility(View.VISIBLE);
        TextView tvEditor = (TextView)view.findViewById(R.id.popview_save);
        tvEditor.setText(R.string.edittxt);
        relCancel = (RelativeLayout)view.findViewById(R.id.pop_rel_bottom);
        ImageView ivShare = (ImageView)view.findViewById(R.id.pop_iv_share);
        ivShare.setBackgroundResource(R.drawable.icon_share_small);
        ImageView ivCancel = (ImageView)view.findViewById(R.id.pop_iv_bottom);
        ivCancel.setBackgroundResource(R.drawable.icon_x);
        ImageView ivEditor = (ImageView) view.findViewById(R.id.pop_iv_middle);
        ivEditor.setBackgroundResource(R.drawable.icon_pen);
        tvShard.setOnClickListener(this);
        relShare.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        relCancel.setOnClickListener(this);
        relMiddle.setOnClickListener(this);
        tvEditor.setOnClickListener(this);
        pwindow.setContentView(view);
    }

    /**
     * Creates the three adapters and their backing lists once. After this, lists are cleared and
     * refilled but never replaced, so the adapters stay in sync.
     */
    private void setListenerAndAdapter() {
        invitesImageList = new ArrayList<SellerImageBean>();
        invitesImageAdapter = new InvitesImageAdapter(mContext, invitesImageList);
        inviteImageGridview.setAdapter(invitesImageAdapter);

        beSureList = new ArrayList<RspGetKeepAnAppointmentList.KeepAnAppointmentList>();
        beSusreAdapter = new BeSureAppointAdapter(mContext, beSureList);
        beSureGridView.setAdapter(beSusreAdapter);

        list = new ArrayList<RspGetComment.Comment>();
        adapter = new InviteMessageAdapter(mContext, list);
        adapter.setLogoImageClickListener(this);
        // The footer is added before setAdapter, which ListView required on older Android
        // versions.
        listviewReply.addFooterView(footView);
        listviewReply.setAdapter(adapter);

        ivAddComment.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        linShop.setOnClickListener(this);
        btnApplyNums.setOnClickListener(this);

        // Builds full-size preview URLs from every invite image with a non-blank name. It then
        // opens PreViewActivity at the tapped grid position.
        inviteImageGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> preList = new ArrayList<String>();
                for (int i = 0; listImages != null && !listImages.isEmpty() && i < listImages.size(); i++) {
                    SellerImageBean imageBean = listImages.get(i);
                    String logo = imageBean.getImageName();
                    if (!TextUtils.isEmpty(logo)) {
                        String url = ImageUtils.getAlbumPhotoUrl((Activity)mContext, logo, -1);
                        preList.add(url);
                    }
                }
                Intent intent = new Intent(InvitDetailActivity.this, PreViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imglist", preList);
                bundle.putInt("position", position);
                bundle.putBoolean("isFromNet", true);
                // PreViewActivity receives the image list, the start position and the isFromNet
                // flag inside one Bundle under the key "b".
                intent.putExtra("b", bundle);
                startActivity(intent);
            }
        });

        // Opens the complete reply list for this invite. Nothing happens while mInviteBean is
        // null.
        footView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mInviteBean != null) {
                    Intent intent = new Intent(InvitDetailActivity.this, ReplyListActivity.class);
                    intent.putExtra("invite_id", mInviteBean.getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取邀约信息
     * 
     * @param inviteId
     */
    private void getInviteInfo(final String inviteId) {
        // Shows a loading dialog and fetches the invite through BizInviteSession. In
        // finishedCallback, when responseFiter returns false, the result replaces mInviteBean and
        // the whole screen is redrawn. Callers that reload clear beSureList first, because the
        // redraw may append appointments again.
        showLoadingDialog(R.string.toast_get_invite_detail);
        AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspGetInviteInfo>() {
            @Override
            public RspGetInviteInfo run() {
                return new BizInviteSession(mContext).getInviteInfo(inviteId);
            }

            @Override
            public void finishedCallback(RspGetInviteInfo taskResult) {
                dismissLoadingDialog();
                if (!responseFiter(taskResult)) {
                    // After this assignment, every click handler works with the server's copy
                    // rather than the intent extra.
                    mInviteBean = taskResult.getResult();
                    setInviteInfo2Ui(mInviteBean);
                }
            }
        });
    }

    /**
     * Clears the comments and notifies the adapter at once, so old comments disappear while the
     * request runs. The callback appends the returned page, or shows the no-message footer when
     * nothing is available.
     */
    private void getInviteMessageList(final String parentId, final String type, final int pageSize, final int pageNo, final String sort) {
        list.clear();
        adapter.notifyDataSetChanged();
        AsynTaskExcutor.executeTask(new AsynTaskRunnable<GetComment>() {
            @Override
            public GetComment run() {
                // The page number reported by the response is stored in mCuurentPage. Both the
                // response and its page model are null-checked because either may be missing.
                GetComment inviteMessage = new BizCommentService(mContext).getComment(parentId, type, pageSize, pageNo, sort);
                if (inviteMessage != null) {
                    PageModelBean pageModel = inviteMessage.getPageModel();
                    if (pageModel != null) {
                        mCuurentPage = pageModel.getPageNo();
                    }
                }
                return inviteMessage;
            }

            @Override
            public void finishedCallback(GetComment inviteInfoBean) {
                // A non-null response is assumed to have a non-null list. Its items are appended
                // and the footer is reset to the see-more text.
                if (inviteInfoBean != null && !inviteInfoBean.getList().isEmpty()) {
                    list.addAll(inviteInfoBean.getList());
                    tvFootView.setText(R.string.see_more);
                    // Removing the footer before adding it keeps exactly one copy at the end of
                    // the list.
                    listviewReply.removeFooterView(footView);
                    listviewReply.addFooterView(footView);
                    adapter.notifyDataSetChanged();
                }
                // This also covers a null response, so a failed fetch ends with the no-message
                // footer instead of an empty list.
                if (list.isEmpty()) {
                    ((TextView)footView.findViewById(R.id.foot_tv)).setText(R.string.no_message_mine);
                    listviewReply.removeFooterView(footView);
                    listviewReply.addFooterView(footView);
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 取消报名并且清空全局变量List
     * 
     * @param activityId
     * @param userId
     */
    private void cancellationOfApplication(final String activityId, final String userId) {
        // Sends a cancellation for the invite and user. On success it shows a toast, clears the
        // appointments and reloads the invite, so the buttons reflect the new status.
        showLoadingDialog(R.string.toast_doing_work);
        AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {
            @Override
            public RspStringEntity run() {
                return new BizInviteSession(mContext).cancellationOfApplication(activityId, userId);
            }

            @Override
            public void finishedCallback(RspStringEntity taskResult) {
                dismissLoadingDialog();
                if (!responseFiter(taskResult)) {
                    // Reads the status field as set by the last redraw. Released or special
                    // invites get the second success toast and post the update event; any other
                    // status gets the plain success toast.
                    if (status.equals(InviteType.RELEASED.getType()) || status.equals(InviteType.SPECIAL.getType())  ) {
                    	BaseToast.showCenterToast(R.string.toast_cancel_appoint_success2, 2);
                        YYTools.sendEventMessage(YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS);
					}else{
						BaseToast.showCenterToast(R.string.toast_cancel_appoint_success, 2);
					}
                	beSureList.clear();
                	beSusreAdapter.notifyDataSetChanged();
                    getInviteInfo(mInviteBean.getId());
                }
            }
        });
    }
    
    /**
     * Hides the requirement block and its dividers, the reply section, the bottom action bar and
     * the people-count rows for a push-message launch.
     */
    private void setSomeUiGoneWhenIsPushMsg() {
    	//需求
    	linRequire.setVisibility(View.GONE);
    	viewDivideRequireUp.setVisibility(View.GONE);
    	viewDivideLine1.setVisibility(View.GONE);
    	viewDivideLine2.setVisibility(View.GONE);
    	viewDivideRequireDown.setVisibility(View.GONE);
    	viewDivideLine3.setVisibility(View.GONE);
    	viewDivideLine4.setVisibility(View.GONE);
    	linReply.setVisibility(View.GONE);
    	linBottomAction.setVisibility(View.GONE);
    	linPeopleNums.setVisibility(View.GONE);
    	linPeopleNumsLines.setVisibility(View.GONE);
    	viewLineBottom.setVisibility(View.GONE);
    }
    
    /**
     * 获取保持约会列表
     * 
     * @param activityId
     * @param pageSize
     * @param pageNo
     * @param status
     */
    private void getKeepAnAppointmentList(final String activityId, final int pageSize, final int pageNo, final String status) {
		showLoadingDialog(R.string.toast_getting_invite_list);
    	AsynTaskExcutor.executeTask(new AsynTaskRunnable<GetKeepAnAppointment>() {
			@Override
			public GetKeepAnAppointment run() {
				return new BizInviteSession(mContext).getKeepAnAppointmentList(activityId, pageSize, pageNo, status);
			}

			@Override
			public void finishedCallback(GetKeepAnAppointment rsp) {
				dismissLoadingDialog();
				if (rsp != null) {
				    // This local list holds appointments and shadows the comment list field of the
				    // same name.
				    List<KeepAnAppointmentList> list = rsp.getList();
				    if (list != null  && !list.isEmpty()) {
                        beSureList.addAll(list);
                        beSusreAdapter.notifyDataSetChanged();
                        tvBeSureTips.setVisibility(View.GONE);
                        beSureGridView.setVisibility(View.VISIBLE);
                        btnMoreBeSureAppoint.setVisibility(View.VISIBLE);
					}else{
				    	linBesureAppoint.setVisibility(View.GONE);
				    	linBeSureDiVide.setVisibility(View.GONE);
				    }
				}
			}
		});
	}
    
    /**
     *  设置界面数值信息   
     * @param info
     */
    private void setInviteInfo2Ui(InviteBean info) {
        // A null info leaves every view untouched. Otherwise the screen is redrawn in this order:
        // title and people count, appointments, overdue check, consumption type, times, status
        // buttons, requirement spans, seller block and images. The order matters because the
        // status branches rely on the title-button reset done first.
        if (info != null) {
            // Resets the tag to "" and the icon to share. Only the released, accepted and special
            // branches set the cancel tag back, which makes onClick open the popup.
            btnRight.setTag("");
            btnRight.setBackgroundResource(R.drawable.titleshareicon);
            tvThemeDetail.setText(info.getInviteTitie());
            int count = info.getInviteCount();
            String strPeopleCount = count + "";
            // A count of -1 is displayed as the people_above_200 text instead of a number.
            if (count == -1) {
                strPeopleCount = getResources().getString(R.string.people_above_200);
            }
            
            // A count of 1 hides the people and appointment sections and skips the appointments
            // request. Any other count, including -1, shows them and requests page 1 of up to six
            // appointments. The statuses sent are the accepted, evaluate and achieve type codes
            // joined with ';'.
            if (count == 1) {
                linBesureAppoint.setVisibility(View.GONE);
                linBeSureDiVide.setVisibility(View.GONE);
                linPeopleNums.setVisibility(View.GONE);
                linPeopleNumsLines.setVisibility(View.GONE);
                viewLineBottom.setVisibility(View.GONE);
			}else{
			    linPeopleNums.setVisibility(View.VISIBLE);
			    linPeopleNumsLines.setVisibility(View.VISIBLE);
			    viewLineBottom.setVisibility(View.VISIBLE);
			    linBesureAppoint.setVisibility(View.VISIBLE);
	            linBeSureDiVide.setVisibility(View.VISIBLE);
			    String status = InviteType.ACCEPTED.getType() + ";" + InviteType.EVALUATE.getType() + ";" + InviteType.ACHIEVE.getType();
			    // mInviteBean already equals info here, because getInviteInfo assigns it before
			    // calling this method.
			    getKeepAnAppointmentList(mInviteBean.getId(), 6, 1, status);
			}
            // The field follows info, including the overdue rewrite below, so the button branches
            // further down see the same status that onClick later reads from mInviteBean.
            status = info.getStatus();
            // Only released invites are checked. A system time later than the start time turns the
            // status into overdue, both on info and in the status field. For example, a start five
            // minutes before the system time gives sys - end = 300000 ms, which is greater than 0,
            // so the invite becomes overdue.
            if (!TextUtils.isEmpty(status) && status.equals(InviteType.RELEASED.getType())) {
                try {
					long sys = dateFormater.parse(info.getSystemTime()).getTime();
					long end = dateFormater.parse(info.getStartTime()).getTime();
					if (sys - end > 0) {
						info.setStatus(InviteType.OVERDUE.getType());
						status = info.getStatus();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
            tvPeople.setText(getResources().getString(R.string.people_fomat, strPeopleCount));// 人数
            // Maps the consumption code to its Chinese label through ConsumeType. An unknown code
            // is shown as it stands, and an empty one becomes "".
            String consumeType = info.getPattern();// 消费类型
            if (!TextUtils.isEmpty(consumeType)) {
                if (consumeType.equals(ConsumeType.AA.getType())) {
                    consumeType = ConsumeType.AA.getChineseType();
                }
                if (consumeType.equals(ConsumeType.HESHETREAT.getType())) {
                    consumeType = ConsumeType.HESHETREAT.getChineseType();
                }
                if (consumeType.equals(ConsumeType.MYTREAT.getType())) {
                    consumeType = ConsumeType.MYTREAT.getChineseType();
                }
            }
            if (TextUtils.isEmpty(consumeType)) {
                consumeType = "";
            }
            // When a seller is present, the seller block below overwrites this text with a styled
            // version. Without a seller the view is hidden.
            tvConsumeType.setText(new StringBuilder().append(getResources().getString(R.string.consume_type)).append(getResources().getString(R.string.dotor))
                    .append(consumeType));
            String startTime = info.getStartTime();
            String endTime = info.getEndTime();
            // An empty start time shows the no-time row. Otherwise both the start and end rows are
            // shown, formatted by BaseTimes.getYyyyMMDDHHmm.
            if (TextUtils.isEmpty(startTime)) {
                linNoTime.setVisibility(View.VISIBLE);
                linStartTime.setVisibility(View.GONE);
                linEndTime.setVisibility(View.GONE);
            } else {
                linNoTime.setVisibility(View.GONE);
                linStartTime.setVisibility(View.VISIBLE);
                linEndTime.setVisibility(View.VISIBLE);
                tvStartTime.setText(BaseTimes.getYyyyMMDDHHmm(startTime));
                tvEndTime.setText(BaseTimes.getYyyyMMDDHHmm(endTime));
            }
            // Each status is tested in its own if. A status that matches none of these branches
            // keeps the button state from before.
            if (!TextUtils.isEmpty(status)) {
                // Released: multi-person invites lose the popup's cancel row and the edit row
                // becomes the last row. With applicants, the count button replaces the submit
                // button. With none, a grey waiting button is shown, and onClick does nothing for
                // it.
                if (status.equals(InviteType.RELEASED.getType())) {
                    if (info.getInviteCount() != 1) {
                    	relMiddle.setBackgroundResource(R.drawable.poup_bottom_selector);
                    	relCancel.setVisibility(View.GONE);
					}
                    btnRight.setTag(getResources().getString(R.string.cancel));
                    btnRight.setBackgroundResource(R.drawable.qrcode_more_selector);
                    if (info.getCount() > 0) {
                        btnApplyNums.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.GONE);
                        // For example, a count of 2 produces the label "2 人申请".
                        btnApplyNums.setText(new StringBuilder().append(info.getCount()).append(" 人申请"));
                        btnApplyNums.setOnClickListener(this);
                        btnApplyNums.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btnApplyNums.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                        btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                        btnSubmit.setText(R.string.wating_to_applly);
                    }
                }
                // Accepted: the edit row is hidden, so the popup keeps share and, for one-person
                // invites only, cancel. The submit button shows sign_in, which onClick turns into
                // opening SignInActivity.
                if (status.equals(InviteType.ACCEPTED.getType())) {
                	relMiddle.setVisibility(View.GONE);
                    if (info.getInviteCount() != 1) {
                    	relMiddle.setBackgroundResource(R.drawable.poup_bottom_selector);
                    	relCancel.setVisibility(View.GONE);
					}
                	btnRight.setTag(getResources().getString(R.string.cancel));
                    btnRight.setBackgroundResource(R.drawable.qrcode_more_selector);
                    btnApplyNums.setVisibility(View.VISIBLE);
                    btnApplyNums.setText(new StringBuilder().append(info.getCount()).append(" 人申请"));
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setText(R.string.sign_in);
                    btnSubmit.setTextColor(getResources().getColor(R.color.white));
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_pink));
                }
                // Evaluate: the submit button invites an evaluation. When isEvaluate is false, the
                // button is greyed and its listener removed. No later redraw attaches this
                // activity as its listener again.
                if (status.equals(InviteType.EVALUATE.getType())) {
                    btnApplyNums.setVisibility(View.VISIBLE);
                    btnApplyNums.setText(new StringBuilder().append(info.getCount()).append(" 人申请"));
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setText(R.string.evaluate);
                    btnSubmit.setTextColor(getResources().getColor(R.color.white));
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.bg_pink));
                    if (info.isEvaluate() == false) {
                        btnSubmit.setBackgroundColor(mContext.getResources().getColor(R.color.invite_status_dark));
                        btnSubmit.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                        btnSubmit.setOnClickListener(null);
                        btnSubmit.setText(R.string.is_evaluate);
                    }
                }
                // Achieve: if contrastTime returns true for the start time against the system
                // time, counts of 1 or less (except -1) get a grey is_evaluate label. Other counts
                // get an evaluate button whose own listener opens AppralseChoiceActivity. If
                // contrastTime returns false, the grey label is shown.
                if (status.equals(InviteType.ACHIEVE.getType())) {
                    if (!TextUtils.isEmpty(startTime) && BaseTimes.contrastTime(startTime, info.getSystemTime(), "yyyy-MM-dd HH:mm:ss")) {
						if (info.getInviteCount() <= 1 && info.getInviteCount() != -1) {
	                        btnSubmit.setText(R.string.is_evaluate);
	                        btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
	                        btnSubmit.setBackgroundColor(mContext.getResources().getColor(R.color.invite_status_dark));
						}else{
	                        btnSubmit.setText(R.string.evaluate);
	                        btnSubmit.setBackgroundColor(mContext.getResources().getColor(R.color.bg_pink));
	                        btnSubmit.setTextColor(mContext.getResources().getColor(R.color.black_333333));
	                        // This listener replaces the activity's onClick for the submit button
	                        // and reads mInviteBean at click time, not at redraw time.
	                        btnSubmit.setOnClickListener(new OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                Intent intent = new Intent(mContext, AppralseChoiceActivity.class);
	                                intent.putExtra("intent_key", mInviteBean);
	                                startActivity(intent);
	                            }
	                        });
						}
					}else{
					    btnSubmit.setText(R.string.is_evaluate);
					    btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                    	btnSubmit.setBackgroundColor(mContext.getResources().getColor(R.color.invite_status_dark));
					}
                    btnApplyNums.setVisibility(View.VISIBLE);
                    btnApplyNums.setText(new StringBuilder().append(info.getCount()).append(" 人申请"));
                    btnSubmit.setVisibility(View.VISIBLE);
                    // This overrides the text colors set above, so every achieve path ends with
                    // dark text.
                    btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                }
                // Fails, yourfails, overdue, reject, failure and cancel all follow one pattern.
                // The applicant button is hidden, the submit button is greyed with a label for
                // that status, and the title button is reset to share-only.
                if (status.equals(InviteType.FAILS.getType())) {
                    btnApplyNums.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnRight.setBackgroundResource(R.drawable.titleshareicon);
                    btnRight.setTag("");
                    btnSubmit.setText(R.string.fails);
                    btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                }
                if (status.equals(InviteType.YOURFAILS.getType())) {
                    btnApplyNums.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnRight.setBackgroundResource(R.drawable.titleshareicon);
                    btnRight.setTag("");
                    btnSubmit.setText(R.string.he_didnot_attend);
                    btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                }
                // Reached both from the server's status and from the overdue rewrite done earlier
                // in this method.
                if (status.equals(InviteType.OVERDUE.getType())) {
                    btnApplyNums.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnRight.setBackgroundResource(R.drawable.titleshareicon);
                    btnRight.setTag("");
                    btnSubmit.setText(R.string.overdue);
                    btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                }
                if (status.equals(InviteType.REJECT.getType())) {
                    btnApplyNums.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnRight.setBackgroundResource(R.drawable.titleshareicon);
                    btnRight.setTag("");
                    btnSubmit.setText(R.string.reject);
                    btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                }
                if (status.equals(InviteType.FAILURE.getType())) {
                    btnApplyNums.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnRight.setBackgroundResource(R.drawable.titleshareicon);
                    btnRight.setTag("");
                    btnSubmit.setText(R.string.yy_failure);
                    btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                }
                // Special: the popup is configured as for accepted, but the submit button shows a
                // grey waiting label and the applicant button is hidden. onClick has no special
                // branch, so the button does nothing.
                if (status.equals(InviteType.SPECIAL.getType())) {
                	relMiddle.setVisibility(View.GONE);
                    if (info.getInviteCount() != 1) {
                    	relMiddle.setBackgroundResource(R.drawable.poup_bottom_selector);
                    	relCancel.setVisibility(View.GONE);
					}
                	btnRight.setTag(getResources().getString(R.string.cancel));
                    btnRight.setBackgroundResource(R.drawable.qrcode_more_selector);
                    btnApplyNums.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setText(R.string.wating_to_applly);
                    btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
                }
                
				if (status.equals(InviteType.CANCEL.getType())) {
					btnApplyNums.setVisibility(View.GONE);
					btnSubmit.setVisibility(View.VISIBLE);
					btnRight.setBackgroundResource(R.drawable.titleshareicon);
					btnRight.setTag("");
					btnSubmit.setText(R.string.canceled);
					btnSubmit.setTextColor(getResources().getColor(R.color.black_333333));
					btnSubmit.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
				}
            }

            // Sorts requirement names by type into four builders, adding "|" after each name. For
            // example, two SEX entries A and B give "A|B|". Entries with an empty or unmatched
            // type are dropped.
            List<RequirementsBean> list = info.getRequirements();
            StringBuilder sbGenderDemand = new StringBuilder();
            StringBuilder sbAgeDemand = new StringBuilder();
            StringBuilder sbEduDemand = new StringBuilder();
            StringBuilder sbResDemand = new StringBuilder();

            for (int i = 0; list != null && i < list.size(); i++) {// 遍历需求 分别拼字符串
                RequirementsBean requirement = list.get(i);
                String type = requirement.getRequirementType();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals(Requirement.SEX.getReq())) {
                        sbGenderDemand.append(requirement.getRequirementName()).append("|");
                    }
                    if (type.equals(Requirement.AGE.getReq())) {
                        sbAgeDemand.append(requirement.getRequirementName()).append("|");
                    }
                    if (type.equals(Requirement.EDUCATION.getReq())) {
                        sbEduDemand.append(requirement.getRequirementName()).append("|");
                    }
                    if (type.equals(Requirement.FIXEDASSETS.getReq())) {
                        sbResDemand.append(requirement.getRequirementName()).append("|");
                    }
                }
            }
            // AbsoluteSizeSpan(int) takes pixels, so 12dp for the prefix and 13dp for the value
            // are converted first.
            int textSizeSmall = WindowUtils.dip2px(mContext, 12);
            int textSizeBigger = WindowUtils.dip2px(mContext, 13);

            String genderDemand;
            // With no gender requirement, a literal fallback is shown. Both paths then pass
            // through StringUtils.fuckLastSymbol with "|" before the spans are measured.
            if (TextUtils.isEmpty(sbGenderDemand)) {
                genderDemand = "不限";
            } else {
                genderDemand = sbGenderDemand.toString();

            }
            genderDemand = StringUtils.fuckLastSymbol(genderDemand, "|");
            String preGender = "性别:";
            // The prefix spans [0, prefix length) in the label color at the small size. The value
            // spans from the prefix length to the end in dark text at the larger size. With the
            // three-character prefix, the value starts at index 3 and its end equals the text
            // length.
            SpannableString spanString = new SpannableString(preGender + genderDemand);
            spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preGender.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preGender.length(),
                    preGender.length() + genderDemand.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preGender.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(textSizeBigger), preGender.length(), preGender.length() + genderDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGender.setText(spanString);

            // Age uses the same fallback, trimming and two-span styling as gender.
            String ageDemand;
            if (TextUtils.isEmpty(sbAgeDemand)) {
                ageDemand = "不限";
            } else {
                ageDemand = sbAgeDemand.toString();
            }
            ageDemand = StringUtils.fuckLastSymbol(ageDemand, "|");
            String preAge = "年龄:";
            SpannableString spanAgeString = new SpannableString(preAge + ageDemand);
            spanAgeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preAge.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanAgeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preAge.length(),
                    preAge.length() + ageDemand.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanAgeString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preAge.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanAgeString.setSpan(new AbsoluteSizeSpan(textSizeBigger), preAge.length(), preAge.length() + ageDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAge.setText(spanAgeString);

            // Education uses the same fallback, trimming and two-span styling.
            String eduDemand;
            if (TextUtils.isEmpty(sbEduDemand)) {
                eduDemand = "不限";
            } else {
                eduDemand = sbEduDemand.toString();
            }
            eduDemand = StringUtils.fuckLastSymbol(eduDemand, "|");
            String preEdu = "学历:";
            SpannableString spanEduString = new SpannableString(preEdu + eduDemand);
            spanEduString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preEdu.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanEduString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preEdu.length(),
                    preEdu.length() + eduDemand.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanEduString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preEdu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanEduString.setSpan(new AbsoluteSizeSpan(textSizeBigger), preEdu.length(), preEdu.length() + eduDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvEdu.setText(spanEduString);

            // Assets use the same fallback, trimming and two-span styling.
            String resDemand;
            if (TextUtils.isEmpty(sbResDemand)) {
                resDemand = "不限";
            } else {
                resDemand = sbResDemand.toString();
            }
            resDemand = StringUtils.fuckLastSymbol(resDemand, "|");
            String preRes = "资产:";
            SpannableString spanResString = new SpannableString(preRes + resDemand);
            spanResString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preRes.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanResString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preEdu.length(),
                    preRes.length() + resDemand.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanResString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preRes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanResString.setSpan(new AbsoluteSizeSpan(textSizeBigger), preRes.length(), preRes.length() + resDemand.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRes.setText(spanResString);

            // With a seller, the shop row is filled using fallback texts for an empty name or
            // address. Without one, the no-place row is shown and the consumption type is hidden.
            SellerBean seller = info.getSeller();
            if (seller != null) {
                linNoPlace.setVisibility(View.GONE);
                linShop.setVisibility(View.VISIBLE);

                String shopName = seller.getSellerName();
                if (TextUtils.isEmpty(shopName)) {
                    shopName = getResources().getString(R.string.his_determination);
                }
                tvShopName.setText(shopName);

                String address = seller.getSellerAddress();
                if (TextUtils.isEmpty(address)) {
                    address = getResources().getString(R.string.no_address);
                }
                String preAddress = "地  址 :";
                SpannableString spanAddressString = new SpannableString(preAddress + address);
                spanAddressString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), 0, preAddress.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanAddressString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preAddress.length(),
                        preAddress.length() + address.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanAddressString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preAddress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanAddressString.setSpan(new AbsoluteSizeSpan(textSizeBigger), preAddress.length(), preAddress.length() + address.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAddress.setText(spanAddressString);

                String phone;
                // Phone shown in order of preference: landline, then cellphone, then the no_phone
                // text.
                String landLine = seller.getLandlineNumber();// 座机
                if (!TextUtils.isEmpty(landLine)) {
                    phone = landLine;
                } else {
                    String cellPhone = seller.getCellphone();// 手机
                    if (!TextUtils.isEmpty(cellPhone)) {
                        phone = cellPhone;
                    } else {
                        phone = getResources().getString(R.string.no_phone);// 无电话
                    }
                }
                String prePhone = "电  话 :";
                SpannableString spanPhoneString = new SpannableString(prePhone + phone);
                spanPhoneString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), 0, prePhone.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanPhoneString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), prePhone.length(),
                        prePhone.length() + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanPhoneString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, prePhone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanPhoneString.setSpan(new AbsoluteSizeSpan(textSizeBigger), prePhone.length(), prePhone.length() + phone.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTelephone.setText(spanPhoneString);

                // Only the first logo image is used. Its URL is kept in mIvShopUrl, and the
                // default seller icon shows until it loads.
                List<SellerImageBean> logoList = seller.getLogoImages(); // seller头图片
                if (logoList != null && !logoList.isEmpty()) {
                    String logo = logoList.get(0).getImageName();
                    if (!TextUtils.isEmpty(logo)) {
                        String url = ImageUtils.getSellerPhotoUrl((Activity)mContext, logo, 0);
                        mIvShopUrl = url;
                        YYImageLoader.displayImage(url, 0, ivPlace, R.drawable.sellerdefaulticon);
                    }
                }
                // Unlike the earlier mapping, an empty pattern here shows no_consume_type. This
                // styled text replaces the plain one set earlier.
                String type = info.getPattern();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals(ConsumeType.AA.getType())) {
                        type = ConsumeType.AA.getChineseType();
                    }
                    if (type.equals(ConsumeType.HESHETREAT.getType())) {
                        type = ConsumeType.HESHETREAT.getChineseType();
                    }
                    if (type.equals(ConsumeType.MYTREAT.getType())) {
                        type = ConsumeType.MYTREAT.getChineseType();
                    }
                } else {
                    type = getResources().getString(R.string.no_consume_type);
                }
                if (TextUtils.isEmpty(type)) {
                    type = "";
                }
                String preConsumeType = "消费类型 :";
                SpannableString spanConsumeTypeString = new SpannableString(preConsumeType + type);
                spanConsumeTypeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), 0, preConsumeType.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanConsumeTypeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preConsumeType.length(),
                        preConsumeType.length() + type.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanConsumeTypeString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preConsumeType.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanConsumeTypeString.setSpan(new AbsoluteSizeSpan(textSizeBigger), preConsumeType.length(), preConsumeType.length() + type.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvConsumeType.setText(spanConsumeTypeString);
                tvConsumeType.setVisibility(View.VISIBLE);
            } else {
                linNoPlace.setVisibility(View.VISIBLE);
                linShop.setVisibility(View.GONE);
                tvConsumeType.setVisibility(View.GONE);
            }
            // Stores the images for the preview click. The grid is shown and refreshed through
            // freshData only when there is at least one image.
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
     * One dispatcher for every view that uses this activity as its listener. The popup rows have
     * paired ids (container and label) that share a case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_iv_add_reply:
                if (mInviteBean != null) {
                    Intent intent = new Intent(this, AddReplyActivity.class);
                    intent.putExtra("invite_id", mInviteBean.getId());
                    startActivity(intent);
                }
                break;
            // Opens the full appointment list, passing only the invite id.
            case R.id.more_be_sure_appint: {
                    Intent intent = new Intent(mContext, MoreBeSureAppointActivity.class);
                    intent.putExtra("more_be_sure_appoint_invite_intent", mInviteBean.getId());
                    startActivity(intent);
                break;
            }
            // Opens the shop only when the invite has a seller, passing the invite's sellerId.
            // Otherwise a no-seller toast is shown.
            case R.id.invit_detail_lin_shop:
                if (mInviteBean != null) {
                    SellerBean seller = mInviteBean.getSeller();
                    if (seller != null) {
                        Intent in = new Intent(InvitDetailActivity.this, ShopDetailActivity.class);
                        in.putExtra("seller_id", mInviteBean.getSellerId());
                        startActivity(in);
                    } else {
                        BaseToast.showCenterToast(R.string.no_seller_info, 2);
                    }

                }
                break;
            case R.id.invit_detail_btn_apply_nums:
                if (mInviteBean != null) {
                    Intent i = new Intent(InvitDetailActivity.this, InviteListActivity.class);
                    i.putExtra(INTENT_KEY, mInviteBean);
                    startActivity(i);
                }
                break;
            // Acts on the current status of mInviteBean, including an overdue rewrite. Released
            // with applicants opens the applicant list, accepted opens sign-in, and evaluate opens
            // the evaluation choice. Other statuses do nothing here. Achieve invites use the
            // listener set in setInviteInfo2Ui instead.
            case R.id.invit_detail_btnsubmit:
                if (mInviteBean != null) {
                    String status = mInviteBean.getStatus();
                    if (!TextUtils.isEmpty(status)) {
                        if (status.equals(InviteType.RELEASED.getType())) {
                            if (mInviteBean.getCount() > 0 && mInviteBean != null) {
                                Intent i = new Intent(InvitDetailActivity.this, InviteListActivity.class);
                                i.putExtra(INTENT_KEY, mInviteBean);
                                startActivity(i);
                            }
                        }
                        if (status.equals(InviteType.ACCEPTED.getType())) {
                            if (mInviteBean != null) {
                                Intent intent = new Intent(InvitDetailActivity.this, SignInActivity.class);
                                intent.putExtra("intent_key", mInviteBean);
                                startActivity(intent);
                            }
                        }
                        if (status.equals(InviteType.EVALUATE.getType())) {
                            if (mInviteBean != null) {
                                Intent intent = new Intent(mContext, AppralseChoiceActivity.class);
                                intent.putExtra("intent_key", mInviteBean);
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;
            case R.id.title_rel_right:
            case R.id.titleRight:
        	// Before the first redraw the tag is null, and TextUtils.isEmpty(null) is true, so the
        	// share dialog opens. With the cancel tag, the popup opens under the button, shifted
        	// -100dp horizontally and 20dp down.
        	String tag = (String) btnRight.getTag();
            if (!TextUtils.isEmpty(tag) && tag.equals(getResources().getString(R.string.cancel))) {
                pwindow.showAsDropDown(btnRight, WindowUtils.dip2px(mContext, -100), WindowUtils.dip2px(mContext, 20));
            } else {
                mDialog = BaseDialog.showShareDialog(mContext, this);
                mDialog.show();
            }
            break;
            case R.id.pop_rel_top:
            case R.id.popview_shard:
                pwindow.dismiss();
                mDialog = BaseDialog.showShareDialog(mContext, this);//分享
                mDialog.show();
                break;
            // Opens the editor for a result with the current invite under "edit_intent".
            // onActivityResult reloads the invite when the editor returns RESULT_EDIT_CODE.
            case R.id.pop_rel_middle:
            case R.id.popview_save:
            	Intent intent2 = new Intent(mContext, PublishInvitationActivity.class);
                intent2.putExtra("edit_intent", mInviteBean);
                startActivityForResult(intent2, REQUEST_EDIT_CODE);
                pwindow.dismiss();
            break;
            // Asks for confirmation before cancelling. Only onOk sends the cancellation; onCancle
            // does nothing.
            case R.id.pop_rel_bottom:
            case R.id.popview_sweep:
                if (mInviteBean != null) {
                    pwindow.dismiss();
                    tipsDialog = BaseDialog.showTipsDialog(this, 1, "确定要取消该邀约吗?", "提示", "确定", new IDoubleDialogClick() {

                        @Override
                        public void onOk() {
                            cancellationOfApplication(mInviteBean.getId(), mUserId);
                        }

                        @Override
                        public void onCancle() {
                        }
                    });
                    tipsDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads only for this screen's edit request with the edit result code. Appointments are
     * cleared first because the reload appends them again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == REQUEST_EDIT_CODE && resultCode == InvitDetailActivity.RESULT_EDIT_CODE) {
    		beSureList.clear();
    		beSusreAdapter.notifyDataSetChanged();
    		getInviteInfo(mInviteBean.getId());
		}
    }

    /**
     * Handles a tap on a share target. The image is the cached portrait bitmap looked up by URL,
     * or the default male icon when the user has no portrait. The title is the user name plus a
     * fixed suffix, and the content is the invite title or a fixed fallback.
     */
    @Override
    public void itemClick(View view) {
        bitmap = null;
        User currentUser = mDbManager.getUserByUid(SharedPreferenceUtils.getValueByKey(InvitDetailActivity.this, "currentuserid"));
        String logo = currentUser.getPortrait();
        String logoUrl = "";
        if (!TextUtils.isEmpty(logo)) {
            logoUrl = ImageUtils.getAlbumPhotoUrl((Activity)mContext, logo, -1);
        }
        if (!TextUtils.isEmpty(logoUrl)) {
            try {
                // If the lookup throws, the exception is printed and bitmap stays null for the
                // payload.
                bitmap = YYImageLoader.getBitmapsByKey(logoUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_male_defalut);
        }

        // The shared link embeds the invite id as a query parameter.
        String sharedUrl = "http://api.invite-share.example:9999/invite_detail.do?inviteId=" + mInviteBean.getId();
        String title = currentUser.getUserName() + "分享了一条邀约信息";
        String content;
        if (TextUtils.isEmpty(mInviteBean.getInviteTitie())) {
            content = "邀约网";
        } else {
            content = mInviteBean.getInviteTitie();
        }
        // Each target takes a different image form: a list of portrait URLs, PNG-style bytes from
        // the bitmap, or the Bitmap itself.
        switch (view.getId()) {
            case R.id.shareQQzone:
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(logoUrl);
                ShareBean sbQQzone = new ShareBean(title, content, sharedUrl, imageUrls);
                mShareSession.shareToQQZone(InvitDetailActivity.this, sbQQzone);
                break;
            case R.id.sharePYQ:
                byte[] byteBitmap = BitmapUtil.Bitmap2Bytes(bitmap);
                ShareBean sbPYQ = new ShareBean(title, content, sharedUrl, byteBitmap);
                mShareSession.shareWechat(sbPYQ, true);
                break;
            case R.id.shareWeiBo:
                ShareBean sbSinaWeiBo = new ShareBean(title, content, sharedUrl, bitmap);
                mShareSession.shareWeiBo(mWeiboShareAPI, sbSinaWeiBo);
                break;
        }
        // The dialog is dismissed after any tap, even for an id that matches no target.
        mDialog.dismiss();
    }

    @Override
    public void onResponse(BaseResponse arg0) {
        switch (arg0.errCode) {
            default:
                break;
        }
    }

    /**
     * Uses parent.getAdapter() because the footer makes ListView wrap the adapter. At the footer
     * position, getItem returns the footer's null data, which the null check skips.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter ad = parent.getAdapter();
        RspGetComment.Comment replyInfo = (Comment)ad.getItem(position);
        if (replyInfo != null) {
            if (mInviteBean != null) {
                Intent intent = new Intent(InvitDetailActivity.this, ReplyDetailActivity.class);
                intent.putExtra(INTENT_KEY, replyInfo);
                intent.putExtra(ReplyDetailActivity.INTENT_INVITE_ID, mInviteBean.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Delivered on the main thread under EventBus's onEventMainThread naming. The checks are
     * independent ifs: finish closes the screen, both reply events reload comment page 1, and the
     * status-update event clears the appointments and reloads the invite.
     */
    @Override
    public void onEventMainThread(YYEvent event) {
        if (event.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
        if (event.getEventType() == YYEvent.EVENT_REFRESH_REPLY_COUNT && mInviteBean != null) {
            list.clear();
            adapter.notifyDataSetChanged();
            getInviteMessageList(mInviteBean.getId(), AddCommentType.INVITE.getType(), mPageSize, 1, "desc");
        }
        if (event.getEventType() == YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS) {
        	beSureList.clear();
        	beSusreAdapter.notifyDataSetChanged();
        	getInviteInfo(mInviteBean.getId());
		}
        if (event.getEventType() == YYEvent.EVENT_ADD_REPLY_SUCCESS) {
            list.clear();
            adapter.notifyDataSetChanged();
            getInviteMessageList(mInviteBean.getId(), AddCommentType.INVITE.getType(), mPageSize, 1, "desc");
        }
    }

    /**
     * Unregisters before super.onDestroy, matching the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles a tap on a commenter's avatar. An empty user id does nothing. The logged-in user's
     * own id, compared ignoring case, opens MineActivity. Any other user opens UserInfoActivity
     * with the user and an empty permission extra.
     */
    @Override
    public void onLogoImageClickListener(User user) {
        final String userId = user.getUserId();
        String loginUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
        if (!TextUtils.isEmpty(userId)) {
            if (loginUserId.equalsIgnoreCase(userId)) {
                Intent intent = new Intent(mContext, MineActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("permission", "");
                intent.putExtra("user", user);
                startActivity(intent);
            }

        }
    }

}
