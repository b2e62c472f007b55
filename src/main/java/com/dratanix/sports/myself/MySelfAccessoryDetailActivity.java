/*
 * Lists Bluetooth devices taken from getBondedDevices so one can be chosen. onCreate creates the
 * device list, then init copies the devices into it and, if there are any, loadAdapter shows them
 * through a BluetoothtypeAdapter. Tapping a row passes that device to
 * KCSportsApplication.initBlueTooth and opens the system Bluetooth settings. The list is filled
 * once per creation, so devices bonded later appear only when the activity is created again.
 */
package com.dratanix.sports.myself;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.adapter.BluetoothtypeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙配对项，Activity
 *
 */
public class MySelfAccessoryDetailActivity extends BaseNormalActivity {

    private static final String TAG = "MySelfChallengeActivity";

    private MySelfAccessoryDetailActivity mContext;

    private static DisplayImageOptions options;

    private ListView listView;

    private BluetoothAdapter mBtAdapter;
    /**
     * Created in onCreate before init fills it; row positions index into it, and onDestroy sets it
     * to null.
     */
    private List<BluetoothDevice> list;

    private BluetoothtypeAdapter bluetoothAdapter;

    private boolean isPrepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_accessory_detail_activity);
        mContext = this;
        list = new ArrayList<BluetoothDevice>();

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

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only devices already bonded are listed. Discovery is never started here. A phone
        // without Bluetooth has no adapter and lists none.
        Set<BluetoothDevice> pairedDevices = mBtAdapter != null ? mBtAdapter.getBondedDevices()
                : new HashSet<BluetoothDevice>();
        // The logs record the list size before and after the copy, and each device name.
        Log.i("=====>>>>>", "one:" + list.size());
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice de : pairedDevices) {
                Log.i("=====>>>>>", de.getName());
                list.add(de);
            }
        }
        Log.i("=====>>>>>", "two:" + list.size());

        // With no devices the adapter is never created or set, so listView stays empty.
        if (list.size() > 0) {
            loadAdapter();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is used directly as an index into list, which holds the devices handed
                // to the adapter in loadAdapter.
                KCSportsApplication.initBlueTooth(list.get(position));
                // 跳转到系统蓝牙设置进行配对
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        });

    }

    /**
     * Reuses one adapter across calls; init calls this at most once per creation, after list is
     * filled.
     */
    public void loadAdapter() {

        if (bluetoothAdapter == null) {
            bluetoothAdapter = new BluetoothtypeAdapter(mContext, false);
        }
        bluetoothAdapter.addDeviceList(list);
        listView.setAdapter(bluetoothAdapter);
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
        super.onDestroy();
        // Cleared after super.onDestroy; it is the only field this activity releases.
        list = null;
    }

    /**
     * 返回事件监听
     *
     */
    public void backClick(View v) {
        finish();
    }

    // 返回按键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A non-repeated back press finishes the activity and is consumed; repeats and other keys
        // go to super, and a null event returns false.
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
