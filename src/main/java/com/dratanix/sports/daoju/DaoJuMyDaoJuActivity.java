/*
 * Shows the signed-in user's list of items: init shows a progress dialog and hands run to the
 * inherited executorService, which fetches the data off the main thread and reports back through
 * mHandler with code 2001 or -2001. The handler dismisses the dialog and binds MyDaoJuAdapter,
 * whose rows use DaojuMyViewCacheWrapper to reach their child views. A row's use button returns
 * the item id to the caller and closes the screen. Its buy button opens DaoJuBuyActivity with
 * request code 1015, and an OK result from there reruns run to reload the list.
 */
package com.dratanix.sports.daoju;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.DaoJuEntity;
import com.dratanix.sports.entity.DaoJuHeadEntity;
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

public class DaoJuMyDaoJuActivity extends BaseNormalActivity implements Runnable{
	private DaoJuHeadEntity daoJuData;
	/**
	 * Set to this in onCreate and used as both the Context and the Runnable handed to the
	 * executor; onDestroy clears it.
	 */
	private DaoJuMyDaoJuActivity mContext;
	private static final String TAG = "GiftRedemption Fragment";
	private ListView lv_listview_mydaoju;
	private MyDaoJuAdapter adapter;
	/**
	 * Static, so it is shared by every instance; onCreate rebuilds it and onDestroy clears it, and
	 * getView reads it for each row image.
	 */
	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private boolean isPrepared;
	private View emptyView;
	private String activityid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.daoju_mydaoju_activity);
		mContext = this;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		animateFirstListener = new AnimateFirstDisplayListener();
		init();
		
	}

	/**
	 * 初始化函数
	 */
	private void init() {
		((TextView)findViewById(R.id.header_title)).setText("我的配件");
		lv_listview_mydaoju = (ListView) findViewById(R.id.lv_listview_mydaoju);
		
		Intent intent = this.getIntent();
		if (intent !=null){
			// A missing extra becomes "", so run can test activityid without a null check; a
			// non-empty value changes the status sent to the service.
			activityid = intent.getStringExtra("activityid")!=null?intent.getStringExtra("activityid"):"";
		}
		
		// The dialog goes into the static field BaseNormalActivity.dialog so that mHandler can
		// dismiss it once the background load replies.
		BaseNormalActivity.dialog = ProgressDialog.show(mContext, "", mContext.getText(R.string.opt_loading));
		BaseNormalActivity.dialog.setCancelable(true);
		executorService.submit(mContext);
	}



	@SuppressLint("CommitPrefEdits")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (BaseNormalActivity.dialog != null && BaseNormalActivity.dialog.isShowing()) {
				BaseNormalActivity.dialog.dismiss();
			}
			// onDestroy sets the list view to null, so a reply that arrives after the screen is
			// gone is dropped here.
			if (lv_listview_mydaoju == null) {
				return;
			}
			switch (msg.what) {
			// 2001 is sent after a fetch that did not throw; a null result at this point shows a
			// toast instead of binding the list.
			case 2001:
				if (daoJuData != null) {
					loadAdapter();
				} else{
					KCSportsApplication.myToast("Login Fail.", Toast.LENGTH_SHORT);
				}
				lv_listview_mydaoju.setEmptyView(emptyView);
				break;
			// -2001 is sent when the fetch threw.
			case -2001:
				KCSportsApplication.myToast(getText(R.string.opt_error), Toast.LENGTH_SHORT);
				break;
			}
		}

	};
	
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
		// Clears references so an executor task or handler message that is still pending holds
		// less of the destroyed screen.
		mContext = null;
		lv_listview_mydaoju = null;
		daoJuData = null;
		adapter = null;
		options = null;
		animateFirstListener = null;
		emptyView = null;
		activityid = null;
	}

	public void backClick(View v) {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// A null event returns false without reaching super; only the first press of back, with a
		// repeat count of 0, finishes here.
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					this.finish();
					return true;
				}
			}
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void run() {
		try {
			UserEntity info = KCSportsApplication.currentUserInfo;
			if (info!=null)
			{
				String useStatus = "";
				// Chooses the status filter for the query: "" when no activityid extra was given,
				// otherwise the fixed value "kuorong".
				if (activityid != null && !activityid.equals("")){
					useStatus = "kuorong";
				}
				// Blocking network or service call; the result is written to daoJuData here and
				// read on the main thread once message 2001 arrives.
				daoJuData = service.loadMyDaoJus(info.getUsername(), info.getUserpwd(),info.getUserid(), 1,useStatus);
				Message msg = mHandler.obtainMessage(2001);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = mHandler.obtainMessage(-2001);
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	private void loadAdapter() {
		if (null != daoJuData) {
			// Builds a new adapter on each load, so a reload after a purchase replaces the old
			// rows rather than merging with them.
			adapter = new MyDaoJuAdapter(mContext);
			adapter.setList(daoJuData.getMyDaoJus());
			lv_listview_mydaoju.setAdapter(adapter);
		}
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and wrapped as synchronized, so it records every URI that has faded in across all
		 * instances for the life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI fades in over 500 ms; later loads of the
				// same URI, such as a recycled row, appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public class MyDaoJuAdapter extends BaseAdapter {

		/** Tag */
		private static final String TAG = "MusicLocalAdapter";

		public boolean bShowAll = false;

		private Context mContext;

		/** LayoutInflater */
		private LayoutInflater inflater;

		private List<DaoJuEntity> mList;

		public MyDaoJuAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<DaoJuEntity>();
		}

		/**
		 * A null list leaves the current list (empty at first) in place. A non-null list is kept
		 * as the same reference, not copied.
		 */
		public void setList(List<DaoJuEntity> list) {
			if (list != null) {
				mList = list;
			}
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		/**
		 * Returns 0 for every row, so rows are not told apart by id.
		 */
		public long getItemId(int position) {
			return 0;
		}



		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			DaojuMyViewCacheWrapper viewCache;
			final DaoJuEntity model = mList.get(position);

			// A new row view gets a wrapper stored in its tag; a recycled convertView reuses its
			// wrapper, so the child views are only looked up once per row view.
			if (vi == null) {
				vi = inflater.inflate(R.layout.fragment_daoju_my_item, null);
				viewCache = new DaojuMyViewCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (DaojuMyViewCacheWrapper) vi.getTag();
			}
			viewCache.getTitleDaoju_mall().setText(model.getDaoJuTitle());
			// With a VIP value of 10, a normal value of 20 and a quantity of 3, the line reads
			// "数量：3  价值: vip(10) 普通(20)".
			String value = "  价值: vip("+String.valueOf(model.getDaoJuVIPValue())+")"+
			" 普通("+String.valueOf(model.getDaoJuNormalValue())+")";
			viewCache.getQtyDaoju_mall().setText("数量："+String.valueOf(model.getAvaQty())+ value);
			// The use button is shown only for status "saved"; each other branch hides it, which
			// also resets a recycled row that last showed a saved item.
			if (model.getDaoJuStatus().equals("saved")){
				viewCache.getStatusDaoju_mall().setText("状态：有效");
				viewCache.getStatusDaoju_mall().setTextColor(getResources().getColor(R.color.green));
				
				viewCache.getBntUse().setVisibility(View.VISIBLE);
			}else if(model.getDaoJuStatus().equals("used")){
				viewCache.getStatusDaoju_mall().setText("状态：已使用");
				viewCache.getStatusDaoju_mall().setTextColor(getResources().getColor(R.color.blue));
				
				viewCache.getBntUse().setVisibility(View.GONE);
			}else if(model.getDaoJuStatus().equals("expired")){
				viewCache.getStatusDaoju_mall().setText("状态：已过期");
				viewCache.getStatusDaoju_mall().setTextColor(getResources().getColor(R.color.grey));
				
				viewCache.getBntUse().setVisibility(View.GONE);
			}else if(model.getDaoJuStatus().equals("voided")){
				viewCache.getStatusDaoju_mall().setText("状态：已作废");
				viewCache.getStatusDaoju_mall().setTextColor(getResources().getColor(R.color.grey));
				
				viewCache.getBntUse().setVisibility(View.GONE);
			}else if(model.getDaoJuStatus().equals("notstart")){
				viewCache.getStatusDaoju_mall().setText("状态：未开始");
				viewCache.getStatusDaoju_mall().setTextColor(getResources().getColor(R.color.red));
				
				viewCache.getBntUse().setVisibility(View.GONE);
			}else{
				viewCache.getStatusDaoju_mall().setText("状态：未知");
				
				viewCache.getBntUse().setVisibility(View.GONE);
			}
			// Keeps the first ten characters of the start and end date strings.
			viewCache.getDateDaoju_mall().setText("有效期："+model.getDaoJuStartDate().subSequence(0, 10)+" ~ "+model.getDaoJuEndDate().subSequence(0, 10));
			viewCache.getBuyDateDaoju_mall().setText("购买日期："+model.getDaoJuCreateDate());
			// The using date shows as empty when it is null or the literal text "null".
			viewCache.getUseDateDaoju_mall().setText("使用日期："+((model.getDaoJuUsingDate()==null || model.getDaoJuUsingDate().equals("null"))? "":model.getDaoJuUsingDate()));
			
			
			ImageLoader.getInstance().displayImage(model.getDaoJuImage(), viewCache.getImgDaoju_mall(), options, animateFirstListener);
			// Listeners are set again on each bind so that a recycled row acts on the entity now
			// at its position, not the one it first showed.
			viewCache.getBntUse().setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					Bundle extras = new Bundle();
					extras.putString("daojuid", String.valueOf(model.getDaoJuId()));

					// Returns the Intent that started this screen with "daojuid" added, so the
					// caller gets back its own extras plus the chosen id.
					Intent result = DaoJuMyDaoJuActivity.this.getIntent();
					result.putExtras(extras);
					
					DaoJuMyDaoJuActivity.this.setResult(Activity.RESULT_OK,result);
					DaoJuMyDaoJuActivity.this.finish();
				}
			});
			
			viewCache.getBntBuy().setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {					
					Intent intent = new Intent(mContext, DaoJuBuyActivity.class);
					intent.putExtra("daojuid", String.valueOf(model.getDaoJuId()));
					intent.putExtra("daojuprice", String.valueOf(model.getDaoJuPrice()));
					
					// Request code 1015 is matched in onActivityResult to trigger a reload.
					startActivityForResult(intent, 1015);
				}
			});
			
			return vi;
		}
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for 1015 reruns run; the list is replaced when message 2001 arrives,
		// and no progress dialog is shown this time.
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 1015:
				executorService.submit(mContext);
				break;
			}
		}
	}
	
	/**
	 * Holds one row view and looks up each child by id on first request, caching it for later
	 * binds of that row.
	 */
	public class DaojuMyViewCacheWrapper {
		private View baseView;
		private TextView lblTitleDaoju_mall;
		private TextView lblQtyDaoju_my;
		private TextView lblStatusDaoju_my;
		private TextView lblDateDaoju_my;
		private TextView lblBuyDateDaoju_my;
		private TextView lblUseDateDaoju_my;
		private Button bntUse;
		private Button bntBuy;
		private ImageView imgDaoju_mall;
		private RelativeLayout llDaoju_mall;

		public DaojuMyViewCacheWrapper(View view) {
			this.baseView = view;
		}

		public TextView getTitleDaoju_mall() {
			if (lblTitleDaoju_mall == null) {
				lblTitleDaoju_mall = (TextView) baseView.findViewById(R.id.lblTitleDaoju_my);
			}
			return lblTitleDaoju_mall;
		}
		
		public TextView getQtyDaoju_mall() {
			if (lblQtyDaoju_my == null) {
				lblQtyDaoju_my = (TextView) baseView.findViewById(R.id.lblQtyDaoju_my);
			}
			return lblQtyDaoju_my;
		}
		
		public TextView getStatusDaoju_mall() {
			if (lblStatusDaoju_my == null) {
				lblStatusDaoju_my = (TextView) baseView.findViewById(R.id.lblStatusDaoju_my);
			}
			return lblStatusDaoju_my;
		}
		
		public TextView getDateDaoju_mall() {
			if (lblDateDaoju_my == null) {
				lblDateDaoju_my = (TextView) baseView.findViewById(R.id.lblDateDaoju_my);
			}
			return lblDateDaoju_my;
		}
		
		public TextView getBuyDateDaoju_mall() {
			if (lblBuyDateDaoju_my == null) {
				lblBuyDateDaoju_my = (TextView) baseView.findViewById(R.id.lblBuyDateDaoju_my);
			}
			return lblBuyDateDaoju_my;
		}
		
		public TextView getUseDateDaoju_mall() {
			if (lblUseDateDaoju_my == null) {
				lblUseDateDaoju_my = (TextView) baseView.findViewById(R.id.lblUseDateDaoju_my);
			}
			return lblUseDateDaoju_my;
		}
		
		public Button getBntUse() {
			if (bntUse == null) {
				bntUse = (Button) baseView.findViewById(R.id.bntUse);
			}
			return bntUse;
		}
		
		public Button getBntBuy() {
			if (bntBuy == null) {
				bntBuy = (Button) baseView.findViewById(R.id.bntBuy);
			}
			return bntBuy;
		}
		
		public ImageView getImgDaoju_mall() {
			if (imgDaoju_mall == null) {
				imgDaoju_mall = (ImageView) baseView.findViewById(R.id.imgDaoju_my);
			}
			return imgDaoju_mall;
		}
		
		public RelativeLayout getDaoju_mallRow() {
			if (llDaoju_mall == null) {
				llDaoju_mall = (RelativeLayout) baseView.findViewById(R.id.llDaoju_my);
			}
			return llDaoju_mall;
		}

	}
}
