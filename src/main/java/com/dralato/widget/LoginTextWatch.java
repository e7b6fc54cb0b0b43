package com.dralato.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框的清除按钮跟随输入显示：有内容时显示，清空后隐藏。点击清除由界面自己处理。
 */
public class LoginTextWatch implements TextWatcher {

	private View mClearView;

	public LoginTextWatch(Context context, View clearView) {
		mClearView = clearView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		mClearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
	}
}
