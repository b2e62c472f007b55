/*
 * Builds the user's profile tab. onCreateView inflates the layout, prepares the circular picture
 * options, gives every row in ROW_IDS one shared click listener and fills the header through
 * ShowUserInfo. ShowUserInfo reads KCSportsApplication.currentUserInfo together with the level,
 * role and VIP maps, and initDataLoad calls it again, so the header shows the stored user each
 * time a data load runs. openRow sends a tap to the login screen, to a MainActivity method, or to
 * an activity started by Intent. thisView is cleared on destroy, so a later ShowUserInfo does
 * nothing.
 */
package com.dratanix.sports.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.daoju.DaoJuFragmentMain;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * The myself tab: the logged-in user's name, picture, level, role, VIP, counts and coins, and one
 * row per screen of this area. Without a logged-in user every tap opens the login screen.
 */
public class MyselfFragment extends BaseFragment {

	/**
	 * Each id must exist in fragment_myself, because onCreateView sets a listener on
	 * findViewById's result without a null check. rl_myself_user has no case in openRow, so it
	 * only matters when logged out, when the tap leads to login.
	 */
	private static final int[] ROW_IDS = { R.id.rl_myself_user, R.id.tv_myself_setting, R.id.tv_myself_sign,
			R.id.tv_myself_records, R.id.tv_myself_tasks, R.id.tv_myself_challenge, R.id.tv_myself_medal,
			R.id.tv_myself_chongzhi, R.id.tv_myself_daoju, R.id.tv_myself_accessory, R.id.tv_myself_friends,
			R.id.tv_myself_guanzhu, R.id.tv_myself_fans, R.id.tv_myself_story, R.id.tv_myself_qrcode,
			R.id.tv_myself_games };

