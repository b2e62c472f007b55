/*
 * Shows a month calendar of the current user's sign-in days and lets the user sign in. onCreate
 * starts a LoadDateAll thread that fetches the date strings and posts them to ttHandler, then init
 * configures the DatePicker. A sign-in tap runs a CheckIn thread that reports to the same handler.
 * ttHandler runs on the main thread and routes each result by its what code. Both the loaded list
 * and each successful sign-in pass through loadAdapter, which hands the whole list to DPCManager
 * and redraws the picker.
 */
package com.dratanix.sports.myself;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.mydatepicker.DPCManager;
import com.dratanix.sports.mydatepicker.DPDecor;
import com.dratanix.sports.mydatepicker.DPMode;
import com.dratanix.sports.mydatepicker.DatePicker;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.Utils;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 每日签到
 * <p>
 */
public class EveryDaySignActivity extends BaseActivity implements
        DatePicker.OnClickSignIn {

    private Context mContext;

    private DatePicker myDatepicker;
    private DPCManager dpcManager;

    /**
     * Holds the dates last delivered by message 2001, or a new list started on the first
     * successful sign-in if none had arrived; it is written and read only inside ttHandler on the
     * main thread.
     */
    private List<String> listDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everydaysign);

        myDatepicker = (DatePicker) findViewById(R.id.datepicker);

        // 初始化签到日期管理
        dpcManager = DPCManager.getInstance();

        // 加载用户签到日期
        new LoadDateAll().start();

        // The loader thread is already running, but its reply cannot be handled until onCreate
        // returns, because ttHandler belongs to the main thread. So init has configured the picker
        // before loadAdapter first touches it.
        init();
    }


    /**
     * 初始化控件
     */

    private void init() {

        // 设置当前选择日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy~MM");
        String time = Utils.getTime(dateFormat);
        // The pattern uses '~' as a separator, so split puts the year in sp[0] and the month in
        // sp[1]; Integer.valueOf drops the zero pad, turning 03 into 3.
        String[] sp = time.split("~");
        myDatepicker.setDate(Integer.valueOf(sp[0]), Integer.valueOf(sp[1]));

        // 设置<单选/多选模式>
        myDatepicker.setMode(DPMode.NONE);

        // 是否显示阴历
        myDatepicker.setFestivalDisplay(true);
        myDatepicker.setTodayDisplay(false);
        myDatepicker.setHolidayDisplay(true);
        myDatepicker.setDeferredDisplay(false);

        // 开启日期滑动效果
        myDatepicker.setIsScroll(true);
        // The left title reuses the same parsed year and month, joined by literal label
        // characters.
        myDatepicker.setLeftTitle(Integer.valueOf(sp[0]) + "\u5e74-"
                + Integer.valueOf(sp[1]) + "\u6708");

        // 根据后台进行设置 true/false
        myDatepicker.setRightTitle(KCSportsApplication.currentUserInfo
                .isCheck());

        // 设置签到的监听
        myDatepicker.setOnClickSignIn(this);

        // Each decorated cell gets a red dot up and to the right of its center. The offsets are a
        // fixed 45 pixels and the radius is width/20, so a 120-pixel-wide cell gets a 6-pixel dot.
        myDatepicker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setColor(Color.RED);
                canvas.drawCircle(rect.centerX() + 45, rect.centerY() - 45,
                        rect.width() / 20f, paint);
            }
        });
    }

    /**
     * 签到
     */
    @Override
    public void signIn() {
        // CheckIn is given ttHandler, and the handler's 2012 case reads the UserEntity reply, so
        // the main thread never waits on the request.
        KCSportsApplication.CheckIn checkIn = new KCSportsApplication.CheckIn(
                KCSportsApplication.currentUserInfo.getUserid(), ttHandler);
        checkIn.start();
    }

    // 装载签到ADAPTER
    private void loadAdapter(List<String> list) {
        // The cache is cleared before the list is set, then invalidate makes the picker redraw.
        // The full list is passed on every call, not just the new entries.
        dpcManager.clearnDATE_CACHE();
        dpcManager.setDecorBG(list);
        myDatepicker.invalidate();
    }


    /**
     * 数据加载器
     * <p>
     * 加载所有签到数据
     */
    class LoadDateAll extends Thread {
        List<String> list = new ArrayList<String>();

        public LoadDateAll() {
        }

        @Override
        public void run() {
            super.run();
            KcServiceImpl service;
            try {
                service = new KcServiceImpl();
                this.list = service.loadDateAll(KCSportsApplication.currentUserInfo
                        .getUserid());
                // A null list and any exception both end as message -2001, so the user sees the
                // same error toast in either case.
                if (this.list != null) {
                    Message msg = ttHandler.obtainMessage(2001);
                    msg.obj = this.list;
                    ttHandler.sendMessage(msg);
                } else {
                    Log.i("TAG-THREAD", "listDate\u4e3a\u7a7a");
                    Message msg = ttHandler.obtainMessage(-2001);
                    ttHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Log.i("TAG-JSON", "listDate\u4e3a\u7a7a");
                Message msg = ttHandler.obtainMessage(-2001);
                ttHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    private Handler ttHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroy nulls myDatepicker, late replies from either thread stop here and
            // never touch the view.
            if (myDatepicker == null) {
                return;
            }
            UserEntity uf;
            switch (msg.what) {
                case 2001:
                    listDate = (List<String>) msg.obj;
                    if (listDate != null) {
                        loadAdapter(listDate);
                    } else {
                        Log.i("TAG-Handler", "listDate\u4e3a\u7a7a");
                        KCSportsApplication
                                .myToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", 3000);
                    }
                    break;
                case 2012:
                    uf = (UserEntity) msg.obj;
                    if (uf != null) {// 签到成功或已经签到
                        // Only a back value of "2" changes state; any other reply only shows its
                        // info text. On "2" the right title is forced true, and the value of
                        // getAthleteNick is appended to listDate before the whole list is redrawn.
                        if (uf.getBackValue().equals("2")) {// 签到成功
                            // 刷新签到状态
                            myDatepicker.setRightTitle(true);
                            KCSportsApplication.myToast(
                                    uf.getBackInfo(), 3000);
                            // 签到日期尚未加载成功时新建列表
                            if (listDate == null) {
                                listDate = new ArrayList<String>();
                            }
                            listDate.add(uf.getAthleteNick());
                            loadAdapter(listDate);
                        } else {
                            KCSportsApplication.myToast(
                                    uf.getBackInfo(), 3000);
                        }
                    }
                    break;
                case -2001:
                    KCSportsApplication.myToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", 3000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 回收资源
     */
    @Override
    protected void onDestroy() {
        // Nulled before super.onDestroy so that the guard in ttHandler sees it. Threads still
        // running may post, but their messages are then ignored.
        myDatepicker = null;
        super.onDestroy();
    }
}
