package com.dralato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralato.AppHost;
import com.dralato.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the screen that the view starts when clicked, as the system would. */
	static Activity open(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		return AppHost.show(shadowOf(from).getNextStartedActivity());
	}

	static void fill(Activity a, int viewId, String text) {
		((EditText) a.findViewById(viewId)).setText(text);
	}

	/** The text of the latest toast, which BaseToast shows in its own view. */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basetoast_txt)).getText().toString();
	}

	private JsonObject user(String id) {
		synchronized (server.store) {
			return server.store.table("user").get(id);
		}
	}

	@Test
	public void introductionEducationAndWorkAreSavedAndShownWhenTheScreenReopens() throws Exception {
		String id = AppHost.signIn(server, "13800000001", "123456", "张三").getUserId();
		Activity main = AppHost.show(new Intent(AppHost.app(), MainActivity2.class));
		AppHost.settle(100);
		((android.widget.RadioButton) main.findViewById(R.id.activity_main2_rb_mine)).performClick();
		AppHost.settle(100);
		assertEquals("张三", ((TextView) main.findViewById(R.id.userinfoname)).getText().toString());
		Activity mine = open(main, R.id.userinfo_layout);
		AppHost.settle(100);
		assertEquals("张三", ((TextView) mine.findViewById(R.id.mine_info_tv_user_name)).getText().toString());

		Activity intro = open(mine, R.id.mine_info_tv_modify_self_myself);
		fill(intro, R.id.self_introduction_edit, "喜欢喝茶，也喜欢读书和旅行");
		intro.findViewById(R.id.retrievepwd_commit).performClick();
		AppHost.settle(100);
		Activity edu = open(mine, R.id.mine_info_tv_add_edu);
		fill(edu, R.id.school_edit, "本科");
		fill(edu, R.id.school_name_edit, "深圳大学");
		fill(edu, R.id.start_end_time_edit, "2010~2014");
		edu.findViewById(R.id.retrievepwd_commit).performClick();
		AppHost.settle(100);
		Activity work = open(mine, R.id.mine_info_tv_add_work_exp);
		fill(work, R.id.school_edit, "某科技公司");
		fill(work, R.id.school_name_edit, "工程师");
		work.findViewById(R.id.retrievepwd_commit).performClick();
		AppHost.settle(100);
		assertEquals("喜欢喝茶，也喜欢读书和旅行", user(id).get("introduce").getAsString());

		Activity again = AppHost.show(new Intent(AppHost.app(), MineActivity.class));
		AppHost.settle(100);
		assertEquals("喜欢喝茶，也喜欢读书和旅行",
				((TextView) again.findViewById(R.id.mine_info_tv_self_introduce)).getText().toString());
		ListView eduList = (ListView) again.findViewById(R.id.mine_info_education_listview);
		assertEquals(1, eduList.getAdapter().getCount());
		assertEquals(1, ((ListView) again.findViewById(R.id.mine_info_work_exp_listview)).getAdapter().getCount());

		// 修改学历：编辑模式下点行打开编辑
		again.findViewById(R.id.mine_info_tv_modify_assets).performClick();
		eduList.performItemClick(eduList.getAdapter().getView(0, null, eduList), 0, 0);
		Activity editEdu = AppHost.show(shadowOf(again).getNextStartedActivity());
		fill(editEdu, R.id.school_name_edit, "清华大学");
		editEdu.findViewById(R.id.retrievepwd_commit).performClick();
		AppHost.settle(100);
		assertEquals("清华大学", user(id).getAsJsonArray("userEducations").get(0).getAsJsonObject().get("schoolName").getAsString());

		// 删除学历：编辑模式下点行上的删除
		eduList.getAdapter().getView(0, null, eduList).findViewById(R.id.item_userinfo_iv_delete).performClick();
		AppHost.settle(100);
		assertEquals(0, user(id).getAsJsonArray("userEducations").size());
		assertEquals(0, eduList.getAdapter().getCount());
	}

	@Test
	public void aLongPressOnTheHeadPicksClipsUploadsAndSavesThePortrait() throws Exception {
		String id = AppHost.signIn(server, "13800000003", "123456", "王五").getUserId();
		UserEditBaseMessageTest.picturesOnDevice(1);
		Activity mine = AppHost.show(new Intent(AppHost.app(), MineActivity.class));
		AppHost.settle(100);
		mine.findViewById(R.id.userinfoLogo).performLongClick();
		shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_open_picture)
				.performClick();
		UserEditBaseMessageTest.pick(mine, 0);
		Intent clipping = shadowOf(mine).getNextStartedActivity();
		Activity clip = AppHost.show(clipping);
		clip.findViewById(R.id.clip_complte).performClick();
		UserEditBaseMessageTest.waitFor(() -> clip.isFinishing());
		shadowOf(mine).receiveResult(clipping, shadowOf(clip).getResultCode(), null);
		UserEditBaseMessageTest.waitFor(() -> user(id).has("portrait"));
		assertTrue(server.store.files.containsKey(user(id).get("portrait").getAsString()));
		assertEquals(AppHost.app().getString(R.string.toast_modify_user_head_success), toast());
	}

	/** Without a connection the profile is not loaded; its editor still opens. */
	@Test
	public void theBaseInformationEditorOpensWhenTheProfileCouldNotBeLoaded() throws Exception {
		AppHost.signIn(server, "13800000004", "123456", "赵六");
		server.stop();
		Activity mine = AppHost.show(new Intent(AppHost.app(), MineActivity.class));
		AppHost.settle(100);
		Activity edit = open(mine, R.id.mine_info_tv_modify_base_info);
		assertEquals(UserEditBaseMessage.class, edit.getClass());
	}

	@Test
	public void aTooShortIntroductionIsRefusedAndNotSent() throws Exception {
		String id = AppHost.signIn(server, "13800000002", "123456", "李四").getUserId();
		Activity intro = AppHost.show(new Intent(AppHost.app(), SelfIntroduction.class));
		fill(intro, R.id.self_introduction_edit, "太短了");
		intro.findViewById(R.id.retrievepwd_commit).performClick();
		AppHost.settle(100);
		assertEquals("自我介绍内容需要10-200字", toast());
		assertFalse(user(id).has("introduce"));
	}
}
