/*
 * Searches for other athletes and lists them with avatar, sex, VIP tag, role, level, last workout
 * and distance from the user. When the screen opens, and on each tap of the search icon, the
 * activity shows a progress dialog and submits itself as a Runnable to the executor. run() then
 * loads users matching the search box text on a worker thread and reports back through the static
 * MyHandler with code 2001 or -2001. The handler dismisses the dialog and, on success, gives
 * listData to NiuRenAdapter and binds it to the list view. Each row can open an athlete profile,
 * start a chat with a cached friend, or send a friend request to a non-friend.
 */
package com.dratanix.sports.group;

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

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.myself.MySelfRequestFriendsActivity;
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

public class FriendFindActivity extends BaseNormalActivity implements
		Runnable{

	// 查找好友
	private EditText txtSearch;
	// 好友列表
	private ListView lst_niuren;

	/**
	 * Written by run() on the worker thread and read by MyHandler on the main thread once message
	 * 2001 arrives; it stays null until the first load succeeds.
	 */
	private List<AthleteEntity> listData;

	// 当前好友属性
	private static int currentFriendEntityPosition = 0;

	private NiuRenAdapter adapter;

	/**
	 * A snapshot of the application's position, taken in onCreate; every row's distance is
	 * measured from it, so later moves are not reflected until the activity is recreated.
	 */
	private static double lat = 0.0, lng = 0.0;

	/**
	 * Only pre-fills the search box from the intent; run() reads the box itself, so edits the user
	 * makes after opening are what get searched.
	 */
	private String searchKey = "";

	/**
	 * Lets the anonymous click listener submit the activity as the Runnable, since inside the
	 * listener "this" refers to the listener.
	 */
	private FriendFindActivity mCtx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_friend_find_activity);

		mContext = this;
		mCtx = this;

		// The options and the handler must be assigned before init(), because init() already
		// submits run(), which posts to ttsHandler, and the adapter passes these options to the
		// image loader. The circle displayer draws avatars as round images.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.considerExifParams(true).build();

		ttsHandler = new MyHandler(this);
		lat = KCSportsApplication.currentLat;
		lng = KCSportsApplication.currentLng;

		init();
	}

	private void init() {
		TextView lblHeaderTitle = ((TextView) findViewById(R.id.header_title));
		lblHeaderTitle.setText("查找好友");

		txtSearch = (EditText) findViewById(R.id.txtSearch);
		lst_niuren = (ListView) findViewById(R.id.lst_niuren);

		Intent intent = getIntent();
		// A missing "searchKey" extra becomes an empty string, so the first automatic load runs
		// with an empty search term.
		if (intent != null) {
			searchKey = intent.getStringExtra("searchKey") != null ? intent
					.getStringExtra("searchKey") : "";
			txtSearch.setText(searchKey);
		}

		ImageView bntSearch = (ImageView) findViewById(R.id.bntSearch);
		bntSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the dialog appears so it does not cover the
				// results; the dialog is cancelable, so the user can dismiss it while the request
				// is still running.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);

				dialog = ProgressDialog.show(mContext, "",
						getText(R.string.opt_loading));
				dialog.setCancelable(true);

				executorService.submit(mCtx);
			}
		});
		// The adapter is created before the first submit so that MyHandler never finds it null
		// when message 2001 arrives.
		adapter = new NiuRenAdapter(mContext);
		// 初始条件下自动加载
		dialog = ProgressDialog
				.show(mContext, "", getText(R.string.opt_loading));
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

	// 返回事件
	public void backClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// A null event returns false without calling super. Only the first Back press (repeat
		// count 0) finishes the screen; held-key repeats fall through to the default handling.
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				}
			}

			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private static DisplayImageOptions options;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Static, so each onCreate replaces it; run() posts to whichever handler was assigned last.
	 */
	private static MyHandler ttsHandler;

	/**
	 * The weak reference lets a finished activity be collected while a message is still queued. In
	 * that case message 2001 updates nothing, but the shared dialog field is still dismissed,
	 * because it is static and reachable without the activity.
	 */
	private static class MyHandler extends Handler {
		WeakReference<FriendFindActivity> mActivity;

		MyHandler(FriendFindActivity activity) {
			mActivity = new WeakReference<FriendFindActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FriendFindActivity theActivity = mActivity.get();
			// The dialog is dismissed for every message code, so a failure also clears the
			// spinner.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			switch (msg.what) {
			// Sent both when no user is logged in and when loading throws.
			case -2001:
				KCSportsApplication.myToast("异常", 0);
				break;
			case 2001:
				if (theActivity != null && theActivity.listData != null) {
					theActivity.adapter.setList(theActivity.listData);
					// The adapter is set again on each success rather than only being notified, so
					// the list view picks up the replaced list.
					theActivity.lst_niuren.setAdapter(theActivity.adapter);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void run() {
		try {
			// Without a logged-in user nothing is loaded and the error toast is shown. When a user
			// is logged in, the request sends that user's credentials, page 1, two empty filters,
			// the trimmed search text and the "loadAllUser" mode.
			if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
				listData = service.loadNiuRen(
						KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),
						KCSportsApplication.currentUserInfo.getUserid(), 1,
						"", "", txtSearch.getText().toString().trim(),
						"loadAllUser");

				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			}else {
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}
		}catch (Exception e) {
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so a URI fades in only the first time any list shows it; later
		 * displays, including after scrolling back, appear without animation.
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

	/**
	 * 牛人对象适配器
	 * 
	 */
	private class NiuRenAdapter extends BaseAdapter {

		private static final String TAG = "NiuRenAdapter";
		private Context mContext;
		private LayoutInflater inflater = null;
		private List<AthleteEntity> mList;

		public NiuRenAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mList = new ArrayList<AthleteEntity>();
		}

		/**
		 * A null list is ignored and the previous rows are kept. Otherwise the list is used
		 * directly, not copied.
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

		/**
		 * Holds one row's view and looks up each child the first time it is requested, then caches
		 * it, so a recycled row skips repeated findViewById calls.
		 */
		private class myNiuRenCacheWrapper {

			private View baseView;

			public myNiuRenCacheWrapper(View view) {
				baseView = view;
			}

			private ImageView imgIcon_find;

			public ImageView getImgIcon() {
				if (imgIcon_find == null) {
					imgIcon_find = (ImageView) baseView
							.findViewById(R.id.imgIcon_find);
				}
				return imgIcon_find;
			}

			private RelativeLayout rtFriend_find;

			public RelativeLayout getFriendRow() {
				if (rtFriend_find == null) {
					rtFriend_find = (RelativeLayout) baseView
							.findViewById(R.id.rtFriend_find);
				}
				return rtFriend_find;
			}

			private TextView lblAthletenick_find;

			public TextView getAthletenick() {
				if (lblAthletenick_find == null) {
					lblAthletenick_find = (TextView) baseView
							.findViewById(R.id.lblAthletenick_find);
				}
				return lblAthletenick_find;
			}

			private TextView lblSex_find;

			public TextView getSex() {
				if (lblSex_find == null) {
					lblSex_find = (TextView) baseView
							.findViewById(R.id.lblSex_find);
				}
				return lblSex_find;
			}

			private TextView lblLevel_find;

			public TextView getLevel() {
				if (lblLevel_find == null) {
					lblLevel_find = (TextView) baseView
							.findViewById(R.id.lblLevel_find);
				}
				return lblLevel_find;
			}

			private TextView lblTeamLeader_find;

			public TextView getTeamLeader() {
				if (lblTeamLeader_find == null) {
					lblTeamLeader_find = (TextView) baseView
							.findViewById(R.id.lblTeamLeader_find);
				}
				return lblTeamLeader_find;
			}

			private TextView lblVIP_find;

			public TextView getVIP() {
				if (lblVIP_find == null) {
					lblVIP_find = (TextView) baseView
							.findViewById(R.id.lblVIP_find);
				}
				return lblVIP_find;
			}

			private TextView lblSportHistory_find;

			public TextView getSportHistory() {
				if (lblSportHistory_find == null) {
					lblSportHistory_find = (TextView) baseView
							.findViewById(R.id.lblSportHistory_find);
				}
				return lblSportHistory_find;
			}

			private TextView lblFarFromMe_find;

			public TextView getFarFromMe() {
				if (lblFarFromMe_find == null) {
					lblFarFromMe_find = (TextView) baseView
							.findViewById(R.id.lblFarFromMe_find);
				}
				return lblFarFromMe_find;
			}

			private Button bntRequestAdd_find;

			public Button getRequestButton() {
				if (bntRequestAdd_find == null) {
					bntRequestAdd_find = (Button) baseView
							.findViewById(R.id.bntRequestAdd_find);
				}
				return bntRequestAdd_find;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView carries its wrapper in its tag; only new inflations create
			// one. Because rows are reused, every branch below must set both states of each field
			// (visible and gone, text and empty), or values from a previous athlete would remain.
			final AthleteEntity model = mList.get(position);
			View vi = convertView;
			myNiuRenCacheWrapper viewCache;
			if (vi == null) {
				vi = inflater.inflate(R.layout.group_friend_act_friendfind_item, null);
				viewCache = new myNiuRenCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myNiuRenCacheWrapper) vi.getTag();
			}

			viewCache.getAthletenick().setText(model.getAthleteNick());

			// The female icon is the fallback for any value other than the two male spellings.
			if (model.getAthleteSex().equals("男")
					|| model.getAthleteSex().equals("Male")) {
				viewCache.getSex().setBackgroundResource(R.drawable.male);
			} else {
				viewCache.getSex().setBackgroundResource(R.drawable.female);
			}

			if (KCSportsApplication.map_sportVIPs.containsKey(model.getAthleteVip())) {
				viewCache.getVIP().setVisibility(View.VISIBLE);
				viewCache.getVIP().setText(
						KCSportsApplication.map_sportVIPs.get(
								model.getAthleteVip()).getVIPName());
			}
			else {
				viewCache.getVIP().setVisibility(View.GONE);
				viewCache.getVIP().setText("");
			}

			// The avatar background comes from a drawable named "round_" plus the role's css
			// value, looked up by name in the app package; a css value "x" resolves to round_x.
			// Unknown roles use round_athlete and an empty role label.
			if (KCSportsApplication.map_sportRoles.containsKey(model.getAthleteRole())) {
				viewCache.getTeamLeader().setText(
						KCSportsApplication.map_sportRoles.get(
								model.getAthleteRole()).getRoleName());
				viewCache.getImgIcon().setBackgroundResource(
						mContext.getResources().getIdentifier(
								"round_"
										+ KCSportsApplication.map_sportRoles.get(
												model.getAthleteRole()).getRoleCss(),
								"drawable", "com.dratanix.sports"));
			} else {
				viewCache.getTeamLeader().setText("");
				viewCache.getImgIcon().setBackgroundResource(
						mContext.getResources().getIdentifier(
								"round_athlete",
								"drawable", "com.dratanix.sports"));
			}

			if (KCSportsApplication.map_sportLevels.containsKey(model.getAthleteLevel())) {
				viewCache.getLevel().setText(
						KCSportsApplication.map_sportLevels.get(
								model.getAthleteLevel()).getLevelName());
			}
			else {
				// Levels missing from the lookup map are shown as "Lv1".
				viewCache.getLevel().setText("Lv1");
			}

			// With no last workout date, a placeholder sentence is shown; otherwise date, category
			// and distance are joined with spaces and followed by the kilometre unit.
			if (model.getLastSportDate() == null
					|| model.getLastSportDate().equals(""))
				viewCache.getSportHistory().setText("这家伙还没有去锻炼");
			else
				viewCache.getSportHistory().setText(
						model.getLastSportDate() + " " + model.getLastCat()
								+ " " + model.getLastSportDistance() + " 公里");

			// 距离我
			String leaveMe = FunctionUtil.ToKMText(
					(float) FunctionUtil.computeDistance(lat, lng,
							model.getLat(), model.getLng()), "0.000");
			// The distance between the snapshot position and the athlete's coordinates is cast to
			// float and formatted by ToKMText using the pattern "0.000".
			viewCache.getFarFromMe().setText("与我距离 ：" + leaveMe);

			// 加载头像
			ImageLoader.getInstance().displayImage(model.getAthleteImage(),
					viewCache.getImgIcon(), options, animateFirstListener);

			// Tapping the avatar does nothing on the user's own row, and nothing when no user is
			// logged in; for anyone else it opens that athlete's profile in read-only mode.
			viewCache.getImgIcon().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 展现当前牛人
							if (KCSportsApplication.currentUserInfo != null
									&& !KCSportsApplication.currentUserInfo.getUsername()
											.equals(model.getAthleteName())) {
								// 看别人的牛人资料
								KCSportsApplication.mainActivity
										.showAthleteInfoActivity(
												model.getAthleteName(), false);
							}
						}
					});

			viewCache.getFriendRow().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Rows flagged as friends (1) open a chat, but only if the friend also
							// exists in the local cache database; otherwise a toast asks the user
							// to send a friend request first. Rows with any other flag open the
							// profile instead.
							if (model.getIsMyFriend() == 1) {
								if (KCSportsApplication.currentUserInfo != null) {
									if (!KCSportsApplication.currentUserInfo.getUsername().equals(
											model.getAthleteName())) {
										if (KCSportsApplication.cacheDbAgent
												.existFriend(model.getAthleteName())) {
											KCSportsAppManager
													.startChattingAction(mContext,
															model.getAthleteName(),
															model.getAthleteName());
										} else {
											KCSportsApplication
													.myToast("你们还不是朋友，先申请加为好友才能进行聊天。",
															3000);
										}
									}
								}
							} else {
								KCSportsApplication.mainActivity
										.showAthleteInfoActivity(
												model.getAthleteName(), false);
							}
						}
					});

			// The request button appears only when the flag is 0. It passes the athlete's name as
			// "sendto" and the id as "athleteid" to the request screen. For any other flag it is
			// hidden again, which clears the state left by a reused row.
			if (model.getIsMyFriend() == 0) {
				viewCache.getRequestButton().setVisibility(View.VISIBLE);
				viewCache.getRequestButton().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										MySelfRequestFriendsActivity.class);
								intent.putExtra("sendto", model.getAthleteName());
								intent.putExtra("athleteid",
										model.getAthleteId());
								startActivity(intent);
							}
						});
			} else {
				viewCache.getRequestButton().setVisibility(View.GONE);
			}

			return vi;
		}
	}
}
