package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.widget.SlideShowView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void tabsOpenTheirPagesHomeShowsTheServersPicturesAndTheSearchBarOpensSearch() throws Exception {
		for (String image : new String[] { "a.png", "b.png" }) {
			JsonObject record = new JsonObject();
			record.addProperty("image", "http://127.0.0.1/files/" + image);
			server.store.table("homeImage").put(server.store.newId(), record);
		}
		AppHost.signIn(server, "13800000001", "123456", "小王");
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);

		SlideShowView slides = (SlideShowView) main.findViewById(R.id.slideshowView);
		assertEquals(2, ((ViewPager) slides.getChildAt(0)).getAdapter().getCount());

		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.activity_main2_tabs);
		tabs.check(R.id.activity_main2_rb_find);
		AppHost.settle(100);
		assertTrue(main.findViewById(R.id.find_seesone_layout).isShown());
		assertTrue(main.findViewById(R.id.activity_main2_top_bar).isShown());
		assertTrue(!slides.isShown());

		main.findViewById(R.id.activity_main2_search_layout).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePublishEntryOpensPublishingOnlyWhenTheServerSaysTheUserIsVerified() throws Exception {
		AppHost.signIn(server, "13800000002", "123456", "小李");
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);

		main.findViewById(R.id.index2_tv_want_to_invite).performClick();
		AppHost.settle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		dialog.dismiss();

		synchronized (server.store) {
			server.store.userByPhone("13800000002").addProperty("realName", true);
		}
		main.findViewById(R.id.index2_tv_want_to_invite).performClick();
		AppHost.settle(100);
		assertEquals(PublishInvitationActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Clicks a city label and picks a hot city in SelectCityActivity, whose result comes back to the main screen; gives the city. */
	private static String choose(Activity main, int label, int hotCity) throws Exception {
		main.findViewById(label).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		Activity picker = AppHost.show(request);
		AppHost.settle(100);
		AdapterView<?> hot = (AdapterView<?>) picker.findViewById(R.id.hotcity_gridview);
		TextView city = (TextView) hot.getAdapter().getView(hotCity, null, hot).findViewById(R.id.selectcity_item_btn);
		city.performClick();
		shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AppHost.settle(100);
		return city.getText().toString();
	}

	@Test
	public void aCityChosenFromEitherLabelShowsOnBoth() throws Exception {
		AppHost.signIn(server, "13800000001", "123456", "小王");
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		TextView home = (TextView) main.findViewById(R.id.index_tv_position);
		TextView find = (TextView) main.findViewById(R.id.activity_main2_tv_position);

		assertEquals("北京市", choose(main, R.id.index_tv_position, 1));
		assertEquals("北京市", home.getText().toString());
		assertEquals("北京市", find.getText().toString());

		((RadioGroup) main.findViewById(R.id.activity_main2_tabs)).check(R.id.activity_main2_rb_find);
		AppHost.settle(100);
		String city = choose(main, R.id.activity_main2_tv_position, 0);
		assertEquals(city, find.getText().toString());
		assertEquals(city, home.getText().toString());
	}
}
