package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.bean.city.LocationBean;
import com.dralato.biz.session.BizInviteSession;
import com.dralato.db.DBUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PublishInvitationActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basetoast_txt)).getText().toString();
	}

	/** Runs the app's work until the condition holds (uploads run on plain threads too), at most five seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			AppHost.settle(50);
		}
	}

	/** Keeps a meeting place in the city where the app last located the user, as the server's place records hold it. */
	static String keepSeller(StubServer server) throws Exception {
		if (SharedPreferenceUtils.getObject(AppHost.app(), "locationbean") == null) {
			AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		}
		LocationBean here = (LocationBean) SharedPreferenceUtils.getObject(AppHost.app(), "locationbean");
		JsonObject s = new JsonObject();
		s.addProperty("sellerId", "s1");
		s.addProperty("sellerName", "咖啡馆");
		s.addProperty("sellerAddress", "一路1号");
		s.addProperty("code", DBUtils.getCityModelByName(here.getCityName()).getCode());
		synchronized (server.store) {
			server.store.table("seller").put("s1", s);
		}
		return "s1";
	}

	/** Signs in a verified user and opens publishing from the home page's entry, as a person does. */
	static Activity openPublish(StubServer server, String phone, String name) throws Exception {
		String userId = AppHost.signIn(server, phone, "pwd123", name).getUserId();
		synchronized (server.store) {
			server.store.table("user").get(userId).addProperty("realName", true);
		}
		keepSeller(server);
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		main.findViewById(R.id.index2_tv_want_to_invite).performClick();
		AppHost.settle(100);
		Activity a = AppHost.show(shadowOf(main).getNextStartedActivity());
		AppHost.settle(100);
		return a;
	}

	/** Theme page and time page as a person fills them; the time is the server's time plus an hour. */
	static void themeAndTime(Activity a, String theme) throws Exception {
		((EditText) a.findViewById(R.id.publish_theme_edit)).setText(theme);
		a.findViewById(R.id.index_iv_find_project).performClick();
		a.findViewById(R.id.publish_theme_next_txt).performClick();
		AppHost.settle(100);
		a.findViewById(R.id.publish_times_next_btn).performClick();
		AppHost.settle(100);
	}

	/** 地点：当前城市的商家列表里选第一个；图片：从相册选一张 */
	static void placeAndPicture(Activity a) throws Exception {
		ListView sellers = (ListView) a.findViewById(R.id.publishaddress_listview);
		sellers.getAdapter().getView(0, null, sellers).findViewById(R.id.seller_item_choice).performClick();
		a.findViewById(R.id.publish_tabaddress_next_btn).performClick();
		a.findViewById(R.id.add_picture_layout).performClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_open_picture).performClick();
		File pic = new File(AppHost.app().getFilesDir(), "p1.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(pic.getAbsolutePath());
		Intent result = new Intent().putStringArrayListExtra("select_result", picked);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, result);
	}

	@Test
	public void publishStoresInviteWithPlaceAndUploadedPictureAndOpensIt() throws Exception {
		Activity a = openPublish(server, "13800000001", "甲");
		themeAndTime(a, "谈项目");
		placeAndPicture(a);
		// 条件：女，本科，有车
		a.findViewById(R.id.publishrequireitemnv_txt).performClick();
		a.findViewById(R.id.publishrequireitemxulithree_txt).performClick();
		TextView car = (TextView) a.findViewById(R.id.publishrequireitechetwo_txt);
		assertEquals("有车", car.getText().toString());
		car.performClick();
		a.findViewById(R.id.publish_require_next_txt).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals("发布成功", toast());
		JsonObject invite;
		synchronized (server.store) {
			invite = server.store.table("invite").values().iterator().next();
			assertEquals("谈项目", invite.get("inviteTitie").getAsString());
			assertEquals("s1", invite.get("sellerId").getAsString());
			assertEquals("released", invite.get("status").getAsString());
			String imageId = invite.getAsJsonArray("inviteImages").get(0).getAsJsonObject().get("imageId").getAsString();
			assertNotNull(server.store.files.get(imageId));
		}
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(InvitDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity shown = AppHost.show(detail);
		AppHost.settle(100);
		assertEquals("性别:女", InviteApplyTest.text(shown, R.id.invit_detail_tv_gender));
		assertEquals("学历:本科", InviteApplyTest.text(shown, R.id.invit_detail_tv_edu));
		assertEquals("资产:有车", InviteApplyTest.text(shown, R.id.invit_detail_tv_resource));
	}

	/** Back on the time page, leaving the time to the other side publishes the invite without a time. */
	@Test
	public void leavingTheTimeToTheOtherSidePublishesNoTime() throws Exception {
		Activity a = openPublish(server, "13800000003", "丙");
		themeAndTime(a, "喝咖啡");
		a.findViewById(R.id.publishtitletofront_btn).performClick();
		a.findViewById(R.id.publish_times_other_btn).performClick();
		ListView sellers = (ListView) a.findViewById(R.id.publishaddress_listview);
		sellers.getAdapter().getView(0, null, sellers).findViewById(R.id.seller_item_choice).performClick();
		a.findViewById(R.id.publish_tabaddress_next_btn).performClick();
		a.findViewById(R.id.publish_require_next_txt).performClick();
		AppHost.settle(100);

		assertEquals("发布成功", toast());
		synchronized (server.store) {
			assertEquals("", server.store.table("invite").values().iterator().next().get("startTime").getAsString());
		}
	}

	/** The picture's upload fails while the server is down: the screen says so, and publishing again uploads it. */
	@Test
	public void aFailedUploadIsReportedAndTheRetryPublishes() throws Exception {
		Activity a = openPublish(server, "13800000004", "丁");
		themeAndTime(a, "看展览");
		placeAndPicture(a);
		server.stop();
		a.findViewById(R.id.publish_require_next_txt).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("上传失败", toast());

		server.start(StubServer.settingsPort(AppHost.app().getAssets().open("settings.properties")));
		a.findViewById(R.id.publish_require_next_txt).performClick();
		waitFor(() -> "发布成功".equals(toast()));
		assertEquals("发布成功", toast());
		synchronized (server.store) {
			JsonObject invite = server.store.table("invite").values().iterator().next();
			assertEquals(1, invite.getAsJsonArray("inviteImages").size());
		}
	}

	@Test
	public void aMissingThemeOrPlaceIsRefused() throws Exception {
		Activity a = openPublish(server, "13800000002", "乙");
		a.findViewById(R.id.publish_theme_next_txt).performClick();
		assertEquals("请输入主题", toast());
		themeAndTime(a, "交朋友");
		a.findViewById(R.id.publish_tabaddress_next_btn).performClick();
		assertEquals("请选择约会地点", toast());
		synchronized (server.store) {
			assertTrue(server.store.table("invite").isEmpty());
		}
	}

	@Test
	public void editingChangesWhatThePublisherAndOthersSee() throws Exception {
		String inviteId = InviteApplyTest.publishAsA(server);
		Activity detail = InviteApplyTest.open(InvitDetailActivity.class, inviteId);
		((com.dralato.ui.base.BaseActivity) detail).getRightView().performClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_rel_middle).performClick();
		Activity edit = AppHost.show(shadowOf(detail).getNextStartedActivity());
		AppHost.settle(100);
		// the theme type changes too: 找项目 to 交朋友
		((EditText) edit.findViewById(R.id.publish_theme_edit)).setText("改成吃饭");
		edit.findViewById(R.id.index_iv_find_friend).performClick();
		edit.findViewById(R.id.publish_theme_next_txt).performClick();
		edit.findViewById(R.id.publish_times_next_btn).performClick();
		edit.findViewById(R.id.publish_tabaddress_next_btn).performClick();
		edit.findViewById(R.id.publish_require_next_txt).performClick();
		AppHost.settle(100);
		assertEquals("修改成功", toast());
		synchronized (server.store) {
			assertEquals("改成吃饭", server.store.table("invite").get(inviteId).get("inviteTitie").getAsString());
			assertEquals("MakeFriends", server.store.table("invite").get(inviteId).get("type").getAsString());
		}
		InviteApplyTest.signInB(server);
		assertEquals("改成吃饭", InviteApplyTest.text(InviteApplyTest.open(AppointmentDetailActivity.class, inviteId),
				R.id.appoint_detail_tv_theme_detail));
		// 别人的发现列表（最新发布）里也是改过的
		assertEquals("改成吃饭", new BizInviteSession(AppHost.app()).getNewestPublish(null, 0, 0, null, null, 10, 1, null, null,
				null, null, null, null).getResult().getList().get(0).getInviteTitie());
	}

}
