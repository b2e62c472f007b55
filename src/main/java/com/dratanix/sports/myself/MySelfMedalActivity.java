/*
 * Shows a grid of medals for one user, the signed-in user unless the intent names another through
 * "theuser". onCreate builds the shared image options and the adapter, then init sets the title
 * and submits run() to the inherited executorService behind a loading dialog. run() fetches the
 * medals into chengJiuData and posts 2001 or -2001 to mHandler, which dismisses the dialog and
 * binds the adapter on the UI thread. Each cell shows the colored or grey medal image depending on
 * whether the medal is held. Images load through Universal Image Loader and fade in only the first
 * time each URI is shown.
 */
package com.dratanix.sports.myself;

import android.annotation.SuppressLint;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.MedalEntity;
import com.dratanix.sports.entity.UserEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MySelfMedalActivity  extends BaseNormalActivity implements Runnable{
	private static final String TAG = "MySelfChengJiuActivity";
	private MySelfMedalActivity mContext;
	private List<MedalEntity>chengJiuData;
	private MyChengJiuAdapter adapter;
	private GridView lv_listview_medal;
	private boolean isPrepared;
	private String athleteName="";
	
	/**
	 * Static and rebuilt on each onCreate. The adapter reads it for every cell, so it must be
	 * built before any cell is drawn.
	 */
	private static  DisplayImageOptions options;
	/**
	 * One listener shared by all instances, so the fade-in record outlives a single screen.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@SuppressLint("CommitPrefEdits")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog!=null&&dialog.isShowing())
				dialog.dismiss();
			switch (msg.what) {
				case -2001:
					KCSportsApplication.myToast(getText(R.string.opt_error), 0);
					break;
				case 2001:
					// A 2001 with null data shows a failure toast instead of an empty grid.
					if (chengJiuData != null) {
						loadAdapter();
					}else{
						KCSportsApplication.myToast("Login Fail.", 0);
					}
					break;
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_medal_activity);
		mContext = this;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		adapter = new MyChengJiuAdapter(mContext);
		init();
	}
	private void init(){
		TextView mTitle =(TextView)findViewById(R.id.header_title); 
		lv_listview_medal=(GridView)findViewById(R.id.lv_listview_medal);
		athleteName="";
		Intent intent =getIntent();
		if(intent!=null){
			// An empty athleteName means "the current user"; run() fills it in later.
			athleteName=intent.getStringExtra("theuser")!=null?intent.getStringExtra("theuser"):"";
			Log.i("TAG", "theuser"+athleteName);
			String theuserNick=intent.getStringExtra("theuserNick")!=null?intent.getStringExtra("theuserNick"):"";
			Log.i("TAG", "theuserNick:"+theuserNick);
			// With a nickname "X" the title reads "X的奖章"; a missing or empty nickname gives
			// "我的奖章". With no intent at all the title keeps its layout text.
			if(theuserNick!=null&&!theuserNick.equals("")){
				mTitle.setText(theuserNick+"的奖章");
			}else{
				mTitle.setText("我的奖章");
			}
		}
		// The user can cancel this dialog. That matters when run() posts nothing, which happens
		// when no user info is present.
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
		executorService.submit(mContext);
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
	protected void onDestroy()
	{
		super.onDestroy();
	}
    public void backClick(View v){
		finish();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
        return false;
    }
    @Override
	public void run() {
		try{
			UserEntity info = KCSportsApplication.currentUserInfo;
			if (info != null) {
				// For example, with no "theuser" extra the signed-in user's own username is used,
				// so the screen shows their own medals.
				if(athleteName.equals("")){
					athleteName=info.getUsername();
				}
				// Always asks for page 1 with no further paging. A thrown exception goes to the
				// catch and posts -2001.
				chengJiuData = service.loadMyMedals(info.getUsername(), info.getUserpwd(),info.getUserid(),1,athleteName);
				Message msg = mHandler.obtainMessage(2001);
				mHandler.sendMessage(msg);
			}
		}catch(Exception e){
			Message msg = mHandler.obtainMessage(-2001);
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
    private void loadAdapter(){
		if (chengJiuData != null) {
			adapter.setList(chengJiuData);
			lv_listview_medal.setAdapter(adapter);
		}
	}
    public class MyChengJiuAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater = null;
		private List<MedalEntity> mList;
		private static final String TAG = "MyChengJiuAdapter";
		public boolean bShowAll=false;
		public MyChengJiuAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<MedalEntity>();
		}
		public void setList(List<MedalEntity> list) {
			// A null list is ignored and the previous list stays, so getCount never sees null.
			if (list != null) {
				this.mList = list;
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
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MedalEntity model = mList.get(position);
			View vi = convertView;
			ChengJiuViewCacheWrapper viewCache;
			// A recycled row reuses the wrapper stored in its tag, so findViewById runs at most
			// once per view.
			if (vi == null) {
				
				vi = inflater.inflate(R.layout.myself_medal_item, null);
				viewCache = new ChengJiuViewCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (ChengJiuViewCacheWrapper) vi.getTag();
			}
			// Only the value 1 counts as held and shows the colored image with "已获取". Any other
			// value shows the grey image with "未获取".
			if(model.getHasMedal()==1){
				ImageLoader.getInstance().displayImage(model.getMedalImage(), viewCache.getImgChengJiu(), options, animateFirstListener);
				viewCache.getLblMedalName().setText("已获取");
			}else{
				ImageLoader.getInstance().displayImage(model.getMedalImageGrey(), viewCache.getImgChengJiu(), options, animateFirstListener);
				viewCache.getLblMedalName().setText("未获取");
			}
			return vi;
		}
    }
    /**
     * Holds one row's views and looks each one up only on its first request, then reuses the
     * cached reference.
     */
    public class ChengJiuViewCacheWrapper {
		private View baseView;
		private ImageView imgMedal;
		private TextView  lblMedal;
		public ChengJiuViewCacheWrapper(View view) {
			baseView = view;
		}

		public ImageView getImgChengJiu() {
			if (imgMedal == null) {
				imgMedal = (ImageView) baseView.findViewById(R.id.imgMedal);
			}
			return imgMedal;
		}
		public TextView getLblMedalName() {
			if (lblMedal == null) {
				lblMedal = (TextView) baseView.findViewById(R.id.lbl_CatName);
			}
			return lblMedal;
		}
    }
    private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {
		/**
		 * Static and synchronized, and it keeps every URI for the life of the process. For
		 * example, the second display of the same medal URL finds it in the list and skips the
		 * fade.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Only a non-null bitmap seen for the first time fades in, over 500 ms. The
					// URI is then recorded so it never fades again.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
    }
	

}
