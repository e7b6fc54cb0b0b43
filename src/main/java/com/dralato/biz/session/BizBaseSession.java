/*
 * Keeps the Context given at construction and the "token" preference read from it once, which
 * every service subclass sends with its GET requests.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.dralato.utils.SharedPreferenceUtils;

public class BizBaseSession {
	
	protected String mToken = "";
	protected static final boolean DEBUG = true;
	
	protected Context mContext;
	public BizBaseSession(Context conext){
		mContext = conext;
		mToken = SharedPreferenceUtils.getValueByKey(mContext, "token");
		
	
	}
}
