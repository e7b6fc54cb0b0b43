/*
 * Base for fragments whose screen is a BaseView. onCreate prepares the context, the input method
 * manager, the location session and the database manager; onCreateView then builds the BaseView
 * and hands control to the subclass's onCreateView(Bundle) to fill it. Every title, error, empty
 * and content call is forwarded to that BaseView, so these calls work only after onCreateView has
 * run. The fragment also owns one loading dialog at a time and turns server responses into toasts
 * or a re-login event. On destroy it dismisses the dialog, closes the location session and cancels
 * its tasks.
 */
package com.dralato.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.BaseResponse;
import com.dralato.biz.session.BizLocationImpSession;
import com.dralato.db.YYDBManager;
import com.dralato.network.Connection;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.StringUtils;
import com.dralato.utils.YYTools;
import com.dralato.bean.event.YYEvent;

/**
 * BaseFragment
 */
public abstract class BaseFragment extends Fragment implements IBaseView {

	/**
	 * Starting value for the three visibility fields, held until a setter stores a real View
	 * visibility constant.
	 */
	private static final int DEFAULT_VISABLE = -1111;
	private BaseView mBaseView;
	
	
	
	/**
	 * Holds the last value passed to setTitleVisiable; the left and right fields below do the same
	 * for showLeft and showRight.
	 */
	private int titleVisable = DEFAULT_VISABLE;
	/**
	 * 0显示 8隐藏
	 */
	private int leftVisable = DEFAULT_VISABLE;
	/**
	 * 0显示 8隐藏
	 */
	private int rightVisable = DEFAULT_VISABLE;

	/**
	 * The listener and text fields from here down mirror what was last handed to the BaseView
	 * through the matching setters.
	 */
	private View.OnClickListener leftonClickListener;

	private View.OnClickListener rightonClickListener;

	private String titleText;

	private String rightText;

