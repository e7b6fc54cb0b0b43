/*
 * Downloads an update APK on a background thread while a dialog that cannot be dismissed shows
 * percentage progress, then hands the file to APKUtils for install or shows a failure message.
 * update() builds the dialog and starts the worker, which writes the response to a file from
 * FileUtils.createFile and posts message codes to mHandler. The handler updates the views on the
 * thread that constructed this object, because the no-argument Handler binds to that thread's
 * Looper, so construct and call update() on the UI thread. The fields progress, mApkFile and
 * interceptFlag are shared between the worker and the handler.
 */
package com.dralato.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.version.Version;
import com.dralato.context.AppContext;
import com.dralato.context.YYLog;
import com.dralato.widget.smoothbar.SmoothProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载APP
 */
public class UpdateManager {
	public static final String TAG = "UpdateManager";
	private Context mContext;
	private Version mAppVersion;
	private Dialog mDialog;
	private int progress;
	private Thread downLoadThread;
	/**
	 * Message codes the worker posts to mHandler; handleMessage only needs them to be distinct.
	 */
	private static final int DOWN_UPDATE = 65537;
	private static final int DOWN_OVER = 65538;
	protected static final int DOWN_ERROR = 65539;
	/**
	 * Read once at construction from AppContext; the Version passed in never picks the URL and is
	 * only null-checked on completion.
	 */
	private String apkUrl = AppContext.getInstance().getApkAddress();
	private ProgressBar mProgress;
	private TextView mProgressText;
	private File mApkFile;
	private TextView mButton;
	/**
	 * Set by the dialog button on the UI thread and polled by the worker after each chunk is
	 * written; once it is true the loop stops without posting DOWN_OVER.
	 */
	private boolean interceptFlag = false;

	public UpdateManager(Context context, Version version) {
		this.mContext = context;
		this.mAppVersion = version;
	}

	public void update(DialogInterface.OnDismissListener listener) {
		mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		mDialog.setContentView(R.layout.dialog_tips_update);
		mProgress = (SmoothProgressBar) mDialog.findViewById(R.id.progress);
		mProgressText = (TextView) mDialog.findViewById(R.id.msg);
		mButton = (TextView) mDialog.findViewById(R.id.ok_sure);
		// While downloading, this button cancels: it flags the worker to stop, deletes the partial
		// file and dismisses the dialog, which fires any listener given to update(). dowloadError
		// and dowloadComplete later replace this click listener.
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				interceptFlag = true;
				if (mApkFile != null && mApkFile.exists()) {
					mApkFile.delete();
				}
				mDialog.dismiss();
			}
		});
		if (listener != null) {
			mDialog.setOnDismissListener(listener);
		}
		BaseDialog.initDialog(mContext, mDialog, 1);
		// Back and outside touches are disabled so only the button can leave the dialog during the
		// download; both result handlers make it cancelable again.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// Started after show() so the handler's first progress update lands on views that are
		// already visible.
		downloadApk();
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// Total size from the response, used as the divisor for the percentage.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				mApkFile = FileUtils.createFile("dralato", "update_App.apk");
				YYLog.v("UpdateManager", "mapkfile=====" + String.valueOf(mApkFile));
				FileOutputStream fos = new FileOutputStream(mApkFile);
				int count = 0;
				byte[] buf = new byte[1024];

				// Reads in 1 KB chunks and posts DOWN_UPDATE after every read, recomputing
				// progress as count * 100 / length, so 512000 of 1024000 bytes gives 50.
				while (true) {
					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// A read of zero or less marks the end: DOWN_OVER is posted and the loop exits
					// before anything more is written.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);

					if (interceptFlag) {
						break;
					}
				}

				fos.close();
				is.close();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(DOWN_ERROR);
				e.printStackTrace();
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloading();
				break;
			case DOWN_OVER:
				mProgressText.setText("100%");
				// Installs only when both the file and the Version given to the constructor are
				// non-null; otherwise this is handled as a failure.
				if (mApkFile != null && mAppVersion != null) {
					dowloadComplete(mApkFile);
				} else {
					dowloadError(mApkFile);
				}
				break;
			case DOWN_ERROR:
				dowloadError(mApkFile);
			default:
				break;
			}
		};

		private void downloading() {
			mProgress.setProgress(progress);
			mProgressText.setText(progress + "%");
		}

		// Hides the bar, makes the dialog cancelable and rewires the button to finish the host, so
		// mContext must be an Activity or the cast throws on click.
		private void dowloadError(File file) {
			if (file != null && file.exists()) {
				file.delete();
			}
			mProgress.setVisibility(View.GONE);
			mProgressText.setText(mContext.getResources().getString(R.string.downloadfailtxt));
			mButton.setText(mContext.getResources().getString(R.string.ok));
			mDialog.setCancelable(true);
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Activity) mContext).finish();
				}
			});
		}

		// Launches the installer at once and again on every button press, so the user can retry
		// after leaving the installer.
		private void dowloadComplete(final File mApkFile) {
			APKUtils.install((Activity) mContext, mApkFile);
			mProgress.setVisibility(View.GONE);
			mProgressText.setText(mContext.getResources().getString(R.string.downloadapkfinishtxt));
			mButton.setText(mContext.getResources().getString(R.string.installtxt));
			mDialog.setCancelable(true);
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					APKUtils.install((Activity) mContext, mApkFile);
				}
			});
		}
	};
}
