/* Stand-in for the IM SDK: log-in, connection state and message polling against the server's IM relay. */
package com.yuntongxun.ecsdk;

import android.content.Context;

import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ECDevice {
	public enum ECConnectState {
		CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
	}

	public interface InitListener {
		void onInitialized();

		void onError(Exception exception);
	}

	public interface OnECDeviceConnectListener {
		void onConnectState(ECConnectState state, ECError error);
	}

	public interface OnLogoutListener {
		void onLogout();
	}

	public interface OnSetPersonInfoListener {
		void onSetPersonInfoComplete(ECError error, int version);
	}

	public interface OnGetPersonInfoListener {
		void onGetPersonInfoComplete(ECError error, PersonInfo personInfo);
	}

	/** Reply of a relay call, handed on the main thread. */
	interface Reply {
		void onReply(ECError error, JSONObject json);
	}

	private static final long POLL_INTERVAL = 500;
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ECDevice-worker");
			t.setDaemon(true);
			return t;
		}
	});
	private static final ECChatManager CHAT_MANAGER = new ECChatManager();
	private static final ECGroupManager GROUP_MANAGER = new ECGroupManager();
	private static final ECMeetingManager MEETING_MANAGER = new ECMeetingManager();

	private static boolean sInitialized;
	private static volatile ECConnectState sState = ECConnectState.CONNECT_FAILED;
	/** Bumped by each log-in, log-out and un-initialisation; a stale poller or reply stops. */
	private static volatile int sGeneration;
	private static volatile String sUser;
	private static volatile String sSession;
	private static OnECDeviceConnectListener sConnectListener;
	private static OnChatReceiveListener sChatListener;

	/**
	 * Calls onInitialized at once, on the caller's thread, and never uses the context, whereas the
	 * SDK starts up in the background and reports through the listener later.
	 */
	public static void initial(Context context, InitListener listener) {
		sInitialized = true;
		if (listener != null) {
			listener.onInitialized();
		}
	}

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static void unInitial() {
		sGeneration++;
		sInitialized = false;
		sState = ECConnectState.CONNECT_FAILED;
		sUser = null;
		sSession = null;
		sConnectListener = null;
		sChatListener = null;
	}

	public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
		sConnectListener = listener;
	}

	public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
		sChatListener = listener;
	}

	public static ECConnectState getECConnectState() {
		return sState;
	}

	/** Logs in; the result reaches the connect listener, then incoming messages are polled. */
	public static void login(final ECInitParams params) {
		final int gen = ++sGeneration;
		if (!sInitialized) {
			sState = ECConnectState.CONNECT_FAILED;
			notifyConnect(new ECError(ECError.ERROR_NO_CONNECTION, "not initialized"));
			return;
		}
		sState = ECConnectState.CONNECTING;
		call("/login", new Reply() {
			@Override
			public void onReply(ECError error, JSONObject json) {
				if (gen != sGeneration) {
					return;
				}
				if (error.errorCode == 200) {
					sUser = params.getUserid();
					sSession = json.optString("session");
					sState = ECConnectState.CONNECT_SUCCESS;
					notifyConnect(error);
					startPolling(gen, sUser, sSession);
				} else {
					sState = ECConnectState.CONNECT_FAILED;
					notifyConnect(error);
				}
			}
		}, "user", params.getUserid(), "appKey", params.getAppKey(), "token", params.getToken(),
				"mode", String.valueOf(params.getMode()), "authType", String.valueOf(params.getAuthType()));
	}

	public static void logout(final OnLogoutListener listener) {
		String user = sUser;
		String session = sSession;
		sGeneration++;
		sState = ECConnectState.CONNECT_FAILED;
		sUser = null;
		sSession = null;
		Reply done = new Reply() {
			@Override
			public void onReply(ECError error, JSONObject json) {
				if (listener != null) {
					listener.onLogout();
				}
			}
		};
		if (user == null) {
			done.onReply(new ECError(200, null), new JSONObject());
		} else {
			call("/logout", done, "user", user, "session", session);
		}
	}

	public static ECChatManager getECChatManager() {
		return CHAT_MANAGER;
	}

	public static ECGroupManager getECGroupManager() {
		return GROUP_MANAGER;
	}

	public static ECMeetingManager getECMeetingManager() {
		return MEETING_MANAGER;
	}

	public static void setPersonInfo(PersonInfo info, final OnSetPersonInfoListener listener) {
		call("/person/set", new Reply() {
			@Override
			public void onReply(ECError error, JSONObject json) {
				if (listener != null) {
					listener.onSetPersonInfoComplete(error, json.optInt("version"));
				}
			}
		}, "user", sUser, "nickName", info.getNickName(), "birth", info.getBirth(), "sign", info.getSign(),
				"sex", info.getSex() == null ? "" : String.valueOf(info.getSex().ordinal() + 1));
	}

	public static void getPersonInfo(final OnGetPersonInfoListener listener) {
		call("/person/get", new Reply() {
			@Override
			public void onReply(ECError error, JSONObject json) {
				JSONObject p = json.optJSONObject("person");
				PersonInfo info = new PersonInfo();
				info.setUserId(sUser);
				if (p != null) {
					info.setVersion(p.optInt("version"));
					info.setNickName(p.optString("nickName"));
					info.setBirth(p.optString("birth"));
					info.setSign(p.optString("sign"));
					String sex = p.optString("sex");
					info.setSex("1".equals(sex) ? PersonInfo.Sex.MALE : "2".equals(sex) ? PersonInfo.Sex.FEMALE : null);
				}
				listener.onGetPersonInfoComplete(error, info);
			}
		}, "user", sUser);
	}

	/** The logged-in user, or null. */
	static String userId() {
		return sUser;
	}

	private static void notifyConnect(ECError error) {
		if (sConnectListener != null) {
			sConnectListener.onConnectState(sState, error);
		}
	}

	/**
	 * Incoming messages arrive by asking the relay every POLL_INTERVAL (500 ms) on a daemon
	 * thread, where the SDK has them pushed over its own connection. The first successful poll
	 * also ends the offline sync, so onOfflineSyncEnd fires even when no message was waiting.
	 */
	private static void startPolling(final int gen, final String user, final String session) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean first = true;
				while (gen == sGeneration) {
					try {
						JSONObject r = post("/poll", "user", user, "session", session);
						int code = r.optInt("code", ECError.ERROR_NO_CONNECTION);
						if (code == ECError.ERROR_KICK_OFF) {
							ECHandlerHelper.postRunnOnUI(new Runnable() {
								@Override
								public void run() {
									if (gen == sGeneration) {
										sGeneration++;
										sState = ECConnectState.CONNECT_FAILED;
										sUser = null;
										sSession = null;
										notifyConnect(new ECError(ECError.ERROR_KICK_OFF, "logged in on another device"));
									}
								}
							});
							return;
						}
						if (code == 200) {
							deliver(gen, r.optJSONArray("messages"), first);
							first = false;
						}
					} catch (IOException e) {
						// The relay is unreachable: try again on the next round.
					}
					try {
						Thread.sleep(POLL_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "ECDevice-poll");
		t.setDaemon(true);
		t.start();
	}

	private static void deliver(final int gen, final JSONArray messages, final boolean syncEnd) {
		if (!syncEnd && (messages == null || messages.length() == 0)) {
			return;
		}
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			@Override
			public void run() {
				if (gen != sGeneration || sChatListener == null) {
					return;
				}
				for (int i = 0; messages != null && i < messages.length(); i++) {
					JSONObject m = messages.optJSONObject(i);
					if (m != null) {
						sChatListener.onReceivedMessage(toMessage(m));
					}
				}
				if (syncEnd) {
					sChatListener.onOfflineSyncEnd();
				}
			}
		});
	}

	private static ECMessage toMessage(JSONObject m) {
		ECMessage.Type type;
		try {
			type = ECMessage.Type.valueOf(m.optString("type"));
		} catch (IllegalArgumentException e) {
			type = ECMessage.Type.TXT;
		}
		ECMessage msg = ECMessage.createECMessage(type);
		String text = m.optString("text");
		if (type == ECMessage.Type.IMAGE) {
			ECImageMessageBody body = new ECImageMessageBody();
			body.setFileName(text);
			msg.setBody(body);
		} else if (type == ECMessage.Type.VOICE) {
			msg.setBody(new ECVoiceMessageBody(text));
		} else {
			msg.setBody(new ECTextMessageBody(text));
		}
		msg.setMsgId(m.optString("msgId"));
		msg.setForm(m.optString("from"));
		msg.setTo(m.optString("to"));
		String group = m.optString("group");
		msg.setSessionId(group.length() > 0 ? group : msg.getForm());
		msg.setUserData(m.optString("userData"));
		msg.setMsgTime(m.optLong("time"));
		return msg;
	}

	/** Posts to the relay on the worker thread; the reply (code -1 when unreachable) goes to the main thread. */
	static void call(final String op, final Reply reply, final String... params) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject json;
				try {
					json = post(op, params);
				} catch (IOException e) {
					json = new JSONObject();
				}
				final JSONObject result = json;
				final ECError error = new ECError(json.optInt("code", ECError.ERROR_NO_CONNECTION), json.optString("message"));
				if (reply != null) {
					ECHandlerHelper.postRunnOnUI(new Runnable() {
						@Override
						public void run() {
							reply.onReply(error, result);
						}
					});
				}
			}
		});
	}

	private static JSONObject post(String op, String... params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		URL url = new URL(System.getProperty("kcsports.server", "http://www.app-server.example") + "/im" + op);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(form.toString().getBytes("UTF-8"));
			os.close();
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("no reply from " + url);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(bos.toString("UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			conn.disconnect();
		}
	}
}
