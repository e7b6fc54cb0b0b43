package com.dralato.ui;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.dralato.AppHost;
import com.dralato.bean.InviteBean;
import com.dralato.bean.User;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import server.StubServer;

/** Each activity of the manifest is created and shown for a signed-in user. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> activities() throws Exception {
		List<Object[]> all = new ArrayList<Object[]>();
		for (String name : ScreensTestNames.NAMES) {
			all.add(new Object[] { name });
		}
		return all;
	}

	private final String name;
	private StubServer server;

	public ScreensTest(String name) {
		this.name = name;
	}

	@Before
	public void signIn() throws Exception {
		server = AppHost.startServer();
		AppHost.signIn(server, "13800000000", "abc123", "张三");
		// 定位之后主界面保存的位置
		SharedPreferenceUtils.saveObjectByKey(AppHost.app(), "locationbean",
				new LocationBean("深圳市", "440300", "22.549471", "114.120309", "深圳市福田区", "2026-12-15 10:00:00"));
	}

	/** The extras that the screen's callers pass. */
	private static Intent withExtras(Intent intent, String name) {
		User publisher = new User();
		publisher.setUserId("u2");
		InviteBean invite = new InviteBean();
		invite.setId("i1");
		invite.setUser(publisher);
		RspGetComment.Comment comment = new RspGetComment().new Comment();
		comment.setId("c1");
		comment.setFromUser(publisher);
		switch (name.substring(name.lastIndexOf('.') + 1)) {
		case "AppointmentDetailActivity":
		case "InviteListActivity":
		case "InvitDetailActivity":
			return intent.putExtra("invit", invite);
		case "EvaluationHim":
			return intent.putExtra("intent_key", invite);
		case "ReplyDetailActivity":
			return intent.putExtra("invit", comment).putExtra(ReplyDetailActivity.INTENT_INVITE_ID, "i1");
		default:
			return intent;
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void shows() throws Exception {
		Intent intent = withExtras(new Intent().setComponent(new ComponentName(AppHost.app(), name)), name);
		Activity a = AppHost.show(intent);
		AppHost.settle(100);
		assertFalse(a.getWindow().getDecorView().getRootView() == null);
	}
}
