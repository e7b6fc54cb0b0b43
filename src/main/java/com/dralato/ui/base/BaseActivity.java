/*
 * Base activity that wraps every screen in a BaseView hosting the title bar, the content, and the
 * empty and network-error views. Each title, visibility and listener setter records its last value
 * in a field before forwarding it to BaseView. showEmptyView and the network-error retry replay
 * those recorded values, skipping any still at the DEFAULT_VISABLE sentinel or null. It also
 * manages a single loading dialog whose cancel finishes the activity, and interprets BaseResponse
 * codes into toasts and a re-login event. It offers soft-keyboard helpers and pairs Umeng and
 * JPush calls in onResume and onPause. onCreate must run before any setter, because it creates
 * mBaseView.
 */
package com.dralato.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.dralato.R;
import com.dralato.bean.BaseResponse;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizLocationImpSession;
import com.dralato.db.YYDBManager;
import com.dralato.network.Connection;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.StringUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

public class BaseActivity extends BaseVarActivity implements IBaseView {
	private boolean isFinishByParent = true;
	private boolean isStartByParent = true;
	private BaseView mBaseView;
	private InputMethodManager mInput;
	private Dialog mLoading;
	/**
	 * Sentinel meaning "visibility never set"; the replay code skips any field still holding it.
	 */
	private static final int DEFAULT_VISABLE = -1111;
	private String titleText;
	private int titleVisable = DEFAULT_VISABLE;
	private int leftVisable = DEFAULT_VISABLE;
	private int rightVisable = DEFAULT_VISABLE;
	private View.OnClickListener leftonClickListener;
	private View.OnClickListener rightonClickListener;
	private int resid;
	private IBaseView.InitUI init;

	protected YYDBManager mDbManager;
	private BizLocationImpSession mLocationSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationSession = new BizLocationImpSession(mContext);
		mBaseView = new BaseView(mContext);

		mInput = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The BaseView becomes the whole content; layouts given to addContentView or
		// showContentView are placed inside it.
		setContentView(mBaseView);

		// By default the left title button finishes the activity; subclasses may replace it.
		setLeftClickListener(mBackOnClickListener);

