package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dralato.AppHost;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void withNoNewerVersionTheLauncherMovesOnToLogin() throws Exception {
		Activity welcome = AppHost.launch();
		assertTrue(welcome instanceof WelComeActivity);

		AppHost.settle(1500);

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void withANewerForcedVersionTheUpdateDialogShowsAndTheLauncherStays() throws Exception {
		Map<String, Object> version = new HashMap<String, Object>();
		version.put("version", 99);
		version.put("updateType", 1);
		version.put("remark", "新功能|修复问题");
		server.store.version = version;

		Activity welcome = AppHost.launch();
		AppHost.settle(1500);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
