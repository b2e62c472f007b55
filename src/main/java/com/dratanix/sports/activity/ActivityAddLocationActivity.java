/*
 * Lets the user pick a place near the device's position and returns it to the activity that
 * launched this screen. On creation it runs a Baidu nearby POI search for a fixed keyword around
 * KCSportsApplication.currentLat/currentLng. The search button runs the same search with the typed
 * keyword instead. Every result reaches poiListener, which dismisses the progress dialog, refills
 * addressData and rebuilds the list adapter. Tapping a row puts the place's name, address, city
 * and coordinates into the launching intent, sets RESULT_OK and finishes.
 */
package com.dratanix.sports.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址信息
 */
public class ActivityAddLocationActivity extends BaseNormalActivity{
	/**
	 * Filled only by poiListener and cleared just before each successful result, so the list shows
	 * the latest search alone. The adapter holds this same list by reference.
	 */
	private List<AddressEntity> addressData;
	private ListView lst_address;
	/**
	 * One instance serves every search; it is created in onCreate and released in onDestroy.
	 */
	private PoiSearch mPoiSearch;
	private AddressAdapter adapter;
	private EditText txtSearch;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.group_story_addlocation_activity);
		// Set before the dialog is shown and before any adapter is built, since both read
		// mContext.
		mContext = this;

		// 初始化搜索模块，注册搜索事件监听  
		mPoiSearch = PoiSearch.newInstance();
		// Registered before the first searchNearby call so that result has a receiver.
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		addressData = new ArrayList<AddressEntity>();
		init();
		
		// Cancelable, so the user can close it with Back if no result comes; otherwise poiListener
		// dismisses it.
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
		
		// Default keyword for the first search, run before the user has typed anything.
		String key = "店铺";
		// A radius of 1000 around the current coordinates, 50 results per page and only page 0, so
		// at most 50 places are ever listed.
		PoiNearbySearchOption pso = new PoiNearbySearchOption()
		.location(new LatLng(KCSportsApplication.currentLat, KCSportsApplication.currentLng))
		.radius(1000).pageCapacity(50).pageNum(0).keyword(key);
		mPoiSearch.searchNearby(pso);


	}

	private void init(){
		((TextView) findViewById(R.id.header_title)).setText("选择动态位置");

		lst_address = (ListView)findViewById(R.id.lst_address);
		txtSearch = (EditText)findViewById(R.id.txtSearch);
		ImageView bntSearch = (ImageView)findViewById(R.id.bntSearch);
		bntSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and shows the toast
				// instead of searching.
				String key = txtSearch.getText().toString().trim();
				if(key.equals("")){
					KCSportsApplication.myToast("请输入关键字查询地址信息.",3000);
				}else{
					// The field is reassigned so that poiListener dismisses the dialog belonging
					// to this search.
					dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
					dialog.setCancelable(true);
					
					PoiNearbySearchOption pso = new PoiNearbySearchOption()
					.location(new LatLng(KCSportsApplication.currentLat, KCSportsApplication.currentLng))
					.radius(1000).pageCapacity(50).pageNum(0).keyword(key);
					mPoiSearch.searchNearby(pso);
				}
			}
		});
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
		// The search object is released before the activity is torn down; no search may be started
		// after this.
		mPoiSearch.destroy();
		super.onDestroy();  
	}  

	public void backClick(View v){
		finish();
	}


	/**
	 * A first Back press finishes without setting a result, so the caller sees RESULT_CANCELED.
	 * Other keys and repeated presses go to super. A null event returns false without calling
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flg = false;
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;

				default:
					break;
				}
			}
			flg = super.onKeyDown(keyCode, event);
		}
		return flg;
	}

	/**
	 * 定义搜索事件监听
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {  
		// The dialog is dismissed first so it closes on every outcome. A null result or
		// RESULT_NOT_FOUND returns early. AMBIGUOUS_KEYWORD and other errors also leave the
		// previous list on screen.
		public void onGetPoiResult(PoiResult result) {  
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result == null  
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {  
				
				return;  
			}  

			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				addressData.clear();

				// Each POI is copied into one AddressEntity; for example, 12 POIs give 12 rows in
				// the same order as the search returned them.
				for (int i = 0; i < result.getAllPoi().size(); i ++) {
					AddressEntity add = new AddressEntity();
					add.setAddress(result.getAllPoi().get(i).address);
					add.setCity(result.getAllPoi().get(i).city);
					add.setName(result.getAllPoi().get(i).name);
					add.setLat(result.getAllPoi().get(i).location.latitude);
					add.setLng(result.getAllPoi().get(i).location.longitude);

					addressData.add(add);
				}

				// A new adapter is built for every result rather than notifying the old one.
				loadAdapter();


			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			}
		}  

		// This activity issues only nearby searches, so detail results are just logged when they
		// arrive.
		public void onGetPoiDetailResult(PoiDetailResult result) {  
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {  
				
			} else {  
				Log.v("获取Place详情页检索结果:", result.getName() + ": " + result.getAddress());
			}  
		}  
	};

	private void loadAdapter(){
		adapter = new AddressAdapter(mContext);
		adapter.setList(addressData);
		lst_address.setAdapter(adapter);
	}

	private class AddressAdapter extends BaseAdapter {

		private static final String TAG = "FriendsAdapter";

		private Context mContext;
		private LayoutInflater inflater;
		private List<AddressEntity> mList;

		public AddressAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<AddressEntity>();
		}

		/**
		 * Keeps a reference to the caller's list, not a copy. A null argument is ignored, leaving
		 * the previous list, which starts out empty.
		 */
		public void setList(List<AddressEntity> list) {
			if (list != null) {
				mList = list;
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
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Final so the row's click listener captures this position's entity.
			final AddressEntity model = mList.get(position);

			View vi = convertView;
			myAddressCacheWrapper viewCache;
			// A new row view is inflated only when there is none to recycle; the holder rides on
			// the view's tag, so reused views skip the lookups.
			if (vi == null) {
				vi = inflater.inflate(R.layout.group_act_address_item, null);
				viewCache = new myAddressCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myAddressCacheWrapper) vi.getTag();
			}
			viewCache.getAddresstName().setText(model.getName());
			viewCache.getAddresstInfo().setText(model.getAddress());
			// The listener is replaced on every call because a recycled row must act on its
			// current entity, not the one it showed before.
			viewCache.getAddressRow().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("AddresstName", model.getName());
					bundle.putString("AddresstInfo", model.getAddress());
					bundle.putString("AddresstCity", model.getCity());
					bundle.putDouble("lat", model.getLat());
					bundle.putDouble("lng", model.getLng());
					// Reuses the launching intent as the result, so the caller gets back its own
					// extras plus the keys AddresstName, AddresstInfo, AddresstCity, lat and lng.
					Intent data = getIntent();
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
					finish();
				}
			});

			return vi;
		}

		/**
		 * Looks up each child view only on first access and caches it for later calls on the same
		 * row.
		 */
		private class myAddressCacheWrapper {
			private View baseView;

			private LinearLayout llAddress;

			private TextView txtAddresstName;

			private TextView txtAddresstInfo;
			
			public myAddressCacheWrapper(View view) {
				baseView = view;
			}

			public LinearLayout getAddressRow() {
				if (llAddress == null) {
					llAddress = (LinearLayout) baseView.findViewById(R.id.llAddress);
				}
				return llAddress;
			}

			public TextView getAddresstName() {
				if (txtAddresstName == null) {
					txtAddresstName = (TextView) baseView.findViewById(R.id.txtAddresstName);
				}
				return txtAddresstName;
			}

			public TextView getAddresstInfo() {
				if (txtAddresstInfo == null) {
					txtAddresstInfo = (TextView) baseView.findViewById(R.id.txtAddresstInfo);
				}
				return txtAddresstInfo;
			}
		}

	}

}
