/*
 * Calls the "imageInfoService" endpoints on the SSO server to save, list and delete a user's
 * photos and to fetch the home page image. Each method JSON-encodes its arguments from a HashMap,
 * builds the URL with HttpDataConnector.appendUrlWithOutToken, sends a GET with the inherited
 * mToken and parses the reply with Gson. Only NetAccessException is caught and turned into a null
 * result. A runtime error from Gson on a malformed reply is not caught and reaches the caller.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.imageinfo.RspGetHomePageImage;
import com.dralato.bean.imageinfo.RspGetUserPhotos;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;
import com.dralato.network.NetAccessException;

import java.util.HashMap;
import java.util.Map;

/**
 * 照片相关接口
 */

public class BizImageInfoSession extends BizBaseSession {

    public BizImageInfoSession(Context conext) {
        super(conext);
    }

    /**
     * 上传修改照片
     */
    public RspStringEntity saveImageCorrelation(String userId, String imageId) {
        RspStringEntity rsp = null;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("imageId", imageId);
        String params = new Gson().toJson(paramMap);
        // The URL is built outside the try block, so an unchecked error while building it also
        // reaches the caller instead of producing null.
        String url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                "imageInfoService",
                "saveImageCorrelation",
                params
        );
        try {
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (NetAccessException e) {
            // After this catch, rsp is still null, and that null is what the caller sees for a
            // network failure.
            e.printStackTrace();
        }
        return rsp;
    }

    /**
     * 获取个人照片列表
     */
    public RspGetUserPhotos getUserPhotos(String userId, int pageSize, int pageNo) {
        RspGetUserPhotos rsp = null;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("pageSize", pageSize);
        paramMap.put("pageNo", pageNo);
        // Paging values go out as JSON numbers: for example, pageSize 10 and pageNo 2 give
        // "pageSize":10,"pageNo":2 alongside the userId string.
        String params = new Gson().toJson(paramMap);
        String url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                "imageInfoService",
                "getUserPhotos",
                params
        );
        try {
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspGetUserPhotos.class);
        } catch (NetAccessException e) {
            e.printStackTrace();
        }
        return rsp;
    }

    /**
     * 删除个人照片
     */
    public RspStringEntity deleteUserPhotos(String userId, String id) {
        RspStringEntity rsp = null;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("id", id);
        // Both the owner's userId and the photo's id are sent in the same JSON object.
        String params = new Gson().toJson(paramMap);
        String url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                "imageInfoService",
                "deleteUserPhotos",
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
     *        获取首页图
     */
    public RspGetHomePageImage getHomePageImage() {
        RspGetHomePageImage rsp = null;
        Map<String, Object> paramMap = new HashMap<>();
        // The map is empty, so Gson produces "{}". The endpoint is still called with a JSON
        // argument, in the same form as the other calls.
        String params = new Gson().toJson(paramMap);
        String url = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"),
                "imageInfoService",
                "getHomePageImage",
                params
        );
        try {
            // mToken is sent here too, even though no user fields are passed.
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspGetHomePageImage.class);
        } catch (NetAccessException e) {
            e.printStackTrace();
        }
        return rsp;
    }
}
