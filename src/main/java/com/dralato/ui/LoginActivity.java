/*
 * Shows the login screen, or skips it and opens MainActivity2 when a non-empty "currentuserid" is
 * already stored. Phone-and-password login checks the input, runs mUser.login on AsynTaskExcutor,
 * then starts a separate background check of the net-seller flag and opens MainActivity2. The QQ,
 * WeChat and Weibo buttons go through LoginSession. Weibo data comes back through onComplete and
 * QQ data through getUserInfoComplete; both pass the JSON to thirdPartyLogin and then open
 * StatementActivity. The activity stays registered with EventBus from onCreate until onDestroy, so
 * an EVENT_FINISH event closes it.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.user.RspLogin;
import com.dralato.biz.session.AccessTokenKeeper;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.biz.session.LoginSession;
import com.dralato.biz.session.RequestListener;
import com.dralato.context.AppContext;
import com.dralato.context.YYLog;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, as the RequestListener for Weibo results and as the QQ login
 * listener, so the LoginSession callbacks all land in this activity.
 */
public class LoginActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, RequestListener, LoginSession.OnQQLoginListener {
	public static final String TAG = LoginActivity.class.getSimpleName();
	private EditText accountEdit;
	private TextView mPasswordRecovery;

	private EditText pwdEdit;
	private Button loginImg;
	private Button toRegisterImg;
	private ImageView qqLoginImg;
	private ImageView wechatLoginImg;
	private ImageView sinaLoginImg;
	private LinearLayout moreLoginLay;

	private LoginSession mLoginSession;
	private BizUserServiceSession mUser;

	private String accountEditString;
	private String pwdEditString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisiable(View.GONE);
		EventBus.getDefault().register(this);
		this.showContentView(R.layout.login_layout, this);
		mLoginSession = new LoginSession(this);
		mUser = new BizUserServiceSession(mContext);
		mLoginSession.setWeiboUserinfoListener(this);
		mLoginSession.setOnQQLoginListener(this);
		SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid");
		// A stored user with no cellphone has "currentuserid" cleared, so the check below does not
		// skip the login screen for that user.
		User loginUser = new BizUserServiceSession(mContext).getLoginUesr();
		if(null!=loginUser){
			String phoneNumber= loginUser.getCellphone();
			if(TextUtils.isEmpty(phoneNumber)){
				SharedPreferenceUtils.putValueAndKey(mContext, "currentuserid","");
			}
		}
		// The layout is already built by this point. finish() removes this screen from the back
		// stack, so Back from MainActivity2 does not return here.
		if (!TextUtils.isEmpty(SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid"))) {
			Intent toMain = new Intent(this, MainActivity2.class);
			startActivity(toMain);
			finish();
		}

	}

	@Override
	public void initUi() {

		accountEdit = (EditText) findViewById(R.id.login_accountedit);
		pwdEdit = (EditText) findViewById(R.id.login_pwdedit);

		loginImg = (Button) findViewById(R.id.login_btn);
		toRegisterImg = (Button) findViewById(R.id.toresgister_btn);

		qqLoginImg = (ImageView) findViewById(R.id.qqlogin_btn);
		wechatLoginImg = (ImageView) findViewById(R.id.wechatlogin_btn);
		sinaLoginImg = (ImageView) findViewById(R.id.sinalogin_btn);
		moreLoginLay = (LinearLayout) findViewById(R.id.moreloginlay);
        mPasswordRecovery = (TextView) findViewById(R.id.password_recovery);
		loginImg.setOnClickListener(this);
		toRegisterImg.setOnClickListener(this);
		qqLoginImg.setOnClickListener(this);
		wechatLoginImg.setOnClickListener(this);
		sinaLoginImg.setOnClickListener(this);
		moreLoginLay.setOnClickListener(this);
		mPasswordRecovery.setOnClickListener(this);
	}

