/*
 * Shows the signed-in user's subscriptions as a grid of subscribed athletes, under a header that
 * shows the subscribed categories and opens two pickers. Loading runs as a Runnable on the
 * inherited executorService. It stores the result in subscriptionData and posts 2001 or -2001 to
 * the static ttsHandler, which fills the grid on the main thread. Picker results come back through
 * onActivityResult, which starts a KCSportsApplication.SubscriptionUpdate thread and gives it
 * ttsHandler. Message 2012 with the flag "athletes" then shows a progress dialog and reruns the
 * load, so the grid shows the newly chosen athletes.
 */
package com.dratanix.sports.messager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.SubscriptionDetailEntity;
import com.dratanix.sports.group.StoryAddPrivacyFriendsActivity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.view.GridViewWithHeaderAndFooter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements Runnable so the activity itself can be submitted to executorService as the loading
 * task; run executes off the main thread and leaves all view work to MyHandler.
 */
public class MessagerSelectCatActivity extends BaseNormalActivity implements Runnable{

	private RelativeLayout rt_cats;
	private RelativeLayout rt_trainner;
	private GridViewWithHeaderAndFooter grid_subscription;
	private TextView lbl_cats;
	/**
	 * Selections returned by the two pickers, as display names and their ids; each new picker
	 * result replaces the previous values.
	 */
	private String sCatListIds="";
	private String sCatList="";
	private String sAthleteListIds="";
	private String sAthleteList="";

	/**
	 * Written by run on the worker thread and read only by MyHandler after message 2001, so the
	 * grid is filled only once loading has finished.
	 */
	private SubscriptionDetailEntity subscriptionData;
	private View headerView;
	private MessagerSelectCatActivity mCtx;
	private SubscriptionAdapter adapter;
	
