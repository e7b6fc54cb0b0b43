/*
 * A client for the invite service, covering one-to-one invites, appointments, salon events and
 * bidding. Each public method puts its arguments into a HashMap and serializes it to JSON with a
 * new Gson. It then builds a URL through HttpDataConnector from the address registered under
 * "SSO", the service name "inviteService" and a remote method name, and sends a blocking GET with
 * the inherited mToken. The response body is parsed into a response bean. Nothing is cached
 * between calls; besides the network, the class reads the stored token, local city rows and a
 * "meeting_mode" preference. When a call fails, some methods propagate the exception and others
 * print it and return null.
 */
package com.dralato.biz.session;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.city.CityModel;
import com.dralato.bean.invite.RspGetBidPriceTop;
import com.dralato.bean.invite.RspGetInviteInfo;
import com.dralato.bean.invite.RspGetInviteProcessTime;
import com.dralato.bean.invite.RspGetInviteSign;
import com.dralato.bean.invite.RspGetKeepAnAppointmentInfo;
import com.dralato.bean.invite.RspGetKeepAnAppointmentList;
import com.dralato.bean.invite.RspGetMyInviteInfoList;
import com.dralato.bean.search.RspSearchInvite;
import com.dralato.context.AppContext;
import com.dralato.db.DBUtils;
import com.dralato.litepal.crud.DataSupport;
import com.dralato.network.HttpDataConnector;
import com.dralato.network.NetAccessException;
import com.dralato.utils.SharedPreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no state of its own; every request depends on mToken and mContext supplied by
 * BizBaseSession.
 */
public class BizInviteSession extends BizBaseSession {

	public static final String SP_USER_KEY = "user";
	public static final String USERSP = "login_user";

	/**
	 * The context goes to the base session, which keeps it as mContext; getLoginUesr and
	 * publishSalonInvite read preferences through that field.
	 */
	public BizInviteSession(Context conext) {
		super(conext);
	}

