package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForMeettingActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** An invitation as the invite area stores it (InviteBean JSON in the shared "invite" table). */
	private void invite(JsonObject owner, String title, int applicants, JsonObject seller) {
		JsonObject i = new JsonObject();
		String id = server.store.newId();
		i.addProperty("id", id);
		i.addProperty("userId", owner.get("userId").getAsString());
		i.addProperty("inviteTitie", title);
		i.addProperty("type", "MakeFriends");
		i.addProperty("status", "released");
		i.addProperty("count", applicants);
		if (seller != null) {
			i.add("seller", seller);
		}
		server.store.table("invite").put(id, i);
	}

	private static JsonObject place(double latitude, double longitude) {
		JsonObject s = new JsonObject();
		s.addProperty("sellerName", "茶馆");
		s.addProperty("latitude", latitude);
		s.addProperty("longitude", longitude);
		return s;
	}

	private static String first(ListView list) {
		return ((InviteBean) list.getItemAtPosition(list.getHeaderViewsCount())).getInviteTitie();
	}

	@Test
	public void theFindHubListsStoredInvitationsInEachOrderAndPagesOnPull() throws Exception {
		JsonObject rated = server.store.addUser("13900000001", "x", "高分者");
		rated.addProperty("userScore", 95);
		JsonObject other = server.store.addUser("13900000002", "x", "普通人");
		invite(rated, "高分", 0, null);
		invite(other, "最热", 9, null);
		invite(other, "最近", 0, place(22.54, 114.1));
		invite(other, "较远", 0, place(39.9, 116.4));
		for (int k = 0; k < 7; k++) {
			invite(other, "其他" + k, 1, null);
		}
		invite(other, "最新", 0, null);
		AppHost.signIn(server, "13800000003", "123456", "看客");

		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		((RadioGroup) main.findViewById(R.id.activity_main2_tabs)).check(R.id.activity_main2_rb_find);
		AppHost.settle(100);
		main.findViewById(R.id.find_friendcircle_layout).performClick();
		ForMeettingActivity screen = (ForMeettingActivity) AppHost.show(shadowOf(main).getNextStartedActivity());
		AppHost.settle(100);

		ListView list = (ListView) screen.findViewById(R.id.fm_listView);
		ListView sorts = (ListView) screen.findViewById(R.id.fm_listViewSort_first);
		assertEquals("最新", first(list));
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		screen.onLoadMore();
		AppHost.settle(100);
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		String[] expected = { "最近", "最热", "高分" };
		for (int position = 1; position <= 3; position++) {
			sorts.performItemClick(sorts.getChildAt(position), position, position);
			AppHost.settle(100);
			assertEquals(expected[position - 1], first(list));
		}
	}
}
