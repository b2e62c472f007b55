/*
 * Collects filter choices for the activity list and hands them over through static fields on
 * ActivityNewestFragment. Sport categories come from the cache database and show in a grid through
 * TextAdapter. There is also a keyword box and two linked spinners, provinces and their cities,
 * parsed from the cities.txt asset as JSON. Picking a province reloads the city spinner, and
 * picking a city stores it in areas. The header's right button joins the checked category ids,
 * writes areas, categories and keyword to ActivityNewestFragment, raises
 * KCSportsApplication.needRefreshScreen and finishes.
 */
package com.dratanix.sports.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.CitiesEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFilterActivity extends Activity implements View.OnClickListener{
	private Context mContext = this;
	private GridView mGrid_sprot_cats;
	private TextView mTitle;
	private TextAdapter adapter = null;
	private TextView textView_right;
	private List<ActivityCatEntity> items;
	private EditText txtKeyword;
	private List<CitiesEntity> list;
	private Spinner spinner_City;
	private Spinner spinner_Province;
	/**
	 * Stays empty until the city spinner reports a selection.
	 */
	private String areas = "";
	/**
	 * Index into list of the chosen province, so the city listener can find its city names.
	 */
	private int province_position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activityfilter);
		initView();
	}

	private void initView() {
		mTitle = (TextView)this.findViewById(R.id.header_title);
		mTitle.setText("活动筛选");
		mGrid_sprot_cats = (GridView) findViewById(R.id.grid_sprot_cats);
		// The same entities are later read in onClick for their check flags.
		items = KCSportsApplication.cacheDbAgent.getSportCats();
		adapter = new TextAdapter(mContext, items);
		adapter.setTextSize(14f);
		mGrid_sprot_cats.setAdapter(adapter);

		textView_right = (TextView)this.findViewById(R.id.textView_right);
		textView_right.setText("筛选");
		textView_right.setVisibility(View.VISIBLE);
		textView_right.setOnClickListener(this);
		txtKeyword = (EditText)this.findViewById(R.id.txtKeyword);

		spinner_Province = (Spinner) findViewById(R.id.spinner1);
		spinner_City = (Spinner) findViewById(R.id.spinner2);
		// Province names are added in file order, so spinner position i matches list index i.
		list = initDate();
		List<String> list_Province = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			list_Province.add(list.get(i).getNeme());
		}
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list_Province);
		spinner_Province.setAdapter(spinnerAdapter);
		spinner_Province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				province_position = position;
				// The city spinner is rebuilt from the chosen province's cities each time the
				// province changes.
				ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
						mContext, android.R.layout.simple_spinner_item,
						list.get(position).getCities());
				spinner_City.setAdapter(spinnerAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner_City.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Depends on province_position, set by the province listener, matching the
				// province whose cities the city spinner shows.
				areas = list.get(province_position).getCities().get(position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});


	}

	/**
	 * 返回
	 * @param view
	 */
	public void backClick(View view) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mGrid_sprot_cats = null;
		mTitle = null;
		adapter = null;
		textView_right = null;
		items = null;
		spinner_City = null;
		spinner_Province = null;
		super.onDestroy();
	}

	//读取城市信息
	private StringBuffer getCitisJson(){
		// Reads the whole asset in 2048-byte chunks into memory and returns it. On any exception
		// it returns null. The stream is closed in finally either way.
		InputStream in = null;
		try {
			in = getAssets().open("cities.txt");
			byte[] b = new byte[2048];
			int temp = 0;
			StringBuffer buffer = new StringBuffer();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while((temp = in.read(b)) != -1){
				out.write(b,0,temp);
			}
			// The String constructor decodes with the platform default charset.
			buffer.append(new String(out.toByteArray()));
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					Log.i("TAG-filter", e.getMessage().toString());
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_right://筛选选项
			//获取活动类别
			String cats = "";
			if(items != null){
				for (int i = 0; i < items.size(); i++) {
					if(items.get(i).getIsCheck()){
						cats += items.get(i).getCatId() + ",";
					}
				}
			}
			if(!cats.equals("")){
				cats = cats.substring(0,cats.length()-1);
			}
			String keyword = txtKeyword.getText().toString();

			// This spinner entry stands for no area, so it clears the area filter instead of being
			// sent as a city name.
			if(areas.equals("不选择")){
				ActivityNewestFragment.filterAreas = "";
			}else{
				ActivityNewestFragment.filterAreas = areas;
			}
			ActivityNewestFragment.filterCats = cats;
			ActivityNewestFragment.keyword = keyword;
			// Tells the list screen to reload with the new filters after this activity finishes.
			KCSportsApplication.needRefreshScreen = true;
			finish();
			break;

		default:
			break;

		}
	}

	/**
	 * 初始化数据
	 */
	private List<CitiesEntity> initDate() {
		List<CitiesEntity> list = new ArrayList<CitiesEntity>();
		try {
			// Expects a JSON array of objects, each with a "name" string and a "cities" string
			// array, e.g. [{"name":"A","cities":["A1","A2"]}].
			String json = new String(getCitisJson());
			JSONArray jsonArr = new JSONArray(json);
			for (int i = 0; i < jsonArr.length(); i++) {
				CitiesEntity person = new CitiesEntity();
				JSONObject json_person = jsonArr.getJSONObject(i);
				person.setNeme(json_person.getString("name"));
				JSONArray jsonArr_cities = json_person.getJSONArray("cities");

				List<String> citiesList = new ArrayList<String>();
				for (int j = 0; j < jsonArr_cities.length(); j++) {
					citiesList.add(jsonArr_cities.getString(j));
				}
				person.setCities(citiesList);
				list.add(person);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON gives null, not a partial list.
			list = null;
		}
		return list;
	}
}
