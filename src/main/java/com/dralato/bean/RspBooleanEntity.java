package com.dralato.bean;

import java.io.Serializable;

/**
 * 返回结果为布尔值的响应实体
 */
public class RspBooleanEntity extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean result;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

}
