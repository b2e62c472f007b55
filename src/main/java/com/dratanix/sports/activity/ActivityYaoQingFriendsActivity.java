/*
 * Shows the signed-in user's friends for one activity and lets the user invite each of them. A
 * background run() fetches the list using the search box text and the activity id from the
 * launching intent. It then posts code 2001 (or -2001 on failure) to the static MyHandler, which
 * binds the list to FriendsAdapter on the main thread. Each invite button starts an
 * AcceptFriendsRequest thread; on success it posts -2006 with the friend's name, and the handler
 * sends the chat invite and marks that row invited. Static fields carry the activity id, title,
 * handler and map origin to these static nested classes and are cleared in onDestroy.
 */
package com.dratanix.sports.activity;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcServiceImpl;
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

/**
 * Implements Runnable so the same instance can be handed to executorService both at start and on
 * every search click.
 */
public class ActivityYaoQingFriendsActivity extends BaseNormalActivity implements Runnable {

	private FriendsAdapter adapter;
	private View emptyView;
	private ListView lst_friend;
	private EditText txtSearch;

	/**
	 * Replaced as a whole by each run(); the adapter is given this same list instance, so status
	 * changes made by the -2006 handler show up after notifyDataSetChanged.
	 */
	private List<AthleteEntity> listData;

	private ActivityYaoQingFriendsActivity mCtx;

