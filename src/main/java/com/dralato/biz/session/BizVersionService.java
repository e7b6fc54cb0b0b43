/*
 * Fetches app version information from the server's "versionService": a JSON parameter holding a
 * fixed id is put into a URL on the SSO address and sent by GET with the inherited mToken.
 */
package com.dralato.biz.session;

import android.content.Context;

import com.google.gson.Gson;
import com.dralato.context.AppContext;
import com.dralato.network.HttpDataConnector;

import java.util.HashMap;
import java.util.Map;

public class BizVersionService extends BizBaseSession {

	public BizVersionService(Context conext) {
		super(conext);
	}

	/**
	 * The server method is "getVersion", not the Java name. Any exception, whether from the
	 * request or from Gson parsing the reply into RspGetAppVersion, is printed and null is
	 * returned, so callers must treat null as no version information.
	 */
	public com.dralato.bean.version.RspGetAppVersion getAppVersion(String id){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// a fixed version id is sent; the id argument is not used
		paramMap.put("id", "YOUR_APP_VERSION_ID");

		String paramJson = new Gson().toJson(paramMap);

		String url = HttpDataConnector.appendUrlWithOutToken(AppContext.getInstance().getHttpServerAddr("SSO"),
				"versionService", "getVersion", paramJson);
		com.dralato.bean.version.RspGetAppVersion rsp = null;
		String result;
		try {
			result = HttpDataConnector.getContentWidthGET(url, mToken);
			Gson gson = new Gson();
			rsp = gson.fromJson(result, com.dralato.bean.version.RspGetAppVersion.class);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
