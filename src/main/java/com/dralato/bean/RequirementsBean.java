package com.dralato.bean;

import java.io.Serializable;

/**
 * 邀约需求（性别、年龄、学历、资产等）
 */
public class RequirementsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String requirementId; // 需求Id
	private String requirementName; // 需求名称
	private String requirementType; // 需求类型

	public String getRequirementId() {
		return requirementId;
	}

	public void setRequirementId(String requirementId) {
		this.requirementId = requirementId;
	}

	public String getRequirementName() {
		return requirementName;
	}

	public void setRequirementName(String requirementName) {
		this.requirementName = requirementName;
	}

	public String getRequirementType() {
		return requirementType;
	}

	public void setRequirementType(String requirementType) {
		this.requirementType = requirementType;
	}

}
