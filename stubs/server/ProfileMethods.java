// Part of the backend's stand-in (see StubServer): profiles, album, industries, private question,
// verification.
//
// Registers userService: getUserHomepage, updateEssentialInformation, updateUserIntroduce, updateUserPortrait,
// save/update/deleteUserEducation, save/update/deleteUserWordExperience, validateInvitedToRegister,
// getProfessionList; userQuestionService: get (the answer to the owner only), save, update;
// userPermissionQuestionService: save (checks the visitor's answer);
// messageService: requestLookInformationMessage; userAuthenticationService: saveRealNameAuthentication;
// requirementService: getAuthenticationAll, get/saveReal{Car,Estate,Education}Authentication,
// getRealNameAuthentication; imageInfoService: saveImageCorrelation, getUserPhotos, deleteUserPhotos.
// Records: in the "user" record (User JSON) introduce, currentProfession(Id), interestedIndustry(Id),
// userEducations [{id, grade, schoolName, startTime, endTime}], userWordExperiences [{id, companyName,
// occupationName}], permissionType; tables "profession" (Profession JSON), "photo" ({id, image, userId}),
// "question" (by owner id), "permissionQuestion" (by "owner/visitor"), "authentication" (by user id),
// and "message" records of type "RequestLookInformation" (status "" until the owner answers; "accepted"
// lets the visitor see the details).
package server;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ProfileMethods {

	/** The profession list that the backend's operators keep; the store gets it on first use. */
	private static final String[] PROFESSIONS = { "互联网", "金融", "房地产", "教育", "医疗", "制造业", "文化传媒", "贸易" };

	public static void register(StubServer s) {
		Store st = s.store;
		s.register("userService", "getUserHomepage", c -> {
			synchronized (st) {
				JsonObject u = st.table("user").get(c.str("userId"));
				if (u == null) {
					return fail("USER_NOT_EXIST");
				}
				// 含访问者是否关注了他（focus）、他是否关注了访问者（focusMe）
				JsonObject user = DiscoveryMethods.user(u, c.str("visitorId"), st);
				JsonObject r = new JsonObject();
				r.add("user", user);
				r.addProperty("isPass", passed(st, u, c.str("visitorId")));
				return ok(r);
			}
		});
		s.register("userService", "updateEssentialInformation", c -> {
			synchronized (st) {
				JsonObject u = owner(st, c);
				if (u == null) {
					return fail("TOKEN_INVALID");
				}
				for (String f : new String[] { "userName", "sex", "birthday", "nativePlace", "occupation", "portrait" }) {
					if (c.str(f) != null) {
						u.addProperty(f, c.str(f));
					}
				}
				if (c.str("visitingCard") != null) {
					u.addProperty("visitingCardId", c.str("visitingCard"));
				}
				JsonObject current = profession(st, c.str("currentProfessionId"));
				if (current != null) {
					u.addProperty("currentProfessionId", c.str("currentProfessionId"));
					u.add("currentProfession", current);
				}
				String interested = c.str("interestedIndustryId");
				if (interested != null) {
					JsonArray list = new JsonArray();
					for (String id : interested.split(";")) {
						JsonObject p = profession(st, id);
						if (p != null) {
							list.add(p);
						}
					}
					u.addProperty("interestedIndustryId", interested);
					u.add("interestedIndustry", list);
				}
				return ok(null);
			}
		});
		s.register("userService", "updateUserIntroduce", c -> {
			synchronized (st) {
				JsonObject u = owner(st, c);
				if (u == null) {
					return fail("TOKEN_INVALID");
				}
				u.addProperty("introduce", c.str("introduce"));
				return ok(null);
			}
		});
		s.register("userService", "updateUserPortrait", c -> {
			synchronized (st) {
				JsonObject u = owner(st, c);
				if (u == null) {
					return fail("TOKEN_INVALID");
				}
				if (!st.files.containsKey(c.str("imageId"))) {
					return fail("NO_FILE");
				}
				u.addProperty("portrait", c.str("imageId"));
				return ok(null);
			}
		});
		s.register("userService", "saveUserEducation", c -> entry(st, c, "userEducations", null,
				"grade", "schoolName", "startTime", "endTime"));
		s.register("userService", "updateUserEducation", c -> entry(st, c, "userEducations", c.str("educationId"),
				"grade", "schoolName", "startTime", "endTime"));
		s.register("userService", "deleteUserEducation", c -> removeEntry(st, c, "userEducations", c.str("educationId")));
		s.register("userService", "saveUserWordExperience", c -> entry(st, c, "userWordExperiences", null,
				"companyName", "occupationName"));
		s.register("userService", "updateUserWordExperience", c -> entry(st, c, "userWordExperiences",
				c.str("wordExperienceId"), "companyName", "occupationName"));
		s.register("userService", "deleteUserWordExperience", c -> removeEntry(st, c, "userWordExperiences",
				c.str("wordExperienceId")));
		// 邀请注册的链接：推荐人或有推荐人的用户才有
		s.register("userService", "validateInvitedToRegister", c -> {
			synchronized (st) {
				JsonObject u = st.table("user").get(c.str("userId"));
				if (u == null) {
					return fail("USER_NOT_EXIST");
				}
				String referrer = text(u, "referrer");
				return ok("true".equals(text(u, "isReferrer")) || referrer != null && !referrer.isEmpty());
			}
		});
		s.register("userService", "getProfessionList", c -> {
			synchronized (st) {
				return ok(page(new ArrayList<JsonObject>(professions(st).values()), c));
			}
		});

		// 专属问题: table "question" by the owner's userId, as Question JSON {id, question, answer}; get hands
		// the answer only to the owner
		s.register("userQuestionService", "get", c -> {
			synchronized (st) {
				JsonObject q = st.table("question").get(c.str("userId"));
				q = q == null ? null : q.deepCopy();
				if (q != null && !c.str("userId").equals(c.userId)) {
					q.remove("answer"); // 答案只交给出题人，访客只拿到问题
				}
				return ok(q);
			}
		});
		StubServer.Method saveQuestion = c -> {
			synchronized (st) {
				JsonObject p = c.params.getAsJsonObject("userQuestion");
				JsonObject u = c.user(st);
				if (u == null || !c.userId.equals(text(p, "userId"))) {
					return fail("TOKEN_INVALID");
				}
				JsonObject q = st.table("question").get(c.userId);
				if (q == null) {
					q = new JsonObject();
					q.addProperty("id", st.newId());
					st.table("question").put(c.userId, q);
				}
				q.addProperty("question", text(p, "question"));
				q.addProperty("answer", text(p, "answer"));
				u.addProperty("permissionType", "question");
				return ok(null);
			}
		};
		s.register("userQuestionService", "save", saveQuestion);
		s.register("userQuestionService", "update", saveQuestion);
		// 答对专属问题的访客: table "permissionQuestion" by "userId/visitorId"; save records the visitor only
		// when the sent answer equals the stored one (else ANSWER_ERROR)
		s.register("userPermissionQuestionService", "save", c -> {
			synchronized (st) {
				JsonObject p = c.params.getAsJsonObject("userPermissionQuestion");
				String userId = text(p, "userId");
				JsonObject q = userId == null ? null : st.table("question").get(userId);
				if (c.userId == null || !c.userId.equals(text(p, "visitorId"))) {
					return fail("TOKEN_INVALID");
				}
				if (q == null || !q.get("id").getAsString().equals(text(p, "questionId"))) {
					return fail("NOT_EXIST");
				}
				if (text(p, "answer") == null || !text(p, "answer").equals(text(q, "answer"))) {
					return fail("ANSWER_ERROR");
				}
				JsonObject r = p.deepCopy();
				r.remove("answer"); // the grant keeps the ids only
				st.table("permissionQuestion").put(userId + "/" + c.userId, r);
				return ok(null);
			}
		});
		// 申请查看详细资料: a "RequestLookInformation" message to the owner (RspGetMessageList.Message JSON)
		s.register("messageService", "requestLookInformationMessage", c -> {
			synchronized (st) {
				JsonObject to = st.table("user").get(c.str("toId"));
				if (c.userId == null || !c.userId.equals(c.str("fromId"))) {
					return fail("TOKEN_INVALID");
				}
				if (to == null) {
					return fail("USER_NOT_EXIST");
				}
				JsonObject from = c.user(st).deepCopy();
				from.remove("password");
				JsonObject m = new JsonObject();
				m.addProperty("id", st.newId());
				m.addProperty("type", "RequestLookInformation");
				m.addProperty("status", "audit"); // 待处理，消息列表据此显示同意/拒绝
				m.addProperty("isRead", 0);
				m.addProperty("content", text(from, "userName") + "申请查看您的详细资料");
				m.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				m.addProperty("fromId", c.userId);
				m.addProperty("toId", c.str("toId"));
				m.add("fromUser", from);
				m.addProperty("startUser", c.userId);
				st.table("message").put(m.get("id").getAsString(), m);
				return ok(null);
			}
		});

		// 认证: table "authentication" by userId, {realNameAuthentication, realCarAuthentication,
		// realEstateAuthentication, realEducationAuthentication} as RealNameAuthentication JSON; a
		// submission is "audit" until review() gives the operators' verdict
		s.register("userAuthenticationService", "saveRealNameAuthentication", c -> submit(st, c, "realNameAuthentication",
				"userName", "idCard", "sex", "birthday", "photoFront:photoFrontId", "photoNegative:photoNegativeId",
				"holdIdcard:holdIdcardId", "portrait:"));
		s.register("requirementService", "saveRealCarAuthentication", c -> submit(st, c, "realCarAuthentication",
				"drivingLicense", "vehicleLicense", "drivingImage:drivingImageId", "vehicleImage:vehicleImageId"));
		s.register("requirementService", "saveRealEstateAuthentication", c -> submit(st, c, "realEstateAuthentication",
				"userName", "estateId", "imageId:images"));
		s.register("requirementService", "saveRealEducationAuthentication", c -> submit(st, c,
				"realEducationAuthentication", "highestEducation", "educationNumber", "imageId:images"));
		s.register("requirementService", "getAuthenticationAll", c -> {
			synchronized (st) {
				JsonObject a = st.table("authentication").get(c.str("userId"));
				return ok(a == null ? new JsonObject() : a.deepCopy());
			}
		});
		for (String kind : new String[] { "RealName", "RealCar", "RealEstate", "RealEducation" }) {
			s.register("requirementService", "get" + kind + "Authentication", c -> {
				synchronized (st) {
					JsonObject a = st.table("authentication").get(c.str("userId"));
					String key = Character.toLowerCase(kind.charAt(0)) + kind.substring(1) + "Authentication";
					return ok(a == null || !a.has(key) ? null : a.get(key).deepCopy());
				}
			});
		}

		// 相册: records of table "photo" are {id, image, userId}; the app reads id and image (PhotoBean)
		s.register("imageInfoService", "saveImageCorrelation", c -> {
			synchronized (st) {
				if (owner(st, c) == null) {
					return fail("TOKEN_INVALID");
				}
				if (!st.files.containsKey(c.str("imageId"))) {
					return fail("NO_FILE");
				}
				JsonObject p = new JsonObject();
				p.addProperty("id", st.newId());
				p.addProperty("image", c.str("imageId"));
				p.addProperty("userId", c.userId);
				st.table("photo").put(p.get("id").getAsString(), p);
				return ok(null);
			}
		});
		s.register("imageInfoService", "getUserPhotos", c -> {
			synchronized (st) {
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject p : st.table("photo").values()) {
					if (p.get("userId").getAsString().equals(c.str("userId"))) {
						mine.add(0, p); // 新上传的在前
					}
				}
				return ok(page(mine, c));
			}
		});
		s.register("imageInfoService", "deleteUserPhotos", c -> {
			synchronized (st) {
				if (owner(st, c) == null) {
					return fail("TOKEN_INVALID");
				}
				Map<String, JsonObject> photos = st.table("photo");
				for (String id : c.str("id").split(";")) {
					JsonObject p = photos.get(id);
					if (p != null && p.get("userId").getAsString().equals(c.userId)) {
						photos.remove(id);
					}
				}
				return ok(null);
			}
		});
	}

	/**
	 * Whether the visitor sees the private half of the user's page: the user, anyone when the user's
	 * permissionType is empty or "all", a visitor who answered the user's question ("question"), a
	 * visitor whose look request the user accepted from messages ("apply": a "RequestLookInformation"
	 * message from the visitor whose status is "accepted").
	 */
	private static boolean passed(Store st, JsonObject u, String visitorId) {
		String userId = u.get("userId").getAsString();
		String permission = text(u, "permissionType");
		if (userId.equals(visitorId) || permission == null || permission.isEmpty() || "all".equals(permission)) {
			return true;
		}
		if ("question".equals(permission)) {
			return st.table("permissionQuestion").containsKey(userId + "/" + visitorId);
		}
		if ("apply".equals(permission)) {
			for (JsonObject m : st.table("message").values()) {
				if ("RequestLookInformation".equals(text(m, "type")) && userId.equals(text(m, "toId"))
						&& visitorId != null && visitorId.equals(text(m, "fromId")) && "accepted".equals(text(m, "status"))) {
					return true;
				}
			}
		}
		return false;
	}

	private static String text(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}

	/** The user flag that a passed check of each kind sets. */
	private static final Map<String, String> FLAGS = Map.of("realNameAuthentication", "realName",
			"realCarAuthentication", "realCar", "realEstateAuthentication", "realEstate",
			"realEducationAuthentication", "realEducation");

	/**
	 * Keeps the user's submission of one kind under review ("audit"). A field "param:idField" is an
	 * uploaded file: kept as its name under param and its id under idField ("images": a list of
	 * {imageId, imageName}; empty idField: the user's portrait). Car, house and degree need a passed
	 * identity; a passed check is not submitted again.
	 */
	private static Object submit(Store st, StubServer.Call c, String kind, String... fields) {
		synchronized (st) {
			JsonObject u = owner(st, c);
			if (u == null) {
				return fail("TOKEN_INVALID");
			}
			JsonObject all = st.table("authentication").get(c.userId);
			if (all == null) {
				all = new JsonObject();
				st.table("authentication").put(c.userId, all);
			}
			if (!kind.equals("realNameAuthentication") && !"pass".equals(status(all, "realNameAuthentication"))) {
				return fail("NOT_REAL_NAME");
			}
			if ("pass".equals(status(all, kind))) {
				return fail("AUTHENTICATION_PASSED");
			}
			JsonObject a = new JsonObject();
			for (String f : fields) {
				String[] p = f.split(":", -1);
				String v = c.str(p[0]);
				if (p.length == 1) {
					a.addProperty(f, v);
				} else if (v == null || v.isEmpty() || !st.files.containsKey(v)) {
					return fail("NO_FILE");
				} else if (p[1].isEmpty()) {
					u.addProperty("portrait", v);
				} else if (p[1].equals("images")) {
					JsonObject image = new JsonObject();
					image.addProperty("imageId", v);
					image.addProperty("imageName", v);
					JsonArray images = new JsonArray();
					images.add(image);
					a.add("images", images);
				} else {
					a.addProperty(p[0], v);
					a.addProperty(p[1], v);
				}
			}
			a.addProperty("isAuditing", "audit");
			all.add(kind, a);
			if (kind.equals("realNameAuthentication")) {
				u.addProperty("realNameStatus", "audit");
			}
			return ok(null);
		}
	}

	private static String status(JsonObject all, String kind) {
		return all.has(kind) ? text(all.getAsJsonObject(kind), "isAuditing") : null;
	}

	/**
	 * The backend operators' verdict on the user's submission of that kind ("realNameAuthentication",
	 * "realCarAuthentication", ...): nothing but a test's own call gives it.
	 */
	public static void review(Store st, String userId, String kind, boolean pass) {
		synchronized (st) {
			st.table("authentication").get(userId).getAsJsonObject(kind).addProperty("isAuditing",
					pass ? "pass" : "notPass");
			JsonObject u = st.table("user").get(userId);
			u.addProperty(FLAGS.get(kind), pass);
			if (kind.equals("realNameAuthentication")) {
				u.addProperty("realNameStatus", pass ? "pass" : "notPass");
			}
		}
	}

	/** The signed-in user when the call names that user as "userId", else null. */
	private static JsonObject owner(Store st, StubServer.Call c) {
		return c.userId != null && c.userId.equals(c.str("userId")) ? c.user(st) : null;
	}

	private static Map<String, JsonObject> professions(Store st) {
		Map<String, JsonObject> t = st.table("profession");
		if (t.isEmpty()) {
			for (String name : PROFESSIONS) {
				JsonObject p = new JsonObject();
				p.addProperty("professionId", st.newId());
				p.addProperty("name", name);
				t.put(p.get("professionId").getAsString(), p);
			}
		}
		return t;
	}

	private static JsonObject profession(Store st, String id) {
		JsonObject p = id == null ? null : professions(st).get(id);
		return p == null ? null : p.deepCopy();
	}

	/** Adds (id null) or changes an entry of one of the user's lists, keeping the named fields. */
	private static Object entry(Store st, StubServer.Call c, String listName, String id, String... fields) {
		synchronized (st) {
			JsonObject u = owner(st, c);
			if (u == null) {
				return fail("TOKEN_INVALID");
			}
			if (!u.has(listName)) {
				u.add(listName, new JsonArray());
			}
			JsonObject e = id == null ? null : find(u.getAsJsonArray(listName), id);
			if (id != null && e == null) {
				return fail("NOT_EXIST");
			}
			if (e == null) {
				e = new JsonObject();
				e.addProperty("id", st.newId());
				u.getAsJsonArray(listName).add(e);
			}
			for (String f : fields) {
				e.addProperty(f, c.str(f));
			}
			return ok(null);
		}
	}

	private static Object removeEntry(Store st, StubServer.Call c, String listName, String id) {
		synchronized (st) {
			JsonObject u = owner(st, c);
			if (u == null) {
				return fail("TOKEN_INVALID");
			}
			JsonObject e = u.has(listName) ? find(u.getAsJsonArray(listName), id) : null;
			if (e == null) {
				return fail("NOT_EXIST");
			}
			u.getAsJsonArray(listName).remove(e);
			return ok(null);
		}
	}

	private static JsonObject find(JsonArray list, String id) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
