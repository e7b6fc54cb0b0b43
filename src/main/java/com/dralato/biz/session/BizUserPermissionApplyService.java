/*
 * Asks the server's "userPermissionApplyService" whether a visitor has applied to a user, in one
 * GET request carrying the inherited mToken.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;
import com.dralato.network.NetAccessException;

import java.util.HashMap;
import java.util.Map;

public class BizUserPermissionApplyService extends BizBaseSession {

	public BizUserPermissionApplyService(Context conext) {
		super(conext);
	}

	/**
	 * userId and visitorId form the JSON payload and the reply is read as RspStringEntity. On
	 * NetAccessException the trace is printed and null is returned; other exceptions, such as Gson
	 * rejecting the reply, reach the caller.
	 */
	public com.dralato.bean.RspStringEntity getVistitorIsApplied(String userId, String visitorId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("visitorId", visitorId);

		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"),
				"userPermissionApplyService", "getVistitorIsApplied", params);
		com.dralato.bean.RspStringEntity rsp = null;
		String result;
		try {
			result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result, com.dralato.bean.RspStringEntity.class);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}

		return rsp;
	}

}
