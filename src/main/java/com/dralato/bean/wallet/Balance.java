package com.dralato.bean.wallet;

import java.io.Serializable;

/**
 * 余额及余额操作记录
 */
public class Balance implements Serializable {

	private static final long serialVersionUID = 1L;

	private double userBalance; // 用户余额
	private double money; // 操作金额
	private String type; // 操作类型
	private String status; // 处理状态
	private String date; // 处理时间

	public double getUserBalance() {
		return userBalance;
	}

	public void setUserBalance(double userBalance) {
		this.userBalance = userBalance;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
