package com.dralato.bean;

import java.io.Serializable;

/**
 * 可选会面时间
 */
public class DateMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 时间Id
	private String timeStr; // 时间文字
	private boolean canBeUsed; // 是否可选

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public boolean isCanBeUsed() {
		return canBeUsed;
	}

	public void setCanBeUsed(boolean canBeUsed) {
		this.canBeUsed = canBeUsed;
	}

}
