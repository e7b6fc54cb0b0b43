package com.dralato.ui;

import static com.dralato.ui.AddBankCardActivityTest.addCard;
import static com.dralato.ui.MyWalletActivityTest.balance;
import static com.dralato.ui.MyWalletActivityTest.bill;
import static com.dralato.ui.MyWalletActivityTest.open;
import static com.dralato.ui.MyWalletActivityTest.paidRecharge;
import static com.dralato.ui.MyWalletActivityTest.text;
import static com.dralato.ui.MyWalletActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.wallet.Bank;
import com.dralato.biz.session.BizBalanceOperationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalsActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static Activity withdraw(Activity wallet, String money) throws Exception {
		Activity withdraw = open(wallet, R.id.withdrawals_txt);
		AppHost.settle(100);
		((EditText) withdraw.findViewById(R.id.withdrawwals_edit)).setText(money);
		withdraw.findViewById(R.id.withdrawals).performClick();
		AppHost.settle(100);
		return withdraw;
	}

	@Test
	public void aWithdrawalWithinTheBalanceLowersItAndTheWalletShowsItsBill() throws Exception {
		String userId = AppHost.signIn(server, "13800000041", "123456", "王五").getUserId();
		paidRecharge("100");
		addCard("中国农业银行", "ABC", "6228483333333333");
		Activity wallet = AppHost.show(new Intent(AppHost.app(), MyWalletActivity.class));
		AppHost.settle(100);

		Activity withdraw = open(wallet, R.id.withdrawals_txt);
		AppHost.settle(100);
		assertEquals("可提现金额：100.00元", text(withdraw, R.id.can_withdrawals_money));
		assertEquals("本月还可免费提现3次", text(withdraw, R.id.withdrawals_fee));
		assertEquals("中国农业银行 尾号3333", text(withdraw, R.id.bank_name_text) + " " + text(withdraw, R.id.bank_num_text));
		((EditText) withdraw.findViewById(R.id.withdrawwals_edit)).setText("30");
		withdraw.findViewById(R.id.withdrawals).performClick();
		AppHost.settle(100);

		assertEquals(70, balance(server, userId), 0);
		assertEquals("您的提现申请已提交，一个工作日到账！", toast());
		assertTrue(withdraw.isFinishing());
		assertEquals("70.00元", text(wallet, R.id.balance_txt));
		assertEquals("-30.00 您的提现申请已提交，一个工作日到账！", bill(wallet, 0));
	}

	@Test
	public void moreThanTheBalanceLessThanOneOrNoCardIsRefused() throws Exception {
		String userId = AppHost.signIn(server, "13800000042", "123456", "王五").getUserId();
		paidRecharge("50");
		Activity wallet = AppHost.show(new Intent(AppHost.app(), MyWalletActivity.class));
		AppHost.settle(100);

		Activity withdraw = withdraw(wallet, "20");
		assertEquals(wallet.getString(R.string.add_bank_card), toast());
		addCard("中国农业银行", "ABC", "6228483333333333");
		withdraw = withdraw(wallet, "50.01");
		assertEquals(wallet.getString(R.string.withdrawals_money_less), toast());
		withdraw = withdraw(wallet, "0.5");
		assertEquals("提现金额不能少于1元", toast());
		assertFalse(withdraw.isFinishing());

		// the server refuses what its own balance does not hold
		BizBalanceOperationService s = new BizBalanceOperationService(AppHost.app());
		Bank card = s.getDefaultBankCard(userId).getResult();
		assertEquals("TOO_LITTLE_BALANCE", s.submitWithdrawChargeApplication("", "50.01", userId, card.getId()).getCode());
		assertEquals(50, balance(server, userId), 0);
	}

	@Test
	public void fromTheFourthWithdrawalOfTheMonthTheFeeIsShownAndCharged() throws Exception {
		String userId = AppHost.signIn(server, "13800000043", "123456", "王五").getUserId();
		paidRecharge("100");
		addCard("中国农业银行", "ABC", "6228483333333333");
		BizBalanceOperationService s = new BizBalanceOperationService(AppHost.app());
		String cardId = s.getDefaultBankCard(userId).getResult().getId();
		for (int i = 0; i < 3; i++) {
			s.submitWithdrawChargeApplication("", "10", userId, cardId);
		}
		Activity wallet = AppHost.show(new Intent(AppHost.app(), MyWalletActivity.class));
		AppHost.settle(100);

		Activity withdraw = open(wallet, R.id.withdrawals_txt);
		AppHost.settle(100);
		assertEquals("免费次数已用完，本次手续费为 0元", text(withdraw, R.id.withdrawals_fee));
		((EditText) withdraw.findViewById(R.id.withdrawwals_edit)).setText("20");
		assertEquals("免费次数已用完，本次手续费为 0.20元", text(withdraw, R.id.withdrawals_fee));
		withdraw.findViewById(R.id.withdrawals).performClick();
		AppHost.settle(100);

		assertEquals(49.8, balance(server, userId), 1e-9);
		assertEquals("-0.20 手续费", bill(wallet, 0));
	}
}
