package com.dralato;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.User;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The host's part for tests and the start: the stub server, the launcher, and waiting for the app's work. */
public final class AppHost {

	private AppHost() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts stubs/server on the port that the app's settings name. Work and screens left from an
	 * earlier test are dropped first: its tasks are cancelled and a fresh event bus leaves its
	 * screens out.
	 */
	public static StubServer startServer() throws Exception {
		AsynTaskExcutor.cancelAllTasks();
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		return new StubServer().start(StubServer.settingsPort(app().getAssets().open("settings.properties")));
	}

	/**
	 * Keeps a user on the server and signs in with it through the app's own login, which stores the
	 * user and token as the login screen does.
	 */
	public static User signIn(StubServer server, String cellphone, String password, String userName) throws Exception {
		server.store.addUser(cellphone, password, userName);
		return new BizUserServiceSession(app()).login(cellphone, password, "", AppContext.PUSH_TYPE,
				YYTools.LoginType.USER.getType()).getResult();
	}

	/** Builds and shows the launcher activity that the manifest names. */
	public static Activity launch() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return show(launcher);
	}

	/** Builds and shows the activity that the intent names, as the system would start it. */
	@SuppressWarnings("unchecked")
	public static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Runs the main looper until the tasks that AsynTaskExcutor started have run and handed their
	 * results to the main looper (at most ten seconds), then lets the given time pass on it.
	 */
	public static void settle(long millis) throws Exception {
		Field f = AsynTaskExcutor.class.getDeclaredField("mTasks");
		f.setAccessible(true);
		Collection<?> tasks = ((Map<?, ?>) f.get(null)).keySet();
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0; // checks in a row that found nothing running: a callback may start new work
		do {
			shadowOf(getMainLooper()).idle();
			boolean running = false;
			synchronized (tasks) {
				for (Object t : tasks) {
					running |= !((Future<?>) t).isDone();
				}
			}
			quiet = running ? 0 : quiet + 1;
			Thread.sleep(10);
		} while (quiet < 3 && System.currentTimeMillis() < end);
		shadowOf(getMainLooper()).idle();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
