package com.dralato.bean;

import android.graphics.Bitmap;

/**
 * 我的会面
 */
public class YYMettingBean {

	private Bitmap icon; // 头像
	private String name; // 名字
	private String content; // 内容
	private String time; // 时间(html)

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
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

}
