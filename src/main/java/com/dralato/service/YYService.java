package com.dralato.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.dralato.bean.RspStringEntity;
import com.dralato.bean.city.LocationBean;
import com.dralato.biz.session.BizLocationImpSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.YYLog;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.YYTools;
import com.dralato.bean.event.YYEvent;

public class YYService extends Service implements BizLocationImpSession.ReceiveLocationCallBack {
	private BizLocationImpSession mLocationSession;
	private BizUserServiceSession mUserServiceSession;
	

	/**
	 * 10 * 60 * 1000 = 600,000 ms, ten minutes between location requests.
	 */
	private final long TIME_INTERVAL = 10*60*1000;
	private final int MSG_LOCATION= 1;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		YYLog.d("husong", "service oncreate");
		mLocationSession = new BizLocationImpSession(this);
		mUserServiceSession = new BizUserServiceSession(this);
		//保存默认的位置
		LocationBean lb = (LocationBean) SharedPreferenceUtils.getObject(this,
				"locationbean");
		// The default is saved only when nothing is stored, so a stored location is never
		// overwritten.
		if (lb == null){
		LocationBean location = new LocationBean("深圳市", "440300", "22.549471",
				"114.120309", null, null);
		SharedPreferenceUtils.saveObjectByKey(this, "locationbean", location);
		}	
		// The mHandler field initializer runs before onCreate, so it exists here. The first
		// request goes out at once, and each handled message schedules the next one, so requests
		// repeat every TIME_INTERVAL.
		sendLaction();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		YYLog.d("husong","service onStartCommand");
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 定位回调得到的坐标；并上传服务器
	 */
	@Override
	public void callReveiveLocation(LocationBean locationBean) {
		if (locationBean !=null) {
			final String latitude = locationBean.getLatitude();
			final String longitude = locationBean.getLongtitude();
			final String mUserId = SharedPreferenceUtils.getValueByKey(YYService.this,
					"currentuserid");
				// Nothing is uploaded when no user id is stored.
				if (mUserId != null) {
				// taken now, so the upload carries the token of whoever is signed in
				mUserServiceSession = new BizUserServiceSession(this);
				// Each location starts its own upload thread. Event 1023 is posted when the server
				// reports an invalid token.
				new Thread(new Runnable() {
					@Override
					public void run() {
						RspStringEntity rsp = mUserServiceSession.changeUserPlace(latitude, longitude, mUserId);
							if(rsp != null && TextUtils.equals(rsp.getCode(), StringUtils.TOKEN_INVALID)) {
								YYTools.sendEventMessage(YYEvent.EVENT_RE_LOGIN);
							}
						}
				}).start();
			}
		}
	}
	/**
	 * 时间间隔十分钟；重复定位
	 */
	private void sendLaction(){
		mHandler.sendEmptyMessage(MSG_LOCATION);
	}
	
	private Handler mHandler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_LOCATION) {
		mLocationSession.startWithoutDialog(YYService.this);
		mHandler.sendEmptyMessageDelayed(MSG_LOCATION, TIME_INTERVAL);
		}
	}
   };
}
