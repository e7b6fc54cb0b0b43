package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.utils.YYTools;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** An invitation opens for its owner and for others; another user applies, the publisher accepts; cancelling. */
@RunWith(RobolectricTestRunner.class)
public class InviteApplyTest {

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
	static void login(String phone) throws Exception {
		new BizUserServiceSession(AppHost.app()).login(phone, "pwd123", "", AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());
	}

	/** User A (甲) publishes an invitation for one person tomorrow at place s1, through the app's publish call; its id. */
	static String publishAsA(StubServer server) throws Exception {
		String userId = AppHost.signIn(server, "13800000001", "pwd123", "甲").getUserId();
		synchronized (server.store) {
			server.store.table("user").get(userId).addProperty("sex", "MALE"); // 资料里填过的性别
		}
		PublishInvitationActivityTest.keepSeller(server);
		return new BizInviteSession(AppHost.app()).publishInvite(invitation("喝咖啡")).getResult();
	}

	/** An invitation of the signed-in user for one person tomorrow at place s1, as the publish screen fills it. */
	static PublishInvitaionBean invitation(String title) {
		PublishInvitaionBean pib = new PublishInvitaionBean();
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		pib.setUserId(com.dralato.utils.SharedPreferenceUtils.getValueByKey(AppHost.app(), "currentuserid"));
		pib.setThemeType(PublishInvitaionBean.Theme.FINDPROJECT.getType());
		pib.setInviteTitle(title);
		pib.setStartTime(tomorrow + " 10:00:00");
		pib.setEndTime(tomorrow + " 11:00:00");
		pib.setSellerId("s1");
		pib.setInviteCount(1);
		pib.setPattern(YYTools.ConsumeType.AA.getType());
		return pib;
	}

	/** User B (乙), verified, signs in. */
	static void signInB(StubServer server) throws Exception {
		String userId = AppHost.signIn(server, "13800000002", "pwd123", "乙").getUserId();
		synchronized (server.store) {
			server.store.table("user").get(userId).addProperty("realName", true);
			server.store.table("user").get(userId).addProperty("sex", "FEMALE");
		}
	}

