package com.dralato.bean;

import java.io.Serializable;

/**
 * 个人评价
 */
public class YYEvaluateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int logoRes; // 头像资源
	private String name; // 名字
	private String content; // 内容
	private String time; // 时间
	private int score; // 评分

	public int getLogoRes() {
		return logoRes;
	}

	public void setLogoRes(int logoRes) {
		this.logoRes = logoRes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
