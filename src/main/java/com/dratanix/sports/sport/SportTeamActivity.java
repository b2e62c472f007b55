/*
 * Shows one team sport activity and takes the user from sign-in to the start of tracking. init
 * wires the buttons and submits the activity itself to executorService, so run() loads the
 * activity detail off the UI thread and posts 2001 to the static MyHandler, which fills the views
 * through LoadTeamSportDetail. The start and confirm buttons launch updateActivityStatus or
 * getActivityStatus threads; these write the static activityStatus and post a result code back to
 * the same handler, which then sends sign notices, starts a 30 s polling Timer or opens the GPS
 * check. When the GPS check reports OK, a countdown driven by delayed GPS_OK messages ends in
 * StartSport, which opens the running screen and closes this one. activityDetail, activityStatus
 * and ttsHandler are static, so the worker threads share them, and a new instance replaces them
 * when it creates its handler or loads its detail.
 */
package com.dratanix.sports.sport;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.activity.ActivityJoinListRuningActivity;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.yuntongxun.ui.meeting.VoiceMeetingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.meeting.ECMeeting;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Runnable so that init can submit the activity itself to executorService; run() then
 * loads the activity detail on a worker thread, and the UI is updated only through messages to
 * ttsHandler.
 */
public class SportTeamActivity extends BaseNormalActivity implements Runnable {

    /**
     * Message code for one countdown tick. The handler reposts it every 1000 ms while count is
     * above 1, so it must not clash with the server result codes handled in the same switch.
     */
    private final static int GPS_OK = 99;
    /**
     * Registered in onCreate for the start-sport action; the StartSport receiver it holds has an
     * empty onReceive, so that broadcast changes nothing on this screen.
     */
    private BroadcastReceiver receiver;
    private ImageView image_count;
    private Animation animation;
    /**
     * Countdown value, reset to 3 each time the GPS check reports OK. Traced through GPS_OK: 3 > 1
     * so it drops to 2 and shows two; 2 > 1 so it drops to 1 and shows one; at 1 the countdown
     * stops and StartSport runs, about three seconds after OK.
     */
    private int count = 3;
    /**
     * Starts as "0", is replaced in init by the intent extra ("" when absent), and is replaced
     * again by the loaded detail's id in LoadTeamSportDetail. run() uses it for the load and the
     * exit request uses it in its payload.
     */
    private String activityid = "0";
    // 服务器活动状态
    private static String activityStatus = "";
    // 定时查询活动状态
    private Timer activityStatusTimer;
    private Button bnt_start_team;
    private TextView lbl_Athletenick_teamleader;
    private TextView lblActivityTitle_team;
    private TextView lblActivityCat_team;
    private TextView lblActivityStatus_team;
    /**
     * A TextView used as a button; it shows the allowed/joined counts and opens the join list.
     */
    private TextView bntActivityJoinList_team;
    private TextView lblActivityStartDateTime_team;
    private TextView lblActivityLocation_team;
    private TextView lblActivityDetail_detail_team;
    private Button bntConfirmList;
    private ImageView imgActivity_team;
    private LinearLayout llCountTime;
    private RelativeLayout rl_team_sport;
    private ImageView imgSportMeeting;
    private ImageView imgSportCamera;
    private ImageView imgSportMsg;
    private ImageView imgSportSetting;

    /**
     * Same object as this; kept as a field so init can submit it as the Runnable for the detail
     * load.
     */
    private SportTeamActivity mCtx;

    /**
     * Rebuilt in every onCreate; draws images through CircleBitmapDisplayer, which the plain
     * options below do not.
     */
    private static DisplayImageOptions options_round;
    private static DisplayImageOptions options;

    /**
     * Callback with a single logout method; an instance is stored through setLogoutListener.
     */
    public interface LogoutListener {
        void logout();
    }

    private SportTeamActivity.LogoutListener logoutListener;

    public void setLogoutListener(SportTeamActivity.LogoutListener listener) {
        this.logoutListener = listener;
    }

    /**
     * Kept in a field so the negative button's listener can reach the dialog it belongs to.
     */
    private AlertDialog alertDialog;
    /**
     * Created on the first GPS check and reused afterwards; its dismiss override also stops and
     * clears the checking view.
     */
    private PopupWindow popupWindow;
    /**
     * Recreated on each GPS check and set back to null when the popup is dismissed.
     */
    private SportGPSCheckingView sportGPSCheckingView = null;

