/*
 * Registers a new account with a phone number, a verification code, a password and a required
 * inviter phone, then logs in with the same details. Tapping the code link checks the phone and
 * requests a code, after which mHandler counts down once per second before the link works again.
 * Tapping register runs verifyInput, then verifyRecommendMobile asks the server about the inviter,
 * and only a "true" answer leads to register. On success a dialog asks about completing the
 * profile; either choice logs in, sends EVENT_FINISH, and opens the statement screen or identity
 * verification.
 */
package com.dralato.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.user.RspLogin;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.YYTools;
import com.dralato.widget.LoginTextWatch;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
        BaseDialog.PerfectInfoDialogListener {
    public static final String TAG = RegisterActivity.class.getSimpleName();
    private ImageView protocalImg;
    private TextView protocalTxt;
    private Button registerBtn;
    private EditText accountEdit;
    private EditText pwdEdit;
    private EditText etInviterPhone;
    private EditText verifyCodeEdit;
    private ImageView verifyClearImg;
    private ImageView pwdClearImg;
    private ImageView pwdAginImg;
    private TextView verifyCodeTxt;
    /**
     * Starts true, matching an enabled register button; the agreement icon toggles it, and
     * verifyInput checks it again.
     */
    private boolean isProtocaled = true;
    private String accountEditString;
    /**
     * mSession and mUser are separate instances: code requests, inviter checks and registration
     * use mSession, while login uses mUser.
     */
    private BizUserServiceSession mSession;
    private BizUserServiceSession mUser;
    /**发送手机验证码*/
    private final int SENDING_CODE = 1;
    private String pwdEditString;
    private String strInviterPhone;
    private String verifyCodeEditString;
    // 获取验证码再次获取时间
    private int Seconds = 60;
    /**
     * Each SENDING_CODE message shows Seconds, decrements it and reposts itself 1000 ms later
     * while Seconds is still 0 or more. Starting at 60, the messages show 60 down to 1 a second
     * apart; the next one shows 0, drops Seconds to -1 and at once replaces the text with the
     * retry label, so the link stays locked for about 60 seconds.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case SENDING_CODE:
                // Disabling the link on every tick keeps it unclickable for the whole countdown.
                verifyCodeTxt.setClickable(false);
                String str = getResources().getString(R.string.register_getvcode_again, Seconds);
                verifyCodeTxt.setText(str);
                Seconds--;
                if (Seconds >= 0) {
                    mHandler.sendEmptyMessageDelayed(SENDING_CODE, 1000);
                } else {
                    verifyCodeTxt.setText(R.string.get_verification_codeagin);
                    // Clears any extra pending countdown message before the link is enabled again.
                    mHandler.removeMessages(SENDING_CODE);
                    verifyCodeTxt.setClickable(true);
                    Seconds = 60;
                }

                break;
            default:
                break;
            }
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is shown and unregistered in onDestroy, so EVENT_FINISH can
        // close this screen.
        EventBus.getDefault().register(this);
        setTitleVisiable(View.VISIBLE);
        setTitleText(R.string.register_txt);
        showContentView(R.layout.register_layout, this);
    }

    @Override
    public void initUi() {
        mUser = new BizUserServiceSession(mContext);
        accountEdit = (EditText) findViewById(R.id.register_account_edit);
        pwdEdit = (EditText) findViewById(R.id.register_pwd_edit);
        etInviterPhone = (EditText) findViewById(R.id.inviter_phone);
        verifyCodeEdit = (EditText) findViewById(R.id.register_verifycode_edit);
        verifyCodeTxt = (TextView) findViewById(R.id.register_verifycode_txt);
        verifyClearImg = (ImageView) findViewById(R.id.register_verifycode_clear_img);
        pwdClearImg = (ImageView) findViewById(R.id.reigster_pwdclear_img);
        pwdAginImg = (ImageView) findViewById(R.id.register_pwdaginclear_img);
        protocalImg = (ImageView) findViewById(R.id.register_protocal_img);
        protocalTxt = (TextView) findViewById(R.id.register_protocal_txt);
        // Underlines the agreement text to show that it can be tapped.
        protocalTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerBtn = (Button) findViewById(R.id.register_btn);
        // LoginTextWatch gets each field's clear icon; the inviter field uses the icon stored in
        // pwdAginImg.
        pwdEdit.addTextChangedListener(new LoginTextWatch(this, pwdClearImg));
        etInviterPhone.addTextChangedListener(new LoginTextWatch(this, pwdAginImg));
        verifyCodeTxt.setOnClickListener(this);
        verifyClearImg.setOnClickListener(this);
        pwdClearImg.setOnClickListener(this);
        pwdAginImg.setOnClickListener(this);
        protocalImg.setOnClickListener(this);
        protocalTxt.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        mSession = new BizUserServiceSession(mContext);

    }

    /**
     * 注册输入检验
     * 
     * @return
     */
    public boolean verifyInput() {
        // Trims the fields into the string fields that verifyRecommendMobile, register and login
        // reuse later, so this must run before them. The checks stop at the first failure: empty
        // account, account not a phone number, empty code, empty password, password rule, empty or
        // invalid inviter phone, the second password rule, then the agreement.
        accountEditString = accountEdit.getText().toString().trim();
        pwdEditString = pwdEdit.getText().toString().trim();
        strInviterPhone = etInviterPhone.getText().toString().trim();
        verifyCodeEditString = verifyCodeEdit.getText().toString().trim();
        // 账号为空
        if (TextUtils.isEmpty(accountEditString)) {
            BaseToast.showCenterToast(R.string.accountisphoneoremail_txt, 2);
            return false;
        } else {
            // 账号不是手机号
            if (!StringUtils.isPhoneNO(accountEditString)) {
                BaseToast.showCenterToast(R.string.phone_error, 2);
                return false;
            } else {
                // 验证码为空
                if (TextUtils.isEmpty(verifyCodeEditString)) {
                    BaseToast.showCenterToast(R.string.enter_verification_code, 2);
                    return false;
                }
                // 密码为空
                if (TextUtils.isEmpty(pwdEditString)) {
                    BaseToast.showCenterToast(R.string.enter_pwd, 2);
                    return false;
                }
                if (!StringUtils.isVerifyPwd(pwdEditString)) {
                    BaseToast.showCenterToast(R.string.check_pwd, 2);
                    return false;
                }
                if (TextUtils.isEmpty(strInviterPhone)) {
                    BaseToast.showCenterToast(R.string.inviter_phone_not_null, 2);
                    return false;
                } else {
                    if (!StringUtils.isPhoneNO(strInviterPhone)) {
                        BaseToast.showCenterToast(R.string.inviter_phone_error, 2);
                        return false;
                    }
                }
                // A second password rule from StringUtils; this method shows no toast of its own
                // when it fails.
                if (!StringUtils.verficationPwd(pwdEditString)) {

                    return false;
                }
            }

        }
        // Checked last, after all field rules; unchecking the agreement also disables the register
        // button.
        if (!isProtocaled) {
            BaseToast.showCenterToast(R.string.chose_agree, 2);
            return false;
        }

        return true;
    }

    /**
     * 发送验证码
     */
    public void getVerifyCode() {
        // Requests a code of type REGISTERVERICODE for accountEditString, which onClick has just
        // refreshed; an exception is printed and leaves a null response for responseFiter.
        showLoadingDialog(R.string.loading);
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                RspStringEntity result = null;
                try {
                    result = mSession
                            .sendVeriCode(accountEditString, "REGISTERVERICODE");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                dismissLoadingDialog();
                if (!responseFiter(t)) {
                    BaseToast.showCenterToast(R.string.sendverifycodesuccesstxt,
                            2);
                    // The countdown starts only after the server accepts the request.
                    mHandler.sendEmptyMessage(SENDING_CODE);
                }
            }
        });
    }

    /** 注册 */
    public void register() {
        // Sends the phone number both as the account and as the third argument; the code is read
        // again from the field without trimming, unlike verifyCodeEditString.
        showLoadingDialog(R.string.registeringtxt);
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspLogin>() {

            @Override
            public RspLogin run() {
                RspLogin rspLogin = null;
                try {
                    rspLogin = mSession.register(accountEditString, pwdEditString,
                            accountEditString, verifyCodeEdit.getText().toString(),
                            strInviterPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rspLogin;
            }

            @Override
            public void finishedCallback(RspLogin t) {
                dismissLoadingDialog();
                if (!responseFiter(t)) {
                    BaseToast.showCenterToast(R.string.register_sucess, Toast.LENGTH_LONG);
                   // This activity is the dialog's listener, so either button leads to login
                   // through notPerfectNowClick or perfectNowClick.
                   BaseDialog.showPerfectInfoDialog(RegisterActivity.this, RegisterActivity.this);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {// 获取验证码button按钮的响应动作
        case R.id.register_verifycode_txt:
            // Reads the account again here, because verifyInput may not have run yet.
            accountEditString = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(accountEditString)) {
                BaseToast.showCenterToast(R.string.accountisphoneoremail_txt, 2);
                break;
            } else if (!StringUtils.isPhoneNO(accountEditString)) {
                // An invalid phone gets the same toast as an empty account.
                BaseToast.showCenterToast(R.string.accountisphoneoremail_txt, 2);
                break;
            } else {
                getVerifyCode();
            }
            break;
        // 点击验证码上删除符号
        case R.id.register_verifycode_clear_img:
            // Clears the field only when its icon is visible.
            if (verifyClearImg.isShown()) {
                verifyCodeEdit.setText("");
            }
            break;
        // 点击密码上删除符号
        case R.id.reigster_pwdclear_img:
            if (pwdClearImg.isShown()) {
                pwdEdit.setText("");
            }
            break;
        // 点击邀请人手机号上删除符号
        case R.id.register_pwdaginclear_img:
            if (etInviterPhone.isShown()) {
                etInviterPhone.setText("");
            }
            break;
        // 选择是否接受协议
        case R.id.register_protocal_img:
            // Each tap flips the agreement state, and the icon and the register button's enabled
            // state follow it.
            if (isProtocaled) {
                isProtocaled = false;
                protocalImg.setImageResource(R.drawable.protocolicon_normal);
                registerBtn.setEnabled(false);
            } else if (!isProtocaled) {
                isProtocaled = true;
                protocalImg.setImageResource(R.drawable.item_select);
                registerBtn.setEnabled(true);
            }
            break;
        // 查看协议
        case R.id.register_protocal_txt:
            Intent toAgreement = new Intent(this, AgreementActivity.class);
            startActivity(toAgreement);
            break;
        // 注册
        case R.id.register_btn:
            // Local checks pass first; the inviter check on the server then decides whether
            // register runs.
            if (verifyInput()) {
                verifyRecommendMobile();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Checks the inviter phone on the server; only a result equal to "true", ignoring case, goes
     * on to register, and any other accepted result shows an inviter-not-found toast.
     */
    public void verifyRecommendMobile() {
        showLoadingDialog(R.string.verifyrecommendmobiletxt);
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                RspStringEntity rspStringEntity = null;
                try {
                    rspStringEntity = mSession.verifyRecommendMobile(strInviterPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rspStringEntity;
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                dismissLoadingDialog();
                if (!responseFiter(t)) {
                   String result = t.getResult();
                   if("true".equalsIgnoreCase(result)){
                       register();
                   }else{
                       BaseToast.showCenterToast("邀请人手机号不存在",Toast.LENGTH_SHORT);
                   }
                }
                
            }
        });
    }
    
    
    @Override
    public void notPerfectNowClick() {
        // Skipping profile completion leads to the statement screen after login; choosing it leads
        // to identity verification instead.
        login(true);
    }

    @Override
    public void perfectNowClick() {
        login(false);
    }
    
    private void goMineActivity() {
        // Opens identity verification with needgominactivity set to true.
        Intent intent = new Intent(this, VerficationIdentity.class);
        intent.putExtra("needgominactivity", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
    }

    @Override
    public void onEventMainThread(YYEvent event) {
        // EVENT_FINISH closes this screen; login also sends it through YYTools after a successful
        // login.
        int eventType = event.getEventType();
        // 登录成功
        if (eventType == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops any pending countdown message so the handler does not update views after the
        // activity is destroyed.
        if (mHandler.hasMessages(SENDING_CODE)) {
            mHandler.removeMessages(SENDING_CODE);
        }
        super.onDestroy();
    }

    /****************************** 登录 ***********************/
    public void login(final boolean isneedToStatmentActivity) {
        // Logs in with the credentials saved by verifyInput, plus the stored channel id,
        // AppContext.PUSH_TYPE and the user login type.
        showLoadingDialog(getResources().getString(R.string.loginingtxt));
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspLogin>() {

            @Override
            public RspLogin run() {

                RspLogin result = null;
                try {
                    String channelId = SharedPreferenceUtils.getValueByKey(mContext,
                            "channelid");
                    result = mUser.login(accountEditString, pwdEditString, channelId,
                            AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void finishedCallback(RspLogin t) {
                dismissLoadingDialog();
                if (!responseFiter(t)) {
                    // EVENT_FINISH is sent before the next screen starts; the flag chosen in the
                    // dialog then selects the statement screen or identity verification.
                    YYTools.sendEventMessage(YYEvent.EVENT_FINISH);
                    if(isneedToStatmentActivity){
                        BaseToast.showCenterToast(R.string.loginsuccesstxt, Toast.LENGTH_LONG);
                        Intent toMain = new Intent(RegisterActivity.this,StatementActivity.class);
                        startActivity(toMain);
                    }else{
                        goMineActivity();
                    }
                    
                }

            }

        });
    }
}
