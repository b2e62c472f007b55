// Part of the replacement for the app's backend server, which can't be had (a stand-in in stubs/).
package com.dratanix.sports.server;

import static com.dratanix.sports.server.Store.bv;
import static com.dratanix.sports.server.Store.d;
import static com.dratanix.sports.server.Store.o;
import static com.dratanix.sports.server.Store.put;
import static com.dratanix.sports.server.Store.w;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dratanix.sports.server.SportsServer.Action;
import com.dratanix.sports.server.Store.Act;
import com.dratanix.sports.server.Store.User;

/**
 * Events ("activities"): creation, lists, joins and their statuses, limits, invitations and
 * recommendations, the team map and the mic queue.
 */
final class Events {
	/** Seconds one speaker keeps the mic. */
	static final int MIC_SECONDS = 60;
	private static final Set<String> NOT_FIELDS = new HashSet<String>(Arrays.asList("nid", "imagefield",
			"drupapp_userid", "drupapp_username", "drupapp_password", "request_type", "activityid", "invited"));

	private Events() {
	}

	static boolean closed(Act a) {
		return Arrays.asList("finished", "cancel", "voided", "expired").contains(a.status);
	}

	static boolean full(Act a) {
		return a.allow() > 0 && a.joined() >= a.allow();
	}

	/** Why u does not meet the event's limits, or null when u does. */
	static String fails(Store st, Act a, User u) {
		if (!a.get("limited").equals("1"))
			return null;
		String sex = a.get("limit_sex");
		if (!sex.equals("") && !sex.equals(u.get("Athlete_Sex")))
			return "性别不符合要求";
		double a1 = d(a.get("limit_age1")), a2 = d(a.get("limit_age2")), age = Store.age(u.get("Athlete_Birthday"));
		if ((a1 > 0 || a2 > 0) && (age < 0 || age < a1 || a2 > 0 && age > a2))
			return "年龄不符合要求";
		double w1 = d(a.get("limit_weight1")), w2 = d(a.get("limit_weight2")), kg = d(u.get("Athlete_Weight"));
		if ((w1 > 0 || w2 > 0) && (kg <= 0 || kg < w1 || w2 > 0 && kg > w2))
			return "体重不符合要求";
		Store.Totals t = st.totals(u);
		if (t.dist < d(a.get("limit_distance")) * 1000)
			return "运动距离不足";
		if (t.time < d(a.get("limit_hours")) * 3600)
			return "运动时间不足";
		Set<String> cats = new HashSet<String>(Arrays.asList(a.get("limit_cat1"), a.get("limit_cat2"), a.get("limit_cat3")));
		cats.removeAll(Arrays.asList("", "0"));
		boolean catOk = cats.isEmpty();
		for (String c : cats)
			catOk |= t.cats.containsKey(c);
		if (!catOk)
			return "运动类别不符合要求";
		if (d(st.level(u)) < d(a.get("limit_level")))
			return "等级不够";
		if (d(u.get("Athlete_Role")) < d(a.get("limit_role")))
			return "角色不符合要求";
		if (a.get("limit_attended").equals("1")) {
			boolean attended = false;
			for (Act x : st.acts.values())
				attended |= x != a && x.member(u.name);
			if (!attended)
				return "需要参加过活动";
		}
		if (a.get("limit_viped").equals("1") && d(u.get("Athlete_Vip")) <= 0)
			return "仅限VIP参加";
		return null;
	}

	/** List rows: ActivityCat carries the category's name, which the rows show as it is. */
	static JSONArray acts(Store st, List<Act> l, User me) {
		JSONArray out = new JSONArray();
		for (Act a : l) {
			String cat = st.sportCat(a.get("cat"));
			out.put(cat == null ? st.act(a, me) : put(st.act(a, me), "ActivityCat", cat));
		}
		return out;
	}

	static JSONArray joins(Store st, Act a, User me, boolean membersOnly, String keyword) {
		JSONArray out = new JSONArray();
		for (String n : a.joins.keySet())
			if ((!membersOnly || a.member(n)) && Accounts.match(st.byName(n), keyword))
				out.put(st.join(a, n, me));
		return out;
	}

