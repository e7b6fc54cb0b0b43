package com.dralato.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸、dp换算与软键盘
 */
public class WindowUtils {

	/** 屏幕宽度(px) */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(px) */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕密度，1dp对应的px数 */
	public static float getScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** dp转px，四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		return Math.round(dpValue * getScale(context));
	}

	/**
	 * 测量还未显示的view：宽度不超过屏幕宽，高度不限
	 * @return {宽, 高}
	 */
	public static int[] getViewSizeInfo(View view) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				getDisplayWidth(view.getContext()), View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}

	/** delay毫秒后弹出软键盘(界面刚打开时输入框还未获得窗口) */
	public static void showSoftInput(final Context context, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, delay);
	}

	/** 收起当前界面有焦点的输入框的软键盘 */
	public static void closeSoftInput(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
