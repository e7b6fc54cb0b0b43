// Part of the backend's stand-in (see StubServer): the in-memory store that its methods read and change.
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {

	/** The app version record that versionService answers; null when the server holds none. */
	public Map<String, Object> version;
	/** token -> user id */
	public final Map<String, String> tokens = new HashMap<String, String>();
	/** uploaded files by id */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public synchronized String userOf(String token) {
		return token == null ? null : tokens.get(token);
	}

	public synchronized String keepFile(byte[] data) {
		String id = UUID.randomUUID().toString().replace("-", "");
		files.put(id, data);
		return id;
	}
}
