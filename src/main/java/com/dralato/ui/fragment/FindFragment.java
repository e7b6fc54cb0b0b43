/*
 * Shows the Find tab's four entry rows and opens the matching screen when one is tapped. The base
 * fragment first inflates fragment_find through onCreateView. initUi then reads the logged-in user
 * id from shared preferences and binds each row to onClick. onClick builds one Intent per tap, and
 * only the friend-circle row passes that id along.
 */
package com.dralato.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralato.R;
import com.dralato.ui.ForMeettingActivity;
import com.dralato.ui.LBSActivity;
import com.dralato.ui.SeeSomeOneActivity;
import com.dralato.ui.YYStartActivity;
import com.dralato.ui.base.BaseFragment;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.SharedPreferenceUtils;

/**
 *<p> Description:  Find模块</p>
 *
*/
public class FindFragment extends BaseFragment implements IBaseView.InitUI,
		View.OnClickListener {

	/**
	 * Filled once in initUi from the "currentuserid" preference; it stays null until initUi runs.
	 */
	private String mLoginUserId = null;
	private RelativeLayout rlFriendCircle, rlSeeSomeOne, rlYYStar, rlNear;

	@Override
	public void initUi() {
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
	public void onCreateView(Bundle savedInstanceState) {
		setTitleVisiable(View.GONE);
		showContentView(R.layout.fragment_find, this);
	}

	/**
	 * Factory that stores the page index in the arguments Bundle under "position", so the value is
	 * kept when Android re-creates the fragment; nothing in this class reads it back.
	 */
	public static FindFragment instantiation(int position) {
		FindFragment pageFragment = new FindFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	/**
	 * Hides the root view while menu visibility is off and shows it again when it is on; before
	 * the view exists, only the menu state is updated.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.find_friendcircle_layout:
			intent.setClass(mContext, ForMeettingActivity.class);
			// The friend-circle screen receives the id cached in initUi under "intent_key"; the
			// other three screens get no extras.
			intent.putExtra("intent_key", mLoginUserId);
			break;
		case R.id.find_seesone_layout:
			intent.setClass(mContext, SeeSomeOneActivity.class);
			break;
		case R.id.find_yystar_layout:
			intent.setClass(mContext, YYStartActivity.class);
			break;
		case R.id.find_near_layout:
			// 发现 - 身边的人
			intent.setClass(mContext, LBSActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}
}
