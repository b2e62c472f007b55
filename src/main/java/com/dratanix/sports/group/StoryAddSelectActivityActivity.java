/*
 * Lists the current user's activities and returns the one the user taps to the caller. onCreate
 * builds the adapter and MyHandler, and init shows a loading dialog and submits this Runnable to
 * executorService. run fetches the list off the main thread, then posts 2001 on success, or -2001
 * when no user is logged in or the call throws. MyHandler dismisses the dialog, binds listData to
 * the adapter and sets the empty view. Tapping a row finishes with RESULT_OK, carrying activityId
 * and activityTitle in the launching intent.
 */
package com.dratanix.sports.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.StoryAdEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoryAddSelectActivityActivity extends BaseNormalActivity implements
		Runnable {
	private ListView lst_selectactivity;
	private StoryActivitysAdapter adapter;
	private List<StoryAdEntity> listData;
	/**
	 * Static so that run() on the worker thread can post through it; it is set in onCreate and set
	 * to null in onDestroy.
	 */
	private static MyHandler ttsHandler;
	private View emptyView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_storyadd_selectactivity_activity);
		mContext = this;
		adapter = new StoryActivitysAdapter(mContext);
		ttsHandler = new MyHandler(this);
		init();
	}

	private void init() {
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("选择活动");

		lst_selectactivity = (ListView) findViewById(R.id.lst_selectactivity);
		emptyView= findViewById(R.id.emptyview);
		// dialog is inherited and is read by the static MyHandler without an instance, so it is a
		// static field.
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
		// run() executes on the executor thread, and its results reach the UI only through
		// ttsHandler messages.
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
		// listData is the same list passed to the adapter's setList, so clearing it also empties
		// the adapter's data.
		if(listData!=null){
			listData.clear();
		}
		listData=null;
		// MyHandler returns early when lst_selectactivity is null, so a message handled after this
		// point touches no cleared field.
		lst_selectactivity = null;
		adapter=null;
		ttsHandler=null;
	}

	public void backClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if (event != null) {
			switch (event.getRepeatCount()) {
			case 0:
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					res = true;
					finish();
					break;
				}
			}
			if (!res) {
				res = super.onKeyDown(keyCode, event);
			}
		}
		return res;
	}
	
	private class StoryActivitysAdapter extends BaseAdapter {
		private static final String TAG = "StoryFriendsAdapter";
		private Context mContext;
		private LayoutInflater inflater = null;
		private List<StoryAdEntity> mList;

		public StoryActivitysAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<StoryAdEntity>();
		}

		/**
		 * A null list is ignored and the previous list is kept; before any data arrives, the empty
		 * list from the constructor makes getCount 0.
		 */
		public void setList(List<StoryAdEntity> list) {
			if (list != null) {
				this.mList = list;
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so rows are told apart only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final StoryAdEntity model = mList.get(position);
			View vi = convertView;
			myActivityCacheWrapper viewCache = null;
			// A recycled row reuses the wrapper stored in its tag, so each inflated row view looks
			// up its children only once.
			if (vi == null) {
				vi = inflater.inflate(
						R.layout.group_storyadd_selectactivity_item, null);
				viewCache = new myActivityCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myActivityCacheWrapper) vi.getTag();
			}
			// The title label shows the entity's link field and the date label its image field; a
			// tap returns that same link as activityTitle.
			viewCache.getActivityTitle().setText(model.getStoryAdLink());
			viewCache.getActivityDate().setText(model.getStoryAdImage());
			
			// The listener is set again on every bind, so a recycled row returns the model at its
			// current position rather than the one it was first inflated for.
			viewCache.getSelectRow().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 将select的栏目内容赋值给bundle
							Bundle bundle = new Bundle();
							bundle.putString("activityId",
									model.getStoryAdId());
							bundle.putString("activityTitle",
									model.getStoryAdLink());

							Intent data = getIntent();
							data.putExtras(bundle);
							StoryAddSelectActivityActivity.this.setResult(
									RESULT_OK, data);
							finish();
						}
					});

			return vi;
		}

		/**
		 * Caches a row's child views, looking each one up on its first access.
		 */
		private class myActivityCacheWrapper {
			private LinearLayout llActivityRow;
			private TextView lblActivityTitle;
			private TextView lblActivityDate;
			private View baseView;

			public myActivityCacheWrapper(View view) {
				this.baseView = view;
			}

			public LinearLayout getSelectRow() {
				if (llActivityRow == null) {
					llActivityRow = (LinearLayout) baseView
							.findViewById(R.id.llActivityRow);
				}
				return llActivityRow;
			}

			public TextView getActivityTitle() {
				if (lblActivityTitle == null) {
					lblActivityTitle = (TextView) baseView
							.findViewById(R.id.lblActivityTitle);
				}
				return lblActivityTitle;
			}

			public TextView getActivityDate() {
				if (lblActivityDate == null) {
					lblActivityDate = (TextView) baseView
							.findViewById(R.id.lblActivityDate);
				}
				return lblActivityDate;
			}

		}
	}
	
	@Override
	public void run() {
		try{
			// With no logged-in user no request is made and -2001 is posted, which the handler
			// shows as an error toast.
			if(KCSportsApplication.currentUserInfo!=null&&KCSportsApplication.currentUserInfo.isLoginState()){
				// listData is written here on the executor thread and read by MyHandler on the
				// main thread once the 2001 message is handled.
				listData=service.getMyActivityList(KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),  KCSportsApplication.currentUserInfo.getUserid(),1, KCSportsApplication.currentUserInfo.getUsername());
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			}else{
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}
		}catch(Exception e){
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	/**
	 * 静态Handler类
	 */
	private static class MyHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while a message is still queued.
		 */
		WeakReference<StoryAddSelectActivityActivity> mActivity;
		
		MyHandler(StoryAddSelectActivityActivity v){
			mActivity=new WeakReference<StoryAddSelectActivityActivity>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			StoryAddSelectActivityActivity theActivity=mActivity.get();
			// The dialog is dismissed before the null checks, so it closes even when the activity
			// is gone.
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			if(theActivity==null||theActivity.lst_selectactivity==null){
				return;
			}
			switch (msg.what) {
				case -2001:
					KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
					break;
				case 2001:
					// A null listData leaves the list without an adapter, and the empty view set
					// below is shown.
					if(theActivity.listData!=null){
						theActivity.adapter.setList(theActivity.listData);
						theActivity.lst_selectactivity.setAdapter(theActivity.adapter);
					}
					break;
			}
			// This runs after both outcomes, so an error or an empty result shows emptyView.
			theActivity.lst_selectactivity.setEmptyView(theActivity.emptyView);
		}
	}
}
