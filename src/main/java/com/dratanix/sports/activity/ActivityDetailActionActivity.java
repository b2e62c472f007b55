/*
 * Shows an activity's details together with an invitation, recommendation, join or exit request,
 * and lets the user approve or refuse it. onCreate builds the image options and the static
 * MyHandler, then init reads the request from the intent into static fields, labels the two
 * buttons by role and hands this Runnable to a one-thread executor. run loads the activity detail
 * through KcService in the background and posts 2001 or -2001 to the handler, which closes the
 * progress dialog and fills the views through loadAdapter. Button clicks start an
 * AcceptFriendsRequest that carries the handler. A -2006 reply then sends notices, updates local
 * friend and group storage and closes the screen.
 */
package com.dratanix.sports.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.FriendEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcService;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.yuntongxun.storage.ConversationSqlManager;
import com.dratanix.sports.yuntongxun.storage.GroupMemberSqlManager;
import com.dratanix.sports.yuntongxun.storage.GroupSqlManager;
import com.dratanix.sports.yuntongxun.ui.group.GroupMemberService;
import com.dratanix.sports.yuntongxun.ui.meeting.VoiceMeetingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.utils.Log;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.meeting.ECMeeting;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 活动邀请加入处理界面
 */
public class ActivityDetailActionActivity extends BaseNormalActivity implements
		Runnable {

	private ImageView imgActivity;
	private TextView lblActivityTitle;
	private TextView lblActivityCat;
	private TextView lblActivityStatus;
	private TextView bntActivityJoinList;
	private TextView lblActivityTeamLeader_detail;
	private TextView lblActivityCharge_detail;
	private TextView lblActivityStartDateTime;
	private TextView lblActivityLocation;
	private TextView lblActivityEndJoinDateTime_detail;

	private ImageView imgIcon_invite;
	private RelativeLayout rtFriend_invite;
	private TextView lblAthletenick_invite;
	private TextView lblSex_invite;
	private TextView lblLevel_invite;
	private TextView lblTeamLeader_invite;
	private TextView lblVIP_invite;
	private TextView lblSportHistory_invite;
	private TextView lblFarFromMe_invite;

	private ActivityEntity activityDetail;

	/**
	 * Static and shared by every instance; MyHandler dismisses it on any message it receives,
	 * before it checks whether its activity still exists.
	 */
	public static ProgressDialog dialog;
	private static DisplayImageOptions options;
	/**
	 * These request parameters are static, so the click listeners and the static MyHandler can
	 * read them; opening a second instance overwrites them for the first.
	 */
	private static String activityid;
	private static String friendname;
	private static String request_role;
	private static String messager;
	/**
	 * Replaced by a fresh listener in each onCreate; the fade-in bookkeeping lives in the
	 * listener's static list, so replacing it does not reset which images have faded in.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Always points at the handler of the most recently created instance; onDestroy compares its
	 * weak reference with this to decide who may clear the statics.
	 */
	private static MyHandler ttsHandler;
	/**
	 * A single worker thread, so the one detail load submitted by init runs off the UI thread and
	 * never runs alongside another load from this instance.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(1);
	public KcService service = new KcServiceImpl();

	private ActivityDetailActionActivity mContext;

	private Button bntButton1;
	private Button bntButton2;
	private TextView lblMessager;

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitydetail_action_activity);
		mContext = this;

		// Shows ic_stub while loading, ic_empty for an empty URI and ic_error on failure, caches
		// in memory and on disk, and honours EXIF orientation; both thumbnails in loadAdapter use
		// it.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		animateFirstListener = new AnimateFirstDisplayListener();

		// Must exist before init, because init submits run and run posts to ttsHandler; creating
		// it here in onCreate ties it to the main thread's Looper, so handleMessage runs on the UI
		// thread.
		ttsHandler = new MyHandler(this);

		init();
	}

	protected void doStartMeetingActivity(ECMeeting meeting, String pass,
			boolean callin) {

		// Packs the meeting, the pass only when it is non-empty, and the call-in flag as extras
		// under the same key prefix before starting the voice meeting screen.
		Intent intent = new Intent(mContext, VoiceMeetingActivity.class);
		intent.putExtra("com.dratanix.sports.yuntongxun.Meeting", meeting);
		if (!TextUtils.isEmpty(pass)) {
			intent.putExtra("com.dratanix.sports.yuntongxun.Meeting_Pass", pass);
		}
		intent.putExtra("com.dratanix.sports.yuntongxun.Meeting_Join", callin);
		startActivity(intent);
	}

	/**
	 * 页面初始化
	 */
	private void init() {

		// activityid, friendname and request_role are reset first, so without an intent they
		// compare as empty instead of keeping an earlier instance's values.
		activityid = "";
		friendname = "";
		request_role = "";
		Intent intent = getIntent();
		if (intent != null) {
			// Each missing extra becomes an empty string, so the later equals checks on role and
			// messager are made against a non-null value.
			activityid = intent.getStringExtra("activityid") != null ? intent
					.getStringExtra("activityid") : "";
			friendname = intent.getStringExtra("friendname") != null ? intent
					.getStringExtra("friendname") : "";
			request_role = intent.getStringExtra("role") != null ? intent
					.getStringExtra("role") : "";
			messager = intent.getStringExtra("messager") != null ? intent
					.getStringExtra("messager") : "";

		}

		TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("活动加入审批");

		imgActivity = (ImageView) findViewById(R.id.imgActivity_detail);
		lblActivityTitle = (TextView) findViewById(R.id.lblActivityTitle_detail);
		lblActivityCat = (TextView) findViewById(R.id.lblActivityCat_detail);
		lblActivityStatus = (TextView) findViewById(R.id.lblActivityStatus_detail);
		bntActivityJoinList = (TextView) findViewById(R.id.bntActivityJoinList_detail);

		// Opens the join list for the same activityid the screen was started with; it does not
		// wait for the detail load.
		bntActivityJoinList.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						ActivityJoinListActivity.class);
				intent.putExtra("activityid", activityid);
				mContext.startActivity(intent);
			}
		});

		lblActivityTeamLeader_detail = (TextView) findViewById(R.id.lblActivityTeamLeader_detail);
		lblActivityCharge_detail = (TextView) findViewById(R.id.lblActivityCharge_detail);
		lblActivityEndJoinDateTime_detail = (TextView) findViewById(R.id.lblActivityEndJoinDateTime_detail);
		lblActivityStartDateTime = (TextView) findViewById(R.id.lblActivityStartDateTime_detail);
		lblActivityLocation = (TextView) findViewById(R.id.lblActivityLocation_detail);

		lblMessager = (TextView) findViewById(R.id.lblMessager);
		// The message label is shown only for a non-empty messager; otherwise it keeps whatever
		// visibility the layout gives it.
		if (!messager.equals("")) {
			lblMessager.setVisibility(View.VISIBLE);
			lblMessager.setText(messager);
		}

		imgIcon_invite = (ImageView) findViewById(R.id.imgIcon_invite);
		rtFriend_invite = (RelativeLayout) findViewById(R.id.rtFriend_invite);
		lblAthletenick_invite = (TextView) findViewById(R.id.lblAthletenick_invite);
		lblSex_invite = (TextView) findViewById(R.id.lblSex_invite);
		lblLevel_invite = (TextView) findViewById(R.id.lblLevel_invite);
		lblTeamLeader_invite = (TextView) findViewById(R.id.lblTeamLeader_invite);
		lblVIP_invite = (TextView) findViewById(R.id.lblVIP_invite);
		lblSportHistory_invite = (TextView) findViewById(R.id.lblSportHistory_invite);
		lblFarFromMe_invite = (TextView) findViewById(R.id.lblFarFromMe_invite);

		bntButton1 = (Button) findViewById(R.id.bntButton1);
		bntButton2 = (Button) findViewById(R.id.bntButton2);

		// The role picks the title and button labels; "teamleader" and any unrecognised role keep
		// the layout's own labels and the default title set just above.
		if (request_role.equals("requestinvate")) {
			mTitle.setText("活动推荐");
			bntButton1.setText("推荐给队长");
			bntButton2.setText("拒绝");
		} else if (request_role.equals("tuijian")) {
			mTitle.setText("活动推荐");
			bntButton1.setText("接受推荐");
			bntButton2.setText("拒绝");
		} else if (request_role.equals("exit")) {
			bntButton1.setText("同意退出");
			bntButton2.setText("拒绝退出");
		}

		// Turns the role into the action string sent to AcceptFriendsRequest, e.g. role "tuijian"
		// sends "tuijian_accept" for friendname; an unrecognised role waits for the detail and
		// then sends "accept" for the detail's athlete name instead of friendname.
		bntButton1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (request_role.equals("requestinvate")) {
					// The "requestinvate" branch recommends friendname and does nothing until a
					// detail with a non-empty id has loaded; "tuijian", "teamleader" and "exit"
					// name friendname too.
					if (activityDetail != null
							&& !activityDetail.getActivityId().equals("")) {
						new KCSportsApplication.AcceptFriendsRequest(
								friendname, "requestinvate_accept",
								ttsHandler, activityid).start();
					}
				} else if (request_role.equals("tuijian")) {
					new KCSportsApplication.AcceptFriendsRequest(friendname,
							"tuijian_accept", ttsHandler, activityid).start();
				} else if (request_role.equals("teamleader")) {
					new KCSportsApplication.AcceptFriendsRequest(friendname,
							"teamleader_accept", ttsHandler, activityid)
							.start();
				} else if (request_role.equals("exit")) {
					new KCSportsApplication.AcceptFriendsRequest(friendname,
							"teamleader_remove", ttsHandler, activityid)
							.start();
				} else if (activityDetail != null) {
					new KCSportsApplication.AcceptFriendsRequest(
							activityDetail.getAthleteName(), "accept",
							ttsHandler, activityid).start();
				}

			}
		});

		// Only "teamleader" has a reject action of its own; every other role, "exit" included,
		// sends "reject" for the detail's athlete name, and nothing happens before the detail has
		// loaded.
		bntButton2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (request_role.equals("teamleader")) {
					new KCSportsApplication.AcceptFriendsRequest(friendname,
							"teamleader_reject", ttsHandler, activityid)
							.start();
				} else if (activityDetail != null) {
					new KCSportsApplication.AcceptFriendsRequest(
							activityDetail.getAthleteName(), "reject",
							ttsHandler, activityid).start();
				}

			}
		});

		// Shown before the task is submitted so that the handler, which dismisses the static
		// dialog on any message, always finds it; it can also be cancelled by the user.
		dialog = ProgressDialog.show(mContext, "",
				getText(R.string.opt_loading));
		dialog.setCancelable(true);
		// Runs this instance's run method on the executor thread; its result reaches the UI only
		// through ttsHandler.
		executorService.submit(mContext);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The static fields are cleared here as well while this instance still owns the handler,
		// so a later message finds dialog null and skips the dismissal.
		boolean ownsStatics = ttsHandler != null && ttsHandler.mActivity.get() == this;
		// shutdown only stops new tasks; a load already running is not interrupted and still posts
		// to ttsHandler when it ends.
		executorService.shutdown();
		executorService = null;
		service = null;
		if (ownsStatics) {
			dialog = null;
		}

		imgActivity = null;
		lblActivityTitle = null;
		lblActivityCat = null;
		lblActivityStatus = null;
		bntActivityJoinList = null;
		lblActivityTeamLeader_detail = null;
		lblActivityCharge_detail = null;
		lblActivityStartDateTime = null;
		lblActivityLocation = null;
		lblActivityEndJoinDateTime_detail = null;
		activityDetail = null;
		if (ownsStatics) {
			activityid = null;
			friendname = null;
		}
		mContext = null;

		if (ownsStatics) {
			options = null;
			animateFirstListener = null;
		}

		bntButton1 = null;
		bntButton2 = null;
		if (ownsStatics) {
			ttsHandler = null;
		}

		imgIcon_invite = null;
		rtFriend_invite = null;
		lblAthletenick_invite = null;
		lblSex_invite = null;
		lblLevel_invite = null;
		lblTeamLeader_invite = null;
		lblVIP_invite = null;
		lblSportHistory_invite = null;
		lblFarFromMe_invite = null;

	}

	/**
	 * Finishes the screen, just as the back key does in onKeyDown.
	 */
	public void backClick(View v) {

		this.finish();

	}

	/**
	 * 返回按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first back-key press finishes the screen and consumes the event; repeats and other
		// keys go to the superclass, and a null event returns false without calling it.
		if (event != null) {

			if (event.getRepeatCount() == 0) {

				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:

					this.finish();

					return true;

				default:

					break;

				}
			}

			return super.onKeyDown(keyCode, event);

		}

		return false;
	}

	/**
	 * 显示图片动画
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener and every thread that
		 * completes a load; a URI fades in only the first time it is shown while the process
		 * lives.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of a thumbnail URL fades in over 500 ms and
				// records the URL, and later displays of that URL skip the animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void run() {
		try {
			// A stored user from the "myUserInfo" preferences selects the credentialed
			// accept/reject detail load with friendname; without one, the detail is loaded as
			// "guest". Any exception posts -2001 instead.
			SharedPreferences sp = this.getSharedPreferences("myUserInfo",
					Context.MODE_PRIVATE);
			UserEntity info = KCSportsApplication.getUserInfo(sp);

			if (info != null) {

				// activityDetail is written on the worker thread and read by the handler only
				// after the 2001 message is delivered on the main thread.
				activityDetail = service.loadAcceptRejectActivityDetail(
						info.getUsername(), info.getUserpwd(), activityid,
						friendname, 1);

				// 2001 is posted even when the service returns null; handleMessage checks for null
				// before calling loadAdapter.
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			} else {
				activityDetail = service.loadActivityDetail("guest", "guest",
						activityid, 1);
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the main thread from the 2001 message and fills the activity part, then the invite
	 * card for the first joined athlete; it reads request_role and currentUserInfo as well.
	 */
	private void loadAdapter() {

		if (activityDetail != null) {
			ImageLoader.getInstance().displayImage(
					activityDetail.getActivityThumb(), imgActivity, options,
					animateFirstListener);
			lblActivityTitle.setText(activityDetail.getActivityTitle());
			// The raw category code is shown first and replaced by its display name only when
			// map_sportCats knows the code.
			lblActivityCat.setText(activityDetail.getActivityCat());
			if (KCSportsApplication.map_sportCats.containsKey(activityDetail.getActivityCat())) {
				lblActivityCat.setText(KCSportsApplication.map_sportCats
						.get(activityDetail.getActivityCat()).getCatName());
			}
			// Allowed count comes first, then joined count: 10 allowed and 3 joined shows "10/3
			// 人参与".
			bntActivityJoinList.setText(activityDetail.getActivityAllowMans()
					+ "/" + activityDetail.getActivityJoinedMans() + " 人参与");

			lblActivityStartDateTime.setText("时间："
					+ FunctionUtil.getFormatDate(
							activityDetail.getActivityStartDate(),
							"MM.dd HH:mm")
					+ " - "
					+ FunctionUtil.getFormatDate(
							activityDetail.getActivityEndDate(), "MM.dd HH:mm"));

			lblActivityEndJoinDateTime_detail.setText("报名截止时间："
					+ FunctionUtil.getFormatDate(
							activityDetail.getActivityEndJoinDate(),
							"MM.dd HH:mm"));

			lblActivityLocation
					.setText("地点：" + activityDetail.getActivityLocation());

			// The four named statuses map straight to a label. For any other status the label
			// comes from CompairNow on three dates: a positive gap for the join deadline, start
			// and end gives one label; positive deadline and start but not end gives another; a
			// positive deadline alone gives a third; otherwise the registration label is shown.
			if (activityDetail.getActivityStatus().equals("started")) {
				lblActivityStatus.setText("活动正在进行中");
			} else if (activityDetail.getActivityStatus().equals("sign")) {
				lblActivityStatus.setText("正在签名中");
			} else if (activityDetail.getActivityStatus().equals("locklist")) {
				lblActivityStatus.setText("列表已锁定");
			} else if (activityDetail.getActivityStatus().equals("finished")) {
				lblActivityStatus.setText("活动已结束");
			} else {
				long timeGap = FunctionUtil.CompairNow(activityDetail
						.getActivityEndJoinDate());// 报名截止时间
				if (timeGap > 0) {
					long timeGap_Start = FunctionUtil.CompairNow(activityDetail
							.getActivityStartDate());// 活动开始时间
					if (timeGap_Start > 0) {
						long timeGap_End = FunctionUtil
								.CompairNow(activityDetail.getActivityEndDate());// 活动结束时间
						if (timeGap_End > 0) {
							lblActivityStatus.setText("活动已经结束");
						} else {
							lblActivityStatus.setText("活动正在进行中");
						}

					} else {
						lblActivityStatus.setText("活动统筹中");
					}
				} else {
					lblActivityStatus.setText("正在报名中");
				}
			}

			// The team leader, charge and whole invite card are filled only when at least one
			// joined athlete exists; element 0 is the athlete the card describes.
			if (activityDetail.getJoinedAthlete().size() > 0) {

				lblActivityTeamLeader_detail.setText("队长："
						+ activityDetail.getAthletenick());

				// A charge of exactly zero shows the free label; any other value is shown as "￥"
				// plus its text form plus "元/人".
				if (activityDetail.getActivityCharge() == 0) {
					lblActivityCharge_detail.setText("免费");
				} else {
					lblActivityCharge_detail.setText("￥"
							+ String.valueOf(activityDetail
									.getActivityCharge()) + "元/人");
				}

				lblAthletenick_invite.setText(activityDetail.getJoinedAthlete()
						.get(0).getAthleteNick());
				// Only "男" or "Male" gives the male badge; any other value, including an empty
				// one, gives the female badge.
				if (activityDetail.getJoinedAthlete().get(0).getAthleteSex()
						.equals("男")
						|| activityDetail.getJoinedAthlete().get(0)
								.getAthleteSex().equals("Male")) {
					lblSex_invite.setBackgroundResource(R.drawable.male);
				} else {
					lblSex_invite.setBackgroundResource(R.drawable.female);
				}
				// The VIP label is shown with its name only for a code found in map_sportVIPs;
				// otherwise it is hidden and cleared.
				if (KCSportsApplication.map_sportVIPs
						.containsKey(activityDetail.getJoinedAthlete().get(0)
								.getAthleteVip())) {
					lblVIP_invite.setVisibility(View.VISIBLE);
					lblVIP_invite.setText(KCSportsApplication.map_sportVIPs
							.get(activityDetail.getJoinedAthlete().get(0)
									.getAthleteVip()).getVIPName());
				} else {
					lblVIP_invite.setVisibility(View.GONE);
					lblVIP_invite.setText("");
				}
				// A known role sets its name and picks the drawable named "round_" plus the role's
				// css value, looked up by name in the com.dratanix.sports package; if that css
				// were "captain", round_captain would be used. Unknown roles get round_athlete.
				if (KCSportsApplication.map_sportRoles
						.containsKey(activityDetail.getJoinedAthlete().get(0)
								.getAthleteRole())) {
					lblTeamLeader_invite
							.setText(KCSportsApplication.map_sportRoles
									.get(activityDetail.getJoinedAthlete()
											.get(0).getAthleteRole())
									.getRoleName());

					imgIcon_invite
							.setBackgroundResource(mContext
									.getResources()
									.getIdentifier(
											"round_"
													+ KCSportsApplication.map_sportRoles
															.get(activityDetail
																	.getJoinedAthlete()
																	.get(0)
																	.getAthleteRole())
															.getRoleCss(),
											"drawable", "com.dratanix.sports"));
				} else {
					imgIcon_invite
							.setBackgroundResource(mContext.getResources()
									.getIdentifier("round_athlete", "drawable",
											"com.dratanix.sports"));
				}

				// Levels missing from map_sportLevels fall back to the text "Lv1" rather than
				// leaving the layout's text.
				if (KCSportsApplication.map_sportLevels
						.containsKey(activityDetail.getJoinedAthlete().get(0)
								.getAthleteLevel())) {
					lblLevel_invite
							.setText(KCSportsApplication.map_sportLevels
									.get(activityDetail.getJoinedAthlete()
											.get(0).getAthleteLevel())
									.getLevelName());
				} else {
					lblLevel_invite.setText("Lv1");
				}

				// History is shown only when the last sport date is non-null and non-empty, as
				// date, category and distance followed by " 公里".
				if (activityDetail.getJoinedAthlete().get(0)
						.getLastSportDate() != null
						&& !activityDetail.getJoinedAthlete().get(0)
								.getLastSportDate().equals("")) {
					lblSportHistory_invite.setText(activityDetail
							.getJoinedAthlete().get(0).getLastSportDate()
							+ " "
							+ activityDetail.getJoinedAthlete().get(0)
									.getLastCat()
							+ " "
							+ activityDetail.getJoinedAthlete().get(0)
									.getLastSportDistance() + " 公里");
				} else {
					lblSportHistory_invite.setText("这家伙还没有去锻炼");
				}

				// Distance from the device's current position to the athlete's stored coordinates,
				// narrowed to float and formatted with the "0.000" pattern by ToKMText.
				double l = FunctionUtil
						.computeDistance(
								KCSportsApplication.currentLat,
								KCSportsApplication.currentLng,
								activityDetail.getJoinedAthlete().get(0)
										.getLat(),
								activityDetail.getJoinedAthlete().get(0)
										.getLng());

				String leaveMe = FunctionUtil.ToKMText((float) l, "0.000");
				lblFarFromMe_invite.setText("与我距离 ：" + leaveMe);

				// For "requestinvate", the button is relabelled only when the current user is the
				// activity's team leader, which needs a non-empty leader name in the detail.
				if (request_role.equals("requestinvate")
						&& activityDetail.getTeamLeader() != null
						&& activityDetail.getTeamLeader().getAthleteName() != null
						&& !activityDetail.getTeamLeader().getAthleteName()
								.equals("")) {

					if (KCSportsApplication.currentUserInfo.getUsername()
							.equals(activityDetail.getTeamLeader()
									.getAthleteName())) {
						bntButton1.setText("加好友并批准加入活动");
					}

				}

				// The athlete photo is loaded as the image while the role ring set above stays as
				// the background.
				ImageLoader.getInstance().displayImage(
						activityDetail.getJoinedAthlete().get(0)
								.getAthleteImage(), imgIcon_invite, options,
						animateFirstListener);

				// A tap opens the athlete's profile through the main activity, except when the
				// athlete is the logged-in user or no user is logged in.
				imgIcon_invite.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if (KCSportsApplication.currentUserInfo != null
								&& !KCSportsApplication.currentUserInfo
										.getUsername()
										.equals(activityDetail
												.getJoinedAthlete().get(0)
												.getAthleteName())) {
							KCSportsApplication.mainActivity
									.showAthleteInfoActivity(activityDetail
											.getJoinedAthlete().get(0)
											.getAthleteName(), false);
						}
					}
				});

				// Chat opens only when the athlete is in the local friend cache; otherwise a toast
				// asks the user to add them as a friend first.
				rtFriend_invite.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if (KCSportsApplication.currentUserInfo != null
								&& !KCSportsApplication.currentUserInfo
										.getUsername()
										.equals(activityDetail
												.getJoinedAthlete().get(0)
												.getAthleteName())) {
							if (KCSportsApplication.cacheDbAgent
									.existFriend(activityDetail
											.getJoinedAthlete().get(0)
											.getAthleteName())) {
								// 转到聊天框
								KCSportsAppManager.startChattingAction(
										mContext, activityDetail
												.getJoinedAthlete().get(0)
												.getAthleteName(),
										activityDetail.getJoinedAthlete()
												.get(0).getAthleteName());
							} else {
								KCSportsApplication.myToast(
										"你们还不是朋友，先申请加为好友才能进行聊天。", 3000);
							}
						}
					}
				});

			}

		}

	}

	/**
	 * Static with a weak reference, so queued messages do not keep a destroyed screen alive; when
	 * the reference is gone, handleMessage still dismisses the static dialog and then returns.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ActivityDetailActionActivity> mActivity;

		MyHandler(ActivityDetailActionActivity activity) {
			mActivity = new WeakReference<ActivityDetailActionActivity>(
					activity);
		}

		public void handleMessage(Message msg) {
			ActivityDetailActionActivity theActivity = mActivity.get();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (theActivity == null) {
				return;
			}

			switch (msg.what) {

			// A null detail from the service just closes the dialog, leaving the views unfilled
			// and showing no error.
			case 2001:
				if (theActivity.activityDetail != null) {
					theActivity.loadAdapter();
				}

				return;
			case -2001:
				KCSportsApplication.myToast("出错了", Toast.LENGTH_SHORT);

				return;

			// msg.obj holds one of the action strings passed to AcceptFriendsRequest. Any
			// non-empty action ends by marking friendname's conversation read and finishing the
			// screen, even when the detail is null or no branch matches.
			case -2006:
				String action = (String) msg.obj;

				if (action != null && !action.equals("")) {
					String to = "";
					if (theActivity.activityDetail == null) {
						// Without a loaded detail there is nothing to build a notice from.
					} else if (action.equals("tuijian_accept")) {
						// When the detail names a team leader, the leader gets a "kcit_req*" plus
						// activityid message about the recommendation; the first joined athlete is
						// then told from systemMsmUser whether or not a leader was found.
						if (theActivity.activityDetail.getTeamLeader() != null
								&& theActivity.activityDetail.getTeamLeader()
										.getAthleteName() != null
								&& !theActivity.activityDetail.getTeamLeader()
										.getAthleteName().equals("")) {
							to = theActivity.activityDetail.getJoinedAthlete()
									.get(0).getAthleteNick()
									+ " 推荐了 "
									+ KCSportsApplication.currentUserInfo
											.getAthleteNick() + " 参加 "
									+ theActivity.activityDetail
											.getActivityTitle() + " 的活动";

							KCSportsApplication.handleRequestFriendTextMessage(
									to,
									theActivity.activityDetail.getTeamLeader()
											.getAthleteName(), "kcit_req*"
											+ activityid, "");
						}

						to = KCSportsApplication.currentUserInfo
								.getAthleteNick()
								+ " 接受你的推荐，参加 "
								+ theActivity.activityDetail.getActivityTitle()
								+ " 的活动";

						KCSportsApplication.handleRequestFriendTextMessage(to,
								theActivity.activityDetail.getJoinedAthlete()
										.get(0).getAthleteName(), "",
								KCSportsApplication.systemMsmUser);

					} else if (action.equals("requestinvate_accept")) {
						// The leader's message carries the first joined athlete as name and nick
						// joined by "∽" in its last argument, unlike tuijian_accept, which passes
						// an empty string there.
						if (theActivity.activityDetail.getTeamLeader() != null
								&& theActivity.activityDetail.getTeamLeader()
										.getAthleteName() != null
								&& !theActivity.activityDetail.getTeamLeader()
										.getAthleteName().equals("")) {
							to = KCSportsApplication.currentUserInfo
									.getAthleteNick()
									+ " 推荐  "
									+ friendname
									+ " 参加 "
									+ theActivity.activityDetail
											.getActivityTitle() + " 的活动";

							KCSportsApplication.handleRequestFriendTextMessage(
									to,
									theActivity.activityDetail.getTeamLeader()
											.getAthleteName(),
									"kcit_req*" + activityid,
									theActivity.activityDetail
											.getJoinedAthlete().get(0)
											.getAthleteName()
											+ "∽"
											+ theActivity.activityDetail
													.getJoinedAthlete().get(0)
													.getAthleteNick());
						}

						to = KCSportsApplication.currentUserInfo
								.getAthleteNick()
								+ " 加你为好友，并已推荐你参加 "
								+ theActivity.activityDetail.getActivityTitle()
								+ " 的活动";

						KCSportsApplication.handleRequestFriendTextMessage(to,
								theActivity.activityDetail.getJoinedAthlete()
										.get(0).getAthleteName(), "",
								KCSportsApplication.systemMsmUser);

					} else if (action.equals("teamleader_reject")) {

						// Without a friendname nothing is sent; otherwise the applicant gets a
						// "kcit_reject*" plus activityid message.
						if (friendname != null && !friendname.equals("")) {
							to = "我拒绝你的申请，你不可以参加活动 "
									+ theActivity.activityDetail
											.getActivityTitle();

							KCSportsApplication.handleRequestFriendTextMessage(
									to, friendname, "kcit_reject*" + activityid,
									KCSportsApplication.systemMsmUser);

						}

					} else if (action.equals("teamleader_accept")) {

						// The applicant is cached locally as a friend with id "0", told with
						// "kcit_accept*" plus activityid, then pulled into the activity's group
						// with FORCE_PULL.
						if (friendname != null && !friendname.equals("")) {

							FriendEntity f = new FriendEntity();
							f.setFriendId("0");
							f.setFriendName(friendname);
							KCSportsApplication.cacheDbAgent.insertFriend(f);

							to = "我接受邀请你的申请，你可以参加活动 "
									+ theActivity.activityDetail
											.getActivityTitle();

							KCSportsApplication.handleRequestFriendTextMessage(
									to, friendname, "kcit_accept*" + activityid,
									KCSportsApplication.systemMsmUser);

							String[] selectUser = new String[1];
							selectUser[0] = friendname;

							GroupMemberService
									.inviteMembers(theActivity.activityDetail
											.getActivityGroupId(), "",
											ECGroupManager.InvitationMode.FORCE_PULL,
											selectUser);
						}
					} else if (action.equals("accept")) {
						// Caches friendname as a friend, tells the inviter (the detail's athlete
						// name) with "kcit_accept*" plus activityid, then asks the server to let
						// the current user join the activity group.
						FriendEntity f = new FriendEntity();
						f.setFriendId("0");
						f.setFriendName(friendname);
						KCSportsApplication.cacheDbAgent.insertFriend(f);

						to = "我接受邀请你的邀请，参加活动 "
								+ theActivity.activityDetail.getActivityTitle();

						KCSportsApplication.handleRequestFriendTextMessage(to,
								theActivity.activityDetail.getAthleteName(),
								"kcit_accept*" + activityid,
								KCSportsApplication.systemMsmUser);

						final String gName = theActivity.activityDetail
								.getActivityTitle();

						String groupId = theActivity.activityDetail
								.getActivityGroupId();

						String declare = to + "加入活动"
								+ theActivity.activityDetail
										.getActivityTitle() + "群组";

						final String owner = theActivity.activityDetail
								.getAthleteId();

						ECGroupManager groupManager = ECDevice
								.getECGroupManager();

						// gName and owner are final copies taken before the call, so the callback
						// does not read activityDetail again.
						groupManager.joinGroup(groupId, declare,
								new ECGroupManager.OnJoinGroupListener() {

									public void onJoinGroupComplete(
											ECError error, String groupId) {

										// Only error codes 200 and 590017 lead to the local write
										// of the group row and of the current user as its single
										// member; any other code leaves local storage untouched.
										if (200 == error.errorCode
												|| 590017 == error.errorCode) {
											String[] selectUser = new String[1];
											selectUser[0] = KCSportsApplication.currentUserInfo
													.getUsername();

											ECGroup group = new ECGroup();
											group.setGroupId(groupId);
											group.setName(gName);
											group.setDeclare("欢迎加入 " + gName
													+ " 活动群");
											group.setScope(ECGroup.Scope.NORMAL);
											group.setPermission(ECGroup.Permission.NONE);
											group.setOwner(owner);
											group.setIsDiscuss(false);

											GroupSqlManager.insertGroup(
													group, true, false,
													false);

											GroupMemberSqlManager
													.insertGroupMembers(
															groupId,
															selectUser);

											Log.v("joined", "joined");
										}

									}
								});

					} else if (action.equals("reject")) {
						// The inviter, the detail's athlete name, gets a "kcit_reject*" plus
						// activityid message from systemMsmUser.
						to = "我拒绝邀请你的邀请，不参加活动 "
								+ theActivity.activityDetail.getActivityTitle();

						KCSportsApplication.handleRequestFriendTextMessage(to,
								theActivity.activityDetail.getAthleteName(),
								"kcit_reject*" + activityid,
								KCSportsApplication.systemMsmUser);
					} else if (action.equals("exit")) {
						// Notifies the team leader with "kcit_exit*" plus activityid; unlike the
						// branches above, getTeamLeader is not checked for null here.
						to = "同意"
								+ KCSportsApplication.currentUserInfo
										.getAthleteNick() + "退出"
								+ theActivity.activityDetail.getActivityTitle()
								+ "活动";

						KCSportsApplication.handleRequestFriendTextMessage(to,
								theActivity.activityDetail.getTeamLeader()
										.getAthleteName(), "kcit_exit*"
										+ activityid,
								KCSportsApplication.systemMsmUser);

					} else if (action.equals("request")) {

						// The detail's athlete gets a "kcit_req*" plus activityid message, with
						// friendname as the last argument rather than systemMsmUser.
						to = KCSportsApplication.systemMsmUser
								+ "推荐了我参加你的“"
								+ theActivity.activityDetail.getActivityTitle()
								+ "”活动";

						KCSportsApplication.handleRequestFriendTextMessage(to,
								theActivity.activityDetail.getAthleteName(),
								"kcit_req*" + activityid, friendname);

					}

					// Runs after whichever branch was taken, including none, so the conversation
					// with friendname is marked read before the screen closes.
					ConversationSqlManager
							.setChattingSessionUserDatraRead(friendname);

					theActivity.finish();
				}

				return;

			default:
				break;
			}
		}
	}

}
