/*
 * Screen contract shared by BaseView, which applies it to real views, and BaseFragment, which
 * forwards each call to its BaseView.
 */
package com.dralato.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface IBaseView {

	public void showNetErrorView(onRetryListener onRetryListener);

	public void showSubTechErrorView();

	public void showEmptyView();

	public void addContentView(int resid);

	public void showContentView(int resid, InitUI init);

	public void showContentView(InitUI init);

	public void setTitleVisiable(int visiable);

	public void setTitleText(int resId);

	public void setTitleText(String title);

	public void showLeft(int visiable);

	public void showRight(int visiable);

	public void setLeftClickListener(View.OnClickListener onClickListener);

	public void setRightClickListener(View.OnClickListener onClickListener);

	public ImageView getRightView();

	public TextView getRightTextView();

	public void addVerticalView(View view);

	/**
	 * Runs once, right after the content stub inflates, when its views can first be found.
	 */
	public interface InitUI {
		public void initUi();
	}

	/**
	 * Called when the network error retry button is tapped, after the error view has been hidden.
	 */
	public interface onRetryListener {
		public void callRetry();
	}

}
