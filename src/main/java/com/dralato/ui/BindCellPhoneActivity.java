/*
 * Binds a phone number to the logged-in user once the number, password and verification code are
 * checked, calling BizUserServiceSession on background tasks. Tapping the code link checks the
 * number and asks for a code. When that request succeeds, mHandler runs a countdown once per
 * second and keeps the link unclickable until it ends. Commit runs confirmCheck and then
 * bindCellPhone, which saves the updated user through mDbManager and finishes. The checks store
 * the entered values in strCellphone, strPwd and strVCode on the UI thread, and the background
 * tasks read those fields afterwards, so the checks must run first.
 */
package com.dralato.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class BindCellPhoneActivity extends BaseActivity  implements IBaseView.InitUI,View.OnClickListener {
	/**手机号*/
	private EditText etCellPhone;
	/**密码*/
	private EditText etPwd;
	/**验证码*/
	private EditText etVerificationCode;
	/**获取验证码*/
	private TextView tvGetVCode;
	/**提交*/
	private Button btnCommit;
	/**剩余时间*/
	private TextView tvRemainingTime;
	/**允许搜索我*/
	private ImageView imgAllowSearch;
	/**允许搜索我布局*/
	private LinearLayout llAllowSearch;
	/**剩余时间*/
	private LinearLayout llRemainingTime;
	/**剩余时间*/
	private int mRemainingTime = 60; 
	/**允许搜索标志*/
	private Boolean isAllow = false;
	/**输入的手机号*/
	private String strCellphone;
	/**输入的验证码*/
	private String strVCode;
	/**输入的密码*/
	private String strPwd;
	/**会话*/
	private BizUserServiceSession mSession;
	/**
	 * Message code for one countdown tick; onDestroy also uses it to drop pending ticks.
	 */
	private final int SENDING_CODE = 1;
	/**发送验证码间隔时间秒**/
	private int Seconds = 60;
	
	/**
	 * Built as a field, so it runs on the thread that creates the activity, which is the main
	 * thread; that lets handleMessage change views directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick shows the current Seconds, counts down, and posts the next tick one second
			// later. Starting from 60, the link shows 60, 59 … 0. The tick that shows 0 sets
			// Seconds to -1, which restores the plain label, makes the link clickable and resets
			// Seconds to 60 for the next request. That is about 61 seconds in all.
			case SENDING_CODE:
				// Set on every tick, so the link stays unclickable even though the first tick
				// starts it.
				tvGetVCode.setClickable(false);
				String hint = getResources()
						.getString(R.string.register_getvcode_again, Seconds);
				tvGetVCode.setText(hint);
				--Seconds;
				if (Seconds >= 0) {
					mHandler.sendEmptyMessageDelayed(SENDING_CODE, 1000);
				} else {
					tvGetVCode.setText(R.string.get_verification_code);
					mHandler.removeMessages(SENDING_CODE);
					tvGetVCode.setClickable(true);
					Seconds = 60;
				}
				break;
			}
		};
	};
	
	
	@Override
	public void initUi() {
		etCellPhone = (EditText) findViewById(R.id.editpwd_oldpwd);
		etVerificationCode = (EditText) findViewById(R.id.editpwd_newpwd);
		etPwd = (EditText) findViewById(R.id.bindphone_pwd_edit);
		tvGetVCode = (TextView) findViewById(R.id.retrievepwd_verifycode_txt);
		imgAllowSearch = (ImageView) findViewById(R.id.allow_search_me_img);
		llAllowSearch = (LinearLayout) findViewById(R.id.allow_search_me);
		btnCommit = (Button) findViewById(R.id.editpwd_commit);
		llRemainingTime = (LinearLayout) findViewById(R.id.remaining_time_layout);
		tvRemainingTime = (TextView) findViewById(R.id.remaining_time);
		tvGetVCode.setOnClickListener(this);
		llAllowSearch.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		// The session is created here, so the click handlers and tasks that use mSession depend on
		// initUi having run. showContentView in onCreate is passed this InitUI.
		mSession = new BizUserServiceSession(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets onEventMainThread receive EVENT_FINISH. onDestroy must unregister to
		// match.
		EventBus.getDefault().register(this);
		setTitleVisiable(View.VISIBLE);
		setTitleText(R.string.bind_cellphone);
		showContentView(R.layout.activity_bind_cellphone, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrievepwd_verifycode_txt:
			if (verifyNO()) {
				getVCode();
			}
			break;
		case R.id.allow_search_me:
			// The image is chosen from the old value before it is flipped, so false shows
			// item_select and becomes true. isAllow is only toggled here and is not read anywhere
			// else in this class.
			imgAllowSearch.setImageResource(isAllow == false ? R.drawable.item_select
					: R.drawable.item_normal);
			isAllow = !isAllow;
			break;
		case R.id.editpwd_commit:
			if (confirmCheck()) {
				bindCellPhone();
			}
			break;
		}

	}
	/***
	 * 验证当前输入的手机号码是否正确
	 * @return  boolean .
	 *         true 输入的手机号码正确
	 **/
	public boolean verifyNO() {
		boolean bl = false;
		// Stores the number in strCellphone, which the code request later sends. Both the empty
		// case and a number that fails isPhoneNO show the same enter_cellphone toast.
		strCellphone = etCellPhone.getText().toString();
		if (strCellphone == null || strCellphone.trim().length() == 0) {
			BaseToast.showCenterToast(R.string.enter_cellphone, 2);
		} else if (!StringUtils.isPhoneNO(strCellphone)) {
			BaseToast.showCenterToast(R.string.enter_cellphone, 2);
		} else {
			bl =  true;
		}
		return bl;
	}
	
	/***
	 * 验证当前输入的是否正确
	 * @return  boolean .
	 *         true 输入的密码格式正确，输入的手机号码正确，验证码格式正确
	 **/
	private boolean confirmCheck() {
		boolean bl = false;
		strCellphone = etCellPhone.getText().toString();
		if (strCellphone == null || strCellphone.trim().length() == 0) {
			BaseToast.showCenterToast(R.string.enter_cellphone, 2);
		} else if (!StringUtils.isPhoneNO(strCellphone)) {
			BaseToast.showCenterToast(R.string.enter_cellphone, 2);
		} else {
			// The password is trimmed before it is checked and stored, but the phone number and
			// code keep their whitespace and are sent as typed.
			strPwd = etPwd.getText().toString().trim();
			if (TextUtils.isEmpty(strPwd)) {
				BaseToast.showCenterToast(R.string.enter_pwd,2);
			} else {
				if (!StringUtils.isVerifyPwd(strPwd)) {
					BaseToast.showCenterToast(R.string.check_pwd,2);
				} else {
					strVCode = etVerificationCode.getText().toString();
					// Only an empty or blank code is rejected; its format is not checked.
					if (strVCode == null || strVCode.trim().length() == 0) {
						BaseToast.showCenterToast(R.string.enter_verification_code, 2);
					} else {
						bl = true;
					}
				}
			}
		}
		return bl;
	}
	
	/**
	 * 绑定手机号码
	 */
	private void bindCellPhone(){
		// The dialog stays up until finishedCallback dismisses it, on success or failure.
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				// Runs on the executor's worker thread. If bundlingCellphone throws, the exception
				// is only printed and null goes to finishedCallback.
				String userId = mSession.getLoginUesr().getUserId();
				RspStringEntity rsp = null;
				try {
					rsp = mSession.bundlingCellphone(userId, strCellphone, strPwd, strVCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				// A false result from responseFiter counts as success. Any other result leaves the
				// screen open with the dialog dismissed.
				if (!responseFiter(t)) {
					BaseToast.showCenterToast("绑定成功", Toast.LENGTH_LONG);
					// The login user object is changed directly and then stored, so later reads
					// see the new number and the validated flag.
					User user = mSession.getLoginUesr();
					user.setCellphone(strCellphone);
					user.setValidateCellphone(true);
					mDbManager.updateUser(user);
					finish();
				}
			}
		});
	}
	
	/***
	 * 获取验证码
	 */
	private void getVCode() {
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = null;
				try {
					// The "BINDCELLPHONE" argument is passed to sendVeriCode together with the
					// checked number.
					rsp = mSession.sendVeriCode(strCellphone, "BINDCELLPHONE");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					BaseToast.showCenterToast(R.string.sendverifycodesuccesstxt,
							2);
					// Starts the countdown only after the request succeeds, so a failed request
					// leaves the link clickable.
					mHandler.sendEmptyMessage(SENDING_CODE);
				}
			}
		});
	}
	
	/***
	 * 显示再次发送验证的时间
	 */
	private void setRemainingTimeForVCode() {
		llRemainingTime.setVisibility(View.VISIBLE);
		// A daemon Timer fires at once and then every 1000 ms. Its work is sent to the UI thread,
		// and it cancels itself when mRemainingTime reaches 0, after which it resets to 60.
		final Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The number is wrapped in a red font tag and placed into the formatted
						// string, then rendered with Html.fromHtml.
						String strRT = "<font color='#FF0000'>" + mRemainingTime + "</font>";
						String strRemaingTime = mContext.getResources().getString(R.string.get_verification_code_again, strRT);
						tvRemainingTime.setText(Html.fromHtml(strRemaingTime));
						tvGetVCode.setClickable(false);
						tvGetVCode.setText(R.string.get_again);
						tvGetVCode.setBackgroundColor(mContext.getResources().getColor(R.color.basenavigatelaybackgroudcolor));
						mRemainingTime--;
						if (mRemainingTime == 0) {
							mRemainingTime = 60;
							llRemainingTime.setVisibility(View.GONE);
							tvGetVCode.setClickable(true);
							tvGetVCode.setText(R.string.get_again);
							tvGetVCode.setBackgroundColor(mContext.getResources().getColor(R.color.retrievepwd_verifycodebkg_color));
							timer.cancel();
						}
					}
				});
			}
		}, 0, 1000);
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
		// Removing pending ticks stops the handler from updating views after the activity is gone.
		if(mHandler.hasMessages(SENDING_CODE)){
			mHandler.removeMessages(SENDING_CODE);
		}
		super.onDestroy();
	}
	
}
