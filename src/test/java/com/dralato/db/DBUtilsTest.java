package com.dralato.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralato.bean.User;
import com.dralato.bean.city.CityModel;
import com.dralato.bean.city.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

	private static List<String> names(List<CityModel> cities) {
		List<String> names = new ArrayList<String>();
		for (CityModel c : cities) {
			names.add(c.getCityName());
		}
		return names;
	}

	@Test
	public void cityNameGivesCodeAndSortLetter() {
		assertEquals("440300", DBUtils.getCodeByCityName("深圳市"));
		CityModel beijing = DBUtils.getCityModelByName("北京市");
		assertEquals("110100", beijing.getCode());
		assertEquals("B", beijing.getNameSort());
		assertNull(DBUtils.getCityModelByName("火星市"));
		assertNull(DBUtils.getCodeByCityName("火星市"));
	}

	@Test
	public void citiesGroupBySortLetterAndProvince() {
		List<String> sorts = DBUtils.getAllCityNameSort();
		assertTrue(sorts.contains("S"));
		assertEquals(new ArrayList<String>(new java.util.TreeSet<String>(sorts)), sorts);
		List<String> s = names(DBUtils.getCityByNameSort("S"));
		assertTrue(s.containsAll(Arrays.asList("上海市", "深圳市", "苏州市")));
		assertTrue(!s.contains("北京市"));

		String guangdong = null;
		for (Region r : DBUtils.getProvinces()) {
			if (r.getName().equals("广东省")) {
				guangdong = r.getCode();
			}
		}
		assertEquals("440000", guangdong);
		List<String> gd = new ArrayList<String>();
		for (Region r : DBUtils.getCitiesByProvince(guangdong)) {
			gd.add(r.getName());
		}
		assertTrue(gd.containsAll(Arrays.asList("广州市", "深圳市")));
		assertTrue(!gd.contains("北京市"));
	}

	@Test
	public void searchMatchesNameOrPinyin() {
		assertEquals(Arrays.asList("深圳市"), names(DBUtils.search("深")));
		List<String> shen = names(DBUtils.search("Shen"));
		assertTrue(shen.containsAll(Arrays.asList("深圳市", "沈阳市")));
		assertEquals(0, DBUtils.search("火星").size());
	}

	@Test
	public void historyKeepsEachCityOnceNewestFirst() throws Exception {
		DBUtils.insertSelectCityForHistory("北京市");
		Thread.sleep(5);
		DBUtils.insertSelectCityForHistory("上海市");
		Thread.sleep(5);
		DBUtils.insertSelectCityForHistory("北京市");

		List<CityModel> history = DBUtils.getSelectCityHistory();
		assertEquals(Arrays.asList("北京市", "上海市"), names(history));
		assertEquals("110100", history.get(0).getCode());
	}

	private static User user(String userId, String userName, String initial) {
		User u = new User();
		u.setUserId(userId);
		u.setUserName(userName);
		u.setInitial(initial);
		return u;
	}

	@Test
	public void followedUsersAndFansAreCachedApart() {
		DBUtils.saveFoucsUsers(Arrays.asList(user("f1", "波波", "B"), user("f2", "阿明", "A")));
		DBUtils.saveFansUsers(Arrays.asList(user("f3", "陈晨", "C")));

		List<User> foucs = DBUtils.getAllUser(0, null);
		assertEquals(2, foucs.size());
		// 按首字母排序
		assertEquals("f2", foucs.get(0).getUserId());
		assertEquals("f1", foucs.get(1).getUserId());
		assertEquals(1, DBUtils.getAllUser(1, null).size());
		assertEquals("f1", DBUtils.getAllUser(0, "波").get(0).getUserId());
		assertEquals(1, DBUtils.getAllUser(0, "波").size());
		// 当前用户表不受影响
		assertNull(YYDBManager.getInstance().getUserByUid("f1"));

		DBUtils.deleteAllFoucsUser();
		assertEquals(0, DBUtils.getAllUser(0, null).size());
		assertEquals(1, DBUtils.getAllUser(1, null).size());
	}
}
