// Stand-in for the app's dating server (POST /v1/<endpoint>, JSON envelope), for local runs and tests.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

/** HTTP plumbing, sessions, envelope and the in-memory state; the endpoints are in {@link Endpoints}. */
public class DatingServer {

    /** Failure reply: failture text plus the response object (never null, so the app sees the text). */
    static class Fail extends Exception {
        final Object resp;
        Fail(String msg) { this(msg, new JSONObject()); }
        Fail(String msg, Object resp) { super(msg); this.resp = resp; }
    }

    /** One request: form fields, uploaded files and, for session calls, the calling user. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String sid;
        JSONObject me;
        int uid;
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        boolean on(String k) { return s(k).equals("1") || s(k).equals("true"); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
    }

    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "login", "socialLogin", "simpleSignUp", "hasUsername2", "suggestcity", "getConfig"));

    private final HttpServer http;
    final JSONObject seed;
    final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    final List<JSONObject> pictures, likes, visits, messages, records = new ArrayList<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Integer> pages = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Endpoints endpoints = new Endpoints(this);

    private DatingServer(int port) throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("server.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8));
        for (JSONObject u : list(seed.optJSONArray("users"))) users.put(u.optInt("id"), u);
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

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getBaseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(ex, 200, "application/octet-stream", files.get(path.substring(7)));
                return;
            }
            Method m = path.startsWith("/v1/") ? find(path.substring(4)) : null;
            if (m == null) {
                send(ex, 404, "application/json", envelope(false, new JSONObject(), "Unknown endpoint"));
                return;
            }
            Req r = new Req();
            if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r);
            parseBody(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes(), r);
            byte[] out;
            try {
                if (!PUBLIC.contains(m.getName())) {
                    r.sid = r.s("session_id");
                    Integer uid = sessions.get(r.sid);
                    if (uid == null || !users.containsKey(uid)) throw new Fail("LOGIN_FAIL");
                    r.uid = uid;
                    r.me = users.get(uid);
                }
                out = envelope(true, m.invoke(endpoints, r), null);
            } catch (InvocationTargetException ite) {
                if (!(ite.getCause() instanceof Fail)) throw (Exception) ite.getCause();
                Fail f = (Fail) ite.getCause();
                out = envelope(false, f.resp, f.getMessage());
            } catch (Fail f) {
                out = envelope(false, f.resp, f.getMessage());
            }
            send(ex, 200, "application/json", out);
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        }
    }

    private Method find(String name) {
        for (Method m : Endpoints.class.getDeclaredMethods())
            if (m.getName().equals(name) && !Modifier.isPrivate(m.getModifiers()) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == Req.class) return m;
        return null;
    }

    private static byte[] envelope(boolean ok, Object resp, String failture) throws Exception {
        JSONObject o = new JSONObject().put("success", ok).put("response", resp == null ? new JSONObject() : resp);
        if (failture != null) o.put("failture", failture);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("application/json") ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Reads url-encoded, multipart (a part with a filename is an upload) and JSON bodies. */
    private static void parseBody(String type, byte[] body, Req r) throws Exception {
        if (type == null || body.length == 0) return;
        if (type.startsWith("multipart/")) {
            byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length + 2, next = indexOf(body, boundary, start);
                if (next < 0) break;
                int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, hEnd + 4, next - 2);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) r.files.put(name, data);
                else r.p.put(name, new String(data, StandardCharsets.UTF_8));
                pos = next;
            }
        } else if (type.startsWith("application/json")) {
            JSONObject o = new JSONObject(new String(body, StandardCharsets.UTF_8));
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                JSONObject f = o.optJSONObject(k);
                if (f != null && f.has("contents")) r.files.put(k, Base64.getMimeDecoder().decode(f.optString("contents")));
                else r.p.put(k, o.optString(k));
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
    }

    private static void form(String s, Req r) throws Exception {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            r.p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- shared helpers ----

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

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    static int age(JSONObject u) {
        String[] b = u.optString("birthday", "1970-01-01").split("-");
        Calendar c = Calendar.getInstance();
        int a = c.get(Calendar.YEAR) - Integer.parseInt(b[0]);
        int md = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        return md < Integer.parseInt(b[1]) * 100 + Integer.parseInt(b[2]) ? a - 1 : a;
    }

    static int distance(JSONObject a, JSONObject b) {
        double la1 = Math.toRadians(a.optDouble("lat", 0)), la2 = Math.toRadians(b.optDouble("lat", 0));
        double dLa = la2 - la1, dLo = Math.toRadians(b.optDouble("lon", 0) - a.optDouble("lon", 0));
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return (int) Math.round(12742 * Math.asin(Math.sqrt(h)));
    }

    static String flag(JSONObject u, String k) { return u.optBoolean(k) ? "1" : "0"; }

    /** The login reply: session_id and self. */
    JSONObject loginReply(JSONObject u) throws Exception {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.optInt("id"));
        u.put("online", true).put("lastlogin_time", now());
        return new JSONObject().put("session_id", sid).put("self", self(u));
    }

    /** The caller's own account, as login and the settings calls return it (flags as "1"/"0"). */
    JSONObject self(JSONObject u) throws Exception {
        return new JSONObject().put("id", u.optString("id")).put("username", u.optString("username"))
                .put("mail", u.optString("mail")).put("activated", flag(u, "activated"))
                .put("verified", flag(u, "verified")).put("ghost", flag(u, "ghost"))
                .put("gender", u.optString("gender")).put("orientation", u.optString("orientation"))
                .put("profil_pic", u.optString("profil_pic")).put("birthday", u.optString("birthday"))
                .put("age", String.valueOf(age(u))).put("city", u.optString("city"))
                .put("lat", u.optString("lat", "0")).put("lon", u.optString("lon", "0"))
                .put("country_code", u.optString("country_code")).put("info", u.optString("about"))
                .put("bodyheight", u.optString("bodyheight", "0"));
    }

    /** Another user as the viewer sees them (User.fromJson / Like / Contact keys). */
    JSONObject view(JSONObject u, JSONObject viewer) throws Exception {
        JSONObject o = new JSONObject().put("id", u.optString("id")).put("username", u.optString("username"))
                .put("gender", u.optString("gender")).put("orientation", u.optString("orientation"))
                .put("profil_pic", u.optString("profil_pic")).put("age", String.valueOf(age(u)))
                .put("city", u.optString("city")).put("country_code", u.optString("country_code"))
                .put("distance", String.valueOf(distance(viewer, u))).put("online", flag(u, "online"))
                .put("verified", flag(u, "verified")).put("lastlogin_time", u.optString("lastlogin_time"))
                .put("info", u.optString("about")).put("bodyheight", u.optString("bodyheight", "0"))
                .put("latitude", u.optDouble("lat", 0)).put("longitude", u.optDouble("lon", 0));
        JSONObject mine = like(viewer.optInt("id"), u.optInt("id")), theirs = like(u.optInt("id"), viewer.optInt("id"));
        if (mine != null) o.put("i_like", mine.optString("like"));
        o.put("likes_me", theirs != null && theirs.optString("like").equals("YES") ? "YES" : "NO");
        return o;
    }

    JSONObject like(int from, int to) {
        for (JSONObject l : likes) if (l.optInt("from") == from && l.optInt("to") == to) return l;
        return null;
    }

    boolean blocked(JSONObject a, JSONObject b) {
        return strings(a.optJSONArray("blocked")).contains(b.optString("id")) || strings(b.optJSONArray("blocked")).contains(a.optString("id"));
    }

    /** Another existing user not blocked either way, or null. */
    JSONObject other(JSONObject me, int id) {
        JSONObject u = users.get(id);
        return u == null || u == me || blocked(me, u) ? null : u;
    }

    JSONObject user(Req r, String key) throws Fail {
        JSONObject u = other(r.me, r.i(key, -1));
        if (u == null) throw new Fail("Profile not found");
        return u;
    }

    String store(String prefix, byte[] data) {
        String name = prefix + (files.size() + 1);
        files.put(name, data);
        return name;
    }

    long nextId(List<JSONObject> l, String key, long first) {
        long max = first - 1;
        for (JSONObject o : l) max = Math.max(max, o.optLong(key));
        return max + 1;
    }
}
