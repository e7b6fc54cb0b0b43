package com.dralato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyInputFilterTest {

	private final MoneyInputFilter filter = new MoneyInputFilter();

	/** 在dest末尾输入source */
	private CharSequence type(String dest, String source) {
		return filter.filter(source, 0, source.length(), new SpannableString(dest), dest.length(), dest.length());
	}

	@Test
	public void deletingIsLeftAlone() {
		assertNull(filter.filter("", 0, 0, new SpannableString("1.23"), 3, 4));
	}

	@Test
	public void wholeNumbersAreAccepted() {
		assertNull(type("123", "4"));
	}

	@Test
	public void secondDecimalIsAccepted() {
		assertNull(type("1.2", "3"));
	}

	@Test
	public void thirdDecimalIsRefused() {
		assertEquals("", type("1.23", "4").toString());
	}

	@Test
	public void pastedDecimalsAreCutToTwo() {
		assertEquals("3", type("1.2", "34").toString());
	}
}
