/*
 * Runs the splash screen: it starts YYService, asks the server for the latest app version off the
 * main thread, then either moves on to LoginActivity or offers an update. A newer server version
 * shows a forced or an optional update dialog. Accepting goes through a network-type check and
 * then UpdateManager; declining, or dismissing the download, lands in updateTo. The delayed
 * message sent by goMainActivity opens login only while both update dialogs are null, which is why
 * updateTo clears them on an optional update.
 */
package com.dralato.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.version.RspGetAppVersion;
import com.dralato.bean.version.Version;
import com.dralato.biz.session.BizVersionService;
import com.dralato.service.YYService;
import com.dralato.ui.base.BaseActivity;
import com.dralato.utils.APKUtils;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.UpdateManager;

import de.greenrobot.event.EventBus;

public class WelComeActivity extends BaseActivity {

	private YYService mYYService;

	private Handler handler;

	/**
	 * The update type that marks a forced update; for it, updateTo finishes this screen instead of
	 * continuing to login.
	 */
	protected int FORCE_UPDATE = 1;

	protected Version mVersion;

	protected Dialog forceUpdateDialog;

	protected Dialog tipsDialog;

	private Dialog mobileDialog;

	/**
	 * The forced-update dialog's button goes straight to the network-type check before
	 * downloading.
	 */
	private BaseDialog.IOnDialogClick mUpdateListener = new BaseDialog.IOnDialogClick() {
		@Override
		public void onClick() {
			show3GTipsDialog();
		}
	};

	/**
	 * 更新提示对话框的按钮回调
	 */
	BaseDialog.IDoubleDialogClick mIDoubleDialogClick = new BaseDialog.IDoubleDialogClick() {

		@Override
		public void onOk() {
			show3GTipsDialog();
		}

		// Declining the optional update goes to updateTo, which clears the dialogs and continues
		// to login.
		@Override
		public void onCancle() {
			updateTo();
		}
	};

	/**
	 * Passed to UpdateManager; when its dialog is dismissed, updateTo chooses between finishing
	 * and going on to login.
	 */
	DialogInterface.OnDismissListener mUpdateDismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface arg0) {
			updateTo();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_welcome);
		initHandler();
		getAppVersion("YOUR_APP_ID");

		Display mDisplay = getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		Log.i("welcome_log", "Width = " + W);
		Log.i("welcome_log", "Height = " + H);
		Intent intent = new Intent(this, YYService.class);
		startService(intent);

	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Skips navigation while an update dialog is pending or after onDestroy has nulled
				// the handler.
				if (handler != null && forceUpdateDialog == null && tipsDialog == null) {
					startActivity(new Intent(WelComeActivity.this, LoginActivity.class));
					finish();
				}
			}

		};
	}

	/**
	 * 在主线程处理通过 EventBus 发送的事件
	 * 
	 * @param event
	 */
	@Override
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
		switch (event.getEventType()) {
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		forceUpdateDialog = null;
		EventBus.getDefault().unregister(this);
		// Dropping pending messages and nulling the handler keeps a delayed message from opening
		// login after destroy; goMainActivity and handleMessage both check for null.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}

	private void goMainActivity() {
		if (handler != null) {
			// The 1000 ms delay keeps the splash visible for about a second before login opens.
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	private void getAppVersion(final String id) {
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetAppVersion>() {

			@Override
			public RspGetAppVersion run() {
				BizVersionService versionSession = new BizVersionService(
						WelComeActivity.this);
				RspGetAppVersion rsp = versionSession.getAppVersion(id);
				return rsp;
			}

			@Override
			public void finishedCallback(RspGetAppVersion rsp) {
				// Without a usable response, the app continues to login without any update prompt.
				if (rsp == null || rsp.getResult() == null) {
					goMainActivity();
				} else {
					mVersion = rsp.getResult();
					int serverVersion = mVersion.getVersion();
					int currentVersionCode = APKUtils.getVersionCode();
					int updatetype = mVersion.getUpdateType();
					// For example, server version 12 against installed 10 shows an update dialog,
					// while 10 against 10 goes to login.
					if (serverVersion > currentVersionCode) {
						String content = mVersion.getRemark();
						String formatContent = "";
						if (!TextUtils.isEmpty(content)) {
							StringBuilder sb = new StringBuilder();
							String[] sts = content.split("|");
							// Each "|" in the remark becomes a line break, so "a|b" is shown as
							// two lines.
							formatContent = content.replaceAll("\\|", "\n");
						}
						if (updatetype == FORCE_UPDATE) {
							forceUpdateDialog = BaseDialog
									.showForceUpdateDialog(mContext,
											formatContent, mUpdateListener);
							if (forceUpdateDialog != null) {
								forceUpdateDialog.show();
							}
						} else {
							String title = getResources().getString(
									R.string.updateversiontxt);
							String buttonStr = getResources().getString(
									R.string.updatetxt);
							tipsDialog = BaseDialog.showTipsDialog(mContext,
									1,
									formatContent, title, buttonStr,
									mIDoubleDialogClick);
							if (tipsDialog != null) {
								tipsDialog.show();
							}
						}
					} else {
						goMainActivity();
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key press, back included, so no key can leave the splash screen.
		return true;
	}

	private void show3GTipsDialog() {
		int netWorkType = APKUtils.getNetWorkType(this);
		// Network type 0 from APKUtils gets a confirmation dialog before the download; any other
		// type downloads at once.
		if (netWorkType == 0) {
			String content = getResources().getString(R.string.nettypetxt);
			String title = getResources().getString(R.string.flowtiptxt);
			String buttonStr = getResources().getString(R.string.ok);
			mobileDialog = BaseDialog.showTipsDialog(this,
					1, content, title,
					buttonStr, new BaseDialog.IDoubleDialogClick() {
						@Override
						public void onOk() {
							update();
							mobileDialog.dismiss();
						}

						@Override
						public void onCancle() {
							updateTo();
							mobileDialog.dismiss();
						}
					});
			if (mobileDialog != null) {
				mobileDialog.show();
			}
		} else {
			update();
		}
	}

	private void updateTo() {
		// mVersion is assigned in the version callback before any dialog that leads here is shown.
		int updatetype = mVersion.getUpdateType();
		if (updatetype == FORCE_UPDATE) {
			finish();
		} else {
			forceUpdateDialog = null;
			tipsDialog = null;
			goMainActivity();
		}
	}

	private void update() {
		UpdateManager manager = new UpdateManager(this, mVersion);
		manager.update(mUpdateDismissListener);
	}
}
