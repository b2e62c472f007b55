/*
 * Shows a paged, pull-to-refresh list of story posts for a user, each row with a date, location,
 * text and up to nine thumbnails. Page loads run off the main thread on a one-thread executor. The
 * Runnable run() always fetches page 0 and reports through MyHandler, while FinishRefresh fetches
 * either page 0 or the next page and posts its own result. Both write the shared myStoryData and
 * currentPage fields, and the main thread then copies myStoryData into allListData, the list the
 * adapter draws. Tapping a row opens the story detail screen, and a return from it with RESULT_OK
 * reloads from page 0.
 */
package com.dratanix.sports.myself;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.group.StoryDetailActivity;
import com.dratanix.sports.group.StoryDetailPhotoListActivity;
import com.dratanix.sports.service.KcService;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
 * Implements Runnable so the activity itself can be submitted to executorService as the first-page
 * loader. init, a tap on the empty view and a RESULT_OK return from the detail screen each submit
 * it.
 */
public class MySelfMyStoryActivity extends BaseNormalActivity implements Runnable{
	/**
	 * One worker thread, so run() and every FinishRefresh task execute one at a time in submission
	 * order, and a pull-up cannot overlap a reload.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(1);// 线程池  
	/**
	 * Same object as this, kept so anonymous listeners and tasks can pass the activity as a
	 * Context or as the Runnable.
	 */
	private MySelfMyStoryActivity mContext;
	public KcService service = new KcServiceImpl();
	private StoryMyStoryAdapter adapter;
	/**
	 * Every row shown so far. After setList the adapter holds this same list, so clearing or
	 * appending here changes what the ListView draws once notifyDataSetChanged runs.
	 */
	private List<StoryEntity> allListData;
	/**
	 * Most recent page returned by loadMyStories. It is written on the worker thread and read on
	 * the main thread after a handler message or in onPostExecute, and a failed FinishRefresh sets
	 * it to null.
	 */
	private List<StoryEntity> myStoryData;
	private PullToRefreshListView lv_mystory_listview;
	/**
	 * Static so the static MyHandler can dismiss it. Each new load replaces the reference.
	 */
	public static ProgressDialog dialog;
	private TextView lblProblemRefresh;
	/**
	 * showType, userName and nickName come from the Intent in init and default to empty strings.
	 * userName and showType go with every loadMyStories call, and showType also picks the title.
	 */
	private String showType = "";
	private String userName = "";
	private String nickName = "";
	
