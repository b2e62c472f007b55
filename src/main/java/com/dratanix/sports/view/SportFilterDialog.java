/*
 * Filter dialog with personal and team checkboxes. On OK it reports the chosen record type to a
 * listener and closes. OK and Cancel are told apart by the tags set in findById, not by view ids,
 * and both paths end in cancel.
 */
package com.dratanix.sports.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.util.pickerview.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SportFilterDialog extends Dialog implements View.OnClickListener,
		View.OnTouchListener {
	private static final String TAG = "SportFilterDialog";

	private OnSportRecordFilterListener okListener;
	
	private CheckBox chkPersonal;
	private CheckBox chkTeam;
	private TextView lblSportCat;	
	private Button bntCancel;
	private Button bntOK;	

	private String Message = "";

	private Context context;
	
	private OptionsPopupWindow pwOptions;
	private List<ActivityCatEntity> activityCats;
	
	private ArrayList<String> options1Items = new ArrayList<String>();

	public SportFilterDialog(Context context, String msg) {
		super(context, R.style.Theme_CustomDialog);
		setContentView(R.layout.myself_sport_filter);
		this.context = context;
		Message = msg;
		findById();
	}

	/**
	 * 根据ID给控件定义
	 */
	private void findById() {

		chkPersonal = (CheckBox) this
				.findViewById(R.id.chkPersonal);
		chkTeam = (CheckBox) this
				.findViewById(R.id.chkTeam);
		lblSportCat=(TextView)this
				.findViewById(R.id.lblSportCat);
		bntOK=(Button) this
				.findViewById(R.id.bntOK);
		bntCancel=(Button) this
				.findViewById(R.id.bntCancel);
		
		// onClick compares against these exact tag strings, so changing one here needs the same
		// change there.
		bntOK.setTag("OK");
		bntCancel.setTag("Cancel");
		
		bntOK.setOnClickListener(this);
		bntCancel.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {		
		
		// Views without a tag are ignored.
		if( v.getTag() != null )
		{
			CheckBox chk = chkPersonal;
			chk.isChecked();		
			
			if( v.getTag().toString().equals("OK") )
			{
				Log.i("TAG", "进入方法");
				
				// Only personal checked gives person, and only team checked gives team; both
				// checked or neither checked leave the type empty.
				String type="";
				if(chkPersonal.isChecked() && !chkTeam.isChecked())
				{
					type="person";
				}
				else if(chkTeam.isChecked() && !chkPersonal.isChecked())
				{	
					type="team";
				}					
				
				// Both date arguments are always empty strings here. The listener must be set
				// before OK is tapped, or this throws NullPointerException.
				okListener.returnValue(type, "", "");
				cancel();
			
			}
			else if( v.getTag().toString().equals("Cancel") )
			{
				cancel();				
			}
			
		}
		
	}

	public interface OnSportRecordFilterListener {
		void returnValue(String type, String beginDate, String endDate);
	}

	public void setOnSportRecordFilterListener(OnSportRecordFilterListener v) {
		okListener = v;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}
}
