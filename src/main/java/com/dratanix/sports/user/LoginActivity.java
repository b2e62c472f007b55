/*
 * Signs a user in on a login screen, either with a typed username and password or through QQ,
 * WEIXIN or SINA authorization via the Umeng social SDK. Both routes make the server call off the
 * main thread. They post message 2001 with the result entity, or -2001 on an exception, to
 * mHandler, which closes the progress dialog, restores the form and acts on the entity's back
 * value. A back value of 1 saves the user and returns RESULT_OK with action 1001 to the caller. A
 * back value of 2 opens BindAccountActivity with request 2013, and an OK result from that screen
 * finishes the login the same way.
 */
package com.dratanix.sports.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.AppConstant;
import com.dratanix.sports.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Implementing Runnable lets login() submit the activity itself to executorService; run() then
 * reads the username and pwd fields that login() filled just before.
 */
public class LoginActivity extends BaseActivity implements Runnable {
    private static final String TAG = "LoginActivity";

    private TextView mTitle;
    private EditText mUserName, mPassword;
    private CheckBox mRemeber;
    private TextView mForgetPwd;
    /**
     * Written by login() on the main thread and read by run() on a worker thread, so they must be
     * set before the task is submitted.
     */
    private String username, pwd;
    public static String mQQAppid;
    //第三方获得
    public static String openidString;
    /**
     * openidString holds the uid from the latest accepted third-party authorization and, with
     * nicknameString, is forwarded to BindAccountActivity; both are static, so they outlive one
     * instance until onDestroy nulls them.
     */
    public static String nicknameString = "test";
    /**
     * Each third-party callback sets these before calling login3Party: loginType becomes "qq",
     * "weixin" or "weibo", and weixin_unionid stays empty except for WEIXIN; both go to the server
     * and to the bind screen.
     */
    private String weixin_unionid = "";
    private String loginType = "";
    /**
     * Two alternating layouts: ll_loading is shown while an authorization or third-party request
     * is pending, ll_user_login otherwise.
     */
    private LinearLayout ll_loading;
    private LinearLayout ll_user_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_login_activity);
        mContext = this;
        updateUI();//加载数据
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application-wide flag is cleared before finishing, so only the first resume after it
        // is set closes this screen.
        if (KCSportsApplication.skipPreviousPage) {
            KCSportsApplication.skipPreviousPage = false;
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fields are dropped here; showLoginForm and login3Party's worker check for null because
        // callbacks and the worker thread can still run after this point.
        mTitle = null;
        mForgetPwd = null;
        mUserName = null;
        mPassword = null;
        mRemeber = null;
        username = null;
        pwd = null;
        // The static fields are reset as well, so a later instance has nicknameString null and
        // openidString null until a new authorization sets it.
        mQQAppid = null;
        openidString = null;
        nicknameString = null;

        ll_loading = null;
        if (ll_user_login != null) {
            KCSportsApplication.traversalView(ll_user_login);
        }
        ll_user_login = null;

        // With mHandler null, a result from login3Party's thread that arrives after destruction is
        // discarded instead of posted.
        mController = null;
        mHandler = null;
    }

    private void updateUI() {
        findById();
    }

    /** Hides the loading overlay and shows the login form again. */
    private void showLoginForm() {
        // Null checks matter because SDK callbacks and handler messages can arrive after onDestroy
        // has nulled both layouts.
        if (ll_loading != null) {
            ll_loading.setVisibility(View.GONE);
        }
        if (ll_user_login != null) {
            ll_user_login.setVisibility(View.VISIBLE);
        }
    }

    private void findById() {
        // Values from the launching intent fill the form first; further down they are overwritten
        // when the saved user is still marked as logged in.
        String userName = "";
        String passWord = "";
        if (getIntent() != null) {
            userName = getIntent().getStringExtra("mUserName");
            passWord = getIntent().getStringExtra("mPassword");
        }
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_user_login = (LinearLayout) findViewById(R.id.ll_user_login);
        // The screen always starts with the form visible and the loading layout hidden.
        ll_loading.setVisibility(View.GONE);
        ll_user_login.setVisibility(View.VISIBLE);

        mTitle = (TextView) findViewById(R.id.header_title);
        mTitle.setText("用户登录");

        mForgetPwd = (TextView) findViewById(R.id.forget_password);
        mForgetPwd.setTextColor(Color.BLUE);
        mUserName = (EditText) findViewById(R.id.user_name);
        mPassword = (EditText) findViewById(R.id.user_pwd);
        mForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        mUserName.setText(userName);
        mPassword.setText(passWord);

        final ImageView bntQQLogin = (ImageView) findViewById(R.id.bntQQLogin);
        Bitmap map = KCSportsApplication.readBitMapEx(mContext, R.drawable.qqlogin);
        bntQQLogin.setImageBitmap(map);
        bntQQLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is hidden while authorization is pending; onError, onCancel, an empty
                // uid and the handler's reply each bring it back through showLoginForm.
                if (ll_loading != null) {
                    ll_loading.setVisibility(View.VISIBLE);
                }
                if (ll_user_login != null) {
                    ll_user_login.setVisibility(View.GONE);
                }
                // 添加QQ支持
                String appId = AppConstant.QQAPP_ID;
                String appKey = AppConstant.QQAPP_KEY;
                // 添加QQ支持
                UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(KCSportsApplication.mainActivity, appId, appKey);
                qqSsoHandler.setTargetUrl("http://www.umeng.com");
                qqSsoHandler.addToSocialSDK();

                QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(KCSportsApplication.mainActivity, appId, appKey);
                qZoneSsoHandler.addToSocialSDK();
                mController.doOauthVerify(mContext, SHARE_MEDIA.QQ,
                        new SocializeListeners.UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {
                            }

                            @Override
                            public void onError(SocializeException e, SHARE_MEDIA platform) {
                                showLoginForm();
                            }

                            @Override
                            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                                // Only a non-empty uid counts as a successful authorization; a
                                // null or empty uid shows a toast and restores the form.
                                String uid = value.getString("uid");
                                if (!TextUtils.isEmpty(uid)) {
                                    //uid不为空，获取用户信息
                                    loginType = "qq";
                                    weixin_unionid = "";
                                    login3Party(uid, "qq");
                                } else {
                                    Toast.makeText(mContext, "授权失败...", android.widget.Toast.LENGTH_SHORT).show();
                                    showLoginForm();
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                showLoginForm();
                            }
                        });
            }
        });
        final ImageView bntWeiXinLogin = (ImageView) findViewById(R.id.bntWeiXinLogin);
        map = KCSportsApplication.readBitMapEx(mContext, R.drawable.weixinlogin);
        bntWeiXinLogin.setImageBitmap(map);
        bntWeiXinLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_loading != null) {
                    ll_loading.setVisibility(View.VISIBLE);
                }
                if (ll_user_login != null) {
                    ll_user_login.setVisibility(View.GONE);
                }
                // 添加微信支持
                String appId = AppConstant.WeixinAPP_ID;
                String appKey = AppConstant.WeixinAPP_KEY;
                // 添加微信支持
                UMWXHandler wxHandler = new UMWXHandler(KCSportsApplication.mainActivity, appId, appKey);
                wxHandler.addToSocialSDK();

                mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN,
                        new SocializeListeners.UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {
                            }

                            @Override
                            public void onError(SocializeException e, SHARE_MEDIA platform) {
                                showLoginForm();
                            }

                            @Override
                            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                                String uid = value.getString("uid");
                                if (!TextUtils.isEmpty(uid)) {
                                    //uid不为空，获取用户信息
                                    loginType = "weixin";
                                    // WEIXIN is the only platform whose unionid is read; a missing
                                    // value is turned into an empty string, so logging, the server
                                    // request and the bind intent all get a string.
                                    weixin_unionid = value.getString("unionid");
                                    if (weixin_unionid == null) {
                                        weixin_unionid = "";
                                    }
                                    login3Party(uid, "weixin");
                                } else {
                                    Toast.makeText(mContext, "授权失败...", android.widget.Toast.LENGTH_SHORT).show();
                                    showLoginForm();
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                showLoginForm();
                            }
                        });
            }
        });
        final ImageView bntWeiBoLogin = (ImageView) findViewById(R.id.bntWeiBoLogin);
        map = KCSportsApplication.readBitMapEx(mContext, R.drawable.weibologin);
        bntWeiBoLogin.setImageBitmap(map);
        bntWeiBoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_loading != null) {
                    ll_loading.setVisibility(View.VISIBLE);
                }
                if (ll_user_login != null) {
                    ll_user_login.setVisibility(View.GONE);
                }
                // Unlike the other two buttons, no SSO handler is registered here, and the
                // activity itself is passed instead of mContext.
                mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA,
                        new SocializeListeners.UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {
                            }

                            @Override
                            public void onError(SocializeException e, SHARE_MEDIA platform) {
                                showLoginForm();
                            }

                            @Override
                            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                                String uid = value.getString("uid");
                                if (!TextUtils.isEmpty(uid)) {
                                    //uid不为空，获取用户信息
                                    loginType = "weibo";
                                    weixin_unionid = "";
                                    login3Party(uid, "weibo");
                                } else {
                                    Toast.makeText(mContext, "授权失败...", android.widget.Toast.LENGTH_SHORT).show();
                                    showLoginForm();
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                showLoginForm();
                            }
                        });
            }
        });
        // Stored credentials from the "myUserInfo" preferences replace the intent values only when
        // the saved user reports a logged-in state.
        UserEntity uInfo = KCSportsApplication.getUserInfo(getSharedPreferences("myUserInfo", Context.MODE_PRIVATE));
        if (uInfo != null && uInfo.isLoginState()) {
            mUserName.setText(uInfo.getUsername());
            mPassword.setText(uInfo.getUserpwd());
        }
    }

    /**
     * openidString is set first so that BindAccountActivity can receive the uid if the server
     * answers with back value 2.
     */
    private void login3Party(final String uid, final String type) {// 根据type判断是哪类第三方登录
        openidString = uid;
        Log.e("TAG-three", uid);
        Log.e("TAG-three", weixin_unionid);
        // The dialog is cancellable; dismissing it does not stop the worker, and the handler still
        // receives its message.
        dialog = ProgressDialog.show(mContext, "", mContext.getText(R.string.opt_loading));
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Apart from type and uid, the arguments are fixed; weixin_unionid is read
                    // from the field when the thread runs, not when login3Party is called.
                    UserEntity myinfo = service.login3Party("guest", "guest", "login3party", "0", "android", type, uid, "", weixin_unionid);
                    // A local copy of mHandler is used, so onDestroy setting the field to null
                    // between the check and the send cannot cause a NullPointerException.
                    final Handler handler = mHandler;
                    if (handler != null) {
                        final Message msg = handler.obtainMessage(2001);
                        msg.obj = myinfo;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    final Handler handler = mHandler;
                    if (handler != null) {
                        final Message msg = handler.obtainMessage(-2001);
                        handler.sendMessage(msg);
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor during construction on the main thread, so messages
     * are handled there; both login routes post to it with the same codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first closes the dialog and restores the form, so each failure path
            // leaves the screen usable again.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            showLoginForm();
            switch (msg.what) {
                case -2001:
                    KCSportsApplication.myToast(getText(R.string.opt_error), Toast.LENGTH_SHORT);
                    break;
                case 2001:
                    UserEntity info = (UserEntity) msg.obj;
                    if (info == null) {
                        KCSportsApplication.myToast("登录失败", Toast.LENGTH_SHORT);
                    } else {
                        // A null, empty or unrecognized back value only leaves the restored form.
                        // For example, back value "0" with back info "x" shows the toast "x" and
                        // the user stays on this screen.
                        if (info.getBackValue() != null && !"".equals(info.getBackValue())) {
                            if ("1".equals(info.getBackValue())) {
                                KCSportsApplication.myToast("" + info.getBackInfo(), Toast.LENGTH_SHORT);
                                info.setLoginState(true);
                                saveUserInfo(info);
                                mUserName.setText("");
                                mPassword.setText("");
                                // The typed fields are cleared before Logined finishes the
                                // activity, after the entity has been marked logged in and handed
                                // to KCSportsApplication.setUserInfo.
                                Logined();
                            } else if ("0".equals(info.getBackValue())) {
                                KCSportsApplication.myToast("" + info.getBackInfo(), Toast.LENGTH_SHORT);
                            } else if ("2".equals(info.getBackValue())) {//账号未绑定
                                Intent intent = new Intent(mContext, BindAccountActivity.class);
                                // openidString is whatever login3Party last stored; the password
                                // route also posts code 2001, so a back value of 2 there forwards
                                // the same static value.
                                intent.putExtra("openID", openidString);
                                intent.putExtra("nickName", nicknameString);
                                intent.putExtra("weixin_unionid", weixin_unionid);
                                intent.putExtra("loginType", loginType);
                                // Request code 2013 is what onActivityResult matches to finish the
                                // login after binding.
                                startActivityForResult(intent, 2013);
                            }
                        }
                    }
                    break;

            }
        }
    };

    /**
     * The launching intent is reused as the result, so its original extras go back to the caller
     * alongside action 1001.
     */
    private void Logined() {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 1001);
        Intent data = getIntent();
        data.putExtras(bundle);
        this.setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        if (resultCode == Activity.RESULT_OK || requestCode != 2013) {
            switch (requestCode) {
                case 2013:
                    Logined();
                    break;
                default:
                    // The handler registered for this request code by one of the button clicks
                    // receives the result; codes with no registered handler are ignored.
                    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
                    if (ssoHandler != null) {
                        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    public void login(View view) {
        username = mUserName.getText().toString();
        // A whitespace-only entry such as "   " is rejected by the trim check, like an empty one;
        // the password gets the same test below.
        if (username == null || "".equals(username) || username.trim().length() == 0) {
            KCSportsApplication.myToast("请输入用户名称", Toast.LENGTH_SHORT);
            return;
        }
        pwd = mPassword.getText().toString();
        if (pwd == null || "".equals(pwd) || pwd.trim().length() == 0) {
            KCSportsApplication.myToast("请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
        dialog.setCancelable(true);
        // The activity's own run() executes on the executor with the username and pwd values just
        // stored.
        executorService.submit(this);
    }

    @Override
    public void run() {
        try {
            // The password is hashed with Utils.getMD5 and a fixed second argument before the
            // call, so service.login never receives the typed text.
            UserEntity userInfo = service.login(username, Utils.getMD5(pwd, "kaichuang"));
            // The success and exception codes are the same as in login3Party, so mHandler treats
            // both routes alike.
            final Message msg = mHandler.obtainMessage(2001);
            msg.obj = userInfo;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            final Message msg = mHandler.obtainMessage(-2001);
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    public void regUser(View view) {
        // Registration is delegated to the main activity, and this screen closes without setting a
        // result.
        KCSportsApplication.mainActivity.showRegisterActivity();
        finish();
    }

    public void forgetPwd(View view) {
    }

    private void saveUserInfo(UserEntity userInfo) {
        KCSportsApplication.setUserInfo(userInfo);
    }

    /**
     * Obtained once when the activity is constructed and shared by the three buttons and
     * onActivityResult; getSsoHandler finds the handlers that the button clicks registered.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    public void backClick(View v) {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A null event is reported as not handled.
        if (event == null) {
            return false;
        }
        // Only the first back press is handled; repeats from a held key fall through to super.
        // Back finishes without calling setResult, so the caller gets the default canceled result.
        if (event.getRepeatCount() == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    // 检查用户信息
                    if (KCSportsApplication.currentUserInfo == null) {
                        Log.e("TAG", "wu 用户信息");
                    }
                    this.finish();
                    return true;
                }
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
