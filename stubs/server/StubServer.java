// Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
// (JDK com.sun.net.httpserver and Gson, in-memory store). It answers GET <SSO>?service=S&method=M&params=<JSON>&
// with the JSON that the app's response beans read, and multipart uploads at <UPLOAD>, whose files
// it serves back by URL.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

public class StubServer {

	/** One backend method: reads the call, answers the object that becomes the JSON body. */
	public interface Method {
		Object call(Call c) throws Exception;
	}

	/** A request: its JSON params and the user that its token belongs to (null without a valid token). */
	public static class Call {
		public final JsonObject params;
		public final String token;
		public final String userId;

		Call(JsonObject params, String token, String userId) {
			this.params = params;
			this.token = token;
			this.userId = userId;
		}

		/** The record of the user that the token belongs to, or null. */
		public JsonObject user(Store store) {
			return userId == null ? null : store.table("user").get(userId);
		}

		/** A param as text, or null when absent. */
		public String str(String name) {
			return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsString() : null;
		}
	}

	public static final String SUCCESS = "SUCCESS";

	public final Store store = new Store();
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final Gson gson = new Gson();
	private HttpServer http;
	private int port;

	public StubServer() {
		register("versionService", "getVersion", c -> ok(store.version));
		AccountMethods.register(this);
		DiscoveryMethods.register(this);
		InviteMethods.register(this);
		MeetingMethods.register(this);
		SalonMethods.register(this);
		PlaceMethods.register(this);
		ProfileMethods.register(this);
		WalletMethods.register(this);
		MiscMethods.register(this);
	}

	public void register(String service, String method, Method m) {
		if (methods.put(service + "." + method, m) != null) {
			throw new IllegalStateException("registered twice: " + service + "." + method);
		}
	}

	/** The answer of a call that went through, with its result. */
	public static Map<String, Object> ok(Object result) {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("code", SUCCESS);
		r.put("result", result);
		return r;
	}

	/** The answer of a refused call, with its error code. */
	public static Map<String, Object> fail(String code) {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("code", code);
		r.put("msg", code);
		return r;
	}

	/** One page of the rows, pageNo from 1, as the app's page beans read it: {pageModel:{pageNo, totalPage, totalSize}, list}. */
	static JsonObject page(List<JsonObject> all, int pageNo, int pageSize) {
		int no = Math.max(1, pageNo), size = Math.max(1, pageSize);
		JsonArray list = new JsonArray();
		for (int k = (no - 1) * size; k < Math.min(all.size(), no * size); k++) {
			list.add(all.get(k));
		}
		JsonObject model = new JsonObject();
		model.addProperty("pageNo", no);
		model.addProperty("totalPage", (all.size() + size - 1) / size);
		model.addProperty("totalSize", all.size());
		JsonObject r = new JsonObject();
		r.add("pageModel", model);
		r.add("list", list);
		return r;
	}

	/** The page that the call names with pageNo and pageSize (1 and 10 where it names none). */
	static JsonObject page(List<JsonObject> all, Call c) {
		return page(all, c.params.has("pageNo") ? c.params.get("pageNo").getAsInt() : 1,
				c.params.has("pageSize") ? c.params.get("pageSize").getAsInt() : 10);
	}

	/** The distance in metres from (lat, lon) to the record's latitude and longitude (0 where it has none), on a sphere. */
	static double distance(double lat, double lon, JsonObject o) {
		double la = Math.toRadians(o.has("latitude") ? o.get("latitude").getAsDouble() : 0);
		double lo = Math.toRadians(o.has("longitude") ? o.get("longitude").getAsDouble() : 0);
		double dLa = la - Math.toRadians(lat), dLo = lo - Math.toRadians(lon);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public StubServer start(int port) throws IOException {
		this.port = port;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api", this::api);
		http.createContext("/upload/", this::upload);
		http.createContext("/files/", this::file);
		http.createContext("/staticimage", this::staticImage);
		http.start();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI());
		String token = ex.getRequestHeaders().getFirst("x_access_token");
		String params = q.get("params");
		JsonObject json = params == null || params.isEmpty() ? new JsonObject()
				: JsonParser.parseString(params).getAsJsonObject();
		Method m = methods.get(q.get("service") + "." + q.get("method"));
		Object answer;
		try {
			answer = m == null ? fail("NO_SUCH_METHOD") : m.call(new Call(json, token, store.userOf(token)));
		} catch (Exception e) {
			e.printStackTrace();
			answer = fail("SERVER_ERROR");
		}
		send(ex, 200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	/** Multipart upload: keeps the file part and answers its id and name, under which /files/ serves it back. */
	private void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		// the boundary parameter ends at the next ';' (a charset parameter may follow it)
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
		byte[] file = multipartFile(body, boundary);
		if (file == null) {
			send(ex, 200, "application/json;charset=UTF-8", gson.toJson(fail("NO_FILE")).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String id = store.keepFile(file);
		Map<String, Object> r = ok(null);
		r.put("id", id);
		r.put("newName", id);
		send(ex, 200, "application/json;charset=UTF-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		byte[] data = store.files.get(ex.getRequestURI().getPath().substring("/files/".length()));
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, "application/octet-stream", data);
		}
	}

	/**
	 * Stands in for the map service's static image, a renderer that can't be had here: a plain map-coloured
	 * picture of the asked width and height with a marker at its centre.
	 */
	private void staticImage(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI());
		int w = Integer.parseInt(q.getOrDefault("width", "300"));
		int h = Integer.parseInt(q.getOrDefault("height", "180"));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xE8, 0xEF, 0xE0));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0xE0, 0x40, 0x40));
		g.fillOval(w / 2 - 8, h / 2 - 8, 16, 16);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	/** The bytes of the first part that carries a file name. */
	static byte[] multipartFile(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int at = 0;
		while ((at = text.indexOf(delimiter, at)) >= 0) {
			int headEnd = text.indexOf("\r\n\r\n", at);
			if (headEnd < 0) {
				return null;
			}
			int next = text.indexOf("\r\n" + delimiter, headEnd);
			if (text.substring(at, headEnd).contains("filename=") && next > 0) {
				return text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			}
			at = headEnd;
		}
		return null;
	}

	private static Map<String, String> query(URI uri) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = uri.getRawQuery();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The port of the SSO address in the app's settings file. */
	public static int settingsPort(InputStream settings) throws IOException {
		Properties p = new Properties();
		p.load(settings);
		return URI.create(p.getProperty("SSO")).getPort();
	}

	public static void main(String[] args) throws Exception {
		int port = settingsPort(new FileInputStream("src/main/assets/settings.properties"));
		new StubServer().start(port);
		System.out.println("stub server listening on 127.0.0.1:" + port);
	}
}
