/*
 * Shows the athletes returned by service.loadGuanZhuList for the athlete named in the launching
 * intent, optionally filtered by the search box text. onCreate builds circular-avatar image
 * options and a main-thread MyHandler, then init wires the views and submits the activity itself
 * as a Runnable to executorService; search clicks submit it again. run() fetches on the worker
 * thread, stores the result in listData and posts 2001 or -2001 to MyHandler. The handler
 * dismisses the shared dialog and binds a new FriendsAdapter, whose rows take VIP, role and level
 * labels from lookup maps on KCSportsApplication and load avatars through ImageLoader with the
 * static options and listener.
 */
package com.dratanix.sports.myself;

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
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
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
 * 关注某人的人列表
 */
public class MySelfMyGuanZhuActivity extends BaseNormalActivity implements Runnable {

	/*
	 * 自定义组件声明
	 */
	private MySelfMyGuanZhuActivity mCtx;

	private ListView lst_friend;
	private View emptyView;
	private ImageView bntSearch;
	private EditText txtSearch;

	private FriendsAdapter adapter;

	/**
	 * Passed to loadGuanZhuList as the athlete whose list is shown; init fills it from the
	 * "athleteName" extra, or "" when the extra is absent.
	 */
	private String athleteName = "";
	/**
	 * Written by run() on the worker thread and read by MyHandler on the main thread after message
	 * 2001; onDestroy clears and nulls it.
	 */
	private List<AthleteEntity> listData;

	/*
	 * 变量声明
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Static so the static nested FriendsAdapter can read it in getView; rebuilt in every onCreate
	 * because onDestroy nulls it.
	 */
	private static DisplayImageOptions options;
	/**
	 * Created in onCreate on the main thread, so messages posted from run() are handled on the UI
	 * thread.
	 */
	private MyHandler ttsHandler;

	/*
	 * 界面初始化
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_myfriends_activity);

		mContext = this;
		mCtx = this;

		// 参数初始化
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new CircleBitmapDisplayer())// 以圆形图片显示
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();// 构建完成

		ttsHandler = new MyHandler(this);
		// Recreated here because onDestroy sets the static field to null, and the next instance
		// would otherwise pass null to ImageLoader.
		animateFirstListener = new AnimateFirstDisplayListener();

		init();

	}

	/*
	 * 初始化数据
	 */
	private void init() {
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("关注我的人");

		athleteName = "";

		Intent intent = getIntent();
		if (intent != null) {
			athleteName = intent.getStringExtra("athleteName") != null ? intent.getStringExtra("athleteName") : "";
			// The title becomes "关注" + nickname + "的人"; with no nickname extra it reads "关注的人".
			mTitle.setText("关注" + (intent.getStringExtra("nickname") != null ? intent.getStringExtra("nickname") : "")
					+ "的人");
		}

		lst_friend = (ListView) findViewById(R.id.lst_friend);
		emptyView = findViewById(R.id.emptyview);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		bntSearch = (ImageView) findViewById(R.id.bntSearch);

		// 搜索按钮
		bntSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);

