/*
 * Lists accessories loaded from the service. init wires the row click and submits this activity,
 * as a Runnable, to executorService. On that worker thread, run stores the result in accessoryData
 * and posts 2001, or -2001 on any exception, to mHandler. On the main thread, mHandler dismisses
 * dialog and hands the data to initBlueTooth, which fills a BluetoothtypeAdapter. Because onResume
 * also calls init, the load runs at creation and again each time the screen returns.
 */
package com.dratanix.sports.myself;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.adapter.BluetoothtypeAdapter;
import com.dratanix.sports.entity.AccessoryEntity;
import com.dratanix.sports.entity.UserEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 蓝牙配对项，Activity
 *
 */
public class MySelfAccessoryActivity extends BaseNormalActivity implements Runnable {

    /**
     * Typed as this activity so that one reference serves both as the Context for intents and
     * adapters and as the Runnable given to executorService.
     */
    private MySelfAccessoryActivity mContext;

    private DisplayImageOptions options;

    private ListView listView;

    /**
     * Written by run on the worker thread and read by mHandler after message 2001. That message
     * carries no payload, so this field is the only channel for the data.
     */
    private List<AccessoryEntity> accessoryData;

    private BluetoothtypeAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_accessory_detail_activity);
        mContext = this;

        // 初始化配置信息
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("\u7ed1\u5b9a\u914d\u4ef6");
        listView = (ListView) findViewById(R.id.bluetooth_detail);
        // The clicked position is not used; any row leads to the same detail screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 判断当前蓝牙是否开启; a phone without Bluetooth has no adapter
                if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Intent intent = new Intent(mContext,
                            MySelfAccessoryDetailActivity.class);
                    startActivity(intent);
                } else {
                    KCSportsApplication.myToast("\u8bf7\u6253\u5f00\u84dd\u7259", 3000);
                }
            }
        });
        // Submits this activity itself, so every init call queues one more run of the load.
        executorService.submit(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume follows onCreate on first start, so init, the listener setup and the load all
        // run twice then.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回事件监听
     *
     */
    public void backClick(View v) {
        finish();
    }

    @Override
    public void run() {

        UserEntity currentUserInfo;
        try {
            currentUserInfo = KCSportsApplication.currentUserInfo;
            // With no current user nothing is posted, and mHandler is not called.
            if (currentUserInfo != null) {
                // The arguments are the username, password, user id, the constant 1 and the
                // username again.
                accessoryData = service.loadAccessory(
                        currentUserInfo.getUsername(),
                        currentUserInfo.getUserpwd(),
                        currentUserInfo.getUserid(), 1,
                        currentUserInfo.getUsername());
                // 2001 is sent even when loadAccessory returns null; mHandler checks accessoryData
                // for that case.
                Message msg = mHandler.obtainMessage(2001);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = mHandler.obtainMessage(-2001);
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    @SuppressLint("CommitPrefEdits")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 关闭进度条
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Every message dismisses the dialog first. A 2001 with null data and a -2001 both end
            // in a toast with duration argument 0.
            switch (msg.what) {
                case 2001:
                    if (accessoryData != null) {
                        initBlueTooth();
                    } else {
                        KCSportsApplication.myToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25", 0);
                    }
                    break;
                case -2001:
                    KCSportsApplication.myToast(getText(R.string.opt_error), 0);
                    break;
                default:
                    break;

            }
        }
    };


    protected void initBlueTooth() {

        // The adapter is created once and kept; later calls add accessoryData to the same instance
        // and set it on listView again.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = new BluetoothtypeAdapter(mContext, true);
        }

        if (accessoryData != null) {
            bluetoothAdapter.addList(accessoryData);
            listView.setAdapter(bluetoothAdapter);
        }
    }

    // 返回按键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press finishes the activity and is consumed. Repeats and
        // other keys go to super, and a null event returns false.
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

            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
