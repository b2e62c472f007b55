/*
 * Shows the logged-in user's followed athletes in a pull-to-refresh list that can be searched,
 * with a local database cache as the fallback. Loads go through two paths. The first is this
 * activity's run(), submitted to the inherited executorService; it is used for the initial load,
 * search and empty-view taps. The second is FinishRefresh, used for pull-down and pull-up. Both
 * paths write the shared fields listData and currentPage off the UI thread. Replacements of the
 * whole list go through MyHandler on the UI thread, which copies listData into allListData,
 * rebinds the adapter and caches unfiltered results. Pull-up pages are appended in onPostExecute
 * instead.
 */
package com.dratanix.sports.myself;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.adapter.FriendsAdapter;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase.Mode;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MySelfGuanZhu extends BaseNormalActivity  implements Runnable{
	private static final String TAG = "Activity Create Fragment";
	private FriendsAdapter adapter;
	private MySelfGuanZhu mCtx;
	/**
	 * allListData is the list the adapter shows. listData holds only the latest page fetched or
	 * read from cache, and each load overwrites it.
	 */
	private List<AthleteEntity> allListData;
	private List<AthleteEntity> listData;
	private PullToRefreshListView lv_guangzhu_list;
	private TextView lblProblemRefresh;
	/**
	 * Each load path sets this before use: run and refreshLocalData reset it to 0, and
	 * FinishRefresh resets it or increments it.
	 */
	private int currentPage=1;
	private  boolean isPrepared;
	/**
	 * Static and replaced on every onCreate. It holds the activity only through a WeakReference,
	 * so it reaches the newest instance.
	 */
	private static  MyHandler ttsHandler=null;
	private LinearLayout  emptyView =null;
	private EditText txtSearch;
	   public void onCreate(Bundle savedInstanceState) {
		   	super.onCreate(savedInstanceState);
	        setContentView(R.layout.fragment_myself_my);
	        mCtx = this;
	        // Created on the UI thread with the no-argument Handler constructor, so handleMessage
	        // runs on the main thread even when run() posts from a worker.
	        ttsHandler = new MyHandler(this);
	        allListData = new ArrayList<AthleteEntity>();
	    	adapter =new FriendsAdapter(this, "MessagerMyFragment");
	        init();
	    }
	   private void init(){
			TextView mTitle=(TextView)findViewById(R.id.header_title); 
			mTitle.setText("我的关注");
			findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			txtSearch=(EditText)findViewById(R.id.txtSearch);
			ImageView bntSearch=(ImageView)findViewById(R.id.bntSearch);
			bntSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0); 
					// A blank or whitespace-only query does nothing here. A query with text
					// reloads page 0 through run() with a cancelable dialog.
					if (txtSearch.getText().toString().trim().length() != 0) {
						dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
						dialog.setCancelable(true);
						executorService.submit(mCtx) ;
					}
				}
			});
	    	  lv_guangzhu_list = (PullToRefreshListView)findViewById(R.id.lv_guangzhu_list);
		      // BOTH enables pull-down (reload from page 0) and pull-up (next page) on the same
		      // list.
		      lv_guangzhu_list.setMode(Mode.BOTH);
		      lv_guangzhu_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
		        	//下拉刷新
		    	    @Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		    	    	// Login is checked before network. Every early exit calls
		    	    	// onRefreshComplete, because otherwise the list's refresh indicator keeps
		    	    	// spinning.
		    	    	if(KCSportsApplication.currentUserInfo!=null&&KCSportsApplication.currentUserInfo.isLoginState()){
		    	    	if(!KCSportsApplication.checkWhetherCanDownload()){
		    	    		KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
      						lv_guangzhu_list.onRefreshComplete();
      					}else{
			    	    	String label = DateUtils.formatDateTime(mCtx, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
							// This path ignores the search box and loads unfiltered. Its 2001
							// message carries arg1 0, so a pull-down result is written to the
							// cache.
							new FinishRefresh().execute("refresh");
      					}
		    	    	}else{
		    	    		KCSportsApplication.myToast("请先登录", 3000);
      						lv_guangzhu_list.onRefreshComplete();
		    	    	}
					}
		
					//上拉加载更多
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						if(KCSportsApplication.currentUserInfo!=null&&KCSportsApplication.currentUserInfo.isLoginState()){
		    	    	if(!KCSportsApplication.checkWhetherCanDownload()){
		    	    		KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
      						lv_guangzhu_list.onRefreshComplete();
      					}else{
      						new FinishRefresh().execute("nextpage");
      					}
						}else{
		    	    		KCSportsApplication.myToast("请先登录", 3000);
      						lv_guangzhu_list.onRefreshComplete();
		    	    	}
					}

				});
			// With no network the cached list is shown at once. Otherwise a non-cancelable dialog
			// covers the first load, and MyHandler dismisses it. If either branch throws, the code
			// falls back to the cache.
			try{
				if(!KCSportsApplication.checkWhetherCanDownload()){
					refreshLocalData();
				}else{
					dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
					dialog.setCancelable(false);
					executorService.submit(mCtx);
				}
				}catch(Exception e){
					refreshLocalData();
				}
		}
	/**
	 * Runs its setup only once, guarded by the emptyView null check. After that, tapping the empty
	 * placeholder retries the full load through run() when the network allows.
	 */
	private void setEmptyViewInListView(){
		if(emptyView==null){
			emptyView=(LinearLayout)findViewById(R.id.emptyview);
			lv_guangzhu_list.setEmptyView(emptyView);
			emptyView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!KCSportsApplication.checkWhetherCanDownload()){
              			KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
              		}else{
              			executorService.submit(mCtx);
              		}
				}
			});
		}
	}	
	/**
	 * Replaces the visible list with the cached rows and resets the page to 0, so a later pull-up
	 * asks for page 1. Exceptions are only printed. The empty view is installed whether or not the
	 * cache read succeeded.
	 */
	private void refreshLocalData(){
	    try{
			currentPage=0;
			allListData.clear();
			listData =KCSportsApplication.cacheDbAgent.getMessagerMyGuanZhuCache();
			if(listData!=null){
				allListData.addAll(listData);
				adapter.setList(allListData);
				lv_guangzhu_list.setAdapter(adapter);
			}
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    setEmptyViewInListView();
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public  void onPause()
	{
		super.onPause();
	}
	
	@Override
	public  void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Runs on a worker thread. It resets the page before the request; the handler replaces the list.
	 * Result codes: 2001 means listData was loaded, 2015 means the user is not logged in, and
	 * -2001 means an exception was thrown.
	 */
	@Override
	public void run() {
		try{
			// run() always fetches the first page, so a search or retry restarts paging.
			currentPage=0;
			UserEntity info = KCSportsApplication.currentUserInfo;
			if (info != null&&info.isLoginState()) {
				// The query is read here on the worker thread and passed untrimmed to the service.
				String searchkey=txtSearch.getText().toString();
				if(searchkey==null){
					searchkey="";
				}
				listData = service.loadMyGuanZhu(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(),KCSportsApplication.currentUserInfo.getUserid(),currentPage,"","",searchkey);
				// arg1 marks a filtered result. For example, a query "ab" gives length 2, so arg1
				// is 1 and the handler does not cache it. An empty box gives arg1 0.
				Message msg = ttsHandler.obtainMessage(2001, searchkey.length() != 0 ? 1 : 0, 0);
				ttsHandler.sendMessage(msg);
			} else {
				// Cleared so the 2015 handler path cannot reuse rows left from an earlier load.
				listData=null;
				Message msg = ttsHandler.obtainMessage(2015);
				ttsHandler.sendMessage(msg);
			}
		}catch(Exception e){
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	/**
	 * ListView下拉刷新和上拉加载异步类
	 */
	
	
	private class FinishRefresh extends AsyncTask<Object,Void,String> {

		@Override
		protected String doInBackground(Object... params) {
			// "refresh" resets to page 0; the handler replaces the list. Any other action increments the page
			// before loading, so the first "nextpage" after a fresh load asks for page 1.
			// Exceptions are swallowed here, and onPostExecute decides by checking listData.
			String action=(String) params[0];
			try {
				// Both the page to request and, in onPostExecute, the way the result is applied
				// depend on this action string.
				if(action.equals("refresh")){
					 currentPage=0;
				}else{
					currentPage++;
			    }
				UserEntity info = KCSportsApplication.currentUserInfo;
				if (info != null&&info.isLoginState()) {
					listData = service.loadMyGuanZhu(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(),KCSportsApplication.currentUserInfo.getUserid(),currentPage,"","","");
				} 
			} catch (Exception e) {
				listData = null;
			}
			return action;
		}
		
		/**
		 * Runs on the UI thread. A refresh result goes through the handler: 2001 replaces the list
		 * with it, rebinds the adapter and caches it; -2011 falls back to the cache. A
		 * next-page result is appended directly and is never cached.
		 */
		protected void onPostExecute(String sResponse) {
			if(sResponse.equals("refresh")){
				if(listData!=null){
					Message msg = ttsHandler.obtainMessage(2001);
					ttsHandler.sendMessage(msg);
				}else{
					Message msg = ttsHandler.obtainMessage(-2011);
					ttsHandler.sendMessage(msg);
				}
			}else{
				if(listData!=null){
					allListData.addAll(listData);
		            adapter.notifyDataSetChanged();
				}else{
					// The page did not load, so the next pull-up asks for it again.
					currentPage--;
					KCSportsApplication.myToast("数据获取异常", 0);
				}
			}
			// Runs on every path, success or failure, so the pull indicator always stops.
			lv_guangzhu_list.onRefreshComplete();
		}
    }	
	/**
	 * Static, so the handler holds no implicit reference to the outer activity. Queued messages
	 * then keep the activity alive only through the weak reference.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MySelfGuanZhu> mActivity;
		
		MyHandler(MySelfGuanZhu activity) {
			mActivity = new WeakReference<MySelfGuanZhu>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			MySelfGuanZhu theActivity = mActivity.get();
			// The shared static dialog is dismissed before the activity check, so it closes even
			// if the activity has already been collected.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (theActivity == null)
				return;
			switch (msg.what) {
				// Only a toast; the list keeps whatever it showed before.
				case -2001:
					// 获取数据失败时弹出提示
					KCSportsApplication.myToast("数据获取异常", 0);
					break;
				case -2011:
					// 获取数据失败时弹出提示并加载本地缓存
					KCSportsApplication.myToast("数据获取异常,加载本地缓存", 0);
					theActivity.refreshLocalData();
					theActivity.setEmptyViewInListView();
					break;
				case 2001:
					// A 2001 with null listData changes nothing in the list but still installs the
					// empty view below.
					if (theActivity.listData != null) {
							if (dialog != null) dialog.dismiss();
							theActivity.allListData.clear();
							theActivity.allListData.addAll(theActivity.listData);
				            theActivity.adapter.setList(theActivity.allListData);
				            theActivity.lv_guangzhu_list.setAdapter(theActivity.adapter);
				            // Only an unfiltered first-page result is written to the cache. Pages
				            // appended later and search results are not.
				            if (msg.arg1 == 0) {
				            	KCSportsApplication.cacheDbAgent.insertMessagerMyGuanZhuCache(theActivity.listData);
				            }
					}
		            theActivity.setEmptyViewInListView();
					break;
				case 2015:
					// The label is updated only when it has been assigned.
					if (theActivity.lblProblemRefresh != null) {
						theActivity.lblProblemRefresh.setText("请先登录以获取数据");
					}
					theActivity.setEmptyViewInListView();
					break;
			}
		}
	}
	
}
