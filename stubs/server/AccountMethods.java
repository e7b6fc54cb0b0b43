// Part of the backend's stand-in (see StubServer): sign-up, SMS codes and sign-in.
package server;

import static server.StubServer.fail;
import static server.StubServer.ok;

import com.google.gson.JsonObject;

import java.util.Random;

public class AccountMethods {

	private static final Random RANDOM = new Random();

	public static void register(StubServer s) {
		Store st = s.store;
		// Stands in for the SMS gateway too: the code is made at random and printed.
		s.register("smsService", "sendVeriCode", c -> {
			String phone = c.str("cellphone");
			String type = c.str("veriType");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			synchronized (st) {
				// a code to register or bind needs a free number, a code to reset a known one
				JsonObject owner = st.userByPhone(phone);
				if (owner != null && ("REGISTERVERICODE".equals(type) || "BINDCELLPHONE".equals(type))) {
					return fail("CELLPHONE_EXIST");
				}
				if (owner == null && "RESETVERICODE".equals(type)) {
					return fail("USER_NOT_EXIST");
				}
				st.smsCodes.put(phone, code);
			}
			System.out.println("SMS to " + phone + ": " + code);
			return ok(null);
		});
		// the app goes on only when the result is "true"
		s.register("userService", "checkReferrerUser", c -> ok(String.valueOf(st.userByPhone(c.str("mobile")) != null)));
		s.register("userService", "register", c -> {
			String phone = c.str("accountNo");
			synchronized (st) {
				if (!c.str("veriCode").equals(st.smsCodes.get(phone))) {
					return fail("VERICODE_ERROR");
				}
				if (st.userByPhone(phone) != null) {
					return fail("CELLPHONE_EXIST");
				}
				String referee = c.str("referee");
				if (referee != null && !referee.isEmpty() && st.userByPhone(referee) == null) {
					return fail("USER_NOT_EXIST");
				}
				st.smsCodes.remove(phone);
				JsonObject u = st.addUser(phone, c.str("password"), c.str("userName"));
				if (referee != null && !referee.isEmpty()) {
					u.addProperty("referrer", referee);
				}
				JsonObject signedIn = u.deepCopy();
				signedIn.addProperty("token", st.signIn(u));
				return ok(signedIn);
			}
		});
		s.register("userService", "login", c -> {
			synchronized (st) {
				JsonObject u = st.userByPhone(c.str("accountNo"));
				if (u == null) {
					return fail("USER_NOT_EXIST");
				}
				if (!u.get("password").getAsString().equals(c.str("password"))) {
					return fail("PASSWORD_ERROR");
				}
				JsonObject signedIn = u.deepCopy();
				signedIn.addProperty("token", st.signIn(u));
				return ok(signedIn);
			}
		});
		// asked right after a login: whether the user is a net seller or above (the user record's netSellerAbove)
		s.register("inviteService", "validateNetSeller", c -> {
			synchronized (st) {
				JsonObject u = st.userByPhone(c.str("cellphone"));
				return u == null ? fail("USER_NOT_EXIST") : ok(u.has("netSellerAbove") && u.get("netSellerAbove").getAsBoolean());
			}
		});
		s.register("userService", "resetPwd", c -> {
			String phone = c.str("accountNo");
			synchronized (st) {
				JsonObject u = st.userByPhone(phone);
				if (u == null) {
					return fail("USER_NOT_EXIST");
				}
				if (!checkCode(st, phone, c.str("veriCode"))) {
					return fail("VERICODE_ERROR");
				}
				u.addProperty("password", c.str("password"));
				return ok(null);
			}
		});
		s.register("userService", "changePwd", c -> {
			synchronized (st) {
				JsonObject u = c.user(st);
				if (u == null) {
					return fail("TOKEN_INVALID");
				}
				if (!u.get("password").getAsString().equals(c.str("oldPassword"))) {
					return fail("PASSWORD_ERROR");
				}
				u.addProperty("password", c.str("newPassword"));
				return ok(null);
			}
		});
		// binds a number to the signed-in user, or changes the bound one
		s.register("userService", "bundlingCellphone", c -> {
			String phone = c.str("accountNo");
			synchronized (st) {
				JsonObject u = c.user(st);
				if (u == null) {
					return fail("TOKEN_INVALID");
				}
				JsonObject owner = st.userByPhone(phone);
				if (owner != null && owner != u) {
					return fail("CELLPHONE_EXIST");
				}
				if (!checkCode(st, phone, c.str("veriCode"))) {
					return fail("VERICODE_ERROR");
				}
				u.addProperty("cellphone", phone);
				u.addProperty("validateCellphone", true);
				return ok(null);
			}
		});
		s.register("userService", "updatePermission", c -> {
			synchronized (st) {
				JsonObject u = c.user(st);
				if (u == null) {
					return fail("TOKEN_INVALID");
				}
				u.addProperty("permissionType", c.str("permissionType"));
				return ok(null);
			}
		});
		// the device that pushes for this user reach
		s.register("userService", "changeChannelId", c -> {
			synchronized (st) {
				JsonObject u = c.user(st);
				if (u == null) {
					return fail("TOKEN_INVALID");
				}
				u.addProperty("channelId", c.str("channelId"));
				u.addProperty("deviceType", c.str("deviceType"));
				return ok(null);
			}
		});
		s.register("feedbackService", "save", c -> {
			synchronized (st) {
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				JsonObject f = new JsonObject();
				f.addProperty("id", st.newId());
				f.addProperty("userId", c.userId);
				f.addProperty("content", c.str("content"));
				f.addProperty("createTime", System.currentTimeMillis());
				st.table("feedback").put(f.get("id").getAsString(), f);
				return ok(null);
			}
		});
	}

	/** Whether the code is the one last sent to the phone; a right code is used up. Callers hold the store. */
	private static boolean checkCode(Store st, String phone, String code) {
		if (code == null || !code.equals(st.smsCodes.get(phone))) {
			return false;
		}
		st.smsCodes.remove(phone);
		return true;
	}
}
