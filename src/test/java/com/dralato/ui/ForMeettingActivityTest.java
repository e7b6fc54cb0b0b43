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
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.bean.User;
import com.dralato.biz.session.BizCommentService;
import com.dralato.biz.session.BizInviteSession;

import java.util.Collections;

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

	/** Publishes an invitation of the signed-in user through the app's publish call, at a place or none; its id. */
	private static String publish(String title, String sellerId) throws Exception {
		PublishInvitaionBean pib = InviteApplyTest.invitation(title);
		pib.setSellerId(sellerId);
		return new BizInviteSession(AppHost.app()).publishInvite(pib).getResult();
	}

	private static String first(ListView list) {
		return ((InviteBean) list.getItemAtPosition(list.getHeaderViewsCount())).getInviteTitie();
	}

	@Test
	public void theFindHubListsStoredInvitationsInEachOrderAndPagesOnPull() throws Exception {
		// 会面地点由商家入驻，app里没有建立它们的调用
		MeetPlaceListActivityTest.place(server, "s1", "茶馆", "440300", 22.54, 114.1);
		MeetPlaceListActivityTest.place(server, "s2", "茶楼", "110100", 39.9, 116.4);
		String plain = AppHost.signIn(server, "13900000002", "pwd123", "普通人").getUserId();
		String hot = publish("最热", null);
		publish("最近", "s1");
		publish("较远", "s2");
		for (int k = 0; k < 7; k++) {
			publish("其他" + k, null);
		}
		String rated = AppHost.signIn(server, "13900000001", "pwd123", "高分者").getUserId();
		String top = publish("高分", null);
		publish("最新", null);
		// 只约普通人的（如AppointHimActivity）不在发现列表里
		new BizInviteSession(AppHost.app()).directInvite(InviteApplyTest.invitation("私约"), plain);
		String me = AppHost.signIn(server, "13800000003", "123456", "看客").getUserId();
		// 看客报名"最热"（如RequestAppointActivity），并给"高分"的发布者打分（如AppralseTaActivity）
		new BizInviteSession(AppHost.app()).applyForAppointment(hot, me, "想去", "", "", "");
		new BizCommentService(AppHost.app()).saveComment(me, "USER", "好", Collections.singletonMap(rated, new User()), "100",
				"", "2026-12-15 10:00:00", "100", "100", "100", top, false);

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
