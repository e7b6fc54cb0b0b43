/*
 * Blocking HTTP helpers on the Apache HttpClient. getContent routes a request by URL scheme and
 * method, and the senders execute it and return the response body as a string.
 * appendUrlWithOutToken builds query strings for GET URLs. Any failure while sending or reading is
 * wrapped in NetAccessException. HTTPS calls share one lazily built pooled client, while plain
 * POST, GET and each uploaded file use a fresh client.
 */
package com.dralato.network;

import android.text.TextUtils;

import com.dralato.context.YYLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpDataConnector {
	/**
	 * In milliseconds: 30 seconds for both connecting and reading on the plain POST and GET paths.
	 * The HTTPS client uses its own 3000 ms values.
	 */
	public final static int TIMEOUT = 30000; // 请求超时时间

	public static final String TAG = HttpDataConnector.class.getSimpleName();

	/**
	 * 支持https的HttpClient
	 */
	private static HttpClient httpsClient = null;

	/**
	 * A URL starting with "https" is always sent as a form POST of params, whatever requestType
	 * says and without the token. Otherwise an exact, case-sensitive "POST" sends params as a form
	 * body, and any other type sends a GET that ignores params. params must be non-null on the
	 * first two paths, and requestType must be non-null for non-https URLs.
	 */
	public static String getContent(String dataIdentifier,
			Map<String, String> params, String requestType, String token)
			throws NetAccessException {
		
		if (dataIdentifier.startsWith("https")) {
			List<NameValuePair> nvpParams = new ArrayList<NameValuePair>();
			// Each map entry becomes one name/value pair, in the map's key iteration order.
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				nvpParams.add(new BasicNameValuePair(key, params.get(key)));
			}
			return getContentWidthHTTPS(dataIdentifier, nvpParams);
		}
		// 非HTTPS协议
		if (requestType.equals("POST")) {
			List<NameValuePair> nvpParams = new ArrayList<NameValuePair>();
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				nvpParams.add(new BasicNameValuePair(key, params.get(key)));
			}
			return getContentWidthPOST(dataIdentifier, nvpParams, token);
		} else {
			return getContentWidthGET(dataIdentifier, token);
		}
	}

	private static String getContentWidthHTTPS(String dataIdentifier,
			List<NameValuePair> params) throws NetAccessException {
		HttpResponse httpResponse = null;
		HttpPost request = null;
		String retSrc = "";
		try {
			request = new HttpPost(dataIdentifier);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			request.setEntity(entity);

			// The client is built on the first HTTPS call and reused after that, so the settings
			// below apply to every later HTTPS request.
			if (httpsClient == null) {
				HttpParams httpParams = new BasicHttpParams();
				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
				// With expect-continue, the client sends the headers first and waits for the
				// server's go-ahead before sending the body.
				HttpProtocolParams.setUseExpectContinue(httpParams, true);
				// The pool allows up to 100 connections in total. Connect and read timeouts are 3
				// seconds each, far shorter than TIMEOUT.
				ConnManagerParams.setMaxTotalConnections(httpParams, 100);
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
				HttpConnectionParams.setSoTimeout(httpParams, 3000);
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				// Only the https scheme is registered, with default port 443, so this client has
				// no scheme for plain http URLs.
				schemeRegistry.register(new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 443));
				ClientConnectionManager connManager = new ThreadSafeClientConnManager(
						httpParams, schemeRegistry);

				httpsClient = new DefaultHttpClient(connManager, httpParams);
			}
			httpResponse = httpsClient.execute(request);
			// Reads the whole body into a string using the entity's declared charset, falling back
			// to ISO-8859-1 when none is declared.
			retSrc = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			// Keeps the original exception as the cause and appends its message.
			throw new NetAccessException("通过HTTPS方式，从" + dataIdentifier
					+ "获取数据出现错误:" + e.getMessage(), e);
		}
		return retSrc;
	}

	private static String getContentWidthPOST(String dataIdentifier,
			List<NameValuePair> params, String token) throws NetAccessException {
		HttpResponse httpResponse = null;
		HttpPost request = null;
		String retSrc = "";
		try {
			request = new HttpPost(dataIdentifier);
			request.addHeader("Charset", "UTF-8");
			request.addHeader("Content-Type", "application/x-javascript");
			// A null or empty token still sends the x_access_token header, with an empty value.
			if (TextUtils.isEmpty(token)) {
				request.addHeader("x_access_token", "");
			} else {
				request.addHeader("x_access_token", token);
			}
			// Asks for an uncompressed body, which DefaultHttpClient would otherwise hand back
			// undecoded.
			request.addHeader("Accept-Encoding", "identity");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			request.setEntity(entity);
			// Each call creates a new client, configured with TIMEOUT for both connecting and
			// reading.
			HttpClient client = new DefaultHttpClient();
			// 设置超时时间
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					TIMEOUT);
			httpResponse = client.execute(request);
			retSrc = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			throw new NetAccessException("通过POST方式，从" + dataIdentifier
					+ "获取数据出现错误:" + e.getMessage(), e);
		}
		return retSrc;
	}
	
	/**
	 * 
	 * <p>标题：appendUrlWithOutToken</p>
	 * <p>描述：拼接不带token的请求URL</p>
	 */
	public static String appendUrlWithOutToken(String baseURL,
			String service, String method, String parmasStr) {
		String newRequestURL;
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("service", service);
		paramsMap.put("method", method);
		if(parmasStr != null){
			paramsMap.put("params", parmasStr);
		}
		newRequestURL = baseURL + appendParmas(paramsMap, "UTF-8");
		return newRequestURL;
	}

	/**
	 * Always starts with "?" and ends each pair with "&". An empty map yields just "?", and a
	 * non-empty one leaves a trailing "&". Keys and values are URL-encoded, so spaces become "+".
	 * Each value must be a String or the cast throws, and a null value makes URLEncoder throw.
	 */
	public static String appendParmas(Map<String, Object> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			encodedParams.append("?");
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode((String)entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString();
		} catch (UnsupportedEncodingException uee) {
			// Every Java platform supports UTF-8, so calls coming from appendUrlWithOutToken never
			// reach this.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	/**
	 * Public, so callers can send a GET directly. The URL must already carry its query string, for
	 * example one built by appendUrlWithOutToken.
	 */
	public static String getContentWidthGET(String dataIdentifier, String token)
			throws NetAccessException {
		HttpResponse httpResponse = null;
		HttpGet request = null;
		String retSrc = "";
		try {
			request = new HttpGet(dataIdentifier);
			YYLog.v(TAG, dataIdentifier);
			request.addHeader("Charset", "UTF-8");
			request.addHeader("Content-Type", "application/x-javascript");
			if (TextUtils.isEmpty(token)) {
				request.addHeader("x_access_token", "");
			} else {
				request.addHeader("x_access_token", token);
			}
			request.addHeader("Accept-Encoding", "identity");
			HttpClient client = new DefaultHttpClient();
			// 设置超时时间
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					TIMEOUT);
			httpResponse = client.execute(request);
			retSrc = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the POST paths, this message leaves out the cause's message. The stack trace
			// is printed before wrapping.
			throw new NetAccessException("通过GET方式，从" + dataIdentifier
					+ "获取数据出现错误。", e);
		}
		return retSrc;
	}

	/**
	 * 多个文件上传
	 * 
	 * @param dataIdentifier
	 *            地址
	 * @param files
	 *            文件数组，设计上支持一次上传多个文件
	 * @param fileNames
	 *            保存在服务器上的文件名
	 * @param module
	 *            模块标识符
	 * @param billCode
	 *            单据ID
	 * @return 每个文件上传后服务器返回的内容
	 * @throws NetAccessException
	 */
	public static String[] upload(String dataIdentifier, List<File> files,
			List<String> fileNames, String module, String billCode)
			throws NetAccessException {
		HttpResponse httpResponse = null;
		// Slot i holds the server's reply for files.get(i). fileNames must be at least as long as
		// files.
		String[] successFileNames = new String[files.size()];

		for (int i = 0; i < files.size(); i++) {
			// Each file gets its own client, which is shut down in finally whether the upload
			// succeeds or throws.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				FileEntity entity = new FileEntity(files.get(i),
						"binary/octet-stream");
				// module, billCode and the file name are joined without URL encoding. trim only
				// strips whitespace at the two ends of the whole URL.
				String upURL = dataIdentifier + "?module=" + module
						+ "&billCode=" + billCode + "&" + "fileName="
						+ fileNames.get(i);
				HttpPost request = new HttpPost(upURL.trim());
				request.setEntity(entity);
				httpResponse = httpClient.execute(request);
				successFileNames[i] = EntityUtils.toString(httpResponse
						.getEntity());
			} catch (Exception e) {
				// The first failure ends the loop, so earlier replies are discarded and later
				// files are never sent.
				throw new NetAccessException("通过POST方式，从" + dataIdentifier
						+ "获取数据出现错误:" + e.getMessage(), e);
			} finally {
				if ((httpClient != null)
						&& (httpClient.getConnectionManager() != null)) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}

		return successFileNames;
	}

}
