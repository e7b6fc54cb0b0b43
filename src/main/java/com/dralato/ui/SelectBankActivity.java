/*
 * Lets the user pick one of their bank cards, add a new one from a footer row, or delete one with
 * a long press. The card list is fetched in the background using the user id kept in shared
 * preferences. A successful delete sends EVENT_DELETE_BANK_CARD through YYTools, and the EventBus
 * handler answers that event by clearing the adapter and fetching the list again. The chosen card
 * goes back to the caller as the "bank" extra with result code 2.
 */
package com.dralato.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.SelectBankAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.wallet.Bank;
import com.dralato.bean.wallet.RspGetUserBankCardList;
import com.dralato.biz.session.BizBalanceOperationService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectBankActivity extends BaseActivity implements IBaseView.InitUI, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private ListView lvBanks ;
	private SelectBankAdapter mBankAdapter ;
	/**
	 * Cards shown in the list; long-click positions index it directly, so it has to match the
	 * adapter's rows.
	 */
	private List<Bank> mResults = new ArrayList<Bank>();
	private BizBalanceOperationService mService ;
	@Override
	public void initUi() {
		mService = new BizBalanceOperationService(mContext);
		lvBanks = (ListView) findViewById(R.id.bank_list);
		View foot_view = LayoutInflater.from(mContext).inflate(R.layout.select_bank_footview, null);
		// The footer is always the last row, which is how onItemClick tells the add-card row apart
		// from real cards.
		lvBanks.addFooterView(foot_view);
		mBankAdapter = new SelectBankAdapter(mContext, mResults);
		lvBanks.setAdapter(mBankAdapter);
		lvBanks.setOnItemClickListener(this);
		lvBanks.setOnItemLongClickListener(this);
		getUserBankCardList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_select_bank, this);
		EventBus.getDefault().register(this);
		setTitleText(R.string.choose_bank);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// parent.getAdapter() counts the footer too, so with three cards the count is four and
		// position 3 is the add-card row.
		if(position == parent.getAdapter().getCount()-1){//添加银行卡
			Intent intent = new Intent(mContext,AddBankCardActivity.class);
			startActivity(intent);
			
		}else{
			Bank bank = (Bank) parent.getAdapter().getItem(position);
			Intent intent = new Intent();
			intent.putExtra("bank", bank);
			// The caller receives the chosen Bank under "bank" with result code 2, and this screen
			// then closes.
			setResult(2,intent);
			finish();
		}
		
	}
	/**
	 * 获取当前用户的银行卡列表
	 */
	private void getUserBankCardList(){
		showLoadingDialog();
		AsynTaskExcutor.AsynTaskRunnable<RspGetUserBankCardList> runnable = new AsynTaskExcutor.AsynTaskRunnable<RspGetUserBankCardList>() {
			@Override
			public RspGetUserBankCardList run() {
				// The service is called with the user id stored under "currentuserid" in shared
				// preferences, read again on every fetch.
				String userId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
				return mService.getUserBankCardList(userId);
			}
			
			@Override
			public void finishedCallback(RspGetUserBankCardList t) {
				dismissLoadingDialog();
				if(!responseFiter(t)){
					if(t.getResult().getList()!= null){
						// Rows are only ever appended through addAll, so a reload has to clear the
						// adapter first, as onEventMainThread does, or the cards would repeat.
						mResults = t.getResult().getList();
						mBankAdapter.addAll(mResults);
					}else{
						// With no list in the response nothing is added and the adapter only
						// redraws its current rows.
						mBankAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		AsynTaskExcutor.executeTask(runnable);
	}
	/**
	 * 删除当前用户的某张银行卡
	 */
	private void deleteUserBankCard(final String id){
		showLoadingDialog();
		AsynTaskExcutor.AsynTaskRunnable<RspStringEntity> runnable = new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				String userId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
				return mService.deleteUserBankCard(userId, id);
			}
			
			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if(!responseFiter(t)){
					BaseToast.showCenterToast("删除成功", 1);
					// The delete event is sent only when the deleted id matches a card in
					// mResults, and at most once because the loop returns on the first match.
					for(int i =0; i<mResults.size();i++){
						if(TextUtils.equals(id, mResults.get(i).getId())){
							YYTools.sendEventMessage(YYEvent.EVENT_DELETE_BANK_CARD);
							return;
						}
					}
				}
			}
		};
		AsynTaskExcutor.executeTask(runnable);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 底部的添加银行卡项没有对应的银行卡
		if(position >= mResults.size()){
			// Returning false leaves the long press unconsumed.
			return false;
		}
		final Bank bank = mResults.get(position);
		creatDeleteDialog(bank);
		return true;
	}
	/**
	 * 创建删除对话框
	 * @param bank
	 */
	private void creatDeleteDialog(final Bank bank){
		// Shows the bank name and the last four characters of the card number, so the number needs
		// at least four characters or substring throws; a number ending in 1234 shows 1234.
		String msg = getResources().getString(R.string.delete_bankcard, bank.getBankName(), bank.getBankCardNumber().substring(bank.getBankCardNumber().length()-4));
		AlertDialog.Builder builder = new AlertDialog.Builder(SelectBankActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(20);
		tv.setText(msg);
		builder.setView(tv);
		builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteUserBankCard(bank.getId());
			}
		});
		// Only the positive button starts the delete; the neutral button has a null listener and
		// just closes the dialog.
		builder.setNeutralButton(R.string.cancelBtn, null);
		builder.show();
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_DELETE_BANK_CARD) {
			// The clear must come before the fetch, because the fetch callback appends to whatever
			// the adapter still holds.
			mBankAdapter.clear();
			getUserBankCardList();
		}
		if(event.getEventType() == YYEvent.EVENT_FINISH){
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Matches the register in onCreate so EventBus stops holding this activity once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
