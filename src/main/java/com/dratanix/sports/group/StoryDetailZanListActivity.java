/*
 * Shows the users who liked a story. init reads stroyid and zancount from the launching intent,
 * puts the count in the title, shows a loading dialog and submits this Runnable to
 * executorService. run calls service.loadZanList with the logged-in user's credentials and
 * stroyid, then posts 2001, or -2001 when no user is logged in or the call throws. MyHandler
 * dismisses the dialog and either binds listData to the FriendsAdapter or shows an error toast.
 */
package com.dratanix.sports.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.adapter.FriendsAdapter;
import com.dratanix.sports.entity.AthleteEntity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 说说的赞列表页面
 */
public class StoryDetailZanListActivity extends BaseNormalActivity implements Runnable  {
	  private StoryDetailZanListActivity mCtx;
	  private List<AthleteEntity> listData;
	  private ListView lst_storyzanlist;
	  private FriendsAdapter adapter;
	  /**
	   * These defaults apply only when getIntent returns null; with an intent, a missing extra
	   * becomes an empty string instead.
	   */
	  private String stroyid = "";
	  private String zancount = "0";
	  private static MyHandler ttsHandler;
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.group_story_detail_zanlist_activity);
	    mContext = this;
	    mCtx = this;
	    ttsHandler=new MyHandler(this);
	    adapter = new FriendsAdapter(mContext,"StoryDetailZanListActivity");
	    init();    
	  }

	  private void init() {
	    TextView mTitle = (TextView) findViewById(R.id.header_title);
	    mTitle.setText("赞列表");
	    lst_storyzanlist =(ListView)findViewById(R.id.lst_storyzanlist);
	    //取得上级页面传入的stroyid/zancount
	    Intent intent=getIntent();
		if(intent!=null) {
			// A missing zancount yields "", so the title below shows only the suffix text.
			stroyid = intent.getStringExtra("stroyid")==null?"":intent.getStringExtra("stroyid");
			zancount = intent.getStringExtra("zancount")==null?"":intent.getStringExtra("zancount");
			mTitle.setText(zancount+"个赞");
		}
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
	  @Override
	  protected void onDestroy() {
	    super.onDestroy();
	  }
	 
	  public void backClick(View v) {
	    finish();
	  }

	  /**
	   * Only the first press of back (repeat count 0) finishes the screen; other keys and repeats
	   * go to the superclass, and a null event returns false.
	   */
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean res = false;
	    if (event != null) {
	      switch (event.getRepeatCount()) {
	      case 0:
	      switch (keyCode) {
	      case KeyEvent.KEYCODE_BACK:
	    	  res = true;
	    	  finish();
	    	  break;
	      }
	      }
	      if (!res) {
	    	  res = super.onKeyDown(keyCode, event);
	      }
	    }
	    return res;
	  }
	  
	  /**
	   * 异步多线程
	   */
	@Override
	public void run() {
			try{
			 // Without a logged-in user no request is made and -2001 is posted.
			 if(KCSportsApplication.currentUserInfo!=null&&KCSportsApplication.currentUserInfo.isLoginState()){
				 // listData is written here on the executor thread and read by MyHandler on the
				 // main thread after 2001 arrives.
				 listData = service.loadZanList(KCSportsApplication.currentUserInfo.getUsername(),
						 KCSportsApplication.currentUserInfo.getUserpwd(),
						 KCSportsApplication.currentUserInfo.getUserid(),1,stroyid);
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
	 * 静态Handler类
	 */
	private static class MyHandler extends Handler {
		WeakReference<StoryDetailZanListActivity> mActivity;
		
		MyHandler(StoryDetailZanListActivity v){
			mActivity=new WeakReference<StoryDetailZanListActivity>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			StoryDetailZanListActivity theActivity=mActivity.get();
			// dialog is a static inherited field, and it is dismissed before the null check so
			// that it closes even if the activity has been collected.
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
				if (theActivity == null)
					return;
				switch (msg.what) {
				//任务完成
				case 2001:
					//数据绑定
					if(theActivity.listData!=null){
						// A null listData on 2001 leaves the list without an adapter; this screen
						// sets no empty view.
						theActivity.adapter.setList(theActivity.listData);
						theActivity.lst_storyzanlist.setAdapter(theActivity.adapter);
					}
					break;
				case -2001:
					// The same toast covers both a missing login and an exception from
					// loadZanList.
					KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
					break;
				}
			
		}
		
	}
}
