/*
 * Shows the HTML body of one news item. init reads newsid and newsname from the launching Intent,
 * shows the name as the title, opens a progress dialog and submits run() to executorService. run()
 * fetches the body through service.loadNewsDetail and reports 2001 or -2001 through sendResult.
 * MyHandler dismisses the dialog and, on 2001, renders the body in the WebView.
 */
package com.dratanix.sports.messager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;

import java.lang.ref.WeakReference;

public class MessagerCompanyNewsDetailActivity extends BaseNormalActivity implements Runnable {

    /**
     * Empty defaults mean a missing extra becomes "" rather than null when it is passed to
     * loadNewsDetail.
     */
    private String newsid = "";
    private String newsname = "";
    /**
     * Written by run() on the worker before the result is sent, and read by the handler on the UI
     * thread.
     */
    private String newsbody;

    private WebView wvHome;

    private static MyHandler ttsHandler = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messager_companynews_detail_activity);
        mContext = this;
        // 异步事件操作
        ttsHandler = new MyHandler(this);
        init();
    }

    private void init() {
        TextView mTitle = (TextView) findViewById(R.id.header_title);
        // A fixed title that newsname replaces whenever an Intent is present, even when the name
        // is empty.
        mTitle.setText("官方新闻");

        // 获取访问的参数，显示标题
        Intent intent = getIntent();
        if (intent != null) {
            newsid = intent.getStringExtra("newsid") != null ? intent.getStringExtra("newsid") : "";
            newsname = intent.getStringExtra("newsname") != null ? intent.getStringExtra("newsname") : "";
            mTitle.setText(newsname);
        }

        wvHome = (WebView) findViewById(R.id.wvHome);

        // 显示进度条
        dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
        dialog.setCancelable(true);

        // 开启线程加载数据
        executorService.submit(this);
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
        // Once this is null, sendResult drops any result that arrives after destroy.
        ttsHandler = null;
    }

    public void backClick(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyEvent != null) {
            if (keyEvent.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        return true;
                    default:
                        break;
                }
            }
            return super.onKeyDown(keyCode, keyEvent);
        }
        return false;
    }

    @Override
    public void run() {
        try {
            // Reset first, so a failed or logged-out load leaves an empty body instead of an older
            // one.
            newsbody = "";
            if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                newsbody = service.loadNewsDetail(KCSportsApplication.currentUserInfo.getUsername(),
                        KCSportsApplication.currentUserInfo.getUserpwd(),
                        KCSportsApplication.currentUserInfo.getUserid(), 1, newsid);
                sendResult(2001);
            } else {
                sendResult(-2001);
            }

        } catch (Exception e) {
            sendResult(-2001);
            e.printStackTrace();
        }
    }

    private static void sendResult(int what) {
        // Read into a local so the null check and the send use the same object, even if onDestroy
        // clears the field in between.
        MyHandler handler = ttsHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            handler.sendMessage(msg);
        }
    }

    private static class MyHandler extends Handler {

        WeakReference<MessagerCompanyNewsDetailActivity> mActivity;

        MyHandler(MessagerCompanyNewsDetailActivity activity) {
            mActivity = new WeakReference<MessagerCompanyNewsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MessagerCompanyNewsDetailActivity theActivity = mActivity.get();

            // Dismissed before the activity check, so the dialog closes even if the activity is
            // already gone.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                case 2001:

                    break;
                case -2001:
                    KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }

            if ((msg.what == 2001)) {

                // Rendered as text/html in UTF-8 with no base URL and no history URL.
                if (theActivity.newsbody != null)
                    theActivity.wvHome.loadDataWithBaseURL(null, theActivity.newsbody, "text/html", "UTF-8", null);
            }
        }
    }
}