				// A blank or whitespace-only keyword only hides the keyboard and triggers no
				// reload.
				if (txtSearch.getText().toString().trim().length() != 0) {
					dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
					dialog.setCancelable(true);

					// Submits the activity itself; run() reads txtSearch again, so the typed
					// keyword is what gets sent.
					executorService.submit(mCtx);
				}
			}
		});

		// 用一个线程来读取数据
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
		executorService.submit(this);
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();

		// 清理集合和对象的引用
		if (listData != null) {
			listData.clear();
		}
		listData = null;
		lst_friend = null;
		txtSearch = null;
		adapter = null;
		options = null;
		animateFirstListener = null;
		mCtx = null;
	}

	public void backClick(View v) {
		finish();
	}

	/**
	 * 硬件按钮监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key on its first press (repeat count 0) finishes and consumes the event;
		// repeats and other keys go to super, and a null event returns false.
		boolean IsKeyDown = false;

		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				}
			}

			IsKeyDown = super.onKeyDown(keyCode, event);
		}

		return IsKeyDown;
	}

	/*
	 * 实现多线程
	 */
	public void run() {
		try {

			// With no logged-in user no request is made, and -2001 leads to the error toast.
			if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
				String searchkeyword = txtSearch.getText().toString().trim();
				if (searchkeyword == null)
					searchkeyword = "";

				// Arguments, in order: username, password, user id, the constant 1, current
				// latitude and longitude as strings, athleteName and the keyword.
				listData = service.loadGuanZhuList(
						KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(), 
						KCSportsApplication.currentUserInfo.getUserid(),
						1, String.valueOf(KCSportsApplication.currentLat), String.valueOf(KCSportsApplication.currentLng),
						athleteName, searchkeyword);
				
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			}
			else
			{
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any exception from the load posts -2001, the same as the not-logged-in case.
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * 处理数据加载结果的消息
	 */
	private static class MyHandler extends Handler {
		/**
		 * Weak reference, so a pending message does not keep a destroyed activity reachable.
		 */
		WeakReference<MySelfMyGuanZhuActivity> mActivity;

		MyHandler(MySelfMyGuanZhuActivity activity) {
			mActivity = new WeakReference<MySelfMyGuanZhuActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MySelfMyGuanZhuActivity theActivity = mActivity.get();

			// The dialog is dismissed before the liveness check, so it closes even when the
			// activity is gone.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// 界面已销毁时不再更新
			if (theActivity == null || theActivity.lst_friend == null) {
				return;
			}

			switch (msg.what) {
			case -2001:
				KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
				break;
			case 2001:
				// If listData is null on success, the previous adapter stays in place.
				if (theActivity.listData != null) {
					// 显示数据列表
					theActivity.adapter = new FriendsAdapter(theActivity.mContext);
					theActivity.adapter.setList(theActivity.listData);
					theActivity.lst_friend.setAdapter(theActivity.adapter);
				}
				break;
			}

			// Runs after every message, so a failed or empty load shows emptyView.
			theActivity.lst_friend.setEmptyView(theActivity.emptyView);
		}
	}

	/**
	 * 图片异步加载
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and never cleared, so each URI fades in only the first time any row shows it
		 * during the process lifetime.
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

	// 朋友列表adapter
	private static class FriendsAdapter extends BaseAdapter {
		private static final String TAG = "FriendsAdapter";
		private Context mContext;
		private LayoutInflater inflater;
		private List<AthleteEntity> mList;
		private List<AthleteEntity> mListFriend;

		public FriendsAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<AthleteEntity>();
		}

		public void setList(List<AthleteEntity> list) {
			if (list != null) {
				// Keeps the caller's list reference; a null argument leaves the previous list,
				// which starts out empty.
				mList = list;
			}
		}

		public void setListFriend(List<AthleteEntity> list) {
			if (list != null) {
				mListFriend = list;
			}
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * View holder stored as the row's tag: each child view is looked up on first access and
		 * then cached, so recycled rows skip findViewById.
		 */
		private class myFriendCacheWrapper {
			private TextView lblAthletenick;
			private TextView lblSex;
			private TextView lblLevel;
			private TextView lblTeamLeader;
			private TextView lblVIP;
			private TextView lblSportHistory;
			private TextView lblFarFromMe;
			private Button bntTuiJian;
			private RelativeLayout rtFriend;
			private ImageView imgIcon;
			private View baseView;

			public myFriendCacheWrapper(View view) {
				baseView = view;
			}

			public ImageView getImgIcon() {
				if (imgIcon == null) {
					imgIcon = (ImageView) baseView.findViewById(R.id.imgIcon);
				}
				return imgIcon;
			}

			public RelativeLayout getFriendRow() {
				if (rtFriend == null) {
					rtFriend = (RelativeLayout) baseView.findViewById(R.id.rtFriend);
				}
				return rtFriend;
			}

			public TextView getAthletenick() {
				if (lblAthletenick == null) {
					lblAthletenick = (TextView) baseView.findViewById(R.id.lblAthletenick);
				}
				return lblAthletenick;
			}

			public TextView getSex() {
				if (lblSex == null) {
					lblSex = (TextView) baseView.findViewById(R.id.lblSex);
				}
				return lblSex;
			}

			public TextView getLevel() {
				if (lblLevel == null) {
					lblLevel = (TextView) baseView.findViewById(R.id.lblLevel);
				}
				return lblLevel;
			}

			public TextView getTeamLeader() {
				if (lblTeamLeader == null) {
					lblTeamLeader = (TextView) baseView.findViewById(R.id.lblTeamLeader);
				}
				return lblTeamLeader;
			}

			public TextView getVIP() {
				if (lblVIP == null) {
					lblVIP = (TextView) baseView.findViewById(R.id.lblVIP);
				}
				return lblVIP;
			}

			public TextView getSportHistory() {
				if (lblSportHistory == null) {
					lblSportHistory = (TextView) baseView.findViewById(R.id.lblSportHistory);
				}
				return lblSportHistory;
			}
			
			public TextView getFarFromMe() {
				if (lblFarFromMe == null) {
					lblFarFromMe = (TextView) baseView.findViewById(R.id.lblFarFromMe);
				}
				return lblFarFromMe;
			}
			
			public Button getTuiJian() {
				if (bntTuiJian == null) {
					bntTuiJian = (Button) baseView.findViewById(R.id.bntTuiJian);
				}
				return bntTuiJian;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AthleteEntity model = mList.get(position);
			View vi = convertView;

			myFriendCacheWrapper viewCache;
			if (vi == null) {
				vi = inflater.inflate(R.layout.myself_act_friend_item, null);
				viewCache = new myFriendCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myFriendCacheWrapper) vi.getTag();
			}

			viewCache.getAthletenick().setText(model.getAthleteNick());
			// The recommend button is hidden on every row of this list.
			viewCache.getTuiJian().setVisibility(View.GONE);
			// "男" or "Male" gets the male icon, and any other value gets the female icon.
			if (model.getAthleteSex().equals("男") || model.getAthleteSex().equals("Male")) {
				viewCache.getSex().setBackgroundResource(R.drawable.male);
			} else {
				viewCache.getSex().setBackgroundResource(R.drawable.female);
			}

			// Each branch sets both visibility and text, so a recycled row never keeps the
			// previous athlete's VIP label.
			if (KCSportsApplication.map_sportVIPs.containsKey(model.getAthleteVip())) {
				viewCache.getVIP().setVisibility(View.VISIBLE);
				viewCache.getVIP().setText(KCSportsApplication.map_sportVIPs.get(model.getAthleteVip()).getVIPName());
			} else {
				viewCache.getVIP().setVisibility(View.GONE);
				viewCache.getVIP().setText("");
			}

			if (KCSportsApplication.map_sportRoles.containsKey(model.getAthleteRole())) {
				viewCache.getTeamLeader().setText(KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleName());
				// The avatar background drawable is looked up by name: "round_" followed by the
				// role's CSS value, falling back to round_athlete for unknown roles.
				viewCache.getImgIcon().setBackgroundResource(
						mContext.getResources().getIdentifier("round_" + KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleCss(),
								"drawable", "com.dratanix.sports"));
			} else {
				viewCache.getTeamLeader().setText("");
				viewCache.getImgIcon().setBackgroundResource(mContext.getResources().getIdentifier("round_athlete", "drawable", "com.dratanix.sports"));
			}

			if (KCSportsApplication.map_sportLevels.containsKey(model.getAthleteLevel())) {
				viewCache.getLevel().setText(KCSportsApplication.map_sportLevels.get(model.getAthleteLevel()).getLevelName());
			} else {
				// An athlete whose level is missing from map_sportLevels is shown as "Lv1".
				viewCache.getLevel().setText("Lv1");
			}

			// A null or empty date shows a placeholder; otherwise the line reads date, category
			// and distance followed by " 公里".
			if (model.getLastSportDate() == null || model.getLastSportDate().equals("")) {
				viewCache.getSportHistory().setText("这家伙还没有去锻炼");
			} else {
				viewCache.getSportHistory().setText(
						model.getLastSportDate() + " " + model.getLastCat() + " " + model.getLastSportDistance() + " 公里");
			}

			// 异步加载头像
			ImageLoader.getInstance().displayImage(model.getAthleteImage(), viewCache.getImgIcon(), options, animateFirstListener);

			// The listener is set on every bind so it captures this row's model, not a recycled
			// one.
			viewCache.getImgIcon().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping opens the athlete's info screen, except on the current user's own
					// entry.
					if (KCSportsApplication.currentUserInfo != null && !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName())) {
						KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getAthleteName(), false);
					}
				}
			});

			return vi;
		}
	}

}
