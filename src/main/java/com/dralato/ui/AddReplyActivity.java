package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizCommentService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

/**
 * 添加评论的界面
 * 
 */
public class AddReplyActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener {

	private EditText etContent;
	private Button btnApply;
	private TextView tvTips;

	private String mInviteId;
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
		showContentView(R.layout.activity_request_appoint, this);
		setTitleText(R.string.fance_message);
	}

	/**
	 * source是否包含target
	 * 
	 * @param source
	 * @param target
	 * @return
	 */
	public boolean completion(String source, String target) {
		// source must be non-null, since contains is called on it directly.
		if (source.contains(target)) {
			return true;
		}
		return false;
	}

	@Override
	public void initUi() {
		mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		mInviteId = getIntent().getStringExtra("invite_id");

		etContent = (EditText) findViewById(R.id.request_appoint_et_content);
		// setFilters replaces the whole filter array, so only EmojiInputFilter applies to this
		// field.
		etContent.setFilters(new InputFilter[] { new EmojiInputFilter() });
		btnApply = (Button) findViewById(R.id.request_appoint_btn_apply);
		tvTips = (TextView) findViewById(R.id.request_appoint_tv_title);
		// The layout is shared with the appointment request screen, so its title tip is hidden
		// here.
		tvTips.setVisibility(View.GONE);

		btnApply.setText(R.string.send);
		btnApply.setOnClickListener(this);

		// The content field takes focus before the soft keyboard is requested.
		etContent.requestFocus();
		WindowUtils.showSoftInput(mContext, 500);

	}

	@Override
	public void onClick(View view) {
		final String content = etContent.getText().toString();
		// TextUtils.isEmpty checks length only, so whitespace-only content is still sent.
		if (!TextUtils.isEmpty(content)) {
			// The invite id is passed as both parentId and inviteId. toId and imageId are empty,
			// and the comment is not anonymous.
			saveComment(mUserId,
					YYTools.AddCommentType.INVITE.getType(),
					content,
					mInviteId,
					"",
					"",
					BaseTimes.getCurrentDataString(),
					mInviteId, false);
		} else {
			BaseToast.showCenterToast(
					R.string.toast_please_input_reply_content,
					2);
		}

	}

	/**
	 * 添加评论
	 * 
	 */
	private void saveComment(final String fromId, final String type,
			final String content, final String parentId, final String toId,
			final String imageId, final String time, final String inviteId,
			final boolean isCryptonym) {
		showLoadingDialog(R.string.toast_doing_work);
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

					@Override
					public RspStringEntity run() {
						final BizCommentService service = new BizCommentService(
								mContext);
						return service.saveComment(fromId, type, content,
								parentId, toId, imageId, time, inviteId,
								isCryptonym);
					}

					@Override
					public void finishedCallback(RspStringEntity result) {
						dismissLoadingDialog();
						// On success it returns result 101 with "apply" set to true, posts event
						// 1020 and closes.
						if (!responseFiter(result)) {
							Intent intent = new Intent(AddReplyActivity.this,
									AppointmentDetailActivity.class);
							intent.putExtra("apply", true);
							setResult(101, intent);
							YYTools.sendEventMessage(YYEvent.EVENT_ADD_REPLY_SUCCESS);
							BaseToast.showCenterToast(
									R.string.toast_add_replly_success,
									Toast.LENGTH_LONG);
							finish();
						}

					}
				});
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		// Event 1000 closes this screen.
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
