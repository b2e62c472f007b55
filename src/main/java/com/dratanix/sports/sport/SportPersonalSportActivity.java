/*
 * Runs a personal workout screen. It binds to MySportService, which starts the sport record and
 * sends location fixes and record updates back through listeners, and it filters those fixes into
 * a track drawn as a red polyline on a Baidu map. Two timers run on their own threads: one adds a
 * second to the duration each second, and one fires every six seconds to check goal and reminder
 * settings. Both only post messages to handler, which is where the views are changed. Pause
 * cancels the duration timer and pauses the service, and resume restarts both. Ending the sport
 * saves the record, ends and unbinds the service, snapshots the map to a JPEG and opens the finish
 * screen.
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
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.SportActivity;
import com.dratanix.sports.activity.ActivitySOSActivity;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.SportSettingEntity;
import com.dratanix.sports.service.MySportService;
import com.dratanix.sports.sport.utils.Acc;
import com.dratanix.sports.sport.utils.PowerReceiver;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.Utils;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人运动
 */
@SuppressLint("HandlerLeak")
public class SportPersonalSportActivity extends SportActivity {

    private final static String TAG = "SportPersonalSportActivity";
    private final static int COMPLETED = 0;
    private final static int ALERT = 1001;
    private BitmapDescriptor bitmap;
    private List<LatLng> points_tem = new ArrayList<LatLng>();
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LatLng ll;
    protected OverlayOptions overlay;
    private OverlayOptions options;
    private ImageView btn;
    private RoutePlanSearch mSearch;
    // 活动Id,开始运动时，无活动Id,为""
    private static String activityid = "";
    /**
     * Static, so it outlives the instance. init and the resume branch create it, while pause, end
     * and onDestroy cancel it and set it to null, which is why each of those checks for null
     * first.
     */
    private static Timer sportTimer;
    private ImageView imgSportCamera;
    /**
     * Elapsed seconds. It counts only while sportTimer runs, so paused time is not included, and
     * each tick copies it into mSport and the service.
     */
    private long mSportDruation;
    private static Timer alertTimer;
    private TextView sport_duration;
    private TextView sport_distance;
    private TextView sport_speed;
    private ImageView imageSos;
    /**
     * Fixes accepted by IsMove, kept as they were received even when IsMove stored a midpoint in
     * pointList instead. Its size gates the distance and speed display (more than 5), and its last
     * entry is where the locate button recenters.
     */
    private List<LatLng> mypoints = new ArrayList<LatLng>();
    /**
     * Latest record from the service: set from startSport and replaced by each stand-by or
     * progress callback. The timer, the alert check and the end button all read it.
     */
    private SportRecordEntity mSport = null;
    private ProgressDialog progressDialog;
    private Button but_lock;
    private ActivityCatEntity mCurrentSportCat = null;
    private String type;
    private String challengeid;

    private Button but_stop;// 暂停
    private Button but_end;// 结束
    /**
     * Meters already announced by the distance reminder; it grows by one reminder step per alert
     * tick.
     */
    private float remindDistance;
    private float remindTiming;
    private SportSettingEntity mSportSetting;
    private final int timerInterval = 1000;// 定时器更新时间间隔
    private TextView sport_broadcast;// 消息广播TextView
    private KCSportsApplication.Speak speak = new KCSportsApplication.Speak();
    private String sportID;// 作记录运动设置和写数据库标识
    /**
     * Toggled by the pause button; true while paused.
     */
    private boolean mSportPause = false;
    private Marker overlayStart = null;
    private Marker overlayEnd = null;
    private View popupwindow_view;
    private PopupWindow lockPopupWindow;
    protected OverlayOptions StartOverlay;
    protected OverlayOptions EndOverlay;
    private BitmapDescriptor StartBitmap;
    private BitmapDescriptor EndBitmap;
    private LatLng EndLL;
    private RelativeLayout rlpersonal_sportbuttons;
    private RelativeLayout rl_SportHeader;
    private RelativeLayout llpersonal_sportbuttons;
    private LinearLayout llpersonal_sportbuttons_lock;
    private GestureDetector mGestureDetector;
    private Button but_expend;
    // GPS可视扫描星数
    private TextView lblGPSINFO;
    private LatLng latLng;
    private final int time = 9000;
    /**
     * While true, the next fix only recenters and redraws the map without going through IsMove.
     */
    private boolean isFirstLoc = true;
    /**
     * Set by StartRoutePlan; while true, every fix takes the route-following branch instead of
     * showRealtimeTrack.
     */
    private boolean isGetRoute = false;
    /**
     * Cleared when the off-route prompt is shown and never set back here, so the prompt appears at
     * most once per instance.
     */
    private boolean isGetNewRoute = true;
    private ImageView image_popup;
    /**
     * Filtered track. It is the reference point for every IsMove distance check and the vertex
     * list of the polyline; StartRoutePlan clears it.
     */
    private List<LatLng> pointList = new ArrayList<LatLng>();
    protected MapStatusUpdate msUpdate = null;
    private PolylineOptions polyline = null;
    private SensorManager sm = null;
    /**
     * IsMove reads is_Acc and IsRun to decide whether to skip a fix, and clears is_Acc whenever it
     * keeps one.
     */
    private Acc acc = new Acc();
    private final Double MaxDistance = 90.0;
    private final Double MinDistance = 2.0;
    // 运动服务
    private MySportService mySportService;
    public static PowerManager.WakeLock wakeLock = null;
    private PowerReceiver powerReceiver = new PowerReceiver();
    /**
     * Far jumps dropped by IsMove since the last kept point; only a kept point resets it to 0.
     */
    private int LostLoc = 0;
    /**
     * Warm-up counter for the first fixes of the track. It stops counting at 10, and IsMove sets
     * it to 11 to end warm-up early.
     */
    private int FLostLoc = 0;
    private final String APP_FOLDER_NAME = "LocationDemo";
    private String currentActivityIageName;

