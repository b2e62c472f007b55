/*
 * Shows the signed-in user's DaoJuEntity records as a pull-to-refresh list with a category filter
 * grid, fetching pages from service.loadMyDaoJus. Full reloads run on executorService through this
 * fragment's run(), which clears the list, fetches page 0 and reports back through the static
 * MyHandler with message 2001 or -2001. MyHandler then calls loadAdapter() to fill the list and
 * the category grid. Pull-down reloads and pull-up paging go through the FinishRefresh task
 * instead, and share allListData, currentPage, daoJuData and filterCatIds with run().
 * MyDaoJuAdapter binds each row and opens the detail and buy screens or starts the use action.
 */
package com.dratanix.sports.daoju;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.activity.TextAdapter;
import com.dratanix.sports.entity.DaoJuEntity;
import com.dratanix.sports.entity.DaoJuHeadEntity;
import com.dratanix.sports.entity.UserEntity;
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

/**
 * Implements Runnable so the fragment itself can be handed to executorService.submit, which runs
 * run() for a full page-0 reload.
 */
public class DaoJuMyDaoJuFragment extends BaseFragment implements Runnable{
	private static final String TAG = "GiftRedemption Fragment";
	/**
	 * Holds this same fragment; every executorService.submit(mContext) call queues run().
	 */
	private DaoJuMyDaoJuFragment mContext;
	private List<DaoJuEntity> allListData;
	/**
	 * run() and a "refresh" pull both reset this to 0, and each pull-up adds one. For example,
	 * refresh gives 0 and two pull-ups give 2; if a third pull-up fails, it goes 3 and then back
	 * to 2.
	 */
	private int currentPage = 1;
	private MyDaoJuAdapter adapter;
	private PullToRefreshListView lv_listview_mydaoju;
	private LinearLayout emptyView = null;
	private TextView lblProblemRefresh;
	private LayoutInflater thisInflater;
	/**
	 * Last server response. It is written on background threads (run() and FinishRefresh) and read
	 * when MyHandler and onPostExecute handle the result.
	 */
	private DaoJuHeadEntity daoJuData;
	private View thisView;
	/**
	 * Static, so it is replaced by each onCreateView and reaches the fragment only through
	 * MyHandler's weak reference.
	 */
	private static MyHandler ttsHandler;
	private GridView grid_mydaoju_cats;
	private TextAdapter adapter_cat; 
	/**
	 * Null until a category is tapped in the grid; after that, every reload and page request
	 * passes the chosen ids to loadMyDaoJus.
	 */
	private String filterCatIds;
	/**
	 * Set by the first loadAdapter that has data, so the category grid keeps the categories from
	 * that first response.
	 */
	private boolean loadCatOnlyOneTime=false;
    /**
     * Static and shared by all instances. It is rebuilt in onCreateView and read by every getView
     * call when images are shown.
     */
    private static DisplayImageOptions options;
    /**
     * Static, so its record of already-faded URIs lasts across fragment instances.
     */
    private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=this;
		thisView = inflater.inflate(R.layout.fragment_daoju_mydaoju, container, false);
		thisInflater=inflater;
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		// A Handler made with no Looper argument binds to the thread running onCreateView, so its
		// messages and posted Runnables run there.
		ttsHandler=new MyHandler(mContext);
		allListData= new ArrayList<DaoJuEntity>();
		// Created here, before init() queues the first run(), because run() posts a
		// notifyDataSetChanged on this adapter.
		adapter=new MyDaoJuAdapter(thisView.getContext());
		return thisView;
	}

	/**
	 * Holds the fragment weakly so queued messages do not keep it alive; each case checks for null
	 * before touching it, except where noted.
	 */
	private static class MyHandler extends Handler {
		WeakReference<DaoJuMyDaoJuFragment> mActivity;

		MyHandler(DaoJuMyDaoJuFragment fragment) {
			mActivity = new WeakReference<DaoJuMyDaoJuFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			DaoJuMyDaoJuFragment theActivity = mActivity.get();
			// Any showing dialog is dismissed for every message, before the switch and even when
			// the fragment is already gone.
			if (dialog != null) {
				if (dialog.isShowing())
					dialog.dismiss();
			}
			switch (msg.what) {
			// Success path from run() and a refresh FinishRefresh. It fills the list when data
			// arrived and otherwise only sets the empty-view text.
			case 2001:
				if(theActivity == null)
					break;
				if(theActivity.daoJuData!=null)
				{
					theActivity.loadAdapter();
				}else {
					theActivity.lblProblemRefresh.setText("暂时没有数据,点我可以刷新哦～");
				}
				// The empty view is wired only after the first result arrives, so an empty list
				// shows nothing clickable before then.
				theActivity.setEmptyViewInListView();
				break;
			case 2012: //升级
				String type = (String) msg.obj;
				// The reply is read as "shengji," followed by the new role. For example,
				// "shengji,ROLE" becomes "ROLE", which is stored on currentUserInfo and saved.
				if (type!=null && type.contains("shengji")) {
					String newRole = type.replace("shengji,", "");
					KCSportsApplication.currentUserInfo.setAthleteRole(newRole);
					KCSportsApplication.setUserInfo(KCSportsApplication.currentUserInfo);
					KCSportsApplication.myToast("恭喜升级成功", 0);
					// After an upgrade, the fragment reloads so the used item's new status is
					// shown.
					if(theActivity != null)
						theActivity.executorService.submit(theActivity.mContext);
				}
				break;
			// Failure path from run() or a refresh FinishRefresh. Only a toast is shown, and the
			// empty view is not wired here.
			case -2001:
				if(theActivity != null)
					KCSportsApplication.myToast(theActivity.getText(R.string.opt_error), 0);
				break;
			}
		}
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
	 * Called from onViewCreated. It does nothing if the view is gone; otherwise it wires the pull
	 * listeners and queues the first full load.
	 */
	private void init(){
		if(thisView!=null) {
			lv_listview_mydaoju = (PullToRefreshListView) thisView.findViewById(R.id.lv_listview_mydaoju);
			lblProblemRefresh = (TextView) thisView.findViewById(R.id.lblProblemRefresh);
			// BOTH enables both pull-down (reload from page 0) and pull-up (next page).
			lv_listview_mydaoju.setMode(PullToRefreshBase.Mode.BOTH);
			lv_listview_mydaoju.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Each pull first needs a logged-in user and a network check. When either
					// fails, onRefreshComplete ends the pull so the list leaves its refreshing
					// state.
					if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()){
						if(!KCSportsApplication.checkWhetherCanDownload()){
							KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
							lv_listview_mydaoju.onRefreshComplete();
					   }else{
						   // Stamps the pull header with the current date and time before the
						   // reload starts.
						   String label = DateUtils.formatDateTime(thisView.getContext(),
								   System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
						   refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						   new FinishRefresh().execute("refresh");
					   }
					}else{
						KCSportsApplication.myToast("请先登录", 3000);
						lv_listview_mydaoju.onRefreshComplete();
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if(KCSportsApplication.currentUserInfo!=null 
							&& KCSportsApplication.currentUserInfo.isLoginState()){
						if(!KCSportsApplication.checkWhetherCanDownload()){
							KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
							lv_listview_mydaoju.onRefreshComplete();
					    }else{
					    	new FinishRefresh().execute("nextpage");
					    }
					}else{
						KCSportsApplication.myToast("请先登录", 3000);
						lv_listview_mydaoju.onRefreshComplete();
					}
				}
			});
			grid_mydaoju_cats=(GridView)thisView.findViewById(R.id.grid_mydaoju_cats);

			// First full load. Its 2001 reply triggers loadAdapter and the empty-view setup.
			executorService.submit(mContext);
		}
	}

	/**
	 * 设置列表的空视图，点击后重新加载
	 */
	private void setEmptyViewInListView() {
		// Runs its body once per fragment, because emptyView is cached after the first lookup.
		if (emptyView == null) {
			emptyView = (LinearLayout)thisView.findViewById(R.id.emptyview);
			lv_listview_mydaoju.setEmptyView(emptyView);
			emptyView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(!KCSportsApplication.checkWhetherCanDownload()){
						KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
					}else{
						// Tapping the empty view repeats the full page-0 reload, but only when the
						// network check passes.
						executorService.submit(mContext);
					}
				}
			});
		}
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Global flag read and cleared before the reload, so one request causes exactly one
		// reload.
		if(KCSportsApplication.needRefreshScreen){
			KCSportsApplication.needRefreshScreen=false;
			executorService.submit(mContext);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
		
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// run() reads thisView on its worker thread to get a Context.
		thisView = null;
		super.onDestroy();
	}
	
	@Override
	public String getFragmentName() {
		return null;
	}

	@Override
	public void run() {
		try{
			// Clearing the list and adapter is posted so both change on ttsHandler's thread, the
			// same thread that later runs loadAdapter.
			ttsHandler.post(new Runnable() {
				@Override
				public void run() {
					allListData.clear();
					adapter.notifyDataSetChanged();
				}
			});
			currentPage = 0;
			// Reads the user from the "myUserInfo" preferences, unlike FinishRefresh, which uses
			// KCSportsApplication.currentUserInfo.
			SharedPreferences sp=thisView.getContext().getSharedPreferences("myUserInfo", Context.MODE_PRIVATE);
			UserEntity info = KCSportsApplication.getUserInfo(sp);
			// When no stored user is found, no message is sent, so the list stays cleared and no
			// dialog is dismissed.
			if(info!=null){
				daoJuData=service.loadMyDaoJus(info.getUsername(), info.getUserpwd(), info.getUserid(), currentPage, filterCatIds);
			    Message msg = ttsHandler.obtainMessage(2001);
			    ttsHandler.sendMessage(msg);
			}
			
		}catch(Exception e){
			// Any exception, including a null thisView, is turned into -2001 so the handler shows
			// the error toast.
			Message msg = ttsHandler.obtainMessage(-2001);
		    ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces allListData with the last response, so two full loads in a row (init() and
	 * onResume() after a purchase) do not show every row twice. The category grid is built only
	 * from the first response; later filtered loads reuse it, but the click listener is attached
	 * again on every call.
	 */
	private void loadAdapter() {
		// Needs both a response and a live view. With neither, only the empty-view text is set.
		if(daoJuData!=null && thisView!=null){
			allListData.clear();
			allListData.addAll(daoJuData.getMyDaoJus());
			if(allListData.size()==0){
				// An empty result is still set on the list; the label text then shows through the
				// empty view.
				lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
			}
			// The adapter keeps a reference to allListData itself, so later addAll calls in
			// FinishRefresh show after notifyDataSetChanged.
			adapter.setList(allListData);
			lv_listview_mydaoju.setAdapter(adapter);
			
			if(!loadCatOnlyOneTime) {
				loadCatOnlyOneTime=true;
				// Made only once, so categories in later responses are ignored.
				adapter_cat=new TextAdapter(thisView.getContext(), daoJuData.getDaoJuCats());
			}
			adapter_cat.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position, String sIds) {
					// Stores the tapped category ids and queues a full page-0 reload filtered by
					// them.
					filterCatIds=sIds;
					executorService.submit(mContext);
				}
			});
			adapter_cat.setTextSize(14f);
			grid_mydaoju_cats.setAdapter(adapter_cat);
		}else{
			lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
		}
	}
	
	/**
	 * Takes one argument. "refresh" goes back to page 0 and clears the list; any other value loads
	 * the next page. An exception in the load clears daoJuData, and a failed next page is asked
	 * for again on the next pull.
	 */
	private class FinishRefresh extends AsyncTask<Object, Void, String> {
		
		@Override
		protected String doInBackground(Object... params) {
			// params[0] must be a String; both callers pass "refresh" or "nextpage".
			String action = (String) params[0];
			try {
				if (action.equals("refresh")) {
					currentPage = 0;
					ttsHandler.post(new Runnable() {
						@Override
						public void run() {
							allListData.clear();
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					// The page number rises before the request and falls again in the catch if the
					// request fails.
					currentPage++;
				}
					
				// When the user is not logged in, no request is made and daoJuData keeps its
				// previous value.
				if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()){
					daoJuData = service.loadMyDaoJus(KCSportsApplication.currentUserInfo.getUsername(),
								KCSportsApplication.currentUserInfo.getUserpwd(),
								KCSportsApplication.currentUserInfo.getUserid(),currentPage,filterCatIds);
				}
			}catch (Exception e) {
				if (!action.equals("refresh")) {
					currentPage--;
				}
				daoJuData = null;
			}
			return action;
		}

		@Override
		protected void onPostExecute(String sResponse) {
			// A refresh goes through the handler, so loadAdapter replaces the list with the
			// fetched page.
			if (sResponse.equals("refresh")) {
				if (daoJuData != null) {
				     Message msg = ttsHandler.obtainMessage(2001);
				     ttsHandler.sendMessage(msg);
				} else { // 没有获取到数据
					Message msg = ttsHandler.obtainMessage(-2001);
				    ttsHandler.sendMessage(msg);
				}
			} else {
				// A next page is appended to the shared list. A null list in the response adds
				// nothing and shows no toast.
				if (daoJuData != null) {
					if (daoJuData.getMyDaoJus() != null) {
						allListData.addAll(daoJuData.getMyDaoJus());
						adapter.notifyDataSetChanged();
					}
				} else { // 没有获取到数据
					KCSportsApplication.myToast("数据获取异常", 0);
				}
			}
			// Runs on every outcome, so the pull indicator always stops.
			lv_listview_mydaoju.onRefreshComplete();
		}
	}
	
	/**
	 * Binds rows from mList, which after setList is the fragment's allListData.
	 */
	public class MyDaoJuAdapter extends BaseAdapter {
		private static final String TAG = "MusicLocalAdapter";
		private LayoutInflater inflater;
		private Context mContext;
		public boolean bShowAll=false;
		private List<DaoJuEntity> mList;
		
		public MyDaoJuAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<DaoJuEntity>();
		}

		/**
		 * A null list is ignored, so the adapter keeps its previous list.
		 */
		public void setList(List<DaoJuEntity> list){
			if(list!=null){
				mList=list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled row views. The DaojuMyViewCacheWrapper in the tag holds their child
			// lookups.
			View vi=convertView;
			final DaoJuEntity model = mList.get(position);
			DaojuMyViewCacheWrapper viewCache;
			
			if(vi == null){
				vi = inflater.inflate(R.layout.fragment_daoju_my_item,null);
				viewCache = new DaojuMyViewCacheWrapper(vi);
				vi.setTag(viewCache);
			}else{
				viewCache = (DaojuMyViewCacheWrapper)vi.getTag();
			}

			// For the "zaixian" type, the title gets the hour count appended, e.g. title "A" with
			// 24 hours shows "A(24小时内)".
			if(model.getDaoJuType().equals("zaixian")) {
				viewCache.getTitleDaoju_mall().setText(model.getDaoJuTitle()+"("+ model.getDaoJuHours()+"小时内)");
			}else {
				viewCache.getTitleDaoju_mall().setText(model.getDaoJuTitle());
			}
			String sVal = "  价值: vip("+String.valueOf(model.getDaoJuVIPValue())+")"+" 普通("+String.valueOf(model.getDaoJuNormalValue())+")";
			viewCache.getQtyDaoju_mall().setText("数量："+String.valueOf(model.getAvaQty())+sVal);
			// Only the "saved" status shows the use button. Each other known status sets its own
			// label and colour, and an unknown status shows the unknown label.
			if(model.getDaoJuStatus().equals("saved")) {
				viewCache.getStatusDaoju_mall().setText("状态："+ "有效");
				viewCache.getStatusDaoju_mall().setTextColor(getResources().getColor(R.color.green));
				viewCache.getBntUse().setVisibility(View.VISIBLE);
			} else if(model.getDaoJuStatus().equals("used")) {
				viewCache.getStatusDaoju_mall().setText("状态："+ "已使用");
				viewCache.getStatusDaoju_mall().setTextColor(getResources().getColor(R.color.blue));
				viewCache.getBntUse().setVisibility(View.GONE);
			} else if(model.getDaoJuStatus().equals("expired")) {
				viewCache.getStatusDaoju_mall().setText("状态："+ "已过期");
				viewCache.getStatusDaoju_mall().setTextColor(getResources().getColor(R.color.grey));
				viewCache.getBntUse().setVisibility(View.GONE);
			} else if(model.getDaoJuStatus().equals("voided")) {
				viewCache.getStatusDaoju_mall().setText("状态："+ "已作废");
				viewCache.getStatusDaoju_mall().setTextColor(getResources().getColor(R.color.grey));
				viewCache.getBntUse().setVisibility(View.GONE);
			} else if(model.getDaoJuStatus().equals("notstart")) {
				viewCache.getStatusDaoju_mall().setText("状态："+ "未开始");
				viewCache.getStatusDaoju_mall().setTextColor(getResources().getColor(R.color.red));
				viewCache.getBntUse().setVisibility(View.GONE);
			} else {
				viewCache.getStatusDaoju_mall().setText("状态："+ "未知");
				viewCache.getBntUse().setVisibility(View.GONE);
			}
			// Takes the first ten characters of each date, so both dates must be at least that
			// long or subSequence throws.
			viewCache.getDateDaoju_mall().setText("有效期："+ model.getDaoJuStartDate().subSequence(0, 10)  + " ~ " 
					+ model.getDaoJuEndDate().subSequence(0, 10));
			viewCache.getBuyDateDaoju_mall().setText("购买日期："+ model.getDaoJuCreateDate() );
			// A null use date and the literal text "null" both show as empty.
			viewCache.getUseDateDaoju_mall().setText("使用日期："+ ((model.getDaoJuUsingDate()!=null && !model.getDaoJuUsingDate().equals("null"))?model.getDaoJuUsingDate():""));

			ImageLoader.getInstance().displayImage(model.getDaoJuImage(), 
					viewCache.getImgDaoju_mall(), options, animateFirstListener);
			
			// Listeners are set again on every bind, so a recycled row acts on the model it now
			// shows.
			viewCache.getDaoju_mallRow().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the row's fields as string extras. A body that is null or the text
					// "null" is sent as an empty string.
					Intent intent = new Intent(getActivity(), DaoJuDetailActivity.class);
					intent.putExtra("daojuid", String.valueOf(model.getDaoJuId()));
					intent.putExtra("daojuname", model.getDaoJuTitle());
					intent.putExtra("daojuprice", String.valueOf(model.getDaoJuPrice()));
					intent.putExtra("daojubody", (model.getDaoJuBody()!=null && !model.getDaoJuBody().equals("null"))?model.getDaoJuBody():"");
					intent.putExtra("daojuimage", String.valueOf(model.getDaoJuImage()));
					intent.putExtra("daojudatefrom", model.getDaoJuStartDate().substring(0, 10));
					intent.putExtra("daojudateto", model.getDaoJuEndDate().substring(0, 10));
					intent.putExtra("daojuvaluenormal", String.valueOf(model.getDaoJuNormalValue()));
					intent.putExtra("daojuvaluevip", String.valueOf(model.getDaoJuVIPValue()));
					intent.putExtra("daojustatus", model.getDaoJuStatus());
					intent.putExtra("daojuhours", String.valueOf(model.getDaoJuHours()));
					intent.putExtra("daojudatecreatedate", model.getDaoJuCreateDate());
					intent.putExtra("daojudateusedate", model.getDaoJuUsingDate());
					intent.putExtra("daojutype", model.getDaoJuType());
					startActivity(intent);
				}
			});

			viewCache.getBntUse().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only "shengji" items start KCSportsApplication.UseDaoJu, which is handed
					// ttsHandler; case 2012 in MyHandler is the branch that reads an upgrade
					// reply. Other types show a toast.
					if(model.getDaoJuType().equals("shengji")) {
						String daojuid = String.valueOf(model.getDaoJuId());
						if (daojuid != null && !daojuid.equals("")) {
							new KCSportsApplication.UseDaoJu("", daojuid, "shengji", ttsHandler).start();
						}
					} else if(model.getDaoJuType().equals("kuorong")){
						KCSportsApplication.myToast("请在要扩容的活动里使用.", 3000);
					} else {
						KCSportsApplication.myToast("开发中.", 3000);
					}
				}
			});

			viewCache.getBntBuy().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the buy screen with request code 1015. onActivityResult is empty, so
					// no reload follows from the result itself.
					Intent intent = new Intent(thisView.getContext(), DaoJuBuyActivity.class);
					intent.putExtra("daojuid", String.valueOf(model.getDaoJuId()));
					intent.putExtra("daojuprice", String.valueOf(model.getDaoJuPrice()));
					startActivityForResult(intent, 1015);
				}
			});
			
			return vi;
		}
	}
	
	/**
	 * Fades each image URI in for 500 ms on its first successful load only. The static
	 * synchronized list remembers every URI shown, and entries are never removed.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	 * Holds one row's child views. Each getter calls findViewById on its first use and returns the
	 * cached view after that.
	 */
	public class DaojuMyViewCacheWrapper {
		private  View baseView;
		private  TextView lblTitleDaoju_mall;
		private  TextView lblQtyDaoju_my;
		private  TextView lblDateDaoju_my;
		private  TextView lblBuyDateDaoju_my;
		private  TextView lblUseDateDaoju_my;
		private  TextView lblStatusDaoju_my;
		private  ImageView imgDaoju_mall;
		private  RelativeLayout llDaoju_mall;
		private  Button bntBuy;
		private  Button bntUse;
		
		public DaojuMyViewCacheWrapper(View view) {
			baseView = view;
		}

		public  TextView getTitleDaoju_mall() {
			if (lblTitleDaoju_mall == null)
				lblTitleDaoju_mall = (TextView) baseView.findViewById(R.id.lblTitleDaoju_my);
			return lblTitleDaoju_mall;
		}
		public  TextView getQtyDaoju_mall() {
			if (lblQtyDaoju_my == null)
				lblQtyDaoju_my = (TextView) baseView.findViewById(R.id.lblQtyDaoju_my);
			return lblQtyDaoju_my;
		}
		public  TextView getStatusDaoju_mall() {
			if (lblStatusDaoju_my == null)
				lblStatusDaoju_my = (TextView) baseView.findViewById(R.id.lblStatusDaoju_my);
			return lblStatusDaoju_my;
		}

		public  TextView getDateDaoju_mall() {
			if (lblDateDaoju_my == null)
				lblDateDaoju_my = (TextView) baseView.findViewById(R.id.lblDateDaoju_my);
			return lblDateDaoju_my;
		}
		public  TextView getBuyDateDaoju_mall() {
			if (lblBuyDateDaoju_my == null)
				lblBuyDateDaoju_my = (TextView) baseView.findViewById(R.id.lblBuyDateDaoju_my);
			return lblBuyDateDaoju_my;
		}
		public  TextView getUseDateDaoju_mall() {
			if (lblUseDateDaoju_my == null)
				lblUseDateDaoju_my = (TextView) baseView.findViewById(R.id.lblUseDateDaoju_my);
			return lblUseDateDaoju_my;
		}

		public  Button getBntUse() {
			if (bntUse == null)
				bntUse = (Button) baseView.findViewById(R.id.bntUse);
			return bntUse;
		}

		public  Button getBntBuy() {
			if (bntBuy == null)
				bntBuy = (Button) baseView.findViewById(R.id.bntBuy);
			return bntBuy;
		}
		
		public  ImageView getImgDaoju_mall() {
			if (imgDaoju_mall == null)
				imgDaoju_mall = (ImageView) baseView.findViewById(R.id.imgDaoju_my);
			return imgDaoju_mall;
		}

		public  RelativeLayout getDaoju_mallRow() {
			if (llDaoju_mall == null)
				llDaoju_mall = (RelativeLayout) baseView.findViewById(R.id.llDaoju_my);
			return llDaoju_mall;
		}
		
	}

}
