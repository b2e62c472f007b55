/*
 * Loads another user's profile on the screen's single worker and fills the view once the handler
 * receives the result on the main thread. onCreate shows a cancellable progress dialog and submits
 * run(). Every handler message dismisses whichever dialog is current, so the loading dialog and
 * the follow dialog close the same way. The follow button works through UpdateGuanZhu and the same
 * handler, whose 2012 reply updates athlete and the button label. The follow, friend-request and
 * list buttons return early while athlete is still null.
 */
package com.dratanix.sports.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.activity.ActivityMyActivity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.MaskEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.myself.MySelfMyStoryActivity;
import com.dratanix.sports.myself.MySelfRequestFriendsActivity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FunctionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * Another athlete's profile (extra "athleteName"): follow, add friend, chat, per-friend settings.
 * run() loads the profile and the mask state (into KCSportsApplication.myMaskTo, which the
 * settings and friend-request screens read) and reports through ttsHandler.
 */
public class AthleteDetailActivity extends BaseNormalActivity implements Runnable {
	/**
	 * Static so the static MyHandler class and the follow thread can reach it. Each onCreate
	 * replaces it with a handler bound to the newest screen.
	 */
	private static MyHandler ttsHandler;
	private String athleteName;
	private AthleteEntity athlete;
	private Button bntGuanZhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_athletedetail_activity);
		// A missing extra becomes an empty name, so run() still passes a string to the service.
		athleteName = getIntent().getStringExtra("athleteName");
		if (athleteName == null) {
			athleteName = "";
		}
		ttsHandler = new MyHandler(this);
		init();
		// The dialog is stored in the shared static field before the task is submitted, so the
		// handler's first message finds it and dismisses it.
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
		executorService.submit(this);
	}

	private void init() {
		bntGuanZhu = (Button) findViewById(R.id.bntGuanZhu);
		bntGuanZhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (athlete == null) {
					return;
				}
				// Without a usable network only a toast appears: no dialog is shown and no request
				// is sent.
				if (!KCSportsApplication.checkWhetherCanDownload()) {
					KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
					return;
				}
				dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
				dialog.setCancelable(true);
				// The toggle runs on its own thread, not on the screen's worker. Its answer to
				// ttsHandler closes this dialog and sets athlete's follow flag.
				new KCSportsApplication.UpdateGuanZhu(athleteName, ttsHandler).start();
			}
		});

		findViewById(R.id.bntAddFriend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (athlete == null) {
					return;
				}
				// When the athlete's reject flag is set, only a toast appears and the request
				// screen is not opened.
				if (athlete.isRejectaddfriend()) {
					KCSportsApplication.myToast("对方已设置拒绝添加好友", 3000);
					return;
				}
				Intent intent = new Intent(mContext, MySelfRequestFriendsActivity.class);
				intent.putExtra("sendto", athleteName);
				intent.putExtra("athleteid", athlete.getAthleteId());
				startActivity(intent);
			}
		});

		findViewById(R.id.bntChat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The athlete's user name is the chat recipient, and the nickname is the title.
				KCSportsAppManager.startChattingAction(mContext, athleteName, athlete.getAthleteNick());
			}
		});

		findViewById(R.id.bntSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AthleteSettingActivity.class);
				intent.putExtra("AthleteName", athleteName);
				// The settings screen receives the name, the id and the profile's isiphmessage
				// flag as extras.
				intent.putExtra("AthleteId", athlete.getAthleteId());
				intent.putExtra("ISIPH", athlete.getIsiphmessage());
				startActivity(intent);
			}
		});

		findViewById(R.id.rt_AthleteStories).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (athlete == null) {
					return;
				}
				Intent intent = new Intent(mContext, MySelfMyStoryActivity.class);
				intent.putExtra("username", athleteName);
				intent.putExtra("nickname", athlete.getAthleteNick());
				intent.putExtra("type", "athlete");
				startActivity(intent);
			}
		});

		findViewById(R.id.rt_AthleteCreated).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivities("athlete_created");
			}
		});

		findViewById(R.id.rt_AthleteAttend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivities("athlete_attend");
			}
		});

		findViewById(R.id.rt_AthleteInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (athlete == null) {
					return;
				}
				Bundle bundle = new Bundle();
				// The whole profile is passed as a Serializable inside a bundle under the key
				// "info".
				bundle.putSerializable("info", athlete);
				Intent intent = new Intent(mContext, AthleteInfo.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}

	/** Opens the athlete's created ("athlete_created") or attended ("athlete_attend") events. */
	private void showActivities(String type) {
		if (athlete == null) {
			return;
		}
		Intent intent = new Intent(mContext, ActivityMyActivity.class);
		intent.putExtra("username", athleteName);
		intent.putExtra("nickname", athlete.getAthleteNick());
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/** Fills the screen from athlete. The friend-only actions show only for a friend. */
	private void showAthlete() {
		((TextView) findViewById(R.id.header_title)).setText(athlete.getAthleteNick());

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer(5))
				.considerExifParams(true)
				.build();
		ImageView imgIcon = (ImageView) findViewById(R.id.img_Athlete_Icon);
		// For a known role, the icon background is the drawable named "round_" plus the role's css
		// value, and the role name is shown. An unknown role falls back to round_athlete and
		// leaves the role label unchanged.
		if (KCSportsApplication.map_sportRoles.containsKey(athlete.getAthleteRole())) {
			imgIcon.setBackgroundResource(getResources().getIdentifier(
					"round_" + KCSportsApplication.map_sportRoles.get(athlete.getAthleteRole()).getRoleCss(),
					"drawable", "com.dratanix.sports"));
			((TextView) findViewById(R.id.lblTeamLeader)).setText(
					KCSportsApplication.map_sportRoles.get(athlete.getAthleteRole()).getRoleName());
		} else {
			imgIcon.setBackgroundResource(getResources().getIdentifier("round_athlete", "drawable", "com.dratanix.sports"));
		}
		// The photo is loaded into the image itself, over the role background, and cut to a circle
		// by the displayer.
		ImageLoader.getInstance().displayImage(athlete.getAthleteImage(), imgIcon, options);

		((TextView) findViewById(R.id.txt_Athlete_NickName)).setText(athlete.getAthleteNick());
		// Either of the two male values gives the male symbol; any other value, null included,
		// gives the female one.
		findViewById(R.id.lblSex).setBackgroundResource(
				"男".equals(athlete.getAthleteSex()) || "Male".equals(athlete.getAthleteSex()) ? R.drawable.male : R.drawable.female);
		((TextView) findViewById(R.id.lblLevel)).setText(KCSportsApplication.map_sportLevels.containsKey(athlete.getAthleteLevel())
				? KCSportsApplication.map_sportLevels.get(athlete.getAthleteLevel()).getLevelName() : "Lv1");
		// An unknown VIP key leaves the VIP label as it was, whereas an unknown level above falls
		// back to "Lv1".
		if (KCSportsApplication.map_sportVIPs.containsKey(athlete.getAthleteVip())) {
			((TextView) findViewById(R.id.lblVIP)).setText(KCSportsApplication.map_sportVIPs.get(athlete.getAthleteVip()).getVIPName());
		}
		// A null or empty signature shows a placeholder sentence instead.
		String signature = athlete.getAthleteSigniture();
		((TextView) findViewById(R.id.txt_Athlete_signature)).setText(
				signature == null || signature.equals("") ? "主人很懒，没有写个性签名.." : signature);
		((TextView) findViewById(R.id.lblLocation)).setText(athlete.getAthleteLocation());

		((TextView) findViewById(R.id.lblStoryCount)).setText("动态\n" + athlete.getAthleteStoryCount());
		((TextView) findViewById(R.id.lblActivityCount)).setText("活动\n" + athlete.getAthleteActivityCount());
		((TextView) findViewById(R.id.lblFansCount)).setText("粉丝\n" + athlete.getAthleteFansCount());
		((TextView) findViewById(R.id.lblDistance)).setText("里程\n" + FunctionUtil.ToKM(athlete.getAthleteRuningCount(), "0.0") + "km");

		showGuanZhu();
		// Only an IsMyFriend of exactly 1 counts as a friend: add-friend is then hidden and chat
		// and settings are shown. Any other value gives the reverse.
		boolean isFriend = athlete.getIsMyFriend() == 1;
		findViewById(R.id.bntAddFriend).setVisibility(isFriend ? View.GONE : View.VISIBLE);
		findViewById(R.id.bntChat).setVisibility(isFriend ? View.VISIBLE : View.GONE);
		findViewById(R.id.bntSetting).setVisibility(isFriend ? View.VISIBLE : View.GONE);
	}

	private void showGuanZhu() {
		bntGuanZhu.setText(athlete.getIsMyGuanZhu() == 1 ? "取消关注" : "关注");
	}

	public void backClick(View v) {
		finish();
	}

	@Override
	public void run() {
		try {
			UserEntity me = KCSportsApplication.currentUserInfo;
			// Without a logged-in user nothing is fetched. The -2003 reply sends the user to the
			// login screen and closes this one.
			if (me == null || !me.isLoginState()) {
				ttsHandler.sendMessage(ttsHandler.obtainMessage(-2003));
				return;
			}
			// The profile is stored in the field before any message is sent, so showAthlete can
			// read it when 2001 arrives.
			athlete = service.getAthleteInfo(athleteName);
			if (athlete == null) {
				ttsHandler.sendMessage(ttsHandler.obtainMessage(-2001));
				return;
			}
			// The mask lookup combines the athlete's id with the logged-in user's name, password
			// and id.
			MaskEntity mask = service.getUserMaskInfo(athlete.getAthleteId(), me.getUsername(), me.getUserpwd(), me.getUserid());
			// A failed mask call leaves its fields null; the profile's own flags stand in then.
			KCSportsApplication.myMaskTo.setIshpi(mask.getIshpi() != null ? mask.getIshpi() : athlete.getIshpi());
			KCSportsApplication.myMaskTo.setIsiph(mask.getIsiph() != null ? mask.getIsiph() : athlete.getIsiph());
			// 2001 is sent only after both calls succeed; an exception in either ends in -2001
			// instead.
			ttsHandler.sendMessage(ttsHandler.obtainMessage(2001));
		} catch (Exception e) {
			ttsHandler.sendMessage(ttsHandler.obtainMessage(-2001));
			e.printStackTrace();
		}
	}

	/**
	 * 2001 profile loaded; 2012 follow toggled (obj "guanzhu~name" or "quxiaoguanzhu~name");
	 * -2001 failure; -2003 login needed.
	 */
	private static class MyHandler extends Handler {
		WeakReference<AthleteDetailActivity> mActivity;

		MyHandler(AthleteDetailActivity activity) {
			mActivity = new WeakReference<AthleteDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AthleteDetailActivity theActivity = mActivity.get();
			// The dialog is dismissed before the activity check, so it closes even when the screen
			// was finished or has been collected.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (theActivity == null || theActivity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 2001:
				theActivity.showAthlete();
				break;
			case 2012:
				// Only the part before "~" is tested, and anything other than "guanzhu" counts as
				// unfollowing. For example, "guanzhu~runner1" sets the flag to 1, and
				// "quxiaoguanzhu~runner1" sets it to 0.
				String[] result = ((String) msg.obj).split("~");
				if (result[0].equals("guanzhu")) {
					KCSportsApplication.myToast("成功关注", 3000);
					theActivity.athlete.setIsMyGuanZhu(1);
				} else {
					KCSportsApplication.myToast("取消关注", 3000);
					theActivity.athlete.setIsMyGuanZhu(0);
				}
				theActivity.showGuanZhu();
				break;
			case -2001:
				KCSportsApplication.myToast("异常", 3000);
				break;
			case -2003:
				// Opens the login screen through the main activity and finishes this screen.
				KCSportsApplication.mainActivity.showLoginActivity();
				theActivity.finish();
				break;
			}
		}
	}
}
