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
import android.widget.ViewSwitcher;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PublishInvitaionBean;
import com.dralato.bean.User;
import com.dralato.biz.session.BizCommentService;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.utils.YYTools;
import com.dralato.zbar.scan.CameraPreview;
import com.dralato.zbar.scan.CaptureActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

	private static final String ALICE = "13800000001", BOB = "13800000002", CAROL = "13800000003";
	private StubServer server;
	private JsonObject alice;
	private User bob;
	private JsonObject invite;

	/** Alice published an invitation at place S1 and accepted Bob's application; Bob is signed in. */
	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		synchronized (server.store) { // places are the server's own records: no app call makes one
			for (String[] p : new String[][] { { "S1", "0755" }, { "S2", "010" } }) {
				server.store.table("seller").put(p[0], JsonParser.parseString("{sellerId:'" + p[0] + "',sellerName:'咖啡馆',code:'"
						+ p[1] + "',conferenceTimes:[{id:'t1',timeStr:'14:00-16:00',canBeUsed:true}]}").getAsJsonObject());
			}
		}
		alice = server.store.table("user").get(AppHost.signIn(server, ALICE, "pwd123", "Alice").getUserId());
		bob = AppHost.signIn(server, BOB, "pwd123", "Bob");
		invite = server.store.table("invite").get(meeting(BOB));
		as(BOB);
	}

	/** Signs in again as a user kept earlier, through the app's login; the user's id. */
	static String as(String phone) throws Exception {
		return new BizUserServiceSession(AppHost.app()).login(phone, "pwd123", "", AppContext.PUSH_TYPE,
				YYTools.LoginType.USER.getType()).getResult().getUserId();
	}

	/**
	 * Alice publishes an invitation at place S1 for as many as apply (PublishInvitationActivity's call), each
	 * applies (RequestAppointActivity's) and Alice accepts each (InviteListActivity's); its id. Alice is signed in after.
	 */
	static String meeting(String... applicants) throws Exception {
		as(ALICE);
		PublishInvitaionBean pib = InviteApplyTest.invitation("喝咖啡");
		pib.setSellerId("S1");
		pib.setInviteCount(applicants.length);
		String inviteId = new BizInviteSession(AppHost.app()).publishInvite(pib).getResult();
		List<String> applications = new ArrayList<String>();
		for (String phone : applicants) {
			as(phone);
			applications.add(new BizInviteSession(AppHost.app()).applyForAppointment(inviteId, null, "我想来", "", "", "").getResult());
		}
		as(ALICE);
		for (String id : applications) {
			new BizInviteSession(AppHost.app()).receiveApplication(id, "", "isAccept");
		}
		return inviteId;
	}

	/** Each signs at place S1 and with the code of the first (the first: of the second), as SignInActivity does after its scans. */
	static void signAll(String inviteId, String... phones) throws Exception {
		for (String phone : phones) {
			String other = as(phone.equals(phones[0]) ? phones[1] : phones[0]);
			String me = as(phone);
			new BizInviteSession(AppHost.app()).inviteSellerSign(inviteId, "S1", me);
			new BizInviteSession(AppHost.app()).inviteUserSign(inviteId, me, other);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Intent withInvite(Class<?> screen) {
		return withInvite(screen, invite.get("id").getAsString());
	}

	/** The screen opened on the invitation as the signed-in user's detail screen loaded it (InvitDetailActivity's call for the publisher, AppointmentDetailActivity's for others). */
	private static Intent withInvite(Class<?> screen, String inviteId) {
		String me = com.dralato.utils.SharedPreferenceUtils.getValueByKey(AppHost.app(), "currentuserid");
		BizInviteSession session = new BizInviteSession(AppHost.app());
		InviteBean ib = session.getKeepAnAppointmentInfo(inviteId, me);
		return new Intent(AppHost.app(), screen).putExtra("intent_key", me.equals(ib.getUserId()) ? session.getInviteInfo(inviteId).getResult() : ib);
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

		as(ALICE);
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
		synchronized (server.store) { // a balance comes from a payment, which the payment stand-ins leave unpaid
			alice.addProperty("userBalance", 1000);
			server.store.table("user").get(bob.getUserId()).addProperty("userBalance", 1000);
		}
		// Salons published at places in 0755 (S1) and 010 (S2) as PublishSalonActivity2 does, each bid on as SalonDetailActivity does.
		String[][] salons = { { BOB, "S1", "2027-01-01", "300" }, { ALICE, "S1", "2027-01-02", "520" }, { BOB, "S2", "2027-01-01", "900" } };
		for (String[] salon : salons) {
			String me = as(salon[0]);
			BizInviteSession session = new BizInviteSession(AppHost.app());
			String id = session.publishSalonInvite("t1", salon[1], salon[2], me, null, "").getResult();
			session.salonBidding(0, Float.parseFloat(salon[3]), me, id);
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
	public void pullingUpTheBiddingRankingBringsItsSecondPage() throws Exception {
		synchronized (server.store) {
			alice.addProperty("userBalance", 1000);
		}
		String me = as(ALICE);
		BizInviteSession session = new BizInviteSession(AppHost.app());
		for (int day = 10; day <= 20; day++) {
			String id = session.publishSalonInvite("t1", "S1", "2027-01-" + day, me, null, "").getResult();
			session.salonBidding(0, day, me, id);
		}
		Activity screen = AppHost.show(new Intent(AppHost.app(), BiddingRankingActivity.class).putExtra("citycode", "0755"));
		AppHost.settle(0);
		com.pulltorefresh.library.PullToRefreshListView pull = (com.pulltorefresh.library.PullToRefreshListView) screen.findViewById(R.id.bidding_listview);
		ListView list = pull.getRefreshableView();
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		MyWalletActivityTest.pullUp(pull);
		AppHost.settle(0);
		assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void bobEvaluatesAliceAndThePlaceOnceEach() throws Exception {
		signAll(invite.get("id").getAsString(), ALICE, BOB);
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
	public void theTwoPageRatingKeepsThePersonsRatingBesideThePlaces() throws Exception {
		signAll(invite.get("id").getAsString(), ALICE, BOB);
		Activity rate = AppHost.show(withInvite(AppralseActivity.class));
		ViewSwitcher pages = (ViewSwitcher) rate.findViewById(R.id.viewswitcher);
		((EditText) pages.getChildAt(0).findViewById(R.id.publish_theme_edit)).setText("很准时");
		pages.getChildAt(0).findViewById(R.id.btnFinish).performClick();
		pages.getChildAt(1).findViewById(R.id.btnFinish).performClick();
		AppHost.settle(0);

		assertEquals("评价成功", toast());
		JsonObject[] kept = server.store.table("comment").values().toArray(new JsonObject[0]);
		assertEquals(2, kept.length);
		assertEquals("USER", kept[0].get("type").getAsString());
		assertEquals(alice.get("userId").getAsString(), kept[0].get("toId").getAsString());
		assertEquals("很准时", kept[0].get("content").getAsString());
		assertEquals("SITE", kept[1].get("type").getAsString());
	}

	@Test
	public void onceBothSignedInThePublishersDetailButtonOpensTheRatingOfHisGuest() throws Exception {
		String inviteId = invite.get("id").getAsString();
		signAll(inviteId, ALICE, BOB);
		as(ALICE);
		Activity detail = InviteApplyTest.open(InvitDetailActivity.class, inviteId);
		assertEquals("评价", InviteApplyTest.text(detail, R.id.invit_detail_btnsubmit));
		detail.findViewById(R.id.invit_detail_btnsubmit).performClick();
		Activity choice = AppHost.show(shadowOf(detail).getNextStartedActivity());
		AppHost.settle(0);
		choice.findViewById(R.id.signonelay).performClick();
		AppHost.show(shadowOf(choice).getNextStartedActivity()).findViewById(R.id.btnFinish).performClick();
		AppHost.settle(0);
		assertEquals(bob.getUserId(), server.store.table("comment").values().iterator().next().get("toId").getAsString());
	}

	@Test
	public void thePublisherOfAGroupInvitationEvaluatesEachAttendeeFromTheList() throws Exception {
		AppHost.signIn(server, CAROL, "pwd123", "Carol");
		String group = meeting(BOB, CAROL);
		signAll(group, ALICE, BOB, CAROL);
		as(ALICE);
		Activity choice = AppHost.show(withInvite(AppralseChoiceActivity.class, group));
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
	public void afterASearchAmongTheAttendeesLeavingMultiselectShowsOnlyTheFound() throws Exception {
		AppHost.signIn(server, CAROL, "pwd123", "Carol");
		String group = meeting(BOB, CAROL);
		Activity attendees = AppHost.show(withInvite(EvaluationHim.class, group));
		AppHost.settle(0);
		((EditText) attendees.findViewById(R.id.mine_invitation_search_edit)).setText("Carol");
		attendees.findViewById(R.id.mine_invitation_search_img).performClick();
		AppHost.settle(0);
		attendees.findViewById(R.id.multiselect).performClick();
		attendees.findViewById(R.id.cancle_btn).performClick();

		ListView list = (ListView) attendees.findViewById(R.id.evaluation_him_list);
		int first = list.getHeaderViewsCount();
		assertEquals(1, list.getAdapter().getCount() - first - list.getFooterViewsCount());
		assertEquals("Carol", ((com.dralato.bean.AppointmentBean) list.getAdapter().getItem(first)).getApplicantUser().getUserName());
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
		// Twelve meetings of Alice and Bob; after each Alice evaluates Bob as AppralseTaActivity does.
		for (int i = 1; i <= 12; i++) {
			String inviteId = meeting(BOB);
			signAll(inviteId, BOB, ALICE);
			new BizCommentService(AppHost.app()).saveComment(alice.get("userId").getAsString(), "USER", "评价" + i,
					Collections.singletonMap(bob.getUserId(), bob), "80", "", "2026-12-15 10:00:00", "80", "80", "80", inviteId, false);
		}
		as(BOB);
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
