/*
 * Lets the user tick sport categories and returns the ticked ones to the caller. On start it shows
 * a progress dialog and submits itself to executorService. run loads the category list into
 * listData and posts 2001 or -2001 to MyHandler, which dismisses the dialog and binds the list.
 * Each row's checkbox writes its state into its ActivityCatEntity. The confirm button reads those
 * flags, builds comma-joined names and ids, returns them as catList and catListIds, and finishes.
 */
package com.dratanix.sports.messager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityCatEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessagerSelectSportCatsActivity extends BaseNormalActivity implements Runnable{
	private List<ActivityCatEntity> listData;
	private ListView lst_selectsportCat;
	private View emptyView;
	private SelectCatAdapter adapter;
	/**
	 * Static so MyHandler and run share it; onDestroy sets it to null.
	 */
	private static MyHandler ttsHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messager_selectcat_selection_activity);
		mContext=this;
		adapter=new SelectCatAdapter(mContext);
		ttsHandler=new MyHandler(this);
		init();
	}

	private void init(){
		((TextView)findViewById(R.id.header_title)).setText("选择类别");
		Button header_right=(Button)findViewById(R.id.header_right);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText("确定");
		
		header_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sCatListIds="";
				String sCatList="";
				// The null check in the loop condition lets confirm work before loading finishes,
				// and then it returns two empty strings.
				for(int i=0; listData!=null && i<listData.size();i++){
					if(listData.get(i).getIsCheck()){
						sCatListIds+=listData.get(i).getCatId()+",";
						sCatList+=listData.get(i).getCatName()+",";
					}
				}
				
				// Drops the trailing comma added after each item. Example: ticked ids 3 and 7
				// build "3,7," and become "3,7"; with nothing ticked both strings stay empty.
				if(!sCatListIds.equals("")){
					sCatListIds=sCatListIds.substring(0, sCatListIds.length()-1);
				}
				if(!sCatList.equals("")){
					sCatList=sCatList.substring(0, sCatList.length()-1);
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("catList", sCatList);
				bundle.putString("catListIds", sCatListIds);
				// The launching intent carries the result, so it keeps whatever extras it came
				// with plus these two.
				Intent mIntent = getIntent();
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();

			}
		});
		lst_selectsportCat=(ListView)findViewById(R.id.lst_selectsportCat);
		emptyView = findViewById(R.id.emptyview);
		// Cancelable so the user can close it while loading; MyHandler dismisses it on either
		// outcome.
		dialog= ProgressDialog.show(mContext, "",getText(R.string.opt_loading));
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

	/**
	 * Setting lst_selectsportCat to null makes MyHandler drop any message that arrives after
	 * destroy.
	 */
	@Override
	protected void onDestroy(){	
		super.onDestroy();
		if(listData!=null){
			listData.clear();
		}
		listData = null;
		
		lst_selectsportCat=null;
		adapter=null;
		ttsHandler=null;
	}

	public void backClick(View v){
		finish();
	}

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
	
	public void run() {
		try{
			if(KCSportsApplication.currentUserInfo!=null&&KCSportsApplication.currentUserInfo.isLoginState()){
				// Assigned on the worker thread; the adapter sees the list only when MyHandler
				// handles 2001.
				listData=service.getSportCatList(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), KCSportsApplication.currentUserInfo.getUserid(), 1);
				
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
	 * mList starts empty and setList ignores null, so getCount is 0 until data arrives. The
	 * adapter works on listData's own entities, which is how the checks reach the confirm button.
	 */
	private class SelectCatAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context mContext;
		private List<ActivityCatEntity> mList;
		private static final String TAG = "StoryFriendsAdapter";

		public SelectCatAdapter (Context context){
				mContext=context;
				inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mList=new ArrayList<ActivityCatEntity>();
		}

		public void setList(List<ActivityCatEntity> list){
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

		public long getItemId(int position) {
				// Every row reports id 0; nothing here looks rows up by id.
				return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ActivityCatEntity model=mList.get(position);
				myActivityCacheWrapper viewCache;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.messager_selectcat_selection_item, null);
					viewCache = new myActivityCacheWrapper(convertView);
					convertView.setTag(viewCache);
				}else{
					viewCache=(myActivityCacheWrapper)convertView.getTag();
				}
				viewCache.getSportCatTitle().setText(model.getCatName());
				// Removed before setChecked because a recycled checkbox still carries the listener
				// of its previous row, and setChecked would otherwise write this row's state onto
				// that other entity.
				viewCache.getSportCatCheck().setOnCheckedChangeListener(null);
				viewCache.getSportCatCheck().setChecked(model.getIsCheck());
				// Captures this row's model, so a toggle writes back into the entity that confirm
				// reads.
				viewCache.getSportCatCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						model.setIsCheck(isChecked);
					}
				});
				viewCache.getSelectRow().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});

			return convertView;
		}
		
		/**
		 * Caches a row's title, checkbox and row layout, each looked up on first use.
		 */
		private class myActivityCacheWrapper{
			private TextView lblSportCatTitle;
			private CheckBox chkCheck_cat;
			private RelativeLayout rlSportCatRow;
			private View baseView;

			public myActivityCacheWrapper(View view){
				baseView=view;
			}

			public RelativeLayout getSelectRow(){
				if(rlSportCatRow==null){
					rlSportCatRow=(RelativeLayout)baseView.findViewById(R.id.rlSportCatRow);
				}
				return rlSportCatRow;
		 	}
			
			public TextView getSportCatTitle(){
				if(lblSportCatTitle==null){
					lblSportCatTitle=(TextView)baseView.findViewById(R.id.lblSportCatTitle);
				}
				return lblSportCatTitle;
		 	}
	
			public CheckBox getSportCatCheck(){
				if(chkCheck_cat==null){
					chkCheck_cat=(CheckBox)baseView.findViewById(R.id.chkCheck_cat);
				}
				return chkCheck_cat;
		 	}
		}
	}
	
	/**
	 * Holds the activity weakly; it runs on the main thread, where touching the list and the
	 * dialog is allowed.
	 */
	private static class MyHandler extends Handler {
	    
		WeakReference<MessagerSelectSportCatsActivity> mActivity;
	    
	    MyHandler(MessagerSelectSportCatsActivity activity) {
	        mActivity = new WeakReference<MessagerSelectSportCatsActivity>(activity);
	    }
	
	    public void handleMessage(Message msg) {
	    	MessagerSelectSportCatsActivity theActivity = mActivity.get();
	            // Dismissed first so the dialog closes even when the activity is gone.
	            if(dialog!=null&&dialog.isShowing()){
	            	dialog.dismiss();
	            }
	            // lst_selectsportCat is null after onDestroy, so this also drops messages for a
	            // destroyed activity that has not yet been collected.
	            if(theActivity==null||theActivity.lst_selectsportCat==null){
	            	return;
	            }
            
            switch(msg.what){
            case -2001:
            	KCSportsApplication.myToast("异常", 0);
			break;
            case 2001:
            	// A null list leaves no adapter set; the empty view set below then shows instead
            	// of the list.
            	if(theActivity.listData!=null){
					theActivity.adapter.setList(theActivity.listData);
					theActivity.lst_selectsportCat.setAdapter(theActivity.adapter);
	         	}
				break;
			default:
				break;
            }
            
            // Set after every message, so errors and empty results both show emptyView; a ListView
            // shows it when its adapter is missing or has no rows.
            theActivity.lst_selectsportCat.setEmptyView(theActivity.emptyView);
	     }
	};

}
