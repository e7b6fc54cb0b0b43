package com.dralato.bean.event;

/**
 * Event Bean
 *
 */
public class YYEvent{
	
	/**
	 * Unset, this is 0, which none of the EVENT_ codes use, so an unset event matches no handler
	 * code.
	 */
	private int eventType;
	
	/**
	 * One event can wrap another. Nothing here stops a chain from pointing back to itself.
	 */
	private YYEvent eventBean;

	public YYEvent getEventBean() {
		return eventBean;
	}

	public void setEventBean(YYEvent eventBean) {
		this.eventBean = eventBean;
	}

	/**
	 * Codes are not declared in numeric order. 1000–1005 and 1008–1023 are taken, 1006 and 1007
	 * are free, and EVENT_GET_CHANNELID_SUCCESS uses 10006. A new code must not reuse any of
	 * these.
	 */
	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	/**
	 * 数据字典 eventType
	 */
	//关闭
	public static final int EVENT_FINISH = 1000;
	
	//未完成消息列表刷新
	public static final int EVENT_REFRESH_MESSAGE = 1001;
	
	//完成消息列表刷新
	public static final int EVENT_GET_MSG_LIST = 1002;
	//刷新头部
	public static final int EVENT_REFRESH_HEAD = 1003;
	//刷新回复数
	public static final int EVENT_REFRESH_REPLY_COUNT = 1004;
	//处理消息后  刷新消息列表 待处理状态
	public static final int EVENT_REFRESH_AFTER_HANDLE_MESSAGE = 1005;
	//沙龙 详情 删除 或者修改 时 刷新上一个界面
	public static final int EVENT_CLOSE_HE_TREATTIME_ACTIVITY = 1013;
	
	// 沙龙邀约签到 或者 评论 成功 后  刷新 沙龙数据
	public static final int EVENT_SIGN_OR_ADD_REPLY_SUCCESS_THEN_UPDATE_STATUS = 1015;
	
	// 义工详情页 关闭地点时间列表
	public static final int EVENT_CLOSE_MEETPLACELIST_ACTIVITY = 1014;
	
	// 请求邀约 成功 后  刷新 请求按钮数据
	public static final int EVENT_REQUEST_APPOINT_SUCCESS_THEN_UPDATE_STATUS = 1016;
	
	// 充值成功 后  刷新 钱包数据
	public static final int EVENT_CHARGE_SUCCESS_THEN_UPDATE_MONEY = 1017;

	// 刷新关注
	public static final int EVENT_REFRESH_FOLLOW = 1018;

	// 刷新沙龙列表
	public static final int EVENT_REFRESH_SALON = 1019;

	// 新增评论
	public static final int EVENT_ADD_REPLY_SUCCESS = 1020;

	// 修改沙龙
	public static final int EVENT_MODIFY_SALON_SUCCESS = 1021;

	// 刷新用户昵称
	public static final int EVENT_REFRESH_USER_NAME = 1008;
	// 选择卖家
	public static final int EVENT_SELECT_SELLER = 1009;
	// 资源上传头像成功
	public static final int EVENT_UPLOAD_PHOTO_SUCCESS = 1010;
	// 预约申请
	public static final int EVENT_APPLY_APPOINT_SUCCESS = 1011;
	// 选择时间或者地点 成功
	public static final int EVENT_SELECT_TIME_OR_PLACE_OK = 1012;

	// 删除银行卡
	public static final int EVENT_DELETE_BANK_CARD = 1022;

	// 重新登陆
	public static final int EVENT_RE_LOGIN = 1023;

	// 获取channelId成功
	public static final int EVENT_GET_CHANNELID_SUCCESS = 10006;


}
