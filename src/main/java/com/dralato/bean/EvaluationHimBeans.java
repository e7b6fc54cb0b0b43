package com.dralato.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 待评价的用户集合
 */
public class EvaluationHimBeans implements Serializable {

	private static final long serialVersionUID = 1L;

	private String inviteID; // 邀约Id
	private Map<String, User> users; // 用户Id -> 用户
	private boolean salon; // 是否沙龙

	public EvaluationHimBeans(String inviteID, Map<String, User> users) {
		this.inviteID = inviteID;
		this.users = users;
	}

	public String getInviteID() {
		return inviteID;
	}

	public void setInviteID(String inviteID) {
		this.inviteID = inviteID;
	}

	public Map<String, User> getUsers() {
		return users;
	}

	public void setUsers(Map<String, User> users) {
		this.users = users;
	}

	public boolean isSalon() {
		return salon;
	}

	public void setSalon(boolean salon) {
		this.salon = salon;
	}

}
