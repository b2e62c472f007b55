/*
 * Binds a third-party login, identified by the openID, unionid and loginType passed in the intent,
 * either to a new account named by a nickname or to an existing account given by name and
 * password. Two panels work as an accordion, and each has its own submit button. A submit is
 * checked on the UI thread, shows a progress dialog and calls service.bind3Party on a new thread.
 * The worker posts code 2001 with the result, or -2001 on any exception, to mHandler, which runs
 * on the main thread and reads the reply's backValue. A successful bind stores the user globally,
 * returns RESULT_OK and finishes. The nickName and password fields are written by the listeners
 * and read by the worker threads.
 */
package com.dratanix.sports.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.Constants;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.HttpsClient;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.yuntongxun.commom.utils.ToastUtil;

/**
 * 绑定帐号
 */
public class BindAccountActivity extends BaseActivity implements Runnable {
	private static final String TAG = "LoginActivity";

	private TextView mTitle;

	private LinearLayout bnt_new_account_layout;// 新帐号
	private ImageView new_account_collapse;
	private TextView new_account_text;

	private LinearLayout new_account_layout;// 新帐号
	private EditText user_name;

	private Button bnt_new_account_ok;

	private LinearLayout bnt_exist_account_layout;// 已有帐号
	private ImageView exist_account_collapse;
	private TextView exist_account_text;

	private LinearLayout exist_account_layout;// 已有帐号
	private EditText user_name_new;
	private EditText user_pwd_new;

	private Button bnt_exist_account_ok;

	/**
	 * Filled from intent extras in findById; any missing extra becomes an empty string.
	 */
	private String openID = "";
	private String nickName = "";
	private String hyName = "";
	
