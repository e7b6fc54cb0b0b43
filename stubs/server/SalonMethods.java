// Part of the backend's stand-in (see StubServer): salons.
//
// A salon is a record of table "invite" (see InviteMethods) with inviteType "salon": userId, user (the
// publisher), inviteTitie, code (city code, from the seller), status ("released" open to join;
// "accepted" from six participants on; "cancel" cancelled by the owner), auctionStatus ("Auction",
// "AuctionEnd"), versionType, startTime, endTime, sellerId, seller, inviteCount (places, 10), KAACount
// (participants), appointmentUserList (participants' user records), allowBidding, bidPrice, bidUser
// (the publisher until someone bids), password (true when a password is set).
// Kept beside them: "day", "conferenceTimeId" (the venue's slot, see PlaceMethods), "createTime", and
// "invitePassword" (never sent to the app).
// Per viewer, getSalonInviteInfo adds systemTime, OK (may join), out (may bow out), areEligible,
// realName (the viewer's own real-name flag), evaluate, and the viewer's status on salon day
// ("endSign" after signing in, "evaluate" after signing out, "achieve" once evaluated). A salon without a
// speaker (allowBidding false) has sign-in alone, by its participants and its publisher.
// The bidding ranking (MeetingMethods) reads bidPrice and bidUser. Other tables: "salonApplication"
// (id, inviteId, userId, content, status "audit"/"accepted"/"reject"),
// "sign" (see MeetingMethods; inviteId, userId, type "SELLER" signed in at the venue, "SALONEND" signed
// out; late: the minutes after the start, early: a sign-out before the end), "comment" (see
// MeetingMethods: one per person or place evaluated, type "USER" or "SITE", with the saved scores,
// parentId and toId the user or the sellerId, fromId, inviteId),
// "message" (see InviteMethods; types "RequestSalonAppointment", "InvitationSalon", "CancelSalon"; status
// "audit" while open, as MessageAdapter compares for salon messages, then "accepted" or "fails").
package server;

