/*
 * Lets the logged-in user change their password. onCreate registers the screen on the EventBus and
 * passes this activity to showContentView as its InitUI. initUi binds the views, reads the
 * cellphone from the session and wires the confirm button. A tap runs confirmCheck, which fills
 * the password fields that the background request in changePwd reads, so validation must finish
 * before the request starts. On success the stored login keys are removed and a re-login event is
 * broadcast.
 */
package com.dralato.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

/**
 * 修改密码
 */
public class EditPwdActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener{
	
	private EditText etOldPwd, etNewPwd, etNewPwdAgain;
	private Button btnConfirm;
	private TextView tvCellPhone;
	
	/** 状态 */
	private String  strOldpwd, strNewpwd, strNewpwdAgain, strCellphone;
	/** Session对象 */
	private BizUserServiceSession mSession;
	
	@Override
    public void initUi() {		
		tvCellPhone = (TextView)findViewById(R.id.cellphone);
		etOldPwd = (EditText) findViewById(R.id.editpwd_oldpwd);
		etNewPwd = (EditText) findViewById(R.id.editpwd_newpwd);
		etNewPwdAgain = (EditText) findViewById(R.id.editpwd_newpwd_again);
		btnConfirm = (Button) findViewById(R.id.editpwd_commit);
		btnConfirm.setOnClickListener(this);
		
		mSession = new BizUserServiceSession(mContext);
		// The cellphone is read once here and kept in strCellphone, which changePwd later sends as
		// the account key.
		strCellphone = mSession.getLoginUesr().getCellphone();
		// With no cellphone the label keeps its layout text and strCellphone stays null.
		if(strCellphone!=null){
			tvCellPhone.setText(strCellphone);
		}
		
		
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Paired with the unregister in onDestroy, so that events are never delivered to a
	    // destroyed screen.
	    EventBus.getDefault().register(this);
	    setTitleVisiable(View.VISIBLE);
	    setTitleText(R.string.change_passwords);
	    showContentView(R.layout.activity_editpwd, this);
    }

	@Override
    public void onClick(View v) {
		switch (v.getId()) {
        case R.id.editpwd_commit:
        	if (confirmCheck()) {
        		changePwd();
			}
	        break;
        default:
	        break;
        }

	    
    }
	
	/**
	 * 检测密码
	 */
	private boolean confirmCheck(){
		// Checks run in a fixed order, and each failure shows one toast and returns false, so the
		// user only sees the first problem. Input made only of whitespace counts as empty.
		boolean check = false;
		strOldpwd = etOldPwd.getText().toString();
		if (strOldpwd==null || strOldpwd.trim().length()==0) {
			BaseToast.showCenterToast(R.string.oldpwd_not_null, 2);
			return check;
		}
		strNewpwd = etNewPwd.getText().toString();
		if (strNewpwd==null || strNewpwd.trim().length()==0) {
			BaseToast.showCenterToast(R.string.newpwd_not_null, 2);
			return check;
		}
		// The new password must pass StringUtils.isVerifyPwd before the confirmation field is even
		// read.
		if (!StringUtils.isVerifyPwd(strNewpwd)) {
			BaseToast.showCenterToast(R.string.check_pwd, 2);
			return check;
		}
		
		
		strNewpwdAgain = etNewPwdAgain.getText().toString();
		if (strNewpwdAgain==null || strNewpwdAgain.trim().length()==0) {
			BaseToast.showCenterToast(R.string.newpwd_not_null, 2);
			return check;
		}
		// Lengths are measured after trimming: "abc12" (5 characters) fails with the same
		// check_pwd toast. The untrimmed strings are the ones compared and sent.
		if (strOldpwd.trim().length()<6 || strNewpwd.trim().length()<6 || strNewpwdAgain.trim().length()<6) {
			BaseToast.showCenterToast(R.string.check_pwd, 2);
			return check;
		}
		// The comparison is exact and untrimmed, so "abc123 " and "abc123" count as different.
		if (!strNewpwd.equals(strNewpwdAgain)) {
			BaseToast.showCenterToast(R.string.newpwd_not_same, 2);
			return check;
		}
		check = true;
		return check;
	}
	
	
	/**
	 * 修改密码
	 */
	private void changePwd(){
		showLoadingDialog(R.string.changing_pwd);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
            public RspStringEntity run() {
				// Any exception in the session call leaves result null, and that null is passed on
				// to finishedCallback unchanged.
				RspStringEntity result = null;
				try {
					result = mSession.changePwd(strCellphone, strOldpwd, strNewpwd);
				} catch (Exception e) {
				}
				return result;
            }

			@SuppressLint("InlinedApi")
            @Override
            public void finishedCallback(RspStringEntity t) {
	            dismissLoadingDialog();
	            // A false return from responseFiter is the success branch.
	            if (!responseFiter(t)) {
		             BaseToast.showCenterToast("修改成功，请重新登录", 1);
		             // Removing the token and current user id forces a fresh login, which the
		             // EVENT_RE_LOGIN broadcast then triggers.
		             SharedPreferenceUtils.removeKey(mContext, "token");
		             SharedPreferenceUtils.removeKey(mContext, "currentuserid");
	            	 YYTools.sendEventMessage(YYEvent.EVENT_RE_LOGIN);
				}
            }
			
		});
		
		
	}

	@Override
    public void onEventMainThread(YYEvent event) {
		switch (event.getEventType()) {
        // Lets any sender close this screen through the bus.
        case YYEvent.EVENT_FINISH:
        	finish();
	        break;

        default:
	        break;
        }
	    
    }
	
	@Override
    protected void onDestroy() {
	    EventBus.getDefault().unregister(this);  
	    super.onDestroy();
    }
}
