// Part of the replacement for the app's backend server, which can't be had (a stand-in in stubs/).
package com.dratanix.sports.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's in-memory state and the JSON shapes the client reads from it. Distances are
 * meters, times seconds. Image values are kept as "/crm_files/..." and made absolute on output.
 */
final class Store {
	static final String FILES = "/crm_files/";
	static final int PAGE = 50;
	static final Set<String> NUMBER_KEYS = new HashSet<String>(java.util.Arrays.asList("ReCommentID", "TaskLong", "TaskTime", "result"));

	final JSONObject settings = data("settings.json");
	final JSONObject catalog = data("catalog.json");
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Act> acts = new LinkedHashMap<String, Act>();
	final Map<String, Story> stories = new LinkedHashMap<String, Story>();
	final Map<String, Rec> recs = new LinkedHashMap<String, Rec>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** mobile -> code, issue date */
	final Map<String, String[]> vcodes = new HashMap<String, String[]>();
	/** "loginType|openid" -> username */
	final Map<String, String> bindings = new HashMap<String, String>();
	/** "list|f|t" (f does not see t's stories) and "msg|f|t" (f blocks t's messages), by user id */
	final Set<String> masks = new HashSet<String>();
	/** mic room -> holder uid, end time in ms */
	final Map<String, Object[]> mics = new HashMap<String, Object[]>();
	/** feedback, evaluations and SOS calls as received */
	final List<JSONObject> inbox = new ArrayList<JSONObject>();
	final Random random = new Random();
	private int seq = 10000;

	static final class User {
		final String id;
		String name, pwd, cats = "", location = "";
		final Map<String, String> p = new HashMap<String, String>();
		final Set<String> friends = new LinkedHashSet<String>(), follows = new LinkedHashSet<String>();
		final Set<String> black = new LinkedHashSet<String>(), subs = new LinkedHashSet<String>();
		/** requester -> message, status ("1" waiting, "0" accepted), date */
		final Map<String, String[]> requests = new LinkedHashMap<String, String[]>();
		/** prop id -> bought, still available */
		final Map<String, int[]> props = new LinkedHashMap<String, int[]>();
		final Map<String, String> propDates = new HashMap<String, String>();
		/** number, date, amount, type, status */
		final List<String[]> orders = new ArrayList<String[]>();
		final List<String> checkins = new ArrayList<String>();
		/** "c"+challenge id or "t"+task id -> times done */
		final Map<String, Integer> done = new HashMap<String, Integer>();
		final Set<String> medals = new LinkedHashSet<String>();
		int coins;
		double points, exp, lat, lng;
		boolean maskStory, rejectAdd;

		User(String id, String name, String pwd) {
			this.id = id;
			this.name = name;
			this.pwd = pwd;
			p.put("Athlete_Role", "1");
			p.put("Athlete_Vip", "0");
		}

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		String nick() {
			return get("Athlete_Nick").equals("") ? name : get("Athlete_Nick");
		}
	}

	static final class Act {
		final String id;
		String owner, status = "", image = "", group = "", meeting = "";
		/** the fields of the uploadnode form */
		final Map<String, String> f = new HashMap<String, String>();
		/** user -> status (joined, requested, invited, rejected, mysigned), role ("1" captain), date */
		final Map<String, String[]> joins = new LinkedHashMap<String, String[]>();
		/** user -> member who recommended them */
		final Map<String, String> recommended = new HashMap<String, String>();
		/** "asker|member": asker asked member for a recommendation */
		final Set<String> asks = new HashSet<String>();
		final Map<String, JSONObject> locs = new LinkedHashMap<String, JSONObject>();
		final Map<String, JSONArray> tracks = new HashMap<String, JSONArray>();

		Act(String id, String owner) {
			this.id = id;
			this.owner = owner;
		}

		String get(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}

		String status(String user) {
			String[] j = joins.get(user);
			return j == null ? "" : j[0];
		}

		boolean member(String user) {
			String s = status(user);
			return s.equals("joined") || s.equals("mysigned");
		}

		int joined() {
			int n = 0;
			for (String u : joins.keySet())
				if (member(u))
					n++;
			return n;
		}

		int allow() {
			return (int) d(get("allowmans"));
		}

		void set(String user, String status) {
			String[] j = joins.get(user);
			joins.put(user, new String[] { status, j == null ? (user.equals(owner) ? "1" : "0") : j[1], now() });
		}
	}

