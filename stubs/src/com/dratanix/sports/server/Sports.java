// Part of the replacement for the app's backend server, which can't be had (a stand-in in stubs/).
package com.dratanix.sports.server;

import static com.dratanix.sports.server.Store.bv;
import static com.dratanix.sports.server.Store.d;
import static com.dratanix.sports.server.Store.num;
import static com.dratanix.sports.server.Store.o;
import static com.dratanix.sports.server.Store.put;
import static com.dratanix.sports.server.Store.w;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dratanix.sports.server.SportsServer.Action;
import com.dratanix.sports.server.Store.Act;
import com.dratanix.sports.server.Store.Rec;
import com.dratanix.sports.server.Store.User;

/**
 * Sport records and their totals; props, coins and their use; medals, tasks, challenges, daily
 * check-ins and points.
 */
final class Sports {
	/** Experience for a day's check-in, and per km of an uploaded record. */
	static final int CHECKIN_EXP = 10, EXP_PER_KM = 10;
	private static final Pattern RECORD = Pattern.compile(
			"\"header\"\\s*:\\s*\"(.*?)\"\\s*,\\s*\"detail\"\\s*:\\s*\"(.*?)\"\\s*\\}", Pattern.DOTALL);
	private static final String[] DJ = { "DaoJuId", "DaoJuPrice", "DaoJuNormalValue", "DaoJuVIPValue", "DaoJuStartDate",
			"DaoJuEndDate", "DaoJuStatus", "DaoJuCreateDate", "DaoJuUsingDate", "DaoJuImage", "DaoJuTitle", "DaoJuBody",
			"DaoJuType", "DaoJuHours" };

	private Sports() {
	}

	/** A record id as sent, quoted or not. */
	static String id(String s) {
		return s.replaceAll("[\"'\\s]", "");
	}

	static Rec rec(Store st, User me, String id) {
		Rec x = st.recs.get(me.name + "|" + id);
		if (x == null) {
			x = new Rec();
			x.user = me.name;
			x.id = id;
			st.recs.put(me.name + "|" + id, x);
		}
		return x;
	}

	static JSONArray cats(Store.Totals t) {
		JSONArray out = new JSONArray();
		for (Map.Entry<String, double[]> e : t.cats.entrySet()) {
			double[] c = e.getValue();
			out.put(o("sport_catid", e.getKey(), "total_distance", num(c[0]), "total_hours", num(c[1]),
					"total_times", num(c[2]), "total_karo", num(c[3])));
		}
		return out;
	}

	static String catImage(Store st, String cat) {
		JSONArray a = st.settings.optJSONArray("sportcats");
		for (int i = 0; i < a.length(); i++)
			if (a.optJSONObject(i).optString("sportcat_Id").equals(cat))
				return a.optJSONObject(i).optString("sportcat_image");
		return "";
	}

	/** A catalog prop in the DJ shape. */
	static JSONObject dj(JSONObject item) {
		JSONObject o = new JSONObject();
		for (String k : DJ)
			put(o, k, item.optString(k));
		return o;
	}

	static List<Rec> records(Store st, User me) {
		List<Rec> l = new ArrayList<Rec>();
		for (Rec x : st.recs.values())
			if (x.user.equals(me.name))
				l.add(x);
		Collections.sort(l, (a, b) -> b.date.compareTo(a.date));
		return l;
	}

