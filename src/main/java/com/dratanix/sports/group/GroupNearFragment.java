/*
 * Shows a pull-to-refresh list of nearby stories and lets the user like, follow, comment on, share
 * and delete them. Page 0 is fetched by run on the inherited executor, or by FinishRefresh on
 * pull-down. The result passes through the static field storyNearData to MyHandler, which rebuilds
 * allStories on the UI thread and caches the page. When offline, or when the fetch returns null,
 * refreshLocalData fills the list from that cache instead. Pull-up appends the next page directly,
 * and story actions run as KCSportsApplication threads that report back to the same handler, which
 * patches allStories and refreshes the adapter.
 */
package com.dratanix.sports.group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.adapter.StoryAdapter;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.dratanix.sports.view.DelLocalDialog;
import com.dratanix.sports.yuntongxun.commom.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupNearFragment extends BaseFragment implements Runnable{
	private static final String TAG = "GiftRedemption Fragment"; // log的TAG
	private View thisView;
	/**
	 * Holds the button passed with the most recent callGuanZhu click; being static, it outlives
	 * this instance.
	 */
	private static Button bntGuanZhu;
	private GroupNearFragment mContext;
	private TextView lblProblemRefresh;//错误提示信息
	/**
	 * Static so the static MyHandler can read it. It holds the most recent first page returned by
	 * the service or the cache, not the whole list shown.
	 */
	private static List<StoryEntity> storyNearData;
	private static boolean isGuanZhu = false;

	private boolean isPrepared;   //标注View载入是否完成
	/**
	 * Row index of the most recent zan, follow or comment action, which the zan branch of
	 * MyHandler reads back; it holds one value, so it refers to whichever action was started last.
	 */
	private int updatePosition=0;//点赞的position
	/**
	 * Page index shared by run, FinishRefresh and refreshLocalData: the first load and pull-down
	 * set it to 0, and pull-up adds 1.
	 */
	private int currentPage = 1;//故事当前页码

	//故事
	private PullToRefreshListView story_listview_near;
	private LinearLayout emptyView = null;
	/**
	 * Static so the static MyHandler can call notifyDataSetChanged on it; each onCreateView builds
	 * a new one.
	 */
	private static StoryAdapter adapter;
	/**
	 * Every story currently shown, across all loaded pages; the adapter is given this list, and it
	 * is only changed on the UI thread.
	 */
	private List<StoryEntity> allStories;
	private DelLocalDialog delDialog;

	/**
	 * Created on the UI thread in onCreateView, so results posted by run, FinishRefresh and the
	 * action threads are handled on the main looper.
	 */
	private static MyHandler ttsHandler;

	/**
	 * @Title: onCreateView
	 * @Description: 装载布局并初始化适配器
	 * @param inflater 用于装载数据和布局
	 * @param container 要关联的对象
	 * @param savedInstanceState  Bundle用的保存的状态
	 * @return 装载好的View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/** 定义一个View */
		mContext = this;
		thisView = inflater.inflate(R.layout.fragment_group_near, container, false);
		allStories = new ArrayList<>();
		// Built before any work is submitted, because run and the action threads post to it.
		ttsHandler = new MyHandler(this);

		adapter = new StoryAdapter(thisView.getContext(), KCSportsApplication.currentUserInfo);
		adapter.setActionListener(new StoryAdapter.ActionListener() {

			@Override
			public void callZan(int position, String storyid, String isZan) {
				// Zan, follow and comment check connectivity first; when offline they only show a
				// toast, and no request starts.
				if(!KCSportsApplication.checkWhetherCanDownload()){
					KCSportsApplication.myToast("当前网络异常，请稍后再试",3000);
					return;
				}
				// Remembered so the zan branch of MyHandler knows which row to update.
				updatePosition = position;
				new KCSportsApplication.UpdateZan(storyid, isZan, ttsHandler).start();
			}

			@Override
			public void callGuanZhu(int position,String athleteName, Button btnName) {
				if(!KCSportsApplication.checkWhetherCanDownload()){
					KCSportsApplication.myToast("当前网络异常，请稍后再试",3000);
					return;
				}
				// The shared progress dialog is dismissed by MyHandler on whatever message arrives
				// next.
				dialog = ProgressDialog.show(thisView.getContext(), "", getText(R.string.opt_loading));
				dialog.setCancelable(true);
				updatePosition = position;
				new KCSportsApplication.UpdateGuanZhu(athleteName, ttsHandler).start();
				bntGuanZhu = btnName;
			}

			@Override
			public void callMessage(int position, String storyid, String message,EditText editText) {
				if(!KCSportsApplication.checkWhetherCanDownload()){
					KCSportsApplication.myToast("当前网络异常，请稍后再试",3000);
					return;
				}

				updatePosition = position;
				// An empty comment sends nothing; the dialog is shown only after a request has
				// started, and the input box is cleared right after.
				if(!message.equals("")) {
					new KCSportsApplication.updateComment(message, storyid, ttsHandler,position).start();
					dialog = ProgressDialog.show(thisView.getContext(), "", getText(R.string.opt_loading));
					dialog.setCancelable(true);
					Utils.closeKeyboard(getActivity());
					editText.setText("");
				} else {
					KCSportsApplication.myToast("请输入评论内容", 3000);
				}
			}

			@Override
			public void callShare(int position, String storyid, String imageUrl, String details) {
				KCSportsApplication.share(getActivity(), "story", storyid, imageUrl, "", details);
			}

			@Override
			public void callDelete(final String storyid, final int position) {
				// The delete request starts only from the dialog's confirm callback, and the row
				// position is passed along with it.
				delDialog = Utils.showDelDialog(thisView.getContext(), "你真的要晒出该动态吗？");
				delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {
					@Override
					public void delLocal() {
						new KCSportsApplication.DeleteStory(storyid, ttsHandler, position).start();
					}
				});
			}

			@Override
			public void callAdvertisement(View v) {

			}
		});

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

	@Override
	protected void destoryDataLoad() {

	}

	/**
	 * Wires the list, its empty view and its pull handlers, then starts the first load; it is
	 * called from onViewCreated, so the views exist. When offline, or if submitting the task
	 * throws, the cached page is shown instead of a network load.
	 */
	private void init() {
		if (thisView != null) {
			story_listview_near = (PullToRefreshListView) thisView.findViewById(R.id.story_listview_near);

			lblProblemRefresh = (TextView) thisView.findViewById(R.id.lblProblemRefresh);

			emptyView = (LinearLayout) thisView.findViewById(R.id.emptyview);
			// Clicking the empty view reruns the full first-page load through run.
			story_listview_near.setEmptyView(emptyView);
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!KCSportsApplication.checkWhetherCanDownload()){
						KCSportsApplication.myToast("当前网络异常，请稍后再试",3000);
						return;
					}
					executorService.submit(mContext);
				}
			});

			// BOTH enables pull-down, which reloads page 0, and pull-up, which appends the next
			// page.
			story_listview_near.setMode(PullToRefreshBase.Mode.BOTH);
			story_listview_near.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(!KCSportsApplication.checkWhetherCanDownload()){
						KCSportsApplication.myToast("当前网络异常，请稍后再试",3000);
						// onRefreshComplete must still be called here, or the list would stay in
						// its refreshing state.
						story_listview_near.onRefreshComplete();
						return;
					}
					// Do work to refresh the list here.
					String label = DateUtils.formatDateTime (thisView.getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// The action string tells FinishRefresh whether to reset or advance
					// currentPage.
					new FinishRefresh().execute("refresh");
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(!KCSportsApplication.checkWhetherCanDownload()){
						KCSportsApplication.myToast("当前网络异常，请稍后再试",3000);
						story_listview_near.onRefreshComplete();
						return;
					}
					// Do work to refresh the list here.
					new FinishRefresh().execute("nextpage");
				}
			});

			try {
				if(!KCSportsApplication.checkWhetherCanDownload()){
					refreshLocalData();
				}else{
					executorService.submit(mContext);
				}
			}catch (Exception e){
				refreshLocalData();
			}
		}
	}

	/**
	 * 如果无数据设置emptyview
	 */
	private void setEmptyViewInListView(){
		// init normally sets emptyView already, so this only does work if it is still null.
		if(emptyView == null){
			emptyView = (LinearLayout) thisView.findViewById(R.id.emptyview);
			story_listview_near.setEmptyView(emptyView);
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!KCSportsApplication.checkWhetherCanDownload()){
						KCSportsApplication.myToast("当前网络异常，请稍后再试",3000);
						return;
					}
					executorService.submit(mContext);
				}
			});
		}
	}

	/**
	 * 如果数据获取异常，则加载本地缓存
	 */
	private void refreshLocalData(){
		try{
			// allStories is cleared first so the cached page replaces what is shown rather than
			// extending it; loadAdapter runs only on a non-null cache result.
			currentPage = 0;
			allStories.clear();
			storyNearData = KCSportsApplication.cacheDbAgent.getStoryNearByCache();
			if(storyNearData != null) {
				loadAdapter();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Runs even when reading the cache throws.
		setEmptyViewInListView();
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
		// init checks thisView for null, so dropping it here makes any later init do nothing.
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

	/**
	 * Runs on the executor and fetches page 0 with the current location and search distance. It
	 * uses the logged-in user's name, password and id, or "guest" for all three when nobody is
	 * logged in. A non-null result posts 2001, null posts -2011 (cache fallback), and an exception
	 * posts -2001.
	 */
	@Override
	public void run() {
		try {
			currentPage = 0;

			UserEntity info = KCSportsApplication.currentUserInfo;
			if(storyNearData != null){
				for(int i=0;i<storyNearData.size();i++){
				}
			}
			if(info != null && info.isLoginState()) {
				storyNearData = service.loadNeartStories(info.getUsername(), info.getUserpwd(), currentPage,String.valueOf(KCSportsApplication.currentLat),  String.valueOf(KCSportsApplication.currentLng),KCSportsApplication.currentSearchDistance,KCSportsApplication.currentUserInfo.getUserid());
			}else{
				storyNearData = service.loadNeartStories("guest", "guest", currentPage,String.valueOf(KCSportsApplication.currentLat),  String.valueOf(KCSportsApplication.currentLng),KCSportsApplication.currentSearchDistance, "guest");
			}
			if(storyNearData != null){
				Message msg =  ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			}else{
				Message msg =  ttsHandler.obtainMessage(-2011);
				ttsHandler.sendMessage(msg);
			}

		}catch(Exception e){
			Message msg =  ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * 填充适配器与监听器
	 */
	private void loadAdapter(){
		// Appends storyNearData to allStories, so callers clear allStories first when a page
		// should replace the list; an empty page only changes the hint text.
		if (storyNearData != null) {
			if(storyNearData.size() > 0){
				allStories.addAll(storyNearData);
				adapter.setList(allStories,null);
				story_listview_near.setAdapter(adapter);
			}else{
				lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
			}
		}
	}

	/**
	 * 异步数据状态回调
	 * @说明 此Handle改为静态内嵌类，并设置弱引应用，以避免内存泄露的发生。
	 */
	private static class MyHandler extends Handler {
		WeakReference<GroupNearFragment> mActivity;
		MyHandler(GroupNearFragment activity) {
			mActivity =new WeakReference<GroupNearFragment>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the reference check, so it closes even when the
			// fragment has been collected.
			GroupNearFragment theActivity = mActivity.get();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {
				// Posted by run and by a pull-down refresh when storyNearData is non-null.
				case 2001: //服务加载成功
					if (storyNearData != null) {
						// Page 0 replaces the list on the UI thread, which the list's adapter reads.
						theActivity.allStories.clear();
						theActivity.loadAdapter();
						adapter.notifyDataSetChanged();
						//Bulk插入缓存
						KCSportsApplication.cacheDbAgent.insertStoryNearByCache(storyNearData);
					}
					theActivity.setEmptyViewInListView();
					break;
				// The service returned null, so the cached page is shown instead.
				case -2011:
					KCSportsApplication.myToast("数据获取异常,加载本地缓存", 0);
					theActivity.refreshLocalData();
					theActivity.setEmptyViewInListView();
					break;
				case -2003://需要登录
					KCSportsApplication.mainActivity.showLoginActivity();
					break;
				// Shows a toast only; the list keeps whatever it already had.
				case -2001:
					KCSportsApplication.myToast("服务器异常,请稍后再试", 0);
					break;
				case 2002://评论成功
					ToastUtil.showMessage("评论成功",3000);
					// msg.arg1 is the position given to updateComment, an index into allStories.
					theActivity.allStories.get(msg.arg1).setStoryMessageCount(theActivity.allStories.get(msg.arg1).getStoryMessageCount()+1);
					adapter.notifyDataSetChanged();
					break;
				case 2012:
					// msg.obj is split on "~". "guanzhu" or "quxiaoguanzhu" followed by an athlete
					// id sets or clears the follow flag, "deleted" removes row msg.arg1, and any
					// other value is a zan result.
					String isZan = (String) msg.obj;
					String[] zan = isZan.split("~");
					if (zan[0].equals("guanzhu")) {
						KCSportsApplication.myToast("成功关注.", 0);
						// Every story by that athlete is updated, because follow state belongs to
						// the athlete rather than to one story; allStories holds every page shown.
						for (int i = 0; i < theActivity.allStories.size(); i++) {
							if (theActivity.allStories.get(i).getStoryAthleteid().equals(zan[1])) {
								theActivity.allStories.get(i).setIsGuanZhu("1");
							}
						}
					} else if (zan[0].equals("quxiaoguanzhu")) {
						KCSportsApplication.myToast("取消关注.", 0);
						// Same walk as above, clearing the follow flag on every story by that
						// athlete.
						for (int i = 0; i < theActivity.allStories.size(); i++) {
							if (theActivity.allStories.get(i).getStoryAthleteid().equals(zan[1])) {
								theActivity.allStories.get(i).setIsGuanZhu("0");
							}
						}
					} else if (isZan.equals("deleted")) {//删除动态
						KCSportsApplication.currentUserInfo.setAthleteStoryCount(KCSportsApplication.currentUserInfo.getAthleteStoryCount() - 1);
						// remove(int) treats msg.arg1 as an index, so later rows shift up by one.
						theActivity.allStories.remove(msg.arg1);
					} else { //点赞成功
						// The range check skips the update when updatePosition no longer falls
						// inside the list. For example, with a count of 5, "1" gives flag "1" and
						// count 6, while any other value gives flag "0" and count 4.
						if (theActivity.updatePosition >= 0 && theActivity.updatePosition < theActivity.allStories.size()) {
							if (isZan.equals("1")) {
								theActivity.allStories.get(theActivity.updatePosition).setIsZan("1");
								theActivity.allStories.get(theActivity.updatePosition).setStoryZanCount(theActivity.allStories.get(theActivity.updatePosition).getStoryZanCount() + 1);
							} else {
								theActivity.allStories.get(theActivity.updatePosition).setIsZan("0");
								theActivity.allStories.get(theActivity.updatePosition).setStoryZanCount(theActivity.allStories.get(theActivity.updatePosition).getStoryZanCount() - 1);
							}
						}
					}
					adapter.notifyDataSetChanged();
					break;
			}
		}
	}

	/**
	 * Runs a pull-to-refresh fetch in the background. A refresh writes page 0 into storyNearData
	 * and hands it to MyHandler the same way run does, while a next-page load keeps its result in
	 * pageData for onPostExecute to append.
	 */
	private class FinishRefresh extends AsyncTask<Object, Void, String> {
		/**
		 * Set only by a next-page fetch; it stays null on failure, which onPostExecute treats as
		 * an error.
		 */
		private List<StoryEntity> pageData;
		@Override
		protected String doInBackground(Object... params) {
			String action = (String)params[0];
			try{
				//下拉刷新
				if(action.equals("refresh")){
					currentPage = 0;
				}else{
					// Incremented before the fetch and undone by onPostExecute on failure. For
					// example, at page 2 a pull-up requests page 3; if that returns null,
					// currentPage goes back to 2, so the next pull asks for page 3 again.
					currentPage = currentPage + 1;
				}

				List<StoryEntity> page;
				if(KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
					page = service.loadNeartStories(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), currentPage,String.valueOf(KCSportsApplication.currentLat), String.valueOf(KCSportsApplication.currentLng),KCSportsApplication.currentSearchDistance,KCSportsApplication.currentUserInfo.getUserid());
				}else{
					page = service.loadNeartStories("guest", "guest", currentPage,String.valueOf(KCSportsApplication.currentLat),  String.valueOf(KCSportsApplication.currentLng),KCSportsApplication.currentSearchDistance, "guest");
				}
				if(action.equals("refresh")){
					storyNearData = page;
				}else{
					pageData = page;
				}

			}catch(Exception e){
			}

			// Exceptions are swallowed, and the action is returned either way so onPostExecute
			// knows which branch to take.
			return action;
		}

		@Override
		protected void onPostExecute(String sResponse) {
			//下拉刷新
			if(sResponse.equals("refresh")){
				if (storyNearData != null) {
					Message msg = ttsHandler.obtainMessage(2001);
					ttsHandler.sendMessage(msg);
				}else{
					Message msg = ttsHandler.obtainMessage(-2011);
					ttsHandler.sendMessage(msg);
				}
			}else{
				if (pageData != null) {
					allStories.addAll(pageData);
					adapter.notifyDataSetChanged();
				} else {
					currentPage = currentPage - 1;
					KCSportsApplication.myToast("数据获取异常", 0);
				}
			}

			// Reached on every path, so the pull indicator always stops.
			story_listview_near.onRefreshComplete();

		}
	}
}
