/*
 * Base activity that creates a location session in onCreate and exposes it through start and
 * getter methods. In onDestroy it closes the session and cancels this activity's tasks; it has no
 * title or error views of its own.
 */
package com.dralato.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.biz.session.BizLocationImpSession;

/**
 * BaseVarActivity
 */
public class BaseVarActivity extends FragmentActivity {

	public LayoutInflater mInflater;

	public Context mContext;
	private BizLocationImpSession mLocationSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity itself serves as the context, and the session built from it is closed again
		// in onDestroy.
		mContext = this;
		mInflater = getLayoutInflater();
		mLocationSession = new BizLocationImpSession(mContext);
	}

	@Override
	protected void onResume() {
		// 恢复
		super.onResume();

	}

	@Override
	protected void onPause() {
		// 暂停
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Here super.onDestroy runs before the session is closed and this screen's own tasks are
		// cancelled. BaseFragment uses the opposite order.
		super.onDestroy();
		mLocationSession.close();
		AsynTaskExcutor.cancelTasks(this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 以带动画的方式启动定位
	 * 
	 * @param mReceiveLocationCallBack
	 */
	public void startLocationWithDialog(BizLocationImpSession.ReceiveLocationCallBack mReceiveLocationCallBack) {
		mLocationSession.startWithDialog(mReceiveLocationCallBack);
	}

	/**
	 * 以不带动画的方式启动定位
	 * 
	 * @param mReceiveLocationCallBack
	 */
	public void startLocationWithoutDialog(BizLocationImpSession.ReceiveLocationCallBack mReceiveLocationCallBack) {
		mLocationSession.startWithoutDialog(mReceiveLocationCallBack);
	}

	/**
	 * Callers get the same instance that onDestroy closes, so it should not be used after the
	 * activity is destroyed.
	 */
	public BizLocationImpSession getLocationSession() {
		return mLocationSession;
	}
}
