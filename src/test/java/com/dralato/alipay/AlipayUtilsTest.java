package com.dralato.alipay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayUtilsTest {

	@After
	public void resetAnswer() {
		PayTask.setAnswer(null);
	}

	/** Pays once while the SDK answers status, and returns the callbacks heard on the main thread. */
	private List<String> payWith(String status) throws Exception {
		PayTask.setAnswer(status);
		final List<String> heard = new ArrayList<String>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlipayUtils utils = new AlipayUtils();
		utils.setAlipayListener(new AlipayUtils.AlipayListener() {
			/** Notes a callback, marked when it does not come on the main thread. */
			private void hear(String callback) {
				heard.add(callback + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@background"));
			}

			public void paySuccess() {
				hear("success");
			}

			public void payAudit() {
				hear("audit");
			}

			public void payCancel() {
				hear("cancel");
			}

			public void payNetError() {
				hear("netError");
			}

			public void payFail() {
				hear("fail");
			}
		});
		utils.pay(activity, utils.getOrderInfo("T1", "示例网充值", "示例网充值金额", "0.01"));
		for (int i = 0; i < 500 && heard.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return heard;
	}

	@Test
	public void status9000IsSuccess() throws Exception {
		assertEquals("[success]", payWith("9000").toString());
	}

	@Test
	public void status8000IsAudit() throws Exception {
		assertEquals("[audit]", payWith("8000").toString());
	}

	@Test
	public void status6001IsCancel() throws Exception {
		assertEquals("[cancel]", payWith("6001").toString());
	}

	@Test
	public void status6002IsNetError() throws Exception {
		assertEquals("[netError]", payWith("6002").toString());
	}

	@Test
	public void otherStatusIsFail() throws Exception {
		assertEquals("[fail]", payWith("4000").toString());
	}
}
