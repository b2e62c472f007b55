// Part of the replacement for the app's backend server, which can't be had (a stand-in in stubs/).
package com.dratanix.sports.server;

import static com.dratanix.sports.server.Store.bv;
import static com.dratanix.sports.server.Store.d;
import static com.dratanix.sports.server.Store.o;
import static com.dratanix.sports.server.Store.put;
import static com.dratanix.sports.server.Store.w;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dratanix.sports.server.SportsServer.Action;
import com.dratanix.sports.server.SportsServer.Req;
import com.dratanix.sports.server.Store.Story;
import com.dratanix.sports.server.Store.User;

/** Stories with their images, comments, likes; story lists and search; profile images. */
final class Stories {
	private static final List<String> FIELDS = Arrays.asList("title", "detail", "location", "locationinfo", "lat", "lng",
			"sportcat", "privacy", "zhuanlan", "privacyfriendlist", "storytype", "activityid");

	private Stories() {
	}

	/** One page of stories; every story list screen counts its pages from 0, so 1 is the second page. */
	static JSONArray list(Store st, List<Story> l, User me, String page) {
		JSONArray out = new JSONArray();
		for (Story s : Store.page(l, String.valueOf((int) d(page) + 1)))
			out.put(st.story(s, me));
		return out;
	}

	/** Keeps the stories within distance km of lat/lng, when a position is given. */
	static List<Story> near(List<Story> l, Req r) {
		double lat = d(r.s("lat")), lng = d(r.s("lng")), km = d(r.s("distance"));
		if (lat == 0 && lng == 0 || km <= 0)
			return l;
		List<Story> out = new ArrayList<Story>();
		for (Story s : l) {
			double sl = d(s.get("lat")), sg = d(s.get("lng"));
			if ((sl != 0 || sg != 0) && Store.km(lat, lng, sl, sg) <= km)
				out.add(s);
		}
		return out;
	}

	private static JSONObject result(int result, String message) {
		return o("result", result, "message", message);
	}

