/*
 * Shows the user's sport totals per category as both a radar chart and a list. init shows a
 * progress dialog that cannot be cancelled, then starts getMySportSummary. That thread asks
 * service.GetMySportCatInfo using the current credentials and posts code 2001 with the
 * SportCatInfoList on success, or -2001 otherwise. MyHandler holds the activity only weakly. It
 * dismisses the dialog, then calls getRadarData, then showChart, then fills the adapter, and that
 * order is required because showChart reads the radarData field that getRadarData sets. The
 * header's right button opens the detailed record list.
 */
package com.dratanix.sports.myself;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.SportCatInfoList;
import com.dratanix.sports.entity.SportRecordCatEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MySelfSportRecordSummaryActivity1 extends BaseNormalActivity
		implements Runnable {

	private Button header_right;
	private ListView listView;
	private MyAdater mAdater;
	/**
	 * The adapter takes its LayoutInflater from this context.
	 */
	private Context mCtx = this;
	/**
	 * Reassigned in every onCreate. The worker thread posts through the handler passed to it, not
	 * through this static field.
	 */
	private static MyHandler ttsHandler;
	private RadarChart radarChart;
	private XAxis xAxis;
	private YAxis yAxis;
	private ArrayList<String> x = new ArrayList<String>();
	private ArrayList<RadarEntry> y = new ArrayList<RadarEntry>();
	private RadarData radarData = null;
	public List<RadarDataSet> radarDataSets = new ArrayList<RadarDataSet>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_sportrecordsummary_activity);
		mContext = this;
		ttsHandler = new MyHandler(this);
		init();
	}

	private static final int GOT_SPORT_SUMMARY = 100002;

	private void init() {
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("运动统计");

		header_right = (Button) findViewById(R.id.header_right);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText("详细记录");

		mAdater = new MyAdater(mCtx);
		listView = (ListView) findViewById(R.id.histroty_listview);
		radarChart = (RadarChart) findViewById(R.id.rcSummary);

		// The dialog stays up until MyHandler gets a message, and the worker posts one on every
		// path: success, a non-"1" back value, or an exception.
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(false);

		(new getMySportSummary(ttsHandler)).start();
	}
	
	/**
	 * @param dataNo
	 * 取list前dataNo条数据
	 * @param range
	 * 未使用
	 * @param list
	 * 各运动类别的统计
	 * @return 雷达图数据
	 */
	public RadarData getRadarData(int dataNo, float range, List<SportRecordCatEntity> list) {
		// Clears x and y first, so calling again does not add to the last set of categories.
		// dataNo must not exceed list.size(), and every catId must be a key in map_sportCats.
		x.clear();
		y.clear();
		// x轴的标签
		for (int i = 0; i < dataNo; i++) {
			x.add(KCSportsApplication.map_sportCats.get(list.get(i).getCatId()).getCatName());
		}

		for (int i = 0; i < dataNo; i++) {
			// Each point's value is the category's total distance; the handler passes the list
			// size, so there is one point per category, in list order.
			y.add(new RadarEntry(list.get(i).getCatTotalDistance(), "跑步"));
		}

		RadarDataSet radarDataSet = new RadarDataSet(y, "运动值");
		radarDataSet.setLineWidth(1f);
		radarDataSet.setColor(Color.BLUE);
		radarDataSet.setFillColor(Color.BLUE);
		radarDataSet.setDrawFilled(true);
		radarDataSet.setHighLightColor(Color.WHITE);

		// The result is kept in the radarData field too, and showChart reads that field.
		radarData = new RadarData(radarDataSet);
		radarData.setLabels();
		return radarData;
	}


	/**
	 * Must run after getRadarData, because the chart gets its data from the radarData field, not
	 * from list.
	 */
	public void showChart(final List<SportRecordCatEntity> list) {
		// x轴样式
		xAxis = radarChart.getXAxis();
		yAxis = radarChart.getYAxis();

		xAxis.setLabelCount(5);
		xAxis.setValueFormatter(new AxisValueFormatter() {

            @Override
            public int getDecimalDigits() {  
                return 0;  
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is truncated, then taken modulo the list size, so with three
                // categories the value 4.0 maps to index 1, the second category's name.
                return KCSportsApplication.map_sportCats.get(list.get((int)value%list.size()).getCatId()).getCatName();
            }
        });

		// y轴样式
		yAxis.setLabelCount(5);

		yAxis.setDrawLabels(false);// 不绘制y坐标轴标签值
		// 图表样式
		radarChart.setDescription("运动数据");
	
		radarChart.setData(radarData);// 给图表添加数据
		// 图例样式
		Legend legend = radarChart.getLegend();
		legend.setForm(Legend.LegendForm.CIRCLE);// 图例形状
		legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);// 图例显示位置
		legend.setFormSize(6f);// 图例尺寸
		legend.setTextColor(Color.BLACK);// 图例文字颜色
		radarChart.animateY(2000);// y方向动画，时长2秒

	}

	public void rightClick(View v) {
		// Starts MySelfSportRecordsActivity with no extras.
		Intent intent = new Intent(mContext, MySelfSportRecordsActivity.class);
		startActivity(intent);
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
		super.onDestroy();
	}

	@Override
	public void run() {

	}

	public void backClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A null event returns false without calling the base class. The first back press closes
		// the screen; repeats and other keys go to super.
		boolean ret = false;
		if (event != null) {
			switch (event.getRepeatCount()) {
			case 0: {// 点击按钮不抖动的情况下就会返回0
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					ret = true;
					break;
				}
				break;
			}
			}
			if (!ret)
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private class MyAdater extends BaseAdapter {
		private List<SportRecordCatEntity> list = new ArrayList<SportRecordCatEntity>();
		private Context mContext;
		private LayoutInflater inflater;

		public MyAdater(Context c) {
			super();
			mContext = c;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Keeps a reference to the given list without copying it, then tells the ListView to
		 * redraw.
		 */
		private void setDate(List<SportRecordCatEntity> lst) {
			list = lst;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Rows are reused: a row is inflated, and its two TextViews stored in a ViewHolder
			// tag, only when convertView is null.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.listview_history, null);
				holder.text_name = (TextView) convertView
						.findViewById(R.id.text_name);
				holder.text_detail = (TextView) convertView
						.findViewById(R.id.text_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The name comes from map_sportCats by category id; the detail is the total distance
			// followed by a unit suffix.
			holder.text_name.setText(KCSportsApplication.map_sportCats.get(list.get(
					position).getCatId()).getCatName());
			holder.text_detail.setText(list.get(position)
					.getCatTotalDistance()
					+ "米");

			return convertView;

		}

	}

	private class ViewHolder {

		TextView text_name;

		TextView text_detail;

	}

	private class getMySportSummary extends Thread {
		private Handler ttHandler;

		public getMySportSummary(Handler h) {
			ttHandler = h;
		}

		@Override
		public void run() {
			try {
				// Runs off the main thread. Success needs back value "1"; any other value, or any
				// exception, posts -2001.
				SportCatInfoList sp = service.GetMySportCatInfo(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd());
				if (sp.getBackValue().equals("1")) {
					Log.i("TAG", "返回成功");
					Message msg = ttHandler
							.obtainMessage(2001);
					msg.obj = sp;
					ttHandler.sendMessage(msg);
				} else {
					Message msg = ttHandler
							.obtainMessage(-2001);
					ttHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = ttHandler
						.obtainMessage(-2001);
				ttHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	private static class MyHandler extends Handler {

		/**
		 * The weak reference lets the activity be collected while a request is running; later
		 * messages then only dismiss the dialog.
		 */
		WeakReference<MySelfSportRecordSummaryActivity1> mActivity;

		MyHandler(MySelfSportRecordSummaryActivity1 activity) {
			mActivity = new WeakReference<MySelfSportRecordSummaryActivity1>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MySelfSportRecordSummaryActivity1 theActivity = mActivity.get();
			// The dialog is closed before the switch, so it clears for failures as well as
			// successes.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case -2001:
				KCSportsApplication.myToast("异常", 0);
				break;
			case 2001:
				dialog.dismiss();
				// Once the activity has been collected, the result is dropped.
				if (theActivity == null) {
					break;
				}
				SportCatInfoList sp = (SportCatInfoList) msg.obj;
				if (sp != null) {
					// The whole list size is passed as dataNo, so every category becomes a radar
					// point.
					theActivity.radarData =theActivity.getRadarData(sp.getList().size(), 99, sp.getList());
	                
					theActivity.showChart(sp.getList());
					// The chart's label formatter and the adapter share this same list object.
					theActivity.mAdater.setDate(sp.getList());
					theActivity.listView.setAdapter(theActivity.mAdater);
				} else {
					KCSportsApplication.myToast("服务器异常", 3000);
				}

				break;

			}
		}
	}
}