	/**
	 * Static so the static MyHandler, the adapter and the worker thread can reach them without
	 * holding the activity; each onCreate replaces the handler and the image options, so the
	 * newest instance wins.
	 */
	private static MyHandler ttsHandler;
	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messager_selectcat_activity);
		mContext=this;	
		mCtx=this;	
		// The circle displayer rounds each avatar, and the memory and disk caches let recycled
		// grid cells show an image again without loading it from its URI.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.considerExifParams(true)
				.build();	
		ttsHandler=new MyHandler(this);
		adapter=new SubscriptionAdapter(this);
		init();
	}

	private void init(){
		
		((TextView)findViewById(R.id.header_title)).setText("订阅分类/专栏");

		grid_subscription=(GridViewWithHeaderAndFooter)findViewById(R.id.grid_subscription);
		// The header holds the category picker row, the athlete picker row and the category label,
		// and becomes the grid's header view below.
		headerView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.messager_selectcat_header, null);
		rt_cats=(RelativeLayout)headerView.findViewById(R.id.rt_cats);
		rt_cats.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(MessagerSelectCatActivity.this, MessagerSelectSportCatsActivity.class);
					// Request code 1012 is matched in onActivityResult, which reads catList and
					// catListIds from the returned extras.
					startActivityForResult(intent, 1012);
				}
			});
		rt_trainner=(RelativeLayout)headerView.findViewById(R.id.rt_trainner);
		rt_trainner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(mContext, StoryAddPrivacyFriendsActivity.class );
					// The "subscription" returnType selects this use of the shared picker; its
					// 1006 result is read as friendList and friendListIds.
					intent.putExtra("returnType", "subscription");
					startActivityForResult(intent, 1006);
				}
			});
		
		lbl_cats=(TextView)headerView.findViewById(R.id.lbl_cats);
	
		grid_subscription.addHeaderView(headerView);

		// First load; no progress dialog is shown here, unlike the reload after an athlete update.
		executorService.submit(mCtx);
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
	protected void onDestroy(){	
		super.onDestroy();
	}

	public void backClick(View v){
		finish();
	}

	/**
	 * Back on its first press (repeat count 0) just finishes; held-down repeats and other keys get
	 * the default handling, and a null event is reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event!=null){
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					
					finish();
					 
					 return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		}else{
			return false;
		}
	}
	
	/**
	 * Any exception from the service, and a logged-out user, both end in -2001, so the handler
	 * still dismisses the dialog and reports the failure.
	 */
	public void run() {
		try{
			if(KCSportsApplication.currentUserInfo!=null&&KCSportsApplication.currentUserInfo.isLoginState()){
				subscriptionData=service.loadMySubscriptionSelections(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), KCSportsApplication.currentUserInfo.getUserid(), 1);
				Message msg = ttsHandler.obtainMessage(2001); 
				ttsHandler.sendMessage(msg);
			}else{
				Message msg = ttsHandler.obtainMessage(-2001); 
				ttsHandler.sendMessage(msg);
			}

		}catch(Exception e){
			Message msg = ttsHandler.obtainMessage(-2001); 
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	   
	}
	
	/**
	 * Holds the activity through a weak reference so queued messages do not keep a finished
	 * activity alive; it reaches the progress dialog through the static dialog field.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MessagerSelectCatActivity> mActivity;
		
		MyHandler(MessagerSelectCatActivity activity) {
			mActivity = new WeakReference<MessagerSelectCatActivity>(activity);
		}

		public void handleMessage(Message msg) {
			MessagerSelectCatActivity theActivity = mActivity.get();
			
            // Dismissed before the null check so a reload dialog is closed even when the activity
            // is already gone.
            if(dialog!=null&&dialog.isShowing()){
              	dialog.dismiss();
            } 
            if(theActivity==null){
            	return;
            }
  			switch(msg.what){
				case -2001:
					KCSportsApplication.myToast("数据获取异常", 0);
					break;
				case 2001:
                	// With a null result the grid keeps its previous adapter and rows, and only a
                	// toast is shown.
                	if(theActivity.subscriptionData!=null){	
    					theActivity.adapter.setList(theActivity.subscriptionData.getSubscriptionAthletes());
    					// Called again on every reload, rebinding the grid to the same adapter
    					// with the new list.
    					theActivity.grid_subscription.setAdapter(theActivity.adapter);
    					
    					
    					// A null or empty category string falls back to a prompt text instead of
    					// leaving the label blank.
    					if(theActivity.subscriptionData.getSubscribedCats()!=null&&!theActivity.subscriptionData.getSubscribedCats().equals("")){
    						theActivity.lbl_cats.setText(theActivity.subscriptionData.getSubscribedCats());
    					}else{
    						theActivity.lbl_cats.setText("暂时还没有订阅分类，订阅一个吧。");
    					}
                		
	         		}else{
	            		KCSportsApplication.myToast("没有数据获取.", 0);
	        		}
                	
                	
					break;
				// obj is the String flag matching the type given to SubscriptionUpdate. The "cats"
				// flag only confirms, because onActivityResult already set the label. The
				// "athletes" flag reloads, because the grid shows athletes as loaded from the
				// server.
				case 2012://订阅项目的返回值
					String msgFlag=(String)msg.obj;
					if(msgFlag.equals("cats")){
						KCSportsApplication.myToast("订阅类别成功.", 0);
					}else if(msgFlag.equals("athletes")){
	                	dialog= ProgressDialog.show(theActivity.mContext, "",theActivity.mContext.getText(R.string.opt_loading));
	    				dialog.setCancelable(true);

                		// Reruns run on the same activity, which posts 2001 again and so dismisses
                		// the dialog shown just above.
                		theActivity.executorService.submit(theActivity.mCtx);
					}
					break;
				default:
					break;
            }


		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 1006://选择订阅的运动员
			Bundle bundle;
			switch (resultCode) {
			case RESULT_OK:
				bundle = data.getExtras();
				if(bundle!=null){
					bundle.getString("returnType");
					sAthleteList=bundle.getString("friendList");//名单
					sAthleteListIds=bundle.getString("friendListIds");//名单
					
					// Only the ids are sent; the grid is refreshed later by the reload that
					// message 2012 triggers.
					KCSportsApplication.SubscriptionUpdate myThread=new KCSportsApplication.SubscriptionUpdate(sAthleteListIds, "athletes", ttsHandler);
					myThread.start();

				}
				break;
			case RESULT_CANCELED:
				break;
			}
			break;
		case 1012://选择运动类别
			switch (resultCode) {
			case RESULT_OK:
				bundle = data.getExtras();
				if(bundle!=null){
					sCatList=bundle.getString("catList");//列表
					sCatListIds=bundle.getString("catListIds");//id
					// The label shows the chosen names right away, before the update thread
					// reports back.
					lbl_cats.setText(sCatList);
					Log.e("", sCatListIds);
					KCSportsApplication.SubscriptionUpdate myThread=new KCSportsApplication.SubscriptionUpdate(sCatListIds, "cats", ttsHandler);
					myThread.start();
				}
				break;
			case RESULT_CANCELED:
				break;
			}
			break;
		}
	}	
	
	/**
	 * myDatas stays null until setList; the grid gets this adapter only after that, in MyHandler.
	 */
	private final class SubscriptionAdapter extends BaseAdapter {

        private Context contex;
        private List<AthleteEntity> myDatas;

        public SubscriptionAdapter(Context context) {
        	contex = context;
        }

        public void setList(List<AthleteEntity> list){
        	this.myDatas=list;
        }

        public int getCount() {
            return myDatas.size();
        }

        public Object getItem(int position) {
            return myDatas.get(position);
        }

        /**
         * The position doubles as the id, so ids change whenever the list is replaced.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView together with its SubscriptionViewWrapper tag; new rows are inflated
         * with a null parent.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	View vi = convertView;
        	AthleteEntity model=(AthleteEntity)getItem(position);
        	SubscriptionViewWrapper viewCache;
			if (vi == null) {
	            vi = LayoutInflater.from(contex).inflate(R.layout.messager_selectcat_item, null);
	            viewCache = new SubscriptionViewWrapper(vi);
	            vi.setTag(viewCache);
			}else{
				viewCache=(SubscriptionViewWrapper)vi.getTag();
			}     

			viewCache.getLblAthletenick().setText(model.getAthleteNick());
			
			// Loads asynchronously; options supplies the stub, empty and error drawables, and the
			// listener fades each URI in only the first time it appears.
			ImageLoader.getInstance().displayImage(model.getAthleteImage(), viewCache.getImgIcon(),options, animateFirstListener);
			
            return vi;
        }
	}
	
	/**
	 * Looks each child view up on first access and caches it, so recycled rows skip findViewById.
	 */
	private class SubscriptionViewWrapper {
		
		private View base;

		private TextView lblAthletenick;
		private ImageView imgIcon;

		public SubscriptionViewWrapper(View base) {
			this.base = base;
		}

		public ImageView getImgIcon() {
			if (imgIcon == null) {
				imgIcon = (ImageView) base.findViewById(R.id.imgIcon);
			}
			return imgIcon;
		}

		public TextView getLblAthletenick() {
			if (lblAthletenick == null) {
				lblAthletenick = (TextView) base.findViewById(R.id.lblAthletenick);
			}
			return lblAthletenick;
		}



	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * A synchronized list shared by all instances that keeps every URI faded so far for the
		 * life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: URI A shown in two cells fades in the first; the second finds A already
				// listed and appears without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}	
}
