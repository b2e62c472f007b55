/*
 * Shows a pull-to-refresh list of the newest activities under a header that holds a paged banner
 * of hot activities, and fills both from either the network service or a local cache. At startup
 * init() picks the source: with a connection it submits the fragment itself to a one-thread
 * executor, whose run() fetches page 0 and posts a message to the static MyHandler. That handler
 * rebuilds the list on the main thread through loadAdapter() and writes the result to the cache.
 * Pull-down and pull-up go through the FinishRefresh AsyncTask, which shares currentPage and
 * newestactivityData with run(). onCreateView must run before init(), because it creates the
 * handler, adapter, image options and progress dialog that the loads use.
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
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.ActivityNewestEntity;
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
 * Implements Runnable so the fragment instance can be submitted to its own executor as the
 * full-reload task.
 */
public class ActivityNewestFragment extends BaseFragment implements
		Runnable {
	
	private static final String TAG = "Activity Newest Fragment";

	/**
	 * Static so the static MyHandler can reach it; each handler message dismisses it before
	 * anything else happens.
	 */
	private static ProgressDialog dialog = null;

	private View thisView;
	private ActivityNewestFragment mContext;
	private PopupWindow popupWindow;

	private PullToRefreshListView lv_newestactivity_listview;

	private View headerView;
	private NewestActivityAdapter adapter;
	LayoutInflater thisInflater;
	/**
	 * Rebuilt on each onCreateView, and static so the static NewestActivityAdapter can pass it to
	 * the image loader.
	 */
	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The list that backs the adapter: setList stores this same reference, so appending here and
	 * calling notifyDataSetChanged shows the new rows.
	 */
	private List<ActivityEntity> newestActivity;

	private ChildViewPagerAuto viewPager;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dots;
	/**
	 * Replaced by reference on each loadAdapter; MyAdapter.getCount and the banner touch listener
	 * both read whatever list it points to at that moment.
	 */
	private List<ActivityEntity> ad_list = new ArrayList<ActivityEntity>();
	/**
	 * Static and replaced on each onCreateView; it holds the fragment only through a
	 * WeakReference.
	 */
	private static MyHandler ttsHandler;

	/**
	 * Set by MyPageChangeListener to the index of the banner page being shown.
	 */
	private int currentItem = 0;

	// 当前页
	private int currentPage = 1;

	private TextView lblHeaderTitle;
	/**
	 * Filter values kept across instances; run() and FinishRefresh send filterAreas and filterCats
	 * on every request, and onResume uses filterAreas in the header title.
	 */
	public static String filterAreas = "";
	public static String filterCats = "";
	/**
	 * Only sent for a logged-in user; guest requests always pass an empty keyword.
	 */
	public static String keyword = "";

	private LinearLayout emptyView = null;

	// 服务对象
	private KcService service;

	// 线程池对象
	private ExecutorService executorService;

	// 数据对象
	private ActivityNewestEntity newestactivityData;
	
	private boolean isPrepared;	

	/**
	 * A fixed pool of one thread runs submitted reloads one after another in submit order, never
	 * two at once.
	 */
	public ActivityNewestFragment() {
		executorService = Executors.newFixedThreadPool(1);
		service = new KcServiceImpl();
	}

	/**
	 * Stores the inflater for init(), and creates the handler before any load can post to it;
	 * init() itself runs later from onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		thisInflater = inflater;
		thisView = inflater.inflate(R.layout.fragment_activity_newest, container,
				false);
		mContext = this;
		ttsHandler = new MyHandler(this);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		newestActivity = new ArrayList<ActivityEntity>();

		adapter = new NewestActivityAdapter(thisView.getContext());

		// The dialog is shown on creation and dismissed by the first handler message or cache load.
		dialog = ProgressDialog.show(thisView.getContext(), "",
				getText(R.string.opt_loading));
		// Cancelable, so the user can close the spinner while a load is still running.
		dialog.setCancelable(true);
		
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
		
	}

	/**
	 * 初始化方法
	 */
	protected void init() {
		// Does nothing when the view is null, for example after onDestroy has set thisView to
		// null.
		if (thisView != null) {
			lv_newestactivity_listview = (PullToRefreshListView) thisView
					.findViewById(R.id.lv_newestactivity_listview);
			// Inflated with no parent, so its list layout params are set by hand below before it
			// is added as a header.
			headerView = thisInflater.inflate(
					R.layout.activity_act_newestactivity_header, null);
			lblHeaderTitle = (TextView) headerView
					.findViewById(R.id.lblHeaderTitle);
			if (KCSportsApplication.currentCity == null) {
				lblHeaderTitle.setText("同城活动");
			} else {
				lblHeaderTitle.setText("同城活动(" + KCSportsApplication.currentCity
						+ ")");
			}
			Button bntFilter = (Button) headerView.findViewById(R.id.bntFilter);
			bntFilter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(thisView.getContext(),
							ActivityFilterActivity.class);
					mContext.startActivity(intent);
				}
			});

			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			headerView.setLayoutParams(layoutParams);
			ListView lv = lv_newestactivity_listview.getRefreshableView();
			lv.addHeaderView(headerView);
			// BOTH turns on pull-down, which reloads page 0, and pull-up, which asks for the next
			// page.
			lv_newestactivity_listview.setMode(PullToRefreshBase.Mode.BOTH);
			
			lv_newestactivity_listview
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// When offline, the refresh is ended at once so the loading indicator
							// does not stay on screen.
							if (!KCSportsApplication
									.checkWhetherCanDownload()) {
								KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
								lv_newestactivity_listview
										.onRefreshComplete();
								return;
							}
							// Stamps the pull-down header with the current date and time, in
							// abbreviated form, as its last-updated label.
							String label = DateUtils.formatDateTime(
									thisView.getContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);

							new FinishRefresh().execute("refresh");
						}
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (!KCSportsApplication
									.checkWhetherCanDownload()) {
								KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
								lv_newestactivity_listview
										.onRefreshComplete();
								return;
							}
							new FinishRefresh().execute("nextpage");
						}
					});

			// Five banner indicator dots; loadAdapter hides those beyond the number of hot
			// activities, and MyPageChangeListener indexes this list by page position.
			dots = new ArrayList<View>();
			dots.add(headerView.findViewById(R.id.v_dot0));
			dots.add(headerView.findViewById(R.id.v_dot1));
			dots.add(headerView.findViewById(R.id.v_dot2));
			dots.add(headerView.findViewById(R.id.v_dot3));
			dots.add(headerView.findViewById(R.id.v_dot4));

			viewPager = (ChildViewPagerAuto) headerView
					.findViewById(R.id.vp);
			// With no connection, or if the check itself throws, the cached data is shown instead
			// of a network load.
			try {
				if (!KCSportsApplication.checkWhetherCanDownload()) {
					refreshLocalData();
				} else {
					// Runs run() on the executor thread; its result reaches the UI only through
					// ttsHandler.
					executorService.submit(mContext);
				}
			} catch (Exception e) {
				refreshLocalData();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();		
	}
	
	/**
	 * Installs the empty view only once, guarded by the null check; tapping it retries the network
	 * load when online.
	 */
	private void setEmptyViewInListView() {
		if (emptyView == null) {
			emptyView = (LinearLayout)thisView.findViewById(R.id.emptyview);
			lv_newestactivity_listview.setEmptyView(emptyView);
			emptyView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!KCSportsApplication.checkWhetherCanDownload()) {
						KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
						return;
					} else {
						executorService.submit(mContext);
					}
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Resets to page 0, clears the list, and binds whatever entity the cache holds. It always
	 * installs the empty view and dismisses the dialog, even when the cache is empty or reading it
	 * throws.
	 */
	private void refreshLocalData() {
		try {			
			currentPage = 0;
			newestActivity.clear();

			newestactivityData = KCSportsApplication.cacheDbAgent
					.getActivityNewestCache();

			if (newestactivityData != null) {
				// loadAdapter appends rather than replaces, so the clear above keeps cached rows
				// from being added twice.
				loadAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setEmptyViewInListView();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("TAG-Filter", "进入");
		// When the flag is set, shows the spinner, puts the filter area or the current city in the
		// title, and queues a full reload with the current static filters.
		if (KCSportsApplication.needRefreshScreen) {
			Log.i("TAG-Filter", "进入");
			dialog = ProgressDialog.show(thisView.getContext(), "",
					getText(R.string.opt_loading));
			dialog.setCancelable(true);

			if (!filterAreas.equals("")) {
				lblHeaderTitle.setText("同城活动(" + filterAreas + ")");
			}else{
				lblHeaderTitle.setText("同城活动(" + KCSportsApplication.currentCity
						+ ")");
			}
			executorService.submit(mContext);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void destoryDataLoad() {		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * shutdown() lets a task that is already queued finish, so a late result can still post to the
	 * handler after this point.
	 */
	@Override
	public void onDestroy() {
		thisView = null;
		executorService.shutdown();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Returns null for the fragment name.
	 */
	@Override
	public String getFragmentName() {
		return null;
	}

	/**
	 * Banner adapter: its count comes from ad_list and its page views from imageViews. loadAdapter
	 * rebuilds both lists in the same loop, so index i in one matches index i in the other.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return ad_list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page key is the ImageView itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Moves the focused-dot drawable from the previously selected page to the newly selected one.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	/**
	 * Fades an image in over 500 ms only on its first successful load. The URI list is static and
	 * synchronized, so it is shared by all loads and a URI is never animated twice while the
	 * process lives.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
	 * Runs on the executor thread and always loads page 0, as the logged-in user or as guest. It
	 * posts 2001 on success and -2001 on any exception. newestactivityData is written here and
	 * read later on the main thread by the handler.
	 */
	@Override
	public void run() {
		try {
			currentPage = 0;
			UserEntity info = KCSportsApplication.currentUserInfo;
			if (info != null) {
				newestactivityData = service.loadNewestActivities(info
						.getUsername(), info.getUserpwd(), currentPage,
						filterAreas, filterCats, keyword);
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			} else {
				newestactivityData = service.loadNewestActivities("guest",
						"guest", currentPage, filterAreas, filterCats, "");
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * 加载广告栏数据及活动列表绑定
	 */
	private void loadAdapter() {
		// Appends to newestActivity, so each caller clears that list first. When the result has no
		// activities, one placeholder with an empty id is added; getView hides its row, and the
		// adapter is never left with zero items.
		if (newestactivityData != null) {
			if (newestactivityData.getNewestActivities().size() == 0) {
				ActivityEntity activity = new ActivityEntity();
				activity.setActivityId("");
				activity.setActivityTitle("");
				newestActivity.add(activity);
			} else {
				newestActivity.addAll(newestactivityData
						.getNewestActivities());
			}
			adapter.setList(newestActivity);
			// Sets the adapter again on each load rather than only notifying it.
			lv_newestactivity_listview.setAdapter(adapter);
			ad_list.clear();
			ad_list = newestactivityData
					.getHotActivities();

			if (dots != null) {
				// This hides surplus dots from the end. With five dots and three hot activities,
				// the dots at indexes 4 and 3 become GONE. The other dots are made visible.
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setVisibility(i < ad_list.size() ? View.VISIBLE : View.GONE);
				}
			}
			// Rebuilt in the same pass that follows ad_list, one ImageView per hot activity in the
			// same order.
			imageViews.clear();

			for (int i = 0; i < ad_list.size(); i++) {
				ImageView imageView = new ImageView(headerView.getContext());
				try {
					// Uses the big image unless it is the empty string, then falls back to the
					// thumbnail; for example a big image of "" with thumb "a.jpg" loads "a.jpg".
					ImageLoader.getInstance().displayImage(
							ad_list.get(i).getActivityBigImage().equals("") ? ad_list
									.get(i).getActivityThumb() : ad_list.get(i)
									.getActivityBigImage(),
							imageView,
							options,
							animateFirstListener);
				} catch (Exception e) {
					e.printStackTrace();
				}

				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(imageView);
			}

			// A new pager adapter is made on each load so its count matches the new ad_list.
			viewPager.setAdapter(new MyAdapter());
			viewPager
					.setOnSingleTouchListener(new ChildViewPagerAuto.OnSingleTouchListenerAuto() {

						@Override
						public void onSingleTouch(int position) {
							Intent intent = new Intent(
									thisView.getContext(),
									ActivityDetailActivity.class);
							// The touched page position indexes ad_list directly to find which
							// activity's detail screen to open.
							intent.putExtra("activityid", ad_list.get(position)
									.getActivityId());
							mContext.startActivity(intent);
						}
					});
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}
	}

	/**
	 * 设置列表适配Adapter类
	 */
	private static class NewestActivityAdapter extends BaseAdapter {

		private static final String TAG = "NewestActivityAdapter";

		/**
		 * Holds the fragment's own list reference after setList, not a copy.
		 */
		private List<ActivityEntity> mList;
		private Context mContext;
		private LayoutInflater inflater;

		public NewestActivityAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<ActivityEntity>();
		}

		/**
		 * 重置List值
		 * 
		 * @param list
		 */
		public void setList(List<ActivityEntity> list) {
			// A null list is ignored and the previous list is kept.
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ActivityEntity model = mList.get(position);
			View vi = convertView;
			myActivityViewCacheWrapper viewCache;
			// Standard view recycling: the holder is inflated once per row view and reused through
			// the view's tag.
			if (vi == null) {
				vi = inflater.inflate(R.layout.activity_act_activity_item, null);
				viewCache = new myActivityViewCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myActivityViewCacheWrapper) vi.getTag();
			}

			// The empty-id placeholder hides its row; real rows set VISIBLE again, because a
			// recycled view may come from a hidden placeholder.
			if (!model.getActivityId().equals("")) {
				viewCache.getActivityRow().setVisibility(View.VISIBLE);
				viewCache.getActivityTitle().setText(model.getActivityTitle());
				viewCache.getActivityCat().setText(model.getActivityCat());
				
				// Each known status string maps to a fixed label and colour; any other value falls
				// through to the date checks below.
				if (model.getActivityStatus().equals("started")) {
					// 正在进行中
					viewCache.getActivityStatus().setText("正在进行中");
					viewCache.getActivityStatus().setTextColor(
							mContext.getResources().getColor(R.color.red));
				}
				else if (model.getActivityStatus().equals("sign")){
					// 正在签名
					viewCache.getActivityStatus().setText("正在签名中");
					viewCache.getActivityStatus().setTextColor(
							mContext.getResources().getColor(R.color.blue));
				}else if (model.getActivityStatus().equals("locklist")){
					// 锁定列表
					viewCache.getActivityStatus().setText("列表已锁定");
					viewCache.getActivityStatus().setTextColor(
							mContext.getResources().getColor(R.color.blue));
				}else if (model.getActivityStatus().equals("finished")){
					// 已结束
					viewCache.getActivityStatus().setText("活动已结束");
					viewCache.getActivityStatus().setTextColor(
							mContext.getResources().getColor(R.color.gray));
				}else if (model.getActivityStatus().equals("paused")){
					// 暂停中
					viewCache.getActivityStatus().setText("活动暂停中");
					viewCache.getActivityStatus().setTextColor(
							mContext.getResources().getColor(R.color.red));
				}else if (model.getActivityStatus().equals("expired")){
					// 活动已过期
					viewCache.getActivityStatus().setText("活动已过期");
					viewCache.getActivityStatus().setTextColor(
							mContext.getResources().getColor(R.color.gray));
				}else if (model.getActivityStatus().equals("cancel")){
					// 活动已取消
					viewCache.getActivityStatus().setText("活动已取消");
					viewCache.getActivityStatus().setTextColor(
							mContext.getResources().getColor(R.color.gray));
				}else if (model.getActivityStatus().equals("voided")){
					// 活动已作废
					viewCache.getActivityStatus().setText("活动已作废");
					viewCache.getActivityStatus().setTextColor(
							mContext.getResources().getColor(R.color.gray));
				}else{
					// Fallback by dates through FunctionUtil.CompairNow. If the end-join, start
					// and end dates all give results above 0, the label is 活动已过期 in gray. If
					// end-join is above 0 but start or end is not, it is 活动统筹中 in green. Otherwise
					// it is 正在报名中 in green.
					if(FunctionUtil.CompairNow(model.getActivityEndJoinDate()) > 0){
						if(FunctionUtil.CompairNow(model.getActivityStartDate()) > 0){

							if(FunctionUtil.CompairNow(model.getActivityEndDate()) > 0){
								//活动已过期
								viewCache.getActivityStatus().setText("活动已过期");
								viewCache.getActivityStatus().setTextColor(
										mContext.getResources().getColor(R.color.gray));
							}else{
								//活动统筹中
								viewCache.getActivityStatus().setText("活动统筹中");
								viewCache.getActivityStatus().setTextColor(
										mContext.getResources().getColor(R.color.green));

							}
						}else{
							//活动统筹中
							viewCache.getActivityStatus().setText("活动统筹中");
							viewCache.getActivityStatus().setTextColor(
									mContext.getResources().getColor(R.color.green));
						}

					}else{
						//正在报名中
						viewCache.getActivityStatus().setText("正在报名中");
						viewCache.getActivityStatus().setTextColor(
								mContext.getResources().getColor(R.color.green));
					}
				}

				// Shows allowed before joined, so 20 allowed and 5 joined reads "20/5 人参与".
				viewCache.getActivityJoinList().setText(
						model.getActivityAllowMans() + "/"
								+ model.getActivityJoinedMans() + " 人参与");
				viewCache.getActivityTeamLeader().setText(
						"队长：" + model.getAthletenick());
				// Only an exact zero shows 免费; otherwise the double is printed through
				// String.valueOf, so 30 becomes "￥30.0元/人".
				if (model.getActivityCharge() == 0.000) {
					viewCache.getActivityCharge().setText("免费");
				} else {
					viewCache.getActivityCharge().setText(
							"￥"
									+ String.valueOf(model.getActivityCharge())
									+ "元/人");
				}
				// Shows start and end as month.day hour:minute, for example "时间：03.05 09:00 -
				// 03.05 11:00".
				viewCache.getActivityStartDateTime().setText(
						"时间："
								+ FunctionUtil.getFormatDate(model.getActivityStartDate(),
										"MM.dd HH:mm")
								+ " - "
								+ FunctionUtil.getFormatDate(model.getActivityEndDate(),
										"MM.dd HH:mm"));
				viewCache.getActivityLocation()
						.setText("地点：" + model.getActivityLocation());
				ImageLoader.getInstance().displayImage(
						model.getActivityThumb(),
						viewCache.getActivityImage(),
						options,
						animateFirstListener);

				// A row the user has not joined (getActivityJoined() == 0) opens the detail
				// screen. A joined row opens SportTeamActivity when the status is locklist, sign,
				// paused or started, and the detail screen otherwise.
				viewCache.getActivityRow().setOnClickListener(
						new View.OnClickListener() {
							

							@Override
							public void onClick(View v) {
								if (model.getActivityJoined() == 0) {
									Log.e("", "joid == 0 ");
									Intent intent = new Intent(mContext,
											ActivityDetailActivity.class);
									intent.putExtra("activityid",
											model.getActivityId());
									Log.e("activityid",
											model.getActivityId() + "");
									mContext.startActivity(intent);
								} else {
									if (model.getActivityStatus() != null
											&& (model.getActivityStatus()
													.equals("locklist")
													|| model.getActivityStatus()
															.equals("sign")
													|| model.getActivityStatus()
															.equals("paused") 
													|| model.getActivityStatus()
													.equals("started"))) {
										Intent intent = new Intent(mContext,
												SportTeamActivity.class);
										intent.putExtra("activityid",
												model.getActivityId());
										Log.e("activityid",
												model.getActivityId() + "");
										mContext.startActivity(intent);
									} else {
										Log.e("", "joid != 0 ");
										Intent intent = new Intent(mContext,
												ActivityDetailActivity.class);
										intent.putExtra("activityid",
												model.getActivityId());
										Log.e("activityid",
												model.getActivityId() + "");
										mContext.startActivity(intent);
									}
								}
							}
						});

				// The participants label opens the join list for this row's activity.
				viewCache.getActivityJoinList().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										ActivityJoinListActivity.class);
								intent.putExtra("activityid",
										model.getActivityId());
								mContext.startActivity(intent);
							}
						});
			} else {
				viewCache.getActivityRow().setVisibility(View.GONE);
			}

			return vi;
		}

		/**
		 * Looks up each child view on first request and keeps it, so later getView calls on a
		 * recycled row skip findViewById.
		 */
		private class myActivityViewCacheWrapper {
			private View baseView;
			private TextView lblActivityTitle;
			private TextView lblActivityCharge;
			private TextView lblActivityStartDateTime;
			private TextView lblActivityLocation;
			private ImageView imgActivity;
			private LinearLayout llActivity;

			private TextView lblActivityCat;
			private TextView lblActivityStatus;
			private TextView lblActivityTeamLeader;
			private TextView bntActivityJoinList;

			public myActivityViewCacheWrapper(View view) {
				baseView = view;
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

		}
	}

	/**
	 * 事件执行完后的结果反馈
	 * 
	 */
	private class FinishRefresh extends AsyncTask<Object, Void, String> {
		@Override
		protected String doInBackground(Object... arg0) {
			// The action "refresh" resets to page 0, and the handler replaces the list. Any other
			// action, such as "nextpage", advances one page. Exceptions are swallowed, and a failed
			// call sets newestactivityData to null.
			String action = (String) arg0[0];
			try {
				if (action.equals("refresh")) {
					currentPage = 0;
				} else {
					currentPage++;
				}

				// Same credential choice as run(): the logged-in user's name and password, or
				// guest with an empty keyword.
				UserEntity info = KCSportsApplication.currentUserInfo;
				if (info != null) {
					newestactivityData = service.loadNewestActivities(
							info.getUsername(), info.getUserpwd(), currentPage,
							filterAreas, filterCats, keyword);
				} else {
					newestactivityData = service.loadNewestActivities("guest",
							"guest", currentPage, filterAreas, filterCats, "");
				}
			} catch (Exception e) {
				newestactivityData = null;
			}
			return action;
		}

		/**
		 * Runs on the main thread. A refresh hands off to the handler: 2001 replaces the list, and
		 * -2011 falls back to the cache. A next page is appended straight into the existing list
		 * without clearing.
		 */
		@Override
		protected void onPostExecute(String sResponse) {
			if (sResponse.equals("refresh")) {
				if (newestactivityData != null) {
					Message msg = ttsHandler.obtainMessage(2001);
					ttsHandler.sendMessage(msg);
				} else {
					Message msg = ttsHandler.obtainMessage(-2011);
					ttsHandler.sendMessage(msg);
				}

			} else {
				if (newestactivityData != null) {
					// A null activity list on the entity is skipped; an empty one adds nothing,
					// and the page counter stays advanced.
					if (newestactivityData.getNewestActivities() != null) {
						newestActivity.addAll(newestactivityData
								.getNewestActivities());
						adapter.notifyDataSetChanged();
					}

				} else {
					// The page did not load, so the next pull-up asks for it again.
					currentPage = currentPage - 1;
					KCSportsApplication.myToast("数据获取异常",
							Toast.LENGTH_SHORT);
				}
			}
			// Always ends the pull state, whatever the outcome, so the loading indicator closes.
			lv_newestactivity_listview.onRefreshComplete();
		}
	}

	/**
	 * Static with a WeakReference, so queued messages do not keep a destroyed fragment alive; the
	 * dialog is dismissed even when the fragment is gone.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ActivityNewestFragment> mActivity;

		MyHandler(ActivityNewestFragment activity) {
			mActivity = new WeakReference<ActivityNewestFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ActivityNewestFragment theActivity = mActivity.get();

			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			if (theActivity == null)
				return;
			switch (msg.what) {
			// A failed run() only shows a toast; the rows already shown are left as they are.
			case -2001:
				KCSportsApplication.myToast(
						theActivity.getText(R.string.opt_error),
						Toast.LENGTH_SHORT);
				break;

			// A failed pull-down refresh reloads from the cache, which clears the list and resets
			// the page itself.
			case -2011:// 刷新加载本地缓存
				KCSportsApplication.myToast(
						"数据获取异常,加载本地缓存", Toast.LENGTH_SHORT);
				theActivity.refreshLocalData();
				theActivity.setEmptyViewInListView();
				break;

			case 2001:
				// Replaces the list with the fresh data and then stores that data as the new
				// cache, so the next offline start shows this result.
				if (theActivity.newestactivityData != null) {
					dialog.dismiss();
					theActivity.newestActivity.clear();
					theActivity.loadAdapter();
					// 插入缓存
					KCSportsApplication.cacheDbAgent
							.insertActivityNewestCache(theActivity.newestactivityData);
				}
				// Runs whether or not data arrived, so the empty view is in place for a later
				// tap-to-retry.
				theActivity.setEmptyViewInListView();
				break;
			}
		}
	}

	/**
	 * On the first back-key press it dismisses the popup if one is showing; it always returns
	 * false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null && event.getRepeatCount() == 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
}
