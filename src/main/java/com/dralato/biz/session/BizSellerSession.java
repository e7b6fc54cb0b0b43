/*
 * Client calls to the server's "sellerService" for single sellers or conference rooms and for
 * paged, location-based lists of them. The single-item lookups build their URL directly and send
 * an empty token, catching only NetAccessException and returning null on it. The list methods go
 * through resBase, which sends mToken, and let any exception reach the caller. All four parse the
 * JSON reply with Gson, the lookups into RspGetSeller and the lists into RspGetSellerList.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;
import com.dralato.network.NetAccessException;

import java.util.HashMap;
import java.util.Map;

public class BizSellerSession extends BizBaseSession {
	private final String SERVICE = "sellerService";

	public BizSellerSession(Context conext) {
		super(conext);
	}

	/**
	 * Builds the URL from the SSO address, SERVICE, the method name and the JSON params and GETs
	 * it with mToken; only the two list methods use it.
	 */
	private String resBase(String param, String method) throws Exception {
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance()
				.getHttpServerAddr("SSO"), SERVICE, method,
				param);
		return HttpDataConnector.getContentWidthGET(url, mToken);
	}

	public com.dralato.bean.seller.RspGetSeller getSeller(String sellerId){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("sellerId", sellerId);

		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"),
				SERVICE, "getSeller", params);
		com.dralato.bean.seller.RspGetSeller rsp = null;
		String result;
		try {
			// sent without a token
			result = HttpDataConnector.getContentWidthGET(url, "");
			Gson gson = new Gson();
			// A malformed reply makes Gson throw an unchecked exception that this catch does not
			// cover, so it reaches the caller.
			rsp = gson.fromJson(result, com.dralato.bean.seller.RspGetSeller.class);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * Same request shape as getSeller, also with an empty token, under method getConferenceRoom;
	 * the reply reuses RspGetSeller and the same failure rules apply.
	 */
	public com.dralato.bean.seller.RspGetSeller getConferenceRoom(String sellerId){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("sellerId", sellerId);

		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"),
				SERVICE, "getConferenceRoom", params);
		com.dralato.bean.seller.RspGetSeller rsp = null;
		String result;
		try {
			result = HttpDataConnector.getContentWidthGET(url, "");
			Gson gson = new Gson();
			rsp = gson.fromJson(result, com.dralato.bean.seller.RspGetSeller.class);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		return rsp;
	}


	/**
	 * Example: latitude 31.2, longitude 121.5, pageSize 10, pageNo 1, cityCode "c1" and keyword
	 * "cafe" serialize to
	 * {"latitude":31.2,"longitude":121.5,"pageSize":10,"pageNo":1,"keyword":"cafe","code":"c1"},
	 * key order aside.
	 */
	public com.dralato.bean.seller.RspGetSellerList getSellerList(double latitude, double longitude,
			int pageSize,int pageNo,String cityCode,String keyword) throws Exception{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("latitude", latitude);
		paramMap.put("longitude", longitude);
		paramMap.put("pageSize", pageSize);
		paramMap.put("pageNo", pageNo);
		paramMap.put("keyword", keyword);
		// The city code travels under the key "code", not "cityCode".
		paramMap.put("code", cityCode);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		return gson.fromJson(resBase(params, "getSellerList"), com.dralato.bean.seller.RspGetSellerList.class);

	}
	
	/**
	 * Same payload as getSellerList plus day, sent to getConferenceRoomList and parsed into the
	 * same list bean.
	 */
	public com.dralato.bean.seller.RspGetSellerList getConferenceRoomList(double latitude, double longitude,
			int pageSize,int pageNo,String cityCode,String keyword,String day) throws Exception{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("latitude", latitude);
		paramMap.put("longitude", longitude);
		paramMap.put("pageSize", pageSize);
		paramMap.put("pageNo", pageNo);
		paramMap.put("keyword", keyword);
		paramMap.put("code", cityCode);
		paramMap.put("day", day);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		return gson.fromJson(resBase(params, "getConferenceRoomList"), com.dralato.bean.seller.RspGetSellerList.class);

	}

}
