package com.dralato.bean.user;

import java.io.Serializable;

/**
 * 工作经历
 */
public class UserWordExperience implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 工作经历ID
	private String companyName; // 公司名称
	private String occupationName; // 职位

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getOccupationName() {
		return occupationName;
	}

	public void setOccupationName(String occupationName) {
		this.occupationName = occupationName;
	}

}
