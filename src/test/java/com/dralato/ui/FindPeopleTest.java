package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.biz.session.BizCommentService;
import com.dralato.biz.session.BizFocusServiceSession;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshGridView;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The find hub's people entries: the invitable stars and the people one might want to see. */
@RunWith(RobolectricTestRunner.class)
public class FindPeopleTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Activity openFromFindHub(int entry) throws Exception {
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		((RadioGroup) main.findViewById(R.id.activity_main2_tabs)).check(R.id.activity_main2_rb_find);
		AppHost.settle(100);
		main.findViewById(entry).performClick();
		Activity screen = AppHost.show(shadowOf(main).getNextStartedActivity());
		AppHost.settle(100);
		return screen;
	}

	private static void place(String userId, String latitude, String longitude) {
		new BizUserServiceSession(AppHost.app()).changeUserPlace(latitude, longitude, userId);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void starsForASearchTextComeSixAtATimeBestScoredFirst() throws Exception {
		// 七位明星各发布一个邀约（PublishInvitationActivity的调用），"我"在各邀约后给发布者打k*10分（AppralseTaActivity的调用）
		String[] stars = new String[8], invites = new String[8];
		for (int k = 1; k <= 7; k++) {
			stars[k] = AppHost.signIn(server, "1390000000" + k, "x", "明星" + k).getUserId();
			invites[k] = new BizInviteSession(AppHost.app()).publishInvite(InviteApplyTest.invitation("约" + k)).getResult();
		}
		AppHost.signIn(server, "13900000009", "x", "路人");
		String me = AppHost.signIn(server, "13800000004", "123456", "我").getUserId();
		for (int k = 1; k <= 7; k++) {
			String score = String.valueOf(k * 10);
			new BizCommentService(AppHost.app()).saveComment(me, "USER", "好", Collections.singletonMap(stars[k], new User()), score,
					"", "2026-12-15 10:00:00", score, score, score, invites[k], false);
		}
		Activity screen = openFromFindHub(R.id.find_yystar_layout);
		PullToRefreshGridView grid = (PullToRefreshGridView) screen.findViewById(R.id.pull_refresh_grid);
		GridView cells = grid.getRefreshableView();
		assertEquals(6, cells.getAdapter().getCount());

		((EditText) screen.findViewById(R.id.mine_invitation_search_edit)).setText("明星");
		screen.findViewById(R.id.mine_invitation_search_img).performClick();
		AppHost.settle(100);
		assertEquals(6, cells.getAdapter().getCount());
		assertEquals("明星7", ((User) cells.getAdapter().getItem(0)).getUserName());

		// a pull up at the grid's end, as the pull-to-refresh view hands it on
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(grid)).onPullUpToRefresh(grid);
		AppHost.settle(100);
		assertEquals(7, cells.getAdapter().getCount());
		assertEquals("明星1", ((User) cells.getAdapter().getItem(6)).getUserName());
	}

	@Test
	public void peopleToSeeAreTheOthersNotYetFollowedNearestFirst() throws Exception {
		// 各自登录后，后台服务上传其位置（YYService的调用）
		place(AppHost.signIn(server, "13900000011", "x", "北京人").getUserId(), "39.9", "116.4");
		place(AppHost.signIn(server, "13900000012", "x", "深圳人").getUserId(), "22.55", "114.12");
		String followed = AppHost.signIn(server, "13900000013", "x", "已关注").getUserId();
		User me = AppHost.signIn(server, "13800000005", "123456", "我");
		// "我"在其资料页关注了他（UserInfoActivity的调用）
		new BizFocusServiceSession(AppHost.app()).focus(followed, me.getUserId(), "1");

		Activity screen = openFromFindHub(R.id.find_seesone_layout);
		ListView list = (ListView) screen.findViewById(R.id.start_listView);
		int at = list.getHeaderViewsCount();
		assertEquals("深圳人", ((User) list.getItemAtPosition(at)).getUserName());
		assertEquals("北京人", ((User) list.getItemAtPosition(at + 1)).getUserName());
		assertEquals(2, list.getAdapter().getCount() - at - list.getFooterViewsCount());
	}
}
