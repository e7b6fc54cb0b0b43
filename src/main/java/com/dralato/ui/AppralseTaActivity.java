/*
 * Lets the current user score the people carried in an EvaluationHimBeans intent extra, then sends
 * the scores and a comment in one background request. The three editable bars feed
 * onRatingChanged, which keeps the attitude, punctual and content scores (stars times 20, so 0 to
 * 100) in fields and redraws the read-only composite bar and the labels from their average.
 * Tapping finish chooses the salon or the plain comment service call by mBeans.isSalon(). Both
 * calls read the bar ratings again, recompute the average and send the anonymous flag that the
 * anonymous row toggles. A successful reply, or an EventBus event of type 1000, closes the screen.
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
import com.dralato.bean.EvaluationHimBeans;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizCommentService;
import com.dralato.context.YYLog;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Rating screen for the users carried by the EvaluationHimBeans extra. Three bars take input, and
 * the fourth shows their rounded-down average and is read-only.
 */
public class AppralseTaActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
        RatingBar.OnRatingBarChangeListener {
    public static final String INTENT_KEY_USERS_MAP = "users_map";
    private RatingBar rbUserComposite;// 参与人评价TA综合评分
    private TextView tvUserComposite;
    private RatingBar rbUserAttitude;
    private TextView tvUserAttitude;
    private RatingBar rbUserPunctual;
    private TextView tvUserPunctual;
    private RatingBar rbUserContent;
    private TextView tvUserContent;
    private EditText etUserComment;// 参与人评价
    private Button btnAppriseUser;
    private EvaluationHimBeans mBeans;
    private BizCommentService mCommentService;
    private String strUserComment;
    private String mUserId;
    private LinearLayout llAnonymous;
    private ImageView ivAnonymous;
    private boolean isAnonymous = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisiable(View.VISIBLE);
        setTitleText("评价TA");
        showContentView(R.layout.appraise_user_layout, this);
        // The id stored under "currentuserid" is sent as the commenter id by both save calls.
        mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
        // mBeans is dereferenced without a null check in onClick and in both save methods, so the
        // extra has to be present.
        mBeans = (EvaluationHimBeans) getIntent().getSerializableExtra(INTENT_KEY_USERS_MAP);
        // Pairs with the unregister in onDestroy; without that unregister the bus would keep
        // delivering to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Only changes made by the user count. The setRating calls in initWidget and below arrive
        // with fromUser false and are ignored, which also keeps the composite update from feeding
        // back into this method.
        if (fromUser) {
            switch (ratingBar.getId()) {
                case R.id.ratingManner:
                    // Stars map to 0 to 100 by multiplying by 20, and the int cast truncates: 3.5
                    // stars gives 70.
                    attitudeScore = (int) (rating * 20);
                    tvUserAttitude.setText(getResources().getString(R.string.seller_score, (int) (rating * 20)));
                    break;
                case R.id.ratingTime:
                    punctualScore = (int) (rating * 20);
                    tvUserPunctual.setText(getResources().getString(R.string.seller_score, (int) (rating * 20)));
                    break;
                case R.id.ratingContent:
                    contentScore = (int) (rating * 20);
                    tvUserContent.setText(getResources().getString(R.string.seller_score, (int) (rating * 20)));
                    break;
                case R.id.ratingCompositer:
                    tvUserComposite.setText(getResources().getString(R.string.seller_score, (int) (rating * 20)));
                    break;
            }
            // The composite rating is the average of the three editable ratings
            int score = (int) ((attitudeScore + punctualScore + contentScore) / 3.0);
            YYLog.v("dev_log", score + "");
            // Converts back to stars by multiplying by 5 and dividing by 100, so 91 becomes 4.55.
            rbUserComposite.setRating((float) (score * 5 / 100.0));
            tvUserComposite.setText(getResources().getString(R.string.seller_score, score));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish:
                // The text is captured here so the background request reads this snapshot rather
                // than the live field.
                strUserComment = TextUtils.isEmpty(etUserComment.getText().toString()) ? "" : etUserComment.getText()
                        .toString();
                showLoadingDialog();
                // Both branches send the same argument list and differ only in which service
                // method is called.
                if (mBeans.isSalon()) {
                    saveSalonCommentUser();
                } else {
                    saveUserComment();
                }
                break;
            case R.id.anonymous_layout:
                // The flag and the icon flip together. The selected icon means anonymous, which
                // matches the initial true value and the icon set in initUi.
                if (isAnonymous) {
                    ivAnonymous.setImageResource(R.drawable.anonymous_normal);
                    isAnonymous = false;
                } else {
                    ivAnonymous.setImageResource(R.drawable.anonymous_selected);
                    isAnonymous = true;
                }
                break;

        }

    }

    @Override
    public void initUi() {
        mCommentService = new BizCommentService(mContext);
        btnAppriseUser = (Button) findViewById(R.id.btnFinish);
        rbUserComposite = (RatingBar) findViewById(R.id.ratingCompositer);
        rbUserAttitude = (RatingBar) findViewById(R.id.ratingManner);
        rbUserPunctual = (RatingBar) findViewById(R.id.ratingTime);
        rbUserContent = (RatingBar) findViewById(R.id.ratingContent);
        rbUserContent.setOnRatingBarChangeListener(this);
        rbUserPunctual.setOnRatingBarChangeListener(this);
        rbUserAttitude.setOnRatingBarChangeListener(this);
        // With no listener and disabled, the composite bar is display only and changes only
        // through setRating in onRatingChanged.
        rbUserComposite.setOnRatingBarChangeListener(null);
        rbUserComposite.setEnabled(false);
        tvUserComposite = (TextView) findViewById(R.id.tvAppralseCompositer);
        tvUserAttitude = (TextView) findViewById(R.id.tvAppralseMannerGrade);
        tvUserPunctual = (TextView) findViewById(R.id.tvAppralseAppralseGrade);
        tvUserContent = (TextView) findViewById(R.id.tvAppralseContentGrade);
        etUserComment = (EditText) findViewById(R.id.publish_theme_edit);
        // Strips emoji input and caps the comment at 200 characters.
        etUserComment.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(200)});

        btnAppriseUser.setOnClickListener(this);
        llAnonymous = (LinearLayout) findViewById(R.id.anonymous_layout);
        ivAnonymous = (ImageView) findViewById(R.id.anonymous);
        llAnonymous.setOnClickListener(this);
        ivAnonymous.setImageResource(R.drawable.anonymous_selected);
        // This must run after every bar and label above is bound.
        initWidget();
    }

    private void initWidget() {
        // All bars start at five stars and all labels at 100, matching the 100 starting values of
        // the score fields. If the two disagreed, the first composite would mix the displayed
        // stars with stale field values.
        rbUserComposite.setRating(5);
        rbUserAttitude.setRating(5);
        rbUserPunctual.setRating(5);
        rbUserContent.setRating(5);
        tvUserComposite.setText(getResources().getString(R.string.seller_score, 100));
        tvUserAttitude.setText(getResources().getString(R.string.seller_score, 100));
        tvUserPunctual.setText(getResources().getString(R.string.seller_score, 100));
        tvUserContent.setText(getResources().getString(R.string.seller_score, 100));
    }

    /**
     * These fields hold per-dimension scores from 0 to 100 and start at 100 to match initWidget's
     * five-star defaults.
     */
    int attitudeScore = 100;
    int punctualScore = 100;
    int contentScore = 100;
    int serviceScore = 100;
    int environmentScore = 100;
    int transportScore = 100;

    @Override
    public void onEventMainThread(YYEvent event) {
        int ec = event.getEventType();
        // Only event type 1000 closes this screen; every other type is ignored.
        if (ec == 1000) {
            finish();
        }
    }

    private void saveUserComment() {
        showLoadingDialog();
        AsynTaskExcutor.AsynTaskRunnable<RspStringEntity> runnable = new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
            @Override
            public RspStringEntity run() {
                // The per-dimension scores are read again from the bars with the same times-20
                // truncation. The composite is recomputed from the fields with the formula
                // onRatingChanged uses. The literal "USER", an empty string, the formatted current
                // time, the invite id and the anonymous flag fill the remaining slots.
                return mCommentService.saveComment(mUserId, "USER", strUserComment, mBeans
                        .getUsers(), String.valueOf((int) (rbUserAttitude.getRating() * 20)), "",
                        getCurrentTime(), String.valueOf((int) (rbUserPunctual.getRating() * 20)), String
                        .valueOf((int) (rbUserContent.getRating() * 20)), (int) ((attitudeScore + punctualScore + contentScore) / 3.0)
                        + "", mBeans.getInviteID(), isAnonymous);
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                dismissLoadingDialog();
                // The dialog is dismissed whatever the result. Only when responseFiter does not
                // flag the response does the screen show a toast, broadcast the status-update
                // event, set result 6 and finish.
                if (!responseFiter(t)) {
                    BaseToast.showCenterToast("评价成功", 1);
                    YYTools.sendEventMessage(YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS);
                    setResult(6);
                    finish();
                }
            }
        };
        AsynTaskExcutor.executeTask(runnable);
    }

    /**
     * Follows the same flow and callback as saveUserComment, calling saveSalonCommentUser instead.
     */
    private void saveSalonCommentUser() {
        showLoadingDialog();
        AsynTaskExcutor.AsynTaskRunnable<RspStringEntity> runnable = new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {
            @Override
            public RspStringEntity run() {
                return mCommentService.saveSalonCommentUser(mUserId, "USER", strUserComment,
                        mBeans.getUsers(), String.valueOf((int) (rbUserAttitude.getRating() * 20)), "",
                        getCurrentTime(), String.valueOf((int) (rbUserPunctual.getRating() * 20)), String
                        .valueOf((int) (rbUserContent.getRating() * 20)), (int) ((attitudeScore + punctualScore + contentScore) / 3.0)
                        + "", mBeans.getInviteID(), isAnonymous);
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
        };
        AsynTaskExcutor.executeTask(runnable);
    }

    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Adds 1 because Calendar.MONTH is zero-based.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // No field is zero-padded and the seconds are fixed at ":00", so hour 9, minute 5 gives
        // "9:5:00".
        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00";
    }
}
