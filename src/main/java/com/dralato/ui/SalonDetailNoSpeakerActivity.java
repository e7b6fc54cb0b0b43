/*
 * Shows one salon invite to either its creator or another user, and drives bidding, inviting,
 * cancelling, applying, sign-in and evaluation from that one screen. initUi builds the views and
 * starts two loads: getSalonInviteInfo, whose result is stored in mCurrentIb and rendered by
 * setInitValue, and getInviteMessageList for the short comment preview. One Handler runs two
 * self-repeating loops: a ten-second server refresh and a one-second countdown that also moves the
 * locally held server time mSystemTime forward. Click handlers read mCurrentIb, isPublishUser,
 * mIsOk and mSystemTime, so they act on whatever the last refresh stored. EventBus events and
 * activity results start further refreshes.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.BidGalleryAdapter;
import com.dralato.adapter.InviteMessageAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.basenetwork.AsynTaskExcutor.AsynTaskRunnable;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RequirementsBean;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.SalonInviteIntent;
import com.dralato.bean.SellerBean;
import com.dralato.bean.SellerImageBean;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetComment.Comment;
import com.dralato.bean.invite.RspGetComment.GetComment;
import com.dralato.bean.invite.RspGetInviteInfo;
import com.dralato.biz.session.BizCommentService;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.network.Connection;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView.InitUI;
import com.dralato.ui.base.IBaseView.onRetryListener;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseDialog.IDoubleDialogClick;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.BaseToast;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.PopupUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools.AddCommentType;
import com.dralato.utils.YYTools.InviteType;
import com.dralato.utils.YYTools.Requirement;
import com.dralato.widget.ChildListView;
import com.dralato.widget.CircleMenuLayout2;
import com.dralato.widget.CircleMenuLayout2.CircleMenueItemClickListener;
import com.dralato.widget.YYGallery;
import com.dralato.zbar.scan.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click, list-item, portrait, seek-bar, circle-menu and retry listener, so
 * onClick and the other callbacks tell their sources apart by view id or by argument rather than
 * by separate listener objects.
 */
public class SalonDetailNoSpeakerActivity extends BaseActivity implements InitUI,OnClickListener,OnItemClickListener, LogoImageClickListener,OnSeekBarChangeListener,CircleMenueItemClickListener,onRetryListener
{
	/**
	 * Extra key under which the starting intent passes the invite id; initUi reads it into
	 * mInviteID, and commitOnclik reuses the same key to pass the whole invite bean to the invite
	 * list screen.
	 */
	public static final String INTENT_KEY = "salon_intent_key";
	/**
	 * onActivityResult compares this with the result code, not the request code, so the apply
	 * screen must finish with this value as its result code for the button update to happen.
	 */
	public static final int INTENT_APPLY_APPOINT = 100;
	/**
	 * Like INTENT_APPLY_APPOINT, this is matched against the result code; the reply screen must
	 * return it for the comment list to reload.
	 */
	public static final int INTENT_ADDREPLY = 101;
	/**
	 * Boolean extra read from the returned data by both result branches; a missing extra counts as
	 * false and leaves the screen unchanged.
	 */
	public static final String INTENT_APPLY_OK_OR_NOT = "apply";
	private Button btnSpeak;
	private ImageView ivCircleInside;
	private BizInviteSession mInviteSession;
	private User mCurrentUser;
	private String mInviteID;
	private LinearLayout linPriceIntroduce;
	private SeekBar seekBar;

	/**
	 * Selected bid step from 0 to 4, written by the gallery (position % 5) and by the seek bar
	 * snap, and mapped in onClick to an increment of 10, 20, 50, 100 or 500.
	 */
	private int mIndex;
	private BidGalleryAdapter mBidGalleryAdapter;
	private YYGallery mGallery;
	private LinearLayout linCountDownTime;
	private ImageView ivPlace;
	private CircleMenuLayout2 circleMenuLayout;
	/**
	 * Carries both loops: REFRESH_SALON_INFO re-posts itself every refresh_time, and
	 * REFRESH_COUNTDOWN_TIME re-posts itself every second while time remains. Both are dropped
	 * together by removeCallbacksAndMessages(null).
	 */
	private Handler mHandler;
	/**
	 * Message code for the one-second countdown tick.
	 */
	private final int REFRESH_COUNTDOWN_TIME = 1;
	private String mUserId;
	private TextView tvNums;
	private ImageView ivSpeaker;
	private LinearLayout linSpeakInfo;
	private TextView tvSpeaker;
	private RelativeLayout relCountDownTime;
	
