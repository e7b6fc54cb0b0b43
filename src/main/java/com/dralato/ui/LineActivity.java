/*
 * Menu screen with two rows: one opens the keynote salon list and the other opens
 * LoveThanksActivity. initUi, passed to showContentView, finds both rows and routes their clicks
 * to onClick. An EVENT_FINISH bus event closes the screen, and registration is undone in
 * onDestroy.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralato.R;
import com.dralato.bean.event.YYEvent;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;

import de.greenrobot.event.EventBus;

public class LineActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

    private RelativeLayout rlSalon;

    private RelativeLayout rlPersonalBrandClub;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.line_activity);
        showContentView(R.layout.activity_line, this);
        EventBus.getDefault().register(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(YYEvent orderEvent) {
        if (orderEvent.getEventType() == YYEvent.EVENT_FINISH) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped row's view id; any other id does nothing.
        switch (v.getId()) {
            case R.id.salon_layout:
                startActivity(new Intent(mContext, KeynoteSalonActivity.class));
                break;
            case R.id.personal_brand_club:
                startActivity(new Intent(mContext, LoveThanksActivity.class));
                break;
        }
    }

    @Override
    public void initUi() {
        // Both rows share this activity as their click listener.
        rlSalon = (RelativeLayout) findViewById(R.id.salon_layout);
        rlPersonalBrandClub = (RelativeLayout) findViewById(R.id.personal_brand_club);

        rlSalon.setOnClickListener(this);
        rlPersonalBrandClub.setOnClickListener(this);
    }
}
