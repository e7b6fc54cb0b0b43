/*
 * Shows a centered custom toast whose icon is picked by a style code, inflating basetoast_view
 * afresh on each call. Both overloads fill the text and icon the same way, and they share one
 * static Toast, so each call swaps a new view into that same toast. Views are built from the
 * application context read once when the class loads.
 */
package com.dralato.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.context.YYApplication;

/**
 * Toast工具类
 */
public class BaseToast {
	/**
	 * Captured at class initialisation, so YYApplication.getContext must already return a context
	 * when either method is first used.
	 */
	private static Context mContext = YYApplication.getContext();
	private static final int Y_OFFSET = 150;
	private static Toast toast;
	private BaseToast() {
	}
	public static void showCenterToast(String text,int style) {
		if (text != null) {			
			View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.basetoast_view, null);			    
		    TextView baseToastTxt = (TextView) toastRoot.findViewById(R.id.basetoast_txt); 
		    ImageView baseToastImg = (ImageView) toastRoot.findViewById(R.id.basetoast_img);
		    // Styles 0, 1 and 2 set basetoasterroricon, basetoastrighticon and basetoastwornicon;
		    // any other value leaves the layout's own image.
		    switch (style) {
			case 0:
				baseToastImg.setImageResource(R.drawable.basetoasterroricon);
				break;
			case 1:
				baseToastImg.setImageResource(R.drawable.basetoastrighticon);
				break;
			case 2:
				baseToastImg.setImageResource(R.drawable.basetoastwornicon);
				break;
			default:
				break;
			}
		    baseToastTxt.setText(text);
			// Created once and reused, so a later call changes the toast already on screen rather
			// than stacking a second one.
			if (toast == null) {
			    toast = new Toast(mContext);
			}
			toast.setView(toastRoot);
		    toast.setGravity(Gravity.CENTER, 0, 0);
		    toast.show();
		}
	}
	
	public static void showCenterToast(int text,int style) {
		// getString throws for an id that is not a string resource.
		String textStr = mContext.getString(text);
		if (textStr != null) {			
			View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.basetoast_view, null);			    
		    TextView baseToastTxt = (TextView) toastRoot.findViewById(R.id.basetoast_txt); 
		    ImageView baseToastImg = (ImageView) toastRoot.findViewById(R.id.basetoast_img);
		    switch (style) {
			case 0:
				baseToastImg.setImageResource(R.drawable.basetoasterroricon);
				break;
			case 1:
				baseToastImg.setImageResource(R.drawable.basetoastrighticon);
				break;
			case 2:
				baseToastImg.setImageResource(R.drawable.basetoastwornicon);
				break;
			default:
				break;
			}
		    baseToastTxt.setText(textStr);
			if (toast == null) {
			    toast = new Toast(mContext);
			}
			toast.setView(toastRoot);
		    toast.setGravity(Gravity.CENTER, 0, 0);
		    toast.show();
		}
	}

}
