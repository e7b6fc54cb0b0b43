package com.dralato.ui;

import static com.dralato.ui.MyWalletActivityTest.balance;
import static com.dralato.ui.MyWalletActivityTest.bill;
import static com.dralato.ui.MyWalletActivityTest.open;
import static com.dralato.ui.MyWalletActivityTest.text;
import static com.dralato.ui.MyWalletActivityTest.toast;
import static com.dralato.ui.MyWalletActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.dralato.AppHost;
import com.dralato.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		PayTask.setAnswer(null);
		server.stop();
	}

	private List<JsonObject> applications() {
		synchronized (server.store) {
			return new ArrayList<JsonObject>(server.store.table("chargeApplication").values());
		}
	}

	private int bills() {
		synchronized (server.store) {
			return server.store.table("balanceOperation").size();
		}
	}

	@Test
	public void aPaidAlipayRechargeGrowsTheBalanceAndTheWalletShowsItsBill() throws Exception {
		String userId = AppHost.signIn(server, "13800000021", "123456", "充值").getUserId();
		Activity wallet = AppHost.show(new Intent(AppHost.app(), MyWalletActivity.class));
		AppHost.settle(100);
		Activity recharge = open(wallet, R.id.recharge_txt);
		((EditText) recharge.findViewById(R.id.edit_price)).setText("12.5");
		PayTask.setAnswer("9000");
		recharge.findViewById(R.id.alipay_layout).performClick();
		waitFor(() -> balance(server, userId) > 0);

		assertEquals(12.5, balance(server, userId), 0);
		assertEquals("achieve", applications().get(0).get("status").getAsString());
		assertTrue(recharge.isFinishing());
		assertEquals(2, shadowOf(recharge).getResultCode());

		shadowOf(wallet).receiveResult(new Intent(wallet, RechargeActivity.class), 2, null);
		AppHost.settle(100);
		assertEquals("12.50元", text(wallet, R.id.balance_txt));
		assertEquals("+12.50 支付宝充值", bill(wallet, 0));
	}

	@Test
	public void unpaidAlipayAndWechatPaymentsLeaveTheBalanceAndTheApplicationsUnpaid() throws Exception {
		String userId = AppHost.signIn(server, "13800000022", "123456", "充值").getUserId();
		Activity recharge = AppHost.show(new Intent(AppHost.app(), RechargeActivity.class));
		((EditText) recharge.findViewById(R.id.edit_price)).setText("5");

		recharge.findViewById(R.id.alipay_layout).performClick();
		waitFor(() -> !ShadowLog.getLogsForTag("AlipayUtils").isEmpty());
		assertEquals("已取消", toast());
		recharge.findViewById(R.id.wechatpay_layout).performClick();
		waitFor(() -> applications().size() == 2 && applications().get(1).has("prepayid"));

		assertEquals("alipay", applications().get(0).get("type").getAsString());
		assertEquals("WXPay", applications().get(1).get("type").getAsString());
		for (JsonObject a : applications()) {
			assertEquals("audit", a.get("status").getAsString());
		}
		assertTrue(applications().get(1).has("prepayid"));
		assertEquals(0, balance(server, userId), 0);
		assertEquals(0, bills());
		assertFalse(recharge.isFinishing());
	}

	@Test
	public void anEmptyOrZeroAmountIsRefused() throws Exception {
		AppHost.signIn(server, "13800000023", "123456", "充值");
		Activity recharge = AppHost.show(new Intent(AppHost.app(), RechargeActivity.class));

		recharge.findViewById(R.id.alipay_layout).performClick();
		assertEquals("请输入金额", toast());
		((EditText) recharge.findViewById(R.id.edit_price)).setText("0");
		recharge.findViewById(R.id.wechatpay_layout).performClick();
		assertEquals("金额不能少于0.01元", toast());
		AppHost.settle(100);
		assertEquals(0, applications().size());
	}

	@Test
	public void theWholePartOfAnAmountWithDecimalsCanBeChanged() throws Exception {
		AppHost.signIn(server, "13800000024", "123456", "充值");
		Activity recharge = AppHost.show(new Intent(AppHost.app(), RechargeActivity.class));
		EditText price = (EditText) recharge.findViewById(R.id.edit_price);
		price.setText("1.25");
		price.getText().insert(0, "1");
		assertEquals("11.25", price.getText().toString());
	}
}