	/**
	 * Static so the static FriendsAdapter can pass them to ImageLoader; rebuilt in each onCreate
	 * and nulled in onDestroy.
	 */
	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Device position copied once in onCreate; every row's distance is measured from here, so it
	 * is not refreshed while this page stays open.
	 */
	private static double lat;
	private static double lng;
	/**
	 * Shared by run() and AcceptFriendsRequest to post results to the main thread; it must exist
	 * before the first submit in init(), which is why onCreate creates it before calling init().
	 */
	private static MyHandler ttsHandler;
	/**
	 * Id of the activity being shared, read from the "activityid" extra; it is sent with both the
	 * list query and each invite, and becomes part of the invite message tag.
	 */
	private static String activityid;
	private static String activitytitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoqingfriends_activity);

		mContext = this;
		mCtx = this;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
				.considerExifParams(true).build();
		animateFirstListener = new AnimateFirstDisplayListener();

		lat = KCSportsApplication.currentLat;
		lng = KCSportsApplication.currentLng;

		ttsHandler = new MyHandler(this);

		init();
	}

	private void init() {
		((TextView) findViewById(R.id.header_title)).setText("邀请好友参加活动");

		emptyView = findViewById(R.id.emptyview);

		// Defaults to empty, so a missing intent or extra still gives non-null strings for the
		// query and the message text.
		activityid = "";
		activitytitle = "";
		Intent intent = getIntent();
		if(intent != null) {
			activityid = ((intent.getStringExtra("activityid") != null) ? intent.getStringExtra("activityid") : "");
			activitytitle = ((intent.getStringExtra("activitytitle") != null) ? intent.getStringExtra("activitytitle") : "");
		}

		lst_friend = (ListView) findViewById(R.id.lst_friend);
		txtSearch = (EditText)findViewById(R.id.txtSearch);

		ImageView bntSearch = (ImageView) findViewById(R.id.bntSearch);
		// A search hides the keyboard, shows the loading dialog and reruns run(), which reads the
		// search text itself; whichever message that run posts dismisses the dialog.
		bntSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);

				dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
				dialog.setCancelable(true);

				executorService.submit(mCtx);
			}
		});

		// The first load uses whatever text the search box holds when the page opens.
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

        if(listData != null) {
        	listData.clear();
        }
        listData = null;
        lst_friend = null;
        txtSearch = null;
        adapter = null;

        // These statics outlive the instance and would otherwise keep this screen's values until
        // the next onCreate overwrites them.
        options = null;
        animateFirstListener = null;
        ttsHandler = null;

        mCtx = null;

        activityid = null;
        activitytitle = null;
    }

	public void backClick(View v) {
        this.finish();
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExitApp = false;
        if (event != null) {
            // A repeated (held) key event maps to KEYCODE_UNKNOWN, so only the first press of Back
            // closes the page; every other key goes to the superclass.
            switch (event.getRepeatCount() == 0 ? keyCode : KeyEvent.KEYCODE_UNKNOWN) {
                case KeyEvent.KEYCODE_BACK:
                	isExitApp = true;
                	this.finish();// 销毁当前窗体
                    break;

                default:
                    break;
            }
            if (!isExitApp) {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Returns true only when Back was consumed; a null event skips the switch and returns
        // false without calling the superclass.
        return isExitApp;
    }

	@Override
	public void run() {
		try {
			if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
				
				// Runs on an executor thread but reads the EditText; the keyword is trimmed, so "
				// bob " searches "bob".
				String searchkeyword = txtSearch.getText().toString().trim();
				if(searchkeyword == null) {
					searchkeyword = "";
				}

				// The result becomes the new listData before 2001 is posted, so the handler binds
				// the list from the latest finished run.
				listData = service.getInviteFriendsList(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), KCSportsApplication.currentUserInfo.getUserid(), 1, searchkeyword, ActivityYaoQingFriendsActivity.activityid);
				
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			} else {
				// Being logged out is reported the same way as a failed request.
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any exception, including one from the service, also posts -2001, so the loading
			// dialog still closes.
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Holds the activity weakly so a queued message cannot keep a finished activity alive; codes
	 * are 2001 for list loaded, -2001 for failure, and -2006 for invite accepted, with the friend
	 * name in obj.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ActivityYaoQingFriendsActivity> mActivity;

		MyHandler(ActivityYaoQingFriendsActivity v) {
			mActivity = new WeakReference<ActivityYaoQingFriendsActivity>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			ActivityYaoQingFriendsActivity theActivity = mActivity.get();
			// The dialog is dismissed before the liveness check so it closes even when the
			// activity is gone; a null lst_friend marks an activity past onDestroy.
			if(dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (theActivity == null || theActivity.lst_friend == null) {
				return;
			}
			
			switch (msg.what) {
				case 2001: {
					// A null result leaves any earlier adapter in place; a non-null one gets a
					// fresh adapter.
					if(theActivity.listData != null) {
						theActivity.adapter = new FriendsAdapter(theActivity.mContext);
						theActivity.adapter.setList(theActivity.listData);
						theActivity.lst_friend.setAdapter(theActivity.adapter);
					}
					break;
				}
				case -2001: {
					KCSportsApplication.myToast( "异常", Toast.LENGTH_SHORT);
					break;
				}
				case -2006: {
					String nick;
					// The sender name is the nickname when set and non-empty, otherwise the login
					// name; e.g. nick "Li" and title "Run" give "教练 Li 邀请你参加活动 Run".
					if (KCSportsApplication.currentUserInfo.getAthleteNick() != null && !KCSportsApplication.currentUserInfo.getAthleteNick().equals("")) {
						nick = KCSportsApplication.currentUserInfo.getAthleteNick();
					} else {
						nick = KCSportsApplication.currentUserInfo.getUsername();
					}

					String sendstr = "教练 "+nick+" 邀请你参加活动 "+ActivityYaoQingFriendsActivity.activitytitle;

					// The invited name travels with the message, so the row is looked up by name,
					// because a new search can replace listData before the invite response returns.
					String invitedName = (String) msg.obj;
					// The third argument tags the message as "kcit_invite*" plus the activity id,
					// e.g. "kcit_invite*42" for id 42, and the system message user is passed as
					// the last argument.
					KCSportsApplication.handleRequestFriendTextMessage(
							sendstr,
							invitedName,
							"kcit_invite*"+ActivityYaoQingFriendsActivity.activityid,
							KCSportsApplication.systemMsmUser);
					// Only the first row with a matching name changes; if a newer search dropped
					// that friend, no row changes, but the message has already been sent.
					if (theActivity.listData != null) {
						for (AthleteEntity friend : theActivity.listData) {
							if (invitedName.equals(friend.getAthleteName())) {
								friend.setAthleteReqStatus("invited");
								break;
							}
						}
					}
					
					// Re-renders the rows so the matched friend's button switches to the re-invite
					// state.
					theActivity.adapter.notifyDataSetChanged();
					break;
				}
			}
			// Set after every handled message, so the empty view can appear only once a result or
			// failure has arrived, not during the first load.
			theActivity.lst_friend.setEmptyView(theActivity.emptyView);
		}
	}

	/**
	 * Binds AthleteEntity rows to the item layout, using the activity's static options, listener
	 * and lat/lng.
	 */
	private static class FriendsAdapter extends BaseAdapter {
		private static final String TAG = "FriendsAdapter";
		private LayoutInflater inflater;
		private Context mContext;
		private List<AthleteEntity> mList;

		public FriendsAdapter(Context context) {
			super();
			this.mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<AthleteEntity>();
		}

		/**
		 * A null list is ignored, keeping the current list (empty for a new adapter), so getCount
		 * never works on null.
		 */
		public void setList(List<AthleteEntity> list) {
			if (list != null) {
				this.mList = list;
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AthleteEntity model = mList.get(position);
			View vi = convertView;

			myFriendCacheWrapper viewCache;
			// New rows get a view holder stored in the tag and recycled rows reuse it, so every
			// field below is set on each call to overwrite the previous row's values.
			if (vi == null) {
				vi = inflater.inflate(R.layout.activity_act_yaoqingfriend_item, null);

				viewCache = new myFriendCacheWrapper(vi);

				vi.setTag(viewCache);
			} else {
				viewCache = (myFriendCacheWrapper) vi.getTag();
			}

			viewCache.getAthletenick().setText(model.getAthleteNick());
			// "男" or "Male" picks the male icon; any other value, including empty, shows the
			// female one.
			if (model.getAthleteSex().equals("男") || model.getAthleteSex().equals("Male")) {
				viewCache.getSex().setBackgroundResource(R.drawable.male);
			} else {
				viewCache.getSex().setBackgroundResource(R.drawable.female);
			}

			// The VIP label is shown only when the VIP code is a key in the app's VIP map;
			// otherwise it is hidden and blanked.
			if (KCSportsApplication.map_sportVIPs.containsKey(model.getAthleteVip())) {
				viewCache.getVIP().setVisibility(View.VISIBLE);
				viewCache.getVIP().setText(KCSportsApplication.map_sportVIPs.get(model.getAthleteVip()).getVIPName());
			} else {
				viewCache.getVIP().setVisibility(View.GONE);
				viewCache.getVIP().setText("");
			}
			
			// The role's css name becomes a drawable name looked up at runtime, e.g. css "coach"
			// resolves "round_coach"; a role missing from the map uses "round_athlete".
			if (KCSportsApplication.map_sportRoles.containsKey(model.getAthleteRole())) {
				viewCache.getTeamLeader().setText(KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleName());
				//圈子的图标
				viewCache.getImgIcon().setBackgroundResource(mContext.getResources().getIdentifier("round_" + KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleCss(), "drawable", "com.dratanix.sports"));
			} else {
				viewCache.getTeamLeader().setText("");
				//圈子的图标
				viewCache.getImgIcon().setBackgroundResource(mContext.getResources().getIdentifier("round_athlete", "drawable", "com.dratanix.sports"));
			}

			if (KCSportsApplication.map_sportLevels.containsKey(model.getAthleteLevel())) {
				viewCache.getLevel().setText(KCSportsApplication.map_sportLevels.get(model.getAthleteLevel()).getLevelName());
			} else {
				// Level codes missing from the map show as Lv1.
				viewCache.getLevel().setText("Lv1");
			}

			// A null or empty last sport date shows the "not exercised yet" text; otherwise date,
			// category and distance are joined with spaces and followed by the kilometre unit.
			if (model.getLastSportDate() == null || model.getLastSportDate().equals("")) {
				viewCache.getSportHistory().setText("这家伙还没有去锻炼");
			} else {
				viewCache.getSportHistory().setText(model.getLastSportDate() + " " + model.getLastCat() + " " + model.getLastSportDistance() + " 公里");
			}
			// Distance from the static lat/lng to the friend's position, cast to float and
			// formatted by ToKMText with the pattern "0.000".
			String leaveMe = FunctionUtil.ToKMText((float) FunctionUtil.computeDistance(lat, lng, model.getLat(), model.getLng()), "0.000");
			viewCache.getFarFromMe().setText("与我距离 ："+ leaveMe);

			// The photo loads into the same ImageView whose background holds the role ring, and a
			// URI fades in only the first time it is loaded.
			ImageLoader.getInstance().displayImage(model.getAthleteImage(), viewCache.getImgIcon(), options, animateFirstListener);
			viewCache.getImgIcon().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the photo in the user's own row does nothing; other photos open that
					// athlete's profile through the main activity.
					if (KCSportsApplication.currentUserInfo != null && !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName())) {
						KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getAthleteName(), false);
					}
				}
			});
			viewCache.getFriendRow().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Chat opens only for names found in the local friend cache; any other name
					// gets a toast asking the user to add them first.
					if (KCSportsApplication.currentUserInfo != null && !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName())) {
						if (KCSportsApplication.cacheDbAgent.existFriend(model.getAthleteName())) {
							KCSportsAppManager.startChattingAction(mContext, model.getAthleteName(),model.getAthleteName());
						} else {
							KCSportsApplication.myToast("你们还不是朋友，先申请加为好友才能进行聊天。", 3000);
						}
					}
				}
			});

			// Button state follows the request status: "" shows an enabled invite button, "joined"
			// a disabled grey label with no background, and "invited" an enabled re-invite button.
			if (model.getAthleteReqStatus().equals("")) {
				viewCache.getRequestButton().setBackgroundResource(R.drawable.custom_button_accept);
				viewCache.getRequestButton().setText("邀请");
				viewCache.getRequestButton().setTextColor(mContext.getResources().getColor(R.color.white));
				viewCache.getRequestButton().setEnabled(true);
				viewCache.getRequestButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The -2006 handler finds the row by the invited name carried in its
						// message.
						new AcceptFriendsRequest(model.getAthleteName()).start();
					}
				});
			} else if (model.getAthleteReqStatus().equals("joined")) {
				viewCache.getRequestButton().setBackgroundResource(0);
				viewCache.getRequestButton().setText("已加入");
				viewCache.getRequestButton().setTextColor(mContext.getResources().getColor(R.color.darkgrey));
				viewCache.getRequestButton().setEnabled(false);
			} else if (model.getAthleteReqStatus().equals("invited")) {
				viewCache.getRequestButton().setBackgroundResource(R.drawable.custom_button_accept);
				viewCache.getRequestButton().setText("再邀请");
				viewCache.getRequestButton().setTextColor(mContext.getResources().getColor(R.color.white));
				viewCache.getRequestButton().setEnabled(true);
				viewCache.getRequestButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AcceptFriendsRequest(model.getAthleteName()).start();
					}
				});
			}

			return vi;
		}

		/**
		 * Per-row view holder that looks up each child view on first use and keeps it, so recycled
		 * rows skip repeated findViewById calls.
		 */
		private class myFriendCacheWrapper {
		    private View baseView;

		    private ImageView imgIcon;
		    private RelativeLayout rtFriend;
		    private TextView lblAthletenick;
		    private TextView lblSex;
		    private TextView lblLevel;
		    private TextView lblTeamLeader;
		    private TextView lblVIP;
		    private TextView lblSportHistory;
		    private TextView lblFarFromMe;
		    private Button bntRequest;

		    public myFriendCacheWrapper(View view) {
		        this.baseView = view;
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

		    public Button getRequestButton() {
		        if (bntRequest == null) {
		        	bntRequest = (Button) baseView.findViewById(R.id.bntRequestAdd_yao);
		        }
		        return bntRequest;
		    }
		}
	}

	/**
	 * Runs one invite request on its own thread; a backValue of "1" posts -2006 with the friend
	 * name and any other value posts -2001, while a null reply, a logged-out user or an exception
	 * posts nothing.
	 */
	private static class AcceptFriendsRequest extends Thread {
		private String Friendname = "";

		public AcceptFriendsRequest(String friendname) {
			Friendname = friendname;
		}
		@Override
		public void run() {
			try {
				if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
					KcServiceImpl kcService = new KcServiceImpl();
					UserEntity info = kcService.updateUserFriend(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), "updateuserfriend", KCSportsApplication.currentUserInfo.getUserid(), "add_activity_request", Friendname, ActivityYaoQingFriendsActivity.activityid);
					if (info != null) {
						if (info.getBackValue().equals("1")) {//添加成功
							Message msg = ttsHandler.obtainMessage(-2006, Friendname);
							ttsHandler.sendMessage(msg);
						} else {
							Message msg = ttsHandler.obtainMessage(-2001);
							ttsHandler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so URIs seen by any instance on image-loader threads are
		 * shared; a URI fades in over 500 ms only on its first successful load, and entries are
		 * never removed.
		 */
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

}
