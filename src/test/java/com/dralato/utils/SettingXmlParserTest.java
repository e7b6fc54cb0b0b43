package com.dralato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralato.bean.Meeting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingXmlParserTest {

	private static ArrayList<Meeting> parse(String xml) throws Exception {
		return SettingXmlParser.getMettings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void readsEveryMettingWithItsMinutes() throws Exception {
		ArrayList<Meeting> list = parse("<mettings>"
				+ "<metting id=\"1\"><signtimestart>-10</signtimestart><signtimeend>5</signtimeend>"
				+ "<bidtimestart>-20</bidtimestart><bidtimeend>-15</bidtimeend><endsigntime>10</endsigntime></metting>"
				+ "<metting id=\"2\"><signtimestart>-30</signtimestart></metting>"
				+ "</mettings>");
		assertEquals(2, list.size());
		Meeting m = list.get(0);
		assertEquals(1, m.getId());
		assertEquals(-10, m.getSigntimestart());
		assertEquals(5, m.getSigntimeend());
		assertEquals(-20, m.getBidtimestart());
		assertEquals(-15, m.getBidtimeend());
		assertEquals(10, m.getEndsigntime());
		assertEquals(2, list.get(1).getId());
		assertEquals(-30, list.get(1).getSigntimestart());
		assertEquals(0, list.get(1).getEndsigntime());
	}

	@Test
	public void noMettingGivesAnEmptyList() throws Exception {
		assertTrue(parse("<mettings></mettings>").isEmpty());
	}

	@Test(expected = NumberFormatException.class)
	public void aValueThatIsNoNumberFails() throws Exception {
		parse("<mettings><metting id=\"1\"><signtimeend>soon</signtimeend></metting></mettings>");
	}

	@Test
	public void shippedMeetingFileHasDebugAndReleaseRules() throws Exception {
		ArrayList<Meeting> list = SettingXmlParser.getMettings(
				RuntimeEnvironment.getApplication().getAssets().open("meeting.xml"));
		assertEquals(2, list.size());
		assertEquals(1, list.get(0).getId());
		assertEquals(2, list.get(1).getId());
		assertTrue(list.get(1).getSigntimestart() < 0);
	}
}
