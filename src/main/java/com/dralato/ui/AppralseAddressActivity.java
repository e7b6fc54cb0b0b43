/*
 * Screen where the user scores a meeting place on three 0–5 star bars (service, environment and
 * transport) and writes an optional comment. Each user change to a bar is turned into a 0–100
 * score, stored in a score field and shown as text. The read-only composite bar is then recomputed
 * as the truncated average of the three scores. Pressing finish captures the comment, shows the
 * loading dialog and posts either the salon comment or the site comment on a background task. On
 * success the screen sets result 6 and closes, and an EVENT_FINISH bus event also closes it.
 */
package com.dralato.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizCommentService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 评价地点
 */

public class AppralseAddressActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	/**
	 * Three user-editable bars plus a composite bar. initUi disables the composite, so it only
	 * changes through setRating in onRatingChanged.
	 */
	private RatingBar rbAddressService, rbAddressEnvironment, rbAddressTransport,
			rbAddressComposite;
	/**
	 * Score labels paired one-to-one with the rating bars; each shows a whole-number score through
	 * the seller_score string.
	 */
	private TextView tvAddressService, tvAddressEnvironment, tvAddressTransport,
			tvAddressComposite;
	private EditText etAddressComment;
	private LinearLayout llAnonymous;
	private ImageView ivAnonymous;
	/**
	 * Invite passed in under INTENT_KEY; its seller id and id are sent with the comment.
	 */
	private InviteBean mCurrentInvite;
	private Button btnAppriseAddress;
	/**
	 * Extra key that AppralseChoiceActivity uses to pass the invite in.
	 */
	public static final String INTENT_KEY = "intent_key";
	private BizCommentService mCommentService;
	/**
	 * Comment text captured on the UI thread before the background task reads it; empty input is
	 * stored as an empty string.
	 */
	private String strAddressComment;
	/**
	 * Starts true to match the selected anonymous icon set in initUi; only the salon request sends
	 * this flag.
	 */
	private boolean isAnonymous = true;
	// 得分
	int attitudeScore = 100;
	int punctualScore = 100;
	int contentScore = 100;
	/**
	 * The serviceScore, environmentScore and transportScore fields feed the composite. Each starts
	 * at 100, matching the five stars set by initWidget, and is overwritten with stars × 20 on
	 * each user change.
	 */
	int serviceScore = 100;
	int environmentScore = 100;
	int transportScore = 100;
	private String mUserId;
	/**
	 * Read from the is_salon extra; decides which service call the finish button makes.
	 */
	private boolean isSalon = false;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnFinish:
			// Captured here, before the task starts, because run() executes off the UI thread and
			// reads only this field.
			strAddressComment = TextUtils.isEmpty(etAddressComment.getText()
					.toString()) ? "" : etAddressComment.getText().toString();
			showLoadingDialog();
			if (isSalon) {
				saveSalonCommentAddress();
			} else {
				saveAddressComment();
			}
			
			break;

		case R.id.anonymous_layout:
			// Toggles anonymity and keeps the icon in step with the flag.
			if(!isAnonymous){
				ivAnonymous.setImageResource(R.drawable.anonymous_selected);
				isAnonymous = true;
			} else {
				ivAnonymous.setImageResource(R.drawable.anonymous_normal);
				isAnonymous = false;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void initUi() {
		mCommentService = new BizCommentService(mContext);
		mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
		mCurrentInvite = (InviteBean) getIntent().getSerializableExtra(
				INTENT_KEY);
		isSalon = getIntent().getBooleanExtra("is_salon", false);
		btnAppriseAddress = (Button) findViewById(R.id.btnFinish);
		rbAddressService = (RatingBar) findViewById(R.id.ratingManner);
		rbAddressEnvironment = (RatingBar) findViewById(R.id.ratingTime);
		rbAddressTransport = (RatingBar) findViewById(R.id.ratingContent);
		rbAddressComposite = (RatingBar) findViewById(R.id.ratingSynthesize);
		// Disabled so the user cannot set the composite directly; it is derived from the other
		// three bars.
		rbAddressComposite.setEnabled(false);
		tvAddressService = (TextView) findViewById(R.id.tvAppralseMannerGrade);
		tvAddressEnvironment = (TextView) findViewById(R.id.tvAppralseAppralseGrade);
		tvAddressTransport = (TextView) findViewById(R.id.tvAppralseContentGrade);
		tvAddressComposite = (TextView) findViewById(R.id.tvSynthesizeGrade);
		etAddressComment = (EditText) findViewById(R.id.publish_theme_edit);
		etAddressComment.setFilters(new InputFilter[]{new EmojiInputFilter()});
		llAnonymous = (LinearLayout) findViewById(R.id.anonymous_layout);
		ivAnonymous = (ImageView) findViewById(R.id.anonymous);
		llAnonymous.setOnClickListener(this);
		ivAnonymous.setImageResource(R.drawable.anonymous_selected);

		rbAddressService.setOnRatingBarChangeListener(this);
		rbAddressEnvironment.setOnRatingBarChangeListener(this);
		rbAddressTransport.setOnRatingBarChangeListener(this);
		rbAddressComposite.setOnRatingBarChangeListener(this);
		btnAppriseAddress.setOnClickListener(this);
		// Runs after the listeners are attached. These programmatic setRating calls arrive with
		// fromUser false and are ignored, so the score fields keep their 100 defaults.
		initWidget();
	}

	private void initWidget() {
		rbAddressService.setRating(5);
		rbAddressEnvironment.setRating(5);
		rbAddressTransport.setRating(5);
		rbAddressComposite.setRating(5);
		tvAddressService.setText(getResources().getString(R.string.seller_score, 100));
		tvAddressEnvironment.setText(getResources().getString(R.string.seller_score, 100));

		tvAddressTransport.setText(getResources().getString(R.string.seller_score, 100));
		tvAddressComposite.setText(getResources().getString(R.string.seller_score, 100));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisiable(View.VISIBLE);
		setTitleText("评价地点");
		showContentView(R.layout.appraise_address_layout, this);
		// Registered here and unregistered in onDestroy, so onEventMainThread only receives events
		// while this screen exists.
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
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Programmatic changes are skipped, including the composite update made below, so this
		// method does not react to its own setRating call.
		if (!fromUser) {
			return;
		}
		switch (ratingBar.getId()) {
		case R.id.ratingManner:

			// Stars to score: 3.5 stars becomes 70.
			serviceScore = (int) (rating * 20);
			tvAddressService.setText(getResources().getString(R.string.seller_score,(int) (rating * 20)));
			break;
			
		case R.id.ratingTime:
			environmentScore = (int) (rating * 20);
			tvAddressEnvironment.setText(getResources().getString(R.string.seller_score,(int) (rating * 20)));
			break;
		case R.id.ratingContent:
			transportScore = (int) (rating * 20);
			tvAddressTransport.setText(getResources().getString(R.string.seller_score,(int) (rating * 20)));
			break;
		}
		// Truncated mean: 100, 80 and 70 give 250 / 3 = 83.33, stored as 83. The next line turns
		// that back into 83 × 5 / 100 = 4.15 stars.
		int allScore = (int) ((serviceScore + environmentScore + transportScore) / 3d);
		rbAddressComposite.setRating((float) (allScore * 5 / 100d));
		tvAddressComposite.setText(getResources().getString(R.string.seller_score,allScore));
	}

	/***
	 * 评价地点
	 */
	private void saveAddressComment() {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				// The sub-scores are recomputed from the bars, while the composite comes from the
				// score fields. Both agree because each user change updates its field with the
				// same stars × 20 formula. The empty string and the time string fill fixed
				// argument positions of the service call.
				return mCommentService.saveAddressComment(mUserId,
						"SITE",
						strAddressComment,
						mCurrentInvite.getSellerId(),
						String.valueOf((int) (rbAddressService.getRating() * 20)),
						"", getCurrentTime(),
						String.valueOf((int) (rbAddressEnvironment.getRating() * 20)),
						String.valueOf((int) (rbAddressTransport.getRating() * 20)),
						String.valueOf((int) ((serviceScore + environmentScore + transportScore) / 3d)),
						mCurrentInvite.getId());
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				// The post counts as successful only when responseFiter returns false; the dialog
				// is dismissed in either case.
				if (!responseFiter(t)) {
					BaseToast.showCenterToast("评价成功", 1);
					// Broadcasts so that listening screens update the invite status.
					YYTools.sendEventMessage(YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS);
					// Result code 6 equals AppralseChoiceActivity.RESULT_CODE, which makes that
					// screen query the evaluation status again.
					setResult(6);
					finish();
				}
			}
			
		});
	}
	
	
	/***
	 * 评价沙龙
	 */
	private void saveSalonCommentAddress() {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				// Same arguments as the site comment, plus the anonymity flag.
				return mCommentService.saveSalonCommentAddress(mUserId,
						"SITE",
						strAddressComment,
						mCurrentInvite.getSellerId(),
						String.valueOf((int) (rbAddressService.getRating() * 20)),
						"", getCurrentTime(),
						String.valueOf((int) (rbAddressEnvironment.getRating() * 20)),
						String.valueOf((int) (rbAddressTransport.getRating() * 20)),
						String.valueOf((int) ((serviceScore + environmentScore + transportScore) / 3d)),
						mCurrentInvite.getId(),
						isAnonymous);
			}

			@Override
			public void finishedCallback(RspStringEntity t) {
				dismissLoadingDialog();
				if (!responseFiter(t)) {
					BaseToast.showCenterToast("评价成功", 1);
					YYTools.sendEventMessage(YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS);
					setResult(6);
					finish();
				}
			}
			
		});
	}
	
	/**
	 * Builds the local time as year-month-day hour:minute:00 without zero padding, so 9:05 comes
	 * out as 9:5:00.
	 */
	private String getCurrentTime() { 
		Calendar c = Calendar.getInstance(); 
		int year = c.get(Calendar.YEAR); 
		int month = c.get(Calendar.MONTH); //月从0开始算起要+1才是正确月份
		int day = c.get(Calendar.DAY_OF_MONTH); 
		int hour = c.get(Calendar.HOUR_OF_DAY); 
		int minute = c.get(Calendar.MINUTE); 
		StringBuilder time = new StringBuilder();
		time.append(year)
		    .append("-")
		    .append(month + 1)
		    .append("-")
		    .append(day)
		    .append(" ")
		    .append(hour)
		    .append(":")
		    .append(minute)
		    .append(":")
		    .append("00");
		return time.toString();
	}

}
