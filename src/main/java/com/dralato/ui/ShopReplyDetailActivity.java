/*
 * Shows one comment's details from the launching intent: the author's name and portrait, the
 * formatted time, an overall score and three sub-scores, and the text. Each score appears both as
 * a five-star rating and as a numeric label. showContentView is given this activity as the InitUI
 * callback, which is where initUi binds the views and fills them. The is_user extra picks which
 * three sub-scores and which titles are used. An EventBus registration held from onCreate to
 * onDestroy lets a finish event close the screen.
 */
package com.dralato.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.widget.ColoredRatingBar;

import de.greenrobot.event.EventBus;

public class ShopReplyDetailActivity extends BaseActivity implements IBaseView.InitUI {

    /**
     * Key of the serializable RspGetComment.Comment extra read by initUi; without it every view
     * keeps its layout default.
     */
    public static final String INTENT_COMMENT = "comment";
    /**
     * Key of a boolean extra; when it is absent the value is false and the service, environment
     * and traffic scores are shown.
     */
    public static final String INTENT_IS_USER = "is_user";

    private ImageView ivHead;
    private TextView tvUserName;
    private TextView tvDate;
    private ColoredRatingBar rtFinalComment;
    private ColoredRatingBar rtAttitude;
    private ColoredRatingBar rtOnTime;
    private ColoredRatingBar rtComment;
    private TextView tvFinalComment;
    private TextView tvAttitude;
    private TextView tvOnTime;
    private TextView tvComment;
    private TextView tvContent;
    private TextView tvTitleAttitude;
    private TextView tvTitleOntime;
    private TextView tvTitleContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(R.layout.activity_shop_reply_detail, this);
        setTitleText(R.string.comment_detail);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // YYEvent posts.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(YYEvent event) {
        // Only EVENT_FINISH is acted on; every other event type is ignored.
        if (event.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    @Override
    public void initUi() {

        ivHead = (ImageView) findViewById(R.id.shop_reply_detail_iv_head);
        tvUserName = (TextView) findViewById(R.id.shop_reply_detaily_tv_user_name);
        tvDate = (TextView) findViewById(R.id.shop_reply_detail_tv_date);
        rtFinalComment = (ColoredRatingBar) findViewById(R.id.shop_reply_detail_rt_final_comment);
        rtAttitude = (ColoredRatingBar) findViewById(R.id.shop_reply_detail_rt_attitude);
        rtOnTime = (ColoredRatingBar) findViewById(R.id.shop_reply_detail_rt_on_time);
        rtComment = (ColoredRatingBar) findViewById(R.id.shop_reply_detail_rt_comment);
        tvFinalComment = (TextView) findViewById(R.id.shop_reply_detail_tv_final_comment);
        tvAttitude = (TextView) findViewById(R.id.shop_reply_detail_tv_attitude);
        tvOnTime = (TextView) findViewById(R.id.shop_reply_detail_tv_on_time);
        tvComment = (TextView) findViewById(R.id.shop_reply_detail_tv_comment);
        tvContent = (TextView) findViewById(R.id.shop_reply_detail_tv_content);
        tvTitleAttitude = (TextView) findViewById(R.id.shop_reply_detail_tv_title_attitude);
        tvTitleOntime = (TextView) findViewById(R.id.shop_reply_detail_tv_title_on_time);
        tvTitleContent = (TextView) findViewById(R.id.shop_reply_detail_tv_title_comment);

        RspGetComment.Comment comment = (RspGetComment.Comment) getIntent().getSerializableExtra(INTENT_COMMENT);
        // Returns after all views are bound, so an absent extra leaves an empty but valid screen.
        if (comment == null)
            return;
        User user = comment.getFromUser();
        // Name and portrait are set only when the comment has a sender; otherwise both keep their
        // layout defaults.
        if (user != null) {
            tvUserName.setText(user.getUserName());

            if (!TextUtils.isEmpty(user.getPortrait())) {

                String logo = user.getPortrait();
                // The stored portrait value is turned into a URL by ImageUtils; mContext is cast
                // to Activity, so it must be one at this point.
                String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);

                YYImageLoader.displayImage(url, ivHead);
            } else {
                YYImageLoader.displayImage("", ivHead);
            }
        }

        // An empty time leaves the date view at its layout default instead of formatting nothing.
        if (!TextUtils.isEmpty(comment.getTime())) {
            tvDate.setText(BaseTimes.getFormatTime3(comment.getTime()));
        }

        // Scores are out of 100; the rating bars show five stars
        double score = comment.getScore();
        // For example, a score of 80 gives 80 * 5 / 100 = 4.0 stars and the label "80.0分", because
        // String.valueOf on a double keeps the decimal.
        float finalScore = (float) (score * 5 / 100);
        rtFinalComment.setRating(finalScore);
        tvFinalComment.setText(String.valueOf(score) + "分");

        // Read separately from the comment extra, so the same comment can be shown with either set
        // of sub-scores.
        boolean isUser = getIntent().getBooleanExtra(INTENT_IS_USER, false);
        double service;
        double environment;
        double traffic;
        // Only this branch rewrites the three titles; the other branch keeps the titles from the
        // layout. Here the variables named service, environment and traffic hold the attitude,
        // punctual and content scores.
        if (isUser) {
            tvTitleAttitude.setText(R.string.attitude);
            tvTitleOntime.setText(R.string.on_time);
            tvTitleContent.setText(R.string.comment);

            service = comment.getAttitudeScore();
            environment = comment.getPunctualScore();
            traffic = comment.getContentScore();
        } else {
            service = comment.getServiceScore();
            environment = comment.getEnvironmentScore();
            traffic = comment.getTrafficScore();
        }

        // Each sub-score is scaled the same way as the overall score; for example, 90 gives 4.5
        // stars and "90.0分".
        float serviceStar = (float) (service * 5 / 100);
        rtAttitude.setRating(serviceStar);
        tvAttitude.setText(String.valueOf(service) + "分");

        float environmentStar = (float) (environment * 5 / 100);
        rtOnTime.setRating(environmentStar);
        tvOnTime.setText(String.valueOf(environment) + "分");

        float trafficStar = (float) (traffic * 5 / 100);
        rtComment.setRating(trafficStar);
        tvComment.setText(String.valueOf(traffic) + "分");

        // The text is set even when the sender or time was missing.
        tvContent.setText(comment.getContent());
    }

}
