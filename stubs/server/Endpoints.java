// Stand-in for the app's dating server: the /v1/<name> endpoint handlers, for local runs and tests.
package server;

import static server.DatingServer.*;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** Each package-private method taking a Req is the endpoint of its name; private methods are helpers. */
class Endpoints {
    private static final Pattern PROP = Pattern.compile("prop_(\\w+)\\[\\d+\\]");
    private final DatingServer s;
    private final Random random = new Random();

    Endpoints(DatingServer s) { this.s = s; }

    // ---- account ----

    Object login(Req r) throws Exception {
        String token = r.s("token"), name = r.s("username");
        for (JSONObject u : s.users.values()) {
            boolean hit = !token.isEmpty() ? token.equals(u.optString("login_token"))
                    : name.equalsIgnoreCase(u.optString("username")) || !name.isEmpty() && name.equalsIgnoreCase(u.optString("mail"));
            if (!hit) continue;
            if (token.isEmpty() && !r.s("password").equals(u.optString("password")))
                throw new Fail("Wrong password", new JSONObject().put("code", 201));
            return s.loginReply(u);
        }
        throw new Fail(token.isEmpty() ? "User not found" : "Invalid login link", new JSONObject().put("code", 200));
    }

    Object socialLogin(Req r) throws Exception {
        JSONObject u = social(r.s("provider"), r.s("id_token"));
        if (u == null) throw new Fail("No account for this sign-in");
        return s.loginReply(u);
    }

    Object simpleSignUp(Req r) throws Exception {
        String gender = r.s("gender_self"), name = r.s("username"), mail = r.s("mail");
        if (!gender.equals("MALE") && !gender.equals("FEMALE")) throw field("gender_self", "Please choose your gender.");
        String birthday = birthday(r.s("birthday_day"), r.s("birthday_month"), r.s("birthday_year"));
        if (!mail.isEmpty()) checkMail(mail, null);
        if (!name.isEmpty()) checkUsername(name, null);
        String provider = r.s("social_provider"), token = r.s("social_token");
        if (!token.isEmpty() && social(provider, token) != null) throw field("social_token", "This account is already registered.");
        int id = (int) s.nextId(new ArrayList<>(s.users.values()), "id", 101);
        JSONObject u = new JSONObject().put("id", id).put("username", name.isEmpty() ? "user" + id : name)
                .put("password", r.s("password")).put("mail", mail).put("gender", gender).put("orientation", "HETERO")
                .put("birthday", birthday).put("about", "").put("bodyheight", 0).put("profil_pic", "")
                .put("activation_code", code(6)).put("login_token", "tok-" + id);
        if (!token.isEmpty()) u.put("social", new JSONObject().put(provider, token));
        setCity(u, r.s("city"), r.s(r.p.containsKey("lat") ? "lat" : "pos_lat"), r.s(r.p.containsKey("lon") ? "lon" : "pos_lon"), r.s("country_code"));
        s.users.put(id, u);
        return s.loginReply(u);
    }

    Object hasUsername2(Req r) throws Exception {
        String name = r.s("username");
        return new JSONObject().put("available", name.matches("[A-Za-z0-9_.-]{3,20}") && byKey("username", name) == null);
    }

    Object checkActivation(Req r) throws Exception {
        if (!r.me.optBoolean("activated")) {
            if (r.s("code").isEmpty() || !r.s("code").equals(r.me.optString("activation_code"))) throw new Fail("Invalid activation code");
            r.me.put("activated", true).remove("activation_code");
        }
        return new JSONObject().put("activated", true);
    }

    Object resendActivation(Req r) throws Exception {
        if (r.me.optBoolean("activated")) throw new Fail("Your account is already activated.");
        if (r.me.optString("mail").isEmpty()) throw new Fail("Please add your e-mail address first.");
        if (!r.me.has("activation_code")) r.me.put("activation_code", code(6));
        s.records.add(new JSONObject().put("kind", "activation_mail").put("user_id", r.uid).put("mail", r.me.optString("mail")));
        return new JSONObject().put("sent", true).put("mail", r.me.optString("mail"));
    }

    Object updateCity(Req r) throws Exception {
        if (r.s("city").isEmpty()) throw new Fail("Please choose a city.");
        setCity(r.me, r.s("city"), r.s("lat"), r.s("lon"), r.s("country_code"));
        return s.self(r.me);
    }

    Object changeMail(Req r) throws Exception {
        checkMail(r.s("mail"), r.me);
        r.me.put("mail", r.s("mail")).put("activated", false).put("activation_code", code(6));
        return s.self(r.me);
    }

