package com.dralato.bean;

import java.io.Serializable;

/**
 * 接口返回数据基类：code 为 SUCCESS 时表示成功，否则为错误码
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code; // 返回码
	private String msg; // 返回信息

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
