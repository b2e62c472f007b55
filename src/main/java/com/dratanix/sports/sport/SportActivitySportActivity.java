/*
 * Runs the screen for a live team sport session. It binds to MySportService, which reports
 * location fixes and progress records. Each record is drawn on a Baidu map, shown as distance and
 * speed, and then either sent to the server at once on a worker thread or queued in
 * myLocationToUpload for the one-minute upload timer. The nested Thread classes call KcServiceImpl
 * and post their results to the static ttsHandler, which redraws team markers and pauses, resumes
 * or finishes the session to match the server. The instance handler drives the per-second duration
 * tick, the status polling, the batch uploads and the voice-room microphone flow. Static fields
 * are shared between those threads and the activity: init() must fill them before any thread runs,
 * and onDestroy cancels every timer and clears them.
 */
package com.dratanix.sports.sport;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.SportActivity;
import com.dratanix.sports.VoiceIo.VoiceUtils;
import com.dratanix.sports.activity.ActivityJoinListRuningActivity;
import com.dratanix.sports.activity.ActivitySOSActivity;
import com.dratanix.sports.adapter.StoryAdapter;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.service.MySportService;
import com.dratanix.sports.sport.utils.Acc;
import com.dratanix.sports.sport.utils.PowerReceiver;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.SportTeamOverlayManager;
import com.dratanix.sports.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class SportActivitySportActivity extends SportActivity {
	/**
	 * Reassigned in onCreate. Listeners use it as the Context for dialogs and intents.
	 */
	private Context mContext = this;

	private MapView mMapView;

	private BaiduMap mBaiduMap;

	private TextView sport_duration;

	private TextView sport_distance;

	private TextView sport_speed;

	/**
	 * Counts session seconds through MyTimerTask. It exists only while the session is running and
	 * is cancelled and nulled on pause, end or exit.
	 */
	private static Timer sportTimer;

	/**
	 * Created lazily on the first successful microphone grab and reused afterwards. The timer
	 * itself is cancelled only in onDestroy.
	 */
	private static Timer talkTimer;

	/**
	 * Elapsed seconds. On service connect it is seeded from the record's total time, then
	 * MyTimerTask adds one per tick.
	 */
	private long mSportDruation;

	private final static String TAG = "SportActivitySportActivity";

	private TextView lblTeamSportTitle, lblTeamSportCat, lblTeamSportStatus,
			lblTeamSportMans, sport_broadcast;

	/**
	 * Static so the static handler can compare its username with teamLeader. Set in init from the
	 * application's current user.
	 */
	private static UserEntity currentUser;

	/**
	 * Username of the activity owner, taken from the "activityOwner" extra. It is "" when the
	 * extra is absent, so no user matches as leader.
	 */
	private static String teamLeader = "";

	private Button bntTeamSportMans;

	private Button but_stop, but_end;

	private ImageView but_exit;

	private TextView lblGPSINFO;

	public static PowerManager.WakeLock wakeLock = null;

	private ImageView imgSportSOS, imgSportMsg, imgSportCamera, imgSportSetting;

	/**
	 * Static so the static worker threads can read it. It is "" when the intent carries no id.
	 */
	private static String activityid = "";

	private LatLng latLng;

	private PopupWindow lockPopupWindow;

	private Button but_expend, but_lock;

	private View popupwindow_view;

	private ImageView image_popup;

	private RelativeLayout rlpersonal_sportbuttons, llpersonal_sportbuttons,
			rl_SportHeader;

	private LinearLayout llpersonal_sportbuttons_lock;

	private ActivityEntity activityEntity;

	private Button but_rob_speak;

	private Button but_speak;

	/**
	 * Icon for the user's own position marker, used by drawRealtimePoint.
	 */
	private static BitmapDescriptor bitmap;

	/**
	 * Codes 1 to 5 are handled by ttsHandler; GET_ACTIVITY_STATUS and UPLOAD are handled by
	 * handler. The literal 9 that TalkToTeamTask sends has the same value as STOP_TALK.
	 */
	private static final int DRAWMAP = 1;

	private static final int FINISH_ACTIVITY = 2;

	private static final int FAIL2FINISH_ACTIVITY = 3;

	private static final int PAUSE_ACTIVITY = 4;

	private static final int RESUME_ACTIVITY = 5;

	private static final int GET_ACTIVITY_STATUS = 6;

	private static final int UPLOAD = 7;

	private static final int STOP_TALK = 9;

	/**
	 * Exists only while paused. It polls the server every statusTimerInterval so that a resume or
	 * finish done elsewhere is noticed.
	 */
	private static Timer activityStatusTimer;

	private static Timer uploadTimer = null;

	/**
	 * Static so the worker threads and the static handler can avoid sending a pause or resume that
	 * would not change the local state.
	 */
	private static boolean mSportPaused = false;

	/**
	 * Guards finish_sport, so its snapshot and navigation run once even when both the server reply
	 * and a local call reach it.
	 */
	private static boolean bFinishing = false;

	/**
	 * Latest member records from the server. The download and update threads replace the whole
	 * list; DRAWMAP reads it.
	 */
	private static List<SportRecordEntity> teamLocation = new ArrayList<SportRecordEntity>();

	/**
	 * Own records that could not be sent at once because checkWhetherCanDownload was false.
	 * uploadMySportRecords sends them in one batch.
	 */
	private static List<SportRecordEntity> myLocationToUpload = new ArrayList<SportRecordEntity>();

	private RoutePlanSearch mSearch;

	private BDLocation location;

	private LatLng ll;

	private BitmapDescriptor StartBitmap;

	private BitmapDescriptor EndBitmap;

	private LatLng EndLL;

	/**
	 * Same value as the msg.what 0 that MyTimerTask posts.
	 */
	private static final int COMPLETED = 0;

	private String currentActivityIageName;

	private MySportService mySportService;

	private final int time = 9000;

	private LocationClient locationClient = null;

	private final String APP_FOLDER_NAME = "KcSport";

	/**
	 * Fetches every member's latest position for the activity. On a non-null list it posts DRAWMAP
	 * so the main thread redraws the markers. Exceptions are only printed, and then no redraw
	 * happens.
	 */
	public static class downloadTeamSportUserLocation extends Thread {
		public void run() {
			try {

				teamLocation = new KcServiceImpl().loadTeamSportUserLocation(
						KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),
						KCSportsApplication.currentUserInfo.getUserid(), 1, "",
						activityid);
				if (teamLocation != null) {
					Message msg = new Message();

					// Obtaining the message from ttsHandler sets its target; the Message created
					// on the line above is discarded.
					msg = ttsHandler.obtainMessage(DRAWMAP);
					ttsHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Polled every 10 s while paused. It maps the server status to an action only when the action
	 * changes local state: "finished" always finishes. "paused" pauses only when running. Any
	 * other status resumes only when paused. For example, locally paused with a server reply of
	 * "started" gives RESUME_ACTIVITY. A back value other than "1" sends nothing.
	 */
	public static class getActivityStatus extends Thread {
		public void run() {
			try {

				UserEntity userInfo = new KcServiceImpl().getActivityStatus(
						KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),
						"getactivitystatus",
						KCSportsApplication.currentUserInfo.getUserid(),
						activityid);
				if (userInfo != null) {
					if (userInfo.getBackValue().equals("1")) {
						Message msg = new Message();
						String activityStatus = userInfo.getBackInfo();
						// 999 is the "no change" sentinel, so no message is posted.
						int action = 999;
						if ("finished".equals(activityStatus)) {
							action = FINISH_ACTIVITY;
						} else if ("paused".equals(activityStatus)) {
							// A run already paused is not paused again, so the status timer is
							// not started twice.
							if (!mSportPaused) {
								action = PAUSE_ACTIVITY;
							}
						} else {
							if (mSportPaused) {
								action = RESUME_ACTIVITY;
							}
						}
						if (action != 999) {
							msg = ttsHandler.obtainMessage(action);
							ttsHandler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the requested status ("paused", "started" or "finished") and then posts whatever
	 * status the server echoes back, so the UI follows the server even if it differs from the
	 * request. A null reply, or a back value other than "1", posts FAIL2FINISH_ACTIVITY, which
	 * shows an error toast. Any ttsHandler message also dismisses the progress dialog opened by
	 * pauseSport, resumeSport or endSport. When the user is not logged in, nothing is sent or
	 * posted.
	 */
	public static class updateActivityStatus extends Thread {
		/**
		 * Shadows the outer static activityid. The value given to the constructor is the one sent.
		 */
		private String activityid;

		private String status;

		public updateActivityStatus(String v, String st) {
			activityid = v;
			status = st;
		}

		public void run() {
			try {
				if (KCSportsApplication.currentUserInfo != null
						&& KCSportsApplication.currentUserInfo.isLoginState()) {
					UserEntity userInfo = new KcServiceImpl()
							.updateActivityStatus(
									KCSportsApplication.currentUserInfo
											.getUsername(),
									KCSportsApplication.currentUserInfo
											.getUserpwd(),
									"updateactivitystatus", status,
									KCSportsApplication.currentUserInfo
											.getUserid(), activityid);
					if (userInfo != null) {
						if (userInfo.getBackValue().equals("1")) {
							Message msg = new Message();
							String activityStatus = userInfo.getBackInfo();
							int action = 0;
							if ("finished".equals(activityStatus)) {
								action = FINISH_ACTIVITY;
							} else if ("paused".equals(activityStatus)) {
								action = PAUSE_ACTIVITY;
							} else {
								action = RESUME_ACTIVITY;
							}
							msg = ttsHandler.obtainMessage(action);
							ttsHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg = ttsHandler.obtainMessage(FAIL2FINISH_ACTIVITY);
							ttsHandler.sendMessage(msg);
						}
					} else {
						ttsHandler.sendMessage(ttsHandler.obtainMessage(FAIL2FINISH_ACTIVITY));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends one own record, and the reply is the team's position list. On a non-null reply the
	 * record is marked uploaded (status 1) in the local cache and the map is redrawn. On a null
	 * reply nothing is cached as uploaded and nothing is drawn.
	 */
	private static class updateTeamSportUserLocation extends Thread {

		private SportRecordEntity sr;

		public updateTeamSportUserLocation(SportRecordEntity e) {
			sr = e;
		}

		public void run() {
			try {
				if (KCSportsApplication.currentUserInfo != null
						&& KCSportsApplication.currentUserInfo.isLoginState()) {
					if (sr != null) {

						teamLocation = new KcServiceImpl()
								.updateTeamSportUserLocation(
										KCSportsApplication.currentUserInfo
												.getUsername(),
										KCSportsApplication.currentUserInfo
												.getUserpwd(),
										"updateteamsport_userlocation",
										KCSportsApplication.currentUserInfo
												.getUserid(), "", sr);
						if (teamLocation != null) {
							KCSportsApplication.cacheDbAgent
									.updateSportRecordUploadStatus(
											sr.getRecordId(), 1,
											activityid);
							Message msg = new Message();
							msg = ttsHandler.obtainMessage(DRAWMAP);
							ttsHandler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Batch-sends every queued record. On back value "1" it marks all of their ids uploaded in the
	 * cache and empties the queue. On any other result the queue is kept for the next minute's
	 * attempt.
	 */
	private static class uploadMySportRecords extends Thread {

		public void run() {
			try {
				if (KCSportsApplication.currentUserInfo != null
						&& KCSportsApplication.currentUserInfo.isLoginState()) {
					if (myLocationToUpload != null
							&& myLocationToUpload.size() != 0) {
						String ids = "";
						for (int i = 0; i < myLocationToUpload.size(); i++) {
							// The comma goes only before the second and later ids. For example,
							// ids A, B and C give "A,B,C", which updateSportRecordUploadStatus
							// receives in a single call.
							if (!"".equals(ids)) {
								ids = ids + ",";
							}
							ids = ids
									+ myLocationToUpload.get(i).getRecordId();
						}
						UserEntity u = new KcServiceImpl()
								.uploadUserSportRecords(
										KCSportsApplication.currentUserInfo
												.getUsername(),
										KCSportsApplication.currentUserInfo
												.getUserpwd(),
										"upload_sport_records",
										KCSportsApplication.currentUserInfo
												.getUserid(), "detail", myLocationToUpload);
						if (u != null) {
							if (u.getBackValue().equals("1")) {
								u.getBackInfo();
								KCSportsApplication.cacheDbAgent
										.updateSportRecordUploadStatus(ids, 1,
												activityid);
								myLocationToUpload.clear();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Holds the activity weakly because the static ttsHandler can outlive it. Every message first
	 * dismisses the shared progress dialog, even when the activity has already been collected.
	 */
	private static class MyHandler extends Handler {
		WeakReference<SportActivitySportActivity> mActivity;

		MyHandler(SportActivitySportActivity activity) {
			mActivity = new WeakReference<SportActivitySportActivity>(activity);
		}

		public void handleMessage(android.os.Message msg) {
			SportActivitySportActivity theActivity = mActivity.get();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (theActivity == null)
				return;
			switch (msg.what) {
			case DRAWMAP:
				List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();

				boolean test = false;
				if (test) {
					LatLng p0 = theActivity.mypoints.get(theActivity.mypoints
							.size() - 1);
					for (int i = 0; i < 10; i++) {
						LatLng p1 = new LatLng(p0.latitude - 0.0003 * i,
								p0.longitude + 0.0003 * i);
						OverlayOptions options = new DotOptions().center(p1)
								.color(0xAA00FF00).radius(15);
						overlayOptionses.add(options);
					}
				} else {
					// Member status doubles as the activity status. The first member with
					// "finished" ends the session through endSport(false). "paused" pauses the
					// session if it is not already paused and skips drawing. "started" while
					// paused resumes and skips drawing. Otherwise every other member gets a
					// captain or member icon and the user's own record is skipped; zIndex i stacks
					// later entries higher.
					if (teamLocation != null) {
						for (int i = 0; i < teamLocation.size(); i++) {
							BitmapDescriptor icon;
							SportRecordEntity member = teamLocation.get(i);
							String status = member.getActivityStatus();
							if ("finished".equals(status)) {
								theActivity.endSport(false);
								return;
							}
							if ("paused".equals(status)) {
								if (!mSportPaused) {
									theActivity.do_pause_sport();
								}
								return;
							}
							if ("started".equals(status)) {
								if (mSportPaused) {
									theActivity.do_resume_sport();
									return;
								}
							}
							if (!currentUser.getUsername().equals(
									member.getUsername())) {
								if (member.getUsername().equals(teamLeader)) {
									icon = BitmapDescriptorFactory
											.fromResource(R.drawable.icon_captain);
								} else {
									icon = BitmapDescriptorFactory
											.fromResource(R.drawable.icon_member);
								}
								LatLng p1 = new LatLng(
										member.getRecord_Sport_Lat(), member
												.getRecord_Sport_Lng());
								OverlayOptions option = new MarkerOptions()
										.position(p1).icon(icon).period(30)
										.zIndex(i).draggable(false)
										.title(member.getUsername())
										.animateType(
												MarkerOptions.MarkerAnimateType.grow);
								overlayOptionses.add(option);
							}
						}
					}
				}
				// The list is handed to SportTeamOverlayManager even when it is empty.
				theActivity.teamManager.addToMap(overlayOptionses);
				break;
			case FINISH_ACTIVITY:
				theActivity.finish_sport();
				break;
			case FAIL2FINISH_ACTIVITY:
				KCSportsApplication.myToast("异常", 0);
				break;
			case PAUSE_ACTIVITY:
				theActivity.do_pause_sport();
				break;
			case RESUME_ACTIVITY:
				theActivity.do_resume_sport();
				break;
			case -2001:
				KCSportsApplication.myToast("异常", 0);
				break;
			default:
				break;
			}

		}
	};

	private static MyHandler ttsHandler;

	/**
	 * Timers are cancelled first so that no TimerTask posts work after views are nulled. Static
	 * fields are cleared because they outlive this instance. A worker thread that finishes later
	 * meets a null ttsHandler inside its try block and only prints the exception. Readers of
	 * teamLocation and myLocationToUpload check for null.
	 */
	@Override
	protected void onDestroy() {
		if (sportTimer != null) {
			sportTimer.purge();
			sportTimer.cancel();
			sportTimer = null;
		}
		if (activityStatusTimer != null) {
			activityStatusTimer.purge();
			activityStatusTimer.cancel();
			activityStatusTimer = null;
		}
		if (uploadTimer != null) {
			uploadTimer.purge();
			uploadTimer.cancel();
			uploadTimer = null;
		}
		if (talkTimer != null) {
			talkTimer.purge();
			talkTimer.cancel();
			talkTimer = null;
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mBaiduMap = null;
		currentUser = null;
		teamLeader = null;
		options = null;
		mySportService = null;
		if (mypoints != null) {
			mypoints.clear();
		}
		mypoints = null;
		teamManager = null;
		alertDialog = null;
		ttsHandler = null;
		teamLocation = null;
		sportRecord = null;
		but_expend = null;
		but_lock = null;
		rlpersonal_sportbuttons = null;
		llpersonal_sportbuttons = null;
		llpersonal_sportbuttons_lock = null;
		rl_SportHeader = null;
		sport_duration = null;
		sport_distance = null;
		mSport = null;
		sport_speed = null;
		but_speak = null;
		but_stop = null;
		but_end = null;
		but_exit = null;
		lblGPSINFO = null;
		imgSportSOS = null;
		imgSportMsg = null;
		imgSportCamera = null;
		imgSportSetting = null;
		lblTeamSportTitle = null;
		bntTeamSportMans = null;
		lblTeamSportCat = null;
		lblTeamSportStatus = null;
		lblTeamSportMans = null;
		if (myLocationToUpload != null) {
			myLocationToUpload.clear();
			myLocationToUpload = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// finish_sport and the exit button null conn after unbinding, so this unbinds only while
		// the service is still bound.
		if (conn != null) {
			unbindService(conn);
		}
		KCSportsApplication.isJoinMeeting = false;
		super.onDestroy();
	}
private ProgressDialog progressDialog;
	@SuppressWarnings({ "static-access" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		options_round = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.considerExifParams(true).build();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_teamsport);
		mContext = this;
		this.speak = new KCSportsApplication.Speak();

		if (popupwindow_view == null) {
			popupwindow_view = LayoutInflater.from(mContext).inflate(
					R.layout.popupwindow_lock, null);
		}

		init();
		ttsHandler = new MyHandler(SportActivitySportActivity.this);
         
		// Leaves any previous room before creating the one for this activity. The user id is
		// parsed with Integer.valueOf, which throws on non-numeric text.
		VoiceUtils.leaveVoiceRoom();
		i = VoiceUtils.createVoiceRoom(activityid,
				Integer.valueOf(KCSportsApplication.currentUserInfo
						.getUserid()));
		// A result of 0 is taken as success: the user starts muted with the speakerphone off, and
		// isJoinMeeting is set only in that case.
		if (i == 0) {
			VoiceUtils.muteMyself(true);
			VoiceUtils.setEnableSpeakPhone(false);
			KCSportsApplication.isJoinMeeting = true;
			speak.speakSystemVoice("开始活动");
		}

		// Only the leader announces the start to the other athletes.
		if (KCSportsApplication.currentUserInfo.getUsername().equals(
				teamLeader)) {
			sendStoryStartMessage();
		}
		// Bluetooth key, headset, system message and microphone broadcasts all reach
		// BattleMicReceiver.
		battleMicReceiver = new BattleMicReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dratanix.sport.battlemicrophone");
		intentFilter.addAction("com.dratanix.sport.finishmicrophone");
		intentFilter.addAction("com.dratanix.sports.Bluetootn.qiangmai");
		intentFilter.addAction("com.dratanix.sports.Bluetootn.hujiaoduizhang");
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");
		intentFilter.addAction("com.hcit.sport.systeminforms");// 系统消息
		registerReceiver(battleMicReceiver, intentFilter);
	}

	/**
	 * Sends a start text to every joined athlete whose activity role is not 1. The command string
	 * is "kcit_start*" followed by the activity id, sent from systemMsmUser.
	 */
	private void sendStoryStartMessage() {
		getIntent();
		if (activityEntity.getJoinedAthlete() != null) {
			for (int i = 0; i < activityEntity.getJoinedAthlete().size(); i++) {
				if (activityEntity.getJoinedAthlete().get(i).getActivityRole() != 1) {
					String to = "活动 " + activitytitle + " 正式开始";
					KCSportsApplication.handleRequestFriendTextMessage(to,
							activityEntity.getJoinedAthlete().get(i)
									.getAthleteName(), "kcit_start*"
									+ activityid,
							KCSportsApplication.systemMsmUser);
				}
			}
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Local pause, reached only through ttsHandler after the server reports "paused". It stops
	 * service recording and duration ticking, then starts the 10 s status poll so a resume or
	 * finish from the server is noticed. For example, pausing at 125 s keeps mSportDruation at 125
	 * until resume.
	 */
	private void do_pause_sport() {
		if (mySportService != null) {
			mySportService.pauseSport();// 暂停记录
			speak.speakSystemVoice("暂停活动");
		}

		if (sportTimer != null) {
			sportTimer.purge();
			sportTimer.cancel();
			sportTimer = null;
		}

		activityStatusTimer = new Timer();
		activityStatusTimer.schedule(new MyStatusTimerTask(), statusTimerInterval,
				statusTimerInterval);

		but_stop.setBackgroundResource(R.drawable.bnt_start_sport);
		mSportPaused = true;
		KCSportsApplication.myToast("运动已暂停", 3000);
	}

	/**
	 * Reverse of do_pause_sport. It stops the status poll and starts a fresh sportTimer, whose
	 * first tick comes one second later. A cancelled java.util.Timer cannot be rescheduled, so a
	 * new one is created.
	 */
	private void do_resume_sport() {
		if (mySportService != null) {
			mySportService.resumdSport();
			speak.speakSystemVoice("活动继续");
		}
		if (activityStatusTimer != null) {
			activityStatusTimer.purge();
			activityStatusTimer.cancel();
			activityStatusTimer = null;
		}
		sportTimer = new Timer();
		sportTimer.schedule(new MyTimerTask(), timerInterval, timerInterval);
		but_stop.setBackgroundResource(R.drawable.bnt_suspend_sport);
		mSportPaused = false;
		KCSportsApplication.myToast("运动已继续", 3000);
	}

	// 结束运动
	private void finish_sport() {
		// The body runs once. It ends the service without upload, leaves the voice room, unbinds
		// and snapshots the map. The snapshot callback then opens the finish screen.
		if (!this.bFinishing) {
			this.bFinishing = true;
			if (mySportService != null) {

				mySportService.endSportNotUpload();
				speak.speakSystemVoice("活动结束");
				VoiceUtils.leaveVoiceRoom();
			}
			if (conn != null) {
				unbindService(conn);
				conn = null;
			}

			BaiduMap.SnapshotReadyCallback callback = new BaiduMap.SnapshotReadyCallback() {
				@Override
				public void onSnapshotReady(Bitmap snapshot) {
					// The file name is the username (when logged in), a dash and the current time
					// to the second, saved as JPEG at quality 70 in the cache folder.
					SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
					String recordId = s.format(new Date());
					if (KCSportsApplication.currentUserInfo != null) {
						recordId = KCSportsApplication.currentUserInfo
								.getUsername() + "-" + recordId;
					}
					String fname = FolderManager.cacheFolder + File.separator
							+ recordId + ".jpg";
					File file = new File(fname);
					try {
						FileOutputStream out = new FileOutputStream(file);
						try {
							if (snapshot.compress(
									Bitmap.CompressFormat.JPEG, 70, out)) {
								out.flush();
							}
						} finally {
							out.close();
						}
					} catch (FileNotFoundException e) {
						// Write errors are only printed. The finish screen is still opened with
						// this path.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if ((SportActivity.dialog != null)
							&& SportActivity.dialog.isShowing()) {
						SportActivity.dialog.dismiss();
					}

					Intent intent = new Intent(SportActivitySportActivity.this.mContext,
							SportFinishSportActivity.class);
					intent.putExtra("picture", fname);
					intent.putExtra("sportID", sportID);
					intent.putExtra("currentSportCat", currentSportCat);
					intent.putExtra("currentSportCatName",
							currentSportCatName);
					intent.putExtra("currentSportCatImage",
							currentSportCatImage);
					startActivityForResult(intent, 1007);
					finish();

				}
			};
			mBaiduMap.snapshot(callback);
		}
	}

	/**
	 * Saves the cached sport header as "saved" with no last image and ends the service. With
	 * byTeamLeader set it asks the server to mark the activity "finished", and the reply reaches
	 * finish_sport through ttsHandler; otherwise it finishes at once. The progress dialog is
	 * dismissed by ttsHandler or by the snapshot callback. Exceptions are swallowed.
	 */
	private void endSport(boolean byTeamLeader) {
		try {
			SportActivitySportActivity.dialog = ProgressDialog.show(
					SportActivitySportActivity.this.mContext, "",
					SportActivitySportActivity.this
							.getText(R.string.opt_loading));
			SportActivitySportActivity.dialog.setCancelable(false);
			if (sportTimer != null) {
				sportTimer.purge();
				sportTimer.cancel();
				sportTimer = null;
			}
			if (mSport != null) {
				boolean hasRecord = KCSportsApplication.cacheDbAgent
						.checkExistSportRecordCat(
								String.valueOf(mSport.getRecord_Sport_Cat()),
								mSport.getUsername());
				SportRecordEntity rh = mSport;
				rh.setStatus("saved");
				rh.setLastImage("");
				KCSportsApplication.cacheDbAgent.updateSportRecordHeader2(rh,
						hasRecord);
				mySportService.endSport();
			}
			if (byTeamLeader) {
				new updateActivityStatus(activityid, "finished").start();
			} else {
				finish_sport();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reloads cached points for the activity into mypoints. With more than 5 points it draws the
	 * route from the fourth point on: for 8 points, indices 3 to 7, five points in all. points_tem
	 * is a subList view backed by mypoints.
	 */
	private void loadMySavedActiveRoute(String aid) {
		if (!"".equals(aid)) {
			mypoints = KCSportsApplication.cacheDbAgent
					.getMyActivityLocations(aid);
			if (mypoints.size() > 5) {
				for (int i = mypoints.size() - 5; i < mypoints.size(); i++) {
				}
				points_tem = mypoints.subList(0, 3);
				points_tem = mypoints.subList(3, mypoints.size());
				options = new PolylineOptions().color(0xAA998877).width(6)
						.points(points_tem);
				if (mBaiduMap != null) {
					mBaiduMap.addOverlay(options);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the camera: the photo is decoded off the main thread and copied to the
		// gallery. Request 1009 returns from the member list and ends the voice call and this
		// screen. Other request codes are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				new Thread() {

					@Override
					public void run() {
						Bitmap bitmap = BitmapFactory
								.decodeFile(FolderManager.imageFolder + "/"
										+ currentActivityIageName);
						if (bitmap != null) {
							Utils.saveImageToGallery(mContext, bitmap,
									currentActivityIageName);
						}
					}
				}.start();
				break;
			case 1009:// 从活动队员列表页面中返回运动页面，按照逻辑结束语音通话
				VoiceUtils.leaveVoiceRoom();
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		ret = false;
		if (event == null)
			return ret;
		// A first, non-repeated Back press is not passed to the superclass, so the platform's
		// default handling that closes the screen is skipped. The session is left through the end,
		// exit or member-list paths.
		if (event.getRepeatCount() == 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return false;
			default:
				break;
			}
		}
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	/**
	 * Filtered track points that IsMove accepted, drawn as the red polyline. The route-deviation
	 * check in the location listener also indexes it.
	 */
	private List<LatLng> pointList = new ArrayList<LatLng>();

	private PolylineOptions polyline = null;

	/**
	 * Every missing string extra defaults to "". The method builds the map at zoom 18, sets up the
	 * avatar and buttons and shows the controls by role. The leader keeps the stop and end
	 * buttons, while members lose both; exit is hidden for everyone. It then starts the 1 s timer,
	 * binds the service and starts the 60 s upload timer.
	 */
	private void init() {
		currentUser = KCSportsApplication.currentUserInfo;
		Intent data = getIntent();
		if (data != null) {
			activityid = (data.getStringExtra("activityid") != null ? data
					.getStringExtra("activityid") : "");
			activityEntity = (ActivityEntity) data
					.getSerializableExtra("activirtJoinAthlete");
			activitytitle = (data.getStringExtra("activitytitle") != null ? data
					.getStringExtra("activitytitle") : "");
			joinedman = (data.getStringExtra("joinedman") != null ? data
					.getStringExtra("joinedman") : "");
			currentSportCat = (data.getStringExtra("activitycat") != null ? data
					.getStringExtra("activitycat") : "");
			AthleteName = (data.getStringExtra("AthleteName") != null ? data
					.getStringExtra("AthleteName") : "");
			ActivityGroupId = (data.getStringExtra("ActivityGroupId") != null ? data
					.getStringExtra("ActivityGroupId") : "");
			teamLeader = (data.getStringExtra("activityOwner") != null ? data
					.getStringExtra("activityOwner") : "");
			// Without a known category, currentSportCatImage stays "".
			if (KCSportsApplication.map_sportCats.containsKey(currentSportCat))
				currentSportCatImage = KCSportsApplication.map_sportCats.get(
						currentSportCat).getCatImage();
			Log.i("TAG", currentSportCatImage);
		}

		sport_broadcast = (TextView) findViewById(R.id.sport_broadcast);

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_me);

		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(18f));
       
		progressDialog = new ProgressDialog(this);
		teamManager = new SportTeamOverlayManager(mBaiduMap);

		imgSportSOS = (ImageView) findViewById(R.id.imgSportSOS);
		imgSportMsg = (ImageView) findViewById(R.id.imgSportMsg);
		imgSportCamera = (ImageView) findViewById(R.id.imgSportCamera);
		imgSportSetting = (ImageView) findViewById(R.id.imgSportSetting);
		lblTeamSportTitle = (TextView) findViewById(R.id.lblTeamSportTitle);
		bntTeamSportMans = (Button) findViewById(R.id.bntTeamSportMans);
		lblTeamSportCat = (TextView) findViewById(R.id.lblTeamSportCat);
		lblTeamSportStatus = (TextView) findViewById(R.id.lblTeamSportStatus);
		lblTeamSportMans = (TextView) findViewById(R.id.lblTeamSportMans);

		activity_athleteimg = (ImageView) findViewById(R.id.activity_athleteimg);
		ImageLoader.getInstance().displayImage(
				KCSportsApplication.currentUserInfo.getAthleteImage(),
				activity_athleteimg, options_round, animateFirstListener);
		// The background drawable is looked up by name, "round_" plus the role's css value.
		// getIdentifier returns 0 when there is no such drawable, which leaves no background.
		activity_athleteimg
				.setBackgroundResource(getResources().getIdentifier(
						"round_"
								+ KCSportsApplication.map_sportRoles.get(
										KCSportsApplication.currentUserInfo
												.getAthleteRole()).getRoleCss(),
						"drawable", "com.dratanix.sports"));

		activity_athletesex = (ImageView) findViewById(R.id.activity_athletesex);
		if (KCSportsApplication.currentUserInfo.getAthleteSex().equals("男")) {
			activity_athletesex.setImageDrawable(getResources().getDrawable(
					R.drawable.male));
		} else {
			activity_athletesex.setImageDrawable(getResources().getDrawable(
					R.drawable.female));
		}

		activity_athletename = (TextView) findViewById(R.id.activity_athletename);
		activity_athletename
				.setText(KCSportsApplication.currentUserInfo.getAthleteNick());

		activity_athletevip = (ImageView) findViewById(R.id.activity_athletevip);

		imgSportSOS = (ImageView) findViewById(R.id.imgSportSOS);
		imgSportSOS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivitySOSActivity.class);
				intent.putExtra("activityid", activityid);
				startActivityForResult(intent, 1008);
			}
		});

		bntTeamSportMans = (Button) findViewById(R.id.bntTeamSportMans);
		bntTeamSportMans.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ActivityJoinListRuningActivity.class);
				intent.putExtra("activityid", activityid);
				intent.putExtra("activitytitle", activitytitle);
				intent.putExtra("teamleader", teamLeader);
				startActivityForResult(intent, 1009);
			}
		});

		ImageView btn = (ImageView) findViewById(R.id.btn_mylocation);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Centres on the last recorded point, or on the last fix from showRealtimeTrack
				// when none are recorded yet.
				if (mypoints.size() != 0) {
					mBaiduMap
							.animateMapStatus(MapStatusUpdateFactory
									.newMapStatus(new MapStatus.Builder()
											.target(mypoints.get(mypoints.size() - 1))
											.zoom(18).build()));
				} else {
					mBaiduMap
							.animateMapStatus(MapStatusUpdateFactory
									.newMapStatus(new MapStatus.Builder()
											.target(latLng).zoom(18).build()));
				}

			}
		});

		but_rob_speak = (Button) findViewById(R.id.but_rob_speak);
		but_rob_speak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callCaptain();
			}
		});

		but_speak = (Button) findViewById(R.id.but_speak);
		but_speak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				micPhone();
			}
		});

		imgSportMsg = (ImageView) findViewById(R.id.imgSportMsg);
		imgSportMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ActivityGroupId != null && !ActivityGroupId.equals("")) {
					KCSportsAppManager.startChattingAction(mContext,
							ActivityGroupId, activitytitle);
				}
			}
		});

		imgSportCamera = (ImageView) findViewById(R.id.imgSportCamera);
		imgSportCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is kept in a field so that onActivityResult can find the file the
				// camera wrote.
				currentActivityIageName = getNowTime() + ".png";
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(FolderManager.imageFolder + "/",
								currentActivityIageName)));
				startActivityForResult(intent, 1); // 采用ForResult打开
			}
		});

		imgSportSetting = (ImageView) findViewById(R.id.imgSportSetting);
		imgSportSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SportActivitySportActivity.this.mContext,
						SportSettingActivity.class);
				startActivityForResult(intent, 1008);
			}
		});

		lblTeamSportTitle.setText(activitytitle);
		if (KCSportsApplication.map_sportCats.containsKey(currentSportCat)) {
			lblTeamSportCat.setText(KCSportsApplication.map_sportCats.get(
					currentSportCat).getCatName());
		} else {
			lblTeamSportCat.setText("未知类别");
		}
		lblTeamSportStatus.setText("活动进行中");
		lblTeamSportMans.setText(joinedman + "人参与");

		but_stop = (Button) findViewById(R.id.but_stop);
		but_exit = (ImageView) findViewById(R.id.header_back);
		but_end = (Button) findViewById(R.id.but_end);
		if (currentUser.getUsername().equals(teamLeader)) {
			but_rob_speak.setVisibility(View.GONE);
			but_exit.setVisibility(View.GONE);
			but_end.setVisibility(View.VISIBLE);
		} else {
			but_stop.setVisibility(View.GONE);
			but_exit.setVisibility(View.GONE);
			but_end.setVisibility(View.GONE);
		}
		sport_duration = (TextView) findViewById(R.id.rl_sport_duration);
		sport_distance = (TextView) findViewById(R.id.rl_sport_distance);
		sport_speed = (TextView) findViewById(R.id.rl_sport_speed);
		lblGPSINFO = (TextView) findViewById(R.id.lblGPSINFO);
      
		rlpersonal_sportbuttons = (RelativeLayout) findViewById(R.id.rlpersonal_sportbuttons);
		llpersonal_sportbuttons = (RelativeLayout) findViewById(R.id.llpersonal_sportbuttons);
		llpersonal_sportbuttons_lock = (LinearLayout) findViewById(R.id.llpersonal_sportbuttons_lock);
		rl_SportHeader = (RelativeLayout) findViewById(R.id.rl_SportHeader);

		but_expend = (Button) findViewById(R.id.but_expend);
		but_expend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rlpersonal_sportbuttons.getVisibility() == View.VISIBLE) {
					rlpersonal_sportbuttons.setVisibility(View.GONE);
				} else {
					rlpersonal_sportbuttons.setVisibility(View.VISIBLE);
				}
			}
		});

		but_lock = (Button) findViewById(R.id.but_lock);
		but_lock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full-screen lock window is created once and reused. It is not focusable, and
				// a long press on its image dismisses it.
				if (lockPopupWindow == null) {
					lockPopupWindow = new PopupWindow(popupwindow_view,
							WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.FILL_PARENT);
				}
				lockPopupWindow.setFocusable(false);
				lockPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});

		image_popup = (ImageView) popupwindow_view
				.findViewById(R.id.popupwindow_image_lock);
		image_popup.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				lockPopupWindow.dismiss();
				return false;
			}
		});

		mSportDruation = 0;
		// 定时器初始化
		sportTimer = new Timer();
		// 装载定时器
		sportTimer.schedule(new MyTimerTask(), timerInterval, timerInterval);
		// 暂停或继续运动
		but_stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSportPaused) {
					resumeSport();
				} else {
					pauseSport();
				}
			}
		});
		// 退出运动或者结束运动
		but_exit.setOnClickListener(new OnClickListener() {
			// Exit saves the header as "saved", ends the service without upload, unbinds and
			// closes. It sends no status to the server.
			@Override
			public void onClick(View v) {
				if (sportTimer != null) {
					sportTimer.purge();
					sportTimer.cancel();
					sportTimer = null;
				}
				if (mSport != null) {
					boolean hasRecord = KCSportsApplication.cacheDbAgent
							.checkExistSportRecordCat(
									String.valueOf(mSport
											.getRecord_Sport_Cat()), mSport
											.getUsername());
					SportRecordEntity rh = mSport;
					rh.setStatus("saved");
					rh.setLastImage("");
					KCSportsApplication.cacheDbAgent.updateSportRecordHeader2(
							rh, hasRecord);
				}
				if (mySportService != null) {
					mySportService.endSportNotUpload();
				}
				if (conn != null) {
					unbindService(conn);
					conn = null;
				}
				finish();
			}
		});
		// 结束运动
		but_end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirm the chat group is deleted before endSport(true) asks the server to
				// finish the activity.
				alertDialog = new AlertDialog.Builder(mContext)
						.setTitle("")
						.setMessage("您真的要结束本次活动？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 删除群
										KCSportsApplication
												.handleDeleteIMGroup(ActivityGroupId);
										endSport(true);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.cancel();
										alertDialog.dismiss();
									}
								}).show();
			}
		});
		// 为图层的标注添加监听，显示标注的文字
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						KCSportsApplication.myToast("Hello, I am "
								+ marker.getTitle(), 2000);
						return true;
					}
				});

		// An explicit package is set for the bind action. Recording starts only in conn's
		// onServiceConnected.
		Intent bindIntent = new Intent("com.dratanix.sports.MSG_ACTION");
		bindIntent.setPackage("com.dratanix.sports");
		bindService(bindIntent, conn, BIND_AUTO_CREATE);

		uploadTimer = new Timer();
		// 装载定时器
		uploadTimer.schedule(new MyTimerUploadTask(), uploadTimerInterval, uploadTimerInterval);
	}

   
	/**
	 * Shows a blocking dialog and asks the server to pause. The local pause happens only when the
	 * server's reply reaches ttsHandler.
	 */
	private void pauseSport() {
		try {
			dialog = ProgressDialog.show(SportActivitySportActivity.this.mContext, "",
					SportActivitySportActivity.this.getText(R.string.opt_loading));
			dialog.setCancelable(false);
			new updateActivityStatus(activityid, "paused").start();
		} catch (Exception e) {

		}
	}

	/**
	 * Same flow as pauseSport, sending "started".
	 */
	private void resumeSport() {
		try {
			dialog = ProgressDialog.show(SportActivitySportActivity.this.mContext, "",
					SportActivitySportActivity.this.getText(R.string.opt_loading));
			dialog.setCancelable(false);
			new updateActivityStatus(activityid, "started").start();
		} catch (Exception e) {

		}
	}

	/**
	 * Runs on the Timer thread, so it only posts to handler. The network call then runs on a new
	 * getActivityStatus thread.
	 */
	class MyStatusTimerTask extends TimerTask {
		public void run() {
			Message msg = new Message();
			msg = SportActivitySportActivity.this.handler.obtainMessage();
			msg.what = GET_ACTIVITY_STATUS;
			SportActivitySportActivity.this.handler.sendMessage(msg);
		}
	}

	/**
	 * Posts UPLOAD only when the network check passes and the queue holds at least one record.
	 */
	class MyTimerUploadTask extends TimerTask {
		public void run() {
			if (myLocationToUpload != null
					&& KCSportsApplication.checkWhetherCanDownload()) {
				if (myLocationToUpload != null
						&& myLocationToUpload.size() > 0) {
					Message msg = new Message();
					msg = SportActivitySportActivity.this.handler.obtainMessage();
					msg.what = UPLOAD;
					SportActivitySportActivity.this.handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Increments the count on the Timer thread and pushes it into the record and the service. It
	 * then posts 0 (COMPLETED) so the label updates on the main thread; after 90 ticks the label
	 * shows getDurationFormat(90).
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			SportActivitySportActivity.this.mSportDruation++;
			if (mSport != null) {
				mSport.setRecord_Sport_Totaltime(mSportDruation);
			}
			if (mySportService != null) {
				mySportService.SetSportDuration(mSportDruation);
			}
			Message msg = new Message();
			msg = SportActivitySportActivity.this.handler.obtainMessage();
			msg.what = 0;
			SportActivitySportActivity.this.handler.sendMessage(msg);
		}
	}

	/**
	 * A null location, or coordinates within 1e-6 of (0, 0), counts as "no fix" and only shows a
	 * toast. Otherwise the point is stored in latLng and drawn if IsMove accepts it.
	 */
	protected void showRealtimeTrack(BDLocation location) {
		double latitude = 0, longitude = 0;
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		if (Math.abs(latitude - 0) < 0.000001
				&& Math.abs(longitude - 0) < 0.000001) {
			KCSportsApplication.myToast("当前无轨迹点", 3000);
		} else {
			latLng = new LatLng(latitude, longitude);

			if (IsMove(latLng, location)) {
				drawRealtimePoint(latLng);
			}
		}
	}

	/**
	 * FLostLoc counts the first fixes for the drift warm-up and is set to 11 to end the warm-up
	 * early. LostLoc counts consecutive fixes rejected as out of range.
	 */
	private int FLostLoc = 0;
	private int LostLoc = 0;
	/**
	 * Step thresholds in the distance units DistanceUtil returns. Steps at or below MinDistance
	 * are ignored, and steps at or above MaxDistance are treated as jumps.
	 */
	private final Double MaxDistance = 90D;
	private final Double MinDistance = 2D;

	/**
	 * The first point is always accepted. A fix is rejected when Acc reports running with no
	 * acceleration, and the run flag is cleared. During the first 10 calls, a step over 10 in
	 * calls 1 to 5 restarts the list at the new point, while a step between 0 and 10 from call 6
	 * on ends the warm-up. Steps at or below 2 are rejected. A jump of 90 or more is rejected 4
	 * times in a row, and the fifth is accepted as the midpoint; for example, dis = 150 with
	 * LostLoc = 4 stores the average of the two points.
	 */
	private boolean IsMove(LatLng latLng, BDLocation location) {
		if (pointList.size() >= 1) {
			// 计算当前点与上一个点的距离
			Double dis = DistanceUtil.getDistance(
					pointList.get(pointList.size() - 1), latLng);

			// 监测是否静止了
			if (!acc.is_Acc && acc.IsRun) {
				acc.IsRun = false;
				return false;
			}
			// 防止漂移
			if (FLostLoc < 10) {
				FLostLoc++;
				if (dis > 10 && FLostLoc < 6) {
					pointList.clear();
					pointList.add(latLng);
					return false;
				}
				if (dis > 0 && dis < 10 && FLostLoc >= 6) {
					FLostLoc = 11;
				}
			}

			// 与上一个轨迹点的距离小于距离阈值
			if (dis <= MinDistance || dis >= MaxDistance) {
				if (dis <= MinDistance) {
					return false;
				}
				if (LostLoc < 4) {
					LostLoc++;
					return false;
				}
				Double newlatitude = (latLng.latitude + pointList.get(
						pointList.size() - 1).latitude) / 2;
				Double newlongitude = (latLng.longitude + pointList.get(
						pointList.size() - 1).longitude) / 2;
				latLng = new LatLng(newlatitude, newlongitude);
			}
			// Reached only for an accepted step, so LostLoc counts consecutive jumps only.
			// acc.is_Acc is cleared after each accepted point.
			LostLoc = 0;
			acc.is_Acc = false;
		}
		pointList.add(latLng);
		return true;
	}

	private Acc acc = new Acc();

	private OverlayOptions options;

	/**
	 * BaiduMap.clear removes every overlay, the team markers included, until the next DRAWMAP. It
	 * then re-adds the user's own marker, the track when it has 2 to 100000 points, and any route
	 * start and end markers.
	 */
	private void drawRealtimePoint(LatLng point) {
		mBaiduMap.clear();
		polyline = null;
		new MapStatus.Builder().target(point).build();
		overlay = new MarkerOptions().position(point).icon(bitmap).zIndex(9)
				.draggable(true);

		if ((pointList.size() >= 2) && (pointList.size() <= 100000)) {
			polyline = new PolylineOptions().width(5).color(0xFFFF0000)
					.points(pointList);
		}

		addMarker();
	}

	protected OverlayOptions overlay;

	protected OverlayOptions StartOverlay;

	protected OverlayOptions EndOverlay;

	protected void addMarker() {
		if (polyline != null) {
			mBaiduMap.addOverlay(polyline);
		}
		if (overlay != null) {
			mBaiduMap.addOverlay(overlay);
		}
		if (StartOverlay != null) {
			mBaiduMap.addOverlay(StartOverlay);
		}
		if (EndOverlay != null) {
			mBaiduMap.addOverlay(EndOverlay);
		}
	}



	private BattleMicReceiver battleMicReceiver;

	String iscaptain = null;

	/**
	 * The qiangmai and hujiaoduizhang actions map to micPhone and callCaptain. System messages
	 * only set the broadcast text. A battlemicrophone broadcast shows its message and, if this
	 * user holds the microphone, mutes them and cancels the talk task. finishmicrophone only shows
	 * its text.
	 */
	class BattleMicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dratanix.sports.Bluetootn.qiangmai")) {
				micPhone();

			} else if (intent.getAction().equals(
					"com.dratanix.sports.Bluetootn.hujiaoduizhang")) {
				callCaptain();

			} else if (intent.getAction().equals(
					"com.hcit.sport.systeminforms")) {

				String str = intent.getStringExtra("xitong");
				if (sport_broadcast != null) {
					sport_broadcast.setText(str);
				}
			} else if (intent.getAction().equals(
					"com.dratanix.sport.battlemicrophone")) {
				sport_broadcast.setText(intent.getStringExtra("message"));
				if (isTalk) {

					VoiceUtils.muteMyself(true);
					isTalk = false;
					speak.speakVoice("发言结束");
					timeInInavailable(talkToTeamTask);
				}
			} else if (intent
					.getAction().equals("com.dratanix.sport.finishmicrophone")) {
				sport_broadcast.setText(intent.getStringExtra("message"));
			}

		}
	}

	private KCSportsApplication.Speak speak;

	private int i = -1;

	/**
	 * 呼叫队长
	 */
	public void callCaptain() {
		// While holding the microphone this releases it with the last iscaptain value. Otherwise
		// it sends a captain call. Replies arrive on handler.
		if (isTalk) {
			new KCSportsApplication.ResMicVoiceSort(currentUser.getUserid(), iscaptain,
					Utils.getMD5(activityid, ""), handler).start();
		} else {
			new KCSportsApplication.CallCaptain(handler, currentUser.getUserid(),
					Utils.getMD5(activityid, "")).start();
		}
	}

	/**
	 * 抢麦和放麦序
	 */
	public void micPhone() {
		// Toggles the microphone. Holding it releases it; otherwise the user requests it with
		// iscaptain "1" for the leader and "0" for others, and the value is kept for the later
		// release.
		if (isTalk) {
			new KCSportsApplication.ResMicVoiceSort(currentUser.getUserid(), iscaptain,
					Utils.getMD5(activityid, ""), handler).start();
		} else {
			iscaptain = "0";
			if (currentUser.getUsername().equals(teamLeader)) { // 如果是队长 iscaptain=1
				iscaptain = "1";
			}
			new KCSportsApplication.PutMicVoiceSort(currentUser.getUserid(), iscaptain,
					Utils.getMD5(activityid, ""), handler).start();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is cast to String for every message. Only cases -2002 and 2001 read it.
			String category = (String) msg.obj;
			switch (msg.what) {
			case COMPLETED:
				sport_duration.setText(FunctionUtil
						.getDurationFormat(mSportDruation));
				lblGPSINFO.setText("·卫星数：" + KCSportsApplication.gpsStars);
				break;

			case -2001:
				KCSportsApplication.myToast("异常", 0);
				break;

			case -2002:
				if (category.equals("rob_speak")) {
					KCSportsApplication.myToast("抢麦失败", 3000);
				} else {
					KCSportsApplication.myToast("释放麦序失败", 3000);
				}
				break;

			// "rob_speak" means the grab succeeded: TalkToTeamTask is scheduled to fire after 60
			// s, the user is unmuted, and every other athlete is told. For example, a grab at time
			// t is released automatically by message 9 at t + 60 s. Any other category is a
			// completed release, which mutes the user.
			case 2001:
				// 给组员们发送抢麦提醒
				if (category.equals("rob_speak")) {
					if (talkTimer == null) {
						talkTimer = new Timer();
					}
					// A TimerTask can be scheduled only once, so getTalkToTeamTask builds a new
					// one for each grab on the shared timer.
					Timer tem = talkTimer;
					TimerTask mytimeTask = getTalkToTeamTask();
					// 装载定时器
					tem.schedule(mytimeTask, talkTimerInterval, talkTimerInterval);

					sport_broadcast.setText("你已抢麦成功");
					speak.speakVoice("你已抢麦成功");
					VoiceUtils.muteMyself(false);
					isTalk = true;
					for (int i = 0; i < activityEntity.getJoinedAthlete()
							.size(); i++) {
						if (!activityEntity.getJoinedAthlete().get(i)
								.getAthleteName()
								.equals(KCSportsApplication.currentUserInfo
										.getUsername())) {

							KCSportsApplication.handleRequestFriendTextMessage(
									KCSportsApplication.currentUserInfo
											.getAthleteNick() + "抢到了麦",
									activityEntity.getJoinedAthlete().get(i)
											.getAthleteName(), "kcit_battle*",
									KCSportsApplication.currentUserInfo
											.getUsername());
						}
					}
				} else {
					sport_broadcast.setText("");
					speak.speakVoice("发言结束");
					VoiceUtils.muteMyself(true);
					timeInInavailable(talkToTeamTask);
					isTalk = false;
				}
				break;
			// Automatic release when the talk time runs out. iscaptain is recomputed locally,
			// shadowing the field, and the task is cancelled so it does not fire again.
			case 9:
				String iscaptain = "0";
				if (currentUser.getUsername().equals(teamLeader)) { // 如果是队长
																	// iscaptain=1
					iscaptain = "1";
				}
				new KCSportsApplication.ResMicVoiceSort(currentUser.getUserid(), iscaptain,Utils.getMD5(activityid, ""), handler).start();
				timeInInavailable(talkToTeamTask);
				break;
			case GET_ACTIVITY_STATUS:
				new getActivityStatus().start();
				break;
			case UPLOAD:
				new uploadMySportRecords().start();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Cancels only the task. The Timer thread stays alive for later grabs.
	 */
	private void timeInInavailable(TimerTask timer) {
		if (timer != null) {
			timer.cancel();
		}
	}

	private TalkToTeamTask talkToTeamTask;
	
	class TalkToTeamTask extends TimerTask {

		@Override
		public void run() {
			Message message = handler.obtainMessage(9);
			handler.sendMessage(message);
		}
	}

	private TalkToTeamTask getTalkToTeamTask() {
		talkToTeamTask = new TalkToTeamTask();
		return talkToTeamTask;
	}

	private boolean isTalk = false;

	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		// "SS" prints at least two digits of milliseconds, so 7 ms gives "07" and 345 ms gives
		// "345".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
		return "activity-" + dateFormat.format(date);
	}
ServiceConnection conn = new ServiceConnection() {// 创建serviceConnection
		
		// 服务解除的方法
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		// 绑定服务的方法
		// IBinder 类似遥控器
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Configures the service for this activity as a "team" sport, redraws the cached route
			// and starts recording. The duration is seeded from the record, and the first record
			// is sent or queued. It then installs the location, standby and progress listeners.
			sportID = "";
			mySportService = ((MySportService.MsgBinder) service).getService();
			mySportService.SetActivityId(activityid);
			mySportService.setSportType("team");
			loadMySavedActiveRoute(activityid);
			if (mySportService != null) {
				sportRecord = mySportService.startSport(currentSportCat, true);
				mSportDruation = (long) sportRecord.getRecord_Sport_Totaltime();
				sportID = sportRecord.getRecordId();
				sportRecord.setActivityId(activityid);
				sportRecord.setStatus("ready");
				sportRecord.setRecord_Sport_Lat(KCSportsApplication.currentLat);
				sportRecord.setRecord_Sport_Lng(KCSportsApplication.currentLng);
				sportRecord
						.setAddressInfo(KCSportsApplication.currentAddressInfo);
				// Sends the record at once when the network check passes; otherwise it queues the
				// record for the upload timer.
				if (KCSportsApplication.checkWhetherCanDownload()) {
					new updateTeamSportUserLocation(sportRecord).start();
				} else {
					if (myLocationToUpload != null) {
						myLocationToUpload.add(sportRecord);
					}
				}
			}

			mySportService.setLocationListener(new MySportService.getLocationListener() {

				@Override
				public void getLocation(BDLocation alocation) {
					// Later fixes go through the showRealtimeTrack filter. The first fix, or any
					// fix while route planning is active, is drawn directly. The map is centred on
					// it unless a route is active, and the fix is checked against pointList at
					// index constant. If the next point is nearer, constant advances. If the
					// nearer point is over 100 away, the replan prompt is shown once. For example,
					// constant = 2 with distances 150 and 120 prompts and advances to 3.
					if (alocation != null) {
						ll = new LatLng(alocation.getLatitude(),
								alocation.getLongitude());
						 // Also closes the route-planning dialog once a fix arrives.
						 progressDialog.dismiss();
						if (!isFirstLoc && !isGetRoute) {
							showRealtimeTrack(alocation);
						} else {
							if (!isGetRoute) {
								MapStatusUpdate u = MapStatusUpdateFactory
										.newLatLng(ll);
								mBaiduMap.animateMapStatus(u);
							}
							isFirstLoc = false;
							// 判断是否偏移路线
							if (constant < pointList.size()) {
								if (DistanceUtil.getDistance(
										pointList.get(constant), ll) > DistanceUtil.getDistance(pointList.get(constant + 1),
												ll)) {
									if (DistanceUtil
											.getDistance(pointList.get(constant + 1),
													ll) > 100
											&& isGetNewRoute) {
										IsGetNewRoute();
									}
									constant++;
								} else {
									if (DistanceUtil
											.getDistance(pointList.get(constant),
													ll) > 100
											&& isGetNewRoute) {
										IsGetNewRoute();
									}
								}
							}
							drawRealtimePoint(ll);
						}
					}
				}
			});
			mySportService.setOnStandByListener(new MySportService.OnStandByListener() {

				@Override
				public void onStandBy(SportRecordEntity rd) {
					// 待机状态的处理
					mSport = rd;
					// Distance is shown in thousands with three decimals, so 1534 shows as
					// "1.534". The labels change only after more than 5 points have been
					// collected.
					DecimalFormat df = new DecimalFormat();
					if (mypoints.size() > 5) {
						df.applyPattern("0.000");
						float dis = mSport.getRecord_Sport_Distance();
						sport_distance.setText(df.format(dis / 1000));
						rd.getRecord_Sport_Avaspeed();
						float curSpeed = rd.getRecord_Sport_CurrentSpeed();
						df.applyPattern("0.00");
						sport_speed.setText(df.format(curSpeed));
					}
					lblGPSINFO.setText("·卫星数：" + KCSportsApplication.gpsStars);

				}
			});

			mySportService.setOnProgressListener(new MySportService.OnProgressListener() {

				@Override
				public void onProgress(SportRecordEntity rd) {

					// A null record triggers only a team position download. Otherwise the point is
					// added, and the polyline options cover the whole list at 5 points and the
					// last two after that; size 8 uses indices 6 and 7. The labels are updated,
					// and the record is then sent or queued.
					if (mypoints != null) {
						if (rd == null) {
							new downloadTeamSportUserLocation().start();
						} else {
							LatLng point = new LatLng(
									rd.getRecord_Sport_Lat(), rd
											.getRecord_Sport_Lng());
							mypoints.add(point);
							if (mypoints.size() == 3) {
								points_tem = mypoints.subList(0,
										mypoints.size());
								showRealtimeTrack(location);
							} else if (mypoints.size() == 5) {
								points_tem = mypoints.subList(0,
										mypoints.size());
								options = new PolylineOptions()
										.color(0xAAFF0000).width(6)
										.points(points_tem);
							} else if (mypoints.size() > 5) {
								points_tem = mypoints.subList(
										mypoints.size() - 2, mypoints.size());
								options = new PolylineOptions()
										.color(0xAAFF0000).width(6)
										.points(points_tem);
							}
							mSport = rd;
							DecimalFormat df = new DecimalFormat();
							if (mypoints.size() > 5) {
								df.applyPattern("0.000");
								float dis = mSport.getRecord_Sport_Distance();
								sport_distance.setText(df.format(dis / 1000));
								rd.getRecord_Sport_Avaspeed();
								float curSpeed = rd
										.getRecord_Sport_CurrentSpeed();
								df.applyPattern("0.00");
								sport_speed.setText(df.format(curSpeed));
							}
							lblGPSINFO.setText("·卫星数："
									+ KCSportsApplication.gpsStars);
							sportRecord = rd;
							sportRecord.setActivityId(activityid);
							sportRecord.setStatus("runing");
							sportRecord
									.setAddressInfo(KCSportsApplication.currentAddressInfo);
							// NaN or infinite speeds are set to 0, so the record sent or cached
							// always carries finite numbers.
							if (Float.isNaN(sportRecord.getRecord_Sport_Avaspeed())
									|| Float.isInfinite(sportRecord
											.getRecord_Sport_Avaspeed())) {
								sportRecord.setRecord_Sport_Avaspeed(0);
							}
							if (Float
									.isNaN(sportRecord
											.getRecord_Sport_CurrentSpeed())
									|| Float.isInfinite(sportRecord
											.getRecord_Sport_CurrentSpeed())) {
								sportRecord.setRecord_Sport_CurrentSpeed(0);
							}
							if (KCSportsApplication.checkWhetherCanDownload()) {
								new updateTeamSportUserLocation(sportRecord)
										.start();
							} else {
								if (myLocationToUpload != null) {
									myLocationToUpload.add(sportRecord);
								}
							}

						}
					}
				}
			});
		}
	};

	// 是否首次定位
	private boolean isFirstLoc = true;

	private boolean isGetRoute = false;

	private int constant = 0;

	/**
	 * isGetNewRoute is cleared whichever button is pressed, so the deviation prompt appears at
	 * most once on this screen.
	 */
	private void IsGetNewRoute() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您已偏移路线,是否重新规划路线？");
		builder.setTitle("路线偏移");
		builder.setPositiveButton("重新规划",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StartRoutePlan();
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("按原规划",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
		isGetNewRoute = false;
	}

	private boolean isGetNewRoute = true;

	/**
	 * Clears the filtered track, sets start and end markers and starts a walking search.
	 * isGetRoute switches the location listener to draw every fix directly.
	 */
	private void StartRoutePlan() {
		progressDialog.setTitle("路线规划");
		  progressDialog.setMessage("正在规划路线请稍后。。");
		  progressDialog.show();
		if (pointList != null || pointList.size() > 0) {
			pointList.clear();
		}

		PlanNode stNode = PlanNode.withLocation(ll);
		StartOverlay = new MarkerOptions().position(ll).icon(StartBitmap)
				.zIndex(9);

		PlanNode enNode = PlanNode.withLocation(EndLL);
		EndOverlay = new MarkerOptions().position(EndLL).icon(EndBitmap)
				.zIndex(9);

		mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(
				enNode));
		isGetRoute = true;
	}

	private SensorManager sm = null;

	private PowerReceiver powerReceiver = new PowerReceiver();

	private List<LatLng> points_tem = new ArrayList<LatLng>();

	/**
	 * Raw points from the service's progress records, kept apart from the filtered pointList.
	 */
	private List<LatLng> mypoints = new ArrayList<LatLng>();

	private SportTeamOverlayManager teamManager = null;

	private String sportID = "";

	private String currentSportCat = "", currentSportCatName = "",
			currentSportCatImage = "";

	private String AthleteName = "";
	private String ActivityGroupId = "";

	private String activitytitle = "";

	private String joinedman = "";
	private ImageView activity_athleteimg;
	private TextView activity_athletename;
	private ImageView activity_athletesex;
	private ImageView activity_athletevip;
	private AlertDialog alertDialog;
	private ImageLoadingListener animateFirstListener = new StoryAdapter.AnimateFirstDisplayListener();
	private DisplayImageOptions options_round;

	/**
	 * Latest record from the service. The timer thread also writes its total time.
	 */
	private SportRecordEntity mSport = null;
	/**
	 * Intervals in milliseconds: a 1 s duration tick, a 10 s status poll while paused, a 60 s
	 * upload attempt and a 60 s talk limit.
	 */
	private final int timerInterval = 1000;
	private final int statusTimerInterval = 10000;
	private final int uploadTimerInterval = 60000;
	private final int talkTimerInterval = 60000;
	private SportRecordEntity sportRecord = null;
}
