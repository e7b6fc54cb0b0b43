/*
 * Client-side calls to the server's "requirementService" for invite requirements and for several
 * identity checks (real name, car, estate, education), plus one call that saves the real-name
 * check on a second service. Most public methods put their arguments into a HashMap and serialize
 * it with Gson into a JSON string. They pass that string and a method name to resBase, which
 * builds the URL on the "SSO" server address and issues a GET carrying the inherited mToken; the
 * JSON reply is parsed into a response bean. The two invite-requirement methods let any exception
 * reach the caller, while every other method prints it and returns null, so callers must check for
 * null.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.requirement.RspGetInviteRequirementList;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;

import java.util.HashMap;
import java.util.Map;

public class BizRequirementServiceSession extends BizBaseSession {

	/**
	 * Service name that resBase puts into each URL it builds.
	 */
	private final String SERVICE = "requirementService";

	public BizRequirementServiceSession(Context conext) {
		super(conext);
	}

	/**
	 * Shared request step: the server address is read from AppContext on every call, and the GET
	 * carries mToken from BizBaseSession. Any failure, whether building the URL or during the
	 * request, surfaces as Exception, which the callers either rethrow or catch.
	 */
	private String resBase(String param, String method) throws Exception {
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance()
				.getHttpServerAddr("SSO"), SERVICE, method,
				param);
		return HttpDataConnector.getContentWidthGET(url, mToken);
	}

	/**
	 * Sends demand and userId to saveInviteRequirement; for example demand "need a driver" and
	 * userId "u1" become {"demand":"need a driver","userId":"u1"}, key order aside. Network or
	 * parse errors propagate to the caller instead of yielding null.
	 */
	public com.dralato.bean.RspStringEntity saveInviteRequirement(String demand,String userId)
			throws Exception {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Gson omits null map values by default, so a null argument drops its key from the JSON
		// rather than sending null; the same holds for every payload in these classes.
		paramMap.put("demand", demand);
		paramMap.put("userId", userId);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		return gson.fromJson(resBase(params, "saveInviteRequirement"), RspStringEntity.class);
	}

	/**
	 * Fetches the invite-requirement list for userId as RspGetInviteRequirementList; like
	 * saveInviteRequirement it throws rather than returning null.
	 */
	public com.dralato.bean.requirement.RspGetInviteRequirementList getInviteRequirement(String userId)
			throws Exception {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		return gson.fromJson(resBase(params, "getInviteRequirement"), RspGetInviteRequirementList.class);
	}

	/**
	 * Looks up the real-name check for userId; any exception, including a malformed reply that
	 * Gson rejects, is printed and null is returned.
	 */
	public com.dralato.bean.requirement.RspGetRealNameAuthentication getRealNameAuthentication(String userId){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		com.dralato.bean.requirement.RspGetRealNameAuthentication mRsp = null; 
		try {
			mRsp =  gson.fromJson(resBase(params, "getRealNameAuthentication"), com.dralato.bean.requirement.RspGetRealNameAuthentication.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRsp;
	}

	/**
	 * All ten arguments go as string fields named after the parameters; since every parameter is a
	 * String, a call with arguments in the wrong order still compiles and silently sends swapped
	 * values.
	 */
	public com.dralato.bean.RspStringEntity saveRealNameAuthentication(String userId,String userName,String idCard,String photoFront,String photoNegative,
			String referee,String birthday,String sex,String holdIdcard,String portrait){

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("userName", userName);
		paramMap.put("idCard", idCard);
		paramMap.put("photoFront", photoFront);
		paramMap.put("photoNegative", photoNegative);
		paramMap.put("referee", referee);
		paramMap.put("birthday", birthday);
		paramMap.put("sex", sex);
		paramMap.put("holdIdcard", holdIdcard);
		paramMap.put("portrait", portrait);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		com.dralato.bean.RspStringEntity mRsp = null; 
		try {
			// this call goes to userAuthenticationService, not requirementService
			String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), "userAuthenticationService", "saveRealNameAuthentication", params);
			// Same GET-and-parse as resBase, written out here because resBase always uses
			// requirementService as the service.
			mRsp = gson.fromJson(HttpDataConnector.getContentWidthGET(url, mToken), com.dralato.bean.RspStringEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return mRsp;
	}


	/**
	 * Sends userId with the driving and vehicle license values and images; on any error the trace
	 * is printed and null is returned.
	 */
	public com.dralato.bean.RspStringEntity saveRealCarAuthentication(String userId,String drivingLicense,
			String drivingImage,String vehicleLicense,String vehicleImage){

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("drivingLicense", drivingLicense);
		paramMap.put("drivingImage", drivingImage);
		paramMap.put("vehicleLicense", vehicleLicense);
		paramMap.put("vehicleImage", vehicleImage);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		com.dralato.bean.RspStringEntity mRsp = null; 
		try {
			mRsp = gson.fromJson(resBase(params, "saveRealCarAuthentication"), com.dralato.bean.RspStringEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRsp;
	}

	/**
	 * Parses the reply into RspGetRealNameAuthentication, the same bean used by the real-name,
	 * estate and education lookups, so all four share one response shape.
	 */
	public com.dralato.bean.requirement.RspGetRealNameAuthentication getRealCarAuthentication(String userId){

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		com.dralato.bean.requirement.RspGetRealNameAuthentication mRsp = null; 
		try {
			mRsp = gson.fromJson(resBase(params, "getRealCarAuthentication"), com.dralato.bean.requirement.RspGetRealNameAuthentication.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRsp;
	}


	/**
	 * Sends userId, userName, estateId and imageId; on any error null is returned.
	 */
	public com.dralato.bean.RspStringEntity saveRealEstateAuthentication(String userId,String userName,
			String estateId,String imageId){

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("userName", userName);
		paramMap.put("estateId", estateId);
		paramMap.put("imageId", imageId);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		com.dralato.bean.RspStringEntity mRsp = null; 
		try {
			mRsp = gson.fromJson(resBase(params, "saveRealEstateAuthentication"), com.dralato.bean.RspStringEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRsp;

	}

	/**
	 * Reads the estate check for userId into the shared RspGetRealNameAuthentication bean; null on
	 * any error.
	 */
	public com.dralato.bean.requirement.RspGetRealNameAuthentication getRealEstateAuthentication(String userId){


		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		com.dralato.bean.requirement.RspGetRealNameAuthentication mRsp = null; 
		try {
			mRsp = gson.fromJson(resBase(params, "getRealEstateAuthentication"), 
					com.dralato.bean.requirement.RspGetRealNameAuthentication.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRsp;
	}


	/**
	 * Sends highestEducation, educationNumber and imageId for userId; null on any error.
	 */
	public RspStringEntity saveRealEducationAuthentication(String userId,String highestEducation
			,String educationNumber, String imageId){

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("highestEducation", highestEducation);
		paramMap.put("educationNumber", educationNumber);
		paramMap.put("imageId", imageId);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		com.dralato.bean.RspStringEntity mRsp = null; 
		try {
			mRsp = gson.fromJson(resBase(params, "saveRealEducationAuthentication"), 
					com.dralato.bean.RspStringEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRsp;

	}

	public com.dralato.bean.requirement.RspGetRealNameAuthentication getRealEducationAuthentication(String userId){


		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		com.dralato.bean.requirement.RspGetRealNameAuthentication mRsp = null; 
		try {
			mRsp = gson.fromJson(resBase(params, "getRealEducationAuthentication"), 
					com.dralato.bean.requirement.RspGetRealNameAuthentication.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRsp;

	}

	/**
	 * Fetches the combined authentication reply for userId in one request, parsed into its own
	 * bean RspGetAuthenticationAll rather than the shared one; null on any error.
	 */
	public com.dralato.bean.requirement.RspGetAuthenticationAll getAuthenticationAll(String userId){

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		com.dralato.bean.requirement.RspGetAuthenticationAll mRsp = null; 
		try {
			mRsp = gson.fromJson(resBase(params, "getAuthenticationAll"), 
					com.dralato.bean.requirement.RspGetAuthenticationAll.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRsp;

	}

}
