package com.dralato.ui;

import static com.dralato.ui.UserEditBaseMessageTest.pick;
import static com.dralato.ui.UserEditBaseMessageTest.picturesOnDevice;
import static com.dralato.ui.UserEditBaseMessageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.dralato.AppHost;
import com.dralato.R;
import com.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineAlbumPhotoActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private int storedPhotos() {
		synchronized (server.store) {
			return server.store.table("photo").size();
		}
	}

	private static GridView grid(Activity a) {
		return ((PullToRefreshGridView) a.findViewById(R.id.album_photo_gridview)).getRefreshableView();
	}

	/** Opens the title bar's menu and taps one of its entries. */
	private static void menu(MineAlbumPhotoActivity album, int entry) {
		album.getRightView().performClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	@Test
	public void picturesAreUploadedPreviewedDeletedAndShownToOthers() throws Exception {
		String owner = AppHost.signIn(server, "13800000021", "123456", "相册主人").getUserId();
		picturesOnDevice(2);
		MineAlbumPhotoActivity album = (MineAlbumPhotoActivity) AppHost.show(new Intent(AppHost.app(),
				MineAlbumPhotoActivity.class));
		AppHost.settle(100);
		menu(album, R.id.popview_save);
		pick(album, 0, 1);
		waitFor(() -> storedPhotos() == 2 && grid(album).getAdapter() != null && grid(album).getAdapter().getCount() == 2);
		assertEquals(2, grid(album).getAdapter().getCount());

		GridView photos = grid(album);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Activity preview = AppHost.show(shadowOf(album).getNextStartedActivity());
		assertEquals(2, ((ViewPager) preview.findViewById(R.id.preview_pager)).getAdapter().getCount());

		menu(album, R.id.popview_sweep);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		album.findViewById(R.id.photolist_photo_lin_delete).performClick();
		AppHost.settle(100);
		assertEquals(1, storedPhotos());
		assertEquals(1, photos.getAdapter().getCount());

		AppHost.signIn(server, "13800000022", "123456", "访客");
		Activity others = AppHost.show(new Intent(AppHost.app(), UserAlbumPhotoActivity.class).putExtra("userId", owner));
		AppHost.settle(100);
		assertEquals(1, grid(others).getAdapter().getCount());
		assertTrue(server.store.files.size() >= 2);
	}

	/** A photo taken while the system rebuilt the album screen (as it may while the camera is open) is the one previewed. */
	@Test
	public void aPhotoTakenWhileTheScreenWasRebuiltIsPreviewed() throws Exception {
		AppHost.signIn(server, "13800000023", "123456", "相册主人");
		UserEditBaseMessageTest.cameraOnDevice();
		ActivityController<MineAlbumPhotoActivity> screen = Robolectric.buildActivity(MineAlbumPhotoActivity.class).setup();
		AppHost.settle(100);
		menu(screen.get(), R.id.popview_shard);
		Intent camera = shadowOf(screen.get()).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		screen.recreate();
		MineAlbumPhotoActivity album = screen.get();
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> shadowOf(album).peekNextStartedActivity() != null);

		Bundle preview = shadowOf(album).getNextStartedActivity().getBundleExtra("b");
		assertEquals("file://" + output.getPath(), preview.getStringArrayList("imglist").get(0));
	}
}
