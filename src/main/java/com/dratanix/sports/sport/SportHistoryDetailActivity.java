/*
 * Shows one past workout. Summary values arrive as string intent extras and go straight into
 * labels, while the track is fetched in the background and drawn on a Baidu map. onCreate installs
 * the static MyHandler, and init then shows a progress dialog and submits the activity itself to
 * executorService. run() loads the detail string and posts 2001 on success, or -2001 when the user
 * is not logged in or an exception occurs. MyHandler holds the activity weakly, dismisses the
 * dialog and, for 2001, parses the string into points, centres the map, marks an averaged position
 * and draws the latest path.
 */
package com.dratanix.sports.sport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.util.FunctionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史运动详细显示画面
 * 
 */
public class SportHistoryDetailActivity extends BaseNormalActivity implements Runnable {

    /**
     * The field is static, so it is shared by every instance and replaced each time onCreate runs.
     */
    private static MyHandler ttsHandler;// 接收主线程消息的handler
    private SportHistoryDetailActivity mCtx;

    // 画面元素类
    private TextView lblTotalDistance_sport;// 累计距离
    private TextView lblSportDate_sport;// 运动日期
    private TextView lblTotalTime_sport;// 总时间
    private TextView lblTotalKaro_sport;// 总千卡
    private TextView lblAvaPeisu_sport;// 平均配速
    private ImageView imgSportCat;// 运动类型

    /**
     * The id sent to the service to select which workout's detail to load.
     */
    private String sportid = "";
    private String sSportCatImg = "";
    private String sTotalDistance_sport = "";
    private String sSportDate_sport = "";
    private String sTotalTime_sport = "";
    private String sTotalKaro_sport = "";
    private String sAvaPeisu_sport = "";
    // 地图相关
    MapView mMapView;
    BaiduMap mBaiduMap;
    OverlayOptions options;
    /**
     * Holds the parsed track points in order, and is cleared before each parse.
     */
    List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Later becomes a subList view over the last four entries of points, not a separate copy.
     */
    List<LatLng> points_tem = new ArrayList<LatLng>();
    private String sSportDetails;// 本次运动详情

