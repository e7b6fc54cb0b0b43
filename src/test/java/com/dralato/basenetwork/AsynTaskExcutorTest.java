package com.dralato.basenetwork;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsynTaskExcutorTest {

	/** run() 在哪个线程、finishedCallback 在哪个线程收到什么 */
	private static class Recorder extends AsynTaskExcutor.AsynTaskRunnable<String> {
		final CountDownLatch ran = new CountDownLatch(1);
		volatile Thread runThread;
		Thread callbackThread;
		final List<String> results = new ArrayList<String>();

		@Override
		public String run() {
			runThread = Thread.currentThread();
			ran.countDown();
			return "done";
		}

		@Override
		public void finishedCallback(String t) {
			callbackThread = Thread.currentThread();
			results.add(t);
		}
	}

	/** 等 run() 跑完并把结果投到主线程 */
	private static void awaitPosted(Recorder task) throws Exception {
		assertTrue(task.ran.await(5, TimeUnit.SECONDS));
		long end = System.currentTimeMillis() + 5000;
		while (shadowOf(getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
	}

	@Test
	public void resultOfRunReachesCallbackOnMainThread() throws Exception {
		Recorder task = new Recorder();
		AsynTaskExcutor.executeTask(task);
		assertTrue(task.ran.await(5, TimeUnit.SECONDS));
		long end = System.currentTimeMillis() + 5000;
		while (task.results.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(5);
		}

		assertEquals(1, task.results.size());
		assertEquals("done", task.results.get(0));
		assertNotSame(getMainLooper().getThread(), task.runThread);
		assertSame(getMainLooper().getThread(), task.callbackThread);
	}

	@Test
	public void cancelledTaskNeverCallsBack() throws Exception {
		Recorder task = new Recorder();
		AsynTaskExcutor.executeTask(task);
		awaitPosted(task);

		AsynTaskExcutor.cancelAllTasks();
		shadowOf(getMainLooper()).idle();

		assertEquals(0, task.results.size());
	}
}
