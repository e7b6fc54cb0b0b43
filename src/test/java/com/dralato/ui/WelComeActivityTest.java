package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dralato.AppHost;

import android.os.Environment;

import com.dralato.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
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

	@Test
	public void anOptionalUpdateDeclinedOnMobileDataMovesOnToLogin() throws Exception {
		Map<String, Object> version = new HashMap<String, Object>();
		version.put("version", 99);
		version.put("updateType", 0);
		server.store.version = version;

		Activity welcome = AppHost.launch();
		AppHost.settle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_cancel).performClick();
		assertFalse(welcome.isFinishing());

		AppHost.settle(1500);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void anOptionalUpdateAskedOnMobileDataDownloadsThePackageAndOffersToInstallIt() throws Exception {
		Map<String, Object> version = new HashMap<String, Object>();
		version.put("version", 99);
		version.put("updateType", 0);
		server.store.version = version;
		byte[] apk = new byte[5000];
		Arrays.fill(apk, (byte) 7);
		server.store.files.put("app.apk", apk);

		Activity welcome = AppHost.launch();
		AppHost.settle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
		// on mobile data the app asks before it downloads
		Dialog flowTip = ShadowDialog.getLatestDialog();
		assertEquals(welcome.getString(R.string.nettypetxt),
				((android.widget.TextView) flowTip.findViewById(R.id.msg)).getText().toString());
		flowTip.findViewById(R.id.ok_sure).performClick();

		Intent install = null;
		for (int i = 0; i < 500 && install == null; i++) {
			Thread.sleep(10);
			AppHost.settle(0);
			install = shadowOf(welcome).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File file = new File(Environment.getExternalStorageDirectory(), "dralato/update_App.apk");
		assertEquals(file.getPath(), install.getData().getPath());
		assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
	}
}
