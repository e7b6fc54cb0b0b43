/*
 * Shows a nearby screen whose header is filled with fixed sample values and whose right title
 * button swaps to LBSActivity and closes this one. The view lookups live in initUi, which this
 * activity passes to showContentView with its layout. The screen also closes on an EVENT_FINISH
 * bus event, and registration is paired with onDestroy.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.event.YYEvent;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LBSListActivity extends BaseActivity implements IBaseView.InitUI {
    private ListView mListView;
    private ImageView mUserIcon;
    private TextView mUserName;
    private RatingBar mSocreBar;
    private TextView mLocation;
    private TextView mDralatoZongsu;
    private TextView mScoreText;

    @Override
    public void initUi() {
        // Every header view is looked up here and then given a hard-coded sample value rather than
        // data from the intent.
        mUserIcon = (ImageView) findViewById(R.id.usericon);
        mUserName = (TextView) findViewById(R.id.username);
        mSocreBar = (RatingBar) findViewById(R.id.user_score);
        mLocation = (TextView) findViewById(R.id.lbs_location);
        mDralatoZongsu = (TextView) findViewById(R.id.lbs_yaoyuezongsu);
        mListView = (ListView) findViewById(R.id.lbslist_listview);
        mScoreText = (TextView) findViewById(R.id.lbslistscore_text);

        mUserIcon.setImageResource(R.drawable.icon_male_default);
        mUserName.setText("示例用户");
        mSocreBar.setRating(4);
        mLocation.setText("示例市示例区示例路100号");
        mDralatoZongsu.setText("附近1公里内有8人邀约");
        mScoreText.setText("80分");

        // Reads the "nearby" intent extra as a raw List.
        List nearby = (List) getIntent().getSerializableExtra("nearby");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the content is shown; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setTitleText("附近");
        showContentView(R.layout.lbslist_activity, this);
        getRightView().setBackgroundResource(R.drawable.exchange);
        // The right button replaces this screen with LBSActivity instead of stacking it on top.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LBSActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onEventMainThread(YYEvent orderEvent) {
        if (orderEvent.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
