// Stand-in for the app's dating server: the /v1/<name> endpoint handlers, for local runs and tests.
package server;

import static server.DatingServer.*;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

/** Each package-private method taking a Req serves the endpoint of its name. */
class Endpoints {
	private final DatingServer s;
	private final Random random = new Random();

	Endpoints(DatingServer s) { this.s = s; }

	// ---- account ----

	Object login(Req r) throws Exception {
		String tok = r.s("token"), name = r.s("username");
		for (JSONObject u : s.users.values()) {
			if (tok.isEmpty() ? !name.equalsIgnoreCase(u.optString("username")) && (name.isEmpty() || !name.equalsIgnoreCase(u.optString("mail")))
					: !tok.equals(u.optString("login_token"))) continue;
			if (tok.isEmpty() && !r.s("password").equals(u.optString("password"))) throw new Fail("Wrong password", o("code", 201));
			return s.loginReply(u);
		}
		throw new Fail(tok.isEmpty() ? "User not found" : "Invalid login link", o("code", 200));
	}

	Object socialLogin(Req r) throws Exception {
		JSONObject u = social(r.s("provider"), r.s("id_token"));
		if (u == null) throw new Fail("No account for this sign-in");
		return s.loginReply(u);
	}

	/** Failures are {"<param>":"<text>"}; without username the user is named user<id>. */
	Object simpleSignUp(Req r) throws Exception {
		String g = r.s("gender_self"), name = r.s("username"), mail = r.s("mail"), prov = r.s("social_provider"), tok = r.s("social_token");
		if (!g.matches("MALE|FEMALE")) throw field("gender_self", "Please choose your gender.");
		String birthday = birthday(r);
		if (!mail.isEmpty()) unique(null, "mail", mail);
		if (!name.isEmpty()) unique(null, "username", name);
		if (!tok.isEmpty() && social(prov, tok) != null) throw field("social_token", "This account is already registered.");
		int id = (int) s.nextId(s.users.values(), "id", 101);
		JSONObject u = o("id", id, "username", name.isEmpty() ? "user" + id : name, "password", r.s("password"), "mail", mail, "gender", g,
				"orientation", "HETERO", "birthday", birthday, "bodyheight", 0, "activation_code", code(6), "social", tok.isEmpty() ? null : o(prov, tok));
		city(u, r, r.p.containsKey("lat") ? "" : "pos_");
		s.users.put(id, u);
		return s.loginReply(u);
	}

	Object hasUsername2(Req r) throws Exception {
		return o("available", r.s("username").matches(NAME) && byKey("username", r.s("username")) == null);
	}

	Object checkActivation(Req r) throws Exception {
		if (!r.me.optBoolean("activated") && !r.s("code").equals(r.me.optString("activation_code", "-"))) throw new Fail("Invalid activation code");
		r.me.put("activated", true).remove("activation_code");
		return o("activated", true);
	}

	Object resendActivation(Req r) throws Exception {
		if (r.me.optBoolean("activated") || r.me.optString("mail").isEmpty()) throw new Fail("Nothing to activate.");
		if (!r.me.has("activation_code")) r.me.put("activation_code", code(6));
		return o("sent", true);
	}

	Object updateCity(Req r) throws Exception {
		if (r.s("city").isEmpty()) throw new Fail("Please choose a city.");
		city(r.me, r, "");
		return s.self(r.me);
	}

	Object changeMail(Req r) throws Exception {
		unique(r.me, "mail", r.s("mail"));
		r.me.put("mail", r.s("mail")).put("activated", false).put("activation_code", code(6));
		return s.self(r.me);
	}

	Object changePassword(Req r) throws Exception {
		String pw = r.p.getOrDefault("newPassword", "");
		if (!r.me.optString("password").equals(r.p.get("currentPassword"))) throw field("currentPassword", "The current password is wrong.");
		if (pw.length() < 5) throw field("newPassword", "At least 5 characters, please.");
		if (!pw.equals(r.p.get("newPasswordRepeat"))) throw field("newPasswordRepeat", "The passwords do not match.");
		r.me.put("password", pw);
		return o("changed", true);
	}