    /**
     * Index of the pointList entry that the route-following check in the location listener
     * measures against; it only moves forward.
     */
    private int constant = 0;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sport_personalsport);
        mContext = this;
        // The lock overlay is inflated once here so that init can look up its image and the lock
        // button can reuse it.
        if (popupwindow_view == null) {
            popupwindow_view = LayoutInflater.from(mContext).inflate(
                    R.layout.popupwindow_lock, null);
        }

        speak.speakSystemVoice("开始运动");
        init();
        /**
         * 接受消息广播
         */
        receiver = new PesonBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hcit.sport.systeminforms");
        registerReceiver(receiver, filter);
    }

    /**
     * 生命周期——恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to be told about lifecycle changes; onPause and onDestroy forward the other
        // two.
        mMapView.onResume();
    }

    /**
     * 生命周期——暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    /**
     * 生命周期——停止
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 生命周期——销毁
     */
    @Override
    protected void onDestroy() {
        // Both timers are cancelled before the views are nulled. A pending tick posts to handler,
        // whose COMPLETED branch writes to sport_duration and lblGPSINFO, and those fields are set
        // to null below.
        if (sportTimer != null) {
            sportTimer.purge();
            sportTimer.cancel();
            sportTimer = null;
        }
        popupwindow_view = null;
        image_popup = null;
        if (alertTimer != null) {
            alertTimer.purge();
            alertTimer.cancel();
            alertTimer = null;
        }
        // Turns the location layer off, then destroys the map view before dropping the references
        // to it.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mBaiduMap = null;
        imgSportCamera = null;
        options = null;
        mySportService = null;
        if (mypoints != null) {
            mypoints.clear();
        }
        mypoints = null;
        mSportDruation = 0;
        sport_duration = null;
        sport_distance = null;
        mSport = null;
        sport_speed = null;
        imageSos = null;
        but_stop = null;
        but_end = null;
        // Dismisses the end-of-sport progress dialog if the activity goes away before the snapshot
        // callback has done so.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        overlayStart = null;
        overlayEnd = null;
        lblGPSINFO = null;
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes every touch to the fling detector built in init, then lets the Activity handle
        // the event as usual.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @SuppressLint("NewApi")
    private void init() {

        sport_broadcast = (TextView) findViewById(R.id.sport_broadcast);
        // Stays null when the intent is null; MyAlertTimerTask checks for that before posting
        // alerts.
        mSportSetting = null;

        Intent intent = getIntent();
        if (null != intent) {
            // When the intent exists, missing extras become empty strings, so the finish screen
            // receives non-null type and Challengeid.
            type = null != intent.getStringExtra("type") ? intent
                    .getStringExtra("type") : "";
            challengeid = null != intent.getStringExtra("Challengeid") ? intent
                    .getStringExtra("Challengeid") : "";

            String currentSportCatId = "";
            if (null != intent.getStringExtra("currentSportCat")) {
                currentSportCatId = intent.getStringExtra("currentSportCat");
            } else {
                currentSportCatId = "";
            }

            // Scans every cached category for a matching id. If none matches, mCurrentSportCat
            // stays null and no finish screen is opened when the sport ends.
            if (null != KCSportsApplication.map_sportCats
                    && KCSportsApplication.map_sportCats.size() > 0) {
                for (String key : KCSportsApplication.map_sportCats.keySet()) {
                    ActivityCatEntity cat = KCSportsApplication.map_sportCats
                            .get(key);
                    if (cat.getCatId().equals(currentSportCatId)) {
                        this.mCurrentSportCat = cat;
                    }
                }
            }
            // 读取运动设置# 活动Id,默认为""#
            int cat = FunctionUtil.getStrToInt(currentSportCatId);
            mSportSetting = KCSportsApplication.cacheDbAgent
                    .getSportSetting("", cat);
            // A missing settings row yields a default SportSettingEntity, so later code does not
            // see null here. The record id stays empty until onServiceConnected stores the
            // service's record id.
            if (null == mSportSetting) {
                mSportSetting = new SportSettingEntity();
            }
            mSportSetting.setSport_cat(cat);
            mSportSetting.setRecord_id("");
        }

        // Swipe handling for the locked button bar: a fast downward fling restores the normal
        // buttons and header and hides the lock bar, and a fast upward one is consumed with no
        // effect.
        mGestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        boolean result = true;
                        // Example: velocityY 80 returns true at once and changes nothing, while
                        // velocityY 900 with a 250 px downward drag shows the buttons again.
                        // Flings with neither drag over 200 px go to the default listener.
                        if (Math.abs(velocityY) < 100) {
                            result = true;
                        } else {
                            if (e2.getRawY() - e1.getRawY() > 200) {
                                llpersonal_sportbuttons.setVisibility(View.VISIBLE);
                                llpersonal_sportbuttons_lock
                                        .setVisibility(View.GONE);
                                rl_SportHeader.setVisibility(View.VISIBLE);
                            } else if (e1.getRawY() - e2.getRawY() > 200) {

                            } else {
                                result = super.onFling(e1, e2, velocityX,
                                        velocityY);
                            }
                        }
                        return result;
                    }
                });

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);// 开启定位图层
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 普通地图
        mBaiduMap.setTrafficEnabled(false);// 实时交通图
        mMapView.showZoomControls(false);// 隐藏缩放控件
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(18));

        // mSearch serves StartRoutePlan, progressDialog is the route-planning dialog that the
        // location listener dismisses on each fix, and bitmap is the marker icon drawn at the
        // newest point.
        mSearch = RoutePlanSearch.newInstance();
        progressDialog = new ProgressDialog(this);
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_me);

        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(18).build()));

        // SOS按钮
        imageSos = (ImageView) findViewById(R.id.imgSportSOS);
        // activityid is the empty string here, since init resets it and this class assigns no
        // other value.
        imageSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivitySOSActivity.class);
                intent.putExtra("activityid", activityid);
                startActivityForResult(intent, 1008);
            }
        });

        /**
         * 调用该视图的控件
         */
        but_stop = (Button) findViewById(R.id.but_stop);
        but_end = (Button) findViewById(R.id.but_end);
        sport_duration = (TextView) findViewById(R.id.rl_sport_duration);
        sport_distance = (TextView) findViewById(R.id.rl_sport_distance);
        sport_speed = (TextView) findViewById(R.id.rl_sport_speed);
        btn = (ImageView) findViewById(R.id.sport_location);
        but_lock = (Button) findViewById(R.id.but_lock);
        lblGPSINFO = (TextView) findViewById(R.id.lblGPSINFO);
        lblGPSINFO.setText("");
        rlpersonal_sportbuttons = (RelativeLayout) findViewById(R.id.rlpersonal_sportbuttons);
        llpersonal_sportbuttons = (RelativeLayout) findViewById(R.id.llpersonal_sportbuttons);
        llpersonal_sportbuttons_lock = (LinearLayout) findViewById(R.id.llpersonal_sportbuttons_lock);
        rl_SportHeader = (RelativeLayout) findViewById(R.id.rl_SportHeader);
        but_expend = (Button) findViewById(R.id.but_expend);
        but_expend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the expandable button row between shown and gone.
                if (rlpersonal_sportbuttons.getVisibility() == View.VISIBLE) {
                    rlpersonal_sportbuttons.setVisibility(View.GONE);
                } else {
                    rlpersonal_sportbuttons.setVisibility(View.VISIBLE);
                }
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recenters on the last accepted track point, or on the latest fix when no point
                // has been accepted yet.
                if (mypoints.size() != 0) {
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(new MapStatus.Builder()
                                    .target(mypoints.get(mypoints.size() - 1))
                                    .zoom(18).build()));
                } else {
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(new MapStatus.Builder().target(latLng)
                                    .zoom(18).build()));
                }
            }
        });

        /**
         * 锁屏
         */
        but_lock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Created on the first lock and then reused. It fills the screen and is not
                // focusable, and only a long press on its image (set up below) dismisses it.
                if (null == lockPopupWindow) {
                    lockPopupWindow = new PopupWindow(popupwindow_view,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }

                lockPopupWindow.setFocusable(false);
                lockPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        image_popup = (ImageView) popupwindow_view
                .findViewById(R.id.popupwindow_image_lock);
        image_popup.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returns false, so the long press is not reported as consumed.
                lockPopupWindow.dismiss();
                return false;
            }
        });

        // Each new screen starts from zero duration and an empty activity id; activityid is static
        // and shared across instances.
        mSportDruation = 0;
        activityid = "";

        // 启动循环定时器#显示时分秒#
        sportTimer = new Timer();
        // The first tick comes after one second, then one per second. Each tick adds exactly one
        // second to mSportDruation, so the shown time is the tick count.
        sportTimer.schedule(new MyTimerTask(), 1000, 1000);

        // 启动提醒定时器(在处理程序中用于控制是语音播报提醒)
        remindTiming = 0;
        remindDistance = 0;
        alertTimer = new Timer();
        // Checks the settings every 6 s after a 6 s delay. It keeps running while paused, since
        // pause only cancels sportTimer.
        alertTimer.schedule(new MyAlertTimerTask(), 6000, 6000);

        /**
         * 暂停运动功能
         */
        but_stop.setBackground(getResources().getDrawable(
                R.drawable.bnt_suspend_sport));
        but_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same button both pauses and resumes; its icon is swapped to show the next
                // action.
                mSportPause = !mSportPause;
                if (mSportPause) {
                    speak.speakSystemVoice("暂停运动");
                    // 暂停服务中的运动
                    if (mySportService != null) {
                        mySportService.pauseSport();
                    }
                    // 暂停定时器
                    if (sportTimer != null) {
                        sportTimer.purge();
                        sportTimer.cancel();
                        sportTimer = null;
                    }
                    but_stop.setBackground(getResources().getDrawable(
                            R.drawable.bnt_start_sport));
                } else {
                    speak.speakSystemVoice("继续运动");

                    // 恢复服务中的运动
                    if (null != mySportService) {
                        mySportService.resumdSport();
                    }
                    // 启动定时器
                    sportTimer = new Timer();
                    // A cancelled Timer cannot be scheduled again, so resuming always creates a
                    // new one.
                    sportTimer.schedule(new MyTimerTask(), 1000, 1000);
                    but_stop.setBackground(getResources().getDrawable(
                            R.drawable.bnt_suspend_sport));
                }
            }
        });

        /**
         * 结束运动功能
         */
        but_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                speak.speakSystemVoice("结束运动");

                // Not cancelable, so the user cannot act while the record is saved and the
                // snapshot is taken; the snapshot callback dismisses it.
                dialog = ProgressDialog
                        .show(mContext, "", getText(R.string.opt_loading));
                dialog.setCancelable(false);
                // 结束定时器
                if (sportTimer != null) {
                    // The timer stops first, so the total time stored in mSport cannot change
                    // during the save.
                    sportTimer.purge();
                    sportTimer.cancel();
                    sportTimer = null;
                }
                // hasRecord is read before finishPsersonalSport writes this record, so it tells
                // whether the user already had a record of this category.
                if (null != mSport) {
                    // 判断该运动日志中是否存在该类运动记录
                    boolean hasRecord = KCSportsApplication.cacheDbAgent
                            .checkExistSportRecordCat(
                                    String.valueOf(mSport.getRecord_Sport_Cat()),
                                    mSport.getUsername());

                    // 保存运动记录
                    SportRecordEntity rh = mSport;
                    // rh refers to the same object as mSport, so the saved status and the empty
                    // last image apply to mSport as well.
                    rh.setStatus("saved");
                    rh.setLastImage("");
                    // 更新并结束运动
                    KCSportsApplication.cacheDbAgent.finishPsersonalSport(rh,
                            hasRecord);
                }
                // 结束运动服务
                if (mySportService != null) {
                    mySportService.endSport();
                }
                // 取消绑定服务
                unbindService(conn);

                // The snapshot arrives asynchronously. Everything after the save happens in this
                // callback, including dismissing the dialog and leaving the screen.
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onSnapshotReady(Bitmap snapshot) {
                        File file;
                        String fileName;
                        SimpleDateFormat s = new SimpleDateFormat(
                                "yyyyMMddHHmmss");
                        fileName = s.format(new Date());
                        // The file is named username-yyyyMMddHHmmss.jpg in the cache folder, or
                        // just the timestamp when no user is signed in.
                        if (KCSportsApplication.currentUserInfo != null) {
                            fileName = KCSportsApplication.currentUserInfo
                                    .getUsername() + "-" + fileName;
                        }
                        fileName = FolderManager.cacheFolder + File.separator
                                + fileName + ".jpg";
                        file = new File(fileName);
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                // Writes JPEG at quality 70. flush runs only when compress
                                // succeeds, and the stream is closed either way. Errors are only
                                // printed, so the finish screen still gets the path when nothing
                                // was written.
                                if (snapshot.compress(
                                        Bitmap.CompressFormat.JPEG, 70, out)) {
                                    out.flush();
                                }
                            } finally {
                                out.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // 转入运动完成页面
                        if (mCurrentSportCat != null) {
                            Intent intent = new Intent(mContext,
                                    SportFinishSportActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("Challengeid", challengeid);
                            intent.putExtra("picture", fileName);
                            intent.putExtra("sportID", sportID);
                            intent.putExtra("currentSportCat",
                                    mCurrentSportCat.getCatId());
                            intent.putExtra("currentSportCatName",
                                    mCurrentSportCat.getCatName());
                            intent.putExtra("currentSportCatImage",
                                    mCurrentSportCat.getCatImage());
                            startActivityForResult(intent, 1007);
                            finish();
                        }
                    }
                });


            }
        });

        /**
         * 运动设置
         */
        ImageView imgSportSetting = (ImageView) findViewById(R.id.imgSportSetting);
        // Sends the numeric category and the record id. sport_id is null until onServiceConnected
        // has run.
        imgSportSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SportPersonalSportActivity.this,
                        SportSettingActivity.class);
                intent.putExtra("sport_cat",
                        FunctionUtil.getStrToInt(mCurrentSportCat.getCatId()));
                intent.putExtra("sport_id", sportID);
                startActivityForResult(intent, 1008);
            }
        });
        // 绑定运动服务
        Intent serviceIntent = new Intent("com.dratanix.sports.MSG_ACTION");
        serviceIntent.setPackage("com.dratanix.sports");
        bindService(serviceIntent, conn, BIND_AUTO_CREATE);




        /**
         * 运动拍照
         */
        imgSportCamera = (ImageView) findViewById(R.id.imgSportCamera);
        imgSportCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间戳名称
                currentActivityIageName = getNowTime() + ".png";

                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定照片保存路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                        FolderManager.imageFolder + "/", currentActivityIageName
                )));
                startActivityForResult(intent, 1);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // 拍照完成后保存到相册
        if (resultCode == RESULT_OK) {

            // Only request code 1 (the camera) is acted on. Decoding and the gallery copy run on a
            // new thread, so the full-size bitmap work stays off the main thread.
            switch (requestCode) {
                case 1:

                    new Thread() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeFile(FolderManager.imageFolder + "/" + currentActivityIageName);
                            if (bitmap != null) {
                                Utils.saveImageToGallery(mContext, bitmap, currentActivityIageName);
                            }
                        }
                    }.start();

                    break;
                default:
                    break;
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An initial back press returns without calling super, so the Activity's default back
        // handling does not run from here. Repeats and other keys go to super.
        if (event != null) {
            if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return false;
                    default:
                        break;
                }
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    // 定位到每一个位置
    protected void showRealtimeTrack(BDLocation location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // A fix within 1e-6 degrees of (0, 0) counts as no location. It only shows a toast and
        // does not update latLng.
        if (Math.abs(latitude - 0.0) < 1e-6 && Math.abs(longitude - 0.0) < 1e-6) {
            Toast.makeText(this, "当前无轨迹点", 3000).show();
        } else {
            // latLng is the field, so the locate button sees this fix even when IsMove rejects it.
            latLng = new LatLng(latitude, longitude);
            if (IsMove(latLng)) {
                // mypoints gets the fix as received, while IsMove may have stored a midpoint in
                // pointList instead.
                mypoints.add(latLng);
                drawRealtimePoint(latLng);
            }
        }
    }

    private void drawRealtimePoint(LatLng point) {

        // clear removes every overlay. That is why the polyline, the position marker and any route
        // start and end markers are rebuilt and re-added on each call.
        mBaiduMap.clear();
        polyline = null;
        Log.e("TAG", "正在绘线");
        /** 使用新经纬度更新地图状态 */
        MapStatus mMapStatus = new MapStatus.Builder().target(point).build();
        msUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        overlay = new MarkerOptions().position(point).icon(bitmap).zIndex(9)
                .draggable(true);
        /** 当point数量为2,3,4.....的时候才生成polyline **/
        if (pointList.size() >= 2 && pointList.size() <= 100000) {
            polyline = new PolylineOptions().width(10).color(Color.RED)
                    .points(pointList);
        }
        /** 在地图上添加标记 */
        addMarker();
    }

    /**
     * 地图上添加标注和线
     */
    protected void addMarker() {

        // 改变地图状态
        if (msUpdate != null)
            mBaiduMap.setMapStatus(msUpdate);
        // 在新位置上添加红色的轨迹线
        if (polyline != null)
            mBaiduMap.addOverlay(polyline);
        if (overlay != null)
            mBaiduMap.addOverlay(overlay);

        // 在处理过程中新增起点标记和终点标记
        if (StartOverlay != null)
            mBaiduMap.addOverlay(StartOverlay);
        // StartOverlay and EndOverlay stay null until StartRoutePlan sets them, so without a
        // planned route only the line and the position marker appear.
        if (EndOverlay != null)
            mBaiduMap.addOverlay(EndOverlay);
    }

    // 将一些记录保存至设备上 以待解析
    private void save(String content) {
        // Appends one line to Log.log in app-private storage; MODE_APPEND keeps the earlier
        // content, and I/O errors are only printed.
        try {
            String s = content + "\n";

            FileOutputStream outputStream = openFileOutput("Log.log",
                    Context.MODE_APPEND);
            outputStream.write(s.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 获取当前的时间
    private String getStringDate() {
        // Formats the current local time as yyyy-MM-dd HH:mm:ss in the default time zone.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    // 判断是否需要记录点
    private boolean IsMove(LatLng latLng) {
        // An empty track always keeps its first point. Later fixes are measured against the last
        // kept point and pass three filters in order: the acc skip, the warm-up, then the distance
        // band.
        if (pointList.size() >= 1) {
            /** 计算两个点直接的距离 */
            Double dis = DistanceUtil.getDistance(
                    pointList.get(pointList.size() - 1), latLng);
            // When is_Acc is false and IsRun is true, one fix is dropped and IsRun is cleared, so
            // the next fix is judged normally. This check runs before the warm-up, so the dropped
            // fix does not advance FLostLoc.
            if ((acc.is_Acc == false) && (acc.IsRun == true)) {
                acc.IsRun = false;
                return false;
            }
            // During warm-up, on counts 1 to 5 a jump of more than 10 m restarts the track at the
            // new fix. From count 6 on, a move between 0 and 10 m ends warm-up at once. Example:
            // with track [A], a fix B 30 m away gives count 1, pointList becomes [B] and false is
            // returned.
            if (FLostLoc < 10) {
                FLostLoc++;
                if (dis > 10 && FLostLoc < 6) {
                    pointList.clear();
                    pointList.add(latLng);
                    return false;
                } else {
                    if ((dis > 0) && (dis < 10) && (FLostLoc >= 6)) {
                        FLostLoc = 11;
                    }
                }
            }

            // A fix within MinDistance (2 m) of the last kept point always returns false, so
            // jitter while standing still adds no points. A jump of MaxDistance (90 m) or more is
            // dropped up to four times in a row, then kept at the midpoint.
            if (dis <= MinDistance || dis >= MaxDistance) {
                if (dis <= MinDistance) {
                    return false;
                }
                // Fixes within 2 m return before LostLoc is reset. The four drops therefore need
                // no kept point between them, but they do not have to arrive back to back.
                if (LostLoc < 4) {
                    LostLoc++;
                    return false;
                } else {
                    // Example: a last kept point of (30.000, 120.000) and a fifth far fix at
                    // (30.002, 120.000) keep (30.001, 120.000). Only the local parameter is
                    // replaced, so the caller still holds the raw fix.
                    Double newlatitude = (latLng.latitude + pointList
                            .get(pointList.size() - 1).latitude) / 2;
                    Double newlongitude = (latLng.longitude + pointList
                            .get(pointList.size() - 1).longitude) / 2;
                    latLng = new LatLng(newlatitude, newlongitude);
                }
            }
            // Reaching this point means the fix is kept, so the far-jump count and the
            // acceleration flag are cleared.
            LostLoc = 0;
            acc.is_Acc = false;
        }
        pointList.add(latLng);
        return true;

    }

    // 规划路线
    private void StartRoutePlan() {
        // The dialog stays up until the next location callback dismisses it.
        progressDialog.setTitle("路线规划");
        progressDialog.setMessage("正在规划路线请稍后。。");
        progressDialog.show();
        // Clearing pointList restarts the filtered track and the red line.
        if ((pointList != null) || (pointList.size() > 0)) {
            pointList.clear();
        }
        // The route starts at ll, the latest raw fix, and ends at EndLL. The start and end marker
        // options are stored so that addMarker re-adds them after each clear.
        PlanNode stNode = PlanNode.withLocation(ll);
        StartOverlay = new MarkerOptions().position(ll).icon(StartBitmap)
                .zIndex(9);
        PlanNode enNode = PlanNode.withLocation(EndLL);
        EndOverlay = new MarkerOptions().position(EndLL).icon(EndBitmap)
                .zIndex(9);
        mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode)
                .to(enNode));
        isGetRoute = true;

    }

    // 提醒是否需要重新规划路线
    private void IsGetNewRoute() {
        // Offers to replan from the current position: the positive button calls StartRoutePlan and
        // the negative one only closes the dialog. isGetNewRoute is cleared when the dialog is
        // shown, not when it is answered, so either choice ends further prompts.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您已偏移路线,是否重新规划路线？");
        builder.setTitle("路线偏移");
        builder.setPositiveButton("重新规划",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StartRoutePlan();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("按原规划",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
        isGetNewRoute = false;

    }

    // 动态注册锁屏广播
    private void acquireWakeLock() {
        // The wake lock is built once and kept in the static field shared by all instances.
        // powerReceiver is registered for screen on and off on every call, so each call needs a
        // matching releaseWakeLock.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                    PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(powerReceiver, filter);
    }

    // 注销锁屏广播
    private void releaseWakeLock() {
        // Must follow acquireWakeLock, since unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(powerReceiver);
    }

    /**
     * 每秒更新运动时长
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // 更新时间
            mSportDruation++;
            // Runs on the Timer's own thread, so it only updates counters and posts COMPLETED; the
            // text views change in handler.
            if (mSport != null) {
                mSport.setRecord_Sport_Totaltime(mSportDruation);
            }
            if (mySportService != null) {
                mySportService.SetSportDuration(mSportDruation);
            }
            // obtainMessage takes a pooled Message already targeted at handler.
            Message msg = handler.obtainMessage();
            msg.what = COMPLETED;
            handler.sendMessage(msg);
        }
    }

    /**
     * 处理定时器消息
     */
    @SuppressLint("SetTextI18n")
    private Handler handler = new Handler() {
        // Created by the field initializer on the thread that builds the activity, so it runs on
        // the main Looper and may touch views.
        @Override
        public void handleMessage(Message msg) {

            // 0 is COMPLETED: refresh the duration and the visible satellite count.
            if (msg.what == 0) {
                // 改变运动时间
                sport_duration
                        .setText(FunctionUtil.getDurationFormat(mSportDruation));
                // 改变可视卫星数
                lblGPSINFO.setText("·卫星数：" + String.valueOf(KCSportsApplication.gpsStars));
            } else if (msg.what == ALERT) {

                String alertMsg = "";

                // 超限/延迟timing 超里程/速度
                if (null != mSportSetting && null != mSport) {
                    // Goal check: only the exact type strings 定时(分) and 定距(米) match. Goals keep no
                    // state, so once reached, the toast and voice repeat on every later tick,
                    // unlike the reminders below.
                    if ("定时(分)".equals(mSportSetting.getExpect_type())) {
                        float sportMinutes = mSport.getRecord_Sport_Totaltime() / 60;
                        if (sportMinutes >= mSportSetting.getExpect_value()) {
                            alertMsg = "已经达到预定运动时间" + mSportSetting.getExpect_value()
                                    + "分钟";
                            KCSportsApplication.myToast(alertMsg, 3000);
                            speak.speakOverrunVoice("已经达到预定运动时间"
                                    + mSportSetting.getExpect_value() + "分钟");
                        }
                    } else if ("定距(米)".equals(mSportSetting.getExpect_type())) {
                        if (mSport.getRecord_Sport_Distance() >= mSportSetting
                                .getExpect_value()) {
                            alertMsg = "已经达到预定运动距离"
                                    + mSportSetting.getExpect_value() + "米";
                            KCSportsApplication.myToast(alertMsg, 3000);
                            speak.speakOverrunVoice("已经达到预定运动距离"
                                    + mSportSetting.getExpect_value() + "米");
                        }
                    }

                    // 定时提醒
                    if ("定时(分钟)".equals(mSportSetting.getRemind_type())) {
                        // Reminders raise their threshold by one remind_value per tick. Example:
                        // with value 5 and remindTiming 0, at 5 minutes the difference is 5, so
                        // remindTiming becomes 5 and the message reads 5.0 minutes because
                        // remindTiming is a float. The next reminder needs 10 minutes.
                        float sportMinutes = mSport
                                .getRecord_Sport_Totaltime() / 60;
                        if (sportMinutes - remindTiming >= mSportSetting
                                .getRemind_value()) {
                            remindTiming += mSportSetting.getRemind_value();
                            alertMsg = "已经运动了" + remindTiming + "分钟";
                            KCSportsApplication.myToast(alertMsg, 3000);
                            speak.speakOverrunVoice(alertMsg);
                        }
                    } else if ("定距(米)".equals(mSportSetting.getRemind_type())) {
                        // Example: with a 1000 m step, remindDistance 0 and a distance of 2300 m,
                        // this tick announces 1000.0 and the next one 2000.0. A large jump is
                        // caught up one step per 6 s tick.
                        if (mSport.getRecord_Sport_Distance() - remindDistance >= mSportSetting
                                .getRemind_value()) {
                            remindDistance += mSportSetting.getRemind_value();
                            alertMsg = "已经运动了" + remindDistance + "米";
                            KCSportsApplication.myToast(alertMsg, 3000);
                            speak.speakOverrunVoice(alertMsg);
                        }
                    } else if ("速度(KM/H)".equals(mSportSetting.getRemind_type())) {
                        // The speed reminder keeps no threshold state, so it fires on every tick
                        // while the current speed is at or above remind_value.
                        if (mSport.getRecord_Sport_CurrentSpeed() >= mSportSetting
                                .getRemind_value()) {
                            alertMsg = "运动速度超过了"
                                    + mSportSetting.getRemind_value() + "KM/h";
                            KCSportsApplication.myToast(alertMsg, 3000);
                            speak.speakOverrunVoice(alertMsg);
                        }
                    }

                    // 广播
                    if (mSportSetting.getSystemAlert() > 0) {
                    }

                    // GPS告警
                    if (mSportSetting.getGPS_Alert() > 0) {
                    }

                    // 业务语音广播#商户
                    if (mSportSetting.getBusinessVoiceBroadcast() > 0) {
                    }

                    // 卡路里/能量消耗提醒
                    if (mSportSetting.getCalorieConsumptionRemind() > 0) {
                    }

                    // 危险区域告警
                    if (mSportSetting.getDangerZoneAlert() > 0) {
                    }

                    // IM 声音
                    if (mSportSetting.getIM_Sound() > 0) {
                    }
                    // 超限告警
                    if (mSportSetting.getOverrunAlert() > 0) {
                    }
                }
            }
        }
    };

    // 定义服务连接监听器
    ServiceConnection conn = new ServiceConnection() {
        // Does nothing, so mySportService keeps its last reference after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // 初始化
            sportID = "";
            // The binder must be a MySportService.MsgBinder; the cast fails for any other binder.
            mySportService = ((com.dratanix.sports.service.MySportService.MsgBinder) service)
                    .getService();
            mySportService.SetActivityId("");
            // 如果是个人运动
            mySportService.setSportType("personal");
            // 如果服务不为空就开始运动

            if (mySportService != null) {
                // Uses the category resolved in init. The returned record id becomes sportID and
                // the settings' record id, which the settings and finish screens receive.
                mSport = mySportService.startSport(
                        mCurrentSportCat.getCatId(), true);
                sportID = mSport.getRecordId();
                mSportSetting.setRecord_id(sportID);
            }
            // 构造mySportService的setLocationListener监听器对象
            mySportService
                    .setLocationListener(new MySportService.getLocationListener() {
                        @Override
                        public void getLocation(BDLocation location) {
                            // ll is updated on every fix before any filtering, and it is the start
                            // point StartRoutePlan uses.
                            ll = new LatLng(location.getLatitude(), location
                                    .getLongitude());
                            // Closes the route-planning dialog if it is showing.
                            progressDialog.dismiss();
                            // After the first fix, and with no planned route, fixes go through
                            // showRealtimeTrack and IsMove. The first fix, and every fix while a
                            // route is planned, take the else branch, which draws at ll without
                            // adding it to the track.
                            if ((!isFirstLoc) && (isGetRoute == false)) {
                                showRealtimeTrack(location);
                            } else {
                                if (isGetRoute == false) {
                                    /** 当首次定位获取自己坐标时，将地图往自己站立位置移动 */
                                    MapStatusUpdate u = MapStatusUpdateFactory
                                            .newLatLng(ll);
                                    mBaiduMap.animateMapStatus(u);
                                }
                                isFirstLoc = false;


                                // Compares the distance to route point constant with the distance
                                // to the next one, and advances the index if the next is closer. A
                                // distance of more than 100 m to the nearer of the two prompts for
                                // replanning. pointList is empty right after the first fix, so the
                                // check is skipped then.
                                if (constant < pointList.size()) {
                                    if (DistanceUtil.getDistance(pointList.get(constant), ll) > DistanceUtil
                                            .getDistance(pointList.get((constant + 1)), ll)) {
                                        if (DistanceUtil.getDistance((pointList.get((constant + 1))), ll) > 100
                                                && isGetNewRoute) {
                                            IsGetNewRoute();
                                        }
                                        constant++;

                                    } else {
                                        if (DistanceUtil.getDistance(pointList.get(constant), ll) > 100
                                                && isGetNewRoute) {
                                            IsGetNewRoute();
                                        }
                                    }
                                }

                                drawRealtimePoint(ll);
                            }
                        }
                    });

            // 定义mySportService的OnStandByListener监听器
            mySportService
                    .setOnStandByListener(new MySportService.OnStandByListener() {

                        @Override
                        public void onStandBy(SportRecordEntity rd) {
                            // Replaces mSport, so the timer, the alert check and the end button
                            // use the latest record.
                            mSport = rd;
                            // 显示运动轨迹
                            float dis;
                            DecimalFormat df = new DecimalFormat();
                            // Distance and speed stay blank until mypoints holds more than 5
                            // points. Example: 2500 m shows as 2.500 and a current speed of 7.456
                            // shows as 7.46.
                            if (mypoints.size() > 5) {
                                df.applyPattern("0.000");
                                dis = mSport.getRecord_Sport_Distance();
                                sport_distance.setText(df.format(dis / 1000));
                                float avgspeed = rd.getRecord_Sport_Avaspeed();
                                float speed = rd.getRecord_Sport_CurrentSpeed();
                                Log.v("myspeed11", String.valueOf(speed));

                                df.applyPattern("0.00");
                                sport_speed.setText(df.format(speed));
                            }

                            lblGPSINFO.setText("·卫星数：" + String.valueOf(KCSportsApplication.gpsStars));
                        }
                    });

            // 定义mySportService的OnProgressListener监听器
            mySportService
                    .setOnProgressListener(new MySportService.OnProgressListener() {
                        @Override
                        public void onProgress(SportRecordEntity rd) {
                            // Same display rule as onStandBy: distance in kilometers to three
                            // places and current speed to two, only once mypoints has more than 5
                            // entries.
                            mSport = rd;
                            Log.v("mypoints", String.valueOf(mypoints.size()));
                            float dis = mSport.getRecord_Sport_Distance();
                            float avgspeed = rd.getRecord_Sport_Avaspeed();
                            float speed = rd.getRecord_Sport_CurrentSpeed();
                            float gpsSpeed = mySportService.gpsSpeed;
                            float baiduSpeed = mySportService.baiduSpeed;
                            Log.v("myavgspeed", String.valueOf(avgspeed));
                            DecimalFormat df = new DecimalFormat();
                            if (mypoints.size() > 5) {
                                df.applyPattern("0.000");
                                sport_distance.setText(df.format(dis / 1000));
                                df.applyPattern("0.00");
                                sport_speed.setText(df.format(speed));
                            }
                            lblGPSINFO.setText("·卫星数：" + String.valueOf(KCSportsApplication.gpsStars));
                        }
                    });

        }

    };

    /**
     * 定时触发运动提醒
     */
    class MyAlertTimerTask extends TimerTask {
        @Override
        public void run() {
            // Posts ALERT only when settings exist; handler runs the checks on the main thread.
            if (null != mSportSetting) {
                Message msg = handler.obtainMessage();
                msg.what = ALERT;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 消息广播接收系统推出的消息并显示
     */
    private class PesonBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Shows the xitong extra of the system-message broadcast in the banner, replacing the
            // previous text.
            if (intent.getAction().equals("com.hcit.sport.systeminforms")) {
                String str = intent.getStringExtra("xitong");
                sport_broadcast.setText(str);
            }
        }
    }

    private String getNowTime() {
        // Prefixes the user id to yyyyMMddHHmmssSS. SS is milliseconds padded to at least two
        // digits, so 5 ms prints 05 and 123 ms prints 123, and the name length varies.
        // currentUserInfo must be set.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmssSS");
        return (KCSportsApplication.currentUserInfo.getUserid() + dateFormat
                .format(date));
    }


}
