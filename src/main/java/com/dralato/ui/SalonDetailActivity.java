/*
 * Shows one salon invitation, looked up by the id passed under INTENT_KEY, with its venue, times,
 * member circle, joining requirements, comments and a bidding area where members raise the price
 * in fixed steps. getSalonInviteInfo fetches the invitation through AsynTaskExcutor, stores it in
 * mCurrentIb, picks the Meeting timing settings from SharedPreferences and hands the result to
 * setInitValue, which redraws the views and decides which buttons and popup rows apply. A Handler
 * reloads the invitation every ten seconds and ticks a one-second countdown driven by the server
 * time string mSystemTime, which calculateLongTime moves forward one second per call. Each user
 * action (join, exit, cancel, bid, sign in, sign out, evaluate) calls the backend and then reloads
 * the invitation. The time helpers read mCurrentIb and mMeeting, so they only produce results
 * after a successful load.
 */
package com.dralato.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.adapter.BidGalleryAdapter;
import com.dralato.adapter.InviteMessageAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.EvaluationHimBeans;
import com.dralato.bean.InviteBean;
import com.dralato.bean.Meeting;
import com.dralato.bean.RequirementsBean;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.SalonInviteIntent;
import com.dralato.bean.SellerBean;
import com.dralato.bean.SellerImageBean;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.bean.invite.RspGetInviteInfo;
import com.dralato.biz.session.BizCommentService;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.YYLog;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.network.Connection;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.BaseToast;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.PopupUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.ChildListView;
import com.dralato.widget.CircleMenuLayout;
import com.dralato.widget.YYGallery;
import com.dralato.zbar.scan.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 沙龙邀约详情
 * 包含竞价加价功能
 */
