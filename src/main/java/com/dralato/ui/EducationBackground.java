/*
 * Adds or edits one education entry for the logged-in user. If a UserEducation arrives under
 * INTENT_KEY, the screen switches to edit mode and fills the fields from it. The grade and
 * start~end fields accept no typing; a focus change or a click opens a BaseDialog, and saveClick
 * writes the chosen values back. On commit, verificationInput validates the input and stores
 * strGrade, strSchoolName, startTime and endTime, which the save or update task then sends.
 * Success sets result code 22 and finishes.
 */
package com.dralato.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.user.UserEducation;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;

import de.greenrobot.event.EventBus;

/**
 * 教育背景
 */
public class EducationBackground extends BaseActivity implements IBaseView.InitUI, View.OnFocusChangeListener, BaseDialog.onDialogSaveOnClickListener, View.OnClickListener{
	
	private EditText etSchool, etStartEndTime, etSchoolName;
	private Button btnCommit;
	private Dialog dlSchool, dlStartEndTime;
	private BizUserServiceSession mUserServiceSession;
	
	/** 当前User */
	private User mUser;
	/**
	 * The default grade is always overwritten by verificationInput before any request is sent.
	 */
	private String strSchoolName, startTime, endTime, strGrade = "本科";
	
	private UserEducation mCurrentEdu;
	
	/**
	 * Stays true (add mode) unless an existing entry is passed in through the intent.
	 */
	private boolean ISADD = true;
	
	public static final String INTENT_KEY = "education";
	