	Object changeUsername(Req r) throws Exception {
		unique(r.me, "username", r.s("username"));
		r.me.put("username", r.s("username"));
		return s.self(r.me);
	}

	Object changeGender(Req r) throws Exception {
		String g = r.s("gender"), o = r.s("orientation");
		if (!g.matches("MALE|FEMALE") || !o.matches("HETERO|HOMO|BI")) throw new Fail("Invalid gender or orientation");
		r.me.put("gender", g).put("orientation", o);
		return s.self(r.me);
	}

	Object changeBirthday(Req r) throws Exception {
		r.me.put("birthday", birthday(r));
		return s.self(r.me);
	}

	Object setPreferences(Req r) throws Exception {
		JSONObject prefs = obj(r.me, "prefs");
		for (String k : r.p.keySet()) if (!k.matches("session_id|app_id|device|version_code|lang|timezone")) prefs.put(k, r.s(k));
		return prefs;
	}

	Object setPrivacyConsent(Req r) throws Exception {
		return obj(r.me, "privacy").put("personalized", r.on("personalized")).put("location_based", r.on("location_based"));
	}

	Object getConfig(Req r) { return s.seed.optJSONObject("config"); }

	Object registerDevice(Req r) throws Exception {
		if (r.s("registration_id").isEmpty()) throw new Fail("No registration id");
		obj(r.me, "devices").put(r.s("device_id"), r.s("registration_id"));
		return o("registered", true);
	}

	Object logout(Req r) throws Exception {
		s.sessions.remove(r.sid);
		r.me.put("online", false);
		return o("logged_out", true);
	}

	Object deleteProfile(Req r) throws Exception {
		if (r.p.containsKey("password") && !r.p.get("password").equals(r.me.optString("password"))) throw new Fail("Wrong password");
		s.users.remove(r.uid);
		s.sessions.values().removeIf(id -> id == r.uid);
		return o("deleted", true);
	}

	Object synchronizeAccount(Req r) throws Exception {
		if (!r.s("cm_id").isEmpty()) r.me.put("cm_id", r.s("cm_id"));
		JSONObject m = s.seed.optJSONObject("maintenance");
		return copy(m, "maintenance_title maintenance_subtitle").put("maintenance", m.optBoolean("maintenance")).put("self", s.self(r.me))
				.put("ad_settings", s.seed.optJSONObject("ad_settings")).put("products", s.seed.optJSONArray("products")).put("activeProduct", active(r));
	}

	Object createVerification(Req r) throws Exception {
		if (!r.me.has("verification_code")) r.me.put("verification_code", code(4));
		return o("self", s.self(r.me), "code", r.me.optString("verification_code"), "alreadyUploaded", r.me.has("verification_file"));
	}

	Object addVerification(Req r) throws Exception {
		r.me.put("verification_file", upload(r, "verify" + r.uid));
		return o("uploaded", true);
	}

	/** Stores an order once and extends the ad-free end date by the product's months. */
	Object addInAppPurchase(Req r) throws Exception {
		JSONObject product = null;
		for (JSONObject p : list(s.seed.optJSONArray("products"))) if (p.optString("store_id").equals(r.s("productId")) || p.optString("id").equals(r.s("productId"))) product = p;
		boolean added = product != null && !r.s("orderId").isEmpty() && r.s("purchaseState").matches("0?");
		for (JSONObject rec : s.records) added &= !r.s("orderId").equals(rec.optString("orderId"));
		if (added) {
			LocalDate end = LocalDate.parse(r.me.optString("adfree_to", "2000-01-01"));
			r.me.put("adfree_to", (end.isAfter(LocalDate.now()) ? end : LocalDate.now()).plusMonths(product.optInt("months")).toString());
			s.records.add(o("kind", "purchase", "user_id", r.uid, "orderId", r.s("orderId"), "productId", r.s("productId"), "to_date", r.me.optString("adfree_to")));
		}
		return o("added", added, "activeProduct", active(r));
	}

