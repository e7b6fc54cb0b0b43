/*
 * Wraps the user-service calls of the SSO server for the Android client. Each public method puts
 * its arguments in a HashMap and turns it into JSON with Gson. It adds that JSON, a service name
 * and a method name to the SSO address, sends a GET with the inherited mToken, and parses the body
 * into a response bean. Register, login and third-party login also insert or update the returned
 * User in the local database by userId, and save its token and id under the "token" and
 * "currentuserid" preferences. getLoginUesr and updateUserPortrait read that id back, and logOut
 * removes both keys. Methods that declare Exception let network and parse errors reach the caller;
 * the others print or drop them and return null, so callers must check for null either way.
 */
package com.dralato.biz.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.search.RspSearchUser;
import com.dralato.bean.user.RspGetMightWantToSeeList;
import com.dralato.bean.user.RspGetProfessionList;
import com.dralato.bean.user.RspGetUserHomepage;
import com.dralato.bean.user.RspLogin;
import com.dralato.context.AppContext;
import com.dralato.litepal.crud.DataSupport;
import com.dralato.litepal.tablemanager.Connector;
import com.dralato.network.HttpDataConnector;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no state of its own beyond constants; mContext and mToken come from BizBaseSession through
 * the constructor's super call and are only read here, mToken on every request and mContext for
 * preferences.
 */
public class BizUserServiceSession extends BizBaseSession {

    private static final String TAG = "BizUserSession";
    public static final int REGISTER = 1;
    public static final int RESETPWD = 2;
    /**
     * Matches the literal "userService" the inline methods pass, so calls through resBase and
     * calls that build their URL by hand reach the same service; only sendVeriCode targets another
     * one.
     */
    private final String SERVICE = "userService";



    public BizUserServiceSession(Context conext) {
        super(conext);
    }

