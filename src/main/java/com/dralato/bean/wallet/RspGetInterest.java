/*
 * Response entity for an interest query: the BaseResponse fields plus one Interest object in
 * result, null until set.
 */
package com.dralato.bean.wallet;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.Interest;

import java.io.Serializable;

/**
 * 查询利息响应实体
 */
public class RspGetInterest extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public Interest getResult() {
		return result;
	}

	public void setResult(Interest result) {
		this.result = result;
	}

	private Interest result;
}