	// ---- profiles, pictures, blocking, reports ----

	/** Records the caller's visit (not for ghosts) and returns the user with pictures and props {prop_id: [opt_id]}. */
	Object getProfile(Req r) throws Exception {
		JSONObject u = r.i("user_id") == r.uid ? r.me : s.user(r), v = null;
		if (u != r.me && !r.me.optBoolean("ghost")) {
			for (JSONObject x : s.visits) if (x.optInt("from") == r.uid && x.optInt("to") == id(u)) v = x;
			if (v == null) s.visits.add(v = o("from", r.uid, "to", id(u)));
			v.put("time", now());
		}
		return s.view(u, r.me).put("pictures", pics(id(u))).put("props", u.optJSONObject("props"));
	}

	Object getProfileFields(Req r) throws Exception {
		JSONObject data = new JSONObject();
		for (JSONObject f : list(s.seed.optJSONArray("fields"))) {
			List<String> mine = props(r.me, f.optString("prop_id"));
			if (!mine.isEmpty()) data.put(f.optString("prop_id"), f.optBoolean("multiselection") ? o("option_ids", new JSONArray(mine)) : o("option_id", mine.get(0)));
		}
		return o("fields", s.seed.optJSONArray("fields"), "data", data, "self", copy(r.me, "bodyheight").put("info", r.me.optString("about")));
	}

	/** about, bodyheight and prop_<id> = "opt" or "opt1,opt2," as MyProfileActivity sends them. */
	Object putProfileData(Req r) throws Exception {
		for (JSONObject f : list(s.seed.optJSONArray("fields"))) {
			String id = f.optString("prop_id");
			List<String> chosen = new ArrayList<>(Arrays.asList(r.s("prop_" + id).split(","))), valid = new ArrayList<>();
			for (JSONObject op : list(f.optJSONArray("options"))) valid.add(op.optString("opt_id"));
			chosen.remove("");
			if (!r.p.containsKey("prop_" + id)) continue;
			if (!valid.containsAll(chosen) || chosen.size() > 1 && !f.optBoolean("multiselection")) throw new Fail("Invalid value for " + f.optString("prop"));
			obj(r.me, "props").put(id, new JSONArray(chosen));
		}
		if (r.p.containsKey("about")) r.me.put("about", r.s("about"));
		if (r.i("bodyheight") > 0) r.me.put("bodyheight", r.i("bodyheight"));
		return s.self(r.me);
	}

	Object getPictures(Req r) throws Exception {
		return o("pictures", pics(r.uid), "self", copy(r.me, "profil_pic").put("verified", flag(r.me, "verified")));
	}

	/** The first picture becomes the profile picture. */
	Object addPicture(Req r) throws Exception {
		int id = (int) s.nextId(s.pictures, "id", 1001);
		String file = upload(r, "u" + r.uid + "p" + id);
		boolean first = r.me.optString("profil_pic").isEmpty();
		s.pictures.add(o("id", id, "user_id", r.uid, "file", file, "profil", first, "insert_time", now()));
		if (first) r.me.put("profil_pic", file);
		return ((JSONObject) getPictures(r)).put("picture_id", "" + id).put("file", file);
	}

	Object setProfilePicture(Req r) throws Exception {
		String file = null;
		for (JSONObject p : s.pictures) if (p.optInt("user_id") == r.uid && id(p) == r.i("picture_id")) file = p.optString("file");
		if (file == null) throw new Fail("Picture not found");
		for (JSONObject p : s.pictures) if (p.optInt("user_id") == r.uid) p.put("profil", file.equals(p.optString("file")));
		r.me.put("profil_pic", file);
		return getPictures(r);
	}

	Object addVideo(Req r) throws Exception {
		return o("video", r.me.put("video", upload(r, "v" + r.uid + "_" + System.currentTimeMillis())).optString("video"));
	}

