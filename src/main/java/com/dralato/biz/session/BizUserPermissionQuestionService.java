/*
 * Talks to the server's "userPermissionQuestionService": one call asks whether a visitor has
 * answered a user's permission question, the other saves a visitor's answer. Both build a Gson
 * JSON payload, put it into a URL on the SSO address, GET it with the inherited mToken and parse
 * the reply as RspStringEntity.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.UserPermissionQuestion;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;
import com.dralato.network.NetAccessException;

import java.util.HashMap;
import java.util.Map;

public class BizUserPermissionQuestionService extends BizBaseSession {

    public BizUserPermissionQuestionService(Context conext) {
        super(conext);
    }

    /**
     * Sends flat userId and visitorId fields. A NetAccessException is printed and becomes a null
     * return; an unchecked exception, such as a Gson parse error on a malformed reply, is not
     * caught and reaches the caller.
     */
    public RspStringEntity getVistitorIsAnswered(String userId, String visitorId){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("visitorId",visitorId);

        String params = new Gson().toJson(paramMap);
        String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"),
        		"userPermissionQuestionService", "getVistitorIsAnswered", params);
        RspStringEntity rsp = null;
        String result;
		try {
			result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result, RspStringEntity.class);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
        return rsp;
    }

    /**
     * upq must not be null, because its getters run before any request is made. Its user, visitor
     * and question ids and the visitor's answer are sent; the server checks the answer. Failures
     * behave as in getVistitorIsAnswered.
     */
    public RspStringEntity save(UserPermissionQuestion upq){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", upq.getUserId());
        paramMap.put("visitorId", upq.getVisitorId());
        paramMap.put("questionId",upq.getQuestionId());
        paramMap.put("answer", upq.getAnswer());
        // the server expects the fields wrapped in a "userPermissionQuestion" object
        Map<String, Object> paramsMap=new HashMap<String,Object>();
        // With string values u1, v1, q1 and blue, the request carries
        // {"userPermissionQuestion":{"userId":"u1","visitorId":"v1","questionId":"q1","answer":"blue"}},
        // key order aside.
        paramsMap.put("userPermissionQuestion", paramMap);
        String params = new Gson().toJson(paramsMap);
        String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"),
        		"userPermissionQuestionService", "save", params);
        RspStringEntity rsp = null;
        String result;
		try {
			result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result, RspStringEntity.class);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
        return rsp;
    }



}
