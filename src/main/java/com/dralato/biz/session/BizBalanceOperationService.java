/*
 * Wraps the balance, recharge, withdrawal, bank-card and interest calls of one remote service in
 * blocking methods that each take plain arguments and return a parsed response bean. Every method
 * follows the same path: it puts the arguments into a map and turns the map into a JSON string
 * with Gson. That string, the fixed service name and a per-method operation name are passed to
 * HttpDataConnector.appendUrlWithOutToken against the "SSO" server address. The URL is fetched by
 * GET with the token inherited from BizBaseSession, and Gson maps the reply onto the bean type. A
 * network failure is printed and comes back as null, so callers must null-check every result.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.wallet.RspGetDefaultBankCard;
import com.dralato.bean.wallet.RspGetInterest;
import com.dralato.bean.wallet.RspGetMyBalance;
import com.dralato.bean.wallet.RspGetUserBalanceOperationList;
import com.dralato.bean.wallet.RspGetUserBankCardList;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;
import com.dralato.network.NetAccessException;

import java.util.HashMap;
import java.util.Map;

public class BizBalanceOperationService extends BizBaseSession {

	/**
	 * Service segment shared by all ten URLs built in this class; only the operation name passed
	 * beside it changes from method to method.
	 */
	private final static String SERVICE = "balanceOperationService";
	
		
	/**
	 * The token is read once by the superclass constructor, so a token stored after this object is
	 * built is not used by its requests.
	 */
	public BizBalanceOperationService(Context conext) {
		super(conext);
	}

	/* ************************************我的余额*****************************************************/
	public RspGetMyBalance getMyBalance(String userId) {
			
		// A HashMap keeps no insertion order, so the order of keys in the resulting JSON is not
		// the order of these put calls.
		Map<String,Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);//用户ID
	
		// With Gson's default settings a map entry whose value is null is left out, so a null
		// userId drops the key from the JSON rather than sending null.
		String params = new Gson().toJson(paramMap);
		// The JSON parameters travel inside the URL built here, and the request goes out through
		// the GET helper, even for the calls in this class that change data.
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), 
				SERVICE, "getMyBalance", params);
		
		RspGetMyBalance rspInviteInfoBean = null;
		try {
			// Returns the reply body directly, so this method waits on the network; only
			// NetAccessException is caught below.
			String result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			// Gson returns null for a null or empty reply. A reply that is not valid JSON raises
			// JsonSyntaxException, which is not a NetAccessException and so escapes this method.
			rspInviteInfoBean = gson.fromJson(result, RspGetMyBalance.class);

		} catch (NetAccessException e) {
			// The failure is only printed; the bean stays null and that null is what the caller
			// receives.
			e.printStackTrace();
		} 

		// Null means either a network failure or an empty reply; the caller cannot tell the two
		// apart.
		return rspInviteInfoBean;
	}
	/*************************************提交充值申请单***************************************************************/
		
		public RspStringEntity submitChargeApplication(String sellerId, String money,String type,String userId) {
				
			// All four values, the amount included, are sent as strings exactly as given, for
			// example money "100.00" becomes "money":"100.00"; no parsing or range check happens
			// here.
			Map<String,Object> paramMap = new HashMap<String, Object>();
			paramMap.put("sellerId", sellerId);//	卖
			paramMap.put("money", money);//	充值金额
			paramMap.put("type",type);
			paramMap.put("userId", userId);//用户Id
			
			String params = new Gson().toJson(paramMap);
			String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), 
					SERVICE, "submitChargeApplication", params);
			
			RspStringEntity rspInviteInfoBean = null;
			try {
				String result = HttpDataConnector.getContentWidthGET(url, mToken);
				Gson gson = new Gson();
				rspInviteInfoBean = gson.fromJson(result, RspStringEntity.class);

			} catch (NetAccessException e) {
				e.printStackTrace();
			} 

			return rspInviteInfoBean;
		}
		
		/*************************************getUserBalanceOperationList获取所有充值提现列表信息***************************************************************/
		
		public RspGetUserBalanceOperationList getUserBalanceOperationList(String userId, int pageSize,int pageNo) {
				
			// pageSize and pageNo are ints, so Gson writes them as JSON numbers, e.g. pageSize 10
			// and pageNo 1 give "pageSize":10,"pageNo":1 beside the quoted userId; zero or
			// negative values are sent unchecked.
			Map<String,Object> paramMap = new HashMap<String, Object>();
			paramMap.put("pageSize", pageSize);//	当前页的团数量
			paramMap.put("pageNo", pageNo);//	页数
			paramMap.put("userId",userId);
			
			String params = new Gson().toJson(paramMap);
			String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), 
					SERVICE, "getUserBalanceOperationList", params);
			
			RspGetUserBalanceOperationList rspInviteInfoBean = null;
			try {
				String result = HttpDataConnector.getContentWidthGET(url, mToken);
				Gson gson = new Gson();
				rspInviteInfoBean = gson.fromJson(result, RspGetUserBalanceOperationList.class);

			} catch (NetAccessException e) {
				e.printStackTrace();
			} 

			return rspInviteInfoBean;
		}

		/*************************************changeChargeApplicationStatus改变申请单状态***************************************************************/

		public RspStringEntity changeChargeApplicationStatus(String id) {
				
			Map<String,Object> paramMap = new HashMap<String, Object>();
			// Only the application id goes into the request; no status value is among the
			// parameters.
			paramMap.put("id", id);//充值申请的ID

			String params = new Gson().toJson(paramMap);
			String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), 
					SERVICE, "changeChargeApplicationStatus", params);
			
			RspStringEntity rspInviteInfoBean = null;
			try {
				String result = HttpDataConnector.getContentWidthGET(url, mToken);
				Gson gson = new Gson();
				rspInviteInfoBean = gson.fromJson(result, RspStringEntity.class);

			} catch (NetAccessException e) {
				e.printStackTrace();
			} 

			return rspInviteInfoBean;
		}
		/*************************************changeUserBankCard绑定或修改银行卡信息接口***************************************************************/

				public RspStringEntity changeUserBankCard(String userId,String cardName, String bankName, String bankCardNumber ,String branchName, String bankCardId ,String bankType) {
						
					// All seven card fields go into one map; any argument passed as null, such as
					// bankCardId, is dropped from the JSON by Gson rather than sent as null.
					Map<String,Object> paramMap = new HashMap<String, Object>();
					paramMap.put("userId", userId);//用户ID
					paramMap.put("cardName", cardName);//银行卡所属人
					paramMap.put("bankName", bankName);//	银行卡名称
					paramMap.put("bankCardNumber", bankCardNumber);//	银行账号
					paramMap.put("branchName", branchName);//开户行
					paramMap.put("bankCardId", bankCardId);//银行卡账号ID
					paramMap.put("bankType", bankType);//卡的类型
					
					String params = new Gson().toJson(paramMap);
					String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), 
							SERVICE, "changeUserBankCard", params);
					
					RspStringEntity rspInviteInfoBean = null;
					try {
						String result = HttpDataConnector.getContentWidthGET(url, mToken);
						Gson gson = new Gson();
						rspInviteInfoBean = gson.fromJson(result, RspStringEntity.class);

					} catch (NetAccessException e) {
						e.printStackTrace();
					} 

					return rspInviteInfoBean;
				}
				/*************************************getUserBankCardList查询提的银行卡账号***************************************************************/

				public RspGetUserBankCardList getUserBankCardList(String userId) {
						
					// Same single-key request as getMyBalance, but the reply is mapped onto
					// RspGetUserBankCardList.
					Map<String,Object> paramMap = new HashMap<String, Object>();
					paramMap.put("userId", userId);//用户ID
					
					String params = new Gson().toJson(paramMap);
					String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), 
							SERVICE, "getUserBankCardList", params);
					
					RspGetUserBankCardList rspInviteInfoBean = null;
					try {
						String result = HttpDataConnector.getContentWidthGET(url, mToken);
						Gson gson = new Gson();
						rspInviteInfoBean = gson.fromJson(result, RspGetUserBankCardList.class);

					} catch (NetAccessException e) {
						e.printStackTrace();
					} 

					return rspInviteInfoBean;
				}
				
				/*************************************submitWithdrawChargeApplication提现接口***************************************************************/

				public RspStringEntity submitWithdrawChargeApplication(String sellerId, String money, String userId , String bankCardId) {
						
					// A withdrawal carries the target bankCardId on top of the charge-application
					// fields and has no type field; money again stays a string as given.
					Map<String,Object> paramMap = new HashMap<String, Object>();
					paramMap.put("userId", userId);//用户ID
					paramMap.put("money", money);//提现金额
					paramMap.put("sellerId", sellerId);
					paramMap.put("bankCardId", bankCardId);
					
					String params = new Gson().toJson(paramMap);
					String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), 
							SERVICE, "submitWithdrawChargeApplication", params);
					
					RspStringEntity rspInviteInfoBean = null;
					try {
						String result = HttpDataConnector.getContentWidthGET(url, mToken);
						Gson gson = new Gson();
						rspInviteInfoBean = gson.fromJson(result, RspStringEntity.class);

					} catch (NetAccessException e) {
						e.printStackTrace();
					} 

					return rspInviteInfoBean;
				}
				
		/**
		 * 
		 * 自动绑定 银行卡 信息
		 */

		public RspGetDefaultBankCard getDefaultBankCard(String userId ) {
					
			Map<String,Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userId", userId);//用户ID
			
			String params = new Gson().toJson(paramMap);
			String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), 
					SERVICE, "getDefaultBankCard", params);
			
			RspGetDefaultBankCard rspInviteInfoBean = null;
			try {
				String result = HttpDataConnector.getContentWidthGET(url, mToken);
				Gson gson = new Gson();
				// A reply whose JSON lacks the bean's fields still yields a bean with those fields
				// at their defaults, so a non-null result does not prove that card data came back.
				rspInviteInfoBean = gson.fromJson(result, RspGetDefaultBankCard.class);

			} catch (NetAccessException e) {
				e.printStackTrace();
			} 

			return rspInviteInfoBean;
		}// getDefaultBankCard
		
		
		
		
		/**
		 * 
		 * 
		 * 获取 利息
		 */

		public RspGetInterest getInterest(String userId) {
					
			Map<String,Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userId", userId);//用户ID
			
			String params = new Gson().toJson(paramMap);
			String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), 
					SERVICE, "getInterest", params);
			
			RspGetInterest rspInviteInfoBean = null;
			try {
				String result = HttpDataConnector.getContentWidthGET(url, mToken);
				Gson gson = new Gson();
				rspInviteInfoBean = gson.fromJson(result, RspGetInterest.class);

			} catch (NetAccessException e) {
				e.printStackTrace();
			} 

			return rspInviteInfoBean;
		}// getInterest
		
		
		
		
		
		
		/*************************************deleteUserBankCard删除收款账号***************************************************************/

		public RspStringEntity deleteUserBankCard(String userId, String id) {
				
			// Both the owner's userId and the record id are sent in one JSON object, for example
			// {"userId":"u1","id":"c9"}, with key order left to the HashMap.
			Map<String,Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userId", userId);
			paramMap.put("id", id);
			String params = new Gson().toJson(paramMap);
			String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"), 
					SERVICE, "deleteUserBankCard", params);
			
			RspStringEntity rspInviteInfoBean = null;
			try {
				String result = HttpDataConnector.getContentWidthGET(url, mToken);
				Gson gson = new Gson();
				rspInviteInfoBean = gson.fromJson(result, RspStringEntity.class);

			} catch (NetAccessException e) {
				e.printStackTrace();
			} 

			return rspInviteInfoBean;
		}

}
