/*
 * Collects a two-page rating after an invitation ends. The first page scores the other
 * participants and the second scores the venue; each page has three star bars whose average drives
 * a disabled composite bar. Stars map to scores by multiplying by 20, so five stars gives 100.
 * onRatingChanged keeps the stored scores and labels in step while the user rates, and the first
 * page's finish button moves to the second page. The second page's finish button saves the user
 * comment first and, only if that succeeds, the venue comment, then broadcasts a status-update
 * event and closes.
 */
package com.dralato.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.InviteBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizCommentService;
import com.dralato.context.YYLog;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 邀约结束后的评价：对用户的评价和对地点的评价，
 * 每一项的分数都是0 - 100
 */
public class AppralseActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Intent extra key for the serialized InviteBean being rated; onCreate reads it and both save
     * tasks dereference it.
     */
    public static final String INTENT_KEY = "intent_key";

    private View viewTitleOne;

    private View viewTitleTwo;

    private ViewSwitcher viewSwitcher;

    private Button btn1;

    private Button btn2;

    private RatingBar rbUserComposite;

    private RatingBar rbUserAttitude;

    private RatingBar rbUserPunctual;

    private RatingBar rbUserContent;

    private RatingBar rbAddressService;

    private RatingBar rbAddressEnvironment;

    private RatingBar rbAddressTransport;

    private RatingBar rbAddressComposite;

    private Button btnAppriseUser;

    private Button btnAppriseAddress;

    private View viewOne;

    private View viewTwo;

    private EditText etUserComment;

    private EditText etAddressComment;

    private String strUserComment;

    private String strAddressComment;

    private TextView tvUserComposite;

    private TextView tvUserAttitude;

    private TextView tvUserPunctual;

    private TextView tvUserContent;

    private TextView tvAddressService;

    private TextView tvAddressEnvironment;

    private TextView tvAddressTransport;

    private TextView tvAddressComposite;

    private BizCommentService mCommentService;

    /**
     * These scores start at 100 to match the five-star defaults set in initWidget. They feed only
     * the composite bar and labels; the values that are saved are read from the bars themselves.
     */
    int attitudeScore = 100;

    int punctualScore = 100;

    int contentScore = 100;

    int serviceScore = 100;

    int environmentScore = 100;

    int transportScore = 100;

    /**
     * Logged-in user's id, read from preferences in onCreate and compared with the invite's owner
     * to decide whom to rate.
     */
    private String mUserId;

    private InviteBean mCurrentInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTitleVisiable(View.VISIBLE);
        setTitleText("评价");
        showContentView(R.layout.activity_appralse, this);
        mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
        mCurrentInvite = (InviteBean) getIntent().getSerializableExtra(INTENT_KEY);
    }
    @Override
    public void onEventMainThread(YYEvent event) {
        final int eventType = event.getEventType();
        if(eventType == YYEvent.EVENT_FINISH){
            finish();
        }
    }

    @Override
    public void initUi() {
        mCommentService = new BizCommentService(mContext);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        viewTitleOne = findViewById(R.id.view1);
        viewTitleTwo = findViewById(R.id.view2);

        // The two pages are inflated from separate layouts that reuse the same view ids. Each
        // lookup therefore goes through its own page root, and onRatingChanged checks which page
        // is shown to tell the bars apart.
        viewOne = LayoutInflater.from(this).inflate(R.layout.appraise_user_layout, null);
        btnAppriseUser = (Button) viewOne.findViewById(R.id.btnFinish);
        rbUserComposite = (RatingBar) viewOne.findViewById(R.id.ratingCompositer);

        rbUserAttitude = (RatingBar) viewOne.findViewById(R.id.ratingManner);

        rbUserPunctual = (RatingBar) viewOne.findViewById(R.id.ratingTime);

        rbUserContent = (RatingBar) viewOne.findViewById(R.id.ratingContent);
        rbUserContent.setOnRatingBarChangeListener(this);
        rbUserPunctual.setOnRatingBarChangeListener(this);
        rbUserAttitude.setOnRatingBarChangeListener(this);
        // The user composite bar has no listener and is disabled, so only code changes its value.
        rbUserComposite.setOnRatingBarChangeListener(null);
        rbUserComposite.setEnabled(false);
        tvUserComposite = (TextView) viewOne.findViewById(R.id.tvAppralseCompositer);
        tvUserAttitude = (TextView) viewOne.findViewById(R.id.tvAppralseMannerGrade);
        tvUserPunctual = (TextView) viewOne.findViewById(R.id.tvAppralseAppralseGrade);
        tvUserContent = (TextView) viewOne.findViewById(R.id.tvAppralseContentGrade);
        etUserComment = (EditText) viewOne.findViewById(R.id.publish_theme_edit);

        viewTwo = LayoutInflater.from(this).inflate(R.layout.appraise_address_layout, null);
        btnAppriseAddress = (Button) viewTwo.findViewById(R.id.btnFinish);
        rbAddressService = (RatingBar) viewTwo.findViewById(R.id.ratingManner);
        rbAddressEnvironment = (RatingBar) viewTwo.findViewById(R.id.ratingTime);
        rbAddressTransport = (RatingBar) viewTwo.findViewById(R.id.ratingContent);
        rbAddressComposite = (RatingBar) viewTwo.findViewById(R.id.ratingSynthesize);
        // Disabled so the user cannot drag it; its value is set from the three venue bars.
        rbAddressComposite.setEnabled(false);
        tvAddressService = (TextView) viewTwo.findViewById(R.id.tvAppralseMannerGrade);
        tvAddressEnvironment = (TextView) viewTwo.findViewById(R.id.tvAppralseAppralseGrade);
        tvAddressTransport = (TextView) viewTwo.findViewById(R.id.tvAppralseContentGrade);
        tvAddressComposite = (TextView) viewTwo.findViewById(R.id.tvSynthesizeGrade);
        etAddressComment = (EditText) viewTwo.findViewById(R.id.publish_theme_edit);

        rbAddressService.setOnRatingBarChangeListener(this);
        rbAddressEnvironment.setOnRatingBarChangeListener(this);
        rbAddressTransport.setOnRatingBarChangeListener(this);
        rbAddressComposite.setOnRatingBarChangeListener(this);

        viewSwitcher.addView(viewOne);
        viewSwitcher.addView(viewTwo);

        // The user page starts in front; the tab highlights below treat child 0 as the user page
        // and child 1 as the venue page.
        viewSwitcher.setDisplayedChild(0);

        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                viewSwitcher.setDisplayedChild(0);
                viewTitleOne.setBackgroundResource(R.color.evaluatetitleselected_color);
                viewTitleTwo.setBackgroundResource(R.color.alpha);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                viewSwitcher.setDisplayedChild(1);
                viewTitleOne.setBackgroundResource(R.color.alpha);
                viewTitleTwo.setBackgroundResource(R.color.evaluatetitleselected_color);
            }
        });

        btnAppriseUser.setOnClickListener(this);
        btnAppriseAddress.setOnClickListener(this);
        // This runs after the listeners are attached, but ratings set from code arrive with
        // fromUser false, so onRatingChanged ignores these defaults.
        initWidget();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish:
                // Both pages' finish buttons share the id btnFinish, so the page on display
                // decides the action: page one only advances, page two saves.
                if (viewSwitcher.getCurrentView() == viewOne) {
                    // 切换到地点评价
                    viewSwitcher.setDisplayedChild(1);
                    viewTitleOne.setBackgroundResource(R.color.alpha);
                    viewTitleTwo.setBackgroundResource(R.color.evaluatetitleselected_color);

                } else if (viewSwitcher.getCurrentView() == viewTwo) {
                    // 地点评价
                    strAddressComment = TextUtils.isEmpty(etAddressComment.getText().toString()) ? "" : etAddressComment.getText().toString();
                    // The user comment is read here as well, because leaving page one sends
                    // nothing.
                    strUserComment = TextUtils.isEmpty(etUserComment.getText().toString()) ? "" : etUserComment.getText().toString();

                    saveUserComment();
                }
                break;

        }

    }

    /**
     * Averages the three user bars into the composite bar and shows it as a score; for example, 4,
     * 3 and 5 stars average to 4.0, shown as 80.
     */
    private void setUserAttitudeRating() {
        float rate = (rbUserAttitude.getRating() + rbUserPunctual.getRating() + rbUserContent.getRating()) / 3;
        rbUserComposite.setRating(rate);
        int score = (int) (rate * 20);
        tvUserComposite.setText(getResources().getString(R.string.seller_score, score));
    }

    /**
     * Same averaging as setUserAttitudeRating, applied to the service, environment and transport
     * bars.
     */
    private void setAddressAttitudeRating() {
        float rate = (rbAddressService.getRating() + rbAddressEnvironment.getRating() + rbAddressTransport.getRating()) / 3;
        rbAddressComposite.setRating(rate);
        int score = (int) (rate * 20);
        tvAddressComposite.setText(getResources().getString(R.string.seller_score, score));

    }

    /**
     * Only user-made changes count. The changed bar's score becomes stars times 20. The three
     * stored scores are then averaged and truncated to an int, and the composite bar is set to
     * total*5/100 stars. For example, 4, 3 and 5 stars give 80, 60 and 100, so the total is 80 and
     * the composite is 4.0. With 4, 4 and 5 stars, 260/3 truncates to 86 and the composite is 4.3.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        if (viewSwitcher.getCurrentView() == viewOne) {
            if (fromUser) {
                switch (ratingBar.getId()) {
                    case R.id.ratingManner:
                        attitudeScore = (int) (rating * 20);
                        tvUserAttitude.setText(getResources().getString(R.string.seller_score,
                                (int) (rating * 20)));
                        break;
                    case R.id.ratingTime:
                        punctualScore = (int) (rating * 20);
                        tvUserPunctual.setText(getResources().getString(R.string.seller_score,
                                (int) (rating * 20)));
                        break;
                    case R.id.ratingContent:
                        contentScore = (int) (rating * 20);
                        tvUserContent.setText(getResources().getString(R.string.seller_score,
                                (int) (rating * 20)));
                        break;

                    // Any label set here is overwritten by the total computed just below.
                    case R.id.ratingCompositer:
                        tvUserComposite.setText(getResources().getString(R.string.seller_score,
                                (int) (rating * 20)));
                        break;
                }
                int total = (int) ((attitudeScore + punctualScore + contentScore) / 3d);
                YYLog.v("appraise_log", total + "");
                rbUserComposite.setRating((float) (total * 5 / 100d));
                tvUserComposite.setText(getResources().getString(R.string.seller_score, total));

            }
        } else if (viewSwitcher.getCurrentView() == viewTwo) {
            if (fromUser) {
                switch (ratingBar.getId()) {
                    case R.id.ratingManner:
                        serviceScore = (int) (rating * 20);
                        tvAddressService.setText(getResources().getString(R.string.seller_score,
                                (int) (rating * 20)));
                        break;
                    case R.id.ratingTime:
                        environmentScore = (int) (rating * 20);
                        tvAddressEnvironment.setText(getResources().getString(R.string.seller_score,
                                (int) (rating * 20)));
                        break;
                    case R.id.ratingContent:
                        transportScore = (int) (rating * 20);
                        tvAddressTransport.setText(getResources().getString(R.string.seller_score,
                                (int) (rating * 20)));
                        break;
                }
                int total = (int) ((serviceScore + environmentScore + transportScore) / 3d);
                YYLog.v("appraise_log", total + "");
                rbAddressComposite.setRating((float) (total * 5 / 100d));
                tvAddressComposite.setText(getResources().getString(R.string.seller_score, total));
            }

        }
    }

    /**
     * Puts every bar at five stars and every label at 100, so the display matches the initial
     * score fields.
     */
    private void initWidget() {
        rbUserComposite.setRating(5.0f);
        rbUserAttitude.setRating(5.0f);
        rbUserPunctual.setRating(5.0f);
        rbUserContent.setRating(5.0f);

        rbAddressService.setRating(5.0f);
        rbAddressEnvironment.setRating(5.0f);
        rbAddressTransport.setRating(5.0f);
        rbAddressComposite.setRating(5.0f);

        tvUserComposite.setText(getResources().getString(R.string.seller_score, 100));
        tvUserAttitude.setText(getResources().getString(R.string.seller_score, 100));
        tvUserPunctual.setText(getResources().getString(R.string.seller_score, 100));
        tvUserContent.setText(getResources().getString(R.string.seller_score, 100));

        tvAddressService.setText(getResources().getString(R.string.seller_score, 100));
        tvAddressEnvironment.setText(getResources().getString(R.string.seller_score, 100));
        tvAddressTransport.setText(getResources().getString(R.string.seller_score, 100));
        tvAddressComposite.setText(getResources().getString(R.string.seller_score, 100));
    }

    /**
     * The loading dialog opened here stays up through saveAddressComment when the first save
     * succeeds.
     */
    private void saveUserComment() {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                // 发布者评价赴约的人，赴约的人评价发布者
                Map<String, User> users = new HashMap<String, User>();
                // If the logged-in user created the invite, every user on its appointment list is
                // rated; otherwise only the creator is rated. Users are keyed by user id, so a
                // repeated user is stored once.
                if (mUserId.equals(mCurrentInvite.getUserId())) {
                    for (User u : mCurrentInvite.getAppointmentUserList()) {
                        users.put(u.getUserId(), u);
                    }
                } else {
                    users.put(mCurrentInvite.getUserId(), mCurrentInvite.getUser());
                }
                // Scores are read from the bars as stars times 20, so a 4.5-star bar is sent as
                // "90" and a 4.0-star composite as "80".
                return mCommentService.saveComment(mUserId, "USER", strUserComment, users,
                        String.valueOf((int) (rbUserAttitude.getRating() * 20)), "", getCurrentTime(),
                        String.valueOf((int) (rbUserPunctual.getRating() * 20)), String.valueOf((int) (rbUserContent.getRating() * 20)),
                        String.valueOf((int) (rbUserComposite.getRating() * 20)), mCurrentInvite.getId(), false);
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                // 用户评价保存后再保存地点评价
                if (!responseFiter(t)) {
                    saveAddressComment();
                } else {
                    // On failure the dialog is closed here, because the venue save never starts.
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void saveAddressComment() {
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                // The invite's seller id is rated as the venue, using the same stars-times-20
                // conversion as the user scores.
                return mCommentService.saveAddressComment(mUserId, "SITE", strAddressComment,
                        mCurrentInvite.getSellerId(), String.valueOf((int) (rbAddressService.getRating() * 20)), "",
                        getCurrentTime(), String.valueOf((int) (rbAddressEnvironment.getRating() * 20)),
                        String.valueOf((int) (rbAddressTransport.getRating() * 20)), String.valueOf((int) (rbAddressComposite.getRating() * 20)),
                        mCurrentInvite.getId());
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                dismissLoadingDialog();
                if (!responseFiter(t)) {
                    BaseToast.showCenterToast("评价成功", Toast.LENGTH_LONG);
                    // Broadcast so other screens refresh the invite's status; on failure the
                    // screen stays open.
                    YYTools.sendEventMessage(YYEvent.EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS);
                    finish();
                }
            }
        });
    }

    /**
     * Builds a local timestamp as year-month-day hour:minute with seconds fixed at 00. Calendar
     * months start at 0, hence the +1. No part is zero-padded, so minute 5 is written as 5, not
     * 05.
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        StringBuilder sb = new StringBuilder();
        sb.append(year).append("-").append(month).append("-").append(day).append(" ").append(hour).append(":").append(minute).append(":")
                .append("00");
        return sb.toString();
    }
}
