/*
 * Records the two sign-ins for one invite, one by the seller and one by the user, with each made
 * by scanning in CaptureActivity. A scan result from the "result" extra goes to BizInviteSession
 * on a background task, and a successful reply marks that side as done. It also refreshes the
 * status label and sends an update event. initUi first loads the invite's existing sign records,
 * so icons and flags reflect earlier sign-ins. The flags isSellerSign and isUserSign are shared by
 * all three callbacks, and the status reads as signed only when both are true.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.InviteSign;
import com.dralato.bean.invite.RspGetInviteSign;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;
import com.dralato.zbar.scan.CaptureActivity;

import de.greenrobot.event.EventBus;

public class SignInActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

	public final static  String TAG = SignInActivity.class.getSimpleName();
	/**
	 * Serves two purposes: it reads the InviteBean from the launching intent and passes a mode
	 * string to CaptureActivity.
	 */
	public  static final String INTENT_KEY= "intent_key";

	private RelativeLayout signOneLay;
	private RelativeLayout signTwoLay;
	private TextView tvSignStatus;
	private ImageView ivSellericon;
	private ImageView ivUsericon;
	/**
	 * These flags only ever go from false to true, whether set by the initial load or by a
	 * successful sign request.
	 */
	private boolean isSellerSign = false;
	private boolean isUserSign = false;
	private InviteBean mCurrentIb;
	private User mCurrentUser;
	private BizInviteSession mInviteSession;
	private BizUserServiceSession mUserServiceSession;

	/**
	 * Used as request codes; onActivityResult also requires the result code to equal the same
	 * value, so a plain RESULT_OK is ignored.
	 */
	public final static int SIGNIN_SELLER = 1;
	public final static int SIGNIN_USER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setTitleText("签到");
		showContentView(R.layout.activity_signin_layout, this);
	}

	@Override
	public void initUi() {
		signOneLay = (RelativeLayout)findViewById(R.id.signonelay);
		signTwoLay = (RelativeLayout)findViewById(R.id.signtwolay);
		tvSignStatus = (TextView)findViewById(R.id.signin_status);
		ivSellericon = (ImageView)findViewById(R.id.sign_seller_icon);
		ivUsericon = (ImageView)findViewById(R.id.sign_user_icon);
		signOneLay.setOnClickListener(this);
		signTwoLay.setOnClickListener(this);

		// All three requests read this invite's id, so the extra has to be present.
		mCurrentIb = (InviteBean)getIntent().getSerializableExtra(INTENT_KEY);
		mInviteSession = new BizInviteSession(mContext);
		mUserServiceSession = new BizUserServiceSession(mContext);
		// The logged-in user from the session supplies the user id sent with both sign requests.
		mCurrentUser = mUserServiceSession.getLoginUesr();

		// Runs after the views and sessions are set, because its callback writes to the icons and
		// the status label.
		getInviteSign();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.signonelay:
				Intent toCapture = new Intent(this,CaptureActivity.class);
				// The two rows differ only in this mode string and in the request code they pass.
				toCapture.putExtra(INTENT_KEY, "signin_seller");
				startActivityForResult(toCapture, SIGNIN_SELLER);
				break;
			case R.id.signtwolay:
				Intent toUserCapture = new Intent(this,CaptureActivity.class);
				toUserCapture.putExtra(INTENT_KEY, "signin_user");
				startActivityForResult(toUserCapture,SIGNIN_USER);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; a cancelled scan or any other result code falls through and
		// nothing is sent.
		if(requestCode == SIGNIN_SELLER && resultCode ==SIGNIN_SELLER){
			String result = data.getStringExtra("result");
			inviteSellerSign(result);
		}else if(requestCode == SIGNIN_USER && resultCode == SIGNIN_USER){
			String result = data.getStringExtra("result");
			inviteUserSign(result);
		}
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
		super.onDestroy();
	}

	/**
	 * The scanned string is sent as the seller id, along with the invite id and the current user's
	 * id. finishedCallback receives the value returned by run.
	 */
	private void inviteSellerSign(final String sellerid){
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				return mInviteSession.inviteSellerSign(mCurrentIb.getId(), sellerid, mCurrentUser.getUserId());
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				// The success branch runs only when responseFiter returns false.
				if (!responseFiter(t)) {
					BaseToast.showCenterToast(
							"签到成功", 1);
					isSellerSign = true;
					ivSellericon.setImageResource(R.drawable.verfication_done);
					// The status is recomputed from both flags, so a first successful sign-in
					// still shows the not-signed state.
					changeSignStatus(isSellerSign && isUserSign);
					// Broadcasts the update-status event type after each successful sign-in.
					YYTools.sendEventMessage(YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS);
				}
			}
		});
	}

	/**
	 * Here the scanned string is the applicant and goes last, after the current user's id; the
	 * argument order differs from the seller call.
	 */
	private void inviteUserSign(final String applicant){
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				return mInviteSession.inviteUserSign(mCurrentIb.getId(), mCurrentUser.getUserId(), applicant);
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					BaseToast.showCenterToast(
							"签到成功", 1);
					isUserSign = true;
					ivUsericon.setImageResource(R.drawable.verfication_done);
					changeSignStatus(isSellerSign && isUserSign);
					YYTools.sendEventMessage(YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS);
				}
			}
		});
	}

	private void getInviteSign(){
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetInviteSign>(){
			@Override
			public RspGetInviteSign run() {
				// This request takes the user id from the "currentuserid" preference, not from
				// mCurrentUser.
				String mLoginUserId =SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
				return mInviteSession.getInviteSign(mCurrentIb.getId(),mLoginUserId);
			}

			@Override
			public void finishedCallback(RspGetInviteSign t) {
				dismissLoadingDialog();
				if(!responseFiter(t)){
					// Records of type "SELLER" or "USER" mark that side; other types are skipped,
					// and duplicates only repeat the same update.
					for(InviteSign is : t.getResult().getList()){
						if(is.getType().equals("SELLER")){
							ivSellericon.setImageResource(R.drawable.verfication_done);
							isSellerSign = true;
						}else if(is.getType().equals("USER")){
							ivUsericon.setImageResource(R.drawable.verfication_done);
							isUserSign = true;
						}
					}
					// Called even for an empty list, which leaves the not-signed text, background
					// and color.
					changeSignStatus(isSellerSign && isUserSign);
				}
			}
		});
	}

	/**
	 * One flag picks the text, the background and the text color together, so they never disagree.
	 */
	private void changeSignStatus(boolean isAllSign){
		tvSignStatus.setText(isAllSign ? R.string.sign : R.string.no_sign);
		tvSignStatus.setBackgroundResource(isAllSign ? R.color.sign : R.color.eeeeee);
		tvSignStatus.setTextColor(isAllSign ? mContext.getResources().getColor(R.color.white)
				: mContext.getResources().getColor(R.color.dark_666666));
	}
}
