/*
 * Records one sport session as a bound service. startSport builds or reloads a SportRecordEntity
 * header and starts a Baidu LocationClient that polls every 9000 ms. Each fix passes through
 * MyLocationListenner, where IsMove filters jumps and onReceiveLocation adds up distance and time,
 * derives speeds, calorie and pace, writes rh to the cache database and notifies the progress or
 * stand-by listener. pauseSport, resumdSport and endSport stop and recreate that client, and
 * endSport may start an upload thread. Separately, onStartCommand actions attach or detach a GPS
 * status listener that publishes satellite counts and status text. setLocationListener and
 * startSport must be called before fixes arrive, because the callback uses listener, points and rh
 * without null checks.
 */
package com.dratanix.sports.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.sport.utils.Acc;
import com.dratanix.sports.util.DistanceComputeImpl;
import com.dratanix.sports.util.DistanceComputeInterface;
import com.dratanix.sports.util.FunctionUtil;
import com.umeng.socialize.utils.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MySportService extends Service {
	private final String APP_FOLDER_NAME = "LocationDemo";
	final String SERVERNAME = "location";
	private LocationManager locationManager;
	private getLocationListener listener;
	/**
	 * Set by the GPS status listener and read into the text that WriteDB builds.
	 */
	int satelliteCount = 0;
	Date gpdDate = new Date();
	Date date;
	/** 百度定位客户端 **/
	private LocationClient mLocationClient;
	private MyLocationListenner myLocationListenner = null;
	/**
	 * Taken from a Baidu fix only when its location type is 61; otherwise 0.
	 */
	public float baiduSpeed;
	/**
	 * Speed in km/h (m/s × 3.6) from the platform LocationListener.
	 */
	public float gpsSpeed;
	private OnProgressListener onProgressListener;
	private OnStandByListener onStandByListener;
	private Date mStartDate;
	private Date mEndDate;
	private Date mPreDate;
	/**
	 * Accepted fixes of the current session. Its size decides whether a step distance is measured
	 * and whether a fix is saved and reported as progress.
	 */
	private List<LatLng> points;
	/**
	 * rds and rdtimes are parallel windows of at most avg_number entries: each step distance as a
	 * string and its fix time with milliseconds. Index i in both refers to the same fix.
	 */
	private List<String> rds = new ArrayList<String>();
	private List<String> rdtimes = new ArrayList<String>();
	private double mDistance;
	/**
	 * mDuration sums the seconds between accepted fixes. mTimerDuration holds the external timer
	 * from SetSportDuration and feeds average speed and calorie.
	 */
	private float mDuration;
	private float mTimerDuration;
	private Handler handler = new Handler();
	/**
	 * True whenever no session is recording. While it is true, onReceiveLocation ignores fixes and
	 * MyRunable stops rescheduling.
	 */
	private boolean isStopLocClient = true;
	/**
	 * Last status text. The GPS status listener, locationListener and WriteDB all overwrite it.
	 */
	private String gpsInfo;
	private String sportID = "";

	public String GetActivityId() {
		return activityID;
	}

	public void SetActivityId(String v) {
		this.activityID = v;
	}

	private String activityID = "";
	/**
	 * "personal" and "team" choose how fixes are saved and which upload thread endSport starts.
	 * Any other value does neither.
	 */
	private String sportType = "";

	public String getSportType() {
		return sportType;
	}

	public void setSportType(String v) {
		this.sportType = v;

	}

	public String GetGPSInfo() {
		return gpsInfo;
	}

	/**
	 * The single record of the session. Each accepted fix mutates it, and that same instance is
	 * passed to the listeners.
	 */
	private SportRecordEntity rh = null;
	private SimpleDateFormat s = null;
	private String sportDate = "";
	/**
	 * Used both as the Baidu scan span and as the MyRunable reschedule delay, in milliseconds.
	 */
	private final int interval = 9000;
	/**
	 * Window size for the smoothed current speed and for min/max speed.
	 */
	private final int avg_number = 5;

	/**
	 * The next accepted fix overwrites the total time on rh with mDuration. The timer value is
	 * kept only in mTimerDuration for averages.
	 */
	public void SetSportDuration(long duration) {
		mTimerDuration = duration;
		if (rh != null)
			rh.setRecord_Sport_Totaltime(duration);
	}

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	public void setOnStandByListener(OnStandByListener onStandByListener) {
		this.onStandByListener = onStandByListener;
	}

	/**
	 * 提供给Activity的接口，提供位置更新通知
	 * 
	 */
	public interface OnProgressListener {
		/**
		 * Receives rh after a fix that moved at least 0.1 or one of the first accepted fixes. In
		 * team mode it also receives null for a rejected fix.
		 */
		void onProgress(SportRecordEntity rh);
	}

	/**
	 * 提供给Activity的接口，提供待命数据更新通知
	 * 
	 */
	public interface OnStandByListener {
		void onStandBy(SportRecordEntity rh);
	}

	// 当前运动种类
	private String currentSportCat = "0";

	private MyRunable myrun = new MyRunable();

	public void setLocationListener(getLocationListener getLoacation) {
		listener = getLoacation;
	}

	/**
	 * Receives every raw Baidu fix before any filtering, even while recording is stopped.
	 */
	public interface getLocationListener {
		public void getLocation(BDLocation location);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind gets a new MsgBinder. getService returns this instance so clients call its
		// methods directly.
		return new MsgBinder();
	}

	public class MsgBinder extends Binder {
		public MySportService getService() {
			return MySportService.this;
		}
	}

	/**
	 * Returning true makes Android call onRebind when clients bind again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		if (points != null)
			points.clear();
		rds.clear();
		rdtimes.clear();
		stopLocationClient();
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	private String action = "";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		action = "";
		// A missing intent or extra gives "", which matches neither action.
		if (intent != null) {
			action = intent.getStringExtra("action") != null ? intent
					.getStringExtra("action") : "";

		}

		// "gpschecking_start" starts GPS status listening and "gpschecking_stop" ends it.
		if ("gpschecking_start".equals(action)) {
			StartGPSChecking();
		} else if ("gpschecking_stop".equals(action))
			StopGPSChecking();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Any exception while adding the status listener is swallowed, so no GPS status events arrive.
	 */
	private void StartGPSChecking() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			locationManager.addGpsStatusListener(gpsstatusListener);
		} catch (Exception ex) {

		}
	}

	private void StopGPSChecking() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener); // 删除位置变更的监听事件
			locationManager.removeGpsStatusListener(gpsstatusListener); // 删除GPS变更的监听事件
			// Nulling the manager also makes the status listener ignore late events, since it
			// checks for null first.
			locationManager = null;
		}
		// The listeners are kept, so a later "gpschecking_start" can register them again.
	}

	/**
	 * Writes nothing to a database. It only builds gpsInfo from a platform Location: speed in
	 * km/h, and the bearing mapped to a compass label in 30° bands. For example, 100° falls in
	 * (90,120] and gives "东方". The default label stays only for a bearing outside 0–360.
	 */
	void WriteDB(Location location) {
		double lat = location.getLatitude();

		double lng = location.getLongitude();

		double direction = location.getBearing();

		float speed = (float) (location.getSpeed() * 3.6);

		double height = location.getAltitude();
		String dir = "正北";

		if ((direction >= 0 && direction <= 30)) {
			dir = "北方";
		} else if (direction > 30 && direction <= 60) {
			dir = "东北";
		} else if (direction > 60 && direction <= 90) {
			dir = "东方";
		} else if (direction > 90 && direction <= 120) {
			dir = "东方";
		} else if (direction > 120 && direction <= 150) {
			dir = "东南";
		} else if (direction > 150 && direction <= 180) {
			dir = "南方";
		} else if (direction > 180 && direction <= 210) {
			dir = "南方";
		} else if (direction > 210 && direction <= 240) {
			dir = "西南";
		} else if (direction > 240 && direction <= 270) {
			dir = "西方";
		} else if (direction > 270 && direction <= 300) {
			dir = "西北";
		} else if (direction > 300 && direction <= 330) {
			dir = "西北";
		} else if (direction > 330 && direction <= 360) {
			dir = "北方";
		}

		// The time uses "hh", the 12-hour field.
		gpsInfo = "纬度：" + String.valueOf(lat) + "；\n经度：" + String.valueOf(lng)
				+ "；\n方向角度：" + String.valueOf(direction) + "\n方向：" + dir
				+ "；\n速度：" + String.valueOf(speed) + "；\n高度：" + height + "；\n星数："
				+ String.valueOf(satelliteCount) + "；\n当前时间："

				+ DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date());
	}

	@Override
	public void onDestroy() {
		stopLocationClient();
		super.onDestroy();
	}

	// 结束运动结束
	public void endSport() {
		stopLocationClient();
		if (sportType.equals("personal")) {
			if (KCSportsApplication.checkWhetherCanDownload()) {
				KCSportsApplication.UpdateUserPersonalSportRecords record = new KCSportsApplication.UpdateUserPersonalSportRecords();
				record.start();
			}
		} else if (sportType.equals("team")) {
			if (KCSportsApplication.checkWhetherCanDownload()) {
				KCSportsApplication.UpdateUserTeamSportRecords record = new KCSportsApplication.UpdateUserTeamSportRecords();
				record.start();
			}
		}

	}

	public void endSportNotUpload() {
		stopLocationClient();
	}

	// 暂停运动记录
	public void pauseSport() {
		// Clearing the window makes smoothing restart after resume. resumdSport resets mPreDate,
		// so the paused gap is not added to mDuration.
		stopLocationClient();
		rds.clear();
		rdtimes.clear();
		mEndDate = new Date();
	}

	// 重新开始运动记录
	public void resumdSport() {
		// Builds a fresh client that starts at once. startSport must have run before, since fixes
		// use points and rh.
		startLocationClient(true);
		mPreDate = new Date();
	}

	/**
	 * 实现实时位置回调监听
	 */
	class MyLocationListenner implements BDLocationListener {
		/**
		 * pointList holds filtered positions apart from points, and its first entry is always
		 * accepted. FLostLoc counts a warm-up. While its incremented value is 1–5, a step over 10
		 * restarts pointList at the new fix. Once the value is 6 or more, a step between 0 and 10
		 * sets it to 11 and ends the warm-up. Otherwise the warm-up ends when the value reaches
		 * 10.
		 */
		private boolean IsMove(LatLng latLng) {
			if (pointList.size() >= 1) {
				final Double MinDistance = 2.0;		//最小有效GPS距离
				final Double MaxDistance = 90.0;	//最大有效GPS距离
				Double dis = DistanceUtil.getDistance(
						pointList.get(pointList.size() - 1), latLng);
				// When acc.is_Acc is false and acc.IsRun is true, IsRun is cleared and this fix is
				// rejected.
				if (!acc.is_Acc && acc.IsRun) {
					acc.IsRun = false;
					return false;
				}
				
				if(FLostLoc < 10){
					FLostLoc ++;
					if(dis > 10 && FLostLoc < 6){
						// 暂时解决定位方式不一样 [起点GPS距离远,从头算]
						pointList.clear();
						pointList.add(latLng);
						return false;
					}
					if(dis > 0 && dis < 10){
						if(FLostLoc >= 6)
							FLostLoc = 11;
					}
						
				}
				
				// Steps of 2 m or less never reach pointList. A jump of 90 m or more is dropped
				// up to four times in a row, then kept at the midpoint. LostLoc and acc.is_Acc
				// are reset only for kept steps.
				if (dis <= MinDistance || dis >= MaxDistance) {
					if (dis <= MinDistance) {
						return false;
					}
					if (LostLoc < 4) {
						LostLoc++;
						return false;
					}
					// The kept jump is halved. For example, last (30.000, 120.0) and new (30.002,
					// 120.0) store (30.001, 120.0).
					Double newlatitude = (latLng.latitude + pointList.get(
							pointList.size() - 1).latitude) / 2;
					Double newlongitude = (latLng.longitude + pointList.get(
							pointList.size() - 1).longitude) / 2;
					latLng = new LatLng(newlatitude, newlongitude);
				}
				LostLoc = 0;
				acc.is_Acc = false;
			}
			pointList.add(latLng);
			return true;
		}
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Called with no null check, so setLocationListener must come before the client
			// starts.
			listener.getLocation(location);
			if (isStopLocClient != true) {
				if (location != null) {
					LatLng point = null;
					boolean test = false;
					if (points.size() > 0 && test) {
						point = new LatLng(location.getLatitude(),
								location.getLongitude());
					} else {

						point = new LatLng(location.getLatitude(),
								location.getLongitude());
					}

					// A step distance is measured only when points already holds more than 2
					// entries, so the first three accepted fixes add 0. It is measured from the
					// last entry of points, not from the stored midpoint.
					double distance = 0;
					if (points.size() > 2) {
						LatLng prePoint = points.get(points.size() - 1);
						DistanceComputeInterface distanceComputeInterface = DistanceComputeImpl
								.getInstance();
						distance = distanceComputeInterface.getShortDistance(
								prePoint.latitude, prePoint.longitude,
								point.latitude, point.longitude);
					}

					if (IsMove(point)) {
						sportDate = "";
						s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						mEndDate = new Date();
						sportDate = s.format(mEndDate);

						// Seconds since the last accepted fix, the start, or the resume.
						float duration = ((float) (mEndDate.getTime() - mPreDate
								.getTime())) / 1000;

						DecimalFormat df = new DecimalFormat();
						DecimalFormat df1 = new DecimalFormat();
						df.applyPattern("0.00");
						df1.applyPattern("0.0");

						double speedTemp = FunctionUtil.getSpeed(distance,
								duration);
						double avgspeedTemp = FunctionUtil.getSpeed(mDistance,
								mTimerDuration);
						// This drops outliers. With an average of 3 and a step speed of 40, 40 >
						// 30, so the step adds no distance.
						if (avgspeedTemp > 2 && speedTemp > 10 * avgspeedTemp)
							distance = 0;

						mDuration += duration;
						mDistance += distance;

						// Uses mTimerDuration rather than mDuration, so the average follows the
						// external timer.
						double speed = FunctionUtil.getSpeed(mDistance,
								mTimerDuration);
						double avgspeed = speed;
						// Milliseconds are added so the rdtimes entries parse back with this same
						// pattern below.
						s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

						String dx = s.format(mEndDate);
						s.format(mPreDate);
						if (location.getLocType() == 61) {
							try {
								baiduSpeed = location.getSpeed();
							} catch (Exception ex) {
								baiduSpeed = 0;
							}
						} else {
							baiduSpeed = 0;
						}

						// With a full window d0..d4 at t0..t4, d1+d2+d3+d4 plus the current step
						// span t0 to now, which gives the smoothed speed. Before the window fills,
						// speed stays the overall average. Min/max use only smoothed values, and 0
						// counts as unset.
						if (rds.size() == avg_number) {
							double dsum = 0;
							for (int i = 1; i < avg_number; i++) {
								double dtemp = Double.valueOf(rds.get(i));
								dsum += dtemp;
							}
							dsum += distance;
							Date preDate = null;
							try {
								String pd = rdtimes.get(0);
								preDate = s.parse(pd);
								float duration_temp = ((float) (mEndDate
										.getTime() - preDate.getTime())) / 1000;
								speed = FunctionUtil.getSpeed(dsum,
										duration_temp);

							} catch (ParseException e) {
								// An unparsable time falls back to the overall average speed.
								e.printStackTrace();
								speed = FunctionUtil.getSpeed(mDistance,
										mTimerDuration);
							}

							// The oldest entry is removed here and the current one is appended
							// below, so the window stays at 5.
							rds.remove(0);
							rdtimes.remove(0);

							float minspeed = rh.getRecord_Sport_Minspeed();
							float maxspeed = rh.getRecord_Sport_Maxspeed();
							if (minspeed == 0 || minspeed > speed) {
								rh.setRecord_Sport_Minspeed((float) speed);
							}
							if (maxspeed == 0 || maxspeed < speed) {
								rh.setRecord_Sport_Maxspeed((float) speed);
							}
						}

						float calorie = (float) FunctionUtil.getCalorie(
								mTimerDuration, avgspeed);
						double pace = FunctionUtil.getPace(avgspeed);
						rh.setRecord_Date(sportDate);
						rh.setRecord_Sport_Lat(point.latitude);
						rh.setRecord_Sport_Lng(point.longitude);
						// This overwrites the value stored by SetSportDuration.
						rh.setRecord_Sport_Totaltime(mDuration);
						rh.setRecord_Sport_Distance((float) mDistance);
						rh.setRecord_Sport_CurrentSpeed((float) speed);
						rh.setRecord_Sport_Avaspeed((float) avgspeed);
						rh.setRecord_Sport_Karo(calorie);
						rh.setRecord_Sport_Avapeisu((float) pace);
						rh.setRecord_Uploaded(0);
						rh.setUsername(KCSportsApplication.currentUserInfo
								.getUsername());

						// points does not yet contain this fix, so the first three accepted fixes
						// are always saved. Personal mode inserts a detail row for each fix; team
						// mode updates the header in place.
						if (distance >= 0.1 || points.size() <= 2) {
							if (sportType.equals("personal"))
								KCSportsApplication.cacheDbAgent
										.insertSportRecordDetail(rh);
							else
								KCSportsApplication.cacheDbAgent
										.updateSportRecordHeader2(rh, true);
						}

						// Appended after smoothing so the current step is not counted twice.
						rds.add(String.valueOf(distance));
						rdtimes.add(dx);

						s = null;
						sportDate = null;

						points.add(point);
						Log.v("mymDuration", String.valueOf(mDuration));

						// points now includes this fix, so only the first two accepted fixes are
						// forced to progress. Smaller later steps go to stand-by.
						if (distance >= 0.1 || points.size() <= 2) {
							if (onProgressListener != null)
								onProgressListener.onProgress(rh);
						} else {
							if (onStandByListener != null) {
								onStandByListener.onStandBy(rh);
							}
						}

						// Only accepted fixes move mPreDate, so the time of rejected fixes is
						// added to the next accepted duration.
						mPreDate = mEndDate;
					}else {
						if(sportType.equals("team")){
							// onProgressListener is called without a null check and with a null
							// record, so listeners must accept null.
							onProgressListener.onProgress(null);
						}
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * The flag is set first so pending callbacks and MyRunable stop. A second call finds the
	 * client null and only sets the flag.
	 */
	private void stopLocationClient() {
		isStopLocClient = true;
		if (mLocationClient != null) {
			if (myLocationListenner != null) {
				mLocationClient.unRegisterLocationListener(myLocationListenner);
				myLocationListenner = null;
			}
			Log.v("baidu location client stop", "stopLoationClient");
			if (mLocationClient.isStarted())
				mLocationClient.stop();
			mLocationClient = null;
		}
	}

	/**
	 * On each interval it restarts the client if it has stopped, then reschedules while recording.
	 * After stopLocationClient the client is null, so it exits without rescheduling.
	 */
	class MyRunable implements Runnable {
		@Override
		public void run() {
			if (mLocationClient != null) {
				if (!mLocationClient.isStarted())
					mLocationClient.start();
				if (!isStopLocClient) {
					handler.postDelayed(this, interval);
				}
			}
		}

	}

	/**
	 * Creates a new client on each call. The flag stays true during setup. With startNow false the
	 * client is configured but not started, so no fixes are processed until resumdSport.
	 */
	private void startLocationClient(boolean startNow) {
		isStopLocClient = true;
		// 初始化定位
		mLocationClient = new LocationClient(KCSportsApplication.mContext);
		
		// 设置定位监听
		myLocationListenner = new MyLocationListenner();
		mLocationClient.registerLocationListener(myLocationListenner);
		
		// 初始化并设置定位参数
		LocationClientOption option = new LocationClientOption();

		option.setEnableSimulateGps(false);
		option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
		option.setOpenGps(true);
		
		option.setAddrType("all");
		
		// Coordinates come in Baidu's bd09ll latitude/longitude system, which is also used by
		// DistanceUtil in IsMove.
		option.setCoorType("bd09ll");
		option.setScanSpan(interval);
		option.setProdName(APP_FOLDER_NAME);
		option.setPriority(LocationClientOption.GpsFirst);
		
		
		mLocationClient.setLocOption(option);
		if (startNow) {
			isStopLocClient = false;
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			handler.postDelayed(new MyRunable(), interval);
		}
	}

	/**
	 * Resets counters and buffers, and builds sportID as the username, "-" and the start time.
	 * KCSportsApplication.currentUserInfo must be non-null, since rh.setUsername dereferences it
	 * unchecked.
	 */
	public SportRecordEntity startSport(String sport_cat, boolean startNow) {
		// 记录运动开始日期
		mStartDate = new Date();
		mPreDate = mStartDate;
		mEndDate = mStartDate;
		mDuration = 0;
		mDistance = 0;
		currentSportCat = sport_cat;

		if (points != null)
			points.clear();
		points = new ArrayList<LatLng>();

		if (rds != null)
			rds.clear();
		if (rdtimes != null)
			rdtimes.clear();

		rds = new ArrayList<String>();
		rdtimes = new ArrayList<String>();

		s = new SimpleDateFormat("yyyyMMddhhmmss");
		sportID = s.format(mStartDate);
		if (KCSportsApplication.currentUserInfo != null)
			sportID = KCSportsApplication.currentUserInfo.getUsername() + "-"
					+ sportID;

		sportDate = "";
		s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sportDate = s.format(mStartDate);
		if (activityID == null || activityID.equals(""))
			activityID = "0";

		rh = new SportRecordEntity();
		rh.setRecordId(sportID);
		rh.setActivityId(activityID);
		Log.v("mypoint activityID", String.valueOf(activityID) + ":");
		rh.setRecord_Date(sportDate);
		rh.setUsername(KCSportsApplication.currentUserInfo.getUsername());
		rh.setRecord_Sport_Cat(FunctionUtil.getStrToInt(currentSportCat));
		rh.setRecord_Sport_Distance(0);
		rh.setRecord_Sport_Maxspeed(0);
		rh.setRecord_Sport_Minspeed(0);
		rh.setRecord_Sport_Avaspeed(0);
		rh.setRecord_Sport_Totaltime(0);
		rh.setRecord_Sport_Avapeisu(0);
		rh.setRecord_Sport_CurrentSpeed(0);
		rh.setRecord_Sport_Karo(0);
		rh.setRecord_Sport_Temperature(0);
		rh.setRecord_Sport_HeartRate(0);
		rh.setRecord_Sport_Lat(0);
		rh.setRecord_Sport_Lng(0);
		rh.setStatus("pending");
		rh.setRecordType(sportType);
		rh.setLastImage("");

		mDuration = 0;
		mDistance = 0;

		String recid = KCSportsApplication.cacheDbAgent.getExistSportRecordId(
				sportID, activityID, KCSportsApplication.currentUserInfo
						.getUsername());

		// When an existing record is found, it is reloaded: by activity and user when activityID
		// is not "0", otherwise by id. mDuration and mDistance continue from its totals, and no
		// new header is inserted.
		if (recid != null && !recid.equals("")) {
			if (!"".equals(activityID) && !"0".equals(activityID))
				rh = KCSportsApplication.cacheDbAgent.getOneSportRecord(
						activityID, KCSportsApplication.currentUserInfo
								.getUsername());
			else
				rh = KCSportsApplication.cacheDbAgent.getOneSportRecord(recid);
			mDuration = rh.getRecord_Sport_Totaltime();
			mDistance = rh.getRecord_Sport_Distance();
			sportID = recid;

		} else {
			KCSportsApplication.cacheDbAgent.insertSportRecordHeader(rh);
		}

		startLocationClient(startNow);
		return rh;

	}

	/**
	 * Uses the spherical law of cosines with R = 6371, so the result is in kilometres. Two equator
	 * points 1° of longitude apart give acos(cos 1°) = 0.01745 rad × 6371 ≈ 111.2 km. For
	 * identical points, rounding can push d just above 1, where Math.acos returns NaN.
	 */
	public double getDistance(double lat1, double lng1, double lat2, double lng2) {
		// 纬度
		double lat_a = Math.toRadians(lat1);
		double lat_b = Math.toRadians(lat2);
		// 经度
		double lng_a = Math.toRadians(lng1);
		double lng_b = Math.toRadians(lng2);
		// 地球半径
		double R = 6371;
		double d = Math.cos(lat_a) * Math.cos(lat_b)
				* Math.cos(lng_b - lng_a) + Math.sin(lat_a) * Math.sin(lat_b);
		double dis_a = Math.acos(d) * R; // 返回为公里数
		return dis_a;
	}

	/**
	 * These IsMove counters and pointList live for the whole service. startSport and onUnbind do
	 * not reset them.
	 */
	private int LostLoc = 0;
	private int FLostLoc = 0;
	private List<LatLng> pointList = new ArrayList<LatLng>();
	private Acc acc = new Acc();

	// 获取GPS状态的监听函数
	private GpsStatus.Listener gpsstatusListener = new GpsStatus.Listener() {
		private GpsStatus gpsStatus;

		@Override
		public void onGpsStatusChanged(int event) {
			if (locationManager != null) {
				// 获取当前状态
				gpsStatus = locationManager.getGpsStatus(null);
				switch (event) {
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					// Builds a Date that is the time-to-first-fix in milliseconds after the epoch.
					gpdDate = new Date(gpsStatus.getTimeToFirstFix());
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					// 获取最大的卫星数（这个只是一个预设值）
					int maxSatellites = gpsStatus.getMaxSatellites();
					// 创建一个迭代器保存所有卫星
					Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
							.iterator();
					int count = 0;
					// The loop stops at maxSatellites + 1 at most. With 12 listed and a maximum of
					// 10, it stops at 11.
					while (iters.hasNext() && count <= maxSatellites) {
						iters.next();
						count++;
					}
					// Published globally as well as locally, and reset to 0 on stop or on an
					// unknown event.
					KCSportsApplication.gpsStars = count;
					satelliteCount = count;
					gpsInfo = "当前卫星个数：" + count + "\n";
					break;
				case GpsStatus.GPS_EVENT_STARTED:
					KCSportsApplication.gpsOpened = true;
					gpsInfo = "<gpsstatusListener>开始信号GPS_EVENT_STARTED\n";
					break;
				case GpsStatus.GPS_EVENT_STOPPED:
					KCSportsApplication.gpsOpened = false;
					gpsInfo = "<gpsstatusListener>结束信号GPS_EVENT_STOPPED\n";
					KCSportsApplication.gpsStars = 0;
					break;
				default:
					gpsInfo = "<gpsstatusListener>没有获取到状态信息\n";
					KCSportsApplication.gpsStars = 0;
					break;
				}
			}
		}
	};

	// 获取位置实时变化的监听函数，当位置变化时会调用这个方法可以获取到最新的位置信息
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// A status outside the three cases keeps the generic text set just above.
			date = new Date();
			gpsInfo = "<locationListener>本地监听状态改变\n";
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				gpsInfo = "<locationListener>无可用卫星服务\n";
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				gpsInfo = "<locationListener>暂时无可用卫星服务\n";
				break;
			case LocationProvider.AVAILABLE:
				gpsInfo = "<locationListener>有可用卫星\n";
				break;
			}
			Log.v("gps1", gpsInfo);
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				// Only the speed is kept, converted from m/s to km/h.
				float speed = (float) (location.getSpeed() * 3.6);
				gpsSpeed = speed;
			}
		}

	};
}