	static final class Story {
		final String id, author, date = now();
		final Map<String, String> f = new HashMap<String, String>();
		final String[] img = { "", "", "", "", "", "", "", "", "" };
		/** id, user, text, date */
		final List<String[]> comments = new ArrayList<String[]>();
		/** user -> date */
		final Map<String, String> zans = new LinkedHashMap<String, String>();

		Story(String id, String author) {
			this.id = id;
			this.author = author;
		}

		String get(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}
	}

	static final class Rec {
		String user, id, type, activity = "", date = "", cat = "", detail = "";
		double dist, maxs, mins, avas, time, peisu, karo, temp, heart, lat, lng, cur;
	}

	/** Sums over a user's sport records. */
	static final class Totals {
		double dist, time, karo, best, lastDist;
		int times;
		String lastDate = "", lastCat = "";
		final Set<String> days = new HashSet<String>();
		/** cat -> distance, time, times, calories */
		final Map<String, double[]> cats = new LinkedHashMap<String, double[]>();
	}

	String next() {
		return String.valueOf(++seq);
	}

	// ---- look-ups ----

	User byName(String name) {
		return name == null ? null : users.get(name);
	}

	User byId(String id) {
		for (User u : users.values())
			if (u.id.equals(id))
				return u;
		return null;
	}

	/** A user by name, id or mobile number. */
	User find(String key) {
		User u = byName(key);
		if (u == null)
			u = byId(key);
		if (u == null && key != null && !key.equals(""))
			for (User x : users.values())
				if (x.get("Athlete_Mobile").equals(key))
					return x;
		return u;
	}

	boolean friends(User a, User b) {
		return a != null && b != null && a.friends.contains(b.name);
	}

	/** "1" friends, "2" a request from me is waiting, "0" otherwise. */
	String rel(User me, User u) {
		if (friends(me, u))
			return "1";
		String[] r = me == null ? null : u.requests.get(me.name);
		return r != null && r[1].equals("1") ? "2" : "0";
	}

	boolean blocked(User a, User b) {
		return a != null && b != null && (a.black.contains(b.name) || b.black.contains(a.name));
	}

	boolean sees(User me, Story s) {
		User a = byName(s.author);
		if (a == null)
			return false;
		if (me != null && me.name.equals(a.name))
			return true;
		if (blocked(me, a) || me != null && masks.contains("list|" + me.id + "|" + a.id))
			return false;
		if (a.maskStory && !friends(me, a))
			return false;
		String pv = s.get("privacy");
		boolean listed = me != null && (split(s.get("privacyfriendlist")).contains(me.name) || split(s.get("privacyfriendlist")).contains(me.id));
		return !(pv.equals("2") || pv.equals("3") && !listed || pv.equals("4") && listed);
	}

	List<Story> visibleStories(User me) {
		List<Story> l = new ArrayList<Story>();
		for (Story s : stories.values())
			if (sees(me, s))
				l.add(0, s);
		return l;
	}

	// ---- computed values ----

	Totals totals(User u) {
		Totals t = new Totals();
		Map<String, Double> perDay = new HashMap<String, Double>();
		for (Rec r : recs.values()) {
			if (!r.user.equals(u.name))
				continue;
			t.dist += r.dist;
			t.time += r.time;
			t.karo += r.karo;
			t.times++;
			String day = r.date.length() >= 10 ? r.date.substring(0, 10) : r.date;
			t.days.add(day);
			Double sum = perDay.get(day);
			perDay.put(day, (sum == null ? 0 : sum) + r.dist);
			t.best = Math.max(t.best, perDay.get(day));
			if (r.date.compareTo(t.lastDate) >= 0) {
				t.lastDate = r.date;
				t.lastDist = r.dist;
				t.lastCat = sportCat(r.cat) != null ? r.cat : "";
			}
			double[] c = t.cats.get(r.cat);
			if (c == null)
				t.cats.put(r.cat, c = new double[4]);
			c[0] += r.dist;
			c[1] += r.time;
			c[2]++;
			c[3] += r.karo;
		}
		return t;
	}

