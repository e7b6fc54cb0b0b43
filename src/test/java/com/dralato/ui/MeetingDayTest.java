package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.bean.User;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.utils.YYTools;
import com.dralato.zbar.scan.CameraPreview;
import com.dralato.zbar.scan.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Meeting day: my QR code, signing by scanning, bidding ranking, evaluations and comments. */
@RunWith(RobolectricTestRunner.class)
public class MeetingDayTest {

	private StubServer server;
	private JsonObject alice;
	private User bob;
	private JsonObject invite;

	/** Alice published an invitation at place S1 and accepted Bob's application; Bob is signed in. */
	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		alice = server.store.addUser("13800000001", "pw", "Alice");
		bob = AppHost.signIn(server, "13800000002", "pw", "Bob");
		invite = new JsonObject();
		invite.addProperty("id", server.store.newId());
		invite.addProperty("userId", alice.get("userId").getAsString());
		invite.add("user", alice);
		invite.addProperty("inviteTitie", "喝咖啡");
		invite.addProperty("status", "accepted");
		invite.addProperty("sellerId", "S1");
		invite.addProperty("inviteCount", 1);
		JsonObject application = new JsonObject();
		application.addProperty("id", server.store.newId());
		application.addProperty("inviteId", invite.get("id").getAsString());
		application.addProperty("applicant", bob.getUserId());
		application.addProperty("inviteStatus", "accepted");
		server.store.table("invite").put(invite.get("id").getAsString(), invite);
		server.store.table("appointment").put(application.get("id").getAsString(), application);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Intent withInvite(Class<?> screen) {
		return new Intent(AppHost.app(), screen).putExtra("intent_key", new Gson().fromJson(invite, InviteBean.class));
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basetoast_txt)).getText().toString();
	}

	/** Runs the scan screen that the intent starts on a camera frame that shows text as a QR code; its result goes back to the caller. */
	private static void scan(Activity caller, int requestCode, String text) throws Exception {
		Intent toCapture = shadowOf(caller).getNextStartedActivity();
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, toCapture).setup();
		CaptureActivity capture = controller.get();
		AppHost.settle(0);
		CameraPreview preview = (CameraPreview) ((FrameLayout) capture.findViewById(R.id.capture_preview)).getChildAt(0);
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 320, 470);
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		int left = (size.width - qr.getWidth()) / 2;
		int top = (size.height - qr.getHeight()) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean dark = x >= left && x < left + qr.getWidth() && y >= top && y < top + qr.getHeight()
						&& qr.get(x - left, y - top);
				frame[y * size.width + x] = dark ? (byte) 16 : (byte) 235;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		controller.pause();
		shadowOf(caller).receiveResult(toCapture, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		AppHost.settle(0);
		controller.stop().destroy();
	}

	@Test
	public void myQrCodeHoldsMyUserId() throws Exception {
		Activity screen = AppHost.show(new Intent(AppHost.app(), QRCodeActivity.class));

		Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals(bob.getUserId(), text);
		assertEquals("Bob", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
	}

	/** Signs on the sign-in screen at place S1 and with the other person's code; answers the screen's status text. */
	private String signWith(String otherId) throws Exception {
		SignInActivity screen = (SignInActivity) AppHost.show(withInvite(SignInActivity.class));
		AppHost.settle(0);
		screen.findViewById(R.id.signonelay).performClick();
		scan(screen, SignInActivity.SIGNIN_SELLER, "S1");
		screen.findViewById(R.id.signtwolay).performClick();
		scan(screen, SignInActivity.SIGNIN_USER, otherId);
		assertEquals("签到成功", toast());
		return ((TextView) screen.findViewById(R.id.signin_status)).getText().toString();
	}

	@Test
	public void eachSideSignsAtThePlaceAndWithTheOthersCodeThenTheInvitationAwaitsEvaluation() throws Exception {
		SignInActivity before = (SignInActivity) AppHost.show(withInvite(SignInActivity.class));
		AppHost.settle(0);
		assertEquals("等待双方签到", ((TextView) before.findViewById(R.id.signin_status)).getText().toString());

		assertEquals("双方已签到", signWith(alice.get("userId").getAsString()));
		assertEquals(2, server.store.table("sign").size());
		assertEquals("accepted", invite.get("status").getAsString());
		// Reopened, the screen shows what the server keeps.
		SignInActivity again = (SignInActivity) AppHost.show(withInvite(SignInActivity.class));
		AppHost.settle(0);
		assertEquals("双方已签到", ((TextView) again.findViewById(R.id.signin_status)).getText().toString());

		new BizUserServiceSession(AppHost.app()).login("13800000001", "pw", "", AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());
		signWith(bob.getUserId());
		assertEquals("evaluate", invite.get("status").getAsString());
	}

	@Test
	public void aCodeThatIsNotOfThisInvitationIsRefused() throws Exception {
		SignInActivity screen = (SignInActivity) AppHost.show(withInvite(SignInActivity.class));
		AppHost.settle(0);

		screen.findViewById(R.id.signonelay).performClick();
		scan(screen, SignInActivity.SIGNIN_SELLER, "S2");
		assertEquals("二维码与本次邀约不符", toast());
		screen.findViewById(R.id.signtwolay).performClick();
		scan(screen, SignInActivity.SIGNIN_USER, bob.getUserId());
		assertEquals("二维码与本次邀约不符", toast());

		assertTrue(server.store.table("sign").isEmpty());
		assertEquals("等待双方签到", ((TextView) screen.findViewById(R.id.signin_status)).getText().toString());
	}

	@Test
	public void biddingRankingListsTheCitysTopBidsHighestFirstAndOpensABidder() throws Exception {
		String[][] salons = { { "0755", "300" }, { "0755", "520" }, { "010", "900" } };
		for (String[] salon : salons) {
			JsonObject s = new JsonObject();
			s.addProperty("id", server.store.newId());
			s.addProperty("code", salon[0]);
			s.addProperty("bidPrice", Float.parseFloat(salon[1]));
			s.add("bidUser", salon[1].equals("520") ? alice : new Gson().toJsonTree(bob));
			server.store.table("invite").put(s.get("id").getAsString(), s);
		}
		Activity screen = AppHost.show(new Intent(AppHost.app(), BiddingRankingActivity.class).putExtra("citycode", "0755"));
		AppHost.settle(0);

		ListView list = ((com.pulltorefresh.library.PullToRefreshListView) screen.findViewById(R.id.bidding_listview)).getRefreshableView();
		shadowOf(list).populateItems();
		int first = list.getHeaderViewsCount();
		assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
		assertEquals("Alice", ((TextView) list.getChildAt(first).findViewById(R.id.user_name)).getText().toString());
		assertEquals("520", ((TextView) list.getChildAt(first).findViewById(R.id.bid_money)).getText().toString());
		assertEquals("300", ((TextView) list.getChildAt(first + 1).findViewById(R.id.bid_money)).getText().toString());

		shadowOf(list).performItemClick(first);
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(alice.get("userId").getAsString(), ((User) profile.getSerializableExtra("user")).getUserId());
	}

	@Test
	public void bobEvaluatesAliceAndThePlaceOnceEach() throws Exception {
		invite.addProperty("status", "evaluate");
		AppralseChoiceActivity choice = (AppralseChoiceActivity) AppHost.show(withInvite(AppralseChoiceActivity.class));
		AppHost.settle(0);

		choice.findViewById(R.id.signonelay).performClick();
		Intent toRate = shadowOf(choice).getNextStartedActivity();
		Activity rate = AppHost.show(toRate);
		RatingBar manner = (RatingBar) rate.findViewById(R.id.ratingManner);
		manner.setRating(3.5f);
		((RatingBar.OnRatingBarChangeListener) rate).onRatingChanged(manner, 3.5f, true);
		assertEquals(4.5f, ((RatingBar) rate.findViewById(R.id.ratingCompositer)).getRating(), 0.01f);
		((EditText) rate.findViewById(R.id.publish_theme_edit)).setText("很准时");
		rate.findViewById(R.id.btnFinish).performClick();
		AppHost.settle(0);
		assertEquals("评价成功", toast());
		shadowOf(choice).receiveResult(toRate, shadowOf(rate).getResultCode(), null);
		AppHost.settle(0);

		choice.findViewById(R.id.signtwolay).performClick();
		Intent toPlace = shadowOf(choice).getNextStartedActivity();
		Activity place = AppHost.show(toPlace);
		place.findViewById(R.id.btnFinish).performClick();
		AppHost.settle(0);
		shadowOf(choice).receiveResult(toPlace, shadowOf(place).getResultCode(), null);
		AppHost.settle(0);

		JsonObject[] kept = server.store.table("comment").values().toArray(new JsonObject[0]);
		assertEquals(2, kept.length);
		assertEquals("USER", kept[0].get("type").getAsString());
		assertEquals(alice.get("userId").getAsString(), kept[0].get("toId").getAsString());
		assertEquals("70", kept[0].get("attitudeScore").getAsString());
		assertEquals("90", kept[0].get("score").getAsString());
		assertEquals(90, alice.get("userScore").getAsInt());
		assertEquals("SITE", kept[1].get("type").getAsString());
		assertEquals("S1", kept[1].get("parentId").getAsString());
		// Evaluated: both rows are done and take no touch; a second evaluation sent anyway is refused.
		assertFalse(choice.findViewById(R.id.signonelay).isClickable());
		assertFalse(choice.findViewById(R.id.signtwolay).isClickable());
		AppHost.show(toRate).findViewById(R.id.btnFinish).performClick();
		AppHost.settle(0);
		assertEquals("您已评价过了", toast());
		assertEquals(2, server.store.table("comment").size());
	}

	@Test
	public void thePublisherOfAGroupInvitationEvaluatesEachAttendeeFromTheList() throws Exception {
		JsonObject carol = server.store.addUser("13800000003", "pw", "Carol");
		JsonObject application = new JsonObject();
		application.addProperty("id", server.store.newId());
		application.addProperty("inviteId", invite.get("id").getAsString());
		application.addProperty("applicant", carol.get("userId").getAsString());
		application.addProperty("inviteStatus", "evaluate");
		server.store.table("appointment").put(application.get("id").getAsString(), application);
		invite.addProperty("inviteCount", 2);
		invite.addProperty("status", "evaluate");
		new BizUserServiceSession(AppHost.app()).login("13800000001", "pw", "", AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());
		Activity choice = AppHost.show(withInvite(AppralseChoiceActivity.class));
		AppHost.settle(0);
		choice.findViewById(R.id.signonelay).performClick();
		EvaluationHim attendees = (EvaluationHim) AppHost.show(shadowOf(choice).getNextStartedActivity());
		AppHost.settle(0);
		ListView list = (ListView) attendees.findViewById(R.id.evaluation_him_list);
		shadowOf(list).populateItems();
		int first = list.getHeaderViewsCount();
		assertEquals("Bob", ((TextView) list.getChildAt(first).findViewById(R.id.startNameTv)).getText().toString());
		assertEquals("Carol", ((TextView) list.getChildAt(first + 1).findViewById(R.id.startNameTv)).getText().toString());

		list.getChildAt(first).findViewById(R.id.evaluation).performClick();
		Intent toRate = shadowOf(attendees).getNextStartedActivity();
		Activity rate = AppHost.show(toRate);
		rate.findViewById(R.id.btnFinish).performClick();
		AppHost.settle(0);
		shadowOf(attendees).receiveResult(toRate, shadowOf(rate).getResultCode(), null);
		AppHost.settle(0);

		JsonObject kept = server.store.table("comment").values().iterator().next();
		assertEquals(bob.getUserId(), kept.get("toId").getAsString());
		shadowOf(list).populateItems();
		assertFalse(((com.dralato.bean.AppointmentBean) list.getAdapter().getItem(first)).isEvaluate());
		assertTrue(((com.dralato.bean.AppointmentBean) list.getAdapter().getItem(first + 1)).isEvaluate());
	}

	@Test
	public void aCommentOnTheInvitationListsAndTakesAReply() throws Exception {
		String inviteId = invite.get("id").getAsString();
		Activity add = AppHost.show(new Intent(AppHost.app(), AddReplyActivity.class).putExtra("invite_id", inviteId));
		add.findViewById(R.id.request_appoint_btn_apply).performClick();
		assertEquals(AppHost.app().getString(R.string.toast_please_input_reply_content), toast());
		((EditText) add.findViewById(R.id.request_appoint_et_content)).setText("几点到？");
		add.findViewById(R.id.request_appoint_btn_apply).performClick();
		AppHost.settle(0);
		assertTrue(add.isFinishing());

		Activity replies = AppHost.show(new Intent(AppHost.app(), ReplyListActivity.class)
				.putExtra(ReplyDetailActivity.INTENT_INVITE_ID, inviteId));
		AppHost.settle(0);
		ListView list = (ListView) replies.findViewById(R.id.listview_reply);
		shadowOf(list).populateItems();
		int first = list.getHeaderViewsCount();
		assertTrue(((TextView) list.getChildAt(first).findViewById(R.id.item_message_tv_content)).getText().toString().contains("几点到？"));
		shadowOf(list).performItemClick(first);

		Activity detail = AppHost.show(shadowOf(replies).getNextStartedActivity());
		AppHost.settle(0);
		assertEquals("几点到？", ((TextView) detail.findViewById(R.id.reply_detail_tv_content)).getText().toString());
		((EditText) detail.findViewById(R.id.reply_detail_et_content)).setText("七点");
		detail.findViewById(R.id.reply_detail_btn_send).performClick();
		AppHost.settle(0);

		ListView children = (ListView) detail.findViewById(R.id.reply_detail_listview);
		assertEquals(1, children.getAdapter().getCount());
		assertEquals(1, invite.get("inviteMessageCount").getAsInt());
		assertEquals(2, server.store.table("comment").size());
	}

	@Test
	public void aUsersReceivedEvaluationsPageTenAtATime() throws Exception {
		for (int i = 1; i <= 12; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("id", server.store.newId());
			m.addProperty("type", "USER");
			m.addProperty("parentId", bob.getUserId());
			m.addProperty("toId", bob.getUserId());
			m.addProperty("fromId", alice.get("userId").getAsString());
			m.addProperty("content", "评价" + i);
			m.addProperty("score", "80");
			server.store.table("comment").put(m.get("id").getAsString(), m);
		}
		UserCommentListActivity screen = (UserCommentListActivity) AppHost.show(new Intent(AppHost.app(), UserCommentListActivity.class)
				.putExtra(UserCommentListActivity.INTENT_USER_ID, bob.getUserId()));
		AppHost.settle(0);
		ListView list = (ListView) screen.findViewById(R.id.listview_reply);
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		screen.onLoadMore();
		AppHost.settle(0);
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
