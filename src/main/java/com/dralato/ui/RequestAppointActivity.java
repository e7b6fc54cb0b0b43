/*
 * Collects a free-text request for an invite and sends it to the server as either an appointment
 * or a salon application, depending on the "intent_is_salon" extra. onCreate registers with
 * EventBus and hands this class to showContentView as the InitUI callback, and initUi reads the
 * intent extras into fields and wires the apply button. On click, the non-empty text goes to one
 * of two background tasks built on BizInviteSession. The screen closes when a request succeeds or
 * when an EVENT_FINISH event arrives.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

/**
 * 
 * 申请约会页面
 * 
 */
public class RequestAppointActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

	/**
	 * Read from the "invite_id" extra and used by both request paths; unlike the time and seller
	 * extras it is not turned into "" when missing.
	 */
	private String mInviteId;

	public final static String START_TIME = "start_time";
	public final static String EDN_TIME = "end_time";
	public final static String SELLER_ID = "seller_id";
	public final static String INTENT_IS_SALON = "intent_is_salon";

	private EditText etContent;
	private Button btnApply;

	private String mStrStartTime;
	private String mStrEndTime;
	private String mStrSellerId;
	private String mUserId;
	private boolean isSalon = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy; while registered, onEventMainThread can
		// close this screen.
		EventBus.getDefault().register(this);
		showContentView(R.layout.activity_request_appoint, this);
	}

	@Override
	public void initUi() {
		// The user id sent with both requests comes from shared preferences under the key
		// "currentuserid", not from the intent.
		mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");

		mInviteId = getIntent().getStringExtra("invite_id");
		isSalon = getIntent().getBooleanExtra(INTENT_IS_SALON, false);
		if (isSalon)
			setTitleText(R.string.apply_salon);
		else
			setTitleText(R.string.apply_appoint);

		mStrStartTime = getIntent().getStringExtra(START_TIME);
		mStrEndTime = getIntent().getStringExtra(EDN_TIME);
		mStrSellerId = getIntent().getStringExtra(SELLER_ID);
		// Missing or empty time and seller extras become "", so the appointment request gets empty
		// strings rather than null for these three values.
		mStrStartTime = TextUtils.isEmpty(mStrStartTime) ? "" : mStrStartTime;
		mStrEndTime = TextUtils.isEmpty(mStrEndTime) ? "" : mStrEndTime;
		mStrSellerId = TextUtils.isEmpty(mStrSellerId) ? "" : mStrSellerId;

		etContent = (EditText) findViewById(R.id.request_appoint_et_content);
		etContent.setFilters(new InputFilter[] { new EmojiInputFilter() });

		btnApply = (Button) findViewById(R.id.request_appoint_btn_apply);
		btnApply.setOnClickListener(this);

		etContent.requestFocus();
		// Focus goes to the text box first so that the soft keyboard, requested with a delay
		// argument of 500, opens on it.
		WindowUtils.showSoftInput(mContext, 500);
	}

	@Override
	public void onClick(View v) {
		String content = etContent.getText().toString();
		// The text is not trimmed, so input made only of spaces counts as content and is sent.
		if (!TextUtils.isEmpty(content)) {
			if (isSalon)
				applyForSalonAppointment(content);
			else
				applyForAppointment(mInviteId, mUserId, content, mStrStartTime, mStrEndTime, mStrSellerId);
		} else {
			BaseToast.showCenterToast(R.string.toast_please_input_request_appoint_content, 2);
		}
	}

	/**
	 * 申请约会
	 */
	private void applyForAppointment(final String inviteId, final String userId, final String content, final String starttime_,
			final String endtime_, final String seller) {
		showLoadingDialog(R.string.toast_appling_appoint);
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				RspStringEntity rsp = new BizInviteSession(mContext).applyForAppointment(inviteId, userId, content, starttime_, endtime_, seller);
				return rsp;
			}

			@Override
			public void finishedCallback(RspStringEntity result) {
				dismissLoadingDialog();
				// A false return from responseFiter is the success branch; on any other result
				// only the loading dialog is dismissed and the screen stays open.
				if (!responseFiter(result)) {
					Intent intent = new Intent(RequestAppointActivity.this, AppointmentDetailActivity.class);
					intent.putExtra("apply", true);
					// Four events go out before the screen finishes, for other registered screens
					// to react to a successful appointment request.
					YYTools.sendEventMessage(YYEvent.EVENT_APPLY_APPOINT_SUCCESS);
					YYTools.sendEventMessage(YYEvent.EVENT_CLOSE_HE_TREATTIME_ACTIVITY);
					YYTools.sendEventMessage(YYEvent.EVENT_CLOSE_MEETPLACELIST_ACTIVITY);
					YYTools.sendEventMessage(YYEvent.EVENT_REQUEST_APPOINT_SUCCESS_THEN_UPDATE_STATUS);
					// The intent is never started; it only carries apply=true back to the caller
					// together with result code 100.
					setResult(100, intent);
					finish();
					BaseToast.showCenterToast(R.string.toast_apply_appoint_success, 1);
				}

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
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 申请宴会
	 */
	private void applyForSalonAppointment(final String content) {
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
			@Override
			public RspStringEntity run() {
				// The salon request sends only the invite id, user id and text, so the time and
				// seller fields are unused on this path.
				return new BizInviteSession(mContext).applyForSalonAppointment(mInviteId, mUserId, content);
			}

			@Override
			public void finishedCallback(RspStringEntity result) {
				dismissLoadingDialog();
				if (!responseFiter(result)) {
					finish();
					YYTools.sendEventMessage(YYEvent.EVENT_REQUEST_APPOINT_SUCCESS_THEN_UPDATE_STATUS);
					BaseToast.showCenterToast(R.string.toast_apply_appoint_success, 1);
				}
			}

		});

	}
}
