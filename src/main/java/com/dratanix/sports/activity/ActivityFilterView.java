/*
 * An inflatable panel with the same filter choices as a RelativeLayout: a category grid, an area
 * grid, a keyword field and OK/Cancel buttons. OK joins the checked category ids, category names
 * and area names with commas and passes them with the keyword to the registered OnMyReturnListener
 * as "OK". Cancel passes "CANCEL" with four empty strings. Neither button does anything while no
 * listener is set. Grid taps only record the tapped item's name.
 */
package com.dratanix.sports.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityCatEntity;

import java.util.List;

public class ActivityFilterView extends RelativeLayout {
	private Button bntOK;
	private EditText edit;
	private Button bntCancel;
	private List<ActivityCatEntity> items = null;
	private List<ActivityCatEntity> items_area = null;
	private GridView mGrid_sprot_cats;
	private GridView mGrid_sprot_areas;
	private TextAdapter adapter = null;
	private TextAdapter adapter_area = null;
	private OnMyReturnListener mOnReturnListener;
	/**
	 * Holds ITEM1 until a category is tapped, then that category's name. showText_area is updated
	 * the same way but has no getter.
	 */
	private String showText = ITEM1;
	private String showText_area = ITEM1;

	private static final String ITEM1 = "item1";

	/**
	 * With the two XML constructors, items and items_area stay null; only the three-argument
	 * constructor supplies them.
	 */
	public ActivityFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ActivityFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The same lists go to the grid adapters and are read by the OK handler, which reads each
	 * entity's check flag at click time.
	 */
	public ActivityFilterView(Context context, List<ActivityCatEntity> items,List<ActivityCatEntity> items2) {
		super(context);
		this.items = items;
		this.items_area = items2;
		init(context);
	}
	public String getShowText() {
		return showText;
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_filter_activity, this, true);

		mGrid_sprot_cats = (GridView) findViewById(R.id.grid_sprot_cats);
		mGrid_sprot_areas = (GridView) findViewById(R.id.grid_sprot_areas);
		edit= (EditText) findViewById(R.id.txtKeyword);
        edit.setFocusable(true);  
        edit .setFocusableInTouchMode(true);  
        // Gives the keyword field focus as soon as the panel is built.
        edit.requestFocus();		
		bntOK = (Button) findViewById(R.id.bntOK);
		bntOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mOnReturnListener != null){
					String cats = "";
					String catsname = "";
					String areas = "";
					String keyword = edit.getText().toString();
					// For example, checked categories id 2 "Run" and id 5 "Swim" give cats "2,5"
					// and catsname "Run,Swim" once the trailing commas are cut.
					for (int i = 0; i < items.size(); i++) {
						if(items.get(i).getIsCheck()){
							cats += items.get(i).getCatId() + ",";
							catsname += items.get(i).getCatName() + ",";
						}
					}
					for (int i = 0; i < items_area.size(); i++) {
						if(items_area.get(i).getIsCheck()){
							areas += items_area.get(i).getCatName() + ",";
						}
					}
					if(!catsname.equals("")){
						catsname = catsname.substring(0,catsname.length()-1);
					}
					if(!cats.equals("")){
						cats = cats.substring(0,cats.length()-1);
					}
					if(!areas.equals("")){
						areas = areas.substring(0,areas.length()-1);
					}
					
					// Argument order is action, category ids, category names, area names, keyword;
					// the interface's parameters follow the same order.
					mOnReturnListener.getValue("OK",cats,catsname,areas,keyword);
				}
			}
		});
		bntCancel = (Button) findViewById(R.id.bntCancel);
		bntCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mOnReturnListener != null){
					mOnReturnListener.getValue("CANCEL","","","","");
				}
			}
		});
		
		

		adapter = new TextAdapter(context, items);
		adapter.setTextSize(14f);
		adapter_area = new TextAdapter(context, items_area);
		adapter_area.setTextSize(14f);
		
		mGrid_sprot_cats.setAdapter(adapter);
		mGrid_sprot_areas.setAdapter(adapter_area);

		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, String sIds) {
				showText = items.get(position).getCatName();
			}
		});
		adapter_area.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, String sIds) {
				showText_area = items_area.get(position).getCatName();
			}
		});
	
	}


	public void setOnMyReturnListener(OnMyReturnListener v){
		mOnReturnListener = v;
	}
	
	/**
	 * The owner registers one listener through setOnMyReturnListener; a later call replaces the
	 * earlier one.
	 */
	public interface OnMyReturnListener{
        void getValue(String action,String returnCatValue,String returnCatValueName,String returnAreasValue,String returnKeywordValue);
    }
}
