/*
 * Screen shown after sign-in that offers two rating targets: the other person (first row) and the
 * place (second row). On open, and again whenever a child screen returns result 6, it asks the
 * comment service on a background task whether each evaluation is pending. From the two returned
 * flags it swaps in a done icon and disables the matching row. The first row routes to
 * EvaluationHim or AppralseTaActivity depending on salon mode, invite count and appointment mode,
 * while the second row opens AppralseAddressActivity. Every close broadcasts a salon refresh
 * event.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.EvaluationHimBeans;
import com.dralato.bean.InviteBean;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspJudgeIsEvaluate;
import com.dralato.biz.session.BizCommentService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到后评价选择Activity
 */

public class AppralseChoiceActivity extends BaseActivity implements
		  IBaseView.InitUI ,View.OnClickListener{
	
	private RelativeLayout signOneLay;
	private RelativeLayout signTwoLay;
	private ImageView ivSellericon;
	private ImageView ivUsericon;
	/**
	 * Invite from the intent_key extra; forwarded to the child screens or used to build the user
	 * map.
	 */
	private InviteBean invite;
	private BizCommentService mCommentService;
	private String userId;

	/**
	 * Request code for every child screen. onActivityResult re-checks status only when a child
	 * returns RESULT_CODE, which AppralseAddressActivity sets on success.
	 */
	public static final int REQUEST_CODE = 5;
	public static final int RESULT_CODE = 6;
	
	public static final String KEY_APPOINTMENT = "key_appointment";
	public static final String INTENT_IS_SALON = "is_salon";
	/**
	 * Read from KEY_APPOINTMENT; it only matters on the non-salon multi-person path.
	 */
	private boolean isAppointment = false;
	private boolean isSalon = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signonelay:
			if(isSalon){
				// In a salon the current user is compared with the bid user. The bid user is sent
				// to EvaluationHim with the invite, and anyone else gets AppralseTaActivity with a
				// single-entry map holding the bid user.
				boolean isBidUser = TextUtils.equals(invite.getBidUser().getUserId(), userId);
				if(isBidUser){
					Intent intent = new Intent(mContext,EvaluationHim.class);
					intent.putExtra("intent_key", invite);
					intent.putExtra(INTENT_IS_SALON, isSalon);
					startActivityForResult(intent, REQUEST_CODE);
				}else{
					Map<String, User> maps = new HashMap<String, User>();
					maps.put(invite.getBidUser().getUserId(), invite.getBidUser());
					EvaluationHimBeans ehb = new EvaluationHimBeans(invite.getId(), maps);
					ehb.setSalon(isSalon);
					Intent toCapture = new Intent(this,
							com.dralato.ui.AppralseTaActivity.class);
					toCapture.putExtra("users_map", ehb);
					startActivityForResult(toCapture, REQUEST_CODE);
				}
				
				
				
				// Salon handling ends here, so the invite-count rules below never apply to salons.
				return;
			}
			// An invite count above 1, or exactly -1, takes the multi-person path; every other
			// count, including 0 and 1, falls to the else branch.
			if(invite.getInviteCount() > 1 || invite.getInviteCount() == -1){
				//约会
				if (isAppointment) {
					Map<String, User> maps = new HashMap<String, User>();
					// The map key is the appointment's applicant when one exists, otherwise the
					// invite's user id; the value is always the invite's user. EvaluationHimBeans
					// carries this map together with the invite id.
					maps.put(invite.getAnAppointments() == null ? invite.getUserId() : invite.getAnAppointments().getApplicant(), invite.getUser());
					EvaluationHimBeans ehb = new EvaluationHimBeans(invite.getId(), maps);
					ehb.setSalon(isSalon);
					Intent toCapture = new Intent(this,
							com.dralato.ui.AppralseTaActivity.class);
					toCapture.putExtra("users_map", ehb);
					startActivityForResult(toCapture, REQUEST_CODE);
				}else{
					//邀约评价我们
					Intent intent = new Intent(mContext, EvaluationHim.class);
					intent.putExtra("intent_key", invite);
					startActivityForResult(intent, REQUEST_CODE);
				}
			}else{
				//报名评价他
				Map<String, User> maps = new HashMap<String, User>();
				maps.put(invite.getAnAppointments() == null ? invite.getUserId() : invite.getAnAppointments().getApplicant(), invite.getUser());
				EvaluationHimBeans ehb = new EvaluationHimBeans(invite.getId(), maps);
				ehb.setSalon(isSalon);
				Intent toCapture = new Intent(this,
						com.dralato.ui.AppralseTaActivity.class);
				toCapture.putExtra("users_map", ehb);
				
				startActivityForResult(toCapture, REQUEST_CODE);
			}
			
			break;
		case R.id.signtwolay:     //评地点
			Intent toCapture = new Intent(this,
					com.dralato.ui.AppralseAddressActivity.class);
			toCapture.putExtra(AppralseAddressActivity.INTENT_KEY, invite);
			// The address screen reads this under the literal key is_salon, which equals
			// INTENT_IS_SALON.
			toCapture.putExtra("is_salon", isSalon);
			startActivityForResult(toCapture, REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	public void initUi() {
		invite = (InviteBean) getIntent().getSerializableExtra(
				"intent_key");
		userId = SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid");
		isAppointment = getIntent().getBooleanExtra(KEY_APPOINTMENT,false);
		isSalon=getIntent().getBooleanExtra(INTENT_IS_SALON,false);
		mCommentService = new BizCommentService(mContext);
		signOneLay = (RelativeLayout) findViewById(R.id.signonelay);
		signTwoLay = (RelativeLayout) findViewById(R.id.signtwolay);
		ivSellericon = (ImageView) findViewById(R.id.sign_seller_icon);
		ivUsericon = (ImageView) findViewById(R.id.sign_user_icon);
		signOneLay.setOnClickListener(this);
		signTwoLay.setOnClickListener(this);
		
		// The dialog is dismissed in the status callback, so a query must follow every
		// showLoadingDialog call.
		showLoadingDialog();
		if(isSalon){
			judgeSalonIsEvaluate();
		}else{
			judgeIsEvaluate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("评  价");
		showContentView(R.layout.activity_appraise_choice_activity, this);
		EventBus.getDefault().register(this);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of a child screen, leaves the row states
		// untouched.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			showLoadingDialog();
			if(isSalon){
				judgeSalonIsEvaluate();
			}else{
				judgeIsEvaluate();
			} 
		}
	}

	/**
	 * 判断是否评价过了
	 */
	private void judgeIsEvaluate() {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspJudgeIsEvaluate>() {

			@Override
			public RspJudgeIsEvaluate run() {
				return mCommentService.judgeIsEvaluate(invite.getId(), userId);
			}

			@Override
			public void finishedCallback(RspJudgeIsEvaluate t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					// The first flag controls the person row and its icon, the second the place
					// row and its icon. A false flag marks that row done and makes it
					// non-clickable, and no code here sets it back to clickable.
					if (!t.getResult().isEvaluateUser()) {
						ivSellericon.setImageResource(R.drawable.verfication_done);
						signOneLay.setClickable(false);
					}
					if (!t.getResult().isEvaluateSeller()) {
						ivUsericon.setImageResource(R.drawable.verfication_done);
						signTwoLay.setClickable(false);
					}

				}
			}
		});
	}
	//判断沙龙是否已被评价
	private void judgeSalonIsEvaluate() {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspJudgeIsEvaluate>() {

			@Override
			public RspJudgeIsEvaluate run() {
				// Handled the same way as judgeIsEvaluate; only the service call differs for
				// salons.
				return mCommentService.judgeSalonIsEvaluate(invite.getId(), userId);
			}

			@Override
			public void finishedCallback(RspJudgeIsEvaluate t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					if (!t.getResult().isEvaluateUser()) {
						ivSellericon.setImageResource(R.drawable.verfication_done);
						signOneLay.setClickable(false);
					}
					if (!t.getResult().isEvaluateSeller()) {
						ivUsericon.setImageResource(R.drawable.verfication_done);
						signTwoLay.setClickable(false);
					}

				}
			}
		});
	}

	@Override
	public void finish() {
		// Sent on every finish, including the one triggered by EVENT_FINISH, before the activity
		// closes.
		YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_SALON);
		super.finish();
	}
}
