package com.dralato.basenetwork;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 异步任务执行器：run()在后台线程执行，结果交给主线程的finishedCallback
 */
public class AsynTaskExcutor {

	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(5);
	/** 未完成的任务，及声明它的类（匿名类） */
	private static final Map<Future<?>, Class<?>> mTasks = new LinkedHashMap<Future<?>, Class<?>>();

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
								if (mTasks.remove(self[0]) == null) {
									return; // 已取消
								}
							}
							task.finishedCallback(t);
						}
					});
				}
			});
			mTasks.put(self[0], task.getClass());
		}
	}

	/** 取消所有未完成的任务，已取消任务不再回调 */
	public static void cancelAllTasks() {
		synchronized (mTasks) {
			for (Future<?> f : mTasks.keySet()) {
				f.cancel(true);
			}
			mTasks.clear();
		}
	}

	/** 取消owner的类（或其父类）里声明的未完成任务，其他页面的任务照常回调 */
	public static void cancelTasks(Object owner) {
		synchronized (mTasks) {
			for (Iterator<Map.Entry<Future<?>, Class<?>>> it = mTasks.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Future<?>, Class<?>> e = it.next();
				for (Class<?> c = e.getValue().getEnclosingClass(); c != null; c = c.getEnclosingClass()) {
					if (c.isInstance(owner)) {
						e.getKey().cancel(true);
						it.remove();
						break;
					}
				}
			}
		}
	}
}
