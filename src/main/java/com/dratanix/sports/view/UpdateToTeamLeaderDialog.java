/*
 * Yes/no dialog whose OK button sends the fixed value OK to the registered listener and then
 * closes; the other button only closes. The buttons are told apart by view id.
 */
package com.dratanix.sports.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.dratanix.sports.R;

public class UpdateToTeamLeaderDialog extends Dialog implements View.OnClickListener,
		View.OnTouchListener {
	private static final String TAG = "UpdateToTeamLeaderDialog";

	private UpdateOKListener okListener;

	private RadioButton radio;
	private Button bt_ok;
	private Button bt_no;

	private String Message = "";

	private Context context;

	public UpdateToTeamLeaderDialog(Context context, String msg) {
		// setContentView must come before findById, because its view lookups need the inflated
		// layout.
		super(context, R.style.Theme_CustomDialog);
		setContentView(R.layout.activity_updateteamleader_dialog);
		this.context = context;
		Message = msg;
		findById();
	}

	/**
	 * 根据ID给控件定义
	 */
	private void findById() {

		radio = (RadioButton) this.findViewById(R.id.radio);
		bt_ok = (Button) this.findViewById(R.id.bt_ok);
		bt_no = (Button) this.findViewById(R.id.bt_no);
		bt_ok.setOnClickListener(this);
		bt_no.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			// setUpdateOKListener must have been called first; otherwise this throws
			// NullPointerException and cancel is never reached.
			okListener.returnValue("OK");
			cancel();
			break;
		case R.id.bt_no:
			cancel();
			break;

		default:
			break;
		}

	}

	public interface UpdateOKListener {
		void returnValue(String value);
	}

	public void setUpdateOKListener(UpdateOKListener v) {
		okListener = v;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}
}
