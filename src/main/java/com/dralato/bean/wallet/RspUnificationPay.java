/*
 * Response entity for the unified payment call: the BaseResponse fields plus one
 * UnificationpayBean in result, null until set.
 */
package com.dralato.bean.wallet;

import com.dralato.bean.BaseResponse;

import java.io.Serializable;

/**
 * 统一支付响应实体
 */
public class RspUnificationPay extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public UnificationpayBean getResult() {
		return result;
	}

	public void setResult(UnificationpayBean result) {
		this.result = result;
	}

	private UnificationpayBean result;

}
