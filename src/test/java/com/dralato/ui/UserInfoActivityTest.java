package com.dralato.ui;

import static com.dralato.ui.MineActivityTest.fill;
import static com.dralato.ui.MineActivityTest.open;
import static com.dralato.ui.MineActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.biz.session.BizUserQuestionServiceSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static Activity profileOf(String userId) throws Exception {
		Activity a = AppHost.show(new Intent(AppHost.app(), UserInfoActivity.class).putExtra("user_id", userId)
				.putExtra("permission", ""));
		AppHost.settle(100);
		return a;
	}

	/** The owner writes a self introduction, one of the private sections. */
	private static void introduce() throws Exception {
		Activity intro = AppHost.show(new Intent(AppHost.app(), SelfIntroduction.class));
		fill(intro, R.id.self_introduction_edit, "只有答对问题的人才能看到这段话");
		intro.findViewById(R.id.retrievepwd_commit).performClick();
		AppHost.settle(100);
	}

	private static int secret(Activity info) {
		return info.findViewById(R.id.user_info_lin_self_introduce).getVisibility();
	}

	@Test
	public void aRightAnswerToTheOwnersQuestionShowsThePrivateSections() throws Exception {
		String owner = AppHost.signIn(server, "13800000031", "123456", "出题人").getUserId();
		introduce();
		Activity privacy = AppHost.show(new Intent(AppHost.app(), PrivacyRightsActivity.class));
		AppHost.settle(100);
		Activity set = open(privacy, R.id.answer_question_layout);
		AppHost.settle(100);
		fill(set, R.id.question_edit, "我的家乡在哪里");
		fill(set, R.id.answer_edit, "深圳");
		set.findViewById(R.id.answer_commit).performClick();
		AppHost.settle(100);
		synchronized (server.store) {
			assertEquals("question", server.store.table("user").get(owner).get("permissionType").getAsString());
		}
		Activity again = open(privacy, R.id.answer_question_layout); // the owner sees his own answer
		AppHost.settle(100);
		assertEquals("深圳", ((android.widget.TextView) again.findViewById(R.id.answer_edit)).getText().toString());

		AppHost.signIn(server, "13800000032", "123456", "访客");
		// the visitor's copy of the question carries no answer; the server checks what he types
		assertNull(new BizUserQuestionServiceSession(AppHost.app()).get(owner).getResult().getAnswer());
		Activity info = profileOf(owner);
		assertEquals(View.GONE, secret(info));
		info.findViewById(R.id.user_info_tv_apply).performClick();
		Intent toAnswer = shadowOf(info).getNextStartedActivity();
		Activity answer = AppHost.show(toAnswer);
		AppHost.settle(100);
		assertEquals("我的家乡在哪里", ((android.widget.TextView) answer.findViewById(R.id.question_edit)).getText().toString());
		fill(answer, R.id.answer_edit, "北京");
		answer.findViewById(R.id.answer_commit).performClick();
		AppHost.settle(100);
		assertEquals(AppHost.app().getString(R.string.toast_answer_error), toast());
		assertTrue(server.store.table("permissionQuestion").isEmpty());

		fill(answer, R.id.answer_edit, "深圳");
		answer.findViewById(R.id.answer_commit).performClick();
		AppHost.settle(100);
		shadowOf(info).receiveResult(toAnswer, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
		AppHost.settle(600);
		AppHost.settle(100);
		assertEquals(View.VISIBLE, secret(info));
	}

	@Test
	public void leavingTheQuestionScreenUnsavedKeepsTheChosenPermission() throws Exception {
		String owner = AppHost.signIn(server, "13800000035", "123456", "主人").getUserId();
		Activity privacy = AppHost.show(new Intent(AppHost.app(), PrivacyRightsActivity.class));
		AppHost.settle(100);
		privacy.findViewById(R.id.apply_layout).performClick();
		privacy.findViewById(R.id.answer_question_layout).performClick();
		shadowOf(privacy).receiveResult(shadowOf(privacy).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		privacy.findViewById(R.id.privacy_commit).performClick();
		AppHost.settle(100);
		synchronized (server.store) {
			assertEquals("apply", server.store.table("user").get(owner).get("permissionType").getAsString());
		}
	}

	@Test
	public void aLookRequestShowsTheDetailsOnlyOnceTheOwnerAccepts() throws Exception {
		String owner = AppHost.signIn(server, "13800000033", "123456", "主人").getUserId();
		introduce();
		Activity privacy = AppHost.show(new Intent(AppHost.app(), PrivacyRightsActivity.class));
		AppHost.settle(100);
		privacy.findViewById(R.id.apply_layout).performClick();
		privacy.findViewById(R.id.privacy_commit).performClick();
		AppHost.settle(100);

		String visitor = AppHost.signIn(server, "13800000034", "123456", "访客").getUserId();
		Activity info = profileOf(owner);
		assertEquals(View.GONE, secret(info));
		info.findViewById(R.id.user_info_tv_apply).performClick();
		AppHost.settle(100);
		assertEquals(AppHost.app().getString(R.string.toast_request_to_see_secret_user_info_success), toast());
		JsonObject request;
		synchronized (server.store) {
			request = server.store.table("message").values().iterator().next();
		}
		assertEquals(visitor, request.get("fromId").getAsString());
		assertEquals(View.GONE, secret(profileOf(owner)));

		// the owner accepts it in the messages tab, then the visitor looks again
		SalonDetailTest.login("13800000033", "123456");
		SalonDetailTest.acceptNewestMessage();
		SalonDetailTest.login("13800000034", "123456");
		assertEquals(View.VISIBLE, secret(profileOf(owner)));
	}
}
