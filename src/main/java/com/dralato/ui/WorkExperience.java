/*
 * Adds a new work-experience entry for the logged-in user, or edits one the caller passed under
 * INTENT_KEY. initUi sets input filters and, in edit mode, fills both fields and clears isAdd.
 * onCreate loads the logged-in user and the service session. On submit both fields must be
 * non-empty; a background request then saves or updates the entry, and on success the screen
 * returns result code 22 and closes.
 */
package com.dralato.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.user.UserWordExperience;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;

import de.greenrobot.event.EventBus;

/**
 * 工作经验页面
 * 
 */
public class WorkExperience extends BaseActivity implements IBaseView.InitUI,
View.OnClickListener {
	public static final String INTENT_KEY="workexperience";
	private EditText etComName;
	private EditText etJob;
	private Button btnCommit;
	private String strComName;
	private String strJob;
	private User mUser;
	private BizUserServiceSession mUserServiceSession;
	/**
	 * Stays true unless initUi finds an entry in the intent; on submit it chooses between save and
	 * update.
	 */
	private boolean isAdd=true;
	private UserWordExperience mWorkExperience;
	@Override
	public void initUi() {
		etComName = (EditText) findViewById(R.id.school_edit);
		etJob = (EditText) findViewById(R.id.school_name_edit);
		// Each field gets the emoji filter plus a length cap: 45 characters for the company name
		// and 15 for the job.
		etComName.setFilters(new InputFilter[] { new EmojiInputFilter(),new  InputFilter.LengthFilter(45)});
		etJob.setFilters(new InputFilter[] { new EmojiInputFilter(),new  InputFilter.LengthFilter(15)});
		btnCommit = (Button) findViewById(R.id.retrievepwd_commit);
		btnCommit.setOnClickListener(this);
		mWorkExperience=(UserWordExperience) getIntent().getSerializableExtra(INTENT_KEY);
		if (mWorkExperience!=null) {
			isAdd=false;
			etComName.setText(mWorkExperience.getCompanyName());
			etJob.setText(mWorkExperience.getOccupationName());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setTitleText(R.string.work_experience);
		showContentView(R.layout.activity_workexperience, this);
		mUserServiceSession=new BizUserServiceSession(mContext);
		// mUser supplies the user id for both requests and is read only once, here.
		mUser=mUserServiceSession.getLoginUesr();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrievepwd_commit://提交工作经验
			if (verificationInput()) {
				if (isAdd) {	
					saveUserWordExperience();
				}else{
					updateUserWordExperience();
				}
			}
			break;
		}

	}

	/**
	 * 输入验证
	 * 
	 * @return true为通过
	 */
	private boolean verificationInput() {
		// The company name is checked before the job, so only the first empty field is reported.
		// Both texts are stored for the request.
		boolean result = false;
		strComName = etComName.getText().toString();
		strJob = etJob.getText().toString();
		if (TextUtils.isEmpty(strComName)) {// 公司名称不能为空
			BaseToast.showCenterToast(R.string.com_name_not_null,
					2);
		} else if (TextUtils.isEmpty(strJob)) {// 职位不能为空
			BaseToast.showCenterToast(R.string.job_not_null,
					2);
		} else {
			result = true;
		}
		return result;
	}


	/**
	 * 工作经验添加
	 * 
	 */
	private void saveUserWordExperience() {
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

					@Override
					public RspStringEntity run() {
						// Runs off the main thread and uses the values stored by
						// verificationInput.
						return mUserServiceSession.saveUserWordExperience(mUser.getUserId(), strComName, strJob);
					}

					@Override
					public void finishedCallback(RspStringEntity response) {
						dismissLoadingDialog();
						if (!responseFiter(response)) {
							BaseToast.showCenterToast("保存成功",Toast.LENGTH_LONG);
							// The caller gets result code 22 for both add and update.
							setResult(22);
							finish();
						}
					}
				});
	}
	
	/**
	 * 工作经验修改
	 */
	private void updateUserWordExperience() {
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
					@Override
					public RspStringEntity run() {
						// mWorkExperience is non-null here because isAdd is false only when the
						// intent supplied an entry.
						return mUserServiceSession.updateUserWordExperience(mUser.getUserId(), strComName, strJob,mWorkExperience.getId());
					}

					@Override
					public void finishedCallback(RspStringEntity response) {
						dismissLoadingDialog();
						if (!responseFiter(response)) {
							BaseToast.showCenterToast("修改成功",Toast.LENGTH_LONG);
							setResult(22);
							finish();
						}
					}
				});
	}


	@Override
	public void onEventMainThread(YYEvent event) {
		switch (event.getEventType()) {
		// Closes this screen when the finish event is posted on the bus.
		case YYEvent.EVENT_FINISH:// 退出登录
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
