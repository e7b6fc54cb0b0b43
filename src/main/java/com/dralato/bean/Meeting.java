package com.dralato.bean;

import java.io.Serializable;

/**
 * 沙龙时间配置（分钟偏移），读自 assets/meeting.xml
 */
public class Meeting implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id; // 1:开发版 2:正式版
	private int signtimestart; // 签到开始
	private int signtimeend; // 签到结束
	private int bidtimestart; // 竞价开始
	private int bidtimeend; // 竞价结束
	private int endsigntime; // 签退

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSigntimestart() {
		return signtimestart;
	}

	public void setSigntimestart(int signtimestart) {
		this.signtimestart = signtimestart;
	}

	public int getSigntimeend() {
		return signtimeend;
	}

	public void setSigntimeend(int signtimeend) {
		this.signtimeend = signtimeend;
	}

	public int getBidtimestart() {
		return bidtimestart;
	}

	public void setBidtimestart(int bidtimestart) {
		this.bidtimestart = bidtimestart;
	}

	public int getBidtimeend() {
		return bidtimeend;
	}

	public void setBidtimeend(int bidtimeend) {
		this.bidtimeend = bidtimeend;
	}

	public int getEndsigntime() {
		return endsigntime;
	}

	public void setEndsigntime(int endsigntime) {
		this.endsigntime = endsigntime;
	}

}
