/*
 * Callbacks for an async request: the string response, or the failure's exception.
 */
package com.dralato.biz.session;

public interface RequestListener {
	/**
	 * 异步请求响应的回调接口
	 * **/
	public void onComplete(String response);

	/** 异步请求异常的回调接口 **/
	public void onException(Exception e);

}
