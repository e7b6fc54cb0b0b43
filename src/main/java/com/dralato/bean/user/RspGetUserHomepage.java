/*
 * Response entity for a user's homepage: result pairs the User with an isPass flag, on top of the
 * BaseResponse fields.
 */
package com.dralato.bean.user;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.User;

/**
 * 获取用户主页响应实体
 */
public class RspGetUserHomepage extends BaseResponse {

	private static final long serialVersionUID = -1174367349705482715L;

	public GetUserHomepage getResult() {
		return result;
	}

	public void setResult(GetUserHomepage result) {
		this.result = result;
	}

	/**
	 * Package-private field with no initializer, so getResult returns null until setResult is
	 * called.
	 */
	GetUserHomepage result;

	public class GetUserHomepage {
		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public boolean isPass() {
			return isPass;
		}

		public void setPass(boolean isPass) {
			this.isPass = isPass;
		}

		User user;
		boolean isPass;
	}
}
