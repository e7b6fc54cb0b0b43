package com.dralato.ui;

import static com.dralato.ui.MineActivityTest.fill;
import static com.dralato.ui.MineActivityTest.open;
import static com.dralato.ui.MineActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.biz.session.BizUserServiceSession;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserEditBaseMessageTest {

	/** The device's media store, holding the pictures that the test put on the device's storage. */
	public static class DeviceImages extends ContentProvider {
		static final List<String> PATHS = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String p : PATHS) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Puts pictures on the device's storage, where the media store lists them. */
	static void picturesOnDevice(int count) throws Exception {
		DeviceImages.PATHS.clear();
		for (int i = 0; i < count; i++) {
			File f = new File(AppHost.app().getExternalFilesDir(null), "photo" + i + ".png");
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			DeviceImages.PATHS.add(f.getAbsolutePath());
		}
		Robolectric.setupContentProvider(DeviceImages.class, "media");
	}

	/** Picks pictures on MultiImageSelectorActivity (started by `from`) and hands the result back. */
	static void pick(Activity from, int... positions) throws Exception {
		Intent started = shadowOf(from).getNextStartedActivity();
		Activity selector = AppHost.show(started);
		AppHost.settle(100);
		GridView grid = (GridView) selector.findViewById(R.id.image_grid);
		for (int p : positions) {
			grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
		}
		if (!selector.isFinishing()) {
			selector.findViewById(R.id.commit).performClick();
		}
		shadowOf(from).receiveResult(started, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
	}

	/** Runs the main looper until the condition holds (uploads run on AsyncTask's threads). */
	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			AppHost.settle(50);
		}
		AppHost.settle(1500);
	}

	/** Takes the photo as the device's camera app does, then clips it on ClipPictureActivity. */
	static void photographAndClip(Activity from) throws Exception {
		Intent camera = shadowOf(from).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(from).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent clipping = shadowOf(from).getNextStartedActivity();
		Activity clip = AppHost.show(clipping);
		clip.findViewById(R.id.clip_complte).performClick();
		waitFor(() -> clip.isFinishing());
		shadowOf(from).receiveResult(clipping, shadowOf(clip).getResultCode(), null);
	}

	/** The device has a camera app. */
	static void cameraOnDevice() {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.android.camera";
		camera.activityInfo.name = "com.android.camera.Camera";
		shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				camera);
	}

	private static void saveDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.base_msg_edit_save).performClick();
	}

	private JsonObject user(String id) {
		synchronized (server.store) {
			return server.store.table("user").get(id).deepCopy();
		}
	}

	@Test
	public void portraitBaseInformationAndIndustriesAreSavedAndShownWhenMineReopens() throws Exception {
		String id = AppHost.signIn(server, "13800000011", "123456", "王五").getUserId();
		cameraOnDevice();
		Activity mine = AppHost.show(new Intent(AppHost.app(), MineActivity.class));
		AppHost.settle(100);
		Activity edit = open(mine, R.id.mine_info_tv_modify_base_info);

		edit.findViewById(R.id.rel_head_portrait).performClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_open_photograph)
				.performClick();
		photographAndClip(edit);
		edit.findViewById(R.id.rel_sex).performClick();
		saveDialog();
		edit.findViewById(R.id.rel_birthday).performClick();
		saveDialog();
		edit.findViewById(R.id.rel_native_place).performClick();
		saveDialog();
		edit.findViewById(R.id.job_edit).requestFocus();
		fill(edit, R.id.job_edit, "设计师");

		Activity select = open(edit, R.id.rel_present_industry);
		AppHost.settle(100);
		AbsListView rows = (AbsListView) select.findViewById(R.id.si_listview).getClass()
				.getMethod("getRefreshableView").invoke(select.findViewById(R.id.si_listview));
		rows.performItemClick(null, 1, 1);
		select.finish();
		shadowOf(edit).receiveResult(new Intent(edit, SelectIndustryActivity.class), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());

		Activity interested = open(edit, R.id.rel_interested_industry);
		AppHost.settle(100);
		GridView grid = (GridView) interested.findViewById(R.id.industry_gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.industry_btn).performClick();
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.industry_btn).performClick();
		interested.findViewById(R.id.retrievepwd_commit).performClick();
		shadowOf(edit).receiveResult(new Intent(edit, InterestedIndustryActivity.class), shadowOf(interested).getResultCode(),
				shadowOf(interested).getResultIntent());

		edit.findViewById(R.id.retrievepwd_commit).performClick();
		waitFor(() -> user(id).has("occupation"));
		JsonObject u = user(id);
		assertEquals("MALE", u.get("sex").getAsString());
		assertEquals("设计师", u.get("occupation").getAsString());
		assertTrue(server.store.files.containsKey(u.get("portrait").getAsString()));
		assertEquals(2, u.getAsJsonArray("interestedIndustry").size());

		Activity again = AppHost.show(new Intent(AppHost.app(), MineActivity.class));
		AppHost.settle(100);
		assertEquals(u.getAsJsonObject("currentProfession").get("name").getAsString(),
				((TextView) again.findViewById(R.id.mine_info_present_industry)).getText().toString());
		assertEquals("设计师", ((TextView) again.findViewById(R.id.mine_info_tv_job)).getText().toString());
	}

	/** A user whose profile and head the server keeps renames from the 我的 tab's path: the tab shows the name at once. */
	@Test
	public void aNewNameWithoutANewHeadIsSavedBeforeTheMineTabReadsIt() throws Exception {
		String id = AppHost.signIn(server, "13800000013", "123456", "孙七").getUserId();
		BizUserServiceSession session = new BizUserServiceSession(AppHost.app());
		String p = session.getProfessionList(1, 10).getResult().getList().get(0).getId();
		session.updateEssentialInformation(id, "孙七", "MALE", "1990-05-01 00:00:00", "广东 深圳", "设计师", "", "head.png", p, p);
		SalonDetailTest.login("13800000013", "123456");
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		main.findViewById(R.id.activity_main2_rb_mine).performClick();
		AppHost.settle(100);
		Activity mine = open(main, R.id.userinfo_layout);
		AppHost.settle(100);
		Activity edit = open(mine, R.id.mine_info_tv_modify_base_info);
		edit.findViewById(R.id.name_edit).requestFocus();
		fill(edit, R.id.name_edit, "孙八");
		edit.findViewById(R.id.retrievepwd_commit).performClick();
		AppHost.settle(100);
		assertEquals("孙八", user(id).get("userName").getAsString());
		assertEquals("孙八", ((TextView) main.findViewById(R.id.userinfoname)).getText().toString());
	}

	@Test
	public void withoutAPortraitTheBaseInformationIsRefused() throws Exception {
		String id = AppHost.signIn(server, "13800000012", "123456", "赵六").getUserId();
		Activity edit = AppHost.show(new Intent(AppHost.app(), UserEditBaseMessage.class));
		edit.findViewById(R.id.retrievepwd_commit).performClick();
		AppHost.settle(100);
		assertEquals("请选择头像", toast());
		assertFalse(user(id).has("occupation"));
	}
}
