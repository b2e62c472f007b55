/*
 * Lists recommended athletes to befriend, below a header with entry points to friend requests,
 * phone contacts, nearby athletes and a QR scan, plus a search box. onCreate builds the image
 * options, stores the current location and creates the handler, then init wires the views, shows a
 * progress dialog and submits this Runnable to the executor. run loads the list off the main
 * thread and posts 2001 or -2001 to the handler, which dismisses the dialog and binds the adapter
 * on the main thread. A broadcast receiver registered in onStart records athletes a request was
 * sent to, and the adapter restyles those rows. Several static fields are shared by every instance
 * of the screen.
 */
package com.dratanix.sports.group;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.myself.MySelfRequestFriendsActivity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FunctionUtil;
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

@SuppressLint("NewApi") 
public class FriendAddActivity extends BaseNormalActivity implements Runnable
{
	/**
	 * Written by run() on the executor thread and read on the main thread only after the 2001
	 * message; stays null until a load succeeds.
	 */
	private List<AthleteEntity> listData;
	private Context mContext2;
	private NiuRenAdapter adapter;
	
	private static int currentFriendEntityPosition;
	/**
	 * Static and replaced in each onCreate, so run() posts to the handler of the latest instance;
	 * the handler itself holds the activity only weakly.
	 */
	private static MyHandler ttsHandler;
	
