/*
 * Shows the user's wallet balance and a paged bill list in a pull-to-refresh list. initUi wires
 * the views and starts two independent requests: getMyBalance fills mBalance and the balance
 * label, and getUserBalanceOperationList appends one page of ten bills. pageNo is the next page to
 * fetch; the list callback advances it while rows remain, otherwise it turns off pull-up and shows
 * the end footer. Pull-down, a recharge screen returning result code 2 and the charge-success
 * EventBus event each clear the adapter, reset pageNo to 1 and restore both pull modes before
 * reloading.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.dralato.R;
import com.dralato.adapter.BillAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.wallet.RspGetMyBalance;
import com.dralato.bean.wallet.RspGetUserBalanceOperationList;
import com.dralato.biz.session.BizBalanceOperationService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 我的钱包
 *
 */
public class MyWalletActivity extends BaseActivity implements IBaseView.InitUI,View.OnClickListener ,PullToRefreshBase.OnRefreshListener2{
	
	private final int RECHARGE = 1;//充值
	private int pageNo = 1;//请求页数
	private TextView tvRecharge,tvWithdrawals,tvBlance;
	private BizBalanceOperationService mBalanceSession ;
	private PullToRefreshListView mBillListView;
	private BillAdapter mBillAdapter;
	private final int pageSize = 10;
	private View view_foot;
	/**
	 * Stays 0 until the first balance response arrives, and is passed to the withdrawals screen.
	 */
	private double mBalance;
	
	@Override
	public void initUi() {
		mBalanceSession = new  BizBalanceOperationService(mContext);
		tvRecharge = (TextView) findViewById(R.id.recharge_txt);
		tvWithdrawals = (TextView) findViewById(R.id.withdrawals_txt);
		tvBlance = (TextView) findViewById(R.id.balance_txt);
		mBillListView = (PullToRefreshListView) findViewById(R.id.wallet_listview);
		
		view_foot= LayoutInflater.from(mContext).inflate(R.layout.foot_layout,null);
		view_foot.setVisibility(View.GONE);
		
		tvRecharge.setOnClickListener(this);
		tvWithdrawals.setOnClickListener(this);
		// The footer starts hidden and is shown only once the last page has loaded.
		mBillListView.getRefreshableView().addFooterView(view_foot);
		mBillAdapter = new BillAdapter(mContext, new ArrayList<>());
		mBillListView.setAdapter(mBillAdapter);
		mBillListView.setOnRefreshListener(this);
		
		getMyBalance();
		getUserBalanceOperationList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_mywallet,this);
		setTitleText(R.string.my_wallet);
		EventBus.getDefault().register(this);
		
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onEventMainThread(YYEvent event) {
		// EventBus calls this on the main thread; the reload steps match those in
		// onActivityResult.
		if (event.getEventType() == YYEvent.EVENT_CHARGE_SUCCESS_THEN_UPDATE_MONEY) {//刷新钱包
			getMyBalance();
			mBillAdapter.clear();
			pageNo = 1;
			mBillListView.setMode(PullToRefreshBase.Mode.BOTH);
			getUserBalanceOperationList();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.recharge_txt:    //充值
			intent = new Intent(mContext, RechargeActivity.class);
			startActivityForResult(intent, RECHARGE);
			break;
		case R.id.withdrawals_txt: //提现
			intent = new Intent(mContext, WithdrawalsActivity.class);
			// Sends the last loaded balance, so it is 0 if getMyBalance has not finished yet.
			intent.putExtra("balance", mBalance);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/** 获取我的余额 */
	private void getMyBalance(){
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetMyBalance>() {
			
			@Override
			public RspGetMyBalance run() {
				String userId=  SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
				return mBalanceSession.getMyBalance(userId);
			}
			
			@Override
			public void finishedCallback(RspGetMyBalance t) {
				if (!responseFiter(t)) {
					mBalance = t.getResult().getUserBalance();
					String balance = StringUtils.formatFloatNumber(mBalance);
					// The balance goes through StringUtils.formatFloatNumber and gets the yuan
					// suffix appended.
					tvBlance.setText(balance+"元");
				}
			}
		});
	} 
	
	@Override
	protected void onActivityResult(int req, int res, Intent arg2) {
		// Reloads only for the recharge request code together with result code 2.
		if (req ==RECHARGE && res ==2) {//充值返回后刷新
			getMyBalance();
			mBillAdapter.clear();
			pageNo = 1;
			mBillListView.setMode(PullToRefreshBase.Mode.BOTH);
			getUserBalanceOperationList();
		}
	}
	
	/**  获取账单列表  **/
	private void getUserBalanceOperationList(){
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetUserBalanceOperationList>() {

			@Override
			public RspGetUserBalanceOperationList run() {
				String userId=  SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
				
				// pageNo is read when run executes, so reload paths reset it before calling.
				return mBalanceSession.getUserBalanceOperationList(userId, pageSize, pageNo);
			}

			@Override
			public void finishedCallback(RspGetUserBalanceOperationList t) {
				dismissLoadingDialog();
				mBillListView.onRefreshComplete();
				if (!responseFiter(t)) {
					int MaxDateNum = t.getResult().getPageModel().getTotalSize();
					
					// With 15 bills in total, page 1 gives 15 > 10 and pageNo becomes 2; page 2
					// gives 15 > 20 false, so pull-up is turned off.
					if(MaxDateNum>pageNo*pageSize){
						pageNo++;
						view_foot.setVisibility(View.GONE);
						((ListView)mBillListView.getRefreshableView()).removeFooterView(view_foot);
					}else{
						// Only pull-down stays enabled; the reload paths set the mode back to
						// BOTH.
						mBillListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
						((ListView)mBillListView.getRefreshableView()).removeFooterView(view_foot);
						view_foot.setVisibility(View.VISIBLE);
						((ListView)mBillListView.getRefreshableView()).addFooterView(view_foot);
					}
					// Bills are appended to the adapter, so full reloads clear it first.
					mBillAdapter.addAll(t.getResult().getList());
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Only this reload path hides the footer right away; the others leave it until the
		// response arrives.
		view_foot.setVisibility(View.GONE);
		((ListView)mBillListView.getRefreshableView()).removeFooterView(view_foot);
		mBillAdapter.clear();
		pageNo = 1;
		mBillListView.setMode(PullToRefreshBase.Mode.BOTH);
		getUserBalanceOperationList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Fetches pageNo, which the previous callback already advanced to the next page.
		getUserBalanceOperationList();
	}
	
}
