package com.dralato.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dralato.R;
import com.dralato.context.YYLog;
import com.dralato.utils.BaseToast;

/**
 * 支付宝支付：拼接订单信息，调起支付，按返回的resultStatus回调AlipayListener（主线程）
 */
public class AlipayUtils {

	private static final String TAG = "AlipayUtils";

	/** 合作身份者id，以2088开头的16位纯数字 */
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 收款支付宝账号 */
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	/** 服务器异步通知页面路径 */
	private static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

	private static final int SDK_PAY_FLAG = 1;

	private AlipayListener mAlipayListener;

	public interface AlipayListener {
		/** 9000 支付成功 */
		public void paySuccess();

		/** 8000 支付结果确认中 */
		public void payAudit();

		/** 6001 用户中途取消 */
		public void payCancel();

		/** 6002 网络连接出错 */
		public void payNetError();

		/** 其他 支付失败 */
		public void payFail();
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != SDK_PAY_FLAG || mAlipayListener == null) {
				return;
			}
			String resultStatus = getValue((String) msg.obj, "resultStatus");
			YYLog.v(TAG, "pay result: " + msg.obj);
			if (TextUtils.equals(resultStatus, "9000")) {
				mAlipayListener.paySuccess();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				// 支付结果以服务端异步通知为准
				mAlipayListener.payAudit();
			} else if (TextUtils.equals(resultStatus, "6001")) {
				BaseToast.showCenterToast(R.string.toast_user_cancel, 0);
				mAlipayListener.payCancel();
			} else if (TextUtils.equals(resultStatus, "6002")) {
				BaseToast.showCenterToast(R.string.toast_pay_error, 0);
				mAlipayListener.payNetError();
			} else {
				BaseToast.showCenterToast(R.string.toast_pay_error, 0);
				mAlipayListener.payFail();
			}
		}
	};

	public void setAlipayListener(AlipayListener listener) {
		this.mAlipayListener = listener;
	}

	/**
	 * 创建订单信息
	 * 
	 * @param price 金额，单位元
	 */
	public String getOrderInfo(String tradeNo, String subject, String body, String price) {
		StringBuilder orderInfo = new StringBuilder();
		orderInfo.append("partner=\"").append(PARTNER).append("\"");
		orderInfo.append("&seller_id=\"").append(SELLER).append("\"");
		orderInfo.append("&out_trade_no=\"").append(tradeNo).append("\"");
		orderInfo.append("&subject=\"").append(subject).append("\"");
		orderInfo.append("&body=\"").append(body).append("\"");
		orderInfo.append("&total_fee=\"").append(price).append("\"");
		orderInfo.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
		orderInfo.append("&service=\"mobile.securitypay.pay\"");
		orderInfo.append("&payment_type=\"1\"");
		orderInfo.append("&_input_charset=\"utf-8\"");
		// 未付款交易的超时时间
		orderInfo.append("&it_b_pay=\"30m\"");
		return orderInfo.toString();
	}

	/**
	 * 调起支付。支付宝的支付调用会阻塞，在子线程中执行，结果回到主线程
	 */
	public void pay(final Activity activity, final String orderInfo) {
		new Thread() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 从 "resultStatus={9000};memo={};result={}" 中取出key对应的值
	 */
	private static String getValue(String result, String key) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={")) {
				return part.substring(key.length() + 2, part.lastIndexOf("}"));
			}
		}
		return null;
	}
}
