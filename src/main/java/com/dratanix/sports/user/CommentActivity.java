/*
 * Sends a feedback message together with the app's version name and the current user's
 * credentials. submit checks the text and the network, shows a progress dialog and queues the
 * activity itself on the inherited executorService. run then calls KcServiceImpl.feedback and
 * posts 2001 with the reply, -2003 if no user is set, or -2001 on any exception. mHandler
 * dismisses the dialog, shows the outcome and clears the input after a success.
 */
package com.dratanix.sports.user;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcServiceImpl;

/**
 * 说说您的意见
 */
public class CommentActivity extends BaseActivity implements Runnable {
	private static final String TAG = "ForgetPasswordActivity";
	
	private TextView mTitle;
	private EditText mContent;
	
	/**
	 * Written by submit before run is queued, and read later by run on the pool thread.
	 */
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment_activity);
		updateUI();
	}
	private void updateUI(){
		findById();
	}
	
	private void findById(){
		mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("意见建议");
		
		mContent = (EditText) findViewById(R.id.content);
		
	}
	
	public void submit(View view){
		content = mContent.getText().toString();
		// Rejects empty and whitespace-only text. Accepted text is sent untrimmed.
		if(content==null||"".equals(content)||content.trim().length()==0){
			KCSportsApplication.myToast("请输入内容",0);
			return;
		}
		
		
		
		// A netWorkType of -1 is treated as offline: the user gets a toast and no request is made.
		if (KCSportsApplication.netWorkType == -1) {
			KCSportsApplication.myToast(mContext.getText(R.string.no_connections),
					0);
		} else {
			dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
			dialog.setCancelable(true);
			executorService.submit(this);
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			switch (msg.what) {
			// -2003 comes from run when no current user exists at send time, even though submit
			// does not check for one.
			case -2003:
				KCSportsApplication.myToast("请先登录",0);
				break; 
			case -2001:
				KCSportsApplication.myToast(getText(R.string.opt_error),0);
				break;
			case 2001:
				UserEntity info = (UserEntity) msg.obj;
				// "1" shows the server's text and clears the input, while "0" only shows the text.
				// Any other value, or a missing one, just dismisses the dialog.
				if (info.getBackValue() != null&&!"".equals(info.getBackValue())) {
					if ("1"
							.equals(info.getBackValue())) {
						KCSportsApplication.myToast(""+info.getBackInfo(),0);
						if (mContent != null)
							mContent.setText("");
					} else if ("0".equals(info.getBackValue())) {
						KCSportsApplication.myToast(""+info.getBackInfo(),0);
					}
				} 
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void run() {
		try {
			// A failed package lookup throws inside the try, so it is reported as -2001 like a
			// failed request.
			String versionName = "";
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packageInfo.versionName;
			// The logged-in user is checked here when the job runs, not when submit is pressed.
			if(KCSportsApplication.currentUserInfo != null) {
				UserEntity info = new KcServiceImpl().feedback(
					KCSportsApplication.currentUserInfo.getUsername(),
					KCSportsApplication.currentUserInfo.getUserpwd(),
					"feedback",
					KCSportsApplication.currentUserInfo.getUserid(
				), "",
				versionName, content);
			Message msg = mHandler.obtainMessage(2001);
			msg.obj = info;
			mHandler.sendMessage(msg);
			}else{
				Message msg = mHandler.obtainMessage(-2003);					
				mHandler.sendMessage(msg);
				}
		} catch (Exception e) {
			Message msg = mHandler.obtainMessage(-2001);					
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The handler checks mContent for null, so a reply that arrives after destruction skips
		// clearing the field.
		mTitle = null;
		mContent = null;
		
		content = null;
	}
	
	public void about(View view){
		
	}
	
	public void backClick(View v){
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press finishes the screen. Repeats and other keys go to the base class,
		// and a null event returns false.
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
