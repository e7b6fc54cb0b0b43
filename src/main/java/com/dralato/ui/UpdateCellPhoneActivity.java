/*
 * Changes the account's phone number in two server steps: first request a code for the new number,
 * then bind that number using the code and password. The entered strings are stored in fields by
 * verifyNO or verifyInput and then read inside the background tasks, so a check always runs right
 * before its request. A successful code request starts a 60-second countdown on mHandler that
 * blocks further requests. A successful bind updates the local user record, sets RESULT_OK and
 * finishes the screen.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class UpdateCellPhoneActivity extends BaseActivity implements
		IBaseView.InitUI, View.OnClickListener {
	
	public final static String TAG = UpdateCellPhoneActivity.class.getSimpleName();
	
	private TextView currentPhoneTxt;
	private EditText newPhoneEdit;
	private EditText verifyCodeEdit;
	private TextView getCodeTxt;
	private EditText pwdEdit;
	private Button commitBtn;
	/**
	 * verifyInput never checks the password, so an empty string can be sent.
	 */
	private String pwdEditString = "";
	
	
	/**
	 * Written on the UI thread by the verify methods and read later in background run methods.
	 */
	private String newPhoneEditString;
	private String codeEditString;
	
	private BizUserServiceSession mSession;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisiable(View.VISIBLE);
		setTitleText("更换号码");
		showContentView(R.layout.activity_update_cellphone, this);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void initUi() {
		currentPhoneTxt = (TextView)findViewById(R.id.updatecellphone_currentaccounttxt);
		// The ids containing oldpwd and newpwd are bound to the new-number and verification-code
		// fields.
		newPhoneEdit = (EditText)findViewById(R.id.updatecellphone_oldpwd);
		verifyCodeEdit = (EditText)findViewById(R.id.updatecellphone_newpwd);
		getCodeTxt = (TextView)findViewById(R.id.updatecellphone_verifycode_txt);
		pwdEdit = (EditText)findViewById(R.id.updatecellphone_pwd_edit);
		commitBtn = (Button)findViewById(R.id.updatecellphone_commit);
		
		getCodeTxt.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		
		// The current number comes from the local database via the stored user id; if no user is
		// found, the label keeps its layout text.
		User user = mDbManager.getUserByUid(SharedPreferenceUtils.getValueByKey(this, "currentuserid"));
		if(user != null){
			currentPhoneTxt.setText("当前手机号(账号):"+user.getCellphone());
		}
		
		mSession = new BizUserServiceSession(this);
	}
	
	/**
	 * Trims all three inputs, then checks in order: number present, number format, code present.
	 * The first failure shows a toast and returns false.
	 */
	public boolean verifyInput(){
		newPhoneEditString = newPhoneEdit.getText().toString().trim();
		codeEditString = verifyCodeEdit.getText().toString().trim();
		pwdEditString = pwdEdit.getText().toString().trim();
		
		if(TextUtils.isEmpty(newPhoneEditString)){
			BaseToast.showCenterToast("请输入新号码", 2);
			return false;
		}
		if (!StringUtils.isPhoneNO(newPhoneEditString)) {
			BaseToast.showCenterToast("号码格式不正确", 2);
			return false;
		}
		if (TextUtils.isEmpty(codeEditString)) {
			BaseToast.showCenterToast("请输入验证码", 2);
			return false;
		}
		return true;
	}
	
	/**
	 * Checks only the new number, since requesting a code needs nothing else.
	 */
	public boolean verifyNO(){
		newPhoneEditString = newPhoneEdit.getText().toString().trim();
		if(TextUtils.isEmpty(newPhoneEditString)){
			BaseToast.showCenterToast("请输入新号码", 2);
			return false;
		}
		if (!StringUtils.isPhoneNO(newPhoneEditString)) {
			BaseToast.showCenterToast("号码格式不正确", 2);
			return false;
		}
		return true;
	}
	
	private void bindCellPhone(){
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>(){
			@Override
			public RspStringEntity run() {
				RspStringEntity entity = null;
				// The user id is read again at request time, from the same preference initUi used.
				String userId = SharedPreferenceUtils.getValueByKey(UpdateCellPhoneActivity.this, "currentuserid");
				try {
					// Any exception leaves entity null, and that null is what finishedCallback
					// receives.
					entity = mSession.bundlingCellphone(userId, newPhoneEditString, pwdEditString, codeEditString);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return entity;
			}
			@Override
			public void finishedCallback(RspStringEntity result) {
				dismissLoadingDialog();
				if(!responseFiter(result)){
					BaseToast.showCenterToast("修改成功", 1);
					// The local record is changed only after the server accepted the bind, so the
					// stored number follows the server.
					User user = mDbManager.getUserByUid(SharedPreferenceUtils.getValueByKey(UpdateCellPhoneActivity.this, "currentuserid"));
					user.setCellphone(newPhoneEditString);
					mDbManager.updateUser(user);
					Intent resultIntent = new Intent();
					// The caller gets RESULT_OK with an empty intent and no extra data.
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}
		});
	}
	
	private void getVCode(){
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>(){
			@Override
			public RspStringEntity run() {
				RspStringEntity entity = null;
				try {
					// The code request is tagged with the purpose string "BINDCELLPHONE".
					entity = mSession.sendVeriCode(newPhoneEditString,"BINDCELLPHONE");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return entity;
			}
	
			@Override
			public void finishedCallback(RspStringEntity t){
				dismissLoadingDialog();
				
				if(!responseFiter(t)){
					BaseToast.showCenterToast(
							R.string.sendverifycodesuccesstxt, 2);
					// The countdown starts only when the code request succeeds, so a failed
					// request leaves the button clickable.
					mHandler.sendEmptyMessage(SENDING_CODE);
				}
			}
		});
	}
	
	
	private final int SENDING_CODE = 1;
	/**
	 * Holds the next number to show; it is reset to 60 once the countdown ends.
	 */
	private int Seconds = 60;
	// Counts down once per second until the code can be requested again
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SENDING_CODE) {
				getCodeTxt.setClickable(false);
				String certainSeconds = getResources()
						.getString(R.string.register_getvcode_again, Seconds);
				getCodeTxt.setText(certainSeconds);
				// Tracing from 60: the label shows 60 and Seconds drops to 59, then each second
				// shows the next value down to 0. When Seconds reaches -1, the else branch
				// restores the label, re-enables the button and resets the count.
				Seconds -= 1;
				if (Seconds >= 0) {
					mHandler.sendEmptyMessageDelayed(SENDING_CODE, 1000);
				} else {
					getCodeTxt.setText(R.string.get_verification_code);
					// Clears any pending tick, so a stray queued message cannot restart the
					// countdown.
					mHandler.removeMessages(SENDING_CODE);
					getCodeTxt.setClickable(true);
					Seconds = 60;
				}
			}
		}
	};
	
	
	@Override
	protected void onDestroy() {
		// Drops the pending tick so the handler does not update views after the activity is
		// destroyed.
		if (mHandler.hasMessages(SENDING_CODE)) {
			mHandler.removeMessages(SENDING_CODE);
		}
		super.onDestroy();
			EventBus.getDefault().unregister(this);
	}
	
	
	/**
	 * EventBus 的监听
	 */
	@Override
	public void onEventMainThread(YYEvent event) {
		
		if (event.getEventType()==YYEvent.EVENT_FINISH)
		{
			this.finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updatecellphone_verifycode_txt:
			// A code is requested only if the number is present and well formed.
			if(verifyNO()){
				getVCode();
			}
			break;
		case R.id.updatecellphone_commit:
			// Binding needs the full check, since it sends number, code and password.
			if(verifyInput()){
				bindCellPhone();
			}
			break;
		default:
			break;
		}
	}

}
