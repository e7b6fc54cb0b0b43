package com.dralato.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.biz.session.BizBalanceOperationService;
import com.google.gson.JsonObject;
import com.pulltorefresh.library.PullToRefreshListView;


import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A recharge through the app's session calls, as RechargeActivity makes them once Alipay reports it paid. */
	static void paidRecharge(String money) {
		BizBalanceOperationService s = new BizBalanceOperationService(AppHost.app());
		String userId = com.dralato.utils.SharedPreferenceUtils.getValueByKey(AppHost.app(), "currentuserid");
		s.changeChargeApplicationStatus(s.submitChargeApplication("", money, "alipay", userId).getResult());
	}

	/** Opens the screen that the view starts when clicked, as the system would. */
	static Activity open(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		return AppHost.show(shadowOf(from).getNextStartedActivity());
	}

	static String text(Activity a, int viewId) {
		return ((TextView) a.findViewById(viewId)).getText().toString();
	}

	/** The text of the latest toast, which BaseToast shows in its own view. */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basetoast_txt)).getText().toString();
	}

	/** Runs the app's work until the condition holds (work on plain threads included), at most five seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			AppHost.settle(50);
		}
	}

	static double balance(StubServer server, String userId) {
		synchronized (server.store) {
			JsonObject u = server.store.table("user").get(userId);
			return u.has("userBalance") ? u.get("userBalance").getAsDouble() : 0;
		}
	}

	/** The bill list's own adapter, and the texts of one of its rows: amount and kind. */
	static ListAdapter bills(Activity wallet) {
		ListView list = ((PullToRefreshListView) wallet.findViewById(R.id.wallet_listview)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String bill(Activity wallet, int position) {
		android.view.View row = bills(wallet).getView(position, null, null);
		return ((TextView) row.findViewById(R.id.money)).getText() + " " + ((TextView) row.findViewById(R.id.status)).getText();
	}

	/** Scrolls the list to its end, then a finger drags it up from its bottom and lets go, as a person pulls for more. */
	static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		shadowOf(getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float y = pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y - 50, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, y - 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y - 400, 0));
	}

	@Test
	public void theWalletShowsTheBalanceAndPagesTheBillsNewestFirst() throws Exception {
		AppHost.signIn(server, "13800000011", "123456", "钱包");
		for (int i = 1; i <= 12; i++) {
			paidRecharge(String.valueOf(i));
		}
		Activity wallet = AppHost.show(new Intent(AppHost.app(), MyWalletActivity.class));
		AppHost.settle(100);

		assertEquals("78.00元", text(wallet, R.id.balance_txt));
		assertEquals(10, bills(wallet).getCount());
		assertEquals("+12.00 支付宝充值", bill(wallet, 0));

		pullUp((PullToRefreshListView) wallet.findViewById(R.id.wallet_listview));
		AppHost.settle(100);
		assertEquals(12, bills(wallet).getCount());
		assertEquals("+1.00 支付宝充值", bill(wallet, 11));
	}
}
