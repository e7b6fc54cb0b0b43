/*
 * Shows a paged list of people the user might want to meet near the stored location, optionally
 * filtered by a keyword, and opens either a tapped person's profile or the user's own. initUi
 * builds the list with load-more on and pull-to-refresh off, reads latitude, longitude and city
 * code once, then requests the first page. The search button and the keyboard search action reset
 * pageNo and the keyword and replace the list. The list's load-more appends the next page, and the
 * error view's button retries. getMightWantToSee runs the request on a background task; its
 * callback advances pageNo, toggles load-more and the end-of-list footer, and shows an empty view
 * when nothing is listed.
 */
package com.dralato.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.SeeSomeOneAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.User;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.user.RspGetMightWantToSeeList;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools;
import com.dralato.widget.EmptyLayout;
import com.dralato.widget.pullview.YyPullListView;
import com.dralato.widget.pullview.listener.YyOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//maybe want to see
public class SeeSomeOneActivity extends BaseActivity implements IBaseView.InitUI,View.OnClickListener,YyOnListViewListener,TextView.OnEditorActionListener{
	
	private EditText etSearch;
	private ImageView ivSearch;
	private SeeSomeOneAdapter mAdapter;
	private BizUserServiceSession mUserServiceSession;
	private YyPullListView mListView;
	private View view_foot;
	
	private double lat;//location latitude, longitude and city code
	private double lon;
	private String code;
	
	private EmptyLayout emptyLayout;
	private int mMaxSize;
	/**
	 * Keyword sent with each request; it changes only when a search starts, so load-more keeps the
	 * filter of the last search.
	 */
	private String keyword = "";

	private final int pageSize = 8;
	/**
	 * Page to request next; incremented only after a response shows that further results exist.
	 */
	private int pageNo = 1;
	
