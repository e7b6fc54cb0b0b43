/*
 * Response entity for the balance query: result holds one Balance, null until setResult stores
 * one.
 */
package com.dralato.bean.wallet;

import com.dralato.bean.BaseResponse;

import java.io.Serializable;

/**
 * 获取我的余额响应实体
 */
public class RspGetMyBalance extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public Balance getResult() {
		return result;
	}

	public void setResult(Balance result) {
		this.result = result;
	}

	private Balance result;

}
