package com.dralato.bean.wallet;

import java.io.Serializable;

/**
 * 银行卡
 */
public class Bank implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 银行卡ID
	private String bankName; // 银行名称
	private String bankCardNumber; // 卡号
	private String bankType; // 银行类型：CCB / ICBC / ABC / BOC ...

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardNumber() {
		return bankCardNumber;
	}

	public void setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
	}

	public String getBankType() {
		return bankType;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

}
