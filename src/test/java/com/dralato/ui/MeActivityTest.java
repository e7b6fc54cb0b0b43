package com.dralato.ui;

import static com.dralato.ui.MineActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.context.AppContext;
import com.dralato.utils.YYTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Activity me() throws Exception {
		Activity me = AppHost.show(new Intent(AppHost.app(), MeActivity.class));
		AppHost.settle(100);
		return me;
	}

	@Test
	public void aUserRegisteredByAReferrerSharesTheRegistrationLink() throws Exception {
		server.store.addUser("13800000041", "123456", "推荐人");
		BizUserServiceSession session = new BizUserServiceSession(AppHost.app());
		session.sendVeriCode("13800000042", "REGISTER");
		String code;
		synchronized (server.store) {
			code = server.store.smsCodes.get("13800000042");
		}
		session.register("13800000042", "123456", "新人", code, "13800000041");
		session.login("13800000042", "123456", "", AppContext.PUSH_TYPE, YYTools.LoginType.USER.getType());

		Activity me = me();
		assertEquals("新人", ((TextView) me.findViewById(R.id.userinfoname)).getText().toString());
		View invite = me.findViewById(R.id.mine_info2_rel_invite);
		assertEquals(View.VISIBLE, invite.getVisibility());
		// QQ's stand-in answers onError (no client): the code's failure toast; WeChat's refuses
		// the request (no client) and the code ignores the answer: the sheet closes, nothing shows
		int[] targets = {R.id.shareQQzone, R.id.shareQQ, R.id.shareWX, R.id.sharePYQ};
		String[] toasts = {"分享失败", "分享失败", null, null};
		for (int i = 0; i < targets.length; i++) {
			ShadowToast.reset();
			invite.performClick();
			Dialog sheet = ShadowDialog.getLatestDialog();
			assertTrue(sheet.isShowing());
			sheet.findViewById(targets[i]).performClick();
			AppHost.settle(100);
			assertFalse(sheet.isShowing());
			assertEquals(toasts[i] == null ? 0 : 1, ShadowToast.shownToastCount());
			if (toasts[i] != null) {
				assertEquals(toasts[i], toast());
			}
		}
	}

	@Test
	public void aUserWithoutReferrerHasNoInviteRow() throws Exception {
		AppHost.signIn(server, "13800000043", "123456", "独行");
		assertEquals(View.GONE, me().findViewById(R.id.mine_info2_rel_invite).getVisibility());
	}

	@Test
	public void thePartnerEntryOpensTheBrowserWithTheNumberButNoPassword() throws Exception {
		AppHost.signIn(server, "13800000044", "123456", "伙伴");
		Activity me = me();
		me.findViewById(R.id.mine_info2_rel_yilione).performClick();
		Intent browse = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(AppContext.getInstance().getYILIURL() + "?username=13800000044", browse.getDataString());
	}
}
