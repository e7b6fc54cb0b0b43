package com.dralato.bean.event;

/**
 * 约他：选定时间和地点后发出的事件（eventType 1012）
 *
 */
public class AppointHimEvent extends YYEvent{

	private String startTime;

	private String endTime;

	private String sellerId;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

}
