/*
 * Shows two switchable tabs: the users the logged-in user follows and that user's fans, each in a
 * pull-to-refresh list. During setup both lists are filled from the local database first.
 * Background requests then fetch each list from the service, replace the cached rows when the
 * response passes responseFiter, and reload the adapter from the database, so the lists only ever
 * display database rows. Searching filters those cached rows by keyword without a network call,
 * and the keyword also decides which empty-state message appears. Refresh events, pull gestures
 * and tab taps refetch only the visible tab.
 */
package com.dralato.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dralato.R;
import com.dralato.adapter.AttentionAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.focus.RspgetList;
import com.dralato.biz.session.BizFocusServiceSession;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.db.DBUtils;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.WindowUtils;
import com.dralato.widget.EmptyLayout;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, YyOnListViewListener,
		AdapterView.OnItemClickListener,
		AttentionAdapter.onAttentionStatusChangeListener, TextView.OnEditorActionListener {

	private LinearLayout followaddOneLay, followaddTwoLay, followaddLay;
	private EditText etAttentionSearch,etFanceSearch;
	private View followarrawOneView, followarrawTwoView;
	private LinearLayout titleOneLay;
	private LinearLayout titleTwoLay;
	private TextView myFollowIconTxt, followquanIconTxt;
	private ViewSwitcher mViewSwitcher;
	private YyPullListView lvAttention, lvFans;
	private EmptyLayout emptyLayoutAttention, emptyLayoutFans;
	/**
	 * These are the two children of mViewSwitcher; comparing getCurrentView() against them is how
	 * each handler tells which tab is visible.
	 */
	private View viewAttention, ViewFans;
	private BizFocusServiceSession mFocusServiceSession;
	private BizInviteSession mInviteSession;
	private User mCurrentUser;
	private AttentionAdapter mAttentionAdapter, mFansAdapter;
	private TextView tvPublishTip;
	/**
	 * Last attention search term; empty means unfiltered and makes the empty view show the
	 * no-follows message instead of the no-results one.
	 */
	private String keyword = "";
	/**
	 * Fans search term, with the same role as keyword; a blank fans field resets it to empty, so
	 * all cached fans show again.
	 */
	private String keyword_fance = "";
	public static final int FOLLOW_RESULT_CODE = 9;

	/**
	 * Tells the fetch callbacks which progress indicator to stop: NORMAL dismisses the loading
	 * dialog, REFRESH stops the pull-refresh header and LOADMORE stops the load-more footer.
	 */
	private final int NORMAL = 0, REFRESH = 1,
			LOADMORE = 2;
	/**
	 * Passed to startActivityForResult when a user row opens the profile screen.
	 */
	private final int REQUEST_CODE = 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Paired with the unregister in onDestroy; while registered, onEventMainThread receives
		// YYEvent posts.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		setTitleText(R.string.category_txt);
		// This activity is passed as the InitUI callback, and its initUi builds both tabs inside
		// this content.
		showContentView(R.layout.fragment_follow, this);
	}

	@Override
	public void initUi() {
		mFocusServiceSession = new BizFocusServiceSession(mContext);
		mInviteSession = new BizInviteSession(mContext);
		BizUserServiceSession userSession = new BizUserServiceSession(mContext);
		// The background tasks read mCurrentUser.getUserId(), so the user must be loaded here
		// before any fetch starts.
		mCurrentUser = userSession.getLoginUesr();
		followarrawOneView = (View) findViewById(R.id.followarrawoneview);
		followarrawTwoView = (View) findViewById(R.id.followarrawtwoview);
		followaddLay = (LinearLayout) findViewById(R.id.followaddlay);
		followaddOneLay = (LinearLayout) findViewById(R.id.followaddonelay);
		followaddTwoLay = (LinearLayout) findViewById(R.id.followaddtwolay);
		titleOneLay = (LinearLayout) findViewById(R.id.myfollowtitleonelay);
		titleTwoLay = (LinearLayout) findViewById(R.id.myfollowtitletwolay);
		myFollowIconTxt = (TextView) findViewById(R.id.myfollowicon_txt);
		followquanIconTxt = (TextView) findViewById(R.id.fanceicon_txt);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.followviewswitcher);
		// 我的关注对于头部视图
		viewAttention = LayoutInflater.from(mContext).inflate(
				R.layout.myfollows_view, null);
		// Both tabs inflate the same layout; the fans copy hides its publish row, and only the
		// attention copy shows the invite-count tip.
		tvPublishTip = (TextView) viewAttention
				.findViewById(R.id.follow_publish_tip);
		RelativeLayout rlPublish = (RelativeLayout) viewAttention
				.findViewById(R.id.publish_layout);
		rlPublish.setOnClickListener(this);
		lvAttention = (YyPullListView) viewAttention
				.findViewById(R.id.attenion_listview);
		lvAttention.setAbOnListViewListener(this);
		emptyLayoutAttention = new EmptyLayout(mContext, lvAttention);
		ImageView ivSearch = (ImageView) viewAttention
				.findViewById(R.id.meetplace_search_img);
		ivSearch.setOnClickListener(this);
		ImageView ivAttentionAdd = (ImageView) viewAttention
				.findViewById(R.id.followtitleRight);
		ivAttentionAdd.setVisibility(View.VISIBLE);
		ivAttentionAdd.setOnClickListener(this);
		etAttentionSearch = (EditText) viewAttention
				.findViewById(R.id.meetplace_search_edit);
		etAttentionSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Emoji input is rejected and the search text is capped at 11 characters.
		etAttentionSearch.setFilters(new InputFilter[] { new EmojiInputFilter(), new InputFilter.LengthFilter(11)});
		etAttentionSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					return true;
				} else {
					return false;
				}
			}
		});

		// Row follow controls report back through onAttentionStatusChange on this activity.
		mAttentionAdapter = new AttentionAdapter(mContext,new ArrayList<User>(),2);
		mAttentionAdapter.setOnAttentionStatusChangeListener(this);
		lvAttention.setAdapter(mAttentionAdapter);
		lvAttention.setOnItemClickListener(this);
		// Load-more is switched off because each request returns the whole list at once.
		lvAttention.setPullLoadEnable(false);

		// 粉丝关注对于头部视图
		ViewFans = LayoutInflater.from(mContext).inflate(
				R.layout.myfollows_view, null);
		RelativeLayout rlPublish2 = (RelativeLayout) ViewFans
				.findViewById(R.id.publish_layout);
		rlPublish2.setVisibility(View.GONE);
		lvFans = (YyPullListView) ViewFans
				.findViewById(R.id.attenion_listview);
		lvFans.setAbOnListViewListener(this);
		lvFans.setPullLoadEnable(false);
		emptyLayoutFans = new EmptyLayout(mContext, lvFans);
		mFansAdapter = new AttentionAdapter(mContext, new ArrayList<User>(),1);
		lvFans.setAdapter(mFansAdapter);
		mFansAdapter.setOnAttentionStatusChangeListener(this);
		lvFans.setOnItemClickListener(this);
		ImageView ivSearch2 = (ImageView) ViewFans
				.findViewById(R.id.meetplace_search_img);
		ivSearch2.setOnClickListener(this);
		etFanceSearch = (EditText) ViewFans
				.findViewById(R.id.meetplace_search_edit);
		etFanceSearch.setFilters(new InputFilter[] { new EmojiInputFilter(), new InputFilter.LengthFilter(11)});
		etFanceSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etFanceSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
				}
				return false;
			}
		});

		// The order of addView fixes the child indices: 0 is the attention tab and 1 is the fans
		// tab, matching setDisplayedChild in onClick.
		mViewSwitcher.addView(viewAttention);
		mViewSwitcher.addView(ViewFans);
		mViewSwitcher.setDisplayedChild(0);
		titleOneLay.setOnClickListener(this);
		titleTwoLay.setOnClickListener(this);
		followaddOneLay.setOnClickListener(this);
		followaddTwoLay.setOnClickListener(this);
		followaddLay.setOnClickListener(this);
		// Both search fields end up routed to onEditorAction below, which runs search on
		// IME_ACTION_SEARCH.
		etAttentionSearch.setOnEditorActionListener(this);
		etFanceSearch.setOnEditorActionListener(this);
		// 先从数据库中取数据并显示，从网络端在获取最新数据
		mFansAdapter.removeAll();
		List<User> fansList = DBUtils.getAllUser(1, null);
		mFansAdapter.addAll(fansList);
		mAttentionAdapter.removeAll();
		List<User> attentionList = DBUtils.getAllUser(
				0, null);
		mAttentionAdapter.addAll(attentionList);
		getList(NORMAL);
		getListFance(NORMAL);
		getConcernedInviteCount();
		// Empty views are decided on the cached data now and again in each fetch callback.
		showEmptyAttentionOrNot();
		showEmptyFansOrNot();
	}

	/**
	 * Shows the empty view when the list is empty and hides it otherwise. The message depends
	 * on whether a search keyword is set.
	 */
	private void showEmptyAttentionOrNot() {
		if (mAttentionAdapter.isEmpty()) {
			emptyLayoutAttention.showEmpty();
			View view = emptyLayoutAttention.getEmptyView();
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A 30 dip top margin is converted to pixels for the current screen density.
			params.topMargin = WindowUtils.dip2px(mContext, 30);
			view.setLayoutParams(params);
			TextView tv = (TextView) view
					.findViewById(R.id.textViewMessage);
			if(TextUtils.isEmpty(keyword)){
				Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_male_group);
				// setCompoundDrawables draws a drawable within its own bounds, so the bounds are
				// first set to its minimum size; without this the icon would have zero size.
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				tv.setPadding(0, 20, 0, 0);
				tv.setCompoundDrawables(null, rightDrawable, null, null);
				tv.setText(R.string.no_attenion_list);
			}else{
				Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_female_search);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				tv.setPadding(0, 20, 0, 0);
				tv.setCompoundDrawables(null, rightDrawable, null, null);
				tv.setText(R.string.no_search_result);
			}
		} else {
			View emptyView = emptyLayoutAttention.getEmptyView();
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Acts only on the visible tab. On the attention tab, a field that is blank after trimming
	 * shows a toast and leaves the list as it is. On the fans tab, a blank field clears
	 * keyword_fance, so the full cached list returns.
	 */
	private void search() {
		if(mViewSwitcher.getCurrentView() == viewAttention){
			if(!TextUtils.isEmpty(etAttentionSearch.getText().toString().trim())){
				keyword = etAttentionSearch.getText().toString();
				mAttentionAdapter.removeAll();
				List<User> attentionList = DBUtils.getAllUser(
						0, keyword);
				mAttentionAdapter.addAll(attentionList);
				showEmptyAttentionOrNot();
			}else{
				BaseToast.showCenterToast(R.string.enter_keyword,0);
			}
		}else if(mViewSwitcher.getCurrentView() == ViewFans){
			if(!TextUtils.isEmpty(etFanceSearch.getText().toString())){
				keyword_fance = etFanceSearch.getText().toString();
			}else{
				keyword_fance = "";
			}
			mFansAdapter.removeAll();
			mFansAdapter.addAll(DBUtils.getAllUser(1, keyword_fance));
			showEmptyFansOrNot();
		}
	}

	/**
	 * Same layout logic as showEmptyAttentionOrNot, but for the fans tab, keyed on keyword_fance
	 * and with its own no-fans icon and message.
	 */
	private void showEmptyFansOrNot() {
		if (mFansAdapter.isEmpty()) {
			emptyLayoutFans.showEmpty();
			View view = emptyLayoutFans.getEmptyView();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = WindowUtils.dip2px(mContext, 30);
			view.setLayoutParams(params);
			TextView tv = (TextView) view
					.findViewById(R.id.textViewMessage);
			if(TextUtils.isEmpty(keyword_fance)){
				Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_male_error);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				tv.setPadding(0, 20, 0, 0);
				tv.setCompoundDrawables(null, rightDrawable, null, null);
				tv.setText(R.string.no_fans_list);
			}else{
				Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_female_search);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				tv.setPadding(0, 20, 0, 0);
				tv.setCompoundDrawables(null, rightDrawable, null, null);
				tv.setText(R.string.no_search_result);
			}
		} else {
			View emptyView = emptyLayoutFans.getEmptyView();
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		// The visible adapter is cleared before the refetch, so its list stays empty until the
		// callback reloads it from the database.
		if (event.getEventType() == YYEvent.EVENT_REFRESH_FOLLOW) {
			if (mViewSwitcher.getCurrentView() == viewAttention) {
				mAttentionAdapter.removeAll();
				getList(REFRESH);
			} else if (mViewSwitcher.getCurrentView() == ViewFans) {
				mFansAdapter.removeAll();
				getListFance(REFRESH);
			}
		}
	}

	/**
	 * mFocusServiceSession is only assigned in initUi, so a call before the UI is built does
	 * nothing.
	 */
	public void Refresh() {
		if (mFocusServiceSession != null) {
			getList(NORMAL);
			getListFance(NORMAL);
			getConcernedInviteCount();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myfollowtitleonelay:
			// Switching happens only when the other tab is showing. The title colors and underline
			// indicators are swapped, and that tab's list is refetched.
			if (mViewSwitcher.getCurrentView() != viewAttention) {
				mViewSwitcher.setDisplayedChild(0);
				myFollowIconTxt.setTextColor(getResources().getColor(
						R.color.followtitletxt_checked_color));
				followquanIconTxt.setTextColor(getResources().getColor(
						R.color.followtitletxt_normal_color));
				followarrawOneView
						.setBackgroundResource(R.color.followtitletxt_checked_color);
				followarrawTwoView
						.setBackgroundResource(R.color.alpha);
				getList(NORMAL);
			}
			break;
		case R.id.myfollowtitletwolay:
			if (mViewSwitcher.getCurrentView() != ViewFans) {
				mViewSwitcher.setDisplayedChild(1);
				myFollowIconTxt.setTextColor(getResources().getColor(
						R.color.followtitletxt_normal_color));
				followquanIconTxt.setTextColor(getResources().getColor(
						R.color.followtitletxt_checked_color));
				followarrawOneView
						.setBackgroundResource(R.color.alpha);
				followarrawTwoView
						.setBackgroundResource(R.color.followtitletxt_checked_color);
				getListFance(NORMAL);
			}
			break;
		case R.id.followaddlay:
			// The overlay hides itself when tapped, and either of its two inner items also hides
			// it if it is visible.
			followaddLay.setVisibility(View.GONE);
			break;
		case R.id.followaddonelay:
		case R.id.followaddtwolay:
			if (followaddLay.getVisibility() == View.VISIBLE) {
				followaddLay.setVisibility(View.GONE);
			}
			break;
		case R.id.meetplace_search_img:
			search();
			break;
		case R.id.followtitleRight:
			Intent intent = new Intent();
			intent.setClass(mContext, FollowAddActivity.class);
			startActivity(intent);
			break;
		case R.id.publish_layout:
			Intent intent2 = new Intent();
			intent2.setClass(mContext, ForMeettingActivity.class);
			// The logged-in user's id is passed under the same "intent_key" extra that
			// FindActivity uses for this screen.
			intent2.putExtra("intent_key", mCurrentUser.getUserId());
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Fetches the followed-users list ("focus") in the background; type only picks which progress
	 * indicator the callback stops.
	 */
	private void getList(final int type) {
		AsynTaskExcutor.AsynTaskRunnable<RspgetList> runnable = new AsynTaskExcutor.AsynTaskRunnable<RspgetList>() {
			public RspgetList run() {
				return mFocusServiceSession.getAllList(
						mCurrentUser.getUserId(), "focus");
			}

			public void finishedCallback(RspgetList t) {
				if (type == NORMAL) {
					dismissLoadingDialog();
				} else if (type == REFRESH) {
					lvAttention.stopRefresh();
				} else if (type == LOADMORE) {
					lvAttention.stopLoadMore();
				}
				// When responseFiter does not reject the response, the cached focus users are
				// replaced wholesale; otherwise the cache is left as it was, so a failed request
				// still shows the previous rows.
				if (!responseFiter(t)) {
					DBUtils.deleteAllFoucsUser();
					DBUtils.saveFoucsUsers(t.getResult());
				}
				// The adapter is reloaded with a null keyword, showing every cached followed user
				// regardless of the current search text.
				mAttentionAdapter.removeAll();
				mAttentionAdapter.addAll(DBUtils.getAllUser(
						0, null));
				showEmptyAttentionOrNot();
			};
		};
		AsynTaskExcutor.executeTask(runnable);
	}

	/**
	 * Mirror of getList for the "fans" list, using the fans cache, lvFans and mFansAdapter.
	 */
	private void getListFance(final int type) {
		AsynTaskExcutor.AsynTaskRunnable<RspgetList> runnable = new AsynTaskExcutor.AsynTaskRunnable<RspgetList>() {
			public RspgetList run() {
				return mFocusServiceSession.getAllList(
						mCurrentUser.getUserId(), "fans");
			}

			public void finishedCallback(RspgetList t) {
				if (type == NORMAL) {
					dismissLoadingDialog();
				} else if (type == REFRESH) {
					lvFans.stopRefresh();
				} else if (type == LOADMORE) {
					lvFans.stopLoadMore();
				}
				if (!responseFiter(t)) {
					DBUtils.deleteAllFansUser();
					DBUtils.saveFansUsers(t.getResult());
				}
				mFansAdapter.removeAll();
				mFansAdapter.addAll(DBUtils.getAllUser(1,
						null));
				showEmptyFansOrNot();
			};
		};
		AsynTaskExcutor.executeTask(runnable);
	}

	private void getConcernedInviteCount() {
		AsynTaskExcutor.AsynTaskRunnable<RspStringEntity> runnable = new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			public RspStringEntity run() {
				return mInviteSession.getConcernedInviteCount(mCurrentUser
						.getUserId());
			}

			public void finishedCallback(RspStringEntity t) {
				if (!responseFiter(t)) {
					// The count is wrapped in a colored font tag and put into the tip string; for
					// example, a result of "3" becomes <font color='#006fba'>3</font> inside
					// follows_publish_tip, and Html.fromHtml turns it into styled text.
					String countHtml = "<font color='#006fba'>" + t.getResult()
							+ "</font>";
					String tip = getResources().getString(
							R.string.follows_publish_tip, countHtml);
					tvPublishTip.setText(Html.fromHtml(tip));
				}
			}
		};
		AsynTaskExcutor.executeTask(runnable);
	}

	@Override
	public void onRefresh() {
		// Error and empty views of both tabs are hidden first, then only the visible tab is
		// cleared and refetched.
		View errorView = emptyLayoutAttention.getErrorView();
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		View emptyView = emptyLayoutAttention.getEmptyView();
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		View errorViewFans = emptyLayoutFans.getErrorView();
		if (errorViewFans != null) {
			errorViewFans.setVisibility(View.GONE);
		}
		View emptyViewFans = emptyLayoutFans.getEmptyView();
		if (emptyViewFans != null) {
			emptyViewFans.setVisibility(View.GONE);
		}
		if (mViewSwitcher.getCurrentView() == viewAttention) {
			mAttentionAdapter.removeAll();
			getList(REFRESH);
		} else if (mViewSwitcher.getCurrentView() == ViewFans) {
			mFansAdapter.removeAll();
			getListFance(REFRESH);
		}
	}

	@Override
	public void onLoadMore() {
		if (mViewSwitcher.getCurrentView() == viewAttention) {
			getList(LOADMORE);
		} else if (mViewSwitcher.getCurrentView() == ViewFans) {
			getListFance(REFRESH);
		}
	}

	/**
	 * Required by YyOnListViewListener; scrolling needs no handling here.
	 */
	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, UserInfoActivity.class);
		intent.putExtra("permission", "");
		if (mViewSwitcher.getCurrentView() == viewAttention) {
			// The list's positions are one ahead of the adapter's, so list position 1 maps to
			// adapter item 0.
			intent.putExtra("user", mAttentionAdapter.getItem(position - 1));
		} else if (mViewSwitcher.getCurrentView() == ViewFans) {
			intent.putExtra("user", mFansAdapter.getItem(position - 1));
		}
		startActivityForResult(intent,REQUEST_CODE);
	}

	/**
	 * Sends a follow-state change for userid on behalf of the logged-in user in the background;
	 * isFocus is the string flag chosen by onAttentionStatusChange.
	 */
	private void focus(final String userid, final String isFocus) {
		AsynTaskExcutor.AsynTaskRunnable<RspStringEntity> runnable = new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			public RspStringEntity run() {
				return mFocusServiceSession.focus(userid,
						mCurrentUser.getUserId(), isFocus);
			}

			public void finishedCallback(RspStringEntity t) {
				if (!responseFiter(t)) {
					t.getCode().equals("SUCCESS");
				}
			}
		};
		AsynTaskExcutor.executeTask(runnable);
	}

	@Override
	public void onAttentionStatusChange(User user) {
		// Toggles the state: a user currently followed sends "0", any other user sends "1".
		focus(user.getUserId(), user.isFocus() ? "0" : "1");
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search();
		}
		// True is returned for every action, so the editor action is always consumed, whether or
		// not a search ran.
		return true;
	}

	@Override
	public void onDestroy() {
		// Unregistering here matches the registration in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
