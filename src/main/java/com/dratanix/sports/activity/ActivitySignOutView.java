/*
 * Compound RelativeLayout that, from each of its three constructors, inflates popupwindow_tiren
 * into itself and attaches click listeners to its popupwindow_ok and popupwindow_cancel buttons.
 */
package com.dratanix.sports.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dratanix.sports.R;

public class ActivitySignOutView extends RelativeLayout {

	public ActivitySignOutView(Context context) {
		super(context);
		init(context);
	}

	public ActivitySignOutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ActivitySignOutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	 private void init(Context context) { 
	        LayoutInflater inflater = (LayoutInflater)context.getSystemService( 
	             Context.LAYOUT_INFLATER_SERVICE); 
	        // With this as root and attachToRoot true, the inflated views become children of this
	        // layout, so the findViewById calls made on this view below can find both buttons.
	        inflater.inflate(R.layout.popupwindow_tiren, this, true); 
	        Button btn01 = (Button) findViewById(R.id.popupwindow_ok);
			btn01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			Button btn02 = (Button) findViewById(R.id.popupwindow_cancel);
			btn02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
	 }

}