	private Button btnAppoint;
	private RelativeLayout relSpeaker;
	
	
	private LinearLayout linPrice;
	/**
	 * Bid user from the previous refresh; setInitValue compares the new bid user with it so the
	 * speaker portrait is only reloaded when something changed.
	 */
	private User oldUser;
	/**
	 * Message code for the periodic server refresh.
	 */
	private final int REFRESH_SALON_INFO = 2;
	protected Dialog nowMoneyDialog;
	/**
	 * Server time string in the dateFormater pattern. Each refresh overwrites it from the server,
	 * each calculateLongTime call moves it one second forward, and it is emptied when the network
	 * is lost, which stops the countdown tick at its first check.
	 */
	private String mSystemTime;
	private ImageView ivAddComment;
	private View footView;
	private InviteMessageAdapter adapter;
	private List<Comment> list;
	/**
	 * True when the logged-in user created the invite; it switches setInitValue, the countdown
	 * tick and commitOnclik between the creator branch and the visitor branch. It is only
	 * recomputed when the invite carries a creator.
	 */
	private boolean isPublishUser = false;
	/**
	 * Latest invite from the server; null until the first successful response, so handlers check
	 * it before use.
	 */
	private InviteBean  mCurrentIb;
	/**
	 * Interval of the background refresh in milliseconds (10 seconds).
	 */
	private int refresh_time = 10 * 1000;
	private ImageView rightBtn;
	private PopupWindow pwindow;
	private Dialog tipsDialog;
	List<String> urlList111 = new ArrayList<String>();
	/**
	 * Shared pattern used to parse every server time string and to format the advanced
	 * mSystemTime; a string in another shape makes parse throw, which each caller catches.
	 */
	SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * For visitors, mirrors isOK() of the last refresh and gates the apply path in commitOnclik; a
	 * successful apply result sets it back to false until the next refresh.
	 */
	private boolean mIsOk;
	/**
	 * Bid price seen on the previous refresh; -1 marks "no refresh yet", which lets a zero-price
	 * invite fill the circle menu once on the first load.
	 */
	private float oldPrice = -1;
	/**
	 * Number of appointment users seen on the previous refresh, used to refresh the circle menu
	 * when only the count changed.
	 */
	private int oldPeopleNum = 0;
	/**
	 * Copy of isAreEligible() from the last refresh, checked before a visitor may apply.
	 */
	private boolean mIsEligible;
	private TextView tvEndTime;
	private TextView tvStartTime;
	private TextView tvTelephone;
	private LinearLayout linShop;
	private TextView tvShopName;
	private TextView tvAddress;
	/**
	 * Hours added to the countdown target in calculateLongTime; at 0 the target is used unshifted.
	 */
	private final int hours = 0;
	private TextView tvAge;
	private TextView tvRes;
	private TextView tvEdu;
	private TextView tvGender;
	private TextView tvSeller;
	private TextView tvSalonName;
	/**
	 * Collects the invite id, title and ids of users already in the salon, and is passed to the
	 * invite screen from the popup.
	 */
	private SalonInviteIntent mSalonInviteIntent = new SalonInviteIntent();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered before the content is shown and unregistered in onDestroy; onEventMainThread
		// receives the refresh and finish events in between.
		EventBus.getDefault().register(this);
		showContentView(R.layout.salon_detail_no_speaker_activity, this);
		setTitleText(R.string.salon_detail);
		// Hidden until setInitValue shows it for the creator while the salon has not yet started.
		getRightView().setVisibility(View.GONE);
	}
	
	@Override
	public void initUi()
	{
		mBidGalleryAdapter= new BidGalleryAdapter(mContext);
		// Logged-in user object; its id identifies the creator and is sent with every invite load,
		// and its isRealName flag picks the apply path.
		mCurrentUser = new BizUserServiceSession(mContext).getLoginUesr();
		// Current user id from shared preferences, used for bidding, cancelling and telling the
		// user's own profile apart from others.
		mUserId =  SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		mInviteSession = new BizInviteSession(mContext);
		// May be null when the extra is missing; the add-reply click checks it before opening the
		// reply screen.
		mInviteID = getIntent().getStringExtra(INTENT_KEY);
		
		tvStartTime = (TextView) findViewById(R.id.invit_detail_tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.invit_detail_tv_end_time);
		tvShopName = (TextView) findViewById(R.id.invit_detail_tv_shop_name);
		tvAddress = (TextView) findViewById(R.id.invit_detail_tv_address_detail);
		tvTelephone = (TextView) findViewById(R.id.invite_detail_tv_telephone);
		ivPlace = (ImageView) findViewById(R.id.invit_detail_iv_place);
		btnAppoint = (Button) findViewById(R.id.salon_appoint);
		
		tvGender = (TextView) findViewById(R.id.invit_detail_tv_gender);
		tvAge = (TextView) findViewById(R.id.invit_detail_tv_age);
		tvEdu = (TextView) findViewById(R.id.invit_detail_tv_edu);
		tvRes = (TextView) findViewById(R.id.invit_detail_tv_resource);
		circleMenuLayout = (CircleMenuLayout2)findViewById(R.id.id_menulayout);
		linPriceIntroduce = (LinearLayout) findViewById(R.id.salon_detail_lin_introduce_progress);
		linPrice = (LinearLayout) findViewById(R.id.salon_detail_lin_price);
		seekBar = (SeekBar) findViewById(R.id.salon_detail_seekbar);
		mGallery = (YYGallery) this.findViewById(R.id.bid_gallery);
		linCountDownTime = (LinearLayout) findViewById(R.id.salon_detail_lin_count_down_time);
		btnSpeak = (Button) findViewById(R.id.salon_detail_btn_i_want_speak);
		tvNums = (TextView) findViewById(R.id.salon_detail_tv_nums);
		ivSpeaker = (ImageView) findViewById(R.id.salon_detail_iv_speaker);
		linSpeakInfo = (LinearLayout) findViewById(R.id.id_circle_menu_item_lin_content);
		tvSpeaker = (TextView) findViewById(R.id.salon_detail_tv_speaker);
		relCountDownTime = (RelativeLayout) findViewById(R.id.salon_detail_rel_count_down_timer);
		tvSeller = (TextView) findViewById(R.id.salon_detail_tv_seller);	
		linShop = (LinearLayout) findViewById(R.id.salon_detail_lin_shop);
		tvSalonName = (TextView) findViewById(R.id.salon_detail_tv_salon_name);
		//隐藏自动出价
		ivCircleInside = (ImageView) findViewById(R.id.salon_detail_iv_circle_inside);
		relSpeaker = (RelativeLayout) findViewById(R.id.salon_detail_rel_speaker);
		// The bid button, slider, gallery and price steps start hidden; the countdown tick shows
		// the bid button, gallery and countdown only when bidding is allowed and time remains.
		btnSpeak.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		mGallery.setVisibility(View.GONE);
		linPriceIntroduce.setVisibility(View.GONE);
		mGallery.setSpacing(10);
		try {

			// setAdapter and setSelection sit in one try block; an IllegalArgumentException is
			// printed and the gallery is left without a starting selection.
			mGallery.setAdapter(mBidGalleryAdapter);
			// Starts in the middle of the position range; if that position (1073741823) is
			// reported as selected, onItemSelected turns it into mIndex 1073741823 % 5 = 3, a 100
			// increment.
			mGallery.setSelection(Integer.MAX_VALUE / 2);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				mBidGalleryAdapter.setSelected(pos);
				mBidGalleryAdapter.notifyDataSetChanged();
				// Reduces any gallery position to one of the five bid steps, e.g. position 12
				// becomes step 2, a 50 increment.
				mIndex = pos % 5;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		// Popup opened from the creator's right title button; it keeps the invite and cancel rows
		// and hides the middle row and its divider.
		pwindow = PopupUtils.newBasicPopupWindow(mContext,
				WindowUtils.dip2px(mContext, 150), 0);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.qrcode_popview, null);
		TextView tvShard = (TextView) view.findViewById(R.id.popview_shard);
		TextView tvSave = (TextView) view.findViewById(R.id.popview_save);
		TextView tvSweep = (TextView) view.findViewById(R.id.popview_sweep);
		ImageView ivTop = (ImageView) view.findViewById(R.id.pop_iv_share);
		ImageView ivBottom = (ImageView) view.findViewById(R.id.pop_iv_bottom);
		ivTop.setBackgroundResource(R.drawable.icon_invite);
		ivBottom.setBackgroundResource(R.drawable.icon_x);
		tvShard.setText(R.string.invite);
		tvSweep.setText(R.string.cancel);
		RelativeLayout relShare = (RelativeLayout) view.findViewById(R.id.pop_rel_middle);
		relShare.setVisibility(View.GONE);
		RelativeLayout relCancel = (RelativeLayout) view.findViewById(R.id.pop_rel_bottom);
		view.findViewById(R.id.qrcode_view_line1).setVisibility(View.GONE);

		// These views all route to onClick, which handles popview_shard as invite and
		// pop_rel_bottom or popview_sweep as cancel.
		relCancel.setOnClickListener(this);
		tvShard.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		tvSweep.setOnClickListener(this);
		pwindow.setContentView(view);
		
		//假的循环数据
		initiCircleData();
		// Progress 10 is the snap point of step 0, matching the default mIndex of 0.
		seekBar.setProgress(10);
		initHandler();		
		// First REFRESH_SALON_INFO is delayed by refresh_time because getSalonInviteInfo is called
		// directly at the end of initUi.
		mHandler.sendEmptyMessageDelayed(REFRESH_SALON_INFO, refresh_time);
		// Footer under the comment preview; its text later switches between "see more" and "no
		// messages" in getInviteMessageList.
		footView = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, null);
		((TextView)footView.findViewById(R.id.foot_tv)).setText(R.string.see_more);
		ivAddComment = (ImageView) findViewById(R.id.invite_iv_add_reply);
		list = new ArrayList<Comment>();
		adapter = new InviteMessageAdapter(mContext, list);
		adapter.setLogoImageClickListener(this);
		ChildListView listviewReply = (ChildListView) findViewById(R.id.invite_listview_reply);
		listviewReply.setOnItemClickListener(this);
		// The footer is added before setAdapter so the list wraps the adapter with the footer row.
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
		footView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The full reply list needs the invite id, so the footer does nothing until the
				// first invite load has stored mCurrentIb.
				if (mCurrentIb != null)
				{
					Intent intent = new Intent (SalonDetailNoSpeakerActivity.this,ReplyListActivity.class);
					intent.putExtra("invite_id", mCurrentIb.getId());
					startActivity(intent);
				}
			}
		});
		
		// Only this first load shows the loading dialog; later refreshes run silently.
		getSalonInviteInfo(true,true);
		// Loads the first page of three comments, newest first, into the preview list.
		getInviteMessageList(mInviteID, AddCommentType.INVITE.getType(), 3, 1, "desc");
	}
	
	/**
	 * Builds nine users with only a fixed portrait string and no id, so the circle shows nine
	 * placeholder slots; nine is also the size at which the invite popup reports the salon full.
	 */
	private void initiCircleData()
	{
		List<User> userList = new ArrayList<User>();
		for (int i = 0; i < 9; i++)
		{
			User user = new User();
			user.setPortrait("xxx");
			userList.add(user);
		}
		
		circleMenuLayout.refreshImage(userList);
	}
	
	@Override
	public void onEventMainThread(YYEvent event)
	{
		// Both refresh events reload the invite without a dialog, so applying elsewhere or
		// changing the salon updates this screen.
		if (event.getEventType() == YYEvent.EVENT_REQUEST_APPOINT_SUCCESS_THEN_UPDATE_STATUS){
			getSalonInviteInfo(false,false);
		}
		if (event.getEventType() == YYEvent.EVENT_REFRESH_SALON){
			getSalonInviteInfo(false,false);
		}	
		// Lets another screen close this one through the event bus.
		if(event.getEventType() == YYEvent.EVENT_FINISH){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Drops both Handler loops so no refresh or countdown runs against a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Must run before the first sendEmptyMessageDelayed in initUi, since mHandler is null until
	 * this assignment.
	 */
	private void initHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// One countdown tick: it computes the time left to the bid end, redraws the
				// countdown digits and shows or disables the bid controls by role and status.
				case REFRESH_COUNTDOWN_TIME:
					// Without an invite or a server time there is nothing to count from, so the
					// chain stops here and only a new REFRESH_COUNTDOWN_TIME restarts it.
					if(mCurrentIb==null||TextUtils.isEmpty(mSystemTime))
						return;
					String startTime = mCurrentIb.getStartTime();
					
					// The countdown target is the bid end time; startTime above is read but not
					// used in this tick.
					String beginTime = mCurrentIb.getBidEndTime();
					// Besides returning now and target in milliseconds, this call moves
					// mSystemTime one second forward, which is what makes the displayed time
					// advance between server refreshes.
					long[] times = calculateLongTime(mSystemTime,beginTime);
					if (times != null)
					{
						// Milliseconds left until the bid end, e.g. 90000 when the bid ends 90
						// seconds after the current server time.
						long totoalStart = times[1] - times[0];					
						if (totoalStart > 0)
						{
							System.out.println(">>>>>>>>>>>>>>>");
							// Re-posting only while time remains means the tick chain ends by
							// itself once the bid end is reached.
							mHandler.sendEmptyMessageDelayed(REFRESH_COUNTDOWN_TIME, 1000L);
						}
						// The returned array is drawn by setCountDownTimeLayout, which pairs each
						// entry with one of its four unit labels.
						String[] timeArray = BaseTimes.calculateCountDownTime(times[1], times[0]);
						setCountDownTimeLayout(timeArray,linCountDownTime);
						String status = mCurrentIb.getStatus();
						// The creator sees bid controls while the invite is released, accepted,
						// under evaluation or at auction, but only with time left and bidding
						// allowed.
						if(isPublishUser)
						{// 发起人的操作
							if(status.equals(InviteType.RELEASED.getType())||status.equals(InviteType.ACCEPTED.getType())||status.equals(InviteType.EVALUATE.getType())||status.equals(InviteType.AUCTION.getType())){		
								if (totoalStart > 0)
								{
									if(mCurrentIb.isAllowBidding())
									{
										btnSpeak.setVisibility(View.VISIBLE);
										mGallery.setVisibility(View.VISIBLE);
										relCountDownTime.setVisibility(View.VISIBLE);
									}										
								}else{
									// Time is up: the bid button is greyed and disabled, the
									// slider is disabled, and the title-right container,
									// countdown, bid button and gallery are hidden.
									btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
									btnSpeak.setEnabled(false);
									seekBar.setEnabled(false);
									((View)getRightView().getParent()).setVisibility(View.GONE);
									relCountDownTime.setVisibility(View.GONE);
									btnSpeak.setVisibility(View.GONE);
									mGallery.setVisibility(View.GONE);							
								}
							}else{
								btnSpeak.setVisibility(View.GONE);
							}
						}else{//非发起人的操作
							// A visitor's bid controls are only changed while mIsOk is false; when
							// mIsOk is true this tick only redraws the digits.
							if(!mIsOk){
								// For visitors only the accepted and evaluation states offer
								// bidding; every other status hides the bid button.
								if(status.equals(InviteType.ACCEPTED.getType())||status.equals(InviteType.EVALUATE.getType())){
									if (totoalStart > 0)
									{
										btnSpeak.setVisibility(View.VISIBLE);
										relCountDownTime.setVisibility(View.VISIBLE);
										mGallery.setVisibility(View.VISIBLE);
									}else{
										btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
										btnSpeak.setEnabled(false);
										seekBar.setEnabled(false);
										((View)getRightView().getParent()).setVisibility(View.GONE);
										relCountDownTime.setVisibility(View.GONE);
										btnSpeak.setVisibility(View.GONE);
										mGallery.setVisibility(View.GONE);
									}
								}else{
									btnSpeak.setVisibility(View.GONE);
								}
							}
						}
					}
					break;
				case REFRESH_SALON_INFO:
					// Reloads the invite silently; the reply arrives later and is applied by
					// setInitValue.
					getSalonInviteInfo(false,false);
					// The refresh keeps itself alive only while the network is connected.
					if (Connection.isNetworkConnected(mContext))
						mHandler.sendEmptyMessageDelayed(REFRESH_SALON_INFO,refresh_time);
					else
					{
						// Offline, both loops stop and mSystemTime is emptied; callRetry later
						// reloads and restarts the refresh loop.
						mHandler.removeCallbacksAndMessages(null);
						mSystemTime = "";
					}										
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Renders one invite into the screen. It is called with the object just stored in mCurrentIb,
	 * and it compares that invite with oldUser, oldPrice and oldPeopleNum so images are only
	 * reloaded on change. It then chooses the action button text, colour and visibility by role
	 * and status.
	 */
	private void setInitValue(InviteBean ib,boolean needLoadSystemTime)
	{
		// Current highest bidder, or null when nobody has bid.
		User user = mCurrentIb.getBidUser();
		// Without a creator on the invite, isPublishUser keeps its value from the previous
		// refresh.
		if (mCurrentIb.getUser() != null){
			isPublishUser = mCurrentUser.getUserId().equals(mCurrentIb.getUser().getUserId());			
		}
		tvSalonName.setText(mCurrentIb.getInviteTitie());
		tvStartTime.setText(BaseTimes.getYyyyMMDDHHmm(mCurrentIb.getStartTime()));
		tvEndTime.setText(BaseTimes.getYyyyMMDDHHmm(mCurrentIb.getEndTime()));
		// Seller name, logo, address and phone are only set when the invite has a seller;
		// otherwise those views keep their layout defaults.
		if (mCurrentIb.getSeller() != null){
			String shopName = mCurrentIb.getSeller().getSellerName();
			if (TextUtils.isEmpty(shopName)){
				shopName = getResources().getString(R.string.his_determination);
			}
			tvShopName.setText(shopName);
			List<SellerImageBean> logoList = mCurrentIb.getSeller().getLogoImages();
			if (logoList != null && !logoList.isEmpty()){
				// Only the first logo image is shown.
				SellerImageBean image = logoList.get(0);
				String logo = image.getImageName();
				if (!TextUtils.isEmpty(logo)){
					String url = ImageUtils.getSellerPhotoUrl((Activity) mContext, logo, 0);
					YYImageLoader.displayImage(url, 0 , ivPlace, R.drawable.sellerdefaulticon);
				}
			}
			// Each label is styled in two spans: the prefix in a grey 12dp size and the value in a
			// darker 13dp size.
			int textSizeSmall = WindowUtils.dip2px(mContext, 12);
			int textSizeBigger = WindowUtils.dip2px(mContext, 13);
			String address = mCurrentIb.getSeller().getSellerAddress();
			if (TextUtils.isEmpty(address)){
				address = getResources().getString(R.string.no_address);
			}
			// With a six-character prefix, the prefix span covers [0, 6) and the value span covers
			// [6, 6 + address length).
			String preAddress =  "地  址 :";
			SpannableString spanAddressString = new SpannableString(preAddress + address);
			spanAddressString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), 0, preAddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanAddressString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preAddress.length(), preAddress.length() + address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanAddressString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0,preAddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanAddressString.setSpan(new AbsoluteSizeSpan(textSizeBigger), preAddress.length(),preAddress.length() + address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvAddress.setText(spanAddressString);
			String phone;
			// The landline wins over the cellphone; when both are empty a "no phone" string is
			// shown.
			String landLine = mCurrentIb.getSeller().getLandlineNumber();
			if (!TextUtils.isEmpty(landLine)){
				phone = landLine;
			}else{
				String cellPhone = mCurrentIb.getSeller().getCellphone();
				if (!TextUtils.isEmpty(cellPhone)){
					phone = cellPhone;
				}else{
					phone = getResources().getString(R.string.no_phone);
				}
			}
			String prePhone =  "电  话 :";
			SpannableString spanPhoneString = new SpannableString(prePhone + phone);
			spanPhoneString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), 0, prePhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanPhoneString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), prePhone.length(), prePhone.length() + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanPhoneString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0,prePhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanPhoneString.setSpan(new AbsoluteSizeSpan(textSizeBigger), prePhone.length(),prePhone.length() + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvTelephone.setText(spanPhoneString);
		}
		
		
		String people = mContext.getResources().getString(R.string.people, mCurrentIb.getKAACount(),mCurrentIb.getInviteCount());
		SpannableString spanString = new SpannableString(people);
		spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hasobandtxtcolor)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)), 4, people.indexOf("/")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hasobandtxtcolor)), people.indexOf("/")+1, people.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		float price= mCurrentIb.getBidPrice();
		// On the first refresh the speaker area is shown for any bidder, except a zero-price bid
		// by the creator, which counts as no speaker.
		if (oldUser == null)
		{
			if (user != null)
			{
				if (price == 0 && TextUtils.equals(user.getUserId(), mCurrentIb.getUser().getUserId()))
				{
					linSpeakInfo.setVisibility(View.GONE);
				}else{
					String url = ImageUtils.getAlbumPhotoUrl((Activity)mContext, user.getPortrait(),-1);
					YYImageLoader.displayImage(url,360, ivSpeaker, R.drawable.icon_male_default);
					String name ;
					if(TextUtils.isEmpty(user.getUserName()))
						name = "";
					else
						name = user.getUserName();
					tvSpeaker.setText(name);
					linSpeakInfo.setVisibility(View.VISIBLE);
				}
			}else{
				linSpeakInfo.setVisibility(View.GONE);
			}
		}else if (user == null){
			// The bid user disappeared since the last refresh, so the speaker area is hidden.
			linSpeakInfo.setVisibility(View.GONE);
		}else{
			// On later refreshes the portrait is reloaded only when the bidder changed, or the
			// same bidder raised a non-zero price; otherwise the view keeps what it showed.
			String userId = user.getUserId();
			String nowUserId = oldUser.getUserId();
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nowUserId))
			{
				// An empty id on either side skips the update entirely, leaving the previous
				// speaker shown.
				if(!userId.equals(nowUserId))
				{
					String url = ImageUtils.getAlbumPhotoUrl((Activity)mContext, user.getPortrait(),-1);
					YYImageLoader.displayImage(url, 360, ivSpeaker, R.drawable.icon_male_default);
					String name ;
					if(TextUtils.isEmpty(user.getUserName()))
						name = "";
					else
						name = user.getUserName();
					tvSpeaker.setText(name);
					linSpeakInfo.setVisibility(View.VISIBLE);
				}else{
					if(price!=0&&oldPrice!=price)
					{
						String url = ImageUtils.getAlbumPhotoUrl((Activity)mContext, user.getPortrait(),-1);
						YYImageLoader.displayImage(url,360, ivSpeaker, R.drawable.icon_male_default);
						String name ;
						if(TextUtils.isEmpty(user.getUserName()))
							name = "";
						else
							name = user.getUserName();
						tvSpeaker.setText(name);
						linSpeakInfo.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Stored after the comparison so the next refresh compares against this one.
		oldUser = user;
		// The circle refresh below follows these rules: no users shows placeholders; at zero price
		// the users are drawn once on the first load; at a non-zero price they are redrawn when
		// the price changes; otherwise they are redrawn when the user count changes.
		List<User> userList = ib.getAppointmentUserList();
		int nowpeopleNum = 0;
		if (userList == null)
		{
			nowpeopleNum = 0;
		}else{
			nowpeopleNum = userList.size(); 
		}
		boolean isRefreshed = false;
		if (userList == null || userList.isEmpty())
		{
			initiCircleData();
			isRefreshed = true;
		}
		if (price == 0)
		{
			// oldPrice is -1 only before any refresh, so at zero price this branch fills the
			// circle once on the first load.
			if (oldPrice == -1 && userList != null && !userList.isEmpty())
			{
				
				circleMenuLayout.refreshImage(userList);
				isRefreshed = true;
			}
			
		}else{
			if (mCurrentIb.getBidPrice() != oldPrice)
			{
				if (userList != null && ! userList.isEmpty())
				{
					circleMenuLayout.refreshImage(userList);		
					isRefreshed = true;
				}
				
			}
		}

		// Catches joins and leaves that came without a price change, e.g. 3 users before and 4 now
		// at the same price.
		if(oldPeopleNum != nowpeopleNum && !isRefreshed)
		{
			List<User> list = ib.getAppointmentUserList();
			circleMenuLayout.refreshImage(list);
		}
		// Both values are saved only after every comparison above has used the old ones.
		oldPeopleNum = nowpeopleNum;
		oldPrice = mCurrentIb.getBidPrice();
		// The digit tiles are rebuilt from scratch on each refresh; without removeAllViews the
		// digits of each refresh would pile up.
		linPrice.removeAllViews();	
		this.setPriceLayout(price,linPrice);
		
		List<RequirementsBean> list= mCurrentIb.getRequirements();
		StringBuilder sbGenderDemand = new StringBuilder();
		StringBuilder sbAgeDemand = new StringBuilder();
		StringBuilder sbEduDemand = new StringBuilder();
		StringBuilder sbResDemand = new StringBuilder();
		// Groups requirement names by type into four "|"-separated strings; an entry with an empty
		// or unmatched type is skipped.
		for(int i=0;list!=null&&i<list.size();i++){
			RequirementsBean requirement = list.get(i);
			String type = requirement.getRequirementType();
			if(!TextUtils.isEmpty(type)){
						if(type.equals(Requirement.SEX.getReq())){
							sbGenderDemand.append(requirement.getRequirementName()).append("|");
						}
						if(type.equals(Requirement.AGE.getReq())){
							sbAgeDemand.append(requirement.getRequirementName()).append("|");
						}
						if(type.equals(Requirement.EDUCATION.getReq())){
							sbEduDemand.append(requirement.getRequirementName()).append("|");
						}
						
						if(type.equals(Requirement.FIXEDASSETS.getReq())){
							sbResDemand.append(requirement.getRequirementName()).append("|");
						}
			}
		}
		int textSizeSmall = WindowUtils.dip2px(mContext, 12);
		int textSizeBigger = WindowUtils.dip2px(mContext, 13);
		String genderDemand;
		// A group with no names shows a fixed "no limit" text instead of an empty value.
		if (TextUtils.isEmpty(sbGenderDemand)){
			genderDemand = "不限";
		}else{
			genderDemand = sbGenderDemand.toString();
		}
		// Each name was appended with a trailing "|", so the string ends with that separator
		// before this call.
		genderDemand = StringUtils.fuckLastSymbol(genderDemand,"|");
		String preGender =  "性别:";	
		SpannableString spanStr = new SpannableString(preGender + genderDemand);
		spanStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preGender.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preGender.length(), preGender.length() + genderDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0,preGender.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new AbsoluteSizeSpan(textSizeBigger), preGender.length(),preGender.length() + genderDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvGender.setText(spanStr);
		String ageDemand;
		if (TextUtils.isEmpty(sbAgeDemand)){
			ageDemand = "不限";
		}else{
			ageDemand = sbAgeDemand.toString();
		}
		ageDemand = StringUtils.fuckLastSymbol(ageDemand,"|");
		String preAge =  "年龄:";
		SpannableString spanAgeString = new SpannableString(preAge + ageDemand);
		spanAgeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preAge.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanAgeString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preAge.length(), preAge.length() + ageDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanAgeString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0,preAge.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanAgeString.setSpan(new AbsoluteSizeSpan(textSizeBigger), preAge.length(),preAge.length() + ageDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvAge.setText(spanAgeString);
		String eduDemand;
		if (TextUtils.isEmpty(sbEduDemand)){
			eduDemand = "不限";
		}else{
			eduDemand = sbEduDemand.toString();
		}
		eduDemand = StringUtils.fuckLastSymbol(eduDemand,"|");
		String preEdu =  "学历:";
		SpannableString spanEduString = new SpannableString(preEdu + eduDemand);
		spanEduString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preEdu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanEduString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preEdu.length(), preEdu.length() + eduDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanEduString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0,preEdu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanEduString.setSpan(new AbsoluteSizeSpan(textSizeBigger), preEdu.length(),preEdu.length() + eduDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvEdu.setText(spanEduString);
		String resDemand;
		if (TextUtils.isEmpty(sbResDemand))
		{
			resDemand = "不限";
		}else{
			resDemand = sbResDemand.toString();
		}
		resDemand = StringUtils.fuckLastSymbol(resDemand,"|");
		String preRes =  "资产:";
		SpannableString spanResString = new SpannableString(preRes + resDemand);
		spanResString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.baseframebuttontxtnormalcolor)), 0, preRes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanResString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preEdu.length(), preRes.length() + resDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanResString.setSpan(new AbsoluteSizeSpan(textSizeSmall), 0,preRes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanResString.setSpan(new AbsoluteSizeSpan(textSizeBigger), preRes.length(),preRes.length() + resDemand.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvRes.setText(spanResString);
		// The count label is built from the KAA count and the invite count, with a coloured
		// prefix, then the current count, then the total.
		String preNumbs =  "人数: ";
		String numbs = new StringBuilder().append(mCurrentIb.getKAACount()).append("人/").toString();
		String totalNumbs = new StringBuilder().append(mCurrentIb.getInviteCount()).append("人").toString();
		SpannableString spanNumbs = new SpannableString(preNumbs + numbs + totalNumbs);
		spanNumbs.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hasobandtxtcolor)), 0, preNumbs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanNumbs.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_333333)), preNumbs.length(), preNumbs.length() + numbs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanNumbs.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hasobandtxtcolor)), preNumbs.length() + numbs.length(), preNumbs.length() + numbs.length() + totalNumbs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvNums.setText(spanNumbs);
		// Stored for commitOnclik, which refuses to apply when this is false.
		if(mCurrentIb.isAreEligible()){
			mIsEligible = true;
		}else{
			mIsEligible  = false;
		}
		
		
		// Shown by default; some status branches below hide it again.
		btnAppoint.setVisibility(View.VISIBLE);
		
		String status = mCurrentIb.getStatus();
		// Each refresh replaces the locally ticked time with the server's, so drift from the
		// one-second tick never outlasts a refresh.
		mSystemTime = mCurrentIb.getSystemTime();
			
		// The countdown is restarted on every refresh; removeMessages first keeps a single tick
		// chain instead of adding one per refresh.
		if(ib.isAllowBidding()){
			relCountDownTime.setVisibility(View.VISIBLE);
			mHandler.removeMessages(REFRESH_COUNTDOWN_TIME);
			mHandler.sendEmptyMessage(REFRESH_COUNTDOWN_TIME);
			// Visibility here depends on the start time, not the bid end; this calculateLongTime
			// call also moves mSystemTime forward one second.
			if (!TextUtils.isEmpty(mSystemTime))
			{
				String startTime = mCurrentIb.getStartTime();
				long[] times = calculateLongTime(mSystemTime,startTime);
				if (times != null)
				{
					if(times[1] - times[0] > 0)
					relCountDownTime.setVisibility(View.VISIBLE);
					else
					relCountDownTime.setVisibility(View.GONE);
				}
				
			}
			
			
		}else{
			relCountDownTime.setVisibility(View.GONE);
		}
		// Visitors: when isOK() is false the button only shows the current status; when true it
		// offers to join unless the salon is invalid, overdue or cancelled.
		if(!isPublishUser)
		{
			if(!mCurrentIb.isOK())
			{
				mIsOk = false;
				btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
				btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
				// The checks below are independent ifs; statuses are distinct values, so at most
				// one branch sets the text.
				if(!TextUtils.isEmpty(mCurrentIb.getStatus())){		
					if(status.equals(InviteType.ACCEPTED.getType())){
						btnAppoint.setText(R.string.sign_in);
						btnAppoint.setTextColor(getResources().getColor(R.color.white));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
					}
					if(status.equals(InviteType.EVALUATE.getType())){
						btnAppoint.setText(R.string.evaluate);	
						btnAppoint.setTextColor(getResources().getColor(R.color.white));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
						// Without the right to evaluate, the button loses its listener and the
						// method returns early, skipping the circle-centre setup at its end.
						if(!mCurrentIb.isEvaluate()){// 不符合评价资格
							btnAppoint.setBackgroundColor(mContext.getResources().getColor(R.color.invite_status_dark));
							btnAppoint.setTextColor(mContext.getResources().getColor(R.color.black_333333));
							btnAppoint.setOnClickListener(null);
							btnAppoint.setText(R.string.is_evaluate);
							return;
						}
					}					
					// Released and audit both read as "already applied" for a visitor who can no
					// longer apply.
					if(status.equals(InviteType.RELEASED.getType())||status.equals(InviteType.AUDIT.getType()))
					{
						btnAppoint.setText(R.string.already_applied);	
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if(status.equals(InviteType.ACHIEVE.getType()))
					{// 已评价
						btnAppoint.setText(R.string.is_evaluate);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if(status.equals(InviteType.FAILS.getType())){
						btnAppoint.setText(R.string.fails);				
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if(status.equals(InviteType.YOURFAILS.getType())){
						btnAppoint.setText(R.string.he_didnot_attend);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if(status.equals(InviteType.FAILURE.getType())){
						btnAppoint.setText(R.string.yy_failure);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					}
					if(status.equals(InviteType.CANCEL.getType())){
						btnAppoint.setText(R.string.canceled);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						relCountDownTime.setVisibility(View.GONE);					
						btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
						btnSpeak.setEnabled(false);
						seekBar.setEnabled(false);
					}
					if(status.equals(InviteType.OVERDUE.getType())){
						btnAppoint.setText(R.string.overdue);
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
						btnSpeak.setEnabled(false);
						seekBar.setEnabled(false);
					}
					if(status.equals(InviteType.INVALID.getType())){
						btnAppoint.setVisibility(View.GONE);					
						btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
						btnSpeak.setEnabled(false);
						seekBar.setEnabled(false);
					}
					if(status.equals(InviteType.HAVEACCEPTED.getType())){
						btnAppoint.setVisibility(View.VISIBLE);
						btnAppoint.setText(R.string.have_signed);
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));	
					}
				}
			}else{
				// With an empty status mIsOk is left unchanged and the button keeps its current
				// look.
				if(!TextUtils.isEmpty(mCurrentIb.getStatus())){
					mIsOk = true;
					btnAppoint.setVisibility(View.VISIBLE);			
					if(status.equals(InviteType.INVALID.getType())){
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						btnAppoint.setText(R.string.invalid);
					}else if(status.equals(InviteType.OVERDUE.getType())){
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						btnAppoint.setText(R.string.overdue);
					}else if(status.equals(InviteType.CANCEL.getType())){
						btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
						btnAppoint.setText(R.string.canceled);
						// A cancelled salon stops both loops here, so the screen no longer
						// refreshes on its own.
						if(mHandler != null)
						mHandler.removeCallbacksAndMessages(null);
						relCountDownTime.setVisibility(View.GONE);
						mGallery.setVisibility(View.GONE);
						btnSpeak.setVisibility(View.GONE);
					}else{
						// Any status not listed above offers the join action.
						btnAppoint.setText(R.string.i_want_to_join_salon);
						btnAppoint.setTextColor(getResources().getColor(R.color.white));
						btnAppoint.setBackgroundColor(getResources().getColor(R.color.hasobandtxtcolor));
					}
				}
			}
		}else{// 发起人的操作
			// Creator: the title-right menu, which opens the invite and cancel popup, is shown
			// only while the server time is before the start time.
			long longSystemTime = 0;
			try {
				String startTime = mCurrentIb.getStartTime();
				// A start or system time that fails to parse skips the right-button logic entirely
				// but still runs the status branches below.
				long longStartTime = dateFormater.parse(startTime).getTime();					
				// With no system time longSystemTime stays 0, which hides the right button through
				// the else branch.
				if(mSystemTime != null)
					longSystemTime = dateFormater.parse(mSystemTime).getTime();
				rightBtn = getRightView();
				if(longSystemTime != 0 && longSystemTime - longStartTime < 0){
					rightBtn.setVisibility(View.VISIBLE);
					rightBtn.setBackgroundResource(R.drawable.qrcode_more_selector);
					setRightClickListener(this);
				}else{
					if(rightBtn!=null)
						rightBtn.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			
			// Creator button per status: released hides it, accepted offers sign-in, evaluation
			// offers evaluating, and finished states show a dark, informational label.
			if(!TextUtils.isEmpty(status)){
				if(status.equals(InviteType.RELEASED.getType())){
					btnAppoint.setVisibility(View.GONE);
				} 
				if(status.equals(InviteType.ACCEPTED.getType())){
					btnAppoint.setText(R.string.sign_in);
					btnAppoint.setVisibility(View.VISIBLE);	
				}
				if(status.equals(InviteType.EVALUATE.getType())){
					btnAppoint.setText(R.string.evaluate);	
					btnAppoint.setVisibility(View.VISIBLE);
				}				
				if(status.equals(InviteType.ACHIEVE.getType()))
				{// 已评价
					btnAppoint.setText(R.string.is_evaluate);
					btnAppoint.setVisibility(View.VISIBLE);		
					btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
					btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
				}

				if(status.equals(InviteType.OVERDUE.getType())){
					btnAppoint.setText(R.string.overdue);
					btnAppoint.setVisibility(View.VISIBLE);
					btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
					btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
					btnSpeak.setEnabled(false);
					seekBar.setEnabled(false);
				}
				// Cancelling ends every timed part: countdown, gallery, bid button, both Handler
				// loops and the title-right menu.
				if(status.equals(InviteType.CANCEL.getType())){
					btnAppoint.setText(R.string.canceled);
					btnAppoint.setVisibility(View.VISIBLE);
					btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
					btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
					relCountDownTime.setVisibility(View.GONE);
					mGallery.setVisibility(View.GONE);
					btnSpeak.setVisibility(View.GONE);
					if(mHandler != null)
						mHandler.removeCallbacksAndMessages(null);
					if(rightBtn!=null)
					rightBtn.setVisibility(View.GONE);
					((View)getRightView().getParent()).setVisibility(View.GONE);
				}
				if(status.equals(InviteType.FAILS.getType())){
					btnAppoint.setText(R.string.fails);
					btnAppoint.setVisibility(View.VISIBLE);
					btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
					btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
				}
				// An invalid salon hides the action button and disables bidding.
				if(status.equals(InviteType.INVALID.getType())){
					btnAppoint.setVisibility(View.GONE);				
					btnSpeak.setBackgroundColor(getResources().getColor(R.color.gray_c6c6c6));
					btnSpeak.setEnabled(false);
					seekBar.setEnabled(false);
					
				}
				if(status.equals(InviteType.HAVEACCEPTED.getType())){
					btnAppoint.setVisibility(View.VISIBLE);
					btnAppoint.setText(R.string.have_signed);					
					btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
					btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));			
				}	
			}
		}
		
		// Every render that does not return early ends with the inner circle image shown and the
		// speaker block hidden.
		ivCircleInside.setVisibility(View.VISIBLE);
		relSpeaker.setVisibility(View.GONE);
		ivCircleInside.setBackgroundResource(R.drawable.turnplate_center_unlogin2);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Opens the reply editor for a result; onActivityResult reloads the preview when it
		// reports success.
		case R.id.invite_iv_add_reply:
			// Without an invite id the editor would have nothing to attach the reply to, so the
			// click is ignored.
			if (!TextUtils.isEmpty(mInviteID))
			{
				Intent intent = new Intent(this, AddReplyActivity.class);
				intent.putExtra("invite_id", mInviteID);
				startActivityForResult(intent, INTENT_ADDREPLY);
			}
			break;
		// Both ids, the title container and the title button, open the same popup anchored on
		// rightBtn, shifted 120dp left and 20dp down.
		case R.id.title_rel_right:
		case R.id.titleRight:
			pwindow.showAsDropDown(rightBtn,
					WindowUtils.dip2px(mContext, -120),
					WindowUtils.dip2px(mContext, 20));
			break;
		case R.id.popview_shard:
		{
			// Nine appointment users fill the salon, matching the nine circle slots; the popup
			// closes and no invite screen opens.
			if (mCurrentIb != null)
			{
				List<User> userList2 = mCurrentIb.getAppointmentUserList();
				if(userList2 != null && userList2.size() >=9  )
				{
					BaseToast.showCenterToast(R.string.toast_peoples_are_full,2);
					if (pwindow != null)
						pwindow.dismiss();
					
					break;
				}
			}
			// Fills the shared invite data, whose user ids were collected in getSalonInviteInfo,
			// before opening the invite screen.
			mSalonInviteIntent.setInviteId(mInviteID);
			mSalonInviteIntent.setInviteTitle(mCurrentIb.getInviteTitie());
			Intent intent = new Intent();
			intent.setClass(mContext, SalonInviteActivity.class);
			intent.putExtra("invite_key",mSalonInviteIntent);
			startActivity(intent);
			pwindow.dismiss();
			break;
		}
		case R.id.pop_rel_bottom:
		case R.id.popview_sweep:
			// Cancelling needs the invite id, so nothing happens before the first load; the popup
			// closes before the confirm dialog opens.
			if (mCurrentIb != null)
			{
				pwindow.dismiss();
				tipsDialog = BaseDialog.showTipsDialog(
						SalonDetailNoSpeakerActivity.this,
						1, "确定要取消该沙龙吗?",
						"提示", "确定", new IDoubleDialogClick()
						{
							public void onOk()
							{
								cancelSalonInvite(
										SalonDetailNoSpeakerActivity.this.mCurrentIb.getId(),mUserId);
							}
							public void onCancle()
							{

							}
						});
				tipsDialog.show();
			}
			break;

		// Both the seller text and the shop row open the seller's page, or show a toast when the
		// invite has no seller.
		case R.id.salon_detail_tv_seller:
		case R.id.salon_detail_lin_shop:
			if (mCurrentIb != null){
				SellerBean seller = mCurrentIb.getSeller();
				if (seller != null){
					Intent intent = new Intent(this,ShopDetailActivity.class);
					intent.putExtra("seller_id", seller.getSellerId());
					startActivity(intent);
				}else{
					BaseToast.showCenterToast(R.string.no_seller_info, 2);
				}
			}
			break;
		case R.id.salon_detail_iv_speaker:
			if (mCurrentIb != null){
				User user = mCurrentIb.getBidUser();
				// Same rule as the speaker display in setInitValue: a zero-price bid by the
				// creator is not treated as a speaker, so the click does nothing.
				if (user != null && (mCurrentIb.getBidPrice() != 0 || !TextUtils.equals(user.getUserId(), mCurrentIb.getUser().getUserId()))){
					// Tapping one's own portrait opens the user's own page instead of the public
					// profile.
					if(mUserId.equals(user.getUserId()))
					{
						Intent intent = new Intent(mContext,
								MineActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(mContext,
								UserInfoActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("permission", "");
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.salon_detail_btn_i_want_speak:
			// Maps the selected step to a bid increment; an index outside 0 to 4 falls back to 10.
			int upPrice = 10;
			switch (mIndex)
			{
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
			if (mCurrentIb != null){
				// The increment and current price are copied into final locals because the dialog
				// callback runs later and must bid with the values seen at click time.
				final float totalPrice = upPrice;
				final String inviteId = mCurrentIb.getId();
				final float currentPrice = mCurrentIb.getBidPrice();
				User user = mCurrentIb.getBidUser();
				// When the user already holds the highest non-zero bid, a confirm dialog asks
				// before raising it again.
				if (user != null && user.getUserId().equals(mUserId) && currentPrice != 0){
					tipsDialog = BaseDialog
							.showTipsDialog(
									SalonDetailNoSpeakerActivity.this,
									1, "您的出价已经是最高了,继续加价吗?",
									"提示", "确定", new IDoubleDialogClick()
									{
										@Override
										public void onOk()
										{
											salonBidding(currentPrice,totalPrice,mUserId,inviteId);
										}

										@Override
										public void onCancle()
										{
											if (tipsDialog != null){
												tipsDialog.dismiss();
											}
										}
									});
					// Taps outside the dialog do not close it, so the user must choose confirm or
					// cancel.
					tipsDialog.setCanceledOnTouchOutside(false);
					if (tipsDialog != null)
					{
						if (!tipsDialog.isShowing())
						tipsDialog.show();
					}
				}else{
					// Any other bidder, or no bid yet, bids immediately without confirmation.
					salonBidding(currentPrice,totalPrice,mUserId,inviteId);
				}
			}
			break;
		// The action button's meaning depends on role and status; commitOnclik sorts that out.
		case R.id.salon_appoint:// 报名
			commitOnclik();
			break;
		default:
			break;
		}
	}
	
	private void cancelSalonInvite(final String inviteId,final String userId)
	{
		// The loading dialog stays up until finishedCallback dismisses it, whatever the outcome.
		showLoadingDialog(R.string.toast_doing_work);
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>()
		{
			@Override
			public RspStringEntity run()
			{
				RspStringEntity rsp = new BizInviteSession(mContext)
						.cancelSalonInvite(userId, inviteId);
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity rsp)
			{
				dismissLoadingDialog();
				// The success path runs when responseFiter returns false; the invite is then
				// reloaded so the cancelled status reaches the UI.
				if (!responseFiter(rsp))
				{
					BaseToast.showCenterToast(
							R.string.toast_cancel_salon_success,
							2);
					getSalonInviteInfo(false,false);
				}
			}
		});
	}
	
	/**
	 * Draws the price as a row of views: a currency icon first, then a tile per digit and a small
	 * image per comma. The fraction is dropped by the int cast, e.g. 12345.6 becomes "12,345",
	 * giving the icon, tile 1, a comma image, then tiles 2, 3, 4 and 5.
	 */
	private void setPriceLayout(float price,LinearLayout PriceLayout){
		//添加底部初始价格显示
		int pBig = (int) price;
		String strpBig = String.valueOf(pBig);
		strpBig = addComma(strpBig);
		// The icon is added in the i == 0 pass, before the first character's view, so it always
		// leads the row.
		for (int i = 0; i < strpBig.length(); i++) {
			if (i == 0) {
				final ImageView btnTag = new ImageView(mContext);
				btnTag.setImageResource(R.drawable.aucion_menoy);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						WindowUtils.dip2px(mContext, 10), WindowUtils.dip2px(
								mContext, 10));
				lp.gravity = Gravity.CENTER_VERTICAL;
				PriceLayout.addView(btnTag, lp);

			}
			// Comma characters from addComma become a 2dp image aligned to the bottom instead of a
			// tile.
			if (String.valueOf(strpBig.charAt(i)).equals(",")) {
				ImageView btnTag = new ImageView(mContext);
				btnTag.setImageResource(R.drawable.aucion_comma);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						WindowUtils.dip2px(mContext, 2), WindowUtils.dip2px(mContext,
								2));
				lp.gravity = Gravity.BOTTOM;
				PriceLayout.addView(btnTag, lp);
			}else {
				TextView btn = new TextView(mContext);
				btn.setGravity(Gravity.CENTER);
				btn.setBackgroundResource(R.drawable.aucion_bkg);
				btn.setText(String.valueOf(strpBig.charAt(i)));
				btn.setTextColor(mContext.getResources().getColor(
						R.color.white));
				btn.setGravity(Gravity.CENTER);
				btn.setTextSize(10);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						WindowUtils.dip2px(mContext, 10), WindowUtils.dip2px(mContext,
								15));
				lp.setMargins(1, 0, 1, 0);
				PriceLayout.addView(btn, lp);
			} 
		}
	}
	private void setCountDownTimeLayout(String[] time,LinearLayout layout)
	{
		// The previous tick's views are removed first, so each second redraws the full countdown.
		layout.removeAllViews();
		// Four unit labels; the time array must not have more than four entries or unitLabels[j]
		// would go out of range.
		String[] unitLabels = {"天","时","分","秒"};
		for (int j = 0; j < time.length; j++)
		{
			TextView btn = new TextView(mContext);
			btn.setGravity(Gravity.CENTER);
			btn.setBackgroundResource(R.drawable.aucion_bkg);
			btn.setText(String.valueOf(time[j]));
			btn.setTextColor(mContext.getResources().getColor(R.color.white));
			btn.setGravity(Gravity.CENTER);
			// The dp value is converted to pixels and then passed to setTextSize, which reads it
			// as sp.
			int textSize = WindowUtils.dip2px(mContext, 5);
			btn.setTextSize(textSize);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,WindowUtils.dip2px(mContext, 27));
			lp.setMargins(1, 1, 1, 1);
			layout.addView(btn, lp);
			
			TextView tv = new TextView(mContext);
			tv.setText(unitLabels[j]);
			tv.setTextSize(8);
			tv.setGravity(Gravity.BOTTOM);
			tv.setTextColor(getResources().getColor(R.color.dark_666666));
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.BOTTOM;
			layout.addView(tv,lp2);
		}
	}
	/**
	 * Returns {now, target} in milliseconds parsed from two server time strings, or null when
	 * either fails to parse. As a side effect it advances mSystemTime by one second, which is how
	 * the countdown moves between refreshes.
	 */
	private long[] calculateLongTime(String nowTime,String beginTime){
		long[] times = new long[2];
		try {
			Date dateNow = dateFormater.parse(nowTime);			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateNow);
			// mSystemTime is advanced before the second parse, so it moves forward even when the
			// target time then fails to parse and null is returned.
			calendar.add(Calendar.SECOND, 1);
			mSystemTime = dateFormater.format(calendar.getTime());
			
			// times[0] is the time before the one-second step, so a tick measures from the time it
			// was given.
			long longSystem = dateNow.getTime();
			times[0] = longSystem;
			Date dateStart = dateFormater.parse(beginTime);
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(dateStart);
			
			// Shifts the target by hours, which is 0, so the target time stays as parsed.
			startCalendar.add(Calendar.HOUR, hours);
			long longStart = startCalendar.getTimeInMillis();
			times[1] = longStart;
			
		} catch (Exception e) {
			// Any parse failure, including a null string, yields null, and callers skip their
			// countdown work.
			times = null;
		}
		return times;
	}
	
	/**
	 * Sends a raise of price over currentPrice for the user on the invite. Success reloads the
	 * invite with the loading dialog; a failure with the TOO_LITTLE_BALANCE code offers a trip to
	 * the wallet.
	 */
	private void salonBidding(final float currentPrice, final float price, final String userId,final String inviteId) {
		showLoadingDialog(R.string.bid_salon);
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				return mInviteSession.salonBidding(currentPrice,price, userId, inviteId);
			}
			
			@Override
			public void finishedCallback(RspStringEntity rsp) {
				dismissLoadingDialog();
				// Success is the case where responseFiter returns false, as elsewhere in this
				// class.
				if (!responseFiter(rsp)){
					BaseToast.showCenterToast(R.string.toast_bid_salon_success, 1);
					// Reloads with the loading dialog so the new price and bidder appear before
					// the user bids again.
					getSalonInviteInfo(true,false);
				}else{
					String code = rsp.getCode();
					// Only the low-balance code gets a dialog; other failures rely on whatever
					// responseFiter did.
					if (!TextUtils.isEmpty(code) && code.equals("TOO_LITTLE_BALANCE")){
						nowMoneyDialog = BaseDialog.showTipsDialog(SalonDetailNoSpeakerActivity.this, 1, "余额不足,请前往充值", "提示",
								"确定", new IDoubleDialogClick() {
									@Override
									public void onOk() {
										Intent intent = new Intent(SalonDetailNoSpeakerActivity.this,
												MyWalletActivity.class);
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
				}					
			}
		});
	}		

	/**
	 * Inserts thousands separators by reversing the digits, cutting groups of three with a comma
	 * after each, then reversing back. For "1234567" the reversed "7654321" becomes "765,432,1"
	 * and then "1,234,567".
	 */
	private String addComma(String str)
	{
		String reverseStr = new StringBuilder(str).reverse().toString();
		String strTemp = "";
		for (int i = 0; i < reverseStr.length(); i++)
		{
			// Less than a full group left: copy the rest and stop. For "123456" this copies an
			// empty tail after "654,321,", which leaves the trailing comma removed below.
			if (i * 3 + 3 > reverseStr.length())
			{
				strTemp += reverseStr.substring(i * 3, reverseStr.length());
				break;
			}
			strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
		}
		// The trailing comma only appears when the length is a multiple of three, e.g. "123456"
		// before this step.
		if (strTemp.endsWith(","))
		{
			strTemp = strTemp.substring(0, strTemp.length() - 1);
		}
		String resultStr = new StringBuilder(strTemp).reverse().toString();
		return resultStr;
	}
	
	/**
	 * 验证是否具有  发布资格
	 */
	private void validatePublishInvite() {
		// Asks the server whether the current user may apply. A true result opens the apply
		// screen, without a result callback unlike the direct path in commitOnclik; false shows
		// the identity-verification dialog.
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspBooleanEntity>() {
			@Override
			public RspBooleanEntity run() {
				return mInviteSession.validatePublishInvite(SharedPreferenceUtils.getValueByKey(mContext, "currentuserid"));
			}

			@Override
			public void finishedCallback(RspBooleanEntity rsp) {
				dismissLoadingDialog();
				if (!responseFiter(rsp)){
					// Reached only for visitors without real-name status; the server check decides
					// whether they may continue.
					if (rsp.getResult()){
						Intent intent = new Intent();
						intent.setClass(mContext,RequestAppointActivity.class);
						intent.putExtra("invite_id", mCurrentIb.getId());
						intent.putExtra("start_time", mCurrentIb.getStartTime());
						intent.putExtra("end_time", mCurrentIb.getEndTime());
						intent.putExtra("seller_id", mCurrentIb.getSellerId());
						intent.putExtra("intent_is_salon", true);
						startActivity(intent);
					}else{
						BaseDialog.showUserAuthDialog(mContext).show();
					}
				}
			}
		});
	}
	/**
	 * Loads the invite for mInviteID as the current user and renders it; needShowDialog only
	 * controls the loading dialog. needLoadSystemTime is handed to setInitValue, which does not
	 * read it. On failure the error view is shown with this activity as retry listener.
	 */
	private void getSalonInviteInfo(final boolean needShowDialog ,final boolean needLoadSystemTime)
	{
		if(needShowDialog)
		{
			showLoadingDialog();
		}
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspGetInviteInfo>()
		{
			@Override
			public RspGetInviteInfo run()
			{
				return mInviteSession.getSalonInviteInfo(mInviteID,mCurrentUser.getUserId());
			}

			@Override
			public void finishedCallback(RspGetInviteInfo rsp)
			{
				// Dismissed even when no dialog was shown, so silent refreshes call it too.
				dismissLoadingDialog();
				if (!responseFiter(rsp))
				{
					// Stored before setInitValue runs, because setInitValue and every click
					// handler read mCurrentIb rather than their argument.
					mCurrentIb = rsp.getResult();
					// Ids of appointment users plus the current bidder go to the invite screen
					// with the shared invite data.
					List<String> userIds = new ArrayList<String>();
					if (mCurrentIb.getAppointmentUserList() != null)
					{
						for (User u : mCurrentIb.getAppointmentUserList())
						{
							userIds.add(u.getUserId());
						}
					}
					if (mCurrentIb.getBidUser() != null)
					{
						userIds.add(mCurrentIb.getBidUser().getUserId());
					}
					mSalonInviteIntent.setBeInviteUserIds(userIds);					
					setInitValue(rsp.getResult(),needLoadSystemTime);
					
				}else{
					// The error view calls callRetry on retry, which reloads and restarts the
					// refresh loop.
					showNetErrorView(SalonDetailNoSpeakerActivity.this);
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list was wrapped when the footer was added, so getItem is asked on the wrapping
		// adapter and the footer row gives no comment.
		Comment replyInfo = (Comment) parent.getAdapter().getItem(position);
		// Comment rows open their detail screen with the invite id; the footer has its own click
		// listener.
		if(replyInfo != null && mCurrentIb != null)
		{
			Intent intent = new Intent(this, ReplyDetailActivity.class);
			intent.putExtra("invit", replyInfo);
			intent.putExtra(ReplyDetailActivity.INTENT_INVITE_ID,mCurrentIb.getId());
			startActivity(intent);
		}
	}
	@Override
	public void onLogoImageClickListener(User user) {
		// Compares the clicked user with the stored login id ignoring case; one's own portrait
		// opens the user's own page.
		String userId = user.getUserId();
		String loginUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		if(!TextUtils.isEmpty(userId)){
			// An empty user id does nothing, so rows without a user id are not clickable.
			if(loginUserId.equalsIgnoreCase(userId)){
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
	 * Fetches one page of comments and appends it to the preview list; the caller decides the
	 * page, size and sort order.
	 */
	private void getInviteMessageList(final String parentId,final  String type,final  int pageSize,final  int pageNo,final  String sort){
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<GetComment>()
		{
			@Override
			public GetComment run()
			{
				GetComment inviteMessage = new BizCommentService(mContext).getComment(parentId, type, pageSize, pageNo, sort);
				if (inviteMessage != null){
					inviteMessage.getPageModel();
				}
				return inviteMessage;
			}

			@Override
			public void finishedCallback(GetComment inviteInfoBean)
			{
				// An empty or missing page leaves the list as it was; a non-empty page is appended
				// and the footer reads "see more".
				if (inviteInfoBean != null && !inviteInfoBean.getList().isEmpty()){
					list.addAll(inviteInfoBean.getList());
					((TextView)footView.findViewById(R.id.foot_tv)).setText(R.string.see_more);
					adapter.notifyDataSetChanged();
				}
				// With nothing loaded at all the footer switches to the "no messages" text.
				if (list.isEmpty()){
					((TextView)footView.findViewById(R.id.foot_tv)).setText(R.string.no_message_mine);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Runs the action button by role and status. Creator: released with applicants opens the
	 * applicant list, accepted goes to sign-in, evaluation goes to evaluating after the end time.
	 * Visitor: the join path when mIsOk is true, otherwise the same status actions.
	 */
	private void commitOnclik(){
		if(isPublishUser){
			if(mCurrentIb != null){
				String status = mCurrentIb.getStatus();
				if (!TextUtils.isEmpty(status)){
					// Opens the applicant list only when at least one person has applied.
					if(status.equals(InviteType.RELEASED.getType()) && mCurrentIb.getCount() > 0  && mCurrentIb != null) {
						Intent intent = new Intent(this, InviteListActivity.class);			
						intent.putExtra("salon_intent_key", mCurrentIb);
						startActivity(intent);
					}	
					// The sign-in window is checked in whetherGoToSignActivity before the scanner
					// opens.
					if(status.equals(InviteType.ACCEPTED.getType())){//签到
						whetherGoToSignActivity();
					}
					
					// Evaluation opens only once the server time is past the end time; a parse
					// failure is swallowed and nothing happens.
					if(status.equals(InviteType.EVALUATE.getType())){
						String  endTime = mCurrentIb.getEndTime();
						try 
						{
							Date dateEndTime = dateFormater.parse(endTime);
							long lonEndTime = dateEndTime.getTime();
							long lonSystemTme = dateFormater.parse(mSystemTime).getTime();
							if(lonSystemTme > lonEndTime){
								if(mCurrentIb != null){
									Intent intent = new Intent(mContext, AppralseChoiceActivity.class);
									intent.putExtra("intent_key", mCurrentIb);
									intent.putExtra("is_salon", true);
									startActivity(intent);
								}
							}else{
								BaseToast.showCenterToast(R.string.havnot_comes_the_evaluate_time,2);
							}
						} catch (Exception e) {}	
					}	
				}
			}
		}else{
			// Reads the status from mCurrentIb, so this branch needs a loaded invite.
			String status = mCurrentIb.getStatus();
			if(mIsOk){
				// Applying needs eligibility and a known invite id; otherwise a "cannot apply"
				// toast is shown.
				if(mIsOk && mIsEligible  && !TextUtils.isEmpty(mInviteID)){
					// An invalid, overdue or cancelled salon makes the click do nothing.
					if(!status.equals(InviteType.INVALID.getType()) && !status.equals(InviteType.OVERDUE.getType()) && !status.equals(InviteType.CANCEL.getType()))	{
						// Users without real-name status are first checked by the server in
						// validatePublishInvite; others go straight to the apply screen.
						boolean isAuth = mCurrentUser.isRealName();
						if( !isAuth) {
							validatePublishInvite();
						} else {
							Intent intent = new Intent(mContext, RequestAppointActivity.class);
							intent.putExtra("invite_id", mInviteID);
							intent.putExtra("start_time", mCurrentIb.getStartTime());
							intent.putExtra("end_time", mCurrentIb.getEndTime());
							intent.putExtra("seller_id", mCurrentIb.getSellerId());
							intent.putExtra("intent_is_salon", true);
							// Started for a result so onActivityResult can turn the button into
							// "already applied".
							startActivityForResult(intent, INTENT_APPLY_APPOINT);	
						}
					}
				} else {
					BaseToast.showCenterToast(R.string.toast_can_not_apply_for_this_appoiint, 0);
				}					
			} else {
				// In this branch mIsOk is false, so only the status-driven actions below apply.
				if(!TextUtils.isEmpty(status)){
					if(status.equals(InviteType.RELEASED.getType())){
						if(mIsOk && mIsEligible  && !TextUtils.isEmpty(mInviteID)){
							boolean isAuth = mCurrentUser.isRealName();
							try {
								// Uses the server time from the last refresh rather than the
								// ticked mSystemTime; an apply after the start time is refused.
								long sys = dateFormater.parse(mCurrentIb.getSystemTime()).getTime();
								long start = dateFormater.parse(mCurrentIb.getStartTime()).getTime();
								//实时的时间要小于使用用时时间
								if(sys - start>0)
								{
									BaseToast.showCenterToast(R.string.toast_already_began,2);
									return;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}		
							if( !isAuth) {
								validatePublishInvite();
								
							} else {
								Intent intent = new Intent(mContext, RequestAppointActivity.class);
								intent.putExtra("invite_id", mInviteID);
								intent.putExtra("start_time", mCurrentIb.getStartTime());
								intent.putExtra("end_time", mCurrentIb.getEndTime());
								intent.putExtra("seller_id", mCurrentIb.getSellerId());
								intent.putExtra("intent_is_salon", true);
								startActivityForResult(intent, INTENT_APPLY_APPOINT);	
							}
						} else {
							BaseToast.showCenterToast(R.string.toast_can_not_apply_for_this_appoiint, 0);
						}					
					}	
					
					// Sign-in runs through the same time-window check as for the creator.
					if(status.equals(InviteType.ACCEPTED.getType())){//签到
						whetherGoToSignActivity();
					}
					
					// Same end-time check as the creator's evaluation branch, but marks the
					// request as coming from an appointment.
					if(status.equals(InviteType.EVALUATE.getType()) && mCurrentIb != null){
						String  endTime = mCurrentIb.getEndTime();
						try 
						{
							Date dateEndTime = dateFormater.parse(endTime);
							long lonEndTime = dateEndTime.getTime();
							long lonSystemTme = dateFormater.parse(mSystemTime).getTime();
							if(lonSystemTme > lonEndTime){
								Intent intent = new Intent(mContext, AppralseChoiceActivity.class);
								intent.putExtra("key_appointment", true);
								intent.putExtra("intent_key", mCurrentIb);
								intent.putExtra("is_salon", true);
								startActivity(intent);
							}else{
								BaseToast.showCenterToast(R.string.havnot_comes_the_evaluate_time,2);
							}
						} catch (Exception e) {}	
					}					
				}
			}			
		}
	}
	
	
	/**
	 * Opens the scanner only inside the sign-in window, from 60 minutes before the start time to
	 * the end time, measured against mSystemTime. If the start is 60 minutes away the system time
	 * equals the window start, is not smaller than it, and the scanner opens. A parse failure is
	 * swallowed.
	 */
	private void whetherGoToSignActivity(){
		if(mCurrentIb == null)
			return;
		String startTime = mCurrentIb.getStartTime(); //开始时间
		String endTime = mCurrentIb.getEndTime();
		try 
		{
			Date dateStartTime =  dateFormater.parse(startTime);
			Date dateEndTime =  dateFormater.parse(endTime);
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(dateStartTime);
			// The window opens 60 minutes before the start time.
			startCalendar.add(Calendar.MINUTE, -60);			
			long lonStartTime = startCalendar.getTimeInMillis();
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateEndTime);
			// Adding zero minutes leaves the end time as the window's close.
			calendar.add(Calendar.MINUTE, 0);
			
			long lonEndTime = calendar.getTimeInMillis();
			
			// Uses the ticked server time; when it was emptied by a network loss, parse fails and
			// the catch ends the click silently.
			long lonSystemTme = dateFormater.parse(mSystemTime).getTime();
			// Before the window a "not yet" toast, after it a "time out" toast.
			if(lonSystemTme < lonStartTime)
			{
				BaseToast.showCenterToast(R.string.havnot_comes_the_time,2);
			}
			else if(lonSystemTme > lonEndTime)
			{					
				BaseToast.showCenterToast(R.string.time_out_sign,2);
			}
			else
			{
				Intent toCapture = new Intent(this,CaptureActivity.class);
				toCapture.putExtra("intent_key", "salon");
				toCapture.putExtra("salon_invitid", mCurrentIb.getId());
				// Request code 3 is matched in onActivityResult to refresh after a successful
				// sign-in.
				startActivityForResult(toCapture, 3);
			}
		} catch (Exception e) {

		}	
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Successful apply: the visitor can no longer apply, so mIsOk is cleared and the button
		// turns dark.
		if (INTENT_APPLY_APPOINT == resultCode && data != null)
		{
			boolean isApplyOk = data.getBooleanExtra(INTENT_APPLY_OK_OR_NOT,false);
			if(isApplyOk)
			{
				mIsOk = false;
				btnAppoint.setBackgroundColor(getResources().getColor(R.color.invite_status_dark));
				btnAppoint.setTextColor(getResources().getColor(R.color.black_333333));
				btnAppoint.setText(R.string.already_applied);
				// Dropping the listener keeps the button dead until setInitValue runs again;
				// refreshes after that do not re-attach it.
				btnAppoint.setOnClickListener(null);
			}
		}
		// Successful reply: the preview is cleared and page one reloaded so the new reply shows at
		// the top.
		if (INTENT_ADDREPLY == resultCode && data != null)
		{
			boolean isAddOk = data.getBooleanExtra(INTENT_APPLY_OK_OR_NOT,false);
			if(isAddOk)
			{
				// Cleared before reloading because getInviteMessageList appends to the existing
				// list.
				list.clear();
				adapter.notifyDataSetChanged();
				getInviteMessageList(mInviteID, AddCommentType.INVITE.getType(), 3, 1, "desc");
			}
		}
		// 签到扫码返回
		if (requestCode == 3 && resultCode == CaptureActivity.SIGNIN_SALON_SUCESS)
		{
				// A successful scan changes the status, so the invite is reloaded to update the
				// button.
				getSalonInviteInfo(false,false);
		}
	}
	
	/**
	 * Snapping happens only when the drag ends, in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		
	}
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		// Snaps the drag to one of five points and sets the matching step: below 50 to 10, below
		// 80 to 60, below 200 to 150, below 350 to 320, and 350 or more to 500. E.g. a drop at 90
		// snaps to 150 and mIndex 2, a 50 increment.
		int progress = seekbar.getProgress();
		// The ranges do not overlap, so exactly one of the five ifs applies for any progress of 0
		// or more.
		if (progress >= 0 && progress < 50)
		{
			seekbar.setProgress(10);
			mIndex = 0;
		}
		if (progress >= 50	&& progress < 80)
		{
			seekbar.setProgress(60);
			mIndex = 1;
		}
		if (progress >= 80	&& progress < 200)
		{
			seekbar.setProgress(150);
			mIndex = 2;
		}
		if (progress >= 200	&& progress < 350)
		{
			seekbar.setProgress(320);
			mIndex = 3;
		}
		if (progress >= 350)
		{
			seekbar.setProgress(500);
			mIndex = 4;
		}

	}
	private void setBidLayout(int index) {		
		// 添加底部详细价格显示
		linPriceIntroduce.removeAllViews();	
		int width = WindowUtils.getDisplayWidth(mContext);
		double itemMargin = (width-WindowUtils.dip2px(mContext, 40))/10;		
		
		int itemWidth = WindowUtils.dip2px(mContext, 20);
		for (int i = 0; i < 5; i++)
		{
			ImageView iv = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			if(i == 0)
				params.setMargins((int)(i * itemMargin), 0, 0, 0);
			else if(i == 4)
			{
				params.setMargins((int)(i * itemMargin) - itemWidth * 2, 0, 0, 0);
			}
			else 
				params.setMargins((int)(i * itemMargin) - itemWidth, 0, 0, 0);
			if(i == 0){
				iv.setImageResource(R.drawable.icon_10_def);
				if(index == 0)
				{
					iv.setImageResource(R.drawable.icon_10_sel);
				}
			}
			if(i == 1){
				iv.setImageResource(R.drawable.icon_20_def);
				if(index == 1){
					iv.setImageResource(R.drawable.icon_20_sel);
				}
			}
			if(i == 2){
				iv.setImageResource(R.drawable.icon_50_def);
				if(index == 2){
					iv.setImageResource(R.drawable.icon_50_sel);
				}
			}
			if(i == 3){
				iv.setImageResource(R.drawable.icon_100_def);
				if(index == 3){
					iv.setImageResource(R.drawable.icon_100_sel);
				}
			}
			if(i == 4){
				iv.setImageResource(R.drawable.icon_500_def);
				if(index == 4){
					iv.setImageResource(R.drawable.icon_500_sel);
				}
			}
			linPriceIntroduce.addView(iv,params);
		}
	}
	@Override
	public void onCircleMenueItemClickListener(User user) {
		// Circle entries with an empty id, such as the placeholders from initiCircleData, ignore
		// the tap.
		if (user != null && !TextUtils.isEmpty(user.getUserId()))
		{
			// One's own entry opens the user's own page; any other entry opens the public profile.
			if(user.getUserId().equals(mUserId))
			{
				Intent intent = new Intent(mContext,
						MineActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("user", user);
				intent.putExtra("permission", "");
				startActivity(intent);
			}
		}
	}
	@Override
	public void callRetry() {
		boolean flag = false;
		// An empty mSystemTime means the network was lost, which is what flag passes on to the
		// reload.
		if (TextUtils.isEmpty(mSystemTime)) 
				flag = true;
		// Without a connection the retry does nothing, and the error view stays until the next
		// try.
		if (Connection.isNetworkConnected(mContext))
		{
			getSalonInviteInfo(false, flag);
			// Restarts the ten-second loop that REFRESH_SALON_INFO stopped when the network was
			// lost.
			mHandler.sendEmptyMessageDelayed(REFRESH_SALON_INFO, refresh_time);
		}		
	}
}
