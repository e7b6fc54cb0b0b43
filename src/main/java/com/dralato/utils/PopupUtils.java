package com.dralato.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出菜单
 */
public class PopupUtils {

	/**
	 * 点外部或返回键即关闭的弹窗，内容由调用者setContentView
	 * @param width 宽(px)，0为包裹内容
	 * @param height 高(px)，0为包裹内容
	 */
	public static PopupWindow newBasicPopupWindow(Context context, int width, int height) {
		PopupWindow window = new PopupWindow(context);
		window.setWidth(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width);
		window.setHeight(height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setTouchable(true);
		// 有背景时点外部才会关闭
		window.setBackgroundDrawable(new ColorDrawable(0));
		return window;
	}
}
