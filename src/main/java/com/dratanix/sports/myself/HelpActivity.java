/*
 * Shows a titled help page. init sets the header text and loads a fixed remote page into the
 * WebView, which is fetched again each time the activity is created, and backClick closes the
 * activity.
 */
package com.dratanix.sports.myself;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratanix.sports.R;

/**
 * 关于APP的介绍，功能说明及功能介绍
 * <p>
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlep);
        init();
    }

    private void init() {
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText("\u5e2e\u52a9");

        WebView helpView = (WebView) findViewById(R.id.web_help);
        helpView.loadUrl("http://help.example/share/apphelp.php");
    }

    public void backClick(View view) {
        finish();
    }
}