	static void register(Map<String, Action> m, final Store st) {
		// ---- records ----
		Action upload = r -> {
			User me = r.me();
			if (me == null)
				return w("backValue", "0", "backInfo", "请先登录", "backInfoExp", "", "backinfotitle", "", "userinfo", "", "sportcats", "");
			List<String[]> rows = new ArrayList<String[]>();
			try {
				JSONArray a = new JSONArray(r.s("myuser"));
				for (int i = 0; i < a.length(); i++)
					rows.add(new String[] { a.getJSONObject(i).optString("header"), a.getJSONObject(i).optString("detail") });
			} catch (Exception e) {
				Matcher mt = RECORD.matcher(r.s("myuser"));
				while (mt.find())
					rows.add(new String[] { mt.group(1), mt.group(2) });
			}
			List<String> ids = new ArrayList<String>();
			double gained = 0;
			for (String[] row : rows) {
				String[] h = row[0].split(",", -1);
				if (h.length < 18 || id(h[0]).equals(""))
					continue;
				boolean fresh = !st.recs.containsKey(me.name + "|" + id(h[0]));
				Rec x = rec(st, me, id(h[0]));
				x.type = h[15].equals("") ? (r.s("type").equals("updateTeamSportRecord") ? "team" : "personal") : h[15];
				x.date = h[1];
				x.cat = h[2];
				x.dist = d(h[3]);
				x.maxs = d(h[4]);
				x.mins = d(h[5]);
				x.avas = d(h[6]);
				x.time = d(h[7]);
				x.peisu = d(h[8]);
				x.karo = d(h[9]);
				x.temp = d(h[10]);
				x.heart = d(h[11]);
				x.lat = d(h[13]);
				x.lng = d(h[14]);
				x.activity = h[16].equals("0") ? "" : h[16];
				x.cur = d(h[17]);
				x.detail = row[1];
				if (fresh)
					gained += x.dist / 1000 * EXP_PER_KM;
				ids.add(x.id);
			}
			me.exp += gained;
			return w("backValue", "1", "backInfo", String.join(",", ids), "backInfoExp", num(gained),
					"backinfotitle", ids.isEmpty() ? "" : "运动记录已上传", "userinfo", new JSONArray().put(st.user(me, "1", "")),
					"sportcats", cats(st.totals(me)));
		};
		m.put("updatePersonalSportRecord", upload);
		m.put("updateTeamSportRecord", upload);
		m.put("upload_sport_records", r -> {
			User me = r.me();
			if (me == null)
				return Accounts.noLogin();
			List<String> ids = new ArrayList<String>();
			for (String row : r.s("sportrecords").split("\\|")) {
				String[] f = row.split(",", -1);
				if (f.length < 15 || id(f[1]).equals(""))
					continue;
				Rec x = rec(st, me, id(f[1]));
				x.type = "team";
				x.activity = f[0];
				x.lat = d(f[3]);
				x.lng = d(f[4]);
				x.dist = d(f[5]);
				x.maxs = d(f[6]);
				x.mins = d(f[7]);
				x.peisu = d(f[8]);
				x.cur = d(f[9]);
				x.time = d(f[10]);
				x.temp = d(f[11]);
				x.heart = d(f[12]);
				x.karo = d(f[13]);
				x.date = f[14];
				x.avas = x.time > 0 ? x.dist / x.time : 0;
				x.detail += f[14] + "," + f[5] + "," + f[6] + "," + f[7] + "," + num(x.avas) + "," + f[9] + "," + f[10] + ","
						+ f[8] + "," + f[13] + "," + f[11] + "," + f[12] + "," + f[3] + "," + f[4] + "|";
				Act a = st.acts.get(f[0]);
				if (a != null && a.member(me.name))
					Events.addPoint(a, me.name, f[14], f[3], f[4]);
				if (!ids.contains(x.id))
					ids.add(x.id);
			}
			return bv("1", String.join(",", ids));
		});
		m.put("loadSportHistory", r -> {
			User me = r.me();
			JSONArray team = new JSONArray(), person = new JSONArray();
			if (me != null)
				for (Rec x : records(st, me))
					(x.type.equals("team") ? team : person).put(o("recordid", x.id, "Record_Date", x.date,
							"Record_Sport_Avaspeed", num(x.avas), "Record_Sport_Avapeisu", num(x.peisu), "Record_Sport_Cat", x.cat,
							"Record_Sport_Distance", num(x.dist), "Record_Sport_Maxspeed", num(x.maxs),
							"Record_Sport_Minspeed", num(x.mins), "Record_Sport_Totaltime", num(x.time),
							"Record_Sport_Karo", num(x.karo), "Record_Sport_CatImage", catImage(st, x.cat), "Record_Sport_Type", x.type));
			return o("teamlist", team, "personlist", person);
		});
		m.put("loadSportHistoryDetail", r -> {
			User me = r.me();
			Rec x = me == null ? null : st.recs.get(me.name + "|" + id(r.s("sportid")));
			return x == null ? "" : x.detail;
		});
		m.put("getMySportSummary", r -> {
			User me = r.me();
			if (me == null)
				return Accounts.noLogin();
			int len = r.s("groupBy").startsWith("year") ? 4 : r.s("groupBy").startsWith("month") ? 7 : 10;
			Map<String, double[]> g = new TreeMap<String, double[]>(Collections.reverseOrder());
			for (Rec x : records(st, me))
				if ((r.s("sportCat").equals("") || r.s("sportCat").equals("0") || r.s("sportCat").equals(x.cat))
						&& (r.s("recordType").equals("") || r.s("recordType").equals(x.type))) {
					String k = x.date.substring(0, Math.min(len, x.date.length()));
					double[] v = g.get(k);
					if (v == null)
						g.put(k, v = new double[4]);
					v[0] += x.dist;
					v[1] += x.time;
					v[2]++;
					v[3] += x.karo;
				}
			JSONArray out = new JSONArray();
			for (Map.Entry<String, double[]> e : g.entrySet())
				out.put(o("date", e.getKey(), "distance", num(e.getValue()[0]), "totaltime", num(e.getValue()[1]),
						"times", num(e.getValue()[2]), "karo", num(e.getValue()[3])));
			return bv("1", out.toString());
		});
		m.put("GetMySportCatInfo", r -> {
			User me = r.me();
			return me == null ? w("sportcats", new JSONArray(), "backValue", "0", "backInfo", "请先登录")
					: w("sportcats", cats(st.totals(me)), "backValue", "1", "backInfo", "");
		});

		// ---- props and coins ----
		m.put("loadMallDaoJus", r -> {
			Set<String> cats = Store.split(r.s("filterIds"));
			JSONArray all = st.catalog.optJSONArray("daojus"), out = new JSONArray();
			for (int i = 0; i < all.length(); i++)
				if (cats.isEmpty() || cats.contains(all.optJSONObject(i).optString("cat")))
					out.put(dj(all.optJSONObject(i)));
			return w("malldaojus", out, "daojucats", st.catalog.get("daojucats"), "backValue", "1", "backInfo", "");
		});
		m.put("loadMyDaoJus", r -> {
			User me = r.me();
			JSONArray out = new JSONArray();
			String key = r.s("keyword");
			Set<String> cats = Store.split(key);
			if (me != null)
				for (Map.Entry<String, int[]> e : me.props.entrySet()) {
					JSONObject item = st.item("daojus", "DaoJuId", e.getKey());
					int[] q = e.getValue();
					if (key.equals("kuorong") ? item.optString("DaoJuType").equals("kuorong") && q[1] > 0
							: cats.isEmpty() || cats.contains(item.optString("cat")))
						out.put(put(dj(item), "DaoQty", q[0], "DaoAvaQty", q[1], "DaoJuStatus", q[1] > 0 ? "saved" : "used",
								"DaoJuCreateDate", String.valueOf(me.propDates.get(e.getKey())), "DaoJuUsingDate", me.get("used" + e.getKey())));
				}
			return w("mydaojus", out, "daojucats", st.catalog.get("daojucats"), "backValue", me == null ? "0" : "1", "backInfo", "");
		});
		m.put("action_buy_daoju", r -> {
			User me = r.me();
			JSONObject item = st.item("daojus", "DaoJuId", r.s("daoJuid"));
			int qty = (int) d(r.s("daoJuQty"));
			if (me == null || item == null || qty < 1)
				return me == null ? Accounts.noLogin() : bv("0", item == null ? "道具不存在" : "数量不正确");
			int total = (int) d(item.optString("DaoJuPrice")) * qty;
			if (me.coins < total)
				return bv("0", "余额不足");
			me.coins -= total;
			int[] q = me.props.get(item.optString("DaoJuId"));
			if (q == null)
				me.props.put(item.optString("DaoJuId"), q = new int[2]);
			q[0] += qty;
			q[1] += qty;
			me.propDates.put(item.optString("DaoJuId"), Store.now());
			me.orders.add(new String[] { "D" + st.next(), Store.now(), String.valueOf(total), item.optString("DaoJuTitle"), "paid" });
			return bv("1", "购买成功");
		});
		m.put("usemydaoju", r -> {
			User me = r.me();
			if (me == null)
				return Accounts.noLogin();
			String id = r.s("daojuid");
			JSONObject item = st.item("daojus", "DaoJuId", id);
			int[] q = me.props.get(id);
			if (item == null || q == null || q[1] <= 0)
				return bv("0", "没有可用的道具");
			String type = item.optString("DaoJuType"), info;
			if (!r.s("updateType").equals("") && !r.s("updateType").equals(type))
				return bv("0", "道具类型不符");
			double value = d(item.optString(d(me.get("Athlete_Vip")) > 0 ? "DaoJuVIPValue" : "DaoJuNormalValue"));
			if (type.equals("kuorong")) {
				Act a = st.acts.get(r.s("docid"));
				if (a == null || !a.owner.equals(me.name) || Events.closed(a))
					return bv("0", "只能给自己的活动扩容");
				a.f.put("allowmans", num(a.allow() + value));
				info = a.get("allowmans");
			} else if (type.equals("shengji")) {
				JSONArray roles = st.settings.optJSONArray("sportroles");
				double top = 0;
				for (int i = 0; i < roles.length(); i++)
					top = Math.max(top, d(roles.optJSONObject(i).optString("sportrole_Id")));
				double role = d(me.get("Athlete_Role"));
				if (role >= top)
					return bv("0", "已是最高角色");
				info = num(Math.min(top, role + Math.max(1, value)));
				me.p.put("Athlete_Role", info);
			} else {
				me.exp += value;
				info = num(me.exp);
			}
			q[1]--;
			me.p.put("used" + id, Store.now());
			return bv("1", info);
		});
		m.put("loadChongZhiHistory", r -> {
			User me = r.me();
			JSONArray out = new JSONArray();
			if (me != null)
				for (int i = me.orders.size() - 1; i >= 0; i--) {
					String[] x = me.orders.get(i);
					out.put(o("OrderNumber", x[0], "OrderDate", x[1], "OrderAmt", x[2], "OrderType", x[3], "OrderStatus", x[4]));
				}
			return w("payhistory", out);
		});

		// ---- medals, challenges, tasks, check-ins, points ----
		m.put("loadMyMedals", r -> {
			User me = r.me(), u = r.s("theuser").equals("") ? me : st.find(r.s("theuser"));
			Set<String> has = u == null ? Collections.<String>emptySet() : st.medals(u);
			JSONArray all = st.catalog.optJSONArray("medals"), out = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject x = all.optJSONObject(i);
				out.put(o("ChengJiuId", x.optString("ChengJiuId"), "ChengJiuTitle", x.optString("ChengJiuTitle"),
						"ChengJiuImage", x.optString("ChengJiuImage"), "ChengJiuImageGrey", x.optString("ChengJiuImageGrey"),
						"hasChengJiu", has.contains(x.optString("ChengJiuId")) ? "1" : "0"));
			}
			return w("chengjius", out);
		});
		m.put("loadMyChallenge", r -> {
			User me = r.me(), u = r.s("theuser").equals("") ? me : st.find(r.s("theuser"));
			JSONArray all = st.catalog.optJSONArray("challenges"), out = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject x = all.optJSONObject(i);
				Integer n = u == null ? null : u.done.get("c" + x.optString("ChallengeId"));
				out.put(o("ChallengeId", x.optString("ChallengeId"), "ChallengeTitle", x.optString("ChallengeTitle"),
						"ChallengeTimes", n == null ? "0" : String.valueOf(n), "ChallengeJifen", x.optString("ChallengeJifen"),
						"ChallengeMedalId", x.optString("ChallengeMedalId"), "ChallengeImage", x.optString("ChallengeImage"),
						"ChallengeImageGrey", x.optString("ChallengeImageGrey")));
			}
			return w("challenges", out);
		});
		m.put("loadMyTasks", r -> {
			User me = r.me(), u = r.s("theuser").equals("") ? me : st.find(r.s("theuser"));
			JSONArray all = st.catalog.optJSONArray("tasks"), out = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject x = all.optJSONObject(i);
				Integer n = u == null ? null : u.done.get("t" + x.optString("TaskId"));
				out.put(o("TaskId", x.optString("TaskId"), "TaskTitle", x.optString("TaskTitle"),
						"TaskTimes", n == null ? "0" : String.valueOf(n), "TaskJifen", x.optString("TaskJifen"),
						"TaskLevelId", x.optString("TaskLevelId"), "TaskImage", x.optString("TaskImage"),
						"TaskLong", x.optInt("TaskLong"), "TaskTime", x.optInt("TaskTime"), "TaskDetail", x.optString("TaskDetail")));
			}
			return w("mytasks", out);
		});
		Action complete = r -> {
			User me = r.me();
			boolean task = r.s("type").equals("gettask");
			JSONObject x = task ? st.item("tasks", "TaskId", r.s("taskid")) : st.item("challenges", "ChallengeId", r.s("challengeid"));
			if (me == null || x == null)
				return me == null ? Accounts.noLogin() : bv("0", "不存在");
			double need = task ? x.optDouble("TaskLong") * 1000 : x.optDouble("distance");
			if (d(r.s("distance")) < need)
				return bv("0", "距离不够");
			String key = (task ? "t" + x.optString("TaskId") : "c" + x.optString("ChallengeId"));
			me.done.put(key, me.done.containsKey(key) ? me.done.get(key) + 1 : 1);
			me.points += d(x.optString(task ? "TaskJifen" : "ChallengeJifen"));
			if (!task) {
				me.medals.add(x.optString("ChallengeMedalId"));
				me.p.put("Athlete_Challenger2", me.get("Athlete_Challenger1"));
				me.p.put("Athlete_Challenger1", x.optString("ChallengeTitle"));
			}
			return bv("1", num(me.points));
		};
		m.put("getchallenge", complete);
		m.put("gettask", complete);
		m.put("checkIn", r -> {
			User me = r.me();
			if (me == null)
				return put(Accounts.noLogin(), "Athlete_LevelCount", "0", "nowtime", "");
			String today = Store.today();
			if (me.checkins.contains(today))
				return put(bv("1", "今天已经签到过了"), "Athlete_LevelCount", num(me.exp), "nowtime", today);
			me.checkins.add(today);
			me.exp += CHECKIN_EXP;
			return put(bv("2", "签到成功，经验+" + CHECKIN_EXP), "Athlete_LevelCount", num(me.exp), "nowtime", today);
		});
		m.put("loadDateAll", r -> {
			User u = st.byId(r.s("uid"));
			return u == null ? new JSONArray() : new JSONArray(u.checkins);
		});
		m.put("jifen", r -> {
			User me = r.me();
			double v = d(r.s("jifen"));
			if (me == null || v < 0)
				return me == null ? Accounts.noLogin() : bv("0", "");
			me.points = v;
			return bv("1", num(v));
		});
	}
}
