/*
 * Sends one feedback text for a user to the "feedbackService" save operation as JSON inside a GET
 * URL, with the token from BizBaseSession, and returns the parsed reply.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.bean.RspStringEntity;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;

import java.util.HashMap;
import java.util.Map;

public class BizFeedbackService extends BizBaseSession{

	
	public BizFeedbackService(Context conext){
		super(conext);
		
	}
	
	public RspStringEntity save(String userId ,String content) throws Exception{  
			
		
		Map<String,Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId); //用户ID 
		paramMap.put("content", content);// 议内容

		String parames = new Gson().toJson(paramMap);
		
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), 
				"feedbackService", "save", parames);
		
		
		// There is no catch here, unlike the other services, so a NetAccessException or any other
		// failure reaches the caller through the throws clause.
		String result = HttpDataConnector.getContentWidthGET(url, mToken);
		
		Gson gson = new Gson();
		
		RspStringEntity rspCommon = gson.fromJson(result, RspStringEntity.class);
		
		return rspCommon;
	}
}