	Object getBlockedContacts(Req r) throws Exception {
		JSONArray a = new JSONArray();
		for (String id : strings(r.me.optJSONArray("blocked"))) if (s.users.containsKey((int) num(id))) a.put(s.view(s.users.get((int) num(id)), r.me));
		return a;
	}

	Object unblockContact(Req r) throws Exception {
		List<String> b = strings(r.me.optJSONArray("blocked"));
		b.remove(r.s("user_id"));
		r.me.put("blocked", new JSONArray(b));
		return o("blocked", false);
	}

	/** id_list: ids of the reported user's pictures (content_type 100) or messages to the caller (101), as OffencesSpecificationActivity selects them. */
	Object reportUser(Req r) throws Exception {
		int uid = r.i("user_id");
		if (!s.users.containsKey(uid) || uid == r.uid) throw new Fail("Profile not found");
		List<String> ids = new ArrayList<>(Arrays.asList(r.s("id_list").split(","))), valid = new ArrayList<>(Collections.singleton(""));
		for (JSONObject p : s.pictures) if (p.optInt("user_id") == uid) valid.add(p.optString("id"));
		for (JSONObject m : s.messages) if (m.optInt("from") == uid && m.optInt("to") == r.uid) valid.add(m.optString("mid"));
		if (!valid.containsAll(ids)) throw new Fail("Invalid selection");
		s.records.add(o("kind", "report", "from", r.uid, "user_id", uid, "content_type", r.s("content_type"), "id_list", r.s("id_list")));
		return o("reported", true);
	}

	// ---- likes, faces, search, visits, cities ----

	Object addLike(Req r) throws Exception { return likeReply(r, "added"); }

	Object changeLike(Req r) throws Exception { return likeReply(r, "changed"); }

	Object addLikes(Req r) throws Exception { return o("added", votes(r)); }

	/** YES likes, split into myLikes, likesMe and matches (both YES). */
	Object getLikes(Req r) throws Exception {
		JSONObject res = o("myLikes", new JSONArray(), "likesMe", new JSONArray(), "matches", new JSONArray());
		for (JSONObject l : s.likes) {
			boolean out = l.optInt("from") == r.uid, match = yes(l) && yes(s.like(l.optInt("to"), l.optInt("from")));
			JSONObject u = s.other(r.me, l.optInt(out ? "to" : "from"));
			if (yes(l) && u != null && (out || l.optInt("to") == r.uid && !match))
				res.optJSONArray(match ? "matches" : out ? "myLikes" : "likesMe").put(s.view(u, r.me).put("insert_time", l.optString("time")));
		}
		return res;
	}

	/** Stores likes[i]/dislikes[i], then up to 10 users not voted on and not in exclude[i]; the filter applies with put_filter=1. */
	Object getFacesSuggest(Req r) throws Exception {
		votes(r);
		List<String> exclude = new ArrayList<>();
		for (String k : r.p.keySet()) if (k.startsWith("exclude[")) exclude.add(r.s(k));
		JSONArray a = new JSONArray();
		for (JSONObject u : candidates(r.me, r.on("put_filter") ? filter(r) : null))
			if (a.length() < 10 && s.like(r.uid, id(u)) == null && !exclude.contains("" + id(u))) a.put(s.view(u, r.me));
		return a;
	}

	/** The stored filter (put_filter=1 updates it) or a username part; 4 a page; the filter too with include_filter=1. */
	Object search(Req r) throws Exception {
		JSONObject f = filter(r);
		String name = r.s("username").toLowerCase();
		List<JSONObject> l = name.isEmpty() ? candidates(r.me, f) : new ArrayList<>();
		for (JSONObject u : name.isEmpty() ? new ArrayList<JSONObject>() : s.users.values())
			if (s.other(r.me, id(u)) != null && u.optString("username").toLowerCase().contains(name)) l.add(u);
		return page(r, l).put("filter", r.on("include_filter") ? new JSONObject(f.toString()).put("available", r.on("include_available") ? s.seed.optJSONArray("fields") : null) : null);
	}

