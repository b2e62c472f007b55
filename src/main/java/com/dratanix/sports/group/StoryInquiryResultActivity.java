/*
 * Loads paged story search results for the criteria passed in by the inquiry screen and lets the
 * user like, follow, comment on, share and delete stories in the list. init reads the intent
 * extras into fields and submits this Runnable to executorService for the first page; pull-down
 * and pull-up run a FinishRefresh task for page 0 or the next page. Fetched pages land in the
 * static storyData, and the static MyHandler applies results on the main thread. A 2001 message
 * rebuilds newStories, while other codes update a story's counters or flags after the adapter
 * callbacks start background requests.
 */
package com.dratanix.sports.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.adapter.StoryAdapter;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.dratanix.sports.view.DelLocalDialog;
import com.dratanix.sports.yuntongxun.commom.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoryInquiryResultActivity extends BaseNormalActivity implements
Runnable {
	/**
	 * Static and reassigned in each onCreate, so background jobs send their results to whichever
	 * instance was created last.
	 */
	private static MyHandler ttsHandler;
	/**
	 * Latest page fetched by run or FinishRefresh; it is written on background threads and read by
	 * the handler and loadAdapter.
	 */
	private static List<StoryEntity> storyData;
	private StoryInquiryResultActivity mCtx; 
	private PullToRefreshListView lv_story_listview;
	private TextView lblProblemRefresh;
	/**
	 * Rows shown by the adapter; loadAdapter and the next-page path append to it, and handler
	 * cases index into it by position.
	 */
	private List<StoryEntity> newStories;
	private StoryAdapter adapter;
	/**
	 * Holds the activity weakly, so a pending message does not keep a finished screen reachable;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<StoryInquiryResultActivity> mActivity;

		MyHandler(StoryInquiryResultActivity activity) {
			mActivity = new WeakReference<StoryInquiryResultActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			StoryInquiryResultActivity theActivity = mActivity.get();

			// The loading dialog is dismissed for every message, before the activity check, so it
			// closes even when the screen is gone.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {

			// Full reload: newStories is cleared before loadAdapter appends, which avoids
			// duplicate rows. A null storyData skips both steps, and the empty view is set either
			// way.
			case 2001:
				if (storyData != null) {
					theActivity.newStories.clear();
					theActivity.loadAdapter();
				}
				theActivity.setEmptyViewInListView();
				break;
			case -2001:
				KCSportsApplication.myToast("异常", 0);
				break; 
			case 2002:
				ToastUtil.showMessage("评论成功", 3000);
				// arg1 is the row position the comment request was started with; that row's
				// comment count goes up by one.
				theActivity.newStories.get(msg.arg1).setStoryMessageCount(theActivity.newStories.get(msg.arg1).getStoryMessageCount() + 1);
				theActivity.adapter.notifyDataSetChanged();
				break;
			case 2012:
				// obj has the form "action~value". For example, "guanzhu~42" marks every story
				// whose athlete id is "42" as followed, so all rows of that athlete change
				// together. "deleted" removes row arg1 and lowers the user's story count. Any
				// other first part is a like flag for row updatePosition: "1" adds one like,
				// anything else removes one.
				String[] zan = ((String)msg.obj).split("~");
				if(zan[0].equals("guanzhu")){
					ToastUtil.showMessage("成功关注", 3000);
					for(int i=0;i<theActivity.newStories.size();i++){
						if(theActivity.newStories.get(i).getStoryAthleteid().equals(zan[1])){
							theActivity.newStories.get(i).setIsGuanZhu("1");
						}
					}
				}else if(zan[0].equals("quxiaoguanzhu")){
					ToastUtil.showMessage("取消关注", 3000);
					for(int i=0;i<theActivity.newStories.size();i++){
						if(theActivity.newStories.get(i).getStoryAthleteid().equals(zan[1])){
							theActivity.newStories.get(i).setIsGuanZhu("0");
						}
					}
				}else if(zan[0].equals("deleted")){
					KCSportsApplication.currentUserInfo.setAthleteStoryCount(KCSportsApplication.currentUserInfo.getAthleteStoryCount()-1);
					theActivity.newStories.remove(msg.arg1);
				}else{
					// The bounds check skips the update when updatePosition is no longer a valid
					// row, for example after a reload shrank the list.
					if(theActivity.updatePosition>=0 && theActivity.updatePosition<theActivity.newStories.size()){
						if(zan[0].equals("1")){
							theActivity.newStories.get(theActivity.updatePosition).setIsZan("1");
							theActivity.newStories.get(theActivity.updatePosition).setStoryZanCount(theActivity.newStories.get(theActivity.updatePosition).getStoryZanCount()+1);
						}else{
							theActivity.newStories.get(theActivity.updatePosition).setIsZan("0");
							theActivity.newStories.get(theActivity.updatePosition).setStoryZanCount(theActivity.newStories.get(theActivity.updatePosition).getStoryZanCount()-1);
						}
					}
				}
				theActivity.adapter.notifyDataSetChanged();
				break;
			// Not-logged-in result: the main activity shows the login screen.
			case -2003:
				//未登录状态
				KCSportsApplication.mainActivity.showLoginActivity();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_story_inquiryresult_activity);
		mContext = this;
		mCtx = this;
		newStories = new ArrayList<StoryEntity>();
		ttsHandler = new MyHandler(this);
		adapter = new StoryAdapter(mContext,KCSportsApplication.currentUserInfo);
		// Each callback stores the tapped row in updatePosition before starting its request; the
		// handler's like case reads it back.
		adapter.setActionListener(new StoryAdapter.ActionListener() {
			@Override
			public void callZan(int position, String storyid,String isZan){
				updatePosition = position;
				new KCSportsApplication.UpdateZan(storyid,isZan,ttsHandler).start();
			}
			@Override
			public void callGuanZhu(int position, String athleteName, Button button) {
				dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
				dialog.setCancelable(true);
				updatePosition = position;
				new KCSportsApplication.UpdateGuanZhu(athleteName,ttsHandler).start();
			}
			@Override
			public void callAdvertisement(final View v) { 
				
			}
			@Override
			public void callMessage(final int position, final String storyid, final String isMessage, final EditText editText) {
				// A comment is sent only when the network is available and the text is non-empty.
				// The edit box is cleared and the keyboard closed as soon as the request starts,
				// without waiting for its result.
				if (!KCSportsApplication.checkWhetherCanDownload()) {
					KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
				} else { 
					updatePosition = position;
					if(!isMessage.equals("")){
						new KCSportsApplication.updateComment(isMessage,storyid,ttsHandler,position).start();
						dialog = ProgressDialog.show(mCtx, "", getText(R.string.opt_loading));
						dialog.setCancelable(true);
						Utils.closeKeyboard(mCtx);
						editText.setText("");
					}else{ 
						KCSportsApplication.myToast("请输入评论内容", 3000);
					} 
				} 
			}
			@Override
			public void callShare(int position, String storyid, String imageUrl,String details) {
				KCSportsApplication.share(mCtx, "story", storyid, imageUrl,"",details);
			}
			@Override
			public void callDelete(final String storyid,final int position) {
				DelLocalDialog delDialog = new DelLocalDialog(mCtx,"你真的要删除该动态吗？");
				delDialog.setCanceledOnTouchOutside(true);
				delDialog.show();
				// The delete request starts only when the dialog's confirm listener fires.
				// position is passed along with it, and the handler's "deleted" case removes the
				// row at msg.arg1.
				delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {
					@Override
					public void delLocal() {
						new KCSportsApplication.DeleteStory(storyid,ttsHandler,position).start();
					} 
				});
			}
		});
		init();
	}

	private LinearLayout emptyView = null; 
	
	private void init() {
		((TextView)findViewById(R.id.header_title)).setText("动态查找结果");
		Intent intent = getIntent();  
		if(intent != null){
			// Each absent extra becomes an empty string; the null checks below apply the same rule
			// to the fields.
			cats = intent.getStringExtra("cats") != null ? intent.getStringExtra("cats") : "";
			storyLat = intent.getStringExtra("storyLat") != null ? intent.getStringExtra("storyLat") : "";
			storyLng = intent.getStringExtra("storyLng") != null ? intent.getStringExtra("storyLng") : "";
			keyword = intent.getStringExtra("keyword") != null ? intent.getStringExtra("keyword") : "";
		}
		
		if(cats == null)
			cats = "";
    	
    	if(storyLat == null)
    		storyLat = "";

    	if(storyLng == null)
    		storyLng= "";
    	
    	if(keyword == null)
    		keyword= "";
    	
		lv_story_listview = (PullToRefreshListView) findViewById(R.id.lv_story_listview);
		lblProblemRefresh = (TextView) findViewById(R.id.lblProblemRefresh);
		emptyView = (LinearLayout) findViewById(R.id.emptyview);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!KCSportsApplication.checkWhetherCanDownload()) {
					KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
				} else {
					executorService.submit(mCtx);
				}
			}
		});
		// BOTH enables pull-down to refresh and pull-up to load the next page.
		lv_story_listview.setMode(PullToRefreshBase.Mode.BOTH);
		lv_story_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!KCSportsApplication.checkWhetherCanDownload()) {
					KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
					// onRefreshComplete is called even when offline, so the pull indicator does
					// not stay in its loading state.
					lv_story_listview.onRefreshComplete();
				} else {
					String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label); 
					new FinishRefresh().execute("refresh");
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!KCSportsApplication.checkWhetherCanDownload()) {
					KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
					lv_story_listview.onRefreshComplete();
				} else {
					new FinishRefresh().execute("nextpage");
				}
			}
		});

		// The first load runs run() on the executor; it sends no message when the app's current
		// latitude or longitude is 0.
		executorService.submit(mCtx);
	}
	 
	/**
	 * Looks up and wires the empty view only if it is still null, then attaches it to the list;
	 * called after each full reload.
	 */
	private void setEmptyViewInListView(){
		if(emptyView==null){
			emptyView = (LinearLayout) findViewById(R.id.emptyview);
			lv_story_listview.setEmptyView(emptyView);
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!KCSportsApplication.checkWhetherCanDownload()) {
						KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
					} else {
						executorService.submit(mCtx);
					}
				}
			});
		}
		lv_story_listview.setEmptyView(emptyView);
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
	 * Row index set by the adapter callbacks and read by the handler's like case.
	 */
	private int updatePosition = 0;
	
	
	private String cats = "";
	private String storyLat = ""; 
	private String storyLng = "";
	private String keyword = "";
	
	/**
	 * Page index: run and refresh reset it to 0, and next-page adds one before fetching.
	 */
	private int currentPage = 1;
	 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = false;
		if (event == null) {
			isKey = false;
		} else {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				default:
					break;
				}
			}
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey; 
	}

	@Override
	public void run() {
		try {
			// Always starts at page 0. The fetch runs only when the app's current latitude and
			// longitude are both non-zero, and the request itself sends the passed-in storyLat and
			// storyLng.
			currentPage = 0;
			if (KCSportsApplication.currentLat != 0
					&& KCSportsApplication.currentLng != 0) {
				storyData = service.loadInquiryStories("guest","guest",currentPage,String.valueOf(storyLat),String.valueOf(storyLng),cats,keyword,KCSportsApplication.currentSearchDistance,KCSportsApplication.currentUserInfo.getUserid()); 
				Message msg = ttsHandler
						.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg); 
			e.printStackTrace(); 
		}
	}

	private void loadAdapter() { 
		if (storyData != null) {
			// Appends to newStories, so the list is cleared on the main thread before a full load
			// is added, to avoid duplicate rows.
			newStories.addAll(storyData);
			adapter.setList(newStories, null); 
			lv_story_listview.setAdapter(adapter);
		} else {
			lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
		}
	}

	/**
	 * Runs one fetch off the main thread. params[0] is "refresh" or "nextpage" and is returned, so
	 * onPostExecute knows which path to take.
	 */
	private class FinishRefresh extends AsyncTask<Object, Void, String> {
		@Override
		protected String doInBackground(Object... params) {
			String action = (String)params[0];
			try {
				if(action.equals("refresh")){
					// Refresh restarts at page 0; the handler empties the list when the page arrives.
					currentPage = 0;
				}else{
					currentPage = currentPage + 1;
				} 
				storyData = service.loadInquiryStories("guest","guest",currentPage,String.valueOf(storyLat),String.valueOf(storyLng),cats,keyword,KCSportsApplication.currentSearchDistance,KCSportsApplication.currentUserInfo.getUserid());
			} catch (Exception e) {
				// A failed fetch is signalled to onPostExecute by a null storyData rather than by
				// an exception.
				storyData = null;
			}
			return action;
		}

		@Override
		protected void onPostExecute(String sResponse) {
			// A refresh with data goes through the handler's 2001 path to clear and reload the
			// list; a failed refresh sends -2011.
			if(sResponse.equals("refresh")){
				if (storyData != null) {
					
					Message msg = ttsHandler.obtainMessage(2001);
					ttsHandler.sendMessage(msg);
					
				}else{
					Message msg = ttsHandler
							.obtainMessage(-2011);
					ttsHandler.sendMessage(msg);
				}
			}else{
				// The next page is appended directly. On failure currentPage steps back, e.g. from
				// 3 to 2, so the next pull-up asks for page 3 again.
				if (storyData != null) {
					newStories.addAll(storyData);
					adapter.notifyDataSetChanged();
				}else{
					currentPage = currentPage - 1;
					KCSportsApplication.myToast("数据获取异常", 0);
				}
			}  
			// Ends the pull indicator for both actions and both outcomes.
			lv_story_listview.onRefreshComplete();
		}
	}
}
