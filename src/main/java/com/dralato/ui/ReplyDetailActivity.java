/*
 * Shows one comment received through the intent together with its child replies, and lets the user
 * post a reply to it. initUi reads the intent extras, fills the header, wires the listeners and
 * starts the first fetch. Each fetch runs on a background task, and its callback appends results
 * to childReplys, the same list the adapter draws. Tapping a child reply or the add icon opens the
 * input row, and sending goes through saveComment. A successful send clears the list, refetches
 * it, and posts a reply-count refresh event. EventBus registration from onCreate is undone in
 * onDestroy, and EVENT_FINISH closes the screen.
 */
package com.dralato.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.adapter.ReplyDetailAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.biz.session.BizCommentService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.EmptyLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReplyDetailActivity extends BaseActivity implements IBaseView.InitUI,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView tvContent, tvDate, tvName;
	private ImageView ivHead, ivAddReply;
	private ListView listviewReplys;
	private LinearLayout linReply;
	private Button btnSend;
	private EditText etContent;
	private RspGetComment.Comment replyInfo;
	/**
	 * All children are requested as a single page of this size in ascending order, and this screen
	 * never asks for page 2.
	 */
	private final int pageSize = 500;
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<RspGetComment.Comment> childReplys = new ArrayList();
	private ReplyDetailAdapter mAdapter;
	private EmptyLayout emptyLayout;
	private String mLoginUserId;
	/**
	 * The key is shared with ReplyListActivity, which puts the invite id under it when opening
	 * this screen; the value is passed through unchanged as inviteId when saving.
	 */
	public static String INTENT_INVITE_ID = "invite_id";
	private String mParentId = "";
	/**
	 * Starts as the author of the top comment and is replaced by the author of a tapped child
	 * reply, so a send is addressed to whoever was tapped last.
	 */
	private String mToId = "";
	private String mInviteId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the UI is built so EVENT_FINISH can reach onEventMainThread; this must
		// stay paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		showContentView(R.layout.activity_reply_detail, this);
		setTitleText(R.string.reply_detail);
	}

	@Override
	public void initUi() {
		// The logged-in id hides the add icon on one's own comment, makes taps on one's own
		// replies do nothing, and is sent as fromId.
		mLoginUserId = SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid");
		ivHead = (ImageView) findViewById(R.id.reply_detail_iv_user_head);
		tvName = (TextView) findViewById(R.id.reply_detail_tv_user_name);
		tvContent = (TextView) findViewById(R.id.reply_detail_tv_content);
		tvDate = (TextView) findViewById(R.id.reply_detail_tv_date);
		ivAddReply = (ImageView) findViewById(R.id.reply_detail_iv_add_reply);
		listviewReplys = (ListView) findViewById(R.id.reply_detail_listview);
		linReply = (LinearLayout) findViewById(R.id.reply_detail_lin_sent);
		btnSend = (Button) findViewById(R.id.reply_detail_btn_send);
		etContent = (EditText) findViewById(R.id.reply_detail_et_content);
		etContent.setFilters(new InputFilter[] { new EmojiInputFilter() });
		emptyLayout = new EmptyLayout(mContext, listviewReplys);
		emptyLayout.setErrorButtonClickListener(this);
		// The "invit" extra must be present, because getFromUser() is called on it immediately
		// without a null check.
		replyInfo = (RspGetComment.Comment) getIntent().getSerializableExtra(
				"invit");
		mInviteId = getIntent().getStringExtra(INTENT_INVITE_ID);
		// When the top comment has no author, nothing below runs: no adapter, no click listeners
		// and no fetch, so the send button stays inert.
		if (replyInfo.getFromUser() != null) {
			mToId = replyInfo.getFromUser().getUserId();
			User user = (User) replyInfo.getFromUser();
			if (user != null) {
				tvName.setText(user.getUserName());
				String logo = user.getPortrait();
				if (!TextUtils.isEmpty(logo)) {
					String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
					YYImageLoader.displayImage(url, 360, ivHead,
							R.drawable.icon_male_default);
				} else {
					YYImageLoader.displayImage("", 360, ivHead,
							R.drawable.icon_male_default);
				}
			}
			// Hides the add-reply icon when the top comment is the logged-in user's own.
			if (user.getUserId().equals(mLoginUserId)) {
				ivAddReply.setVisibility(View.GONE);
			}
			tvContent.setText(replyInfo.getContent());
			tvDate.setText(BaseTimes.getFormatTime3(replyInfo.getTime()));
			mAdapter = new ReplyDetailAdapter(mContext, childReplys);
			listviewReplys.setAdapter(mAdapter);
			listviewReplys.setOnItemClickListener(this);
			btnSend.setOnClickListener(this);
			ivAddReply.setOnClickListener(this);
			ivHead.setOnClickListener(this);
			// First load: parentId is the top comment's id, page 1, up to 500 items, ascending.
			getInviteMessageList(replyInfo.getId(),
					YYTools.AddCommentType.INVITE.getType(), pageSize,
					1, "asc");
		}

	}

	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	}

	/**
	 * 获取邀约留言列表
	 */
	@SuppressWarnings("rawtypes")
	private void getInviteMessageList(final String parentId, final String type,
			final int pageSize, final int pageNo, final String sort) {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetComment.GetComment>() {

			@Override
			public RspGetComment.GetComment run() {
				BizCommentService bizInvitservie = new BizCommentService(
						mContext);
				RspGetComment.GetComment inviteMessage = bizInvitservie.getComment(parentId,
						type, pageSize, pageNo, sort);
				if (inviteMessage != null) {
					// The page model is read here but not used, since this screen does not page.
					inviteMessage.getPageModel();
				}
				return inviteMessage;
			}

			@Override
			public void finishedCallback(RspGetComment.GetComment inviteInfoBean) {
				// An empty list leaves the view unchanged. A null response shows the error layout,
				// whose retry button is handled under buttonError in onClick.
				if (inviteInfoBean != null) {
					if (inviteInfoBean.getList() == null
							|| inviteInfoBean.getList().isEmpty()) {
						return;
					} else {
						listviewReplys.setVisibility(View.VISIBLE);
						// Appends rather than replaces, so any reload must clear childReplys
						// first, as saveComment's callback does.
						childReplys.addAll(inviteInfoBean.getList());
						mAdapter.notifyDataSetChanged();
					}
				} else {
					emptyLayout.showError();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RspGetComment.Comment replyMessage = (RspGetComment.Comment) parent.getAdapter()
				.getItem(position);
		// This is set before the author checks, but onClick overwrites it with the top comment's
		// id on send, so only mToId from the tapped reply reaches the request.
		mParentId = replyMessage.getId();
		User user = replyMessage.getFromUser();
		String userId = user != null ? user.getUserId() : null;
		// Replies with no author, or written by the logged-in user, are ignored; otherwise the
		// input row opens and the keyboard is shown.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		if (userId.equals(mLoginUserId)) {
			return;
		} else {
			linReply.setVisibility(View.VISIBLE);
			etContent.requestFocus();
			if (user != null) {
				mToId = user.getUserId();
			}
			WindowUtils.showSoftInput(mContext, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_detail_iv_user_head:
			if (replyInfo != null && replyInfo.getFromUser() != null) {
				// 跳到用户资料页面
				String userId = replyInfo.getFromUser().getUserId();
				String loginUserId = SharedPreferenceUtils.getValueByKey(
						mContext, "currentuserid");
				if (!TextUtils.isEmpty(userId)) {
					// The user's own avatar opens MineActivity, and anyone else's opens
					// UserInfoActivity with the author object as the "user" extra.
					if (loginUserId.equalsIgnoreCase(userId)) {
						Intent intent = new Intent(mContext, MineActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								UserInfoActivity.class);
						intent.putExtra("permission", "");
						intent.putExtra("user", replyInfo.getFromUser());
						startActivity(intent);
					}
				}
			} else {
				BaseToast.showCenterToast(R.string.toast_service_data_error,
						2);
			}
			break;
		case R.id.reply_detail_iv_add_reply:
			linReply.setVisibility(View.VISIBLE);
			etContent.requestFocus();
			WindowUtils.showSoftInput(mContext, 0);
			break;
		case R.id.reply_detail_btn_send:
			if (replyInfo.getFromUser() == null) {
				BaseToast.showCenterToast(R.string.error,
						2);
				return;
			}
			String content = etContent.getText().toString();
			if (TextUtils.isEmpty(content)) {
				BaseToast.showCenterToast(
						R.string.toast_please_input_reply_content,
						2);
				return;
			}
			// The input row and keyboard are hidden before the request, whatever its outcome; the
			// text is cleared only on success.
			linReply.setVisibility(View.GONE);
			WindowUtils.closeSoftInput(mContext);
			if (replyInfo != null) {
				// Replies are always saved under the top comment, with no image id, the client's
				// current time as creation date, and the invite id from the intent.
				mParentId = replyInfo.getId();
				YYTools.AddCommentType commentType = YYTools.AddCommentType.INVITE;
				if (replyInfo != null) {
					String type = commentType.getType();
					String createDate = BaseTimes.getCurrentDataString();
					saveComment(mLoginUserId, type, content, mParentId, mToId,
							"", createDate, mInviteId, false);
				}
			}
			break;
		case R.id.buttonError:
			// Retry repeats the same first-page request made in initUi.
			getInviteMessageList(replyInfo.getId(),
					YYTools.AddCommentType.INVITE.getType(), pageSize,
					1, "asc");
			break;
		default:
			break;
		}
	}

	private void saveComment(final String fromId, final String type,
			final String content, final String parentId, final String toId,
			final String imageId, final String time, final String inviteId,
			final boolean isCryptony) {

		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

					@Override
					public RspStringEntity run() {
						BizCommentService bizCommentService = new BizCommentService(
								mContext);
						RspStringEntity rsp = bizCommentService.saveComment(
								fromId, type, content, parentId, toId, imageId,
								time, inviteId, isCryptony);
						return rsp;
					}

					@Override
					public void finishedCallback(RspStringEntity rsp) {
						// The refresh runs only when responseFiter(rsp) returns false. The list is
						// cleared before refetching because the fetch callback appends. The posted
						// event lets ReplyListActivity increment the count of the comment it
						// opened.
						if (!responseFiter(rsp)) {
							// reset
							childReplys.clear();
							mAdapter.notifyDataSetChanged();
							// getdata
							getInviteMessageList(replyInfo.getId(),
									YYTools.AddCommentType.INVITE.getType(), pageSize,
									1, "asc");
							BaseToast.showCenterToast(
									R.string.toast_add_replly_success,
									1);
							etContent.setText("");
							YYTools.sendEventMessage(YYEvent.EVENT_REFRESH_REPLY_COUNT);
						}
					}
				});
	}

}
