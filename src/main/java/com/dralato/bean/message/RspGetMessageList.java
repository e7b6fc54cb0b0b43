package com.dralato.bean.message;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.User;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Title: 消息列表响应实体
 * 
 */
public class RspGetMessageList extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public GetMessageList getResult() {
		return result;
	}

	public void setResult(GetMessageList result) {
		this.result = result;
	}

	private GetMessageList result;

	/**
	 * 分页的消息列表
	 */
	public class GetMessageList implements Serializable {

		private static final long serialVersionUID = 1L;

		public PageModelBean getPageModel() {
			return pageModel;
		}

		public void setPageModel(PageModelBean pageModel) {
			this.pageModel = pageModel;
		}

		public List<Message> getList() {
			return list;
		}

		public void setList(List<Message> list) {
			this.list = list;
		}

		private PageModelBean pageModel;
		private List<Message> list;
	}

	/**
	 * 一条消息
	 */
	public class Message implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String type; // 消息类型
		private String status; // 处理状态
		private int isRead; // 1 已读
		private String content;
		private String time;
		private String fromId; // 发送人ID
		private String toId; // 接收人ID
		private User fromUser; // 发送人
		private String startUser; // 发起人
		private String inviteId; // 邀约ID
		private String invitePublisher; // 邀约发布人
		private String appointmentId; // 预约ID
		private String sellerId; // 商家ID
		private String startTime;
		private String endTime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public int getIsRead() {
			return isRead;
		}

		public void setIsRead(int isRead) {
			this.isRead = isRead;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getFromId() {
			return fromId;
		}

		public void setFromId(String fromId) {
			this.fromId = fromId;
		}

		public String getToId() {
			return toId;
		}

		public void setToId(String toId) {
			this.toId = toId;
		}

		public User getFromUser() {
			return fromUser;
		}

		public void setFromUser(User fromUser) {
			this.fromUser = fromUser;
		}

		public String getStartUser() {
			return startUser;
		}

		public void setStartUser(String startUser) {
			this.startUser = startUser;
		}

		public String getInviteId() {
			return inviteId;
		}

		public void setInviteId(String inviteId) {
			this.inviteId = inviteId;
		}

		public String getInvitePublisher() {
			return invitePublisher;
		}

		public void setInvitePublisher(String invitePublisher) {
			this.invitePublisher = invitePublisher;
		}

		public String getAppointmentId() {
			return appointmentId;
		}

		public void setAppointmentId(String appointmentId) {
			this.appointmentId = appointmentId;
		}

		public String getSellerId() {
			return sellerId;
		}

		public void setSellerId(String sellerId) {
			this.sellerId = sellerId;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
	}

}
