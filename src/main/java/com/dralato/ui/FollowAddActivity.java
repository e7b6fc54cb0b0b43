/*
 * Lets the user search for other users to follow. On start it shows a grid of up to 20 hot search
 * words from the focus service. Entering a query, tapping the search icon, or tapping a hot word
 * clears the results and fetches page one. Further pages load when the list asks for more. Network
 * calls go through AsynTaskExcutor: `run` does the request and `finishedCallback` updates the
 * views. Tapping a result opens that user's details screen. An EVENT_FINISH event closes the
 * screen.
 */
package com.dralato.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.FollowSearchAdapter;
import com.dralato.adapter.TagsAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.focus.RspGetSearchHotWords;
import com.dralato.bean.search.RspSearchUser;
import com.dralato.biz.session.BizFocusServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.WindowUtils;
import com.dralato.widget.EmptyLayout;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FollowAddActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, AdapterView.OnItemClickListener, YyOnListViewListener, TextView.OnEditorActionListener {
	private ImageView ivSearch;
	private EditText etSearch;
	/**
	 * Query sent for every page of the current search. It changes only when a search starts, so
	 * load-more pages keep using it even if the box has since been edited.
	 */
	private String strSearch = "";
	private GridView gvTags;
	private TagsAdapter mTagsAdapter;
	private YyPullListView lvResultList;
	private FollowSearchAdapter mSearchAdapter;
	private BizFocusServiceSession mFocusServiceSession;
	private EmptyLayout emptyLayout;
	private LinearLayout llHotSearch;
	/**
	 * Total result count reported by the last page response; it decides whether more pages exist.
	 */
	private int maxSize;
	private final int pageSize = 10;
	/**
	 * Next page to request. Reset to 1 by each new search and advanced only after a response shows
	 * more results remain.
	 */
	private int pageNo = 1;

	@Override
	public void initUi() {
		ivSearch = (ImageView) findViewById(R.id.search_icon);
		etSearch = (EditText) findViewById(R.id.search_edit);
		gvTags = (GridView) findViewById(R.id.girdview_tags);
		lvResultList = (YyPullListView) findViewById(R.id.result_listView);
		// Placeholder shown over the result list for both the error and the empty state.
		emptyLayout = new EmptyLayout(mContext, lvResultList);
		llHotSearch = (LinearLayout) findViewById(R.id.hot_search_layout);

		// Only load-more paging is used, which is why `onRefresh` does nothing.
		lvResultList.setPullRefreshEnable(false);
		ivSearch.setOnClickListener(this);
		gvTags.setOnItemClickListener(this);
		etSearch.setOnEditorActionListener(this);
		
		List<User> list = new ArrayList<User>();
		mSearchAdapter = new FollowSearchAdapter(mContext, list);
		lvResultList.setAdapter(mSearchAdapter);
		lvResultList.setAbOnListViewListener(this);
		// Kept hidden until a search starts, so the hot-word area is what the user sees first.
		lvResultList.setVisibility(View.INVISIBLE);
		lvResultList.setOnItemClickListener(this);
		
		mFocusServiceSession = new BizFocusServiceSession(mContext);
		
		// Must come after the session is created on the line above, because the background task
		// reads `mFocusServiceSession`.
		getSearchHotWords();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.category_txt);
		showContentView(R.layout.activity_followadd, FollowAddActivity.this);

		// Lets `onEventMainThread` receive YYEvent posts; `onDestroy` unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		int eventType = event.getEventType();
		switch (eventType) {
		case YYEvent.EVENT_FINISH:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_icon:
			// Starts a fresh search: hide hot words, drop old rows, read the query and restart at
			// page 1.
			llHotSearch.setVisibility(View.GONE);
			mSearchAdapter.removeAll();
			lvResultList.setVisibility(View.VISIBLE);
			strSearch = etSearch.getText().toString();
			pageNo = 1;
			searchFocus(false);
			break;
		}
	}

	private void getSearchHotWords() {
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetSearchHotWords>() {

			@Override
			public RspGetSearchHotWords run() {
				// Asks for 20 hot words, page 1.
				return mFocusServiceSession.getSearchHotWords(20, 1);
			}

			@Override
			public void finishedCallback(RspGetSearchHotWords result) {
				dismissLoadingDialog();
				// A true result from `responseFiter` marks a failed response, so the error view is
				// shown and no tags are set.
				if (responseFiter(result)) {
					emptyLayout.showError();
					return;
				}
				if (result.getResult() != null) {
					mTagsAdapter = new TagsAdapter(mContext, result.getResult()
							.getList());
					gvTags.setAdapter(mTagsAdapter);
				}
				// The adapter is still null when the response carried no result, so that case gets
				// the same empty state as an empty list.
				if (mTagsAdapter == null || mTagsAdapter.isEmpty()) {
					emptyLayout.showEmpty();
					gvTags.setVisibility(View.GONE);
					View view  = emptyLayout.getEmptyView();
					TextView tv = (TextView) view.findViewById(R.id.textViewMessage);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
					int height = WindowUtils.getDisplayHeight(mContext);
					// Places the empty message about a quarter of the way down the screen. For
					// example, a 1600-pixel-high display gives 400 minus the value
					// `WindowUtils.dip2px` returns for 30.
					params.topMargin = (int) ((height / 4.0)-WindowUtils.dip2px(mContext, 30));
					view.setLayoutParams(params);
					tv.setText(R.string.no_search_appoint_list);
					Drawable topDrawable = getResources().getDrawable(R.drawable.icon_female_search);
					topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
					tv.setPadding(0, 20, 0, 0);
					tv.setCompoundDrawables(null, topDrawable, null, null);
				}
			}
		});
	}

	private void searchFocus(final boolean isloadmore) {
		// The first page uses the blocking loading dialog. A load-more request relies on the
		// list's footer, which the callback stops.
		if(!isloadmore){
			showLoadingDialog();		
		}
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspSearchUser>() {

			@Override
			public RspSearchUser run() {
				return mFocusServiceSession.searchFocus(strSearch, pageSize, pageNo);
			}

			@Override
			public void finishedCallback(RspSearchUser result) {
				if(isloadmore){
					lvResultList.stopLoadMore();
				}else{
					dismissLoadingDialog();	
				}
				if (responseFiter(result)) {
					emptyLayout.showError();
					return;
				}
				// Paging example with a total of 25. After page 1, 25 > 10, so load-more is
				// enabled and `pageNo` becomes 2. After page 2, 25 > 20, so it becomes 3. After
				// page 3, 25 > 30 is false, so load-more is switched off.
				maxSize = result.getResult().getPageModel().getTotalSize();
				if (maxSize > pageNo * pageSize){
					lvResultList.setPullLoadEnable(true);
					pageNo++;
				}else{
					lvResultList.setPullLoadEnable(false);
				}
				// Appends to existing rows. New searches clear the adapter beforehand, so only
				// load-more pages accumulate.
				mSearchAdapter.addAll(result.getResult().getList());				
				// Checked after appending, so the empty state appears only when the whole result
				// set is empty, not when a later page is.
				if (mSearchAdapter == null || mSearchAdapter.isEmpty()) {
					emptyLayout.showEmpty();
					gvTags.setVisibility(View.GONE);
					View view  = emptyLayout.getEmptyView();
					TextView tv = (TextView) view.findViewById(R.id.textViewMessage);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
					int height = WindowUtils.getDisplayHeight(mContext);
					params.topMargin = (int)((height / 4.0)-WindowUtils.dip2px(mContext, 30));
					view.setLayoutParams(params);
					tv.setText(R.string.no_search_appoint_list);
					Drawable topDrawable = getResources().getDrawable(R.drawable.icon_female_search);
					topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
					tv.setPadding(0, 20, 0, 0);
					tv.setCompoundDrawables(null, topDrawable, null, null);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.girdview_tags) {
			mSearchAdapter.removeAll();
			// The tapped hot word becomes the query and is also copied into the search box.
			strSearch = mTagsAdapter.getItem(position).getName();
			etSearch.setText(strSearch);
			pageNo = 1;
			searchFocus(false);
			llHotSearch.setVisibility(View.GONE);
			lvResultList.setVisibility(View.VISIBLE);
		} else if (parent.getId() == R.id.result_listView) {// 跳转到用户详情
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			intent.putExtra("permission", "");
			intent.putExtra("user", mSearchAdapter.getItem(position - 1));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Fetches the page number stored by the previous response, using the stored query.
		searchFocus(true);		
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Same sequence as the search icon, triggered by the keyboard's search key.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			llHotSearch.setVisibility(View.GONE);
			mSearchAdapter.removeAll();
			lvResultList.setVisibility(View.VISIBLE);
			strSearch = etSearch.getText().toString();
			pageNo = 1;
			searchFocus(false);
			
			return true;
		}
		// Other editor actions are reported as handled as well.
		return true;
	}
}
