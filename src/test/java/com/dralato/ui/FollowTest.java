package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.biz.session.BizFocusServiceSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.utils.YYTools;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Activity followTab() throws Exception {
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		((RadioGroup) main.findViewById(R.id.activity_main2_tabs)).check(R.id.activity_main2_rb_follow);
		AppHost.settle(100);
		return main;
	}

	/** The follow tab's list on a page: 0 followed users, 1 fans. */
	private static ListView list(Activity main, int page) {
		View v = main.findViewById(R.id.attenion_listview);
		while (!(v.getParent() instanceof ViewSwitcher)) {
			v = (View) v.getParent();
		}
		return (ListView) ((ViewSwitcher) v.getParent()).getChildAt(page).findViewById(R.id.attenion_listview);
	}

	/** The user names that the follow tab's page shows. */
	private static String names(Activity main, int page) {
		ListView list = list(main, page);
		StringBuilder b = new StringBuilder();
		for (int k = list.getHeaderViewsCount(); k < list.getAdapter().getCount() - list.getFooterViewsCount(); k++) {
			b.append(((User) list.getItemAtPosition(k)).getUserName());
		}
		return b.toString();
	}

	private static ImageView fanIcon(Activity main) {
		ListView fans = list(main, 1);
		return (ImageView) fans.getAdapter().getView(fans.getHeaderViewsCount(), null, fans).findViewById(R.id.user_attention_status);
	}

	@Test
	public void followFromTheAddScreenThroughTheProfileThenUnfollow() throws Exception {
		JsonObject other = server.store.addUser("13900000051", "x", "茶友");
		other.addProperty("sex", "male");
		AppHost.signIn(server, "13800000008", "123456", "我");

		Activity main = followTab();
		main.findViewById(R.id.followtitleRight).performClick();
		Activity add = AppHost.show(shadowOf(main).getNextStartedActivity());
		AppHost.settle(100);
		((EditText) add.findViewById(R.id.search_edit)).setText("茶");
		add.findViewById(R.id.search_icon).performClick();
		AppHost.settle(100);
		ListView results = (ListView) add.findViewById(R.id.result_listView);
		results.performItemClick(null, 1, 1);
		Activity profile = AppHost.show(shadowOf(add).getNextStartedActivity());
		AppHost.settle(100);
		profile.findViewById(R.id.userinfo_rl_add_attention).performClick();
		AppHost.settle(100);
		assertEquals(1, server.store.table("focus").size());

		// the word searched for is now a hot word on the add screen
		Activity again = AppHost.show(new Intent(AppHost.app(), FollowAddActivity.class));
		AppHost.settle(100);
		GridView tags = (GridView) again.findViewById(R.id.girdview_tags);
		assertEquals(1, tags.getAdapter().getCount());

		Activity mine = followTab();
		assertEquals("茶友", names(mine, 0));
		// the pull-down header takes no room until pulled
		assertEquals(0, list(mine, 0).getChildAt(0).getHeight());
		// and the one followed sees the follower among their fans
		new BizUserServiceSession(AppHost.app()).login("13900000051", "x", "", AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());
		Activity theirs = followTab();
		theirs.findViewById(R.id.myfollowtitletwolay).performClick();
		AppHost.settle(100);
		assertEquals("我", names(theirs, 1));
		// the fan's icon on that row follows back; reloaded, the row shows the mutual follow
		ImageView icon = fanIcon(theirs);
		assertEquals(R.drawable.attention_sta_5, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		AppHost.settle(100);
		assertEquals(2, server.store.table("focus").size());
		Activity reloaded = followTab();
		reloaded.findViewById(R.id.myfollowtitletwolay).performClick();
		AppHost.settle(100);
		assertEquals(R.drawable.attention_sta_4, shadowOf(fanIcon(reloaded).getDrawable()).getCreatedFromResId());
		new BizUserServiceSession(AppHost.app()).login("13800000008", "123456", "", AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());

		profile.findViewById(R.id.userinfo_rl_add_attention).performClick();
		AppHost.settle(100);
		assertEquals(1, server.store.table("focus").size());
		assertEquals("", names(followTab(), 0));
	}

	@Test
	public void unfollowFromTheFollowedListThenFollowAgain() throws Exception {
		String other = server.store.addUser("13900000052", "x", "茶友").get("userId").getAsString();
		String me = AppHost.signIn(server, "13800000009", "123456", "我").getUserId();
		new BizFocusServiceSession(AppHost.app()).focus(other, me, "1");

		ListView followed = list(followTab(), 0);
		for (int k = 0; k < 2; k++) {
			// each tap on a freshly drawn row flips the follow: off, then on again
			followed.getAdapter().getView(followed.getHeaderViewsCount(), null, followed)
					.findViewById(R.id.user_attention_status).performClick();
			AppHost.settle(100);
			assertEquals(k, server.store.table("focus").size());
		}
	}
}
