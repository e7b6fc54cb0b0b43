/*
 * Shows a paged, pull-to-refresh list of invitations from the server, with a sort drop-down, a
 * category drop-down, a keyword box and a separate filter screen. Every query reads the same
 * shared fields (user id, location, keyword, category type and the four filter demands), and
 * search() uses mCurrentSearchType to pick one of four fetch methods. Each fetch runs a
 * BizInviteSession call through AsynTaskExcutor; its finishedCallback appends the page to
 * mInviteList, copies the page numbers from the response and updates the end-of-list footer. A new
 * query empties the list and resets mCurrentPage to 1 first, while onLoadMore asks for
 * mCurrentPage + 1 so the results append. Taps on rows, grid cells and avatars open a detail or
 * profile screen, chosen by whether the owner id matches the stored current user id.
 */
package com.dralato.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.CategoryAndFilterAdapter;
import com.dralato.adapter.ForMettingAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.bean.User;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetMyInviteInfoList;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.network.NetAccessException;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;
import com.dralato.widget.EmptyLayout;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发现约/友圈页面
 */
public class ForMeettingActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, YyOnListViewListener, TextWatcher, 
		ForMettingAdapter.gridviewOnTouchListener,ForMettingAdapter.gridviewOnClickListener,LogoImageClickListener {
	private Button categoryBtn;
	private Button sortBtn;
	private LinearLayout linSort, linCategory;
	private ImageView iv_back_dark, ivCategory, ivSort;
	/**
	 * Intent extra holding the user id that is sent with every list request; initUi turns a
	 * missing value into "".
	 */
	public static final String INTENT_KEY = "intent_key";

	private ListView fm_listViewSort_first;
	private ListView fm_listViewCategoryAndFilter;

	private YyPullListView mListView;
	private CategoryAndFilterAdapter mSorAdapter;
	private CategoryAndFilterAdapter mCategoryAdapter;
	private ForMettingAdapter mAdapter;
	private ArrayList<String> mSortList;
	private ArrayList<String> mCategoryList;
	/**
	 * Backing list shared with mAdapter; the code calls notifyDataSetChanged after each change so
	 * the list view stays in step with it.
	 */
	private List<InviteBean> mInviteList;

	/**
	 * End-of-list footer: attached and shown when the response's page number equals its total page
	 * count, removed otherwise.
	 */
	private View view_foot;
	private EmptyLayout emptyLayout;
	private String userId = "";
	/**
	 * Latitude, longitude and code are read once in initUi from the stored LocationBean; if that
	 * is missing they stay 0.0, 0.0 and null and are sent that way.
	 */
	private double mLatitude;
	private double mLongitude;
	private String mCode;
	/**
	 * Total page count from the last response; it starts at 0, so onLoadMore before any response
	 * takes its end-of-list branch.
	 */
	private int mTotalPage;

	/**
	 * Updated by onTextChanged on every keystroke, so any later query (a sort change, a refresh or
	 * a filter result) uses the typed text even if search was never pressed.
	 */
	private String mKeyWord = "";
	private EditText etSearchContent;
	private ImageView ivGoSearch;
	private Drawable downDrawable;
	private Drawable upDrawable;
	private final int mPageSize = 10;
	/**
	 * Holds the page number reported by the last successful response, not the page last asked for;
	 * new queries reset it to 1 before fetching.
	 */
	private int mCurrentPage = 1;
	private ImageView ivSearch;
	/**
	 * Request code for FilterActivity; onActivityResult reacts to this code only.
	 */
	public static final int REQUESTCODE_FOR_FILTER = 100;
	/**
	 * The four demand strings come from the FilterActivity result, with the part after the last
	 * ';' removed, and are passed unchanged to every fetch.
	 */
	private String mSexDemand = "";
	private String mAgeDemand = "";
	private String mEducationDemand = "";
	private String mFixedassetsDemand = "";
	/**
	 * Category theme type sent to the server; the first category row and a missing YY_TYPE extra
	 * both set it to "".
	 */
	private String mType = "";
	/**
	 * Sent with every request; no code in this class assigns it after its initialiser.
	 */
	private String mPattern = "";
	/**
	 * Sort order used by search(); only the sort drop-down changes it, so refresh, load-more,
	 * retry and filter results keep the last chosen order.
	 */
	YYTools.OrderType mCurrentSearchType = YYTools.OrderType.NEWEST;

	public static final String INVITEID = "invite_id";
	public static final String USERID = "user_id";
	public static final String YY_TYPE = "yy_type";
	/**
	 * Raw filter selections from the last FilterActivity result, sent back to FilterActivity under
	 * the same "filter_list" key they are read from.
	 */
	private ArrayList<String> requiresList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity registers with EventBus before its content is shown, so an EVENT_FINISH
		// posted from then on closes it; onDestroy undoes the registration.
		super.onCreate(savedInstanceState);
		setTitleVisiable(View.VISIBLE);
		EventBus.getDefault().register(this);
		// A missing "isfind" extra counts as false and picks the go_appoint title.
		boolean isFind = getIntent().getBooleanExtra("isfind", false);
		setTitleText(isFind ? R.string.friend_cricle : R.string.go_appoint);
		// This activity is passed as the IBaseView.InitUI callback together with the layout.
		showContentView(R.layout.activity_for_metting, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any result for the filter request code that carries data
		// replaces the filters.
		switch (requestCode) {
		case REQUESTCODE_FOR_FILTER:
			
			// With no data intent, all earlier filters and results stay as they were.
			if (data !=null) {
				// Cleared before refilling so that selections dropped in the filter screen do not
				// carry over; a null or empty list leaves it empty.
				requiresList.clear();
				List<String> list = data.getStringArrayListExtra("filter_list");
				if (list != null && !list.isEmpty()) {
					requiresList.addAll(list);
				}
				// getStringExtra returns null for a missing key; TextUtils.isEmpty treats null as
				// empty, so such demands skip the trimming and are sent as null.
				mSexDemand = data.getStringExtra("gender_filter");
				mAgeDemand = data.getStringExtra("age_filter");
				mEducationDemand = data.getStringExtra("edu_filter");
				mFixedassetsDemand = data.getStringExtra("asserts_filter");
				// Each demand loses everything from its last ';' onward: "A;B;" gives index 3 and
				// becomes "A;B", and "A;B" becomes "A". A string with no ';', or one whose only
				// ';' is at index 0, is left unchanged because index is not > 0.
				int index = -1;
				if (!TextUtils.isEmpty(mSexDemand)) {
					index = mSexDemand.lastIndexOf(";");
					if (index > 0 ) {
						mSexDemand = mSexDemand.substring(0,index);
					}
				}
				
				if (!TextUtils.isEmpty(mAgeDemand)) {
					index = mAgeDemand.lastIndexOf(";");
					if (index > 0 ) {
						mAgeDemand = mAgeDemand.substring(0,index);
					}
				}
				
				if (!TextUtils.isEmpty(mEducationDemand)) {
					index = mEducationDemand.lastIndexOf(";");
					if (index > 0 ) {
						mEducationDemand = mEducationDemand.substring(0,index);
					}
				}
				
				if (!TextUtils.isEmpty(mFixedassetsDemand)) {
					index = mFixedassetsDemand.lastIndexOf(";");
					if (index > 0 ) {
						mFixedassetsDemand = mFixedassetsDemand.substring(0,index);
					}
				}
				
				// The list is emptied and the page reset before page 1 is requested again with the
				// current sort order and the new filters.
				clearData();
				search(mCurrentSearchType,1);
			}
			
			break;
		}
	}

	@Override
	public void initUi() {
		// The intent extra is read twice; a null becomes "" so the requests never get a null user
		// id.
		userId = getIntent().getStringExtra(INTENT_KEY) == null ? ""
				: getIntent().getStringExtra(INTENT_KEY);
		// The right title button gets this activity as its click listener; onClick opens
		// FilterActivity for the title ids.
		showRight(View.VISIBLE);
		ImageView btn = getRightView();
		setRightClickListener(this);
		btn.setBackgroundResource(R.drawable.icon_sort_selector);

		downDrawable = getResources().getDrawable(
				R.drawable.icon_arrow_metting_down);
		downDrawable
				.setBounds(0, 0, downDrawable.getMinimumWidth(),
						downDrawable.getMinimumHeight());

		upDrawable = getResources()
				.getDrawable(R.drawable.icon_arrow_metting_up);
		upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(),
				upDrawable.getMinimumHeight());

		linSort = (LinearLayout) findViewById(R.id.fm_lin_sort);
		linCategory = (LinearLayout) findViewById(R.id.fm_lin_category);

		ivSort = (ImageView) findViewById(R.id.fm_iv_sort);
		ivCategory = (ImageView) findViewById(R.id.fm_iv_category);

		linSort.setOnClickListener(this);
		linCategory.setOnClickListener(this);

		ivSort.setOnClickListener(this);
		ivCategory.setOnClickListener(this);

		// EmptyLayout swaps the list for its empty or error view; its error button click comes
		// back to onClick, which repeats the current search.
		mListView = (YyPullListView) findViewById(R.id.fm_listView);
		emptyLayout = new EmptyLayout(mContext, mListView);
		emptyLayout.setErrorButtonClickListener(this);
		
		// Both pull directions start enabled; they call onRefresh and onLoadMore, and the fetch
		// callbacks and onLoadMore turn load-more on and off.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAbOnListViewListener(this);

		fm_listViewSort_first = (ListView) findViewById(R.id.fm_listViewSort_first);
		fm_listViewCategoryAndFilter = (ListView) findViewById(R.id.fm_listViewCategoryAndFilter);

		// The sort rows come from a string array; the item listener maps positions 0 to 3 to an
		// OrderType, and any further row only closes the panel.
		mSortList = new ArrayList<String>();
		String[] array = getResources()
				.getStringArray(R.array.appoint_condition4);
		mSortList.addAll(Arrays.asList(array));
		mSorAdapter = new CategoryAndFilterAdapter(mContext, mSortList);
		fm_listViewSort_first.setAdapter(mSorAdapter);

		// The category rows map positions 0 to 4 to mType in their listener; any row beyond 4
		// keeps the current mType.
		mCategoryList = new ArrayList<String>();
		String[] array2 = getResources().getStringArray(
				R.array.appoint_condition2);
		mCategoryList.addAll(Arrays.asList(array2));
		mCategoryAdapter = new CategoryAndFilterAdapter(mContext, mCategoryList);
		fm_listViewCategoryAndFilter.setAdapter(mCategoryAdapter);

		categoryBtn = (Button) findViewById(R.id.fm_category);
		sortBtn = (Button) findViewById(R.id.fm_sort);
		iv_back_dark = (ImageView) findViewById(R.id.fm_iv_background);
		iv_back_dark.setOnClickListener(this);
		
		etSearchContent = (EditText) findViewById(R.id.mine_invitation_search_edit);
		// EmojiInputFilter is applied to every character typed into the search box.
		etSearchContent.setFilters(new InputFilter[]{new EmojiInputFilter()});
		// The IME action id set here is the same id the editor listener below tests for.
		etSearchContent.setImeOptions(3);
		etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// search action or enter key starts a new search
				if (actionId == 3 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					// A new search clears the list and resets the page inline; unlike clearData
					// this leaves the footer and the pull-load state as they were.
					mInviteList.clear();
					mAdapter.notifyDataSetChanged();
					mCurrentPage = 1;
					
					search(mCurrentSearchType,mCurrentPage);
					return true;
				}
				return false;
			}
			
		});
		ivGoSearch = (ImageView) findViewById(R.id.mine_invitation_search_img);

		// Inflated with no parent and hidden; the fetch callbacks show it and attach it again when
		// the last page arrives.
		view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout,
				null);
		view_foot.setVisibility(View.GONE);
		ivSearch = (ImageView) findViewById(R.id.mine_invitation_search_img);

		ivSearch.setOnClickListener(this);
		categoryBtn.setOnClickListener(this);
		sortBtn.setOnClickListener(this);
		mInviteList = new ArrayList<InviteBean>();
		mAdapter = new ForMettingAdapter(mContext, mInviteList);
		mAdapter.setGridviewOnTouchListener(this);
		mAdapter.setClickListener(this);
		mAdapter.setLogoImageClickListener(this);
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		mListView.addFooterView(view_foot);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item comes from parent.getAdapter() rather than mAdapter so that
						// positions allow for any header or footer rows; the footer row yields
						// null and is skipped.
						InviteBean inviteInfo = (InviteBean) parent.getAdapter()
								.getItem(position);
						if (inviteInfo != null) {
							String userId = inviteInfo.getUserId();
							String loginUserId = SharedPreferenceUtils
									.getValueByKey(mContext, "currentuserid");
							if (!TextUtils.isEmpty(userId)) {
								// The owner id is compared with the stored current user id,
								// ignoring case: own invitations open InvitDetailActivity and
								// other users' invitations open AppointmentDetailActivity. An
								// empty owner id opens nothing.
								if (loginUserId.equalsIgnoreCase(userId)) {
									Intent intent = new Intent(mContext,
											InvitDetailActivity.class);
									intent.putExtra("invit", inviteInfo);
									startActivity(intent);
								} else {
									Intent intent = new Intent(mContext,
											AppointmentDetailActivity.class);
									intent.putExtra("invit", inviteInfo);
									startActivity(intent);
								}
							}

						}

					}

				});

		fm_listViewSort_first
		.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				sortBtn.setText(mSortList.get(position));
				HideHereBackground();
				// The page is reset before the fetch below, because each fetch reads mCurrentPage
				// as the page to request.
				mCurrentPage = 1;
				// Any leftover error or empty view is hidden so the list is visible while the new
				// order loads.
				View errorView = emptyLayout.getErrorView();
				if (errorView != null) {
					errorView.setVisibility(View.GONE);
				}

			    View emptyView = emptyLayout.getEmptyView();
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				
				switch (position) {
				case 0:
					mCurrentSearchType = YYTools.OrderType.NEWEST;
					getNewestPublish(userId, mLatitude, mLongitude, mCode,
							mKeyWord, mPageSize, mCurrentPage, mType, mPattern,
							mSexDemand, mAgeDemand, mEducationDemand,mFixedassetsDemand);
					break;
				case 1:
					mCurrentSearchType = YYTools.OrderType.CLOSEST;
					getRecentlyInviteList(userId, mLatitude, mLongitude, mCode,
							mKeyWord, mPageSize, mCurrentPage, mType, mPattern,
							mSexDemand, mAgeDemand, mEducationDemand,mFixedassetsDemand);
					break;
				case 2:
					mCurrentSearchType = YYTools.OrderType.MOST_POPULAR;
					getPopularityInviteList(userId, mLatitude, mLongitude,
							mCode, mKeyWord, mPageSize, mCurrentPage, mType,
							mPattern, mSexDemand, mAgeDemand, mEducationDemand,mFixedassetsDemand);
					break;
				case 3:
					mCurrentSearchType = YYTools.OrderType.HIGEST_SCORE;
					getScoreInviteList(userId, mLatitude, mLongitude, mCode,
							mKeyWord, mPageSize, mCurrentPage, mType, mPattern,
							mSexDemand, mAgeDemand, mEducationDemand,mFixedassetsDemand);
					break;
				default:
					break;
				}
				// clearData runs after the request has been started. The list is still empty when
				// results arrive only because finishedCallback runs after the background call
				// returns, so clearing before those results are appended matters.
				clearData();
				mSorAdapter.setSeclection(position);

				// The sort panel is closed after a selection; the dim overlay was already hidden
				// above.
				dismissViewWithOutAnim(fm_listViewSort_first,
						R.anim.slide_out_to_top);
			}
		});

		fm_listViewCategoryAndFilter
		.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				View errorView = emptyLayout.getErrorView();
				if (errorView != null) {
					errorView.setVisibility(View.GONE);
				}
				
				View emptyView = emptyLayout.getEmptyView();
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				
				// Row 0 is "all categories" (empty type) and rows 1 to 4 map to the four theme
				// types.
				switch (position) {
				case 0:
					mType = "";
					break;
				case 1:
					mType = PublishInvitaionBean.Theme.FINDPROJECT.getType();
					break;
				case 2:
					mType = PublishInvitaionBean.Theme.FINDFUND.getType();
					break;
				case 3:
					mType = PublishInvitaionBean.Theme.FINDTALENT.getType();
					break;
				case 4:
					mType = PublishInvitaionBean.Theme.MAKEFRIENDS.getType();
					break;
				default:
					break;
				}
				
				// clearData sets mCurrentPage to 1 before search runs, so a category change always
				// asks for page 1 with the current sort order.
				clearData();
				
				search(mCurrentSearchType,mCurrentPage);
				
				categoryBtn.setText(mCategoryList.get(position));

				HideHereBackground();
				dismissViewWithOutAnim(fm_listViewCategoryAndFilter,
						R.anim.slide_out_to_top);
				// The selection is stored in the adapter so the chosen row stays highlighted the
				// next time the panel opens.
				mCategoryAdapter.setSeclection(position);
			}
		});


		// Each edit updates mKeyWord through onTextChanged; no search starts until the search
		// action, the search icon or another query trigger.
		etSearchContent.addTextChangedListener(this);

		// Both drop-downs start on their first row. The category row may be changed below by the
		// YY_TYPE extra.
		mSorAdapter.setSeclection(0);

		mCategoryAdapter.setSeclection(0);

		categoryBtn.setText(mCategoryList.get(0));
		sortBtn.setText(mSortList.get(0));

		// The location is read once; latitude and longitude must be numeric text, because
		// Double.parseDouble throws NumberFormatException otherwise, and empty values leave the
		// defaults.
		LocationBean location = (LocationBean) SharedPreferenceUtils
				.getObject(mContext, "locationbean");
		if (location != null) {
			if (!TextUtils.isEmpty(location.getLatitude())) {
				mLatitude = Double.parseDouble(location.getLatitude());
			}
			if (!TextUtils.isEmpty(location.getLongtitude())) {
				mLongitude = Double.parseDouble(location.getLongtitude());
			}
			if (!TextUtils.isEmpty(location.getCode())) {
				mCode = location.getCode();
			}

		}
		// Both header buttons start in the checked colour with up arrows; onClick sets these
		// states again each time a panel opens or closes.
		sortBtn.setTextColor(getResources().getColor(
				R.color.followtitletxt_checked_color));
		ivSort.setBackgroundResource(R.drawable.icon_arrow_metting_up);

		categoryBtn.setTextColor(getResources().getColor(
				R.color.followtitletxt_checked_color));
		ivCategory.setBackgroundResource(R.drawable.icon_arrow_metting_up);
		
		// A YY_TYPE extra preselects a category by matching one of the four theme types. A
		// non-empty value that matches none is still sent as mType, while the selection stays on
		// row 0.
		mType = getIntent().getStringExtra(YY_TYPE);
		if (!TextUtils.isEmpty(mType)) {
			if (mType.equals(PublishInvitaionBean.Theme.FINDPROJECT.getType())) {
				mCategoryAdapter.setSeclection(1);
				categoryBtn.setText(mCategoryList.get(1));
			} 
			if (mType.equals(PublishInvitaionBean.Theme.FINDFUND.getType())) {
				mCategoryAdapter.setSeclection(2);
				categoryBtn.setText(mCategoryList.get(2));
			}
			if (mType.equals(PublishInvitaionBean.Theme.FINDTALENT.getType())) {
				mCategoryAdapter.setSeclection(3);
				categoryBtn.setText(mCategoryList.get(3));
			}
			if (mType.equals(PublishInvitaionBean.Theme.MAKEFRIENDS.getType())) {
				mCategoryAdapter.setSeclection(4);
				categoryBtn.setText(mCategoryList.get(4));
			}
		} else {
			mCategoryAdapter.setSeclection(0);
			categoryBtn.setText(mCategoryList.get(0));
			mType = "";
		} 

		// The first load always uses newest order and page 1, with no keyword and no filter
		// demands set yet.
		getNewestPublish(userId, mLatitude, mLongitude, mCode, mKeyWord,
				mPageSize, mCurrentPage, mType, mPattern, mSexDemand,
				mAgeDemand, mEducationDemand,mFixedassetsDemand);
	}

	/**
	 * Hides the error and empty views, then starts the fetch that matches type for the given page,
	 * reading all other query fields at call time. It never clears the list; callers that begin a
	 * new query clear it first, and onLoadMore relies on this so the next page is appended.
	 */
	private void search(YYTools.OrderType type,int page) {
		View errorView = emptyLayout.getErrorView();
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}

	    View emptyView = emptyLayout.getEmptyView();
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		
		switch (type) {
		case NEWEST:
			getNewestPublish(userId, mLatitude, mLongitude,
					mCode, mKeyWord, mPageSize, page, mType, mPattern,
					mSexDemand, mAgeDemand, mEducationDemand,mFixedassetsDemand);
			break;
		case CLOSEST:
			getRecentlyInviteList(userId, mLatitude, mLongitude, mCode,
					mKeyWord, mPageSize, page, mType, mPattern, mSexDemand,
					mAgeDemand, mEducationDemand,mFixedassetsDemand);
			break;
		case MOST_POPULAR:
			getPopularityInviteList(userId, mLatitude,
					mLongitude, mCode, mKeyWord, mPageSize, page, mType,
					mPattern, mSexDemand, mAgeDemand, mEducationDemand,mFixedassetsDemand);
			break;
		case HIGEST_SCORE:
			getScoreInviteList(userId, mLatitude, mLongitude, mCode,
					mKeyWord, mPageSize, page, mType, mPattern, mSexDemand,
					mAgeDemand, mEducationDemand,mFixedassetsDemand);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts a fresh query: empties the list, resets the page to 1, enables load-more and detaches
	 * the footer, so the end marker from the previous query does not show while the new one loads.
	 */
	private void clearData() {
		mInviteList.clear();
		mAdapter.notifyDataSetChanged();
		mCurrentPage = 1;
		mListView.setPullLoadEnable(true);
		mListView.removeFooterView(view_foot);
	}

	@Override
	public void onClick(View v) {

		// The sort and category entries each toggle their own panel and always close the other
		// one. Only the panel being opened gets the checked colour and up arrow; closing a panel
		// resets both headers to normal.
		switch (v.getId()) {
		case R.id.fm_lin_sort:
		case R.id.fm_sort:
		case R.id.fm_iv_sort: {
			// Visibility is read before the category panel is closed, so a click on the sort entry
			// while the category panel is open opens the sort panel.
			boolean isSortVisiblity = fm_listViewSort_first.isShown();
			dismissViewWithOutAnim(fm_listViewCategoryAndFilter,
					R.anim.slide_out_to_top);
			if (isSortVisiblity) {
				categoryBtn.setTextColor(getResources().getColor(
						R.color.followtitletxt_normal_color));
				ivCategory
						.setBackgroundResource(R.drawable.icon_arrow_metting_down);

				sortBtn.setTextColor(getResources().getColor(
						R.color.followtitletxt_normal_color));
				ivSort.setBackgroundResource(R.drawable.icon_arrow_metting_down);

				dismissViewWithOutAnim(fm_listViewSort_first,
						R.anim.slide_out_to_top);
				HideHereBackground();
			} else {
				showHereBackgroundDark();

				categoryBtn.setTextColor(getResources().getColor(
						R.color.followtitletxt_normal_color));
				ivCategory
						.setBackgroundResource(R.drawable.icon_arrow_metting_down);

				sortBtn.setTextColor(getResources().getColor(
						R.color.followtitletxt_checked_color));
				ivSort.setBackgroundResource(R.drawable.icon_arrow_metting_up);

				showViewWithInAnim(fm_listViewSort_first,
						R.anim.slide_in_from_top);

			}
		}
			break;

		case R.id.fm_lin_category:
		case R.id.fm_category:
		case R.id.fm_iv_category:
			dismissViewWithOutAnim(fm_listViewSort_first,
					R.anim.slide_out_to_top);
			boolean isCategoryVisiblity = fm_listViewCategoryAndFilter.isShown();

			if (isCategoryVisiblity) {
				categoryBtn.setTextColor(getResources().getColor(
						R.color.followtitletxt_normal_color));
				ivCategory
						.setBackgroundResource(R.drawable.icon_arrow_metting_down);

				sortBtn.setTextColor(getResources().getColor(
						R.color.followtitletxt_normal_color));
				ivSort.setBackgroundResource(R.drawable.icon_arrow_metting_down);

				dismissViewWithOutAnim(fm_listViewCategoryAndFilter,
						R.anim.slide_out_to_top);
				HideHereBackground();
			} else {
				showHereBackgroundDark();

				sortBtn.setTextColor(getResources().getColor(
						R.color.followtitletxt_normal_color));
				ivSort.setBackgroundResource(R.drawable.icon_arrow_metting_down);

				categoryBtn.setTextColor(getResources().getColor(
						R.color.followtitletxt_checked_color));
				ivCategory
						.setBackgroundResource(R.drawable.icon_arrow_metting_up);

				showViewWithInAnim(fm_listViewCategoryAndFilter,
						R.anim.slide_in_from_top);

			}
			break;

		case R.id.title_rel_right:
		case R.id.titleRight:
			// Opening the filter screen sends the previous raw selections and closes both
			// drop-downs together with the dim overlay.
			Intent intent = new Intent(this, FilterActivity.class);
			intent.putStringArrayListExtra("filter_list",requiresList);
			startActivityForResult(intent, REQUESTCODE_FOR_FILTER);
			dismissViewWithOutAnim(fm_listViewCategoryAndFilter,
					R.anim.slide_out_to_top);
			dismissViewWithOutAnim(fm_listViewSort_first,
					R.anim.slide_out_to_top);
			HideHereBackground();
			break;

		case R.id.mine_invitation_search_img:
			// The search icon does the same as the keyboard search action: it clears the list,
			// sets page 1 and searches with the current order.
			mInviteList.clear();
			mAdapter.notifyDataSetChanged();
			mCurrentPage = 1;
			search(mCurrentSearchType,mCurrentPage);
			break;
			
			// The empty-view message only has this listener when no keyword is set, so only that
			// message opens the publish screen.
			case R.id.textViewMessage:
				Intent intent2 = new Intent(this, PublishInvitationActivity.class); 
				startActivity(intent2);
				break;
				
			case R.id.buttonError:
				// Retry asks again for mCurrentPage with the current order and does not clear the
				// list first.
				search(mCurrentSearchType,mCurrentPage);
				break;
			default:
				break;
		}

	}

	/**
	 * Acts only when the view is shown, so closing a panel that is already closed does nothing.
	 * isShown is also false when an ancestor is hidden.
	 */
	private void dismissViewWithOutAnim(View view, int animId) {
		boolean isCategoryVisiblity = view.isShown();
		if (isCategoryVisiblity) {
			view.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(mContext, animId);
			view.setAnimation(anim);
			anim.start();
		}
	}

	/**
	 * Fetches the CLOSEST-ordered page; it shares its callback steps with the other three fetch
	 * methods. The loading dialog is shown here and dismissed at the start of finishedCallback.
	 */
	private void getRecentlyInviteList(final String userId, final double latitude,
			final double longitude, final String code, final String keyword,
			final int pageSize, final int pageNo, final String type,
			final String pattern, final String sexDemand,
			final String ageDemand, final String educationDemand,final String fixedassetsDemand) {

		showLoadingDialog(R.string.toast_get_appoint_list);
		
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyInviteInfoList>() {

					@Override
					public RspGetMyInviteInfoList run() {
						
						RspGetMyInviteInfoList inviteInfo = new BizInviteSession(
								ForMeettingActivity.this).getRecentlyInviteList(
								userId, latitude, longitude, code, keyword,
								pageSize, pageNo, type, pattern, sexDemand,
								ageDemand, educationDemand,fixedassetsDemand);
					
						return inviteInfo;
					}

					@Override
					public void finishedCallback(RspGetMyInviteInfoList inviteInfo) {
						// Whatever the outcome, the dialog is dismissed and both pull indicators
						// stop; load-more is enabled again here and turned off below when the last
						// page arrives.
						dismissLoadingDialog();
						mListView.stopLoadMore();
						mListView.stopRefresh();
						mListView.setPullLoadEnable(true);
						// When responseFiter returns true, the error view is shown instead and the
						// list is left as it is.
						if (!responseFiter(inviteInfo)) {

							if (inviteInfo != null) {

								RspGetMyInviteInfoList.GetMyInviteInfoList info = inviteInfo.getResult();

								if (info != null) {

									List<InviteBean> list = info.getList();

									PageModelBean pageMode = info.getPageModel();

									// The page numbers are copied from the response. Example: with
									// a total of 3, pageNo 3 takes the end branch and turns
									// load-more off, while pageNo 1 removes the footer and keeps
									// load-more on.
									mTotalPage = pageMode.getTotalPage();
									mCurrentPage = pageMode.getPageNo();

									if (mCurrentPage == mTotalPage) {
										// The footer is removed before it is added again, so
										// repeated end-of-list responses do not attach it twice.
										mListView.removeFooterView(view_foot);
										view_foot.setVisibility(View.VISIBLE);
										mListView.addFooterView(view_foot);
										mListView.setPullLoadEnable(false);
										mAdapter.notifyDataSetChanged();
									} else {
										view_foot.setVisibility(View.GONE);
										mListView.removeFooterView(view_foot);
										mListView.setPullLoadEnable(true);
									}
									if (!list.isEmpty()) {
										// This method also marks the footer visible whenever a
										// non-empty page arrives, although the footer is attached
										// only in the last-page branch above.
										view_foot.setVisibility(View.VISIBLE);
										mInviteList.addAll(list);
										mAdapter.notifyDataSetChanged();
									}

								}

							}

							// The empty state depends on the whole accumulated list, so an empty
							// later page on top of earlier results does not show it.
							if (mInviteList.isEmpty()) {
								emptyLayout.showEmpty();
								
								TextView tv = (TextView) emptyLayout.getEmptyView().findViewById(R.id.textViewMessage);
							    Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_male_no_message);    
							    rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
								// The message view gets an icon above the text, and its wording
								// depends on whether a keyword was set.
								tv.setPadding(0, 20, 0, 0);
							    tv.setCompoundDrawables(null, rightDrawable, null, null);
							    
								if (!TextUtils.isEmpty(mKeyWord)) {
									tv.setText(R.string.no_search_appoint_list);
								} else {
								    tv.setText(R.string.no_appoint_list);
								    tv.setOnClickListener(ForMeettingActivity.this);
								}
							}

						} else {
							
							emptyLayout.showError();
							
						}

					}
				});
	}

	/**
	 * Fetches the MOST_POPULAR-ordered page. A NetAccessException in run is caught and null is
	 * returned, and the callback then passes that null to responseFiter like any other result.
	 */
	private void getPopularityInviteList(final String userId, final double latitude,
			final double longitude, final String code, final String keyword,
			final int pageSize, final int pageNo, final String type,
			final String pattern, final String sexDemand,
			final String ageDemand, final String educationDemand,final String fixedassetsDemand) {
		showLoadingDialog(R.string.toast_get_appoint_list);
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyInviteInfoList>() {

					@Override
					public RspGetMyInviteInfoList run() {

						RspGetMyInviteInfoList inviteInfo = null;
						try {
							inviteInfo = new BizInviteSession(mContext)
									.getPopularityInviteList(userId, latitude,
											longitude, code, keyword, pageSize,
											pageNo, type, pattern, sexDemand,
											ageDemand, educationDemand,fixedassetsDemand);
						} catch (NetAccessException e) {
							e.printStackTrace();
						}
						return inviteInfo;
					}

					@Override
					public void finishedCallback(RspGetMyInviteInfoList inviteInfo) {
						dismissLoadingDialog();
						mListView.stopLoadMore();
						mListView.stopRefresh();
						mListView.setPullLoadEnable(true);
						if (!responseFiter(inviteInfo)) {

							if (inviteInfo != null) {

								RspGetMyInviteInfoList.GetMyInviteInfoList info = inviteInfo.getResult();

								if (info != null) {

									List<InviteBean> list = info.getList();

									PageModelBean pageMode = info.getPageModel();

									mTotalPage = pageMode.getTotalPage();
									mCurrentPage = pageMode.getPageNo();
									// Same end-of-list handling as the other fetches: when the
									// page number equals the total, the footer is re-attached and
									// load-more is turned off.
									if (mCurrentPage == mTotalPage) {
										mListView.removeFooterView(view_foot);
										mListView.addFooterView(view_foot);
										mListView.setPullLoadEnable(false);
										view_foot.setVisibility(View.VISIBLE);
										mAdapter.notifyDataSetChanged();
									} else {
										mListView.removeFooterView(view_foot);
										mListView.setPullLoadEnable(true);
										view_foot.setVisibility(View.GONE);
									}
									if (!list.isEmpty()) {
										mInviteList.addAll(list);
										mAdapter.notifyDataSetChanged();
									}

								}

							}
							

							// An empty accumulated list shows the empty view with the
							// keyword-dependent message.
							if (mInviteList.isEmpty()) {
								emptyLayout.showEmpty();
								
								TextView tv = (TextView) emptyLayout.getEmptyView().findViewById(R.id.textViewMessage);
							    Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_male_no_message);    
							    rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
								tv.setPadding(0, 20, 0, 0);
							    tv.setCompoundDrawables(null, rightDrawable, null, null);
							    
								if (!TextUtils.isEmpty(mKeyWord)) {
									tv.setText(R.string.no_search_appoint_list);
								} else {
								    tv.setText(R.string.no_appoint_list);
								    tv.setOnClickListener(ForMeettingActivity.this);
								}
							}

						} else {

							emptyLayout.showError();

						}

					}
				});
	}

	/**
	 * Fetches the NEWEST-ordered page; initUi uses it for the first load, and the sort drop-down
	 * uses it for row 0.
	 */
	private void getNewestPublish(final String userId, final double latitude,
			final double longitude, final String code, final String keyword,
			final int pageSize, final int pageNo, final String type,
			final String pattern, final String sexDemand,
			final String ageDemand, final String educationDemand,final String fixedassetsDemand) {

		showLoadingDialog(R.string.toast_get_appoint_list);
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyInviteInfoList>() {

					@Override
					public RspGetMyInviteInfoList run() {

						RspGetMyInviteInfoList inviteInfo = null;
						try {
							inviteInfo = new BizInviteSession(mContext)
									.getNewestPublish(userId, latitude,
											longitude, code, keyword, pageSize,
											pageNo, type, pattern, sexDemand,
											ageDemand, educationDemand,fixedassetsDemand);
						} catch (NetAccessException e) {
							e.printStackTrace();
						}
						return inviteInfo;
					}

					@Override
					public void finishedCallback(RspGetMyInviteInfoList inviteInfo) {
						dismissLoadingDialog();
						mListView.stopLoadMore();
						mListView.stopRefresh();
						mListView.setPullLoadEnable(true);
						if (!responseFiter(inviteInfo)) {

							if (inviteInfo != null) {

								RspGetMyInviteInfoList.GetMyInviteInfoList info = inviteInfo.getResult();

								if (info != null) {

									List<InviteBean> list = info.getList();

									PageModelBean pageMode = info.getPageModel();

									mTotalPage = pageMode.getTotalPage();
									mCurrentPage = pageMode.getPageNo();

									// On the last page the footer is detached, attached again and
									// shown, and load-more is turned off; otherwise the footer is
									// removed and load-more stays on.
									if (mCurrentPage == mTotalPage) {
										mListView.removeFooterView(view_foot);
										mListView.addFooterView(view_foot);
										view_foot.setVisibility(View.VISIBLE);
										mListView.setPullLoadEnable(false);
										mAdapter.notifyDataSetChanged();
									} else {
										mListView.removeFooterView(view_foot);
										mListView.setPullLoadEnable(true);
										view_foot.setVisibility(View.GONE);
									}

									// Non-empty pages are appended after the footer update so the
									// adapter is notified once the items are in the list.
									if (!list.isEmpty()) {
										mInviteList.addAll(list);
										mAdapter.notifyDataSetChanged();
									}

								}

							}
							// A keyword leads to the no-search-results text; without one the
							// message is clickable and leads to PublishInvitationActivity.
							if (mInviteList.isEmpty()) {
								emptyLayout.showEmpty();
								
								TextView tv = (TextView) emptyLayout.getEmptyView().findViewById(R.id.textViewMessage);
							    Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_male_no_message);    
							    rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
								tv.setPadding(0, 20, 0, 0);
							    tv.setCompoundDrawables(null, rightDrawable, null, null);
							    
								if (!TextUtils.isEmpty(mKeyWord)) {
									tv.setText(R.string.no_search_appoint_list);
								} else {
								    tv.setText(R.string.no_appoint_list);
								    tv.setOnClickListener(ForMeettingActivity.this);
								}
							}

						} else {
							emptyLayout.showError();

						}

					}
				});
	}

	/**
	 * Fetches the HIGEST_SCORE-ordered page, using the same callback flow as the other fetch
	 * methods.
	 */
	private void getScoreInviteList(final String userId, final double latitude,
			final double longitude, final String code, final String keyword,
			final int pageSize, final int pageNo, final String type,
			final String pattern, final String sexDemand,
			final String ageDemand, final String educationDemand,final String fixedassetsDemand) {
		showLoadingDialog(R.string.toast_get_appoint_list);
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyInviteInfoList>() {

					@Override
					public RspGetMyInviteInfoList run() {

						RspGetMyInviteInfoList inviteInfo = null;
						try {
							inviteInfo = new BizInviteSession(mContext)
									.getScoreInviteList(userId, latitude,
											longitude, code, keyword, pageSize,
											pageNo, type, pattern, sexDemand,
											ageDemand, educationDemand,fixedassetsDemand);
						} catch (NetAccessException e) {
							e.printStackTrace();
						}
						return inviteInfo;
					}

					@Override
					public void finishedCallback(RspGetMyInviteInfoList inviteInfo) {
						dismissLoadingDialog();
						mListView.stopLoadMore();
						mListView.stopRefresh();
						mListView.setPullLoadEnable(true);
						if (!responseFiter(inviteInfo)) {

							if (inviteInfo != null) {

								RspGetMyInviteInfoList.GetMyInviteInfoList info = inviteInfo
										.getResult();

								if (info != null) {

									List<InviteBean> list = info.getList();

									PageModelBean pageMode = info.getPageModel();

									mTotalPage = pageMode.getTotalPage();
									mCurrentPage = pageMode.getPageNo();
									// With equal page and total counts the list is at its end, so
									// the footer is shown and pulling up no longer calls
									// onLoadMore.
									if (mCurrentPage == mTotalPage) {
										mListView.removeFooterView(view_foot);
										mListView.addFooterView(view_foot);
										view_foot.setVisibility(View.VISIBLE);
										mListView.setPullLoadEnable(false);
										mAdapter.notifyDataSetChanged();
									} else {
										mListView.removeFooterView(view_foot);
										mListView.setPullLoadEnable(true);
										view_foot.setVisibility(View.GONE);
									}
									if (!list.isEmpty()) {
										mInviteList.addAll(list);
										mAdapter.notifyDataSetChanged();
									}

								}

							}
							
							// The empty view shows only when nothing has been loaded for the
							// current query.
							if (mInviteList.isEmpty()) {
								emptyLayout.showEmpty();
								
								TextView tv = (TextView) emptyLayout.getEmptyView().findViewById(R.id.textViewMessage);
							    Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_male_no_message);    
							    rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
								tv.setPadding(0, 20, 0, 0);
							    tv.setCompoundDrawables(null, rightDrawable, null, null);
							    
								if (!TextUtils.isEmpty(mKeyWord)) {
									tv.setText(R.string.no_search_appoint_list);
								} else {
								    tv.setText(R.string.no_appoint_list);
								    tv.setOnClickListener(ForMeettingActivity.this);
								}
							}

						} else {

							emptyLayout.showError();

						}

					}
				});
	}

	/**
	 * The counterpart of dismissViewWithOutAnim: it makes the view visible with the given
	 * animation only when the view is not already shown.
	 */
	private void showViewWithInAnim(View view, int animId) {
		boolean isCategoryVisiblity = view.isShown();

		if (!isCategoryVisiblity) {
			view.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(mContext, animId);
			view.setAnimation(anim);
			anim.start();
		}
	}

	/**
	 * Fades in the dim overlay behind an open drop-down panel; each path in onClick that opens a
	 * panel calls it.
	 */
	public void showHereBackgroundDark() {

		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.activity_alpha_in);
		iv_back_dark.setAnimation(anim);
		anim.start();
		iv_back_dark.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades out the dim overlay. The fade-out is set before the view becomes GONE so that it plays
	 * on the hidden view.
	 */
	public void HideHereBackground() {
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.activity_alpha_out);
		iv_back_dark.setAnimation(anim);
		anim.start();
		iv_back_dark.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// A pull-down refresh hides any error or empty view, clears the list and reloads page 1 in
		// the current order and with the current filters.
		View errorView = emptyLayout.getErrorView();
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}

	    View emptyView = emptyLayout.getEmptyView();
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		mInviteList.clear();
		mAdapter.notifyDataSetChanged();
		mCurrentPage = 1;
		
		search(mCurrentSearchType,mCurrentPage);
	}

	@Override
	public void onLoadMore() {
		
		// Example: with mCurrentPage 2 and mTotalPage 5 it requests page 3. Load-more stays off
		// until finishedCallback enables it again, so repeated pulls do not start overlapping
		// requests.
		if (mCurrentPage < mTotalPage) {
			mListView.setPullLoadEnable(false);
			int page = mCurrentPage + 1;
			search(mCurrentSearchType,page);
		} else {
			// At or past the last page no request is made; load-more is turned off and the footer
			// is re-attached as the end marker.
			mListView.setPullLoadEnable(false);
			mListView.removeFooterView(view_foot);
			mListView.addFooterView(view_foot);
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Only the latest text is kept; queries read it when they start.
		mKeyWord = s.toString();
		
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		// EventBus delivers onEventMainThread on the main thread; only EVENT_FINISH is acted on,
		// and other event types are ignored.
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		} 
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so that no event reaches the activity after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Grid-cell touches in an adapter row open the same screens as a row tap: your own invitations
	 * open InvitDetailActivity and other users' invitations open AppointmentDetailActivity.
	 */
	@Override
	public void onTouchListener(InviteBean inviteInfo) {
		
		if (inviteInfo != null) {
			String userId = inviteInfo.getUserId();
			String loginUserId = SharedPreferenceUtils
					.getValueByKey(mContext, "currentuserid");
			if (!TextUtils.isEmpty(userId)) {
				if (loginUserId.equalsIgnoreCase(userId)) {
					Intent intent = new Intent(mContext,
							InvitDetailActivity.class);
					intent.putExtra("invit", inviteInfo);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							AppointmentDetailActivity.class);
					intent.putExtra("invit", inviteInfo);
					startActivity(intent);
				}
			}
		}
		
	}

	/**
	 * Grid-cell clicks use the same owner test as row taps; a null invitation or an empty owner id
	 * does nothing.
	 */
	@Override
	public void onClickListener(InviteBean inviteInfo) {
		if (inviteInfo != null) {
			String userId = inviteInfo.getUserId();
			String loginUserId = SharedPreferenceUtils
					.getValueByKey(mContext, "currentuserid");
			if (!TextUtils.isEmpty(userId)) {
				if (loginUserId.equalsIgnoreCase(userId)) {
					Intent intent = new Intent(mContext,
							InvitDetailActivity.class);
					intent.putExtra("invit", inviteInfo);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							AppointmentDetailActivity.class);
					intent.putExtra("invit", inviteInfo);
					startActivity(intent);
				}
			}

		}
		
	}

	/**
	 * Avatar taps open MineActivity for the current user and UserInfoActivity for anyone else,
	 * with the user object and an empty "permission" extra; an empty user id opens nothing.
	 */
	@Override
	public void onLogoImageClickListener(User user) {
		String userId = user.getUserId();
		String loginUserId = SharedPreferenceUtils
				.getValueByKey(mContext, "currentuserid");
		if (!TextUtils.isEmpty(userId)) {
			if (loginUserId.equalsIgnoreCase(userId)) {
				Intent intent = new Intent(mContext,
						MineActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext,
						UserInfoActivity.class);
				intent.putExtra("permission","");
				intent.putExtra("user", user);
				startActivity(intent);
			}

		}
		
	}
}
