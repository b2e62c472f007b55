/*
 * Shows a paged, pull-to-refresh list of sports activities, either those attended or those
 * created, for the signed-in user or for a user named in the launching intent. On start, and from
 * the empty view, the activity submits itself to executorService to fetch page 0. It then posts
 * code 2001 or -2001 to MyHandler, which on the main thread dismisses the loading dialog and fills
 * allListData through loadAdapter. Pull-down and pull-up run FinishRefresh, which shares
 * currentPage and myActivitiesData with run: a refresh replaces the list and a next page appends
 * to it. MyActivityAdapter renders each ActivityEntity and opens the detail, team or join-list
 * screen on tap.
 */
package com.dratanix.sports.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.sport.SportTeamActivity;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityMyActivity extends BaseNormalActivity implements Runnable
{
	private ActivityMyActivity mCtx;
	/**
	 * Created on the main thread in onCreate, so messages sent from the executor thread in run are
	 * handled on the main thread.
	 */
	private MyHandler ttsHandler;
	/**
	 * The one list the adapter shows; setList stores this same object, so appending to it and
	 * calling notifyDataSetChanged updates the rows.
	 */
	private List<ActivityEntity> allListData;
	private MyActivityAdapter adapter;
	private PullToRefreshListView lv_myactivity_listview;
	private TextView lblProblemRefresh;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/**
	 * Last page fetched, written off the main thread by run or doInBackground and read on the main
	 * thread; null is treated as a failed load.
	 */
	private List<ActivityEntity> myActivitiesData;
	private String showType = "";
	private String userName = "";
	private String nickName = "";
	/**
	 * Zero-based page passed to loadMyActivities; run and a refresh set it to 0 before fetching,
	 * and a pull-up moves it forward by one.
	 */
	private int currentPage = 1;
	/**
	 * Stays null until the first 2001 message, which lets setEmptyViewInListView wire it only
	 * once.
	 */
	private LinearLayout emptyView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myactivity_activity);

		mContext = this;
		mCtx = this;
		ttsHandler = new MyHandler(this);
		allListData = new ArrayList<ActivityEntity>();
		adapter = new MyActivityAdapter(this);
		// Stub, empty-URI and error drawables for row thumbnails, with caching in memory and on
		// disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		// init reads the intent and starts the first load, so the handler, adapter and list
		// created above must already exist.
		init();
	}

	private void init()
	{
		// A missing extra stays an empty string, so the later equals calls on these fields never
		// get null.
		showType = "";
		userName = "";
		nickName = "";
		Intent intent = getIntent();
		if (intent != null)
		{
			userName = intent.getStringExtra("username") != null ? intent.getStringExtra("username") : "";
			nickName = intent.getStringExtra("nickname") != null ? intent.getStringExtra("nickname") : "";
			showType = intent.getStringExtra("type") != null ? intent.getStringExtra("type") : "";
		}

		TextView mTitle = (TextView) findViewById(R.id.header_title);
		// Only these three types set a title; any other value leaves the header text from the
		// layout.
		if (showType.equals("myself"))
			mTitle.setText("我参与的活动");
		else if (showType.equals("athlete_attend"))
			mTitle.setText(nickName + "参与的活动");
		else if (showType.equals("athlete_created"))
			mTitle.setText(nickName + "创建的活动");

		lv_myactivity_listview = (PullToRefreshListView) findViewById(R.id.lv_myactivity_listview);
		lblProblemRefresh = (TextView) findViewById(R.id.lblProblemRefresh);
		// BOTH enables pull-down for a refresh from page 0 and pull-up for the next page.
		lv_myactivity_listview.setMode(PullToRefreshBase.Mode.BOTH);
		lv_myactivity_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Each path that starts no task calls onRefreshComplete itself, so the header
				// leaves its refreshing state.
				if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState())
				{
					if (!KCSportsApplication.checkWhetherCanDownload())
					{
						KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
						lv_myactivity_listview.onRefreshComplete();
					}
					else
					{
						String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						new FinishRefresh().execute("refresh");
					}
				}
				else
				{
					KCSportsApplication.myToast("请先登录", 3000);
					lv_myactivity_listview.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState())
				{
					if (!KCSportsApplication.checkWhetherCanDownload())
					{
						KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
						lv_myactivity_listview.onRefreshComplete();
					}
					else
					{
						new FinishRefresh().execute("nextpage");
					}
				}
				else
				{
					KCSportsApplication.myToast("请先登录", 3000);
					lv_myactivity_listview.onRefreshComplete();
				}
			}
		});

		// MyHandler dismisses this dialog on either result code; being cancelable lets the user
		// close it while run is still fetching.
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
		// run is submitted to the executor, not called directly, so the network fetch stays off
		// the main thread.
		executorService.submit(mCtx);
	}

	private void setEmptyViewInListView()
	{
		if (emptyView == null)
		{
			// After setEmptyView the list shows this layout whenever the adapter has no rows, and
			// tapping it repeats the first load through run.
			emptyView = (LinearLayout) findViewById(R.id.emptyview);
			lv_myactivity_listview.setEmptyView(emptyView);
			emptyView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!KCSportsApplication.checkWhetherCanDownload())
					{
						KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
					}
					else
					{
						executorService.submit(mCtx);
					}
				}
			});
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A null list view is the signal MyHandler and FinishRefresh.onPostExecute check to skip
		// UI work after destroy, since a fetch already started can still finish later.
		lv_myactivity_listview = null;
		adapter = null;
		myActivitiesData = null;
		options = null;
		animateFirstListener = null;
		showType = null;
		userName = null;
		nickName = null;
		mCtx = null;
	}

	@Override
	public void run()
	{
		try
		{
			// run always asks for page 0, so a tap on the empty view restarts paging the same way
			// a refresh does.
			currentPage = 0;
			UserEntity info = KCSportsApplication.currentUserInfo;
			if (info != null && info.isLoginState())
			{
				// athlete_created requests created activities; every other type, myself included,
				// requests attended ones, with userName from the intent passed along.
				if (showType.equals("athlete_created"))
					myActivitiesData = service.loadMyActivities(info.getUsername(), info.getUserpwd(), currentPage, userName, "create");
				else
					myActivitiesData = service.loadMyActivities(info.getUsername(), info.getUserpwd(), currentPage, userName, "attend");
				// The handler reads myActivitiesData on the main thread, after this assignment has
				// been made.
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			}
			else
			{
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}

		}
		catch (Exception e)
		{
			// A thrown exception is reported like a missing login: code -2001, which shows the
			// error toast.
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	private void loadAdapter()
	{
		if (myActivitiesData != null)
		{
			// This replaces the list here on the UI thread, for run and a "refresh" FinishRefresh;
			// the next page appends in onPostExecute.
			allListData.clear();
			allListData.addAll(myActivitiesData);
			adapter.setList(allListData);
			// setAdapter runs on every replace, so the list view is bound to the adapter after the
			// first successful load.
			lv_myactivity_listview.setAdapter(adapter);
		}
		else
		{
			lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
		}
	}

	public void backClick(View v)
	{
		this.finish();
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished screen alive. Each
	 * instance creates its own ttsHandler in onCreate.
	 */
	private static class MyHandler extends Handler
	{
		WeakReference<ActivityMyActivity> mActivity;

		MyHandler(ActivityMyActivity activity)
		{
			mActivity = new WeakReference<ActivityMyActivity>(activity);
		}

		public void handleMessage(Message msg)
		{
			ActivityMyActivity theActivity = mActivity.get();
			// The dialog is closed before the activity check, so it closes even if the screen is
			// already gone.
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			// lv_myactivity_listview is null after onDestroy, so late messages are dropped here.
			if (theActivity == null || theActivity.lv_myactivity_listview == null)
				return;
			switch (msg.what)
			{
			case 2001:
				if (theActivity.myActivitiesData != null)
					theActivity.loadAdapter();
				// Runs after every successful load; only the first call wires the empty view.
				theActivity.setEmptyViewInListView();
				break;
			case -2001:
				KCSportsApplication.myToast(theActivity.getText(R.string.opt_error), 0);
				break;
			}
		}
	}

	private class MyActivityAdapter extends BaseAdapter
	{
		private static final String TAG = "NewestActivityAdapter";

		private Context mContext;
		private LayoutInflater inflater;
		private List<ActivityEntity> mList;

		public MyActivityAdapter(Context context)
		{
			mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<ActivityEntity>();
		}

		/**
		 * A null list is ignored and the current one kept.
		 */
		public void setList(List<ActivityEntity> list)
		{
			if (list != null)
				this.mList = list;
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled: a new row stores a myActivityViewCacheWrapper in its tag and a
			// reused row takes it back. Every field and both click listeners are set again, so
			// nothing from the previous item remains.
			final ActivityEntity model = mList.get(position);

			View vi = convertView;
			myActivityViewCacheWrapper viewCache;
			if (vi == null)
			{
				vi = inflater.inflate(R.layout.activity_act_activity_item, null);
				viewCache = new myActivityViewCacheWrapper(vi);
				vi.setTag(viewCache);
			}
			else
			{
				viewCache = (myActivityViewCacheWrapper) vi.getTag();
			}

			// Known status codes map directly to a label and a colour.
			if (model.getActivityStatus().equals("started"))
			{
				viewCache.getActivityStatus().setText("正在进行中");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.red));
			}
			else if(model.getActivityStatus().equals("sign"))
			{
				viewCache.getActivityStatus().setText("正在签名中");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.blue));
			}
			else if(model.getActivityStatus().equals("locklist"))
			{
				viewCache.getActivityStatus().setText("列表锁定");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.blue));
			}
			else if (model.getActivityStatus().equals("finished"))
			{
				viewCache.getActivityStatus().setText("活动已结束");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.gray));
			}
			else if (model.getActivityStatus().equals("paused"))
			{
				viewCache.getActivityStatus().setText("活动暂停中");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.red));
			}
			else if (model.getActivityStatus().equals("expired"))
			{
				viewCache.getActivityStatus().setText("活动已过期");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.gray));
			}
			else if (model.getActivityStatus().equals("cancel"))
			{
				viewCache.getActivityStatus().setText("活动已取消");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.gray));
			}
			else if (model.getActivityStatus().equals("voided"))
			{
				viewCache.getActivityStatus().setText("活动已作废");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.gray));
			}
			else
			{
				// Any other status is derived from three FunctionUtil.CompairNow results. A
				// join-deadline result not above zero gives the signing-up label; otherwise a
				// start-date result not above zero gives the coordinating label; otherwise the
				// end-date result gives the expired label when above zero and the coordinating
				// label when not.
				if (FunctionUtil.CompairNow(model.getActivityEndJoinDate()) > 0)// 报名截止时间
				{
					if (FunctionUtil.CompairNow(model.getActivityStartDate()) > 0)// 活动开始时间
					{
						if (FunctionUtil.CompairNow(model.getActivityEndDate()) > 0)// 活动结束时间
						{
							viewCache.getActivityStatus().setText("活动已经过期");
							viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.gray));
						}
						else
						{
							viewCache.getActivityStatus().setText("活动统筹中");
							viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.green));
						}
					}
					else
					{
						viewCache.getActivityStatus().setText("活动统筹中");
						viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.green));
					}

				}
				else
				{
					viewCache.getActivityStatus().setText("正在报名中");
					viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.green));
				}
			}

			// Allowed count first, then joined count: 20 allowed and 8 joined shows 20/8 followed
			// by the participant label.
			viewCache.getActivityJoinList().setText(model.getActivityAllowMans() + "/" + model.getActivityJoinedMans() + " 人参与");
			viewCache.getActivityTitle().setText(model.getActivityTitle().toString());
			viewCache.getActivityTeamLeader().setText("队长：" + model.getAthletenick());

			// Only an exact 0.0 counts as free; a charge of 25.0 prints as ￥25.0元/人, because
			// String.valueOf keeps the decimal.
			if (model.getActivityCharge() == 0.0)
			{
				viewCache.getActivityCharge().setText("免费");
			}
			else
			{
				viewCache.getActivityCharge().setText("￥" + String.valueOf(model.getActivityCharge()) + "元/人");
			}

			viewCache.getActivityStartDateTime().setText(
					"时间：" + FunctionUtil.getFormatDate(model.getActivityStartDate(), "MM.dd HH:mm") + " - "
							+ FunctionUtil.getFormatDate(model.getActivityEndDate(), "MM.dd HH:mm"));
			viewCache.getActivityLocation().setText("地点：" + model.getActivityLocation());

			// animateFirstListener fades each image URI in only the first time it finishes
			// loading.
			ImageLoader.getInstance().displayImage(model.getActivityThumb(), viewCache.getActivityImage(), options, animateFirstListener);
			viewCache.getActivityRow().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The team screen opens only for a joined activity whose status is locklist,
					// sign or started; every other case opens the detail screen. Both receive the
					// activity id as activityid.
					if (model.getActivityJoined() == 0)
					{
						Intent intent = new Intent(mContext, ActivityDetailActivity.class);
						intent.putExtra("activityid", model.getActivityId());
						mContext.startActivity(intent);
					}
					else
					{
						if(model.getActivityStatus()!=null && (model.getActivityStatus().equals("locklist") 
								|| model.getActivityStatus().equals("sign")
								|| model.getActivityStatus().equals("started")))
						{
							Intent intent = new Intent(mContext, SportTeamActivity.class);
							intent.putExtra("activityid", model.getActivityId());
							mContext.startActivity(intent);
						}
						else
						{
							Intent intent = new Intent(mContext, ActivityDetailActivity.class);
							intent.putExtra("activityid", model.getActivityId());
							mContext.startActivity(intent);
						}
						
					}
				}
			});

			// The join-count label opens the join list for the same activity.
			viewCache.getActivityJoinList().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent(mContext, ActivityJoinListActivity.class);
					intent.putExtra("activityid", model.getActivityId());
					mContext.startActivity(intent);
				}
			});
			return vi;
		}

		/**
		 * Each getter looks up its view in the row on first use and caches it, so findViewById
		 * runs at most once per view per row.
		 */
		private class myActivityViewCacheWrapper
		{
			private View baseView;
			private LinearLayout llActivity;
			private ImageView imgActivity;
			private TextView lblActivityTitle;
			private TextView lblActivityCat;
			private TextView lblActivityCharge;
			private TextView lblActivityStatus;
			private TextView bntActivityJoinList;
			private TextView lblActivityStartJoinDateTime;
			private TextView lblActivityStartDateTime;
			private TextView lblActivityLocation;
			private TextView lblActivityTeamLeader;

			public myActivityViewCacheWrapper(View view)
			{
				baseView = view;
			}

			public TextView getActivityTitle()
			{
				if (lblActivityTitle == null)
					lblActivityTitle = (TextView) baseView.findViewById(R.id.lblActivityTitle);

				return lblActivityTitle;
			}

			public ImageView getActivityImage()
			{
				if (imgActivity == null)
					imgActivity = (ImageView) baseView.findViewById(R.id.imgActivity);

				return imgActivity;
			}

			public LinearLayout getActivityRow()
			{
				if (llActivity == null)
					llActivity = (LinearLayout) baseView.findViewById(R.id.llActivity);

				return llActivity;
			}

			public TextView getActivityCat()
			{
				if (lblActivityCat == null)
					lblActivityCat = (TextView) baseView.findViewById(R.id.lblActivityCat);

				return lblActivityCat;
			}

			public TextView getActivityStatus()
			{
				if (lblActivityStatus == null)
					lblActivityStatus = (TextView) baseView.findViewById(R.id.lblActivityStatus);

				return lblActivityStatus;
			}

			public TextView getActivityJoinList()
			{
				if (bntActivityJoinList == null)
					bntActivityJoinList = (TextView) baseView.findViewById(R.id.bntActivityJoinList);

				return bntActivityJoinList;
			}

			public TextView getActivityStartJoinDateTime()
			{
				return lblActivityStartJoinDateTime;
			}

			public TextView getActivityStartDateTime()
			{
				if (lblActivityStartDateTime == null)
					lblActivityStartDateTime = (TextView) baseView.findViewById(R.id.lblActivityStartDateTime);

				return lblActivityStartDateTime;
			}

			public TextView getActivityLocation()
			{
				if (lblActivityLocation == null)
					lblActivityLocation = (TextView) baseView.findViewById(R.id.lblActivityLocation);

				return lblActivityLocation;
			}

			public TextView getActivityTeamLeader()
			{
				if (lblActivityTeamLeader == null)
					lblActivityTeamLeader = (TextView) baseView.findViewById(R.id.lblActivityTeamLeader);

				return lblActivityTeamLeader;
			}

			public TextView getActivityCharge()
			{
				if (lblActivityCharge == null)
					lblActivityCharge = (TextView) baseView.findViewById(R.id.lblActivityCharge);

				return lblActivityCharge;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// An unrepeated back press finishes the screen and consumes the event; a repeated back
		// press and all other keys go to super; a null event returns false without calling super.
		boolean flag = false;
		if (event != null)
		{
			if (event.getRepeatCount() == 0)
			{
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK:
					// 返回键
					this.finish();
					flag = true;
					return flag;
				}
			}

			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{
		/**
		 * Static, so one set of URIs is shared by every listener instance; nothing here clears it,
		 * so each URI fades in only once while the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			// A null bitmap skips both the fade and the record, so that URI can still fade in on a
			// later successful load.
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					// Fade-in lasting 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * vals[0] must be the String action, which doInBackground returns unchanged so onPostExecute
	 * knows whether to replace or append the page.
	 */
	private class FinishRefresh extends AsyncTask<Object, Void, String>
	{
		@Override
		protected String doInBackground(Object... vals)
		{
			// "refresh" restarts at page 0, and loadAdapter replaces the list; any other action
			// moves one page forward, so each pull-up asks for the page after the last one
			// loaded.
			String action = (String) vals[0];
			try
			{
				if (action.equals("refresh"))
				{
					currentPage = 0;
				}
				else
					currentPage = currentPage + 1;

				UserEntity info = KCSportsApplication.currentUserInfo;
				if (info != null && info.isLoginState())
				{
					if (showType.equals("athlete_created"))
						myActivitiesData = service.loadMyActivities(info.getUsername(), info.getUserpwd(), currentPage, userName, "create");
					else
						myActivitiesData = service.loadMyActivities(info.getUsername(), info.getUserpwd(), currentPage, userName, "attend");
				}

			}
			catch (Exception ex)
			{
				// A failed fetch is recorded as null, which onPostExecute treats as a failure for
				// either action.
				myActivitiesData = null;
			}
			return action;
		}

		@Override
		protected void onPostExecute(final String sResponse)
		{
			if (lv_myactivity_listview == null)
				return;
			// A refresh goes through MyHandler, so the list is replaced in loadAdapter exactly as
			// on the first load.
			if (sResponse.equals("refresh"))
			{
				if (myActivitiesData != null)
				{
					Message msg = ttsHandler.obtainMessage(2001);
					ttsHandler.sendMessage(msg);
				}
				else
				{
					Message msg = ttsHandler.obtainMessage(-2001);
					ttsHandler.sendMessage(msg);
				}

			}
			else
			{
				// Example: pages 0 and 1 are shown and currentPage is 1; a pull-up asks for page
				// 2, and its rows are appended after the existing ones.
				if (myActivitiesData != null)
				{
					allListData.addAll(myActivitiesData);
					adapter.notifyDataSetChanged();
				}
				else
				{
					// The page did not load, so the next pull-up asks for it again.
					currentPage = currentPage - 1;
					KCSportsApplication.myToast("数据获取异常", 0);
				}
			}
			// Called on every path while the screen is alive so the pull-to-refresh header or
			// footer leaves its refreshing state.
			lv_myactivity_listview.onRefreshComplete();
		}

	}
}
