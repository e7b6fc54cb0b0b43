// Stand-in for the Alipay SDK's PayTask: the real SDK and the Alipay client can't be had here.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * One Alipay payment. No Alipay client is here, so a payment ends the way it does when the user
 * backs out of the cashier: resultStatus 6001, nothing paid. A test may set another status with
 * setAnswer.
 */
public class PayTask {

	/** 用户中途取消 */
	public static final String UNPAID = "6001";

	private static volatile String sAnswer = UNPAID;

	public PayTask(Activity activity) {
	}

	/**
	 * Sets the resultStatus that every following payment answers; null sets it back to unpaid.
	 */
	public static void setAnswer(String resultStatus) {
		sAnswer = resultStatus == null ? UNPAID : resultStatus;
	}

	/**
	 * Blocks like the real cashier, so it must run off the main thread. Answers
	 * "resultStatus={status};memo={text};result={}".
	 */
	public String pay(String orderInfo) {
		String status = sAnswer;
		String memo = UNPAID.equals(status) ? "用户中途取消" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
