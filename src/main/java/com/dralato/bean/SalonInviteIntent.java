/*
 * Bundles the request to start a salon or join an invitation: the inviter's resource id, a title
 * and the list of invited user ids.
 */
package com.dralato.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发起沙龙或者说加入邀约 请求Intent
 *
 */
public class SalonInviteIntent implements Serializable {
	private static final long serialVersionUID = 1L;

	// 发起人资源id
	private String inviteId;
	
	// 被邀约人 用户id
	private List<String> beInviteUserIds;
	
	private String inviteTitle;

	public String getInviteId() {
		return inviteId;
	}

	public void setInviteId(String inviteId) {
		this.inviteId = inviteId;
	}

	public List<String> getBeInviteUserIds() {
		return beInviteUserIds;
	}

	/**
	 * Stores the caller's list reference without copying, so later changes to that list show
	 * through getBeInviteUserIds.
	 */
	public void setBeInviteUserIds(List<String> beInviteUserIds) {
		this.beInviteUserIds = beInviteUserIds;
	}

	public String getInviteTitle() {
		return inviteTitle;
	}

	public void setInviteTitle(String inviteTitle) {
		this.inviteTitle = inviteTitle;
	}

}