	@Override
	public void initUi() {
		etSchool = (EditText) findViewById(R.id.school_edit);
		etStartEndTime = (EditText) findViewById(R.id.start_end_time_edit);
		etSchool.setOnFocusChangeListener(this);
		etSchool.setOnClickListener(this);
		// TYPE_NULL keeps the keyboard from opening, so values come only from the dialogs.
		etSchool.setInputType(InputType.TYPE_NULL);
		etStartEndTime.setOnFocusChangeListener(this);
		etStartEndTime.setOnClickListener(this);
		etStartEndTime.setInputType(InputType.TYPE_NULL);
		etSchoolName = (EditText) findViewById(R.id.school_name_edit);
		btnCommit = (Button) findViewById(R.id.retrievepwd_commit);
		btnCommit.setOnClickListener(this);
		
		// The school name drops emoji and is capped at 30 characters.
		etSchoolName.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(30)});
		
		mUserServiceSession = new BizUserServiceSession(mContext);
		mUser = mUserServiceSession.getLoginUesr();
		
		/** 编辑状态获取数据（修改状态）*/
		mCurrentEdu = (UserEducation) getIntent().getSerializableExtra(INTENT_KEY);
		if (mCurrentEdu!=null) {
			ISADD = false;
			etSchool.setText(mCurrentEdu.getGrade());
			etSchoolName.setText(mCurrentEdu.getSchoolName());
			// Built in the same "start~end" form that verificationInput later splits.
			String time = new StringBuilder().append(mCurrentEdu.getStartTime()).append("~")
					.append(mCurrentEdu.getEndTime()).toString();
			etStartEndTime.setText(time);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setTitleText(R.string.education_background);
		showContentView(R.layout.activity_education_background, this);
	}

	@Override
	public void onFocusChange(View view, boolean bFocus) {
		switch (view.getId()) {
		case R.id.school_edit:
			if (bFocus) {
				// Each dialog is created once and reused; the isShowing check stops a tap that
				// both focuses and clicks from showing it twice.
				if (dlSchool==null) {
					dlSchool = BaseDialog.showEditSchool(mContext, this);
				}
				if (!dlSchool.isShowing()) {
					dlSchool.show();
				}
			}
			break;
		case R.id.start_end_time_edit:
			if (bFocus) {
				if (dlStartEndTime==null) {
					dlStartEndTime = BaseDialog.showEditSchoolTime(mContext, this);
				}
				if (!dlStartEndTime.isShowing()) {
					dlStartEndTime.show();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void saveClick(BaseDialog.EDITDIALOG dialogStatus, String gender, String startTime, String endTime) {
		// For SCHOOL, the gender parameter carries the chosen grade.
		if (dialogStatus==BaseDialog.EDITDIALOG.SCHOOL) {
			etSchool.setText(gender);
		}else if(dialogStatus==BaseDialog.EDITDIALOG.SCHOOLTIME){
			// For SCHOOLTIME, gender carries the start and startTime carries the end: "2010" and
			// "2014" give "2010~2014".
			String time = new StringBuilder().append(gender).append("~").append(startTime).toString();
			this.startTime = gender;
			this.endTime = startTime;
			etStartEndTime.setText(time);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrievepwd_commit:
			if (verificationInput()) {
				// ISADD picks between creating a new entry and updating the one received.
				if (ISADD) {
					saveUserEducation();
				}else{
					updateUserEducation();
				}
			}
			break;
		case R.id.school_edit:
			
			if (dlSchool==null) {
				dlSchool = BaseDialog.showEditSchool(mContext, this);
			}
			if (!dlSchool.isShowing()) {
				dlSchool.show();
			}
			break;
		case R.id.start_end_time_edit:
			if (dlStartEndTime==null) {
				dlStartEndTime = BaseDialog.showEditSchoolTime(mContext, this);
			}
			if (!dlStartEndTime.isShowing()) {
				dlStartEndTime.show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 保存用户教育背景
	 */
	private void saveUserEducation() {
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				return mUserServiceSession.saveUserEducation(mUser.getUserId(), strGrade, strSchoolName, startTime, endTime);
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					BaseToast.showCenterToast("保存成功", 1);
					// Result code 22 tells the calling screen that an entry was saved.
					setResult(22);
					finish();
				}
			}
		});
	}
	
	/**
	 * 修改用户教育背景
	 */
	private void updateUserEducation() {
		showLoadingDialog(R.string.loading);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				// Same fields as a save, plus the id of the entry being edited.
				return mUserServiceSession.updateUserEducation(mUser.getUserId(), strGrade, strSchoolName, startTime, endTime, mCurrentEdu.getId());
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					BaseToast.showCenterToast("修改成功", 1);
					setResult(22);
					finish();
				}
			}
		});
	}
	
	private boolean verificationInput(){
		boolean bIsOk = false;
		strGrade = etSchool.getText().toString();
		strSchoolName = etSchoolName.getText().toString();
		if (TextUtils.isEmpty(strGrade)) {
			BaseToast.showCenterToast(R.string.school_not_null, 2);
		}else if (TextUtils.isEmpty(strSchoolName)) {
			BaseToast.showCenterToast(R.string.school_name_not_null, 2);
		}else {
			try {
				String bt = etStartEndTime.getText().toString();
				if (TextUtils.isEmpty(bt)) {
					BaseToast.showCenterToast(R.string.begin_end_time_not_null, 2);
				}else{
					// Splits at the first "~": "2010~2014" gives startTime "2010" and endTime
					// "2014".
					startTime = bt.substring(0, bt.indexOf("~"));
					endTime = bt.substring(bt.indexOf("~")+1);
					// The start must be strictly earlier, so "2014~2014" is rejected. Text without
					// "~" or with non-numbers throws, and the catch returns false without a toast.
					if (Integer.valueOf(startTime)>= Integer.valueOf(endTime)) {
						BaseToast.showCenterToast(R.string.begin_end_time_error, 2);
					}else {
						bIsOk = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return bIsOk;
	}
	
	/**
	 * 收到关闭事件时结束页面
	 * @param event
	 */
    @Override
    public void onEventMainThread(YYEvent event) {
		if (event.getEventType()==YYEvent.EVENT_FINISH) {
			finish();
		}
    }

    @Override
    protected void onDestroy() {
    	// Drops the dialog references along with the activity.
    	dlSchool = null;
    	dlStartEndTime = null;
    	EventBus.getDefault().unregister(this);
	    super.onDestroy();
    }

}
