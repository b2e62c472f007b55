/*
 * Shows the signed-in user's attended activities in a pull-to-refresh list, loaded from the server
 * when the network allows and from a local cache otherwise. A full reload submits this fragment's
 * run() to a single-thread executor. run() posts a reset to the UI thread, fetches page 0 and
 * reports through the static MyHandler with a message code. The handler fills the adapter and
 * stores the page in the cache. Pull-down and pull-up start a FinishRefresh task that fetches page
 * 0 or the next page, then appends rows directly or goes through the handler.
 * myAttendedActivitiesData holds the latest fetched page, allMyAttendedActivities holds every row
 * shown, and init() needs the view, handler and adapter that onCreateView sets up.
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
 * 活动 - 我报名的活动<br>
 * ActivityAttendFragment
 */
public class ActivityAttendFragment extends BaseFragment implements Runnable {

	private static final String TAG = "Activity Attend Fragment";

	/**
	 * 警告框
	 */
	private static ProgressDialog dialog = null;

	/**
	 * 线程池
	 */
	private ExecutorService executorService = Executors
			.newFixedThreadPool(1);

	/**
	 * The fragment itself, used as the Runnable handed to executorService, so each submit runs
	 * run() on this instance.
	 */
	private ActivityAttendFragment mContext;

	private KcService service = new KcServiceImpl();
	// 当前页
	private int currentPage = 1;

	private boolean isPrepared;

	private MyAttendedActivityAdapter adapter;
	/**
	 * Latest page from the server or the cache; null means the fetch failed, while an empty list
	 * means no rows. It is written on worker threads (run, doInBackground) and read on the UI
	 * thread by the handler and onPostExecute.
	 */
	private List<ActivityEntity> myAttendedActivitiesData;
	/**
	 * Every row shown so far across pages. loadAdapter gives this same list object to the adapter,
	 * so clear() and addAll() on it change the adapter's data, which then only needs
	 * notifyDataSetChanged.
	 */
	private List<ActivityEntity> allMyAttendedActivities;

	private PullToRefreshListView lv_myattendactivity_listview;

	private TextView lblProblemRefresh;

	/**
	 * Static and replaced in each onCreateView; run() and FinishRefresh report results to it by
	 * message code.
	 */
	private static MyHandler ttsHandler;

	// 没有数据主动刷新
	private LinearLayout emptyView = null;

	/**
	 * Set in onCreateView and cleared in onDestroy; init() checks it before looking up child
	 * views.
	 */
	private View thisView;

	/**
	 * Thumbnail settings shared by every row: stub, empty-URI and error images, with memory and
	 * disk caching.
	 */
	private DisplayImageOptions options;

	// 解决图片闪烁的问题
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system attaches the returned view to the
		// container itself.
		thisView = inflater.inflate(R.layout.fragment_activity_attend,
				container, false);
		// 图片显示配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.ic_empty)
				// resource or drawable
				.showImageOnFail(R.drawable.ic_error)
				// resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		// Both are set before onViewCreated calls init(), which may submit run() at once, and
		// run() posts through ttsHandler straight away.
		mContext = this;
		ttsHandler = new MyHandler(this);

		// Created here because refreshLocalData, run() and loadAdapter all clear or append to it.
		allMyAttendedActivities = new ArrayList<ActivityEntity>();
		// Adapter
		adapter = new MyAttendedActivityAdapter(thisView.getContext());

