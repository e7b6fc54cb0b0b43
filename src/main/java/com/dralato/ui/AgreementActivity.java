package com.dralato.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dralato.R;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;

/**
 * 用户协议：注册界面点“协议”打开
 */
public class AgreementActivity extends BaseActivity implements IBaseView.InitUI {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("用户协议");
		showContentView(R.layout.activity_agreement, this);
	}

	@Override
	public void initUi() {
		mWebView = (WebView) findViewById(R.id.agreementwebview);
		// 协议正文是纯文本，转义后按行显示
		String text = TextUtils.htmlEncode(getString(R.string.agreement_content)).replace("\n", "<br/>");
		mWebView.loadDataWithBaseURL(null, "<html><body>" + text + "</body></html>",
				"text/html", "utf-8", null);
	}
}