		mDbManager = YYDBManager.getInstance();

	}

	@Override
	public void showNetErrorView(final IBaseView.onRetryListener onRetryListener) {
		mBaseView.showNetErrorView(onRetryListener);
		// A tap first reapplies the recorded title state. It hides the error view and calls
		// callRetry only when the network is connected and a listener was given; otherwise the
		// error view stays.
		mBaseView.getmBaseViewSubNetError().setOnClickListener(// 当错误视图点击后重新请求
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!TextUtils.isEmpty(titleText)) {
							setTitleText(titleText);
						}
						if (titleVisable != DEFAULT_VISABLE) {
							setTitleVisiable(titleVisable);
						}
						if (rightVisable != DEFAULT_VISABLE) {
							showRight(rightVisable);
						}
						if (leftVisable != DEFAULT_VISABLE) {
							showLeft(leftVisable);
						}
						if (leftonClickListener != null) {
							setLeftClickListener(leftonClickListener);
						}
						if (rightonClickListener != null) {
							setRightClickListener(rightonClickListener);
						}

						boolean b = Connection.isNetworkConnected(mContext);

						if (b && onRetryListener != null) {
							hideNetErrorView();
							onRetryListener.callRetry();
						}

					}
				});
	}

	/**
	 * Public so subclasses can reuse the finish-on-click behaviour for their own buttons.
	 */
	public View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	/**
	 * The Umeng and JPush resume and pause calls are paired across onResume and onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(mContext);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean bln = false;
		try {
			// With sliding enabled, the event still goes through normal dispatch, but the returned
			// value comes from BaseView's gesture detector; any exception makes the result false.
			if (mEnableSliding) {
				super.dispatchTouchEvent(ev);
				bln = mBaseView.getmDetector().onTouchEvent(ev);
			} else {
				bln = super.dispatchTouchEvent(ev);
			}
		} catch (Exception e) {

		}
		return bln;
	}

	private boolean mEnableSliding = false;

	public void enableSliding(boolean enable) {
		mEnableSliding = enable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first back press sets RESULT_OK and finishes, then still passes the key to super;
		// repeated key events skip the finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			setResult(RESULT_OK);
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}

	public void hideNetErrorView() {
		mBaseView.hideNetErrorView();
	}

	@Override
	public void showSubTechErrorView() {
		mBaseView.showSubTechErrorView();
	}

	@Override
	public void showEmptyView() {
		if (!TextUtils.isEmpty(titleText)) {
			setTitleText(titleText);
		}
		if (titleVisable != DEFAULT_VISABLE) {
			setTitleVisiable(titleVisable);
		}
		if (rightVisable != DEFAULT_VISABLE) {
			showRight(rightVisable);
		}
		if (leftVisable != DEFAULT_VISABLE) {
			showLeft(leftVisable);
		}
		if (leftonClickListener != null) {
			setLeftClickListener(leftonClickListener);
		}
		if (rightonClickListener != null) {
			setRightClickListener(rightonClickListener);
		}

		mBaseView.showEmptyView();
	}

	public View getEmptyView() {
		return mBaseView.getEmptyView();
	}

	public void hideEmptyView() {
		mBaseView.hideEmptyView();
	}

	@Override
	public void addContentView(int layoutResId) {
		// The layout id and init callback are kept in fields alongside BaseView's own copy.
		this.resid = layoutResId;
		mBaseView.addContentView(layoutResId);
	}

	@Override
	public void showContentView(IBaseView.InitUI init) {
		this.init = init;
		mBaseView.showContentView(init);
	}

	@Override
	public void showContentView(int layoutResId, IBaseView.InitUI init) {
		this.resid = layoutResId;
		this.init = init;
		mBaseView.showContentView(layoutResId, init);
	}

	@Override
	public void setTitleVisiable(int visiable) {
		titleVisable = visiable;
		mBaseView.setTitleVisiable(visiable);
	}

	@Override
	public void setTitleText(int resId) {
		titleText = mContext.getResources().getString(resId);
		mBaseView.setTitleText(resId);
	}

	@Override
	public void setTitleText(String title) {
		titleText = title;
		mBaseView.setTitleText(title);
	}

	@Override
	public void showLeft(int visiable) {
		leftVisable = visiable;
		mBaseView.showLeft(visiable);
	}

	@Override
	public void showRight(int visiable) {
		rightVisable = visiable;
		mBaseView.showRight(visiable);
	}

	@Override
	public void setLeftClickListener(View.OnClickListener onClickListener) {
		leftonClickListener = onClickListener;
		mBaseView.setLeftClickListener(onClickListener);
	}

	@Override
	public void setRightClickListener(View.OnClickListener onClickListener) {
		rightonClickListener = onClickListener;
		mBaseView.setRightClickListener(onClickListener);
	}

	@Override
	public TextView getRightTextView() {
		return mBaseView.getRightTextView();
	}

	@Override
	public ImageView getRightView() {
		return mBaseView.getRightView();
	}

	public ImageView getLeftView() {
		return mBaseView.getLeftView();
	}

	@Override
	public void addVerticalView(View view) {
		mBaseView.addVerticalView(view);
	}

	/**
	 * Each overload dismisses the previous dialog first, so mLoading tracks at most one dialog; a
	 * null result from createProgressDialog is simply not shown.
	 */
	public void showLoadingDialog() {
		dismissLoadingDialog();
		mLoading = BaseDialog.createProgressDialog(mContext, null,
				mOnCancelListener);
		if (mLoading != null)
			mLoading.show();
	}

	public void showLoadingDialog(String message) {
		dismissLoadingDialog();

		mLoading = BaseDialog.createProgressDialog(mContext, message,
				mOnCancelListener);
		if (mLoading != null)
			mLoading.show();
	}

	public void showLoadingDialog(int message) {
		dismissLoadingDialog();

		mLoading = BaseDialog.createProgressDialog(mContext,
				getResources().getString(message), mOnCancelListener);
		if (mLoading != null)
			mLoading.show();
	}

	/**
	 * Returns true when the response should be treated as a failure. A null response toasts
	 * "server busy" if connected or "network failed" if not. TOKEN_INVALID toasts and posts
	 * EVENT_RE_LOGIN. SUCCESS returns false. Any other code shows its parsed message, except
	 * TOO_LITTLE_BALANCE and BID_TOO_LOW, which return true silently.
	 */
	public boolean responseFiter(BaseResponse r) {
		boolean bln = true;
		if (r == null) {
			boolean b = Connection.isNetworkConnected(BaseActivity.this);
			if (b) {
				BaseToast.showCenterToast(R.string.serverisbusytxt, 0);
			} else {
				BaseToast.showCenterToast(R.string.network_fail, 0);
			}

		} else if (StringUtils.TOKEN_INVALID.equals(r.getCode())) {// token失效时
			BaseToast.showCenterToast(R.string.pleaseloginagintxt, 2);
			YYTools.sendEventMessage(YYEvent.EVENT_RE_LOGIN);
		} else if (StringUtils.SUCCESS.equals(r.getCode())) {
			bln = false;
		} else {
			String text = StringUtils.parseErrorMsg(this, r.getCode());
			if (!TextUtils.equals("TOO_LITTLE_BALANCE", r.getCode()) && !TextUtils.equals("BID_TOO_LOW", r.getCode())) {
				BaseToast.showCenterToast(text, 0);
			}
		}
		return bln;
	}

	/**
	 * Same result as responseFiter, but only TOKEN_INVALID produces a toast; null and other error
	 * codes return true without any message.
	 */
	public boolean responseFiterWithOutToast(BaseResponse r) {
		boolean bln = true;
		if (r != null) {
			if (StringUtils.TOKEN_INVALID.equals(r.getCode())) {// token失效时

				BaseToast.showCenterToast(R.string.pleaseloginagintxt, 2);
				YYTools.sendEventMessage(YYEvent.EVENT_RE_LOGIN);
			} else if (StringUtils.SUCCESS.equals(r.getCode())) {
				bln = false;
			}
		}
		return bln;
	}

	public void dismissLoadingDialog() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	/**
	 * Cancelling the loading dialog, for example with back, finishes the activity.
	 */
	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
			finish();
		}
	};

	/**
	 * Returns true only when v is an EditText and the touch point lies strictly outside its window
	 * bounds. For example, for a field at left 100 with width 200, x=50 gives true and x=150 gives
	 * false when y is inside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) { // 获得当前得到焦点的View，并判断是否是EditText
			int[] leftTop = { 0, 0 };

			v.getLocationInWindow(leftTop);// 获取此时此刻此EditText的左上角坐标

			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();

			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {// 判断View是否在点击的范围内

				// 点击位置如果在EditText的区域里，忽略点击
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	public boolean isShow() {
		return mLoading == null ? false : mLoading.isShowing();
	}

	public boolean isSoftInputShow() {
		return mInput != null && mInput.isActive();
	}

	public void hideSoftInput() {
		View focus = getCurrentFocus();
		// Falls back to the decor view so a window token is available even when nothing has focus.
		View target = focus != null ? focus : getWindow().getDecorView();
		mInput.hideSoftInputFromWindow(target.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the window goes away and closes the location session opened
		// in onCreate.
		dismissLoadingDialog();

		mLocationSession.close();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Default handler for EVENT_FINISH; subclasses such as YYStartActivity override it with the
	 * same behaviour.
	 */
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	}

	/**
	 * 设置Activity的开启动画是否由父类控制
	 */
	public void setStartAnimationByParent(boolean b) {
		isStartByParent = b;
	}

	/**
	 * 设置Activity的关闭动画是否由父类控制
	 */
	public void setFinishAnimationByParent(boolean b) {
		isFinishByParent = b;
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void showBackgroundDark() {
		mBaseView.showBackgroundDark();
	}

	public void HideBackground() {
		mBaseView.HideBackground();
	}

}
