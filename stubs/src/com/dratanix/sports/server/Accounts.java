// Part of the replacement for the app's backend server, which can't be had (a stand-in in stubs/).
package com.dratanix.sports.server;

import static com.dratanix.sports.server.Store.bv;
import static com.dratanix.sports.server.Store.num;
import static com.dratanix.sports.server.Store.o;
import static com.dratanix.sports.server.Store.put;
import static com.dratanix.sports.server.Store.w;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dratanix.sports.server.SportsServer.Action;
import com.dratanix.sports.server.SportsServer.Req;
import com.dratanix.sports.server.Store.User;

/** Accounts, profile, friends, follows, privacy, settings, news and the small misc actions. */
final class Accounts {
	private static final String[][] PROFILE = { { "Nick", "Athlete_Nick" }, { "Sex", "Athlete_Sex" },
			{ "Age", "Athlete_Birthday" }, { "High", "Athlete_High" }, { "Weight", "Athlete_Weight" },
			{ "Contact", "Athlete_Contact" }, { "PersonalSignature", "Athlete_PersonalSignature" } };

	private Accounts() {
	}

	static JSONObject noLogin() {
		return bv("0", "请先登录");
	}

	/** An account by username or mobile number. */
	static User account(Store st, String key) {
		User u = st.byName(key);
		if (u == null && !key.equals(""))
			for (User x : st.users.values())
				if (x.get("Athlete_Mobile").equals(key))
					return x;
		return u;
	}

	private static void profile(User u, Req r) {
		for (String[] f : PROFILE)
			if (r.p.containsKey("s_" + f[0]))
				u.p.put(f[1], r.s("s_" + f[0]));
	}

	/** A new 6-digit code for a mobile number: code, issue date. */
	private static String[] issue(Store st, String mobile) {
		String[] c = { String.valueOf(100000 + st.random.nextInt(900000)), Store.now() };
		st.vcodes.put(mobile, c);
		return c;
	}

	/** A code sent back with the request must be the one issued for the number. */
	private static boolean code(Store st, Req r, String mobile) {
		if (r.s("vcode").equals(""))
			return true;
		String[] c = st.vcodes.get(mobile);
		if (c == null || !c[0].equals(r.s("vcode")))
			return false;
		st.vcodes.remove(mobile);
		return true;
	}

	private static String key3(Req r) {
		String id = r.s("loginType").equals("weixin") && !r.s("weixin_unionid").equals("") ? r.s("weixin_unionid") : r.s("openID");
		return r.s("loginType").equals("") || id.equals("") ? null : r.s("loginType") + "|" + id;
	}

	static String mask(Store st, String kind, User f, User t) {
		return f != null && t != null && st.masks.contains(kind + "|" + f.id + "|" + t.id) ? "1" : "0";
	}

	static boolean match(User u, String keyword) {
		String k = keyword == null ? "" : keyword.trim();
		return k.equals("") || u.name.contains(k) || u.nick().contains(k) || u.get("Athlete_Mobile").contains(k);
	}

