package com.dralato.ui;

import static com.dralato.ui.LoginActivityTest.click;
import static com.dralato.ui.LoginActivityTest.fill;
import static com.dralato.ui.LoginActivityTest.nextScreen;
import static com.dralato.ui.LoginActivityTest.open;
import static com.dralato.ui.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.service.JPushSetAliasService;
import com.dralato.utils.SharedPreferenceUtils;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private StubServer server;
	private Activity me;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
		AppHost.signIn(server, "13800000001", "abc123", "张三");
		me = AppHost.show(new Intent(AppHost.app(), MeActivity.class));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private int backgroundOf(Activity a, int viewId) {
		return shadowOf(a.findViewById(viewId).getBackground()).getCreatedFromResId();
	}

	@Test
	public void privacyRightsAreSavedToTheServerAndShownAgain() throws Exception {
		Activity privacy = open(me, R.id.mine_privacy_layout);
		click(privacy, R.id.eligible_invite_layout);
		click(privacy, R.id.privacy_commit);
		assertEquals("更新成功", toast());
		assertEquals("conditions", server.store.userByPhone("13800000001").get("permissionType").getAsString());

		Activity again = open(me, R.id.mine_privacy_layout);
		assertEquals(R.drawable.choosepayicon_checked, backgroundOf(again, R.id.eligible_invite));
		assertEquals(R.drawable.choosepayicon_normal, backgroundOf(again, R.id.privacy_all));
	}

	@Test
	public void feedbackIsSentAndKeptByTheServerButNotWhenEmpty() throws Exception {
		Activity feedback = open(me, R.id.mine_feedback_layout);
		click(feedback, R.id.feedback_commit);
		assertEquals(feedback.getString(R.string.feedback_hint), toast());

		fill(feedback, R.id.feedback_edit, "希望能按城市筛选邀约");
		click(feedback, R.id.feedback_commit);
		assertEquals(feedback.getString(R.string.feedback_sucess), toast());
		assertTrue(feedback.isFinishing());
		Collection<JsonObject> kept = server.store.table("feedback").values();
		assertEquals(1, kept.size());
		JsonObject f = kept.iterator().next();
		assertEquals("希望能按城市筛选邀约", f.get("content").getAsString());
		assertEquals(server.store.userByPhone("13800000001").get("userId"), f.get("userId"));
	}

	@Test
	public void aboutStatementAndAgreementOpen() throws Exception {
		Activity about = open(me, R.id.mine_aboutus_layout);
		assertTrue(((TextView) about.findViewById(R.id.about_us_tv_version)).getText().toString().startsWith("版本 "));
		Activity statement = AppHost.show(new Intent(AppHost.app(), StatementActivity.class));
		click(statement, R.id.statement_btn_enter);
		assertEquals(MainActivity2.class.getName(), nextScreen(statement));
		Activity register = AppHost.show(new Intent(AppHost.app(), RegisterActivity.class));
		assertTrue(open(register, R.id.register_protocal_txt) instanceof AgreementActivity);
	}

	@Test
	public void logOutClearsTheStoredLoginAndReturnsToTheLoginScreen() throws Exception {
		Activity settings = open(me, R.id.mine_setting_layout);
		click(settings, R.id.setting_logout);
		assertEquals("", SharedPreferenceUtils.getValueByKey(settings, "currentuserid"));
		assertTrue(settings.isFinishing());
		Intent toLogin = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		Activity login = AppHost.show(toLogin);
		assertEquals(null, nextScreen(login));
	}

	@Test
	public void aLoginRightAfterLoggingOutIsAnsweredWhileTheOldMainScreenGoesAway() throws Exception {
		ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
		AppHost.settle(100);
		Activity settings = open(me, R.id.mine_setting_layout);
		click(settings, R.id.setting_logout);
		Activity login = AppHost.show(shadowOf(settings).getNextStartedActivity());
		fill(login, R.id.login_accountedit, "13800000001");
		fill(login, R.id.login_pwdedit, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		main.pause().stop().destroy(); // the main screen that the logout finished goes away, with its pages
		AppHost.settle(100);
		assertEquals(MainActivity2.class.getName(), nextScreen(login));
	}

	@Test
	public void theMainScreenSetsThePushAliasAndReportsTheChannelOfTheLoggedInUser() throws Exception {
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(JPushSetAliasService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(JPushSetAliasService.class, service).create().startCommand(0, 1);
		AppHost.settle(100);
		assertEquals(JPushInterface.getRegistrationID(main),
				server.store.userByPhone("13800000001").get("channelId").getAsString());
		assertTrue(SharedPreferenceUtils.getBooleanValueByKey(main, "upload_channelid_success_or_not"));
	}
}