    Object changePassword(Req r) throws Exception {
        String pw = r.p.getOrDefault("newPassword", "");
        if (!r.p.getOrDefault("currentPassword", "").equals(r.me.optString("password")))
            throw field("currentPassword", "The current password is wrong.");
        if (pw.length() < 5) throw field("newPassword", "The new password needs at least 5 characters.");
        if (!pw.equals(r.p.get("newPasswordRepeat"))) throw field("newPasswordRepeat", "The passwords do not match.");
        r.me.put("password", pw);
        return new JSONObject().put("changed", true);
    }

    Object changeUsername(Req r) throws Exception {
        checkUsername(r.s("username"), r.me);
        r.me.put("username", r.s("username"));
        return s.self(r.me);
    }

    Object changeGender(Req r) throws Exception {
        String g = r.s("gender"), o = r.s("orientation");
        if (!g.equals("MALE") && !g.equals("FEMALE")) throw new Fail("Please choose your gender.");
        // the app may send the gender looked for (MALE/FEMALE/BOTH) instead of an orientation
        if (o.equals("MALE") || o.equals("FEMALE") || o.equals("BOTH")) o = o.equals("BOTH") ? "BI" : o.equals(g) ? "HOMO" : "HETERO";
        if (o.equals("GAY") || o.equals("LES")) o = "HOMO";
        if (!Arrays.asList("HETERO", "HOMO", "BI").contains(o)) throw new Fail("Please choose whom you are looking for.");
        r.me.put("gender", g).put("orientation", o);
        return s.self(r.me);
    }

    Object changeBirthday(Req r) throws Exception {
        r.me.put("birthday", birthday(r.s("birthday_day"), r.s("birthday_month"), r.s("birthday_year")));
        return s.self(r.me);
    }

    Object setPreferences(Req r) throws Exception {
        JSONObject prefs = obj(r.me, "prefs");
        for (Map.Entry<String, String> e : r.p.entrySet())
            if (!Arrays.asList("session_id", "app_id", "device", "version_code", "lang", "timezone").contains(e.getKey()))
                prefs.put(e.getKey(), e.getValue());
        return prefs;
    }

    Object setPrivacyConsent(Req r) throws Exception {
        JSONObject c = new JSONObject().put("personalized", r.on("personalized")).put("location_based", r.on("location_based")).put("time", now());
        r.me.put("privacy", c);
        return c;
    }

    Object getConfig(Req r) { return s.seed.optJSONObject("config"); }

    Object registerDevice(Req r) throws Exception {
        if (r.s("registration_id").isEmpty()) throw new Fail("No registration id");
        obj(r.me, "devices").put(r.s("device_id"), r.s("registration_id"));
        return new JSONObject().put("registered", true);
    }

    Object logout(Req r) throws Exception {
        s.sessions.remove(r.sid);
        r.me.put("online", false);
        return new JSONObject().put("logged_out", true);
    }

    Object deleteProfile(Req r) throws Exception {
        if (r.p.containsKey("password") && !r.p.get("password").equals(r.me.optString("password"))) throw new Fail("Wrong password");
        s.users.remove(r.uid);
        s.sessions.values().removeIf(id -> id == r.uid);
        s.pictures.removeIf(p -> p.optInt("user_id") == r.uid);
        return new JSONObject().put("deleted", true);
    }

    Object synchronizeAccount(Req r) throws Exception {
        if (!r.s("cm_id").isEmpty()) r.me.put("cm_id", r.s("cm_id"));
        JSONObject m = s.seed.optJSONObject("maintenance"), o = new JSONObject().put("self", s.self(r.me))
                .put("ad_settings", s.seed.optJSONObject("ad_settings")).put("products", s.seed.optJSONArray("products"))
                .put("maintenance", m.optBoolean("maintenance")).put("maintenance_title", m.optString("maintenance_title"))
                .put("maintenance_subtitle", m.optString("maintenance_subtitle"));
        if (r.me.has("adfree_to")) o.put("activeProduct", new JSONObject().put("to_date", r.me.optString("adfree_to")));
        return o;
    }

    Object createVerification(Req r) throws Exception {
        if (!r.me.has("verification_code")) r.me.put("verification_code", code(4));
        return new JSONObject().put("self", s.self(r.me)).put("code", r.me.optString("verification_code"))
                .put("alreadyUploaded", r.me.has("verification_file"));
    }

    Object addVerification(Req r) throws Exception {
        r.me.put("verification_file", upload(r, "verify" + r.uid));
        return new JSONObject().put("uploaded", true).put("file", r.me.optString("verification_file"));
    }