	/** The athletes named, as me sees them: unknown and blocked ones dropped, filtered, paged. */
	static JSONArray people(Store st, User me, Collection<String> names, String keyword, String page) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (String n : names) {
			User u = st.byName(n);
			if (u != null && !st.blocked(me, u) && match(u, keyword))
				l.add(st.ath(u, me));
		}
		return new JSONArray(Store.page(l, page));
	}

	/** Names sorted by total distance, longest first (within one sport category when cat is set). */
	static List<String> ranked(final Store st, Collection<String> names, final String cat) {
		List<String> l = new ArrayList<String>(names);
		Collections.sort(l, (a, b) -> Double.compare(dist(st, b, cat), dist(st, a, cat)));
		return l;
	}

	private static double dist(Store st, String name, String cat) {
		Store.Totals t = st.totals(st.byName(name));
		if (cat.equals(""))
			return t.dist;
		double[] c = t.cats.get(cat);
		return c == null ? 0 : c[0];
	}

	private static JSONArray catalog(Store st, String list, String... keys) {
		JSONArray a = st.catalog.optJSONArray(list), out = new JSONArray();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = new JSONObject();
			for (String k : keys)
				put(o, k, a.optJSONObject(i).optString(k));
			out.put(o);
		}
		return out;
	}

	static void register(Map<String, Action> m, final Store st) {
		// ---- accounts ----
		m.put("login", r -> {
			User u = account(st, r.s("username"));
			if (u != null && !r.s("password").equals("") && u.pwd.equals(r.s("password")))
				return st.user(u, "1", "登录成功");
			return st.user(new User("", "", ""), "0", "用户名或密码错误");
		});
		m.put("register", r -> {
			String mobile = r.s("s_mobile").trim(), name = r.s("s_username").trim();
			if (name.equals(""))
				name = mobile;
			if (mobile.equals(""))
				mobile = name;
			String info = name.equals("") || r.s("s_Password").equals("") ? "请输入手机号和密码"
					: account(st, name) != null || account(st, mobile) != null ? "该手机号已注册"
					: !code(st, r, mobile) ? "验证码错误" : null;
			if (info != null)
				return st.user(new User("", "", ""), "0", info);
			User u = new User(st.next(), name, r.s("s_Password"));
			u.p.put("Athlete_Mobile", mobile);
			profile(u, r);
			st.users.put(name, u);
			return st.user(u, "1", "注册成功");
		});
		m.put("checkmobile", r -> {
			String mob = r.s("mobileNo").trim();
			if (!mob.matches("\\+?\\d{5,20}"))
				return bv("3", "短信发送失败，请检查手机号");
			if (account(st, mob) != null)
				return bv("0", "该手机号已注册");
			String[] c = issue(st, mob);
			return put(bv("1", "验证码已发送"), "createdate", c[1], "vcode", c[0], "minutes", "5");
		});
		m.put("updatepwdvcode", r -> {
			String mob = r.s("mobileno").trim();
			if (!mob.matches("\\+?\\d{5,20}"))
				return bv("3", "短信发送失败，请检查手机号");
			if (account(st, mob) == null)
				return bv("0", "该手机号未注册");
			String[] c = issue(st, mob);
			return put(bv("1", "验证码已发送"), "vcode", c[0], "minutes", "5", "createdate", o("0", c[1]));
		});
		m.put("updatepassword", r -> {
			User u = account(st, r.s("username").trim());
			if (u == null)
				return bv("0", "该手机号未注册");
			if (r.s("newpassword").equals("") || !code(st, r, u.get("Athlete_Mobile")))
				return bv("0", r.s("newpassword").equals("") ? "请输入新密码" : "验证码错误");
			u.pwd = r.s("newpassword");
			return bv("1", "密码修改成功");
		});
		m.put("login3party", r -> {
			String key = key3(r);
			User u = key == null ? null : st.byName(st.bindings.get(key));
			if (u == null)
				return key == null ? bv("0", "登录信息不完整") : bv("2", "请先绑定账号");
			return st.user(u, "1", "登录成功");
		});
		m.put("bindaccount", r -> {
			String key = key3(r);
			if (key == null)
				return bv("0", "登录信息不完整");
			User u;
			if (r.s("uid").equals("exist")) {
				u = account(st, r.s("username"));
				if (u == null || !u.pwd.equals(r.s("password")))
					return bv("3", "用户名或密码错误");
			} else {
				String id = st.next();
				u = new User(id, "kc" + id, Long.toHexString(st.random.nextLong()));
				u.p.put("Athlete_Nick", r.s("nickName").equals("") ? "运动员" + id : r.s("nickName"));
				st.users.put(u.name, u);
			}
			st.bindings.put(key, u.name);
			return st.user(u, "1", "绑定成功");
		});
		m.put("updateuserinfo", r -> {
			User me = r.me();
			if (me == null)
				return noLogin();
			profile(me, r);
			return bv("1", "修改成功");
		});
		Action locate = r -> {
			User me = r.me();
			if (me == null)
				return noLogin();
			me.lat = Store.d(r.s("lat"));
			me.lng = Store.d(r.s("lng"));
			me.location = r.s("location");
			return bv("1", "");
		};
		m.put("updateuserlocation", locate);
		m.put("SaveOpenPOS", locate);
		m.put("getAthleteInfo", r -> {
			User me = r.me(), u = st.find(r.s("atheleteName"));
			boolean known = u != null;
			if (!known)
				u = new User("", "", "");
			Store.Totals t = st.totals(u);
			JSONArray medals = new JSONArray();
			for (String id : st.medals(u))
				medals.put(o("Athlete_Medal", st.item("medals", "ChengJiuId", id).optString("ChengJiuImage")));
			return put(st.ath(u, me), "backValue", known ? "1" : "0", "backInfo", known ? "" : "用户不存在",
					"ISHPI", mask(st, "list", u, me), "ISIPH", mask(st, "list", me, u), "ISIPHMessage", mask(st, "msg", me, u),
					"Athlete_High", u.get("Athlete_High"), "Athlete_Weight", u.get("Athlete_Weight"),
					"Athlete_Contact", u.get("Athlete_Contact"), "Athlete_Birthday", u.get("Athlete_Birthday"),
					"Athlete_SingleDayBest", num(t.best), "Athlete_KarCount", num(t.karo), "Athlete_IsMyFirend", st.rel(me, u),
					"Athlete_IsMyGuanZhu", me != null && me.follows.contains(u.name) ? "1" : "0",
					"rejectaddfriend", u.rejectAdd ? "1" : "0", "Athlete_Medals", medals);
		});
		m.put("GetUserMaskInfo", r -> {
			User me = r.me(), u = st.find(r.s("friendid"));
			return new JSONArray().put(o("ISHPI", mask(st, "list", u, me), "ISIPH", mask(st, "list", me, u)));
		});

		// ---- friends and follows ----
		m.put("loadFriendsList", r -> {
			User me = r.me();
			return w("friends", me == null ? new JSONArray() : people(st, me, me.friends, r.s("searchkeyword"), r.s("pagemun")));
		});
		m.put("loadFriendsListSimple", m.get("loadFriendsList"));
		m.put("loadFriendsRequestList", r -> {
			User me = r.me();
			JSONArray out = new JSONArray();
			if (me != null)
				for (Map.Entry<String, String[]> e : me.requests.entrySet()) {
					User u = st.byName(e.getKey());
					if (u != null && !st.blocked(me, u) && match(u, r.s("searchkeyword")))
						out.put(put(st.ath(u, me), "Athlete_Status", e.getValue()[1], "Athlete_Msg", e.getValue()[0]));
				}
			return w("friends", out);
		});
		m.put("loadFriendsPHList", r -> {
			User me = r.me();
			List<String> names = new ArrayList<String>();
			if (me != null) {
				names.add(me.name);
				names.addAll(me.friends);
			}
			return w("friends", people(st, me, ranked(st, names, r.s("cat_id")), r.s("searchkeyword"), r.s("pagemun")));
		});
		Action everyone = r -> {
			User me = r.me();
			List<String> names = new ArrayList<String>();
			for (User u : st.users.values())
				if (me == null || !r.s("type").equals("loadAllUser") || u != me)
					names.add(u.name);
			if (r.s("type").equals("loadNiuRen"))
				names = ranked(st, names, "");
			return w("friends", people(st, me, names, r.s("searchKey"), r.s("pagemun")));
		};
		m.put("loadNiuRen", everyone);
		m.put("loadAllUser", everyone);
		Action following = r -> {
			User me = r.me();
			return w("friends", me == null ? new JSONArray() : people(st, me, me.follows, r.s("searchKey"), r.s("pagemun")));
		};
		m.put("loadMyGuanZhu", following);
		m.put("loadAllGuanZhu", following);
		m.put("loadGuanZhuList", r -> {
			User me = r.me(), of = r.s("theUser").equals("") ? me : st.find(r.s("theUser"));
			List<String> fans = new ArrayList<String>();
			for (User u : st.users.values())
				if (of != null && u.follows.contains(of.name))
					fans.add(u.name);
			return w("friends", people(st, me, fans, r.s("searchKey"), r.s("pagemun")));
		});
		m.put("updatestoryguanzhu", r -> {
			User me = r.me(), u = st.find(r.s("athleteName"));
			if (me == null)
				return noLogin();
			if (u == null || u == me)
				return bv("2", "不能关注");
			if (me.follows.remove(u.name))
				return bv("0", "已取消关注");
			me.follows.add(u.name);
			return bv("1", "已关注");
		});
		m.put("updaterequestfriend", r -> {
			User me = r.me(), u = st.find(r.s("friendname"));
			if (me == null)
				return noLogin();
			if (u == null || u == me)
				return bv("0", "用户不存在");
			if (st.friends(me, u))
				return bv("1", "你们已经是好友");
			if (u.rejectAdd || st.blocked(me, u))
				return bv("0", "对方拒绝添加好友");
			u.requests.put(me.name, new String[] { r.s("msg"), "1", Store.now() });
			return bv("1", "好友请求已发送");
		});
		m.put("DeleteFriends", r -> {
			User me = r.me(), u = st.find(r.s("friendname"));
			if (me == null || u == null)
				return me == null ? noLogin() : bv("0", "用户不存在");
			unfriend(me, u);
			return bv("1", "已删除");
		});
		m.put("get_blacklist", r -> {
			User me = r.me();
			JSONArray out = new JSONArray();
			if (me != null)
				for (String n : me.black) {
					User u = st.byName(n);
					out.put(o("username", u.name, "Athlete_Image", st.image(u), "Athlete_Role", u.get("Athlete_Role"),
							"Athlete_Level", st.level(u), "LastSportDate", st.totals(u).lastDate, "Athlete_Sex", u.get("Athlete_Sex"),
							"Athlete_Nick", u.nick()));
				}
			return w("userinfo", out);
		});
		m.put("makeblacklist", r -> {
			User me = r.me(), u = st.find(r.s("friendname"));
			if (me == null || u == null || u == me)
				return o("backValue", "0", "backinfo", me == null ? "请先登录" : "用户不存在");
			me.black.add(u.name);
			unfriend(me, u);
			return o("backValue", "1", "backinfo", "已加入黑名单");
		});
		m.put("localphonelistupdate", r -> {
			User me = r.me();
			JSONArray out = new JSONArray();
			if (me != null)
				for (String mob : Store.split(r.s("ids"))) {
					User u = account(st, mob);
					if (u != null && u != me)
						out.put(o("Athlete_Id", u.id, "Athlete_Name", u.name, "Athlete_Nick", u.nick(),
								"Athlete_Image", st.image(u), "IsFriend", st.friends(me, u) ? "1" : "0"));
				}
			return w("friends", out);
		});

		// ---- privacy ----
		m.put("allowaddme", r -> {
			User me = r.me();
			if (me == null)
				return noLogin();
			me.rejectAdd = r.s("islimited").equals("true");
			return bv(me.rejectAdd ? "1" : "2", "设置成功");
		});
		m.put("allowvisitmystory", r -> {
			User me = r.me();
			if (me == null)
				return noLogin();
			me.maskStory = r.s("islimited").equals("true");
			return bv(me.maskStory ? "2" : "1", "设置成功");
		});
		// toggles; the reply code tells the new state: off, on (maskmessage answers "5" either way)
		String[][] toggles = { { "maskmessage", "msg", "5", "5" }, { "masklist_f", "list", "1", "2" }, { "masklist_t", "list", "3", "4" } };
		for (final String[] t : toggles)
			m.put(t[0], r -> {
				User f = st.byId(r.s("f_id")), to = st.byId(r.s("t_id"));
				if (f == null || to == null || f == to)
					return o("backValue", "");
				String k = t[1] + "|" + f.id + "|" + to.id;
				boolean on = !st.masks.remove(k) && st.masks.add(k);
				return o("backValue", on ? t[3] : t[2]);
			});
		m.put("maskmessagelist", r -> {
			User me = r.me();
			List<String> l = new ArrayList<String>();
			for (User u : st.users.values())
				if (me != null && st.masks.contains("msg|" + me.id + "|" + u.id))
					l.add(u.name);
			return o("HPImessagelist", l);
		});

		// ---- settings, version, feedback, suppliers, accessories, SOS ----
		m.put("loadSetting", r -> {
			JSONObject s = st.settings;
			return w("sportcats", s.get("sportcats"), "sportlevels", s.get("sportlevels"), "sportroles", s.get("sportroles"),
					"sportvips", s.get("sportvips"), "sportcitys", s.get("sportcitys"), "settings", s.get("settings"));
		});
		m.put("getversion", r -> st.settings.get("version"));
		Action keep = r -> {
			User me = r.me();
			JSONObject o = new JSONObject(r.p);
			put(o, "user", me == null ? "" : me.name, "date", Store.now());
			o.remove("password");
			st.inbox.add(o);
			return bv("1", "提交成功");
		};
		m.put("feedback", keep);
		m.put("feedbackText", keep);
		m.put("UserEvaluate", keep);
		m.put("sendsos", r -> r.me() == null ? noLogin() : keep.run(r));
		m.put("updatesupplier", r -> {
			User me = r.me();
			if (me == null)
				return noLogin();
			for (String k : new String[] { "supplierName", "country", "province", "city" })
				me.p.put(k, r.s(k));
			me.lat = Store.d(r.s("lat"));
			me.lng = Store.d(r.s("lng"));
			me.location = r.s("location");
			return bv("1", "提交成功");
		});
		m.put("loadSupplier", r -> {
			List<String> l = new ArrayList<String>();
			for (User u : st.users.values())
				if (!u.get("supplierName").equals(""))
					l.add(u.name);
			return w("friends", people(st, r.me(), l, "", r.s("pagemun")));
		});
		m.put("loadAccessory", r -> w("accessories", st.catalog.get("accessories")));

		// ---- news, columns, subscriptions ----
		m.put("loadNewsList", r -> w("newslist", catalog(st, "news", "NewsId", "NewsName", "NewsBrief", "NewsDate", "NewsImage")));
		m.put("loadNewsDetail", r -> {
			JSONObject n = st.item("news", "NewsId", r.s("newsid"));
			return n == null ? bv("0", "") : bv("1", n.optString("body"));
		});
		m.put("getSportCatList", r -> {
			User me = r.me();
			JSONArray cats = st.settings.optJSONArray("sportcats"), out = new JSONArray();
			for (int i = 0; i < cats.length(); i++) {
				String id = cats.optJSONObject(i).optString("sportcat_Id");
				out.put(o("CatId", id, "CatTitle", cats.optJSONObject(i).optString("sportcat_name"),
						"IsCheck", me != null && Store.split(me.cats).contains(id) ? "1" : "0"));
			}
			return w("mycats", out);
		});
		m.put("loadMySubscriptionSelections", r -> {
			User me = r.me();
			if (me == null)
				return w("subscriptions", new JSONArray(), "cats", "", "backValue", "0", "backInfo", "请先登录");
			List<String> names = new ArrayList<String>();
			JSONArray cats = st.settings.optJSONArray("sportcats");
			for (int i = 0; i < cats.length(); i++)
				if (Store.split(me.cats).contains(cats.optJSONObject(i).optString("sportcat_Id")))
					names.add(cats.optJSONObject(i).optString("sportcat_name"));
			return w("subscriptions", people(st, me, me.subs, "", "1"), "cats", String.join(" ", names), "backValue", "1", "backInfo", "");
		});
		m.put("subscriptionupdate", r -> {
			User me = r.me();
			if (me == null)
				return noLogin();
			if (r.s("updateType").equals("cats"))
				me.cats = String.join(",", Store.split(r.s("ids")));
			else {
				me.subs.clear();
				for (String k : Store.split(r.s("ids"))) {
					User u = st.find(k);
					if (u != null && u != me)
						me.subs.add(u.name);
				}
			}
			return bv("1", "订阅成功");
		});
		m.put("loadMyZhuanLan", r -> {
			// Sections told by Athlete_Signiture, which the columns page acts on: "公告" opens the
			// official news, "分类" (Athlete_Id = category) the stories of a subscribed category,
			// anything else an athlete's column.
			User me = r.me();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			rows.add(section("公告", "0", "官方新闻"));
			List<String> l = new ArrayList<String>();
			if (me != null) {
				JSONArray cats = st.settings.optJSONArray("sportcats");
				for (int i = 0; i < cats.length(); i++)
					if (Store.split(me.cats).contains(cats.optJSONObject(i).optString("sportcat_Id")))
						rows.add(section("分类", cats.optJSONObject(i).optString("sportcat_Id"),
								cats.optJSONObject(i).optString("sportcat_name")));
				l.addAll(me.subs);
			}
			for (Store.Story s : st.stories.values())
				if (s.get("zhuanlan").equals("1") && !l.contains(s.author))
					l.add(s.author);
			for (String n : l) {
				User u = st.byName(n);
				if (u != null && !st.blocked(me, u))
					rows.add(put(st.ath(u, me), "Athlete_Signiture", "专栏"));
			}
			return w("friends", new JSONArray(Store.page(rows, r.s("pagemun"))));
		});
	}

	/** A columns-page row that is no athlete: the keys the client reads, with the section and title. */
	private static JSONObject section(String signiture, String id, String title) {
		return o("Athlete_Id", id, "Athlete_Name", "", "Athlete_Nick", title, "Athlete_Email", "",
				"Athlete_StoryCount", "0", "Athlete_ActivityCount", "0", "Athlete_RuningCount", "0",
				"Athlete_SportDays", "0", "Athlete_VipCount", "0", "Athlete_LevelCount", "0", "Athlete_Image", "",
				"Athlete_Role", "", "Athlete_Vip", "", "Athlete_Level", "", "Athlete_Sex", "",
				"Athlete_IsMyFriend", "0", "Athlete_Lat", "0", "Athlete_Lng", "0", "Athlete_Signiture", signiture,
				"Athlete_LastSportDate", "", "Athlete_LastCat", "", "Athlete_LastSportDistance", "0");
	}

	static void unfriend(User a, User b) {
		a.friends.remove(b.name);
		b.friends.remove(a.name);
		a.requests.remove(b.name);
		b.requests.remove(a.name);
	}
}
