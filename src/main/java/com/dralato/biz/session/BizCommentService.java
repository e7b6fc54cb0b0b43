/*
 * Builds and sends comment requests: it fetches comment pages, saves ratings of people or
 * addresses in ordinary and salon variants, lists participants and asks whether a user has already
 * rated. Each method packs its arguments into a map, serializes the map with Gson and appends it
 * to a "commentService" URL on the "SSO" server. It then issues a GET with the token from
 * BizBaseSession and maps the reply onto a bean. The save methods nest the field map under a "str"
 * key, with imageId beside it when they take one. Those that take a Map of users join its keys
 * into one semicolon-separated parentId string. Network failures are printed and turn into a null
 * result.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.bean.RspGetKeepAnAppointment;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.bean.invite.RspJudgeIsEvaluate;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;
import com.dralato.network.NetAccessException;

import java.util.HashMap;
import java.util.Map;

public class BizCommentService extends BizBaseSession {


	public BizCommentService(Context conext) {
		super(conext);
	}

	/*************************************************获取点评列表************************************************/

	public RspGetComment.GetComment getComment(String parentId, String type,
			int pageSize, int pageNo, String sort) {

		// pageSize and pageNo go out as JSON numbers and the rest as strings; nothing here checks
		// their values before sending.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("parentId", parentId);// -邀约用户ID/活动ID/-公共类型（美食/玩乐/美景）--传什么类型进来就是查询什么类型的评论.
		paramMap.put("type", type);
		paramMap.put("pageSize", pageSize);// 当前页的团数量
		paramMap.put("pageNo", pageNo);// 页数
		paramMap.put("sort", sort);// 排序.ASC正序 DESC逆序

		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext
				.getInstance().getHttpServerAddr(
						"SSO"), "commentService",
				"getComment", params);

		RspGetComment.GetComment MessageList = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			RspGetComment rspGetInviteMessageList = gson.fromJson(result,
					RspGetComment.class);

			// Unlike the other getters, this one unwraps the envelope and keeps only its result,
			// so null can mean a network failure, an empty reply or an envelope with no result.
			if (rspGetInviteMessageList != null) {
				MessageList = rspGetInviteMessageList.getResult();
			}

		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		// Callers get the inner GetComment, never the RspGetComment wrapper or its other fields.
		return MessageList;
	}

	/** 点评提交 **/
	public RspStringEntity saveComment(String fromId, String type,
			String content, String parentId, String toId, String imageId,
			String time, String inviteId, boolean isCryptonym) {
		// fromId and toId both go into the field map; imageId is the one argument kept out of it.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("fromId", fromId);// 点评人ID
		paramMap.put("type", type);// 点评类型
		paramMap.put("content", content);
		paramMap.put("parentId", parentId);// 队长
		paramMap.put("toId", toId);// 被点评人ID
		paramMap.put("time", time);// 点评时间
		paramMap.put("inviteId", inviteId);// 邀约id
		paramMap.put("isCryptonym", isCryptonym);// 是否匿名

		// The server receives a two-level object: the fields above under "str" and imageId at the
		// top, e.g. {"str":{"fromId":"u1",...},"imageId":"img1"}, with isCryptonym as a JSON
		// boolean.
		Map<String, Object> parent = new HashMap<String, Object>();
		parent.put("str", paramMap);
		parent.put("imageId", imageId);

		// Serializing the outer map writes the inner field map as a nested JSON object, not as a
		// quoted string.
		String params = new Gson().toJson(parent);
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext
				.getInstance().getHttpServerAddr(
						"SSO"), "commentService",
				"saveComment", params);
		RspStringEntity rsp = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			// A non-null RspStringEntity only means the reply parsed; whether the save succeeded
			// has to be read from the bean itself.
			rsp = gson.fromJson(result, RspStringEntity.class);
		} catch (NetAccessException e) {
			e.printStackTrace();
		}

		return rsp;
	}

	/** 点评提交 **/
	public RspStringEntity saveComment(String fromId, String type,
			String content, Map<String,User> parentId ,
			String attitudeScore, String imageId, String time,
			String punctualScore, String contentScore, String score,
			String inviteId, boolean isCryptonym) {
		
		// Only the map's keys are used and the User values are ignored. With two or more entries
		// each key gets a trailing semicolon, so keys a and b give "a;b;" in the map's iteration
		// order. A single key a gives "a", an empty map gives an empty string, and a null map
		// throws NullPointerException here.
		StringBuilder ids = new StringBuilder();
		if(parentId.size()>1){
			for(String key:parentId.keySet()){
				ids.append(key+";");
			}
		}else{
			for(String key:parentId.keySet()){
				ids.append(key);
			}
		}
		
		
		// The separate score strings are sent as given; score is not computed from the other three
		// here.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("fromId", fromId);// 点评人ID
		paramMap.put("type", type);// 点评类型
		paramMap.put("content", content);
		// The joined id string takes the place of the single parentId of the other overload; both
		// overloads post to the same saveComment operation.
		paramMap.put("parentId", ids.toString());// 用户
		paramMap.put("attitudeScore", attitudeScore);// 态度分数
		paramMap.put("punctualScore", punctualScore);// 准时分数
		paramMap.put("contentScore", contentScore);// 技能分数
		paramMap.put("score", score);// 总分 空间（地址）分数
		paramMap.put("time", time);// 点评时间
		paramMap.put("inviteId", inviteId);// 邀约id
		paramMap.put("isCryptonym", isCryptonym);// 是否匿名

		Map<String, Object> parent = new HashMap<String, Object>();
		parent.put("str", paramMap);
		parent.put("imageId", imageId);

		String params = new Gson().toJson(parent);

		String url = HttpDataConnector.appendUrlWithOutToken(AppContext
				.getInstance().getHttpServerAddr(
						"SSO"), "commentService",
				"saveComment", params);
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
	
	
	// 用户点评提交
	public RspStringEntity saveUserComment(String fromId, String type,
			String content, Map<String,User> parentId ,
			String attitudeScore, String time,
			String punctualScore, String contentScore, String score,
			String inviteId, boolean isCryptonym) {
		// Same joining rule as the rating overload of saveComment: keys only, with a trailing
		// semicolon after each when there are two or more.
		StringBuilder ids = new StringBuilder();
		if(parentId.size()>1){
			for(String key:parentId.keySet()){
				ids.append(key+";");
			}
		}else{
			for(String key:parentId.keySet()){
				ids.append(key);
			}
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("fromId", fromId);// 点评人ID
		paramMap.put("type", type);// 点评类型
		paramMap.put("content", content);
		paramMap.put("parentId", ids.toString());// 用户ID（以分号;隔开）
		paramMap.put("attitudeScore", attitudeScore);// 态度分数
		paramMap.put("punctualScore", punctualScore);// 准时分数
		paramMap.put("contentScore", contentScore);// 技能分数
		paramMap.put("score", score);// 总分
		paramMap.put("time", time);// 点评时间
		paramMap.put("inviteId", inviteId);// 邀约id
		paramMap.put("isCryptonym", isCryptonym);// 是否匿名

		Map<String, Object> parent = new HashMap<String, Object>();
		// No imageId is taken, so the top-level object holds only "str", and the operation is
		// saveUserComment instead of saveComment.
		parent.put("str", paramMap);

		String params = new Gson().toJson(parent);

		String url = HttpDataConnector.appendUrlWithOutToken(AppContext
				.getInstance().getHttpServerAddr(
						"SSO"), "commentService",
				"saveUserComment", params);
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
	 * Address ratings replace the three person scores with service, environment and traffic scores
	 * and take a single parentId string. There is no isCryptonym field, and the request goes to
	 * the same saveComment operation as the person ratings.
	 */
	public RspStringEntity saveAddressComment(String fromId, String type,
			String content, String parentId,
			String serviceScore, String imageId, String time,
			String environmentScore, String trafficScore, String score,
			String inviteId) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("fromId", fromId);// 点评人ID
		paramMap.put("type", type);// 点评类型
		paramMap.put("content", content);
		paramMap.put("parentId", parentId);// 地址
		paramMap.put("serviceScore", serviceScore);// 服务分数
		paramMap.put("environmentScore", environmentScore);// 环境分数
		paramMap.put("trafficScore", trafficScore);//交通分数
		paramMap.put("score", score);// 总分 空间（地址）分数
		paramMap.put("time", time);// 点评时间
		paramMap.put("inviteId", inviteId);// 邀约id

		Map<String, Object> parent = new HashMap<String, Object>();
		parent.put("str", paramMap);
		parent.put("imageId", imageId);

		String params = new Gson().toJson(parent);
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext
				.getInstance().getHttpServerAddr(
						"SSO"), "commentService",
				"saveComment", params);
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

	/*************************************************获取参与者列表************************************************/

	public RspGetKeepAnAppointment getKeepAnAppointment(String inviteId, 
			String keyword, int pageSize, int pageNo) {

		// keyword is sent as given; a null keyword is left out of the JSON by Gson's default null
		// handling.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);// -邀约用户ID
		paramMap.put("keyword", keyword);
		paramMap.put("pageSize", pageSize);// 当前页的团数量
		paramMap.put("pageNo", pageNo);// 页数;
		

		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext
				.getInstance().getHttpServerAddr(
						"SSO"), "commentService",
				"getKeepAnAppointment", params);

		RspGetKeepAnAppointment MessageList = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			// The whole reply bean is returned, unlike getComment, which unwraps its envelope.
			MessageList = gson.fromJson(result, RspGetKeepAnAppointment.class);

			
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		return MessageList;
	}
	
	
	
	/*********************************judgeIsEvaluate*******************************************************************/
	
	
	public RspJudgeIsEvaluate judgeIsEvaluate(String inviteId, 
			String userId) {

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);// 邀约用户ID
		paramMap.put("userId", userId);//用户ID
		
		

		String params = new Gson().toJson(paramMap);
		// Differs from judgeSalonIsEvaluate only in the operation name; both map the reply onto
		// RspJudgeIsEvaluate.
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext
				.getInstance().getHttpServerAddr(
						"SSO"), "commentService",
				"judgeIsEvaluate", params);

		RspJudgeIsEvaluate MessageList = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			MessageList = gson.fromJson(result, RspJudgeIsEvaluate.class);

			
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		return MessageList;
	}
	

	
	
	/*********************************沙龙总结*******************************************************************/

	/** 沙龙总结是否已点评 **/
	public RspJudgeIsEvaluate judgeSalonIsEvaluate(String inviteId, 
			String userId) {

		// Same two parameters as judgeIsEvaluate; only the operation name judgeSalonIsEvaluate
		// differs.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);// 邀约用户ID
		paramMap.put("userId", userId);//用户ID
		
		

		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext
				.getInstance().getHttpServerAddr(
						"SSO"), "commentService",
				"judgeSalonIsEvaluate", params);

		RspJudgeIsEvaluate MessageList = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			MessageList = gson.fromJson(result, RspJudgeIsEvaluate.class);

			
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		return MessageList;
	}
	
	/** user沙龙总结*点评提交* */
	public RspStringEntity saveSalonCommentUser(String fromId, String type,
			String content, Map<String,User> parentId ,
			String attitudeScore, String imageId, String time,
			String punctualScore, String contentScore, String score,
			String inviteId, boolean isCryptonym) {
		
		// Builds parentId by the same rule as saveComment: two keys a and b become "a;b;", and one
		// key a stays "a".
		StringBuilder ids = new StringBuilder();
		if(parentId.size()>1){
			for(String key:parentId.keySet()){
				ids.append(key+";");
			}
		}else{
			for(String key:parentId.keySet()){
				ids.append(key);
			}
		}
		
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("fromId", fromId);// 点评人ID
		paramMap.put("type", type);// 点评类型
		paramMap.put("content", content);
		paramMap.put("parentId", ids.toString());// 用户
		paramMap.put("attitudeScore", attitudeScore);// 态度分数
		paramMap.put("punctualScore", punctualScore);// 准时分数
		paramMap.put("contentScore", contentScore);// 技能分数
		paramMap.put("score", score);// 总分 空间（地址）分数
		paramMap.put("time", time);// 点评时间
		paramMap.put("inviteId", inviteId);// 邀约id
		paramMap.put("isCryptonym", isCryptonym);// 是否匿名

		Map<String, Object> parent = new HashMap<String, Object>();
		parent.put("str", paramMap);
		parent.put("imageId", imageId);

		String params = new Gson().toJson(parent);

		// Person and address salon ratings share the saveSalonComment operation. What differs is
		// the set of fields inside "str": person scores here, and service, environment and traffic
		// scores in saveSalonCommentAddress.
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext
				.getInstance().getHttpServerAddr(
						"SSO"), "commentService",
				"saveSalonComment", params);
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
	
	
	/** 沙龙地址点评 **/
	public RspStringEntity saveSalonCommentAddress(String fromId, String type,
			String content, String parentId,
			String serviceScore, String imageId, String time,
			String environmentScore, String trafficScore, String score,
			String inviteId, boolean isCryptonym) {
		// Unlike saveAddressComment, this salon variant also sends isCryptonym.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("fromId", fromId);// 点评人ID
		paramMap.put("type", type);// 点评类型
		paramMap.put("content", content);
		paramMap.put("parentId", parentId);// 地址
		paramMap.put("serviceScore", serviceScore);// 服务分数
		paramMap.put("environmentScore", environmentScore);// 环境分数
		paramMap.put("trafficScore", trafficScore);//交通分数
		paramMap.put("score", score);// 总分 空间（地址）分数
		paramMap.put("time", time);// 点评时间
		paramMap.put("inviteId", inviteId);// 邀约id
		paramMap.put("isCryptonym", isCryptonym);// 是否匿名

		Map<String, Object> parent = new HashMap<String, Object>();
		parent.put("str", paramMap);
		parent.put("imageId", imageId);

		String params = new Gson().toJson(parent);
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext
				.getInstance().getHttpServerAddr(
						"SSO"), "commentService",
				"saveSalonComment", params);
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
	
	
	/** 沙龙参与者 **/
	
	
	/*************************************************获取参与者列表************************************************/

	public RspGetKeepAnAppointment getSalonKeepAnAppointment(String inviteId, 
			String userId,String keyword, int pageSize, int pageNo) {

		// Same request as getKeepAnAppointment plus a userId, sent to the
		// getSalonKeepAnAppointment operation.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("inviteId", inviteId);// -邀约用户ID
		paramMap.put("userId", userId);//用户ID
		paramMap.put("keyword", keyword);
		paramMap.put("pageSize", pageSize);// 当前页的团数量
		paramMap.put("pageNo", pageNo);// 页数

		String params = new Gson().toJson(paramMap);
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext
				.getInstance().getHttpServerAddr(
						"SSO"), "commentService",
				"getSalonKeepAnAppointment", params);


		RspGetKeepAnAppointment MessageList = null;
		try {
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			MessageList = gson.fromJson(result, RspGetKeepAnAppointment.class);

			
		} catch (NetAccessException e) {
			e.printStackTrace();
		}
		// Null on a network failure or an empty reply, as elsewhere in this class.
		return MessageList;
	}
	
}
