/*
 * Confirmation screen for buying an item. The id and unit price arrive as Intent extras, plus and
 * minus change the quantity and recompute the total, and OK shows a progress dialog and submits
 * this activity as a Runnable to the inherited executor. run() calls the purchase service off the
 * UI thread and posts 2001 (request made) or -2001 (no login or an exception) to the static
 * handler. The handler closes the dialog and, when the reply's back value is "1", flags a screen
 * refresh, sets result -1 and finishes.
 */
package com.dratanix.sports.daoju;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.FunctionUtil;

import java.lang.ref.WeakReference;

public class DaoJuBuyActivity extends BaseNormalActivity implements Runnable {
	/**
	 * Static so run() on the executor thread can reach it; each onCreate replaces it with a
	 * handler for the newest instance.
	 */
	private static MyHandler ttsHandler;
	private TextView lblQty;
	private TextView lblAmt;
	/**
	 * Total equals quantity times unit price; it is kept in step with lblAmt and sent with the
	 * purchase.
	 */
	private float fAmt = 0;
	private UserEntity info = null;
	private String daojuid;
	private DaoJuBuyActivity mCtx;
	private String daojuprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoju_buy_activity);
		this.mContext = this;
		mCtx = this;
		ttsHandler = new MyHandler(this);
		init();
	}

	private static class MyHandler extends Handler {

		/**
		 * A weak reference means a queued message does not hold a finished activity, so get() may
		 * return null.
		 */
		WeakReference<DaoJuBuyActivity> mActivity;

		MyHandler(DaoJuBuyActivity v) {
			mActivity = new WeakReference<DaoJuBuyActivity>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			DaoJuBuyActivity theActivity = mActivity.get();
			// dialog is read from this static class, so it must be a static field of the base
			// activity; every reply closes it first.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			switch (msg.what) {
			case 2001:
				if (theActivity == null) {
					break;
				}
				if (theActivity.info != null) {
					// info is the service reply written by run(). A back value of "1" counts as
					// success, and -1 is Activity.RESULT_OK for the caller.
					if (theActivity.info.getBackValue().equals("1")) {
						KCSportsApplication.needRefreshScreen = true;
						theActivity.setResult(-1);
						theActivity.finish();
					} else {
						KCSportsApplication.myToast("获取数据失败，请稍后再试.",
								Toast.LENGTH_SHORT);
					}
				} else {
					KCSportsApplication.myToast("获取数据失败，请稍后再试.",
							Toast.LENGTH_SHORT);
				}
				break;
			case -2001:
				KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	}

	private void init() {
		((TextView) findViewById(R.id.header_title)).setText("确定购买");

		daojuid = "";
		daojuprice = "0";
		// 获得传值数据
		Intent intent = getIntent();
		if (intent != null) {
			daojuid = (intent.getStringExtra("daojuid") == null) ? ""
					: intent.getStringExtra("daojuid");
			daojuprice = (intent.getStringExtra("daojuprice") == null) ? ""
					: intent.getStringExtra("daojuprice");
		}

		lblQty = (TextView) findViewById(R.id.lblQty);
		lblQty.setText("1");
		lblAmt = (TextView) findViewById(R.id.lblAmt);

		// With price "5" and quantity 1 this gives 5.0; each button repeats the calculation after
		// changing the count.
		fAmt = FunctionUtil.getStrToInt(lblQty.getText().toString())
				* FunctionUtil.getStrToFloat(daojuprice);
		lblAmt.setText(String.valueOf(fAmt));
		// 减
		Button bntDeduct = (Button) findViewById(R.id.bntDeduct);
		bntDeduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The decrease stops at 1, so the buttons never take the quantity below one.
				if (!lblQty.getText().toString().equals("1")) {
					lblQty.setText(String.valueOf(FunctionUtil
							.getStrToInt(lblQty.getText().toString()) - 1));
					fAmt = FunctionUtil.getStrToInt(lblQty.getText().toString())
							* FunctionUtil.getStrToFloat(daojuprice);
					lblAmt.setText(String.valueOf(fAmt));
				}
			}
		});
		// 加
		Button bntAdd = (Button) findViewById(R.id.bntAdd);
		bntAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lblQty.setText(String.valueOf(FunctionUtil
						.getStrToInt(lblQty.getText().toString()) + 1));
				fAmt = FunctionUtil.getStrToInt(lblQty.getText().toString())
						* FunctionUtil.getStrToFloat(daojuprice);
				lblAmt.setText(String.valueOf(fAmt));
			}
		});
		// 确定
		Button bntOK = (Button) findViewById(R.id.bntOK);
		bntOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog can be cancelled; the purchase itself runs in run() on the executor
				// thread.
				dialog = ProgressDialog.show(mContext, "",
						getText(R.string.opt_loading));
				dialog.setCancelable(true);
				executorService.submit(mCtx);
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

	public void backClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null) {
			// Only the first Back press finishes; repeats fall through to super, and a null event
			// returns false.
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}

	@Override
	public void run() {
		try {
			// Without a logged-in user no request is made and -2001 is posted.
			if (KCSportsApplication.currentUserInfo != null
					&& KCSportsApplication.currentUserInfo.isLoginState()) {
				// Sends credentials, user id, item id, the quantity text and the total as text,
				// for example "15.0" for 3 at price 5.
				info = service.buyDaoJu(
						KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),
						"action_buy_daoju",
						KCSportsApplication.currentUserInfo.getUserid(),
						"accept_activity_request", daojuid, lblQty.getText()
								.toString(), String.valueOf(fAmt));
				Message msg = ttsHandler
						.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			} else {
				Message msg = ttsHandler
						.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = ttsHandler
					.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
