/*
 * Holds one row of the "my appointment" list. The constructor fills an int resource, a user name,
 * content text, an int type and a long time, while the six boolean flags start false and change
 * only through their setters. Every field is public and also has accessors, so direct field writes
 * and setter calls change the same state.
 */
package com.dralato.bean;

/**
 * 我的预约 列表bean
 */
public class MyAppolntmentBean {
	
	public int userRes;
	
	public String userName;
	
	public String content;

	public int type;

	public long lastTime;
	
	public boolean isAsset;
	
	public boolean isIdentityauth;
	public boolean isEducation;
	public boolean isRealname;


	public boolean isAssetgrade;
	public boolean isVipgrade;


	/**
	 * The flags are not constructor parameters, so a freshly built bean reports all six as false
	 * until each one is set.
	 */
	public MyAppolntmentBean(int userRes,String userName, String content,int type,
	 long lastTime) {
		this.userRes = userRes;
		this.userName = userName;
		this.content = content;
		this.type = type;
		this.lastTime = lastTime;
	}

	public int getUserRes() {
		return userRes;
	}

	public void setUserRes(int userRes) {
		this.userRes = userRes;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}



	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * The accessors drop the "is" prefix of their field, so JavaBeans introspection sees a
	 * property named asset while the field itself is isAsset; the other five flags follow the same
	 * pattern.
	 */
	public boolean isAsset() {
		return isAsset;
	}

	public void setAsset(boolean isAsset) {
		this.isAsset = isAsset;
	}

	public boolean isIdentityauth() {
		return isIdentityauth;
	}

	public void setIdentityauth(boolean isIdentityauth) {
		this.isIdentityauth = isIdentityauth;
	}

	public boolean isEducation() {
		return isEducation;
	}

	public void setEducation(boolean isEducation) {
		this.isEducation = isEducation;
	}

	public boolean isRealname() {
		return isRealname;
	}

	public void setRealname(boolean isRealname) {
		this.isRealname = isRealname;
	}

	public boolean isAssetgrade() {
		return isAssetgrade;
	}

	public void setAssetgrade(boolean isAssetgrade) {
		this.isAssetgrade = isAssetgrade;
	}

	public boolean isVipgrade() {
		return isVipgrade;
	}

	public void setVipgrade(boolean isVipgrade) {
		this.isVipgrade = isVipgrade;
	}
	
	
	
	

}
