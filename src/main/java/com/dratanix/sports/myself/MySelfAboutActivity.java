/*
 * Shows the about screen with an underlined disclaimer that opens a popup. onCreate records the
 * screen size, then initView inflates the popup layout once and loads a bundled HTML asset into
 * its WebView ahead of time. Each tap then wraps that same view in a new PopupWindow sized from
 * the stored height.
 */
package com.dratanix.sports.myself;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.R;

/**
 * 关于APP的介绍，功能说明及功能介绍
 * <p>
 */
public class MySelfAboutActivity extends BaseActivity {

    private TextView title;
    private TextView disclaimer;

    // 屏幕宽度/高度
    private int width;
    /**
     * Screen height in pixels, read once in onCreate; the popup is its only user.
     */
    private int height;

    private PopupWindow popupwindow;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myself_setting_about);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; // 屏幕宽度(像素)
        height = metric.heightPixels; // 屏幕高度(像素)

        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.header_title);
        title.setText("\u5173\u4e8e");

        disclaimer = (TextView) findViewById(R.id.disclaimer);
        // setFlags replaces all of the paint's flags with the underline flag alone.
        disclaimer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The view is inflated once with a null parent and reused by each new PopupWindow, and the
        // asset starts loading here, before any tap.
        view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_about,
                null, false);
        WebView webView = (WebView) view.findViewById(R.id.webview_disclaimer);

        webView.loadUrl("file:///android_asset/mian.html");

        disclaimer.setOnClickListener(new View.OnClickListener() {
            // Each tap builds a new PopupWindow around the same view. It is as wide as its
            // content, three quarters of the screen high (a 1280-pixel screen gives 960) and
            // focusable.
            @Override
            public void onClick(View v) {
                // 单击免责声明弹出提示框
                popupwindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                        height * 3 / 4, true);

                // The background drawable is set before showing, and the popup is centered on the
                // window that holds disclaimer.
                popupwindow.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.popupwindow_white));
                popupwindow.showAtLocation(disclaimer, Gravity.CENTER, 0, 0);
            }
        });
    }

    // 设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 返回事件监听
     *
     */
    public void backClick(View view) {
        finish();
    }
}