	/**
	 * Root view, null before onCreateView and after onDestroyView; ShowUserInfo checks it before
	 * touching widgets.
	 */
	private View thisView;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.fragment_myself, container, false);
		// An empty or failing picture URL falls back to the same round_athlete drawable that the
		// logged-out state sets directly, so both cases look alike.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.round_athlete).showImageOnFail(R.drawable.round_athlete)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
		// One listener serves every row, and openRow dispatches on the clicked view's id.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRow(v.getId());
			}
		};
		for (int id : ROW_IDS) {
			thisView.findViewById(id).setOnClickListener(listener);
		}
		// thisView is already set here, so the null guard in ShowUserInfo passes and the header is
		// filled at once.
		ShowUserInfo();
		return thisView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the view gone, a later initDataLoad returns early from ShowUserInfo instead of
		// writing to detached widgets.
		thisView = null;
	}

	@Override
	protected void initDataLoad() {
		ShowUserInfo();
	}

	@Override
	protected void destoryDataLoad() {
	}

	@Override
	public String getFragmentName() {
		return null;
	}

	/**
	 * Shows the stored user (KCSportsApplication.currentUserInfo), or the log-in prompt when
	 * nobody is logged in. Does nothing before the view exists.
	 */
	public void ShowUserInfo() {
		// Covers initDataLoad running before onCreateView or after onDestroyView.
		if (thisView == null) {
			return;
		}
		TextView lblNick = (TextView) thisView.findViewById(R.id.lbl_myself_nick);
		TextView lblLevel = (TextView) thisView.findViewById(R.id.lbl_myself_level);
		TextView lblCounts = (TextView) thisView.findViewById(R.id.lbl_myself_counts);
		TextView lblCoins = (TextView) thisView.findViewById(R.id.lbl_myself_coins);
		ImageView imgAthlete = (ImageView) thisView.findViewById(R.id.img_myself_athlete);
		UserEntity user = KCSportsApplication.currentUserInfo;
		// A user object that exists but is not logged in is treated like no user: the labels are
		// cleared and the default picture is shown.
		if (user == null || !user.isLoginState()) {
			lblNick.setText("未登录，点击登录");
			lblLevel.setText("");
			lblCounts.setText("");
			lblCoins.setText("");
			imgAthlete.setImageResource(R.drawable.round_athlete);
			return;
		}
		lblNick.setText(user.getAthleteNick());
		// Each id is looked up in its map: a missing level falls back to "Lv1", and a missing role
		// or VIP to empty text.
		String level = KCSportsApplication.map_sportLevels.containsKey(user.getAthleteLevel())
				? KCSportsApplication.map_sportLevels.get(user.getAthleteLevel()).getLevelName() : "Lv1";
		String role = KCSportsApplication.map_sportRoles.containsKey(user.getAthleteRole())
				? KCSportsApplication.map_sportRoles.get(user.getAthleteRole()).getRoleName() : "";
		String vip = KCSportsApplication.map_sportVIPs.containsKey(user.getAthleteVip())
				? KCSportsApplication.map_sportVIPs.get(user.getAthleteVip()).getVIPName() : "";
		// trim removes only the outer spaces, so with no role but a VIP named "Gold" the text is
		// "Lv3    Gold", with four spaces in the middle.
		lblLevel.setText((level + "  " + role + "  " + vip).trim());
		lblCounts.setText("动态 " + user.getAthleteStoryCount() + "  活动 " + user.getAthleteActivityCount()
				+ "  关注 " + user.getAthleteGuanZhuCount() + "  粉丝 " + user.getAthleteFansCount());
		// "0.##" drops trailing zeros and rounds to two places, so 12.0 shows "12" and 3.456 shows
		// "3.46".
		DecimalFormat df = new DecimalFormat("0.##");
		lblCoins.setText("元宝 " + df.format(user.getAthleteMoneyCount()) + "  积分 " + df.format(user.getJiFen()));
		ImageLoader.getInstance().displayImage(user.getAthleteImage(), imgAthlete, options);
	}

	private void openRow(int id) {
		UserEntity user = KCSportsApplication.currentUserInfo;
		// The check runs on every tap, so after a log-out every row, the user block included,
		// leads to login.
		if (user == null || !user.isLoginState()) {
			KCSportsApplication.mainActivity.showLoginActivity();
			return;
		}
		Intent intent = new Intent();
		switch (id) {
		case R.id.tv_myself_setting:
			// Started by MainActivity, which handles the log-out result.
			KCSportsApplication.mainActivity.showUserSettingActivity();
			return;
		case R.id.tv_myself_sign:
			intent.setClass(getActivity(), EveryDaySignActivity.class);
			break;
		case R.id.tv_myself_records:
			intent.setClass(getActivity(), MySelfSportRecordSummaryActivity1.class);
			break;
		case R.id.tv_myself_tasks:
			intent.setClass(getActivity(), MySelfMyTasksActivity.class);
			break;
		case R.id.tv_myself_challenge:
			intent.setClass(getActivity(), MySelfChallengeActivity.class);
			break;
		case R.id.tv_myself_medal:
			intent.setClass(getActivity(), MySelfMedalActivity.class);
			break;
		case R.id.tv_myself_chongzhi:
			intent.setClass(getActivity(), MySelfChongZhiActivity.class);
			break;
		case R.id.tv_myself_daoju:
			intent.setClass(getActivity(), DaoJuFragmentMain.class);
			break;
		case R.id.tv_myself_accessory:
			intent.setClass(getActivity(), MySelfAccessoryActivity.class);
			break;
		case R.id.tv_myself_friends:
			intent.setClass(getActivity(), MySelfMyFriendsActivity.class);
			break;
		case R.id.tv_myself_guanzhu:
			intent.setClass(getActivity(), MySelfGuanZhu.class);
			break;
		case R.id.tv_myself_fans:
			intent.setClass(getActivity(), MySelfMyGuanZhuActivity.class);
			// Extra keys differ per screen: "athleteName" here but "username" for the story row,
			// so a change must match what the target activity reads.
			intent.putExtra("athleteName", user.getUsername());
			intent.putExtra("nickname", user.getAthleteNick());
			break;
		case R.id.tv_myself_story:
			intent.setClass(getActivity(), MySelfMyStoryActivity.class);
			intent.putExtra("username", user.getUsername());
			intent.putExtra("nickname", user.getAthleteNick());
			intent.putExtra("type", "myself");
			break;
		case R.id.tv_myself_qrcode:
			intent.setClass(getActivity(), MySelfQRcodeActivity.class);
			intent.putExtra("isRejectaddfriend", user.isRejectaddfriend());
			break;
		case R.id.tv_myself_games:
			intent.setClass(getActivity(), MySelfGamesActivity.class);
			break;
		default:
			// The user block itself opens nothing once logged in.
			return;
		}
		// Only cases that set a class and break reach this line; the setting row and the default
		// case return before it.
		startActivity(intent);
	}
}
