package com.dralato.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.dralato.AppHost;
import com.dralato.R;
import com.dralato.ui.MyWalletActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void thePayButtonPaysThroughAlipayUtilsAndTheAnswerReachesTheListener() throws Exception {
		Activity test = AppHost.show(new Intent(AppHost.app(), TestActivity.class));
		test.findViewById(R.id.tofrontbtn).performClick();
		MyWalletActivityTest.waitFor(() -> !ShadowLog.getLogsForTag("AlipayUtils").isEmpty());

		// AlipayUtils logs the answer only once it has a listener to hand it to.
		assertEquals("pay result: resultStatus={6001};memo={用户中途取消};result={}",
				ShadowLog.getLogsForTag("AlipayUtils").get(0).msg);
	}
}
