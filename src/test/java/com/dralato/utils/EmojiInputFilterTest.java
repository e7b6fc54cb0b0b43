package com.dralato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiInputFilterTest {

	private final EmojiInputFilter filter = new EmojiInputFilter();

	private CharSequence type(String source) {
		return filter.filter(source, 0, source.length(), new SpannableString(""), 0, 0);
	}

	@Test
	public void plainTextIsAccepted() {
		assertNull(type("周末一起喝咖啡 ok!"));
	}

	@Test
	public void emojiIsRefused() {
		assertEquals("", type("\uD83D\uDE00").toString());
	}

	@Test
	public void textWithAnEmojiIsRefusedWhole() {
		assertEquals("", type("喝咖啡\u2615吗").toString());
	}
}
