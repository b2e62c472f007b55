/*
 * Shows a GPS-check panel that starts GPS checking in MySportService and then polls
 * KCSportsApplication.gpsStars until a signal appears, reporting "OK" or "CANCEL" through
 * OnGPSReturnListener. The isStop flag is shared by the poll runnable and both buttons, and
 * whichever reports first sets it to true so polling stops. The first poll runs 3 seconds after
 * construction and later ones run every second, so a listener must be set before a signal can be
 * seen.
 */
package com.dratanix.sports.sport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.service.MySportService;
import com.umeng.socialize.utils.Log;

/**
 * 主体布局(运动中的GPS检测)
 * 
 */
public class SportGPSCheckingView extends RelativeLayout {
    private OnGPSReturnListener mOnGPSReturnListener;
    private Handler handler = null;
    public boolean isStop = true;

    // 实例化
    public SportGPSCheckingView(Context context) {
        super(context);
        init(context);
    }

    // 实例化
    public SportGPSCheckingView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 实例化
    public SportGPSCheckingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     * 
     * @param context
     */
    private void init(Context context) {
        // 解析布局文件
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.sport_gpschecking_activity, this, true);

        // The handler is created in the constructor so every delayed poll runs on the thread that
        // built the view.
        handler = new Handler();

        // 启动service中的gps检测
        Intent it = new Intent(context, MySportService.class);
        // The "action" extra tells MySportService which operation to perform.
        it.putExtra("action", "gpschecking_start");
        context.startService(it);

        Log.v("gpschecking", "start");
        // This must be false before the first post, or MyRunable would return at once without
        // polling.
        isStop = false;
        handler.postDelayed(new MyRunable(), 3 * 1000);// 经过这么多毫秒之后，执行指定的代码。

        // 确定按钮
        Button bntOK = (Button) findViewById(R.id.bntOK);
        // The OK button is hidden, so in practice the result comes from the poll or from Cancel.
        bntOK.setVisibility(View.GONE);
        bntOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGPSReturnListener != null) {
                    // Setting isStop first makes any pending MyRunable exit without touching the
                    // handler that is cleared next.
                    isStop = true;
                    handler = null;
                    mOnGPSReturnListener.getValue("OK");
                }
            }
        });

        // 取消GPS检测按钮
        Button bntCancel = (Button) findViewById(R.id.bntCancel);
        bntCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGPSReturnListener != null) {
                    isStop = true;
                    handler = null;
                    mOnGPSReturnListener.getValue("CANCEL");
                }
            }
        });

    }

    /**
     * 返回对象
     * 
     * @param v
     */
    public void setOnGPSReturnListener(OnGPSReturnListener v) {
        this.mOnGPSReturnListener = v;
    }

    /**
     * 返回接口
     * 
     */
    public interface OnGPSReturnListener {
        /**
         * 返回结果
         * 
         * @param v
         */
        public abstract void getValue(String v);
    }

    /**
     * Polls the GPS state and reschedules itself until a signal is seen or isStop is set.
     */
    class MyRunable implements Runnable {
        @Override
        public void run() {
            if (!isStop) {
                // Any value above -1, including 0, counts as a usable signal.
                if (KCSportsApplication.gpsStars > -1) {// 判断GPS信号
                    Log.v("gpschecking", "ccc");
                    isStop = true;
                    mOnGPSReturnListener.getValue("OK");
                } else {
                    // If there is no signal yet, the runnable is posted again one second later and
                    // keeps polling until isStop becomes true.
                    handler.postDelayed(this, 1 * 1000);
                }
            }
        }
    }

}
