/*
 * Tracks the user with the Baidu location client, shows the position on a Baidu map and draws the
 * route as fixes arrive. initLocation starts the client from onCreate, and MyLocationListenner
 * appends each fix to points. On the first fix the listener centres the map, copies the location
 * into KCSportsApplication statics and uploads it on an UpdateUserLocation thread. The
 * isStopLocClient flag is shared by the listener, MyRunable, the two buttons and the lifecycle
 * methods. While it is true the client stops after each fix; the start button clears it, and the
 * end button sets it, marks the end and saves a map snapshot.
 */
package com.dratanix.sports.sport;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.FolderManager;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportActivitySportActivitybk extends BaseNormalActivity {
	private static final String TAG = "SportPersonalSportActivity";
	BitmapDescriptor mCurrentMarker;
	MapView mMapView;
	Button but_stop;
	Button but_end;
	/**
	 * Stays true until the listener handles its first fix, which is the only fix that recentres
	 * the map, sets the global location fields and starts an upload.
	 */
	boolean isFirstLoc = true;

	BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	OverlayOptions options;
	/**
	 * Every received fix, in arrival order. The listener appends to it, and drawStart and drawEnd
	 * average over it.
	 */
	List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * After the first route segment this holds a subList view of points, not a separate copy.
	 */
	List<LatLng> points_tem = new ArrayList<LatLng>();

	Handler handler = new Handler();
	/**
	 * Starts true, so the client stops after the fix that initLocation triggers. Only the start
	 * button sets it to false.
	 */
	boolean isStopLocClient = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_personalsport);
		mContext = this;
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Setting the flag also ends MyRunable's rescheduling, so tracking stays off after the
		// activity returns.
		isStopLocClient = true;
		mLocationClient.stop();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		isStopLocClient = true;
		// Drops pending MyRunable posts, so none restarts the client once the activity is gone.
		handler.removeCallbacksAndMessages(null);
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	public void backClick(View v) {
		finish();
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean temp = false;
		// A null event returns false. Only the first back press (repeat count 0) finishes; repeats
		// and other keys go to the superclass.
		if (null != event) {
			if (0 == event.getRepeatCount())
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						finish();
						return true;
					default:
						break;
				}
			temp = super.onKeyDown(keyCode, event);
		}
		return temp;
	}

	private void init() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		but_stop = (Button) findViewById(R.id.but_stop);
		but_end = (Button) findViewById(R.id.but_end);
		initLocation();
		but_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the flag cleared, the listener no longer stops the client, and MyRunable
				// keeps rescheduling itself every 3000 ms.
				isStopLocClient = false;
				// Starts only when the client is stopped. The runnable first fires 3000 ms later
				// and restarts the client if it has been stopped since.
				if (!mLocationClient.isStarted()) {
					handler.postDelayed(new MyRunable(), 3000);
					mLocationClient.start();
				}
			}
		});
		but_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStopLocClient = true;
				// The end dot is drawn only if tracking was running. The snapshot below is taken
				// either way.
				if (mLocationClient.isStarted()) {
					drawEnd(points);
					mLocationClient.stop();
				}
				//截图
				mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
					@Override
					public void onSnapshotReady(Bitmap snapshot) {
						SimpleDateFormat s=new SimpleDateFormat("yyyyMMddHHmmss");
						String recordId=s.format(new Date());
						if(KCSportsApplication.currentUserInfo!=null){
							// The file name is the username, a dash and a 14-digit timestamp; with
							// no user loaded it is just the timestamp.
							recordId=KCSportsApplication.currentUserInfo.getUsername()+"-"+recordId;
						}
						String fname=FolderManager.cacheFolder+File.separator+recordId+".jpg";
						File file = new File(fname);
						try {
							FileOutputStream out = new FileOutputStream(file);
							try {
								// The stream is flushed only when compress succeeds and is closed
								// in finally either way. The toast shows even if compress returned
								// false.
								if (snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
									out.flush();
								}
							} finally {
								out.close();
							}
							KCSportsApplication.myToast("屏幕截图成功，图片存在:" + file.toString(),
									3000);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * Draws the whole list as a single red 10-px polyline, unlike the listener, which adds
	 * 4-point, 6-px pieces.
	 */
	protected void drawMyRoute(List<LatLng> points2) {

		OverlayOptions options = new PolylineOptions().color(0xAAFF0000)
				.width(10).points(points2);
		mBaiduMap.addOverlay(options);

	}

	/**
	 * 获得当前位置
	 */
	public void initLocation() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// The listener is registered before start(), so the first fix is delivered to it.
		mLocationClient = new LocationClient(mContext);
		// 注册监听函数
		mLocationClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms while the client is started.
		option.setScanSpan(1000);
		option.setPriority(1);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 点的形式
	 *
	 * @param points
	 */
	public void drawStart(List<LatLng> points) {
		// Precondition: the list is non-empty, or the averages become NaN.
		double myLat = 0.0;
		double myLng = 0.0;
		for (LatLng ll : points) {
			myLat = myLat + ll.latitude;
			myLng = myLng + ll.longitude;
		}
		// The listener calls this at size 5, with the first fix stored twice, so that fix counts
		// double. For fixes (30.0,120.0),(30.0,120.0),(30.4,120.4),(30.4,120.4),(30.4,120.4), the
		// dot lands at (30.24,120.24).
		myLat = myLat / points.size();
		myLng = myLng / points.size();
		LatLng avePoint = new LatLng(myLat, myLng);
		options = new DotOptions().center(avePoint).color(0xAA00FF00)
				.radius(15);
		// 在地图上添加该圆
		mBaiduMap.addOverlay(options);
	}

	protected void drawEnd(List<LatLng> points) {
		double myLat = 0.0;
		double myLng = 0.0;
		// Averages only the last five points; with size 12 that is indices 7..11. With five or
		// fewer points nothing is drawn.
		if (points.size() > 5) {
			for (int i = points.size() - 5; i < points.size(); i++) {
				LatLng ll = points.get(i);
				myLat = myLat + ll.latitude;
				myLng = myLng + ll.longitude;
			}
			myLat = myLat / 5;
			myLng = myLng / 5;
			LatLng avePoint = new LatLng(myLat, myLng);
			options = new DotOptions().center(avePoint).color(0xAAFF00FF)
					.radius(15);
			// 在地图上添加该圆
			mBaiduMap.addOverlay(options);
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, so late callbacks are ignored.
			if (location == null || mMapView == null){
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			LatLng point = new LatLng(location.getLatitude(),
					location.getLongitude());
			Log.v("mylocation", String.valueOf(location.getLatitude()));
			points.add(point);
			if (isFirstLoc) {
				// While not tracking, this makes the first fix a one-shot location.
				if (isStopLocClient) {
					mLocationClient.stop();
				}
				// The first fix is stored twice, so the list reaches 5 on the fourth fix, and
				// from the seventh fix (size 8) each fix draws a segment.
				points.add(point);
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

				// Only the first fix reaches these application-wide fields; later fixes do not
				// update them.
				KCSportsApplication.currentLat = location.getLatitude();
				KCSportsApplication.currentLng = location.getLongitude();
				KCSportsApplication.currentAddressInfo = location.getAddrStr();
				KCSportsApplication.currentProvince = location.getProvince();
				KCSportsApplication.currentCity = location.getCity();
				KCSportsApplication.currentCountry = location.getCountry();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// 上传用户位置
				UpdateUserLocation uul = new UpdateUserLocation(
						location.getLongitude(), location.getLatitude(),
						location.getAddrStr());
				// The upload makes a service call, so it runs on its own thread instead of the
				// location callback.
				uul.start();

			}
			if (points.size() == 5) {
				drawStart(points);
			} else if (points.size() > 7) {
				// Takes the last 4 points, so each new piece overlaps the previous one by 3
				// points; at size 9 that is indices 5..8.
				points_tem = points.subList(points.size() - 4, points.size());
				options = new PolylineOptions().color(0xAAFF0000).width(6)
						.points(points_tem);
				mBaiduMap.addOverlay(options);
			}
			// While not tracking, each fix stops the client, and only a start() call (from the
			// start button or MyRunable) gets another fix.
			if (isStopLocClient) {
				mLocationClient.stop();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public class UpdateUserLocation extends Thread {

		private double lng1;
		private double lat1;
		private String location;

		public UpdateUserLocation(double lng1, double lat1, String location) {
			this.lng1 = lng1;
			this.lat1 = lat1;
			this.location = location;
		}

		@Override
		public void run() {
			try {
				Log.v("locationx", "here0-1");
				// Uploads only for a logged-in user with a non-null address. Any exception is
				// printed and swallowed, so the thread ends quietly.
				if (KCSportsApplication.currentUserInfo != null
						&& KCSportsApplication.currentUserInfo.isLoginState()) {
					if (location != null) {
						Log.v("locationx", "here0-2");
						KcServiceImpl kcs = new KcServiceImpl();
						UserEntity userInfo = kcs.updateUserLocation(
								KCSportsApplication.currentUserInfo
										.getUsername(),
								KCSportsApplication.currentUserInfo
										.getUserpwd(), "updateuserlocation",
								KCSportsApplication.currentUserInfo.getUserid(),
								lng1, lat1, location);
						if (userInfo != null
								&& userInfo.getBackValue().equals("1")) {
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	class MyRunable implements Runnable {
		@Override
		public void run() {
			// Restarts the client if the listener stopped it, and repeats every 3000 ms until the
			// flag is set to true.
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			if (!isStopLocClient) {
				handler.postDelayed(this, 3000);
			}
		}
	}
}