public class SalonDetailActivity extends BaseActivity
        implements IBaseView.InitUI, View.OnClickListener, AdapterView.OnItemClickListener, LogoImageClickListener,
        SeekBar.OnSeekBarChangeListener, CircleMenuLayout.CircleMenueItemClickListener, IBaseView.onRetryListener {
    /**
     * Intent extra key for the invitation id; initUi reads it into mInviteID, which every backend
     * call and comment request then uses.
     */
    public static final String INTENT_KEY = "salon_intent_key";
    /**
     * Compared against the result code, not the request code, in onActivityResult; together with a
     * true INTENT_APPLY_OK_OR_NOT extra it turns the join button into a disabled "already applied"
     * button.
     */
    public static final int INTENT_APPLY_APPOINT = 100 ;
    public static final String INTENT_APPLY_OK_OR_NOT = "apply" ;
    /**
     * Result code that onActivityResult matches to clear the comment list and reload its first
     * page; the success flag is read from the same INTENT_APPLY_OK_OR_NOT extra.
     */
    public static final int INTENT_ADDREPLY = 101 ;
	/**
	 * Sent as true to SalonInviteActivity when the invite row of the overflow popup is tapped.
	 */
	public static final String INTENT_HAS_SPEAKER = "intent_has_speaker";
	/**
	 * 全局变量
	 */
    private TextView tvSalonName,tvStartTime,tvEndTime,tvShopName,tvAddress,tvGender,tvAge,tvEdu,tvRes,tvNums,tvSpeaker,tvTelephone;
    private ImageView ivPlace,ivSpeaker,ivPublisher;
    private LinearLayout linShop,linPriceIntroduce,linPrice,linCountDownTime,linSpeakInfo,linPublisher;
    private YYGallery mGallery;
    private RelativeLayout relShare,relCountDownTime,relMiddle,relSpeaker;
    private TextView tvShard,tvSave,tvSweep,tvSeller,tvPublisher;
    private Button btnAppoint,btnSpeak;
	private ImageView rightBtn,ivCircleInside;
	private SeekBar seekBar;
	private ImageView ivAddComment;
	private View footView;
	private RelativeLayout relCancel;
	private ImageView ivTop,ivBottom;
	private View ivMiddle;
	private CircleMenuLayout circleMenuLayout;
	/**
	 * Bidder seen on the previous load; setInitValue compares it with the new bidder to decide
	 * whether the speaker portrait and name must be redrawn.
	 */
	private User oldUser;
	private View line1;
	
	/**
	 * Handler message for the one-second countdown tick; each tick queues the next only while time
	 * remains before the bidding start.
	 */
	private final int REFRESH_COUNTDOWN_TIME = 0x01;
	/**
	 * Handler message for the periodic reload; each handling queues the next reload after
	 * refresh_time as long as the network is connected.
	 */
	private final int REFRESH_SALON_INFO = 0x02;
	/**
	 * Whether the logged-in user published this invitation; recomputed on each load by comparing
	 * user ids, it selects between the publisher and member rules for the join button, the popup
	 * rows and the click action of the join button.
	 */
	private boolean isPublishUser = false;
	/**
	 * Reload interval in milliseconds, so the invitation is fetched again every 10 seconds while
	 * the screen is open and the network is up.
	 */
	private int refresh_time = 10000 ;  //刷新间隔
	/**
	 * Score sent by saveUserComment; it starts at 100 and the rating dialog replaces it with stars
	 * times 20.
	 */
	private int mScore = 100;
	/**
	 * Invitation from the last successful load; null until then, which is why most click handlers
	 * check it before use.
	 */
	private InviteBean mCurrentIb;
	protected Dialog nowMoneyDialog;
	protected Dialog lessMoneyDialog;
	/**
	 * mSystemTime holds the server time in dateFormater's pattern; each load replaces it, each
	 * calculateLongTime call moves it one second forward, and the reload handler clears it to ""
	 * when the network is lost.
	 */
	private String mInviteID,mSystemTime,mUserId;
	/**
	 * Minute offsets for the bidding start and end and the sign-in and sign-out windows; chosen by
	 * version type on each load and left null if no load has succeeded or the version type matches
	 * neither known type.
	 */
	private Meeting mMeeting;
	private Handler mHandler;
	private PopupWindow pwindow;
    /**
     * Selected bid step from 0 to 4; the bid button maps it to 10, 20, 50, 100 or 500, and both
     * the gallery and the seek bar write it.
     */
    private int mIndex;
    private BidGalleryAdapter mBidGalleryAdapter ;
	private Dialog exitDialog,tipsDialog,joinDialog;
	private Button btnExit;
	private User mCurrentUser;
	private BizInviteSession mInviteSession;
	private InviteMessageAdapter adapter;
	private List<RspGetComment.Comment> list;
    /**
     * True when the invitation reports isOK() and has a non-empty status; false when isOK() is
     * false; if isOK() is true but the status is empty, the previous value is kept.
     */
    private boolean mIsOk;
    /**
     * Copy of isAreEligible() from the last load; commitOnclik refuses a member's join request
     * when mIsOk is set and this is false.
     */
    private boolean mIsEligible;
    private Dialog evaluateDialog;
    List<String> urlList111 = new ArrayList<String>();
    /**
     * Every time comparison parses server strings with this single formatter, so start, end and
     * system times must use exactly this pattern; a string that does not parse makes the helper
     * fall back (hidden row, null times or no action).
     */
    SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Bid price from the previous load; -1 means nothing has loaded yet, which lets setInitValue
     * refresh the member circle on the first load even when the price is 0.
     */
    private float oldPrice = -1;
    /**
     * Member count from the previous load; a change forces a circle refresh when no earlier rule
     * already refreshed it.
     */
    private int oldPeopleNum = 0;
	/**
	 * Carries the invitation id, title and the ids of users already involved to
	 * SalonInviteActivity; the id list is rebuilt on each successful load.
	 */
	private SalonInviteIntent mSalonInviteIntent = new SalonInviteIntent() ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册
        EventBus.getDefault().register(this);
        // Registration with EventBus comes first so refresh events are received from now on; this
        // activity is passed as the IBaseView.InitUI implementation together with the layout, and
        // initUi binds the views and starts loading.
        showContentView(R.layout.salon_detail_activity, this);
        setTitleText(R.string.salon_detail);
    }

    @Override
	public void initUi() {
		// The title's right button stays hidden until a load lets showTitleRightOrNot show it.
		showRight(View.INVISIBLE);
		mBidGalleryAdapter = new BidGalleryAdapter(mContext);
		// The session user's id is sent with every invitation request and compared with the
		// publisher's id, while mUserId from SharedPreferences is used for bidder, member and
		// profile comparisons.
		mCurrentUser = new BizUserServiceSession(mContext).getLoginUesr();
		mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		mInviteSession = new BizInviteSession(mContext);
		mInviteID = getIntent().getStringExtra(INTENT_KEY);
		tvStartTime = (TextView)findViewById(R.id.invit_detail_tv_start_time);
		tvEndTime = (TextView)findViewById(R.id.invit_detail_tv_end_time);
		tvShopName = (TextView)findViewById(R.id.invit_detail_tv_shop_name);
		tvAddress = (TextView)findViewById(R.id.invit_detail_tv_address_detail);
		tvTelephone = (TextView)findViewById(R.id.invite_detail_tv_telephone);
		ivPlace = (ImageView)findViewById(R.id.invit_detail_iv_place);
		btnAppoint = (Button)findViewById(R.id.salon_appoint);
	    tvGender = (TextView)findViewById(R.id.invit_detail_tv_gender);
	    tvAge = (TextView)findViewById(R.id.invit_detail_tv_age);
	    tvEdu = (TextView)findViewById(R.id.invit_detail_tv_edu);
	    tvRes = (TextView)findViewById(R.id.invit_detail_tv_resource);
	    circleMenuLayout = (CircleMenuLayout)findViewById(R.id.id_menulayout);
	    linPriceIntroduce = (LinearLayout)findViewById(R.id.salon_detail_lin_introduce_progress);
	    linPrice = (LinearLayout)findViewById(R.id.salon_detail_lin_price);
	    seekBar = (SeekBar)findViewById(R.id.salon_detail_seekbar);
	    mGallery = (YYGallery)findViewById(R.id.bid_gallery);
	    linCountDownTime = (LinearLayout)findViewById(R.id.salon_detail_lin_count_down_time);
	    btnSpeak = (Button)findViewById(R.id.salon_detail_btn_i_want_speak);
	    tvNums = (TextView)findViewById(R.id.salon_detail_tv_nums);
	    ivSpeaker = (ImageView)findViewById(R.id.salon_detail_iv_speaker);
	    linSpeakInfo = (LinearLayout)findViewById(R.id.id_circle_menu_item_lin_content);
	    tvSpeaker = (TextView)findViewById(R.id.salon_detail_tv_speaker);
	    relCountDownTime = (RelativeLayout)findViewById(R.id.salon_detail_rel_count_down_timer);
	    // The countdown row, bid button, seek bar, gallery and step strip all start hidden;
	    // setInitValue and the countdown tick show the bidding controls only when bidding applies,
	    // time remains and at least 6 members joined.
	    relCountDownTime.setVisibility(View.GONE);
	    tvSeller = (TextView)findViewById(R.id.salon_detail_tv_seller);
	    linShop = (LinearLayout)findViewById(R.id.salon_detail_lin_shop);
	    tvSalonName = (TextView)findViewById(R.id.salon_detail_tv_salon_name);
	    ivCircleInside = (ImageView)findViewById(R.id.salon_detail_iv_circle_inside);
	    relSpeaker = (RelativeLayout)findViewById(R.id.salon_detail_rel_speaker);
	    ivPublisher = (ImageView)findViewById(R.id.salon_detail_iv_publisher);
	    tvPublisher = (TextView)findViewById(R.id.salon_detail_tv_publisher);
	    linPublisher = (LinearLayout)findViewById(R.id.salon_detail_lin_publisher);
		btnSpeak.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		mGallery.setVisibility(View.GONE);
		linPriceIntroduce.setVisibility(View.GONE);
		// Starts the gallery at position Integer.MAX_VALUE / 2, which is 1073741823; an
		// IllegalArgumentException from either call only prints a trace and the screen keeps
		// loading.
		mGallery.setSpacing(10);
		try {
			mGallery.setAdapter(mBidGalleryAdapter);
			mGallery.setSelection(Integer.MAX_VALUE / 2);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Marks the chosen step in the adapter and redraws it so only the selected step
				// looks highlighted.
				mBidGalleryAdapter.setSelected(position);
				mBidGalleryAdapter.notifyDataSetChanged();
				// Reduces any gallery position to one of five step indices; the starting position
				// 1073741823 gives 1073741823 % 5 = 3, the 100 step.
				mIndex = position % 5;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		// Overflow popup 150dp wide with three rows: invite at the top, a middle row that becomes
		// edit or exit, and a bottom row for cancel or exit; setInitValue shows, relabels and tags
		// the rows for the user's role and the invitation's status.
		pwindow = PopupUtils.newBasicPopupWindow(mContext, WindowUtils.dip2px(mContext, 150), 0);
		View view = LayoutInflater.from(mContext).inflate(R.layout.qrcode_popview, null);
		tvShard = (TextView)view.findViewById(R.id.popview_shard);
		tvSave = (TextView)view.findViewById(R.id.popview_save);
		tvSweep = (TextView)view.findViewById(R.id.popview_sweep);
		ivTop = (ImageView)view.findViewById(R.id.pop_iv_share);
		ivBottom = (ImageView)view.findViewById(R.id.pop_iv_bottom);
		ivTop.setBackgroundResource(R.drawable.icon_invite);
		ivBottom.setBackgroundResource(R.drawable.icon_x);
		ivMiddle = view.findViewById(R.id.pop_iv_middle);
		tvShard.setText(R.string.invite);
		// The bottom row starts labelled cancel with no tag; onClick treats an untagged bottom row
		// as cancelling the salon and the "exit" tag as leaving it.
		tvSweep.setText(R.string.cancel);
		relMiddle = (RelativeLayout)view.findViewById(R.id.pop_rel_middle);
		relMiddle.setVisibility(View.GONE);
		relCancel = (RelativeLayout)view.findViewById(R.id.pop_rel_bottom);
		relShare = (RelativeLayout)view.findViewById(R.id.pop_rel_top);
		relShare.setVisibility(View.GONE);
		line1 = (View)view.findViewById(R.id.qrcode_view_line1);
		line1.setVisibility(View.GONE);
		relCancel.setOnClickListener(this);
		tvShard.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		tvSweep.setOnClickListener(this);
		relMiddle.setOnClickListener(this);
		linPublisher.setOnClickListener(this);
		ivPublisher.setOnClickListener(this);
		pwindow.setContentView(view);
		// Fills the member circle with default slots so it is not empty before the first load
		// returns.
		initiCircleData() ;
		// Progress 10 is the snap point onStopTrackingTouch uses for index 0, matching mIndex's
		// starting value.
		seekBar.setProgress(10);
		initHandler();
		// Queues the first periodic reload only after initHandler has created mHandler; from then
		// on the handler reschedules itself.
		mHandler.sendEmptyMessageDelayed(REFRESH_SALON_INFO, refresh_time);
		
		footView = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, null);
		((TextView)footView.findViewById(R.id.foot_tv)).setText(R.string.see_more);
		ivAddComment = (ImageView)findViewById(R.id.invite_iv_add_reply);
		// The comment list is shared with the adapter, so getInviteMessageList appends into it and
		// notifies the adapter instead of replacing it.
		list = new ArrayList<RspGetComment.Comment>();
		adapter = new InviteMessageAdapter(mContext, list);
		adapter.setLogoImageClickListener(this);
		ChildListView listviewReply = (ChildListView)findViewById(R.id.invite_listview_reply);
		listviewReply.setOnItemClickListener(this);
		// The footer row is added before the adapter so it sits below the comments and acts as the
		// "see more" link.
		listviewReply.addFooterView(footView);
		listviewReply.setAdapter(adapter);
		
		ivAddComment.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		circleMenuLayout.setCircleItemClickListener(this);
		btnAppoint.setOnClickListener(this);
		ivSpeaker.setOnClickListener(this);
		btnSpeak.setOnClickListener(this);
		tvSeller.setOnClickListener(this);
		linShop.setOnClickListener(this);
		
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full reply list is keyed by the invitation's id, so the footer does nothing
				// until an invitation has loaded.
				if (mCurrentIb != null) {
					Intent intent = new Intent(SalonDetailActivity.this , ReplyListActivity.class);
					intent.putExtra("invite_id", mCurrentIb.getId());
					startActivity(intent);
				}
			}
		});
		// The first load shows the loading dialog and passes needLoadSystemTime as true, which
		// also draws the publisher and starts the countdown; later reloads pass false.
		getSalonInviteInfo(true,true);
		// Requests page 1 with 3 comments in "desc" order; the footer leads to the full list.
		getInviteMessageList(mInviteID, YYTools.AddCommentType.INVITE.getType(), 3, 1, "desc");
	}
	
	/**
	 * 用10个占位头像初始化圆形菜单
	 */
	private void initiCircleData() {
		List<User> userList = new ArrayList<User>();
		for (int i = 0; i < 10; i++) {
			User user = new User();
			// Every slot gets the same portrait string and no user id is set; a tap on a slot
			// whose id is empty is ignored by onCircleMenueItemClickListener.
			user.setPortrait("xxx");
			userList.add(user);
		}
		circleMenuLayout.refreshImage(userList);
	}
	
	/**
     * 收到相关事件时刷新沙龙信息
     */
	@Override
	public void onEventMainThread(YYEvent event){
    	// All four refresh events trigger the same quiet reload, without a loading dialog and
    	// without restarting the countdown.
    	if(event.getEventType() == YYEvent.EVENT_REQUEST_APPOINT_SUCCESS_THEN_UPDATE_STATUS){
    		getSalonInviteInfo(false,false);
    	}
    	if(event.getEventType() == YYEvent.EVENT_REFRESH_SALON){
    		getSalonInviteInfo(false,false);
    	}
    	if (event.getEventType() == YYEvent.EVENT_MODIFY_SALON_SUCCESS) {
    		getSalonInviteInfo(false,false);
		}
    	if (event.getEventType() == YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS) {
    		getSalonInviteInfo(false,false);
		}
    	// EVENT_FINISH closes this screen.
    	if (event.getEventType() == YYEvent.EVENT_FINISH) {
    		finish();
		}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so EventBus stops delivering to the destroyed activity.
		EventBus.getDefault().unregister(this);
		// Drops queued reloads and countdown ticks so neither runs after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A reload is sent even when offline; only the rescheduling depends on the
				// connection check.
				case REFRESH_SALON_INFO:
					getSalonInviteInfo(false, false);
					if (Connection.isNetworkConnected(mContext)) {
						mHandler.sendEmptyMessageDelayed(REFRESH_SALON_INFO, refresh_time);
					} else {
						// Without network all queued messages, including countdown ticks, are
						// dropped, and mSystemTime is cleared so the next tick does nothing and
						// callRetry asks for a full first-style load.
						mHandler.removeCallbacksAndMessages(null);
						mSystemTime = "";
					}
					break;
				case REFRESH_COUNTDOWN_TIME:
					// A tick needs a loaded invitation and a server time; once mSystemTime is
					// empty the ticking stops.
					if (mCurrentIb != null && !TextUtils.isEmpty(mSystemTime)) {
						String startTime = mCurrentIb.getStartTime();
						// times[0] is the current server time and times[1] the start time plus
						// Meeting's bidtimestart minutes; the call also moves mSystemTime one
						// second forward, so each tick advances the countdown without asking the
						// server.
						long[] times = calculateLongTime(mSystemTime, startTime);
						if (times != null) {
							// Reschedules while bidding has not begun; 90000 ms remaining keeps
							// ticking, while 0 or less makes this the last tick.
							if ((times[1] - times[0]) > 0) {
								mHandler.sendEmptyMessageDelayed(REFRESH_COUNTDOWN_TIME, 1000);
							}
							// Argument order is target time then current time; the returned parts
							// are drawn with the day, hour, minute and second labels.
							String[] timeArray = BaseTimes.calculateCountDownTime(times[1], times[0]);
							setCountDownTimeLayout(timeArray, linCountDownTime);
							String status = mCurrentIb.getStatus();
							// For the publisher, the bidding controls appear only for released,
							// accepted, evaluate or auction status, with time remaining, bidding
							// allowed, at least 6 members and mIsOk false; once time runs out they
							// are greyed, disabled and hidden.
							if (isPublishUser) {
								if (status.equals(YYTools.InviteType.RELEASED.getType()) || status.equals(YYTools.InviteType.ACCEPTED.getType()) || status.equals(YYTools.InviteType.EVALUATE.getType()) || status.equals(YYTools.InviteType.AUCTION.getType())) {
									if ((times[1] - times[0]) > 0) {
										if (mCurrentIb.isAllowBidding() && mCurrentIb.getKAACount()>=6&&!mIsOk) {
											//待参与
											btnSpeak.setVisibility(View.VISIBLE);
											mGallery.setVisibility(View.VISIBLE);
											relCountDownTime.setVisibility(View.VISIBLE);
										}
									} else {
										//竞标结束
										btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
										btnSpeak.setEnabled(false);
										seekBar.setEnabled(false);
										relCountDownTime.setVisibility(View.GONE);
										btnSpeak.setVisibility(View.GONE);
										mGallery.setVisibility(View.GONE);
									}
								} else {
									btnSpeak.setVisibility(View.GONE);
								}
							} else {
								// For a member, the controls are considered only while mIsOk is
								// false and the status is accepted or evaluate; any other status
								// hides the bid button.
								if (!mIsOk) {
									if (status.equals(YYTools.InviteType.ACCEPTED.getType())||status.equals(YYTools.InviteType.EVALUATE.getType())) {
										if ((times[1] - times[0]) > 0) {
											// Six members is the threshold used throughout this
											// screen for bidding to open; with 5 members the
											// controls stay hidden even with time left.
											if (mCurrentIb.getKAACount() >= 6) {
												//待参与
												btnSpeak.setVisibility(View.VISIBLE);
												relCountDownTime.setVisibility(View.VISIBLE);
												mGallery.setVisibility(View.VISIBLE);
											}
										} else {
											//竞标结束
											btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
											btnSpeak.setEnabled(false);
											seekBar.setEnabled(false);
											relCountDownTime.setVisibility(View.GONE);
											btnSpeak.setVisibility(View.GONE);
											mGallery.setVisibility(View.GONE);
										}
									} else {
										btnSpeak.setVisibility(View.GONE);
									}
								} else {
									// When mIsOk is true a member sees neither the step gallery
									// nor the bid button.
									mGallery.setVisibility(View.GONE);
									btnSpeak.setVisibility(View.GONE);
								}
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Redraws the screen from the latest load; bean and mCurrentIb both come from the same
	 * response. Between calls it keeps oldUser, oldPrice and oldPeopleNum so the ten-second polls
	 * only redraw the bidder and the member circle when they changed. needLoadSystemTime true,
	 * passed on the first load and on a retry without a server time, also draws the publisher and
	 * starts the countdown, or closes the screen when the server sent no time.
	 */
	private void setInitValue(InviteBean bean , boolean needLoadSystemTime) {
		// Read before anything else so it can be compared with oldUser and then stored there at
		// the end of the bidder section.
		User user = mCurrentIb.getBidUser();
		// When the invitation has no publisher, isPublishUser keeps the value from the previous
		// load.
		if (mCurrentIb.getUser() != null) {
			isPublishUser = mCurrentUser.getUserId().equals(mCurrentIb.getUser().getUserId());
		}
		mSystemTime = bean.getSystemTime();
		tvSalonName.setText(mCurrentIb.getInviteTitie());
		tvStartTime.setText(BaseTimes.getYyyyMMDDHHmm(mCurrentIb.getStartTime()));
		tvEndTime.setText(BaseTimes.getYyyyMMDDHHmm(mCurrentIb.getEndTime()));
		// The venue block is filled only when a seller is present; otherwise the texts from the
		// previous load stay.
		if (mCurrentIb.getSeller() != null) {
			String shopName = mCurrentIb.getSeller().getSellerName();
			if (TextUtils.isEmpty(shopName)) {
				shopName = getResources().getString(R.string.his_determination);
			}
			tvShopName.setText(shopName);
			// Only the first logo image is shown, and only when its name is non-empty.
			List<SellerImageBean> logoList = mCurrentIb.getSeller().getLogoImages();
			if (logoList != null && !logoList.isEmpty()) {
				SellerImageBean image = logoList.get(0);
				String logo = image.getImageName();
				if (!TextUtils.isEmpty(logo)) {
					String url = ImageUtils.getSellerPhotoUrl((Activity) mContext, logo, 0);
					YYImageLoader.displayImage(url, 0, ivPlace, R.drawable.sellerdefaulticon);
				}
			}
			// dip values are turned into pixels because AbsoluteSizeSpan is built here with a
			// pixel size.
			int textSizeSmall = WindowUtils.dip2px(mContext, 12); //地址|电话SP单位
			int textSizeBigger = WindowUtils.dip2px(mContext, 13); //具体地址电话单位
			//地址
			String address = mCurrentIb.getSeller().getSellerAddress();
			if (TextUtils.isEmpty(address)) {
				address = getResources().getString(R.string.no_address);
			}
			// The label and the value get separate color and size spans; the label "地  址 :" is 6
			// characters long, so the value's spans cover 6 to 6 + address.length().
			String preAddress = "地  址 :";
			SpannableString spanAddressString = new SpannableString(preAddress + address);
			spanAddressString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), 0, preAddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanAddressString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preAddress.length(), preAddress.length() + address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanAddressString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preAddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanAddressString.setSpan(new AbsoluteSizeSpan(textSizeBigger),preAddress.length(), preAddress.length() + address.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvAddress.setText(spanAddressString);
			//电话
			String phone;
			// Prefers the landline, then the cellphone, then the no_phone text, so the phone line
			// is never blank.
			String landLine = mCurrentIb.getSeller().getLandlineNumber();
			if (!TextUtils.isEmpty(landLine)) {
				phone = landLine;
			} else {
				String cellPhone = mCurrentIb.getSeller().getCellphone();
				if (!TextUtils.isEmpty(cellPhone)) {
					phone = cellPhone;
				} else {
					phone = getResources().getString(R.string.no_phone);
				}
			}
			String prePhone = "电  话 :" ;
			SpannableString spanPhoneString = new SpannableString(prePhone + phone) ;
			spanPhoneString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), 0, prePhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanPhoneString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), prePhone.length(), prePhone.length() + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanPhoneString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, prePhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanPhoneString.setSpan(new AbsoluteSizeSpan(textSizeBigger),prePhone.length(), prePhone.length() + phone.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvTelephone.setText(spanPhoneString);
		}
		
		String people = mContext.getResources().getString(R.string.people , mCurrentIb.getKAACount(),mCurrentIb.getInviteCount());
		SpannableString spanString = new SpannableString(people);
		spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hasobandtxtcolor)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), 4, people.indexOf("/")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hasobandtxtcolor)), people.indexOf("/")+1, people.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		//竞价信息
		float price = mCurrentIb.getBidPrice();
		// Three cases: on the first load the bidder is drawn unless none exists or the price is 0
		// with the publisher as bidder; when the bidder disappears the area is hidden; otherwise
		// the area is redrawn only when something changed.
		if (oldUser == null) {
			if (user != null) {
				// A price of 0 with the publisher as bidder means nobody has bid yet, so the
				// speaker area stays hidden; the speaker click handler uses the same rule.
				if (price ==0 && TextUtils.equals(user.getUserId(), mCurrentIb.getUser().getUserId())) {
					linSpeakInfo.setVisibility(View.GONE);
				} else {
					String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, user.getPortrait(), -1);
					YYImageLoader.displayImage(url, 360, ivSpeaker, R.drawable.icon_male_default);
					String name;
					if (TextUtils.isEmpty(user.getUserName())) {
						name = "";
					} else {
						name = user.getUserName();
					}
					tvSpeaker.setText(name);
					linSpeakInfo.setVisibility(View.VISIBLE);
				}
			} else {
				linSpeakInfo.setVisibility(View.GONE);
			}
		} else if (user == null) {
			linSpeakInfo.setVisibility(View.GONE);
		} else {
			// The bidder is redrawn when its id differs from last time, or when the same bidder
			// now shows a different non-zero price; if either id is empty nothing is touched and
			// the earlier drawing remains.
			String userId = user.getUserId();
			String nowUserId = oldUser.getUserId();
			if (!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(nowUserId)) {
				if (!userId.equals(nowUserId)) {
					String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, user.getPortrait(), -1);
					YYImageLoader.displayImage(url, 360, ivSpeaker, R.drawable.icon_male_default);
					String name;
					if (TextUtils.isEmpty(user.getUserName())) {
						name = "";
					} else {
						name = user.getUserName();
					}
					tvSpeaker.setText(name);
					linSpeakInfo.setVisibility(View.VISIBLE);
				}else if(price != 0&&(oldPrice != price)){
					String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, user.getPortrait(), -1);
					YYImageLoader.displayImage(url, 360, ivSpeaker, R.drawable.icon_male_default);
					String name;
					if (TextUtils.isEmpty(user.getUserName())) {
						name = "";
					} else {
						name = user.getUserName();
					}
					tvSpeaker.setText(name);
					linSpeakInfo.setVisibility(View.VISIBLE);
				}
			}
		}
		
		User publisher = bean.getUser();
		// Publisher name and portrait are drawn only on the first load or a retry without server
		// time; polls leave them as they were.
		if (needLoadSystemTime) { //首次加载时显示发布者信息
			if (publisher != null) {
				String name;
				if (TextUtils.isEmpty(publisher.getUserName())) {
					name = "";
				} else {
					name = publisher.getUserName();
				}
				tvPublisher.setText(name);
				String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, publisher.getPortrait(), -1);
				YYImageLoader.displayImage(url, 360, ivPublisher, R.drawable.icon_male_default);
			}
		}
		

		// Saved only after all comparisons so the next load compares against this load's bidder.
		oldUser = user;
		
		//初始化参加人数
		int count;
		// A missing list counts as zero members.
		List<User> userList = bean.getAppointmentUserList();
		if (userList == null) {
			count = 0;
		} else {
			count = userList.size();
		}
		
		// isRefreshed stops the count rule below from reloading the circle a second time. Example:
		// first load with price 0 and 3 members refreshes because oldPrice is -1; the next poll
		// with the same data refreshes nothing; a fourth member joining makes 4 differ from 3 and
		// refreshes.
		boolean isRefreshed = false;
		if (userList == null || userList.isEmpty()) {
			initiCircleData(); 
			isRefreshed = true;
		}
		
		if (price == 0) {
			// oldPrice -1 marks the first load, so a price of 0 refreshes the circle only then.
			if (oldPrice == -1 && userList != null && !userList.isEmpty()) {
				circleMenuLayout.refreshImage(userList);
				isRefreshed = true;
			}
		}else{
			// A new non-zero price refreshes the circle, for example 120 after 100.
			if (mCurrentIb.getBidPrice() != oldPrice && userList != null && !userList.isEmpty()) {
				circleMenuLayout.refreshImage(userList);
				isRefreshed = true;
			}
		}
		
		//邀约信息
		if (oldPeopleNum != count && !isRefreshed) {
			List<User> list = bean.getAppointmentUserList();
			circleMenuLayout.refreshImage(list);
		}
		// Both values are saved after the comparisons so the next poll compares against this load.
		oldPeopleNum = count;  //保存上一次的人数
		oldPrice = mCurrentIb.getBidPrice();
		
		//沙龙的竞价信息
		linPrice.removeAllViews();
		// linPrice was emptied just above, so the price digits are rebuilt instead of added to the
		// old ones.
		setPriceLayout(price,linPrice) ;
		
		// Groups requirement names by type; entries with an empty or unknown type are skipped, and
		// each name is appended followed by "|".
		List<RequirementsBean> list = mCurrentIb.getRequirements() ;
		StringBuilder sbGenderDemand = new StringBuilder() ;
		StringBuilder sbAgeDemand = new StringBuilder() ;
		StringBuilder sbEduDemand = new StringBuilder() ;
		StringBuilder sbResDemand = new StringBuilder() ;
		for (int i = 0; list!=null&&i < list.size(); i++) {
			RequirementsBean rb = list.get(i);
			String type  = rb.getRequirementType() ;
			if (!TextUtils.isEmpty(type)) {
				if (type.equals(YYTools.Requirement.SEX.getReq())) {
					sbGenderDemand.append(rb.getRequirementName()).append("|") ;
				}
				if (type.equals(YYTools.Requirement.AGE.getReq())) {
					sbAgeDemand.append(rb.getRequirementName()).append("|") ;
				}
				if (type.equals(YYTools.Requirement.EDUCATION.getReq())) {
					sbEduDemand.append(rb.getRequirementName()).append("|") ;
				}
				if (type.equals(YYTools.Requirement.FIXEDASSETS.getReq())) {
					sbResDemand.append(rb.getRequirementName()).append("|") ;
				}
			}
		}
		
		int textSizeSmall = WindowUtils.dip2px(mContext, 12); //地址|电话SP单位
		int textSizeBigger = WindowUtils.dip2px(mContext, 13); //具体地址电话单位
		/**
		 * 沙龙参与条件:性别
		 */
		String genderDemand = null ;
		// With no requirement of this type the text shows "不限".
		if (TextUtils.isEmpty(sbGenderDemand)) {
			genderDemand = "不限";
		} else {
			genderDemand = sbGenderDemand.toString();
		}
		// The joined names still end in "|" when they reach StringUtils.fuckLastSymbol.
		genderDemand = StringUtils.fuckLastSymbol(genderDemand, "|");
		String preGender = "性别:";
		SpannableString spanStr = new SpannableString(preGender + genderDemand);
		spanStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preGender.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preGender.length(), preGender.length() + genderDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preGender.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new AbsoluteSizeSpan(textSizeBigger),preGender.length(), preGender.length() + genderDemand.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvGender.setText(spanStr);
		
		/**
		 * 沙龙参与条件：年龄
		 */
		String ageDemand = null ;
		if (TextUtils.isEmpty(sbAgeDemand)) {
			ageDemand = "不限";
		} else {
			ageDemand = sbAgeDemand.toString();
		}
		ageDemand = StringUtils.fuckLastSymbol(ageDemand, "|") ;
		String preAge = "年龄:" ; 
		SpannableString spanAgeString = new SpannableString(preAge + ageDemand);
		spanAgeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preAge.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanAgeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preAge.length(), preAge.length() + ageDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanAgeString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preAge.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanAgeString.setSpan(new AbsoluteSizeSpan(textSizeBigger),preAge.length(), preAge.length() + ageDemand.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvAge.setText(spanAgeString);
		
		/**
		 * 沙龙参与条件：学历
		 */
		String eduDemand = null ;
		if (TextUtils.isEmpty(sbEduDemand)) {
			eduDemand = "不限";
		} else {
			eduDemand = sbEduDemand.toString();
		}
		eduDemand = StringUtils.fuckLastSymbol(eduDemand, "|") ;
		String preEdu = "学历:" ;
		SpannableString spanEduString = new SpannableString(preEdu + eduDemand);
		spanEduString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preEdu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanEduString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preEdu.length(), preEdu.length() + eduDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanEduString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preEdu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanEduString.setSpan(new AbsoluteSizeSpan(textSizeBigger),preEdu.length(), preEdu.length() + eduDemand.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvEdu.setText(spanEduString);
		
		/**
		 * 沙龙参与条件：资产
		 */
		String resDemand = null ;
		if (TextUtils.isEmpty(sbResDemand)) {
			resDemand = "不限";
		} else {
			resDemand = sbResDemand.toString();
		}
		resDemand = StringUtils.fuckLastSymbol(resDemand, "|") ;
		String preRes = "资产:";
		SpannableString spanResString = new SpannableString(preRes + resDemand);
		spanResString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preRes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanResString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preEdu.length(), preRes.length() + resDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanResString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preRes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanResString.setSpan(new AbsoluteSizeSpan(textSizeBigger),preRes.length(), preRes.length() + resDemand.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvRes.setText(spanResString);
		
		/**
		 * 人数
		 */
		String preNumbs = "人数: ";
		// With 4 joined out of 10 the text reads "人数: 4人/10人", with the label, the joined part and
		// the total in three color spans.
		String numbs = mCurrentIb.getKAACount() + "人/" ;
		String totalNumbs = mCurrentIb.getInviteCount() + "人" ;
		SpannableString spanNumbs = new SpannableString(preNumbs + numbs + totalNumbs) ;
		spanNumbs.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hasobandtxtcolor)), 0, preNumbs.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanNumbs.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preNumbs.length(), preNumbs.length() + numbs.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanNumbs.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hasobandtxtcolor)), preNumbs.length() + numbs.length(), preNumbs.length() + numbs.length()+totalNumbs.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvNums.setText(spanNumbs);
		
		//判断是否有权限参与沙龙竞标 
		if (mCurrentIb.isAreEligible()) {
			mIsEligible = true;
		}else{
			mIsEligible = false;
		}
		
		//邀约的情况下，拍卖界面加载情况
		if (mCurrentIb.getAuctionStatus().equals(YYTools.InviteType.AUCTIONEND.getType())) {
			// When the auction has ended the countdown row, bid button and gallery are hidden for
			// this load.
			relCountDownTime.setVisibility(View.GONE);
			btnSpeak.setVisibility(View.GONE);
			mGallery.setVisibility(View.GONE);
		}
		
		// The join button is made visible on every load; the role and status branches below set
		// its text and colors.
		btnAppoint.setVisibility(View.VISIBLE);
		String status = mCurrentIb.getStatus();
		
		//判断能否加人
		if (!mCurrentIb.isOK()) {
			mIsOk = false;
		}else{
			if (!TextUtils.isEmpty(mCurrentIb.getStatus())) {
				mIsOk = true;
			}
		}
		
		// For a member the bottom popup row becomes the exit action only when bean.isOut();
		// otherwise it is hidden.
		if (!isPublishUser) {   //不是发布者
			relCancel.setVisibility(View.VISIBLE);
			if (bean.isOut()) {
				tvShard.setText(R.string.invite);
				ivTop.setBackgroundResource(R.drawable.icon_invite);
				
				relCancel.setVisibility(View.VISIBLE);
				tvSweep.setText(R.string.exit);
				tvSweep.setTag("exit");
				ivBottom.setBackgroundResource(R.drawable.icon_exit);
			}else{
				relCancel.setVisibility(View.GONE);
			}
			/**
			 * 查看能否加人,若不能，则不能邀请，若能则可以邀约
			 */
			showPoupItemInviteOrNot() ;
			/**
			 * 查看能否编辑沙龙,若能则显示编辑项
			 */
			if (showPoupItemEditOrNot()) {
				relMiddle.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				tvSave.setText(R.string.edittxt);
				ivMiddle.setBackgroundResource(R.drawable.icon_pen);
				tvSave.setTag("edit");
			}else{
				relMiddle.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			}
			// Also assigns rightBtn from the title's right view, which the following lines need.
			showTitleRightOrNot();
			// The overflow button is shown when any of the exit, edit or invite rows apply; this
			// decides its final visibility after showTitleRightOrNot.
			if (bean.isOut() || showPoupItemEditOrNot() || showPoupItemInviteOrNot()) {
				rightBtn.setVisibility(View.VISIBLE);
				
			} else {
				rightBtn.setVisibility(View.GONE);
			}
			
			
			
			// The status checks run one after another, each overwriting text and colors when its
			// status matches.
			if (!mCurrentIb.isOK()) {   //不能加人
				btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
				btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
				if (!TextUtils.isEmpty(mCurrentIb.getStatus())) {
					//等待签到
					if (status.equals(YYTools.InviteType.ACCEPTED.getType())) {
						btnAppoint.setText(R.string.before_sign);
						btnAppoint.setTextColor(getResources().getColor(R.color.white));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
					}
					if (status.equals(YYTools.InviteType.EVALUATE.getType())) {
						//评价
						btnAppoint.setText(R.string.evaluate);
						btnAppoint.setTextColor(getResources().getColor(R.color.white));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
						// For evaluate status with isEvaluate() false the button turns into a
						// disabled "already evaluated" button.
						if (!mCurrentIb.isEvaluate()) {
							btnAppoint.setBackgroundColor(mContext.getResources().getColor(R.color.invite_status_dark));
							btnAppoint.setTextColor(mContext.getResources().getColor(R.color.black_333333));
							btnAppoint.setOnClickListener(null);
							btnAppoint.setText(R.string.is_evaluate);
							// Returns at once, so the bidding countdown visibility, the popup
							// dismissal and the first-load countdown below are skipped for this
							// load.
							return;
						}
					}
					if (status.equals(YYTools.InviteType.RELEASED.getType()) || status.equals(YYTools.InviteType.AUDIT.getType())) {
						//已申请
						btnAppoint.setText(R.string.already_applied);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if (status.equals(YYTools.InviteType.ACHIEVE.getType())) {
						//已评价 
						btnAppoint.setText(R.string.is_evaluate);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if (status.equals(YYTools.InviteType.FAILS.getType())) {
						//竞标失败
						btnAppoint.setText(R.string.fails);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						// A failed bid removes the overflow button for this member.
						rightBtn.setVisibility(View.GONE);
					}
					if (status.equals(YYTools.InviteType.YOURFAILS.getType())) {
						//未到场
						btnAppoint.setText(R.string.he_didnot_attend);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if (status.equals(YYTools.InviteType.FAILURE.getType())) {
						//签到失败
						btnAppoint.setText(R.string.yy_failure);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						rightBtn.setVisibility(View.GONE);
					}
					if (status.equals(YYTools.InviteType.CANCEL.getType())) {
						//"发布人取消了沙龙"
						btnAppoint.setText(R.string.canceled);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						relCountDownTime.setVisibility(View.GONE);
						btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
						btnSpeak.setEnabled(false);
						seekBar.setEnabled(false);
						rightBtn.setVisibility(View.GONE);
					}
					if (status.equals(YYTools.InviteType.OVERDUE.getType())) {
						//已过期 
						btnAppoint.setText(R.string.overdue);
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
						btnSpeak.setEnabled(false);
						seekBar.setEnabled(false);
						rightBtn.setVisibility(View.GONE);
					}
					if (status.equals(YYTools.InviteType.INVALID.getType())) {
						//失效状态
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setText(R.string.invalid);
						btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
						btnSpeak.setEnabled(false);
						seekBar.setEnabled(false);
						rightBtn.setVisibility(View.GONE);
					}
					if (status.equals(YYTools.InviteType.HAVEACCEPTED.getType())) {
						//已签到
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setText(R.string.have_signed);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if (status.equals(YYTools.InviteType.ENDSIGN.getType())) {
						//待签退
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setText(R.string.end_sign);
						btnAppoint.setTextColor(getResources().getColor(R.color.white));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
					}
					if (status.equals(YYTools.InviteType.LEAVEEARLY.getType())) {
						//早退
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setText(R.string.leave_early);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
				}
			} else {  //可以加人
				// A member who can still join sees a grey button for invalid, overdue or cancelled
				// status, and the join text for any other non-empty status.
				if (!TextUtils.isEmpty(mCurrentIb.getStatus())) {
					btnAppoint.setVisibility(View.VISIBLE);
					if (status.equals(YYTools.InviteType.INVALID.getType())) {
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setText(R.string.invalid);
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					} else if (status.equals(YYTools.InviteType.OVERDUE.getType())) {
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						btnAppoint.setText(R.string.overdue);
					} else if (status.equals(YYTools.InviteType.CANCEL.getType())) {
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						btnAppoint.setText(R.string.canceled);
						if (mHandler != null) {
							// A cancelled salon stops the polling and the countdown so nothing
							// reloads afterwards.
							mHandler.removeCallbacksAndMessages(null);
						}
						relCountDownTime.setVisibility(View.GONE);
						mGallery.setVisibility(View.GONE);
						btnSpeak.setVisibility(View.GONE);
					}else{
						btnAppoint.setText(R.string.i_want_to_join_salon);
						btnAppoint.setTextColor(getResources().getColor(R.color.white));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
					}
				}
			}
		} else {        //是发布者
			// Assigns rightBtn and sets the title's right button for the publisher.
			showTitleRightOrNot();
			relShare.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			if (showPoupItemEditOrNot()) {
				relMiddle.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				tvSave.setText(R.string.edittxt);
				ivMiddle.setBackgroundResource(R.drawable.icon_pen);
				tvSave.setTag("edit");
			}else{
				relMiddle.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			}
			// The publisher's bottom row, which cancels the salon, is offered only while fewer
			// than 6 members have joined.
			int kaaCount = bean.getKAACount();
			if (kaaCount >= 6) {
				relCancel.setVisibility(View.GONE);
			}else{
				relCancel.setVisibility(View.VISIBLE);
			}
			// Runs after the edit check, so it decides the middle row's final state: exit when
			// out, hidden otherwise.
			if (bean.isOut()) {
				relMiddle.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				tvSave.setText(R.string.exit);
				ivMiddle.setBackgroundResource(R.drawable.icon_exit);
				tvSave.setTag("exit");
			}else{
				relMiddle.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			}
			// When the publisher can still join, the button invites joining, unless the salon was
			// cancelled.
			if (bean.isOK()) {
				btnAppoint.setVisibility(View.VISIBLE);
				btnAppoint.setText(R.string.i_want_to_join_salon);
				btnAppoint.setTextColor(getResources().getColor(R.color.white));
				btnAppoint.setBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
				if (status.equals(YYTools.InviteType.CANCEL.getType())) {
					//"发布人取消了沙龙"
					btnAppoint.setText(R.string.canceled);
					btnAppoint.setVisibility(View.VISIBLE);
					btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
					btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					relCountDownTime.setVisibility(View.GONE);
					mGallery.setVisibility(View.GONE);
					btnSpeak.setVisibility(View.GONE);
					if (mHandler != null) {
						mHandler.removeCallbacksAndMessages(null);
					}
					if (rightBtn != null) {
						rightBtn.setVisibility(View.GONE);
					}
					// Hides the parent of the title's right view, so the whole right-side
					// container disappears, not only the button.
					View view = (View)getRightView().getParent();
					view.setVisibility(View.GONE);
				}
			}else{
				if (!TextUtils.isEmpty(status)) {
					//等待签到
					if (status.equals(YYTools.InviteType.ACCEPTED.getType())) {
						btnAppoint.setText(R.string.before_sign);
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setTextColor(getResources().getColor(R.color.white));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
					}
					if (status.equals(YYTools.InviteType.EVALUATE.getType())) {
						//评价
						btnAppoint.setText(R.string.evaluate);
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setTextColor(getResources().getColor(R.color.white));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
					}
					if (status.equals(YYTools.InviteType.ACHIEVE.getType())) {
						//已评价 
						btnAppoint.setText(R.string.is_evaluate);
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if (status.equals(YYTools.InviteType.OVERDUE.getType())) {
						//已过期 
						btnAppoint.setText(R.string.overdue);
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
						btnSpeak.setEnabled(false);
						seekBar.setEnabled(false);
					}
					if (status.equals(YYTools.InviteType.CANCEL.getType())) {
						//"发布人取消了沙龙"
						btnAppoint.setText(R.string.canceled);
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						relCountDownTime.setVisibility(View.GONE);
						mGallery.setVisibility(View.GONE);
						btnSpeak.setVisibility(View.GONE);
						if (mHandler != null) {
							mHandler.removeCallbacksAndMessages(null);
						}
						if (rightBtn != null) {
							rightBtn.setVisibility(View.GONE);
						}
						View view = (View)getRightView().getParent();
						view.setVisibility(View.GONE);
					}
					if (status.equals(YYTools.InviteType.FAILS.getType())) {
						//竞标失败
						btnAppoint.setText(R.string.fails);
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if (status.equals(YYTools.InviteType.INVALID.getType())) {
						//失效状态
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						btnAppoint.setText(R.string.invalid);
						btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
						btnSpeak.setEnabled(false);
						seekBar.setEnabled(false);
					}
					if (status.equals(YYTools.InviteType.HAVEACCEPTED.getType())) {
						//已签到
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setText(R.string.have_signed);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if (status.equals(YYTools.InviteType.ENDSIGN.getType())) {
						//待签退
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setText(R.string.end_sign);
						btnAppoint.setTextColor(getResources().getColor(R.color.white));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
					}
					if (status.equals(YYTools.InviteType.LEAVEEARLY.getType())) {
						//早退
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setText(R.string.leave_early);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
				}
			}
		}
		
		mSystemTime = mCurrentIb.getSystemTime();
		// The countdown row appears only when bidding is allowed, mIsOk is false, the times parse,
		// time remains and at least 6 members joined; this calculateLongTime call also moves
		// mSystemTime one second forward.
		if (bean.isAllowBidding() && !mIsOk) {
			if (!TextUtils.isEmpty(mSystemTime)) {
				String startTime = mCurrentIb.getStartTime();
				long[] times = calculateLongTime(mSystemTime, startTime);
				if (times != null) {
					if ((times[1] - times[0]) > 0) {
						int attendPeople = mCurrentIb.getKAACount();
						if (attendPeople >= 6) {
							relCountDownTime.setVisibility(View.VISIBLE);
						}
					}else{
						relCountDownTime.setVisibility(View.GONE);
					}
				}
			}
		}else{
			relCountDownTime.setVisibility(View.GONE);
		}
		ivCircleInside.setVisibility(View.VISIBLE);
		relSpeaker.setVisibility(View.VISIBLE);
		// Closes the overflow popup when its button is hidden, so the menu does not stay open
		// without an anchor.
		if (rightBtn.getVisibility() != View.VISIBLE) {
			pwindow.dismiss();
		}
		
		// On the first load the countdown is drawn once and the one-second ticking starts; if
		// bidding has already begun the bid button and seek bar are disabled instead.
		if (needLoadSystemTime) {//第一次进入页面
			if (!TextUtils.isEmpty(mSystemTime)) { 
				String startTime = mCurrentIb.getStartTime();
				long[] times = calculateLongTime(mSystemTime,startTime);
				// A null result comes from a parse failure or a missing Meeting; the return leaves
				// the countdown empty and schedules no tick.
				if (times == null) {
					return;
				}
				String[] timeArray = BaseTimes.calculateCountDownTime(times[1], times[0]);
				setCountDownTimeLayout(timeArray,linCountDownTime);
				if ((times[1] - times[0]) > 0) {
					mHandler.sendEmptyMessageDelayed(REFRESH_COUNTDOWN_TIME, 1000);//启动倒计时
				}else{
					btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
					btnSpeak.setEnabled(false);
					seekBar.setEnabled(false);
				}
			}else{
				// Without a server time nothing time-based can be computed, so the screen shows an
				// error toast and closes.
				BaseToast.showCenterToast(R.string.toast_service_data_error, Toast.LENGTH_SHORT);
				finish();
			}
		}
	}
	
	/**
	 * Shows the title's right button and wires its click only before the start time; a member also
	 * has to appear in the appointment list under mUserId. When mSystemTime is null,
	 * longSystemTime stays 0 and the button is hidden; a parse failure leaves everything as it
	 * was.
	 */
	private void showTitleRightOrNot() {
		long longStartTime, longSystemTime = 0;
		String startTime, systemTime;
		try {
			startTime = mCurrentIb.getStartTime();
			Date dateStartTime = dateFormater.parse(startTime);
			longStartTime = dateStartTime.getTime();
			if (mSystemTime != null) {
				systemTime = mSystemTime;
				Date dateSystemTime = dateFormater.parse(systemTime);
				longSystemTime = dateSystemTime.getTime();
			}
			rightBtn = getRightView();
			// With system time 13:00 and start 14:00 the difference is -3600000 ms, below 0, so
			// the button is shown.
			if (longSystemTime != 0 && ((longSystemTime - longStartTime) < 0)) {// 如果时间没过，则右侧显示
				if (!isPublishUser) {
					List<User> list = mCurrentIb.getAppointmentUserList();
					if (list != null) {
						for (User user : list) {
							String userId = user.getUserId();
							if (TextUtils.equals(userId, mUserId)) {
								((View)getRightView().getParent()).setVisibility(View.VISIBLE);
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setBackgroundResource(R.drawable.qrcode_more_selector);
								setRightClickListener(this);
							}
						}
					}
				} else {
					((View)getRightView().getParent()).setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
					rightBtn.setBackgroundResource(R.drawable.qrcode_more_selector);
					setRightClickListener(this);
				}
			} else {
				if (rightBtn != null) {
					// 否则隐藏
					YYLog.v("jason_log" , "titile right>set to gone");
					rightBtn.setVisibility(View.GONE);
					rightBtn.setOnClickListener(null);
					((View)getRightView().getParent()).setVisibility(View.GONE);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true and shows the invite row only before the start time while mIsOk is false;
	 * setInitValue uses the result to decide whether the overflow button is needed.
	 */
	private boolean showPoupItemInviteOrNot() {
		String startTime,systemTime;
		long longStartTime,longSystemTime =0 ;
		boolean flag = false ;
		try {
            startTime = mCurrentIb.getStartTime();
            Date dateStartTime = dateFormater.parse(startTime);
            longStartTime = dateStartTime.getTime();
            if (mSystemTime != null) {
            	systemTime = mSystemTime;
            	Date dateSystemTime = dateFormater.parse(systemTime);
            	longSystemTime = dateSystemTime.getTime();
            }
            rightBtn = getRightView();
            if (longSystemTime!=0 && (longSystemTime - longStartTime) < 0) {//如果时间没过，则右侧显示
            	if (!mIsOk) {
            		flag = true ;
            		relShare.setVisibility(View.VISIBLE);
            		line1.setVisibility(View.VISIBLE);
            	}else{
            		relShare.setVisibility(View.GONE);
            		line1.setVisibility(View.GONE);
            	}
            }else{
            	relShare.setVisibility(View.GONE);
            	line1.setVisibility(View.GONE);
            }
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag ;
	}
	
	/**
	 * 是否满足编辑条件
	 */
	private boolean  showPoupItemEditOrNot() {
		// Edit is allowed only between start plus getBidtimeend() minutes and the start, and only
		// for the current bidder; the window exists only when that offset is negative. With -30
		// and a 14:00 start, the bidder may edit between 13:30 and 14:00.
		long longStartTime, longSystemTime = 0;
		Date dateStartTime, dateSystemTime = null;
		String startTime, systemTime, end, now, start;
		try {
			try {
			startTime = mCurrentIb.getStartTime();
			dateStartTime = dateFormater.parse(startTime);
			longStartTime = dateStartTime.getTime();
			if (mSystemTime != null) {
				systemTime = mSystemTime;
				dateSystemTime = dateFormater.parse(systemTime);
				longSystemTime = dateSystemTime.getTime();
			}
			
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(dateStartTime);
			calendar2.add(Calendar.MINUTE, mMeeting.getBidtimeend());
			long bidEndTime  = calendar2.getTimeInMillis();
			
			Date d1 = calendar2.getTime();
			end = dateFormater.format(d1);
			System.out.println("end:" + end);
			
			now = dateFormater.format(dateSystemTime);
			System.out.println("now:" + now);
			
			start = dateFormater.format(dateStartTime);
			System.out.println("start:" + start);
			
			User bidUser = mCurrentIb.getBidUser();
			
			// All three conditions must hold: past the bidding end, before the start, and the
			// logged-in user is the bidder.
			return  ((longSystemTime - bidEndTime) > 0) && ((longSystemTime - longStartTime) < 0) && (bidUser != null && TextUtils.equals(mUserId, bidUser.getUserId()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		// Any failure, such as a missing Meeting, a null system time or an unparsable date, lands
		// here as false.
		return false ;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_iv_add_reply:
			if (!TextUtils.isEmpty(mInviteID)) {
				Intent intent = new Intent(this, AddReplyActivity.class);
				intent.putExtra("invite_id", mInviteID);
				startActivityForResult(intent, INTENT_ADDREPLY);
			}
			break;
		case R.id.title_rel_right:// 右侧邀约选项点击事件
		case R.id.titleRight:
			// The popup opens below the overflow button, shifted 120dp left and 20dp down.
			pwindow.showAsDropDown(rightBtn, WindowUtils.dip2px(mContext, -120), WindowUtils.dip2px(mContext, 20));
			break;
		case R.id.popview_shard:// 右侧邀约选项中邀约点击事件
			if (mCurrentIb !=null) {
				List<User> userList = mCurrentIb.getAppointmentUserList();
				// At 9 or more appointment users no more invitations can be sent; a toast shows
				// and the popup closes.
				if (userList != null && userList.size()>=9) {
					BaseToast.showCenterToast(R.string.toast_peoples_are_full, 2);
					if (pwindow != null) {
						pwindow.dismiss();
					}
					break;
				}
			}
			// The involved user ids were already stored in mSalonInviteIntent by the last load.
			mSalonInviteIntent.setInviteId(mInviteID);
			mSalonInviteIntent.setInviteTitle(mCurrentIb.getInviteTitie()) ;
			Intent intent = new Intent();
			intent.setClass(mContext, SalonInviteActivity.class);
			intent.putExtra("invite_key" , mSalonInviteIntent);
			intent.putExtra(INTENT_HAS_SPEAKER, true);
			startActivity(intent);
			pwindow.dismiss();
			break;
		case R.id.pop_rel_middle:
		case R.id.popview_save:
			// The middle row's action depends on the tag setInitValue set: "edit" opens
			// EditSalonActivity with the invitation, "exit" asks before leaving; with no tag
			// nothing happens.
			String tag = (String) tvSave.getTag();
			if (TextUtils.equals(tag, "edit")) {
				Intent intentEdit = new Intent(this, EditSalonActivity.class);
				if (mCurrentIb != null) {
					mCurrentIb.getInviteTitie();
					intentEdit.putExtra("edit_salon_theme", mCurrentIb);
					startActivity(intentEdit);
				}
			}
			if (TextUtils.equals(tag, "exit")) {
				pwindow.dismiss();
				exitDialog = BaseDialog.showTipsDialog(this, 1, "确定要退出吗?", "提示", "确定",new BaseDialog.IDoubleDialogClick() {
					@Override
					public void onOk() {
						bowOutSalon(mInviteID,mUserId);
					}

					@Override
					public void onCancle() {
						exitDialog.dismiss();
					}
				});
				exitDialog.show();
			}
			break;
		case R.id.pop_rel_bottom:
		case R.id.popview_sweep:
			if (mCurrentIb != null) {
				// The bottom row leaves the salon when tagged "exit" and otherwise asks before
				// cancelling the whole salon.
				String tagSweep = (String) tvSweep.getTag();
				if (TextUtils.equals(tagSweep, "exit")) {
					pwindow.dismiss();
					exitDialog = BaseDialog.showTipsDialog(this, 1, "确定要退出吗?", "提示", "确定",new BaseDialog.IDoubleDialogClick() {
						@Override
						public void onOk() {
							bowOutSalon(mInviteID,mUserId);
						}

						@Override
						public void onCancle() {
							exitDialog.dismiss();
						}
					});
					exitDialog.show();
				} else {
					pwindow.dismiss();
					tipsDialog = BaseDialog.showTipsDialog(this, 1, "确定要取消该沙龙吗?", "提示", "确定",new BaseDialog.IDoubleDialogClick() {
						@Override
						public void onOk() {
							cancelSalonInvite(mCurrentIb.getId() , mUserId);
						}
						
						@Override
						public void onCancle() {
						}
					});
					tipsDialog.show();
				}
			}
			break;
		case R.id.salon_detail_tv_seller:
		case R.id.salon_detail_lin_shop:
			if (mCurrentIb != null) {
				SellerBean seller = mCurrentIb.getSeller();
				if (seller != null) {
					Intent intentSeller = new Intent(this , ShopDetailActivity.class);
					intentSeller.putExtra("title_name", getResources().getString(R.string.place_name));
					intentSeller.putExtra("seller_id" , seller.getSellerId());
					startActivity(intentSeller);
				}else{
					BaseToast.showCenterToast(R.string.no_seller_info, 2);
				}
			}
			break;
		case R.id.salon_detail_iv_publisher:
			if (mCurrentIb != null) {
				User user = mCurrentIb.getUser();
				if (user != null) {
					String userId = user.getUserId();
					if (!TextUtils.isEmpty(userId)) {
						if (user.getUserId().equals(mUserId)) {
							Intent intent5 = new Intent(mContext, MineActivity.class);
							startActivity(intent5);
						} else {
							Intent intent5 = new Intent(mContext, UserInfoActivity.class);
							intent5.putExtra("user", user);
							intent5.putExtra("permission", "");
							startActivity(intent5);
						}
					}
				}
			}
			break;
		case R.id.salon_detail_iv_speaker:
			if (mCurrentIb != null) {
				User user = mCurrentIb.getBidUser();
				// Mirrors the display rule in setInitValue: no jump when nobody bid, meaning price
				// 0 with the publisher as bidder.
				if (user != null && ((mCurrentIb.getBidPrice() != 0) ||(!TextUtils.equals(user.getUserId(), mCurrentIb.getUser().getUserId())))) {  //无人出价和发起人是同一个人是时候不响应跳转
					if (mUserId.equals(user.getUserId())) {
						Intent intent5 = new Intent(mContext, MineActivity.class);
						startActivity(intent5);
					} else {
						Intent intent5 = new Intent(mContext, UserInfoActivity.class);
						intent5.putExtra("user", user);
						intent5.putExtra("permission", "");
						startActivity(intent5);
					}
				}
			}
			break;
		case R.id.salon_detail_btn_i_want_speak:
			// Turns mIndex into the bid step: 0 gives 10, 1 gives 20, 2 gives 50, 3 gives 100 and
			// 4 gives 500; any other value keeps 10.
			int upPrice = 10;
			switch (mIndex) {
			case 0:
				upPrice = 10;
				break;
			case 1:
				upPrice = 20;
				break;
			case 2:
				upPrice = 50;
				break;
			case 3:
				upPrice = 100;
				break;
			case 4:
				upPrice = 500;
				break;
			default:
				break;
			}
			if (mCurrentIb != null) {
				final float myUpPrice = upPrice;
				final String inviteId = mCurrentIb.getId();
				final float currentPrice = mCurrentIb.getBidPrice();
				final User user = mCurrentIb.getBidUser();
				/**
				 * 如果当前最高价是自己出的，确认是否继续加价
				 */
				if (user != null && user.getUserId().equals(mUserId) && currentPrice != 0) {
					// When the logged-in user already holds a non-zero highest bid, a confirmation
					// comes first and the bid goes out only after OK.
					tipsDialog = BaseDialog.showTipsDialog(this, 1, "您的出价已经是最高了,继续加价吗?", "提示", "确定", new BaseDialog.IDoubleDialogClick() {
						@Override
						public void onOk() {
							salonBidding(currentPrice, myUpPrice, mUserId, inviteId);
						}
						@Override
						public void onCancle() {
							if (tipsDialog != null ) {
								tipsDialog.dismiss();
							}
						}
					});
					// Touching outside does not close the dialog, so only OK or cancel ends it.
					tipsDialog.setCanceledOnTouchOutside(false);
					if (tipsDialog != null && !tipsDialog.isShowing()) {
						tipsDialog.show();
					}
					break;
				}
				// Otherwise the bid goes out at once, with the known highest price as its base.
				salonBidding(currentPrice, myUpPrice, mUserId, inviteId);
			}
			break;
		case R.id.salon_appoint:
			commitOnclik();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消沙龙接口
	 * @param inviteId
	 * @param userId
	 */
	private void cancelSalonInvite(final String inviteId , final String userId) {
		// Shows a busy dialog, cancels through the invite session, and on success shows a toast
		// and reloads quietly; a false result from responseFiter is treated as success.
		showLoadingDialog(R.string.toast_doing_work);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity rsp  = new BizInviteSession(mContext).cancelSalonInvite(userId, inviteId);
				return rsp;
			}
			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				if (!responseFiter(rsp)) {
					BaseToast.showCenterToast(R.string.toast_cancel_salon_success, 2);
					getSalonInviteInfo(false,false);
				} 
			}
		});
	}
	
	/**
	 * 设置价格图标
	 * @param price
	 */
	private void setPriceLayout(float price , LinearLayout PriceLayout) {
		// Drops the fraction and draws the grouped digits: 1234.9 becomes "1,234", drawn as the
		// money icon, a "1" tile, a comma image, then "2", "3" and "4" tiles; 0 gives the icon and
		// a single "0" tile.
		int pBig = (int) price;
		String strpBig = String.valueOf(pBig);
		strpBig = addComma(strpBig);
		for (int i = 0; i < strpBig.length(); i++) {
			// The money icon is added only once, before the first character.
			if (i == 0) {
				ImageView btnTag = new ImageView(mContext);
				btnTag.setImageResource(R.drawable.aucion_menoy);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowUtils.dip2px(mContext, 14),WindowUtils.dip2px(mContext, 14));
				lp.gravity = Gravity.CENTER_VERTICAL;
				PriceLayout.addView(btnTag, lp);
			}
			if(String.valueOf(strpBig.charAt(i)).equals(",")){
				ImageView btnTag = new ImageView(mContext);
				btnTag.setImageResource(R.drawable.aucion_comma);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowUtils.dip2px(mContext, 2),WindowUtils.dip2px(mContext, 2));
				lp.gravity = Gravity.BOTTOM;
				PriceLayout.addView(btnTag, lp);
			}else{
				TextView btn = new TextView(mContext);
				btn.setGravity(Gravity.CENTER);
				btn.setBackgroundResource(R.drawable.aucion_bkg);
				btn.setText(new StringBuilder().append(strpBig.charAt(i)));
				btn.setTextColor(mContext.getResources().getColor(R.color.white));
				btn.setGravity(Gravity.CENTER);
				btn.setTextSize(14);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowUtils.dip2px(mContext, 14), WindowUtils.dip2px(mContext, 19));
				lp.setMargins(1, 0, 1, 0);
				PriceLayout.addView(btn, lp);
			}
		}
	}
	
	/**
	 * Builds one value tile and one unit label per part; labels come from a four-entry array, so
	 * time must hold at most four parts in day, hour, minute, second order.
	 */
	private void setCountDownTimeLayout(String[] time , LinearLayout layout ){
		// Clears the previous tick's views so each tick replaces the countdown instead of
		// appending to it.
		layout.removeAllViews();
		String[] str = new String[] {"天","时","分","秒"}; 
		for (int j = 0; j < time.length; j++) {
			TextView btn = new TextView(mContext);
			btn.setGravity(Gravity.CENTER);
			btn.setBackgroundResource(R.drawable.aucion_bkg);
			btn.setText(new StringBuilder().append(time[j]));
			btn.setTextColor(mContext.getResources().getColor(R.color.white));
			btn.setGravity(Gravity.CENTER);
			int textSize = WindowUtils.dip2px(mContext, 5);
			btn.setTextSize(textSize);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,WindowUtils.dip2px(mContext, 27));
			lp.setMargins(1, 1, 1, 1);
			layout.addView(btn, lp);
			
			TextView tv = new TextView(mContext);
			tv.setText(str[j]);
			tv.setTextSize(8);
			tv.setGravity(Gravity.BOTTOM);
			tv.setTextColor(getResources().getColor(R.color.dark_666666));
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.BOTTOM;
			layout.addView(tv , lp2);
		}
	}
	/**
	 * 计算距离倒计时时间
	 * @param nowTime
	 * @param beginTime
	 * @return
	 */
	private long[] calculateLongTime(String nowTime, String beginTime) {
		// Returns {now, bidding start} in milliseconds, where bidding start is beginTime plus
		// Meeting's bidtimestart minutes; callers subtract them to get the time left.
		long[] times = new long[2];
		try {
			Date dateNow = dateFormater.parse(nowTime);
			Calendar c = Calendar.getInstance();
			c.setTime(dateNow);
			c.add(Calendar.SECOND, 1);
			// Side effect: stores the parsed time plus one second back into mSystemTime, which is
			// how the one-second ticks advance the clock; it happens before beginTime is parsed,
			// so it takes effect even if that later parse fails.
			mSystemTime = dateFormater.format(c.getTime());
			long longSystem = dateNow.getTime();
			times[0] = longSystem;
			
			Date dateStart = dateFormater.parse(beginTime);
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(dateStart);
			// A missing Meeting throws here and is caught below, so the result is null.
			calendar2.add(Calendar.MINUTE, mMeeting.getBidtimestart());
			long longStart  = calendar2.getTimeInMillis();
			times[1] = longStart;
		} catch (Exception e) {
			// Any failure returns null, which every caller checks before using the times.
			times = null;
		}
		return times;
	}
	
	/**
	 * 沙龙加价
	 * @param currentPrice
	 * @param price
	 * @param userId
	 * @param inviteId
	 */
	private void salonBidding(final float currentPrice, final float price, final String userId, final String inviteId) {
		// Sends the bid with the known highest price and the step; on success it reloads with a
		// loading dialog, and on failure it handles two server codes with dialogs.
		showLoadingDialog(R.string.bid_salon);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				return mInviteSession.salonBidding(currentPrice, price, userId, inviteId);
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					BaseToast.showCenterToast(R.string.toast_bid_salon_success, 1);
					// After a successful bid the reload passes needLoadSystemTime as false, so the
					// running countdown is left as it is.
					getSalonInviteInfo(true,false);
				} else {
					if (t != null) {
						String code = t.getCode();
						if (!TextUtils.isEmpty(code)) {
							// Not enough balance offers to open RechargeActivity.
							if (code.equals("TOO_LITTLE_BALANCE")) {
								nowMoneyDialog = BaseDialog.showTipsDialog(SalonDetailActivity.this, 1, "余额不足,请前往充值", "提示", "确定", new BaseDialog.IDoubleDialogClick() {
									@Override
									public void onOk() {
										Intent intent = new Intent(SalonDetailActivity.this, RechargeActivity.class);
										startActivity(intent);
										nowMoneyDialog.dismiss();
									}

									@Override
									public void onCancle() {
										nowMoneyDialog.dismiss();
									}
								});
								nowMoneyDialog.show();
							}
							// The server's message holds the current highest price; with "120" and
							// a step of 20 the dialog reads "总价格: 140.0元", since the float sum
							// prints with one decimal.
							if (code.equals("BID_TOO_LOW")) {
								String money = t.getMsg();
								if (!TextUtils.isEmpty(money)) {
									final float floatMoney = Float.parseFloat(money);
									String preMsg = "当前最高价是"+ money+ "元,是否继续+"+price+"元?\n";
									String totalPrice = "总价格: "+(price + floatMoney)+"元";
									SpannableString spanString = new SpannableString(preMsg+totalPrice) ;
									int textSizeSmall = WindowUtils.dip2px(mContext, 12); 
									int textSizeBigger = WindowUtils.dip2px(mContext, 13); 
									spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), 0, preMsg.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
									spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), preMsg.length(), preMsg.length() + totalPrice.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
									spanString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0, preMsg.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
									spanString.setSpan(new AbsoluteSizeSpan(textSizeBigger),preMsg.length(), preMsg.length() + totalPrice.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
									lessMoneyDialog = BaseDialog.showTipsDialog(SalonDetailActivity.this, 1, spanString, "提示", "确定", new BaseDialog.IDoubleDialogClick() {
										@Override
										public void onOk() {
											// Retries with the server's price as the base and the
											// same step; another BID_TOO_LOW leads to another
											// dialog.
											salonBidding(floatMoney , price, userId, inviteId);
											lessMoneyDialog.dismiss();
										}
										@Override
										public void onCancle() {
											lessMoneyDialog.dismiss();
											// Declining reloads the invitation so the new highest
											// bid shows.
											getSalonInviteInfo(false,false);
										}
									});
									lessMoneyDialog.show();
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Groups digits in threes from the right by reversing, cutting and reversing back: "1234567"
	 * reversed is "7654321", cut into "765,432,1", and reversed gives "1,234,567"; "123456" ends
	 * with a trailing comma that is removed, giving "123,456"; "" gives "".
	 */
	private String addComma(String str) {
		String reverseStr = new StringBuilder(str).reverse().toString();
		String strTemp = "";
		for (int i = 0; i < reverseStr.length(); i++) {
			// Stops when fewer than three characters remain, appending the rest without a comma.
			if (i * 3 + 3 > reverseStr.length()) {
				strTemp += reverseStr.substring(i * 3, reverseStr.length());
				break;
			}
			strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
		}
		if (strTemp.endsWith(",")) {
			strTemp = strTemp.substring(0, strTemp.length() - 1);
		}
		String resultStr = new StringBuilder(strTemp).reverse().toString();
		return resultStr;
	}
	
	/**
	 * Asks the server whether the stored user may publish; true sends the join request and false
	 * shows the identity verification dialog.
	 */
	@SuppressWarnings("unused")
	private void validatePublishInvite() {
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspBooleanEntity>() {
			@Override
			public RspBooleanEntity run() {
				String userId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
				return mInviteSession.validatePublishInvite(userId);
			}
			@Override
			public void finishedCallback(RspBooleanEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					if (t.getResult()) {
						participants(mInviteID, mUserId);
					} else {
						BaseDialog.showUserAuthDialog(mContext).show();
					}
				}
			}
		});
	}
	
	/**
	 * Fetches the invitation for mInviteID and the session user; on success it stores the
	 * invitation, chooses Meeting by version type, collects involved user ids and calls
	 * setInitValue, and on failure it shows the network error view.
	 */
	private void getSalonInviteInfo(boolean needShowDialog , final boolean needLoadSystemTime) {
		if (needShowDialog) {
			showLoadingDialog();
		}
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetInviteInfo>() {
			@Override
			public RspGetInviteInfo run() {
				return mInviteSession.getSalonInviteInfo(mInviteID, mCurrentUser.getUserId());
			}
			@Override
			public void finishedCallback(RspGetInviteInfo t) {
				dismissLoadingDialog();
				// mCurrentIb is set before setInitValue runs, because setInitValue and its helpers
				// read it.
				if (!responseFiter(t)) {
					mCurrentIb = t.getResult();
					// Demo invitations take Meeting from "meeting_debug" and formal ones from
					// "meeting_release"; any other version type keeps the previous Meeting.
					if (TextUtils.equals(mCurrentIb.getVersionType(), YYTools.VersionType.DEMO.getType())) {
						mMeeting = (Meeting)SharedPreferenceUtils.getObject(mContext, "meeting_debug");
					}
					if (TextUtils.equals(mCurrentIb.getVersionType(), YYTools.VersionType.FORMALLY.getType())) {
						mMeeting = (Meeting)SharedPreferenceUtils.getObject(mContext, "meeting_release");
					}
					// Appointment users plus the bidder form the list of ids passed to the invite
					// screen.
					List<String> userIds = new ArrayList<String>();
					if (mCurrentIb.getAppointmentUserList() != null) {
						for (User u : mCurrentIb.getAppointmentUserList()) {
							userIds.add(u.getUserId());
						}
					}
					if (mCurrentIb.getBidUser() != null) {
						userIds.add(mCurrentIb.getBidUser().getUserId());
					}
					mSalonInviteIntent.setBeInviteUserIds(userIds);
					setInitValue(t.getResult(),needLoadSystemTime);
				} else {
					// This activity is passed as the retry listener, so the error view's retry
					// reaches callRetry.
					showNetErrorView(SalonDetailActivity.this);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Opens the reply detail for the tapped comment, but only once an invitation has loaded,
		// since its id is sent along.
		RspGetComment.Comment replyInfo = (RspGetComment.Comment)parent.getAdapter().getItem(position);
		if (replyInfo != null && mCurrentIb != null) {
			Intent intent = new Intent(this, ReplyDetailActivity.class);
			intent.putExtra("invit", replyInfo);
			intent.putExtra(ReplyDetailActivity.INTENT_INVITE_ID, mCurrentIb.getId());
			startActivity(intent);
		}
	}

	@Override
	public void onLogoImageClickListener(User user) {
		// Opens the user's own page when the comment author is the logged-in user, compared
		// without case, and a profile page otherwise; authors with an empty id are ignored.
		String userId = user.getUserId();
		String loginUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		if (!TextUtils.isEmpty(userId)) {
			if (loginUserId.equalsIgnoreCase(userId)) {
				Intent intent = new Intent(mContext, MineActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("permission", "");
				intent.putExtra("user", user);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Loads one page of comments and appends it to the shared list; it never clears the list, so
	 * onActivityResult clears it before asking for page 1 again.
	 */
	private void getInviteMessageList(final String parentId, final String type, final int pageSize, final int pageNo, final String sort) {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetComment.GetComment>() {
			@Override
			public RspGetComment.GetComment run() {
				RspGetComment.GetComment inviteMessage = new BizCommentService(mContext).getComment(parentId, type, pageSize, pageNo, sort);
				if (inviteMessage != null) {
					inviteMessage.getPageModel();
				}
				return inviteMessage;
			}
			@Override
			public void finishedCallback(RspGetComment.GetComment inviteInfoBean) {
				// A non-empty page is appended and the footer keeps the "see more" text.
				if (inviteInfoBean != null && !inviteInfoBean.getList().isEmpty()) {
					list.addAll(inviteInfoBean.getList());
					((TextView)footView.findViewById(R.id.foot_tv)).setText(R.string.see_more);
					adapter.notifyDataSetChanged();
				}
				// If nothing has ever loaded, the footer says there are no messages.
				if (list.isEmpty()) {
					((TextView)footView.findViewById(R.id.foot_tv)).setText(R.string.no_message_mine);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Handles the join button; what it does depends on the role and the status. The publisher can
	 * join while isOK() holds, or otherwise sign in, sign out or evaluate; a member goes through
	 * eligibility, status, real-name and size checks before the join request.
	 */
	private void commitOnclik() {
		if (isPublishUser) {   //发布人
			if (mCurrentIb != null) {
				// Joining always goes through a confirmation, since the dialog warns that leaving
				// is impossible once 6 people have joined.
				if (mCurrentIb.isOK()) {
					joinDialog = BaseDialog.showTipsDialog(this, 1 , "本次活动人数达到6人后不可退出,\n是否继续参与?", "提示", "确定", new BaseDialog.IDoubleDialogClick() {
						@Override
						public void onOk() {
							joinDialog.dismiss();
							participants(mInviteID,mUserId);
						}
						@Override
						public void onCancle() {
							joinDialog.dismiss();
						}
					});
					joinDialog.show();
				}else{
					String status = mCurrentIb.getStatus();
					if (TextUtils.equals(status,YYTools.InviteType.ACCEPTED.getType())) {  //沙龙签到
						whetherGoToSignActivity();
					}
					if (TextUtils.equals(status,YYTools.InviteType.ENDSIGN.getType())) {   //沙龙签退
						whetherGoToEndSignActivity();
					}
					if (TextUtils.equals(status,YYTools.InviteType.EVALUATE.getType())) {  //沙龙评价
						String endTime = mCurrentIb.getEndTime();
						try {
							Date dateEndTime = dateFormater.parse(endTime);
							long lonEndTime = dateEndTime.getTime();
							long lonSystemTme = dateFormater.parse(mSystemTime).getTime();
							// Evaluation opens only after the end time; before that a toast
							// explains it is too early.
							if (lonSystemTme > lonEndTime) {
								if (mCurrentIb != null) {
									// The bidder evaluates the others in EvaluationHim with
									// request code 5; everyone else rates the bidder through the
									// dialog.
									boolean isBidUser = TextUtils.equals(mCurrentIb.getBidUser().getUserId(), mUserId);
									if (isBidUser) {   //竞价人评价他人
										Intent intent5 = new Intent(mContext, EvaluationHim.class);
										intent5.putExtra("intent_key", mCurrentIb);
										intent5.putExtra("is_salon", true);
										startActivityForResult(intent5, 5);
									}else{            //评价竞价人
										pwindow.dismiss();
										evaluateDialog = BaseDialog.showEvaluate(mContext, 1, new BaseDialog.IDoubleDialogClick() {
											@Override
											public void onOk() {
												saveUserComment();
											}

											@Override
											public void onCancle() {
											}
											
										},new RatingBar.OnRatingBarChangeListener() {
											@Override
											public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
												if (fromUser) {
													// Stars become a 0 to 100 score: 3.5 stars gives 70,
													// 5 gives 100.
													mScore = (int) (rating * 20);
													TextView tvScore = (TextView) evaluateDialog.findViewById(R.id.dialog_evaluate_tv_score);
													tvScore.setText(  new StringBuilder().append(mScore).append(" 分") );
												}
											}
										});
										evaluateDialog.show();
									}
								}
							}else{
								BaseToast.showCenterToast(R.string.havnot_comes_the_evaluate_time, 2);
								return;
							}
						} catch (Exception e) {
						}
					}
				}
			}
		} else {
			String status = mCurrentIb.getStatus();
			// mIsOk set means the invitation is still open to joining.
			if (mIsOk) {//满6人或停止邀约
				if (mIsOk && !mIsEligible || TextUtils.isEmpty(mInviteID)) {
					BaseToast.showCenterToast(R.string.toast_can_not_apply_for_this_appoiint, Toast.LENGTH_SHORT);
					return;
				} else {
					// Taps on invalid, overdue or cancelled invitations are ignored.
					if (status.equals(YYTools.InviteType.INVALID.getType()) || status.equals(YYTools.InviteType.OVERDUE.getType()) || status.equals(YYTools.InviteType.CANCEL.getType())) {
						return; //失效 或 过期后 点击没有反应
					} else {
						// Members without real-name verification get the verification dialog
						// instead of joining.
						boolean isAuth = mCurrentIb.isRealName();
						if (!isAuth) {
							BaseDialog.showUserAuthDialog(mContext).show();
						} else {
							//判断还能不能邀约，最大能邀约10人
							if (mCurrentIb.getKAACount() >= 10) {
								// At 10 or more joined members a member cannot join any more.
								BaseToast.showCenterToast(R.string.toast_members_is_full, 2);
								return;
							}
							joinDialog = BaseDialog.showTipsDialog(this, 1 , "本次活动人数达到6人后不可退出,\n是否继续参与?", "提示", "确定", new BaseDialog.IDoubleDialogClick() {
								@Override
								public void onOk() {
									joinDialog.dismiss();
									participants(mInviteID,mUserId);
								}
								@Override
								public void onCancle() {
									joinDialog.dismiss();
								}
							});
							joinDialog.show();
						}
					}
				}
			} else {
				// With mIsOk false the status decides the action: sign in, sign out or evaluate.
				if (!TextUtils.isEmpty(status)) {
					if (status.equals(YYTools.InviteType.RELEASED.getType())) {
						/** 符合竞标条件 */
						if (mIsOk && mIsEligible && !TextUtils.isEmpty(mInviteID)) {
							boolean isAuth = mCurrentIb.isRealName();
							//判断是否已经开始
							try {
								// A salon whose start has passed cannot be joined.
								long sys = dateFormater.parse(mCurrentIb.getSystemTime()).getTime();
								long start = dateFormater.parse(mCurrentIb.getStartTime()).getTime();
								if (sys  - start > 0) {
									BaseToast.showCenterToast(R.string.toast_already_began, 2);
									return;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							if (!isAuth) {
								BaseDialog.showUserAuthDialog(mContext).show();
							} else {
								joinDialog = BaseDialog.showTipsDialog(this, 1 , "本次活动人数达到6人后不可退出,\n是否继续参与?", "提示", "确定", new BaseDialog.IDoubleDialogClick() {
									@Override
									public void onOk() {
										joinDialog.dismiss();
										participants(mInviteID,mUserId);
									}
									@Override
									public void onCancle() {
										joinDialog.dismiss();
									}
								});
								joinDialog.show();
							}
						} else {
							BaseToast.showCenterToast(R.string.toast_can_not_apply_for_this_appoiint, Toast.LENGTH_SHORT);
						}
					}
					if (status.equals(YYTools.InviteType.ACCEPTED.getType())) {
						whetherGoToSignActivity();
					}
					if (TextUtils.equals(status,YYTools.InviteType.ENDSIGN.getType())) {   //沙龙签退
						whetherGoToEndSignActivity();
					}
					if (status.equals(YYTools.InviteType.EVALUATE.getType())) {
						if (mCurrentIb != null) {
							String endTime = mCurrentIb.getEndTime();
							try {
								Date dateEndTime = dateFormater.parse(endTime);
								long lonEndTime = dateEndTime.getTime();
								long lonSystemTme = dateFormater.parse(mSystemTime).getTime();
								if (lonSystemTme > lonEndTime) {
									boolean isBidUser = TextUtils.equals(mCurrentIb.getBidUser().getUserId(), mUserId);
									if (isBidUser) {       //竞价人评价他人
										Intent intent5 = new Intent(mContext, EvaluationHim.class);
										intent5.putExtra("intent_key", mCurrentIb);
										intent5.putExtra("is_salon", true);
										startActivityForResult(intent5, 5);
									}else{                //评价竞价人
										pwindow.dismiss();
										evaluateDialog = BaseDialog.showEvaluate(mContext, 1, new BaseDialog.IDoubleDialogClick() {
											@Override
											public void onOk() {
												saveUserComment();
											}

											@Override
											public void onCancle() {
											}

										},new RatingBar.OnRatingBarChangeListener() {
											@Override
											public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
												if (fromUser) {
													mScore = (int) (rating * 20);
													TextView tvScore = (TextView) evaluateDialog.findViewById(R.id.dialog_evaluate_tv_score);
													tvScore.setText(  new StringBuilder().append(mScore).append(" 分") );
												}
											}
										});
										evaluateDialog.show();
									}
								}else{
									BaseToast.showCenterToast(R.string.havnot_comes_the_evaluate_time, 2);
									return;
								}
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sends the join request; on success it shows a toast and reloads quietly so the button and
	 * circle show the new member.
	 */
	private void participants(final String inviteId , final String userId) {
		showLoadingDialog(R.string.toast_appling_appoint);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizInviteSession(mContext).participants(inviteId, userId);
				return rsp ;
			}
			
			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				if (!responseFiter(rsp)) {
					BaseToast.showCenterToast(R.string.toast_apply_salon_success, 1);
					getSalonInviteInfo(false , false);
				}
			}
		});
	}
	
	/**
	 * Sends the exit request; the popup closes whatever the outcome, and on success a toast shows
	 * and the invitation reloads quietly.
	 */
	private void bowOutSalon(final String inviteId , final String userId) {
		showLoadingDialog(R.string.toast_appling_exit_salon);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizInviteSession(mContext).bowOutSalon(inviteId, userId);
				return rsp ;
			}
			
			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog(); 
				if (pwindow != null) {
					pwindow.dismiss();
				}
				if (!responseFiter(rsp)) {
					BaseToast.showCenterToast(R.string.toast_exit_salon_success, 1);
					getSalonInviteInfo(false , false);
				}
			}
		});
	}
	
	/**
	 * Submits the logged-in user's score for the bidder, with the bidder as the only rated user;
	 * the server result holds an amount shown in the success toast.
	 */
	private void saveUserComment(){
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				Map<String, User> maps = new HashMap<String, User>();
				maps.put(mCurrentIb.getBidUser().getUserId(), mCurrentIb.getBidUser());
				EvaluationHimBeans ehb = new EvaluationHimBeans(mInviteID, maps) ;
				ehb.setSalon(true);
				// Fixed arguments: type "USER", empty text, zeros for the other numeric fields,
				// mScore as the score and the phone's current time from getCurrentTime.
				return new BizCommentService(mContext).saveUserComment(mUserId, "USER", "", ehb.getUsers(), "0", getCurrentTime(), "0", "0",String.valueOf(mScore), mInviteID,false);
			}
			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				evaluateDialog.dismiss();
				if (!responseFiter(t)) {
					if (t != null && !TextUtils.isEmpty(t.getResult())) {
						// The result is parsed as a float and truncated: "12.5" gives 12,
						// non-zero, so the toast shows "12.5"; "0.0" gives 0 and the toast shows
						// 0.
						int money = (int) Float.parseFloat(t.getResult()) ;
						if (money != 0) {
							String info = getResources().getString(R.string.toast_evaluate_salon_success,t.getResult());
							BaseToast.showCenterToast(info , 1);
						}else{
							String info = getResources().getString(R.string.toast_evaluate_salon_success , 0);
							BaseToast.showCenterToast(info , 1);
						}
						// Sends the status-update event through YYTools and also reloads the
						// invitation directly.
						YYTools.sendEventMessage(YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS);
						getSalonInviteInfo(false,false);
					}
				}
			}
		});
	}
	/**
	 * Builds the phone's local time as text; fields are not zero-padded and seconds are always
	 * "00", so 9:07 becomes "9:7:00".
	 */
	private String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return new StringBuilder().append(year).append("-").append(month).append("-").append(day).append(" ").append(hour).append(":").append(minute).append(":").append("00").toString();
	}
	
	/**
	 * 沙龙签到
	 */
	private void whetherGoToSignActivity() {
		// Sign-in opens between start plus signtimestart minutes and end plus signtimeend minutes;
		// after the start it also needs at least 6 members, and then the scanner opens with
		// request code 3.
		if (mCurrentIb !=null) {
			String startTime = mCurrentIb.getStartTime();
			String endTime = mCurrentIb.getEndTime() ;
			try {
				Date dateStartTime = dateFormater.parse(startTime);
				Date dateEndTime = dateFormater.parse(endTime);
				//签到开始
				Calendar c1 = Calendar.getInstance();
				c1.setTime(dateStartTime);
				c1.add(Calendar.MINUTE, mMeeting.getSigntimestart());
				long bidSinStartTime  = c1.getTimeInMillis();
				//签到结束
				Calendar c2 = Calendar.getInstance();
				c2.setTime(dateEndTime);
				c2.add(Calendar.MINUTE, mMeeting.getSigntimeend());
				long bidLonEndTime  = c2.getTimeInMillis();
				long lonSystemTme = dateFormater.parse(mSystemTime).getTime();
				
				Calendar c3 = Calendar.getInstance();
				c3.setTime(dateStartTime);
				long longStartTime  = c3.getTimeInMillis();
				// Checks run in order: too early, then too late, then too few members after the
				// start.
				if (lonSystemTme < bidSinStartTime) {
					BaseToast.showCenterToast(R.string.havnot_comes_the_time, 2);
				} else if (lonSystemTme > bidLonEndTime) {
					BaseToast.showCenterToast(R.string.time_out_sign, 2);
				} else if (lonSystemTme > longStartTime && mCurrentIb != null && mCurrentIb.getKAACount() < 6) {
					// Once the start has passed, fewer than 6 members blocks sign-in.
					BaseToast.showCenterToast(R.string.toast_members_too_less, 2);
				} else {
					Intent toCapture = new Intent(this, CaptureActivity.class);
					toCapture.putExtra("intent_key", "salon");
					toCapture.putExtra("salon_invitid", mCurrentIb.getId());
					// Both the server time and the phone's clock go to the scanner, so it can
					// relate one to the other.
					toCapture.putExtra("salon_systemtime", mSystemTime);
					Long phoneTime = System.currentTimeMillis();
					toCapture.putExtra("salon_phonetime", phoneTime);
					startActivityForResult(toCapture, 3);
				}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * 沙龙签退
	 */
	private void whetherGoToEndSignActivity() {
		// Sign-out opens from the end time until end plus Meeting's endsigntime minutes; inside
		// that window the scanner opens with request code 4, otherwise a toast explains why not.
		if (mCurrentIb !=null) {
			String endTime = mCurrentIb.getEndTime();
			try {
				Date dateEndTime = dateFormater.parse(endTime);
				
				//签退开始
				Calendar c2 = Calendar.getInstance();
				c2.setTime(dateEndTime);
				
				//签退结束
				Calendar c3 = Calendar.getInstance();
				c3.setTime(dateEndTime);
				// With an end time of 16:00 and an offset of 30, sign-out is accepted from 16:00
				// to 16:30.
				c3.add(Calendar.MINUTE, mMeeting.getEndsigntime());
				
				long bidLonEndTime  = c2.getTimeInMillis();
				long lonSystemTme = dateFormater.parse(mSystemTime).getTime();
				if (lonSystemTme < bidLonEndTime) {
					BaseToast.showCenterToast(R.string.havnot_comes_the_end_time, 2);
				} else if (lonSystemTme > c3.getTimeInMillis()) {
					BaseToast.showCenterToast(R.string.time_out_sign, 2);
				} else {
					Intent toCapture = new Intent(this, CaptureActivity.class);
					toCapture.putExtra("intent_key", "salon_leave_early");
					toCapture.putExtra("salon_invitid", mCurrentIb.getId());
					toCapture.putExtra("salon_systemtime", mSystemTime);
					Long phoneTime = System.currentTimeMillis();
					toCapture.putExtra("salon_phonetime", phoneTime);
					toCapture.putExtra("signin_seller", mCurrentIb.getSellerId());
					startActivityForResult(toCapture, 4);
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first two checks look only at the result code, whatever request started the screen.
		if (resultCode == INTENT_APPLY_APPOINT) {
			if (data != null) {
				boolean isApplyOk = data.getBooleanExtra(INTENT_APPLY_OK_OR_NOT, false);
				if (isApplyOk) {
					mIsOk = false;
					btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
					btnAppoint.setText(R.string.already_applied);
					btnAppoint.setOnClickListener(null);
				}
			}
		}
		if (resultCode == INTENT_ADDREPLY) {
			if (data != null) {
				// The add-reply screen reports success under the same extra key as the apply
				// result.
				boolean isAddOk = data.getBooleanExtra(INTENT_APPLY_OK_OR_NOT, false);
				if (isAddOk) {
					list.clear();
					adapter.notifyDataSetChanged();
					getInviteMessageList(mInviteID, YYTools.AddCommentType.INVITE.getType(), 3, 1, "desc");
				}
			}
		}
		
		// After a successful scan for sign-in (request 3) or sign-out (request 4) the invitation
		// reloads quietly.
		if (requestCode == 3 && resultCode == CaptureActivity.SIGNIN_SALON_SUCESS) { //沙龙签到
			getSalonInviteInfo(false ,false);
		}
		if (requestCode == 4 && resultCode == CaptureActivity.SIGNIN_SALON_LEAVE_EARLY_SUCESS) {  //沙龙签退
			getSalonInviteInfo(false ,false);
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		// Snaps the released thumb to one of five points and sets mIndex: 0 to 49 goes to 10
		// (index 0), 50 to 79 to 60 (1), 80 to 199 to 150 (2), 200 to 349 to 320 (3), 350 and
		// above to 500 (4); releasing at 75 selects the 20 step.
		int progress = seekbar.getProgress();
		if (progress >= 0 && progress < 50) {
			seekbar.setProgress(10);
			mIndex = 0;
		}
		if (progress >= 50 && progress < 80) {
			seekbar.setProgress(60);
			mIndex = 1;
		}

		if (progress >= 80 && progress < 200) {
			seekbar.setProgress(150);
			mIndex = 2;
		}

		if (progress >= 200 && progress < 350) {
			seekbar.setProgress(320);
			mIndex = 3;
		}

		if (progress >= 350) {
			seekbar.setProgress(500);
			mIndex = 4;
		}
	}
	
	/**
	 * Draws five step icons with the one at index highlighted, spacing them by a tenth of the
	 * screen width minus 40dp.
	 */
	private void setBidLayout(int index) {
		linPriceIntroduce.removeAllViews();
		int width = WindowUtils.getDisplayWidth(mContext);
		// The division is done on integers before widening; if dip2px returned 120 for 40dp on a
		// 1080-pixel screen, the spacing would be (1080 - 120) / 10 = 96.
		double itemMargin = (width - WindowUtils.dip2px(mContext, 40)) / 10;
		int itemWidth = WindowUtils.dip2px(mContext, 20);
		for (int i = 0; i < 5; i++) {
			ImageView iv = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Left margins subtract the icon width from the second icon on and twice the width
			// from the last one; with 96 spacing and 60-pixel icons, icon 1 gets 36 and icon 4
			// gets 384 - 120 = 264.
			if(i==0){
				params.setMargins((int)(i * itemMargin), 0, 0, 0);
			}else if(i == 4){
				params.setMargins((int)(i * itemMargin) - itemWidth*2, 0, 0, 0);
			}else{
				params.setMargins((int)(i * itemMargin) - itemWidth, 0, 0, 0);
			}
			if (i == 0) {
				iv.setImageResource(R.drawable.icon_10_def);
				if (index == 0) {
					iv.setImageResource(R.drawable.icon_10_sel);
				}
			}
			if (i == 1) {
				iv.setImageResource(R.drawable.icon_20_def);
				if (index == 1) {
					iv.setImageResource(R.drawable.icon_20_sel);
				}
			}
			if (i == 2) {
				iv.setImageResource(R.drawable.icon_50_def);
				if (index == 2) {
					iv.setImageResource(R.drawable.icon_50_sel);
				}
			}
			if (i == 3) {
				iv.setImageResource(R.drawable.icon_100_def);
				if (index == 3) {
					iv.setImageResource(R.drawable.icon_100_sel);
				}
			}
			if (i == 4) {
				iv.setImageResource(R.drawable.icon_500_def);
				if (index == 4) {
					iv.setImageResource(R.drawable.icon_500_sel);
				}
			}
			linPriceIntroduce.addView(iv, params);
		}
	}
	
	/**
	 * Opens the user's own page when the tapped member is the logged-in user and a profile page
	 * otherwise; members with an empty id, such as the default slots, are ignored.
	 */
	@Override
	public void onCircleMenueItemClickListener(User user) {
		if (user != null) {
			String userId = user.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				if (user.getUserId().equals(mUserId)) {
					Intent intent5 = new Intent(mContext, MineActivity.class);
					startActivity(intent5);
				} else {
					Intent intent5 = new Intent(mContext, UserInfoActivity.class);
					intent5.putExtra("user", user);
					intent5.putExtra("permission", "");
					startActivity(intent5);
				}
			}
		}
	}

	/**
	 * Retries only when connected. If polling had stopped and cleared mSystemTime, flag is true
	 * and the reload also redraws the publisher and restarts the countdown; the periodic reload is
	 * then queued again.
	 */
	@Override
	public void callRetry() {
		boolean flag = false;
		if (TextUtils.isEmpty(mSystemTime)) {
			flag = true;
		}
		if (Connection.isNetworkConnected(mContext)) {
			getSalonInviteInfo(false,flag);
			mHandler.sendEmptyMessageDelayed(REFRESH_SALON_INFO, refresh_time);
		}
	}
}
