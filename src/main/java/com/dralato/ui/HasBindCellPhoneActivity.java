package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.SharedPreferenceUtils;

import de.greenrobot.event.EventBus;

/**
 * 已绑定手机：显示当前账号绑定的手机号，点“更换手机号”进入 UpdateCellPhoneActivity，
 * 更换成功(RESULT_OK)回来后重新读本地用户显示新号码。
 */
public class HasBindCellPhoneActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

	private static final int REQUEST_UPDATE = 1;
	private TextView tvPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 事件1000关闭页面(BaseActivity.onEventMainThread)，onDestroy 里由 BaseActivity 注销
		EventBus.getDefault().register(this);
		setTitleVisiable(View.VISIBLE);
		setTitleText(R.string.bind_cellphone);
		showContentView(R.layout.activity_has_bind_cellphone, this);
	}

	@Override
	public void initUi() {
		tvPhone = (TextView) findViewById(R.id.hasbindcellphone_number_txt);
		findViewById(R.id.hasbindtoupdate_lay).setOnClickListener(this);
		showPhone();
	}

	/**
	 * 号码取本地数据库里的当前用户，UpdateCellPhoneActivity 更换成功时会先写回这里
	 */
	private void showPhone() {
		User user = mDbManager.getUserByUid(SharedPreferenceUtils.getValueByKey(mContext, "currentuserid"));
		tvPhone.setText(user == null || user.getCellphone() == null ? "" : user.getCellphone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hasbindtoupdate_lay:
			startActivityForResult(new Intent(mContext, UpdateCellPhoneActivity.class), REQUEST_UPDATE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_UPDATE && resultCode == RESULT_OK) {
			showPhone();
		}
	}
}