	private EditText txtSearch;
	private ListView lst_requestfriend;
	private View headerView;
	
	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Names of athletes that a request was sent to; being static, it outlives this activity and is
	 * seen by later instances in the same process.
	 */
	private static List<String> requested = new ArrayList<String>();
	private BitmapFactory bitmapFactory;
	/**
	 * Taken once in onCreate, so every row's distance is measured from where the user was when the
	 * screen opened, not updated afterwards.
	 */
	private static double lat;
	private static double lng;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_friend_add_activity);

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.displayer(new CircleBitmapDisplayer(5))
		.considerExifParams(true)
		.build(); // 构建完成

		lat = KCSportsApplication.currentLat;
		lng = KCSportsApplication.currentLng;
		
		mContext2 = this;
		// The handler must exist before init, because init ends by submitting run(), which posts
		// to ttsHandler.
		ttsHandler = new MyHandler(this);
		init();
	}

	private void init()
	{
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("添加好友");

		ImageView image_right = (ImageView) findViewById(R.id.img_right);
		
		image_right.setVisibility(View.VISIBLE);
		bitmapFactory = new BitmapFactory();
		image_right.setImageBitmap(BitmapFactory.decodeResource(
        		getResources(), R.drawable.saoyisao));
		image_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FriendAddActivity.this,
						QRcode_addfriend.class);
				FriendAddActivity.this.startActivity(intent);

			}
		});
		
		lst_requestfriend = (ListView) findViewById(R.id.lst_requestfriend);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		
		//添加ListView头部
		headerView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.group_friend_add_activity_header, null);

		// The header rows and the nearby button live in the inflated header, so they are looked up
		// on headerView rather than on the activity.
		RelativeLayout rt_NewFriend = (RelativeLayout) headerView.findViewById(R.id.rt_NewFriend);
		rt_NewFriend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(mContext, FriendRequestActivity.class);
				startActivity(myIntent);
			}
			
		});
		
		RelativeLayout rt_MobileFriend = (RelativeLayout) headerView.findViewById(R.id.rt_MobileFriend);
		rt_MobileFriend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent myIntent = new Intent(mContext, Friend3PartyMobileListActivity.class);
				startActivity(myIntent);
			}
			
		});
		RelativeLayout rt_Sina = (RelativeLayout) headerView.findViewById(R.id.rt_Sina);
		rt_Sina.setVisibility(View.GONE);
		rt_Sina.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});
		RelativeLayout rt_Weixin = (RelativeLayout) headerView.findViewById(R.id.rt_Weixin);
		rt_Weixin.setVisibility(View.GONE);
		rt_Weixin.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});
		RelativeLayout rt_QQ = (RelativeLayout) headerView.findViewById(R.id.rt_QQ);
		rt_QQ.setVisibility(View.GONE);
		rt_QQ.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});
		
		Button bntNearByFriends = (Button) headerView.findViewById(R.id.bntNearByFriends);
		bntNearByFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MoreNiuRenActivity.class);
				intent.putExtra("type", "nearby");
				startActivity(intent);
			}
		});
		
		// The header is added while no adapter is set yet; the adapter is first attached by the
		// handler or the receiver, and older ListView versions refuse addHeaderView after
		// setAdapter.
		lst_requestfriend.addHeaderView(headerView);
		
		
		ImageView bntSearch = (ImageView) findViewById(R.id.bntSearch);
		bntSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the empty check, so it closes even when nothing is
				// searched.
				imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);

				// Input made only of spaces starts nothing; otherwise the trimmed text is sent,
				// e.g. "  bob " becomes "bob".
				if(txtSearch.getText().toString().trim().length() != 0)
				{
					Intent intent = new Intent(FriendAddActivity.this, FriendFindActivity.class);
					intent.putExtra("searchKey", txtSearch.getText().toString().trim());
					startActivity(intent);
				}
			}
		});

		// Starts with an empty list and is not attached to the ListView until data arrives.
		adapter = new NiuRenAdapter(mContext);

		// The dialog can be cancelled by the user; the handler dismisses it for any result
		// message.
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
		executorService.submit(this);

	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Listens for "isSendAddFriendRequest", which the request screen opened from a row's
		// button is expected to send after a request goes out.
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("isSendAddFriendRequest");
		registerReceiver(addFriendRequest, filter_dynamic);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		bitmapFactory = null;
	}

	public void backClick(View v)
	{
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;

		if (event != null)
		{
			if (event.getRepeatCount() == 0)
			{
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK:
				{
					finish();
					handled = true;
					break;
				}
				default:
				{
					break;
				}
				}
			}

			if (!handled)
			{
				handled = super.onKeyDown(keyCode, event);
			}
		}

		return handled;
	}
	
	private BroadcastReceiver addFriendRequest = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only a msg extra equal to this exact confirmation text counts; the same text is then
			// shown as a toast.
			if(intent.getStringExtra("msg").equals("已发送申请添加好友请求"))
			{
				KCSportsApplication.myToast(intent.getStringExtra("msg"), Toast.LENGTH_SHORT);
				// A name is appended each time, so it can appear twice; getView stops at the first
				// match, so duplicates change nothing on screen.
				requested.add(intent.getStringExtra("addfriend"));
				adapter.setList(listData);
				adapter.addRequested(requested);
				adapter.notifyDataSetChanged();
				// Setting the adapter again makes the ListView rebuild all rows, so the new
				// request mark appears at once.
				lst_requestfriend.setAdapter(adapter);
			}
		}
	};
	
	@SuppressLint("ResourceAsColor")
	private class NiuRenAdapter extends BaseAdapter
	{
		private static final String TAG = "NiuRenAdapter";
		private List<AthleteEntity> mList;
		private Context mContext;
		private LayoutInflater inflater;
		private List<String> addFriend = new ArrayList<String>();

		public NiuRenAdapter(Context context)
		{
			mContext = context;
			inflater = (LayoutInflater) mContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<AthleteEntity>();
		}
		
		/**
		 * Keeps the caller's list itself, so later additions to requested show up on the next
		 * redraw without calling this again.
		 */
		public void addRequested(List<String> list)
		{	
			addFriend = list;
		}

		/**
		 * A null list is ignored and the previous list is kept, so getCount never sees null.
		 */
		public void setList(List<AthleteEntity> list)
		{
			if (list != null)
			{
				mList = list;
			}
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{		
			// Recycled views keep the state of the row they last showed, so each branch below sets
			// both the shown and hidden states rather than only one.
			final AthleteEntity model = mList.get(position);
			
			View vi = convertView;
			myNiuRenCacheWrapper viewCache;
			// The first time a row view is made, its holder is stored as the tag; reused views
			// take the holder back from the tag instead of searching the view again.
			if (vi == null)
			{
				vi = inflater.inflate(R.layout.group_friend_act_friendadd_item, null);
				viewCache = new myNiuRenCacheWrapper(vi);

				vi.setTag(viewCache);
			}
			else
			{
				viewCache = (myNiuRenCacheWrapper) vi.getTag();
			}
			
			viewCache.getAthletenick().setText(model.getAthleteNick());
			String str = null;
			// Chooses the label from whichever of the four distance totals is smallest, checked in
			// the order 1, 5, 6, 7 so ties go to the earlier one; e.g. totals 4, 0, 0, 9 sort to
			// 0, 0, 4, 9 and the distance5 label is picked.
			ArrayList<Float> list=new ArrayList<Float>();
			list.add(model.getAllDistance1());
			list.add(model.getAllDistance5());
			list.add(model.getAllDistance6());
			list.add(model.getAllDistance7());
			Collections.sort(list);
			if(list.get(0)==model.getAllDistance1()){
				str = "健走、跑步、骑行";
			}else if(list.get(0)==model.getAllDistance5()){
				str = "徒步、跑步、骑行";
			}else if(list.get(0)==model.getAllDistance6()){
				str = "徒步、健走、骑行";
			}else if(list.get(0)==model.getAllDistance7()){
				str = "徒步、健走、跑步";
			}
			viewCache.getSportOften().setText("常做的运动：" + str);

			// Any value other than the two male spellings, including an empty one, gets the female
			// icon.
			if (model.getAthleteSex().equals("男") || model.getAthleteSex().equals("Male")) {
				viewCache.getSex().setBackgroundResource(R.drawable.male);
			}
			else {
				viewCache.getSex().setBackgroundResource(R.drawable.female);
			}

			// Athletes whose VIP key is not in the global map get the label hidden and cleared, so
			// a recycled row does not show a stale VIP name.
			if (KCSportsApplication.map_sportVIPs.containsKey(model.getAthleteVip())) {
				viewCache.getVIP().setVisibility(View.VISIBLE);
				viewCache.getVIP().setText(KCSportsApplication.map_sportVIPs.get(model.getAthleteVip()).getVIPName());
			}
			else {
				viewCache.getVIP().setVisibility(View.GONE);
				viewCache.getVIP().setText("");
			}
			
			
			// Walks the requested names; a non-matching name sets the default button text, a match
			// sets the re-request style and stops. E.g. with ["a","b"] and row "b", the first pass
			// sets the default, the second restyles and breaks.
			if(addFriend!=null)
			{
				for(int i=0;i<addFriend.size();i++)
				{
					if(addFriend.get(i).equals(model.getAthleteName()))
					{
						viewCache.getRequestButton().setText("继续申请");
						viewCache.getRequestButton().setTextColor(R.color.txt_color_red);
						viewCache.getRequestButton().setBackgroundResource(R.drawable.btn_red);
						viewCache.getRequestButton().setTextSize(12);
						viewCache.getRequestView().setVisibility(View.GONE);
						break;
					} else 
					{
						viewCache.getRequestButton().setText("加好友");
						viewCache.getRequestView().setVisibility(View.GONE);
					}
				}
			}
			
			// The role icon is found by name "round_" plus the role's css value; getIdentifier
			// returns 0 when no such drawable exists, which clears the background.
			if(KCSportsApplication.map_sportRoles.containsKey(model.getAthleteRole()))
			{
				viewCache.getTeamLeader().setText(KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleName());
				viewCache.getImgIcon().setBackgroundResource(
						mContext.getResources()
						.getIdentifier("round_" + KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleCss(),
								"drawable", "com.dratanix.sports"));
			}
			else 
			{
				viewCache.getTeamLeader().setText("");
				viewCache.getImgIcon().setBackgroundResource(
						mContext.getResources()
						.getIdentifier("round_" + "athlete",
								"drawable", "com.dratanix.sports"));
			}
			
			// An unknown level key falls back to the label "Lv1".
			if(KCSportsApplication.map_sportLevels.containsKey(model.getAthleteLevel()))
			{
				viewCache.getLevel().setText(KCSportsApplication.map_sportLevels.get(model.getAthleteLevel()).getLevelName());
			}
			else 
			{
				viewCache.getLevel().setText("Lv1");
			}

			// Null and empty dates both show the "not exercised yet" text; otherwise date,
			// category and distance in kilometres are joined with spaces.
			if (model.getLastSportDate() == null || model.getLastSportDate().equals("")) {
				viewCache.getSportHistory().setText("这家伙还没有去锻炼");
			}
			else {
				viewCache.getSportHistory().setText(model.getLastSportDate() + " " + model.getLastCat() + " " + model.getLastSportDistance() + " 公里");
			}

			
			// Distance from the stored location to the athlete's coordinates, formatted by
			// ToKMText with the pattern "0.000".
			String leaveMe = FunctionUtil.ToKMText((float)FunctionUtil.computeDistance(lat, lng, model.getLat(), model.getLng()), "0.000");
			viewCache.getFarFromMe().setText("与我距离 ：" + leaveMe);
			
			// The photo is loaded as the image of the same view whose background holds the role
			// drawable set above, so the two are layered.
			ImageLoader.getInstance().displayImage(model.getAthleteImage(), viewCache.getImgIcon(), options, animateFirstListener);

			// Tapping the photo opens the athlete's profile, except when nobody is logged in or
			// the row is the current user.
			viewCache.getImgIcon().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (KCSportsApplication.currentUserInfo != null && !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName()))
					{
						KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getAthleteName(), false);
					}
				}
			});
			
			// For a row marked as friend, chat opens only if the local cache also lists the
			// athlete as a friend, otherwise a toast explains; rows not marked as friend open the
			// profile.
			viewCache.getFriendRow().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(model.getIsMyFriend() == 1)
					{
						if (KCSportsApplication.currentUserInfo != null && !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName()))
						{
							if (KCSportsApplication.cacheDbAgent.existFriend(model.getAthleteName()))
							{
								KCSportsAppManager.startChattingAction(mContext, model.getAthleteName(), model.getAthleteName());
							}
							else
							{
								KCSportsApplication.myToast("你们还不是朋友，先申请加为好友才能进行聊天。", 3000);
							}
						}
					}
					else
					{	
						KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getAthleteName(), false);
					}
				}
			});
			
			
			// Non-friends get the request button, which opens the request screen with the
			// athlete's name and id; friends get a label in its place.
			if (model.getIsMyFriend() == 0)
			{	
				model.setIsMyFriend(0);
				viewCache.getRequestButton().setVisibility(View.VISIBLE);
				viewCache.getRequestView().setVisibility(View.GONE);
				viewCache.getRequestButton().setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(mContext, MySelfRequestFriendsActivity.class);
						intent.putExtra("sendto", model.getAthleteName());
						intent.putExtra("athleteid", model.getAthleteId());
						startActivity(intent);
					}
				});
			}
			else
			{	
				viewCache.getRequestButton().setVisibility(View.GONE);
				viewCache.getRequestView().setVisibility(View.VISIBLE);
				viewCache.getRequestView().setText("已添加");
			}
			
			return vi;
		}
		 /**
		  * Holds a row's child views, each looked up the first time it is asked for and then
		  * reused from the field.
		  */
		 private class myNiuRenCacheWrapper {
			 	private View baseView;
			    private ImageView imgIcon_add;
			    private RelativeLayout rtFriend_add;
			    private TextView lblAthletenick_add;
			    private TextView lblSex_add;
			    private TextView lblLevel_add;
			    private TextView lblTeamLeader_add;
			    private TextView lblVIP_add;
			    private TextView lblOftenSport;
			    private TextView lblSportHistory_add;
			    private TextView lblFarFromMe_add;
			    private Button bntRequestAdd_add;
			    private TextView lblRequestAdd_add;
			    
			    public myNiuRenCacheWrapper(View view) {
			        this.baseView = view;
			    }
	
			    public ImageView getImgIcon() {
	                if (imgIcon_add == null) {
	                	imgIcon_add = (ImageView) baseView.findViewById(R.id.imgIcon_add);
	                }
	                return imgIcon_add;
	            }
			    
			    
			    public RelativeLayout getFriendRow() {
	                if (rtFriend_add == null) {
	                	rtFriend_add = (RelativeLayout) baseView.findViewById(R.id.rtFriend_add);
	                }
	                return rtFriend_add;
	            }
			    
			    public TextView getAthletenick() {
	                if (lblAthletenick_add == null) {
	                	lblAthletenick_add = (TextView) baseView.findViewById(R.id.lblAthletenick_add);
	                }
	                return lblAthletenick_add;
	            }
			    
			    public TextView getSex() {
	                if (lblSex_add == null) {
	                	lblSex_add = (TextView) baseView.findViewById(R.id.lblSex_add);
	                }
	                return lblSex_add;
	            }
			    
			    public TextView getLevel() {
	                if (lblLevel_add == null) {
	                	lblLevel_add = (TextView) baseView.findViewById(R.id.lblLevel_add);
	                }
	                return lblLevel_add;
	            }
			    public TextView getTeamLeader() {
	                if (lblTeamLeader_add == null) {
	                	lblTeamLeader_add = (TextView) baseView.findViewById(R.id.lblTeamLeader_add);
	                }
	                return lblTeamLeader_add;
	            }
			    public TextView getVIP() {
	                if (lblVIP_add == null) {
	                	lblVIP_add = (TextView) baseView.findViewById(R.id.lblVIP_add);
	                }
	                return lblVIP_add;
	            }
			  
			    public TextView getSportOften() {
	                if (lblOftenSport == null) {
	                	lblOftenSport = (TextView) baseView.findViewById(R.id.lblOftenSport);
	                }
	                return lblOftenSport;
	            }
			    
			    public TextView getSportHistory() {
	                if (lblSportHistory_add == null) {
	                	lblSportHistory_add = (TextView) baseView.findViewById(R.id.lblSportHistory_add);
	                }
	                return lblSportHistory_add;
	            }
			    public TextView getFarFromMe() {
	                if (lblFarFromMe_add == null) {
	                	lblFarFromMe_add = (TextView) baseView.findViewById(R.id.lblFarFromMe_add);
	                }
	                return lblFarFromMe_add;
	            }
	
			    public Button getRequestButton() {
	                if (bntRequestAdd_add == null) {
	                	bntRequestAdd_add = (Button) baseView.findViewById(R.id.bntRequestAdd_add);
	                }
	                return bntRequestAdd_add;
	            }
			    /**
			     * This getter binds the view with id lblActionDate.
			     */
			    public TextView getRequestView() {
	                if (lblRequestAdd_add == null) {
	                	lblRequestAdd_add = (TextView) baseView.findViewById(R.id.lblActionDate);
	                }
	                return lblRequestAdd_add;
	            }
			   }		 
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; the list of URIs
	 * is static and synchronized, so it is shared by all rows and all instances.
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
	 * Turns results of the background load into UI changes on the thread that created it, which is
	 * the main thread since onCreate creates it.
	 */
	private static class MyHandler extends Handler
	{
		WeakReference<FriendAddActivity> mActivity;

		MyHandler(FriendAddActivity activity)
		{
			mActivity = new WeakReference<FriendAddActivity>(activity);
		}



		@Override
		public void handleMessage(Message msg)
		{
			FriendAddActivity theActivity = mActivity.get();
			// The dialog is dismissed before the activity check, so it closes even if the activity
			// has already been collected.
			if (dialog != null)
			{
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
			if (theActivity == null)
				return;

			switch (msg.what)
			{

			// On success, a null list leaves the ListView with no adapter.
			case 2001: // 推荐好友列表加载完成
			{
				if (theActivity.listData != null)
				{
					theActivity.adapter.setList(theActivity.listData);
					theActivity.lst_requestfriend.setAdapter(theActivity.adapter);
				}
				break;
			}

			// Sent both when no user is logged in and when the load throws.
			case -2001: // 系统异常
			{
				KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
				break;
			}
			}
		}
	}

	@Override
	public void run() {
		try {
			// The load is attempted only for a logged-in user, using the stored credentials and
			// id.
			if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
				listData = service.loadNiuRen(
						KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(),
						KCSportsApplication.currentUserInfo.getUserid(),
						0, "", "",
						"", "loadNiuRen");
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			} else {
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception ex) {
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);

			ex.printStackTrace();
		}
		
	
	}

}
