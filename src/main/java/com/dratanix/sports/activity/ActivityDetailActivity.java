/*
 * Shows one sports activity with its header details and participant list, and sets the bottom
 * action buttons from the activity status and the viewer's relation to it. onCreate builds the
 * image options and the handler, then init wires the views and starts the first load by showing a
 * progress dialog and submitting this Runnable to a one-thread executor. run loads the detail
 * through KcService and posts 2001 or -2001 to the static MyHandler, which picks owner, member,
 * invitee or visitor buttons and calls loadAdapter to fill the header and bind
 * ActivityJoinsAdapter. Button clicks dispatch on string tags and start background requests that
 * carry ttsHandler, and the handler's negative cases react to results, often by submitting run
 * again. Static fields (dialog, activityid, isOwner, thisFriend, ttsHandler, theActivity) are
 * shared by the activity, its nested classes and the handler, and each new instance overwrites
 * them.
 */
package com.dratanix.sports.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.FriendEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.group.StoryDetailPhotoListActivity;
import com.dratanix.sports.myself.MySelfMyFriendsActivity;
import com.dratanix.sports.service.KcService;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.sport.SportTeamActivity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.yuntongxun.storage.GroupMemberSqlManager;
import com.dratanix.sports.yuntongxun.storage.GroupSqlManager;
import com.dratanix.sports.yuntongxun.ui.group.GroupMemberService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.utils.Log;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements Runnable so the activity itself is the background load task. init,
 * UpdateBroadcastReceiver and the handler's -2006 case all submit this same instance to
 * executorService.
 */
public class ActivityDetailActivity extends BaseNormalActivity implements Runnable {
	
	/**
	 * A single worker thread means loads run one at a time, in the order they were submitted, and
	 * never overlap on activityDetail.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(1);
	public KcService service = new KcServiceImpl();
	/**
	 * Static so MyHandler can dismiss it. Each load replaces it with a new dialog, and every
	 * handled message dismisses whichever dialog is current.
	 */
	public static ProgressDialog dialog;
	private ImageView imgActivity;
	private TextView lblActivityTitle;
	private TextView lblActivityDetail;
	private TextView lblActivityCat;
	private TextView lblActivityStatus;
	private TextView bntActivityJoinList;
	private TextView lblActivityTeamLeader_detail;
	private TextView lblActivityCharge_detail;
	private TextView lblActivityStartDateTime;
	private TextView lblActivityLocation;
	
	private TextView lblActivityEndJoinDateTime_detail;
	
	/**
	 * Tab underline for the joined list. Its tag is "1" while that tab is selected and "0"
	 * otherwise, always set together with the green or white background.
	 */
	private static TextView lineJoined;
	private TextView lineWaitForApprove;
	
	private LinearLayout ll_activitydetail_bottom;
	
	private ListView lv_activitydetail_listview;
	/**
	 * Written by run on the executor thread before 2001 is posted, then read on the main thread by
	 * the handler, loadAdapter, reLoadAdapter and the click listeners.
	 */
	private ActivityEntity activityDetail;
	/**
	 * Static, and "" when the intent has no "activityid" extra. Every request thread, story screen
	 * and reload uses this value rather than the id inside activityDetail.
	 */
	private static String activityid;
	
	/**
	 * Rebuilt on each loadAdapter call; reLoadAdapter reuses the current instance, so it needs
	 * loadAdapter to have run first.
	 */
	private ActivityJoinsAdapter adapterJoin;
	
	/**
	 * Assigned only in MyHandler.handleMessage, so it stays null until the first message from this
	 * screen's handler has been handled.
	 */
	public static ActivityDetailActivity theActivity;
	private BroadcastReceiver updateBroadcastReceiver;
	/**
	 * Same object as this. It serves both as the Context for dialogs and intents and as the
	 * Runnable handed to the executor.
	 */
	private ActivityDetailActivity mContext; 
	private View headerView;
	
	private static DisplayImageOptions options;
	private static DisplayImageOptions round_options;
	/**
	 * Shared by the activity image and every row avatar, so the fade-in is tracked per URI across
	 * both.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Reset to false and then set to true in the 2001 case when the logged-in username equals the
	 * activity's athlete name. getView reads it to decide whether row buttons get leader actions.
	 */
	private static boolean isOwner = false;
	
	private Button bntButton1 ;
	private Button bntButton2 ;
	private Button bntButton3 ;
	private Button bntStory;
	
	/**
	 * Becomes true when loadAdapter sees a status that ends editing or an expired date. It hides
	 * row buttons in getView and makes the owner's first button open the group instead of sharing.
	 */
	private boolean lockControl;
	
	private Button bntChatting;
	private Button bntEdit;
	