	/**
	 * Returns the whole response wrapper rather than its inner result. The value is null when the
	 * GET throws NetAccessException or when the body is null, because Gson's fromJson returns null
	 * for null input.
	 */
	public RspGetInviteInfo getInviteInfo(String inviteId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		// For an inviteId of "42" the parameter string is {"inviteId":"42"}; every method in this
		// class builds its parameters the same way.
		String params = new Gson().toJson(paramMap);
		// The token is not passed to this URL builder; it is supplied separately as the second
		// argument of the GET below.
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getInviteInfo", params);
		RspGetInviteInfo rspInviteInfoBean = null;
		try {
			// A malformed body makes Gson throw an unchecked JsonSyntaxException, which this catch
			// does not handle, so only network failures are swallowed here.
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			rspInviteInfoBean = new Gson().fromJson(result,
					RspGetInviteInfo.class);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		return rspInviteInfoBean;
	}

	/**
	 * Unlike getInviteInfo, this unwraps the response and returns only its result bean. Callers
	 * therefore cannot tell a network failure from a response that has no result: both give null.
	 */
	public InviteBean getKeepAnAppointmentInfo(String inviteId, String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("userId", userId);
		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getKeepAnAppointmentInfo", params);
		InviteBean appointInfo = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			RspGetKeepAnAppointmentInfo rspAppointmentInfoBean = new Gson()
					.fromJson(result, RspGetKeepAnAppointmentInfo.class);
			// Guards against a null body, which would otherwise dereference a null wrapper.
			if (rspAppointmentInfoBean != null) {
				appointInfo = rspAppointmentInfoBean.getResult();
			}
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		return appointInfo;
	}

	/**
	 * The remote method name comes from the caller, so this single parameter layout (userId,
	 * keyword, pageSize, pageNo) can serve any endpoint that accepts it. Every failure, whether
	 * network or parse, reaches the caller because the method declares Exception.
	 */
	public RspGetMyInviteInfoList getMyInviteInfo(String userId, String keyword,
			int pageSize, int pageNo, String method) throws Exception {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		// Gson leaves null map values out by default, so a null keyword is simply missing from the
		// request instead of being sent as null.
		paramMap.put("keyword", keyword);
		paramMap.put("pageSize", pageSize);
		paramMap.put("pageNo", pageNo);
		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", method, params);
		// The logged URL contains the full parameter JSON, including the user id.
		Log.d("inviteDebug", url);
		String result = HttpDataConnector.getContentWidthGET(url, mToken);
		Gson gson = new Gson();
		RspGetMyInviteInfoList rgmii = gson.fromJson(result,
				RspGetMyInviteInfoList.class);
		return rgmii;
	}

	/**
	 * Finds the local User row whose token column equals the token saved in shared preferences
	 * under the key "token".
	 */
	public User getLoginUesr() {

		String userToken = SharedPreferenceUtils.getValueByKey(mContext,
				"token");
		// The token is bound as a query argument rather than concatenated into the where clause.
		List<User> users = DataSupport.where("token=?", userToken).find(
				User.class);
		// Assumes at least one row matches; when the stored token has no matching user, the list
		// is empty and get(0) throws IndexOutOfBoundsException. When several rows match, the first
		// one LitePal returns is used.
		return users.get(0);
	}

	/**
	 * Sends the full list filter: location, city code, keyword, paging, type, pattern and the four
	 * demand fields. A NetAccessException is printed and leaves result null, so the method returns
	 * null. A malformed body still throws out of the method.
	 */
	public RspGetMyInviteInfoList getRecentlyInviteList(String userId,
			double latitude, double longitude, String code, String keyword,
			int pageSize, int pageNo, String type, String pattern,
			String sexDemand, String ageDemand, String educationDemand,
			String fixedassetsDemand) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		// Coordinates are doubles here, so Gson writes them as bare JSON numbers, for example 31.5
		// rather than "31.5".
		paramMap.put("latitude", latitude);
		paramMap.put("longitude", longitude);
		paramMap.put("code", code);
		paramMap.put("keyword", keyword);
		paramMap.put("pageSize", pageSize);
		paramMap.put("pageNo", pageNo);
		paramMap.put("type", type);
		paramMap.put("pattern", pattern);
		paramMap.put("sexDemand", sexDemand);
		paramMap.put("ageDemand", ageDemand);
		paramMap.put("educationDemand", educationDemand);
		paramMap.put("fixedassetsDemand", fixedassetsDemand);
		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getRecentlyInviteList", params);
		String result = null;
		try {
			result = HttpDataConnector.getContentWidthGET(url, mToken);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		// Runs even after a network failure; fromJson(null) yields null instead of throwing, which
		// is what turns that failure into a null return.
		RspGetMyInviteInfoList rspMyInviteInfoList = new Gson().fromJson(
				result, RspGetMyInviteInfoList.class);
		return rspMyInviteInfoList;
	}

	/**
	 * Takes the same parameters as getRecentlyInviteList and sends the same keys under a different
	 * remote method. Here a NetAccessException reaches the caller instead of being swallowed.
	 */
	public RspGetMyInviteInfoList getPopularityInviteList(String userId,
			double latitude, double longitude, String code, String keyword,
			int pageSize, int pageNo, String type, String pattern,
			String sexDemand, String ageDemand, String educationDemand,
			String fixedassetsDemand) throws NetAccessException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("latitude", latitude);
		paramMap.put("longitude", longitude);
		paramMap.put("code", code);
		paramMap.put("keyword", keyword);
		paramMap.put("pageSize", pageSize);
		paramMap.put("pageNo", pageNo);
		paramMap.put("sexDemand", sexDemand);
		paramMap.put("ageDemand", ageDemand);
		paramMap.put("educationDemand", educationDemand);
		paramMap.put("fixedassetsDemand", fixedassetsDemand);
		// The order of the puts does not matter: HashMap does not keep insertion order, so the key
		// order in the JSON is whatever the map iterates.
		paramMap.put("type", type);
		paramMap.put("pattern", pattern);
		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getPopularityInviteList", params);
		String result = HttpDataConnector.getContentWidthGET(url, mToken);
		RspGetMyInviteInfoList rspMyInviteInfoList = new Gson().fromJson(
				result, RspGetMyInviteInfoList.class);
		return rspMyInviteInfoList;
	}

