package com.dralato.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dralato.AppHost;
import com.dralato.bean.event.YYEvent;
import com.dralato.ui.MainActivity2;
import com.dralato.utils.SharedPreferenceUtils;

import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** A push message that the push service hands to the app through the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private StubServer server;
	private final YYServiceTest.Events events = new YYServiceTest.Events();

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
		EventBus.getDefault().register(events);
	}

	@After
	public void stopServer() {
		EventBus.getDefault().unregister(events);
		server.stop();
	}

	private NotificationManager notifications() {
		return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Hands a message to the app as the push service does, and waits (at most a second) for what the job shows. */
	private void push(String message, boolean appRunning) throws Exception {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(appRunning ? "com.dralato" : "com.android.launcher", "Top");
		shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		AppHost.app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, message));
		for (int i = 0; i < 100 && !events.types.contains(YYEvent.EVENT_REFRESH_MESSAGE)
				&& shadowOf(notifications()).size() == 0; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void withTheAppNotRunningAPushBecomesANotificationThatOpensTheMainScreen() throws Exception {
		AppHost.signIn(server, "13800000001", "abc123", "张三");
		push("{\"type\":\"Invitation\"}", false);

		Notification n = shadowOf(notifications()).getNotification(1);
		assertEquals("邀约网", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity2.class.getName(), open.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	@Test
	public void aRunningAppGetsEvent1001AndWithNoUserNothingIsShown() throws Exception {
		AppHost.signIn(server, "13800000001", "abc123", "张三");
		push("{\"type\":\"Invitation\"}", true);
		assertTrue(events.types.contains(YYEvent.EVENT_REFRESH_MESSAGE));
		assertEquals(0, shadowOf(notifications()).size());

		SharedPreferenceUtils.removeKey(AppHost.app(), "currentuserid");
		events.types.clear();
		push("{\"type\":\"Invitation\"}", false);
		assertNull(shadowOf(notifications()).getNotification(1));
	}
}
