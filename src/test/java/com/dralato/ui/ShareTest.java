package com.dralato.ui;

import static com.dralato.ui.LoginActivityTest.login;
import static com.dralato.ui.LoginActivityTest.loginScreen;
import static com.dralato.ui.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;

import com.dralato.AppHost;
import com.dralato.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theMineTabsInviteRowSharesToQZoneAndWeChatMomentsAsTheClientsAnswer() throws Exception {
		server.store.addUser("13800000001", "abc123", "张三");
		Activity login = login(loginScreen(), "13800000001", "abc123");
		Activity main = AppHost.show(new Intent(login, MainActivity2.class));
		((RadioGroup) main.findViewById(R.id.activity_main2_tabs)).check(R.id.activity_main2_rb_mine);
		AppHost.settle(100);

		// no QQ client is here: the QZone share ends in the code's error toast
		assertTrue(main.findViewById(R.id.mine_info2_rel_invite).isShown());
		main.findViewById(R.id.mine_info2_rel_invite).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.shareQQzone).performClick();
		AppHost.settle(100);
		assertEquals("分享失败", toast());

		// nor a WeChat client: the request is refused and the code shows nothing more
		ShadowToast.reset();
		main.findViewById(R.id.mine_info2_rel_invite).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.sharePYQ).performClick();
		AppHost.settle(100);
		assertFalse(sheet.isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void anInvitationsDetailSharesToWeiboAsTheMissingClientAnswers() throws Exception {
		String inviteId = InviteApplyTest.publishAsA(server);
		InviteApplyTest.signInB(server);
		Activity detail = InviteApplyTest.open(InvitDetailActivity.class, inviteId);

		// the title's menu offers the share among its rows
		((InvitDetailActivity) detail).getRightView().performClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.popview_shard).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.shareWeiBo).performClick();
		AppHost.settle(100);
		assertEquals("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", toast());
		assertFalse(sheet.isShowing());
	}
}
