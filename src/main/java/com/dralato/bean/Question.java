package com.dralato.bean;

import java.io.Serializable;

/**
 * 用户设置的权限问题
 */
public class Question implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 问题Id
	private String question; // 问题
	private String answer; // 答案

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
