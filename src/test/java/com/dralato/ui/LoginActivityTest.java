package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The login screen, reached from the app's start. */
	static Activity loginScreen() throws Exception {
		Activity welcome = AppHost.launch();
		AppHost.settle(1500);
		return AppHost.show(shadowOf(welcome).getNextStartedActivity());
	}

	/** Opens the screen that the view starts when clicked, as the system would. */
	static Activity open(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		return AppHost.show(shadowOf(from).getNextStartedActivity());
	}

	static void fill(Activity a, int viewId, String text) {
		((EditText) a.findViewById(viewId)).setText(text);
	}

	/** Clicks the view and waits for the work it starts, and for the work that work's answer starts. */
	static void click(Activity a, int viewId) throws Exception {
		a.findViewById(viewId).performClick();
		for (int i = 0; i < 3; i++) {
			AppHost.settle(100);
		}
	}

	/** The text of the latest toast, which BaseToast shows in its own view. */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basetoast_txt)).getText().toString();
	}

	static String nextScreen(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Logs in through the login screen. */
	static Activity login(Activity login, String phone, String pwd) throws Exception {
		fill(login, R.id.login_accountedit, phone);
		fill(login, R.id.login_pwdedit, pwd);
		click(login, R.id.login_btn);
		return login;
	}

	@Test
	public void aRightPasswordStoresTheLoginAndOpensTheMainScreenWhichTheNextStartForwardsTo() throws Exception {
		String id = server.store.addUser("13800000001", "abc123", "张三").get("userId").getAsString();

		Activity login = login(loginScreen(), "13800000001", "abc123");

		assertEquals(MainActivity2.class.getName(), nextScreen(login));
		// the net-seller check that the login starts answers too: no error toast follows the welcome
		assertEquals(login.getString(R.string.loginsuccesstxt), toast());
		assertEquals(id, SharedPreferenceUtils.getValueByKey(login, "currentuserid"));
		String token = SharedPreferenceUtils.getValueByKey(login, "token");
		assertEquals(id, server.store.userOf(token));
		assertEquals("13800000001", new BizUserServiceSession(login).getLoginUesr().getCellphone());

		Activity again = AppHost.show(new Intent(AppHost.app(), LoginActivity.class));
		assertEquals(MainActivity2.class.getName(), nextScreen(again));
	}

	@Test
	public void aWrongPasswordOrAnUnknownNumberShowsTheServersMessageAndStays() throws Exception {
		server.store.addUser("13800000001", "abc123", "张三");
		Activity login = login(loginScreen(), "13800000001", "abc999");
		assertEquals(login.getString(R.string.pwderrortxt), toast());
		login(login, "13800000002", "abc123");
		assertEquals(login.getString(R.string.usernotexisttxt), toast());
		assertNull(nextScreen(login));
		assertFalse(login.isFinishing());

		login(login, "1380000", "abc123");
		assertEquals(login.getString(R.string.right_phonenumber_input), toast());
	}

	@Test
	public void thirdPartyButtonsEndAsTheMissingClientsAnswer() throws Exception {
		Activity login = loginScreen();
		click(login, R.id.wechatlogin_btn);
		assertEquals(login.getString(R.string.nowechatapptxt), toast());
		// QQ and Weibo sign-ins end as when the person backs out: the screen stays as it was
		click(login, R.id.qqlogin_btn);
		click(login, R.id.sinalogin_btn);
		assertNull(nextScreen(login));
		assertFalse(login.isFinishing());
		assertEquals("", SharedPreferenceUtils.getValueByKey(login, "currentuserid"));
	}
}