	/**
	 * Tests the fields in a fixed order and shows a toast only for the first failed check. The
	 * last check depends on StringUtils.verficationPwd, and this method shows no toast when that
	 * check fails. Both values are trimmed first, so an account of only spaces counts as empty.
	 */
	public boolean verifyInput() {
		boolean flag = false;
		// The trimmed values are kept in fields because the background run in login() reads them,
		// not the EditTexts.
		accountEditString = accountEdit.getText().toString().trim();
		pwdEditString = pwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(accountEditString))
			BaseToast.showCenterToast(R.string.accountisphoneoremail_txt,
					2);
		else if (!StringUtils.isPhoneNO(accountEditString))
			BaseToast.showCenterToast(R.string.right_phonenumber_input,
					2);
		else if (TextUtils.isEmpty(pwdEditString))
			BaseToast.showCenterToast(R.string.inputpwd_txt, 2);
		else if (StringUtils.verficationPwd(pwdEditString))
			flag = true;
		return flag;
	}

	/**
	 * Relies on accountEditString and pwdEditString set by verifyInput, so call verifyInput first,
	 * as onClick does.
	 */
	public void login() {
	   
		showLoadingDialog(getResources().getString(R.string.loginingtxt));
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspLogin>() {

			@Override
			public RspLogin run() {
                RspLogin rsp =null;
                // Any exception from the request leaves rsp null, and that null is what
                // finishedCallback receives.
                try {
                    String channelid = SharedPreferenceUtils.getValueByKey(mContext,
                            "channelid");
                    rsp = mUser.login(accountEditString, pwdEditString, channelid,
                            AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rsp;
			}

			@Override
			public void finishedCallback(RspLogin t) {
				dismissLoadingDialog();
                if (responseFiter(t))
                    return;
				// Starts its own background task. The activity finishes at the end of this
				// callback without waiting for that task to complete.
				validateNetSeller(t.getResult());
				BaseToast.showCenterToast(R.string.loginsuccesstxt,
						1);
				Intent toMain = new Intent(LoginActivity.this, MainActivity2.class);
				startActivity(toMain);
				LoginActivity.this.finish();

			}

		});
	}

	/**
	 * Asks BizInviteSession whether the user's cellphone belongs to a net seller, stores the
	 * answer on the User and saves it with u.update(u.getId()).
	 */
	private void validateNetSeller(final User u) {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspBooleanEntity>() {

			@Override
			public RspBooleanEntity run() {
				BizInviteSession biz = new BizInviteSession(mContext);
				return biz.validateNetSeller(u.getCellphone());
			}

			@Override
			public void finishedCallback(RspBooleanEntity t) {
				if (responseFiter(t)) {
					return;
				}
				u.setNetSellerAbove(t.getResult());
				u.update(u.getId());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			if (verifyInput())
				login();
			break;
        case R.id.password_recovery:
            startActivity(new Intent(this, RetrievePwdActivity.class));
            break;
		case R.id.toresgister_btn:
			Intent toRegister = new Intent(this, RegisterActivity.class);
			startActivity(toRegister);
			break;
		// Each third-party button first sets up LoginSession for its platform type and only then
		// starts that platform's login.
		case R.id.qqlogin_btn:

			mLoginSession.initTencent(LoginSession.LoginType.QQ);
			mLoginSession.QQLogin();
			break;

		case R.id.wechatlogin_btn:
			mLoginSession.initWechat(LoginSession.LoginType.Wechat);
			mLoginSession.WechatLogin();
			break;

		case R.id.sinalogin_btn:
			mLoginSession.initWeibo(LoginSession.LoginType.Weibo);
			mLoginSession.weiboLogin();
			break;
		default:
			break;
		}

	}

	/**
	 * A Weibo SSO authorisation returns through this activity's result. The data is forwarded to
	 * the SSO handler only while the session type is Weibo and a handler exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mLoginSession.getMloginType() == LoginSession.LoginType.Weibo
				&& mLoginSession.getSsoHandler() != null) {
			mLoginSession.getSsoHandler().authorizeCallBack(requestCode,
					resultCode, data);
		}
	}

	@Override
	public void onComplete(String result) {
		completeWebo(result);

	}

	/**
	 * Shows the loading dialog first and dismisses it on every exit path: an empty result, an
	 * exception while reading the stored token, or the request callback.
	 */
	private void completeWebo(final String result) {
		showLoadingDialog(R.string.loading);
		String token =null;
		try {
			token = AccessTokenKeeper.readAccessToken(mContext).getToken();
			if (TextUtils.isEmpty(result)) {
				BaseToast.showCenterToast(R.string.toast_get_token_faliure,
						1);
				dismissLoadingDialog();
				return;
			}
			// Copied into a final local so the anonymous task can capture it.
			final String tmptoken = token;
			AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspLogin>() {
				@Override
				public RspLogin run() {
					RspLogin rsp=null;
					try {
						YYLog.i("jason_log", "run>>>:"+result);
						rsp = mUser.thirdPartyLogin(LoginSession.LoginType.Weibo, new JSONObject(result),
										tmptoken, YYTools.LoginType.USER.getType());
						YYLog.i("jason_log", "sina:"+rsp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return rsp;
				}

				@Override
				public void finishedCallback(RspLogin t) {
					dismissLoadingDialog();
					if (responseFiter(t))
						return;
					BaseToast.showCenterToast(R.string.loginsuccesstxt,
							1);
					// Third-party logins go to StatementActivity, while password login goes to
					// MainActivity2.
					Intent toMain = new Intent(LoginActivity.this,
							StatementActivity.class);
					startActivity(toMain);
					LoginActivity.this.finish();

				}

			});
		} catch (Exception e1) {
			BaseToast.showCenterToast(R.string.toast_get_token_faliure,
					1);
			dismissLoadingDialog();
		}
	}

	/**
	 * Only logs the failure; no toast is shown and the loading dialog is not touched.
	 */
	@Override
	public void onException(Exception e) {
		YYLog.d("husong", "webo exception :" + e.getMessage());
		e.printStackTrace();
	}

	@Override
	public void loginComplete() {

	}

	/**
	 * The response is cast to JSONObject inside run(), so any other type throws there on the
	 * worker side.
	 */
	@Override
	public void getUserInfoComplete(final Object response, final String token) {

		showLoadingDialog(R.string.loading);

		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspLogin>() {

			@Override
			public RspLogin run() {
				return mUser
						.thirdPartyLogin(LoginSession.LoginType.QQ, (JSONObject) response,
								token, YYTools.LoginType.USER.getType());

			}

			@Override
			public void finishedCallback(RspLogin t) {
				dismissLoadingDialog();
				if (responseFiter(t))
					return;

				BaseToast.showCenterToast(R.string.loginsuccesstxt,
						1);
				Intent toMain = new Intent(LoginActivity.this,
						StatementActivity.class);
				startActivity(toMain);
				LoginActivity.this.finish();

			}

		});
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy() so that EventBus holds no reference to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