	/** The name of the sport category with this id, or null when there is none. */
	String sportCat(String id) {
		JSONArray a = settings.optJSONArray("sportcats");
		for (int i = 0; i < a.length(); i++)
			if (a.optJSONObject(i).optString("sportcat_Id").equals(id))
				return a.optJSONObject(i).optString("sportcat_name");
		return null;
	}

	/** The highest level whose minimum experience the user has. */
	String level(User u) {
		JSONArray a = settings.optJSONArray("sportlevels");
		String id = "1";
		for (int i = 0; i < a.length(); i++)
			if (u.exp >= d(a.optJSONObject(i).optString("sportlevel_minexp")))
				id = a.optJSONObject(i).optString("sportlevel_Id");
		return id;
	}

	String image(User u) {
		String i = u.get("Athlete_Image");
		return i.equals("") ? FILES + "avatar.png" : i;
	}

	int storyCount(User u) {
		int n = 0;
		for (Story s : stories.values())
			if (s.author.equals(u.name))
				n++;
		return n;
	}

	int actCount(User u, boolean own) {
		int n = 0;
		for (Act a : acts.values())
			if (own ? a.owner.equals(u.name) : a.member(u.name))
				n++;
		return n;
	}

	int fans(User u) {
		int n = 0;
		for (User x : users.values())
			if (x.follows.contains(u.name))
				n++;
		return n;
	}

	/** Medals earned: by total distance, or by a challenge. */
	Set<String> medals(User u) {
		Set<String> m = new LinkedHashSet<String>();
		double dist = totals(u).dist;
		JSONArray a = catalog.optJSONArray("medals");
		for (int i = 0; i < a.length(); i++) {
			JSONObject x = a.optJSONObject(i);
			if (x.has("distance") && dist >= x.optDouble("distance") || u.medals.contains(x.optString("ChengJiuId")))
				m.add(x.optString("ChengJiuId"));
		}
		return m;
	}

	JSONObject item(String list, String key, String id) {
		JSONArray a = catalog.optJSONArray(list);
		for (int i = 0; i < a.length(); i++)
			if (a.optJSONObject(i).optString(key).equals(id))
				return a.optJSONObject(i);
		return null;
	}

	// ---- JSON shapes ----

	/** Every athlete key any list reads (ATH, LOC, LAST and their variants), seen by me. */
	JSONObject ath(User u, User me) {
		Totals t = totals(u);
		String sig = u.get("Athlete_PersonalSignature");
		JSONObject o = o("Athlete_Id", u.id, "Athlete_Name", u.name, "Athlete_Nick", u.nick(),
				"Athlete_Email", u.get("Athlete_Email"), "Athlete_Mobile", u.get("Athlete_Mobile"),
				"Athlete_StoryCount", storyCount(u), "Athlete_ActivityCount", actCount(u, false),
				"Athlete_RuningCount", num(t.dist), "Athlete_SportDays", t.days.size(), "Athlete_VipCount", "0",
				"Athlete_LevelCount", num(u.exp), "Athlete_Image", image(u), "Athlete_Background", u.get("homeBackground"),
				"Athlete_Role", u.get("Athlete_Role"), "Athlete_Vip", u.get("Athlete_Vip"), "Athlete_Level", level(u),
				"Athlete_Sex", u.get("Athlete_Sex"), "Athlete_Lat", num(u.lat), "Athlete_Lng", num(u.lng),
				"Athlete_Location", u.location, "Athlete_LastSportDate", t.lastDate, "Athlete_LastCat", t.lastCat,
				"Athlete_LastSportDistance", num(t.lastDist), "Athlete_FansCount", fans(u),
				"Athlete_Signature", sig, "Athlete_Signiture", sig, "Athlete_IsMyFriend", rel(me, u),
				"Is_MyFriend", rel(me, u), "Is_MyGuanZhu", me != null && me.follows.contains(u.name) ? "1" : "0",
				"IsFriend", friends(me, u) ? "1" : "0");
		for (String c : new String[] { "1", "5", "6", "7" }) {
			double[] v = t.cats.get(c);
			put(o, "AllDistance" + c, num(v == null ? 0 : v[0]));
		}
		return o;
	}

