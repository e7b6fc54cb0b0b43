/*
 * Resets a password in two server calls: one asks for a verification code for the entered account,
 * and one submits the account, the new password and that code. Input is checked on the UI thread
 * and copied into string fields that the background tasks then read, so those fields must be
 * filled before a task starts. After a code is sent successfully, mHandler counts down on the code
 * button and keeps it unclickable until the count ends. The screen closes after a successful reset
 * or when an EVENT_FINISH event arrives on EventBus.
 */
package com.dralato.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.StringUtils;
import com.dralato.widget.LoginTextWatch;

import de.greenrobot.event.EventBus;

public class RetrievePwdActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

	private BizUserServiceSession mSession;
	private EditText accountEdit;
	private EditText verifyCodeEdit;
	private EditText pwdEdit;
	private EditText pwdAginEdit;
	private ImageView pwdClearImg;
	private ImageView pwdAginImg;
	private TextView verifyCodeTxt;
	private ImageView verifyClearImg;
	/**
	 * Trimmed copies of the inputs, filled by verifyInput; accountEditString is also filled by the
	 * code-button click before getVerifyCode runs.
	 */
	private String accountEditString;
	private String pwdEditString;
	private String pwdAginEditString;
	private String verifyCodeEditString;
	/**
	 * The message id that marks each countdown tick in mHandler.
	 */
	private final int SENDING_CODE = 1;
	/**
	 * The number shown on the next countdown tick; it is set back to 60 only when a countdown
	 * finishes.
	 */
	private int Seconds = 60;
	private Button registerBtn;

	@Override
	public void initUi() {
		accountEdit = (EditText) findViewById(R.id.retrievepwd_account_edit);
		pwdEdit = (EditText) findViewById(R.id.retrievepwd_edit);
		pwdAginEdit = (EditText) findViewById(R.id.retrievepwdagin_edit);
		verifyCodeEdit = (EditText) findViewById(R.id.retrievepwd_verifycode_edit);
		verifyCodeTxt = (TextView) findViewById(R.id.retrievepwd_verifycode_txt);
		verifyClearImg = (ImageView) findViewById(R.id.retrievepwd_verifycode_clear_img);
		pwdClearImg = (ImageView) findViewById(R.id.retrievepwdclear_img);
		pwdAginImg = (ImageView) findViewById(R.id.retrievepwdaginclear_img);
		registerBtn = (Button) findViewById(R.id.retrievepwd_commit);

		pwdEdit.addTextChangedListener(new LoginTextWatch(this, pwdClearImg));
		verifyCodeEdit.addTextChangedListener(new LoginTextWatch(this, verifyClearImg));
		pwdAginEdit.addTextChangedListener(new LoginTextWatch(this, pwdAginImg));

		verifyCodeTxt.setOnClickListener(this);
		verifyClearImg.setOnClickListener(this);
		pwdClearImg.setOnClickListener(this);
		pwdAginImg.setOnClickListener(this);
		registerBtn.setOnClickListener(this);

		mSession = new BizUserServiceSession(mContext);
	}

	/**
	 * The checks run in order and stop at the first failure, which shows one toast and returns
	 * false; true only when every field passes.
	 */
	public boolean verifyInput() {
		boolean result = false;
		accountEditString = accountEdit.getText().toString().trim();
		pwdEditString = pwdEdit.getText().toString().trim();
		pwdAginEditString = pwdAginEdit.getText().toString().trim();
		verifyCodeEditString = verifyCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(accountEditString)) {
			BaseToast.showCenterToast(R.string.accountisphoneoremail_txt, 2);
		} else if (!StringUtils.isEmail(accountEditString) && !StringUtils.isPhoneNO(accountEditString)) {
			BaseToast.showCenterToast(R.string.accountisphoneoremail_txt, 2);
		} else if (TextUtils.isEmpty(verifyCodeEditString)) {
			BaseToast.showCenterToast(R.string.enter_verification_code, 2);
		} else if (TextUtils.isEmpty(pwdEditString)) {
			BaseToast.showCenterToast(R.string.enter_pwd, 2);
		} else if (!StringUtils.isVerifyPwd(pwdEditString)) {
			BaseToast.showCenterToast(R.string.check_pwd, 2);
		} else if (TextUtils.isEmpty(pwdAginEditString)) {
			BaseToast.showCenterToast(R.string.enter_pwd_again, 2);
		} else if (!StringUtils.isVerifyPwd(pwdAginEditString)) {
			BaseToast.showCenterToast(R.string.check_pwd, 2);
		} else if (!pwdEditString.equals(pwdAginEditString)) {
			BaseToast.showCenterToast(R.string.pwd_not_same, 2);
		} else {
			result = true;
		}
		return result;
	}

	public void getVerifyCode() {
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.AsynTaskRunnable<RspStringEntity> nTask = new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = null;
				try {
					// A thrown exception is only logged, so the callback receives null in that
					// case.
					rsp = mSession.sendVeriCode(accountEditString, "RESETVERICODE");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity result) {
				dismissLoadingDialog();
				if (!responseFiter(result)) {
					BaseToast.showCenterToast(R.string.sendverifycodesuccesstxt, 1);
					// The first tick is handled without delay, so the button changes as soon as
					// the success toast appears.
					mHandler.sendEmptyMessage(SENDING_CODE);
				}
			}

		};
		AsynTaskExcutor.executeTask(nTask);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisiable(View.VISIBLE);
		EventBus.getDefault().register(this);
		setTitleText(R.string.password_recovery);
		showContentView(R.layout.retrieve_pwd_layout, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrievepwd_commit: {
			if (verifyInput()) {
				// findpwd sends the field values that verifyInput has just refreshed.
				findpwd();
			}
		}
			break;
		case R.id.retrievepwd_verifycode_txt: {
			accountEditString = accountEdit.getText().toString().trim();
			if (TextUtils.isEmpty(accountEditString)) {
				BaseToast.showCenterToast(R.string.accountisphoneoremail_txt, 2);
			} else if (!StringUtils.isPhoneNO(accountEditString)) {
				BaseToast.showCenterToast(R.string.accountisphoneoremail_txt, 2);
			} else {
				getVerifyCode();
			}
		}
			break;
		case R.id.retrievepwd_verifycode_clear_img:
			// The field is cleared only while its clear icon is on screen.
			if (verifyClearImg.isShown()) {
				verifyCodeEdit.setText("");
			}
			break;
		case R.id.retrievepwdclear_img:
			if (pwdClearImg.isShown()) {
				pwdEdit.setText("");
			}
			break;
		case R.id.retrievepwdaginclear_img:
			if (pwdAginEdit.isShown()) {
				pwdAginEdit.setText("");
			}
			break;
		}

	}

	private void findpwd() {
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.AsynTaskRunnable<RspStringEntity> nTask = new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = null;
				try {
					rsp = mSession.resetPwd(accountEditString, pwdEditString, verifyCodeEditString);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity result) {
				dismissLoadingDialog();
				if (!responseFiter(result)) {
					BaseToast.showCenterToast(R.string.resetpwdsuccesstxt, 1);
					finish();
				}
			}

		};
		AsynTaskExcutor.executeTask(nTask);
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
		// Dropping the pending tick stops the handler from changing verifyCodeTxt after the
		// activity is destroyed.
		if (mHandler.hasMessages(SENDING_CODE)) {
			mHandler.removeMessages(SENDING_CODE);
		}
		super.onDestroy();
	}

	// Counts down the verification code resend button once per second
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SENDING_CODE) {
				verifyCodeTxt.setClickable(false);
				String text = getResources().getString(R.string.register_getvcode_again, Seconds);
				verifyCodeTxt.setText(text);
				// Trace from 60: each tick shows the current value and then lowers it, so 60 down
				// to 1 each show for about a second. The tick that shows 0 lowers it to -1, fails
				// the check, and replaces the text at once.
				Seconds--;
				if (Seconds >= 0) {
					mHandler.sendEmptyMessageDelayed(SENDING_CODE, 1000);
				} else {
					verifyCodeTxt.setText(R.string.get_verification_codeagin);
					mHandler.removeMessages(SENDING_CODE);
					verifyCodeTxt.setClickable(true);
					// The reset lets the next successful code request count down from 60 again.
					Seconds = 60;
				}
			}
		}
	};
}
