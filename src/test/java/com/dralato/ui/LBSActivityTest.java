package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.utils.YYTools;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LBSActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A user whose profile holds a sex, as the profile editor keeps it. */
	private JsonObject user(String phone, String name) {
		JsonObject u = server.store.addUser(phone, "pwd123", name);
		u.addProperty("sex", "FEMALE");
		return u;
	}

	/** An invitation as publishing stores it: at a place, in a city, with a status. */
	private void invite(String id, JsonObject publisher, String sellerId, String cityCode, String status) {
		JsonObject i = new JsonObject();
		i.addProperty("id", id);
		i.addProperty("userId", publisher.get("userId").getAsString());
		i.addProperty("inviteTitie", "喝咖啡" + id);
		i.addProperty("sellerId", sellerId);
		i.addProperty("code", cityCode);
		i.addProperty("status", status);
		synchronized (server.store) {
			server.store.table("invite").put(id, i);
		}
	}

	@Test
	public void invitationsNearTheLocatedUserShowOnTheMapAndInTheListAndAMarkerOpensOne() throws Exception {
		user("13800000001", "我");
		new BizUserServiceSession(AppHost.app()).login("13800000001", "pwd123", "", AppContext.PUSH_TYPE,
				YYTools.LoginType.USER.getType());
		JsonObject other = user("13800000002", "乙");
		MeetPlaceListActivityTest.place(server, "s1", "近咖啡", "440300", 22.5497, 114.1205);
		MeetPlaceListActivityTest.place(server, "s2", "远茶馆", "440300", 23.2, 114.12);
		invite("i1", other, "s1", "440300", "released");
		invite("i2", other, "s2", "440300", "released");
		invite("i3", other, "s1", "440300", "cancel");
		invite("i4", other, "s1", "110100", "released");

		Activity a = AppHost.show(new Intent(AppHost.app(), LBSActivity.class));
		AppHost.settle(100);

		assertEquals("附近15公里内共有1个邀约", ((TextView) a.findViewById(R.id.lbs_yaoyuezongsu)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.lbslist_listview);
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("i1", ((InviteBean) list.getItemAtPosition(list.getHeaderViewsCount())).getId());

		// the own position and the one invitation
		MapView map = (MapView) a.findViewById(R.id.bmapsView);
		assertEquals(2, map.getChildCount());
		map.getChildAt(1).performClick();
		ViewGroup window = (ViewGroup) map.getChildAt(2);
		assertEquals("乙", ((TextView) window.findViewById(R.id.nearpopviewnick_txt)).getText().toString());
		window.findViewById(R.id.naerlayout).performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(AppointmentDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("i1", ((InviteBean) opened.getSerializableExtra("invit")).getId());
	}
}
