/*
 * Shows two switchable lists of users: the people the logged-in user follows and that user's fans.
 * Both lists are backed by a local database, and network results overwrite it. initUi builds both
 * panels from the same layout and fills each adapter straight from the database. It then starts
 * background loads for both lists and for an invite count. Each load callback replaces the stored
 * rows only when responseFiter returns false, rebuilds the adapter from the database, and shows an
 * empty view if nothing is left. Search, pull-to-refresh, tab taps and an EventBus refresh event
 * all reuse these reload paths, and follow toggles from either adapter are sent to the server.
 */
package com.dralato.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.dralato.ui.FollowAddActivity;
import com.dralato.ui.ForMeettingActivity;
import com.dralato.ui.UserInfoActivity;
import com.dralato.ui.base.BaseFragment;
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

public class FollowFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener,
		YyOnListViewListener, AdapterView.OnItemClickListener,AttentionAdapter.onAttentionStatusChangeListener, TextView.OnEditorActionListener {
	/**
	 * Tab headers and plus-buttons; tapping either plus-button, or followaddLay itself, only hides
	 * followaddLay.
	 */
	private LinearLayout followaddLay, titleOneLay, titleTwoLay,
			followaddOneLay, followaddTwoLay;// 关注\粉丝旁的加号，2个title
	private ViewSwitcher mViewSwitcher;
	private YyPullListView lvAttention;
	private YyPullListView lvFans;
	private TextView myFollowIconTxt, followquanIconTxt;
	private View followarrawOneView, followarrawTwoView;
	private AttentionAdapter mAttentionAdapter;
	private AttentionAdapter mFansAdapter;
	/**
	 * The two pages of mViewSwitcher, inflated from the same layout; every action decides which
	 * list to act on by comparing getCurrentView against these references.
	 */
	private View viewAttention, ViewFans;// 关注、粉丝view
	public static final int FOLLOW_RESULT_CODE = 9;
	/**
	 * Last accepted search text for each panel; an empty value makes the empty view show the
	 * no-list message instead of the no-search-result message.
	 */
	private String keyword = "";
	private String keyword_fance = "";
	private EditText etAttentionSearch,etFanceSearch;

	/**
	 * Load modes passed to getList and getListFance; they only choose which progress indicator the
	 * callback stops.
	 */
	private final int NORMAL = 0;
	private final int REFRESH = 1;
	private final int LOADMORE = 2;
	private TextView tvPublishTip;
	private BizFocusServiceSession mFocusServiceSession;
	private BizInviteSession mInviteSession;

	private User mCurrentUser;
	/**
	 * Request code used when opening the user-detail screen from onItemClick.
	 */
	private final int REQUEST_CODE = 5;

	private EmptyLayout emptyLayoutAttention;
	private EmptyLayout emptyLayoutFans;

	@Override
	public void onCreateView(Bundle savedInstanceState) {
		setTitleVisiable(View.GONE);
		showContentView(R.layout.fragment_follow, this);
	}

	public static FollowFragment instantiation(int position) {
		FollowFragment pageFragment = new FollowFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registering here lets onEventMainThread receive refresh events for the fragment's whole
		// life; onDestroy unregisters, so the two calls must stay paired.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView()
					.setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void initUi() {
		// The sessions and mCurrentUser must be set before any load below, because every
		// background task reads mCurrentUser.getUserId().
		mFocusServiceSession = new BizFocusServiceSession(mContext);
		mInviteSession = new BizInviteSession(mContext);

		mCurrentUser = new BizUserServiceSession(mContext).getLoginUesr();

		followarrawOneView = findViewById(R.id.followarrawoneview);
		followarrawTwoView = findViewById(R.id.followarrawtwoview);
		followaddLay = (LinearLayout) findViewById(R.id.followaddlay);
		followaddOneLay = (LinearLayout) findViewById(R.id.followaddonelay);
		followaddTwoLay = (LinearLayout) findViewById(R.id.followaddtwolay);
		titleOneLay = (LinearLayout) findViewById(R.id.myfollowtitleonelay);
		titleTwoLay = (LinearLayout) findViewById(R.id.myfollowtitletwolay);
		myFollowIconTxt = (TextView) findViewById(R.id.myfollowicon_txt);
		followquanIconTxt = (TextView) findViewById(R.id.fanceicon_txt);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.followviewswitcher);
		// Inflated with a null parent, so the view gets its layout params only when it is added to
		// mViewSwitcher further down.
		viewAttention = LayoutInflater.from(mContext).inflate(
				R.layout.myfollows_view, null);
		tvPublishTip = (TextView) viewAttention.findViewById(R.id.follow_publish_tip);
		RelativeLayout rlPublish = (RelativeLayout) viewAttention.findViewById(R.id.publish_layout);
		rlPublish.setOnClickListener(this);
		lvAttention = (YyPullListView) viewAttention
				.findViewById(R.id.attenion_listview);
		lvAttention.setAbOnListViewListener(this);
		// 空界面逻辑
		emptyLayoutAttention = new EmptyLayout(mContext, lvAttention);
		ImageView ivSearch = (ImageView) viewAttention.findViewById(R.id.meetplace_search_img);
		ivSearch.setOnClickListener(this);
		ImageView ivAttentionAdd = (ImageView) viewAttention.findViewById(R.id.followtitleRight);
		ivAttentionAdd.setVisibility(View.VISIBLE);
		ivAttentionAdd.setOnClickListener(this);
		etAttentionSearch = (EditText) viewAttention.findViewById(R.id.meetplace_search_edit);
		etAttentionSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etAttentionSearch.setFilters(new InputFilter[] { new EmojiInputFilter() });
		etAttentionSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					handled = true;
				}
				return handled;
			}
		});
		// The third constructor argument differs between the two adapters (2 here, 1 for fans);
		// both adapters report follow toggles back to onAttentionStatusChange.
		mAttentionAdapter = new AttentionAdapter(mContext,new ArrayList<User>(),2);
		mAttentionAdapter.setOnAttentionStatusChangeListener(this);
		lvAttention.setAdapter(mAttentionAdapter);
		lvAttention.setOnItemClickListener(this);
		// Only pull-to-refresh is enabled; load-more stays off for both lists.
		lvAttention.setPullLoadEnable(false);

		ViewFans = LayoutInflater.from(mContext).inflate(
				R.layout.myfollows_view, null);
		// 将“发布”按钮隐藏
		ViewFans.findViewById(R.id.publish_layout).setVisibility(View.GONE);
		lvFans = (YyPullListView) ViewFans.findViewById(R.id.attenion_listview);
		lvFans.setAbOnListViewListener(this);
		lvFans.setPullLoadEnable(false);
		emptyLayoutFans = new EmptyLayout(mContext,lvFans);
		mFansAdapter = new AttentionAdapter(mContext,new ArrayList<User>(),1);
		lvFans.setAdapter(mFansAdapter);
		mFansAdapter.setOnAttentionStatusChangeListener(this);
		lvFans.setOnItemClickListener(this);
		ImageView ivSearch2 = (ImageView) ViewFans.findViewById(R.id.meetplace_search_img);
		ivSearch2.setOnClickListener(this);
		etFanceSearch = (EditText) ViewFans.findViewById(R.id.meetplace_search_edit);
		etFanceSearch.setFilters(new InputFilter[] { new EmojiInputFilter() });
		etFanceSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etFanceSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                }
                return false;
            }
		});
		// Child 0 is the following panel and child 1 is the fans panel; onClick switches between
		// them by these indexes.
		mViewSwitcher.addView(viewAttention);
		mViewSwitcher.addView(ViewFans);
		mViewSwitcher.setDisplayedChild(0);

		titleOneLay.setOnClickListener(this);
		titleTwoLay.setOnClickListener(this);
		followaddOneLay.setOnClickListener(this);
		followaddTwoLay.setOnClickListener(this);
		followaddLay.setOnClickListener(this);
		// A TextView keeps only one editor-action listener, so these calls replace the anonymous
		// listeners set above, and the IME search action is handled by this class's
		// onEditorAction.
		etAttentionSearch.setOnEditorActionListener(this);
		etFanceSearch.setOnEditorActionListener(this);

		// 这里我先从本地直接数据库中取出粉丝列表的数据。为粉丝列表适配器添加数据
		mFansAdapter.removeAll();
		// Cached rows appear at once. getAllUser's first argument picks the list (0 for following,
		// 1 for fans, matching what getList and getListFance save), and a null keyword returns all
		// rows.
		mFansAdapter.addAll(DBUtils.getAllUser(1,null));
		// 从本地数据库获取数据
		mAttentionAdapter.removeAll();
		List<User> listUser = DBUtils.getAllUser(0, null);
		mAttentionAdapter.addAll(listUser);

		// 获取关注列表
		getList(NORMAL);
        // 获取粉丝列表
		getListFance(NORMAL);
		getConcernedInviteCount();

		// These run before the background loads finish, so the empty view reflects only the cached
		// rows; each load callback checks again.
		showEmptyAttentionOrNot();
		showEmptyFansOrNot();
	}

	/**
	 * 当关注的数据为空时，显示EmptyLayout
	 * */
	private void showEmptyAttentionOrNot() {
		if (mAttentionAdapter.isEmpty()) {
			// 判断，是在搜索的时候数据为空显示的错误界面 还是关注为空如约错误界面
			emptyLayoutAttention.showEmpty();
			final View view = emptyLayoutAttention.getEmptyView();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The 30dp top margin is converted to pixels by WindowUtils.dip2px and applied through
			// RelativeLayout params.
			params.topMargin = WindowUtils.dip2px(mContext, 30.0F);
			view.setLayoutParams(params);
			TextView tv = (TextView) view.findViewById(R.id.textViewMessage);
			// An empty keyword means the following list itself is empty, so the no-following icon
			// and message appear; otherwise the last search found nothing.
			if (TextUtils.isEmpty(keyword)) {
				Drawable right = getResources().getDrawable(
						R.drawable.icon_male_group);
				right.setBounds(0, 0, right.getMinimumWidth(),
						right.getMinimumHeight());
				tv.setPadding(0, 20, 0, 0);
				tv.setCompoundDrawables(null, right, null, null);
				
				tv.setText(R.string.no_attenion_list);
			} else {
				Drawable right = getResources().getDrawable(
						R.drawable.icon_female_search);
				right.setBounds(0, 0, right.getMinimumWidth(),
						right.getMinimumHeight());
				tv.setPadding(0, 20, 0, 0);
				tv.setCompoundDrawables(null, right, null, null);
				tv.setText(R.string.no_search_result);
			}
		}
	}

	/**
	 * 搜索
	 * */
	private void search() {
		// Acts on whichever panel is showing, and the two panels treat blank input differently.
		if (mViewSwitcher.getCurrentView() == viewAttention) {
			// Blank or whitespace-only text on the following panel only shows a toast and keeps
			// the current rows and keyword, so "  " changes nothing; accepted text is stored
			// untrimmed.
			if (!TextUtils.isEmpty(etAttentionSearch.getText().toString().trim())) {
				keyword = etAttentionSearch.getText().toString();
				mAttentionAdapter.removeAll();
				mAttentionAdapter.addAll(DBUtils.getAllUser(0, keyword));
				showEmptyAttentionOrNot();
			} else {
				BaseToast.showCenterToast(R.string.enter_keyword,
						Toast.LENGTH_SHORT);
			}
		} else if (mViewSwitcher.getCurrentView() == ViewFans) {
			// On the fans panel the text is not trimmed, so "  " is searched as it stands, while
			// empty text resets keyword_fance and lists all fans again.
			if (!TextUtils.isEmpty(etFanceSearch.getText().toString())) {
				keyword_fance = etFanceSearch.getText().toString();
			} else {
				// 关键字为空时显示所有数据 而不是上一次的搜索结果。
				keyword_fance = "";
			}
			mFansAdapter.removeAll();
			mFansAdapter.addAll(DBUtils.getAllUser(1, keyword_fance));
			showEmptyFansOrNot();
		}
	}

	/**
	 * 当粉丝数据为空的时候显示错误界面
	 * */
	private void showEmptyFansOrNot() {
		if (mFansAdapter.isEmpty()) {
			emptyLayoutFans.showEmpty();
			
			final View view = emptyLayoutFans.getEmptyView();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = WindowUtils.dip2px(mContext, 30.0F);
			view.setLayoutParams(params);
			TextView tv = (TextView) view.findViewById(R.id.textViewMessage);
			if(TextUtils.isEmpty(keyword_fance)){
				Drawable right = getResources().getDrawable(R.drawable.icon_male_error);
				right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
				tv.setPadding(0, 20, 0, 0);
				tv.setCompoundDrawables(null, right, null, null);
				tv.setText(R.string.no_fans_list);
			}else{
			    Drawable right = getResources().getDrawable(R.drawable.icon_female_search);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                tv.setPadding(0, 20, 0, 0);
                tv.setCompoundDrawables(null, right, null, null);
			    tv.setText(R.string.no_search_result);
			}
		}
	}

	/**
	 * 接受eventbus消息，刷新数据。
	 * */
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_REFRESH_FOLLOW) {
			// 重新获取关注数据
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
	 * Public reload entry point. The null check skips it until initUi has created the sessions,
	 * and initUi also sets mCurrentUser in that same pass.
	 */
	public void Refresh() {
		if (mFocusServiceSession != null) {
			// 获取关注列表
			getList(NORMAL);
			// 获取粉丝列表
			getListFance(NORMAL);
			getConcernedInviteCount();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myfollowtitleonelay:
			// The panel switches only when another panel is showing, so a repeat tap does not
			// reload; the tab colours and underline swap to mark the chosen tab.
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
				// 切到关注面板时，重新获取数据。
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
				// 切到粉丝面板时，重新获取数据。
				getListFance(NORMAL);
			}
			break;
		case R.id.followaddlay:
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
			//去添加关注
			Intent intent = new Intent();
			intent.setClass(mContext, FollowAddActivity.class);
			startActivity(intent);
			break;
		case R.id.publish_layout:
			Intent _intent2 = new Intent();
			_intent2.setClass(mContext, ForMeettingActivity.class);
			// Passes the logged-in user's id under the same key that the Find tab's friend-circle
			// row uses.
			_intent2.putExtra("intent_key", mCurrentUser.getUserId());
			startActivity(_intent2);
			break;
		default:
			break;
		}
	}

	// 获取关注列表
	private void getList(final int type) {
		// run fetches the "focus" list for the current user and finishedCallback applies it; type
		// only decides which indicator stops, so REFRESH stops the pull header of lvAttention.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspgetList>() {
			@Override
			public RspgetList run() {
				return mFocusServiceSession
						.getAllList(mCurrentUser.getUserId(), "focus");
			}

			@Override
			public void finishedCallback(RspgetList response) {
				if (type == NORMAL) {
					dismissLoadingDialog();
				} else if (type == REFRESH) {
					lvAttention.stopRefresh();
				} else if (type == LOADMORE) {
					lvAttention.stopLoadMore();
				}
				// Stored following rows are replaced only when responseFiter returns false. The
				// list is rebuilt from the database either way, so a filtered response still shows
				// the previously cached rows.
				if (!responseFiter(response)) {
					DBUtils.deleteAllFoucsUser();
					DBUtils.saveFoucsUsers(response.getResult());
				}
				// 将本地获取的数据更新到界面上
				mAttentionAdapter.removeAll();
				mAttentionAdapter.addAll(DBUtils.getAllUser(0, null));
				showEmptyAttentionOrNot();
			}
		});
	}

	// 获取粉丝列表
	private void getListFance(final int type) {
		// Same flow as getList, but for the "fans" list, lvFans and the fans rows.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspgetList>() {
			@Override
			public RspgetList run() {
				return mFocusServiceSession.getAllList(mCurrentUser.getUserId(), "fans");
			}
			@Override
			public void finishedCallback(RspgetList response) {
				if (type == NORMAL) {
					dismissLoadingDialog();
				} else if (type == REFRESH) {
					lvFans.stopRefresh();
				} else if (type == LOADMORE) {
					lvFans.stopLoadMore();
				}
				if (!responseFiter(response)) {
					DBUtils.deleteAllFansUser();
					DBUtils.saveFansUsers(response.getResult());
				}
				mFansAdapter.removeAll();
				mFansAdapter.addAll(DBUtils.getAllUser(1, null));
				showEmptyFansOrNot();
			}
		});
	}

	// 获取关注的人的邀约数量
	private void getConcernedInviteCount() {
		// Fetches a count from the invite session for the tip above the following list; on a
		// filtered response the tip keeps its previous text.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				return mInviteSession.getConcernedInviteCount(mCurrentUser
						.getUserId());
			}

			@Override
			public void finishedCallback(RspStringEntity response) {
				if (!responseFiter(response)) {
					// 服务端返回的内容需转义后再拼入HTML
					String countHtml = "<font color='#006fba'>"
							+ TextUtils.htmlEncode(String.valueOf(response.getResult())) + "</font>";
					// The escaped count is wrapped in a font tag, formatted into
					// follows_publish_tip and parsed by Html.fromHtml, so a result of 3 shows as a
					// coloured 3 inside the tip.
					String tip = getResources().getString(
							R.string.follows_publish_tip, countHtml);
					tvPublishTip.setText(Html.fromHtml(tip));
				}
			}
		});
	}

	/**
	 * Pull-to-refresh callback shared by both lists. It hides the error and empty views of both
	 * panels, then clears and reloads only the visible panel.
	 */
	@Override
	public void onRefresh() {
		// 刷新的时候，将错误View和空View隐藏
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

	/**
	 * Load-more callback; initUi disables load-more on both lists.
	 */
	@Override
	public void onLoadMore() {
		if (mViewSwitcher.getCurrentView() == viewAttention) {
			getList(LOADMORE);
		} else if (mViewSwitcher.getCurrentView() == ViewFans) {
			getListFance(REFRESH);
		}
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * position is shifted down by one before indexing the adapter, so the row at position 1 maps
	 * to adapter entry 0; the user comes from whichever panel is showing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, UserInfoActivity.class);
		/*
		 * 如果点击关注列表的用户进入到个人详情，则此时进入的是陌生人的信息，直接写死传过去的是空字符串。
		 */
		intent.putExtra("permission", "");
		if (mViewSwitcher.getCurrentView() == viewAttention) {
            intent.putExtra("user", mAttentionAdapter.getItem(position-1));
        } else if (mViewSwitcher.getCurrentView() == ViewFans) {
            intent.putExtra("user", mFansAdapter.getItem(position-1));
        }
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 关注和取关
	 * 
	 * @param userid
	 *            ： 取关的用户的id
	 * @param isFocus
	 *            ：1代表关注,0代表取关
	 */
	private void focus(final String userid, final String isFocus) {
		// Sends the change for userid on behalf of the current user; the list is not reloaded
		// here.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				return mFocusServiceSession.focus(userid,
						mCurrentUser.getUserId(), isFocus);
			}

			@Override
			public void finishedCallback(RspStringEntity response) {
				if (!responseFiter(response)) {
					response.getCode().equals("SUCCESS");
				}

			}
		});
	}

	@Override
	public void onAttentionStatusChange(User user) {
		// A user already followed is sent "0" to unfollow, and a user not followed is sent "1" to
		// follow, per focus's parameter rule.
		focus(user.getUserId(), user.isFocus() ? "0" : "1");
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME search action triggers search, but returning true consumes every editor
		// action, Enter included.
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			search();
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base teardown, so no EventBus refresh reaches a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}



}
