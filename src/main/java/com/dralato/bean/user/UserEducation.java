package com.dralato.bean.user;

import java.io.Serializable;

/**
 * 教育经历
 */
public class UserEducation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 教育经历ID
	private String grade; // 学历
	private String schoolName; // 学校名称
	private String startTime; // 入学时间
	private String endTime; // 毕业时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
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