    /**
     * Written by run() on a worker thread and read by the handler, the click listeners and the
     * timer task; it stays null until the first load returns.
     */
    private static ActivityEntity activityDetail;
    /**
     * Static so the static worker thread classes can post results back to the UI thread; onCreate
     * replaces it with a handler that holds this instance weakly.
     */
    private static MyHandler ttsHandler;
    /**
     * One listener shared by all instances, so the fade-in happens once per image URI for the
     * whole process.
     */
    private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The order matters here: the layout must be set before init calls findViewById, and
     * ttsHandler must exist before init submits run(), because run() posts its result to that
     * handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sport_team_sport);
        // mContext is the base class field that checkGPS and the click listeners use as their
        // Context.
        mContext = this;

        ttsHandler = new MyHandler(this);
        mCtx = this;
        // Both option sets show the same placeholder, empty and error drawables and cache in
        // memory and on disk; considerExifParams lets the loader apply photo orientation from EXIF
        // data.
        options_round = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub) // resource
                // or
                // drawable
                .showImageForEmptyUri(R.drawable.ic_empty). // resource or
                // drawable
                showImageOnFail(R.drawable.ic_error) // resource or
                // drawable
                .cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).considerExifParams(true)
                .build();

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub) // resource
                // or
                // drawable
                .showImageForEmptyUri(R.drawable.ic_empty). // resource or
                // drawable
                showImageOnFail(R.drawable.ic_error) // resource or
                // drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // The receiver listens for the start-sport broadcast for as long as it stays registered.
        receiver = new StartSport();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kaichuang.sport.startsport");
        registerReceiver(receiver, filter);

        // Called last, so the options, the handler and the receiver already exist when the
        // listeners and the background load start.
        init();
    }

    /**
     * Shows the GPS checking popup when the GPS provider is enabled; otherwise it asks the user to
     * open the location settings. Only an "OK" value from the checking view starts the countdown
     * that leads to StartSport.
     */
    private void checkGPS() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean hasGPSDevice = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (hasGPSDevice) {

            // Each call drops the previous checking view and builds a fresh one with its own
            // return listener.
            sportGPSCheckingView = null;
            sportGPSCheckingView = new SportGPSCheckingView(mContext);
            sportGPSCheckingView.setOnGPSReturnListener(new SportGPSCheckingView.OnGPSReturnListener() {

                @Override
                public void getValue(String value) {
                    // The popup is closed for any returned value; any value other than "OK" only
                    // closes it and starts nothing.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (value.equals("OK")) {
                        // count is reset here so a second countdown starts from 3 again; the first
                        // GPS_OK tick is posted one second later.
                        count = 3;
                        llCountTime.setVisibility(View.VISIBLE);
                        image_count.startAnimation(animation);
                        Message msg = ttsHandler.obtainMessage(GPS_OK);
                        ttsHandler.sendMessageDelayed(msg, 1000);

                    }
                }
            });

            // The popup is built once with a dismiss override that flags the checking view to
            // stop, clears the field and hides the main activity's blocking background. On later
            // calls an open popup is closed; a closed one is shown again centred over the start
            // button.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(sportGPSCheckingView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false) {
                    @Override
                    public void dismiss() {
                        sportGPSCheckingView.isStop = true;
                        sportGPSCheckingView = null;
                        KCSportsApplication.mainActivity.setBlockBackground(View.GONE);
                        super.dismiss();
                    }
                };
                // A transparent background is set so that the PopupWindow handles touches outside
                // its content, which it needs together with setOutsideTouchable.
                ColorDrawable cd = new ColorDrawable(0);
                popupWindow.setBackgroundDrawable(cd);
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(bnt_start_team, Gravity.CENTER, 0, 0);
                // The blocking background on the main activity is shown together with the popup
                // and hidden again in the dismiss override.
                KCSportsApplication.mainActivity.setBlockBackground(View.VISIBLE);
            } else if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    KCSportsApplication.mainActivity.setBlockBackground(View.VISIBLE);
                    popupWindow.showAtLocation(bnt_start_team, Gravity.CENTER, 0, 0);
                }
            }
        } else {
            // GPS is off: a dialog offers to open the system location settings or to cancel.
            alertDialog = new AlertDialog.Builder(mContext).setTitle("").setMessage("GPS还没有开启，要开启吗？")
                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                // Tries the location source settings first; if no activity handles
                                // that action, it falls back to the general settings screen, and a
                                // failure there is ignored.
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                intent.setAction(Settings.ACTION_SETTINGS);
                                try {
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the dialog that alertDialog holds when the user declines.
                            alertDialog.cancel();
                            alertDialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Stops the status polling so that no more getActivityStatus threads start, then opens
     * SportActivitySportActivity with the activity's fields and finishes this screen.
     */
    private void StartSport() {
        if (activityStatusTimer != null) {
            // purge removes cancelled tasks from the timer queue; cancel stops all further runs,
            // and clearing the field lets the -2008 case start a new timer later.
            activityStatusTimer.purge();
            activityStatusTimer.cancel();
            activityStatusTimer = null;
        }

        Intent enterRunningIntent = new Intent(this, SportActivitySportActivity.class);
        enterRunningIntent.putExtra("activitycat", activityDetail.getActivityCat());
        enterRunningIntent.putExtra("activityid", activityDetail.getActivityId());
        enterRunningIntent.putExtra("activitytitle", activityDetail.getActivityTitle());
        enterRunningIntent.putExtra("joinedman", String.valueOf(activityDetail.getActivityJoinedMans()));
        enterRunningIntent.putExtra("activirtJoinAthlete", activityDetail);
        enterRunningIntent.putExtra("MeetingId", activityDetail.getActivityMeetingId());
        enterRunningIntent.putExtra("AthleteName", activityDetail.getAthleteName());
        enterRunningIntent.putExtra("ActivityGroupId", activityDetail.getActivityGroupId());
        enterRunningIntent.putExtra("activityOwner", activityDetail.getTeamLeader().getAthleteName());
        // The extra is "teamleader" only when the current username equals the team leader's
        // athlete name; every other user gets an empty string.
        String teamleader = "";
        if (activityDetail.getTeamLeader().getAthleteName().equals(KCSportsApplication.currentUserInfo.getUsername())) {
            teamleader = "teamleader";
        }
        enterRunningIntent.putExtra("teamleader", teamleader);
        startActivityForResult(enterRunningIntent, 1009);
        finish();
    }

    /**
     * Reads the activity id, finds the views, attaches every click listener and then submits mCtx
     * to executorService so the detail loads in the background. Views are filled only later, when
     * 2001 arrives.
     */
    private void init() {

        Intent intent = getIntent();
        if (intent != null) {

            // A missing extra becomes "", which run() still passes to the service as the activity
            // id.
            activityid = intent.getStringExtra("activityid") == null ? "" : intent.getStringExtra("activityid");
        }
        // The same Animation object is restarted on every countdown tick by big() and the GPS_OK
        // case.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.count_down_exit);
        imgActivity_team = (ImageView) findViewById(R.id.imgActivity_team);
        lblActivityTitle_team = (TextView) findViewById(R.id.lblActivityTitle_team);
        lblActivityCat_team = (TextView) findViewById(R.id.lblActivityCat_team);
        lblActivityStatus_team = (TextView) findViewById(R.id.lblActivityStatus_team);

        bntActivityJoinList_team = (TextView) findViewById(R.id.bntActivityJoinList_team);
        bntActivityJoinList_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the join list with the id, the title and the team leader's name, under
                // request code 1009.
                Intent activirtJoinIntent = new Intent(mContext, ActivityJoinListRuningActivity.class);
                activirtJoinIntent.putExtra("activityid", activityDetail.getActivityId());
                activirtJoinIntent.putExtra("activitytitle", activityDetail.getActivityTitle());
                activirtJoinIntent.putExtra("teamleader", activityDetail.getTeamLeader().getAthleteName());
                startActivityForResult(activirtJoinIntent, 1009);
            }
        });

        llCountTime = (LinearLayout) findViewById(R.id.llCountTime);
        image_count = (ImageView) findViewById(R.id.image_count);
        lblActivityStartDateTime_team = (TextView) findViewById(R.id.lblActivityStartDateTime_team);
        lblActivityLocation_team = (TextView) findViewById(R.id.lblActivityLocation_team);
        lblActivityDetail_detail_team = (TextView) findViewById(R.id.lblActivityDetail_detail_team);

        // Lets the activity description scroll inside its own TextView.
        lblActivityDetail_detail_team.setMovementMethod(new ScrollingMovementMethod());

        bntConfirmList = (Button) findViewById(R.id.bntConfirmList);
        bntConfirmList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoadTeamSportDetail tags the button "Notify" for the team leader and "exit" for
                // everyone else. For the leader it sets the server status to "sign", and the -2007
                // reply then sends a sign notice to the joined athletes.
                if (bntConfirmList.getTag().equals("Notify")) {
                    updateActivityStatus updateactivitystatus = new updateActivityStatus(
                            activityDetail.getActivityId(), "sign", ttsHandler);
                    updateactivitystatus.start();
                } else {
                    if (KCSportsApplication.currentUserInfo != null
                            && KCSportsApplication.currentUserInfo.isLoginState()) {
                        // A member's exit request goes to the team leader as a text message with
                        // the payload "kcit_exit*" plus the activity id, after which the screen
                        // closes; nothing happens if no user is logged in.
                        String tips = KCSportsApplication.currentUserInfo.getAthleteNick() + "申请退出"
                                + activityDetail.getActivityTitle();
                        KCSportsApplication.handleRequestFriendTextMessage(tips.trim(), activityDetail.getTeamLeader()
                                .getAthleteName(), "kcit_exit*" + activityid, "");
                        finish();

                    }
                }
            }
        });
        rl_team_sport = (RelativeLayout) findViewById(R.id.rl_team_sport);
        bnt_start_team = (Button) findViewById(R.id.bnt_start_team);
        bnt_start_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team leader is found by comparing the leader's athlete name with the current
                // username; a leader's press asks the server to set the status "started", and a
                // -2007 reply with "started" opens the GPS check.
                if (activityDetail.getTeamLeader().getAthleteName()
                        .equals(KCSportsApplication.currentUserInfo.getUsername())) {
                    updateActivityStatus updateAS = new updateActivityStatus(activityDetail.getActivityId(), "started",
                            ttsHandler);
                    updateAS.start();
                } else {

                    // A member who has not signed yet during "sign" signs in with "mysigned". Any
                    // other case queries the status with ahead = true, so the -2008 reply either
                    // opens the GPS check or starts polling.
                    if (activityDetail.getActivityStatus().equals("sign")
                            && (activityDetail.getActivityMyStatus() == null || !activityDetail
                                    .getActivityMyStatus().equals("mysigned"))) {
                        updateActivityStatus updateAS = new updateActivityStatus(activityDetail.getActivityId(),
                                "mysigned", ttsHandler);
                        updateAS.start();
                    } else {
                        getActivityStatus getas1 = new getActivityStatus(activityDetail.getActivityId(), true);
                        getas1.start();
                    }
                }
            }
        });
        lbl_Athletenick_teamleader = (TextView) findViewById(R.id.lbl_Athletenick_teamleader);
        imgSportMeeting = (ImageView) findViewById(R.id.imgSportMeeting);
        // Joins the activity's voice meeting when a meeting id exists. Otherwise only the
        // activity's owner (getAthleteName, not the team leader) can create the group and meeting,
        // and other users get a toast.
        imgSportMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 拨打会议快速接口
                if (activityDetail != null) {
                    String mNo = activityDetail.getActivityMeetingId();
                    // The literal string "null" counts as no meeting id, the same as null or "".
                    if (mNo != null && !mNo.equals("") && !mNo.equals("null")) {
                        // Joins the meeting under the stored id as it is, the one the owner opened.
                        String password = "";
                        ECDevice.getECMeetingManager().joinMeetingByType(mNo, password,
                                ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                                new ECMeetingManager.OnCreateOrJoinMeetingListener() {

                                    @Override
                                    public void onCreateOrJoinMeeting(ECError reason, String meetingNo) {
                                        // Only errorCode 200 opens the meeting screen; any other
                                        // result is ignored without a message.
                                        if (reason.errorCode == 200) {
                                            ECMeeting meeting = new ECMeeting();
                                            meeting.setMeetingNo(meetingNo);
                                            meeting.setMeetingName(activityDetail.getActivityTitle());
                                            // 会议创建者
                                            meeting.setCreator(activityDetail.getAthleteName());
                                            // 已经加入该会议
                                            meeting.setJoined(1);
                                            // No password is passed and the join flag is false, so
                                            // doStartMeetingActivity adds no password extra.
                                            doStartMeetingActivity(meeting, null, false);
                                        }
                                    }
                                });
                    } else {
                        if (activityDetail != null && KCSportsApplication.currentUserInfo != null
                                && KCSportsApplication.currentUserInfo.isLoginState()) {
                            if (KCSportsApplication.currentUserInfo.getUsername().equals(
                                    activityDetail.getAthleteName())) {
                                if (activityDetail.getActivityId() != null
                                        && !activityDetail.getActivityId().equals("")) {
                                    try {
                                        KCSportsApplication.myToast("会议／群组正在创建", 3000);
                                        // Creation runs through the application with ttsHandler
                                        // passed in; a toast is shown first and any exception from
                                        // the call is swallowed.
                                        KCSportsApplication.handleCreateIMGroupMeeting(activityDetail.getActivityId(),
                                                activityDetail.getActivityTitle(),
                                                KCSportsApplication.currentUserInfo.getUsername(), ttsHandler);
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                KCSportsApplication.myToast("会议还没有创建，请联系队长创建。", 3000);
                            }
                        }
                    }
                }
            }
        });

        ImageView imgSportMsg = (ImageView) findViewById(R.id.imgSportMsg);
        imgSportMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat opens only when the activity has a non-empty group id; otherwise the
                // tap does nothing.
                if (activityDetail != null && activityDetail.getActivityGroupId() != null
                        && !activityDetail.getActivityGroupId().equals("")) {
                    KCSportsAppManager.startChattingAction(mContext, activityDetail.getActivityGroupId(),
                            activityDetail.getActivityTitle());
                }
            }
        });

        ImageView imgSportCamera = (ImageView) findViewById(R.id.imgSportCamera);
        imgSportCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍照
                String currentActivityIageName = Utils.getNowTime() + ".png";
                // 获得调用照相机的Intent对象
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 设置拍摄返回图片的路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(FolderManager.imageFolder + "/", currentActivityIageName)));
                startActivityForResult(intent, 1);
            }
        });

        ImageView imgSportSetting = (ImageView) findViewById(R.id.imgSportSetting);
        imgSportSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到设置界面
                Intent activirtJoinIntent = new Intent(mContext, SportSettingActivity.class);
                // Opens the sport settings screen under request code 1008.
                startActivityForResult(activirtJoinIntent, 1008);
            }
        });

        // 加载运动活动详情
        executorService.submit(mCtx);

    }

    /**
     * Packs the meeting into an intent for VoiceMeetingActivity. The password extra is added only
     * when it is non-empty, and ismeetingNo is passed as the join flag.
     */
    protected void doStartMeetingActivity(ECMeeting meeting, String meetingPass, boolean ismeetingNo) {
        Intent intent = new Intent(mContext, VoiceMeetingActivity.class);
        intent.putExtra("com.dratanix.sports.yuntongxun.Meeting", meeting);

        if (!TextUtils.isEmpty(meetingPass)) {
            intent.putExtra("com.dratanix.sports.yuntongxun.Meeting_Pass", meetingPass);
        }
        intent.putExtra("com.dratanix.sports.yuntongxun.Meeting_Join", ismeetingNo);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the polling timer so that MyTimerTask stops starting status threads after the
        // screen is destroyed.
        if (activityStatusTimer != null) {
            activityStatusTimer.purge();
            activityStatusTimer.cancel();
            activityStatusTimer = null;
        }
        super.onDestroy();
    }

    public void backClick(View view) {
        finish();
    }

    /**
     * A first back press (repeat count 0) finishes the screen and consumes the key. Repeated back
     * presses and other keys go to the superclass, and a null event returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 判断触发键盘事件是否是一次按键事件
        boolean flag = false;
        if (event != null) {
            if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        return true;
                    default:
                        break;
                }
            }
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Receiver type registered in onCreate; its onReceive body is empty.
     */
    class StartSport extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    /**
     * Runs on the UI thread from the 2001 case. It copies the loaded detail into the views, maps
     * the status to a label, colour and start-button tag, and sets up the confirm button for
     * leader or member. The layout root is made visible only at the end.
     */
    private void LoadTeamSportDetail() {
        activityid = activityDetail.getActivityId();
        // Looks up the existing sport record for this activity and user; the returned id is not
        // kept.
        KCSportsApplication.cacheDbAgent.getExistSportRecordId("", activityid,
                KCSportsApplication.currentUserInfo.getUsername());
        // "team" stays as the tag for paused, expired, cancel and voided; the branches below
        // overwrite it for started, sign and the fallback case.
        bnt_start_team.setTag("team");

        ImageLoader.getInstance().displayImage(activityDetail.getActivityThumb(), imgActivity_team, options,
                animateFirstListener);
        lblActivityTitle_team.setText(activityDetail.getActivityTitle());
        lblActivityDetail_detail_team.setText(activityDetail.getActivityDetail());
        lblActivityCat_team.setText(activityDetail.getActivityCat());
        // The category code is shown as its name from map_sportCats; a code missing from the map
        // shows the fallback text.
        if (KCSportsApplication.map_sportCats.containsKey(activityDetail.getActivityCat())) {
            lblActivityCat_team.setText(KCSportsApplication.map_sportCats.get(activityDetail.getActivityCat())
                    .getCatName());
        } else {
            lblActivityCat_team.setText("未知");
        }
        // Copies the loaded status into the static activityStatus that the handler cases later
        // test.
        activityStatus = activityDetail.getActivityStatus();
        // Example: status "sign" with my status "mysigned" fails the sign test and falls through
        // to the last branch, so a member who has already signed sees the preparing label in green
        // and an empty tag.
        if (activityStatus.equals("started")) {
            lblActivityStatus_team.setText("活动正在进行中");
            lblActivityStatus_team.setTextColor(mContext.getResources().getColor(R.color.red));
            bnt_start_team.setTag("started");
        } else if (activityStatus.equals("sign")
                && (activityDetail.getActivityMyStatus() == null || !activityDetail.getActivityMyStatus().equals(
                "mysigned"))) {
            lblActivityStatus_team.setText("活动签到中");
            bnt_start_team.setTag("sign");
            lblActivityStatus_team.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else if (activityStatus.equals("paused")) {
            lblActivityStatus_team.setText("活动暂停中");
            lblActivityStatus_team.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (activityStatus.equals("expired")) {
            lblActivityStatus_team.setText("活动已过期");
            lblActivityStatus_team.setTextColor(mContext.getResources().getColor(R.color.grey));
        } else if (activityStatus.equals("cancel")) {
            lblActivityStatus_team.setText("活动已取消");
            lblActivityStatus_team.setTextColor(mContext.getResources().getColor(R.color.grey));
        } else if (activityStatus.equals("voided")) {
            lblActivityStatus_team.setText("活动已作废");
            lblActivityStatus_team.setTextColor(mContext.getResources().getColor(R.color.grey));
        } else {
            lblActivityStatus_team.setText("活动筹办中");
            bnt_start_team.setTag("");
            lblActivityStatus_team.setTextColor(mContext.getResources().getColor(R.color.green));
        }
        // Shows the allowed count before the joined count, for example 10/4 for ten allowed and
        // four joined.
        bntActivityJoinList_team.setText(activityDetail.getActivityAllowMans() + "/"
                + activityDetail.getActivityJoinedMans() + " 人参与");
        // Both the start and end dates are formatted as MM.dd HH:mm, joined by a dash.
        lblActivityStartDateTime_team.setText("时间："
                + FunctionUtil.getFormatDate(activityDetail.getActivityStartDate(), "MM.dd HH:mm") + "   -   "
                + FunctionUtil.getFormatDate(activityDetail.getActivityEndDate(), "MM.dd HH:mm"));
        lblActivityLocation_team.setText("地点：" + activityDetail.getActivityLocation());
        lbl_Athletenick_teamleader.setText("队长：" + activityDetail.getTeamLeader().getAthleteNick());
        // Only the team leader's confirm button is made visible and tagged "Notify"; other users
        // get the exit text and the "exit" tag that the confirm click listener tests.
        if (activityDetail.getTeamLeader().getAthleteName().equals(KCSportsApplication.currentUserInfo.getUsername())) {
            bntConfirmList.setVisibility(View.VISIBLE);
            bntConfirmList.setTag("Notify");
        } else {
            bntConfirmList.setText("申请退出");
            bntConfirmList.setTag("exit");
        }
        rl_team_sport.setVisibility(View.VISIBLE);

    }

    /**
     * reset rewinds the shared animation so it plays again from its start on each tick.
     */
    public void big() {
        animation.reset();
        image_count.startAnimation(animation);
    }

    /**
     * Only called while count is above 1, so after the decrement count is 2 (shows two) or 1
     * (shows one).
     */
    private void getImageView() {
        count--;

        if (count == 2) {
            image_count.setBackgroundResource(R.drawable.two);
        } else
            image_count.setBackgroundResource(R.drawable.one);

        return;
    }

    /**
     * Runs on an executorService thread. It loads the detail with the current user's credentials
     * and activityid, then posts 2001. An exception posts -2001, which the handler's switch has no
     * case for, and with no logged-in user nothing is posted.
     */
    @Override
    public void run() {
        try {
            UserEntity userInfo = KCSportsApplication.currentUserInfo;
            if (userInfo != null) {
                activityDetail = service.loadMyActiveActivityDetail(userInfo.getUsername(), userInfo.getUserpwd(), 1,
                        activityid);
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
     * Worker thread that sends one new status for an activity to the server. A reply with back
     * value "1" stores the returned status and posts -2014 for "cancel" or -2007 otherwise. Any
     * other back value also stores it and posts -2010; a null reply or no login posts nothing.
     */
    public static class updateActivityStatus extends Thread {
        private String activityid;
        private String status;
        private Handler ttHandler;

        public updateActivityStatus(String activityid, String status, Handler ttsHandler) {
            this.activityid = activityid;
            this.status = status;
            this.ttHandler = ttsHandler;
        }

        public void run() {
            Message msg = null;
            try {
                if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                    UserEntity userInfo = new KcServiceImpl().updateActivityStatus(
                            KCSportsApplication.currentUserInfo.getUsername(),
                            KCSportsApplication.currentUserInfo.getUserpwd(), "updateactivitystatus", status,
                            KCSportsApplication.currentUserInfo.getUserid(), activityid);

                    if (userInfo != null) {
                        if (userInfo.getBackValue().equals("1")) {
                            activityStatus = userInfo.getBackInfo();
                            if (activityStatus.equals("cancel")) {
                                msg = ttHandler.obtainMessage(-2014);
                            } else {
                                msg = ttHandler.obtainMessage(-2007);
                            }
                            ttHandler.sendMessage(msg);
                        } else {
                            activityStatus = userInfo.getBackInfo();
                            msg = ttHandler.obtainMessage(-2010);
                            ttHandler.sendMessage(msg);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Worker thread that asks the server for the current status. Only a reply with back value "1"
     * is used: it stores the status and posts -2008 when ahead is true, else -2009. Unlike
     * updateActivityStatus, it posts through the static ttsHandler.
     */
    public static class getActivityStatus extends Thread {
        private String activityid;
        private boolean ahead;

        public getActivityStatus(String activityid, boolean ahead) {
            this.activityid = activityid;
            this.ahead = ahead;
        }

        public void run() {
            Message msg = null;
            try {
                if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                    UserEntity userInfo = new KcServiceImpl().getActivityStatus(
                            KCSportsApplication.currentUserInfo.getUsername(),
                            KCSportsApplication.currentUserInfo.getUserpwd(), "getactivitystatus",
                            KCSportsApplication.currentUserInfo.getUserid(), activityid);

                    if (userInfo != null && userInfo.getBackValue().equals("1")) {
                        activityStatus = userInfo.getBackInfo();
                        if (ahead) {
                            msg = ttsHandler.obtainMessage(-2008);
                            ttsHandler.sendMessage(msg);
                        } else {
                            msg = ttsHandler.obtainMessage(-2009);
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
     * Static handler that holds the activity through a WeakReference, so pending delayed messages
     * such as the countdown ticks do not keep a destroyed activity alive. Every message first
     * closes the shared dialog and then does nothing further if the activity is gone.
     */
    private static class MyHandler extends Handler {

        WeakReference<SportTeamActivity> mActivity;

        MyHandler(SportTeamActivity activity) {
            mActivity = new WeakReference<SportTeamActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SportTeamActivity theActivity = mActivity.get();
            // dialog is reached without an instance from this static class, so it is a static
            // field of the base class; it is closed for every message, including codes that have
            // no case.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                // Reply to a successful status update: "started" opens the GPS check, "sign"
                // notifies the joined athletes, and "mysigned" confirms the member's own sign-in.
                case -2007:
                    if (activityStatus.equals("started")) {
                        theActivity.checkGPS();

                    } else if (activityStatus.equals(-2010)) {
                        KCSportsApplication.myToast("还不能开始活动，请确认所有的人都已经起签到", 3000);
                    } else if (activityStatus.equals("sign")) {
                        if (activityDetail.getJoinedAthlete() != null) {
                            // One sign notice goes to each joined athlete whose role is not 1,
                            // with the payload "kcit_sign*" plus the activity id and the system
                            // message user as sender.
                            for (int i = 0; i < activityDetail.getJoinedAthlete().size(); i++) {
                                if (activityDetail.getJoinedAthlete().get(i).getActivityRole() != 1) {
                                    String tips = "活动 " + activityDetail.getActivityTitle() + " 开始签到";
                                    KCSportsApplication.handleRequestFriendTextMessage(tips, activityDetail
                                            .getJoinedAthlete().get(i).getAthleteName(), "kcit_sign*" + activityDetail.getActivityId(), KCSportsApplication.systemMsmUser);
                                }
                            }
                        }

                    } else if (activityStatus.equals("mysigned")) {
                        KCSportsApplication.myToast("已签到", 3000);
                        // 发消息给队长,xxx已经签到
                        String tips = KCSportsApplication.currentUserInfo.getAthleteNick() + "已经签到";
                        KCSportsApplication.handleRequestFriendTextMessage(tips, activityDetail.getTeamLeader().getAthleteName(), "kcit_notice*", KCSportsApplication.systemMsmUser);
                        // Marks the local copy as signed, so the next press of the start button
                        // queries the status instead of signing again.
                        activityDetail.setActivityMyStatus("mysigned");
                    }

                    break;
                case -2010:
                    KCSportsApplication.myToast("还不能开始活动，请确认所有的人都已经起签到", 3000);
                    break;
                case GPS_OK:
                    // While count is above 1, each tick moves the digit down, queues the next tick
                    // for one second later and replays the animation; at 1 the overlay is hidden
                    // and StartSport opens the running screen.
                    if (theActivity.count > 1) {
                        theActivity.getImageView();
                        Message msg2 = ttsHandler.obtainMessage(GPS_OK);
                        ttsHandler.sendMessageDelayed(msg2, 1000);
                        theActivity.big();
                    } else {
                        theActivity.animation.cancel();
                        theActivity.llCountTime.setVisibility(View.GONE);
                        // 倒计时之后开始运动
                        theActivity.StartSport();
                    }
                    break;
                case -2009:
                    // Status reply for a query made with ahead = false: only "started" shows the
                    // running label, and any other status shows the preparing label.
                    if (activityStatus.equals("started")) {
                        theActivity.lblActivityStatus_team.setText("活动正在进行中");
                    } else {
                        theActivity.lblActivityStatus_team.setText("活动统筹中");
                    }
                    break;

                case -2008:
                    // Polling only waits for the start; once started or paused, the GPS check
                    // takes over, so a later poll does not close it.
                    if ((activityStatus.equals("started") || activityStatus.equals("paused"))
                            && theActivity.activityStatusTimer != null) {
                        theActivity.activityStatusTimer.cancel();
                        theActivity.activityStatusTimer = null;
                    }
                    // Both "started" and "paused" open the GPS check; "finished" only changes the
                    // label.
                    if (activityStatus.equals("started")) {
                        theActivity.checkGPS();
                    } else if (activityStatus.equals("finished")) {
                        theActivity.lblActivityStatus_team.setText("活动已完结");
                    } else if (activityStatus.equals("paused")) {
                        theActivity.checkGPS();
                    } else {
                        theActivity.lblActivityStatus_team.setText("活动统筹中");
                        KCSportsApplication.myToast("活动统筹中", 3000);

                        // Only one polling timer is kept. The first query runs after 500 ms and
                        // then every 30 s, each with ahead = true. Once the server says "started"
                        // or "paused", the -2008 case stops it and opens the GPS check.
                        // StartSport and onDestroy cancel it too.
                        if (theActivity.activityStatusTimer == null) {
                            theActivity.activityStatusTimer = new Timer();
                            theActivity.activityStatusTimer.schedule(theActivity.new MyTimerTask(), 500, 30000);
                        }
                    }
                    break;
                // The views are filled only when the load succeeded with back value "1" and a
                // non-empty activity id; otherwise LoadTeamSportDetail is not called and the views
                // stay unfilled.
                case 2001:
                    if (activityDetail != null && activityDetail.getBackValue().equals("1")) {
                        if (activityDetail.getActivityId() != null && !activityDetail.getActivityId().equals("")) {
                            theActivity.LoadTeamSportDetail();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the Timer's own thread. Each tick starts a new getActivityStatus thread with ahead =
     * true, so every poll result returns to the handler as -2008.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // 定时刷新当前的活动状态
            getActivityStatus getas = new getActivityStatus(activityDetail.getActivityId(), true);
            getas.start();
        }

    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. The URIs are kept in
     * a synchronized static list, so the same URI is not faded again for the life of the process,
     * and the list grows by one for each new URI.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
