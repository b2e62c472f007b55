/*
 * Lets the user pick a place near the stored current position for a story post and returns it as
 * the activity result. onCreate starts a nearby POI search with a default keyword, and the search
 * button repeats it with the typed text. Both searches go through one PoiSearch whose listener
 * dismisses the shared progress dialog, refills addressData with a leading placeholder row, and
 * binds a new adapter. Tapping a row puts the name, address and coordinates into the launching
 * intent, sets RESULT_OK and finishes.
 */
package com.dratanix.sports.group;

import android.app.Activity;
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
 * 选择动态添加在那里
 *
 */

public class StoryAddLocationActivity extends BaseNormalActivity {

	private ListView lst_address;
	private EditText txtSearch;

	private PoiSearch mPoiSearch;

	private AddressAdapter adapter;
	/**
	 * Single list reused by every search: cleared and refilled on each successful result, and
	 * handed to the adapter by reference rather than copied.
	 */
	private List<AddressEntity> addressData;// 本地维护一份数据源

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_story_addlocation_activity);
		mContext = this;
		mPoiSearch = PoiSearch.newInstance();
		// poiListener is a field initializer, so it is already assigned when onCreate runs;
		// results reach this activity only through it.
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		addressData = new ArrayList<AddressEntity>();
		init();

		// The dialog can be cancelled by the user, and the result callback dismisses it if it is
		// still showing.
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);

		// 检索
		String key = "店铺";
		// Centres the search on the application's stored latitude and longitude with radius 1000,
		// asking for the first page (pageNum 0) of up to 50 results.
		PoiNearbySearchOption pso = new PoiNearbySearchOption().location(new LatLng(KCSportsApplication.currentLat,KCSportsApplication.currentLng)).radius(1000)
          .pageCapacity(50).pageNum(0).keyword(key);

		mPoiSearch.searchNearby(pso);

	}

	private void init() {
		((TextView) findViewById(R.id.header_title)).setText("选择动态位置");
		lst_address = (ListView) findViewById(R.id.lst_address);
		txtSearch = (EditText) findViewById(R.id.txtSearch);

		ImageView bntSearch = (ImageView) findViewById(R.id.bntSearch);
		bntSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String key = txtSearch.getText().toString().trim();
				// Trimming first makes whitespace-only input count as empty, so it shows a toast
				// instead of starting a search.
				if (key.equals("")) {
					KCSportsApplication.myToast("请输入关键字查询地址信息.", 3000);
				} else {
					dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
					dialog.setCancelable(true);
					// 检索
					PoiNearbySearchOption pso = new PoiNearbySearchOption().location(new LatLng(KCSportsApplication.currentLat,KCSportsApplication.currentLng)).radius(1000)
		              .pageCapacity(50).pageNum(0).keyword(key);
					// Uses the same options as the initial search except the keyword; only page 0
					// is ever requested, so at most 50 places are listed.
					mPoiSearch.searchNearby(pso);
				}

			}
		});
	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// Dismissed for every outcome, so on a null result, not-found or ambiguous keyword the
			// spinner goes away while the list keeps its previous rows.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// 获取POI检索结果
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				addressData.clear(); 
				// The placeholder always sits at position 0 with 0.0 coordinates, so the user can
				// post without a place; picking it returns those values.
				addressData.add(new AddressEntity("", "不选择", "", 0.0, 0.0));
				// Copies address, city, name and location of each POI in order; for example 3 POIs
				// give a 4-row list with the placeholder first.
				for (int i = 0; i < result.getAllPoi().size(); i++) {
					AddressEntity entry = new AddressEntity();
					entry.setAddress(result.getAllPoi().get(i).address);
					entry.setCity(result.getAllPoi().get(i).city);
					entry.setName(result.getAllPoi().get(i).name);
					entry.setLat(result.getAllPoi().get(i).location.latitude);
					entry.setLng(result.getAllPoi().get(i).location.longitude);
					addressData.add(entry);
				}
				loadAdapter();

			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			}
		}

		// On success this only logs the place's name and address; nothing is added to the list.
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// 获取Place详情页检索结果
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				Log.v("获取Place详情页检索结果:", result.getName() + ": " + result.getAddress());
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

	/**
	 * 关闭时执行
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 返回键
	public void backClick(View v) {
		finish();
	}

	// 处理按键事件，返回事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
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
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * A fresh adapter over the shared addressData list replaces the previous one, so each
	 * successful search redraws the whole list.
	 */
	private void loadAdapter() {
		adapter = new AddressAdapter(mContext);
		adapter.setList(addressData);
		lst_address.setAdapter(adapter);
	}

	/**
	 * 地址适配器
	 * 
	 */
	private class AddressAdapter extends BaseAdapter {

		private static final String TAG = "FriendsAdapter";
		private LayoutInflater inflater;
		private List<AddressEntity> mList;
		private Context mContext;

		public AddressAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<AddressEntity>();
		}

		/**
		 * A null list leaves the current one (initially empty) in place; otherwise the adapter
		 * keeps the caller's list itself, so later changes to addressData show through it.
		 */
		public void setList(List<AddressEntity> list) {
			// 加入所有地址
			if (list != null)
				mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		/**
		 * Every row reports id 0; nothing in this class uses item ids.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycles convertView when given one; the holder stored in its tag keeps the looked-up
		 * child views, so each inflated row searches for its children at most once.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final AddressEntity model = mList.get(position);
			View vi = convertView;
			myAddressCacheWrapper viewCache;
			if (vi == null) {
				vi = inflater.inflate(R.layout.group_act_address_item, null);
				viewCache = new myAddressCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myAddressCacheWrapper) vi.getTag();
			}

			viewCache.getAddresstName().setText(model.getName());
			viewCache.getAddresstInfo().setText(model.getAddress());

			// 点击后选中地址
			viewCache.getAddressRow().setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("AddresstName", model.getName());
					bundle.putString("AddresstInfo", model.getAddress());
					bundle.putDouble("lat", model.getLat());
					bundle.putDouble("lng", model.getLng());
					// Reuses the intent that started this activity as the result, so the caller
					// gets its own extras back plus AddresstName, AddresstInfo, lat and lng.
					Intent data = getIntent();
					data.putExtras(bundle);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			});

			return vi;
		}

		/**
		 * Finds each child view on the first getter call and caches it in the matching field for
		 * later binds.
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
				if (llAddress == null)
					llAddress = (LinearLayout) baseView.findViewById(R.id.llAddress);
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