	static Activity open(Class<?> screen, String inviteId) throws Exception {
		InviteBean ib = new InviteBean();
		ib.setId(inviteId);
		Activity a = AppHost.show(new Intent(AppHost.app(), screen).putExtra("invit", ib));
		AppHost.settle(100);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String applicationStatus(StubServer server) {
		synchronized (server.store) {
			return server.store.table("appointment").values().iterator().next().get("inviteStatus").getAsString();
		}
	}

	@Test
	public void anotherUserAppliesAndThePublisherAcceptsIt() throws Exception {
		String inviteId = publishAsA(server);
		signInB(server);
		Activity detail = open(AppointmentDetailActivity.class, inviteId);
		assertEquals("喝咖啡", text(detail, R.id.appoint_detail_tv_theme_detail));
		assertEquals("甲", text(detail, R.id.apoint_detail_tv_user_name));
		assertEquals("去赴约", text(detail, R.id.appint_detail_btnsubmit));
		detail.findViewById(R.id.appint_detail_btnsubmit).performClick();
		Activity request = AppHost.show(shadowOf(detail).getNextStartedActivity());
		((EditText) request.findViewById(R.id.request_appoint_et_content)).setText("我想来");
		request.findViewById(R.id.request_appoint_btn_apply).performClick();
		AppHost.settle(100);
		assertEquals("audit", applicationStatus(server));
		synchronized (server.store) {
			JsonObject m = server.store.table("message").values().iterator().next();
			assertEquals("RequestAppointment", m.get("type").getAsString());
			assertEquals("我想来", m.get("content").getAsString());
		}

		login("13800000001");
		Activity mine = open(InvitDetailActivity.class, inviteId);
		assertEquals("喝咖啡", text(mine, R.id.invit_detail_tv_theme_detail));
		mine.findViewById(R.id.invit_detail_btnsubmit).performClick();
		Activity list = AppHost.show(shadowOf(mine).getNextStartedActivity());
		AppHost.settle(100);
		ListView rows = (ListView) list.findViewById(R.id.invite_list);
		TextView accept = (TextView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)
				.findViewById(R.id.item_invite_list_tv_accept_or_not);
		assertEquals("接受", accept.getText().toString());
		accept.performClick();
		AppHost.settle(100);
		assertEquals("accepted", applicationStatus(server));

		login("13800000002");
		assertEquals("签到", text(open(AppointmentDetailActivity.class, inviteId), R.id.appint_detail_btnsubmit));
	}

	@Test
	public void anApplicantCancelsAndThePublisherAcceptsTheCancellation() throws Exception {
		String inviteId = publishAsA(server);
		signInB(server);
		BizInviteSession session = new BizInviteSession(AppHost.app());
		String applicationId = session.applyForAppointment(inviteId, null, "我想来", "", "", "").getResult();
		// 已报名的人不能再报名
		assertEquals("ALREADY_APPLIED", session.applyForAppointment(inviteId, null, "再来", "", "", "").getCode());
		login("13800000001");
		new BizInviteSession(AppHost.app()).receiveApplication(applicationId, "", "isAccept");

		login("13800000002");
		Activity detail = open(AppointmentDetailActivity.class, inviteId);
		((com.dralato.ui.base.BaseActivity) detail).getRightView().performClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_rel_bottom).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
		AppHost.settle(100);
		synchronized (server.store) {
			JsonObject m = null;
			for (JsonObject each : server.store.table("message").values()) {
				m = each;
			}
			assertEquals("Cancel", m.get("type").getAsString());
		}
		assertEquals("accepted", applicationStatus(server));

		// 发布者在消息里（最新一条）同意取消
		login("13800000001");
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		((RadioGroup) main.findViewById(R.id.activity_main2_tabs)).check(R.id.activity_main2_rb_message);
		AppHost.settle(100);
		ListView messages = (ListView) main.findViewById(R.id.messagelistview);
		messages.getAdapter().getView(messages.getHeaderViewsCount(), null, messages).findViewById(R.id.msg_action_txt).performClick();
		AppHost.settle(100);
		assertEquals("cancel", applicationStatus(server));
		synchronized (server.store) {
			assertEquals("released", server.store.table("invite").get(inviteId).get("status").getAsString());
		}
	}

	@Test
	public void whenTheInviteLeavesTheTimeToHimTheApplicantOffersOne() throws Exception {
		AppHost.signIn(server, "13800000001", "pwd123", "甲");
		PublishInvitationActivityTest.keepSeller(server);
		PublishInvitaionBean pib = invitation("他定时间");
		pib.setStartTime(""); // 发布时选了"他决定"
		pib.setEndTime("");
		String inviteId = new BizInviteSession(AppHost.app()).publishInvite(pib).getResult();
		signInB(server);
		Activity detail = open(AppointmentDetailActivity.class, inviteId);
		detail.findViewById(R.id.appint_detail_btnsubmit).performClick();
		Activity time = AppHost.show(shadowOf(detail).getNextStartedActivity());
		AppHost.settle(100);
		time.findViewById(R.id.publish_times_next_btn).performClick();
		Activity request = AppHost.show(shadowOf(time).getNextStartedActivity());
		request.findViewById(R.id.request_appoint_btn_apply).performClick();
		assertEquals(request.getString(R.string.toast_please_input_request_appoint_content), PublishInvitationActivityTest.toast());
		((EditText) request.findViewById(R.id.request_appoint_et_content)).setText("明天可以");
		request.findViewById(R.id.request_appoint_btn_apply).performClick();
		AppHost.settle(100);
		synchronized (server.store) {
			JsonObject a = server.store.table("appointment").values().iterator().next();
			assertEquals("audit", a.get("inviteStatus").getAsString());
			assertEquals("s1", a.get("site").getAsString());
			assertTrue(a.get("startTime").getAsString().length() > 0);
		}
	}
}
