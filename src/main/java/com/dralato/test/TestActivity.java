package com.dralato.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dralato.R;
import com.dralato.alipay.AlipayUtils;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;

public class TestActivity extends BaseActivity implements IBaseView.InitUI,AlipayUtils.AlipayListener {

	private Button payButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.testlayout, this);
	}

	@Override
	public void initUi() {
		payButton = (Button) findViewById(R.id.tofrontbtn);
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new AlipayUtils is made per tap, with this screen as its listener.
				AlipayUtils utils = new AlipayUtils();
				utils.setAlipayListener(TestActivity.this);
				utils.pay(
						TestActivity.this,
						utils.getOrderInfo(
								System.currentTimeMillis() + "",
								"pay",
								"pay",
								"5"));
			}
		});
	}


	@Override
	public void paySuccess() {
		
	}

	@Override
	public void payAudit() {
		
	}

	@Override
	public void payNetError() {
		
	}

	@Override
	public void payCancel() {
		
	}

	@Override
	public void payFail() {
		
	}

}
