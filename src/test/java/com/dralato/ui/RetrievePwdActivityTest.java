package com.dralato.ui;

import static com.dralato.ui.LoginActivityTest.click;
import static com.dralato.ui.LoginActivityTest.fill;
import static com.dralato.ui.LoginActivityTest.login;
import static com.dralato.ui.LoginActivityTest.loginScreen;
import static com.dralato.ui.LoginActivityTest.nextScreen;
import static com.dralato.ui.LoginActivityTest.open;
import static com.dralato.ui.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.utils.SharedPreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Passwords and phone numbers: retrieve, change, bind and change the bound number. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePwdActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String code(String phone) {
		synchronized (server.store) {
			return server.store.smsCodes.get(phone);
		}
	}

	/** The settings screen, reached from the mine screen of a user logged in with this phone. */
	private Activity settings(String phone) throws Exception {
		AppHost.signIn(server, phone, "abc123", "张三");
		return open(AppHost.show(new Intent(AppHost.app(), MeActivity.class)), R.id.mine_setting_layout);
	}

	@Test
	public void aForgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() throws Exception {
		server.store.addUser("13800000001", "abc123", "张三");
		Activity login = loginScreen();
		Activity retrieve = open(login, R.id.password_recovery);
		fill(retrieve, R.id.retrievepwd_account_edit, "13800000001");
		click(retrieve, R.id.retrievepwd_verifycode_txt);
		fill(retrieve, R.id.retrievepwd_verifycode_edit, code("13800000001"));
		fill(retrieve, R.id.retrievepwd_edit, "new456");
		fill(retrieve, R.id.retrievepwdagin_edit, "new456");
		click(retrieve, R.id.retrievepwd_commit);
		assertEquals(retrieve.getString(R.string.resetpwdsuccesstxt), toast());
		assertTrue(retrieve.isFinishing());

		login(login, "13800000001", "new456");
		assertEquals(MainActivity2.class.getName(), nextScreen(login));
	}

	@Test
	public void retrievingRefusesAnUnknownNumberUnequalPasswordsAndAWrongCode() throws Exception {
		server.store.addUser("13800000001", "abc123", "张三");
		Activity retrieve = open(loginScreen(), R.id.password_recovery);
		fill(retrieve, R.id.retrievepwd_account_edit, "13800000002");
		click(retrieve, R.id.retrievepwd_verifycode_txt);
		assertEquals(retrieve.getString(R.string.usernotexisttxt), toast());

		fill(retrieve, R.id.retrievepwd_account_edit, "13800000001");
		click(retrieve, R.id.retrievepwd_verifycode_txt);
		fill(retrieve, R.id.retrievepwd_verifycode_edit, code("13800000001").equals("111111") ? "222222" : "111111");
		fill(retrieve, R.id.retrievepwd_edit, "new456");
		fill(retrieve, R.id.retrievepwdagin_edit, "new457");
		click(retrieve, R.id.retrievepwd_commit);
		assertEquals(retrieve.getString(R.string.pwd_not_same), toast());
		fill(retrieve, R.id.retrievepwdagin_edit, "new456");
		click(retrieve, R.id.retrievepwd_commit);
		assertEquals(retrieve.getString(R.string.unvalidcodetxt), toast());
		assertEquals("abc123", server.store.userByPhone("13800000001").get("password").getAsString());
	}

	@Test
	public void thePasswordIsChangedFromTheSettingsWithTheOldOne() throws Exception {
		Activity edit = open(settings("13800000001"), R.id.setting_changepwd);
		fill(edit, R.id.editpwd_oldpwd, "abc999");
		fill(edit, R.id.editpwd_newpwd, "new456");
		fill(edit, R.id.editpwd_newpwd_again, "new456");
		click(edit, R.id.editpwd_commit);
		assertEquals(edit.getString(R.string.pwderrortxt), toast());

		fill(edit, R.id.editpwd_oldpwd, "abc123");
		click(edit, R.id.editpwd_commit);
		assertEquals("new456", server.store.userByPhone("13800000001").get("password").getAsString());
		assertEquals("", SharedPreferenceUtils.getValueByKey(edit, "currentuserid"));
	}

	@Test
	public void theBoundPhoneIsChangedWithACodeForTheNewNumber() throws Exception {
		server.store.addUser("13900000009", "abc123", "李四");
		Activity hasBind = open(settings("13800000001"), R.id.setting_bindcellphone);
		hasBind.findViewById(R.id.hasbindtoupdate_lay).performClick();
		Intent toUpdate = shadowOf(hasBind).getNextStartedActivity();
		Activity update = AppHost.show(toUpdate);
		fill(update, R.id.updatecellphone_oldpwd, "13900000009");
		click(update, R.id.updatecellphone_verifycode_txt);
		assertEquals(update.getString(R.string.cellphone_exist), toast());

		fill(update, R.id.updatecellphone_oldpwd, "13700000007");
		click(update, R.id.updatecellphone_verifycode_txt);
		fill(update, R.id.updatecellphone_newpwd, code("13700000007"));
		click(update, R.id.updatecellphone_commit);
		assertEquals("修改成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		shadowOf(hasBind).receiveResult(toUpdate, Activity.RESULT_OK, new Intent());
		assertEquals("13700000007", ((TextView) hasBind.findViewById(R.id.hasbindcellphone_number_txt)).getText().toString());
		assertEquals("13700000007", new BizUserServiceSession(update).getLoginUesr().getCellphone());
		assertEquals(null, server.store.userByPhone("13800000001"));
	}

	@Test
	public void aUserWithoutABoundPhoneBindsOneWithACode() throws Exception {
		JsonObject u = server.store.addUser("13800000001", "abc123", "张三");
		u.addProperty("validateCellphone", false);
		Activity login = login(loginScreen(), "13800000001", "abc123");
		Activity settings = open(AppHost.show(new Intent(login, MeActivity.class)), R.id.mine_setting_layout);
		Activity bind = open(settings, R.id.setting_bindcellphone);
		fill(bind, R.id.editpwd_oldpwd, "13700000007");
		click(bind, R.id.retrievepwd_verifycode_txt);
		fill(bind, R.id.bindphone_pwd_edit, "abc123");
		fill(bind, R.id.editpwd_newpwd, code("13700000007"));
		click(bind, R.id.editpwd_commit);
		assertEquals("绑定成功", toast());
		assertEquals("13700000007", u.get("cellphone").getAsString());
		assertTrue(u.get("validateCellphone").getAsBoolean());
		// kept on the stored user: the bind row opens the bound page, a new settings screen offers the password change
		Activity hasBind = open(settings, R.id.setting_bindcellphone);
		assertEquals("13700000007", ((TextView) hasBind.findViewById(R.id.hasbindcellphone_number_txt)).getText().toString());
		settings = open(AppHost.show(new Intent(login, MeActivity.class)), R.id.mine_setting_layout);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_changepwd).getVisibility());
	}
}
