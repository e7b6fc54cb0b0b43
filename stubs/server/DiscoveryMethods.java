// Part of the backend's stand-in (see StubServer): discovery, search, follow and messages.
package server;

import static server.StubServer.distance;
import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class DiscoveryMethods {

	public static void register(StubServer s) {
		Store st = s.store;
		// 首页广告图："homeImage"表的记录（{"image": 地址}），按存入顺序
		s.register("imageInfoService", "getHomePageImage", c -> {
			synchronized (st) {
				return ok(new ArrayList<JsonObject>(st.table("homeImage").values()));
			}
		});
		// 实名认证过的用户才能发布邀约
		s.register("inviteService", "validatePublishInvite", c -> {
			synchronized (st) {
				JsonObject u = st.table("user").get(c.str("userId") != null ? c.str("userId") : c.userId);
				return u == null ? fail("USER_NOT_EXIST") : ok(bool(u, "realName"));
			}
		});

		// 发现：同一批邀约（沙龙除外）的四种排序
		s.register("inviteService", "getNewestPublish", c -> invites(st, c, (a, b) -> 0, true));
		s.register("inviteService", "getRecentlyInviteList", c -> invites(st, c,
				Comparator.comparingDouble(i -> i.has("distance") ? i.get("distance").getAsDouble() : Double.MAX_VALUE), false));
		s.register("inviteService", "getPopularityInviteList", c -> invites(st, c,
				Comparator.comparingInt((JsonObject i) -> num(i, "count")).reversed(), false));
		s.register("inviteService", "getScoreInviteList", c -> invites(st, c,
				Comparator.comparingInt((JsonObject i) -> num(i.getAsJsonObject("user"), "userScore")).reversed(), false));

		// 搜索：关键字为空时什么也找不到；只给某人的邀约（有toId）不列出
		s.register("inviteService", "searchInvite", c -> {
			String kw = c.str("keyword");
			synchronized (st) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject i : st.table("invite").values()) {
					JsonObject v = invite(st, i);
					if (empty(str(v, "toId")) && (matches(kw, v, "inviteTitie") || matches(kw, v.getAsJsonObject("user"), "userName"))) {
						found.add(placeDistance(st, c, v));
					}
				}
				Collections.reverse(found);
				return ok(page(found, c));
			}
		});
		s.register("userService", "searchUser", c -> users(st, c, u -> matches(c.str("keyword"), u, "userName")
				|| matches(c.str("keyword"), u, "cellphone"), null));
		// 可邀约的明星：除自己外的用户，按评分排序，有关键字时按昵称或手机过滤
		s.register("userService", "searchInviteStar", c -> users(st, c, u -> !u.get("userId").getAsString().equals(c.userId)
				&& (empty(c.str("keyword")) || matches(c.str("keyword"), u, "userName") || matches(c.str("keyword"), u, "cellphone")),
				Comparator.comparingInt((JsonObject u) -> num(u, "userScore")).reversed()));
		// 可能想见的人：除自己和已关注的人外的用户，由近到远
		s.register("userService", "getMightWantToSee", c -> {
			double lat = c.params.has("latitude") ? c.params.get("latitude").getAsDouble() : 0;
			double lon = c.params.has("longitude") ? c.params.get("longitude").getAsDouble() : 0;
			return users(st, c, u -> !u.get("userId").getAsString().equals(c.userId) && !follows(st, c.userId, u)
					&& (empty(c.str("keyword")) || matches(c.str("keyword"), u, "userName")), Comparator.comparingDouble((JsonObject u) -> {
						if (!u.has("latitude") || !u.has("longitude")) {
							return Double.MAX_VALUE;
						}
						u.addProperty("distance", Math.round(distance(lat, lon, u)));
						return u.get("distance").getAsDouble();
					}));
		});
		registerFollow(s, st);
		registerMessages(s, st);
	}

	/** 关注：focus表记录{userId: 关注者, focusUserId: 被关注者}；热词表记录{name, count} */
	private static void registerFollow(StubServer s, Store st) {
		// isFocus "1"关注、"0"取关；userId是被关注的人，visitorId是当前用户
		s.register("focusService", "focus", c -> {
			String me = c.str("visitorId") != null ? c.str("visitorId") : c.userId;
			synchronized (st) {
				JsonObject target = st.table("user").get(c.str("userId"));
				if (target == null || st.table("user").get(me) == null) {
					return fail("USER_NOT_EXIST");
				}
				st.table("focus").values().removeIf(f -> str(f, "userId").equals(me) && str(f, "focusUserId").equals(c.str("userId")));
				if ("1".equals(c.str("isFocus")) && !me.equals(c.str("userId"))) {
					JsonObject f = new JsonObject();
					String id = st.newId();
					f.addProperty("id", id);
					f.addProperty("userId", me);
					f.addProperty("focusUserId", c.str("userId"));
					st.table("focus").put(id, f);
				}
				return ok(null);
			}
		});
		// type "focus"：他关注的人；"fans"：关注他的人
		s.register("focusService", "getAllList", c -> {
			String of = c.str("userId");
			boolean fans = "fans".equals(c.str("type"));
			synchronized (st) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject f : st.table("focus").values()) {
					String other = fans ? str(f, "focusUserId").equals(of) ? str(f, "userId") : null
							: str(f, "userId").equals(of) ? str(f, "focusUserId") : null;
					JsonObject u = other == null ? null : st.table("user").get(other);
					if (u != null) {
						JsonObject v = user(u, of, st);
						// AttentionAdapter reads focusMe as a mutual follow
						v.addProperty("focusMe", v.get("focus").getAsBoolean() && v.get("focusMe").getAsBoolean());
						found.add(v);
					}
				}
				return ok(found);
			}
		});
		// 搜索要关注的人（除自己外），关键字记入热词
		s.register("focusService", "searchFocus", c -> {
			String kw = c.str("keyword");
			if (!empty(kw)) {
				synchronized (st) {
					JsonObject w = st.table("hotWord").get(kw);
					if (w == null) {
						w = new JsonObject();
						w.addProperty("name", kw);
						st.table("hotWord").put(kw, w);
					}
					w.addProperty("count", num(w, "count") + 1);
				}
			}
			return users(st, c, u -> !u.get("userId").getAsString().equals(c.userId)
					&& (matches(kw, u, "userName") || matches(kw, u, "cellphone")), null);
		});
		// 搜得最多的词在前
		s.register("focusService", "getSearchHotWords", c -> {
			synchronized (st) {
				List<JsonObject> words = new ArrayList<JsonObject>(st.table("hotWord").values());
				words.sort(Comparator.comparingInt((JsonObject w) -> num(w, "count")).reversed());
				return ok(page(words, c));
			}
		});
		// 关注的人发布的邀约数
		s.register("inviteService", "getConcernedInviteCount", c -> {
			synchronized (st) {
				int n = 0;
				for (JsonObject i : st.table("invite").values()) {
					JsonObject owner = st.table("user").get(str(i, "userId"));
					n += owner != null && follows(st, c.str("userId"), owner) ? 1 : 0;
				}
				return ok(String.valueOf(n));
			}
		});
	}

	/** 消息："message"表（RspGetMessageList.Message的JSON，由发出消息的各方法写入），status "audit"待处理（MessageAdapter据此显示同意/拒绝）、"accepted"、"fails" */
	private static void registerMessages(StubServer s, Store st) {
		// 发给该用户的消息，新的在前；isRead为"0"/"1"时只列未读/已读
		s.register("messageService", "getMessageList", c -> {
			String to = c.str("userId") != null ? c.str("userId") : c.userId, isRead = c.str("isRead");
			synchronized (st) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject m : st.table("message").values()) {
					if (str(m, "toId").equals(to) && (empty(isRead) || isRead.equals(str(m, "isRead")))) {
						found.add(m.deepCopy());
					}
				}
				Collections.reverse(found);
				return ok(page(found, c));
			}
		});
		s.register("messageService", "changeIsRead", c -> {
			synchronized (st) {
				JsonObject m = st.table("message").get(c.str("id"));
				if (m == null) {
					return fail("MESSAGE_NOT_EXIST");
				}
				m.addProperty("isRead", 1);
				return ok(null);
			}
		});
		s.register("messageService", "changeIsReadAll", c -> {
			synchronized (st) {
				for (JsonObject m : st.table("message").values()) {
					if (str(m, "toId").equals(c.str("userId"))) {
						m.addProperty("isRead", 1);
					}
				}
				return ok(null);
			}
		});
		// 只有收信人能删
		s.register("messageService", "deleteMessage", c -> {
			synchronized (st) {
				JsonObject m = st.table("message").get(c.str("messageId"));
				if (m == null || c.userId != null && !c.userId.equals(str(m, "toId"))) {
					return fail("MESSAGE_NOT_EXIST");
				}
				st.table("message").remove(c.str("messageId"));
				return ok(null);
			}
		});
		// 查看资料的申请：isAccept非空为同意
		s.register("messageService", "acceptLookRequest", c -> {
			synchronized (st) {
				JsonObject m = st.table("message").get(c.str("messageId"));
				if (m == null || !empty(str(m, "status")) && !"audit".equals(str(m, "status"))) {
					return fail("MESSAGE_NOT_EXIST");
				}
				m.addProperty("status", empty(c.str("isAccept")) ? "fails" : "accepted");
				return ok(null);
			}
		});
	}

	/** 发现列表：过滤类型、关键字、城市和消费方式（沙龙和只给某人的邀约不列出），按顺序排好（newest为发布顺序倒序）后分页 */
	private static Object invites(Store st, StubServer.Call c, Comparator<JsonObject> order, boolean newest) {
		String type = c.str("type"), kw = c.str("keyword"), code = c.str("code"), pattern = c.str("pattern");
		synchronized (st) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject i : st.table("invite").values()) {
				JsonObject v = invite(st, i);
				if ("salon".equals(str(v, "inviteType")) || !empty(str(v, "toId"))
						|| !empty(type) && !type.equals(str(v, "type"))
						|| !empty(pattern) && !pattern.equals(str(v, "pattern"))
						|| !empty(code) && !empty(str(v, "code")) && !code.equals(str(v, "code"))
						|| !empty(kw) && !matches(kw, v, "inviteTitie") && !matches(kw, v.getAsJsonObject("user"), "userName")) {
					continue;
				}
				found.add(placeDistance(st, c, v));
			}
			if (newest) {
				Collections.reverse(found);
			}
			found.sort(order);
			return ok(page(found, c));
		}
	}

	/** 邀约副本带上从请求的位置到它的地点的距离（地点没有经纬度时不带） */
	private static JsonObject placeDistance(Store st, StubServer.Call c, JsonObject v) {
		double lat = c.params.has("latitude") ? c.params.get("latitude").getAsDouble() : 0;
		double lon = c.params.has("longitude") ? c.params.get("longitude").getAsDouble() : 0;
		JsonObject seller = v.has("seller") && v.get("seller").isJsonObject() ? v.getAsJsonObject("seller")
				: st.table("seller").get(str(v, "sellerId"));
		v.remove("distance");
		if (seller != null && seller.has("latitude") && seller.has("longitude")) {
			v.addProperty("distance", Math.round(distance(lat, lon, seller)));
		}
		return v;
	}

	/** 用户列表：过滤、排序（null为存入顺序）后分页；不带密码 */
	private static Object users(Store st, StubServer.Call c, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
		synchronized (st) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject u : st.table("user").values()) {
				JsonObject v = user(u, c.userId, st);
				if (filter.test(v)) {
					found.add(v);
				}
			}
			if (order != null) {
				found.sort(order);
			}
			return ok(page(found, c));
		}
	}

	/** 邀约记录的副本，带上发布者 */
	private static JsonObject invite(Store st, JsonObject i) {
		JsonObject v = i.deepCopy();
		v.remove("invitePassword");
		JsonObject owner = st.table("user").get(str(i, "userId"));
		if (owner != null) {
			v.add("user", user(owner, null, st));
		} else if (!v.has("user")) {
			v.add("user", new JsonObject());
		}
		return v;
	}

	/** 用户记录给别人看的副本：去掉密码，标上关注关系 */
	static JsonObject user(JsonObject u, String viewer, Store st) {
		JsonObject v = u.deepCopy();
		v.remove("password");
		v.remove("token");
		counts(st, v, u.get("userId").getAsString());
		if (viewer != null) {
			v.addProperty("focus", follows(st, viewer, u));
			JsonObject me = st.table("user").get(viewer);
			v.addProperty("focusMe", me != null && follows(st, u.get("userId").getAsString(), me));
		}
		return v;
	}

	/**
	 * The counts of a profile, from the store: 被约 the user's kept applications (MeetingMethods.kept), 约人 the
	 * user's invitations with one, 失约 those meetings past their end with no sign by the user; 发起沙龙 the salons
	 * published, 参加 those taken part in and signed in, 缺席 those held (accepted) and past their end without,
	 * 迟到 and 早退 the signs so marked.
	 */
	private static void counts(Store st, JsonObject v, String userId) {
		int invited = 0;
		Map<String, String> ends = new HashMap<String, String>();
		Set<String> inviting = new HashSet<String>();
		for (JsonObject a : st.table("appointment").values()) {
			boolean applicant = userId.equals(str(a, "applicant"));
			if (MeetingMethods.kept(a) && (applicant || userId.equals(str(a, "publisher")))) {
				if (applicant) {
					invited++;
				} else {
					inviting.add(str(a, "inviteId"));
				}
				ends.put(str(a, "inviteId"), str(a, "endTime"));
			}
		}
		int fails = 0;
		for (Map.Entry<String, String> e : ends.entrySet()) {
			fails += past(e.getValue()) && MeetingMethods.signs(st, e.getKey(), userId).isEmpty() ? 1 : 0;
		}
		int salons = 0, attended = 0, absent = 0, late = 0, early = 0;
		for (JsonObject i : SalonMethods.salons(st)) {
			salons += userId.equals(str(i, "userId")) ? 1 : 0;
			if (SalonMethods.takesPart(i, userId)) {
				boolean in = SalonMethods.signed(st, str(i, "id"), userId, "SELLER");
				attended += in ? 1 : 0;
				absent += !in && "accepted".equals(str(i, "status")) && past(str(i, "endTime")) ? 1 : 0;
			}
		}
		for (JsonObject sign : st.table("sign").values()) {
			if (userId.equals(str(sign, "userId"))) {
				late += sign.has("late") && sign.get("late").getAsLong() > 0 ? 1 : 0;
				early += bool(sign, "early") ? 1 : 0;
			}
		}
		v.addProperty("KAACount", invited);
		v.addProperty("inviteCount", inviting.size());
		v.addProperty("failsCount", fails);
		v.addProperty("salonCount", salons);
		v.addProperty("salonAttendCount", attended);
		v.addProperty("salonFailsCount", absent);
		v.addProperty("salonLateCount", late);
		v.addProperty("leaveEarlyCount", early);
	}

	/** Whether that time ("yyyy-MM-dd HH:mm:ss") has passed. */
	private static boolean past(String time) {
		try {
			return SalonMethods.time(time) < System.currentTimeMillis();
		} catch (Exception e) {
			return false;
		}
	}

	/** follower是否关注了user（"focus"表：{id, userId, focusUserId}） */
	static boolean follows(Store st, String follower, JsonObject user) {
		for (JsonObject f : st.table("focus").values()) {
			if (str(f, "userId").equals(follower) && str(f, "focusUserId").equals(user.get("userId").getAsString())) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(String kw, JsonObject o, String field) {
		return !empty(kw) && o != null && str(o, field).contains(kw);
	}

	static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int num(JsonObject o, String field) {
		return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
	}

	private static boolean bool(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
