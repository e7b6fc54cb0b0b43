package com.dralato.bean;

import com.dralato.bean.user.Profession;
import com.dralato.bean.user.UserEducation;
import com.dralato.bean.user.UserWordExperience;
import com.dralato.litepal.crud.DataSupport;

import java.io.Serializable;
import java.util.List;

/**
 * 用户（本地数据库保存当前登录用户）
 */
public class User extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id; // 本地数据库Id
	private String userId; // 用户Id
	private String token; // 登录令牌
	private String userName; // 昵称
	private String password; // 密码
	private String cellphone; // 手机
	private boolean validateCellphone; // 手机是否已验证
	private String portrait; // 头像
	private String sex; // 性别
	private String birthday; // 生日
	private String nativePlace; // 籍贯
	private String occupation; // 职业
	private String introduce; // 自我介绍
	private String initial; // 昵称首字母
	private String visitingCardId; // 名片图片
	private String permissionType; // 隐私权限
	private String realNameStatus; // 实名认证状态
	private String referrer; // 推荐人
	private boolean isReferrer; // 是否推荐认证
	private boolean realName; // 实名认证
	private boolean realCar; // 车辆认证
	private boolean realEstate; // 房产认证
	private boolean realEducation; // 学历认证
	private boolean netSellerAbove; // 是否网商以上
	private boolean focus; // 我是否关注了他
	private boolean focusMe; // 他是否关注了我
	private double latitude; // 纬度
	private double longitude; // 经度
	private String city; // 城市
	private double distance; // 距离(米)
	private int userScore; // 评分(百分制)
	private int salonScore; // 沙龙评分(百分制)
	private int attentionCount; // 关注数
	private int fansCount; // 粉丝数
	private int meetingTimes; // 见面次数
	private int inviteNumber; // 邀约次数
	private int KAACount; // 赴约数
	private int inviteCount; // 邀约数
	private int failsCount; // 失约数
	private int leaveEarlyCount; // 早退数
	private int salonCount; // 沙龙邀请数
	private int salonAttendCount; // 沙龙参与数
	private int salonFailsCount; // 沙龙失约数
	private int salonLateCount; // 沙龙迟到数
	private String currentProfessionId; // 当前职业Id
	private Profession currentProfession; // 当前职业
	private String interestedIndustryId; // 感兴趣的行业Id
	private List<Profession> interestedIndustry; // 感兴趣的行业
	private List<UserEducation> userEducations; // 教育经历
	private List<UserWordExperience> userWordExperiences; // 工作经历
	private List<RequirementsBean> userRequirements; // 用户需求

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public boolean isValidateCellphone() {
		return validateCellphone;
	}

	public void setValidateCellphone(boolean validateCellphone) {
		this.validateCellphone = validateCellphone;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getVisitingCardId() {
		return visitingCardId;
	}

	public void setVisitingCardId(String visitingCardId) {
		this.visitingCardId = visitingCardId;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	public String getRealNameStatus() {
		return realNameStatus;
	}

	public void setRealNameStatus(String realNameStatus) {
		this.realNameStatus = realNameStatus;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public boolean isReferrer() {
		return isReferrer;
	}

	public void setReferrer(boolean isReferrer) {
		this.isReferrer = isReferrer;
	}

	public boolean isRealName() {
		return realName;
	}

	public void setRealName(boolean realName) {
		this.realName = realName;
	}

	public boolean isRealCar() {
		return realCar;
	}

	public void setRealCar(boolean realCar) {
		this.realCar = realCar;
	}

	public boolean isRealEstate() {
		return realEstate;
	}

	public void setRealEstate(boolean realEstate) {
		this.realEstate = realEstate;
	}

	public boolean isRealEducation() {
		return realEducation;
	}

	public void setRealEducation(boolean realEducation) {
		this.realEducation = realEducation;
	}

	public boolean isNetSellerAbove() {
		return netSellerAbove;
	}

	public void setNetSellerAbove(boolean netSellerAbove) {
		this.netSellerAbove = netSellerAbove;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public boolean isFocusMe() {
		return focusMe;
	}

	public void setFocusMe(boolean focusMe) {
		this.focusMe = focusMe;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}

	public int getSalonScore() {
		return salonScore;
	}

	public void setSalonScore(int salonScore) {
		this.salonScore = salonScore;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getMeetingTimes() {
		return meetingTimes;
	}

	public void setMeetingTimes(int meetingTimes) {
		this.meetingTimes = meetingTimes;
	}

	public int getInviteNumber() {
		return inviteNumber;
	}

	public void setInviteNumber(int inviteNumber) {
		this.inviteNumber = inviteNumber;
	}

	public int getKAACount() {
		return KAACount;
	}

	public void setKAACount(int KAACount) {
		this.KAACount = KAACount;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public int getFailsCount() {
		return failsCount;
	}

	public void setFailsCount(int failsCount) {
		this.failsCount = failsCount;
	}

	public int getLeaveEarlyCount() {
		return leaveEarlyCount;
	}

	public void setLeaveEarlyCount(int leaveEarlyCount) {
		this.leaveEarlyCount = leaveEarlyCount;
	}

	public int getSalonCount() {
		return salonCount;
	}

	public void setSalonCount(int salonCount) {
		this.salonCount = salonCount;
	}

	public int getSalonAttendCount() {
		return salonAttendCount;
	}

	public void setSalonAttendCount(int salonAttendCount) {
		this.salonAttendCount = salonAttendCount;
	}

	public int getSalonFailsCount() {
		return salonFailsCount;
	}

	public void setSalonFailsCount(int salonFailsCount) {
		this.salonFailsCount = salonFailsCount;
	}

	public int getSalonLateCount() {
		return salonLateCount;
	}

	public void setSalonLateCount(int salonLateCount) {
		this.salonLateCount = salonLateCount;
	}

	public String getCurrentProfessionId() {
		return currentProfessionId;
	}

	public void setCurrentProfessionId(String currentProfessionId) {
		this.currentProfessionId = currentProfessionId;
	}

	public Profession getCurrentProfession() {
		return currentProfession;
	}

	public void setCurrentProfession(Profession currentProfession) {
		this.currentProfession = currentProfession;
	}

	public String getInterestedIndustryId() {
		return interestedIndustryId;
	}

	public void setInterestedIndustryId(String interestedIndustryId) {
		this.interestedIndustryId = interestedIndustryId;
	}

	public List<Profession> getInterestedIndustry() {
		return interestedIndustry;
	}

	public void setInterestedIndustry(List<Profession> interestedIndustry) {
		this.interestedIndustry = interestedIndustry;
	}

	public List<UserEducation> getUserEducations() {
		return userEducations;
	}

	public void setUserEducations(List<UserEducation> userEducations) {
		this.userEducations = userEducations;
	}

	public List<UserWordExperience> getUserWordExperiences() {
		return userWordExperiences;
	}

	public void setUserWordExperiences(List<UserWordExperience> userWordExperiences) {
		this.userWordExperiences = userWordExperiences;
	}

	public List<RequirementsBean> getUserRequirements() {
		return userRequirements;
	}

	public void setUserRequirements(List<RequirementsBean> userRequirements) {
		this.userRequirements = userRequirements;
	}

}
