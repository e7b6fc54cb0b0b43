package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.utils.YYTools;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A message as the calls that send them store it (RspGetMessageList.Message JSON, open status "audit"). */
	private JsonObject message(String type, JsonObject from, String toId, String content) {
		JsonObject m = new JsonObject();
		String id = server.store.newId();
		m.addProperty("id", id);
		m.addProperty("type", type);
		m.addProperty("status", "audit");
		m.addProperty("isRead", 0);
		m.addProperty("content", content);
		m.addProperty("time", "2026-12-15 10:00:00");
		m.addProperty("fromId", from.get("userId").getAsString());
		m.addProperty("toId", toId);
		m.addProperty("startUser", from.get("userId").getAsString());
		JsonObject fromUser = from.deepCopy();
		fromUser.remove("password");
		m.add("fromUser", fromUser);
		server.store.table("message").put(id, m);
		return m;
	}

	@Test
	public void theTabListsTheUsersMessagesAndAcceptsMarksReadAndDeletesThem() throws Exception {
		JsonObject other = server.store.addUser("13900000061", "x", "小赵");
		other.addProperty("sex", "male");
		User me = AppHost.signIn(server, "13800000009", "123456", "我");
		JsonObject older = message("RequestLookInformation", other, me.getUserId(), "小赵申请查看您的详细资料");
		message("RequestLookInformation", other, other.get("userId").getAsString(), "别人的消息");
		JsonObject newer = message("RequestLookInformation", other, me.getUserId(), "小赵又申请查看");

		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		((RadioGroup) main.findViewById(R.id.activity_main2_tabs)).check(R.id.activity_main2_rb_message);
		AppHost.settle(100);
		ListView list = (ListView) main.findViewById(R.id.messagelistview);
		int at = list.getHeaderViewsCount();
		assertEquals(2, list.getAdapter().getCount() - at - list.getFooterViewsCount());

		// agree to the newest request: the server keeps the answer and the message is read
		View row = list.getAdapter().getView(at, null, list);
		row.findViewById(R.id.msg_action_txt).performClick();
		AppHost.settle(100);
		assertEquals("accepted", newer.get("status").getAsString());
		assertEquals(1, newer.get("isRead").getAsInt());

		// a long press deletes the other one once confirmed
		list.getOnItemLongClickListener().onItemLongClick(list, null, at + 1, at + 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
		AppHost.settle(100);
		assertFalse(server.store.table("message").containsKey(older.get("id").getAsString()));
		assertEquals(1, list.getAdapter().getCount() - at - list.getFooterViewsCount());
	}

	@Test
	public void acceptingAnApplicationFromItsMessageAcceptsItOnTheInvitation() throws Exception {
		User me = AppHost.signIn(server, "13800000011", "123456", "发布者");
		JsonObject invite = new JsonObject();
		invite.addProperty("id", "i1");
		invite.addProperty("userId", me.getUserId());
		invite.addProperty("inviteTitie", "周末喝茶");
		invite.addProperty("type", "MakeFriends");
		invite.addProperty("status", "released");
		invite.addProperty("inviteCount", 1);
		server.store.table("invite").put("i1", invite);
		JsonObject applicant = server.store.addUser("13900000081", "x", "申请人");
		applicant.addProperty("sex", "female");
		// the applicant applies through the app's own session, then the publisher signs in again
		BizUserServiceSession users = new BizUserServiceSession(AppHost.app());
		users.login("13900000081", "x", "", AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());
		new BizInviteSession(AppHost.app()).applyForAppointment("i1", applicant.get("userId").getAsString(), "想去", "", "", "");
		users.login("13800000011", "123456", "", AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());

		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		((RadioGroup) main.findViewById(R.id.activity_main2_tabs)).check(R.id.activity_main2_rb_message);
		AppHost.settle(100);
		ListView list = (ListView) main.findViewById(R.id.messagelistview);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.msg_action_txt).performClick();
		AppHost.settle(100);

		JsonObject application = server.store.table("appointment").values().iterator().next();
		assertEquals("accepted", application.get("inviteStatus").getAsString());
		assertEquals("accepted", invite.get("status").getAsString());
	}
}
