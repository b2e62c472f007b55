/*
 * Shows the signed-in user's incoming friend requests and lets the user accept them. On start, and
 * on each search tap, the activity shows a progress dialog and submits itself to the inherited
 * executor. run() then fetches the list filtered by the search box and posts code 2001 or -2001 to
 * mHandler, which closes the dialog and binds a new RequestFriendAdapter. An Accept tap starts an
 * AcceptFriendsRequest thread that replies through the static ttsHandler. On success, MyHandler
 * stores the friend locally, sends a greeting, sets that entry's status to "0" and refreshes the
 * adapter, which holds the same list object.
 */
package com.dratanix.sports.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.CircleBitmapDisplayer;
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
 * The activity is its own Runnable, so run() below is the network load that the executor runs off
 * the main thread.
 */
public class FriendRequestActivity extends BaseNormalActivity implements Runnable{
	/**
	 * 图片延迟加载
	 */
	private static DisplayImageOptions options;
	/**
	 * Fades an avatar in over 500 ms only the first time its URI finishes loading. The URI list is
	 * static and synchronized, so any later load of the same image, in any row or any instance,
	 * appears without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load with a null bitmap is neither animated nor recorded, so a later
			// successful load of that URI still fades in.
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
	 * One shared listener instance serves every row the adapter binds.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Static so the static AcceptFriendsRequest thread can post to it. onCreate replaces it, so
	 * replies go to the handler of the most recently created instance.
	 */
	private static MyHandler ttsHandler;
	private EditText txtSearch;
	private ListView lst_requestfriend;

	/**
	 * Written by run() on a worker thread and read by both handlers on the main thread. The
	 * adapter keeps this same list object, so status edits made here show after
	 * notifyDataSetChanged.
	 */
	private List<AthleteEntity> listData;
	private RequestFriendAdapter adapter;

