package com.dralato.ui;

import static com.dralato.ui.MyWalletActivityTest.open;
import static com.dralato.ui.MyWalletActivityTest.text;
import static com.dralato.ui.MyWalletActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.wallet.Bank;
import com.dralato.biz.session.BizBalanceOperationService;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.widget.wheel.WheelView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Bank cards: added from the withdraw screen, listed, picked and deleted in SelectBankActivity. */
@RunWith(RobolectricTestRunner.class)
public class AddBankCardActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private List<JsonObject> cards() {
		synchronized (server.store) {
			return new ArrayList<JsonObject>(server.store.table("bankCard").values());
		}
	}

	/** A card kept through the app's session call, as AddBankCardActivity makes it. */
	static void addCard(String bank, String type, String number) {
		String userId = SharedPreferenceUtils.getValueByKey(AppHost.app(), "currentuserid");
		new BizBalanceOperationService(AppHost.app()).changeUserBankCard(userId, "持卡人", bank, number, "深圳分行", "", type);
	}

	/** Fills the add-card form; the bank is picked from the bank list dialog at the given row. */
	private static void fillCard(Activity add, String number, int bankRow) {
		((EditText) add.findViewById(R.id.bank_card_number)).setText(number);
		((EditText) add.findViewById(R.id.bank_of_deposit)).setText("深圳分行");
		if (bankRow >= 0) {
			add.findViewById(R.id.bank_name).performClick();
			Dialog banks = ShadowDialog.getLatestDialog();
			assertTrue(banks.isShowing()); // shown on the first tap
			((WheelView) banks.findViewById(R.id.base_msg_edit_wheel_year)).setCurrentItem(bankRow);
			banks.findViewById(R.id.base_msg_edit_save).performClick();
		}
	}

	@Test
	public void aCardAddedFromTheWithdrawScreenIsKeptAndShownThereAsTheDefault() throws Exception {
		String userId = AppHost.signIn(server, "13800000031", "123456", "李四").getUserId();
		Activity withdraw = AppHost.show(new Intent(AppHost.app(), WithdrawalsActivity.class));
		AppHost.settle(100);
		assertEquals(View.VISIBLE, withdraw.findViewById(R.id.add_bank_layout).getVisibility());

		Activity add = open(withdraw, R.id.add_bank_layout);
		assertEquals("李四", text(add, R.id.bank_username));
		fillCard(add, "6222021234567890", 1);
		assertEquals("6222 0212 3456 7890", text(add, R.id.bank_card_number));
		add.findViewById(R.id.add_bank_commit).performClick();
		AppHost.settle(100);

		JsonObject card = cards().get(0);
		assertEquals(userId + " 李四 中国工商银行 ICBC 6222021234567890 深圳分行", card.get("userId").getAsString() + " "
				+ card.get("cardName").getAsString() + " " + card.get("bankName").getAsString() + " "
				+ card.get("bankType").getAsString() + " " + card.get("bankCardNumber").getAsString() + " "
				+ card.get("branchName").getAsString());
		assertTrue(add.isFinishing());
		assertEquals(3, shadowOf(add).getResultCode());

		shadowOf(withdraw).receiveResult(new Intent(withdraw, AddBankCardActivity.class), 3, null);
		AppHost.settle(100);
		assertEquals(View.VISIBLE, withdraw.findViewById(R.id.bank_layout).getVisibility());
		assertEquals("中国工商银行 尾号7890", text(withdraw, R.id.bank_name_text) + " " + text(withdraw, R.id.bank_num_text));
	}

	@Test
	public void theCardListPicksACardForTheWithdrawScreenAndDeletesOneOnALongPress() throws Exception {
		AppHost.signIn(server, "13800000032", "123456", "李四");
		addCard("中国建设银行", "CCB", "6217001111111111");
		addCard("中国银行", "BOC", "6013822222222222");
		Activity withdraw = AppHost.show(new Intent(AppHost.app(), WithdrawalsActivity.class));
		AppHost.settle(100);
		assertEquals("中国银行 尾号2222", text(withdraw, R.id.bank_name_text) + " " + text(withdraw, R.id.bank_num_text));

		Activity select = open(withdraw, R.id.bank_layout);
		AppHost.settle(100);
		ListView list = (ListView) select.findViewById(R.id.bank_list);
		assertEquals(3, list.getAdapter().getCount()); // two cards and the add-card row
		list.performItemClick(null, 0, 0);
		Intent picked = shadowOf(select).getResultIntent();
		assertEquals("中国建设银行", ((Bank) picked.getSerializableExtra("bank")).getBankName());
		shadowOf(withdraw).receiveResult(new Intent(withdraw, SelectBankActivity.class), 2, picked);
		assertEquals("中国建设银行 尾号1111", text(withdraw, R.id.bank_name_text) + " " + text(withdraw, R.id.bank_num_text));

		select = open(withdraw, R.id.bank_layout);
		AppHost.settle(100);
		list = (ListView) select.findViewById(R.id.bank_list);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);
		assertEquals("删除成功", toast());
		assertEquals(1, cards().size());
		assertEquals("中国建设银行", cards().get(0).get("bankName").getAsString());
		assertEquals(2, list.getAdapter().getCount());
		// the withdraw screen fetches its default card again: the one left
		assertEquals("中国建设银行 尾号1111", text(withdraw, R.id.bank_name_text) + " " + text(withdraw, R.id.bank_num_text));
	}

	@Test
	public void aShortCardNumberOrNoBankIsRefused() throws Exception {
		AppHost.signIn(server, "13800000033", "123456", "李四");
		Activity add = AppHost.show(new Intent(AppHost.app(), AddBankCardActivity.class));
		fillCard(add, "622202123456789", 0);
		add.findViewById(R.id.add_bank_commit).performClick();
		assertEquals("卡号输入不合法", toast());

		add = AppHost.show(new Intent(AppHost.app(), AddBankCardActivity.class));
		fillCard(add, "6222021234567890", -1);
		add.findViewById(R.id.add_bank_commit).performClick();
		assertEquals(add.getString(R.string.bank_name_hint), toast());
		AppHost.settle(100);
		assertEquals(0, cards().size());
	}
}
