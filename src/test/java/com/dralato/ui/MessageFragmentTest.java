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
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.bean.User;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizMessageServiceSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.utils.YYTools;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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

	/** Signs in again as a user kept earlier, through the app's login. */
	private static void login(String phone, String password) throws Exception {
		new BizUserServiceSession(AppHost.app()).login(phone, password, "", AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());
	}

	/** The messages the server keeps for a user, oldest first. */
	private List<JsonObject> messagesTo(String userId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (server.store) {
			for (JsonObject m : server.store.table("message").values()) {
				if (userId.equals(m.get("toId").getAsString())) {
					found.add(m);
				}
			}
		}
		return found;
	}

	@Test
	public void theTabListsTheUsersMessagesAndAcceptsMarksReadAndDeletesThem() throws Exception {
		User me = AppHost.signIn(server, "13800000009", "123456", "我");
		// 小赵两次在"我"的资料页申请查看详细资料，"我"也申请看他的（UserInfoActivity的调用）
		String other = AppHost.signIn(server, "13900000061", "x", "小赵").getUserId();
		new BizMessageServiceSession(AppHost.app()).requestLookInformationMessage(other, me.getUserId());
		new BizMessageServiceSession(AppHost.app()).requestLookInformationMessage(other, me.getUserId());
		login("13800000009", "123456");
		new BizMessageServiceSession(AppHost.app()).requestLookInformationMessage(me.getUserId(), other);
		JsonObject older = messagesTo(me.getUserId()).get(0), newer = messagesTo(me.getUserId()).get(1);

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
		AppHost.signIn(server, "13800000011", "123456", "发布者");
		PublishInvitaionBean pib = InviteApplyTest.invitation("周末喝茶");
		pib.setSellerId(null);
		String inviteId = new BizInviteSession(AppHost.app()).publishInvite(pib).getResult();
		JsonObject invite = server.store.table("invite").get(inviteId);
		// the applicant applies through the app's own session, then the publisher signs in again
		String applicant = AppHost.signIn(server, "13900000081", "x", "申请人").getUserId();
		new BizInviteSession(AppHost.app()).applyForAppointment(inviteId, applicant, "想去", "", "", "");
		login("13800000011", "123456");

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