    Object addInAppPurchase(Req r) throws Exception {
        JSONObject product = null;
        for (JSONObject p : list(s.seed.optJSONArray("products")))
            if (p.optString("store_id").equals(r.s("productId")) || p.optString("id").equals(r.s("productId"))) product = p;
        if (product == null) throw new Fail("Unknown product");
        boolean known = false;
        for (JSONObject rec : s.records) known |= rec.optString("kind").equals("purchase") && rec.optString("orderId").equals(r.s("orderId"));
        boolean added = !known && !r.s("orderId").isEmpty() && Arrays.asList("", "0").contains(r.s("purchaseState"));
        if (added) {
            LocalDate from = LocalDate.now();
            if (r.me.has("adfree_to") && LocalDate.parse(r.me.optString("adfree_to")).isAfter(from)) from = LocalDate.parse(r.me.optString("adfree_to"));
            r.me.put("adfree_to", from.plusMonths(product.optInt("months", 1)).toString());
            s.records.add(new JSONObject().put("kind", "purchase").put("user_id", r.uid).put("orderId", r.s("orderId"))
                    .put("productId", r.s("productId")).put("purchaseToken", r.s("purchaseToken")).put("to_date", r.me.optString("adfree_to")));
        }
        JSONObject o = new JSONObject().put("added", added);
        if (r.me.has("adfree_to")) o.put("activeProduct", new JSONObject().put("id", product.optString("id")).put("to_date", r.me.optString("adfree_to")));
        return o;
    }

    // ---- profiles, pictures, blocking ----

    Object getProfile(Req r) throws Exception {
        JSONObject u = r.i("user_id", -1) == r.uid ? r.me : s.user(r, "user_id");
        if (u != r.me && !r.me.optBoolean("ghost")) {
            JSONObject v = null;
            for (JSONObject x : s.visits) if (x.optInt("from") == r.uid && x.optInt("to") == u.optInt("id")) v = x;
            if (v == null) s.visits.add(v = new JSONObject().put("from", r.uid).put("to", u.optInt("id")));
            v.put("time", now());
        }
        JSONArray props = new JSONArray();
        for (JSONObject f : list(s.seed.optJSONArray("fields"))) {
            List<String> mine = props(u, f.optString("prop_id"));
            JSONArray opts = new JSONArray();
            for (JSONObject o : list(f.optJSONArray("options"))) if (mine.contains(o.optString("opt_id"))) opts.put(o.optString("opt"));
            if (opts.length() > 0) props.put(new JSONObject().put("prop_id", f.optString("prop_id")).put("prop", f.optString("prop")).put("options", opts));
        }
        return s.view(u, r.me).put("pictures", pics(u.optInt("id"))).put("properties", props);
    }

    Object getProfileFields(Req r) throws Exception {
        JSONObject data = new JSONObject();
        for (JSONObject f : list(s.seed.optJSONArray("fields"))) {
            List<String> mine = props(r.me, f.optString("prop_id"));
            if (mine.isEmpty()) continue;
            data.put(f.optString("prop_id"), f.optBoolean("multiselection") ? new JSONObject().put("option_ids", new JSONArray(mine))
                    : new JSONObject().put("option_id", mine.get(0)));
        }
        return new JSONObject().put("fields", s.seed.optJSONArray("fields")).put("data", data)
                .put("self", new JSONObject().put("info", r.me.optString("about")).put("bodyheight", r.me.optString("bodyheight", "0")));
    }

    Object putProfileData(Req r) throws Exception {
        JSONObject props = obj(r.me, "props");
        for (JSONObject f : list(s.seed.optJSONArray("fields"))) {
            String key = "prop_" + f.optString("prop_id");
            if (!r.p.containsKey(key)) continue;
            List<String> valid = new ArrayList<>(), chosen = new ArrayList<>();
            for (JSONObject o : list(f.optJSONArray("options"))) valid.add(o.optString("opt_id"));
            for (String v : r.s(key).split(",")) if (!v.trim().isEmpty()) chosen.add(v.trim());
            if (!valid.containsAll(chosen) || chosen.size() > 1 && !f.optBoolean("multiselection"))
                throw new Fail("Invalid value for " + f.optString("prop"));
            props.put(f.optString("prop_id"), new JSONArray(chosen));
        }
        if (r.p.containsKey("about")) r.me.put("about", r.p.get("about").trim());
        if (r.i("bodyheight", 0) > 0) r.me.put("bodyheight", r.i("bodyheight", 0));
        return s.self(r.me);
    }

