// Part of the backend's stand-in (see StubServer): the in-memory store that its methods read and change.
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Store {

	/** The app version record that versionService answers; null when the server holds none. */
	public Map<String, Object> version;
	/** token -> user id */
	public final Map<String, String> tokens = new HashMap<String, String>();
	/** uploaded files by name */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** cellphone -> the SMS code last sent to it */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** named tables of records, each keyed by the record's id, in insertion order */
	private final Map<String, Map<String, JsonObject>> tables = new HashMap<String, Map<String, JsonObject>>();
	private int nextId = 1;

	public synchronized String userOf(String token) {
		return token == null ? null : tokens.get(token);
	}

	public synchronized String keepFile(byte[] data) {
		String id = UUID.randomUUID().toString().replace("-", "");
		files.put(id, data);
		return id;
	}

	/** The table of that name (made empty on first use); callers synchronize on the store. */
	public synchronized Map<String, JsonObject> table(String name) {
		Map<String, JsonObject> t = tables.get(name);
		if (t == null) {
			t = new LinkedHashMap<String, JsonObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** A new record id, unique in this store. */
	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** Keeps a new user, as the user bean's JSON ("userId", "cellphone", "password", "userName", ...). */
	public synchronized JsonObject addUser(String cellphone, String password, String userName) {
		JsonObject u = new JsonObject();
		u.addProperty("userId", newId());
		u.addProperty("cellphone", cellphone);
		u.addProperty("password", password);
		u.addProperty("userName", userName);
		u.addProperty("validateCellphone", true);
		u.addProperty("sex", ""); // 未填写；客户端按字符串比较，不能为null
		table("user").put(u.get("userId").getAsString(), u);
		return u;
	}

	/** The user with that cellphone, or null. */
	public synchronized JsonObject userByPhone(String cellphone) {
		for (JsonObject u : table("user").values()) {
			if (cellphone != null && cellphone.equals(u.get("cellphone").getAsString())) {
				return u;
			}
		}
		return null;
	}

	/** Hands out a new token for the user, as a login does. */
	public synchronized String signIn(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.get("userId").getAsString());
		return token;
	}
}
