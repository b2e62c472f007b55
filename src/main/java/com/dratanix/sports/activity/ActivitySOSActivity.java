/*
 * Screen that sends an SOS only after the user confirms in a dialog. Tapping the bntSOS image
 * builds that dialog. Its confirm button starts a KCSportsApplication.SendSos request and hands it
 * ttHandler, which shows a three-second toast for code 2001 or -2001. The header back button and a
 * single hardware back press both just finish the activity.
 */
package com.dratanix.sports.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.yuntongxun.commom.utils.ToastUtil;

public class ActivitySOSActivity extends BaseNormalActivity {


    private ImageView bntSOS;
    private EditText text;
    /**
     * Held in a field so the cancel listener, which is created before show() returns the dialog,
     * can reach the dialog when it is clicked.
     */
    private AlertDialog alertDialog;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_activity);
        mContext = this;
        init();
    }

    private void init() {
        TextView lblTitle = (TextView) findViewById(R.id.header_title);
        lblTitle.setText("紧急呼叫");

        bntSOS = (ImageView) findViewById(R.id.bntSOS);
        bntSOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog = new AlertDialog.Builder(mContext).setTitle("请输入").setMessage("您真的要发送求救给所有人？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                              // The request gets two empty strings and ttHandler, and nothing else
                              // on this screen tracks it, so ttHandler's toast is the only
                              // feedback the user gets.
                              new KCSportsApplication.SendSos(ttHandler,"","").start();

                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                                alertDialog.dismiss();
                            }
                        }).show();
            }
        });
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
    }

    //Handler
    public android.os.Handler ttHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than 2001 and -2001 are ignored. ttHandler is built with the no-argument
            // Handler constructor while the activity is constructed, so this runs on the main
            // thread's looper.
            switch (msg.what) {

                case 2001:
                    ToastUtil.showMessage("成功", 3000);
                    break;

                case -2001:
                    ToastUtil.showMessage("失败", 3000);
            }
        }
    };

    public void backClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press finishes the screen and is consumed. Held-down
        // repeats and every other key go to the base class, and a null event returns false without
        // calling it.
        boolean isReturn = false;
        if (event != null) {
            if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        isReturn = true;
                        break;
                }
            }
            if (!isReturn)
                isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }
}