	/** json = {has_pic, age_from, age_to, countries[], languages[] (options of prop 6)}. */
	Object globalSearch(Req r) throws Exception {
		JSONObject g = new JSONObject(r.s("json").isEmpty() ? "{}" : r.s("json"));
		List<String> countries = strings(g.optJSONArray("countries")), langs = strings(g.optJSONArray("languages"));
		List<JSONObject> l = candidates(r.me, null);
		l.removeIf(u -> g.optBoolean("has_pic") && u.optString("profil_pic").isEmpty() || age(u) < g.optInt("age_from", 18) || age(u) > g.optInt("age_to", 99)
				|| !countries.isEmpty() && !countries.contains(u.optString("country_code")) || !langs.isEmpty() && Collections.disjoint(langs, props(u, "6")));
		return page(r, l);
	}

	Object getInAndOutVisits(Req r) throws Exception {
		JSONObject res = o("IN", new JSONArray(), "OUT", new JSONArray());
		List<JSONObject> vs = new ArrayList<>(s.visits);
		vs.sort(Comparator.comparing((JSONObject v) -> v.optString("time")).reversed());
		for (JSONObject v : vs) {
			boolean out = v.optInt("from") == r.uid;
			JSONObject u = out || v.optInt("to") == r.uid ? s.other(r.me, v.optInt(out ? "to" : "from")) : null;
			if (u != null) res.optJSONArray(out ? "OUT" : "IN").put(s.view(u, r.me).put("visit_time", v.optString("time")));
		}
		return res;
	}

	/** Cities starting with term, those of device_country first. */
	Object suggestcity(Req r) throws Exception {
		List<JSONArray> hits = new ArrayList<>();
		JSONArray cities = s.seed.optJSONArray("cities"), a = new JSONArray();
		for (int i = 0; i < cities.length(); i++)
			if (!r.s("term").isEmpty() && cities.optJSONArray(i).optString(0).toLowerCase().startsWith(r.s("term").toLowerCase())) hits.add(cities.optJSONArray(i));
		hits.sort(Comparator.comparing((JSONArray c) -> !c.optString(2).equalsIgnoreCase(r.s("device_country"))));
		for (JSONArray c : hits)
			a.put(o("value", c.optString(0), "city", c.optString(0), "country", c.optString(1), "country_code", c.optString(2), "lat", c.optDouble(3), "lon", c.optDouble(4)));
		return a;
	}

	// ---- messaging ----

	/** Users with a conversation, newest first; isRequest "1" while only they wrote and the caller did not accept. */
	Object getContacts(Req r) throws Exception {
		List<JSONObject> cs = new ArrayList<>();
		for (JSONObject u : s.users.values()) {
			List<JSONObject> c = s.other(r.me, id(u)) == null ? new ArrayList<>() : chat(r.me, id(u));
			int unread = 0;
			boolean wrote = strings(r.me.optJSONArray("accepted")).contains("" + id(u));
			for (JSONObject m : c) {
				wrote |= m.optInt("from") == r.uid;
				if (m.optInt("to") == r.uid && m.optString("read_time").isEmpty()) unread++;
			}
			if (c.isEmpty()) continue;
			JSONObject last = c.get(c.size() - 1);
			cs.add(s.view(u, r.me).put("message", last.optString("message")).put("unreaded", "" + unread)
					.put("last_message_time", last.optString("send_time")).put("isRequest", wrote ? "0" : "1"));
		}
		cs.sort(Comparator.comparing((JSONObject c) -> c.optString("last_message_time")).reversed());
		return new JSONArray(cs);
	}

