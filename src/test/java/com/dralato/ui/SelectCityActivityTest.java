package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.city.CityModel;
import com.dralato.bean.city.LocationBean;
import com.dralato.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
		AppHost.signIn(server, "13800000001", "pwd123", "甲");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the city picker as the home tab does, and lets the location stand-in report. */
	private Activity open() throws Exception {
		Activity a = AppHost.show(new Intent(AppHost.app(), SelectCityActivity.class));
		AppHost.settle(100);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aChosenCityIsKeptLocallyAndOnTheServerAndComesBackAsHistory() throws Exception {
		Activity a = open();
		assertEquals("深圳市", text(a, R.id.search_city_location));

		AdapterView<?> hot = (AdapterView<?>) a.findViewById(R.id.hotcity_gridview);
		View beijing = hot.getAdapter().getView(1, null, hot);
		assertEquals("北京市", text(beijing, R.id.selectcity_item_btn));
		beijing.findViewById(R.id.selectcity_item_btn).performClick();
		AppHost.settle(100);

		assertTrue(a.isFinishing());
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals("北京市", shadowOf(a).getResultIntent().getStringExtra("city"));
		LocationBean kept = (LocationBean) SharedPreferenceUtils.getObject(AppHost.app(), "locationbean");
		assertEquals("北京市", kept.getCityName());
		assertEquals("110100", kept.getCode());
		synchronized (server.store) {
			assertEquals("110100", server.store.userByPhone("13800000001").get("cityCode").getAsString());
		}

		Activity again = open();
		assertEquals(View.VISIBLE, again.findViewById(R.id.used_city_layout).getVisibility());
		AdapterView<?> used = (AdapterView<?>) again.findViewById(R.id.commoncity_gridview);
		assertEquals(1, used.getAdapter().getCount());
		assertEquals("北京市", ((CityModel) used.getAdapter().getItem(0)).getCityName());
	}

	@Test
	public void theLetterIndexJumpsAndTypingSuggestsCities() throws Exception {
		Activity a = open();
		ListView all = (ListView) a.findViewById(R.id.all_citys);
		View letters = a.findViewById(R.id.search_city_letterlistview);
		float y = letters.getHeight() * (18.5f / 26); // "S"
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		AppHost.settle(100);
		assertEquals("S", text(a, R.id.select_letter));
		assertEquals("S", all.getItemAtPosition(all.getFirstVisiblePosition()));

		((EditText) a.findViewById(R.id.search_city_edit)).setText("深圳");
		ListView think = (ListView) a.findViewById(R.id.search_think);
		assertEquals(View.VISIBLE, think.getVisibility());
		assertEquals(1, think.getAdapter().getCount());
		shadowOf(think).performItemClick(0);
		assertTrue(a.isFinishing());
		assertEquals("深圳市", shadowOf(a).getResultIntent().getStringExtra("city"));
	}
}
