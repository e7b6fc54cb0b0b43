package com.dralato.basenetwork;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 异步任务执行器：run()在后台线程执行，结果交给主线程的finishedCallback
 */
public class AsynTaskExcutor {

	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(5);
	private static final List<Future<?>> mTasks = new ArrayList<Future<?>>();

	public static abstract class AsynTaskRunnable<T> {
		/** 后台线程执行 */
		public abstract T run();

		/** 主线程回调 */
		public abstract void finishedCallback(T t);
	}

	public static <T> void executeTask(final AsynTaskRunnable<T> task) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final Future<?>[] self = new Future<?>[1];
		synchronized (mTasks) {
			self[0] = mExecutor.submit(new Runnable() {
				@Override
				public void run() {
					T result = null;
					try {
						result = task.run();
					} catch (Exception e) {
						e.printStackTrace();
					}
					final T t = result;
					handler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (mTasks) {
								if (!mTasks.remove(self[0])) {
									return; // 已取消
								}
							}
							task.finishedCallback(t);
						}
					});
				}
			});
			mTasks.add(self[0]);
		}
	}

	/** 取消所有未完成的任务，已取消任务不再回调 */
	public static void cancelAllTasks() {
		synchronized (mTasks) {
			for (Future<?> f : mTasks) {
				f.cancel(true);
			}
			mTasks.clear();
		}
	}
}
