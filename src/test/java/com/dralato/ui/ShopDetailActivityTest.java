package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.biz.session.BizCommentService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {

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

	/**
	 * A place with one product and scores (places are the server's own records: no app call makes one), and
	 * its comments: after each of as many meetings there, Bob evaluates the place as AppralseAddressActivity does.
	 */
	private void placeWithComments(int comments) throws Exception {
		JsonObject s = MeetPlaceListActivityTest.place(server, "S1", "咖啡馆", "440300", 22.55, 114.12);
		s.addProperty("score", 80);
		s.addProperty("sellerScore", 90);
		s.addProperty("landlineNumber", "0755-1234");
		JsonObject product = new JsonObject();
		product.addProperty("productName", "拿铁");
		product.addProperty("presentPrice", 30);
		JsonArray produces = new JsonArray();
		produces.add(product);
		s.add("produces", produces);
		String bob = AppHost.signIn(server, "13800000002", "pwd123", "Bob").getUserId();
		for (int i = 1; i <= comments; i++) {
			String inviteId = MeetingDayTest.meeting("13800000002");
			MeetingDayTest.signAll(inviteId, "13800000001", "13800000002");
			new BizCommentService(AppHost.app()).saveAddressComment(bob, "SITE", "评论" + i, "S1",
					"60", "", String.format("2026-12-%02d 10:00:00", i), "70", "100", "80", inviteId);
		}
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aPlaceShowsItsDetailAndFirstCommentsAndAllCommentsAndOneCommentOpen() throws Exception {
		placeWithComments(4);
		Activity detail = AppHost.show(new Intent(AppHost.app(), ShopDetailActivity.class)
				.putExtra(ShopDetailActivity.SELLER_ID, "S1"));
		AppHost.settle(100);

		assertEquals("咖啡馆", text(detail, R.id.shop_detail_tv_shop_name));
		assertEquals("80.0分", text(detail, R.id.shop_detail_tv_score));
		assertTrue(text(detail, R.id.shop_detail_tv_telephone).contains("0755-1234"));
		assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.shop_detail_lv_produce)).getAdapter().getCount());
		assertEquals(View.GONE, detail.findViewById(R.id.shop_detail_tv_no_product).getVisibility());
		ListView replies = (ListView) detail.findViewById(R.id.shop_detail_list_reply);
		assertEquals(3, rows(replies));
		assertEquals("共4条评价", text(detail, R.id.shop_detail_tv_see_more));
		assertEquals(1, replies.getFooterViewsCount());

		// the footer ("more comments") opens the whole list with the place's score
		shadowOf(replies).performItemClick(replies.getCount() - 1);
		Intent more = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopMoreReplyListActivity.class.getName(), more.getComponent().getClassName());
		Activity all = AppHost.show(more);
		AppHost.settle(100);
		assertEquals("90.0分", text(all, R.id.pulllist_tv_score));
		ListView list = (ListView) all.findViewById(R.id.listview_reply);
		assertEquals(4, rows(list));

		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		Intent one = shadowOf(all).getNextStartedActivity();
		Activity reply = AppHost.show(one);
		String content = ((RspGetComment.Comment) one.getSerializableExtra("comment")).getContent();
		assertEquals(content, text(reply, R.id.shop_reply_detail_tv_content));
		assertEquals("60.0分", text(reply, R.id.shop_reply_detail_tv_attitude));
		assertEquals("70.0分", text(reply, R.id.shop_reply_detail_tv_on_time));
		assertEquals("100.0分", text(reply, R.id.shop_reply_detail_tv_comment));
	}

	@Test
	public void theWholeCommentListPagesTenAtATime() throws Exception {
		placeWithComments(12);
		Activity all = AppHost.show(new Intent(AppHost.app(), ShopMoreReplyListActivity.class)
				.putExtra(ShopDetailActivity.SELLER_ID, "S1"));
		AppHost.settle(100);
		ListView list = (ListView) all.findViewById(R.id.listview_reply);
		assertEquals(10, rows(list));

		ListAdapter adapter = list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		AppHost.settle(100);
		assertEquals(12, rows(list));
	}

	@Test
	public void aVenueOpensThroughTheConferenceRoomLookup() throws Exception {
		MeetPlaceListActivityTest.place(server, "r1", "会议室", "440300", 22.55, 114.12).addProperty("conferenceRoom", true);
		Activity venue = AppHost.show(new Intent(AppHost.app(), ShopDetailActivity.class)
				.putExtra(ShopDetailActivity.SELLER_ID, "r1").putExtra(ShopDetailActivity.TITLE_NAME, "会场"));
		AppHost.settle(100);
		assertEquals("会议室", text(venue, R.id.shop_detail_tv_shop_name));
		assertEquals(View.VISIBLE, venue.findViewById(R.id.shop_detail_tv_no_product).getVisibility());
	}
}