		return thisView;
	}

	/**
	 * 初始化
	 */
	protected void init() {
		/**
		 * 必须判断,否则找不到空间
		 */
		if (thisView != null) {
			lv_myattendactivity_listview = (PullToRefreshListView) thisView
					.findViewById(R.id.lv_myattendactivity_listview);
			lblProblemRefresh = (TextView) thisView
					.findViewById(R.id.lblProblemRefresh);

			// BOTH enables pull-down, which reloads page 0, and pull-up, which fetches the next
			// page.
			lv_myattendactivity_listview.setMode(PullToRefreshBase.Mode.BOTH);
			// Set a listener to be invoked when the list should be refreshed.
			lv_myattendactivity_listview
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						// Needs a logged-in user and a working network. Each failed check shows a
						// toast and calls onRefreshComplete so the header does not stay in its
						// loading state.
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (KCSportsApplication.currentUserInfo != null
									&& KCSportsApplication.currentUserInfo
											.isLoginState()) {
								if (!KCSportsApplication
										.checkWhetherCanDownload()) {
									KCSportsApplication.myToast(
											"当前网络异常，请稍后再试",
											3000);
									lv_myattendactivity_listview
											.onRefreshComplete();
								} else {
									// Update the LastUpdatedLabel
									String label = DateUtils
											.formatDateTime(
													thisView.getContext(),
													System.currentTimeMillis(),
													DateUtils.FORMAT_SHOW_TIME
															| DateUtils.FORMAT_SHOW_DATE
															| DateUtils.FORMAT_ABBREV_ALL);
									// The label shows the current time with date, time and
									// abbreviated names.
									refreshView.getLoadingLayoutProxy()
											.setLastUpdatedLabel(label);
									// 获取页面信息
									new FinishRefresh()
											.execute("refresh");
								}
							} else {
								KCSportsApplication
										.myToast(
												"请先登录",
												3000);
								lv_myattendactivity_listview
										.onRefreshComplete();
							}
						}

						// Same checks as pull-down; the "nextpage" argument makes FinishRefresh
						// fetch currentPage + 1.
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (KCSportsApplication.currentUserInfo != null
									&& KCSportsApplication.currentUserInfo
											.isLoginState()) {
								if (!KCSportsApplication
										.checkWhetherCanDownload()) {
									KCSportsApplication.myToast(
											"当前网络异常，请稍后再试",
											3000);
									lv_myattendactivity_listview
											.onRefreshComplete();
								} else {
									// 获取页面信息
									new FinishRefresh()
											.execute("nextpage");
								}
							} else {
								KCSportsApplication
										.myToast(
												"请先登录",
												3000);
								lv_myattendactivity_listview
										.onRefreshComplete();
							}
						}
					});

			// First load: without network the cached rows are shown, otherwise run() goes to the
			// worker thread. Any exception from the check also falls back to the cache.
			try {
				if (!KCSportsApplication.checkWhetherCanDownload()) {
					// 加载本地数据
					refreshLocalData();
				} else {
					// 加载网络数据
					executorService.submit(mContext);
				}
			} catch (Exception e) {
				// 加载本地数据
				refreshLocalData();
			}
		}
	}

	/**
	 * 刷新数据为空主动去刷新列表
	 */
	private void setEmptyViewInListView() {
		// The empty view is wired only once, and later calls do nothing. Tapping it reruns the
		// full reload when the network allows.
		if (emptyView == null) {
			emptyView = (LinearLayout) thisView.findViewById(R.id.emptyview);
			lv_myattendactivity_listview.setEmptyView(emptyView);
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!KCSportsApplication.checkWhetherCanDownload()) {
						KCSportsApplication.myToast(
								"当前网络异常，请稍后再试",
								3000);
					} else {
						executorService.submit(mContext);
					}
				}
			});

		}
	}

	/**
	 * 刷新为本地数据
	 */
	private void refreshLocalData() {
		try {
			// Reset so that a later pull-up asks for page 1 after the cached rows.
			currentPage = 0;
			// Cleared first because loadAdapter appends, so cached rows are not added twice.
			allMyAttendedActivities.clear();

			myAttendedActivitiesData = KCSportsApplication.cacheDbAgent
					.getActivityAttendCache();

			// With a null cache loadAdapter is skipped, so the list stays empty and the label
			// keeps its text.
			if (myAttendedActivitiesData != null) {
				loadAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when reading the cache throws, so the empty view is always registered.
		setEmptyViewInListView();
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

	@Override
	protected void destoryDataLoad() {
		// do nothing
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// init() runs here because it looks up the list inside thisView, which onCreateView has
		// just returned.
		super.onViewCreated(view, savedInstanceState);

		// 初始化列表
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

	@Override
	public void onResume() {
		super.onResume();

		// 需要重新刷新数据
		if (KCSportsApplication.needRefreshScreen) {
			// Each resume submits a full reload while needRefreshScreen is true; this class never
			// resets that flag.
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
		thisView = null;
		// Queued or running tasks still finish, but a later submit on this executor throws
		// RejectedExecutionException.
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
	 * Full reload on the worker thread. It fetches page 0 of the "attend" list and sends 2001 on
	 * success, 2015 when nobody is logged in and -2001 on any exception.
	 */
	@Override
	public void run() {
		try {
			// 清空集合中数据
			// A full reload always starts again from page 0 on an emptied list. Pull-up then asks
			// for page 1, 2 and so on. The list and page are reset on the UI thread.
			ttsHandler.post(new Runnable() {
				@Override
				public void run() {
					allMyAttendedActivities.clear();
					currentPage = 0;
					// Notified at once so the ListView never keeps a count larger than the emptied
					// list.
					adapter.notifyDataSetChanged();
				}
			});

			UserEntity info = KCSportsApplication.currentUserInfo;
			if (info != null && info.isLoginState()) {
				// 从服务器获取我参加的活动列表
				myAttendedActivitiesData = service.loadMyActivities(
						info.getUsername(), info.getUserpwd(), 0,
						info.getUsername(), "attend");

				// The reset was posted to the same handler before this message, so it runs first
				// and the page is not appended to old rows.
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			} else {
				myAttendedActivitiesData = null;
				Message msg = ttsHandler.obtainMessage(2015);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// -2001 only shows a generic error toast, so the list stays empty from the reset.
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);

			e.printStackTrace();
		}
	}

	/**
	 * 加载Adapter
	 */
	private void loadAdapter() {
		// Appends rather than replaces, so every caller clears allMyAttendedActivities first. A
		// null page and an empty page each set their own label text.
		if (myAttendedActivitiesData != null) {
			if (myAttendedActivitiesData.size() > 0) {
				allMyAttendedActivities.addAll(myAttendedActivitiesData);
				// Hands over the shared list itself, so later appends in onPostExecute show up
				// after notifyDataSetChanged.
				adapter.setList(allMyAttendedActivities);
				lv_myattendactivity_listview.setAdapter(adapter);
			} else
				lblProblemRefresh
						.setText("暂时没有数据，点我可以刷新哦~");
		} else
			lblProblemRefresh
					.setText("暂时没有数据或加载失败，点我可以刷新哦~");
	}

	/**
	 * 我参加的活动列表适配器
	 */
	private class MyAttendedActivityAdapter extends BaseAdapter {
		private static final String TAG = "MyCreatedActivityAdapter";

		private Context mContext;

		private List<ActivityEntity> mList;

		private LayoutInflater inflater;

		/**
		 * 构造函数
		 * 
		 * @param context
		 */
		public MyAttendedActivityAdapter(Context context) {
			this.mContext = context;
			this.inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<ActivityEntity>();
		}

		/**
		 * 设置数据列表
		 * 
		 * @param list
		 */
		public void setList(List<ActivityEntity> list) {
			// Stores the given list object rather than a copy, and ignores null so mList never
			// becomes null.
			if (list != null)
				this.mList = list;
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
			return 0;
		}

		/**
		 * Reuses convertView with a view-holder tag and rebinds all text, image and click
		 * listeners each time, because a recycled row may now show a different activity.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ActivityEntity model = mList.get(position);
			myActivityViewCacheWrapper viewCache;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_act_activity_item, null);
				viewCache = new myActivityViewCacheWrapper(convertView);
				// The tag keeps the holder, so a recycled row skips inflation and repeated view
				// lookups.
				convertView.setTag(viewCache);

			} else {
				viewCache = (myActivityViewCacheWrapper) convertView.getTag();
			}

			viewCache.getActivityTitle().setText(model.getActivityTitle());
			viewCache.getActivityCat().setText(model.getActivityCat());

			// 设置活动状态必须根据活动状态
			if (model.getActivityStatus().equals("started")) {
				// Each known status string picks a fixed label and colour. Any other value falls
				// through to the date checks below.
				viewCache.getActivityStatus().setText("正在进行中");
				viewCache.getActivityStatus().setTextColor(
						mContext.getResources().getColor(R.color.red));
			} else if (model.getActivityStatus().equals("sign")) {
				viewCache.getActivityStatus().setText("正在签名中");
				viewCache.getActivityStatus().setTextColor(
						mContext.getResources().getColor(R.color.blue));
			} else if (model.getActivityStatus().equals("locklist")) {
				viewCache.getActivityStatus().setText("列表锁定");
				viewCache.getActivityStatus().setTextColor(
						mContext.getResources().getColor(R.color.blue));
			} else if (model.getActivityStatus().equals("finished")) {
				viewCache.getActivityStatus().setText("活动已结束");
				viewCache.getActivityStatus().setTextColor(
						mContext.getResources().getColor(R.color.gray));
			} else if (model.getActivityStatus().equals("paused")) {
				viewCache.getActivityStatus().setText("活动暂停中");
				viewCache.getActivityStatus().setTextColor(
						mContext.getResources().getColor(R.color.red));
			} else if (model.getActivityStatus().equals("expired")) {
				viewCache.getActivityStatus().setText("活动已过期");
				viewCache.getActivityStatus().setTextColor(
						mContext.getResources().getColor(R.color.gray));
			} else if (model.getActivityStatus().equals("cancel")) {
				viewCache.getActivityStatus().setText("活动已取消");
				viewCache.getActivityStatus().setTextColor(
						mContext.getResources().getColor(R.color.gray));
			} else if (model.getActivityStatus().equals("voided")) {
				viewCache.getActivityStatus().setText("活动已经作废");
				viewCache.getActivityStatus().setTextColor(
						mContext.getResources().getColor(R.color.gray));
			} else {
				// If CompairNow is positive for the join end date, the start date and then the end
				// date are checked the same way. Positive for all three gives the gray expired
				// label. A non-positive first check gives the green sign-up label, and every other
				// case gives the green coordinating label.
				if (FunctionUtil
						.CompairNow(model.getActivityEndJoinDate()) > 0) {
					if (FunctionUtil.CompairNow(model.getActivityStartDate()) > 0) {
						if (FunctionUtil.CompairNow(model.getActivityEndDate()) > 0) {
							viewCache.getActivityStatus().setText("活动已经过期");
							viewCache.getActivityStatus().setTextColor(
									mContext.getResources()
											.getColor(R.color.gray));
						} else {
							viewCache.getActivityStatus().setText("活动统筹中");
							viewCache.getActivityStatus().setTextColor(
									mContext.getResources().getColor(
											R.color.green));
						}
					} else {
						viewCache.getActivityStatus().setText("活动统筹中");
						viewCache.getActivityStatus().setTextColor(
								mContext.getResources().getColor(R.color.green));
					}
				} else {
					viewCache.getActivityStatus().setText("正在报名中");
					viewCache.getActivityStatus().setTextColor(
							mContext.getResources().getColor(R.color.green));
				}
			}

			// Allowed count comes first, then joined count, so 20 allowed and 12 joined reads
			// "20/12 人参与".
			viewCache
					.getActivityJoinList()
					.setText(
							model.getActivityAllowMans()
									+ "/"
									+ model.getActivityJoinedMans()
									+ " 人参与");
			viewCache.getActivityTeamLeader().setText(
					"队长：" + model.getAthletenick());
			// A charge of 0 shows the free label. Any other value is placed between the currency
			// sign and the per-person suffix.
			if (model.getActivityCharge() == 0) {
				viewCache.getActivityCharge().setText("免费");
			} else {
				viewCache.getActivityCharge().setText(
						"￥" + String.valueOf(model.getActivityCharge()) + "元/人");
			}

			// Start and end are both formatted as MM.dd HH:mm and joined with " - ".
			viewCache
					.getActivityStartDateTime()
					.setText(
							"时间："
									+ FunctionUtil.getFormatDate(
											model.getActivityStartDate(),
											"MM.dd HH:mm")
									+ " - "
									+ FunctionUtil.getFormatDate(
											model.getActivityEndDate(),
											"MM.dd HH:mm"));

			viewCache.getActivityLocation().setText(
					"地点：" + model.getActivityLocation());

			// Loads asynchronously with the shared options. The listener fades the image in only
			// the first time its URI loads.
			ImageLoader.getInstance().displayImage(model.getActivityThumb(),
					viewCache.getActivityImage(), options, animateFirstListener);

			/**
			 * Click Detail
			 */
			viewCache.getActivityRow().setOnClickListener(
					new View.OnClickListener() {
						// A row with getActivityJoined() equal to 0 opens the detail screen. A
						// joined row whose status is locklist, sign or started opens the team
						// screen, and any other status opens the detail screen.
						@Override
						public void onClick(View v) {
							// 是否参与过
							if (model.getActivityJoined() == 0) {
								Intent intent = new Intent(mContext,
										ActivityDetailActivity.class);
								intent.putExtra("activityid",
										model.getActivityId());
								mContext.startActivity(intent);
							} else if (model.getActivityStatus() != null
									&& (model.getActivityStatus().equals(
											"locklist")
											|| model.getActivityStatus()
													.equals("sign") || model
											.getActivityStatus().equals(
													"started"))) { // 是否已经生成列表
								Intent intent = new Intent(mContext,
										SportTeamActivity.class);
								intent.putExtra("activityid",
										model.getActivityId());
								mContext.startActivity(intent);
							} else {
								Intent intent = new Intent(mContext,
										ActivityDetailActivity.class);
								intent.putExtra("activityid",
										model.getActivityId());
								mContext.startActivity(intent);
							}
						}
					});

			/**
			 * Click Join List
			 */
			viewCache.getActivityJoinList().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the join list for this row's activity id.
							Intent intent = new Intent(mContext,
									ActivityJoinListActivity.class);
							intent.putExtra("activityid", model.getActivityId());
							mContext.startActivity(intent);
						}
					});

			return convertView;
		}

		/**
		 * Activity Row
		 */
		private class myActivityViewCacheWrapper {
			/**
			 * Each getter finds its child view on first call and keeps it, so later binds of a
			 * recycled row skip findViewById.
			 */
			private View baseView;

			private TextView lblActivityTitle;
			private ImageView imgActivity;
			private LinearLayout llActivity;
			private TextView lblActivityCat;
			private TextView lblActivityStatus;
			private TextView bntActivityJoinList;
			private TextView lblActivityStartJoinDateTime;
			private TextView lblActivityStartDateTime;
			private TextView lblActivityLocation;
			private TextView lblActivityTeamLeader;
			private TextView lblActivityCharge;

			public myActivityViewCacheWrapper(View baseView) {
				this.baseView = baseView;
			}

			public TextView getActivityTitle() {
				if (lblActivityTitle == null) {
					lblActivityTitle = (TextView) baseView
							.findViewById(R.id.lblActivityTitle);
				}
				return lblActivityTitle;
			}

			public ImageView getActivityImage() {
				if (imgActivity == null) {
					imgActivity = (ImageView) baseView
							.findViewById(R.id.imgActivity);
				}
				return imgActivity;
			}

			public LinearLayout getActivityRow() {
				if (llActivity == null) {
					llActivity = (LinearLayout) baseView
							.findViewById(R.id.llActivity);
				}
				return llActivity;
			}

			public TextView getActivityCat() {
				if (lblActivityCat == null) {
					lblActivityCat = (TextView) baseView
							.findViewById(R.id.lblActivityCat);
				}
				return lblActivityCat;
			}

			public TextView getActivityStatus() {
				if (lblActivityStatus == null) {
					lblActivityStatus = (TextView) baseView
							.findViewById(R.id.lblActivityStatus);
				}
				return lblActivityStatus;
			}

			public TextView getActivityJoinList() {
				if (bntActivityJoinList == null) {
					bntActivityJoinList = (TextView) baseView
							.findViewById(R.id.bntActivityJoinList);
				}
				return bntActivityJoinList;
			}

			public TextView getActivityStartJoinDateTime() {
				return lblActivityStartJoinDateTime;
			}

			public TextView getActivityStartDateTime() {
				if (lblActivityStartDateTime == null) {
					lblActivityStartDateTime = (TextView) baseView
							.findViewById(R.id.lblActivityStartDateTime);
				}
				return lblActivityStartDateTime;
			}

			public TextView getActivityLocation() {
				if (lblActivityLocation == null) {
					lblActivityLocation = (TextView) baseView
							.findViewById(R.id.lblActivityLocation);
				}
				return lblActivityLocation;
			}

			public TextView getActivityTeamLeader() {
				if (lblActivityTeamLeader == null) {
					lblActivityTeamLeader = (TextView) baseView
							.findViewById(R.id.lblActivityTeamLeader);
				}
				return lblActivityTeamLeader;
			}

			public TextView getActivityCharge() {
				if (lblActivityCharge == null) {
					lblActivityCharge = (TextView) baseView
							.findViewById(R.id.lblActivityCharge);
				}
				return lblActivityCharge;
			}
		}

	}

	/**
	 * 图片播放动画
	 * 
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener in the process and an image fades in only once
		 * per URI. contains and add are each synchronized on their own.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 
	 * Asny Refresh <br/>
	 * FinishRefresh
	 */
	private class FinishRefresh extends AsyncTask<Object, Void, String> {
		/**
		 * Runs on a background thread. The shared page field is left unchanged when nobody is
		 * logged in and set to null on an exception, and the mode string is returned so
		 * onPostExecute knows which branch to take.
		 */
		@Override
		protected String doInBackground(Object... params) {
			String str = (String) params[0];
			try {
				// "refresh" asks for page 0. Any other argument asks for the next page, e.g. 1
				// after 0. The list and page counter change only in onPostExecute.
				int page;
				if (str.equals("refresh")) {
					page = 0;
				} else {
					page = currentPage + 1;
				}

				UserEntity info = KCSportsApplication.currentUserInfo;
				if (info != null && info.isLoginState()) {
					myAttendedActivitiesData = service.loadMyActivities(
							info.getUsername(), info.getUserpwd(), page,
							info.getUsername(),
							"attend");
				}
			} catch (Exception e) {
				myAttendedActivitiesData = null;
			}
			return str;
		}

		/**
		 * Runs on the UI thread. For "refresh" it resets the page and list, then sends 2001 so the
		 * handler appends and caches page 0, or -2011 so it falls back to the cache.
		 */
		@Override
		protected void onPostExecute(String sResponse) {
			if (sResponse.equals("refresh")) {
				currentPage = 0;
				allMyAttendedActivities.clear();
				adapter.notifyDataSetChanged();
				if (myAttendedActivitiesData != null) {
					Message msg = ttsHandler.obtainMessage(2001);
					ttsHandler.sendMessage(msg);
				} else {
					Message msg = ttsHandler.obtainMessage(-2011);
					ttsHandler.sendMessage(msg);
				}
			} else {
				// 把后面的Page添加上
				if (myAttendedActivitiesData != null) {
					// For example, currentPage 0 fetched page 1 and now becomes 1. An empty but
					// non-null page still advances the counter.
					currentPage = currentPage + 1;
					allMyAttendedActivities.addAll(myAttendedActivitiesData);
					adapter.notifyDataSetChanged();
				} else {
					KCSportsApplication
							.myToast(
									"数据获取异常",
									0);
				}
			}

			// Always ends the pull indicator, whichever branch ran.
			lv_myattendactivity_listview.onRefreshComplete();
		}
	}

	/**
	 * A static handler holding the fragment through a WeakReference, so queued messages do not
	 * keep it alive. It is created on the UI thread in onCreateView and so handles messages there.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ActivityAttendFragment> mActivity;

		MyHandler(ActivityAttendFragment activity) {
			mActivity = new WeakReference<ActivityAttendFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the null check, so it closes even when the fragment
			// is gone.
			ActivityAttendFragment theActivity = mActivity.get();

			// 警告框
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			if (theActivity == null) {
				return;
			}

			switch (msg.what) {
			case 2001:
				if (theActivity.myAttendedActivitiesData != null) {
					theActivity.loadAdapter();
					// Insert Database Cache
					KCSportsApplication.cacheDbAgent
							.insertActivityAttendCache(theActivity.myAttendedActivitiesData);
				}

				theActivity.setEmptyViewInListView();
				break;

			case 2015:
				theActivity.lblProblemRefresh
						.setText("请先登录以获取数据");
				theActivity.setEmptyViewInListView();
				break;

			case -2011:
				// -2011 reports the failure and then replaces the list with the cached rows.
				KCSportsApplication.myToast("数据获取异常,加载本地缓存",
						0);
				// 加载本地数据
				theActivity.refreshLocalData();
				theActivity.setEmptyViewInListView();
				break;

			case -2003:
				// -2003 opens the login screen through the main activity.
				KCSportsApplication.mainActivity.showLoginActivity();
				break;

			case -2001:
				KCSportsApplication.myToast(
						theActivity.getText(R.string.opt_error),
						0);
				break;

			default:
				break;
			}
		}
	}
}
