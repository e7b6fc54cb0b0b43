/*
 * Scans a code with the camera and, depending on the mode in the launching intent, returns the
 * decoded text to the caller, opens a user profile, or sends a salon check-in or early-leave sign
 * request. onCreate first fetches the server time. Only when that succeeds does it start a
 * one-second timer that advances the time locally, and then open the camera through initViews.
 * Each preview frame is rotated to portrait, cropped to the on-screen scan box by initCrop and
 * decoded with ZBar, and the first non-empty result stops the preview. The salon modes check the
 * code's time window against the locally advanced server time before calling the server, and the
 * activity finishes either at once or when that request returns.
 */
package com.dralato.zbar.scan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dtr.zbar.build.ZBarDecoder;
import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.basenetwork.AsynTaskExcutor.AsynTaskRunnable;
import com.dralato.bean.RspStringEntity;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.context.YYLog;
import com.dralato.ui.UserInfoActivity;
import com.dralato.ui.base.BaseActivity;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CaptureActivity extends BaseActivity {

	/**
	 * Created in initViews; it schedules the next focus step one second after each focus
	 * completes.
	 */
	private Handler autoFocusHandler;
	private RelativeLayout scanContainer;
	private RelativeLayout scanCropView;
	private ImageView scanLine;
	private FrameLayout scanPreview;
	/**
	 * Decode region in rotated-frame pixels; null until the first frame and recomputed by initCrop
	 * on every frame.
	 */
	private Rect mCropRect = null;

	/**
	 * Set once a code is decoded, so onResume does not reopen the camera afterwards.
	 */
	private boolean barcodeScanned = false;
	/**
	 * Gates the auto-focus loop; cleared when the camera is released or a code is found, so
	 * doAutoFocus stops calling into the camera.
	 */
	private boolean previewing = true;

	/**
	 * Extra naming the scan mode, which selects the branch in previewCb; SIGNIN_SELLER also serves
	 * as the extra key for the seller id read in findViewById.
	 */
	public static final String INTENT_KEY = "intent_key";
	public static final String ADD = "add";
	public static final String SIGNIN_USER = "signin_user";
	public static final String SIGNIN_SELLER = "signin_seller";

	public static final String SIGNIN_SALON = "salon";
	public static final String SIGNIN_SALON_SYSTEMTIME = "salon_systemtime";
	public static final String SIGNIN_SALON_PHONETIME = "salon_phonetime";
	public static final String SIGNIN_SALON_INVITEID = "salon_invitid";
	public static final String SIGNIN_SALON_LEAVE_EARLY = "salon_leave_early";

	/**
	 * Result codes for a successful salon sign and early-leave sign; the seller and user modes
	 * instead return codes 1 and 2 together with the decoded text.
	 */
	public static final int SIGNIN_SALON_SUCESS = 3;
	public static final int SIGNIN_SALON_LEAVE_EARLY_SUCESS = 4;
	private String mInviteId;

	private String type = null;

	private long mPhoneTime;

	private Camera mCamera;
	private CameraPreview mPreview;
	private CameraManager mCameraManager;

	private Timer timer;

	/**
	 * Server time as a "yyyy-MM-dd HH:mm:ss" string, rewritten by the timer thread every second
	 * and read for display and for the time-window checks.
	 */
	private String mSystemTime;
	SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private TextView tv;
	private String mSellerId;
	/**
	 * Updates the clock text after each timer tick, because the Timer runs its task on its own
	 * thread rather than on the thread that owns the views.
	 */
	Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caputre);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		timer = new Timer();
		// Must run before getSysdateTime, because that call's callback uses mHandler, tv and the
		// scan views set up here.
		findViewById();
		getSysdateTime();
	}

	/**
	 * Takes no arguments, so it overloads rather than replaces the framework lookup; it reads the
	 * mode, invite and seller extras and binds the views.
	 */
	private void findViewById() {
		mInviteId = getIntent().getStringExtra(SIGNIN_SALON_INVITEID);
		type = getIntent().getStringExtra(INTENT_KEY);
		mPhoneTime = getIntent().getLongExtra(SIGNIN_SALON_PHONETIME, 0);
		mSellerId = getIntent().getStringExtra(SIGNIN_SELLER);

		scanPreview = (FrameLayout) findViewById(R.id.capture_preview);
		scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
		scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		tv = (TextView) findViewById(R.id.textView1);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				try {
					tv.setText(mSystemTime);

				} catch (Exception e) {
				}

			}
		};
	}

	/**
	 * Returns true when the server time lies in the range from beginTime to beginTime plus
	 * validTime seconds, both ends included; otherwise it shows the invalid-sign toast and returns
	 * false. Example: with validTime 600, a server time 300,000 ms after begin passes and one
	 * 660,000 ms after begin fails.
	 */
	private boolean isValidSalonSign(long beginTime, int validTime)
			throws Exception {

		Date begin = new Date(beginTime);

		YYLog.v("dev_log", "begin time:" + dateFormater.format(begin));

		Calendar ca = Calendar.getInstance();

		ca.setTime(begin);

		ca.add(Calendar.SECOND, validTime);

		long endTimeMili = ca.getTimeInMillis();

		Date end = new Date(endTimeMili);

		YYLog.v("dev_log", "end time:" + dateFormater.format(end));

		// Returns 0 when mSystemTime cannot be parsed, which fails the check for any positive
		// begin time.
		long currentTime = getSystemTime();

		Date currentDate = new Date(currentTime);

		YYLog.v("dev_log", "system time:" + dateFormater.format(currentDate));

		if ((currentTime >= beginTime) && (currentTime <= endTimeMili)) {

			return true;
		} else {
			BaseToast.showCenterToast(R.string.toast_invalid_sign, 2);
			return false;
		}

	}

	/**
	 * Reached from the server-time callback and from onResume; a failure to open the camera shows
	 * a dialog that ends the activity.
	 */
	private void initViews() {

		autoFocusHandler = new Handler();

		mCameraManager = new CameraManager(this);
		try {
			mCameraManager.openDriver();
			mCamera = mCameraManager.getCamera();
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			scanPreview.addView(mPreview);
		} catch (Exception e) {
			e.printStackTrace();
			displayFrameworkBugMessageAndExit();
		}

		// Moves the scan line from the top of its parent to 85% of its height and back, taking 3 s
		// each way and repeating without end.
		TranslateAnimation mAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.85f);
		mAnimation.setDuration(3000);
		mAnimation.setRepeatCount(-1);
		mAnimation.setRepeatMode(Animation.REVERSE);
		scanLine.startAnimation(mAnimation);
	}

	/**
	 * Both OK and cancel finish the activity, so it never stays open without a camera.
	 */
	private void displayFrameworkBugMessageAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("打开摄像头失败,请在权限管理中设置允许示例应用访问摄像头权限");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();

			}
		});
		builder.show();
	}

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Rotate the frame by 90 degrees to match portrait orientation
			byte[] rotatedData = new byte[data.length];
			// Moves source pixel (x, y) to row x, column height-1-y, a clockwise quarter turn.
			// Example: in a 4x2 frame, source index 1 (x=1, y=0) lands at 1*2+2-0-1 = 3. Only the
			// first width*height bytes are copied, and the rest of the new array stays zero.
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++)
					rotatedData[x * size.height + size.height - y - 1] = data[x
							+ y * size.width];
			}
			// Swaps the dimensions so decodeCrop receives the portrait width and height.
			int tmp = size.width;
			size.width = size.height;
			size.height = tmp;

			initCrop();
			ZBarDecoder mDecode = new ZBarDecoder();
			String result = mDecode.decodeCrop(rotatedData, size.width,
					size.height, mCropRect.left, mCropRect.top,
					mCropRect.width(), mCropRect.height());
			// The preview callback is cleared first, so the mode branch and the finally clause run
			// for a single decoded code.
			if (!TextUtils.isEmpty(result)) {
				boolean signStarted = false;
				try {

					previewing = false;
					mCamera.setPreviewCallback(null);
					mCamera.stopPreview();
					barcodeScanned = true;

					// If the mode extra was absent, type is null and equals throws; the outer
					// catch ignores the exception and the finally clause closes the screen.
					if (type.equals(SIGNIN_SELLER)) {// 商家签到
						Intent intent = new Intent();
						intent.putExtra("result", result);
						// The seller and user modes return the raw text with result code 1 or 2,
						// and the finally clause closes the screen.
						CaptureActivity.this.setResult(1, intent);
					} else if (type.equals(SIGNIN_USER)) {// 用户签到

						Intent intent = new Intent();
						intent.putExtra("result", result);
						CaptureActivity.this.setResult(2, intent);
					} else if (type.equals(ADD)) {// 添加
						// Opens the profile of the user id read from the code; this screen still
						// finishes afterwards.
						Intent intent = new Intent();
						intent.setClass(CaptureActivity.this,
								UserInfoActivity.class);
						intent.putExtra("permission", "");
						intent.putExtra("user_id", result);
						startActivity(intent);
					} else if (TextUtils.equals(type,
							CaptureActivity.SIGNIN_SALON)) {

						try {

							// Salon codes have the form sellerId_validSeconds_startSeconds.
							// Example: "S9_600_1000" gives seller S9, a 600-second window and a
							// start of 1,000,000 ms.
							String[] mBarCodes = result.split("_");

							// A wrong part count, or a non-numeric field caught below, shows the
							// data-error toast and returns, and the finally clause then finishes
							// the activity.
							if ((mBarCodes == null)
									|| (mBarCodes.length != 3)) {
								BaseToast
										.showCenterToast("数据错误,请退出重试",
												Toast.LENGTH_SHORT);

								return;
							}

							String currentSalonStraingTime = mBarCodes[2];

							int validTime = Integer.valueOf(mBarCodes[1]);

							long currentSalonStraingTimeInMillis = Long
									.valueOf(currentSalonStraingTime) * 1000;

							// A request is sent only when the window check passes; signStarted
							// then keeps the screen open until that request's callback finishes
							// it.
							if (isValidSalonSign(
									currentSalonStraingTimeInMillis, validTime)) {

								salonInviteSellerSign(mBarCodes[0]);
								signStarted = true;
							}
						} catch (Exception e) {
							BaseToast.showCenterToast("数据错误,请退出重试",
									Toast.LENGTH_SHORT);
							return;
						}

					} else if (TextUtils
							.equals(type,
									CaptureActivity.SIGNIN_SALON_LEAVE_EARLY)) {

						try {

							// Early-leave codes use the same three-part layout but are split by
							// index. Example: "S9_600_1000" gives firstIndex 2, secondIndex 6 and
							// thirdIndex 6.
							int firstIndex = result.indexOf("_");

							int secondIndex = result.indexOf("_",
									firstIndex + 1);
							int thirdIndex = result.lastIndexOf("_");

							// With only one underscore, secondIndex is -1, so the code is
							// rejected.
							if (firstIndex < 0 || secondIndex < 0
									|| thirdIndex < 0) {
								BaseToast.showCenterToast(R.string.error, 2);
								return;
							}

							// The code is rejected when no server time has been fetched, since the
							// window check could not run.
							if (TextUtils.isEmpty(mSystemTime)) {
								BaseToast.showCenterToast(R.string.error, 2);
								return;
							}

							String rspSellerId = result
									.substring(0, firstIndex);

							// The scanned seller must match the seller id the activity was
							// launched with; on a mismatch it only shows a toast, and the screen
							// then finishes.
							if (TextUtils.equals(mSellerId, rspSellerId)) {
								String currentSalonstaringMiliTime = result
										.substring(thirdIndex + 1);
								Date begin = new Date(
										Long.valueOf(currentSalonstaringMiliTime) * 1000);

								long beginMili = begin.getTime();

								String rspValidTime = result.substring(
										firstIndex + 1, secondIndex);
								int validTime = Integer.parseInt(rspValidTime);

								if (isValidSalonSign(beginMili, validTime)) {
									salonInviteEndSign(rspSellerId, mInviteId);
									signStarted = true;
								}
							} else {
								BaseToast
										.showCenterToast(
												R.string.toast_sellerid_not_match,
												2);

							}
						} catch (Exception e) {
							BaseToast.showCenterToast("数据错误,请退出重试",
									Toast.LENGTH_SHORT);
							return;
						}
					}

				} catch (Exception e) {
				} finally {

					// Runs on every path out of the try, including the early returns. Any decoded
					// result therefore closes the screen, unless a sign request is pending, which
					// closes it when done.
					if (!signStarted) {
						finish();
					}
				}
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		// Schedules the next attempt whether or not focus succeeded.
		public void onAutoFocus(boolean success, Camera camera) {
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Release the Camera because we don't need it when paused
		// and other activities might need to use it.
		releaseCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reopen the camera released in onPause once it had been opened before.
		if (mCamera == null && mCameraManager != null && mPreview != null
				&& !barcodeScanned) {
			previewing = true;
			// A focus step still pending for the released camera would start a second loop.
			autoFocusHandler.removeCallbacks(doAutoFocus);
			// The old preview view belongs to the released camera; initViews adds a new one.
			scanPreview.removeView(mPreview);
			initViews();
		}
	}

	/**
	 * A second call does nothing because mCamera is then null, so onPause and finish may both call
	 * it.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Converts the server-time string to milliseconds and also refreshes the clock text; returns 0
	 * when mSystemTime is null or malformed.
	 */
	private long getSystemTime() {

		try {

			Date date = dateFormater.parse(mSystemTime);

			Calendar ca = Calendar.getInstance();

			ca.setTime(date);

			tv.setText(dateFormater.format(date));

			return ca.getTimeInMillis();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Runs the server-time request through AsynTaskExcutor; on failure it shows a toast and
	 * finishes without ever opening the camera.
	 */
	private void getSysdateTime() {

		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				BizInviteSession mSession = new BizInviteSession(mContext);
				return mSession.getSysdateTime();
			}

			@Override
			public void finishedCallback(RspStringEntity result) {
				if (!responseFiterWithOutToast(result)) {

					mSystemTime = result.getResult();

					// Advance the server time locally once per second
					timer.schedule(new TimerTask() {
						// The first run happens with no delay, so the clock is one second ahead of
						// the fetched value at once.
						public void run() {

							try {

								Date date = dateFormater.parse(mSystemTime);

								Calendar ca = Calendar.getInstance();

								ca.setTime(date);

								ca.add(Calendar.SECOND, 1);

								mSystemTime = dateFormater
										.format(ca.getTime());
								mHandler.sendEmptyMessage(0);
							} catch (Exception e) {
							}

						}
					}, 0, 1000);
					// Opens the camera only after mSystemTime is set, so the salon checks have a
					// time to compare.
					initViews();
				} else {
					BaseToast.showCenterToast(R.string.toast_service_data_error,
							Toast.LENGTH_SHORT);
					finish();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending clock messages and cancels the timer so its thread no longer rewrites
		// mSystemTime.
		mHandler.removeCallbacksAndMessages(null);
		timer.cancel();
	}

	/**
	 * Scales the scan box from container pixels to camera pixels, swapping the resolution's x and
	 * y to match the rotated frames. Example: a 1920x1080 camera gives cameraWidth 1080 and
	 * cameraHeight 1920, and a box at (135, 240) of size 270x270 in a 540x960 container maps to x
	 * 270, y 480, width 540, height 540.
	 */
	private void initCrop() {
		int cameraWidth = mCameraManager.getCameraResolution().y;
		int cameraHeight = mCameraManager.getCameraResolution().x;

		/** 获取布局中扫描框的位置信息 */
		int[] location = new int[2];
		scanCropView.getLocationInWindow(location);

		int cropLeft = location[0];
		// The window y-coordinate is reduced by the status bar height.
		int cropTop = location[1] - getStatusBarHeight();

		int cropWidth = scanCropView.getWidth();
		int cropHeight = scanCropView.getHeight();

		/** 获取布局容器的宽高 */
		int containerWidth = scanContainer.getWidth();
		int containerHeight = scanContainer.getHeight();

		/** 计算最终截取的矩形的左上角顶点x坐标 */
		int x = cropLeft * cameraWidth / containerWidth;
		/** 计算最终截取的矩形的左上角顶点y坐标 */
		int y = cropTop * cameraHeight / containerHeight;

		/** 计算最终截取的矩形的宽度 */
		int width = cropWidth * cameraWidth / containerWidth;
		/** 计算最终截取的矩形的高度 */
		int height = cropHeight * cameraHeight / containerHeight;

		/** 生成最终的截取的矩形 */
		mCropRect = new Rect(x, y, width + x, height + y);
	}

	/**
	 * Looks up the platform's internal status_bar_height dimension id by reflection and converts
	 * it to pixels; returns 0 if any step throws, which leaves the crop top unadjusted.
	 */
	private int getStatusBarHeight() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void finish() {

		// Any branch that finishes the activity releases the camera first.
		releaseCamera();
		super.finish();
	}

	/**
	 * Sends the salon check-in with the stored current user id. A result of "0" is shown as plain
	 * success and any other value as minutes late, and SIGNIN_SALON_SUCESS is set only on success;
	 * the screen finishes either way.
	 */
	private void salonInviteSellerSign(final String sellerId) {

		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				String mUserId = SharedPreferenceUtils.getValueByKey(mContext,
						"currentuserid");
				BizInviteSession mSession = new BizInviteSession(mContext);
				return mSession
						.salonInviteSellerSign(mInviteId, sellerId, mUserId);
			}

			@Override
			public void finishedCallback(RspStringEntity result) {
				dismissLoadingDialog();
				if (!responseFiter(result)) {

					String delayTime = result.getResult();

					if (TextUtils.equals(delayTime, "0")) {
						BaseToast
								.showCenterToast("签到成功", Toast.LENGTH_LONG);
					} else {
						BaseToast.showCenterToast("签到成功,您已迟到" + delayTime
								+ "分钟", Toast.LENGTH_LONG);
					}
					CaptureActivity.this.setResult(SIGNIN_SALON_SUCESS);
				}
				finish();
			}
		});
	}

	/**
	 * Follows the same flow for the early-leave sign and sets SIGNIN_SALON_LEAVE_EARLY_SUCESS on
	 * success; the response value itself is not used.
	 */
	private void salonInviteEndSign(final String sellerId, final String inviteId) {

		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskRunnable<RspStringEntity>() {

			@Override
			public RspStringEntity run() {
				String mUserId = SharedPreferenceUtils.getValueByKey(mContext,
						"currentuserid");
				BizInviteSession mSession = new BizInviteSession(mContext);
				return mSession
						.salonInviteEndSign(sellerId, inviteId, mUserId);
			}

			@Override
			public void finishedCallback(RspStringEntity result) {
				dismissLoadingDialog();
				if (!responseFiter(result)) {

					result.getResult();
					BaseToast.showCenterToast("签到成功", Toast.LENGTH_LONG);
					CaptureActivity.this
							.setResult(SIGNIN_SALON_LEAVE_EARLY_SUCESS);
				}
				finish();
			}
		});
	}

}
