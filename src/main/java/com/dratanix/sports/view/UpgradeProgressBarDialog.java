/*
 * Shows progress in a dialog with a bar, a percentage and a size such as "1.5M/3M". onCreate
 * inflates the views, so it must run before setFileSize or setProgress. setFileSize sets the bar
 * maximum and picks KB or MB as the unit. setProgress stores the value and posts a message, so the
 * views update on the handler's thread.
 */
package com.dratanix.sports.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratanix.sports.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class UpgradeProgressBarDialog extends AlertDialog {
	private LayoutInflater inflater;
	private Context context;

	private static final String TAG = "ProgressBarDialog";

	private ProgressBar mProgress;
	private TextView mProgressNumber;
	private TextView mProgressPercent;
	private NumberFormat nf = NumberFormat.getPercentInstance();
	private DecimalFormat df = new DecimalFormat("#.##");
	private View dialogView;
	private static final int MB = 1024 * 1024;
	private static final int KB = 1024;

	private double maxCapacity;
	private double capacityValue;

	private double precent;
	private double progress;

	public UpgradeProgressBarDialog(Context context) {
		super(context);
		inflater =LayoutInflater.from(context);
		this.context = context;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alert_dialog_progress, null, false);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mProgressNumber = (TextView) view.findViewById(R.id.progress_number);
		mProgressPercent = (TextView) view.findViewById(R.id.progress_percent);
		setView(view);
		// setView is called before super.onCreate so the inflated layout is in place when the
		// dialog builds its content.
		super.onCreate(savedInstanceState);
	}

	public void setProgress(double progress) {
		this.progress = progress;
		onProgressChanged();
	}

	private void onProgressChanged() {
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Created without a Looper, so it posts to the thread that constructed the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mProgress.setProgress((int) progress);
			precent = progress / mProgress.getMax();
			mProgressPercent.setText(nf.format(precent));
			// Example: a maximum of 3145728 gives unit MB and capacityValue 3; progress 1572864
			// shows "1.5M/3M" and 50%.
			mProgressNumber.setText(df.format(progress / maxCapacity) + (maxCapacity == KB ? "K" : "M")
					+ "/" + df.format(capacityValue) + (maxCapacity == KB ? "K" : "M"));
		};
	};

	public void setFileSize(double fileSize) {
		mProgress.setMax((int) fileSize);
		setCapacity(mProgress.getMax());
	}

	/**
	 * Sizes above 1 MB show in MB; all others, exactly 1 MB included, show in KB.
	 */
	private void setCapacity(double progress) {
		if (progress > MB) {
			maxCapacity = MB;
		} else {
			maxCapacity = KB;
		}
		capacityValue = progress / maxCapacity;
	}

}