	private Button bntConfirmList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitydetail_activity);
		
		mContext = this;
		
		// Rectangular options for the activity picture: stub, empty and error drawables, with
		// memory and disk caching and EXIF orientation applied.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		// Same settings as options, plus CircleBitmapDisplayer(3) to draw the round participant
		// avatars.
		round_options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new CircleBitmapDisplayer(3))
		.considerExifParams(true)
		.build();
		
		// Created before init because init's final step submits the load, whose result is posted
		// to ttsHandler; the field is static so the adapter and handler can reach it without an
		// instance.
		ttsHandler = new MyHandler(ActivityDetailActivity.this);
		
		// Runs after the handler exists and starts the first load itself; the receiver below only
		// triggers later reloads.
		init();
		// Either broadcast action causes a full reload. The receiver is unregistered first thing
		// in onDestroy.
		updateBroadcastReceiver=new UpdateBroadcastReceiver();
        IntentFilter updateIntentFilter=new IntentFilter();
        updateIntentFilter.addAction("com.hcit.sport.updataActivity");
        updateIntentFilter.addAction("action_created_activity_node");
    	
        registerReceiver(updateBroadcastReceiver, updateIntentFilter);
	}
	
	 /**
	  * Reload trigger for the two registered actions. The same steps as init's last lines: show a
	  * cancelable progress dialog, then submit mContext to the executor.
	  */
	 public class UpdateBroadcastReceiver extends BroadcastReceiver{

	      @Override
	         public void onReceive(Context context, Intent intent) {
	        	// Reloads this screen, whether or not a handler message has been handled yet.
	        	dialog = ProgressDialog.show(mContext, "","加载中......");
	        	dialog.setCancelable(true);
	        	executorService.submit(mContext);
	         }
	    }
	/**
	 * Reads the activity id, builds the list header, attaches every click listener, and ends by
	 * starting the first load. Listener bodies read activityDetail when clicked, so most of them
	 * check it for null first.
	 */
	private void init(){
		 
		 lockControl = false;
		 activityid = "";
		 Intent i =getIntent();
		 
		 String temp; 
		
		 if(i != null){
			 temp = i.getStringExtra("activityid");
			 // The extra is read twice, but a null from the first read always leads to "", so
			 // activityid is never null after init.
			 activityid = temp != null ? i.getStringExtra("activityid") : "";
		 }
		 
		 //HeaderView
			TextView txtHeader=(TextView)findViewById(R.id.header_title);
			txtHeader.setText("活动详情");
			
			// The header is inflated once and added to the list. Its labels and the two tab
			// buttons scroll with the participant rows, while the bottom bar is looked up on the
			// activity layout.
			headerView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.activity_act_activitydetail_header, null);
			
			
			imgActivity = (ImageView) headerView.findViewById(R.id.imgActivity_detail);
			lblActivityTitle  = (TextView) headerView.findViewById(R.id.lblActivityTitle_detail);
			lblActivityDetail = (TextView) headerView.findViewById(R.id.lblActivityDetail_detail);
			lblActivityCat = (TextView) headerView.findViewById(R.id.lblActivityCat_detail);
			lblActivityStatus = (TextView) headerView.findViewById(R.id.lblActivityStatus_detail); 
			bntActivityJoinList = (TextView) headerView.findViewById(R.id.bntActivityJoinList_detail);
			ll_activitydetail_bottom = (LinearLayout) findViewById(R.id.ll_activitydetail_bottom);
			
			lblActivityTeamLeader_detail = (TextView) headerView.findViewById(R.id.lblActivityTeamLeader_detail);
			lblActivityCharge_detail = (TextView) headerView.findViewById(R.id.lblActivityCharge_detail);
			lblActivityEndJoinDateTime_detail = (TextView) headerView.findViewById(R.id.lblActivityEndJoinDateTime_detail);
			
			lblActivityStartDateTime = (TextView) headerView.findViewById(R.id.lblActivityStartDateTime_detail);
			
			lblActivityLocation = (TextView) headerView.findViewById(R.id.lblActivityLocation_detail);
			
			lv_activitydetail_listview = (ListView) findViewById(R.id.lv_activitydetail_listview );
			// Added before any adapter is set, which older ListView versions require for header
			// views.
			lv_activitydetail_listview.addHeaderView(headerView);
			View emptyView = findViewById(R.id.emptyview);
			lv_activitydetail_listview.setEmptyView(emptyView);
			
			lineJoined = (TextView) headerView.findViewById(R.id.lineJoined_detail);
			lineWaitForApprove = (TextView) headerView.findViewById(R.id.lineWaitForApprove_detail);
			
			// The joined tab starts selected.
			lineJoined.setBackgroundColor(getResources().getColor(R.color.green));
			lineJoined.setTag("1");
			lineWaitForApprove.setBackgroundColor(getResources().getColor(R.color.white));
			lineWaitForApprove.setTag("0");
			
			imgActivity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(activityDetail!=null){
						// Opens the photo viewer at position 0, and only after the detail has
						// loaded, since the viewer needs the thumbnail URL.
						startImagePagerActivity(0);
					}
				}
			});
			
			bntStory = (Button) findViewById(R.id.bntStory);
			bntStory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, ActivityStoryActivity.class);
					i.putExtra("activityid", activityid);
					startActivity(i);
				}
			});
			
			bntConfirmList = (Button) findViewById(R.id.bntConfirmList);
			bntConfirmList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Sends a "locklist" request with an empty name. The handler's -2006
					// "locklist" branch then opens SportTeamActivity for this activity and
					// finishes this screen.
					if(activityDetail!= null && !activityDetail.getActivityId().equals("")){
						new KCSportsApplication.AcceptFriendsRequest("","locklist", ttsHandler, activityid).start();
					}
				}
			});
			
			bntEdit = (Button) findViewById(R.id.bntEdit);
			bntEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Only the owner, meaning a logged-in user whose username equals the
					// activity's athlete name, can edit. The entity is handed over both as the
					// static creatingActivitynode and as the "activityid" extra.
					if(activityDetail!=null  && KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()){
						
						String thisLoginUserName = KCSportsApplication.currentUserInfo.getUsername();
						if(thisLoginUserName.equals(activityDetail.getAthleteName())){
							
							KCSportsApplication.creatingActivitynode = activityDetail;
							
							Intent i = new Intent(mContext, ActivityAddActivity.class);
							i.putExtra("activityid", activityDetail.getActivityId());
							
							startActivity(i);
						}
					}
					
				}
			});
			
			bntChatting = (Button) findViewById(R.id.bntChatting);
			
			bntChatting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String thisLoginUserName;
					
					// An existing group id opens the chat directly. Otherwise only the owner can
					// request creation of a group and meeting, passing ttsHandler; other logged-in
					// users get a toast. Any exception from creation is ignored.
					if(activityDetail != null && activityDetail.getActivityGroupId() != null && !activityDetail.getActivityGroupId().equals(""))
						KCSportsAppManager.startChattingAction(mContext, activityDetail.getActivityGroupId(), activityDetail.getActivityTitle());
					else if((activityDetail!=null  && KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState())){
						
						thisLoginUserName = KCSportsApplication.currentUserInfo.getUsername();
						if(thisLoginUserName.equals(activityDetail.getAthleteName())){
							
							if(activityDetail.getActivityId() != null && !activityDetail.getActivityId().equals("")){
								 try{
									 KCSportsApplication.myToast("会议／群组正在创建", 3000);
									 KCSportsApplication.handleCreateIMGroupMeeting(activityDetail.getActivityId(), activityDetail.getActivityTitle(), KCSportsApplication.currentUserInfo.getUsername(), ttsHandler);
								 }catch (Exception ex){
									
								 }
							}
						}else{
							KCSportsApplication.myToast("会议还没有创建，请联系队长创建。", 3000);
						}
					}
					
				}
			});
			
			//等待审核
			Button bntWaitForApprove = (Button) headerView.findViewById(R.id.bntWaitForApprove_detail);
			// Switching tabs only changes the underline colors and tags, then rebinds the same
			// joined list.
			bntWaitForApprove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					lineJoined.setBackgroundColor(getResources().getColor(R.color.white));
					lineJoined.setTag("0");
					lineWaitForApprove.setBackgroundColor(getResources().getColor(R.color.green));
					lineWaitForApprove.setTag("1");
					reLoadAdapter();
					
				}
			});
			//已经参与
			Button bntJoined = (Button) headerView.findViewById(R.id.bntJoined_detail);
			// Restores the initial tab state and rebinds the same list.
			bntJoined.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					lineJoined.setBackgroundColor(getResources().getColor(R.color.green));
					lineJoined.setTag("1");
					lineWaitForApprove.setBackgroundColor(getResources().getColor(R.color.white));
					lineWaitForApprove.setTag("0");
					
					reLoadAdapter();
				}
			});
			
			bntButton1 = (Button) findViewById(R.id.bntButton1);
			bntButton2 = (Button) findViewById(R.id.bntButton2);
			bntButton3 = (Button) findViewById(R.id.bntButton3);
			
			// Empty tags make the click listeners return at once, so the buttons do nothing until
			// the 2001 handler assigns tags.
			bntButton1.setTag("");
			bntButton2.setTag("");
			bntButton3.setTag("");
			
			// Dispatches on the tag set by the handler. "tuijian" opens the friends picker,
			// "entergroup" opens the group chat, "accept"/"request" send that request for the
			// owner, "findathlete" sends "limit", and "share" shares the activity.
			bntButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button b = (Button) v;
					if(b.getTag() == null || b.getTag().toString().trim().equals(""))
						return;
					
					String tag = b.getTag().toString().trim();
					
					// This branch and "share" use activityDetail without a null check; they rely
					// on the tag having been set by the handler after a successful load.
					if(tag.equals("tuijian")){
						
						Intent intent = new Intent(mContext, MySelfMyFriendsActivity.class);
						intent.putExtra("activityid", activityDetail.getActivityId());
						intent.putExtra("activitytitle", activityDetail.getActivityTitle());
						intent.putExtra("actiontype", "findathlete");
						startActivity(intent);
						
					}else if (tag.equals("entergroup")){
						if(activityDetail.getActivityGroupId() != null && !activityDetail.getActivityGroupId().equals("")){
							KCSportsAppManager.startChattingAction(ActivityDetailActivity.this.mContext, activityDetail.getActivityGroupId(), activityDetail.getActivityTitle()); 
						}
					}else if (tag.equals("accept")){
						if(activityDetail!= null && !activityDetail.getActivityId().equals("")){
							 new KCSportsApplication.AcceptFriendsRequest(activityDetail.getAthleteName(),"accept", ttsHandler, activityid).start();
						}
					}else if (tag.equals("request")){
						
						if(activityDetail!= null && !activityDetail.getActivityId().equals("")){
							new KCSportsApplication.AcceptFriendsRequest(activityDetail.getAthleteName(),"request", ttsHandler, activityid).start();
						}
					}else if (tag.equals("findathlete")){
						// Sends "limit" with an empty name. When the handler receives "limit" back
						// in -2006, it starts a "request" for the owner.
						new KCSportsApplication.AcceptFriendsRequest("","limit", ttsHandler, activityid).start();
					}else if (tag.equals("share")){
						
						KCSportsApplication.share(mContext, "activity", activityDetail.getActivityId(), activityDetail.getActivityThumb(), activityDetail.getActivityTitle(), activityDetail.getActivityDetail());
					}
				}
			});
			
			// Second button: "invate" opens the friend invitation screen, "share" shares, and
			// "reject" declines an invitation.
			bntButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Button b = (Button) v;
					if(b.getTag() == null || b.getTag().toString().trim().equals(""))
						return;
					
					String tag = b.getTag().toString().trim();
					
					if(tag.equals("invate") ){
						if(activityDetail!= null && !activityDetail.getActivityId().equals("")){
							Intent intent = new Intent(mContext, ActivityYaoQingFriendsActivity.class);
							intent.putExtra("activityid", activityDetail.getActivityId());
							intent.putExtra("activitytitle", activityDetail.getActivityTitle());
							startActivity(intent);
						}
					}else if(tag.equals("share") ){
						KCSportsApplication.share(mContext, "activity", activityDetail.getActivityId(), activityDetail.getActivityThumb(), activityDetail.getActivityTitle(), activityDetail.getActivityDetail());
					}else if (tag.equals("reject")){
						if(activityDetail!= null && !activityDetail.getActivityId().equals("")){
							new KCSportsApplication.AcceptFriendsRequest(activityDetail.getAthleteName(),"reject", ttsHandler, activityid).start();
						}
					}
				}
			});
			
			// Third button is only set to "cancel" for the owner. Cancellation goes through
			// SportTeamActivity.updateActivityStatus with this screen's handler.
			bntButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button b = (Button) v;
					if(b.getTag() == null || b.getTag().toString().trim().equals(""))
						return;
					
					String tag = b.getTag().toString().trim();
					if(tag.equals("cancel")){
						
						new SportTeamActivity.updateActivityStatus(activityid, "cancel", ttsHandler).start();
					}
				}
			});
			
			// Initial load. The dialog is cancelable, and it is dismissed by whatever message the
			// handler handles next.
			dialog = ProgressDialog.show(mContext, "",getText(R.string.opt_loading));
        	dialog.setCancelable(true);
        	executorService.submit(mContext);
	}
	@Override 
	protected void onResume(){
		super.onResume();
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onDestroy(){
		// Unregistered first, matching the registration in onCreate.
		unregisterReceiver(updateBroadcastReceiver);
		// Instance and static references are cleared here, including ttsHandler, activityid,
		// thisFriend and the shared image options.
		executorService = null;
		service = null;
		dialog = null;
		
		imgActivity = null;
		lblActivityTitle = null;
		lblActivityDetail = null;
		lblActivityCat = null;
		lblActivityStatus = null;
		bntActivityJoinList = null;
		
		lblActivityTeamLeader_detail = null;
		lblActivityCharge_detail = null;
		
		lblActivityStartDateTime = null;
		lblActivityLocation = null;
		
		lblActivityEndJoinDateTime_detail = null;
		
		lineJoined = null;
		lineWaitForApprove = null;
		
		ll_activitydetail_bottom = null;
		
		lv_activitydetail_listview = null;
		
		activityDetail = null;
		activityid = null;
		
		adapterJoin = null;
		
		mContext = null; 
		headerView = null;
		
		options = null;
		round_options = null;
		animateFirstListener = null;
		
		bntButton1 = null;
		bntButton2 = null;
		bntButton3 = null;
		ttsHandler = null;
		thisFriend = null;
		
		bntChatting = null;
		bntEdit = null;
		
		bntConfirmList = null;
		
		super.onDestroy();
	}
	
	public void backClick(View v){
    	finish();
    }
	
	/**
	 * Back with repeat count 0 finishes the screen and consumes the key. Repeats and other keys go
	 * to the superclass, and a null event returns false without calling it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean result;
		if(event==null){
			result=false;
		}else{
			if (event.getRepeatCount() == 0 ) {
				switch(keyCode){
					case KeyEvent.KEYCODE_BACK:
						finish();
						
						return true;
					default:
						break;
				}
			}
			result = super.onKeyDown(keyCode, event);
		}		
		return result;
	}

	/**
	 * Background load. It uses the saved "myUserInfo" credentials when present, otherwise
	 * "guest"/"guest", and always asks for page 1. activityDetail is assigned before 2001 is
	 * posted, so the handler sees the new value.
	 */
	@Override
	public void run() {
		try{
			SharedPreferences sp = getSharedPreferences("myUserInfo", 0);
			UserEntity info = KCSportsApplication.getUserInfo(sp);
			if(info!= null){
				activityDetail = service.loadActivityDetail(info.getUsername(), info.getUserpwd(), activityid, 1);
		    	Message msg = ttsHandler.obtainMessage(2001);
	   			ttsHandler.sendMessage(msg);       	
			}else{
				activityDetail = service.loadActivityDetail("guest", "guest", activityid, 1);
		    	Message msg = ttsHandler.obtainMessage(2001);
	   			ttsHandler.sendMessage(msg);       	
			}
		}catch (Exception e){
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
       	}
	}
	/**
	 * Fills the header from activityDetail, maps its status to a label, color, button visibility
	 * and lockControl, and binds a fresh ActivityJoinsAdapter. Nothing happens when activityDetail
	 * is null.
	 */
	private void loadAdapter(){
		
		if(activityDetail != null){
			
			ImageLoader.getInstance().displayImage(activityDetail.getActivityThumb(), imgActivity, options, animateFirstListener);

			lblActivityTitle.setText(activityDetail.getActivityTitle());
			lblActivityDetail.setText(activityDetail.getActivityDetail());
			lblActivityCat.setText(activityDetail.getActivityCat());
			// Category codes found in map_sportCats are shown by name; unknown codes stay as the
			// raw value set just above.
			if(KCSportsApplication.map_sportCats.containsKey(activityDetail.getActivityCat())){
				lblActivityCat.setText(KCSportsApplication.map_sportCats.get(activityDetail.getActivityCat()).getCatName());
			}
			
			// Allowed count comes first and joined count second: allowed 10 with 3 joined reads
			// "10/3 人参与".
			bntActivityJoinList.setText(activityDetail.getActivityAllowMans() + "/" + activityDetail.getActivityJoinedMans() + " 人参与");
			
			lblActivityStartDateTime.setText("时间：" + FunctionUtil.getFormatDate(activityDetail.getActivityStartDate(),"MM.dd HH:mm") + " - " + FunctionUtil.getFormatDate(activityDetail.getActivityEndDate(), "MM.dd HH:mm"));
			
			lblActivityEndJoinDateTime_detail.setText("报名截止时间：" + FunctionUtil.getFormatDate(activityDetail.getActivityEndJoinDate(),"MM.dd HH:mm"));
			// A null or empty location falls back to the location info, and a null info shows just
			// the "地点：" prefix.
			if(activityDetail.getActivityLocation() == null || activityDetail.getActivityLocation().equals("")){
				lblActivityLocation.setText("地点：" + (activityDetail.getActivityLocationInfo() == null? "" : activityDetail.getActivityLocationInfo()));
			}else{
				lblActivityLocation.setText("地点：" + activityDetail.getActivityLocation());
			}
			
			// Every named status hides the three action buttons, edit and confirm, and sets
			// lockControl. "started" and "sign" keep the bottom bar visible, while the other named
			// statuses hide it too.
			if(activityDetail.getActivityStatus().equals("started")){
				lblActivityStatus.setText("活动正在进行中");
				lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.red));
				bntButton1.setVisibility(View.GONE);
				bntButton2.setVisibility(View.GONE);
				bntButton3.setVisibility(View.GONE);
				
				bntEdit.setVisibility(View.GONE);
				bntConfirmList.setVisibility(View.GONE);
				lockControl = true;
			}else if(activityDetail.getActivityStatus().equals("sign")){
				lblActivityStatus.setText("活动正在签名中");
				lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.blue));
				bntButton1.setVisibility(View.GONE);
				bntButton2.setVisibility(View.GONE);
				bntButton3.setVisibility(View.GONE);
				
				bntEdit.setVisibility(View.GONE);
				bntConfirmList.setVisibility(View.GONE);
				lockControl = true;
				
			}else if(activityDetail.getActivityStatus().equals("locklist")){
				lblActivityStatus.setText("活动列表锁定");
				lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.blue));
				bntButton1.setVisibility(View.GONE);
				bntButton2.setVisibility(View.GONE);
				bntButton3.setVisibility(View.GONE);
				
				bntEdit.setVisibility(View.GONE);
				bntConfirmList.setVisibility(View.GONE);
				
				ll_activitydetail_bottom.setVisibility(View.GONE);
				lockControl = true;
			}else if(activityDetail.getActivityStatus().equals("finished")){
				lblActivityStatus.setText("活动已经结束");
				lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
				bntButton1.setVisibility(View.GONE);
				bntButton2.setVisibility(View.GONE);
				bntButton3.setVisibility(View.GONE);
				
				bntEdit.setVisibility(View.GONE);
				bntConfirmList.setVisibility(View.GONE);
				
				ll_activitydetail_bottom.setVisibility(View.GONE);
				lockControl = true;
			}else if(activityDetail.getActivityStatus().equals("paused")){
				lblActivityStatus.setText("活动暂停中");
				lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
				bntButton1.setVisibility(View.GONE);
				bntButton2.setVisibility(View.GONE);
				bntButton3.setVisibility(View.GONE);
				
				bntEdit.setVisibility(View.GONE);
				bntConfirmList.setVisibility(View.GONE);
				
				ll_activitydetail_bottom.setVisibility(View.GONE);
				lockControl = true;
			}else if(activityDetail.getActivityStatus().equals("expired")){
				lblActivityStatus.setText("活动已过期");
				lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
				bntButton1.setVisibility(View.GONE);
				bntButton2.setVisibility(View.GONE);
				bntButton3.setVisibility(View.GONE);
				bntEdit.setVisibility(View.GONE);
				bntConfirmList.setVisibility(View.GONE);
				ll_activitydetail_bottom.setVisibility(View.GONE);
				lockControl = true;
			}else if(activityDetail.getActivityStatus().equals("cancel")){
				lblActivityStatus.setText("活动已取消");
				lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
				bntButton1.setVisibility(View.GONE);
				bntButton2.setVisibility(View.GONE);
				bntButton3.setVisibility(View.GONE);
				bntEdit.setVisibility(View.GONE);
				bntConfirmList.setVisibility(View.GONE);
				
				lockControl = true;
				ll_activitydetail_bottom.setVisibility(View.GONE);
			}else if(activityDetail.getActivityStatus().equals("voided")){
				lblActivityStatus.setText("活动已经作废");
				lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
				bntButton1.setVisibility(View.GONE);
				bntButton2.setVisibility(View.GONE);
				bntButton3.setVisibility(View.GONE);
				bntEdit.setVisibility(View.GONE);
				bntConfirmList.setVisibility(View.GONE);
				ll_activitydetail_bottom.setVisibility(View.GONE);
				lockControl = true;
			}else{
				
				// All three gaps positive shows the expired label and locks everything. A positive
				// end-join gap with a non-positive start or end gap shows the planning label. A
				// non-positive end-join gap shows the sign-up label. In these last two cases
				// buttons and lockControl are left unchanged.
				long timeGap = FunctionUtil.CompairNow(activityDetail.getActivityEndJoinDate());
				if(timeGap > 0){
					
					timeGap = FunctionUtil.CompairNow(activityDetail.getActivityStartDate());
					if(timeGap > 0){
						timeGap = FunctionUtil.CompairNow(activityDetail.getActivityEndDate());
						if(timeGap > 0){
							lblActivityStatus.setText("活动已经过期");
							lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.grey));
							ll_activitydetail_bottom.setVisibility(View.GONE);
							bntButton1.setVisibility(View.GONE);
							bntButton2.setVisibility(View.GONE);
							bntButton3.setVisibility(View.GONE);
							bntEdit.setVisibility(View.GONE);
							bntConfirmList.setVisibility(View.GONE);
							ll_activitydetail_bottom.setVisibility(View.GONE);
							lockControl = true;
						}else{
							lblActivityStatus.setText("活动统筹中");
							lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.green));
						}
					}else{
						lblActivityStatus.setText("活动统筹中");
						lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.green));
					}
					
				}else{
					lblActivityStatus.setText("正在报名中");
					lblActivityStatus.setTextColor(mContext.getResources().getColor(R.color.green));
				}
			}
			
			lblActivityTeamLeader_detail.setText("队长：" + activityDetail.getAthletenick());
			// A charge of exactly 0 shows "免费". Any other value is shown in its String.valueOf
			// form between "￥" and "元/人".
			if(activityDetail.getActivityCharge() == 0){
				lblActivityCharge_detail.setText("免费");
			}else{
				lblActivityCharge_detail.setText("￥" + String.valueOf(activityDetail.getActivityCharge()) + "元/人");
			}
			// A new adapter is created on every load. Its Context is this activity, which getView
			// uses for resources and chat.
			adapterJoin = new ActivityJoinsAdapter(mContext);
			
			// An empty or null list gets one placeholder athlete with the nick "活动还没有人参加" and
			// empty fields. It is stored in activityDetail's own list, so getView recognises it by
			// that nick and reLoadAdapter finds the list non-empty.
			if(activityDetail.getJoinedAthlete() == null || activityDetail.getJoinedAthlete().size() == 0){
				
			    activityDetail.setJoinedAthlete(new ArrayList<AthleteEntity>());
			    AthleteEntity ath = new AthleteEntity();
			    ath.setAthleteId("");
			    ath.setAthleteName("");
				ath.setAthleteNick("活动还没有人参加");
				ath.setAthleteRole("");
				ath.setAthleteSex("");
				ath.setAthleteLevel("");
				ath.setAthleteVip("");
				ath.setAthleteImage("");
				
				activityDetail.getJoinedAthlete().add(ath);
			}
			
			adapterJoin.setList(activityDetail.getJoinedAthlete());
			lv_activitydetail_listview.setAdapter(adapterJoin);
		}
	}
	