	/** The login reply (USER-L), a superset of the register, third-party and record-upload replies. */
	JSONObject user(User u, String bv, String info) {
		Totals t = totals(u);
		List<String> medals = new ArrayList<String>(medals(u));
		String[] mi = { "", "" };
		for (int i = 0; i < 2 && i < medals.size(); i++)
			mi[i] = item("medals", "ChengJiuId", medals.get(medals.size() - 1 - i)).optString("ChengJiuImage");
		// checklogin: already checked in today (the sign-in calendar's state)
		JSONObject o = o("backValue", bv, "backInfo", info, "checklogin", bv.equals("1") && u.checkins.contains(today()) ? "1" : "0",
				"userid", u.id, "username", u.name, "password", u.pwd, "homeImg", u.id.equals("") ? "" : image(u),
				"homeBackground", u.get("homeBackground"), "Athlete_Nick", u.get("Athlete_Nick"),
				"Athlete_Email", u.get("Athlete_Email"), "Athlete_Mobile", u.get("Athlete_Mobile"),
				"Athlete_StoryCount", storyCount(u), "Athlete_ActivityCount", actCount(u, false),
				"Athlete_FansCount", fans(u), "Athlete_GuanZhuCount", u.follows.size(), "Athlete_MoneyCount", u.coins,
				"Athlete_RuningCount", num(t.dist), "Athlete_SportDays", t.days.size(), "Athlete_VipCount", "0",
				"Athlete_LevelCount", num(u.exp), "LastSportDate", t.lastDate, "LastSportDistance", num(t.lastDist),
				"FavoriteSportCats", u.cats, "LastCat", t.lastCat.equals("") ? "0" : t.lastCat, "KaroCount", num(t.karo),
				"SportTotalTimes", t.times, "CreateActivityCount", actCount(u, true),
				"Athlete_Image", u.id.equals("") ? "" : image(u), "Athlete_Role", u.get("Athlete_Role"),
				"Athlete_Vip", u.get("Athlete_Vip"), "Athlete_Level", u.id.equals("") ? "" : level(u),
				"Athlete_Sex", u.get("Athlete_Sex"), "Athlete_High", u.get("Athlete_High"),
				"Athlete_Weight", u.get("Athlete_Weight"), "Athlete_Contact", u.get("Athlete_Contact"),
				"Athlete_Birthday", u.get("Athlete_Birthday"), "Athlete_PersonalSignature", u.get("Athlete_PersonalSignature"),
				"Athlete_SingleDayBestDistance", num(t.best), "Athlete_JiFen", num(u.points),
				"Athlete_Challenger1", u.get("Athlete_Challenger1"), "Athlete_Challenger2", u.get("Athlete_Challenger2"),
				"Athlete_Medal1", mi[0], "Athlete_Medal2", mi[1], "maskstory", u.maskStory ? "1" : "0",
				"rejectaddfriend", u.rejectAdd ? "1" : "0");
		return o;
	}

	JSONObject story(Story s, User me) {
		User a = byName(s.author);
		JSONObject o = o("Storyid", s.id, "StoryAthleteName", a.name, "StoryAthleteid", a.name,
				"StoryAthletenick", a.nick(), "StoryAthleteicon", image(a), "StoryAthleteLevel", level(a),
				"StoryAthleteTeamLeader", a.get("Athlete_Role"), "StoryAthleteVIP", a.get("Athlete_Vip"),
				"StoryAthleteSex", a.get("Athlete_Sex"), "StoryDetail", s.get("detail"), "StoryLocation", s.get("location"),
				"StorySportDays", totals(a).days.size(), "StoryDate", s.date, "StoryMessageCount", s.comments.size(),
				"StoryZanCount", s.zans.size(), "isZan", me != null && s.zans.containsKey(me.name) ? "1" : "0",
				"isGuanZhu", me != null && me.follows.contains(a.name) ? "1" : "0");
		for (int i = 0; i < 9; i++)
			put(o, "StoryImage_" + (i + 1), s.img[i]);
		return o;
	}

	/** Reply key -> uploadnode field, for the event objects. */
	private static final String[] ACT_FIELDS = { "ActivityTitle", "title", "ActivityDetail", "detail",
			"ActivityStartJoinDate", "startjoindate", "ActivityEndJoinDate", "endjoindate", "ActivityStartDate", "startdate",
			"ActivityDate", "startdate", "ActivityEndDate", "enddate", "ActivityLocation", "location",
			"ActivityLocationInfo", "locationinfo", "ActivityLat", "locationlat", "ActivityLng", "locationlng",
			"ActivityArea", "locationarea", "ActivityCat", "cat", "ActivityCharge", "charge", "ActivityLimited", "limited",
			"ActivityAllowMans", "allowmans" };
	static final String[] LIMITS = { "Sex", "Age1", "Age2", "Weight1", "Weight2", "Distance", "Hours", "Cat1", "Cat2",
			"Cat3", "Attended", "Level", "Role", "Viped" };

