/*
 * Receives the WeChat SDK result of a login or share request. A login is completed by exchanging
 * the auth code for an access token, fetching the user's profile and passing both to
 * BizUserServiceSession. The work runs as two chained AsynTaskExcutor tasks: the first makes the
 * two WeChat HTTP calls, and its finishedCallback starts the second, which performs the app login.
 * The loading dialog shown in onCreate is dismissed when a response arrives.
 */
package com.dralato.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.user.RspLogin;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.biz.session.LoginSession;
import com.dralato.context.YYLog;
import com.dralato.network.Connection;
import com.dralato.ui.LoginActivity;
import com.dralato.ui.StatementActivity;
import com.dralato.ui.base.BaseActivity;
import com.dralato.utils.BaseToast;
import com.dralato.utils.YYTools;

import org.json.JSONException;
import org.json.JSONObject;
import com.dralato.bean.event.YYEvent;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	public static final int WECHAT_RESULT = 1;

	private IWXAPI api;
	
	private BizUserServiceSession mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// handleIntent dispatches the incoming SDK result to onReq or onResp, with this activity
		// as the handler.
		api.handleIntent(getIntent(), this);
		mUser = new BizUserServiceSession(this);
		showLoadingDialog("正在登录...");

	}
	
	/**
	 * Fetches the profile JSON for the given token and openid; any exception is swallowed and the
	 * method returns null.
	 */
	private String getUserInfo(String access_token,String openid){
		String turl = "https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid;
		String result = null;
		try{
			//发送http请求...
			result = Connection.get(turl);
		}catch(Exception e){}
		return result;
		
	}
	

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Bundle bundle = new Bundle();
		// transaction carries the tag set on the outgoing request: "webpage" marks a share, and
		// any other tag in the success branch is treated as a login.
		String reqType = resp.transaction;
		dismissLoadingDialog();
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK: //0
				if("webpage".equals(reqType)){
					BaseToast.showCenterToast("分享成功", 1);
				    finish();
				}else{
					// The cast assumes that every successful non-share response is a SendAuth
					// response.
					String code = ((SendAuth.Resp)resp).code;
					//拼接请求地址，封装成String
					final String getAccess_tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET"
							+"&code="+code+"&grant_type=authorization_code";
					//执行AsynTaskExcutor方法
					AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<String[]>() {
						
						@Override
						public String[] run() {
							// param stays null if the token request or its JSON parse throws, and
							// finishedCallback treats that as failure. Otherwise it holds the
							// openid followed by the profile JSON.
							String[] param=null;	
							try{
								//获得请求结果
								String tokenResult = Connection.get(getAccess_tokenUrl);
								YYLog.d("wxlogin_debug", "access token response received");
								JSONObject json=new JSONObject(tokenResult);
								String access_token = json.getString("access_token");
								String openid = json.getString("openid");
								param=new String[2];
								param[0]=openid;
								param[1]=getUserInfo(access_token,openid);
								
							}catch(Exception e){}
							//返回openid和从微信端返回的Json格式用户信息
							return param;
						}

						@Override
						public void finishedCallback(final String[] t) {
							// 微信等登录成功后 传送用户属性到后台
							if(t!=null){
								Log.v("wxlogin_debug", ""+t[1]);
								//异步任务，获取ret
								AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspLogin>() {
									
									@Override
									public RspLogin run() {
										RspLogin ret = null;
										try {
											// A profile string that is not valid JSON is caught
											// here and leaves ret null.
											ret = mUser.thirdPartyLogin(LoginSession.LoginType.Wechat,
													new JSONObject(t[1]), t[0],YYTools.LoginType.USER.getType());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										return ret;
									}

									@Override
									public void finishedCallback(RspLogin t) {
										dismissLoadingDialog();
										// A false result from responseFiter counts as success;
										// EVENT_FINISH is then sent before StatementActivity is
										// opened.
										if (!responseFiter(t)) {
											BaseToast.showCenterToast("登录成功", 1);
											YYTools.sendEventMessage(YYEvent.EVENT_FINISH);

											Intent toMain = new Intent(WXEntryActivity.this,StatementActivity.class);
											startActivity(toMain);

										} else {
											BaseToast.showCenterToast("登录失败", 2);

											Intent toMain = new Intent(WXEntryActivity.this,LoginActivity.class);
											startActivity(toMain);

										}
										// Both outcomes close this activity after starting the
										// next screen.
										finish();
									
									}
								});
								
							}else {

								// The token or profile fetch failed, so the user is sent back to
								// LoginActivity.
								BaseToast.showCenterToast("登录失败", 2);

								Intent toMain = new Intent(WXEntryActivity.this,LoginActivity.class);
								startActivity(toMain);
							}
						}
					});
				}
				break;
				
			case BaseResp.ErrCode.ERR_USER_CANCEL: //-2
				// A tag of "wxlogin" marks a cancelled login; any other tag is reported as a
				// cancelled share.
				if(reqType.equals("wxlogin")){
					dismissLoadingDialog();
					BaseToast.showCenterToast("取消登录", 2);
					finish();
					
				}else{
					dismissLoadingDialog();
					BaseToast.showCenterToast("取消分享", 2);
					finish();
				}
				break;
				
			// Other error codes match no case, so they get no toast, no navigation and no finish.
			case BaseResp.ErrCode.ERR_AUTH_DENIED: //-4
				dismissLoadingDialog();
				BaseToast.showCenterToast("授权失败", 0);
				finish();
				break;
		}
		
	}

}
