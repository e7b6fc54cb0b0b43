/*
 * Fragment for a location-based list screen. It inflates lbslist_activity with the title hidden,
 * and in initUi binds the header views and the list view. It then fills the header with fixed
 * sample text, a default icon and a rating of 4. A list of InviteBean can be handed in through
 * setmNearBys.
 */
package com.dralato.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.ui.base.BaseFragment;
import com.dralato.ui.base.IBaseView;

import java.util.List;

public class LBSListFragment extends BaseFragment implements IBaseView.InitUI {
	private ImageView mUserIcon;
	private TextView mUserName;
	private RatingBar mSocreBar;
	private TextView mLocation;
	private TextView mDralatoZongsu;
	private ListView mListView;
	private TextView mScoreText;
	private List<InviteBean>  mNearBys;
	/**
	 * Keeps the caller's list by reference, so later changes to that list are visible through this
	 * field.
	 */
	public void setmNearBys(List<InviteBean> mNearBys) {
		this.mNearBys = mNearBys;
	}
	/**
	 * 初始化界面
	 */
	@Override
	public void initUi() {
		mUserIcon = (ImageView) findViewById(R.id.usericon);
		mUserName = (TextView) findViewById(R.id.username);
		mSocreBar = (RatingBar) findViewById(R.id.user_score);
		mLocation = (TextView) findViewById(R.id.lbs_location);
		mDralatoZongsu = (TextView) findViewById(R.id.lbs_yaoyuezongsu);
		mListView = (ListView) findViewById(R.id.lbslist_listview);
		mScoreText = (TextView) findViewById(R.id.lbslistscore_text);
		// Header values are constants set here: the default male icon, four stars and an 80-point
		// score label.
		mUserIcon.setImageResource(R.drawable.icon_male_default);
		mUserName.setText("示例用户");
		mSocreBar.setRating(4);
		mLocation.setText("示例地址100号");
		mDralatoZongsu.setText("附近1公里内有8人邀约");
		mScoreText.setText("80分");
	}
	@Override
	public void onCreateView(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitleVisiable(View.GONE);
		this.showContentView(R.layout.lbslist_activity, this);
	}
	
}
