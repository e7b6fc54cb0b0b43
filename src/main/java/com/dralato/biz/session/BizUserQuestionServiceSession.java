/*
 * Reads and writes a user's question and answer through the server's "userQuestionService". get
 * sends a flat userId, while update and save send the same nested payload and differ only in the
 * method name they pass to resBase. Each request goes through resBase, which GETs the URL with the
 * inherited mToken. Each method returns null on any exception and does not log it.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;

import java.util.HashMap;
import java.util.Map;

public class BizUserQuestionServiceSession extends BizBaseSession {

	private final String SERVICE = "userQuestionService";

	public BizUserQuestionServiceSession(Context conext) {
		super(conext);
	}

	/**
	 * Shared request step; the SSO address is read from AppContext on every call, and errors
	 * surface as Exception for the callers to swallow.
	 */
	private String resBase(String param, String method) throws Exception {
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance()
				.getHttpServerAddr("SSO"), SERVICE, method,
				param);
		return HttpDataConnector.getContentWidthGET(url, mToken);
	}


	/**
	 * Sends {"userId":...} to method "get" and parses the reply into question.RspGet.
	 */
	public com.dralato.bean.question.RspGet get(String userId){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		String params = new Gson().toJson(paramMap);
		Gson gson = new Gson();
		com.dralato.bean.question.RspGet get = null; 
		try {
			get = gson.fromJson(resBase(params, "get"), 
					com.dralato.bean.question.RspGet.class);
		} catch (Exception e) {
			// failures are ignored; null is returned
		}
		return get;
	}

	public com.dralato.bean.RspStringEntity update(String userId, String question, String answer){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("question", question);
		paramMap.put("answer", answer);

		// The three fields are nested under "userQuestion": userId "u1", question "pet?" and
		// answer "cat" become {"userQuestion":{"userId":"u1","question":"pet?","answer":"cat"}},
		// key order aside, and a null answer is dropped from the inner object.
		Map<String, Object> paramMap2 = new HashMap<String, Object>();
		paramMap2.put("userQuestion", paramMap);

		String params = new Gson().toJson(paramMap2);

		Gson gson = new Gson();
		com.dralato.bean.RspStringEntity result = null; 
		try {
			result = gson.fromJson(resBase(params, "update"), 
					com.dralato.bean.RspStringEntity.class);
		} catch (Exception e) {
			// failures are ignored; null is returned
		}


		return result;
	}
	
	/**
	 * Builds exactly the payload that update builds; the only difference is the server method
	 * "save", so the caller picks between the two.
	 */
	public com.dralato.bean.RspStringEntity save(String userId, String question, String answer){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("question", question);
		paramMap.put("answer", answer);

		Map<String, Object> paramMap2 = new HashMap<String, Object>();
		paramMap2.put("userQuestion", paramMap);

		String params = new Gson().toJson(paramMap2);

		Gson gson = new Gson();
		com.dralato.bean.RspStringEntity result = null; 
		try {
			result = gson.fromJson(resBase(params, "save"), 
					com.dralato.bean.RspStringEntity.class);
		} catch (Exception e) {
			// failures are ignored; null is returned
		}


		return result;
	}
	
	/**
	 * Mirrors the three keys that update and save put in their nested map; those methods build
	 * plain maps, not instances of this class.
	 */
	private class userQuestion{
		
		private String userId;
		private String question;
		private String answer;
		
		/**
		 * 获取userId
		 * @return userId userId
		 */
		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
		/**
		 * 获取question
		 * @return question question
		 */
		public String getQuestion() {
			return question;
		}

		public void setQuestion(String question) {
			this.question = question;
		}
		/**
		 * 获取answer
		 * @return answer answer
		 */
		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}
		
	}

}
