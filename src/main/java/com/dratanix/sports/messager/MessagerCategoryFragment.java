/*
 * Shows a pull-to-refresh, paged list of AthleteEntity records for the logged-in user, and falls
 * back to a local cache when the network is unavailable or a refresh fails. Initial and empty-view
 * loads submit this fragment's run() to executorService, which fetches page 0 and posts a result
 * code to the static MyHandler. Pull gestures use the FinishRefresh AsyncTask instead. Both
 * background paths write listCatData, which the UI thread then reads: code 2001 replaces
 * allListData with it and caches it, while a successful pull-up appends it. currentPage tracks the
 * last page requested and steps back when a next-page load fails.
 */
package com.dratanix.sports.messager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.adapter.FriendsAdapter;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessagerCategoryFragment extends BaseFragment implements Runnable {

	private static final String TAG = "Activity Create Fragment";
    

	private PullToRefreshListView lv_cat_list;
	private FriendsAdapter adapter;
	private boolean isPrepared;
	/**
	 * Holds this fragment as the Runnable submitted to executorService.
	 */
	private MessagerCategoryFragment mCtx;
	private TextView lblProblemRefresh;
	private View thisView;
	/**
	 * Static, so each onCreateView() replaces it and later results go to the newest fragment; the
	 * handler holds that fragment only weakly.
	 */
	private static MyHandler ttsCatHandler;
	/**
	 * Last page fetched on a background thread and read afterwards on the UI thread; null after a
	 * failed load or when the user is logged out.
	 */
	private List<AthleteEntity> listCatData;	
	/**
	 * Backing list handed to the adapter; loads clear and refill it or append to it, and it is not
	 * reassigned after creation.
	 */
	private List<AthleteEntity> allListData;
	/**
	 * Index of the last page requested; run() and refreshLocalData() reset it to 0 and a pull-up
	 * adds one, so the first pull-up asks for page 1.
	 */
	private int currentPage = 1;
	private LinearLayout emptyView = null;
	
	public MessagerCategoryFragment() {
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.fragment_messager_category, container,
				false);
		mCtx = this;
		ttsCatHandler = new MyHandler(this);
		// allListData and the adapter must exist before init(), which can fill them synchronously
		// from the cache.
		allListData = new ArrayList<AthleteEntity>();
		adapter = new FriendsAdapter(thisView.getContext(), "MessagerCategoryFragment");	
		init();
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

	private void init() {
		lv_cat_list = (PullToRefreshListView)thisView.findViewById(R.id.lv_cat_list);
		lblProblemRefresh = (TextView)thisView.findViewById(R.id.lblProblemRefresh);
		// BOTH lets a pull-down reload page 0 and a pull-up fetch the next page.
		lv_cat_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_cat_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				final UserEntity info = KCSportsApplication.currentUserInfo;
				// Each gesture checks login and then the network before starting a task; on
				// failure it ends the refresh spinner itself, since no onPostExecute will run.
				if(info != null && info.isLoginState())
				{
					if(KCSportsApplication.checkWhetherCanDownload() == false)
					{
						KCSportsApplication.myToast("当前网络异常，请稍后再试",3000);
						lv_cat_list.onRefreshComplete();
						return;
					}
					// Stamps the pull-down header with the current date and time before the reload
					// starts.
					String label = DateUtils.formatDateTime(thisView.getContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

					new FinishRefresh().execute("refresh");
				}
				else
				{
					KCSportsApplication.myToast("请先登录",3000);
					lv_cat_list.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {					
				final UserEntity info = KCSportsApplication.currentUserInfo;
				if(info != null && info.isLoginState())
				{
					if(KCSportsApplication.checkWhetherCanDownload() == false)
					{
						KCSportsApplication.myToast("当前网络异常，请稍后再试",3000);
						lv_cat_list.onRefreshComplete();
						return;
					}
					new FinishRefresh().execute("nextpage");
				}
				else
				{
					KCSportsApplication.myToast("请先登录",3000);
					lv_cat_list.onRefreshComplete();
				}
			}
		});
		try
		{
		    // With no network, or if submitting the task throws, the cached list is shown instead
		    // of a fetch.
		    if(KCSportsApplication.checkWhetherCanDownload() == false)
		    {	
		    	refreshLocalData();
		    }
		    else
		    	executorService.submit(mCtx);
		}
		catch(Exception ex)
		{
			refreshLocalData();
		}
		
	}
	
	private void setEmptyViewInListView()
	{
		// Only the first call looks up and attaches the empty view, so later calls do nothing.
		if(emptyView == null)
		{
			emptyView = (LinearLayout) thisView.findViewById(R.id.emptyview);
			lv_cat_list.setEmptyView(emptyView);
			emptyView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Tapping the empty view retries the page-0 load through run() when the
					// network allows it.
					if(KCSportsApplication.checkWhetherCanDownload() == false)
					{
						KCSportsApplication.myToast("当前网络异常，请稍后再试",3000);
						return;
					}
					executorService.submit(mCtx);
				}
			});
		}
	}
	
	private void refreshLocalData()
	{
		try
		{
			// Resetting to 0 means the next pull-up requests page 1.
			currentPage = 0;
			allListData.clear();
		    // If the cache returns null, the list stays empty and the adapter is not set.
		    listCatData = KCSportsApplication.cacheDbAgent.getMessagerMyZhuanLanCache();
		    if(listCatData != null)
		    {
		    	allListData.addAll(listCatData);
		    	adapter.setList(allListData);
	    		lv_cat_list.setAdapter(adapter);
		    }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		// Runs even when reading the cache throws, so the empty view still appears.
		setEmptyViewInListView();
	}	

    @Override
    protected void destoryDataLoad() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
	
	 private static class MyHandler extends Handler {
	        WeakReference<MessagerCategoryFragment> mActivity;
	 
	        MyHandler(MessagerCategoryFragment activity) {
	            mActivity = new WeakReference<MessagerCategoryFragment>(activity);
	        }
	 
	        @Override
	        public void handleMessage(Message msg) {
	            MessagerCategoryFragment theActivity = mActivity.get();
	            // The dialog is dismissed before the weak reference is checked, so it closes even
	            // after the fragment is gone.
	            if(dialog != null && dialog.isShowing())
	            	dialog.dismiss();
	            if (theActivity == null)
	            	return;
	            switch (msg.what) {
	            // Posted only after a failed pull-down refresh; it shows the cached list instead.
	            case -2011:
	            	KCSportsApplication.myToast("数据获取异常,加载本地缓存",0);
	            	theActivity.refreshLocalData();
	            	theActivity.setEmptyViewInListView();
	            	break;
	            // Posted only when run() throws; the list on screen is left unchanged.
	            case -2001:
	            	KCSportsApplication.myToast("数据获取异常",0);
	            	break;
	            // The list is replaced here on the UI thread, so it holds just the new page. That
	            // page is also written to the cache.
	            case 2001:
	            	if(theActivity.listCatData != null)
	            	{
	            		theActivity.allListData.clear();
	            		theActivity.allListData.addAll(theActivity.listCatData);
	            		theActivity.adapter.setList(theActivity.allListData);
	            		theActivity.lv_cat_list.setAdapter(theActivity.adapter);
	            		KCSportsApplication.cacheDbAgent.insertMessagerMyZhuanLanCache(theActivity.listCatData);
	            	}
	            	theActivity.setEmptyViewInListView();
	            	break;
	            // Posted when run() finds no logged-in user; the empty view then shows the login
	            // prompt.
	            case 2015:
	            	theActivity.lblProblemRefresh.setText("请先登录以获取数据");
	            	theActivity.setEmptyViewInListView();
	            	break;
	            default:
	            	break;
	            }
	           
	        }
	    }

	@Override
	public void run() {
		try
		{
			// The page is reset before the request, so run() always reloads from page 0; the
			// handler replaces the list.
			currentPage = 0;
			final UserEntity info = KCSportsApplication.currentUserInfo;
			if(info != null && info.isLoginState())
			{
				listCatData = service.loadMyZhuanLan(KCSportsApplication.currentUserInfo.getUsername(),
					KCSportsApplication.currentUserInfo.getUserpwd(),
					KCSportsApplication.currentUserInfo.getUserid(),currentPage);
				// The page stays in listCatData and the handler copies it into the list on the UI
				// thread.
				Message msg = ttsCatHandler.obtainMessage(2001);
		        ttsCatHandler.sendMessage(msg);
			}
			else
			{
				listCatData = null;
				Message msg = ttsCatHandler.obtainMessage(2015);
		        ttsCatHandler.sendMessage(msg);
			}
		}
		catch(Exception ex)
		{
			Message msg = ttsCatHandler.obtainMessage(-2001);
	        ttsCatHandler.sendMessage(msg);
			ex.printStackTrace();
		}
	}


	/**
	 * Runs a pull gesture's load: "refresh" reloads page 0 and "nextpage" fetches the page after
	 * currentPage. For example, with page 0 shown, a pull-up asks for page 1 and appends it; if
	 * that fails, currentPage returns to 0.
	 */
	private class FinishRefresh extends AsyncTask<Object, Void, String> {

	     @Override
	     protected String doInBackground(Object... params) {
	    	 String sResponse = (String) params[0];
	   	     try {
	   	    	 if(sResponse.equals("refresh"))
	   	    	 {
	   	    		currentPage = 0;
	   	    	 }
	   	    	 else
	   	    		 currentPage = currentPage + 1;

				 UserEntity info = KCSportsApplication.currentUserInfo;
				 if(info != null && info.isLoginState())
				 {
					 listCatData = service.loadMyZhuanLan(KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),
						KCSportsApplication.currentUserInfo.getUserid(),currentPage);
				 }
			 }
	   	      catch (Exception e) {
	   	    	 // A null result tells onPostExecute that the load failed.
	   	    	 listCatData = null;
	   	      }
	   	    return sResponse;
	     }
	     
	   	 @Override
	   	 protected void onPostExecute(String sResponse) {
	    	 // A refreshed page goes through the handler, so it replaces the list and is cached
	    	 // like run()'s result; a failed refresh shows the cache instead.
	    	 if(sResponse.equals("refresh"))
	    	 {
		    	 if(listCatData != null)
		    	 {
		    		Message msg = ttsCatHandler.obtainMessage(2001);
			        ttsCatHandler.sendMessage(msg);
		    	 }
		    	 else
		    	 {
		    		 Message msg = ttsCatHandler.obtainMessage(-2011);
			         ttsCatHandler.sendMessage(msg);
		    	 }
	    	 }
	    	 else
	    	 {
	    		 if(listCatData != null)
		    	 {
	    			// Later pages are appended in place and are not written to the cache.
	    			allListData.addAll(listCatData);
		    		adapter.notifyDataSetChanged();
		    	 }
		    	 else
		    	 {
		    		 // The page did not load, so the next pull-up asks for it again.
		    		 currentPage = currentPage - 1;
		    		 KCSportsApplication.myToast("数据获取异常",0);
		    	 }
	    	 }
	    	 // Ends the spinner the gesture started, whether the load succeeded or not.
	    	 lv_cat_list.onRefreshComplete();

	     }
	}	

}
