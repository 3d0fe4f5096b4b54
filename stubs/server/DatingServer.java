// Stand-in for the app's dating server (POST /v1/<endpoint>, JSON envelope), for local runs and tests.
package server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** HTTP plumbing, sessions, envelope and the in-memory state; the endpoints are the methods of {@link Endpoints}. */
public class DatingServer {

	/** A failure reply: the failture text and the response object. */
	static class Fail extends Exception {
		final Object resp;
		Fail(String msg) { this(msg, new JSONObject()); }
		Fail(String msg, Object resp) { super(msg); this.resp = resp; }
	}

	/** One request: form fields, uploaded files and, on session calls, the caller. */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		String sid;
		JSONObject me;
		int uid;
		String s(String k) { return p.getOrDefault(k, "").trim(); }
		boolean on(String k) { return s(k).equals("1") || s(k).equals("true"); }
		int i(String k) { return (int) num(s(k)); }
	}

	private static final List<String> PUBLIC = Arrays.asList("login", "socialLogin", "simpleSignUp", "hasUsername2", "suggestcity", "getConfig");
	private final HttpServer http;
	final JSONObject seed;
	final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	final List<JSONObject> pictures, likes, visits, messages, records = new ArrayList<>();
	final Map<String, Integer> sessions = new HashMap<>(), pages = new HashMap<>();
	private final Endpoints endpoints = new Endpoints(this);

	private DatingServer(int port) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("server.seed", "stubs/server/seed.json"))), UTF_8));
		for (JSONObject u : list(seed.optJSONArray("users"))) users.put(id(u), u);
		pictures = list(seed.optJSONArray("pictures"));
		likes = list(seed.optJSONArray("likes"));
		visits = list(seed.optJSONArray("visits"));
		messages = list(seed.optJSONArray("messages"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static DatingServer start(int port) {
		try {
			return new DatingServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("dating server stand-in failed to start", e);
		}
	}

	public int getPort() { return http.getAddress().getPort(); }

	public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

	public void stop() { http.stop(0); }

	/** The stored record of a user, for tests that check what reached the server. */
	public JSONObject user(String username) {
		for (JSONObject u : users.values()) if (username.equals(u.optString("username"))) return u;
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), name = path.substring(Math.min(4, path.length()));
		byte[] out;
		int code = 200;
		try {
			Method m = null;
			for (Method x : Endpoints.class.getDeclaredMethods())
				if (path.startsWith("/v1/") && x.getName().equals(name) && !Modifier.isPrivate(x.getModifiers()) && x.getParameterCount() == 1) m = x;
			if (m == null) {
				code = 404;
				throw new Fail("Unknown endpoint");
			}
			Req r = new Req();
			parse(ex, r);
			if (!PUBLIC.contains(name)) {
				Integer uid = sessions.get(r.sid = r.s("session_id"));
				if (uid == null || (r.me = users.get(uid)) == null) throw new Fail("LOGIN_FAIL");
				r.uid = uid;
			}
			try {
				out = envelope(true, m.invoke(endpoints, r), null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		} catch (Fail f) {
			out = envelope(false, f.resp, f.getMessage());
		} catch (Throwable t) {
			t.printStackTrace();
			code = 500;
			out = envelope(false, null, String.valueOf(t));
		}
		reply(ex, code, "application/json; charset=utf-8", out);
	}

	private static byte[] envelope(boolean ok, Object resp, String failture) {
		Map<String, Object> m = new HashMap<>();
		m.put("success", ok);
		m.put("response", resp == null ? new JSONObject() : resp);
		if (failture != null) m.put("failture", failture);
		return new JSONObject(m).toString().getBytes(UTF_8);
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Url-encoded or multipart (a part with a filename is an upload) body. */
	private static void parse(HttpExchange ex, Req r) throws Exception {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] b = ex.getRequestBody().readAllBytes();
		if (type.startsWith("multipart/")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
			for (String part : new String(b, ISO_8859_1).split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = part.substring(0, h), key = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
				byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
				if (head.contains("filename=")) r.files.put(key, data);
				else r.p.put(key, new String(data, UTF_8));
			}
		} else for (String kv : new String(b, UTF_8).split("&")) {
			String[] x = kv.split("=", 2);
			if (!x[0].isEmpty()) r.p.put(URLDecoder.decode(x[0], "UTF-8"), x.length > 1 ? URLDecoder.decode(x[1], "UTF-8") : "");
		}
	}

	// ---- helpers shared with Endpoints ----

	static JSONObject o(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject copy(JSONObject u, String keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys.split(" ")) o.put(k, u.optString(k));
		return o;
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.optString(i));
		return l;
	}

	static long num(String v) {
		try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { return 0; }
	}

	static int id(JSONObject o) { return o.optInt("id"); }

	static String flag(JSONObject o, String k) { return o.optBoolean(k) ? "1" : "0"; }

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

	static int age(JSONObject u) {
		String[] b = u.optString("birthday", "1970-01-01").split("-");
		Calendar c = Calendar.getInstance();
		int md = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
		return c.get(Calendar.YEAR) - Integer.parseInt(b[0]) - (md < Integer.parseInt(b[1]) * 100 + Integer.parseInt(b[2]) ? 1 : 0);
	}

	/** Kilometres between two users' lat/lon. */
	static int distance(JSONObject a, JSONObject b) {
		double la1 = Math.toRadians(a.optDouble("lat", 0)), la2 = Math.toRadians(b.optDouble("lat", 0));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b.optDouble("lon", 0) - a.optDouble("lon", 0)) / 2), 2);
		return (int) Math.round(12742 * Math.asin(Math.sqrt(h)));
	}

	/** The login reply: a new session_id and self. */
	JSONObject loginReply(JSONObject u) throws Exception {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, id(u));
		u.put("online", true).put("lastlogin_time", now());
		return o("session_id", sid, "self", self(u));
	}

	/** The caller's own account as login returns it (flags as "1"/"0"). */
	JSONObject self(JSONObject u) throws Exception {
		return copy(u, "id username mail gender orientation profil_pic birthday city lat lon country_code bodyheight")
				.put("activated", flag(u, "activated")).put("verified", flag(u, "verified")).put("ghost", flag(u, "ghost"))
				.put("age", "" + age(u)).put("info", u.optString("about"));
	}

	/** Another user as me sees them (keys of User.fromJson, Like and Contact). */
	JSONObject view(JSONObject u, JSONObject me) throws Exception {
		JSONObject mine = like(id(me), id(u)), back = like(id(u), id(me));
		return copy(u, "id username gender orientation profil_pic city country_code lastlogin_time bodyheight")
				.put("age", "" + age(u)).put("distance", "" + distance(me, u)).put("online", flag(u, "online"))
				.put("verified", flag(u, "verified")).put("info", u.optString("about"))
				.put("latitude", u.optDouble("lat", 0)).put("longitude", u.optDouble("lon", 0))
				.put("i_like", mine == null ? null : mine.optString("like"))
				.put("likes_me", back != null && back.optString("like").equals("YES") ? "YES" : "NO");
	}

	JSONObject like(int from, int to) {
		for (JSONObject l : likes) if (l.optInt("from") == from && l.optInt("to") == to) return l;
		return null;
	}

	boolean blocked(JSONObject a, JSONObject b) {
		return strings(a.optJSONArray("blocked")).contains("" + id(b)) || strings(b.optJSONArray("blocked")).contains("" + id(a));
	}

	/** Another existing user not blocked either way, or null. */
	JSONObject other(JSONObject me, int id) {
		JSONObject u = users.get(id);
		return u == null || u == me || blocked(me, u) ? null : u;
	}

	JSONObject user(Req r) throws Fail {
		JSONObject u = other(r.me, r.i("user_id"));
		if (u == null) throw new Fail("Profile not found");
		return u;
	}

	long nextId(Collection<JSONObject> l, String key, long first) {
		long max = first - 1;
		for (JSONObject o : l) max = Math.max(max, o.optLong(key));
		return max + 1;
	}
}