	/**
	 * Request modes for getMightWantToSee; they decide which progress indicator is cleared and
	 * whether results are appended or replace the adapter.
	 */
	private final int SEARCH = 1;
	private final int LOADMORE = 2;
	private final int NORMAL = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisiable(View.GONE);
		EventBus.getDefault().register(this);
		setTitleText("可能想见的人");
		showContentView(R.layout.activity_see_some_one, this);
	}
	
	@Override
	public void initUi() {
		mUserServiceSession = new BizUserServiceSession(mContext);
		
		etSearch = (EditText)findViewById(R.id.mine_invitation_search_edit);
		ivSearch = (ImageView)findViewById(R.id.mine_invitation_search_img);
		
		etSearch.setOnEditorActionListener(this);
		// Input drops characters the EmojiInputFilter rejects and is capped at 11 characters.
		etSearch.setFilters(new InputFilter[]{new EmojiInputFilter(),new InputFilter.LengthFilter(11)});
		ivSearch.setOnClickListener(this);
		
		view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, null);
		view_foot.setVisibility(View.GONE);
		view_foot.setBackgroundColor(getResources().getColor(R.color.treegray));
		
		mListView = (YyPullListView) findViewById(R.id.start_listView);
		emptyLayout = new EmptyLayout(mContext, mListView);
		emptyLayout.setErrorButtonClickListener(this);
		
		List<User> list=new ArrayList<User>();
		mAdapter = new SeeSomeOneAdapter(mContext, list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User user = (User) parent.getAdapter().getItem(position);
				// The item is read before the check, but the last position, where the footer sits,
				// opens nothing; YYTools.IsLoginUser chooses between the user's own profile and
				// another user's page.
				if (position!= parent.getAdapter().getCount() - 1) {
					if (YYTools.IsLoginUser(user.getUserId(), mContext)) {//check out me
						Intent intent = new Intent(mContext, MineActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, UserInfoActivity.class);			
						intent.putExtra("user", user);
						intent.putExtra("permission", "");
						startActivity(intent);
					}
				}
			}
		});
		
		// Only loading more is used; onRefresh and onScroll are empty.
		mListView.setPullRefreshEnable(false);
		mListView.setAbOnListViewListener(this);				
		mListView.addFooterView(view_foot);
		
		LocationBean lb = (LocationBean)SharedPreferenceUtils.getObject(this, "locationbean");
		// Coordinates are stored as strings and parsed once; a value that is not a number makes
		// Double.valueOf throw NumberFormatException.
		lat = Double.valueOf(lb.getLatitude());
		lon = Double.valueOf(lb.getLongtitude());
		code = lb.getCode();
		
		showLoadingDialog();
		getMightWantToSee(NORMAL);
	}
	
	@Override
	public void onEventMainThread(YYEvent event) {
        switch (event.getEventType()) {
            case YYEvent.EVENT_FINISH:
                finish();
                break;
        }
    }
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so YYEvent delivery stops before the activity is
		// torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * NORMAL (first load or later-page retry) and LOADMORE append results; SEARCH replaces the adapter. Stale
	 * error and empty views are hidden before each request.
	 */
	private void getMightWantToSee(final int type){
		View errView = emptyLayout.getErrorView();
		if (null != errView) {
			errView.setVisibility(View.GONE);
		}
		View emView = emptyLayout.getEmptyView();
		if (null != emView) {
			emView.setVisibility(View.GONE);
		}
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMightWantToSeeList>() {

			@Override
			public RspGetMightWantToSeeList run() {
				return mUserServiceSession.getMightWantToSee(lat, lon, pageSize, pageNo, keyword ,code);
			}

			@Override
			public void finishedCallback(RspGetMightWantToSeeList t) {
				// Full loads showed the loading dialog, while LOADMORE is driven by the list's own
				// footer, which stopLoadMore ends.
				if (type == NORMAL || type == SEARCH) {
					dismissLoadingDialog();
				}else{
					mListView.stopLoadMore();
				}
				// A failed response shows the error view, whose button retries with SEARCH on page 1, else NORMAL.
				if (responseFiter(t))  {
					emptyLayout.showError();
					return;
				}
				mMaxSize = t.getResult().getPageModel().getTotalSize();
				// With 8 per page and 20 people: page 1 gives 20 > 8, so pageNo becomes 2; page 2
				// gives 20 > 16, so it becomes 3; page 3 gives 20 > 24, which is false, so
				// load-more is switched off and the end footer is shown.
				if (mMaxSize > pageNo*pageSize) {
					mListView.setPullLoadEnable(true);
					pageNo++;
					view_foot.setVisibility(View.GONE);
					mListView.removeFooterView(view_foot);
				}else{
					mListView.setPullLoadEnable(false);
					// Removed and then re-added, so the footer appears once, at the end.
					mListView.removeFooterView(view_foot);
					view_foot.setVisibility(View.VISIBLE);
					mListView.addFooterView(view_foot);					
				}
				if (type == NORMAL || type == LOADMORE) {
					mAdapter.addAll(t.getResult().getList());
				}else{	
					// A search builds a new adapter from this page alone, dropping earlier rows.
					mAdapter = new SeeSomeOneAdapter(mContext, t.getResult().getList());
					mListView.setAdapter(mAdapter);
				}
				
				// Example of the margin: on a 1920-pixel-high display where 30 dp is 90 pixels,
				// the empty view starts 1920/4 - 90 = 390 pixels down.
				if (null == mAdapter || mAdapter.isEmpty()) {
					emptyLayout.showEmpty();
					View emptyView = emptyLayout.getEmptyView();
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					int height = WindowUtils.getDisplayHeight(mContext);
					layoutParams.topMargin = (int) (height/4.0 - WindowUtils.dip2px(mContext, 30));
					emptyView.setLayoutParams(layoutParams);
					TextView tv = (TextView) emptyView.findViewById(R.id.textViewMessage);
					tv.setText(R.string.no_search_result);
					Drawable drawable= getResources().getDrawable(R.drawable.icon_female_search);               
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv.setPadding(0, 20, 0, 0);
					tv.setCompoundDrawables(null, drawable, null, null);
				}
			}
		});	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_invitation_search_img:
		    hideSoftInput();
			pageNo = 1;
			keyword = etSearch.getText().toString();
			showLoadingDialog();
			getMightWantToSee(SEARCH);
			break;
		case R.id.buttonError:
			// A failed request leaves pageNo unchanged, so the retry fetches the same page again.
			getMightWantToSee(pageNo == 1 ? SEARCH : NORMAL);
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		getMightWantToSee(LOADMORE);
	}

	@Override
	public void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			showLoadingDialog();
			pageNo = 1;
			keyword = etSearch.getText().toString();
			getMightWantToSee(SEARCH);
		}
		return true;
	}
}
