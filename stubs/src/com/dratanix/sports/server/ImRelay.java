// Part of the replacement for the app's backend server, which can't be had (a stand-in in stubs/).
package com.dratanix.sports.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory IM relay mounted under /im. Requests are form-encoded (body or query string), every
 * reply is JSON with "code" (200 = ok). Messages wait in a queue per recipient until polled.
 */
public class ImRelay implements HttpHandler {
	/** Sender of the system notices about groups. */
	static final String SYSTEM_NOTICE = "10089";

	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> queues = new HashMap<String, List<JSONObject>>();
	private final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> meetings = new LinkedHashMap<String, Set<String>>();
	private final Map<String, JSONObject> persons = new HashMap<String, JSONObject>();
	private long seq = 1000;

	public ImRelay() {
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String op = path.startsWith("/im") ? path.substring(3) : path;
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(readBody(ex.getRequestBody()), p);
		JSONObject out;
		try {
			synchronized (this) {
				out = dispatch(op, p);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = (out == null ? "{\"code\":404}" : out.toString()).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private JSONObject dispatch(String op, Map<String, String> p) throws JSONException {
		String user = p.get("user");
		if (!"/send".equals(op) && isEmpty(user)) {
			return reply(400);
		}
		if ("/login".equals(op)) {
			if (isEmpty(p.get("appKey")) || isEmpty(p.get("token"))) {
				return reply(401);
			}
			// A new log-in replaces any other session of the user, which is then kicked off.
			String session = user + "-" + (++seq);
			sessions.put(user, session);
			return reply(200).put("session", session);
		} else if ("/logout".equals(op)) {
			String s = p.get("session");
			if (s == null || s.equals(sessions.get(user))) {
				sessions.remove(user);
			}
			return reply(200);
		} else if ("/poll".equals(op)) {
			String s = p.get("session");
			if (s != null && !s.equals(sessions.get(user))) {
				return reply(409);
			}
			List<JSONObject> q = queues.remove(user);
			return reply(200).put("messages", new JSONArray(q == null ? new ArrayList<JSONObject>() : q));
		} else if ("/send".equals(op)) {
			return send(p);
		} else if ("/group/create".equals(op)) {
			String id = "g" + (++seq);
			String owner = isEmpty(p.get("owner")) ? user : p.get("owner");
			JSONObject g = new JSONObject().put("groupId", id).put("name", str(p.get("name")))
					.put("declare", str(p.get("declare"))).put("owner", owner)
					.put("discuss", "true".equals(p.get("discuss")));
			groups.put(id, g);
			Set<String> m = new LinkedHashSet<String>();
			m.add(user);
			m.add(owner);
			members.put(id, m);
			return reply(200).put("groupId", id);
		} else if ("/group/delete".equals(op)) {
			String id = p.get("groupId");
			JSONObject g = groups.get(id);
			if (g == null) {
				return reply(404);
			}
			if (!user.equals(g.getString("owner"))) {
				return reply(403);
			}
			groups.remove(id);
			members.remove(id);
			return reply(200);
		} else if ("/group/join".equals(op)) {
			String id = p.get("groupId");
			JSONObject g = groups.get(id);
			if (g == null) {
				return reply(404);
			}
			if (!members.get(id).add(user)) {
				return reply(590017);
			}
			notice(g.getString("owner"), user + " 加入了群组 " + g.getString("name") + " " + str(p.get("declare")));
			return reply(200);
		} else if ("/group/invite".equals(op)) {
			String id = p.get("groupId");
			JSONObject g = groups.get(id);
			if (g == null) {
				return reply(404);
			}
			for (String m : str(p.get("members")).split(",")) {
				if (m.length() > 0 && members.get(id).add(m)) {
					notice(m, user + " 邀请你加入群组 " + g.getString("name"));
				}
			}
			return reply(200);
		} else if ("/group/members".equals(op)) {
			Set<String> m = members.get(p.get("groupId"));
			return m == null ? reply(404) : reply(200).put("members", new JSONArray(m));
		} else if ("/meeting/join".equals(op)) {
			// An empty number creates a meeting; an unknown number opens one under that number.
			String no = isEmpty(p.get("meetingNo")) ? String.valueOf(80000000 + (++seq)) : p.get("meetingNo");
			Set<String> m = meetings.get(no);
			if (m == null) {
				m = new LinkedHashSet<String>();
				meetings.put(no, m);
			}
			m.add(user);
			return reply(200).put("meetingNo", no).put("members", new JSONArray(m));
		} else if ("/meeting/exit".equals(op)) {
			Set<String> m = meetings.get(p.get("meetingNo"));
			if (m != null && m.remove(user) && m.isEmpty()) {
				meetings.remove(p.get("meetingNo"));
			}
			return reply(200);
		} else if ("/person/set".equals(op)) {
			JSONObject old = persons.get(user);
			int version = old == null ? 1 : old.getInt("version") + 1;
			persons.put(user, new JSONObject().put("version", version).put("nickName", str(p.get("nickName")))
					.put("sex", str(p.get("sex"))).put("birth", str(p.get("birth"))).put("sign", str(p.get("sign"))));
			return reply(200).put("version", version);
		} else if ("/person/get".equals(op)) {
			JSONObject info = persons.get(user);
			return reply(200).put("person", info == null ? new JSONObject().put("version", 0) : info);
		}
		return null;
	}

	/** Queues a message for its receiver, or for every other member when it goes to a group. */
	private JSONObject send(Map<String, String> p) throws JSONException {
		String from = p.get("from");
		String to = p.get("to");
		if (isEmpty(from) || isEmpty(to)) {
			return reply(400);
		}
		String msgId = "m" + (++seq);
		long time = System.currentTimeMillis();
		JSONObject msg = new JSONObject().put("msgId", msgId).put("from", from).put("to", to)
				.put("type", isEmpty(p.get("type")) ? "TXT" : p.get("type")).put("text", str(p.get("text")))
				.put("userData", str(p.get("userData"))).put("time", time);
		Set<String> m = members.get(to);
		if (m == null) {
			enqueue(to, msg);
		} else {
			msg.put("group", to);
			for (String r : m) {
				if (!r.equals(from)) {
					enqueue(r, msg);
				}
			}
		}
		return reply(200).put("msgId", msgId).put("time", time);
	}

	private void notice(String to, String text) throws JSONException {
		enqueue(to, new JSONObject().put("msgId", "m" + (++seq)).put("from", SYSTEM_NOTICE).put("to", to)
				.put("type", "TXT").put("text", text).put("userData", "").put("time", System.currentTimeMillis()));
	}

	private void enqueue(String to, JSONObject msg) {
		List<JSONObject> q = queues.get(to);
		if (q == null) {
			q = new ArrayList<JSONObject>();
			queues.put(to, q);
		}
		q.add(msg);
	}

	private static JSONObject reply(int code) throws JSONException {
		return new JSONObject().put("code", code);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}

	private static void parse(String form, Map<String, String> into) throws IOException {
		if (isEmpty(form)) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