	/** Every event key any screen reads; the Athlete* keys describe the owner. */
	JSONObject act(Act a, User me) {
		User o = byName(a.owner);
		JSONObject j = o("ActivityId", a.id, "ActivityGroupId", a.group, "ActivityMeetingId", a.meeting,
				"ActivityThumb", a.image, "ActivityBigImage", a.image, "AthleteId", o.id, "AthleteName", o.name,
				"Athletenick", o.nick(), "AthleteImage", image(o), "AthleteSex", o.get("Athlete_Sex"),
				"AthleteVip", o.get("Athlete_Vip"), "AthleteLevel", level(o), "AthleteRole", o.get("Athlete_Role"),
				"ActivityStatus", a.status, "ActivityJoinedMans", a.joined(), "TeamLeader", o.name,
				"ActivityJoined", me != null && a.member(me.name) ? "1" : "0",
				"ActivitySignStatus", me == null ? "" : a.status(me.name));
		for (int i = 0; i < ACT_FIELDS.length; i += 2)
			put(j, ACT_FIELDS[i], a.get(ACT_FIELDS[i + 1]));
		for (String l : LIMITS)
			put(j, "ActivityLimited_" + l, a.get("limit_" + l.toLowerCase()));
		return j;
	}

	/** A row of an event's member list (JOIN plus the athlete keys). */
	JSONObject join(Act a, String name, User me) {
		User u = byName(name);
		String[] j = a.joins.get(name);
		JSONObject o = ath(u, me);
		put(o, "ADate", j[2], "Athlete_ReqStatus", j[0], "ActivityRole", j[1], "Athlete_Activity_Role", j[1],
				"Is_MyGuanZhu", me != null && a.asks.contains(me.name + "|" + name) ? "1" : "0");
		return o;
	}

	// ---- helpers ----

	static JSONObject data(String name) {
		try {
			InputStream in = Store.class.getResourceAsStream("/server/" + name);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
			in.close();
			return new JSONObject(b.toString("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read /server/" + name, e);
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Whole years since a birthday such as "1990-05-01"; -1 when unknown. */
	static int age(String birthday) {
		try {
			Calendar b = Calendar.getInstance(), n = Calendar.getInstance();
			b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday.trim().replace('/', '-').replace('.', '-')));
			int y = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
			return n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? y - 1 : y;
		} catch (Exception e) {
			return -1;
		}
	}

	static String num(double v) {
		return v == (long) v ? String.valueOf((long) v) : String.valueOf(Math.round(v * 1000) / 1000.0);
	}

	/** The leading number of a text such as "70kg"; 0 when none. */
	static double d(String s) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?\\d+(\\.\\d+)?").matcher(s == null ? "" : s);
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}

	static Set<String> split(String s) {
		Set<String> r = new LinkedHashSet<String>();
		for (String x : (s == null ? "" : s).split("[,*;|\\s]+"))
			if (!x.trim().equals(""))
				r.add(x.trim());
		return r;
	}

	/** Distance in km between two points. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	/** Puts pairs; numbers become text except under the keys the client reads as numbers. */
	static JSONObject put(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				Object v = kv[i + 1];
				o.put((String) kv[i], v instanceof Collection ? new JSONArray((Collection<?>) v)
						: v instanceof Number && !NUMBER_KEYS.contains(kv[i]) ? String.valueOf(v) : v);
			}
			return o;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONObject o(Object... kv) {
		return put(new JSONObject(), kv);
	}

	/** An array holding one object, the usual list reply. */
	static JSONArray w(Object... kv) {
		return new JSONArray().put(o(kv));
	}

	static JSONObject bv(String value, String info) {
		return o("backValue", value, "backInfo", info);
	}

	/** One page of a list; pages 0 and 1 are both the first page. */
	static <T> List<T> page(List<T> all, String pagemun) {
		int p = Math.max(1, (int) d(pagemun)), from = Math.min(all.size(), (p - 1) * PAGE);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}
}
