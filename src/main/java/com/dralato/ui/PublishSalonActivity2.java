/*
 * Lets the user pick one of the next three days, browse a paged, searchable list of meeting venues
 * for a chosen city and stored coordinates, choose a time slot at a venue and publish a salon
 * invitation, optionally guarded by a password typed into four boxes. onCreate reads the stored
 * location and the city passed in the intent, and initUi wires the views and calls getSysdateTime.
 * That call fetches the server date, fills the three date tabs through setDate, then loads the
 * first page through getSellerList. Date tabs, search and the city picker reset pageNo and reload
 * the list, replacing its rows. The adapter's dateSelected callback records the chosen slot, and
 * the create button validates it and opens the password dialog, whose confirm button calls
 * publishSalon. The background list request reads the shared fields pageNo, keyword, date,
 * cityName, latitude and longitude.
 */
package com.dralato.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dralato.R;
import com.dralato.adapter.SpeakerAddressAdapter;
import com.dralato.adapter.SpeakerAddressAdapter.OnPublishDateSelectedListener;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.basenetwork.AsynTaskExcutor.AsynTaskRunnable;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.SellerBean;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.seller.RspGetSellerList;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizSellerSession;
import com.dralato.db.DBUtils;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView.InitUI;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.widget.SlideSwitch;
import com.dralato.widget.SlideSwitch.OnSwitchChangedListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class PublishSalonActivity2 extends BaseActivity implements InitUI,
		OnClickListener, OnGroupClickListener, OnEditorActionListener,
		OnPublishDateSelectedListener, TextWatcher,OnSwitchChangedListener,
		OnKeyListener {
	/**
	 * Intent extra key whose value onCreate copies into cityName, which is later used to look up
	 * the city code for each venue request.
	 */
	public static final String SELECT_CITY_FROMLIST = "select_citye";
	private RelativeLayout rlTomorrow;
	private RelativeLayout rlDayAfterTomorrow;
	private RelativeLayout rlThreeDaysFromNow;

	/**
	 * Index 0, 1 and 2 hold tomorrow, the day after and three days from now; setSelectDate
	 * highlights one tab by this index.
	 */
	private TextView[] mDateTextviews = new TextView[3];
	private View[] mDateViews = new View[3];
	private EditText etSearch;
	private ImageView ivSearchTip;

	private TextView tvLocation;

	/**
	 * Request code for SelectCityActivity; onActivityResult acts only when this code comes back
	 * with result code 2.
	 */
	private final int SELECT_CITY = 1;
	private View view_foot;
	private Button btnCreate;
	/**
	 * Venues requested per page; together with pageNo it decides in getSellerList whether more
	 * pages remain.
	 */
	private final int pageSize = 6;
	/**
	 * Next page to request: set back to 1 for every new query and incremented after a response
	 * that shows more rows remain.
	 */
	private int pageNo = 1;

	private SpeakerAddressAdapter mExpandableAdapter;
	/**
	 * Search text sent with every list request; empty means no filtering.
	 */
	private String keyword = "";
	private List<SellerBean> mSellerBeans = new ArrayList<SellerBean>();
	private String strTomorrow;
	private String strDayAfterTomorrow;
	private String strThreeDaysFromNow;
	private String checkSellerId;// 选中发布的会议地点id
	private String checkDate;// 选中发布的日期
	private PullToRefreshExpandableListView mExpandableListView;
	/**
	 * Bound to the four boxes of the most recently built password dialog; posPwd is the index of
	 * the box that should hold focus.
	 */
	private EditText[] etPwds = new EditText[4];
	private int posPwd = 0;
	private LinearLayout llPwd;
	/**
	 * Built by joining the four boxes in order on confirm; cleared when the switch is turned off.
	 */
	private String invitePassword = "";// 发布会场邀请的密码
	private boolean isNeedPwd = true;// 是否需要密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.speaker);
		showContentView(R.layout.activity_publish_salon2, this);

		LinearLayout ll = (LinearLayout) findViewById(R.id.search_root_view);

		ll.setBackgroundColor(getResources().getColor(R.color.gray_cacf));

		tvLocation = getRightTextView();
		tvLocation.setVisibility(View.VISIBLE);

		// City label and coordinates are set only when a location was stored; otherwise latitude
		// and longitude stay null and are sent that way with the list request, while cityName is
		// still taken from the intent.
		LocationBean lb = (LocationBean) SharedPreferenceUtils.getObject(
				mContext, "locationbean");
		cityName = getIntent().getStringExtra(SELECT_CITY_FROMLIST);
		if (lb != null) {
			tvLocation.setText(cityName);
			latitude = Double.valueOf(lb.getLatitude());
			longitude = Double.valueOf(lb.getLongtitude());
		}
		tvLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectCityActivity.class);
				intent.putExtra("model", "MeetPlaceList");
				startActivityForResult(intent, SELECT_CITY);

			}
		});

		EventBus.getDefault().register(this);

	}

	@Override
	public void initUi() {
		rlTomorrow = (RelativeLayout) findViewById(R.id.tomorrow_layout);
		rlDayAfterTomorrow = (RelativeLayout) findViewById(R.id.date_day_after_tomorrow_layout);
		rlThreeDaysFromNow = (RelativeLayout) findViewById(R.id.date_three_days_from_now_layout);
		etSearch = (EditText) findViewById(R.id.mine_invitation_search_edit);
		ivSearchTip = (ImageView) findViewById(R.id.mine_invitation_search_img);
		btnCreate = (Button) findViewById(R.id.speaker_created);

		etSearch.setOnEditorActionListener(this);

		rlTomorrow.setOnClickListener(this);
		rlDayAfterTomorrow.setOnClickListener(this);
		rlThreeDaysFromNow.setOnClickListener(this);
		btnCreate.setOnClickListener(this);
		ivSearchTip.setOnClickListener(this);
		mDateTextviews[0] = (TextView) findViewById(R.id.date_tomorrow);
		mDateTextviews[1] = (TextView) findViewById(R.id.date_day_after_tomorrow);
		mDateTextviews[2] = (TextView) findViewById(R.id.date_three_days_from_now);
		mDateViews[0] = (View) findViewById(R.id.view_tomorrow);
		mDateViews[1] = (View) findViewById(R.id.view_day_after_tomorrow);
		mDateViews[2] = (View) findViewById(R.id.view_three_days_from_now);
		// Inflated once and kept hidden; getSellerList shows it as an end-of-list marker once no
		// further page remains.
		view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout,
				null);
		view_foot.setVisibility(View.GONE);
		mExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.speaker_address);
		mExpandableAdapter = new SpeakerAddressAdapter(mSellerBeans, mContext);
		mExpandableAdapter.setOnPublishDateSelectedListener(this);
		mExpandableListView.getRefreshableView().addFooterView(view_foot);
		mExpandableListView.setAdapter(mExpandableAdapter);
		mExpandableListView.getExpandableListView().setGroupIndicator(null);

		// Pull-down clears the chosen slot and restarts at page 1, replacing the rows, so a slot
		// must be picked again before publishing; pull-up appends the page pageNo already points
		// to.
		mExpandableListView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mExpandableListView.setMode(Mode.BOTH);
				mTimeSort = "";
				pageNo = 1;

				showLoadingDialog();
				getSellerList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				showLoadingDialog();
				getSellerList(false);
			}

		});

		// Tomorrow is highlighted first, matching setDate, which makes tomorrow the current date.
		setSelectDate(0);
		mExpandableListView.getExpandableListView().setOnGroupClickListener(
				PublishSalonActivity2.this);
		mExpandableListView.getRefreshableView().addFooterView(view_foot);
		// 获取当前时间

		getSysdateTime();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Each date tab makes its day current, highlights it, tells the adapter the date and
		// reloads from page 1, replacing the rows.
		case R.id.tomorrow_layout:
			date = strTomorrow;
			setSelectDate(0);
			pageNo = 1;
			mExpandableAdapter.setDate(date);
			showLoadingDialog();
			getSellerList(true);

			break;

		case R.id.date_day_after_tomorrow_layout:
			date = strDayAfterTomorrow;
			setSelectDate(1);
			pageNo = 1;
			mExpandableAdapter.setDate(date);
			showLoadingDialog();
			getSellerList(true);

			break;
		case R.id.date_three_days_from_now_layout:
			date = strThreeDaysFromNow;
			setSelectDate(2);
			pageNo = 1;
			mExpandableAdapter.setDate(date);
			showLoadingDialog();
			getSellerList(true);

			break;
		case R.id.speaker_created:
			// The dialog opens only after a slot and a venue have both been chosen.
			if (VerificationPublish()) {
				SalonPwdDialog(PublishSalonActivity2.this);
			}
			break;
		case R.id.mine_invitation_search_img:
			keyword = etSearch.getText().toString();
			// Either of two fixed codes switches the stored meeting_mode flag (on or off) and
			// clears the keyword instead of searching; any other text, including empty, runs a
			// search from page 1.
			if (keyword.equals("141201")) {
				keyword = "";
				SharedPreferenceUtils.putValueAndKey(mContext,"meeting_mode",true);
				hideInput(mContext, etSearch);
				BaseToast.showCenterToast("您已进入会场模式", Toast.LENGTH_LONG);
			}else if (keyword.equals("102141")) {
				keyword = "";
				SharedPreferenceUtils.putValueAndKey(mContext,"meeting_mode",false);
				hideInput(mContext, etSearch);
				BaseToast.showCenterToast("您已进入标准模式", Toast.LENGTH_LONG);
			}else {
				pageNo = 1;
				showLoadingDialog();
				getSellerList(true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 发布会场时的参数验证
	 * 
	 */
	private boolean VerificationPublish() {

		// mTimeSort is set only by dateSelected and is cleared on pull-down; sellerId is set by a
		// group click or to the first venue after each non-empty load.
		if (TextUtils.isEmpty(mTimeSort)) {
			BaseToast.showCenterToast("请选择活动时间", Toast.LENGTH_SHORT);
			return false;
		}

		if (TextUtils.isEmpty(sellerId)) {
			BaseToast.showCenterToast("请选择会议地点", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	/**
	 * Gives the chosen tab the highlight color and a visible underline; the other tabs are greyed
	 * and their underlines are kept INVISIBLE so the layout does not shift.
	 */
	private void setSelectDate(int pos) {
		for (int i = 0; i < mDateTextviews.length; i++) {
			if (i == pos) {
				mDateTextviews[i].setTextColor(getResources().getColor(
						R.color.hasobandtxtcolor));
				mDateViews[i].setVisibility(View.VISIBLE);
			} else {
				mDateTextviews[i].setTextColor(getResources().getColor(
						R.color.grey_f94));
				mDateViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Expands the clicked group only if it was collapsed and collapses every other one, so at
		// most one venue is open and a second click on an open venue closes it.
		int totalCount = parent.getCount();

		for (int i = 0; i < totalCount; i++) {
			if (i == groupPosition && !(parent.isGroupExpanded(groupPosition))) {
				parent.expandGroup(i, true);
			} else {
				parent.collapseGroup(i);
			}
		}
		// The clicked venue is kept even when the click collapsed it; the salon is published at
		// the venue of the picked slot.
		sellerId = mSellerBeans.get(groupPosition).getSellerId();

		// Returning true consumes the click so the list does not also toggle the group itself.
		return true;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the keyboard's search action is handled; true is returned for all actions, so other
		// editor actions are consumed too.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			keyword = v.getText().toString();
			if (keyword.equals("141201")) {
				keyword = "";
				SharedPreferenceUtils.putValueAndKey(mContext,"meeting_mode",true);
				hideInput(mContext, etSearch);
				BaseToast.showCenterToast("您已进入会场模式", Toast.LENGTH_LONG);
			}else if (keyword.equals("102141")) {
				keyword = "";
				SharedPreferenceUtils.putValueAndKey(mContext,"meeting_mode",false);
				hideInput(mContext, etSearch);
				BaseToast.showCenterToast("您已进入标准模式", Toast.LENGTH_LONG);
			} else{
				pageNo = 1;
				showLoadingDialog();
				getSellerList(true);
			}
		}
		return true;

	}

	/**
	 * 隐藏键盘
	 * 
	 * @param context
	 * @param view
	 */
	private void hideInput(Context context, View view) {
		// Hides the soft keyboard shown for the given view's window.
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private String cityName;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns the city name under "city"; replacing cityName changes the city code
		// used by the next request, which restarts at page 1.
		if (requestCode == SELECT_CITY && resultCode == 2) {
			String city = data.getStringExtra("city");
			cityName = city;
			tvLocation.setText(city);
			pageNo = 1;
			showLoadingDialog();
			getSellerList(true);
		}
	}

	private String systemTime;
	/**
	 * Shows the loading dialog; it is dismissed in getSellerList's callback, which this method
	 * always calls last.
	 */
	private void getSysdateTime() {
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				return new BizInviteSession(mContext).getSysdateTime();
			}

			@Override
			public void finishedCallback(RspStringEntity t) {

				// Uses the server's date when the response passes the filter and carries text; an
				// empty result or a rejected response falls back to the device clock.
				if (!responseFiterWithOutToast(t)) {
					systemTime = t.getResult();
					if (TextUtils.isEmpty(systemTime)) {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd");
						Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
						systemTime = formatter.format(curDate);
						Calendar cal = Calendar.getInstance(Locale.getDefault());
						setDate(cal);
					}else{ 
						// The server date is read as yyyy-MM-dd, so any time part after the date
						// is ignored.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						Date date = null;
						 try {  
							 date = simpleDateFormat.parse(systemTime);  
						     } catch (Exception e) {  
						         e.printStackTrace();  
						     }  
						 GregorianCalendar cal = new GregorianCalendar() ;
						 cal.setTime(date);
						 setDate(cal);
					}
				} else {
					Calendar cal = Calendar.getInstance(Locale.getDefault());
					setDate(cal);
				}
				// The list is still empty when this first load runs, so its rows need no clearing.
				getSellerList(false);
			}
		});
	}
	
	/**
	 * Advances the given calendar by one day before each tab, so a base day D yields tabs D+1, D+2
	 * and D+3 and the calendar ends at D+3; it also makes tomorrow the current date for the list
	 * and the adapter.
	 */
	private void setDate(Calendar cal ){
		cal.add(Calendar.DAY_OF_YEAR, 1);
		mDateTextviews[0].setText(getFormatString(cal.getTime(), "MM-dd")
				+ "明天");
		strTomorrow = getFormatString(cal.getTime(), "yyyy-MM-dd");
		date = strTomorrow;
		mExpandableAdapter.setDate(date);
		cal.add(Calendar.DAY_OF_YEAR, 1);

		mDateTextviews[1].setText(getFormatString(cal.getTime(), "MM-dd")
				+ "后天");
		strDayAfterTomorrow = getFormatString(cal.getTime(), "yyyy-MM-dd");
		cal.add(Calendar.DAY_OF_YEAR, 1);

		mDateTextviews[2].setText(getFormatString(cal.getTime(), "MM-dd")
				+ "大后天");
		strThreeDaysFromNow = getFormatString(cal.getTime(), "yyyy-MM-dd");
	}

	/**
	 * Formats with the default locale and time zone of the device.
	 */
	private String getFormatString(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * The flag clears the rows only when the response arrives, so old rows stay visible during the
	 * request; any exception in the request, including the city lookup, is printed and null is
	 * passed to the callback.
	 */
	private void getSellerList(final boolean isNeedClearDate) {

		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspGetSellerList>() {

			@Override
			public RspGetSellerList run() {
				RspGetSellerList conferenceRoomList= null;
				try {
					conferenceRoomList = new BizSellerSession(
							mContext).getConferenceRoomList(latitude, longitude,
							pageSize, pageNo, DBUtils.getCityModelByName(
									cityName).getCode(), keyword, date);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return conferenceRoomList;
			}

			@Override
			public void finishedCallback(RspGetSellerList t) {
				if (isNeedClearDate) {
					mSellerBeans.clear();
					mExpandableAdapter.notifyDataSetChanged();
				}
				dismissLoadingDialog();
				mExpandableListView.onRefreshComplete();
				if (!responseFiter(t)) {

					int totalSize = t.getResult().getPageModel().getTotalSize();
					// Example with 14 venues and pages of 6: page 1 gives 14 > 6, so pageNo
					// becomes 2; page 2 gives 14 > 12, so pageNo becomes 3; page 3 gives 14 > 18
					// false, so pull-up is disabled and the footer is shown.
					if (totalSize > pageNo * pageSize) {
						pageNo++;
						view_foot.setVisibility(View.GONE);
						mExpandableListView.getRefreshableView()
								.removeFooterView(view_foot);
						mExpandableListView.setMode(Mode.BOTH);
					} else {
						mExpandableListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
						// Removing the footer before adding it again keeps at most one footer
						// after repeated final pages.
						mExpandableListView.getRefreshableView()
								.removeFooterView(view_foot);
						view_foot.setVisibility(View.VISIBLE);
						mExpandableListView.getRefreshableView()
								.addFooterView(view_foot);
					}
					mSellerBeans.addAll(t.getResult().getList());
					// The chosen group index is recomputed because the rows changed; it is -1 when
					// the chosen venue is not loaded or its date is not the current tab.
					mExpandableAdapter.setmGroup(getGroupPos());
					mExpandableAdapter.setmTimeSort(mTimeSort);
					mExpandableAdapter.notifyDataSetChanged();
					// An empty page stops here, leaving groups and sellerId as they were.
					if (t.getResult().getList() == null
							|| t.getResult().getList().size() == 0) {
						return;
					}
					// 设置首个group展开
					mExpandableListView.getExpandableListView().expandGroup(0);
					// The first venue is opened and becomes the default venue, so validation can
					// pass without a group click once a slot is chosen.
					sellerId = mSellerBeans.get(0).getSellerId();
					for (int i = 1; i < t.getResult().getList().size(); i++) {
						mExpandableListView.getExpandableListView()
								.collapseGroup(i);
					}

				}
			}
		});
	}

	/**
	 * 发布沙龙
	 */
	private void publishSalon() {
		// Sends the chosen slot, venue and date, the stored user id, the server date and the
		// password; on success it opens SalonDetailActivity with the returned string, sets result
		// code 3 and closes.
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity entity= null;
				try {
					String userId = SharedPreferenceUtils
							.getValueByKey(mContext, "currentuserid");
					entity =  new BizInviteSession(mContext).publishSalonInvite(
							mTimeSort, checkSellerId, checkDate, userId,systemTime,invitePassword);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return entity;
				
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					BaseToast.showCenterToast("发布成功", 1);
					Intent toMain = new Intent(PublishSalonActivity2.this,
							SalonDetailActivity.class);
					toMain.putExtra("salon_intent_key",
							t.getResult());
					startActivity(toMain);
					setResult(3);
					finish();
				}
			}
		});

	}

	/**
	 * sellerId is the venue last opened; date is the current tab as yyyy-MM-dd; latitude and
	 * longitude stay null when no location was stored.
	 */
	private String sellerId;// 点开的会场地点id
	private String date;
	private String mTimeSort;
	private Double latitude;
	private Double longitude;

	@Override
	public void dateSelected(String timeSlot, int groupPosition) {
		checkDate = date;
		mTimeSort = timeSlot;
		checkSellerId = mSellerBeans.get(groupPosition).getSellerId();
		mExpandableAdapter.setmGroup(getGroupPos());
		mExpandableAdapter.setCheckDate(checkDate);
		mExpandableAdapter.setmTimeSort(mTimeSort);
	}

	/**
	 * 获取选中位置的position
	 * 
	 * @return
	 */
	private int getGroupPos() {
		// Returns the index of the chosen venue, but only while the current tab is the day the
		// slot was picked on; for example, a slot picked at group 2 on tomorrow gives 2 there and
		// -1 after switching to the day after.
		int group = -1;
		for (int i = 0; i < mSellerBeans.size(); i++) {

			String sid = mSellerBeans.get(i).getSellerId();
			if (TextUtils.equals(sid, checkSellerId)
					&& TextUtils.equals(checkDate, date)) {

				group = i;
				break;
			}

		}

		return group;
	}

	/**
	 * Every call inflates new views and rebinds etPwds to them, turns the password switch on and
	 * lets dismissal reset the focus position to the first box.
	 */
	private Dialog SalonPwdDialog(Context mContext) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.salon_pwd,
				null);
		final AlertDialog myDialog = new AlertDialog.Builder(mContext, 3).setView(view)
				.create();
		myDialog.show();
		// 当Dialog消失的时候，把输入位置重置为初始值
		myDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				posPwd = 0;
			}
		});
		TextView tvOk = (TextView) view.findViewById(R.id.salon_pwd_commit);
		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a password required, the first empty box stops publishing with a toast and
				// keeps the dialog open; otherwise the boxes are joined in order, for example 1,
				// 2, 3 and 4 give "1234".
				if (isNeedPwd) {
					invitePassword = "";
					for (EditText et : etPwds) {
						if (TextUtils.isEmpty(et.getText().toString())) {
							BaseToast.showCenterToast(R.string.inputpwd_txt, 2);
							invitePassword = "";
							return;
						} else {
							invitePassword += et.getText().toString();
						}
					}
				} 
					publishSalon();
					myDialog.dismiss();
			
			}
		});

		SlideSwitch sSwitch = (SlideSwitch) view
				.findViewById(R.id.slideSwitch1);
		// The switch starts on, with isNeedPwd set to match, and the password row is shown.
		sSwitch.setStatus(true);
		isNeedPwd = true;
		sSwitch.setOnSwitchChangedListener(this);
		llPwd = (LinearLayout) view.findViewById(R.id.pwd_layout);
		llPwd.setVisibility(View.VISIBLE);
		EditText etpwd1 = (EditText) view.findViewById(R.id.salon_pwd1);
		EditText etpwd2 = (EditText) view.findViewById(R.id.salon_pwd2);
		EditText etpwd3 = (EditText) view.findViewById(R.id.salon_pwd3);
		EditText etpwd4 = (EditText) view.findViewById(R.id.salon_pwd4);
		etPwds[0] = etpwd1;
		etPwds[1] = etpwd2;
		etPwds[2] = etpwd3;
		etPwds[3] = etpwd4;
		// This activity is both the text watcher and the key listener of all four boxes, so posPwd
		// follows the order of typing rather than the box that changed.
		for (EditText et : etPwds) {
			et.addTextChangedListener(this);
			et.setOnKeyListener(this);
		}
		myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 输入法正常弹出
		return myDialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text moves focus one box forward, stopping at the last box; clearing a box
		// leaves posPwd unchanged but still asks that box for focus.
		if (!TextUtils.isEmpty(s.toString())) {
			posPwd = posPwd < etPwds.length - 1 ? posPwd + 1
					: etPwds.length - 1;
		}
		etPwds[posPwd].requestFocus();// 选择下一个输框
	}

	@Override
	public void onSwitchChanged(SlideSwitch obj, int status) {
		// Status 1 shows the password row and status 0 hides it and drops the password; any other
		// value changes nothing.
		if (status == 1) {
			isNeedPwd = true;
			llPwd.setVisibility(View.VISIBLE);
		} else if (status == 0) {
			invitePassword = "";
			isNeedPwd = false;
			llPwd.setVisibility(View.GONE);

		}
	}

	/**
	 * 监听删除键
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Backspace in an empty box moves focus back one box, stopping at the first; returning
		// false lets the box handle the key as usual.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			String str = ((EditText) v).getText().toString();
			if (TextUtils.isEmpty(str)) {
				posPwd = posPwd > 0 ? posPwd - 1 : 0;
				etPwds[posPwd].requestFocus();
			}
		}
		return false;
	}

}
