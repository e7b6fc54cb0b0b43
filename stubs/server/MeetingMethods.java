// Part of the backend's stand-in (see StubServer): meeting day: sign-in by QR code, bidding ranking, evaluations and comments.
//
// Registers: inviteService.getSysdateTime, inviteSellerSign, inviteUserSign, getInviteSign, getBidPriceTop;
// commentService.getComment, saveComment, saveUserComment, judgeIsEvaluate, getKeepAnAppointment.
// Records:
// - table "sign", by id: inviteId, userId, type ("SELLER": the user scanned the place's code, whose text is
//   the invitation's sellerId; "USER": the user scanned the other person's code, whose text is a user id).
//   Once every party of an invitation holds both, the invitation's status (and its accepted appointments'
//   inviteStatus) becomes "evaluate"; once every party has evaluated the others and the place, "achieve".
// - table "comment", by id, as RspGetComment.Comment JSON (id, type, content, time and the scores) plus
//   parentId, inviteId, fromId, toId, isCryptonym; answers resolve fromUser / toUser from "user" and count
//   the replies. type "INVITE": a comment on an invitation (parentId the invite id) or a reply under one
//   (parentId the comment id); "USER": an evaluation of a person (parentId = toId = that user); "SITE":
//   of a place (parentId the sellerId); "SALON": of a person at a salon (saveUserComment, which the app
//   calls from its salon screens only). The salon area keeps its salon evaluations here as well.
// - The bidding ranking reads the invite records' bidPrice and bidUser (the highest bid of each salon),
//   for the invitations whose code is the asked city code.
package server;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeetingMethods {

	public static void register(StubServer s) {
		Store st = s.store;
		s.register("inviteService", "getSysdateTime",
				c -> ok(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		// 扫描商家二维码签到: the code must be the place of this invitation
		s.register("inviteService", "inviteSellerSign", c -> {
			synchronized (st) {
				JsonObject invite = st.table("invite").get(c.str("inviteId"));
				String userId = c.str("userId");
				if (invite == null || !"accepted".equals(text(invite, "status")) || !parties(st, invite).contains(userId)) {
					return fail("INVITE_STATUS_ERROR");
				}
				if (!text(invite, "sellerId").equals(c.str("sellerId"))) {
					return fail("SIGN_NOT_MATCH");
				}
				sign(st, invite, userId, "SELLER");
				return ok(null);
			}
		});
		// 扫描对方二维码签到: fromId signs, toId is the scanned code, which must be another party of it
		s.register("inviteService", "inviteUserSign", c -> {
			synchronized (st) {
				JsonObject invite = st.table("invite").get(c.str("inviteId"));
				String fromId = c.str("fromId");
				if (invite == null || !"accepted".equals(text(invite, "status")) || !parties(st, invite).contains(fromId)) {
					return fail("INVITE_STATUS_ERROR");
				}
				if (fromId.equals(c.str("toId")) || !parties(st, invite).contains(c.str("toId"))) {
					return fail("SIGN_NOT_MATCH");
				}
				sign(st, invite, fromId, "USER");
				return ok(null);
			}
		});
		s.register("inviteService", "getInviteSign", c -> {
			synchronized (st) {
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject sign : signs(st, c.str("inviteId"), c.str("userId"))) {
					JsonObject o = new JsonObject();
					o.addProperty("type", text(sign, "type"));
					list.add(o);
				}
				Map<String, Object> r = new HashMap<String, Object>();
				r.put("list", list);
				return ok(r);
			}
		});
		// 竞价排行: the highest bid of each salon of the city, highest first
		s.register("inviteService", "getBidPriceTop", c -> {
			synchronized (st) {
				String code = c.str("code");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject invite : st.table("invite").values()) {
					if ((code == null || code.isEmpty() || code.equals(text(invite, "code")))
							&& invite.has("bidUser") && invite.get("bidUser").isJsonObject()
							&& invite.has("bidPrice") && invite.get("bidPrice").getAsFloat() > 0) {
						JsonObject row = new JsonObject();
						row.add("user", user(st, text(invite.getAsJsonObject("bidUser"), "userId")));
						row.addProperty("bidPrice", invite.get("bidPrice").getAsFloat());
						rows.add(row);
					}
				}
				rows.sort((a, b) -> Float.compare(b.get("bidPrice").getAsFloat(), a.get("bidPrice").getAsFloat()));
				return ok(page(rows, c));
			}
		});

		s.register("commentService", "getComment", c -> {
			synchronized (st) {
				String parentId = c.str("parentId");
				String type = c.str("type");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject m : st.table("comment").values()) {
					if (type.equals(text(m, "type")) && parentId != null && parentId.equals(text(m, "parentId"))) {
						rows.add(answer(st, m));
					}
				}
				if ("desc".equalsIgnoreCase(c.str("sort"))) {
					Collections.reverse(rows);
				}
				return ok(page(rows, c));
			}
		});
		// One method for the three forms the app sends under "str": a comment or reply ("INVITE"), an
		// evaluation of the persons named in parentId ("USER", ids joined by ';'), of a place ("SITE").
		s.register("commentService", "saveComment", c -> save(st, c.params.getAsJsonObject("str"), null));
		s.register("commentService", "saveUserComment", c -> save(st, c.params.getAsJsonObject("str"), "SALON"));
		// 是否还可评价: true while the user still has a person (or the place) of the invitation to evaluate
		s.register("commentService", "judgeIsEvaluate", c -> {
			synchronized (st) {
				JsonObject invite = st.table("invite").get(c.str("inviteId"));
				String userId = c.str("userId");
				if (invite == null) {
					return fail("INVITE_STATUS_ERROR");
				}
				Map<String, Object> r = new HashMap<String, Object>();
				r.put("isEvaluateUser", !evaluatedAll(st, invite, userId));
				r.put("isEvaluateSeller", !evaluated(st, invite, userId, "SITE", text(invite, "sellerId")));
				r.put("isCryptonym", false);
				r.put("enabled", true);
				return ok(r);
			}
		});
		// 赴约的人: the accepted applicants of an invitation, each with whether the caller may still evaluate them
		s.register("commentService", "getKeepAnAppointment", c -> {
			synchronized (st) {
				JsonObject invite = st.table("invite").get(c.str("inviteId"));
				String keyword = c.str("keyword");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject a : st.table("appointment").values()) {
					JsonObject u = user(st, text(a, "applicant"));
					if (invite != null && text(invite, "id").equals(text(a, "inviteId")) && kept(a)
							&& u != null && (keyword == null || text(u, "userName").contains(keyword))) {
						JsonObject row = new JsonObject();
						row.addProperty("applicant", text(a, "applicant"));
						row.add("applicantUser", u);
						row.addProperty("evaluate", !evaluated(st, invite, c.userId, "USER", text(a, "applicant")));
						rows.add(row);
					}
				}
				return ok(page(rows, c));
			}
		});
	}

	/** Keeps a comment, a reply or an evaluation; an evaluation given before is refused. */
	private static Map<String, Object> save(Store st, JsonObject str, String asType) {
		synchronized (st) {
			String type = asType != null ? asType : text(str, "type");
			String inviteId = text(str, "inviteId");
			JsonObject invite = st.table("invite").get(inviteId);
			String fromId = text(str, "fromId");
			List<String> targets = new ArrayList<String>();
			for (String id : text(str, "parentId").split(";")) {
				if (!id.isEmpty()) {
					targets.add(id);
				}
			}
			if (invite == null || targets.isEmpty()) {
				return fail("INVITE_STATUS_ERROR");
			}
			boolean evaluation = !"INVITE".equals(type);
			for (String target : targets) {
				if (evaluation && evaluated(st, invite, fromId, type, target)) {
					return fail("COMMENT_EXIST");
				}
			}
			for (String target : targets) {
				JsonObject m = new JsonObject();
				for (Map.Entry<String, JsonElement> e : str.entrySet()) {
					m.add(e.getKey(), e.getValue());
				}
				m.addProperty("id", st.newId());
				m.addProperty("type", type);
				m.addProperty("parentId", target);
				if (evaluation && !"SITE".equals(type)) {
					m.addProperty("toId", target);
				}
				st.table("comment").put(text(m, "id"), m);
				if (evaluation && !"SITE".equals(type)) {
					rescore(st, target, type);
				}
			}
			if (!evaluation && inviteId.equals(targets.get(0))) {
				invite.addProperty("inviteMessageCount", count(st, "INVITE", inviteId));
			}
			if (evaluation && "evaluate".equals(text(invite, "status"))) {
				boolean done = true;
				for (String p : parties(st, invite)) {
					done &= evaluatedAll(st, invite, p) && evaluated(st, invite, p, "SITE", text(invite, "sellerId"));
				}
				if (done) {
					advance(st, invite, "achieve");
				}
			}
			// a salon rating (saveUserComment) answers the reward it earned, which the salon screens confirm; none is paid here
			return ok("SALON".equals(type) ? "0" : null);
		}
	}

	/** The user's score (userScore, or salonScore for salon evaluations): the average of the evaluations received. */
	static void rescore(Store st, String userId, String type) {
		JsonObject u = st.table("user").get(userId);
		if (u == null) {
			return;
		}
		int sum = 0;
		int n = 0;
		for (JsonObject m : st.table("comment").values()) {
			if (type.equals(text(m, "type")) && userId.equals(text(m, "toId")) && m.has("score")) {
				sum += (int) Double.parseDouble(m.get("score").getAsString());
				n++;
			}
		}
		u.addProperty("SALON".equals(type) ? "salonScore" : "userScore", n == 0 ? 0 : sum / n);
	}

	/** The users of an invitation: its publisher, the accepted applicants and the accepted invited user. */
	private static Set<String> parties(Store st, JsonObject invite) {
		Set<String> ids = new LinkedHashSet<String>();
		ids.add(text(invite, "userId"));
		if (!text(invite, "toId").isEmpty()) {
			ids.add(text(invite, "toId"));
		}
		for (JsonObject a : st.table("appointment").values()) {
			if (text(invite, "id").equals(text(a, "inviteId")) && kept(a)) {
				ids.add(text(a, "applicant"));
			}
		}
		return ids;
	}

	private static void sign(Store st, JsonObject invite, String userId, String type) {
		String inviteId = text(invite, "id");
		for (JsonObject sign : signs(st, inviteId, userId)) {
			if (type.equals(text(sign, "type"))) {
				return;
			}
		}
		JsonObject sign = new JsonObject();
		sign.addProperty("id", st.newId());
		sign.addProperty("inviteId", inviteId);
		sign.addProperty("userId", userId);
		sign.addProperty("type", type);
		st.table("sign").put(text(sign, "id"), sign);
		for (String p : parties(st, invite)) {
			if (signs(st, inviteId, p).size() < 2) {
				return;
			}
		}
		advance(st, invite, "evaluate");
	}

	/** Moves the invitation and its kept appointments (whose status each applicant's view shows) on to that status. */
	private static void advance(Store st, JsonObject invite, String status) {
		invite.addProperty("status", status);
		for (JsonObject a : st.table("appointment").values()) {
			if (text(invite, "id").equals(text(a, "inviteId")) && kept(a)) {
				a.addProperty("inviteStatus", status);
			}
		}
	}

	/** An accepted application, also once the meeting day moved it on. */
	static boolean kept(JsonObject a) {
		String status = text(a, "inviteStatus");
		return "accepted".equals(status) || "evaluate".equals(status) || "achieve".equals(status);
	}

	static List<JsonObject> signs(Store st, String inviteId, String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject sign : st.table("sign").values()) {
			if (text(sign, "inviteId").equals(inviteId) && text(sign, "userId").equals(userId)) {
				list.add(sign);
			}
		}
		return list;
	}

	/** Whether the user gave an evaluation of that type to that person or place for the invitation. */
	private static boolean evaluated(Store st, JsonObject invite, String fromId, String type, String target) {
		for (JsonObject m : st.table("comment").values()) {
			if (type.equals(text(m, "type")) && text(invite, "id").equals(text(m, "inviteId"))
					&& text(m, "fromId").equals(fromId) && text(m, "parentId").equals(target)) {
				return true;
			}
		}
		return false;
	}

	/** judgeIsEvaluate's rule: whether the user still has a person or the place of the invitation to evaluate. */
	static boolean mayEvaluate(Store st, JsonObject invite, String userId) {
		return !evaluatedAll(st, invite, userId) || !evaluated(st, invite, userId, "SITE", text(invite, "sellerId"));
	}

	private static boolean evaluatedAll(Store st, JsonObject invite, String userId) {
		for (String p : parties(st, invite)) {
			if (!p.equals(userId) && !evaluated(st, invite, userId, "USER", p)) {
				return false;
			}
		}
		return true;
	}

	private static int count(Store st, String type, String parentId) {
		int n = 0;
		for (JsonObject m : st.table("comment").values()) {
			if (type.equals(text(m, "type")) && parentId.equals(text(m, "parentId"))) {
				n++;
			}
		}
		return n;
	}

	/** A comment as the app reads it: its users resolved (none shown for an anonymous one) and its replies counted. */
	private static JsonObject answer(Store st, JsonObject m) {
		JsonObject a = m.deepCopy();
		boolean anonymous = m.has("isCryptonym") && m.get("isCryptonym").getAsBoolean();
		if (!anonymous) {
			a.add("fromUser", user(st, text(m, "fromId")));
		}
		a.add("toUser", user(st, text(m, "toId")));
		a.addProperty("count", count(st, text(m, "type"), text(m, "id")));
		return a;
	}

	/** A user record as others see it (no password), or null. */
	private static JsonObject user(Store st, String userId) {
		JsonObject u = st.table("user").get(userId);
		if (u == null) {
			return null;
		}
		JsonObject copy = u.deepCopy();
		copy.remove("password");
		if (!copy.has("sex")) {
			copy.addProperty("sex", "");
		}
		return copy;
	}

	private static String text(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}
}
