/*
 * Runs the start screen of a personal challenge or task, set up from the fragment arguments
 * "Challengeid", "type", "howFar" and "howTimes". Pressing start first checks the GPS provider. If
 * it is off, a dialog offers the system location settings. If it is on, a GPS checking view
 * appears in a popup, and its "OK" result starts a three-step countdown driven by MyHandler
 * messages 2001 sent one second apart. When the countdown ends, SportPersonalSportActivity opens
 * with request 1007, and its result re-applies the challenge labels. A horizontal list of cached
 * sport categories keeps one selected entry, whose id becomes currentSportCat.
 */
package com.dratanix.sports.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.activity.ActivitySOSActivity;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.service.MySportService;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.yuntongxun.ui.meeting.VoiceMeetingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yuntongxun.ecsdk.meeting.ECMeeting;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChallengeFragment extends BaseFragment implements Runnable {
	private static final String TAG = "SportFragment";
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private View thisView;

	private Button bnt_start_personal;
	private TextView lblSportTotalDistance_personal,
			lblSportTotalHours_personal, lblSportTotalTimes_personal;

	private TextView lblSportType_personal;

	private TextView lblGPSInfo;
	/**
	 * Category id that setSportProperty parses from the applied entry and passes on to the
	 * settings and sport screens; it stays 0 until a category is applied.
	 */
	private int currentSportCat = 0;
	/**
	 * Index into the cached category list that loadAdapter marks as selected; nothing reassigns
	 * it, so it is always 0.
	 */
	private int defaultSportCat = 0;

	private String currentSportType, currentSportCatName;
	// 判断是否准备好
	private boolean isPrepared;
	private RecyclerView recyview_sporttype;
	private List<ActivityCatEntity> roles;
	private ActivityCatEntity entity;
	private GalleryAdapter mAdapter;
	private PopupWindow popupWindow;
	private SportGPSCheckingView sportGPSCheckingView = null;
	private AlertDialog alertDialog;

	private ChallengeFragment mCtx;

	@Override
	public String getFragmentName() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.fragment_sport, container, false);
		// The handler is rebuilt with each view and holds the fragment only weakly, so queued
		// countdown messages do not keep it alive.
		this.ttsHandler = new MyHandler(this);
		mCtx = this;

		// The error drawable shows while loading and on failure, and the empty drawable shows for
		// an empty URI; results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		return thisView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initDataLoad() {
		if (isPrepared) {
			if (!isVisible) {
			}
		}
	}

	@Override
	protected void destoryDataLoad() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// All view lookups and listeners are wired in init, only after the view exists.
		init();

	}

	public void RefreshData() {
	}

	/**
	 * Opens the voice meeting screen; the password extra is added only when it is non-empty, and
	 * isCall is passed as the join flag.
	 */
	protected void doStartMeetingActivity(ECMeeting meeting, String mPwd,
			boolean isCall) {

		Intent intent = new Intent(thisView.getContext(),
				VoiceMeetingActivity.class);
		intent.putExtra("com.dratanix.sports.yuntongxun.Meeting", meeting);
		if (!TextUtils.isEmpty(mPwd)) {
			intent.putExtra("com.dratanix.sports.yuntongxun.Meeting_Pass", mPwd);
		}
		intent.putExtra("com.dratanix.sports.yuntongxun.Meeting_Join", isCall);

		startActivity(intent);

	}

	private Animation animation;
	private LinearLayout llCountTime;
	/**
	 * Countdown step counter: it is reset to 3 when GPS checking returns "OK" and lowered by
	 * getImageView until it reaches 1.
	 */
	private int count = 3;
	private ImageView image_count;
	private MyHandler ttsHandler;

	private void init() {
		// Missing "Challengeid" or "type" arguments become empty strings, so the equals check
		// below cannot fail on null; absent ints read as 0, but getArguments itself must not be
		// null.
		Challengeid = (getArguments().getString("Challengeid") != null ? getArguments()
				.getString("Challengeid") : "");
		type = (getArguments().getString("type") != null ? getArguments()
				.getString("type") : "");
		howFar = getArguments().getInt("howFar");
		howTimes = getArguments().getInt("howTimes");

		animation = AnimationUtils.loadAnimation(thisView.getContext(),
				R.anim.count_down_exit);

		lblGPSInfo = (TextView) thisView.findViewById(R.id.lblGPSInfo);
		// Only "gettask" labels the screen as a task; any other value, including an empty one,
		// labels it a challenge.
		if (type.equals("gettask")) {
			lblGPSInfo.setText("个人任务");
		} else {
			lblGPSInfo.setText("个人挑战");
		}
		lblSportTotalDistance_personal = (TextView) thisView
				.findViewById(R.id.lblSportTotalDistance_personal);
		lblSportTotalHours_personal = (TextView) thisView
				.findViewById(R.id.lblSportTotalHours_personal);
		lblSportTotalTimes_personal = (TextView) thisView
				.findViewById(R.id.lblSportTotalTimes_personal);

		tv_sport_sportcount = (TextView) thisView
				.findViewById(R.id.tv_sport_sportcount);
		tv_sport_sportcount.setText("开始挑战");

		lblSportType_personal = (TextView) thisView
				.findViewById(R.id.lblSportType_personal);
		lblSportType_personal.setText("挑战总里程(公里)");

		llCountTime = (LinearLayout) thisView.findViewById(R.id.llCountTime);
		image_count = (ImageView) thisView.findViewById(R.id.image_count);
		ImageView imgSportSos = (ImageView) thisView
				.findViewById(R.id.imgSportMsg);
		imgSportSos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ActivitySOSActivity.class);
				intent.putExtra("activityid", "");
				// Request 1008 is not handled in onActivityResult, so coming back from this screen
				// changes nothing here.
				startActivityForResult(intent, 1008);
			}
		});

		((ImageView) thisView.findViewById(R.id.imgSportCamera))
				.setVisibility(View.GONE);

		ImageView imgSportSetting = (ImageView) thisView
				.findViewById(R.id.imgSportSetting);
		imgSportSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(thisView.getContext(),
						SportSettingActivity.class);
				Log.v("setting", "sport_cat" + currentSportCat);
				// The settings screen receives the current category id and an empty sport id.
				intent.putExtra("sport_cat", currentSportCat);
				intent.putExtra("sport_id", "");
				startActivityForResult(intent, 1008);
			}
		});

		bnt_start_personal = (Button) thisView
				.findViewById(R.id.bnt_start_personal);
		bnt_start_personal.setText("开始挑战");
		bnt_start_personal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocationManager locationManager = (LocationManager) thisView
						.getContext().getSystemService(
								Context.LOCATION_SERVICE);

				// 判断GPS是否正常启动
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// 显示提醒框
					sportGPSCheckingView = null;
					// A new checking view is built on every press, because the popup's dismiss
					// clears the previous one.
					sportGPSCheckingView = new SportGPSCheckingView(thisView
							.getContext());
					sportGPSCheckingView
							.setOnGPSReturnListener(new SportGPSCheckingView.OnGPSReturnListener() {
								@SuppressLint("NewApi")
								@Override
								public void getValue(String type) {
									// Any result closes the popup first, and only "OK" goes on to
									// the countdown.
									if (popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
									if (type.equals("OK")) {
										// The countdown starts at 3 with the three drawable and
										// the first 2001 arrives after 1000 ms. Each later message
										// steps to two, then one, and the third message opens the
										// sport screen, about three seconds in all.
										count = 3;
										image_count
												.setBackground(getResources()
														.getDrawable(
																R.drawable.three));
										llCountTime.setVisibility(View.VISIBLE);
										image_count.startAnimation(animation);
										Message msg = ttsHandler
												.obtainMessage(2001);
										ttsHandler.sendMessageDelayed(msg, 1000);
									}
								}
							});

					// The popup is created once and reused; later presses either close it if it is
					// showing, or swap in the new checking view and show it again.
					if (popupWindow == null) {
						popupWindow = new PopupWindow(sportGPSCheckingView,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, false) {
							@Override
							public void dismiss() {
								sportGPSCheckingView.isStop = true;
								sportGPSCheckingView = null;
								KCSportsApplication.mainActivity
										.setBlockBackground(View.GONE);
								super.dismiss();
							}
						};

						// A fully transparent background, used together with outside touches
						// enabled.
						ColorDrawable cd = new ColorDrawable(0);
						popupWindow.setBackgroundDrawable(cd);
						popupWindow.setOutsideTouchable(true);
						popupWindow.showAtLocation(bnt_start_personal,
								Gravity.CENTER, 0, 0);
						KCSportsApplication.mainActivity
								.setBlockBackground(View.VISIBLE);
					} else {
						if (popupWindow != null) {
							if (popupWindow.isShowing()) {
								popupWindow.dismiss();
							} else {
								popupWindow.setContentView(sportGPSCheckingView);
								KCSportsApplication.mainActivity
										.setBlockBackground(View.VISIBLE);
								popupWindow.showAtLocation(bnt_start_personal,
										Gravity.CENTER, 0, 0);
							}
						}
					}
				} else {
					alertDialog = new AlertDialog.Builder(thisView.getContext())
							.setTitle("")
							.setMessage("GPS还没有开启，要开启吗？")
							.setPositiveButton("开启",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent();
											// Tries the location source settings first and falls
											// back to the general settings when no activity
											// handles that action; a second failure is ignored.
											intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

											try {
												thisView.getContext()
														.startActivity(intent);
											} catch (ActivityNotFoundException ex) {
												intent.setAction("android.settings.SETTINGS");
												try {
													thisView.getContext()
															.startActivity(
																	intent);
												} catch (Exception e) {
												}
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											alertDialog.cancel();
											alertDialog.dismiss();
										}
									}).show();

				}

			}
		});

		this.recyview_sporttype = (RecyclerView) thisView
				.findViewById(R.id.recyview_sporttype_personal);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				thisView.getContext());
		// Categories scroll horizontally.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyview_sporttype.setLayoutManager(linearLayoutManager);

		// 加载数据
		LoadPersonalSportDetail();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// 判断是否可以下载活动，设置等信息
		super.onResume();
		// When downloads are allowed, a settings download is triggered only if the category map is
		// missing or empty; otherwise the list is rebuilt from the cache.
		if (KCSportsApplication.checkWhetherCanDownload()) {
			this.RefreshData();
			// 判断各种设置是否有值如果没有则去下载
			if (KCSportsApplication.map_sportCats == null
					|| KCSportsApplication.map_sportCats.size() == 0) {
				KCSportsApplication.DownloadSetting();
			}

		} else {
			this.LoadPersonalSportDetail();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen tells MySportService, through the "action" extra, to stop GPS
		// checking.
		Intent intent = new Intent(thisView.getContext(), MySportService.class);
		intent.putExtra("action", "gpschecking_stop");
		thisView.getContext().startService(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Clearing the view makes MyHandler ignore any countdown message still queued after
		// destruction.
		thisView = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private TextView tv_sport_sportcount;
	private int howFar;
	private String type;
	private String Challengeid;
	private int howTimes;
	private String howTime;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("test", String.valueOf(requestCode));
		switch (requestCode) {
		case 1007:
			// Coming back from the sport screen re-applies the labels with the current category;
			// the case then falls through to a plain break.
			setSportProperty(String.valueOf(currentSportCat), currentSportCatName);
		default:
			break;
		}

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so the record of URIs that have already faded in is shared by
		 * every listener in the process and can be updated from loader threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades in for 500 ms only on the first completed load of a URI; later loads of
				// the same URI show at once, and a null bitmap is skipped.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private class GalleryAdapter extends
			RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		/**
		 * This is the same list object the fragment holds as roles, so setIsCheck changes are
		 * visible through both.
		 */
		private List<ActivityCatEntity> mDatas;
		private LayoutInflater mInflater;

		public GalleryAdapter(Context context, List<ActivityCatEntity> datats) {
			mInflater = LayoutInflater.from(context);
			mDatas = datats;
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			public ViewHolder(View arg0) {
				super(arg0);
			}

			ImageView img_Cat, img_Cat_seleted;
			TextView lbl_CatName;

		}

		/**
		 * 创建ViewHolder
		 */

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = mInflater.inflate(
					R.layout.sport_act_recycle_gallery_item, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);

			viewHolder.img_Cat = (ImageView) view.findViewById(R.id.img_Cat);
			viewHolder.lbl_CatName = (TextView) view
					.findViewById(R.id.lbl_CatName);
			viewHolder.img_Cat_seleted = (ImageView) view
					.findViewById(R.id.image_Cat_seleted);
			return viewHolder;
		}

		/**
		 * 设置值
		 */
		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int i) {

			viewHolder.lbl_CatName.setText(mDatas.get(i).getCatName());
			viewHolder.img_Cat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears every entry before marking the tapped one, which keeps exactly one
					// selected; notifyDataSetChanged then rebinds all rows so their colours and
					// markers follow.
					for (int j = 0; j < mDatas.size(); j++) {
						mDatas.get(j).setIsCheck(false);
					}
					setSportProperty(mDatas.get(i).getCatId(),
							mDatas.get(i).getCatName());
					mDatas.get(i).setIsCheck(true);
					mAdapter.notifyDataSetChanged();
				}
			});
			// Selected rows get orange text and the selected marker; the image and marker are set
			// only when the category has a non-empty image name.
			if (mDatas.get(i).getIsCheck()) {
				viewHolder.lbl_CatName.setTextColor(getResources().getColor(
						R.color.orange));
				if (mDatas.get(i).getCatImage() != null
						&& !mDatas.get(i).getCatImage().equals("")) {
					try {
						// The drawable is looked up by the name stored in the category, inside the
						// package "com.dratanix.sports". A null or empty name skips the image update.
						viewHolder.img_Cat.setImageResource(getResources()
								.getIdentifier(mDatas.get(i).getCatImage(),
										"drawable",
										"com.dratanix.sports"));
						Log.i("TAG-sport", mDatas.get(i).getCatImage());
						viewHolder.img_Cat_seleted
								.setImageDrawable(getResources().getDrawable(
										R.drawable.sportcat_seleted));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else {
				// Unselected rows get black text and the unselected marker, again only when an
				// image name is present.
				viewHolder.lbl_CatName.setTextColor(getResources().getColor(
						R.color.black));
				if (mDatas.get(i).getCatImage() != null) {
					if (!"".equals(mDatas.get(i).getCatImage())) {
						try {
							viewHolder
									.img_Cat
									.setImageResource(getResources()
											.getIdentifier(
													mDatas.get(i).getCatImage(),
													"drawable",
													"com.dratanix.sports"));
							Log.i("TAG-sport", mDatas.get(i).getCatImage());
							viewHolder.img_Cat_seleted
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.sportcat_unseleted));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		}

	}

	/**
	 * Builds the list only when the application's category map is non-empty. The entries come from
	 * the cache database, and entry defaultSportCat is selected and applied.
	 */
	private void loadAdapter() {
		if (KCSportsApplication.map_sportCats != null
				&& KCSportsApplication.map_sportCats.size() > 0) {
			roles = KCSportsApplication.cacheDbAgent.getSportCats();
			entity = roles.get(defaultSportCat);
			entity.setIsCheck(true);
			mAdapter = new GalleryAdapter(thisView.getContext(), roles);
			recyview_sporttype.setAdapter(mAdapter);
			setSportProperty(entity.getCatId(), entity.getCatName());
		}
	}

	/**
	 * 加载个人运动详情
	 */
	private void LoadPersonalSportDetail() {
		currentSportType = "personal";
		loadAdapter();
	}

	/**
	 * Restarts the exit animation on the countdown image for each new digit.
	 */
	public void big() {
		animation.reset();
		image_count.startAnimation(animation);
	}

	private void getImageView() {

		// Called with count 3 and then 2, so the first call shows two and the second shows one;
		// the else branch covers any value below 2.
		count--;
		if (count == 2) {
			image_count.setBackgroundResource(R.drawable.two);
		} else {
			image_count.setBackgroundResource(R.drawable.one);
		}

	}

	private void ShowSport() {

		Intent intent = new Intent(thisView.getContext(),
				SportPersonalSportActivity.class);
		intent.putExtra("currentSportCat", String.valueOf(currentSportCat));
		intent.putExtra("type", type);
		intent.putExtra("Challengeid", Challengeid);
		// Request 1007 makes onActivityResult refresh the labels when the sport screen closes.
		startActivityForResult(intent, 1007);
	}

	@Override
	public void run() {

	}

	private void setSportProperty(String catid, String catname) {
		// The category id is parsed to an int, but the labels show the challenge targets rather
		// than category data. howFar times 1000 goes to ToKM with pattern "0.0", so howFar 5
		// passes 5000, and howTimes is shown as it is.
		currentSportCat = FunctionUtil.getStrToInt(catid);
		lblSportTotalDistance_personal.setText(FunctionUtil.ToKM(
				Integer.valueOf(howFar) * 1000, "0.0"));
		lblSportTotalTimes_personal.setText(String.valueOf(howTimes));

	}

	private static class MyHandler extends Handler {
		WeakReference<ChallengeFragment> mActivity;

		MyHandler(ChallengeFragment activity) {
			mActivity = new WeakReference<ChallengeFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChallengeFragment theActivity = mActivity.get();
			// Any dialog still showing is closed on every message, before the fragment is checked.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// Stops if the fragment has been collected or its view already destroyed.
			if (theActivity == null || theActivity.thisView == null)
				return;
			switch (msg.what) {

			// Message -2001 reloads the category list.
			case -2001:
				theActivity.LoadPersonalSportDetail();
				break;
			case 2001:
				// 倒计时
				if (theActivity.count > 1) {
					theActivity.getImageView();
					Message msg1 = theActivity.ttsHandler
							.obtainMessage(2001);
					theActivity.ttsHandler.sendMessageDelayed(msg1, 1000);
					theActivity.big();
				} else {
					theActivity.animation.cancel();
					theActivity.llCountTime.setVisibility(View.GONE);
					theActivity.ShowSport();
				}
				break;
			}
		}
	}
}
