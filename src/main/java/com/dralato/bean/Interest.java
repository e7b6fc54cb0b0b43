package com.dralato.bean;

import java.io.Serializable;

/**
 * 提现利息信息
 */
public class Interest implements Serializable {

	private static final long serialVersionUID = 1L;

	private int withdrawCount; // 提现次数
	private double exchangeRate; // 提现费率(百分比)

	public int getWithdrawCount() {
		return withdrawCount;
	}

	public void setWithdrawCount(int withdrawCount) {
		this.withdrawCount = withdrawCount;
	}

	public double getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

}
