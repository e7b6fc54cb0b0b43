package com.dralato.uploadfileutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dralato.bean.UploadResult;
import com.dralato.context.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadFileUtilTest {

	private StubServer server;
	private int port;

	@Before
	public void startServer() throws Exception {
		port = StubServer.settingsPort(RuntimeEnvironment.getApplication().getAssets().open("settings.properties"));
		server = new StubServer().start(port);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void uploadedFileIsServedBackWithTheSameBytes() throws Exception {
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		final List<UploadResult> results = new ArrayList<UploadResult>();

		int count = UploadFileUtil.uploadFile(Arrays.asList(file),
				AppContext.getInstance().getHttpServerAddr("UPLOAD"), "uploadImage.do", "file", 1,
				new UploadFileUtil.UploadFilesListener() {
					public void onProgress(int currentIndex, int totalCounts, UploadResult photoResult) {
						results.add(photoResult);
					}

					public void uploadFail(int errorInex) {
					}

					public void uploadSuccess(int finishCount) {
					}

					public void onPreUpload() {
					}
				});

		assertEquals(1, count);
		assertEquals(1, results.size());
		InputStream in = new URL("http://127.0.0.1:" + port + "/files/" + results.get(0).getNewName()).openStream();
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			served.write(buf, 0, n);
		}
		in.close();
		assertArrayEquals(data, served.toByteArray());
		file.delete();
	}

	/** A failure on the first file is told apart from progress and from an empty list: -1 to the listener and back. */
	@Test
	public void aFailureOnTheFirstFileIsMarkedMinusOne() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		final List<Integer> indexes = new ArrayList<Integer>();
		server.stop();

		int count = UploadFileUtil.uploadFile(Arrays.asList(file),
				AppContext.getInstance().getHttpServerAddr("UPLOAD"), "uploadImage.do", "file", 1,
				new UploadFileUtil.UploadFilesListener() {
					public void onProgress(int currentIndex, int totalCounts, UploadResult photoResult) {
						indexes.add(currentIndex);
					}

					public void uploadFail(int errorInex) {
					}

					public void uploadSuccess(int finishCount) {
					}

					public void onPreUpload() {
					}
				});

		assertEquals(-1, count);
		assertEquals(Arrays.asList(-1), indexes);
		file.delete();
	}
}
