package com.dralato.bean;

import com.dralato.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 已输入过密码的沙龙（本地保存）
 */
public class SalonPwd extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId; // 用户Id
	private String inviteId; // 沙龙Id

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getInviteId() {
		return inviteId;
	}

	public void setInviteId(String inviteId) {
		this.inviteId = inviteId;
	}

}