	/** The last 20 messages (older than the id "before"), or all newer than "after"; marks those to the caller read. */
	Object getMessages(Req r) throws Exception {
		List<JSONObject> c = chat(r.me, id(s.user(r)));
		long after = num(r.s("after")), before = num(r.s("before"));
		c.removeIf(m -> after > 0 ? m.optLong("mid") <= after : before > 0 && m.optLong("mid") >= before);
		JSONArray a = new JSONArray();
		for (JSONObject m : c.subList(after > 0 ? 0 : Math.max(0, c.size() - 20), c.size())) {
			if (m.optInt("to") == r.uid && m.optString("read_time").isEmpty()) m.put("read_time", now());
			a.put(copy(s.users.getOrDefault(m.optInt("from"), new JSONObject()), "username gender profil_pic").put("id", m.optString("from"))
					.put("mid", m.optString("mid")).put("message", m.optString("message")).put("attachment", m.optString("attachment"))
					.put("mimetype", m.optString("mimetype")).put("send_time_format", m.optString("send_time")).put("read_time_format", m.optString("read_time")));
		}
		return o("messages", a);
	}

	/** Text and/or a multipart "file", kept as attachment a<message id>. */
	Object sendMessage(Req r) throws Exception {
		JSONObject u = s.users.get(r.i("user_id"));
		byte[] file = r.files.get("file");
		if (u == null || u == r.me || s.blocked(r.me, u)) throw new Fail("You can't write to this user.");
		if (r.s("message").isEmpty() && file == null) throw new Fail("The message is empty.");
		long mid = s.nextId(s.messages, "mid", 5001);
		String att = file == null ? "" : "a" + mid;
		JSONObject m = o("mid", mid, "from", r.uid, "to", id(u), "message", r.p.getOrDefault("message", ""), "attachment", att,
				"mimetype", file == null ? "" : r.s("mime_type").isEmpty() ? "image/jpeg" : r.s("mime_type"), "send_time", now());
		s.messages.add(m);
		return o("message_id", "" + mid, "attachmentFile", att, "send_time_format", m.optString("send_time"));
	}

	Object removeContact(Req r) throws Exception { return o("removed", hide(r.me, r.i("user_id"))); }

	Object acceptChatRequest(Req r) throws Exception { return o("accepted", add(r.me, "accepted", id(s.user(r)))); }

	Object declineChatRequest(Req r) throws Exception { return o("declined", hide(r.me, id(s.user(r)))); }

	// ---- helpers ----

	private static final String NAME = "[A-Za-z0-9_.-]{3,20}";

	private static Fail field(String key, String msg) throws Exception { return new Fail(o(key, msg).toString()); }

	private static String birthday(Req r) throws Exception {
		LocalDate b;
		try {
			b = LocalDate.of(r.i("birthday_year"), r.i("birthday_month"), r.i("birthday_day"));
		} catch (DateTimeException e) {
			throw field("birthday", "Please enter a valid birthday.");
		}
		if (b.getYear() < 1900 || b.plusYears(18).isAfter(LocalDate.now())) throw field("birthday", "You must be 18 or older.");
		return b.toString();
	}

