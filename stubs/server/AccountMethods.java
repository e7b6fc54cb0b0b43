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
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			synchronized (st) {
				st.smsCodes.put(phone, code);
			}
			System.out.println("SMS to " + phone + ": " + code);
			return ok(null);
		});
		s.register("userService", "checkReferrerUser", c -> st.userByPhone(c.str("mobile")) == null
				? fail("USER_NOT_EXIST") : ok(null));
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
				return ok(u);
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
	}
}
