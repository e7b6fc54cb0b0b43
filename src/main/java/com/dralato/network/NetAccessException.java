/*
 * Checked exception carrying a message and the underlying cause of a failed network request.
 */
package com.dralato.network;

/**
 * 请求异常
 */
public class NetAccessException extends Exception {

	private static final long serialVersionUID = 4408084842768498761L;

	public NetAccessException(String s, Throwable e) {
		super(s, e);
	}
}
