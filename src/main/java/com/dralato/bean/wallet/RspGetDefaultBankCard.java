/*
 * Response entity for the default bank card: result holds one Bank, null until setResult stores
 * one.
 */
package com.dralato.bean.wallet;

import com.dralato.bean.BaseResponse;

import java.io.Serializable;

/**
 * 获取默认银行卡响应实体
 */
public class RspGetDefaultBankCard extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public Bank getResult() {
		return result;
	}

	public void setResult(Bank result) {
		this.result = result;
	}

	private Bank result;

}
