package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizLocationImpSession;
import com.dralato.service.JPushSetAliasService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.ui.fragment.FindFragment;
import com.dralato.ui.fragment.FollowFragment;
import com.dralato.ui.fragment.IndexFragment2;
import com.dralato.ui.fragment.MessageFragment;
import com.dralato.ui.fragment.MineFragment;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

/**
 * 主界面：首页、发现、关注、消息、我的五个标签页。
 * 登录、注册、完善资料、实名认证和推送通知都打开这里。
 * 标签页都放进同一个容器，由FragmentPagerAdapter切换：当前页setMenuVisibility(true)，
 * 其余页setMenuVisibility(false)，各页据此显示或隐藏自己。
 * 发现页没有自己的标题栏，显示本界面顶部的定位城市和搜索栏。
 */
public class MainActivity2 extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		BizLocationImpSession.ReceiveLocationCallBack {

	/** 选择城市，SelectCityActivity以结果码2带回"city" */
	public static final int START_SELECTCITY_REQ = 2;

	private static final int TAB_INDEX = 0;
	private static final int TAB_FIND = 1;
	private static final int TAB_FOLLOW = 2;
	private static final int TAB_MESSAGE = 3;
	private static final int TAB_MINE = 4;
	private static final int TAB_COUNT = 5;

	/** 两次按返回键的最长间隔，毫秒 */
	private static final int TIME_EXIT = 2000;
	private long mExit;

	private FrameLayout flContent;
	private RadioGroup rgTabs;
	private LinearLayout llTopBar;
	private LinearLayout llSearch;
	private ImageView ivSearch;
	private TextView tvKeyWords;
	private TextView tvPosition;

	private FragmentPagerAdapter mTabAdapter;
	private int mCurrentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// 各标签页自带标题栏
		setTitleVisiable(View.GONE);
		showContentView(R.layout.activity_main2, this);
		// 极光推送以当前登录用户为别名；退出登录时SettingActivity停止此服务
		startService(new Intent(this, JPushSetAliasService.class));
	}

	@Override
	public void initUi() {
		flContent = (FrameLayout) findViewById(R.id.activity_main2_content);
		rgTabs = (RadioGroup) findViewById(R.id.activity_main2_tabs);
		llTopBar = (LinearLayout) findViewById(R.id.activity_main2_top_bar);
		llSearch = (LinearLayout) findViewById(R.id.activity_main2_search_layout);
		ivSearch = (ImageView) findViewById(R.id.activity_main2_search_img);
		tvKeyWords = (TextView) findViewById(R.id.activity_main2_tv_key_words);
		tvPosition = (TextView) findViewById(R.id.activity_main2_tv_position);

		llSearch.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		tvKeyWords.setOnClickListener(this);
		tvPosition.setOnClickListener(this);
		initLocationText();

		mTabAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case TAB_FIND:
					return FindFragment.instantiation(position);
				case TAB_FOLLOW:
					return FollowFragment.instantiation(position);
				case TAB_MESSAGE:
					return MessageFragment.instantiation(position);
				case TAB_MINE:
					return MineFragment.instantiation(position);
				default:
					return IndexFragment2.instantiation(position);
				}
			}

			@Override
			public int getCount() {
				return TAB_COUNT;
			}
		};
		rgTabs.setOnCheckedChangeListener(this);
		rgTabs.check(R.id.activity_main2_rb_index);
	}

	/**
	 * 先显示保存的城市；没有时显示“正在定位”并开始定位，结果在callReveiveLocation
	 */
	private void initLocationText() {
		LocationBean lb = (LocationBean) SharedPreferenceUtils.getObject(mContext, "locationbean");
		if (lb != null && lb.getCityName() != null) {
			tvPosition.setText(lb.getCityName());
		} else {
			tvPosition.setText(R.string.positioning);
			startLocationWithoutDialog(this);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.activity_main2_rb_find:
			showTab(TAB_FIND);
			break;
		case R.id.activity_main2_rb_follow:
			showTab(TAB_FOLLOW);
			break;
		case R.id.activity_main2_rb_message:
			showTab(TAB_MESSAGE);
			break;
		case R.id.activity_main2_rb_mine:
			showTab(TAB_MINE);
			break;
		default:
			showTab(TAB_INDEX);
			break;
		}
		// 选中的标签文字高亮
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rb = (RadioButton) group.getChildAt(i);
			rb.setTextColor(getResources().getColor(rb.getId() == checkedId
					? R.color.followtitletxt_checked_color : R.color.followtitletxt_normal_color));
		}
	}

	/**
	 * 第一次显示时加入容器，以后只切换当前页
	 */
	private void showTab(int position) {
		if (position == mCurrentTab) {
			return;
		}
		mTabAdapter.startUpdate(flContent);
		Object fragment = mTabAdapter.instantiateItem(flContent, position);
		mTabAdapter.setPrimaryItem(flContent, position, fragment);
		mTabAdapter.finishUpdate(flContent);
		mCurrentTab = position;
		llTopBar.setVisibility(position == TAB_FIND ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_main2_search_layout:
		case R.id.activity_main2_search_img:
		case R.id.activity_main2_tv_key_words:
			startActivity(new Intent(mContext, SearchActivity.class));
			break;
		case R.id.activity_main2_tv_position:
			Intent intent = new Intent(mContext, SelectCityActivity.class);
			startActivityForResult(intent, START_SELECTCITY_REQ);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 标签页发起的请求由super交回给它们
		super.onActivityResult(requestCode, resultCode, data);
		// 无论从哪个城市标签选的，两处都显示选中的城市（首页总在最先加入容器）
		if (resultCode == START_SELECTCITY_REQ && data != null) {
			tvPosition.setText(data.getStringExtra("city"));
			((TextView) findViewById(R.id.index_tv_position)).setText(data.getStringExtra("city"));
		}
	}

	@Override
	public void callReveiveLocation(LocationBean locationBean) {
		if (locationBean != null) {
			// 保存用户当前位置
			tvPosition.setText(locationBean.getCityName());
			SharedPreferenceUtils.saveObjectByKey(mContext, "locationbean", locationBean);
		} else {
			tvPosition.setText(R.string.get_city_error);
		}
	}

	/**
	 * 2秒内按两次返回键才退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (System.currentTimeMillis() - mExit > TIME_EXIT) {
				mExit = System.currentTimeMillis();
				BaseToast.showCenterToast(R.string.toast_exit_txt, 0);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 1000关闭本界面；1023登录失效：清掉当前用户，回登录界面，并关闭其余界面（本界面也随1000关闭）
	 */
	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_RE_LOGIN && !isFinishing()) {
			SharedPreferenceUtils.removeKey(mContext, "token");
			SharedPreferenceUtils.removeKey(mContext, "currentuserid");
			stopService(new Intent(this, JPushSetAliasService.class));
			startActivity(new Intent(mContext, LoginActivity.class));
			YYTools.sendEventMessage(YYEvent.EVENT_FINISH);
		} else {
			super.onEventMainThread(event);
		}
	}
}
