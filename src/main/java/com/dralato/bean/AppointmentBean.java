package com.dralato.bean;

import java.io.Serializable;

/**
 * 赴约信息
 */
public class AppointmentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String applicant; // 申请人Id
	private User applicantUser; // 申请人
	private boolean evaluate; // 是否可评价

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public User getApplicantUser() {
		return applicantUser;
	}

	public void setApplicantUser(User applicantUser) {
		this.applicantUser = applicantUser;
	}

	public boolean isEvaluate() {
		return evaluate;
	}

	public void setEvaluate(boolean evaluate) {
		this.evaluate = evaluate;
	}

}