    Object getPictures(Req r) throws Exception {
        return new JSONObject().put("pictures", pics(r.uid))
                .put("self", new JSONObject().put("profil_pic", r.me.optString("profil_pic")).put("verified", flag(r.me, "verified")));
    }

    Object addPicture(Req r) throws Exception {
        int id = (int) s.nextId(s.pictures, "id", 1001);
        boolean first = r.me.optString("profil_pic").isEmpty();
        String file = upload(r, "u" + r.uid + "p" + id);
        s.pictures.add(new JSONObject().put("id", id).put("user_id", r.uid).put("file", file).put("profil", first).put("insert_time", now()));
        if (first) r.me.put("profil_pic", file);
        return ((JSONObject) getPictures(r)).put("picture_id", String.valueOf(id)).put("file", file);
    }

    Object setProfilePicture(Req r) throws Exception {
        JSONObject pic = null;
        for (JSONObject p : s.pictures) if (p.optInt("user_id") == r.uid && p.optInt("id") == r.i("picture_id", -1)) pic = p;
        if (pic == null) throw new Fail("Picture not found");
        for (JSONObject p : s.pictures) if (p.optInt("user_id") == r.uid) p.put("profil", p == pic);
        r.me.put("profil_pic", pic.optString("file"));
        return getPictures(r);
    }

    Object addVideo(Req r) throws Exception {
        r.me.put("video", upload(r, "v" + r.uid + "_" + (s.files.size() + 1)));
        return new JSONObject().put("video", r.me.optString("video"));
    }

    Object getBlockedContacts(Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (String id : strings(r.me.optJSONArray("blocked"))) {
            JSONObject u = s.users.get((int) num(id));
            if (u != null) a.put(s.view(u, r.me));
        }
        return a;
    }

    Object blockContact(Req r) throws Exception {
        JSONObject u = s.users.get(r.i("user_id", -1));
        if (u == null || u == r.me) throw new Fail("Profile not found");
        if (!strings(r.me.optJSONArray("blocked")).contains(u.optString("id"))) arr(r.me, "blocked").put(u.optString("id"));
        return new JSONObject().put("blocked", true);
    }

    Object unblockContact(Req r) throws Exception {
        List<String> b = strings(r.me.optJSONArray("blocked"));
        b.remove(r.s("user_id"));
        r.me.put("blocked", new JSONArray(b));
        return new JSONObject().put("blocked", false);
    }

