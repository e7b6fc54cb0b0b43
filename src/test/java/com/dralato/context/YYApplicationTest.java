package com.dralato.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YYApplicationTest {

	@Test
	public void manifestApplicationStartsAndHandsOutServerAddresses() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof YYApplication);
		assertSame(RuntimeEnvironment.getApplication(), YYApplication.getContext());
		assertEquals("http://127.0.0.1:18765/api", AppContext.getInstance().getHttpServerAddr("SSO"));
		assertEquals("http://127.0.0.1:18765/upload/", AppContext.getInstance().getHttpServerAddr("UPLOAD"));
	}
}