	/**
	 * Both this field and mContext2 hold this activity, so the click listener can submit it as a
	 * Runnable and mHandler can pass it as a Context.
	 */
	private FriendRequestActivity mCtx;
	private Context mContext2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.group_friend_request_activity);
		
		// Stored in a static field because the static adapter passes it to the image loader on
		// every bind, so it must be built before any row is drawn. The circle displayer rounds
		// each avatar.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new CircleBitmapDisplayer())
		.considerExifParams(true)
		.build();
		
		mContext2 = this;
		mCtx = this;
		// Set before init() so the handler exists before any Accept button can start a thread that
		// posts to it.
		ttsHandler = new MyHandler(this);

		init();
	}
	
	private void init(){
		((TextView)this.findViewById(R.id.header_title)).setText("新的好友");
		
		lst_requestfriend = (ListView)findViewById(R.id.lst_requestfriend);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		ImageView bntSearch = (ImageView) findViewById(R.id.bntSearch);
		// A search tap repeats the initial load. It hides the keyboard, shows a cancelable dialog
		// and resubmits this activity. run() then reads the current search text, and its result
		// replaces the old list.
		bntSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0); 
				dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
				dialog.setCancelable(true);
					executorService.submit(mCtx);
			}
		});
		// Initial load. The dialog stays up until a handler receives a reply or the user cancels
		// it.
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
		executorService.submit(this);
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
	
	public void backClick(View view)
	{
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here only on its first press, where repeat count is 0, by finishing the
		// activity. Repeats and all other keys fall through to the superclass, and a null event
		// returns false.
		boolean flag = false;
		if(event != null)
		{
			int repeat = event.getRepeatCount();
			if(repeat == 0)
			{
				switch(keyCode)
				{
				case KeyEvent.KEYCODE_BACK: {
					finish();
					flag = true;
				}
				break;
				}
			}
			if(!flag)
			{
				flag = super.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}
	/**
	 * 请求好友接受
	 */
	public static class AcceptFriendsRequest extends Thread {

		private String Friendname;
		/**
		 * Row index in listData. The adapter sets it before start(), and it returns as arg1 of the
		 * -2006 message; it stays 0 if never set.
		 */
		private int position;
		public AcceptFriendsRequest(String Friendname) {
			this.Friendname = Friendname;
		}
		@Override
		public void run() {
			try {
				// If the user is not logged in, or the service returns null, the thread ends
				// without posting any message.
				if(KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState())
				{
					KcServiceImpl kcServiceImpl = new KcServiceImpl();
					// Sends the stored credentials, the user id, the action "add_friend" and the
					// requester's name, with an empty last argument.
					UserEntity info = kcServiceImpl.updateUserFriend(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), "updateuserfriend",
							KCSportsApplication.currentUserInfo.getUserid(), "add_friend", Friendname,"");
					if(info != null)
					{
						// Only a back value of "1" counts as success; any other value posts -2001.
						// An exception here, as anywhere in the try, is also reported as -2001 by
						// the catch below.
						if(info.getBackValue().equals("1"))
						{
							// 好友申请已通过
							Message msg = ttsHandler.obtainMessage(-2006, position, 0);
							ttsHandler.sendMessage(msg);
						}
						else
						{
							Message msg = ttsHandler.obtainMessage(-2001);
							ttsHandler.sendMessage(msg);
						}
					}
				}
			}catch (Exception e)
			{
				ttsHandler.sendMessage(ttsHandler.obtainMessage(-2001));
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取申请好友列表
	 */
	@Override
	public void run() {
		try {
			if(KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState())
			{
				// Read when the task runs, so a search uses the box's current text, trimmed of
				// surrounding spaces.
				String searchkeyword = txtSearch.getText().toString().trim();
				if(searchkeyword == null)
					searchkeyword = "";
				// The fixed 1 and the keyword are passed as they are. The returned list replaces
				// listData wholesale and may be null, which the 2001 case checks.
				this.listData =  service.getFriendsRequestList(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), KCSportsApplication.currentUserInfo.getUserid(),1,searchkeyword);
				// The result is posted rather than shown here because this runs on an executor
				// thread. mHandler was created on the main thread during construction, so its code
				// may touch views.
				Message msg = mHandler.obtainMessage(2001);
				mHandler.sendMessage(msg);
			}
			else
			{
				// Not being logged in gives the same -2001 toast as a failed request.
				Message msg = mHandler.obtainMessage(-2001);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = mHandler.obtainMessage(-2001);
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the loading dialog first, whatever its code.
			if(dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			switch (msg.what) {
			case 2001:{
				// 列表加载完成
				if(listData != null)
				{
					// A new adapter is built for each load, so a new search fully replaces the
					// previous rows. A null list leaves the old adapter bound.
					adapter = new RequestFriendAdapter(mContext2);
					adapter.setList(listData);
					lst_requestfriend.setAdapter(adapter);
				}
			}
			break;
			case -2006:{
				lst_requestfriend.notifyAll();
			}
			break;
			case -2001: {
				KCSportsApplication.myToast("异常",0);
			}
			break;
			}
		}
	};
	/**
	 * 申请好友列表 RequestFriendAdapter
	 */
	private static class RequestFriendAdapter extends BaseAdapter{
		private static final String TAG = "RequestFriendAdapter";
		/**
		 * Assigned by reference in setList, not copied, so changes MyHandler makes to listData
		 * appear here.
		 */
		private List<AthleteEntity> mList;
		private Context mContext;
		private LayoutInflater inflater;

		/**
		 * Starts with an empty list, so getCount is 0 until setList supplies data.
		 */
		public RequestFriendAdapter(Context context){
			this.mContext = context;
			this.inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<AthleteEntity>();
		}

		public void setList(List<AthleteEntity> list)
		{
			// A null list is ignored and the previous list is kept.
			if(list != null)
				mList = list;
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
			// Every row reports id 0; nothing here relies on item ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AthleteEntity model = mList.get(position);
			View vi=convertView;
			myRequestFriendCacheWrapper viewCache;
			// Inflates a row and attaches its view wrapper only when no recycled view is offered.
			// Recycled rows reuse the wrapper stored in their tag.
			if(vi == null)
			{
				vi = inflater.inflate(R.layout.group_act_requestfriend_item, null);
				viewCache = new myRequestFriendCacheWrapper(vi);
				vi.setTag(viewCache);
			}else{
				viewCache = (myRequestFriendCacheWrapper)vi.getTag();
			}

			viewCache.getAthletenick().setText(model.getAthleteNick());
			// Only "男" or "Male" selects the male icon; every other value gets the female icon.
			if(model.getAthleteSex().equals("男") || model.getAthleteSex().equals("Male"))
			{
				viewCache.getSex().setBackgroundResource(R.drawable.male);
			}
			else
				viewCache.getSex().setBackgroundResource(R.drawable.female);
			// When the VIP code is not in the app-wide map, the label is hidden and emptied, so a
			// recycled row does not keep a previous VIP name.
			if(KCSportsApplication.map_sportVIPs.containsKey(model.getAthleteVip())){
				viewCache.getVIP().setVisibility(View.VISIBLE);
				viewCache.getVIP().setText(KCSportsApplication.map_sportVIPs.get(model.getAthleteVip()).getVIPName());
			}else{
				viewCache.getVIP().setVisibility(View.GONE);
				viewCache.getVIP().setText("");
			}

			if(KCSportsApplication.map_sportRoles.containsKey(model.getAthleteRole())){
				viewCache.getTeamLeader().setText(KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleName());
				// The ring drawable is found by name at runtime: "round_" plus the role's CSS
				// value, e.g. a value "x" gives round_x. Unknown roles use round_athlete. A name
				// with no matching drawable makes getIdentifier return 0, which clears the
				// background.
				viewCache.getImgRequest().setBackgroundResource(mContext.getResources().getIdentifier("round_" + KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleCss(), "drawable", "com.dratanix.sports"));
			}	
			else	{
				viewCache.getTeamLeader().setText("");
				viewCache.getImgRequest().setBackgroundResource(mContext.getResources().getIdentifier("round_athlete", "drawable", "com.dratanix.sports"));
			}

			// Levels missing from the map display as "Lv1".
			if(KCSportsApplication.map_sportLevels.containsKey(model.getAthleteLevel()))
				viewCache.getLevel().setText(KCSportsApplication.map_sportLevels.get(model.getAthleteLevel()).getLevelName());
			else
				viewCache.getLevel().setText("Lv" + "1");

			viewCache.getRequestMsg().setText(model.getAthleteReqMsg());
			// Status "1" shows an enabled Accept button; any other status shows a disabled grey
			// "已添加" label. MyHandler sets the status to "0" after a successful accept, so the
			// redrawn row switches to the second form.
			if(model.getAthleteReqStatus().equals("1"))
			{
				viewCache.getRequestAdd().setBackgroundResource(R.drawable.custom_button_accept);
				viewCache.getRequestAdd().setText("接受");
				viewCache.getRequestAdd().setTextColor(mContext.getResources().getColor(R.color.white));
				viewCache.getRequestAdd().setEnabled(true);
				viewCache.getRequestAdd().setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The row index is handed to the accept thread and returned with its
						// reply, so the -2006 handler knows which entry to update.
						AcceptFriendsRequest request = new AcceptFriendsRequest(model.getAthleteName());
						request.position = position;
						request.start();
						// Caches this athlete by name in the app-wide map as soon as the thread
						// starts, before any server reply.
						KCSportsApplication.map_athleteinfo.put(model.getAthleteName(), model);
					}
				});
			}else{
				// Resource id 0 removes the accept button's background.
				viewCache.getRequestAdd().setBackgroundResource(0);
				viewCache.getRequestAdd().setText("已添加");
				viewCache.getRequestAdd().setTextColor(mContext.getResources().getColor(R.color.darkgrey));
				viewCache.getRequestAdd().setEnabled(false);
			}

			// The avatar loads into the same ImageView whose background shows the role ring, using
			// the static options and first-display listener.
			ImageLoader.getInstance().displayImage(model.getAthleteImage(), viewCache.getImgRequest(), options, animateFirstListener);
			viewCache.getImgRequest().setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Tapping your own avatar does nothing, and so does any tap when no user is
					// signed in.
					if(KCSportsApplication.currentUserInfo != null && !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName()))
					{//非当前用户直接转到用户详细界面
						KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getAthleteName(), false);
					}
				}
			});

			viewCache.getRequestRow().setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// On a "0" row, a tap opens chat only if the local friend cache already has
					// this name; otherwise it shows a 3000 toast. Rows with any other status open
					// the profile, with no own-name check.
					if(model.getAthleteReqStatus().equals("0"))
					{
						if(KCSportsApplication.currentUserInfo != null && !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName()))
						{
							if(KCSportsApplication.cacheDbAgent.existFriend(model.getAthleteName())){
								KCSportsAppManager.startChattingAction(mContext,model.getAthleteName(),model.getAthleteName());
							}else{
								KCSportsApplication.myToast("你们还不是朋友，先申请加为好友才能进行聊天。",3000);
							}
						}
					}
					else
					{
						KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getAthleteName(), false);
					}
				}
			});

			return vi;
		}

		/**
		 * 
		 *好友列表元素
		 */
		private class myRequestFriendCacheWrapper{
			/**
			 * Each child view is looked up on first access and then kept, so a recycled row calls
			 * findViewById at most once per child.
			 */
			private ImageView imgRequest_req;
			private RelativeLayout rtRequest_req;
			private TextView lblAthletenick_req;
			private TextView lblSex_req;
			private TextView lblLevel_req;
			private TextView lblTeamLeader_req;
			private TextView lblVIP_req;
			private TextView txtRequestMsg_req;
			private Button bntRequestAdd_req;

			private View baseView;
			public myRequestFriendCacheWrapper(View view){
				baseView = view;
			}

			public ImageView getImgRequest() {
				if(imgRequest_req == null)
					imgRequest_req = (ImageView)baseView.findViewById(R.id.imgRequest_req);
				return imgRequest_req;
			}

			public RelativeLayout getRequestRow() {
				if(rtRequest_req == null)
					rtRequest_req = (RelativeLayout)baseView.findViewById(R.id.rtRequest_req);
				return rtRequest_req;
			}

			public TextView getAthletenick() {
				if(lblAthletenick_req == null)
					lblAthletenick_req = (TextView)baseView.findViewById(R.id.lblAthletenick_req);
				return lblAthletenick_req;
			}

			public TextView getSex() {
				if(lblSex_req == null)
					lblSex_req = (TextView)baseView.findViewById(R.id.lblSex_req);
				return lblSex_req;
			}

			public TextView getLevel() {
				if(lblLevel_req == null)
					lblLevel_req = (TextView)baseView.findViewById(R.id.lblLevel_req);
				return lblLevel_req;
			}

			public TextView getTeamLeader() {
				if(lblTeamLeader_req == null)
					lblTeamLeader_req = (TextView)baseView.findViewById(R.id.lblTeamLeader_req);
				return lblTeamLeader_req;
			}

			public TextView getVIP() {
				if(lblVIP_req == null)
					lblVIP_req = (TextView)baseView.findViewById(R.id.lblVIP_req);
				return lblVIP_req;
			}

			public TextView getRequestMsg() {
				if(txtRequestMsg_req == null)
					txtRequestMsg_req = (TextView)baseView.findViewById(R.id.txtRequestMsg_req);
				return txtRequestMsg_req;
			}

			public Button getRequestAdd() {
				if(bntRequestAdd_req == null)
					bntRequestAdd_req = (Button)baseView.findViewById(R.id.bntRequestAdd_req);
				return bntRequestAdd_req;
			}
		}
	}
	
	private static class MyHandler extends Handler {
	    /**
	     * Holds the activity weakly, so a pending reply does not keep a finished activity alive.
	     * -2001 still toasts without it, while -2006 is dropped.
	     */
	    WeakReference<FriendRequestActivity> mActivity;

	    MyHandler(FriendRequestActivity activity) {
	    	mActivity = new WeakReference<FriendRequestActivity>(activity);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	    	FriendRequestActivity theActivity = mActivity.get();
			if(dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
	    	switch (msg.what) {
			case -2001: {
				KCSportsApplication.myToast("异常",0);
			}
							break;
			case -2006: {
				if(theActivity == null)
					break;
				String to = "已通过好友申请，现在可以开始聊天";
				// Checks arg1 against the current list size, because listData may have been
				// replaced by a newer search between the tap and the reply.
				if(theActivity.listData != null && theActivity.listData.size() > msg.arg1)
				{
					// Stores the friend locally first, so a later row tap passes the cached-friend
					// check for chat. It then sends the greeting and marks the entry "0", so the
					// redrawn row shows as added.
					KCSportsApplication.cacheDbAgent.insertFriend(theActivity.listData.get(msg.arg1));
					KCSportsApplication.handleSendTextMessage(to, theActivity.listData.get(msg.arg1).getAthleteName());
					theActivity.listData.get(msg.arg1).setAthleteReqStatus("0");
				}
				// Refreshes the rows even when the index check failed.
				theActivity.adapter.notifyDataSetChanged();
			}
							break;
			}
	    }
	}

}
