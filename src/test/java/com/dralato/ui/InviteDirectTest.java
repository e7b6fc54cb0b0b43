package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.biz.session.BizInviteSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** From a person's profile, AppointHimActivity's steps send him an invitation, which he accepts. */
@RunWith(RobolectricTestRunner.class)
public class InviteDirectTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aDirectInvitationReachesThePersonWhoAcceptsIt() throws Exception {
		InviteApplyTest.signInB(server);
		String toId = AppHost.signIn(server, "13800000003", "pwd123", "丙").getUserId();
		String fromId = server.store.userByPhone("13800000002").get("userId").getAsString();
		InviteApplyTest.login("13800000002");
		PublishInvitationActivityTest.keepSeller(server);
		// 想见的人 → 他的资料 → 约Ta
		Activity people = AppHost.show(new Intent(AppHost.app(), SeeSomeOneActivity.class));
		AppHost.settle(100);
		ListView list = (ListView) people.findViewById(R.id.start_listView);
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Activity profile = AppHost.show(shadowOf(people).getNextStartedActivity());
		AppHost.settle(100);
		profile.findViewById(R.id.user_info_btn_appoint_him).performClick();
		Activity a = AppHost.show(shadowOf(profile).getNextStartedActivity());
		AppHost.settle(100);
		a.findViewById(R.id.publish_theme_next_txt).performClick();
		assertEquals(a.getString(R.string.toast_please_input_theme), PublishInvitationActivityTest.toast());
		PublishInvitationActivityTest.themeAndTime(a, "聊聊天");
		ListView sellers = (ListView) a.findViewById(R.id.publishaddress_listview);
		sellers.getAdapter().getView(0, null, sellers).findViewById(R.id.seller_item_choice).performClick();
		a.findViewById(R.id.publish_tabaddress_next_btn).performClick();
		AppHost.settle(100);
		assertEquals("邀约已发出", PublishInvitationActivityTest.toast());

		String messageId;
		synchronized (server.store) {
			JsonObject invite = server.store.table("invite").values().iterator().next();
			assertEquals("聊聊天", invite.get("inviteTitie").getAsString());
			assertEquals(fromId, invite.get("userId").getAsString());
			assertEquals("special", invite.get("status").getAsString());
			JsonObject m = server.store.table("message").values().iterator().next();
			assertEquals("Invitation", m.get("type").getAsString());
			assertEquals(toId, m.get("toId").getAsString());
			messageId = m.get("id").getAsString();
		}

		// 被邀请人在消息里看到并接受（时间、地点已定，直接接受）
		InviteApplyTest.login("13800000003");
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		((RadioGroup) main.findViewById(R.id.activity_main2_tabs)).check(R.id.activity_main2_rb_message);
		AppHost.settle(100);
		ListView messages = (ListView) main.findViewById(R.id.messagelistview);
		messages.getAdapter().getView(messages.getHeaderViewsCount(), null, messages).findViewById(R.id.msg_action_txt).performClick();
		AppHost.settle(100);
		synchronized (server.store) {
			assertEquals("accepted", server.store.table("message").get(messageId).get("status").getAsString());
		}
		String inviteId;
		synchronized (server.store) {
			JsonObject invite = server.store.table("invite").values().iterator().next();
			assertEquals("accepted", invite.get("status").getAsString());
			inviteId = invite.get("id").getAsString();
		}
		assertEquals("签到", InviteApplyTest.text(InviteApplyTest.open(AppointmentDetailActivity.class, inviteId), R.id.appint_detail_btnsubmit));
	}

	@Test
	public void aRefusedDirectInvitationIsClosed() throws Exception {
		InviteApplyTest.signInB(server);
		String toId = AppHost.signIn(server, "13800000003", "pwd123", "丙").getUserId();
		InviteApplyTest.login("13800000002");
		String inviteId = new BizInviteSession(AppHost.app()).directInvite(InviteApplyTest.invitation("看电影"), toId).getResult();

		InviteApplyTest.login("13800000003");
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		((RadioGroup) main.findViewById(R.id.activity_main2_tabs)).check(R.id.activity_main2_rb_message);
		AppHost.settle(100);
		ListView messages = (ListView) main.findViewById(R.id.messagelistview);
		messages.getAdapter().getView(messages.getHeaderViewsCount(), null, messages).findViewById(R.id.messagelist_itm_tv_refuse).performClick();
		AppHost.settle(100);
		String messageId;
		synchronized (server.store) {
			assertEquals("reject", server.store.table("invite").get(inviteId).get("status").getAsString());
			messageId = server.store.table("message").values().iterator().next().get("id").getAsString();
		}
		// 拒绝过的邀请不能再接受
		assertEquals("INVITE_CAN_NOT_APPLY", new BizInviteSession(AppHost.app()).acceptInvitation(messageId, "isAccept", "", "", "").getCode());
	}
}
