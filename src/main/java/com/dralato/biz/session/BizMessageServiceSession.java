/*
 * Calls the "messageService" endpoints on the SSO server to send a friend request, list messages,
 * mark one or all messages as read, ask for and answer a request to view information, and delete a
 * message. Every method follows the same steps: put the arguments in a HashMap, JSON-encode it
 * with Gson, build the URL with HttpDataConnector.appendUrlWithOutToken, send a GET with the
 * inherited mToken and parse the reply. A failed request gives null, so callers must check before
 * use. getMessageList differs in returning the inner result object of the reply rather than the
 * whole reply.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.message.RspGetMessageList;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;
import com.dralato.network.NetAccessException;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息接口
 */

public class BizMessageServiceSession extends BizBaseSession {

    public BizMessageServiceSession(Context conext) {
        super(conext);
    }

    /**
     *        加好友
     */
    public RspStringEntity addFriendMessage(String fromId, String toId){

        String url;
        RspStringEntity rsp = null;
        Map<String, Object> paramMap = new HashMap<>();
        // Both ids are sent exactly as given. Neither is checked for null, and the two are not
        // compared with each other.
        paramMap.put("fromId", fromId);
        paramMap.put("toId", toId);

        String params = new Gson().toJson(paramMap);

        url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                "messageService",
                "addFriendMessage",
                params
        );

        // Only NetAccessException is caught here. A Gson parse error on a malformed reply is not
        // caught and reaches the caller.
        try {
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            rsp = new Gson().fromJson(result, RspStringEntity.class);
        } catch (NetAccessException e) {
            e.printStackTrace();
        }

        return rsp;
    }

    /**
     *        获取消息列表
     */
    public RspGetMessageList.GetMessageList getMessageList(String userId, int pageSize, int pageNo, String isRead){

        String url;
        RspGetMessageList.GetMessageList rsp = null;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("pageSize", pageSize);
        paramMap.put("pageNo", pageNo);
        // isRead is a string passed through unchanged. With Gson's default settings, a null value
        // is left out of the JSON.
        paramMap.put("isRead", isRead);

        String params = new Gson().toJson(paramMap);

        url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                "messageService",
                "getMessageList",
                params
        );

        try {
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            Gson gson = new Gson();
            // The reply is parsed as the outer RspGetMessageList, and only its result is returned.
            // Null therefore comes back both when the request fails and when the reply carries no
            // result.
            RspGetMessageList rspGetMessage = gson.fromJson(result, RspGetMessageList.class);
            // Gson returns null for an empty reply, and this check turns that case into a null
            // result instead of an exception.
            if(rspGetMessage != null){
                rsp = rspGetMessage.getResult();
            }
        } catch (NetAccessException e) {
            e.printStackTrace();
        }

        return rsp;
    }

    /**
     *        改变消息为已读
     */
    public RspStringEntity changeIsRead(String id){

        String url;
        RspStringEntity rsp = null;
        Map<String, Object> paramMap = new HashMap<>();
        // A single message is marked by its id alone. changeIsReadAll below does this by userId
        // for every message.
        paramMap.put("id", id);

        String params = new Gson().toJson(paramMap);

        url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                "messageService",
                "changeIsRead",
                params
        );
        try {
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (NetAccessException e) {
            e.printStackTrace();
        }

        return rsp;
    }

    /**
     *        请求查看信息
     */
    public RspStringEntity requestLookInformationMessage(String fromId, String toId){

        String url;
        RspStringEntity rsp = null;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("fromId", fromId);
        // This call uses the same fromId and toId keys as addFriendMessage but targets a different
        // endpoint.
        paramMap.put("toId", toId);

        String params = new Gson().toJson(paramMap);

        url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                "messageService",
                "requestLookInformationMessage",
                params
        );
        try {
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (NetAccessException e) {
            e.printStackTrace();
        }

        return rsp;
    }

    /**
     *        响应查看信息的请求
     */
    public RspStringEntity acceptLookRequest(String messageId, String isAccept){

        String url;
        RspStringEntity rsp = null;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("messageId", messageId);
        // isAccept is a String, so it appears quoted in the JSON: for example, "true" gives
        // "isAccept":"true" rather than a JSON boolean.
        paramMap.put("isAccept", isAccept);

        String params = new Gson().toJson(paramMap);

        url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                "messageService",
                "acceptLookRequest",
                params
        );
        try {
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (NetAccessException e) {
            e.printStackTrace();
        }

        return rsp;
    }

    /**
     *        删除消息
     */
    public RspStringEntity deleteMessage(String messageId){

        String url;
        RspStringEntity rsp = null;
        Map<String, Object> paramMap = new HashMap<>();
        // The key is messageId here, whereas changeIsRead sends the same kind of value under the
        // key id.
        paramMap.put("messageId", messageId);

        String params = new Gson().toJson(paramMap);

        url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                "messageService",
                "deleteMessage",
                params
        );
        // Unlike the other methods, this catch takes any Exception, so a parse error also ends in
        // a null result.
        try {
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rsp;
    }

    /**
     *        全部消息置为已读
     */
    public RspStringEntity changeIsReadAll(String userId){

        String url;
        RspStringEntity rsp = null;
        Map<String, Object> paramMap = new HashMap<>();
        // The call is keyed by userId rather than by a message id, so one request covers all of
        // that user's messages.
        paramMap.put("userId", userId);

        String params = new Gson().toJson(paramMap);

        url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                "messageService",
                "changeIsReadAll",
                params
        );

        try {
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (NetAccessException e) {
            e.printStackTrace();
        }

        // Null here means the request failed. A parsed reply is returned as is, whatever status it
        // carries.
        return rsp;
    }
}
