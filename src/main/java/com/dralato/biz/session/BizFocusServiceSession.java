/*
 * Wraps the follow and fan endpoints of the "focusService" service on the SSO server. Each public
 * method puts its arguments in a HashMap, turns the map into a JSON string with Gson, and hands
 * that string with an endpoint name to resBase. resBase builds the URL and sends a GET carrying
 * the inherited mToken, and the reply text is then parsed into the method's response type. Every
 * method catches any exception from the request or the parse, so a failure reaches the caller only
 * as a null return, which must be checked.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.focus.RspGetSearchHotWords;
import com.dralato.bean.focus.RspgetList;
import com.dralato.bean.search.RspSearchUser;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;

import java.util.HashMap;
import java.util.Map;

public class BizFocusServiceSession extends BizBaseSession {

    /**
     * 粉丝列表
     */
    public static final String FANS = "fans";
    /**
     * 关注列表
     */
    public static final String FOCUS = "focus";
    /**
     * 关注操作和关联列表
     */
    private final String SERVICE = "focusService";


    public BizFocusServiceSession(Context conext) {
        super(conext);
    }

    /**
     * All five calls share this helper. param is appended as given, so it must already be the JSON
     * text, and only the method segment changes between calls. Exceptions are thrown on to the
     * calling method, which decides what to catch.
     */
    private String resBase(String param, String method) throws Exception {
        String url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                SERVICE,
                method,
                param
        );
        return HttpDataConnector.getContentWidthGET(url, mToken);
    }

    /**
     * 关注与取消关注
     */
    public RspStringEntity focus(String userId, String visitorId, String isFocus) {
        RspStringEntity rse = null;
        // HashMap keeps no key order, so the order of the keys in the JSON text is not fixed from
        // call to call.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("visitorId", visitorId);
        paramMap.put("isFocus", isFocus);
        String params = new Gson().toJson(paramMap);
        // The catch here is empty, unlike the others below, so a failed follow call prints nothing
        // and simply returns null.
        try {
            Gson gson = new Gson();
            String result = resBase(params, "focus");
            rse = gson.fromJson(result, RspStringEntity.class);
        } catch (Exception e) {
        }
        return rse;
    }

    public RspgetList getList(int pageSize, int pageNo, String userId, String keyword, String type) {
        RspgetList rse = null;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("keyword", keyword);
        paramMap.put("pageSize", pageSize);
        paramMap.put("pageNo", pageNo);
        paramMap.put("type", type);
        // pageSize and pageNo are boxed Integers and come out as JSON numbers: for example,
        // pageSize 20 and pageNo 1 give "pageSize":20,"pageNo":1. With Gson's default settings, a
        // null keyword or type is left out of the JSON rather than sent as null.
        String params = new Gson().toJson(paramMap);
        try {
            Gson gson = new Gson();
            String result = resBase(params, "getList");
            rse = gson.fromJson(result, RspgetList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rse;
    }

    /**
     * 查询粉丝信息（包括关注与否信息）
     */
    public RspgetList getAllList(String userId, String type) {
        RspgetList rse = null;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("type", type);
        // This is the same request shape as getList but without paging or keyword, so only userId
        // and type are sent.
        String params = new Gson().toJson(paramMap);
        try {
            Gson gson = new Gson();
            String result = resBase(params, "getAllList");
            rse = gson.fromJson(result, RspgetList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rse;
    }

    /**
     * 搜索服务热词
     */
    public RspGetSearchHotWords getSearchHotWords(int pageSize, int pageNo) {
        RspGetSearchHotWords rse = null;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("pageSize", pageSize);
        paramMap.put("pageNo", pageNo);
        // No user id is sent, so the request depends only on the two page values and the token.
        String params = new Gson().toJson(paramMap);
        try {
            Gson gson = new Gson();
            String result = resBase(params, "getSearchHotWords");
            rse = gson.fromJson(result, RspGetSearchHotWords.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rse;
    }

    /**
     * 搜索粉丝
     */
    public RspSearchUser searchFocus(String keyword, int pageSize, int pageNo) {
        RspSearchUser rse = null;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("keyword", keyword);
        paramMap.put("pageSize", pageSize);
        paramMap.put("pageNo", pageNo);
        // keyword is neither trimmed nor checked. An empty keyword is still sent as "keyword":"".
        String params = new Gson().toJson(paramMap);
        try {
            Gson gson = new Gson();
            String result = resBase(params, "searchFocus");
            rse = gson.fromJson(result, RspSearchUser.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rse;
    }

}
