package com.dralato.biz.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.dralato.AppHost;
import com.dralato.context.AppContext;
import com.dralato.ui.AboutUs;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotSessionTest {

	@Test
	public void aScreensCaptureIsSavedAsAPngUnderTheScreenshotPathAndHandedToTheCallback() throws Exception {
		Activity about = AppHost.show(new Intent(AppHost.app(), AboutUs.class));
		BlockingQueue<String> paths = new ArrayBlockingQueue<String>(1);
		new ScreenShotSession(about, paths::add).getSharedBitmap();

		String path = paths.poll(5, TimeUnit.SECONDS);
		assertEquals(AppContext.SCREENSHOTPATH, new File(path).getParent());
		Bitmap saved = BitmapFactory.decodeFile(path);
		View screen = about.getWindow().getDecorView();
		assertTrue(screen.getWidth() > 0);
		assertEquals(screen.getWidth(), saved.getWidth());
		assertEquals(screen.getHeight(), saved.getHeight());
	}
}
