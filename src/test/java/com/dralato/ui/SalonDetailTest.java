package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.utils.YYTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** A salon's detail: join, bid, bow out, cancel. */
@RunWith(RobolectricTestRunner.class)
public class SalonDetailTest {

	private StubServer server;
	private String salonId;

	@Before
	public void publishedSalon() throws Exception {
		server = AppHost.startServer();
		synchronized (server.store) {
			server.store.table("seller").put("s1", JsonParser.parseString("{sellerId:'s1',sellerName:'茶香会所',"
					+ "sellerAddress:'福田路1号',code:'440300',conferenceRoom:true,latitude:22.55,longitude:114.12,"
					+ "conferenceTimes:[{id:'t1',timeStr:'14:00-16:00',canBeUsed:true}]}").getAsJsonObject());
		}
		SalonTest.signIn(server, "13800000001", "张三");
		SalonTest.publish(server, "1234");
		salonId = SalonTest.salon(server).get("id").getAsString();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the salon from the newest salons list, as the signed-in user. */
	static Activity openFromList() throws Exception {
		return openFromList(KeynoteSalonActivity.class);
	}

	static Activity openFromList(Class<? extends Activity> screen) throws Exception {
		Activity list = AppHost.show(new Intent(AppHost.app(), screen));
		AppHost.settle(100);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.salon_main_listview)).getRefreshableView();
		int pos = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
		Activity detail = AppHost.show(shadowOf(list).getNextStartedActivity());
		AppHost.settle(100);
		return detail;
	}

	/** Opens the salon's detail by its id, as the other screens open it. */
	private Activity open() throws Exception {
		Activity detail = AppHost.show(new Intent(AppHost.app(), SalonDetailActivity.class).putExtra("salon_intent_key", salonId));
		AppHost.settle(100);
		return detail;
	}

	/** Bids with the detail's button, which the countdown's first tick shows from six participants,
	 * "accepted"; the step gallery starts on +100. */
	private static Activity bid(Activity detail) throws Exception {
		AppHost.settle(1000);
		View button = detail.findViewById(R.id.salon_detail_btn_i_want_speak);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		AppHost.settle(100);
		return detail;
	}

	static void confirm() throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
		AppHost.settle(100);
	}

	/** Picks an item of the detail's menu (title right button). */
	static void menu(Activity detail, int itemId) throws Exception {
		detail.findViewById(R.id.titleRight).performClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(itemId).performClick();
	}

	/** The signed-in user's salon list (as the mine screens open it). */
	static ListView mySalons() throws Exception {
		Activity mine = AppHost.show(new Intent(AppHost.app(), KeynoteSalonActivity.class)
				.putExtra(KeynoteSalonActivity.ISMINESALON_KEY, true));
		AppHost.settle(100);
		return ((PullToRefreshListView) mine.findViewById(R.id.salon_main_listview)).getRefreshableView();
	}

	static String firstId(ListView rows) {
		return ((InviteBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getId();
	}

	/** Accepts the newest message in the main screen's messages tab, as the signed-in user. */
	static void acceptNewestMessage() throws Exception {
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		((RadioGroup) main.findViewById(R.id.activity_main2_tabs)).check(R.id.activity_main2_rb_message);
		AppHost.settle(100);
		ListView list = (ListView) main.findViewById(R.id.messagelistview);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.msg_action_txt).performClick();
		AppHost.settle(100);
	}

	static void login(String phone) throws Exception {
		login(phone, "abc123");
	}

	static void login(String phone, String pwd) throws Exception {
		new BizUserServiceSession(AppHost.app()).login(phone, pwd, "", AppContext.PUSH_TYPE,
				YYTools.LoginType.USER.getType());
	}

	private JsonObject salon() {
		return SalonTest.salon(server);
	}

	private boolean joined(String userId) {
		synchronized (server.store) {
			return salon().get("appointmentUserList").toString().contains("\"userId\":\"" + userId + "\"");
		}
	}

	@Test
	public void anotherUserJoinsAndBowsOut() throws Exception {
		String b = SalonTest.signIn(server, "13800000002", "李四");
		Activity detail = openFromList();
		assertEquals("茶香会所", ((TextView) detail.findViewById(R.id.invit_detail_tv_shop_name)).getText().toString());

		detail.findViewById(R.id.salon_appoint).performClick();
		confirm();
		assertTrue(joined(b));
		assertEquals(1, salon().get("KAACount").getAsInt());
		assertEquals("报名成功", MineActivityTest.toast());
		assertEquals(salonId, firstId(mySalons()));

		menu(detail, R.id.popview_sweep);
		confirm();
		assertFalse(joined(b));
		assertEquals("已退出沙龙", MineActivityTest.toast());
	}

	@Test
	public void aBidOnAStalePriceOrBeyondTheBalanceIsRefused() throws Exception {
		SalonTest.fiveGuestsJoin(server);
		SalonTest.signIn(server, "13800000002", "李四");
		openFromList().findViewById(R.id.salon_appoint).performClick();
		confirm();
		SalonTest.signIn(server, "13800000003", "王五", "15");
		Activity second = openFromList();
		second.findViewById(R.id.salon_appoint).performClick();
		confirm();
		login("13800000002");
		bid(open());

		login("13800000003");
		bid(second);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.msg)).getText().toString().startsWith("当前最高价是100元"));
		confirm();
		assertEquals(100f, salon().get("bidPrice").getAsFloat(), 0);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString().contains("余额不足"));
	}

	@Test
	public void theOwnerInvitesAUserFoundBySearchWhoAcceptsInMessages() throws Exception {
		String b = SalonTest.signIn(server, "13800000002", "李四");
		login("13800000001");
		Activity detail = open();
		menu(detail, R.id.popview_shard);
		Activity invite = AppHost.show(shadowOf(detail).getNextStartedActivity());
		ListView users = (ListView) invite.findViewById(R.id.start_listView);
		int pos = users.getHeaderViewsCount();
		MineActivityTest.fill(invite, R.id.mine_invitation_search_edit, "张三");
		invite.findViewById(R.id.mine_invitation_search_img).performClick();
		AppHost.settle(100);
		users.performItemClick(users.getAdapter().getView(pos, null, users), pos, pos);
		assertEquals("不能邀请该用户", MineActivityTest.toast());

		MineActivityTest.fill(invite, R.id.mine_invitation_search_edit, "李四");
		invite.findViewById(R.id.mine_invitation_search_img).performClick();
		AppHost.settle(100);
		users.performItemClick(users.getAdapter().getView(pos, null, users), pos, pos);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);

		JsonObject m = null;
		synchronized (server.store) {
			for (JsonObject o : server.store.table("message").values()) {
				m = o;
			}
		}
		assertEquals("InvitationSalon", m.get("type").getAsString());
		assertEquals(b, m.get("toId").getAsString());
		assertEquals(salonId, m.get("inviteId").getAsString());
		assertTrue(invite.isFinishing());

		login("13800000002");
		acceptNewestMessage();
		assertEquals("accepted", m.get("status").getAsString());
		assertTrue(joined(b));
		assertEquals(salonId, firstId(mySalons()));
	}

	@Test
	public void anInvitationToACancelledSalonIsRefusedOnAccepting() throws Exception {
		String b = SalonTest.signIn(server, "13800000002", "李四");
		login("13800000001");
		new BizInviteSession(AppHost.app()).invitationSalon(salon().get("userId").getAsString(), salonId, b);
		Activity detail = open();
		menu(detail, R.id.popview_sweep);
		confirm();

		login("13800000002");
		acceptNewestMessage();
		assertEquals("邀约已失效", MineActivityTest.toast());
		assertFalse(joined(b));
		synchronized (server.store) {
			assertEquals("audit", server.store.table("message").values().iterator().next().get("status").getAsString());
		}
	}

	@Test
	public void theWinningBidderEditsTheThemeEverywhereItShows() throws Exception {
		SalonTest.fiveGuestsJoin(server);
		String b = SalonTest.signIn(server, "13800000002", "李四");
		openFromList().findViewById(R.id.salon_appoint).performClick();
		confirm();
		Activity detail = bid(open());
		assertEquals(100f, salon().get("bidPrice").getAsFloat(), 0);
		assertEquals(b, salon().getAsJsonObject("bidUser").get("userId").getAsString());
		assertEquals("李四", ((TextView) detail.findViewById(R.id.salon_detail_tv_speaker)).getText().toString());
		synchronized (server.store) {
			// the bidding is over: the salon starts in a quarter of an hour
			salon().addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(System.currentTimeMillis() + 15 * 60000)));
		}
		detail = open();
		menu(detail, R.id.popview_save);
		Activity edit = AppHost.show(shadowOf(detail).getNextStartedActivity());
		MineActivityTest.fill(edit, R.id.edit_salon_et_theme, "聊聊读书");
		edit.findViewById(R.id.edit_salon_btn_save).performClick();
		AppHost.settle(100);

		assertTrue(edit.isFinishing());
		assertEquals("聊聊读书", salon().get("inviteTitie").getAsString());
		assertEquals("聊聊读书", ((TextView) detail.findViewById(R.id.salon_detail_tv_salon_name)).getText().toString());
		ListView rows = mySalons();
		assertEquals("聊聊读书", ((InviteBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getInviteTitie());
		Activity list = AppHost.show(new Intent(AppHost.app(), KeynoteSalonActivity.class));
		AppHost.settle(100);
		rows = ((PullToRefreshListView) list.findViewById(R.id.salon_main_listview)).getRefreshableView();
		assertEquals("聊聊读书", ((TextView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)
				.findViewById(R.id.salon_title)).getText().toString());
	}

	@Test
	public void thePenAddsACommentThatTheDetailListsOnReturn() throws Exception {
		Activity detail = open();
		detail.findViewById(R.id.invite_iv_add_reply).performClick();
		Intent toAdd = shadowOf(detail).getNextStartedActivity();
		Activity add = AppHost.show(toAdd);
		add.findViewById(R.id.request_appoint_btn_apply).performClick();
		assertEquals(AppHost.app().getString(R.string.toast_please_input_reply_content), MineActivityTest.toast());
		((EditText) add.findViewById(R.id.request_appoint_et_content)).setText("几点开始？");
		add.findViewById(R.id.request_appoint_btn_apply).performClick();
		AppHost.settle(100);
		shadowOf(detail).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		AppHost.settle(100);

		ListView comments = detail.findViewById(R.id.invite_listview_reply);
		assertEquals(2, comments.getCount());
		assertTrue(((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.item_message_tv_content))
				.getText().toString().contains("几点开始？"));
		assertEquals("查看更多", ((TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.foot_tv)).getText().toString());
	}

	@Test
	public void theOwnerCancelsTheSalon() throws Exception {
		Activity detail = open();
		menu(detail, R.id.popview_sweep);
		confirm();
		assertEquals("cancel", salon().get("status").getAsString());
		assertEquals("沙龙已取消", MineActivityTest.toast());
	}
}
