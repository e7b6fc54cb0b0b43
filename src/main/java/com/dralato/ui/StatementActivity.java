package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;

/**
 * 声明界面：第三方登录和注册成功后先到这里，阅读声明后进入主界面
 */
public class StatementActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener {

	private TextView tvStatement;
	private Button btnEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.statement);
		showLeft(View.GONE);
		showContentView(R.layout.activity_statement, this);
	}

	@Override
	public void initUi() {
		tvStatement = (TextView) findViewById(R.id.statement_tv_content);
		btnEnter = (Button) findViewById(R.id.statement_btn_enter);
		tvStatement.setText(R.string.statement_tip);
		btnEnter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.statement_btn_enter:
			startActivity(new Intent(mContext, MainActivity2.class));
			finish();
			break;
		default:
			break;
		}
	}
}
