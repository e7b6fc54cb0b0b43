package com.dralato.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;

/**
 * 关于我们：图标、版本号和介绍
 */
public class AboutUs extends BaseActivity implements IBaseView.InitUI {

	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("关于我们");
		showContentView(R.layout.activity_about_us, this);
	}

	@Override
	public void initUi() {
		tvVersion = (TextView) findViewById(R.id.about_us_tv_version);
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tvVersion.setText("版本 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tvVersion.setText("");
		}
	}
}
