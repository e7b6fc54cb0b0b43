package com.dralato.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀约（约会、沙龙）
 */
public class InviteBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 状态 -> 显示文字；不在表中的状态不显示状态按钮
	 */
	public static final Map<String, String> StatusMap = new HashMap<String, String>();
	static {
		StatusMap.put("released", "已发布");
		StatusMap.put("special", "已发布");
		StatusMap.put("audit", "待审核");
		StatusMap.put("accepted", "签到");
		StatusMap.put("evaluate", "立即评价");
		StatusMap.put("achieve", "已完成");
		StatusMap.put("fails", "已失约");
		StatusMap.put("youFails", "对方失约");
		StatusMap.put("failure", "已失败");
		StatusMap.put("overdue", "已过期");
		StatusMap.put("reject", "已拒绝");
		StatusMap.put("cancel", "已取消");
	}

	private String id; // 邀约Id
	private String userId; // 发布者Id
	private User user; // 发布者
	private String type; // 主题类型
	private String inviteType; // 邀约类型
	private String inviteTitie; // 邀约标题
	private String code; // 邀约码
	private String pattern; // 消费类型
	private String status; // 状态
	private String auctionStatus; // 竞拍状态
	private String versionType; // 版本类型
	private String startTime; // 开始时间
	private String endTime; // 结束时间
	private String bidEndTime; // 竞价结束时间
	private String systemTime; // 服务器时间
	private String sellerId; // 卖家Id
	private SellerBean seller; // 卖家
	private int inviteCount; // 邀约人数
	private int KAACount; // 已赴约人数
	private int count; // 申请人数
	private int inviteMessageCount; // 留言数
	private double distance; // 距离(米)
	private boolean allowBidding; // 是否允许竞价
	private float bidPrice; // 当前出价
	private User bidUser; // 当前出价人
	private List<SellerImageBean> inviteImages; // 邀约图片
	private List<RequirementsBean> requirements; // 邀约需求
	private List<User> appointmentUserList; // 参加的用户
	private AppointmentBean anAppointments; // 赴约信息
	private boolean areEligible; // 是否有权限参与竞标
	private boolean evaluate; // 是否可评价
	private boolean heDecided; // 是否由他决定时间地点
	private boolean OK; // 能否加人(参与)
	private boolean out; // 能否退出
	private boolean password; // 是否有密码
	private boolean realName; // 是否需要实名

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInviteType() {
		return inviteType;
	}

	public void setInviteType(String inviteType) {
		this.inviteType = inviteType;
	}

	public String getInviteTitie() {
		return inviteTitie;
	}

	public void setInviteTitie(String inviteTitie) {
		this.inviteTitie = inviteTitie;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAuctionStatus() {
		return auctionStatus;
	}

	public void setAuctionStatus(String auctionStatus) {
		this.auctionStatus = auctionStatus;
	}

	public String getVersionType() {
		return versionType;
	}

	public void setVersionType(String versionType) {
		this.versionType = versionType;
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

	public String getBidEndTime() {
		return bidEndTime;
	}

	public void setBidEndTime(String bidEndTime) {
		this.bidEndTime = bidEndTime;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public SellerBean getSeller() {
		return seller;
	}

	public void setSeller(SellerBean seller) {
		this.seller = seller;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public int getKAACount() {
		return KAACount;
	}

	public void setKAACount(int KAACount) {
		this.KAACount = KAACount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getInviteMessageCount() {
		return inviteMessageCount;
	}

	public void setInviteMessageCount(int inviteMessageCount) {
		this.inviteMessageCount = inviteMessageCount;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public boolean isAllowBidding() {
		return allowBidding;
	}

	public void setAllowBidding(boolean allowBidding) {
		this.allowBidding = allowBidding;
	}

	public float getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(float bidPrice) {
		this.bidPrice = bidPrice;
	}

	public User getBidUser() {
		return bidUser;
	}

	public void setBidUser(User bidUser) {
		this.bidUser = bidUser;
	}

	public List<SellerImageBean> getInviteImages() {
		return inviteImages;
	}

	public void setInviteImages(List<SellerImageBean> inviteImages) {
		this.inviteImages = inviteImages;
	}

	public List<RequirementsBean> getRequirements() {
		return requirements;
	}

	public void setRequirements(List<RequirementsBean> requirements) {
		this.requirements = requirements;
	}

	public List<User> getAppointmentUserList() {
		return appointmentUserList;
	}

	public void setAppointmentUserList(List<User> appointmentUserList) {
		this.appointmentUserList = appointmentUserList;
	}

	public AppointmentBean getAnAppointments() {
		return anAppointments;
	}

	public void setAnAppointments(AppointmentBean anAppointments) {
		this.anAppointments = anAppointments;
	}

	public boolean isAreEligible() {
		return areEligible;
	}

	public void setAreEligible(boolean areEligible) {
		this.areEligible = areEligible;
	}

	public boolean isEvaluate() {
		return evaluate;
	}

	public void setEvaluate(boolean evaluate) {
		this.evaluate = evaluate;
	}

	public boolean isHeDecided() {
		return heDecided;
	}

	public void setHeDecided(boolean heDecided) {
		this.heDecided = heDecided;
	}

	public boolean isOK() {
		return OK;
	}

	public void setOK(boolean OK) {
		this.OK = OK;
	}

	public boolean isOut() {
		return out;
	}

	public void setOut(boolean out) {
		this.out = out;
	}

	public boolean isPassword() {
		return password;
	}

	public void setPassword(boolean password) {
		this.password = password;
	}

	public boolean isRealName() {
		return realName;
	}

	public void setRealName(boolean realName) {
		this.realName = realName;
	}

}
