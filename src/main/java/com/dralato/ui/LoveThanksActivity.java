/*
 * Shows a paged, searchable list of salon invites from BizInviteSession. It lists either the
 * newest ones near the stored location (with a city filter) or, when isMineSalon is set, the
 * current user's own. All fetches share pageNo, pageSize, keyword and mCityCode. Every reset path
 * (pull-down, search, city change, return from publishing) clears the adapter, restores BOTH
 * refresh mode and sets pageNo back to 1 before fetching; pull-up fetches the next page using the
 * current pageNo. Each fetch callback either advances pageNo or, on the last page, allows only
 * pull-down and shows the footer. A publish entry in the title bar appears only when
 * validatePublishSalonInvite returns true.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.dralato.R;
import com.dralato.adapter.KeynoteSalonAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.User;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetMyInviteInfoList;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.db.DBUtils;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/***
 * 演讲、沙龙
 */
public class LoveThanksActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView mListView;
	private KeynoteSalonAdapter mAdapter;
	private BizInviteSession mInviteSession;
	private LinearLayout llBlank;
	private ImageView ivSearch;
	private EditText etSearch;
	private View view_foot;
	/**
	 * Number of items asked for per request; also used with totalSize to decide whether more pages
	 * remain.
	 */
	private final int pageSize = 5;
	/**
	 * One-based number of the next page to request; only the fetch callbacks increment it.
	 */
	private int pageNo = 1;
	private String keyword = "";
	private LocationBean mLocationBean;
	private User mCurrentUser;
	/**
	 * Request codes checked in onActivityResult, together with result code 2 from the city picker
	 * and 3 from the publish screen.
	 */
	private final int SELECT_CITY=1;
	private final int PUBLISH_SALON=2;
	private boolean isMineSalon;
	private TextView mLocalCity;
	/**
	 * Starts as the code of the stored location and is replaced when a city is picked.
	 */
	private String mCityCode="";
	/**
	 * Removes the footer before reloading page 1, because it is added again only when a response
	 * turns out to be the last page.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mAdapter.removeAll();
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		pageNo = 1;
		view_foot.setVisibility(View.GONE);
		mListView.getRefreshableView().removeFooterView(view_foot);
		if (isMineSalon)
			getMySalonInvite();
		else
			getSalonNewestPublish();
	}

	/**
	 * Uses the pageNo already advanced by the previous successful callback.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (isMineSalon)
			getMySalonInvite();
		else
			getSalonNewestPublish();
	}

	/**
	 * Returns true for every action, so the editor consumes non-search actions too, but only
	 * IME_ACTION_SEARCH restarts the list.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			keyword = etSearch.getText().toString();
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mAdapter.clear();
			pageNo = 1;
			if (isMineSalon)
				getMySalonInvite();
			else
				getSalonNewestPublish();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the item through the parent's adapter, which may differ from mAdapter because the
		// list has a footer view.
		InviteBean ib = (InviteBean) parent.getAdapter().getItem(
				position);
		if (null != ib) {
			Intent intent = new Intent();
			intent.setClass(mContext, SalonDetailNoSpeakerActivity.class);
			intent.putExtra("salon_intent_key", ib.getId());
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.salon_search_img:
			keyword = etSearch.getText().toString();
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mAdapter.clear();
			pageNo = 1;
			if (isMineSalon)
				getMySalonInvite();
			else
				getSalonNewestPublish();
			break;
		// Opens the city picker with model "MeetPlaceList"; the chosen city comes back in
		// onActivityResult under SELECT_CITY.
		case R.id.salon_locate_txt:
			Intent intent = new Intent(mContext, SelectCityActivity.class);
			intent.putExtra("model", "MeetPlaceList");
			startActivityForResult(intent,SELECT_CITY);
			break;
		// This listener is attached only after the permission check succeeds, so the click can
		// only arrive for users allowed to publish.
		case R.id.titleRight_txt:
			Intent sintent=new Intent();
			sintent.setClass(mContext, PublishSalonActivity.class);
			sintent.putExtra("intent_speaker",false);
			startActivityForResult(sintent, PUBLISH_SALON);
			break;

		default:
			break;
		}
	}
	@Override
	public void initUi() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.showContentView(R.layout.activity_keynote_salon, this);
		setTitleText(R.string.love_thanks);
		 // The right text is hidden until validatePublishSalonInvite shows it as the publish
		 // entry.
		 TextView tvRight=getRightTextView();
		 tvRight.setVisibility(View.GONE);
		EventBus.getDefault().register(this);
		mCurrentUser = new BizUserServiceSession(mContext).getLoginUesr();
		mInviteSession = new BizInviteSession(mContext);
		mListView = (PullToRefreshListView) findViewById(R.id.salon_main_listview);
		view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout,
				null);
		view_foot.setVisibility(View.GONE);
		view_foot.setBackgroundColor(getResources().getColor(R.color.treegray));
		// The footer is added hidden here; the fetch callbacks remove and re-add it as the paging
		// state changes.
		mListView.getRefreshableView().addFooterView(view_foot);
		mLocationBean=(LocationBean) SharedPreferenceUtils.getObject(this,"locationbean");
		mAdapter = new KeynoteSalonAdapter(mContext,
				new ArrayList<InviteBean>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);	
		llBlank = (LinearLayout) findViewById(R.id.salon_blank_layout);
		ivSearch = (ImageView) findViewById(R.id.salon_search_img);
		etSearch = (EditText) findViewById(R.id.salon_search_edit);
		mLocalCity = (TextView)findViewById(R.id.salon_locate_txt);
		etSearch.setOnEditorActionListener(this);
		ivSearch.setOnClickListener(this);
		// The stored LocationBean supplies both the displayed city name and the starting city code
		// used by the newest-salon query.
		mLocalCity.setText(mLocationBean.getCityName());
		mLocalCity.setOnClickListener(this);
		mCityCode=mLocationBean.getCode();
		if(isMineSalon){//我的沙龙
			 tvRight.setVisibility(View.GONE);
			setTitleText(R.string.mine_salon);
			mLocalCity.setVisibility(View.GONE);
			getMySalonInvite();
		}else{
			validatePublishSalonInvite();
			getSalonNewestPublish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	}
	/**
	 * 获得最新发布的讲座
	 */
	private void getSalonNewestPublish() {
		showLoadingDialog();
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyInviteInfoList>() {

					@Override
					public RspGetMyInviteInfoList run() {
						// Sends an empty string when the user has no cellphone.
						String phone= TextUtils.isEmpty(mCurrentUser.getCellphone())?"":mCurrentUser.getCellphone();
						return mInviteSession.getSalonNewestPublish(mLocationBean.getLatitude(), mLocationBean.getLongtitude(),mCityCode, 
								keyword, pageSize, pageNo,phone,"");
					}

					@Override
					public void finishedCallback(RspGetMyInviteInfoList t) {
						dismissLoadingDialog();
						mListView.onRefreshComplete();
						if (responseFiter(t))
							return;
						// An empty page shows the blank layout even on later pages, while items
						// already in the adapter stay in the list.
						if (t.getResult().getList() == null
								|| t.getResult().getList().size() == 0) {
							llBlank.setVisibility(View.VISIBLE);
						} else {
							llBlank.setVisibility(View.GONE);
							// Example with totalSize 12 and pageSize 5: page 1 gives 12 > 5, so
							// pageNo becomes 2; page 2 gives 12 > 10, so pageNo becomes 3; page 3
							// gives 12 > 15 as false, so pull-up is turned off and the footer is
							// shown.
							int MaxDateNum = t.getResult().getPageModel()
									.getTotalSize();
							if (MaxDateNum > pageNo * pageSize) {
								pageNo++;
								view_foot.setVisibility(View.GONE);
								((ListView) mListView.getRefreshableView())
										.removeFooterView(view_foot);
							} else {
								// The footer is removed before it is added, so repeated last-page
								// responses do not stack a second copy.
								mListView
										.setMode(com.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								((ListView) mListView.getRefreshableView())
										.removeFooterView(view_foot);
								view_foot.setVisibility(View.VISIBLE);
								((ListView) mListView.getRefreshableView())
										.addFooterView(view_foot);
							}

							mAdapter.addAll(t
									.getResult().getList());
						}
					}
				});
	}
	
	/***
	 * 我的沙龙
	 */
	private void getMySalonInvite() {
		// Follows the same paging and footer rules as getSalonNewestPublish, but queries by the
		// user's id instead of location and city.
		showLoadingDialog();
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyInviteInfoList>() {

					@Override
					public RspGetMyInviteInfoList run() {
						return mInviteSession.getMySalonInvite(mCurrentUser.getUserId(), 
								 keyword, pageSize, pageNo);
					}

					@Override
					public void finishedCallback(RspGetMyInviteInfoList t) {
						 
						dismissLoadingDialog();
						mListView.onRefreshComplete();
						if (responseFiter(t))
							return;
						if (t.getResult().getList() == null
								|| t.getResult().getList().size() == 0) {
							llBlank.setVisibility(View.VISIBLE);
						} else {
							llBlank.setVisibility(View.GONE);
							int MaxDateNum = t.getResult().getPageModel()
									.getTotalSize();
							if (MaxDateNum > pageNo * pageSize) {
								pageNo++;
								view_foot.setVisibility(View.GONE);
								((ListView) mListView.getRefreshableView())
										.removeFooterView(view_foot);
							} else {
								mListView
										.setMode(com.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								((ListView) mListView.getRefreshableView())
										.removeFooterView(view_foot);
								view_foot.setVisibility(View.VISIBLE);
								((ListView) mListView.getRefreshableView())
										.addFooterView(view_foot);
							}

							mAdapter.addAll(t
									.getResult().getList());
						}
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // The picker returns a city name, which DBUtils maps to the code used by later requests.
		 // The keyword is cleared so the new city is not filtered by an old search.
		 if(requestCode==SELECT_CITY&&resultCode==2){
			 String city=data.getStringExtra("city");
			 mLocalCity.setText(city);
			 mAdapter.clear();
			 mListView.setMode(PullToRefreshBase.Mode.BOTH);
			 pageNo = 1;
			 keyword = "";
			 mCityCode=DBUtils.getCodeByCityName(city);
			 getSalonNewestPublish();
		 }else if(requestCode==PUBLISH_SALON&&resultCode==3){//发布沙龙
			 llBlank.setVisibility(View.GONE);
			 mAdapter.removeAll();
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			pageNo = 1;
			keyword="";
			getSalonNewestPublish();
		 }
	}
	/**
	 * 验证是否有发布沙龙权限
	 */
	private void validatePublishSalonInvite() {
		// Exceptions inside the request leave rsp null, and that null is what finishedCallback
		// receives.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspBooleanEntity>() {
			@Override
			public RspBooleanEntity run() {
				RspBooleanEntity rsp = null;
				try {
					String cellPhone = TextUtils.isEmpty(mCurrentUser
							.getCellphone()) ? "" : mCurrentUser.getCellphone();
					rsp = mInviteSession
							.validatePublishSalonInvite(cellPhone);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rsp;
			}

			@Override
			public void finishedCallback(RspBooleanEntity t) {

				if (!responseFiter(t)) {
					// Only a true result changes the title bar; on false the publish text stays
					// hidden as set in onCreate.
					if(t.getResult()){
						// Hides the right-hand view so the text entry takes its place.
						getRightView().setVisibility(View.GONE);
						TextView tvRight=getRightTextView();
						tvRight.setVisibility(View.VISIBLE);
						tvRight.setText(R.string.publishing_salon);
						tvRight.setOnClickListener(LoveThanksActivity.this);
					} 
				}
			}
		});
	}
}