	/**
	 * The single loading dialog this fragment tracks; each showLoadingDialog call replaces it.
	 */
	private Dialog mLoading;
	public InputMethodManager mInput;
	private YYDBManager mDbManager;
	/**
	 * Cancelling the loading dialog finishes the whole host activity, not only the dialog.
	 */
	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface arg0) {
			getActivity().finish();
		}
	};

	private BizLocationImpSession mLocationSession;

	public Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is the context for the input service and the location session, and later
		// for the BaseView built in onCreateView.
		mContext = getActivity();
		mInput = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		mLocationSession = new BizLocationImpSession(mContext);
		mDbManager = YYDBManager.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A new BaseView is created on every onCreateView, so content, title and error state are
		// rebuilt from scratch when the view is recreated.
		mBaseView = new BaseView(mContext);
		// The subclass fills the view here, typically through showContentView; findViewById works
		// only from this point on because it searches mBaseView.
		onCreateView(savedInstanceState);
		return mBaseView;
	}

	public View findViewById(int id) {
		return mBaseView.findViewById(id);
	}

	public abstract void onCreateView(Bundle savedInstanceState);

	public void showNetErrorView(onRetryListener onRetryListener) {
		mBaseView.showNetErrorView(onRetryListener);
		// The error state forces the title visible and hides the back control, whatever the
		// subclass set before.
		setTitleVisiable(View.VISIBLE);
		showLeft(View.GONE);
		// The retry button acts only when a listener was given. It hides the error view first and
		// then calls callRetry, so a retry that fails again can show the error once more.
		mBaseView.getmBaseViewSubNetError().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRetryListener != null) {
					hideNetErrorView();
					onRetryListener.callRetry();
				}
			}
		});
	}

	public void hideNetErrorView() {
		mBaseView.hideNetErrorView();
	}

	public void showSubTechErrorView() {
		mBaseView.showSubTechErrorView();
	}

	public void showEmptyView() {
		mBaseView.showEmptyView();
	}

	public void hideEmptyView() {
		mBaseView.hideEmptyView();
	}

	private int resid;
	private InitUI init;

	public void addContentView(int resid) {
		// The stored resource is what a later showContentView(InitUI) inflates, so this call must
		// come first.
		this.resid = resid;
		mBaseView.addContentView(resid);
	}

	public void showContentView(InitUI init) {
		this.init = init;
		mBaseView.showContentView(init);
	}

	public void showContentView(int resId, InitUI init) {
		this.resid = resId;
		this.init = init;
		mBaseView.showContentView(resId, init);
	}

	public void setTitleVisiable(int visiable) {
		titleVisable = visiable;
		mBaseView.setTitleVisiable(visiable);
	}

	public void setTitleText(int resId) {
		// The string is resolved here only to keep titleText; the BaseView resolves the resource
		// again on its own.
		titleText = mContext.getResources().getString(resId);
		mBaseView.setTitleText(resId);
	}

	public void setTitleText(String title) {
		titleText = title;
		mBaseView.setTitleText(title);
	}

	public void showLeft(int visiable) {
		leftVisable = visiable;
		mBaseView.showLeft(visiable);
	}

	public void showRight(int visiable) {
		rightVisable = visiable;
		mBaseView.showRight(visiable);
	}

	public void setLeftClickListener(View.OnClickListener onClickListener) {
		leftonClickListener = onClickListener;
		mBaseView.setLeftClickListener(onClickListener);
	}

	public void setRightClickListener(View.OnClickListener onClickListener) {
		rightonClickListener = onClickListener;
		mBaseView.setRightClickListener(onClickListener);
	}

	public ImageView getRightView() {
		return mBaseView.getRightView();
	}

	public TextView getRightTextView() {
		return (TextView) mBaseView.findViewById(R.id.titleRight_txt);
	}

	public void addVerticalView(View view) {
		mBaseView.addVerticalView(view);
	}

	@Override
	public void onResume() {
		// 恢复
		super.onResume();
	}

	@Override
	public void onPause() {
		// 暂停
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Dismisses the loading dialog so it does not outlive the fragment, then closes the
		// location session and cancels the fragment's own tasks before the superclass call.
		dismissLoadingDialog();
		mLocationSession.close();
		AsynTaskExcutor.cancelTasks(this);
		super.onDestroy();
	}

	public void showLoadingDialog() {
		// Dismissing first means a repeated call never leaves an earlier dialog on screen after
		// its reference has been replaced.
		dismissLoadingDialog();
		mLoading = BaseDialog.createProgressDialog(mContext, null, mOnCancelListener);
		mLoading.show();
	}

	public void showLoadingDialog(String message) {
		dismissLoadingDialog();
		mLoading = BaseDialog.createProgressDialog(mContext, message, mOnCancelListener);
		mLoading.show();
	}

	public void showLoadingDialog(int message) {
		dismissLoadingDialog();
		mLoading = BaseDialog.createProgressDialog(mContext, getResources().getString(message), mOnCancelListener);
		mLoading.show();
	}

	/**
	 * 接口返回数据处理
	 * 
	 * @param response
	 * @return true 代表出错不继续处理，false 代表需要继续处理
	 */
	public boolean responseFiter(BaseResponse response) {
		// Returns false only when the code equals StringUtils.SUCCESS. A null response shows a
		// server-busy toast when the network is up and a network-failure toast otherwise. A
		// TOKEN_INVALID code shows a toast and posts EVENT_RE_LOGIN, and any other code shows the
		// message parsed from that code; all three of these cases return true.
		boolean result = true;
		if (response == null) {
			if (Connection.isNetworkConnected(getActivity())) {
				BaseToast.showCenterToast(R.string.serverisbusytxt, Toast.LENGTH_SHORT);
			} else {
				BaseToast.showCenterToast(R.string.network_fail, Toast.LENGTH_SHORT);
			}
		} else if (StringUtils.TOKEN_INVALID.equals(response.getCode())) {
			BaseToast.showCenterToast(getResources().getString(R.string.pleaseloginagintxt), 2);
			YYTools.sendEventMessage(YYEvent.EVENT_RE_LOGIN);
		} else {
			if (StringUtils.SUCCESS.equals(response.getCode())) {
				result = false;
			} else {
				BaseToast.showCenterToast(StringUtils.parseErrorMsg(getActivity(), response.getCode()),
						Toast.LENGTH_SHORT);
			}
		}
		return result;
	}

	public void dismissLoadingDialog() {
		// The isShowing check makes this a no-op when no dialog exists or it is already closed.
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	public boolean isShow() {
		// No dialog has ever been created, so nothing can be showing.
		if (mLoading == null) {
			return false;
		}
		return mLoading.isShowing();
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

	public BizLocationImpSession getLocationSession() {
		return mLocationSession;
	}

	public void hideSoftInput(EditText et) {
		// Skips when the input manager is missing or inactive; HIDE_NOT_ALWAYS leaves a keyboard
		// that was opened with SHOW_FORCED.
		if (mInput != null && mInput.isActive()) {
			mInput.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