    Object reportUser(Req r) throws Exception {
        JSONObject u = s.users.get(r.i("user_id", -1));
        if (u == null || u == r.me) throw new Fail("Profile not found");
        List<String> ids = new ArrayList<>(), valid = new ArrayList<>();
        for (Map.Entry<String, String> e : r.p.entrySet())
            if (e.getKey().startsWith("id_list")) for (String id : e.getValue().split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        for (JSONObject p : s.pictures) if (p.optInt("user_id") == u.optInt("id")) valid.add(p.optString("id"));
        for (JSONObject m : s.messages) if (m.optInt("from") == u.optInt("id") && m.optInt("to") == r.uid) valid.add(m.optString("mid"));
        if (!valid.containsAll(ids)) throw new Fail("Invalid selection");
        JSONObject rep = new JSONObject().put("kind", "report").put("report_id", s.records.size() + 1).put("user_id", r.uid)
                .put("reported_id", u.optInt("id")).put("reason", r.s("reason")).put("content_type", r.s("content_type")).put("ids", new JSONArray(ids));
        s.records.add(rep);
        return new JSONObject().put("reported", true).put("report_id", rep.optInt("report_id"));
    }

    // ---- discovery: likes, faces, search, visits, cities ----

    Object addLike(Req r) throws Exception {
        JSONObject u = s.user(r, "user_id"), old = s.like(r.uid, u.optInt("id"));
        String like = yesNo(r.s("like"));
        boolean added = old == null || !old.optString("like").equals(like);
        return new JSONObject().put("added", added).put("changed", false).put("isMatch", added && vote(r.me, u, like));
    }

    Object changeLike(Req r) throws Exception {
        JSONObject u = s.user(r, "user_id"), old = s.like(r.uid, u.optInt("id"));
        String like = yesNo(r.s("like"));
        boolean changed = old == null || !old.optString("like").equals(like);
        return new JSONObject().put("added", false).put("changed", changed).put("isMatch", changed && vote(r.me, u, like));
    }

    Object addLikes(Req r) throws Exception {
        return new JSONObject().put("added", votes(r));
    }

    Object getLikes(Req r) throws Exception {
        JSONArray mine = new JSONArray(), me = new JSONArray(), matches = new JSONArray();
        for (JSONObject l : s.likes) {
            boolean out = l.optInt("from") == r.uid;
            if (!l.optString("like").equals("YES") || !out && l.optInt("to") != r.uid) continue;
            JSONObject u = s.other(r.me, l.optInt(out ? "to" : "from")), back = s.like(l.optInt("to"), l.optInt("from"));
            boolean mutual = back != null && back.optString("like").equals("YES");
            if (u == null || mutual && !out) continue;
            String time = mutual && back.optString("time").compareTo(l.optString("time")) > 0 ? back.optString("time") : l.optString("time");
            (mutual ? matches : out ? mine : me).put(s.view(u, r.me).put("insert_time", time));
        }
        return new JSONObject().put("myLikes", mine).put("likesMe", me).put("matches", matches);
    }

    Object getFacesSuggest(Req r) throws Exception {
        votes(r);
        JSONObject f = r.on("put_filter") ? saveFilter(r, filter(r.me)) : null;
        Set<String> exclude = new HashSet<>();
        for (Map.Entry<String, String> e : r.p.entrySet()) if (e.getKey().startsWith("exclude[")) exclude.add(e.getValue());
        JSONArray a = new JSONArray();
        for (JSONObject u : candidates(r.me, f, f == null ? "online" : f.optString("sort_by")))
            if (a.length() < 10 && s.like(r.uid, u.optInt("id")) == null && !exclude.contains(u.optString("id"))) a.put(s.view(u, r.me));
        return a;
    }

    Object search(Req r) throws Exception {
        JSONObject f = saveFilter(r, filter(r.me));
        String name = r.s("username").toLowerCase(Locale.ROOT);
        List<JSONObject> l = new ArrayList<>();
        if (name.isEmpty()) l = candidates(r.me, f, f.optString("sort_by"));
        else for (JSONObject u : s.users.values())
            if (s.other(r.me, u.optInt("id")) != null && u.optString("username").toLowerCase(Locale.ROOT).contains(name)) l.add(u);
        JSONObject o = page(r, "search", l);
        if (r.on("include_filter")) {
            JSONObject fo = new JSONObject(f.toString());
            if (r.on("include_available")) fo.put("available", s.seed.optJSONArray("fields"));
            o.put("filter", fo);
        }
        return o;
    }

    Object globalSearch(Req r) throws Exception {
        JSONObject g = r.s("json").isEmpty() ? new JSONObject() : new JSONObject(r.s("json"));
        List<String> countries = strings(g.optJSONArray("countries")), langs = strings(g.optJSONArray("languages"));
        List<JSONObject> l = candidates(r.me, null, "online");
        l.removeIf(u -> g.optBoolean("has_pic") && u.optString("profil_pic").isEmpty()
                || age(u) < g.optInt("age_from", 18) || age(u) > g.optInt("age_to", 99)
                || !countries.isEmpty() && !countries.contains(u.optString("country_code"))
                || !langs.isEmpty() && Collections.disjoint(langs, props(u, "6")));
        return page(r, "global", l);
    }

    Object getInAndOutVisits(Req r) throws Exception {
        JSONArray in = new JSONArray(), out = new JSONArray();
        List<JSONObject> vs = new ArrayList<>(s.visits);
        vs.sort(Comparator.comparing((JSONObject v) -> v.optString("time")).reversed());
        for (JSONObject v : vs) {
            boolean mine = v.optInt("from") == r.uid;
            JSONObject u = mine || v.optInt("to") == r.uid ? s.other(r.me, v.optInt(mine ? "to" : "from")) : null;
            if (u != null) (mine ? out : in).put(s.view(u, r.me).put("visit_time", v.optString("time")));
        }
        return new JSONObject().put("IN", in).put("OUT", out);
    }

    Object suggestcity(Req r) throws Exception {
        String term = r.s("term").toLowerCase(Locale.ROOT);
        List<JSONArray> hits = new ArrayList<>();
        JSONArray cities = s.seed.optJSONArray("cities");
        for (int i = 0; i < cities.length(); i++)
            if (!term.isEmpty() && cities.optJSONArray(i).optString(0).toLowerCase(Locale.ROOT).startsWith(term)) hits.add(cities.optJSONArray(i));
        hits.sort(Comparator.comparing((JSONArray c) -> !c.optString(2).equalsIgnoreCase(r.s("device_country"))));
        JSONArray a = new JSONArray();
        for (JSONArray c : hits.subList(0, Math.min(10, hits.size())))
            a.put(new JSONObject().put("value", c.optString(0) + ", " + c.optString(1)).put("city", c.optString(0)).put("country", c.optString(1))
                    .put("country_code", c.optString(2)).put("lat", c.optDouble(3)).put("lon", c.optDouble(4)));
        return a;
    }

    // ---- messaging ----

    Object getContacts(Req r) throws Exception {
        List<JSONObject> cs = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            List<JSONObject> c = s.other(r.me, u.optInt("id")) == null ? Collections.emptyList() : chat(r.me, u.optInt("id"));
            if (c.isEmpty()) continue;
            int unread = 0;
            boolean wrote = false;
            for (JSONObject m : c) {
                if (m.optInt("from") == r.uid) wrote = true;
                else if (m.optString("read_time", "").isEmpty()) unread++;
            }
            JSONObject last = c.get(c.size() - 1);
            boolean request = !wrote && !strings(r.me.optJSONArray("accepted")).contains(u.optString("id"));
            cs.add(s.view(u, r.me).put("message", last.optString("message")).put("unreaded", String.valueOf(unread))
                    .put("last_message_time", last.optString("send_time")).put("isRequest", request ? "1" : "0"));
        }
        cs.sort(Comparator.comparing((JSONObject c) -> c.optString("last_message_time")).reversed());
        return new JSONArray(cs);
    }

