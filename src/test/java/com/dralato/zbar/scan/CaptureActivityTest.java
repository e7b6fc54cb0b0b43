package com.dralato.zbar.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dralato.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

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

	/** A landscape NV21 frame whose Y plane shows text as a QR code in its middle. */
	public static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		int left = (width - qr.getWidth()) / 2;
		int top = (height - qr.getHeight()) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean dark = x >= left && x < left + qr.getWidth() && y >= top && y < top + qr.getHeight()
						&& qr.get(x - left, y - top);
				frame[y * width + x] = dark ? (byte) 16 : (byte) 235;
			}
		}
		return frame;
	}

	@Test
	public void userSignInHandsBackTheTextOfTheScannedCode() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
				.putExtra(CaptureActivity.INTENT_KEY, CaptureActivity.SIGNIN_USER);
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
		CaptureActivity activity = controller.get();
		FrameLayout preview = (FrameLayout) activity.findViewById(R.id.capture_preview);
		for (int i = 0; i < 500 && preview.getChildCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the camera released on pause opens again on resume
		controller.pause().resume();
		CameraPreview cameraPreview = (CameraPreview) preview.getChildAt(0);
		shadowOf(cameraPreview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 320, 470);
		Camera camera = ReflectionHelpers.getField(activity, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();

		shadowOf(camera).invokePreviewCallback(frameWithQrCode("user-42", size.width, size.height));

		assertTrue(activity.isFinishing());
		assertEquals(2, shadowOf(activity).getResultCode());
		assertEquals("user-42", shadowOf(activity).getResultIntent().getStringExtra("result"));
		controller.pause().stop().destroy();
	}
}
