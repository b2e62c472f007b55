/*
 * Shows the sports activities the logged-in user has created in a pull-to-refresh list, backed by
 * a local cache. When the view is created, init either loads the cached list from cacheDbAgent (no
 * network, or the check throws) or submits the fragment itself to a one-thread executor. run
 * fetches page 0 from KcService with the "create" type and posts a result code to a static
 * MyHandler. On the main thread the handler resets the list, appends the batch through loadAdapter
 * and writes it back to the cache. Pull-down runs FinishRefresh with "refresh", which goes through
 * the same handler path or falls back to the cache; pull-up runs it with "nextpage" and appends
 * the following page directly. Background work and the main thread share two lists:
 * myCreatedActivitiesData holds the latest fetched batch, and allMyCreatedActivities holds every
 * row shown, which the adapter also uses as its backing list.
 */
package com.dratanix.sports.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcService;
import com.dratanix.sports.service.KcServiceImpl;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements Runnable so the fragment instance itself can be handed to executorService for the
 * initial and repeat page-0 fetches.
 */
public class ActivityCreateFragment extends BaseFragment implements Runnable {
	private static final String TAG = "Activity Create Fragment";
	private PullToRefreshListView lv_mycreatedactivity_listview;
	private MyCreatedActivityAdapter adapter;
	private View thisView;
	/**
	 * One worker thread, so submitted fetches run one at a time in submission order; the pool is
	 * shut down in onDestroy.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1);
	private ActivityCreateFragment mContext;
	/**
	 * Overwritten by every fetch or cache read; the handler and onPostExecute read it afterwards
	 * on the main thread to decide what to show.
	 */
	private List<ActivityEntity> myCreatedActivitiesData;
	private KcService service = new KcServiceImpl();
	/**
	 * Static and replaced by each onCreateView, so messages always reach the most recently created
	 * fragment through its weak reference.
	 */
	private static MyHandler ttsHandler;
	private static ProgressDialog dialog;
	private TextView lblProblemRefresh;
	/**
	 * Index of the last page appended. Pull-up asks for currentPage + 1, and refreshLocalData and
	 * resetList set it back to 0. For example, after a refresh it is 0, the next pull-up requests
	 * page 1, and only a successful load moves it to 1.
	 */
	private int currentPage = 1;
	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private LinearLayout emptyView = null;
	/**
	 * After loadAdapter calls setList, the adapter holds this same list object, so clearing it and
	 * calling notifyDataSetChanged empties the rows on screen.
	 */
	private List<ActivityEntity> allMyCreatedActivities;
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.fragment_activity_create, container, false);
		mContext = this;
		// Image options are shared by every row: placeholder, empty-URI and error drawables, plus
		// memory and disk caching.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// Built here on the main thread, so the handler is tied to the main looper and its
		// handleMessage may touch views.
		ttsHandler = new MyHandler(this);
		allMyCreatedActivities = new ArrayList<ActivityEntity>();
		// The adapter starts with an empty list and is attached to the ListView only once
		// loadAdapter has data.
		adapter = new MyCreatedActivityAdapter(thisView.getContext());
		return thisView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initDataLoad() {
		if (isPrepared && !isVisible) {

		}
	}

	/**
	 * Called from onViewCreated, so thisView is already inflated; it wires up the list and then
	 * starts the first load.
	 */
	protected void init() {
		if (thisView != null) {
			lv_mycreatedactivity_listview = (PullToRefreshListView) thisView
					.findViewById(R.id.lv_mycreatedactivity_listview);
			lblProblemRefresh = (TextView) thisView.findViewById(R.id.lblProblemRefresh);
			// BOTH enables pull-down (refresh from page 0) and pull-up (next page).
			lv_mycreatedactivity_listview.setMode(PullToRefreshBase.Mode.BOTH);
			lv_mycreatedactivity_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Checks login first, then the network. Each failing branch calls
					// onRefreshComplete so the pull indicator does not stay spinning.
					if (KCSportsApplication.currentUserInfo != null
							&& KCSportsApplication.currentUserInfo.isLoginState()) {
						if (!KCSportsApplication.checkWhetherCanDownload()) {
							KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
							lv_mycreatedactivity_listview.onRefreshComplete();
						} else {
							String label = DateUtils.formatDateTime(thisView.getContext(), System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);

							// Update the LastUpdatedLabel
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
							// A refresh always reloads from page 0. Its result is routed through
							// the handler so the list is replaced rather than appended.
							new FinishRefresh().execute("refresh");
						}
					} else {
						KCSportsApplication.myToast("请先登录", 3000);
						lv_mycreatedactivity_listview.onRefreshComplete();
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if (KCSportsApplication.currentUserInfo != null
							&& KCSportsApplication.currentUserInfo.isLoginState()) {
						if (!KCSportsApplication.checkWhetherCanDownload()) {
							KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
							lv_mycreatedactivity_listview.onRefreshComplete();
						} else {
							// Next-page loads are appended in onPostExecute, not through the
							// handler.
							new FinishRefresh().execute("nextpage");
						}
					} else {
						KCSportsApplication.myToast("请先登录", 3000);
						lv_mycreatedactivity_listview.onRefreshComplete();
					}
				}

			});

			// With no network the cached list is shown. Otherwise the fetch runs in the
			// background, and any exception from the check or the submit also falls back to the
			// cache.
			try {
				if (!KCSportsApplication.checkWhetherCanDownload()) {
					refreshLocalData();
				} else {
					executorService.submit(mContext);
				}
			} catch (Exception e1) {
				refreshLocalData();
			}
		}
	}

	/**
	 * The null guard installs the empty view and its click listener only once, however many paths
	 * call this method.
	 */
	private void setEmptyViewInListView() {
		if (emptyView == null) {
			emptyView = (LinearLayout) thisView.findViewById(R.id.emptyview);
			lv_mycreatedactivity_listview.setEmptyView(emptyView);
			emptyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the empty placeholder retries the background page-0 fetch when the
					// network check passes.
					if (!KCSportsApplication.checkWhetherCanDownload()) {
						KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
					} else {
						executorService.submit(mContext);
					}
				}

			});
		}
	}

	/**
	 * Replaces the shown rows with the cached batch and sets currentPage to 0, so the next pull-up
	 * asks for page 1. Read errors are only printed, and the empty view is installed either way.
	 */
	private void refreshLocalData() {
		try {
			currentPage = 0;
			allMyCreatedActivities.clear();
			myCreatedActivitiesData = KCSportsApplication.cacheDbAgent.getActivityCreateCache();
			if (myCreatedActivitiesData != null) {
				loadAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setEmptyViewInListView();
	}

	/**
	 * Clears the shown rows. Callers then load new data or show a message in the empty view.
	 */
	private void resetList() {
		allMyCreatedActivities.clear();
		currentPage = 0;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void destoryDataLoad() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	public void onResume() {
		super.onResume();
		// When the application flag is set, each resume re-runs the page-0 fetch. The flag is not
		// cleared here.
		if (KCSportsApplication.needRefreshScreen) {
			executorService.submit(mContext);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Dropping thisView makes init do nothing if it is called afterwards. Shutting down the
		// executor stops further submissions.
		thisView = null;
		executorService.shutdown();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public String getFragmentName() {
		return null;
	}

	/**
	 * Runs on the executor thread and only posts result codes: 2001 for data fetched, 2015 for no
	 * logged-in user, -2001 for an exception. The views are updated by the handler.
	 */
	@Override
	public void run() {
		try {
			// Page 0 is fetched here. The handler clears the list and resets the page on the main
			// thread, so loadAdapter (via 2001) fills an empty list instead of appending to old rows.
			UserEntity info = KCSportsApplication.currentUserInfo;
			if (info != null && info.isLoginState()) {
				myCreatedActivitiesData = service.loadMyActivities(info.getUsername(), info.getUserpwd(), 0,
						info.getUsername(), "create");
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			} else {
				myCreatedActivitiesData = null;
				Message msg = ttsHandler.obtainMessage(2015);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * 把已加载的数据追加到列表并绑定适配器，无数据时显示提示
	 */
	private void loadAdapter() {
		// Must run on the main thread because it touches views. A non-empty batch is appended and
		// the adapter is rebound. An empty batch and a null batch each put a different prompt in
		// lblProblemRefresh, and the rows already shown are left as they are.
		if (myCreatedActivitiesData != null) {
			if (myCreatedActivitiesData.size() > 0) {
				allMyCreatedActivities.addAll(myCreatedActivitiesData);
				adapter.setList(allMyCreatedActivities);
				lv_mycreatedactivity_listview.setAdapter(adapter);
			} else {
				lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
			}
		} else {
			lblProblemRefresh.setText("暂时没有数据或加载失败，点我可以刷新哦~");
		}
	}

	/**
	 * Static so that it holds no reference to the fragment. It keeps the Context passed at
	 * construction for inflating rows, reading colours and starting screens.
	 */
	private static class MyCreatedActivityAdapter extends BaseAdapter {
		private static final String TAG = "MyCreatedActivityAdapter";
		private Context mContext;
		private LayoutInflater inflater;
		private List<ActivityEntity> mList;

		public MyCreatedActivityAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<ActivityEntity>();
		}

		/**
		 * A null list is ignored and the previous list kept. Otherwise the reference is stored, so
		 * later changes to that list show after notifyDataSetChanged.
		 */
		public void setList(List<ActivityEntity> list) {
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their holder in the view tag, so child lookups happen once per
			// inflated row.
			final ActivityEntity model = mList.get(position);
			myActivityViewCacheWrapper viewCache;
			View vi = convertView;

			if (vi == null) {
				vi = inflater.inflate(R.layout.activity_act_activity_item, null);

				viewCache = new myActivityViewCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myActivityViewCacheWrapper) vi.getTag();
			}
			viewCache.getActivityTitle().setText(model.getActivityTitle());
			viewCache.getActivityCat().setText(model.getActivityCat());
			// The eight named status values are checked first, each with its own label and colour.
			// Any other value falls through to the date-based branches below.
			if (model.getActivityStatus().equals("started")) {
				viewCache.getActivityStatus().setText("正在进行中");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.red));
			} else if (model.getActivityStatus().equals("sign")) {
				viewCache.getActivityStatus().setText("正在签名中");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.blue));
			} else if (model.getActivityStatus().equals("locklist")) {
				viewCache.getActivityStatus().setText("列表锁定");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.blue));
			} else if (model.getActivityStatus().equals("finished")) {
				viewCache.getActivityStatus().setText("活动已结束");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.gray));
			} else if (model.getActivityStatus().equals("paused")) {
				viewCache.getActivityStatus().setText("活动暂停中");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.red));
			} else if (model.getActivityStatus().equals("expired")) {
				viewCache.getActivityStatus().setText("活动已过期");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.gray));
			} else if (model.getActivityStatus().equals("cancel")) {
				viewCache.getActivityStatus().setText("活动已取消");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.gray));
			} else if (model.getActivityStatus().equals("voided")) {
				viewCache.getActivityStatus().setText("活动已作废");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.gray));
			} else if (FunctionUtil.CompairNow(model.getActivityEndJoinDate()) > 0) {
				// Status derived from the join deadline, start and end dates
				if (FunctionUtil.CompairNow(model.getActivityStartDate()) > 0) {
					if (FunctionUtil.CompairNow(model.getActivityEndDate()) > 0) {
						viewCache.getActivityStatus().setText("活动已经过期");
						viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.gray));
					}
					else {
						viewCache.getActivityStatus().setText("活动统筹中");
						viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.green));
					}
				} else {
					viewCache.getActivityStatus().setText("活动统筹中");
					viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.green));
				}
			} else {
				// Reached when CompairNow on the join end date is not positive. The row then shows
				// the enrolment label in green.
				viewCache.getActivityStatus().setText("正在报名中");
				viewCache.getActivityStatus().setTextColor(mContext.getResources().getColor(R.color.green));
			}
			viewCache.getActivityJoinList()
					.setText(model.getActivityAllowMans() + "/" + model.getActivityJoinedMans() + " 人参与");
			viewCache.getActivityTeamLeader().setText("队长：" + model.getAthletenick());
			// A charge of 0 shows the free label. Otherwise the amount is wrapped as a per-person
			// price, for example 30 gives "￥30元/人".
			if (model.getActivityCharge() == 0) {
				viewCache.getActivityCharge().setText("免费");
			} else {
				viewCache.getActivityCharge().setText("￥" + String.valueOf(model.getActivityCharge()) + "元/人");
			}
			viewCache.getActivityStartDateTime()
					.setText("时间：" + FunctionUtil.getFormatDate(model.getActivityStartDate(), "MM.dd HH:mm") + " - "
							+ FunctionUtil.getFormatDate(model.getActivityEndDate(), "MM.dd HH:mm"));
			viewCache.getActivityLocation().setText("地点：" + model.getActivityLocation());
			// Loads the thumbnail asynchronously with the shared options. The shared listener
			// fades it in only the first time its URI is shown.
			ImageLoader.getInstance().displayImage(model.getActivityThumb(), viewCache.getActivityImage(), options,
					animateFirstListener);
			// Listeners are set again on every getView because recycled rows must point at their
			// new model. Not joined opens the detail screen. Joined with status locklist, sign or
			// started opens the team screen. Any other case opens the detail screen.
			viewCache.getActivityRow().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (model.getActivityJoined() == 0) {
						Intent intent = new Intent(mContext, ActivityDetailActivity.class);
						intent.putExtra("activityid", model.getActivityId());
						mContext.startActivity(intent);
					} else {
						if (model.getActivityStatus() != null
								&& (model.getActivityStatus().equals("locklist") || model.getActivityStatus().equals("sign")
										|| model.getActivityStatus().equals("started"))) {
							Intent intent = new Intent(mContext, SportTeamActivity.class);
							intent.putExtra("activityid", model.getActivityId());
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, ActivityDetailActivity.class);
							intent.putExtra("activityid", model.getActivityId());
							mContext.startActivity(intent);
						}
					}
				}
			});
			// The participant count acts as a button that opens the join list for this activity.
			viewCache.getActivityJoinList().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ActivityJoinListActivity.class);
					intent.putExtra("activityid", model.getActivityId());
					mContext.startActivity(intent);
				}
			});
			return vi;
		}

		/**
		 * Each getter finds its child view on first use and caches it, so a recycled row never
		 * looks it up again.
		 */
		private class myActivityViewCacheWrapper {
			private View baseView;
			private TextView lblActivityTitle;
			private TextView lblActivityCat;
			private TextView lblActivityStatus;
			private TextView lblActivityStartJoinDateTime;
			private TextView lblActivityStartDateTime;
			private TextView lblActivityLocation;
			private TextView lblActivityTeamLeader;
			private TextView lblActivityCharge;
			private TextView bntActivityJoinList;
			private LinearLayout llActivity;
			private ImageView imgActivity;

			public myActivityViewCacheWrapper(View view) {
				this.baseView = view;
			}

			public TextView getActivityTitle() {
				if (lblActivityTitle == null) {
					lblActivityTitle = (TextView) baseView.findViewById(R.id.lblActivityTitle);
				}
				return lblActivityTitle;
			}

			public ImageView getActivityImage() {
				if (imgActivity == null) {
					imgActivity = (ImageView) baseView.findViewById(R.id.imgActivity);
				}
				return imgActivity;
			}

			public LinearLayout getActivityRow() {
				if (llActivity == null) {
					llActivity = (LinearLayout) baseView.findViewById(R.id.llActivity);
				}
				return llActivity;
			}

			public TextView getActivityCat() {
				if (lblActivityCat == null) {
					lblActivityCat = (TextView) baseView.findViewById(R.id.lblActivityCat);
				}
				return lblActivityCat;
			}

			public TextView getActivityStatus() {
				if (lblActivityStatus == null) {
					lblActivityStatus = (TextView) baseView.findViewById(R.id.lblActivityStatus);
				}
				return lblActivityStatus;
			}

			public TextView getActivityJoinList() {
				if (bntActivityJoinList == null) {
					bntActivityJoinList = (TextView) baseView.findViewById(R.id.bntActivityJoinList);
				}
				return bntActivityJoinList;
			}

			public TextView getActivityStartJoinDateTime() {
				return lblActivityStartJoinDateTime;
			}

			public TextView getActivityStartDateTime() {
				if (lblActivityStartDateTime == null) {
					lblActivityStartDateTime = (TextView) baseView.findViewById(R.id.lblActivityStartDateTime);
				}
				return lblActivityStartDateTime;
			}

			public TextView getActivityLocation() {
				if (lblActivityLocation == null) {
					lblActivityLocation = (TextView) baseView.findViewById(R.id.lblActivityLocation);
				}
				return lblActivityLocation;
			}

			public TextView getActivityTeamLeader() {
				if (lblActivityTeamLeader == null) {
					lblActivityTeamLeader = (TextView) baseView.findViewById(R.id.lblActivityTeamLeader);
				}
				return lblActivityTeamLeader;
			}

			public TextView getActivityCharge() {
				if (lblActivityCharge == null) {
					lblActivityCharge = (TextView) baseView.findViewById(R.id.lblActivityCharge);
				}
				return lblActivityCharge;
			}
		}

	}

	/**
	 * The URI list is static and synchronized, shared by every list using this listener. An image
	 * fades in over 500 ms only the first time its URI loads.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Failed loads deliver no bitmap, so nothing is animated or recorded and a later
			// success can still fade in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * The first parameter is the action string "refresh" or "nextpage". It is returned from
	 * doInBackground so onPostExecute knows which path to take.
	 */
	private class FinishRefresh extends AsyncTask<Object, Void, String> {
		private int page;

		@Override
		protected String doInBackground(Object... params) {
			String action = (String) params[0];
			try {
				// "refresh" asks for page 0. Any other action asks for the page after currentPage.
				if (action.equals("refresh")) {
					page = 0;
				} else {
					page = currentPage + 1;
				}
				UserEntity info = KCSportsApplication.currentUserInfo;
				if (info != null && info.isLoginState()) {
					// If nobody is logged in, myCreatedActivitiesData keeps its previous value, and
					// onPostExecute acts on that value. If the call throws, it is set to null.
					myCreatedActivitiesData = service.loadMyActivities(info.getUsername(), info.getUserpwd(),
							page, info.getUsername(), "create");
				}
			} catch (Exception e) {
				myCreatedActivitiesData = null;
			}
			return action;
		}

		@Override
		protected void onPostExecute(String sResponse) {
			// A refresh reports through the handler: 2001 replaces the list and updates the cache,
			// and -2011 falls back to the cache. A next-page result is appended here, and
			// currentPage moves only on success, so a failed pull-up asks for the same page next
			// time.
			if (sResponse.equals("refresh")) {
				if (myCreatedActivitiesData != null) {
					Message msg = ttsHandler.obtainMessage(2001);
					ttsHandler.sendMessage(msg);
				} else {
					Message msg = ttsHandler.obtainMessage(-2011);
					ttsHandler.sendMessage(msg);
				}
			} else {
				if (myCreatedActivitiesData != null) {
					currentPage = page;
					allMyCreatedActivities.addAll(myCreatedActivitiesData);
					adapter.notifyDataSetChanged();
				} else {
					KCSportsApplication.myToast("数据获取异常", Toast.LENGTH_SHORT);
				}
			}
			// Runs on every path so the pull indicator is always released.
			lv_mycreatedactivity_listview.onRefreshComplete();
		}
	}

	/**
	 * Holds the fragment weakly, so a pending message does not keep it alive. If it has been
	 * collected, the message is dropped after the dialog is dismissed.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ActivityCreateFragment> mActivity;

		MyHandler(ActivityCreateFragment activity) {
			mActivity = new WeakReference<ActivityCreateFragment>(activity);
		}

		public void handleMessage(Message msg) {
			ActivityCreateFragment theActivity = mActivity.get();
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {
			// Resets before loading, so page 0 replaces the old rows instead of adding to them.
			// The cache is written only when a batch arrived.
			case 2001:
				theActivity.resetList();
				if (theActivity.myCreatedActivitiesData != null) {
					theActivity.loadAdapter();
					KCSportsApplication.cacheDbAgent.insertActivityCreateCache(theActivity.myCreatedActivitiesData);
				}
				theActivity.setEmptyViewInListView();
				break;
			// The login prompt is placed in the empty view's label, and the cleared list makes
			// that empty view visible.
			case 2015:
				theActivity.resetList();
				theActivity.lblProblemRefresh.setText("请先登录以获取数据");
				theActivity.setEmptyViewInListView();
				break;

			case -2003:
				// Opens the login screen through the application's main activity and leaves the
				// list unchanged.
				KCSportsApplication.mainActivity.showLoginActivity();
				break;
			// refreshLocalData already installs the empty view, so the second call is a no-op
			// because of its null guard.
			case -2011:
				KCSportsApplication.myToast("数据获取异常,加载本地缓存", Toast.LENGTH_SHORT);
				theActivity.refreshLocalData();
				theActivity.setEmptyViewInListView();
				break;
			// Clears the list and shows the generic error string. Unlike -2011, it does not fall
			// back to the cache.
			case -2001:
				theActivity.resetList();
				KCSportsApplication.myToast(theActivity.getText(R.string.opt_error), Toast.LENGTH_SHORT);
				break;
			}
		}

	}

}