    Object getMessages(Req r) throws Exception {
        JSONObject u = s.user(r, "user_id");
        List<JSONObject> c = chat(r.me, u.optInt("id"));
        long after = num(r.s("after")), before = num(r.s("before"));
        if (after > 0) c.removeIf(m -> m.optLong("mid") <= after);
        else if (before > 0) c.removeIf(m -> m.optLong("mid") >= before);
        int from = after > 0 ? 0 : Math.max(0, c.size() - 20);
        JSONArray a = new JSONArray();
        for (JSONObject m : c.subList(from, c.size())) {
            if (m.optInt("to") == r.uid && m.optString("read_time", "").isEmpty()) m.put("read_time", now());
            JSONObject snd = s.users.getOrDefault(m.optInt("from"), new JSONObject());
            a.put(new JSONObject().put("mid", m.optString("mid")).put("id", m.optString("from")).put("username", snd.optString("username"))
                    .put("gender", snd.optString("gender")).put("profil_pic", snd.optString("profil_pic")).put("message", m.optString("message"))
                    .put("attachment", m.optString("attachment")).put("mimetype", m.optString("mimetype"))
                    .put("send_time_format", m.optString("send_time")).put("read_time_format", m.optString("read_time")));
        }
        return new JSONObject().put("messages", a).put("hasMoreItems", from > 0);
    }

    Object sendMessage(Req r) throws Exception {
        JSONObject u = s.users.get(r.i("user_id", -1));
        if (u == null || u == r.me) throw new Fail("Profile not found");
        if (s.blocked(r.me, u)) throw new Fail("You can't write to this user.");
        byte[] file = r.files.get("file");
        String text = r.p.getOrDefault("message", "");
        if (text.trim().isEmpty() && file == null) throw new Fail("The message is empty.");
        long mid = s.nextId(s.messages, "mid", 1000000001L);
        String att = file == null ? "" : "a" + mid, time = now();
        if (file != null) s.files.put(att, file);
        s.messages.add(new JSONObject().put("mid", mid).put("from", r.uid).put("to", u.optInt("id")).put("message", text).put("attachment", att)
                .put("mimetype", file == null ? "" : r.s("mime_type").isEmpty() ? "image/jpeg" : r.s("mime_type")).put("send_time", time));
        return new JSONObject().put("message_id", String.valueOf(mid)).put("attachmentFile", att).put("send_time_format", time);
    }

    Object removeContact(Req r) throws Exception {
        hide(r.me, r.i("user_id", -1));
        return new JSONObject().put("removed", true);
    }

    Object acceptChatRequest(Req r) throws Exception {
        JSONObject u = s.user(r, "user_id");
        if (!strings(r.me.optJSONArray("accepted")).contains(u.optString("id"))) arr(r.me, "accepted").put(u.optString("id"));
        return new JSONObject().put("accepted", true);
    }

    Object declineChatRequest(Req r) throws Exception {
        hide(r.me, s.user(r, "user_id").optInt("id"));
        return new JSONObject().put("declined", true);
    }

    // ---- helpers ----

    private static Fail field(String key, String msg) throws Exception {
        return new Fail(new JSONObject().put(key, msg).toString());
    }

