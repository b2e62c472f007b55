/*
 * Lists the people taking part in one activity, with a keyword search and, in the "findathlete"
 * mode, a per-row button that asks for a recommendation. init copies the activity id, title, mode
 * and team leader from the intent into static fields, shows a progress dialog and submits this
 * Runnable to executorService. run loads the list on that thread and posts 2001 or -2001 to
 * MyHandler, which runs on the main thread, closes the dialog and gives the list to
 * ActivityJoinAdapter, whose rows read the same static fields. The search button, a RESULT_OK for
 * request 1016 and the -2006 message each start the same load again.
 */
package com.dratanix.sports.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FunctionUtil;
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

public class ActivityJoinListActivity extends BaseNormalActivity implements Runnable {
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The static
	 * synchronized list is shared by every row and every instance of this screen, so later loads
	 * of the same URI appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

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
	 * Built in onCreate with a circular displayer and stub, empty and error images. Because it is
	 * static, the most recently created screen sets it for all rows.
	 */
	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private View emptyView;
	private EditText txtSearch;
	private List<AthleteEntity> listData;
	private ListView lst_joinfriend;
	private ActivityJoinAdapter adapter;
	/**
	 * Static so that the static MyHandler and the adapter rows can read them. init sets each one
	 * from its intent extra and uses an empty string when the extra is missing.
	 */
	private static String activityid, activitytitle, actiontype, teamLeader;
	private static MyHandler ttsHandler;
	/**
	 * Athlete name from the last pressed request button; the -2006 case of MyHandler reads it as
	 * the message recipient.
	 */
	private static String thisFriend;
	/**
	 * Position captured once in onCreate. Row distances are measured from it and do not follow
	 * later location updates.
	 */
	private static double lat, lng;
	private static int currentFriendEntityPosition;
	private ActivityJoinListActivity mCtx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activityjoinlist_activity);
		mContext = this;
		// Kept so the click listener below, where this is the listener, can submit the activity
		// itself as the Runnable.
		mCtx = this;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).considerExifParams(true).build();
		lat = KCSportsApplication.currentLat;
		lng = KCSportsApplication.currentLng;
		adapter = new ActivityJoinAdapter(mContext);
		// A new handler is made on each creation, and since the field is static it replaces the
		// one from any earlier instance of this screen.
		ttsHandler = new MyHandler(this);
		init();
	}

	private void init() {
		TextView header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("活动参与人员");
		emptyView = findViewById(R.id.emptyview);
		// These two are reset before the intent is read, so a null intent leaves them empty
		// instead of holding an earlier screen's values.
		activityid = "";
		activitytitle = "";
		Intent intent = getIntent();
		if (intent != null) {
			activityid = (intent.getStringExtra("activityid") != null) ? intent.getStringExtra("activityid") : "";
			activitytitle = (intent.getStringExtra("activitytitle") != null) ? intent.getStringExtra("activitytitle") : "";
			actiontype = (intent.getStringExtra("actiontype") != null) ? intent.getStringExtra("actiontype") : "";
			teamLeader = (intent.getStringExtra("teamleader") != null) ? intent.getStringExtra("teamleader") : "";
		}
		lst_joinfriend = (ListView) findViewById(R.id.lst_joinfriend);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		ImageView bntSearch = (ImageView) findViewById(R.id.bntSearch);
		bntSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the soft keyboard, then shows the dialog and runs the load again; run
				// reads the keyword from txtSearch.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
				dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
				dialog.setCancelable(true);
				executorService.submit(mCtx);
			}
		});
		// Initial load. MyHandler closes this dialog whichever message run ends up sending.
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

	public void backClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat closes the screen, and other keys and repeats go to the base
		// class. A null event returns false without calling the base class.
		boolean response = false;
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					response = true;
					break;
				}
			}
			if (!response) {
				response = super.onKeyDown(keyCode, event);
			}
		}
		return response;
	}

	@Override
	public void run() {
		// Runs on an executorService thread, so it only fills listData and posts a message;
		// MyHandler updates the views on the main thread. A logged-out user or any exception posts
		// -2001.
		try {
			if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
				String searchkeyword = txtSearch.getText().toString().trim();
				if (searchkeyword == null) {
					searchkeyword = "";
				}
				// Passes the current user's name, password and id, a fixed 0, the trimmed keyword
				// and the activity id. An empty keyword is still sent to the service.
				listData = service.loadJoinedActivityList(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(),
						KCSportsApplication.currentUserInfo.getUserid(), 0, searchkeyword, activityid);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for request 1016 reloads the list, and it does so without a progress
		// dialog. The base class is called only for RESULT_OK results.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1016:
				executorService.submit(this);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private class ActivityJoinAdapter extends BaseAdapter {
		private final static String TAG = "FriendsAdapter";
		private Context mContext;
		private LayoutInflater inflater;
		private List<AthleteEntity> mList;

		public ActivityJoinAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<AthleteEntity>();
		}

		/**
		 * A null list keeps the current one, so the rows shown before stay in place.
		 */
		public void setList(List<AthleteEntity> list) {
			if (list != null) {
				mList = list;
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set on each path, including empty text
			// and GONE; otherwise a reused row would show the previous athlete's values.
			final AthleteEntity model = mList.get(position);
			View vi = convertView;
			myFriendCacheWrapper viewCache;
			// The holder is stored in the view's tag and finds each child view only the first time
			// it is asked for.
			if (vi == null) {
				vi = inflater.inflate(R.layout.activity_act_joinedfriend_item, null);
				viewCache = new myFriendCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myFriendCacheWrapper) vi.getTag();
			}
			viewCache.getAthletenick().setText(model.getAthleteNick());
			// Only these two values choose the male icon; every other value gets the female icon.
			if (model.getAthleteSex().equals("男") || model.getAthleteSex().equals("Male")) {
				viewCache.getSex().setBackgroundResource(R.drawable.male);
			} else {
				viewCache.getSex().setBackgroundResource(R.drawable.female);
			}
			// VIP, role and level labels come from the application's lookup maps. A key missing
			// from a map hides or blanks the label, and the level falls back to Lv1.
			if (KCSportsApplication.map_sportVIPs.containsKey(model.getAthleteVip())) {
				viewCache.getVIP().setVisibility(View.VISIBLE);
				viewCache.getVIP().setText(KCSportsApplication.map_sportVIPs.get(model.getAthleteVip()).getVIPName());
			} else {
				viewCache.getVIP().setVisibility(View.GONE);
				viewCache.getVIP().setText("");
			}
			if (KCSportsApplication.map_sportRoles.containsKey(model.getAthleteRole())) {
				viewCache.getTeamLeader().setText(KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleName());
				// The drawable is looked up by name: "round_" plus the role's css value, in
				// package com.dratanix.sports. An unknown name gives id 0, which clears the
				// background.
				viewCache.getImgIcon().setBackgroundResource(
						mContext.getResources().getIdentifier("round_" + KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleCss(), "drawable", "com.dratanix.sports"));

			} else {
				viewCache.getTeamLeader().setText("");
				// An athlete without a known role gets the round_athlete ring.
				viewCache.getImgIcon().setBackgroundResource(mContext.getResources().getIdentifier("round_athlete", "drawable", "com.dratanix.sports"));
			}
			if (KCSportsApplication.map_sportLevels.containsKey(model.getAthleteLevel())) {
				viewCache.getLevel().setText(KCSportsApplication.map_sportLevels.get(model.getAthleteLevel()).getLevelName());
			} else {
				viewCache.getLevel().setText("Lv1");
			}
			viewCache.getSportCats_yao().setText("");
			// Activity roles 1 and 2 each get their own title, and every other value shows the
			// member title.
			if (model.getActivityRole() == 1) {
				viewCache.getRole_yao().setText("队长");
			}else if (model.getActivityRole() == 2) {
				viewCache.getRole_yao().setText("副队长");
			}else {
				viewCache.getRole_yao().setText("组员");
			}			
			// When a last date exists, the history shows date, category and distance in
			// kilometres; a null or empty date shows the placeholder text instead.
			if (model.getLastSportDate() != null && !model.getLastSportDate().equals("")) {
				viewCache.getSportHistory()
						.setText(model.getLastSportDate() + " " + model.getLastCat() + " " + model.getLastSportDistance() + " 公里");
			} else {
				viewCache.getSportHistory().setText("这家伙还没有去锻炼");
			}
			// Distance from the position saved in onCreate, cast to float and formatted by
			// ToKMText with the pattern 0.000.
			String leaveMe = FunctionUtil.ToKMText((float) FunctionUtil.computeDistance(lat, lng, model.getLat(), model.getLng()), "0.000");
			viewCache.getFarFromMe().setText("与我距离 ：" + leaveMe);
			// The avatar loads into the same view whose background holds the role ring, and the
			// shared listener fades it in on its first load.
			ImageLoader.getInstance().displayImage(model.getAthleteImage(), viewCache.getImgIcon(), options, animateFirstListener);
			// Opens the athlete's profile unless the row is the logged-in user; with no current
			// user nothing happens.
			viewCache.getImgIcon().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (KCSportsApplication.currentUserInfo != null) {
						if (!KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName())) {
							KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getAthleteName(), false);
						}
					}
				}
			});
			// Chat opens only when the athlete is in the cached friend list. Others get a toast,
			// and the user's own row does nothing.
			viewCache.getFriendRow().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (KCSportsApplication.currentUserInfo != null) {
						if (!KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName())) {
							if (KCSportsApplication.cacheDbAgent.existFriend(model.getAthleteName())) {
								KCSportsAppManager.startChattingAction(mContext, model.getAthleteName(), model.getAthleteName());
							} else {
								KCSportsApplication.myToast("你们还不是朋友，先申请加为好友才能进行聊天。", 3000);
							}
						}
					}
				}
			});
			// Request buttons appear only in the findathlete mode; in any other mode the whole
			// button bar is hidden.
			if (actiontype.equals("findathlete")) {
				viewCache.getButtons_yao().setVisibility(View.VISIBLE);
				if (teamLeader.equals(model.getAthleteName())) {
					viewCache.getRequestInviteButton().setVisibility(View.GONE);
				} else {
					viewCache.getRequestInviteButton().setVisibility(View.VISIBLE);
				}
				viewCache.getRequestInviteButton().setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stores the athlete in the static thisFriend before starting the request
						// thread with ttsHandler.
						thisFriend = model.getAthleteName();
						new KCSportsApplication.AcceptFriendsRequest(thisFriend, "request_invate", ttsHandler, activityid).start();
					}
				});
				// Friend state 1 shows the button for anyone except the leader. State 2 keeps the
				// visibility set above. Any other state hides the button.
				if (model.getIsMyFriend() == 1) {
					if (teamLeader.equals(model.getAthleteName())) {
						viewCache.getRequestInviteButton().setVisibility(View.GONE);
					} else {
						viewCache.getRequestInviteButton().setVisibility(View.VISIBLE);
					}
				} else if (model.getIsMyFriend() == 2) {

				} else {
					viewCache.getRequestInviteButton().setVisibility(View.GONE);
				}
				// A pending state disables the button and shows waiting text with no background.
				// The else branch restores the background, text, colour and enabled state, so a
				// recycled row does not stay disabled.
				if (model.getIsMyGuanZhu() == 1) {
					viewCache.getRequestInviteButton().setBackgroundResource(0);
					viewCache.getRequestInviteButton().setText("等待批准");
					viewCache.getRequestInviteButton().setTextColor(mContext.getResources().getColor(R.color.darkgrey));
					viewCache.getRequestInviteButton().setEnabled(false);
				} else {
					viewCache.getRequestInviteButton().setBackgroundResource(R.drawable.custom_button_accept);
					viewCache.getRequestInviteButton().setText("请求推荐");
					viewCache.getRequestInviteButton().setTextColor(mContext.getResources().getColor(R.color.white));
					viewCache.getRequestInviteButton().setEnabled(true);
				}
			} else {
				viewCache.getButtons_yao().setVisibility(View.GONE);
			}
			return vi;
		}

		/**
		 * View holder: each getter finds its child view on the first call and reuses it
		 * afterwards.
		 */
		private class myFriendCacheWrapper {
			private TextView lblAthletenick, lblSex, lblSportCats_yao, lblSportHistory, lblFarFromMe, lblLevel, lblTeamLeader, lblVIP, lblRole_yao;
			private ImageView imgIcon;
			private View baseView;
			private RelativeLayout rtFriend;
			private LinearLayout llButtons_yao;
			private Button bntRequest;
			private Button bntRequestInvite;

			public myFriendCacheWrapper(View view) {
				baseView = view;
			}

			public ImageView getImgIcon() {
				if (imgIcon == null) {
					imgIcon = (ImageView) baseView.findViewById(R.id.imgIcon_yao);
				}
				return imgIcon;
			}
			
			public RelativeLayout getFriendRow() {
				if (rtFriend == null) {
					rtFriend = (RelativeLayout) baseView.findViewById(R.id.rtFriend_yao);
				}
				return rtFriend;
			}

			public TextView getAthletenick() {
				if (lblAthletenick == null) {
					lblAthletenick = (TextView) baseView.findViewById(R.id.lblAthletenick_yao);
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
					lblLevel = (TextView) baseView.findViewById(R.id.lblLevel_yao);
				}
				return lblLevel;
			}

			public TextView getTeamLeader() {
				if (lblTeamLeader == null) {
					lblTeamLeader = (TextView) baseView.findViewById(R.id.lblTeamLeader_yao);
				}
				return lblTeamLeader;
			}

			public TextView getVIP() {
				if (lblVIP == null) {
					lblVIP = (TextView) baseView.findViewById(R.id.lblVIP_yao);
				}
				return lblVIP;
			}

			public TextView getSportHistory() {
				if (lblSportHistory == null) {
					lblSportHistory = (TextView) baseView.findViewById(R.id.lblSportHistory_yao);
				}
				return lblSportHistory;
			}

			public TextView getFarFromMe() {
				if (lblFarFromMe == null) {
					lblFarFromMe = (TextView) baseView.findViewById(R.id.lblFarFromMe_yao);
				}
				return lblFarFromMe;
			}
			
			public TextView getSportCats_yao() {
				if (lblSportCats_yao == null) {
					lblSportCats_yao = (TextView) baseView.findViewById(R.id.lblSportCats_yao);
				}
				return lblSportCats_yao;
			}

			public TextView getRole_yao(){
				if (lblRole_yao == null) {
					lblRole_yao = (TextView) baseView.findViewById(R.id.lblRole_yao);
				}
				return lblRole_yao;
			}
			public LinearLayout getButtons_yao() {
				if (llButtons_yao == null) {
					llButtons_yao = (LinearLayout) baseView.findViewById(R.id.llButtons_yao);
				}
				return llButtons_yao;
			}

			public Button getRequestInviteButton() {
				if (bntRequestInvite == null) {
					bntRequestInvite = (Button) baseView.findViewById(R.id.bntRequestAddInvite_yao);
				}
				return bntRequestInvite;
			}
		}
	}

	/**
	 * Static, with a weak reference to the screen, so queued messages do not keep a closed screen
	 * alive.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ActivityJoinListActivity> mActivity;

		MyHandler(ActivityJoinListActivity v) {
			mActivity = new WeakReference<ActivityJoinListActivity>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			ActivityJoinListActivity theActivity = mActivity.get();
			// The dialog is closed before the null check, so it goes away even when the screen is
			// gone. It is reached here without an instance, so it is a class-level field.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {
			case -2001:
				KCSportsApplication.myToast("异常", 0);
				break;
			case 2001:
				// A null listData leaves the adapter as it was. The adapter is set again on each
				// load so the list redraws with the new data.
				if (theActivity.listData != null) {					
					theActivity.adapter.setList(theActivity.listData);					
					theActivity.lst_joinfriend.setAdapter(theActivity.adapter);
				}
				break;
			case -2006:
				// Sends the request text from the current user to thisFriend, tagged with
				// kcit_reqinv* and the activity id, through the system message user. It then
				// reloads the list under a new dialog.
				final String to = KCSportsApplication.currentUserInfo.getAthleteNick() + "想参加你所在的‘" + activitytitle + "’的活动。";
				KCSportsApplication.handleRequestFriendTextMessage(to, thisFriend, "kcit_reqinv*" + activityid,
						KCSportsApplication.systemMsmUser);
				dialog = ProgressDialog.show(theActivity.mContext, "", theActivity.getText(R.string.opt_loading));
				dialog.setCancelable(true);
				theActivity.executorService.submit(theActivity.mCtx);
				break;
			}
			// Runs after every message that reaches a live screen, so the empty view is attached
			// on the first result whatever its outcome.
			theActivity.lst_joinfriend.setEmptyView(theActivity.emptyView);
		}
	}
}
