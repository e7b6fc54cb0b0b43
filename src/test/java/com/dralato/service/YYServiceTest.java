package com.dralato.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dralato.AppHost;
import com.dralato.bean.Meeting;
import com.dralato.bean.city.LocationBean;
import com.dralato.bean.event.YYEvent;
import com.dralato.utils.SharedPreferenceUtils;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YYServiceTest {

	private StubServer server;

	/** Hears the events that the app posts. */
	public static class Events {
		final List<Integer> types = new CopyOnWriteArrayList<Integer>();

		public void onEvent(YYEvent e) {
			types.add(e.getEventType());
		}
	}

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the upload thread's answer is seen (at most five seconds). */
	private static boolean waitFor(Callable<Boolean> seen) throws Exception {
		for (int i = 0; i < 500 && !seen.call(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		return seen.call();
	}

	@Test
	public void theLaunchersServiceKeepsTheDefaultLocationAndUploadsThePositionEveryTenMinutes() throws Exception {
		Activity welcome = AppHost.launch();
		Intent started = shadowOf(welcome).getNextStartedService();
		assertEquals(YYService.class.getName(), started.getComponent().getClassName());

		Robolectric.buildService(YYService.class, started).create();
		LocationBean stored = (LocationBean) SharedPreferenceUtils.getObject(welcome, "locationbean");
		assertEquals("440300", stored.getCode());
		// the app start has saved the salon time rules of meeting.xml as ParseMeetingXmlJob saves them
		assertTrue(waitFor(() -> SharedPreferenceUtils.getObject(welcome, "meeting_release") != null));
		assertEquals(-60, ((Meeting) SharedPreferenceUtils.getObject(welcome, "meeting_release")).getBidtimestart());

		// the person signs in after the launcher started the service: the next upload carries that sign-in
		AppHost.signIn(server, "13800000001", "abc123", "张三");
		JsonObject user = server.store.userByPhone("13800000001");
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertTrue(waitFor(() -> user.has("latitude")));
		assertEquals(22.549471, user.get("latitude").getAsDouble(), 1e-6);

		// a token the server calls invalid posts event 1023
		Events events = new Events();
		EventBus.getDefault().register(events);
		synchronized (server.store) {
			server.store.tokens.clear();
		}
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertTrue(waitFor(() -> events.types.contains(YYEvent.EVENT_RE_LOGIN)));
		EventBus.getDefault().unregister(events);
	}
}