	private String code(int digits) { return String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits))); }

	private static boolean yes(JSONObject like) { return like != null && like.optString("like").equals("YES"); }

	private static JSONObject obj(JSONObject o, String key) throws Exception {
		if (o.optJSONObject(key) == null) o.put(key, new JSONObject());
		return o.optJSONObject(key);
	}

	/** Adds an id to the list o[key] once. */
	private static boolean add(JSONObject o, String key, int id) throws Exception {
		if (o.optJSONArray(key) == null) o.put(key, new JSONArray());
		if (!strings(o.optJSONArray(key)).contains("" + id)) o.optJSONArray(key).put("" + id);
		return true;
	}

	private static List<String> props(JSONObject u, String propId) { return strings(sub(u, "props").optJSONArray(propId)); }

	/** o[key], or an empty object when there is none. */
	private static JSONObject sub(JSONObject o, String key) { return o.optJSONObject(key) == null ? new JSONObject() : o.optJSONObject(key); }

	private static JSONObject active(Req r) throws Exception { return r.me.has("adfree_to") ? o("to_date", r.me.optString("adfree_to")) : null; }

	private JSONObject byKey(String key, String value) {
		for (JSONObject u : s.users.values()) if (value.equalsIgnoreCase(u.optString(key))) return u;
		return null;
	}

	/** A valid mail/username that no other user has, else the field failure. */
	private void unique(JSONObject me, String key, String v) throws Exception {
		if (!v.matches(key.equals("mail") ? "[^@\\s]+@[^@\\s]+\\.[^@\\s]+" : NAME)) throw field(key, key.equals("mail") ? "Invalid e-mail address." : "Use 3-20 letters, digits, . _ or -.");
		if (byKey(key, v) != null && byKey(key, v) != me) throw field(key, key.equals("mail") ? "This e-mail address is already registered." : "This username is taken.");
	}

	private JSONObject social(String provider, String token) {
		for (JSONObject u : s.users.values()) if (!token.isEmpty() && token.equals(sub(u, "social").optString(provider))) return u;
		return null;
	}

	/** city, country_code and <prefix>lat/<prefix>lon from the request. */
	private static void city(JSONObject u, Req r, String prefix) throws Exception {
		u.put("city", r.s("city")).put("country_code", r.s("country_code")).put("lat", dbl(r.s(prefix + "lat"))).put("lon", dbl(r.s(prefix + "lon")));
	}

	private static double dbl(String v) {
		try { return Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
	}

	private String upload(Req r, String name) throws Fail {
		if (r.files.get("file") == null || r.files.get("file").length == 0) throw new Fail("No file received");
		return name;
	}

	private JSONArray pics(int uid) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject p : s.pictures) if (p.optInt("user_id") == uid) a.put(copy(p, "id file insert_time").put("profil", flag(p, "profil")).put("verified", flag(p, "verified")));
		return a;
	}

	private JSONObject likeReply(Req r, String key) throws Exception {
		JSONObject u = s.user(r), old = s.like(r.uid, id(u));
		if (!r.s("like").matches("YES|NO")) throw new Fail("Invalid like");
		boolean done = old == null || !old.optString("like").equals(r.s("like"));
		return o("added", false, "changed", false).put(key, done).put("isMatch", done && vote(r.me, u, r.s("like")));
	}

	/** likes[i] / dislikes[i] as FacesFragment sends them; returns how many were stored. */
	private int votes(Req r) throws Exception {
		int n = 0;
		for (String k : r.p.keySet()) {
			JSONObject u = k.matches("(dis)?likes\\[\\d+]") ? s.other(r.me, r.i(k)) : null;
			if (u == null) continue;
			vote(r.me, u, k.startsWith("likes") ? "YES" : "NO");
			n++;
		}
		return n;
	}

	/** Stores me's vote on u; true for a YES answered by u's YES (a match). */
	private boolean vote(JSONObject me, JSONObject u, String like) throws Exception {
		JSONObject l = s.like(id(me), id(u));
		if (l == null) s.likes.add(l = o("from", id(me), "to", id(u)));
		l.put("like", like).put("time", now());
		return yes(l) && yes(s.like(id(u), id(me)));
	}

	/** The caller's stored filter; with put_filter=1 the values sent (SearchFilterHelper, SearchFragment.buildFilterParams) replace it. */
	private JSONObject filter(Req r) throws Exception {
		if (r.me.optJSONObject("filter") == null) r.me.put("filter", new JSONObject(s.seed.optJSONObject("filter").toString()));
		JSONObject f = r.me.optJSONObject("filter");
		if (r.on("put_filter") && r.p.containsKey("put_additional")) f.put("enabled", new JSONObject());
		for (String k : r.on("put_filter") ? new TreeSet<>(r.p.keySet()) : new TreeSet<String>()) {
			if (k.matches("age_from|age_to|citydistance|bodyheight_from|bodyheight_to")) f.put(k, r.i(k));
			if (k.matches("age_filter|age_match|citydistance_filter|country_filter|has_pic")) f.put(k, r.on(k));
			if (k.equals("sort_by")) f.put(k, r.s(k));
			if (k.matches("prop_\\w+\\[\\d+]")) {
				String prop = k.replaceAll("prop_(\\w+)\\[.*", "$1");
				if (f.optJSONObject("enabled").optJSONArray(prop) == null) f.optJSONObject("enabled").put(prop, new JSONArray());
				f.optJSONObject("enabled").optJSONArray(prop).put(r.s(k));
			}
		}
		return f;
	}

	/** Visible users who suit the caller's orientation and filter f (null: none), sorted by its sort_by (distance, age, else online and last login). */
	private List<JSONObject> candidates(JSONObject me, JSONObject f) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject u : s.users.values()) if (s.other(me, id(u)) != null && fits(me, u, f)) l.add(u);
		String sort = f == null ? "" : f.optString("sort_by");
		l.sort(sort.equals("age") ? Comparator.comparingInt(DatingServer::age) : sort.equals("distance") ? Comparator.comparingInt((JSONObject u) -> distance(me, u))
				: Comparator.comparing((JSONObject u) -> !u.optBoolean("online")).thenComparing(u -> u.optString("lastlogin_time"), Comparator.reverseOrder()));
		return l;
	}

	private boolean fits(JSONObject me, JSONObject u, JSONObject f) {
		if (!me.optString("orientation").equals("BI") && me.optString("orientation").equals("HOMO") != me.optString("gender").equals(u.optString("gender"))) return false;
		if (f == null) return true;
		int age = age(u), bh = u.optInt("bodyheight");
		JSONObject of = u.optJSONObject("filter"), en = f.optJSONObject("enabled");
		if (f.optBoolean("age_filter") && (age < f.optInt("age_from") || age > f.optInt("age_to"))
				|| f.optBoolean("age_match") && of != null && of.optBoolean("age_filter") && (age(me) < of.optInt("age_from") || age(me) > of.optInt("age_to"))
				|| f.optBoolean("citydistance_filter") && distance(me, u) > f.optInt("citydistance")
				|| f.optBoolean("country_filter") && !me.optString("country_code").equals(u.optString("country_code"))
				|| bh > 0 && f.optInt("bodyheight_to") > 0 && (bh < f.optInt("bodyheight_from") || bh > f.optInt("bodyheight_to"))
				|| f.optBoolean("has_pic") && u.optString("profil_pic").isEmpty()) return false;
		for (Iterator<String> it = en == null ? Collections.<String>emptyIterator() : en.keys(); it.hasNext(); ) {
			String k = it.next();
			if (en.optJSONArray(k).length() > 0 && Collections.disjoint(strings(en.optJSONArray(k)), props(u, k))) return false;
		}
		return true;
	}

	/** 4 users a page; load_more=1 goes on after the page this session got last. */
	private JSONObject page(Req r, List<JSONObject> l) throws Exception {
		int from = r.on("load_more") ? Math.min(s.pages.getOrDefault(r.sid, 0), l.size()) : 0, to = Math.min(l.size(), from + 4);
		s.pages.put(r.sid, to);
		JSONArray a = new JSONArray();
		for (JSONObject u : l.subList(from, to)) a.put(s.view(u, r.me));
		return o("search", a, "hasMoreItems", to < l.size());
	}

	/** me's conversation with other, oldest first, after the point where me removed it. */
	private List<JSONObject> chat(JSONObject me, int other) {
		long hidden = sub(me, "hidden").optLong("" + other);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject m : s.messages)
			if (m.optLong("mid") > hidden && (m.optInt("from") == id(me) && m.optInt("to") == other || m.optInt("to") == id(me) && m.optInt("from") == other)) l.add(m);
		return l;
	}

	private boolean hide(JSONObject me, int other) throws Exception {
		List<JSONObject> c = chat(me, other);
		obj(me, "hidden").put("" + other, c.isEmpty() ? 0 : c.get(c.size() - 1).optLong("mid"));
		return true;
	}
}