/**
 * Rebinds the current list after a tab switch. It applies the same placeholder rule as loadAdapter
 * and depends on adapterJoin already existing.
 */
private void reLoadAdapter(){
		
		if(activityDetail != null){
			if(activityDetail.getJoinedAthlete() == null || activityDetail.getJoinedAthlete().size() == 0){
				
			    activityDetail.setJoinedAthlete(new ArrayList<AthleteEntity>());
			    AthleteEntity ath = new AthleteEntity();
			    ath.setAthleteId("");
			    ath.setAthleteName("");
				ath.setAthleteNick("活动还没有人参加");
				ath.setAthleteRole("");
				ath.setAthleteSex("");
				ath.setAthleteLevel("");
				ath.setAthleteVip("");
				ath.setAthleteImage("");
				
				activityDetail.getJoinedAthlete().add(ath);
			}
			
			adapterJoin.setList(activityDetail.getJoinedAthlete());
			lv_activitydetail_listview.setAdapter(adapterJoin);
		}
	}
	
	
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. Later loads of the
	 * same URI are shown without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized because load callbacks can come from several image views; the
		 * list only grows, one entry per distinct URI.
		 */
		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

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
	//callback to load activities
	private static MyHandler ttsHandler;
		
	/**
	 * Name of the athlete whose row button was pressed last. Set just before each leader request
	 * and read by the -2006 leader branches to address the message.
	 */
	private static String thisFriend;
		
	/**
	 * Binds the participant list. Each row shows nick, sex, VIP, request status, activity role,
	 * sport role, level and avatar, and owner-only buttons act on that athlete.
	 */
	private class ActivityJoinsAdapter extends BaseAdapter {
			private static final String TAG = "ActivityJoinsAdapter";
			private Context mContext;
			private LayoutInflater inflater;
			private List<AthleteEntity> mList;
			
			public ActivityJoinsAdapter(Context context){
				mContext = context;
				inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				mList = new ArrayList<AthleteEntity>();
				
			}
			
			/**
			 * Keeps the caller's list by reference and ignores null, so a null argument leaves the
			 * previous list in place.
			 */
			public void setList(List<AthleteEntity> list){
				if(list!= null){
					mList = list;
				}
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
				// Every row reports id 0; the list never uses item ids.
				return 0;
			}
			
			@Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				// Rows are recycled, so each view holds one cache wrapper in its tag and this
				// method sets the row's fields again for the new position.
				final AthleteEntity model = mList.get(position);
				View vi = convertView;
				myActivityJoinViewCacheWrapper viewCache;
				
				if (vi == null) {
					vi = inflater.inflate(R.layout.activity_act_activityjoin_item, null);
					viewCache = new myActivityJoinViewCacheWrapper(vi);	
					vi.setTag(viewCache);
				} else {
					viewCache = (myActivityJoinViewCacheWrapper) vi.getTag();
				}
				
				// placeholder row shown when nobody has joined or applied yet
				if(model.getAthleteNick().equals("活动还没有人参加") || model.getAthleteNick().equals("活动还没有人申请")){
					
					viewCache.getAthletenick().setVisibility(View.GONE);
					viewCache.getLevel().setVisibility(View.GONE);
					viewCache.getTeamLeader().setVisibility(View.GONE);
					viewCache.getVIP().setVisibility(View.GONE);
					
					viewCache.getSex().setVisibility(View.GONE);
					viewCache.getRequestButton().setVisibility(View.GONE);
					viewCache.getRequestButton2().setVisibility(View.GONE);
					viewCache.getStatus().setVisibility(View.GONE);
					viewCache.getActivityRole().setVisibility(View.GONE);
					
				}else{
					
					viewCache.getAthletenick().setText(model.getAthleteNick() == null ? "" : model.getAthleteNick());
					// Only "男" or "Male" gives the male icon. Any other value, including an empty
					// string, shows the female icon.
					if(model.getAthleteSex().equals("男") || model.getAthleteSex().equals("Male")){
						viewCache.getSex().setBackgroundResource(R.drawable.male);
					}else{
						viewCache.getSex().setBackgroundResource(R.drawable.female);
					}
					
					
					if(KCSportsApplication.map_sportVIPs.containsKey(model.getAthleteVip())){
						viewCache.getVIP().setVisibility(View.VISIBLE);
						viewCache.getVIP().setText(KCSportsApplication.map_sportVIPs.get(model.getAthleteVip()).getVIPName());
					}else{
						viewCache.getVIP().setVisibility(View.GONE);
						viewCache.getVIP().setText("");
					}
					
					
					// "joined" offers remove, "requested" offers accept and reject, and "invited"
					// or "rejected" set a "re-invite" tag but keep the button hidden. Any other
					// status leaves the status text and buttons as the recycled view had them.
					if(model.getAthleteReqStatus().equals("joined")){
						viewCache.getStatus().setText("已加入");
						viewCache.getRequestButton().setTag("remove");
						viewCache.getRequestButton().setVisibility(View.VISIBLE);
						viewCache.getRequestButton().setText("移出");
						viewCache.getRequestButton2().setVisibility(View.GONE);
						
					}else if(model.getAthleteReqStatus().equals("requested")){
						viewCache.getStatus().setText("正在申请");
						
						viewCache.getRequestButton().setTag("accept");
						viewCache.getRequestButton().setVisibility(View.VISIBLE);
						viewCache.getRequestButton().setText("通过");
						
						viewCache.getRequestButton2().setTag("reject");
						viewCache.getRequestButton2().setVisibility(View.VISIBLE);
						viewCache.getRequestButton2().setText("拒绝");
						
					}else if(model.getAthleteReqStatus().equals("invited")){
						viewCache.getStatus().setText("已邀请");
						
						viewCache.getRequestButton().setTag("re-invite");
						viewCache.getRequestButton().setVisibility(View.GONE);
						viewCache.getRequestButton().setText("再次邀请");
						viewCache.getRequestButton2().setVisibility(View.GONE);
						
					}else if(model.getAthleteReqStatus().equals("rejected")){
						viewCache.getStatus().setText("已拒绝");
						viewCache.getRequestButton().setTag("re-invite");
						viewCache.getRequestButton().setVisibility(View.GONE);
						viewCache.getRequestButton().setText("再次邀请");
						viewCache.getRequestButton2().setVisibility(View.GONE);
						
					}
					
					// Role 1 hides both row buttons and is labelled leader, role 2 is labelled
					// vice leader, and any other value is labelled member.
					if( model.getActivityRole() == 1 ){
						viewCache.getRequestButton().setVisibility(View.GONE);
						viewCache.getRequestButton2().setVisibility(View.GONE);
						
						viewCache.getActivityRole().setText("队长");
					}else if( model.getActivityRole() == 2){
						
						viewCache.getActivityRole().setText("副队长");
					}else{
						viewCache.getActivityRole().setText("组员");
					}
					
					// Known sport roles show their name and a role-specific round background on
					// the avatar. Unknown roles get an empty label and the "round_athlete"
					// background.
					if(KCSportsApplication.map_sportRoles.containsKey(model.getAthleteRole())){
						viewCache.getTeamLeader().setText(KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleName());
						
						// The drawable is looked up by name in package "com.dratanix.sports": role css
						// "x" gives "round_x". An unknown name returns id 0, which clears the
						// background.
						viewCache.getImgIcon().setBackgroundResource(mContext.getResources().getIdentifier("round_" + KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleCss(), "drawable", "com.dratanix.sports"));
					}else{
						viewCache.getTeamLeader().setText("");
						viewCache.getImgIcon().setBackgroundResource(mContext.getResources().getIdentifier("round_" + "athlete", "drawable", "com.dratanix.sports"));
					}
					
					if(KCSportsApplication.map_sportLevels.containsKey(model.getAthleteLevel())){
						viewCache.getLevel().setText(KCSportsApplication.map_sportLevels.get(model.getAthleteLevel()).getLevelName());
					}else{
						// Levels missing from map_sportLevels are shown as "Lv1".
						viewCache.getLevel().setText("Lv1");
					}
					
					// The avatar is loaded into the same ImageView whose background carries the
					// role ring. A null URL becomes "", which makes the loader show the empty-URI
					// drawable.
					ImageLoader.getInstance().displayImage(model.getAthleteImage() == null ? "" : model.getAthleteImage(), viewCache.getImgIcon(), round_options, animateFirstListener);
					
					// Tapping the avatar of anyone other than the current user opens that
					// athlete's profile through mainActivity. Nothing happens when no user info is
					// present.
					viewCache.getImgIcon().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String myName;
							if(KCSportsApplication.currentUserInfo != null){
								myName = KCSportsApplication.currentUserInfo.getUsername();
								
								if(!myName.equals(model.getAthleteName())){
									KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getAthleteName(), false);
								}
							}
						}
					});
					
					// Tapping a row opens a chat with that athlete only when the local cache
					// already lists them as a friend; otherwise a toast asks the user to add them
					// first.
					viewCache.getFriendRow().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							String myName;
							if(KCSportsApplication.currentUserInfo != null){
								myName = KCSportsApplication.currentUserInfo.getUsername();
								
								if(!myName.equals(model.getAthleteName())){
									if(KCSportsApplication.cacheDbAgent.existFriend(model.getAthleteName()))
										KCSportsAppManager.startChattingAction(mContext, model.getAthleteName(), model.getAthleteName());
									else
										KCSportsApplication.myToast("你们还不是朋友，先申请加为好友才能进行聊天。", 3000);
								}
							}
						}
					});
					
					// Only the owner gets working row buttons. Each click stores the athlete in
					// thisFriend and sends a "teamleader_"-prefixed request, so the -2006 case
					// knows whom to notify.
					if(isOwner){
						
						viewCache.getRequestButton().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								Button j = (Button) v;
								String r = j.getTag().toString();
								
								if(r.equals("accept")){
									
									thisFriend = model.getAthleteName();
									new KCSportsApplication.AcceptFriendsRequest(model.getAthleteName(),"teamleader_accept", ttsHandler, activityid).start();
								}else if (r.equals("remove")){
									
									thisFriend = model.getAthleteName();
									new KCSportsApplication.AcceptFriendsRequest(model.getAthleteName(),"teamleader_remove", ttsHandler, activityid).start();
								}else if (r.equals("re-invite")){
									
									thisFriend = model.getAthleteName();
									new KCSportsApplication.AcceptFriendsRequest(model.getAthleteName(),"teamleader_re-invite", ttsHandler, activityid).start();
								}
							}
						});
						
						viewCache.getRequestButton2().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								Button j = (Button) v;
								String r = j.getTag().toString();
								if(r.equals("reject"))	{
									
									thisFriend = model.getAthleteName();
									
									new KCSportsApplication.AcceptFriendsRequest(model.getAthleteName(),"teamleader_reject", ttsHandler, activityid).start();
								}
							}
						});
					}else{
						viewCache.getRequestButton().setVisibility(View.GONE);
						viewCache.getRequestButton2().setVisibility(View.GONE);
					}
					
				}
				
				// Applied last so a locked activity hides both row buttons whatever the branches
				// above set.
				if(lockControl == true){
					viewCache.getRequestButton().setVisibility(View.GONE);
					viewCache.getRequestButton2().setVisibility(View.GONE);
				}
					
				return vi;
		}
		
			/**
			 * Looks up each child view lazily on first access and caches it, so a recycled row
			 * does findViewById at most once per child.
			 */
			private class myActivityJoinViewCacheWrapper {
				private RelativeLayout rtFriend_activitydetail;
				private ImageView imgIcon_activitydetail;
				private TextView lblAthletenick_activitydetail;
				private TextView lblSex_activitydetail;
				private TextView lblSportHistory_activitydetail;
				private TextView lblTeamLeader_activitydetail;
				private TextView lblLevel_activitydetail;
				private TextView lblFarFromMe_activitydetail;
				private TextView lblVIP_activitydetail;
				private TextView lblStatus_activitydetail;
				
				private TextView lblRole_activitydetail;
				
				private Button bntRequestAdd_activitydetail;
				private Button bntRequestAdd2_activitydetail;
				private View baseView;
	
				public myActivityJoinViewCacheWrapper(View view) {
					baseView = view;
				}
				public ImageView getImgIcon() {
					if (imgIcon_activitydetail== null) {
						imgIcon_activitydetail = (ImageView) baseView.findViewById(R.id.imgIcon_activitydetail);
					}
					
					return imgIcon_activitydetail;
				}
				
				public RelativeLayout getFriendRow(){
					if(rtFriend_activitydetail == null){
						rtFriend_activitydetail = (RelativeLayout) baseView.findViewById(R.id.rtFriend_activitydetail);
					}
					
					return rtFriend_activitydetail;
				}
				
				public TextView getAthletenick() {
					if (lblAthletenick_activitydetail== null) {
						lblAthletenick_activitydetail = (TextView) baseView.findViewById(R.id.lblAthletenick_activitydetail);
					}
					
					return lblAthletenick_activitydetail;
				}
				
				public TextView getSex() {
					if (lblSex_activitydetail== null) {
						lblSex_activitydetail = (TextView) baseView.findViewById(R.id.lblSex_activitydetail);
					}
					
					return lblSex_activitydetail;
				}
				public TextView getLevel() {
					if (lblLevel_activitydetail== null) {
						lblLevel_activitydetail = (TextView) baseView.findViewById(R.id.lblLevel_activitydetail);
					}
					
					return lblLevel_activitydetail;
				}
				public TextView getTeamLeader() {
					if (lblTeamLeader_activitydetail== null) {
						lblTeamLeader_activitydetail = (TextView) baseView.findViewById(R.id.lblTeamLeader_activitydetail);
					}
					
					return lblTeamLeader_activitydetail;
				}
				public TextView getVIP() {
					if (lblVIP_activitydetail== null) {
						lblVIP_activitydetail = (TextView) baseView.findViewById(R.id.lblVIP_activitydetail);
					}
					
					return lblVIP_activitydetail;
				}
				
				public TextView getStatus() {
					if (lblStatus_activitydetail== null) {
						lblStatus_activitydetail = (TextView) baseView.findViewById(R.id.lblStatus_activitydetail);
					}
					
					return lblStatus_activitydetail;
				}
				
				public TextView getActivityRole() {
					if (lblRole_activitydetail== null) {
						lblRole_activitydetail = (TextView) baseView.findViewById(R.id.lblRole_activitydetail);
					}
					
					return lblRole_activitydetail;
				}
				
				public Button getRequestButton()
				{
					if (bntRequestAdd_activitydetail== null) {
						bntRequestAdd_activitydetail = (Button) baseView.findViewById(R.id.bntRequestAdd_activitydetail);
					}
					return bntRequestAdd_activitydetail;
				}
				
				public Button getRequestButton2()
				{
					if (bntRequestAdd2_activitydetail== null) {
						bntRequestAdd2_activitydetail = (Button) baseView.findViewById(R.id.bntRequestAdd2_activitydetail);
					}
					return bntRequestAdd2_activitydetail;
				}
			}
		}
	/**
	 * Static, holding the activity only through a WeakReference, so queued messages do not keep a
	 * destroyed screen reachable. Handles load results (2001, -2001) and request results (-2006,
	 * -2008, -2012, -2013, -2014).
	 */
	private static class MyHandler extends Handler {
		
		WeakReference<ActivityDetailActivity > mActivity;
		
		MyHandler(ActivityDetailActivity  activity) {
			mActivity = new WeakReference<ActivityDetailActivity >(activity);
		}
		
		@Override
        public void handleMessage(Message msg) {
			// theActivity is refreshed from the weak reference for every message. The dialog is
			// dismissed before the null check, so it closes even when the activity is already
			// gone.
			theActivity = mActivity.get();
			
			if(dialog != null && dialog.isShowing())
		      	 dialog.dismiss();
			
        	if (theActivity == null)
        		return;
        	switch (msg.what) {
        		case 2001:
        			
        			// Ownership is decided again on each load; the owner branch returns early
        			// after loadAdapter.
        			if(theActivity.activityDetail != null){

        				isOwner = false;
        				
        				if(KCSportsApplication.currentUserInfo!= null && KCSportsApplication.currentUserInfo.isLoginState()){
        					
        					String myName = KCSportsApplication.currentUserInfo.getUsername();
	        				if(myName.equals(theActivity.activityDetail.getAthleteName())){
	        					
	        					// When the owner opens an activity that has no group id yet, group
	        					// creation is requested.
	        					if(theActivity.activityDetail.getActivityGroupId() == null || theActivity.activityDetail.getActivityGroupId().equals("")){
	        						KCSportsApplication.handleCreateIMGroup(theActivity.activityDetail.getActivityId(), theActivity.activityDetail.getActivityTitle(), myName);
								}
	        					
	        					isOwner = true;
	        					//活动已经开始，或者签名，关闭编辑
	        					if(theActivity.lockControl == false){
		        					
		        					theActivity.bntButton1.setVisibility(View.VISIBLE);
		        					
		        					theActivity.bntButton2.setVisibility(View.VISIBLE);
		        					theActivity.bntButton3.setVisibility(View.VISIBLE);
		        					theActivity.bntConfirmList.setVisibility(View.VISIBLE);
		        					theActivity.bntEdit.setVisibility(View.VISIBLE);
		        					
		        					theActivity.bntButton1.setTag("share");
		        					theActivity.bntButton1.setText("分享");
	        					}
	        					
	        					// Checks the lockControl left by the previous load, because
	        					// loadAdapter for this load runs only afterwards.
	        					if(theActivity.lockControl){
	        						
	        						theActivity.bntButton1.setTag("entergroup");
	        						theActivity.bntButton1.setText("进入活动群");
	        					
	        					}
	        					// The second and third buttons always get invite and cancel tags
	        					// for the owner, whether or not they are visible.
	        					theActivity.bntButton2.setTag("invate");
	        					theActivity.bntButton2.setText("邀请好友");
	        					
	        					theActivity.bntButton3.setTag("cancel");
	              				theActivity.bntButton3.setText("取消活动");
	        					
	        					theActivity.bntChatting.setVisibility(View.VISIBLE);
	        					
	        					theActivity.loadAdapter();
	        					
	        			 		return;
	        				}
	        				
	        				// Non-owners get loadAdapter first, so lockControl already reflects
	        				// this load when the buttons below are chosen.
	        				theActivity.loadAdapter();
	        				//not team leader and the joiner?
	        				if(theActivity.activityDetail.getJoinedAthlete() != null && theActivity.activityDetail.getJoinedAthlete().size() > 0){
	        					
	        					// The first row whose name equals the current username decides the
	        					// buttons, and each branch returns. If no row matches, the code
	        					// after the loop applies.
	        					for(int i = 0; i < theActivity.activityDetail.getJoinedAthlete().size(); i++){
	        						if(myName.equals(theActivity.activityDetail.getJoinedAthlete().get(i).getAthleteName())){
	        							
	        							if(theActivity.activityDetail.getJoinedAthlete().get(i).getAthleteReqStatus().equals("joined")){
	        								
	        								if(theActivity.lockControl ==false){
			        							theActivity.bntButton1.setVisibility(View.GONE);
			           							theActivity.bntButton2.setVisibility(View.VISIBLE);
		           							    theActivity.bntButton3.setVisibility(View.GONE);
	        								}
	        							    
	        							    // A joined member sees button 1 even on a locked
	        							    // activity, tagged "tuijian", while button 2 becomes
	        							    // share and chat is shown.
	        							    theActivity.bntButton1.setVisibility(View.VISIBLE);
			            				    theActivity.bntButton1.setTag("tuijian");
			            					theActivity.bntButton1.setText("推荐好友");
		            					    
			            					theActivity.bntButton2.setTag("share");
			                				theActivity.bntButton2.setText("分享");
			                				theActivity.bntChatting.setVisibility(View.VISIBLE);
		        							return;
		        						}else if(theActivity.activityDetail.getJoinedAthlete().get(i).getAthleteReqStatus().equals("invited")){
		        							
		        							if(theActivity.lockControl ==false){
			        							theActivity.ll_activitydetail_bottom.setVisibility(View.VISIBLE);
			        							
			        							theActivity.bntButton1.setVisibility(View.VISIBLE);
			           							theActivity.bntButton2.setVisibility(View.VISIBLE);
		           							    theActivity.bntButton3.setVisibility(View.GONE);
	        								}
		        							    
	        							    // An invited user gets accept on button 1 and reject
	        							    // on button 2. The bottom bar is shown again only when
	        							    // not locked.
	        							    theActivity.bntButton1.setTag("accept");
			            					theActivity.bntButton1.setText("同意参加");
			            					theActivity.bntButton2.setTag("reject");
			                				theActivity.bntButton2.setText("拒绝参加");
		            					    
			            					return;
		        						}
		        						else{
		        							
		        							// Any other request status, such as "requested" or
		        							// "rejected", gets the same choice as a non-member:
		        							// "findathlete" for a limited activity, otherwise
		        							// "request", with share on button 2.
		        							if(theActivity.lockControl ==false){
			        							theActivity.bntButton1.setVisibility(View.VISIBLE);
			        						    theActivity.bntButton2.setVisibility(View.VISIBLE);
			        						    theActivity.bntButton3.setVisibility(View.GONE);
	        							    }
		        							
		        							if(!theActivity.activityDetail.getActivityLimited()){
		        								theActivity.bntButton1.setTag("request");
		        								theActivity.bntButton1.setText("申请加入");
		        								
		        								theActivity.bntButton2.setTag("share");
		        								theActivity.bntButton2.setText("分享");
		        							}else{
		        									
		        									theActivity.bntButton1.setTag("findathlete");
		        									theActivity.bntButton1.setText("我想参加");
		        									
		        									theActivity.bntButton2.setTag("share");
		        									theActivity.bntButton2.setText("分享");
		        									
			        							}
		        							return;
		        						}
	        						}
	        					}
	        				}
	        				// Logged-in users not found in the list: limited activities get
	        				// "findathlete", the rest get "request", and button 2 always shares.
	        				if(theActivity.lockControl == false){

	        					theActivity.bntButton1.setVisibility(View.VISIBLE);
	        					theActivity.bntButton2.setVisibility(View.VISIBLE);
	        					theActivity.bntButton3.setVisibility(View.GONE);
	        				
	        				}
	        				
	        				if(theActivity.activityDetail.getActivityLimited()){
	        					
	        					theActivity.bntButton1.setTag("findathlete");
	        					theActivity.bntButton1.setText("我想参加");
	        					
	        				}else{
	        					
	        					theActivity.bntButton1.setTag("request");
	        					theActivity.bntButton1.setText("申请加入");
	        				}
	        				
	        				theActivity.bntButton2.setTag("share");
	        				theActivity.bntButton2.setText("分享");
        				}else{
        					// A guest or logged-out user gets the header and list only.
        					theActivity.loadAdapter();
        				}
        			}
        			
        			break;
        			
        		case -2001:
        			// Load failure; the screen keeps whatever it showed before.
        			KCSportsApplication.myToast("出错了", 0);
        			break;
    			case -2012:
    				
    				// The user does not meet the activity's conditions. Confirming opens
    				// ActivityJoinListActivity with the activity id, title, team leader name and
    				// action "findathlete".
    				new AlertDialog.Builder(theActivity.mContext).setTitle("Tips:").setMessage("您暂时还不符合条件哦,请联系好友推荐加入吧。")
    				  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
    				     public void onClick(DialogInterface dialog, int which) {
    				    	
    				    	 
    				    	Intent intent = new Intent(theActivity.mContext, ActivityJoinListActivity.class);
    						intent.putExtra("activityid", theActivity.activityDetail.getActivityId());
    						intent.putExtra("activitytitle", theActivity.activityDetail.getActivityTitle());
    						intent.putExtra("teamleader", theActivity.activityDetail.getTeamLeader().getAthleteName());
    						intent.putExtra("actiontype", "findathlete");
    						
    						theActivity.startActivity(intent);
    						
    				    	 
    				     }
    				  }).show();
    				break;
    				
    			case -2013:
    				// Team is full; only a toast.
    				KCSportsApplication.myToast("队伍人数已满", 0);
    				break;
    				
    			case -2006:
    				
    				// The action string says which request finished, using the same names passed
    				// to AcceptFriendsRequest on this screen. Every non-empty action ends by
    				// reloading the detail. The sender's nick falls back to the username when
    				// empty.
    				String action = (String) msg.obj;
    				Log.e("action", action);
    				if(action != null && !action.equals("")){
    					String nick;
    					String to;
    					if(KCSportsApplication.currentUserInfo.getAthleteNick() == null || KCSportsApplication.currentUserInfo.getAthleteNick().equals("")){
    						nick = KCSportsApplication.currentUserInfo.getUsername();
    					}else{
    						nick = KCSportsApplication.currentUserInfo.getAthleteNick();
    					}
    					
    					// Accepting an invitation records the owner as a friend in the local
    					// cache, messages the owner, and joins the activity's IM group.
    					if(action.equals("accept")){
    						//记录朋友数据
    						FriendEntity f = new FriendEntity();
    						// Friend rows are stored with id "0"; the invitation came from the owner.
    						f.setFriendId("0");
    						f.setFriendName(theActivity.activityDetail.getAthleteName());
    						KCSportsApplication.cacheDbAgent.insertFriend(f);
							
							to = "我接受邀请你的邀请，参加活动 "+ theActivity.activityDetail.getActivityTitle();
							// Notification keys take the form "kcit_" + verb + "*" + activityid,
							// for example "kcit_accept*" followed by the id; they are sent through
							// systemMsmUser.
							KCSportsApplication.handleRequestFriendTextMessage(to, theActivity.activityDetail.getAthleteName(), "kcit_accept*" + activityid, KCSportsApplication.systemMsmUser);
							
							String groupId = theActivity.activityDetail.getActivityGroupId();
							String declare = to + "加入活动"+ theActivity.activityDetail.getActivityTitle() + "群组";
							// Copied into final locals because the join callback runs later,
							// inside an anonymous class.
							final String gName = theActivity.activityDetail.getActivityTitle();
							final String owner = theActivity.activityDetail.getAthleteId();
							
							ECGroupManager groupManager = ECDevice.getECGroupManager();
							groupManager.joinGroup(groupId, declare, new ECGroupManager.OnJoinGroupListener() {
								@Override
								public void onJoinGroupComplete(ECError error, String groupId) {
									// 590017: already a member of the group
									if(200 == error.errorCode || 590017 == error.errorCode){
										String[] selectUser = {KCSportsApplication.currentUserInfo.getUsername()};
										ECGroup group = new ECGroup();
										group.setGroupId(groupId);
										group.setName(gName);
										group.setDeclare("欢迎加入 " + gName + " 活动群");
										group.setScope(ECGroup.Scope.NORMAL);
										group.setPermission(ECGroup.Permission.NONE);
										group.setOwner(owner);
										group.setIsDiscuss(false);
										GroupSqlManager.insertGroup(group, true, false, false);
										GroupMemberSqlManager.insertGroupMembers(groupId, selectUser);
										Log.v("joined", "joined");
									}
								}
							});
    					}
    					else if(action.equals("reject")){
    						
    						to = "我拒绝邀请你的邀请，不参加活动 "+ theActivity.activityDetail.getActivityTitle();
							KCSportsApplication.handleRequestFriendTextMessage(to, theActivity.activityDetail.getAthleteName(), "kcit_reject*" + activityid, KCSportsApplication.systemMsmUser);
							
							// Declining switches a limited activity's buttons to "findathlete" and
							// share at once; otherwise the buttons change only when the reload
							// finishes.
							if(theActivity.activityDetail.getActivityLimited()){
        						
        						theActivity.bntButton1.setTag("findathlete");
            					theActivity.bntButton1.setText("我想参加");
            					
            					theActivity.bntButton2.setTag("share");
            					theActivity.bntButton2.setText("分享");
	            			}
							
							
    					}
    					else if(action.equals("request")){
    						
    						to = "我申请参加你的活动 "+ theActivity.activityDetail.getActivityTitle();
							KCSportsApplication.handleRequestFriendTextMessage(to, theActivity.activityDetail.getAthleteName(), "kcit_req*" + activityid , KCSportsApplication.systemMsmUser);
							
    					}else if(action.equals("limit")){
    						
    						Log.i("TAG-request", "申请加入活动");
    						// "limit" chains straight into a "request" for the same activity
    						// owner.
    						if(theActivity.activityDetail!= null && !theActivity.activityDetail.getActivityId().equals("")){
	        					new KCSportsApplication.AcceptFriendsRequest(theActivity.activityDetail.getAthleteName(),"request", ttsHandler, activityid).start();
	        				}
    					
    					}else if(action.equals("teamleader_accept")){
    						
    						// The leader accepts an applicant: record them as a friend, notify
    						// them, and pull them into the activity group with FORCE_PULL.
    						if(thisFriend!= null && !thisFriend.equals("")){
    						
    							//记录朋友数据
        						FriendEntity f = new FriendEntity();
        						f.setFriendId("0");
        						f.setFriendName(thisFriend);
        						KCSportsApplication.cacheDbAgent.insertFriend(f);
								
								to = "我接受邀请你的申请，你可以参加活动 "+ theActivity.activityDetail.getActivityTitle();
								KCSportsApplication.handleRequestFriendTextMessage(to, thisFriend, "kcit_accept*" + activityid, KCSportsApplication.systemMsmUser);
								
								String[]	selectUser = new String[1];
								selectUser[0] = thisFriend;
								GroupMemberService.inviteMembers(theActivity.activityDetail.getActivityGroupId(), "", ECGroupManager.InvitationMode.FORCE_PULL, selectUser);
    						}
    					}else if(action.equals("teamleader_reject")){
    						
    						if(thisFriend!= null && !thisFriend.equals("")){
    							
    							to = "我拒绝你的申请，你不可以参加活动 "+ theActivity.activityDetail.getActivityTitle();
    							KCSportsApplication.handleRequestFriendTextMessage(to, thisFriend, "kcit_reject*" + activityid, KCSportsApplication.systemMsmUser);
    						}
    					}else if(action.equals("teamleader_remove")){
    						
    						// Removal and re-invite messages start with the leader's nick computed
    						// above.
    						if(thisFriend!= null && !thisFriend.equals("")){
    							
    							to =  nick + " 把你移除出活动 "+ theActivity.activityDetail.getActivityTitle();
    							Log.e("REMOVE", to);
    							
    							KCSportsApplication.handleRequestFriendTextMessage(to, thisFriend, "kcit_remove*" + activityid, KCSportsApplication.systemMsmUser);
    						}
    					}else if(action.equals("teamleader_re-invite")){
    						
    						if(thisFriend!= null && !thisFriend.equals("")){
    							
    							to =  nick + " 邀请你参加活动 "+ theActivity.activityDetail.getActivityTitle();
    							KCSportsApplication.handleRequestFriendTextMessage(to, thisFriend, "kcit_invite*" + activityid, KCSportsApplication.systemMsmUser);
    						
    						}
    					}else if(action.equals("locklist")){
    					
    						// Locking the list hands over to SportTeamActivity and finishes this
    						// screen; the reload below is still submitted.
    						Intent intent = new Intent(theActivity.mContext, SportTeamActivity.class);
    						intent.putExtra("activityid", theActivity.activityDetail.getActivityId());
    						theActivity.startActivity(intent);
    						theActivity.finish();  
    					}
    					
    					// Reload so the buttons and list reflect the finished action.
    					theActivity.dialog = ProgressDialog.show(theActivity.mContext, "","加载中......");
    		        	theActivity.dialog.setCancelable(true);
    		        	theActivity.executorService.submit(theActivity.mContext);
    				}
    				
    				break;
    			case -2008:
    				// Expects "groupId,meetingId"; for example, "g1,m1" sets group "g1" and
    				// meeting "m1", and "g1," sets an empty meeting.
    				String temp = (String) msg.obj;
    				if(temp!= null && !temp.equals("")){
    					// Splitting with limit -1 keeps a trailing empty field, so "g1," still
    					// yields two elements.
    					String[] c = temp.split(",", -1);
    					String groupNo = c[0];
    					String meetingNo = c[1];
    					// Only the in-memory detail is updated, so the chat button can open the
    					// new group at once without reloading.
    					theActivity.activityDetail.setActivityGroupId(groupNo);
    					theActivity.activityDetail.setActivityMeetingId(meetingNo);
    					
    					KCSportsApplication.myToast("会议／群组已经创建", 3000);
    				}
    				break;
    			case -2014:
    				// Closes the screen.
    				theActivity.finish();
    				break;
    		}
   
        }
}   

	/**
	 * Opens the photo viewer with the start position as "ID" and the activity thumbnail as "img1";
	 * callers check that activityDetail is loaded first.
	 */
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, 
				StoryDetailPhotoListActivity.class);
		intent.putExtra("ID", position);
		intent.putExtra("img1", activityDetail.getActivityThumb());
		startActivity(intent);
    }
	
}
