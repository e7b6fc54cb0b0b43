/*
 * Lets the logged-in user pick one of four privacy modes and send the choice to the server. initUi
 * puts the four indicator views into mBtns, wires the row layouts and the commit button to
 * onClick, and then getPermission marks the mode stored on the user. Tapping a row sets mPrivacy
 * and moves the checkmark through changeBtnStatus. The question row instead opens
 * AnswerQuestionActivity, and onActivityResult decides what mPrivacy becomes. Commit sends
 * mPrivacy in a background task; on success it saves the value on the local User and closes the
 * screen, which an EVENT_FINISH bus event also does.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *		隐私权限设置页面
 */
public class PrivacyRightsActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener {
	private RelativeLayout rlAllPeople, rlEligibleInvite, rlApply,rlAnswerQuestion;
	private Button btnAllPeople, btnEligibleInvite, btnApply,btnCommit;
	private ImageView btnQuestion;
	private BizUserServiceSession mUserServiceSession;
	private User mCurrentUser;
	/**
	 * Filled in the order ALL, ELIGIBLE, APPLY, QUESTION, so a list index equals the index
	 * constants below; changeBtnStatus depends on that match.
	 */
	private List<View> mBtns = new ArrayList<View>();
	
	/**
	 * The value that commit sends; it starts empty and is replaced by the user's stored type in
	 * getPermission.
	 */
	private String mPrivacy = "";	//权限描述
	/**
	 * Saved when the question row is tapped so that onActivityResult can restore it.
	 */
	private String mPrivacyBeforeQuestion = "";
	
	//权限描述
	private final String PRIVACY_ALL = "all";
	private final String PRIVACY_ELIGIBLE = "conditions";	//符合条件的邀请
	private final String PRIVACY_APPLY = "apply";
	private final String PRIVACY_QUESTION = "question";
	
