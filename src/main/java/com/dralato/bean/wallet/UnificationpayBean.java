package com.dralato.bean.wallet;

import java.io.Serializable;

/**
 * 微信统一下单结果
 */
public class UnificationpayBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String prepayid; // 预支付交易会话ID
	private String packages; // 扩展字段 package
	private String noncestr; // 随机字符串
	private String timestamp; // 时间戳
	private String sign; // 签名

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPackages() {
		return packages;
	}

	public void setPackages(String packages) {
		this.packages = packages;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
