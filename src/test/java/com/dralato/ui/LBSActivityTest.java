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
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.biz.session.BizInviteSession;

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

	/** Publishes an invitation of the signed-in user at a place in a city through the app's publish call; its id. */
	private static String publish(String sellerId, String cityCode) throws Exception {
		PublishInvitaionBean pib = InviteApplyTest.invitation("喝咖啡");
		pib.setSellerId(sellerId);
		pib.setCode(cityCode);
		return new BizInviteSession(AppHost.app()).publishInvite(pib).getResult();
	}

	@Test
	public void invitationsNearTheLocatedUserShowOnTheMapAndInTheListAndAMarkerOpensOne() throws Exception {
		// 会面地点由商家入驻，app里没有建立它们的调用
		MeetPlaceListActivityTest.place(server, "s1", "近咖啡", "440300", 22.5497, 114.1205);
		MeetPlaceListActivityTest.place(server, "s2", "远茶馆", "440300", 23.2, 114.12);
		String other = AppHost.signIn(server, "13800000002", "pwd123", "乙").getUserId();
		String near = publish("s1", "440300");
		publish("s2", "440300");
		String cancelled = publish("s1", "440300");
		new BizInviteSession(AppHost.app()).cancellationOfApplication(cancelled, other); // 发布者取消，如InvitDetailActivity
		publish("s1", "110100");
		AppHost.signIn(server, "13800000001", "pwd123", "我");

		Activity a = AppHost.show(new Intent(AppHost.app(), LBSActivity.class));
		AppHost.settle(100);

		assertEquals("附近15公里内共有1个邀约", ((TextView) a.findViewById(R.id.lbs_yaoyuezongsu)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.lbslist_listview);
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(near, ((InviteBean) list.getItemAtPosition(list.getHeaderViewsCount())).getId());

		// the own position and the one invitation
		MapView map = (MapView) a.findViewById(R.id.bmapsView);
		assertEquals(2, map.getChildCount());
		map.getChildAt(1).performClick();
		ViewGroup window = (ViewGroup) map.getChildAt(2);
		assertEquals("乙", ((TextView) window.findViewById(R.id.nearpopviewnick_txt)).getText().toString());
		window.findViewById(R.id.naerlayout).performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(AppointmentDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(near, ((InviteBean) opened.getSerializableExtra("invit")).getId());
	}
}
