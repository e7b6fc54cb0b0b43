// Part of the backend's stand-in (see StubServer): share, screenshots, push messages and the background service.
package server;

import static server.StubServer.fail;
import static server.StubServer.ok;

import com.google.gson.JsonObject;

public class MiscMethods {

	public static void register(StubServer s) {
		Store st = s.store;
		// the background service's position of the signed-in user, which the nearby lists read
		s.register("userService", "changeUserPlace", c -> {
			synchronized (st) {
				JsonObject u = c.user(st);
				if (u == null) {
					return fail("TOKEN_INVALID");
				}
				u.addProperty("latitude", Double.parseDouble(c.str("latitude")));
				u.addProperty("longitude", Double.parseDouble(c.str("longitude")));
				return ok(null);
			}
		});
	}
}
