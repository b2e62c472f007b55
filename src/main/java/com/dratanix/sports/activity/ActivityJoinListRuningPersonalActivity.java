/*
 * Shows one participant's recorded positions for an activity as a list and as a map marker. It
 * also shows a profile card for the user the server returns. onCreate builds the image options and
 * map, then init copies the intent extras into static strings and submits the activity itself, as
 * a Runnable, to the inherited executorService. run() loads the data off the main thread into
 * listData and posts message 2001 on success or -2001 on failure to MyHandler. On the main thread
 * the handler fills the list, the markers and the card. Row taps and the handler move the map's
 * location dot through the static setTheLocation and the static mBaiduMap, which onDestroy clears.
 */
package com.dratanix.sports.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityLocationEntity;
import com.dratanix.sports.entity.ActivityLocationHeadEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.MyRefreshableView;
import com.dratanix.sports.util.SportTeamOverlayManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityJoinListRuningPersonalActivity extends BaseNormalActivity
		implements Runnable {
	private static int currentFriendEntityPosition;
	/**
	 * Written by run() on the worker thread and read only by MyHandler after the message that
	 * run() posts, so the handler never sees a half-finished load.
	 */
	private ActivityLocationHeadEntity listData;
	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private View emptyView;
	private ActivityJoinListRuningPersonalActivity mCtx;
	/**
	 * These five statics are reset to "" in init, then filled from the intent. run() sends them
	 * unchanged as query arguments.
	 */
	private static String activityid;
	private static String activitytitle;
	private static String myname;
	private static String theuser;
	private static String teamleader;
	private MyRefreshableView refreshableJoinLIst_view;
	private ListView lst_joinfriend;
	private ImageView imgIcon;
	private TextView lblAthletenick, lblSex, lblLevel, lblVIP, lblFarFromMe;
	/**
	 * Snapshot of the application's current position taken once in onCreate; it is not refreshed
	 * later.
	 */
	private static double lng, lat;
	private MyHandler ttsHandler;
	/**
	 * Replaced by a fresh adapter on every successful load rather than updated in place.
	 */
	private ActivityJoinAdapter adapter;

	private static class MyHandler extends Handler {
		/**
		 * A weak reference lets a queued message arrive after the activity has finished without
		 * keeping that activity reachable.
		 */
		WeakReference<ActivityJoinListRuningPersonalActivity> mActivity;

		MyHandler(ActivityJoinListRuningPersonalActivity v) {
			mActivity = new WeakReference<ActivityJoinListRuningPersonalActivity>(
					v);
		}

		public void handleMessage(Message msg) {
			ActivityJoinListRuningPersonalActivity theActivity = mActivity
					.get();
			// The progress dialog is closed before the activity check, so it still closes when the
			// screen is already gone.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// mMapView is set to null in onDestroy, so a result that arrives after destruction is
			// dropped here.
			if (theActivity == null || theActivity.mMapView == null) {
				return;
			}
			// Ends the pull-to-refresh animation for both the success and the failure message.
			if (theActivity.refreshableJoinLIst_view != null) {
				theActivity.refreshableJoinLIst_view.finishRefreshing();
			}
			switch (msg.what) {
			case 2001:
				// 用户信息成功
				if (theActivity.listData != null) {
					if (theActivity.listData.getMyLocation_Data() != null) {
						theActivity.adapter = new ActivityJoinAdapter(
								theActivity.mContext);
						theActivity.adapter.setList(theActivity.listData
								.getMyLocation_Data());
						theActivity.lst_joinfriend
								.setAdapter(theActivity.adapter);

						theActivity.ShowMyLocation();

						// With three recorded points, for example, index 2, the last and so the
						// latest in list order, decides where the location dot starts.
						if (theActivity.listData.getMyLocation_Data().size() > 0) {
							ActivityLocationEntity location = theActivity.listData
									.getMyLocation_Data().get(
											theActivity.listData
													.getMyLocation_Data()
													.size() - 1);
							setTheLocation(location.getCatLat(),
									location.getCatLng());
						}
					}
				}
				if (theActivity.listData != null) {
					if (theActivity.listData.getTheUser() != null) {
						theActivity.ShowUser();
					}
				}

				break;
			// Sent by run() when no user is logged in or when the load throws.
			case -2001:
				KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
			// Reattached after every message so an empty result shows the placeholder view.
			theActivity.lst_joinfriend.setEmptyView(theActivity.emptyView);
		}
	}

	private TextView lblSportHistory, lblTeamLeader;

	private MapView mMapView;
	/**
	 * Static so the static setTheLocation, and through it the adapter's row clicks, can reach the
	 * map without an activity reference.
	 */
	private static BaiduMap mBaiduMap;
	private SportTeamOverlayManager teamManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activityjoinlistruning_personal_activity);

		mContext = this;
		mCtx = this;
		// Shared with ShowUser. Avatars are cached in memory and on disk and drawn through
		// CircleBitmapDisplayer.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).considerExifParams(true)
				.build();

		lat = KCSportsApplication.currentLat;
		lng = KCSportsApplication.currentLng;
		ttsHandler = new MyHandler(this);
		init();
	}

	private void init() {
		Log.v("theone", "here");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// FOLLOWING mode makes the map track the location data, so each setTheLocation call also
		// recenters the view on that point.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.FOLLOWING, true,
				BitmapDescriptorFactory
						.fromResource(R.drawable.emoji_1f60d)));
		// Starts at zoom level 18, close enough to see street-level detail around the runner.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(18).build()));
		teamManager = new SportTeamOverlayManager(mBaiduMap);

		((TextView) this.findViewById(R.id.header_title)).setText("位置信息");

		emptyView = findViewById(R.id.emptyview);
		// The statics are cleared first so values left by an earlier launch of this screen are not
		// reused when an extra is missing.
		activityid = "";
		activitytitle = "";
		myname = "";
		theuser = "";
		teamleader = "";
		Intent tmpIntent = getIntent();
		if (tmpIntent != null) {
			// A missing extra becomes "" rather than null, so run() always passes non-null
			// strings.
			activityid = tmpIntent.getStringExtra("activityid") != null ? tmpIntent
					.getStringExtra("activityid") : "";
			activitytitle = tmpIntent.getStringExtra("activitytitle") != null ? tmpIntent
					.getStringExtra("activitytitle") : "";
			myname = tmpIntent.getStringExtra("myname") != null ? tmpIntent
					.getStringExtra("myname") : "";
			theuser = tmpIntent.getStringExtra("theuser") != null ? tmpIntent
					.getStringExtra("theuser") : "";
			teamleader = tmpIntent.getStringExtra("teamleader") != null ? tmpIntent
					.getStringExtra("teamleader") : "";
		}
		imgIcon = (ImageView) findViewById(R.id.imgIcon_yao);
		lblAthletenick = (TextView) findViewById(R.id.lblAthletenick_yao);
		lblSex = (TextView) findViewById(R.id.lblSex_yao);
		lblLevel = (TextView) findViewById(R.id.lblLevel_yao);
		lblTeamLeader = (TextView) findViewById(R.id.lblTeamLeader);
		lblVIP = (TextView) findViewById(R.id.lblVIP_yao);
		lblSportHistory = (TextView) findViewById(R.id.lblSportHistory_yao);
		lblFarFromMe = (TextView) findViewById(R.id.lblFarFromMe_yao);

		lst_joinfriend = (ListView) findViewById(R.id.lst_joinfriend);
		emptyView = (TextView) findViewById(R.id.emptyview);
		lst_joinfriend.setEmptyView(emptyView);

		refreshableJoinLIst_view = (MyRefreshableView) findViewById(R.id.refreshableJoinLIst_view);
		refreshableJoinLIst_view
				.setOnRefreshListener(
						new MyRefreshableView.PullToRefreshListener() {
							@Override
							public void onRefresh() {
								// A pull reruns the same load through the shared executor, and
								// MyHandler then rebuilds the adapter from the new listData.
								executorService.submit(mCtx);
							}
						}, 0);

		// The dialog can be cancelled by the user, but the load keeps running. MyHandler dismisses
		// the dialog if it is still showing.
		dialog = ProgressDialog.show(mContext, "",
				getText(R.string.opt_loading));
		dialog.setCancelable(true);
		executorService.submit(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mBaiduMap is static, so another instance of this screen may have replaced or cleared it;
		// resuming points it back at this screen's map.
		mBaiduMap = mMapView.getMap();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The location layer is disabled before the MapView is destroyed. The static map reference
		// is then cleared, if it still points at this map, so setTheLocation stops touching it.
		BaiduMap ownMap = mMapView.getMap();
		ownMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if (mBaiduMap == ownMap) {
			mBaiduMap = null;
		}
		teamManager = null;
		super.onDestroy();
	}

	public void backClick(View v) {

		this.finish();

	}

	/**
	 * Only the first, non-repeated back press finishes the screen; held keys and other keys go to
	 * the superclass. A null event is reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				default:
					break;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void run() {
		try {
			// The login check runs before the service call, so a logged-out user gets -2001
			// without any request being made.
			if (KCSportsApplication.currentUserInfo != null
					&& KCSportsApplication.currentUserInfo.isLoginState()) {
				// Asks for page 1 only, passing the stored credentials and the intent values. Any
				// exception is turned into -2001 below.
				listData = service.loadJoinedPersonalPositionActivityList(
						KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),
						KCSportsApplication.currentUserInfo.getUserid(), 1,
						activityid, theuser, myname, teamleader);
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			} else {
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Static so the adapter's row listener can call it. The null check skips the update once
	 * onDestroy has cleared mBaiduMap.
	 */
	private static void setTheLocation(double lat, double lng) {
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder().accuracy(0)
				.latitude(lat).longitude(lng).build();
		// 设置定位数据
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationData(locData);
		}
	}

	/**
	 * Draws two animated markers. Both getMySelf() and getTeamLeader() must be non-null here,
	 * because their coordinates are read directly.
	 */
	private void ShowMyLocation() {
		Log.v("theone", "here2");
		AthleteEntity teamLeader = this.listData.getTeamLeader();
		AthleteEntity me = this.listData.getMySelf();
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();// 加载位置指示图标
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.emoji_1f60a));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.emoji_1f60d));

		List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();

		LatLng p1 = new LatLng(me.getLat(), me.getLng());
		// Both markers cycle through the same two icons every 30 frames. zIndex 9 keeps "me" drawn
		// above the team leader's marker at 8.
		OverlayOptions option1 = new MarkerOptions().position(p1)
				.icons(giflist).period(30).zIndex(9).draggable(false)
				.title("me").animateType(MarkerOptions.MarkerAnimateType.grow).alpha(0.5f);
		overlayOptionses.add(option1);

		LatLng p2 = new LatLng(teamLeader.getLat(), teamLeader.getLng());
		OverlayOptions option2 = new MarkerOptions().position(p2)
				.icons(giflist).period(30).zIndex(8).draggable(false)
				.title("teamleader").animateType(MarkerOptions.MarkerAnimateType.grow)
				.alpha(0.5f);
		overlayOptionses.add(option2);

		// teamManager was built around mBaiduMap in init, so the markers land on that map.
		teamManager.addToMap(overlayOptionses);

	}

	/**
	 * Fills the profile card from listData.getTheUser(). Each lookup table falls back to a default
	 * when the key is absent.
	 */
	private void ShowUser() {
		if (listData != null) {
			if (listData.getTheUser() != null) {
				this.lblAthletenick.setText(listData.getTheUser()
						.getAthleteNick());
				// Either "男" or "Male" picks the male badge; any other value, including "", gets
				// the female badge. getAthleteSex() must not be null.
				if (listData.getTheUser().getAthleteSex().equals("男")
						|| listData.getTheUser().getAthleteSex()
								.equals("Male")) {
					this.lblSex.setBackgroundResource(R.drawable.male);
				} else {
					this.lblSex.setBackgroundResource(R.drawable.female);
				}
				if (KCSportsApplication.map_sportVIPs.containsKey(listData
						.getTheUser().getAthleteVip())) {
					this.lblVIP.setVisibility(View.VISIBLE);
					this.lblVIP.setText(KCSportsApplication.map_sportVIPs.get(
							listData.getTheUser().getAthleteVip()).getVIPName());
				} else {
					this.lblVIP.setVisibility(View.GONE);
					this.lblVIP.setText("");
				}
				if (KCSportsApplication.map_sportRoles.containsKey(listData
						.getTheUser().getAthleteRole())) {
					this.lblTeamLeader.setText(KCSportsApplication.map_sportRoles
							.get(listData.getTheUser().getAthleteRole())
							.getRoleName());
					// The badge drawable is found by name at runtime. A role whose css value is
					// "x" resolves to drawable round_x, and unknown roles use round_athlete.
					lblTeamLeader.setBackgroundResource(mContext
							.getResources()
							.getIdentifier(
									"round_"
											+ KCSportsApplication.map_sportRoles
													.get(listData.getTheUser()
															.getAthleteRole())
													.getRoleCss(), "drawable",
									"com.dratanix.sports"));
				} else {
					lblTeamLeader.setBackgroundResource(mContext
							.getResources().getIdentifier("round_athlete",
									"drawable", "com.dratanix.sports"));
				}
				if (KCSportsApplication.map_sportLevels.containsKey(listData
						.getTheUser().getAthleteLevel())) {
					lblLevel.setText(KCSportsApplication.map_sportLevels.get(
							listData.getTheUser().getAthleteLevel())
							.getLevelName());
				} else {
					// Levels missing from the table show the literal "Lv1".
					lblLevel.setText("Lv1");
				}

				// With a last sport date present the text reads "<date> <category> <distance> 公里".
				// An empty or null date shows the fixed no-exercise message instead.
				if (listData.getTheUser().getLastSportDate() != null
						&& !listData.getTheUser().getLastSportDate().equals("")) {
					this.lblSportHistory.setText(listData.getTheUser()
							.getLastSportDate()
							+ " "
							+ listData.getTheUser().getLastCat()
							+ " "
							+ listData.getTheUser().getLastSportDistance()
							+ " 公里");
				} else {
					this.lblSportHistory.setText("这家伙还没有去锻炼");
				}
				ImageLoader.getInstance().displayImage(
						listData.getTheUser().getAthleteImage(), imgIcon,
						options, animateFirstListener);
				imgIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

			}
		}
	}

	/**
	 * Lists the recorded points. Each row shows its date, latitude and longitude and moves the
	 * map's location dot to that point when tapped.
	 */
	private static class ActivityJoinAdapter extends BaseAdapter {
		@SuppressWarnings("unused")
		private static final String TAG = "FriendsAdapter";

		private LayoutInflater inflater = null;
		private Context mContext;

		private List<ActivityLocationEntity> mList = null;

		public ActivityJoinAdapter(Context context) {
			this.mContext = context;
			this.inflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mList = new ArrayList<ActivityLocationEntity>();
		}

		/**
		 * A null list is ignored and the previous list stays. Otherwise the given list itself is
		 * kept, not a copy.
		 */
		public void setList(List<ActivityLocationEntity> list) {
			if (list != null) {
				this.mList = list;
			}
		}

		@Override
		public int getCount() {
			return this.mList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ActivityLocationEntity model = this.mList.get(position);
			View vi = convertView;
			myFriendCacheWrapper viewCache = null;
			// Reuses the row view and its cached holder when Android passes one back, and inflates
			// a new one only otherwise.
			if (vi == null) {
				vi = this.inflater.inflate(
						R.layout.activity_act_joinedfriendruning_personal_item,
						null);
				viewCache = new myFriendCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myFriendCacheWrapper) vi.getTag();
			}
			// 更新视图
			viewCache.getLocDate().setText(model.getDatex());
			viewCache.getLocLat().setText(String.valueOf(model.getCatLat()));
			viewCache.getLocLng().setText(String.valueOf(model.getCatLng()));
			// The listener is replaced on each bind so a recycled row always moves the dot to the
			// point it now shows, captured in the final model.
			viewCache.getFriendRow().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTheLocation(model.getCatLat(), model.getCatLng());
				}
			});
			return vi;

		}

		/**
		 * Looks up each child view once per row view on first access and then keeps it, which
		 * avoids repeated findViewById calls while scrolling.
		 */
		private class myFriendCacheWrapper {
			private View baseView = null;
			private TextView lblLocLng;
			private TextView lblLocLat;

			public myFriendCacheWrapper(View view) {
				this.baseView = view;
			}

			private LinearLayout ll_LocRow;

			private TextView lblLocDate;

			/**
			 * @return the ll_LocRow
			 */
			public LinearLayout getFriendRow() {
				if (ll_LocRow == null) {
					ll_LocRow = (LinearLayout) baseView
							.findViewById(R.id.ll_LocRow);
				}
				return ll_LocRow;
			}

			/**
			 * @return the lblLocDate
			 */
			public TextView getLocDate() {
				if (lblLocDate == null) {
					lblLocDate = (TextView) baseView
							.findViewById(R.id.lblLocDate);
				}
				return lblLocDate;
			}

			/**
			 * @return the lblLocLat
			 */
			public TextView getLocLat() {
				if (lblLocLat == null) {
					lblLocLat = (TextView) baseView
							.findViewById(R.id.lblLocLat);
				}
				return lblLocLat;
			}

			/**
			 * @return the lblLocLng
			 */
			public TextView getLocLng() {
				if (lblLocLng == null) {
					lblLocLng = (TextView) baseView
							.findViewById(R.id.lblLocLng);
				}
				return lblLocLng;
			}
		}
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI is shown. The list of seen URIs is
	 * static, so it lasts across screens and grows by one entry per new URI.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A synchronized list, so calls from different threads do not corrupt it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
