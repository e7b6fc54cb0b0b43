package com.dralato;

import com.dralato.context.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * README's start: the host's part under Robolectric. Starts stubs/server on the port that the app's
 * settings name, then the Application that the manifest names. The launcher screen is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer().start(StubServer.settingsPort(
				RuntimeEnvironment.getApplication().getAssets().open("settings.properties")));
		try {
			System.out.println("stub server: " + AppContext.getInstance().getHttpServerAddr("SSO"));
			System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
			System.out.println("screen: none yet (the launcher com.dralato.ui.WelComeActivity is not in the build)");
		} finally {
			server.stop();
		}
	}
}