import static server.StubServer.fail;
import static server.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalonMethods {

	/** 沙龙最多人数 */
	static final int MAX_PEOPLE = 10;
	/** 达到该人数后沙龙成立，不可退出 */
	static final int MIN_PEOPLE = 6;

	public static void register(StubServer s) {
		Store st = s.store;
		// 能否发布沙龙：实名认证的用户
		s.register("inviteService", "validatePublishSalonInvite", c -> {
			synchronized (st) {
				JsonObject u = st.userByPhone(c.str("cellphone"));
				return ok(u != null && u.has("realName") && u.get("realName").getAsBoolean());
			}
		});
		s.register("inviteService", "publishSalonInvite", c -> {
			JsonObject p = c.params.getAsJsonObject("str");
			synchronized (st) {
				JsonObject user = st.table("user").get(str(p, "userId"));
				JsonObject seller = st.table("seller").get(str(p, "sellerId"));
				if (user == null || !user.get("userId").getAsString().equals(c.userId)) {
					return fail("TOKEN_INVALID");
				}
				if (seller == null) {
					return fail("SELLER_NOT_EXIST");
				}
				String start = str(p, "startTime");
				String end = str(p, "endTime");
				if (start == null) {
					String slot = timeSlot(seller, str(p, "conferenceTimeId"));
					if (slot == null) {
						return fail("TIME_NOT_EXIST");
					}
					String[] hm = slot.split("-");
					start = str(p, "day") + " " + hm[0].trim() + ":00";
					end = str(p, "day") + " " + hm[1].trim() + ":00";
				}
				for (JsonObject o : salons(st)) {
					if (!"cancel".equals(str(o, "status")) && str(seller, "sellerId").equals(str(o, "sellerId"))
							&& String.valueOf(str(p, "day")).equals(str(o, "day"))
							&& String.valueOf(str(p, "conferenceTimeId")).equals(str(o, "conferenceTimeId"))) {
						return fail("TIME_IS_USED");
					}
				}
				String pwd = str(p, "invitePassword");
				JsonObject i = new JsonObject();
				i.addProperty("id", st.newId());
				i.addProperty("userId", str(p, "userId"));
				i.add("user", publicUser(user));
				i.addProperty("inviteType", "salon");
				i.addProperty("inviteTitie", "");
				i.addProperty("code", str(seller, "code"));
				i.addProperty("status", "released");
				i.addProperty("auctionStatus", "Auction");
				i.addProperty("versionType", str(p, "versionType"));
				i.addProperty("startTime", start);
				i.addProperty("endTime", end);
				i.addProperty("sellerId", str(p, "sellerId"));
				i.add("seller", seller.deepCopy());
				i.addProperty("inviteCount", MAX_PEOPLE);
				i.addProperty("KAACount", 0);
				i.addProperty("count", 0);
				i.addProperty("inviteMessageCount", 0);
				i.add("appointmentUserList", new JsonArray());
				i.addProperty("allowBidding", true);
				i.addProperty("bidPrice", 0);
				i.add("bidUser", publicUser(user));
				i.addProperty("password", pwd != null && !pwd.isEmpty());
				i.addProperty("invitePassword", pwd == null ? "" : pwd);
				i.addProperty("day", str(p, "day"));
				i.addProperty("conferenceTimeId", str(p, "conferenceTimeId"));
				i.addProperty("createTime", now());
				st.table("invite").put(str(i, "id"), i);
				return ok(str(i, "id"));
			}
		});
		s.register("inviteService", "getSalonNewestPublish", c -> {
			String code = c.str("code");
			String keyword = c.str("keyword");
			// "allowBidding": the salons with a speaker (KeynoteSalonActivity); else those without (LoveThanksActivity)
			boolean bidding = "allowBidding".equals(c.str("allowBidding"));
			synchronized (st) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject o : salons(st)) {
					if (!"cancel".equals(str(o, "status")) && bidding == o.get("allowBidding").getAsBoolean()
							&& (code == null || code.isEmpty() || code.equals(str(o, "code")))
							&& matches(o, keyword)) {
						found.add(o);
					}
				}
				return ok(page(found, c));
			}
		});
		s.register("inviteService", "getMySalonInvite", c -> {
			String userId = c.str("userId");
			synchronized (st) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject o : salons(st)) {
					if (matches(o, c.str("keyword"))
							&& (userId.equals(str(o, "userId")) || joined(o, userId))) {
						found.add(o);
					}
				}
				return ok(page(found, c));
			}
		});
		s.register("inviteService", "validateSalonPassword", c -> {
			synchronized (st) {
				JsonObject i = salon(st, c.str("inviteId"));
				if (i == null) {
					return fail("INVITE_NOT_EXIST");
				}
				return ok(str(i, "invitePassword").equals(c.str("invitePassword")));
			}
		});
		s.register("inviteService", "getSalonInviteInfo", c -> {
			synchronized (st) {
				JsonObject i = salon(st, c.str("inviteId"));
				if (i == null) {
					return fail("INVITE_NOT_EXIST");
				}
				return ok(view(st, i, c.str("userId")));
			}
		});
		// 直接参加（有主讲人的沙龙）
		s.register("inviteService", "participants", c -> {
			synchronized (st) {
				JsonObject i = salon(st, c.str("inviteId"));
				String refused = refuseJoin(st, i, c.str("userId"));
				if (refused != null) {
					return fail(refused);
				}
				join(st, i, c.str("userId"));
				return ok(null);
			}
		});
		// 申请参加（无主讲人的沙龙），由发布者在消息中同意
		s.register("inviteService", "applyForSalonAppointment", c -> {
			synchronized (st) {
				JsonObject i = salon(st, c.str("inviteId"));
				String userId = c.str("userId");
				String refused = refuseJoin(st, i, userId);
				if (refused != null) {
					return fail(refused);
				}
				for (JsonObject a : st.table("salonApplication").values()) {
					if (str(i, "id").equals(str(a, "inviteId")) && userId.equals(str(a, "userId"))
							&& "audit".equals(str(a, "status"))) {
						return fail("ALREADY_APPLIED");
					}
				}
				JsonObject a = new JsonObject();
				a.addProperty("id", st.newId());
				a.addProperty("inviteId", str(i, "id"));
				a.addProperty("userId", userId);
				a.addProperty("content", c.str("content"));
				a.addProperty("status", "audit");
				st.table("salonApplication").put(str(a, "id"), a);
				i.addProperty("count", i.get("count").getAsInt() + 1);
				message(st, "RequestSalonAppointment", userId, str(i, "userId"), i, c.str("content"))
						.addProperty("appointmentId", str(a, "id"));
				return ok(str(a, "id"));
			}
		});
		s.register("inviteService", "receiveSalonApplication", c -> {
			synchronized (st) {
				JsonObject a = st.table("salonApplication").get(c.str("applicationId"));
				JsonObject m = st.table("message").get(c.str("messageId"));
				if (a == null || m == null || !"RequestSalonAppointment".equals(str(m, "type"))
						|| !str(m, "toId").equals(c.userId) || !"audit".equals(str(m, "status"))) {
					return fail("MESSAGE_NOT_EXIST");
				}
				JsonObject i = salon(st, str(a, "inviteId"));
				boolean accept = "isAccept".equals(c.str("isAccept"));
				if (accept) {
					String refused = refuseJoin(st, i, str(a, "userId"));
					if (refused != null) {
						return fail(refused);
					}
					join(st, i, str(a, "userId"));
				}
				a.addProperty("status", accept ? "accepted" : "reject");
				m.addProperty("status", accept ? "accepted" : "fails");
				return ok(null);
			}
		});
		s.register("inviteService", "invitationSalon", c -> invite(st, c));
		s.register("inviteService", "invitation", c -> invite(st, c));
		s.register("inviteService", "acceptInvitationSalon", c -> {
			synchronized (st) {
				JsonObject m = st.table("message").get(c.str("messageId"));
				if (m == null || !"InvitationSalon".equals(str(m, "type")) || !str(m, "toId").equals(c.userId)
						|| !"audit".equals(str(m, "status"))) {
					return fail("MESSAGE_NOT_EXIST");
				}
				boolean accept = "isAccept".equals(c.str("isAccept"));
				if (accept) {
					JsonObject i = salon(st, str(m, "inviteId"));
					String refused = refuseJoin(st, i, c.userId);
					if (refused != null) {
						return fail(refused);
					}
					join(st, i, c.userId);
				}
				m.addProperty("status", accept ? "accepted" : "fails");
				return ok(null);
			}
		});
		s.register("inviteService", "bowOutSalon", c -> {
			synchronized (st) {
				JsonObject i = salon(st, c.str("inviteId"));
				String userId = c.str("userId");
				if (i == null || !joined(i, userId) || userId.equals(str(i, "userId"))) {
					return fail("NOT_PARTICIPANT");
				}
				if (i.get("KAACount").getAsInt() >= MIN_PEOPLE) {
					return fail("CAN_NOT_EXIT");
				}
				JsonArray list = i.getAsJsonArray("appointmentUserList");
				for (int k = 0; k < list.size(); k++) {
					if (userId.equals(str(list.get(k).getAsJsonObject(), "userId"))) {
						list.remove(k);
						break;
					}
				}
				i.addProperty("KAACount", list.size());
				return ok(null);
			}
		});
		s.register("inviteService", "cancelSalonInvite", c -> {
			synchronized (st) {
				JsonObject i = salon(st, c.str("inviteId"));
				if (i == null || !str(i, "userId").equals(c.str("userId")) || !c.str("userId").equals(c.userId)) {
					return fail("NOT_PUBLISHER");
				}
				if (!"released".equals(str(i, "status"))) {
					return fail("CAN_NOT_CANCEL");
				}
				i.addProperty("status", "cancel");
				i.addProperty("auctionStatus", "AuctionEnd");
				for (JsonElement e : i.getAsJsonArray("appointmentUserList")) {
					String to = str(e.getAsJsonObject(), "userId");
					if (!to.equals(str(i, "userId"))) {
						message(st, "CancelSalon", str(i, "userId"), to, i, "");
					}
				}
				return ok(null);
			}
		});
		// 加价：客户端送来它看到的价格和加价幅度
		s.register("inviteService", "salonBidding", c -> {
			synchronized (st) {
				JsonObject i = salon(st, c.str("inviteId"));
				String userId = c.str("userId");
				if (i == null || !"Auction".equals(str(i, "auctionStatus"))
						|| !(joined(i, userId) || userId.equals(str(i, "userId")))) {
					return fail("NOT_ALLOWED");
				}
				float current = i.get("bidPrice").getAsFloat();
				if (c.params.get("currentPrice").getAsFloat() != current) {
					Map<String, Object> r = fail("BID_TOO_LOW");
					r.put("msg", current == (int) current ? String.valueOf((int) current) : String.valueOf(current));
					return r;
				}
				float price = current + c.params.get("bidPrice").getAsFloat();
				JsonObject user = st.table("user").get(userId);
				if (!user.has("userBalance") || user.get("userBalance").getAsDouble() < price) {
					return fail("TOO_LITTLE_BALANCE");
				}
				i.addProperty("bidPrice", price);
				i.add("bidUser", publicUser(user));
				return ok(String.valueOf(price));
			}
		});
		// 签到：参与者扫描会场的二维码
		s.register("inviteService", "salonInviteSellerSign", c -> sign(st, c, "SELLER"));
		// 签退
		s.register("inviteService", "salonInviteEndSign", c -> sign(st, c, "SALONEND"));
		s.register("commentService", "judgeSalonIsEvaluate", c -> {
			synchronized (st) {
				Map<String, Object> r = new HashMap<String, Object>();
				r.put("isCryptonym", false);
				// true while the user may still evaluate
				JsonObject i = salon(st, c.str("inviteId"));
				r.put("isEvaluateUser", i != null && !ratedPeople(st, i, c.str("userId")));
				r.put("isEvaluateSeller", !commented(st, c.str("inviteId"), c.str("userId"), "SITE"));
				r.put("enabled", true);
				return ok(r);
			}
		});
		s.register("commentService", "saveSalonComment", c -> {
			JsonObject p = c.params.getAsJsonObject("str");
			synchronized (st) {
				String inviteId = str(p, "inviteId");
				String fromId = str(p, "fromId");
				JsonObject i = salon(st, inviteId);
				if (i == null || !signedOff(st, i, fromId)) {
					return fail("NOT_ALLOWED");
				}
				if (commented(st, inviteId, fromId, str(p, "type"))) {
					return fail("ALREADY_EVALUATE");
				}
				for (String to : str(p, "parentId").split(";")) {
					JsonObject cm = p.deepCopy();
					cm.addProperty("id", st.newId());
					cm.addProperty("parentId", to);
					cm.addProperty("toId", to);
					st.table("comment").put(str(cm, "id"), cm);
					MeetingMethods.rescore(st, to, str(p, "type"));
				}
				return ok("0");
			}
		});
		// 主讲人评价的人：沙龙的参与者（除他自己外），各带他能否还评价此人
		s.register("commentService", "getSalonKeepAnAppointment", c -> {
			synchronized (st) {
				JsonObject i = salon(st, c.str("inviteId"));
				String userId = c.str("userId"), keyword = c.str("keyword");
				if (i == null) {
					return fail("INVITE_NOT_EXIST");
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonElement e : i.getAsJsonArray("appointmentUserList")) {
					JsonObject u = publicUser(st.table("user").get(str(e.getAsJsonObject(), "userId")));
					String to = str(u, "userId");
					if (to.equals(userId) || keyword != null && !String.valueOf(str(u, "userName")).contains(keyword)) {
						continue;
					}
					JsonObject row = new JsonObject();
					row.addProperty("applicant", to);
					row.add("applicantUser", u);
					row.addProperty("evaluate", !rated(st, str(i, "id"), userId, to));
					rows.add(row);
				}
				return ok(StubServer.page(rows, c));
			}
		});
	}

	/** 邀请用户参加沙龙：给被邀请人一条消息 */
	private static Object invite(Store st, StubServer.Call c) {
		synchronized (st) {
			JsonObject i = salon(st, c.str("inviteId"));
			String to = c.str("beInvitedUser");
			if (i == null || !(joined(i, c.userId) || c.userId.equals(str(i, "userId")))) {
				return fail("NOT_ALLOWED");
			}
			String refused = refuseJoin(st, i, to);
			if (refused != null) {
				return fail(refused);
			}
			message(st, "InvitationSalon", c.userId, to, i, "");
			return ok(null);
		}
	}

	private static Object sign(Store st, StubServer.Call c, String type) throws Exception {
		synchronized (st) {
			JsonObject i = salon(st, c.str("inviteId"));
			String userId = c.str("userId");
			if (i == null || !takesPart(i, userId) || !"accepted".equals(str(i, "status"))) {
				return fail("NOT_ALLOWED");
			}
			if (!str(i, "sellerId").equals(c.str("sellerId"))) {
				return fail("SELLER_ERROR");
			}
			if ("SALONEND".equals(type) && !signed(st, str(i, "id"), userId, "SELLER")) {
				return fail("NOT_SIGN");
			}
			// 签到时答迟到的分钟数，签到记录也留着它；签退记录留着是否早退
			long now = new Date().getTime();
			long late = "SELLER".equals(type) ? Math.max(0, (now - time(str(i, "startTime"))) / 60000) : 0;
			if (!signed(st, str(i, "id"), userId, type)) {
				JsonObject s = new JsonObject();
				s.addProperty("id", st.newId());
				s.addProperty("inviteId", str(i, "id"));
				s.addProperty("type", type);
				s.addProperty("userId", userId);
				s.addProperty("late", late);
				s.addProperty("early", "SALONEND".equals(type) && now < time(str(i, "endTime")));
				st.table("sign").put(str(s, "id"), s);
			}
			return ok(String.valueOf(late));
		}
	}

	static boolean signed(Store st, String inviteId, String userId, String type) {
		for (JsonObject s : st.table("sign").values()) {
			if (inviteId.equals(str(s, "inviteId")) && type.equals(str(s, "type")) && userId.equals(str(s, "userId"))) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user is done signing on salon day: signed out, or in a salon without a speaker (sign-in by QR alone) signed in. */
	private static boolean signedOff(Store st, JsonObject i, String userId) {
		return signed(st, str(i, "id"), userId, i.has("allowBidding") && !i.get("allowBidding").getAsBoolean() ? "SELLER" : "SALONEND");
	}

	/** Whether the user takes part in the salon's day: a participant, or in a salon without a speaker its publisher too. */
	static boolean takesPart(JsonObject i, String userId) {
		return joined(i, userId) || i.has("allowBidding") && !i.get("allowBidding").getAsBoolean() && userId.equals(str(i, "userId"));
	}

	/** Whether the user evaluated at the salon: type "USER" counts the "SALON" evaluations of the detail's dialog too. */
	private static boolean commented(Store st, String inviteId, String fromId, String type) {
		for (JsonObject cm : st.table("comment").values()) {
			String t = str(cm, "type");
			if (inviteId.equals(str(cm, "inviteId")) && fromId.equals(str(cm, "fromId"))
					&& (type.equals(t) || "USER".equals(type) && "SALON".equals(t))) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user rated that person at the salon. */
	private static boolean rated(Store st, String inviteId, String fromId, String toId) {
		for (JsonObject cm : st.table("comment").values()) {
			if (inviteId.equals(str(cm, "inviteId")) && fromId.equals(str(cm, "fromId")) && toId.equals(str(cm, "toId"))) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user is done rating people: the speaker (bidUser) once he rated every other participant, anyone else after his one rating. */
	private static boolean ratedPeople(Store st, JsonObject i, String userId) {
		JsonElement speaker = i.get("bidUser");
		if (speaker == null || !speaker.isJsonObject() || !userId.equals(str(speaker.getAsJsonObject(), "userId"))) {
			return commented(st, str(i, "id"), userId, "USER");
		}
		for (JsonElement e : i.getAsJsonArray("appointmentUserList")) {
			String to = str(e.getAsJsonObject(), "userId");
			if (!to.equals(userId) && !rated(st, str(i, "id"), userId, to)) {
				return false;
			}
		}
		return true;
	}

	/** The salon of that id (made complete, see norm), or null. */
	private static JsonObject salon(Store st, String id) {
		JsonObject i = id == null ? null : st.table("invite").get(id);
		return i != null && "salon".equals(str(i, "inviteType")) ? norm(st, i) : null;
	}

	static List<JsonObject> salons(Store st) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject i : st.table("invite").values()) {
			if ("salon".equals(str(i, "inviteType"))) {
				all.add(norm(st, i));
			}
		}
		return all;
	}

	/** A salon of PublishSalonActivity's full form is stored by publishInvite: adds the salon fields it lacks. */
	private static JsonObject norm(Store st, JsonObject i) {
		if (!i.has("appointmentUserList")) {
			i.add("appointmentUserList", new JsonArray());
			i.addProperty("KAACount", 0);
		}
		if (!i.has("inviteCount") || i.get("inviteCount").getAsInt() <= 0) {
			i.addProperty("inviteCount", MAX_PEOPLE);
		}
		if (!i.has("auctionStatus")) {
			boolean bidding = i.has("allowBidding") && i.get("allowBidding").getAsBoolean();
			i.addProperty("auctionStatus", bidding ? "Auction" : "AuctionEnd");
			i.addProperty("bidPrice", 0);
			JsonObject owner = st.table("user").get(str(i, "userId"));
			if (owner != null) {
				i.add("bidUser", publicUser(owner));
			}
		}
		for (String n : new String[] { "count", "inviteMessageCount" }) {
			if (!i.has(n)) {
				i.addProperty(n, 0);
			}
		}
		if (!i.has("invitePassword")) {
			i.addProperty("invitePassword", "");
		}
		if (!i.has("user") && st.table("user").get(str(i, "userId")) != null) {
			i.add("user", publicUser(st.table("user").get(str(i, "userId"))));
		}
		return i;
	}

	/** 不能加入的原因，能加入时为 null */
	private static String refuseJoin(Store st, JsonObject i, String userId) {
		if (i == null || !"salon".equals(str(i, "inviteType"))) {
			return "INVITE_NOT_EXIST";
		}
		if (st.table("user").get(userId) == null) {
			return "USER_NOT_EXIST";
		}
		if (!"released".equals(str(i, "status")) && !"accepted".equals(str(i, "status"))) {
			return "INVITE_INVALID";
		}
		if (joined(i, userId)) {
			return "ALREADY_JOINED";
		}
		if (i.get("KAACount").getAsInt() >= i.get("inviteCount").getAsInt()) {
			return "MEMBERS_IS_FULL";
		}
		return null;
	}

	private static void join(Store st, JsonObject i, String userId) {
		JsonArray list = i.getAsJsonArray("appointmentUserList");
		list.add(publicUser(st.table("user").get(userId)));
		i.addProperty("KAACount", list.size());
		if (list.size() >= MIN_PEOPLE) {
			i.addProperty("status", "accepted");
		}
	}

	private static boolean joined(JsonObject i, String userId) {
		for (JsonElement e : i.getAsJsonArray("appointmentUserList")) {
			if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** 该用户看到的沙龙 */
	private static JsonObject view(Store st, JsonObject i, String userId) {
		JsonObject v = i.deepCopy();
		v.remove("invitePassword");
		JsonObject user = userId == null ? null : st.table("user").get(userId);
		boolean publisher = str(i, "userId").equals(userId);
		boolean in = takesPart(i, userId == null ? "" : userId);
		v.addProperty("systemTime", now());
		v.addProperty("OK", userId != null && refuseJoin(st, i, userId) == null);
		v.addProperty("out", in && !publisher && i.get("KAACount").getAsInt() < MIN_PEOPLE);
		v.addProperty("areEligible", true);
		v.addProperty("realName", user != null && user.has("realName") && user.get("realName").getAsBoolean());
		if (in && "accepted".equals(str(i, "status"))) {
			String id = str(i, "id");
			if (signedOff(st, i, userId)) {
				boolean done = ratedPeople(st, i, userId);
				v.addProperty("status", done ? "achieve" : "evaluate");
				v.addProperty("evaluate", !done);
			} else if (signed(st, id, userId, "SELLER")) {
				v.addProperty("status", "endSign");
			}
		}
		return v;
	}

	private static boolean matches(JsonObject o, String keyword) {
		if (keyword == null || keyword.isEmpty()) {
			return true;
		}
		String title = str(o, "inviteTitie");
		JsonObject seller = o.has("seller") ? o.getAsJsonObject("seller") : null;
		return (title != null && title.contains(keyword))
				|| (seller != null && str(seller, "sellerName") != null && str(seller, "sellerName").contains(keyword));
	}

	/** 最新的在前，按 pageNo / pageSize 分页；不带邀请密码 */
	private static JsonObject page(List<JsonObject> found, StubServer.Call c) {
		List<JsonObject> shown = new ArrayList<JsonObject>();
		for (JsonObject o : found) {
			JsonObject v = o.deepCopy();
			v.remove("invitePassword");
			shown.add(0, v);
		}
		return StubServer.page(shown, c);
	}

	private static JsonObject message(Store st, String type, String from, String to, JsonObject i, String content) {
		JsonObject fromUser = st.table("user").get(from);
		JsonObject m = new JsonObject();
		m.addProperty("id", st.newId());
		m.addProperty("type", type);
		m.addProperty("status", "audit");
		m.addProperty("isRead", 0);
		m.addProperty("content", content);
		m.addProperty("time", now());
		m.addProperty("fromId", from);
		m.addProperty("toId", to);
		m.add("fromUser", publicUser(fromUser));
		m.addProperty("startUser", from);
		m.addProperty("inviteId", str(i, "id"));
		m.addProperty("invitePublisher", str(i, "userId"));
		m.addProperty("sellerId", str(i, "sellerId"));
		m.addProperty("startTime", str(i, "startTime"));
		m.addProperty("endTime", str(i, "endTime"));
		st.table("message").put(str(m, "id"), m);
		return m;
	}

	/** The text of the seller's conference time with that id ("HH:mm-HH:mm"), or null. */
	private static String timeSlot(JsonObject seller, String id) {
		if (id == null || !seller.has("conferenceTimes")) {
			return null;
		}
		for (JsonElement e : seller.getAsJsonArray("conferenceTimes")) {
			if (id.equals(str(e.getAsJsonObject(), "id"))) {
				return str(e.getAsJsonObject(), "timeStr");
			}
		}
		return null;
	}

	private static JsonObject publicUser(JsonObject u) {
		JsonObject p = u.deepCopy();
		p.remove("password");
		p.remove("token");
		return p;
	}

	private static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}

	static long time(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
