/*
 * Collects feedback text and submits it on a background KCSportsApplication.FeedBack thread, which
 * reports back through ttHandler. On success the handler confirms with a toast and clears the
 * input. On -2001 it shows a failure toast when msg.obj is "failed" and a general error toast
 * otherwise.
 */
package com.dratanix.sports.myself;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;

public class MySelfOpinionActivity extends BaseActivity {

	private TextView title;
	private Button submit;
	private EditText txtOpinion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_setting_opinion);
		initView();
	}

	public void backClick(View view) {
		finish();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.header_title);
		title.setText("意见反馈");

		txtOpinion = (EditText) findViewById(R.id.et_setting_opinion);
		txtOpinion.getText().toString();

		submit = (Button) findViewById(R.id.btn_setting_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard first. The text is read at click time and handed to FeedBack
				// with no length or empty check here.
				closeKeyboard();
				new KCSportsApplication.FeedBack(ttHandler, txtOpinion.getText().toString()).start();
			}
		});
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtOpinion.getWindowToken(), 0);
	}

	// handler
	private Handler ttHandler = new Handler() {
		// Bound to the main thread when constructed, so it can update txtOpinion; msg.obj is read
		// only for the failure code.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2001:
					KCSportsApplication.myToast("评价成功", 3000);
					txtOpinion.setText("");
					break;
				case -2001:
					String state = (String) msg.obj;
					if ((state != null) && (state.equals("failed"))) {
						KCSportsApplication.myToast("评价失败", 3000);
					} else {
						KCSportsApplication.myToast("异常", 3000);
					}
					break;
			}
		}
	};
}