    // 画面初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置画面
        setContentView(R.layout.sport_historydetail_activity);
        mContext = this;
        mCtx = this;
        // This must be created before init submits the background task, because run() posts its
        // result through ttsHandler.
        ttsHandler = new MyHandler(this);
        // 画面初始化处理
        init();

    }

    // 画面初始化处理
    private void init() {
        // 画面header设置
        TextView lblTitle = (TextView) findViewById(R.id.header_title);
        lblTitle.setText("运动详情");
        // 地图相关设置
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // The map starts at zoom level 16 before any track point is known.
        MapStatus mMapStatus = new MapStatus.Builder().zoom(16f).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));

        // 获取画面参数
        Intent intent = getIntent();
        if (intent != null) {
            // Each missing extra falls back to "", so the labels never receive null.
            sportid = intent.getStringExtra("sportid") != null ? intent.getStringExtra("sportid") : "";
            sSportCatImg = intent.getStringExtra("sSportCatImg") != null ? intent.getStringExtra("sSportCatImg") : "";
            sTotalDistance_sport = intent.getStringExtra("sTotalDistance_sport") != null ? intent.getStringExtra("sTotalDistance_sport") : "";
            sSportDate_sport = intent.getStringExtra("sSportDate_sport") != null ? intent.getStringExtra("sSportDate_sport") : "";
            sTotalTime_sport = intent.getStringExtra("sTotalTime_sport") != null ? intent.getStringExtra("sTotalTime_sport") : "";
            sTotalKaro_sport = intent.getStringExtra("sTotalKaro_sport") != null ? intent.getStringExtra("sTotalKaro_sport") : "";
            sAvaPeisu_sport = intent.getStringExtra("sAvaPeisu_sport") != null ? intent.getStringExtra("sAvaPeisu_sport") : "";
        }
        // 画面对象关联
        imgSportCat = (ImageView) findViewById(R.id.imgSportCat);
        lblTotalDistance_sport = (TextView) findViewById(R.id.lblTotalDistance_sport);
        lblSportDate_sport = (TextView) findViewById(R.id.lblSportDate_sport);
        lblTotalTime_sport = (TextView) findViewById(R.id.lblTotalTime_sport);
        lblTotalKaro_sport = (TextView) findViewById(R.id.lblTotalKaro_sport);
        lblAvaPeisu_sport = (TextView) findViewById(R.id.lblAvaPeisu_sport);

        // 画面赋值
        lblSportDate_sport.setText(sSportDate_sport);
        lblTotalDistance_sport.setText(sTotalDistance_sport);
        lblTotalTime_sport.setText(sTotalTime_sport);
        lblTotalKaro_sport.setText(sTotalKaro_sport);
        lblAvaPeisu_sport.setText(sAvaPeisu_sport);
        // The image is looked up by drawable name within the package, so sSportCatImg must be a
        // resource name rather than an id.
        imgSportCat.setImageResource(getResources().getIdentifier(sSportCatImg, "drawable", "com.dratanix.sports"));

        // 异步画面数据加载
        dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
        // Cancelling only hides the dialog; the submitted task still runs and still posts its
        // message.
        dialog.setCancelable(true);
        // This activity is itself the Runnable, so its run() method is the background work.
        executorService.submit(mCtx);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is forwarded the activity's resume and pause events so it follows the
        // activity lifecycle.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.sportid = null;
        this.imgSportCat = null;
        this.lblTotalDistance_sport = null;
        this.lblSportDate_sport = null;
        this.lblTotalTime_sport = null;
        this.lblTotalKaro_sport = null;
        this.lblAvaPeisu_sport = null;
        this.sSportCatImg = null;
        this.sTotalDistance_sport = null;
        this.sSportDate_sport = null;
        this.sTotalTime_sport = null;
        this.sTotalKaro_sport = null;
        this.sAvaPeisu_sport = null;
        this.sSportDetails = null;
        this.points = null;
        this.points_tem = null;
        this.options = null;
        this.mMapView = null;
        this.mBaiduMap = null;
        // The static handler is cleared only if it still belongs to this instance, so a newer
        // instance's handler is not dropped.
        if (ttsHandler != null && ttsHandler.mActivity.get() == this) {
            ttsHandler = null;
        }
    }

    // 异步加载画面信息的多线程处理
    @Override
    public void run() {
        try {
            // 判断是否已经登录
            if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                // 获取运动详情
                sSportDetails = service.loadSportHistoryDetail(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), KCSportsApplication.currentUserInfo.getUserid(), 1, sportid);
                // 异步完成
                Message msg = ttsHandler.obtainMessage(2001);
                ttsHandler.sendMessage(msg);
            } else {
                // 异步完成(未登录异常)
                Message msg = ttsHandler.obtainMessage(-2001);
                ttsHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            // 异步完成（错误）
            Message msg = ttsHandler.obtainMessage(-2001);
            ttsHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    /**
     * 返回
     * 
     * @param v
     */
    public void backClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event != null) {
            // Only the first back press finishes the activity; repeated key events and other keys
            // go to the superclass.
            if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:// 返回键
                        finish();
                        return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        // With a null event, the method returns false without calling the superclass.
        return false;
    }

    /**
     * 主线程消息接收事件
     */
    private static class MyHandler extends Handler {

        /**
         * The reference is weak, so messages still queued do not keep a destroyed activity alive.
         */
        WeakReference<SportHistoryDetailActivity> mActivity;

        /**
         * 构造子
         * 
         * @param v
         */
        MyHandler(SportHistoryDetailActivity v) {
            mActivity = new WeakReference<SportHistoryDetailActivity>(v);
        }

        /**
         * 消息接收事件
         * 
         * @param msg
         */
        @Override
        public void handleMessage(Message msg) {
            SportHistoryDetailActivity theActivity = mActivity.get();
            // If the activity has already been collected, the message is ignored.
            if (theActivity == null) {
                return;
            }
            // 数据加载画面消失
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 2001:
                    if (theActivity.sSportDetails == null || theActivity.sSportDetails.equals("")) {
                        KCSportsApplication.myToast("获取数据失败，请稍后再试.", Toast.LENGTH_SHORT);
                    } else {
                        // Records are separated by "|" and fields by ",". A record must have
                        // exactly 13 fields, with latitude at index 11 and longitude at index 12.
                        String[] myArry = theActivity.sSportDetails.split("\\|");// 解析并显示
                        theActivity.points.clear();
                        for (int ii = 0; ii < myArry.length; ii++) {

                            String[] myArry_tem = myArry[ii].split("\\,");
                            // Records with any other field count are skipped and do not count
                            // toward the 1/5/8 point thresholds below.
                            if (myArry_tem.length == 13) {
                                // 定位数据
                                MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                                        .latitude(FunctionUtil.getStrToDouble(myArry_tem[11])).longitude(FunctionUtil.getStrToDouble(myArry_tem[12])).build();
                                // Every valid point is also set as the location data, so the last
                                // valid point ends up as the shown location.
                                theActivity.mBaiduMap.setMyLocationData(locData);
                                theActivity.points.add(new LatLng(FunctionUtil.getStrToDouble(myArry_tem[11]), FunctionUtil.getStrToDouble(myArry_tem[12])));
                                // 第一个点的时候，更新，地图中心
                                if (theActivity.points.size() == 1) {
                                    LatLng ll = new LatLng(FunctionUtil.getStrToDouble(myArry_tem[11]), FunctionUtil.getStrToDouble(myArry_tem[12]));
                                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                                    theActivity.mBaiduMap.animateMapStatus(u);
                                } else if (theActivity.points.size() == 5) {// 第五个点的时候，将前5个点的坐标轴的平均值地图中心标记出来。
                                    double d_lat = 0;
                                    double d_lon = 0;
                                    for (LatLng tt : theActivity.points) {
                                        d_lat = d_lat + tt.latitude;
                                        d_lon = d_lon + tt.longitude;
                                    }
                                    LatLng ll = new LatLng(d_lat / theActivity.points.size(), d_lon / theActivity.points.size());
                                    // 地图上添加
                                    theActivity.options = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_me)).zIndex(9);
                                    theActivity.mBaiduMap.addOverlay(theActivity.options);
                                } else if (theActivity.points.size() > 7) {// 点数超过7个以后开始画折线（最后4个坐标组成）。
                                    // subList returns a view backed by points rather than a copy.
                                    theActivity.points_tem = theActivity.points.subList(theActivity.points.size() - 4, theActivity.points.size());
                                    theActivity.options = new PolylineOptions().color(0xAAFF0000).width(6).points(theActivity.points_tem);
                                    theActivity.mBaiduMap.addOverlay(theActivity.options);
                                }
                            }
                        }
                    }
                    break;
                case -2001:
                    // The same generic toast is shown both for a user who is not logged in and for
                    // a load error.
                    KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
                    break;
            }
        }

    }

}
