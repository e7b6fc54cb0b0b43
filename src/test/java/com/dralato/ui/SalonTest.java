package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.bean.SalonPwd;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.ui.base.BaseActivity;
import com.dralato.utils.YYTools;
import com.dralato.bean.city.LocationBean;
import com.dralato.litepal.crud.DataSupport;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.zbar.scan.CameraPreview;
import com.dralato.zbar.scan.CaptureActivity;
import com.dralato.zbar.scan.CaptureActivityTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pulltorefresh.library.PullToRefreshExpandableListView;
import com.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Salons: publish, the lists and the password. */
@RunWith(RobolectricTestRunner.class)
public class SalonTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
		synchronized (server.store) {
			server.store.table("seller").put("s1", JsonParser.parseString("{sellerId:'s1',sellerName:'茶香会所',"
					+ "sellerAddress:'福田路1号',code:'440300',conferenceRoom:true,latitude:22.55,longitude:114.12,"
					+ "conferenceTimes:[{id:'t1',timeStr:'14:00-16:00',canBeUsed:true}]}").getAsJsonObject());
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs in a user with a profile, real-name verification and a balance, in the city that the main screen located. */
	static String signIn(StubServer server, String phone, String name) throws Exception {
		return signIn(server, phone, name, "1000");
	}

	/** money: what the user recharged through the wallet's paid path. */
	static String signIn(StubServer server, String phone, String name, String money) throws Exception {
		JsonObject u = server.store.addUser(phone, "abc123", name);
		synchronized (server.store) {
			u.addProperty("realName", true); // the operators' verdict (see ProfileMethods.review): no app call gives it
		}
		String id = new BizUserServiceSession(AppHost.app()).login(phone, "abc123", "", AppContext.PUSH_TYPE,
				YYTools.LoginType.USER.getType()).getResult().getUserId();
		MyWalletActivityTest.paidRecharge(money);
		SharedPreferenceUtils.saveObjectByKey(AppHost.app(), "locationbean",
				new LocationBean("深圳市", "440300", "22.549471", "114.120309", "深圳市福田区", "2026-12-15 10:00:00"));
		return id;
	}

	static JsonObject salon(StubServer server) {
		synchronized (server.store) {
			for (JsonObject o : server.store.table("invite").values()) {
				if ("salon".equals(o.get("inviteType").getAsString())) {
					return o;
				}
			}
			return null;
		}
	}

	/** Five guests join as SalonDetailActivity joins: the next to join makes the salon "accepted" (six). */
	static void fiveGuestsJoin(StubServer server) throws Exception {
		for (int k = 0; k < 5; k++) {
			new BizInviteSession(AppHost.app()).participants(salon(server).get("id").getAsString(),
					signIn(server, "1390000000" + k, "嘉宾" + k));
		}
	}

	static Dialog typePassword(String pwd) {
		Dialog d = ShadowDialog.getLatestDialog();
		int[] boxes = { R.id.salon_pwd1, R.id.salon_pwd2, R.id.salon_pwd3, R.id.salon_pwd4 };
		for (int k = 0; k < 4; k++) {
			((EditText) d.findViewById(boxes[k])).setText(k < pwd.length() ? pwd.substring(k, k + 1) : "");
		}
		d.findViewById(R.id.salon_pwd_commit).performClick();
		return d;
	}

	/** Publishes a salon as a person does: the salon list's publish button, a slot of the venue, a password. */
	static Activity publish(StubServer server, String pwd) throws Exception {
		return publish(server, pwd, false);
	}

	/** The speaker-salon form, opened from the list's title button. */
	static Activity openForm() throws Exception {
		Activity list = AppHost.show(new Intent(AppHost.app(), KeynoteSalonActivity.class));
		AppHost.settle(100);
		Activity publish = MineActivityTest.open(list, R.id.titleRight_txt);
		AppHost.settle(100);
		return publish;
	}

	/** demo: first switches to the venue mode by its code word, in which the salon starts in seven minutes. */
	static Activity publish(StubServer server, String pwd, boolean demo) throws Exception {
		Activity publish = openForm();
		if (demo) {
			MineActivityTest.fill(publish, R.id.mine_invitation_search_edit, "141201");
			publish.findViewById(R.id.mine_invitation_search_img).performClick();
		}
		ExpandableListView venues = ((PullToRefreshExpandableListView) publish.findViewById(R.id.speaker_address))
				.getRefreshableView();
		View slots = venues.getExpandableListAdapter().getChildView(0, 0, true, null, venues);
		GridView grid = (GridView) slots.findViewById(R.id.speaker_gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.button1).performClick();
		publish.findViewById(R.id.speaker_created).performClick();
		typePassword(pwd);
		AppHost.settle(100);
		return publish;
	}

	@Test
	public void publishedSalonIsStoredWithItsVenueSlotAndPassword() throws Exception {
		String a = signIn(server, "13800000001", "张三");
		Activity publish = publish(server, "1234");

		JsonObject s = salon(server);
		assertEquals(a, s.get("userId").getAsString());
		assertEquals("s1", s.get("sellerId").getAsString());
		assertTrue(s.get("startTime").getAsString().endsWith(" 14:00:00"));
		assertEquals("1234", s.get("invitePassword").getAsString());
		assertEquals("released", s.get("status").getAsString());
		assertEquals("发布成功", MineActivityTest.toast());
		Intent detail = shadowOf(publish).getNextStartedActivity();
		assertEquals(SalonDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(s.get("id").getAsString(), detail.getStringExtra("salon_intent_key"));
	}

	/** The full form (LoveThanksActivity's publish button, no speaker): time page as set, a venue of the list, publish. */
	@Test
	public void publishingThroughTheFullFormStoresTheSalonAndOpensIt() throws Exception {
		String a = signIn(server, "13800000001", "张三");
		PublishInvitationActivityTest.keepSeller(server); // the form lists plain places (getSellerList), not rooms
		Activity love = AppHost.show(new Intent(AppHost.app(), LoveThanksActivity.class));
		AppHost.settle(100);
		Activity form = MineActivityTest.open(love, R.id.titleRight_txt);
		AppHost.settle(100);
		assertEquals(PublishSalonActivity.class, form.getClass());
		String start = ((TextView) form.findViewById(R.id.publish_start_time)).getText().toString();
		form.findViewById(R.id.publish_times_next_btn).performClick();
		form.findViewById(R.id.publish_tabaddress_next_btn).performClick();
		assertEquals(form.getString(R.string.select_meetplace_tip), MineActivityTest.toast());
		ListView sellers = (ListView) form.findViewById(R.id.publishaddress_listview);
		sellers.getAdapter().getView(0, null, sellers).findViewById(R.id.seller_item_choice).performClick();
		form.findViewById(R.id.publish_tabaddress_next_btn).performClick();
		form.findViewById(R.id.publish_require_next_txt).performClick();
		AppHost.settle(100);

		JsonObject s = salon(server);
		assertEquals(a, s.get("userId").getAsString());
		assertEquals("s1", s.get("sellerId").getAsString());
		assertEquals("440300", s.get("code").getAsString());
		assertFalse(s.get("allowBidding").getAsBoolean());
		assertEquals("released", s.get("status").getAsString());
		assertTrue(s.get("startTime").getAsString().contains(" " + start));
		assertEquals("发布成功", MineActivityTest.toast());
		assertTrue(form.isFinishing());
		Intent detail = shadowOf(form).getNextStartedActivity();
		assertEquals(SalonDetailNoSpeakerActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(s.get("id").getAsString(), detail.getStringExtra("salon_intent_key"));
	}

	/**
	 * The form's picture row: two pictures from the album are uploaded and published with the salon. Each edit then
	 * removes the first in the preview and adds one: the other is kept beside the new one.
	 */
	@Test
	public void editingASalonKeepsItsOtherStoredPictureBesideTheNewOne() throws Exception {
		String a = signIn(server, "13800000001", "张三");
		PublishInvitationActivityTest.keepSeller(server);
		UserEditBaseMessageTest.picturesOnDevice(2);
		Activity love = AppHost.show(new Intent(AppHost.app(), LoveThanksActivity.class));
		AppHost.settle(100);
		Activity form = MineActivityTest.open(love, R.id.titleRight_txt);
		AppHost.settle(100);
		form.findViewById(R.id.publish_times_next_btn).performClick();
		ListView sellers = (ListView) form.findViewById(R.id.publishaddress_listview);
		sellers.getAdapter().getView(0, null, sellers).findViewById(R.id.seller_item_choice).performClick();
		form.findViewById(R.id.publish_tabaddress_next_btn).performClick();
		addPictures(form, 0, 1);
		form.findViewById(R.id.publish_require_next_txt).performClick();
		PublishInvitationActivityTest.waitFor(() -> images().size() == 2);
		List<String> first = images();
		synchronized (server.store) {
			assertTrue(server.store.files.keySet().containsAll(first));
		}

		editSalon(a, true); // saved with the title button
		List<String> second = images();
		assertEquals(2, second.size());
		assertEquals(first.get(1), second.get(0));
		assertFalse(first.contains(second.get(1)));
		editSalon(a, false); // saved with the condition page's button
		List<String> third = images();
		assertEquals(2, third.size());
		assertEquals(second.get(1), third.get(0));
		assertFalse(second.contains(third.get(1)));
	}

	/** The picture row's add button: the album, and the pictures at these positions. */
	private static void addPictures(Activity form, int... positions) throws Exception {
		form.findViewById(R.id.add_picture_layout).performClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_open_picture).performClick();
		UserEditBaseMessageTest.pick(form, positions);
	}

	/** The stored salon's picture ids, in order. */
	private List<String> images() {
		List<String> ids = new ArrayList<String>();
		synchronized (server.store) {
			JsonObject s = salon(server);
			if (s != null && s.has("inviteImages")) {
				for (JsonElement e : s.getAsJsonArray("inviteImages")) {
					ids.add(e.getAsJsonObject().get("imageId").getAsString());
				}
			}
		}
		return ids;
	}

	/** Edits the salon with its two pictures shown: the first is removed in the preview, one is added from the album. */
	private void editSalon(String userId, boolean titleButton) throws Exception {
		InviteBean bean = new BizInviteSession(AppHost.app()).getSalonInviteInfo(salon(server).get("id").getAsString(), userId).getResult();
		Activity edit = AppHost.show(new Intent(AppHost.app(), PublishSalonActivity.class).putExtra(PublishSalonActivity.EDIT_INTENT, bean));
		AppHost.settle(100);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.publish_picture_2).getVisibility());
		edit.findViewById(R.id.publish_picture_1).performClick();
		Intent started = shadowOf(edit).getNextStartedActivity();
		Activity preview = AppHost.show(started);
		preview.findViewById(R.id.delete).performClick();
		preview.finish();
		shadowOf(edit).receiveResult(started, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		addPictures(edit, 0);
		(titleButton ? ((BaseActivity) edit).getRightView() : edit.findViewById(R.id.publish_require_next_txt)).performClick();
		PublishInvitationActivityTest.waitFor(() -> edit.isFinishing());
		assertEquals("修改成功", MineActivityTest.toast());
	}

	/** A slot picked on tomorrow's tab is published for tomorrow, also after another day's tab was opened. */
	@Test
	public void theSlotIsPublishedForTheDayItWasPickedOn() throws Exception {
		signIn(server, "13800000001", "张三");
		Activity publish = openForm();
		String tomorrow = ((TextView) publish.findViewById(R.id.date_tomorrow)).getText().toString().replace("明天", "");
		ExpandableListView venues = ((PullToRefreshExpandableListView) publish.findViewById(R.id.speaker_address))
				.getRefreshableView();
		GridView grid = (GridView) venues.getExpandableListAdapter().getChildView(0, 0, true, null, venues)
				.findViewById(R.id.speaker_gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.button1).performClick();
		publish.findViewById(R.id.date_day_after_tomorrow_layout).performClick();
		AppHost.settle(100);
		publish.findViewById(R.id.speaker_created).performClick();
		typePassword("1234");
		AppHost.settle(100);

		assertTrue(salon(server).get("day").getAsString().endsWith(tomorrow));
	}

	@Test
	public void publishNeedsASlotAndAllFourPasswordDigits() throws Exception {
		signIn(server, "13800000001", "张三");
		Activity publish = openForm();
		publish.findViewById(R.id.speaker_created).performClick();
		assertEquals("请选择活动时间", MineActivityTest.toast());

		publish(server, "12");
		assertEquals("请输入密码", MineActivityTest.toast());
		assertEquals(null, salon(server));
	}

	@Test
	public void publishIsOfferedOnlyToVerifiedUsers() throws Exception {
		String a = signIn(server, "13800000001", "张三");
		synchronized (server.store) {
			server.store.table("user").get(a).addProperty("realName", false);
		}
		Activity list = AppHost.show(new Intent(AppHost.app(), KeynoteSalonActivity.class));
		AppHost.settle(100);
		assertFalse(list.findViewById(R.id.titleRight_txt).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anotherUserFindsTheSalonAndUnlocksItWithThePassword() throws Exception {
		signIn(server, "13800000001", "张三");
		publish(server, "1234");
		String b = signIn(server, "13800000002", "李四");
		String id = salon(server).get("id").getAsString();

		Activity list = AppHost.show(new Intent(AppHost.app(), KeynoteSalonActivity.class));
		AppHost.settle(100);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.salon_main_listview)).getRefreshableView();
		ListAdapter adapter = rows.getAdapter();
		View row = adapter.getView(rows.getHeaderViewsCount(), null, rows);
		View lock = row.findViewById(R.id.input_pwd_layout);
		assertEquals(View.VISIBLE, lock.getVisibility());

		lock.performClick();
		typePassword("4321");
		AppHost.settle(100);
		assertEquals("密码错误", MineActivityTest.toast());
		assertTrue(DataSupport.where("inviteId=? and userId=?", id, b).find(SalonPwd.class).isEmpty());

		lock.performClick();
		typePassword("1234");
		AppHost.settle(100);
		assertEquals("密码正确", MineActivityTest.toast());
		assertEquals(1, DataSupport.where("inviteId=? and userId=?", id, b).find(SalonPwd.class).size());
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(id, detail.getStringExtra("salon_intent_key"));
		assertEquals(View.GONE, adapter.getView(rows.getHeaderViewsCount(), null, rows)
				.findViewById(R.id.input_pwd_layout).getVisibility());
	}

	/** Shows the scan screen and holds the venue's code (sellerId_validSeconds_startSeconds) before its camera. */
	static void scanVenueCode(Intent scan) throws Exception {
		holdVenueCode((CaptureActivity) AppHost.show(scan));
		AppHost.settle(100);
	}

	/** Holds the venue's code before the camera of the scan screen, once its camera is open. */
	static void holdVenueCode(CaptureActivity capture) throws Exception {
		FrameLayout preview = (FrameLayout) capture.findViewById(R.id.capture_preview);
		for (int i = 0; i < 500 && preview.getChildCount() == 0; i++) {
			AppHost.settle(10);
		}
		shadowOf((CameraPreview) preview.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 320, 470);
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		String code = "s1_600_" + (System.currentTimeMillis() / 1000 - 60);
		shadowOf(camera).invokePreviewCallback(CaptureActivityTest.frameWithQrCode(code, size.width, size.height));
	}

	/** Salon day: 李四 joins as the sixth, signs in at the venue, the salon's time passes, he signs out; gives {李四, salon id}. */
	static String[] signInAndOut(StubServer server) throws Exception {
		signIn(server, "13800000001", "张三");
		publish(server, "1234", true);
		fiveGuestsJoin(server);
		String b = signIn(server, "13800000002", "李四");
		Activity detail = SalonDetailTest.openFromList();
		detail.findViewById(R.id.salon_appoint).performClick();
		SalonDetailTest.confirm();
		assertEquals("accepted", salon(server).get("status").getAsString());

		detail.findViewById(R.id.salon_appoint).performClick();
		Intent scan = shadowOf(detail).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		scanVenueCode(scan);
		assertEquals("签到成功", MineActivityTest.toast());
		synchronized (server.store) {
			assertTrue(server.store.table("sign").values().toString().contains("\"userId\":\"" + b + "\""));
			// the clock: the salon's time passes (no app call moves it)
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			salon(server).addProperty("startTime", f.format(new Date(System.currentTimeMillis() - 70 * 60000)));
			salon(server).addProperty("endTime", f.format(new Date(System.currentTimeMillis() - 60000)));
		}
		String id = salon(server).get("id").getAsString();
		detail = AppHost.show(new Intent(AppHost.app(), SalonDetailActivity.class).putExtra("salon_intent_key", id));
		AppHost.settle(100);
		detail.findViewById(R.id.salon_appoint).performClick();
		scanVenueCode(shadowOf(detail).getNextStartedActivity());
		synchronized (server.store) {
			assertTrue(server.store.table("sign").values().toString().contains("\"type\":\"SALONEND\""));
		}
		return new String[] { b, id };
	}

	/** The caller gets the result that is set when the scan screen finishes: 3 once the sign-in is answered. */
	@Test
	public void theScanScreenClosesWithTheSignInResultForTheSalonScreen() throws Exception {
		signIn(server, "13800000001", "张三");
		publish(server, "1234", true);
		fiveGuestsJoin(server);
		signIn(server, "13800000002", "李四");
		Activity detail = SalonDetailTest.openFromList();
		detail.findViewById(R.id.salon_appoint).performClick();
		SalonDetailTest.confirm();
		detail.findViewById(R.id.salon_appoint).performClick();
		CaptureActivity capture = (CaptureActivity) AppHost.show(shadowOf(detail).getNextStartedActivity());
		holdVenueCode(capture);
		assertFalse(capture.isFinishing());
		for (int i = 0; i < 100 && !capture.isFinishing(); i++) {
			AppHost.settle(100);
		}
		assertTrue(capture.isFinishing());
		assertEquals(CaptureActivity.SIGNIN_SALON_SUCESS, shadowOf(capture).getResultCode());
	}

	@Test
	public void onSalonDayAParticipantSignsInSignsOutAndEvaluates() throws Exception {
		String[] day = signInAndOut(server);
		String b = day[0], id = day[1];
		Activity detail = AppHost.show(new Intent(AppHost.app(), SalonDetailActivity.class).putExtra("salon_intent_key", id));
		AppHost.settle(100);
		detail.findViewById(R.id.salon_appoint).performClick();
		SalonDetailTest.confirm();
		assertEquals(detail.getString(R.string.toast_evaluate_salon_success, "0"), MineActivityTest.toast());
		synchronized (server.store) {
			assertTrue(server.store.table("comment").values().toString().contains("\"fromId\":\"" + b + "\""));
		}
		// the same screen, reloaded on the confirmation, shows the rating done
		assertEquals(detail.getString(R.string.is_evaluate), ((TextView) detail.findViewById(R.id.salon_appoint)).getText().toString());
	}

	/** The speaker (李四 by his bid, as SalonDetailActivity bids) rates the other participants on the list that the evaluate button opens. */
	@Test
	public void afterSigningOutTheSpeakerRatesAParticipantFromTheList() throws Exception {
		String[] day = signInAndOut(server);
		new BizInviteSession(AppHost.app()).salonBidding(0, 100, day[0], day[1]);
		Activity detail = AppHost.show(new Intent(AppHost.app(), SalonDetailActivity.class).putExtra("salon_intent_key", day[1]));
		AppHost.settle(100);
		detail.findViewById(R.id.salon_appoint).performClick();
		Activity people = AppHost.show(shadowOf(detail).getNextStartedActivity());
		AppHost.settle(100);
		ListView list = (ListView) people.findViewById(R.id.evaluation_him_list);
		shadowOf(list).populateItems();
		int first = list.getHeaderViewsCount();
		assertEquals(5, list.getAdapter().getCount() - first - list.getFooterViewsCount());
		assertEquals("嘉宾0", ((TextView) list.getChildAt(first).findViewById(R.id.startNameTv)).getText().toString());

		list.getChildAt(first).findViewById(R.id.evaluation).performClick();
		SalonDetailTest.confirm();
		assertEquals("评价成功", MineActivityTest.toast());
		shadowOf(list).populateItems();
		assertFalse(((com.dralato.bean.AppointmentBean) list.getAdapter().getItem(first)).isEvaluate());
		// the detail stays open to rating until every other participant is rated
		assertEquals(detail.getString(R.string.evaluate), speakerButton(day[1]));
		for (int row = first + 1; row < first + 5; row++) {
			list.getChildAt(row).findViewById(R.id.evaluation).performClick();
			SalonDetailTest.confirm();
			shadowOf(list).populateItems();
		}
		assertEquals(detail.getString(R.string.is_evaluate), speakerButton(day[1]));
	}

	private static String speakerButton(String id) throws Exception {
		Activity detail = AppHost.show(new Intent(AppHost.app(), SalonDetailActivity.class).putExtra("salon_intent_key", id));
		AppHost.settle(100);
		return ((TextView) detail.findViewById(R.id.salon_appoint)).getText().toString();
	}

	/** SalonDetailNoSpeakerActivity (where LoveThanksActivity's rows lead) opens the choice screen on its evaluate button. */
	@Test
	public void afterSigningOutAParticipantRatesTheSpeakerOnceThroughTheChoiceScreen() throws Exception {
		String[] day = signInAndOut(server);
		String b = day[0], id = day[1], a = salon(server).get("userId").getAsString();
		Activity detail = noSpeakerDetail(id);
		detail.findViewById(R.id.salon_appoint).performClick();
		Activity choice = AppHost.show(shadowOf(detail).getNextStartedActivity());
		AppHost.settle(100);
		assertEquals(AppralseChoiceActivity.class, choice.getClass());
		View person = choice.findViewById(R.id.signonelay);
		assertTrue(person.isClickable()); // judgeSalonIsEvaluate: the speaker is still to be rated

		person.performClick();
		Intent rate = shadowOf(choice).getNextStartedActivity();
		AppHost.show(rate).findViewById(R.id.btnFinish).performClick();
		AppHost.settle(100);
		assertEquals("评价成功", MineActivityTest.toast());
		synchronized (server.store) {
			JsonObject cm = server.store.table("comment").values().iterator().next();
			assertEquals(b, cm.get("fromId").getAsString());
			assertEquals(a, cm.get("toId").getAsString());
			assertEquals(id, cm.get("inviteId").getAsString());
			assertEquals("USER", cm.get("type").getAsString());
			assertEquals(cm.get("score").getAsInt(), server.store.table("user").get(a).get("userScore").getAsInt());
		}
		shadowOf(choice).receiveResult(rate, AppralseChoiceActivity.RESULT_CODE, null);
		AppHost.settle(100);
		assertFalse(person.isClickable());

		AppHost.show(rate).findViewById(R.id.btnFinish).performClick();
		AppHost.settle(100);
		assertEquals("您已评价过了", MineActivityTest.toast());
		synchronized (server.store) {
			assertEquals(1, server.store.table("comment").size());
		}
	}

	/** The choice screen's place row opens AppralseAddressActivity on its salon path (saveSalonComment, type SITE). */
	@Test
	public void afterSigningOutAParticipantRatesTheVenueThroughTheChoiceScreen() throws Exception {
		String[] day = signInAndOut(server);
		String b = day[0], id = day[1];
		Activity detail = noSpeakerDetail(id);
		detail.findViewById(R.id.salon_appoint).performClick();
		Activity choice = AppHost.show(shadowOf(detail).getNextStartedActivity());
		AppHost.settle(100);
		View place = choice.findViewById(R.id.signtwolay);
		assertTrue(place.isClickable());

		place.performClick();
		Intent rate = shadowOf(choice).getNextStartedActivity();
		assertEquals(AppralseAddressActivity.class.getName(), rate.getComponent().getClassName());
		Activity address = AppHost.show(rate);
		MineActivityTest.fill(address, R.id.publish_theme_edit, "环境不错");
		address.findViewById(R.id.btnFinish).performClick();
		AppHost.settle(100);
		assertEquals("评价成功", MineActivityTest.toast());
		assertTrue(address.isFinishing());
		synchronized (server.store) {
			JsonObject cm = server.store.table("comment").values().iterator().next();
			assertEquals(b, cm.get("fromId").getAsString());
			assertEquals("s1", cm.get("parentId").getAsString());
			assertEquals(id, cm.get("inviteId").getAsString());
			assertEquals("SITE", cm.get("type").getAsString());
			assertEquals("环境不错", cm.get("content").getAsString());
			assertEquals("100", cm.get("score").getAsString());
		}
		shadowOf(choice).receiveResult(rate, AppralseChoiceActivity.RESULT_CODE, null);
		AppHost.settle(100);
		assertFalse(place.isClickable());
	}

	@Test
	public void anotherUserAppliesToASalonWithoutSpeakerAndTheOwnerAccepts() throws Exception {
		String a = signIn(server, "13800000001", "张三");
		String id = publishWithoutSpeaker(a);
		String b = signIn(server, "13800000002", "李四");
		Activity detail = SalonDetailTest.openFromList(LoveThanksActivity.class);
		assertEquals(SalonDetailNoSpeakerActivity.class, detail.getClass());
		Activity apply = MineActivityTest.open(detail, R.id.salon_appoint);
		MineActivityTest.fill(apply, R.id.request_appoint_et_content, "想参加");
		apply.findViewById(R.id.request_appoint_btn_apply).performClick();
		AppHost.settle(100);

		assertTrue(apply.isFinishing());
		synchronized (server.store) {
			JsonObject m = server.store.table("message").values().iterator().next();
			assertEquals("RequestSalonAppointment", m.get("type").getAsString());
			assertEquals(a, m.get("toId").getAsString());
			assertEquals("audit", m.get("status").getAsString());
			JsonObject application = server.store.table("salonApplication").get(m.get("appointmentId").getAsString());
			assertEquals(b, application.get("userId").getAsString());
			assertEquals("想参加", application.get("content").getAsString());
		}

		SalonDetailTest.login("13800000001");
		SalonDetailTest.acceptNewestMessage();
		synchronized (server.store) {
			assertEquals("accepted", server.store.table("salonApplication").values().iterator().next().get("status").getAsString());
			assertTrue(salon(server).get("appointmentUserList").toString().contains("\"userId\":\"" + b + "\""));
		}
		SalonDetailTest.login("13800000002");
		assertEquals(id, SalonDetailTest.firstId(SalonDetailTest.mySalons()));
	}

	/** A salon without a speaker has sign-in by QR alone: a participant and its publisher sign in, and after the end time each rates. */
	@Test
	public void inASalonWithoutSpeakerAParticipantAndThePublisherSignInAndThenRate() throws Exception {
		String a = signIn(server, "13800000001", "张三");
		String id = publishWithoutSpeaker(a);
		fiveGuestsJoin(server);
		String b = signIn(server, "13800000002", "李四");
		new BizInviteSession(AppHost.app()).participants(id, b);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		synchronized (server.store) { // the clock: salon day comes (no app call moves it)
			salon(server).addProperty("startTime", f.format(new Date(System.currentTimeMillis() + 10 * 60000)));
			salon(server).addProperty("endTime", f.format(new Date(System.currentTimeMillis() + 70 * 60000)));
		}
		for (String phone : new String[] { "13800000002", "13800000001" }) {
			SalonDetailTest.login(phone);
			Activity detail = noSpeakerDetail(id);
			assertEquals(detail.getString(R.string.sign_in), ((TextView) detail.findViewById(R.id.salon_appoint)).getText().toString());
			detail.findViewById(R.id.salon_appoint).performClick();
			scanVenueCode(shadowOf(detail).getNextStartedActivity());
			assertEquals("签到成功", MineActivityTest.toast());
		}
		synchronized (server.store) { // the salon's time passes
			salon(server).addProperty("endTime", f.format(new Date(System.currentTimeMillis() - 60000)));
		}

		SalonDetailTest.login("13800000002");
		Activity choice = MineActivityTest.open(noSpeakerDetail(id), R.id.salon_appoint);
		AppHost.settle(100);
		Intent rate = MineActivityTest.open(choice, R.id.signonelay).getIntent();
		AppHost.show(rate).findViewById(R.id.btnFinish).performClick();
		AppHost.settle(100);
		assertEquals("评价成功", MineActivityTest.toast());
		assertEquals(choice.getString(R.string.is_evaluate), ((TextView) noSpeakerDetail(id).findViewById(R.id.salon_appoint)).getText().toString());

		SalonDetailTest.login("13800000001");
		choice = MineActivityTest.open(noSpeakerDetail(id), R.id.salon_appoint);
		AppHost.settle(100);
		Activity people = MineActivityTest.open(choice, R.id.signonelay);
		AppHost.settle(100);
		ListView list = (ListView) people.findViewById(R.id.evaluation_him_list);
		shadowOf(list).populateItems();
		int first = list.getHeaderViewsCount();
		assertEquals(6, list.getAdapter().getCount() - first - list.getFooterViewsCount());
		for (int row = first; row < first + 6; row++) {
			list.getChildAt(row).findViewById(R.id.evaluation).performClick();
			SalonDetailTest.confirm();
			shadowOf(list).populateItems();
		}
		assertEquals(choice.getString(R.string.is_evaluate), ((TextView) noSpeakerDetail(id).findViewById(R.id.salon_appoint)).getText().toString());
	}

	/** A profile's two lines count the meetings and salons that the store holds: 李四 attends the salon late and misses a meeting. */
	@Test
	public void aProfileCountsItsUsersMeetingsAndSalons() throws Exception {
		String a = signIn(server, "13800000001", "张三");
		publish(server, "1234", true);
		fiveGuestsJoin(server);
		String b = signIn(server, "13800000002", "李四");
		SalonDetailTest.openFromList().findViewById(R.id.salon_appoint).performClick();
		SalonDetailTest.confirm();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		synchronized (server.store) { // the clock: the salon began ten minutes ago
			salon(server).addProperty("startTime", f.format(new Date(System.currentTimeMillis() - 10 * 60000)));
		}
		Activity detail = SalonDetailTest.openFromList();
		detail.findViewById(R.id.salon_appoint).performClick();
		scanVenueCode(shadowOf(detail).getNextStartedActivity());
		synchronized (server.store) { // and is over
			salon(server).addProperty("endTime", f.format(new Date(System.currentTimeMillis() - 60000)));
		}
		SalonDetailTest.login("13800000001");
		PublishInvitaionBean meeting = InviteApplyTest.invitation("喝咖啡");
		meeting.setStartTime(f.format(new Date(System.currentTimeMillis() - 120 * 60000)));
		meeting.setEndTime(f.format(new Date(System.currentTimeMillis() - 60 * 60000)));
		String inviteId = new BizInviteSession(AppHost.app()).publishInvite(meeting).getResult();
		SalonDetailTest.login("13800000002");
		String application = new BizInviteSession(AppHost.app()).applyForAppointment(inviteId, null, "我想来", "", "", "").getResult();
		SalonDetailTest.login("13800000001");
		new BizInviteSession(AppHost.app()).receiveApplication(application, "", "isAccept");

		String guest = server.store.userByPhone("13900000000").get("userId").getAsString();
		Object[][] expected = { { b, 1, 0, 1, 0, 1, 0, 1, 0 }, { a, 0, 1, 1, 1, 0, 0, 0, 0 }, { guest, 0, 0, 0, 0, 0, 1, 0, 0 } };
		for (Object[] e : expected) {
			Activity info = UserInfoActivityTest.profileOf((String) e[0]);
			assertEquals(info.getString(R.string.userinfo_appointment, e[1], e[2], e[3]),
					((TextView) info.findViewById(R.id.user_info_tv_appoint_detail)).getText().toString());
			assertEquals(info.getString(R.string.userinfo_salon_invite, e[4], e[5], e[6], e[7], e[8]),
					((TextView) info.findViewById(R.id.user_info_tv_salon_detail)).getText().toString());
		}
	}

	private static Activity noSpeakerDetail(String id) throws Exception {
		Activity detail = AppHost.show(new Intent(AppHost.app(), SalonDetailNoSpeakerActivity.class).putExtra("salon_intent_key", id));
		AppHost.settle(100);
		return detail;
	}

	/** A salon of PublishSalonActivity's full form without a speaker, published by its call; gives its id. */
	private static String publishWithoutSpeaker(String userId) throws Exception {
		PublishInvitaionBean p = new PublishInvitaionBean();
		p.setUserId(userId);
		p.setInviteTitle("读书会");
		p.setInviteType("salon");
		p.setCode("440300");
		p.setStartTime("2030-01-01 14:00:00");
		p.setEndTime("2030-01-01 16:00:00");
		p.setSellerId("s1");
		p.setInviteCount(10);
		p.setAllowBidding(false);
		return new BizInviteSession(AppHost.app()).publishInvite(p).getResult();
	}

	/** Each list shows its own kind: KeynoteSalonActivity the salons with a speaker, LoveThanksActivity those without. */
	@Test
	public void homeSalonEntryOpensLineToTheSalonListAndToLoveThanksWhoseRowsOpenTheSalon() throws Exception {
		String a = signIn(server, "13800000001", "张三");
		publish(server, "1234");
		String id = salon(server).get("id").getAsString();
		String without = publishWithoutSpeaker(a);
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		Activity line = MineActivityTest.open(main, R.id.keynote_salon);
		assertEquals(LineActivity.class, line.getClass());
		line.findViewById(R.id.salon_layout).performClick();
		Activity list = AppHost.show(shadowOf(line).getNextStartedActivity());
		AppHost.settle(100);
		assertEquals(KeynoteSalonActivity.class, list.getClass());
		ListView speakers = ((PullToRefreshListView) list.findViewById(R.id.salon_main_listview)).getRefreshableView();
		assertEquals(id, SalonDetailTest.firstId(speakers));
		assertEquals(2, speakers.getAdapter().getCount() - speakers.getHeaderViewsCount() - speakers.getFooterViewsCount()); // the banner and one salon

		line.findViewById(R.id.personal_brand_club).performClick();
		Activity love = AppHost.show(shadowOf(line).getNextStartedActivity());
		AppHost.settle(100);
		assertEquals(LoveThanksActivity.class, love.getClass());
		ListView rows = ((PullToRefreshListView) love.findViewById(R.id.salon_main_listview)).getRefreshableView();
		int pos = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
		Intent detail = shadowOf(love).getNextStartedActivity();
		assertEquals(SalonDetailNoSpeakerActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(without, detail.getStringExtra("salon_intent_key"));
		assertEquals(2, rows.getAdapter().getCount() - pos - rows.getFooterViewsCount());
	}
}
