/*
 * Drives third-party sign-in through the QQ, WeChat and Weibo SDKs for one Context. Each init
 * method records the chosen LoginType and sets up that SDK's client. It must run before the
 * matching login method, which uses that client. Weibo results pass through AuthDialogListener,
 * which saves the token and then requests user info for the RequestListener set with
 * setWeiboUserinfoListener. QQ results pass through BaseUiListener to the OnQQLoginListener.
 * WechatLogin only sends the auth request, and no path in this class receives its result.
 */
package com.dralato.biz.session;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dralato.R;
import com.dralato.utils.BaseToast;

import org.json.JSONObject;

public class LoginSession {
	private final static String TAG = "LoginSession";
	
	/**
	 * Set by each init method; within this class only the getter reads it.
	 */
	private LoginType mloginType;
	/**
	 * Created by initWechat; WechatLogin dereferences it, so initWechat must run first.
	 */
	private IWXAPI api;
	/**
	 * weiboLogin and QQLogin cast this to Activity, so those two calls need an Activity here.
	 */
	private Context mContext;

	/** 腾讯相关 **/
	private Tencent mTencent;
	/**
	 * Must be set before a QQ login completes, because BaseUiListener calls it without a null
	 * check.
	 */
	private OnQQLoginListener onQQLoginListener;

	

	public LoginType getMloginType() {
		return mloginType;
	}

	public void setMloginType(LoginType mloginType) {
		this.mloginType = mloginType;
	}

	public OnQQLoginListener getOnQQLoginListener() {
		return onQQLoginListener;
	}

	public void setOnQQLoginListener(OnQQLoginListener onQQLoginListener) {
		this.onQQLoginListener = onQQLoginListener;
	}

	/** 微博相关 **/
	/**
	 * 请注意： 1、请使用您自己申请的 APP_KEY 替换下面的 WEIBOAPPKEY 值，否则不能正常运行微博客户端 2、请使用你在新浪微博开发平台上申请的client_ID来替换下面的 WEIBOAPPSECRET 值，否则不能正常调用微博授权。
	 * */

	
	private final static String WEIBOAPPKEY = "YOUR_WEIBO_APP_KEY";
	private final static String WEIBOAPPSECRET = "YOUR_WEIBO_APP_SECRET";
	/**
	 * Passed to AuthInfo in initWeibo together with the app key and SCOPE.
	 */
	public final static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * Comma-separated permission list sent with the Weibo authorization.
	 */
	public final static String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	/**
	 * Built by initWeibo; weiboLogin hands it to the SsoHandler, so initWeibo must come first.
	 */
	private AuthInfo mAuthInfo;

	/**
	 * Replaced on every weiboLogin call, so the getter returns the handler of the latest attempt.
	 */
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Receives the user-info request result after a Weibo authorization succeeds.
	 */
	private RequestListener mWeiboUserinfoListener;

	

	/**
	 * @return the mSsoHandler
	 */
	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	/**
	 * @param listener
	 *            the mWeiboUserinfoListener to set
	 */
	public void setWeiboUserinfoListener(RequestListener listener) {
		this.mWeiboUserinfoListener = listener;
	}

	public LoginSession(Context con) {
		this.mContext = con;
	}

	/**
	 * The Tencent instance is created only once; later calls just update the login type.
	 */
	public void initTencent(LoginType logintype) {
		this.setMloginType(logintype);
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					this.mContext);
		}
	}

	/**
	 * Creates a new API object on every call. The app is registered only when WeChat is installed;
	 * otherwise a toast is shown.
	 */
	public void initWechat(LoginType logintype) {
		this.setMloginType(logintype);
		api = WXAPIFactory.createWXAPI(this.mContext,
				"YOUR_WECHAT_APP_ID", true);

		if (!api.isWXAppInstalled()) {
			BaseToast.showCenterToast(R.string.nowechatapptxt, 2);
		} else {
			// 将该app注册到微信
			api.registerApp("YOUR_WECHAT_APP_ID");
		}

	}

	public void initWeibo(LoginType logintype) {
		this.setMloginType(logintype);
		// 创建授权认证信息
		mAuthInfo = new AuthInfo(this.mContext, WEIBOAPPKEY, REDIRECT_URL,
				SCOPE);
	}

	/**
	 * 登录认证对应的listener
	 */
	private class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Log.d("husong", "webo onComplete");
			// The raw token and uid strings are read from the bundle for the user-info request,
			// separately from the parsed mAccessToken.
			String token = values.getString("access_token");
			String idstr = values.getString("uid");
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// The token is saved and user info requested only for a valid session; otherwise only
			// the returned code is logged.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				HttpUtils_2 httpUtils = new HttpUtils_2();
				httpUtils.asyncRequestAppVersion(mWeiboUserinfoListener, token,
						idstr);
			} else {
				String code = values.getString("code");
				Log.e(TAG, "授权失败\n" + "Obtained the code: " + code);
			}
		}

		@Override
		public void onCancel() {
			Log.d("husong", "webo onCancel");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.d("husong", "webo WeiboException :" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Needs initWeibo to have run so that mAuthInfo is set.
	 */
	public void weiboLogin() {
		mSsoHandler = new SsoHandler((Activity) this.mContext, mAuthInfo);
		mSsoHandler.authorize(new AuthDialogListener());
	}

	/**
	 * Needs initTencent to have run; "all" is the requested permission scope.
	 */
	public void QQLogin() {
		mTencent.login((Activity) this.mContext, "all", new BaseUiListener());
	}

	public void QQLogout() {
		mTencent.logout(this.mContext);
	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// A null response or an empty JSON object counts as failure, and the listener is not
			// notified.
			if (null == response) {
				Log.d(TAG, "返回为空，登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Log.d(TAG, "返回为空，登录失败");
				return;
			}
			Log.d(TAG, "登录成功");
			// doComplete starts an asynchronous profile fetch, so loginComplete may fire before
			// getUserInfoComplete.
			doComplete((JSONObject) response);
			onQQLoginListener.loginComplete();
		}

		protected void doComplete(JSONObject values) {
			try {
				// Declared final so the anonymous callback below can pass it to
				// getUserInfoComplete.
				final String token = values.get("access_token").toString();
				QQToken qtoken = mTencent.getQQToken();
				UserInfo info = new UserInfo(mContext, qtoken);
				info.getUserInfo(new IUiListener() {
					@Override
					public void onComplete(Object response) {
						onQQLoginListener.getUserInfoComplete(response, token);
					}

					@Override
					public void onError(UiError uiError) {
					}

					@Override
					public void onCancel() {
					}
				});
			} catch (Exception e) {
			}

		}

		@Override
		public void onError(UiError e) {
			Log.e(TAG, "onError: " + e.errorDetail);
		}

		@Override
		public void onCancel() {
			Log.e(TAG, "onCancel: ");
		}

	}

	/**
	 * Does nothing when WeChat is not installed; needs initWechat to have set api.
	 */
	public void WechatLogin() {
		if (api.isWXAppInstalled()) {
			// send oauth request
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state value travels with the request and can be matched against the reply.
			req.state = "wechat_dralato";
			req.transaction = "wxlogin";
			api.sendReq(req);
		}

	}

	public enum LoginType {
		QQ, Wechat, Weibo
	}

	/**
	 * loginComplete follows any non-empty QQ response; getUserInfoComplete delivers the profile
	 * response plus the access token.
	 */
	public interface OnQQLoginListener {
		public void loginComplete();

		public void getUserInfoComplete(Object response, String access_token);
	}

}
