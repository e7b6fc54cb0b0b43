package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.biz.session.BizInviteSession;
import com.google.gson.JsonParser;
import com.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Activity searchFor(String keyword) throws Exception {
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		main.findViewById(R.id.search_layout).performClick();
		Activity search = AppHost.show(shadowOf(main).getNextStartedActivity());
		EditText box = (EditText) search.findViewById(R.id.mine_invitation_search_edit);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle(100);
		return search;
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void aKeywordShowsTwoPeopleAndTwoInvitationsAndMoreOpensTheFullLists() throws Exception {
		AppHost.signIn(server, "13900000021", "pwd123", "老张");
		for (int k = 1; k <= 9; k++) {
			if (k <= 3) {
				server.store.addUser("1390000003" + k, "x", "茶友" + k);
			}
			new BizInviteSession(AppHost.app()).publishInvite(InviteApplyTest.invitation("喝茶" + k));
		}
		AppHost.signIn(server, "13800000006", "123456", "我");
		Activity search = searchFor("茶");

		assertEquals(2, rows((ListView) search.findViewById(R.id.contact_listview)));
		ListView invites = (ListView) search.findViewById(R.id.message_listview);
		assertEquals(2, rows(invites));
		assertTrue(search.findViewById(R.id.search_more_contact).isShown());
		// searching again keeps one more row under the invitations
		int once = invites.getAdapter().getCount();
		((EditText) search.findViewById(R.id.mine_invitation_search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle(100);
		assertEquals(once, invites.getAdapter().getCount());

		search.findViewById(R.id.search_more_contact).performClick();
		Intent more = shadowOf(search).getNextStartedActivity();
		assertEquals("茶", more.getStringExtra(SearchActivity.KEY_WORD));
		Activity people = AppHost.show(more);
		AppHost.settle(100);
		assertEquals(3, rows((ListView) people.findViewById(R.id.contact_listview)));

		int footer = invites.getAdapter().getCount() - 1;
		invites.performItemClick(invites.getAdapter().getView(footer, null, invites), footer, footer);
		more = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchMessageActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("茶", more.getStringExtra(SearchActivity.KEY_WORD));
		// the full list shows a page of eight, and pulling up at its end brings the ninth
		Activity all = AppHost.show(more);
		AppHost.settle(100);
		PullToRefreshListView pull = (PullToRefreshListView) all.findViewById(R.id.message_listview);
		assertEquals(8, rows(pull.getRefreshableView()));
		MyWalletActivityTest.pullUp(pull);
		AppHost.settle(100);
		assertEquals(9, rows(pull.getRefreshableView()));

		// a new search on the full list pages again
		((EditText) all.findViewById(R.id.mine_invitation_search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle(100);
		assertEquals(8, rows(pull.getRefreshableView()));
		MyWalletActivityTest.pullUp(pull);
		AppHost.settle(100);
		assertEquals(9, rows(pull.getRefreshableView()));
	}

	@Test
	public void aFoundInvitationShowsHowFarItsPlaceIsAndOneSentToSomebodyElseIsLeftOut() throws Exception {
		MeetPlaceListActivityTest.place(server, "s1", "茶馆", "440300", 22.559471, 114.120309); // 0.01° north of the app's position
		String other = AppHost.signIn(server, "13900000051", "pwd123", "茶友").getUserId();
		AppHost.signIn(server, "13900000052", "pwd123", "老张");
		new BizInviteSession(AppHost.app()).publishInvite(InviteApplyTest.invitation("喝茶"));
		new BizInviteSession(AppHost.app()).directInvite(InviteApplyTest.invitation("私下喝茶"), other);
		AppHost.signIn(server, "13800000008", "123456", "我");
		Activity search = searchFor("喝茶");

		ListView invites = (ListView) search.findViewById(R.id.message_listview);
		assertEquals(1, rows(invites));
		View row = invites.getAdapter().getView(invites.getHeaderViewsCount(), null, invites);
		assertEquals("1.11km", ((TextView) row.findViewById(R.id.jianmiandistance_txt)).getText().toString());
	}

	@Test
	public void anEmptyKeywordFindsNothing() throws Exception {
		server.store.addUser("13900000041", "x", "茶友");
		AppHost.signIn(server, "13800000007", "123456", "我");
		Activity search = searchFor("");

		assertEquals(View.VISIBLE, search.findViewById(R.id.no_all_result).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.search_result_layout).getVisibility());
	}

	@Test
	public void aSalonWithAPasswordAsksForItAndOpensOnlyWithTheRightOne() throws Exception {
		// 会场由商家入驻，app里没有建立它的调用
		synchronized (server.store) {
			server.store.table("seller").put("s1", JsonParser.parseString("{sellerId:'s1',sellerName:'茶香会所',code:'440300',"
					+ "conferenceRoom:true,conferenceTimes:[{id:'t1',timeStr:'14:00-16:00',canBeUsed:true}]}").getAsJsonObject());
		}
		String owner = AppHost.signIn(server, "13900000071", "pwd123", "老周").getUserId();
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		String salon = new BizInviteSession(AppHost.app()).publishSalonInvite("t1", "s1", tomorrow, owner, null, "1234").getResult();
		AppHost.signIn(server, "13800000010", "123456", "我");
		Activity search = searchFor("老周");

		ListView invites = (ListView) search.findViewById(R.id.message_listview);
		View row = invites.getAdapter().getView(invites.getHeaderViewsCount(), null, invites);
		for (String code : new String[] { "1239", "1234" }) {
			row.findViewById(R.id.input_pwd_layout).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			int[] boxes = { R.id.salon_pwd1, R.id.salon_pwd2, R.id.salon_pwd3, R.id.salon_pwd4 };
			for (int k = 0; k < 4; k++) {
				((EditText) dialog.findViewById(boxes[k])).setText(code.substring(k, k + 1));
			}
			dialog.findViewById(R.id.salon_pwd_commit).performClick();
			AppHost.settle(100);
			if (code.equals("1239")) {
				assertEquals("密码错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basetoast_txt)).getText().toString());
				assertEquals(null, shadowOf(search).getNextStartedActivity());
			}
		}
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(SalonDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(salon, detail.getStringExtra("salon_intent_key"));
	}
}
