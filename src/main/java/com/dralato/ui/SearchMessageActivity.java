/*
 * Lists invitations matching a typed keyword, eight per page, in a pull-to-refresh list, and
 * routes taps to the matching detail screen. initUi wires the views, reads the stored user id and
 * location, and runs a first search with any keyword passed in the launching intent. The search
 * button, the keyboard search action, pull-down and a return from the salon detail screen each
 * clear the adapter, reset currentPage to 1 and call search. Pull-up calls search for the current
 * page. search fetches on a background task, and its callback appends the results and advances
 * currentPage. Password-locked salons are unlocked through a dialog whose commit validates the
 * password, records the unlock locally and opens the salon detail for a result.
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
import com.dralato.adapter.SearchMessageAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.SalonPwd;
import com.dralato.bean.User;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.search.RspSearchInvite;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.litepal.tablemanager.Connector;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//search invitation
public class SearchMessageActivity extends BaseActivity implements IBaseView.InitUI,View.OnClickListener,AdapterView.OnItemClickListener,TextView.OnEditorActionListener,LogoImageClickListener,KeynoteSalonAdapter.onSalonPwdLayoutClickListener,BaseDialog.OnSalonPwdCommitListener{
    private LinearLayout llNoResult,llResult;
	private EditText etSearch;
	private ImageView ivSearch;
	private PullToRefreshListView mResultListview;
	private SearchMessageAdapter mSearchMessageAdapter;
	private BizInviteSession mSession;
	private List<InviteBean> mDataList;
	private String mLoginUserId;
	/**
	 * Total result count reported by the server for the current keyword, compared in the search
	 * callback against the number of items already requested.
	 */
	private int MaxDateNum;
	
	private String latitude;
    private String longitude;
	private View view_foot;
	private int pageNum = 8;//the number of items loaded per page
	/**
	 * Next page to request; starts at 1 and is incremented only after a successful page shows that
	 * more results remain.
	 */
	private int currentPage = 1;
	/**
	 * Keyword sent with every request; copied from the edit box only when a new search starts, so
	 * paging keeps the keyword of the current search even if the box text changes.
	 */
	private String searchString = "";
    /**
     * Set when a locked salon's row is tapped and read when the password is committed and
     * validated, so it names the salon being unlocked.
     */
    private String mSelectPwdInviteID = ""; //解锁某一密码邀约
    /**
     * Request code for the salon detail opened after an unlock; onActivityResult reloads the first
     * page whenever this code comes back, whatever the result code.
     */
    private final int OPEN_SALON_DETAIL = 3;     //打开沙龙详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last position of the list's adapter is ignored; the footer view added in initUi sits
		// at the end of the list.
		if (position != parent.getAdapter().getCount() - 1) {
			InviteBean ib = (InviteBean) parent.getAdapter().getItem(position);		
			// Salons open by id, with the screen chosen from isAllowBidding; other invitations
			// pass the whole bean.
			if(TextUtils.equals(ib.getInviteType(), "salon")){//salon: detail with or without speakers
			    Intent intent = new Intent();
			    
                if (ib.isAllowBidding()) {
                    intent.setClass(mContext, SalonDetailActivity.class);
                }
                else{
                    intent.setClass(mContext, SalonDetailNoSpeakerActivity.class);
                }
                
                intent.putExtra("salon_intent_key", ib.getId());
			    startActivity(intent);
			}
			else{
			    Intent intent = new Intent(mContext, AppointmentDetailActivity.class);//not own
	            // Invitations owned by the logged-in user open the owner's detail screen instead;
	            // a missing user keeps the other-user screen.
	            if(ib.getUser() != null &&  ib.getUser().getUserId().equals(mLoginUserId))
	                intent = new Intent(mContext, InvitDetailActivity.class);//my invitation detail
	            
	            intent.putExtra("invit", ib);
		        startActivity(intent);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_invitation_search_img:
			// New search: clear the rows, re-enable both pull directions (the last page may have
			// limited them to pull-down), restart at page 1 and take the keyword from the box.
			mSearchMessageAdapter.removeAll();
			mResultListview.setMode(PullToRefreshBase.Mode.BOTH);
			currentPage = 1;
			searchString = etSearch.getText().toString();
            showLoadingDialog(R.string.loading);  
			search();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void initUi() {
		mLoginUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		
		llResult = (LinearLayout)findViewById(R.id.message_layout);
		llNoResult = (LinearLayout)findViewById(R.id.no_all_result);
		
		// The footer is inflated hidden and added here; the search callback shows it only when the
		// last page has been loaded.
		view_foot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, null);
		view_foot.setVisibility(View.GONE);
		mResultListview = (PullToRefreshListView)findViewById(R.id.message_listview);
		mResultListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			    mSearchMessageAdapter.removeAll();
                mResultListview.setMode(PullToRefreshBase.Mode.BOTH);
				currentPage = 1;
				showLoadingDialog(R.string.loading);  
				search();
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads currentPage, which the previous callback already advanced, and
				// appends the results.
				search();
			}
		});
		mResultListview.getRefreshableView().addFooterView(view_foot);
		
		etSearch = (EditText)findViewById(R.id.mine_invitation_search_edit);
		ivSearch = (ImageView)findViewById(R.id.mine_invitation_search_img);
		etSearch.setHint(com.dralato.R.string.follow_add_hint);
		ivSearch.setOnClickListener(this);
		etSearch.setOnEditorActionListener(this);
		mResultListview.setOnItemClickListener(this);
		
		mSession = new BizInviteSession(mContext);
		mDataList = new ArrayList<InviteBean>();
		mSearchMessageAdapter = new SearchMessageAdapter(mContext, mDataList);
		mSearchMessageAdapter.setLogoImageClickListener(this);
		mResultListview.setAdapter(mSearchMessageAdapter);
		// A keyword passed by the launching screen becomes the first search; without one,
		// getStringExtra gives null and the edit box is left as is.
		searchString = getIntent().getStringExtra("key_word");
		if(!TextUtils.isEmpty(searchString)){
			etSearch.setText(searchString);
		}
		// Latitude and longitude strings come from the location stored in shared preferences and
		// are sent with every search.
		LocationBean locationBean =  (LocationBean) SharedPreferenceUtils.getObject(mContext, "locationbean");
        latitude = locationBean.getLatitude();
        longitude = locationBean.getLongtitude();
        
		showLoadingDialog(R.string.loading);
		search();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.search_msg2);
		showContentView(R.layout.search_message_activity, this);
		// Registered here and unregistered in onDestroy, so YYEvent.EVENT_FINISH closes this
		// screen through onEventMainThread.
		EventBus.getDefault().register(this);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
	
	@Override
	public void onEventMainThread(YYEvent event) {
        switch (event.getEventType()) {
            case YYEvent.EVENT_FINISH:
                finish();
                break;
        }
    }
	
	private void search(){
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspSearchInvite>() {

            @Override
			public RspSearchInvite run() {
				RspSearchInvite rspSearchInvite = null;
				try {
					// Any exception leaves the response null; the callback hands it to
					// responseFiter before touching it.
					rspSearchInvite = mSession.searchInvite(searchString, pageNum, currentPage,latitude,longitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rspSearchInvite;
			}
			
			@Override
			public void finishedCallback(RspSearchInvite t) {
				// The loading dialog and the refresh indicator are cleared first, so they end on
				// every outcome, including the early returns below.
				dismissLoadingDialog();	
				mResultListview.onRefreshComplete();
				if (responseFiter(t)){
	                return;
	            }
				// An empty page swaps in the no-result layout, hiding the result layout along with
				// any rows from earlier pages, and resets currentPage.
				if(t.getResult().getList() == null || t.getResult().getList().size() == 0){
					llNoResult.setVisibility(View.VISIBLE);
					llResult.setVisibility(View.GONE);
					currentPage = 1;
					return;
				}
				llNoResult.setVisibility(View.GONE);
				llResult.setVisibility(View.VISIBLE);
				MaxDateNum = t.getResult().getPageModel().getTotalSize();
				// Example with 20 results: page 1 gives 20 > 8, so currentPage becomes 2; page 2
				// gives 20 > 16, so it becomes 3; page 3 gives 20 > 24, which is false, so pull-up
				// is turned off and the footer is shown.
				if(MaxDateNum > pageNum*currentPage){
					currentPage++;
					view_foot.setVisibility(View.GONE);
					mResultListview.getRefreshableView().removeFooterView(view_foot);
				}else{
					mResultListview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					// The footer is removed before being re-added, so the list never holds it
					// twice.
					mResultListview.getRefreshableView().removeFooterView(view_foot);
					view_foot.setVisibility(View.VISIBLE);
					mResultListview.getRefreshableView().addFooterView(view_foot);			
				}
				
				mSearchMessageAdapter.addAll(t.getResult().getList());		
				// Set after each page so that taps on a salon's password area reach
				// onSalonPwdlayoutClick.
				mSearchMessageAdapter.setOnSalonPwdLayoutClickListener(SearchMessageActivity.this);
			}

		});
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(OPEN_SALON_DETAIL == requestCode){
            mSearchMessageAdapter.removeAll();
            mResultListview.setMode(PullToRefreshBase.Mode.BOTH);
            currentPage = 1;
            showLoadingDialog(R.string.loading);  
            search();
        }
    }
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			mSearchMessageAdapter.removeAll();
			mResultListview.setMode(PullToRefreshBase.Mode.BOTH);
            currentPage = 1;
            searchString = etSearch.getText().toString();
            showLoadingDialog(R.string.loading);  
            search();
		}
		return true;
	}

	@Override
	public void onLogoImageClickListener(User user) {
		
		String userId = user.getUserId();
		String loginUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		
		if (!TextUtils.isEmpty(userId)) {
			// Your own avatar opens the profile screen; any other avatar opens that user's info
			// with an empty permission extra. Empty user ids do nothing.
			if (loginUserId.equalsIgnoreCase(userId)) {
				Intent intent = new Intent(mContext, MineActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, UserInfoActivity.class);			
				intent.putExtra("permission", "");
				intent.putExtra("user", user);
				startActivity(intent);
			}
		}		
	}
	@Override
	public void salonPwdCommit(String pwd) {
	    
        validateSalonPassword(pwd);
    }

    @Override
    public void onSalonPwdlayoutClick(String inviteId) {
        // The id is stored after the dialog is shown; salonPwdCommit runs later, when the user
        // commits, and reads it through validateSalonPassword.
        BaseDialog.ShowSalonPwdDialog(this,this);//enter password unlock
        mSelectPwdInviteID = inviteId;
    }


    private void validateSalonPassword(final String pwd) {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspBooleanEntity>() {

            @Override
            public RspBooleanEntity run() {
                // Uses a fresh session rather than mSession; mSelectPwdInviteID is read on the
                // background thread when the task runs.
                return new BizInviteSession(mContext).validateSalonPassword(mSelectPwdInviteID, pwd);
            }

            @Override
            public void finishedCallback(RspBooleanEntity t) {
                dismissLoadingDialog();
                if (responseFiter(t)){
                    return;
                }
                
                if (t.getResult()) {

                    //save to database
                    Connector.getDatabase();
                    SalonPwd sp = new SalonPwd();
                    sp.setUserId(SharedPreferenceUtils.getValueByKey(mContext, "currentuserid"));
                    sp.setInviteId(mSelectPwdInviteID);
                    sp.save();
                    
                    BaseToast.showCenterToast(R.string.salon_pwd_ok, 1);
                    //open activity
                    Intent intent = new Intent();
                    intent.setClass(mContext, SalonDetailActivity.class);
                    intent.putExtra("salon_intent_key", mSelectPwdInviteID);
                    // Opened for a result, so returning with OPEN_SALON_DETAIL reloads the list
                    // from page 1.
                    startActivityForResult(intent,OPEN_SALON_DETAIL);//微沙龙 解锁成功之后 打开微沙龙详情
                
                }
                else{
                    BaseToast.showCenterToast(R.string.pwderrortxt, 0);
                }
            }
            
        });

    }


}
