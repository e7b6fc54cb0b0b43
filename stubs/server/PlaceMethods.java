// Part of the backend's stand-in (see StubServer): places, sellers, nearby map and city.
// Registers: sellerService.getSellerList, getConferenceRoomList, getSeller, getConferenceRoom;
// inviteService.getVicinity, getVicinitySatoriCount; userService.saveUserCityCode.
// Tables:
// - "seller", by sellerId, as SellerBean JSON (sellerId, sellerName, sellerAddress, latitude, longitude,
//   score, sellerScore, minConsume, businessHours, produces, logoImages, majorImages,
//   conferenceTimes [{id, timeStr, canBeUsed}], ...), and beside them "code" (the code of the seller's
//   city, as the app sends it under "code") and "conferenceRoom" (true for a salon venue: the
//   conference-room methods list those, the seller methods the others). A place's comments are the
//   "comment" records of type SITE whose parentId is the sellerId (see MeetingMethods); the answers count
//   them as "commentCount".
// - "invite" (see InviteMethods): the nearby methods read its open invitations; a salon that holds a
//   venue's slot keeps "sellerId", "day" and "conferenceTimeId" as publishSalonInvite sends them.
// - "user": saveUserCityCode keeps the chosen city's code as "cityCode".
package server;

import static server.StubServer.distance;
import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PlaceMethods {

	public static void register(StubServer s) {
		Store st = s.store;
		// 会面地点：当前城市的商家，关键字过滤名字或地址，由近到远分页
		s.register("sellerService", "getSellerList", c -> c.userId == null ? fail("TOKEN_INVALID")
				: ok(page(sellers(st, c, false), c)));
		// 会场：当前城市的会场，由近到远分页；当天已被沙龙占用的时间段不可选
		s.register("sellerService", "getConferenceRoomList", c -> {
			if (c.userId == null) {
				return fail("TOKEN_INVALID");
			}
			List<JsonObject> rooms = sellers(st, c, true);
			synchronized (st) {
				for (JsonObject room : rooms) {
					for (JsonElement e : room.getAsJsonArray("conferenceTimes")) {
						JsonObject slot = e.getAsJsonObject();
						if (taken(st, str(room, "sellerId"), c.str("day"), str(slot, "id"))) {
							slot.addProperty("canBeUsed", false);
						}
					}
				}
			}
			return ok(page(rooms, c));
		});
		s.register("sellerService", "getSeller", c -> seller(st, c.str("sellerId"), false));
		s.register("sellerService", "getConferenceRoom", c -> seller(st, c.str("sellerId"), true));

		// 附近：当前城市里地点在satori公里内的公开邀约，由近到远
		s.register("inviteService", "getVicinity", c -> {
			if (c.userId == null) {
				return fail("TOKEN_INVALID");
			}
			List<JsonObject> near = vicinity(st, c);
			return ok(page(near, 1, Math.max(near.size(), 1)));
		});
		s.register("inviteService", "getVicinitySatoriCount", c -> c.userId == null ? fail("TOKEN_INVALID")
				: ok(String.valueOf(vicinity(st, c).size())));

		// 选择的城市记在用户上
		s.register("userService", "saveUserCityCode", c -> {
			synchronized (st) {
				JsonObject u = c.user(st);
				if (u == null) {
					return fail("TOKEN_INVALID");
				}
				u.addProperty("cityCode", c.str("code"));
				return ok(c.str("code"));
			}
		});
	}

	/** 商家或会场（rooms）：城市编码相同（没给编码时不限），名字或地址含关键字，带距离，由近到远 */
	private static List<JsonObject> sellers(Store st, StubServer.Call c, boolean rooms) {
		String code = c.str("code");
		String kw = c.str("keyword");
		double lat = num(c.params, "latitude");
		double lon = num(c.params, "longitude");
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject r : st.table("seller").values()) {
				if (isRoom(r) != rooms || !empty(code) && !code.equals(str(r, "code"))
						|| !empty(kw) && !str(r, "sellerName").contains(kw) && !str(r, "sellerAddress").contains(kw)) {
					continue;
				}
				JsonObject v = answer(st, r);
				v.addProperty("distance", Math.round(distance(lat, lon, v)));
				found.add(v);
			}
		}
		found.sort(Comparator.comparingDouble((JsonObject v) -> v.get("distance").getAsDouble()));
		return found;
	}

	/** 一个商家或会场的详情 */
	private static Object seller(Store st, String sellerId, boolean room) {
		synchronized (st) {
			JsonObject r = sellerId == null ? null : st.table("seller").get(sellerId);
			return r == null || isRoom(r) != room ? fail("SELLER_NOT_EXIST") : ok(answer(st, r));
		}
	}

	/** 答给app的商家：记录的副本，列表字段没有时为空列表（app直接读它们）；评论数是它的SITE评论数 */
	private static JsonObject answer(Store st, JsonObject r) {
		JsonObject v = r.deepCopy();
		int comments = 0;
		for (JsonObject m : st.table("comment").values()) {
			if ("SITE".equals(str(m, "type")) && str(r, "sellerId").equals(str(m, "parentId"))) {
				comments++;
			}
		}
		v.addProperty("commentCount", comments);
		for (String list : new String[] { "produces", "logoImages", "majorImages", "conferenceTimes" }) {
			if (!v.has(list) || !v.get(list).isJsonArray()) {
				v.add(list, new JsonArray());
			}
		}
		return v;
	}

	/** 会场的这个时间段在这一天是否已被没取消的沙龙占用 */
	private static boolean taken(Store st, String sellerId, String day, String slotId) {
		for (JsonObject i : st.table("invite").values()) {
			if (sellerId.equals(str(i, "sellerId")) && str(i, "day").equals(day == null ? "" : day)
					&& str(i, "conferenceTimeId").equals(slotId) && !"cancel".equals(str(i, "status"))) {
				return true;
			}
		}
		return false;
	}

	/** 附近的邀约：已发布，城市编码相同（没给编码时不限），地点离(latitude, longitude)不超过satori公里 */
	private static List<JsonObject> vicinity(Store st, StubServer.Call c) {
		String code = c.str("code");
		double lat = num(c.params, "latitude");
		double lon = num(c.params, "longitude");
		double radius = num(c.params, "satori") * 1000;
		List<JsonObject> near = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject i : st.table("invite").values()) {
				String status = str(i, "status");
				if (!"released".equals(status) && !"special".equals(status)
						|| !empty(code) && !code.equals(str(i, "code"))) {
					continue;
				}
				JsonObject seller = st.table("seller").get(str(i, "sellerId"));
				if (seller == null && i.has("seller") && i.get("seller").isJsonObject()) {
					seller = i.getAsJsonObject("seller");
				}
				if (seller == null) {
					continue;
				}
				double d = distance(lat, lon, seller);
				if (d > radius) {
					continue;
				}
				// 发布者不带密码；没填性别时为空（app直接比较它）
				JsonObject v = i.deepCopy();
				v.add("seller", answer(st, seller));
				JsonObject user = st.table("user").get(str(i, "userId"));
				if (user != null) {
					user = user.deepCopy();
					user.remove("password");
					if (!user.has("sex")) {
						user.addProperty("sex", "");
					}
					v.add("user", user);
				}
				v.addProperty("distance", Math.round(d));
				near.add(v);
			}
		}
		near.sort(Comparator.comparingDouble((JsonObject v) -> v.get("distance").getAsDouble()));
		return near;
	}

	private static boolean isRoom(JsonObject r) {
		return r.has("conferenceRoom") && r.get("conferenceRoom").getAsBoolean();
	}

	private static double num(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsDouble() : 0;
	}

	private static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
