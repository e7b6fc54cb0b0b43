package com.dralato.biz.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralato.bean.version.RspGetAppVersion;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BizVersionServiceTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start(StubServer.settingsPort(
				RuntimeEnvironment.getApplication().getAssets().open("settings.properties")));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void answersTheVersionTheServerHolds() {
		Map<String, Object> version = new HashMap<String, Object>();
		version.put("version", 7);
		version.put("updateType", 1);
		version.put("remark", "修复问题");
		server.store.version = version;

		RspGetAppVersion rsp = new BizVersionService(RuntimeEnvironment.getApplication()).getAppVersion("1");

		assertEquals("SUCCESS", rsp.getCode());
		assertEquals(7, rsp.getResult().getVersion());
		assertEquals(1, rsp.getResult().getUpdateType());
		assertEquals("修复问题", rsp.getResult().getRemark());
	}

	@Test
	public void answersNoVersionWhenTheServerHoldsNone() {
		RspGetAppVersion rsp = new BizVersionService(RuntimeEnvironment.getApplication()).getAppVersion("1");

		assertEquals("SUCCESS", rsp.getCode());
		assertNull(rsp.getResult());
	}
}
