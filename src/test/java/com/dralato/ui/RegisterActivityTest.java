package com.dralato.ui;

import static com.dralato.ui.LoginActivityTest.click;
import static com.dralato.ui.LoginActivityTest.fill;
import static com.dralato.ui.LoginActivityTest.loginScreen;
import static com.dralato.ui.LoginActivityTest.nextScreen;
import static com.dralato.ui.LoginActivityTest.open;
import static com.dralato.ui.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.utils.SharedPreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The register screen with a code asked for the phone; answers the code the server sent. */
	private String askCode(Activity register, String phone) throws Exception {
		fill(register, R.id.register_account_edit, phone);
		click(register, R.id.register_verifycode_txt);
		synchronized (server.store) {
			return server.store.smsCodes.get(phone);
		}
	}

	private void register(Activity register, String code, String inviter) throws Exception {
		fill(register, R.id.register_verifycode_edit, code);
		fill(register, R.id.register_pwd_edit, "abc123");
		fill(register, R.id.inviter_phone, inviter);
		click(register, R.id.register_btn);
	}

	@Test
	public void aNewNumberRegistersWithTheSmsCodeAndTheDialogLogsIn() throws Exception {
		server.store.addUser("13900000009", "abc123", "李四");
		Activity register = open(loginScreen(), R.id.toresgister_btn);
		String code = askCode(register, "13800000001");
		assertEquals(register.getString(R.string.sendverifycodesuccesstxt), toast());

		register(register, code, "13900000009");
		ShadowDialog.getLatestDialog().findViewById(R.id.perfectnotnowimg).performClick();
		AppHost.settle(100);

		assertEquals(StatementActivity.class.getName(), nextScreen(register));
		JsonObject user = server.store.userByPhone("13800000001");
		assertEquals("13900000009", user.get("referrer").getAsString());
		assertEquals(user.get("userId").getAsString(), SharedPreferenceUtils.getValueByKey(register, "currentuserid"));
	}

	@Test
	public void aWrongCodeATakenNumberOrAnUnknownInviterIsRefused() throws Exception {
		server.store.addUser("13900000009", "abc123", "李四");
		Activity register = open(loginScreen(), R.id.toresgister_btn);
		askCode(register, "13900000009");
		assertEquals(register.getString(R.string.cellphone_exist), toast());

		String code = askCode(register, "13800000001");
		register(register, code, "13700000000");
		assertEquals("邀请人手机号不存在", toast());
		register(register, code.equals("111111") ? "222222" : "111111", "13900000009");
		assertEquals(register.getString(R.string.unvalidcodetxt), toast());
		assertNull(server.store.userByPhone("13800000001"));
		assertNull(nextScreen(register));
	}
}
