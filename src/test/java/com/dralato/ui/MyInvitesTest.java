package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.biz.session.BizInviteSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The user's own invitations and appointments, ten a page, with search and delete; the accepted applicants. */
@RunWith(RobolectricTestRunner.class)
public class MyInvitesTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The rows of a pull list, without its header and footers. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void longPress(ListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list)
				.findViewById(R.id.mine_invitation_item_title)).getText().toString();
	}

	@Test
	public void myInvitationsPageSearchAndDeleteOnlyWhatTheirStatusAllows() throws Exception {
		String first = InviteApplyTest.publishAsA(server);
		BizInviteSession session = new BizInviteSession(AppHost.app());
		for (int i = 0; i < 11; i++) {
			session.publishInvite(InviteApplyTest.invitation("第" + i + "个"));
		}
		session.cancellationOfApplication(first, null); // 发布者取消了第一个

		MineAllInvitation a = (MineAllInvitation) AppHost.show(new Intent(AppHost.app(), MineAllInvitation.class));
		AppHost.settle(100);
		ListView list = (ListView) a.findViewById(R.id.mine_invitation_list);
		assertEquals(10, rows(list));
		assertEquals("第10个", title(list, 0));
		a.onLoadMore();
		AppHost.settle(100);
		assertEquals(12, rows(list));
		assertEquals("喝咖啡", title(list, 11));

		longPress(list, 0);
		assertEquals(a.getString(R.string.toast_invite_can_not_delete), PublishInvitationActivityTest.toast());
		longPress(list, 11);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
		AppHost.settle(100);
		assertEquals(11, rows(list));
		synchronized (server.store) {
			assertFalse(server.store.table("invite").containsKey(first));
		}

		((EditText) a.findViewById(R.id.mine_invitation_search_edit)).setText("第3");
		a.findViewById(R.id.mine_invitation_search_img).performClick();
		AppHost.settle(100);
		assertEquals(1, rows(list));
		assertEquals("第3个", title(list, 0));
	}

	@Test
	public void deletingARowOfPageOneStillShowsTheRowThatMovesUpFromPageTwo() throws Exception {
		InviteApplyTest.publishAsA(server);
		BizInviteSession session = new BizInviteSession(AppHost.app());
		String newest = null;
		for (int i = 0; i < 10; i++) {
			newest = session.publishInvite(InviteApplyTest.invitation("第" + i + "个")).getResult();
		}
		session.cancellationOfApplication(newest, null);

		MineAllInvitation a = (MineAllInvitation) AppHost.show(new Intent(AppHost.app(), MineAllInvitation.class));
		AppHost.settle(100);
		ListView list = (ListView) a.findViewById(R.id.mine_invitation_list);
		longPress(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
		AppHost.settle(100);
		assertEquals(10, rows(list));
		assertEquals("喝咖啡", title(list, 9));
	}

	@Test
	public void anAcceptedApplicantIsListedInHisAppointmentsAndAmongTheAccepted() throws Exception {
		String inviteId = InviteApplyTest.publishAsA(server);
		InviteApplyTest.signInB(server);
		String applicationId = new BizInviteSession(AppHost.app()).applyForAppointment(inviteId, null, "我来", "", "", "").getResult();

		Activity mine = AppHost.show(new Intent(AppHost.app(), MyAppolntmentActivity.class));
		AppHost.settle(100);
		ListView appointments = (ListView) mine.findViewById(R.id.mine_invitation_list);
		assertEquals(1, rows(appointments));

		InviteApplyTest.login("13800000001");
		new BizInviteSession(AppHost.app()).receiveApplication(applicationId, "", "isAccept");
		Activity accepted = AppHost.show(new Intent(AppHost.app(), MoreBeSureAppointActivity.class)
				.putExtra(MoreBeSureAppointActivity.MORE_BE_SURE_APPOINT_INVITE_INTENT, inviteId));
		AppHost.settle(100);
		ListView people = (ListView) accepted.findViewById(R.id.start_listView);
		assertEquals(1, rows(people));
		assertEquals("乙", ((User) people.getAdapter().getItem(people.getHeaderViewsCount())).getUserName());
	}

	@Test
	public void aCancelledInvitationsLabelStartsNothingOnARecycledRow() throws Exception {
		String inviteId = InviteApplyTest.publishAsA(server);
		InviteApplyTest.signInB(server);
		String applicationId = new BizInviteSession(AppHost.app()).applyForAppointment(inviteId, null, "我来", "", "", "").getResult();
		InviteApplyTest.login("13800000001");
		BizInviteSession session = new BizInviteSession(AppHost.app());
		session.receiveApplication(applicationId, "", "isAccept");
		session.cancellationOfApplication(session.publishInvite(InviteApplyTest.invitation("喝茶")).getResult(), null);

		MineAllInvitation a = (MineAllInvitation) AppHost.show(new Intent(AppHost.app(), MineAllInvitation.class));
		AppHost.settle(100);
		ListView list = (ListView) a.findViewById(R.id.mine_invitation_list);
		assertEquals("喝茶", title(list, 0));
		// the cancelled row drawn on the view of the accepted row, whose button signs in
		View accepted = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		list.getAdapter().getView(list.getHeaderViewsCount(), accepted, list).findViewById(R.id.mine_invitation_item_status).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
