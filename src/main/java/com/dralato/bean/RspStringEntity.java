package com.dralato.bean;

import java.io.Serializable;

/**
 * 返回结果为字符串的响应实体
 */
public class RspStringEntity extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
