/*
 * Carries the request parameters for publishing an invitation: a theme, title, times, counts,
 * bidding switch and seller, plus a nested Theme enum and a block of fixed string constants.
 * Callers fill it through setters and read it back through getters; only demand is a bare public
 * field. Two fields start non-null, inviteType as an empty string and status as "released", so a
 * bean sent without touching them still carries those values.
 */
package com.dralato.bean;

import java.io.Serializable;

/**
 * 发布 邀约 请求参数
 */
public class PublishInvitaionBean implements Serializable {

	private static final long serialVersionUID = 1L;
	//资源主题类型(枚举)
	public enum Theme {
		//找项目
		FINDPROJECT("FindProject"),
		//找资金
		FINDFUND("FindFund"),
		//找人才
		FINDTALENT("FindTalent"),
		//找社交圈
		FINDSOCIALCIRCLE("FindSocialCircle"),
		//寻求带走
		SEEKINGTOTAKEAWAY("SeekingToTakeaway"),
		//交朋友
		MAKEFRIENDS("MakeFriends");
		/**
		 * Each Theme constant carries its own wire string, which differs in case from the constant
		 * name: FINDFUND.getType() returns "FindFund" while FINDFUND.name() returns "FINDFUND".
		 */
		private String type;
		private Theme(String str){
			type = str;
		}
		public String getType(){
			return type;
		}
	};

	/**
	 * These constants are fixed opaque identifier strings, used as-is and never checked or
	 * produced inside this class; changing one changes the value every caller sends.
	 */
	public static final String HundredsOfMillions = "7938b0c6-44df-460c-8846-ca95a6989047";
	public static final String TenMillion = "07a4d82f-d3a2-4b05-9426-36fdde502b64";
	public static final String Million = "f6bf8125-fcd6-4808-abd3-0a75115204bd";
	public static final String MALE = "f076f3d1-bdda-4a2f-ab34-9256d6a7804b";
	public static final String FEMALE = "b86454f4-c186-42c8-8ea8-d82b26127cc7";
	public static final String AGE_18 = "b3eecfa3-4b5a-46c1-9b7a-0f50cd542426";

	public static final String AGE_18to25 = "1ef62c07-037b-45ef-9d37-59526458c41b";
	public static final String AGE_25to40 = "fede112e-9598-425e-8545-c2f7871a0a4e";
	public static final String AGE_40to60 = "36590ea1-f872-4e4d-a26c-b10b5c82fb0a";
	public static final String AGE_60above = "1d50b7f3-e8d7-4179-9b78-a2738e1b88dd";
	public static final String LearnedScholar = "b6fd831c-8c0b-4a11-8201-e899b8160cf9";
	public static final String JuniorCollege = "b5aab2ae-1b46-4689-9b23-d81cb20e5ae3";
	public static final String UndergraduateDiploma = "b53590c2-ab06-4d49-bade-5689f55f27ff";
	public static final String Master = "0ebe3885-d40d-46e4-8c56-2715f2ead801";
	public static final String SeniorHighSchool = "2a62d11d-0b17-49a4-8d2b-c3fdec4b275b";
	public static final String MONEY_50W = "e39437a1-7683-4492-8009-e66db52e6de6";
	public static final String MONEY_50to100W = "bd94d666-9894-455a-8b25-ef8b56e23719";
	public static final String Car = "178f3c85-abde-4a8d-a90d-57a21e43c88a";
	public static final String House ="76d65178-739e-420b-8486-d9cf2cd0119e";

	/**
	 * demand has no getter or setter, so it is read and written directly.
	 */
	public String demand;// 我的需求-项目的详细描述

	/**
	 * Serializing a bean whose seller is non-null also requires SellerBean to be Serializable, or
	 * writing it throws NotSerializableException.
	 */
	private SellerBean seller;

	private String pattern;
	private String code;
	/**
	 * Times are kept as plain strings with no parsing or validation here, so their format is
	 * whatever the caller supplies; the same holds for startTime and endTime.
	 */
	private String bidEndTime;
	private int inviteCount;
	private String imageId;
	private String sellerId; // 卖家Id
	private String inviteType = "";// 邀约类型
	private String userId; // 创建者Id
	private String inviteTitle; // 邀约标题
	private String startTime; // 开始时间
	private String endTime; // 结束时间
	/**
	 * A new bean already reports "released", so callers must call setStatus to send any other
	 * status.
	 */
	private String status = "released"; // 状态
	/**
	 * Holds a String rather than a Theme, so callers store Theme.X.getType(), for example
	 * "FindProject" for FINDPROJECT; nothing here checks that the value matches an enum constant.
	 */
	private String themeType; // 主题类型
	/**
	 * Defaults to false, so bidding stays off unless setAllowBidding(true) is called.
	 */
	private boolean allowBidding;
	public boolean isAllowBidding() {
		return allowBidding;
	}

	public void setAllowBidding(boolean allowBidding) {
		this.allowBidding = allowBidding;
	}

	public String getInviteType() {
		return inviteType;
	}

	public void setInviteType(String inviteType) {
		this.inviteType = inviteType;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBidEndTime() {
		return bidEndTime;
	}

	public void setBidEndTime(String bidEndTime) {
		this.bidEndTime = bidEndTime;
	}

	public SellerBean getSeller() {
		return seller;
	}

	public void setSeller(SellerBean seller) {
		this.seller = seller;
	}

	public String getThemeType() {
		return themeType;
	}

	public void setThemeType(String themeType) {
		this.themeType = themeType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getInviteTitle() {
		return inviteTitle;
	}

	public void setInviteTitle(String inviteTitle) {
		this.inviteTitle = inviteTitle;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPattern() {
		return pattern;
	}
	
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
