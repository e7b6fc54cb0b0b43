package com.dralato.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dralato.R;

/**
 * 列表的空数据/加载失败界面
 * <p/>
 * 在列表旁边放一个容器，作为列表的 EmptyView：列表没有数据时列表隐藏、容器显示，有数据时反过来。
 * 容器里有空数据提示(textViewMessage)和失败提示(buttonError 重新加载)，{@link #showEmpty()} / {@link #showError()}
 * 决定显示哪一个。
 */
public class EmptyLayout {

	private RelativeLayout mEmptyRelativeLayout;
	private View mEmptyView;
	private View mErrorView;

	public EmptyLayout(Context context, ListView listView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mEmptyRelativeLayout = new RelativeLayout(context);
		mEmptyView = inflater.inflate(R.layout.widget_empty_layout_empty, mEmptyRelativeLayout, false);
		mErrorView = inflater.inflate(R.layout.widget_empty_layout_error, mEmptyRelativeLayout, false);
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mEmptyRelativeLayout.addView(mEmptyView);
		mEmptyRelativeLayout.addView(mErrorView);

		// 放在列表后面，占列表的位置
		ViewGroup parent = (ViewGroup) listView.getParent();
		if (parent != null) {
			parent.addView(mEmptyRelativeLayout, parent.indexOfChild(listView) + 1,
					copyLayoutParams(listView.getLayoutParams()));
		}
		listView.setEmptyView(mEmptyRelativeLayout);
	}

	private static ViewGroup.LayoutParams copyLayoutParams(ViewGroup.LayoutParams lp) {
		if (lp instanceof RelativeLayout.LayoutParams) {
			return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
		} else if (lp instanceof LinearLayout.LayoutParams) {
			return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
		} else if (lp instanceof FrameLayout.LayoutParams) {
			return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
		}
		return new ViewGroup.LayoutParams(lp);
	}

	/**
	 * 列表为空时显示空数据提示
	 */
	public void showEmpty() {
		mErrorView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * 列表为空时显示加载失败提示
	 */
	public void showError() {
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
	}

	public View getEmptyView() {
		return mEmptyView;
	}

	public View getErrorView() {
		return mErrorView;
	}

	/**
	 * 点击“重新加载”(R.id.buttonError)的监听
	 */
	public void setErrorButtonClickListener(View.OnClickListener listener) {
		mErrorView.findViewById(R.id.buttonError).setOnClickListener(listener);
	}
}