	//权限索引
	private final int ALL =0;
	private final int ELIGIBLE =1;
	private final int APPLY =2;
	private final int QUESTION =3;
	private final int REQUEST_ANSWERQUESTION =1;	//回答问题请求码
	@Override
	public void initUi() {
		rlAllPeople = (RelativeLayout) findViewById(R.id.privacy_all_layout);
		rlEligibleInvite = (RelativeLayout) findViewById(R.id.eligible_invite_layout);
		rlApply = (RelativeLayout) findViewById(R.id.apply_layout);
		rlAnswerQuestion = (RelativeLayout) findViewById(R.id.answer_question_layout);
		btnAllPeople = (Button) findViewById(R.id.privacy_all);
		btnEligibleInvite = (Button) findViewById(R.id.eligible_invite);
		btnApply = (Button) findViewById(R.id.apply);
		btnQuestion = (ImageView) findViewById(R.id.answer_question);
		mBtns.add(btnAllPeople);
		mBtns.add(btnEligibleInvite);
		mBtns.add(btnApply);
		mBtns.add(btnQuestion);
		btnCommit = (Button) findViewById(R.id.privacy_commit);
		
		
		// The inner buttons are not given this listener here, so taps reach onClick through the
		// row layouts.
		btnCommit.setOnClickListener(this);
		rlAllPeople.setOnClickListener(this);
		rlEligibleInvite.setOnClickListener(this);
		rlApply.setOnClickListener(this);
		rlAnswerQuestion.setOnClickListener(this);
		
		mUserServiceSession = new BizUserServiceSession(mContext);
		// This must come after mBtns is filled and the session exists, since it reads the login
		// user and calls changeBtnStatus.
		getPermission();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		setTitleText(R.string.mine_quanxian);
		showContentView(R.layout.activity_privacy_right, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.privacy_all_layout:
		case R.id.privacy_all:
			mPrivacy = PRIVACY_ALL;
			changeBtnStatus(ALL);
			break;
		case R.id.eligible_invite_layout:
		case R.id.eligible_invite:
			mPrivacy = PRIVACY_ELIGIBLE;
			changeBtnStatus(ELIGIBLE);
			break;
		case R.id.apply_layout:
		case R.id.apply:
			mPrivacy = PRIVACY_APPLY;
			changeBtnStatus(APPLY);
			break;
		case R.id.answer_question_layout:
			// The checkmark does not move here. It changes only if the answer screen returns
			// result 2 and getPermission reloads. Any other result restores the previous mPrivacy,
			// so a later commit sends the choice still shown.
			mPrivacyBeforeQuestion = mPrivacy;
			mPrivacy = PRIVACY_QUESTION;
			Intent intent = new Intent(mContext,AnswerQuestionActivity.class);
			startActivityForResult(intent, REQUEST_ANSWERQUESTION);
			break;
		case R.id.privacy_commit:
			updatePermission();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 切换凭状态描述图标.<br/>
	 * 
	 * 
	 * @param pos
	 */
	private void changeBtnStatus(int pos) {
		// Walks all four views, checks the one at pos and resets the rest; for example, pos 2
		// checks APPLY, resets 0 and 1, and gives 3 the arrow image.
		for (int i= 0;i<mBtns.size();i++) {
			View btn = mBtns.get(i);
			// Index QUESTION is an ImageView that shows its state through its image and scale type. The
			// others show it through their background.
			if (i== pos){
				//点击的是回答问题按钮
				if (i==QUESTION){
					((ImageView)btn).setScaleType(ImageView.ScaleType.FIT_CENTER);
					((ImageView)btn).setImageResource(R.drawable.choosepayicon_checked);
				}else{
					btn.setBackgroundResource(R.drawable.choosepayicon_checked);
				}
			}
			else {
				if (i == QUESTION){
					((ImageView)btn).setScaleType(ImageView.ScaleType.CENTER);
					((ImageView)btn).setImageResource(R.drawable.icon_arrow_right_dark);
				}else{
					btn.setBackgroundResource(R.drawable.choosepayicon_normal);
				}
			}
		}
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		switch (event.getEventType()) {
		case YYEvent.EVENT_FINISH:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * 查询当前用户的隐私设置.<br/>
	 */
	private void getPermission(){
		mCurrentUser = mUserServiceSession.getLoginUesr();
		// The stored type is compared ignoring case; if it matches none of the four, no view
		// changes and mPrivacy keeps that raw value, which a commit would send as it is.
		mPrivacy = mCurrentUser.getPermissionType();
		if (PRIVACY_ALL.equalsIgnoreCase(mPrivacy)){
			changeBtnStatus(ALL);
		}else if(PRIVACY_ELIGIBLE.equalsIgnoreCase(mPrivacy)){
			changeBtnStatus(ELIGIBLE);
		}else if(PRIVACY_APPLY.equalsIgnoreCase(mPrivacy)){
			changeBtnStatus(APPLY);
		}else if(PRIVACY_QUESTION.equalsIgnoreCase(mPrivacy)){
			changeBtnStatus(QUESTION);
		}
	}
	
	/**
	 * 
	 * 更新权限信息.<br/>
	 */
	private void updatePermission(){
		showLoadingDialog();
		// run makes the update call with the user id and mPrivacy; finishedCallback closes the
		// loading dialog and handles the response.
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				String userId = mCurrentUser.getUserId();
				return mUserServiceSession.updatePermission(userId, mPrivacy);
			}
			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				// A false result from responseFiter counts as success; the local user is updated
				// and saved by id before finish, so the next getPermission shows the new mode.
				if (!responseFiter(t)) {
					mCurrentUser.setPermissionType(mPrivacy);
					mCurrentUser.update(mCurrentUser.getId());
					BaseToast.showCenterToast("更新成功", 1);
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ANSWERQUESTION){
			// Only result code 2 reloads the mode from the login user, which resets both mPrivacy
			// and the checkmark.
			if (resultCode == 2){
				//重新获取权限设置
				getPermission();
			}else{
				mPrivacy = mPrivacyBeforeQuestion;
			}
		}
	};
	
}
