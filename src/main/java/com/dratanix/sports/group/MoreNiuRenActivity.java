/*
 * Shows a list of recommended athletes loaded through service.loadNiuRen and filtered by the
 * search box. init reads the optional searchKey and type extras, shows the shared progress dialog
 * and submits run to the executor; the search button does the same when the box is not blank. run
 * takes the search box text and fetches only for a logged-in user, then posts 2001 or -2001 to
 * MyHandler. MyHandler dismisses the dialog and fills the list.
 */
package com.dratanix.sports.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.adapter.FriendsAdapter;
import com.dratanix.sports.entity.AthleteEntity;

import java.lang.ref.WeakReference;
import java.util.List;

public class MoreNiuRenActivity extends BaseNormalActivity implements Runnable{
    
	private MoreNiuRenActivity mCtx;

	private EditText txtSearch;
	private String searchKey="";//搜索关键字
	private List<AthleteEntity> listData;
	private ListView lst_niuren;
	private FriendsAdapter adapter;
	//附近牛人
	private String type;

	/**
	 * Static, so each onCreate replaces it; it is created on the UI thread, so its messages are
	 * handled there.
	 */
	private static MyHandler ttsHandler;

	/**
     * 
     * @Title: onCreate
     * @Description: 第一次创建，用来主要建立UI
     * @param savedInstanceState 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.group_friend_find_activity);
    	mContext = this;
		mCtx = this;
		ttsHandler = new MyHandler(this);
		adapter = new FriendsAdapter(mContext, "MoreNiuRenActivity"); 
		init();
    }
    
	private void init() {
        // 初始控制按钮
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("牛人推荐");
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		lst_niuren = (ListView) findViewById(R.id.lst_niuren);
		//Intent传值
		Intent intent = getIntent();
		if (intent != null) {
			//搜索关键字
			searchKey = (intent.getStringExtra("searchKey") != null ? intent.getStringExtra("searchKey") : "");
			// Pre-filling the box matters because run searches with the box's text, not with
			// searchKey.
			txtSearch.setText(searchKey);
			//附近牛人
			type = (intent.getStringExtra("type") != null ? intent.getStringExtra("type") : "");
			if (type.equals("nearby")) {
				mTitle.setText("附近牛人");
			}
		}

		ImageView bntSearch = (ImageView) findViewById(R.id.bntSearch);
		bntSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 收起键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);

				// A blank or whitespace-only box starts no search.
				if (txtSearch.getText().toString().trim().length() != 0) {
					dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
					dialog.setCancelable(true);
					executorService.submit(mCtx);
				}
			}
		});
		 
		// The first load starts right away, even when the box is empty.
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
    
    /**
	 * 
	 * 方 法 名：backClick(回退)
	 * @param v
	 */
	public void backClick(View v) {
		finish();
	}
	
	/**
     * 处理一些按键情况
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		if (event != null) {
			// Only the first press of back finishes the activity; a held key (repeat count above
			// 0) and all other keys go to super, and a null event returns false.
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: // 返回键关闭页面
					finish();
					return true;
				}
			}
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	@Override
	public void run() {
		try {
			// A guest gets -2001 and no fetch, so the list stays empty.
			if(KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()){

				listData = service.loadNiuRen(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), KCSportsApplication.currentUserInfo.getUserid(),1,"","",txtSearch.getText().toString().trim(),"loadNiuRen");

				Message msg =  ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			}else{
				Message msg =  ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}
		}catch(Exception e){
			Message msg =  ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * 异步数据状态回调
	 * @说明 此Handle改为静态内嵌类，并设置弱引应用，以避免内存泄露的发生。
	 */
	private static class MyHandler extends Handler {
		WeakReference<MoreNiuRenActivity> mActivity;
		MyHandler(MoreNiuRenActivity activity) {
			mActivity =new WeakReference<MoreNiuRenActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			MoreNiuRenActivity theActivity = mActivity.get();
			// The dialog is dismissed before the reference check, so it closes even if the
			// activity is gone.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
				case 2001://服务加载成功
					// A null listData leaves the list as it was.
					if(theActivity != null && theActivity.listData != null){
						theActivity.adapter.setList(theActivity.listData);
						theActivity.lst_niuren.setAdapter(theActivity.adapter);
					}
					break;
				case -2001:
					KCSportsApplication.myToast("异常", 0);
					break;
			}
		}
	}
}
