/*
 * Shows the athletes who have joined one activity, loading the roster off the UI thread and
 * drawing it in a list with actions on each row. onCreate fills shared static state: the activity
 * id, title and team leader, the current location, the image options and the handler. init then
 * wires the views and submits this Runnable to the inherited executor, and the search button and
 * pull-to-refresh submit it again. run fetches the roster using the search text and posts 2001 on
 * success or -2001 on failure to MyHandler, which builds a fresh ActivityJoinAdapter on the main
 * thread. The static adapter reads the static fields directly; for the team leader it adds a
 * long-press removal popup, and that request is given the same handler.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.MyRefreshableView;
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

/**
 * Implements Runnable so that this one instance can be submitted as the background load task from
 * onCreate, search and refresh.
 */
public class ActivityJoinListRuningActivity extends BaseNormalActivity implements
Runnable {
	/**
	 * Roster written by run on a worker thread and read by MyHandler on the main thread after the
	 * 2001 message; each successful load replaces it whole.
	 */
	private List<AthleteEntity> listData;
	private ListView lst_joinfriend;

	/**
	 * Kept so anonymous listeners can submit the activity itself as the Runnable, since inside
	 * them "this" is the listener.
	 */
	private ActivityJoinListRuningActivity mCtx;
	/**
	 * Static because the static adapter's click handlers read them, so every instance of this
	 * screen shares them; init resets them to empty strings before reading the intent.
	 */
	private static String activityid, activitytitle, teamleader;
	private EditText txtSearch;
	private static int currentFriendEntityPosition;
	
	/**
	 * Position captured once in onCreate; every row's distance is measured from this snapshot, so
	 * later location changes do not show until the screen is recreated.
	 */
	private static double lat,lng;

	// IMAGE LOADER OPTION
	private static DisplayImageOptions options;
	/**
	 * One listener for all rows, so the fade-in plays once per image URI across the whole list.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private MyRefreshableView refreshableJoinLIst_view;
	/**
	 * Static so the adapter's removal request can be handed it; a new one is created in each
	 * onCreate.
	 */
	private static MyHandler ttsHandler;
	/**
	 * Replaced by a new adapter on each successful load rather than updated in place.
	 */
	private ActivityJoinAdapter adapter;
	private  TextView textView_right;
	/**
	 * Attached to the list after every handler message, so it appears whenever the list has no
	 * rows.
	 */
	private View emptyView;
	/**
	 * ttsHandler is created before init because init submits run, which posts to it. The options
	 * and location are also set first because getView uses them for every row.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activityjoinlistruning_activity);
		mContext = this;
		mCtx = this;

		// Avatars are drawn as circles and cached in memory and on disk, with separate drawables
		// for loading, an empty URI and a failed load.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new CircleBitmapDisplayer())
		.considerExifParams(true).build();

		lat = KCSportsApplication.currentLat;
		lng = KCSportsApplication.currentLng;
		ttsHandler = new MyHandler(this);
		init();
	}

	/**
	 * Reads the intent, wires the header, search and refresh controls, then shows the loading
	 * dialog and starts the first load.
	 */
	private void init() {
		TextView category_name = (TextView) findViewById(R.id.header_title);
		category_name.setText("活动参与运动员");
		textView_right = (TextView) findViewById(R.id.textView_right);
		textView_right.setText("申请退出");
		emptyView = findViewById(R.id.emptyview);
		/*
		 * first, get and set value from incoming intent.
		 */
		activityid = "";
		activitytitle = "";
		teamleader = "";
		// Each extra falls back to an empty string when absent, so the later equals calls and
		// string concatenation never get null.
		Intent iin = getIntent();
		if (iin != null) {			
			activityid = iin.getStringExtra("activityid") != null ? iin.getStringExtra("activityid") : "";
			activitytitle = iin.getStringExtra("activitytitle") != null ?  iin.getStringExtra("activitytitle") : "";
			teamleader = iin.getStringExtra("teamleader") != null ?  iin.getStringExtra("teamleader") : "";
		}
		
		// The leave button is shown only to members whose username differs from the team leader's.
		if(!KCSportsApplication.currentUserInfo.getUsername().equals(teamleader))
		{

			textView_right.setVisibility(View.VISIBLE);
		}
		// Sends a leave request to the team leader as a text message tagged with the activity id,
		// then closes with RESULT_OK. If the user is not logged in, the tap does nothing.
		textView_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (KCSportsApplication.currentUserInfo != null
						&& KCSportsApplication.currentUserInfo.isLoginState()) {

					// checking kcit_exit
					String content = KCSportsApplication.currentUserInfo.getAthleteNick() + "申请退出" + activitytitle;							
					// The third argument joins a fixed tag and the activity id with an asterisk;
					// for example, activity id 57 gives kcit_exit*57.
					KCSportsApplication.handleRequestFriendTextMessage(content.trim(), teamleader,"kcit_exit*"+ activityid, "");	
					
					setResult(RESULT_OK);
					finish();
				}
				
			}
		});

		// This header button stays GONE, and its click handler is empty.
		Button txtControl = (Button) findViewById(R.id.header_right);
		txtControl.setVisibility(View.GONE);
		txtControl.setText("移交权限");
		txtControl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		lst_joinfriend = (ListView) findViewById(R.id.lst_joinfriend);
		txtSearch = (EditText) this.findViewById(R.id.txtSearch);
		refreshableJoinLIst_view = (MyRefreshableView) findViewById(R.id.refreshableJoinLIst_view);
		// Pulling down reruns the same load; MyHandler calls finishRefreshing when any reply
		// arrives.
		refreshableJoinLIst_view
		.setOnRefreshListener(
				new com.dratanix.sports.util.MyRefreshableView.PullToRefreshListener() {
					public void onRefresh() {

						executorService.submit(mCtx);

					}
				}, 0);

		// Hides the keyboard, shows the loading dialog and reruns the load; run reads the current
		// search text itself, so nothing is passed here.
		ImageView bntSearch = (ImageView) findViewById(R.id.bntSearch);
		bntSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);

				dialog = ProgressDialog
						.show(mContext, "", getText(R.string.opt_loading));
				dialog.setCancelable(true);
				executorService.submit(mCtx);

			}
		});

		// Initial load. The dialog can be cancelled so the user can back out while the request is
		// still running, and MyHandler also dismisses it on any reply.
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
		executorService.submit(this);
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

	/**
	 * Closes the screen without setting a result.
	 */
	public void backClick(View v) {
		finish();
	}

	/**
	 * The first Back press finishes the screen directly. Repeated key events and all other keys go
	 * to the superclass, and a null event returns false without further handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				}
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Runs on an executor thread, so it only fetches data and hands all list updates to MyHandler
	 * through message codes.
	 */
	@Override
	public void run() {
		try {

			if (KCSportsApplication.currentUserInfo != null
					&& KCSportsApplication.currentUserInfo.isLoginState()) {
				// An empty search box yields an empty keyword, which is sent as is.
				String searchkeyword = txtSearch.getText().toString().trim();
				if(searchkeyword==null)
					searchkeyword="";
				// The request carries the user's credentials and id, the search keyword and the
				// activity id. Its result replaces listData and may be null, which the handler
				// checks.
				listData = service.loadJoinedConfirmedActivityList(
						KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),
						KCSportsApplication.currentUserInfo.getUserid(),
						1, searchkeyword,activityid);

				// 2001 only signals that the fetch finished; the handler reads listData from the
				// activity instead of from the message.
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);

				return;
			} else {
				// A logged-out user gets the same -2001 code as a failed request, so both lead to
				// the same error toast.
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);

			}
		} catch (Exception ex) {
			// An exception from the service call is reported as -2001, and listData keeps its
			// previous value because the assignment never completed.
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			ex.printStackTrace();
		}
	}

	/**
	 * Fades each image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI, such as in recycled rows, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		/**
		 * Static and synchronized because image callbacks from every row share it; entries are
		 * never removed here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

	/**
	 * Builds roster rows from AthleteEntity records. It resolves VIP, role and level codes through
	 * the application's lookup maps and wires the avatar, row and long-press actions.
	 */
	private static class ActivityJoinAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private Context mContext;
		private static final String TAG = "FriendsAdapter";

		private List<AthleteEntity> mList;

		public ActivityJoinAdapter(Context mC) {

			mContext = mC;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mList = new ArrayList<AthleteEntity>();
		}

		/**
		 * A null list is ignored and the previous list (initially empty) is kept, so getCount
		 * never sees null.
		 */
		public void setList(List<AthleteEntity> list) {

			if (list != null) {
				mList = list;
			}
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {

			return mList.get(position);
		}

		public long getItemId(int pos) {
			return 0;
		}

		/**
		 * Rows are recycled, so every text, visibility and listener is set again on each call for
		 * the athlete at this position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			final AthleteEntity model;
			model = mList.get(position);
			View vi = convertView;
			final myFriendCacheWrapper viewCache;
			// A new row is inflated and given a holder stored in its tag; the holder finds its
			// child views lazily.
			if (vi == null) {
				vi = inflater.inflate(
						R.layout.activity_act_joinedfriendruning_item, null);
				viewCache = new myFriendCacheWrapper(vi);

				vi.setTag(viewCache);
			} else {
				viewCache = (myFriendCacheWrapper) vi.getTag();
			}
			viewCache.getAthletenick().setText(model.getAthleteNick());

			// Any sex value other than the two male strings, including an empty one, gets the
			// female icon.
			if (model.getAthleteSex().equals("男")
					|| model.getAthleteSex().equals("Male")) {

				viewCache.getSex().setBackgroundResource(R.drawable.male);
			} else {
				viewCache.getSex().setBackgroundResource(R.drawable.female);
			}

			// Codes missing from the lookup maps fall back to defaults: no VIP label, the
			// round_athlete drawable, and the level text Lv1.
			if (KCSportsApplication.map_sportVIPs.containsKey(model
					.getAthleteVip())) {
				viewCache.getVIP().setVisibility(View.VISIBLE);
				viewCache.getVIP().setText(
						KCSportsApplication.map_sportVIPs.get(
								model.getAthleteVip()).getVIPName());
			} else {
				viewCache.getVIP().setVisibility(View.GONE);
				viewCache.getVIP().setText("");
			}

			if (KCSportsApplication.map_sportRoles.containsKey(model
					.getAthleteRole())) {
				viewCache.getTeamLeader().setText(
						KCSportsApplication.map_sportRoles.get(
								model.getAthleteRole()).getRoleName());
				// The drawable is found by name; for example, a role css value abc resolves
				// round_abc in the app package. getIdentifier returns 0 if no drawable has that
				// name.
				viewCache
				.getImgIcon()
				.setBackgroundResource(
						mContext.getResources()
						.getIdentifier(
								"round_"
										+ KCSportsApplication.map_sportRoles
												.get(model
														.getAthleteRole())
												.getRoleCss(), "drawable",
												"com.dratanix.sports"));
			} else {
				viewCache.getTeamLeader().setText("");
				viewCache
				.getImgIcon()
				.setBackgroundResource(
						mContext.getResources()
						.getIdentifier("round_athlete",
								"drawable", "com.dratanix.sports"));
			}

			if (KCSportsApplication.map_sportLevels.containsKey(model
					.getAthleteLevel())) {
				viewCache.getLevel().setText(
						KCSportsApplication.map_sportLevels.get(
								model.getAthleteLevel()).getLevelName());
			} else {
				viewCache.getLevel().setText("Lv1");
			}
		
			// The sign-in suffix is added only for deputy and member rows; activity role 1 shows
			// only its title.
			String sStatus = "";
			
			if(model.getAthleteReqStatus().equals("mysigned"))
				sStatus = "已签到";
			
			if(model.getActivityRole()==1)
			{
				viewCache.getRequestButton().setText(
						"队长"
				);
			}
			else
			{
				if(model.getActivityRole()==2)
					viewCache.getRequestButton().setText(
						"副队长  "+sStatus
					);
				else
					viewCache.getRequestButton().setText(
						"组员  "+sStatus
					);
			}
		
			
			// A null or empty last-sport date shows a placeholder. Otherwise the date, category
			// and distance are joined with single spaces, followed by the unit text.
			if (model.getLastSportDate() == null || model.getLastSportDate().equals("")) {

				viewCache.getSportHistory().setText("这家伙还没有去锻炼");
			} else {

				viewCache.getSportHistory().setText(
						model.getLastSportDate() + " " + model.getLastCat()
								+ " " + model.getLastSportDistance() + " 公里");
			}

			// Distance from the position saved in onCreate to the athlete's stored coordinates,
			// narrowed to float and formatted by ToKMText with the 0.000 pattern.
			final float distance = (float) FunctionUtil
					.computeDistance(lat,lng,model.getLat(),model.getLng());

			String leaveMe = FunctionUtil.ToKMText(distance, "0.000");

			viewCache.getFarFromMe().setText("与我距离 ：" + leaveMe);

			// The loader sets the image of the same ImageView whose background was set above, so
			// the role ring stays behind the avatar.
			ImageLoader.getInstance().displayImage(
					model.getAthleteImage(), viewCache.getImgIcon(), options,
					animateFirstListener);

			// Tapping the avatar opens the athlete's profile through the main activity, except on
			// the user's own row.
			viewCache.getImgIcon().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (KCSportsApplication.currentUserInfo != null
									&& !KCSportsApplication.currentUserInfo
											.getUsername().equals(
													model.getAthleteName())) {
								KCSportsApplication.mainActivity.showAthleteInfoActivity(
												model.getAthleteName(),false);

							}
						}

					});

			// Tapping the row opens the per-athlete screen, passing the activity id, the target
			// user, the team leader and the current user as extras.
			viewCache.getFriendRow().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
						if (KCSportsApplication.currentUserInfo != null  ) {
									
									Intent i = new Intent(mContext, ActivityJoinListRuningPersonalActivity.class);
									i.putExtra("activityid", activityid);
									i.putExtra("theuser", model.getAthleteName());
									i.putExtra("teamleader", teamleader);
									i.putExtra("myname", KCSportsApplication.currentUserInfo.getUsername());
									
									mContext.startActivity(i);

						}
									
				}
			});
			
				/*
				  check current user is current activity teamleader-->踢人
				 */
				viewCache.getSetting().setVisibility(View.GONE);
				// Cleared first because a recycled row may still carry the removal listener of a
				// previous athlete.
				viewCache.getFriendRow().setOnLongClickListener(null);
				// Only the team leader sees the setting marker and gets long-press removal, and
				// never on their own row.
				if (KCSportsApplication.currentUserInfo.getUsername().equals(teamleader)
						&& !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName())) {

					viewCache.getSetting().setVisibility(View.VISIBLE);
					
					viewCache.getFriendRow().setOnLongClickListener(new OnLongClickListener() {
						
						//PopupWindow
						@Override
						public boolean onLongClick(View v) {
							
							final PopupWindow window; 
							// Full-screen, focusable confirmation popup. OK starts the removal
							// request and closes it; cancel only closes it.
							final View contentview = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_tiren, null);
							window = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT, true);
							TextView txtInfo = (TextView)contentview.findViewById(R.id.popupwindow_info);
							txtInfo.setText("确认是否将"+ model.getAthleteNick() +"踢出队伍？");
							
							contentview.findViewById(R.id.popupwindow_ok).
								setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The removal runs as its own request object and is given
										// ttsHandler. Case 2012 in MyHandler treats a String obj
										// of "1" as success.
										KCSportsApplication.AcceptFriendsRequest acceptRequest = new KCSportsApplication.AcceptFriendsRequest(
												model.getAthleteName(),
												"teamleader_remove",
												ActivityJoinListRuningActivity.ttsHandler,activityid);
										
										acceptRequest.start();										
										window.dismiss();
									}

								});
							contentview.findViewById(R.id.popupwindow_cancel)
								.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										window.dismiss();	
									}
								});
							window.setTouchable(true);
							// Returning false lets touches reach the popup's own buttons as usual.
							window.setTouchInterceptor(new View.OnTouchListener() {
								public boolean onTouch(View v, MotionEvent event) { 
	
									return false;
								}
							});			
							window.showAtLocation(contentview, Gravity.CENTER, 0, 0);
							
							// Returning true consumes the long press, so the row's click does not
							// fire as well.
							return true;
						}
					});		
					
				}
			
				
				viewCache.getSetting().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});

			return vi;
		}

		/**
		 * Caches a row's child views; each getter looks up its view on the first call and returns
		 * the cached one after that.
		 */
		private class myFriendCacheWrapper {
			private TextView lblAthletenick, lblSex, lblLevel, lblTeamLeader,lblVIP;


			private TextView lblSportHistory, lblFarFromMe,lblMaxSpeed,lblAvaSpeed,lblTemperature,lblHeartRate,lblLeaveMe;
			private Button bntRequest;
			private RelativeLayout rtFriend;
			private View baseView;
			private ImageView imgIcon;
			private TextView setting;

			public myFriendCacheWrapper(View base) {
				baseView = base;
			}

			public TextView getSetting() {
				if(setting == null)
				{
					setting = (TextView) baseView.findViewById(R.id.tv_person_setting);
				}
				return setting;
			}
			public ImageView getImgIcon() {
				if (imgIcon == null) {
					imgIcon = (ImageView) baseView
							.findViewById(R.id.imgIcon_yao);
				}

				return imgIcon;
			}

			public RelativeLayout getFriendRow() {
				if (rtFriend == null) {
					rtFriend = (RelativeLayout) baseView.
							findViewById(R.id.rtFriend_yao);
				}

				return rtFriend;
			}

			public TextView getAthletenick() {
				if (lblAthletenick == null) {
					lblAthletenick = (TextView) baseView
							.findViewById(R.id.lblAthletenick_yao);
				}
				return lblAthletenick;
			}

			public TextView getSex() {
				if (lblSex == null) {
					lblSex = (TextView) baseView.findViewById(R.id.lblSex_yao);
				}
				return lblSex;
			}

			public TextView getLevel() {
				if (lblLevel == null) {
					lblLevel = (TextView) baseView
							.findViewById(R.id.lblLevel_yao);
				}
				return lblLevel;
			}

			public TextView getTeamLeader() {
				if (lblTeamLeader == null) {
					lblTeamLeader = (TextView) baseView
							.findViewById(R.id.lblTeamLeader_yao);
				}
				return lblTeamLeader;
			}

			public TextView getVIP() {
				if (lblVIP == null) {
					lblVIP = (TextView) baseView
							.findViewById(R.id.lblVIP_yao);
				}
				return lblVIP;
			}
			
			public TextView getSportHistory() {
				if (lblSportHistory == null) {
					lblSportHistory = (TextView) baseView
							.findViewById(R.id.lblSportHistory_yao);
				}
				return lblSportHistory;
			}

			public TextView getFarFromMe() {
				if (lblFarFromMe == null) {
					lblFarFromMe = (TextView) baseView
							.findViewById(R.id.lblFarFromMe_yao);
				}
				return lblFarFromMe;
			}

			

			public TextView getMaxSpeed() {
				if (lblMaxSpeed == null) {
					lblMaxSpeed = (TextView) baseView
							.findViewById(R.id.lblMaxSpeed);
				}
				return lblMaxSpeed;
			}

			public TextView getAvaSpeed() {
				if (lblAvaSpeed == null) {
					lblAvaSpeed = (TextView) baseView
							.findViewById(R.id.lblAvaSpeed);
				}
				return lblAvaSpeed;
			}

			public TextView getTemperature() {
				if (lblTemperature == null) {
					lblTemperature = (TextView) baseView
							.findViewById(R.id.lblTemperature);
				}
				return lblTemperature;
			}

			public TextView getHeartRate() {
				if (lblHeartRate == null) {
					lblHeartRate = (TextView) baseView
							.findViewById(R.id.lblHeartRate);
				}
				return lblHeartRate;
			}

			public TextView getLeaveMe() {
				if (lblLeaveMe == null) {
					lblLeaveMe = (TextView) baseView
							.findViewById(R.id.lblLeaveMe);
				}
				return lblLeaveMe;
			}

			/**
			 * Holds the role title and sign-in text that getView writes for each row.
			 */
			public Button getRequestButton() {
				if (bntRequest == null) {
					bntRequest = (Button) baseView
							.findViewById(R.id.bntRequestAdd_yao);
				}
				return bntRequest;
			}
		}
	}

	/**
	 * The activity is held weakly so queued messages do not keep a finished screen alive. Every
	 * message, whatever its code, dismisses the loading dialog. While the activity is still held,
	 * it also stops the pull-to-refresh spinner and re-attaches the empty view.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ActivityJoinListRuningActivity> mActivity;

		MyHandler(ActivityJoinListRuningActivity activity) {
			mActivity = new WeakReference<ActivityJoinListRuningActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ActivityJoinListRuningActivity theActivity = mActivity.get();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Past this check the activity is still alive, so its views can be updated.
			if (theActivity == null) {
				return;
			}
			if (theActivity.refreshableJoinLIst_view != null) {
				theActivity.refreshableJoinLIst_view.finishRefreshing();
			}
			// 2001 and -2001 come from run, and 2012 carries a String in obj.
			switch (msg.what) {
			case 2001:
	
				// A null result leaves the current adapter in place; otherwise a new adapter is
				// built around the fetched list.
				if (theActivity.listData != null) {
					theActivity.adapter = new ActivityJoinAdapter(
							theActivity.mContext);
					theActivity.adapter.setList(theActivity.listData);
					theActivity.lst_joinfriend.setAdapter(theActivity.adapter);
				}
			
				break;
			// Shows a short error toast; the list keeps whatever it showed before.
			case -2001:
				KCSportsApplication.myToast("异常", 0);
				break;
			// Result of a removal request; "1" is logged as success and anything else as failure.
			// The roster is not reloaded here.
			case 2012:
				String result = (String)msg.obj;	
				
				  if(result.equals("1"))				  
					  Log.e("Join",  "成功"); 
				  else 
					  Log.e("Join", "失败");
				 
				break;
			}
			// Runs after every message code, so the empty view appears whenever the current
			// adapter has no rows or no adapter is set.
			theActivity.lst_joinfriend.setEmptyView(theActivity.emptyView);
		}
	}

}
