/*
 * Holds the request helper for the server's "userPermissionService": resBase builds a URL from the
 * SSO address, this service name, a method name and a JSON parameter string, then GETs it with the
 * inherited mToken.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;

public class BizUserPermissionServiceSession extends BizBaseSession {

	private final String SERVICE = "userPermissionService";

	public BizUserPermissionServiceSession(Context conext) {
		super(conext);
	}

	/**
	 * Returns the raw reply text unparsed; any failure is thrown as Exception.
	 */
	private String resBase(String param, String method) throws Exception {
		String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance()
				.getHttpServerAddr("SSO"), SERVICE, method,
				param);
		return HttpDataConnector.getContentWidthGET(url, mToken);
	}

}