	/**
	 * Another variant of the shared list filter with remote method "getNewestPublish"; network and
	 * parse errors both propagate to the caller.
	 */
	public RspGetMyInviteInfoList getNewestPublish(String userId,
			double latitude, double longitude, String code, String keyword,
			int pageSize, int pageNo, String type, String pattern,
			String sexDemand, String ageDemand, String educationDemand,
			String fixedassetsDemand) throws NetAccessException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("latitude", latitude);
		paramMap.put("longitude", longitude);
		paramMap.put("code", code);
		paramMap.put("keyword", keyword);
		paramMap.put("pageSize", pageSize);
		paramMap.put("pageNo", pageNo);
		paramMap.put("type", type);
		paramMap.put("pattern", pattern);
		paramMap.put("sexDemand", sexDemand);
		paramMap.put("ageDemand", ageDemand);
		paramMap.put("educationDemand", educationDemand);
		paramMap.put("fixedassetsDemand", fixedassetsDemand);
		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getNewestPublish", params);
		String result = HttpDataConnector.getContentWidthGET(url, mToken);
		RspGetMyInviteInfoList rspMyInviteInfoList = new Gson().fromJson(
				result, RspGetMyInviteInfoList.class);
		return rspMyInviteInfoList;
	}

	/**
	 * The same shared list filter sent to "getScoreInviteList". Its result is parsed into the same
	 * RspGetMyInviteInfoList type as the other list queries.
	 */
	public RspGetMyInviteInfoList getScoreInviteList(String userId,
			double latitude, double longitude, String code, String keyword,
			int pageSize, int pageNo, String type, String pattern,
			String sexDemand, String ageDemand, String educationDemand,
			String fixedassetsDemand) throws NetAccessException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("latitude", latitude);
		paramMap.put("longitude", longitude);
		paramMap.put("code", code);
		paramMap.put("keyword", keyword);
		paramMap.put("pageSize", pageSize);
		paramMap.put("pageNo", pageNo);
		paramMap.put("type", type);
		paramMap.put("pattern", pattern);
		paramMap.put("sexDemand", sexDemand);
		paramMap.put("ageDemand", ageDemand);
		paramMap.put("educationDemand", educationDemand);
		paramMap.put("fixedassetsDemand", fixedassetsDemand);
		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getScoreInviteList", params);
		String result = HttpDataConnector.getContentWidthGET(url, mToken);
		RspGetMyInviteInfoList rspMyInviteInfoList = new Gson().fromJson(
				result, RspGetMyInviteInfoList.class);
		return rspMyInviteInfoList;
	}

	/**
	 * Reads the fields of a PublishInvitaionBean, nests them under a "str" key and sends them to
	 * "publishInvite". Any failure propagates. The bean's themeType is sent as "type", and its
	 * inviteType goes separately as "inviteType".
	 */
	public RspStringEntity publishInvite(PublishInvitaionBean pib)
			throws Exception {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", pib.getUserId());
		paramMap.put("type", pib.getThemeType());
		paramMap.put("inviteTitie", pib.getInviteTitle());
		paramMap.put("startTime", pib.getStartTime());
		paramMap.put("status", pib.getStatus());
		paramMap.put("pattern", pib.getPattern());
		paramMap.put("sellerId", pib.getSellerId());
		paramMap.put("endTime", pib.getEndTime());
		paramMap.put("code", pib.getCode());
		paramMap.put("inviteCount", pib.getInviteCount());
		// demand is read as a field of the bean rather than through a getter.
		paramMap.put("demand", pib.demand);
		paramMap.put("imageId", pib.getImageId());
		paramMap.put("inviteType", pib.getInviteType());
		paramMap.put("bidEndTime", pib.getBidEndTime());
		// allowBidding is a boolean getter here, so it is serialized as JSON true or false, unlike
		// the string allowBidding filter in getSalonNewestPublish.
		paramMap.put("allowBidding", pib.isAllowBidding());
		Log.d("inviteDebug", "------->>>bidEndTime=" + pib.getBidEndTime());
		// The server receives a single wrapped object, for example
		// {"str":{"userId":"7","type":"1",...}}, not the flat map used by the query methods.
		Map<String, Object> paramStr = new HashMap<String, Object>();
		paramStr.put("str", paramMap);
		String parames = new Gson().toJson(paramStr);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "publishInvite", parames);
		String result = HttpDataConnector.getContentWidthGET(url, mToken);
		Gson gson = new Gson();
		return gson.fromJson(result, RspStringEntity.class);
	}

	/**
	 * Keyword search with paging. Latitude and longitude are strings in this method, so they are
	 * serialized as JSON strings. The search text is sent under the key "keyword".
	 */
	public RspSearchInvite searchInvite(String search, int pageSize, int pageNo,
			String latitude, String longitude) throws Exception {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("keyword", search);
		paramMap.put("pageSize", pageSize);
		paramMap.put("pageNo", pageNo);
		paramMap.put("latitude", latitude);
		paramMap.put("longitude", longitude);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "searchInvite", param);
		Log.d("inviteDebug", url);
		String result = HttpDataConnector.getContentWidthGET(url, mToken);
		Gson gson = new Gson();
		RspSearchInvite rsu = gson.fromJson(result, RspSearchInvite.class);
		return rsu;
	}

	/**
	 * Submits an application to an invite with a message and a proposed time window and seller. A
	 * network failure, or a null body, gives null.
	 */
	public RspStringEntity applyForAppointment(String inviteId, String userId,
			String content, String startTime, String endTime, String sellerId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("userId", userId);
		paramMap.put("content", content);
		paramMap.put("startTime", startTime);
		paramMap.put("endTime", endTime);
		paramMap.put("sellerId", sellerId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "applyForAppointment", param);
		RspStringEntity rsp = null;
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
	 * The city name is turned into a code through the local database before any request is made,
	 * so an unknown name fails before any network traffic. satori is sent as given; what it means
	 * is up to the server.
	 */
	public RspGetMyInviteInfoList getVicinity(double latitude,
			double longitude, int satori, String cityname) throws Exception {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("latitude", latitude);
		paramMap.put("longitude", longitude);
		paramMap.put("satori", satori);
		// getcitycode runs while the map is being filled, so a failed local lookup ends the method
		// before the URL is built.
		paramMap.put("code", getcitycode(cityname));
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getVicinity", param);
		Log.d("inviteDebug", url);
		String result = HttpDataConnector.getContentWidthGET(url, mToken);
		Gson gson = new Gson();
		RspGetMyInviteInfoList rsu = gson.fromJson(result,
				RspGetMyInviteInfoList.class);
		return rsu;
	}

	/**
	 * Takes the code field of the CityModel that DBUtils returns for the given name; the result is
	 * dereferenced with no null check.
	 */
	private String getcitycode(String cityname) {
		CityModel cm = DBUtils.getCityModelByName(cityname);
		return cm.getCode();
	}

	/**
	 * Uses the same parameters and city lookup as getVicinity but parses the response as a
	 * RspStringEntity. Both methods must be given the same satori and cityname for their results
	 * to describe the same query.
	 */
	public RspStringEntity getVicinitySatoriCount(double latitude,
			double longitude, int satori, String cityname) throws Exception {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("latitude", latitude);
		paramMap.put("longitude", longitude);
		paramMap.put("satori", satori);
		paramMap.put("code", getcitycode(cityname));
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getVicinitySatoriCount", param);
		Log.d("inviteDebug", url);
		String result = HttpDataConnector.getContentWidthGET(url, mToken);
		Gson gson = new Gson();
		return gson.fromJson(result, RspStringEntity.class);
	}

	/**
	 * Returns the inner GetKeepAnAppointment result of the appointment list for one invite,
	 * filtered by status and paged. The result is null after a network failure or a null body.
	 */
	public RspGetKeepAnAppointmentList.GetKeepAnAppointment getKeepAnAppointmentList(String inviteId,
			int PageSize, int pageNo, String status) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		// The parameter named PageSize is sent under the lower-case key "pageSize", which is the
		// key the other paged calls use.
		paramMap.put("pageSize", PageSize);
		paramMap.put("pageNo", pageNo);
		paramMap.put("status", status);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getKeepAnAppointmentList", param);
		RspGetKeepAnAppointmentList.GetKeepAnAppointment rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			RspGetKeepAnAppointmentList rspList = gson.fromJson(result,
					RspGetKeepAnAppointmentList.class);
			if (rspList != null) {
				rsp = rspList.getResult();
			}
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * Answers an application. isAccept is a String, so it is serialized as a JSON string even when
	 * it holds a value such as "true".
	 */
	public RspStringEntity receiveApplication(String applicationId,
			String messageId, String isAccept) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("applicationId", applicationId);
		paramMap.put("messageId", messageId);
		paramMap.put("isAccept", isAccept);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "receiveApplication", param);
		RspStringEntity rsp = null;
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
	 * Records a sign action for an invite, seller and user through "inviteSellerSign"; its
	 * parameters are flat, with no "str" wrapper.
	 */
	public RspStringEntity inviteSellerSign(String inviteId, String sellerId,
			String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("sellerId", sellerId);
		paramMap.put("userId", userId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "inviteSellerSign", param);
		RspStringEntity rsp = null;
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
	 * The user-to-user counterpart of inviteSellerSign. It identifies both sides with fromId and
	 * toId and has no seller.
	 */
	public RspStringEntity inviteUserSign(String inviteId, String fromId,
			String toId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("fromId", fromId);
		paramMap.put("toId", toId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "inviteUserSign", param);
		RspStringEntity rsp = null;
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
	 * Fetches the sign record for an invite and user. The result is parsed as RspGetInviteSign and
	 * is null on a network failure.
	 */
	public RspGetInviteSign getInviteSign(String inviteId, String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("userId", userId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getInviteSign", param);
		RspGetInviteSign rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result, RspGetInviteSign.class);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * Publishes an invite aimed directly at one user. The invite fields are nested under "str",
	 * and toId sits next to "str" at the top level, for example {"str":{...},"toId":"9"}. Unlike
	 * publishInvite, this catches network errors and returns null.
	 */
	public RspStringEntity directInvite(PublishInvitaionBean pib, String toId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", pib.getUserId());
		paramMap.put("type", pib.getThemeType());
		paramMap.put("inviteTitie", pib.getInviteTitle());
		paramMap.put("startTime", pib.getStartTime());
		paramMap.put("status", pib.getStatus());
		paramMap.put("pattern", pib.getPattern());
		paramMap.put("sellerId", pib.getSellerId());
		paramMap.put("endTime", pib.getEndTime());
		// This call sends fewer fields than publishInvite: code, inviteCount, bidEndTime and
		// allowBidding are not included.
		paramMap.put("demand", pib.demand);
		paramMap.put("inviteType", pib.getStatus());
		paramMap.put("imageId", pib.getImageId());
		Log.d("inviteDebug", "------->>>imageid=" + pib.getImageId());
		Map<String, Object> paramStr = new HashMap<String, Object>();
		paramStr.put("str", paramMap);
		paramStr.put("toId", toId);
		String parames = new Gson().toJson(paramStr);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "directInvite", parames);
		RspStringEntity rsp = null;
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
	 * Replies to an invitation message. When accepting, the caller can send the start and end
	 * times and the seller that go with the reply.
	 */
	public RspStringEntity acceptInvitation(String messageId, String isAccept,
			String startTime, String endTime, String sellerId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("messageId", messageId);
		paramMap.put("isAccept", isAccept);
		paramMap.put("startTime", startTime);
		paramMap.put("endTime", endTime);
		paramMap.put("sellerId", sellerId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "acceptInvitation", param);
		RspStringEntity rsp = null;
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
	 * Gets the count for a user as a RspStringEntity, so the number comes back in string form
	 * inside the entity.
	 */
	public RspStringEntity getConcernedInviteCount(String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getConcernedInviteCount", param);
		RspStringEntity rsp = null;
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
	 * Asks the server for its current time. getStartTime and getEndTime parse their systemTime
	 * argument with the pattern yyyy-MM-dd HH:mm:ss, so a time passed to publishSalonInvite must
	 * use that layout.
	 */
	public RspStringEntity getSysdateTime() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("", null);
		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getSysdateTime", params);
		RspStringEntity rsp = null;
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
	 * Withdraws a user's application to an invite; the server's answer comes back as a
	 * RspStringEntity, or null on a network failure.
	 */
	public RspStringEntity cancellationOfApplication(String inviteId,
			String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("userId", userId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "cancellationOfApplication", param);
		RspStringEntity rsp = null;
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
	 * Answers a cancellation request identified by a message id. Like receiveApplication, it sends
	 * isAccept as a string.
	 */
	public RspStringEntity acceptCancelApplication(String messageId,
			String isAccept) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("messageId", messageId);
		paramMap.put("isAccept", isAccept);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "acceptCancelApplication", param);
		RspStringEntity rsp = null;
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
	 * Deletes an invite on behalf of a user; only inviteId and userId are sent.
	 */
	public RspStringEntity deleteInvite(String inviteId, String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("userId", userId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "deleteInvite", param);
		RspStringEntity rsp = null;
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
	 * Sends an edited invite to "editInviteInfo". The fields come from the form bean, the invite
	 * id is given separately, and everything is nested under "str". A network failure is printed
	 * and the method returns null through fromJson(null).
	 */
	public RspStringEntity editInviteInfo(PublishInvitaionBean pib,
			String inviteID) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", pib.getUserId());
		paramMap.put("type", pib.getThemeType());
		paramMap.put("inviteTitie", pib.getInviteTitle());
		paramMap.put("startTime", pib.getStartTime());
		paramMap.put("status", pib.getStatus());
		paramMap.put("pattern", pib.getPattern());
		paramMap.put("sellerId", pib.getSellerId());
		paramMap.put("endTime", pib.getEndTime());
		paramMap.put("code", pib.getCode());
		paramMap.put("inviteCount", pib.getInviteCount());
		paramMap.put("demand", pib.demand);
		paramMap.put("imageId", pib.getImageId());
		// The target invite is identified by "id" inside the wrapped object, not by an "inviteId"
		// key.
		paramMap.put("id", inviteID);
		Log.d("inviteDebug", "------->>>imageid=" + pib.getImageId());
		Map<String, Object> paramStr = new HashMap<String, Object>();
		paramStr.put("str", paramMap);
		String parames = new Gson().toJson(paramStr);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "editInviteInfo", parames);
		// result stays null when the GET fails, and the parse below then returns null.
		String result = null;
		try {
			result = HttpDataConnector.getContentWidthGET(url, mToken);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		return gson.fromJson(result, RspStringEntity.class);
	}

	/**
	 * An overload that edits from an existing InviteBean and takes the id from the bean itself.
	 * Unlike the form-based overload, it reads neither demand nor imageId from a bean and sets
	 * both keys to fixed values. It also sends inviteType.
	 */
	public RspStringEntity editInviteInfo(InviteBean pib) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", pib.getUserId());
		paramMap.put("type", pib.getType());
		paramMap.put("inviteType", pib.getInviteType());
		paramMap.put("inviteTitie", pib.getInviteTitie());
		paramMap.put("startTime", pib.getStartTime());
		paramMap.put("status", pib.getStatus());
		paramMap.put("pattern", pib.getPattern());
		paramMap.put("sellerId", pib.getSellerId());
		paramMap.put("endTime", pib.getEndTime());
		paramMap.put("code", pib.getCode());
		paramMap.put("inviteCount", pib.getInviteCount());
		paramMap.put("demand", "");
		paramMap.put("imageId", "");
		paramMap.put("id", pib.getId());

		Map<String, Object> paramStr = new HashMap<String, Object>();
		paramStr.put("str", paramMap);
		String parames = new Gson().toJson(paramStr);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "editInviteInfo", parames);
		String result = null;
		try {
			result = HttpDataConnector.getContentWidthGET(url, mToken);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		return gson.fromJson(result, RspStringEntity.class);
	}

	/**
	 * Checks with the server whether the user may publish an invite. The answer is parsed as a
	 * RspBooleanEntity and is null on a network failure.
	 */
	public RspBooleanEntity validatePublishInvite(String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "validatePublishInvite", param);
		RspBooleanEntity rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result, RspBooleanEntity.class);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * Lists salon invites for a location or city, filtered by cellphone and allowBidding, both
	 * passed as strings. This method and every method after it catch Exception, so network errors
	 * and JSON parse errors alike result in null.
	 */
	public RspGetMyInviteInfoList getSalonNewestPublish(
			String latitude, String longitude, String code, String keyword,
			int pageSize, int pageNo,String cellphone,String allowBidding) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("latitude", latitude);
		paramMap.put("longitude", longitude);
		paramMap.put("code", code);
		paramMap.put("keyword", keyword);
		// pageSize and pageNo are ints and become JSON numbers, while the string coordinates above
		// become JSON strings.
		paramMap.put("pageSize", pageSize);
		paramMap.put("pageNo", pageNo);	
		paramMap.put("cellphone", cellphone);
		paramMap.put("allowBidding", allowBidding);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getSalonNewestPublish", param);
		RspGetMyInviteInfoList rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result,
					RspGetMyInviteInfoList.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * The salon version of applyForAppointment; it sends only inviteId, userId and content, with
	 * no time window or seller.
	 */
	public RspStringEntity applyForSalonAppointment(String inviteId,
			String userId, String content) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("userId", userId);
		paramMap.put("content", content);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "applyForSalonAppointment", param);
		RspStringEntity rsp = null;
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
	 * Sends inviteId and userId to the "participants" method. The reply is parsed as a plain
	 * RspStringEntity.
	 */
	public RspStringEntity participants(String inviteId, String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("userId", userId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "participants", param);
		RspStringEntity rsp = null;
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
	 * Takes a user out of a salon invite. Like the other salon calls, any failure gives null.
	 */
	public RspStringEntity bowOutSalon(String inviteId, String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("userId", userId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "bowOutSalon", param);
		RspStringEntity rsp = null;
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
	 * Returns the same RspGetInviteInfo type as getInviteInfo, but also sends userId so the server
	 * can answer for that user.
	 */
	public RspGetInviteInfo getSalonInviteInfo(String inviteId,
			String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("userId", userId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getSalonInviteInfo", param);
		RspGetInviteInfo rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result,
					RspGetInviteInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * The salon version of getMyInviteInfo with a fixed remote method. Unlike that method, it
	 * swallows every failure and returns null.
	 */
	public RspGetMyInviteInfoList getMySalonInvite(String userId,
			String keyword, int pageSize, int pageNo) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("keyword", keyword);
		paramMap.put("pageSize", pageSize);
		paramMap.put("pageNo", pageNo);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getMySalonInvite", param);
		RspGetMyInviteInfoList rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result,
					RspGetMyInviteInfoList.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * The salon version of receiveApplication; it sends the same three string parameters to
	 * "receiveSalonApplication".
	 */
	public RspStringEntity receiveSalonApplication(String applicationId,
			String messageId, String isAccept) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("applicationId", applicationId);
		paramMap.put("messageId", messageId);
		paramMap.put("isAccept", isAccept);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "receiveSalonApplication", param);
		RspStringEntity rsp = null;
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
	 * Sends a salon sign action for invite, seller and user.
	 */
	public RspStringEntity salonInviteSellerSign(String inviteId,
			String sellerId, String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("sellerId", sellerId);
		paramMap.put("userId", userId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "salonInviteSellerSign", param);
		RspStringEntity rsp = null;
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
	 * The counterpart of salonInviteSellerSign. The argument order here starts with sellerId, so
	 * callers must not pass the arguments in the order of the other sign method.
	 */
	public RspStringEntity salonInviteEndSign(String sellerId,
			String inviteId, String userId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("sellerId", sellerId);
		paramMap.put("inviteId", inviteId);
		paramMap.put("userId", userId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "salonInviteEndSign", param);
		RspStringEntity rsp = null;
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
	 * Sends no parameters: the empty map serializes to {}. The response is parsed as
	 * RspGetInviteProcessTime.
	 */
	public RspGetInviteProcessTime getInviteProcessTime() {
		Map<String, Object> paramMap = new HashMap<String, Object>();

		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getInviteProcessTime", param);
		RspGetInviteProcessTime rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result,
					RspGetInviteProcessTime.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * Places a bid on a salon invite. Both prices are floats and are serialized as JSON numbers;
	 * the price argument is sent under the key "bidPrice".
	 */
	public RspStringEntity salonBidding(float currentPrice, float price,
			String userId, String inviteId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("currentPrice", currentPrice);
		paramMap.put("bidPrice", price);
		paramMap.put("userId", userId);
		paramMap.put("inviteId", inviteId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "salonBidding", param);
		RspStringEntity rsp = null;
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
	 * Checks by phone number whether a salon invite may be published; the result is null when the
	 * request or the parse fails.
	 */
	public RspBooleanEntity validatePublishSalonInvite(String cellphone) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("cellphone", cellphone);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "validatePublishSalonInvite", param);
		RspBooleanEntity rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result, RspBooleanEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * Invites another user, given as beInvitedUser, to a salon invite.
	 */
	public RspStringEntity invitationSalon(String userId, String inviteId,
			String beInvitedUser) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("inviteId", inviteId);
		paramMap.put("beInvitedUser", beInvitedUser);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "invitationSalon", param);
		RspStringEntity rsp = null;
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
	 * Takes the same parameters as invitationSalon but calls the non-salon "invitation" method.
	 */
	public RspStringEntity invitation(String userId, String inviteId,
			String beInvitedUser) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("inviteId", inviteId);
		paramMap.put("beInvitedUser", beInvitedUser);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "invitation", param);
		RspStringEntity rsp = null;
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
	 * Cancels a salon invite for the given user; the reply is a RspStringEntity or null.
	 */
	public RspStringEntity cancelSalonInvite(String userId, String inviteId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("inviteId", inviteId);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "cancelSalonInvite", param);
		RspStringEntity rsp = null;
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
	 * Answers a salon invitation message; it sends only the message id and the accept flag, with
	 * no time window.
	 */
	public RspStringEntity acceptInvitationSalon(String messageId,
			String isAccept) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("messageId", messageId);
		paramMap.put("isAccept", isAccept);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "acceptInvitationSalon", param);
		RspStringEntity rsp = null;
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
	 * Publishes a salon invite, nested under "str". In meeting mode it adds a short time window
	 * built from systemTime and marks the request as a demo. Any failure, including a local time
	 * calculation that throws, propagates to the caller.
	 */
	public RspStringEntity publishSalonInvite(String conferenceTimeId,
			String sellerId, String day, String userId, String systemTime,
			String invitePassword) throws Exception {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("day", day);
		paramMap.put("sellerId", sellerId);
		paramMap.put("conferenceTimeId", conferenceTimeId);
		// The flag comes from shared preferences under "meeting_mode", read through the inherited
		// mContext.
		boolean isMeetingMode = SharedPreferenceUtils.getBooleanValueByKey(
				mContext, "meeting_mode");
		// Only in meeting mode are startTime and endTime sent. Because they are set seven and
		// twelve minutes after the same base time, they are five minutes apart, for example
		// 10:05:00 and 10:10:00 for a base of 09:58.
		if (isMeetingMode) {
			paramMap.put("startTime", getStartTime(systemTime));
			paramMap.put("endTime", getEndTime(systemTime));
		}
		// versionType always reflects the same flag that decided whether the time window was
		// added.
		paramMap.put("versionType", isMeetingMode ? "demo" : "formally");
		paramMap.put("invitePassword", invitePassword);
		Map<String, Object> paramStr = new HashMap<String, Object>();
		// Like publishInvite, all fields travel inside a single "str" object.
		paramStr.put("str", paramMap);
		String parames = new Gson().toJson(paramStr);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "publishSalonInvite", parames);
		String result = HttpDataConnector.getContentWidthGET(url, mToken);
		Gson gson = new Gson();
		return gson.fromJson(result, RspStringEntity.class);
	}

	// Demo-mode start time: seven minutes after the given system time (or now).
	private String getStartTime(String systemTime) {
		// With a null systemTime the device clock is used instead of a server-supplied time.
		Calendar cal;
		if (systemTime != null) {
			// The input must match yyyy-MM-dd HH:mm:ss; SimpleDateFormat applies the device's
			// default locale and time zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date1 = null;
			try {
				date1 = simpleDateFormat.parse(systemTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The calendar takes the parsed instant, so the seven minutes below are added to the
			// server-side base time.
			cal = new GregorianCalendar();
			cal.setTime(date1);
		} else {
			cal = Calendar.getInstance(Locale.getDefault());
		}
		// Calendar.add carries across hour and day boundaries, so a clock time of 23:58 becomes
		// 00:05 on the next day.
		cal.add(Calendar.MINUTE, 7);
		// Fields are not zero-padded and the seconds are always "00". Calendar.MONTH is
		// zero-based, hence the +1. For a base of 09:58:30, the result has the clock part 10:5:00
		// rather than 10:05:30.
		String starttime = cal.get(Calendar.YEAR) + "" + "-"
				+ (cal.get(Calendar.MONTH) + 1) + "" + "-"
				+ cal.get(Calendar.DAY_OF_MONTH) + " "
				+ cal.get(Calendar.HOUR_OF_DAY) + ":"
				+ cal.get(Calendar.MINUTE) + ":" + "00";
		return starttime;
	}

	// Demo-mode end time: twelve minutes after the given system time (or now).
	private String getEndTime(String systemTime) {
		// Same flow as getStartTime, including falling back to the device clock when systemTime is
		// null.
		Calendar cal;
		if (systemTime != null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date1 = null;
			try {
				date1 = simpleDateFormat.parse(systemTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cal = new GregorianCalendar();
			// The parsed instant sets the base, so the start and end times derive from the same
			// moment when the same string is passed to both methods.
			cal.setTime(date1);
		} else {
			cal = Calendar.getInstance(Locale.getDefault());
		}
		// Twelve minutes here against seven in getStartTime gives the five-minute demo window.
		cal.add(Calendar.MINUTE, 12);
		// Uses the same unpadded layout as getStartTime: for a base of 09:58:30 the result has the
		// clock part 10:10:00, and for 09:50:00 it is 10:2:00.
		String endtime = cal.get(Calendar.YEAR) + "" + "-"
				+ (cal.get(Calendar.MONTH) + 1) + "" + "-"
				+ cal.get(Calendar.DAY_OF_MONTH) + " "
				+ cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE)
				+ ":" + "00";
		return endtime;
	}

	/**
	 * Checks a salon password for an invite. Both values are sent as query parameters, and the
	 * answer comes back as a RspBooleanEntity, or null on any failure.
	 */
	public RspBooleanEntity validateSalonPassword(String inviteId,
			String invitePassword) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);
		paramMap.put("invitePassword", invitePassword);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "validateSalonPassword", param);
		RspBooleanEntity rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result, RspBooleanEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * Checks with the server whether the given phone number belongs to a seller, returning a
	 * RspBooleanEntity or null.
	 */
	public RspBooleanEntity validateNetSeller(String cellphone) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("cellphone", cellphone);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "validateNetSeller", param);
		RspBooleanEntity rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result, RspBooleanEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}

	/**
	 * Gets a paged ranking of bid prices for a city code, with the page number and size sent as
	 * JSON numbers.
	 */
	public RspGetBidPriceTop getBidPriceTop(String code, int pageNo,
			int pageSize) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("code", code);
		paramMap.put("pageNo", pageNo);
		paramMap.put("pageSize", pageSize);
		String param = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(
				AppContext.getInstance().getHttpServerAddr("SSO"),
				"inviteService", "getBidPriceTop", param);
		RspGetBidPriceTop rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result, RspGetBidPriceTop.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
