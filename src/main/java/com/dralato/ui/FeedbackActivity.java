/*
 * Collects free-text feedback and submits it together with the stored current user id. The submit
 * button first runs Verification, which copies the text into strFeedBack and blocks empty input
 * with a toast. save then posts strFeedBack on a background task and closes the screen once
 * responseFiter accepts the reply. The phone label opens the dialer, and an EVENT_FINISH broadcast
 * also closes the screen.
 */
package com.dralato.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizFeedbackService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

public class FeedbackActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener{
	/**
	 * Feedback text field; Verification copies its contents into strFeedBack.
	 */
	private EditText etFeedback;// 反馈内容
	private Button btnCommit;//提交按钮
	private String strFeedBack;
	private TextView tvFeedBackPhone;//底部电话
	@Override
	public void initUi() {
		etFeedback = (EditText)findViewById(R.id.feedback_edit);
		btnCommit = (Button)findViewById(R.id.feedback_commit);
		tvFeedBackPhone = (TextView)findViewById(R.id.feedback_phone);
		btnCommit.setOnClickListener(this);
		tvFeedBackPhone.setOnClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.feedback);
		showContentView(R.layout.activity_feedback, this);
		EventBus.getDefault().register(this);
	}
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
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_phone:
			// ACTION_DIAL only fills in the number in the dialer, so the user still has to confirm
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.feedback_commit:
			if(Verification()){
				save();
			}
			break;

		}

	}
	/**
	 * Stores the text in strFeedBack as a side effect, and save reads that field, so this check
	 * must run before save.
	 */
	private boolean Verification() {// 验证输入
		boolean flag = false;
		strFeedBack = etFeedback.getText().toString();
		if (TextUtils.isEmpty(strFeedBack)) {
		    BaseToast.showCenterToast(R.string.feedback_hint, 0);
		} else {
			flag = true;
		}
		return flag;
	}
	/**
	 * 提交反馈信息
	 */
	private void save() {
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				RspStringEntity entity = null;
				// Any exception leaves entity null, and finishedCallback then passes that null to
				// responseFiter.
				try {
					String userId = SharedPreferenceUtils.getValueByKey(mContext,"currentuserid");
					entity = new BizFeedbackService(mContext).save(userId, strFeedBack);
				} catch (Exception e) {
				}

				return entity;
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				// The screen closes only when responseFiter accepts the reply, so after a failure
				// the typed text stays on screen for another attempt.
				if (!responseFiter(t)) {
				    BaseToast.showCenterToast(R.string.feedback_sucess, 1);
					finish();
				}
			}
		});
	}
}
