/*
 * Dialog that collects a software rating, a hardware rating and a text comment. The OK button
 * passes the three values to the registered SportEvalueListener and closes the dialog; the other
 * button just closes it. The view fields are bound in onCreate, so they are null until the dialog
 * is first shown.
 */
package com.dratanix.sports.sport;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dratanix.sports.R;

public class SportEvaluateDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private Button bnt_evaluate_ok;
	private Button bnt_evaluate_no;
	private RatingBar rat_evaluate_software;
	private RatingBar rat_evaluate_hardware;
	private RatingBar rat_evaluate_other;
	private RatingBar rat_evaluate_experience;
	private EditText edit_evaluate_txt;
	private SportEvalueListener sportEvalueListener;
	
	
	public SportEvaluateDialog(Context context) {
		// Themed with the app's custom dialog style instead of the default dialog theme.
		super(context,R.style.Theme_CustomDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sportevaluatedialog);
		findId();
	}

	
	private void findId(){
		bnt_evaluate_ok = (Button)findViewById(R.id.bnt_evaluate_ok);
		bnt_evaluate_no = (Button)findViewById(R.id.bnt_evaluate_no);
		rat_evaluate_software = (RatingBar)findViewById(R.id.rat_evaluate_software);
		rat_evaluate_hardware = (RatingBar)findViewById(R.id.rat_evaluate_hardware);
		edit_evaluate_txt = (EditText)findViewById(R.id.edit_evaluate_txt);
		// Both buttons route to this dialog's onClick, which tells them apart by view id.
		bnt_evaluate_ok.setOnClickListener(this);
		bnt_evaluate_no.setOnClickListener(this);
		initListener();
	}

	
	private void initListener() {
		rat_evaluate_software.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bnt_evaluate_ok:
			float software = rat_evaluate_software.getRating();
			float hardware = rat_evaluate_hardware.getRating();
			// The comment can be an empty string when nothing is typed. The ratings are the bars'
			// float values.
			String evalue = edit_evaluate_txt.getText().toString();
			// setSportEvalueListener must be called before OK is pressed, because the listener is
			// used here without a null check.
			sportEvalueListener.evalue(software, hardware, evalue);
			
			// The dialog closes only after the listener returns.
			cancel();
			break;
		case R.id.bnt_evaluate_no:
			cancel();
			break;
		}
	}
	
	/**
	 * Receives the software rating, the hardware rating and the comment text, in that order.
	 */
	public static interface SportEvalueListener{
		public void evalue(float software_comments,float hardware_comments,String other);
	}
	
	public void setSportEvalueListener(SportEvalueListener sportEvalueListener) {
		this.sportEvalueListener = sportEvalueListener;
	}
}
