package com.dralato.bean;

import java.io.Serializable;

/**
 * 访客回答权限问题的记录
 */
public class UserPermissionQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId; // 被访问的用户Id
	private String visitorId; // 访客Id
	private String questionId; // 问题Id
	private String answer; // 访客填写的答案

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getVisitorId() {
		return visitorId;
	}

	public void setVisitorId(String visitorId) {
		this.visitorId = visitorId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
