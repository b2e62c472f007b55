// Part of the replacement for the app's backend server, which can't be had (a stand-in in stubs/).
package com.dratanix.sports.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The app's backend on the JDK's HTTP server, bound to 127.0.0.1. Routes on the path and the
 * action (form field "type", "actiontype" in the "myuser" JSON, or "request_type" of an upload)
 * and ignores the Host header. Files are served under /crm_files/, the IM relay under /im.
 */
public class SportsServer {
	static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
	/** A 1x1 PNG, answered for any image the server has no bytes for. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
	private static final Pattern LOOSE = Pattern.compile(
			"\"(\\w+)\"\\s*:\\s*\"(.*?)\"\\s*(?=,\\s*\"\\w+\"\\s*:|\\}\\s*$)", Pattern.DOTALL);

	interface Action {
		Object run(Req r) throws Exception;
	}

	/** One request: its fields (form, multipart and "myuser" JSON merged), files and base URL. */
	static final class Req {
		final Store st;
		final String base;
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();

		Req(Store st, String base) {
			this.st = st;
			this.base = base;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		/**
		 * The caller: by username and password (the password is checked when it is sent), or by
		 * uid / uid_kc / s_uid for the calls that send no password or the guest one.
		 */
		Store.User me() {
			String n = s("username");
			if (!n.equals("") && !n.equals("guest")) {
				Store.User u = st.byName(n);
				return u != null && (!p.containsKey("password") || u.pwd.equals(s("password"))) ? u : null;
			}
			if (!s("password").equals("") && !s("password").equals("guest"))
				return null;
			for (String k : new String[] { "uid", "uid_kc", "s_uid" }) {
				Store.User u = st.byId(s(k));
				if (u != null)
					return u;
			}
			return null;
		}

		/** The caller of an upload, by its drupapp_ credentials. */
		Store.User uploader() {
			Store.User u = st.byName(s("drupapp_username"));
			if (u == null)
				u = st.byId(s("drupapp_userid"));
			return u != null && u.pwd.equals(s("drupapp_password")) ? u : null;
		}

		/** Keeps the first uploaded file; its "/crm_files/..." path, or null when none came. */
		String upload() {
			for (Map.Entry<String, byte[]> e : files.entrySet()) {
				String fn = fileNames.get(e.getKey());
				String name = "img" + st.next() + (fn != null && fn.matches(".*\\.\\w{1,5}") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".png");
				st.files.put(name, e.getValue());
				return Store.FILES + name;
			}
			return null;
		}
	}

	private final HttpServer server;
	private final ExecutorService pool;
	final Store store = new Store();
	final Map<String, Action> actions = new HashMap<String, Action>();

	private SportsServer(int port) throws IOException {
		Accounts.register(actions, store);
		Events.register(actions, store);
		Stories.register(actions, store);
		Sports.register(actions, store);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.createContext("/im", new ImRelay());
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "sports-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static SportsServer start(int port) throws IOException {
		return new SportsServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		SportsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("listening on " + s.getBaseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null || host.equals("") ? "127.0.0.1:" + getPort() : host);
			if (path.startsWith(Store.FILES)) {
				String name = path.substring(Store.FILES.length());
				byte[] b;
				synchronized (store) {
					b = store.files.get(name);
				}
				send(ex, 200, name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".apk")
						? "application/vnd.android.package-archive" : "image/png", b == null ? PNG : b);
				return;
			}
			Req r = parse(ex, base);
			String action = null;
			if (path.equals("/sports/crm_api"))
				action = r.s("type");
			else if (path.equals("/sports/crm_api/login"))
				action = "login";
			else if (path.equals("/sports/crm_api/register") || path.equals("/sports/crm_api/updateuserinfo")) {
				myuser(r);
				action = path.endsWith("register") ? "register" : r.s("actiontype");
			} else if (path.startsWith("/storyaction/"))
				action = r.s("request_type");
			Action a = action == null ? null : actions.get(action);
			if (a == null) {
				send(ex, 404, "application/json; charset=utf-8", Store.bv("0", "unknown action").toString().getBytes(UTF8));
				return;
			}
			Object out;
			synchronized (store) {
				out = a.run(r);
			}
			String text = out.toString();
			if (!(out instanceof String)) {
				// stored image paths become absolute URLs of this server
				text = text.replace("\"\\/crm_files\\/", "\"" + base.replace("/", "\\/") + "\\/crm_files\\/")
						.replace("\"/crm_files/", "\"" + base + "/crm_files/");
				text = ascii(text);
			}
			send(ex, 200, (out instanceof String ? "text/plain" : "application/json") + "; charset=utf-8", text.getBytes(UTF8));
		} catch (Exception e) {
			send(ex, 500, "application/json; charset=utf-8", Store.bv("0", String.valueOf(e)).toString().getBytes(UTF8));
		}
	}

	/**
	 * JSON with every non-ASCII character as a \\u escape: some client calls read the reply's bytes
	 * one by one as ISO-8859-1 (DataInputStream.readLine).
	 */
	static String ascii(String json) {
		StringBuilder b = new StringBuilder(json.length());
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c < 0x80)
				b.append(c);
			else
				b.append(String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private Req parse(HttpExchange ex, String base) throws IOException {
		Req r = new Req(store, base);
		form(ex.getRequestURI().getRawQuery(), r.p);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
		if (ct != null && ct.toLowerCase().startsWith("multipart/") && m.find())
			multipart(b.toByteArray(), m.group(1).trim(), r);
		else
			form(new String(b.toByteArray(), UTF8), r.p);
		return r;
	}

	/** Form fields; a name without "=" (a null value) reads as "". */
	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			if (kv.equals(""))
				continue;
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static void multipart(byte[] b, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(LATIN1);
		int i = indexOf(b, delim, 0);
		while (i >= 0) {
			int start = i + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-')
				break;
			int head = indexOf(b, "\r\n\r\n".getBytes(LATIN1), start);
			if (head < 0)
				break;
			String h = new String(b, start, head - start, UTF8);
			int next = indexOf(b, delim, head + 4), end = next < 0 ? b.length : next;
			if (end - 2 >= head + 4 && b[end - 2] == '\r' && b[end - 1] == '\n')
				end -= 2;
			byte[] content = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, end));
			String name = attr(h, "name"), file = attr(h, "filename");
			if (file != null) {
				if (content.length > 0) {
					r.files.put(name, content);
					r.fileNames.put(name, file);
				}
			} else if (name != null)
				r.p.put(name, unmangle(new String(content, UTF8)));
			i = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** Repairs UTF-8 text that the client encoded twice (UTF-8 bytes re-read as ISO-8859-1). */
	static String unmangle(String s) {
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) > 0xff)
				return s;
		String t = new String(s.getBytes(LATIN1), UTF8);
		return t.indexOf('\uFFFD') < 0 ? t : s;
	}

	private static int indexOf(byte[] b, byte[] n, int from) {
		outer: for (int i = Math.max(0, from); i <= b.length - n.length; i++) {
			for (int j = 0; j < n.length; j++)
				if (b[i + j] != n[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** Merges the "myuser" JSON into the fields; unescaped JSON is read leniently. */
	private static void myuser(Req r) {
		String t = r.p.get("myuser");
		if (t == null)
			return;
		try {
			JSONObject o = new JSONObject(t);
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				r.p.put(k, o.isNull(k) ? "" : o.get(k).toString());
			}
		} catch (JSONException e) {
			Matcher m = LOOSE.matcher(t.trim());
			while (m.find())
				r.p.put(m.group(1), m.group(2));
		}
	}
}