	/**
	 * Zero-based page index sent to loadMyStories. run() and a refresh set it to 0, a pull-up adds
	 * 1 before fetching, and a failed pull-up subtracts it again.
	 */
	private int currentPage = 1;
	private DisplayImageOptions options;
	/**
	 * setEmptyViewInListView looks this up and wires it on its first call only, so null means it
	 * is not set up yet.
	 */
	private LinearLayout emptyView = null;
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading with a bitmap. Later
	 * loads of the same URI, such as a recycled row scrolling back into view, appear without the
	 * fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every adapter instance and by the loader's
		 * callback threads. onDestroy empties it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed or empty load passes a null bitmap and gets no animation.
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
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_mystory_activity);
		mContext = this;
		// ttsHandler is static, so each new activity instance replaces it. It must be set before
		// init submits run(), because run() posts to it.
		ttsHandler  = new MyHandler(this);
		
		// Created before init so the item-click listener and the handler always find a list, even
		// before the first page arrives.
		allListData = new ArrayList<StoryEntity>();
		
		adapter = new StoryMyStoryAdapter(this);
		
		// Shared by all nine thumbnail slots. It shows a stub while loading, ic_empty for an empty
		// URI and ic_error on failure, and caches in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		init();
	}
	/**
	 * Reads the extras, sets the title and configures the pull-to-refresh list and item clicks. It
	 * then shows the loading dialog and submits run() to fetch page 0.
	 */
	private void init() {
		showType = "";
		userName = "";
		nickName = "";
		Intent intent = getIntent();
		if(intent != null ){
			// Missing extras become empty strings, so the equals checks below and the service call
			// never see null.
			userName = intent.getStringExtra("username") != null ? intent.getStringExtra("username") : "";
			nickName = intent.getStringExtra("nickname") != null ? intent.getStringExtra("nickname") : "";
			showType = intent.getStringExtra("type") != null ? intent.getStringExtra("type") : "";
		}
		
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		// There are three title forms: a fixed text for myself, a column title for
		// athlete_zhuanlan, and a per-nickname title for any other value, including the empty
		// string.
		if (showType.equals("myself")) {
			mTitle.setText("我的动态");

		} else if (showType.equals("athlete_zhuanlan")) {
			mTitle.setText(nickName + "的专栏");
		} else {
			mTitle.setText(nickName + "的动态");
		}
		
		lblProblemRefresh = (TextView) findViewById(R.id.lblProblemRefresh);
		
		lv_mystory_listview = (PullToRefreshListView)findViewById(R.id.lv_mystory_listview);
		// BOTH enables pull-down, handled as a reload of page 0, and pull-up, handled as the next
		// page.
		lv_mystory_listview.setMode(PullToRefreshBase.Mode.BOTH);
		lv_mystory_listview
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Loading needs a logged-in user and a usable network. In either failure case
				// onRefreshComplete is called so the pull spinner does not stay visible.
				if(KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()){
					if(!KCSportsApplication.checkWhetherCanDownload()){
						KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
						lv_mystory_listview.onRefreshComplete();
					}else{
						// Puts the time of this refresh, with abbreviated date and time, into the
						// pull header.
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// "refresh" makes FinishRefresh reset the page to 0, and the list is
						// replaced once the page arrives.
						new FinishRefresh().executeOnExecutor(executorService, "refresh");
					}
				}else{
					KCSportsApplication.myToast("请先登录", 3000);
					lv_mystory_listview.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()){
					if(!KCSportsApplication.checkWhetherCanDownload()){
						KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
						lv_mystory_listview.onRefreshComplete();
					}else{
						// nextpage makes FinishRefresh add 1 to currentPage and append the fetched
						// page to the list.
						new FinishRefresh().executeOnExecutor(executorService, "nextpage");
					}
				}else{
					KCSportsApplication.myToast("请先登录", 3000);
					lv_mystory_listview.onRefreshComplete();
				}
			}

		});
		
		lv_mystory_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            	// 位置减去下拉刷新的头部
            	Intent intent = new Intent(MySelfMyStoryActivity.this,StoryDetailActivity.class);
            	// Example: tapping the first story gives position 1, which reads allListData index
            	// 0.
            	intent.putExtra("storyid", allListData.get(position - 1).getStoryid());
				// Request code 1011 is matched in onActivityResult, where RESULT_OK triggers a
				// full reload.
				startActivityForResult(intent, 1011);
            }
         });
		
		  // 开启提示
		dialog = ProgressDialog.show(mContext, "",
		getText(R.string.opt_loading));
		// Cancelable, so back can dismiss it. MyHandler also dismisses it when the load reports
		// back.
		dialog.setCancelable(true);
		// Runs run() on the single worker thread. The result comes back through ttsHandler as
		// message 2001 or -2001.
		executorService.submit(mContext); 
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
		   // Clears the static fade-in memory so a later visit animates its images again.
		   AnimateFirstDisplayListener.displayedImages.clear();
		   // shutdown lets an already queued load finish but refuses new submissions, so nothing
		   // may submit to this executor after this point.
		   executorService.shutdown();
	 }
	 
		/**
		 * Closes the screen. It takes a View so it can serve as a click handler.
		 */
		public void backClick(View v) {
			finish();
		}
		
		/*****
		 * 按键触发
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is handled only on its first key-down event (repeat count 0) and closes the
			// screen. Other keys and held-back repeats fall through to the superclass.
			boolean result = false;
			if (event == null) { return false; }
			if (event.getRepeatCount() == 0) {
			    switch (keyCode) {
			    
			    case KeyEvent.KEYCODE_BACK:
			    	finish();
			        result = true;
			        break;
			    
			    default:
					break;
				}
			}
			if (!result) {
				result = super.onKeyDown(keyCode, event);
			}
			return result;
		}

		@Override
		public void run() {
			try {

				// Resetting here means a later pull-up continues from page 1 of the fresh list.
				currentPage = 0;
				// 判断用户是否登陆
				UserEntity info = KCSportsApplication.currentUserInfo;
				if (info != null && info.isLoginState()) {
					myStoryData = service.loadMyStories(info.getUsername(),
							info.getUserpwd(), currentPage, userName, showType);
					
					Message msg = ttsHandler.obtainMessage(2001);
					ttsHandler.sendMessage(msg);
				} else {
					Message msg = ttsHandler.obtainMessage(-2001);
					ttsHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				// Any exception, from the service or elsewhere, still posts a message, so the
				// dialog is dismissed.
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
				e.printStackTrace();

			}
		}
		/**
		 * Appends myStoryData to allListData, hands that same list to the adapter and attaches the
		 * adapter. MyHandler calls it right after clearing allListData, so the list ends up
		 * holding just the new page.
		 */
		private void loadAdapter() {
			if (myStoryData != null) {
				allListData.addAll(myStoryData);
				// setList keeps the reference rather than copying the elements, so later appends
				// in onPostExecute show up after notifyDataSetChanged.
				adapter.setList(allListData);
				lv_mystory_listview.setAdapter(adapter);
				
			}else {
				lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
			}
		}
		@Override
		protected void onActivityResult (int requestCode, int resultCode,Intent data){
			super.onActivityResult(requestCode, resultCode, data);
			switch(requestCode) {	
			case 1011:
				switch (resultCode) {
				case RESULT_OK:
					// 开启提示
					dialog = ProgressDialog.show(mContext, "",
							getText(R.string.opt_loading));
					dialog.setCancelable(true);
					// Same path as the initial load: page 0 through run(), with the list replaced
					// in MyHandler.
					executorService.submit(mContext);
					break;
				}
				break;
			}
		}
	 private static MyHandler ttsHandler;  
	 /**
	  * Handles load results on the main thread. It holds the activity weakly so a pending message
	  * does not keep a finished activity alive. The dialog is dismissed before the null check
	  * because it is static and may still be showing.
	  */
	 private static class MyHandler extends Handler {  
		 WeakReference<MySelfMyStoryActivity> mActivity;  
	   
	     MyHandler(MySelfMyStoryActivity activity) {  
	         mActivity = new WeakReference<MySelfMyStoryActivity>(activity);  
	     }  
	   
	     @Override  
	     public void handleMessage(Message msg) {  
	    	 MySelfMyStoryActivity theActivity = mActivity.get();  
	           
	         // 关闭进度条  
	         if (dialog != null && dialog.isShowing()) {  
	             dialog.dismiss();  
	         }  
	   
	         if (theActivity == null)
	         	return;
	         // -2001 shows the error text, and 2001 replaces the list with myStoryData.
	         switch (msg.what) {  
	         case -2001:  
	         	KCSportsApplication.myToast(theActivity.getText(R.string.opt_error), 0);  
	             
	             break;  
	         case 2001:  
					if(theActivity.myStoryData != null){
						// Clearing and notifying first empties the list on screen even when the
						// new page turns out to be empty.
						theActivity.allListData.clear();
						theActivity.adapter.notifyDataSetChanged();
						// Example: a page of 10 stories leaves allListData with 10 entries. A page
						// of 0 leaves it empty and shows the no-data text instead.
						if(theActivity.myStoryData.size() > 0){
							theActivity.loadAdapter();
						}else{
							theActivity.lblProblemRefresh.setText("暂时没有找到数据");
							
						}
						// Called on each successful load, but it wires the empty view only the
						// first time.
						theActivity.setEmptyViewInListView();
					}
	               
	             break;  
	           
			}
	   
		}  
	}
	 
	 /**
	  * Attaches the emptyview layout as the ListView's empty view, shown while the adapter has no
	  * rows. A tap on it reloads page 0 through run(), without a dialog, when the network is
	  * usable.
	  */
	 private void setEmptyViewInListView() {
			if (emptyView == null){
				emptyView = (LinearLayout) findViewById(R.id.emptyview);
				lv_mystory_listview.setEmptyView(emptyView);
				emptyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!KCSportsApplication.checkWhetherCanDownload()){
							KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
						}else{
							executorService.submit(mContext);
						}
					}
				});
			}
	  }
	 /**
	  * Pull-gesture loader run on executorService with a single String, refresh or nextpage. The
	  * string is passed through to onPostExecute, which decides whether to replace the list
	  * through MyHandler or append to it directly.
	  */
	 private class FinishRefresh extends AsyncTask<Object, Void, String> {

			@Override
			protected String doInBackground(Object... params) {

				// Any string other than refresh falls to the else branches and is treated as
				// nextpage.
				String params0 = (String) params[0];

				try {
					// The page counter changes on the background thread before the fetch
					// starts.
					if (params0.equals("refresh")) {
						currentPage = 0;

					} else {
						// Example: after the initial load currentPage is 0, so the first pull-up
						// fetches page 1 and the second fetches page 2.
						currentPage += 1;

					}

					// 判断用户是否登陆
					UserEntity info = KCSportsApplication.currentUserInfo;
					if (info != null && info.isLoginState()) {
						myStoryData = service.loadMyStories(info.getUsername(),
								info.getUserpwd(), currentPage, userName,
								showType);

					}

				} catch (Exception ex) {
					// On failure a nextpage rolls the counter back, for example from 3 to 2, so
					// the next pull-up retries the same page. The null tells onPostExecute that
					// the fetch failed.
					myStoryData = null;
					if (!params0.equals("refresh")) {
						currentPage -= 1;
					}
				}

				return params0;
			}

			@Override
			protected void onPostExecute(String sResponse) {

				// Refresh results go through MyHandler so the clear-and-reload steps live in one
				// place. The handler's switch matches only 2001 and -2001, so the -2011 sent on
				// failure just dismisses a showing dialog.
				if (sResponse.equals("refresh")) {
					if (myStoryData != null) {
						Message msg = ttsHandler.obtainMessage(2001);
						ttsHandler.sendMessage(msg);

					} else {
						Message msg = ttsHandler.obtainMessage(-2011);
						ttsHandler.sendMessage(msg);
						
					}
				} else {

					// 数据显示到listview
					if (myStoryData != null) {

						// Appends without clearing, so pages accumulate in allListData, the list
						// the adapter already holds.
						allListData.addAll(myStoryData);
						adapter.notifyDataSetChanged();

					} else {
						KCSportsApplication.myToast("数据获取异常", 0);
					}

				}
				// Runs for both kinds of load and for failures, so the pull header always returns
				// to its idle state.
				lv_mystory_listview.onRefreshComplete();
			}

		}
	 
	/**
	 * Draws one story per row and reuses recycled rows through a myStoryViewCacheWrapper stored as
	 * the view's tag.
	 */
	private class StoryMyStoryAdapter extends BaseAdapter {
		private static final String TAG = "StoryMyStoryAdapter";
		private Context mContext;
		private List<StoryEntity> mList;
		private LayoutInflater inflater;

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		
		public StoryMyStoryAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<StoryEntity>();
		}
		
		/**
		 * A null list is ignored and the previous list kept. A non-null one is used directly, not
		 * copied.
		 */
		public void setList(List<StoryEntity> list) {
			if (list != null) {
				mList = list;
			}
		}
		
		@Override
		public int getCount() {
			// get the count of data
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// get the item data
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// get the item id
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final StoryEntity model = mList.get(position);
			View vi = convertView;
			final myStoryViewCacheWrapper viewCache;
			// Inflates a new row only when there is nothing to recycle. Otherwise the cached
			// lookups stored in the tag are reused.
			if (vi == null) {
				vi = inflater.inflate(R.layout.myself_act_mystory_item, null);
				viewCache = new myStoryViewCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myStoryViewCacheWrapper) vi.getTag();
			}
			// FunctionUtil splits the day and the month out of the same story date.
			viewCache.getStoryDay().setText(FunctionUtil.getTimeDay(model.getStoryDate()));
			viewCache.getStoryMonth().setText(FunctionUtil.getTimeMonth(model.getStoryDate()));
			viewCache.getStoryLocation().setText(model.getStoryLocation());
			//如果Detail为空，则显示 “....”
			viewCache.getStoryDetail().setText(model.getStoryDetail().equals("") ? "...." : model.getStoryDetail());
			
			//1
			if(!model.getStoryImage_1().equals("")){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_1(), 
						viewCache.getImgV1(), 
						options, animateFirstListener);
				
				// Visibility is set in both branches because a recycled row may have shown this
				// slot for an earlier story.
				viewCache.getImgV1().setVisibility(View.VISIBLE);
				viewCache.getImgV1().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes the zero-based slot index, 0 for the first image through 8 for
						// the ninth, so the photo screen opens at the tapped image.
						startImagePagerActivity(0,model);
					}
				});
				
			}else{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_1(), 
						viewCache.getImgV1(), 
						options, 
						animateFirstListener);
				viewCache.getImgV1().setVisibility(View.GONE);
			}
			//2
			if(!model.getStoryImage_2().equals("")){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_2(), 
						viewCache.getImgV2(), 
						options, animateFirstListener);
				
				viewCache.getImgV2().setVisibility(View.VISIBLE);
				viewCache.getImgV2().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startImagePagerActivity(1,model);
					}
				});
				
			}else{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_2(), 
						viewCache.getImgV2(), 
						options, 
						animateFirstListener);
				viewCache.getImgV2().setVisibility(View.GONE);
			}
			//3
			if(!model.getStoryImage_3().equals("")){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_3(), 
						viewCache.getImgV3(), 
						options, animateFirstListener);
				
				viewCache.getImgV3().setVisibility(View.VISIBLE);
				viewCache.getImgV3().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startImagePagerActivity(2,model);
					}
				});
				
			}else{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_3(), 
						viewCache.getImgV3(), 
						options, 
						animateFirstListener);
				viewCache.getImgV3().setVisibility(View.GONE);
			}
			//4
			if(!model.getStoryImage_4().equals("")){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_4(), 
						viewCache.getImgV4(), 
						options, animateFirstListener);
				
				viewCache.getImgV4().setVisibility(View.VISIBLE);
				viewCache.getImgV4().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startImagePagerActivity(3,model);
					}
				});
				
			}else{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_4(), 
						viewCache.getImgV4(), 
						options, 
						animateFirstListener);
				viewCache.getImgV4().setVisibility(View.GONE);
			}
			//5
			if(!model.getStoryImage_5().equals("")){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_5(), 
						viewCache.getImgV5(), 
						options, animateFirstListener);
				
				viewCache.getImgV5().setVisibility(View.VISIBLE);
				viewCache.getImgV5().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startImagePagerActivity(4,model);
					}
				});
				
			}else{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_5(), 
						viewCache.getImgV5(), 
						options, 
						animateFirstListener);
				viewCache.getImgV5().setVisibility(View.GONE);
			}
			//6
			if(!model.getStoryImage_6().equals("")){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_6(), 
						viewCache.getImgV6(), 
						options, animateFirstListener);
				
				viewCache.getImgV6().setVisibility(View.VISIBLE);
				viewCache.getImgV6().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startImagePagerActivity(5,model);
					}
				});
				
			}else{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_6(), 
						viewCache.getImgV6(), 
						options, 
						animateFirstListener);
				viewCache.getImgV6().setVisibility(View.GONE);
			}
			//7
			if(!model.getStoryImage_7().equals("")){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_7(), 
						viewCache.getImgV7(), 
						options, animateFirstListener);
				
				viewCache.getImgV7().setVisibility(View.VISIBLE);
				viewCache.getImgV7().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startImagePagerActivity(6,model);
					}
				});
				
			}else{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_7(), 
						viewCache.getImgV7(), 
						options, 
						animateFirstListener);
				viewCache.getImgV7().setVisibility(View.GONE);
			}
			//8
			if(!model.getStoryImage_8().equals("")){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_8(), 
						viewCache.getImgV8(), 
						options, animateFirstListener);
				
				viewCache.getImgV8().setVisibility(View.VISIBLE);
				viewCache.getImgV8().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startImagePagerActivity(7,model);
					}
				});
				
			}else{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_8(), 
						viewCache.getImgV8(), 
						options, 
						animateFirstListener);
				viewCache.getImgV8().setVisibility(View.GONE);
			}
			//9
			if(!model.getStoryImage_9().equals("")){
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_9(), 
						viewCache.getImgV9(), 
						options, animateFirstListener);
				
				viewCache.getImgV9().setVisibility(View.VISIBLE);
				viewCache.getImgV9().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startImagePagerActivity(8,model);
					}
				});
				
			}else{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						model.getStoryImage_9(), 
						viewCache.getImgV9(), 
						options, 
						animateFirstListener);
				viewCache.getImgV9().setVisibility(View.GONE);
			}
			return vi;
		}
	    /**
	     * Sends the tapped index and all nine URLs, empty ones included, to
	     * StoryDetailPhotoListActivity.
	     */
	    private void startImagePagerActivity(int ID,StoryEntity s) {  
	    	Intent intent = new Intent(mContext, StoryDetailPhotoListActivity.class);  
	        intent.putExtra("ID", ID); 
	        intent.putExtra("img1", s.getStoryImage_1());
	        intent.putExtra("img2", s.getStoryImage_2());  
	        intent.putExtra("img3", s.getStoryImage_3());  
	        intent.putExtra("img4", s.getStoryImage_4());  
	        intent.putExtra("img5", s.getStoryImage_5());  
	        intent.putExtra("img6", s.getStoryImage_6());  
	        intent.putExtra("img7", s.getStoryImage_7()); 
	        intent.putExtra("img8", s.getStoryImage_8()); 
	        intent.putExtra("img9", s.getStoryImage_9()); 
	        
	        startActivity(intent);  
	    }
		/**
		 * Looks up each child view on first access and keeps it, so findViewById runs at most once
		 * per child per row view.
		 */
		private class myStoryViewCacheWrapper {
			private View baseView;
			private TextView lblStoryDay;
			private TextView lblStoryMonth;
			private TextView lblAthletenick;
			private TextView lblStoryLocation;
			private TextView lblStoryDetail;
			private TextView lblAthleteSportDays;
			private TextView lblAthleteMinutes;
			private TextView lblLevel;
			private TextView lblTeamLeader;
			private TextView lblVIP;
			
			private ImageView imgAthlete;
			private ImageView imgV1;
			private ImageView imgV2;
			private ImageView imgV3;
			private ImageView imgV4;
			private ImageView imgV5;
			private ImageView imgV6;
			private ImageView imgV7;
			private ImageView imgV8;
			private ImageView imgV9;
			
			private Button bntShare;
			private Button bntZan;
			private Button bntMessage;
			
			private ImageView imgAd;
			
			/**
			 * Only stores the row. No lookups happen until a getter is called.
			 */
			public myStoryViewCacheWrapper(View view) {
				this.baseView = view;
			}
			
			public TextView getStoryDay(){
				if(this.lblStoryDay == null){
					this.lblStoryDay = (TextView)this.baseView.findViewById(R.id.lblStoryDay);
				}
				return this.lblStoryDay;
			}
			
			public TextView getStoryMonth(){
				if(this.lblStoryMonth == null){
					this.lblStoryMonth = (TextView)this.baseView.findViewById(R.id.lblStoryMonth);
				}
				return this.lblStoryMonth;
			}
			
			public TextView getAthletenick(){
				if(this.lblAthletenick == null){
					this.lblAthletenick = (TextView)this.baseView.findViewById(R.id.lblAthletenick);
				}
				return this.lblAthletenick;
			}
			
			public TextView getStoryLocation(){
				if(this.lblStoryLocation == null){
					this.lblStoryLocation = (TextView)this.baseView.findViewById(R.id.lblStoryLocation);
				}
				return this.lblStoryLocation;
			}
			
			public TextView getStoryDetail(){
				if(this.lblStoryDetail == null){
					this.lblStoryDetail = (TextView)this.baseView.findViewById(R.id.lblStoryDetail);
				}
				return this.lblStoryDetail;
			}
			
			public TextView getAthleteSportDays(){
				if(this.lblAthleteSportDays == null){
					this.lblAthleteSportDays = (TextView)this.baseView.findViewById(R.id.lblAthleteSportDays);
				}
				return this.lblAthleteSportDays;
			}
			
			public TextView getAthleteMinutes(){
				if(this.lblAthleteMinutes == null){
					this.lblAthleteMinutes = (TextView)this.baseView.findViewById(R.id.lblAthleteMinutes);
				}
				return this.lblAthleteMinutes;
			}
			
			public ImageView getImgAthlete(){
				if(this.imgAthlete == null){
					this.imgAthlete = (ImageView)this.baseView.findViewById(R.id.imgAthlete);
				}
				return this.imgAthlete;
			}
			public TextView getLblLevel(){
				if(this.lblLevel == null){
					this.lblLevel = (TextView)this.baseView.findViewById(R.id.lblLevel);
				}
				return this.lblLevel;
			}
			public TextView getLblTeamLeader(){
				if(this.lblTeamLeader == null){
					this.lblTeamLeader = (TextView)this.baseView.findViewById(R.id.lblTeamLeader);
				}
				return this.lblTeamLeader;
			}
			
			public TextView getLblVIP(){
				if(this.lblVIP == null){
					this.lblVIP = (TextView)this.baseView.findViewById(R.id.lblVIP);
				}
				return this.lblVIP;
			}
			
			public ImageView getImgV1(){
				if(this.imgV1 == null){
					this.imgV1 = (ImageView)this.baseView.findViewById(R.id.imgV1);
				}
				return this.imgV1;
			}
			public ImageView getImgV2(){
				if(this.imgV2 == null){
					this.imgV2 = (ImageView)this.baseView.findViewById(R.id.imgV2);
				}
				return this.imgV2;
			}
			
			public ImageView getImgV3(){
				if(this.imgV3 == null){
					this.imgV3 = (ImageView)this.baseView.findViewById(R.id.imgV3);
				}
				return this.imgV3;
			}
			
			public ImageView getImgV4(){
				if(this.imgV4 == null){
					this.imgV4 = (ImageView)this.baseView.findViewById(R.id.imgV4);
				}
				return this.imgV4;
			}
			
			public ImageView getImgV5(){
				if(this.imgV5 == null){
					this.imgV5 = (ImageView)this.baseView.findViewById(R.id.imgV5);
				}
				return this.imgV5;
			}
			
			public ImageView getImgV6(){
				if(this.imgV6 == null){
					this.imgV6 = (ImageView)this.baseView.findViewById(R.id.imgV6);
				}
				return this.imgV6;
			}
			
			public ImageView getImgV7(){
				if(this.imgV7 == null){
					this.imgV7 = (ImageView)this.baseView.findViewById(R.id.imgV7);
				}
				return this.imgV7;
			}
			
			public ImageView getImgV8(){
				if(this.imgV8 == null){
					this.imgV8 = (ImageView)this.baseView.findViewById(R.id.imgV8);
				}
				return this.imgV8;
			}
			
			public ImageView getImgV9(){
				if(this.imgV9 == null){
					this.imgV9 = (ImageView)this.baseView.findViewById(R.id.imgV9);
				}
				return this.imgV9;
			}
			
			public Button getBntShare(){
				if(this.bntShare == null){
					this.bntShare = (Button)this.baseView.findViewById(R.id.bntShare);
				}
				return this.bntShare;
			}
			
			public Button getBntZan(){
				if(this.bntZan == null){
					this.bntZan = (Button)this.baseView.findViewById(R.id.bntZan);
				}
				return this.bntZan;
			}
			
			public Button getBntMessage(){
				if(this.bntMessage == null){
					this.bntMessage = (Button)this.baseView.findViewById(R.id.bntMessage);
				}
				return this.bntMessage;
			}
			
		}
	}
}