	private String weixin_unionid = "";
	private String loginType = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_bindaccount_activity);
		// Stored in the inherited context field that the submit listeners pass to
		// ProgressDialog.show.
		mContext = this;
		updateUI();
	}

	private void updateUI() {
		findById();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views are nulled after destruction. mHandler checks user_name for null before clearing
		// the inputs, so a reply that arrives late skips that step.
		mTitle = null;
		bnt_new_account_layout = null;
		new_account_collapse = null;
		new_account_text = null;
		new_account_layout = null;
		user_name = null;
		bnt_new_account_ok = null;

		bnt_exist_account_layout = null;
		exist_account_collapse = null;
		exist_account_text = null;
		exist_account_layout = null;
		user_name_new = null;
		user_pwd_new = null;
		bnt_exist_account_ok = null;
	}

	private void findById() {
		// Defaulting absent extras to empty strings means bind3Party and the later equals calls
		// never receive null from these fields.
		if (this.getIntent() != null) {
			openID = this.getIntent().getStringExtra("openID");
			nickName = this.getIntent().getStringExtra("nickName");
			hyName = this.getIntent().getStringExtra("hyName");
			weixin_unionid = this.getIntent().getStringExtra("weixin_unionid");
			loginType = this.getIntent().getStringExtra("loginType");
			if (openID == null)
				openID = "";
			if (nickName == null)
				nickName = "";
			if (hyName == null)
				hyName = "";
			if (weixin_unionid == null)
				weixin_unionid = "";
			if (loginType == null)
				loginType = "";
		}

		mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("绑定帐号");

		// 新帐号
		bnt_new_account_layout = (LinearLayout) findViewById(R.id.bnt_new_account_layout);
		new_account_collapse = (ImageView) findViewById(R.id.new_account_collapse);
		new_account_text = (TextView) findViewById(R.id.new_account_text);
		new_account_layout = (LinearLayout) findViewById(R.id.new_account_layout);
		// The new-account panel starts open, with the nickname from the intent filled in. The
		// existing-account panel keeps its layout default.
		new_account_layout.setVisibility(View.VISIBLE);
		user_name = (EditText) findViewById(R.id.user_name);
		user_name.setText(nickName);
		bnt_new_account_ok = (Button) findViewById(R.id.bnt_new_account_ok);

		// 已有帐号
		bnt_exist_account_layout = (LinearLayout) findViewById(R.id.bnt_exist_account_layout);
		exist_account_collapse = (ImageView) findViewById(R.id.exist_account_collapse);
		exist_account_text = (TextView) findViewById(R.id.exist_account_text);
		exist_account_layout = (LinearLayout) findViewById(R.id.exist_account_layout);

		user_name_new = (EditText) findViewById(R.id.user_name_new);
		user_pwd_new = (EditText) findViewById(R.id.user_pwd_new);
		bnt_exist_account_ok = (Button) findViewById(R.id.bnt_exist_account_ok);
		
		// Each header shows its own panel, hides the other and swaps the expand and collapse
		// icons, so one panel is open after any click.
		bnt_new_account_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new_account_layout.setVisibility(View.VISIBLE);
				exist_account_layout.setVisibility(View.GONE);
				new_account_collapse
						.setBackgroundResource(R.drawable.download_expend);
				exist_account_collapse
						.setBackgroundResource(R.drawable.download_collapse);
			}
		});

		bnt_exist_account_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new_account_layout.setVisibility(View.GONE);
				exist_account_layout.setVisibility(View.VISIBLE);
				new_account_collapse
						.setBackgroundResource(R.drawable.download_collapse);
				exist_account_collapse
						.setBackgroundResource(R.drawable.download_expend);
			}
		});
		// 提交
		bnt_new_account_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed input overwrites the nickName field, which the worker thread reads
				// when it runs.
				nickName = user_name.getText().toString().trim();
				if (nickName.equals("")) {
					KCSportsApplication.myToast("昵称不能为空", 0);return;
				}
				// If Constants.getContainChar reports true for the name, the user_contain message
				// is shown and no request is sent.
				if (Constants.getContainChar(nickName)) {
					KCSportsApplication.myToast(getText(R.string.user_contain),
							0);
				} else {
					// The dialog can be cancelled by the user, so the handler checks isShowing
					// before dismissing it.
					dialog = ProgressDialog.show(mContext, "", mContext
							.getText(R.string.opt_loading));
					dialog.setCancelable(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// A new-account bind sends an empty username and password, the
								// "new" mode and the nickname.
								UserEntity myinfo = service.bind3Party("", "",
										"bindaccount",
										"new", "android", loginType, openID,
										nickName, weixin_unionid);
								// Code 2001 carries the UserEntity in obj. Any exception in the
								// call becomes -2001 with no payload.
								Message msg = mHandler
										.obtainMessage(2001);
								msg.obj = myinfo;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								Message msg = mHandler
										.obtainMessage(-2001);
								mHandler.sendMessage(msg);
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});

		bnt_exist_account_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For an existing account the entered name goes into nickName and is sent as both
				// the username and the nickname.
				nickName = user_name_new.getText().toString().trim();
				if (nickName.equals("")) {
					KCSportsApplication.myToast("昵称不能为空", 0);return;
				}
				if (Constants.getContainChar(nickName)) {
					KCSportsApplication.myToast(getText(R.string.user_contain),
							0);
				} else {
					password = user_pwd_new.getText().toString().trim();
					if (password.equals("")) {
						KCSportsApplication.myToast("密码不能为空", 0);return;
					}
					if (Constants.getContainChar(password)) {
						KCSportsApplication.myToast(
								getText(R.string.user_contain), 0);
					} else {
						dialog = ProgressDialog.show(mContext, "", mContext
								.getText(R.string.opt_loading));
						dialog.setCancelable(true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Only the MD5 produced by Utils.getMD5 from the password and
									// a fixed second argument reaches bind3Party, never the typed
									// text.
									UserEntity myinfo = service
											.bind3Party(
													nickName,
													Utils.getMD5(password,
															"kaichuang"),
													"bindaccount",
													"exist", "android",
													loginType, openID, nickName,
													weixin_unionid);
									Message msg = mHandler
											.obtainMessage(2001);
									msg.obj = myinfo;
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									Message msg = mHandler
											.obtainMessage(-2001);
									mHandler.sendMessage(msg);
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
			}
		});

	}

	/**
	 * Binding work runs in the anonymous threads started by the submit listeners, not here.
	 */
	@Override
	public void run() {

	}

	private String password = "";
	/**
	 * Created during construction on the main thread, so handleMessage runs on the main looper and
	 * can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before any outcome is handled.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			switch (msg.what) {
			case -2001:
				KCSportsApplication.myToast(getText(R.string.opt_error),
						0);
				break;
			case 2001:
				UserEntity info = (UserEntity) msg.obj;
				// backValue "1" means success and "0" shows the server's text. "3" means the name
				// or password was rejected, and any other value gets a generic failure toast. A
				// null value reports a server error; an empty string shows nothing.
				if (info.getBackValue() != null) {
					if (!info.getBackValue().equals("")) {
						if ("1".equals(info.getBackValue())) {
							KCSportsApplication.myToast(""+info.getBackInfo(),0);
							// Success also needs a non-empty username. Only then is the user
							// marked logged in and stored application-wide.
							if (info.getUsername() != null
									&& !info.getUsername().equals("")) {
								info.setLoginState(true);
								KCSportsApplication.setUserInfo(info);
								if (user_name != null) {
									user_name.setText("");
									user_name_new.setText("");
									user_pwd_new.setText("");
								}
								// Tells the calling activity that binding succeeded.
								setResult(RESULT_OK);
								finish();
							} else {
								KCSportsApplication.myToast("绑定出现问题",0);
							}
						} else if ("0".equals(info.getBackValue())) {
							KCSportsApplication.myToast(""+info.getBackInfo(),0);
						} else if ("3".equals(info.getBackValue())) {
							KCSportsApplication.myToast("用户名或密码验证失败，请确认你的用户名，密码。",0);
						} else {
							KCSportsApplication.myToast("绑定出现问题",0);
						}
					}
				}else {
					ToastUtil.showMessage("服务器异常，请稍后再试");
				}
				
				break;
			default:
				break;
			}
		};
	};

	public void backClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same key handling as the about screen: the first Back press finishes, and a null event
		// returns false.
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

	/**
	 * Saves the image at the given user's getHomeImg URL into FolderManager.imageFolder through
	 * HttpsClient.saveLocalImg, and prints any exception instead of throwing it.
	 */
	private final class DownloadImg extends Thread {
		private UserEntity info;
		public DownloadImg(UserEntity info) {
			this.info = info;
		}

		@Override
		public void run() {
			try {
				String imageUrl = "";
				String fileName = "";
				fileName = FolderManager.getFileName(this.info.getHomeImg());
				imageUrl = this.info.getHomeImg();
				String localFile = FolderManager.imageFolder;
				HttpsClient.saveLocalImg(localFile, imageUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
