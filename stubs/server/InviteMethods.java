// Part of the backend's stand-in (see StubServer): invitations: publish, browse, apply, accept, direct invites, my lists.
//
// Registers inviteService: publishInvite, editInviteInfo, getInviteInfo, getKeepAnAppointmentInfo, getMyInviteInfo,
// getMyKeepAnAppointment, getKeepAnAppointmentList, applyForAppointment, receiveApplication, cancellationOfApplication,
// acceptCancelApplication, directInvite, acceptInvitation, deleteInvite.
// Records (shared with the other areas; field names are those of the app's beans):
// - table "invite", by id, as InviteBean JSON: id, userId, type (theme), inviteType ("" for an invitation,
//   "salon", "special" for a direct one), inviteTitie, code, pattern, status, startTime, endTime
//   ("yyyy-MM-dd HH:mm:ss"; empty: the applicant offers the time), bidEndTime, sellerId, seller (copy of
//   the "seller" record), inviteCount, count (applications), KAACount (accepted), allowBidding,
//   inviteImages [{imageId, imageName}], requirements [{requirementId, requirementType, requirementName}].
//   Answers add user (the publisher, without password), appointmentUserList (the accepted applicants, also
//   once the meeting day moved them on), systemTime, heDecided, areEligible, evaluate (judgeIsEvaluate's
//   rule for the viewer), for the publisher the accepted applicant (anAppointments), and for a viewer
//   other than the publisher his own side (status, OK, out, realName).
//   Kept beside them (not read by the app): "toId" (the invited user of a direct invite; lists open to
//   everyone leave records with a toId out), "demand" (requirement ids joined by ';'), "createTime",
//   "toDeleted" (the invited user deleted it from his list).
//   Invite status (YYTools.InviteType): "released" published and open to applications; "special" a direct
//   invite (AppointHimActivity) waiting for the invited user; "accepted" an application or direct invite
//   was accepted (for more than one person: once inviteCount applications are accepted);
//   "reject" a direct invite was refused; "cancel" withdrawn; "overdue", "evaluate", "achieve",
//   "fails", "youFails", "failure" are later states that the meeting-day methods set.
// - table "appointment", by id, as RspGetKeepAnAppointmentList.KeepAnAppointmentList JSON (one
//   application): id, inviteId, publisher, applicant, startTime, endTime, comment, site (sellerId),
//   inviteStatus: "audit" applied, "accepted", "reject", "cancel" (the publisher accepted the applicant's
//   cancellation); answers add applicantUser and KAASite. Beside them "deleted" (the applicant deleted it
//   from his list).
// - table "message", by id, as RspGetMessageList.Message JSON: id, type (YYTools.MessageType:
//   "RequestAppointment", "Invitation", "Cancel"), status ("audit" open, "accepted", "fails"), isRead (0/1),
//   content, time, fromId, toId, fromUser, startUser, inviteId, invitePublisher, appointmentId,
//   sellerId, startTime, endTime.
package server;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class InviteMethods {

	/** The fields of a publish or edit request ("str") that are copied into the invite record as they are. */
	private static final String[] FIELDS = { "type", "inviteTitie", "startTime", "endTime", "pattern", "sellerId",
			"code", "bidEndTime" };
	/** The requirements that the publish screen offers, by the id it sends in the demand: type and name as its choices name them. */
	private static final String[][] REQUIREMENTS = { { "f076f3d1-bdda-4a2f-ab34-9256d6a7804b", "SEX", "男" },
			{ "b86454f4-c186-42c8-8ea8-d82b26127cc7", "SEX", "女" }, { "b3eecfa3-4b5a-46c1-9b7a-0f50cd542426", "AGE", "18岁以下" },
			{ "1ef62c07-037b-45ef-9d37-59526458c41b", "AGE", "18～25岁" }, { "fede112e-9598-425e-8545-c2f7871a0a4e", "AGE", "26～40岁" },
			{ "36590ea1-f872-4e4d-a26c-b10b5c82fb0a", "AGE", "41～60岁" }, { "1d50b7f3-e8d7-4179-9b78-a2738e1b88dd", "AGE", "60岁以上" },
			{ "2a62d11d-0b17-49a4-8d2b-c3fdec4b275b", "EDUCATION", "初高中" }, { "b5aab2ae-1b46-4689-9b23-d81cb20e5ae3", "EDUCATION", "大专" },
			{ "b53590c2-ab06-4d49-bade-5689f55f27ff", "EDUCATION", "本科" }, { "0ebe3885-d40d-46e4-8c56-2715f2ead801", "EDUCATION", "硕士" },
			{ "b6fd831c-8c0b-4a11-8201-e899b8160cf9", "EDUCATION", "博士" }, { "178f3c85-abde-4a8d-a90d-57a21e43c88a", "FIXEDASSETS", "有车" },
			{ "76d65178-739e-420b-8486-d9cf2cd0119e", "FIXEDASSETS", "有房" } };

	public static void register(StubServer s) {
		Store st = s.store;
		s.register("inviteService", "publishInvite", c -> {
			JsonObject p = c.params.getAsJsonObject("str");
			synchronized (st) {
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				JsonObject i = newInvite(st, c.userId, p);
				i.addProperty("inviteType", str(p, "inviteType"));
				i.addProperty("status", "released");
				i.addProperty("allowBidding", p.has("allowBidding") && p.get("allowBidding").getAsBoolean());
				return ok(i.get("id").getAsString());
			}
		});
		s.register("inviteService", "editInviteInfo", c -> {
			JsonObject p = c.params.getAsJsonObject("str");
			synchronized (st) {
				JsonObject i = st.table("invite").get(str(p, "id"));
				if (i == null) {
					return fail("INVITE_NOT_EXIST");
				}
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				// 沙龙的主题由竞价得主（主讲人）修改
				JsonObject speaker = i.has("bidUser") && i.get("bidUser").isJsonObject() ? i.getAsJsonObject("bidUser") : null;
				if (!c.userId.equals(str(i, "userId")) && (speaker == null || !c.userId.equals(str(speaker, "userId")))) {
					return fail("NO_PERMISSION");
				}
				fill(st, i, p);
				return ok(str(i, "id"));
			}
		});
		// 发布者自己看的详情
		s.register("inviteService", "getInviteInfo", c -> {
			synchronized (st) {
				JsonObject i = st.table("invite").get(c.str("inviteId"));
				return i == null ? fail("INVITE_NOT_EXIST") : ok(view(st, i, null));
			}
		});
		// 别人看的详情：带上他自己的申请状态、能否申请
		s.register("inviteService", "getKeepAnAppointmentInfo", c -> {
			synchronized (st) {
				JsonObject i = st.table("invite").get(c.str("inviteId"));
				String viewer = c.str("userId") != null ? c.str("userId") : c.userId;
				return i == null ? fail("INVITE_NOT_EXIST") : ok(view(st, i, viewer));
			}
		});
		// 我发布的邀约（沙龙除外），新的在前，可按标题搜索
		s.register("inviteService", "getMyInviteInfo", c -> {
			String userId = c.str("userId") != null ? c.str("userId") : c.userId;
			synchronized (st) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject i : st.table("invite").values()) {
					if (userId != null && userId.equals(str(i, "userId")) && !"salon".equals(str(i, "inviteType"))
							&& matches(c.str("keyword"), i)) {
						found.add(view(st, i, null));
					}
				}
				Collections.reverse(found);
				return ok(page(found, c));
			}
		});
		// 我申请的和被直接邀请的约会，状态是我这一方的状态
		s.register("inviteService", "getMyKeepAnAppointment", c -> {
			String userId = c.str("userId") != null ? c.str("userId") : c.userId;
			synchronized (st) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject i : st.table("invite").values()) {
					JsonObject a = application(st, str(i, "id"), userId);
					boolean mine = a != null ? !"true".equals(str(a, "deleted"))
							: userId != null && userId.equals(str(i, "toId")) && !"true".equals(str(i, "toDeleted"));
					if (mine && !"salon".equals(str(i, "inviteType")) && matches(c.str("keyword"), i)) {
						found.add(view(st, i, userId));
					}
				}
				Collections.reverse(found);
				return ok(page(found, c));
			}
		});
		// 一个邀约的申请，status为空时全部，否则为";"分开的几种状态之一
		s.register("inviteService", "getKeepAnAppointmentList", c -> {
			String status = c.str("status");
			synchronized (st) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject a : st.table("appointment").values()) {
					if (str(a, "inviteId").equals(c.str("inviteId"))
							&& (status == null || status.isEmpty() || (";" + status + ";").contains(";" + str(a, "inviteStatus") + ";"))) {
						found.add(appointmentView(st, a));
					}
				}
				return ok(page(found, c));
			}
		});
		s.register("inviteService", "applyForAppointment", c -> {
			synchronized (st) {
				JsonObject i = st.table("invite").get(c.str("inviteId"));
				String userId = c.userId;
				if (refusal(c, i) != null) {
					return refusal(c, i);
				}
				if (!"released".equals(str(i, "status")) || userId.equals(str(i, "userId"))) {
					return fail("INVITE_CAN_NOT_APPLY");
				}
				// 取消过的可以再申请；被拒绝的不能
				JsonObject old = application(st, str(i, "id"), userId);
				if (old != null && "reject".equals(str(old, "inviteStatus"))) {
					return fail("INVITE_CAN_NOT_APPLY");
				}
				if (old != null && !"cancel".equals(str(old, "inviteStatus"))) {
					return fail("ALREADY_APPLIED");
				}
				JsonObject a = new JsonObject();
				a.addProperty("id", st.newId());
				a.addProperty("inviteId", str(i, "id"));
				a.addProperty("publisher", str(i, "userId"));
				a.addProperty("applicant", userId);
				a.addProperty("comment", c.str("content"));
				a.addProperty("startTime", empty(c.str("startTime")) ? str(i, "startTime") : c.str("startTime"));
				a.addProperty("endTime", empty(c.str("endTime")) ? str(i, "endTime") : c.str("endTime"));
				a.addProperty("site", empty(c.str("sellerId")) ? str(i, "sellerId") : c.str("sellerId"));
				a.addProperty("inviteStatus", "audit");
				st.table("appointment").put(str(a, "id"), a);
				i.addProperty("count", num(i, "count") + 1);
				message(st, "RequestAppointment", userId, str(i, "userId"), i, a, c.str("content"));
				return ok(str(a, "id"));
			}
		});
		// 发布者接受（isAccept="isAccept"）或拒绝一个申请；从消息来时applicationId在消息里
		s.register("inviteService", "receiveApplication", c -> {
			synchronized (st) {
				JsonObject m = st.table("message").get(c.str("messageId"));
				String appId = !empty(c.str("applicationId")) ? c.str("applicationId") : m == null ? null : str(m, "appointmentId");
				JsonObject a = appId == null ? null : st.table("appointment").get(appId);
				if (a == null) {
					return fail("APPLICATION_NOT_EXIST");
				}
				JsonObject i = st.table("invite").get(str(a, "inviteId"));
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				if (!c.userId.equals(str(i, "userId"))) {
					return fail("NO_PERMISSION");
				}
				if (!"audit".equals(str(a, "inviteStatus"))) {
					return fail("APPLICATION_HANDLED");
				}
				boolean accept = "isAccept".equals(c.str("isAccept"));
				a.addProperty("inviteStatus", accept ? "accepted" : "reject");
				if (accept) {
					i.addProperty("KAACount", num(i, "KAACount") + 1);
					if (num(i, "inviteCount") > 0 && num(i, "KAACount") >= num(i, "inviteCount")) {
						i.addProperty("status", "accepted");
					}
				}
				closeMessages(st, "RequestAppointment", str(a, "id"), accept);
				return ok(str(a, "id"));
			}
		});
		// 申请人取消申请（发布者确认后生效）；发布者自己取消则整个邀约作废
		s.register("inviteService", "cancellationOfApplication", c -> {
			synchronized (st) {
				JsonObject i = st.table("invite").get(c.str("inviteId"));
				String userId = c.userId;
				if (refusal(c, i) != null) {
					return refusal(c, i);
				}
				if (userId.equals(str(i, "userId"))) {
					i.addProperty("status", "cancel");
					for (JsonObject a : st.table("appointment").values()) {
						if (str(a, "inviteId").equals(str(i, "id"))) {
							a.addProperty("inviteStatus", "cancel");
						}
					}
					return ok(str(i, "id"));
				}
				JsonObject a = application(st, str(i, "id"), userId);
				if (a == null || !"audit".equals(str(a, "inviteStatus")) && !"accepted".equals(str(a, "inviteStatus"))) {
					return fail("APPLICATION_NOT_EXIST");
				}
				message(st, "Cancel", userId, str(i, "userId"), i, a, null);
				return ok(str(a, "id"));
			}
		});
		// 发布者确认（isAccept="isAccept"）或不同意取消
		s.register("inviteService", "acceptCancelApplication", c -> {
			synchronized (st) {
				JsonObject m = st.table("message").get(c.str("messageId"));
				if (m == null || !"Cancel".equals(str(m, "type"))) {
					return fail("MESSAGE_NOT_EXIST");
				}
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				if (!c.userId.equals(str(m, "toId"))) {
					return fail("NO_PERMISSION");
				}
				boolean accept = "isAccept".equals(c.str("isAccept"));
				m.addProperty("status", accept ? "accepted" : "fails");
				JsonObject a = st.table("appointment").get(str(m, "appointmentId"));
				JsonObject i = st.table("invite").get(str(m, "inviteId"));
				if (accept && a != null) {
					if ("accepted".equals(str(a, "inviteStatus"))) {
						i.addProperty("KAACount", Math.max(0, num(i, "KAACount") - 1));
						if ("accepted".equals(str(i, "status")) && !empty(str(i, "toId"))) {
							i.addProperty("status", "cancel");
						} else if ("accepted".equals(str(i, "status"))) {
							i.addProperty("status", "released");
						}
					}
					a.addProperty("inviteStatus", "cancel");
					i.addProperty("count", Math.max(0, num(i, "count") - 1));
				}
				return ok(str(m, "id"));
			}
		});
		// 直接邀请某人：邀约只给toId，待他接受
		s.register("inviteService", "directInvite", c -> {
			JsonObject p = c.params.getAsJsonObject("str");
			String toId = c.str("toId");
			synchronized (st) {
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				if (toId == null || st.table("user").get(toId) == null || toId.equals(c.userId)) {
					return fail("USER_NOT_EXIST");
				}
				JsonObject i = newInvite(st, c.userId, p);
				i.addProperty("inviteType", str(p, "inviteType"));
				i.addProperty("inviteCount", 1);
				i.addProperty("toId", toId);
				i.addProperty("status", "special");
				message(st, "Invitation", c.userId, toId, i, null, str(i, "inviteTitie"));
				return ok(str(i, "id"));
			}
		});
		// 被邀请人接受（可补上他定的时间、地点）或拒绝
		s.register("inviteService", "acceptInvitation", c -> {
			synchronized (st) {
				JsonObject m = st.table("message").get(c.str("messageId"));
				if (m == null || !"Invitation".equals(str(m, "type"))) {
					return fail("MESSAGE_NOT_EXIST");
				}
				JsonObject i = st.table("invite").get(str(m, "inviteId"));
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				if (!c.userId.equals(str(m, "toId"))) {
					return fail("NO_PERMISSION");
				}
				if (!"special".equals(str(i, "status"))) {
					return fail("INVITE_CAN_NOT_APPLY");
				}
				boolean accept = "isAccept".equals(c.str("isAccept"));
				m.addProperty("status", accept ? "accepted" : "fails");
				if (!accept) {
					i.addProperty("status", "reject");
					return ok(str(i, "id"));
				}
				for (String k : new String[] { "startTime", "endTime", "sellerId" }) {
					if (!empty(c.str(k))) {
						i.addProperty(k, c.str(k));
					}
				}
				i.addProperty("status", "accepted");
				i.addProperty("count", 1);
				i.addProperty("KAACount", 1);
				JsonObject a = new JsonObject();
				a.addProperty("id", st.newId());
				a.addProperty("inviteId", str(i, "id"));
				a.addProperty("publisher", str(i, "userId"));
				a.addProperty("applicant", c.userId);
				a.addProperty("startTime", str(i, "startTime"));
				a.addProperty("endTime", str(i, "endTime"));
				a.addProperty("site", str(i, "sellerId"));
				a.addProperty("inviteStatus", "accepted");
				st.table("appointment").put(str(a, "id"), a);
				return ok(str(i, "id"));
			}
		});
		// 发布者删除自己的邀约；申请人从"我的约会"里删去它
		s.register("inviteService", "deleteInvite", c -> {
			synchronized (st) {
				JsonObject i = st.table("invite").get(c.str("inviteId"));
				String userId = c.userId;
				if (refusal(c, i) != null) {
					return refusal(c, i);
				}
				if (userId.equals(str(i, "userId"))) {
					st.table("invite").remove(str(i, "id"));
					st.table("appointment").values().removeIf(a -> str(a, "inviteId").equals(str(i, "id")));
					return ok(str(i, "id"));
				}
				JsonObject a = application(st, str(i, "id"), userId);
				if (a != null) {
					a.addProperty("deleted", "true");
				} else if (userId.equals(str(i, "toId"))) {
					i.addProperty("toDeleted", "true");
				} else {
					return fail("NO_PERMISSION");
				}
				return ok(str(i, "id"));
			}
		});
	}

	/** The refusal of a call without a token or on an invitation that the store does not hold; null for neither. */
	private static Map<String, Object> refusal(StubServer.Call c, JsonObject i) {
		return c.userId == null ? fail("TOKEN_INVALID") : i == null ? fail("INVITE_NOT_EXIST") : null;
	}

	/** A new invite record of the user, from the fields of a publish request. */
	private static JsonObject newInvite(Store st, String userId, JsonObject p) {
		JsonObject i = new JsonObject();
		i.addProperty("id", st.newId());
		i.addProperty("userId", userId);
		i.addProperty("count", 0);
		i.addProperty("KAACount", 0);
		i.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		fill(st, i, p);
		st.table("invite").put(str(i, "id"), i);
		return i;
	}

	/** Copies a publish or edit request into the record: its fields, the place, the demand and the pictures. */
	private static void fill(Store st, JsonObject i, JsonObject p) {
		for (String k : FIELDS) {
			if (p.has(k) && !p.get(k).isJsonNull()) {
				i.add(k, p.get(k));
			}
		}
		if (p.has("inviteCount")) {
			i.addProperty("inviteCount", p.get("inviteCount").getAsInt());
		}
		String sellerId = str(i, "sellerId");
		JsonObject seller = empty(sellerId) ? null : st.table("seller").get(sellerId);
		if (seller != null) {
			i.add("seller", seller.deepCopy());
		} else {
			i.remove("seller");
		}
		if (!empty(str(p, "demand"))) {
			i.addProperty("demand", str(p, "demand"));
			JsonArray reqs = new JsonArray();
			for (String id : str(p, "demand").split(";")) {
				if (!id.isEmpty()) {
					JsonObject r = new JsonObject();
					r.addProperty("requirementId", id);
					for (String[] known : REQUIREMENTS) {
						if (known[0].equals(id)) {
							r.addProperty("requirementType", known[1]);
							r.addProperty("requirementName", known[2]);
						}
					}
					reqs.add(r);
				}
			}
			i.add("requirements", reqs);
		}
		if (!empty(str(p, "imageId")) || !i.has("inviteImages")) {
			JsonArray images = new JsonArray();
			for (String id : String.valueOf(str(p, "imageId")).split(";")) {
				if (!id.isEmpty() && !"null".equals(id)) {
					JsonObject img = new JsonObject();
					img.addProperty("imageId", id);
					img.addProperty("imageName", id);
					images.add(img);
				}
			}
			i.add("inviteImages", images);
		}
	}

	/**
	 * The invite as the app reads it: with its publisher, place, accepted applicants and whether the viewer
	 * (none: the publisher) may still evaluate; for a viewer other than the publisher, his own side: the
	 * status of his application (none yet: "released" and OK when he may apply), whether he may cancel
	 * (out), and his real-name flag.
	 */
	private static JsonObject view(Store st, JsonObject i, String viewer) {
		JsonObject v = i.deepCopy();
		v.remove("demand");
		v.add("user", user(st, str(i, "userId")));
		JsonArray attendees = new JsonArray();
		for (JsonObject a : st.table("appointment").values()) {
			if (str(a, "inviteId").equals(str(i, "id")) && MeetingMethods.kept(a)) {
				attendees.add(user(st, str(a, "applicant")));
			}
		}
		v.add("appointmentUserList", attendees);
		v.addProperty("evaluate", MeetingMethods.mayEvaluate(st, i, viewer == null ? str(i, "userId") : viewer));
		v.addProperty("areEligible", true);
		v.addProperty("heDecided", empty(str(i, "startTime")));
		v.addProperty("systemTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (viewer == null || viewer.equals(str(i, "userId"))) {
			// the publisher's other side: the accepted applicant, whom the evaluation rates
			for (JsonObject a : st.table("appointment").values()) {
				if (str(a, "inviteId").equals(str(i, "id")) && MeetingMethods.kept(a)) {
					JsonObject ap = new JsonObject();
					ap.addProperty("applicant", str(a, "applicant"));
					ap.add("applicantUser", user(st, str(a, "applicant")));
					v.add("anAppointments", ap);
				}
			}
			return v;
		}
		JsonObject me = st.table("user").get(viewer);
		v.addProperty("realName", me != null && me.has("realName") && me.get("realName").getAsBoolean());
		JsonObject a = application(st, str(i, "id"), viewer);
		String status = str(i, "status");
		if (a != null && !"cancel".equals(status)) {
			status = str(a, "inviteStatus");
		}
		v.addProperty("status", status);
		v.addProperty("OK", "released".equals(status) && (a == null || "cancel".equals(str(a, "inviteStatus"))));
		v.addProperty("out", a != null && ("audit".equals(str(a, "inviteStatus")) || "accepted".equals(str(a, "inviteStatus"))));
		return v;
	}

	private static JsonObject appointmentView(Store st, JsonObject a) {
		JsonObject v = a.deepCopy();
		v.add("applicantUser", user(st, str(a, "applicant")));
		JsonObject seller = empty(str(a, "site")) ? null : st.table("seller").get(str(a, "site"));
		if (seller != null) {
			v.add("KAASite", seller.deepCopy());
		}
		return v;
	}

	/** The user's latest application to the invite, or null. */
	private static JsonObject application(Store st, String inviteId, String userId) {
		JsonObject found = null;
		for (JsonObject a : st.table("appointment").values()) {
			if (str(a, "inviteId").equals(inviteId) && str(a, "applicant").equals(userId)) {
				found = a;
			}
		}
		return found;
	}

	/** Leaves a message of the type to toId about the invite (and application). */
	private static void message(Store st, String type, String fromId, String toId, JsonObject i, JsonObject a, String content) {
		JsonObject m = new JsonObject();
		m.addProperty("id", st.newId());
		m.addProperty("type", type);
		m.addProperty("status", "audit");
		m.addProperty("isRead", 0);
		m.addProperty("content", content);
		m.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		m.addProperty("fromId", fromId);
		m.addProperty("toId", toId);
		m.add("fromUser", user(st, fromId));
		m.addProperty("startUser", fromId);
		m.addProperty("inviteId", str(i, "id"));
		m.addProperty("invitePublisher", str(i, "userId"));
		m.addProperty("appointmentId", a == null ? null : str(a, "id"));
		m.addProperty("sellerId", a == null ? str(i, "sellerId") : str(a, "site"));
		m.addProperty("startTime", a == null ? str(i, "startTime") : str(a, "startTime"));
		m.addProperty("endTime", a == null ? str(i, "endTime") : str(a, "endTime"));
		st.table("message").put(str(m, "id"), m);
	}

	/** Marks the open messages of the type about the application as handled. */
	private static void closeMessages(Store st, String type, String appointmentId, boolean accept) {
		for (JsonObject m : st.table("message").values()) {
			if (type.equals(str(m, "type")) && appointmentId.equals(str(m, "appointmentId")) && "audit".equals(str(m, "status"))) {
				m.addProperty("status", accept ? "accepted" : "fails");
			}
		}
	}

	/** The user record as others see it (no password), or an empty object. */
	private static JsonObject user(Store st, String userId) {
		JsonObject u = userId == null ? null : st.table("user").get(userId);
		JsonObject v = u == null ? new JsonObject() : u.deepCopy();
		v.remove("password");
		v.remove("token");
		return v;
	}

	private static boolean matches(String keyword, JsonObject i) {
		return empty(keyword) || String.valueOf(str(i, "inviteTitie")).contains(keyword);
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int num(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