	static JSONArray track(Act a, String user) {
		JSONArray t = a.tracks.get(user);
		return t == null ? new JSONArray() : t;
	}

	static void addPoint(Act a, String user, String date, String lat, String lng) {
		JSONArray t = a.tracks.get(user);
		if (t == null)
			a.tracks.put(user, t = new JSONArray());
		t.put(o("action_date", date, "lat", lat, "lng", lng));
	}

	static JSONArray locs(Act a) {
		JSONArray out = new JSONArray();
		for (JSONObject l : a.locs.values())
			out.put(put(l, "Activity_Status", a.status));
		return out;
	}

	static void register(Map<String, Action> m, final Store st) {
		m.put("save_activitynode", r -> {
			User me = r.uploader();
			if (me == null)
				return o("result", 0, "message", "请先登录");
			Act a = st.acts.get(r.s("activityid"));
			if (r.s("activityid").equals("")) {
				a = new Act(st.next(), me.name);
				a.set(me.name, "joined");
				st.acts.put(a.id, a);
			} else if (a == null || !a.owner.equals(me.name))
				return o("result", 0, "message", "不能修改这个活动");
			for (Map.Entry<String, String> e : r.p.entrySet())
				if (!NOT_FIELDS.contains(e.getKey()))
					a.f.put(e.getKey(), e.getValue());
			String img = r.upload();
			if (img != null)
				a.image = img;
			for (String n : Store.split(r.s("invited"))) {
				User u = st.find(n);
				if (u != null && a.status(u.name).equals(""))
					a.set(u.name, "invited");
			}
			return o("result", 1, "message", a.id);
		});

		// ---- lists and details ----
		m.put("loadNewestActivities", r -> {
			User me = r.me();
			Set<String> cats = Store.split(r.s("filterCats"));
			String area = r.s("filterAreas").trim(), key = r.s("keyword").trim();
			List<Act> l = new ArrayList<Act>();
			for (Act a : st.acts.values())
				if (!closed(a) && (cats.isEmpty() || cats.contains(a.get("cat")))
						&& (area.equals("") || a.get("locationarea").contains(area) || a.get("location").contains(area))
						&& (key.equals("") || a.get("title").contains(key) || a.get("detail").contains(key) || a.get("location").contains(key)))
					l.add(0, a);
			List<Act> hot = new ArrayList<Act>(l);
			Collections.sort(hot, (x, y) -> y.joined() - x.joined());
			return w("hotactivities", acts(st, hot.subList(0, Math.min(5, hot.size())), me),
					"newestactivities", acts(st, Store.page(l, r.s("pagemun")), me), "backValue", "1", "backInfo", "");
		});
		m.put("loadMyActivities", r -> {
			User me = r.me();
			String who = r.s("theuser").equals("") && me != null ? me.name : r.s("theuser");
			boolean create = !r.s("showtype").equals("attend");
			List<Act> l = new ArrayList<Act>();
			for (Act a : st.acts.values())
				if (create ? a.owner.equals(who) : !a.owner.equals(who) && !a.status(who).equals("") && !a.status(who).equals("rejected"))
					l.add(0, a);
			return w("myactivities", acts(st, Store.page(l, r.s("pagemun")), me));
		});
		m.put("getMyActivityList", r -> {
			User me = r.me();
			String who = r.s("theuser").equals("") && me != null ? me.name : r.s("theuser");
			List<Act> l = new ArrayList<Act>();
			for (Act a : st.acts.values())
				if (a.member(who) && !closed(a))
					l.add(0, a);
			return w("myactivities", acts(st, Store.page(l, r.s("pagemun")), me));
		});
		m.put("loadActivityDetail", r -> {
			User me = r.me();
			Act a = st.acts.get(r.s("activityid"));
			if (a == null)
				return w("activity", new JSONArray(), "activityjoins", new JSONArray(), "backValue", "0", "backInfo", "活动不存在");
			return w("activity", new JSONArray().put(st.act(a, me)), "activityjoins", joins(st, a, me, false, ""),
					"backValue", "1", "backInfo", "");
		});
		m.put("loadAcceptRejectActivityDetail", r -> {
			User me = r.me(), f = st.find(r.s("friendname"));
			Act a = st.acts.get(r.s("activityid"));
			if (a == null)
				return w("activity", new JSONArray(), "activityjoins", new JSONArray(), "backValue", "0", "backInfo", "活动不存在");
			JSONArray j = f != null ? new JSONArray().put(st.ath(f, me)) : joins(st, a, me, true, "");
			return w("activity", new JSONArray().put(st.act(a, me)), "activityjoins", j, "backValue", "1", "backInfo", "");
		});
		m.put("loadMyActiveActivityDetail", r -> {
			User me = r.me();
			Act a = st.acts.get(r.s("activityid"));
			if (a == null && me != null)
				for (Act x : st.acts.values())
					if (x.member(me.name) && Arrays.asList("locklist", "sign", "started", "paused").contains(x.status))
						a = x;
			if (a == null || me == null)
				return w("activity", new JSONArray(), "activityjoins", new JSONArray(), "backValue", "0", "backInfo", "没有进行中的活动");
			return w("activity", new JSONArray().put(st.act(a, me)), "activityjoins", joins(st, a, me, true, ""),
					"backValue", "1", "backInfo", "");
		});
		Action joined = r -> {
			Act a = st.acts.get(r.s("activityid"));
			return w("friends", a == null ? new JSONArray()
					: joins(st, a, r.me(), r.s("type").equals("loadJoinedConfirmedActivityList"), r.s("searchkeyword")));
		};
		m.put("loadJoinedActivityList", joined);
		m.put("loadJoinedConfirmedActivityList", joined);
		m.put("loadInviteFriendsList", r -> {
			User me = r.me();
			Act a = st.acts.get(r.s("activityid"));
			JSONArray out = new JSONArray();
			if (me != null)
				for (String n : me.friends) {
					User u = st.byName(n);
					if (u != null && !st.blocked(me, u) && Accounts.match(u, r.s("searchkeyword"))) {
						String s = a == null ? "" : a.member(n) ? "joined" : a.status(n);
						out.put(put(st.ath(u, me), "Athlete_ReqStatus", s));
					}
				}
			return w("friends", out);
		});

		// ---- statuses ----
		m.put("getactivitystatus", r -> {
			Act a = st.acts.get(r.s("activityid"));
			return a == null ? bv("0", "") : bv("1", a.status);
		});
		m.put("updateactivitystatus", r -> {
			User me = r.me();
			Act a = st.acts.get(r.s("activityid"));
			String s = r.s("status");
			if (me == null || a == null)
				return me == null ? Accounts.noLogin() : bv("0", "");
			if (s.equals("mysigned")) {
				if (!a.status.equals("sign") || !a.member(me.name))
					return bv("0", a.status);
				a.set(me.name, "mysigned");
				return bv("1", "mysigned");
			}
			boolean ok = a.owner.equals(me.name) && !closed(a);
			if (s.equals("started")) {
				for (String n : a.joins.keySet())
					ok &= a.status.equals("paused") || a.status.equals("started") || n.equals(a.owner) || !a.status(n).equals("joined");
			} else if (s.equals("paused"))
				ok &= a.status.equals("started") || a.status.equals("paused");
			else
				ok &= Arrays.asList("sign", "finished", "cancel", "locklist").contains(s);
			if (!ok)
				return bv("0", a.status);
			a.status = s;
			return bv("1", s);
		});

		// ---- joins, invitations, recommendations; also friend accept and experience ----
		m.put("updateuserfriend", r -> {
			User me = r.me();
			if (me == null)
				return Accounts.noLogin();
			String op = r.s("type"), fn = r.s("friendname");
			User f = st.find(fn);
			if (op.equals("add_friend")) {
				if (f == null || f == me || st.blocked(me, f))
					return bv("0", "用户不存在");
				me.friends.add(f.name);
				f.friends.add(me.name);
				String[] q = me.requests.get(f.name);
				if (q != null)
					q[1] = "0";
				f.requests.remove(me.name);
				return bv("1", "已添加好友");
			}
			if (op.equals("update_expvalue")) {
				double v = d(r.s("activityid"));
				if (v <= 0)
					return bv("0", "");
				me.exp = v;
				return bv("1", Store.num(v));
			}
			Act a = st.acts.get(r.s("activityid"));
			if (a == null)
				return bv("0", "活动不存在");
			boolean owner = a.owner.equals(me.name);
			if (op.startsWith("update_activity_")) {
				if (!owner && !a.member(me.name))
					return bv("0", "不是活动成员");
				if (op.equals("update_activity_groupmeeting")) {
					String[] ids = fn.split(",", -1);
					a.group = ids[0];
					a.meeting = ids.length > 1 ? ids[1] : "";
				} else if (op.equals("update_activity_group"))
					a.group = fn;
				else
					a.meeting = fn;
				return bv("1", "");
			}
			if (closed(a))
				return bv("0", "活动已结束");
			String why;
			switch (op) {
			case "request_activity_locklist":
				if (!owner)
					return bv("0", "只有队长可以锁定名单");
				a.status = "locklist";
				return bv("1", a.status);
			case "activity_limit":
				why = fails(st, a, me);
				return why != null ? bv("3", why) : full(a) ? bv("2", "队伍人数已满") : bv("1", "");
			case "request_activity_request":
				if (a.member(me.name))
					return bv("1", "已经参加");
				if (full(a))
					return bv("2", "队伍人数已满");
				why = a.recommended.containsKey(me.name) || a.status(me.name).equals("invited") ? null : fails(st, a, me);
				if (why != null)
					return bv("3", why);
				a.set(me.name, "requested");
				return bv("1", "已申请");
			case "tuijian_accept":
				if (a.member(me.name))
					return bv("1", "已经参加");
				if (full(a))
					return bv("2", "队伍人数已满");
				a.recommended.put(me.name, f == null ? fn : f.name);
				a.set(me.name, "requested");
				return bv("1", "已申请");
			case "accept_activity_request":
				if (a.member(me.name))
					return bv("1", "已经参加");
				if (!a.status(me.name).equals("invited"))
					return bv("0", "没有收到邀请");
				if (full(a))
					return bv("2", "队伍人数已满");
				a.set(me.name, "joined");
				return bv("1", "已参加");
			case "reject_activity_request":
				if (owner)
					return bv("0", "队长不能拒绝");
				a.set(me.name, "rejected");
				return bv("1", "已拒绝");
			}
			if (f == null)
				return bv("0", "用户不存在");
			switch (op) {
			case "teamleader_accept_activity_request":
				if (!owner || a.status(f.name).equals(""))
					return bv("0", owner ? "没有申请" : "只有队长可以操作");
				if (a.member(f.name))
					return bv("1", "已经参加");
				if (full(a))
					return bv("2", "队伍人数已满");
				a.set(f.name, "joined");
				return bv("1", "已批准");
			case "teamleader_reject_activity_request":
			case "teamleader_invite_activity_request":
				if (!owner || f == me)
					return bv("0", "只有队长可以操作");
				if (!a.member(f.name) || op.contains("reject"))
					a.set(f.name, op.contains("reject") ? "rejected" : "invited");
				return bv("1", "");
			case "teamleader_remove_activity_request":
			case "exit_accept":
				if (!owner && f != me || f.name.equals(a.owner))
					return bv("0", "不能移除");
				a.joins.remove(f.name);
				a.locs.remove(f.name);
				return bv("1", "已移除");
			case "add_activity_request":
				if (!owner && !a.member(me.name))
					return bv("0", "不是活动成员");
				if (a.status(f.name).equals("") || a.status(f.name).equals("rejected"))
					a.set(f.name, "invited");
				return bv("1", "已邀请");
			case "tuijian_friend":
				if (!owner && !a.member(me.name))
					return bv("0", "不是活动成员");
				a.recommended.put(f.name, me.name);
				return bv("1", "已推荐");
			case "activity_request_invate":
				if (!a.member(f.name))
					return bv("0", "对方不是活动成员");
				a.asks.add(me.name + "|" + f.name);
				return bv("1", "已请求推荐");
			case "requestinvate_accept":
				if (!owner && !a.member(me.name))
					return bv("0", "不是活动成员");
				a.asks.remove(f.name + "|" + me.name);
				if (a.member(f.name))
					return bv("1", "已经参加");
				if (full(a))
					return bv("2", "队伍人数已满");
				a.recommended.put(f.name, me.name);
				a.set(f.name, "requested");
				return bv("1", "已推荐");
			}
			return bv("0", "未知操作");
		});
		m.put("ChangeDZ", r -> {
			User me = r.me(), f = st.find(r.s("OtherUserName"));
			Act a = st.acts.get(r.s("HD_ID"));
			if (f == null)
				f = st.find(r.s("HD_DZID"));
			if (me == null || a == null || f == null || !a.owner.equals(me.name) || !a.member(f.name))
				return bv("0", "不能转让队长");
			a.joins.get(me.name)[1] = "0";
			a.joins.get(f.name)[1] = "1";
			a.owner = f.name;
			return bv("1", "队长已转让");
		});

		// ---- team map ----
		m.put("updateteamsport_userlocation", r -> {
			User me = r.me();
			Act a = st.acts.get(r.s("activity_id"));
			if (me == null || a == null || !a.member(me.name))
				return bv("0", me == null ? "请先登录" : "不是活动成员");
			a.locs.put(me.name, o("RecordId", r.s("record_id"), "ActivityId", a.id, "Status", r.s("status"),
					"Record_Sport_Lat", r.s("lat"), "Record_Sport_Lng", r.s("lng"), "Record_Username", me.name));
			addPoint(a, me.name, Store.now(), r.s("lat"), r.s("lng"));
			return w("friends", locs(a));
		});
		m.put("loadTeamSportUserLocation", r -> {
			Act a = st.acts.get(r.s("activityid"));
			return w("friends", a == null ? new JSONArray() : locs(a));
		});
		m.put("loadJoinedPersonalPositionActivityList", r -> {
			Act a = st.acts.get(r.s("activityid"));
			User u = st.find(r.s("theuser"));
			if (a == null)
				return w("theuserlocs", new JSONArray(), "mylocs", new JSONArray(), "teamleaderlocs", new JSONArray(), "theuserinfo", new JSONArray());
			return w("theuserlocs", track(a, r.s("theuser")), "mylocs", track(a, r.s("myname")),
					"teamleaderlocs", track(a, r.s("teamleader").equals("") ? a.owner : r.s("teamleader")),
					"theuserinfo", u == null ? new JSONArray() : new JSONArray().put(st.ath(u, r.me())));
		});

		// ---- mic queue: one speaker per room for MIC_SECONDS; the captain may take it over ----
		Action mic = r -> {
			String uid = r.s("uid"), room = r.s("roomid"), type = r.s("type");
			if (st.byId(uid) == null || room.equals(""))
				return o("backValue", "0", "overtime", "0");
			long now = System.currentTimeMillis();
			Object[] h = st.mics.get(room);
			if (h != null && (Long) h[1] <= now)
				st.mics.remove(room);
			h = st.mics.get(room);
			boolean mine = h != null && h[0].equals(uid), ok = mine;
			if (type.equals("ResMicVoiceSort")) {
				if (mine)
					st.mics.remove(room);
			} else if (!type.equals("GetMicVoiceSort") && (h == null || mine || r.s("iscaptain").equals("1"))) {
				st.mics.put(room, h = new Object[] { uid, now + MIC_SECONDS * 1000L });
				ok = true;
			}
			h = st.mics.get(room);
			return o("backValue", ok ? "1" : "0", "overtime", h == null ? "0" : String.valueOf(((Long) h[1] - now) / 1000));
		};
		for (String t : new String[] { "PutMicVoiceSort", "ResMicVoiceSort", "callcaptain", "GetMicVoiceSort" })
			m.put(t, mic);
	}
}
