/*
 * Lists the user's charge history. onCreate stores a MyHandler in the static ttsHandler, and init
 * shows a progress dialog and submits the activity to executorService. run loads the records on
 * that thread and posts 2001 or -2001. MyHandler then binds a new ChongZhiAdapter, attaches the
 * empty view, or shows an error toast. Both nested classes are static, so neither holds an
 * implicit reference to the activity; the handler reaches it only through a WeakReference.
 */
package com.dratanix.sports.myself;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ChongZhiEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MySelfChongZhiHistoryActivity extends BaseNormalActivity implements Runnable {

	private ListView lv_mychongzhi_listview;
	private View emptyView;
	private ChongZhiAdapter adapter;
	private List<ChongZhiEntity> listData;
	/**
	 * Static so that run can reach it. Each onCreate replaces it with a handler tied to the new
	 * activity instance.
	 */
	private static MyHandler ttsHandler;

	/**
	 * Uses its Context only to get the inflater. Until setList is called it shows an empty list,
	 * so getCount returns 0.
	 */
	private static class ChongZhiAdapter extends BaseAdapter {
		private static final String TAG = "ChongZhiAdapter";
		private Context mContext;
		private List<ChongZhiEntity> mList;
		private LayoutInflater inflater;

		public ChongZhiAdapter(Context context) {
			super();
			this.mContext = context;
			inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<ChongZhiEntity>();
		}

		/**
		 * A null list is ignored and the current one kept. Otherwise the given list itself is
		 * held, not a copy.
		 */
		public void setList(List<ChongZhiEntity> list) {
			if (list != null) {
				mList = list;
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Caches one row's child views, looking each one up only on its first request. It is
		 * stored as the row's tag so recycled rows reuse it.
		 */
		private class myChongZhiCacheWrapper {
			private TextView lblOrderID;
			private TextView lblOrderPayInfo;
			private TextView lblOrderBalance;
			private TextView lblOrderPayStatus;
			private TextView lblOrderPayDate;
			private View baseView;

			public myChongZhiCacheWrapper(View base) {
				this.baseView = base;
			}

			public TextView getOrderID() {
				if (lblOrderID == null) {
					lblOrderID = (TextView) baseView.findViewById(R.id.lblOrderID);
				}
				return lblOrderID;
			}

			public TextView getOrderBalance() {
				if (lblOrderBalance == null) {
					lblOrderBalance = (TextView) baseView.findViewById(R.id.lblOrderBalance);
				}
				return lblOrderBalance;
			}

			public TextView getOrderPayInfo() {
				if (lblOrderPayInfo == null) {
					lblOrderPayInfo = (TextView) baseView.findViewById(R.id.lblOrderPayInfo);
				}
				return lblOrderPayInfo;
			}

			public TextView getOrderPayStatus() {
				if (lblOrderPayStatus == null) {
					lblOrderPayStatus = (TextView) baseView.findViewById(R.id.lblOrderPayStatus);
				}
				return lblOrderPayStatus;
			}

			public TextView getOrderPayDate() {
				if (lblOrderPayDate == null) {
					lblOrderPayDate = (TextView) baseView.findViewById(R.id.lblOrderPayDate);
				}
				return lblOrderPayDate;
			}
		}

		/**
		 * A recycled convertView already carries its wrapper in the tag. Every text field is
		 * rewritten here, so nothing from the row's previous position remains.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			myChongZhiCacheWrapper viewCache;
			View vi = convertView;
			final ChongZhiEntity model = mList.get(position);
			String orderType = "";
			if (vi == null) {
				vi = inflater.inflate(R.layout.myself_act_chongzhi_item, null);
				viewCache = new myChongZhiCacheWrapper(vi);
				vi.setTag(viewCache);

			} else {
				viewCache = (myChongZhiCacheWrapper) vi.getTag();
			}
			// An order type of "1" selects the first payment label, and any other value selects
			// the second.
			if (model.getOrderType().equals("1")) {
				orderType = "微信支付";
			} else {
				orderType = "支付宝支付";
			}
			viewCache.getOrderID().setText(model.getOrderNumber());
			viewCache.getOrderBalance().setText(model.getOrderAmt());
			viewCache.getOrderPayInfo().setText(orderType);
			viewCache.getOrderPayDate().setText(model.getOrderDate());
			viewCache.getOrderPayStatus().setText(model.getOrderStatus());
			return vi;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_chongzhi_history_activity);
		mContext = this;
		ttsHandler = new MyHandler(MySelfChongZhiHistoryActivity.this);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.header_title)).setText("充值历史");
		lv_mychongzhi_listview = (ListView) findViewById(R.id.lv_mychongzhi_listview);
		emptyView = findViewById(R.id.emptyview);
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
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
	}

	public void backClick(View v) {
		finish();
	}

	/**
	 * A first back press finishes and consumes the key. Repeats and other keys go to the
	 * superclass, and a null event returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

	@Override
	public void run() {
		try {
			// Loads only when a user is stored and its login state is set. Otherwise -2001 is
			// posted directly, which gives the same error toast as a failed request.
			if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
				listData = service.loadChongZhiList(KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),
						KCSportsApplication.currentUserInfo.getUserid(), 1);
				// listData is assigned before the message is posted, so the handler reads the
				// loaded value.
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			} else {
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Holds the activity weakly, so a message arriving after the activity has been collected finds
	 * null and 2001 does nothing.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MySelfChongZhiHistoryActivity> mActivity;

		MyHandler(MySelfChongZhiHistoryActivity activity) {
			mActivity = new WeakReference<MySelfChongZhiHistoryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MySelfChongZhiHistoryActivity theActivity = mActivity.get();
			// The dialog is dismissed before the null check, so it closes even when the activity
			// is gone.
			if (BaseNormalActivity.dialog != null && BaseNormalActivity.dialog.isShowing())
				BaseNormalActivity.dialog.dismiss();
			switch (msg.what) {
			// 加载数据
			case 2001:
				if (theActivity == null)
					break;
				// A non-null but empty list still gets a new adapter. The empty view is attached
				// only when the service returned null.
				if (theActivity.listData != null) {
					theActivity.adapter = new ChongZhiAdapter(theActivity.mContext);
					theActivity.adapter.setList(theActivity.listData);
					theActivity.lv_mychongzhi_listview.setAdapter(theActivity.adapter);
				} else {
					theActivity.lv_mychongzhi_listview.setEmptyView(theActivity.emptyView);
				}
				break;

			// Covers both a missing login and an exception thrown in run.
			case -2001:
				KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
}
