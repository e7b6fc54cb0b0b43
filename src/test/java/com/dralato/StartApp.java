package com.dralato;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start: the host's part under Robolectric. Starts stubs/server on the port that the app's
 * settings name, launches the activity that the manifest names as launcher, follows the screens it
 * opens, prints the screen that is showing and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = AppHost.startServer();
		try {
			Activity screen = AppHost.launch();
			for (int i = 0; i < 5; i++) {
				AppHost.settle(2000);
				Intent next = shadowOf(screen).getNextStartedActivity();
				if (next == null) {
					break;
				}
				screen = AppHost.show(next);
			}
			AppHost.settle(0);
			System.out.println("screen: " + screen.getClass().getName());
			View root = screen.getWindow().getDecorView();
			Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bm));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/start.png");
		} finally {
			server.stop();
		}
	}
}