    /**
     * Common request path: the SSO address, SERVICE, the method name and the JSON parameter string
     * are joined by appendUrlWithOutToken, and mToken is passed to the GET separately. Returns the
     * raw body untouched; every exception goes to the caller, which then either rethrows it or
     * turns it into null.
     */
    private String resBase(String param, String method) throws Exception {
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), SERVICE,
                method, param);
        return HttpDataConnector.getContentWidthGET(req, mToken);
    } 

    /**
     * Builds the same URL resBase would, but by hand, for checkReferrerUser with the single key
     * "mobile"; network errors go to the caller.
     */
    public RspStringEntity verifyRecommendMobile(String moblie) throws Exception {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mobile", moblie);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "checkReferrerUser", new Gson().toJson(paramMap));
        String responeStr = HttpDataConnector.getContentWidthGET(req, mToken);
        RspStringEntity rspEnt = null;
        // A null or empty body leaves rspEnt null instead of reaching Gson, so the caller gets
        // null when the server gave no answer.
        if (!TextUtils.isEmpty(responeStr))
            rspEnt = new Gson().fromJson(responeStr, RspStringEntity.class);
        return rspEnt;
    }



    /**
     * 注册
     *
     * @param account  用户账号
     * @param pwd      密码
     * @param username 昵称
     * @param veriCode 验证码
     * @param referee  推荐人
     * @return RspLogin
     * @throws Exception
     */
    public RspLogin register(String account, String pwd, String username,
                             String veriCode, String referee) throws Exception {
        String param = null;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The value is EMAIL only when StringUtils.isEmail accepts the account; any account it
        // rejects is sent as CELLPHONE.
        paramMap.put("accountType",
                StringUtils.isEmail(account) ? "EMAIL" : "CELLPHONE");
        paramMap.put("userName", username);
        paramMap.put("referee", referee);
        paramMap.put("accountNo", account);
        paramMap.put("password", pwd);
        paramMap.put("veriCode", veriCode);
        // A default Gson leaves out map entries whose value is null, so a null referee or username
        // means the key is missing from the JSON rather than sent as null.
        param = new Gson().toJson(paramMap);
        Gson gson = new Gson();
        // Gson returns null for a null or empty body, and the check below then returns null before
        // any local state is touched.
        RspLogin rse = gson.fromJson(resBase(param, "register"),
                RspLogin.class);
        if (rse == null)
            return null;
        Log.v(TAG, "code=" + rse.getCode()+ "\n msg=" + rse.getMsg() + "\n result=" + rse.getResult());

        // Only a response that carries a User changes local state; a failed registration that has
        // a code and message but no result is returned without writing anything.
        final User user = rse.getResult();
        if (user != null) {
            // Called before the query so the local database is ready for the lookup and the save
            // or update that follow.
            Connector.getDatabase();
            List<User> users = DataSupport.where("userId=?", user.getUserId())
                    .find(User.class);
            // Inserts or updates by server userId: with no local row the user is inserted with
            // save(); otherwise the first match's local id is overwritten with the new data, so
            // registering or logging in again keeps one row per user.
            if (users == null || users.size() == 0) {
                user.save();
            } else {
                user.update(users.get(0).getId());
            }
            // save token to local
            SharedPreferenceUtils.putValueAndKey(mContext, "token",
                    user.getToken());
            // "currentuserid" is the key that getLoginUesr and updateUserPortrait use to find this
            // row again; logOut removes it together with "token". Because the row is written
            // first, that lookup finds data as soon as the key is set.
            SharedPreferenceUtils.putValueAndKey(mContext, "currentuserid",
                    user.getUserId());
        }
        return rse;
    }

    /**
     * 重置密码
     *
     * @param account
     * @param pwd
     * @param veriCode 验证码
     * @return
     * @throws Exception
     */
    public RspStringEntity resetPwd(String account, String pwd, String veriCode)
            throws Exception {
        // Unlike register, nothing local changes here: the parsed response, or null for an empty
        // body, is returned as is, and errors go to the caller.
        String param = null;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("accountNo", account);
        paramMap.put("password", pwd);
        paramMap.put("veriCode", veriCode);
        param = new Gson().toJson(paramMap);

        Gson gson = new Gson();
        RspStringEntity rse = gson.fromJson(resBase(param, "resetPwd"),
                RspStringEntity.class);

        return rse;
    }

    /**
     * 登陆
     *
     * @param account
     * @param pwd
     * @return RspLogin
     * @throws Exception
     */
    public RspLogin login(String account, String pwd, String channelId, String deviceType, String messageType)
            throws Exception {
        // Besides the credentials, login also sends the push fields channelId, deviceType and
        // messageType; changeChannelId later sends the same three values for a user who is already
        // logged in.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("accountNo", account);
        paramMap.put("password", pwd);
        paramMap.put("channelId", channelId);
        paramMap.put("deviceType", deviceType);
        paramMap.put("messageType", messageType);
        String params = new Gson().toJson(paramMap);

        Gson gson = new Gson();
        RspLogin rl = gson.fromJson(resBase(params, "login"), RspLogin.class);
        if (rl == null)
            return null;

        // Same database and preference handling as register, so whichever of register, login or
        // thirdPartyLogin succeeded last decides which user the stored "token" and "currentuserid"
        // belong to.
        final User user = rl.getResult();
        if (user != null) {
            Connector.getDatabase();
            List<User> users = DataSupport.where("userid=?", user.getUserId())
                    .find(User.class);
            if (users == null || users.size() == 0) {
                user.save();
            } else {
                user.update(users.get(0).getId());
            }
            // save token to local
            SharedPreferenceUtils.putValueAndKey(mContext, "token",
                    user.getToken());
            SharedPreferenceUtils.putValueAndKey(mContext, "currentuserid",
                    user.getUserId());
        }
        return rl;
    }

    /**
     * @param type     登陆的类型(qq,微信,微博)
     * @param response 第三方平台返回的用户信息
     * @param token    登陆的用户标志
     * @return
     */
    public RspLogin thirdPartyLogin(LoginSession.LoginType type, JSONObject response, String token, String messageType) {
        // Reads the profile fields each platform returns in its own JSON, turns gender into MALE
        // or FEMALE, and hands everything to the private overload below. Any type other than QQ,
        // Weibo or Wechat skips every branch and returns null.
        RspLogin rl;
        try {
            // The channel id is not a parameter: whatever is stored under "channelid" at this
            // moment is what the server receives.
            String channelId = SharedPreferenceUtils.getValueByKey(mContext, "channelid");
            if (type == LoginSession.LoginType.QQ) {

                String nickname = response.getString("nickname");
                String sex = response.getString("gender");
                String portrait = response.getString("figureurl_qq_2");
                // QQ gender is compared with the exact string "男"; any other value, including an
                // unexpected or empty one, is sent as FEMALE.
                rl = thirdPartyLogin(token, nickname, (sex.equals("男") ? "MALE"
                        : "FEMALE"), portrait, "QQ", channelId, AppContext.PUSH_TYPE, messageType);
                return rl;
            } else if (type == LoginSession.LoginType.Weibo) {
                String nickname = response.getString("name");
                String sex = response.getString("gender");
                String portrait = response.getString("profile_image_url");
                // Weibo gender "M" or "m" gives MALE, since equalsIgnoreCase is used; every other
                // value, such as "f" or "n", gives FEMALE.
                rl = thirdPartyLogin(token, nickname, sex.equalsIgnoreCase("M") ? "MALE"
                        : "FEMALE", portrait, "WEIBO", channelId, AppContext.PUSH_TYPE, messageType);
                return rl;
            } else if (type == LoginSession.LoginType.Wechat) {
                String nickname = response.getString("nickname");
                String sex = response.getString("sex");
                String portrait = response.getString("headimgurl");
                // WeChat sex is read as a string and only "1" gives MALE, so "2" and "0" both end
                // up as FEMALE.
                rl = thirdPartyLogin(token, nickname, sex.equalsIgnoreCase("1") ? "MALE"
                        : "FEMALE", portrait, "WEIXIN", channelId, AppContext.PUSH_TYPE, messageType);
                return rl;
            }
        } catch (Exception e) {
            // A missing key makes getString throw a JSONException, which lands here, so the method
            // returns null instead of logging in with partial data.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the platform token as thirdPartyKey and the platform label as thirdPartyType, and on
     * success stores the user exactly as login does. Every exception, including network failures,
     * is swallowed and reported as null, so callers cannot tell a refused login from a failed
     * request.
     */
    private RspLogin thirdPartyLogin(String token, String nickname, String sex,
                                     String portrait, String logintype,
                                     String channelId, String deviceType, String messageType) {
        RspLogin rl;
        try {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("nickName", nickname);
            paramMap.put("portrait", portrait);
            paramMap.put("sex", sex);
            paramMap.put("thirdPartyType", logintype);
            paramMap.put("thirdPartyKey", token);
            paramMap.put("channelId", channelId);
            paramMap.put("deviceType", deviceType);
            paramMap.put("messageType", messageType);
            String params = new Gson().toJson(paramMap);
            Gson gson = new Gson();
            rl = gson.fromJson(resBase(params, "thirdPartyLogin"), RspLogin.class);
            if (rl == null)
                return null;

            final User user = rl.getResult();
            if (user != null) {
                Connector.getDatabase();
                List<User> users = DataSupport.where("userid=?",
                        user.getUserId()).find(User.class);
                if (users == null || users.size() == 0) {
                    user.save();
                } else {
                    user.update(users.get(0).getId());
                }
                // save token to local
                SharedPreferenceUtils.putValueAndKey(mContext, "token",
                        user.getToken());
                SharedPreferenceUtils.putValueAndKey(mContext, "currentuserid",
                        user.getUserId());
            }
            return rl;
        } catch (Exception e) {
            rl = null;
        }
        return rl;
    }

    /**
     * 搜索朋友
     *
     * @throws Exception
     */
    public RspSearchUser searchUser(String search, int pageSize, int pageNo)
            throws Exception {
        // Passes keyword and paging through unchanged; the ints become JSON numbers, for example
        // {"pageSize":20,"pageNo":1,"keyword":"tom"}, with keys in whatever order the HashMap
        // gives.
        String param = null;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("keyword", search);
        paramMap.put("pageSize", pageSize);
        paramMap.put("pageNo", pageNo);
        param = new Gson().toJson(paramMap);

        Gson gson = new Gson();
        RspSearchUser rsu = gson.fromJson(resBase(param, "searchUser"),
                RspSearchUser.class);
        return rsu;
    }


    /**
     * 获取当前登陆用户
     *
     * @return
     */
    public User getLoginUesr() {
        // Reads only local data, with no network call: the id saved under "currentuserid" by the
        // login methods is matched against the userId column, and the first matching row is
        // returned, or null when no row matches.
        String userToken = SharedPreferenceUtils.getValueByKey(mContext,
                "currentuserid");
        List<User> users = DataSupport
                .where("userId=?", userToken)
                .find(User.class);
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @return
     * @throws Exception
     */
    public RspStringEntity changePwd(String accountNo, String oldPassword,
                                     String newPassword) throws Exception {
        // Only the server is asked to change the password; the stored token and local User row are
        // left as they are, and errors go to the caller.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("accountNo", accountNo);
        paramMap.put("oldPassword", oldPassword);
        paramMap.put("newPassword", newPassword);
        String params = new Gson().toJson(paramMap);
        Gson gson = new Gson();
        return gson.fromJson(resBase(params, "changePwd"),
                RspStringEntity.class);
    }

    /**
     * 发送验证码
     * <p>
     *
     * @param cellphone 手机号
     * @param veriType  验证码类型
     * @return RspStringEntity
     * @throws Exception
     */
    public RspStringEntity sendVeriCode(String cellphone, String veriType)
            throws Exception {
        // The request targets "smsService" rather than SERVICE, which is why the URL is built here
        // instead of through resBase. veriType is passed through as the caller gives it.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("cellphone", cellphone);
        paramMap.put("veriType", veriType);
        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "smsService",
                "sendVeriCode", params);
        String result = HttpDataConnector.getContentWidthGET(req, mToken);
        Gson gson = new Gson();
        return gson.fromJson(result, RspStringEntity.class);
    }



    /**
     * 绑定(修改)手机号
     * <p>
     *
     * @param userId    用户ID
     * @param accountNo 手机号
     * @param password  密码
     * @param veriCode  验证码
     * @return RspStringEntity
     */
    public RspStringEntity bundlingCellphone(String userId, String accountNo,
                                             String password, String veriCode) throws Exception {
        // Built inline with the same service and method layout resBase uses; errors go to the
        // caller. The local User row is not updated with the new account number.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("accountNo", accountNo);
        paramMap.put("password", password);
        paramMap.put("veriCode", veriCode);
        String params = new Gson().toJson(paramMap);
        Gson gson = new Gson();
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "bundlingCellphone", params);
        String result = HttpDataConnector.getContentWidthGET(req, mToken);
        return gson.fromJson(result, RspStringEntity.class);
    }

    /**
     * 获取个人首页信息
     * <p>
     *
     * @param userId    被访问用户ID
     * @param visitorId 访问用户ID
     * @return RspGetUserHomepage
     */
    public RspGetUserHomepage getUserHomepage(String userId, String visitorId, String permission) {
        // userId is the profile being viewed and visitorId the viewer; permission is passed
        // through. Failures are printed and turned into a null result instead of being thrown.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("visitorId", visitorId);
        paramMap.put("permission", permission);
        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "getUserHomepage", params);
        RspGetUserHomepage userHomepage = null;
        try {
            String result = HttpDataConnector.getContentWidthGET(req, mToken);
            Log.d("husong1", result);
            Gson gson = new Gson();
            userHomepage = gson.fromJson(result, RspGetUserHomepage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userHomepage;
    }


    /**
     * 获取邀请关注
     * <p>
     *
     * @param pageSize 分页大小
     * @param pageNo   分页个数
     * @param keyword  名字关键字
     * @return RspSearchUser
     */
    public RspSearchUser searchInviteStar(int pageSize, int pageNo, String keyword) throws Exception {
        // Same paging keys as searchUser and the same RspSearchUser result, but for
        // searchInviteStar; errors go to the caller.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("pageSize", pageSize);
        paramMap.put("pageNo", pageNo);
        paramMap.put("keyword", keyword);
        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "searchInviteStar", params);
        String result = HttpDataConnector.getContentWidthGET(req, mToken);
        Gson gson = new Gson();
        return gson.fromJson(result, RspSearchUser.class);
    }

    /**
     * 修改首页简介
     * <p>
     *
     * @param userId       用户ID
     * @param userName     用户姓名
     * @param sex          用户性别 MALE男 FEMALE女
     * @param birthday     生日
     * @param nativePlace  籍贯
     * @param occupation   职业
     * @param visitingCard 名片
     * @param currentProfessionId 职业ID
     * @param interestedIndustryId 感兴趣行业ID
     * @return RspStringEntity
     */
    public RspStringEntity updateEssentialInformation(String userId, String userName, String sex,
                                                      String birthday, String nativePlace,
                                                      String occupation, String visitingCard, String portrait, String currentProfessionId, String interestedIndustryId) {
        // All ten fields go in one request, and any passed as null are left out of the JSON by
        // Gson. Unlike updateUserPortrait, the local User row is not touched, so getLoginUesr
        // keeps returning the old values until the next login.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("userName", userName);
        paramMap.put("sex", sex);
        paramMap.put("birthday", birthday);
        paramMap.put("nativePlace", nativePlace);
        paramMap.put("occupation", occupation);
        paramMap.put("visitingCard", visitingCard);
        paramMap.put("currentProfessionId", currentProfessionId);
        paramMap.put("interestedIndustryId", interestedIndustryId);
        paramMap.put("portrait",portrait);

        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "updateEssentialInformation", params);
        RspStringEntity rsp = null;
        try {
            String result = HttpDataConnector.getContentWidthGET(req, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    /**
     * 编辑自我介绍
     * <p>
     *
     * @param userId    用户ID
     * @param introduce 自我介绍
     * @return RspStringEntity
     */
    public RspStringEntity updateUserIntroduce(String userId, String introduce) {
        // Sends one text field; any failure is printed and null returned.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("introduce", introduce);
        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "updateUserIntroduce", params);
        RspStringEntity rsp = null;
        try {
            String result = HttpDataConnector.getContentWidthGET(req, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }


    /**
     * 新增学历
     * <p>
     *
     * @param userId     用户ID
     * @param grade      学级
     * @param schoolName 大学名称
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @return RspStringEntity
     */
    public RspStringEntity saveUserEducation(String userId, String grade, String schoolName,
                                             String startTime, String endTime) {
        // startTime and endTime are sent exactly as given, with no date parsing or formatting
        // here.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("grade", grade);
        paramMap.put("schoolName", schoolName);
        paramMap.put("startTime", startTime);
        paramMap.put("endTime", endTime);
        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "saveUserEducation", params);
        RspStringEntity rsp = null;
        try {
            String result = HttpDataConnector.getContentWidthGET(req, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }


    /**
     * 编辑学历
     * <p>
     *
     * @param userId      用户ID
     * @param grade       学级
     * @param schoolName  大学名称
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param educationId 学历信息ID
     * @return RspStringEntity
     */
    public RspStringEntity updateUserEducation(String userId, String grade, String schoolName,
                                               String startTime, String endTime, String educationId) {
        // Same fields as saveUserEducation plus educationId, which picks the record to change;
        // failures give null.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("grade", grade);
        paramMap.put("schoolName", schoolName);
        paramMap.put("startTime", startTime);
        paramMap.put("endTime", endTime);
        paramMap.put("educationId", educationId);
        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "updateUserEducation", params);
        RspStringEntity rsp = null;
        try {
            String result = HttpDataConnector.getContentWidthGET(req, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }


    /**
     * 删除学历
     * <p>
     *
     * @param userId      用户ID
     * @param educationId 学历信息ID
     * @return RspStringEntity
     */
    public RspStringEntity deleteUserEducation(String userId, String educationId) {
        // Needs both ids; a network or parse error is printed and null returned, so a null result
        // does not say whether the record was removed.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("educationId", educationId);
        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "deleteUserEducation", params);
        RspStringEntity rsp = null;
        try {
            String result = HttpDataConnector.getContentWidthGET(req, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    /**
     * 新增工作经历
     * <p>
     *
     * @param userId         用户ID
     * @param companyName    公司名称
     * @param occupationName 职务名称
     * @return RspStringEntity
     */
    public RspStringEntity saveUserWordExperience(String userId, String companyName,
                                                  String occupationName) {
        // Sends company and job title for a new record; failures give null.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("companyName", companyName);
        paramMap.put("occupationName", occupationName);
        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "saveUserWordExperience", params);
        RspStringEntity rsp = null;
        try {
            String result = HttpDataConnector.getContentWidthGET(req, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }


    /**
     * 编辑工作经历
     * <p>
     *
     * @param userId          用户ID
     * @param companyName     公司名称
     * @param occupationName  职务名称
     * @param wordExperienceId 工作ID
     * @return RspStringEntity
     */
    public RspStringEntity updateUserWordExperience(String userId, String companyName,
                                                    String occupationName, String wordExperienceId) {
        // Same fields as saveUserWordExperience plus wordExperienceId, which picks the record to
        // change.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("companyName", companyName);
        paramMap.put("occupationName", occupationName);
        paramMap.put("wordExperienceId", wordExperienceId);
        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "updateUserWordExperience", params);
        RspStringEntity rsp = null;
        try {
            String result = HttpDataConnector.getContentWidthGET(req, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }



    /**
     * 删除工作经历
     * <p>
     *
     * @param userId          用户ID
     * @param wordExperienceId 工作ID
     * @return RspStringEntity
     */
    public RspStringEntity deleteUserWordExperience(String userId, String wordExperienceId) {
        // Removes a work record by wordExperienceId; failures are printed and null returned.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("wordExperienceId", wordExperienceId);
        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "deleteUserWordExperience", params);
        RspStringEntity rsp = null;
        try {
            String result = HttpDataConnector.getContentWidthGET(req, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }


    /**
     * 修改头像
     * <p>
     *
     * @param userId          用户ID
     * @return RspStringEntity
     */
    public RspStringEntity updateUserPortrait(String userId, String imageId, String imageName) {
        // The server receives only userId and imageId; imageName never enters the request and is
        // used only for the local User row below.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("imageId", imageId);
        String params = new Gson().toJson(paramMap);
        String req = HttpDataConnector.appendUrlWithOutToken(
                AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                "updateUserPortrait", params);
        RspStringEntity rsp = null;
        try {
            String result = HttpDataConnector.getContentWidthGET(req, mToken);
            Gson gson = new Gson();
            rsp = gson.fromJson(result, RspStringEntity.class);
            // keep the local copy of the current user's portrait in sync
            Connector.getDatabase();
            // The row is found through the "currentuserid" preference, not the userId argument, so
            // the logged-in user's row gets the new portrait whichever userId was sent.
            String token = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
            List<User> users = DataSupport.where("userid=?", token).find(User.class);
            // Runs whatever code the server returned, error codes included, but is skipped when
            // the request or parsing threw, because it sits in the same try block.
            if (users != null && !users.isEmpty()) {
                User user = users.get(0);
                user.setPortrait(imageName);
                user.update(user.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }


    /**
     * 更新隐私权限方法
     * <p>
     *
     * @param userId          用户ID
     * @param permissionType  权限
     * @return RspStringEntity
     */
    public RspStringEntity updatePermission(String userId, String permissionType) {
        // Goes through resBase; any exception becomes a null result, which callers cannot tell
        // apart from an empty reply.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("permissionType", permissionType);
        String params = new Gson().toJson(paramMap);
        Gson gson = new Gson();
        RspStringEntity rsp = null;
        try {
            rsp = gson.fromJson(resBase(params, "updatePermission"),
                    RspStringEntity.class);
        } catch (Exception e) {
            rsp = null;
        }
        return rsp;
    }

    /**
     * 查看用户朋友圈隐私信息
     * <p>
     *
     * @param userId          被访问用户ID
     * @return RspGetUserHomepage
     */
    public RspGetUserHomepage getUserSecretInfo(String userId) {
        // Shares RspGetUserHomepage with getUserHomepage but sends only userId. The empty catch
        // means any failure returns null with nothing logged.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        String params = new Gson().toJson(paramMap);
        Gson gson = new Gson();
        RspGetUserHomepage rsp = null;
        try {
            String url = HttpDataConnector.appendUrlWithOutToken(
                    AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                    "getUserSecretInfo", params);
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            rsp = new Gson().fromJson(result, RspGetUserHomepage.class);
        } catch (Exception e) {
        }
        return rsp;
    }


    /**
     * 获取可能想认识人的信息列表
     * <p>
     *
     * @param latitude       纬度
     * @param longitude      经度
     * @param pageSize       分页大小
     * @param pageNo         分页个数
     * @param keyword        搜索关键字
     * @param code           距离单位
     * @return RspGetMightWantToSeeList
     */
    public RspGetMightWantToSeeList getMightWantToSee(double latitude, double longitude,
                                                      int pageSize, int pageNo,
                                                      String keyword, String code) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // latitude and longitude are doubles here and become JSON numbers, so 31.23 is sent as
        // "latitude":31.23, while changeUserPlace takes strings and sends "latitude":"31.23".
        paramMap.put("latitude", latitude);
        paramMap.put("longitude", longitude);
        paramMap.put("pageSize", pageSize);
        paramMap.put("pageNo", pageNo);
        paramMap.put("keyword", keyword);
        paramMap.put("code", code);
        String params = new Gson().toJson(paramMap);
        Gson gson = new Gson();
        RspGetMightWantToSeeList rgmwt = null;
        try {
            rgmwt = gson.fromJson(resBase(params, "getMightWantToSee"),
                    RspGetMightWantToSeeList.class);
        } catch (Exception e) {
            rgmwt = null;
        }
        return rgmwt;
    }


    /**
     * 退出登录
     * <p>
     *
     * @param userId          用户ID
     * @param deviceType      设备类型
     * @param messageType     推送标识
     * @return RspStringEntity
     */
    public RspStringEntity logOut(String userId, String deviceType, String messageType) {
        // Tells the server to detach this device's push target, using the same deviceType and
        // messageType values that login sent.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("deviceType", deviceType);
        paramMap.put("messageType", messageType);
        String params = new Gson().toJson(paramMap);
        Gson gson = new Gson();
        RspStringEntity rsp = null;
        try {
            String url = HttpDataConnector.appendUrlWithOutToken(
                    AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                    "logOut", params);
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            rsp = new Gson().fromJson(result, RspStringEntity.class);
            // The keys are removed only after the request returned and parsed without an
            // exception, whatever code the server reported. If the call throws, "token" and
            // "currentuserid" stay stored and the user still looks logged in; the local User row
            // stays in every case.
            SharedPreferenceUtils.removeKey(mContext, "token");
            SharedPreferenceUtils.removeKey(mContext, "currentuserid");
        } catch (Exception e) {
        }
        return rsp;
    }

    /**
     * 更新用户地图位置
     * <p>
     *
     * @param latitude     纬度
     * @param longitude    经度
     * @param userId       用户ID
     * @return RspStringEntity
     */
    public RspStringEntity changeUserPlace(String latitude, String longitude, String userId) {
        // Coordinates are strings and go into the JSON quoted; failures are printed and null
        // returned.
        RspStringEntity rsu;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("latitude", latitude);
        paramMap.put("longitude", longitude);
        String params = new Gson().toJson(paramMap);
        Gson gson = new Gson();
        rsu = null;
        try {
            rsu = gson.fromJson(resBase(params, "changeUserPlace"), RspStringEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsu;
    }

    /**
     * 更新用户的channelid,成功后在本地记录上传成功的标志
     */
    public RspStringEntity changeChannelId(String userId, String channelId, String deviceType, String messageType) {
        // Sends the current push channel for a user already logged in; the same three push fields
        // go to the server at login.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("channelId", channelId);
        paramMap.put("deviceType", deviceType);
        paramMap.put("messageType", messageType);
        String params = new Gson().toJson(paramMap);
        RspStringEntity rsp = null;
        try {
            String url = HttpDataConnector.appendUrlWithOutToken(
                    AppContext.getInstance().getHttpServerAddr("SSO"), "userService",
                    "changeChannelId", params);
            String result = HttpDataConnector.getContentWidthGET(url, mToken);
            rsp = new Gson().fromJson(result, RspStringEntity.class);
            // The "upload_channelid_success_or_not" flag is set to true only when the code equals
            // StringUtils.SUCCESS; a failure, a null response or an exception leaves the flag as
            // it was and never resets it to false.
            if(rsp != null && !TextUtils.isEmpty(rsp.getCode()) && StringUtils.SUCCESS.equals(rsp.getCode())) {
                SharedPreferenceUtils.putSharePre(mContext, "upload_channelid_success_or_not", true);
            }
        } catch (Exception e) {
        }
        return rsp;
    }

    /**
     * Goes through resBase with userId and the city code; failures are printed and null returned.
     */
    public RspStringEntity saveUserCityCode(String code, String userId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("code", code);
        String params = new Gson().toJson(paramMap);
        Gson gson = new Gson();
        RspStringEntity rsu = null;
        try {
            rsu = gson.fromJson(resBase(params, "saveUserCityCode"),
                    RspStringEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsu;
    }

    /**
     * Parameters come in the order pageNo, pageSize, the reverse of searchInviteStar; on the wire
     * only the key names count.
     */
    public RspGetProfessionList getProfessionList(int pageNo, int pageSize) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("pageNo", pageNo);
        paramMap.put("pageSize", pageSize);
        String params = new Gson().toJson(paramMap);
        Gson gson = new Gson();
        RspGetProfessionList rsu = null;
        try {
            rsu = gson.fromJson(resBase(params, "getProfessionList"),
                    RspGetProfessionList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsu;
    }

    /**
     *  验证用户是否被邀请注册
     * @param userId
     * @return
     */
    public RspBooleanEntity validateInvitedToRegister(String userId) {
        // The only call here parsed into RspBooleanEntity; failures are printed and null returned,
        // so null means no answer rather than false.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        String params = new Gson().toJson(paramMap);
        Gson gson = new Gson();
        RspBooleanEntity rsu = null;
        try {
            rsu = gson.fromJson(resBase(params, "validateInvitedToRegister"),
                    RspBooleanEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsu;
    }

}
