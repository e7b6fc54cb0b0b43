/*
 * Response entity for fetching one seller: the BaseResponse fields plus a single SellerBean in
 * result, which stays null until setResult stores one.
 */
package com.dralato.bean.seller;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.SellerBean;

import java.io.Serializable;

/**
 * 
 * Title: 卖家响应实体
 * 
 */
public class RspGetSeller extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public SellerBean getResult() {
		return result;
	}

	public void setResult(SellerBean result) {
		this.result = result;
	}

	private SellerBean result;
}