	static void register(Map<String, Action> m, final Store st) {
		// ---- uploads ----
		m.put("save_node", r -> {
			User me = r.uploader();
			if (me == null)
				return result(0, "请先登录");
			Story s = new Story(st.next(), me.name);
			for (String k : FIELDS)
				s.f.put(k, r.s(k));
			String img = r.upload();
			s.img[0] = img == null ? "" : img;
			st.stories.put(s.id, s);
			return result(1, s.id);
		});
		m.put("image_upload", r -> {
			User me = r.uploader();
			int slot = (int) d(r.s("imagefield").replaceAll("\\D+", " ").trim()) - 1;
			Story s = st.stories.get(r.s("nid"));
			Store.Act a = st.acts.get(r.s("nid"));
			if (me == null)
				return result(0, "请先登录");
			boolean story = r.s("imagefield").startsWith("field_story_image") && s != null && s.author.equals(me.name) && slot >= 0 && slot < 9;
			if (!story && !(r.s("imagefield").equals("field_activity_image") && a != null && a.owner.equals(me.name)))
				return result(0, "不能上传到这里");
			String img = r.upload();
			if (img == null)
				return result(0, "没有图片");
			if (story)
				s.img[slot] = img;
			else
				a.image = img;
			return result(1, r.s("nid"));
		});
		Action userImage = r -> {
			User me = r.uploader();
			String img = r.upload();
			if (me == null || img == null)
				return result(0, me == null ? "请先登录" : "没有图片");
			me.p.put(r.s("request_type").startsWith("userimage") ? "Athlete_Image" : "homeBackground", img);
			return result(1, img);
		};
		m.put("userimage_upload", userImage);
		m.put("userbackground_upload", userImage);

		// ---- lists ----
		m.put("loadNewestStories", r -> {
			User me = r.me();
			JSONArray athletes = new JSONArray(), ads = new JSONArray();
			List<User> us = new ArrayList<User>(st.users.values());
			for (int i = us.size() - 1; i >= 0 && athletes.length() < 10; i--)
				if (!st.blocked(me, us.get(i)))
					athletes.put(st.ath(us.get(i), me));
			JSONArray a = st.catalog.optJSONArray("ads");
			for (int i = 0; i < a.length(); i++)
				ads.put(a.get(i));
			return w("athletes", athletes, "stories", list(st, st.visibleStories(me), me, r.s("pagemun")), "ads", ads,
					"backValue", "1", "backInfo", "");
		});
		m.put("loadMystoriesinfo", r -> {
			User me = r.me();
			String who = r.s("theuser").equals("") && me != null ? me.name : r.s("theuser");
			User u = st.find(who);
			List<Story> l = new ArrayList<Story>();
			for (Story s : st.visibleStories(me))
				if (u != null && s.author.equals(u.name) && (!r.s("showtype").equals("athlete_zhuanlan") || s.get("zhuanlan").equals("1")))
					l.add(s);
			return list(st, l, me, r.s("pagemun"));
		});
		m.put("loadNearStories", r -> {
			User me = r.me();
			return list(st, near(st.visibleStories(me), r), me, r.s("pagemun"));
		});
		m.put("loadActivityStories", r -> {
			User me = r.me();
			List<Story> l = new ArrayList<Story>();
			for (Story s : st.visibleStories(me))
				if (!r.s("activityid").equals("") && s.get("activityid").equals(r.s("activityid")))
					l.add(s);
			return list(st, l, me, r.s("pagemun"));
		});
		m.put("loadInquiryStories", r -> {
			User me = r.me();
			Set<String> cats = Store.split(r.s("cats"));
			String key = r.s("keyword").trim();
			List<Story> l = new ArrayList<Story>();
			for (Story s : near(st.visibleStories(me), r))
				if ((cats.isEmpty() || cats.contains(s.get("sportcat")))
						&& (key.equals("") || s.get("detail").contains(key) || s.get("location").contains(key)
								|| s.get("locationinfo").contains(key) || st.byName(s.author).nick().contains(key)))
					l.add(s);
			return list(st, l, me, r.s("pagemun"));
		});

		// ---- one story ----
		m.put("loadStoryDetail", r -> {
			User me = r.me();
			Story s = st.stories.get(r.s("storyid"));
			if (s == null || !st.sees(me, s))
				return w("story", new JSONArray(), "storycomments", new JSONArray(), "storyzans", new JSONArray(),
						"backValue", "0", "backInfo", "故事不存在");
			JSONArray comments = new JSONArray(), zans = new JSONArray();
			for (String[] c : s.comments) {
				User u = st.byName(c[1]);
				comments.put(o("AthleteId", u.id, "AthleteName", u.name, "Athletenick", u.nick(), "Athleteicon", st.image(u),
						"AthleteLevel", st.level(u), "AthleteRole", u.get("Athlete_Role"), "AthleteSex", u.get("Athlete_Sex"),
						"AthleteVip", u.get("Athlete_Vip"), "CommentDetail", c[2], "ReCommentID", Integer.parseInt(c[0]),
						"CommentDate", c[3]));
			}
			for (Map.Entry<String, String> z : s.zans.entrySet()) {
				User u = st.byName(z.getKey());
				zans.put(o("AthleteId", u.id, "Athletenick", u.nick(), "Athleteicon", st.image(u), "AthleteName", u.name,
						"ZanDate", z.getValue()));
			}
			JSONObject one = st.story(s, me);
			one.remove("Storyid");
			return w("story", new JSONArray().put(one), "storycomments", comments, "storyzans", zans, "backValue", "1", "backInfo", "");
		});
		m.put("loadZanList", r -> {
			User me = r.me();
			Story s = st.stories.get(r.s("storyid"));
			List<JSONObject> l = new ArrayList<JSONObject>();
			if (s != null && st.sees(me, s))
				for (Map.Entry<String, String> z : s.zans.entrySet())
					l.add(put(st.ath(st.byName(z.getKey()), me), "Athlete_ActionDate", z.getValue()));
			return w("friends", new JSONArray(Store.page(l, r.s("pagemun"))));
		});
		m.put("updatestoryzan", r -> {
			User me = r.me();
			Story s = st.stories.get(r.s("storyid"));
			if (me == null || s == null || !st.sees(me, s))
				return me == null ? Accounts.noLogin() : bv("0", "故事不存在");
			if (s.zans.remove(me.name) != null)
				return bv("1", "0");
			s.zans.put(me.name, Store.now());
			return bv("1", "1");
		});
		m.put("updaterecomment", r -> {
			User me = r.me();
			Story s = st.stories.get(r.s("storyid"));
			if (me == null || s == null || !st.sees(me, s) || r.s("msg").trim().equals(""))
				return me == null ? Accounts.noLogin() : bv("0", s == null ? "故事不存在" : "评论不能为空");
			s.comments.add(new String[] { st.next(), me.name, r.s("msg"), Store.now() });
			return bv("1", "评论成功");
		});
		m.put("deleterecomment", r -> {
			User me = r.me();
			if (me == null)
				return Accounts.noLogin();
			for (Story s : st.stories.values())
				for (Iterator<String[]> it = s.comments.iterator(); it.hasNext();) {
					String[] c = it.next();
					if (c[0].equals(r.s("recommentid"))) {
						if (!c[1].equals(me.name) && !s.author.equals(me.name))
							return bv("0", "不能删除别人的评论");
						it.remove();
						return bv("1", "已删除");
					}
				}
			return bv("0", "评论不存在");
		});
		m.put("deletemystory", r -> {
			User me = r.me();
			Story s = st.stories.get(r.s("storyid"));
			if (me == null || s == null || !s.author.equals(me.name))
				return me == null ? Accounts.noLogin() : bv("0", "不能删除");
			st.stories.remove(s.id);
			return bv("1", "已删除");
		});
	}
}
