/*
 * Shows a searchable list of the current user's friends, lets the user tick any of them, and
 * returns the ticked entries to the calling screen as comma-separated strings. The list is loaded
 * on a background executor through this activity's run(), which posts a result code to the static
 * MyHandler; the handler dismisses the shared progress dialog and binds a fresh
 * StoryFriendsAdapter. The adapter writes each checkbox change straight into the AthleteEntity
 * objects held in listData, and the confirm button reads those same objects back. A returnType of
 * "subscription" changes the title and makes the result carry athlete names instead of athlete
 * ids.
 */
package com.dratanix.sports.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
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

public class StoryAddPrivacyFriendsActivity extends BaseNormalActivity implements Runnable{
	/**
	 * Static so the static nested classes can reach it; replaced in every onCreate and cleared in
	 * onDestroy, and run() posts both its outcomes through it.
	 */
	private static MyHandler ttsHandler;
	private List<AthleteEntity> listData;
	private ListView lst_storyfriend;
	private StoryAddPrivacyFriendsActivity mCtx;
	/**
	 * Static because the static adapter's getView passes it to the image loader; it is rebuilt in
	 * onCreate and set to null in onDestroy.
	 */
	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener= new AnimateFirstDisplayListener();
	private StoryFriendsAdapter adapter;
	private static double lat=0.0,lng=0.0;
	private EditText txtSearch;
	/**
	 * Empty unless the launching intent supplies "returnType"; it is sent to the friends service,
	 * decides which field fills friendListIds, and is echoed back in the result.
	 */
	private String returnType="";
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_storyadd_privacyfriends_activity);		
		mContext = this;
		mCtx=this;
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) 
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error) 
		.cacheInMemory(true) 
		.cacheOnDisk(true) 
		.displayer(new CircleBitmapDisplayer()) 
		.considerExifParams(true) 
		.build(); 
		animateFirstListener=new AnimateFirstDisplayListener();
		lat=KCSportsApplication.currentLat;
		lng=KCSportsApplication.currentLng;
		ttsHandler = new MyHandler(this);	
		init();
	}
	
	/**
	 * Holds the activity weakly, so a message that arrives after the activity is gone only
	 * dismisses the dialog and does not touch its views.
	 */
	private static class MyHandler extends Handler {
		WeakReference<StoryAddPrivacyFriendsActivity> mActivity;
		
		MyHandler(StoryAddPrivacyFriendsActivity activity) {
			mActivity = new WeakReference<StoryAddPrivacyFriendsActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			StoryAddPrivacyFriendsActivity theActivity = mActivity.get();
			// Dismissing before the switch closes the loading dialog on success and failure alike.
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			switch (msg.what) {
			case -2001:
				KCSportsApplication.myToast("异常",Toast.LENGTH_SHORT);					
				break;
			case 2001:
			    // A new adapter is built around listData on every successful load, so after a
			    // search the confirm button reads checks only from the newly returned entities.
			    if(theActivity!=null && theActivity.listData!=null && theActivity.lst_storyfriend!=null){
		          theActivity.adapter=new StoryFriendsAdapter(theActivity.mContext);
		          theActivity.adapter.setList(theActivity.listData);
		          theActivity.lst_storyfriend.setAdapter(theActivity.adapter);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void init() {
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("选择联系人");
		returnType="";
		Intent intent = getIntent();
		if (intent!=null) {
			//获取传过来的参数
			returnType=intent.getStringExtra("returnType")!=null?intent.getStringExtra("returnType"):"";
			if(returnType.equals("subscription")){
				mTitle.setText("订阅明星队长／教练专栏");
			}
		}
		
		Button header_right=((Button)findViewById(R.id.header_right));
		header_right.setVisibility(View.VISIBLE);
		header_right.setText("确定");
		header_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Walks listData and appends each checked entry plus a comma; for example, checked
				// ids 5 and 9 give "5,9," before trimming.
				String sFriendListIds="";
				String sFriendList="";
				if(returnType.equals("subscription")){
					for(int i=0;listData!=null && i<listData.size();i++){
						if(listData.get(i).getIsChecked()){
							sFriendListIds+=listData.get(i).getAthleteName()+",";
							sFriendList+=listData.get(i).getAthleteNick()+",";
						}
					}
				}
				else{
					for(int i=0;listData!=null && i<listData.size();i++){
						if(listData.get(i).getIsChecked()){
							sFriendListIds+=listData.get(i).getAthleteId()+",";
							sFriendList+=listData.get(i).getAthleteNick()+",";
						}
					}
				}
				// Drops the trailing comma, so "5,9," becomes "5,9"; with nothing checked both
				// strings stay empty and are still returned.
				if(!sFriendListIds.equals("")){sFriendListIds=sFriendListIds.substring(0,sFriendListIds.length()-1);}
				if(!sFriendList.equals("")){sFriendList=sFriendList.substring(0,sFriendList.length()-1);}
				
				Bundle bundle = new Bundle();
				bundle.putString("returnType",returnType);
		        bundle.putString("friendList", sFriendList);
		        bundle.putString("friendListIds", sFriendListIds);
		        // The result reuses the launching intent, so its original extras travel back
		        // together with the three new keys.
		        Intent data = getIntent(); 
		        data.putExtras(bundle); 
		        setResult(RESULT_OK, data); 
		        finish();
			}
		});
		
		lst_storyfriend = (ListView) findViewById(R.id.lst_storyfriend);	
		txtSearch=(EditText)findViewById(R.id.txtSearch);
		ImageView bntSearch=(ImageView)findViewById(R.id.bntSearch);
		bntSearch.setOnClickListener(new View.OnClickListener() {
			@Override
		public void onClick(View view) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
			
			dialog = ProgressDialog.show(mContext, "",getText(R.string.opt_loading));
	        dialog.setCancelable(true);
	        executorService.submit(mCtx);
		}
		});
		
		// The initial load starts at once with the search field's current text, normally empty,
		// and the dialog can be cancelled by the user without stopping the worker.
		dialog = ProgressDialog.show(mContext, "",getText(R.string.opt_loading));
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
		// Besides the instance views and data, the static options, image listener and handler are
		// cleared here, and the next onCreate rebuilds them.
		super.onDestroy();
		if(listData!=null) listData.clear();
		listData=null;
		lst_storyfriend=null;
		txtSearch=null;
		adapter=null;
		options=null;
		animateFirstListener=null;	
		ttsHandler = null;
		mCtx = null;
	}	
		
	public void backClick(View v) {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated BACK press finishes the screen; every other key, including
		// held-down BACK repeats, goes to the superclass, and a null event yields false.
		boolean bR = false;
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					bR = true;
					break;
				}
				
			}	
			if (!bR){
				bR = super.onKeyDown(keyCode, event);
			}
		}
		
		return bR;    
	}
	
	@Override
	public void run() {
		try {
			// Runs on the executor thread; when no user is logged in, it posts the same failure
			// code as an exception does, which shows a short toast.
			if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()){
				String searchkeyword=txtSearch.getText().toString().trim();
				if(searchkeyword==null){
					searchkeyword="";
				}
				// Replaces listData with the service result for page 1, filtered by the keyword
				// and returnType, before the success message is posted.
				listData=service.getFriendsList(
						KCSportsApplication.currentUserInfo.getUsername(),KCSportsApplication.currentUserInfo.getUserpwd(),
						KCSportsApplication.currentUserInfo.getUserid(),1,searchkeyword,returnType);
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			}
			else{
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	private static class StoryFriendsAdapter extends BaseAdapter {
		private static final String TAG="StoryFriendsAdapter";
		
		private Context mContext;
		private List<AthleteEntity> mList;
		private LayoutInflater inflater=null; 
		
		public StoryFriendsAdapter(Context context) {
			mContext = context;	
			inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<AthleteEntity>();
		}
		
		/**
		 * A null list is ignored, leaving the previous contents; otherwise the adapter keeps the
		 * caller's list reference, which is why check changes reach the activity's listData.
		 */
		public void setList(List<AthleteEntity> list){
			if(list!=null){
			   mList=list;
			}
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		/**
		 * Every row reports id 0, so no code may rely on item ids to tell rows apart.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View view, final ViewGroup parent) {
			final AthleteEntity model = mList.get(position);
			View vi = view;
			final myFriendCacheWrapper viewCache;
			// Recycled rows reuse their cached wrapper from the tag, so every field below is reset
			// on each call so that a recycled row does not keep values from its previous item.
			if (vi == null) {
				vi =inflater.inflate(R.layout.group_storyadd_privacyfriends_item, null);	
				viewCache=new myFriendCacheWrapper(vi);
				vi.setTag(viewCache);
			}else{
				viewCache=(myFriendCacheWrapper)vi.getTag();
			}
			viewCache.getAthletenick().setText(model.getAthleteNick());			
			// Only these two sex values get the male icon; any other string gets the female one.
			if(model.getAthleteSex().equals("男")||model.getAthleteSex().equals("Male")){
				viewCache.getSex().setBackgroundResource(R.drawable.male);
			}
			else{
				viewCache.getSex().setBackgroundResource(R.drawable.female);
			}
			if(KCSportsApplication.map_sportVIPs.containsKey(model.getAthleteVip())){
				viewCache.getVIP().setVisibility(View.VISIBLE);
			    viewCache.getVIP().setText(KCSportsApplication.map_sportVIPs.get(model.getAthleteVip()).getVIPName());
			}
			else{
				viewCache.getVIP().setVisibility(View.GONE);
			    viewCache.getVIP().setText("");
			}
			if(KCSportsApplication.map_sportRoles.containsKey(model.getAthleteRole())){
				viewCache.getTeamLeader().setText(KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleName());
				// The avatar background is looked up by resource name built from "round_" and the
				// role's css value, falling back to "round_athlete" for roles missing from the
				// map.
				viewCache.getImgIcon().setBackgroundResource(mContext.getResources().getIdentifier("round_" + KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleCss(), "drawable", "com.dratanix.sports"));
			}
			else{
				viewCache.getTeamLeader().setText("");
				viewCache.getImgIcon().setBackgroundResource(mContext.getResources().getIdentifier("round_athlete", "drawable", "com.dratanix.sports"));
			}
			if(KCSportsApplication.map_sportLevels.containsKey(model.getAthleteLevel())){
			    viewCache.getLevel().setText(KCSportsApplication.map_sportLevels.get(model.getAthleteLevel()).getLevelName());
			}
			else{
			    // Levels missing from the global level map are shown as "Lv1".
			    viewCache.getLevel().setText("Lv1");
			}
			// Detaching the old listener before setChecked stops a recycled checkbox from writing
			// this row's state into the entity of the row it previously showed.
			viewCache.getIsCheck().setOnCheckedChangeListener(null);
			viewCache.getIsCheck().setChecked(model.getIsChecked());
			viewCache.getIsCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    		@Override
	    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    			model.setIsChecked(isChecked);
				}
			});

			// A null or empty last sport date shows a fixed placeholder; otherwise date, category
			// and distance are joined with spaces.
			if(model.getLastSportDate() == null || model.getLastSportDate().equals("")){
				viewCache.getSportHistory().setText("这家伙还没有去锻炼");
			}
			else{
				viewCache.getSportHistory().setText(model.getLastSportDate()+" "+model.getLastCat() +" "+ model.getLastSportDistance() + " 公里");
			}

			// The photo loads into the same ImageView whose background was set above, using the
			// circle-cropping options and the fade-in listener.
			ImageLoader.getInstance().displayImage(model.getAthleteImage(), viewCache.getImgIcon(), options,animateFirstListener);
			viewCache.getImgIcon().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Tapping an avatar opens that athlete's profile through the main activity,
					// except for the logged-in user's own entry.
					if(KCSportsApplication.currentUserInfo!=null && !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName())){
						KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getAthleteName(), false);
					}
				}
			});
			return vi;
		}
	    
	    /**
	     * Looks up each child view once on first request and keeps it, so later getView calls on a
	     * recycled row skip findViewById.
	     */
	    private class myFriendCacheWrapper{
	    	private ImageView imgIcon;
			private RelativeLayout rtFriend;
			private TextView lblAthletenick;
			private TextView lblSex;
			private TextView lblTeamLeader;
			private TextView lblVIP;
			private TextView lblLevel;
			private CheckBox chkIsCheck;
			private TextView lblSportHistory;
			private View baseView=null;
			
			public myFriendCacheWrapper(View view){
				baseView=view;
			}
			
	    	public ImageView getImgIcon(){
	    		if(imgIcon==null){
	    			imgIcon=(ImageView)baseView.findViewById(R.id.imgIcon_story);
	    		}
	    		return imgIcon;
	    	}
	    	
	    	public RelativeLayout getFriendRow(){
	    		if(rtFriend==null){
	    			rtFriend=(RelativeLayout)baseView.findViewById(R.id.rtFriend_story);
	    		}
	    		return rtFriend;
	    	}
	    	
	    	public TextView getAthletenick(){
	    		if(lblAthletenick==null){
	    			lblAthletenick=(TextView)baseView.findViewById(R.id.lblAthletenick_story);
	    		}
	    		return lblAthletenick;
	    	}
	    	
	    	public TextView getSex(){
	    		if(lblSex==null){
	    			lblSex=(TextView)baseView.findViewById(R.id.lblSex_story);
	    		}
	    		return lblSex;
	    	}
	    	
	    	public TextView getLevel(){
	    		if(lblLevel==null){
	    			lblLevel=(TextView)baseView.findViewById(R.id.lblLevel_story);
	    		}
	    		return lblLevel;
	    	}
	    	
	    	public TextView getTeamLeader(){
	    		if(lblTeamLeader==null){
	    			lblTeamLeader=(TextView)baseView.findViewById(R.id.lblTeamLeader_story);
	    		}
	    		return lblTeamLeader;
	    	}
	    	
	    	public TextView getVIP(){
	    		if(lblVIP==null){
	    			lblVIP=(TextView)baseView.findViewById(R.id.lblVIP_story);
	    		}
	    		return lblVIP;
	    	}
	    	
	    	public CheckBox getIsCheck(){
	    		if(chkIsCheck==null){
	    			chkIsCheck=(CheckBox)baseView.findViewById(R.id.chkCheck_story);
	    		}
	    		return chkIsCheck;
	    	}
	    	
	    	public TextView getSportHistory(){
	    		if(lblSportHistory==null){
	    			lblSportHistory=(TextView)baseView.findViewById(R.id.lblSportHistory);
	    		}
	    		return lblSportHistory;
	    	}
	    }
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Shared by every listener instance in the process and synchronized, because image
		 * callbacks can come from several loads; a URI fades in only the first time it completes.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the freshly loaded bitmap in over 500 milliseconds; later loads of the
					// same URI appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
