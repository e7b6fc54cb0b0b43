/*
 * Requests payment for an order from the server's "tencentPayService" via its unificationPay
 * method. orderId and price go into a Gson-built JSON string, the URL is built on the SSO address,
 * and a GET with the inherited mToken returns JSON that is parsed into RspUnificationPay.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;
import com.dralato.network.NetAccessException;

import java.util.HashMap;
import java.util.Map;

public class BizTencentPayService extends BizBaseSession {

	private static final String SERVICE ="tencentPayService";
	public BizTencentPayService(Context conext) {
		super(conext);
	}

	/**
	 * price is sent as a string exactly as passed, so "9.90" becomes "price":"9.90". A
	 * NetAccessException yields null, while a Gson parse error propagates to the caller.
	 */
	public com.dralato.bean.wallet.RspUnificationPay unificationPay(String orderId,String price){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("orderId", orderId);
		paramMap.put("price", price);
		String params = new Gson().toJson(paramMap);

		String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"),
				SERVICE, "unificationPay", params);
		com.dralato.bean.wallet.RspUnificationPay rsp = null;
		String result;
		try {
			result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result, com.dralato.bean.wallet.RspUnificationPay.class);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
