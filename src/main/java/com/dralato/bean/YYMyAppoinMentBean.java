/*
 * Plain holder for one "my appointment" list row with public fields only and no constructor or
 * accessors, so every field starts null, 0 or false until assigned directly.
 */
package com.dralato.bean;

import java.util.List;

/**
 * 我的预约 列表bean
 */
public class YYMyAppoinMentBean {

	public List<Integer> imagesRes;
	
	public int userLogoRes;
	
	public String userName;
	
	public String userTitle;

	public String userMettingTitle;

	public int type;

	public long lastTime;
	
	public boolean isAsset;
	
	public boolean isIdentityauth;
	public boolean isEducation;
	public boolean isRealname;


	public boolean isAssetgrade;
	public boolean isVipgrade;
	
	
	
	

}
