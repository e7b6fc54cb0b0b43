package com.dralato.litepal.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralato.bean.SalonPwd;
import com.dralato.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSupportTest {

	private static User user(String userId, String userName) {
		User u = new User();
		u.setUserId(userId);
		u.setUserName(userName);
		return u;
	}

	@Test
	public void saveInsertsRowThatWhereFinds() {
		User u = user("u1", "张三");
		u.setValidateCellphone(true);
		u.setFansCount(12);
		u.setLatitude(22.549471);
		assertTrue(u.save());
		assertTrue(u.getId() > 0);
		// 别的条件查不到它
		assertEquals(0, DataSupport.where("userId = ?", "u2").find(User.class).size());

		List<User> found = DataSupport.where("userId = ?", "u1").find(User.class);
		assertEquals(1, found.size());
		User f = found.get(0);
		assertEquals(u.getId(), f.getId());
		assertEquals("张三", f.getUserName());
		assertTrue(f.isValidateCellphone());
		assertEquals(12, f.getFansCount());
		assertEquals(22.549471, f.getLatitude(), 1e-9);
	}

	@Test
	public void saveAgainWritesBackToSameRow() {
		User u = user("u1", "张三");
		u.save();
		u.setUserName("李四");
		u.save();

		List<User> found = DataSupport.where("userId = ?", "u1").find(User.class);
		assertEquals(1, found.size());
		assertEquals("李四", found.get(0).getUserName());
	}

	@Test
	public void updateByIdChangesOnlyThatRow() {
		User a = user("a", "甲");
		a.save();
		User b = user("b", "乙");
		b.save();

		User loaded = DataSupport.where("userId = ?", "a").find(User.class).get(0);
		loaded.setToken("t-123");
		assertEquals(1, loaded.update(loaded.getId()));

		assertEquals("t-123", DataSupport.where("userId = ?", "a").find(User.class).get(0).getToken());
		assertEquals(null, DataSupport.where("userId = ?", "b").find(User.class).get(0).getToken());
	}

	@Test
	public void whereMatchesAllItsParameters() {
		SalonPwd sp = new SalonPwd();
		sp.setUserId("u1");
		sp.setInviteId("i1");
		sp.save();
		SalonPwd other = new SalonPwd();
		other.setUserId("u1");
		other.setInviteId("i2");
		other.save();

		assertEquals(1, DataSupport.where("inviteId=? and userId=?", "i1", "u1").find(SalonPwd.class).size());
		assertEquals(0, DataSupport.where("inviteId=? and userId=?", "i1", "u2").find(SalonPwd.class).size());
		assertEquals(2, DataSupport.where("userId=?", "u1").find(SalonPwd.class).size());
	}
}