    private static String birthday(String d, String m, String y) throws Exception {
        LocalDate b;
        try {
            b = LocalDate.of(Integer.parseInt(y), Integer.parseInt(m), Integer.parseInt(d));
        } catch (NumberFormatException | DateTimeException e) {
            throw field("birthday", "Please enter a valid birthday.");
        }
        if (b.getYear() < 1900 || b.plusYears(18).isAfter(LocalDate.now())) throw field("birthday", "You must be at least 18 years old.");
        return b.toString();
    }

    private static long num(String v) {
        try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static String yesNo(String like) throws Fail {
        if (!like.equals("YES") && !like.equals("NO")) throw new Fail("Invalid like");
        return like;
    }

    private String code(int digits) { return String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits))); }

    private static JSONObject obj(JSONObject o, String key) throws Exception {
        if (o.optJSONObject(key) == null) o.put(key, new JSONObject());
        return o.optJSONObject(key);
    }

    private static JSONArray arr(JSONObject o, String key) throws Exception {
        if (o.optJSONArray(key) == null) o.put(key, new JSONArray());
        return o.optJSONArray(key);
    }

    private static List<String> props(JSONObject u, String propId) {
        JSONObject p = u.optJSONObject("props");
        return strings(p == null ? null : p.optJSONArray(propId));
    }

    private JSONObject byKey(String key, String value) {
        for (JSONObject u : s.users.values()) if (value.equalsIgnoreCase(u.optString(key))) return u;
        return null;
    }

    private void checkMail(String mail, JSONObject me) throws Exception {
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw field("mail", "Please enter a valid e-mail address.");
        JSONObject u = byKey("mail", mail);
        if (u != null && u != me) throw field("mail", "This e-mail address is already registered.");
    }

    private void checkUsername(String name, JSONObject me) throws Exception {
        if (!name.matches("[A-Za-z0-9_.-]{3,20}")) throw field("username", "Use 3 to 20 letters, digits, dots, dashes or underscores.");
        JSONObject u = byKey("username", name);
        if (u != null && u != me) throw field("username", "This username is already taken.");
    }

    private JSONObject social(String provider, String token) {
        for (JSONObject u : s.users.values())
            if (!token.isEmpty() && u.optJSONObject("social") != null && token.equals(u.optJSONObject("social").optString(provider))) return u;
        return null;
    }

    private static void setCity(JSONObject u, String city, String lat, String lon, String cc) throws Exception {
        u.put("city", city).put("country_code", cc);
        try { u.put("lat", Double.parseDouble(lat)).put("lon", Double.parseDouble(lon)); } catch (NumberFormatException e) { u.put("lat", 0.0).put("lon", 0.0); }
    }

    private String upload(Req r, String name) throws Fail {
        byte[] data = r.files.get("file");
        if (data == null || data.length == 0) throw new Fail("No file received");
        s.files.put(name, data);
        return name;
    }

    private JSONArray pics(int uid) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : s.pictures)
            if (p.optInt("user_id") == uid)
                a.put(new JSONObject().put("id", p.optString("id")).put("file", p.optString("file")).put("profil", flag(p, "profil"))
                        .put("verified", flag(p, "verified")).put("insert_time", p.optString("insert_time")));
        return a;
    }

    /** likes[i] / dislikes[i] votes as FacesFragment sends them; returns how many were stored. */
    private int votes(Req r) throws Exception {
        int n = 0;
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            boolean yes = e.getKey().startsWith("likes[");
            JSONObject u = yes || e.getKey().startsWith("dislikes[") ? s.other(r.me, (int) num(e.getValue())) : null;
            if (u != null) { vote(r.me, u, yes ? "YES" : "NO"); n++; }
        }
        return n;
    }

    /** Stores me's vote on u; true when it is a YES answered by u's YES (a match). */
    private boolean vote(JSONObject me, JSONObject u, String like) throws Exception {
        JSONObject l = s.like(me.optInt("id"), u.optInt("id")), back = s.like(u.optInt("id"), me.optInt("id"));
        if (l == null) s.likes.add(l = new JSONObject().put("from", me.optInt("id")).put("to", u.optInt("id")));
        l.put("like", like).put("time", now());
        return like.equals("YES") && back != null && back.optString("like").equals("YES");
    }

    private JSONObject filter(JSONObject me) throws Exception {
        if (me.optJSONObject("filter") == null) me.put("filter", new JSONObject(s.seed.optJSONObject("filter").toString()));
        return me.optJSONObject("filter");
    }

    /** put_filter=1: the sent values (SearchFilterHelper / SearchFragment.buildFilterParams) replace the stored ones. */
    private JSONObject saveFilter(Req r, JSONObject f) throws Exception {
        if (!r.on("put_filter")) return f;
        for (String k : new String[]{"age_from", "age_to", "citydistance", "bodyheight_from", "bodyheight_to"})
            if (r.p.containsKey(k)) f.put(k, r.i(k, f.optInt(k)));
        for (String k : new String[]{"age_filter", "age_match", "citydistance_filter", "country_filter", "has_pic"})
            if (r.p.containsKey(k)) f.put(k, r.on(k));
        if (r.p.containsKey("sort_by")) f.put("sort_by", r.s("sort_by"));
        if (r.on("put_additional")) {
            JSONObject en = new JSONObject();
            for (Map.Entry<String, String> e : new TreeMap<>(r.p).entrySet()) {
                Matcher m = PROP.matcher(e.getKey());
                if (m.matches()) arr(en, m.group(1)).put(e.getValue());
            }
            f.put("enabled", en);
        }
        return f;
    }

    /** Visible users that fit me's orientation and, when given, the filter; sorted by sort_by. */
    private List<JSONObject> candidates(JSONObject me, JSONObject f, String sort) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : s.users.values()) if (s.other(me, u.optInt("id")) != null && fits(me, u, f)) l.add(u);
        l.sort(sort.equals("age") ? Comparator.comparingInt(DatingServer::age)
                : sort.equals("distance") ? Comparator.comparingInt((JSONObject u) -> distance(me, u))
                : Comparator.comparing((JSONObject u) -> !u.optBoolean("online")).thenComparing(u -> u.optString("lastlogin_time"), Comparator.reverseOrder()));
        return l;
    }

    private boolean fits(JSONObject me, JSONObject u, JSONObject f) {
        String o = me.optString("orientation");
        boolean same = me.optString("gender").equals(u.optString("gender"));
        if (!o.equals("BI") && (o.equals("HOMO") || o.equals("GAY") || o.equals("LES") ? !same : same)) return false;
        if (f == null) return true;
        int age = age(u), bh = u.optInt("bodyheight");
        JSONObject of = u.optJSONObject("filter");
        if (f.optBoolean("age_filter") && (age < f.optInt("age_from") || age > f.optInt("age_to"))) return false;
        if (f.optBoolean("age_match") && of != null && of.optBoolean("age_filter") && (age(me) < of.optInt("age_from") || age(me) > of.optInt("age_to"))) return false;
        if (f.optBoolean("citydistance_filter") && distance(me, u) > f.optInt("citydistance")) return false;
        if (f.optBoolean("country_filter") && !me.optString("country_code").equals(u.optString("country_code"))) return false;
        if (bh > 0 && f.optInt("bodyheight_to") > 0 && (bh < f.optInt("bodyheight_from") || bh > f.optInt("bodyheight_to"))) return false;
        if (f.optBoolean("has_pic") && u.optString("profil_pic").isEmpty()) return false;
        JSONObject en = f.optJSONObject("enabled");
        for (Iterator<String> it = en == null ? Collections.<String>emptyIterator() : en.keys(); it.hasNext(); ) {
            String k = it.next();
            List<String> want = strings(en.optJSONArray(k));
            if (!want.isEmpty() && Collections.disjoint(want, props(u, k))) return false;
        }
        return true;
    }

    /** 4 users per page; load_more=1 continues after the last page this session got. */
    private JSONObject page(Req r, String kind, List<JSONObject> l) throws Exception {
        String key = r.sid + kind;
        int from = r.on("load_more") ? Math.min(s.pages.getOrDefault(key, 0), l.size()) : 0, to = Math.min(l.size(), from + 4);
        s.pages.put(key, to);
        JSONArray a = new JSONArray();
        for (JSONObject u : l.subList(from, to)) a.put(s.view(u, r.me));
        return new JSONObject().put("search", a).put("hasMoreItems", to < l.size());
    }

    /** The conversation of me with other, oldest first, after the point where me removed it. */
    private List<JSONObject> chat(JSONObject me, int other) {
        JSONObject hidden = me.optJSONObject("hidden");
        long after = hidden == null ? 0 : hidden.optLong(String.valueOf(other));
        int id = me.optInt("id");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : s.messages)
            if (m.optLong("mid") > after && (m.optInt("from") == id && m.optInt("to") == other || m.optInt("to") == id && m.optInt("from") == other)) l.add(m);
        return l;
    }

    private void hide(JSONObject me, int other) throws Exception {
        List<JSONObject> c = chat(me, other);
        obj(me, "hidden").put(String.valueOf(other), c.isEmpty() ? 0 : c.get(c.size() - 1).optLong("mid"));
    }
}
