/*
 * Shows a menu of four tappable entries, each opening another screen. The friend-circle entry also
 * passes the logged-in user id, read from shared preferences during setup, along with an "isfind"
 * flag. The screen closes itself when an EVENT_FINISH event arrives on the event bus.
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
import com.dralato.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

public class FindActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener {
	private RelativeLayout rlYYStar;
	private RelativeLayout rlSeeSomeOne;
	private RelativeLayout rlFriendCircle;
	private RelativeLayout rlNear;
	private String mLoginUserId;

	@Override
	public void initUi() {
		// Read once at setup and reused by every later tap on the friend-circle entry, so it holds
		// whatever id was stored when the screen was built.
		mLoginUserId = SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid");
		rlFriendCircle = (RelativeLayout) findViewById(R.id.find_friendcircle_layout);
		rlSeeSomeOne = (RelativeLayout) findViewById(R.id.find_seesone_layout);
		rlYYStar = (RelativeLayout) findViewById(R.id.find_yystar_layout);
		rlNear = (RelativeLayout) findViewById(R.id.find_near_layout);
		rlFriendCircle.setOnClickListener(this);
		rlSeeSomeOne.setOnClickListener(this);
		rlYYStar.setOnClickListener(this);
		rlNear.setOnClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.find_txt);
		// Registration lets onEventMainThread receive YYEvent posts on the main thread until
		// onDestroy unregisters this activity.
		EventBus.getDefault().register(this);
		// This activity is passed as the InitUI callback, and its initUi looks up the four entry
		// layouts in this content.
		showContentView(R.layout.fragment_find, this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		// Only EVENT_FINISH is acted on; every other event type is ignored.
		if(event.getEventType() == YYEvent.EVENT_FINISH){
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.find_friendcircle_layout:
			intent.setClass(mContext, ForMeettingActivity.class);
			intent.putExtra("intent_key", mLoginUserId);
			intent.putExtra("isfind", true);
			break;
		case R.id.find_seesone_layout:
			intent.setClass(mContext, SeeSomeOneActivity.class);
			break;
		case R.id.find_yystar_layout:
			intent.setClass(mContext, YYStartActivity.class);
			break;
		case R.id.find_near_layout:
			intent.setClass(mContext, LBSActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}
}
