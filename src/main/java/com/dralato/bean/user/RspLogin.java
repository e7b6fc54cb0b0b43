package com.dralato.bean.user;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.User;

import java.io.Serializable;

/**
 * 登录/注册响应实体
 */
public class RspLogin extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until assigned.
	 */
	public User getResult() {
		return result;
	}

	public void setResult(User result) {
		this.result = result;
	}

	private User result;

}
