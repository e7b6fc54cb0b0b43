package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.DateMap;
import com.dralato.bean.SellerBean;
import com.dralato.bean.city.LocationBean;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.utils.SharedPreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pulltorefresh.library.PullToRefreshExpandableListView;

import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeetPlaceListActivityTest {

	/** Where the location stand-in puts the user (settings.properties). */
	static final double LAT = 22.549471, LNG = 114.120309;

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Keeps a place as the server's seller records hold it. */
	static JsonObject place(StubServer server, String id, String name, String cityCode, double lat, double lng) {
		JsonObject s = new JsonObject();
		s.addProperty("sellerId", id);
		s.addProperty("sellerName", name);
		s.addProperty("sellerAddress", name + "路1号");
		s.addProperty("code", cityCode);
		s.addProperty("latitude", lat);
		s.addProperty("longitude", lng);
		synchronized (server.store) {
			server.store.table("seller").put(id, s);
		}
		return s;
	}

	/** Opens the place list as the publish screen does, for the user's position and a city. */
	private Activity open(String city) throws Exception {
		Activity a = AppHost.show(new Intent(AppHost.app(), MeetPlaceListActivity.class)
				.putExtra("latitude", LAT).putExtra("longitude", LNG).putExtra("cityname", city));
		AppHost.settle(100);
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.meetplacelistview);
	}

	private static String name(ListView list, int row) {
		return ((SellerBean) list.getItemAtPosition(row + list.getHeaderViewsCount())).getSellerName();
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basetoast_txt)).getText().toString();
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void theCitysPlacesListNearestFirstOpenAndTheChosenOneGoesBack() throws Exception {
		AppHost.signIn(server, "13800000001", "pwd123", "甲");
		place(server, "s1", "远茶馆", "440300", 22.60, 114.12);
		place(server, "s2", "近咖啡", "440300", 22.5497, 114.1205);
		place(server, "s3", "京饭店", "110100", 39.9, 116.4);
		place(server, "s4", "会议室", "440300", 22.55, 114.12).addProperty("conferenceRoom", true);
		Activity a = open("深圳市");

		ListView list = list(a);
		assertEquals(2, rows(list));
		assertEquals("近咖啡", name(list, 0));
		assertEquals("远茶馆", name(list, 1));

		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("s2", detail.getStringExtra(ShopDetailActivity.SELLER_ID));

		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)
				.findViewById(R.id.seller_item_choice).performClick();
		AppHost.settle(0);
		assertTrue(a.isFinishing());
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals("s1", ((SellerBean) shadowOf(a).getResultIntent().getSerializableExtra("seller")).getSellerId());
	}

	@Test
	public void aKeywordAndAnotherCityChangeTheList() throws Exception {
		AppHost.signIn(server, "13800000001", "pwd123", "甲");
		place(server, "s1", "远茶馆", "440300", 22.60, 114.12);
		place(server, "s2", "近咖啡", "440300", 22.5497, 114.1205);
		place(server, "s3", "京饭店", "110100", 39.9, 116.4);
		Activity a = open("深圳市");

		((EditText) a.findViewById(R.id.meetplace_search_edit)).setText("茶");
		a.findViewById(R.id.meetplace_search_img).performClick();
		AppHost.settle(100);
		assertEquals(1, rows(list(a)));
		assertEquals("远茶馆", name(list(a), 0));

		a.findViewById(R.id.meetplace_locate_txt).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SelectCityActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(pick.intent, 2, new Intent().putExtra("city", "北京市"));
		AppHost.settle(100);
		assertEquals("北京市", ((TextView) a.findViewById(R.id.meetplace_locate_txt)).getText().toString());
		assertEquals(1, rows(list(a)));
		assertEquals("京饭店", name(list(a), 0));
	}

	@Test
	public void withoutAPositionItLocatesAndAPlaceCheckedOnTheMapGoesOnToTheRequest() throws Exception {
		AppHost.signIn(server, "13800000001", "pwd123", "甲");
		place(server, "s2", "近咖啡", "440300", 22.5497, 114.1205);
		MeetPlaceListActivity a = (MeetPlaceListActivity) AppHost.show(new Intent(AppHost.app(), MeetPlaceListActivity.class)
				.putExtra("invite_id", "i1").putExtra("start_time", "2026-12-20 10:00").putExtra("end_time", "2026-12-20 12:00"));
		AppHost.settle(100);
		assertEquals("深圳市", ((TextView) a.findViewById(R.id.meetplace_locate_txt)).getText().toString());

		// nothing checked yet: the screen's own rule refuses
		a.findViewById(R.id.commit).performClick();
		assertEquals(a.getString(R.string.select_meetplace_tip), toast());

		a.getRightView().performClick();
		MapView map = (MapView) a.findViewById(R.id.bmapsView);
		map.getChildAt(0).performClick();
		map.getChildAt(1).findViewById(R.id.retrievepwd_commit).performClick();
		a.findViewById(R.id.commit).performClick();
		Intent request = shadowOf(a).getNextStartedActivity();
		assertEquals(RequestAppointActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("s2", request.getStringExtra("seller_id"));
		assertEquals("i1", request.getStringExtra("invite_id"));
		assertEquals("2026-12-20 10:00", request.getStringExtra("start_time"));
	}

	@Test
	public void venuesListForTheSalonWithTheSlotsThatASalonHoldsThatDayTaken() throws Exception {
		String me = AppHost.signIn(server, "13800000001", "pwd123", "甲").getUserId();
		SharedPreferenceUtils.saveObjectByKey(AppHost.app(), "locationbean",
				new LocationBean("深圳市", "440300", "22.549471", "114.120309", "深圳市福田区", "2026-12-15 10:00:00"));
		place(server, "s1", "近咖啡", "440300", 22.5497, 114.1205);
		JsonObject room = place(server, "r1", "会议室", "440300", 22.55, 114.12);
		room.addProperty("conferenceRoom", true);
		JsonArray times = new JsonArray();
		for (String id : new String[] { "t1", "t2" }) {
			JsonObject t = new JsonObject();
			t.addProperty("id", id);
			t.addProperty("timeStr", "t1".equals(id) ? "09:00-11:00" : "14:00-16:00");
			t.addProperty("canBeUsed", true);
			times.add(t);
		}
		room.add("conferenceTimes", times);
		// a salon published at the room for tomorrow's first slot, as PublishSalonActivity2 does
		new BizInviteSession(AppHost.app()).publishSalonInvite("t1", "r1", LocalDate.now().plusDays(1).toString(), me, null, "");

		Activity a = AppHost.show(new Intent(AppHost.app(), PublishSalonActivity2.class)
				.putExtra(PublishSalonActivity2.SELECT_CITY_FROMLIST, "深圳市"));
		AppHost.settle(100);
		ExpandableListAdapter venues = ((PullToRefreshExpandableListView) a.findViewById(R.id.speaker_address))
				.getExpandableListView().getExpandableListAdapter();
		assertEquals(1, venues.getGroupCount());
		List<DateMap> slots = ((SellerBean) venues.getGroup(0)).getConferenceTimes();
		assertFalse(slots.get(0).isCanBeUsed());
		assertTrue(slots.get(1).isCanBeUsed());
	}

	@Test
	public void withoutALoginTheServerRefusesAndTheScreenAsksToLogInAgain() throws Exception {
		place(server, "s1", "远茶馆", "440300", 22.60, 114.12);
		Activity a = open("深圳市");
		assertEquals(0, rows(list(a)));
		assertEquals(a.getString(R.string.pleaseloginagintxt), toast());
	}

	/** Keeps 17 places in 深圳市, one more than a page, s0 the nearest. */
	private void seventeenPlaces() {
		for (int i = 0; i < 17; i++) {
			place(server, "s" + i, "茶馆" + i, "440300", 22.55 + i / 1000d, 114.12);
		}
	}

	/** Clicks the list's footer, which loads the next page. */
	private static void loadMore(ListView list) {
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
	}

	@Test
	public void aFurtherPageOrASearchLeavesOnePinPerListedPlace() throws Exception {
		AppHost.signIn(server, "13800000001", "pwd123", "甲");
		seventeenPlaces();
		Activity a = open("深圳市");
		MapView map = (MapView) a.findViewById(R.id.bmapsView);
		assertEquals(16, map.getChildCount());

		loadMore(list(a));
		AppHost.settle(100);
		assertEquals(17, rows(list(a)));
		assertEquals(17, map.getChildCount());

		((EditText) a.findViewById(R.id.meetplace_search_edit)).setText("茶馆16");
		a.findViewById(R.id.meetplace_search_img).performClick();
		AppHost.settle(100);
		assertEquals(1, map.getChildCount());

		// a search that can't reach the server leaves neither rows nor pins of the cleared list
		server.stop();
		a.findViewById(R.id.meetplace_search_img).performClick();
		AppHost.settle(100);
		assertEquals(0, rows(list(a)));
		assertEquals(0, map.getChildCount());
	}

	@Test
	public void aPlaceChosenWhileTheNextPageLoadsGoesBack() throws Exception {
		AppHost.signIn(server, "13800000001", "pwd123", "甲");
		seventeenPlaces();
		Activity a = open("深圳市");
		ListView list = list(a);

		loadMore(list);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.seller_item_choice).performClick();
		AppHost.settle(100);
		assertTrue(a.isFinishing());
		assertEquals("s0", ((SellerBean) shadowOf(a).getResultIntent().getSerializableExtra("seller")).getSellerId());
	}

	@Test
	public void afterAFailedFirstLoadAnotherCityCanBePicked() throws Exception {
		AppHost.signIn(server, "13800000001", "pwd123", "甲");
		place(server, "s3", "京饭店", "110100", 39.9, 116.4);
		server.stop();
		Activity a = open("深圳市");
		assertEquals(a.getString(R.string.serverisbusytxt), toast());

		server.start(StubServer.settingsPort(AppHost.app().getAssets().open("settings.properties")));
		a.findViewById(R.id.meetplace_locate_txt).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 2, new Intent().putExtra("city", "北京市"));
		AppHost.settle(100);
		assertEquals(1, rows(list(a)));
		assertEquals("京饭店", name(list(a), 0));
	}

	@Test
	public void withNoFixAndNoneKeptThePlacesStillLoad() throws Exception {
		AppHost.signIn(server, "13800000001", "pwd123", "甲");
		MeetPlaceListActivity a = (MeetPlaceListActivity) AppHost.show(new Intent(AppHost.app(), MeetPlaceListActivity.class));
		AppHost.settle(100);
		assertEquals(0, rows(list(a)));

		// the location stand-in always finds the user, so the null that the location session hands
		// the screen when no fix arrives is handed here; nothing is kept, as on a first run
		place(server, "s2", "近咖啡", "440300", 22.5497, 114.1205);
		SharedPreferenceUtils.removeKey(a, "locationbean");
		a.callReveiveLocation(null);
		AppHost.settle(100);
		assertFalse(a.isFinishing());
		assertEquals(1, rows(list(a)));
		assertEquals("近咖啡", name(list(a), 0));
	}
}
