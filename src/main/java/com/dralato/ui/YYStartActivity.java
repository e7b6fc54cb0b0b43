/*
 * Shows a paged, searchable grid of users fetched through BizUserServiceSession.searchInviteStar,
 * six per page. Pull-down, the search icon and the keyboard search action all set pageNo back to
 * 1, restore both pull directions and call loadData(false), which rebuilds the adapter. Pull-up
 * calls loadData(true), which appends to the existing adapter. loadData runs the request through
 * AsynTaskExcutor. Its callback either shows the grid, shows a no-result panel, or shows an error
 * panel whose button retries. pageNo, strSearch and the pull mode are shared across these paths,
 * so pageNo always names the next page to request.
 */
package com.dralato.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshGridView;
import com.dralato.R;
import com.dralato.adapter.StartAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.search.RspSearchUser;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class YYStartActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

	private BizUserServiceSession mUserSession;
	private PullToRefreshGridView mPullRefreshListView;
	private StartAdapter mAdapter;
	private ImageView ivSearch;
	private String strSearch = "";
	private EditText etSearch;
	private int maxSize;
	private LinearLayout view;
	private TextView tvMessage;
	private Button btnAction;
	private final int pageSize = 6;
	private int pageNo = 1;
	private List<User> mDatas = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for EventBus so onEventMainThread receives finish events; onDestroy
		// unregisters before calling the base class.
		EventBus.getDefault().register(this);
		setTitleVisiable(View.VISIBLE);
		setTitleText("邀约明星");
		// Passes this activity as the InitUI callback, so initUi is where the views are looked up.
		this.showContentView(R.layout.activity_start, this);
	}

	@Override
	public void initUi() {
		mPullRefreshListView = (PullToRefreshGridView) this
				.findViewById(R.id.pull_refresh_grid);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Restores pull-up, which loadData switches off once the last page has
						// arrived.
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						pageNo = 1;
						loadData(false);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						loadData(true);

					}
				});

		ivSearch = (ImageView) findViewById(R.id.mine_invitation_search_img);
		etSearch = (EditText) findViewById(R.id.mine_invitation_search_edit);
		ivSearch.setOnClickListener(this);
		etSearch.setOnEditorActionListener(this);
		// Blocks emoji and caps the query at 11 characters.
		etSearch.setFilters(new InputFilter[] { new EmojiInputFilter(),// 限制emoji表情输入
				new InputFilter.LengthFilter(11) });// 限制输入长度

		view = (LinearLayout) findViewById(R.id.start_lin_empty);
		tvMessage = (TextView) findViewById(R.id.start_tv_message);
		btnAction = (Button) findViewById(R.id.start_btn_action);

		mPullRefreshListView.setOnItemClickListener(this);

		// The session must exist before the first loadData, because the background run() calls it.
		mUserSession = new BizUserServiceSession(mContext);
		loadData(false);
	}

	/**
	 * @Description:加载明星列表数据
	 * @param:是否是加载更多
	 */
	private void loadData(final boolean isLoadmore) {
		// Only fresh loads show the modal dialog; a load-more relies on the pull widget's own
		// indicator, which the callback closes.
		if (!isLoadmore) {
			showLoadingDialog(R.string.loading);
		}
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspSearchUser>() {

					@Override
					public RspSearchUser run() {
						RspSearchUser rsp = null;
						try {
							// Any exception leaves rsp null, and responseFiter then treats it as a
							// failure.
							rsp = mUserSession.searchInviteStar(pageSize,
									pageNo, strSearch);
						} catch (Exception e) {
						}
						return rsp;
					}

					@Override
					public void finishedCallback(RspSearchUser rsp) {
						if (!isLoadmore) {
							dismissLoadingDialog();
						} else {
							mPullRefreshListView.onRefreshComplete();
						}
						mPullRefreshListView.onRefreshComplete();
						// responseFiter returns false only for a success code; on every failure it
						// has already shown its own toast where applicable.
						if (!responseFiter(rsp)) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							view.setVisibility(View.GONE);
							maxSize = rsp.getResult().getPageModel()
									.getTotalSize();

							// pageNo advances only while more items remain. For example, with a
							// total of 14: after page 1, 14 > 6 so pageNo becomes 2; after page 2,
							// 14 > 12 so it becomes 3; after page 3, 14 > 18 is false, so pull-up
							// is disabled.
							if (maxSize > pageNo * pageSize) {
								pageNo++;
							} else {
								mPullRefreshListView
										.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							}
							// Appending requires an adapter from an earlier fresh load; mDatas
							// collects only the appended users.
							if (isLoadmore) {
								for (User u : rsp.getResult().getList()) {
									mAdapter.add(u);
									mDatas.add(u);
								}
							} else {
								mAdapter = new StartAdapter(mContext, rsp
										.getResult().getList());
								mPullRefreshListView.setAdapter(mAdapter);
							}
							// Reached after a successful response with no items; shows the
							// no-result text with an icon above it and hides the retry button.
							if (mAdapter == null || mAdapter.isEmpty()) {
								mPullRefreshListView.setVisibility(View.GONE);
								view.setVisibility(View.VISIBLE);

								Drawable right = getResources().getDrawable(
										R.drawable.icon_female_search);
								right.setBounds(0, 0, right.getMinimumWidth(),
										right.getMinimumHeight());
								tvMessage.setPadding(0, 20, 0, 0);
								tvMessage
										.setText(R.string.no_search_result);
								tvMessage.setCompoundDrawables(null, right,
										null, null);
								btnAction.setVisibility(View.GONE);
							}
						} else {
							// Failure path: hides the grid and wires the button to onClick, where
							// start_btn_action triggers another loadData.
							mPullRefreshListView.setVisibility(View.GONE);
							view.setVisibility(View.VISIBLE);
							btnAction.setVisibility(View.VISIBLE);
							Drawable right = getResources().getDrawable(
									R.drawable.icon_error);
							right.setBounds(0, 0, right.getMinimumWidth(),
									right.getMinimumHeight());
							tvMessage.setPadding(0,
									WindowUtils.dip2px(mContext, 50.0F), 0, 0);
							tvMessage.setText(R.string.error_message);
							tvMessage.setCompoundDrawables(null, right, null,
									null);
							btnAction.setOnClickListener(YYStartActivity.this);
							btnAction.setText(R.string.refresh);

						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_btn_action:
			// 首次加载失败时没有适配器，只能重新加载
			loadData(mAdapter != null && pageNo > 1);
			break;
		case R.id.mine_invitation_search_img:
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			pageNo = 1;
			hideSoftInput();
			strSearch = etSearch.getText().toString();
			loadData(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter holds User objects, so the clicked item is cast directly.
		User user = (User) parent.getAdapter()
				.getItem(position);
		// Tapping the logged-in user's own entry opens MineActivity; any other user opens
		// UserInfoActivity with the User and an empty permission extra.
		if(YYTools.IsLoginUser(user.getUserId(), mContext)){
			Intent intent_mine = new Intent(mContext, MineActivity.class);
			startActivity(intent_mine);
		}else{
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("permission", "");
			startActivity(intent);
		}
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 搜索功能
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			pageNo = 1;
			strSearch = etSearch.getText().toString();
			loadData(false);
		}
		// Returns true for every action id, so the editor consumes non-search actions too.
		return true;
	}
}
